/*
 * Checks a list of labelled operation declarations against an automaton specification's thread id,
 * state variables, label invariants and optional rely condition, and throws a Typeerror at the
 * first failed check. The checks run in a fixed order: declaration kind, reference parameters,
 * program syntax, allocation and naming of state variables, label uniqueness, auxiliary calls,
 * invariant labels, formula well-formedness and the rely's free variables. On success it returns
 * each internal label mapped to its assertion formula, gathered from the programs of all
 * declarations.
 */
package kiv.automaton

import kiv.basic.Typeerror
import kiv.expr.{Expr, Xov}
import kiv.prog.{LabOpdeclaration, Anydeclaration}
import kiv.signature.globalsig
import kiv.util.primitive

object checkAutomatonSpec {
  def checkDecllistForAutomatonSpec(decllist : List[Anydeclaration], threadid : Xov,
                                    statevars : List[Xov], labinvariants : List[(List[String], Expr)],
                                    optrely : Option[Expr]) : Map[String, Expr] = {

    // find yields the first declaration that is not a LabOpdeclaration, so an empty list passes.
    val noLabOpDecl = decllist.find({case decl : LabOpdeclaration => false case _ => true})

    if (noLabOpDecl.isDefined) throw new Typeerror(List("The given declaration " + noLabOpDecl.get.declname
      + " is no labelled declaration!"))

    // The cast cannot fail, because the check above has already rejected every other kind of
    // declaration.
    val decls : List[LabOpdeclaration] = decllist.map(_.asInstanceOf[LabOpdeclaration])
    // These are the external labels; unlabelled declarations contribute nothing.
    val procLabels = decls.flatMap(_.optlabel)
      
    // 1. Check for each decl that refparams \subseteq statevars
    decls.foreach(decl => {
      // The thread id counts as admissible here, so it may be passed by reference along with the
      // state variables.
      val refButNoStateXov = primitive.detdifference(decl.declprocdecl.fpl.fvarparams, threadid::statevars)
      if (!refButNoStateXov.isEmpty) throw new Typeerror(List(
        "The declaration " + decl.declname + " contains reference parameters, " +
          "which are no state variables! (" + refButNoStateXov + ")"))
    })

    // 2. Check for syntactic validity
    val progByLabelsByDecl = decls.map(decl => decl.declprocdecl.prog.ckLblSyntax(true,
      false, true, Map()))

    decls.foreach(x => x.declprocdecl.prog.ckItlSyntax)

    // a. All variables that are chosen or introduced by let must not be statevars
    val illegalstatevars : List[String] =
      primitive.detintersection(decls.flatMap(_.declprocdecl.prog.allocatedVars), statevars).map(_.xovsym.name)
    if (!illegalstatevars.isEmpty)
      throw new Typeerror(List("Statevars " + illegalstatevars + " must not be allocated by choose/let!"))

    // b. State variables must not end on 0 or 1
    val illegalstatevars0 : List[Xov] = statevars.filter(x => List('0', '1').contains(x.xovsym.name.last))
    // The primed copy of a state variable x is named x0 further down, so a state variable whose
    // name already ends in 0 could collide with such names.
    if (!illegalstatevars0.isEmpty)
      throw new Typeerror(List("Statevars " + illegalstatevars0 + " should not end with 0 or 1"))

    // c. Labels must be unique
    val labels = progByLabelsByDecl.flatMap(_.toList).unzip._1
    // Any duplicate makes the list differ from its distinct version; diff reports each extra
    // occurrence, so [a, b, a, a] reports [a, a].
    if (labels != labels.distinct)
      throw new Typeerror(List("Internal labels must be unique! (" + labels.diff(labels.distinct) + ")"))
    val commonLabels = primitive.detintersection(labels, procLabels)
    if (!commonLabels.isEmpty) throw new Typeerror(List("Internal and external labels must be disjoint! " +
      "common labels: " + commonLabels))

    // Auxiliary procedures (all called procedures) are called at most once and carry no label
    val calls = decls.flatMap(_.declprocdecl.prog.get_calls)
    val procsCalled = calls.map(_.proc)
    // For calls [p, q, p, p], diff gives [p, p] and distinct reduces it to [p].
    val moreThanOnce = (procsCalled diff procsCalled.distinct).distinct
    if (!moreThanOnce.isEmpty)
      throw new Typeerror(List("Auxiliary procedures must be called at most once! " +
      "aux proc called more than once: " + moreThanOnce))
    else if (decls.filter(x => procsCalled.contains(x.declprocdecl.proc)).exists(x => x.optlabel.isDefined))
      // Reached only if every procedure is called at most once. It fires when a declaration whose
      // procedure is called somewhere carries an external label.
      throw new Typeerror(List("Auxiliary procedures must not be labelled!"))

    // 3. Check that all labels mentioned in the invariants do exist
    val unknownLabels = primitive.detdifference(labinvariants.unzip._1.flatten, labels)
    if (!unknownLabels.isEmpty)
      throw new Typeerror(List("Invariants are set for unknown labels: " + unknownLabels))

    // 4. Check that all invariants are well-defined (bool and only admissible free vars)
    var assertionMap = Map[String, (Expr, List[Xov])]()
    decls.foreach(d => {
      val pd = d.declprocdecl
      // Each assertion may use its procedure's parameters and the state variables. With ++, a
      // later declaration replaces an earlier entry with the same label.
      assertionMap = assertionMap ++ pd.prog.assertions((pd.fpl.allparams ++ statevars).distinct)
    })
    val AssertionList = assertionMap.toList
    val illegalAssertions = AssertionList.flatMap(x => {
      if (x._2._1.typ != globalsig.bool_type)      Some((x._1, x._2._1, "is not a formula"))
      else {
        // Any free variable outside the admissible list for its label makes the assertion illegal.
        val xvars = primitive.detdifference(x._2._1.free, x._2._2)
        if (xvars.isEmpty) None else
          Some((x._1, x._2._1, _root_.kiv.printer.prettyprint.xformat("uses ~{~A~^, ~}", xvars)))
      }
    })

    if (!illegalAssertions.isEmpty)
      throw new Typeerror(List(_root_.kiv.printer.prettyprint.xformat("The following assertions are illegal:~2%" +
        "~{~A~^~%~}", illegalAssertions.map(x => _root_.kiv.printer.prettyprint.xformat("~A :- ~A ~A", x._1, x._2, x._3)))))

    val illegalAssertions2 = labinvariants.flatMap(x => {
      if (x._2.typ != globalsig.bool_type)      Some((x._1, x._2, "is not a formula"))
      else {
        // Each invariant label is looked up to get its assertion's admissible variables; a label
        // without an assertion yields None.
        val labvars = x._1.map(l => (l, assertionMap.get(l).map(x => x._2)))
        val illegalLabs = labvars.filter(x => x._2.isEmpty).map(x => x._1)
        if (illegalLabs.isEmpty) {
          // An invariant without labels may use only state variables. Otherwise it may use only
          // the variables admitted at all of its labels: if l1 admits [x, y] and l2 admits [y, z],
          // only y is allowed.
          val okvars = if (x._1.isEmpty) statevars else
            labvars.tail.foldLeft(labvars.head._2.get)((acc, labvs) => primitive.detintersection(acc, labvs._2.get))
          val xvars = primitive.detdifference(x._2.free, okvars)
          if (xvars.isEmpty) None
          else Some(x._1, x._2, _root_.kiv.printer.prettyprint.xformat("uses ~{~A~^, ~}", xvars))
        }
        else Some(x._1, x._2, _root_.kiv.printer.prettyprint.xformat("uses illegal labels ~{~A~^, ~}", illegalLabs))
      }
    })

    if (!illegalAssertions2.isEmpty)
      throw new Typeerror(List(_root_.kiv.printer.prettyprint.xformat("The following invariants are illegal:~2%" +
        "~{~A~^~%~}", illegalAssertions2.map(x => _root_.kiv.printer.prettyprint.xformat("~{~A~^, ~} :- ~A ~A", x._1, x._2, x._3)))))

    if (optrely.nonEmpty && optrely.get.typ != globalsig.bool_type)
      throw new Typeerror(List("The rely condition is not a formula"))

    // a primed version of each statevar
    val primedstatevars = statevars.map(x => globalsig.add_cached_entry(Xov(Symbol(x.xovsym.name + "0"),
                                                                                x.typ, x.flexiblep)))
    // The rely may mention the thread id, the state variables and their primed copies, where x
    // becomes x0.
    val xrelyvars = if(optrely.isEmpty) List() else primitive.detdifference(optrely.get.free,
                                                                            threadid::statevars:::primedstatevars)
    if (!xrelyvars.isEmpty)
      throw new Typeerror(List(_root_.kiv.printer.prettyprint.xformat("The rely condition should use state " +
        "variables (with added 0 for the next state), the thread id, or  but uses ~{~A~^, ~}", xrelyvars)))

    // The admissible variable lists are dropped, so only each label's formula is returned.
    assertionMap.mapValues(_._1)
  }
}
