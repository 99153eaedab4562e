/*
 * Produces the XML export of a project's development graph: lemma summaries, lemma bases,
 * dependencies, used properties and symbol tables per unit, plus project-wide statistics, symbol
 * lists, the project files and the index. Every link between exported files comes from a table
 * that maps each specification and module to its export directory. create_devinfolinks computes
 * this table once and stores it on the Devinfo, and each exporter works on the Devinfo it returns.
 * Interactive commands ask for units through selection dialogs and hand a Commandparams (plain,
 * bool-and wrapped, name or unit name) to the matching `_arg` method. devinput_html_all runs the
 * project-level steps in sequence, each one falling back to the previous Devinfo when it fails.
 */
package kiv.command

import kiv.fileio.{Directory, file}
import kiv.gui.{dialog_fct, iofunctions, outputfunctions}
import kiv.kivstate.{Devinfo, Extunitname}
import kiv.latex.htmlfct
import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint
import kiv.project.{Modulename, Specname, Unitname, select}
import kiv.proof.infofct
import kiv.util.{basicfuns, listfct, morestringfuns, primitive, string, stringfuns}
import kiv.{fileio, gui, lemmabase}

trait HtmlDevinfo {
  self:  Devinfo =>

  /**
   * Text of the question shown when relativecurrentdir fails; it fills in the project name, the
   * current working directory and the expanded "?/" root, in that order.
   */
  def create_devinfolinks_msg():String =
    prettyprint.lformat(
       "Warning: computation of the relative location of this project failed:\n" +
       "The project '~A' is not listed in the global 'projects' file,\n" + 
       "and the current path\n\n~A\n\n" +
       "does not contain the projects root\n\n~A\n\n" + 
       "This means that links to libraries will probably be incorrect.\n\n" +
       "Continue anyway? (You can choose 'no', add the project and its directory\n" +
       "                  to the global projects file and start again.)", 
        devinfopinfo.projectinfoname,file.pwd,file.expand_filename("?/"))

  /**
   * A non-empty link table is kept as is, so the work below runs once per Devinfo. Otherwise each
   * spec and module gets an Extunitname whose path ends in the export subdirectory, and the
   * Devinfo from setDevinfolinks is returned. Callers go on with the returned value, not with
   * this.
   */
  def create_devinfolinks:Devinfo = {
    val devinfo: Devinfo =
      if(!devinfolinks.isEmpty) this
      else{
      val dvg = devinfodvg
      // If the relative location cannot be computed, the user decides: continuing uses an empty
      // relative directory, declining aborts with a user error.
      val rel_dir = basicfuns.orl(() => relativecurrentdir, () => 
        {val contp = basicfuns.print_confirm(create_devinfolinks_msg); 
        if(contp) "" else throw(basicfuns.mkusererror(List("create-devinfolinks: aborted.")))})
      println(prettyprint.lformat("create-devinfolinks: Computing links, relativecurrentdir = ~A~%", rel_dir))
      val dev_specs = dvg.devspeclist
      val dev_mods = dvg.devmodlist
      // Library specs get a path relative to rel_dir through relativeunitdir_2; all other specs
      // use the true name of their local unit directory.
      val ext_specs = for(dev_spec <- dev_specs) yield 
        { val n = dev_spec.specname
          val u = Specname(n)
          (u, Extunitname (n, "specification", dev_spec.specstatus, dev_spec.speclibp, dev_spec.speclibname,
                           string.concdir(if(dev_spec.speclibp) relativeunitdir_2(u,rel_dir) else u.localunitdir.truename, 
			     fileio.globalfiledirnames.export_subdirectory)))} 
      // Same rule as for specs: library modules get relative paths, the others their local
      // directory.
      val ext_mods = for(dev_mod <- dev_mods) yield
        { val n = dev_mod.modname
          val u = Modulename(n)
          (u, Extunitname (n, "module", dev_mod.modstatus, dev_mod.modlibp, dev_mod.modlibname,
                           string.concdir(if(dev_mod.modlibp) relativeunitdir_2(u,rel_dir) else u.localunitdir.truename,
			     fileio.globalfiledirnames.export_subdirectory)))}
      // Spec entries come before module entries. speclink and lemmalink look entries up by
      // Specname, while unitlink builds module paths without the table.
      setDevinfolinks(ext_specs ::: ext_mods)
    }
    devinfo

  }
  
  /**
   * Only an int parameter is accepted, read as a tree window id; any other parameter fails with a
   * warning. For the current proof's window the proof name is used, otherwise the name stored for
   * that tree window.
   */
  def devinput_export_tree_arg(arg:Commandparams):Devinfo = {
    val sysinfo = devinfosysinfo
    if(arg.intcmdparamp) {
      val id = arg.theintcmdparam
      // the current proof's window, else a window of a viewed proof
      val pro_name = if (id == sysinfo.treewindow && sysinfo.current_proofp) sysinfo.proofname
        else basicfuns.orl (() => get_treewininfo(id), 
                                  () => basicfuns.print_warning_anyfail("export tree: I have no information about the tree.")).treewinname
      // The target is pwd + module directory + export subdirectory, and it is created before the
      // dialog writes "<proof name>-tree.png" into it.
      val dir = prettyprint.lformat("~A~A~A", fileio.file.pwd, sysinfo.sysdatas.moduledirectory.truename,fileio.globalfiledirnames.export_subdirectory)
      gui.file.create_dir_til_ok(Directory(dir))
      val file = prettyprint.lformat("~A~A-tree.png", dir, pro_name)
      dialog_fct.write_status(prettyprint.lformat("Exporting to ~A ...", file))
      dialog_fct.dialog_export_tree(id, file);
      this}
    else throw basicfuns.print_warning_anyfail("export tree: I have no information about the tree.")
  }
  
  def devinput_export_tree():Devinfo = devinput_export_tree_arg(CommandparamConstrs.mknullcmdparam)
 
  /**
   * Only lemmas whose proof exists or is stored are offered. The chosen names (the second part of
   * the reply) are sorted and passed on as a names parameter. An empty choice is reported through
   * print_info_fail.
   */
  def devinput_export_proof():Devinfo = {
    val base = devinfobase
    val sysinfo = devinfosysinfo
    val golems = base.thelemmas.filter((linfo:Lemmainfo) => linfo.proofexistsp || linfo.proofstoredp)
    val tris = golems.map((x:Lemmainfo)=>(x.lemmaname, x.lemmagoal, x.lemmacomment))
    val prefs = Nil
    val sel_names = iofunctions.read_lemmanames_careful ("Export which proofs?", prefs, tris, sysinfo.is_predlogicpt)
    if(sel_names._2.isEmpty) basicfuns.print_info_fail("Your selection contains no theorems.", "");
    html.devinput_export_proof_arg(CommandparamConstrs.mknamescmdparam (listfct.sort_strings(sel_names._2)), this)
  }
  
  /**
   * Writes <unit dir>/<export>/unit for one spec. When the status reports unitcreatedp, the body
   * stays empty and xml_spec marks the spec uninstalled; otherwise the spec's own html_spec
   * renders it, with one link per used spec. longp is passed through unchanged.
   */
  def html_and_save_spec[A](spec_name:String, longp:A):Unit = {
    val devinfo = create_devinfolinks
    val links = devinfo.devinfolinks
    val dvg = devinfo.devinfodvg
    val unit_name = Specname(spec_name)
    val dev_spec = dvg.devget_spec(spec_name)
    val spe_stat = dev_spec.specstatus
    val dir = devinfo.unitdir(unit_name).truename;
    val file = string.concdir(dir, string.concdir(fileio.globalfiledirnames.export_subdirectory,"unit"))
    dialog_fct.write_status(prettyprint.lformat("Saving to ~A ...", file))
    val spe_using = dev_spec.specusing
    // Level 1 matches a file in specs/<name>/export/, so every used-spec link climbs three
    // directories before it enters the target's export path.
    val use_lis = spe_using map {case x => html.speclink(x,1,links)}
    val body =
      if(spe_stat.unitcreatedp) ""
      else dev_spec.specspec.get.html_spec(use_lis,longp)
    val xp_spe = html.xml_spec(spec_name,spe_stat.unitcreatedp,body)
    gui.file.save_xml_file(1, xp_spe, file)
    devinfo.restore_mess
  }

  /**
   * Loads the lemma base from the unit's lemma subdirectory on disk. Writes lemmasummary,
   * lemmabase and dependency into the export directory, then one folder per lemma with its
   * longlemmainfo.xml, plus the proof files when with_proofsp is set. No used-property table is
   * passed here, so each longlemmainfo gets empty used properties.
   */
  def html_and_save_theorem_base(unit_name:Unitname, with_proofsp:Boolean):Devinfo = {
    val devinfo = create_devinfolinks
    val dir = devinfo.unitdir(unit_name).truename
    val exdir = string.concdir(dir, fileio.globalfiledirnames.export_subdirectory)
    gui.file.create_dir_til_ok(Directory(exdir))
    val lemdir = string.concdir(dir, fileio.globalfiledirnames.lemma_subdirectory)
    val base = lemmabase.basicfuns.load_lemmabase_no_fuss(Directory(lemdir))
    val links = devinfo.devinfolinks
    val dvg = devinfo.devinfodvg
    val attr = prettyprint.lformat("name=\"~A\"", unit_name.pp_unitname)
    val str = base.xml_lemmabase(attr, dvg.unit_provedp(unit_name))
    gui.file.save_xml_file(1, str, string.concdir(exdir, "lemmasummary"))
    // The first list renames the root element and adds the name attribute; the last list names the
    // elements left out, so proofs and comments are not part of this file.
    val xbase = prettyprint.xml_print(base,List(("LEMMABASE", prettyprint.lformat("LEMMABASE ~A", attr))),List("LEMMAPROOF", "LEMMACOMMENT"))
    gui.file.save_xml_file(1, xbase, string.concdir(exdir, "lemmabase"))
    val lem_hier = base.compute_lemma_hierarchy
    val deps = base.compute_lemma_dependency_list(lem_hier)._1
    // Each dependency quadruple becomes a DEPENTRY with NAME, STATUS, SUBSPROVED and USED. The
    // list tag is empty, so the entries sit directly inside LEMMADEPENDENCY.
    val xdep = prettyprint.lformat("<LEMMADEPENDENCY ~A>~A</LEMMADEPENDENCY>", attr,
       prettyprint.xml_print(deps,List(("LIST", ""),("QUAD","DEPENTRY"),("QUAD1","NAME"),("QUAD2","STATUS"),("QUAD3", "SUBSPROVED"),("QUAD4", "USED")),Nil))
    gui.file.save_xml_file(1, xdep, string.concdir(exdir, "dependency"))
    val lem_nas = base.thelemmas.lemmanames
    val locks = gui.file.load_provedstatelocks_til_ok(Directory(dir))
    // Node numbering is switched on in the options used for the exported proof trees.
    val opts = infofct.options_from_configs(devinfo.devinfoconfigs).set_tree_number_nodesp(true)
    listfct.mapnofail((lem_name:String)=> {
      val thisdir = string.concdir(exdir,lem_name)
      gui.file.create_dir_til_ok(Directory(thisdir))
      val str = html.xml_one_linfo_long(unit_name, lem_name, locks, base, links, Nil);
      gui.file.save_xml_file(2, str, prettyprint.lformat("~A/longlemmainfo.xml", thisdir))
      if(with_proofsp) html.export_one_proof(lem_name,base,exdir,opts)}, lem_nas)
    devinfo
  }

  /**
   * With a bool-and parameter, its bool chooses whether proofs are exported and its inner
   * parameter names the unit; otherwise the parameter itself is the unit and the user is asked.
   * Unlike html_and_save_theorem_base, the base comes from the loaded unit info. This variant also
   * writes usedpropertiesbyspec and symboltable and passes used properties into each
   * longlemmainfo, and it ends by writing the project directory.
   */
  def devinput_create_html_work_on_unit_arg(arg:Commandparams):Devinfo = {
    var devinfo = create_devinfolinks
    var with_proofsp = arg.boolandcmdparamp && arg.theboolcmdparam
    val unit_name_arg = if(arg.boolandcmdparamp) arg.thecmdparam else arg
    val unit_name = unit_name_arg.theunitnamecmdparam
    // Example: a bool-and (true, unit X) exports proofs without asking; a bare unit parameter
    // always triggers the question.
    with_proofsp = if(arg.boolandcmdparamp) with_proofsp else basicfuns.print_confirm("Generate proofs, too?")
    dialog_fct.write_status(prettyprint.lformat("Creating work on html for ~A ...", unit_name.pp_unitname))
    // find_unitinfo runs on the Devinfo returned by load_unit, so the unit's info and base are
    // present.
    devinfo = devinfo.load_unit(unit_name)
    val unit_info = devinfo.find_unitinfo(unit_name)
    val base = unit_info.unitinfobase
    val dvg = devinfo.devinfodvg
    // Modules use the theorem base of their implementation spec, specs their own; a missing base
    // is reported through print_info_anyfail.
    // a module's theorems and symbols are those of its import spec
    val spec_name = if(unit_name.specnamep) unit_name.theuname else dvg.impspecname(unit_name.theuname)
    val specbases =
      // devinfobases holds triples keyed by spec name; the third element is that spec's theorem
      // base.
      basicfuns.orl(() => listfct.assoctriple1(spec_name, devinfo.devinfobases)._3,
                    () => basicfuns.print_info_anyfail(prettyprint.lformat("Warning: spec theorems not found for ~A", unit_name),""))
    dialog_fct.write_status(prettyprint.lformat("Creating work on html for ~A ...", unit_name.pp_unitname))
    val dir = devinfo.unitdir(unit_name).truename
    val exdir = string.concdir(dir, fileio.globalfiledirnames.export_subdirectory)
    gui.file.create_dir_til_ok(Directory(exdir))
    val lemdir = string.concdir(dir, fileio.globalfiledirnames.lemma_subdirectory)
    val links = devinfo.devinfolinks
    val attr = prettyprint.lformat("name=\"~A\"", unit_name.pp_unitname)
    val str = base.xml_lemmabase(attr, dvg.unit_provedp(unit_name))
    gui.file.save_xml_file(1, str, string.concdir(exdir, "lemmasummary"))
    val xbase = prettyprint.xml_print(base,List(("LEMMABASE", prettyprint.lformat("LEMMABASE ~A", attr))),List("LEMMAPROOF", "LEMMACOMMENT"))
    gui.file.save_xml_file(1, xbase, string.concdir(exdir, "lemmabase"))
    val lem_hier = base.compute_lemma_hierarchy
    val deps = base.compute_lemma_dependency_list(lem_hier)._1
    val xdep = prettyprint.lformat("<LEMMADEPENDENCY ~A>~A</LEMMADEPENDENCY>", attr,
       prettyprint.xml_print(deps,List(("LIST", ""),("QUAD","DEPENTRY"),("QUAD1","NAME"),("QUAD2","STATUS"),("QUAD3", "SUBSPROVED"),("QUAD4", "USED")),Nil))
    gui.file.save_xml_file(1, xdep, string.concdir(exdir, "dependency"))
    dialog_fct.write_status(prettyprint.lformat("Creating work on html for ~A (used properties) ...", unit_name.pp_unitname))
    // The result pairs the per-theorem uses, which become linked XML for the longlemmainfo files,
    // with a pair of assoc lists for spec lemmas and simprules. These two lists are merged per
    // spec by union_assoclists.
    val used_ps = base.compute_used_seq_properties_base(specbases)
    val th_uses0 = used_ps._1
    val th_uses = html.xml_theorems_use_properties(th_uses0, links)
    val sus1 = used_ps._2
    val sus_sls = sus1._1
    val sus_sis = sus1._2
    val sus_all = listfct.union_assoclists(sus_sls, sus_sis)
    val sus_sisx = html.xml_used_props_by_spec(sus_all, links)
    gui.file.save_xml_file(1, sus_sisx, string.concdir(exdir, "usedpropertiesbyspec"))
    // One quadruple per symbol of spec_name: the symbol is escaped for < and >, and the spec
    // becomes a level-1 link; the type and entry fields are kept unchanged.
    val sorted_quads = dvg.get_sorted_sigquads(spec_name)
    val pquads = primitive.mapremove((x:(String,String,String,String)) => (morestringfuns.escape_lsgt(x._1),html.speclink(x._2,1,links),x._3,x._4), sorted_quads)
    val xquads = prettyprint.xml_print(pquads,List(("LIST", "SYMBOLTABLE"), ("LE", ""), ("QUAD", "SIGENTRY"), ("QUAD1", "SYMBOL"), ("QUAD2", "SPEC"), ("QUAD3", "TYPE"), ("QUAD4", "ENTRY")), Nil)
    gui.file.save_xml_file(1, xquads, string.concdir(exdir, "symboltable"))
    val lem_nas = base.thelemmas.lemmanames
    val locks = gui.file.load_provedstatelocks_til_ok(Directory(dir))
    val opts = infofct.options_from_configs(devinfo.devinfoconfigs).set_tree_number_nodesp(true)
    dialog_fct.write_status(prettyprint.lformat("Creating work on html for ~A (single theorems) ...", unit_name.pp_unitname))
    // The same per-lemma loop as in html_and_save_theorem_base, but each file also gets the
    // theorem's used properties from th_uses.
    listfct.mapnofail((lem_name:String)=> {
      val thisdir = string.concdir(exdir,lem_name)
      gui.file.create_dir_til_ok(Directory(thisdir))
      val str = html.xml_one_linfo_long(unit_name, lem_name, locks, base, links, th_uses);
      gui.file.save_xml_file(2, str, prettyprint.lformat("~A/longlemmainfo.xml", thisdir))
      if(with_proofsp) html.export_one_proof(lem_name,base,exdir,opts)}, lem_nas)
    outputfunctions.write_projectdir()
    devinfo
  }
  
  /**
   * Only specification names are offered. The choice is passed without a bool-and wrapper, so the
   * work-on step asks whether to export proofs.
   */
  def devinput_create_html_work_on_unit ():Devinfo = {
    val dvg = devinfodvg
    val spec_names = dvg.devspecnames
    val mod_names = dvg.devmodnames
    val sel = outputfunctions.get_one_selection("Select the unit for `create html work on'.",spec_names)
    devinput_create_html_work_on_unit_arg(CommandparamConstrs.mkunitnamecmdparam(Specname(sel)))
  }

  /**
   * The unit can be given as a plain name, resolved through unitname_from_name (an error if
   * unknown), or as a unit name, either one optionally inside a bool-and. Specs get their unit
   * file first; then the theorem-base files are made by the work-on step.
   */
  def devinput_create_html_unit_arg(arg:Commandparams):Devinfo = {
    val dvg = devinfodvg
    val with_proofsp = arg.boolandcmdparamp && arg.theboolcmdparam
    val unit_name_arg = if(arg.boolandcmdparamp) arg.thecmdparam else arg
    val unit_name =
      if(unit_name_arg.namecmdparamp)
        basicfuns.orl(() => devinfodvg.unitname_from_name(unit_name_arg.thenamecmdparam),
                      () => basicfuns.print_error_anyfail(prettyprint.lformat("Unknown unit ~A to create html", unit_name_arg.thenamecmdparam)))
      else unit_name_arg.theunitnamecmdparam
    dialog_fct.write_status(prettyprint.lformat("Creating html for ~A ...", unit_name.pp_unitname))
    val dir = unitdir(unit_name).truename
    val exdir = string.concdir(dir,fileio.globalfiledirnames.export_subdirectory)
    gui.file.create_dir_til_ok(Directory(exdir))
    // Modules skip the unit file. Specs are rendered with longp set to true.
    if(!unit_name.modulenamep) html_and_save_spec(unit_name.theuname,true)
    outputfunctions.write_projectdir()
    // The unit goes on with the proof choice of a bool-and wrapper, so that choice reaches the
    // work-on step.
    val unit_arg = CommandparamConstrs.mkunitnamecmdparam(unit_name)
    devinput_create_html_work_on_unit_arg (if(arg.boolandcmdparamp) CommandparamConstrs.mkboolandcmdparam(with_proofsp, unit_arg) else unit_arg)
  }
 
  def devinput_create_html_unit():Devinfo = {
    val dvg = devinfodvg
    val spec_names = dvg.devspecnames
    val mod_names = dvg.devmodnames
    val sel = outputfunctions.get_one_selection("Select the unit for `create html'.",spec_names)
    // The bool-and with false keeps the work-on step from asking and exports no proofs.
    devinput_create_html_unit_arg(CommandparamConstrs.mkboolandcmdparam(false,CommandparamConstrs.mkunitnamecmdparam(Specname(sel)))) 
  }

  /**
   * Any parameter accepted by devinput_create_html_unit_arg, name or unit name, is wrapped with
   * true, so proofs are exported without a question.
   */
  def devinput_create_html_unit_with_proofs_arg(arg:Commandparams):Devinfo = devinput_create_html_unit_arg(CommandparamConstrs.mkboolandcmdparam (true,arg))

  def devinput_create_html_unit_with_proofs():Devinfo = {
    val dvg = devinfodvg
    val spec_names = dvg.devspecnames
    val mod_names = dvg.devmodnames
    val sel = outputfunctions.get_one_selection("Select the unit for `create html'.",spec_names)
    devinput_create_html_unit_arg(CommandparamConstrs.mkboolandcmdparam(true,CommandparamConstrs.mkunitnamecmdparam(Specname(sel)))) 
  }

  /**
   * compute_project_statistic returns a triple of spec/module statistics (four parts), proof
   * statistics and procedure statistics. Parts one and two are concatenated into SPECSTATISTIC,
   * parts three and four into MODSTATISTIC, inside one pair. The three XML pieces go into
   * PROJECTSTATISTIC, saved as "statistic".
   */
  def devinput_html_statistics_arg[A] (arg:A):Devinfo = {
    val devinfo = create_devinfolinks
    val links = devinfo.devinfolinks
    val res = devinfo.compute_project_statistic
    val sres = res._1
    val pres = res._2
    val xprs = res._3

    val sres1 = sres._1
    val sres2 = sres._2
    val sres3 = sres._3
    val sres4 = sres._4
    // One alias table serves every call below: seven-tuples are spec rows, quadruples are module
    // rows, and empty names drop the pair, list and list-element tags.
    val trans = List(("PAIR",""), ("FST","SPECSTATISTIC"), ("SND","MODSTATISTIC"), ("SEPT","ONELINESTAT"),
                     ("QUAD","ONELINESTAT"), ("SEPT1","NAME"), ("SEPT2","IS_DATA"), ("SEPT3","IS_LIBRARY"),
                     ("SEPT4","LINES_OF_SPEC"), ("SEPT5","NUMBER_OF_AXIOMS"), ("SEPT6","NUMBER_OF_OPERATIONS"),
                     ("SEPT7","NUMBER_OF_SORTS"),
                     ("QUAD1","NAME"), ("QUAD2","LINES_OF_CODE"), ("QUAD3","NUMBER_OF_INSTRUCTIONS"), ("QUAD4", "NUMBER_OF_PROCEDURES"),
                     ("LE", ""), ("LIST", ""))
    val xml_sres1 = prettyprint.xml_print(sres1, trans, Nil)
    // Only the names in the second spec part and in the spec proof rows become links. Level 0 adds
    // no "../" prefix.
    val sres2a = sres2.map(x => (html.speclink(x._1, 0, links), x._2, x._3, x._4, x._5, x._6, x._7))
    val xml_sres2 = prettyprint.xml_print(sres2a, trans, Nil)
    val xml_sres3 = prettyprint.xml_print(sres3, trans, Nil)
    val xml_sres4 = prettyprint.xml_print(sres4, trans, Nil)
    val xml_sres = prettyprint.xml_print((stringfuns.concat(List(xml_sres1,xml_sres2)),stringfuns.concat(List(xml_sres3,xml_sres4))),trans,Nil)
     
    val pres_spec = pres._2.map(x => (html.speclink(x._1, 0, links), x._2, x._3, x._4, x._5, x._6, x._7))
    val presx = (pres._1, pres_spec, pres._3)
    val xml_pres = prettyprint.xml_print(presx,List(("TRIPLE",""), ("TRIPLE1","SUMMARYPROOFS"), ("TRIPLE2","SPECPROOFS"), ("TRIPLE3","MODPROOFS"),
                                             ("SEPT","ONEPROOFSTAT"),
                                             ("SEPT1","NAME"),("SEPT2","IS_DATA"),("SEPT3","IS_LIBRARY"),("SEPT4","NUMBER_OF_THEOREMS"),("SEPT5","NUMBER_OF_PROOFS"),
                                             ("SEPT6","NUMBER_OF_PROOFSTEPS"),("SEPT7","NUMBER_OF_INTERACTIONS"),
                                             ("LE", ""), ("LIST","")),Nil)
    val xml_xprs = prettyprint.xml_print(xprs,List(("QUINT","ONEPROCSTAT"),("QUINT1","NAME"),("QUINT2","NUMBER_OF_DECLS"),("QUINT3","NUMBER_OF_DECLLINES"),("QUINT4","NUMBER_OF_PROGS"),
                                                   ("QUINT5","NUMBER_OF_PROGLINES"), ("LE",""),("LIST","")),Nil)
    val str = prettyprint.lformat("<PROJECTSTATISTIC>~A~A~A</PROJECTSTATISTIC>",xml_sres,xml_pres,xml_xprs)
    gui.file.save_xml_file (0,str,"statistic")
    devinfo
  }

  def devinput_html_statistics():Devinfo = devinput_html_statistics_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Signature pairs are sorted by symbol. Each pair (symbol, list of (spec, type, entry)) is
   * flattened into one quadruple per spec, with the symbol escaped and the spec linked at level 0.
   * Example: a symbol declared in two specs yields two SYMENTRY rows.
   */
  def devinput_html_symbols_arg[A](arg:A):Devinfo = {
    val devinfo = create_devinfolinks
    val links = devinfo.devinfolinks
    val dvg = devinfo.devinfodvg
    val sig0 = listfct.sort_stringpairs(dvg.get_dvg_signature)
    val sig = primitive.mapcan(
      (x:(String,List[(String,String,String)])) => {val sy = morestringfuns.escape_lsgt(x._1)
                 x._2.map(y => (sy,html.speclink(y._1,0,links),y._2,y._3))}, sig0) 
    val sigx = prettyprint.xml_print(sig,List(("LIST", "PROJECTSYMBOLS"), ("LE", ""), ("QUAD", "SYMENTRY"), ("QUAD1", "SYMBOL"),
                                              ("QUAD2","SPECNAME"), ("QUAD3","TYPE"), ("QUAD4", "SIGENTRY")),Nil)
    dialog_fct.write_status("Saving to projectsymbols ...")
    gui.file.save_xml_file (0,sigx, "projectsymbols")
    devinfo
  }

  def devinput_html_symbols():Devinfo = devinput_html_symbols_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * The Extunitnames from the link table, sorted by name, are written twice with the project name:
   * as "project" and as "projectwithoutgraph". The two files differ only in their root tag.
   */
  def xml_devgraph():Devinfo = {
    val devinfo = create_devinfolinks
    val links = devinfo.devinfolinks
    val ex_units = primitive.snds(links)
    val so_units = listfct.sortalist((x:Extunitname,y:Extunitname) => x.extunitname < y.extunitname, ex_units) // sorted - ordering of specs and modules
    val x_units = prettyprint.xml_print(so_units, List(("LE", ""), ("LIST","")), Nil)
    val res1 = prettyprint.xml_print((devinfo.devinfopinfo.projectinfoname,x_units), List(("PAIR","PROJECT"),("FST", "PROJECTNAME"),("SND","")), Nil)
    val res2 = prettyprint.xml_print((devinfo.devinfopinfo.projectinfoname,x_units), List(("PAIR","PROJECTWITHOUTGRAPH"),("FST", "PROJECTNAME"),("SND","")), Nil)
    dialog_fct.write_status("Saving to project.xml")
    gui.file.save_xml_file (0, res1, "project")
    gui.file.save_xml_file (0, res2, "projectwithoutgraph")
    devinfo
  }

  /**
   * The index file is written only when index.xml does not exist, so an edited index survives a
   * re-export. kivsymbols and an empty prooftree document are rewritten on every call. Stylesheets
   * are then copied only where none exists yet.
   */
  def html_index_for_project():Devinfo = {
    val pname = devinfopinfo.projectinfoname
    val li1 = htmlfct.xmllinkand("project", "development graph and units")
    val li1a = htmlfct.xmllinkand("projectwithoutgraph", "units without development graph")
    val li2 = htmlfct.htmllink("kivsymbols.xml", "the list of KIV symbols")
    val pcont = prettyprint.lformat ("<h1>Project ~A</h1>~2%"+
                 "<h2><it>Enter some description here.</it></h2>~2%~\n"+
                 "                         View ~A. View ~A.~2%"+
                 "View ~A to check that all symbols are available.~2%", pname, li1, li1a, li2)
    prettyprint.lformat("Please use <a href=\"index.xml\">index.xml</a> as the entry point.")
    val xstr = prettyprint.lformat("<PROJECTINDEX name=\"~A\"/>",pname)
    if(!file.file_existsp("index.xml")) gui.file.save_xml_file (0, xstr, "index")
    gui.file.save_xml_file (0, html.kivsymboltable2xml(), "kivsymbols")
    gui.file.save_xml_file (0, "<PROJECTINDEX/>", "prooftree")
    html.save_all_xsl_files_if
    this
  }


  /**
   * Project files come first from xml_devgraph; the index is then built on the Devinfo it
   * returned, which holds the link table.
   */
  def devinput_html_devgraph_arg[A](arg:A):Devinfo = {
    dialog_fct.write_status("Creating index.html etc. ...")
    var devinfo = xml_devgraph
    devinfo = devinfo.html_index_for_project()
    devinfo
  }
  
  def devinput_html_devgraph():Devinfo = devinput_html_devgraph_arg(CommandparamConstrs.mknullcmdparam)

  def devinput_html_all_theorem_bases_arg(arg:Commandparams):Devinfo = {
    val dvg = devinfodvg
    // A plain bool parameter means all installed non-library units; otherwise the units come from a bool-and
    // wrapper, else none. Proofs are exported only for a plain bool parameter that is true.
    val allp = arg.boolcmdparamp
    val with_proofsp = arg.boolcmdparamp && arg.theboolcmdparam
    // A bool-and supplies a list of unit names; a plain bool replaces it with every unit that has
    // a lemma base. The list is then sorted by select.sort_units.
    var unit_names = if(arg.boolandcmdparamp) arg.thecmdparam.theunitnamescmdparam else Nil
    unit_names = if(allp) dvg.devunitnameswithlemmabases else unit_names
    unit_names = select.sort_units(unit_names)
    // Each unit goes through devinput_create_html_unit_arg inside a bool-and, so no proof question
    // is asked. An exception is printed, shown as info and rethrown as basicfuns.fail. The
    // per-unit Devinfo results are not kept, and this is returned.
    listfct.mapnofail((unit_name:Unitname)=>{
                        println(prettyprint.lformat("devinput-html-all-theorem-bases-arg: now  ~A", unit_name))
                        try{
                          devinput_create_html_unit_arg(CommandparamConstrs.mkboolandcmdparam(with_proofsp,CommandparamConstrs.mkunitnamecmdparam(unit_name)))
                        } catch {
                          case e : Throwable => val str = prettyprint.lformat("Error in ~A: ~A",unit_name.pp_unitname,e);
                                    println(str); basicfuns.print_info("devinput-html-all-theorem-bases-arg",str)
                                    throw basicfuns.fail
                        }
                        println (prettyprint.lformat("devinput-html-all-theorem-bases-arg: done ~A", unit_name))}, unit_names)
    this
  }

  /**
   * The dialog reply's first part selects entries of the sorted non-library units; these are
   * passed on as a unit-names list inside a bool-and.
   */
  def devinput_html_all_theorem_bases():Devinfo = {
    val unit_names = select.sort_units(devinfodvg.devnonlibunits)
    val res = outputfunctions.print_multichoice_list("html which theorem bases?", unit_names.map(_.pp_unitname))
    val sels = listfct.gets(res._1,unit_names)
    val arg = CommandparamConstrs.mkboolandcmdparam(true, CommandparamConstrs.mkunitnamescmdparam(sels)) 
    devinput_html_all_theorem_bases_arg(arg)
  }

  def devinput_html_all_proofs_arg[A](arg:A):Devinfo = {
    // A plain bool true selects every unit with a lemma base, with proofs.
    val devinfo1 = devinput_html_all_theorem_bases_arg(CommandparamConstrs.mkboolcmdparam(true))
    basicfuns.print_info("Html Proofs","Done") 
    return devinfo1
  }

  def devinput_html_all_proofs():Devinfo = devinput_html_all_proofs_arg(CommandparamConstrs.mknullcmdparam)

  /**
   * Each step is wrapped with a fallback to the current Devinfo, so a failing step is skipped and
   * the chain goes on. The last step passes a plain bool false: all units with lemma bases,
   * without proofs.
   */
  def devinput_html_all_arg[A](arg:A):Devinfo = {
    var devinfo = basicfuns.orl(() => devinput_export_devgraph, () => this)
    devinfo = basicfuns.orl (() => devinfo.devinput_html_devgraph, () => devinfo)
    devinfo = basicfuns.orl (() => devinfo.devinput_html_symbols, () => devinfo)
    devinfo = basicfuns.orl (() => devinfo.devinput_html_statistics, () => devinfo)
    devinfo = basicfuns.orl (() => devinfo.devinput_html_all_theorem_bases_arg(CommandparamConstrs.mkboolcmdparam(false)), () => devinfo)
    basicfuns.print_info("Html Everything (except proofs)","Done") 
    devinfo
  }

  def devinput_html_all ():Devinfo = {
    // The question is asked only if some unit could still enter proved state; declining throws
    // basicfuns.fail.
    val us = devinfodvg.possible_enter_proved_state_units
    if(us.isEmpty || basicfuns.print_confirm(prettyprint.lformat("You should enter proved state for all units~%~\n"+
                                                                 "                                             to get the most information.~2%Continue?")))
      devinput_html_all_arg(CommandparamConstrs.mknullcmdparam)
    else throw basicfuns.fail
  }

  /**
   * Always throws a user error; cleanup runs only through the interactive
   * devinput_cleanup_directory.
   */
  def devinput_cleanup_directory_arg (arg:Commandparams):Devinfo = throw basicfuns.mkusererror(List("devinput_cleanup_directory_arg not supported only devinput_cleanup_directory"))

  def devinput_cleanup_directory ():Devinfo = {
    val lbl = prettyprint.lformat("Cleanup will delete unnecessary files based on their ending.~%~\n"+ 
                                  "                          Select the endings to clean up. You can select several button.~%~\n"+
                                  "                          Empty directories will be removed also.~%~\n"+
                                  "                          If you select nothing, only empty directories will be removed.")

    // Each button carries a list of predicates on file names; the group buttons repeat the endings
    // of the single ones.
    val buts = List(
      ("### All unnecessary files (all endings listed below) ###", List[String => Boolean]({_.endsWith(".xml")},{_.endsWith(".xsl")},{_.endsWith(".html")},{_.endsWith(".png")},{_.endsWith(".bak")},{_.endsWith("~")})),
      ("### All html output files (.png .html .xml .xsl) ###", List[String => Boolean]({_.endsWith(".xml")},{_.endsWith(".xsl")},{_.endsWith(".html")},{_.endsWith(".png")})),
      ("### All backup files (.bak .~) ###", List[String => Boolean]({_.endsWith(".bak")},{_.endsWith("~")})),
      
      ("*.xml", List[String => Boolean]({_.endsWith(".xml")})),
      ("*.xsl", List[String => Boolean]({_.endsWith(".xsl")})),
      ("*.html", List[String => Boolean]({_.endsWith(".html")})),
      ("*.png", List[String => Boolean]({_.endsWith(".png")})),
      ("*.bak", List[String => Boolean]({_.endsWith(".bak")})),
      ("*~", List[String => Boolean]({_.endsWith("~")}))
    )
    val sels = outputfunctions.print_multichoice_list (lbl, primitive.fsts(buts))._1
    // The predicates of all chosen buttons are combined. Example: choosing "*.png" and "*~"
    // deletes files ending in .png or ~. With nothing chosen, no predicate exists, so no file name
    // matches.
    val es = primitive.mk_union (primitive.snds (listfct.gets (sels, buts)))

    val directory = file.resolveKIVPath("")
    // Deletion walks the directory given by resolveKIVPath("") recursively and tests only each
    // file's bare name.
    file.FileOperations(directory).deleteIfRecursive(f => es.exists(_(f.getName)))
    // Ends by throwing basicfuns.fail instead of returning a Devinfo.
    throw basicfuns.fail
  }

}
