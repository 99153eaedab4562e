// Tools for temporal logic, especially rewrite rules.

package kiv.tl

import kiv.util._
import kiv.expr._
import kiv.tl.genrule.r_make

object ltl {

// Runs the rule on the lemma's down-state and lifts every resulting option back with the lemma's up-function.
def anonfun36(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_ev_lem0.prims_downfun(state))
		// An empty option list from the inner rule is thrown as basicfuns.fail rather than
		// returned, so this wrapper never yields an empty list to its caller.
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			// The inner option is forced only when this thunk is called, so nothing of the inner
			// rule's work beyond its option list runs until an option is chosen.
			val rulestate = opt._2() 
			// The up-function gets the outer state captured before the down-function, not the
			// inner rule's input, together with the inner result.
			val upstate = ltl_ev_lem0.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_ev)
	
/**
 * The test function runs eagerly when the rule is tried, so an exception from it stops the rule
 * before any option exists; the application with its test result waits until the thunk is forced.
 */
def anonfun37(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev0.primr_testfunc(state)
		// The list always has exactly one option, named after the rule, and it reuses the test
		// result instead of recomputing it.
		List( (ltl_ev0.primr_name, (() => ltl_ev0.primr_appfunc(state,rulearg))))
	}

def anonfun38(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_live0.primr_testfunc(state)
		List( (ltl_ev_live0.primr_name, (() => ltl_ev_live0.primr_appfunc(state,rulearg))))
	}

def anonfun39(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_true0.primr_testfunc(state)
		List( (ltl_ev_true0.primr_name, (() => ltl_ev_true0.primr_appfunc(state,rulearg))))
	}

def anonfun40(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_false0.primr_testfunc(state)
		List( (ltl_ev_false0.primr_name, (() => ltl_ev_false0.primr_appfunc(state,rulearg))))
	}
	
def anonfun41(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_ev0.primr_testfunc(state)
		List( (ltl_ev_ev0.primr_name, (() => ltl_ev_ev0.primr_appfunc(state,rulearg))))
	}

def anonfun42(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_snx0.primr_testfunc(state)
		List( (ltl_ev_snx0.primr_name, (() => ltl_ev_snx0.primr_appfunc(state,rulearg))))
	}
	
def anonfun43(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_pos0.primr_testfunc(state)
		List( (ltl_ev_pos0.primr_name, (() => ltl_ev_pos0.primr_appfunc(state,rulearg))))
	}
	
def anonfun44(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lst_ev0.primr_testfunc(state)
		List( (ltl_lst_ev0.primr_name, (() => ltl_lst_ev0.primr_appfunc(state,rulearg))))
	}

def anonfun45(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_ev_neg0.primr_testfunc(state)
		List( (ltl_ev_neg0.primr_name, (() => ltl_ev_neg0.primr_appfunc(state,rulearg))))
	}



/**
 * This wraps through the second until lemma and shares hashval_until with anonfun46, so the hash
 * value alone does not tell the two apart.
 */
def anonfun46(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_untl_lem_10.prims_downfun(state))
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_untl_lem_10.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_until)

def anonfun47(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_untl_lem_20.prims_downfun(state))
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_untl_lem_20.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_until)

def anonfun48(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl0.primr_testfunc(state)
		List( (ltl_untl0.primr_name, (() => ltl_untl0.primr_appfunc(state,rulearg))))
	}

def anonfun49(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_live0.primr_testfunc(state)
		List( (ltl_untl_live0.primr_name, (() => ltl_untl_live0.primr_appfunc(state,rulearg))))
	}

def anonfun50(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_true_10.primr_testfunc(state)
		List( (ltl_untl_true_10.primr_name, (() => ltl_untl_true_10.primr_appfunc(state,rulearg))))
	}
	
def anonfun51(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_false_10.primr_testfunc(state)
		List( (ltl_untl_false_10.primr_name, (() => ltl_untl_false_10.primr_appfunc(state,rulearg))))
	}

def anonfun52(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_true_20.primr_testfunc(state)
		List( (ltl_untl_true_20.primr_name, (() => ltl_untl_true_20.primr_appfunc(state,rulearg))))
	}

def anonfun53(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_false_20.primr_testfunc(state)
		List( (ltl_untl_false_20.primr_name, (() => ltl_untl_false_20.primr_appfunc(state,rulearg))))
	}

def anonfun54(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lst_untl0.primr_testfunc(state)
		List( (ltl_lst_untl0.primr_name, (() => ltl_lst_untl0.primr_appfunc(state,rulearg))))
	}

def anonfun55(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_neg_10.primr_testfunc(state)
		List( (ltl_untl_neg_10.primr_name, (() => ltl_untl_neg_10.primr_appfunc(state,rulearg))))
	}

def anonfun56(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_pos_20.primr_testfunc(state)
		List( (ltl_untl_pos_20.primr_name, (() => ltl_untl_pos_20.primr_appfunc(state,rulearg))))
	}

def anonfun57(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_cnd0.primr_testfunc(state)
		List( (ltl_untl_cnd0.primr_name, (() => ltl_untl_cnd0.primr_appfunc(state,rulearg))))
	}

def anonfun58(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_cnf_new0.primr_testfunc(state)
		List( (ltl_untl_cnf_new0.primr_name, (() => ltl_untl_cnf_new0.primr_appfunc(state,rulearg))))
	}

def anonfun59(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_untl_ite_20.primr_testfunc(state)
		List( (ltl_untl_ite_20.primr_name, (() => ltl_untl_ite_20.primr_appfunc(state,rulearg))))
	}

/**
 * This and anonfun65 have the same body apart from spacing; both hand the state straight to
 * ltl_lgth_dnf_tst and return its thunk without forcing it.
 */
def anonfun63(state : Tlstate[(Expr, Expr)]) : (() => Tlstate[((Vl, Expr), Expr)]) = ltl_lgth_dnf_tst(state)

def anonfun64(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lgth_dnf0.primr_testfunc(state)
		List( (ltl_lgth_dnf0.primr_name, (() => ltl_lgth_dnf0.primr_appfunc(state,rulearg))))
	}

def anonfun65(state : Tlstate[(Expr,Expr)]) : (() => Tlstate[((Vl, Expr), Expr)]) = ltl_lgth_dnf_tst(state)

def anonfun66(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lgth_last_dnf0.primr_testfunc(state)
		List( (ltl_lgth_last_dnf0.primr_name, (() => ltl_lgth_last_dnf0.primr_appfunc(state,rulearg))))
	}

/**
 * Unlike its neighbours, this takes a bare expression pair rather than a state and passes it to
 * ltl_lgth_cnf_tst unchanged.
 */
def anonfun67(obj : (Expr, Expr)) : (() => Expr) = ltl_lgth_cnf_tst(obj)

def anonfun68(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_lgth_last_cnf0.primr_testfunc(state)
		List( (ltl_lgth_last_cnf0.primr_name, (() => ltl_lgth_last_cnf0.primr_appfunc(state,rulearg))))
	}

/**
 * This follows the same pattern for the first unless lemma; it shares hashval_unless with
 * anonfun70.
 */
def anonfun69(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_unls_lem_10.prims_downfun(state))
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_unls_lem_10.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_unless)

/**
 * The only difference from anonfun69 is the second unless lemma used for the down and up steps.
 */
def anonfun70(rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] = r_make("",  {
	(state : Tlstate[Tlseq]) => { val opts=rule.r_func(ltl_unls_lem_20.prims_downfun(state))
		if (opts.isEmpty) throw basicfuns.fail
		opts.map ( (opt : (String, (() => Tlstate[Tlseq]))) => (opt._1, {
			() =>
			val rulestate = opt._2() 
			val upstate = ltl_unls_lem_20.prims_upfun(state, rulestate)
			upstate } ) )
	} }, Hashval.hashval_unless)

/**
 * From here on the unless and rely-guarantee primitives use the same eager-test,
 * deferred-application shape as anonfun37.
 */
def anonfun71(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls0.primr_testfunc(state)
		List( (ltl_unls0.primr_name, (() => ltl_unls0.primr_appfunc(state,rulearg))))
	}

def anonfun72(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar0.primr_testfunc(state)
		List( (ltl_relyguar0.primr_name, (() => ltl_relyguar0.primr_appfunc(state,rulearg))))
	}

def anonfun73(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar20.primr_testfunc(state)
		List( (ltl_relyguar20.primr_name, (() => ltl_relyguar20.primr_appfunc(state,rulearg))))
	}

def anonfun74(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls_safe0.primr_testfunc(state)
		List( (ltl_unls_safe0.primr_name, (() => ltl_unls_safe0.primr_appfunc(state,rulearg))))
	}

def anonfun75(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar_safe0.primr_testfunc(state)
		List( (ltl_relyguar_safe0.primr_name, (() => ltl_relyguar_safe0.primr_appfunc(state,rulearg))))
	}

def anonfun76(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_relyguar2_safe0.primr_testfunc(state)
		List( (ltl_relyguar2_safe0.primr_name, (() => ltl_relyguar2_safe0.primr_appfunc(state,rulearg))))
	}

def anonfun77(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls_true_10.primr_testfunc(state)
		List( (ltl_unls_true_10.primr_name, (() => ltl_unls_true_10.primr_appfunc(state,rulearg))))
	}

def anonfun78(state : Tlstate[Tlseq]) : List[(String, (() => Tlstate[Tlseq]))] = {
		val rulearg = ltl_unls_false_10.primr_testfunc(state)
		List( (ltl_unls_false_10.primr_name, (() => ltl_unls_false_10.primr_appfunc(state,rulearg))))
	}

}
