/*
 * Matches this program, used as a pattern, against a concrete program by recursing over both
 * structures in step, and returns an ACIStream of ACImatch results built in continuation-passing
 * style. Each pattern constructor first checks that the concrete program has the same constructor,
 * then matches the children in a fixed order. Each child passes its extended ACImatch to a
 * continuation that matches the next child, so later children see the bindings of earlier ones.
 * acmtch_prog seeds the search with caller-supplied matchers and ACImatch.initcont, keeps only the
 * first result and records the rules that result used.
 */
package kiv.expr

import kiv.prog._
import kiv.expr.ACImatch.{weak_acimatch_allowed, acimtch_list, acimtch_exprlist}
import kiv.basic.Usererror
import kiv.util.primitive._
import ACIStream.{ACIStream,ACINil}

/**
 * The self-type lets the body match on self as a Prog constructor and read fields such as
 * self.prog.
 */
trait ACImatchProg  { self : Prog =>

  /** the first match of this pattern program against cobj extending the given matchers (rules used are recorded in Acmatch) */
  def acmtch_prog(cobj: Prog, matcher: Map[Xov, Expr], tymatcher: Map[TyOv, Type]): Option[(Map[Xov, Expr], Map[TyOv, Type])] =
    // The empty list supplied as the third ACImatch argument starts the search with no prior state
    // in that field. headOption turns an empty stream into None.
    acimtch_prog(cobj, ACImatch(matcher, tymatcher, Nil), ACImatch.initcont).headOption.map(m => {
      // Rules are recorded only for the single match that is returned, not for other results of
      // the stream.
      m.acirules.foreach(Acmatch.adjoinusedrule)
      (m.matcher, m.tymatcher)
    })
  /** the match of the pattern program pat against this program, as pairs; None if there is none */
  def opt_acmatch_prog(pat: Prog, initmatcher: Map[Xov, Expr]): Option[List[(Xov, Expr)]] =
    // The second component of the result is dropped. zip pairs each variable with its term
    // positionally and stops at the shorter list.
    opt_acmatch_pexpr(pat, initmatcher).map { case ((vs, ts), _) => vs.zip(ts) }

  /**
   * On a constructor mismatch every case returns ACINil without calling cont. On success cont
   * receives each extended ACImatch, so one pattern can yield several results when a child matches
   * in more than one way.
   */
  def acimtch_prog(cobj : Prog, acimatch : ACImatch, cont : ACImatch => ACIStream): ACIStream = self match {
    case Parasg1(xl) =>
      // Comparing lengths first makes lists of different sizes fail at once; for example, two
      // pattern assignments against three concrete ones give ACINil.
      if (cobj.parasgp && xl.length == cobj.assignlist1.length)
        acimtch_list[Assign](xl, cobj.assignlist1, acimatch, (v, e, acimatch, cont) =>
          v.acimtch_assign(e,acimatch,cont), cont)
      else ACINil
    case Comp(ppg1,ppg2) =>
      if (cobj.compp)
        ppg1.acimtch_pexpr(cobj.prog1, false, acimatch, acimatchc1 =>
          ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc1, cont))
      else ACINil
    case If(ppsf,ppg1,ppg2) =>
      if (cobj.ifp)
        ppsf.acimtch_pexpr(cobj.bxp, false, acimatch, acimatchc1 =>
          ppg1.acimtch_pexpr(cobj.prog1, false, acimatchc1, acimatchc2 =>
            ppg2.acimtch_pexpr(cobj.prog2,false, acimatchc2, cont)))
      else ACINil
    case Itlif(ppsf,ppg1,ppg2) =>
      if (cobj.itlifp)
        ppsf.acimtch_pexpr(cobj.bxp, false, acimatch, acimatchc1 =>
          ppg1.acimtch_pexpr(cobj.prog1, false, acimatchc1, acimatchc2 =>
            ppg2.acimtch_pexpr(cobj.prog2,false, acimatchc2, cont)))
      else ACINil
    case TryCatch(pprog,phandlers) ⇒ {
      cobj match {
        // Unlike most cases, the concrete side is destructured directly. The handler lists reach
        // acimtch_list without a length check here.
        case TryCatch(cprog,chandlers) ⇒
          pprog.acimtch_pexpr(cprog,false,acimatch, acimatchc1 ⇒
          acimtch_list[ExceptionHandler](phandlers,chandlers,acimatchc1,
              (eh1,eh2,acimatch,cont) ⇒ eh1.acimtch_exchandler(eh2,acimatch,cont),cont))
        case _ ⇒ ACINil
      }
      }
    case Throw(p) ⇒
      // The thrown operation is compared by reference identity (eq), not matched, so it adds no
      // bindings.
      if (cobj.throwp && (p eq cobj.asInstanceOf[Throw].op)) cont(acimatch)
      else ACINil
    case While(ppsf,ppg) =>
      if (cobj.whilep)
        ppsf.acimtch_pexpr(cobj.bxp, false, acimatch, acimatchc =>
          ppg.acimtch_pexpr(cobj.prog, false, acimatchc, cont))
      else ACINil
    case Itlwhile(ppsf,ppg) =>
      if (cobj.itlwhilep)
        ppsf.acimtch_pexpr(cobj.bxp, false, acimatch, acimatchc =>
          ppg.acimtch_pexpr(cobj.prog, false, acimatchc, cont))
      else ACINil
    case Loop(ppg,pcxp) =>
      if (cobj.loopp)
        ppg.acimtch_pexpr(cobj.prog, false, acimatch, acimatchc =>
          pcxp.acimtch_expr(cobj.cxp, false, acimatchc, cont))
      else ACINil
    case Call(pn,papl) =>
      // Procedure names must be the identical object; only the actual parameter list is matched.
      if (cobj.callp && (pn eq cobj.proc))
        papl.acimtch_apl(cobj.apl, acimatch, cont)
      else ACINil
    case Bcall(pn,papl,pcxp) =>
      if (cobj.bcallp && (pn eq cobj.proc))
        papl.acimtch_apl(cobj.apl, acimatch, acimatchc =>
          pcxp.acimtch_expr(cobj.cxp, false, acimatchc, cont))
      else ACINil
    case Let(pvdl,ppg) =>
      if (cobj.letp && pvdl.length == cobj.vdl.length)
        // All declarations are matched pairwise before the body, so the body is matched under the
        // bindings from the declarations.
        acimtch_list[Vdecl](pvdl, cobj.vdl, acimatch, (p1, c1, acimatch, cont) =>
          p1.acimtch_vdecl(c1,acimatch,cont), acimatchc => ppg.acimtch_pexpr(cobj.prog, false, acimatchc, cont))
      else ACINil
    case Itllet(pvdl,ppg) =>
      if (cobj.itlletp && pvdl.length == cobj.vdl.length)
        acimtch_list[Vdecl](pvdl, cobj.vdl, acimatch, (p1, c1, acimatch, cont) =>
          p1.acimtch_vdecl(c1,acimatch,cont), acimatchc => ppg.acimtch_pexpr(cobj.prog, false, acimatchc, cont))
      else ACINil
    case Skip =>
      if (cobj.skipp) cont(acimatch) else ACINil
    case Abort =>
      if (cobj.abortp) cont(acimatch) else ACINil
    case Choose(pcvl,psbxp,ppg,ppg2) =>
      // The bound variable lists must already be elementwise identical (eq). They are still passed
      // through acimtch_exprlist as Earg pairs with the flag true. After that come the simple
      // condition, the body and the second program.
      if (cobj.choosep && list_equals_eq[Xov](pcvl, cobj.choosevl))
        acimtch_exprlist(Map2[Expr,Expr,Earg]((v1,v2) => Earg(v1,v2,true),pcvl, cobj.choosevl), acimatch, acimatchc1 =>
          psbxp.acimtch_expr(cobj.simplebxp, false, acimatchc1, acimatchc => ppg.acimtch_pexpr(cobj.prog, false, acimatchc, acimatchc =>
            ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc, cont))))
      else ACINil
    case Itlchoose(pcvl,psbxp,ppg,ppg2) =>
      if (cobj.itlchoosep && list_equals_eq[Xov](pcvl, cobj.choosevl))
        acimtch_exprlist(Map2[Expr,Expr,Earg]((v1,v2) => Earg(v1,v2,true),pcvl, cobj.choosevl), acimatch, acimatchc1 =>
          psbxp.acimtch_expr(cobj.simplebxp, false, acimatchc1, acimatchc => ppg.acimtch_pexpr(cobj.prog, false, acimatchc, acimatchc =>
            ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc, cont))))
      else ACINil
    case Forall(pcvl,psbxp,ppg,pcof) =>
      // forallp receives the pattern's own pcof, so that flag must agree with the concrete program
      // before anything is matched.
      if (cobj.forallp(pcof) && list_equals_eq[Xov](pcvl, cobj.forallvl))
        acimtch_exprlist(Map2[Expr,Expr,Earg]((v1,v2) => Earg(v1,v2,true),pcvl, cobj.forallvl), acimatch, acimatchc1 =>
          psbxp.acimtch_expr(cobj.simplebxp, false, acimatchc1, acimatchc => ppg.acimtch_pexpr(cobj.prog, false, acimatchc, cont)))
      else ACINil
    case Pblocked =>
      if (cobj.pblockedp) cont(acimatch) else ACINil
    case Pstar(ppg) =>
      if (cobj.pstarp) ppg.acimtch_pexpr(cobj.prog, false, acimatch, cont)
      else ACINil
    case When(ppg) =>
      if (cobj.whenp) ppg.acimtch_pexpr(cobj.prog, false, acimatch, cont)
      else ACINil
    case IntPar(plbl1,ppg1,plbl2,ppg2,pfair,pprecedence) =>
      // Fairness and precedence flags are checked by intparp. Matching then runs in the order
      // label 1, program 1, label 2, program 2.
      if (cobj.intparp(pfair, pprecedence))
        plbl1.acimtch_expr(cobj.lbl1, false, acimatch, acimatchc1 =>
          ppg1.acimtch_pexpr(cobj.prog1, false, acimatchc1, acimatchc2 =>
            plbl2.acimtch_expr(cobj.lbl2, false, acimatchc2, acimatchc3 =>
              ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc3, cont))))
      else ACINil
    case Rpar(ppg1,ppg2) =>
      if (cobj.rparp)
        ppg1.acimtch_pexpr(cobj.prog1, false, acimatch, acimatchc =>
          ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc, cont))
      else ACINil
    case Spar(ppg1,ppg2) =>
      if (cobj.sparp)
        ppg1.acimtch_pexpr(cobj.prog1, false, acimatch, acimatchc =>
          ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc, cont))
      else ACINil
    case Apar(ppg1,ppg2) =>
      if (cobj.aparp)
        ppg1.acimtch_pexpr(cobj.prog1, false, acimatch, acimatchc =>
          ppg2.acimtch_pexpr(cobj.prog2,false, acimatchc, cont))
      else ACINil
    case Await(psbxp) =>
      if (cobj.awaitp) psbxp.acimtch_expr(cobj.simplebxp, false, acimatch, cont)
      else ACINil
    case Por(ppg1,ppg2) =>
      if (cobj.porp)
        ppg1.acimtch_pexpr(cobj.prog1, false, acimatch, acimatchc =>
          ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc, cont))
      else ACINil
    case Itlpor(ppg1,ppg2) =>
      if (cobj.itlporp)
        ppg1.acimtch_pexpr(cobj.prog1, false, acimatch, acimatchc =>
          ppg2.acimtch_pexpr(cobj.prog2, false, acimatchc, cont))
      else ACINil
    case Atomic(mt1,psbxp,ppg) =>
      if (cobj.atomicp) {
        // The mover type must be equal (==); only the guard and body are matched.
        if(cobj.movertype == mt1) {

          psbxp.acimtch_expr(cobj.simplebxp, false, acimatch, acimatchc => ppg.acimtch_pexpr(cobj.prog, false, acimatchc, cont))

        }else ACINil
      } else ACINil
    case Exprprog(pfma) =>
      if (cobj.exprprogp) {
        // With weak matching enabled, both formulas are split into conjunct lists and matched by
        // ACImatch.loop_for_expr. Otherwise the whole formula is matched as one expression.
        if (weak_acimatch_allowed.value){
          val pcons = pfma.split_conjunction
          val ccons = cobj.fma.split_conjunction
          // For example, a pattern with 2 conjuncts against a concrete formula with 3 gives
          // lengths 2 and 3, so the copy with flag = false is used.
          val imatch : ACImatch = if (pcons.length == ccons.length) acimatch else acimatch.copy(flag = false)  //len different, only weak chance.
          ACImatch.loop_for_expr(pcons,ccons,imatch,cont)
        }
        else
          pfma.acimtch_expr(cobj.fma, false, acimatch, cont)
      } else ACINil
    // A Precall pattern aborts the whole match with a Usererror instead of returning ACINil.
    case _ : Precall => throw new Usererror(List("acmatch: precall"))
    case Annotated(popt,_,_,_) =>
      // Only the optional label has to be equal; the other three annotation fields are ignored and
      // only the wrapped program is matched.
      if (cobj.annotatedp && popt == cobj.asInstanceOf[Annotated].optlabel)
        self.prog.acimtch_pexpr(cobj.prog, false, acimatch, cont)
      else ACINil
    case Labeled2(plabel,pspecname,poptproc,_,_,_) =>
      // Label, specification name and optional procedure are compared with ==; the remaining three
      // fields are not compared.
      if (cobj.labeledp && plabel == cobj.asInstanceOf[Labeled2].label
        && pspecname == cobj.asInstanceOf[Labeled2].specname && poptproc == cobj.asInstanceOf[Labeled2].optproc)
        self.prog.acimtch_pexpr(cobj.prog, false, acimatch, cont)
      else ACINil
    case ReturnProg(pl,popexp) =>
      // The labels must be equal, and either both sides have a return expression or neither does.
      // With neither, the match succeeds with unchanged bindings.
      if (cobj.returnp && pl == cobj.returnlabel && popexp.nonEmpty == cobj.returnexpr.nonEmpty) {
        if(popexp.nonEmpty) popexp.get.acimtch_pexpr(cobj.returnexpr.get, false, acimatch, cont)
        else cont(acimatch)
      } else ACINil
    case ReturnAsg(poptexp,pbody) =>
      // The optional variable must be present on both sides or absent on both. When present, it is
      // matched with the flag true before the body; otherwise only the body is matched.
      if (!cobj.returnasgp) ACINil
      else if(poptexp.isDefined) {
        if(cobj.optXov.isDefined) poptexp.get.acimtch_expr(cobj.optXov.get, true, acimatch, acm => pbody.acimtch_pexpr(cobj.body,false,acm,cont))
        else ACINil
      }
      else if(cobj.optXov.isDefined) ACINil
      else pbody.acimtch_pexpr(cobj.body,false,acimatch,cont)
  }

}
