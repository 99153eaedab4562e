/*
 * Builds HTML/XML export pieces: cached XSL stylesheets, relative links between unit export
 * folders, proof-tree images with node coordinates, one XML file per proof node, and per-lemma and
 * used-property XML. Link helpers take a level, the depth below the project root of the file that
 * holds the link, and prefix that many "../". A proof flows from export_one_proof, which loads it,
 * to export_a_tree, which saves the image and returns node coordinates, to export_proofsteps,
 * which keys nodes by tree path and writes every node's file.
 */
package kiv.command

import kiv.converter.{KivChar, KivFont}
import kiv.fileio.{Directory, file}
import kiv.gui.{dialog_fct, iofunctions}
import kiv.kivstate.{Devinfo, Extunitname, Options}
import kiv.latex.Htmllink
import kiv.lemmabase.{Extralemmainfo, Lemmabase}
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint
import kiv.project.{Specname, Unitname}
import kiv.proof.{Goalinfo, Lemmagoaltype, Speclemmagoaltype, Tree, infofct}
import kiv.util.{basicfuns, hashfuns, listfct, morestringfuns, primitive, string, stringfuns}
import kiv.{fileio, gui}

import scala.collection.mutable

object html {
  /**
   * Pairs of (file name, file text); null until the first get_kiv_xsl_files call.
   */
  private var kiv_xslfiles: List[(String, String)] = null

  /**
   * Loads on first use only. An empty directory leaves Nil, which is not null, so no reload is
   * tried.
   */
  def get_kiv_xsl_files(): List[(String, String)] = {
    if(kiv_xslfiles == null) load_xsl();
    kiv_xslfiles
  }
  
  def load_xsl(): Unit = {
    val dir = "?/xsl/"
    val files = file.list_directory(dir)
    // Only names ending in .xsl are read; other names are dropped through the failing branch
    // passed to mapremove.
    val res = primitive.mapremove((x:String)=> if(morestringfuns.string_ends_with(x, ".xsl")) (x, file.read_file_into_string(prettyprint.lformat("~A~A", dir, x))) else throw basicfuns.fail, files)
     kiv_xslfiles = res
    if(res==Nil)System.err.println("load-xsl: Directory ?/xsl is missing or empty. Html generation will not work.")
    else println(prettyprint.lformat("load-xsl: loaded ~A", primitive.fsts(res)))
  }

  /**
   * Adds ".xsl" when it is missing, for example "unit" becomes "unit.xsl", and returns the cached
   * (name, text) pair.
   */
  def get_xsl_file(file_name:String):(String, String) = {
      val n = if(morestringfuns.string_ends_with(file_name, ".xsl")) file_name else prettyprint.lformat("~A.xsl", file_name)
      primitive.assoc(n, get_kiv_xsl_files)
    }

  /**
   * The target becomes an .xsl path: "x.xml" gives "x.xsl", "x" gives "x.xsl". The lookup uses
   * only the file name without directories, while the write goes to the full path. A stylesheet
   * not in the cache is reported through print_error_anyfail.
   */
  def save_xsl_file(file:String):Unit = {
    val full_file =
      if(morestringfuns.string_ends_with(file, ".xsl")) file
      else if(morestringfuns.string_ends_with(file, ".xml"))
          prettyprint.lformat("~A.xsl", morestringfuns.string_prefix(file, ".xml"))
        else
          prettyprint.lformat("~A.xsl", file)
    val ndir_file = string.file_name_nondirectory(full_file)
      val xsl_text = basicfuns.orl(() => get_xsl_file(ndir_file)._2, () => basicfuns.print_error_anyfail(prettyprint.lformat("save-xsl-file: Cannot find xsl-file ~A.", ndir_file)))
      gui.file.overwrite_til_ok(xsl_text,  full_file)
  }

  /**
   * Copies each cached stylesheet to the current directory under its own name unless a file of
   * that name exists, so local edits are kept.
   */
  def save_all_xsl_files_if():Unit = {
    val all_xsls = get_kiv_xsl_files
     listfct.mapnofail((x: (String, String)) => if(!file.file_existsp(x._1)) gui.file.overwrite_til_ok(x._2,  x._1),  all_xsls)}

  /**
   * Returns the LaTeX name, the character, its code point as "#x" hex and its UTF-8 bytes in hex
   * separated by "/". Example: U+03B1 gives "#x3B1" and "CE/B1".
   */
  def ppKivChar(x:KivChar): (String, String, String, String) = {
    (x.latexname, x.unicode.toString, "#x%X".format(x.unicode.toInt), x.unicode.toString.getBytes("UTF8").foldLeft("")({case(res,b) => (if(res=="")res else res+"/") + "%X".format(b)}))
  }

  def kivsymboltable2xml():String = {
    // Characters with an empty LaTeX name are left out of the table.
    val pptable = KivFont.getKivChars.toList flatMap {(x:KivChar) => if(x.latexname == "") Nil else List(ppKivChar(x))}
      val aliases = List[(String, String)](("QUAD", "ENTRY"), ("QUAD1", "NAME"), ("QUAD2", "UTF8"), ("QUAD3", "UNICODE"), ("QUAD4", "UTF8CHARS"),
                                           ("LE", ""), ("LIST", "KIVSYMS"))
      prettyprint.xml_print(pptable, aliases, Nil)
  }

  /**
   * Level 0 adds no prefix, level 1 adds three "../" and level 2 adds four; any other level goes
   * to kivdebug. The spec's path comes from its Specname entry in the links. If the lookup fails,
   * kivdebug gets the unit and theorem as context, unless in_unit_name is anamep; with lockp set,
   * the message says the lock is ignored and no stack trace is added. Example: level 2 yields
   * "../../../../" + the spec's export path + "unit.xml".
   */
  def speclinkx[A](spec_name:String, level:Int, links:List[(Unitname, Extunitname)], in_unit_name:Unitname,lem_name:A,lockp:Boolean):Htmllink= {
    val dir_level =
      if (level==0) 0
      else if (level == 1) 3 // 0=specs/spec_name/export/
      else if (level  == 2) 4  //0=mods/mod_name/export/theorem_name/
      else throw basicfuns.kivdebug(prettyprint.lformat("speclink: illegal level ~A.", level))
      val level_str = stringfuns.concat(primitive.make_list(dir_level, "../"))
      val dir1 = basicfuns.orl(() => listfct.assocsnd(Specname(spec_name), links).extunitpath,
                                 () => basicfuns.kivdebug(prettyprint.lformat(if(lockp) "speclink: ~Aignoring lock for unknown specification #~A#~2%~A"
                                                                              else "speclink: ~Aunexpected failure for #~A#~2%~A",
                                                                              if(in_unit_name.anamep) ""
                                                                                else prettyprint.lformat("In unit ~A, theorem ~A:~%",
                                                                                in_unit_name.pp_unitname,lem_name),
                                                                              spec_name, if(lockp) "" else stringfuns.printstacktrace)))
                                                                               
      val dir = string.concdir(level_str, dir1)
    Htmllink(string.concdir(dir,"unit.xml"), spec_name)
  }

  /**
   * Neither variant passes a unit or theorem for context; speclink reports lookup failures with a
   * stack trace, speclink_ext passes lockp through.
   */
  def speclink(spec_name:String, level:Int, links:List[(Unitname, Extunitname)]):Htmllink =
    speclinkx(spec_name, level, links, Unitname.nounitname,"",false)
  def speclink_ext(spec_name:String, level:Int, links:List[(Unitname, Extunitname)], lockp:Boolean):Htmllink =
    speclinkx(spec_name, level, links, Unitname.nounitname,"",lockp)

  /**
   * An anamep name fails. Specs go through speclink_ext with lockp set. Modules do not use the
   * table: their path is built as mods/<name>/export/, using the same level prefixes.
   */
  def unitlink[A,B](unit_name:Unitname, level:Int, links:List[(Unitname, Extunitname)], in_unit_name:A, lem_name:B):Htmllink = {
    if(unit_name.anamep) throw basicfuns.fail
    else if(unit_name.specnamep) speclink_ext(unit_name.theuname, level, links, true)
    else {
      val dir_level =
        if (level==0) 0
        else if (level == 1) 3 // 0=mods/mod_name/export/
        else if (level  == 2) 4  //0=mods/mod_name/export/theorem_name/
        else throw basicfuns.kivdebug(prettyprint.lformat("unitlink: illegal level ~A.", level))
      val level_str = stringfuns.concat(primitive.make_list(dir_level, "../"))
      val mod_name = unit_name.theuname
      val dir1 = prettyprint.lformat("mods/~A/export/", mod_name)
      val dir = string.concdir(level_str, dir1)
      Htmllink(string.concdir(dir,"unit.xml"), mod_name)
    }
  }

  /**
   * Uses the same levels and table lookup as speclinkx, but points to <spec export
   * path>/<lemma>/longlemmainfo.xml, the per-lemma folders written by the theorem-base exporters.
   */
  def lemmalink(spec_name:String, lem_name:String, level:Int, links:List[(Unitname, Extunitname)]):Htmllink = {
      val dir_level =
      if (level==0) 0
      else if (level == 1) 3 // 0=specs/spec_name/export/
      else if (level  == 2) 4  //0=specs/spec_name/export/theorem_name/
      else throw basicfuns.kivdebug(prettyprint.lformat("lemmalink: illegal level ~A.", level))
      val level_str = stringfuns.concat(primitive.make_list(dir_level, "../"))
      val dir1 = basicfuns.orl(() => listfct.assocsnd(Specname(spec_name), links).extunitpath,
                               () => basicfuns.kivdebug(prettyprint.lformat("lemmalink: unexpected failure for #~A#~2%~A", spec_name, stringfuns.printstacktrace)))
      val dir = string.concdir(level_str, dir1)
      Htmllink(string.concdir(dir, string.concdir(lem_name, "longlemmainfo.xml")), lem_name)
    }

  /**
   * Draws the tree with the option not to open a window, then saves proof-tree.png in
   * <dir><pro_name>/, so dir must end with a separator. A relative file path is made absolute with
   * pwd. The coordinates are ((width, height), nodes of (x, y, number, tree path)). The node with
   * an empty tree path is the conclusion; when there is none, 0 is used and an info message is
   * shown. The "proof" XML omits the tree paths (QUAD4). The window is closed and the coordinates
   * are returned.
   */
  def export_a_tree[A,B](tr:Tree, ginfos:List[Goalinfo], dir:A,pro_name:B,opts:Options):((Int,Int), List[(Int,Int,Int,List[Int])]) = {
    val new_id = dialog_fct.pptree(tr, 0, "for export", false,0,ginfos, opts.set_tree_dont_open_windowp(true))
    val pro_dir = prettyprint.lformat("~A~A/",dir,pro_name)
    gui.file.create_dir_til_ok(Directory(pro_dir))
    val file = prettyprint.lformat("~Aproof-tree.png", pro_dir) 
    val ffile = if(morestringfuns.string_begins_with(file, "/")) file else string.concdir(fileio.file.pwd, file)
    dialog_fct.dialog_export_tree(new_id, ffile)
    val nod_file = prettyprint.lformat("~Aproof", pro_dir)
    val nodes = dialog_fct.get_tree_coordinates(new_id)
    val concl_num = basicfuns.orl(() => primitive.find((co:(Int,Int,Int,List[Int])) => co._4==Nil,nodes._2)._3,
                                  ()=> {basicfuns.print_info("export-a-tree", prettyprint.lformat("proof ~A: conclusion not found!", pro_name)); 0})
    val outobj = (pro_name,concl_num,"proof-tree.png",nodes._1._1,nodes._1._2,nodes._2)
    val aliases = List[(String,String)](("HEX","COORDINATES"),("HEX1", "NAME"),("HEX2","CONCLUSION"),("HEX3","IMAGE"),("HEX4","WIDTH"),("HEX5","HEIGHT"),
                                        ("HEX6", ""),("LE",""),("QUAD","NODE"),("QUAD1","X"),("QUAD2","Y"),("QUAD3", "NUM"))
    val str = prettyprint.xml_print(outobj, aliases, List("QUAD4"))
    dialog_fct.write_status(prettyprint.lformat("Exporting node coordinates to ~A ...", nod_file))
    gui.file.save_xml_file(2, str, nod_file)
    dialog_fct.close_treewin(new_id)
    nodes
  }

  /**
   * getOrElse takes its default by name, so kivdebug runs only for a missing key; errmess needs
   * two ~A, for the key and the lemma name.
   */
  def htlookuptp[A,B,C](ht:mutable.HashMap[A,B], tp:A, errmess:String, lem_name:C):B =
    ht.getOrElse(tp, basicfuns.kivdebug(prettyprint.lformat(errmess, tp, lem_name)));

  /**
   * tr_nod is (tree path, (path, subtree, goal-info lists, conclusion XML)). The node's number
   * from the coordinate table names its file <dir><lemma>/<num>.xml. An open goal gives a QUAD
   * element, a rule step with a cosi comment gives a SEPT element, and any other node gives a
   * QUINT element with its text comment.
   */
  def export_one_proofstep[A,B,C,D,E,F,G,H,I,J,K,L](tr_nod:(List[Int],(A,Tree,List[List[Goalinfo]],B)),
                                                                                          tp2nodeht:mutable.HashMap[List[Int],(C,D,E,F)],
                                                                                          tp2treeht:mutable.HashMap[List[Int],(G,H,I,J)],
                                                                                          dir:K,lem_name:L,show_localp:Boolean) = {
    val tp = tr_nod._1
    val a_step = tr_nod._2._2
    val ginfosli = tr_nod._2._3
    val xseq = tr_nod._2._4
    val openp = a_step.seqp
    val a_node = htlookuptp(tp2nodeht, tp, "export-one-proofstep: can't find treepath ~A in proof ~A", lem_name)
    val num = a_node._3
    val hfile = prettyprint.lformat("~A~A/~A.html", dir, lem_name, num)
    val xfile = prettyprint.lformat("~A~A/~A.xml", dir, lem_name, num)
    var attr = prettyprint.lformat("PROOFNODE proofname=\"~A\"", lem_name);
    // Non-root nodes link to their parent's number through the path without its last element; for
    // example, path List(2,1) looks up List(2).
    attr = if(tp==Nil) attr else {
      prettyprint.lformat("~A previous=\"~A\"", attr, htlookuptp(tp2nodeht, tp.init, "export-one-proofstep: can't find parent path ~A in proof ~A", lem_name)._3)
    }
    if(openp) {
      val theginfo = ginfosli.head.head
      val gt = theginfo.goaltype
      println(prettyprint.lformat("Saving open node ~A~%", num))
      val pre_li = theginfo.goaltypeinfo
      val ty = gt match {
          // Lemma goals are proof-lemma or lemma, depending on the goal-type info; spec-lemma and
          // open follow the goal type.
          case Lemmagoaltype =>  if(pre_li.prooflemmagoaltypeinfop) "proof-lemma" else "lemma"
          case Speclemmagoaltype => "spec-lemma"
          case _ => "open"
      }
      val li = gt match {
          case Lemmagoaltype =>  
            // A proof lemma refers to another node of the same proof: its number is looked up by
            // thelempath and printed as the pair (number, 0).
            if(pre_li.prooflemmagoaltypeinfop)
            {
            val nodeht = htlookuptp(tp2nodeht, pre_li.thelempath, "export-one-proofstep: can't find parent path ~A in proof ~A", lem_name)
            val proof_lemma_node_number = nodeht._3
            prettyprint.pp((proof_lemma_node_number, 0))
            }
          else
            pre_li.thelemmagtinfo
              
          case Speclemmagoaltype => "spec-lemma"
          case _ => "open"
      }
      val info = (num,ty,li,xseq)
      val xstr = prettyprint.xml_print(info,List(("QUAD", attr),("QUAD1", "NUM"),("QUAD2", "TYPE"),("QUAD3", "INFO"),("QUAD4","")), Nil)
      // An existing node file is deleted before the new one is saved with its stylesheet path.
      if(file.file_existsp(xfile)) file.delete_file(xfile)
      gui.file.save_xml_fileand("../../../../proofnode.xsl", xstr, xfile)
    } else {
      val subtrs = a_step.subtr
      val subgoalpremnos = List.range(1, subtrs.length + 1)
      val com = a_step.comment     
      if(com.cosicommentp) {
	    val hist = com.comhist
	    val rule_name = hist.histrulename
	    // The heuristic name picks the text: the interactive heuristic means "User", the system
	    // heuristic means "System", and any other names the heuristic.
	    val rule_str = if (hist.histheuname==infofct.interactive_heu) prettyprint.lformat("User applied rule ~A",rule_name)
                       else if (hist.histheuname==infofct.system_heu) prettyprint.lformat("System applied rule ~A",rule_name)
                       else prettyprint.lformat("Heuristic ~A applied rule ~A", hist.histheuname, rule_name)
	    val rule_args = hist.histruleargs
	    val rule_args_str = prettyprint.htmlpp(rule_args)
        val extras = hist.histextras
	    val add_str = prettyprint.htmlpp(extras)
        // Premises are numbered from 1, and premise x has path tp :+ x. A premise is dropped only
        // when it is an open goal whose first goal info is a local simprule and show_localp is
        // off; the failing branch removes it in mapremove3.
        val num_news = listfct.mapremove3((x:Int,sub:Tree,gis:List[Goalinfo])=> { // premnum,premtree,pregoalinfo
                                              if(!sub.seqp || show_localp || !gis.head.is_local_simprule)
                                                {
                                                  val tpx = tp :+ x
                                                  val num = htlookuptp(tp2nodeht, tpx, "export-one-proofstep: can't find prem path ~A in proof ~A", lem_name)._3
                                                  val seq = htlookuptp(tp2treeht, tpx, "export-one-proofstep: can't find prem path ~A in proof ~A", lem_name)._4
                                                  (num, seq)
                                                }
                                              else throw(basicfuns.fail)}, subgoalpremnos,subtrs,ginfosli)
        val xinfo = (num,"step",rule_str,xseq, num_news, rule_args_str, add_str)
        val xstr = prettyprint.xml_print(xinfo,List(("SEPT", attr),("SEPT1", "NUM"),("SEPT2", "TYPE"),("SEPT3", "INFO"),("SEPT4", ""),
                                                    ("SEPT5", "NEWGOALS"), ("SEPT6", "RULEARGS"), ("SEPT7", "EXTRAS")), Nil)
        if(file.file_existsp(xfile)) file.delete_file(xfile)
        gui.file.save_xml_fileand("../../../../proofnode.xsl", xstr, xfile)
      }
      else {
	    // Only text comments contribute text, escaped for < and >. All premises are listed here,
	    // without the local-simprule filter.
	    val coms = if(com.textp) com.string else ""
	    var num_news = subgoalpremnos.map((x:Int)=> {
                                            val tpx = tp :+ x
                                            val num = htlookuptp(tp2nodeht, tpx, "export-one-proofstep: can't find prem path ~A (textcase) in proof ~A", lem_name)._3
                                            val seq = htlookuptp(tp2treeht, tpx, "export-one-proofstep: can't find prem path ~A (textcase) in proof ~A", lem_name)._4
                                            (num, seq)
                                          })
        val xinfo = (num,"special", morestringfuns.escape_lsgt(coms), xseq, num_news)
        val xstr = prettyprint.xml_print(xinfo,List(("QUINT", attr),("QUINT1", "NUM"),("QUINT2", "TYPE"),("QUINT3", "INFO"),("QUINT4", ""),
                                                    ("QUINT5", "NEWGOALS")), Nil)
        if(file.file_existsp(xfile)) file.delete_file(xfile)
        gui.file.save_xml_fileand("../../../../proofnode.xsl", xstr, xfile)
      }
    }
  }

  /**
   * Coordinates are keyed by their tree path. tree2listand gives (path, subtree, goal infos) per
   * node, and each entry gets its conclusion as XML in a second table keyed by path. A path
   * missing from either table reaches kivdebug through htlookuptp.
   */
  def export_proofsteps[A,B,C,D,E](nodes:List[(A,B,C,List[Int])], tree:Tree, goalinfos:List[Goalinfo], dir:D,lem_name:E,show_localp:Boolean) = {
    val htnods = for(x <- nodes) yield {(x._4,x)}
    val ht = hashfuns.listtohashtable(htnods)
    val trli = tree.tree2listand(lem_name, goalinfos, show_localp)
    val ptrli = for(tr <- trli) yield(tr._1, (tr._1,tr._2,tr._3,prettyprint.xml_print(tr._2.concl)))
    val trht = hashfuns.listtohashtable(ptrli)
    listfct.mapnofail((x:(List[Int],(List[Int],Tree,List[List[Goalinfo]],String)))=> export_one_proofstep(x,ht,trht,dir,lem_name,show_localp), ptrli)
  }

  /**
   * Only lemmas whose proof exists or is stored are exported; others fail. The proof and its goal
   * infos are loaded, the tree image and coordinates are written, then every node's file.
   */
  def export_one_proof[A](lem_name:String,base:Lemmabase,dir:A,opts:Options) = {
    val linfo = base.thelemmas.get_lemma(lem_name)
    val proofp = (linfo.proofexistsp || linfo.proofstoredp)
    val show_localp = opts.showlocalsimprulesp
    if(proofp) {
      val pris = base.load_lemma_proof_til_ok(false, lem_name)
      val pr = pris._1
      val gis = pris._2.proofgoalinfos
      val file = prettyprint.lformat("~Aproof-tree.png",dir)
      dialog_fct.write_status(prettyprint.lformat("Exporting proof tree for ~A ...", lem_name))
      val nodes = export_a_tree(pr, gis, dir, lem_name, opts)._2 
      dialog_fct.write_status(prettyprint.lformat("Exporting proof steps for ~A ...", lem_name))
      export_proofsteps(nodes,pr,gis,dir,lem_name,show_localp)
    } else throw basicfuns.fail
  }

  /**
   * Accepts a single name or a list of names. The target directory is built as in
   * devinput_export_tree_arg: pwd + module directory + export subdirectory.
   */
  def devinput_export_proof_arg(arg:Commandparams, devinfo:Devinfo):Devinfo= {
    val nams = if(arg.namecmdparamp) List(arg.thenamecmdparam) else arg.thenamescmdparam
    val base = devinfo.devinfobase 
    val sysinfo = devinfo.devinfosysinfo 
    val opts = sysinfo.sysoptions
    val dir = prettyprint.lformat("~A~A~A", file.pwd, sysinfo.sysdatas.moduledirectory.truename, fileio.globalfiledirnames.export_subdirectory)
    listfct.mapnofail((x:String)=> export_one_proof(x,base,dir,opts), nams)
    devinfo
  }

  /**
   * For an uninstalled spec the element is empty and carries uninstalled="true"; the body is
   * ignored.
   */
  def xml_spec[A,B](spec_name:A,uninstalledp:Boolean,body:B) = 
    if(uninstalledp)
      prettyprint.lformat("<KIVSPEC name=\"~A\" uninstalled=\"true\"></KIVSPEC>", spec_name)
    else prettyprint.lformat("<KIVSPEC name=\"~A\"><SPECBODY>~A</SPECBODY></KIVSPEC>", spec_name, body)

  /**
   * Combines the long lemma entry, the validity text, the features, the history from the first
   * extra info holding one (else Nil), the sorted lemmas directly using it, the units holding
   * locks on it, the escaped comment and its used properties into an OCT element.
   */
  def xml_one_linfo_long(unit_name:Unitname,lem_name:String,locks:List[(String, List[List[Unitname]])],base:Lemmabase,links:List[(Unitname, Extunitname)],th_uses_props:List[(String,String,String)]):String = {
    val linfo = base.thelemmas.get_lemma(lem_name)
    val xlinfo = linfo.xml_linfo(true)
    val vali = iofunctions.format_validstate(linfo.validity)
    val feats = linfo.linfo_features
    val hist = if(!linfo.extralemmainfo.extralemmainfosp) Nil
               else basicfuns.orl(()=>primitive.find((x:Extralemmainfo) => x.extralinfohistp,linfo.extralemmainfo.theextralemmainfos).theextralinfohist, ()=>Nil)
    val used_by = listfct.sort_strings(base.thelemmas.directly_usedby_lemmas(List(lem_name)))
    val uby = basicfuns.orl(() => listfct.assocsnd(lem_name, locks), ()=>Nil)
    // Lock entries are keyed by lemma name; the head of each unit list becomes a level-2 link,
    // since the file sits four folders below the root.
    val uus = primitive.mapremove((us:List[Unitname])=>unitlink(us.head,2,links,unit_name,lem_name),uby)
    val xcom = morestringfuns.escape_lsgt(linfo.lemmacomment)
    val head = prettyprint.lformat("LONGLEMMAINFO name=\"~A\"", lem_name)
    // A lemma without an entry gets empty strings, so with an empty th_uses_props every lemma has
    // an empty used-properties part.
    val used_props = basicfuns.orl(() => listfct.assoctriple1(lem_name, th_uses_props), ()=>(lem_name, "", ""))
    val x_props = stringfuns.concat(List(used_props._2, used_props._3))
    val entry = (xlinfo, vali, feats, hist, used_by, uus, xcom, x_props)
    prettyprint.xml_print(entry,List(("OCT", head), ("OCT1", ""), ("OCT2", "VALIDITY"), ("OCT3", "FEATURES"),
                                     ("OCT4", "HISTORY"), ("OCT5", "USEDBY"), ("OCT6","USEDBYUNITS"),
                                     ("OCT7", "COMMENT"), ("OCT8", "")),
                          Nil)
  }
  
  /**
   * Each (theorem, spec lemmas, simprules) triple becomes (theorem, USED_SPECLEMS XML,
   * USED_SIMPRULES XML). The spec name "???" gives Unknown links without a lookup; other names get
   * level-2 spec and lemma links. The fourth field is left out of the XML.
   */
  def xml_theorems_use_properties[A,B,C,D,E](th_uses:List[(A,List[(String,B,String,C)],List[(String,D,String,E)])],links:List[(Unitname, Extunitname)]) =
    th_uses map {case x =>
                   val first = primitive.mapremove((y:(String,B,String,C)) =>
                                                      basicfuns.orl(() => if(y._1=="???")(Htmllink("","Unknown"),y._2,Htmllink("","Unknown"),y._4) else (speclink(y._1,2,links),y._2,lemmalink(y._1,y._3,2,links),y._4),
                                                                    () => basicfuns.kivdebug(prettyprint.lformat("xml-theorems-use-properties: failed first for entry ~A",x))), x._2)
                   val second = primitive.mapremove((y:(String,D,String,E)) => 
                                                       basicfuns.orl(() => if(y._1=="???")(Htmllink("","Unknown"),y._2,Htmllink("","Unknown"),y._4) else (speclink(y._1,2,links),y._2,lemmalink(y._1,y._3,2,links),y._4),
                                                                     () => basicfuns.kivdebug(prettyprint.lformat("xml-theorems-use-properties: failed second for entry ~A",x))), x._3)
                   (x._1,prettyprint.xml_print(first,
                                               List(("LIST", "USED_SPECLEMS"), ("LE",""),("QUAD","USED_SEQ"),("QUAD1", "SPECNAME"), ("QUAD2", "INSTNAME"), ("QUAD3", "LEMNAME")),List("QUAD4")),
                         prettyprint.xml_print(second,
                                               List(("LIST", "USED_SIMPRULES"), ("LE",""),("QUAD","USED_SEQ"),("QUAD1", "SPECNAME"), ("QUAD2", "INSTNAME"), ("QUAD3", "LEMNAME")),List("QUAD4")))
    }

  /**
   * One SPECUSEDBY element per spec, with the spec linked at level 1 (an empty name gives
   * Unknown). Each entry becomes a USED_IN pair of (spec link, instance, lemma link, first field)
   * and its third field.
   */
  def xml_used_props_by_spec[A,B](sus_all:List[(String,List[(A,List[String],B)])],links:List[(Unitname, Extunitname)]):String = {
    val sus_sis = primitive.mapremove((x:(String,List[(A,List[String],B)])) =>
                                         prettyprint.xml_print((
                                                                 basicfuns.orl(() => if(x._1=="")Htmllink("", "Unknown") else speclink(x._1,1,links),
                                                                               () => basicfuns.kivdebug(prettyprint.lformat("xml-used-props-by-spec: failed in outer lookup for entry ~A",x))),
                                                                 primitive.mapremove((y:(A,List[String],B)) => {
                                                                                        val sil = y._2;
                                                                                        // sil holds the spec, the instance and the lemma
                                                                                        // name at indexes 0, 1 and 2; an empty spec name
                                                                                        // gives Unknown links and an empty instance.
                                                                                        val sil1 = basicfuns.orl(
                                                                                          () => if(sil(0)=="") (Htmllink("","Unknown"),"",Htmllink("","Unknown"),y._1)
                                                                                                else (speclink(sil(0),1,links),sil(1),lemmalink(sil(0),sil(2),1,links),y._1),
                                                                                          () => basicfuns.kivdebug(prettyprint.lformat("xml-used-props-by-spec: failed in inner lookup for entry ~A",x)))
                                                                                        prettyprint.xml_print((sil1,y._3),
                                                                                                              List(("PAIR","USED_IN"),("FST", ""),("SND",""),("QUAD","USED_SEQ"),("QUAD1", "SPECNAME"), ("QUAD2", "INSTNAME"), ("QUAD3", "LEMNAME")),List("QUAD4"))}, x._2)),
                                                              List(("PAIR", "SPECUSEDBY"),("FST", "SPECNAME"),("SND", ""),("LIST",""),("LE","")),Nil),
                          sus_all)
    prettyprint.xml_print(sus_sis, List(("LIST", "USED_SIMPRULES_BY_SPEC"),("LE","")),Nil)  
  }
}
