/*
 * Compiles an expression pattern into a closure from a substitution to an Expr. This method walks
 * the pattern tree once, eagerly compiling every sub-pattern, and returns a function that rebuilds
 * the same constructor around the instantiated parts. Metavariable leaves look up their exprmatch
 * entry in the substitution. Constants such as operators, object variables, numbers and Laststep
 * are returned unchanged. Program and variable-list parts are handed to their own
 * comp_apply_patmatch, so instantiation runs through the expression, program and list compilers in
 * turn.
 */
package kiv.mvmatch

import kiv.basic._
import kiv.expr.{Xov, Op, POp, Ap, All, Ex, Box, Dia, Dprime, Alw, Ev, Pall, Pex, Prime, Sdia, Sustains, Until, Unless}
import kiv.expr.{Snx, Wnx, Star, Tlprefix, Vl, Expr, Lambda, Exprmv, Termmv, Xmv, Rgbox, Rgdia, Laststep, Numint, Numstring}
import kiv.expr.{Progexpr, Varprogexpr, Numexpr}
import kiv.expr.exprconstrs._
import kiv.util.primitive._

trait CompApplyPatMatchPatExpr { self: PatExpr =>

    // apply_patmatch for variables: yields the Xov itself or the expression bound to the Xmv
    def comp_apply_patmatch_var : List[PatMatch] => Expr = this match {
      // An object variable is already concrete, so the closure ignores the substitution and
      // returns it.
      case p:Xov => (subst:List[PatMatch]) => p
      // The entry is found by its exprmatch flag and by equality with this metavariable, and its
      // bound expression is returned as is.
      case x:Xmv =>  { (subst:List[PatMatch]) => find((pm:PatMatch) => pm.exprmatchp && pm.exprmatchmv == x,subst).exprmatchexpr }
      // Any other pattern kind raises Brancherror as soon as this method is called, before any
      // substitution is supplied.
      case _ => throw Brancherror
    }


    // apply_patmatch for all other expression patterns
    def comp_apply_patmatch : List[PatMatch] => Expr = this match {
      // Operators, object variables and (further down) numeric and string literals contain no
      // metavariables, so their closures return the pattern itself.
      case p:Op => (subst:List[PatMatch]) => p
      case p:POp => (subst:List[PatMatch]) => p
      case x:Xov => (subst:List[PatMatch]) => x
      case PatAp(fct, termlist) =>
        // Function and arguments are compiled as one list so a single map serves both; for f(a,b)
        // this gives closures for [f,a,b], and t rebuilds Ap(f', [a', b']) from head and tail.
        val subst_fs = (fct :: termlist) map (_.comp_apply_patmatch)
        def t(subst:List[PatMatch]) : Expr = 
          { val stermlist = subst_fs map (_(subst))
            Ap(stermlist.head, stermlist.tail) }
        t
      case PatAll(vl, fma) =>
        val subst_f1 = vl.comp_apply_patmatch
        val subst_f2 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr =
          { val svl = subst_f1(subst)
            val sfma = subst_f2(subst)
  	    // If the variable list instantiates to no variables, the quantifier is dropped: All over
  	    // an empty list bound to the variables yields just the instantiated body.
  	    if (svl.isEmpty) sfma else All(svl, sfma) }
        t
      case PatEx(vl, fma) =>
        val subst_f1 = vl.comp_apply_patmatch
        val subst_f2 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr =
          { val svl = subst_f1(subst)
            val sfma = subst_f2(subst)
            // Same collapse as for All: an empty instantiated variable list returns only the body.
            if (svl.isEmpty) sfma else Ex(svl, sfma) }
        t
      case PatLambda(vl, lbd) =>
        val subst_f1 = vl.comp_apply_patmatch
        val subst_f2 = lbd.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr =
          { val svl = subst_f1(subst)
            val sfma = subst_f2(subst)
            // Same collapse for Lambda: with no variables left, the instantiated body is returned
            // by itself.
            if (svl.isEmpty) sfma else Lambda(svl, sfma) }
        t
      case PatBox(prog, fma) =>
        val subst_f1 = prog.comp_apply_patmatch
        val subst_f2 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Box(subst_f1(subst), subst_f2(subst))
        t
      case PatDia(prog, fma) =>
        val subst_f1 = prog.comp_apply_patmatch
        val subst_f2 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Dia(subst_f1(subst), subst_f2(subst))
        t
      case PatSdia(prog, fma) =>
        val subst_f1 = prog.comp_apply_patmatch
        val subst_f2 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Sdia(subst_f1(subst), subst_f2(subst))
        t
      // Exprmv, Termmv and Xmv are handled identically: each looks up the exprmatch entry whose
      // metavariable equals this pattern.
      case x:Exprmv => { subst:List[PatMatch] =>  find((pm:PatMatch) => pm.exprmatchp && pm.exprmatchmv == x,subst).exprmatchexpr }
      case x:Termmv => { subst:List[PatMatch] =>  find((pm:PatMatch) => pm.exprmatchp && pm.exprmatchmv == x,subst).exprmatchexpr }
      case x:Xmv =>    { subst:List[PatMatch] =>  find((pm:PatMatch) => pm.exprmatchp && pm.exprmatchmv == x,subst).exprmatchexpr }
      // All six parts of the rely-guarantee box are compiled once here; t instantiates them in
      // declaration order and passes them positionally to Rgbox.
      case PatRgbox(vl, rely, guar,inv, prog, fma) =>
        val subst_f0 = vl.comp_apply_patmatch
        val subst_f1 = rely.comp_apply_patmatch
        val subst_f2 = guar.comp_apply_patmatch
        val subst_f3 = inv.comp_apply_patmatch
        val subst_f4 = prog.comp_apply_patmatch
        val subst_f5 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr =
          { val svl   = subst_f0(subst)
            val srel  = subst_f1(subst)
            val sgua  = subst_f2(subst)
            val siv   = subst_f3(subst)
            val sprg  = subst_f4(subst)
            val sfm   = subst_f5(subst)
            Rgbox(svl,srel,sgua,siv,sprg,sfm) }
        t
      // Same six-part scheme as Rgbox, rebuilt with Rgdia.
      case PatRgdia(vl, rely, guar,inv, prog, fma) =>
        val subst_f0 = vl.comp_apply_patmatch
        val subst_f1 = rely.comp_apply_patmatch
        val subst_f2 = guar.comp_apply_patmatch
        val subst_f3 = inv.comp_apply_patmatch
        val subst_f4 = prog.comp_apply_patmatch
        val subst_f5 = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr =
          { val svl   = subst_f0(subst)
            val srel  = subst_f1(subst)
            val sgua  = subst_f2(subst)
            val siv   = subst_f3(subst)
            val sprg  = subst_f4(subst)
            val sfm   = subst_f5(subst)
            Rgdia(svl,srel,sgua,siv,sprg,sfm) }
        t
      // Laststep has no parts, so the closure returns the same object for every substitution.
      case Laststep => (subst:List[PatMatch]) => Laststep
      case PatPrime(fma) =>
        val subst_f = fma.comp_apply_patmatch
        // The operand must instantiate to an Xov; any other expression makes the cast throw
        // ClassCastException when t runs, not when the pattern is compiled.
        def t(subst:List[PatMatch]) : Expr = Prime(subst_f(subst).asInstanceOf[Xov])
        t
      case PatDprime(fma) =>
        val subst_f = fma.comp_apply_patmatch
        // Same Xov requirement as for Prime.
        def t(subst:List[PatMatch]) : Expr = Dprime(subst_f(subst).asInstanceOf[Xov])
        t
      case PatAlw(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Alw(subst_f(subst))
        t
      case PatStar(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Star(subst_f(subst))
        t
      case PatEv(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Ev(subst_f(subst))
        t
      case PatUntil(fma1, fma2) =>
        val subst_f1 = fma1.comp_apply_patmatch
        val subst_f2 = fma2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Until(subst_f1(subst),subst_f2(subst))
        t
      case PatUnless(fma1, fma2) =>
        val subst_f1 = fma1.comp_apply_patmatch
        val subst_f2 = fma2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Unless(subst_f1(subst),subst_f2(subst))
        t
      case PatSustains(fma1, fma2) =>
        val subst_f1 = fma1.comp_apply_patmatch
        val subst_f2 = fma2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Sustains(subst_f1(subst),subst_f2(subst))
        t
      case PatSnx(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Snx(subst_f(subst))
        t
      case PatWnx(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Wnx(subst_f(subst))
        t
      case PatTlprefix(fma1,fma2) =>
        val subst_f1 = fma1.comp_apply_patmatch
        val subst_f2 = fma2.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Tlprefix(subst_f1(subst),subst_f2(subst))
        t
      case PatPall(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Pall(subst_f(subst))
        t
      case PatPex(fma) =>
        val subst_f = fma.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Pex(subst_f(subst))
        t
      case p:Numint => (subst:List[PatMatch]) => p
      case p:Numstring => (subst:List[PatMatch]) => p
      // The embedded number pattern is instantiated by its own compiled closure and wrapped in
      // Numexpr again.
      case PatNumexpr(num) =>
        val subst_f = num.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Numexpr(subst_f(subst))
        t
      case PatProgexpr(prog) =>
        val subst_f = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Progexpr(subst_f(subst))
        t
      // Variable list and program are instantiated separately and combined; unlike All and Ex, an
      // empty variable list is kept here.
      case PatVarprogexpr(vl, prog) =>
        val subst_f1 = vl.comp_apply_patmatch
        val subst_f2 = prog.comp_apply_patmatch
        def t(subst:List[PatMatch]) : Expr = Varprogexpr(subst_f1(subst), subst_f2(subst))
        t
    }

}
