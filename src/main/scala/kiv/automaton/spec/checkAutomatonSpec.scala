package kiv.automaton.spec

import kiv.expr.{Expr, Xov}
import kiv.basic.Typeerror
import kiv.printer.prettyprint
import kiv.util.primitive.detintersection
import kiv.util.primitive.detdifference
import kiv.prog.LabOpdeclaration
import kiv.signature.globalsig

object checkAutomatonSpec {

  /**
   * Runs every check in turn and throws a Typeerror at the first one that fails. On success it
   * returns the assertions keyed by label, then the internal labels, then the external labels.
   */
  def checkDecllistForAutomatonSpec(decls : List[LabOpdeclaration],
                                    threadid : Xov, statevars : List[Xov],
                                    labinvariants : List[(List[String], Expr)],
                                    optrely : Option[Expr]) : (Map[String, Expr], List[String], List[String]) = {
    val procLabels = decls flatMap (_.optlabel)

    // Check that reference parameters are state variables or the thread id
    decls foreach (decl => {
      val refButNoStateXov = detdifference(decl.declprocdecl.fpl.fvarparams, threadid :: statevars)
      if (!refButNoStateXov.isEmpty)
        throw Typeerror("The declaration " + decl.declname + " contains reference parameters, which are no state variables! " +
          "(" + refButNoStateXov + ")")
    })

    // Each result maps the labels of a declaration to their programs: a return label to its
    // Labreturn, an internal label to the labelled program. The return labels join the procedure
    // labels as external labels.
    val intRetLabelsByDecl = decls map (_.declprocdecl.prog.ckLblSyntax(true, false, true, Map()))
    val internalLabels = intRetLabelsByDecl flatMap (_.toList) collect {case (il, p) if !p.isInstanceOf[kiv.prog.Labreturn] => il}
    val returnLabels = intRetLabelsByDecl flatMap (_.toList) collect {case (rl, _: kiv.prog.Labreturn) => rl}
    val externalLabels = (procLabels ::: returnLabels).distinct

    // Check the syntax of each procedure body
    decls foreach (_.declprocdecl.prog.ckItlSyntax)

    // Check that statvars are only changed with assignments (no choose or let)
    val illegalstatevars = (detintersection(decls flatMap (_.declprocdecl.prog.allocatedVars), statevars) map (_.xovsym.name))
    if (!illegalstatevars.isEmpty) throw Typeerror("Statevars " + illegalstatevars + " must not be allocated by choose/let!")

    // Check that state variables never end with 0 or 1:
    val illegalstatevars0 = statevars filter (x => List('0', '1') contains x.xovsym.name.last)
    if (!illegalstatevars0.isEmpty) throw Typeerror("Statevars " + illegalstatevars0 + " should not end with 0 or 1")

    // Check that labels are unique within the spec
    if (internalLabels != internalLabels.distinct)
      // The diff removes one occurrence of each label, leaving only the repeats. For example,
      // [a,a,a,b] diff [a,b] gives [a,a], which is reported as [a].
      throw Typeerror("Internal labels must be unique! (" +  (internalLabels diff internalLabels.distinct).distinct + ")")

    // Check that internal/external labels are disjoint
    val commonLabels = detintersection(internalLabels, externalLabels)
    if (!commonLabels.isEmpty)
      throw Typeerror("Internal and external labels must be disjoint! common labels: " + commonLabels)

    // Check that no auxiliary procedure is called more than once:
    val calls = decls flatMap (_.declprocdecl.prog.get_calls)
    val procsCalled = calls map (_.proc)
    val moreThanOnce = (procsCalled diff procsCalled.distinct).distinct
    if (!moreThanOnce.isEmpty) throw Typeerror("Auxiliary procedures must be called at most once! " +
      "aux proc called more than once: " + moreThanOnce)

    // Check that procs that are called as an auxiliary procedure are not labelled:
    if ((decls filter (procsCalled contains _.declprocdecl.proc)) exists (_.optlabel.isDefined))
      throw Typeerror("Auxiliary procedures must not be labelled!")

    // Check that assertions do not use logical variables
    var assertionMap : Map[String, (Expr, List[Xov])] = Map()
    decls foreach (d => {
      val pd = d.declprocdecl
      assertionMap ++= pd.prog.assertions(pd.fpl.allparams ++ statevars distinct)
    })
    val AssertionList = assertionMap.toList
    val illegalAssertions = AssertionList flatMap (x => {
      // ne compares references, so an expression passes only when its type is the very instance
      // globalsig.bool_type.
      if (x._2._1.typ ne globalsig.bool_type) {
        Some(x._1, x._2._1, "is not a formula")
      } else {
        val xvars = detdifference(x._2._1.free, x._2._2)
        if (!xvars.isEmpty) Some(x._1, x._2._1, prettyprint.xformat("uses ~{~A~^, ~}", xvars)) else None
      }})
    if (!illegalAssertions.isEmpty) throw Typeerror(prettyprint.xformat("The following assertions are illegal:~2%~{~A~^~%~}",
      illegalAssertions.map(x => (prettyprint.xformat("~A :- ~A ~A", x._1, x._2, x._3)))))

    // Check that combined spec does not use illegal labels or logical variables
    val illegalAssertions2 = labinvariants flatMap (x => {
      if (x._2.typ ne globalsig.bool_type) {
        Some(x._1, x._2, "is not a formula")
      } else{
      val labvars = x._1 map (y => {
        val optexovs = assertionMap.get(y)
        (y, if (optexovs.isEmpty) threadid :: statevars else optexovs.get._2)}
        )
      // A label is illegal when it is neither external nor internal.
      val illegalLabs = detdifference(detdifference(x._1, externalLabels), internalLabels)
      if (!illegalLabs.isEmpty) Some(x._1, x._2, (prettyprint.xformat("uses illegal labels ~{~A~^, ~}", illegalLabs.distinct)))
      else {
        // An invariant with no labels may use only the thread id and the state variables.
        val okvars = if (x._1.isEmpty) {
          threadid :: statevars
        } else {
          // Keeps only the variables allowed at every listed label. For example, a with [t,x,y]
          // and b with [t,x] give [t,x]. The list is nonempty here, so head is defined.
          labvars.tail.foldLeft(labvars.head._2)((vlist, labvs) => detintersection(vlist, labvs._2))
        }
        val xvars = detdifference(x._2.free, okvars)
        if (xvars.isEmpty) None else Some(x._1, x._2, prettyprint.xformat("uses ~{~A~^, ~}", xvars))}
      }})
    if (!illegalAssertions2.isEmpty) throw Typeerror(prettyprint.xformat("The following invariants are illegal:~2%~{~A~^~%~}",
      illegalAssertions2.map(x => (prettyprint.xformat("~{~A~^, ~} :- ~A ~A", x._1, x._2, x._3)))))

    // Check that the rely condition uses only state variables/its primed versions and the thread id
    if (!optrely.isEmpty && (optrely.get.typ ne globalsig.bool_type))
      throw Typeerror("The rely condition is not a formula")
    val primedstatevars = statevars map (x => globalsig.add_cached_entry(Xov(Symbol(x.xovsym.name + "0"), x.typ, x.flexiblep)))
    val xrelyvars = if (optrely.isEmpty) List() else detdifference(optrely.get.free, threadid :: (statevars:::primedstatevars))
    if (!xrelyvars.isEmpty) throw Typeerror(prettyprint.xformat("The rely condition should use state variables (with added 0 for the next state) or the thread id, but uses ~{~A~^, ~}", xrelyvars))
    ((assertionMap.mapValues(_._1)), internalLabels, externalLabels)

    // todo check that all procedures use "return;" (especially the main one!), maybe also check that no gotos exist which jump over "return;"
  }
}
