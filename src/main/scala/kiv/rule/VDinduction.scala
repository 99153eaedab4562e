package kiv.rule

import kiv.signature._
import kiv.signature.globalsig._
import kiv.util.basicfuns._
import kiv.expr._
import kiv.expr.exprfuns._
import kiv.expr.ExprConstrs._
import kiv.expr.formulafct._
import kiv.proof._
import kiv.proof.TreeConstrs._
import kiv.heuristic._
import kiv.kivstate.{Devinfo, Systeminfo}
import kiv.lemmabase.SpeclemmabaseList
import kiv.printer.prettyprint
import kiv.simplifier.Csimplesspred
import kiv.util.primitive._
import kiv.util.listfct._
import kiv.instantiation._
import kiv.gui.{edit, iofunctions, outputfunctions}
import kiv.util._
import kiv.basic.Stoperror
import ruleio._

object VDinduction {

  /** the less predicate on naturals, used for induction over temporal formulas */
  val nat_less_rop: Expr = nat_less

  //###################VD Weaken induction

  /*
   Name: weaken_vdinduction
   Schematic Rule          :              Seq,[Ant^low],IH1(low<size(x)) |- Suc
                           ==================================================
                                         Seq,IH2(x) |- Suc
                 where IH1 = ALL x',y': P(x',y') & low<x' -> |[ b1 ]| phi1(x',y')
                                      & ALL x',y': P(x',y') & x'<=low-> |[ b2 ]| phi2(x',y')
                       IH2 = ALL x',y': P(x',y') & x'<x-> |[ b1 ]| phi1(x',y')
                                      & ALL x',y': P(x',y') & x'<=low-> |[ b2 ]| phi2(x',y')
                 and   [Ant^low] is actually a set L of formulas such that the result is equivalent under the assumption of Less(<)
   Assumptions             : none
   Side Condition          : none
   Brief Description       : weaken VDinduction from IH1(low<size(x)) to IH2(x)
   */
  def weaken_vdinduction_test(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo):Testresult = {
    if (goalinfo.indhypp && seq.get_indhyp(goalinfo).split_conjunction.exists(x=>x.vdindhypp)) Oktestres else Notestres
  }
  def weaken_vdinduction_test_arg(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo,arg:Rulearg):Testresult ={
    if (goalinfo.indhypp)
    {
      val ihs=seq.get_indhyp(goalinfo).split_conjunction
      // The position is 1-based: it indexes conjunct thepos-1, and the length check keeps that
      // index inside the conjunct list.
      if (arg.fmaposargp && arg.thefmapos.thepos<=ihs.length && ihs(arg.thefmapos.thepos-1).vdindhypp)
        Oktestres
      else Notestres
    }
    else Notestres
  }
  def weaken_vdinduction_rule_arg(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo,arg:Rulearg):Ruleresult = {
    val antfmas=seq.ant
    val ihnr=goalinfo.antmainfmano
    // The split puts the hypothesis at the head of the second part, so rebuilding antmain :::
    // new_ih :: antsides returns it to its old antecedent position.
    val res=divide_list(ihnr,antfmas)
    val antmain=res._1
    val ih=res._2.head
    val antsides=res._2.tail
    val ihs=ih.split_conjunction
    val nr=arg.thefmapos.thepos
    val new_ihs=remove_elements(List(nr),ihs)
    val new_ih=formulafct.mk_conjunction(new_ihs)
    // When the last conjunct is removed, the hypothesis is dropped from the antecedent altogether
    // instead of being replaced by an empty conjunction.
    val new_antfmas=if (new_ihs==Nil) antmain:::antsides else antmain ::: new_ih::antsides
    val new_seq=mkseq(new_antfmas,seq.suc)
    val res_tree=mkvtree(seq,List(new_seq),Text("weaken VD induction"))
    new Ruleresult("weaken VD induction",res_tree,Refineredtype,
                    arg,Fmaposrestarg(arg.thefmapos),testres)
  }
  def weaken_vdinduction_rule(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo):Ruleresult = {
    val antfmas=seq.ant
    val ihnr=goalinfo.antmainfmano
    val res=divide_list(ihnr,antfmas)
    val antmain=res._1
    val ih=res._2.head
    val antsides=res._2.tail
    val ihs=ih.split_conjunction
    val names = ihs.map(x=>prettyprint.lformat("~A",x))
    val nr = outputfunctions.print_buttonlist("Weaken Induction",
                             "Weaken which indhyp?",
                             names)._1
    // The chosen button number is passed on as the 1-based conjunct position that
    // weaken_vdinduction_rule_arg removes.
    weaken_vdinduction_rule_arg(seq,goalinfo,testres,devinfo,Fmaposarg(Fmapos(Leftloc,nr)))
  }

  //###################VD Induction
  /* Rule               :                    Gamma |- Delta, Forall n: ALL x'. x'<n & Phi -> [[ b1 ]]Phi
                                                                | Phi -> [[ b2 ]]Phi
                                            Show[Gamma|-Delta]

   */
  def vdinduction_test(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo):Testresult = {
    val sysinfo=devinfo.devinfosysinfo
    val base=devinfo.devinfobase
    val spbases=sysinfo.sysdatas.speclemmabases
    // The rule is offered as soon as any less predicate or size function exists, or the sequent
    // holds a temporal induction formula.
    if (SpeclemmabaseList.toSpeclemmabaseList(spbases).lprds_of_specbases.isEmpty &&
        base.get_lprds_from_base.isEmpty &&
        SpeclemmabaseList.toSpeclemmabaseList(spbases).sizefcts_of_specs.isEmpty &&
        base.get_sizefcts.isEmpty && !ruleio.has_tlindfma(seq))
      Notestres
    else Oktestres
  }

  def vdinduction_test_arg(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo,arg:Rulearg):Testresult = {
    val sysinfo=devinfo.devinfosysinfo
    val base=devinfo.devinfobase
    val spbases=sysinfo.sysdatas.speclemmabases
    val res=
      arg.indhypargp && arg.indtype.standardinductiontypep && {
        /* temporal induction formulas need the less predicate on naturals */
        val termp=
          // Eventually and until formulas must sit in the antecedent, while always, unless,
          // sustains and rgbox formulas must sit in the succedent. Both kinds only admit
          // nat_less_rop; anything else must be a plain term.
          if (arg.indvar.evp || arg.indvar.untilp)
            seq.ant.contains(arg.indvar) && nat_less_rop==arg.indpred
          else if (arg.indvar.alwp || arg.indvar.unlessp || arg.indvar.sustainsp || arg.indvar.rgboxp)
            seq.suc.contains(arg.indvar) && nat_less_rop==arg.indpred
          else arg.indvar.termp
        termp &&
        variables.check_substlist(arg.indsubst.suvarlist,arg.indsubst.sutermlist) &&
        (base.get_lprds_from_base:::SpeclemmabaseList.toSpeclemmabaseList(spbases).lprds_of_specbases).contains(arg.indpred)
      }
    if (res) Oktestres else Notestres
  }

  def vd_user_induction(seq:Seq,ginfo:Goalinfo,ind_term:Expr,ind_type: Inductiontype,phi0:Expr,
                        subst_list: Substlist,less_pred:Expr,spec_vars:List[Xov],sysinfo: Systeminfo):(Tree,Expr)=
  {
    val old_ihp=ginfo.indhypp
    val old_ih=if (old_ihp) seq.get_indhyp(ginfo) else true_op
    // Only when every conjunct of the old hypothesis is a VD hypothesis is it taken out of the
    // antecedent, conjoined into the new hypothesis and its variables reserved.
    val all_vdsp=old_ih.split_conjunction.forall(x=>x.vdindhypp)

    val phi= if (!ind_type.standardinductiontypep) phi0.fma1
    else {
      val antfmas=seq.ant
      // Standard induction turns the whole sequent into the implication, so the old VD hypothesis
      // is left out of phi here and carried over through hypo_2 instead.
      mk_conjunction(if (old_ihp && all_vdsp) remove(old_ih,antfmas) else antfmas)   //special treatment: remove old vd-indhyp from left side
    }
    val psi=if (ind_type.standardinductiontypep) mk_disjunction(seq.suc) else phi0.fma2
    val ind_fma=mkimp(phi,psi)
    val (ind_fma_vars,allvars,freeind_fma)=(ind_fma.vars,ind_fma.allvars,ind_fma.free)

    val theta=if (ind_type.standardinductiontypep) new Substlist(Nil,Nil) else subst_list
    val theta_phi=if (ind_type.standardinductiontypep) phi else phi.subst(theta.suvarlist,theta.sutermlist,true,false)
    val theta_psi=if (ind_type.standardinductiontypep) psi else psi.subst(theta.suvarlist,theta.sutermlist,true,false)
    // Temporal induction formulas are inducted over the fresh natural number that construct_ind
    // returns, hence the nat_type sort below.
    val ev_indp=ind_term.evp || ind_term.alwp || ind_term.unlessp || ind_term.sustainsp || ind_term.untilp || ind_term.rgboxp
    val (phi1,psi1,list_newn_newboolvars)=
      if (!ev_indp) (phi,psi,Nil) else
      {
        /* Use constructor induction to state the basic part of the indhyp and the conjectures */
        InductionRule.construct_ind(phi.split_conjunction,psi.split_disjunction,ind_term,ind_fma_vars,spec_vars)
      }
    val (list_newn,list_newbool_newvars)=(list_newn_newboolvars,list_newn_newboolvars:::freeind_fma)
    val hypo_varsort=if (ev_indp) nat_type else ind_term.typ
    // The first argument sort of the less predicate must equal the sort of the hypothesis
    // variable.
    if (less_pred.argtypes.head!=hypo_varsort)
      print_error_fail(prettyprint.lformat("Internal error: sorts ~A and ~A not equal for indhyp.",less_pred.argtypes.head,hypo_varsort))

    val all_vars0=detunion_eq(ind_term.allvars,ind_fma.allvars)
    val pat_vars0=detunion_eq(ind_term.vars,ind_fma.vars)
    val all_vars=if (all_vdsp) detunion_eq(all_vars0,old_ih.allvars) else all_vars0
    val pat_vars=if (all_vdsp) detunion_eq(pat_vars0,old_ih.vars) else pat_vars0
    val vars=mkimp(theta_phi,theta_psi).vars
    val global_indhypvars=orl(sysinfo.get_heuristic_info("used VD indhypvars").vdindvars,Nil)
    // The new predicate variable must avoid every VD hypothesis variable used globally so far, as
    // well as all variables of the term, the formula and any old VD hypothesis.
    val (pats,forbs)=(global_indhypvars:::pat_vars,global_indhypvars:::all_vars)
    val hypo_hovar=defnewsig.newxov(prettyprint.lformat("indhyp-~A",hypo_varsort),
                                    Type.mkfuntype(List(hypo_varsort),bool_type),false,pats,forbs,true)
    val hypo_1=mkap(hypo_hovar,if (!ev_indp) List(ind_term) else List(list_newn.head))
    val hypo_2=if (all_vdsp) mkcon(old_ih,hypo_1) else hypo_1
    val (free_theta_psi,free_svars)=(theta_psi.free,seq.free)
    // Variables free only in the instantiated precondition, and not in the postcondition or the
    // sequent, are bound existentially in the first premise.
    val ex_vars=theta_phi.free.filterNot(x=>free_theta_psi.contains(x)||free_svars.contains(x))
    val new_phi=if (ex_vars==Nil) theta_phi else mkex(ex_vars,theta_phi)
    val pr3=mkseq(List(phi1,hypo_2),List(psi1))
    // Standard induction yields only the step premise; user induction adds premises that establish
    // the instantiated precondition and use the postcondition.
    val resTree=if (ind_type.standardinductiontypep)
      mkvtree(seq,List(pr3),Text("standard user-induction"))
    else {
      val pr1=mkseq(seq.ant,new_phi::seq.suc)
      val pr2=mkseq(theta_psi::seq.ant,seq.suc)
      mkvtree(seq,List(pr1,pr2,pr3),Text("user-induction"))
    }
    (resTree,hypo_1)
  }

  def vdinduction_rule_arg(seq:Seq,ginfo:Goalinfo,testres:Testresult,devinfo: Devinfo,arg:Rulearg):Ruleresult = {
    val sysinfo=devinfo.devinfosysinfo
    val it=arg.indtype
    val phi=arg.precond
    val psi=arg.postcond
    val u=arg.indvar
    val sulist=arg.indsubst
    val less_pred=arg.indpred
    val (res_tree,indhyp)=vd_user_induction(seq,ginfo,u,it,mkimp(phi,psi),sulist,
                                            less_pred,sysinfo.sysdatas.dataspec.specvars,sysinfo)
    // The induction object itself is not handed to the simplifier as an extra term when it is an
    // eventually or always formula.
    val extraterms0=if (u.evp || u.alwp) List(indhyp) else List(indhyp,u)
    new Ruleresult("VD induction",res_tree,Refineredtype,arg,Emptyrestarg,
                   if (it.standardinductiontypep) Extrasimplifierresult(List(new Csimplesspred(less_pred)),List(Extraterms(extraterms0)))
                   else Extrasimplifierresult(List(new Csimplesspred(less_pred)),List(Extrafmas(List(phi,psi)),
                                                                               Extraterms(extraterms0:::sulist.sutermlist))))
  }
  def get_vdinduction_input[A](seq:Seq,goalinfo: Goalinfo,indvars:List[A],less_preds:List[Expr],
                      size_fcts:List[Expr],devinfo:Devinfo):Rulearg = {
    val allvars=seq.free
    val csig=devinfo.get_unitinfo.unitinfocursig
    val prd_sorts=less_preds.map(a_prd => a_prd.argtypes.head)
    val gooses1 = formulafct.get_good_indterms(allvars, prd_sorts, size_fcts)
    val good_evs = seq.ant.filter(ruleio.is_tlindfma_ant)
    val good_alws = seq.suc.filter(ruleio.is_tlindfma_suc)
    val gooses2 = good_evs ::: good_alws
    val gooses =  gooses1 ::: gooses2
    val len=gooses.length
    val out = iofunctions.format_buttons(gooses)
    val lbl = prettyprint.xformat("\n                 I  N  D  U  C  T  I  O  N\n\n"+
                    "For standard induction, choose your induction variable or term.\n"+
                    "Otherwise select 'induction' or 'term induction'.\n~A",ruleio.print_indvars(indvars))
    val res = outputfunctions.print_buttonlist("Induction",lbl,out ::: List("term induction","induction"))._1
    // Buttons 1..len are the offered candidates, len+1 is "term induction" and len+2 is
    // "induction"; candidate res sits at index res-1.
    if (res==2+len)
      ruleio.complex_induction_input(seq, goalinfo, less_preds,devinfo)
    else if (res==1+len) {
      val sysinfo=devinfo.devinfosysinfo
      val ind_var=edit.read_term_plus("Induction","Enter the term for induction.",sysinfo,seq.vars,csig)
      val le_preds=ruleio.get_induction_predicates(ind_var,less_preds)
      // head throws when no less predicate fits the entered term.
      Indhyparg(Standardinductiontype,true_op,false_op,ind_var,new Substlist(Nil,Nil),le_preds.head)
    }
    else {
      val ind_var=gooses(res-1)
      val le_preds=
        // Temporal formulas always induct with the less predicate on naturals.
        if (ind_var.evp||ind_var.alwp||ind_var.untilp||
            ind_var.unlessp||ind_var.sustainsp||ind_var.rgboxp)  List(nat_less_rop) else ruleio.get_induction_predicates(ind_var,less_preds)
      Indhyparg(Standardinductiontype,true_op,false_op,ind_var,new Substlist(Nil,Nil),le_preds.head)
    }
  }

  def vdinduction_rule(seq:Seq,ginfo:Goalinfo,testres:Testresult,devinfo: Devinfo):Ruleresult = {
    val sysinfo=devinfo.devinfosysinfo
    val (base,data)=(devinfo.devinfobase,sysinfo.sysdatas)
    val spbases=data.speclemmabases
    val all_procdecls=(data.speclemmabasesdecls:::base.thedecllemmas).map(_.thedecllemma)
    val less_preds=base.get_lprds_from_base:::SpeclemmabaseList.toSpeclemmabaseList(spbases).lprds_of_specbases
    val size_fcts=base.get_sizefcts:::SpeclemmabaseList.toSpeclemmabaseList(spbases).sizefcts_of_specs
    val induction_vars=formulafct.get_induction_variables(seq.ant:::seq.suc,less_preds,size_fcts,all_procdecls)
    vdinduction_rule_arg(seq,ginfo,testres,devinfo,get_vdinduction_input(seq,ginfo,induction_vars,less_preds,size_fcts,devinfo))
  }

  //#########################apply VD ind

  /* Name: apply_vdinduction
   Schematic Rule          :
   =====================================
   Decl: PROC  z := 1;
               IF x<y THEN
                 z := 1+ (x+1)*(x+1) * z
               FI;
               ret := z]

   Seq: PROC z := 1; IF x<y THEN z := 1+(x+1)*(x+1)*z FI ; ret := z]
   IH: ALL a,b: a<b -> ALL x,y,z: |[ PROC... ]|(1+a, 1+b, x<=y -> ret=a+1)

   first apply vd induction: x:=1+a, y:=1+b, x<=y->ret=a+1
   resulting in
    new IH: ALL a,b,x,y: a<b & x<=y -> |[ [ z:=1; IF x<y THEN z:=1+(x+1)*(x+1)*z FI; ret:=z ]]| ret=a+1
   Seq: PROC z := 1; IF x<y THEN z := 1+(x+1)*(x+1)*z FI ; ret := z]
   Res: ALL a,b,x,y,n:
  The same flexible variables should not behave differently in ONE rule application.
  Therefore instantiate a:=1+x, b:=1+y, x<=y->ret=a+1 -> ret=x+1 again.
  This time without b<=a&... , because it follows from x!=y
  The IH is back to normal but for a different value of z. (Namely 1+a for x=a.)
  z:=x may be used, because all its behaviour (and its usual use) is determined
  by the value of x anyway. Up to no difference in provability.

  So to summarize:
  +Instance of apply VDinduction can be expressed by normal induction (on same term used in
  step). It's IH can be proven by use of old IH.
  - The indhyp is proven only for that instance. And this depends on the sequent as a whole
  (Only equivalent formulas can automatically replace each other. No equivalence
   can be proven with a "non-equivalent" rule)
  */
  def apply_vdinduction_test(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo):Testresult= {
    if (goalinfo.indhypp && seq.get_indhyp(goalinfo).split_conjunction.exists(x=>x.vdindhypp)) Oktestres else Notestres
  }

  def apply_vdinduction_test_arg(seq:Seq,goalinfo:Goalinfo,devinfo:Devinfo,arg:Rulearg):Testresult= {
     if (goalinfo.indhypp && (arg.intsargp || arg.vdinductionargp))  {
            val ind_hyp=seq.get_indhyp(goalinfo)
            val ind_hyps=ind_hyp.split_conjunction
            if (ind_hyps.exists(x=>x.vdindhypp) &&
                devinfo.devinfoctree.check_treepath(Treepath(arg.theints)) &&
                orl({
                  val hypo=seq.get_vdindhypfma(goalinfo,devinfo,arg.theints,true)
                  val allvars=if (hypo.allp) hypo.vl else Nil
                  // An integer path argument accepts any VD hypothesis. A substitution argument
                  // must bind exactly the hypothesis's quantified variables, compared as sets.
                  arg.intsargp || set_equal_eq(arg.substlist.suvarlist,allvars)
                },false))
              Oktestres
            else Notestres
          }
          else
            Notestres
  }

  def apply_user_vd_induction[A,B](seq:Seq,ind_hyp:Expr,ih_pos:A,subst_list: Substlist):Tree = {
    // Whether quantified or not, the body is read as pred -> (phi -> psi), with fma2 taken
    // directly as that inner implication.
    val phi1=if (ind_hyp.allp) ind_hyp.fma else ind_hyp  // might be ALL a b: pred -> ALL x y: phi -> psi
    val (pred,phi,psi)=(phi1.fma1,phi1.fma2.fma1,phi1.fma2.fma2)
    val theta_pred=pred.subst(subst_list.suvarlist, subst_list.sutermlist, true, false)
    val theta_phi=phi.subst(subst_list.suvarlist, subst_list.sutermlist, true, false)
    val theta_psi=psi.subst(subst_list.suvarlist, subst_list.sutermlist, true, false)
    val (free_svars,seqNotFla)=(seq.free,mkimp(theta_pred,mkimp(theta_phi,theta_psi)))
    val freevars=detdifference_eq(seqNotFla.vars,free_svars)
    val free_theta_psi=theta_psi.free
    // Unlike vd_user_induction, flexible variables are never existentially bound here.
    val vars=theta_phi.free.filterNot(x=>x.flexiblep||free_theta_psi.contains(x)||free_svars.contains(x))
    val new_phi= if (vars==Nil) theta_phi
    else mkex(vars,theta_phi)

    // Premises: the instantiated predicate, the instantiated precondition, and the instantiated
    // postcondition added as an assumption.
    val pr1=mkseq(seq.ant,theta_pred::seq.suc)
    val pr2=mkseq(seq.ant,new_phi::seq.suc)
    val pr3=mkseq(theta_psi::seq.ant,seq.suc)
    mkvtree(seq,List(pr1,pr2,pr3),Text("apply-user-induction"))
  }

  def match_apply_vdinduction_subst_both[A](seq:Seq,goalinfo:Goalinfo,sysinfo:Systeminfo,pos:Int,allvars:List[Xov],
                                      base:A,hypfma:Expr,path:List[Int]):(List[Substlist],Boolean)= {
    val (syoptions,datas)=(sysinfo.sysoptions,sysinfo.sysdatas)
    val spbases=datas.speclemmabases
    val simpstuff=datas.datasimp
    val easyrules=simpstuff.deasyrules
    /* include heuristic information about hypo-match */
    val substinfo0=orl(goalinfo.get_goal_heuristic_info("apply VD ind substitutions").thelvdindinfo,Nil)
    val substinfo=orl(assocsnd(path,substinfo0),Nil)
    val (substslist,closingp)=seq.get_apply_vd_induction_substitutions_old(pos,simpstuff,syoptions,easyrules,substinfo,Heuinteractivetype,hypfma)
    (substslist.map(x => SubstitutionFct.sort_substlist(x.substreslist,allvars)).distinct,closingp)
  }

  def apply_vdinduction_rule_arg(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo,arg:Rulearg):Ruleresult = {
    val hypo=seq.get_vdindhypfma(goalinfo,devinfo,arg.theints,false)
    val csig=devinfo.get_unitinfo.unitinfocursig
    val allvars=if (hypo.allp) hypo.vl else Nil
    val hypo_pos=seq.get_indhyppos(goalinfo)
    val sysinfo=devinfo.devinfosysinfo
    // An explicit substitution argument takes precedence; a hypothesis without quantified
    // variables needs the empty substitution; otherwise matching proposes candidates.
    val theta=
          if (arg.vdinductionargp) arg.substlist else
          if (allvars==Nil) new Substlist(Nil,Nil) else
          /* include heuristic information about hypo-match */
          {
            val substinfo0=orl(goalinfo.get_goal_heuristic_info("apply VD ind substitutions").thelvdindinfo,Nil)
            val substinfo=orl(assocsnd(arg.theints,substinfo0),Nil)
            val base=devinfo.devinfobase
            // A Stoperror during matching leaves no candidates and no closing match, so the user
            // must choose.
            val (substs,closingp)=(try match_apply_vdinduction_subst_both(seq,goalinfo,sysinfo,hypo_pos,allvars,base,hypo,arg.theints)
                                   catch {case Stoperror => (Nil,false)})
            /* print possible substitutions and let user choose one */
            val sulist=if (closingp) substs.head
            else get_match_apply_induction_input_print_used_substs(allvars,hypo,substs,seq.free,substinfo)
            variables.remove_bad_subst(hypo.vl,sulist)
          }
    val extras=Proofextras(List(Extraterms(theta.sutermlist)))

    // The substitution must cover exactly the quantified variables of the hypothesis, or the rule
    // fails.
    if (!set_equal_eq(theta.suvarlist,allvars))
      print_error_anyfail(prettyprint.lformat("Wrong substitution for apply VD induction: ~%~A~2%~A",theta,hypo))
    else {
      val ind_res=apply_user_vd_induction(seq,hypo,hypo_pos,theta)
      new Ruleresult("apply VD induction",ind_res,Refineredtype,
                     Vdinductionarg(theta,arg.theints),Vdindrestarg(arg.theints,hypo,theta),extras)
    }
  }

  /**
   * This entry point always fails with a warning, because the rule has to be started from a tree
   * node that carries the hypothesis.
   */
  def apply_vdinduction_rule(seq:Seq,goalinfo:Goalinfo,testres:Testresult,devinfo:Devinfo):Nothing = {
    val pos=seq.get_indhyppos(goalinfo)
    val hypo=seq.ant(pos-1)
    if (hypo.vdindhypp) print_warning_anyfail(prettyprint.lformat("To apply VD induction, select a node of the current~%~\n                                 tree that contains a VD induction hypothesis ~A(...)~%~\n                                 and then choose 'Apply VD Induction' from the tree menu.",hypo.fct))
    else print_warning_anyfail("Current goal does not contain an induction hypothesis for VD induction")
  }
}
