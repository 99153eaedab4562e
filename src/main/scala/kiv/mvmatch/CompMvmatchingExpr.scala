/*
 * Compiles an expression pattern once into a closure that later tests concrete expressions and
 * threads a list of Mvmatch bindings through the test. For composite patterns, each child is
 * compiled up front. At match time the candidate's node kind is checked, then the matcher is
 * passed through the children's closures in a fixed order. Operators, variables and numerals must
 * equal the candidate. Metavariables add a binding via mv.add_exprmatch_to_matcher after type and
 * flexibility checks, and any mismatch ends in fail.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.basic.Brancherror
import kiv.util.basicfuns._
import compmvmatching._

/** Compiles an expression pattern into a function that matches it against a concrete expression, extending the given matcher. */
trait CompMvmatchingExpr { this: Expr =>

   /**
    * Restricted to variable patterns: an Xov or Xmv yields a closure, and any other pattern throws
    * Brancherror while compiling, before any candidate is seen.
    */
   def comp_matchmv_var: (Expr, List[Mvmatch]) => List[Mvmatch] =
    this match {
      case _: Xov =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // A concrete variable binds nothing, so on equality the incoming matcher is returned as
          // is.
          if (this == cobj) matcher else fail
      case _: Xmv => {
        // The flags and type are read once here so each call of the returned closure reuses them.
        val flexp = matches_flexiblep; val rigidp = matches_rigidp; val ty = typ
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // A candidate variable is accepted if the pattern allows its kind: flexible needs flexp,
          // rigid needs rigidp. A candidate metavariable may not be looser than the pattern: if it
          // matches flexible the pattern must too, and likewise for rigid. Types must be equal in
          // both cases. Example: with flexp true and rigidp false, a flexible Xov is bound but a
          // rigid one fails.
          if (((cobj.xovp && ((if (cobj.flexiblep) flexp else rigidp)) || cobj.xmvp && (if (cobj.matches_flexiblep) flexp else true) && (if (cobj.matches_rigidp) rigidp else true)) &&
            cobj.typ == ty))
            mv.add_exprmatch_to_matcher(matcher, this, cobj)
          else fail
      }
      case _ => throw Brancherror
    }

  def comp_matchmv: (Expr, List[Mvmatch]) => List[Mvmatch] =
    this match {
      case _: Op =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (this == cobj) matcher else fail
      case _: POp =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (this == cobj) matcher else fail
      case _: Xov =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (this == cobj) matcher else fail
      case Ap(_, _) => {
        // Every child in apexprs is compiled once here. At match time reduce_matchfs_list receives
        // these closures together with the candidate's apexprs.
        val cmatchmv_fs = apexprs.map(_.comp_matchmv)
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.app)
            reduce_matchfs_list(cmatchmv_fs, cobj.apexprs, matcher)
          else fail
      }
      case All(vl, fma) => {
        val f1 = vl.comp_matchmv
        val f2 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // The bound variable list is matched before the body, so bindings made for vl are
          // already in the matcher when fma is checked and must agree with it.
          if (cobj.allp) f2(cobj.fma, f1(cobj.vl, matcher))
          else fail
      }
      case Ex(vl, fma) => {
        val f1 = vl.comp_matchmv
        val f2 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.exp) f2(cobj.fma, f1(cobj.vl, matcher))
          else fail
      }
      case Lambda(vl, lambdaexpr) => {
        val f1 = vl.comp_matchmv
        val f2 = lambdaexpr.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.lambdap) f2(cobj.lambdaexpr, f1(cobj.vl, matcher))
          else fail
      }
      case Box(prog, fma) => {
        val f1 = prog.comp_matchmv; val f2 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.boxp) f2(cobj.fma, f1(cobj.prog, matcher))
          else fail
      }
      case Dia(prog, fma) => {
        val f1 = prog.comp_matchmv
        val f2 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.diap) f2(cobj.fma, f1(cobj.prog, matcher))
          else fail
      }
      case Sdia(prog, fma) => {
        val f1 = prog.comp_matchmv
        val f2 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.sdiap) f2(cobj.fma, f1(cobj.prog, matcher))
          else fail
      }

      // Exprmv checks only that the candidate's type equals s, not its node kind, so any
      // expression of that type can be bound.
      case Exprmv(s, _) =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (s == cobj.typ) mv.add_exprmatch_to_matcher(matcher, this, cobj)
          else fail
      case _: Termmv => {
        val flexp = matches_flexiblep; val rigidp = matches_rigidp; val ty = typ
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // A Termmv accepts only terms of exactly its own type, and everything below assumes both
          // hold.
          if (!cobj.termp || ty != cobj.typ) fail
          else {
            if (flexp) {
              // A pattern that is both flexible and rigid takes any such term. A flexible-only
              // pattern takes a dynamic variable or a metavariable that matches flexible but not
              // rigid.
              if (rigidp || cobj.dynxovp || (cobj.xmvp && (cobj.matches_flexiblep && (!cobj.matches_rigidp))))
                mv.add_exprmatch_to_matcher(matcher, this, cobj)
              else fail
            } else if (cobj.rigidplfmap)
              mv.add_exprmatch_to_matcher(matcher, this, cobj)
            else fail
          }
      }
      case _: Xmv => {
        val flexp = matches_flexiblep; val rigidp = matches_rigidp; val ty = typ
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if ((cobj.xovp && ((if (cobj.flexiblep) flexp else rigidp)) || cobj.xmvp && (if (cobj.matches_flexiblep) flexp else true) && (if (cobj.matches_rigidp) rigidp else true)) &&
            cobj.typ == ty)
            mv.add_exprmatch_to_matcher(matcher, this, cobj)
          else fail
      }
      case _: Typedap => {
        // Typedap patterns cannot be compiled; this throws as soon as compilation reaches one.
        throw mktypeerror(List("compile-matcher-typedap undefined"))
      }
      case Rgbox(vl, rely, guar, inv, prog, fma) => {
        val f1 = vl.comp_matchmv
        val f2 = rely.comp_matchmv
        val f3 = guar.comp_matchmv
        val f4 = inv.comp_matchmv
        val f5 = prog.comp_matchmv
        val f6 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // The nesting runs the innermost call first, so parts are matched in the order vl, rely,
          // guar, inv, prog, fma, and each sees the bindings of those before it.
          if (cobj.rgboxp) f6(cobj.fma, f5(cobj.prog, f4(cobj.inv, f3(cobj.guar, f2(cobj.rely, f1(cobj.vl, matcher))))))
          else fail
      }
      case Rgdia(vl, rely, guar, inv, prog, fma) => {
        val f1 = vl.comp_matchmv
        val f2 = rely.comp_matchmv
        val f3 = guar.comp_matchmv
        val f4 = inv.comp_matchmv
        val f5 = prog.comp_matchmv
        val f6 = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.rgdiap) f6(cobj.fma, f5(cobj.prog, f4(cobj.inv, f3(cobj.guar, f2(cobj.rely, f1(cobj.vl, matcher))))))
          else fail
      }
      case Laststep =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // Laststep has no children, so any candidate that is a laststep matches without adding
          // bindings.
          if (cobj.laststepp) matcher else fail
      case Prime(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // Unary temporal patterns all follow this shape: check the constructor with its
          // predicate, then match the single subformula.
          if (cobj.primep) f(cobj.fma, matcher) else fail
      }
      case Dprime(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.dprimep) f(cobj.fma, matcher) else fail
      }
      case Alw(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.alwp) f(cobj.fma, matcher) else fail
      }
      case Star(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.starp) f(cobj.fma, matcher) else fail
      }
      case Ev(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.evp) f(cobj.fma, matcher) else fail
      }
      case Until(fma1, fma2) => {
        val f1 = fma1.comp_matchmv
        val f2 = fma2.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // For binary temporal operators fma1 is matched first, so its bindings constrain fma2.
          if (cobj.untilp) f2(cobj.fma2, f1(cobj.fma1, matcher)) else fail
      }
      case Unless(fma1, fma2) => {
        val f1 = fma1.comp_matchmv
        val f2 = fma2.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.unlessp) f2(cobj.fma2, f1(cobj.fma1, matcher)) else fail
      }
      case Sustains(fma1, fma2) => {
        val f1 = fma1.comp_matchmv
        val f2 = fma2.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.sustainsp) f2(cobj.fma2, f1(cobj.fma1, matcher)) else fail
      }
      case Snx(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.snxp) f(cobj.fma, matcher) else fail
      }
      case Wnx(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.wnxp) f(cobj.fma, matcher) else fail
      }
      case Tlprefix(fma1, fma2) => {
        val f1 = fma1.comp_matchmv
        val f2 = fma2.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.tlprefixp) f2(cobj.fma2, f1(cobj.fma1, matcher)) else fail
      }
      case Pall(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.pallp) f(cobj.fma, matcher) else fail
      }
      case Pex(fma) => {
        val f = fma.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (cobj.pexp) f(cobj.fma, matcher) else fail
      }
      case Numint(n, _) =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // Numerals are compared as whole values, so the number and the second field must both
          // agree.
          if (this == cobj) matcher else fail
      case Numstring(n, _) =>
        (cobj: Expr, matcher: List[Mvmatch]) =>
          if (this == cobj) matcher else fail
      case Numexpr(n) => {
        val f = n.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // The candidate must itself be a Numexpr, and its inner numexpr is then matched against
          // the compiled n.
          if (cobj.numexprp) f(cobj.numexpr, matcher) else fail
      }
      case Progexpr(p) => {
        val f = p.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // The inner program is matched via cobj.prog, so the candidate must pass progexprp
          // first.
          if (cobj.progexprp) f(cobj.prog, matcher) else fail
      }
      case Varprogexpr(vl,prog) => {
        val f1 = vl.comp_matchmv
        val f2 = prog.comp_matchmv
        (cobj: Expr, matcher: List[Mvmatch]) =>
          // The variable list is matched before the program, so the program sees the list's
          // bindings.
          if (cobj.varprogexprp) f2(cobj.prog, f1(cobj.vl, matcher))
          else fail
      }
    }
}
