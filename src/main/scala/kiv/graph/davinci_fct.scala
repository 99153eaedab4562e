/*
 * Checks and repairs a graph held as a list of Davincinode records, each with a label, text and
 * edges whose davinciegehead names a destination label. check_davincigraph throws a user error on
 * repeated labels or undefined destinations, while clean_davincigraph and
 * add_missing_labels_davinci repair those faults instead.
 */
package kiv.graph

import kiv.util.basicfuns._
import kiv.util.morestringfuns._
import kiv.util.primitive._
import kiv.util.stringfuns._
import kiv.printer.prettyprint._

object davinci_fct {

  /**
   * Sums the adjacency list lengths, so [(a,[b,c]),(b,[])] gives 2.
   */
  def edges[A,B](graph: List[(A,List[B])]) : Int = graph.foldLeft(0)((no,adj) => no + adj._2.length)

  /**
   * Formats x with ~A, passes it through replace_string with the ~% newline and a \n escape, then
   * takes substring 0 to 50.
   */
  def davinci_string[A](x: A): String = substring(replace_string(lformat("~%"), "\\n", lformat("~A", x)), 0 , 50)

  def check_strings_davincigraph(gra: List[Davincinode]) : List[Davincinode] =
    gra.map(node =>
      node.copy(label = davinci_string(node.label), text = davinci_string(node.text), edges = node.edges.map(edge =>
        edge.copy(davinciegehead = davinci_string(edge.davinciegehead)))))

  def get_missing_labels_davinci(gra: List[Davincinode]) : List[String] = {
    // Gathers each node's distinct destination labels and unites them across all nodes.
    val labs = mk_union(gra.map(node => remove_duplicates(node.edges.map(_.davinciegehead))));
    val ex_labs = gra.map(_.label);
    detdifference(labs, ex_labs)}

  def all_labels_exist_davinci(gra: List[Davincinode]): Unit = {
    val bad_labs = get_missing_labels_davinci(gra);
    if (!bad_labs.isEmpty) throw mkusererror(List(lformat("The following edge destinations are not defined as nodes: ~A.", bad_labs)))}

  def no_duplicate_labels_davinci(gra: List[Davincinode]): Unit = {
    val ex_labs = gra.map(_.label);
    val bad_labs = get_duplicates(ex_labs);
    if (!bad_labs.isEmpty) throw mkusererror(List(lformat("The following nodes are defined more than once: ~A.", bad_labs)))}
 
  /**
   * The duplicate check runs first, so a graph with both faults reports only the duplicates.
   */
  def check_davincigraph(gra: List[Davincinode]): List[Davincinode] = {no_duplicate_labels_davinci(gra);
    all_labels_exist_davinci(gra);
    gra}

  /**
   * A matching node keeps its own fields and gains entry's edges. With no match, entry is appended
   * at the end.
   */
  def insert_davincigraph(node: String, entry: Davincinode, gra: List[Davincinode]): List[Davincinode] =
    if (gra.isEmpty) List(entry)
    else if (node == gra.head.label)
      gra.head.copy(edges = detunion(entry.edges, gra.head.edges)) :: gra.tail
    else gra.head :: insert_davincigraph(node, entry, gra.tail)

  /**
   * Because this builds from the back, [A1, A2] with equal labels becomes A2 carrying the united
   * edges of both.
   */
  def clean_davincigraph(gra: List[Davincinode]) : List[Davincinode] =
    if (gra.isEmpty) List()
    else {val clean_tail = clean_davincigraph(gra.tail);
      insert_davincigraph(gra.head.label, gra.head, clean_tail)}

  def add_missing_labels_davinci(gra: List[Davincinode]) : List[Davincinode] = {
    val miss = get_missing_labels_davinci(gra);
    // Placeholders use the missing name as both label and text, have no edges, and are prepended.
    val new_nodes = miss.map(x => Davincinode(x, x, White, Boxform, List()));
    new_nodes ::: gra}

  def remove_vertices_davinci(vs : List[String], gra : List[Davincinode]): List[Davincinode] = {
    val gra1 = gra.filterNot(x => vs.contains(x.label));
    gra1.map(node => node.copy(edges = node.edges.filterNot(edge => vs.contains(edge.davinciegehead))))}
  
}
