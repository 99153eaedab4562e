/*
 * Splits labelled assertions out of procedure bodies and merges them with a specification's ranged
 * assertions and its subspecifications' annotations. extractAnnotations first resets the shared
 * state. It then runs splitAnnotations on each declaration, which calls recSplit on the body.
 * recSplit walks the program tree, records each label with its proc, in-scope variables and inline
 * assertions in the dynamic variables, and rewrites annotated nodes as Labeled2. Afterwards
 * extractAnnotations reads that state back, checks each ranged assertion against the matching
 * labels and adds it, and returns the rewritten declarations, all annotations and all label
 * variables.
 */
package kiv.prog

import kiv.expr.{Expr, PAp, PExpr, Xov}
import kiv.instantiation.Substlist
import kiv.kivstate.Devinfo
import kiv.printer.prettyprint.xformat
import kiv.spec._
import kiv.util._
import kiv.basic.{Typeerror, Usererror}
import kiv.util.primitive._
import kiv.util.listfct.detunion_reduce_eq
import kiv.util.ScalaExtensions._


/**
 * State lives in KIVDynamicVariables, so each extraction must start with reset(), and recSplit may
 * run only after setOutvars for the current procedure.
 */
object SpecAssertions{
  /**
   * Keyed by (specname, instname, label), holding the label's proc and its assertions accumulated
   * so far.
   */
  private val speclabels2Assertion: KIVDynamicVariable[scala.collection.mutable.HashMap[(String,String,String),(Proc,List[Assertion])]]
    = new KIVDynamicVariable(scala.collection.mutable.HashMap())
  /**
   * Keeps the keys in insertion order, so extractAnnotations can emit top-level annotations in the
   * order the labels were met.
   */
  private val speclabellist: KIVDynamicVariable[List[(String,String,String)]] = new KIVDynamicVariable(Nil)
  /**
   * Maps each label to its proc and to the variables in scope where it occurs, which later bound
   * what ranged assertions may mention.
   */
  private val labels2vars: KIVDynamicVariable[scala.collection.mutable.HashMap[String,(Proc,List[Xov])]]
    = new KIVDynamicVariable(scala.collection.mutable.HashMap())

  /**
   * Labels in the order addLabelAndVars saw them; a label added twice is listed twice, while the
   * map holds its last entry.
   */
  private val labellist: KIVDynamicVariable[List[String]] = new KIVDynamicVariable(Nil)
  /**
   * Out parameters of the procedure being split; recSplit reads this to decide which written
   * variables become usable later.
   */
  private val alloutvars: KIVDynamicVariable[List[Xov]] = new KIVDynamicVariable(Nil)

  def getAlloutvars: List[Xov] = {
    alloutvars.value
  }

  /**
   * alloutvars is not cleared here, because splitAnnotations sets it again for every declaration.
   */
  def reset(): Unit = {
    speclabels2Assertion.value = scala.collection.mutable.HashMap()
    speclabellist.value = Nil
    labels2vars.value = scala.collection.mutable.HashMap()
    labellist.value = Nil
  }

  def setOutvars(outvars: List[Xov]) {
    alloutvars.value = outvars
  }

  /* ************************************************************
         extract specification annotations
   *************************************************************** */

  def addLabelAndAssertion(label: String, specname: String, callerproc: Proc,
                           assertionlist: List[Assertion]) {
    // Labels found in procedure bodies are always stored under an empty instance name.
    val instname = ""
    // A label may appear only once per specification; a second occurrence fails here, even if it
    // has no assertions.
    if (speclabellist.value.contains((specname,instname,label)))
      throw Typeerror("Label "+label+" from specification "+specname+" used several times.")

    speclabels2Assertion.value += (specname,instname,label) -> (callerproc,assertionlist)
    speclabellist.value = speclabellist.value :+ (specname,instname,label)
  }

  def addAssertions(label: String, specname: String, instname: String, callerproc: Option[Proc],
                    assertionlist: List[Assertion]) {
    // Adds assertions to a key, creating the entry when it is absent; in that case the proc is
    // required because the stored pair needs one.
    val key = (specname,instname,label)
    val option = speclabels2Assertion.value.get(key)
    if (option.isEmpty) {
      if (callerproc.isEmpty)
        throw Typeerror(xformat("Trying to add assertions to fresh label ~A but procedure of label is missing.", label))
      speclabels2Assertion.value += key ->(callerproc.get, assertionlist)
      speclabellist.value = speclabellist.value :+ key
    } else {
      val (oldproc, oldasserts) = option.get
      // With no caller proc given, the existing proc is kept without any check.
      if (!callerproc.isEmpty && !(oldproc == callerproc.get))
        throw Typeerror(xformat("Trying to add assertions to label ~A but Proc of label differs unexpectedly.", label))

      // New and old assertions are merged with detunion rather than replaced, so repeated ranges
      // for one label accumulate.
      speclabels2Assertion.value += key -> (oldproc, detunion(assertionlist, oldasserts))
    }
  }

  /**
   * Overwrites any earlier entry for the label, but still appends it to labellist.
   */
  def addLabelAndVars(label: String, callerproc: Proc, vars: List[Xov]) {
    labels2vars.value += label -> (callerproc, vars)
    labellist.value = labellist.value :+ label
  }


  /**
   * Collects the label variables of all subspecifications, warning about labels with an empty
   * specname and filling in that subspecification's name.
   */
  def labvars_speclist(subspecs: List[Spec]): List[LabelVars1] =
    detunionmap((sp: Spec) => {
      if (sp.speclabels.exists((lv: LabelVars1) => lv.specname == "")){
        System.err.println("Warning: Specification "+sp.specname+" has labels without specname.")
        sp.speclabels.map((lv: LabelVars1) =>
          if (lv.specname.isEmpty) LabelVars1(sp.specname, lv.optproc, lv.label, lv.xovlist)
          else lv)
      }
      else sp.speclabels
    }, subspecs)

  /**
   * Same fix-up as labvars_speclist, for annotations: an empty specname becomes the owning
   * specification's name after a warning.
   */
  def xannotations(sp: Spec): List[LabelAssertions1] = {
    val ann = sp.annotations
    if (ann.exists((a: LabelAssertions1) => a.specname == "")) {
      System.err.println("Warning: Specification "+sp.specname+" has annotations without specname")
      ann.map(a =>
        if (a.specname != "") a else LabelAssertions1(sp.specname,a.optproc,a.label,a.assertions))
    } else {
      ann
    }
  }

  def annotations_speclist(subspecs: List[Spec]): List[LabelAssertions1] =
    detunionmap((sp: Spec) => xannotations(sp), subspecs)

  /**
   * Returns the rewritten declarations, the union of top-level and sub annotations, and the
   * top-level label variables followed by the subspecification ones.
   */
  def extractAnnotations(specname: String, rawdecllist: List[Anydeclaration], labassertions: List[LabelRangedAssertions0],
                         subannotations: List[LabelAssertions1], sublabvars: List[LabelVars1]):
    (List[Anydeclaration], List[LabelAssertions1], List[LabelVars1]) = {
    // Must come before splitting, since splitAnnotations fills the state that the code below
    // reads.
    reset()
    // splitting the declarations collects labels, their variables and assertions in the variables above
    val decllist = rawdecllist.map(splitAnnotations(_, specname))

    // The lookup cannot miss, because every label in labellist was put into labels2vars by the
    // same call.
    val toplabvars = labellist.value.map((lbl: String) => {
      val (lblProc,lblVars) = labels2vars.value(lbl)
      LabelVars1(specname, Some(lblProc), lbl, lblVars)
    })

    // Top-level labels come first, so a name found in both lists keeps its own proc and variables
    // in the order given to matchedlabelvars.
    val speclabels = toplabvars ::: sublabvars

    labassertions.foreach((la : LabelRangedAssertions0) => {
      la.labelrangelist.foreach((range: LabelRange) => {
        val matchedlabvars = la.matchedlabelvars(speclabels)
        // An empty match is an error; a range whose two ends are equal is reported as a single
        // missing label.
        if (matchedlabvars.isEmpty){
          if (range.fromlabel==range.tolabel)
            throw Typeerror("Label "+range.fromlabel+" does not exist.")
          throw Typeerror("Label range "+range.fromlabel+" -> "+range.tolabel+" does not match for any label.")
        }

        // check if all assertions of la use only the outvars of matching labels
        la.assertions.foreach((ass : Assertion) => {
          matchedlabvars.foreach((sl: LabelVars1) => {
            // Each assertion must use only variables that are in scope at every matched label, not
            // just at some of them.
            val illegal_vars = detdifference_eq(ass.vars, sl.xovlist)
            if (!illegal_vars.isEmpty)
              throw Typeerror(xformat("Assertion at label ~A uses illegal variables ~{~A~^, ~}.", sl.label, illegal_vars))
          })
        })

        matchedlabvars.foreach((lv: LabelVars1) => {
          // A label counts as top-level when it belongs to this specification or has no specname.
          val toplevel = (lv.specname == specname || lv.specname == "")
          if (toplevel) {
            // Top-level labels must already be registered by recSplit under the ranged assertion's
            // instname; otherwise the assertion has no procedure point.
            if (!(speclabels2Assertion.value contains ((specname,la.instname,lv.label))))
              throw Typeerror(xformat("Label ~A has assertions in specification, but is not defined in procedures.", lv.label))
            addAssertions(lv.label, specname, la.instname, lv.optproc, la.assertions)
          }
          else {
            // A subspecification label must already carry an annotation there; matching is by
            // label and specname only.
            val optlabassert = subannotations.find((la: LabelAssertions1) => la.label == lv.label && la.specname == lv.specname )
            if (optlabassert.isEmpty)
              throw Typeerror(xformat("Label ~A has assertions in specification, but is not defined in procedures of subspecifications.", lv.label))
            // Without a proc, addAssertions could not create the entry, so the assertion is
            // skipped with a warning rather than an error.
            if (lv.optproc.isEmpty) {
              System.err.println("Ignoring assertion for label "+lv.label+" since procedure symbol is missing from annotation in subspecification.")
            } else {
              // Stored under the subspecification's name, which makes it part of speclabellist and
              // therefore of topannotations below.
              addAssertions(lv.label, lv.specname, la.instname, lv.optproc, la.assertions)
            }
          }
        })
      })
    })

    // collect assertions for top-level
    val topannotations: List[LabelAssertions1]
    = speclabellist.value.map((t : (String,String,String)) => {
      // Entries from subspecification labels added above also appear here, then are merged with
      // subannotations.
      val (proc,assertions) = speclabels2Assertion.value(t)
      LabelAssertions1(t._1, Some(proc), t._3, assertions)
    })
    val allannotations: List[LabelAssertions1] = detunion(topannotations,subannotations)
    (decllist, allannotations, speclabels)
  }

  /**
   * Rewrites one declaration's procedure body and keeps the declaration kind, its other fields,
   * its location and its preprog.
   */
  def splitAnnotations(decl: Anydeclaration, specname: String) : Anydeclaration = {
    val pdann = decl.declprocdecl
    val prg = pdann.prog
    val fpl = pdann.fpl
    // Value and var parameters may be used by assertions from the start; out parameters only after
    // recSplit sees them written.
    val vars = fpl.fvalueparams ++ fpl.fvarparams

    // Must precede recSplit, which reads getAlloutvars while threading variables through the body.
    setOutvars(fpl.foutparams)

    val (prglab,writtenout) = prg.recSplit(vars, specname, pdann.proc)

    // The written-variable set returned by recSplit is not used for declarations.
    val pdlab = pdann.copy(prog=prglab)

    val myresult = decl match {
      case Declaration(n, _, c) => Declaration(n,pdlab,c)
      case LabOpdecl(n,x,_,y,z,a,c) => LabOpdecl(n,x,pdlab,y,z,a,c)
      case Extdeclaration(n, _, pl, c) => Extdeclaration(n,pdlab,pl,c)
      case Opdeclaration(nm, pdannope, typ, contr, casp, cmnt) => Opdeclaration(nm, pdlab, typ, contr, casp, cmnt)
    }
    // location and preprog are set on the new object separately; without these two lines the
    // rebuilt declaration would lose them.
    myresult.location = decl.location
    myresult.preprog = decl.preprog
    myresult
  }


  /* ************************************************************
       assertions for labels
 *************************************************************** */

  def specassertionsforlabel(label: String, specname: String, optproc: Option[Proc],
                             substlist: Substlist, devinfo: Devinfo) : List[Assertion] = {
    // Looks up the label's assertions in the data specification of the development's system info.
    specassertionsforlabel(label,specname,optproc,substlist,devinfo.devinfosysinfo.sysdatas.dataspec)
  }

  def specassertionsforlabel(label: String, specname: String, optproc: Option[Proc],
                             substlist: Substlist, the_spec: Spec) : List[Assertion] = {
    // without a procedure the annotation must belong to this specification or have no specname
    val optassertions =
      // When a proc is given, the specname is not compared; the first annotation matching label
      // and proc wins.
      the_spec.annotations.find(
        (an : LabelAssertions1) => an.label == label && an.optproc == optproc &&
          (!optproc.isEmpty || an.specname == specname || an.specname.isEmpty))
    // A label without annotation yields no assertions rather than an error.
    val assertions = if (optassertions.isEmpty) Nil else optassertions.get.assertions

    //Checks whether the substitution used for the assertion matches the expected one:
    //The variables of the assertion are a subset of the variables substituted by in the substlist.
    assertions.foreach((a : Assertion) => {
      // Each assertion variable must be among the substituted variables, so that applying
      // substlist replaces all of them.
      if(!subsetp_eq(a.vars,substlist.suvarlist))
        throw Usererror(xformat("Internal error: Illegal assertion ~A for substitution ~{~A~^, ~} -> ~{~A~^, ~}",
                                a, substlist.suvarlist, substlist.sutermlist))
    })

    assertions
  }

  /**
   * Runs recSplit over a list of program expressions left to right, like nested Comp, returning
   * rewritten parts and the union of written variables.
   */
  def recSplit_sequential(vars: List[Xov], specname: String, callerproc: Proc, ps: List[PExpr]) : (List[PExpr], List[Xov]) = {
    def recSplit_sequential_h(vars: List[Xov], ps: List[PExpr]): (List[PExpr], List[Xov]) = {
      // Base case is a one-element list; empty lists are handled before the helper is entered.
      if (ps.tail==Nil) {
        val (rp, w) = ps.head.recSplit(vars, specname, callerproc)
        (List(rp), w)
      }
      else {
        val (rp1, w1) = ps.head.recSplit(vars, specname, callerproc)
        // Out parameters written by the head become usable in the rest of the list, e.g. vars [x],
        // outvars [r], head writes [r, t] gives [x, r].
        val vars0 = detunion_eq(vars, detintersection_eq(w1, getAlloutvars))
        val (rp2, w2) = recSplit_sequential_h(vars0, ps.tail)
        val w = detunion_eq(w1, w2)
        (rp1 :: rp2, w)
      }
    }
    if (ps.isEmpty) (Nil,Nil)
    else recSplit_sequential_h(vars,ps)
  }

}

trait extractAnnotationsExpr{ self: Expr =>
  /**
   * Plain expressions contain no annotations, so they are returned unchanged and write nothing.
   */
  def recSplit(vars: List[Xov], specname: String, callerproc: Proc) : (PExpr,List[Xov]) = (this,Nil)
}

trait extractAnnotationsPAp{ self: PAp =>
  def recSplit(vars: List[Xov], specname: String, callerproc: Proc) : (PAp,List[Xov]) = {
    // Returns this when the split parts equal the originals, so an unannotated application is not
    // rebuilt.
    val (sapexprs, w) = SpecAssertions.recSplit_sequential(vars, specname, callerproc, papexprs)
    (if (sapexprs == papexprs) this else PAp(sapexprs.head, sapexprs.tail), w)
  }
}

/**
 * recSplit returns the rewritten program and the variables written on every terminating path; vars
 * is extended only by out parameters already written, plus local binders.
 */
trait extractAnnotationsProg{ self: Prog =>
  /**
   * @param vars variables that assertions may use
   * @return the program with labeled annotations split off, and the written variables
   */
  def recSplit(vars: List[Xov], specname: String, callerproc: Proc) : (Prog, List[Xov]) = {
    this match {
      // A parallel assignment writes exactly its left-hand variables.
      case Parasg1(v) => (this, v.map(_.vari))
      case Comp(prog1, prog2) =>
        val (rprog1, w1) = prog1.recSplit(vars, specname, callerproc)
        // The second program may use out parameters the first has written; w is the union, because
        // both parts run.
        val vars0 = detunion_eq(vars, detintersection_eq(w1, SpecAssertions.getAlloutvars))
        val (rprog2, w2) = prog2.recSplit(vars0, specname, callerproc)
        val w = detunion_eq(w1, w2)
        (if ((prog1 eq rprog1) && (prog2 eq rprog2)) this
        else Comp(rprog1, rprog2), w)
      // Example: bxp writes nothing, then-branch writes [r], else-branch writes [r, s], so w is
      // [r]; with no else, w2 is Nil and only bxp's writes remain.
      case ai: AnyIf =>
        val (sbxp, w0) = ai.bxp.recSplit(vars, specname, callerproc)
        val vars0 = detunion_eq(vars, detintersection_eq(w0, SpecAssertions.getAlloutvars))
        val (sprog1, w1) = ai.prog1.recSplit(vars0, specname, callerproc)
        val optpv = ai.optprog2.map(p => p.recSplit(vars0, specname, callerproc))
        val (soptprog2, w2) = if (optpv.isEmpty) (None, Nil)
        else (Some(optpv.get._1), optpv.get._2)
        // Only variables written in both branches count, on top of those written by the test.
        val w = detunion_eq(w0, detintersection_eq(w1, w2))
        (ai.AnyIf(sbxp, sprog1, soptprog2), w)
      case Throw(_) => (this, Nil)
      case TryCatch(prog1, handlers) =>
        val (rprog1, w1) = prog1.recSplit(vars, specname, callerproc)
        val shandlers_w = handlers.map {
          case handler@OpHandler(op, sprog) =>
            val (ssprog, w) = sprog.recSplit(vars, specname, callerproc)
            (if (sprog eq ssprog) handler else OpHandler(op, ssprog), w)
          case handler@DefaultHandler(sprog) =>
            val (ssprog, w) = sprog.recSplit(vars, specname, callerproc)
            (if (sprog eq ssprog) handler else DefaultHandler(ssprog), w)
        }
        val shandlers = shandlers_w.map(p => p._1)
        // A variable counts as written only if the try body and every handler write it.
        val w = shandlers_w.map(p => p._2).fold(w1)(detintersection_eq)
        if (handlers == shandlers && prog1 == rprog1) (this, w)
        else (TryCatch(rprog1, shandlers), w)
      // The loop body may run zero times, so no written variables are reported; the node is always
      // rebuilt.
      case aw: AnyWhile =>
        val (sbxp, w0) = aw.bxp.recSplit(vars, specname, callerproc)
        val (sprog, w) = aw.prog.recSplit(vars, specname, callerproc)
        (aw.AnyWhile(sbxp, sprog), Nil)
      case Loop(prog, cxp) =>
        val (sprog, w) = prog.recSplit(vars, specname, callerproc)
        (if (prog eq sprog) this else Loop(sprog, cxp), Nil)
      // Only out arguments that are variables are counted as written by a call.
      case Call(_, apl) => (this, apl.aoutparams.filterType[Xov])
      case Bcall(_, apl, _) => throw Usererror(List("splitAnnotations: illegal Bcall"))
      case let: AnyLet =>
        // Only plain variable declarations have a term to split; the rvardecl entries are skipped
        // here and kept unchanged below.
        val vdterms = let.vdl.flatMap(vd =>
          if (vd.vardeclp)
            Some(vd.term)
          else
            None)
        val (svdterms, w01) = SpecAssertions.recSplit_sequential(vars, specname, callerproc, vdterms)

        var restterms = svdterms
        // Puts the split terms back in order, consuming one per non-rvardecl entry, so the term
        // list and declarations must stay aligned.
        val svdl = primitive.smapcar((vd: Vdecl) => {
          if (vd.rvardeclp) vd
          else {
            val sterm = restterms.head
            restterms = restterms.tail
            if (vd.term eq sterm) vd else Vardecl(vd.vari, sterm)
          }
        }, let.vdl)
        if (!restterms.isEmpty) throw Usererror("Internal error for let in recSplit")

        val letvars = let.vdl.map(vd => vd.vari)
        val vars0 = detunion_eq(vars, detintersection_eq(w01, SpecAssertions.getAlloutvars))
        // Let-bound variables are usable in the body, and their writes are removed from w because
        // they are local.
        val (sprog, w1) = let.prog.recSplit(detunion_eq(vars0, letvars), specname, callerproc)
        val w = detdifference_eq(w1, letvars)
        (let.AnyLet(svdl, sprog), w)
      case Skip => (this, Nil)
      // Abort counts every out parameter as written, so intersecting with an aborting branch
      // leaves the other branch's set unchanged.
      case Abort => (this, SpecAssertions.getAlloutvars)
      case choose: AnyChoose =>
        // Chosen variables are in scope only in the first program and are removed from its writes
        // before intersecting with the alternative.
        val (sprog1, w1) = choose.prog.recSplit(detunion_eq(vars, choose.choosevl), specname, callerproc)
        val (sprog2, w2) = choose.prog2.recSplit(vars, specname, callerproc)
        val w = detintersection_eq(detdifference_eq(w1, choose.choosevl), w2)
        (choose.AnyChoose(choose.choosevl, choose.simplebxp, sprog1, sprog2), w)
      // Forall, Pstar and Loop, like while, report no written variables.
      case Forall(forallvl, bxp, prog1, orgf) =>
        val (sprog, w) = prog1.recSplit(vars, specname, callerproc)
        (if (prog1 eq sprog) this
        else Forall(forallvl, bxp, sprog, orgf), Nil)
      case Pblocked => (this, Nil)
      case Pstar(prog1) =>
        val (rprog, w) = prog1.recSplit(vars, specname, callerproc)
        (if (prog1 eq rprog) this else Pstar(rprog), Nil)
      // Both interleaved sides run, so their writes are united; the same holds for AnyPar below.
      case IntPar(lbl1, prog1, lbl2, prog2, fair, precedence) =>
        val (sprog1, w1) = prog1.recSplit(vars, specname, callerproc)
        val (sprog2, w2) = prog2.recSplit(vars, specname, callerproc)
        val w = detunion_eq(w1, w2)
        (if ((prog1 eq sprog1) && (prog2 eq sprog2)) this
        else IntPar(lbl1, sprog1, lbl2, sprog2, fair, precedence), w)
      case par: AnyPar =>
        val (sprog1, w1) = par.prog1.recSplit(vars, specname, callerproc)
        val (sprog2, w2) = par.prog2.recSplit(vars, specname, callerproc)
        val w = detunion_eq(w1, w2)
        (if ((prog1 eq sprog1) && (prog2 eq sprog2)) this
        else par.AnyPar(sprog1, sprog2), w)
      case Await(bxp) => (this, Nil)
      case por: AnyPor =>
        val (sprog1, w1) = por.prog1.recSplit(vars, specname, callerproc)
        val (sprog2, w2) = por.prog2.recSplit(vars, specname, callerproc)
        // Only one side of a nondeterministic choice runs, so only writes common to both count.
        val w = detintersection_eq(w1, w2)
        (if ((prog1 eq sprog1) && (prog2 eq sprog2)) this
        else por.AnyPor(sprog1, sprog2), w)
      case Atomic(movertype, bxp, prog1) =>
        val (sprog, w) = prog1.recSplit(vars, specname, callerproc)
        (if (prog1 eq sprog) this
        else Atomic(movertype, bxp, sprog), w)
      case When(prog1) =>
        // Each alternative of the Por chain is split separately and its writes are intersected.
        val progs0 = prog1.por_to_list
        // an if without else must not be taken when its test fails
        val progs = progs0.map((p: PExpr) =>
          if (p.ifp && (p.prog2 eq Skip)) If(p.bxp, p.prog1, Abort)
          else p)
        val sprogs0_ws = progs.map(_.recSplit(vars, specname, callerproc))
        // Restores the original if without else, keeping only the split then-branch; other
        // alternatives take their split result.
        val sprogs = primitive.Map2[PExpr, PExpr, PExpr]((p: PExpr, sp: PExpr) =>
          if (p.ifp && (p.prog2 eq Skip))
            (if (p.prog1 eq sp.prog1) p else If0(p.bxp, sp.prog1, None))
          else sp, progs0, primitive.fsts(sprogs0_ws))
        val ws = primitive.snds(sprogs0_ws)
        val w = ws.reduceLeft((a: List[Xov], b: List[Xov]) => detintersection_eq(a, b))
        // Rebuilds the Por chain from right to left only if some alternative changed by reference.
        val prog2 = if (primitive.Forall2((_: PExpr) eq (_: PExpr), progs0, sprogs)) this
          else {
          val sprog = sprogs.reduceRight(Por)
          When(sprog)
        }
        (prog2, w)
      case Exprprog(_) => (this, Nil)
      case _: Precall => throw Usererror(List("recSplit called with precall"))
      // Unlabelled annotations stay in place after a scope check; labelled ones are registered and
      // replaced by Labeled2.
      case Annotated(optlabel, optaction, annotation, optProg) =>
        val soptProg_w = optProg.map(_.recSplit(vars, specname, callerproc))
        val soptProg = soptProg_w.map(_._1)
        val w = soptProg_w.map(_._2).getOrElse(Nil)
        if (optlabel.isEmpty) {
          // Assertions flagged gencutassertp are exempt from the scope check.
          val ann_used_vars = detunion_reduce_eq(annotation.filter(a => !a.gencutassertp).map(a => a.vars))
          val illegal_vars = detdifference_eq(ann_used_vars, vars)
          if (!illegal_vars.isEmpty) {
            // The error names the first offending assertion and only its own illegal variables.
            val assertion = annotation.filter(a => !a.gencutassertp).find((x: Assertion) => !subsetp_eq(x.vars, vars)).get
            throw Typeerror(xformat("Assertion ~A uses illegal variables ~{~A~^, ~}",
              assertion, detdifference_eq(assertion.vars, vars)))
          }
          (if (soptProg.orNull eq optProg.orNull) this
          else Annotated(optlabel, optaction, annotation, soptProg), w)
        } else {
          // In labelled annotations every assertion is checked, including gencutassertp ones.
          val ann_used_vars = detunion_reduce_eq(annotation.map(a => a.vars))
          val illegal_vars = detdifference_eq(ann_used_vars, vars)
          if (!illegal_vars.isEmpty)
            throw Typeerror(xformat("Assertion at label ~A uses illegal variables ~{~A~^, ~}",
              optlabel.get, illegal_vars))
          // Registers the label with its in-scope variables and inline assertions; a repeated
          // label fails in addLabelAndAssertion.
          SpecAssertions.addLabelAndVars(optlabel.get, callerproc, vars)
          SpecAssertions.addLabelAndAssertion(optlabel.get, specname, callerproc, annotation)
          //for pretty printing create substlist 1-1 with vars
          val substlist = Substlist(vars, vars)
          // The identity substitution over vars lets specassertionsforlabel's subset check pass
          // for these assertions.
          val prog2 = Labeled2(optlabel.get, specname, Some(callerproc), optaction, substlist, soptProg)
          (prog2, w)
        }
      // An already-split label is registered again with no inline assertions and bound to the
      // current caller proc and scope.
      case Labeled2(label, _, optproc0, optaction, substlist, optProg) =>
        val soptProg_w = optProg.map(_.recSplit(vars, specname, callerproc))
        val soptProg = soptProg_w.map(_._1)
        val w = soptProg_w.map(_._2).getOrElse(Nil)
        // Re-registration adds the label for the current extraction, since reset() cleared the
        // earlier one.
        SpecAssertions.addLabelAndVars(label, callerproc, vars)
        SpecAssertions.addLabelAndAssertion(label, specname, callerproc, Nil)
        //for pretty printing create substlist 1-1 with vars
        val newSubstlist = Substlist(vars, vars)
        (if ((soptProg.orNull eq optProg.orNull) && (optproc0 == Some(callerproc)) && (substlist == newSubstlist)) this
        else Labeled2(label, specname, Some(callerproc), optaction, newSubstlist, soptProg), w)
      // A return writes nothing in this analysis.
      case ReturnProg(_, _) => (this, Nil)
      case ReturnAsg(_, _) =>
        throw Usererror(List("recSplit called with ReturnAsg"))
    }
  }
}

trait extractAnnotationsPExpr{ self: PExpr =>
  def recSplit(vars: List[Xov], specname: String, callerproc: Proc) : (PExpr,List[Xov])
}
