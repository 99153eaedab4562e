/*
 * Matches and instantiates list patterns and the composite patterns built from them. Each list
 * kind is a plain list (…1), a bare list metavariable, or a metavariable between two plain lists
 * (…3). comp_patmatch builds the element matchers once and returns a closure that threads the
 * matcher list from left to right, calling fail on a mismatch. comp_apply_patmatch works the same
 * way for instantiation, reading each list metavariable's binding out of the substitution. split3
 * cuts an object list for the …3 shape. pcursig adds a pattern's symbols to a signature, and
 * mvtise_patspec swaps given variables for metavariables. Sequents, parameter lists, substitutions
 * and temporal sequents combine these pieces, matching their parts in a fixed order.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.expr._
import kiv.instantiation.Substlist
import kiv.prog._
import kiv.signature.Currentsig
import kiv.signature.Currentsig.{cursig_adjoin, cursig_list}
import kiv.util.KivType
import kiv.util.basicfuns.fail
import kiv.util.primitive.find

/**
 * Lists in patterns: variable lists, formula lists and declaration lists are a plain list (…1),
 * a list metavariable, or a list metavariable between two plain lists (…3). Matching binds the
 * metavariable to the middle part of the object.
 */
object patlists {
  /** the object list split at the lengths of the two explicit pattern parts; None if it is too short */
  def split3[A](cobjs: List[A], n1: Int, n2: Int): Option[(List[A], List[A], List[A])] =
    // For 5 objects with n1 = 1 and n2 = 2, the result is (first 1, middle 2, last 2). The middle
    // is empty when the length equals n1 + n2, and 3 objects with n1 = n2 = 2 give None.
    if (cobjs.length < n1 + n2) None
    else Some((cobjs.take(n1), cobjs.drop(n1).take(cobjs.length - n1 - n2), cobjs.drop(cobjs.length - n2)))
}

/* ---------------- variable lists ---------------- */

trait PatVl extends KivType with VlorPatVl with PPMatchingPatVl with ApplyPPMatchPatVl {
  def patvl1p: Boolean = false
  def patvl3p: Boolean = false
  def vlmvp: Boolean = false
  /**
   * The accessors throw a Typeerror naming the runtime class unless the case class has the field,
   * so test patvl1p or patvl3p first.
   */
  def patvarlist1: List[PatExpr] = throw Typeerror(List(simpleClassName + ".patvarlist1 undefined"))
  def patvarlist2: List[PatExpr] = throw Typeerror(List(simpleClassName + ".patvarlist2 undefined"))
  def patvlmv: Vlmv = throw Typeerror(List(simpleClassName + ".patvlmv undefined"))
  /** the explicit variables (patterns) of the list */
  def patvarlists: List[PatExpr] = if (patvl1p) patvarlist1 else if (patvl3p) patvarlist1 ::: patvarlist2 else Nil

  /** the variables the list stands for under the substitution */
  def comp_apply_patmatch: List[PatMatch] => List[Xov] = this match {
    // The variables bound to m are read from the variable-list match for m in subst.
    case m: Vlmv => (subst: List[PatMatch]) =>
      find((pm: PatMatch) => pm.vlmatchp && pm.vlmatchmv == m, subst).vlmatchvl.varlist1
    case PatVl1(l1) =>
      // Element instantiators are built once, outside the closure, so each later call of the
      // closure reuses them.
      val fs = l1.map(_.comp_apply_patmatch_var)
      (subst: List[PatMatch]) => fs.map(f => f(subst).asInstanceOf[Xov])
    case PatVl3(l1, m, l2) =>
      val fs1 = l1.map(_.comp_apply_patmatch_var)
      val fs2 = l2.map(_.comp_apply_patmatch_var)
      (subst: List[PatMatch]) =>
        // The result keeps the pattern's order: left instances, then the metavariable's variables,
        // then right instances.
        fs1.map(f => f(subst).asInstanceOf[Xov]) :::
          find((pm: PatMatch) => pm.vlmatchp && pm.vlmatchmv == m, subst).vlmatchvl.varlist1 :::
          fs2.map(f => f(subst).asInstanceOf[Xov])
  }
  def apply_patmatch(subst: List[PatMatch]): List[Xov] = comp_apply_patmatch(subst)

  /** matches the pattern against a list of variables */
  def comp_patmatch(): (List[Xov], List[PatMatch]) => List[PatMatch] = this match {
    // A bare metavariable is bound to the whole object list, wrapped as a Vl1.
    case m: Vlmv => (cobj, matcher) => mv.add_vlmatch_to_patmatch(matcher, m, Vl1(cobj))
    case PatVl1(l1) =>
      val fs = l1.map(_.comp_patmatch_var())
      (cobj, matcher) => if (cobj.length == fs.length) comppatmatching.reduce_matchfs_list(fs, cobj, matcher) else fail
    case PatVl3(l1, m, l2) =>
      val fs1 = l1.map(_.comp_patmatch_var())
      val fs2 = l2.map(_.comp_patmatch_var())
      (cobj, matcher) => patlists.split3(cobj, fs1.length, fs2.length) match {
        case None => fail
        case Some((c1, middle, c2)) =>
          // The left part is matched first, then the right part on its result, and only then is
          // the metavariable bound to the middle.
          val m1 = comppatmatching.reduce_matchfs_list(fs2, c2, comppatmatching.reduce_matchfs_list(fs1, c1, matcher))
          mv.add_vlmatch_to_patmatch(m1, m, Vl1(middle))
      }
  }
  def patmatch(cobj: List[Xov], matcher: List[PatMatch]): List[PatMatch] = comp_patmatch()(cobj, matcher)

  /** the list with the variables vars replaced by the metavariables mvs at the same positions */
  def mvtise_patspec(vars: List[Xov], mvs: List[PatExpr]): PatVl = this match {
    // A list metavariable holds no variables to replace, so it is returned unchanged.
    case m: Vlmv => m
    case PatVl1(l1) => patconstrs.mkpatvl1(l1.map(_.mvtise_patspec(vars, mvs)))
    case PatVl3(l1, m, l2) => patconstrs.mkpatvl3(l1.map(_.mvtise_patspec(vars, mvs)), m, l2.map(_.mvtise_patspec(vars, mvs)))
  }

  /** sht with the symbols of the list added; the list metavariable first, then the right and the left part */
  def pcursig(sht: Currentsig): Currentsig = {
    val f = (x: PatExpr, s: Currentsig) => x.pcursig(s)
    this match {
      case m: Vlmv => cursig_adjoin(m.vlmvsym, m, sht)
      case PatVl1(l1) => cursig_list(f, l1, sht)
      // The fold runs from the inside: the metavariable is adjoined first, then the right part,
      // then the left part.
      case PatVl3(l1, m, l2) => cursig_list(f, l1, cursig_list(f, l2, cursig_adjoin(m.vlmvsym, m, sht)))
    }
  }
}

case class PatVl1(override val patvarlist1: List[PatExpr]) extends PatVl {
  override def patvl1p = true
  /**
   * A PatVl1 also reports itself as a plain variable list through vl1p.
   */
  override def vl1p = true
}

case class PatVl3(override val patvarlist1: List[PatExpr], override val patvlmv: Vlmv,
                  override val patvarlist2: List[PatExpr]) extends PatVl {
  override def patvl3p = true
}

/* ---------------- formula lists ---------------- */

trait PatFl extends KivType with CompApplyPatMatchPatFl with CompPatMatchingPatFl with PPMatchingPatFl with ApplyPPMatchPatFl {
  def patfl1p: Boolean = false
  def patfl3p: Boolean = false
  def flmvp: Boolean = false
  /**
   * Like the variable-list accessors, these throw unless the case class has the field.
   */
  def patfmalist1: List[PatExpr] = throw Typeerror(List(simpleClassName + ".patfmalist1 undefined"))
  def patfmalist2: List[PatExpr] = throw Typeerror(List(simpleClassName + ".patfmalist2 undefined"))

  def apply_patmatch(subst: List[PatMatch]): Fl = comp_apply_patmatch(subst)
  def patmatch(cobj: Fl, matcher: List[PatMatch]): List[PatMatch] = comp_patmatch()(cobj, matcher)

  /** the list with the variables vars replaced by the metavariables mvs at the same positions */
  def mvtise_patspec(vars: List[Xov], mvs: List[PatExpr]): PatFl = this match {
    case m: Flmv => m
    case PatFl1(l1) => PatFl1(l1.map(_.mvtise_patspec(vars, mvs)))
    // The metavariable field flmv is carried over unchanged; only the formulas on either side are
    // rewritten.
    case p @ PatFl3(l1, _, l2) => PatFl3(l1.map(_.mvtise_patspec(vars, mvs)), p.flmv, l2.map(_.mvtise_patspec(vars, mvs)))
  }
  /** sht with the symbols of the list added: the formulas, then the list metavariable */
  def pcursig(sht: Currentsig): Currentsig = {
    val f = (x: PatExpr, s: Currentsig) => x.pcursig(s)
    this match {
      // A bare formula-list metavariable adds only its own symbol.
      case m: Flmv => cursig_adjoin(m.flmvsym, m, sht)
      case PatFl1(l1) => cursig_list(f, l1, sht)
      case p @ PatFl3(l1, _, l2) => cursig_list(f, l1, cursig_list(f, l2, cursig_adjoin(p.flmv.flmvsym, p.flmv, sht)))
    }
  }
}

case class PatFl1(override val patfmalist1: List[PatExpr]) extends PatFl {
  override def patfl1p = true
}

case class PatFl3(override val patfmalist1: List[PatExpr], flmv: Flmv, override val patfmalist2: List[PatExpr]) extends PatFl {
  override def patfl3p = true
}

/* ---------------- sequents ---------------- */

case class PatSeq(patant: PatFl, patsuc: PatFl) extends PatTree with PPMatchingPatSeq with ApplyPPMatchPatSeq {
  override def patseqp = true
  /**
   * A sequent pattern is a leaf of a pattern tree: it is its own conclusion and has no subtrees.
   */
  def patconcl: PatSeq = this
  def patsubtr: List[PatTree] = Nil
  def apply_patmatch(subst: List[PatMatch]): kiv.proof.Seq = kiv.proof.Seq(patant.apply_patmatch(subst), patsuc.apply_patmatch(subst))
  /** matches antecedent and succedent, the antecedent first */
  def patmatch(cobj: kiv.proof.Seq, matcher: List[PatMatch]): List[PatMatch] =
    // The antecedent is matched first, so the bindings it makes are already in the matcher when
    // the succedent is matched.
    patsuc.patmatch(cobj.suc, patant.patmatch(cobj.ant, matcher))
  /**
   * The instantiated sequent serves as a proof tree of its own.
   */
  def apply_patmatch_tree(subst: List[PatMatch]): kiv.proof.Tree = apply_patmatch(subst)
}

object PatSeq {
  /** the sequent pattern $Gamma ⊦ $Delta of two formula list metavariables */
  def pat_Gammamv_fol_Deltamv: PatSeq = PatSeq(kiv.signature.globalsig.gamma, kiv.signature.globalsig.delta)
  /** the sequent pattern $Gamma0 ⊦ $Delta0 */
  def pat_Gamma0mv_fol_Delta0mv: PatSeq = PatSeq(kiv.signature.globalsig.gamma0, kiv.signature.globalsig.delta0)
}

/* ---------------- declarations and assignments ---------------- */

trait PatVdecl extends KivType with PPMatchingPatVdecl with ApplyPPMatchPatVdecl {
  def patvardeclp: Boolean = false
  def patrvardeclp: Boolean = false
  def patvar: PatExpr
  def patterm: PatExpr = throw Typeerror(List(simpleClassName + ".patterm undefined"))

  def comp_apply_patmatch: List[PatMatch] => Vdecl = this match {
    case PatVardecl(x, t) =>
      // The variable and term instantiators are built once; the variable pattern must instantiate
      // to a variable, hence the cast.
      val (fx, ft) = (x.comp_apply_patmatch_var, t.comp_apply_patmatch)
      (subst: List[PatMatch]) => Vardecl(fx(subst).asInstanceOf[Xov], ft(subst))
    case PatRvardecl(x) =>
      val fx = x.comp_apply_patmatch_var
      (subst: List[PatMatch]) => Rvardecl(fx(subst).asInstanceOf[Xov])
  }
  def comp_patmatch(): (Vdecl, List[PatMatch]) => List[PatMatch] = this match {
    case PatVardecl(x, t) =>
      val (fx, ft) = (x.comp_patmatch_var(), t.comp_patmatch())
      (cobj, matcher) => if (cobj.vardeclp) ft(cobj.term.toExpr, fx(cobj.vari, matcher)) else fail
    case PatRvardecl(x) =>
      val fx = x.comp_patmatch_var()
      (cobj, matcher) => if (cobj.rvardeclp) fx(cobj.vari, matcher) else fail
  }
  /**
   * For a declaration with a term, the term's symbols are added before the variable's.
   */
  def pcursig(sht: Currentsig): Currentsig = if (patvardeclp) patvar.pcursig(patterm.pcursig(sht)) else patvar.pcursig(sht)
  def mvtise_patspec(vars: List[Xov], mvs: List[PatExpr]): PatVdecl = this match {
    case PatVardecl(x, t) => patconstrs.mkpatvardecl(x.mvtise_patspec(vars, mvs), t.mvtise_patspec(vars, mvs))
    case PatRvardecl(x) => PatRvardecl(x.mvtise_patspec(vars, mvs))
  }
}

case class PatVardecl(override val patvar: PatExpr, override val patterm: PatExpr) extends PatVdecl {
  override def patvardeclp = true
}

case class PatRvardecl(override val patvar: PatExpr) extends PatVdecl {
  override def patrvardeclp = true
}

trait PatVdl extends KivType with PPMatchingPatVdl with ApplyPPMatchPatVdl {
  def patvdl1p: Boolean = false
  def patvdl3p: Boolean = false
  def vdlmvp: Boolean = false
  def patvdecllist1: List[PatVdecl] = throw Typeerror(List(simpleClassName + ".patvdecllist1 undefined"))
  def patvdecllist2: List[PatVdecl] = throw Typeerror(List(simpleClassName + ".patvdecllist2 undefined"))
  def patvdlmv: Vdlmv = throw Typeerror(List(simpleClassName + ".patvdlmv undefined"))
  /** the explicit declarations of the list */
  def patvdecllists: List[PatVdecl] = if (patvdl1p) patvdecllist1 else if (patvdl3p) patvdecllist1 ::: patvdecllist2 else Nil

  /** the declarations the list stands for under the substitution */
  def comp_apply_patmatch: List[PatMatch] => List[Vdecl] = this match {
    case m: Vdlmv => (subst: List[PatMatch]) =>
      // The declarations bound to m are read from the declaration-list match for m in subst.
      find((pm: PatMatch) => pm.vdlmatchp && pm.vdlmatchmv == m, subst).vdlmatchvdl.vdecllist1
    case PatVdl1(l1) =>
      val fs = l1.map(_.comp_apply_patmatch)
      (subst: List[PatMatch]) => fs.map(f => f(subst))
    case PatVdl3(l1, m, l2) =>
      val fs1 = l1.map(_.comp_apply_patmatch)
      val fs2 = l2.map(_.comp_apply_patmatch)
      (subst: List[PatMatch]) =>
        // The order is left declarations, then the metavariable's declarations, then right
        // declarations.
        fs1.map(f => f(subst)) ::: find((pm: PatMatch) => pm.vdlmatchp && pm.vdlmatchmv == m, subst).vdlmatchvdl.vdecllist1 :::
          fs2.map(f => f(subst))
  }
  def apply_patmatch(subst: List[PatMatch]): List[Vdecl] = comp_apply_patmatch(subst)

  def comp_patmatch(): (List[Vdecl], List[PatMatch]) => List[PatMatch] = this match {
    // A bare metavariable is bound to the whole declaration list, wrapped as a Vdl1.
    case m: Vdlmv => (cobj, matcher) => mv.add_vdlmatch_to_patmatch(matcher, m, Vdl1(cobj))
    case PatVdl1(l1) =>
      val fs = l1.map(_.comp_patmatch())
      (cobj, matcher) => if (cobj.length == fs.length) comppatmatching.reduce_matchfs_list(fs, cobj, matcher) else fail
    case PatVdl3(l1, m, l2) =>
      val fs1 = l1.map(_.comp_patmatch())
      val fs2 = l2.map(_.comp_patmatch())
      (cobj, matcher) => patlists.split3(cobj, fs1.length, fs2.length) match {
        case None => fail
        case Some((c1, middle, c2)) =>
          // As with variable lists: the left part, then the right part, then the metavariable
          // bound to whatever lies between.
          val m1 = comppatmatching.reduce_matchfs_list(fs2, c2, comppatmatching.reduce_matchfs_list(fs1, c1, matcher))
          mv.add_vdlmatch_to_patmatch(m1, m, Vdl1(middle))
      }
  }

  def mvtise_patspec(vars: List[Xov], mvs: List[PatExpr]): PatVdl = this match {
    // A declaration-list metavariable has no variables to replace.
    case m: Vdlmv => m
    case PatVdl1(l1) => patconstrs.mkpatvdl1(l1.map(_.mvtise_patspec(vars, mvs)))
    case PatVdl3(l1, m, l2) => patconstrs.mkpatvdl3(l1.map(_.mvtise_patspec(vars, mvs)), m, l2.map(_.mvtise_patspec(vars, mvs)))
  }

  def pcursig(sht: Currentsig): Currentsig = {
    val f = (x: PatVdecl, s: Currentsig) => x.pcursig(s)
    this match {
      case m: Vdlmv => cursig_adjoin(m.vdlmvsym, m, sht)
      case PatVdl1(l1) => cursig_list(f, l1, sht)
      // The metavariable's symbol goes in first, then the right declarations, then the left ones.
      case PatVdl3(l1, m, l2) => cursig_list(f, l1, cursig_list(f, l2, cursig_adjoin(m.vdlmvsym, m, sht)))
    }
  }
}

case class PatVdl1(override val patvdecllist1: List[PatVdecl]) extends PatVdl {
  override def patvdl1p = true
}

case class PatVdl3(override val patvdecllist1: List[PatVdecl], override val patvdlmv: Vdlmv,
                   override val patvdecllist2: List[PatVdecl]) extends PatVdl {
  override def patvdl3p = true
}

trait PatAssign extends KivType with PPMatchingPatAssign with ApplyPPMatchPatAssign {
  def patasgp: Boolean = false
  def patrasgp: Boolean = false
  def patvar: PatExpr
  def patterm: PatExpr = throw Typeerror(List(simpleClassName + ".patterm undefined"))
  /** the assigned variable (pattern) */
  def xpatvar: PatExpr = patvar

  def comp_apply_patmatch: List[PatMatch] => Assign = this match {
    case PatAsg(x, t) =>
      // The assigned variable must instantiate to a variable, hence the cast; the term
      // instantiates to any expression.
      val (fx, ft) = (x.comp_apply_patmatch_var, t.comp_apply_patmatch)
      (subst: List[PatMatch]) => Asg(fx(subst).asInstanceOf[Xov], ft(subst))
    case PatRasg(x) =>
      val fx = x.comp_apply_patmatch_var
      (subst: List[PatMatch]) => Rasg(fx(subst).asInstanceOf[Xov])
  }
  def comp_patmatch(): (Assign, List[PatMatch]) => List[PatMatch] = this match {
    case PatAsg(x, t) =>
      val (fx, ft) = (x.comp_patmatch_var(), t.comp_patmatch())
      (cobj, matcher) => if (cobj.asgp) ft(cobj.term.toExpr, fx(cobj.vari, matcher)) else fail
    case PatRasg(x) =>
      val fx = x.comp_patmatch_var()
      (cobj, matcher) => if (cobj.rasgp) fx(cobj.vari, matcher) else fail
  }
  /**
   * As for declarations, the term's symbols come before the variable's.
   */
  def pcursig(sht: Currentsig): Currentsig = if (patasgp) patvar.pcursig(patterm.pcursig(sht)) else patvar.pcursig(sht)
  def mvtise_patspec(vars: List[Xov], mvs: List[PatExpr]): PatAssign = this match {
    case PatAsg(x, t) => PatAsg(x.mvtise_patspec(vars, mvs), t.mvtise_patspec(vars, mvs))
    case PatRasg(x) => patconstrs.mkpatrasg(x.mvtise_patspec(vars, mvs))
  }
}

case class PatAsg(override val patvar: PatExpr, override val patterm: PatExpr) extends PatAssign {
  override def patasgp = true
}

case class PatRasg(override val patvar: PatExpr) extends PatAssign {
  override def patrasgp = true
}

/** actual parameters of a call pattern */
case class PatApl(patavalueparams: List[PatExpr], patavarparams: List[PatExpr], pataoutparams: List[PatExpr])
  extends KivType with PPMatchingPatApl with ApplyPPMatchPatApl {
  /** the types of the value, var and out parameters */
  def mode: Mode = Mode(patavalueparams.map(_.typ), patavarparams.map(_.typ), pataoutparams.map(_.typ))
  def comp_apply_patmatch: List[PatMatch] => Apl = {
    // The three instantiators are built once and then applied to the same substitution in each
    // call.
    val (f1, f2, f3) = (compapplypatmatch.comp_apply_patmatch_exprlist(patavalueparams),
      compapplypatmatch.comp_apply_patmatch_exprlist(patavarparams), compapplypatmatch.comp_apply_patmatch_exprlist(pataoutparams))
    (subst: List[PatMatch]) => Apl(f1(subst), f2(subst), f3(subst))
  }
  def comp_patmatch(): (Apl, List[PatMatch]) => List[PatMatch] = {
    val f1 = comppatmatching.comp_patmatch_list((p: PatExpr) => p.comp_patmatch())(patavalueparams)
    val f2 = comppatmatching.comp_patmatch_list((p: PatExpr) => p.comp_patmatch())(patavarparams)
    val f3 = comppatmatching.comp_patmatch_list((p: PatExpr) => p.comp_patmatch())(pataoutparams)
    (cobj, matcher) => f3(cobj.aoutparams, f2(cobj.avarparams, f1(cobj.avalueparams.map(_.toExpr), matcher)))
  }
  def pcursig(sht: Currentsig): Currentsig =
    // All three groups go into one fold, in the order value, var, out.
    cursig_list((x: PatExpr, s: Currentsig) => x.pcursig(s), patavalueparams ::: patavarparams ::: pataoutparams, sht)
}

/** a substitution pattern: variables (or variable metavariables) and the terms for them */
case class PatSubstlist(patsuvarlist: List[PatExpr], patsutermlist: List[PatExpr]) extends KivType {
  def apply_patmatch(subst: List[PatMatch]): Substlist =
    // Each substituted variable pattern must instantiate to a variable; apply_patmatch_var throws
    // a Typeerror otherwise.
    Substlist(patsuvarlist.map(_.apply_patmatch_var(subst)), applypatmatch.apply_patmatch_exprlist(patsutermlist, subst))
  def patmatch(cobj: Substlist, matcher: List[PatMatch]): List[PatMatch] =
    // The variables are matched first, each with comp_patmatch_var, and the terms afterwards
    // against the result.
    patmatching.patmatch_exprlist(patsutermlist, cobj.sutermlist,
      patmatching.patmatch_list(patsuvarlist, cobj.suvarlist, matcher,
        (p: PatExpr, x: Xov, m: List[PatMatch]) => p.comp_patmatch_var()(x, m)))
  def pcursig(sht: Currentsig): Currentsig =
    cursig_list((x: PatExpr, s: Currentsig) => x.pcursig(s), patsuvarlist ::: patsutermlist, sht)
  def mvtise_patspec(vars: List[Xov], mvs: List[PatExpr]): PatSubstlist =
    // Both the variable patterns and the term patterns are rewritten with the same vars and mvs.
    PatSubstlist(patsuvarlist.map(_.mvtise_patspec(vars, mvs)), patsutermlist.map(_.mvtise_patspec(vars, mvs)))
}

/* ---------------- temporal sequents ---------------- */

/** the pattern of a temporal sequent: environment and formula */
case class PatTlseq(pattlseq_env: PatExpr, pattlseq_expr: PatExpr) extends KivType {
  def comp_apply_patmatch: List[PatMatch] => kiv.tl.Tlseq = {
    // The environment and formula instantiators are built once, outside the returned closure.
    val (fenv, fexpr) = (pattlseq_env.comp_apply_patmatch, pattlseq_expr.comp_apply_patmatch)
    (subst: List[PatMatch]) => kiv.tl.Tlseq(fenv(subst), fexpr(subst))
  }
  def apply_patmatch(subst: List[PatMatch]): kiv.tl.Tlseq = comp_apply_patmatch(subst)
  /** matches environment and formula, the environment first */
  def comp_patmatch: (kiv.tl.Tlseq, List[PatMatch]) => List[PatMatch] = {
    val (fenv, fexpr) = (pattlseq_env.comp_patmatch(), pattlseq_expr.comp_patmatch())
    (cobj: kiv.tl.Tlseq, matcher: List[PatMatch]) => fexpr(cobj.tlseq_expr, fenv(cobj.tlseq_env, matcher))
  }
  def patmatch(cobj: kiv.tl.Tlseq, matcher: List[PatMatch]): List[PatMatch] = comp_patmatch(cobj, matcher)
}
