/*
 * Adds queries over a development graph's spec units (devspeclist) and module units (devmodlist)
 * to Devgraphordummy, and saves the graph to disk. Most queries read each spec's specusing list;
 * some also follow modules, where a module exporting a spec and importing another adds an edge
 * between the two. The transitive walks expand each spec once by keeping a list of names already
 * done. Saving writes the graph object, a library table and a status file, then stores the file's
 * write date in devdate. devgraph_unmodifiedp later compares the file on disk against that date.
 */
package kiv.project

import kiv.basic.Fileerror
import kiv.fileio.Directory
import kiv.fileio.ScalaType.Ty
import kiv.fileio.file.{file_write_date, save_obj}
import kiv.fileio.globalfiledirnames.{devgraph_file_name, devgraph_status_file_name, library_info_file_name}
import kiv.gui.{davinci_fct, iofunctions}
import kiv.gui.file.overwrite_til_ok
import kiv.printer.prettyprint.lformat
import kiv.spec.Spec
import kiv.util.{graphfct, listfct, primitive}
import kiv.util.basicfuns.{fail, print_confirm, print_info_anyfail}
import kiv.util.listfct.{dependinglist, dependinglist_on}
import kiv.util.primitive.detunion
import kiv.util.string.concdir
import kiv.util.topsortfct.topsort

trait DevgraphFctDevgraphordummy
{
  self: Devgraphordummy =>

  /**
   * Builds a table with one row per library spec, then one per library module: the name, a kind
   * label and the library name. Units not marked as library units are dropped.
   */
  def create_library_info : String =
  { // units for which the function fails are left out by mapremove
    val lib_specs = primitive.mapremove((dev_spec : Devunit) =>
                                          if (dev_spec.speclibp) List(dev_spec.specname,"     spec     ",dev_spec.speclibname)
                                          else fail(),devspeclist)
    val lib_mods = primitive.mapremove((dev_mod : Devunit) =>
                                         if (dev_mod.modlibp) List(dev_mod.modname,"     module   ",dev_mod.modlibname)
                                         else fail(),devmodlist)
    iofunctions.format_table(lib_specs:::lib_mods)
  }

  /**
   * Writes the graph, library info and status files into dir. On a Fileerror it asks the user,
   * then either fails or retries by calling itself again. The result has devmodified false and
   * devdate set to the new file date.
   */
  def save_devgraph_dir_til_ok(dir : Directory) : Devgraphordummy =
  { val file = concdir(dir.truename, devgraph_file_name)
    val statfile = concdir(dir.truename, devgraph_status_file_name)
    val libfile = concdir(dir.truename, library_info_file_name)
    try
    { val dvg = setDevmodified(false)
      save_obj(dvg,Ty("Devgraphordummy"),file)
      overwrite_til_ok(dvg.create_library_info,libfile)
      davinci_fct.jgraph_save_status(dvg.projectname,statfile)
      // Storing the write date lets devgraph_unmodifiedp detect a later change to the file.
      dvg.setDevdate(file_write_date(file))
    }
    catch
    { case e : Fileerror => {
      if (! print_confirm(lformat("I can't save the development graph in file ~A~2%~A~2%Try to save " +
        "it again?",file,e))) fail
      else save_devgraph_dir_til_ok(dir)
    }}
  }

  def save_devgraph_til_ok = save_devgraph_dir_til_ok(new Directory(""))

  def devgraph_unmodifiedp : Boolean =
  { val longtime = try file_write_date(devgraph_file_name) catch {case _ : Throwable => 0}
    longtime == devdate
  }

  def specs_To_graph : List[(String,List[String])] = devspeclist.map(x => (x.specname,x.specusing))

  def devfind_allspecs_sorted : List[String] = dependinglist(devspeclist.map(dev_spec => (dev_spec.specname,dev_spec.specusing))).reverse

  /**
   * Module M importing A becomes ("M-module", List("A")). Each spec points at the specs it uses
   * and at its modules' nodes from devspec_mods.
   */
  def dvg_To_graph : List[(String,List[String])] =
    (devmodlist.map(x => (lformat("~A-module",x.modname),List(x.modimport)))) :::
         devspeclist.map(x => (x.specname,x.specusing ::: devspec_mods(x.specname).map(y => lformat("~A-module",y))))

  /**
   * An exporting spec also appears as a key from specs_To_graph, so clean_graph merges the two
   * entries. With B using A and M exporting B, (B,[A]) and (B,[M-module]) become one entry for B.
   */
  def dvg_To_grapho : List[(String,List[String])] =
    devgraphfct.clean_graph(specs_To_graph :::
        devmodlist.map(x => (lformat("~A-module",x.modname),List(x.modimport)))
          ::: devmodlist.map(x => (x.modexport,List(lformat("~A-module",x.modname)))))

  /**
   * Gives the specs used directly plus the imports of every module that exports this spec. Module
   * imports are left out once the spec's status is unitcreatedp.
   */
  def specusingand(dev_spec : Devunit): List[String] =
  { val spec_name = dev_spec.specname
    val sus = dev_spec.specusing
    val mo_specs = if (dev_spec.specstatus.unitcreatedp) Nil else
      primitive.mapremove((dev_mod : Devunit) =>
          if (dev_mod.modexport == spec_name) dev_mod.modimport else fail(),devmodlist)
    detunion(sus,mo_specs)
  }

  def specusingnamesand(spec_name : String): List[String] = specusingand(devget_spec(spec_name))

  /**
   * Like specusingand but by name, and it adds module imports whatever the spec's status.
   */
  def specusingandand(spec_name : String): List[String] =
  { val dev_spec = devget_spec(spec_name)
    val sus = dev_spec.specusing
    val mo_specs = primitive.mapremove((dev_mod : Devunit) =>
       if (dev_mod.modexport == spec_name) dev_mod.modimport else fail(),devmodlist)
    detunion(sus,mo_specs) }

  def specusingnames(spec_name : String): List[String] = devget_spec(spec_name).specusing

  /**
   * Walks depth-first from dvnums and collects a (spec, used spec) pair for each spec reached.
   * already_done keeps each spec from being expanded twice, even in a cycle. If A uses B and B
   * uses C, the result is (A,B) and (B,C).
   */
  def devallusingpairs2(dvnums : List[String], already_done : List[String]) : List[(String,String)] =
    if(dvnums.isEmpty) Nil
    else if (already_done.contains(dvnums.head))
      devallusingpairs2(dvnums.tail,already_done)
    else { val dvnum = dvnums.head
            val us = devget_spec(dvnum).specusing
            val us_pairs = us.map(x=>(dvnum,x))
            // Used specs join the pending list so they are expanded as well.
            detunion(us_pairs,devallusingpairs2(detunion(us,dvnums.tail),dvnum::already_done)) }
  /**
   * The same walk, collecting names only. A starting name appears only if some visited spec uses
   * it.
   */
  def devallusing2(dvnums : List[String], already_done : List[String]) : List[String] =
    if(dvnums.isEmpty) Nil
    else if (already_done.contains(dvnums.head))
      devallusing2(dvnums.tail,already_done)
    else { val dvnum = dvnums.head
            val us = devget_spec(dvnum).specusing
            detunion(us,devallusing2(detunion(us,dvnums.tail),dvnum::already_done)) }
  def devallusing(dvnum : String) : List[String] =  devallusing2(List(dvnum),Nil)
  def devallusings(dvnums : List[String]) : List[String] = devallusing2(dvnums,Nil)
  def devallusingnames(spec_names : List[String]) : List[String] =
    devallusing2(spec_names,Nil)


  /**
   * The same closure, following specusingand, so the imports of exporting modules count too.
   */
  def devallusing2and(dvnums : List[String], already_done : List[String]) : List[String] =
    if(dvnums.isEmpty) Nil
    else if (already_done.contains(dvnums.head))
      devallusing2and(dvnums.tail,already_done)
    else { val dvnum = dvnums.head
            val us = specusingand(devget_spec(dvnum))
            detunion(us,devallusing2and(detunion(us,dvnums.tail),dvnum::already_done)) }
  def devallusingand(dvnum : String) : List[String] =  devallusing2and(List(dvnum),Nil)

  /**
   * The same closure, following specusingandand, which ignores the status.
   */
  def devallusing2andand(dvnums : List[String], already_done : List[String]) : List[String] =
    if(dvnums.isEmpty) Nil
    else if (already_done.contains(dvnums.head))
      devallusing2andand(dvnums.tail,already_done)
    else { val dvnum = dvnums.head
           val us = specusingandand(dvnum)
           detunion(us,devallusing2andand(detunion(us,dvnums.tail),dvnum::already_done)) }
  def devallusingandand(dvnum : String) : List[String] =  devallusing2andand(List(dvnum),Nil)


  /**
   * Moves the head into reslist and adds the specs it uses to the pending list. This yields the
   * requested specs plus the specs they use transitively.
   */
  def divide_specs_dvg_h(poslist: List[String], reslist: List[String]) : List[String] =
    if (poslist.isEmpty) reslist
    else divide_specs_dvg_h(detunion(devget_spec(poslist.head).specusing, poslist.tail), detunion(List(poslist.head), reslist))

  /**
   * Splits the specs into those needed by req_specs and the rest of devspecnames, drops
   * exclude_specs from both, and pairs each name with its Spec. Every spec in either list must
   * have a specspec, because .get is applied to it.
   */
  def divide_specs_dvg(req_specs : List[String], exclude_specs : List[String]) : (List[(String,Spec)],List[(String,Spec)]) =
  { val all_reqps = divide_specs_dvg_h(req_specs,Nil)
    val rem_poss = primitive.detdifference(devspecnames,all_reqps)
    val req_1 = primitive.detdifference(all_reqps,exclude_specs)
    val rem_1 = primitive.detdifference(rem_poss,exclude_specs)
    (req_1.map(x => { val ds = devget_spec(x)
                      (ds.specname,ds.specspec.get) }),
      rem_1.map(x => { val ds = devget_spec(x)
                       (ds.specname,ds.specspec.get) })) }

  def devallusersof(spec_name : String): List[String] =
    listfct.transusersof(List(spec_name),specs_To_graph)
  /**
   * Gives only direct users: the specs whose specusing contains spec_name.
   */
  def devusersof(spec_name : String): List[String] =
    primitive.mapremove((dev_spec : Devunit) =>
              if (dev_spec.specusing.contains(spec_name)) dev_spec.specname else fail(),devspeclist)
  def devdependinglist(spec_name : String): List[String] =
    dependinglist_on(List(spec_name),specs_To_graph).reverse
  def devdependinglistsome(spec_names : List[String]): List[String] =
    dependinglist_on(spec_names,specs_To_graph).reverse

  /**
   * Topologically sorts the using pairs reachable from nums. Names that topsort does not return
   * are appended in input order. For example, nums [A] with A using nothing gives no pairs and the
   * result [A].
   */
  def devsortspecs(nums : List[String]) : List[String] =
  { val spes = topsort(devallusingpairs2(nums,Nil))._1
    val miss = primitive.detdifference(nums,spes)
    spes:::miss
  }

  def sort_specnames_hier : List[String] =
  { val dev_specs = devspeclist
    val speclen = dev_specs.length
    // mapcar2 pairs devspecnames with devspeclist by position, so both must list the specs in the
    // same order.
    val ns = graphfct.graph_hier_up(primitive.mapcar2( (n:String,dev_spec:Devunit)  =>
      (n, dev_spec.specusing),devspecnames,dev_specs)).map((names : List[String]) => listfct.sort_strings(
      primitive.mapremove(
        (y : String) => {
          val dev_spec = devget_spec(y)
          // Specs whose status is unitcreatedp are left out of every level.
          if (dev_spec.specstatus.unitcreatedp) fail
          else dev_spec.specname
        }
        ,names)))
    // Joins the levels into one list, each level's names sorted by sort_strings.
    primitive.mk_append(ns)
  }

  def all_proved_project_dvg =
  {  if (dummydevgraphp) fail
    // Folds devspec_provedp over all specs, then devmod_provedp over all modules. The result is
    // true only when every unit is proved.
    var test = listfct.mapwork((x : Devunit, z : Boolean) => (x.devspec_provedp && z),devspeclist,true)
    test = listfct.mapwork((x : Devunit, z : Boolean) => (x.devmod_provedp && z),devmodlist,test)
    if (test) print_info_anyfail("It is all done, man.","It is all done.")
    else       print_info_anyfail("Some units are not in the proved state, but don't give up!","")
  }
}
