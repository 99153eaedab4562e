/*
 * Compiles a program pattern into a matching closure with the same contract as the expression
 * compiler. Sub-patterns are compiled once up front. Each composite case tests the object's form
 * and then passes the bindings through its component matchers in a fixed order. Metavariables bind
 * through mv. Parallel assignments with a metavariable use the list helper in comppatmatching, and
 * leaf forms and units that carry embedded data match by equality.
 */
package kiv.mvmatch
import kiv.prog._
import kiv.util.basicfuns._

/* Compiles a program pattern into a matching function. */

trait CompPatMatchingPatProg {
  self : PatProg =>

  /**
   * Component order matters: each component matcher receives the bindings produced by the one
   * before it, so later components are matched under the bindings of earlier ones.
   */
  def comp_patmatch() : (Prog, List[PatMatch]) => List[PatMatch] = this match {
    // The object must be a parallel assignment with exactly len assignments, paired one to one
    // with the patterns. For example, a two-assignment pattern fails on three assignments before
    // any element is compared.
    case PatParasg1(patassignlist1) => { val len = patassignlist1.length
      val cmatchmv_fs = patassignlist1.map(_.comp_patmatch())
      ((cobj, matcher) =>
        if(cobj.parasg1p && len == cobj.assignlist1.length)
          comppatmatching.reduce_matchfs_list(cmatchmv_fs, cobj.assignlist1, matcher)
        else fail)}
    // Fixed assignments come before and after parasgmv; the assignments between them are rebuilt
    // with Parasg1 and bound to parasgmv. For example, one before, one after and an object of four
    // assignments give a middle Parasg1 of two. An object shorter than the two fixed parts
    // together fails.
    case PatParasg3(patassignlist1, parasgmv, patassignlist2) =>
       comppatmatching.comp_patmatch_simplelist[PatAssign, Assign, PatProg, Prog](
         patassignlist1, parasgmv, patassignlist2,
         _.comp_patmatch(), x => x.parasg1p, x => x.assignlist1, c => Parasg1(c), mv.add_progmatch_to_patmatch)
    // Unlike Progmv, Parasgmv binds only a parallel assignment.
    case parasgmv@Parasgmv(_) => (cobj, matcher) =>
            if(cobj.parasg1p) mv.add_progmatch_to_patmatch(matcher, parasgmv, cobj) else fail
    // In sequential composition, prog1 is matched before prog2.
    case PatComp(patprog1, patprog2) => { val cmatchmv_f1 = patprog1.comp_patmatch()
      val cmatchmv_f2 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.compp) cmatchmv_f2(cobj.prog2, cmatchmv_f1(cobj.prog1, matcher)) else fail) }
    // The test bxp is matched first, then both branches in order.
    case PatIf(patbxp, patprog1, patprog2) => { val cmatchmv_f1 = patbxp.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.ifp) cmatchmv_f3(cobj.prog2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.bxp, matcher))) else fail)}
    case PatItlif(patbxp, patprog1, patprog2) => { val cmatchmv_f1 = patbxp.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.itlifp) cmatchmv_f3(cobj.prog2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.bxp, matcher))) else fail)}
    // In the while cases, the condition is matched before the body.
    case PatWhile(patbxp, patprog) => { val cmatchmv_f1 = patbxp.comp_patmatch()
      val cmatchmv_f2 = patprog.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.whilep) cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.bxp, matcher)) else fail)}
    case PatItlwhile(patbxp, patprog) => { val cmatchmv_f1 = patbxp.comp_patmatch()
      val cmatchmv_f2 = patprog.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.itlwhilep) cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.bxp, matcher)) else fail)}
    // In a loop, the body is matched before cxp, the reverse of the while cases.
    case PatLoop(patprog, patcxp) => { val cmatchmv_f1 = patprog.comp_patmatch()
      val cmatchmv_f2 = patcxp.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.loopp) cmatchmv_f2(cobj.cxp, cmatchmv_f1(cobj.prog, matcher)) else fail)}
    // The called procedure must equal p exactly; only the argument list is matched as a pattern.
    case PatCall(p, patapl) => { val cmatchmv_f = patapl.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.callp && p == cobj.proc) cmatchmv_f(cobj.apl, matcher) else fail)}
    // The procedure must equal p; then apl is matched before cxp.
    case PatBcall(p, patapl, patcxp) => { val cmatchmv_f1 = patapl.comp_patmatch()
      val cmatchmv_f2 = patcxp.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.bcallp && p == cobj.proc) cmatchmv_f2(cobj.cxp, cmatchmv_f1(cobj.apl, matcher)) else fail)}
    // The declarations are matched before the body they scope.
    case PatVblock(patvdl, patprog) => { val cmatchmv_f1 = patvdl.comp_patmatch()
      val cmatchmv_f2 = patprog.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.vblockp) cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.vdl, matcher)) else fail)}
    // Progmv binds any program without a form test.
    case Progmv(_) => (cobj, matcher) =>
            mv.add_progmatch_to_patmatch(matcher, this, cobj)
    // Skip, Abort and Pblocked have no components, so only the form test decides.
    case Skip => (cobj, matcher) =>
      if(cobj.skipp) matcher else fail
    case Abort => (cobj, matcher) =>
      if(cobj.abortp) matcher else fail
    // The order is chosen variables, then guard, then body.
    case PatChoose(patchoosevl, patbxp, patprog) => { val cmatchmv_f1 = patchoosevl.comp_patmatch()
      val cmatchmv_f2 = patbxp.comp_patmatch()
      val cmatchmv_f3 = patprog.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.choosep) cmatchmv_f3(cobj.prog, cmatchmv_f2(cobj.bxp, cmatchmv_f1(cobj.choosevl, matcher))) else fail)}
    // PatFullchoose adds a second program, prog2, which is matched last.
    case PatFullchoose(patchoosevl, patbxp, patprog, patprog2) => { val cmatchmv_f1 = patchoosevl.comp_patmatch()
      val cmatchmv_f2 = patbxp.comp_patmatch()
      val cmatchmv_f3 = patprog.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.fullchoosep) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.prog, cmatchmv_f2(cobj.bxp, cmatchmv_f1(cobj.choosevl, matcher)))) else fail)}
    case Pblocked => (cobj, matcher) =>
      if(cobj.pblockedp) matcher else fail
    // The single-program wrappers (marker, star, when, atom) match their program only after their
    // own form test.
    case PatPmarker(patprog) => { val cmatchmv_f = patprog.comp_patmatch()
      (cobj, matcher) => if(cobj.pmarkerp) cmatchmv_f(cobj.prog, matcher) else fail}
    case PatPstar(patprog) => { val cmatchmv_f = patprog.comp_patmatch()
      ((cobj, matcher) =>
      if(cobj.pstarp) cmatchmv_f(cobj.prog, matcher) else fail)}
    case PatWhen(patprog) => { val cmatchmv_f = patprog.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.whenp) cmatchmv_f(cobj.prog, matcher) else fail)}
    // The parallel cases below differ only in their form predicate. Each matches lbl1, prog1, lbl2
    // and prog2 in that order, so a label is bound before the program it goes with.
    case PatIpar(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.iparp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatIparl(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.iparlp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatIparr(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.iparrp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatIparlb(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.iparlbp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatIparrb(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.iparrbp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
    case PatNfipar(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.nfiparp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatNfiparl(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.nfiparlp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatNfiparr(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.nfiparrp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatNfiparlb(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.nfiparlbp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
     case PatNfiparrb(patlbl1, patprog1, patlbl2, patprog2) => { val cmatchmv_f1 = patlbl1.comp_patmatch()
      val cmatchmv_f2 = patprog1.comp_patmatch()
      val cmatchmv_f3 = patlbl2.comp_patmatch()
      val cmatchmv_f4 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.nfiparrbp) cmatchmv_f4(cobj.prog2, cmatchmv_f3(
       cobj.lbl2, cmatchmv_f2(cobj.prog1, cmatchmv_f1(cobj.lbl1, matcher)))) else fail )}
    // Two-program combinators match prog1, then prog2.
    case PatRpar(patprog1, patprog2) => { val cmatchmv_f1 = patprog1.comp_patmatch()
      val cmatchmv_f2 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.rparp) cmatchmv_f2(cobj.prog2, cmatchmv_f1(cobj.prog1, matcher)) else fail)}
    case PatSpar(patprog1, patprog2) => { val cmatchmv_f1 = patprog1.comp_patmatch()
      val cmatchmv_f2 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.sparp) cmatchmv_f2(cobj.prog2, cmatchmv_f1(cobj.prog1, matcher)) else fail)}
    case PatApar(patprog1, patprog2) => { val cmatchmv_f1 = patprog1.comp_patmatch()
      val cmatchmv_f2 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.aparp) cmatchmv_f2(cobj.prog2, cmatchmv_f1(cobj.prog1, matcher)) else fail)}
    // Await has only the condition bxp as a component.
    case PatAwait(patbxp) => { val cmatchmv_f = patbxp.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.awaitp) cmatchmv_f(cobj.bxp, matcher) else fail)}
    // In a break, the program is matched before the condition bxp.
    case PatBreak(patprog, patbxp) => { val cmatchmv_f1 = patprog.comp_patmatch()
      val cmatchmv_f2 = patbxp.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.breakp) cmatchmv_f2(cobj.bxp, cmatchmv_f1(cobj.prog, matcher)) else fail)}
    case PatPor(patprog1, patprog2) => { val cmatchmv_f1 = patprog1.comp_patmatch()
      val cmatchmv_f2 = patprog2.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.porp) cmatchmv_f2(cobj.prog2, cmatchmv_f1(cobj.prog1, matcher)) else fail)}
    case PatAtom(patprog) => { val cmatchmv_f = patprog.comp_patmatch()
     ((cobj, matcher) =>
     if(cobj.atomp) cmatchmv_f(cobj.prog, matcher) else fail)}
    // The label expression is matched before the labelled program.
    case PatLabelled(patlabel, patprog) => { val cmatchmv_f1 = patlabel.comp_patmatch()
    val cmatchmv_f2 = patprog.comp_patmatch()
    ((cobj, matcher) =>
     if(cobj.labelledp) cmatchmv_f2(cobj.prog, cmatchmv_f1(cobj.labelexpr, matcher)) else fail)}
    // Only cobj.fma is matched, with the expression compiler.
    case PatExprprog(patfma) => { val cmatchmv_f = patfma.comp_patmatch()
      (cobj, matcher) =>
      if(cobj.exprprogp) cmatchmv_f(cobj.fma, matcher) else fail}
    // A Java unit matches only if its type declarations and statement equal tds and jks. Only the
    // variable component is a pattern. It is compiled with comp_patmatch_var, so any pattern there
    // other than Xov or Xmv throws Brancherror while compiling.
    case PatJavaunit(patxjkxov,tds, jks) =>
      {val cmatchmv_f = patxjkxov.comp_patmatch_var()
      (cobj, matcher) =>
      if(cobj.javaunitp && tds == cobj.jktypedeclarations && jks == cobj.jkstatement) cmatchmv_f(cobj.jkxov, matcher) else fail}
    // The backquoted stable identifier pattern compares with ==, so a Qvtunit matches only an
    // equal object.
    case qvtu: Qvtunit => (cobj, matcher) =>
      cobj match { case `qvtu` => matcher case _ => fail }
    // An annotation matches only an object equal to this pattern, and the bindings pass through
    // unchanged.
    case ann : Annotation => (cobj, matcher) =>
      this match {case _ if this == cobj => matcher case _ => fail}
  }
}
