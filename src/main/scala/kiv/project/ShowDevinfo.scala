/*
 * Implements the project-level show and print commands of Devinfo. Each devinput_..._arg takes a
 * command parameter that it ignores and calls a dev... worker, and each parameterless devinput_...
 * passes the null command parameter. The workers read the development graph (devinfodvg), the
 * project info or the theorem bases. They then show an info window, write a text file or send a
 * menu command to the graph viewer. The workers shown here end in basicfuns.fail or an ..._anyfail
 * call rather than returning a new Devinfo.
 */
package kiv.project

import kiv.kivstate._
import kiv.printer.prettyprint
import kiv.util.basicfuns
import kiv.command.CommandparamConstrs
import kiv.project.show._

import kiv.gui.davinci_fct
import kiv.gui.dialog_fct
import kiv.gui.iofunctions
import kiv.fileio.file._

import kiv.command.Commandparams

/* ------------------ show devinfo ---------------- */

trait ShowDevinfo { self : Devinfo =>

   /* -----------------------install show ------------------ */


  def devinstall_show_modules =
     { val dvg = devinfodvg
       // A dummy graph has no modules to list, so the command fails at once.
       if (dvg.dummydevgraphp) basicfuns.fail
       else { if (dvg.devmodlist.isEmpty) basicfuns.print_error_anyfail("I can't find any modules.")
              else { val ex_mods = dvg.devget_mod_and_status_and_path
                     // install_show reads the first three items of each entry, so every entry from
                     // devget_mod_and_status_and_path must have at least three.
                     install_show ("All modules with directories", ex_mods) }}}

   def devinstall_show_specs =
     { val dvg = devinfodvg
       dvg.install_show_specs_dvg }

   def devshow_project_info =
     { devinfodvg
       val project_info = devinfopinfo
       val text = iofunctions.pp_projectinfo(project_info)
       basicfuns.print_info_anyfail("Displaying the project info:",text) }

	/**
	 * The generic argument is ignored, so any command parameter type is accepted; the
	 * parameterless form below passes the null parameter.
	 */
	def devinput_project_help_arg[A](arg : A) : Devinfo =
	 devproject_help
	def devinput_project_help : Devinfo =
	  devinput_project_help_arg (CommandparamConstrs mknullcmdparam)
	  
	def devinput_project_statistic_arg[A](arg : A) =
	 devproject_statistic
	def devinput_project_statistic =
	  devinput_project_statistic_arg (CommandparamConstrs mknullcmdparam)
  
	def devinput_install_show_modules_arg[A](arg : A) =
		devinstall_show_modules
	def devinput_install_show_modules = 
		devinput_install_show_modules_arg(CommandparamConstrs mknullcmdparam)

	def devinput_install_show_specs_arg[A](arg : A) =
		devinstall_show_specs
	def devinput_install_show_specs =
		devinput_install_show_specs_arg(CommandparamConstrs mknullcmdparam)
	
	def devinput_show_project_info_arg[A](arg : A) =
		devshow_project_info
	def devinput_show_project_info =
		devinput_show_project_info_arg(CommandparamConstrs mknullcmdparam)
	
	def devinput_view_all_theorem_bases_arg[A](arg : A) =
		devview_all_theorem_bases

	def devinput_all_proved_project_arg[A](arg : A) =
		devall_proved_project
	def devinput_all_proved_project =
		devinput_all_proved_project_arg(CommandparamConstrs mknullcmdparam)
	
	def devinput_print_all_lemmas_readable_arg[A](arg: A) =
		devprint_all_lemmas_readable
	def devinput_print_all_lemmas_readable = 
		devinput_print_all_lemmas_readable_arg(CommandparamConstrs mknullcmdparam)
	
	def devinput_print_devgraph_readable_arg[A](arg : A) =
		devprint_devgraph_readable
	def devinput_print_devgraph_readable = 
		devinput_print_devgraph_readable_arg(CommandparamConstrs mknullcmdparam)
	
	def devinput_print_devgraph_arg(arg : Commandparams) : Devinfo = {
		// The graph viewer's own print menu entry does the printing, and the command then ends in
		// basicfuns.fail.
		davinci_fct.davinci_menu_command("menu(file(print))")
		basicfuns.fail}
	def devinput_print_devgraph = 
		devinput_print_devgraph_arg(CommandparamConstrs mknullcmdparam)
	
	def devinput_export_graph_arg(arg : Commandparams) : Devinfo = {
		davinci_fct.davinci_menu_command("menu(file(export))")
		basicfuns.fail}
	def devinput_export_graph = 
		devinput_export_graph_arg(CommandparamConstrs mknullcmdparam)

	def devinput_export_devgraph_arg(arg : Commandparams) : Devinfo =
	{ val file1 = prettyprint.lformat("~A/devgraph.png", pwd())
	  // The status line is written before the export starts.
	  dialog_fct.write_status(prettyprint.lformat("Saving to ~A ...", file1))
	  dialog_fct.dialog_export_devgraph(new java.io.File(file1))
	  basicfuns.fail}
	def devinput_export_devgraph = 
		devinput_export_devgraph_arg(CommandparamConstrs mknullcmdparam)

	def devinput_view_all_theorem_bases =
		devinput_view_all_theorem_bases_arg(CommandparamConstrs mknullcmdparam)

	/** The lemma graph of the current unit (from the named theorem, else from all): each theorem with those its proof uses. */
	def devinput_view_lemma_dependencies_arg(arg : Commandparams) : Nothing = {
		val base = devinfobase
		// With a name parameter only that theorem is the root; otherwise every theorem of the base
		// is a root, so the whole lemma graph is listed.
		val tops = if (arg.namecmdparamp) List(arg.thenamecmdparam) else base.thelemmas.map(_.lemmaname)
		// the theorems of specifications below that the proof inserted (its spec-lemma goals), as "name (spec)"
		def speclems(name : String) : List[String] = basicfuns.orl(() => {
			val l = base.thelemmas.get_lemma(name)
			// A theorem with neither a current nor a stored proof contributes nothing, and its
			// proof info is not loaded.
			val infos = if (!(l.proofexistsp || l.proofstoredp)) Nil
			            else base.lemma_proofinfo_til_ok(false, l).proofgoalinfos
			// Only spec-lemma goals that carry spec-lemma goal-type info count; distinct keeps one
			// entry when a proof uses the same spec theorem more than once.
			infos.filter(gi => gi.goaltype == kiv.proof.Speclemmagoaltype && gi.goaltypeinfo.pllemmagoaltypeinfop)
			  .map(gi => gi.goaltypeinfo.pllemmagtiname + " (" + gi.goaltypeinfo.pllemmagtispec + ")").distinct }, () => Nil)
		val rows = base.graphify_lemmas(false, tops).map(n => n.text + ": " +
			(n.edges.map(_.davinciegehead.stripSuffix("-lemma")) ::: speclems(n.text)).mkString(", "))
		basicfuns.print_titled_info("Theorem dependencies", "Each theorem with the theorems its proof uses:", prettyprint.lformat("~{~A~%~}", rows))
		basicfuns.fail
	}

	private def pp_status(st : Unitstatus) : String =
		// The tests run in this order, so a unit that is both proved and locked prints as
		// "proved"; a unit matching none of them prints as "created".
		if (st.unitprovedp) "proved" else if (st.unitlockedp) "locked" else if (st.unitinvalidp) "invalid"
		else if (st.unitinstalledp) "installed" else "created"

	/** The theorem base (from its proof directory) of each installed unit of the project. */
	private def installed_unit_bases : List[(Unitname, kiv.lemmabase.Lemmabase)] = {
		val dvg = devinfodvg
		val units : List[Unitname] =
			// Only units past the created state count, specifications first, then modules.
			dvg.devspeclist.filterNot(_.specstatus.unitcreatedp).map(u => Specname(u.specname)) :::
			dvg.devmodlist.filterNot(_.modstatus.unitcreatedp).map(u => Modulename(u.modname))
		// The unit directory's truename is joined directly with the lemma subdirectory name; a
		// base that fails to load drops its unit from the list.
		units.flatMap(u => basicfuns.orl(() => List((u, kiv.lemmabase.basicfuns.load_lemmabase_no_fuss(
			new kiv.fileio.Directory(prettyprint.lformat("~A~A", unitdir(u).truename, kiv.fileio.globalfiledirnames.lemma_subdirectory))))),
			() => Nil))
	}

	/** For each installed unit: its theorems, axioms, proved, unproved and invalid ones. */
	def devview_all_theorem_bases : Nothing = {
		val rows = installed_unit_bases.map { case (u, base) =>
			val lems = base.thelemmas
			// Axioms are excluded from "proved" and "open", but "invalid" counts them too. A
			// proved but invalid theorem is in neither "proved" nor "open", so 10 theorems with 2
			// axioms, 5 proved valid and 2 open leave 1 unaccounted for.
			prettyprint.lformat("~30A ~6D ~6D ~6D ~6D ~6D", u.pp_unitname, lems.length, lems.count(_.is_axiom),
				lems.count(l => !l.is_axiom && l.provedp && l.validp), lems.count(l => !l.is_axiom && !l.provedp),
				lems.count(l => !l.validp)) }
		basicfuns.print_titled_info("All theorem bases",
			prettyprint.lformat("~30A ~6A ~6A ~6A ~6A ~6A", "unit", "all", "axioms", "proved", "open", "invalid"),
			prettyprint.lformat("~{~A~%~}", rows))
		basicfuns.fail
	}

	/** Writes the theorems of all installed units, one sequent each, to doc/theorems.txt. */
	def devprint_all_lemmas_readable : Nothing = {
		val texts = installed_unit_bases.map { case (u, base) =>
			// Each block is the unit name, a blank line, then the theorems. Each theorem text
			// already ends in a newline and the list adds another, so theorems are separated by
			// blank lines.
			prettyprint.lformat("~A~2%~{~A~%~}", u.pp_unitname,
				base.thelemmas.map(l => prettyprint.lformat("~A: ~A~%", l.lemmaname, prettyprint.pp(l.lemmagoal)))) }
		// The doc directory is joined without a separator, so its name must already end in one.
		val fname = prettyprint.lformat("~Atheorems.txt", kiv.fileio.globalfiledirnames.doc_directory)
		kiv.gui.file.overwrite_til_ok(prettyprint.lformat("~{~A~%~}", texts), fname)
		dialog_fct.write_status(prettyprint.lformat("The theorems are written to ~A.", fname))
		basicfuns.fail
	}

	/** Writes the units of the project graph with their status and the units they use to doc/devgraph.txt. */
	def devprint_devgraph_readable : Nothing = {
		val dvg = devinfodvg
		val specs = dvg.devspeclist.map(u => prettyprint.lformat("specification ~A (~A)~A~{ ~A~}", u.specname,
			pp_status(u.specstatus), if (u.specusing.isEmpty) "" else " uses", u.specusing))
		val mods = dvg.devmodlist.map(u => prettyprint.lformat("module ~A (~A) implements ~A using ~A", u.modname,
			pp_status(u.modstatus), u.modexport, u.modimport))
		val fname = prettyprint.lformat("~Adevgraph.txt", kiv.fileio.globalfiledirnames.doc_directory)
		// The title is followed by a blank line, then the specifications, one more blank line,
		// then the modules.
		kiv.gui.file.overwrite_til_ok(prettyprint.lformat("Project ~A~2%~{~A~%~}~%~{~A~%~}", devinfopinfo.projectinfoname,
			specs, mods), fname)
		dialog_fct.write_status(prettyprint.lformat("The project graph is written to ~A.", fname))
		basicfuns.fail
	}

}
