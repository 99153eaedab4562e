/*
 * Renders a development-graph specification or module, looked up by its number, as display text.
 * Each renderer branches on status: a created unit gets only its name and the names of the specs
 * it uses, while other units print their full body. Before that body is formatted,
 * prettyprint.alias is called and then alias_loop gets a list of specs and a list of names, which
 * are built so that they line up entry by entry. For a valid specification, formatting runs with
 * the spec's own signature set as the current one.
 */
package kiv.command

import kiv.spec._
import kiv.project._
import kiv.printer.prettyprint
import kiv.signature.globalsig
import kiv.util.basicfuns._
import kiv.util.primitive.{fsts, snds, make_list}
import kiv.gui.iofunctions

trait ShowseqDevgraph {
self: Devgraph =>
 def pp_spec_dvg (spec_no: String): String =  
      { val spe = devget_spec(spec_no)
        val spe_name = spe.specname
        val spe_stat = spe.specstatus
        val uses = spe.specusing
        val us_names = for(x<-uses) yield devget_spec(x).specname
        // A created unit prints just its name, an optional library note and its used-spec names,
        // without reading specspec.
        if(spe_stat.unitcreatedp) 
          prettyprint.xformat("Specification ~A~A      Status: created~%Used specifications: ~A",
                    spe_name,if(spe.libp) (" (from library "++ spe.libname ++")") else "",us_names)
        else if(spe.devspec_invalidp)
          {  val the_spe = spe.specspec.get
             val intern_used = if(the_spe.automatonspecp) the_spe.asInstanceOf[AutomatonSpec].intern_sub_specs else Nil
             val us_specs = the_spe.sub_specs 
             val par_sos = the_spe.specparamsorts
             // With no parameter sorts this stays empty, so its slot in the later format string
             // prints nothing.
             val par_str = if(par_sos.isEmpty) "" 
                           else prettyprint.lformat("~A~2%",iofunctions.format_stringlist_plus("Parametersorts: ",
                                               for(so<-par_sos) yield(prettyprint.xformat("~A",so)) ))
             // If the spec's own sub-spec count differs from the graph's used list, every name
             // becomes "some-spec"; e.g. three sub-specs against two names gives three
             // placeholders.
             val us_names1 = snds(intern_used) ::: 
                             (if(us_specs.length==us_names.length) us_names 
                              else make_list(us_specs.length,"some-spec"))
             prettyprint.alias
             prettyprint.alias_loop(fsts(intern_used) ::: us_specs,us_names1) 
             val str = prettyprint.xformat("Specification ~A~A~2%~A~A~%",
                    spe_name,if(spe.libp) (" (from library "++ spe.libname ++")") else "",par_str,the_spe)
              str} 
           else 
            { val the_spe = spe.specspec.get
              val intern_used = if(the_spe.automatonspecp) the_spe.asInstanceOf[AutomatonSpec].intern_sub_specs else Nil
              // Reduced data ASM specs also contribute the specs in their speclist, named first in
              // the alias lists.
              val extra_specs = if(the_spe.reduceddataasmspecp) the_spe.asInstanceOf[ReducedDataASMSpec].reduceddataasm.speclist
                               else Nil
              // orl is given "some-spec" as the fallback for the name found in the graph.
              val extra_names = for(x<-extra_specs) yield orl(find_spec_dvg(x).specname,"some-spec")
              val us_specs = for(x<-uses) yield devget_spec(x).specspec.get
              val par_sos = the_spe.specparamsorts
              val par_str = if(par_sos.isEmpty) "" 
                            else prettyprint.lformat("~A~2%",iofunctions.format_stringlist_plus("Parametersorts: ",
                                 for(so<-par_sos) yield(prettyprint.xformat("~A",so)) ))
              prettyprint.alias
              prettyprint.alias_loop(extra_specs ::: fsts(intern_used) ::: us_specs,
                                     extra_names ::: snds(intern_used) ::: us_names) 
              globalsig.withCurrentSig(the_spe.specsignature){prettyprint.xformat("Specification ~A~A~2%~A~%~A~%",    // fuer pretty print: oeffne sig von the_spe 
                    spe_name,if(spe.libp) (" (from library "++ spe.libname ++")") else "",par_str,the_spe)}
            } }
         
   def show_mod_fun (mod_no: String): String = 
       { val mo = devget_mod(mod_no)
         val mo_name = mo.modname
         val mo_stat = mo.modstatus
         // The import and export spec names are derived from the module name.
         val uses = List(impspecname(mo_name),expspecname(mo_name))
         val us_names = for(x<-uses) yield devget_spec(x).specname
         if(mo_stat.unitcreatedp) 
            prettyprint.xformat("Module ~A      Status: created~%Used specifications: ~A",mo_name,us_names)
          else if(mo_stat.unitinvalidp)
            {val the_mo = mo.modmodule.get
             val us_specs = List(the_mo.exportspec,the_mo.importspec)
             // Exactly two names are expected, one per spec; otherwise both become "some-spec".
             val us_names1 = if(2==us_names.length) us_names else List("some-spec","some-spec")
             prettyprint.alias
             prettyprint.alias_loop(us_specs,us_names1)
             prettyprint.xformat("Module ~A~2%~A",mo_name,the_mo)}
           else
             {val the_mo = mo.modmodule.get 
              val us_specs = for(x<-uses) yield devget_spec(x).specspec.get
              prettyprint.alias
              prettyprint.alias_loop(us_specs,us_names) 
              prettyprint.xformat("Module ~A~2%~A",mo_name,the_mo)} }

   }
