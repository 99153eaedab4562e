package kiv.util

import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.printer.prettyprint._

object graphfct {

  //(defun graph-empty () nil)
  def graph_empty[A]() : List[(A,List[A])] = Nil

  //(defun graph-add-node (g n) (orl (progn (assoc n g) g) (acons n nil g)))
  /**
   * Adds the given node to the given graph
   * If the node already exists in the graph, nothing happens
   */
  def graph_add_node[A](g : List[(A,List[A])], n : A) : List[(A,List[A])] =
    orl({assoc(n,g); g}, (n, List()) :: g)

 //(defun graph-add-nodes (g ns) (if ns (graph-add-nodes (graph-add-node g (car ns)) (cdr ns)) g))
  def graph_add_nodes[A](g : List[(A,List[A])], ns : List[A]) : List[(A,List[A])] = {
    ns.foldLeft(g)((g, n) => graph_add_node(g, n))
  }

 //(defun graph-add-verts-h (g a bs) (if (eq a (caar g)) (acons a (detunion bs (cdar g)) (cdr g)) (cons (car g) (graph-add-verts-h (cdr g) a bs))))
  def graph_add_verts_h[A](g : List[(A,List[A])], a: A, bs : List[A]) : List[(A,List[A])] = {
    // Precondition: a must already be a node of g, or the recursion reaches Nil and g.head throws;
    // graph_add_verts ensures this.
    val s1 = g.head._1
    val ts1 = g.head._2
    if (a.equals(s1)){
      (a, detunion(bs, ts1))::g.tail
    }
    else g.head :: graph_add_verts_h(g.tail, a, bs)
 }

 //(defun graph-add-verts (g0 vs) (let* ((a (car vs)) (bs (cdr vs)) (g (graph-add-node g0 a)) (g (graph-add-nodes g bs))) (graph-add-verts-h g a bs)))
  def graph_add_verts[A](g0: List[(A,List[A])], vs: (A,List[A])) : List[(A,List[A])] = {
    val a = vs._1
    val bs = vs._2
    // Adding a and every target as nodes first keeps each edge endpoint a key of the graph, as
    // graph_add_verts_h requires.
    var g = graph_add_node(g0, a)
    g = graph_add_nodes(g, bs)
    g = graph_add_verts_h(g, a, bs)
    g
  }

   //(defun graph-add-vert (g v) (graph-add-verts g (list (car v) (cdr v))))
  def graph_add_vert[A](g: List[(A,List[A])], v : (A,A)) : List[(A,List[A])] =
    graph_add_verts(g, (v._1, List(v._2)))

  //(defun graph-union (g1 g2) (if g2 (graph-union (graph-add-verts g1 (car g2)) (cdr g2)) g1))
  def graph_union[A](g1 : List[(A,List[A])], g2 : List[(A,List[A])]) : List[(A,List[A])] = {
    g2 match {
      case List() => g1
      case x::xs => graph_union(graph_add_verts(g1, x), xs)
    }
  }

  //(defun graph-get-nodes (g) (fsts g))
  def graph_get_nodes[A,B](g : List[(A,B)]) : List[A] =
    fsts(g)

  //(defun graph-detect-cycle-h (revpath nodes graph acyclicnodes)
  //    (if nodes
  //	(let ((carnodes (car nodes)))
  //	  (let ((usednodes (assocsnd carnodes graph)))
  //	    (let ((toconsider (detdifference usednodes acyclicnodes)))
  //	      (if toconsider
  //		  (let ((cyclenodes (detintersection revpath toconsider)))
  //		    (if cyclenodes
  //			(let ((cyclicnodes (detintersection nodes cyclenodes)))
  //			  (let ((carcyclenodes (if cyclicnodes (car cyclicnodes) (car cyclenodes))))
  //			    (let ((pos (+ (position0 carcyclenodes revpath) 1)))
  //                   (return-from graph-detect-cycle (values (reverse (cons carcyclenodes (cons carnodes (take pos revpath)))) nil)))))
//		(multiple-value-bind (acyclicnodes res) (graph-detect-cycle-h (cons carnodes revpath ) toconsider graph acyclicnodes)
//		  (if res (graph-detect-cycle-h revpath (detdifference (cdr nodes) acyclicnodes) graph acyclicnodes)
//		      (values acyclicnodes res))))
//	      (graph-detect-cycle-h revpath (cdr nodes) graph (cons carnodes acyclicnodes)))))))
//    (values acyclicnodes t))
  def graph_detect_cycle_h[A](revpath : List[A], nodes: List[A], graph : List[(A,List[A])], acyclicnodes : List[A]): (List[A], Boolean) = {
    // Depth-first search. revpath holds the current path, newest node first. Returns (cycle,
    // false) as soon as an edge leads back into revpath, otherwise (nodes proven acyclic, true).
    var nodesL = nodes
    var acyclicnodesL = acyclicnodes
    while (!nodesL.isEmpty) {
      val carnodes = nodesL.head
      val usednodes = assocsnd(carnodes, graph)
      val toconsider = detdifference(usednodes, acyclicnodesL)
      if (toconsider.isEmpty) {
        acyclicnodesL = carnodes :: acyclicnodesL
        nodesL = nodesL.tail
      }
      else {
        val cyclenodes = detintersection(revpath, toconsider)
        if (!cyclenodes.isEmpty) {
          val cyclicnodes = detintersection(nodesL, cyclenodes)
          // A cycle node still pending among nodesL is preferred over any other one on the path.
          val carcyclenodes = if (cyclicnodes.isEmpty)
            cyclenodes.head
          else
            cyclicnodes.head
          // Example: revpath [b,a], carnodes c and edge c->a give pos 2, so the cycle is
          // reverse(a::c::b::a) = [a,b,c,a].
          val pos = revpath.indexOf(carcyclenodes) + 1
          return ((carcyclenodes :: carnodes :: revpath.take(pos)).reverse, false)
        }
        else {
          val res = graph_detect_cycle_h(carnodes :: revpath, toconsider, graph, acyclicnodesL)
          if (!res._2) return res
          else {
            // res._1 extends acyclicnodesL, so siblings just proven acyclic are not searched
            // again.
            nodesL = detdifference(nodesL.tail, res._1)
            acyclicnodesL = carnodes :: res._1
          }
        }
      }
    }
    return (acyclicnodesL, true)
  }

  //(defun graph-detect-cycle (g) (multiple-value-bind (cycle res) (graph-detect-cycle-h nil (graph-get-nodes g) g nil) (if res (fail) cycle)))
  def graph_detect_cycle[A](g : List[(A,List[A])]) : List[A] = {
    val res = graph_detect_cycle_h(List(), graph_get_nodes(g), g, List())
    // Fails when no cycle exists, so graph_has_cycle can turn the result into a Boolean.
    if (res._2) fail
    else res._1
  }

  def graph_has_cycle[A](g: List[(A,List[A])]) : Boolean = {
    orl({graph_detect_cycle(g); true}, false)
  }

  //(defun graph-hier-h (cnt todo done marked)
  //    (if todo
  //	(if (zerop cnt)
  //	    (%user-error 'graph-hier-h "Unable to continue~%~A~%~A~%~A~%~A" cnt todo done marked))
  //      (if (detdifference (cdar todo) marked)
  //	  (graph-hier-h (cons (car todo) (cdr todo)) done marked (1- cnt))
  //	(let ((tr (car todo)))
  //	  (let ((used (cdr tr)))
  //	    (let ((m (1+ (maxlist (mapremove #'(lambda (x) (if (member (cdr x) used) (car x) (fail))) done)))))
  //	      (graph-hier-h (cdr todo) (acons  m (cdr tr) used) (cons (car tr) marked) (1- (length todo)))))))))
  def graph_hier_h[A](c : Int, todo : List[(A,List[A])], done : List[(Int, A, List[A])], marked : List[A]) : List[(Int, A, List[A])] = {
    var cnt = c
    var todoL = todo
    var doneL = done
    var markedL = marked
    while (!todoL.isEmpty) {
     if (cnt == 0)
      throw mkusererror(List(lformat("graph-hier-h: Unable to continue ~%~A~%~A~%~A~%~A", cnt, todoL, doneL, markedL)))
     else {
       if (detdifference(todoL.head._2, markedL).isEmpty) {
         val tr = todoL.head
         val used = tr._2
         // The level is one above the highest level among the successors. Every successor is
         // marked, so it already appears in doneL.
         val m =  1 + maxlist(mapremove((x : (Int, A, List[A])) => if (used.contains(x._2)) x._1 else fail, doneL))
         cnt = todoL.length - 1
         todoL = todoL.tail
         doneL = (m, tr._1, tr._2) :: doneL
         markedL = tr._1 :: markedL
       }
       else {
         todoL = todoL.tail :+ todoL.head
         cnt = cnt - 1
       }
     }
    }
    return doneL;
  }

  //(defun graph-hier-down (gra)
  //    (let ((gra (mapdivide #'(lambda (x) (if (cdr x) (fail) (list 1 (car x) (cdr x)))) gra)))
  //      (let ((res (graph-hier-h (length (cadr gra)) (cadr gra) (car gra) (mapcar #'cadr (car gra)))))
  //	(let ((res (sortalist #'> res)))
  //	  (let ((res (bagify #'= res)))
  //	    (mapcar #'(lambda (x) (mapcar #'cadr x)) res))))))
  def graph_hier_down[A](gra : List[(A,List[A])]) : List[List[A]] = {
    // Nodes without successors form level 1; all others go to graph_hier_h.
    val gra1 = mapdivide((x : (A, List[A])) => if (x._2.isEmpty) (1, x._1, x._2) else fail,gra)
    val res = graph_hier_h(gra1._2.length, gra1._2, gra1._1, gra1._1.map(_._2))
    // Sorting by descending level and grouping equal levels lists the highest level first.
    // Example: a->b->c gives c=1, b=2, a=3, so the result is [[a],[b],[c]].
    val res1 = sortalist((x : (Int,A,List[A]), y :(Int,A,List[A])) => x._1 > y._1, res)
    val res2 = bagify((x : (Int,A,List[A]), y :(Int,A,List[A])) => x._1 == y._1, res1)
    res2.map(x => x.map(_._2))
  }

  //(defun graph-hier-up (gra)
  //    (let ((rev-gra (mapcar #'(lambda (x)
  //			      (list (car x) (mapremove #'(lambda (u) (if (member (car x) (cdr u)) (car u) (fail))) gra))) gra)))
  //      (reverse  (graph-hier-down rev-gra))))
  def graph_hier_up[A](gra : List[(A, List[A])]) : List[List[A]] = {
    // Each node is mapped to its predecessors. Levels then count from the roots, and reversing
    // puts the roots first.
    val rev_gra : List[(A,List[A])] = gra.map (x =>
      (x._1, mapremove((u : (A, List[A])) => if (u._2.contains(x._1)) u._1 else fail, gra)))
    graph_hier_down(rev_gra).reverse
  }

}
