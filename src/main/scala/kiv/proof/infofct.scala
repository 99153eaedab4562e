/* information */


package kiv.proof

import kiv.heuristic.LheuinfoConstrs.mklnameheuinfo
import kiv.kivstate._
import kiv.lemmabase._
import kiv.prog._
import kiv.proofreuse.Fmaidentifier
import kiv.rule._
import kiv.util.{primitive, _}
import kiv.util.basicfuns._
import kiv.printer.prettyprint

object infofct{
  /**
   * The proof is finished once no goal is of main or side type.
   */
  def proof_finishedp(seq_infos : List[Goalinfo]) = {
    !seq_infos.exists(x => x.goaltype == Sidegoaltype || x.goaltype == Maingoaltype)
  }

  /**
   * Walks to the first Declchanged entry and merges na into it with detunion, keeping the other
   * entries and their order. If there is none, a new entry is appended at the end.
   */
  def add_to_invalid_declchanged_h(na : String, vali : List[Validstate]) : List[Validstate] =
    if(vali.isEmpty) List(Declchanged(List(na))) else {
      if(vali.head.declchangedp) {
	val declchanged = (Declchanged(primitive.detunion(List(na), vali.head.thedeclchanged)))
	declchanged::vali.tail
      } else {
        val validstate = vali.head
        validstate::add_to_invalid_declchanged_h(na, vali.tail)
      }
    }

  // Same scheme as for Declchanged, applied to the Usedchanged entry with several names.
  def add_to_invalid_usedchanged_h(names : List[String],
      vali : List[Validstate]) : List[Validstate] = {
    if(vali.isEmpty) List(Usedchanged(names)) else {
      if(vali.head.usedchangedp){
        val usedchanged = (Usedchanged(primitive.detunion(names,
          vali.head.theusedchanged)))
        usedchanged::vali.tail
      } else {
        val validstate = vali.head
        validstate::add_to_invalid_usedchanged_h(names, vali.tail)
      }
    }
  }

/**
 * Same scheme again, for the Useddeclchanged entry.
 */
def add_to_invalid_useddeclchanged_h(na : List[String],
vali : List[Validstate]) : List[Validstate] = {
  if(vali.isEmpty) List(Useddeclchanged(na)) else {
      if(vali.head.useddeclchangedp) {
        val useddeclchanged = (Useddeclchanged(primitive.detunion(na,
          vali.head.theuseddeclchanged)))
        useddeclchanged::vali.tail
      } else {
        val validstate = vali.head
        validstate::add_to_invalid_useddeclchanged_h(na, vali.tail)
      }
    }
  }

  def interactive_heu = "Interactive"
  def system_heu = "System"
  def normalize_history = History(1,system_heu,"normalize",Ruleargs.null_ruleargs,1,Nil)

  // Numbers only open goals (main or side) consecutively from no, and gives every other goal 0.
  // Example: types [Main, other, Side] with no 1 give 1, 0, 2.
  def set_outgoalnos(ginfos : List[Goalinfo], no : Int) : List[Goalinfo] = {
    if(ginfos.isEmpty) Nil else 
      if(ginfos.head.goaltype != Maingoaltype && ginfos.head.goaltype != Sidegoaltype)
	ginfos.head.setGoalno(0) :: set_outgoalnos(ginfos.tail, no)
      else
	ginfos.head.setGoalno(no) :: set_outgoalnos(ginfos.tail, no + 1)
  }

  // Maps a 1-based list position to the goal's number among open goals. Out-of-range positions,
  // and positions of goals that are not open, return no unchanged. Example: types [Side, other,
  // Main] with no 3 give 2.
  def get_goalno(no : Int, ginfos : List[Goalinfo])  : Int = {
    if(no >= 1 && no <= ginfos.length){ 
      val info =  ginfos(no - 1)
      if(info.goaltype == Maingoaltype || info.goaltype == Sidegoaltype)
	listfct.count_if((ginfo: Goalinfo) => ginfo.goaltype == Maingoaltype || ginfo.goaltype == Sidegoaltype, ginfos.take(no))
      else no
    } else 
      no
  }

  def mark_goals(no : Int, infos : List[Goalinfo]) : List[Goalinfo] = if(infos.isEmpty) Nil else 
    infos.head.setGoalno(no)::mark_goals(no + 1, infos.tail)
  
  // Replaces the element at 1-based position no with the whole list new_ginfos, so no must lie
  // within 1..length.
  def adjust_seq_info_h[A](no : Int, new_ginfos : List[A], all_ginfos : List[A]) : List[A] = {
    if(1 == no) new_ginfos ::: all_ginfos.tail
    else all_ginfos.head::adjust_seq_info_h(no - 1, new_ginfos, all_ginfos.tail)
  }

  // After the splice, all goals are renumbered 1..n in list order.
  def adjust_seq_info[A](offset : A, no : Int, new_ginfos : List[Goalinfo], 
			 all_ginfos : List[Goalinfo]) : List[Goalinfo] = {
    val new_all_ginfos = adjust_seq_info_h(no, new_ginfos, all_ginfos)
    val goal_nos = List.range(1, new_all_ginfos.length+1)
    primitive.mapcar2((ginfo : Goalinfo , go_no : Int) => ginfo.setGoalno(go_no), new_all_ginfos, goal_nos)
  }

  // Builds no infos with ids iden..iden+no-1 in descending order. Each call puts the higher ids
  // first and appends iden last, so init_finfo_list(3,1) gives ids [3,2,1].
  def init_finfo_list(no : Int, iden : Int) : List[Fmainfo] = {
    if(no == 0) Nil
    else {
      val list1 = init_finfo_list(no - 1, 1 + iden)
      list1:::(List(Fmainfo.default_fmainfo.setFmaid(new Fmaidentifier(List(iden)))))
    }
  }
  
  // The antecedent gets ids 1..left and the succedent gets left+1..left+right, while maxfmaiden
  // holds the next free id. change_goalinfo demotes the result to a side goal when get_seq_type
  // finds neither main formulas nor induction hypotheses.
  def init_new_maininfo(dl_no_left : Int, pl_no : Int, dl_no_right : Int) : Goalinfo = {
    val finfos_l = init_finfo_list(dl_no_left, 1)
    val finfos_r = init_finfo_list(dl_no_right, 1+dl_no_left)
    val max_iden = 1+(dl_no_left + dl_no_right)
    val ginfo = Goalinfo.default_goalinfo.setMaxfmaiden(max_iden).setSucfmainfos(finfos_r).
      setAntfmainfos(finfos_l).setSidefmano(pl_no).setSucmainfmano(dl_no_right).setAntmainfmano(dl_no_left).setGoaltype(Maingoaltype)
    ginfo.change_goalinfo
  }

  def set_no_of_goals_for_rule_h(ginfos : List[Goalinfo], no : Int) : List[Goalinfo] = {
    if (ginfos.isEmpty) Nil else {
      val goalinfo = ginfos.head.setFromrule(no)
      goalinfo::set_no_of_goals_for_rule_h(ginfos.tail, no + 1)
    }
  }

  // Only the head is checked. If its fromrule is 0, the goals get 1, 2, …; otherwise the list is
  // taken as already numbered.
  def set_no_of_goals_for_rule(ginfos : List[Goalinfo]) : List[Goalinfo] = {
    if(ginfos.isEmpty) Nil else
      if(ginfos.head.fromrule == 0) set_no_of_goals_for_rule_h(ginfos, 1) else ginfos
  }

  // Gives the k-th goal the path from path.inc_treepath(k), starting at k = 1.
  def set_treepaths_in_goalinfos_h(path : Treepath, no : Int, infos : List[Goalinfo]) : List[Goalinfo] =
    if(infos.isEmpty) Nil else
      infos.head.setGoaltreepath(path.inc_treepath(no))::set_treepaths_in_goalinfos_h(path, no + 1, infos.tail)

  def set_treepaths_in_goalinfos(path : Treepath, infos : List[Goalinfo]) : List[Goalinfo] =
    set_treepaths_in_goalinfos_h(path, 1, infos) 

  def update_initial_goalinfos(goalinfos : List[Goalinfo]) : List[Goalinfo] = {
    val infos1 = set_no_of_goals_for_rule(goalinfos)
    infos1.map(_.remove_statistic_lheuinfo)
  }

  def update_new_goalinfos(rule_name : String, goalinfos : List[Goalinfo]) : List[Goalinfo] = 
    goalinfos.map(_.set_goal_heuristic_info("lastrule", mklnameheuinfo(rule_name))) 

  // Replaces the first info whose fmaid equals afin's. If no id matches, the list is returned
  // unchanged and afin is dropped.
  def merge_one_finfo(afin : Fmainfo, finfos : List[Fmainfo]) : List[Fmainfo] = {
    if(finfos.isEmpty)
      Nil
    else if(afin.fmaid == finfos.head.fmaid)
      afin :: finfos.tail
    else finfos.head:: merge_one_finfo(afin, finfos.tail)
  }

  // Merges the new infos in order, so if two of them share an id, the later one wins.
  def merge_finfos(newfins : List[Fmainfo], fins : List[Fmainfo]) : List[Fmainfo] = {
    if(newfins.isEmpty)
      fins
    else
      merge_finfos(newfins.tail, merge_one_finfo(newfins.head, fins))
  }

  // Rule names must be unique among the given rules plus the DL rules, which the assert checks. A
  // missing name fails.
  def get_rule(rule_name : String, all_rules0 : List[Anyrule], usepartialrulesp : Boolean) : Anyrule = {
    val all_rules = all_rules0 ::: (if(usepartialrulesp) kivrules.partialdlrules else kivrules.totaldlrules)
    val candidates = all_rules.filter(_.name == rule_name)
    assert(candidates.size <= 1)
    if(candidates.size == 0) fail else candidates.head
  }

  // mapremove drops the procedures for which the function fails, so recursive ones are left out.
  // The two functions below filter the same way.
  def get_non_recursive_calls(prdli : List[Procdecl]) : List[Proc] =
  primitive.mapremove((pd : Procdecl) => if(pd.is_recursive_procedure(prdli)) fail else pd.proc, prdli)
  
  def get_non_recursive_nowhile_calls(prdli : List[Procdecl]) : List[Proc] =
  primitive.mapremove((pd : Procdecl) =>  if(pd.is_recursive_or_while_procedure(prdli)) fail else pd.proc, prdli)
  
  def get_flat_calls(prdli : List[Procdecl]) : List[Proc] =
  primitive.mapremove((pd : Procdecl) =>  if(pd.is_flat_procedure(prdli)) pd.proc else fail, prdli)

  // Drops the header word, and any other words on the header line stay as the first line.
  // Non-simplifier blocks have each line joined with spaces and are wrapped in one list. Example:
  // [["options:","a"],["b","c"]] gives [["a","b c"]].
  def adjust_config_block(blo : List[List[String]]) = {
    val header = blo.head.head
    val rest1 = blo.head.tail 
    val blonew = if(rest1.isEmpty) blo.tail else rest1::blo.tail
    if(header == "simplifier:") blonew else 
    List(blonew.map(prettyprint.lformat("~{~A~^ ~}",_)))
  }

  // With any_blockp, the leading lines are taken only when the first line does not start with a
  // known header. Otherwise pos is the 1-based index of key_word's line, 0 if absent. Either way
  // the block ends before the next known header line.
  def get_config_block(key_word : String, any_blockp : Boolean, configs : List[List[String]]) = {
    val pos = if(any_blockp) if(configs.isEmpty ||
	!List("simplifier:", "options:", "heuristics:", "configs:").contains(configs.head.head)) 1 else
	0 else 
	    configs.indexWhere(_.head == key_word) + 1 
    val blo = 
      if(0==pos || configs.isEmpty) Nil else {
	val li = configs.drop(pos - 1)
	val next_pos = li.tail.indexWhere(x => List("simplifier:", "options:", "heuristics:", "configs:").contains(x.head)) + 1 
	if(0 == next_pos) li else li.take(next_pos)
      }
    if(any_blockp) blo
    else 
      if(blo.isEmpty) Nil else 
	adjust_config_block(blo)
  }
  
  // Splits the configuration into its four known blocks and warns about unknown leading lines. It
  // returns (header, block) pairs in fixed order, leaving out empty blocks.
  def adjust_configs(configs : List[List[String]]) = {
    val simp_config = get_config_block("simplifier:", false, configs)
    val opt_config = get_config_block("options:", false, configs)
    val heu_config = get_config_block("heuristics:", false, configs)
    val con_config = get_config_block("configs:", false, configs)
    val bad_config =  get_config_block("", true, configs)
    if(! bad_config.isEmpty)
      print_info("Warning: The following configs are unknown:", 
		      prettyprint.lformat("~{~A~%~}Known configs are:~%  - simplifier:~%  - options~%  - heuristics:~%  - configs:~2%comments", bad_config.map(prettyprint.lformat("~{~A ~}",_))))
    primitive.mk_append(
      List(
	if(simp_config.isEmpty) Nil else List(("simplifier:", simp_config)),
	if(opt_config.isEmpty) Nil else List(("options:", opt_config)),
	if(heu_config.isEmpty) Nil else List(("heuristics:", heu_config)),
	if(con_config.isEmpty) Nil else List(("configs:", con_config))))
  } 

  // Takes the single joined line that adjust_config_block produced for the block, so each element
  // is one config entry. A missing block gives Nil.
  def get_config_configs[A](configs : List[(String, List[List[A]])]): List[A] =
    orl(listfct.assocsnd("configs:", configs).head,Nil)

  def get_config_heus[A](configs : List[(String, List[List[A]])]): List[A] =
    orl(listfct.assocsnd("heuristics:", configs).head,Nil)
  
  def get_config_opts[A](configs : List[(String, List[List[A]])]): List[A] =
    orl(listfct.assocsnd("options:", configs).head,Nil)
  
  // The simplifier block is returned whole, since adjust_config_block leaves it unjoined.
  def get_config_simp[A](configs : List[(String, List[A])]): List[A] =
    orl(listfct.assocsnd("simplifier:", configs),Nil)

  // Each boolean option is on exactly when its name appears among the options; other options keep
  // their defaults.
  def options_from_configs(configs : List[(String, List[List[String]])]) = {
    val opts = get_config_opts(configs) 
    val old_options = Options.default_options
    Options(old_options.theoptions.map(x => if(x.booloptionp) 
    x.setThebooloption(opts.contains(x.booloptionname)) else x))
  }

  // Merges each entry of configs1 into configs2. Simplifier entries go through union_to_entry.
  // Other entries are flattened and combined with detunion into one line, and if either side is
  // empty, the other is kept.
  def config_union[A](configs1 : List[(String, List[List[A]])], 
      configs2 : List[(String, List[List[A]])]) : List[(String, List[List[A]])] = {
    if(configs1.isEmpty) 
      configs2
    else{
      val newconfigs2 = if(configs1.head._1 == "simplifier:") listfct.union_to_entry(configs1.head._1, configs1.head._2, configs2) else 
      listfct.set_assoc_f(configs1.head._1, configs1.head._2, configs2,
	(x:List[List[A]],y:List[List[A]]) => if(x.isEmpty) y else if(y.isEmpty) x else  List(primitive.detunion(primitive.mk_append(x),primitive.mk_append(y))))
      config_union(configs1.tail, newconfigs2)
    }
  }


}
