/*
 * Computes signature views and size statistics over the specs and modules of a development graph.
 * The signature methods keep, for a spec, only the entries it declares at its top level, by
 * passing the top symbols of every spec reachable through devallusingnames to
 * statistic.find_current_sigentries. They then render those entries for display, or gather them
 * over all installed specs and save them as Lisp-style text. get_original_opandspec follows
 * renaming morphisms back to the spec where a symbol first appears. The statistic methods split
 * units into library and non-library groups, sort each by name and sum their numeric columns.
 */
package kiv.util

import kiv.expr._
import kiv.gui._
import kiv.printer.prettyprint
import kiv.project.{Devgraphordummy, Devunit, Unitname}
import kiv.spec._
import kiv.util.basicfuns._

trait StatisticDevgraphordummy{

  // The self-type limits mixing to Devgraphordummy, which supplies get_spec_dvg, devallusingnames,
  // devget_spec, devmodlist, devspeclist and the other dev* members used below.
  this: Devgraphordummy =>

  // collects the top-level constants, functions, predicates, variables and partial operations of a spec with the name of the spec declaring them
  def get_ops_and_specname(spec_name : String) : List[(Expr,String)] = {
    val the_spec = get_spec_dvg(spec_name)
    val used_specs = devallusingnames(List(spec_name))
    // Each reachable spec name is paired with its top symbols, and every find_current_sigentries
    // call below gets this same list.
    val sub_sigs = used_specs.map(x => (x,get_spec_dvg(x).top_spec_symbols))
    val top_consts = statistic.find_current_sigentries(spec_name, the_spec.specconsts,sub_sigs,(p: statistic.Spsig) => p._2)
    val top_fcts = statistic.find_current_sigentries(spec_name, the_spec.specfcts , sub_sigs,(p: statistic.Spsig) => p._3)
    val top_prds = statistic.find_current_sigentries(spec_name, the_spec.specprds , sub_sigs,(p: statistic.Spsig) => p._4)
    val top_vars = statistic.find_current_sigentries(spec_name, the_spec.specvars , sub_sigs,(p: statistic.Spsig) => p._5)
    val top_procs = statistic.find_current_sigentries(spec_name, the_spec.specprocs , sub_sigs,(p: statistic.Spsig) => p._6)
    val top_pfcts =statistic.find_current_sigentries(spec_name, the_spec.specpfcts , sub_sigs,(p: statistic.Spsig) => p._7)
    val top_pprds =statistic.find_current_sigentries(spec_name, the_spec.specpprds , sub_sigs,(p: statistic.Spsig) => p._8)
    // The entry lists are joined in the order shown, and get_original_opandspec looks symbols up
    // in the result with listfct.assocsnd.
    primitive.mk_append(List(top_consts,top_fcts, top_prds, top_vars, top_pfcts, top_pprds))
  }

  /**
   * Builds one (name, spec, kind tag, type text) quadruple per top-level entry. The kind tags are
   * "s", "c", "f", "p", "v", "pr", "pf" and "pp", and listfct.sort_sigstringquads orders the
   * result.
   */
  def get_sorted_sigquads(spec_name : String) : List[(String,String,String,String)] = {
    val the_spec = get_spec_dvg(spec_name)
    val used_specs = devallusingnames(List(spec_name))
    val sub_sigs = used_specs.map(x => (x,get_spec_dvg(x).top_spec_symbols))
    val top_sig = (the_spec.specsorts,the_spec.specconsts, the_spec.specfcts, the_spec.specprds, the_spec.specvars, the_spec.specprocs,
    the_spec.specpfcts,the_spec.specpprds)
    val top_sorts  = statistic.find_current_sigentries(spec_name, top_sig._1,sub_sigs,(p: statistic.Spsig) => p._1)
    val top_consts = statistic.find_current_sigentries(spec_name, top_sig._2,sub_sigs,(p: statistic.Spsig) => p._2)
    val top_fcts = statistic.find_current_sigentries(spec_name, top_sig._3 , sub_sigs,(p: statistic.Spsig) => p._3)
    val top_prds = statistic.find_current_sigentries(spec_name, top_sig._4 , sub_sigs,(p: statistic.Spsig) => p._4)
    val top_vars = statistic.find_current_sigentries(spec_name, top_sig._5 , sub_sigs,(p: statistic.Spsig) => p._5)
    val top_procs = statistic.find_current_sigentries(spec_name, top_sig._6 , sub_sigs,(p: statistic.Spsig) => p._6)
    val top_pfcts =statistic.find_current_sigentries(spec_name, top_sig._7 , sub_sigs,(p: statistic.Spsig) => p._7)
    val top_pprds =statistic.find_current_sigentries(spec_name, top_sig._8 , sub_sigs,(p: statistic.Spsig) => p._8)

    // Sorts carry no type, so their fourth field is the empty string.
    val sort_strs = top_sorts  map (so => (prettyprint.xpp(so._1),prettyprint.xformat("~A",so._2),"s",""))
    val const_strs = top_consts map (co => (prettyprint.xpp(co._1),prettyprint.xformat("~A",co._2),"c",
                                            prettyprint.xformat("~A",co._1.typ)))
    val fct_strs = top_fcts.map (fo => (prettyprint.xpp(opxovconstrs.mkppop(fo._1)),prettyprint.xformat("~A",fo._2),"f",
                                        prettyprint.xformat("~A",fo._1.typ)))
    // The format joins the argument sorts with " × " only between items, so argument sorts nat and
    // list give "nat × list".
    val prd_strs = top_prds.map (po => (prettyprint.xpp(opxovconstrs.mkppop(po._1)),prettyprint.xformat("~A",po._2),"p",
                                        prettyprint.xformat("~{~A~^ × ~}",po._1.sortlist.map({case s => s.typestring}))))

    // A flexible variable gets ",flexible" after its type, so a flexible nat variable shows
    // "nat,flexible".
    val var_strs = top_vars.map (vo => (prettyprint.xpp(vo._1),prettyprint.xformat("~A",vo._2),"v",
                                        prettyprint.xformat("~A~A",vo._1.typ,if (vo._1.flexiblep) ",flexible" else "")))

    // Procedures show their mode in the fourth field instead of a type.
    val proc_strs =  top_procs map (pr => (prettyprint.xpp(pr._1),prettyprint.xformat("~A",pr._2),
                                           "pr",
                                           prettyprint.xformat("~A",pr._1.mode)))

    val pfct_strs = top_pfcts.map (fo => (prettyprint.xpp(opxovconstrs.mkppop(fo._1)),prettyprint.xformat("~A",fo._2),"pf",
                                          prettyprint.xformat("~A",fo._1.typ)))
    val pprd_strs = top_pprds.map (po => (prettyprint.xpp(opxovconstrs.mkppop(po._1)),prettyprint.xformat("~A",po._2),"pp",
                                          prettyprint.xformat("~{~A~^ × ~}",po._1.sortlist.map({case s => s.typestring}))))
    listfct.sort_sigstringquads(primitive.mk_append(List(sort_strs,const_strs,fct_strs,prd_strs,var_strs,
                                                         proc_strs, pfct_strs,pprd_strs)))
  }

  /**
   * Returns a label, a column header and one padded line per quadruple, using the same widths for
   * the header and the lines.
   */
  def view_signature_get_lblandhdrandsigstrs(spec_name : String)
  : (String, String, List[String]) = {
    val sorted_quads = get_sorted_sigquads(spec_name)
    // The longest name and the longest spec name set the column widths for ~VA padding. With the
    // names x and succ, max1 is 4, so x is padded to four characters.
    val max1 = primitive.maxlist(sorted_quads map (x => x._1.length))
    val max2 = primitive.maxlist(sorted_quads map (x => x._2.length))
    val strs = sorted_quads.map (x => prettyprint.lformat("  ~VA  ~VA: ~A,~A",max1,x._1,max2,x._2,x._3,x._4))
    val lbl = prettyprint.lformat("Signature for ~A", spec_name)
    // The header uses the same max1 and max2 widths, so "Name" and "Spec" line up with the entries
    // below them.
    val header = prettyprint.lformat("~%  ~VA  ~VA: Entry~%--------------------------------~%",max1,
                                     "Name",max2,"Spec")
    (lbl,header,strs)
  }

  /**
   * Prints the signature of the unit's spec through print_long_info. The method then ends in fail
   * rather than returning a value.
   */
  def view_current_signature_dvg(unit_name : Unitname) = {
    val lblandheaderandsigstrs = view_signature_get_lblandhdrandsigstrs(unit_name.theuname)
    val lbl = lblandheaderandsigstrs._1
    val header = lblandheaderandsigstrs._2
    val strs = lblandheaderandsigstrs._3
    iofunctions.print_long_info(lbl,header,strs)
    fail
  }

  /**
   * Collects the top symbols of every installed spec. create_dvg_sig_one_spec turns them into
   * four-field tuples, which are grouped by their first field into (key, list of triples).
   */
  def get_dvg_signature = {
    val used_specs = devinstalledspecs
    val sub_sigs = used_specs.map(x => (x,get_spec_dvg(x).top_spec_symbols))
    val strs = primitive.mapcan(statistic.create_dvg_sig_one_spec _, sub_sigs)
    // add_to_entry adds the remaining three fields of each tuple under its first field, so tuples
    // that share a key end up in one group.
    val grustrs = strs.foldLeft(Nil : List[(String,List[(String,String,String)])])({case (res,newvar) =>
      listfct.add_to_entry(newvar._1, (newvar._2,newvar._3,newvar._4), res)})
    grustrs
  }

  /**
   * Writes the whole-graph signature to file as one quoted Lisp list bound to
   * signature-definitions, then returns true.
   */
  def savesig_dvg(file : String) = {
    val h = prettyprint.lformat("(provide 'signature-definitions)~%(defvar signature-definitions nil)~%~\n"+
                                "                        (setq signature-definitions '(~%")
    // The header is written with overwrite_til_ok and the entries afterwards with write_til_ok.
    // The first write replaces any old content and the second adds to it, so this order must be
    // kept.
    kiv.gui.file.overwrite_til_ok(h,file)
    val entries = get_dvg_signature
    val strs = entries.map(x =>
      prettyprint.lformat("(~S (~{~A~}))",x._1,
                          x._2.map(y => prettyprint.lformat("(~S ~S ~S)",y._1,y._2,y._3))))
    // The trailing "))" closes the list and the setq opened in the header.
    val str = prettyprint.lformat("~{~A~%~}))~%", strs)
    kiv.gui.file.write_til_ok(str,file)
    true
  }


  /**
   * Traces sym back through actualized or renamed specs to the spec and symbol it comes from.
   * siginfo maps symbols to their declaring spec names.
   */
  def get_original_opandspec(sym : Expr, spec_name : String, siginfo : List[(Expr,String)]) : (Expr, String, Spec) = {
    val dev_spec = devget_spec(spec_name)
    val the_spec = dev_spec.specspec.get
    // A spec that is neither actualized nor renamed is taken as the origin, so the input comes
    // back unchanged.
    if (!(the_spec.actualizedspecp || the_spec.renamedspecp)) return ((sym,spec_name,the_spec))
    // As the inline comments show, orl evaluates its second block when the first one fails. Here
    // that means when no renaming entry is found.
    orl{
      // find original symbol and spec (actualized/renamed spec only)
      val rens = the_spec.morphism.symrenlist
      // The search matches sym against the renamed side of each variable or operation renaming,
      // and the next line takes that entry's original side.
      val orig_entry = primitive.find((sr: Symren) => if (sr.varrenp) sr.renvar == sym else if (sr.oprenp) sr.renop == sym else false,rens)
      val new_sym = if (orig_entry.varrenp) orig_entry.vari else orig_entry.op
      orl{
        // symbol also declared in original spec
        val new_spec = listfct.assocsnd(new_sym,siginfo)
        get_original_opandspec(new_sym,new_spec,siginfo)
      }{ orl{
        // symbol not declared in original spec
        val new_siginfo = get_ops_and_specname(dev_spec.specusing.head)
        val new_spec = listfct.assocsnd(new_sym,new_siginfo)
        get_original_opandspec(new_sym,new_spec,new_siginfo)
      }{
        // orig spec reached
        (new_sym,spec_name,the_spec)
      }}
    }{
      // no renaming entry found
      (sym,spec_name,the_spec)
    }
  }

  /**
   * Drops modules whose status is unitcreatedp. It splits the rest into library and non-library
   * modules by modlibp, dropping those that fail the mapremove test, sorts each group by name and
   * sums the three counts of mod_statistic.
   */
  def mod_info_dvg = {
    val go_mods = devmodlist.filterNot(x => x.modstatus.unitcreatedp)
    val lib_mods = listfct.sortalist((x:(String,Int,Int,Int),y:(String,Int,Int,Int)) => x._1 < y._1,
    primitive.mapremove((x: Devunit) => if (x.modlibp) x.mod_statistic else fail,go_mods))
    val nonlib_mods =  listfct.sortalist((x:(String,Int,Int,Int),y:(String,Int,Int,Int)) => x._1 < y._1,
      primitive.mapremove((x: Devunit) => if (x.modlibp) fail else x.mod_statistic,go_mods))
    val lib_locs = lib_mods.foldLeft(0)({case (x,y) => x + y._2})
    val lib_scis = lib_mods.foldLeft(0)({case (x,y) => x + y._3})
    val lib_procs = lib_mods.foldLeft(0)({case (x,y) => x + y._4})
    val nonlib_locs = nonlib_mods.foldLeft(0)({case (x,y) => x + y._2})
    val nonlib_scis = nonlib_mods.foldLeft(0)({case (x,y) => x + y._3})
    val nonlib_procs = nonlib_mods.foldLeft(0)({case (x,y) => x + y._4})
    (List(("all mods",lib_locs+nonlib_locs,lib_scis+nonlib_scis,lib_procs+nonlib_procs),
      ("nonlib mods",nonlib_locs,nonlib_scis,nonlib_procs),
      ("lib mods",lib_locs,lib_scis,lib_procs)),nonlib_mods:::lib_mods)
  }

  /**
   * Works like mod_info_dvg on specs, but also divides each group by the second field of
   * spec_statistic. Specs where it is true count as data specs.
   */
  def spec_info_dvg : (List[(String,Boolean,Boolean,Int,Int,Int,Int)],List[(String,Boolean,Boolean,Int,Int,Int,Int)]) =  {
    val go_specs = devspeclist.filterNot(x => x.specstatus.unitcreatedp)
    val lib_specs = listfct.sortalist((x:(String,Boolean,Boolean,Int,Int,Int,Int),y:(String,Boolean,Boolean,Int,Int,Int,Int)) => x._1 < y._1,
    primitive.mapremove((x: Devunit) => if (x.speclibp)  x.spec_statistic else fail,go_specs))
    val nonlib_specs =  listfct.sortalist((x:(String,Boolean,Boolean,Int,Int,Int,Int),y:(String,Boolean,Boolean,Int,Int,Int,Int)) => x._1 < y._1,
      primitive.mapremove((x: Devunit) => if (x.speclibp) fail else x.spec_statistic,go_specs))
    val lib_ds = listfct.detdivide[(String,Boolean,Boolean,Int,Int,Int,Int)]({case x => x._2},lib_specs)
    val lib_dataspecs = lib_ds._1; val lib_nondataspecs = lib_ds._2
    val nonlib_ds = listfct.detdivide[(String,Boolean,Boolean,Int,Int,Int,Int)]({case x => x._2},nonlib_specs)
    val nonlib_dataspecs = nonlib_ds._1; val nonlib_nondataspecs = nonlib_ds._2
    // The index order is 0 lib data, 1 lib nondata, 2 nonlib data, 3 nonlib nondata. So "all data
    // specs" below is index 0 plus index 2, for example locs(0)+locs(2).
    val specs = List(lib_dataspecs,lib_nondataspecs,nonlib_dataspecs,nonlib_nondataspecs)
    val locs = specs.map(a_li => a_li.foldLeft(0)({case (x,y) => x + y._4}))
    val axs = specs.map(a_li => a_li.foldLeft(0)({case (x,y) => x + y._5}))
    val ops = specs.map(a_li => a_li.foldLeft(0)({case (x,y) => x + y._6}))
    val sos = specs.map(a_li => a_li.foldLeft(0)({case (x,y) => x + y._7}))
    (List(("all specs",false,false,locs(0)+locs(1)+locs(2)+locs(3),axs(0)+axs(1)+axs(2)+axs(3),
      ops(0)+ops(1)+ops(2)+ops(3),sos(0)+sos(1)+sos(2)+sos(3)),
     ("all lib specs",false,false,locs(0)+locs(1),axs(0)+axs(1),ops(0)+ops(1),sos(0)+sos(1)),
     ("all nonlib specs",false,false,locs(2)+locs(3),axs(2)+axs(3),ops(2)+ops(3),sos(2)+sos(3)),
     ("all data specs",false,false,locs(0)+locs(2),axs(0)+axs(2),ops(0)+ops(2),sos(0)+sos(2)),
     ("all nondata specs",false,false,locs(1)+locs(3),axs(1)+axs(3),ops(1)+ops(3),sos(1)+sos(3)),
     ("all data lib specs",false,false,locs(0),axs(0),ops(0),sos(0)),
     ("all nondata lib specs",false,false,locs(1),axs(1),ops(1),sos(1)),
     ("all data nonlib specs",false,false,locs(2),axs(2),ops(2),sos(2)),
     ("all nondata nonlib specs",false,false,locs(3),axs(3),ops(3),sos(3))),nonlib_specs:::lib_specs)
  }

  /**
   * divide_specs_dvg splits the specs into requested and remaining groups. The second parts of the
   * pairs in each group are summarised by mk_specsinfo.
   */
  def spec_info_dvg_divided(req_spec_name : List[String], exclude_specs : List[String]) : (List[(String,Int)],List[(String,Int)]) = {
    val ds =  divide_specs_dvg(req_spec_name,exclude_specs)
    val req_specs = primitive.snds(ds._1)
    val rest_specs = primitive.snds(ds._2)
    (specsfct.mk_specsinfo(req_specs),specsfct.mk_specsinfo(rest_specs))
  }

  /**
   * Combines the spec and module results into one 4-tuple: spec totals, spec rows, module totals,
   * module rows.
   */
  def project_statistic_intern_dvg : (List[(String, Boolean, Boolean, Int, Int, Int, Int)],
    List[(String, Boolean, Boolean, Int, Int, Int, Int)],
  List[(String, Int, Int, Int)],
  List[(String, Int, Int, Int)]) = 
  {val spec_res = spec_info_dvg
  val mod_res = mod_info_dvg
  (spec_res._1,spec_res._2,mod_res._1,mod_res._2)}

    
  /**
   * Writes each graph node's text with the texts of its edge targets to graph.ppl, replacing the
   * old file. Each target is found by matching a node label to the edge head, and the method ends
   * in fail.
   */
  def print_devgraph_readable_dvg  = {
    val gra = dvg_To_davincigraph
    val ps = gra map (dn => (dn.text, dn.edges map (de => primitive.find((x: kiv.graph.Davincinode) => x.label == de.davinciegehead,gra).text)))
    val str = iofunctions.print_pairlist_readable(ps)
    file.overwrite_til_ok(prettyprint.lformat("(def (gra~%~A~%))",str),"graph.ppl")
    fail
  }
}
