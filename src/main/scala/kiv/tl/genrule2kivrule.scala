/*
 * Turns generalized TL rules, which run on a Tlstate, into prover rule results and updates the
 * proof tree with them. On the heuristic path, heu_apply_tlrule_path builds a state from the
 * current main goal and runs the rule through genrule. r2k_execute_result then converts the final
 * state with r2k_state2ruleresult, passes it through update.UPDATE and combines the resulting tree
 * into the devinfo. On the interactive path, gen_inttl_test and gen_inttl_rule enumerate the main
 * formula positions of one side and call per-position functions built by gen_inttl_test_arg and
 * gen_inttl_rule_arg. Those functions aim the rule at the chosen formula with rule_for_fmapos and
 * convert the state with r2k_state2intruleresult.
 */
package kiv.tl
import kiv.expr.Expr
import kiv.rule.{RuleargConstrs,RulerestargConstrs,Ruleargs,Rulerestargs,Ruleresult,Simplifierresult,Oktestres,Testresult,Notestres,Fmapos,Leftloc,Rightloc,Refineredtype,update}
import kiv.kivstate.Devinfo
import kiv.proof.{Goalinfo, Tree, Seq, Text, Treeinfo, Fmainfo, treeconstrs, Sidegoaltype, Maingoaltype}
import kiv.util.{primitive,basicfuns}
import kiv.heuristic.{LheuinfoConstrs}
import kiv.parser.scalaparser.parse
import kiv.printer.prettyprint
import kiv.proofreuse.analogyfct
import kiv.gui.outputfunctions

object genrule2kivrule {

  /**
   * Both sequents are parsed once when the object is created, and each is used only as the sequent
   * of a Simplifierresult when the state recorded used lemmas.
   */
  private val ruleres_emptyseq = parse(" |- ").asInstanceOf[Seq]
  private val intruleres_emptyseq = parse(" |- ").asInstanceOf[Seq]


  /**
   * The first-lemma lists of the itl, parprogs and nfpar modules are appended into one list, which
   * s_or merges below into a single descent strategy.
   */
  val tl_descend_lems = primitive.mk_append(List(itl.itl_first_lems, parprogs.par_first_lems, nfpar.nfpar_first_lems))

  val tl_descend_lem : Strategy[Tlseq, Tlseq] = strategyfct.s_or(tl_descend_lems)

  /**
   * The tree and info arguments are ignored, and upd_f is applied to every goal info that the rest
   * argument carries in newrainfos.
   */
  def r2k_update_f[A,B](upd_f : Goalinfo=>Goalinfo, tree : A, info : B, rest : Rulerestargs) : List[Goalinfo] = rest.newrainfos.map(upd_f)

  /**
   * The rule name chooses the update: "step" drops three heuristic infos, "trace induction" sets
   * the induction info to true, and any other name leaves the goal info unchanged.
   */
  def r2k_update[A,B](rule : Tlrule[A,B]) : (Tree,Goalinfo,Rulerestargs) => List[Goalinfo] = {
    val upd_f : Goalinfo=>Goalinfo = rule.r_name match { 
      case "step" => (g2:Goalinfo)=>g2.remove_goal_heuristic_info("sc tlstep").remove_goal_heuristic_info("tl induction").remove_goal_heuristic_info("forward")
      case "trace induction" =>  (g2:Goalinfo)=>g2.set_goal_heuristic_info("tl induction", LheuinfoConstrs.mklinductioninfo(true))
      case _ => (g2:Goalinfo)=>g2 }
    r2k_update_f(upd_f, _, _, _)
  }

  /**
   * A path such as List(0,0,2) decodes to antecedent position 3, and List(1,0,0) decodes to
   * succedent position 1. A path shorter than three gives no position, and any other prefix is
   * reported as an error.
   */
  def r2k_state2ruleresult(seq : Seq, name : String, path : List[Int], state : Tlstate[List[Seq]]) : Ruleresult = {
    val (prems0,ginfos0) = (state.st_obj,state.st_infos) 
    // a path 0::0::i or 1::0::i selects the formula at position i+1 of the antecedent or succedent
    val fmapos0 = 
      if(path.length<3) None 
      else
        if(0==path.head && 0==path(1)) Some(new Fmapos(Leftloc, 1+path(2)))
        else if(1==path.head && 0==path(1)) Some(new Fmapos(Rightloc, 1+path(2)))
        else basicfuns.print_error_anyfail(prettyprint.lformat("What's that: path ~A does not start with 0/1, then 0", path))
    // indhypp is true only for an antecedent position that holds the induction hypothesis. For a
    // side goal, that is the last antecedent formula of the first premise. For a main goal, it is
    // the position equal to antmainfmano.
    val indhypp = 
      if(fmapos0.isEmpty || ginfos0.isEmpty || !fmapos0.get.theloc.leftlocp) false
      else ((ginfos0.head.goaltype==Sidegoaltype && prems0.head.ant.fmalist1.length==fmapos0.get.thepos) ||
          (ginfos0.head.goaltype==Maingoaltype && ginfos0.head.antmainfmano==fmapos0.get.thepos ))

    // Unless the selected formula is the induction hypothesis, each premise is rotated at that
    // position, and the first premise of the rotation tree is kept.
    val prems = 
      if(!fmapos0.isEmpty && !indhypp) 
        prems0.map(p=>p.rotate_fmas_tree(List(fmapos0.get)).prem(1))
      else prems0
    // Goal infos follow the same rotation. For a main goal whose selected antecedent position is
    // not below antmainfmano, a default formula info is prepended and the count rises by one. For
    // example, with antmainfmano 2, position 3 gives 3 but position 1 is only rotated.
    val ginfos = 
      if(!fmapos0.isEmpty && !indhypp) 
        ginfos0.map(ginfo=>(if(ginfo.goaltype == Sidegoaltype)
          ginfo.rotate_info(List(fmapos0.get))
        else if(ginfo.goaltype == Maingoaltype)
          fmapos0.get match {
            case Fmapos(loc,pos) if loc.rightlocp || (loc.leftlocp && pos < ginfo.antmainfmano) => ginfo.rotate_info(List(fmapos0.get))
            case _ => ginfo.setAntfmainfos(Fmainfo.default_fmainfo::(ginfo.antfmainfos)).setAntmainfmano(1+ginfo.antmainfmano)}
        else basicfuns.print_error_anyfail("unknown goaltype in r2k-state2ruleresult")))
      else ginfos0

    // The step tree has the original sequent as its conclusion and one premise for each resulting
    // sequent.
    val rule = treeconstrs.mkvtree(seq, prems, new Text(name))

    // The argument list holds the path as an ints argument followed by the state's argument, which
    // is the two-element shape that tlruleargp checks for. Any lemmas recorded in st_used turn the
    // test result into a Simplifierresult.
    Ruleresult(if(name=="TL" && !fmapos0.isEmpty) 
                 (if (fmapos0.get.theloc.leftlocp) "TL left" else "TL right") 
               else name, 
               rule, Refineredtype,
               RuleargConstrs.mkrulearglist(List(RuleargConstrs.mkintsarg(path), state.st_thearg)),
               RulerestargConstrs.mknewinfosrestarg(ginfos),
               if(state.st_used.isEmpty) 
                 Oktestres
               else Simplifierresult(ruleres_emptyseq, state.st_used, analogyfct.angy_default),
               List())
  }

  def r2k_execute_result[A,B,C](heu_name : String, path : List[Int], rule : Tlrule[A,B], devinfo : Devinfo, state : Tlstate[List[Seq]], truename : C) : Devinfo = {
    // The rule result is always built under the name "TL", so a non-empty path is reported as "TL
    // left" or "TL right".
    val rule_res = r2k_state2ruleresult(devinfo.devinfoseq, "TL", path, state)
    val up_rule = r2k_update(rule)
    val result = update.UPDATE(heu_name, rule_res, devinfo.devinfogoalinfo, up_rule, devinfo.devinfosysinfo, devinfo.devinfobase )
    val new_tree =
    // The tree returned by UPDATE is combined into the current goal's tree at premise 1, and a
    // failed combine is reported as an error.
    basicfuns.orl(devinfo.devinfoseq.combine(1,result._1.asInstanceOf[Tree]), 
             basicfuns.print_error_anyfail("Combine failed in 'r2k-execute-result'"))
    val new_infos = result._2.asInstanceOf[List[Goalinfo]]
    devinfo.update_treeinfo(Treeinfo(new_tree, new_infos),
                            devinfo.devinfogoalinfo.goaltreepath)
  }

  def heu_apply_tlrule_path(heu_name : String, rule : Tlrule[List[Seq],List[Seq]], ctxtpath0 : List[Int], devinfo : Devinfo) : Devinfo = {
    val seq = devinfo.devinfoseq
    val goalinfo = devinfo.devinfogoalinfo
    // The rule applies only to main goals whose sequent passes tl_dynp_seq. Any other goal fails,
    // so a heuristic can try something else.
    if(goalinfo.goaltype != Maingoaltype || !seq.tl_dynp_seq) basicfuns.fail
    else {
      val ctxtpath = seq.ctxt_convert_path_seq(ctxtpath0)
      // The defaults are: no DNF, an empty rule argument and a weakening flag of 0.
      val (dnfp,thearg,weakenp) = (false,RuleargConstrs.mkemptyarg,0) // default for rule-application
      val (state, truename) = genrule.r_apply_with_truename(rule, 
                                                            new Tlstate(List(seq), weakenp, dnfp,
                                                                        ctxtpath, thearg, List(), List(goalinfo),
                                                                        seq.variables, devinfo))
      // An empty path is passed, so no formula position is decoded and the premises keep their
      // order.
      r2k_execute_result(heu_name, List(), rule, devinfo, state, truename)
    }
  }
  def heu_apply_tlrule(heu_name : String, rule : Tlrule[List[Seq],List[Seq]], devinfo : Devinfo) : Devinfo = heu_apply_tlrule_path(heu_name, rule, List(), devinfo)

  //Interactive (INTTL) TL rules, i.e., rules that are applied to one formula chosen by the user.

  def mk_inttl_state(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) = 
    // The state matches the heuristic defaults except for the context path, which is empty because
    // the formula is selected through rule_for_fmapos.
    new Tlstate(List(seq), 0, false, List(), RuleargConstrs.mkemptyarg, List(), List(goalinfo), seq.variables, devinfo)

  /**
   * This works like r2k_state2ruleresult, but the position is given directly, always exists and is
   * recorded as a formula-position argument.
   */
  def r2k_state2intruleresult(seq : Seq, name : String, fmapos : Fmapos, state : Tlstate[List[Seq]]) : Ruleresult = {
    val (prems0,ginfos0) = (state.st_obj,state.st_infos) 
    val indhypp = 
      if(ginfos0.isEmpty || !fmapos.theloc.leftlocp) false
      else ((ginfos0.head.goaltype==Sidegoaltype && prems0.head.ant.fmalist1.length==fmapos.thepos) ||
            (ginfos0.head.goaltype==Maingoaltype && ginfos0.head.antmainfmano==fmapos.thepos ))

    val prems = if(indhypp) prems0 else prems0.map(p=>p.rotate_fmas_tree(List(fmapos)).prem(1))  
    val ginfos = 
      if(indhypp) ginfos0  
      else ginfos0.map(ginfo=>(if(ginfo.goaltype == Sidegoaltype)
          ginfo.rotate_info(List(fmapos))
        else if(ginfo.goaltype == Maingoaltype)
          fmapos match {
            case Fmapos(loc,pos) if loc.rightlocp || (loc.leftlocp && pos < ginfo.antmainfmano) => ginfo.rotate_info(List(fmapos))
            case _ => ginfo.setAntfmainfos(Fmainfo.default_fmainfo::(ginfo.antfmainfos)).setAntmainfmano(1+ginfo.antmainfmano)}
        else basicfuns.print_error_anyfail("unknown goaltype in r2k-state2ruleresult")))

    val rule = treeconstrs.mkvtree(seq, prems, new Text(name)) 

    Ruleresult(if(name=="TL") (if (fmapos.theloc.leftlocp) "TL left" else "TL right") else name,
               rule, Refineredtype,
               RuleargConstrs.mkfmaposarg(fmapos),
               RulerestargConstrs.mknewinfosrestarg(ginfos),
               if(state.st_used.isEmpty) Oktestres else Simplifierresult(intruleres_emptyseq, state.st_used, analogyfct.angy_default),
               List())
  }

  /**
   * The lemma for the given antecedent or succedent position selects the formula, and the rule is
   * then applied recursively beneath the TL descent lemmas.
   */
  def rule_for_fmapos(rule : Tlrule[Tlseq,Tlseq], fp : Fmapos) = {
    val fmaselectstrat = if(fp.theloc.leftlocp) 
                           seq.seq_ant_lem_i(fp.thepos)
                         else seq.seq_suc_lem_i(fp.thepos)
    strategyfct.s_apply(fmaselectstrat, strategyfct.s_rec(tl_descend_lem, rule))
  }

  def gen_inttl_rule_arg[A](rname : String, rule : Tlrule[Tlseq,Tlseq]) = 
    (seq : Seq, goalinfo : Goalinfo, testres : A, devinfo : Devinfo, arg : Ruleargs) => 
  // The rule fails unless the goal is a dynamic TL main goal and the argument is a formula
  // position no greater than that side's main-formula count. For example, with sucmainfmano 2,
  // succedent position 3 fails.
  if(goalinfo.goaltype != Maingoaltype || !seq.tl_dynp_seq || !arg.fmaposargp || arg.thefmapos.thepos > (if(arg.thefmapos.theloc.leftlocp) goalinfo.antmainfmano else goalinfo.sucmainfmano))  basicfuns.fail
  else {
    val fp = arg.thefmapos
    val state = mk_inttl_state(seq, goalinfo, devinfo)
    val tlres = genrule.r_apply(rule_for_fmapos(rule,fp), state)
    r2k_state2intruleresult(seq, rname, fp, tlres)
  }

  /**
   * If the rule function fails, this falls back to an empty option list, so the caller sees zero
   * options instead of a failure.
   */
  def do_inttl_rule_test[A,B](rule : Tlrule[A,B], state : Tlstate[A]) : List[(String, ()=>Tlstate[B])] =  basicfuns.orl(rule.r_func(state), List())
  
  def gen_inttl_test_arg(rule : Tlrule[Tlseq,Tlseq]) = (seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, arg : Ruleargs) =>
  if(goalinfo.goaltype != Maingoaltype || !seq.tl_dynp_seq || !arg.fmaposargp || arg.thefmapos.thepos > (if(arg.thefmapos.theloc.leftlocp) goalinfo.antmainfmano else goalinfo.sucmainfmano)) Notestres
  else {
    val fp = arg.thefmapos
    val state = mk_inttl_state(seq, goalinfo, devinfo)
    val opts = do_inttl_rule_test(rule_for_fmapos(rule,fp), state)
    // The test succeeds only when exactly one option arises, so both zero and several options give
    // Notestres.
    if(1==opts.length) Oktestres else Notestres
  }

  def gen_inttl_test[A](inttl_test_arg_fun : (Seq,Goalinfo,A,Ruleargs)=>Testresult, antp : Boolean) = 
    (seq : Seq, goalinfo : Goalinfo, devinfo : A) => 
  if(goalinfo.goaltype != Maingoaltype || !seq.tl_dynp_seq) Notestres
  else {
    // The test checks every main position 1..n of one side and succeeds if any position yields a
    // test result other than Notestres. When n is 0, the range is empty and the result is
    // Notestres.
    val posses = List.range(1, 1+(if(antp) goalinfo.antmainfmano else goalinfo.sucmainfmano)).map(x=>Fmapos(if(antp) Leftloc else Rightloc, x))
    if(posses.exists({fp=>{val t = inttl_test_arg_fun(seq, goalinfo, devinfo, RuleargConstrs.mkfmaposarg(fp)); !t.notestresp}})) Oktestres else Notestres
  }

  def gen_inttl_rule[A,B,C](rname : String, inttl_rule_arg_fun : (Seq,Goalinfo,A,B,Ruleargs)=>C, antp : Boolean) = 
    (seq : Seq, goalinfo : Goalinfo, testres : A, devinfo : B) => 
  if(goalinfo.goaltype != Maingoaltype || !seq.tl_dynp_seq) basicfuns.fail
  else {
    val fl = if(antp) seq.ant else seq.suc
    // Each formula of the chosen side is paired with its position, which mapcar2 bounds by the
    // main-formula count.
    val posses = primitive.mapcar2({(phi:Expr,x:Int)=>(phi, new Fmapos(if(antp) Leftloc else Rightloc, x))}, fl.fmalist1, 
                                   List.range(1, 1+(if(antp) goalinfo.antmainfmano else goalinfo.sucmainfmano)))
    // mapremove collects the formula-position pairs together with their per-position rule results.
    // If nothing remains, the rule fails.
    val goodfps_results = primitive.mapremove({(phi_fp:(Expr,Fmapos)) => (phi_fp, inttl_rule_arg_fun(seq, goalinfo, testres, devinfo, RuleargConstrs.mkfmaposarg(phi_fp._2)))}, posses)
    val good_fps = primitive.fsts(goodfps_results)
    if(good_fps.isEmpty) basicfuns.fail
    else {
      val names = outputfunctions.format_fmas(primitive.fsts(good_fps))
      // A single candidate is used without asking. Otherwise the user picks a formula from a
      // button list, and the 1-based answer is shifted to index the results.
      val res = if(1==names.length) 1 else outputfunctions.print_buttonlist(prettyprint.lformat("Apply ~A on which formula?", rname), names)._1
      goodfps_results(res-1)._2
    }
  }

}
