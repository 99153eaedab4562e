/*
 * Loads the Java or QVT descriptions of the current unit into its theorem base, loads static-check
 * theorems from a separate file, and writes loaded Java sources back to disk. Each loader reads
 * the unit info from this Devinfo and leaves the parsing and checking to javacmd. It then
 * generates axioms and rebuilds the base with update_base_unit. Finally it marks the base for
 * saving and the system info as modified, stores both with put_unitinfo, and sends the new theorem
 * base to the dialog. Loading a Java file takes the QVT path instead whenever the unit directory
 * holds a QVT file, and every failure leaves as an exception from basicfuns.
 */
package kiv.command

import kiv.java.Javasource
import kiv.java.generate
import kiv.kivstate.Devinfo
import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.LemmainfoList
import kiv.lemmabase.Loadedjavasource
import kiv.lemmabase.Staticcheckedjavaaxiomtype
import kiv.lemmabase.addlemma
import kiv.gui.{dialog_fct => dlg}
import kiv.gui.{iofunctions => io}
import kiv.printer.prettyprint
import kiv.parser.scalaparser
import kiv.fileio.file
import kiv.fileio.globalfiledirnames
import kiv.qvt.qvtgenerate
import kiv.spec.Theorem
import kiv.spec.TheoremList
import kiv.util.basicfuns
import kiv.util.listfct
import kiv.util.primitive
import kiv.util.string

trait JavacmdDevinfo {
this : Devinfo =>

/**
 * The argument is ignored. Loaded lemmas come back already split by name into those that redefine
 * an existing lemma and those that are new. Old axioms of a Java lemma type are dropped and
 * replaced by the loaded lemmas plus the freshly generated ecore axioms, while every other old
 * lemma is kept.
 */
def devinput_load_qvtfile_arg[A](arg : A) : Devinfo =
  {val unit_info = this.get_unitinfo;
   var sysinfo = unit_info.unitinfosysinfo;
   val base = unit_info.unitinfobase;
   val unit_name = unit_info.unitinfoname;
   val dvg = this.devinfodvg;
   var spec_name = unit_name.theuname
   var dev_spec = dvg.devget_spec(spec_name)
   val spec_bases = sysinfo.sysdatas.speclemmabases
   val options = sysinfo.sysoptions
   val dir = this.unitdir(unit_name); 
   val file_name = string.concdir(dir.truename, globalfiledirnames.qvtfile_name);
   sysinfo.check_proofstate;
    val oldlemmas = base.thelemmas;
    val ex_names = oldlemmas.map(x => x.lemmaname);   
    // load_qvtfiles_til_ok asks the user again after each error, so it returns only after a
    // successful parse; if the user declines, it throws fail and nothing below runs.
    val red_new_linfos =  javacmd.load_qvtfiles_til_ok(file_name, ex_names, sysinfo);
    val (red_linfos, new_linfos) = red_new_linfos;
    val loaded_linfos = red_linfos:::new_linfos;
    var mess = prettyprint.lformat("load qvt file: redefined: ~A linfos, new: ~A linfos", red_linfos.length, new_linfos.length);
    println(mess);
    dlg.write_status(mess);
    val new_names =  LemmainfoList.toLemmainfoList(new_linfos).lemmanames;
    // Only lemmas whose goal is an ecore metamodel drive axiom generation; QVT transformation
    // lemmas are stored but not expanded.
    val qvtlems = loaded_linfos.filter(x => x.lemmagoal.ecoremetamodelgoalp)
    // Seeding already_seen with "multiarrays" keeps that specification out of the search and out
    // of the result.
    val sub_names = javacmd.immediate_sub_ecoremm_specs(dev_spec.specusing, List("multiarrays"), spec_bases, dvg);
    mess = prettyprint.lformat("Generating axioms for ~A meta models ...", qvtlems.length);
    println(mess);
    dlg.write_status(mess);
    // The generator receives every old lemma name and every newly loaded name, not only the names
    // of the metamodel lemmas.
    val newgenlems = qvtgenerate.generate_ecore_axioms(qvtlems, LemmainfoList.toLemmainfoList(oldlemmas).lemmanames:::new_names, spec_name, sub_names, this);
    mess = prettyprint.lformat("Done. Generated ~A axioms.", newgenlems.length);
    println(mess);
    dlg.write_status(mess);
    // Keeps each old lemma unless it is an axiom whose type passes javalemmatypep;
    // qvtfile2lemmagoal gives loaded entries such a Javalemmatype, so the lemmas from an earlier
    // load are removed here.
    val keep_lems = oldlemmas.filterNot(x => x.is_axiom && x.lemmatype.javalemmatypep);
    val all_new_lemmas = loaded_linfos:::keep_lems:::newgenlems;
    mess = prettyprint.lformat("~A theorems all together.", all_new_lemmas.length);
    println(mess);
    dlg.write_status(mess);
    dlg.write_status("Updating theorem base ...");
    // Only the first component of update_base_unit's result is used, and its first component is
    // the new base; renamings and proofs to delete are not reported on this path.
    spec_name = unit_name.theuname 
    ;dev_spec = dvg.devget_spec(spec_name)
    ;val the_sig = dev_spec.specspec.get.specsignature
    ;val res = base.update_base_unit(unit_name, all_new_lemmas, the_sig, options, dvg)._1
    ;var new_base  = res._1
    ;new_base = new_base.setSavelemmasp(true)
    ;sysinfo = sysinfo.setBasemodifiedp(true)
    ;val devinfo1 = this.put_unitinfo(unit_info.setUnitinfobase(new_base).setUnitinfosysinfo(sysinfo))
    ;devinfo1.dlg_send_current_theorembase
    ;devinfo1 
    }

/**
 * The argument is only passed on to the QVT loader. The time is read before loading starts and is
 * stored later as the Java file stamp of the base.
 */
def devinput_load_javafile_arg[A](arg : A) : Devinfo =
 {val longtime = file.current_time
  ;val unit_info = this.get_unitinfo;
   val sysinfo = unit_info.unitinfosysinfo;
   val base = unit_info.unitinfobase;
   val unit_name = unit_info.unitinfoname;
   val dvg = this.devinfodvg;
   val options = sysinfo.sysoptions;
   val dir = this.unitdir(unit_name); 
   // A QVT file in the unit directory takes precedence, and the javafiles path is then never
   // consulted.
   if (file.file_existsp(string.concdir(dir.truename, globalfiledirnames.qvtfile_name)))
      this.devinput_load_qvtfile_arg(arg)
   else {
   val file_name = string.concdir(dir.truename, globalfiledirnames.javafile_name);
   sysinfo.check_proofstate;
   // Collects every failed precondition, such as proved state, a library unit, a missing sub
   // specification or a missing file, and throws them as one error before anything is parsed.
   javacmd.check_load_javafile_preconditions(unit_name, file_name, sysinfo, dvg);
   val spec_name = unit_name.theuname;
   val dev_spec = dvg.devget_spec(spec_name);
   val the_sig = dev_spec.specspec.get.specsignature;
   val spec_bases = sysinfo.sysdatas.speclemmabases;
   var xtra_tds =  sysinfo.sysdatas.datajavatypedecls;
    val oldlemmas = base.thelemmas;
    val ex_names = oldlemmas.map(x => x.lemmaname);   
    // Extra type declarations from the system data are reduced by the classes that this base
    // itself holds, so that its own classes are not passed to the loader as outside context.
    xtra_tds = primitive.detdifference(xtra_tds, base.javaclasses_of_base)
    ;val red_new_sec_linfos =  javacmd.load_javafiles_til_ok(file_name, ex_names, xtra_tds, sysinfo);
    val (red_linfos, new_linfos0, sec_linfos, jso) = red_new_sec_linfos;

   // Old Java type-declaration lemmas whose names occur among none of the loaded secure, redefined
   // or new lemmas; here they only feed the "deleted classes" message.
   val del_linfos = LemmainfoList.toLemmainfoList(oldlemmas).jreload_find_lemmas_to_delete(primitive.mk_append(List(sec_linfos, red_linfos, new_linfos0)).map(_.lemmaname));
    val (new_names, red_names, del_names) = (new_linfos0.map(_.lemmaname), red_linfos.map(_.lemmaname), del_linfos.map(_.lemmaname));
    // names of redefined lemmas whose goal has changed
    val mod_names = primitive.mapremove((linfo: Lemmainfo) =>
                      {if (linfo.lemmagoal.equals(LemmainfoList.toLemmainfoList(oldlemmas).get_lemma(linfo.lemmaname).lemmagoal))
                          // Throwing fail makes mapremove drop a redefined lemma whose goal equals
                          // the old one, so only lemmas whose goal changed are listed as
                          // redefined.
                          throw basicfuns.fail
                       linfo.lemmaname}, red_linfos);
    basicfuns.show_info(prettyprint.lformat("new classes:~%~A~%redefined classes:~%~A~%deleted classes:~%~A~%", 
                                             io.format_names(5, new_names), 
                                             io.format_names(5, mod_names), 
                                             io.format_names(5, del_names)));
// The loader split the lemmas by existing names, so any overlap here is unexpected;
// print_warning_fail stops the command.
if (!primitive.detintersection(ex_names, new_names).isEmpty) 
      basicfuns.print_warning_fail(prettyprint.lformat("Probably you found a bug in commands/java.ppl: The following names already exist: ~{~A~^, ~}.", primitive.detintersection(ex_names, new_names)));

    // The order is new, then redefined, then secure lemmas; axioms are generated only from those
    // whose type is a Java type-declaration axiom type.
    val new_linfos = new_linfos0:::red_linfos:::sec_linfos
    val javalems =  new_linfos.filter(x => x.lemmatype.is_javatypedeclaxiomtype);
    val sub_names = javacmd.immediate_sub_java_specs(dev_spec.specusing, List("multiarrays"), spec_bases, dvg);
    dlg.write_status("Generating axioms ...");
    val newgenlems = generate.generate_java_axioms(javalems, spec_name, sub_names, xtra_tds, LemmainfoList.toLemmainfoList(oldlemmas).lemmanames:::new_names, this);
    dlg.write_status("Updating theorem base ...");
    // Keeps those old lemmas whose lemma type passes axiomlemmap; the combined list is reversed
    // before the base is rebuilt.
    val keep_linfos = oldlemmas.filter(x => x.lemmatype.axiomlemmap);
// now update the lemma-base
    val all_new_lemmas = (new_linfos:::keep_linfos:::newgenlems).reverse;
    // After the base is rebuilt, the Java source is saved into the lemma directory and recorded as
    // the system's Java source. The type declarations are refreshed only after put_unitinfo has
    // stored the new base.
    val res = base.update_base_unit(unit_name, all_new_lemmas, the_sig, options, dvg)._1
    ;var new_base  = res._1
    ;new_base = new_base.setSavelemmasp(true)
    ;new_base = new_base.set_javafile_javaextralemmabaseinfo(longtime)
    ;jso.save_java_source(new_base.lemmadir)
    ;var sysinfo1 = javacmd.set_java_source(spec_name, jso, sysinfo)
    ;sysinfo1 = sysinfo1.setBasemodifiedp(true)
    ;var devinfo1 = this.put_unitinfo(unit_info.setUnitinfobase(new_base).setUnitinfosysinfo(sysinfo1))
    ;devinfo1 = devinfo1.update_jktypedeclarations_devinfo
    ;devinfo1.dlg_send_current_theorembase
    ;devinfo1}
 }

def devinput_load_javafile = devinput_load_javafile_arg(CommandparamConstrs.mknullcmdparam)

/**
 * Reads theorems from the static-checks file and replaces earlier static-checked axioms with them.
 * The command stops with a message for a library unit, for a unit without a javafiles file, and
 * when the static-checks file is missing.
 */
def devinput_load_java_staticchecks_arg[A](arg : A) 
: Devinfo
 = {val unit_info = this.get_unitinfo;
    var sysinfo = unit_info.unitinfosysinfo;
    val base = unit_info.unitinfobase;
    val unit_name = unit_info.unitinfoname;
    val dvg = this.devinfodvg;
    val options = sysinfo.sysoptions
    val spec_name = unit_name.theuname;
    sysinfo.check_proofstate;

    if  (dvg.unit_lib_p(unit_name)) basicfuns.print_info_fail("Load Java Static Checks",
                       prettyprint.lformat("You try to load the Java static checks of a library specification. ~%"+
                                           "Please work on the library project and load the Java static checks there."))
    ;val dir = this.unitdir(unit_name)
    ;var file_name = string.concdir(dir.truename, globalfiledirnames.javafile_name)
    ;if (!file.file_existsp(file_name)) basicfuns.print_info_fail("Load Java Static Checks",
              prettyprint.lformat("This specification does not contain 'javafiles'. This is a prerequisite. Try 'Load Java File'."))

    ;var dev_spec = dvg.devget_spec(spec_name)
    ;var the_sig = dev_spec.specspec.get.specsignature
    ;sysinfo.sysdatas.speclemmabases
    //get theorems from the static checks file and save them as lemmas
    ;file_name = string.concdir(dir.truename, globalfiledirnames.javastaticchecksfile_name)
    ;if (!file.file_existsp(file_name)) basicfuns.print_info_fail("Load Java Static Checks",
                prettyprint.lformat("The result of static checking should be found in the file ~A (and note that this feature is highly experimental).", file_name ))
    ;val str = file.read_file_into_string(file_name)
    ;scalaparser.set_parserinfo(str, file_name);
    ;val new_thms0 = scalaparser.parse(str, List()).asInstanceOf[List[Theorem]]
    ;val new_thms = TheoremList.toTheoremList(new_thms0).make_unique_theorems(Nil)
    ;val new_linfos = new_thms.map(ax => addlemma.create_new_theo_linfo(ax, Staticcheckedjavaaxiomtype))

    ;val old_axs = base.thelemmas.filterNot(x => !x.is_axiom  || x.lemmatype.staticcheckedjavaaxiomtypep)
    ;val all_axs = new_linfos:::old_axs 
    ;dev_spec = dvg.devget_spec(spec_name)
    ;the_sig = dev_spec.specspec.get.specsignature
    ;val new_basex = base.update_base_unit(unit_name, all_axs, the_sig, options, dvg)._1
    ;val new_base0 = new_basex._1
    ;if (!new_basex._3.isEmpty) {dlg.warn(prettyprint.lformat("Load Java Static Checks: The following proofs should be deleted: ~A", new_basex._3))}   
    ;if (!new_basex._2.isEmpty) {dlg.warn(prettyprint.lformat("Load Java Static Checks: The following theorems have been renamed: ~A", new_basex._2))}    
    ;val new_base = new_base0.setSavelemmasp(true)
   
    ;sysinfo = sysinfo.setBasemodifiedp(true)
    ;val devinfo1 = this.put_unitinfo(unit_info.setUnitinfobase(new_base).setUnitinfosysinfo(sysinfo))
    ;val devinfo2 = devinfo1.leave_proved_state_superspecs_fast(spec_name)
    ;devinfo2.dlg_send_current_theorembase
    ;devinfo2
    }

def devinput_load_java_staticchecks = devinput_load_java_staticchecks_arg(CommandparamConstrs.mknullcmdparam)

/**
 * Gathers the Java sources of the system data first and then those of every specification lemma
 * base. Each is written below java_export_source_dir under the current working directory, with a
 * status line before and after.
 */
def devinput_export_java_source_files_arg[A](arg : A)
: Nothing
 = {val sysinfo = this.devinfosysinfo
        val datas = sysinfo.sysdatas;
        val so1 = datas.datajavasource;
        val sos2 = datas.speclemmabases.map(_.speclemmabasesjavasource)
        val sos = primitive.mapcan((SO : Loadedjavasource) => SO.javasources, so1::sos2)
        dlg.write_status(prettyprint.lformat("exporting ~A java source files ...", sos.length))
        listfct.mapunit((x: Javasource) => x.java_export_source_file(string.concdir(file.pwd, globalfiledirnames.java_export_source_dir)), sos)
        dlg.write_status(prettyprint.lformat("exporting ~A java source files ... done", sos.length))
;basicfuns.fail
}

def devinput_export_java_source_files = devinput_export_java_source_files_arg(CommandparamConstrs.mknullcmdparam)

def devinput_export_pretty_printed_java_source_arg(arg : Commandparams) 
: Devinfo
 = {dlg.warn("Not yet implemented ...")
   throw basicfuns.fail}

def devinput_export_pretty_printed_java_source = devinput_export_pretty_printed_java_source_arg(CommandparamConstrs.mknullcmdparam)

}
