/*
 * Finishes a rule application by bringing the new goals' infos and the proof tree up to date.
 * UPDATE and update_plus_comment run the rule's own update function on the initial goal info.
 * update_tree then inserts lemma premises for the simplifier rules used, and adjust_pltodl moves
 * formulas in selected premises. After that, unless the rule or options disable it, the dl
 * simplifier and the predicate test run. Tree paths and statement tracking are then set on the
 * goals, and a Cosicomment history is attached to the resulting tree. The rule-name lists below
 * select these behaviours by exact string match.
 */
package kiv.rule

import kiv.gui.dialog_fct
import kiv.heuristic.LheuinfoConstrs.mklsimpheuinfo
import kiv.kivstate.{Options, Systeminfo}
import kiv.kivstate.dlnormalize.{dl_simplify_tree_from, update_dlsimp_list}
import kiv.lemmabase.{Lemmabase, Lemmagoal, Seqgoal}
import kiv.printer.prettyprint.{lformat, xformat}
import kiv.proof.{Comment, Concretesimprules, Cosicomment, Fmainfo, Goalinfo, History, Maingoaltype, Proofextra, Seq, Sidegoaltype, Text, Tree}
import kiv.proof.Treepath.empty_treepath
import kiv.proof.infofct
import kiv.proof.infofct.{set_treepaths_in_goalinfos, update_initial_goalinfos, update_new_goalinfos}
import kiv.proof.treeconstrs.{mkfl1, mkseq, mkvtree}
import kiv.proofreuse.analogyfct.analogy_dummy
import kiv.proofreuse.trackstmfct.internal_track_stm_rules_list
import kiv.proofreuse.Callstack.empty_callstack
import kiv.proofreuse.Stmpathstack.empty_stmpathstack
import kiv.proofreuse.Statementstack.empty_statementstack
import kiv.simplifier.{Asi, Csimpnamedforward, Csimpnamedseq, Csimprule, Datasimpstuff, Dlsimpres}
import kiv.smt
import kiv.util.basicfuns.{fail, orl, print_error_anyfail, print_info}
import kiv.util.hashfuns.hashtablelookup
import kiv.util.primitive.{detunion, divide, mapcan, mapcar3, mapremove, mk_append, remove_duplicates}

import scala.collection.mutable.HashMap

/**
* Update the goal-information after a rule application
* */
object update {

  //lheuinfo-entries to remove after a rule-application
  val remove_lheuinfos_list = List("lpredreuseheuinfo", "Replay", "Reuse", "pl-simplify")

  //rule exceptions
  val may_be_pl_to_dl_rule = List("insert lemma", "insert spec-lemma", "insert rewrite lemma", "cut formula",
    "all left", "exists right", "structural induction", "induction", "VD induction")

  /**
   * For goals that are not side goals, adjust_pltodl calls adjust_dlside_prem on premises of rules
   * in this list; may_be_pl_to_dl_rule plays the same part for side goals through
   * adjust_pltodl_prem.
   */
  val may_be_dlside_rule = List("insert rewrite lemma", "insert equation", "if left", "if positive left",
    "if negative left", "if right", "if positive right", "if negative right", 
    "dl if right", "dl if positive right", "dl if negative right", "dl if positive left", "dl if negative left",
    "while right", "while unwind right", "while exit right", "while left", "while unwind left", "while exit left",
    "loop right", "loop unwind right", "loop exit right", "loop left", "loop unwind left", "loop exit left", "jswitch")

  /**
   * Rules listed here skip the dl simplify tree in update_tree; their tree is wrapped as a
   * Simplifierresult as it stands, with the lemma goal infos placed in front.
   */
  val no_dl_simp_list = List("dl simplifier", "dl simplifier split", "one dl simplifier split", "simplifier",
    "tl ipar split left","tl ipar split right","tl nfipar split left","tl nfipar split right")
  /**
   * In adjust_pltodl a rule listed here gets suc_info 0, so no succedent main formula is passed to
   * the dl simplifier. This check comes before simp_two_list and simp_all_list. For example, "TL
   * left" also appears in simp_all_list but still gets 0 on the succedent side, while its
   * antecedent side gets 1000000.
   */
  val no_simp_right_list = List("all left", "expand left", "split left", "assign left", "skip left", "abort right",  
    "abort left", "strong simplifier", "declare as true", "weakening", "case distinction left", "dl simplifier safe",
    "dl simplifier split", "one dl simplifier split", "choose left", "or left", "or split left",
    "TL left", "always left", "eventually left", "until left", "unless left", "sustains left",
    "tl call left", "tl nfipar left", "tl while* left", "tl if* left", "tl or left", "tl or split left", "tl let left", "tl choose left", "pex step left",
    "tl ipar split left","tl ipar split right","tl nfipar split left","tl nfipar split right")

  /**
   * The antecedent counterpart of no_simp_right_list: a rule listed here gets ant_info 0 in
   * adjust_pltodl.
   */
  val no_simp_left_list = List("exists right", "assign right", "skip right", "abort right",  
    "abort left", "strong simplifier", "declare as true", "weakening", "case distinction right",
    "dl simplifier safe", "dl simplifier split", "one dl simplifier split", "execute while", "choose right", "or right", "or split right",
    "TL right", "always right", "eventually right", "until right", "unless right", "sustains right",
    "tl call right", "tl nfipar right", "tl while* right", "tl while* unwind right",
    "tl while* exit right", "tl if* right", "tl if* positive right", "tl if* negative right",
    "tl or right", "tl or split right", "tl let right", "tl choose right", "pex step right",
    "tl ipar split left","tl ipar split right","tl nfipar split left","tl nfipar split right")

  /**
   * A rule listed here gets ant_info 0. It also selects the right-hand diacomp/boxcomp simplifiers
   * in adjust_pltodl, except "call right" when the Hoare assign rule option is set.
   */
  val only_norm_right_list = List("if right", "dl if right", "if positive right", "if negative right",
    "dl if positive right", "dl if negative right","case distinction right","call right", "vardecls right", "exec forall always",
    "exec forall eventually","exec forall unless",
    "exec forall until", "forall strong next", "forall weak next", "forall step", "forall exec",
    "forall gen exec", "forall gen exit")

  /**
   * A rule listed here gets suc_info 0. It also selects the left-hand diacomp/boxcomp simplifiers,
   * except "call left" when the Hoare assign rule option is set.
   */
  val only_norm_left_list = List("if left", "dl if left", "if positive left", "if negative left",
    "dl if positive left", "dl if negative left", "call left", "vardecls left", "switch and call")

  /**
   * A rule listed here passes up to 2 main formulas per side to the dl simplifier, capped by the
   * goal's actual main formula count.
   */
  val simp_two_list = List("contract call left", "contract call right", "execute loop", "case distinction")

  /**
   * A rule listed here gets 1000000 per side, which the cap in adjust_pltodl reduces to all of the
   * goal's main formulas.
   */
  val simp_all_list = List("insert rewrite lemma", "structural induction", "trace induction", "term induction",
    "apply trace induction", "apply trace induction pos", "weaken trace induction",
    "execute", "split cases", "unwind", "rewrite", "simplify", "step",
    "TL", "TL left", "TL right",
    "establish precondition", "establish invariant", "execute always",
    "decompose", "execute eventually",
    /*temporal logic*/
    "tl assign right", "tl assign left",
    "tl while right", "tl while exit right", "tl while unwind right",
    "tl while left", "tl while exit left", "tl while unwind left",
    "tl if right", "tl if left", "tl await right", "tl await left",
    "tl abort right", "tl abort left",
    "tl skip right", "tl skip left",
    "extract vars")

  val unchanged_predtest_simp_list = List("case distinction",
    "induction", "VD induction", "insert equation", "contract call left", "split left", "execute loop", "abort left", "3TAP", "SPASS", "all left", "expand left")

  val no_predtest_no_simp_list = List("simplifier", "strong simplifier", "predlogic", "weak predlogic", "weak simplifier", smt.Rule(true).name, smt.Rule(false).name)

  val no_predtest_unchanged_simp_list =
    List("while unwind right", "proc omega right", "proc fix right", "while fix right", "forward", "omega right",
         "omega left", "while unwind left",  "proc omega left", "proc fix left", "while fix left", "call right",
    "switch formula left", "switch formula right",
    "call left", "loop unwind right", "loop unwind left", "weakening", "prop simplification", 
    "or left", "or right", "or split left", "or split right",
    "tl ipar split left","tl ipar split right","tl ipar split left","tl ipar split right","tl nfipar split left",
    "tl nfipar split right","tl nfipar split left","tl nfipar split right", "tl while* unwind left", "tl while* unwind right")

  val no_predtest_enable_simp_list =
    List("if positive left",  "if negative left",  "if positive right",  "if negative right", "dl if positive right", "dl if negative right", "dl if positive left", "dl if negative left",
         "vardecls right",
         "vardecls left", "if right", "dl if right", "while right",  "if left", "dl if left", "while left",  "abort right", "init isc", "isc step", "isc extract states", "init sc", "sc step", "sc wf"
    , "choose left", "choose right")

  val enable_predtest_and_simp_if_first_left_is_not_diabox_list = List("skip left",  "assign left", "while exit left", "tl while exit left", "exists left", "expand left", "loop exit left")
  val enable_predtest_and_simp_if_first_right_is_not_diabox_list = List("skip right",  "assign right", "execute call", "while exit right", "tl while exit right", "all right", "expand right", "exists right", "split right", "contract call right", "loop exit right")

  val enable_predtest_enable_simp_list =
    List("one dl simplifier split", "dl simplifier split", "dl simplifier", "cut formula", "constructor cut",  "apply induction", "apply VD induction",
         "structural induction", "insert lemma", "insert proof lemma", "insert spec-lemma", "insert rewrite lemma", "insert elim lemma",
         "invariant right", "loop right", "loop left", "execute while",
         "choice left", "choice right",
         "trace induction", "term induction", "apply trace induction", "apply trace induction pos", "weaken trace induction",
         "execute", "split cases", "unwind", "rewrite", "simplify", "step",
         "TL", "TL right", "TL left",
         "establish precondition", "establish invariant", "execute always", "execute eventually", 
         "decompose", "flip equation",
         /*dl java*/
         "jblock", "jsimplify", "jflatten one",
         "jflatten conflict", "jliteralize", "jautoboxing", "junchecked", "jwhile", "jdo", "jforinit",
         "jenhancedfor", "jfor", "jtry", "jlabel", "jbreak", "jwhile-invariant", "jfor-invariant", "jassign",
         "jassign intro", "jassign rename", "jif", "jswitch", "jcall", "jcall select",
         "jcatcher", "jQualifiedConstrCall", "jnew",  "jfield",  "jsfield",  "jsifield", "jarray",  "jnewarray",  "jarrayinit", "jcast",  "jcondexpr",  "jinstanceof",
         "jcompassign", "jexbin", "jincdec", "jcondbin", "jthrow", "jthrowit", "jfinally", "jstatic",
         "jendstatic", "jreturn", "jendfinally", "jfor induction", "jump", "simple jump", "jlocalclassstm",
         /*qvt-stuff*/
         "qvtcall", "qvtblock", "qvtlog", "qvttrace", "qvtresolve", "qvtobject", "qvtliteral", "qvtassign", "qvtflatten", "qvtflatten one",
         "qvtiterator2logic", "qvtiterator-unwind", "qvtproperty", "qvtboolean", "qvtif",
         /*temporal logic*/
         "tl call left", "tl call right",
         "tl nfipar left", "tl nfipar right", "tl await left", "tl await right",
         "tl while* left", "tl while* right", "tl while left", "tl while right",
         "tl while unwind left", "tl while unwind right", "tl if* left", "tl if* right", "tl or left", "tl or right", "tl if left", "tl if right", "tl if positive left", "tl if positive right",
         "tl if negative left", "tl if negative right", "tl let left", "tl let right", "tl choose left", "tl choose right", 
         "tl assign left", "tl assign right", "tl skip left", "tl skip right", "tl abort left", "tl abort right",
         "generalise", "always left", "always right", "eventually left", "eventually right", "until left", "until right", "unless left", "unless right", "sustains left", "sustains right", "extract vars")

  /**
   * Looks up the sequent of a concrete simp rule, as a Seqgoal, in the spec lemma base table. The
   * three strings of the entry become the names of a Csimpnamedseq. If the lookup or the accessor
   * fails, orl returns the rule unchanged.
   */
  def add_names_to_csimprules_csimpseq(c : Csimprule, spec_bases_ht : HashMap[Lemmagoal, (String, String, String)]) : Csimprule =
    orl(() => {val seq = c.thecsimpseq
               val nams = hashtablelookup(spec_bases_ht, Seqgoal(seq))
               Csimpnamedseq(nams._1, nams._2, nams._3, seq)},
        () => c)

  /**
   * Same lookup as the csimpseq case, but builds a Csimpnamedforward.
   */
  def add_names_to_csimprules_csimpforward(c : Csimprule, spec_bases_ht : HashMap[Lemmagoal, (String, String, String)]) : Csimprule =
     orl(() => {val seq = c.thecsimpseq
                val nams = hashtablelookup(spec_bases_ht, Seqgoal(seq))
                Csimpnamedforward(nams._1, nams._2, nams._3, seq)},
         () => c)

  /**
   * Dispatches on the kind of rule; rules that are neither seq nor forward rules pass through, and
   * the order is kept.
   */
  def add_names_to_csimprules_csimps(cs : List[Csimprule], spec_bases_ht : HashMap[Lemmagoal, (String, String, String)]) : List[Csimprule] =
    cs map (c =>
      if (c.csimpseqp) add_names_to_csimprules_csimpseq(c, spec_bases_ht)
      else if (c.csimpforwardp) add_names_to_csimprules_csimpforward(c, spec_bases_ht)
      else c)

  /**
   * Only Concretesimprules extras have their rules renamed; all other proof extras are returned as
   * they are, in the same order.
   */
  def add_names_to_csimprules(extras: List[Proofextra], spec_bases_ht : HashMap[Lemmagoal, (String, String, String)]) : List[Proofextra] =
    extras map (pe =>
      if (pe.concretesimprulesp) Concretesimprules(add_names_to_csimprules_csimps(pe.theconcretesimprules, spec_bases_ht))
      else pe)

  /**
   * The History record takes the goal number from info, plus the heuristic and rule names, the
   * arguments, the count of new goals and the used proof extras.
   */
  def update_hist[A](heu_name: String, rule_name: String, info: Goalinfo,
                     rule_args: Ruleargs, used_crules: List[Proofextra], new_goals: Int, tree_path: A) =
   History(info.goalno, heu_name, rule_name, rule_args, new_goals, used_crules)

  /**
   * Resets each formula info's current statement path, current statement and call stack to empty.
   */
  def comment_finfos(finfos: List[Fmainfo]) = finfos map (finfo => finfo setCurrentpath
    empty_stmpathstack setCurrentstm empty_statementstack setCallstack empty_callstack)
   
  /**
   * If a heuinfos which is stored locally is not
   * needed anymore, then it is discarded.
   * */
  
  def comment_localheuinfos[A](lheuinfos: List[(String, A)]) : List[(String,A)]=
    // Drops every local heuristic entry whose key is in remove_lheuinfos_list and keeps the rest
    // in order, including duplicates of kept keys.
    lheuinfos.filterNot(x => remove_lheuinfos_list.contains(x._1))
   
  /**
   * Compress the history and the simplifier trees of
   * simplifier rules.
   *
   * */

  def update_commentandcommenttext[A](heu_name: String, rule_name: String, info: Goalinfo, rule_args : Ruleargs,
                                      testreslist : List[Testresult], new_goals : Int, tree_path : A, commenttext : String,
                                      options : Options, sysinfo : Systeminfo) : Comment = {
    /* 1.step: try to get the simplifier trees if there are any and 2.step: try to get the used simp rules if there are any */
    val keep_trees = options.keepsimplifiertreesp
    // Results of simplifier kind give their simplifier tree; every other result calls fail(), and
    // mapremove is relied on to leave those out of the list.
    val tree_list =
      mapremove((t_res: Testresult) => 
                  if(t_res.simplifierresultp || t_res.extrasimplifierresultp)
                    t_res.simprestree
                  else
                    fail(), testreslist)
    // Concatenates the used simp rules of all simplifier-kind results; any other result
    // contributes Nil.
    val simp_csrules = 
      mapcan((t_res: Testresult) => 
               if(t_res.simplifierresultp || t_res.extrasimplifierresultp)
                 t_res.simpresused
               else
                 Nil, testreslist)
    
    /* 3.step: try to get the proof extras */
    val pextras = mapcan((t_res: Testresult) => if (t_res.extrasimplifierresultp) t_res.simpresproofextras else if (t_res.proofextrasp) t_res.theproofextras else Nil, testreslist)
    /* 4.step: get the concrete extra simprules out of the proof extras */
    val extra_csrules = 
      // Flattens the rule lists of every Concretesimprules extra into one list; other extras call
      // fail() and are left out.
      mk_append(mapremove((extra: Proofextra) => 
                            if(extra.concretesimprulesp)
                              extra.theconcretesimprules
                            else
                              fail(), pextras))
    /* 5.step: filter out the Concretesimprules out of the proof extras */
    val extra_used = remove_duplicates(pextras.filterNot(e => e.concretesimprulesp))
    //6.step: join the simprules and remove duplicates
    val all_csrules = remove_duplicates(simp_csrules:::extra_csrules)

    //7.step join proofextras with simprules joined in step 6 into proofextras overwriting simprules
    val extra = Concretesimprules(all_csrules)::extra_used

    // The history takes the merged extras, named through the spec lemma base table when
    // storenamedsimplifierrulesp is set. The comment info has its goal tree path cleared, and the
    // simplifier trees are stored only when keepsimplifiertreesp is set.
    Cosicomment(commenttext, update_hist(heu_name, rule_name, info, rule_args, if(options.storenamedsimplifierrulesp) add_names_to_csimprules(extra, sysinfo.sysdatas.speclemmabaseshashtable) else extra, new_goals, tree_path), info.comment_info setGoaltreepath empty_treepath, keep_trees, if(keep_trees) tree_list else Nil)
  }

  /** adjusts the antecedence and succedence of a premise if it has to be handed to
    * the dl-simplifier-tree due to a switching from dl to pl during an update of rules,
    * which do not preserve the picture */

  def adjust_pltodl_prem(aprem : Seq, info : Goalinfo) : (Seq, Goalinfo, Asi, Boolean) = {
    // Goals that are neither main goals nor side goals keep their sequent and info, with Asi(0,0)
    // and the flag false.
    if(info.goaltype!=Sidegoaltype && info.goaltype!=Maingoaltype) (aprem, info, Asi(0,0), false)
    else {
    // With an induction hypothesis, the last antecedent formula is kept out of the split and put
    // back directly after the dl formulas.
    val ihp = info.indhypp
    val antfmas0 = aprem.ant.fmalist1
    val antfmas = if (ihp) antfmas0.init else antfmas0
    val sucfmas = aprem.suc.fmalist1
    // divide splits the formulas by plfmap into a pair: the pl formulas first, the rest second.
    val antpls_dls = divide[kiv.expr.Expr](_.plfmap, antfmas)
    val sucpls_dls = divide[kiv.expr.Expr](_.plfmap, sucfmas)
    // Pl succedent formulas are negated and moved to the end of the antecedent, so the succedent
    // keeps only dl formulas. Example: ant [p, <a>q], suc [r, [b]s] gives ant [<a>q, p, ¬r] and
    // suc [[b]s], with Asi(1,1) and 2 side formulas.
    val pls = antpls_dls._1 ::: sucpls_dls._1.map(_.negate)
    val antdlfmas = antpls_dls._2
    val sucdlfmas = sucpls_dls._2
    val ai = antdlfmas.length
    val si = sucdlfmas.length
    // The goal becomes a main goal with fresh formula infos for the ai and si dl formulas,
    // simp-heuristic and predtest flags both true, and the moved pl formulas counted as side
    // formulas.
    val newinfo = info setGoaltype Maingoaltype init_new_ant_suc_finfos(ai, si) set_simpheupredtest_flags (mklsimpheuinfo(true,true)) setSidefmano pls.length  
    val newant = antdlfmas:::(if(ihp) List(antfmas0.last) else Nil):::pls
    (mkseq(mkfl1(newant), mkfl1(sucdlfmas)), newinfo, Asi(ai, si), true)}
  }

  /** adjusts the antecedence and succedence of a premise if it has to be handed to
    * the dl-simplifier-tree */

  def adjust_dlside_prem(aprem : Seq, info : Goalinfo, ant_suc_info : Asi) : (Seq, Goalinfo, Asi, Boolean) = {
    // The antecedent is laid out as main formulas, then the induction hypothesis if there is one,
    // then side formulas; only the side part is examined.
    val ihp = info.indhypp
    val antfmas = aprem.ant.fmalist1
    val antno = info.antmainfmano
    val sidefmas = antfmas.drop(if (ihp) antno + 1 else antno)
    val pl_dlfmas = divide[kiv.expr.Expr](_.plfmap, sidefmas)
    var dlfmas = pl_dlfmas._2
    // Dl side formulas are promoted to extra main formulas at the front in reverse order, followed
    // by the old main part, followed by the pl side formulas reversed. Example: antno 1, ant [m,
    // p1, <x>d1, p2, <y>d2] becomes [<y>d2, <x>d1, m, p2, p1], with 2 side formulas and ai raised
    // by 2.
    if(!dlfmas.isEmpty) {
      dlfmas = dlfmas.reverse
      var newant = antfmas.take(if (ihp) antno + 1 else antno) 
      newant = dlfmas:::(newant:::pl_dlfmas._1.reverse)
      val newdlno = dlfmas.length // no of additional dl-formulas
      val newsideno = pl_dlfmas._1.length // remember new sidefmas no
      (mkseq(mkfl1(newant), aprem.suc), info setSidefmano newsideno add_new_ant_finfos newdlno,
       Asi(ant_suc_info.ai + newdlno, ant_suc_info.si), true)
    } 
    else
      (aprem, info, ant_suc_info, false)
  }

  /* adjust the modified tree, the new ant_suc_infos in case
     the rule was used on pl-side but returns an dl-formula */

  def adjust_pltodl(tree : Tree, lempremno : Int, rule_name : String, sidegoalp : Boolean, infos : List[Goalinfo], opts : Options
    ) : (Tree, List[Goalinfo], List[Asi], List[(Seq, Goalinfo, Datasimpstuff, Asi, Options, String) => Dlsimpres]) = {
    // Number of antecedent main formulas given to the dl simplifier: 0, 2, 1000000 or, by default,
    // 1, decided by the first list the rule name is found in.
    val ant_info = if (only_norm_right_list.contains(rule_name) || no_simp_left_list.contains(rule_name)) 0
                   else (if (simp_two_list.contains(rule_name)) 2
                         else (if (simp_all_list.contains(rule_name)) 1000000 
                               else 1))
    // Same choice for the succedent side, with only_norm_left_list and no_simp_right_list giving
    // 0.
    val suc_info = if (only_norm_left_list.contains(rule_name) || no_simp_right_list.contains(rule_name)) 0
                   else (if (simp_two_list.contains(rule_name)) 2
                         else (if (simp_all_list.contains(rule_name)) 1000000 
                               else 1))          
    // Picks the dl simplifier functions: diacomp/boxcomp on the left or on the right for the
    // only_norm lists, and update_dlsimp_list in every other case, including the two Hoare assign
    // exceptions.
    val dlsimp_list : List[(Seq, Goalinfo, Datasimpstuff, Asi, Options, String) => Dlsimpres] = 
      if (only_norm_left_list.contains(rule_name) && !(rule_name=="call left" && opts.usehoareassignrulep)) 
        List((seq, info, simpstuff, asi, options, s) => asi.diacomp_l_simp(seq, info, simpstuff, options, s), 
             (seq, info, simpstuff, asi, options, s) => asi.boxcomp_l_simp(seq, info, simpstuff, options, s)) 
      else 
        if (only_norm_right_list.contains(rule_name)) {
          if (!(rule_name=="call right" && opts.usehoareassignrulep)) List((seq, info, simpstuff, asi, options, s) => asi.diacomp_r_simp(seq, info, simpstuff, options, s),
                                  (seq, info, simpstuff, asi, options, s) => asi.boxcomp_r_simp(seq, info, simpstuff, options, s)) 
          else update_dlsimp_list
        } 
        else
          update_dlsimp_list
   
    // Caps each count at the goal's own main formula count and uses 0 for goals that are not main
    // goals. Example: 1000000 with antmainfmano 3 gives 3.
    val ant_suc_infos = infos.map (info => 
                          Asi(
                          if(info.goaltype == Maingoaltype) 
                            if(ant_info > info.antmainfmano) info.antmainfmano else ant_info
                          else 0,
                          if(info.goaltype == Maingoaltype) 
                            if(suc_info > info.sucmainfmano) info.sucmainfmano else suc_info
                          else 0))

    // Only premises after the first lempremno lemma premises are adjusted, each paired with its
    // info and Asi by position. For a side goal, pl-to-dl adjustment happens only for listed rules
    // whose premise is not a pure pl sequent. If any premise was adjusted, the default
    // update_dlsimp_list replaces the rule-specific functions.
    val quads =
      mapcar3((aprem: Seq, info: Goalinfo, ant_suc_info: Asi) => 
                 if(sidegoalp) {
                   if(may_be_pl_to_dl_rule.contains(rule_name) && !(aprem.is_pl_seq)) 
                     adjust_pltodl_prem(aprem, info)
                 else
                   (aprem, info, ant_suc_info, false)}
                 else
                   if(may_be_dlside_rule.contains(rule_name)) 
                     adjust_dlside_prem(aprem, info, ant_suc_info) 
                   else
                     (aprem, info, ant_suc_info, false), 
              tree.prems.drop(lempremno), infos, ant_suc_infos)
    (mkvtree(tree.concl, tree.prems.take(lempremno):::quads.map(_._1), Text("Still update tree")), 
                    quads.map(_._2), quads.map(_._3), if(quads.exists(_._4)) update_dlsimp_list else dlsimp_list)
  }

  /* Update the tree under the condition that the first node is a dl-formula. */

  def update_with_dl_simplify_tree[A](rule_name : A, mod_tree : Tree, infos : List[Goalinfo],
                                      ant_suc_infos : List[Asi],
                                      dlsimp_list : List[(Seq, Goalinfo, Datasimpstuff, Asi, Options, String) => Dlsimpres],
                                      lemgoalinfos : List[Goalinfo], options : Options, simpstuff : Datasimpstuff) : (Testresult, List[Goalinfo]) =
    // The lemma premises come first, so dl simplification starts at premise number
    // lemgoalinfos.length + 1.
    dl_simplify_tree_from(ant_suc_infos, lemgoalinfos.length + 1, lemgoalinfos, mod_tree, infos, simpstuff, dlsimp_list, options, "dummy")                  

  /**
   * Computes everything that is needed after a rule application but the new heuinfo
   * consisting of: updating the tree and
   * putting the heuristic-information
   * */

  def update_tree(rule_name : String, tree : Tree, oldinfo : Goalinfo, infos0 : List[Goalinfo],
                  sysinfo : Systeminfo, base : Lemmabase, test_res : Testresult) :
                                 (Testresult, (Testresult, List[Goalinfo])) = {
    val simpstuff = sysinfo.sysdatas.datasimp
    val options = sysinfo.sysoptions
    // With normal rules on, oldinfo sets the simp-heuristic and predtest flags of the new infos
    // according to the rule and the premises.
    val infos = if(options.usenormalrulesp) oldinfo.update_simpheu_and_predtest(infos0, tree.prems, rule_name) else infos0
    // For simplifier results, lemma premises are added to the tree for the simp rules used. An
    // extra simplifier result is rebuilt so that the proof extras of the original test result stay
    // with it. Any other result leaves the tree unchanged, with no lemma goals.
    val (mod_tree, lemgoalinfos, mod_testres) = 
      if(test_res.simplifierresultp) tree.mk_lemma_tree_plus(test_res.simpresused, rule_name, base, sysinfo)
      else 
        if(test_res.extrasimplifierresultp) {
          val (mod_tree, lemgoals, simpres) = 
            tree.mk_lemma_tree_plus(test_res.simpresused, rule_name, base, sysinfo)
          (mod_tree, lemgoals, Extrasimplifierresult(simpres.simprestree, simpres.simpresused, test_res.simpresproofextras, simpres.simpresanalogy))
        }
        else (tree, Nil, test_res)
    // The lemma premises sit at the front of the premise list, and adjust_pltodl uses this count
    // to skip them.
    val length = lemgoalinfos.length
    val (mod_tree1, infos1, ant_suc_infos, dlsimp_list1) = 
      adjust_pltodl(mod_tree, length, rule_name, 
                    oldinfo.goaltype == Sidegoaltype, infos, options)  
    val (new_testres, new_infos1) = 
      ( if(no_dl_simp_list.contains(rule_name) || !options.usenormalrulesp) 
          (Simplifierresult(mod_tree1, Nil, analogy_dummy), lemgoalinfos ::: infos1)
        else
          update_with_dl_simplify_tree(rule_name, mod_tree1, infos1, 
                                       ant_suc_infos, dlsimp_list1, lemgoalinfos, options, simpstuff)
      ) : (Testresult, List[Goalinfo])

    ( if(!new_testres.simpresused.isEmpty)
        print_info("", xformat("DL-simplify-tree used some ~\n                                                      simplifier rules: ~2%~A~2%~\n                                                      Please inform a system maintainer!", new_testres.simpresused))
     );
      
    /* do the pred test if activated */
    val new_testres1 = 
      // The predicate test is skipped when nopredtestp is set or normal rules are off. Otherwise
      // it runs on the simplified tree, and the simp rules it used are joined with those already
      // collected.
      if(options.nopredtestp || !options.usenormalrulesp) (new_testres, new_infos1)
      else
        {val test_res = new_testres.simprestree.pred_test(oldinfo, new_infos1, sysinfo, base)
         (Simplifierresult(test_res._1.simprestree, detunion(new_testres.simpresused, test_res._1.simpresused), 
                            analogy_dummy), test_res._2)}
    
    (mod_testres, new_testres1)
  }
    
  /**
   * Recent lemmas are recorded only for applications made by the interactive heuristic.
   */
  def update_recent_lemmas(heu_name : String, rule_name : String, arg : Ruleargs, sysinfo : Systeminfo) {
    if(heu_name == infofct.interactive_heu) { 
      // A plain lemma is recorded with empty specification and instance names.
      if(rule_name == "insert lemma") 
        dialog_fct.write_new_recent_lemma(arg.xlemmaargname, "", "") 
      else if(!sysinfo.sysoptions.useextendedhotlemmasp)
          // Spec lemmas are recorded with their specification and instance names only while
          // extended hot lemmas are off.
          if(rule_name == "insert spec-lemma") {
            val real_arg = arg
            val spec_name = real_arg.xlemmaargspec
            val inst_name = real_arg.xlemmaarginst
            val lem_name = real_arg.xlemmaargname
            dialog_fct.write_new_recent_lemma(lem_name, spec_name, inst_name)
          }
    }
  }  

  /** Updates the goal info after having applied a rule and returns
    the new tree. This is done by executing the following steps:
    1.step: Run the update function of the rule on the initial goalinfo.
    2.step: Update the tree via "update-tree" (lemma premises, dl simplifier, pred test).
    3.step: Set the tree paths and track the statement specified by a rule.
    4.step: Write a new history record.
    5.step: Return the new tree and the new goalinfos.
      */
  def update_plus_comment(heu_name : String, rule_result : Ruleresult, old_info : Goalinfo, update_function : (Tree, Goalinfo, Rulerestargs) => List[Goalinfo], sysinfo : Systeminfo, base : Lemmabase, commenttext : String) : (Tree, List[Goalinfo]) = {
    val rule_name = rule_result.rulename
    val tree = rule_result.redtree 
    val red_type = rule_result.ruleredtype 
    val rule_args = rule_result.redruleargs 
    val rest = rule_result.redrestargs 
    val test_res = rule_result.redtestresult
    // Recent lemmas are recorded before any update step runs, so they are written even if a later
    // step fails.
    update_recent_lemmas(heu_name, rule_name, rule_args, sysinfo)
    /* 1.step */
    val moldinfo = old_info.set_initial_goalinfo
    // The rule's update function works on the initial version of the old info; a failure here is
    // reported with the rule name.
    val new_infos1 = orl(() => update_function(tree, moldinfo, rest),
                          () => print_error_anyfail(lformat("a fail occurred while calling an ~\n                                                          update-function for ~A.", rule_name)))
    val new_goalinfos = update_initial_goalinfos(new_infos1)  
    // Adjust reductions return the tree and infos straight away, with no lemma premises, dl
    // simplification, predicate test, tracking or history comment.
    if(red_type.adjustredtypep) (tree, new_goalinfos)
    else 
      { /*2.step*/
        // Any failure inside update_tree is reported rather than falling back to the unsimplified
        // tree.
        val new_res = orl(() => 
                          update_tree(rule_name, tree, old_info, new_goalinfos, 
                                      sysinfo, base, test_res),
                          () => print_error_anyfail("A fail occurred in update-tree."))
        val mod_testres = new_res._1    
        val new_testres = new_res._2._1 
        val new_infos11 = new_res._2._2   
        // The final premises come from the simplifier result tree, so they include the lemma
        // premises and any moved formulas, and they line up with new_infos11.
        val new_tree = new_testres.simprestree    
        val new_seqs = new_tree.prems 

        /*3.step*/
        val new_infos2 =
          update_new_goalinfos(rule_name, new_infos11)
        val oldpath = old_info.goaltreepath

        // Tree paths of the new goals are derived from the old goal's path.
        val new_infos3 = set_treepaths_in_goalinfos(oldpath, new_infos2)
        // Tracking compares the original conclusion with each final premise, paired by position
        // with the infos.
        val new_infos = internal_track_stm_rules_list.update_track_stm(rule_name, rule_args, tree.concl, old_info, new_seqs, new_infos3)
        // The history holds the rule applied, the simp rules and extras from the lemma stage and
        // from the dl simplification stage, and the final premise count as the number of new
        // goals.
        val tree_comm = update_commentandcommenttext(heu_name, rule_name, old_info, rule_args, 
                                                     List(mod_testres, new_testres), new_tree.premno, oldpath, commenttext, 
                                                     sysinfo.sysoptions, sysinfo) 
        (new_tree make_macro_plus tree_comm, new_infos) 
      }
  }
  
  /*General update macro which applies the update function of a rule and returns the 
   new tree and goalinfos */
  
  def UPDATE(heu_name : String, rule_result : Ruleresult, old_info : Goalinfo, update_function : (Tree, Goalinfo, Rulerestargs) => List[Goalinfo], sysinfo : Systeminfo, base : Lemmabase) : (Tree, List[Goalinfo]) =
    // The comment text for the history is taken from the rule result itself.
    update_plus_comment(heu_name, rule_result, old_info, update_function, sysinfo, base, rule_result.redcomment)

}
