/*
 * Builds proof-rule trees for while loops and counted loops. Each rule pairs a conclusion sequent
 * pattern with premise sequents, parsed from text containing $-prefixed metavariables, and passes
 * them to treeconstrs.mkvtree together with a display name. Rules that need nothing from the
 * caller are vals built once. Rules that need a caller-supplied formula, a variable or a variable
 * list are methods: they build extra formulas with the expression and program constructors, then
 * assemble the tree. The rules cover the box [ ], diamond \< \> and \<| \|> (mksdia) modalities,
 * with succedent (rf) and antecedent (lf) forms.
 */
package kiv.rule

import kiv.expr.{Expr, Xov, Flmv, Ex}
import kiv.expr.exprconstrs.{mkbox, mkdia, mksdia, mkex}
import kiv.expr.exprfuns.mkcon
import kiv.expr.vlconstrs.mkvl1
import kiv.prog.Prog
import kiv.prog.progconstrs.{mkloop, mkparasg1, mkcomp}
import kiv.prog.asgconstrs.mkasg
import kiv.parser._
import kiv.proof._
import kiv.signature.defnewsig.newxov
import kiv.signature.globalsig.nat_sort

/**
 * Every field is a val set during object initialisation, and the methods only read these vals and
 * return a new tree per call without storing anything, so the order in which rules are requested
 * has no effect on the results.
 */
object whilelooprules {
  // the rule patterns are parsed once, when the object is initialised
  private val parsedvalue3023 = scalaparser.parse(" $Gamma |- [while $psi do $alpha] $phi, $Delta ").asInstanceOf[Seq]
  /**
   * The single-metavariable patterns are parsed separately so the invariant methods can place them
   * into premises they assemble by hand. Each cast fixes the pattern's kind: formula (Expr),
   * program (Prog) or formula-list metavariable (Flmv). A parse result of another class makes the
   * cast throw during initialisation, and the whole object then fails to load.
   */
  private val parsedvalue3022 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3021 = scalaparser.parse("not $psi").asInstanceOf[Expr]
  private val parsedvalue3020 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3019 = scalaparser.parse("$psi").asInstanceOf[Expr]
  private val parsedvalue3018 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3017 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

  /**
   * Builds the box invariant rule from the caller's formula inv, giving three premises: inv
   * follows from the context, one guarded run of $alpha keeps inv, and inv together with a false
   * guard yields $phi. Example with inv = x ≥ 0: $Gamma |- x ≥ 0, $Delta; then x ≥ 0, $psi |-
   * [$alpha] x ≥ 0; then x ≥ 0, not $psi |- $phi.
   */
  def invariant_rf(inv : Expr) : Tree = {
    val pr1=     
        // Initial premise: $Gamma stays on the left and inv is added to the succedent next to
        // $Delta, so inv must follow from the original context.
        treeconstrs.mkseq(parsedvalue3017,
                    treeconstrs.mkfl3(List(inv),parsedvalue3018,List()))
    val pr2=     
        // Step premise: the antecedent holds only inv and the guard, with no $Gamma and no $Delta,
        // so every fact needed across iterations has to be stated inside inv.
        treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,parsedvalue3019)),
                    treeconstrs.mkfl1(List(mkbox(parsedvalue3020,inv))))
    val pr3=
        // Exit premise: again without $Gamma or $Delta, inv and the negated guard alone must give
        // $phi.
        treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,parsedvalue3021)),
                     treeconstrs.mkfl1(List(parsedvalue3022))) 
    val con = parsedvalue3023
    treeconstrs.mkvtree(con,List(pr1,pr2,pr3),Text("while-rf"))
  }

  /**
   * Conclusion for loops whose body is the sequential composition {$alpha; $beta}. The $beta
   * pattern below names the second half of that body.
   */
  private val invRfAssertCon = scalaparser.parse(" $Gamma |- [while $psi do {$alpha; $beta}] $phi, $Delta ").asInstanceOf[Seq]
  private val beta = scalaparser.parse("$beta").asInstanceOf[Prog]

  /**
   * Same three premises as invariant_rf, except that the step premise requires inv to be preserved
   * by $beta, the second half of the body. The conclusion pattern only has the composed-body shape
   * {$alpha; $beta}.
   */
  def invariant_rf_assert(inv : Expr) : Tree = {
    val gamma = parsedvalue3017
    val delta = parsedvalue3018
    val psi = parsedvalue3019
    val not_psi = parsedvalue3021
    val alpha = parsedvalue3020
    val phi = parsedvalue3022
    // Initial premise, identical in shape to the one in invariant_rf.
    val pr1= treeconstrs.mkseq(gamma,
                    treeconstrs.mkfl3(List(inv),delta,List()))
    val pr2=     
        // The box wraps beta, not alpha, so only the second part of the composed body appears in
        // this premise.
        treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,psi)),
                    treeconstrs.mkfl1(List(mkbox(beta,inv))))
    val pr3=
        treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,not_psi)),
                     treeconstrs.mkfl1(List(phi)))                
    // Uses invRfAssertCon, the composed-body conclusion, in place of the plain while pattern.
    treeconstrs.mkvtree(invRfAssertCon,List(pr1,pr2,pr3),Text("while-rf"))
   
  }     

  /**
   * Patterns for the diamond invariant rules. The metavariable patterns repeat the box-rule ones
   * under separate fields; only the conclusion differs, using \< \> around the loop.
   */
  private val parsedvalue3030 = scalaparser.parse("$Gamma |- \\< while $psi do $alpha \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3029 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3028 = scalaparser.parse("not $psi").asInstanceOf[Expr]
  private val parsedvalue3027 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3026 = scalaparser.parse("$psi").asInstanceOf[Expr]
  private val parsedvalue3025 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3024 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

  /**
   * Builds the diamond invariant rule from inv and the two caller formulas bdeq and bdls. The
   * initial and exit premises are the same as in invariant_rf. Only the step premise changes: from
   * inv combined with bdeq and the guard, $alpha must be able to reach a state satisfying inv
   * combined with bdls.
   */
  def invariant_drf(inv : Expr, bdeq : Expr, bdls : Expr) : Tree = {
     val pr1=
       treeconstrs.mkseq(parsedvalue3024,
                    treeconstrs.mkfl3(List(inv),parsedvalue3025,List()))
     // When inv is an existential (inv.exp), bdeq is joined to the body inv.fma inside the
     // quantifier over inv.vl, so bdeq may mention the bound variables and they stay bound.
     // Example: inv = ex y. P(y) gives ex y. mkcon(P(y), bdeq). A non-existential inv = Q gives
     // mkcon(Q, bdeq).
     val con1 = if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdeq)) else mkcon(inv, bdeq)                
     // Built like con1 but with bdls; this is the formula required after one run of $alpha.
     val con2 = if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdls)) else mkcon(inv, bdls)  
     val pr2=     
        // mkdia puts $alpha in a diamond, so the step premise asks for some run of $alpha reaching
        // con2, where the box rule used mkbox and asked for preservation.
        treeconstrs.mkseq(treeconstrs.mkfl1(List(con1,parsedvalue3026)),
                    treeconstrs.mkfl1(List(mkdia(parsedvalue3027,con2))))
     val pr3=
         // The exit premise uses plain inv, not con1, so bdeq and bdls play no part once the guard
         // is false.
         treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,parsedvalue3028)),
                     treeconstrs.mkfl1(List(parsedvalue3029))) 
     val con = parsedvalue3030
     treeconstrs.mkvtree(con,List(pr1,pr2,pr3),Text("while-rf"))
  }

  /**
   * Composed-body diamond conclusion for invariant_drf_assert. It reuses the $beta pattern
   * declared for the box assert variant.
   */
  private val invDrfAssertCon = scalaparser.parse(" $Gamma |- \\< while $psi do {$alpha; $beta} \\> $phi, $Delta ").asInstanceOf[Seq]
  
  /**
   * Same as invariant_drf apart from two points: the step diamond wraps $beta instead of $alpha,
   * and the conclusion is the composed-body pattern {$alpha; $beta}.
   */
  def invariant_drf_assert(inv : Expr, bdeq : Expr, bdls : Expr) : Tree = {
     val pr1=
       treeconstrs.mkseq(parsedvalue3024,
                    treeconstrs.mkfl3(List(inv),parsedvalue3025,List()))
     // The same existential-aware construction as in invariant_drf, so bdeq stays inside the
     // quantifier of an existential inv.
     val con1 = if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdeq)) else mkcon(inv, bdeq)                
     val con2 = if (inv.exp) Ex(inv.vl, mkcon(inv.fma, bdls)) else mkcon(inv, bdls)  
     val pr2=     
        treeconstrs.mkseq(treeconstrs.mkfl1(List(con1,parsedvalue3026)),
                    treeconstrs.mkfl1(List(mkdia(beta,con2))))
     val pr3=
         treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,parsedvalue3028)),
                     treeconstrs.mkfl1(List(parsedvalue3029))) 

    treeconstrs.mkvtree(invDrfAssertCon,List(pr1,pr2,pr3),Text("while-drf"))
  }

  /**
   * Patterns for the \<| \|> invariant rules. Again the metavariables repeat earlier ones under
   * new fields.
   */
  private val parsedvalue3037 = scalaparser.parse("$Gamma |- \\<| while $psi do $alpha \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3036 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3035 = scalaparser.parse("not $psi").asInstanceOf[Expr]
  private val parsedvalue3034 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3033 = scalaparser.parse("$psi").asInstanceOf[Expr]
  private val parsedvalue3032 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3031 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

  /**
   * Same construction as invariant_drf, with mksdia in place of mkdia in the step premise and the
   * \<| \|> while formula as conclusion.
   */
  def invariant_sdrf(inv : Expr, bdeq : Expr, bdls : Expr) : Tree = {
     val pr1=
       treeconstrs.mkseq(parsedvalue3031,
                    treeconstrs.mkfl3(List(inv),parsedvalue3032,List()))
     val con1 = if (inv.exp) Ex(inv.vl,mkcon(inv.fma,bdeq)) else mkcon(inv,bdeq)                
     val con2 = if (inv.exp) Ex(inv.vl,mkcon(inv.fma,bdls)) else mkcon(inv,bdls)  
     val pr2=     
        // mksdia wraps $alpha here, matching the \<| \|> modality of the conclusion.
        treeconstrs.mkseq(treeconstrs.mkfl1(List(con1,parsedvalue3033)),
                    treeconstrs.mkfl1(List(mksdia(parsedvalue3034,con2))))
     val pr3=
         treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,parsedvalue3035)),
                     treeconstrs.mkfl1(List(parsedvalue3036))) 
     val con = parsedvalue3037
     treeconstrs.mkvtree(con,List(pr1,pr2,pr3),Text("while-rf"))
  }

  /**
   * Composed-body conclusion for the \<| \|> assert variant.
   */
  private val invSdrfAssertCon = scalaparser.parse(" $Gamma |- \\<| while $psi do {$alpha; $beta} \\|> $phi, $Delta ").asInstanceOf[Seq]

  /**
   * Mirrors invariant_drf_assert for \<| \|>. The step premise is $beta under mksdia, and the tree
   * uses invSdrfAssertCon as its conclusion.
   */
  def invariant_sdrf_assert(inv : Expr, bdeq : Expr, bdls : Expr) : Tree = {
     val pr1=
       treeconstrs.mkseq(parsedvalue3031,
                    treeconstrs.mkfl3(List(inv),parsedvalue3032,List()))
     val con1 = if (inv.exp) Ex(inv.vl,mkcon(inv.fma,bdeq)) else mkcon(inv,bdeq)                
     val con2 = if (inv.exp) Ex(inv.vl,mkcon(inv.fma,bdls)) else mkcon(inv,bdls)  
     val pr2=     
        treeconstrs.mkseq(treeconstrs.mkfl1(List(con1,parsedvalue3033)),
                    treeconstrs.mkfl1(List(mksdia(beta,con2))))
     val pr3=
         treeconstrs.mkseq(treeconstrs.mkfl1(List(inv,parsedvalue3035)),
                     treeconstrs.mkfl1(List(parsedvalue3036))) 
     val con = parsedvalue3037
     treeconstrs.mkvtree(invSdrfAssertCon,List(pr1,pr2,pr3),Text("while-drf"))
  }
  
  /**
   * Conclusion of loop_rf: there is some count $cvar for which the loop with the guarded body if
   * $psi then $alpha reaches $phi.
   */
  private val parsedvalue3040 = scalaparser.parse("$Gamma |- ex $cvar. \\< loop if $psi then $alpha times $cvar \\> $phi, $Delta ").asInstanceOf[Seq]
  /**
   * Second premise, for not $psi: the guarded body then does nothing, so only $phi for some $cvar
   * is left to prove.
   */
  private val parsedvalue3039 = scalaparser.parse("$Gamma, not $psi |- ex $cvar. $phi, $Delta ").asInstanceOf[Seq]
  /**
   * First premise, for $psi true. Either the count is zero, which is \< $cvar := 0 \> $phi, or one
   * run of $alpha is followed by a witness for the remaining loop. The \< $cvar := $cvar + 1 \>
   * step makes $phi see that witness plus one. Example: if the rest needs witness 2, $phi is
   * checked with $cvar = 3, counting the run just taken.
   */
  private val parsedvalue3038 = scalaparser.parse("    $Gamma, $psi\n                                         |-      \\< $alpha \\>(ex $cvar. \\< loop if $psi then $alpha\n                                                times $cvar \\>  \\< $cvar := $cvar + 1 \\> $phi) \n                        or  \\< $cvar := 0 \\> $phi, $Delta").asInstanceOf[Seq]

  /**
   * Two premises, the $psi case before the not $psi case. No invariant or fresh variable is
   * needed, so the rule is a val.
   */
  val loop_rf =
  { val pr1 = parsedvalue3038
    val pr2 = parsedvalue3039
    val con = parsedvalue3040
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-rf"))
  }

  /**
   * Same shape as loop_rf with every diamond, including those around the $cvar assignments,
   * replaced by \<| \|>.
   */
  private val parsedvalue3043 = scalaparser.parse("$Gamma |- ex $cvar. \\<| loop if $psi then $alpha\n                                            times $cvar \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3042 = scalaparser.parse("$Gamma, not $psi |- ex $cvar. $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3041 = scalaparser.parse("    $Gamma, $psi\n                                         |-      \\<| $alpha \\|>(ex $cvar. \\<| loop if $psi then $alpha\n                                                times $cvar \\|>  \\<| $cvar := $cvar + 1 \\|> $phi) \n                        or  \\<| $cvar := 0 \\|> $phi, $Delta").asInstanceOf[Seq]

  /**
   * Premise order matches loop_rf: the $psi case first, then the not $psi case.
   */
  val loop_srf =
  { val pr1 = parsedvalue3041
    val pr2 = parsedvalue3042
    val con = parsedvalue3043
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-srf"))
  }

  /**
   * Conclusion of loop_anyrf: an unguarded loop whose count is any expression $cxp, split on
   * whether $cxp is 0.
   */
  private val parsedvalue3046 = scalaparser.parse("$Gamma |- \\< loop $alpha times $cxp \\> $phi, $Delta ").asInstanceOf[Seq]
  /**
   * Zero case: with $cxp = 0 assumed, $phi must hold directly.
   */
  private val parsedvalue3045 = scalaparser.parse("$Gamma, $cxp = 0 |- $phi, $Delta").asInstanceOf[Seq]
  /**
   * Unwinding case: either one run of $alpha is followed by the loop $cxp - 1 times, or $cxp = 0.
   * Example: $cxp = 3 gives one $alpha and then two more runs.
   */
  private val parsedvalue3044 = scalaparser.parse("$Gamma  |- (\\< $alpha \\> \\< loop $alpha times $cxp -1 \\> $phi) or $cxp = 0, $Delta").asInstanceOf[Seq]

  /**
   * Premise order: unwinding case, then zero case.
   */
  val loop_anyrf =
  { val pr1 = parsedvalue3044
     val pr2 = parsedvalue3045
     val con = parsedvalue3046
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-anyrf"))
  }

  /**
   * Same split as loop_anyrf for the \<| \|> modality.
   */
  private val parsedvalue3049 = scalaparser.parse("$Gamma |- \\<| loop $alpha times $cxp \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3048 = scalaparser.parse("$Gamma, $cxp = 0 |- $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3047 = scalaparser.parse("$Gamma |- \\<| $alpha \\|> \\<| loop $alpha times $cxp -1 \\|> $phi or $cxp = 0, $Delta").asInstanceOf[Seq]

  val loop_anysrf =
  { val pr1 = parsedvalue3047
     val pr2 = parsedvalue3048
     val con = parsedvalue3049
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-anysrf"))
  }

  /**
   * Antecedent rule: the assumed guarded-loop formula is split on whether another step happens.
   */
  private val parsedvalue3052 = scalaparser.parse("\\< loop if $psi then $alpha times $cxp \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  /**
   * Stop case: if not $psi or $cxp = 0, the loop formula is replaced by $phi itself.
   */
  private val parsedvalue3051 = scalaparser.parse("$phi, $Gamma, not $psi or $cxp = 0 |- $Delta ").asInstanceOf[Seq]
  /**
   * Step case: with $psi and $cxp ≠ 0 assumed, the formula becomes one run of $alpha followed by
   * the loop with count $cxp - 1. Example: $cxp = 4 leaves 3 runs after the first.
   */
  private val parsedvalue3050 = scalaparser.parse(" \\< $alpha \\> \\< loop if $psi then $alpha times $cxp -1  \\> $phi, $Gamma, $psi and $cxp ≠ 0\n                                         |-  $Delta").asInstanceOf[Seq]

  /**
   * Premise order: step case, then stop case.
   */
  val loop_lf = 
  { val pr1 = parsedvalue3050
    val pr2 = parsedvalue3051
    val con = parsedvalue3052
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-lf"))  
  }

  /**
   * Antecedent rule for \<| \|>, with the same case split as loop_lf.
   */
  private val parsedvalue3055 = scalaparser.parse("\\<| loop if $psi then $alpha times $cxp \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3054 = scalaparser.parse("$phi, $Gamma, not $psi or $cxp = 0 |-  $Delta ").asInstanceOf[Seq]
  private val parsedvalue3053 = scalaparser.parse(" \\<| $alpha \\|>  \\<| loop if $psi then $alpha times $cxp -1 \\|> $phi,\n                            $Gamma, $psi and $cxp ≠ 0\n                                         |-  $Delta").asInstanceOf[Seq]

  val loop_slf = 
  { val pr1 = parsedvalue3053
    val pr2 = parsedvalue3054
    val con = parsedvalue3055
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-slf"))  
  }

  /**
   * Antecedent rule for an unguarded loop: only $cxp decides between unwinding and stopping, and
   * neither case mentions a guard.
   */
  private val parsedvalue3058 = scalaparser.parse("\\< loop $alpha times $cxp \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3057 = scalaparser.parse("$phi, $Gamma, $cxp = 0 |- $Delta ").asInstanceOf[Seq]
  /**
   * Unwinding case assumes $cxp ≠ 0. For $cxp = 1 the remaining loop has count 0.
   */
  private val parsedvalue3056 = scalaparser.parse(" \\< $alpha \\> \\< loop $alpha times $cxp -1  \\> $phi, $Gamma, $cxp ≠ 0\n                                         |-  $Delta").asInstanceOf[Seq]

  val loop_anylf = 
  { val pr1 = parsedvalue3056
    val pr2 = parsedvalue3057
    val con = parsedvalue3058
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-lf"))  
  }

  /**
   * Unguarded antecedent rule for \<| \|>, with the same split as loop_anylf.
   */
  private val parsedvalue3061 = scalaparser.parse("\\<| loop $alpha times $cxp \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3060 = scalaparser.parse("$phi, $Gamma, $cxp = 0 |-  $Delta ").asInstanceOf[Seq]
  private val parsedvalue3059 = scalaparser.parse(" \\<| $alpha \\|> \\<| loop $alpha times $cxp -1 \\|> $phi,\n                            $Gamma, $cxp ≠ 0\n                                         |-  $Delta").asInstanceOf[Seq]
    
  val loop_anyslf = 
  { val pr1 = parsedvalue3059
    val pr2 = parsedvalue3060
    val con = parsedvalue3061
    treeconstrs.mkvtree(con,List(pr1,pr2),Text("loop-slf"))  
  }

  /**
   * while_unwind_drf replaces the loop formula by one run of $alpha followed by the same loop. The
   * premise carries no copy of $psi.
   */
  private val parsedvalue3063 = scalaparser.parse("$Gamma |- \\< while $psi do $alpha \\> $phi, $Delta").asInstanceOf[Seq]
  private val parsedvalue3062 = scalaparser.parse("$Gamma |- \\< $alpha \\> \\< while $psi do $alpha \\> $phi, $Delta").asInstanceOf[Seq]

  val while_unwind_drf = 
  { val con = parsedvalue3063
    val pr1 = parsedvalue3062
    treeconstrs.mkvtree(con,List(pr1),Text("while-unwind-drf"))
  }

  /**
   * Unwinding for the \<| \|> modality, same shape as while_unwind_drf.
   */
  private val parsedvalue3065 = scalaparser.parse("$Gamma |- \\<| while $psi do $alpha \\|> $phi, $Delta").asInstanceOf[Seq]
  private val parsedvalue3064 = scalaparser.parse("$Gamma |- \\<| $alpha \\|> \\<| while $psi do $alpha \\|> $phi, $Delta").asInstanceOf[Seq]

  val while_unwind_sdrf = 
  { val con = parsedvalue3065
    val pr1 = parsedvalue3064
    treeconstrs.mkvtree(con,List(pr1),Text("while-unwind-sdrf"))
  }

  /**
   * Box unwinding: [$alpha] is placed in front of the unchanged while formula.
   */
  private val parsedvalue3067 = scalaparser.parse("$Gamma |- [while $psi do $alpha] $phi, $Delta").asInstanceOf[Seq]
  private val parsedvalue3066 = scalaparser.parse("$Gamma |- [$alpha] [while $psi do $alpha] $phi, $Delta").asInstanceOf[Seq]

  val while_unwind_brf = 
  { val con = parsedvalue3067
    val pr1 = parsedvalue3066
    treeconstrs.mkvtree(con,List(pr1),Text("while-unwind-brf"))
  }

  /**
   * while_exit_drf drops the loop and asks for $phi in the current state. The premise does not
   * mention $psi.
   */
  private val parsedvalue3069 = scalaparser.parse("$Gamma |- \\< while $psi do $alpha \\> $phi, $Delta").asInstanceOf[Seq]
  private val parsedvalue3068 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]

  val while_exit_drf = 
  { val con = parsedvalue3069
    val pr1 = parsedvalue3068
    treeconstrs.mkvtree(con,List(pr1),Text("while-exit-drf"))
  }

  /**
   * \<| \|> exit rule, with the same premise as while_exit_drf.
   */
  private val parsedvalue3071 = scalaparser.parse("$Gamma |- \\<| while $psi do $alpha \\|> $phi, $Delta").asInstanceOf[Seq]
  private val parsedvalue3070 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]

  val while_exit_sdrf = 
  { val con = parsedvalue3071
    val pr1 = parsedvalue3070
    treeconstrs.mkvtree(con,List(pr1),Text("while-exit-sdrf"))
  }

  /**
   * Box exit rule, with the same premise $Gamma |- $phi, $Delta as the diamond exit rules.
   */
  private val parsedvalue3073 = scalaparser.parse("$Gamma |- [while $psi do $alpha] $phi, $Delta").asInstanceOf[Seq]
  private val parsedvalue3072 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]

  val while_exit_brf = 
  { val con = parsedvalue3073
    val pr1 = parsedvalue3072
    treeconstrs.mkvtree(con,List(pr1),Text("while-exit-brf"))
  }

  private val parsedvalue3078 = scalaparser.parse("$Gamma |- \\< while $psi do $alpha \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3077 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3076 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  /**
   * Post-condition after the counted loop in omega_rf: $phi holds and the guard has become false.
   */
  private val parsedvalue3075 = scalaparser.parse("$phi and not $psi").asInstanceOf[Expr]
  /**
   * Body of the counted loop that omega_rf builds: one guarded step, repeated kappa times.
   */
  private val parsedvalue3074 = scalaparser.parse("if $psi then $alpha").asInstanceOf[Prog]

  /**
   * Replaces the while diamond by an existential over a new natural-number count kappa: some
   * number of guarded steps reaches a state with $phi and not $psi. The count is made by newxov
   * from the name, nat_sort and vars. Example: if the loop stops after 3 iterations, kappa = 3 is
   * a witness, because the guarded body runs three times and $psi is then false.
   */
  def omega_rf( vars : List[Xov]) = {
     val kappa = newxov("kappa",nat_sort,false,vars)
     // mkvl1 wraps the single variable into the variable list that mkex takes as its binder.
     val vlkappa = mkvl1(List(kappa))
     val exfma = mkex(vlkappa,mkdia(mkloop(parsedvalue3074,kappa),
                                    parsedvalue3075))
    // Only premise: $Gamma stays on the left and the existential joins $Delta in the succedent.
    val pr1 =
     treeconstrs.mkseq(parsedvalue3076,
                    treeconstrs.mkfl3(List(exfma),
                                      parsedvalue3077,List()))

    val con = parsedvalue3078
    treeconstrs.mkvtree(con,List(pr1),Text("omega-rf"))

   }

  private val parsedvalue3083 = scalaparser.parse("$Gamma |- \\<| while $psi do $alpha \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3082 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3081 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  /**
   * Unlike omega_rf, the formula reached after the counted loop is the \<| \|> while formula
   * itself, not $phi and not $psi.
   */
  private val parsedvalue3080 = scalaparser.parse("\\<| while $psi do $alpha \\|> $phi").asInstanceOf[Expr]
  private val parsedvalue3079 = scalaparser.parse("if $psi then $alpha").asInstanceOf[Prog]

  /**
   * \<| \|> counterpart of omega_rf. kappa is again made by newxov from vars, and mksdia wraps the
   * counted guarded loop.
   */
  def omega_srf( vars : List[Xov]) = {
     val kappa = newxov("kappa",nat_sort,false,vars)
     val vlkappa = mkvl1(List(kappa))
     val exfma = mkex(vlkappa,mksdia(mkloop(parsedvalue3079,kappa),
                                    parsedvalue3080))
     val pr1 =
     treeconstrs.mkseq(parsedvalue3081,
                    treeconstrs.mkfl3(List(exfma),
                                      parsedvalue3082,List()))

    val con = parsedvalue3083
    treeconstrs.mkvtree(con,List(pr1),Text("omega-srf"))

  }

  /**
   * Peels one run off a loop whose count has the form $cxp + 1: the premise runs $alpha, then the
   * loop $cxp times. Here $cxp is read in the state after $alpha; the xloop methods store it in a
   * variable before $alpha instead. Example: count 2 + 1 becomes one $alpha and then two runs.
   */
  private val parsedvalue3085 = scalaparser.parse("$Gamma |- \\< loop $alpha times $cxp +1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3084 = scalaparser.parse("$Gamma |- \\< $alpha \\>  \\< loop $alpha times $cxp \\> $phi, $Delta ").asInstanceOf[Seq]

  val loop_unwind_drf =
  { val con = parsedvalue3085
    val pr1 = parsedvalue3084
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-drf"))
  }

  /**
   * Existential form: a count $cvar + 1 for some $cvar becomes $alpha followed by some count for
   * the rest. The quantifier moves behind $alpha, so the witness is chosen in the state after
   * $alpha.
   */
  private val parsedvalue3087 = scalaparser.parse("$Gamma |- ex $cvar. \\< loop $alpha times $cvar +1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3086 = scalaparser.parse("$Gamma |- \\< $alpha \\> ex $cvar. \\< loop $alpha times $cvar \\> $phi, $Delta ").asInstanceOf[Seq]

  val exloop_unwind_drf =
  { val con = parsedvalue3087
    val pr1 = parsedvalue3086
    treeconstrs.mkvtree(con,List(pr1),Text("exloop-unwind-drf"))
  }

  /**
   * \<| \|> version of loop_unwind_drf.
   */
  private val parsedvalue3089 = scalaparser.parse("$Gamma |- \\<| loop $alpha times $cxp +1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3088 = scalaparser.parse("$Gamma |- \\<| $alpha \\|>  \\<| loop $alpha times $cxp \\|> $phi, $Delta ").asInstanceOf[Seq]

  val loop_unwind_sdrf =
  { val con = parsedvalue3089
    val pr1 = parsedvalue3088
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-sdrf"))
  }
  /**
   * \<| \|> version of exloop_unwind_drf.
   */
  private val parsedvalue3091 = scalaparser.parse("$Gamma |-  ex $cvar. \\<| loop $alpha times $cvar +1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3090 = scalaparser.parse("$Gamma |- \\<| $alpha \\|>  ex $cvar. \\<| loop $alpha times $cvar \\|> $phi, $Delta ").asInstanceOf[Seq]
  val exloop_unwind_sdrf =
  { val con = parsedvalue3091
    val pr1 = parsedvalue3090
    treeconstrs.mkvtree(con,List(pr1),Text("exloop-unwind-sdrf"))
  }
  /**
   * Same premise as loop_unwind_drf, with a conclusion that matches the count written as $cxp + 1
   * and its own rule name.
   */
  private val parsedvalue3093 = scalaparser.parse("$Gamma |- \\< loop $alpha times $cxp + 1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3092 = scalaparser.parse("$Gamma |- \\< $alpha \\>  \\< loop $alpha times $cxp \\> $phi, $Delta ").asInstanceOf[Seq]
  val aloop_unwind_drf =
  { val con = parsedvalue3093
    val pr1 = parsedvalue3092
    treeconstrs.mkvtree(con,List(pr1),Text("aloop-unwind-drf"))
  }
  /**
   * Same premise as exloop_unwind_drf, under the aloop name.
   */
  private val parsedvalue3095 = scalaparser.parse("$Gamma |- ex $cvar. \\< loop $alpha times $cvar + 1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3094 = scalaparser.parse("$Gamma |- \\< $alpha \\> ex $cvar.  \\< loop $alpha times $cvar \\> $phi, $Delta ").asInstanceOf[Seq]
  val exaloop_unwind_drf =
  { val con = parsedvalue3095
    val pr1 = parsedvalue3094
    treeconstrs.mkvtree(con,List(pr1),Text("exaloop-unwind-drf"))
  }
  /**
   * \<| \|> counterpart of aloop_unwind_drf.
   */
  private val parsedvalue3097 = scalaparser.parse("$Gamma |- \\<| loop $alpha times $cxp + 1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3096 = scalaparser.parse("$Gamma |- \\<| $alpha \\|>  \\<| loop $alpha times $cxp \\|> $phi, $Delta ").asInstanceOf[Seq]
  val aloop_unwind_sdrf =
  { val con = parsedvalue3097
    val pr1 = parsedvalue3096
    treeconstrs.mkvtree(con,List(pr1),Text("aloop-unwind-sdrf"))
  }
  /**
   * \<| \|> counterpart of exaloop_unwind_drf.
   */
  private val parsedvalue3099 = scalaparser.parse("$Gamma |- ex $cvar. \\<| loop $alpha times $cvar + 1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3098 = scalaparser.parse("$Gamma |- \\<| $alpha \\|> ex $cvar. \\<| loop $alpha times $cvar \\|> $phi, $Delta ").asInstanceOf[Seq]
  val exaloop_unwind_sdrf =
  { val con = parsedvalue3099
    val pr1 = parsedvalue3098
    treeconstrs.mkvtree(con,List(pr1),Text("exaloop-unwind-sdrf"))
  }
  /**
   * A loop with the literal count 1 is replaced by a single run of $alpha.
   */
  private val parsedvalue3101 = scalaparser.parse("$Gamma |- \\< loop $alpha times 1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3100 = scalaparser.parse("$Gamma |- \\< $alpha \\> $phi, $Delta ").asInstanceOf[Seq]
  val oneloop_unwind_drf =
  { val con = parsedvalue3101
    val pr1 = parsedvalue3100
    treeconstrs.mkvtree(con,List(pr1),Text("oneloop-unwind-drf"))
  }
  /**
   * \<| \|> version of oneloop_unwind_drf.
   */
  private val parsedvalue3103 = scalaparser.parse("$Gamma |- \\<| loop $alpha times 1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3102 = scalaparser.parse("$Gamma |- \\<| $alpha \\|> $phi, $Delta ").asInstanceOf[Seq]
  val oneloop_unwind_sdrf =
  { val con = parsedvalue3103
    val pr1 = parsedvalue3102
    treeconstrs.mkvtree(con,List(pr1),Text("oneloop-unwind-sdrf"))
  }
  /**
   * Box unwinding: [$alpha] replaces the diamond around the first run, and the loop keeps count
   * $cxp.
   */
  private val parsedvalue3105 = scalaparser.parse("$Gamma |- [loop $alpha times $cxp +1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3104 = scalaparser.parse("$Gamma |- [$alpha] [loop $alpha times $cxp] $phi, $Delta ").asInstanceOf[Seq]
  val loop_unwind_brf =
  { val con = parsedvalue3105
    val pr1 = parsedvalue3104
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-brf"))    
  }
  /**
   * Box version of the existential unwinding: the existential sits behind [$alpha].
   */
  private val parsedvalue3107 = scalaparser.parse("$Gamma |- ex $cvar. [loop $alpha times $cvar +1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3106 = scalaparser.parse("$Gamma |- [$alpha] ex $cvar. [loop $alpha times $cvar] $phi, $Delta ").asInstanceOf[Seq]
  val exloop_unwind_brf =
  { val con = parsedvalue3107
    val pr1 = parsedvalue3106
    treeconstrs.mkvtree(con,List(pr1),Text("exloop-unwind-brf"))    
  }
  /**
   * Box rule with the aloop name, same premise as loop_unwind_brf.
   */
  private val parsedvalue3109 = scalaparser.parse("$Gamma |- [loop $alpha times $cxp + 1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3108 = scalaparser.parse("$Gamma |- [$alpha] [loop $alpha times $cxp] $phi, $Delta ").asInstanceOf[Seq]
  val aloop_unwind_brf =
  { val con = parsedvalue3109
    val pr1 = parsedvalue3108
    treeconstrs.mkvtree(con,List(pr1),Text("aloop-unwind-brf"))    
  }
  /**
   * Box counterpart of exaloop_unwind_drf.
   */
  private val parsedvalue3111 = scalaparser.parse("$Gamma |- ex $cvar. [loop $alpha times $cvar + 1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3110 = scalaparser.parse("$Gamma |- [$alpha] ex $cvar. [loop $alpha times $cvar] $phi, $Delta ").asInstanceOf[Seq]
  val exaloop_unwind_brf =
  { val con = parsedvalue3111
    val pr1 = parsedvalue3110
    treeconstrs.mkvtree(con,List(pr1),Text("exaloop-unwind-brf"))    
  }
  /**
   * Box loop with count 1 reduces to [$alpha] $phi.
   */
  private val parsedvalue3113 = scalaparser.parse("$Gamma |- [loop $alpha times 1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3112 = scalaparser.parse("$Gamma |- [$alpha] $phi, $Delta ").asInstanceOf[Seq]
  val oneloop_unwind_brf =
  { val con = parsedvalue3113
    val pr1 = parsedvalue3112
    treeconstrs.mkvtree(con,List(pr1),Text("oneloop-unwind-brf"))    
  }
  /**
   * Unwinds an existentially counted loop without requiring the count shape $cvar + 1. After one
   * $alpha some count $cvar remains, and \< $cvar := $cvar + 1 \> makes $phi see the total.
   * Example: witness 4 after the first run means $phi is checked with $cvar = 5.
   */
  private val parsedvalue3115 = scalaparser.parse("$Gamma |- ex $cvar.  \\< loop $alpha times $cvar \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3114 = scalaparser.parse("$Gamma |- \\< $alpha \\> ex $cvar.  \\< loop $alpha times $cvar \\> \\< $cvar := $cvar + 1 \\> $phi, $Delta ").asInstanceOf[Seq]
  val loop_unwind_drf1 =
  { val con = parsedvalue3115
    val pr1 = parsedvalue3114
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-drf1"))    
  }
  /**
   * \<| \|> version of loop_unwind_drf1, with the increment also written in \<| \|>.
   */
  private val parsedvalue3117 = scalaparser.parse("$Gamma |- ex $cvar.  \\<| loop $alpha times $cvar \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3116 = scalaparser.parse("$Gamma |- \\<| $alpha \\|> ex $cvar.  \\<| loop $alpha times $cvar \\|> \\<| $cvar := $cvar + 1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  val loop_unwind_sdrf1 =
  { val con = parsedvalue3117
    val pr1 = parsedvalue3116
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-sdrf1"))    
  }
  /**
   * Box version; unlike the diamond ones, its premise has no $cvar := $cvar + 1 step before $phi.
   */
  private val parsedvalue3119 = scalaparser.parse("$Gamma |- ex $cvar. [loop $alpha times $cvar] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3118 = scalaparser.parse("$Gamma |- [$alpha] ex $cvar. [loop $alpha times $cvar] $phi, $Delta ").asInstanceOf[Seq]
  val loop_unwind_brf1 =
  { val con = parsedvalue3119
    val pr1 = parsedvalue3118
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-brf1"))    
  }

  private val parsedvalue3126 = scalaparser.parse("$Gamma |- \\< loop $alpha times $cxp +1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3125 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3124 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3123 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3122 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3121 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  /**
   * The count expression that is stored in the caller's variable v.
   */
  private val parsedvalue3120 = scalaparser.parse("$cxp").asInstanceOf[Expr]

  /**
   * Unwinds a loop with count $cxp + 1 while holding the count fixed: the premise first assigns
   * $cxp to v, then runs $alpha followed by the loop v times. Because v is set before $alpha,
   * changes $alpha makes to variables of $cxp leave the count unchanged. Example: $cxp = 2 gives v
   * := 2, one $alpha, then two more runs, three in all as in the conclusion.
   */
  def xloop_unwind_drf( v : Xov) = {
    // mkparasg1 turns the single assignment into a parallel-assignment program; with one
    // assignment this is v := $cxp.
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3120)))
    // mkcomp builds $alpha; loop $alpha times v, which runs $alpha once more than the loop alone.
    val loopv = mkcomp(parsedvalue3121,mkloop(parsedvalue3122,v))
    // The assignment diamond encloses the composed loop's diamond, so v is set before anything
    // else runs.
    val pr1 = treeconstrs.mkseq(parsedvalue3123,
                          treeconstrs.mkfl3(List(mkdia(vcxp,mkdia(loopv,parsedvalue3124))), parsedvalue3125, List()))
    val con = parsedvalue3126
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-drf"))    
  }
  private val parsedvalue3133 = scalaparser.parse("$Gamma |- \\<| loop $alpha times $cxp +1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3132 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3131 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3130 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3129 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3128 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3127 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * This is xloop_unwind_drf for \<| \|>. Here the assignment is wrapped with mksdia and the
   * composed loop with mksdia.
   */
  def xloop_unwind_sdrf( v : Xov) = {
    // The same single assignment v := $cxp as in xloop_unwind_drf, evaluated before $alpha.
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3127)))
    val loopv = mkcomp(parsedvalue3128,mkloop(parsedvalue3129,v))
    val pr1 = treeconstrs.mkseq(parsedvalue3130,
                     treeconstrs.mkfl3(List(mksdia(vcxp,mksdia(loopv,parsedvalue3131))), parsedvalue3132, List()))
    val con = parsedvalue3133
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-sdrf"))    
  }
  private val parsedvalue3140 = scalaparser.parse("$Gamma |- \\<| loop $alpha times $cxp +1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3139 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3138 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3137 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3136 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3135 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3134 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Builds the same premise and conclusion shapes as xloop_unwind_sdrf, with mksdia around both
   * the assignment and the composed loop.
   */
  def exxloop_unwind_sdrf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3134)))
    val loopv = mkcomp(parsedvalue3135,mkloop(parsedvalue3136,v))
    val pr1 = treeconstrs.mkseq(parsedvalue3137,
                    treeconstrs.mkfl3(List(mksdia(vcxp,mksdia(loopv,parsedvalue3138))), parsedvalue3139, List()))
    val con = parsedvalue3140
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-sdrf"))    
  }
  private val parsedvalue3147 = scalaparser.parse("$Gamma |- [loop $alpha times $cxp +1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3146 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3145 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3144 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3143 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3142 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3141 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Box version of xloop_unwind_drf: mkbox wraps both the stored count and the composed loop.
   */
  def xloop_unwind_brf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3141)))
    val loopv = mkcomp(parsedvalue3142,mkloop(parsedvalue3143,v))
    val pr1 = treeconstrs.mkseq(parsedvalue3144,
                        treeconstrs.mkfl3(List(mkbox(vcxp,mkbox(loopv,parsedvalue3145))), parsedvalue3146, List()))
                      
    val con = parsedvalue3147
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-brf"))    
  }
  private val parsedvalue3154 = scalaparser.parse("$Gamma |- \\< loop $alpha times $cxp + 1 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3153 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3152 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3151 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3150 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3149 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3148 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Same construction as xloop_unwind_drf, matched against the $cxp + 1 spelling and named
   * xaloop-unwind-drf.
   */
  def xaloop_unwind_drf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3148)))
    val loopv = mkcomp(parsedvalue3149,mkloop(parsedvalue3150,v))
    val pr1 = treeconstrs.mkseq(parsedvalue3151,
                 treeconstrs.mkfl3(List(mkdia(vcxp,mkdia(loopv,parsedvalue3152))), parsedvalue3153, List()))
    val con = parsedvalue3154
    treeconstrs.mkvtree(con,List(pr1),Text("xaloop-unwind-drf"))    
  }
  private val parsedvalue3161 = scalaparser.parse("$Gamma |- \\<| loop $alpha times $cxp + 1 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3160 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3159 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3158 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3157 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3156 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3155 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * This is the same construction as xloop_unwind_sdrf: mksdia outside and inside.
   */
  def xaloop_unwind_sdrf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3155)))
    val loopv = mkcomp(parsedvalue3156,mkloop(parsedvalue3157,v))
    val pr1 = treeconstrs.mkseq(parsedvalue3158,
                 treeconstrs.mkfl3(List(mksdia(vcxp,mksdia(loopv,parsedvalue3159))), parsedvalue3160, List()))
    val con = parsedvalue3161
    treeconstrs.mkvtree(con,List(pr1),Text("xaloop-unwind-sdrf"))    
  }
  private val parsedvalue3168 = scalaparser.parse("$Gamma |- [loop $alpha times $cxp + 1] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3167 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3166 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3165 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3164 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3163 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3162 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Box version with the aloop name; the assignment to v again comes before $alpha.
   */
  def xaloop_unwind_brf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3162)))
    val loopv = mkcomp(parsedvalue3163,mkloop(parsedvalue3164,v))
    val pr1 = treeconstrs.mkseq(parsedvalue3165,
                 treeconstrs.mkfl3(List(mkbox(vcxp,mkbox(loopv,parsedvalue3166))), parsedvalue3167, List()))
    val con = parsedvalue3168
    treeconstrs.mkvtree(con,List(pr1),Text("xaloop-unwind-brf"))    
  }
  /**
   * A loop with literal count 0 runs nothing, so the diamond is dropped and $phi must hold
   * directly.
   */
  private val parsedvalue3170 = scalaparser.parse("$Gamma |- \\< loop $alpha times 0 \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3169 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_drf =
  { val con = parsedvalue3170
    val pr1 = parsedvalue3169
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-drf"))    
  }
  /**
   * \<| \|> version of loop_exit_drf.
   */
  private val parsedvalue3172 = scalaparser.parse("$Gamma |- \\<| loop $alpha times 0 \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3171 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_sdrf =
  { val con = parsedvalue3172
    val pr1 = parsedvalue3171
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-drf"))    
  }
  /**
   * Box version of the zero-count exit.
   */
  private val parsedvalue3174 = scalaparser.parse("$Gamma |- [loop $alpha times 0] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3173 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_brf =
  { val con = parsedvalue3174
    val pr1 = parsedvalue3173
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-brf"))    
  }
  /**
   * Chooses 0 as the witness for $cvar: the premise sets $cvar to 0 and asks for $phi, which
   * corresponds to a loop that runs zero times.
   */
  private val parsedvalue3176 = scalaparser.parse("$Gamma |- ex $cvar.  \\< loop $alpha times $cvar \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3175 = scalaparser.parse("$Gamma |- \\< $cvar := 0 \\> $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_drf1 =
  { val con = parsedvalue3176
    val pr1 = parsedvalue3175
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-drf1"))    
  }
  /**
   * \<| \|> version of loop_exit_drf1.
   */
  private val parsedvalue3178 = scalaparser.parse("$Gamma |- ex $cvar.  \\<| loop $alpha times $cvar \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3177 = scalaparser.parse("$Gamma |- \\<| $cvar := 0 \\|> $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_sdrf1 =
  { val con = parsedvalue3178
    val pr1 = parsedvalue3177
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-sdrf1"))    
  }
  /**
   * Box version of loop_exit_drf1.
   */
  private val parsedvalue3180 = scalaparser.parse("$Gamma |- ex $cvar. [loop $alpha times $cvar] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3179 = scalaparser.parse("$Gamma |- [$cvar := 0] $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_brf1 =
  { val con = parsedvalue3180
    val pr1 = parsedvalue3179
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-brf1"))    
  }
  /**
   * For a guarded loop counted by $cvar, the premise drops the loop and keeps only $phi. This
   * conclusion pattern has no existential over $cvar.
   */
  private val parsedvalue3182 = scalaparser.parse("$Gamma |- \\< loop if $psi then $alpha times $cvar \\> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3181 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_drf_pos =
  { val con = parsedvalue3182
    val pr1 = parsedvalue3181
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-drf-pos"))    
  }
  /**
   * \<| \|> counterpart of loop_exit_drf_pos.
   */
  private val parsedvalue3184 = scalaparser.parse("$Gamma |- \\<| loop if $psi then $alpha times $cvar \\|> $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3183 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_sdrf_pos =
  { val con = parsedvalue3184
    val pr1 = parsedvalue3183
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-drf-pos"))    
  }
  /**
   * Box counterpart of loop_exit_drf_pos.
   */
  private val parsedvalue3186 = scalaparser.parse("$Gamma |- [loop if $psi then $alpha times $cvar] $phi, $Delta ").asInstanceOf[Seq]
  private val parsedvalue3185 = scalaparser.parse("$Gamma |- $phi, $Delta").asInstanceOf[Seq]
  val loop_exit_brf_pos =
  { val con = parsedvalue3186
    val pr1 = parsedvalue3185
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-brf-pos"))    
  }
  /**
   * Antecedent unwinding: the assumed loop formula becomes one run of $alpha followed by the same
   * loop.
   */
  private val parsedvalue3188 = scalaparser.parse(" \\< while $psi do $alpha \\> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3187 = scalaparser.parse(" \\< $alpha \\> \\< while $psi do $alpha \\> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val while_unwind_dlf = 
  { val con = parsedvalue3188
    val pr1 = parsedvalue3187
    treeconstrs.mkvtree(con,List(pr1),Text("while-unwind-dlf"))
  }

  /**
   * \<| \|> antecedent unwinding.
   */
  private val parsedvalue3190 = scalaparser.parse(" \\<| while $psi do $alpha \\|> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3189 = scalaparser.parse(" \\<| $alpha \\|> \\<| while $psi do $alpha \\|> $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val while_unwind_sdlf = 
  { val con = parsedvalue3190
    val pr1 = parsedvalue3189
    treeconstrs.mkvtree(con,List(pr1),Text("while-unwind-sdlf"))
  }

  /**
   * Box antecedent unwinding.
   */
  private val parsedvalue3192 = scalaparser.parse(" [while $psi do $alpha] $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3191 = scalaparser.parse(" [$alpha] [while $psi do $alpha] $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val while_unwind_blf = 
  { val con = parsedvalue3192
    val pr1 = parsedvalue3191
    treeconstrs.mkvtree(con,List(pr1),Text("while-unwind-blf"))
  }

  /**
   * Antecedent exit: the assumed loop formula is replaced by $phi.
   */
  private val parsedvalue3194 = scalaparser.parse(" \\< while $psi do $alpha \\> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3193 = scalaparser.parse(" $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val while_exit_dlf = 
  { val con = parsedvalue3194
    val pr1 = parsedvalue3193
    treeconstrs.mkvtree(con,List(pr1),Text("while-exit-dlf"))
  }

  /**
   * \<| \|> antecedent exit.
   */
  private val parsedvalue3196 = scalaparser.parse(" \\<| while $psi do $alpha \\|> $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3195 = scalaparser.parse(" $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val while_exit_sdlf = 
  { val con = parsedvalue3196
    val pr1 = parsedvalue3195
    treeconstrs.mkvtree(con,List(pr1),Text("while-exit-sdlf"))
  }

  /**
   * Box antecedent exit.
   */
  private val parsedvalue3198 = scalaparser.parse(" [while $psi do $alpha] $phi, $Gamma |- $Delta").asInstanceOf[Seq]
  private val parsedvalue3197 = scalaparser.parse(" $phi, $Gamma |- $Delta").asInstanceOf[Seq]

  val while_exit_blf = 
  { val con = parsedvalue3198
    val pr1 = parsedvalue3197
    treeconstrs.mkvtree(con,List(pr1),Text("while-exit-blf"))
  }

  private val parsedvalue3203 = scalaparser.parse(" \\< while $psi do $alpha \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3202 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3201 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3200 = scalaparser.parse("$phi and not $psi").asInstanceOf[Expr]
  private val parsedvalue3199 = scalaparser.parse("if $psi then $alpha").asInstanceOf[Prog]

  /**
   * Antecedent counterpart of omega_rf: the assumed while diamond is replaced by a counted guarded
   * loop reaching $phi and not $psi, with kappa made by newxov from vars. No existential is built
   * around it, so kappa stays free in the premise formula, unlike in omega_rf.
   */
  def omega_lf(vars : List[Xov]) = {
    val kappa = newxov("kappa",nat_sort,false,vars)
    val phi = mkdia(mkloop(parsedvalue3199,kappa),
                    parsedvalue3200) 
    val pr1 =
      // The new formula joins $Gamma in the antecedent, and $Delta is the whole succedent.
      treeconstrs.mkseq(treeconstrs.mkfl3(List(phi),parsedvalue3201,List()),
                           parsedvalue3202)
    val con = parsedvalue3203
    treeconstrs.mkvtree(con,List(pr1),Text("omega-lf"))
  }
  
  /**
   * Antecedent unwinding for count $cxp + 1: one $alpha, then the loop $cxp times.
   */
  private val parsedvalue3205 = scalaparser.parse("\\< loop $alpha times $cxp +1 \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3204 = scalaparser.parse(" \\< $alpha \\>  \\< loop $alpha times $cxp \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val loop_unwind_dlf =
  { val con = parsedvalue3205
    val pr1 = parsedvalue3204
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-dlf"))
  }

  /**
   * \<| \|> antecedent unwinding.
   */
  private val parsedvalue3207 = scalaparser.parse("\\<| loop $alpha times $cxp +1 \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3206 = scalaparser.parse(" \\<| $alpha \\|>  \\<| loop $alpha times $cxp \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val loop_unwind_sdlf =
  { val con = parsedvalue3207
    val pr1 = parsedvalue3206
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-sdlf"))
  }

  /**
   * Antecedent rule with the aloop name; same premise as loop_unwind_dlf.
   */
  private val parsedvalue3209 = scalaparser.parse("\\< loop $alpha times $cxp + 1 \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3208 = scalaparser.parse(" \\< $alpha \\>  \\< loop $alpha times $cxp \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val aloop_unwind_dlf =
  { val con = parsedvalue3209
    val pr1 = parsedvalue3208
    treeconstrs.mkvtree(con,List(pr1),Text("aloop-unwind-dlf"))
  }

  /**
   * \<| \|> counterpart of aloop_unwind_dlf.
   */
  private val parsedvalue3211 = scalaparser.parse("\\<| loop $alpha times $cxp + 1 \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3210 = scalaparser.parse(" \\<| $alpha \\|>  \\<| loop $alpha times $cxp \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val aloop_unwind_sdlf =
  { val con = parsedvalue3211
    val pr1 = parsedvalue3210
    treeconstrs.mkvtree(con,List(pr1),Text("aloop-unwind-sdlf"))
  }

  /**
   * An assumed loop with count 1 becomes an assumed single run of $alpha.
   */
  private val parsedvalue3213 = scalaparser.parse("\\< loop $alpha times 1 \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3212 = scalaparser.parse(" \\< $alpha \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val oneloop_unwind_dlf =
  { val con = parsedvalue3213
    val pr1 = parsedvalue3212
    treeconstrs.mkvtree(con,List(pr1),Text("oneloop-unwind-dlf"))
  }

  /**
   * \<| \|> counterpart of oneloop_unwind_dlf.
   */
  private val parsedvalue3215 = scalaparser.parse("\\<| loop $alpha times 1 \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3214 = scalaparser.parse(" \\<| $alpha \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val oneloop_unwind_sdlf =
  { val con = parsedvalue3215
    val pr1 = parsedvalue3214
    treeconstrs.mkvtree(con,List(pr1),Text("oneloop-unwind-sdlf"))
  }

  /**
   * Box antecedent unwinding.
   */
  private val parsedvalue3217 = scalaparser.parse("[loop $alpha times $cxp +1] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3216 = scalaparser.parse(" [$alpha] [loop $alpha times $cxp] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

  val loop_unwind_blf =
  { val con = parsedvalue3217
    val pr1 = parsedvalue3216
    treeconstrs.mkvtree(con,List(pr1),Text("loop-unwind-blf"))    
  }
  /**
   * Box antecedent rule with the aloop name.
   */
  private val parsedvalue3219 = scalaparser.parse("[loop $alpha times $cxp + 1] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3218 = scalaparser.parse(" [$alpha] [loop $alpha times $cxp] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  val aloop_unwind_blf =
  { val con = parsedvalue3219
    val pr1 = parsedvalue3218
    treeconstrs.mkvtree(con,List(pr1),Text("aloop-unwind-blf"))    
  }
  /**
   * Box antecedent loop with count 1 reduces to [$alpha] $phi.
   */
  private val parsedvalue3221 = scalaparser.parse("[loop $alpha times 1] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3220 = scalaparser.parse(" [$alpha] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  val oneloop_unwind_blf =
  { val con = parsedvalue3221
    val pr1 = parsedvalue3220
    treeconstrs.mkvtree(con,List(pr1),Text("oneloop-unwind-blf"))    
  }

  private val parsedvalue3228 = scalaparser.parse("\\< loop $alpha times $cxp +1 \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3227 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3226 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3225 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3224 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3223 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3222 = scalaparser.parse("$cxp").asInstanceOf[Expr]

  /**
   * Antecedent version of xloop_unwind_drf: the formula that stores $cxp in v and then runs the
   * composed loop is assumed next to $Gamma, with $Delta as succedent.
   */
  def xloop_unwind_dlf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3222)))
    val loopv = mkcomp(parsedvalue3223,mkloop(parsedvalue3224,v))
    val pr1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(mkdia(vcxp,mkdia(loopv,parsedvalue3225))), parsedvalue3226, List()),
                       parsedvalue3227 )
    val con = parsedvalue3228
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-dlf"))    
  }
  private val parsedvalue3235 = scalaparser.parse("\\<| loop $alpha times $cxp +1 \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3234 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3233 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3232 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3231 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3230 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3229 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Like xloop_unwind_dlf, but the composed loop is wrapped with mksdia while the assignment v :=
   * $cxp keeps mkdia.
   */
  def xloop_unwind_sdlf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3229)))
    val loopv = mkcomp(parsedvalue3230,mkloop(parsedvalue3231,v))
    val pr1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(mkdia(vcxp,mksdia(loopv,parsedvalue3232))), parsedvalue3233, List()),
                     parsedvalue3234)
    val con = parsedvalue3235
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-sdlf"))    
  }
  private val parsedvalue3242 = scalaparser.parse("[loop $alpha times $cxp +1] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3241 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3240 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3239 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3238 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3237 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3236 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Box antecedent version: mkbox wraps both the assignment and the composed loop.
   */
  def xloop_unwind_blf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3236)))
    val loopv = mkcomp(parsedvalue3237,mkloop(parsedvalue3238,v))
    val pr1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(mkbox(vcxp,mkbox(loopv,parsedvalue3239))), parsedvalue3240, List()),
                     parsedvalue3241)
    val con = parsedvalue3242
    treeconstrs.mkvtree(con,List(pr1),Text("xloop-unwind-blf"))    
  }
  private val parsedvalue3249 = scalaparser.parse("\\< loop $alpha times $cxp + 1 \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3248 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3247 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3246 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3245 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3244 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3243 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Same construction as xloop_unwind_dlf, with the aloop name and the $cxp + 1 spelling.
   */
  def xaloop_unwind_dlf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3243)))
    val loopv = mkcomp(parsedvalue3244,mkloop(parsedvalue3245,v))
    val pr1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(mkdia(vcxp,mkdia(loopv,parsedvalue3246))), parsedvalue3247, List()),
                     parsedvalue3248) 
    val con = parsedvalue3249
    treeconstrs.mkvtree(con,List(pr1),Text("xaloop-unwind-dlf"))    
  }
  private val parsedvalue3256 = scalaparser.parse("\\<| loop $alpha times $cxp + 1 \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3255 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3254 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3253 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3252 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3251 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3250 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Like xloop_unwind_sdlf: mkdia around the assignment and mksdia around the composed loop.
   */
  def xaloop_unwind_sdlf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3250)))
    val loopv = mkcomp(parsedvalue3251,mkloop(parsedvalue3252,v))
    val pr1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(mkdia(vcxp,mksdia(loopv,parsedvalue3253))), parsedvalue3254, List()),
                 parsedvalue3255)
    val con = parsedvalue3256
    treeconstrs.mkvtree(con,List(pr1),Text("xaloop-unwind-sdlf"))    
  }
  private val parsedvalue3263 = scalaparser.parse("[loop $alpha times $cxp + 1] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3262 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
  private val parsedvalue3261 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
  private val parsedvalue3260 = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue3259 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3258 = scalaparser.parse("$alpha").asInstanceOf[Prog]
  private val parsedvalue3257 = scalaparser.parse("$cxp").asInstanceOf[Expr]
  /**
   * Box antecedent version with the aloop name.
   */
  def xaloop_unwind_blf( v : Xov) = {
    val vcxp = mkparasg1(List(mkasg(v,parsedvalue3257)))
    val loopv = mkcomp(parsedvalue3258,mkloop(parsedvalue3259,v))
    val pr1 = treeconstrs.mkseq(treeconstrs.mkfl3(List(mkbox(vcxp,mkbox(loopv,parsedvalue3260))), parsedvalue3261, List()),
                     parsedvalue3262)
    val con = parsedvalue3263
    treeconstrs.mkvtree(con,List(pr1),Text("xaloop-unwind-blf"))    
  }

  /**
   * An assumed loop with count 0 reduces to assuming $phi.
   */
  private val parsedvalue3265 = scalaparser.parse("\\< loop $alpha times 0 \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3264 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val loop_exit_dlf =
  { val con = parsedvalue3265
    val pr1 = parsedvalue3264
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-dlf"))    
  }
  /**
   * \<| \|> counterpart of loop_exit_dlf.
   */
  private val parsedvalue3267 = scalaparser.parse("\\<| loop $alpha times 0 \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3266 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val loop_exit_sdlf =
  { val con = parsedvalue3267
    val pr1 = parsedvalue3266
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-sdlf"))    
  }
  /**
   * Box counterpart of loop_exit_dlf.
   */
  private val parsedvalue3269 = scalaparser.parse("[loop $alpha times 0] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3268 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val loop_exit_blf =
  { val con = parsedvalue3269
    val pr1 = parsedvalue3268
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-blf"))    
  }
  /**
   * An assumed guarded loop counted by $kappa is replaced by $phi, with no condition on $psi or
   * $kappa in the premise.
   */
  private val parsedvalue3271 = scalaparser.parse("\\< loop if $psi then $alpha times $kappa \\> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3270 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val loop_exit_dlf1 =
  { val con = parsedvalue3271
    val pr1 = parsedvalue3270
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-dlf1"))    
  }
  /**
   * \<| \|> counterpart of loop_exit_dlf1.
   */
  private val parsedvalue3273 = scalaparser.parse("\\<| loop if $psi then $alpha times $kappa \\|> $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3272 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val loop_exit_sdlf1 =
  { val con = parsedvalue3273
    val pr1 = parsedvalue3272
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-sdlf1"))    
  }
  /**
   * Box counterpart of loop_exit_dlf1.
   */
  private val parsedvalue3275 = scalaparser.parse("[loop if $psi then $alpha times $kappa] $phi, $Gamma |- $Delta ").asInstanceOf[Seq]
  private val parsedvalue3274 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]
  val loop_exit_blf1 =
  { val con = parsedvalue3275
    val pr1 = parsedvalue3274
    treeconstrs.mkvtree(con,List(pr1),Text("loop-exit-blf1"))    
  }

}
