package kiv.printer

import kiv.communication.ContextNode

/**
 * The context tree of a printed sequent (built by prettyprint.pp_with_context): each node holds
 * the character range of a printed subobject and its position in the enclosing one (its link).
 * These functions map a character index or a selected range of the printed text to the path of
 * the innermost subobject containing it.
 */
object PPContext {

  /** the links from the root to node */
  private def path_of(node: ContextNode): List[Int] = {
    var res = List[Int]()
    var n = node
    while (n != null) {
      val it = n.getRawLink.iterator()
      var l = List[Int]()
      while (it.hasNext) l = it.next().intValue :: l
      res = l.reverse ++ res
      n = n.getParent
    }
    res
  }

  /** the innermost node below ctx whose range holds start and end (end exclusive) */
  private def innermost(ctx: ContextNode, start: Int, end: Int): ContextNode = {
    val it = ctx.getChildren.iterator()
    while (it.hasNext) {
      val c = it.next()
      if (c.getStart <= start && end <= c.getEnd && start < c.getEnd) return innermost(c, start, end)
    }
    ctx
  }

  /**
   * The path of the innermost subobject printed at character index; the flag tells whether
   * index lies inside a subobject (false: outside of every formula, the path is empty).
   */
  def ctree_path(ctx: ContextNode, index: Int): (Boolean, List[Int]) =
    if (ctx == null) (false, Nil)
    else {
      val node = ctx.getContext(index)
      if (node == null || (node eq ctx)) (false, Nil) else (true, path_of(node))
    }

  /** The path of the innermost subobject whose printed form holds the range from start to end. */
  def ctree_path_region(ctx: ContextNode, start: Int, end: Int): (Boolean, List[Int]) =
    if (ctx == null) (false, Nil)
    else {
      val (s, e) = if (start <= end) (start, end) else (end, start)
      val node = innermost(ctx, s, e max (s + 1))
      if (node eq ctx) (false, Nil) else (true, path_of(node))
    }
}
