package kiv.rule
import kiv.expr.Expr
import kiv.heuristic.HeuinfoConstrs
import kiv.kivstate.Systeminfo
import kiv.printer.prettyprint._
import kiv.proof.{Goalinfo, Seq, Tree, treefct}
import kiv.signature.globalsig
import kiv.util.{basicfuns, primitive}
import kiv.util.basicfuns._
import kiv.util.hashfuns
import scala.collection.mutable.HashMap

/**
 * Additional methods for class Systeminfo.
 */

trait VdindSysteminfo { this: Systeminfo =>

  def remove_or_fail_entry_vdindtable(prevpath : List[Int], goalinfo: Goalinfo, seq: Seq) : (Systeminfo, Boolean) = {
    /*
     Remove the entries with path <<prevpath>> from the VD table,
     for every relevant formula of <<seq>>.
     Fails if a relevant formula has no such entry.
   */

    val keysofrelfmas= seq.get_relevant_vd_fmas(goalinfo)
    // A fresh empty table is used when no VD table is stored yet.
    var vdindtable = orl[collection.mutable.HashMap[(Expr, Expr), List[(Int, List[Int])]]](
      this.get_heuristic_info("VD induction").vdindhyptable
      , new HashMap[(Expr, Expr), List[(Int, List[Int])]]())

    val vd_ihs= seq.get_vdindhyps(goalinfo)
    // Entries are keyed by the function of the last VD hypothesis, or by true when there is none.
    val lastihvfct= if (vd_ihs.isEmpty) globalsig.bool_true else vd_ihs.last.fct

    val new_vdindtable= keysofrelfmas.foldLeft(vdindtable.clone()) {
      case(vdindtable, relfma) =>
        // Any other key function is an internal error.
        if (lastihvfct.xovp || (lastihvfct.truep))
        {
          val key= (lastihvfct, relfma)
          val oldstepsandpaths= orl(hashfuns.hashtablelookup(vdindtable, key)
            , Nil)
          // Every entry with this path is removed. A relevant formula with no such entry fails the
          // whole removal.
          val oldstepsandpaths_removed= vdind.remove_if_fail[(Int, List[Int])](pa=> prevpath == pa._2,
            oldstepsandpaths)
          hashfuns.hashtabledput[(Expr, Expr), List[(Int, List[Int])]](key, oldstepsandpaths_removed, vdindtable)
        }
      else
          throw basicfuns.print_error_anyfail(lformat(
            "Internal error: VDINDHYP ~A is not a variable", lastihvfct))
      }

    // The flag is always true on success. Failure reaches the caller through the fail instead.
    val sysinfo0= this.set_heuristic_info("VD induction", HeuinfoConstrs.mkvdindheuinfo(new_vdindtable))
    (sysinfo0, true)
  }

  def add_entry_vdindtable(pathints: List[Int], seq : Seq, goalinfo: Goalinfo): Systeminfo = {
    /*
       Add entries for the relevant formulas of <<seq>> to the VD table.
    */

    // Look up VD induction hypothesis functional
    val vd_ihs= seq.get_vdindhyps(goalinfo)
    // Must use the same key rule as remove_or_fail_entry_vdindtable, or removals would miss
    // entries.
    val lastihvfct= if (vd_ihs.isEmpty) globalsig.bool_true else vd_ihs.last.fct

    //Collect entries to store table under.
    val keysofrelfmas= seq.get_relevant_vd_fmas(goalinfo)

    //Number of TL steps, 0 if unknown.
    val pathtlsteps :Int= orl[Int](
      goalinfo.get_goal_heuristic_info("tl-step-number").thegoalvalue
      , 0)

    // Retrieve or create global VD table;
    // maps (<<lastihvfct>>, relevant formula) to a list of (tl steps, path)
    var vdindtable = orl[collection.mutable.HashMap[(Expr, Expr), List[(Int, List[Int])]]](
      this.get_heuristic_info("VD induction").vdindhyptable
      , new HashMap[(Expr, Expr), List[(Int, List[Int])]]())

    // Updated VD table.
    val newvdindtable= keysofrelfmas.foldLeft(vdindtable) {
      case (ht, relfma) =>
        if (lastihvfct.xovp || lastihvfct.truep)
        {
        val key= (lastihvfct, relfma)
        val oldstepsandpaths = orl[List[(Int, List[Int])]](hashfuns.hashtablelookup(ht
          , key), Nil)
        // New entries are prepended, newest first. Duplicates are not checked, so the same path
        // can be stored twice.
        hashfuns.hashtabledput[(Expr, Expr), List[(Int, List[Int])]](key, (pathtlsteps,pathints)::oldstepsandpaths, ht)
    }
      else
    throw basicfuns.print_error_anyfail(lformat(
      "Internal error: VDINDHYP ~A is not a variable", lastihvfct))
      }

    this.set_heuristic_info("VD induction", HeuinfoConstrs.mkvdindheuinfo(newvdindtable))
  }


  /*          update_vdind_heuinfo_prems_h: List[Int]*List[Seq]*List[Goalinfo]*Int -> Systeminfo
  Adds entries for all premises, numbering their paths from <<bcount0>> + 1 on.
               */

  def update_vdind_heuinfo_prems_h(pathints: List[Int], prems: List[Seq], goalinfos: List[Goalinfo], bcount0 : Int)
  : Systeminfo = {

    // Example: pathints [2] and bcount0 0 give paths [2,1], [2,2], and so on. This matches the
    // subtree numbering, which also starts at 1.
    if(prems.isEmpty) this
    else {
          val bcount= bcount0 + 1
          val new_pathints = pathints:+bcount

          // goalinfos must be at least as long as prems.
          this.add_entry_vdindtable(new_pathints, prems.head, goalinfos.head).
            update_vdind_heuinfo_prems_h(pathints, prems.tail, goalinfos.tail, bcount)
    }
  }
  /*  update_vdind_heuinfo_prems: string*ruleargs*List[Int]*List[seq]*List[goalinfo]*goalinfo*seq -> Systeminfo
    */

  def update_vdind_heuinfo_prems(pathrule: String, rulearg: Ruleargs, pathints: List[Int], prems: List[Seq],
                                 goalinfos: List[Goalinfo], conclinfo: Goalinfo, conclseq: Seq): Systeminfo = {

    val isonlyp= vdind.store_only.contains(pathrule)
    // ctxtrule_name fails for non-TL rules. orl turns that failure into false.
    val isifp= vdind.store_if.contains(pathrule) ||
      orl[Boolean](vdind.store_context_rule.contains(rulearg.ctxtrule_name(pathrule)), false)
    val (sysinfo0, flag)=
      if (isonlyp)
        (this, true)
      else if (isifp)
        // Removal happens before new entries are added. If it fails, the table stays unchanged and
        // no premises are stored.
        orl[(Systeminfo, Boolean)](remove_or_fail_entry_vdindtable(pathints, conclinfo, conclseq)
          //if failed because no entries removed, shouldn't have added entries, hence return old sysinfo.
          , (this,false))
      else
        (this, false)

    // With no premises, only the removal above takes effect.
    if (prems.isEmpty)
      sysinfo0
    else if (flag)
      sysinfo0.update_vdind_heuinfo_prems_h(pathints, prems, goalinfos, 0)
    else sysinfo0
  }

  /*
  update_vdindtable_subtree: List[Int]*tree*List[Goalinfo] -> Systeminfo
  Updates the VD table for the premises of <<tree>> and recurses on all subtrees.
  */
  def update_vdindtable_subtree(pathints: List[Int], tree:Tree, goalinfos: List[Goalinfo]) : Systeminfo ={
    // Leaves have no premises to record.
    if(tree.seqp) this
    else {
      val subtrees= tree.subtr
      val nrandsubtrandinfos= vdind.enumerate_pair2triple[Tree, List[Goalinfo]](
        treefct.divide_subtreesandgoalinfos(subtrees,goalinfos))

      // Only nodes with a cosicomment record entries. Their subtrees are still visited below.
      val sysinfo0= if(tree.comment.cosicommentp){
          val pathrule= if(tree.comment.cosicommentp) tree.comment.comhist.histrulename
          else ""
          val rulearg=  if(tree.comment.cosicommentp) tree.comment.comhist.histruleargs
          else RuleargConstrs.mkemptyarg
          val conclseq= tree.concl
          val goalinfo= tree.comment.cominfo
          val nextnodesandinfos= vdind.get_nextnodes(nrandsubtrandinfos)
          val nextnodes= primitive.fsts[Seq, Goalinfo](nextnodesandinfos)
          val nextinfos= primitive.snds[Seq, Goalinfo](nextnodesandinfos)
          update_vdind_heuinfo_prems(pathrule, rulearg, pathints, nextnodes, nextinfos, goalinfo, conclseq)
      }
      else this

      // Each subtree gets the path extended by its number, starting at 1. Updates are threaded
      // left to right.
      nrandsubtrandinfos.foldLeft[Systeminfo](sysinfo0 )( {case(sysinfo, subtrno_subtr) =>
        sysinfo.update_vdindtable_subtree(pathints :+ subtrno_subtr._1,
                                          subtrno_subtr._2, subtrno_subtr._3)})
    }
  }
}
