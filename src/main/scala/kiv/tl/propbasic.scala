/*
 * Builds a set of rewrite rules and lemma strategies for propositional and temporal formulas, each
 * from a formula schema parsed once when the object is first used. Equivalences and implications
 * over $-names such as $Phi, $tau and $vl become prim rules through primr_mlem or primr_pmlem.
 * Each is wrapped both as a Tlrule and as a plain state function that runs the rule's test and
 * then its application. Lemmas that show how not, and, or, implication and equivalence behave when
 * one argument changes become Strategy values, whose function hands the lemma's premise to a
 * caller-supplied continuation ruf. The end of the object groups all of these into lists, hashed
 * pairs and combined strategies.
 */
package kiv.tl

import kiv.expr._
import kiv.util._
import kiv.util.primitive.mk_append
import kiv.parser.scalaparser

import kiv.tl.strategyfct._
import kiv.tl.operatorfct._
import kiv.tl.param._
import kiv.tl.genrule.primr_weakenp

/**
 * The vals in this object are initialised top to bottom when propbasic is first accessed. Each
 * parsed schema must therefore be declared above the rule that reads it, or that rule would see
 * null during initialisation. If a parse result has the wrong type, asInstanceOf throws
 * ClassCastException at that first access, not when a rule is later applied.
 */
object propbasic {

/**
 * Contraposition: to reach not $Phi1 -> not $Phi2 it is enough to prove $Phi2 -> $Phi1. The
 * premise runs in the reverse direction from the conclusion's arguments.
 */
private val parsedvalue4309 = scalaparser.parse("($Phi2 -> $Phi1) -> (not $Phi1 -> not $Phi2)").asInstanceOf[Expr]
/**
 * prims_lem makes the parsed implication a prim lemma named "not lem". Its prims_testfunc and
 * prims_appfunc are the two halves that prop_not_lem_fun and the context function chain around a
 * continuation.
 */
val prop_not_lem0 = prims_lem("not lem", parsedvalue4309)

/**
 * Strategy pairs Hashval.hashval_not with the curried function below. The same hash is written
 * again beside that function in prop_lem_funs and prop_ctxtlem_funs, so the two forms must change
 * together. Naming the method before its definition is allowed because it is a def, not a val, and
 * the body reads prop_not_lem0 only when the returned function runs.
 */
val prop_not_lem  = new Strategy(Hashval.hashval_not, prop_not_lem_fun)
// runs the lemma's test, continues with ruf on the resulting state and applies the lemma to its result
def prop_not_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_not_lem0.prims_appfunc(state, ruf(prop_not_lem0.prims_testfunc(state)))

/**
 * s_path_prefix puts List(1, 0) in front of prop_not_lem. In every context form in this object,
 * the second entry equals the argument position that differs between the two sides of the lemma's
 * conclusion. That is 0 here, since not has one argument, and 0 or 1 for the binary connectives.
 */
val prop_not_ctxtlem = s_path_prefix (List(1, 0), prop_not_lem)   
/**
 * The same prefix applied to the prim lemma itself rather than to its Strategy. prop_ctxtprimlems
 * collects this form.
 */
val prop_not_ctxtprimlem = prims_path_prefix (List(1, 0), prop_not_lem0)   
/**
 * Curried like prop_not_lem_fun, with ruf first and the state second. prop_ctxtlem_funs stores it
 * eta-expanded beside hashval_not.
 */
def prop_not_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	// Rebuilt on each call with the same arguments as prop_not_ctxtprimlem. The closure below
	// captures this instance for both its test and its application.
	val pstrat = prims_path_prefix (List(1, 0), prop_not_lem0)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * not true is equivalent to false. The extra spaces inside the string only line up the two sides.
 */
private val parsedvalue4310 = scalaparser.parse("not true     <-> false").asInstanceOf[Expr]
/**
 * primr_mlem takes only a name and the schema. primr_pmlem, used further down, also takes a
 * parameter from sparam_lst, sparam_stp, sparam_and, sparam_quant or prop_con_pos_sparam.
 */
val prop_not_true0 = primr_mlem("not true", parsedvalue4310)

/**
 * Every state function of this shape first calls the prim rule's test on the state. It then passes
 * that result, rulearg, to the application together with the same state. The test has to run first
 * because the application gets rulearg from nowhere else.
 */
def prop_not_true_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_true0.primr_testfunc(state)
	val rulestate = prop_not_true0.primr_appfunc(state, rulearg)
	return(rulestate)
}
       
/**
 * Tlrule takes primr_hash and primr_name from prop_not_true0, so the wrapped rule has the same
 * hash and name as the prim rule, with prop_not_true_fun as its function.
 */
val prop_not_true = new Tlrule(prop_not_true0.primr_hash, prop_not_true0.primr_name, prop_not_true_fun)


/**
 * The dual of not true: not false rewrites to true.
 */
private val parsedvalue4311 = scalaparser.parse("not false    <-> true").asInstanceOf[Expr]
val prop_not_false0 = primr_mlem("not false", parsedvalue4311)

def prop_not_false_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
  val rulearg = prop_not_false0.primr_testfunc(state)
  val rulestate = prop_not_false0.primr_appfunc(state, rulearg)
  return(rulestate)
}

val prop_not_false = new Tlrule(prop_not_false0.primr_hash, prop_not_false0.primr_name, prop_not_false_fun)


/**
 * Double negation: a formula under two nots is equivalent to the formula itself, so not not p
 * becomes p.
 */
private val parsedvalue4312 = scalaparser.parse("not not $phi <-> $phi").asInstanceOf[Expr]
val prop_not_not0 = primr_mlem("not not", parsedvalue4312)

def prop_not_not_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
  val rulearg = prop_not_not0.primr_testfunc(state)
  val rulestate = prop_not_not0.primr_appfunc(state, rulearg)
  return(rulestate)
}

val prop_not_not = new Tlrule(prop_not_not0.primr_hash, prop_not_not0.primr_name, prop_not_not_fun)


/**
 * Removes a negation over a conjunction whose right conjunct is itself negated, giving an
 * implication. For example not (p and not q) becomes p -> q.
 */
private val parsedvalue4313 = scalaparser.parse("not ($phi1 and not $phi2) <-> $phi1 -> $phi2").asInstanceOf[Expr]
val prop_not_connot0 = primr_mlem("not connot", parsedvalue4313)

def prop_not_connot_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
  val rulearg = prop_not_connot0.primr_testfunc(state)
  val rulestate = prop_not_connot0.primr_appfunc(state, rulearg)
  return(rulestate)
}

val prop_not_connot = new Tlrule(prop_not_connot0.primr_hash, prop_not_connot0.primr_name, prop_not_connot_fun)


/**
 * De Morgan for disjunction, pushing not inward: not (p or q) becomes not p and not q.
 */
private val parsedvalue4314 = scalaparser.parse("not ($Phi1 or $Phi2) <-> not $Phi1 and not $Phi2").asInstanceOf[Expr]
val prop_not_dis0 = primr_mlem("not dis", parsedvalue4314)

def prop_not_dis_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
  val rulearg = prop_not_dis0.primr_testfunc(state)
  val rulestate = prop_not_dis0.primr_appfunc(state, rulearg)
  return(rulestate)
}

val prop_not_dis = new Tlrule(prop_not_dis0.primr_hash, prop_not_dis0.primr_name, prop_not_dis_fun)


/**
 * De Morgan for conjunction: not (p and q) becomes not p or not q. not (p and not q) matches this
 * schema too and would give not p or not not q, while not connot turns the same input into p -> q.
 */
private val parsedvalue4315 = scalaparser.parse("not ($Phi1 and $Phi2) <-> not $Phi1 or not $Phi2").asInstanceOf[Expr]
val prop_not_con0 = primr_mlem("not con", parsedvalue4315)

def prop_not_con_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_con0.primr_testfunc(state)
	val rulestate = prop_not_con0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_con = new Tlrule(prop_not_con0.primr_hash, prop_not_con0.primr_name, prop_not_con_fun)


/**
 * Moves a negation through an existential over the same $vl: not (ex x. P) becomes all x. not P.
 */
private val parsedvalue4316 = scalaparser.parse("not (ex $vl. $Phi) <-> all $vl. not $Phi").asInstanceOf[Expr]
val prop_not_ex0 = primr_mlem("not ex", parsedvalue4316)

def prop_not_ex_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_ex0.primr_testfunc(state)
	val rulestate = prop_not_ex0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_ex = new Tlrule(prop_not_ex0.primr_hash, prop_not_ex0.primr_name, prop_not_ex_fun)


/**
 * $tau alone, the pattern handed to sparam_lst when the parameter for this rule is built.
 */
private val parsedvalue4318 = scalaparser.parse("$tau").asInstanceOf[Expr]
/**
 * Negation of the conjunctive last-step shape $tau and laststep, split by De Morgan. The \n and
 * leading spaces only spread the schema over two lines.
 */
private val parsedvalue4317 = scalaparser.parse(
        "    not ($tau and laststep)\n             <-> not $tau or not laststep").asInstanceOf[Expr]
/**
 * primr_pmlem receives the schema plus the parameter from sparam_lst($tau). The dnf rules here
 * match the conjunctive shape $tau and laststep. The cnf rules further down match the disjunctive
 * shape $tau or not laststep.
 */
val prop_not_lst_dnf0 = primr_pmlem("not lst dnf",
        parsedvalue4317, 
		  sparam_lst(parsedvalue4318))

def prop_not_lst_dnf_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_lst_dnf0.primr_testfunc(state)
	val rulestate = prop_not_lst_dnf0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_lst_dnf = new Tlrule(prop_not_lst_dnf0.primr_hash, prop_not_lst_dnf0.primr_name, prop_not_lst_dnf_fun)


/**
 * $blck and $tau are declared here in reverse, but sparam_stp below receives them in the order
 * ($tau, $blck).
 */
private val parsedvalue4321 = scalaparser.parse("$blck").asInstanceOf[Expr]
private val parsedvalue4320 = scalaparser.parse("$tau").asInstanceOf[Expr]
/**
 * Negating the step conjunction $tau and $blck and \X $Phi gives three disjuncts. The temporal
 * part changes from \X to \W with not moved inside it. The cnf counterpart maps \W back to \X, so
 * in this rule set the two operators swap under negation.
 */
private val parsedvalue4319 = scalaparser.parse(
        "    not ($tau and $blck and \\X $Phi)\n             <-> not $tau or not $blck or \\W not $Phi").asInstanceOf[Expr]
/**
 * Both step rules, dnf and cnf, build their parameter with sparam_stp($tau, $blck), the same
 * helper for the conjunctive and the disjunctive shape.
 */
val prop_not_stp_dnf0 = primr_pmlem("not stp dnf",
        parsedvalue4319, 
		  sparam_stp(parsedvalue4320, parsedvalue4321))

def prop_not_stp_dnf_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_stp_dnf0.primr_testfunc(state)
	val rulestate = prop_not_stp_dnf0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_stp_dnf = new Tlrule(prop_not_stp_dnf0.primr_hash, prop_not_stp_dnf0.primr_name, prop_not_stp_dnf_fun)


/**
 * Dual of not ex: not (all x. P) becomes ex x. not P. The name string given here is "all neg", and
 * primr_name carries that string into prop_not_all.
 */
private val parsedvalue4322 = scalaparser.parse("not (all $vl. $Phi) <-> ex $vl. not $Phi").asInstanceOf[Expr]
val prop_not_all0 = primr_mlem("all neg", parsedvalue4322)

def prop_not_all_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_all0.primr_testfunc(state)
	val rulestate = prop_not_all0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_all = new Tlrule(prop_not_all0.primr_hash, prop_not_all0.primr_name, prop_not_all_fun)


private val parsedvalue4324 = scalaparser.parse("$tau").asInstanceOf[Expr]
/**
 * Negates the disjunctive last-step shape: not ($tau or not laststep) becomes not $tau and
 * laststep. The double negation on laststep is already removed in the result.
 */
private val parsedvalue4323 = scalaparser.parse(
        "    not ($tau or not laststep)\n             <-> not $tau and laststep").asInstanceOf[Expr]
val prop_not_lst_cnf0 = primr_pmlem("not lst cnf",
        parsedvalue4323, 
		  sparam_lst(parsedvalue4324))

def prop_not_lst_cnf_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_lst_cnf0.primr_testfunc(state)
	val rulestate = prop_not_lst_cnf0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_lst_cnf = new Tlrule(prop_not_lst_cnf0.primr_hash, prop_not_lst_cnf0.primr_name, prop_not_lst_cnf_fun)


private val parsedvalue4327 = scalaparser.parse("$blck").asInstanceOf[Expr]
private val parsedvalue4326 = scalaparser.parse("$tau").asInstanceOf[Expr]
/**
 * not ($tau or $blck or \W $Phi) becomes not $tau and not $blck and \X not $Phi. The disjunctive
 * step shape is turned into the conjunctive one, with \W changed to \X.
 */
private val parsedvalue4325 = scalaparser.parse(
        "    not ($tau or $blck or \\W $Phi)\n             <-> not $tau and not $blck and \\X not $Phi").asInstanceOf[Expr]
val prop_not_stp_cnf0 = primr_pmlem("not stp cnf",
        parsedvalue4325, 
		  sparam_stp(parsedvalue4326, parsedvalue4327))

def prop_not_stp_cnf_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_stp_cnf0.primr_testfunc(state)
	val rulestate = prop_not_stp_cnf0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_stp_cnf = new Tlrule(prop_not_stp_cnf0.primr_hash, prop_not_stp_cnf0.primr_name, prop_not_stp_cnf_fun)


/**
 * An implication, not an equivalence. The negated universal all $vl. (\F $tau) -> $phi implies ex
 * $vl. (\F $tau) and not $phi, with $vl and $tau unchanged.
 */
private val parsedvalue4328 = scalaparser.parse("not (all $vl. (\\F $tau) -> $phi) -> ex $vl. (\\F $tau) and not $phi").asInstanceOf[Expr]
val prop_not_live0 = primr_mlem("not live", parsedvalue4328)

def prop_not_live_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_live0.primr_testfunc(state)
	val rulestate = prop_not_live0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_live = new Tlrule(prop_not_live0.primr_hash, prop_not_live0.primr_name, prop_not_live_fun)


/**
 * Same as not live, with the extra conjunct not [pblocked] beside \F $tau on both sides. The two
 * string pieces are joined with + before parsing.
 */
private val parsedvalue4329 = scalaparser.parse(
        "   not (all $vl. (\\F $tau and not [pblocked]) -> $phi)\n" +
		  "            -> ex $vl. (\\F $tau and not [pblocked]) and not $phi").asInstanceOf[Expr]
val prop_not_slive0 = primr_mlem("not slive", parsedvalue4329)

def prop_not_slive_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_slive0.primr_testfunc(state)
	val rulestate = prop_not_slive0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_slive = new Tlrule(prop_not_slive0.primr_hash, prop_not_slive0.primr_name, prop_not_slive_fun)


/**
 * Companion of not live: a universal whose body has not $phi implies not ex $vl. (\F $tau) and
 * $phi.
 */
private val parsedvalue4330 = scalaparser.parse("(all $vl. (\\F $tau) -> not $phi) -> not ex $vl. (\\F $tau) and $phi").asInstanceOf[Expr]
val prop_not_safe0 = primr_mlem("not safe", parsedvalue4330)

def prop_not_safe_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_safe0.primr_testfunc(state)
	val rulestate = prop_not_safe0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_safe = new Tlrule(prop_not_safe0.primr_hash, prop_not_safe0.primr_name, prop_not_safe_fun)


/**
 * The [pblocked] form of not safe.
 */
private val parsedvalue4331 = scalaparser.parse(
        "   (all $vl. (\\F $tau and not [pblocked]) -> not $phi)\n" +
		  "            -> not ex $vl. (\\F $tau and not [pblocked]) and $phi").asInstanceOf[Expr]
val prop_not_ssafe0 = primr_mlem("not ssafe", parsedvalue4331)

def prop_not_ssafe_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_not_ssafe0.primr_testfunc(state)
	val rulestate = prop_not_ssafe0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_not_ssafe = new Tlrule(prop_not_ssafe0.primr_hash, prop_not_ssafe0.primr_name, prop_not_ssafe_fun)


/**
 * Returns true exactly when no conjunct of psi is a negation, where conjuncts are found by
 * splitting and-nodes on both sides. Left subtrees are checked by recursion and right subtrees by
 * the loop. For example, p gives true and p and (q and r) gives true. p and not q gives false, and
 * not p gives false at once. Recursion depth grows only with nesting on the left; nesting on the
 * right only adds loop rounds.
 */
def prop_con_pos_tst(psi : Expr) : Boolean = {
	// res starts false, and only the branch for a formula that is not a conjunction sets it to
	// true. Leaving the loop through negp, or through a failed left check, therefore returns
	// false.
	var fma = psi; var done = false; var res = false
	// negp is checked before conp. A negation at the current position, whether psi itself or a
	// right conjunct reached after earlier rounds, ends the loop with res still false.
	while (!done && !fma.negp)
		// Anything that is neither a negation nor a conjunction counts as a positive leaf and ends
		// the walk with true. fma1 and fma2 are only read after conp has held. A failed left
		// subtree sets done without touching res.
		if (!fma.conp) {res = true; done = true}
		else if (prop_con_pos_tst(fma.fma1)) fma = fma.fma2
		else done = true
	// Trace for p and (q and not r): p passes, then fma becomes q and not r, where q passes, then
	// fma becomes not r. negp stops the loop there, so false is returned.
	return(res) }

/**
 * mksparam_tst ties prop_con_pos_tst to the pattern mpsi as a Param_simple over Expr with a
 * Boolean result. con not 1 and con connot 1 pass $psi as that pattern.
 */
def prop_con_pos_sparam(mpsi : Expr) : Param_simple[Expr, Boolean] =
	mksparam_tst(mpsi, prop_con_pos_tst)


/**
 * Conjunction with a changed left argument: to turn $Phi1 and $Psi into $Phi2 and $Psi it is
 * enough to show $Phi1 -> $Phi2. That premise may also assume $Psi.
 */
private val parsedvalue4332 = scalaparser.parse("($Psi -> ($Phi1 -> $Phi2)) -> ($Phi1 and $Psi -> $Phi2 and $Psi)").asInstanceOf[Expr]
/**
 * The prim lemma "con lem 1" under the strategy, the context forms and prop_con_primlems.
 */
val prop_con_lem_10 = prims_lem("con lem 1", parsedvalue4332)

/**
 * Built with hashval_con. prop_con_lem_funs writes that hash again beside prop_con_lem_1_fun.
 */
val prop_con_lem_1 = new Strategy(Hashval.hashval_con, prop_con_lem_1_fun)

/**
 * The result is a function from state to state. The lemma's test output goes through ruf, and the
 * application combines ruf's result with the untouched input state.
 */
def prop_con_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_con_lem_10.prims_appfunc(state, ruf(prop_con_lem_10.prims_testfunc(state)))

/**
 * Path List(1, 0), because the conjunct that changes in the conclusion is the left one.
 */
val prop_con_ctxtlem_1 = s_path_prefix (List(1, 0), prop_con_lem_1)
/**
 * Prefixed prim form, collected in prop_ctxtprimlems.
 */
val prop_con_ctxtprimlem_1 = prims_path_prefix (List(1, 0), prop_con_lem_10)
def prop_con_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	// Recomputed on each call with the arguments of prop_con_ctxtprimlem_1.
	val pstrat = prims_path_prefix (List(1, 0), prop_con_lem_10)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * The noenv form drops $Psi from the premise, so only $Phi1 -> $Phi2 has to be proved. It carries
 * the same hashval_con as con lem 1.
 */
private val parsedvalue4333 = scalaparser.parse("($Phi1 -> $Phi2) -> ($Phi1 and $Psi -> $Phi2 and $Psi)").asInstanceOf[Expr]
val prop_con_noenv_lem_10 = prims_lem("con noenv lem 1", parsedvalue4333)

val prop_con_noenv_lem_1 = new Strategy(Hashval.hashval_con, prop_con_noenv_lem_1_fun)

def prop_con_noenv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_con_noenv_lem_10.prims_appfunc(state, ruf(prop_con_noenv_lem_10.prims_testfunc(state)))


/**
 * Right-argument twin of con lem 1: $Psi and $Phi1 becomes $Psi and $Phi2, again with $Psi as an
 * assumption in the premise.
 */
private val parsedvalue4334 = scalaparser.parse("($Psi -> ($Phi1 -> $Phi2)) -> ($Psi and $Phi1 -> $Psi and $Phi2)").asInstanceOf[Expr]
val prop_con_lem_20 = prims_lem("con lem 2", parsedvalue4334)

val prop_con_lem_2 = new Strategy(Hashval.hashval_con, prop_con_lem_2_fun)

def prop_con_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_con_lem_20.prims_appfunc(state, ruf(prop_con_lem_20.prims_testfunc(state)))

/**
 * Path List(1, 1), because the changed conjunct is the right one.
 */
val prop_con_ctxtlem_2 = s_path_prefix (List(1, 1), prop_con_lem_2)
val prop_con_ctxtprimlem_2 = prims_path_prefix (List(1, 1), prop_con_lem_20)
def prop_con_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix (List(1, 1), prop_con_lem_20)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * Right-argument noenv form, whose premise is $Phi1 -> $Phi2 without $Psi.
 */
private val parsedvalue4335 = scalaparser.parse("($Phi1 -> $Phi2) -> ($Psi and $Phi1 -> $Psi and $Phi2)").asInstanceOf[Expr]
val prop_con_noenv_lem_20 = prims_lem("con noenv lem 2", parsedvalue4335)

val prop_con_noenv_lem_2 = new Strategy(Hashval.hashval_con, prop_con_noenv_lem_2_fun)

def prop_con_noenv_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_con_noenv_lem_20.prims_appfunc(state, ruf(prop_con_noenv_lem_20.prims_testfunc(state)))


/**
 * s_try2 joins the left and right conjunction strategies. prop_con_lem_fun builds the matching
 * function form from the two curried functions with sfun_try2.
 */
val prop_con_lem = s_try2 (prop_con_lem_1, prop_con_lem_2)
/**
 * sfun_try2 is applied to the two functions and then to ruf, and the combined state function is
 * returned.
 */
def prop_con_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 sfun_try2 (prop_con_lem_1_fun, prop_con_lem_2_fun)(ruf)

/**
 * Unit law: a true left conjunct disappears, so true and p becomes p.
 */
private val parsedvalue4336 = scalaparser.parse("true and $Psi  <-> $Psi").asInstanceOf[Expr]
val prop_con_true_10 = primr_mlem("con true 1", parsedvalue4336)        

def prop_con_true_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_true_10.primr_testfunc(state)
	val rulestate = prop_con_true_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
     
val prop_con_true_1 = new Tlrule(prop_con_true_10.primr_hash, prop_con_true_10.primr_name, prop_con_true_1_fun)


/**
 * Unit law on the right: p and true becomes p.
 */
private val parsedvalue4337 = scalaparser.parse("$Phi and true  <-> $Phi").asInstanceOf[Expr]
val prop_con_true_20 = primr_mlem("con true 2", parsedvalue4337)       

def prop_con_true_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_true_20.primr_testfunc(state)
	val rulestate = prop_con_true_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_true_2 = new Tlrule(prop_con_true_20.primr_hash, prop_con_true_20.primr_name, prop_con_true_2_fun)         


/**
 * A false left conjunct makes the whole conjunction false, whatever $Psi is.
 */
private val parsedvalue4338 = scalaparser.parse("false and $Psi <-> false").asInstanceOf[Expr]
val prop_con_false_10 = primr_mlem("con false 1", parsedvalue4338)       

def prop_con_false_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_false_10.primr_testfunc(state)
	val rulestate = prop_con_false_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_false_1 = new Tlrule(prop_con_false_10.primr_hash, prop_con_false_10.primr_name, prop_con_false_1_fun)


/**
 * A false right conjunct, likewise, turns the conjunction into false.
 */
private val parsedvalue4339 = scalaparser.parse("$Phi and false <-> false").asInstanceOf[Expr]
val prop_con_false_20 = primr_mlem("con false 2", parsedvalue4339)      

def prop_con_false_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_false_20.primr_testfunc(state)
	val rulestate = prop_con_false_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_false_2 = new Tlrule(prop_con_false_20.primr_hash, prop_con_false_20.primr_name, prop_con_false_2_fun)         


/**
 * $psi is the pattern that prop_con_pos_sparam attaches the positivity test to.
 */
private val parsedvalue4341 = scalaparser.parse("$psi").asInstanceOf[Expr]
/**
 * Moves a negated left conjunct to the right of $psi. Without a check on $psi, not a and not b
 * would match again after the swap, as not b and not a. prop_con_pos_tst returns false for $psi =
 * not b, and also for $psi = c and not d.
 */
private val parsedvalue4340 = scalaparser.parse("not $phi1 and $psi <-> $psi and not $phi1").asInstanceOf[Expr]
/**
 * A parameter from prop_con_pos_sparam($psi) takes the place of a sparam_* helper.
 */
val prop_con_not_10 = primr_pmlem("con not 1",
         parsedvalue4340, 
			 prop_con_pos_sparam(parsedvalue4341))
    
def prop_con_not_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_not_10.primr_testfunc(state)
	val rulestate = prop_con_not_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_not_1 = new Tlrule(prop_con_not_10.primr_hash, prop_con_not_10.primr_name, prop_con_not_1_fun)


/**
 * Reassociates so that the negated conjunct ends up outermost on the right: $psi and (p and not q)
 * becomes ($psi and p) and not q. This rule takes no parameter.
 */
private val parsedvalue4342 = scalaparser.parse(
			"$psi and ($phi1 and not $phi2) <-> ($psi and $phi1) and not $phi2").asInstanceOf[Expr]
val prop_con_connot_20 = primr_mlem("con connot2", parsedvalue4342)    

def prop_con_connot_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_connot_20.primr_testfunc(state)
	val rulestate = prop_con_connot_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
    
val prop_con_connot_2 = new Tlrule(prop_con_connot_20.primr_hash, prop_con_connot_20.primr_name, prop_con_connot_2_fun)
 

private val parsedvalue4344 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4343 = scalaparser.parse(
         "($phi1 and not $phi2) and $psi <-> ($phi1 and $psi) and not $phi2").asInstanceOf[Expr]
/**
 * Moves a negated conjunct past $psi: (p and not q) and $psi becomes (p and $psi) and not q. The
 * same positivity test on $psi applies as in con not 1; for $psi = r and not s the test returns
 * false.
 */
val prop_con_connot_10 = primr_pmlem("con connot 1",
         parsedvalue4343,
			prop_con_pos_sparam(parsedvalue4344)) 
    
def prop_con_connot_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_connot_10.primr_testfunc(state)
	val rulestate = prop_con_connot_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
 
val prop_con_connot_1 = new Tlrule(prop_con_connot_10.primr_hash, prop_con_connot_10.primr_name, prop_con_connot_1_fun)


/**
 * r_or2 combines the left and right unit rules into one Tlrule value. prop_con_true_fun does the
 * same on the function level with rfun_or2.
 */
val prop_con_true = r_or2 (prop_con_true_1, prop_con_true_2)
val prop_con_false = r_or2 (prop_con_false_1, prop_con_false_2)
/**
 * rfun_or2 gets both functions and is applied to state straight away, so the combination is
 * rebuilt on every call.
 */
def prop_con_true_fun(state : Tlstate[Tlseq]) = rfun_or2 (prop_con_true_1_fun, prop_con_true_2_fun)(state)
def prop_con_false_fun(state : Tlstate[Tlseq]) = rfun_or2 (prop_con_false_1_fun, prop_con_false_2_fun)(state)   

    
/**
 * Distributes a conjunction over a disjunction on its left: (p or q) and r becomes p and r or q
 * and r. $Psi appears twice in the result, so the formula grows.
 */
private val parsedvalue4345 = scalaparser.parse(
            "($Phi1 or $Phi2) and $Psi <-> $Phi1 and $Psi or $Phi2 and $Psi").asInstanceOf[Expr]
val prop_con_dis_10 = primr_mlem("con dis 1", parsedvalue4345)   

def prop_con_dis_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_dis_10.primr_testfunc(state)
	val rulestate = prop_con_dis_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
    
val prop_con_dis_1 = new Tlrule(prop_con_dis_10.primr_hash, prop_con_dis_10.primr_name, prop_con_dis_1_fun)


/**
 * Mirror of con dis 1 for a disjunction on the right: r and (p or q) becomes r and p or r and q.
 */
private val parsedvalue4346 = scalaparser.parse(
				"$Psi and ($Phi1 or $Phi2) <-> $Psi and $Phi1 or $Psi and $Phi2").asInstanceOf[Expr]
val prop_con_dis_20 = primr_mlem("con dis 2", parsedvalue4346)

def prop_con_dis_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_dis_20.primr_testfunc(state)
	val rulestate = prop_con_dis_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
      
val prop_con_dis_2 = new Tlrule(prop_con_dis_20.primr_hash, prop_con_dis_20.primr_name, prop_con_dis_2_fun)


/**
 * The five single-name schemas here reach sparam_quant in the order $vl, $Phi, $Psi, $vl0, $Phi0,
 * which is the reverse of their declaration order.
 */
private val parsedvalue4352 = scalaparser.parse("$Phi0").asInstanceOf[Expr]
/**
 * $vl patterns are cast to Vl rather than Expr, matching the quantifier's variable position in the
 * schema.
 */
private val parsedvalue4351 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4350 = scalaparser.parse("$Psi").asInstanceOf[Expr]
private val parsedvalue4349 = scalaparser.parse("$Phi").asInstanceOf[Expr]
private val parsedvalue4348 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Pulls $Psi into an existential: (ex $vl. $Phi) and $Psi becomes ex $vl0. $Phi0 and $Psi. $vl0
 * and $Phi0 occur only on the right, so matching the left side gives no instances for them; they
 * are among the values passed to sparam_quant.
 */
private val parsedvalue4347 = scalaparser.parse("(ex $vl. $Phi) and $Psi <-> ex $vl0. $Phi0 and $Psi").asInstanceOf[Expr]
val prop_con_ex_10 = primr_pmlem("con ex 1", parsedvalue4347, 
                 sparam_quant(parsedvalue4348, parsedvalue4349, parsedvalue4350, parsedvalue4351, parsedvalue4352))

def prop_con_ex_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_ex_10.primr_testfunc(state)
	val rulestate = prop_con_ex_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
            
val prop_con_ex_1 = new Tlrule(prop_con_ex_10.primr_hash, prop_con_ex_10.primr_name, prop_con_ex_1_fun)


private val parsedvalue4358 = scalaparser.parse("$Phi0").asInstanceOf[Expr]
private val parsedvalue4357 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4356 = scalaparser.parse("$Psi").asInstanceOf[Expr]
private val parsedvalue4355 = scalaparser.parse("$Phi").asInstanceOf[Expr]
private val parsedvalue4354 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Mirror of con ex 1 with $Psi as the left conjunct.
 */
private val parsedvalue4353 = scalaparser.parse("$Psi and (ex $vl. $Phi) <-> ex $vl0. $Psi and $Phi0").asInstanceOf[Expr]
val prop_con_ex_20 = primr_pmlem("con ex 2", parsedvalue4353, 
                 sparam_quant(parsedvalue4354, parsedvalue4355, parsedvalue4356, parsedvalue4357, parsedvalue4358))

def prop_con_ex_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_ex_20.primr_testfunc(state)
	val rulestate = prop_con_ex_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
     
val prop_con_ex_2 = new Tlrule(prop_con_ex_20.primr_hash, prop_con_ex_20.primr_name, prop_con_ex_2_fun)


/**
 * One sparam_lst parameter per conjunct, joined by sparam_and.
 */
private val parsedvalue4361 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4360 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Two conjunctive last-step shapes merge into one with a single laststep: (a and laststep) and (b
 * and laststep) becomes (a and b) and laststep.
 */
private val parsedvalue4359 = scalaparser.parse(
     "        ($tau1 and laststep)\n                 and ($tau2 and laststep)\n" +
	  "             <-> ($tau1 and $tau2) and laststep").asInstanceOf[Expr]
val prop_con_ll0 = primr_pmlem("con ll",
     parsedvalue4359, 
	  sparam_and(sparam_lst(parsedvalue4360), sparam_lst(parsedvalue4361)))

def prop_con_ll_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_ll0.primr_testfunc(state)
	val rulestate = prop_con_ll0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_ll = new Tlrule(prop_con_ll0.primr_hash, prop_con_ll0.primr_name, prop_con_ll_fun)


private val parsedvalue4365 = scalaparser.parse("$blck2").asInstanceOf[Expr]
private val parsedvalue4364 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4363 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * A conjunctive last-step shape and a conjunctive step shape with \X, combined by and, rewrite to
 * false.
 */
private val parsedvalue4362 = scalaparser.parse(
     "        ($tau1 and laststep)\n                 and ($tau2 and $blck2 and \\X $Phi2)\n" +
	  "             <-> false").asInstanceOf[Expr]
/**
 * sparam_and takes its parts in the order the conjuncts appear, lst first and then stp. con sl
 * below uses the opposite order.
 */
val prop_con_ls0 = primr_pmlem("con ls", 
     parsedvalue4362, 
	  sparam_and(sparam_lst(parsedvalue4363), sparam_stp(parsedvalue4364, parsedvalue4365)))

def prop_con_ls_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_ls0.primr_testfunc(state)
	val rulestate = prop_con_ls0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_ls = new Tlrule(prop_con_ls0.primr_hash, prop_con_ls0.primr_name, prop_con_ls_fun)


private val parsedvalue4369 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4368 = scalaparser.parse("$blck1").asInstanceOf[Expr]
private val parsedvalue4367 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * The step shape before the last-step shape, also rewritten to false.
 */
private val parsedvalue4366 = scalaparser.parse(
     "        ($tau1 and $blck1 and \\X $Phi1)\n                 and ($tau2 and laststep)\n" +
	  "             <-> false").asInstanceOf[Expr]
val prop_con_sl0 = primr_pmlem("con sl", 
     parsedvalue4366, 
	  sparam_and(sparam_stp(parsedvalue4367, parsedvalue4368), sparam_lst(parsedvalue4369)))

def prop_con_sl_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_sl0.primr_testfunc(state)
	val rulestate = prop_con_sl0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_sl = new Tlrule(prop_con_sl0.primr_hash, prop_con_sl0.primr_name, prop_con_sl_fun)


private val parsedvalue4374 = scalaparser.parse("$blck2").asInstanceOf[Expr]
private val parsedvalue4373 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4372 = scalaparser.parse("$blck1").asInstanceOf[Expr]
private val parsedvalue4371 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Two step conjunctions merge part by part: the $tau parts, the $blck parts, and one \X over the
 * conjunction of both next-formulas.
 */
private val parsedvalue4370 = scalaparser.parse(
     "        ($tau1 and $blck1 and \\X $Phi1)\n" +
	  "                          and ($tau2 and $blck2 and \\X $Phi2)\n" +
	  "                      <->     ($tau1 and $tau2) \n" +
	  "                          and ($blck1 and $blck2) and \\X ($Phi1 and $Phi2)").asInstanceOf[Expr]
val prop_con_ss0 = primr_pmlem("con ss", 
     parsedvalue4370, 
	  sparam_and(sparam_stp(parsedvalue4371, parsedvalue4372), sparam_stp(parsedvalue4373, parsedvalue4374)))

def prop_con_ss_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_ss0.primr_testfunc(state)
	val rulestate = prop_con_ss0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_ss = new Tlrule(prop_con_ss0.primr_hash, prop_con_ss0.primr_name, prop_con_ss_fun)


/**
 * The $Phi and $Phi0 slots of sparam_quant here get the compound patterns (\F $tau) and $phi and
 * (\F $tau0) and $phi0, not bare names, while the $Psi slot gets $psi.
 */
private val parsedvalue4380 = scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]
private val parsedvalue4379 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4378 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4377 = scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr]
private val parsedvalue4376 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * An implication: (ex $vl. (\F $tau) and $phi) and $psi implies ex $vl0. (\F $tau0) and ($phi0 and
 * $psi). $psi moves inside the existential next to $phi0.
 */
private val parsedvalue4375 = scalaparser.parse(
  "(ex $vl. (\\F $tau) and $phi) and $psi -> ex $vl0. (\\F $tau0) and ($phi0 and $psi)").asInstanceOf[Expr]
/**
 * The prim rule from primr_pmlem is passed through primr_weakenp from genrule. The con live, con
 * slive, dis safe and dis ssafe rules are all wrapped this way, while the imp safe and imp ssafe
 * rules are not.
 */
val prop_con_live_10 = primr_weakenp(primr_pmlem("con live 1",
  parsedvalue4375,
  sparam_quant(parsedvalue4376, parsedvalue4377, parsedvalue4378, parsedvalue4379, parsedvalue4380)))

def prop_con_live_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_live_10.primr_testfunc(state)
	val rulestate = prop_con_live_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_live_1 = new Tlrule(prop_con_live_10.primr_hash, prop_con_live_10.primr_name, prop_con_live_1_fun)


private val parsedvalue4386 = scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]
private val parsedvalue4385 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4384 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4383 = scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr]
private val parsedvalue4382 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Mirror of con live 1 with $psi as the left conjunct, placed before $phi0 in the result.
 */
private val parsedvalue4381 = scalaparser.parse(
  "$psi and (ex $vl. (\\F $tau) and $phi) -> ex $vl0. (\\F $tau0) and ($psi and $phi0)").asInstanceOf[Expr]
val prop_con_live_20 = primr_weakenp(primr_pmlem("con live 2", 
  parsedvalue4381,
  sparam_quant(parsedvalue4382, parsedvalue4383, parsedvalue4384, parsedvalue4385, parsedvalue4386)))

def prop_con_live_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_live_20.primr_testfunc(state)
	val rulestate = prop_con_live_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_live_2 = new Tlrule(prop_con_live_20.primr_hash, prop_con_live_20.primr_name, prop_con_live_2_fun)


private val parsedvalue4392 = scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]
private val parsedvalue4391 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4390 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4389 = scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr]
private val parsedvalue4388 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * con live 1 with not [pblocked] beside \F on both sides. The sparam_quant patterns declared just
 * before are the same strings as in con live 1.
 */
private val parsedvalue4387 = scalaparser.parse(
  "   (ex $vl. (\\F $tau and not [pblocked]) and $phi) and $psi\n" +
  "              -> ex $vl0. (\\F $tau0 and not [pblocked]) and ($phi0 and $psi)").asInstanceOf[Expr]
val prop_con_slive_10 = primr_weakenp(primr_pmlem("con slive 1",
  parsedvalue4387, 
  sparam_quant(parsedvalue4388, parsedvalue4389, parsedvalue4390, parsedvalue4391, parsedvalue4392)))

def prop_con_slive_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_slive_10.primr_testfunc(state)
	val rulestate = prop_con_slive_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_slive_1 = new Tlrule(prop_con_slive_10.primr_hash, prop_con_slive_10.primr_name, prop_con_slive_1_fun)


private val parsedvalue4398 = scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]
private val parsedvalue4397 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4396 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4395 = scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr]
private val parsedvalue4394 = scalaparser.parse("$vl").asInstanceOf[Vl]
private val parsedvalue4393 = scalaparser.parse(
  "   $psi and (ex $vl. (\\F $tau and not [pblocked]) and $phi)\n" +
  "              -> ex $vl0. (\\F $tau0 and not [pblocked]) and ($psi and $phi0)").asInstanceOf[Expr]
val prop_con_slive_20 = primr_weakenp(primr_pmlem("con slive 2",
  parsedvalue4393, 
  sparam_quant(parsedvalue4394, parsedvalue4395, parsedvalue4396, parsedvalue4397, parsedvalue4398)))

def prop_con_slive_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_slive_20.primr_testfunc(state)
	val rulestate = prop_con_slive_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_slive_2 = new Tlrule(prop_con_slive_20.primr_hash, prop_con_slive_20.primr_name, prop_con_slive_2_fun)


/**
 * Splits a universal over a conjunction in its body into two universals with the same $vl and \F
 * $tau. As an mlem rule it has no parameter, and the right side keeps the left side's names.
 */
private val parsedvalue4399 = scalaparser.parse(
  "   (all $vl. (\\F $tau) -> $phi and $psi)\n" +
  "            -> (all $vl. (\\F $tau) -> $phi) and (all $vl. (\\F $tau) -> $psi)").asInstanceOf[Expr]
val prop_con_safe0 = primr_mlem("con safe", parsedvalue4399)

def prop_con_safe_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_safe0.primr_testfunc(state)
	val rulestate = prop_con_safe0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_safe = new Tlrule(prop_con_safe0.primr_hash, prop_con_safe0.primr_name, prop_con_safe_fun)


/**
 * The [pblocked] form of con safe, parsed from three string pieces joined with +.
 */
private val parsedvalue4400 = scalaparser.parse(
  "   (all $vl. (\\F $tau and not [pblocked]) -> $phi and $psi)\n" +
  "            ->     (all $vl. (\\F $tau and not [pblocked]) -> $phi)\n" +
  "               and (all $vl. (\\F $tau and not [pblocked]) -> $psi)").asInstanceOf[Expr]
val prop_con_ssafe0 = primr_mlem("con ssafe", parsedvalue4400)

def prop_con_ssafe_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_con_ssafe0.primr_testfunc(state)
	val rulestate = prop_con_ssafe0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_con_ssafe = new Tlrule(prop_con_ssafe0.primr_hash, prop_con_ssafe0.primr_name, prop_con_ssafe_fun)


/**
 * Disjunction with a changed left argument; the premise may assume not $Psi. If $Psi held, both
 * disjunctions in the conclusion would be true anyway.
 */
private val parsedvalue4401 = scalaparser.parse("(not $Psi -> ($Phi1 -> $Phi2)) -> ($Phi1 or $Psi -> $Phi2 or $Psi)").asInstanceOf[Expr]
val prop_dis_lem_10 = prims_lem("dis lem 1", parsedvalue4401)

/**
 * Built with hashval_dis, the same hash as the other three dis strategies.
 */
val prop_dis_lem_1 = new Strategy(Hashval.hashval_dis, prop_dis_lem_1_fun)
def prop_dis_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_dis_lem_10.prims_appfunc(state, ruf(prop_dis_lem_10.prims_testfunc(state)))

/**
 * Path List(1, 0) for the changed left disjunct.
 */
val prop_dis_ctxtlem_1 = s_path_prefix (List(1, 0), prop_dis_lem_1)
val prop_dis_ctxtprimlem_1 = prims_path_prefix (List(1, 0), prop_dis_lem_10)
def prop_dis_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix (List(1, 0), prop_dis_lem_10)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * Right-argument form: $Psi or $Phi1 becomes $Psi or $Phi2, still under not $Psi.
 */
private val parsedvalue4402 = scalaparser.parse("(not $Psi -> ($Phi1 -> $Phi2)) -> ($Psi or $Phi1 -> $Psi or $Phi2)").asInstanceOf[Expr]
val prop_dis_lem_20 = prims_lem("dis lem 2", parsedvalue4402)

val prop_dis_lem_2 = new Strategy(Hashval.hashval_dis, prop_dis_lem_2_fun)

def prop_dis_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_dis_lem_20.prims_appfunc(state, ruf(prop_dis_lem_20.prims_testfunc(state)))

val prop_dis_ctxtlem_2 = s_path_prefix (List(1, 1), prop_dis_lem_2)
val prop_dis_ctxtprimlem_2 = prims_path_prefix (List(1, 1), prop_dis_lem_20)
def prop_dis_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix (List(1, 1), prop_dis_lem_20)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * noenv form: plain $Phi1 -> $Phi2 without the not $Psi assumption.
 */
private val parsedvalue4403 = scalaparser.parse("($Phi1 -> $Phi2) -> ($Phi1 or $Psi -> $Phi2 or $Psi)").asInstanceOf[Expr]
val prop_dis_noenv_lem_10 = prims_lem("dis noenv lem 1", parsedvalue4403)

val prop_dis_noenv_lem_1 = new Strategy(Hashval.hashval_dis, prop_dis_noenv_lem_1_fun)
def prop_dis_noenv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_dis_noenv_lem_10.prims_appfunc(state, ruf(prop_dis_noenv_lem_10.prims_testfunc(state)))

/**
 * Context form of the left noenv disjunction lemma, with path List(1, 0). No separate
 * prefixed-prim val exists for it; the function below builds the prefixed prim lemma itself on
 * each call.
 */
val prop_dis_ctxtnoenv_lem_1 = s_path_prefix (List(1, 0), prop_dis_noenv_lem_1)
def prop_dis_ctxtnoenv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix (List(1, 0), prop_dis_noenv_lem_10)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * Right-argument noenv form for disjunction.
 */
private val parsedvalue4404 = scalaparser.parse("($Phi1 -> $Phi2) -> ($Psi or $Phi1 -> $Psi or $Phi2)").asInstanceOf[Expr]
val prop_dis_noenv_lem_20 = prims_lem("dis noenv lem 2", parsedvalue4404)

val prop_dis_noenv_lem_2 = new Strategy(Hashval.hashval_dis, prop_dis_noenv_lem_2_fun)
def prop_dis_noenv_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_dis_noenv_lem_20.prims_appfunc(state, ruf(prop_dis_noenv_lem_20.prims_testfunc(state)))

/**
 * Path List(1, 1) for the right argument.
 */
val prop_dis_ctxtnoenv_lem_2 = s_path_prefix (List(1, 1), prop_dis_noenv_lem_2)
def prop_dis_ctxtnoenv_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix (List(1, 1), prop_dis_noenv_lem_20)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * Two s_try2 combinations, one of the lemmas with not $Psi and one of those without.
 */
val prop_dis_lem = s_try2 (prop_dis_lem_1, prop_dis_lem_2)
val prop_dis_noenv_lem = s_try2 (prop_dis_noenv_lem_1, prop_dis_noenv_lem_2)
/**
 * Function forms of the same two combinations, built with sfun_try2 and then applied to ruf.
 */
def prop_dis_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 sfun_try2(prop_dis_lem_1_fun, prop_dis_lem_2_fun) (ruf)
def prop_dis_noenv_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 sfun_try2(prop_dis_noenv_lem_1_fun, prop_dis_noenv_lem_2_fun) (ruf)

/**
 * true on the left absorbs the disjunction: true or p becomes true.
 */
private val parsedvalue4405 = scalaparser.parse("true or $Psi  <-> true").asInstanceOf[Expr]
val prop_dis_true_10 = primr_mlem("dis true 1", parsedvalue4405)

def prop_dis_true_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_true_10.primr_testfunc(state)
	val rulestate = prop_dis_true_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_true_1 = new Tlrule(prop_dis_true_10.primr_hash, prop_dis_true_10.primr_name, prop_dis_true_1_fun)

    
/**
 * true on the right absorbs the disjunction as well.
 */
private val parsedvalue4406 = scalaparser.parse("$Phi or true  <-> true").asInstanceOf[Expr]
val prop_dis_true_20 = primr_mlem("dis true 2", parsedvalue4406)   

def prop_dis_true_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_true_20.primr_testfunc(state)
	val rulestate = prop_dis_true_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
    
val prop_dis_true_2 = new Tlrule(prop_dis_true_20.primr_hash, prop_dis_true_20.primr_name, prop_dis_true_2_fun)


/**
 * false is the unit of disjunction: false or p becomes p.
 */
private val parsedvalue4407 = scalaparser.parse("false or $Psi <-> $Psi").asInstanceOf[Expr]
val prop_dis_false_10 = primr_mlem("dis false 1", parsedvalue4407)    

def prop_dis_false_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_false_10.primr_testfunc(state)
	val rulestate = prop_dis_false_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
     
val prop_dis_false_1 = new Tlrule(prop_dis_false_10.primr_hash, prop_dis_false_10.primr_name, prop_dis_false_1_fun)


private val parsedvalue4408 = scalaparser.parse("$Phi or false <-> $Phi").asInstanceOf[Expr]
val prop_dis_false_20 = primr_mlem("dis false 2", parsedvalue4408)     

def prop_dis_false_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_false_20.primr_testfunc(state)
	val rulestate = prop_dis_false_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
      
val prop_dis_false_2 = new Tlrule(prop_dis_false_20.primr_hash, prop_dis_false_20.primr_name, prop_dis_false_2_fun)


/**
 * A disjunction with a negated left disjunct becomes an implication: not p or q becomes p -> q.
 */
private val parsedvalue4409 = scalaparser.parse("not $Phi or $Psi <-> $Phi -> $Psi").asInstanceOf[Expr]
val prop_dis_not_10 = primr_mlem("dis not 1", parsedvalue4409)    

def prop_dis_not_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_not_10.primr_testfunc(state)
	val rulestate = prop_dis_not_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
     
val prop_dis_not_1 = new Tlrule(prop_dis_not_10.primr_hash, prop_dis_not_10.primr_name, prop_dis_not_1_fun)


/**
 * With the negation on the right, the implication points the other way: p or not q becomes q -> p.
 */
private val parsedvalue4410 = scalaparser.parse("$Phi or not $Psi <-> $Psi -> $Phi").asInstanceOf[Expr]
val prop_dis_not_20 = primr_mlem("dis not 2", parsedvalue4410)     

def prop_dis_not_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_not_20.primr_testfunc(state)
	val rulestate = prop_dis_not_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
     
val prop_dis_not_2 = new Tlrule(prop_dis_not_20.primr_hash, prop_dis_not_20.primr_name, prop_dis_not_2_fun)


/**
 * An implication on the left of or takes the other disjunct into its conclusion: (p -> q) or r
 * becomes p -> q or r.
 */
private val parsedvalue4411 = scalaparser.parse("($Phi1 -> $Phi2) or $Psi <-> $Phi1 -> $Phi2 or $Psi").asInstanceOf[Expr]
val prop_dis_imp_10 = primr_mlem("dis imp 1", parsedvalue4411)  

def prop_dis_imp_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_imp_10.primr_testfunc(state)
	val rulestate = prop_dis_imp_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
     
val prop_dis_imp_1 = new Tlrule(prop_dis_imp_10.primr_hash, prop_dis_imp_10.primr_name, prop_dis_imp_1_fun)


/**
 * Right form: r or (p -> q) becomes p -> r or q, keeping r before q.
 */
private val parsedvalue4412 = scalaparser.parse("$Phi or ($Psi1 -> $Psi2) <-> $Psi1 -> $Phi or $Psi2").asInstanceOf[Expr]
val prop_dis_imp_20 = primr_mlem("dis imp 2", parsedvalue4412)  

def prop_dis_imp_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_imp_20.primr_testfunc(state)
	val rulestate = prop_dis_imp_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_imp_2 = new Tlrule(prop_dis_imp_20.primr_hash, prop_dis_imp_20.primr_name, prop_dis_imp_2_fun)


/**
 * r_or2 joins the left and right rules for true and for false; the _fun definitions build the same
 * pairs with rfun_or2.
 */
val prop_dis_true = r_or2 (prop_dis_true_1, prop_dis_true_2)
val prop_dis_false = r_or2 (prop_dis_false_1, prop_dis_false_2)
def prop_dis_true_fun(state : Tlstate[Tlseq]) = rfun_or2 (prop_dis_true_1_fun, prop_dis_true_2_fun)(state)
def prop_dis_false_fun(state : Tlstate[Tlseq]) = rfun_or2 (prop_dis_false_1_fun, prop_dis_false_2_fun)(state)


/**
 * Distributes or over and: p and q or r becomes (p or r) and (q or r), repeating $Psi in both
 * conjuncts.
 */
private val parsedvalue4413 = scalaparser.parse(
                 "$Phi1 and $Phi2 or $Psi <-> ($Phi1 or $Psi) and ($Phi2 or $Psi)").asInstanceOf[Expr]
val prop_dis_con_10 = primr_mlem("dis con 1", parsedvalue4413)   

def prop_dis_con_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_con_10.primr_testfunc(state)
	val rulestate = prop_dis_con_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
    
val prop_dis_con_1 = new Tlrule(prop_dis_con_10.primr_hash, prop_dis_con_10.primr_name, prop_dis_con_1_fun)


private val parsedvalue4414 = scalaparser.parse(
                 "$Psi or $Phi1 and $Phi2 <-> ($Psi or $Phi1) and ($Psi or $Phi2)").asInstanceOf[Expr]
val prop_dis_con_20 = primr_mlem("dis con 2", parsedvalue4414)

def prop_dis_con_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_con_20.primr_testfunc(state)
	val rulestate = prop_dis_con_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_con_2 = new Tlrule(prop_dis_con_20.primr_hash, prop_dis_con_20.primr_name, prop_dis_con_2_fun)


private val parsedvalue4420 = scalaparser.parse("$Phi0").asInstanceOf[Expr]
private val parsedvalue4419 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4418 = scalaparser.parse("$Psi").asInstanceOf[Expr]
private val parsedvalue4417 = scalaparser.parse("$Phi").asInstanceOf[Expr]
private val parsedvalue4416 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * (all $vl. $Phi) or $Psi becomes all $vl0. $Phi0 or $Psi, the disjunction counterpart of con ex
 * 1. The quantifier parameters are built the same way.
 */
private val parsedvalue4415 = scalaparser.parse("(all $vl. $Phi) or $Psi <-> all $vl0. $Phi0 or $Psi").asInstanceOf[Expr]
val prop_dis_all_10 = primr_pmlem("dis all 1", parsedvalue4415, 
         sparam_quant(parsedvalue4416, parsedvalue4417, parsedvalue4418, parsedvalue4419, parsedvalue4420))

def prop_dis_all_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_all_10.primr_testfunc(state)
	val rulestate = prop_dis_all_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_all_1 = new Tlrule(prop_dis_all_10.primr_hash, prop_dis_all_10.primr_name, prop_dis_all_1_fun)


private val parsedvalue4426 = scalaparser.parse("$Phi0").asInstanceOf[Expr]
private val parsedvalue4425 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4424 = scalaparser.parse("$Psi").asInstanceOf[Expr]
private val parsedvalue4423 = scalaparser.parse("$Phi").asInstanceOf[Expr]
private val parsedvalue4422 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Mirror of dis all 1 with $Psi as the left disjunct.
 */
private val parsedvalue4421 = scalaparser.parse("$Psi or (all $vl. $Phi) <-> all $vl0. $Psi or $Phi0").asInstanceOf[Expr]
val prop_dis_all_20 = primr_pmlem("dis all 2", parsedvalue4421, 
         sparam_quant(parsedvalue4422, parsedvalue4423, parsedvalue4424, parsedvalue4425, parsedvalue4426))

def prop_dis_all_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_all_20.primr_testfunc(state)
	val rulestate = prop_dis_all_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_all_2 = new Tlrule(prop_dis_all_20.primr_hash, prop_dis_all_20.primr_name, prop_dis_all_2_fun)


private val parsedvalue4429 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4428 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Disjunctive last-step shapes merge: (a or not laststep) or (b or not laststep) becomes (a or b)
 * or not laststep.
 */
private val parsedvalue4427 = scalaparser.parse(
     "       ($tau1 or not laststep)\n                 or ($tau2 or not laststep)\n" +
	  "             <-> ($tau1 or $tau2) or not laststep").asInstanceOf[Expr]
val prop_dis_ll0 = primr_pmlem("dis ll",
     parsedvalue4427, 
	  sparam_and(sparam_lst(parsedvalue4428), sparam_lst(parsedvalue4429)))

def prop_dis_ll_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_ll0.primr_testfunc(state)
	val rulestate = prop_dis_ll0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_ll = new Tlrule(prop_dis_ll0.primr_hash, prop_dis_ll0.primr_name, prop_dis_ll_fun)


private val parsedvalue4433 = scalaparser.parse("$blck2").asInstanceOf[Expr]
private val parsedvalue4432 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4431 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * The disjunctive last-step shape and the disjunctive step shape, combined by or, give true.
 */
private val parsedvalue4430 = scalaparser.parse(
     "       ($tau1 or not laststep)\n                 or ($tau2 or $blck2 or \\W $Phi2)\n" +
	  "             <-> true").asInstanceOf[Expr]
val prop_dis_ls0 = primr_pmlem("dis ls", 
     parsedvalue4430, 
	  sparam_and(sparam_lst(parsedvalue4431), sparam_stp(parsedvalue4432, parsedvalue4433)))

def prop_dis_ls_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_ls0.primr_testfunc(state)
	val rulestate = prop_dis_ls0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_ls = new Tlrule(prop_dis_ls0.primr_hash, prop_dis_ls0.primr_name, prop_dis_ls_fun)


private val parsedvalue4437 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4436 = scalaparser.parse("$blck1").asInstanceOf[Expr]
private val parsedvalue4435 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Step shape first, then last-step shape; also true.
 */
private val parsedvalue4434 = scalaparser.parse(
     "       ($tau1 or $blck1 or \\W $Phi1)\n                 or ($tau2 or not laststep)\n" +
	  "             <-> true").asInstanceOf[Expr]
val prop_dis_sl0 = primr_pmlem("dis sl", 
     parsedvalue4434, 
	  sparam_and(sparam_stp(parsedvalue4435, parsedvalue4436), sparam_lst(parsedvalue4437)))

def prop_dis_sl_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_sl0.primr_testfunc(state)
	val rulestate = prop_dis_sl0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_sl = new Tlrule(prop_dis_sl0.primr_hash, prop_dis_sl0.primr_name, prop_dis_sl_fun)


private val parsedvalue4442 = scalaparser.parse("$blck2").asInstanceOf[Expr]
private val parsedvalue4441 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4440 = scalaparser.parse("$blck1").asInstanceOf[Expr]
private val parsedvalue4439 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Two disjunctive step shapes merge part by part, with one \W over the disjunction of both bodies.
 */
private val parsedvalue4438 = scalaparser.parse(
  "       ($tau1 or $blck1 or \\W $Phi1)\n" +
  "                          or ($tau2 or $blck2 or \\W $Phi2)\n" +
  "                      <->    ($tau1 or $tau2) \n" +
  "                          or ($blck1 or $blck2) or \\W ($Phi1 or $Phi2)").asInstanceOf[Expr]
val prop_dis_ss0 = primr_pmlem("dis ss", 
  parsedvalue4438, 
  sparam_and(sparam_stp(parsedvalue4439, parsedvalue4440), sparam_stp(parsedvalue4441, parsedvalue4442)))

def prop_dis_ss_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_ss0.primr_testfunc(state)
	val rulestate = prop_dis_ss0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_ss = new Tlrule(prop_dis_ss0.primr_hash, prop_dis_ss0.primr_name, prop_dis_ss_fun)


/**
 * Merges two existentials with the same $vl and \F $tau into one whose body is the disjunction.
 * This is an implication with no parameter.
 */
private val parsedvalue4443 = scalaparser.parse(
  "   (ex $vl. (\\F $tau) and $phi) or (ex $vl. (\\F $tau) and $psi)\n" +
  "            -> ex $vl. (\\F $tau) and ($phi or $psi)").asInstanceOf[Expr]
val prop_dis_live0 = primr_mlem("dis live", parsedvalue4443)

def prop_dis_live_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_live0.primr_testfunc(state)
	val rulestate = prop_dis_live0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_live = new Tlrule(prop_dis_live0.primr_hash, prop_dis_live0.primr_name, prop_dis_live_fun)


private val parsedvalue4444 = scalaparser.parse(
  "      (ex $vl. (\\F $tau and not [pblocked]) and $phi)\n" +
  "               or (ex $vl. (\\F $tau and not [pblocked]) and $psi)\n" +
  "            -> ex $vl. (\\F $tau and not [pblocked]) and ($phi or $psi)").asInstanceOf[Expr]
val prop_dis_slive0 = primr_mlem("dis slive", parsedvalue4444)

def prop_dis_slive_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_slive0.primr_testfunc(state)
	val rulestate = prop_dis_slive0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_slive = new Tlrule(prop_dis_slive0.primr_hash, prop_dis_slive0.primr_name, prop_dis_slive_fun)


/**
 * The $Phi slots of sparam_quant here take the implication shape (\F $tau) -> $phi, unlike the
 * conjunction shape used by con live and imp safe 1.
 */
private val parsedvalue4450 = scalaparser.parse("(\\F $tau0) -> $phi0").asInstanceOf[Expr]
private val parsedvalue4449 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4448 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4447 = scalaparser.parse("(\\F $tau) -> $phi").asInstanceOf[Expr]
private val parsedvalue4446 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * The premise comes first: all $vl0. (\F $tau0) -> $phi0 or $psi implies (all $vl. (\F $tau) ->
 * $phi) or $psi. Here $vl0, $tau0 and $phi0 sit on the premise side rather than in the conclusion.
 */
private val parsedvalue4445 = scalaparser.parse(
  "(all $vl0. (\\F $tau0) -> $phi0 or $psi) -> (all $vl. (\\F $tau) -> $phi) or $psi").asInstanceOf[Expr]
val prop_dis_safe_10 = primr_weakenp(primr_pmlem("dis safe 1",
  parsedvalue4445, 
  sparam_quant(parsedvalue4446, parsedvalue4447, parsedvalue4448, parsedvalue4449, parsedvalue4450)))

def prop_dis_safe_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_safe_10.primr_testfunc(state)
	val rulestate = prop_dis_safe_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_safe_1 = new Tlrule(prop_dis_safe_10.primr_hash, prop_dis_safe_10.primr_name, prop_dis_safe_1_fun)

  
private val parsedvalue4456 = scalaparser.parse("(\\F $tau0) -> $phi0").asInstanceOf[Expr]
private val parsedvalue4455 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4454 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4453 = scalaparser.parse("(\\F $tau) -> $phi").asInstanceOf[Expr]
private val parsedvalue4452 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * Mirror of dis safe 1 with $psi as the left disjunct, and $psi before $phi0 inside the premise.
 */
private val parsedvalue4451 = scalaparser.parse(
  "(all $vl0. (\\F $tau0) -> $psi or $phi0) -> $psi or (all $vl. (\\F $tau) -> $phi)").asInstanceOf[Expr]
val prop_dis_safe_20 = primr_weakenp(primr_pmlem("dis safe 2",
  parsedvalue4451, 
  sparam_quant(parsedvalue4452, parsedvalue4453, parsedvalue4454, parsedvalue4455, parsedvalue4456)))

def prop_dis_safe_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_safe_20.primr_testfunc(state)
	val rulestate = prop_dis_safe_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_safe_2 = new Tlrule(prop_dis_safe_20.primr_hash, prop_dis_safe_20.primr_name, prop_dis_safe_2_fun)


private val parsedvalue4462 = scalaparser.parse("(\\F $tau0) -> $phi0").asInstanceOf[Expr]
private val parsedvalue4461 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4460 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4459 = scalaparser.parse("(\\F $tau) -> $phi").asInstanceOf[Expr]
private val parsedvalue4458 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * The [pblocked] form of dis safe 1, built with the same sparam_quant pattern strings.
 */
private val parsedvalue4457 = scalaparser.parse(
  "   (all $vl0. (\\F $tau0 and not [pblocked]) -> $phi0 or $psi)\n" +
  "              -> (all $vl. (\\F $tau and not [pblocked]) -> $phi) or $psi").asInstanceOf[Expr]
val prop_dis_ssafe_10 = primr_weakenp(primr_pmlem("dis ssafe 1",
  parsedvalue4457, 
  sparam_quant(parsedvalue4458, parsedvalue4459, parsedvalue4460, parsedvalue4461, parsedvalue4462)))

def prop_dis_ssafe_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_ssafe_10.primr_testfunc(state)
	val rulestate = prop_dis_ssafe_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_dis_ssafe_1 = new Tlrule(prop_dis_ssafe_10.primr_hash, prop_dis_ssafe_10.primr_name, prop_dis_ssafe_1_fun)


private val parsedvalue4468 = scalaparser.parse("(\\F $tau0) -> $phi0").asInstanceOf[Expr]
private val parsedvalue4467 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4466 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4465 = scalaparser.parse("(\\F $tau) -> $phi").asInstanceOf[Expr]
private val parsedvalue4464 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * The [pblocked] form of dis safe 2.
 */
private val parsedvalue4463 = scalaparser.parse(
  "   (all $vl0. (\\F $tau0 and not [pblocked]) -> $psi or $phi0)\n" +
  "              -> $psi or (all $vl. (\\F $tau and not [pblocked]) -> $phi)").asInstanceOf[Expr]
val prop_dis_ssafe_20 = primr_weakenp(primr_pmlem("dis ssafe 2",
  parsedvalue4463, 
  sparam_quant(parsedvalue4464, parsedvalue4465, parsedvalue4466, parsedvalue4467, parsedvalue4468)))

def prop_dis_ssafe_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_dis_ssafe_20.primr_testfunc(state)
	val rulestate = prop_dis_ssafe_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
   
val prop_dis_ssafe_2 = new Tlrule(prop_dis_ssafe_20.primr_hash, prop_dis_ssafe_20.primr_name, prop_dis_ssafe_2_fun)


/**
 * Implication with a changed left argument: turning $Phi1 -> $Psi into $Phi2 -> $Psi needs $Phi2
 * -> $Phi1, the reversed direction. The premise may assume not $Psi.
 */
private val parsedvalue4469 = scalaparser.parse("(not $Psi -> ($Phi2 -> $Phi1)) -> (($Phi1 -> $Psi) -> ($Phi2 -> $Psi))").asInstanceOf[Expr]
val prop_imp_lem_10 = prims_lem("imp lem 1", parsedvalue4469)

/**
 * Built with hashval_imp, like the other three imp strategies.
 */
val prop_imp_lem_1 = new Strategy(Hashval.hashval_imp, prop_imp_lem_1_fun)
def prop_imp_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_imp_lem_10.prims_appfunc(state, ruf(prop_imp_lem_10.prims_testfunc(state)))

/**
 * Path List(1, 0), because the antecedent is the part that changes.
 */
val prop_imp_ctxtlem_1 = s_path_prefix(List(1, 0), prop_imp_lem_1)
val prop_imp_ctxtprimlem_1 = prims_path_prefix(List(1, 0), prop_imp_lem_10)
def prop_imp_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix(List(1, 0), prop_imp_lem_10)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * noenv form without not $Psi; only the premise $Phi2 -> $Phi1 remains.
 */
private val parsedvalue4470 = scalaparser.parse("($Phi2 -> $Phi1) -> (($Phi1 -> $Psi) -> ($Phi2 -> $Psi))").asInstanceOf[Expr]
val prop_imp_noenv_lem_10 = prims_lem("imp noenv lem 1", parsedvalue4470)

val prop_imp_noenv_lem_1 = new Strategy(Hashval.hashval_imp, prop_imp_noenv_lem_1_fun)
def prop_imp_noenv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_imp_noenv_lem_10.prims_appfunc(state, ruf(prop_imp_noenv_lem_10.prims_testfunc(state)))


/**
 * Implication with a changed right argument: $Psi -> $Phi1 becomes $Psi -> $Phi2 given $Phi1 ->
 * $Phi2 under the assumption $Psi.
 */
private val parsedvalue4471 = scalaparser.parse("($Psi -> ($Phi1 -> $Phi2)) -> (($Psi -> $Phi1) -> ($Psi -> $Phi2))").asInstanceOf[Expr]
val prop_imp_lem_20 = prims_lem("imp lem 2", parsedvalue4471)

val prop_imp_lem_2 = new Strategy(Hashval.hashval_imp, prop_imp_lem_2_fun)
def prop_imp_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_imp_lem_20.prims_appfunc(state, ruf(prop_imp_lem_20.prims_testfunc(state)))

/**
 * Path List(1, 1) for the conclusion of the implication.
 */
val prop_imp_ctxtlem_2 = s_path_prefix (List(1, 1), prop_imp_lem_2)
val prop_imp_ctxtprimlem_2 = prims_path_prefix (List(1, 1), prop_imp_lem_20)
def prop_imp_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) = {
	val pstrat = prims_path_prefix (List(1, 1), prop_imp_lem_20)
	(state: Tlstate[Tlseq]) => pstrat.prims_appfunc(state, ruf(pstrat.prims_testfunc(state)))
}

/**
 * Right-argument noenv form: the premise is $Phi1 -> $Phi2 without $Psi.
 */
private val parsedvalue4472 = scalaparser.parse("($Phi1 -> $Phi2) -> (($Psi -> $Phi1) -> ($Psi -> $Phi2))").asInstanceOf[Expr]
val prop_imp_noenv_lem_20 = prims_lem("imp noenv lem 2", parsedvalue4472)

val prop_imp_noenv_lem_2 = new Strategy(Hashval.hashval_imp, prop_imp_noenv_lem_2_fun)
def prop_imp_noenv_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_imp_noenv_lem_20.prims_appfunc(state, ruf(prop_imp_noenv_lem_20.prims_testfunc(state)))


/**
 * s_try2 over the two env implication strategies, with the sfun_try2 counterpart directly below.
 */
val prop_imp_lem = s_try2 (prop_imp_lem_1, prop_imp_lem_2)
def prop_imp_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 sfun_try2(prop_imp_lem_1_fun, prop_imp_lem_2_fun) (ruf)

/**
 * true -> $Psi simplifies to $Psi.
 */
private val parsedvalue4473 = scalaparser.parse("true  -> $Psi  <-> $Psi").asInstanceOf[Expr]
val prop_imp_true_10 = primr_mlem("imp true 1", parsedvalue4473)  

def prop_imp_true_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_true_10.primr_testfunc(state)
	val rulestate = prop_imp_true_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_true_1 = new Tlrule(prop_imp_true_10.primr_hash, prop_imp_true_10.primr_name, prop_imp_true_1_fun)


/**
 * Anything implies true, so $Phi -> true becomes true.
 */
private val parsedvalue4474 = scalaparser.parse("$Phi  -> true  <-> true").asInstanceOf[Expr]
val prop_imp_true_20 = primr_mlem("imp true 2", parsedvalue4474)    

def prop_imp_true_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_true_20.primr_testfunc(state)
	val rulestate = prop_imp_true_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_true_2 = new Tlrule(prop_imp_true_20.primr_hash, prop_imp_true_20.primr_name, prop_imp_true_2_fun) 


/**
 * false implies anything, so the implication becomes true.
 */
private val parsedvalue4475 = scalaparser.parse("false -> $Psi  <-> true").asInstanceOf[Expr]
val prop_imp_false_10 = primr_mlem("imp false 1", parsedvalue4475)    

def prop_imp_false_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_false_10.primr_testfunc(state)
	val rulestate = prop_imp_false_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_false_1 = new Tlrule(prop_imp_false_10.primr_hash, prop_imp_false_10.primr_name, prop_imp_false_1_fun)


/**
 * $Phi -> false becomes not $Phi.
 */
private val parsedvalue4476 = scalaparser.parse("$Phi  -> false <-> not $Phi").asInstanceOf[Expr]
val prop_imp_false_20 = primr_mlem("imp false 2", parsedvalue4476)  

def prop_imp_false_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_false_20.primr_testfunc(state)
	val rulestate = prop_imp_false_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_false_2 = new Tlrule(prop_imp_false_20.primr_hash, prop_imp_false_20.primr_name, prop_imp_false_2_fun) 


/**
 * not p -> q becomes p or q.
 */
private val parsedvalue4477 = scalaparser.parse("not $phi -> $psi <-> $phi or $psi").asInstanceOf[Expr]
val prop_imp_not_10 = primr_mlem("imp not 1", parsedvalue4477)   

def prop_imp_not_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_not_10.primr_testfunc(state)
	val rulestate = prop_imp_not_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_not_1 = new Tlrule(prop_imp_not_10.primr_hash, prop_imp_not_10.primr_name, prop_imp_not_1_fun) 
   

/**
 * p -> not q becomes not (p and q), which not con matches and would split into not p or not q.
 */
private val parsedvalue4478 = scalaparser.parse("$Phi -> not $Psi <-> not ($Phi and $Psi)").asInstanceOf[Expr]
val prop_imp_not_20 = primr_mlem("imp not 2", parsedvalue4478)  

def prop_imp_not_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_not_20.primr_testfunc(state)
	val rulestate = prop_imp_not_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_not_2 = new Tlrule(prop_imp_not_20.primr_hash, prop_imp_not_20.primr_name, prop_imp_not_2_fun)     

  
/**
 * (p and not q) -> r becomes p -> q or r: the negated conjunct moves to the conclusion as a
 * positive disjunct.
 */
private val parsedvalue4479 = scalaparser.parse(
         "$phi1 and not $phi2 -> $psi <-> $phi1 -> $phi2 or $psi").asInstanceOf[Expr]
val prop_imp_connot_10 = primr_mlem("imp connot 1", parsedvalue4479)  

def prop_imp_connot_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_connot_10.primr_testfunc(state)
	val rulestate = prop_imp_connot_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_connot_1 = new Tlrule(prop_imp_connot_10.primr_hash, prop_imp_connot_10.primr_name, prop_imp_connot_1_fun)      


/**
 * Currying: p -> (q -> r) becomes p and q -> r.
 */
private val parsedvalue4480 = scalaparser.parse("$Phi -> ($Psi1 -> $Psi2) <-> $Phi and $Psi1 -> $Psi2").asInstanceOf[Expr]
val prop_imp_imp_20 = primr_mlem("imp imp 2", parsedvalue4480)  

def prop_imp_imp_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_imp_20.primr_testfunc(state)
	val rulestate = prop_imp_imp_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
    
val prop_imp_imp_2 = new Tlrule(prop_imp_imp_20.primr_hash, prop_imp_imp_20.primr_name, prop_imp_imp_2_fun)  


/**
 * r_or2 and rfun_or2 join the left and right forms of the imp true and imp false rules, as for and
 * and or above.
 */
val prop_imp_true = r_or2(prop_imp_true_1, prop_imp_true_2)
val prop_imp_false = r_or2(prop_imp_false_1, prop_imp_false_2)
def prop_imp_true_fun(state : Tlstate[Tlseq]) = rfun_or2 (prop_imp_true_1_fun, prop_imp_true_2_fun)(state)
def prop_imp_false_fun(state : Tlstate[Tlseq]) = rfun_or2 (prop_imp_false_1_fun, prop_imp_false_2_fun)(state)


/**
 * A disjunctive antecedent splits: p or q -> r becomes (p -> r) and (q -> r).
 */
private val parsedvalue4481 = scalaparser.parse(
       "$Phi1 or $Phi2 -> $Psi <-> ($Phi1 -> $Psi) and ($Phi2 -> $Psi)").asInstanceOf[Expr]
val prop_imp_dis_10 = primr_mlem("imp dis 1", parsedvalue4481) 

def prop_imp_dis_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_dis_10.primr_testfunc(state)
	val rulestate = prop_imp_dis_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
   
val prop_imp_dis_1 = new Tlrule(prop_imp_dis_10.primr_hash, prop_imp_dis_10.primr_name, prop_imp_dis_1_fun)


/**
 * A conjunctive conclusion splits: p -> q and r becomes (p -> q) and (p -> r).
 */
private val parsedvalue4482 = scalaparser.parse(
       "$Phi -> $Psi1 and $Psi2 <-> ($Phi -> $Psi1) and ($Phi -> $Psi2)").asInstanceOf[Expr]
val prop_imp_con_20 = primr_mlem("imp con 2", parsedvalue4482) 

def prop_imp_con_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_con_20.primr_testfunc(state)
	val rulestate = prop_imp_con_20.primr_appfunc(state, rulearg)
	return(rulestate)
}
   
val prop_imp_con_2 = new Tlrule(prop_imp_con_20.primr_hash, prop_imp_con_20.primr_name, prop_imp_con_2_fun)


private val parsedvalue4488 = scalaparser.parse("$Phi0").asInstanceOf[Expr]
private val parsedvalue4487 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4486 = scalaparser.parse("$Psi").asInstanceOf[Expr]
private val parsedvalue4485 = scalaparser.parse("$Phi").asInstanceOf[Expr]
private val parsedvalue4484 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * (ex $vl. $Phi) -> $Psi becomes all $vl0. $Phi0 -> $Psi, so the existential in the antecedent
 * becomes universal.
 */
private val parsedvalue4483 = scalaparser.parse("(ex $vl. $Phi) -> $Psi <-> all $vl0. $Phi0 -> $Psi").asInstanceOf[Expr]
val prop_imp_ex_10 = primr_pmlem("imp ex 1", parsedvalue4483, 
                 sparam_quant(parsedvalue4484, parsedvalue4485, parsedvalue4486, parsedvalue4487, parsedvalue4488))

def prop_imp_ex_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_ex_10.primr_testfunc(state)
	val rulestate = prop_imp_ex_10.primr_appfunc(state, rulearg)
	return(rulestate)
}
        
val prop_imp_ex_1 = new Tlrule(prop_imp_ex_10.primr_hash, prop_imp_ex_10.primr_name, prop_imp_ex_1_fun)


private val parsedvalue4494 = scalaparser.parse("$Phi0").asInstanceOf[Expr]
private val parsedvalue4493 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4492 = scalaparser.parse("$Psi").asInstanceOf[Expr]
private val parsedvalue4491 = scalaparser.parse("$Phi").asInstanceOf[Expr]
private val parsedvalue4490 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * $Psi -> (all $vl. $Phi) becomes all $vl0. $Psi -> $Phi0, pulling the universal out of the
 * conclusion.
 */
private val parsedvalue4489 = scalaparser.parse("$Psi -> (all $vl. $Phi) <-> all $vl0. $Psi -> $Phi0").asInstanceOf[Expr]
val prop_imp_all_20 = primr_pmlem("imp all 2", parsedvalue4489, 
                 sparam_quant(parsedvalue4490, parsedvalue4491, parsedvalue4492, parsedvalue4493, parsedvalue4494))

def prop_imp_all_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_all_20.primr_testfunc(state)
	val rulestate = prop_imp_all_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_all_2 = new Tlrule(prop_imp_all_20.primr_hash, prop_imp_all_20.primr_name, prop_imp_all_2_fun)      


private val parsedvalue4497 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4496 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Conjunctive last-step shape implying the disjunctive one: (a and laststep) -> (b or not
 * laststep) becomes (a -> b) or not laststep.
 */
private val parsedvalue4495 = scalaparser.parse(
  "       ($tau1 and laststep)\n                 -> ($tau2 or not laststep)\n" +
  "             <-> ($tau1 -> $tau2) or not laststep").asInstanceOf[Expr]
/**
 * sparam_and pairs the two lst parameters in the order antecedent, then conclusion.
 */
val prop_imp_ll0 = primr_pmlem("imp ll",
  parsedvalue4495, 
  sparam_and(sparam_lst(parsedvalue4496), sparam_lst(parsedvalue4497)))

def prop_imp_ll_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_ll0.primr_testfunc(state)
	val rulestate = prop_imp_ll0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_ll = new Tlrule(prop_imp_ll0.primr_hash, prop_imp_ll0.primr_name, prop_imp_ll_fun)


private val parsedvalue4501 = scalaparser.parse("$blck2").asInstanceOf[Expr]
private val parsedvalue4500 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4499 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * A conjunctive last-step antecedent with a disjunctive step conclusion gives true.
 */
private val parsedvalue4498 = scalaparser.parse(
  "       ($tau1 and laststep)\n                 -> ($tau2 or $blck2 or \\W $Phi2)\n" +
  "             <-> true").asInstanceOf[Expr]
val prop_imp_ls0 = primr_pmlem("imp ls", 
  parsedvalue4498, 
  sparam_and(sparam_lst(parsedvalue4499), sparam_stp(parsedvalue4500, parsedvalue4501)))

def prop_imp_ls_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_ls0.primr_testfunc(state)
	val rulestate = prop_imp_ls0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_ls = new Tlrule(prop_imp_ls0.primr_hash, prop_imp_ls0.primr_name, prop_imp_ls_fun)


private val parsedvalue4505 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4504 = scalaparser.parse("$blck1").asInstanceOf[Expr]
private val parsedvalue4503 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * A conjunctive step antecedent with a disjunctive last-step conclusion also gives true.
 */
private val parsedvalue4502 = scalaparser.parse(
  "       ($tau1 and $blck1 and \\X $Phi1)\n                 -> ($tau2 or not laststep)\n" +
  "             <-> true").asInstanceOf[Expr]
val prop_imp_sl0 = primr_pmlem("imp sl", 
  parsedvalue4502, 
  sparam_and(sparam_stp(parsedvalue4503, parsedvalue4504), sparam_lst(parsedvalue4505)))

def prop_imp_sl_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_sl0.primr_testfunc(state)
	val rulestate = prop_imp_sl0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_sl = new Tlrule(prop_imp_sl0.primr_hash, prop_imp_sl0.primr_name, prop_imp_sl_fun)


private val parsedvalue4510 = scalaparser.parse("$blck2").asInstanceOf[Expr]
private val parsedvalue4509 = scalaparser.parse("$tau2").asInstanceOf[Expr]
private val parsedvalue4508 = scalaparser.parse("$blck1").asInstanceOf[Expr]
private val parsedvalue4507 = scalaparser.parse("$tau1").asInstanceOf[Expr]
/**
 * Step implying step: (a and x and \X p) -> (b or y or \W q) becomes (a -> b) or (not x or y) or
 * \W (p -> q).
 */
private val parsedvalue4506 = scalaparser.parse(
  "       ($tau1 and $blck1 and \\X $Phi1)\n" +
  "                 -> ($tau2 or $blck2 or \\W $Phi2)\n" +
  "             <->    ($tau1 -> $tau2)\n" +
  "                 or (not $blck1 or $blck2) or \\W ($Phi1 -> $Phi2)").asInstanceOf[Expr]
val prop_imp_ss0 = primr_pmlem("imp ss", 
  parsedvalue4506, 
  sparam_and(sparam_stp(parsedvalue4507, parsedvalue4508), sparam_stp(parsedvalue4509, parsedvalue4510)))

def prop_imp_ss_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_ss0.primr_testfunc(state)
	val rulestate = prop_imp_ss0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_ss = new Tlrule(prop_imp_ss0.primr_hash, prop_imp_ss0.primr_name, prop_imp_ss_fun)


/**
 * (all $vl. (\F $tau) -> $phi) -> (ex $vl. (\F $tau) and $psi) implies ex $vl. (\F $tau) and ($phi
 * -> $psi). The same $vl and $tau are used throughout, and there is no parameter.
 */
private val parsedvalue4511 = scalaparser.parse(
  "   ((all $vl. (\\F $tau) -> $phi) -> (ex $vl. (\\F $tau) and $psi))\n" +
  "            -> ex $vl. (\\F $tau) and ($phi -> $psi)").asInstanceOf[Expr]
val prop_imp_live0 = primr_mlem("imp live", parsedvalue4511)

def prop_imp_live_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_live0.primr_testfunc(state)
	val rulestate = prop_imp_live0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_live = new Tlrule(prop_imp_live0.primr_hash, prop_imp_live0.primr_name, prop_imp_live_fun)


/**
 * The [pblocked] form of imp live, built from three string pieces.
 */
private val parsedvalue4512 = scalaparser.parse(
  "   (   (all $vl. (\\F $tau and not [pblocked]) -> $phi)\n" +
  "                -> (ex $vl. (\\F $tau and not [pblocked]) and $psi) )\n" +
  "            -> ex $vl. (\\F $tau and not [pblocked]) and ($phi -> $psi)").asInstanceOf[Expr]
val prop_imp_slive0 = primr_mlem("imp slive", parsedvalue4512)

def prop_imp_slive_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_slive0.primr_testfunc(state)
	val rulestate = prop_imp_slive0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_slive = new Tlrule(prop_imp_slive0.primr_hash, prop_imp_slive0.primr_name, prop_imp_slive_fun)


private val parsedvalue4518 = scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]
private val parsedvalue4517 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4516 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4515 = scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr]
private val parsedvalue4514 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * all $vl0. (\F $tau0) -> ($phi0 -> $psi) implies (ex $vl. (\F $tau) and $phi) -> $psi. The $Phi
 * pattern given to sparam_quant is the body of that existential.
 */
private val parsedvalue4513 = scalaparser.parse(
  "(all $vl0. (\\F $tau0) -> ($phi0 -> $psi)) -> ((ex $vl. (\\F $tau) and $phi) -> $psi)").asInstanceOf[Expr]
val prop_imp_safe_10 = primr_pmlem("imp safe 1",
  parsedvalue4513, 
  sparam_quant(parsedvalue4514, parsedvalue4515, parsedvalue4516, parsedvalue4517, parsedvalue4518))

def prop_imp_safe_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_safe_10.primr_testfunc(state)
	val rulestate = prop_imp_safe_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_safe_1 = new Tlrule(prop_imp_safe_10.primr_hash, prop_imp_safe_10.primr_name, prop_imp_safe_1_fun)


private val parsedvalue4524 = scalaparser.parse("(\\F $tau0) -> $phi0").asInstanceOf[Expr]
private val parsedvalue4523 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4522 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4521 = scalaparser.parse("(\\F $tau) -> $phi").asInstanceOf[Expr]
private val parsedvalue4520 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * all $vl0. (\F $tau0) -> ($psi -> $phi0) implies $psi -> all $vl. (\F $tau) -> $phi. Here the
 * $Phi pattern is the body of the universal in the conclusion.
 */
private val parsedvalue4519 = scalaparser.parse(
  "(all $vl0. (\\F $tau0) -> ($psi -> $phi0)) -> ($psi -> (all $vl. (\\F $tau) -> $phi))").asInstanceOf[Expr]
val prop_imp_safe_20 = primr_pmlem("imp safe 2",
  parsedvalue4519, 
  sparam_quant(parsedvalue4520, parsedvalue4521, parsedvalue4522, parsedvalue4523, parsedvalue4524))
     
def prop_imp_safe_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_safe_20.primr_testfunc(state)
	val rulestate = prop_imp_safe_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_safe_2 = new Tlrule(prop_imp_safe_20.primr_hash, prop_imp_safe_20.primr_name, prop_imp_safe_2_fun)


private val parsedvalue4530 = scalaparser.parse("(\\F $tau0) and $phi0").asInstanceOf[Expr]
private val parsedvalue4529 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4528 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4527 = scalaparser.parse("(\\F $tau) and $phi").asInstanceOf[Expr]
private val parsedvalue4526 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * The [pblocked] form of imp safe 1, likewise not wrapped by primr_weakenp.
 */
private val parsedvalue4525 = scalaparser.parse(
  "   (all $vl0. (\\F $tau0 and not [pblocked]) -> ($phi0 -> $psi))\n" +
  "             -> ((ex $vl. (\\F $tau and not [pblocked]) and $phi) -> $psi)").asInstanceOf[Expr]
val prop_imp_ssafe_10 = primr_pmlem("imp ssafe 1",
  parsedvalue4525, 
  sparam_quant(parsedvalue4526, parsedvalue4527, parsedvalue4528, parsedvalue4529, parsedvalue4530))

def prop_imp_ssafe_1_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_ssafe_10.primr_testfunc(state)
	val rulestate = prop_imp_ssafe_10.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_ssafe_1 = new Tlrule(prop_imp_ssafe_10.primr_hash, prop_imp_ssafe_10.primr_name, prop_imp_ssafe_1_fun)


private val parsedvalue4536 = scalaparser.parse("(\\F $tau0) -> $phi0").asInstanceOf[Expr]
private val parsedvalue4535 = scalaparser.parse("$vl0").asInstanceOf[Vl]
private val parsedvalue4534 = scalaparser.parse("$psi").asInstanceOf[Expr]
private val parsedvalue4533 = scalaparser.parse("(\\F $tau) -> $phi").asInstanceOf[Expr]
private val parsedvalue4532 = scalaparser.parse("$vl").asInstanceOf[Vl]
/**
 * The [pblocked] form of imp safe 2.
 */
private val parsedvalue4531 = scalaparser.parse(
  "   (all $vl0. (\\F $tau0 and not [pblocked]) -> ($psi -> $phi0))\n" +
  "             -> ($psi -> (all $vl. (\\F $tau and not [pblocked]) -> $phi))").asInstanceOf[Expr]
val prop_imp_ssafe_20 = primr_pmlem("imp ssafe 2", 
  parsedvalue4531, 
  sparam_quant(parsedvalue4532, parsedvalue4533, parsedvalue4534, parsedvalue4535, parsedvalue4536))

def prop_imp_ssafe_2_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_imp_ssafe_20.primr_testfunc(state)
	val rulestate = prop_imp_ssafe_20.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_imp_ssafe_2 = new Tlrule(prop_imp_ssafe_20.primr_hash, prop_imp_ssafe_20.primr_name, prop_imp_ssafe_2_fun)
  
  
/**
 * Equivalence with a changed left argument: from $Phi1 <-> $Phi2, $Phi1 <-> $Psi yields $Phi2 <->
 * $Psi. Only noenv forms exist for equivalence.
 */
private val parsedvalue4537 = scalaparser.parse("($Phi1 <-> $Phi2) -> (($Phi1 <-> $Psi) -> ($Phi2 <-> $Psi))").asInstanceOf[Expr]
val prop_equiv_noenv_lem_10 = prims_lem("equiv noenv lem 1", parsedvalue4537)

/**
 * Built with hashval_equiv, the hash for the equivalence connective.
 */
val prop_equiv_noenv_lem_1 = new Strategy(Hashval.hashval_equiv, prop_equiv_noenv_lem_1_fun)
def prop_equiv_noenv_lem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_equiv_noenv_lem_10.prims_appfunc(state, ruf(prop_equiv_noenv_lem_10.prims_testfunc(state)))


/**
 * Right-argument form: $Psi <-> $Phi1 becomes $Psi <-> $Phi2.
 */
private val parsedvalue4538 = scalaparser.parse("($Phi1 <-> $Phi2) -> (($Psi <-> $Phi1) -> ($Psi <-> $Phi2))").asInstanceOf[Expr]
val prop_equiv_noenv_lem_20 = prims_lem("equiv noenv lem 2", parsedvalue4538)

val prop_equiv_noenv_lem_2 = new Strategy(Hashval.hashval_equiv, prop_equiv_noenv_lem_2_fun)
def prop_equiv_noenv_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	(state: Tlstate[Tlseq]) => prop_equiv_noenv_lem_20.prims_appfunc(state, ruf(prop_equiv_noenv_lem_20.prims_testfunc(state)))


/**
 * Case split: p <-> q becomes p and q or not p and not q.
 */
private val parsedvalue4539 = scalaparser.parse(
  "   ($phi <-> $psi) <-> $phi and $psi or not $phi and not $psi").asInstanceOf[Expr]
val prop_equiv_to_dis0 = primr_mlem("equiv to dis", parsedvalue4539)

def prop_equiv_to_dis_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_equiv_to_dis0.primr_testfunc(state)
	val rulestate = prop_equiv_to_dis0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_equiv_to_dis = new Tlrule(prop_equiv_to_dis0.primr_hash, prop_equiv_to_dis0.primr_name, prop_equiv_to_dis_fun)


/**
 * p <-> q becomes (p -> q) and (q -> p).
 */
private val parsedvalue4540 = scalaparser.parse(
  "   ($phi <-> $psi) <-> ($phi -> $psi) and ($psi -> $phi)").asInstanceOf[Expr]
val prop_equiv_to_con0 = primr_mlem("equiv to con", parsedvalue4540)

def prop_equiv_to_con_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_equiv_to_con0.primr_testfunc(state)
	val rulestate = prop_equiv_to_con0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_equiv_to_con = new Tlrule(prop_equiv_to_con0.primr_hash, prop_equiv_to_con0.primr_name, prop_equiv_to_con_fun)


/**
 * Not an equivalence but a single valid implication, $Phi -> true.
 */
private val parsedvalue4541 = scalaparser.parse("$Phi -> true").asInstanceOf[Expr]
val prop_weaken_true0 = primr_mlem("weaken true", parsedvalue4541)

def prop_weaken_true_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_weaken_true0.primr_testfunc(state)
	val rulestate = prop_weaken_true0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_weaken_true = new Tlrule(prop_weaken_true0.primr_hash, prop_weaken_true0.primr_name, prop_weaken_true_fun)      


/**
 * false -> $Phi, the counterpart of weaken true.
 */
private val parsedvalue4542 = scalaparser.parse("false -> $Phi").asInstanceOf[Expr]
val prop_weaken_false0 = primr_mlem("weaken false", parsedvalue4542)

def prop_weaken_false_fun(state: Tlstate[Tlseq]) : Tlstate[Tlseq] = {
	val rulearg = prop_weaken_false0.primr_testfunc(state)
	val rulestate = prop_weaken_false0.primr_appfunc(state, rulearg)
	return(rulestate)
}

val prop_weaken_false = new Tlrule(prop_weaken_false0.primr_hash, prop_weaken_false0.primr_name, prop_weaken_false_fun)      
                                    
                                    
                                    
//  basic lemmas & rules for propositional TL                     
                    
                    
val prop_basics = List(prop_not_dis, prop_not_ex, prop_not_lst_dnf, prop_not_stp_dnf,
                           prop_not_all, prop_not_con, prop_not_lst_cnf, prop_not_stp_cnf,
                           prop_not_live, prop_not_safe, prop_con_dis_1, prop_con_dis_2, prop_con_ex_1,
                           prop_con_ex_2, prop_con_ll, prop_con_ls, prop_con_sl, prop_con_ss,
                           prop_con_live_1, prop_con_live_2,
                           prop_con_safe, prop_dis_con_1, prop_dis_con_2,
                           prop_dis_all_1, prop_dis_all_2, prop_dis_ll, prop_dis_ls, prop_dis_sl, prop_dis_ss,
                           prop_dis_live, prop_dis_safe_1, prop_dis_safe_2,
                           prop_imp_dis_1,
                           prop_imp_con_2, prop_imp_ex_1, prop_imp_all_2, prop_imp_ll, prop_imp_ls, prop_imp_sl,
                           prop_imp_ss, prop_imp_live, prop_imp_safe_1, prop_imp_safe_2,
																			  prop_weaken_true, prop_weaken_false, ax.prop_ax)

/**
 * The trailing _ turns each method into a Tlstate[Tlseq] => Tlstate[Tlseq] value. This list is
 * chosen separately from prop_basics, so a new rule has to be added to each list that should carry
 * it.
 */
val prop_basic_funs = List(prop_not_true_fun _, prop_not_false_fun _, prop_not_not_fun _, prop_not_connot_fun _, prop_not_dis_fun _,
                               prop_not_con_fun _, prop_not_ex_fun _, prop_not_lst_dnf_fun _, prop_not_stp_dnf_fun _,
                               prop_not_all_fun _, prop_not_lst_cnf_fun _, prop_not_stp_cnf_fun _,
                               prop_not_live_fun _, prop_not_slive_fun _, prop_not_safe_fun _, prop_not_ssafe_fun _,
                               prop_con_true_1_fun _, prop_con_true_2_fun _, prop_con_false_1_fun _,
                               prop_con_false_2_fun _, prop_con_not_1_fun _, prop_con_connot_2_fun _,
                               prop_con_connot_1_fun _, prop_con_dis_1_fun _, prop_con_dis_2_fun _,
                               prop_con_ex_1_fun _, prop_con_ex_2_fun _, prop_con_ll_fun _, prop_con_ls_fun _,
                               prop_con_sl_fun _, prop_con_ss_fun _, prop_con_live_1_fun _, prop_con_live_2_fun _,
                               prop_con_slive_1_fun _, prop_con_slive_2_fun _, prop_con_safe_fun _,
                               prop_con_ssafe_fun _, prop_dis_true_1_fun _, prop_dis_true_2_fun _, prop_dis_false_1_fun _,
                               prop_dis_false_2_fun _, prop_dis_not_1_fun _, prop_dis_not_2_fun _,
                               prop_dis_imp_1_fun _, prop_dis_imp_2_fun _, prop_dis_con_1_fun _)
                               
/**
 * Lists for each connective: env strategies, their prim lemmas and noenv strategies. prop_lems and
 * prop_primlems below append the env and prim ones.
 */
val prop_dis_lems = List(prop_dis_lem_1, prop_dis_lem_2)
val prop_dis_primlems = List(prop_dis_lem_10, prop_dis_lem_20)
val prop_dis_noenv_lems = List(prop_dis_noenv_lem_1, prop_dis_noenv_lem_2)

val prop_con_lems = List(prop_con_lem_1, prop_con_lem_2)
val prop_con_primlems = List(prop_con_lem_10, prop_con_lem_20)
val prop_con_noenv_lems = List(prop_con_noenv_lem_1, prop_con_noenv_lem_2)

val prop_imp_lems = List(prop_imp_lem_1, prop_imp_lem_2)
val prop_imp_primlems = List(prop_imp_lem_10, prop_imp_lem_20)
val prop_imp_noenv_lems = List(prop_imp_noenv_lem_1, prop_imp_noenv_lem_2)

/**
 * Each pair repeats the Hashval its matching Strategy was built with. hsfun_or and hsfun_try work
 * from these pairs rather than from Strategy values.
 */
val prop_dis_lem_funs = List((Hashval.hashval_dis, prop_dis_lem_1_fun _),
			 (Hashval.hashval_dis, prop_dis_lem_2_fun _))

val prop_dis_noenv_lem_funs = List((Hashval.hashval_dis, prop_dis_noenv_lem_1_fun _),
			 (Hashval.hashval_dis, prop_dis_noenv_lem_2_fun _))

val prop_con_lem_funs = List((Hashval.hashval_con, prop_con_lem_1_fun _),
			 (Hashval.hashval_con, prop_con_lem_2_fun _))
			 
val prop_imp_lem_funs = List((Hashval.hashval_imp, prop_imp_lem_1_fun _),
			 (Hashval.hashval_imp, prop_imp_lem_2_fun _))

/**
 * mk_append joins the four lists in order: the not lemma, then con, dis and imp with two each,
 * seven strategies in all.
 */
val prop_lems = mk_append(List(List(prop_not_lem), prop_con_lems, prop_dis_lems, prop_imp_lems))
/**
 * The same order over the prim lemmas, so position k here is the prim lemma under position k of
 * prop_lems.
 */
val prop_primlems = mk_append(List(List(prop_not_lem0), prop_con_primlems, prop_dis_primlems, prop_imp_primlems))
/**
 * Refers to the same list value as prop_lems, not to a separate list.
 */
val prop_first_lems = prop_lems

/**
 * Function counterpart of prop_lems in the same order, each function paired with its hash; the not
 * pair is written inline.
 */
val prop_lem_funs = mk_append(List(List((Hashval.hashval_not, prop_not_lem_fun _)), prop_con_lem_funs, 
															prop_dis_lem_funs, prop_imp_lem_funs))
val prop_first_lem_funs = prop_lem_funs


/**
 * s_or over the seven strategies; prop_lem_fun builds its function form from the hashed pairs with
 * hsfun_or.
 */
val prop_lem = s_or (prop_lems)
/**
 * prims_to_primht builds prop_primlemtable from the seven prim lemmas.
 */
val prop_primlemtable = prims_to_primht (prop_primlems)
def prop_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 hsfun_or (prop_lem_funs)(ruf)


/**
 * Context forms of the seven env lemmas, in the same order as prop_lems.
 */
val prop_ctxtlems = List(prop_not_ctxtlem, prop_con_ctxtlem_1, prop_con_ctxtlem_2,
			 prop_dis_ctxtlem_1, prop_dis_ctxtlem_2,
			 prop_imp_ctxtlem_1, prop_imp_ctxtlem_2)
/**
 * The prefixed prim lemmas, in the same order as prop_ctxtlems.
 */
val prop_ctxtprimlems = List(prop_not_ctxtprimlem, prop_con_ctxtprimlem_1, prop_con_ctxtprimlem_2,
			 prop_dis_ctxtprimlem_1, prop_dis_ctxtprimlem_2,
			 prop_imp_ctxtprimlem_1, prop_imp_ctxtprimlem_2)
/**
 * Hashes again follow the underlying strategies: hashval_not once, then two each for con, dis and
 * imp.
 */
val prop_ctxtlem_funs = List((Hashval.hashval_not, prop_not_ctxtlem_fun _),
			 (Hashval.hashval_con, prop_con_ctxtlem_1_fun _),
			 (Hashval.hashval_con, prop_con_ctxtlem_2_fun _),
			 (Hashval.hashval_dis, prop_dis_ctxtlem_1_fun _),
			 (Hashval.hashval_dis, prop_dis_ctxtlem_2_fun _),
			 (Hashval.hashval_imp, prop_imp_ctxtlem_1_fun _),
			 (Hashval.hashval_imp, prop_imp_ctxtlem_2_fun _))
			 
/**
 * s_or over the context strategies, with hsfun_or over prop_ctxtlem_funs as its function form.
 */
val prop_ctxtlem = s_or (prop_ctxtlems)
def prop_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 hsfun_or (prop_ctxtlem_funs)(ruf)
	 
/**
 * s_try over each connective's lemma pair. The _fun definitions below are the hsfun_try
 * counterparts over the matching lists of pairs.
 */
val prop_con_traverse = s_try (prop_con_lems)
val prop_dis_traverse = s_try (prop_dis_lems)
val prop_dis_noenv_traverse = s_try (prop_dis_noenv_lems)
val prop_imp_traverse = s_try (prop_imp_lems)

def prop_con_traverse_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 hsfun_try (prop_con_lem_funs)(ruf)
def prop_dis_traverse_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 hsfun_try (prop_dis_lem_funs)(ruf)
def prop_dis_noenv_traverse_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 hsfun_try (prop_dis_noenv_lem_funs)(ruf)
def prop_imp_traverse_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
	 hsfun_try (prop_imp_lem_funs)(ruf)

/**
 * hsfun_try over all seven hashed lemma functions, not just one connective's pair.
 */
def prop_traverse_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) =
   hsfun_try (prop_lem_funs)(ruf)

}
