/*
 * Holds the prover's session state as one immutable record: goal indices, step and open-goal
 * counters, heuristic lists, rule bags, proof name and type, options, unit name, status text,
 * abbreviations, windows and saved states. Each field has a setter that builds a fresh instance
 * with only that field replaced, so updates chain, as in
 * `si.setCurrentgoal(3).setSysopengoals(2)`, and leave the receiver unchanged. Behaviour that
 * works on this state comes from the many mixed-in traits. The companion object supplies
 * `default_sysinfo` as the starting value that those setter chains derive from.
 */
package kiv.kivstate

import kiv.fileio.globalfiledirnames
import kiv.proof.Goalinfo
import kiv.proof.Seq
import kiv.heuristic.Heuinfo
import kiv.proof._

/**
 * All 26 constructor parameters are public vals with no defaults, so every instance is built
 * positionally. Adding, removing or reordering a parameter means editing every setter below and
 * `default_sysinfo` to match. Several neighbouring parameters share a type (five leading Ints,
 * several Booleans and Lists), so a misplaced argument still compiles. Each heuristic entry is a
 * triple of a name, a `Devinfo => Devinfo` function and a `(Seq, Goalinfo, Devinfo) => Devinfo`
 * function.
 */
class Systeminfo(val currentgoal : Int, val outcurrentgoal : Int, val selectedgoal : Int,
		 val sysproofsteps : Int, val sysopengoals : Int,
		 val currentheuristics : List[(String, Devinfo=>Devinfo, (Seq, Goalinfo, Devinfo)=>Devinfo)],
		 val heuristicsoffp : Boolean, val backtrackpoints : Int, val globalheuinfos : List[(String, Heuinfo)],
		 val allheuristics : List[(String, Devinfo=>Devinfo, (Seq, Goalinfo, Devinfo)=>Devinfo)], val allrulebags : List[kiv.rule.Anyrule],
		 val prooftype : Prooftype, val proofname : String, val proofunchangedp : Boolean,
		 val sysstate : Systemstate, val recursivecalls : Int, val sysdatas : Datas, val sysunitname : kiv.project.Unitname,
		 val sysoptions : Options, val sysstatustext : List[(String, String)], val sysabbrevs : List[(Any, kiv.expr.Expr, String)],
		 val provedstatep : Boolean, val treewindow : Int, val basemodifiedp : Boolean,
		 val proofwindows : List[kiv.proof.Treewininfo], val syssavedstates : List[Savedstate])
    extends kiv.util.KivType
		with kiv.kivstate.ControlloopSysteminfo with
// Aside from the setters, `showindhypp` and `set_showindhypp`, the class body defines no methods
// of its own. Any other operation called on a Systeminfo is inherited from these traits.
kiv.latex.LatexReuseSysteminfo with kiv.command.SystemcmdsSysteminfo with
kiv.lemmabase.BeginProofSysteminfo with
kiv.command.ContextSysteminfo with kiv.command.CounterexampleSysteminfo with kiv.command.ReplaySysteminfo with kiv.proofreuse.ReuseFctSysteminfo with kiv.command.ContextFctSysteminfo with
kiv.command.HeuristicSysteminfo with kiv.command.SimplifiercmdSysteminfo with kiv.rule.UpdateSysteminfo with kiv.simplifier.GenerateRulesSysteminfo with kiv.rule.ConstructorCutFctSysteminfo with kiv.command.ShowseqSysteminfo with kiv.fileio.LoadFctSysteminfo with kiv.rule.VdindSysteminfo with kiv.expr.CheckFctSysteminfo with kiv.simplifier.RewriteFctSysteminfo with
kiv.kivstate.LemmaFctSysteminfo with kiv.gui.OutputFunctionsSysteminfo with kiv.proof.InfoFctSysteminfo with kiv.util.MiscSysteminfo {

  // Each setter's parameter has the same name as the field it replaces and shadows it. In the
  // constructor call, that one bare name therefore means the new argument, while every other name
  // still reads this instance's field. For example, on an instance with currentgoal 0 and
  // sysopengoals 4, `setCurrentgoal(2)` yields currentgoal 2 and sysopengoals 4.
  def setCurrentgoal(currentgoal : Int) : Systeminfo =
// The arguments must stay in constructor order. Moving `currentgoal` into the `outcurrentgoal`
// slot would still compile, because both are Int, and would silently swap the two goal indices.
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setOutcurrentgoal(outcurrentgoal : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setSelectedgoal(selectedgoal : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // Only the step counter is replaced. No other counter, such as `sysopengoals`, is adjusted along
  // with it.
  def setSysproofsteps(sysproofsteps : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setSysopengoals(sysopengoals : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // The new list replaces the old one whole. Its element type is the same triple as
  // `allheuristics`, so entries can move between the two lists without conversion.
  def setCurrentheuristics(currentheuristics : List[(String, Devinfo=>Devinfo, (Seq, Goalinfo, Devinfo)=>Devinfo)]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // This flag is stored apart from `currentheuristics`, and setting it leaves that list as it was.
  def setHeuristicsoffp(heuristicsoffp : Boolean) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setBacktrackpoints(backtrackpoints : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // Each entry pairs a String with a Heuinfo, and the list is replaced whole rather than merged.
  def setGlobalheuinfos(globalheuinfos : List[(String, Heuinfo)]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setAllheuristics(allheuristics : List[(String, Devinfo=>Devinfo, (Seq, Goalinfo, Devinfo)=>Devinfo)]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // The whole list of `kiv.rule.Anyrule` values is replaced at once.
  def setAllrulebags(allrulebags : List[kiv.rule.Anyrule]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // A new instance starts with `Unknownpt` here; see `default_sysinfo`.
  def setProoftype(prooftype : Prooftype) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setProofname(proofname : String) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // A new instance starts with this flag set to true and `provedstatep` set to false, so the two
  // flags are set independently of each other.
  def setProofunchangedp(proofunchangedp : Boolean) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // The starting value is `new Nounitstate(false)`. Replacing it changes none of the unit-related
  // fields, such as `sysunitname` or `sysdatas`.
  def setSysstate(sysstate : Systemstate) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setRecursivecalls(recursivecalls : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setSysdatas(sysdatas : Datas) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setSysunitname(sysunitname : kiv.project.Unitname) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // `set_showindhypp` also goes through this setter, so replacing the Options object also replaces
  // the flag that `showindhypp` reads.
  def setSysoptions(sysoptions : Options) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // The list holds String pairs. The default starts it with one entry, `("proofinfo", "")`, rather
  // than leaving it empty.
  def setSysstatustext(sysstatustext : List[(String, String)]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // Each triple holds a value of type Any, an Expr and a String. Nothing here checks the first
  // element's type.
  def setSysabbrevs(sysabbrevs : List[(Any, kiv.expr.Expr, String)]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setProvedstatep(provedstatep : Boolean) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setTreewindow(treewindow : Int) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  def setBasemodifiedp(basemodifiedp : Boolean) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // Like the other setters, this replaces the whole list. Adding one window means building the
  // longer list first and passing it here.
  def setProofwindows(proofwindows : List[kiv.proof.Treewininfo]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // The list is stored exactly as passed in. Pushing or popping a saved state is left to the
  // caller, for example `setSyssavedstates(s :: syssavedstates)`.
  def setSyssavedstates(syssavedstates : List[Savedstate]) : Systeminfo =
new Systeminfo(currentgoal, outcurrentgoal, selectedgoal, sysproofsteps, sysopengoals, currentheuristics, heuristicsoffp, backtrackpoints, globalheuinfos, allheuristics, allrulebags, prooftype, proofname, proofunchangedp, sysstate, recursivecalls, sysdatas, sysunitname, sysoptions, sysstatustext, sysabbrevs, provedstatep, treewindow, basemodifiedp, proofwindows, syssavedstates)

  // No field of its own backs this value; it is read from `sysoptions` each time it is called.
  def showindhypp = sysoptions.showindhypoptionp

  // Asks the current Options for a copy with the flag changed, then stores that copy with
  // `setSysoptions`. Because the flag lives only inside Options, `showindhypp` on the result reads
  // whatever that copy reports.
  def set_showindhypp(flag : Boolean) : Systeminfo = setSysoptions(sysoptions.set_showindhypoptionp(flag))
}

/**
 * The companion object holds the single shared starting value.
 */
object Systeminfo {
   /**
    * All five goal and step counters, `backtrackpoints`, `recursivecalls` and `treewindow` start
    * at 0. Every list starts empty except `sysstatustext`, and the only Boolean set to true is
    * `proofunchangedp`. The value is one shared instance, but since its fields are vals and the
    * setters return new objects, deriving states from it never changes it.
    */
   val default_sysinfo = new Systeminfo(0, 0, 0,
                                        0, 0, 
					Nil, false, 0, Nil, Nil, Nil,
                                        Unknownpt, globalfiledirnames.null_name, true, new Nounitstate(false), 0,
					Datas.default_datas,
					kiv.project.Unitname.nounitname, 
					Options.default_options, List(("proofinfo","")), Nil, false,
					0, false, Nil, Nil)
}
