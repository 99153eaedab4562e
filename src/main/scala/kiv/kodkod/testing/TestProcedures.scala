/*
 * Debugging entry points that load a specification unit from the basic library and print its
 * lemmas next to their Kodkod translations. Each procedure switches to that library directory and
 * then loads the unit with workonunit. It then builds a SpecSig2kodkod from the unit's
 * specification. Maps taken from that object feed FunDef2kodkod, Ax2kodkod or SortDef2kodkod. Each
 * lemma is pretty-printed above a separator, followed by the Kodkod node printed with
 * PrettyPrinter.
 */
package kiv.kodkod.testing

import kiv.basic.Typeerror
import kiv.expr.{Expr, FormulaPattern}
import kiv.fileio.file
import kiv.lemmabase._
import kiv.project._
import kiv.signature._

import kiv.printer.prettyprint
import kiv.spec._
import kodkod.util.nodes.PrettyPrinter

import kiv.kodkod.revised._

object TestProcedures {
  /**
   * Only collects the lemma bases of "list"; the result is discarded, so the visible output is the
   * lower specification names printed while loading.
   */
  def main(args: Array[String]) {
    getAllLemmaBases("list")

  }

  def translateAllLemmas2kodkod(spe: String)
  {
    kiv.fileio.file.cd("?/lib/basic")
    val devinfo = kiv.project.workonunit.workonunit(spe)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(spe)
    val sp = new SpecSig2kodkod(spec, null)

    val fund = new FunDef2kodkod(sp.mapFct ++ sp.mapPrd ++ sp.mapConst, sp.mapSort, sp.mapVar, sp.mapNumConsts)
    val ax2k = new Ax2kodkod(sp)

    val topLB = devinfo.rbas
    val lemmaList = topLB.thelemmas
    val lemmaMap = Lemmabase2kodkod.lemmabase2kodkod(lemmaList)
    // Lemmas that appear in no group of lemmaMap; the values are flattened again for each lemma,
    // so the check grows with lemma count squared.
    val restLemmas = lemmaList filter (l => ! lemmaMap.values.toList.flatten.contains(l))
    for (o <- lemmaMap.keySet) {
      if(sp.mapFct.contains(o) || sp.mapPrd.contains(o)) {
        // Non-boolean operations go to fun2kodkod with every lemma in their group; the boolean
        // case below is the complementary test, so exactly one branch runs.
        if(o.typ.typ != globalsig.bool_sort)
        {
          println(o)
          println("---------------------------")
          lemmaMap(o) foreach (l => println(prettyprint.pp(l.lemmagoal)))
          println("---------------------------")
          println(PrettyPrinter.print(fund.fun2kodkod(o, lemmaMap(o)), 0) + "\n\n")
        }

        if(o.typ.typ == globalsig.bool_sort)
        {
          println(o)
          println("---------------------------")
          // Predicates are translated from the first lemma of their group only; any further lemmas
          // are ignored.
          println(prettyprint.pp(lemmaMap(o)(0).lemmagoal))
          println("---------------------------")
          println(PrettyPrinter.print(fund.pred2kodkod(o, lemmaMap(o)(0)), 0) + "\n\n")
        }
      }

      else {
        println("No Op-Lemma --> Axiom2kodkod")
        println("---------------------------")
        println(prettyprint.pp(lemmaMap(o)(0).lemmagoal))
        println("---------------------------")
        println(PrettyPrinter.print(ax2k.ax2kodkod(getExprFromLemma(lemmaMap(o)(0))), 0) + "\n\n")
      }
    }

    for (l <- restLemmas) {
      // Only sequent-goal axioms are passed on, since getExprFromLemma raises Typeerror for any
      // other goal kind.
      if (l.lemmagoal.seqgoalp && l.is_axiom) {
        println("Rest-Lemma --> Axiom2kodkod")
        println("---------------------------")
        println(prettyprint.pp(l.lemmagoal))
        println("---------------------------")
        println(PrettyPrinter.print(ax2k.ax2kodkod(getExprFromLemma(l)), 0) + "\n\n")
      }
    }
  }

  def printAxs(spe: String)
  {
    kiv.fileio.file.cd("?/lib/basic")
    val devinfo = kiv.project.workonunit.workonunit(spe)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(spe)
    val sp = new SpecSig2kodkod(spec, null)

    val ax2k = new Ax2kodkod(sp)

    val topLB = devinfo.rbas
    val lemmaList = topLB.thelemmas

    for(l <- lemmaList) {
      // Only the first succedent formula is translated; the antecedent is ignored, and an empty
      // succedent would make fmalist1(0) throw.
      if (l.lemmatype.axiomlemmap && l.lemmagoal.seqgoalp) {
        println(prettyprint.pp(l.lemmagoal.goalseq.suc.fmalist1(0)))
        println("-------------------------------------------------------")
        println(PrettyPrinter.print(ax2k.ax2kodkod(l.lemmagoal.goalseq.suc.fmalist1(0)), 0) + "\n")
      }
    }
  }


  // Turns a sequent lemma into one formula: conjunction of antecedent implies conjunction of succedent
  def getExprFromLemma(l: Lemmainfo) : Expr =
  {
    val seq = l.lemmagoal match {
      case sg: Seqgoal => sg.goalseq
      case e => throw new Typeerror(List(e + " is no seqgoal."))
    }

    // An empty antecedent gives null here, so the result is the bare succedent; for example ant
    // [a] and suc [c] give Imp(a, c), while ant [] and suc [c] give just c.
    val ant = if(seq.ant.fmalist1.isEmpty) null else seq.ant.fmalist1.reduceLeft((x, y) => FormulaPattern.Con(x, y))
    // Succedent formulas are joined by disjunction, left-nested: suc [c, d, e] gives Dis(Dis(c,
    // d), e); an empty succedent makes reduceLeft throw UnsupportedOperationException.
    val suc = seq.suc.fmalist1.reduceLeft((x, y) => FormulaPattern.Dis(x, y))

    if(ant == null) suc else FormulaPattern.Imp(ant, suc)
  }

  def lemma2kodkodFma(l: Lemmainfo): kodkod.ast.Formula =
  {
    getExprFromLemma(l)

    null
  }

  def printLemmaBaseAxs(spe: String)
  {
    kiv.fileio.file.cd("?/lib/basic")
    val devinfo = kiv.project.workonunit.workonunit(spe)
    val topLB = devinfo.rbas
    for(lb <- topLB.thelemmas) {
      // Non-axiom lemmas are skipped; each goal is printed as a whole, without translation.
      if(lb.is_axiom)
        println(prettyprint.pp(lb.lemmagoal))
    }
  }

  def printOpDefs(spe: String)
  {
    kiv.fileio.file.cd("?/lib/basic")
    val devinfo = kiv.project.workonunit.workonunit(spe)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(spe)
    val sp = new SpecSig2kodkod(spec, null)
    val fund = new FunDef2kodkod(sp.mapFct ++ sp.mapPrd ++ sp.mapConst, sp.mapSort, sp.mapVar, sp.mapNumConsts)
    new Ax2kodkod(sp)

    val topLB = devinfo.rbas
    val lemmaList = topLB.thelemmas
    val lemmaMap = Lemmabase2kodkod.lemmabase2kodkod(lemmaList)

    for (o <- lemmaMap.keySet) {
      if(sp.mapFct.contains(o) || sp.mapPrd.contains(o)) {
        if(o.typ.typ != globalsig.bool_sort)
        {
          println(o)
          println("---------------------------")
          lemmaMap(o) foreach (l => println(prettyprint.pp(l.lemmagoal)))
          println("---------------------------")
          println(PrettyPrinter.print(fund.fun2kodkod(o, lemmaMap(o)), 0) + "\n\n")
        }

        if(o.typ.typ == globalsig.bool_sort)
        {
          println(o)
          println("---------------------------")
          println(prettyprint.pp(lemmaMap(o)(0).lemmagoal))
          println("---------------------------")
          println(PrettyPrinter.print(fund.pred2kodkod(o, lemmaMap(o)(0)), 0) + "\n\n")
        }
      }
    }
  }

  def printSortDefs(spe: String)
  {
    kiv.fileio.file.cd("?/lib/basic")
    val devinfo = kiv.project.workonunit.workonunit(spe)
    val dvg = devinfo.rdvg
    val spec = dvg.get_spec_dvg(spe)
    val sp = new SpecSig2kodkod(spec, null)
    val sortDef = new SortDef2kodkod(sp.mapConst, sp.mapFct, sp.mapSort, sp.mapUnaryFct, sp.mapNumConsts)

    // Gendataspec and Basicdataspec are treated alike: generateSUA runs with true on each data
    // sort definition in order; any other spec kind raises Typeerror.
    spec match {
      case a: Gendataspec =>
        a.datasortdeflist foreach (x => sortDef.generateSUA(x, true))
      case a: Basicdataspec =>
        a.datasortdeflist foreach (x => sortDef.generateSUA(x, true))
      case e => throw new Typeerror(List(e + " is no data-spec."))
    }
  }

  def getAllLemmaBases(spe: String): List[Lemmabase] = {
    file.cd("?/lib/basic")
    val devinfo = workonunit.workonunit(spe)
    val topLB = devinfo.rbas
    val lowerSLBs = devinfo.rspb
    // Each lower spec lemma base names a specification, which is loaded as its own unit and
    // contributes its top lemma base; the name is printed first.
    val lowerLBs = for (slb <- lowerSLBs) yield {
      val specname = slb.speclemmabasesspec
      println(specname)
      val lowerDevinfo = workonunit.workonunit(specname)
      lowerDevinfo.rbas
    }
    // The unit's own lemma base comes first, followed by the lower ones in rspb order.
    topLB :: lowerLBs
  }

  def printAllAxs(spe: String){
    // printAxs changes directory and loads the unit itself, so the loading below repeats that work
    // only to reach the lower spec lemma bases.
    printAxs(spe)
    kiv.fileio.file.cd("?/lib/basic")
    val devinfo = kiv.project.workonunit.workonunit(spe)
    val lowerSLBs = devinfo.rspb

    for(slb <- lowerSLBs) {
      println("\n\nnext spec:-----------------------------------------------------")
      printAxs(slb.speclemmabasesspec)
    }
  }
}
