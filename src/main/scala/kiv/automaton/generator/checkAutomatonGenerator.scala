package kiv.automaton.generator

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.expr.Xov
import kiv.prog.LabOpdecl
import kiv.signature.globalsig
import kiv.util.primitive._
import kiv.printer.prettyprint._

object checkAutomatonGenerator {

  /**
   * Conduct a syntax check of a given declaration list of a normal automaton, no major type checking, just don't crash afterwards.
   * @param decls the declaration list
   * @param auxdecls the list of auxiliary procedures (which in contrast to declist must not use labels).
   * @param statevars the list of statevariables.
   * @param labinvariants the labeled (!) assertions
   * @param optrely an optional rely condition: single formula
   */

  def checkNormalDecllist(decls:List[LabOpdecl],
                          auxdecls:List[LabOpdecl],
                          statevars:List[Xov],
                          labinvariants:List[(List[String],Expr)],
                          optrely:Option[Expr]) : (Map[String,Expr], List[String],List[String]) = {
    // Unlabelled declarations contribute no procedure label.
    val procLabels = decls.flatMap(_.optlabel)

    /* ensure that any reference parameter in decls is a statevariable */
    decls.foreach(decl => {
      // A reference parameter may only be a state variable.
      val refButNoStateXov = detdifference(decl.declprocdecl.fpl.fvarparams, statevars)
      if (refButNoStateXov.nonEmpty) throw
        Typeerror("The declaration " + decl.declname + " contains reference parameters, which are no state variables! (" + refButNoStateXov + ")")
    })

    val intRetLabelsByDecl = decls.map(decl => decl.declprocdecl.prog.ckLblSyntax(true, false, true, Map()))
    // Each entry pairs an internal label with the return labels found for it. Internal labels keep
    // their duplicates here so the uniqueness check below can see them.
    val internalLabels = intRetLabelsByDecl.flatMap(_.toList).unzip._1
    val returnLabels = intRetLabelsByDecl.flatMap(_.toList).unzip._2.flatten
    // External labels are the procedure labels plus all return labels, with duplicates removed.
    val externalLabels = (procLabels:::returnLabels).distinct

    /* ITL syntax check of declarations and auxiliary procedures */
    (decls:::auxdecls).foreach(decl => decl.declprocdecl.prog.ckItlSyntax)

    /* statevar check */
    val illegalstatevars = detintersection(decls.flatMap(_.declprocdecl.prog.allocatedVars), statevars).map(_.xovsym.name)
    if (illegalstatevars.nonEmpty) throw Typeerror("Statevars " + illegalstatevars + " must not be allocated by choose/let!")
    // A state variable ending in 0 could coincide with the primed name built for the rely check
    // below, which appends "0" to each state variable name.
    val illegalstatevars0 = statevars.filter(x => List('0', '1').contains(x.xovsym.name.last))
    if (illegalstatevars0.nonEmpty) throw Typeerror("Statevars " + illegalstatevars0+ " should not end with 0 or 1")

    /* no duplicate internal labels */
    if(!(internalLabels==internalLabels.distinct))
      // Example: List(a, a, b, a) diff List(a, b) gives List(a, a), and distinct reports a once.
      throw Typeerror("Internal labels must be unique! (" + internalLabels.diff(internalLabels.distinct).distinct + ")")

    /* internal and external labels must be disjoint */
    val commonLabels = detintersection(internalLabels, externalLabels)
    if (!commonLabels.isEmpty) throw Typeerror("Internal and external labels must be disjoint! common labels: " + commonLabels)

    /* no labels on auxilliary procedures */
    if(auxdecls.exists(p => p.optlabel.isDefined))
      throw Typeerror("Auxiliary procedures must not be labelled!")
    val auxLabels = auxdecls.map(decl => decl.declprocdecl.prog.ckLblSyntax(true, false, true, Map())) /* does not matter, labels ignored */

    /* check the assertions: only statevariables!*/
    var assertionMap = Map[String, (Expr,List[Xov])]()
    decls.foreach(d => {val pd = d.declprocdecl
                        // Each assertion is keyed by its label and may use the procedure's
                        // parameters and the state variables. A later declaration's entry for the
                        // same label replaces an earlier one.
                        assertionMap = assertionMap ++ pd.prog.assertions((pd.fpl.allparams ++ statevars).distinct)})
    val AssertionList = assertionMap.toList
    // An assertion must be boolean, and its free variables must all be among those allowed for its
    // label.
    val illegalAssertions = AssertionList.flatMap(x => if(x._2._1.typ!=globalsig.bool_type) Some((x._1,x._2._1, "is not a formula"))
             else {val xvars = detdifference(x._2._1.free,x._2._2)
                   if (!xvars.isEmpty) Some((x._1,x._2._1, xformat("uses ~{~A~^, ~}", xvars))) else None})
    if (!illegalAssertions.isEmpty)
      throw Typeerror(xformat("The following assertions are illegal:~2%~{~A~^~%~}",
                      illegalAssertions.map(x=>xformat("~A :- ~A ~A", x._1, x._2, x._3)) ))

    /* check the invariants */
    val illegalAssertions2 = labinvariants.flatMap(x =>
        if (x._2.typ != globalsig.bool_type) Some((x._1,x._2, "is not a formula"))
        else {
          /* exovs for the labels */
          val labvars = for (lab <- x._1) yield {
                            val optexovs=assertionMap.get(lab)
                            // A label without its own assertion falls back to the state variables.
                            if (optexovs.isEmpty) (lab,statevars) else (lab,optexovs.get._2) /* exovs */  }
          // With no labels the invariant may use only state variables. Otherwise it may use only
          // the variables allowed at every one of its labels. Example: label a allows x, y, p and
          // label b allows x, y, q, so only x and y are allowed. head is reached only for a
          // non-empty label list.
          val okvars = if (x._1.isEmpty) statevars
                       else labvars.tail.foldLeft(labvars.head._2)((x,y) => detintersection(x,y._2)) /* the intersection of all exovs */
          // Every label of an invariant must be an internal or an external label.
          val illegalLabs = detdifference(detdifference(x._1, externalLabels),internalLabels)
          if (!illegalLabs.isEmpty) Some((x._1,x._2,xformat("uses illegal labels ~{~A~^, ~}",illegalLabs.distinct) )) /* check that labels exist */
          else {
            val xvars = detdifference(x._2.free,okvars) /* everything must be a state var */
            if (!xvars.isEmpty) Some((x._1,x._2, xformat("uses ~{~A~^, ~}", xvars))) else None }})
    if (!illegalAssertions2.isEmpty)
      throw Typeerror(xformat("The following invariants are illegal:~2%~{~A~^~%~}",
                      illegalAssertions2.map(x=>xformat("~{~A~^, ~} :- ~A ~A", x._1, x._2, x._3)) ))

    /* check the optional rely */
    if (!optrely.isEmpty && optrely.get.typ != globalsig.bool_type)
      throw Typeerror("The rely condition is not a formula")

    /* only statevariables or their primed version may occur freely */
    val primedstatevars = (for (x<-statevars.tail) yield
                          globalsig.add_cached_entry(Xov(Symbol(x.xovsym.name + "0"), x.typ,x.flexiblep)))
    // Without a rely condition nothing is checked. With one, its free variables must be state
    // variables or their "0"-suffixed versions built above.
    val xrelyvars = if (optrely.isEmpty) Nil else detdifference(optrely.get.free,statevars:::primedstatevars)
    if (!xrelyvars.isEmpty) throw
       Typeerror(xformat("The rely condition should use state variables (with added 0 for the next state) or the thread id, but uses ~{~A~^, ~}",xrelyvars))

   (assertionMap.mapValues(x=>x._1),internalLabels,externalLabels)

  }

  /**
   * Conduct a syntax check of a given declaration list of atomic automaton steps
   * @param decls the declaration list
   * @param statevars the list of statevariables.
   */

  def checkAtomicDecllist(decls:List[LabOpdecl],
                          statevars:List[Xov]) : List[String] = {
    val procLabels = decls.map(decl => {
      // A missing label becomes "", so an explicitly empty label is rejected in the same way.
      val label = decl.optlabel.getOrElse("")
      if (label=="") throw
        Typeerror("Every atomic step declaration needs a label.")
      label})

    /* ensure that any reference parameter in decls is a statevariable */
    decls.foreach(decl => {
      val refButNoStateXov = detdifference(decl.declprocdecl.fpl.fvarparams, statevars)
      if (refButNoStateXov.nonEmpty) throw
        Typeerror("The declaration " + decl.declname + " contains reference parameters, which are no state variables! (" + refButNoStateXov + ")")
    })

    // Each atomic step yields one return label, which is added to the external labels.
    val returnLabels = decls.map(decl => decl.declprocdecl.prog.ckAtomicStepSyntax)
    val externalLabels = (procLabels:::returnLabels).distinct

    /* statevar check */
    val illegalstatevars = detintersection(decls.flatMap(_.declprocdecl.prog.allocatedVars), statevars).map(_.xovsym.name)
    if (illegalstatevars.nonEmpty) throw Typeerror("Statevars " + illegalstatevars + " must not be allocated by choose/let!")
    val illegalstatevars0 = statevars.filter(x => List('0', '1').contains(x.xovsym.name.last))
    if (illegalstatevars0.nonEmpty) throw Typeerror("Statevars " + illegalstatevars0+ " should not end with 0 or 1")

   // Only the external labels are returned, since atomic steps have no internal labels here.
   externalLabels

  }

  /**
   * Conduct a syntax check of a given declaration list of global automaton steps
   * @param decls the declaration list
   * @param statevars the list of statevariables.
   */

  def checkGlobalDecllist(decls:List[LabOpdecl],
                          statevars:List[Xov]) : Unit = {
    // map is used only for the throw, and its result is ignored.
    decls.map(decl => {if(decl.optlabel.isDefined) throw
      Typeerror("Global step declarations do not need a label.")})

    /* ensure that any reference parameter in decls is a statevariable */
    decls.foreach(decl => {
      // A reference parameter named pcf is accepted even though it is not a state variable.
      val refButNoStateXov = detdifference(decl.declprocdecl.fpl.fvarparams, statevars).filterNot(x=>x.xovsym.name=="pcf")
      if (refButNoStateXov.nonEmpty) throw
        Typeerror("The global step declaration " + decl.declname + " contains reference parameters, which are no state variables! (" + refButNoStateXov + ")")
      // Global steps may take only reference parameters.
      if (decl.declprocdecl.fpl.fvalueparams.nonEmpty||decl.declprocdecl.fpl.foutparams.nonEmpty)
        throw Typeerror("The global step declaration " + decl.declname + " has value and/or out parameters !")
    })

    decls.map(decl => decl.declprocdecl.prog.ckGlobalStepSyntax)

    /* statevar check */
    val illegalstatevars = detintersection(decls.flatMap(_.declprocdecl.prog.allocatedVars), statevars).map(_.xovsym.name)
    if (illegalstatevars.nonEmpty) throw Typeerror("Statevars " + illegalstatevars + " must not be allocated by choose/let!")
    val illegalstatevars0 = statevars.filter(x => List('0', '1').contains(x.xovsym.name.last))
    if (illegalstatevars0.nonEmpty) throw Typeerror("Statevars " + illegalstatevars0+ " should not end with 0 or 1")

  }

}
