/*
 * Keeps a goal's info record in step with its sequent. The record holds the formula infos for
 * antecedent and succedent, the number of main formulas on each side, the next free formula id and
 * the goal type. Rule helpers split, add or move the head formula info and adjust the main counts,
 * so the info lists stay aligned with the formulas. Local heuristic infos form a name-keyed
 * association list: setting a name replaces its entry in place, or prepends a new entry if the
 * name is absent. Each method returns the Goalinfo built by the setters.
 */
package kiv.proof

import kiv.proofreuse.Fmaidentifier
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util._
import kiv.rule.Fmapos
import kiv.heuristic._
import kiv.heuristic.LheuinfoConstrs.{mklsimpheuinfo, mklstatistic}
/* goalinfo */

trait InfoFctGoalinfo{
  this : Goalinfo => 
  /**
   * Replaces the info of the first antecedent formula, so the list must not be empty.
   * subst_sucfmainfo does the same for the succedent.
   */
  def subst_antfmainfo(finfo : Fmainfo) =
      (setAntfmainfos(finfo :: this.antfmainfos.tail))

  def subst_sucfmainfo(finfo : Fmainfo) =
      (setSucfmainfos(finfo :: this.sucfmainfos.tail))

  def rotate_info(fma_posses : List[Fmapos]) = {

    val ant_suc = rotate_fmaposlist(fma_posses, this.antfmainfos, this.sucfmainfos)
    setSucfmainfos(ant_suc._2).setAntfmainfos(ant_suc._1)
  }

  def indhypp = !this.indhypinfos.isEmpty

  /**
   * A goal is a main goal when either side has a nonzero main formula count or it carries
   * induction hypotheses.
   */
  def get_seq_type =
    if (antmainfmano != 0 || sucmainfmano != 0 || indhypp)
      Maingoaltype
    else Sidegoaltype

  /**
   * Only a main goal is ever demoted. When get_seq_type finds no main formulas and no induction
   * hypotheses, the formula infos and counts are cleared and the goal becomes a side goal. Any
   * other goal is returned unchanged.
   */
  def change_goalinfo = {
    val goaltype = this.goaltype
    if (goaltype == Sidegoaltype)
      this
    else if (this.goaltype == Maingoaltype) {
      val goaltype2 = this.get_seq_type
      if (goaltype2 == Sidegoaltype)
        setSucfmainfos(Nil).setAntfmainfos(Nil).setSucmainfmano(0).setAntmainfmano(0).setGoaltype(Sidegoaltype)
      else this
    } else this
  }

  /**
   * Carries this goal's local heuristic infos over into new_info.
   */
  def copy_goalinfo(new_info: Goalinfo) = new_info.setLocalheuinfos(this.localheuinfos)

  def mk_pl_info(no: Int) =
    copy_goalinfo(Goalinfo.default_goalinfo).setGoalno(no).setGoaltype(Sidegoaltype)

  /**
   * Example: with 2 antecedent and 3 succedent formulas, the antecedent gets ids [2,1] and the
   * succedent gets [5,4,3] (see init_finfo_list). maxfmaiden becomes 6, the next free id. The type
   * stays Sidegoaltype even though the counts are nonzero.
   */
  def mk_big_pl_info(no: Int, seq: Seq) = {
    val info1 = mk_pl_info(no)
    val ant_len = seq.ant.fmalist1.length
    val suc_len = seq.suc.fmalist1.length
    val info2 = info1.setSucmainfmano(suc_len).setAntmainfmano(ant_len)
    val max_iden = 1 + (ant_len + suc_len)
    val finfos_l = infofct.init_finfo_list(ant_len, 1)
    val finfos_r = infofct.init_finfo_list(suc_len, 1 + ant_len)

    info2.setMaxfmaiden(max_iden).setSucfmainfos(finfos_r).setAntfmainfos(finfos_l)
  }

  /**
   * Numbers the goals no, no+1, … in list order.
   */
  def mk_pl_info_list(no: Int, seq_list: List[Seq]): List[Goalinfo] ={
    if(seq_list.isEmpty)
      Nil
    else{
      val goalinfo = mk_big_pl_info(no, seq_list.head)
      goalinfo:: mk_pl_info_list(1+no, seq_list.tail)
    }
  }

  def remove_goal_heuristic_info(na : String) =
    setLocalheuinfos(this.localheuinfos.filterNot(_._1 == na))

  /**
   * Fails when the name is absent, which is why callers wrap it in orl.
   */
  def get_goal_heuristic_info(na : String) : Lheuinfo =
    primitive.find((x: (String, Lheuinfo)) => x._1 == na, this.localheuinfos)._2

  def set_goal_heuristic_info(na : String, value : Lheuinfo) : Goalinfo = {
    val heulist = this.localheuinfos
    // The position is 1-based, and 0 means the name is absent.
    val pos = primitive.position_test((x: (String, Lheuinfo)) => x._1 == na, heulist)
    if(pos == 0)
      setLocalheuinfos((na, value)::heulist)
    else
      setLocalheuinfos(basicfuns.set(pos, (na, value), heulist)) 
  }
  
  def goal_heuristic_info_names : List[String] =
    this.localheuinfos.map(_._1)
  
  def set_simpheupredtest_flags(lsiheuinfo : Lheuinfo) : Goalinfo =
    set_goal_heuristic_info("simplifier", lsiheuinfo)
    
  /**
   * Returns false when the goal has no "simplifier" info.
   */
  def get_simpheuflag_goalinfo =
    orl(get_goal_heuristic_info("simplifier").thesimpheuinfo,false)

  def get_predtestflag_goalinfo = 
    orl({ val hi = get_goal_heuristic_info("simplifier"); hi.thepredtestheuinfo && hi.thesimpheuinfo},false)

  def remove_goal_value_lheuinfo : Goalinfo =
    remove_goal_heuristic_info("goal value")
    
  /**
   * Drops "pl-simplify". If the simplifier info equals mklsimpheuinfo(false,true), it is reset to
   * (true,true). If the info differs or is missing, the reduced info is returned as is.
   */
  def remove_pl_simplify_lheuinfo : Goalinfo = {
    val gi = remove_goal_heuristic_info("pl-simplify")
    orl({val hi = get_goal_heuristic_info("simplifier"); if(mklsimpheuinfo(false,true) == hi) gi.set_simpheupredtest_flags(mklsimpheuinfo(true,true)) else gi},gi)
  }

  /**
   * Resets fromrule to 0, the value set_no_of_goals_for_rule treats as not yet numbered.
   */
  def set_initial_goalinfo : Goalinfo = 
    setFromrule(0).remove_pl_simplify_lheuinfo.remove_goal_value_lheuinfo

  
  def remove_statistic_lheuinfo : Goalinfo = remove_goal_heuristic_info("Statistic")  
    
  /**
   * Starts from an empty statistics list when none exists; set_assoc then stores the value under
   * key.
   */
  def add_to_statistic_lheuinfo(key : String, value : Statisticinfo) = {
    val old_list = orl(get_goal_heuristic_info("Statistic").thestatisticinfo,Nil)
    val new_list = listfct.set_assoc(key, value, old_list)
    set_goal_heuristic_info("Statistic", mklstatistic(new_list))
  }
  
  def get_from_statistic_lheuinfo(key : String) = {
    primitive.assoc(key,get_goal_heuristic_info("Statistic").thestatisticinfo)._2
  }
  
  /**
   * If this goal has no "Statistic" info, new_info comes back unchanged.
   */
  def copy_statistic_lheuinfo(new_info : Goalinfo) = 
    orl(new_info.set_goal_heuristic_info("Statistic",get_goal_heuristic_info("Statistic")),
      new_info)
    
  def adjust_initial_goalinfo : Goalinfo = 
    remove_pl_simplify_lheuinfo.remove_goal_value_lheuinfo.remove_statistic_lheuinfo

  /**
   * Splits the first antecedent formula info into two copies. Their ids are derived from the old
   * id by inc_fmaid(1) and inc_fmaid(2), and the main count grows by one. The list must not be
   * empty.
   */
  def split_ant_finfo() = {
    val finfos = this.antfmainfos
    val fin = finfos.head
    val fin1 = fin.setFmaid(fin.fmaid.inc_fmaid(1))
    val fin2 = fin.setFmaid(fin.fmaid.inc_fmaid(2))
    val newfinfos = fin1 :: fin2 :: finfos.tail
    setAntmainfmano(1+antmainfmano).setAntfmainfos( newfinfos)
  }

  def split_suc_finfo() = {
    val finfos = sucfmainfos
    val fin = finfos.head
    val fin1 = fin.setFmaid(fin.fmaid.inc_fmaid(1))
    val fin2 = fin.setFmaid(fin.fmaid.inc_fmaid(2))
    val newfinfos = fin1 :: fin2 :: finfos.tail
    setSucmainfmano(1+sucmainfmano).setSucfmainfos( newfinfos)
  }

  /**
   * The new info takes the current maxfmaiden as its id, and maxfmaiden is then incremented, so
   * fresh ids do not repeat.
   */
  def add_new_ant_finfo() = {
    val max = maxfmaiden
    val fin = Fmainfo.default_fmainfo.setFmaid(new Fmaidentifier(List(max)))
    val finfos = fin::antfmainfos
    val newm = 1 + max
    setMaxfmaiden(newm).setAntfmainfos(finfos)
  }

  def add_new_suc_finfo() = {
    val max = maxfmaiden
    val fin = Fmainfo.default_fmainfo.setFmaid(new Fmaidentifier(List(max)))
    val finfos = fin::sucfmainfos
    val newm = 1 + max
    setMaxfmaiden(newm).setSucfmainfos(finfos)
  }

  /**
   * Adds n fresh infos one at a time and raises the main count for each.
   */
  def add_new_ant_finfos(n: Int): Goalinfo =
    if(n==0) this
    else add_new_ant_finfo.inc_antmainfmano.add_new_ant_finfos(n-1)

  def add_new_suc_finfos(n: Int): Goalinfo =
    if(n == 0) this
    else add_new_suc_finfo.inc_sucmainfmano.add_new_suc_finfos(n-1)

  def add_new_ant_suc_finfos(m: Int, n: Int): Goalinfo = 
    add_new_ant_finfos(m).add_new_suc_finfos(n)

  /**
   * Clears both sides and their counts before adding m and n fresh infos. maxfmaiden is left as it
   * is, so new ids continue from the current maximum.
   */
  def init_new_ant_suc_finfos(m: Int, n: Int): Goalinfo ={
    var ginfo = setSucmainfmano(0).setAntmainfmano(0)
    ginfo = ginfo.setSucfmainfos(Nil).setAntfmainfos(Nil)
    ginfo.add_new_ant_suc_finfos(m, n)
  }

  /**
   * The first succedent info yields two copies. The inc_fmaid(1) copy moves to the front of the
   * antecedent and the inc_fmaid(2) copy stays as the succedent head. Only the antecedent main
   * count grows, since the succedent keeps its length.
   */
  def add_suc_to_ant_finfo() = {
    val finfos = sucfmainfos
    val fin = finfos.head
    val fin1 = fin.setFmaid(fin.fmaid.inc_fmaid(1))
    val fin2 = fin.setFmaid(fin.fmaid.inc_fmaid(2))
    val nants =  fin1 :: antfmainfos
    val nsucs =  fin2 :: finfos.tail
    setSucfmainfos(nsucs).setAntfmainfos(nants).inc_antmainfmano
  }

  def add_ant_to_suc_finfo() = {
    val finfos = antfmainfos
    val fin = finfos.head
    val fin1 = fin.setFmaid(fin.fmaid.inc_fmaid(1))
    val fin2 = fin.setFmaid(fin.fmaid.inc_fmaid(2))
    val nants =  fin2 :: finfos.tail
    val nsucs =  fin1 :: sucfmainfos
    setSucfmainfos(nsucs).setAntfmainfos(nants).inc_sucmainfmano
  }

  /**
   * Moves the head info to the other side with its id unchanged and shifts one main count across
   * to match.
   */
  def shift_suc_to_ant_finfo() = {	/* ant/suc are exchanged */
    val sucfs =  sucfmainfos
    val fin = sucfs.head
    val nsucs =  sucfs.tail
    val nants =  fin :: antfmainfos
    setSucfmainfos(nsucs).setAntfmainfos(nants).dec_sucmainfmano.inc_antmainfmano
  }
  
  def shift_ant_to_suc_finfo() = {	/* ant/suc are exchanged */
    val sucfs =  antfmainfos
    val fin = sucfs.head
    val nants =  sucfs.tail
    val nsucs =  fin :: sucfmainfos
    setSucfmainfos(nsucs).setAntfmainfos(nants).inc_sucmainfmano.dec_antmainfmano
  }
  
    
}
