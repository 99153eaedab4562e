/*
 * Records bindings from metavariables to the objects they matched, for formula lists, variable
 * lists, programs, declaration lists, abstractions, procedure declarations and expressions. There
 * are three families of binders: Mvmatch lists, PatMatch lists keyed by pattern metavariables, and
 * PPMatch lists that bind pattern metavariables to patterns. Each binder first looks for an
 * existing binding of the metavariable among records of its own kind. If there is none, it
 * prepends a new record. If there is one, it returns the list unchanged when the stored object
 * agrees and calls basicfuns.fail when it clashes. Callers must thread each returned list into the
 * next call.
 */
package kiv.mvmatch

import kiv.expr.Expr
import kiv.expr.Fl
import kiv.expr.Flmv
import kiv.expr.Vl
import kiv.expr.Vlmv
import kiv.prog.Abstraction
import kiv.prog.Abstractionmv
import kiv.prog.Pdl
import kiv.prog.Pdlmv
import kiv.prog.Procdecl
import kiv.prog.Procdeclmv
import kiv.prog.Prog
import kiv.prog.Vdl
import kiv.prog.Vdlmv
import kiv.simplifier.globalsimpopts._
import kiv.util.basicfuns

/**
 * No binder changes its argument: each one either prepends to the list or returns it as it is. The
 * only outside state read here is the global assoc and comm function settings, and only the
 * expression binders read them.
 */
object mv {

  // add a match fl mv -> fl to the matcher. if it already exists
  // check that it is equal, thereby enforcing the well formedness condition in the matcher.
  def add_flmatch_to_matcher(matcher: List[Mvmatch], mv: Fl, obj: Fl): List[Mvmatch] =
    // The kind test flmatchp runs before flmatchmv is compared, so only Fl bindings are checked.
    // Because a record is prepended only when find misses, this function never adds a second Fl
    // binding for the same mv. Example: adding x to a on an empty list gives one binding; adding x
    // to a again returns that same list; adding x to b reaches fail.
    matcher.find(m => m.flmatchp && m.flmatchmv == mv) match {
      case None =>
        // no element in matcher, whole mv -> obj combo is new
        Flmatch(mv, obj) :: matcher
      case Some(ele) =>
        // a match is known. check that it is obj and return matcher, else fail.
        if (ele.flmatchfl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Same rule for variable lists: the stored Vl must equal obj by ==, otherwise the match is
   * rejected.
   */
  def add_vlmatch_to_matcher(matcher: List[Mvmatch], mv: Vl, obj: Vl): List[Mvmatch] =
    matcher.find(m =>
      m.vlmatchp && m.vlmatchmv == mv) match {
      case None => Vlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.vlmatchvl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Programs are compared with plain ==, never modulo AC, even when AC settings exist.
   */
  def add_progmatch_to_matcher(matcher: List[Mvmatch], mv: Prog, obj: Prog): List[Mvmatch] =
    matcher.find(m =>
      m.progmatchp && m.progmatchmv == mv) match {
      case None => Progmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.progmatchprog != obj) basicfuns.fail
        else matcher
    }
  /**
   * Variable declaration lists follow the same prepend-or-check rule, with == as the comparison.
   */
  def add_vdlmatch_to_matcher(matcher: List[Mvmatch], mv: Vdl, obj: Vdl): List[Mvmatch] =
    matcher.find(m =>
      m.vdlmatchp && m.vdlmatchmv == mv) match {
      case None => Vdlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.vdlmatchvdl != obj) basicfuns.fail
        else matcher
    }
  /**
   * Procedure declaration lists follow the same prepend-or-check rule.
   */
  def add_pdlmatch_to_matcher(matcher: List[Mvmatch], mv: Pdl, obj: Pdl): List[Mvmatch] =
    matcher.find(m =>
      m.pdlmatchp && m.pdlmatchmv == mv) match {
      case None => Pdlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.pdlmatchpdl != obj) basicfuns.fail
        else matcher
    }
  /**
   * Abstraction bindings must agree by == with any earlier binding of the same mv.
   */
  def add_abstractionmatch_to_matcher(matcher: List[Mvmatch], mv: Abstraction, obj: Abstraction): List[Mvmatch] =
    matcher.find(m => m.abstractionmatchp && m.abstractionmatchmv == mv) match {
      case None => Abstractionmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.abstractionmatchabstraction != obj) basicfuns.fail
        else matcher
    }
  /**
   * Procdecl bindings follow the same rule; the lookup is linear in the length of the matcher.
   */
  def add_procdeclmatch_to_matcher(matcher: List[Mvmatch], mv: Procdecl, obj: Procdecl): List[Mvmatch] =
    matcher.find(m => m.procdeclmatchp &&
                      m.procdeclmatchmv == mv) match {
      case None => Procdeclmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.procdeclmatchprocdecl != obj) basicfuns.fail
        else matcher
    }
  /**
   * This is the only Mvmatch binder whose comparison depends on global settings, so a repeated
   * binding may be accepted without being equal by ==.
   */
  def add_exprmatch_to_matcher(matcher: List[Mvmatch], mv: Expr, obj: Expr): List[Mvmatch] =
    matcher.find(m => m.exprmatchp && m.exprmatchmv == mv) match {
      case None => Exprmatch(mv, obj) :: matcher
      case Some(ele) =>
        // if there exist any ac/comm info compare them modulo that
        // I hope that the situation where the expr is equal but contains different associations is never reached
        if (!(globalassocfcts.isEmpty && globalcommfcts.isEmpty)) {
          if (!ele.exprmatchexpr.equal_mod_ac(obj))
            basicfuns.fail
          else matcher
        }
        else if (ele.exprmatchexpr != obj) basicfuns.fail
        else matcher
    }
  /**
   * In the PatMatch family the key is a Flmv instead of a plain Fl, while the bound object is
   * still an Fl.
   */
  def add_flmatch_to_patmatch(matcher: List[PatMatch], mv: Flmv, obj: Fl): List[PatMatch] =
    matcher.find(m => m.flmatchp && m.flmatchmv == mv) match {
      case None => PatFlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.flmatchfl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Keys are Vlmv metavariables; the stored Vl must equal obj by ==.
   */
  def add_vlmatch_to_patmatch(matcher: List[PatMatch], mv: Vlmv, obj: Vl): List[PatMatch] =
    matcher.find(m => m.vlmatchp && m.vlmatchmv == mv) match {
      case None => PatVlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.vlmatchvl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Keys are PatProg patterns. As in the Mvmatch family, programs are compared only by ==.
   */
  def add_progmatch_to_patmatch(matcher: List[PatMatch], mv: PatProg, obj: Prog): List[PatMatch] =
    matcher.find(m => m.progmatchp && m.progmatchmv == mv) match {
      case None => PatProgmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.progmatchprog != obj) basicfuns.fail
        else matcher
    }

  /**
   * Vdlmv keys map to Vdl objects under the same rule.
   */
  def add_vdlmatch_to_patmatch(matcher: List[PatMatch], mv: Vdlmv, obj: Vdl): List[PatMatch] =
    matcher.find(m => m.vdlmatchp && m.vdlmatchmv == mv) match {
      case None => PatVdlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.vdlmatchvdl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Pdlmv keys map to Pdl objects under the same rule.
   */
  def add_pdlmatch_to_patmatch(matcher: List[PatMatch], mv: Pdlmv, obj: Pdl): List[PatMatch] =
    matcher.find(m => m.pdlmatchp && m.pdlmatchmv == mv) match {
      case None => PatPdlmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.pdlmatchpdl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Abstractionmv keys map to Abstraction objects under the same rule.
   */
  def add_abstractionmatch_to_patmatch(matcher: List[PatMatch], mv: Abstractionmv, obj: Abstraction): List[PatMatch] =
    matcher.find(m => m.abstractionmatchp &&
                      m.abstractionmatchmv == mv) match {
      case None => PatAbstractionmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.abstractionmatchabstraction != obj) basicfuns.fail
        else matcher
    }

  /**
   * Procdeclmv keys map to Procdecl objects under the same rule.
   */
  def add_procdeclmatch_to_patmatch(matcher: List[PatMatch], mv: Procdeclmv, obj: Procdecl): List[PatMatch] =
    matcher.find(m => m.procdeclmatchp &&
                      m.procdeclmatchmv == mv) match {
      case None => PatProcdeclmatch(mv, obj) :: matcher
      case Some(ele) =>
        if (ele.procdeclmatchprocdecl != obj) basicfuns.fail
        else matcher
    }

  /**
   * Mirrors add_exprmatch_to_matcher, including the switch to equal_mod_ac, but the key is a
   * PatExpr.
   */
  def add_exprmatch_to_patmatch(matcher: List[PatMatch], mv: PatExpr, obj: Expr): List[PatMatch] =
    matcher.find(m => m.exprmatchp && m.exprmatchmv == mv) match {
      case None => PatExprmatch(mv, obj) :: matcher
      case Some(ele) =>
        // if there exist any ac/comm info compare them modulo that
        // I hope that the situation where the expr is equal but contains different associations is never reached
        if (!(globalassocfcts.isEmpty && globalcommfcts.isEmpty)) {
          if (!ele.exprmatchexpr.equal_mod_ac(obj))
            basicfuns.fail
          else matcher
        }
        else if (ele.exprmatchexpr != obj) basicfuns.fail
        else matcher
    }

  /* The bindings of pattern metavariables to patterns (PPMatch), with the same rule: a
     metavariable bound twice must be bound to equal patterns. */
  def add_exprmatch_to_ppmatch(matcher: List[PPMatch], mv: PatExpr, obj: PatExpr): List[PPMatch] =
    // PPMatch binders compare the stored pattern with == only and never consult the AC settings,
    // even for expressions.
    matcher.find(m => m.ppexprmatchp && m.ppexprmatchmv == mv) match {
      case None => PPExprmatch(mv, obj) :: matcher
      case Some(ele) => if (ele.ppexprmatchexpr != obj) basicfuns.fail else matcher
    }

  /**
   * Program patterns bind program patterns; a clash reaches fail.
   */
  def add_progmatch_to_ppmatch(matcher: List[PPMatch], mv: PatProg, obj: PatProg): List[PPMatch] =
    matcher.find(m => m.ppprogmatchp && m.ppprogmatchmv == mv) match {
      case None => PPProgmatch(mv, obj) :: matcher
      case Some(ele) => if (ele.ppprogmatchprog != obj) basicfuns.fail else matcher
    }

  /**
   * Formula list patterns bind formula list patterns under the same rule.
   */
  def add_flmatch_to_ppmatch(matcher: List[PPMatch], mv: PatFl, obj: PatFl): List[PPMatch] =
    matcher.find(m => m.ppflmatchp && m.ppflmatchmv == mv) match {
      case None => PPFlmatch(mv, obj) :: matcher
      case Some(ele) => if (ele.ppflmatchfl != obj) basicfuns.fail else matcher
    }

  /**
   * Variable list patterns bind variable list patterns under the same rule.
   */
  def add_vlmatch_to_ppmatch(matcher: List[PPMatch], mv: PatVl, obj: PatVl): List[PPMatch] =
    matcher.find(m => m.ppvlmatchp && m.ppvlmatchmv == mv) match {
      case None => PPVlmatch(mv, obj) :: matcher
      case Some(ele) => if (ele.ppvlmatchvl != obj) basicfuns.fail else matcher
    }

  /**
   * Declaration list patterns follow the same rule. No PPMatch binder is defined here for Pdl,
   * abstraction or procedure declarations.
   */
  def add_vdlmatch_to_ppmatch(matcher: List[PPMatch], mv: PatVdl, obj: PatVdl): List[PPMatch] =
    matcher.find(m => m.ppvdlmatchp && m.ppvdlmatchmv == mv) match {
      case None => PPVdlmatch(mv, obj) :: matcher
      case Some(ele) => if (ele.ppvdlmatchvdl != obj) basicfuns.fail else matcher
    }

}
