/*
 * Helpers for importing library specifications into a project and for describing how a library
 * specification differs. add_as_libspec adds selected units from another project's graph, adding
 * the units they use first. Each added unit is created, marked as a library unit and installed,
 * and the projects it came from are collected. The two adjust methods record those projects in
 * this project's uses list and record this project in the used-by lists of those projects.
 * analyse_spec_difference builds readable messages when a current specification no longer matches
 * the library's.
 */
package kiv.project

import kiv.signature._
import kiv.basic._
import kiv.prog._
import kiv.proof._
import kiv.spec._
import kiv.fileio._
import kiv.heuristic._
import kiv.tl._
import kiv.module._
import kiv.java._
import kiv.communication._
import kiv.parser._
import kiv.expr._
import kiv.rule._
import kiv.util._
import kiv.tlrule._
import kiv.kodkod._

import kiv.kivstate.Devinfo
import kiv.gui
import kiv.printer.lformat

object library {

  def adjust_projectuses(used_pros:List[String],project_info:Projectinfo) =
    // detunion adds the used projects to the existing uses list.
    project_info setProjectuses (primitive detunion(used_pros, project_info.projectuses))

  def adjust_projectusedby(used_pros:List[String],pro_name:String, pros_dirs: List[List[String]]) =
    listfct.mapunit ((x:String) => basicfuns.orl[Unit](
      {val dir = primitive.find((pdt:List[String]) => x.equals(pdt.head),pros_dirs)(1)
      val pinfo = loadfct.load_projectinfo_til_ok(new Directory(dir))
      val npinfo = pinfo.setProjectusedby(primitive.adjoin(pro_name, pinfo.projectusedby))
      npinfo.convert_projectinfo_to_extern.save_projectinfo_dir_til_ok(new Directory(dir))},
      {}),used_pros)

  /* Adds the specifications in to_add (and the specifications they use) as
     library specifications to indvg. Returns the new graph, the used projects
     and the collected error messages. */

  def add_as_libspec(to_add:List[String], indvg:Devgraphordummy, devinfo: Devinfo,
                     ex_specs:List[String], add_linkp: Boolean, ldir: String,
                   xpinfo:Projectinfo, 
                   xdvg:Devgraphordummy, used_pros: List[String],new_loadp:Boolean,xdevinfo:Devinfo,
                     error_messages:List[String]) : (Devgraphordummy, List[String], List[String]) =
             // Works through to_add as a worklist. Names already in ex_specs are skipped, so
             // duplicates and already present units are added once.
             if(to_add isEmpty) (indvg, used_pros, error_messages)
             else if(ex_specs contains to_add.head)
             add_as_libspec(to_add tail, indvg,devinfo, ex_specs,add_linkp,ldir,
             xpinfo,xdvg,used_pros,new_loadp,xdevinfo,error_messages)
             else {
               val add_spec = to_add head
               val xdev_spec = xdvg.devget_spec(add_spec)
               val usings = xdev_spec.specusing
               val new_use = primitive detdifference (usings,ex_specs)
               // A unit is added only after all its used specs exist. Example: to_add A, where A
               // uses B, becomes the list B, A, so B is added first and A follows.
               if(new_use isEmpty)
               {val dir = xdevinfo.unitdir(new Specname(add_spec))
               val hide_libsp = xdevinfo.hide_libraryp
               val dvg =
                 indvg devspec_create (add_spec,usings,dir truename,hide_libsp)
               val libp = xdev_spec speclibp
               // A unit that is itself a library unit keeps its original library name; otherwise
               // the exporting project's name is used.
               val pro_nam = if(libp) xdev_spec speclibname else xpinfo.projectinfoname
               val dvg1 = dvg devspec_mkspeclib (add_spec, pro_nam)
               // A failed install keeps the created but uninstalled unit in the graph. The error
               // text is collected instead of aborting the rest.
               val x = try {(dvg1 devspec_install (add_spec,xdev_spec.specspec.get,false,hide_libsp),Nil)}
               catch {case e => (dvg1,basicfuns.throwable2KIVerror(e).errorstringlist)}
               val new_dvg = x._1
               val new_errs = x._2:::error_messages
               val new_pros = primitive adjoin (pro_nam,used_pros)
               val link_dir = if(new_loadp) ""
               else if(libp) basicfuns.orl(
                 { gui.file.adjust_linkdirectory(file.pwd, lformat("~A/",(primitive find ((x:List[String]) => 
                 (pro_nam equals ((x head))),devinfo.devinfoprojects))(1))) }
               ,ldir)
               else ldir
               if(!(new_loadp) && add_linkp) file.make_link(lformat("~A~A~A",link_dir,globalfiledirnames.default_specs_directory,add_spec),
                                                            dir truename)
               
               add_as_libspec(to_add tail, new_dvg, devinfo, add_spec::ex_specs,add_linkp,ldir,
                                  xpinfo,xdvg,new_pros,new_loadp,xdevinfo,new_errs)
               }
               else add_as_libspec(new_use:::to_add, indvg, devinfo, ex_specs, add_linkp,ldir,
                                   xpinfo,xdvg,used_pros,new_loadp,xdevinfo,error_messages)}

  /**
   * cur_spec is the current project's version and x_spec the library's. A changed spec type gives
   * a single message; otherwise two messages are given, one for axioms and one for the signature.
   */
  def analyse_spec_difference(cur_spec:Spec,x_spec:Spec) : List[String] = {
 		 val cty = cur_spec spectype
 		 val xty = x_spec.spectype
 		 if(!(cty equals xty))
        List(lformat("the specification type has changed from ~A to ~A.",cty,xty))
 		 	else
 		 	{val cax = cur_spec top_axioms
 		 	 val xax = x_spec top_axioms
 		 	 val m1 =
 		 	 if(cax equals xax) "the axioms are unchanged."
         else if (primitive.subsetp(cax,xax)) 
           "new axioms have been added."
           else if (primitive.subsetp(xax,cax))
			 	 	 	lformat("the following axioms have been deleted:~%~A",primitive.detdifference(cax,xax))
 			      else if (cax.length==xax.length)
 			      	lformat("the following axioms have been modified:~%~A",primitive.detdifference(cax,xax))        
 			      	else "the axioms have changed substantially"
 			 val csig : Currentsig = cur_spec top_currentsignature
 			 val xsig : Currentsig = x_spec top_currentsignature
 			 val m2 =
 			 	if(csig equals xsig) "the signature is unchanged."
 			 	else if(csig currentsig_less xsig)
 			 	"new signature symbols have been added."
 			 	else "the signature has been modified."
 			 List(m1,m2)
 			}
  		}
}
