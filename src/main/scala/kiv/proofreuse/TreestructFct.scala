/*
 * Converts proof trees into a flat store of numbered nodes (Treestruct) and rebuilds trees from
 * it. Node addresses count up from maxno+1, and each new node is appended, so address n sits at
 * index n-1. Every node keeps typed pointer lists: type 0 links tree children, and each part has
 * its own type for part-specific links and a list of hook addresses in partbase.
 * convert_tree_to_treestruct makes the root, then convert_tree_to_treestruct_h adds the rest
 * depth-first; the extract methods follow pointers back down. Every update returns a Treestruct
 * that the caller must pass on to the next step.
 */
package kiv.proofreuse

import kiv.printer.prettyprint
import kiv.proof._
import kiv.proof.treeconstrs._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.proofreuse.{Nodeinfo, Partbase, Partidentifier, Treestruct, Treestructnode}

object treestructfct {

  /**
   * Address 0 never names a node, because maxno starts at 0 and the first node gets 1;
   * get_treestruct_node aborts on it.
   */
  val nonode = 0
  def nonodep(x : Int) = (x == nonode)
  /**
   * Tree edges use type 0. Part types start at 2 (init_treestruct) or at 1 + max(1, existing
   * types) (add_part_pointer), so they never clash with it.
   */
  val treepointer_type : Int = 0

  /**
   * Numbers parts one after another from no, each with no hooks; for example, parts [a, b] with no
   * = 2 get types 2 and 3.
   */
  def make_part1(parts : List[Partidentifier], no : Int) : List[Partbase] =
  if(parts.isEmpty) List()
  else Partbase(no, parts.head, List()) :: make_part1(parts.tail, no+1)

  /**
   * Linear search by part id; an unknown part aborts through breakany.
   */
  def get_pointertype_for_part_h(the_id: Partidentifier, allparts: List[Partbase]): Int =
    if (allparts.isEmpty) breakany(prettyprint.lformat("Part ~A not found in get-pointertype-for-part.", the_id))
    else if (the_id.equals(allparts.head.partbaseid)) allparts.head.partptype
    else get_pointertype_for_part_h(the_id, allparts.tail)

  /**
   * Association list keyed by type. An address is appended to the end of its type's list, keeping
   * insertion order, and a new type is added at the end. Duplicates are kept: adding address 5
   * twice under type 0 gives (0, [5, 5]).
   */
  def add_treestruct_pointer[A,B](typ : A, adr : B, pointers : List[(A,List[B])]) : List[(A,List[B])] =
  if(pointers.isEmpty) List((typ,List(adr)))
  else if(typ.equals(pointers.head._1)) (typ,pointers.head._2 ::: List(adr)) :: pointers.tail
  else pointers.head :: add_treestruct_pointer(typ, adr, pointers.tail)

  /**
   * A type with no entry yields an empty list, so a leaf has no children of any type.
   */
  def get_treestruct_pointer[A,B](typ : A, pointers : List[(A, List[B])]) : List[B] =
  if(pointers.isEmpty) List()
  else if(typ.equals(pointers.head._1)) pointers.head._2
  else get_treestruct_pointer(typ, pointers.tail)

  /**
   * A known part gets adr prepended, so hooks run newest first. An unknown part is created with
   * type 1 + max and hooks [adr].
   */
  def add_part_pointer_h(the_id: Partidentifier, adr: Int, max: Int, allparts: List[Partbase]): List[Partbase] =
    if (allparts.isEmpty) List(Partbase(1 + max, the_id, List(adr)))
    else if (the_id.equals(allparts.head.partbaseid)) allparts.head.setParthooks(adr :: allparts.head.parthooks) :: allparts.tail
    else allparts.head :: add_part_pointer_h(the_id, adr, max, allparts.tail)

  /**
   * The hook list goes through remove_equal_once; an unknown part aborts instead of being created.
   */
  def remove_part_pointer_h(the_id: Partidentifier, adr: Int, allparts: List[Partbase]): List[Partbase] =
    if(allparts.isEmpty) breakany(prettyprint.lformat("Part ~A not found in remove-part-pointer.", the_id))
    else if(the_id.equals(allparts.head.partbaseid)) allparts.head.setParthooks(remove_equal_once(adr,allparts.head.parthooks)) ::allparts.tail
    else allparts.head :: remove_part_pointer_h(the_id, adr, allparts.tail)

  /**
   * Unlike get_treestruct_pointer, a missing key here aborts rather than returning an empty list.
   */
  def get_hooks_for_part_h(the_id: Partidentifier, allparts: List[Partbase]): List[Int] =
    if (allparts.isEmpty) breakany(prettyprint.lformat("Part ~A not found in get-hooks-for-part.", the_id))
    else if (the_id.equals(allparts.head.partbaseid)) allparts.head.parthooks
    else get_hooks_for_part_h(the_id, allparts.tail)

  def make_treestruct_node(adr: Int, data: Nodeinfo): Treestructnode =
    Treestructnode(adr, List(), data)

  // nodes are appended, so the node with address n sits at index n-1
  def add_treestruct_node[A](nod : A, allnodes : List[A]) : List[A] = allnodes ::: List(nod)
  /**
   * Prepending makes the newest root the head of firstnodes, which extract_tree_from_treestruct
   * reads.
   */
  def add_treestruct_firstpointer[A](adr : A, pointers : List[A]) : List[A] = adr :: pointers

  /**
   * Looks up the source node, which aborts on a bad address, and extends its list for pointertype.
   * It then writes the node back by its address; the target address is not checked.
   */
  def mk_pointer(pointertype: Int, fromnodeadr: Int, tonodeadr: Int, struct: Treestruct): Treestruct = {
    val fromnode = struct.get_treestruct_node(fromnodeadr)
    val newpointers = add_treestruct_pointer(pointertype, tonodeadr, fromnode.get_node_pointers)
    val newnode = fromnode.set_node_pointers(newpointers)
    val newnodes = newnode.set_treestruct_node(struct.get_treestruct_nodes)
    struct.set_treestruct_nodes(newnodes)
  }

  /**
   * Adds targets left to right, so they keep their given order in the node's pointer list, and
   * extraction later uses that order as child order.
   */
  def mk_pointers(typ : Int, fromnodeadr : Int, tonodeadrs : List[Int], struct : Treestruct) : Treestruct =
  if(tonodeadrs.isEmpty) struct else mk_pointers(typ, fromnodeadr, tonodeadrs.tail, mk_pointer(typ, fromnodeadr, tonodeadrs.head, struct))

//master functions

  def init_treestruct(parts : List[Partidentifier]) : Treestruct =
  { val part1 = make_part1(parts,2)
    // Part types start at 2 to stay clear of the tree pointer type 0.
    Treestruct(part1,List(),0,List()) }

  /**
   * Same as mknode, but also records the address as a root in the first pointers.
   */
  def mkfirstnode(data: Nodeinfo, treestruct: Treestruct): (Int,Treestruct) =
  { val adr = 1+treestruct.get_treestruct_maxno
    val newnode = make_treestruct_node(adr, data)
    val newnodes = add_treestruct_node(newnode, treestruct.get_treestruct_nodes)
    val newfirst = add_treestruct_firstpointer(adr, treestruct.get_treestruct_firstpointers)
    val newstruct = treestruct.set_treestruct_nodes(newnodes).set_treestruct_firstpointers(newfirst).set_treestruct_maxno(adr)
    (adr, newstruct) }

  /**
   * Takes address maxno+1 and raises maxno to it. With appending, this keeps address n at index
   * n-1; for example, maxno 3 gives address 4 at index 3.
   */
  def mknode(data: Nodeinfo, treestruct: Treestruct): (Int,Treestruct) =
  { val adr = 1+treestruct.get_treestruct_maxno
    val newnode = make_treestruct_node(adr, data)
    val newnodes = add_treestruct_node(newnode, treestruct.get_treestruct_nodes)
    val newstruct = treestruct.set_treestruct_nodes(newnodes).set_treestruct_maxno(adr)
    (adr, newstruct) }

  /**
   * Each node is made on the struct returned for the one before, so maxno 5 with three datas
   * returns [6, 7, 8] in input order.
   */
  def mknodes(datas: List[Nodeinfo], treestruct: Treestruct): (List[Int], Treestruct) =
    if (datas.isEmpty) (List(), treestruct)
    else {
      val node_struct = mknode(datas.head, treestruct)
      val res = mknodes(datas.tail, node_struct._2)
      (node_struct._1 :: res._1, res._2) } }

trait TreestructFctTreestruct {
self : Treestruct =>
import treestructfct._

  def get_pointertype_for_part(part : Partidentifier) : Int =
    get_pointertype_for_part_h(part,partbase)

  def add_part_pointer(part : Partidentifier, adr : Int) : Treestruct =
  // The max is taken once over 1 and all current types; for types [2, 3] a new part gets 4, and on
  // an empty partbase it gets 2.
  setPartbase(add_part_pointer_h(part,adr,(1 :: partbase.map(_.partptype)).max,partbase))

  def remove_part_pointer(part : Partidentifier, adr : Int) : Treestruct =
  setPartbase(remove_part_pointer_h(part,adr,partbase))

  def get_hooks_for_part(part : Partidentifier) : List[Int] =
    get_hooks_for_part_h(part, partbase)

  def getparts : List[Partidentifier] =
    partbase.map(_.partbaseid)

  // node addresses start at 1
  def get_treestruct_node(adr : Int) : Treestructnode =
  { val node_list = treestructnodes
    // Address 0 or any address past the list length aborts; otherwise the node is read at index
    // adr-1.
    if(adr == nonode || adr > node_list.length)
      breakany("Illegal node address in get-treestruct-node")
    else treestructnodes(adr-1) }

  def get_treestruct_firstpointers : List[Int] = basehooks
  def get_treestruct_maxno : Int = treestructlength
  def get_treestruct_nodes : List[Treestructnode] = treestructnodes

  def set_treestruct_maxno(no : Int) = setTreestructlength(no)
  def set_treestruct_firstpointers(pointers : List[Int]) = setBasehooks(pointers)
  def set_treestruct_nodes(nodes : List[Treestructnode]) = setTreestructnodes(nodes)

  def setnodedata(nodadr : Int, data : Nodeinfo) : Treestruct =
  { val node = get_treestruct_node(nodadr)
   // Only the data is replaced; the address and pointers stay, and the node is written back at its
   // own address.
   val newnode = node.set_node_data(data)
   val newnodes = newnode.set_treestruct_node(get_treestruct_nodes)
   val newstruct = set_treestruct_nodes(newnodes)
   newstruct }

  def setnodedatas(nodeadrs : List[Int], datas : List[Nodeinfo]) : Treestruct =
  // Pairs addresses and datas by position, each update applied to the struct from the previous
  // one; recursion ends when nodeadrs runs out.
  if(nodeadrs.isEmpty) this
  else setnodedata(nodeadrs.head,datas.head).setnodedatas(nodeadrs.tail,datas.tail)

  def getnodedata(nodadr : Int) : Nodeinfo =
    get_treestruct_node(nodadr).get_node_data

  // Aborts for an unknown part, unlike mkhook, which creates the part.
  def mkpointer(part: Partidentifier, fromnodeadr: Int, tonodeadr: Int): Treestruct =
  { val pointertype = get_pointertype_for_part(part)
    mk_pointer(pointertype, fromnodeadr, tonodeadr, this) }

  def mkpointers(part : Partidentifier, fromnodeadr : Int, tonodeadrs : List[Int]) : Treestruct =
  { val pointertype = get_pointertype_for_part(part)
    mk_pointers(pointertype, fromnodeadr, tonodeadrs, this) }

  def mktreepointer(fromnodeadr: Int, tonodeadr: Int): Treestruct =
    mk_pointer(treepointer_type, fromnodeadr, tonodeadr, this)

  def mktreepointers(fromnodeadr : Int, tonodeadrs : List[Int]) : Treestruct =
    mk_pointers(treepointer_type, fromnodeadr, tonodeadrs, this)

  // A part not yet in partbase is created here with a fresh type.
  def mkhook(part : Partidentifier, tonodeadr : Int) : Treestruct =
    add_part_pointer(part, tonodeadr)

  def mkhooks(parts : List[Partidentifier], tonodeadr : Int) : Treestruct =
    if(parts.isEmpty) this
    else mkhook(parts.head, tonodeadr).mkhooks(parts.tail, tonodeadr)

  // An unknown part aborts.
  def deletehook(part : Partidentifier, tonodeadr : Int) : Treestruct =
    remove_part_pointer(part, tonodeadr)

  def deletehooks(parts : List[Partidentifier], tonodeadr : Int) : Treestruct =
    if(parts.isEmpty) this
    else deletehook(parts.head, tonodeadr).deletehooks(parts.tail, tonodeadr)

  def gethooks(part : Partidentifier) : List[Int] =
    get_hooks_for_part(part)

  def firstnodes : List[Int] = get_treestruct_firstpointers

  // Returns the part-typed children in the order they were added; none gives an empty list.
  def nextnodes(part : Partidentifier, nodadr : Int) : List[Int] =
  { val pointertype = get_pointertype_for_part(part)
    val node = get_treestruct_node(nodadr)
    get_treestruct_pointer(pointertype,node.get_node_pointers) }

  def nexttreenodes(nodadr : Int) : List[Int] =
  { val node = get_treestruct_node(nodadr)
    get_treestruct_pointer(treepointer_type,node.get_node_pointers) }

//interface

  def convert_tree_to_treestruct_h(tree_list : List[Tree], tplist : List[Treepath], nodelist : List[Int]) : Treestruct =
  // Three work lists move in step: pending trees, their treepaths and their parent addresses.
  // Children are put in front of the rest, so addresses follow preorder: under root 1, children A
  // (with child C) and B get A=2, C=3, B=4.
  if(tree_list.isEmpty) this
  else if(tree_list.head.seqp)
  { val node_struct = mknode(Nodeinfo(tree_list.head.asInstanceOf[Seq], History.default_history(), Goalinfo.default_goalinfo,List(),tplist.head,0), this)
    val node = node_struct._1
    val struct1 = node_struct._2
    // The tree pointer runs from the parent address taken from nodelist to the new node.
    val struct2 = struct1.mktreepointers(nodelist.head,List(node))
    struct2.convert_tree_to_treestruct_h(tree_list.tail, tplist.tail, nodelist.tail) }
  else
  { val tree = tree_list.head
    val com = tree.comment
    val node_struct = mknode(
      Nodeinfo(tree.concl, com.comhist, com.cominfo,List(), tplist.head,0), this)
    val node = node_struct._1
    val struct1 = node_struct._2
    val struct2 = struct1.mktreepointers(nodelist.head,List(node))
    val subs = tree.subtr
    // Child i (counting from 1) gets tplist.head.inc_treepath(i).
    val tps = List.range(1,subs.length+1).map(tplist.head.inc_treepath)
    // The current node's address is repeated once per child as that child's parent.
    struct2.convert_tree_to_treestruct_h(subs ::: tree_list.tail, tps ::: tplist.tail, mk_list(subs.length,node) ::: nodelist.tail) }

  def extract_tree_from_treestruct_h(node : Int) : Tree =
  { val data = getnodedata(node)
    val seq = data.nodeseq
    // The rebuilt comment always gets the same fixed text and false flag; only history and goal
    // info come from the node.
    val comm = Cosicomment("bubu", data.nodehist, data.nodegoalinfo, false,List())
    val nextnodes = nexttreenodes(node)
    val trees = nextnodes.map(extract_tree_from_treestruct_h)
    // A node with no tree children and the default history comes back as a bare sequent, matching
    // how sequent leaves were stored; otherwise mkvtree joins it with its children in pointer
    // order.
    if(nextnodes.isEmpty && data.nodehist.equals(History.default_history())) seq
    else mkvtree(seq, trees, comm)}

  def extract_tree_from_treestruct : Tree =
    { val firstnode = firstnodes.head
      extract_tree_from_treestruct_h(firstnode) }

  def extract_parttree_from_treestruct_h(part : Partidentifier, node : Int) : Tree =
  { val data = getnodedata(node)
    val seq = data.nodeseq
    val comm = Cosicomment("bubu", data.nodehist, data.nodegoalinfo, false,List())
    // Follows this part's pointer type instead of tree pointers, so the result holds only
    // part-linked nodes.
    val nxtnodes = nextnodes(part,node)
    val trees = nxtnodes.map(extract_parttree_from_treestruct_h(part, _))
    if(nxtnodes.isEmpty && data.nodehist.equals(History.default_history())) seq
    else mkvtree(seq, trees, comm)}

  def extract_parttrees_from_treestruct(part : Partidentifier) : List[Tree] =
  { val firsts = gethooks(part)
    firsts.map(extract_parttree_from_treestruct_h(part, _)) }

}

trait TreestructFctTreestructnode {
self : Treestructnode =>

  // Puts this node into nodes through set at its own address, so callers do no index arithmetic.
  def set_treestruct_node(nodes : List[Treestructnode]) : List[Treestructnode] =
    set(nodeadr, this, nodes)

  def get_node_data : Nodeinfo = nodedata
  def set_node_data(data : Nodeinfo) : Treestructnode = setNodedata(data) 

  def get_node_address : Int = nodeadr
  def get_node_pointers : List[(Int, List[Int])] = nodepointers
  def set_node_pointers(pointers : List[(Int,List[Int])]) = setNodepointers(pointers)

}

trait TreestructFctTree {
self : Tree =>
import treestructfct._

  def convert_tree_to_treestruct : Treestruct =
  { val struct = init_treestruct(List())
    // For a bare sequent an empty Text is used instead of reading comment; history and goal info
    // come from the comment only when cosicommentp holds, else the defaults.
    val com = if(seqp) Text("") else comment
    val node_struct = mkfirstnode(
      Nodeinfo(concl, if(com.cosicommentp) com.comhist else History.default_history(), 
               if(com.cosicommentp) com.cominfo else Goalinfo.default_goalinfo,List(), Treepath.empty_treepath,0), struct)
    val firstnode = node_struct._1
    val newstruct = node_struct._2
    val sus = subtr
    // The root has the empty treepath, and its direct children get [1] through [n].
    val tps = List.range(1,sus.length+1).map(x => Treepath(List(x)))
    // A bare sequent gives back the struct with just the first node built above.
    if(seqp) newstruct
    else newstruct.convert_tree_to_treestruct_h(sus, tps, List(firstnode)) }

}
