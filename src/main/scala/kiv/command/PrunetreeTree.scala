package kiv.command

import kiv.util.basicfuns._//Specific utility functions.
import kiv.util.primitive._//Rarely needed std functions.
import kiv.util.listfct._
import kiv.proof._
import kiv.rule.prooflemma.pl_get_treepath_of_prooflemma_or_applyvdind

/**Expansion of Tree datatype for pruning proof trees.*/
trait PrunetreeTree{ self: Tree => 
  

   /**For a sub tree prunes_node returns the number of premises left at this node.
   * This function corresponds to premno for a normal tree*/
   def prune_premno(to_prune: List[Int]): Int = {
         //remove all trees to the left of the linepathed child
         //before computing the premno.
         if(to_prune.isEmpty) return 1
         // The path is 1-based: its head selects a child of this node, and the tail continues
         // inside that child.
         val subs = subtr
         val subno = to_prune.head

         // Left siblings keep all their premises. For child premnos [2,3,1] and path [3], this
         // gives 5, plus 1 for the empty tail, so 6.
         val leftprems = subs.take(dec(subno)).foldLeft(0)( (x,t) => x+t.premno  )
         val subprems = (subs(subno-1)).prune_premno(to_prune.tail)
         leftprems + subprems
   }

   /** The tree with the node at the path cut off (its conclusion becomes an open premise), paired
    * with the cut node and the number of premises left of it. Fails for a path below a premise. */
   def divide_tree(path: List[Int]): (Tree, (Tree, Int)) =
      if (path.isEmpty) (concl, (this, 0))
      else if (seqp) fail
      else {
         val no = path.head
         val (newsub, (cut, left)) = subtr(no - 1).divide_tree(path.tail)
         (with_subtr(subtr.updated(no - 1, newsub)), (cut, Tree.sum_premno(subtr.take(no - 1)) + left))
      }

   /**prune_node prunes a single node to the path specified by topre. The goals
   * are removed and adjusted accordingly. Failes when trying to prune to a juncs step*/
   def prune_node(to_prune: List[Int], goalinfos: List[Goalinfo]): (Tree, List[Goalinfo])= {
      val res = divide_tree(to_prune)
      val resnode : (Tree, (Tree, Int)) = res

      val new_tree = resnode._1 //tree pruned at linepath
      val rest_tree = resnode._2._1 //the tree below
      val prems_left = resnode._2._2 

	  //prem_no is the first premise below the node. This is where we want to focus afterwards
	  val prem_no = 1 + prems_left

      // A seqp node has no step below it to cut, so pruning to it fails.
      if(rest_tree.seqp) fail // Cannot prune to a juncs tree.
	  
      val resgoal1 = rest_tree.comment.cominfo

      // The goal at the cut gets the pruned path as its treepath and has its trace stamp cleared.
      val resgoal = (resgoal1 setGoaltreepath Treepath(to_prune) setTracestmp false).adjust_initial_goalinfo

      // The premno goals of the removed subtree are replaced by the single new goal. With
      // prems_left 2, premno 3 and 6 goals, the result is goals 1, 2, the new goal, then 6.
      val new_infos = infofct.mark_goals(1, goalinfos.take(prems_left) ::: (resgoal :: 
                    goalinfos.drop(prems_left + rest_tree.premno )))
                            
      (new_tree,new_infos)
   }
       
   
   /**Indicates whether the tree can be pruned or whether the inserted branches have
    * to be pruned too.*/

   def prune_check(root: List[Int], pruned: List[List[Int]]):List[Int] = 
      if(seqp) fail
      else
         orl( () => {
            val lempath = pl_get_treepath_of_prooflemma_or_applyvdind(this)
            // A lemma or VD-induction step whose path lies strictly below an already pruned path
            // makes this whole subtree prunable, so its own path is returned.
            if(pruned.exists( path => is_true_prefix(path,lempath))) root
            else fail},
            () =>
              tryf( (prmandprmno:( (Tree, Int) )) => prmandprmno._1 prune_check
                    (root :+ prmandprmno._2, pruned),(mapcar2( (_: Tree, _: Int), subtr, (List.range(1,subtr.length+1)) )) ))


   //Prunes the tree and checks afterwards whether this pruned tree contains any
   //proof branches with proofrules or subprooftrees which can also be pruned completely.
   def prune_tree_h(to_prune: List[Int], infos: List[Goalinfo], pruned: List[List[Int]]):
                        (Tree, List[Goalinfo]) = {
      val res = prune_node(to_prune, infos)
      
      // Pruning repeats while prune_check finds another path. When it fails, the last successful
      // result is kept.
      orl(() => {val (new_tree, new_infos) = res
                 val new_pruned = to_prune :: pruned
                 val next_to_prune = new_tree.prune_check(Nil, new_pruned)
                       new_tree.prune_tree_h(next_to_prune, new_infos, new_pruned)},
            () => res )

   }
   
   /**In to_prune the treepath for the position to prune to is given. The function prunes the
   * tree accordingly including the goalinfos. In addition it returns the premno of the
   * new subtree at the position to_prune. This value is needed for later focussing.**/

   def prune_tree(to_prune: List[Int], infos: List[Goalinfo]):
                                      (Tree, Int, List[Goalinfo]) = {

      val (new_tree, new_infos) = prune_tree_h(to_prune, infos, Nil)

      // Computed on the final tree, because later prunes may have changed the premise counts.
      val new_premno = new_tree.prune_premno(to_prune)
      (new_tree, new_premno, new_infos)
   }

   
} /* PRUNETREE TREE */
