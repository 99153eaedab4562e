package kiv.tl


import kiv.expr._
import kiv.prog.Prog
import kiv.proof.Seq
import kiv.util._
import genrule._; import parprogsfct._;


/**
 * Function-object wrappers around the nfpar_ primitives. LemWrap classes lift a rule through a
 * down and up pair. Step classes build a one-option step from a test and an apply function. The
 * remaining classes forward to one function each.
 */
object nfpar {




// lifts a rule through the down and up functions of the lemma strategy; fails if the rule has no options
class NfilvlbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	// The new rule has an empty name. downfun runs eagerly, once per call of the rule function,
	// and the wrapped rule only ever sees its result, never the original state.
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvlb_lem0.prims_downfun(state));
	// Each option keeps the name the wrapped rule gave it, but its thunk is rewrapped. Neither the
	// wrapped option's work nor upfun runs until that option is forced. An empty option list
	// becomes basicfuns.fail, not an empty list.
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    // upfun gets the state captured before downfun, paired with the
						    // wrapped rule's result state. It must not be handed the lowered
						    // state, because that is not what the up step is given anywhere else
						    // here.
						    nfpar_nfilvlb_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparlb);
	}

/**
 * Single-option step. testfunc runs as soon as apply is called, so its cost and any exception it
 * throws come before the option list exists. appfunc waits in the thunk.
 */
class NfilvlbDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    // rulearg is computed once per apply. Forcing the thunk again reruns appfunc on the same
    // argument without rerunning the test.
    val rulearg = nfpar_nfilvlb_dis0.primr_testfunc(state)
    // The list always has exactly one entry, named by primr_name. This step never signals a
    // non-matching state through an empty list.
    List((nfpar_nfilvlb_dis0.primr_name, () => nfpar_nfilvlb_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_ex0.primr_testfunc(state)
    List((nfpar_nfilvlb_ex0.primr_name, () => nfpar_nfilvlb_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_false0.primr_testfunc(state)
    List((nfpar_nfilvlb_false0.primr_name, () => nfpar_nfilvlb_false0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvlb_lst_h0.primr_name, () => nfpar_nfilvlb_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvlb_stp_h0.primr_name, () => nfpar_nfilvlb_stp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlbWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvlb_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvlb_wstp_h0.primr_name, () => nfpar_nfilvlb_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Same wrapper as NfilvlbLemWrap, but through nfpar_nfilvrb_lem0 and hashed with
 * hashval_vl_nfiparrb.
 */
class NfilvrbLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvrb_lem0.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvrb_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparrb);
	}

/**
 * The nfilvrb steps follow the single-option pattern of NfilvlbDisStep, each over its own
 * nfpar_nfilvrb_ object.
 */
class NfilvrbDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_dis0.primr_testfunc(state)
    List((nfpar_nfilvrb_dis0.primr_name, () => nfpar_nfilvrb_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_ex0.primr_testfunc(state)
    List((nfpar_nfilvrb_ex0.primr_name, () => nfpar_nfilvrb_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_false0.primr_testfunc(state)
    List((nfpar_nfilvrb_false0.primr_name, () => nfpar_nfilvrb_false0.primr_appfunc(state,rulearg)))
  }
}

/**
 * NfilvrbCndTst, NfilvlCndTst and NfilvrCndTst all forward unchanged to param_split_cnd_tst. The
 * result is a thunk that yields a pair of expressions.
 */
class NfilvrbCndTst extends ((Expr) => (() => (Expr,Expr))) {def apply(phi: Expr) = param_split_cnd_tst(phi)}
class NfilvrbCndStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_cnd0.primr_testfunc(state)
    List((nfpar_nfilvrb_cnd0.primr_name, () => nfpar_nfilvrb_cnd0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvrb_lst_h0.primr_name, () => nfpar_nfilvrb_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvrb_stp_h0.primr_name, () => nfpar_nfilvrb_stp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrbWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvrb_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvrb_wstp_h0.primr_name, () => nfpar_nfilvrb_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Wrapper through nfpar_nfilvl_lem0. It uses hashval_vl_nfiparl, the same hash value as
 * NfilvlLem2Wrap.
 */
class NfilvlLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvl_lem0.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvl_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparl);
	}

/**
 * Shares hashval_vl_nfiparl with NfilvlLemWrap. Only the down and up pair, nfpar_nfilvl_lem_20,
 * differs.
 */
class NfilvlLem2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvl_lem_20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvl_lem_20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparl);
	}

/**
 * The nfilvl steps use the same single-option pattern. testfunc is eager and appfunc is deferred.
 */
class NfilvlDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_dis0.primr_testfunc(state)
    List((nfpar_nfilvl_dis0.primr_name, () => nfpar_nfilvl_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_ex0.primr_testfunc(state)
    List((nfpar_nfilvl_ex0.primr_name, () => nfpar_nfilvl_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_false0.primr_testfunc(state)
    List((nfpar_nfilvl_false0.primr_name, () => nfpar_nfilvl_false0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlCndTst extends ((Expr) => (() => (Expr,Expr))) {def apply(phi: Expr) = param_split_cnd_tst(phi)}
class NfilvlCndStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_cnd0.primr_testfunc(state)
    List((nfpar_nfilvl_cnd0.primr_name, () => nfpar_nfilvl_cnd0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvl_lst_h0.primr_name, () => nfpar_nfilvl_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvl_wstp_h0.primr_name, () => nfpar_nfilvl_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlBlckStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_blck_h0.primr_testfunc(state)
    List((nfpar_nfilvl_blck_h0.primr_name, () => nfpar_nfilvl_blck_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvl_stp_h0.primr_name, () => nfpar_nfilvl_stp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvlBstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvl_bstp_h0.primr_testfunc(state)
    List((nfpar_nfilvl_bstp_h0.primr_name, () => nfpar_nfilvl_bstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Wrapper through nfpar_nfilvr_lem0. It uses hashval_vl_nfiparr, the same hash value as
 * NfilvrLem2Wrap.
 */
class NfilvrLemWrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvr_lem0.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvr_lem0.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparr);
	}

/**
 * Shares hashval_vl_nfiparr with NfilvrLemWrap. Only the down and up pair, nfpar_nfilvr_lem_20,
 * differs.
 */
class NfilvrLem2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilvr_lem_20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilvr_lem_20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfiparr);
	}

/**
 * The nfilvr steps use the same single-option pattern as the groups above.
 */
class NfilvrDisStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_dis0.primr_testfunc(state)
    List((nfpar_nfilvr_dis0.primr_name, () => nfpar_nfilvr_dis0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrExStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_ex0.primr_testfunc(state)
    List((nfpar_nfilvr_ex0.primr_name, () => nfpar_nfilvr_ex0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrFalseStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_false0.primr_testfunc(state)
    List((nfpar_nfilvr_false0.primr_name, () => nfpar_nfilvr_false0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrCndTst extends ((Expr) => (() => (Expr,Expr))) {def apply(phi: Expr) = param_split_cnd_tst(phi)}
class NfilvrCndStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_cnd0.primr_testfunc(state)
    List((nfpar_nfilvr_cnd0.primr_name, () => nfpar_nfilvr_cnd0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrLstStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_lst_h0.primr_testfunc(state)
    List((nfpar_nfilvr_lst_h0.primr_name, () => nfpar_nfilvr_lst_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrWstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_wstp_h0.primr_testfunc(state)
    List((nfpar_nfilvr_wstp_h0.primr_name, () => nfpar_nfilvr_wstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * The two blck steps are separate rules, over nfpar_nfilvr_blck_h_10 and nfpar_nfilvr_blck_h_20.
 * Each one returns only its own option, so offering both requires calling both.
 */
class NfilvrBlckH1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_blck_h_10.primr_testfunc(state)
    List((nfpar_nfilvr_blck_h_10.primr_name, () => nfpar_nfilvr_blck_h_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvrBlckH2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_blck_h_20.primr_testfunc(state)
    List((nfpar_nfilvr_blck_h_20.primr_name, () => nfpar_nfilvr_blck_h_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvrStpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_stp_h0.primr_testfunc(state)
    List((nfpar_nfilvr_stp_h0.primr_name, () => nfpar_nfilvr_stp_h0.primr_appfunc(state,rulearg)))
  }
}

class NfilvrBstpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilvr_bstp_h0.primr_testfunc(state)
    List((nfpar_nfilvr_bstp_h0.primr_name, () => nfpar_nfilvr_bstp_h0.primr_appfunc(state,rulearg)))
  }
}

/**
 * All four nfilv wrappers (Lem1, Lem2, LemLbl1, LemLbl2) use hashval_vl_nfipar. They differ only
 * in the down and up pair they go through.
 */
class NfilvLem1Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_10.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_10.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

class NfilvLem2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

class NfilvLemLbl1Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_lbl10.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_lbl10.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

class NfilvLemLbl2Wrap extends ((Tlrule[Tlseq,Tlseq]) => Tlrule[Tlseq,Tlseq]) {def apply(rule : Tlrule[Tlseq,Tlseq]): Tlrule[Tlseq,Tlseq] =
	r_make("", (state : Tlstate[Tlseq]) => 
	{val opts = rule.r_func(nfpar_nfilv_lem_lbl20.prims_downfun(state));
	if (!opts.isEmpty) opts.map(opt => (opt._1, () => { val rulestate = opt._2();
						    nfpar_nfilv_lem_lbl20.prims_upfun(state,rulestate)}))
	else basicfuns.fail}, Hashval.hashval_vl_nfipar);
	}

/**
 * The nfilv steps below use the same single-option pattern. Numbered pairs such as Ev1 and Ev2
 * wrap distinct primitives, not one primitive with a parameter.
 */
class NfilvStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv0.primr_testfunc(state)
    List((nfpar_nfilv0.primr_name, () => nfpar_nfilv0.primr_appfunc(state,rulearg)))
  }
}

class NfilvLive1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_live_10.primr_testfunc(state)
    List((nfpar_nfilv_live_10.primr_name, () => nfpar_nfilv_live_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvLive2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_live_20.primr_testfunc(state)
    List((nfpar_nfilv_live_20.primr_name, () => nfpar_nfilv_live_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvEv1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ev_10.primr_testfunc(state)
    List((nfpar_nfilv_ev_10.primr_name, () => nfpar_nfilv_ev_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvEv2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ev_20.primr_testfunc(state)
    List((nfpar_nfilv_ev_20.primr_name, () => nfpar_nfilv_ev_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvNewev1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_newev_10.primr_testfunc(state)
    List((nfpar_nfilv_newev_10.primr_name, () => nfpar_nfilv_newev_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvNewev2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_newev_20.primr_testfunc(state)
    List((nfpar_nfilv_newev_20.primr_name, () => nfpar_nfilv_newev_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvFalse1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_false_10.primr_testfunc(state)
    List((nfpar_nfilv_false_10.primr_name, () => nfpar_nfilv_false_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvFalse2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_false_20.primr_testfunc(state)
    List((nfpar_nfilv_false_20.primr_name, () => nfpar_nfilv_false_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvTrueStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_true0.primr_testfunc(state)
    List((nfpar_nfilv_true0.primr_name, () => nfpar_nfilv_true0.primr_appfunc(state,rulearg)))
  }
}

class NfilvTrue2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_true_20.primr_testfunc(state)
    List((nfpar_nfilv_true_20.primr_name, () => nfpar_nfilv_true_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * This is false only when alpha is an expression program whose fma is true. Because ||
 * short-circuits, alpha.fma is read only when exprprogp holds, so the exprprogp test has to stay
 * first.
 */
class NotExprProgOrFmaTrue extends ((Prog) => Boolean) {def apply(alpha : Prog) = !alpha.exprprogp || !alpha.fma.truep}
class NfilvTrueComStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_true_com0.primr_testfunc(state)
    List((nfpar_nfilv_true_com0.primr_name, () => nfpar_nfilv_true_com0.primr_appfunc(state,rulearg)))
  }
}

class NfilvLast1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_last_10.primr_testfunc(state)
    List((nfpar_nfilv_last_10.primr_name, () => nfpar_nfilv_last_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvLast2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_last_20.primr_testfunc(state)
    List((nfpar_nfilv_last_20.primr_name, () => nfpar_nfilv_last_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvEx1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ex_10.primr_testfunc(state)
    List((nfpar_nfilv_ex_10.primr_name, () => nfpar_nfilv_ex_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvEx2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ex_20.primr_testfunc(state)
    List((nfpar_nfilv_ex_20.primr_name, () => nfpar_nfilv_ex_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvAssSimpStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ass_simp0.primr_testfunc(state)
    List((nfpar_nfilv_ass_simp0.primr_name, () => nfpar_nfilv_ass_simp0.primr_appfunc(state,rulearg)))
  }
}

/**
 * Both tests return a thunk, not a sequence. Whatever nfpar_nfilv_elim_lbl_tst_1 or _2 does before
 * returning it happens at apply time.
 */
class NfilvElimLbl1Tst extends ((Seq) => (() => Seq)) {def apply(seq : Seq) = nfpar_nfilv_elim_lbl_tst_1(seq)}
class NfilvElimLbl2Tst extends ((Seq) => (() => Seq)) {def apply(seq : Seq) = nfpar_nfilv_elim_lbl_tst_2(seq)}
class NfilvDis1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_dis_10.primr_testfunc(state)
    List((nfpar_nfilv_dis_10.primr_name, () => nfpar_nfilv_dis_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvDis2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_dis_20.primr_testfunc(state)
    List((nfpar_nfilv_dis_20.primr_name, () => nfpar_nfilv_dis_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvBlck1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_blck_10.primr_testfunc(state)
    List((nfpar_nfilv_blck_10.primr_name, () => nfpar_nfilv_blck_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvBlck2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_blck_20.primr_testfunc(state)
    List((nfpar_nfilv_blck_20.primr_name, () => nfpar_nfilv_blck_20.primr_appfunc(state,rulearg)))
  }
}

class NfilvComStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_com0.primr_testfunc(state)
    List((nfpar_nfilv_com0.primr_name, () => nfpar_nfilv_com0.primr_appfunc(state,rulearg)))
  }
}

class NfilvAss1Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ass_10.primr_testfunc(state)
    List((nfpar_nfilv_ass_10.primr_name, () => nfpar_nfilv_ass_10.primr_appfunc(state,rulearg)))
  }
}

class NfilvAss2Step extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_ass_20.primr_testfunc(state)
    List((nfpar_nfilv_ass_20.primr_name, () => nfpar_nfilv_ass_20.primr_appfunc(state,rulearg)))
  }
}

/**
 * NfilvWeakApp forwards a program unchanged to nfpar_nfilv_weak_app.
 */
class NfilvWeakApp extends ((Prog) => Prog) {def apply(prog : Prog) = nfpar_nfilv_weak_app(prog)}
class NfilvWeakStep extends ((Tlstate[Tlseq]) => List[(String,() => Tlstate[Tlseq])]) {
  def apply(state : Tlstate[Tlseq]) = {
    val rulearg = nfpar_nfilv_weak0.primr_testfunc(state)
    List((nfpar_nfilv_weak0.primr_name, () => nfpar_nfilv_weak0.primr_appfunc(state,rulearg)))
  }
}

/**
 * These classes turn one state transformer into another by passing ruf to the named nfpar_
 * function. Whether ruf is called, and how often, is decided there.
 */
class NfilvLem1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_1_fun(ruf)}
class NfilvLem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_2_fun(ruf)}
class NfilvLemLbl1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_lbl1_fun(ruf)}
class NfilvLemLbl2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_lem_lbl2_fun(ruf)}
class NfilvlLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_lem_fun(ruf)}
class NfilvlLem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_lem_2_fun(ruf)}
class NfilvlbLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_lem_fun(ruf)}
class NfilvrLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_lem_fun(ruf)}
class NfilvrLem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_lem_2_fun(ruf)}
class NfilvrbLemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_lem_fun(ruf)}
/**
 * Each Alt class forwards to exactly the same function as its non-Alt counterpart; for example,
 * NfilvlLemFunAlt and NfilvlLemFun both call nfpar_nfilvl_lem_fun. Swapping one for the other
 * changes the class, not the behaviour.
 */
class NfilvlLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_lem_fun(ruf)}
class NfilvlbLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_lem_fun(ruf)}
class NfilvrLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_lem_fun(ruf)}
class NfilvrbLemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_lem_fun(ruf)}
/**
 * The Ctxtlem classes have the same shape as the Lem classes above, but each forwards to its own
 * nfpar_..._ctxtlem_ function.
 */
class NfilvCtxtlem1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_1_fun(ruf)}
class NfilvCtxtlem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_2_fun(ruf)}
class NfilvCtxtlemLbl1Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_lbl1_fun(ruf)}
class NfilvCtxtlemLbl2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilv_ctxtlem_lbl2_fun(ruf)}
class NfilvlCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_ctxtlem_fun(ruf)}
class NfilvlCtxtlem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_ctxtlem_2_fun(ruf)}
class NfilvlbCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_ctxtlem_fun(ruf)}
class NfilvrCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_ctxtlem_fun(ruf)}
class NfilvrCtxtlem2Fun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_ctxtlem_2_fun(ruf)}
class NfilvrbCtxtlemFun extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_ctxtlem_fun(ruf)}
/**
 * As with the Lem Alt classes, each Ctxtlem Alt class calls the same function as its non-Alt
 * counterpart.
 */
class NfilvlCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvl_ctxtlem_fun(ruf)}
class NfilvlbCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvlb_ctxtlem_fun(ruf)}
class NfilvrCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvr_ctxtlem_fun(ruf)}
class NfilvrbCtxtlemFunAlt extends (((Tlstate[Tlseq] => Tlstate[Tlseq])) => (Tlstate[Tlseq] => Tlstate[Tlseq])) {def apply(ruf : (Tlstate[Tlseq] => Tlstate[Tlseq])) = nfpar_nfilvrb_ctxtlem_fun(ruf)}
/**
 * Unlike the Lem and Ctxtlem classes, the Dis classes map a state directly to a state. They take
 * no transformer.
 */
class NfilvDis1Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilv_dis_1_fun(state)}
class NfilvDis2Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilv_dis_2_fun(state)}
class NfilvlDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvl_dis_fun(state)}
class NfilvlbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvlb_dis_fun(state)}
class NfilvrDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvr_dis_fun(state)}
class NfilvrbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_nfilvrb_dis_fun(state)}
/**
 * The Ctxt Dis classes call separate nfpar_ctxt_ functions. They share only the signature with the
 * plain Dis classes above.
 */
class CtxtNfilvDis1Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilv_dis_1_fun(state)}
class CtxtNfilvDis2Fun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilv_dis_2_fun(state)}
class CtxtNfilvlDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvl_dis_fun(state)}
class CtxtNfilvlbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvlb_dis_fun(state)}
class CtxtNfilvrDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvr_dis_fun(state)}
class CtxtNfilvrbDisFun extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {def apply(state : Tlstate[Tlseq]) = nfpar_ctxt_nfilvrb_dis_fun(state)}


}
