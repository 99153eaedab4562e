/*
 * Rewrites a proof goal with an elimination lemma. The lemma's first succedent formula, possibly
 * behind a premise, has a conjunction of equations xi = ti on its left side. Candidate rules are
 * found by matching rule patterns against the goal's terms, shown to the user as buttons or
 * context-menu entries, and turned into a lemma argument. insert_elim_lemma_rule_arg resolves that
 * argument and calls insert_elim_lemma, which replaces each ti by xi and adds the lemma's right
 * side and any unmet conditions to the antecedent. A separate tuple path replaces a tuple by fresh
 * variables.
 */
package kiv.rule

import kiv.command._
import kiv.expr._
import kiv.gui.{iofunctions, outputfunctions}
import kiv.instantiation._
import kiv.kivstate._
import kiv.lemmabase.LemmainfoList
import kiv.mvmatch._
import kiv.printer._
import kiv.proof.{Tree, _}
import kiv.proof.treeconstrs._
import kiv.proofreuse._
import kiv.proofreuse.analogyfct._
import kiv.simplifier._
import kiv.util._


object elimrule
{

  /**
   * For each rule, every pattern term is matched against every goal term using the rule's
   * substitution. Each match gives the rule paired with the matched substitution, extended by the
   * rule's nvars mapped to fresh variables. Duplicates are removed per rule before the results of
   * all rules are concatenated.
   */
  def select_applicable_elim_rules(mvelimrules:List[Elimrule],terms:List[Expr],seqvars:List[Xov]): List[(Elimrule,Substlist)] = 
     primitive.mapcan(
                      (mvelimrule: Elimrule) => { val Elimrule(lem,mvterms,mvsubst,nvars) = mvelimrule
                                      primitive.remove_duplicates(
                                       primitive.mapcan( (mvterm: Expr) =>
                                                         primitive.mapremove( (ter: Expr) =>   
                                                                              { val su = genericmatch.mvmatch(ter,mvterm,mvsubst)
                                                                                // Fresh variables are computed for each match and
                                                                                // avoid the sequent's variables, so the rule's extra
                                                                                // variables cannot capture names already in the
                                                                                // goal.
                                                                                val newvars = variables.get_new_vars_if_needed(nvars,seqvars)
                                                                                (mvelimrule,Substlist(su.suvarlist++nvars,su.sutermlist++newvars))}, terms)

                                                       , mvterms) )}

                     , mvelimrules)

  /**
   * The argument-free test only accepts main and side goals, and succeeds as soon as any
   * elimination rule is known, without looking at the sequent.
   */
  def insert_elim_lemma_test[A](seq:A,info:Goalinfo,devinfo:Devinfo): Testresult = {
    val gty = info.goaltype
    val sysinfo = devinfo.devinfosysinfo
    if (gty!=Maingoaltype && gty!=Sidegoaltype) return Notestres
    if (!sysinfo.sysdatas.elimrulelist.isEmpty) Oktestres
    else Notestres
    }

  /**
   * The whole check runs inside orl, so any failure while resolving or instantiating the lemma
   * yields Notestres instead of an error.
   */
  def insert_elim_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,arg:Ruleargs): Testresult =
    basicfuns.orl( () => {
    val gty = info.goaltype
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val datas = sysinfo.sysdatas

    // For a lemma of the current unit (curspecp), the lemma is fetched by name from the unit's
    // lemma base; otherwise the sequent carried in the argument is used.
    val real_arg = base.convert_to_xlemmaarg("insert elim lemma",arg,devinfo.devinfounitname,datas.speclemmabases)
    val curspecp = real_arg.xlemmaargcurrentp
    val lem_name = real_arg.xlemmaargname
    val lemma_seq = if(curspecp) LemmainfoList.toLemmainfoList(base.theseqlemmas).get_lemma(lem_name).thelemma else real_arg.xlemmaargseq
    val theta = real_arg.xlemmaargsulist

    // The lemma is instantiated first, so the ti compared below are the instantiated terms.
    val inst_lemma = lemma_seq.subst_seq(theta.suvarlist,theta.sutermlist,true,false)
    val phi = inst_lemma.suc.fmalist1.head

    // For an implication only the conclusion is inspected; its premise is treated as an
    // applicability condition by insert_elim_lemma.
    val theequiv = if (phi.impp) phi.fma2 else phi

    // first test for occurence of one term of phi[x1,... xn] <-> phi[t1,... tn]
    val lhsofequiv = theequiv.fma1

    val xeqt_li = lhsofequiv.split_conjunction
    val seqterms = seq.terms_of_seq(true, false)
    // At least one instantiated ti must occur as a term of the goal; e.g. a left side x = f(a)
    // only applies to a goal containing f(a).
    val have_termp = xeqt_li.exists(xeqt => seqterms.contains(xeqt.term2))
    // For current-unit lemmas the lemma must also be good_as_elim_rule, and detect_cycle_fail must
    // not fail; its failure is mapped to false rather than escaping.
    val res = have_termp && 
      (gty==Maingoaltype || gty==Sidegoaltype) &&
      (!curspecp || lemma_seq.good_as_elim_rule &&
       basicfuns.orl( () => { base.detect_cycle_fail(lem_name,sysinfo); true },
		      () => false))
    if (res) Oktestres else Notestres   
    },
    () => Notestres)

  /**
   * Produces one label per candidate, in input order, showing the lemma name and the lemma
   * instantiated with that candidate's substitution.
   */
  def mk_elim_buttons(li:List[(Elimrule,Substlist)]): List[(String,(Elimrule,Substlist))] = {
    if (li.isEmpty) Nil
    else {
      val Elimrule(lem,_,_,_) = li.head._1
      val substli = li.head._2
      val the_lem = lem.thelemma
      val the_subst_lem = the_lem.subst_seq(substli.suvarlist,substli.sutermlist,true,false)
      (prettyprint.xformat("~A: ~A",lem.lemmaname,the_subst_lem),li.head) ::
      mk_elim_buttons(li.tail)
    }
  }
 
  /** inst_lemma should not have global vars.
   */
  def insert_elim_lemma[A,B](seq:Seq,goalinfo:A,lemma_seq:Seq,theta:Substlist,angyp:B) : (Tree,Analogy) = {

    // Collected before instantiation so fresh names for the xi and the existential variables avoid
    // everything already in the goal.
    val seqvars = seq.variables

    var phi = lemma_seq.suc.fmalist1.head

    var theequiv = if (phi.impp) phi.fma2 else phi

    var lhsofequiv = theequiv.fma1

    var xeqt_li = lhsofequiv.split_conjunction
    var rhsequiv = theequiv.fma2
     

    // instantiate with new global vars
    val v = (if(rhsequiv.exp) rhsequiv.fma else rhsequiv).split_conjunction.head.term1.asInstanceOf[Xov]  // get instance of $V
    val xs = basicfuns.el2xl(xeqt_li.map(_.term1))  // xs
    val ts = xeqt_li.map(_.term2) // ts
    // tvars holds V plus the left-side variables that are neither V nor an xi; only these keep
    // their bindings from theta.
    val tvars = v::primitive.detdifference(lhsofequiv.variables_expr,v::xs) // $V, \Vec{y}
    // Restricting theta keeps any binding of the xi out, because the xi are renamed separately
    // below.
    val sulist = substitutionfct.substlist_restrict(theta,tvars) // restrict $V, \Vec{y} to there free occ in thelemmaseq
    // create some new global vars if $V, \Vec{y} got instantiated with free global vars of seq
    // since we don't want to instantiate $V, \Vec{y} with free global vars.
    val new_vars = variables.get_new_vars_if_needed(xs,tvars ++ seqvars)
    val inst_lemma = lemma_seq.subst_seq(sulist.suvarlist++xs,sulist.sutermlist++new_vars,true,false)
    // The structure is read again from the instantiated lemma because the substitution produced
    // new formulas.
    phi = inst_lemma.suc.fmalist1.head
    theequiv = if (phi.impp) phi.fma2 else phi
    lhsofequiv = theequiv.fma1
    xeqt_li = lhsofequiv.split_conjunction
    rhsequiv = theequiv.fma2
     

    // Some applicability conditions from inst_lemma
    val appl_conds = 
      (if (phi.impp) phi.fma1.split_conjunction ++ inst_lemma.ant.fmalist1 else inst_lemma.ant.fmalist1)

    // Existential variables of the right side are renamed to fresh variables avoiding the goal and
    // the left side, and the quantifier is dropped, so they become free in the new goal.
    val newrhs = if (rhsequiv.exp) rhsequiv.fma.replace(rhsequiv.vl.varlist1,
                                                         variables.get_new_vars_if_needed(rhsequiv.vl.varlist1,
                                                                         primitive.detunion(seq.variables,theequiv.fma1.variables_expr))
      ,true)    
                 else rhsequiv

    // fish $V out of rhsequiv and put it in front
    val rhspsis = newrhs.split_conjunction

    val veqt = rhspsis.head

    // The replacements run in conjunction order, each on the previous result; with x1 = t1 and x2
    // = t2, p(t1,t2) becomes p(x1,x2).
    val new_gamma = seq.ant.fmalist1.map(
      phi => xeqt_li.foldLeft(phi)( (resphi,rhseq) => substitutionfct.subst_term(List(resphi),rhseq.term2,rhseq.term1,Nil,Nil)._1.head ))
    val new_delta = seq.suc.fmalist1.map(
      phi => xeqt_li.foldLeft(phi)( (resphi,rhseq) => substitutionfct.subst_term(List(resphi),rhseq.term2,rhseq.term1,Nil,Nil)._1.head))

    val addfmas1 = veqt :: rhspsis.tail
    
    // applicability conditions are included in addfmas2
    val addfmas2 = appl_conds.filterNot(cond_fma =>
      if (cond_fma.negp) listfct.member_eq(cond_fma.fma,new_delta) || listfct.member_eq(cond_fma,new_gamma)
      else listfct.member_eq(cond_fma,new_gamma)) 

    val addconj = formulafct.mk_conjunction(addfmas1 ++ addfmas2)
    val new_seq = mkseq (mkfl1 (addconj::new_gamma),mkfl1(new_delta))
    val analogy = analogy_dummy
    // Without conditions there is one premise. Otherwise the first premise is the original goal
    // with the conjunction of all conditions added to its succedent, and the second is the
    // rewritten goal.
    val tree = (if (appl_conds.isEmpty)  
                   mkvtree(seq,List(new_seq),Text("insert elim lemma"))
               else mkvtree(seq,List(mkseq (seq.ant,mkfl1(formulafct.mk_conjunction(appl_conds):: seq.suc.fmalist1)),new_seq),Text("insert elim lemma")))
    (tree,analogy)
  } 

  /**
   * Resolves the lemma argument, runs the cycle check, builds the tree, and wraps it as a lemma
   * tree with the bookkeeping needed for replay.
   */
  def insert_elim_lemma_rule_arg[A,B](seq:Seq,goalinfo:A,testres:B,devinfo:Devinfo,arg:Ruleargs): Ruleresult =
  {
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase
    val datas = sysinfo.sysdatas
   
    val real_arg = base.convert_to_xlemmaarg("insert elim lemma",arg,devinfo.devinfounitname,datas.speclemmabases)

    val curspecp = real_arg.xlemmaargcurrentp
    val lem_name = real_arg.xlemmaargname
    val lemma_seq = if(curspecp) LemmainfoList.toLemmainfoList(base.theseqlemmas).get_lemma(lem_name).thelemma else real_arg.xlemmaargseq
    val theta = real_arg.xlemmaargsulist

    // Done before the tree is built, so a cyclic use of a current-unit lemma fails without side
    // effects.
    if (curspecp) base.detect_cycle_fail(lem_name,sysinfo)

    val angyp = false
    val res_treeandana = insert_elim_lemma(seq,goalinfo,lemma_seq,theta,angyp)

    // mk_lemma_tree_plus, given the lemma wrapped in Csimpelim, returns the final tree, the lemmas
    // it used and the simplifier result.
    val (lem_tree,used_lems,the_res) = res_treeandana._1.asInstanceOf[PlsimplifierTree].mk_lemma_tree_plus(List(Csimpelim(lemma_seq)),"elimination",base,sysinfo)

    // in spec lemmabase, there may be lemmas not used
    if (!(!curspecp || 1==used_lems.length && used_lems.head.goaltypeinfo.localelimtypeinfop && used_lems.head.goaltypeinfo.thelemmagtinfo==lem_name))
      basicfuns.print_error_fail(prettyprint.lformat("Insert-elim-lemma: mk-lemma-tree-plus ~\n"+
                                 "                            unexpectedly returned~2%~A",used_lems))

    // Current-unit lemmas are recorded by name and instantiation terms; other lemmas carry their
    // full goal-type info, including spec and instance.
    val rest_arg = 
     if (curspecp) RulerestargConstrs.mklemanarestarg(lem_name,real_arg.xlemmaargsulist.sutermlist,res_treeandana._2)
     else RulerestargConstrs.mkspeclemanarestarg(Pllemmagoaltypeinfo(lemma_seq,theta,real_arg.xlemmaargspec,real_arg.xlemmaarginst,lem_name),res_treeandana._2)

    // The instantiation terms are always stored; simplifier rules are added only if the simplifier
    // used any.
    val extraterms = Extraterms(theta.sutermlist)
    val extras = Proofextras(List(extraterms) ++ 
                            (if (!the_res.simpresused.isEmpty) List(Concretesimprules(the_res.simpresused)) else Nil))

    Ruleresult("insert elim lemma",lem_tree,Refineredtype,real_arg,rest_arg,extras,Nil)
  }

  /**
   * Interactive variant: collects applicable rules, asks the user to pick one, builds an X0 lemma
   * argument and hands it to insert_elim_lemma_rule_arg.
   */
  def insert_elim_lemma_rule[A,B](seq:Seq,goalinfo:A,testres:B,devinfo:Devinfo): Ruleresult = {
    val terms = seq.terms_of_seq(true, false)
    val sysinfo = devinfo.devinfosysinfo
    val base = devinfo.devinfobase

    val cur_lem = sysinfo.proofname
    val used_by = sysinfo.trans_users_of(cur_lem)
    // Lemmas that must not be used: the current proof's lemma and its transitive users, plus, when
    // only proved lemmas are allowed, every transitively unproved one.
    var bad_lems = (cur_lem::used_by)
    val onlyprop = sysinfo.sysoptions.allowonlyprovedlemmasp
    val unpros =if (onlyprop) sysinfo.all_trans_unproved(base) else Nil
    bad_lems = bad_lems:::unpros

    // Only local rules are filtered; rules from other specifications are kept regardless of
    // bad_lems.
    val elim_rules = sysinfo.sysdatas.elimrulelist.filterNot(x => x.localdlelimrulep && bad_lems.contains(x.elimlemmainfo.lemmaname))

    val applic_lems = select_applicable_elim_rules(elim_rules,terms,seq.variables)

    if (applic_lems.isEmpty) basicfuns.print_error_fail("There are no applicable elimination lemmas.")

    val elim_lems = mk_elim_buttons(applic_lems)
    val lem_names = iofunctions.format_buttons(primitive.fsts(elim_lems))
    val res = outputfunctions.print_buttonlist ("Select the elimination rule.", lem_names)
    // The button index is 1-based, hence the minus one.
    val (elimru,lemma_input) = elim_lems(res._1-1)._2

    val lem_name = elimru.elimlemmainfo.lemmaname
    val the_lem = elimru.elimlemmainfo.thelemma
    if (elimru.localdlelimrulep) base.detect_cycle_fail(lem_name,sysinfo)

    // Local rules name the current unit with an empty instance; others take their spec name and
    // instance from the rule.
    val args = RuleargConstrs.mkx0lemmaarg(if (elimru.localdlelimrulep) sysinfo.sysunitname.theuname else elimru.elimspecname,
                                           if (elimru.localdlelimrulep) "" else elimru.elimspecinst,
                                           lem_name,the_lem.ant,the_lem.suc,lemma_input,
                                           false,false,
                                           elimru.localdlelimrulep,false,false,
                                           Nil,Nil)
    insert_elim_lemma_rule_arg(seq,goalinfo,testres,devinfo,args)
  }

  /* ---------- apply elim lemma: the rule of the elimination heuristics ---------- */

  /** the lemma of an ApplyLemmaarg (one of the unit when it names no specification) as the argument of insert elim lemma */
  private def elim_x0lemmaarg(arg:ApplyLemmaarg,devinfo:Devinfo): Ruleargs = {
    // Without a spec and instance the unit name and an empty instance are used, and the lemma is
    // flagged local because the option is empty.
    val (spec,inst) = arg.applylemmaoptspecinst.getOrElse((devinfo.devinfounitname.name,""))
    RuleargConstrs.mkx0lemmaarg(spec,inst,arg.applylemmaname,arg.applylemmaseq.ant,arg.applylemmaseq.suc,
                                arg.applylemmainst.to_substlist,false,false,arg.applylemmaoptspecinst.isEmpty,false,false,Nil,Nil)
  }

  /**
   * The tuple t of the selection t.k is replaced by new variables: each t.i of the goal becomes yi, the
   * other occurrences of t become (y1, ..., yn), and t = (y1, ..., yn) is added unless t is a variable.
   */
  def apply_elim_tuple(seq:Seq,sel:Expr): Tree = {
    // The tuple is the selection's first argument; one fresh y variable per component type,
    // avoiding the goal's variables.
    val tup = sel.termlist.head
    val ys = kiv.signature.defnewsig.new_xov_list(tup.typ.typeargs.map(Xov(kiv.basic.Sym("y"),_,false)),seq.variables)
    // the tuple gets the type object of t: types are compared by reference (see ExprConstrs.mkap)
    val ytup = Ap(InstOp(kiv.signature.globalsig.mktupconstr(ys.length),Type.mkfuntype(ys.map(_.typ),tup.typ)),ys)
    // All selections from exactly this tuple that occur in the goal.
    val sels = seq.terms_of_seq(true,true).filter(t => t.is_tuplesel && t.termlist.head == tup)
    // First each selection t.k becomes y_k, with k read as a 1-based number from the selector's
    // name after its first character; then remaining occurrences of t become the new tuple.
    val fmas = substitutionfct.subst_term(sels.foldLeft(seq.ant.fmalist1 ++ seq.suc.fmalist1)((fs,s) =>
      substitutionfct.subst_term(fs,s,ys(s.fct.rawop.opsym.symstring.tail.toInt - 1),Nil,Nil)._1),tup,ytup,Nil,Nil)._1
    // Antecedent and succedent were rewritten as one list, so splitting at the old antecedent
    // length separates them again.
    val (ant,suc) = fmas.splitAt(seq.ant.fmalist1.length)
    // The equation t = (y1,...,yn) is omitted when t is a variable.
    mkvtree(seq,List(mkseq(mkfl1((if (tup.xovp) Nil else List(exprfuns.mkeq(tup,ytup))) ++ ant),mkfl1(suc))),Text("apply elim lemma"))
  }

  /**
   * A term argument must be a tuple selection present in the goal; lemma arguments use the
   * insert-elim-lemma test.
   */
  def apply_elim_lemma_test_arg(seq:Seq,info:Goalinfo,devinfo:Devinfo,arg:Ruleargs): Testresult = arg match {
    case Termarg(sel) => if (sel.is_tuplesel && seq.terms_of_seq(true,true).contains(sel)) Oktestres else Notestres
    case a:ApplyLemmaarg => insert_elim_lemma_test_arg(seq,info,devinfo,elim_x0lemmaarg(a,devinfo))
    case _ => insert_elim_lemma_test_arg(seq,info,devinfo,arg)
  }

  /**
   * A term argument takes the tuple path; any other argument goes through insert elim lemma, and
   * the result is renamed.
   */
  def apply_elim_lemma_rule_arg[A](seq:Seq,goalinfo:A,testres:Testresult,devinfo:Devinfo,arg:Ruleargs): Ruleresult = arg match {
    case Termarg(sel) => Ruleresult("apply elim lemma",apply_elim_tuple(seq,sel),Refineredtype,arg,Emptyrestarg,Proofextras(Nil),Nil)
    // named after this rule (as the VD induction's bookkeeping and the replay read it), with the X0lemmaarg it replays with
    case _ => insert_elim_lemma_rule_arg(seq,goalinfo,testres,devinfo,arg match {
      case a:ApplyLemmaarg => elim_x0lemmaarg(a,devinfo)
      case _ => arg }).copy(rulename = "apply elim lemma")
  }


  // context menu entries for inserting an elimination lemma
  def crule_insert_elim_lemma_test_context(goalstate:Ctxgoalstate,arg:Ctxtarg): List[(String,()=>Devinfo)] = {
    import contextfct._

    val sysinfo = goalstate.gs_sysinfo

    // No context entries are offered while the elimination heuristic is active.
    val elim_heup = sysinfo.currentheuristics.exists(x => x._1=="elimination")
    if (elim_heup) basicfuns.fail

    val seq = goalstate.gs_seq
    val (xpr,path) = carg_xpr(seq,arg)
    // Only a term that is not a conjunction, disjunction, implication or equivalence is offered.
    if (!xpr.termp || xpr.conp || xpr.disp || xpr.impp || xpr.equivp) basicfuns.fail
    val seqvars = seq.variables
    // Rules are matched only against the clicked term.
    var el_rules = select_applicable_elim_rules(sysinfo.sysdatas.elimrulelist,List(xpr),seqvars)

    if (el_rules.isEmpty) basicfuns.fail

    val base = goalstate.gs_devinfo.devinfobase
    val cur_lem = sysinfo.proofname

    val used_by = sysinfo.trans_users_of(cur_lem)
    var bad_lems = (cur_lem::used_by)
    val onlyprop = sysinfo.sysoptions.allowonlyprovedlemmasp
    val unpros =if (onlyprop) sysinfo.all_trans_unproved(base) else Nil
    bad_lems = bad_lems:::unpros

    // Same exclusion of the current lemma, its users and unproved lemmas as in
    // insert_elim_lemma_rule.
    el_rules = el_rules.filterNot(x => x._1.localdlelimrulep && bad_lems.contains(x._1.elimlemmainfo.lemmaname))

    if (el_rules.isEmpty) basicfuns.fail
    
    // Each entry is labelled with the lemma name, its spec for non-local rules and the lemma's
    // left side; choosing it applies insert elim lemma with a prebuilt argument and Oktestres.
    el_rules.map(x => 
                  { val (elimru,lem_input) = x
                    val lem_name = elimru.elimlemmainfo.lemmaname
                    val the_lem = elimru.elimlemmainfo.thelemma
                    val phi = the_lem.suc.fmalist1.head
                    val theequiv = if (phi.impp) phi.fma2 else phi
                    val lhsofequiv = theequiv.fma1
                    val spec_str = if (elimru.localdlelimrulep) "" else prettyprint.lformat(" (~A)",elimru.elimspecname) 
                    val str = prettyprint.xformat("~A~A : ~A \u2194 ...",lem_name,spec_str,lhsofequiv)
                    val args = RuleargConstrs.mkx0lemmaarg(if (elimru.localdlelimrulep) sysinfo.sysunitname.theuname else elimru.elimspecname,
                                                           if (elimru.localdlelimrulep) "" else elimru.elimspecinst,
                                                           lem_name,the_lem.ant,the_lem.suc,lem_input,
                                                           false,false,
                                                           elimru.localdlelimrulep,false,false,
                                                           Nil,Nil)

                    (str, () => ckivrule_app(goalstate.gs_devinfo,"insert elim lemma",args,Oktestres))
                  })
  }
}
