/*
 * Runs the loading pipeline behind the Java and QVT commands. A javafiles or QVT description is
 * parsed into Prejavafile entries, and the sources are read either per entry or through one
 * external Analyze request. They are then converted to KIV type declarations, checked for
 * duplicate and existing classes and for type errors, and wrapped as lemmas. Both load_*_til_ok
 * functions catch any failure, show it, and rerun from the start of the file if the user agrees;
 * otherwise they throw fail. Further helpers find the nearest used specifications that already
 * carry Java or ecore axioms and check the preconditions of a load.
 */
package kiv.command

import kiv.parser.Prejavafile
import kiv.parser.scalaparser
import kiv.java.Jtypedeclaration
import kiv.java.Jktypedeclaration
import kiv.java.JktypedeclarationList
import kiv.java.Javasource
import kiv.java.JavaConstrs
import kiv.java.javafct
import kiv.java.java2kiv
import kiv.lemmabase.Lemmainfo
import kiv.lemmabase.Javasources
import kiv.lemmabase.Javalemmatype
import kiv.lemmabase.Instlemmabase
import kiv.lemmabase.Speclemmabases
import kiv.lemmabase.SpeclemmabasesList
import kiv.lemmabase.Javagoal
import kiv.lemmabase.Lemmagoal
import kiv.lemmabase.Ecoremetamodelgoal
import kiv.lemmabase.{Extralinfolist,Javaaxiomtype,Loadedjavasource}
import kiv.project.Unitname
import kiv.project.Devgraphordummy
import kiv.expr.Expr
import kiv.expr.cvars
import kiv.gui.{dialog_fct => dlg}
import kiv.gui.{iofunctions => io}
import kiv.gui.{file => guifile}
import kiv.printer.prettyprint
import kiv.fileio.file
import kiv.fileio.globalfiledirnames
import kiv.kivstate.Options
import kiv.kivstate.Systeminfo
import kiv.qvt.Epackage
import kiv.qvt.QvtConstrs
import kiv.qvt.ecorehelp
import kiv.util.basicfuns
import kiv.util.listfct
import kiv.util.morestringfuns
import kiv.util.primitive
import kiv.util.string

object javacmd {


/**
 * Takes the tuple (tag, name, file, goal). The tag becomes the Javalemmatype, and the name gives
 * the lemma name and, with constant suffixes, the proof and info file names. The file component is
 * not used, and the comment depends on whether the goal is an ecore metamodel.
 */
def qvtfile2lemmagoal[A](x : (String, String, A, Lemmagoal)) = 
{val lg = x._4
 val n = x._2
 val mmp = lg.ecoremetamodelgoalp
 val prooffile = prettyprint.lformat("~A~A", n, globalfiledirnames.proof_string)
 val infofile =  prettyprint.lformat("~A~A", n, globalfiledirnames.proof_info_string)
 val lem_extra = new Extralinfolist(List())
 val lemma_type = new Javalemmatype(x._1)
 val lcom = if (mmp) "ecore meta model" else "QVT transformation file"
 Lemmainfo.null_lemmainfo.setLemmacomment(lcom).setInfofilename(infofile).setProoffilename(prooffile).
          setExtralemmainfo(lem_extra).setLemmatype(lemma_type).setLemmagoal(lg).setLemmaname(n)
}



/**
 * Performs a depth-first walk over used specifications. A specification whose first lemma base
 * holds an ecore metamodel lemma is returned and not descended into; otherwise its own used
 * specifications are put in front of the remaining list. For the list [A], where A has none and
 * uses [B,C] and B has one, the result is B followed by the result for C. already_seen prevents
 * revisits and duplicates.
 */
def immediate_sub_ecoremm_specs(spec_list : List[String], already_seen : List[String], spec_bases : List[Speclemmabases], dvg : Devgraphordummy) : List[String] =
 spec_list match {
   case Nil => Nil
   case (spec_name :: _) if already_seen.contains(spec_name) => immediate_sub_ecoremm_specs(spec_list.tail, already_seen, spec_bases, dvg)
   case (spec_name :: tail) =>
   val spbases = SpeclemmabasesList.toSpeclemmabasesList(spec_bases).get_specbases_for_spec(spec_name);
   // The first base must be an Instlemmabase; for any other class, the match throws a MatchError.
   val base = spbases.speclemmabasesbases.head match {case x : Instlemmabase => x.instlbbase};
   val addp = base.thelemmas.exists(linfo => linfo.lemmagoal.ecoremetamodelgoalp);
    if (addp) spec_list.head :: immediate_sub_ecoremm_specs(spec_list.tail, spec_list.head :: already_seen, spec_bases, dvg)
    else {
          val new_list = dvg.devget_spec(spec_name).specusing;
          immediate_sub_ecoremm_specs(new_list ::: spec_list.tail, spec_list.head :: already_seen, spec_bases, dvg) 
         }
}


/**
 * Reads the QVT description. "QVT metamodel" entries become metamodel lemmas, "QVT emof metamodel"
 * entries only feed the combined metamodel, and "QVT transformation" entries become transformation
 * lemmas; other tags are ignored. The result pairs the lemmas whose names are in lem_names with
 * those that are not.
 */
def load_qvtfiles_til_ok(file_name : String, lem_names : List[String], sysinfo : Systeminfo) : (List[Lemmainfo], List[Lemmainfo]) 
= try {val file_str = file.read_file_into_string(file_name);
       val prejfs = scalaparser.parse(file_str, List()).asInstanceOf[List[Prejavafile]];
       println(prettyprint.lformat("load qvtfiles: We have ~A entries.", prejfs.length));
       val mms_pre = prejfs.filter((pjf : Prejavafile) => "QVT metamodel" == pjf.prejavafiletag);

       val mms_q : List[(String, String, String, Ecoremetamodelgoal)]
       = for (pjf <- mms_pre) 
         yield (pjf.prejavafiletag, pjf.prejavafilename, pjf.prejavafilefile ,new Ecoremetamodelgoal(ecorehelp.load_ecore_metamodel(pjf.prejavafilefile)));

       val mms : List[Epackage] = mms_q.map(q => q._4.goalmetamodel);
       
       val mms_linfos : List[Lemmainfo] = mms_q.map(qvtfile2lemmagoal);

       val emofs_pre = prejfs.filter((pjf : Prejavafile) => "QVT emof metamodel" == pjf.prejavafiletag);
       val emofs_q : List[Tuple4[_,_,_,Ecoremetamodelgoal]] 
       = for (pjf <- emofs_pre) 
         yield (pjf.prejavafiletag, pjf.prejavafilename, pjf.prejavafilefile ,new Ecoremetamodelgoal(ecorehelp.load_ecore_metamodel(pjf.prejavafilefile)));
       
       val emofs : List[Epackage] = emofs_q.map(q => q._4.goalmetamodel);

       val qvt_mm = ecorehelp.load_qvt_mm();
       // Builds the combined metamodel from the QVT metamodel with the emof packages appended to
       // its subpackages, and transformations resolve their external references against it.
       val full_mm = QvtConstrs.mkepackage(qvt_mm.eid, qvt_mm.ename, qvt_mm.esubpackages:::emofs, qvt_mm.eclassifiers);

       val qvt_pre = prejfs.filter((pjf : Prejavafile) => "QVT transformation" == pjf.prejavafiletag);
       val qvt_linfos = qvt_pre.map((pjf: Prejavafile) => pjf.preqvttrafo2linfo(emofs, full_mm));

        val linfos :List[Lemmainfo] = mms_linfos:::qvt_linfos;
        val redefined_linfos = linfos.filter(x => lem_names.contains(x.lemmaname));
        val really_newlinfos  = linfos.filterNot(x => lem_names.contains(x.lemmaname));

       (redefined_linfos, really_newlinfos)    
      }
     catch {case e =>
       // With HTML output, the heading shows only the last error string and the earlier ones go to
       // the retry handler; otherwise a plain confirm dialog asks. A retry reads and parses the
       // whole file again.
       val htmlp = sysinfo.sysoptions.prettyprinthtmlp;
       val errs = basicfuns.throwable2KIVerror(e).errorstringlist;
       val str = if (htmlp)
                 prettyprint.lformat( 
                 "<HTML><p style=\"font-size:18px\"><b>I can't load the QVT files from ~%~A</b></p>~2%"+
                 "<p style=\"font-size:12px\"><PRE style=\"font-family: KIV;font-size:14px\">~A~2%</PRE></p>~2%", file_name, errs.last)
              else prettyprint.lformat("I can't load the QVT files from ~%~A~2%~A~2%Try again?", file_name, e);
       val retryp = if (htmlp) io.handle_html_retry_error(str, errs.init) else dlg.confirm(str)
       if (retryp) load_qvtfiles_til_ok(file_name, lem_names, sysinfo)
                   else throw basicfuns.fail}

/**
 * Works like immediate_sub_ecoremm_specs, but a specification counts when its first lemma base
 * holds a lemma of a Java axiom type.
 */
def immediate_sub_java_specs(spec_list : List[String], already_seen : List[String], spec_bases : List[Speclemmabases], dvg : Devgraphordummy) : List[String] =
 spec_list match {
   case Nil => Nil
   case (spec_name :: _) if already_seen.contains(spec_name) => immediate_sub_java_specs(spec_list.tail, already_seen, spec_bases, dvg)
   case (spec_name :: tail) =>
   val spbases = SpeclemmabasesList.toSpeclemmabasesList(spec_bases).get_specbases_for_spec(spec_name);
   val base = spbases.speclemmabasesbases.head match {case x : Instlemmabase => x.instlbbase};
   val addp = base.thelemmas.exists(linfo => linfo.lemmatype.is_javaaxiomtype);
    if (addp) spec_list.head :: immediate_sub_java_specs(spec_list.tail, spec_list.head :: already_seen, spec_bases, dvg)
    else {
          val new_list = dvg.devget_spec(spec_name).specusing;
          immediate_sub_java_specs(new_list ::: spec_list.tail, spec_list.head :: already_seen, spec_bases, dvg) 
         }
}

/**
 * A "classes" entry has all its declarations merged into one triple named after the top file, with
 * an empty third component. An "options" entry passes through unchanged. Any other entry is loaded
 * from its file with load_java_api, which sets both its type declarations and its preloaded jktds.
 * Errors are rethrown with the entry's tag and name added.
 */
def jreload_get_java_file(top_file_name : String, pjf : Prejavafile) : Prejavafile = 
 try {
 if ("classes" == pjf.prejavafiletag)
    {val tds = primitive.mk_append(listfct.triple2s(pjf.prejavafiletypedecls))
     pjf.setPrejavafiletypedecls(List[(String, List[Jtypedeclaration], String)](Tuple3(top_file_name, tds, "")))}
  else if ("options" == pjf.prejavafiletag) pjf
  else {val file_name = pjf.prejavafilefile;
  val (tdsand, jktdsand) = javafct.load_java_api(file_name);
        dlg.write_status(prettyprint.lformat("loaded ~A classes from ~A.", tdsand.length, file_name));
        val pjf1 = pjf.setPrejavafiletypedecls(tdsand);
        pjf1.setPrejavafilejktds(jktdsand);}
 } catch {case e =>
   throw basicfuns.kivrethrow2(prettyprint.lformat("in java ~A: ~A = ...", pjf.prejavafiletag, pjf.prejavafilename),
                               basicfuns.throwable2KIVerror(e))}


/**
 * If the declarations of all pairs contain exactly one distinct package declaration, they merge
 * into one pair under the first pair's key, ordered as package, distinct imports, then the rest.
 * Pairs with "package p; import q; class A" and "package p; class B" become [package p, import q,
 * class A, class B]; otherwise the pairs stay unchanged.
 */
def merge_jktds_h[A](lem_jktd_pairs : List[(A, List[Jktypedeclaration])]): List[(A, List[Jktypedeclaration])] =
   {val jk_tds = primitive.mk_append(primitive.snds(lem_jktd_pairs));
   val packs = primitive.remove_duplicates(jk_tds.filter((x : Jktypedeclaration) => x.jkpackagedeclarationp));
       if (1 == packs.length)
          {val imports = primitive.remove_duplicates(jk_tds.filter((x : Jktypedeclaration) => x.jksingleimportp || x.jkimportondemandp));
           val rest_tds = jk_tds.filterNot((x : Jktypedeclaration) => x.jkpackagedeclarationp || x.jksingleimportp || x.jkimportondemandp);
           List[(A, List[Jktypedeclaration])]((lem_jktd_pairs.head._1, packs.head :: imports ::: rest_tds))}
       else lem_jktd_pairs}

/**
 * Groups pairs with equal first components and merges each group. The groups appear in order of
 * the first occurrence of their keys.
 */
def merge_lemma_jktds[A](lem_jktd_pairs : List[(A, List[Jktypedeclaration])]) : List[(A, List[Jktypedeclaration])]
  = if (lem_jktd_pairs.isEmpty) Nil
    else { val lem_name = lem_jktd_pairs.head._1;
      val same_ps = lem_jktd_pairs.tail.filter(p => lem_name.equals(p._1));
      val rest_ps = lem_jktd_pairs.tail.filterNot(p => lem_name.equals(p._1));
      val new_fst = merge_jktds_h(lem_jktd_pairs.head::same_ps);
      new_fst:::merge_lemma_jktds(rest_ps)}


/**
 * Prepends jtd to the triple with that file name and moves the triple to the end; without a match,
 * a new triple is appended. Inserting z for b into [(a,[x]),(b,[y])] gives [(a,[x]),(b,[z,y])],
 * while inserting it for a gives [(b,[y]),(a,[z,x])].
 */
def insert_jtd_in_triples[A,B](file_name: A, jtd: B, tris : List[(A, List[B], String)]) : List[(A, List[B], String)] = 
  if (tris.isEmpty) List((file_name, List(jtd), ""))
  else if (file_name.equals(tris.head._1)) 
       tris.tail:+((file_name, jtd::tris.head._2, tris.head._3)) 
       else tris.head::insert_jtd_in_triples(file_name, jtd, tris.tail) 

/**
 * An entry matches when file_name ends with its file, and only the first match counts. Unmatched
 * declarations create an "unknown" entry whose file is file_name, and later declarations from that
 * same file then join it through the suffix test.
 */
def insert_jtd_in_prejavafile(file_name: String, jtd : Jtypedeclaration, pre_files : List[Prejavafile]) : List[Prejavafile] = 
     if (pre_files.isEmpty) 
        List(new Prejavafile("unknown", "Unknown-Classes", file_name,
            List(Tuple3(file_name, List(jtd), "")), Nil, Nil, Nil, Nil))
     else if (morestringfuns.string_ends_with(file_name , pre_files.head.prejavafilefile))
          {val prejavafile = pre_files.head.setPrejavafiletypedecls(insert_jtd_in_triples(pre_files.head.prejavafilefile, jtd, pre_files.head.prejavafiletypedecls))
           prejavafile::pre_files.tail }
     else pre_files.head::insert_jtd_in_prejavafile(file_name, jtd, pre_files.tail)

/**
 * The source file is taken from the declaration kind, which is class, enum, or otherwise
 * interface, and each declaration is placed into the entry for that file.
 */
def create_prejavafiles_from_jtds(jtds : List[Jtypedeclaration], pre_files : List[Prejavafile]) : List[Prejavafile] = 
 if (jtds.isEmpty) pre_files
 else {val file_name =
     if (jtds.head.jclassdeclarationp) jtds.head.jclasssourcefile
     else if (jtds.head.jenumdeclarationp) jtds.head.jenumsourcefile
     else jtds.head.jinterfacesourcefile
       create_prejavafiles_from_jtds(jtds.tail, insert_jtd_in_prejavafile(file_name, jtds.head, pre_files));}

/**
 * The value after -classpath or -sourcepath is split at ':', each part goes through
 * xxpand_filename, and the parts are joined again with ':'. A flag at the end without a value is
 * kept as it is.
 */
def expand_filenames_in_java_options(options : List[String]) : List[String] = 
  if (options.isEmpty) Nil
  else if ("-classpath"==(options.head) || "-sourcepath"==(options.head))
           {if (options.tail.isEmpty) options
                 else
                 {val paths = options(1)
                  val sps = morestringfuns.split_string_omit_at(paths, ":")
                  val new_sps = sps.map(guifile.xxpand_filename)
                  val new_path = prettyprint.lformat("~{~A~^:~}", new_sps)
                  List(options.head, new_path):::expand_filenames_in_java_options(options.tail.tail)
                  }
            }
  else options.head::expand_filenames_in_java_options(options.tail) 

/**
 * Sends "java Analyze { files } options" to the display and waits for the reply. The reply counts
 * as OK when its first two elements are "OK" and "KIV". Element 4 is then the log and element 2
 * the serialized declarations, which are evaluated here. If evaluation fails, that string is saved
 * to error.log in the working directory and fail is thrown; without OK, the whole reply is shown
 * and no declarations are added.
 */
def javac_load(pjfs: List[Prejavafile], java_options : List[String]) : List[Prejavafile] =
  {val file_names = pjfs.map(_.prejavafilefile).map(guifile.xxpand_filename);
   val xoptions = expand_filenames_in_java_options(java_options);
   val com = prettyprint.lformat("java Analyze { ~{~A ~} } ~{~A ~}", file_names, xoptions);
   dlg.write_status("loading and annotating files ...");
   println(prettyprint.lformat("Running ###~A###", com));
   println(prettyprint.lformat("java Analyze: sending ~A files, options = ~A ...", file_names.length, java_options))
   ;val res = dlg.display_send_wait(com,"java");
    dlg.write_status("loading and annotating files ... received results.")
   ;println("loading and annotating files ... received results.")
   ;val okp = (res.length>1 && res(0) == "OK" && res(1) == "KIV"); val log = if (okp) res(4) else prettyprint.lformat("~A", res)
   ;if (0<log.length) basicfuns.print_info("Result:", log);
    if (okp) println(prettyprint.lformat("result length = ~A", res(2).length))
   ;val jtds 
    = if (okp) try {scalaparser.eval(res(2)).asInstanceOf[List[Jtypedeclaration]]}
             catch { case e => {val file1 = prettyprint.lformat("~A/error.log", file.pwd)
                                guifile.overwrite_til_ok(res(2), file1)
                                basicfuns.print_info("javac-load:", prettyprint.lformat("eval produced the following error: ~A~2%Saved the string to ~A", e, file1))
                               throw basicfuns.fail
                               }}
      else Nil;
    println(prettyprint.lformat("java Analyze: received ~A classes/interfaces.", jtds.length))
   ;val new_pjfs = create_prejavafiles_from_jtds(jtds, pjfs)
    println(prettyprint.lformat("javac-load: after merging we have ~A pre-java-files (old = ~A)", new_pjfs.length, pjfs.length))
   ;new_pjfs}
 

/**
 * Returns the lemma-name/declaration pairs and one Javasource per file triple; empty input gives
 * two empty lists. The pairs are the merged results of jculist2kiv followed by the preloaded API
 * pairs with sanitized names.
 */
def prejavafiles2javafilesatonce(file_name : String, inpjfs : List[Prejavafile], xtra_jktds : List[Jktypedeclaration], java_options : List[String], sysinfo : Systeminfo) : (List[Tuple2[String,List[Jktypedeclaration]]], List[Javasource]) 
 =
 if (inpjfs.isEmpty) (Nil, Nil) 
 else {val tag_names = inpjfs.map(_.prejavafiletag)
  val pjfnamepairs0 = inpjfs.map(x => (x.prejavafilename, x))
  val file_names = inpjfs.map(x => x.prejavafilefile);
  val pjfnamepairs = pjfnamepairs0.map(x => (x._1, x._2.prejavafiletypedecls ))
  val jsecss =  inpjfs.map(_.prejavafilesecentries);
  lazy val myjsecss = jsecss.map(java2kiv.jpremethoddeclstopairs)
  val joptss = inpjfs.map(_.prejavafileoptions);
  val jrenss = inpjfs.map(_.prejavafilerenlist);
  // Without Java options, each entry is loaded on its own; otherwise every entry goes to the
  // external Analyze in one request.
  val old_loadp = java_options.isEmpty  
  ;val pjfs = if (old_loadp) inpjfs.map(x => jreload_get_java_file(file_name, x)) else javac_load(inpjfs, java_options) 
  ;val tdsspairs = primitive.mapcan((pjf : Prejavafile) => pjf.prejavafiletypedecls.map((y : (String, List[Jtypedeclaration], String)) => JavaConstrs.mkjcounit(pjf.prejavafilename, y._1, y._2)), pjfs)
  ;val jktdsspairs0 = primitive.mapcan((pjf : Prejavafile) => pjf.prejavafilejktds, pjfs);
  val jktdsspairs  = jktdsspairs0.map(x => {val (n, jktds) = x;
                                            val n1 = string.sanitize_java_name(n)
                                            (n1, jktds)})

  ;val options = sysinfo.sysoptions
  ;dlg.write_status("converting to internal format ...")
  ;val res =  if (tdsspairs.isEmpty) Nil else 
     // The extra declarations and all preloaded API declarations serve as context. The conversion
     // is skipped when there are no compilation units.
     java2kiv.jculist2kiv(pjfs, xtra_jktds:::primitive.mapcan((x : (String, List[Jktypedeclaration])) => x._2, jktdsspairs),  old_loadp, options)

  ;val lem_tds = merge_lemma_jktds(res)
  ;val lem_names1 = primitive.fsts(lem_tds)
  ;println(prettyprint.lformat("After jculist2kiv i have the lemma-names ~A", lem_names1))
  ;val jsos = primitive.mapcan((x : Prejavafile) =>
                {val tag = x.prejavafiletag
                 // Each Javasource takes the entry's tag, the package statement of its
                 // declarations, the file path and the triple's third component, which is empty
                 // for "classes" entries.
                 x.prejavafiletypedecls.map((y : (String, List[Jtypedeclaration], String)) =>
                   new Javasource(tag, javafct.jpackagestatement(y._2), y._1, y._3))}, pjfs)
  ;(lem_tds ::: jktdsspairs, jsos)
  }

/**
 * Keeps, in order, only the entries whose names are in lem_names; for the names [A] and the
 * entries [B,A,C], the result is [A].
 */
def remove_new_prejfnames(lem_names : List[String], prejfs : List[Prejavafile]) : List[Prejavafile] =
  {val prejfs1 = prejfs.dropWhile(x => !lem_names.contains(x.prejavafilename))
   if (prejfs1.isEmpty) Nil else prejfs1.head::remove_new_prejfnames(lem_names, prejfs1.tail)}

/**
 * Empty names take no part in the duplicate check. Duplicate entry names raise a user error;
 * otherwise the function returns the entries whose names already exist as lemmas.
 */
def check_prejavafiles(prejfs : List[Prejavafile], lem_names : List[String]) : List[Prejavafile]
= {val new_names = primitive.remove("", prejfs.map(_.prejavafilename))
   val dup_names = listfct.get_dups_once(new_names)
   primitive.detintersection(lem_names, new_names) 
   val err1 = if (dup_names.isEmpty) ""
              else prettyprint.lformat("The java files contain the following duplicate names for the files: ~{~A~^, ~}", dup_names)
   val redefinedprejfs = remove_new_prejfnames(lem_names, prejfs)   
   if (!dup_names.isEmpty) throw basicfuns.mkusererror(List(err1))
   else redefinedprejfs }

/**
 * Checks the groups of (name, declarations) against each other and against xtra_tds. A class
 * defined in several groups is an error. Classes already in xtra_tds are reported and removed when
 * isnew holds, and groups left empty are dropped; without isnew they are not touched. A failed
 * primitive type check only warns, while the full type check runs against new_tds and xtra_tds.
 */
def check_javafiles[A](injfs : List[Tuple2[A,List[Jktypedeclaration]]], new_tds : List[Jktypedeclaration], 
                   xtra_tds : List[Jktypedeclaration], isnew : Boolean, options : Options) : List[Tuple2[A,List[Jktypedeclaration]]] =
  {val ex_names =  javafct.jktdnames(xtra_tds)
   javafct.jktdnames(new_tds)
   val new_names = injfs.map(jf => (jf._1, javafct.jktdnames(jf._2)))
   val cla_names = primitive.mk_append(primitive.snds(new_names))
   val dup_names = listfct.get_dups_once(cla_names)
   val nonnew_names = primitive.detintersection(ex_names, cla_names)
   // pairs each class name with the files that define it
   val dup_files = dup_names.map((n : Expr) => (n, primitive.mapremove((p : (A, List[Expr])) => if (p._2.contains(n)) p._1 else throw basicfuns.fail, new_names)))
   val dup_errs = dup_files.map((p : (Expr, List[A])) => prettyprint.lformat("~A is defined in ~{~A~^, ~}~%", p._1, p._2))
   val nonnew_files = nonnew_names.map((n : Expr) => (n, primitive.mapremove((p : (A, List[Expr])) => if (p._2.contains(n)) p._1 else throw basicfuns.fail, new_names)))
   val nonnew_errs = nonnew_files.map((p : (Expr, List[A])) => prettyprint.lformat("~A defined in ~{~A~^, ~}", p._1, p._2))
   val err1 = if (dup_names.isEmpty) ""
              else prettyprint.lformat("The following classes are defined in more than one java file:~%~{~A~}", dup_errs)
   val err2 = if (nonnew_names.isEmpty) ""
              else if (isnew) prettyprint.lformat("The following classes already exist:~%~{~A~}", nonnew_errs)
                   else ""
   if (!nonnew_names.isEmpty && isnew) {
   basicfuns.print_info("Duplicates!",
                        prettyprint.lformat("The following classes already exist:~%~{~A~}. Removing them from current typedeclarations.", nonnew_errs))}
   ;var jfs = if(!nonnew_names.isEmpty && isnew)  
             injfs.map(jf => (jf._1, jf._2.filterNot(y => nonnew_names.contains(javafct.jktdname(y))))) else injfs
   ;jfs = if (!nonnew_names.isEmpty && isnew) jfs.filterNot(_._2.isEmpty) else jfs
   ;println(prettyprint.lformat("check-javafiles: ~A~A", err1, err2))
   ;val this_new_tds = primitive.mapcan((x : (A, List[Jktypedeclaration])) => x._2, jfs)
   ;val primtcp = JktypedeclarationList.toJktypedeclarationList(this_new_tds).primtc_tds
   ;if (!primtcp) dlg.warn(prettyprint.lformat("check-javafiles: primitive type check failed."))
   ;JktypedeclarationList.toJktypedeclarationList(this_new_tds).fulltc_main(false, new_tds:::xtra_tds, options) 
   ;if (dup_names.isEmpty && (!nonnew_names.isEmpty && isnew || nonnew_names.isEmpty || !isnew)) jfs
    else throw basicfuns.mkusererror(List(err1, err2))}
 
/**
 * The lemma name is the last '.'-separated segment of the pair's name, so "a.b.C" gives "C". The
 * proof and info file names derive from it, and the type is Javaaxiomtype.
 */
def javafile2lemmagoal(jf : Tuple2[String, List[Jktypedeclaration]])
 = {val tds = jf._2
     val lg = new Javagoal(cvars.mkjktypedeclarations(tds))
     val n = morestringfuns.split_string_omit_at(jf._1, ".").last
     val prooffile = prettyprint.lformat("~A~A", n, globalfiledirnames.proof_string)
     val infofile =  prettyprint.lformat("~A~A", n, globalfiledirnames.proof_info_string)
     val lem_extra = new Extralinfolist(List())
     val lemma_type = Javaaxiomtype
     val lcom = "java type declarations"
     Lemmainfo.null_lemmainfo.setLemmacomment(lcom).setInfofilename(infofile).setProoffilename(prooffile).
          setExtralemmainfo(lem_extra).setLemmatype(lemma_type).setLemmagoal(lg).setLemmaname(n)
   }

/**
 * A leading "options" entry supplies the Java options and is removed. API and env entries go last,
 * after the redefined and then the new entries. The converted groups are split by position: the
 * first len2 groups are ordinary and the rest secure, and the ordinary ones split again after len1
 * into redefined and new. With two redefined and three new entries, groups 1–2 are redefined, 3–5
 * are new, and the rest are secure. When any entry has secure entries, every group is returned in
 * the third position.
 */
def load_javafiles_til_ok(file_name : String, lem_names : List[String], xtra_tds : List[Jktypedeclaration], sysinfo : Systeminfo) : (List[Lemmainfo], List[Lemmainfo], List[Lemmainfo], Loadedjavasource) 
= try {val file_str = file.read_file_into_string(file_name);
        val prejfs0 = scalaparser.parse(file_str, List()).asInstanceOf[List[Prejavafile]];
        val java_options =
            if (!prejfs0.isEmpty && prejfs0.head.prejavafiletag == "options")
               prejfs0.head.prejavafileoptions
            else Nil;
        val prejfs =
           if (!prejfs0.isEmpty && prejfs0.head.prejavafiletag == "options")
               prejfs0.tail
            else prejfs0;
        val kernelp = prejfs.exists(!_.prejavafilesecentries.isEmpty);
        val sec_prejfs : List[Prejavafile] = Nil;
        val api_env_prejfs : List[Prejavafile] = prejfs.filter(x => x.prejavafiletag == "API" || x.prejavafiletag == "env");
        val nonsec_prejfs : List[Prejavafile] = prejfs
        val nonsec_files : List[Prejavafile] = nonsec_prejfs.filterNot(x => x.prejavafiletag == "API" || x.prejavafiletag == "env");
        val pre_files = prejfs.filter(_.prejavafiletag == "file")
        val redefined_prejfs = check_prejavafiles(nonsec_files, lem_names);
        val really_newprejfs = primitive.detdifference(nonsec_files, redefined_prejfs);
        val len1 = redefined_prejfs.length;
        val nosecs = (redefined_prejfs:::really_newprejfs)
        val len2 = nosecs.length;
        val both = nosecs:::api_env_prejfs:::sec_prejfs
        val (jfiles0, jsos) = prejavafiles2javafilesatonce(file_name, both, xtra_tds, java_options, sysinfo)
        ;var jfiles = jfiles0
        ;println(prettyprint.lformat("len1 = ~A, len2 = ~A, length jfiles = ~A, kernel = ~A", len1, len2, jfiles.length, kernelp))
        ;val jfilespair 
         = if (kernelp) (Nil, jfiles) else listfct.divide_list(len2, jfiles) 
        ;var sec_jfs = jfilespair._2
        ;jfiles = jfilespair._1
        ;val pair = if (kernelp && len1 > jfiles.length) (Nil, jfiles) else listfct.divide_list(len1, jfiles) 
        ;var redefined_jfs = pair._1
        ;var really_newjfs = pair._2
        ;val new_tds = primitive.mk_append(primitive.snds(jfiles)) 
        ;println(prettyprint.lformat("new: ~A ~%redefined: ~A~% sec: ~A~%", 
                           primitive.fsts(really_newjfs), primitive.fsts(redefined_jfs), primitive.fsts(sec_jfs)))
        ;val options = sysinfo.sysoptions
        ;sec_jfs = check_javafiles(sec_jfs, new_tds, xtra_tds, true, options)
        ;redefined_jfs = check_javafiles(redefined_jfs, new_tds, xtra_tds, false, options)
        ;really_newjfs = check_javafiles(really_newjfs, new_tds, xtra_tds, true, options)    
        ;val sec_linfos = sec_jfs.map(javafile2lemmagoal)
        ;val redefined_linfos = redefined_jfs.map(javafile2lemmagoal)
        ;val really_newlinfos = really_newjfs.map(javafile2lemmagoal)
        ;val jso  = new Javasources(jsos)
        ;if (kernelp) (Nil, Nil, sec_linfos:::redefined_linfos:::really_newlinfos, jso) else  (redefined_linfos, really_newlinfos, sec_linfos, jso) }

     catch {case e =>
       // The error is reported as in load_qvtfiles_til_ok; a retry reparses the whole file with
       // the same arguments.
       val htmlp = sysinfo.sysoptions.prettyprinthtmlp;
       val errs = basicfuns.throwable2KIVerror(e).errorstringlist;
       val str = if (htmlp)
                 prettyprint.lformat( 
                 "<HTML><p style=\"font-size:18px\"><b>I can't load the java files from ~%~A</b></p>~2%"+
                 "<p style=\"font-size:12px\"><PRE style=\"font-family: KIV;font-size:14px\">~A~2%</PRE></p>~2%", file_name, errs.last)
              else prettyprint.lformat("I can't load the java files from ~%~A~2%~A~2%Try again?", file_name, e);
       val retryp = if (htmlp) io.handle_html_retry_error(str, errs.init) else dlg.confirm(str)
       if (retryp) load_javafiles_til_ok(file_name, lem_names, xtra_tds, sysinfo)
                   else throw basicfuns.fail}

/**
 * Stores the loaded sources in the system data and ignores spec_name.
 */
def set_java_source[A](spec_name : A, jso : Loadedjavasource, sysinfo: Systeminfo) : Systeminfo = 
  {var datas = sysinfo.sysdatas 
  ;datas = datas.setDatajavasource(jso)
  ;sysinfo.setSysdatas(datas)  } 

/**
 * The HTML help text is shown when the javafiles file is missing.
 */
def load_java_file_syntax_description =
  prettyprint.lformat("\n<pre>\n"+
   "The information about the Java programs to load should be contained in\n"+
   "a file named 'javafiles' in the current specification. This means: If\n"+
   "your specificaton is called MYSPEC please create the file\n"+
   "specs/MYSPEC/javafiles with the necessary information. The most simple\n"+
   "syntax of this file is:\n"+
   "\n"+
   "          The file consists of one or several lines of the following form:\n"+
   "\n"+
   "          java file: AXIOMNAME = path_to_source_file.java\n"+
   "\n"+
   "          <b>AXIOMNAME</b> will be the name of the axiom that is\n"+
   "          created for the Java classes contained in the file.\n"+
   "\n"+
   "          <b>path_to_source_file.java</b> is the path where the Java source\n"+
   "          file is found. This can be an absolute path or a path that is relative\n"+
   "          to the project directory. For example, if the file is in a sub\n"+
   "          directory 'src' in the current specification directory you could use\n"+
   "          the path 'specs/MYSPEC/src/file.java'.\n"+
   "\n"+
   "          Instead of a file you can also specify a directory. Then all\n"+
   "          files ending in .java in this directory will be loaded. However, these\n"+
   "          files may not contain different packages. If you want to load classes\n"+
   "          from several packages you should structure your files according to the\n"+
   "          package structure and use one line for every package:\n"+
   "\n"+
   "          java file: pack1-classes = specs/MYSPEC/src/pack1/\n"+
   "          java file: pack2-classes = specs/MYSPEC/src/pack1/pack2/\n"+
   "          java file: pack3-classes = specs/MYSPEC/src/pack3\n"+
   "\n"+
   "          For more options concerning the syntax of the 'javafiles'\n"+
   "          file please see the documentation.\n")

/**
 * Gathers every failing condition: proved state, a library unit, a unit that is not a
 * specification, the needed sub specification or "javacontext" missing among all used
 * specifications, and a missing file. They are thrown as one detailed error, and when all
 * conditions pass, it returns normally.
 */
def check_load_javafile_preconditions(unit_name : Unitname, file_name : String, sysinfo : Systeminfo, dvg : Devgraphordummy) : Unit
   = {val pn = unit_name.pp_unitname
      val t1 = if (sysinfo.provedstatep) 
           List( (prettyprint.lformat("~A is in proved state", pn),
                  prettyprint.lformat("~A is in the proved state. ~%"+
                                      "It is not possible to load java files since this modifies the theorem base. "+
                                      "Please leave proved state (by right-clicking on the KIV bug and selecting 'Leave Proved State' "+
                                      "and try again.", pn))) else Nil
      val t2 = if (dvg.unit_lib_p(unit_name))  
          List( (prettyprint.lformat("~A is a library specification", pn),
                 prettyprint.lformat("You try to load the java files of a library specification.~%"+
                                      "Please work on the library project and load the java files there.")))
         else Nil
      val t3 = if (unit_name.specnamep) Nil else 
             List( (prettyprint.lformat("~A is not a specification", pn),
                    prettyprint.lformat("'Load Java files' is only possible in a specification.")))
      val sub_specs = dvg.devallusing(unit_name.theuname)
      val t4 = if (sub_specs.contains(globalfiledirnames.java_needed_subspec)  ||
                   sub_specs.contains("javacontext")) Nil
               else List( (prettyprint.lformat("'~A' is not a sub specification", globalfiledirnames.java_needed_subspec),
                           prettyprint.lformat("Java verification requires the specification '~A' from the project 'javalib' as an "+
                                                "(immediate or transitive) sub specification. Please choose or create a specification "+
                                               "that is based on '~A' (you might want to use a higher specification from 'javalib' "+
                                               "like 'cyclic' or 'contains' or 'sharing').", globalfiledirnames.java_needed_subspec, 
                                               globalfiledirnames.java_needed_subspec)))
      val t5 = if (file.file_existsp(file_name)) Nil else 
              List( (prettyprint.lformat("the file specs/~A/javafiles does not exist", unit_name.theuname),
                    load_java_file_syntax_description))
     val all_messages = primitive.mk_append(List(t1,t2,t3,t4,t5))
     if (all_messages.isEmpty) Nil else 
            throw io.print_detailed_error_message("Load Java files", all_messages)
      }

}
