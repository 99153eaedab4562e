/*
 * Turns an expression into a function that applies a metavariable substitution, given as a list of
 * Mvmatch entries. The pattern match on the expression's shape runs once, when comp_apply_mvsubst
 * is evaluated. The closure it returns can then be applied to many substitutions. Each compound
 * case builds the functions for its parts first, and its closure calls them in order. If every
 * part comes back as the same object (eq), the closure returns the original node; otherwise it
 * builds a new node of the same kind. Metavariables are replaced by the expression their entry
 * binds, and concrete subtrees are returned unchanged.
 */
package kiv.mvmatch

import kiv.basic.Brancherror
import kiv.expr.{All, Alw, Ap, Binder, Box, Dia, Dprime, Ev, Ex, Expr, Exprmv, Lambda, Laststep, Numexpr, Numint, Numstring, Op, POp, Pall, Pex, Prime, Progexpr, RGFma, Rgbox, Rgdia, Sdia, Snx, Star, Sustains, Termmv, Tlprefix, Typedap, Unless, Until, Varprogexpr, Vl, Wnx, Xmv, Xov}
import kiv.expr.exprconstrs._
import kiv.util.basicfuns._
import kiv.util.primitive._

// Precompiles an expression into a function that applies a metavariable substitution;
// parts that the substitution leaves unchanged are shared with the original expression.
trait CompApplySubstExpr { this: Expr =>
  /**
   * Only Xov and Xmv are accepted here. An Xov stays unchanged, and an Xmv is looked up among the
   * exprmatchp entries of the substitution; its instance must be a variable.
   */
  def comp_apply_mvsubst_var: List[Mvmatch] => Xov = this match {
    case x: Xov => { subst => x }
    case _: Xmv => { subst =>
      // The first entry that is an exprmatch for this metavariable wins, so a later entry for the
      // same metavariable is ignored; this is orl's alternative if the lookup yields nothing. The
      // cast to Xov fails at run time if the bound instance is not a variable.
      orl(find((mvmatch:Mvmatch) => mvmatch.exprmatchp &&
                                    mvmatch.exprmatchmv == this, subst).exprmatchexpr,
          this).asInstanceOf[Xov] }
    // Any other expression kind is rejected with Brancherror instead of being substituted.
    case _ => throw Brancherror
  }

  /** the instance under the substitution */
  def apply_mvsubst(subst: List[Mvmatch]): Expr = comp_apply_mvsubst(subst)
  /** the expression contains no metavariable */
  def concrete_exprp: Boolean =
    // Checks the node and, recursively, every program or expression part; binders, RGFma and
    // Varprogexpr must also have a concrete variable list.
    !mvp && pexpr_parts.forall(p => if (p.progp) p.toProg.concrete_progp else p.toExpr.concrete_exprp) &&
    (this match { case _: Binder | _: RGFma | _: Varprogexpr => Vl.fromlist(vl).concrete_vlp case _ => true })
  /**
   * A concrete expression yields a constant function, so no subtree without metavariables is ever
   * traversed again when the closure runs.
   */
  def comp_apply_mvsubst: List[Mvmatch] => Expr = if (concrete_exprp) { some1 => this }
  else this match {
    case _:Op | _:POp | _:Xov => { _ => this}
    case _: Ap         =>
      // The child functions are built here, outside the closure, so they are built once and not on
      // every application.
      val subst_fs = apexprs.map(_.comp_apply_mvsubst)

      { subst =>
        val stermlist = subst_fs.map( f=> f(subst) )
        
        // Uses structural == on the lists rather than eq, so a rebuilt but equal list still
        // returns the original Ap; otherwise the head becomes the function and the tail the
        // arguments.
        if (apexprs == stermlist) this else
        Ap(stermlist.head, stermlist.tail)
      }

    case All(vl,fma)    =>
      val vl1 = vl
      val fma1 = fma
      val subst_f1 = vl1.comp_apply_mvsubst
      val subst_f2 = fma1.comp_apply_mvsubst

      { subst =>
        val svl = subst_f1(subst)
        val sfma = subst_f2(subst)

        if  (  ((vl1 eq svl) && (fma1 eq sfma) ) ) this else
        // If the substituted variable list is a plain list with no variables (vl1p with an empty
        // xvarlist1), the quantifier is dropped. For example, a list metavariable bound to no
        // variables turns All(vl, fma) into just the substituted fma.
        if (svl.vl1p && svl.xvarlist1.isEmpty) sfma else
        new All (svl,sfma) }

    case Ex(vl,fma)     =>
      val vl1 = vl
      val fma1 = fma
      val subst_f1 = vl1.comp_apply_mvsubst
      val subst_f2 = fma1.comp_apply_mvsubst

      { subst =>
        val svl = subst_f1(subst)
        val sfma = subst_f2(subst)

        if  (  ((vl1 eq svl) && (fma1 eq sfma) ) ) this else
        if (svl.vl1p && svl.xvarlist1.isEmpty) sfma else
        new Ex (svl,sfma) }
    case Lambda(vl,expr)     =>
      val vl1 = vl
      val fma = expr
      val subst_f1 = vl1.comp_apply_mvsubst
      val subst_f2 = fma.comp_apply_mvsubst

      { subst =>
        val svl = subst_f1(subst)
        val sfma = subst_f2(subst)

        if ( (vl eq svl) && (expr eq sfma) ) this else
        // Same rule as for All and Ex: a lambda over an empty plain variable list collapses to its
        // body.
        if (svl.vl1p && svl.xvarlist1.isEmpty) sfma else
        new Lambda(svl, sfma)}

    case Box(prog,fma)  =>
      val prog1 = prog
      val fma1 = fma
      val subst_f1 = prog1.comp_apply_mvsubst
      val subst_f2 = fma1.comp_apply_mvsubst

      { subst =>
        val sprog = subst_f1(subst)
        val sfma = subst_f2(subst)

        // Box, Dia and Sdia substitute into the program and the formula independently and share
        // the node when both parts are unchanged.
        if ( (prog1 eq sprog) && (fma1 eq sfma) ) this else
        Box (sprog,sfma) }

    case Dia(prog,fma)  =>
      val prog1 = prog
      val fma1 = fma
      val subst_f1 = prog1.comp_apply_mvsubst
      val subst_f2 = fma1.comp_apply_mvsubst

      { subst =>
        val sprog = subst_f1(subst)
        val sfma = subst_f2(subst)

        if ( (prog1 eq sprog) && (fma1 eq sfma) ) this else
        Dia (sprog,sfma) }

    case Sdia(prog,fma)  =>
      val prog1 = prog
      val fma1 = fma
      val subst_f1 = prog1.comp_apply_mvsubst
      val subst_f2 = fma1.comp_apply_mvsubst

      { subst =>
        val sprg = subst_f1(subst)
        val sfm = subst_f2(subst)

        if ( (prog1 eq sprg) && (fma1 eq sfm) ) this else
        Sdia (sprg,sfm) }

    // Expression, term and variable metavariables all use the same lookup. The first matching
    // exprmatch entry wins, and this is orl's alternative if the lookup yields nothing.
    case _: Exprmv | _: Termmv | _: Xmv  => { subst =>
      orl(find((mvmatch:Mvmatch) => mvmatch.exprmatchp &&
                                    mvmatch.exprmatchmv == this, subst).exprmatchexpr,
          this) }
    // Typed applications are not handled here and fail when the function is built, not when it is
    // applied.
    case _: Typedap => fail()
    case Rgbox(vl,rely,guar,inv,prog,fma ) =>
      val rel = rely
      val gua = guar
      val iv = inv
      val prg = prog
      val fm = fma
      val subst_f0 = vl.comp_apply_mvsubst
      val subst_f1 = rel.comp_apply_mvsubst
      val subst_f2 = gua.comp_apply_mvsubst
      val subst_f3 = iv.comp_apply_mvsubst
      val subst_f4 = prg.comp_apply_mvsubst
      val subst_f5 = fm.comp_apply_mvsubst

      { subst =>
        val svl  = subst_f0(subst)
        val srel = subst_f1(subst)
        val sgua = subst_f2(subst)
        val siv  = subst_f3(subst)
        val sprg = subst_f4(subst)
        val sfm  = subst_f5(subst)

        // All six parts of Rgbox (variable list, rely, guarantee, invariant, program and formula)
        // must be identical for the original node to be kept.
        if ( (vl eq svl) && (rely eq srel) && (guar eq sgua) && (prg eq sprg) && (fm eq sfm) && (iv eq siv) )
          this
        else
          Rgbox(svl, srel, sgua, siv, sprg, sfm)
      }

    case Rgdia(vl,rely,guar,inv,prog,fma ) =>
      val rel = rely
      val gua = guar
      val iv  = inv
      val prg = prog
      val fm = fma
      val subst_f0 = vl.comp_apply_mvsubst
      val subst_f1 = rel.comp_apply_mvsubst
      val subst_f2 = gua.comp_apply_mvsubst
      val subst_f3 = iv.comp_apply_mvsubst
      val subst_f4 = prg.comp_apply_mvsubst
      val subst_f5 = fm.comp_apply_mvsubst

      { subst =>
        val svl  = subst_f0(subst)
        val srel = subst_f1(subst)
        val sgua = subst_f2(subst)
        val siv  = subst_f3(subst)
        val sprg = subst_f4(subst)
        val sfm  = subst_f5(subst)

        // Same six-part identity check as for Rgbox.
        if ( (vl eq svl) && (rely eq srel) && (guar eq sgua) && (prg eq sprg) && (fm eq sfm) && (iv eq siv) )
          this
        else
          Rgdia(svl, srel, sgua, siv, sprg, sfm)
      }
    // Laststep has no parts, so the function always returns it.
    case Laststep => {subst => this}
    case Prime(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        // The substituted argument is cast to Xov, so Prime only accepts a variable as its result;
        // a metavariable bound to a non-variable fails at run time here.
        if (fma eq sfma) this else Prime(sfma.asInstanceOf[Xov]) }
    case Dprime(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        // Same variable-only cast as for Prime.
        if (fma eq sfma) this else Dprime(sfma.asInstanceOf[Xov]) }
    case Alw(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        if (fma eq sfma) this else Alw(sfma) }
    case Star(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        if (fma eq sfma) this else Star(sfma) }
    case Ev(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        if (fma eq sfma) this else Ev(sfma) }
    case Until(fma1,fma2)  =>
      val fm1 = fma1
      val fm2 = fma2
      val subst_f1 = fm1.comp_apply_mvsubst
      val subst_f2 = fm2.comp_apply_mvsubst

      { subst =>
        val sfm1 = subst_f1(subst)
        val sfm2 = subst_f2(subst)

        // The binary temporal operators Until, Unless, Sustains and Tlprefix rebuild only when at
        // least one operand changed.
        if ( (fma1 eq sfm1) && (fma2 eq sfm2) ) this else
        Until (sfm1,sfm2) }
    case Unless(fma1,fma2)  =>
      val fm1 = fma1
      val fm2 = fma2
      val subst_f1 = fm1.comp_apply_mvsubst
      val subst_f2 = fm2.comp_apply_mvsubst

      { subst =>
        val sfm1 = subst_f1(subst)
        val sfm2 = subst_f2(subst)
        if ( (fma1 eq sfm1) && (fma2 eq sfm2) ) this else
        Unless (sfm1,sfm2) }
    case Sustains(fma1,fma2)  =>
      val fm1 = fma1
      val fm2 = fma2
      val subst_f1 = fm1.comp_apply_mvsubst
      val subst_f2 = fm2.comp_apply_mvsubst

      { subst =>
        val sfm1 = subst_f1(subst)
        val sfm2 = subst_f2(subst)

        if ( (fma1 eq sfm1) && (fma2 eq sfm2) ) this else
        Sustains (sfm1,sfm2) }
    case Snx(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        if (fma eq sfma) this else Snx(sfma) }
    case Wnx(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)
        
        if (fma eq sfma) this else Wnx(sfma) }
    case Tlprefix(fma1,fma2)  =>
      val fm1 = fma1
      val fm2 = fma2
      val subst_f1 = fm1.comp_apply_mvsubst
      val subst_f2 = fm2.comp_apply_mvsubst

      { subst =>
        val sfm1 = subst_f1(subst)
        val sfm2 = subst_f2(subst)

        if ( (fma1 eq sfm1) && (fma2 eq sfm2) ) this else
        Tlprefix (sfm1,sfm2) }
    case Pall(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        if (fma eq sfma) this else Pall(sfma) }
    case Pex(fma)  =>
      val fma1 = fma
      val subst_f = fma1.comp_apply_mvsubst

      {subst =>
        val sfma = subst_f(subst)

        if (fma eq sfma) this else Pex(sfma) }
    // Numeric and string literals contain no metavariables and are returned as they are.
    case _: Numint | _: Numstring => {subst => this}
    case Numexpr(numexpr)       =>
      val numexp1 = numexpr
      val subst_f = numexp1.comp_apply_mvsubst

      {subst =>
        val sxpr = subst_f(subst)

        // Numexpr wraps an inner expression and is rebuilt only when substitution changed it.
        if (numexpr eq sxpr) this
        else Numexpr(sxpr)}
    case Progexpr(prog)           => 
      val prog1 = prog
      val subst_f = prog1.comp_apply_mvsubst

      {subst =>
        val sprog = subst_f(subst)

        if (prog eq sprog) this
        else Progexpr(sprog)}
    case Varprogexpr(vl,prog)     => 
      val vl1 = vl
      val prog1 = prog
      val subst_f1 = vl1.comp_apply_mvsubst
      val subst_f2 = prog1.comp_apply_mvsubst

      {subst =>
        val svli = subst_f1(subst)
        val sprg = subst_f2(subst)

        // Both the variable list and the program must be identical for the original Varprogexpr to
        // be kept.
        if ((vl eq svli) &&
            (prog eq sprg)) this
        else
          Varprogexpr(svli,sprg)}
  }
}
