/*
 * Turns a development graph's specifications and modules into daVinci nodes and edges, picking
 * node shape, fill color and edge pattern from each unit's kind and status. The davincigraph
 * object fixes the shapes, patterns and colors, and builds node labels by adding a "-spec" or
 * "-module" suffix. Traits bound by self-types to Unitname, Spec, Devunit and Devgraphordummy read
 * those values. Devunit works out one unit's colors and outgoing edges and can recolor its node in
 * the viewer, while Devgraphordummy walks every spec and module to build the full node list,
 * optionally dropping library units.
 */
package kiv.graph  
import kiv.spec._
import kiv.project._     //for devunit, devgraphordummy
import kiv.printer._
import kiv.util._
import kiv.graph.davinci._
import kiv.gui.davinci_fct
 
object davincigraph{  

    //forms of nodes in davincigraph
    val module_form: Nodeform = Rhombusform
    val spec_form: Nodeform =   Boxform

    //edge patterns in davincigraph

    val module_edge_pattern: Edgepattern = Dotted
    val spec_using_pattern: Edgepattern = Solid
    val spec_param_pattern: Edgepattern = Dashed
    val spec_act_pattern: Edgepattern = Solid

    //Colors in davincigraph
    val module_color_inv: Color = Lightred
    val module_color_pr: Color = Green
    val module_color_lo: Color = Yellow
    val module_color_ok: Color = Lightblue
    val module_color_lib: Color = Orange
    val module_color_invalidlib: Color = Gray
    val spec_color_inv: Color = Lightred
    val spec_color_pr: Color = Green
    val spec_color_lo: Color = Yellow
    val spec_color_ok: Color = Lightblue
    val spec_color_lib: Color = Orange
    val spec_color_invalidlib: Color = Gray
    val enriched_spec_color: Color = Magenta
    val renact_spec_color: Color = Violet
    val spec_using_color: Color = Black
    val to_mod_color: Color = Red
    val white_color: Color = White
    val black_color: Color = Black

    /**
     * Labels serve as node ids and edge targets, so a spec and a module with the same name stay
     * distinct: "list" gives "list-spec" here and "list-module" below.
     */
    def davincispeclabel(spec_name:String):String = prettyprint.lformat("~A-spec", spec_name)
    
    def davincimodlabel(mod_name:String):String = prettyprint.lformat("~A-module", mod_name)

}



import davincigraph._
trait DavincigraphUnitname{
   self: Unitname =>
   /**
    * Only moduleunitp picks the module or spec constant; the uninstalled color is white for both
    * kinds.
    */
   def davinciprovedcolor = if (moduleunitp) module_color_pr else spec_color_pr
   def davincinormalcolor = if (moduleunitp) module_color_ok else spec_color_ok
   def davinciinvalidcolor = if (moduleunitp) module_color_inv else spec_color_inv
   def davincilibcolor = if (moduleunitp) module_color_lib else spec_color_lib
   def davinciuninstalledcolor = white_color
}

trait DavincigraphSpec{
  self: Spec =>
  //renamed/actualized/instantiated specs and enriched specs get their own colors
  def spec_color_colorful: Color =
    if (renamedspecp || actualizedspecp || instantiatedspecp) renact_spec_color
    else if (enrichedspecp || newasmspecp) enriched_spec_color
    else spec_using_color

  def spec_color: Color = spec_using_color
}

trait DavincigraphDevunit{
  self: Devunit => 
  /**
   * specspec.get is reached only when the unit is not in created state; a created unit's edges are
   * simply black.
   */
  def devspec_edge_color =
    if (specstatus.unitcreatedp) black_color
    else
	  specspec.get.spec_color

  def devspecstat_form = 
    //enriched specs whose comment mentions Java at position 2 are drawn as ellipses
    if (!specspec.isEmpty && specspec.get.enrichedspecp && 2 == morestringfuns.substring_position("Java", specspec.get.speccomment))
      Ellipseform
    else
      spec_form
  def devspecstat_color = 
     // Library specs get Orange if proved, locked or installed, else Gray. For other specs the
     // first matching test wins, so a spec that is both proved and locked shows Green, and one
     // with none of these states stays white.
     if (speclibp)
       if (specstatus.unitprovedp || specstatus.unitlockedp || specstatus.unitinstalledp) spec_color_lib
       else spec_color_invalidlib
     else
       if (specstatus.unitinvalidp) spec_color_inv 
       else if (specstatus.unitprovedp) spec_color_pr
       else if (specstatus.unitlockedp) spec_color_lo
       else if (specstatus.unitinstalledp) spec_color_ok
       else white_color


  /**
   * Same scheme as devspecstat_color, but driven by modlibp and modstatus.
   */
  def devmodstat_color = 
     if (modlibp) 
       if (modstatus.unitprovedp || modstatus.unitlockedp || modstatus.unitinstalledp) 
         module_color_lib
       else module_color_invalidlib
     else
       if (modstatus.unitinvalidp) module_color_inv 
       else if (modstatus.unitprovedp) module_color_pr
       else if (modstatus.unitlockedp) module_color_lo
       else if (modstatus.unitinstalledp) module_color_ok
       else white_color

  def davinci_update_spec(projectname:String)
  {
    // Library specs are skipped, so their node keeps its current color; the label must match the
    // one built in specs_To_davincigraph.
    if (!speclibp)
      kiv.gui.davinci_fct.davinci_change_node_color(projectname,davincispeclabel(specname),devspecstat_color)
  }

  def davinci_update_mod(projectname:String)
  {
   if (!modlibp)
     kiv.gui.davinci_fct.davinci_change_node_color(projectname,davincimodlabel(modname),devmodstat_color)
  }
	
  /**
   * Picks an edge pattern per used spec from the spec's kind; eco colors every edge. In created
   * state only the first entry can be dashed, and only if it repeats later: [A,B,A] gives A
   * dashed, B solid, A solid.
   */
  def	spec_edges_colorful[A](eco:Color,dvg:A) = {
    if (specstatus.unitcreatedp) {
      val us = specusing
      if(us.isEmpty) 
        Nil
      else {
        val e1 = us.head
        Davinciedge(davincispeclabel(e1), eco, if (us.tail.contains(e1)) spec_param_pattern else spec_using_pattern) :: us.tail.map(y =>
        Davinciedge(davincispeclabel(y), eco, spec_using_pattern))
      }
    }
    else {
      val the_spec = specspec.get
      if(the_spec.actualizedspecp) {
        val to_act = specusing.head
        // The head is the spec being actualized. With specusing [P,X,Y] and two actual specs, P is
        // dashed and X, Y solid; if actualspeclist is as long as specusing, the whole list, P
        // included, is drawn solid too.
        val act_sp= if(the_spec.actualspeclist.length < specusing.length) specusing.tail else specusing
        Davinciedge(davincispeclabel(to_act),eco,spec_param_pattern) :: act_sp.map(x =>Davinciedge(davincispeclabel(x),eco,spec_act_pattern))
      }
      else if (the_spec.complexspecp) {
        val paramno = the_spec.parameterspeclist.length
        // With two parameters and [A,B,C], A and B are dashed and C solid.
        if(paramno <= specusing.length) {
          specusing.take(paramno).map(x => Davinciedge(davincispeclabel(x),eco,spec_param_pattern)) ::: specusing.drop(paramno).map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))
        }
        else {
          // Too few subspecs prints a message and falls back to all solid edges instead of
          // failing.
          println("Strange: We have less subspecs than parameters for complex spec")
          specusing.map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))
        }
      }
      else if (the_spec.instantiatedspecp) {
        val paramno = the_spec.parameterspeclist.length
        // Needs strictly more entries than parameters, because the entry at index paramno is read
        // directly. With one parameter and [P,G,X], P is dashed, G uses spec_using_pattern and X
        // spec_act_pattern.
        if(paramno < specusing.length) {
          specusing.take(paramno).map(x => Davinciedge(davincispeclabel(x),eco,spec_param_pattern)) ::: (Davinciedge(davincispeclabel(specusing(paramno)),eco, spec_using_pattern) :: specusing.drop(paramno+1).map(y =>Davinciedge(davincispeclabel(y),eco,spec_act_pattern)))
        }
        else {
          println("Strange: We have less subspecs than parameters for instantiated spec")
          specusing.map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))
        }
      }
      else if (the_spec.genspecp || the_spec.gendataspecp) {
        // Requires a nonempty specusing, since its head becomes the dashed parameter edge.
        val param_spec = specusing.head
        val used_specs = specusing.tail
        Davinciedge(davincispeclabel(param_spec),eco,spec_param_pattern) :: used_specs.map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))
      }
      else specusing.map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))
    }
  }

	/**
	 * Variant used for the full graph; only actualized and renamed specs get special patterns
	 * here.
	 */
	def	spec_edges[A](eco:Color,dvg:A) = {
    if (specstatus.unitcreatedp) {
      
      val us = specusing
      if(us.isEmpty) 
        Nil
      else {
        val e1 = us.head
        //if the first element is equal to another element in specusing then we use spec_param_pattern
        Davinciedge(davincispeclabel(e1), eco, if (us.tail.contains(e1)) spec_param_pattern else spec_using_pattern) :: us.tail.map(y =>
        Davinciedge(davincispeclabel(y), eco, spec_using_pattern))
      }
    }
    else {
      val the_spec = specspec.get
      if(the_spec.actualizedspecp) {
        val to_act = specusing.head
        val act_sp= if(the_spec.actualspeclist.length < specusing.length) specusing.tail else specusing
        Davinciedge(davincispeclabel(to_act),eco,spec_param_pattern) :: act_sp.map(x =>Davinciedge(davincispeclabel(x),eco,spec_act_pattern))
      }
      else if (the_spec.renamedspecp) {
        val param_spec = specusing.head
        // A renamed spec draws a single dashed edge to its head; any further used specs get no
        // edge.
        Davinciedge(davincispeclabel(param_spec),eco,spec_param_pattern) :: Nil
      }
      else specusing.map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))
    }
  }

  // Every used spec gets a solid edge, whatever the spec's kind or status.
  def	spec_edges_uniform[A](eco:Color,dvg:A) = 
    specusing.map(y =>Davinciedge(davincispeclabel(y),eco,spec_using_pattern))


  
}

trait DavincigraphDevgraphordummy{
   self: Devgraphordummy => 
   
     // Builds one node per development spec, with fill color, shape and edge color from its
     // status.
     def  specs_To_davincigraph = {
     devspeclist.map(x=>{
       val eco = x.devspec_edge_color
       val co = x.devspecstat_color  
       val form = x.devspecstat_form
       // remove_duplicates drops an edge equal to an earlier one, which happens when a spec recurs
       // in specusing with the same pattern.
       val spe_li = primitive.remove_duplicates(x.spec_edges(eco,this))
       val lbl = davincispeclabel( x.specname)
       Davincinode(lbl,x.specname,co,form,spe_li) 
     })
   }

   /**
    * Each module gives two nodes: the rhombus module node with a red dotted edge to its import
    * spec, and a node for its export spec with a red dotted edge to the module. The export spec's
    * label thus also appears among the spec nodes.
    */
   def modules_To_davincigraph ={ 
     devmodlist.map(x=>{
       val co = x.devmodstat_color
       val exp_spec = devget_spec(x.modexport) 
       val spe_co =  exp_spec.devspecstat_color
       val lbl = davincimodlabel(x.modname)
       val spec_label = davincispeclabel(exp_spec.specname)
       val imp_spec = x.modimport
       val imp_label = davincispeclabel(imp_spec)
       List(Davincinode(lbl,x.modname,co,module_form,List(Davinciedge(imp_label,to_mod_color,module_edge_pattern))),
	    Davincinode(spec_label,exp_spec.specname,spe_co,spec_form,List(Davinciedge(lbl,to_mod_color,module_edge_pattern))))
     })
   }

   /**
    * The module pairs are flattened by mk_append and appended after the spec nodes before
    * clean_davincigraph runs on the whole list.
    */
   def dvg_To_davincigraph = clean_davincigraph(specs_To_davincigraph:::primitive.mk_append(modules_To_davincigraph))

   def dvg_To_davincigraph_plus(hide_libsp:Boolean) ={
     // When hiding libraries, every library unit's label is removed from the finished graph;
     // otherwise nothing is removed.
     val hnodes = if(hide_libsp)devlibunits.map(x => x.davincilabel) else Nil
     val dgraph = dvg_To_davincigraph
     davinci.remove_vertices_davinci(hnodes,dgraph)
   }    
}//end of extension Devgraphordummy
