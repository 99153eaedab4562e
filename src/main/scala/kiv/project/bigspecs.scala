/*
 * Builds a development graph from named specifications, writes graph contents and module files as
 * def forms, installs modules into a project, and moves formulas or sequents into the lemma bases
 * and sequents files of the specifications that shift them. make_dvg_dl reaches enrich_dvg2
 * through enrich_dvg. make_devgraph_to_file writes a header, then calls makedvgfile_specs and
 * makedvgfile_names over the same sorted spec list. The shift_*_project methods load the graph,
 * map items to pairs of spec name and sequents, and pass those to add_*_to_files. Most steps use
 * orl, which pairs an attempt with an alternative block.
 */
package kiv.project

import kiv.spec._

import kiv.printer.prettyprint._

import kiv.expr._

import kiv.proof._
import kiv.proof.treeconstrs.{mkseq, mkfl1}

import kiv.fileio._

import kiv.gui.file

import kiv.kivstate._

import kiv.util._

import kiv.lemmabase._
import kiv.util.basicfuns.{orl, print_error_anyfail}

; object bigspecs {

   // Writes the module file for module namestr from the module's text, which must be present
   // because modmodule.get is called on it. xflag selects xformat instead of lformat for the body.
   def mk_new_modulefile(namestr : String, 
dvg : Devgraphordummy
, xflag : Boolean)  {
      val dvmod = dvg.devget_mod(namestr)
val fmod = dvmod.modmodule.get
;
      // Collects the export and import spec names, in that order. These names give both the spec
      // lookups and the aliases.
      val us_num =  List(dvmod.modexport, dvmod.modimport)
val us_specs =  us_num.map(((x) => dvg.get_spec_dvg(x)))
val us_names = us_num
;
      val al_names =  us_names.map(((x) => xformat("*~A-spec", x)))
val header1 =             lformat(";;;****************************************************************************************\n;;;\n;;; This file contains the module.\n;;;\n;;; Enter the refinement and the implementation\n;;;\n;;;****************************************************************************************\n~%")
val header2 =    ""  
;
               alias() ;
        alias_loop(us_specs, al_names) ;
        val fl_str = if (xflag) xformat("~A~A~2%%\"~A\"", header1, header2, fmod) 
                               else lformat("~A~A~2%%\"~A\"", header1, header2, fmod) 
        ;
        // The target path is the module's modpath followed by the global module file name.
        // overwrite_til_ok replaces any earlier content.
        val fl_name = lformat("~A~A", dvmod.modpath, globalfiledirnames.module_file_name)
;
      file.overwrite_til_ok(fl_str, fl_name) }  

;

   // For each (name, spec) pair, the first block looks up an existing node whose spec matches and
   // renames it to name, keeping the old graph if renaming fails. The second block creates and
   // installs a new node called name. The recursion on the tail is inside the first block, so a
   // failure later in the list also leads to the alternative for this head.
   def enrich_dvg2(the_namelist : List[(String, Spec)], dvg : Devgraphordummy): Devgraphordummy = 
    if (the_namelist.isEmpty) dvg else orl({ val pa = the_namelist.head 
;
                                       val num = dvg.devfind_fspec_spec(pa._2).specname
;
                                       enrich_dvg2(the_namelist.tail, orl(dvg.devspec_change_name(num, pa._1), dvg)) },
                                      { val pa = the_namelist.head 
;
                                        enrich_dvg2(the_namelist.tail, 
                                         dvg.devspec_create(pa._1, List(), pa._1, false).devspec_install(pa._1, pa._2, true, false)) })  

;

   def enrich_dvg(the_namelist : List[(String, Spec)], dvg : Devgraphordummy): Devgraphordummy = enrich_dvg2(the_namelist, dvg)  

;

   def make_dvg_dl(projectname : String, the_namelist : List[(String, Spec)]): Devgraphordummy = enrich_dvg(the_namelist, Devgraph.default_devgraph(projectname))  

;

   def make_dvg_dl_lib(projectname : String, the_namelist : List[(String, Spec)]): Devgraphordummy = enrich_dvg(the_namelist, Devgraph.default_devgraph(projectname))  

;

   // Appends one def form per spec in plist, after setting aliases for that spec's using specs. z
   // is the countdown and s the period. With s = 3 and z = 3, zz runs 2, 1, 0, 2, 1, 0, so the
   // third and sixth specs are marked.
   def makedvgfile_specs(plist : List[String], filename : String, z : Int, s : Int, dvg : Devgraphordummy)  {
      if (!(plist.isEmpty)) 
                            { val dvspec = dvg.devget_spec(plist.head)
val fspec = dvspec.specspec.get
;
                              val us_names = dvspec.specusing
;
val us_specs =                                    us_names.map(((x) => dvg.devget_spec(x).specspec.get))
;
                              val al_names =    us_names.map(((x) => xformat("*~A-spec", x)))
;
                               alias() ;
                                         alias_loop(us_specs, al_names) ;
                              // counts down so that every s-th spec and the last one get a mark (none when s is 0)
                              val zz = if (s == 0) s 
                                               else if (z == 0) s - 1 else z - 1
; 
                              val mark = if (s == 0) ""       
                                                    else if (!(plist.tail.isEmpty) && zz != 0) "" 
                                                        else lformat("\"---->  ~A\"~%", dvspec.specname)
;
                              // Each spec becomes (def (NAME-spec "text")) followed by its mark
                              // line, if it has one.
                              val str =  xformat("(def (~A-spec~%%\"~A~%\"))~%~A~%", dvspec.specname, fspec, mark)
;
                              file.write_til_ok(str, filename) ;
                              makedvgfile_specs(plist.tail, filename, zz, s, dvg) }  }  

;

   // Builds one (mkpair "NAME" NAME-spec) line per spec, in plist order, so the namelist pairs
   // each name with the def written by makedvgfile_specs. An empty list gives an empty string.
   def makedvgfile_names(plist : List[String], dvg : Devgraphordummy): String = 
    if (plist.isEmpty) "" else 
                          { val na = dvg.devget_spec(plist.head).specname
;
                            lformat("(mkpair \"~A\" ~A-spec)~%~A", na, na, makedvgfile_names(plist.tail, dvg)) }  

;

   // Overwrites filename with the fn header. It then writes the spec defs and finally
   // the-namelist, all using the same devfind_allspecs_sorted order. num starts both the countdown
   // and the period.
   def make_devgraph_to_file(filename : String, num : Int, dvg : Devgraphordummy)  {
      file.overwrite_til_ok(lformat("(def (fn \"~A\"))~%~%~%", filename), filename) ;
     val plist = dvg.devfind_allspecs_sorted 
;
      makedvgfile_specs(plist, filename, num, num, dvg) ;
     val name_str = makedvgfile_names(plist, dvg) 
;
      file.write_til_ok(lformat("~%~%~%(def (the-namelist (list~%~A)))~%", name_str), filename)  }  

;

  // Installs each named module in turn. The failure alternative continues with the unchanged
  // devinfo, so one bad module is skipped rather than stopping the rest. Directories and files
  // created before such a failure are left in place.
  final def enrich_project_mods(mods : List[(String, kiv.module.Module)], devinfo : Devinfo): Devinfo = 
    if (mods.isEmpty) devinfo else orl({ val na = mods.head._1 
;
                                    println(na) ;
                                    val mo = mods.head._2 
;
                                    val exsp = mo.exportspec 
;
                                    val imsp = mo.importspec 
;
                                    val dvg = devinfo.devinfodvg
;
                                    // The export and import nodes are found by spec content rather
                                    // than by name. Failure reports an error naming the module.
                                    val exnum = orl(dvg.devfind_fspec_spec(exsp).specname, 
                                                    print_error_anyfail(lformat("Can not find the exportspezification of the module ~A.", na)))
;
                                    val imnum = orl(dvg.devfind_fspec_spec(imsp).specname, 
                                                    print_error_anyfail(lformat("Can not find the importspezification of the module ~A.", na)))
;
                                    // The module directory is the default module directory plus
                                    // the module name. Export, proofs and lemma subdirectories are
                                    // created under it, along with the module-specific and
                                    // sequents skeleton files.
                                    val dir = new Directory(lformat("~A~A/", globalfiledirnames.default_module_directory, na))
;
val dvg3 =                                          dvg.devmod_create(na, dir.truename, exnum, imnum, false)
;
                                    file.create_dir_til_ok(dir) ;
                                    file.create_dir_til_ok(new Directory(lformat("~A~A", dir, globalfiledirnames.export_subdirectory))) ;
                                    file.create_dir_til_ok(new Directory(lformat("~A~A", dir, globalfiledirnames.proofs_subdirectory))) ;
                                    file.create_dir_til_ok(new Directory(lformat("~A~A", dir, globalfiledirnames.lemma_subdirectory))) ;
                                    file.overwrite_til_ok(installskels.module_specific_skel(dir), lformat("~A~A", dir, globalfiledirnames.module_specific_file_name)) ;
                                    file.overwrite_til_ok(installskels.mod_sequents_skel(na, dir), lformat("~A~A", dir, globalfiledirnames.sequents_file_name)) ;
val dvg4 =                                          dvg3.devmod_install(na, mo, List(), List(), true, devinfo.hide_libraryp)
;
                                     mk_new_modulefile(na, dvg4, true) ;
                                    val dvginstalled = dvg4 
;
                                    // install_module runs on a devinfo that already holds the
                                    // installed graph. The graph it returns is stored in the
                                    // devinfo passed to the next recursion.
                                    val ndvg = devinfo.setDevinfodvg(dvginstalled).install_module(na)
;
                                    val devinfo1 = devinfo.setDevinfodvg(ndvg)
;
                                    enrich_project_mods(mods.tail, devinfo1) }, enrich_project_mods(mods.tail, devinfo))  

;

   // Loads the spec's lemma base from dir/specifications/NAME/intern/lemmas/. It adds as new
   // lemmas only those sequents that no existing lemma matches under renaming.
   def add_simprules_to_file[A, B](spec_name : A, seqs : List[Seq], dir : B): Unit = {
      val lem_dir = new Directory(lformat("~Aspecifications/~A/intern/lemmas/", dir, spec_name))
;
     val base = kiv.lemmabase.basicfuns.load_lemmabase_no_fuss(lem_dir) 
;
     val lems = base.thelemmas 
;
     val goo_seqs = seqs.filterNot(((x) => LemmainfoList.toLemmainfoList(lems).renamed_lemma_seq_exists(x)))
;
     val new_base = base.add_some_lemmas_axioms_must_intern("lem-", 1, goo_seqs.map(((x) => Theorem("", x, List(), ""))), Userlemma, false) 
;
     // The simplifier flag is set on every lemma matching any input sequent, including lemmas that
     // were already there, not only the ones just added.
     val new_lems = new_base.thelemmas.map(((linfo) => 
                                             if (seqs.exists(((seq) => linfo.thelemma.rename_seq_test(seq)))) linfo.setExtralemmainfo(Simpelimlemma(true, false, false)) else linfo))
;
     val base2 = new_base.setThelemmas(new_lems) 
;
      base2.save_lemmabase(lem_dir) ;
     val s_file = lformat("~Aspecifications/~A/sequents", dir, spec_name)
;
     // Only the newly added sequents are listed in the NAME-lemmas def. It is appended when the
     // sequents file exists and creates the file otherwise.
     val str =  xformat("(def (~A-lemmas (list~2%~{~5T%\"~A\"~%~})))~%", spec_name, goo_seqs)
; 
      if (kiv.fileio.file.file_existsp(s_file)) file.write_til_ok(str, s_file) else file.overwrite_til_ok(str, s_file) }  

;

   // Prints each spec name before handling it. Returns true unconditionally.
   def add_simprules_to_files[A](specs_simps : List[(String, List[Seq])], dir : A): Boolean = {
      listfct.mapunit(((x : (String, List[Seq])) => { println(x._1) ;
                                add_simprules_to_file(x._1, x._2, dir) }), specs_simps) ;
      true }  

;

   // shift_fmas_in_spec yields a pair (done, undone). The undone part is only printed. Each done
   // formula becomes a sequent with an empty antecedent and that formula as its only succedent,
   // grouped under the graph's name for the target spec.
   def shift_simprules_dvg(fmas : List[Expr], spec_name : String, dvg : Devgraphordummy): List[(String, List[Seq])] = {
      val a_spec = dvg.get_spec_dvg(spec_name)
;
     val sh_fmas = shiftfct.shift_fmas_in_spec(fmas, a_spec) 
;
     val undone = sh_fmas._2 
;
     val done = sh_fmas._1 
;
      println(lformat("Undone are:~2%~A", undone)) ;
     val res = done.map(((x) => (dvg.find_spec_dvg(x._1).specname, x._2.map(((y) => mkseq(mkfl1(List()), mkfl1(List(y))))))))
; 
      res }  

;

   // Loads the project's graph and hands the shifted rules to add_simprules_to_files, returning
   // its result.
   def shift_simprules_project(fmas : List[Expr], spec_name : String): Boolean = {
      val dvg = devgraphfct.load_devgraph_til_ok 
;
     val sis = shift_simprules_dvg(fmas, spec_name, dvg)
;
      add_simprules_to_files(sis, "")  }  

;

   // Follows the same steps as add_simprules_to_file but sets no simplifier flag on any lemma. It
   // returns true after writing.
   def add_speclems_to_file[A, B](spec_name : A, seqs : List[Seq], dir : B): Boolean = {
      val lem_dir = new Directory(lformat("~Aspecifications/~A/intern/lemmas/", dir, spec_name))
;
     val base = kiv.lemmabase.basicfuns.load_lemmabase_no_fuss(lem_dir) 
;
     val lems = base.thelemmas 
;
     val goo_seqs = seqs.filterNot(((x) => LemmainfoList.toLemmainfoList(lems).renamed_lemma_seq_exists(x)))
;
     val new_base = base.add_some_lemmas_axioms_must_intern("lem-", 1, goo_seqs.map(((x) => Theorem("", x, List(), ""))), Userlemma, false) 
;
      new_base.save_lemmabase(lem_dir) ;
     val s_file = lformat("~Aspecifications/~A/sequents", dir, spec_name)
;
     val str =  xformat("(def (~A-lemmas (list~2%~{~5T%\"~A\"~%~})))~%", spec_name, goo_seqs)
; 
      if (kiv.fileio.file.file_existsp(s_file)) file.write_til_ok(str, s_file) else file.overwrite_til_ok(str, s_file) ;
      true }  

;

   def add_speclems_to_files[A](specs_simps : List[(String, List[Seq])], dir : A): Boolean = {
      listfct.mapunit(((x : (String, List[Seq])) => { println(x._1) ;
                                add_speclems_to_file(x._1, x._2, dir) }), specs_simps) ;
      true }  

;

   // Sequents pass through unchanged. Only the spec key is normalised through find_spec_dvg, and
   // the undone part is printed.
   def shift_speclems_dvg(seqs : List[Seq], spec_name : String, dvg : Devgraphordummy): List[(String, List[Seq])] = {
      val a_spec = dvg.get_spec_dvg(spec_name)
;
     val sh_seqs = shiftfct.shift_seqs_in_spec(seqs, a_spec) 
;
     val undone = sh_seqs._2 
;
     val done = sh_seqs._1 
;
      println(lformat("Undone are:~2%~A", undone)) ;
     val res = done.map(((x) => (dvg.find_spec_dvg(x._1).specname, x._2)))
; 
      res }  

;

   // Loads the project's graph, shifts the sequents, and writes them with add_speclems_to_files.
   def shift_speclems_project(seqs : List[Seq], spec_name : String): Boolean = {
      val dvg = devgraphfct.load_devgraph_til_ok 
;
     val sis = shift_speclems_dvg(seqs, spec_name, dvg)
;
      add_speclems_to_files(sis, "")  }  
}
