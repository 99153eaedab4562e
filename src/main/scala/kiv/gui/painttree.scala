package kiv.gui

import kiv.communication._
import kiv.kivstate.Options
import kiv.printer.Prettyprint
import kiv.proof._

import scala.collection.JavaConverters._
import scala.language.implicitConversions

/**
 * What the tree painter needs of a tree: proof trees (Tree) and the generic trees (Ntree) are both
 * painted. A leaf with seqp and premno > 0 is an open premise.
 */
trait PTTree {
  def seqp: Boolean
  def subtr: List[PTTree]
  def comment: Comment
  def concl: Any
  def premno: Int
  def valtree: Tree
}

/** A proof tree seen as a PTTree. */
case class PTProoftree(tree: Tree) extends PTTree {
  def seqp: Boolean = tree.seqp
  lazy val subtr: List[PTTree] = tree.subtr.map(PTProoftree)
  def comment: Comment = if (tree.seqp) Text("") else tree.comment
  def concl: Any = if (tree.seqp) tree else tree.concl
  def premno: Int = tree.premno
  def valtree: Tree = tree
}

/**
 * Sizes (in pixels) of a painted tree. relx and rely are the number of columns (leaves) and rows
 * (levels) of the last tree laid out with these parameters.
 */
class PTParams(var reverse: Boolean, var number_nodes: Boolean, var lemma_names: Boolean, var saveable: Boolean) {
  var nodewidth = 12
  var nodeheight = 12
  var distwidth = 14
  var distheight = 28
  var maxwinwidth = 900
  var maxwinheight = 700
  var windowwidth = 600
  var windowheight = 500
  var linewidth = 2
  var relx = 1
  var rely = 1
}

/**
 * How the nodes of a tree are shown: their colour (an index into PTSupport.allcolors), their
 * type ('c' is drawn as a ring, all others filled), their comment and their text.
 */
class PTSupport {
  import PTSupport._

  /** ginfo: the goal info of a premise; one that is no main or side goal (a used theorem's leaf) is a closed lemma */
  def nodecolor(node: PTTree, ginfo: Option[Goalinfo] = None): Int =
    if (node.seqp) (if (ginfo.exists(g => g.goaltype != Maingoaltype && g.goaltype != Sidegoaltype)) CTProofLem
                    else if (node.premno > 0) CTOpen else CTOther)
    else if (node.subtr.isEmpty) CTClosed
    else if (_show_local_simprules_ && node.comment.simpcommentp && node.comment.comsimprulelists.exists(_.nonEmpty)) CTSpecial
    else CTNode

  def linecolor(child: PTTree): Int =
    if (child.premno == 0 && !child.seqp) CTClosed else CTNode

  def nodetype(node: PTTree, collapsed: Boolean): Char =
    if (collapsed) 'c' else if (node.seqp) 'o' else 'n'

  def nodecomment(node: PTTree): String = comment_text(node.comment)

  def nodetext(node: PTTree): String = node match {
    case n: Ntree[_] => Prettyprint.xpp(n.ntreenode)
    case _ => Prettyprint.xpp(node.concl)
  }
}

object PTSupport {
  /** Marks the nodes that used local simplifier rules. */
  var _show_local_simprules_ = false

  val allcolors: List[String] = List("CTText", "CTClosed", "CTOpen", "CTNode", "CTOther", "CTSpecial", "CTWeak",
    "CTProofLem", "CTApplyVD", "CTSpecial1", "CTSpecial2", "CTSpecial3", "CTSpecial4", "CTSpecial5")
  val CTText = 0
  val CTClosed = 1
  val CTOpen = 2
  val CTNode = 3
  val CTOther = 4
  val CTSpecial = 5
  val CTProofLem = 7

  val default_support = new PTSupport

  def comment_text(com: Comment): String = com match {
    case Text(s) => s
    case c: Cosicomment => c.comtext
    case c: Simpcomment => c.comtext
    case c: Plsimpcomment => c.comtext
  }
}

/**
 * A node of a laid-out tree: its number (from 1, depth first, the root first), its path (the
 * positions of the subtrees from the root, counted from 1), its column (in leaf columns) and
 * level (the root is level 0), and whether it stands for a collapsed subtree.
 */
case class PTNode(nodeno: Int, path: List[Int], tree: PTTree, col: Double, level: Int, collapsed: Boolean,
                  firstpremno: Int, var comment: String) {
  var x = 0
  var y = 0
  var w = 0
  var h = 0
  /** the goal info of a premise (a leaf with premno > 0) */
  var ginfo: Option[Goalinfo] = None
  def center: (Int, Int) = (x + w / 2, y + h / 2)
  def contains(px: Int, py: Int, slack: Int): Boolean =
    px >= x - slack && px <= x + w + slack && py >= y - slack && py <= y + h + slack
}

/**
 * A painted tree: the tree, its nodes with their coordinates and the state of its window. The GUI
 * calls the IPTTreeInfo methods (on the Swing thread) when the user clicks into the window.
 */
class PTTreeinfo(val theid: Int, var title: String, var tree: PTTree, var nodes: List[PTNode],
                 var goalinfos: List[Goalinfo], var params: PTParams, var support: PTSupport,
                 var width: Int, var height: Int) extends IPTTreeInfo {
  var hidden = false
  var quit = false
  var selected: PTNode = null

  def painted(): Boolean = !quit && !hidden
  def id(): Int = theid

  private def send(ev: Event): Unit = DialogFactory.getInstance.jkiv_send_scala(ev)

  def node_at(x: Int, y: Int): PTNode =
    nodes.find(_.contains(x, y, 0)).orElse(nodes.find(_.contains(x, y, params.distwidth / 2))).orNull

  def node_of_path(path: List[Int]): PTNode = nodes.find(_.path == path).orNull

  private def guisequent(node: PTNode): Sequent =
    Sequent(node.nodeno, support.nodetext(node.tree), new java.util.ArrayList[Marking](), new ContextNode())

  private def nodetitle(node: PTNode): String =
    if (node.tree.seqp && node.tree.premno > 0) "Goal " + node.firstpremno + " (" + title + ")"
    else "Node " + node.nodeno + " (" + title + ")"

  /** Marks the node: a rectangle around it, and the tree menus the node allows. */
  def select(node: PTNode): Unit = {
    selected = node
    send(TreeRectangleEvent(theid, node.x - 3, node.y - 3, node.w + 6, node.h + 6))
    val t = node.tree
    val inner = !t.seqp && t.subtr.nonEmpty
    val hascosi = t.comment.cosicommentp
    send(TreeNodeInfoEvent(theid, inner, t.seqp && t.premno > 0, inner, hascosi, t.seqp && t.premno > 0, false,
      node.collapsed, inner, node.comment != "", true))
  }

  private def show_main(node: PTNode): Unit =
    send(ShowTreeSequentEvent(nodetitle(node), theid, node.comment, guisequent(node), None))

  private def show_new(node: PTNode): Unit =
    send(ShowTreeSequentEvent(node.comment, theid, "CTText", guisequent(node),
      Some((if (node.tree.seqp) node.firstpremno else 0, node.x + node.w + 2, node.y))))

  def print_sequent(x: Int, y: Int): Unit = {
    val node = node_at(x, y)
    if (node != null) { select(node); show_main(node) }
  }

  def print_nosequent(x: Int, y: Int): Unit = {
    val node = node_at(x, y)
    if (node != null) select(node)
  }

  def print_newsequent(x: Int, y: Int): Unit = {
    val node = node_at(x, y)
    if (node != null) { select(node); show_new(node) }
  }

  def request_popup(): Unit = if (selected != null) send(TreePopupEvent(theid))

  def tree_quit(): Unit = {
    quit = true
    selected = null
  }

  def tree_show_history(): Unit =
    if (selected != null) {
      val com = selected.tree.comment
      val text = if (com.cosicommentp) Prettyprint.xpp(com.comhist) else "No history for node " + selected.nodeno + "."
      send(WriteDisplayEvent("History of node " + selected.nodeno, text))
    }

  def tree_show_goalinfo(): Unit =
    if (selected != null) {
      val t = selected.tree
      val text =
        if (t.seqp && t.premno > 0 && selected.firstpremno <= goalinfos.length)
          Prettyprint.xpp(goalinfos(selected.firstpremno - 1))
        else if (t.comment.cosicommentp) Prettyprint.xpp(t.comment.cominfo)
        else "No goal info for node " + selected.nodeno + "."
      send(WriteDisplayEvent("Goal info of node " + selected.nodeno, text))
    }

  def tree_view_sequent(name: String): Unit =
    if (selected != null) { if (name == "Main") show_main(selected) else show_new(selected) }

  /** Moves the mark: up to the first subtree, down to the node below, left and right to siblings. */
  def move_rect(name: String, beginend: Boolean): Unit =
    if (selected != null) {
      val p = selected.path
      val target = name match {
        case "up" => node_of_path(p :+ 1)
        case "down" => if (p.isEmpty) null else node_of_path(p.init)
        case "left" => if (p.isEmpty || p.last == 1) null else node_of_path(p.init :+ (p.last - 1))
        case "right" => if (p.isEmpty) null else node_of_path(p.init :+ (p.last + 1))
        case _ => null
      }
      if (target != null) {
        select(target)
        send(FocusTreeEvent(theid, target.center._1, target.center._2))
        if (beginend) show_main(target)
      }
    }

  def set_hidden(beginend: Boolean): Unit = hidden = beginend
}

/** A rectangle (the mark) in a tree window. */
case class TreeRectangleEvent(id: Int, x: Int, y: Int, w: Int, h: Int) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.drawRectangle(id, x, y, w, h)
}

/** Which tree menus the marked node allows. */
case class TreeNodeInfoEvent(id: Int, prune: Boolean, switch: Boolean, replay: Boolean, history: Boolean,
                             goalinfo: Boolean, valid: Boolean, collapsed: Boolean, collapseable: Boolean,
                             comment: Boolean, editcomment: Boolean) extends Event {
  def apply(GUI: GUIinterface): Unit =
    GUI.treeNodeInfo(id, prune, switch, replay, history, goalinfo, valid, collapsed, collapseable, comment, editcomment)
}

case class TreePopupEvent(id: Int) extends Event {
  def apply(GUI: GUIinterface): Unit = GUI.showProofPopup(id)
}

/** A node's sequent in the tree's sequent window, or (newwin: goal number, x, y) in a window of its own. */
case class ShowTreeSequentEvent(title: String, id: Int, info: String, seq: Sequent, newwin: Option[(Int, Int, Int)]) extends Event {
  def apply(GUI: GUIinterface): Unit = newwin match {
    case None => GUI.showExtSequent(title, id, info, seq)
    case Some((goalno, x, y)) => GUI.showNewsequent(title, id, info, seq, "", goalno, x, y)
  }
}

/**
 * The proof tree painter: lays out trees (the root at the bottom, the premises above), sends them
 * to the GUI and keeps the painted trees by window id for the GUI's clicks and the tree commands.
 */
object painttree {
  import PTSupport._

  implicit def tree_to_pttree(tree: Tree): PTTree = PTProoftree(tree)

  private var treeinfos: Map[Int, PTTreeinfo] = Map()
  private var lastid = 0

  def find_treeinfonull(id: Int): PTTreeinfo = synchronized { treeinfos.getOrElse(id, null) }

  def add_treeinfo(ti: IPTTreeInfo): Unit = ti match {
    case t: PTTreeinfo => synchronized { treeinfos += ((t.theid, t)) }
    case _ =>
  }

  def delete_treeinfo(id: Int): Unit = synchronized { treeinfos -= id }

  /** The id of some painted tree, -1 if there is none. */
  def get_some_treeinfoid: Int = synchronized { if (treeinfos.isEmpty) -1 else treeinfos.keys.min }

  private def new_id(): Int = synchronized { lastid += 1; lastid }

  /* layout */

  /**
   * Lays the tree out: each leaf (or collapsed subtree) gets a column of its own, an inner node
   * stands in the middle of its subtrees. Sets params.relx and params.rely.
   */
  def paint_the_tree(tree: PTTree, params: PTParams, ginfos: List[Goalinfo], oldtree: PTTree, oldnodes: List[PTNode],
                     collapsep: Boolean, curpremno: Int, firstp: Boolean): List[PTNode] = {
    var nodeno = 0
    var nextcol = 0
    var maxlevel = 0
    def lay(t: PTTree, path: List[Int], level: Int, firstprem: Int): (List[PTNode], Double) = {
      nodeno += 1
      val no = nodeno
      maxlevel = maxlevel max level
      val collapsed = collapsep && level > 0 && !t.seqp && t.subtr.nonEmpty && t.premno == 0
      if (t.subtr.isEmpty || collapsed) {
        val col = nextcol.toDouble
        nextcol += 1
        val n = PTNode(no, path, t, col, level, collapsed, firstprem, default_support.nodecomment(t))
        if (t.seqp && t.premno > 0) n.ginfo = ginfos.lift(firstprem - 1)
        (List(n), col)
      } else {
        var prem = firstprem
        val subs = t.subtr.zipWithIndex.map { case (sub, i) =>
          val res = lay(sub, path :+ (i + 1), level + 1, prem)
          prem += sub.premno
          res
        }
        val col = (subs.head._2 + subs.last._2) / 2
        (PTNode(no, path, t, col, level, false, firstprem, default_support.nodecomment(t)) :: subs.flatMap(_._1), col)
      }
    }
    val nodes = lay(tree, Nil, 0, 1)._1
    params.relx = nextcol max 1
    params.rely = maxlevel + 1
    nodes
  }

  def compute_width(params: PTParams): Int = params.relx * (params.nodewidth + params.distwidth) + params.distwidth + 40
  def compute_height(params: PTParams): Int = params.rely * (params.nodeheight + params.distheight) + params.distheight

  /**
   * Gives the nodes their pixel coordinates (size is width, height and the current point) and
   * builds the data the GUI paints: nodes, lines, the texts (paths with a text) and the rectangle
   * around the current premise.
   */
  def paint_maptree(nodes: List[PTNode], id: Int, size: (Int, Int, Int, Int), params: PTParams, support: PTSupport,
                    title: String, currentp: Boolean, firstno: Int, closedp: Boolean, dont_open: Boolean,
                    tree: PTTree, texts: List[(List[Int], String)], curpremno: Int): TreeData = {
    val (width, height, _, _) = size
    val nw = params.nodewidth
    val nh = params.nodeheight
    val maxy = (params.rely - 1) * (nh + params.distheight) + params.distheight
    nodes.foreach { n =>
      val col = if (params.reverse) params.relx - 1 - n.col else n.col
      n.x = (params.distwidth + col * (nw + params.distwidth)).round.toInt
      n.y = maxy - n.level * (nh + params.distheight)
      n.w = nw
      n.h = nh
    }
    val current = nodes.find(n => n.tree.seqp && n.tree.premno > 0 && n.firstpremno == curpremno)
    val (curx, cury) = current.orElse(nodes.headOption).map(_.center).getOrElse((0, 0))
    val td = new TreeData(currentp, closedp, id, width max compute_width(params), height max compute_height(params),
      maxy, curx, cury, params.linewidth, dont_open, title, allcolors.asJava, null)
    nodes.foreach { n =>
      td.addNode(n.nodeno + firstno - 1, n.x, n.y, n.w, n.h, support.nodecolor(n.tree, n.ginfo),
        n.comment, support.nodetype(n.tree, n.collapsed))
    }
    val bypath = nodes.map(n => (n.path, n)).toMap
    nodes.foreach { n =>
      if (n.path.nonEmpty) {
        val parent = bypath(n.path.init)
        val (px, py) = parent.center
        val (cx, cy) = n.center
        td.addLine(parent.nodeno + firstno - 1, n.nodeno + firstno - 1, false, px, py - nh / 2, cx, cy + nh / 2,
          support.linecolor(n.tree))
      }
      if (params.number_nodes)
        td.addTextNextToNode(n.nodeno + firstno - 1, n.x + nw + 3, n.y + nh, (n.nodeno + firstno - 1).toString)
      else if (n.tree.seqp && n.tree.premno > 0)
        td.addTextNextToNode(n.nodeno + firstno - 1, n.x + nw + 3, n.y + nh, n.firstpremno.toString)
    }
    texts.foreach { case (path, text) =>
      bypath.get(path).foreach(n => td.addTextNextToNode(n.nodeno + firstno - 1, n.x + nw + 3, n.y + nh, text))
    }
    current.foreach(n => if (currentp) td.rectangle = new RectangleData(id, n.x - 3, n.y - 3, n.w + 6, n.h + 6))
    td.focus_x = curx
    td.focus_y = cury
    td
  }

  private def init_params(options: Options): PTParams = {
    def opt(name: String): Boolean = Options.gof(name)(options)
    new PTParams(opt("Tree: reverse."), opt("Tree: number nodes."), !opt("Tree: no lemma names."), true)
  }

  /**
   * Paints the tree into window id (0 for a new window) and returns the window's id. The tree is
   * sent whole; an existing window is cleared and repainted.
   */
  private def paint(tree: PTTree, id: Int, title: String, currentp: Boolean, curpremno: Int, goalinfos: List[Goalinfo],
                    params: PTParams, collapsep: Boolean, dont_open: Boolean): Int = {
    val theid = if (id == 0) new_id() else id
    val nodes = paint_the_tree(tree, params, goalinfos, null, null, collapsep, curpremno, true)
    val td = paint_maptree(nodes, theid, (compute_width(params), compute_height(params), 0, 0), params,
      default_support, title, currentp, 1, false, dont_open, tree, Nil, curpremno)
    val ti = new PTTreeinfo(theid, title, tree, nodes, goalinfos, params, default_support, td.width, td.height)
    td.treeinfo = ti
    add_treeinfo(ti)
    DialogFct.send_tree(td)
    theid
  }

  def pptree(tree: Tree, id: Int, title: String, currentp: Boolean, curpremno: Int, goalinfos: List[Goalinfo],
             options: Options): Int = {
    val sls = _show_local_simprules_
    _show_local_simprules_ = options.showlocalsimprulesp
    try paint(PTProoftree(tree), id, title, currentp, curpremno, goalinfos, init_params(options),
      options.tree_collapse_closed_branchesp, Options.gof("Tree: don't open window.")(options))
    finally _show_local_simprules_ = sls
  }

  def updatetree(tree: Tree, id: Int, title: String, currentp: Boolean, curpremno: Int, goalinfos: List[Goalinfo],
                 options: Options): Int =
    if (id == 0 || find_treeinfonull(id) == null || Options.gof("Tree: no reuse.")(options))
      pptree(tree, 0, title, currentp, curpremno, goalinfos, options)
    else pptree(tree, id, title, currentp, curpremno, goalinfos, options)

  def ppntree[T](ntree: Ntree[T], id: Int, title: String, goalinfos: List[Goalinfo], abbrev: Boolean, reverse: Boolean,
                 curpremno: Int): Int =
    paint(ntree, id, title, false, curpremno, goalinfos, new PTParams(reverse, false, false, true), false, false)

  def updatentree[T](ntree: Ntree[T], id: Int, title: String, goalinfos: List[Goalinfo], abbrev: Boolean, reverse: Boolean,
                     curpremno: Int): Int =
    ppntree(ntree, if (find_treeinfonull(id) == null) 0 else id, title, goalinfos, abbrev, reverse, curpremno)

  def paint_ntree[T](ntr: Ntree[T], title: String): Int = ppntree(ntr, 0, title, Nil, false, false, 0)

  /* windows */

  def close_tree(id: Int): Unit = {
    delete_treeinfo(id)
    DialogFct.tree_close(id)
  }

  def hide_tree(id: Int): Unit = {
    val ti = find_treeinfonull(id)
    if (ti != null) ti.set_hidden(true)
    DialogFct.tree_hide(id)
  }

  def open_tree(id: Int): Unit = {
    val ti = find_treeinfonull(id)
    if (ti != null) ti.set_hidden(false)
    DialogFct.tree_open(id)
  }

  /** The centre of premise prem_no in tree id, which gets the current-goal rectangle; null if there is no such tree or premise. */
  def focus_proof_tree(id: Int, prem_no: Int): (Int, Int) = {
    val ti = find_treeinfonull(id)
    if (ti == null) null
    else ti.nodes.find(n => n.tree.seqp && n.tree.premno > 0 && n.firstpremno == prem_no).map { n =>
      DialogFactory.getInstance.jkiv_send_scala(TreeRectangleEvent(id, n.x - 3, n.y - 3, n.w + 6, n.h + 6)); n.center }.orNull
  }

  /** Writes str right of the node at path in tree id. */
  def ppl_draw_text_right_to_node(id: Int, path: List[Int], str: String): Unit = {
    val ti = find_treeinfonull(id)
    if (ti != null) {
      val n = ti.node_of_path(path)
      if (n != null) DialogFct.c_draw_string(id, n.x + n.w + 3, n.y + n.h, str)
    }
  }

  /** Size of tree id and (x, y, node number, path) of each node; the root has the path Nil. */
  def get_tree_coordinates(id: Int): ((Int, Int), List[(Int, Int, Int, List[Int])]) = {
    val ti = find_treeinfonull(id)
    if (ti == null) kiv.util.basicfuns.fail
    else ((ti.width, ti.height), ti.nodes.map(n => (n.center._1, n.center._2, n.nodeno, n.path)))
  }

  /* the node the user marked */

  /** The path of the node marked in tree id, null if none is marked. */
  def last_selection_path(id: Int): List[Int] = {
    val ti = find_treeinfonull(id)
    if (ti == null || ti.selected == null) null else ti.selected.path
  }

  /** The premise number of the open premise marked in tree id, 0 if no premise is marked. */
  def last_selection_premno(id: Int): Int = {
    val ti = find_treeinfonull(id)
    if (ti == null || ti.selected == null || !(ti.selected.tree.seqp && ti.selected.tree.premno > 0)) 0
    else ti.selected.firstpremno
  }

  def get_path_for_node(id: Int, nodeno: Int): List[Int] = {
    val ti = find_treeinfonull(id)
    if (ti == null) kiv.util.basicfuns.fail
    ti.nodes.find(_.nodeno == nodeno).map(_.path).getOrElse(kiv.util.basicfuns.fail)
  }

  def update_tree_comment(id: Int, nodeno: Int, com: String): Unit = {
    val ti = find_treeinfonull(id)
    if (ti != null) ti.nodes.find(_.nodeno == nodeno).foreach(_.comment = com)
  }
}
