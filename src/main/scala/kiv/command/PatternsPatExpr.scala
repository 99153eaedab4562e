/*
 * Two recursive walks over pattern expressions, used when a Specific entry is mvtised.
 * patspec_vars threads a pair of accumulators (term variables, and variables that may only be
 * replaced by variables) left to right through the subexpressions. Because of this order, binders
 * met earlier decide how later occurrences are classified. mvtise_patspec then rebuilds the
 * expression through the mk* constructors and replaces each variable found in vars by the element
 * of mvs at the same index. mvtise_patspec_term does the same but descends only through
 * applications. Unhandled node kinds end in print_error_anyfail.
 */
package kiv.command

import kiv.expr._
import kiv.mvmatch._
import kiv.mvmatch.patconstrs._
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.primitive._

trait PatternsPatExpr { self : PatExpr =>
  /* returns the variables of a pattern formula, split into term variables (first class) and
     variables that can only be instantiated by variables (second class, i.e. bound or
     flexible variables). */
  def patspec_vars(term_mvs:List[Xov], var_mvs:List[Xov]):(List[Xov],List[Xov]) = { 
    val ergebnis : (List[Xov],List[Xov]) = (self: @unchecked) match {
      case PatAll(vl,fma) =>
        // Only the explicit lists of PatVl1 and PatVl3 are read; the middle part of PatVl3 and any
        // other form contribute no variables, and non-Xov entries are dropped by the collect
        // below.
        val vars0 = vl match
          { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli ::: vlii; case _ => Nil}
        val vars = vars0.collect{case x: Xov => x} 
        // The bound variables leave the term list, even if an earlier subformula put them there,
        // and join the var list before the body is scanned.
        val new_term = detdifference(term_mvs, vars)
        val new_vars = detunion(var_mvs, vars)
	    fma.patspec_vars(new_term, new_vars)
      case PatEx(vl, fma) => 
        val vars0 = vl match  
          { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli ::: vlii; case _ => Nil }
        val vars = vars0.collect{case x: Xov => x}
        val new_term = detdifference(term_mvs, vars)
        val new_vars = detunion(var_mvs, vars)
        fma.patspec_vars(new_term, new_vars)
      case PatLambda(vl, lambdaexpr) => 
        val vars0 = vl match 
          { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli ::: vlii; case _ => Nil }
        val vars = vars0.collect{case x: Xov => x}
        val new_term = detdifference(term_mvs, vars)
        val new_vars = detunion(var_mvs, vars)
        lambdaexpr.patspec_vars(new_term, new_vars)
      case PatAp(fct,terml) => 
        (fct :: terml).foldLeft((term_mvs, var_mvs))((term_var_mvs, x) => x.patspec_vars(term_var_mvs._1, term_var_mvs._2))
      case v:Xov => 
        // flexible variables and variables already in var_mvs are second class
        if(v.flexiblep) (term_mvs, adjoin(v, var_mvs))
        else if(var_mvs contains v) (term_mvs, var_mvs)
        else (adjoin(v, term_mvs), var_mvs) 
      // Operators, numerals, prime wrappers and Xmv, Termmv, Exprmv and Laststep leaves return the
      // pair unchanged, without looking inside PatPrime or PatDprime.
      case _ : Op | _ : POp | _ : Xmv  | _ : Numint | _ : Numstring | _ : PatPrime | _ : PatDprime => (term_mvs, var_mvs)
      case _ : Termmv | _ : Exprmv | Laststep => (term_mvs, var_mvs)
      // For modal formulas the program is scanned before the formula, so variables the program
      // puts in the var list are already there when the formula is scanned.
      case PatBox(prog, fma) =>
        val res1 = prog.patspec_vars(term_mvs, var_mvs)
	    fma.patspec_vars(res1._1, res1._2)
      case PatDia(prog, fma) =>
        val res1 = prog.patspec_vars(term_mvs, var_mvs)
        fma.patspec_vars(res1._1, res1._2)
      case PatSdia(prog, fma) =>
        val res1 = prog.patspec_vars(term_mvs, var_mvs)
        fma.patspec_vars(res1._1, res1._2)
      case PatProgexpr(prog) => 
        prog.patspec_vars(term_mvs, var_mvs)
      // Variables listed in a PatVarprogexpr count as bound throughout its program.
      case PatVarprogexpr(vl, prog) =>
        val vars0 = vl match 
          { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli ::: vlii; case _ => Nil}
        val vars = vars0.collect{case x: Xov => x}
        val new_term = detdifference(term_mvs, vars)
        val new_vars = detunion(var_mvs, vars)
        prog.patspec_vars(new_term, new_vars)
      /* parallel compositional Hoare logic: rgbox and rgdia*/
      case PatRgbox(vl, rely, guar, inv, prog, fma) =>
        // Binders are processed first, then rely, guarantee, invariant, program and formula in
        // that order, each step receiving the previous result.
        val vars0 = vl match 
          { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli ::: vlii; case _ => Nil }
        val vars = vars0.collect{case x: Xov => x}
        val new_term = detdifference(term_mvs, vars)
        val new_vars = detunion(var_mvs, vars)
        val res1 = rely.patspec_vars(new_term, new_vars)
        val res2 = guar.patspec_vars(res1._1, res1._2)
        val res3 = inv.patspec_vars(res2._1, res2._2)
        val res4 = prog.patspec_vars(res3._1, res3._2)
        fma.patspec_vars(res4._1, res4._2) 
      case PatRgdia(vl, rely, guar, inv, prog, fma) =>
        val vars0 = vl match 
          { case PatVl1(vli) => vli; case PatVl3(vli,_,vlii) => vli ::: vlii; case _ => Nil}
        val vars = vars0.collect{case x: Xov => x}
        val new_term = detdifference(term_mvs, vars)
        val new_vars = detunion(var_mvs, vars)
        val res1 = rely.patspec_vars(new_term, new_vars)
        val res2 = guar.patspec_vars(res1._1, res1._2)
        val res3 = inv.patspec_vars(res2._1, res2._2)
        val res4 = prog.patspec_vars(res3._1, res3._2)
        fma.patspec_vars(res4._1, res4._2) 
      /* temporal formulas */
      case PatAlw(fma) => fma.patspec_vars(term_mvs, var_mvs)
      case PatEv(fma) => fma.patspec_vars(term_mvs, var_mvs)
      case PatSnx(fma) => fma.patspec_vars(term_mvs, var_mvs)
      case PatWnx(fma) => fma.patspec_vars(term_mvs, var_mvs)
      case PatPall(fma) => fma.patspec_vars(term_mvs, var_mvs)
      case PatPex(fma) => fma.patspec_vars(term_mvs, var_mvs)
      // Binary temporal operators scan the left formula, then the right one with the updated
      // lists.
      case PatUntil(fma1, fma2) =>
        val res1 = fma1.patspec_vars(term_mvs, var_mvs)
	    fma2.patspec_vars(res1._1,res1._2)
      case PatUnless(fma1, fma2) =>
        val res1 = fma1.patspec_vars(term_mvs, var_mvs)
        fma2.patspec_vars(res1._1, res1._2)
      case PatSustains(fma1, fma2) =>
        val res1 = fma1.patspec_vars(term_mvs, var_mvs)
        fma2.patspec_vars(res1._1, res1._2)
      case PatTlprefix(fma1, fma2) =>
        val res1 = fma1.patspec_vars(term_mvs, var_mvs)
        fma2.patspec_vars(res1._1, res1._2)      
      case p =>
        print_error_anyfail(lformat("Unknown expression ~A in get-modspec-to-mvtise-expr", p))
    }
    ergebnis
  }

  /**
   * Rebuilds bottom-up with the mk* constructors. A variable at index i of vars becomes mvs(i), so
   * mvs must be at least as long as vars. Example: vars List(x, y) and mvs List(m1, m2) turn f(y,
   * z) into f(m2, z).
   */
  def mvtise_patspec(vars:List[Xov], mvs:List[PatExpr]):PatExpr = 
  (self: @unchecked) match {
    case v:Xov => 
      // indexOf yields -1 for an absent variable, so pos is 0 exactly when v is not to be
      // replaced; if vars holds a duplicate, its first occurrence decides.
      val pos = vars.indexOf(v) + 1
      if(pos==0) v else mvs(pos-1) //the variable is replaced by the mv at its position in vars
    case PatAp(fct,terml) => 
      mkpatap(fct.mvtise_patspec(vars,mvs), terml.map((x:PatExpr) => x.mvtise_patspec(vars,mvs)))
    /* jump out asap in the following cases */
    case _:Op | _:Numint | _:Numstring | _:PatNumexpr
       | _:Xmv | _:Termmv | _:Exprmv | Laststep => self
    // The binder's variable list goes through its own mvtise_patspec, as does the body, so a bound
    // variable named in vars is replaced in both.
    case PatAll(v, phi) =>
      mkpatall(v.mvtise_patspec(vars,mvs), phi.mvtise_patspec(vars,mvs)) 
    case PatEx(v, phi) =>
      mkpatex(v.mvtise_patspec(vars,mvs), phi.mvtise_patspec(vars,mvs))
    // Prime wrappers are rebuilt with their body mvtised.
    case PatPrime(phi) =>
      mkpatprime(phi.mvtise_patspec(vars,mvs))
    case PatDprime(phi) =>
      mkpatdprime(phi.mvtise_patspec(vars,mvs))
    case PatAlw(phi) =>
      mkpatalw(phi.mvtise_patspec(vars,mvs))
    case PatEv(phi) =>
      mkpatev(phi.mvtise_patspec(vars,mvs))
    case PatPall(phi) =>
      mkpatpall(phi.mvtise_patspec(vars,mvs))
    case PatPex(phi) =>
      mkpatpex(phi.mvtise_patspec(vars,mvs))
    case PatSnx(phi) =>
      mkpatsnx(phi.mvtise_patspec(vars,mvs))
    case PatWnx(phi) =>
      mkpatwnx(phi.mvtise_patspec(vars,mvs))
    case PatUntil(phi1, phi2) =>
      mkpatuntil(phi1.mvtise_patspec(vars,mvs),phi2.mvtise_patspec(vars,mvs))
    case PatTlprefix(phi1, phi2) =>
      mkpattlprefix(phi1.mvtise_patspec(vars,mvs),phi2.mvtise_patspec(vars,mvs))
    case PatUnless(phi1, phi2) =>
      mkpatunless(phi1.mvtise_patspec(vars,mvs),phi2.mvtise_patspec(vars,mvs))
    case PatSustains(phi1, phi2) =>
      mkpatsustains(phi1.mvtise_patspec(vars,mvs),phi2.mvtise_patspec(vars,mvs))
    // Modal operators mvtise program and formula separately with the same vars and mvs.
    case PatDia(p,phi) => 
      mkpatdia(p.mvtise_patspec(vars,mvs),phi.mvtise_patspec(vars,mvs))
    case PatBox(p,phi) => 
      mkpatbox(p.mvtise_patspec(vars,mvs),phi.mvtise_patspec(vars,mvs))
    case PatSdia(p,phi) => 
      mkpatsdia(p.mvtise_patspec(vars,mvs),phi.mvtise_patspec(vars,mvs))
    // All six parts, the variable list included, are mvtised with the same lists.
    case PatRgbox(v,rel,gua,inv,p,phi) => 
      mkpatrgbox(v.mvtise_patspec(vars,mvs), rel.mvtise_patspec(vars,mvs), gua.mvtise_patspec(vars,mvs),
        inv.mvtise_patspec(vars,mvs),p.mvtise_patspec(vars,mvs),phi.mvtise_patspec(vars,mvs))
    case PatRgdia(v,rel,gua,inv,p,phi) => 
      mkpatrgdia(v.mvtise_patspec(vars,mvs), rel.mvtise_patspec(vars,mvs), gua.mvtise_patspec(vars,mvs),
        inv.mvtise_patspec(vars,mvs),p.mvtise_patspec(vars,mvs),phi.mvtise_patspec(vars,mvs))
    case PatProgexpr(p) =>
      mkpatprogexpr(p.mvtise_patspec(vars,mvs))
    case PatVarprogexpr(v,p) =>
      mkpatvarprogexpr(v.mvtise_patspec(vars,mvs), p.mvtise_patspec(vars,mvs))
    case PatLambda(v, t) =>
      mkpatlambda(v.mvtise_patspec(vars,mvs), t.mvtise_patspec(vars,mvs))
    case p =>
      print_error_anyfail(lformat("Unknown program ~A in mvtise-modspec-expr", p))
  }

  /* same for terms: only variables in applications are replaced */
  def mvtise_patspec_term(vars:List[Xov], mvs:List[PatExpr]):PatExpr = (self: @unchecked) match {
    // Same lookup as in mvtise_patspec: variables missing from vars stay as they are.
    case v:Xov => 
      val pos = vars.indexOf(v) + 1
      if(pos==0) v else mvs(pos-1) //the variable is replaced by the mv at its position in vars
    case _:Op => self
    case PatAp(fct,terml) => mkpatap(fct.mvtise_patspec_term(vars,mvs), terml.map((x:PatExpr) => x.mvtise_patspec_term(vars,mvs)))
    // Anything other than a variable, an operator or an application is returned as is, so
    // variables under binders inside a term are left unchanged.
    case _ => self
  }
}
