/*
 * Loads specification units from the ?/lib/basic directory and runs the checker against them. main
 * opens the "list" unit and keeps its lemmas whose is_axiom is false. It passes each one to
 * SpecChecker.checkTheorem with the spec name and 2, prints every result and then exits the JVM.
 * createSpecMap pairs a spec with its lemma base, then loads each lower spec lemma base that noNat
 * keeps in the same way. printSpecSignature prints the six signature lists, each under its own
 * header.
 */
package kiv.kodkod.testing

import kiv.fileio.file
import kiv.kodkod.revised.SpecChecker
import kiv.lemmabase.Speclemmabases
import kiv.project.workonunit
import kiv.spec.Spec

object Test {

  def main(args: Array[String]) {
    file.cd("?/lib/basic")
    val devinfo = workonunit.workonunit("list")
    val dvg = devinfo.rdvg
    val topLB = devinfo.rbas
    val lemmas = topLB.thelemmas

    val theorems = lemmas.filter(l => l.is_axiom == false)

    val testTheorem = theorems(1)
    // Theorems are checked by index, so results print in lemma base order.
    List.range(0, theorems.length).foreach(i => {
      val solution = SpecChecker.checkTheorem(theorems(i), "list", 2)
      println(solution)
    })


    println("Done!")
  System.exit(0)
  }

  def createSpecMap(spe: String) = {
    file.cd("?/lib/basic")
    val devinfo = workonunit.workonunit(spe)
    val dvg = devinfo.rdvg
    val topSpec = dvg.get_spec_dvg(spe)
    val topLB = devinfo.rbas
    val lowerSLBs = devinfo.rspb.filter(s => noNat(s))

    // The top pair heads the list, so if a lower spec yields an equal key, toMap keeps that later
    // pair.
    val specMap = (topSpec, topLB) :: lowerSLBs.map(slb => {
      val specname = slb.speclemmabasesspec
      val dinfo = workonunit.workonunit(specname)
      val lemmaBase = dinfo.rbas
      val spec = dinfo.rdvg.get_spec_dvg(specname)
      (spec, lemmaBase)
    })
    specMap.toMap
  }

  def noNat(s: Speclemmabases) = {
    val name = s.speclemmabasesspec
    // Returns false only for these three names, so createSpecMap leaves out their lemma bases.
    if (name == "nat" || name == "nat-basic1" || name == "nat-basic2") false else true
  }

  def printSpecSignature(sp: Spec){
      val sig = sp.specsignature
      val specSigSortList = sig.sortlist
      val specSigConstList = sig.constlist
      val specSigFctList = sig.fctlist
      val specSigPrdList = sig.prdlist
      val specSigProcList = sig.proclist
      val specSigVarList = sig.varlist

      println("Sort--------------------")
      specSigSortList.foreach(sort => println(sort))
      println("Const-------------------")
      specSigConstList.foreach(expr => println(expr))
      println("Fct---------------------")
      specSigFctList.foreach(fct => println(fct))
      println("Prd---------------------")
      specSigPrdList.foreach(prd => println(prd))
      println("Proc--------------------")
      specSigProcList.foreach(proc => println(proc))
      println("Var---------------------")
      specSigVarList.foreach(vari => println(vari))
      println("--------------------Done")
  }

}
