package kiv.gui
import kiv.kivstate.Devinfo
import kiv.util.basicfuns

import kiv.graph.davinci_fct.{add_missing_labels_davinci,davinci_string,check_strings_davincigraph,check_davincigraph}
import kiv.graph.{Davincinode,White,Black,Solid}
import kiv.project.Davinciedge

import kiv.graph.Devgraph_style

object showdavinci 
{ 

def display_graph_davinci(project_name:String,gra: List[Davincinode])
{ dialog_fct.showDevgraph(project_name);
 kiv.gui.davinci_fct.send_graph_davinci(project_name,gra,List(),Devgraph_style) //rest: no node name-list, devgraph style
}

/**
 * Returns true whenever it returns at all.
 */
def display_graph_davinci_check(project_name:String,gra:List[Davincinode]): Boolean =
{ dialog_fct.showDevgraph(project_name);
 // Strings are checked before labels are added, and the whole graph is checked last, so anything
 // the labelling step adds is checked too.
 val cgra = check_davincigraph(add_missing_labels_davinci(check_strings_davincigraph(gra)))
 kiv.gui.davinci_fct.send_graph_davinci(project_name,cgra,List(),Devgraph_style) //rest: no node name-list, devgraph style
 true
}

/* 
convert a graph into a spec-like graph,
where edges between nodes in the graph correspond
to list of elements stored with nodes 
*/

def graph_To_davinci[A,B](gra:List[Tuple2[A,List[B]]]) : List[Davincinode]
  = check_davincigraph(add_missing_labels_davinci(for (x<-gra)
    yield {val str =  davinci_string(x._1)
     // The node id and label are the same string, and edge targets use the same davinci_string, so
     // an edge connects only if the element renders like its node's key.
     Davincinode(str,str,White,kiv.graph.Boxform,for (y<-x._2) yield Davinciedge(davinci_string(y),Black,Solid))}
   ))

/**
 * Same as graph_To_davinci, but the node shape comes from the middle component.
 */
def fgraph_To_davinci[A,B](gra:List[Tuple3[A,kiv.graph.Nodeform,List[B]]]) : List[Davincinode]
  = check_davincigraph(add_missing_labels_davinci(for (x<-gra)
    yield {val str =  davinci_string(x._1)
     Davincinode(str,str,White,x._2,for (y<-x._3) yield Davinciedge(davinci_string(y),Black,Solid))}
   ))

/* tree_To_davinci (gra)
   tree -> davinci graph, second components are list of 
   immediate sucessors in tree.
*/
def tree_To_davinci(gra:List[Tuple2[String,List[String]]]): List[Davincinode]
  = check_davincigraph(add_missing_labels_davinci(for (x<-gra)
    yield {Davincinode(x._1,"",White,kiv.graph.Circleform,for (y<-x._2) yield Davinciedge(y,Black,Solid))}
   ))

/**
 * The result type is Nothing: the CSDM text is printed and then basicfuns.fail is always called.
 */
def devinput_csdm_send_graph(devinfo:Devinfo): Nothing =
{ val str = devinfo.devinfodvg.csdm_project_graph
  basicfuns.print_info("",str);
  basicfuns.fail
}

} //showdavinci
