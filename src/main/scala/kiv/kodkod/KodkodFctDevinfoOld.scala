/*
 * Adds commands to Devinfo (through its self-type) that store the current unit's theorems and
 * specification data for counterexample checking, and that show stored results. kodkod_init works
 * only when the usekodkod option is set. It creates a "kodkod" folder under the unit directory and
 * writes the spec lemma bases into it, plus the datasort definitions for data specifications.
 * kodkod_check, kodkod_show_cx and kodkod_show_nocx each let the user pick theorems, listing
 * unused ones first, and then pass the chosen names as a Namescmdparam to their matching _arg
 * method. The check command saves each chosen lemma into that folder, and kodkod_show_cx_arg shows
 * the text of a "<lemma>-cx" file.
 */
package kiv.kodkod

import kiv.command.{Commandparams, Namescmdparam}
import kiv.expr.Type
import kiv.spec.Alldatasortdef
import kiv.fileio.{Directory, ScalaType, file}
import kiv.gui.iofunctions
import kiv.kivstate.Devinfo
import kiv.kivstate.configfct.options_from_configs
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.{fail, show_info_anyfail, show_info_fail}
import kiv.util.listfct
import kiv.util.misc
import kiv.util.primitive
import kiv.util.string

trait KodkodFctDevinfoOld {
  self: Devinfo =>

  /**
   * Gives a datasort definition list only when the current unit is named and installed in the
   * development graph and its spec is a basic or generic data spec. An installed spec of another
   * kind gives (None, its parameter sorts). Without a named current unit, or when the unit is not
   * installed, the result is (None, List()).
   */
  def rdatasortdefs : (Option[List[Alldatasortdef]], List[Type])  = {
    if(devinfocurrentunitp&&devinfocurrentunit.specnamep){
            val dvg = rdvg;
            val unname = devinfocurrentunit;
            if(dvg.unit_installedp(unname)){
              val sp = dvg.get_spec_dvg(unname.theuname);
              if(sp.basicdataspecp||sp.gendataspecp)
                (Some(sp.datasortdeflist), sp.specparamsorts)
              else  (None, sp.specparamsorts)
            }
            else  (None, List())
          }
          else (None, List())

  }

  def kodkod_check_theorem(name : String) = {
    val unit_info = get_unitinfo
    val base = unit_info.unitinfobase
    // Axioms are dropped so that only proved theorems are saved; if none remain, the method ends
    // by throwing show_info_anyfail.
    val golem = base.thelemmas.filterNot(_.is_axiom)
    if (golem.isEmpty)
      throw show_info_anyfail("This base contains no theorems.")

    val lemma = golem.get_lemma(name)

    val dir0 = unitdir(unit_info.unitinfoname)
    // The target folder is the unit directory's name followed by "kodkod/"; kodkod_init creates a
    // folder with this same path.
    val dir = new Directory(lformat("~A/~A/", string.dirfilename(dir0), "kodkod"))
    val file1 = if(golem.isEmpty) "" else lformat("~A/~A", string.dirfilename(dir), name)

    if (!golem.isEmpty)
      // Writes the lemma, tagged as type "Lemmainfo", to a file named exactly like the theorem, so
      // a second check of that theorem writes to the same file.
      file.save_obj(lemma, ScalaType.Ty("Lemmainfo"), file1)
  }

  def kodkod_check_arg(arg : Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    // A single-name parameter becomes a one-element list, so both kinds of command parameter go
    // through the same loop.
    val what = if (arg.namecmdparamp) List(arg.thenamecmdparam) else arg.thenamescmdparam
    listfct.mapunit( (lem : String) => kodkod_check_theorem(lem), what)
    fail
  }

  def kodkod_check = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas
    val pused_lems = primitive.fsts(data.provedstatelocks)
    val golem = base.thelemmas
    if (golem.isEmpty)
      show_info_fail("This base contains no theorems.")
    val tris = golem.map(x => (x.lemmaname, x.lemmagoal, x.lemmacomment))
    // A theorem counts as unused when no other lemma of the base uses it and its name is not a
    // first component of the provedstatelocks pairs.
    val unused_lems = golem.filter(x => base.users_of(x.lemmaname).isEmpty
        && !(pused_lems contains x.lemmaname)) 
    val unused_names = unused_lems.map(_.lemmaname)
    val res =
    if (!unused_names.isEmpty)
      // When unused theorems exist, the user gets a name list with those grouped under a heading.
      // Otherwise read_lemmaname returns a 1-based position first, so picking the third entry
      // gives 3 and selects golem(2).
      iofunctions.read_lemmanames_pre("Show which theorem?",
                                      List(("### Unused theorems ###", unused_names, false)), false, tris, true)
    else List(golem(iofunctions.read_lemmaname("Show which theorem? (No unused theorems.)",
      tris, sysinfo.is_predlogicpt)._1 - 1).lemmaname)
    kodkod_check_arg(Namescmdparam(res))
  }

  def kodkod_show_cx_arg(arg : Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val what = if (arg.namecmdparamp) List(arg.thenamecmdparam) else arg.thenamescmdparam
    // Only the first given name is used; any further names are ignored.
    val lemma = what.head
    val project = devinfopinfo.projectinfoname
    val prodir = misc.project_directory(project, devinfoprojects, false)
    val dir0 = unitdir(unit_info.unitinfoname)
    // Unlike kodkod_check_theorem, this path starts at the project directory: project dir / unit
    // dir name / kodkod / "<lemma>-cx".
    val file1 = lformat("~A/~A/~A/~A", prodir, string.dirfilename(dir0), "kodkod", lformat("~A-cx", lemma))

    val cx = file.read_file_into_string(file1)
    show_info_fail(lformat("counterexample for ~A: ~A", lemma, cx))
    fail
  }

  def kodkod_show_cx = {
        val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val data = sysinfo.sysdatas
    val pused_lems = primitive.fsts(data.provedstatelocks)
    val golem = base.thelemmas
    if (golem.isEmpty)
      show_info_fail("This base contains no theorems.")
    val tris = golem.map(x => (x.lemmaname, x.lemmagoal, x.lemmacomment))
    val unused_lems = golem.filter(x => base.users_of(x.lemmaname).isEmpty
        && !(pused_lems contains x.lemmaname))
    val unused_names = unused_lems.map(_.lemmaname)
    val res =
    if (!unused_names.isEmpty)
      iofunctions.read_lemmanames_pre("Show which theorem?",
                                      List(("### Unused theorems ###", unused_names, false)), false, tris, true)
    else List(golem(iofunctions.read_lemmaname("Show which theorem? (No unused theorems.)",
      tris, sysinfo.is_predlogicpt)._1 - 1).lemmaname)
    kodkod_show_cx_arg(Namescmdparam(res))
  }

  def kodkod_show_nocx_arg(arg : Commandparams) = {
    val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val what = if (arg.namecmdparamp) List(arg.thenamecmdparam) else arg.thenamescmdparam
    val lemma = what.head
    // Shows a fixed message for the first name and reads no file.
    show_info_fail(lformat("NO COUNTEREXAMPLE for ~A", lemma))
    fail
  }

  def kodkod_show_nocx = {
        val unit_info = get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
        val data = sysinfo.sysdatas
    val pused_lems = primitive.fsts(data.provedstatelocks)
    val golem = base.thelemmas
    if (golem.isEmpty)
      show_info_fail("This base contains no theorems.")
    val tris = golem.map(x => (x.lemmaname, x.lemmagoal, x.lemmacomment))
    val unused_lems = golem.filter(x => base.users_of(x.lemmaname).isEmpty
        && !(pused_lems contains x.lemmaname))
    val unused_names = unused_lems.map(_.lemmaname)
    val res =
    if (!unused_names.isEmpty)
      iofunctions.read_lemmanames_pre("Show which theorem?",
                                      List(("### Unused theorems ###", unused_names, false)), false, tris, true)
    else List(golem(iofunctions.read_lemmaname("Show which theorem? (No unused theorems.)",
      tris, sysinfo.is_predlogicpt)._1 - 1).lemmaname)
    kodkod_show_nocx_arg(Namescmdparam(res))
  }



  def kodkod_start = {
    val options = options_from_configs(devinfoconfigs)
  }


  def kodkod_init = {
    val unit_info = get_unitinfo
    val options = options_from_configs(devinfoconfigs)
    // Nothing is created or written unless the configs turn the usekodkod option on.
    if(options.usekodkodp) {
      val project = devinfopinfo.projectinfoname
      val prodir = misc.project_directory(project, devinfoprojects, false)
      val dir0 = unitdir(unit_info.unitinfoname)
      val dir = new Directory(lformat("~A/~A/", string.dirfilename(dir0), "kodkod"))
      // The folder must exist before the two save_obj calls below write into it.
      kiv.gui.file.create_dir_til_ok(dir)
      val specbase = lformat("~A/~A", string.dirfilename(dir), "specbase")
      val datasortdefs = lformat("~A/~A", string.dirfilename(dir), "datasortdefs")
      file.save_obj(rspb, ScalaType.TyList(ScalaType.Ty("Speclemmabases")), specbase)
      // Datasort definitions are saved only when the unit gives Some, and they are stored as the
      // full pair together with the parameter sorts.
      if (!rdatasortdefs._1.isEmpty)
        file.save_obj(rdatasortdefs,
                      ScalaType.TyPair(ScalaType.TyOption(ScalaType.TyList(ScalaType.Ty("Alldatasortdef"))),
                                       ScalaType.TyList(ScalaType.Ty("Type"))), datasortdefs)
    }
  }


}
