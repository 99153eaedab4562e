package kiv.lemmabase

import kiv.proof._
import kiv.simplifier.Csimprule
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._

object BeginProof {
  
  // Extends path along the edges of graph and returns every cycle that leads back to path.head.
  def detect_all_cycles_from_node_h[A](path: List[A], graph: List[(A, List[A])]): List[List[A]] = {
    // Successor lists of every graph entry for path.last are concatenated, so a node may appear in
    // more than one entry.
    val sucstar = assocsnds(path.last, graph).flatten
    // A cycle is closed by repeating the start node at the end, e.g. path a,b with edge b->a
    // yields a,b,a.
    val cycl = if(sucstar.contains(path.head))
                 path :+ path.head
               else Nil
    // Recursing only into successors not already on path keeps each explored path simple, so the
    // search ends on cyclic graphs.
    val suc_cycl_removedstar = remove_elems(path, sucstar)
    val rec_res = FlatMap((x: A) => detect_all_cycles_from_node_h(path :+ x, graph), suc_cycl_removedstar)
    // Cycles found deeper in the search come before the cycle closed at this path.
    if(cycl.nonEmpty) rec_res :+ cycl else rec_res
  }

  /**
   * Every returned cycle starts and ends with node.
   */
  def detect_all_cycles_from_node[A](node: A, graph: List[(A, List[A])]): List[List[A]] =
    detect_all_cycles_from_node_h(List(node), graph)

  // Collects name and goal of each open lemma goal in the subtrees, walking the goalinfos alongside.
  def compute_lemma_name_goalstar(right_goalinfos: List[Goalinfo], subtreestar: List[Tree]): List[(String, Lemmagoal)] = {
    // A non-sequent subtree consumes premno goalinfos and a sequent consumes one, so
    // right_goalinfos must be at least as long as the subtrees need; head fails on an empty list.
    subtreestar.foldLeft((List[(String, Lemmagoal)](), right_goalinfos))((res, x) =>
      if(!(x.seqp))
        (res._1, res._2.drop(x.premno))
      else if(res._2.head.goaltype != Lemmagoaltype || res._2.head.goaltypeinfo.prooflemmagoaltypeinfop)
        (res._1, res._2.tail)
      else {
        val gti = res._2.head.goaltypeinfo
        val s = gti.thelemmagtinfo
        val lemmagoal = gti match {
                          case l: Lemmagoaltypeinfo =>
                            Seqgoal(x.asInstanceOf[Seq])
                          case l: Localsimptypeinfo =>
                            Seqgoal(x.asInstanceOf[Seq])
                          case l: Localsimptypeinfowithfeature =>
                            Seqgoal(x.asInstanceOf[Seq])
                          case l: Localforwardtypeinfo =>
                            Seqgoal(x.asInstanceOf[Seq])
                          case l: Localdeclarationtypeinfo =>
                            Declarationgoal(l.theusedpre, l.theuseddecl)
                          case l: Localgentypeinfo =>
                            Gengoal(l.theusedgen)
                          case l: Locallessprdtypeinfo =>
                            Noethgoal(l.theusedlessprd)
                          case _ =>
                            // Any other goaltypeinfo on a lemma goal aborts the whole computation.
                            print_error_anyfail("While pruning in compute_lemma_name_goalstar: Illegal goaltypeinfo")
                        }
        (res._1 :+ ((s, lemmagoal)), res._2.tail)
      }
    )._1
  }

  def compute_spec_lemma_goaltypeinfo_goalstar(right_goalinfos: List[Goalinfo], subtreestar: List[Tree]): List[(Goaltypeinfo, Lemmagoal)] = {
    subtreestar.foldLeft((List[(Goaltypeinfo, Lemmagoal)](), right_goalinfos))((res, x) =>
      if(!(x.seqp))
        (res._1, res._2.drop(x.premno))
      else if(res._2.head.goaltype != Speclemmagoaltype)
        (res._1, res._2.tail)
      else if(!(res._2.head.goaltypeinfo.pllemmagoaltypeinfop))
             print_error_anyfail("compute_spec_lemma_goaltypeinfo_goalstar: speclemmagoal that does not have pllemmagoaltypeinfo")
      else
        (res._1 :+ ((res._2.head.goaltypeinfo, Seqgoal(x.asInstanceOf[Seq]))), res._2.tail)
    )._1
  }

  /* Returns a ((String, Lemmagoal)), Boolean, Boolean, Boolean, List[List[String]]) for each ele from lemma_name_goalstar
   * The first component of ele is the same as ele.
   * The second component = there is a local lemma with lemmaname = first component
   * The third component = there is a local lemma with lemmagoal = second component
   * The fourth component = second and third component <==> there is a local lemma with *both* name and goal denoted by ele
   * The fifth component = the sublist of cycles_from_tree each of which contains ((#1#)ele)1, i.e., the lemmaname. */
  def compute_local_lem_statusstar(lemma_name_goalstar: List[(String, Lemmagoal)], local_lems: List[Lemmainfo0],
                                   cycles_from_tree: List[List[String]]): List[((String, Lemmagoal), Boolean, Boolean, Boolean, List[List[String]])] =
    lemma_name_goalstar.map(x => {
      // Name and goal are matched independently, so one local lemma can land in both lists.
      val leminfos_byname_byseq = local_lems.foldLeft((List[Lemmainfo0](), List[Lemmainfo0]()))((res, y) => {
        val res1 = if(y.lemmaname == x._1)
                     (res._1 :+ y, res._2)
                   else
                     res
        val res2 = if(y.lemmagoal == x._2)
                     (res1._1, res._2 :+ y)
                   else
                     res1
        res2
      })
      val lemmainfo_by_namestar = leminfos_byname_byseq._1
      val lemmainfo_by_seqstar = leminfos_byname_byseq._2
      // Two local lemmas with the same name or the same goal abort rather than yielding a status.
      val lem_namep = if(lemmainfo_by_namestar.isEmpty)
                        false
                      else
                        if(1 != lemmainfo_by_namestar.length)
                          print_error_anyfail("While pruning in compute_local_lem_statusstar:\n  more than one local-lemmainfo with the same name.")
                        else
                          true
      val lem_seqp = if(lemmainfo_by_seqstar.isEmpty)
                       false
                     else
                       if(1 != lemmainfo_by_seqstar.length)
                         print_error_anyfail("While pruning in compute_local_lem_statusstar:\n  more than one local-lemmainfo with the same seq.")
                       else
                         true
      // The heads are safe only because both flags are checked first; the cross-check rejects a
      // name match and a goal match that come from different lemmas.
      val z2 = (lem_namep && lem_seqp && x._2 == lemmainfo_by_namestar.head.lemmagoal &&
                x._1 == lemmainfo_by_seqstar.head.lemmaname)

      (x, lem_namep, lem_seqp, z2, cycles_from_tree.filter(_.contains(x._1)))
    })

  def get_simpresused_proofextras(extras: List[Proofextra]): List[Csimprule] =
    // Extras without concrete simp rules contribute nothing.
    FlatMap((xtr: Proofextra) => if(xtr.concretesimprulesp) xtr.theconcretesimprules else Nil, extras)

}
