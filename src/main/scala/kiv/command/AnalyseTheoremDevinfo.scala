/**The command level auxiliary functions that work on a state, i.e. take and return
  a Devinfo.*/

package kiv.command

import kiv.kivstate.Devinfo
import kiv.printer.prettyprint._
import kiv.util.basicfuns._
import kiv.util.stringfuns.concat
import kiv.util.listfct.assoctriple1
import kiv.gui.dialog_fct
import kiv.gui.iofunctions.read_lemmanames_pre
import kiv.gui.outputfunctions.print_buttonlist
import kiv.command.analysetheorem.analyse_theorem_list
import kiv.command.CommandparamConstrs.mknamescmdparam

trait AnalyseTheoremDevinfo { self: Devinfo =>
/**
 * Shows a warning that run static checks is not implemented and then calls fail, so it never
 * returns a Devinfo normally; lem_names goes unused.
 */
def analyse_theorem_run_static_checks(lem_names:List[String]) : Devinfo = {
val theparam1 = "aparameter " 
val theparam2 = "aparameter "
val theparam3 = "aparameter "
concat(List("java static check params ", theparam1, theparam2, theparam3 ))
dialog_fct.warn("Sorry, run static checks is not yet implemented."); fail; }

/**
 * Expects arg's name list laid out as the command label followed by the chosen lemma names, the
 * layout devinput_analyse_theorem builds; head throws on an empty list.
 */
def devinput_analyse_theorem_arg(arg:Commandparams) : Devinfo = {
val what = arg.thenamescmdparam.head
val lem_names:List[String] = arg.thenamescmdparam.tail
/**
 * Finds the triple whose first element equals the label; for an unknown label, orl falls back to
 * kivthrow with an error message.
 */
val entry =
  orl(assoctriple1(what, analyse_theorem_list), 
      kivthrow(lformat("devinput-analyse-theorem-arg: Unknown analyse command ~A.", what)))
entry._2(lem_names, this)
}

/**
 * Runs interactively: needs a current unit, lets the user pick an analysis and theorems, then
 * hands the packed choice to devinput_analyse_theorem_arg.
 */
def devinput_analyse_theorem : Devinfo = {
	val unit_info = orl(devinfounitinfo,
                     print_warning_anyfail("You need a current unit to analyse theorems."))
	// True when every entry's Boolean flag is set, as all eight entries in analyse_theorem_list
	// currently are.
	val onlyjavap = analyse_theorem_list.forall(_._3)
	val linfos = unit_info.unitinfobase.thelemmas
	val java_linfos = linfos.filter(_.lemmatype.is_javatypedeclaxiomtype)
	if (onlyjavap && java_linfos.isEmpty) print_warning_fail("This unit contains no properties to analyse.")
	val sel = print_buttonlist("Analyse what?", analyse_theorem_list.map(_._1))
	val good_linfos = java_linfos
	val lem_names = good_linfos.map(_.lemmaname)
	val lem_tris = good_linfos.map(x => (x.lemmaname, x.lemmagoal, x.lemmacomment))
	val lems = if (good_linfos.isEmpty) Nil
		   else read_lemmanames_pre("Analyse which theorems?", List(("### All theorems ###", lem_names, false)), true, lem_tris, true)
	// The selection's second component becomes the label that devinput_analyse_theorem_arg looks
	// up.
	devinput_analyse_theorem_arg(mknamescmdparam(sel._2::lems))
}
}
