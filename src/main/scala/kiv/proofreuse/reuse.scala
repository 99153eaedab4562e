package kiv.proofreuse

import scala.annotation.tailrec
import kiv.heuristic._
import kiv.gui._
import kiv.expr._
import kiv.prog._
import kiv.kivstate._
import kiv.printer._
import kiv.proof._
import kiv.rule._
import kiv.util._
import kiv.fileio.loadfct
import kiv.lemmabase.{Lemmabase, Lemmainfo}

import kiv.proof.Treeinfo
import kiv.proof.Tree
import kiv.proof.Seq

object reuse {

	/**
	 * Counts the leading elements both lists share, e.g. [1,2,3] and [1,2,5,6] give 2. pos1 must
	 * not be longer than pos2, or pos2.head is read past its end.
	 */
	def matches_h2[A](pos1 : List[A], pos2 : List[A], m : Int): Int =
     if (pos1.isEmpty)
        m
      else
        if (pos1.head != pos2.head)
          m
        else
           matches_h2(pos1.tail,pos2.tail,m+1)

  def matches_h[A](pos1 : List[A], pos2 : List[A]): Int =
	  // The shorter list drives the count, so matches_h2 never runs off the longer one.
	  if(pos1.length > pos2.length)
	     matches_h2(pos2,pos1,0)
	  else
	     matches_h2(pos1,pos2,0)

   @tailrec
   def nearest_treepos_h(pos1 : Treepath, posses : List[Treepath],best : Treepath, m : Int):Treepath =
     if (posses.isEmpty)
	     best
	  else
        if (pos1 == posses.head)
           posses.head
        else
		     {
            val newm = matches_h(pos1.thetreepath,posses.head.thetreepath)
            if(newm > m) 
               nearest_treepos_h(pos1,posses.tail,posses.head,newm)
            else
               if(m > newm)
	               nearest_treepos_h(pos1,posses.tail,best,m)
               else
                  if(best.thetreepath.length > posses.head.thetreepath.length)
                     nearest_treepos_h(pos1,posses.tail,posses.head,newm)
		            else
                     nearest_treepos_h(pos1,posses.tail,best,m)
			  }

   // An empty candidate list fails instead of returning a path.
   def nearest_treepos(pos1 : Treepath, posses : List[Treepath]) : Treepath =
      if(posses.isEmpty)
		{
		   println("nearest-treepos called with empty poslist. Failing.");
		   basicfuns.fail
		}
      else
         nearest_treepos_h(pos1,posses.tail,posses.head,matches_h(pos1.thetreepath,posses.head.thetreepath))

   @tailrec
   def tree_le_h[A](pos1 : List[A],pos2 : List[A]): Boolean =
    if (pos1.isEmpty)
      true
    else
       if (pos1.head != pos2.head)
         false
       else
         tree_le_h(pos1.tail,pos2.tail)

   // True when tpos1 equals tpos2 or is a prefix of it, i.e. tpos2 lies in the subtree at tpos1.
   // The empty path is a prefix of every path.
   def tree_le(tpos1 : Treepath,tpos2 : Treepath) : Boolean = {
      val pos1 = tpos1.thetreepath
      val pos2 = tpos2.thetreepath

    if(pos1.length > pos2.length)
      false
   else
      pos1 == pos2 || tree_le_h(pos1,pos2)
   }

  // With as many new goals as old successors, the sets of their fromrule numbers must be equal.
  // Fewer new goals are accepted, and more are rejected.
  def review_execute_call[A,B](rule_name : A,new_tree : B, new_infos : List[Goalinfo], next_nodes : List[Int],struct : Treestruct) =
   //a rather simple rule-dependent review of the reuse. We suppose
   //that for each next-node there is an equivalent goal-info to a rule.
   if(new_infos.length == next_nodes.length) {
     val next_froms = next_nodes.map((node : Int) => struct.getnodedata(node).nodegoalinfo.fromrule)
     val new_froms = new_infos.map((x) => x.fromrule)
     primitive.set_equal(next_froms,new_froms)
   }
   else
     (new_infos.length < next_nodes.length)

  def review_rule_application[A](rule_name : String,new_tree : A, new_infos : List[Goalinfo], next_nodes : List[Int],struct : Treestruct) =
     // Only these two rules are checked; every other rule passes.
     if(List("execute call","contract call").contains(rule_name))
       review_execute_call(rule_name,new_tree,new_infos,next_nodes,struct)
     else
       true

  /*here we try to decide which is a good partition-element to start.
   It is used if either unequal proofs or holes have appeared, and no
   suitable beginning node is found.
   As a first approach, we simply take the identical one if possible,
   or return the last one.
   Given a list of nodeids are given.
   Return values here can be param-identical-seq, param-all-possibilities-similar*/

  def decide_on_one_nopart(pos_nodes : List[Int], seq : Seq, struct : Treestruct) = {
          val pos_seqs = pos_nodes.map((node) => (node,struct.getnodedata(node).nodeseq))
          val the_seqs = pos_seqs.map((x) => x._2)
          //if we have an alike seq, take that one.

          basicfuns.orl(() => {
             val best_res = primitive.find((x: (Int, Seq)) => seq.almost_equal_seq(x._2),pos_seqs)
             (best_res._1,reusefct.param_identical_seq)
             },
             () => if(formulafct.similar_seqs(the_seqs))
                     //otherwise if we have just alike seqs, take the last.
                     (pos_seqs(pos_seqs.length - 1)._1, reusefct.param_all_possibilities_similar)
                   else{
                     //FIXME: maybe let the heuristic fail here.
                     val the_node = pos_seqs.filter((x) => formulafct.similar_seq(seq,x._2))
                     // Zero and several similar candidates both end in no decision.
                     if(the_node.length == 1)
                       (the_node.head._1,reusefct.param_one_possibility_similar)
                     else {
                        basicfuns.print_debug(prettyprint.lformat("       noparts: Found at last ~A possibilities",the_node.length))
                        (treestructfct.nonode, reusefct.param_no_decision)
                     }
                   }
          )
  }

  /*here we look for call nodes with the #no calling proc, and from
   * rule 'left' or 'right'. We get later a list of (no,fin), now we
   * have to find the corresponding nodes.*/

   def get_same_calls_nodeinfos[A](no : Int, left_or_right : Fmaloc, proc_name : Proc, nodes_datas: List[(A, Nodeinfo)]) =
        nodes_datas.filter((node_data : (A,Nodeinfo)) =>
                      basicfuns.orl(() => {
                        val iden = primitive.find((afinfo : Afinfo) => !afinfo.interruptedp,node_data._2.afinfos).affmaid
                        val ginfo = node_data._2.nodegoalinfo
//FIXME: that's slow. We would have the goalinfo in devinfo. 
                        val the_fin_lr = basicfuns.orl(() => (primitive.find((finfo : Fmainfo) => iden == finfo.fmaid,ginfo.antfmainfos),Leftloc),
                                             () => (primitive.find((finfo : Fmainfo) => iden == finfo.fmaid,ginfo.sucfmainfos),Rightloc))
                        val the_fin = the_fin_lr._1
                        val noc = primitive.find((cinfo : Callinfo) => proc_name == cinfo.callname,the_fin.callinfos).callno
                        (left_or_right == the_fin_lr._2 && noc == no)},
                      () => false))

  /*From a list of (node,position) return all nodes that have no
  * succedents in one of the list-nodes.*/

    @tailrec
    def nodes_above_one_h2[A](nodes : List[A], nodespos : List[Treepath], resnodes : List[A], respos : List[Treepath]): (List[A],List[Treepath]) =
        if (nodes.isEmpty)
          (resnodes,respos)
        else
          if((nodespos.tail ::: respos).exists((pos : Treepath) => tree_le(pos,nodespos.head)))
             nodes_above_one_h2(nodes.tail,nodespos.tail,resnodes,respos)
          else
             nodes_above_one_h2(nodes.tail,nodespos.tail,nodes.head :: resnodes,nodespos.head :: respos);
   //here we could end, if we had a sort-function for tree-position.

    @tailrec
    def nodes_above_one_h[A](pos : Treepath, nodes : List[A], nodespos : List[Treepath],resnodes : List[A],respos : List[Treepath]): (List[A],List[Treepath]) =
        if(nodes.isEmpty)
          (resnodes,respos)
        else
          if(tree_le(pos,nodespos.head))
            nodes_above_one_h(pos,nodes.tail,nodespos.tail,nodes.head:: resnodes,nodespos.head :: respos)
          else
            nodes_above_one_h(pos,nodes.tail,nodespos.tail,resnodes,respos)

    // Returns the topmost candidate nodes within the subtree at node_position.
    def nodes_above_one[A,B](node : A, node_position : Treepath, posnodes : List[B], posnodes_positions : List[Treepath]) : List[B]=
    {
      val nodes = nodes_above_one_h(node_position,posnodes,posnodes_positions,List(),List());
      val nodes_pos = nodes_above_one_h2(nodes._1,nodes._2,List(),List())
      nodes_pos._1
    }

   //a simple union
   def nodes_above_h[A,B](nodes : List[A], nodes_positions : List[Treepath], posnodes : List[B], posnodes_positions : List[Treepath]) : List[B]=
     if(nodes.isEmpty)
       List()
     else
       primitive.detunion(nodes_above_one(nodes.head,nodes_positions.head,posnodes,posnodes_positions),nodes_above_h(nodes.tail,nodes_positions.tail,posnodes,posnodes_positions))

     // Formulas with an empty call stack never count.
     def no_of_expanded_calls_h(proc_name : Proc, finfos : List[Fmainfo]) =
       listfct.count_if((finfo : Fmainfo) => {
          val call_stack = finfo.callstack.callproclist
	     if(!call_stack.isEmpty)
         proc_name == call_stack.head
          else
           false
          },finfos)

   /*Given the sorted lists goal-infos and the real datas, calc the corresponding real-node.*/
 
   def sort_goals_to_nodes(goal_infos : List[Goalinfo], realnexts : List[Int], realdatas : List[Nodeinfo],nextsteps : List[Int]) : List[(Goalinfo,(Int,Boolean))]  =
     if(goal_infos.isEmpty)
       List()
     else {
        // Once the old nodes are used up, every remaining goal gets nonode.
        if(realnexts.isEmpty)
          (goal_infos.head,(treestructfct.nonode,false)) :: sort_goals_to_nodes(goal_infos.tail,realnexts,realdatas,nextsteps)
        else {
            val no_of_goal = goal_infos.head.fromrule
            val ogono = realdatas.head.nodegoalinfo.fromrule
            if( no_of_goal < ogono)
              (goal_infos.head,(treestructfct.nonode,false)) :: sort_goals_to_nodes(goal_infos.tail,realnexts,realdatas,nextsteps)
            else
               if(no_of_goal == ogono)
                  (goal_infos.head,(realnexts.head, nextsteps.contains(realnexts.head))) :: sort_goals_to_nodes(goal_infos.tail,realnexts.tail,realdatas.tail,nextsteps)
               else
                  sort_goals_to_nodes(goal_infos,realnexts.tail,realdatas.tail,nextsteps)
        }
     }

    def dummy_reuse[A,B](heu_info : Lheuinfo, global_heu_info : A, seq : B, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo= {
      val new_goalinfo = goalinfo.set_goal_heuristic_info("Reuse",heu_info)
      val unit_info = devinfo.get_unitinfo
      val sysinfo = unit_info.unitinfosysinfo
      val tree_info = unit_info.unitinfotreeinfo
      val c_tree = tree_info.treeinfotree
      val seq_info = tree_info.treeinfoinfos
      val cur_goal = sysinfo.currentgoal
      val new_treeinfo = Treeinfo(c_tree,basicfuns.set(cur_goal,new_goalinfo,seq_info))
      devinfo.put_unitinfo(unit_info.setUnitinfotreeinfo(new_treeinfo))
    }

    // The order of infos is kept, and each match is tagged with lor.
    def find_expanded_calls_h1[A](proc_name : Proc, infos : List[Fmainfo],lor : A): List[(Fmainfo,A)]=
      if(infos.isEmpty)
        List()
      else if(!infos.head.callstack.callproclist.isEmpty && proc_name == infos.head.callstack.callproclist.head)
        (infos.head,lor) :: find_expanded_calls_h1(proc_name,infos.tail,lor)
      else
        find_expanded_calls_h1(proc_name,infos.tail,lor)

    def find_expanded_calls(proc_name : Proc,left_infos : List[Fmainfo],right_infos : List[Fmainfo]) =
      primitive.detunion(find_expanded_calls_h1(proc_name,left_infos,Leftloc),find_expanded_calls_h1(proc_name,right_infos,Rightloc))

    @tailrec
    def decide_on_one_part_h1[A,B,C](exfins_lr : List[(A,B)], parts : List[Option[C]],resparts : List[C], resfins : List[A], reslr: List[B]): (List[C],(List[A],List[B])) =
      if(parts.isEmpty)
        (resparts,(resfins,reslr))
      else
        if(parts.head.isEmpty)
          decide_on_one_part_h1(exfins_lr.tail,parts.tail,resparts,resfins,reslr)
        else
          decide_on_one_part_h1(exfins_lr.tail,parts.tail,parts.head.get :: resparts, exfins_lr.head._1 :: resfins, exfins_lr.head._2 :: reslr)

   /* Given expanded-calls and parts, we hope we find a unique part
     with starting position marked. Then we return the new part and
     the devinfos fma and its expanded call. */

    def decide_on_one_part[A,B,C](exfinfos : List[(A,B)],begparts : List[List[Stmlpart]],proc_name : C, marked : Int,struct : Treestruct) : (Stmlpart,(A,B))=
    {
      val parts = begparts.map((partlist : List[Stmlpart]) =>
        if(partlist.isEmpty)
          None
        else{
          if(partlist.length != 1)
            basicfuns.breakany("More than one beginning part.")
          if(partlist.head.stmlnewp)
            None
          else
            Some(partlist.head)
        })
        val parts_fins_lr = decide_on_one_part_h1(exfinfos,parts,List(),List(),List())
        val theparts = parts_fins_lr._1
        val finfos = parts_fins_lr._2._1
        val left_or_rights = parts_fins_lr._2._2

        // find the hooks the begparts
        // that's the reason why the hooks have to be in the struct.
       val nodes = theparts.map((part) => struct.gethooks(part.stmlid))
       val restnodes = nodes.filter((n : List[Int]) => n.contains(marked))
       if (restnodes.length == 1){
          // indexOf is unambiguous here, because two parts with equal hook lists containing marked
          // would have made restnodes longer than one.
          val pos = nodes.indexOf(restnodes.head) + 1
          (theparts(pos - 1),(finfos(pos - 1),left_or_rights(pos - 1)))
       }
       else
          basicfuns.print_debug_fail(prettyprint.lformat("       Can't decide between ~A parts.",restnodes.length))
    }

    // Fails when there is neither a matching node nor a reuse pointer, and when no nopart hooks
    // exist. Without a matching node the candidates are the topmost nopart hooks below the reuse
    // pointers. A matching node that is itself a nopart hook is taken as is; otherwise the
    // candidates are the topmost nopart hooks below it. With several candidates all are kept as
    // pointers, and the chosen node may be nonode.
    def init_new_nopart[A,B](heu_info : Lheuinfo, global_heu_info : A,goalinfo : B, matching_node : Int, struct : Treestruct, seq : Seq) =
    {
      // if we have no new partition, start with a all-nopart
      if(treestructfct.nonodep(matching_node) && heu_info.lreusepointers.isEmpty)
        basicfuns.print_debug_fail("init-new-nopart: No matching node and no other nodes.")
      else {
        val nopartnodes = struct.gethooks(Partidentifier.nopart)

        if(nopartnodes.isEmpty)
          basicfuns.print_debug_fail("init-new-nopart: no nopartnodes")
        else
           if(treestructfct.nonodep(matching_node)){
           // or start with a nopart above some reusable path.
           val pos_nodes = struct.nodes_above(heu_info.lreusepointers, nopartnodes)
           if(pos_nodes.isEmpty){
              basicfuns.print_debug_fail("init-new-nopart: no nodes above other nodes")
           }
           else
              if(pos_nodes.length == 1)
                (Lreuseheuinfo(reusefct.nopart_mode,Partidentifier.nopart,pos_nodes.head,List(),List()),reusefct.param_one_possibility_above)
              else{
                val best_node_mess = decide_on_one_nopart(pos_nodes,seq,struct)
                (Lreuseheuinfo(reusefct.nopart_mode,Partidentifier.nopart,best_node_mess._1,pos_nodes,List()),best_node_mess._2)
              }
        }
          else if(nopartnodes.contains(matching_node))
              (Lreuseheuinfo(reusefct.nopart_mode,Partidentifier.nopart,matching_node,List(),List()),reusefct.param_current_position)
        else {   
          // or just take the old position.
          val pos_nodes = struct.nodes_above(List(matching_node),nopartnodes)
          if(pos_nodes.isEmpty){
             basicfuns.print_debug_fail("init-new-nopart: no nodes above matching node.")
          }
          else if(pos_nodes.length == 1)
             (Lreuseheuinfo(reusefct.nopart_mode,Partidentifier.nopart,pos_nodes.head,List(),List()),reusefct.param_one_possibility_above)
             else{
                val best_node_mess = decide_on_one_nopart(pos_nodes,seq,struct)
                (Lreuseheuinfo(reusefct.nopart_mode,Partidentifier.nopart,best_node_mess._1,pos_nodes,List()),best_node_mess._2)
             }
        }

      }
    }

   def init_new_part_or_hole_h[A,B,C](cstm : A, cpath : B, begpart : Stmlpart,finfo : Fmainfo,left_or_right : Fmaloc, heu_info: Lheuinfo, global_heu_info: Heuinfo, goalinfo: C, matching_node: Int, struct: Treestruct, seq: Seq)  : (Lheuinfo,String)=
    {
      // A new part has no counterpart in the old proof, so hole mode starts at the matching node,
      // with pointers and inters kept.
      if(begpart.stmlnewp){
        basicfuns.print_debug("Now a new part.")
        (Lreuseheuinfo(reusefct.hole_mode,Partidentifier.nopart,matching_node,heu_info.lreusepointers,heu_info.lreuseinters),reusefct.param_no_message)
      }
      else{
        val proc_name = global_heu_info.reuseproc
        // Fails if finfo has no call info for the reused procedure.
        val no_of_call = primitive.find((cinfo : Callinfo) => proc_name == cinfo.callname,finfo.callinfos).callno
         //here we should choose a best-fitting node. As a first approach we choose the first we find
         val all_nodes = struct.gethooks(begpart.stmlid)
         val nodes_datas = all_nodes.map((node : Int) => (node, struct.getnodedata(node)))
         val nodes_datas1 = get_same_calls_nodeinfos(no_of_call,left_or_right,proc_name,nodes_datas)
         val the_nodes = nodes_datas1.map((x) => x._1)

        if (the_nodes.isEmpty)
          //this can only happen, if we work with parts.
          if(begpart.stmlstm.stmlist.head.acallp){
            if(left_or_right.leftlocp)
              //dont know what to do here. FIXME: Maybe there are more similar formulas...
              (Lreuseheuinfo(reusefct.hole_mode,Partidentifier.nopart,matching_node,heu_info.lreusepointers,heu_info.lreuseinters),reusefct.param_no_message)
            else
              if(treestructfct.nonodep(matching_node))
                 (Lreuseheuinfo(reusefct.hole_mode,Partidentifier.nopart,matching_node,heu_info.lreusepointers,heu_info.lreuseinters),reusefct.param_no_matching_node)
              else{
                 basicfuns.print_debug("And now our brand new heuristic!!!")
                 // This returns nopart mode even though a part or hole was being set up.
                 init_new_nopart(heu_info,global_heu_info,goalinfo,matching_node,struct,seq)
              }
          }
          else{
             basicfuns.print_debug(prettyprint.lformat("Found no comparison to~% ~A~%, call ~A. Nodes are: ~2%~A",begpart,no_of_call,nodes_datas))
            (Lreuseheuinfo(reusefct.hole_mode,Partidentifier.nopart,matching_node,heu_info.lreusepointers,heu_info.lreuseinters),reusefct.param_part_not_in_proof)
          }
        else
          // Without a matching node the marker stays nonode and every candidate becomes a pointer.
          if(treestructfct.nonodep(matching_node))
            // if we have no positional information, we start at the
            // first best node.
            (Lreuseheuinfo(reusefct.part_mode,begpart.stmlid,treestructfct.nonode,the_nodes,heu_info.lreuseinters),reusefct.param_no_matching_node)
          else {
            // The nearest should be in the maybe-nodes. take the nearest position. That is given by the pos-lists being eq.
            val matchpos = struct.getnodedata(matching_node).treepath
            val oposses = nodes_datas1.map((x) =>x._2.treepath)
            val marked_one = nearest_treepos(matchpos,oposses)
            val node = primitive.find((x: (Int, Nodeinfo)) => marked_one == x._2.treepath,nodes_datas1)._1
            // The chosen node is removed from the pointers so it is not listed twice.
            val others = primitive.detdifference(the_nodes,List(node))

            (Lreuseheuinfo(reusefct.part_mode,begpart.stmlid,node,others,heu_info.lreuseinters),reusefct.param_no_message)
          }
      }
    }

    def init_new_part_or_hole(heu_info: Lheuinfo, global_heu_info: Heuinfo, goalinfo: Goalinfo, matching_node: Int, struct: Treestruct, seq: Seq) : (Lheuinfo, String)= {
    // find the beg-parts of all currently expanded procs.
    // FIXME: we are only considering the expansion of the current proc to itself...
          //so first find out the expanded proc...
    val proc_name = global_heu_info.reuseproc
    val exfinfos = find_expanded_calls(proc_name,goalinfo.antfmainfos,goalinfo.sucfmainfos)
     //FIXME: we only consider the first expanded call.
    if(exfinfos.isEmpty)
      basicfuns.break("No expanded procedures???")
    // Only the first statement and the first path of each expanded call are used.
    val cstms = exfinfos.map((x) => x._1.currentstm.statementlist.head.stmlist.head)
    val cpaths = exfinfos.map((x) => x._1.currentpath.stmpathlist.head.stmpath.head)
    // begparts is parallel to exfinfos: for each call it holds the parts whose new path starts
    // where that call currently stands.
    val begparts = cpaths.map(
       (cpath : Stmpath) => global_heu_info.reuseparts.filter((part : Stmlpart) =>
                                         part.stmlnewpath.stmpath.head == cpath))

    // No call stands at the beginning of a part, so the goal is treated as a hole.
    if(begparts.forall((partli : List[Stmlpart]) => partli.isEmpty)){
      basicfuns.print_debug("Either a new part continued or an open goal in the old proof.")
      (Lreuseheuinfo(reusefct.hole_mode,Partidentifier.nopart,matching_node,heu_info.lreusepointers,heu_info.lreuseinters),reusefct.param_no_message)
    }
    else if(exfinfos.length == 1){
        // A single expanded call must begin exactly one part.
        if(begparts.head.length != 1)
           basicfuns.print_debug_fail(prettyprint.lformat("The following parts begin at ~A. This shouldn't happen.~%~A", cpaths.head,begparts))
        init_new_part_or_hole_h(cstms.head,cpaths.head,begparts.head.head,exfinfos.head._1,exfinfos.head._2, heu_info, global_heu_info, goalinfo, matching_node, struct,seq)
    }
    else {
       // With several expanded calls, the call whose part holds the matching node is chosen. Any
       // failure is reported as undecided.
       basicfuns.orl(() => {
         val res = decide_on_one_part(exfinfos, begparts, proc_name,matching_node,struct)
         val thepart = res._1
         val finfo = res._2._1
         val lor = res._2._2
         val cstm = finfo.currentstm.statementlist.head.stmlist.head
         val cpath= finfo.currentpath.stmpathlist.head.stmpath.head
         init_new_part_or_hole_h(cstm,cpath,thepart,finfo,lor, heu_info, global_heu_info, goalinfo, matching_node, struct,seq)
       },
       () => basicfuns.print_debug_fail(prettyprint.lformat("Couldn't decide between ~%~A",begparts)))

     }
  }


    //this can be called at the beginning of a reuse or for continuing a reuse.
    def init_new_step(heu_info : Lheuinfo, global_heu_info : Heuinfo,
                      goalinfo : Goalinfo, matching_node : Int,
                      struct : Treestruct, seq : Seq) : (Lheuinfo,String) = {
       val proc_name = global_heu_info.reuseproc
       val pmode = heu_info.lreusemode
       val no_of_exp = goalinfo.no_of_expanded_calls(proc_name)
       // In nopart mode without an expanded call there is no way forward, so this fails. Non-main
       // goals always report zero expanded calls and end up here or in init_new_nopart.
       if (no_of_exp == 0 && pmode == reusefct.nopart_mode) {
           if (globaloptions.global_ppldebug) 
              basicfuns.print_debug("No expanded calls, mode is nopart.")
           basicfuns.fail
       }
       if (no_of_exp == 0)
           //we haven't expanded yet, or we are going to verify.
           init_new_nopart(heu_info, global_heu_info, goalinfo, matching_node, struct, seq)
       else
           init_new_part_or_hole(heu_info, global_heu_info, goalinfo,
                                 matching_node, struct, seq)
    }

 
  /*A goal-info is only useful here, if we know where it comes from
  * and we have a Reuse-heuristics (thus heuristic-infos) here.*/
 
  def reuse_init_next_steps_h[A](goals_nodes : List[(Goalinfo,(Int, Boolean))], result : List[Goalinfo], struct : Treestruct, heu_info : Lheuinfo, global_heu_info : Heuinfo, rule_name : A, tree : Tree,pos : Int,oldpath: Treepath,
    sysinfo : Systeminfo): (List[Goalinfo],(Treestruct,Systeminfo)) =
    // pos is the 1-based premise of tree that belongs to the current goal and advances with every
    // goal, so goals_nodes must be in premise order. The result keeps one goalinfo per goal in the
    // same order.
    if(goals_nodes.isEmpty)
      (result,(struct,sysinfo))
    else
      // Goals without an old node, and lemma goals, lose their Reuse info. Only non-lemma goals
      // produce a message.
      if(treestructfct.nonodep(goals_nodes.head._2._1) || goals_nodes.head._1.goaltype == Lemmagoaltype) {
        val goalinfo = goals_nodes.head._1
        val nogo = goalinfo.fromrule
        val lem_goal = goalinfo.goaltype == Lemmagoaltype
        val new_goalinfo = goalinfo.remove_goal_heuristic_info("Reuse")
        //hier wirklich heuristik weg??
        val mess = reusefct.param_no_old_goal
        val str = reusefct.make_reuse_message(mess,nogo)
        if(!lem_goal)
           basicfuns.print_debug(str)
        val new_sysinfo = if(lem_goal) sysinfo else sysinfo.reuseinfo_sysinfo(mess,str,oldpath,goalinfo,Noreuseinfoarg)
        reuse_init_next_steps_h(goals_nodes.tail,result ::: List(new_goalinfo),struct,heu_info,global_heu_info,rule_name,tree,pos + 1,oldpath,new_sysinfo)
      }
      else
        // The old node is one of the planned next steps, so the same heuristic info continues with
        // its marker moved there.
        if(goals_nodes.head._2._2){
          //we have called execute-call, end up there.
          val new_heu_info = heu_info.setLreusemarker(goals_nodes.head._2._1)
          val new_goalinfo = goals_nodes.head._1.set_goal_heuristic_info("Reuse",new_heu_info)

          // heu_info is passed on unchanged, so every goal starts from the parent's info and gets
          // only its own marker.
          reuse_init_next_steps_h(goals_nodes.tail,result ::: List(new_goalinfo),struct,heu_info,global_heu_info,rule_name,tree,pos + 1,oldpath,sysinfo)
        }
        else{
          val goalinfo = goals_nodes.head._1
          val nogo = goalinfo.fromrule
          basicfuns.print_debug(prettyprint.lformat("Reuse: Init a new step for ~A.",nogo))
          // If no new step can be set up, reuse is given up for this goal alone and the remaining
          // goals are still processed.
          basicfuns.orl(
              () =>{
                val new_hi_mess = init_new_step(heu_info,global_heu_info,goalinfo,goals_nodes.head._2._1,struct,tree.prem(pos))
                val new_heu_info = new_hi_mess._1
                val new_sysinfo = sysinfo.create_new_reuseinfo(new_hi_mess._2,new_heu_info,oldpath,goalinfo,struct)
                val new_goalinfo = goalinfo.set_goal_heuristic_info("Reuse",new_heu_info)
                reuse_init_next_steps_h(goals_nodes.tail,result ::: List(new_goalinfo),struct,heu_info,global_heu_info,rule_name,tree,pos + 1,oldpath,new_sysinfo)
              },
              () =>{
                //we don't find context position. We give up. As there is perhaps more work to do, we remove the info from goalinfo, but not from currentheuristics, which we do only at the last goal. The dont-know was already added by init-new-step.---not any more
                val mess = reusefct.param_give_up_dont_know
                val str = reusefct.make_reuse_message(mess,nogo)
                basicfuns.print_debug(str)

                val new_path = Treepath.notreepath
                val re_arg = Noreuseinfoarg
                val new_sysinfo = sysinfo.reuseinfo_sysinfo(mess,str,new_path,goalinfo,re_arg)
                val new_goalinfo = goalinfo.remove_goal_heuristic_info("Reuse")
                //hier wirklich heuristik weg??
                reuse_init_next_steps_h(goals_nodes.tail,result ::: List(new_goalinfo),struct,heu_info,global_heu_info,rule_name,tree,pos + 1,oldpath,new_sysinfo)
              }
          )
        }

     /*Init reuse goalinfos for this goal. In most cases that's
      * the only one, but there might be more. */

  def reuse_init_next_steps(heu_info : Lheuinfo, global_heu_info : Heuinfo,
                            tree : Tree, red_type : Redtype,
                            goal_infos : List[Goalinfo], conclpath : Treepath,
                            devinfo : Devinfo) : Devinfo = {
     val part = heu_info.lreusepart
     val marked = heu_info.lreusemarker
     val struct = global_heu_info.reusestruct
     val node_info = struct.getnodedata(marked)
     val oldpath = node_info.treepath
     val rule_name = node_info.nodehist.histrulename
     // nextsteps are the successors of marked within the current part; realnexts are all its
     // successors in the old tree.
     val nextsteps = struct.nextnodes(part, marked)

     val realnexts = struct.nexttreenodes(marked)
     // FIXME: perhaps test , if real nexts and nextsteps are equal
     // if not, give an error here.
     val sysinfo = devinfo.devinfosysinfo
     val base = devinfo.devinfobase
     val realdatas = realnexts.map((node) => struct.getnodedata(node))
     // sort_goals_to_nodes relies on goal_infos and realdatas both being ordered by fromrule.
     val goals_nodes = sort_goals_to_nodes(goal_infos,realnexts,realdatas,nextsteps)
     if(goals_nodes.length != goal_infos.length){
        basicfuns.break("SORT-GOALS-TO-NODES changed number of goal infos!")
     }
     //the correspondig nodes to the goals are marked now.
     val infos_struct = reuse_init_next_steps_h(goals_nodes,List(),struct,heu_info,global_heu_info,rule_name,tree,1,oldpath,sysinfo)
     val new_goal_infos = infos_struct._1
     if(new_goal_infos.length != goal_infos.length){
        basicfuns.break("reuse-init-next-steps-h changed number of goal infos!")
     }
     val new_struct = infos_struct._2._1
     val sysinfo1 = infos_struct._2._2
     // The Reuse info is read back from sysinfo1 instead of using global_heu_info, so what the
     // loop stored in the system info is kept. Only the struct is replaced.
     val new_global_heu_info = sysinfo1.get_heuristic_info("Reuse").setReusestruct(new_struct)
     val new_sysinfo = sysinfo1.set_heuristic_info("Reuse", new_global_heu_info)
     val devinfo1 = devinfo.set_devinfosysinfo(new_sysinfo)
     // A refinement installs the new tree and infos at conclpath. Otherwise only the first new
     // goalinfo adjusts the current goal, so new_goal_infos must not be empty.
     if(red_type.refineredtypep)
       devinfo1.update_treeinfo(Treeinfo(tree,new_goal_infos),conclpath)
     else
        devinfo1.adjust_goalinfo(new_goal_infos.head)
  }

  def read_reuse_lemma(sysinfo : Systeminfo, base : Lemmabase) : (String,Boolean) ={
   val treelems = base.thelemmas.filter((lem) => {
      lem.proofstoredp || lem.proofexistsp
   })
   val pre_menu = List("### Proof for this lemma ###","### Extern proof ###")
   val rest_names =  treelems.map((x : Lemmainfo) => x.lemmaname)
   val res = outputfunctions.read_name2("Select a lemma for reuse.", pre_menu, rest_names)
   val pos = res._1
   // The two fixed entries come first in the menu, so positions 1 and 2 are the current and the
   // external proof. The flag is true only for the external file.
   if(pos == 1){
     //we have selected the current proof.
     (sysinfo.proofname,false)
   }
   else 
     if(pos == 2){
       //extern proof.
       (loadfct.read_proofname.getPath(),true)
     }
     else
        (res._2,false)
  }

  def init_reuse_proof_on_goal(goalinfo : Goalinfo, sysinfo : Systeminfo,treestruct : Treestruct) : (Goalinfo,Systeminfo) = {
    val pa_mode = Nopartmode
    val part = Partidentifier.nopart
    // Reuse starts in nopart mode at the first node of the analysed proof, so firstnodes must not
    // be empty.
    val marked_pointer = treestruct.firstnodes.head
    val oldpath = treestruct.getnodedata(marked_pointer).treepath
    val rest_pointers = List()
    val dump = List()
    val heu_info = Lreuseheuinfo(pa_mode,part,marked_pointer,rest_pointers,dump)
    // the next goal-info is perhaps used by a verify-heuristic. This
    // routine is called when (next)-choose is called on the initial
    // sequent directly after a proof-reuse.
    val goalinfo1 = goalinfo.setTracestmp(true)
    val mess = reusefct.param_new_mode
    val str = reusefct.make_reuse_message(mess,pa_mode)
    val new_sysinfo = sysinfo.reuseinfo_sysinfo(mess,str,oldpath,goalinfo,Noreuseinfoarg)
    val new_ginfo = goalinfo1.set_goal_heuristic_info("Reuse",heu_info)
    (new_ginfo,new_sysinfo)
  }

  //FIXME: we don't get the option yet. Perhaps if we take the
  //statistics from comments ...

  def get_extern_lemma_proof(file_name : String) : (Tree,Proofinfo) = {
     dialog_fct.write_status(prettyprint.lformat("Loading extern proof ~A", file_name))
     // file_name names the proof file or the lemma it belongs to; the proof info is in the file
     // of the same lemma with the proof info suffix.
     val proof_str = kiv.fileio.globalfiledirnames.proof_string
     val lem_name = if (file_name.endsWith(proof_str)) file_name.dropRight(proof_str.length) else file_name
     (kiv.lemmabase.basicfuns.load_proof_til_ok(false, lem_name + proof_str),
      kiv.lemmabase.basicfuns.load_proofinfo_til_ok(false, lem_name + kiv.fileio.globalfiledirnames.proof_info_string))
  }

  /*the main working procedure. current_or_extern_proofp: true if the proof is loaded from an extern file */
  def init_the_reuse_proof[A](lemma_name : String, options : A, current_or_extern_proofp : Boolean, ask_for_heusp : Boolean, heus_to_use : List[String], devinfo : Devinfo) =	 {
    val unit_info = devinfo.get_unitinfo
    val sysinfo = unit_info.unitinfosysinfo
    val base = unit_info.unitinfobase
    val tree_info = unit_info.unitinfotreeinfo
    val c_tree = tree_info.treeinfotree
    val seq_info = tree_info.treeinfoinfos
    val sel_number = sysinfo.currentgoal
    // Reuse needs a selected goal, and goal 0 means none is selected.
    if(sysinfo.currentgoal == 0)
       basicfuns.fail
    val seq = if (0 == sel_number) Seq.null_seq else c_tree.prem(sel_number)
    // Goals are numbered from 1, while seq_info is indexed from 0.
    val goalinfo = if (0 == sel_number) Goalinfo.default_goalinfo else seq_info(sel_number - 1)
    val res = if(current_or_extern_proofp)
        get_extern_lemma_proof(lemma_name)
       else
         //reload the old lemma, this could be time consuming. FIXME: save the old proof.
          base.load_lemma_proof_til_ok(false, lemma_name)

    sysinfo.restore_line
    //FIXME: do we need the lemma-infos?
    val the_tree = res._1
    // A leading comment node, or a node made by the system heuristic, is skipped.
    val real_tree = if(the_tree.comment.textp || infofct.system_heu == the_tree.comment.comhist.histheuname) the_tree.subtr.head else the_tree // eliminate comment if necessary.
    val pinfo = res._2
    val ginfos = pinfo.proofgoalinfos
    //---- we have the tree and ginfos of the old proof. Let's get the proc.
    dialog_fct.write_status("       Looking for the changed procedure declaration ...");

    val all_procdecls = (sysinfo.sysdatas.speclemmabasesdecls ::: base.thedecllemmas).map((x) => x.thedecllemma)
    // Only goal infos of a local declaration contribute a declaration; all others are dropped.
    val used_ldecls = primitive.mapremove((ginfo : Goalinfo) => {
        val gti = ginfo.goaltypeinfo
        if(gti.localdecltypeinfop)
          gti.theuseddecl
        else
          basicfuns.fail
    },ginfos)
    val used_gdecls = pinfo.simpdecls_of_proofinfo
    val used_decls = used_ldecls ::: used_gdecls
    //pd-pair contains (old-decl, current-decl), u(nused)pd the used decl.
    val pd_pairs = primitive.mapremove((upd : Procdecl) => {
      val uproc = upd.proc
      val curpd = primitive.find((x : Procdecl) => x.proc == uproc, all_procdecls)
      if (upd == curpd)
      		basicfuns.fail
      else
          (upd,curpd)
    },used_decls)

    val changed_decls1 = formulafct.error_fcp("I can't find a changed procedure declaration!", List(), List())
    // Exactly one changed pair gives an ok result. None keeps the can't-find error, and several
    // give an error listing all old and new declarations.
    val changed_decls = {
       if(pd_pairs.isEmpty)
          changed_decls1
       else
          if(pd_pairs.tail.isEmpty && !changed_decls1._1)
            formulafct.ok_fcp(pd_pairs.head._1, pd_pairs.head._2)
       else
            formulafct.error_fcp("I found more than one changed procedure declaration!", primitive.fsts(pd_pairs) ::: changed_decls1._2._2._1,
                                 primitive.snds(pd_pairs) ::: changed_decls1._2._2._2)
      }

    // changed_decls has the shape (ok, (message, (old declarations, new declarations))).
    if(!changed_decls._1)
       if(!ask_for_heusp) //if no heuristic is asked, trigger an error. (otherwise let the human decide which decl)
           basicfuns.print_debug_fail(prettyprint.lformat("~A~2%~{~A~2%~}~{~A~2%~}", changed_decls._2._1,changed_decls._2._2._1,changed_decls._2._2._2))
       else
          basicfuns.print_error_fail(prettyprint.lformat("~A~2%~{~A~2%~}~{~A~2%~}",changed_decls._2._1,changed_decls._2._2._1,changed_decls._2._2._2));

    // After the check above, exactly one old and one new declaration are present.
    val old_procdecl = changed_decls._2._2._1.head
    val new_procdecl = changed_decls._2._2._2.head

    val all_parts1 = programpartsfct.program_parts(old_procdecl.abstraction.prog,new_procdecl.abstraction.prog);
    val all_parts = programpartsfct.add_comp_path(all_parts1)
     // FIXME: maybe think again about 'options' again, but for now i would go with ask by a default
     val other_heus = if (ask_for_heusp)
       sysinfo.select_heuristics(seq,goalinfo)
     else
       heus_to_use
    val heus = misc.find_heuristics(other_heus,sysinfo.allheuristics)
    val new_sysinfo = sysinfo.setCurrentheuristics(heus)
    val devinfo1 = devinfo.set_devinfosysinfo(new_sysinfo).init_heuristics(heus)

    dialog_fct.write_status("       Analysing the proof ...");
    val treestruct = analyseproof.analyse_proof_for_reuse(old_procdecl,all_parts,the_tree,ginfos);
    //set the heuristic-infos

    val glo_heu_info = Reuseheuinfo(sysinfo.sysoptions,List(),old_procdecl.proc,all_parts,all_parts1,treestruct,lemma_name,the_tree,treestruct,ginfos,List())
    val new_sysinfo1 = devinfo1.devinfosysinfo.set_heuristic_info("Reuse",glo_heu_info)
    // The goalinfo is taken from devinfo1 so the freshly initialised heuristics are seen.
    val new_gh = init_reuse_proof_on_goal(devinfo1.devinfogoalinfo,new_sysinfo1,treestruct)
    val new_goalinfo = new_gh._1
    val new_sysinfo2 = new_gh._2
    val new_seq_info = basicfuns.set(new_sysinfo2.currentgoal,new_goalinfo,seq_info)
    val new_treeinfo = Treeinfo(c_tree,new_seq_info);

    devinfo1.put_unitinfo(unit_info.setUnitinfosysinfo(new_sysinfo2).setUnitinfotreeinfo(new_treeinfo));
  }

  def h_reuse_proof(seq : Seq,goalinfo : Goalinfo, devinfo : Devinfo) = {
    val sysinfo = devinfo.devinfosysinfo
    val global_heu_info = sysinfo.get_heuristic_info("Reuse")
    val local_heu_info = goalinfo.get_goal_heuristic_info("Reuse")
    val r_mode = local_heu_info.lreusemode
    // Any mode other than the three known ones fails.
    if(r_mode == reusefct.nopart_mode)
      devinfo.reuse_proof_nopart(local_heu_info,global_heu_info,seq,goalinfo)
    else
	   if(r_mode == reusefct.part_mode)
         devinfo.reuse_proof_part(local_heu_info,global_heu_info,seq,goalinfo)
		else
		   if(r_mode == reusefct.hole_mode)
		   	devinfo.reuse_proof_hole(local_heu_info,global_heu_info,seq,goalinfo)
		   else basicfuns.fail
	}

}
