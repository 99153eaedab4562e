/*
 * Turns label annotations in procedure bodies into per-label assertion tables for a specification.
 * extractAnnotations clears the shared tables, rewrites each declaration through splitAnnotations,
 * then merges the spec's own labels with its subspecs' labels and attaches each ranged assertion
 * to every label it matches. The tables live in DynamicVariables keyed by spec name and label, and
 * labels of the current spec use an empty spec name. splitAnnotations sets the out parameters
 * before splitting each body, so getAlloutvars reflects the declaration being split.
 */
package kiv.prog

import kiv.expr._
import kiv.spec.{LabelAssertions1, LabelRangedAssertions0, LabelVars1, Spec}
import kiv.util._
import kiv.basic.{Brancherror, Usererror}
import kiv.util.primitive._
import kiv.util.hashfuns._
import kiv.printer.prettyprint._
import scala.collection.mutable

object spec_assertions {
  /**
   * Maps (spec name, label) to the assertions attached there.
   */
  private val speclabels2Assertion = new scala.util.DynamicVariable(new mutable.HashMap[(String, String), List[Assertion]]())
  private val labels2vars = new scala.util.DynamicVariable(new mutable.HashMap[String, List[Xov]]())
  private val alloutvars = new scala.util.DynamicVariable(List[Xov]())
  def getAlloutvars = alloutvars.value

  /**
   * Clears both label tables; alloutvars keeps its last value.
   */
  def reset() {
    speclabels2Assertion.value = new mutable.HashMap[(String, String), List[Assertion]]()
    labels2vars.value = new mutable.HashMap[String, List[Xov]]()
  }

  def setOutvars(outvars : List[Xov]) = {alloutvars.value = outvars}

  /**
   * A second assertion list for the same label of the current spec raises a Usererror.
   */
  def addLabelAndAssertion(label : String, assertionlist : List[Assertion]) =
      if (!(speclabels2Assertion.value.isDefinedAt(("", label))))
        speclabels2Assertion.value += (("", label) -> assertionlist)
      else throw Usererror("Label used several times: " + label)
 
  /**
   * A later call for the same label replaces the earlier variable list.
   */
  def addLabelAndVars(label : String, vars: List[Xov]) = labels2vars.value += label -> vars

  // Splits the declarations, collects the labels of this spec and its subspecs
  // and attaches the ranged assertions to every label they match.
  def extractAnnotations(specname : String, rawdecllist: List[Anydeclaration], labassertions : List[LabelRangedAssertions0],
                         subspecs : List[Spec]) : (List[Anydeclaration], List[LabelAssertions1], List[LabelVars1]) =
  {
    // Runs first so labels from a previously processed spec do not leak in.
    reset();
    val decllist = rawdecllist.map(splitAnnotations(_, specname))
    // Subspec labels with an empty spec name take the subspec's name, e.g. label L of subspec S
    // becomes (S, L).
    val speclabels = labels2vars.value.toList.map(lv => LabelVars1("", None, lv._1, lv._2)) ::: subspecs.flatMap(sp => sp.speclabels.map(lv =>
              if (lv.specname.isEmpty) LabelVars1(sp.specname, lv.optproc, lv.label, lv.xovlist) else lv))
    for (la <- labassertions; range <- la.labelrangelist) {
      val matchedlabvars = la.matchedlabelvars(speclabels)
      // Equal from and to labels mean a single label, so the message names it alone.
      if (matchedlabvars.isEmpty) {
        if (range.fromlabel != range.tolabel)
          throw Usererror("Label range " + range.fromlabel + " -> " + range.tolabel + " does not match for any label.")
        else throw Usererror("Label " + range.fromlabel + " does not exist.") }
      for (ass <- la.assertions; sl <- matchedlabvars) {
        // Each assertion may use only the variables listed for the label.
        val illegal_vars = detdifference(ass.vars, sl.xovlist)
        if (!illegal_vars.isEmpty) throw Usererror(xformat("Assertion at label ~A uses illegal variables ~{~A~^, ~}", sl.label, illegal_vars))
      }
      for (lv <- matchedlabvars) {
        // Merges with lists already stored under that key.
        speclabels2Assertion.value = hashtableunion((lv.specname, lv.label), la.assertions, speclabels2Assertion.value)
      }
    }
    val annotations = speclabels2Assertion.value.toList.map(an => LabelAssertions1(an._1._1, None, an._1._2, an._2))
    (decllist, annotations, speclabels)
  }

  def splitAnnotations(decl : Anydeclaration, specname : String) : Anydeclaration =
  { val pdann = decl.declprocdecl
    val prg = pdann.prog
    val fpl = pdann.fpl
    val vars = fpl.fvalueparams ++ fpl.fvarparams
    setOutvars(fpl.foutparams)
  	// Value and var parameters are the variables in scope inside the body.
  	val (prglab, _) = prg.recSplit(vars, specname, pdann.proc)
    val pdlab = pdann.copy(prog = prglab)
    decl match {case decl : Declaration => Declaration(decl.declname, pdlab, decl.declcomment)
    case decl : LabOpdecl => LabOpdecl(decl.declname, decl.optlabel, pdlab, decl.labdecltype,
                                       decl.optaction, decl.contract, decl.declcomment)
    case decl : Extdeclaration => Extdeclaration(decl.declname, pdlab, decl.declpropertylist, decl.declcomment)
    case decl : Opdeclaration => Opdeclaration(decl.declname, pdlab, decl.decltype, decl.contract, decl.caching_spec, decl.declcomment)
    case _ : Annotationdeclaration => throw new Brancherror} }

}
