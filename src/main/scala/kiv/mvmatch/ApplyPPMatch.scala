/*
 * Applies a list of PPMatch bindings to patterns of expressions, programs, assignments,
 * declarations, variable and formula lists, sequents and proof trees, replacing each metavariable
 * by its instance. Each apply_ppmatch substitutes a node's children through the trait of the
 * child's kind and returns the original node when every child comes back as the identical object,
 * so untouched subterms stay shared. A metavariable is resolved by a find over subst for a matcher
 * of the right kind whose metavariable equals the node, with the node itself given to orl as
 * fallback. List shapes of the form l1 ++ mv ++ l2 go through
 * applyppmatch.apply_ppmatch_complexlist, which splices the instance of mv between the substituted
 * outer lists. Positions that must stay variables use apply_ppmatch_var instead of apply_ppmatch.
 */
package kiv.mvmatch

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.util.basicfuns._
import kiv.util.primitive._

/**
 * Mixed into PatExpr through the self type, so self is always the expression pattern being
 * substituted.
 */
trait ApplyPPMatchPatExpr {
  self: PatExpr =>
  /**
   * Substitution for positions that must hold a variable, such as assignment targets and entries
   * of variable lists. An Xov comes back unchanged and an Xmv is looked up among the expression
   * matchers. Every other node, including an Exprmv or Termmv, raises Brancherror.
   */
  def apply_ppmatch_var(subst: List[PPMatch]): PatExpr = self match {
    case _: Xov => self
    // The matcher must pass ppexprmatchp and name this very metavariable by ==. Its
    // ppexprmatchexpr is the candidate instance, and self is handed to orl as the fallback.
    case _: Xmv => orl(find((ppmatch: PPMatch) => ppmatch.ppexprmatchp && ppmatch.ppexprmatchmv == self, subst).ppexprmatchexpr, self)
    case _ => throw new Brancherror
  }

  /**
   * Rebuilds an expression pattern bottom-up with its metavariables replaced. Every composite case
   * substitutes all of its children. It returns self when each result is the same object by eq, so
   * a caller can tell "nothing changed" by reference. Constants, operators and object variables
   * are leaves and return immediately.
   */
  def apply_ppmatch(subst: List[PPMatch]): PatExpr = self match {
    case _: Op => self
    case _: POp => self
    case _: Xov => self

    // The function and its arguments are substituted as one list, so one eq test covers them all.
    // For f(x, M) with M bound to t, the list f :: x :: M becomes f :: x :: t, and PatAp(f, [x,
    // t]) is built from its head and tail.
    case PatAp(fct, termlist) =>
      val apexprs = fct::termlist
      val stermlist = smapcar((x:PatExpr)=>x.apply_ppmatch(subst), apexprs)
      // This holds only when smapcar hands back the very same list object, so any replaced element
      // forces a rebuild.
      if (apexprs.eq(stermlist)) self
      else PatAp(stermlist.head, stermlist.tail)

    //binding operators
    case PatAll(vl, fma) =>
                     // Both the variable list and the body are substituted before anything is
                     // decided. The variable list goes through the PatVl trait, so a Vlmv there
                     // can expand into a concrete list.
                     val svl = vl.apply_ppmatch(subst)
                     val sfma = fma.apply_ppmatch(subst)
                     // The unchanged check comes first, so a binder whose list was already empty
                     // is kept. A binder is dropped only when its changed list is a plain PatVl1
                     // with no variables. For example, all V. phi with V bound to the empty list
                     // yields just the substituted phi.
                     if (vl.eq(svl) && fma.eq(sfma)) self
                     else if (svl.patvl1p && svl.patvarlist1.isEmpty) sfma
                     else PatAll(svl,sfma)
    // Same rule as PatAll: an existential whose substituted variable list is an empty PatVl1
    // collapses to its body.
    case PatEx(vl, fma) => val svl = vl.apply_ppmatch(subst)
                     val sfma = fma.apply_ppmatch(subst)
                     if (vl.eq(svl) && fma.eq(sfma)) self
                     else if (svl.patvl1p && svl.patvarlist1.isEmpty) sfma
                     else PatEx(svl,sfma)
    // Same rule again: a lambda whose variable list becomes empty is replaced by its substituted
    // body expression.
    case PatLambda(vl,lambdaexpr) => val svl = vl.apply_ppmatch(subst)
                               val sfma = lambdaexpr.apply_ppmatch(subst)
                               if (vl.eq(svl) && lambdaexpr.eq(sfma)) self
                               else if (svl.patvl1p && svl.patvarlist1.isEmpty) sfma
                               else PatLambda(svl,sfma)

    //box,dia,sdia
    case PatBox(prog, fma) => val sprog = prog.apply_ppmatch(subst)
                        val sfma = fma.apply_ppmatch(subst)
                        if (prog.eq(sprog) && fma.eq(sfma)) self
                        else PatBox(sprog,sfma)
    // Box, diamond and strong diamond substitute their program through the PatProg trait and their
    // formula through this trait, independently. They rebuild when either one changed.
    case PatDia(prog, fma) => val sprog = prog.apply_ppmatch(subst)
                        val sfma = fma.apply_ppmatch(subst)
                        if (prog.eq(sprog) && fma.eq(sfma)) self
                        else PatDia(sprog,sfma)
    case PatSdia(prog, fma) => val sprog = prog.apply_ppmatch(subst)
                         val sfma = fma.apply_ppmatch(subst)
                         if (prog.eq(sprog) && fma.eq(sfma)) self
                         else PatSdia(sprog,sfma)

    // Expression, term and variable metavariables are resolved in the same way against the
    // expression matchers. Only matchers passing ppexprmatchp are considered, so a program or list
    // matcher naming an equal object is ignored.
    case _: Exprmv =>  orl(find((ppmatch: PPMatch) => ppmatch.ppexprmatchp && ppmatch.ppexprmatchmv == self, subst).ppexprmatchexpr, self)
    case _: Termmv =>  orl(find((ppmatch: PPMatch) => ppmatch.ppexprmatchp && ppmatch.ppexprmatchmv == self, subst).ppexprmatchexpr, self)
    case _: Xmv =>  orl(find((ppmatch: PPMatch) => ppmatch.ppexprmatchp && ppmatch.ppexprmatchmv == self, subst).ppexprmatchexpr, self)

    // All six components are substituted. The results are passed back in the field order of the
    // case (vl, rely, guar, inv, prog, fma), so the invariant is computed last but stored fourth.
    case PatRgbox(vl, rely, guar, inv, prog, fma) =>
      val svl = vl.apply_ppmatch(subst)
      val srel = rely.apply_ppmatch(subst)
      val sgua = guar.apply_ppmatch(subst)
      val sprg = prog.apply_ppmatch(subst)
      val sfm = fma.apply_ppmatch(subst)
      val siv = inv.apply_ppmatch(subst)

      if (vl.eq(svl) && rely.eq(srel) && guar.eq(sgua) && prog.eq(sprg) && fma.eq(sfm) && inv.eq(siv) ) self
      else PatRgbox(svl, srel, sgua, siv, sprg, sfm)

    // Identical to PatRgbox but rebuilds with the PatRgdia constructor; keep the two argument
    // orders in step when editing either.
    case PatRgdia(vl, rely, guar, inv, prog, fma) =>
      val svl = vl.apply_ppmatch(subst)
      val srel = rely.apply_ppmatch(subst)
      val sgua = guar.apply_ppmatch(subst)
      val sprg = prog.apply_ppmatch(subst)
      val sfm = fma.apply_ppmatch(subst)
      val siv = inv.apply_ppmatch(subst)

      if (vl.eq(svl) && rely.eq(srel) && guar.eq(sgua) && prog.eq(sprg) && fma.eq(sfm) && inv.eq(siv) ) self
      else PatRgdia(svl, srel, sgua, siv, sprg, sfm)

    // Laststep has no children and is returned as is.
    case Laststep => self

    // Primed and double-primed formulas substitute their single operand and rebuild only when it
    // changed.
    case PatPrime(fma) => val sfma = fma.apply_ppmatch(subst)
                   if (fma.eq(sfma)) self
                   else PatPrime(sfma)
    case PatDprime(fma) => val sfma = fma.apply_ppmatch(subst)
                    if (fma.eq(sfma)) self
                    else PatDprime(sfma)

    // The unary temporal operators follow the same one-operand scheme.
    case PatAlw(fma) => val sfma = fma.apply_ppmatch(subst)
                  if (fma.eq(sfma)) self
                  else PatAlw(sfma)
    case PatStar(fma) => val sfma = fma.apply_ppmatch(subst)
                   if (fma.eq(sfma)) self
                   else PatStar(sfma)
    case PatEv(fma) => val sfma = fma.apply_ppmatch(subst)
                 if (fma.eq(sfma)) self
                 else PatEv(sfma)

    // In the binary temporal operators, both sides are always substituted, even when the first
    // already differs. A rebuild happens when either side changed.
    case PatUntil(fma1, fma2) => val sfma1 = fma1.apply_ppmatch(subst)
                           val sfma2 = fma2.apply_ppmatch(subst)
                           if (fma1.eq(sfma1) && fma2.eq(sfma2)) self
                           else PatUntil(sfma1,sfma2)

    case PatUnless(fma1, fma2) => val sfma1 = fma1.apply_ppmatch(subst)
                            val sfma2 = fma2.apply_ppmatch(subst)
                            if (fma1.eq(sfma1) && fma2.eq(sfma2)) self
                            else PatUnless(sfma1,sfma2)

    case PatSustains(fma1, fma2) => val sfma1 = fma1.apply_ppmatch(subst)
                              val sfma2 = fma2.apply_ppmatch(subst)
                              if (fma1.eq(sfma1) && fma2.eq(sfma2)) self
                              else PatSustains(sfma1,sfma2)

    case PatSnx(fma) => val sfma = fma.apply_ppmatch(subst)
                  if (fma.eq(sfma)) self
                  else PatSnx(sfma)
    case PatWnx(fma) => val sfma = fma.apply_ppmatch(subst)
                  if (fma.eq(sfma)) self
                  else PatWnx(sfma)

    // PatTlprefix uses the same two-operand scheme as until, unless and sustains.
    case PatTlprefix(fma1, fma2) => val sfma1 = fma1.apply_ppmatch(subst)
                             val sfma2 = fma2.apply_ppmatch(subst)
                             if (fma1.eq(sfma1) && fma2.eq(sfma2)) self
                             else PatTlprefix(sfma1,sfma2)

    // Unlike PatAll and PatEx, these carry no variable list, so only the body is substituted and
    // no binder can be dropped.
    case PatPall(fma) => val sfma = fma.apply_ppmatch(subst)
                  if (fma.eq(sfma)) self
                  else PatPall(sfma)
    case PatPex(fma) => val sfma = fma.apply_ppmatch(subst)
                  if (fma.eq(sfma)) self
                  else PatPex(sfma)

    // Numeric and string literals are leaves and come back unchanged.
    case _: Numint => self
    case _: Numstring => self
    // The wrapped expression goes through this trait again, so metavariables inside a numeric
    // expression are replaced too.
    case PatNumexpr(numexpr) => val sxpr = numexpr.apply_ppmatch(subst)
                         if (numexpr.eq(sxpr)) self
                         else PatNumexpr(sxpr)

    // Programs embedded in expressions are handed to the PatProg trait.
    case PatProgexpr(prog) => val sprog = prog.apply_ppmatch(subst)
                        if (prog.eq(sprog)) self
                        else PatProgexpr(sprog)
    // The variable list is substituted as well. Unlike the binders above, an empty result list is
    // kept rather than removing the node.
    case PatVarprogexpr(vl, prog) => val svli = vl.apply_ppmatch(subst)
                               val sprog = prog.apply_ppmatch(subst)
                               if (prog.eq(sprog) && vl.eq(svli)) self
                               else PatVarprogexpr(svli,sprog)
  }
}
import kiv.mvmatch.applyppmatch._

/**
 * Mixed into PatProg; self is the program pattern being substituted.
 */
trait ApplyPPMatchPatProg {
  self: PatProg =>

  /**
   * Substitutes metavariables in a program pattern with the same share-if-unchanged rule as for
   * expressions. Boolean guards and formulas go to the PatExpr trait; assignments, parameters and
   * declarations go to their own traits. Java units, Qvt units and annotations come back as they
   * are, and a kind not listed raises Brancherror.
   */
  def apply_ppmatch(subst: List[PPMatch]): PatProg = self match {
    case PatParasg1(assignlist1) =>
      // A parallel assignment without a list metavariable substitutes each PatAssign. The eq test
      // returns self only when the list comes back as the same object.
      val sasglist1 = apply_ppmatch_list(assignlist1,subst,(assign: PatAssign, subst: List[PPMatch]) => assign.apply_ppmatch(subst))
      if (assignlist1.eq(sasglist1)) self
      else PatParasg1(sasglist1)
    // The form a1, ..., M, b1, ... is handed to apply_ppmatch_complexlist. The local defs adapt
    // PatProg's selectors and constructors so the generic helper can read both assignment lists
    // and the Parasgmv of either the pattern or the instance bound to M.
    case PatParasg3(_, _, _) =>
      def mkrawparasg1(x:List[PatAssign]) = PatParasg1(x)
      def mkrawparasg3(a: List[PatAssign], b: Parasgmv, c: List[PatAssign]) = PatParasg3(a,b,c)
      def mvofmatcher(x: PPMatch) = x.ppprogmatchmv
      def instofmatcher(x: PPMatch) = x.ppprogmatchprog
      def matchertypep(x: PPMatch) = x.ppprogmatchp

      def getraw1(x:PatProg) = x.patassignlist1
      def getraw2(x:PatProg)= x.patassignlist2
      def getmv(x: PatProg) = x.patparasgmv
      // raw3typep and mvtypep let the helper see whether M's instance is again a three-part
      // assignment or a bare Parasgmv, which decides how it is spliced.
      def raw3typep(x: PatProg) = x.patparasg3p
      def mvtypep(x: PatProg) = x.parasgmvp
      apply_ppmatch_complexlist[PatProg, PatAssign, Parasgmv, PPMatch](getraw1, getmv, getraw2, mkrawparasg1, mkrawparasg3, mvtypep, raw3typep,
                         instofmatcher, matchertypep, mvofmatcher, _.apply_ppmatch(_), self, subst)

    // A bare parallel-assignment metavariable is looked up among the program matchers
    // (ppprogmatchp), the same pool used for Progmv.
    case Parasgmv(_) => orl(find((ppmatch: PPMatch) => ppmatch.ppprogmatchp && ppmatch.ppprogmatchmv == self, subst).ppprogmatchprog, self)

    // Sequential composition substitutes both programs and rebuilds if either changed.
    case PatComp(prog1,prog2) => val sprog1 = prog1.apply_ppmatch(subst)
                           val sprog2 = prog2.apply_ppmatch(subst)
                           if (prog1.eq(sprog1) && prog2.eq(sprog2)) self
                           else PatComp(sprog1,sprog2)
    // The guard goes through the PatExpr trait and both branches through this trait; any change
    // rebuilds the conditional.
    case PatIf(bxp, prog1, prog2) => val sbx = bxp.apply_ppmatch(subst)
                               val sprog1 = prog1.apply_ppmatch(subst)
                               val sprog2 = prog2.apply_ppmatch(subst)
                               if (bxp.eq(sbx) && prog1.eq(sprog1) && prog2.eq(sprog2)) self
                               else PatIf(sbx,sprog1,sprog2)
    case PatItlif(bxp, prog1, prog2) => val sbx = bxp.apply_ppmatch(subst)
                                 val sprog1 = prog1.apply_ppmatch(subst)
                                 val sprog2 = prog2.apply_ppmatch(subst)
                                 if (bxp.eq(sbx) && prog1.eq(sprog1) && prog2.eq(sprog2)) self
                                 else PatItlif(sbx,sprog1,sprog2)
    // Loops substitute their guard and body the same way.
    case PatWhile(bxp, prog2) => val sbx = bxp.apply_ppmatch(subst)
                             val sprog = prog2.apply_ppmatch(subst)
                             if (bxp.eq(sbx) && prog2.eq(sprog))  self
                             else PatWhile(sbx,sprog)
    case PatItlwhile(bxp, prog2) => val sbx = bxp.apply_ppmatch(subst)
                               val sprog = prog2.apply_ppmatch(subst)
                               if (bxp.eq(sbx) && prog2.eq(sprog)) self
                               else PatItlwhile(sbx,sprog)
    // For PatLoop, the body is substituted first and then the counter expression.
    case PatLoop(prog2,cxp) => val sprog = prog2.apply_ppmatch(subst)
                         val scx = cxp.apply_ppmatch(subst)
                         if (prog2.eq(sprog) && cxp.eq(scx)) self
                         else PatLoop(sprog,scx)
    // Only the actual parameters are substituted, through the PatApl trait. The called procedure
    // stays exactly as given.
    case PatCall(proc, apl) => val spl = apl.apply_ppmatch(subst)
                         if (apl.eq(spl)) self
                         else PatCall(proc,spl)
    // Same as PatCall, with the extra expression cxp substituted as well.
    case PatBcall(proc, apl, cxp) => val spl = apl.apply_ppmatch(subst)
                               val scx = cxp.apply_ppmatch(subst)
                               if (apl.eq(spl) && cxp.eq(scx)) self
                               else PatBcall(proc,spl,scx)
    // Local declarations go through the PatVdl trait, so a Vdlmv among them may expand into
    // concrete declarations.
    case PatVblock(vdl, prog2) => val svrdl = vdl.apply_ppmatch(subst)
                           val sprog = prog2.apply_ppmatch(subst)
                           if (vdl.eq(svrdl) && prog2.eq(sprog)) self
                           else PatVblock(svrdl,sprog)
    // A program metavariable is resolved against the program matchers, with self as orl's
    // fallback.
    case Progmv(_) => orl(find((ppmatch: PPMatch) => ppmatch.ppprogmatchp && ppmatch.ppprogmatchmv == self, subst).ppprogmatchprog, self)
    // Skip and Abort have no children and are returned unchanged.
    case Skip => self
    case Abort => self
    // The chosen variables, the condition and the body are each substituted.
    case PatChoose(choosevl, bxp, prog2) => val svl = choosevl.apply_ppmatch(subst)
                                     val sbx = bxp.apply_ppmatch(subst)
                                     val sprog = prog2.apply_ppmatch(subst)
                                     if (choosevl.eq(svl) && bxp.eq(sbx) && prog2.eq(sprog)) self
                                     else PatChoose(svl,sbx,sprog)
    // All four parts are substituted, and self is kept only if all four come back identical.
    case PatFullchoose(choosevl, bxp, prog2,prog) => val svl = choosevl.apply_ppmatch(subst)
                                            val sbx = bxp.apply_ppmatch(subst)
                                            val sprog = prog2.apply_ppmatch(subst)
                                            val sprog2 = prog.apply_ppmatch(subst)
                                            if (choosevl.eq(svl) && bxp.eq(sbx) && prog2.eq(sprog) && prog.eq(sprog2)) self
                                            else PatFullchoose(svl,sbx,sprog,sprog2)
    // Pblocked is a leaf.
    case Pblocked => self
    // The single-program wrappers (Pmarker, Pstar, When) substitute their body and rebuild only on
    // change.
    case PatPmarker(prog2) => val sprog = prog2.apply_ppmatch(subst)
                        if (prog2.eq(sprog)) self
                        else PatPmarker(sprog)
    case PatPstar(prog2) =>val sprog = prog2.apply_ppmatch(subst)
                      if (prog2.eq(sprog)) self
                      else PatPstar(sprog)
    case PatWhen(prog2) => val sprog = prog2.apply_ppmatch(subst)
                     if (prog2.eq(sprog)) self
                     else PatWhen(sprog)
    // Each interleaving operator here and in the nine cases below substitutes both labels and both
    // programs. It rebuilds with its own constructor when any of the four parts changed.
    case PatIpar(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                     val sprog1 = prog1.apply_ppmatch(subst)
                                     val slb2 = lbl2.apply_ppmatch(subst)
                                     val sprog2 = prog2.apply_ppmatch(subst)
                                     if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                     else PatIpar(slb1,sprog1,slb2,sprog2)
    case PatIparl(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                      val sprog1 = prog1.apply_ppmatch(subst)
                                      val slb2 = lbl2.apply_ppmatch(subst)
                                      val sprog2 = prog2.apply_ppmatch(subst)
                                      if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                      else PatIparl(slb1,sprog1,slb2,sprog2)
    case PatIparr(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                      val sprog1 = prog1.apply_ppmatch(subst)
                                      val slb2 = lbl2.apply_ppmatch(subst)
                                      val sprog2 = prog2.apply_ppmatch(subst)
                                      if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                      else PatIparr(slb1,sprog1,slb2,sprog2)
    case PatIparlb(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                       val sprog1 = prog1.apply_ppmatch(subst)
                                       val slb2 = lbl2.apply_ppmatch(subst)
                                       val sprog2 = prog2.apply_ppmatch(subst)
                                       if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                       else PatIparlb(slb1,sprog1,slb2,sprog2)
    case PatIparrb(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                       val sprog1 = prog1.apply_ppmatch(subst)
                                       val slb2 = lbl2.apply_ppmatch(subst)
                                       val sprog2 = prog2.apply_ppmatch(subst)
                                       if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                       else PatIparrb(slb1,sprog1,slb2,sprog2)
    case PatNfipar(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                       val sprog1 = prog1.apply_ppmatch(subst)
                                       val slb2 = lbl2.apply_ppmatch(subst)
                                       val sprog2 = prog2.apply_ppmatch(subst)
                                       if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                       else PatNfipar(slb1,sprog1,slb2,sprog2)
    case PatNfiparl(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                        val sprog1 = prog1.apply_ppmatch(subst)
                                        val slb2 = lbl2.apply_ppmatch(subst)
                                        val sprog2 = prog2.apply_ppmatch(subst)
                                        if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                        else PatNfiparl(slb1,sprog1,slb2,sprog2)
    case PatNfiparr(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                        val sprog1 = prog1.apply_ppmatch(subst)
                                        val slb2 = lbl2.apply_ppmatch(subst)
                                        val sprog2 = prog2.apply_ppmatch(subst)
                                        if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                        else PatNfiparr(slb1,sprog1,slb2,sprog2)
    case PatNfiparlb(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                         val sprog1 = prog1.apply_ppmatch(subst)
                                         val slb2 = lbl2.apply_ppmatch(subst)
                                         val sprog2 = prog2.apply_ppmatch(subst)
                                         if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                         else PatNfiparlb(slb1,sprog1,slb2,sprog2)
    case PatNfiparrb(lbl1,prog1,lbl2, prog2) => val slb1 = lbl1.apply_ppmatch(subst)
                                         val sprog1 = prog1.apply_ppmatch(subst)
                                         val slb2 = lbl2.apply_ppmatch(subst)
                                         val sprog2 = prog2.apply_ppmatch(subst)
                                         if (lbl1.eq(slb1) && prog1.eq(sprog1) && lbl2.eq(slb2) && prog2.eq(sprog2)) self
                                         else PatNfiparrb(slb1,sprog1,slb2,sprog2)

    // The binary parallel forms Rpar, Spar and Apar substitute both programs and rebuild if either
    // changed.
    case PatRpar(prog1, prog2) => val sprog1 = prog1.apply_ppmatch(subst)
                           val sprog2 = prog2.apply_ppmatch(subst)
                           if (prog1.eq(sprog1) && prog2.eq(sprog2)) self
                           else PatRpar(sprog1,sprog2)

    case PatSpar(prog1, prog2) => val sprog1 = prog1.apply_ppmatch(subst)
                            val sprog2 = prog2.apply_ppmatch(subst)
                            if (prog1.eq(sprog1) && prog2.eq(sprog2)) self
                            else PatSpar(sprog1,sprog2)
    case PatApar(prog1, prog2) => val sprog1 = prog1.apply_ppmatch(subst)
                            val sprog2 = prog2.apply_ppmatch(subst)
                            if (prog1.eq(sprog1) && prog2.eq(sprog2)) self
                            else PatApar(sprog1,sprog2)
    // The await condition is substituted through the PatExpr trait.
    case PatAwait(bxp) => val sbx = bxp.apply_ppmatch(subst)
                    if (bxp.eq(sbx)) self
                    else PatAwait(sbx)
    // The program is substituted before the break condition, and either change rebuilds the node.
    case PatBreak(prog2, bxp) => val sprog = prog2.apply_ppmatch(subst)
                          val sbx = bxp.apply_ppmatch(subst)
                          if (prog2.eq(sprog) && bxp.eq(sbx)) self
                          else PatBreak(sprog,sbx)
    case PatPor(prog1, prog2) => val sprog1 = prog1.apply_ppmatch(subst)
                           val sprog2 = prog2.apply_ppmatch(subst)
                           if (prog1.eq(sprog1) && prog2.eq(sprog2)) self
                           else PatPor(sprog1,sprog2)
    case PatAtom(prog2) => val sprog = prog2.apply_ppmatch(subst)
                     if (prog2.eq(sprog)) self
                     else PatAtom(sprog)
    // The label is substituted like any expression, so a labelled program can receive its label
    // from a binding.
    case PatLabelled(label, prog2) => val rlbl = label.apply_ppmatch(subst)
                                val rprg = prog2.apply_ppmatch(subst)
                                if (label.eq(rlbl) && prog2.eq(rprg)) self
                                else PatLabelled(rlbl,rprg)
    // A program made from a formula substitutes that formula through the PatExpr trait.
    case PatExprprog(fma) => val rfma = fma.apply_ppmatch(subst)
                       if (fma.eq(rfma)) self
                       else PatExprprog(rfma)
    // Java units, Qvt units and annotations are returned without looking inside them.
    case Javaunit(_, _, _) => self
    case Qvtunit(_, _, _, _) => self
    case Annotation(_) => self
    // Any program kind not handled above raises Brancherror.
    case _ => throw new Brancherror
  }
}

/**
 * Generic helpers shared by the list-valued traits. They handle plain element-wise substitution
 * and the splicing of a metavariable instance into l1 ++ mv ++ l2.
 */
object applyppmatch {
  /**
   * Maps apply_subst_fun over li with subst held fixed, via smapcar. Callers compare the result
   * with li by eq to decide whether to rebuild.
   */
  def apply_ppmatch_list[A, B](li: List[A], subst: B, apply_subst_fun: (A, B) => A): List[A] =
    smapcar((x: A) => apply_subst_fun(x, subst), li)

  // Substitutes in a list of the form l1 ++ mv ++ l2; the instance of the metavariable mv
  // is spliced into the substituted outer lists.
  def apply_ppmatch_complexlist[A, B, C <: A, D](sellist1: A => List[B], selmv: A => C, sellist2: A => List[B],
                                                 mkrawconstr1: List[B] => A, mkrawconstr3: (List[B], C, List[B]) => A,
                                                 mvtypep: A => Boolean, raw3typep: A => Boolean,
                                                 instofmatcher: D => A, ppmatchp: D => Boolean, mvofmatcher: D => A,
                                                 apply_substitution_on_elem: (B, List[D]) => B,
                                                 obj: A, subst: List[D]): A = {
    // The middle metavariable is looked up among matchers accepted by ppmatchp whose metavariable
    // equals it by ==. The metavariable itself is given to orl as fallback.
    val instofmv = orl(instofmatcher(find((ppmatch: D) => ppmatchp(ppmatch) && mvofmatcher(ppmatch) == selmv(obj), subst)),
                       selmv(obj))
    // Only the outer lists are substituted. The instance taken from subst is used as found, and
    // its own lists are not substituted again.
    val instofli1 = apply_ppmatch_list(sellist1(obj), subst, apply_substitution_on_elem)
    val instofli2 = apply_ppmatch_list(sellist2(obj), subst, apply_substitution_on_elem)
    // If the instance is still a metavariable (e.g. M bound to N), the three-part shape [l1'] N
    // [l2'] is kept. The cast to C is backed by this mvtypep test.
    if (mvtypep(instofmv))
      mkrawconstr3(instofli1, instofmv.asInstanceOf[C], instofli2)
    else if (raw3typep(instofmv))
      mkrawconstr3(instofli1 ::: sellist1(instofmv), selmv(instofmv), sellist2(instofmv) ::: instofli2)
    else
      // Otherwise the instance is read as a flat list through sellist1. With l1 = [a], l2 = [b]
      // and M bound to [c, d], the result is the flat [a', c, d, b']. No branch here has an eq
      // shortcut, so a new object is built even when nothing changed.
      mkrawconstr1(instofli1 ::: sellist1(instofmv) ::: instofli2)
  }

  /**
   * Substitutes each PatExpr of a list through the expression trait; used for parameters and
   * formula lists.
   */
  def apply_ppmatch_exprlist(obj: List[PatExpr], subst: List[PPMatch]): List[PatExpr] =
    apply_ppmatch_list(obj, subst, (expr: PatExpr, subst: List[PPMatch]) => expr.apply_ppmatch(subst))
}

/**
 * Mixed into PatApl; self is an actual parameter list with value, var and out parts.
 */
trait ApplyPPMatchPatApl {
  self: PatApl =>

  /**
   * The three parameter groups are substituted separately. self is kept only when all three come
   * back as the same list objects.
   */
  def apply_ppmatch(subst: List[PPMatch]) : PatApl = {
    val new_avalueparams = apply_ppmatch_exprlist(self.patavalueparams, subst)
    val new_avarparams = apply_ppmatch_exprlist(self.patavarparams, subst)
    val new_aoutparams = apply_ppmatch_exprlist(self.pataoutparams, subst)
    if (self.patavalueparams.eq(new_avalueparams) && self.patavarparams.eq(new_avarparams) && self.pataoutparams.eq(new_aoutparams))
      self
    else {
      PatApl(new_avalueparams, new_avarparams, new_aoutparams)
    }
  }
}

/**
 * Mixed into PatAssign; self is one assignment inside a parallel assignment.
 */
trait ApplyPPMatchPatAssign {
  self: PatAssign =>

   // The target goes through apply_ppmatch_var, so it must stay an Xov or Xmv, while the
   // right-hand side may be any expression.
   def apply_ppmatch(subst: List[PPMatch]): PatAssign = self match {
    case PatAsg(xvar, term) =>
      val svr = xvar.apply_ppmatch_var(subst)
      val strm = term.apply_ppmatch(subst)

      if (xvar.eq(svr) && term.eq(strm)) self
      else {
        // A rebuilt assignment requires the types of target and term to be the same object (eq,
        // not ==). Otherwise fail() is called instead of building the PatAsg. The check is skipped
        // when neither side changed.
        if (svr.typ.eq(strm.typ)) PatAsg(svr, strm)
        else fail()
      }
    // A random assignment has only a target, so only apply_ppmatch_var is applied.
    case PatRasg(xvar) =>
      val svr =  xvar.apply_ppmatch_var(subst)
      if(xvar.eq(svr)) self
      else PatRasg(svr)
  }
}

trait ApplyPPMatchPatVdecl {
  self: PatVdecl =>
  /**
   * Substitutes one variable declaration. The declared variable must stay a variable, and the
   * initializing term is any expression.
   */
  def apply_ppmatch(subst: List[PPMatch]): PatVdecl = {
    self match {
      case PatVardecl(xvar, term) =>
        val svr = xvar.apply_ppmatch_var(subst)
        val strm = term.apply_ppmatch(subst)

        if (xvar.eq(svr) && term.eq(strm)) self
    else {
          // Here the types are compared with ==, so equal types that are separate objects are
          // accepted; a mismatch calls fail().
          if (svr.typ == strm.typ) PatVardecl(svr, strm)
          else fail()
        }
      // A random declaration has only a variable to substitute.
      case PatRvardecl(xvar)  =>
        val svr =  xvar.apply_ppmatch_var(subst)
        if(xvar.eq(svr)) self
        else PatRvardecl(svr)
    }}

}

/**
 * Mixed into PatVdl; self is a declaration list in one of its three shapes.
 */
trait ApplyPPMatchPatVdl {
  self: PatVdl =>
  /**
   * Substitutes a declaration list that is a bare metavariable, a plain list, or a list with a
   * metavariable in the middle.
   */
  def apply_ppmatch(subst: List[PPMatch]): PatVdl = self match {
    // A bare Vdlmv is resolved against the declaration-list matchers (ppvdlmatchp), with self as
    // orl's fallback.
    case Vdlmv(_) => orl(find((ppmatch: PPMatch) => ppmatch.ppvdlmatchp && ppmatch.ppvdlmatchmv == self, subst).ppvdlmatchvdl , self)
    case PatVdl1(vdecllist1) =>
      // Each declaration is substituted through the PatVdecl trait; self is kept when the list
      // object is unchanged.
      val l1Substituted = apply_ppmatch_list(vdecllist1, subst,(vdecl: PatVdecl, subst: List[PPMatch]) => vdecl.apply_ppmatch(subst))
      if (vdecllist1.eq(l1Substituted)) self
      else PatVdl1(l1Substituted)
    // The three-part shape is spliced by apply_ppmatch_complexlist, using PatVdl's selectors so
    // the instance may be a Vdlmv, a PatVdl3 or a flat PatVdl1.
    case PatVdl3(vdecllist1, _, vdecllist2) =>
      def mkrawvdl1(x:List[PatVdecl]) = PatVdl1(x)
      def mkrawvdl3(a: List[PatVdecl], b: Vdlmv, c: List[PatVdecl]) = PatVdl3(a, b, c)
      def mvofmatcher(x: PPMatch) = x.ppvdlmatchmv
      def instofmatcher(x: PPMatch) = x.ppvdlmatchvdl
      def matchertypep(x: PPMatch) = x.ppvdlmatchp

      def getraw1(x:PatVdl) = x.patvdecllist1
      def getraw2(x:PatVdl)= x.patvdecllist2
      def getmv(x: PatVdl) = x.patvdlmv
      def raw3typep(x: PatVdl) = x.patvdl3p
      def mvtypep(x: PatVdl) = x.vdlmvp
      apply_ppmatch_complexlist[PatVdl, PatVdecl, Vdlmv, PPMatch](getraw1, getmv, getraw2, mkrawvdl1, mkrawvdl3, mvtypep, raw3typep,
                         instofmatcher, matchertypep, mvofmatcher, _.apply_ppmatch(_), self, subst)

  }
}

/**
 * Mixed into PatVl; self is a variable list as used by binders and variable-program expressions.
 */
trait ApplyPPMatchPatVl {
  self: PatVl =>
  /**
   * Substitutes a variable list that is a bare metavariable, a plain list, or a list with a
   * metavariable in the middle.
   */
  def apply_ppmatch(subst: List[PPMatch]): PatVl = self match {
    // A bare Vlmv is resolved against the variable-list matchers (ppvlmatchp).
    case Vlmv(_) => orl(find((ppmatch: PPMatch) => ppmatch.ppvlmatchp && ppmatch.ppvlmatchmv == self, subst).ppvlmatchvl , self)
    case PatVl1(xvarlist1) =>
      // Each entry goes through apply_ppmatch_var, so an entry that is neither Xov nor Xmv raises
      // Brancherror.
      val l1Substituted = apply_ppmatch_list(xvarlist1, subst,(expr: PatExpr, subst: List[PPMatch]) => expr.apply_ppmatch_var(subst))
      if (xvarlist1.eq(l1Substituted)) self
      else PatVl1(l1Substituted)
    case PatVl3(xvarlist1, _, xvarlist2) =>
      def mkrawvl1(x:List[PatExpr]) = PatVl1(x)
      def mkrawvl3(a: List[PatExpr], b: Vlmv, c: List[PatExpr]) = PatVl3(a, b, c)
      def mvofmatcher(x: PPMatch) = x.ppvlmatchmv
      def instofmatcher(x: PPMatch) = x.ppvlmatchvl
      def matchertypep(x: PPMatch) = x.ppvlmatchp

      def getraw1(x:PatVl) = x.patvarlist1
      def getraw2(x:PatVl)= x.patvarlist2
      def getmv(x: PatVl) = x.patvlmv
      def raw3typep(x: PatVl) = x.patvl3p
      def mvtypep(x: PatVl) = x.vlmvp
      // This is the same splice as for declarations. apply_ppmatch_var is the element
      // substitution, so variables in the outer lists stay variables.
      apply_ppmatch_complexlist[PatVl, PatExpr, Vlmv, PPMatch](getraw1, getmv, getraw2, mkrawvl1, mkrawvl3, mvtypep, raw3typep,
                         instofmatcher, matchertypep, mvofmatcher, _.apply_ppmatch_var(_), self, subst)

  }
}

/**
 * Mixed into PatFl; self is a formula list, for example one side of a sequent.
 */
trait ApplyPPMatchPatFl {
  self: PatFl =>
  def apply_ppmatch(subst: List[PPMatch]): PatFl = self match {
    // This Flmv lookup compares the matcher's metavariable by equality (==), like the other
    // metavariable kinds.
    case Flmv(_) => orl(find((ppmatch: PPMatch) => ppmatch.ppflmatchp && ppmatch.ppflmatchmv == self, subst).ppflmatchfl , self)
    // Each formula in a plain list is substituted through the expression trait.
    case PatFl1(fmalist1) => val l1Substituted = apply_ppmatch_exprlist(fmalist1, subst)
                             if (fmalist1.eq(l1Substituted)) self
                             else PatFl1(l1Substituted)
    // A formula list with a middle Flmv is spliced by apply_ppmatch_complexlist.
    case PatFl3(fmalist1, _, fmalist2) =>
      def mkrawfl1(x:List[PatExpr]) = PatFl1(x)
      def mkrawfl3(a: List[PatExpr], b: Flmv, c: List[PatExpr]) = PatFl3(a, b, c)
      def mvofmatcher(x: PPMatch) = x.ppflmatchmv
      def instofmatcher(x: PPMatch) = x.ppflmatchfl
      def matchertypep(x: PPMatch) = x.ppflmatchp

      def getraw1(x:PatFl) = x.patfmalist1
      def getraw2(x:PatFl)= x.patfmalist2
      // The cast holds because the helper calls selmv only on this PatFl3 and on an instance that
      // passed raw3typep. Any other PatFl given to getmv would throw ClassCastException.
      def getmv(x: PatFl) = x.asInstanceOf[PatFl3].flmv
      def raw3typep(x: PatFl) = x.patfl3p
      def mvtypep(x: PatFl) = x.flmvp
      apply_ppmatch_complexlist[PatFl, PatExpr, Flmv, PPMatch](getraw1, getmv, getraw2, mkrawfl1, mkrawfl3, mvtypep, raw3typep,
                         instofmatcher, matchertypep, mvofmatcher, _.apply_ppmatch(_), self, subst)
  }
}

/**
 * Mixed into PatSeq; self is a sequent with antecedent and succedent.
 */
trait ApplyPPMatchPatSeq{
  self: PatSeq =>

   // Antecedent and succedent are substituted independently, and a new PatSeq is built only if
   // either changed.
   def apply_ppmatch_seq(subst: List[PPMatch]) : PatSeq = {
      val ant1 = self.patant.apply_ppmatch(subst)
      val suc1 = self.patsuc.apply_ppmatch(subst)

      if (self.patant.eq(ant1) && self.patsuc.eq(suc1)) self
      else PatSeq(ant1, suc1)
   }
}

/**
 * Mixed into PatTree; self is a proof-tree pattern, either a bare sequent or a node with subtrees.
 */
trait ApplyPPMatchPatTree{
  self: PatTree =>

  /**
   * A bare sequent is a leaf tree. The other cases substitute every subtree recursively and then
   * the conclusion, and rebuild through PatTree's mk functions with the comment passed along
   * unchanged.
   */
  def apply_ppmatch(subst: List[PPMatch]) : PatTree = self match{
    case s:PatSeq => s.apply_ppmatch_seq(subst)
    // For PatTtree, the value valttree is substituted as well, and any of the three changes forces
    // a rebuild.
    case PatTtree(concl,subtr, valttree, comment)=>
      val ssub = smapcar((tree:PatTree) => tree.apply_ppmatch(subst), subtr)
      val val1 = valttree.apply_ppmatch(subst)
      val theconcl1 = concl.apply_ppmatch_seq(subst)
      if (subtr.eq(ssub) && valttree.eq(val1) && concl.eq(theconcl1)) self
      else PatTree.mkpatttree(theconcl1, ssub, val1, comment)

    // valbtree is carried over untouched; only the subtrees and the conclusion decide whether to
    // rebuild.
    case PatBtree(concl,subtr,valbtree,comment)=>
      val ssub = smapcar((tree:PatTree) => tree.apply_ppmatch(subst), subtr)
      val theconcl1 = concl.apply_ppmatch_seq(subst)
      if (subtr.eq(ssub) && concl.eq(theconcl1)) self
      else PatTree.mkpatbtree(theconcl1, ssub, valbtree, comment)

    // PatVtree has no value field, so only subtrees and conclusion are substituted.
    case PatVtree(concl,subtr,comment)=>
      val ssub = smapcar((tree:PatTree) => tree.apply_ppmatch(subst), subtr)
      val theconcl1 = concl.apply_ppmatch_seq(subst)
      if (subtr.eq(ssub) && concl.eq(theconcl1)) self
      else PatTree.mkpatvtree(theconcl1, ssub, comment)
  }

  /**
   * Like apply_ppmatch, but the conclusion is not substituted: the caller's co replaces it, and a
   * bare PatSeq becomes co itself. Subtrees and valttree are still substituted as usual.
   */
  def apply_ppmatch_butconcl(subst: List[PPMatch], co : PatSeq) : PatTree = self match {
    case ps : PatSeq => co
    case PatTtree(concl,subtr, valttree, comment)=>
      val ssub = smapcar((tree:PatTree) => tree.apply_ppmatch(subst), subtr)
      val val1 = valttree.apply_ppmatch(subst)
      // self survives only when co is the very object already stored as conclusion and the
      // subtrees and value are unchanged.
      if (subtr.eq(ssub) && valttree.eq(val1) && concl.eq(co)) self
      else PatTree.mkpatttree(co, ssub, val1, comment)

    // As in apply_ppmatch, valbtree is kept as is while co takes the place of the conclusion.
    case PatBtree(concl,subtr,valbtree,comment)=>
      val ssub = smapcar((tree:PatTree) => tree.apply_ppmatch(subst), subtr)
      if (subtr.eq(ssub) && concl.eq(co)) self
      else PatTree.mkpatbtree(co, ssub, valbtree, comment)

    // A PatVtree gets co as conclusion and substituted subtrees, keeping its comment.
    case PatVtree(concl,subtr,comment)=>
      val ssub = smapcar((tree:PatTree) => tree.apply_ppmatch(subst), subtr)
      if (subtr.eq(ssub) && concl.eq(co)) self
      else PatTree.mkpatvtree(co, ssub, comment)
  }

}
