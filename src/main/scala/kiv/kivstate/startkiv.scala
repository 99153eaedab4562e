package kiv.kivstate

import kiv.basic.Ioerror
import kiv.command.{Commandparams, simplifiercmd}
import kiv.command.CommandparamConstrs._
import kiv.fileio.{Directory, file, globalfiledirnames}
import kiv.fileio.file.cd
import kiv.fileio.loadfct.load_config_file_if_exists
import kiv.gui.{dialog_fct, outputfunctions}
import kiv.gui.file.{load_cosi_projects_file_til_ok, load_provedstatelocks_til_ok, overwrite_til_ok}
import kiv.kivstate.Options.default_options
import kiv.lemmabase
import kiv.lemmabase.LemmainfoList
import kiv.module.generateconditions
import kiv.printer.prettyprint.lformat
import kiv.project.{Devgraphordummy, Devunit, Modulename, Specname, Unitname, create, createunit}
import kiv.project.create.create_devinfo_load
import kiv.project.devgraphfct.load_devgraph_til_ok
import kiv.util.{KIVparams, basicfuns, string}
import kiv.util.KIVparams.param_work_on_unit
import kiv.util.basicfuns.{fail, orl}
import kiv.util.listfct.mapnofail
import kiv.util.primitive.{fsts, mapremove, snds}

import scala.collection.immutable.List

object startkiv {

  // Standard Prozedur, um KIV mit einer Liste von Kommandos zu starten

  def start_ncosi[A](coms: List[(String, Commandparams)],
                 options: /*kiv*/A,
                 close_winsp: Boolean,
                 davincip: Boolean,
                 no_windowsp: Boolean) : Devinfo =  {
    val o = dialog_fct
    var devinfo = create.create_devinfo_load
    // A non-empty command list makes the session non-interactive. An empty list means it waits for
    // user commands.
    val nonintp = !coms.isEmpty
    devinfo = devinfo.setDevinfononinteractivep(nonintp).setDevinfoclosewindowsp(close_winsp)

    val the_coms = devinfo.find_devcommands(fsts(coms))
    val the_args = snds(coms)
    devinfo = devinfo.add_currentdevcommands(the_coms, the_args)

    // The project window opens only when windows are wanted and the daVinci graph is not.
    if (!no_windowsp && !davincip) {
      try {
        val stat_file = string.concdir(new Directory(file.pwd).truename, globalfiledirnames.devgraph_status_file_name)
        dialog_fct.window("WindowProject", devinfo.devinfopinfo.projectinfoname, stat_file)
      }
      catch {case error: Ioerror => ()}  }

    // This runs in both window modes; davincip selects how the graph is shown.
    if (!no_windowsp) devinfo.show_davinci_graph_with_status(davincip, new Directory(file.pwd))
    if (!no_windowsp) outputfunctions.write_projectdir_plus(devinfo)
    while (!devinfo.devinfoexitp)
      devinfo = devinfo.apply_a_command
      o.defer(devinfo.setDevinfoexitp(false))
  }

  def startdcosi() = start_ncosi(List(), default_options, true, true, false)
  def startcosi = start_ncosi(List(), default_options, true, false, false)

  // Prozedur zum direkten Einstieg in die Entwicklung von Unit mit Namen unit-name
  def startwork[A](unit_name: Unitname, options: /*kiv*/A, coms: List[(String, Commandparams)]) =
    // The work-on-unit command is put first so it runs before the caller's commands.
    start_ncosi((param_work_on_unit, mkunitnamecmdparam(unit_name))::coms, options, true, false, true)

  def startdwork[A](unit_name: Unitname, options: /*kiv*/A, coms: List[(String, Commandparams)]) =
    start_ncosi((param_work_on_unit, mkunitnamecmdparam(unit_name))::coms, options, true, true, true)

  def startspec(spec_name:String) = startwork(new Specname(spec_name), default_options, List())

  def startdspec(spec_name: String) = startdwork(new Specname(spec_name), default_options, List())

  // Spezifikation replay
  val replay_all_proofs_commands: List[(String, Commandparams)] =
    List((KIVparams.param_replay_all_proofs, mknullcmdparam), (KIVparams.param_exit_to_ppl, mkboolcmdparam(false)))

  def replmod(mod_name:String): Boolean = {
    startwork(new Modulename(mod_name), default_options, replay_all_proofs_commands)
    fail
  }
  def replspec(spec_name:String):Boolean = {
    startwork(new Specname(spec_name), default_options, replay_all_proofs_commands)
    fail
  }

  def repl_all_specs = {
    val devgraph = load_devgraph_til_ok
    val specs = devgraph.devspeclist map (_.specname)
    // Each name starts its own full session through replspec.
    mapremove((spec_name: String) => {
      println(spec_name)
      replspec(spec_name)
    },
      specs)
    fail
  }

  def repl_all_mods = {
    val devgraph = load_devgraph_til_ok
    val mods = devgraph.devmodlist map (_.modname)
    mapremove((mod_name: String) => {
      println(mod_name)
      replmod(mod_name)
    },
      mods)
    fail
  }

  // Check the proved-state locks of every unit with a lemmabase against the
  // existing units and save the locks of a unit without its bad locks.
  def  check_locks =  {
    cosi.open_cosi

    // load cosi-project file
    load_cosi_projects_file_til_ok(globalfiledirnames.cosi_projects_file_name)
    val devinfo = create_devinfo_load
    val dvg = devinfo.devinfodvg

    // The same unit list is both iterated and used as the set of valid units for the lock check.
    val ok_units = dvg.devunitnameswithlemmabases

    mapnofail((unit_name: Unitname) => {
      println(lformat("check-locks: Now  ~A", unit_name))
      val ud = devinfo.unitdir(unit_name)
      val locks = load_provedstatelocks_til_ok(ud)
      val bad_locks = devinfo.get_bad_provedstatelocks(locks,ok_units)
      // The locks file is rewritten only when the fourth component holds bad locks.
      if (bad_locks._4.isEmpty) fail
      else {
        println(lformat("check-locks: Unit ~A: bad locks = ~A",
                      unit_name, bad_locks._4))
        // The first component is saved as the unit's new locks. The fourth is only reported.
        val new_locks = bad_locks._1
        kiv.gui.file.save_provedstatelocks_til_ok(new_locks, ud)
      } },
    ok_units)

    true
  }

  def kiv_create_securemdd_specs(pro_name: String, pro_dir: String, securemdd_or_iflow: Boolean) =  {
      // go to project directory
      cd(pro_dir)

    // generate the config file of the project.
    overwrite_til_ok(lformat("~2%options:~2%   Accept unknown features~%~\n                                                                View: Pretty print html~%~\n                                                                Log history for theorems~%~\n                                                                "),
                   lformat("~A/~A", pro_dir, globalfiledirnames.config_file_name))

      // An empty config list is the fallback when loading the config file does not succeed.
      val configs = orl({load_config_file_if_exists(new Directory("./"))},
          {List()})

    // Import libraries.
      val lib_basic_libs = {
        if (securemdd_or_iflow)List("string-data", "int-pair", "list-perm", "set-union") //lib-securemdd
        else List("nat-mult", "int-mult", "string-less", "list-perm", "bool")
      } // "noninterference" needs MeydenIntrans

    val lib_extended_libs = if (securemdd_or_iflow) List("byte", "natlist", "intlist", "stringlist") else List() //lib-securemdd
    val lib_nonint_libs = if(securemdd_or_iflow) List() else List("MeydenIntrans") //lib-securemdd

    val com1a = ("Project Import", mknamescmdparam("lib-basic" :: lib_basic_libs))
    val com1b = ("Project Import", mknamescmdparam("lib-extended" :: lib_extended_libs))
    val com1c = ("Project Import", mknamescmdparam("noninterference" :: lib_nonint_libs)) //lib-securemdd

    // Project save.
    val com2 = ("Project Save", mknullcmdparam)

    // Exit the project.
    val com3 = (KIVparams.param_project_exit_to_ppl, mknullcmdparam)

    val coms = List(com1a, com1b, com1c, com3) //lib-securemdd

    // Since coms is non-empty, this session runs the imports and exits without user interaction or
    // windows.
    var devinfo = start_ncosi(coms, default_options, true, false, true)
        println("Loaded libraries ...")

    // Create devgraph.
    val cont_dvg = create.create_devgraph(pro_name)
    // The first component says whether the devgraph was created. Otherwise the whole setup aborts
    // with a user error.
    if (cont_dvg._1) {
      val dvg = cont_dvg._2

      dvg.save_devgraph_til_ok
    println("Created devgraph ...")
      // Was a file devgraph.status generated?
      if (file.file_existsp("devgraph.status"))
        file.delete_file("devgraph.status")

      // Create theorem base for each specification.

      // set devgraph and configs of devinfo
      devinfo = devinfo.setDevinfodvg(dvg)
      // Both must be set before the bases are built, because kiv_create_securemdd_base reads the
      // devgraph from devinfo.
      devinfo = devinfo.setDevinfoconfigs(configs)
      mapnofail(kiv_create_securemdd_base(_,devinfo), dvg.devspeclist)

      // Delete devgraph.status in the project dir.
      if (file.file_existsp("devgraph.status"))
        file.delete_file("devgraph.status")
    }
    else throw basicfuns.mkusererror(List("aborted ..."))
  }

  // kiv_create_securemdd_base called by kiv_create_securemdd_specs
  def kiv_create_securemdd_base(dev_spec : Devunit, devinfo : Devinfo): Unit = {
    val spec_name = dev_spec.specname
    // Library specifications get no generated theorem base.
    if (dev_spec.speclibp) basicfuns.fail

    println(lformat("Generating theorem base for ~A", spec_name))

    // Create directories for specs and lemmas.
    val dir = new Directory(dev_spec.specpath)

    // Spec files are created even when specspec is empty. The lemmabase steps below need it.
    createunit.create_spec_files(spec_name, "", dir)

    if (!dev_spec.specspec.isEmpty) {
      create_spec_base(spec_name, dev_spec.specspec.get, devinfo.devinfodvg, dir)

      // Save empty proved-state locks for the unit.
      kiv.gui.file.save_provedstatelocks_til_ok(List(), dir)
    }
  }

  /**
   * The theorem base of the specification spec_name (the_spec, installed in dvg): its axioms and
   * verification conditions, the initial simplifier rules, saved in the lemma directory of dir
   * with no locked lemmas.
   */
  def create_spec_base(spec_name: String, the_spec: kiv.spec.Spec, dvg: Devgraphordummy, dir: Directory): Unit = {
      // Construct the verification conditions for theorems of new spec.
      val all_ax = the_spec.get_all_axiom_linfos_spec
      val all_vc = generateconditions.generate_conditions_spec(spec_name, all_ax, dvg)
      // Unnamed lemmas get a prefix name before make_unique_linfos runs.
      val all_0 = (all_ax ::: all_vc) map (_.equip_linfo_with_prefix_if_noname)
      val all = LemmainfoList.toLemmainfoList(all_0).make_unique_linfos(List())

      // Initialize new lemmabase in directory.
      val lem_dir = dir.lemmadir_dir
      val base = lemmabase.basicfuns.init_lemma_directory(lem_dir)

      // Add all lemmas to lemmabase.
      val base1 = base.add_some_linfos_fast_nocheck(all)

      // Initial simplifier rules are added only after all lemmas are in the base.
      val base2 = simplifiercmd.add_initial_simplifierrules(the_spec, base1)

      // Save the lemmabase again to disk.
      base2.save_lemmabase(base2.lemmadir)

      // A new base starts with an empty list of locked lemmas.
      lemmabase.basicfuns.savelockedlemmas_til_ok(List(), base2.lemmadir)
  }

} // object startkiv
