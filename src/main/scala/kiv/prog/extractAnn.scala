/*
 * Rewrites a program tree for split annotations while checking variable scope. recSplit walks each
 * construct, rejects assertions that mention variables outside the scope `vars`, and turns labeled
 * annotations into Labeled2 nodes. For each such label it records the scope and the assertions in
 * the shared SpecAssertions store, so those side effects happen in traversal order. It also
 * returns the variables the fragment surely assigns. Sequential composition uses that list to
 * widen the scope of the later part. Unchanged subtrees are returned by reference, so callers
 * detect "no change" with eq.
 */
package kiv.prog

import kiv.expr.Xov
import kiv.instantiation.Substlist
import kiv.printer.prettyprint.xformat
import kiv.util._
import kiv.basic.Usererror
import kiv.util.primitive._
import kiv.util.ScalaExtensions._

trait extractAnn {
this: Prog  =>
  // Returns the rewritten program and w, the variables assigned on every path through it. `vars`
  // is the set an assertion here may mention, `specname` and `callerproc` are stored with each
  // label found, and a caller may rely on getting `this` back when nothing below changed.
  def recSplit(vars: List[Xov], specname: String, callerproc: Proc) : (Prog, List[Xov]) =
  /*returns the program with all variables annotated which are not annotated in the caller*/
  /*i.e. it returns the local variables (wrt calling context - modelled in caller) for every procedure together with their specification*/
    this match {
      // A parallel assignment surely writes every variable on its left-hand side.
      case Parasg1(ass) => (this, ass.map(x => x.vari))
      case Comp(prog1, prog2) =>
        val (rprog1, w1) = prog1 recSplit(vars, specname, callerproc);
    // Output variables assigned by prog1 become visible to annotations in prog2. For example, with
    // vars [x] and prog1 assigning the outvar y, prog2 is checked against [x, y]; assigned
    // non-outvars are not added.
    val (rprog2, w2) = prog2 recSplit(detunion(vars, detintersection(w1, SpecAssertions.getAlloutvars)), specname, callerproc)
        val w = detunion(w1, w2)
        // Reference equality keeps the original node when both parts are unchanged, which avoids
        // rebuilding.
        if ((prog1 eq rprog1) && (prog2 eq rprog2)) (this, w)
        else (Comp(rprog1, rprog2), w)
      case If(bxp, prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
    val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc);
    // Only variables assigned in both branches count as surely assigned.
    val w = detintersection(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (If(bxp, sprog1, sprog2), w)
      case Itlif(bxp, prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
    val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc);
    val w = detintersection(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Itlif(bxp, sprog1, sprog2), w)
      // A throw leaves the block without assigning anything.
      case Throw(_) => (this, List())//no global variables in cxp - clear by typecheck
      case TryCatch(prog, handlers) =>
        val (rprog, w1) = prog recSplit(vars, specname, callerproc)
        val shandlers_w  = handlers.map(h => h match {
              case OpHandler(op, prog) =>
                val (sprog, w) = prog recSplit(vars, specname, callerproc)
                (OpHandler(op, sprog), w)
              case DefaultHandler(prog) =>
                val (sprog, w) = prog recSplit(vars, specname, callerproc)
                (DefaultHandler(sprog), w)
            })
        val shandlers = fsts(shandlers_w)
        // A variable counts only if the protected body and every handler all assign it.
        val w = snds(shandlers_w).fold(w1)(detintersection)
        (handlers, prog) match {
          // Backquoted patterns compare with ==, not eq, so a rebuilt but equal tree still returns
          // `this`.
          case (`shandlers`, `rprog`) => (this, w)
          case _ => (TryCatch(rprog, shandlers), w)
        }
      case While(bxp, prog1) =>
        val (sprog1, _)  = prog1 recSplit(vars, specname, callerproc);
        // The body of a loop may run zero times, so nothing counts as surely assigned, whatever
        // the body's own list says.
        if (prog1 eq sprog1) (this, List()) //no global variables in while
        else (While(bxp, sprog1), List())
      case Itlwhile(bxp, prog1) =>
        val (sprog1, _)  = prog1 recSplit(vars, specname, callerproc);
        if (prog1 eq sprog1) (this, List()) //no global variables in while
        else (Itlwhile(bxp, sprog1), List())
      case Loop(prog1, cxp) =>
        val (sprog1, _)  = prog1 recSplit(vars, specname, callerproc);
        if (prog1 eq sprog1) (this, List()) //no global variables in loop
        else (Loop(sprog1,cxp), List())
      // A call stays as it is: it surely assigns its output parameters.
      case Call(proc, apl)  =>
        (this,
          apl.aoutparams.filterType[Xov])//This is save wrt current context but must be mapped (so call is inside procedure)
      // Bcall nodes are not expected in programs passed to this rewrite.
      case Bcall(_,_,_) => throw new Usererror(List("splitAnnotations: illegal Bcall"))
      case Let(vdl, prog1) =>
        val letvars:List[Xov] = vdl.map(v => v.vari)
        val (sprog1, w1) = prog1 recSplit(detunion(vars, letvars), specname, callerproc)
        // Let-bound variables are local, so they are dropped from the result before it reaches the
        // enclosing context.
        val w = detdifference(w1, letvars)
        if (prog1 eq sprog1) (this, w)
        else (Let(vdl,sprog1), w)
      case Itllet(vdl, prog1) =>
        val letvars:List[Xov] = vdl.map(v => v.vari)
        val (sprog1, w1) = prog1 recSplit(detunion(vars, letvars),specname, callerproc)
        val w = detdifference(w1, letvars)
        if (prog1 eq sprog1) (this, w)
        else (Itllet(vdl,sprog1), w)
      case Skip => (this, List())
      // Abort never reaches the join point, so it reports every outvar, the neutral value for the
      // intersections in If, Por and When.
      case Abort => (this, SpecAssertions.getAlloutvars) /*returns the list of outvars of this specification the are accessible outside the rec.call */
      case Choose(choosevl, bxp, prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(detunion(vars, choosevl), specname, callerproc);
    val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc);
    // Choose variables are in scope only in prog1, so they are removed before the intersection
    // with the else branch.
    val w = detintersection(detdifference(w1, choosevl), w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Choose(choosevl, bxp, sprog1, sprog2), w)
      case Itlchoose(choosevl, bxp, prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(detunion(vars, choosevl), specname, callerproc)
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc)
        val w = detintersection(detdifference(w1, choosevl), w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Itlchoose(choosevl, bxp, sprog1, sprog2), w)
      case Forall(forallvl, bxp, prog1, orgf) =>
        val (sprog1, _) = prog1 recSplit(vars, specname, callerproc);
        if (prog1 eq sprog1) (this, List())
        else (Forall(forallvl, bxp, sprog1, orgf), List())
      case Pblocked => (this, List())
      case Pstar(prog1) =>
        val (rprog1, _) = prog1 recSplit(vars, specname, callerproc);
        if (prog1 eq rprog1) (this, List())
        else (Pstar(rprog1), List())
      case IntPar(lbl1, prog1, lbl2, prog2, f,p) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc)
        // Both parallel branches run, so an assignment in either one counts.
        val w = detunion(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (IntPar(lbl1, sprog1, lbl2, sprog2, f,p), w)
      case Rpar(prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc)
        val w = detunion(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Rpar(sprog1, sprog2), w)
      case Spar(prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc)
        val w = detunion(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Spar(sprog1, sprog2), w)
      case Apar(prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc)
        val w = detunion(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Apar(sprog1, sprog2), w)
      case Await(bxp) => (this, List())
      case Por(prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc);
        // Nondeterministic choice runs only one branch, hence intersection as with If.
        val w = detintersection(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Por(sprog1, sprog2), w)
      case Itlpor(prog1, prog2) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc);
        val (sprog2, w2) = prog2 recSplit(vars, specname, callerproc);
        val w = detintersection(w1, w2)
        if ((prog1 eq sprog1) && (prog2 eq sprog2)) (this, w)
        else (Itlpor(sprog1, sprog2), w)
      case Atomic(movertype, bxp, prog1) =>
        val (sprog1, w1) = prog1 recSplit(vars, specname, callerproc)
        // An atomic block passes its body's result through unchanged.
        if (prog1 eq sprog1) (this, w1)
        else (Atomic(movertype, bxp, sprog1), w1)
      case When(prog1) =>
        val progs0 = prog1.por_to_list
        // a guard without else branch blocks the alternative when it does not hold
        val progs = progs0.map(p =>
          if (p.ifp && p.prog2 == Skip) If(p.bxp, p.prog1, Abort)
          else p)
        val sprogs0_ws = (for (p<-progs) yield p recSplit(vars,specname, callerproc))
        // The Abort introduced above is replaced by Skip again, so the rebuilt program keeps its
        // original shape.
        val sprogs = Map2((p:kiv.expr.PExpr,sp:kiv.expr.PExpr)=>
          if (p.ifp && p.prog2 == Skip) { if (p.prog1 eq sp.prog1) p else If(p.bxp,sp.prog1,Skip) }
          else sp,progs0,fsts(sprogs0_ws))
        val ws = snds(sprogs0_ws)
        // Assumes por_to_list yields at least one alternative, since reduceLeft fails on an empty
        // list.
        val w = ws.reduceLeft(detintersection(_,_))
        // Comparison is against progs0, not the Abort-rewritten progs, so an untouched guarded
        // alternative still counts as unchanged.
        if (Forall2((p: kiv.expr.PExpr, sp: kiv.expr.PExpr) => p eq sp, progs0, sprogs)) (this,w)
        else {val sprog = sprogs.reduceRight(Por(_,_)); (When(sprog), w)}
      case Exprprog(_) => (this, List())
      case Precall(_, _) =>
        throw new Usererror(List("recSplit-precall"))
      case Annotated(optlabel, optaction, annotation, optProg) =>
        val soptProg_w: Option[(kiv.expr.PExpr, List[Xov])] = optProg.map((p:kiv.expr.PExpr)=>p.recSplit(vars, specname, callerproc))
        val soptProg = soptProg_w.map(_._1)
        val w = soptProg_w.map(_._2) getOrElse List()
        if(optlabel.isEmpty){//no label
          // Assertions with gencutassertp set are exempt from the scope check in the unlabeled
          // case.
          val ann_used_vars = listfct.union_reduce(annotation.filter(!_.gencutassertp).map(_.vars))
          val illegal_vars = detdifference(ann_used_vars, vars)
          if (!illegal_vars.isEmpty) {
            // Only the first offending assertion and its own stray variables are reported.
            val assertion = annotation.filter(!_.gencutassertp).find((a:Assertion)=> !(subsetp(a.vars, vars))).get
            throw Usererror(xformat("Assertion ~A uses illegal variables ~{~A~^, ~}", assertion, detdifference(assertion.vars, vars)))
          }
          // Option contents are compared by reference; None on both sides compares null with null
          // and counts as unchanged.
          if(soptProg.getOrElse(null) eq optProg.getOrElse(null))
            (this, w)
          else
            (Annotated(optlabel, optaction, annotation, soptProg), w)
        } else {
          val ann_used_vars = listfct.union_reduce(annotation.map(_.vars))
          val illegal_vars = detdifference(ann_used_vars, vars)
          if (!illegal_vars.isEmpty)
            throw Usererror(xformat("Assertion at label ~A uses illegal variables ~{~A~^, ~}", optlabel.get, illegal_vars))
          // Registration mutates global state, so recSplit run twice over the same label records
          // it twice.
          SpecAssertions.addLabelAndVars(optlabel.get, callerproc, vars)
          SpecAssertions.addLabelAndAssertion(optlabel.get, specname, callerproc, annotation)
          // An identity substitution over the current scope is stored with the label.
          val substlist = Substlist(vars, vars)
          (Labeled2(optlabel.get, specname, Some(callerproc), optaction, substlist, soptProg), w)
        }
      case Labeled2(label, _, optproc0, optaction, substlist, optProg) =>
        val soptProg_w: Option[(kiv.expr.PExpr, List[Xov])] = optProg.map((p:kiv.expr.PExpr)=>p.recSplit(vars, specname, callerproc))
        val soptProg = soptProg_w.map(_._1)
        val w = soptProg_w.map(_._2).getOrElse(List())
        // An existing label is re-registered with an empty assertion list, binding it to this
        // caller and scope.
        SpecAssertions.addLabelAndVars(label, callerproc, vars)
        SpecAssertions.addLabelAndAssertion(label, specname, callerproc, List())
        val newSubstlist = Substlist(vars, vars)
        // A rebuild is needed if the subprogram, owning procedure or substitution differs from the
        // current context.
        if((soptProg.getOrElse(null) eq optProg.getOrElse(null))
          && (optproc0 == Some(callerproc)) && substlist == newSubstlist)
          (this, w)
        else
          (Labeled2(label, specname, Some(callerproc), optaction, newSubstlist, soptProg), w)
      // A return assigns nothing that is counted here.
      case ReturnProg(_, _) => (this, List())
    }

}
