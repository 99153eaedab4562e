package kiv.proof

import kiv.prog.{Proc, Procdecl}
import kiv.proofreuse._
import kiv.rule.{Fmaloc, Leftloc, Rightloc}

/**
 * Analysis of an old proof for proof reuse after a procedure was changed: the proof becomes a
 * Treestruct whose nodes record the formulas that execute the old procedure (Afinfo) and the
 * unchanged program parts they are in (Partinfo). Each part (and the pseudo part nopart, for nodes
 * executing no old part) gets hooks at the nodes where it starts and pointers along the tree edges
 * on which it goes on.
 */
object analyseproof {

  /** the treestruct of tree for the parts of the old procedure declaration; ginfos are the goal infos of its open premises */
  def analyse_proof_for_reuse(old_procdecl: Procdecl, all_parts: List[Stmlpart], tree: Tree, ginfos: List[Goalinfo]): Treestruct = {
    val oldparts = all_parts.filterNot(_.stmlnewp)
    val partids = (oldparts.map(_.stmlid) ::: List(Partidentifier.nopart)).distinct
    val struct0 = tree.convert_tree_to_treestruct.setPartbase(treestructfct.make_part1(partids, 2))
    if (struct0.firstnodes.isEmpty) struct0
    else struct0.set_open_goalinfos(ginfos).set_afinfos(old_procdecl.proc, oldparts).link_parts
  }

  /**
   * The afinfo of a formula with its formula info, if the formula executes proc: the frame of proc
   * on its stacks gives the current statement and path, and the old part containing that path (if
   * any) its partinfo. Without such a part the afinfo is interrupted (the changed code runs).
   */
  def mk_afinfo(fin: Fmainfo, loc: Fmaloc, proc: Proc, oldparts: List[Stmlpart]): Option[Afinfo] = {
    val frame = fin.callstack.callproclist.indexOf(proc)
    if (frame < 0 || frame >= fin.currentstm.statementlist.length || frame >= fin.currentpath.stmpathlist.length) None
    else {
      val stm = fin.currentstm.statementlist(frame)
      val paths = fin.currentpath.stmpathlist(frame)
      val partinfos =
        if (paths.stmpath.isEmpty) Nil
        else {
          val cur = paths.stmpath.head.thestmpath
          oldparts.filter(part => part.stmloldpath.stmpath.exists(p => cur.startsWith(p.thestmpath))).map(part =>
            Partinfo(part.stmlstm, part.stmloldpath, fin.callstack, stm, paths, part.stmlid, part.stmlnewpath))
        }
      Some(Afinfo(fin.fmaid, loc, partinfos.isEmpty, fin.callstack, fin.currentstm, fin.currentpath, partinfos, partinfos.isEmpty))
    }
  }

  def node_afinfos(data: Nodeinfo, proc: Proc, oldparts: List[Stmlpart]): List[Afinfo] = {
    val ginfo = data.nodegoalinfo
    ginfo.antfmainfos.flatMap(mk_afinfo(_, Leftloc, proc, oldparts)) :::
      ginfo.sucfmainfos.flatMap(mk_afinfo(_, Rightloc, proc, oldparts))
  }
}

/** The steps of the proof analysis on the treestruct. */
trait AnalyseProofTreestruct { self: Treestruct =>
  import analyseproof._

  /** the node addresses in depth-first preorder of the tree, with the address of their parent (nonode for first nodes) */
  def preorder_nodes: List[(Int, Int)] = {
    def walk(parent: Int, adr: Int): List[(Int, Int)] = (adr, parent) :: nexttreenodes(adr).flatMap(walk(adr, _))
    firstnodes.flatMap(walk(treestructfct.nonode, _))
  }

  /** gives the open premises (the leaves still carrying the default goal info) the goal infos ginfos, in order */
  def set_open_goalinfos(ginfos: List[Goalinfo]): Treestruct = {
    val open = preorder_nodes.map(_._1).filter(adr => nexttreenodes(adr).isEmpty && getnodedata(adr).nodegoalinfo == Goalinfo.default_goalinfo)
    open.zip(ginfos).foldLeft(this)((st, ag) => st.setnodedata(ag._1, st.getnodedata(ag._1).copy(nodegoalinfo = ag._2)))
  }

  /** stores at every node the afinfos of the formulas executing proc */
  def set_afinfos(proc: Proc, oldparts: List[Stmlpart]): Treestruct =
    preorder_nodes.foldLeft(this)((st, ap) => {
      val data = st.getnodedata(ap._1)
      st.setnodedata(ap._1, data.setAfinfos(node_afinfos(data, proc, oldparts)))
    })

  /** the parts executed at the node (nopart if none) */
  def node_parts(adr: Int): List[Partidentifier] = {
    val parts = getnodedata(adr).afinfos.flatMap(_.afinfo_parts).distinct
    if (parts.isEmpty) List(Partidentifier.nopart) else parts
  }

  /** hooks where a part starts (at a first node, or below a node not executing it), pointers where it goes on */
  def link_parts: Treestruct =
    preorder_nodes.foldLeft(this)((st, ap) => {
      val (adr, parent) = ap
      val parts = st.node_parts(adr)
      val parentparts = if (treestructfct.nonodep(parent)) Nil else st.node_parts(parent)
      parts.foldLeft(st)((st1, part) =>
        if (parentparts.contains(part)) st1.mkpointer(part, parent, adr) else st1.mkhook(part, adr))
    })
}

/** The parts an afinfo stands for. */
trait AnalyseProofAfinfo { self: Afinfo =>
  /** the parts the formula is executing; none if it is interrupted */
  def afinfo_parts: List[Partidentifier] = if (interruptedp) Nil else partinfos.map(_.partidentifier)
}

/** Partinfos are built by analyseproof.mk_afinfo; they carry no analysis functions of their own. */
trait AnalyseProofPartinfo { self: Partinfo => }
