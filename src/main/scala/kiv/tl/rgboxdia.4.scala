package kiv.tl

import kiv.prog._  
import kiv.expr._

/**
 * Every member here only forwards to a rule object or function of the same family. Any change in
 * behaviour belongs in the callee, and these wrappers only need to keep names and argument order
 * matched.
 */
object rgboxdia {

  /*********************************************************************************************/
  /*                                                                                           */
  /*    Rg Box Let and Dia Let                                                                 */     
  /*                                                                                           */
  /*********************************************************************************************/  

def anonfun114(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // The test runs eagerly, when this function is called, not when the returned thunk is forced.
    // Anything it computes or signals therefore happens while the candidate list is being built,
    // before any rule is applied.
    val rulearg = rg_box_let0.primr_testfunc(state)
     // The list always holds exactly one (name, thunk) pair. The thunk captures this state and
     // this rulearg, so forcing it later applies the rule to the state that was tested. Forcing it
     // a second time calls appfunc again with the same argument and does not repeat the test.
     List ((rg_box_let0.primr_name,(() => rg_box_let0.primr_appfunc(state,rulearg))))
}

def anonfun115(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Same eager-test, deferred-apply shape as the box let rule above. Box and dia versions are
    // kept in step so both are offered to the caller in the same form.
    val rulearg = rg_dia_let0.primr_testfunc(state)
     List ((rg_dia_let0.primr_name,(() => rg_dia_let0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box LetComp and Dia LetComp                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun116(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Comp variant of the box let rule. The test still runs before the thunk is built.
    val rulearg = rg_box_let_comp0.primr_testfunc(state)
     List ((rg_box_let_comp0.primr_name,(() => rg_box_let_comp0.primr_appfunc(state,rulearg))))
}

def anonfun117(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Comp variant of the dia let rule, with the same ordering of test and thunk.
    val rulearg = rg_dia_let_comp0.primr_testfunc(state)
     List ((rg_dia_let_comp0.primr_name,(() => rg_dia_let_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box FullChs and Dia FullChs                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun118(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

/**
 * Box full-choice rule. The chs_app helpers on either side of it all forward to
 * seqprogs.prg_chs_app.
 */
def anonfun119(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_fullchs0.primr_testfunc(state)
     List ((rg_box_fullchs0.primr_name,(() => rg_box_fullchs0.primr_appfunc(state,rulearg))))
}

/**
 * Same body as anonfun118. Each rule section keeps its own copy, so changing one of these
 * forwarders leaves the others untouched.
 */
def anonfun120(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun121(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Dia full-choice rule. The test runs now and the application is deferred to the thunk.
    val rulearg = rg_dia_fullchs0.primr_testfunc(state)
     List ((rg_dia_fullchs0.primr_name,(() => rg_dia_fullchs0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box FullChsComp and Dia FullChsComp                                                 */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun122(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun123(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_fullchs_comp0.primr_testfunc(state)
     List ((rg_box_fullchs_comp0.primr_name,(() => rg_box_fullchs_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Again the same forwarder to seqprogs.prg_chs_app, this time placed beside the dia full-choice
 * comp rule.
 */
def anonfun124(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun125(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_fullchs_comp0.primr_testfunc(state)
     List ((rg_dia_fullchs_comp0.primr_name,(() => rg_dia_fullchs_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Chs and Dia Chs                                                                 */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun126(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun127(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box choice rule, using the same single-entry list shape.
    val rulearg = rg_box_chs0.primr_testfunc(state)
     List ((rg_box_chs0.primr_name,(() => rg_box_chs0.primr_appfunc(state,rulearg))))
}

/**
 * Same forwarder, paired with the dia choice rule below.
 */
def anonfun128(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun129(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_chs0.primr_testfunc(state)
     List ((rg_dia_chs0.primr_name,(() => rg_dia_chs0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box ChsComp and Dia ChsComp                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun130(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun131(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_box_chs_comp0.primr_testfunc(state)
     List ((rg_box_chs_comp0.primr_name,(() => rg_box_chs_comp0.primr_appfunc(state,rulearg))))
}

/**
 * Same forwarder, paired with the dia choice comp rule below.
 */
def anonfun132(vl : Vl) : Vdl = seqprogs.prg_chs_app(vl)

def anonfun133(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_chs_comp0.primr_testfunc(state)
     List ((rg_dia_chs_comp0.primr_name,(() => rg_dia_chs_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Or and Dia Or                                                                   */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun134(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box or rule. The test result is fixed at this point and reused by the thunk.
    val rulearg = rg_box_or0.primr_testfunc(state)
     List ((rg_box_or0.primr_name,(() => rg_box_or0.primr_appfunc(state,rulearg))))
}

def anonfun135(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_or0.primr_testfunc(state)
     List ((rg_dia_or0.primr_name,(() => rg_dia_or0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box OrComp and Dia OrComp                                                           */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun136(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Comp variant of the box or rule.
    val rulearg = rg_box_or_comp0.primr_testfunc(state)
     List ((rg_box_or_comp0.primr_name,(() => rg_box_or_comp0.primr_appfunc(state,rulearg))))
}

def anonfun137(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_or_comp0.primr_testfunc(state)
     List ((rg_dia_or_comp0.primr_name,(() => rg_dia_or_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box PStar and Dia PStar                                                             */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun138(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box pstar rule, using the same eager test and deferred application.
    val rulearg = rg_box_pstar0.primr_testfunc(state)
     List ((rg_box_pstar0.primr_name,(() => rg_box_pstar0.primr_appfunc(state,rulearg))))
}

def anonfun139(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_pstar0.primr_testfunc(state)
     List ((rg_dia_pstar0.primr_name,(() => rg_dia_pstar0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box PStarComp and Dia PStarComp                                                     */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun140(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Comp variant of the box pstar rule.
    val rulearg = rg_box_pstar_comp0.primr_testfunc(state)
     List ((rg_box_pstar_comp0.primr_name,(() => rg_box_pstar_comp0.primr_appfunc(state,rulearg))))
}

def anonfun141(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_pstar_comp0.primr_testfunc(state)
     List ((rg_dia_pstar_comp0.primr_name,(() => rg_dia_pstar_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Awt and Dia Awt                                                                 */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun142(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box awt rule. The list never holds more than this one candidate.
    val rulearg = rg_box_awt0.primr_testfunc(state)
     List ((rg_box_awt0.primr_name,(() => rg_box_awt0.primr_appfunc(state,rulearg))))
}

def anonfun143(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_awt0.primr_testfunc(state)
     List ((rg_dia_awt0.primr_name,(() => rg_dia_awt0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box AwtComp and Dia AwtComp                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun144(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Comp variant of the box awt rule.
    val rulearg = rg_box_awt_comp0.primr_testfunc(state)
     List ((rg_box_awt_comp0.primr_name,(() => rg_box_awt_comp0.primr_appfunc(state,rulearg))))
}

def anonfun145(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_awt_comp0.primr_testfunc(state)
     List ((rg_dia_awt_comp0.primr_name,(() => rg_dia_awt_comp0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box LastAwt and Dia LastAwt                                                         */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun146(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Box last-awt rule, following the pattern shared by all rules in this object.
    val rulearg = rg_box_last_awt0.primr_testfunc(state)
     List ((rg_box_last_awt0.primr_name,(() => rg_box_last_awt0.primr_appfunc(state,rulearg))))
}

def anonfun147(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_last_awt0.primr_testfunc(state)
     List ((rg_dia_last_awt0.primr_name,(() => rg_dia_last_awt0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box ExprProg                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun148(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // The exprprog rule is split into separate box and dia sections, each backed by its own dual0
    // object.
    val rulearg = rg_box_exprprog_dual0.primr_testfunc(state)
     List ((rg_box_exprprog_dual0.primr_name,(() => rg_box_exprprog_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Dia ExprProg                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun149(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_exprprog_dual0.primr_testfunc(state)
     List ((rg_dia_exprprog_dual0.primr_name,(() => rg_dia_exprprog_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box ProgExpr                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun150(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // The progexpr rule is split the same way, with box here and dia below.
    val rulearg = rg_box_progexpr_dual0.primr_testfunc(state)
     List ((rg_box_progexpr_dual0.primr_name,(() => rg_box_progexpr_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Rg Dia ProgExpr                                                                        */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun151(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    val rulearg = rg_dia_progexpr_dual0.primr_testfunc(state)
     List ((rg_dia_progexpr_dual0.primr_name,(() => rg_dia_progexpr_dual0.primr_appfunc(state,rulearg))))
}

/*********************************************************************************************/
/*                                                                                           */
/*    Additional Support Functions                                                            */     
/*                                                                                           */
/*********************************************************************************************/  

/*****************************************************************************/
/*                                                                           */ 
/*   Lemma Functions                                                         */
/*                                                                           */  
/*****************************************************************************/  

def anonfun152(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // Returns a state transformer built from ruf. ruf itself is passed through unchanged, so
      // whatever it does is decided by the caller.
      rg_box_lem1_fun(ruf)

def anonfun153(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_lem2_fun(ruf)

def anonfun154(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // The numbering goes lem1, lem2, lem4, lem5 in all four groups. A new wrapper keeps the
      // callee's suffix so each anonfun matches its lem function by number.
      rg_box_lem4_fun(ruf)

def anonfun155(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_lem5_fun(ruf)

def anonfun156(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // Dia counterparts of the four box lemma wrappers, in the same suffix order.
      rg_dia_lem1_fun(ruf)

def anonfun157(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem2_fun(ruf)

def anonfun158(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem4_fun(ruf)

def anonfun159(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_lem5_fun(ruf)

def anonfun160(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // Context variants follow the same suffix order as the plain lemma wrappers above.
      rg_box_ctxtlem1_fun(ruf)

def anonfun161(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem2_fun(ruf)

def anonfun162(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem4_fun(ruf)

def anonfun163(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_box_ctxtlem5_fun(ruf)

def anonfun164(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      // Dia context variants, completing the same four-by-four layout.
      rg_dia_ctxtlem1_fun(ruf)

def anonfun165(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem2_fun(ruf)

def anonfun166(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem4_fun(ruf)

def anonfun167(ruf : Tlstate[Tlseq]=>Tlstate[Tlseq]) : Tlstate[Tlseq]=>Tlstate[Tlseq] = 
      rg_dia_ctxtlem5_fun(ruf)

/*****************************************************************************/
/*                                                                           */ 
/*   Discharge Functions                                                     */
/*                                                                           */  
/*****************************************************************************/  

def anonfun168(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_dis_fun(state)

/**
 * Every discharge wrapper takes a whole state and returns a whole state. Each one forwards to
 * exactly one function and adds no step before or after it.
 */
def anonfun169(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_dis_fun(state)

def anonfun170(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_comp_dis_fun(state)

def anonfun171(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_comp_dis_fun(state)

/**
 * The _2 variants sit beside the comp discharges and are forwarded the same way.
 */
def anonfun172(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_comp_dis_2_fun(state)

def anonfun173(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_comp_dis_2_fun(state)

/**
 * The exprprog dual functions are grouped with the discharges even though their names lack dis.
 * They have the same state-to-state type.
 */
def anonfun174(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_exprprog_dual_fun(state)

def anonfun175(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_exprprog_dual_fun(state)

/**
 * Context discharges mirror the plain ones above, with box always before dia.
 */
def anonfun176(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_ctxt_dis_fun(state)

def anonfun177(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_ctxt_dis_fun(state)

def anonfun178(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_ctxt_comp_dis_fun(state)

def anonfun179(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_ctxt_comp_dis_fun(state)

/**
 * Context _2 comp discharges close the group with the same box-then-dia ordering.
 */
def anonfun180(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_box_ctxt_comp_dis_2_fun(state)

def anonfun181(state : Tlstate[Tlseq]) : Tlstate[Tlseq] = rg_dia_ctxt_comp_dis_2_fun(state)


/*********************************************************************************************/
/*                                                                                           */
/*    Rg Box Safe                                                                            */     
/*                                                                                           */
/*********************************************************************************************/  

def anonfun182(state : Tlstate[Tlseq]) : List[(String,()=>Tlstate[Tlseq])] = {
    // Safe rule for box. The test runs at call time, like every other rule here.
    val rulearg = rg_box_safe0.primr_testfunc(state)
     // Single candidate. Forcing the thunk applies the safe rule to the state that was tested.
     List ((rg_box_safe0.primr_name,(() => rg_box_safe0.primr_appfunc(state,rulearg))))
}


def anonfun183(live_f : Tlrule[Tlseq,Tlseq],safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = 
    // Both parameters have the same type, Tlrule[Tlseq,Tlseq], so swapping live_f and safe_f here
    // would still compile. Only keeping the order live_f then safe_f, as the callee takes them,
    // preserves the meaning.
    rg_box_extract_safe(live_f,safe_f)

def anonfun184(live_f : Tlrule[Tlseq,Tlseq],safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = 
    // Same argument order as anonfun183, for the ctxt variant; the type checker cannot catch a
    // swap here either.
    rg_box_extract_safe_ctxt(live_f,safe_f)
       
}
