/*
 * Mixed into a development graph, it sends that graph to the daVinci viewer in the devgraph style
 * and also renders it as a plain-text node and edge listing. The text first lists every module and
 * specification as a node, then an import and an export edge for each module, then one import edge
 * for each specification a specification uses.
 */
package kiv.gui
import kiv.project.{Devgraphordummy,Devunit}
import kiv.util.primitive
import kiv.printer.prettyprint

import kiv.graph.Devgraph_style


trait ShowDavinciDevgraphordummy
{this: Devgraphordummy =>

  def update_davinci(hide_libsp:Boolean)
  { kiv.gui.davinci_fct.send_graph_davinci(projectname,dvg_To_davincigraph_plus(hide_libsp),List(),Devgraph_style) //rest: no node name-list, devgraph style
  }

  //converts dvg to a textual project graph for CSDM
  def csdm_project_graph: String = 
  { val mo_names = devmodlist.map(_.modname) 
    val imps = mo_names.map(x => impspecname(x))
    val exps = mo_names.map(x => expspecname(x))
    val spec_names = devspeclist.map(_.specname) 
    // Pairs each specification with every name it uses; for example, spec A using B and C yields
    // (A,B) and (A,C).
    val spec_uses = primitive.mapcan((x:Devunit) => {val uses = x.specusing; val us_ns = uses; val n = x.specname; us_ns.map((y:String) => (n,y))},devspeclist)
    // Takes the module, export and import name lists position by position to build one two-edge
    // text block per module.
    val imp_exps = primitive.mapcar3((mo_name:String, exp_name:String, imp_name:String) 
              =>  prettyprint.lformat("edge import module ~A specification ~A~%~\n                                           edge export module ~A specification ~A~%",
                     mo_name,imp_name,mo_name,exp_name),
                mo_names,exps,imps)
    val uses_txt = spec_uses.map((x:Tuple2[String,String]) => prettyprint.lformat("edge import specification ~A specification ~A~%",x._1,x._2))
    prettyprint.lformat("~{node module ~A~%~}~\n               ~{node specification ~A~%~}~\n               ~{~A~}~{~A~}",
           mo_names,spec_names,imp_exps,uses_txt)
  } 

} //ShowDavinciDevgraphordummy
