/*
 * Renders development-graph units as display text: pp_spec_dvg does this for a specification and
 * show_mod_fun for a module, and each looks the unit up by name through devget_spec or devget_mod
 * on the self type. A unit whose status is created yields only a one-line header plus the names of
 * its used specifications. In every other case the method first calls prettyprint.alias and then
 * alias_loop, which pairs the used specifications with names. Only after that does the final
 * xformat print the unit itself, so these three steps must stay in this order.
 */
package kiv.command

import kiv.gui.iofunctions
import kiv.printer.prettyprint
import kiv.printer.prettyprint.{lformat,alias_loop, xformat}
import kiv.project.Devgraphordummy
import kiv.util.primitive

trait ShowseqDevgraphordummy{ self: Devgraphordummy =>

    def pp_spec_dvg(spec_no : String) : String = {
      val spe = self.devget_spec(spec_no)
      val spe_name = spe.specname
      val spe_stat = spe.specstatus
      val uses = spe.specusing
      // Each entry of specusing is mapped through devget_spec to its specname, so us_names keeps
      // the same order as the graph's using list.
      val us_names = for (x <- uses; y = self.devget_spec(x).specname) yield y
      if (spe_stat.unitcreatedp)
	     xformat("Specification ~A      Status: created~%Used specifications: ~A",spe_name,us_names)
      else
	// For an invalid spec the used specs come from the stored spec's own sub_specs and not from
	// the graph's using list; the existing comment relies on specspec being present here.
	if(spe.devspec_invalidp){
	       // use the spec from the spec slot. Assumes with devspec_invalidp that it is there.
               val the_spe = spe.specspec.get
	       val us_specs = the_spe.sub_specs
	       val par_sos = the_spe.specparamsorts
	       // par_str is empty when there are no parameter sorts; otherwise it is a
	       // "Parametersorts: " line followed by a blank line.
	       val par_str = if(par_sos.isEmpty) ""
			     else lformat("~A~2%",iofunctions.format_stringlist_plus(
				    "Parametersorts: ",for (x<-par_sos ; y=xformat("~A",x)) yield y))
	       // Names are paired one to one with sub_specs only when both counts match; otherwise
	       // every sub-spec gets the placeholder, e.g. three sub_specs against two graph names
	       // give three "some-spec" entries.
	       val us_names1 = if(us_specs.length == us_names.length) us_names
	                      else primitive.make_list(us_specs.length,"some-spec")
	       prettyprint.alias
	       alias_loop(us_specs,us_names1)
	       xformat("Specification ~A~2%~A~A~%",spe_name,par_str,the_spe)}
	else
            { val the_spe = spe.specspec.get
	      // For a valid spec the used specs are fetched from the graph in specusing order, so they
	      // line up with us_names entry by entry.
	      val us_specs = for (spec <- uses) yield self.devget_spec(spec).specspec.get
	      val par_sos = the_spe.specparamsorts
	      val par_str = if(par_sos.isEmpty) ""
			    else lformat("~A~2%",iofunctions.format_stringlist_plus("Parametersorts: ",
				   for (x<-par_sos; y=xformat("~A",x)) yield y))
	      prettyprint.alias
	      alias_loop(us_specs,us_names)
	         xformat("Specification ~A~2%~A~%~A~%",spe_name,par_str,the_spe)}}

 def show_mod_fun(mod_no : String) : String =  {
      val mo = self.devget_mod(mod_no)
      val mo_name = mo.modname
      val mo_stat = mo.modstatus
      // uses always holds two names: the import spec name first, then the export spec name.
      val uses = for(x<-List(self.impspecname(mo_name),self.expspecname(mo_name))) yield x
      val us_names = for (x <- uses; y = self.devget_spec(x).specname) yield y
      if(mo_stat.unitcreatedp)
         xformat("Module ~A      Status: created~%Used specifications: ~A",mo_name,us_names)
      else if(mo_stat.unitinvalidp)
	{ val the_mo = mo.modmodule.get
	  // Here the two specs come from the stored module, export first and import second; the graph
	  // names are used only when there are exactly two of them, otherwise both become "some-spec".
	  val us_specs = List(the_mo.exportspec,the_mo.importspec)
	  val us_names1 = if(2 == us_names.length) us_names
	                 else List("some-spec","some-spec")
	  prettyprint.alias
	  alias_loop(us_specs,us_names1)
	  xformat("Module ~A~2%~A",mo_name,the_mo)}
	else {
	  val the_mo = mo.modmodule.get
	  // For a valid module the two specs are looked up in the same order as uses, import then
	  // export, matching us_names.
	  val us_specs = for (spec <- uses) yield self.devget_spec(spec).specspec.get
	  prettyprint.alias
	  alias_loop(us_specs,us_names)
	  xformat("Module ~A~2%~A",mo_name,the_mo)}

}
}
