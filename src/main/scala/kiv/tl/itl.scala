/*
 * Builds the interval temporal logic rule set around chops [: vl | alpha; beta], star and program
 * star, tlprefix and one-component program expressions. Each lemma text is parsed once and turned
 * into a primitive by primr_mlem, primr_pmlem, prop_primmlem_pre or prims_lem. Each primitive is
 * then exposed twice: as a Tlrule or Strategy value and as a plain _fun function, and both run the
 * same test-then-apply or down-then-up steps. Lists near the end group these forms, often paired
 * with Hashval keys. The final classes repackage the same primitives as function objects that
 * return (name, thunk) options or transform states directly.
 */
package kiv.tl

import kiv.expr.{Expr, Vl, Xov, variables, vlconstrs}
import kiv.parser.scalaparser
import kiv.prog.Prog
import kiv.signature.globalsig
import kiv.tl.genrule._
import kiv.tl.operatorfct._
import kiv.tl.param._
import kiv.tl.propbasic.{prop_dis_lem_1, prop_dis_lem_1_fun, prop_con_lem_1, prop_con_lem_1_fun}
import kiv.tl.prop.{prop_weaken_dis_false_1, prop_weaken_dis_false_2}
import kiv.tl.propsimp.{prop_primmlem_pre, prop_primpmlem_pre, prop_simplifier, prop_simplifier_fun}
import kiv.tl.strategyfct._
import kiv.util.Hashval.{hashval_star, hashval_tlprefix, hashval_vl_comp, hashval_vl_progexpr, hashval_vl_pstar}
import kiv.util.basicfuns.fail
import kiv.util.primitive.detdifference
import kiv.expr.{Expr, Vl, exprconstrs}
import kiv.prog.{Prog, progconstrs}
import kiv.util._

/**
 * Every val here is set once, in textual order, when the object is first used, so every
 * scalaparser.parse call runs at that moment. A text that parses to a different kind of term fails
 * its asInstanceOf cast right there. A val read before its own initialiser has run is still null,
 * so each definition must stay below everything it uses. Each rule comes in up to three forms that
 * must stay in step: the value, the _fun function and a final class.
 */
object itl {

//lst rewrite rule (Chop star rules are given below)
private val parsedvalue4820 = scalaparser.parse("laststep <-> true and laststep").asInstanceOf[Expr]

/**
 * Primitive named "lst", built by primr_mlem from the equivalence laststep <-> true and laststep.
 * Its primr_hash, primr_name, primr_testfunc and primr_appfunc feed itl_lst, itl_lst_fun and
 * LstFun.
 */
val itl_lst0 = 
  primr_mlem("lst", parsedvalue4820)
 
/**
 * Rule form: the hash and name are copied from the primitive. The function runs the primitive's
 * test on the incoming state and passes the test's result to the application function together
 * with that same state. Every Tlrule below that is built from a primr_ primitive follows this
 * pattern.
 */
val itl_lst = Tlrule(itl_lst0.primr_hash, 
                     itl_lst0.primr_name, 
                     (fmarg: Tlstate[Tlseq]) =>
{
/**
 * The test runs first because primr_appfunc takes its result, rulearg, as its second argument.
 * Both calls must see the same state.
 */
val rulearg = itl_lst0.primr_testfunc(fmarg)
itl_lst0.primr_appfunc(fmarg, rulearg)
})

/**
 * Function form of itl_lst, made of the same two calls without the Tlrule wrapper. A change to one
 * form has to be made to the other as well.
 */
def itl_lst_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_lst0.primr_testfunc(state)
itl_lst0.primr_appfunc(state, rulearg)
}

/**
 * Lemma for "last dnf": laststep on the left, and on the right a tl-dnf term whose three arguments
 * are true, true and laststep. The cnf lemma further down uses tl-cnf with \W false as its third
 * argument instead.
 */
private val parsedvalue4821 = scalaparser.parse("laststep <-> tl-dnf(true, true, laststep)").asInstanceOf[Expr]

val itl_lst_dnf_new0 = 
  primr_mlem("last dnf", parsedvalue4821)

/**
 * Same rule pattern as itl_lst, taken over unchanged for the dnf primitive.
 */
val itl_lst_dnf_new = 
  Tlrule(itl_lst_dnf_new0.primr_hash, 
       itl_lst_dnf_new0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_lst_dnf_new0.primr_testfunc(fmarg)
itl_lst_dnf_new0.primr_appfunc(fmarg, rulearg)
})

/**
 * Plain function counterpart of itl_lst_dnf_new; nothing in this object wraps it in rfun_dnfp.
 */
def itl_lst_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
{
val rulearg = itl_lst_dnf_new0.primr_testfunc(state)
itl_lst_dnf_new0.primr_appfunc(state, rulearg)
}

/**
 * r_dnfp wraps the bare rule. itl_complex and itl_execs refer to this wrapped form, not to
 * itl_lst_dnf_new.
 */
val itl_lst_dnf = r_dnfp(itl_lst_dnf_new)

/**
 * Lemma for "last cnf": laststep <-> tl-cnf(false, false, \W false).
 */
private val parsedvalue4822 = scalaparser.parse("laststep <-> tl-cnf(false, false, \\W false)").asInstanceOf[Expr]

val itl_lst_cnf_new0 = 
  primr_mlem("last cnf", parsedvalue4822)

val itl_lst_cnf_new = 
  Tlrule(itl_lst_cnf_new0.primr_hash, 
       itl_lst_cnf_new0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_lst_cnf_new0.primr_testfunc(fmarg)
itl_lst_cnf_new0.primr_appfunc(fmarg, rulearg)
})

def itl_lst_cnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_lst_cnf_new0.primr_testfunc(state)
itl_lst_cnf_new0.primr_appfunc(state, rulearg)
}

/**
 * Same wrapping, with r_cnfp, for the cnf variant. Both wrapped rules sit side by side in
 * itl_complex and in itl_execs.
 */
val itl_lst_cnf = r_cnfp(itl_lst_cnf_new)

/**
 * Monotonicity of the first chop component. If the chop of [PL alpha1 -> alpha2] with [PL Boolvar]
 * holds for every Boolvar, then alpha1; beta implies alpha2; beta under the same $vl2. The Boolvar
 * chop in the premise is an empty-list program expression, [: | ...].
 */
private val parsedvalue4823 = 
       scalaparser.parse("""    (all Boolvar. [: | [PL ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])]; [PL Boolvar]])
             -> ([: $vl2 | $alpha1; $beta] -> [: $vl2 | $alpha2; $beta])""").asInstanceOf[Expr]

/**
 * prims_lem turns the implication into a primitive strategy, and prims_dnf wraps it. The resulting
 * prims_downfun and prims_upfun are also called directly by CompLemRule near the end of the
 * object.
 */
val itl_comp_lem0 = 
prims_dnf(prims_lem("comp lem", parsedvalue4823))

/**
 * Strategy keyed by hashval_vl_comp. Its function only forwards to itl_comp_lem_fun, so the
 * Strategy and the function form share one code path. ruf is the rule function to run through the
 * lemma.
 */
val itl_comp_lem = Strategy(hashval_vl_comp, 
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
itl_comp_lem_fun(ruf)(fmarg))

/**
 * prims_apply_fun runs ruf through itl_comp_lem0 on the given state. The function is curried, so a
 * caller can fix ruf once and reuse the resulting state function on many states.
 */
def itl_comp_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(itl_comp_lem0, ruf)(fmarg)

/**
 * Context form. s_path_prefix pairs the first-component lemma with prefix List(0), just as
 * itl_comp_ctxtlem_2 pairs the second-component lemma with List(1).
 */
val itl_comp_ctxtlem_1 = s_path_prefix(List(0), itl_comp_lem)

/**
 * The same prefix applied at the primitive level. This value is an entry of itl_ctxtprimlems.
 */
val itl_comp_ctxtprimlem_1 = prims_path_prefix(List(0), itl_comp_lem0)

/**
 * Function form of the context lemma, used by itl_ctxtlem_funs and CompCtxtlem1FunWrap.
 */
def itl_comp_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
{
/**
 * pstrat is built from the same arguments as itl_comp_ctxtprimlem_1, but anew on each call of the
 * outer function, and is then applied in the same way as in itl_comp_lem_fun.
 */
val pstrat = prims_path_prefix(List(0), itl_comp_lem0)
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(pstrat, ruf)(fmarg)
}

/**
 * Monotonicity of the second chop component. \G (alpha1 -> alpha2) lets beta; alpha1 be replaced
 * by beta; alpha2. The premise is an always formula rather than the Boolvar chop used for the
 * first component.
 */
private val parsedvalue4824 = 
                      scalaparser.parse("""    \G ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2]) 
             -> ([: $vl2 | $beta; $alpha1] -> [: $vl2 | $beta; $alpha2])""").asInstanceOf[Expr]

/**
 * Wrapped in prims_dnf like itl_comp_lem0. CompLem20Rule and CompLem2FunWrap reuse it.
 */
val itl_comp_lem_20 = 
  prims_dnf(prims_lem("comp lem 2", parsedvalue4824))

/**
 * Shares hashval_vl_comp with itl_comp_lem, so in itl_lems that key appears on both comp
 * strategies.
 */
val itl_comp_lem_2 = Strategy(hashval_vl_comp, 
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
itl_comp_lem_2_fun(ruf)(fmarg))

def itl_comp_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(itl_comp_lem_20, ruf)(fmarg)

/**
 * Context variant with prefix List(1), the position matching this second-component lemma.
 */
val itl_comp_ctxtlem_2 = s_path_prefix(List(1), itl_comp_lem_2)

/**
 * Primitive-level counterpart of itl_comp_ctxtlem_2, listed in itl_ctxtprimlems.
 */
val itl_comp_ctxtprimlem_2 = prims_path_prefix(List(1), itl_comp_lem_20)

def itl_comp_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
{
val pstrat = prims_path_prefix(List(1), itl_comp_lem_20)
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(pstrat, ruf)(fmarg)
}

/**
 * A disjunction inside the first component's PL formula splits into a disjunction of two chops
 * with the same $vl2 and $beta. "comp dis 2" below does the same for the second component.
 */
private val parsedvalue4825 = 
    scalaparser.parse("[: $vl2 | [PL $Phi1 or $Phi2]; $beta] <-> [: $vl2 | [PL $Phi1]; $beta] or [: $vl2 | [PL $Phi2]; $beta]").asInstanceOf[Expr]

/**
 * Built with primr_mlem and no parameter object: every name on the right side also occurs on the
 * left.
 */
val itl_comp_dis0 = 
  primr_mlem("comp dis", parsedvalue4825)

val itl_comp_dis = 
  Tlrule(itl_comp_dis0.primr_hash, 
         itl_comp_dis0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_dis0.primr_testfunc(fmarg)
itl_comp_dis0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
{
val rulearg = itl_comp_dis0.primr_testfunc(state)
itl_comp_dis0.primr_appfunc(state, rulearg)
}

/**
 * Restricts the split through r_path_starts_with with index 0, in line with the disjunction's
 * place in parsedvalue4825. itl_context_splits uses this form, while itl_splits uses the
 * unrestricted rule.
 */
val itl_ctxt_comp_dis = r_path_starts_with(itl_comp_dis, 0)

/**
 * Function counterpart built with rfun_path_starts_with around itl_comp_dis_fun.
 * itl_context_split_funs and CtxtCompDisState use it.
 */
def itl_ctxt_comp_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
rfun_path_starts_with(itl_comp_dis_fun, 0)(state)

/**
 * Lemma "comp dis 2": the disjunction sits in the second component, [PL $Phi1 or $Phi2] after
 * $alpha.
 */
private val parsedvalue4826 = 
    scalaparser.parse("[: $vl2 | $alpha; [PL $Phi1 or $Phi2]] <-> [: $vl2 | $alpha; [PL $Phi1]] or [: $vl2 | $alpha; [PL $Phi2]]").asInstanceOf[Expr]

val itl_comp_dis_20 = 
  primr_mlem("comp dis 2", parsedvalue4826)

val itl_comp_dis_2 = 
Tlrule(itl_comp_dis_20.primr_hash, 
       itl_comp_dis_20.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_dis_20.primr_testfunc(fmarg)
itl_comp_dis_20.primr_appfunc(fmarg, rulearg)
})

def itl_comp_dis_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
{
val rulearg = itl_comp_dis_20.primr_testfunc(state)
itl_comp_dis_20.primr_appfunc(state, rulearg)
}

/**
 * Second-component split restricted with index 1, the mirror of itl_ctxt_comp_dis.
 */
val itl_ctxt_comp_dis_2 = r_path_starts_with(itl_comp_dis_2, 1)

/**
 * Function form used by itl_context_split_funs and CtxtCompDis2State.
 */
def itl_ctxt_comp_dis_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
rfun_path_starts_with(itl_comp_dis_2_fun, 1)(state)

/**
 * The next five parses are the arguments of sparam_quant, declared in reverse of the order in
 * which the call takes them.
 */
private val parsedvalue4832 = scalaparser.parse("""$Phi0""").asInstanceOf[Expr]
private val parsedvalue4831 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue4830 = scalaparser.parse("""[: $vl2 | $beta]""").asInstanceOf[Expr]
private val parsedvalue4829 = scalaparser.parse("""$Phi""").asInstanceOf[Expr]
private val parsedvalue4828 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
/**
 * Lemma "comp ex": an existential over $vl inside the first PL moves out of the chop and becomes
 * ex $vl0 over the chop of [PL $Phi0] with $beta.
 */
private val parsedvalue4827 = scalaparser.parse("""[: $vl2 | [PL ex $vl. $Phi]; $beta] <-> ex $vl0. [: $vl2 | [PL $Phi0]; $beta]""").asInstanceOf[Expr]

/**
 * primr_pmlem takes the lemma together with a parameter object. $vl0 and $Phi0 occur only on the
 * right side, so their values must come from sparam_quant. That call receives the left pair ($vl,
 * $Phi), the context chop [: $vl2 | $beta] and the right-only pair ($vl0, $Phi0).
 */
val itl_comp_ex0 = 
  primr_pmlem("comp ex", 
              parsedvalue4827, 
              sparam_quant(parsedvalue4828, parsedvalue4829, parsedvalue4830, parsedvalue4831, parsedvalue4832))

val itl_comp_ex = Tlrule(itl_comp_ex0.primr_hash, 
                         itl_comp_ex0.primr_name, 
                         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_ex0.primr_testfunc(fmarg)
itl_comp_ex0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_ex_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] =
{
val rulearg = itl_comp_ex0.primr_testfunc(state)
itl_comp_ex0.primr_appfunc(state, rulearg)
}

/**
 * $tau is parsed twice, giving two separate terms, one for sparam_lst and one for sparam_last.
 * $tau0 occurs only on the lemma's right side.
 */
private val parsedvalue4836 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4835 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4834 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "comp lst": a first component of the form $tau and laststep leaves $tau0 as a conjunct in
 * front of the remaining chop [: $vl2 | $beta].
 */
private val parsedvalue4833 = scalaparser.parse("""[: $vl2 | [PL $tau and laststep]; $beta] <-> $tau0 and [: $vl2 | $beta]""").asInstanceOf[Expr]

/**
 * sparam_and joins two parameter objects: sparam_lst on $tau, and sparam_last with $tau,
 * globalsig.bool_true, $tau0 and globalsig.bool_true. itl_prfx_lst0 uses exactly the same
 * combination.
 */
val itl_comp_lst0 = 
  primr_pmlem("comp lst", 
       parsedvalue4833, 
       sparam_and(sparam_lst(parsedvalue4834), 
                  sparam_last(parsedvalue4835, 
                              globalsig.bool_true, 
                              parsedvalue4836, 
                              globalsig.bool_true)))

val itl_comp_lst = Tlrule(itl_comp_lst0.primr_hash, 
                          itl_comp_lst0.primr_name, 
                          (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_lst0.primr_testfunc(fmarg)
itl_comp_lst0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_lst_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_lst0.primr_testfunc(state)
itl_comp_lst0.primr_appfunc(state, rulearg)
}

/**
 * $blck and $tau are the two arguments that sparam_stp receives for "comp stp".
 */
private val parsedvalue4839 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4838 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "comp stp": a first component $tau and $blck and \X $Phi moves $tau and $blck out of the
 * chop. The chop of [PL $Phi] with $beta then stands under \X.
 */
private val parsedvalue4837 = 
       scalaparser.parse("""    [: $vl2 | [PL $tau and $blck and \X $Phi]; $beta]
                        <-> $tau and $blck and \X [: $vl2 | [PL $Phi]; $beta]""").asInstanceOf[Expr]

/**
 * Unlike the other primr_pmlem lemmas above, no name occurs only on the right side. The parameter
 * object receives just $tau and $blck.
 */
val itl_comp_stp0 = 
  primr_pmlem("comp stp", 
       parsedvalue4837, 
       sparam_stp(parsedvalue4838, parsedvalue4839))

val itl_comp_stp = 
  Tlrule(itl_comp_stp0.primr_hash, 
         itl_comp_stp0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_stp0.primr_testfunc(fmarg)
itl_comp_stp0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_stp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_stp0.primr_testfunc(state)
itl_comp_stp0.primr_appfunc(state, rulearg)
}

/**
 * Parameters for "comp live": the right-only pair ($vl0, (\F $tau0) and $phi0), the context chop,
 * the left pair ($vl, (\F $tau) and $phi), and $vl and $tau once more for sparam_markerp.
 */
private val parsedvalue4847 = scalaparser.parse("""(\F $tau0) and $phi0""").asInstanceOf[Expr]
private val parsedvalue4846 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue4845 = scalaparser.parse("""[: $vl2 | $beta]""").asInstanceOf[Expr]
private val parsedvalue4844 = scalaparser.parse("""(\F $tau) and $phi""").asInstanceOf[Expr]
private val parsedvalue4843 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue4842 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4841 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
/**
 * Lemma "comp live" is an implication, not an equivalence. Its left side is the chop holding ex
 * $vl. \F $tau and $phi in the first component. Its right side is ex $vl0 with \F $tau0 outside
 * the chop and $phi0 inside.
 */
private val parsedvalue4840 = 
        scalaparser.parse("""   [: $vl2 | [PL ex $vl. \F $tau and $phi]; $beta]
             -> ex $vl0. \F $tau0 and [: $vl2 | [PL $phi0]; $beta]""").asInstanceOf[Expr]

/**
 * primr_weakenp wraps this implication, whose chop stands on the left. "comp safe" below has its
 * chop on the right and uses primr_strengthenp. sparam_and joins sparam_markerp($vl, $tau) with
 * the sparam_quant parameter.
 */
val itl_comp_live0 = 
  primr_weakenp(primr_pmlem("comp live", 
        parsedvalue4840, 
        sparam_and(sparam_markerp(parsedvalue4841, parsedvalue4842), 
                   sparam_quant(parsedvalue4843, 
                                parsedvalue4844, 
                                parsedvalue4845, 
                                parsedvalue4846, 
                                parsedvalue4847))))

val itl_comp_live = 
Tlrule(itl_comp_live0.primr_hash, 
       itl_comp_live0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
/**
 * Test-then-apply on the weakened primitive. itl_comp_extract_live runs this rule after the lemma
 * step.
 */
val rulearg = itl_comp_live0.primr_testfunc(fmarg)
itl_comp_live0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_live_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_live0.primr_testfunc(state)
itl_comp_live0.primr_appfunc(state, rulearg)
}

/**
 * Parameters built exactly as for "comp live", except that $tau and $tau0 are conjoined with not
 * [pblocked] in the lemma text only.
 */
private val parsedvalue4855 = scalaparser.parse("""(\F $tau0) and $phi0""").asInstanceOf[Expr]
private val parsedvalue4854 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue4853 = scalaparser.parse("""[: $vl2 | $beta]""").asInstanceOf[Expr]
private val parsedvalue4852 = scalaparser.parse("""(\F $tau) and $phi""").asInstanceOf[Expr]
private val parsedvalue4851 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue4850 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4849 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
/**
 * Lemma "comp slive": the same shape as "comp live", with $tau and $tau0 both strengthened by not
 * [pblocked] under \F.
 */
private val parsedvalue4848 = 
           scalaparser.parse("""   [: $vl2 | [PL ex $vl. \F ($tau and not [pblocked]) and $phi]; $beta]
             -> ex $vl0. \F ($tau0 and not [pblocked]) and [: $vl2 | [PL $phi0]; $beta]""").asInstanceOf[Expr]

/**
 * Wrapped in primr_weakenp with the same parameter layout as itl_comp_live0. The two differ only
 * in the lemma text.
 */
val itl_comp_slive0 = 
  primr_weakenp(primr_pmlem("comp slive", 
           parsedvalue4848, 
           sparam_and(sparam_markerp(parsedvalue4849, parsedvalue4850), 
                      sparam_quant(parsedvalue4851, 
                                   parsedvalue4852, 
                                   parsedvalue4853, 
                                   parsedvalue4854, 
                                   parsedvalue4855))))

val itl_comp_slive = 
Tlrule(itl_comp_slive0.primr_hash, 
       itl_comp_slive0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_slive0.primr_testfunc(fmarg)
itl_comp_slive0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_slive_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_slive0.primr_testfunc(state)
itl_comp_slive0.primr_appfunc(state, rulearg)
}

/**
 * Parameters for "comp safe", laid out like those of the live lemmas, with \F \G in the quantified
 * bodies.
 */
private val parsedvalue4863 = scalaparser.parse("""(\F \G $tau0) -> $phi0""").asInstanceOf[Expr]
private val parsedvalue4862 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue4861 = scalaparser.parse("""[: $vl2 | $beta]""").asInstanceOf[Expr]
private val parsedvalue4860 = scalaparser.parse("""(\F \G $tau) -> $phi""").asInstanceOf[Expr]
private val parsedvalue4859 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue4858 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4857 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
/**
 * Lemma "comp safe": an implication whose right side is the chop holding a universal over $vl in
 * the first component. The left side quantifies $vl0 and chops [PL $phi0] with [PL $tau0 or [:
 * $vl2 | $beta]].
 */
private val parsedvalue4856 = 
        scalaparser.parse("""   (all $vl0. \F \G $tau0 -> [: $vl2 | [PL $phi0]; [PL $tau0 or [: $vl2 | $beta]]])
	      -> [: $vl2 | [PL all $vl. \F $tau -> $phi]; $beta]""").asInstanceOf[Expr]

/**
 * primr_strengthenp wraps the lemma, since here the chop stands on the right of the implication.
 * Apart from the quantifier bodies, the parameter object matches the live versions.
 */
val itl_comp_safe0 = 
  primr_strengthenp(primr_pmlem("comp safe", 
        parsedvalue4856, 
        sparam_and(sparam_markerp(parsedvalue4857, parsedvalue4858), 
                   sparam_quant(parsedvalue4859, 
                                parsedvalue4860, 
                                parsedvalue4861, 
                                parsedvalue4862, 
                                parsedvalue4863))))

val itl_comp_safe = 
Tlrule(itl_comp_safe0.primr_hash, 
       itl_comp_safe0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_safe0.primr_testfunc(fmarg)
itl_comp_safe0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_safe_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_safe0.primr_testfunc(state)
itl_comp_safe0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "comp false": a first component [PL false] makes the whole chop false, whatever $beta is.
 */
private val parsedvalue4864 = scalaparser.parse("""[: $vl2 | [PL false]; $beta] <-> false""").asInstanceOf[Expr]

val itl_comp_false0 = primr_mlem("comp false", parsedvalue4864)

val itl_comp_false = 
Tlrule(itl_comp_false0.primr_hash, 
       itl_comp_false0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_false0.primr_testfunc(fmarg)
itl_comp_false0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_false_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_false0.primr_testfunc(state)
itl_comp_false0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "comp true true": a chop of [PL true] with [PL true] under any $vl2 is true.
 */
private val parsedvalue4865 = scalaparser.parse("""[: $vl2 | [PL true];[PL true]] <-> true""").asInstanceOf[Expr]

val itl_comp_true_true0 = 
  primr_mlem("comp true true", parsedvalue4865)

val itl_comp_true_true = 
Tlrule(itl_comp_true_true0.primr_hash, 
       itl_comp_true_true0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_true_true0.primr_testfunc(fmarg)
itl_comp_true_true0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_true_true_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_true_true0.primr_testfunc(state)
itl_comp_true_true0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "comp last-1": a first component [PL laststep] disappears, leaving [: $vl2 | $beta].
 */
private val parsedvalue4866 = scalaparser.parse("""[: $vl2 | [PL laststep]; $beta] <-> [: $vl2 | $beta]""").asInstanceOf[Expr]

val itl_comp_last_10 = 
  primr_mlem("comp last-1", parsedvalue4866)

val itl_comp_last_1 = 
Tlrule(itl_comp_last_10.primr_hash, 
       itl_comp_last_10.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_last_10.primr_testfunc(fmarg)
itl_comp_last_10.primr_appfunc(fmarg, rulearg)
})

def itl_comp_last_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_last_10.primr_testfunc(state)
itl_comp_last_10.primr_appfunc(state, rulearg)
}

/**
 * Lemma "comp last-2": the mirror case, in which a second component [PL laststep] disappears.
 */
private val parsedvalue4867 = scalaparser.parse("""[: $vl2 | $alpha; [PL laststep]] <-> [: $vl2 | $alpha]""").asInstanceOf[Expr]

val itl_comp_last_20 = 
  primr_mlem("comp last-2", parsedvalue4867)

val itl_comp_last_2 = 
  Tlrule(itl_comp_last_20.primr_hash, 
         itl_comp_last_20.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_last_20.primr_testfunc(fmarg)
itl_comp_last_20.primr_appfunc(fmarg, rulearg)
})

def itl_comp_last_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_last_20.primr_testfunc(state)
itl_comp_last_20.primr_appfunc(state, rulearg)
}

/**
 * Lemma "comp ass": a nested begin $alpha1; $alpha2 end as first component flattens into the
 * three-part sequence $alpha1; $alpha2; $beta.
 */
private val parsedvalue4868 = 
       scalaparser.parse("[: $vl2 | begin $alpha1; $alpha2 end; $beta] <-> [: $vl2 | $alpha1; $alpha2; $beta]").asInstanceOf[Expr]

val itl_comp_ass0 = 
  primr_mlem("comp ass", parsedvalue4868)

val itl_comp_ass = 
Tlrule(itl_comp_ass0.primr_hash, 
       itl_comp_ass0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_ass0.primr_testfunc(fmarg)
itl_comp_ass0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_ass_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_ass0.primr_testfunc(state)
itl_comp_ass0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "lst comp": under laststep, the chop of $alpha and $beta equals the conjunction of the two
 * one-part program expressions.
 */
private val parsedvalue4869 = 
        scalaparser.parse(""" laststep -> ([: $vl2 | $alpha; $beta] <-> [: $vl2 | $alpha] and [: $vl2 | $beta])""").asInstanceOf[Expr]

/**
 * prop_primmlem_pre builds the rule from a lemma of the shape "condition -> (left <-> right)".
 * Every lemma given to it or to prop_primpmlem_pre in this object has that shape; here the
 * condition is laststep.
 */
val lst_comp0 = 
  prop_primmlem_pre("lst comp", parsedvalue4869)

val lst_comp = 
Tlrule(lst_comp0.primr_hash, 
       lst_comp0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = lst_comp0.primr_testfunc(fmarg)
lst_comp0.primr_appfunc(fmarg, rulearg)
})

def lst_comp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = lst_comp0.primr_testfunc(state)
lst_comp0.primr_appfunc(state, rulearg)
}

/**
 * The single argument of sparam_cnd.
 */
private val parsedvalue4871 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "comp cnd": a first component $tau and $phi moves $tau in front of the chop and leaves [PL
 * $phi] inside. Which terms qualify as $tau is left to sparam_cnd.
 */
private val parsedvalue4870 = 
       scalaparser.parse("""    [: $vl2 | [PL $tau and $phi]; $beta]
             <-> $tau and [: $vl2 | [PL $phi]; $beta] """).asInstanceOf[Expr]

val itl_comp_cnd0 = 
  primr_pmlem("comp cnd", 
       parsedvalue4870, 
       sparam_cnd(parsedvalue4871))

val itl_comp_cnd = 
Tlrule(itl_comp_cnd0.primr_hash, 
       itl_comp_cnd0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_cnd0.primr_testfunc(fmarg)
itl_comp_cnd0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_cnd_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_cnd0.primr_testfunc(state)
itl_comp_cnd0.primr_appfunc(state, rulearg)
}

/**
 * Parameters for sparam_marker: $tau, $vl and the whole chop [: $vl2 | $alpha; $beta].
 */
private val parsedvalue4875 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4874 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
private val parsedvalue4873 = scalaparser.parse("""[: $vl2 | $alpha; $beta]""").asInstanceOf[Expr]
/**
 * Lemma "comp term" splits a chop into two cases. In the first, [: $vl2 | $alpha] holds with \G
 * not last. In the second, some $vl makes \F $tau hold, and $alpha runs in a first component in
 * which \G ($tau <-> last) ties $tau to last.
 */
private val parsedvalue4872 = 
              scalaparser.parse("""    [: $vl2 | $alpha; $beta]
             <-> [: $vl2 | $alpha] and \G not last or ex $vl. \F $tau and [: $vl2 | [PL [: $vl2 | $alpha] and \G ($tau <-> last)]; $beta]""").asInstanceOf[Expr]

/**
 * Used in itl_complex_case, after itl_comp_exec and prg_pstar.
 */
val itl_comp_term0 = 
  primr_pmlem("comp term",
              parsedvalue4872,
              sparam_marker(parsedvalue4873,parsedvalue4874,parsedvalue4875))

val itl_comp_term = 
Tlrule(itl_comp_term0.primr_hash, 
       itl_comp_term0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_term0.primr_testfunc(fmarg)
itl_comp_term0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_term_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_term0.primr_testfunc(state)
itl_comp_term0.primr_appfunc(state, rulearg)
}

/**
 * The lemma step comes first: itl_comp_lem is applied strictly, with pre_rule made optional by
 * r_opt. r_seq2 then runs rw_rule on its outcome. r_set_name gives the combined rule rw_rule's own
 * name.
 */
def itl_comp_rw[A] (pre_rule : Tlrule[Tlseq,Tlseq],rw_rule : Tlrule[Tlseq,A]) : Tlrule[Tlseq,A] =
 r_set_name(rw_rule.r_name,r_seq2(s_apply_strict(itl_comp_lem,r_opt(pre_rule)),rw_rule))

/**
 * Function counterpart of itl_comp_rw. It sets no name and gives itl_comp_lem_fun
 * rfun_opt(pre_rule) as its inner function before rw_rule runs on the result.
 */
def itl_comp_rw_fun[A] (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq],rw_rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
 rfun_seq2(itl_comp_lem_fun(rfun_opt(pre_rule)),rw_rule)

/**
 * Arguments for sparam_stp ($tau, $blck) and for sparam_var_last ($vl2, $tau, $blck, $tau0,
 * $blck0), declared in reverse.
 */
private val parsedvalue4883 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
private val parsedvalue4882 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4881 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4880 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4879 = scalaparser.parse("""$vl2""").asInstanceOf[Vl]
private val parsedvalue4878 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4877 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "comp last": a first component tl-dnf($tau, $blck, laststep) becomes tl-dnf($tau0 and
 * $blck0, true, \W true) conjoined with the rest of the chop, [: $vl2 | $beta].
 */
private val parsedvalue4876 = 
       scalaparser.parse("""    [: $vl2 | [PL tl-dnf($tau, $blck, laststep)]; $beta]
                         <-> tl-dnf($tau0 and $blck0, true, \W true) and [: $vl2 | $beta]""").asInstanceOf[Expr]

/**
 * sparam_var_last receives the chop's variable list $vl2 first, ahead of the tau and blck names.
 * The prefix version itl_prfx_last_h0 uses sparam_last without a variable list.
 */
val itl_comp_last_h0 = 
  primr_pmlem("comp last", 
       parsedvalue4876, 
       sparam_and(sparam_stp(parsedvalue4877, parsedvalue4878), 
                  sparam_var_last(parsedvalue4879, 
                            parsedvalue4880, 
                            parsedvalue4881, 
                            parsedvalue4882, 
                            parsedvalue4883)))

val itl_comp_last_h = 
  Tlrule(itl_comp_last_h0.primr_hash, 
         itl_comp_last_h0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_last_h0.primr_testfunc(fmarg)
itl_comp_last_h0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_last_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_last_h0.primr_testfunc(state)
itl_comp_last_h0.primr_appfunc(state, rulearg)
}

/**
 * The "comp last" entry of itl_simps: the lemma step with pre_rule, then itl_comp_last_h.
 */
def itl_comp_last (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 itl_comp_rw(pre_rule,itl_comp_last_h)

/**
 * The eta-expansion itl_comp_last_h_fun _ turns the method into the function value that
 * itl_comp_rw_fun expects.
 */
def itl_comp_last_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
 itl_comp_rw_fun(pre_rule,itl_comp_last_h_fun _)

/**
 * Lemma "comp step": a first component tl-dnf($tau, $blck, \X $Phi) pushes the chop under \X, so
 * the next part becomes the chop of [PL $Phi] with $beta.
 */
private val parsedvalue4884 = 
       scalaparser.parse("""    [: $vl2 | [PL tl-dnf($tau, $blck, \X $Phi)]; $beta]
                        <-> tl-dnf($tau, $blck, \X [: $vl2 | [PL $Phi]; $beta])""").asInstanceOf[Expr]

/**
 * Built with primr_mlem and no parameter object; $tau and $blck appear unchanged on both sides.
 */
val itl_comp_step_h0 = 
  primr_mlem("comp step", parsedvalue4884)

val itl_comp_step_h = 
  Tlrule(itl_comp_step_h0.primr_hash, 
         itl_comp_step_h0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_step_h0.primr_testfunc(fmarg)
itl_comp_step_h0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_step_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_step_h0.primr_testfunc(state)
itl_comp_step_h0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "comp step last": with \X last as the next part, the chop's remainder [: $vl2 | $beta]
 * takes its place under \X.
 */
private val parsedvalue4885 = 
       scalaparser.parse("""    [: $vl2 | [PL tl-dnf($tau, $blck, \X last)]; $beta]
                        <-> tl-dnf($tau, $blck, \X [: $vl2 | $beta])""").asInstanceOf[Expr]

/**
 * Appears in none of the lists or classes above; CompStepLastHFun near the end wraps it.
 */
val itl_comp_step_last_h0 = 
  primr_mlem("comp step last", parsedvalue4885)

val itl_comp_step_last_h = 
  Tlrule(itl_comp_step_last_h0.primr_hash, 
         itl_comp_step_last_h0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_step_last_h0.primr_testfunc(fmarg)
itl_comp_step_last_h0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_step_last_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_step_last_h0.primr_testfunc(state)
itl_comp_step_last_h0.primr_appfunc(state, rulearg)
}

/**
 * The "comp step" entry of itl_simps, combining the lemma step with itl_comp_step_h.
 */
def itl_comp_step (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 itl_comp_rw(pre_rule,itl_comp_step_h)

def itl_comp_step_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
 itl_comp_rw_fun(pre_rule,itl_comp_step_h_fun _)

/**
 * Same argument layout as for itl_comp_last_h0: sparam_stp first, then sparam_var_last with $vl2.
 */
private val parsedvalue4893 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
private val parsedvalue4892 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4891 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4890 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4889 = scalaparser.parse("""$vl2""").asInstanceOf[Vl]
private val parsedvalue4888 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4887 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "comp wstep": tl-dnf with \W $Phi yields a disjunction of the last-step case, shaped like
 * "comp last", and the next-step case, shaped like "comp step".
 */
private val parsedvalue4886 = 
        scalaparser.parse("""    [: $vl2 | [PL tl-dnf($tau, $blck, \W $Phi)]; $beta]
             <->    tl-dnf($tau0 and $blck0, true, \W true) and [: $vl2 | $beta]
                 or tl-dnf($tau, $blck, \X [: $vl2 | [PL $Phi]; $beta])""").asInstanceOf[Expr]

val itl_comp_wstep_h0 = 
  primr_pmlem("comp wstep", 
        parsedvalue4886, 
        sparam_and(sparam_stp(parsedvalue4887, parsedvalue4888), 
                   sparam_var_last(parsedvalue4889, 
                                   parsedvalue4890, 
                                   parsedvalue4891, 
                                   parsedvalue4892, 
                                   parsedvalue4893)))

val itl_comp_wstep_h = 
  Tlrule(itl_comp_wstep_h0.primr_hash, 
         itl_comp_wstep_h0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_comp_wstep_h0.primr_testfunc(fmarg)
itl_comp_wstep_h0.primr_appfunc(fmarg, rulearg)
})

def itl_comp_wstep_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_comp_wstep_h0.primr_testfunc(state)
itl_comp_wstep_h0.primr_appfunc(state, rulearg)
}

/**
 * Combined lemma-then-wstep rule; itl_cases is its only user in this object.
 */
def itl_comp_wstep (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 itl_comp_rw(pre_rule,itl_comp_wstep_h)

/**
 * Starts like itl_comp_rw, but after the lemma step the state goes to r_list over the last, step
 * and wstep rewrites, and no name is set. itl_complex_case puts this rule first in its list.
 */
def itl_comp_exec (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 r_seq2(s_apply_strict(itl_comp_lem,r_opt(pre_rule)),
        r_list(List(itl_comp_last_h,itl_comp_step_h,itl_comp_wstep_h)))

  // The lemma is applied through s_apply, not the s_apply_strict used by itl_comp_rw, with live_f
  // as the inner rule. itl_comp_live then runs on the result.
  def itl_comp_extract_live[A](live_f : Tlrule[Tlseq,Tlseq],safe_f : A) : Tlrule[Tlseq,Tlseq] =
   r_set_name("comp extract live",r_seq2(s_apply(itl_comp_lem,live_f),itl_comp_live))

  // Same as above, with the lemma applied below path prefix 0.
  def itl_comp_extract_live_ctxt[A](live_f : Tlrule[Tlseq,Tlseq],safe_f : A): Tlrule[Tlseq,Tlseq] =
   r_set_name("comp extract live ctxt",r_seq2(s_apply(itl_comp_ctxtlem_1,live_f),itl_comp_live))

  // Same as itl_comp_extract_live, but finishing with itl_comp_slive.
  def itl_comp_extract_slive[A](live_f : Tlrule[Tlseq,Tlseq],safe_f : A) : Tlrule[Tlseq,Tlseq] =
   r_set_name("comp extract slive",r_seq2(s_apply(itl_comp_lem,live_f),itl_comp_slive))

  // Context variant: the lemma is applied through itl_comp_ctxtlem_1, then itl_comp_slive runs.
  def itl_comp_extract_slive_ctxt[A](live_f : Tlrule[Tlseq,Tlseq],safe_f : A): Tlrule[Tlseq,Tlseq] =
   r_set_name("comp extract slive ctxt",r_seq2(s_apply(itl_comp_ctxtlem_1,live_f),itl_comp_slive))

  // Safety counterpart: safe_f runs through the lemma and itl_comp_safe follows, using the
  // strengthening primitive.
  def itl_comp_extract_safe[A](live_f : A,safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
   r_set_name("comp extract safe",r_seq2(s_apply(itl_comp_lem,safe_f),itl_comp_safe))

  // Context variant of itl_comp_extract_safe, through itl_comp_ctxtlem_1.
  def itl_comp_extract_safe_ctxt[A](live_f : A,safe_f : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
   r_set_name("comp extract safe ctxt",r_seq2(s_apply(itl_comp_ctxtlem_1,safe_f),itl_comp_safe))

/**
 * Monotonicity of star. If the chop of [PL \G ($Phi1 -> $Phi2)] with [PL Boolvar] holds for every
 * Boolvar, then $Phi1 star implies $Phi2 star.
 */
private val parsedvalue4894 = 
            scalaparser.parse("""  (all Boolvar. [: | [PL \G ($Phi1 -> $Phi2)]; [PL Boolvar]])
	   -> ($Phi1 star -> $Phi2 star)""").asInstanceOf[Expr]

/**
 * Kept without prims_dnf, unlike itl_comp_lem0. PrgStarLemRule uses its down and up functions.
 */
val prg_star_lem0 = 
  prims_lem("star lem", parsedvalue4894)

/**
 * Keyed by hashval_star. As with the comp lemma, the Strategy delegates to prg_star_lem_fun.
 */
val prg_star_lem = 
Strategy(hashval_star, 
(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
prg_star_lem_fun(ruf)(fmarg)
)

def prg_star_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(prg_star_lem0, ruf)(fmarg)

/**
 * Context form with prefix List(0), an entry of itl_ctxtlems.
 */
val prg_star_ctxtlem = s_path_prefix(List(0), prg_star_lem)

val prg_star_ctxtprimlem = prims_path_prefix(List(0), prg_star_lem0)

/**
 * As for the comp lemma, the prefixed primitive is rebuilt on each call of the outer function.
 */
def prg_star_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
{
val pstrat = prims_path_prefix(List(0), prg_star_lem0)
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(pstrat, ruf)(fmarg)
}

/**
 * Lemma "unwind star": $Phi star equals either one non-final $Phi part chopped with $Phi star
 * again, or laststep. prg_last_star and prg_nlast_star below each keep one disjunct under a
 * matching condition.
 */
private val parsedvalue4895 = scalaparser.parse("$Phi star  <-> [: | [PL $Phi and not laststep]; [PL $Phi star]] or laststep").asInstanceOf[Expr]

val prg_star0 = 
  primr_mlem("unwind star", parsedvalue4895)

val prg_star = 
Tlrule(prg_star0.primr_hash, 
       prg_star0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = prg_star0.primr_testfunc(fmarg)
prg_star0.primr_appfunc(fmarg, rulearg)
})

def prg_star_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = prg_star0.primr_testfunc(state)
prg_star0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "last star": under laststep the star is true, the laststep disjunct of the unwinding.
 */
private val parsedvalue4896 = scalaparser.parse("laststep -> ($Phi star <-> true)").asInstanceOf[Expr]

val prg_last_star0 = 
  prop_primmlem_pre("last star", parsedvalue4896)

val prg_last_star = 
Tlrule(prg_last_star0.primr_hash, 
       prg_last_star0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = prg_last_star0.primr_testfunc(fmarg)
prg_last_star0.primr_appfunc(fmarg, rulearg)
})

def prg_last_star_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = prg_last_star0.primr_testfunc(state)
prg_last_star0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "notlast star": under not laststep only the recursive disjunct of the unwinding remains.
 */
private val parsedvalue4897 = 
        scalaparser.parse("not laststep -> ($Phi star  <-> [: | [PL $Phi and not laststep]; [PL $Phi star]])").asInstanceOf[Expr]

val prg_nlast_star0 = 
  prop_primmlem_pre("notlast star", parsedvalue4897)

val prg_nlast_star = 
Tlrule(prg_nlast_star0.primr_hash, 
       prg_nlast_star0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = prg_nlast_star0.primr_testfunc(fmarg)
prg_nlast_star0.primr_appfunc(fmarg, rulearg)
})

def prg_nlast_star_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = prg_nlast_star0.primr_testfunc(state)
prg_nlast_star0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "notlast pstar": program-star counterpart. Under not laststep, [: $vl2 | {$alpha} star]
 * equals one non-final run of $alpha chopped with the star again.
 */
private val parsedvalue4898 = 
        scalaparser.parse("not laststep -> ([: $vl2 | {$alpha} star] <-> [: $vl2 | [PL [: $vl2 | $alpha] and not laststep]; {$alpha} star])").asInstanceOf[Expr]

val prg_nlast_pstar0 = 
  prop_primmlem_pre("notlast pstar", parsedvalue4898)

val prg_nlast_pstar = 
Tlrule(prg_nlast_pstar0.primr_hash, 
       prg_nlast_pstar0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = prg_nlast_pstar0.primr_testfunc(fmarg)
prg_nlast_pstar0.primr_appfunc(fmarg, rulearg)
})

def prg_nlast_pstar_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = prg_nlast_pstar0.primr_testfunc(state)
prg_nlast_pstar0.primr_appfunc(state, rulearg)
}

/**
 * Unwinds with prg_star, then r_post2 applies a nested strategy: prop_dis_lem_1 around
 * itl_comp_lem around prop_simplifier, each through s_apply_strict. The innermost prop_simplifier
 * therefore runs below both lemmas. The result carries the name "star dnf".
 */
val prg_star_dnf_new = 
  r_set_name("star dnf", r_post2(prg_star, s_apply_strict(prop_dis_lem_1, 
                                  s_apply_strict(itl_comp_lem, prop_simplifier))))

/**
 * The function form nests the same three layers with their _fun versions. The renaming step has no
 * counterpart in it.
 */
def prg_star_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
  {
    rfun_post2(prg_star_fun, 
               prop_dis_lem_1_fun(itl_comp_lem_fun(prop_simplifier_fun)))(state)
  }

/**
 * r_strengthenp around the unwinding followed by prop_weaken_dis_false_1. "weak star loop" below
 * differs only in using prop_weaken_dis_false_2 as the post step.
 */
val prg_star_weak_term = 
  r_set_name("weak star term", r_strengthenp(r_post2(prg_star, prop_weaken_dis_false_1)))

val prg_star_weak_loop = 
  r_set_name("weak star loop", r_strengthenp(r_post2(prg_star, prop_weaken_dis_false_2)))

// pstar

private val parsedvalue4899 = 
            // Monotonicity of program star: the same Boolvar premise shape as "star lem", with
            // program expressions over $vl2 in place of $Phi1 and $Phi2.
            scalaparser.parse("""  (all Boolvar. [: | [PL \G ([: $vl2 | $alpha1] -> [: $vl2 | $alpha2])]; [PL Boolvar]])
	   -> ([: $vl2 | {$alpha1} star] -> [: $vl2 | {$alpha2} star])""").asInstanceOf[Expr]

val prg_pstar_lem0 = 
  prims_lem("pstar lem", parsedvalue4899)

/**
 * Keyed by hashval_vl_pstar, separate from hashval_star, which the formula star uses.
 */
val prg_pstar_lem = 
Strategy(hashval_vl_pstar, 
(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
prg_pstar_lem_fun(ruf)(fmarg)
)

def prg_pstar_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(prg_pstar_lem0, ruf)(fmarg)

val prg_pstar_ctxtlem = s_path_prefix(List(0), prg_pstar_lem)

val prg_pstar_ctxtprimlem = prims_path_prefix(List(0), prg_pstar_lem0)

def prg_pstar_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
{
val pstrat = prims_path_prefix(List(0), prg_pstar_lem0)
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(pstrat, ruf)(fmarg)
}

/**
 * Lemma "unwind pstar": [: $vl2 | {$alpha} star] equals one non-final run of [: $vl2 | $alpha]
 * chopped with the star again, or laststep.
 */
private val parsedvalue4900 = scalaparser.parse("[: $vl2 | {$alpha} star] <-> [: $vl2 | [PL [: $vl2 | $alpha] and not laststep]; {$alpha} star] or laststep").asInstanceOf[Expr]

val prg_pstar0 = 
  primr_mlem("unwind pstar", parsedvalue4900)

val prg_pstar = 
Tlrule(prg_pstar0.primr_hash, 
       prg_pstar0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = prg_pstar0.primr_testfunc(fmarg)
prg_pstar0.primr_appfunc(fmarg, rulearg)
})

def prg_pstar_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = prg_pstar0.primr_testfunc(state)
prg_pstar0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "last pstar": under laststep the program star holds outright.
 */
private val parsedvalue4901 = 
        scalaparser.parse("laststep -> ([: $vl2 | {$alpha} star] <-> true)").asInstanceOf[Expr]

val prg_last_pstar0 = 
  prop_primmlem_pre("last pstar", parsedvalue4901)

val prg_last_pstar = 
Tlrule(prg_last_pstar0.primr_hash, 
       prg_last_pstar0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = prg_last_pstar0.primr_testfunc(fmarg)
prg_last_pstar0.primr_appfunc(fmarg, rulearg)
})

def prg_last_pstar_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = prg_last_pstar0.primr_testfunc(state)
prg_last_pstar0.primr_appfunc(state, rulearg)
}

/**
 * prg_pstar given the name "pstar dnf". Its function form just calls prg_pstar_fun.
 */
val prg_pstar_dnf_new = r_set_name("pstar dnf",prg_pstar)

def prg_pstar_dnf_new_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
  prg_pstar_fun(state)

/**
 * Like prg_star_dnf_new, but the unwinding is first wrapped in r_dnfp, and prop_con_lem_1 is
 * inserted as a layer between itl_comp_lem and prop_simplifier.
 */
val prg_pstar_dnf = 
r_post2(r_dnfp(prg_pstar_dnf_new), s_apply_strict(prop_dis_lem_1, 
  s_apply_strict(itl_comp_lem, s_apply_strict(prop_con_lem_1, prop_simplifier))))

/**
 * Function form with the same four nested layers. rfun_dnfp stands in for r_dnfp.
 */
def prg_pstar_dnf_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
  rfun_post2(rfun_dnfp(prg_pstar_dnf_new_fun), 
             prop_dis_lem_1_fun(itl_comp_lem_fun(prop_con_lem_1_fun(prop_simplifier_fun))))(state)

// tlprefix

private val parsedvalue4902 = scalaparser.parse("(\\A ($Phi1 -> $Phi2)) -> (tlprefix($Phi1, $Psi) -> tlprefix($Phi2, $Psi))").asInstanceOf[Expr]

/**
 * Prefix monotonicity in the first argument, with \A ($Phi1 -> $Phi2) as premise. Wrapped in
 * prims_dnf like itl_comp_lem0.
 */
val itl_prfx_lem0 = 
  prims_dnf(prims_lem("prfx lem", parsedvalue4902))

/**
 * Keyed by hashval_tlprefix, the key shared by both prefix strategies.
 */
val itl_prfx_lem = Strategy(hashval_tlprefix, 
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
itl_prfx_lem_fun(ruf)(fmarg))

def itl_prfx_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(itl_prfx_lem0, ruf)(fmarg)

/**
 * Context form with prefix List(0), matching the first tlprefix argument that this lemma varies.
 */
val itl_prfx_ctxtlem_1 = s_path_prefix(List(0), itl_prfx_lem)

val itl_prfx_ctxtprimlem_1 = prims_path_prefix(List(0), itl_prfx_lem0)

def itl_prfx_ctxtlem_1_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
{
val pstrat = prims_path_prefix(List(0), itl_prfx_lem0)
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(pstrat, ruf)(fmarg)
}

/**
 * Lemma "prfx lem 2": monotonicity in the second argument, with \G ($Phi1 -> $Phi2) as premise.
 */
private val parsedvalue4903 = scalaparser.parse("\\G ($Phi1 -> $Phi2) -> (tlprefix($Psi, $Phi1) -> tlprefix($Psi, $Phi2))").asInstanceOf[Expr]

/**
 * No prims_dnf wrapping here, unlike itl_prfx_lem0.
 */
val itl_prfx_lem_20 = 
  prims_lem("prfx lem 2", parsedvalue4903)

val itl_prfx_lem_2 = Strategy(hashval_tlprefix, 
      (ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
itl_prfx_lem_2_fun(ruf)(fmarg))

def itl_prfx_lem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(itl_prfx_lem_20, ruf)(fmarg)

/**
 * Context form with prefix List(1), for the second argument.
 */
val itl_prfx_ctxtlem_2 = s_path_prefix(List(1), itl_prfx_lem_2)

val itl_prfx_ctxtprimlem_2 = prims_path_prefix(List(1), itl_prfx_lem_20)

def itl_prfx_ctxtlem_2_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
{
val pstrat = prims_path_prefix(List(1), itl_prfx_lem_20)
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(pstrat, ruf)(fmarg)
}

/**
 * Lemma "prfx dis": a disjunction in the first tlprefix argument splits into two prefixes with the
 * same $Psi.
 */
private val parsedvalue4904 = scalaparser.parse("tlprefix($Phi1 or $Phi2, $Psi) <-> tlprefix($Phi1, $Psi) or tlprefix($Phi2, $Psi)").asInstanceOf[Expr]

val itl_prfx_dis0 = 
  primr_mlem("prfx dis", parsedvalue4904)

val itl_prfx_dis = 
Tlrule(itl_prfx_dis0.primr_hash, 
       itl_prfx_dis0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_dis0.primr_testfunc(fmarg)
itl_prfx_dis0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_dis0.primr_testfunc(state)
itl_prfx_dis0.primr_appfunc(state, rulearg)
}

/**
 * Restricted with index 0, the argument that holds the disjunction.
 */
val itl_ctxt_prfx_dis = r_path_starts_with(itl_prfx_dis, 0)

def itl_ctxt_prfx_dis_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
  rfun_path_starts_with(itl_prfx_dis_fun, 0)(state)

/**
 * Lemma "prfx dis 2": the disjunction sits in the second argument.
 */
private val parsedvalue4905 = scalaparser.parse("tlprefix($Psi, $Phi1 or $Phi2) <-> tlprefix($Psi, $Phi1) or tlprefix($Psi, $Phi2)").asInstanceOf[Expr]

val itl_prfx_dis_20 = 
  primr_mlem("prfx dis 2", parsedvalue4905)

val itl_prfx_dis_2 = 
Tlrule(itl_prfx_dis_20.primr_hash, 
       itl_prfx_dis_20.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_dis_20.primr_testfunc(fmarg)
itl_prfx_dis_20.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_dis_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_dis_20.primr_testfunc(state)
itl_prfx_dis_20.primr_appfunc(state, rulearg)
}

/**
 * Restricted with index 1, in line with parsedvalue4905.
 */
val itl_ctxt_prfx_dis_2 = r_path_starts_with(itl_prfx_dis_2, 1)

def itl_ctxt_prfx_dis_2_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
  rfun_path_starts_with(itl_prfx_dis_2_fun, 1)(state)

/**
 * Arguments of sparam_quant for "prfx ex". $Psi takes the place that the context chop has in "comp
 * ex".
 */
private val parsedvalue4911 = scalaparser.parse("""$Phi0""").asInstanceOf[Expr]
private val parsedvalue4910 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue4909 = scalaparser.parse("""$Psi""").asInstanceOf[Expr]
private val parsedvalue4908 = scalaparser.parse("""$Phi""").asInstanceOf[Expr]
private val parsedvalue4907 = scalaparser.parse("""$vl""").asInstanceOf[Vl]
/**
 * Lemma "prfx ex": an existential in the first argument moves outside the prefix, with $vl0 and
 * $Phi0 supplied by the parameter.
 */
private val parsedvalue4906 = scalaparser.parse("""tlprefix(ex $vl. $Phi, $Psi) <-> ex $vl0. tlprefix($Phi0, $Psi)""").asInstanceOf[Expr]

val itl_prfx_ex0 = 
  primr_pmlem("prfx ex", 
              parsedvalue4906, 
              sparam_quant(parsedvalue4907, parsedvalue4908, parsedvalue4909, parsedvalue4910, parsedvalue4911))

val itl_prfx_ex = Tlrule(itl_prfx_ex0.primr_hash, 
                         itl_prfx_ex0.primr_name, 
                         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_ex0.primr_testfunc(fmarg)
itl_prfx_ex0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_ex_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_ex0.primr_testfunc(state)
itl_prfx_ex0.primr_appfunc(state, rulearg)
}

/**
 * As for "comp lst", $tau is parsed twice, for the two parameter objects.
 */
private val parsedvalue4915 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4914 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4913 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "prfx lst": tlprefix($tau and laststep, $Psi) equals $tau0 and (laststep or $Psi).
 */
private val parsedvalue4912 = scalaparser.parse("tlprefix($tau and laststep, $Psi) <-> $tau0 and (laststep or $Psi)").asInstanceOf[Expr]

val itl_prfx_lst0 = 
  primr_pmlem("prfx lst", 
       parsedvalue4912, 
       sparam_and(sparam_lst(parsedvalue4913), 
                  sparam_last(parsedvalue4914, 
                              globalsig.bool_true, 
                              parsedvalue4915, 
                              globalsig.bool_true)))

val itl_prfx_lst = 
Tlrule(itl_prfx_lst0.primr_hash, 
       itl_prfx_lst0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_lst0.primr_testfunc(fmarg)
itl_prfx_lst0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_lst_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_lst0.primr_testfunc(state)
itl_prfx_lst0.primr_appfunc(state, rulearg)
}

private val parsedvalue4918 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4917 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "prfx stp" splits on $Psi. If $Psi holds and this is not the last step, the step formula
 * only needs to hold \E. Otherwise $tau and $blck hold now and the prefix continues under \X.
 */
private val parsedvalue4916 = 
       scalaparser.parse("""    tlprefix($tau and $blck and \X $Phi, $Psi)
                        <->    ($Psi and not laststep and (\E $tau and $blck and \X $Phi))
                            or (not $Psi and $tau and $blck and \X (tlprefix($Phi, $Psi)))""").asInstanceOf[Expr]

val itl_prfx_stp0 = 
  primr_pmlem("prfx stp", 
       parsedvalue4916, 
       sparam_stp(parsedvalue4917, parsedvalue4918))

val itl_prfx_stp = 
  Tlrule(itl_prfx_stp0.primr_hash, 
         itl_prfx_stp0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_stp0.primr_testfunc(fmarg)
itl_prfx_stp0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_stp_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_stp0.primr_testfunc(state)
itl_prfx_stp0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "prfx false": a false first argument makes the prefix false for any $Psi.
 */
private val parsedvalue4919 = scalaparser.parse("tlprefix(false, $Psi) <-> false").asInstanceOf[Expr]

val itl_prfx_false0 = 
  primr_mlem("prfx false", parsedvalue4919)

val itl_prfx_false = 
Tlrule(itl_prfx_false0.primr_hash, 
       itl_prfx_false0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_false0.primr_testfunc(fmarg)
itl_prfx_false0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_false_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_false0.primr_testfunc(state)
itl_prfx_false0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "prfx true": a true first argument makes the prefix true for any $Psi.
 */
private val parsedvalue4920 = scalaparser.parse("tlprefix(true, $Psi) <-> true").asInstanceOf[Expr]

val itl_prfx_true0 = 
  primr_mlem("prfx true", parsedvalue4920)

val itl_prfx_true = 
Tlrule(itl_prfx_true0.primr_hash, 
       itl_prfx_true0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_true0.primr_testfunc(fmarg)
itl_prfx_true0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_true_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_true0.primr_testfunc(state)
itl_prfx_true0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "prfx last": tlprefix(laststep, $Psi) equals $Psi or laststep.
 */
private val parsedvalue4921 = scalaparser.parse("tlprefix(laststep, $Psi) <-> $Psi or laststep").asInstanceOf[Expr]

val itl_prfx_last_10 = 
  primr_mlem("prfx last", parsedvalue4921)

val itl_prfx_last_1 = 
Tlrule(itl_prfx_last_10.primr_hash, 
       itl_prfx_last_10.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_last_10.primr_testfunc(fmarg)
itl_prfx_last_10.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_last_1_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_last_10.primr_testfunc(state)
itl_prfx_last_10.primr_appfunc(state, rulearg)
}

/**
 * Same construction as itl_comp_rw, with itl_prfx_lem as the lemma step and the name taken from
 * rw_rule.
 */
def itl_prfx_rw[A](pre_rule : Tlrule[Tlseq,Tlseq],rw_rule : Tlrule[Tlseq,A]) : Tlrule[Tlseq,A] =
 r_set_name(rw_rule.r_name,r_seq2(s_apply_strict(itl_prfx_lem,r_opt(pre_rule)),rw_rule))

/**
 * Function counterpart of itl_prfx_rw, without naming.
 */
def itl_prfx_rw_fun[A](pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq],rw_rule : Tlstate[Tlseq] => A) : Tlstate[Tlseq] => A =
 rfun_seq2(itl_prfx_lem_fun(rfun_opt(pre_rule)),rw_rule)

private val parsedvalue4928 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
private val parsedvalue4927 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4926 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4925 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4924 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4923 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Lemma "prfx last" for tl-dnf with laststep: the prefix becomes ($psi or laststep) conjoined with
 * tl-dnf($tau0 and $blck0, true, laststep).
 */
private val parsedvalue4922 = 
       scalaparser.parse("""    tlprefix(tl-dnf($tau, $blck, laststep), $psi)
                         <-> ($psi or laststep) and tl-dnf($tau0 and $blck0, true, laststep)""").asInstanceOf[Expr]

/**
 * sparam_last takes $tau, $blck, $tau0 and $blck0 here. The comp version used sparam_var_last,
 * which also takes a variable list, and tlprefix has none.
 */
val itl_prfx_last_h0 = 
  primr_pmlem("prfx last", 
       parsedvalue4922, 
       sparam_and(sparam_stp(parsedvalue4923, parsedvalue4924), 
                  sparam_last(parsedvalue4925, 
                              parsedvalue4926, 
                              parsedvalue4927, 
                              parsedvalue4928)))

val itl_prfx_last_h = 
  Tlrule(itl_prfx_last_h0.primr_hash, 
         itl_prfx_last_h0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_last_h0.primr_testfunc(fmarg)
itl_prfx_last_h0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_last_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = {
  val rulearg = itl_prfx_last_h0.primr_testfunc(state)
  itl_prfx_last_h0.primr_appfunc(state, rulearg)
}

/**
 * The "prfx last" entry of itl_simps that takes pre_rule.
 */
def itl_prfx_last (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 itl_prfx_rw(pre_rule,itl_prfx_last_h)

def itl_prfx_last_fun (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : Tlstate[Tlseq] => Tlstate[Tlseq] =
 itl_prfx_rw_fun(pre_rule,itl_prfx_last_h_fun _)

/**
 * Lemma "prfx step": if not $Psi, the prefix moves under \X inside tl-dnf. If $Psi holds and this
 * is not the last step, \E of the step formula is enough.
 */
private val parsedvalue4929 = 
       scalaparser.parse("""    tlprefix(tl-dnf($tau, $blck, \X $Phi), $Psi)
            <->     not $Psi and tl-dnf($tau,$blck, \X tlprefix($Phi,$Psi))
                or $Psi and not laststep and (\E ($tau and $blck and \X $Phi)) """).asInstanceOf[Expr]

val itl_prfx_step_h0 = 
  primr_mlem("prfx step", parsedvalue4929)

val itl_prfx_step_h = 
Tlrule(itl_prfx_step_h0.primr_hash, 
       itl_prfx_step_h0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_step_h0.primr_testfunc(fmarg)
itl_prfx_step_h0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_step_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_step_h0.primr_testfunc(state)
itl_prfx_step_h0.primr_appfunc(state, rulearg)
}

/**
 * Lemma step followed by itl_prfx_step_h. Of the lists in this object, none refers to it.
 */
def itl_prfx_step (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 itl_prfx_rw(pre_rule,itl_prfx_step_h)

/**
 * Lemma "prfx wstep": a \W next part splits into two prefixes, one with laststep and one with \X
 * $Phi, both keeping $Psi.
 */
private val parsedvalue4930 = 
        scalaparser.parse("""    tlprefix(tl-dnf($tau, $blck, \W $Phi), $Psi)
            <->    tlprefix(tl-dnf($tau, $blck, laststep), $Psi)
                or tlprefix(tl-dnf($tau, $blck, \X $Phi), $Psi)""").asInstanceOf[Expr]

val itl_prfx_wstep_h0 = 
  primr_mlem("prfx wstep", parsedvalue4930)

val itl_prfx_wstep_h = 
Tlrule(itl_prfx_wstep_h0.primr_hash, 
       itl_prfx_wstep_h0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_wstep_h0.primr_testfunc(fmarg)
itl_prfx_wstep_h0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_wstep_h_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_wstep_h0.primr_testfunc(state)
itl_prfx_wstep_h0.primr_appfunc(state, rulearg)
}

/**
 * Lemma step followed by itl_prfx_wstep_h, built through itl_prfx_rw.
 */
def itl_prfx_wstep (pre_rule : Tlrule[Tlseq,Tlseq]) : Tlrule[Tlseq,Tlseq] =
 itl_prfx_rw(pre_rule,itl_prfx_wstep_h)

/**
 * Lemma "tlprefix lst": under laststep the prefix reduces to its first argument.
 */
private val parsedvalue4931 = 
        scalaparser.parse("laststep -> (tlprefix($Phi, $Psi) <-> $Phi)").asInstanceOf[Expr]

val itl_tlprefix_lst0 = 
  prop_primmlem_pre("tlprefix lst", parsedvalue4931)

val itl_tlprefix_lst = 
Tlrule(itl_tlprefix_lst0.primr_hash, 
       itl_tlprefix_lst0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_tlprefix_lst0.primr_testfunc(fmarg)
itl_tlprefix_lst0.primr_appfunc(fmarg, rulearg)
})

def itl_tlprefix_lst_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_tlprefix_lst0.primr_testfunc(state)
itl_tlprefix_lst0.primr_appfunc(state, rulearg)
}

/**
 * Lemma "prfx to or" writes the prefix as a case split on $psi: \E $phi when $psi holds, the
 * unchanged prefix otherwise.
 */
private val parsedvalue4932 = scalaparser.parse("tlprefix($phi, $psi) <-> $psi and \\E $phi or not $psi and tlprefix($phi, $psi)").asInstanceOf[Expr]

val itl_prfx_to_or0 = 
  primr_mlem("prfx to or", parsedvalue4932)

val itl_prfx_to_or = 
Tlrule(itl_prfx_to_or0.primr_hash, 
       itl_prfx_to_or0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_to_or0.primr_testfunc(fmarg)
itl_prfx_to_or0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_to_or_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_to_or0.primr_testfunc(state)
itl_prfx_to_or0.primr_appfunc(state, rulearg)
}

/**
 * The same split as "prfx to or", written in the conditional form ($psi : then ; else).
 */
private val parsedvalue4933 = scalaparser.parse("tlprefix($phi, $psi) <-> ($psi : \\E $phi ; tlprefix($phi, $psi))").asInstanceOf[Expr]

val itl_prfx_to_ite0 = 
  primr_mlem("prfx to ite", parsedvalue4933)

val itl_prfx_to_ite = 
Tlrule(itl_prfx_to_ite0.primr_hash, 
       itl_prfx_to_ite0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_to_ite0.primr_testfunc(fmarg)
itl_prfx_to_ite0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_to_ite_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_to_ite0.primr_testfunc(state)
itl_prfx_to_ite0.primr_appfunc(state, rulearg)
}

private val parsedvalue4940 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
private val parsedvalue4939 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4938 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4937 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4936 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4935 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Under not $psi, the prefix of a tl-dnf with laststep becomes laststep and tl-dnf($tau0 and
 * $blck0, true, true).
 */
private val parsedvalue4934 = 
             scalaparser.parse("""not $psi -> (     tlprefix(tl-dnf($tau, $blck, laststep), $psi)
                               <->  laststep and tl-dnf($tau0 and $blck0, true, true))""").asInstanceOf[Expr]

/**
 * prop_primpmlem_pre is the parameterised form of prop_primmlem_pre. The parameter object is the
 * same as for itl_prfx_last_h0.
 */
val itl_prfx_last_h_notpsi0 = 
  prop_primpmlem_pre("prfx last not psi", 
             parsedvalue4934, 
             sparam_and(sparam_stp(parsedvalue4935, parsedvalue4936), 
                        sparam_last(parsedvalue4937, 
                                    parsedvalue4938, 
                                    parsedvalue4939, 
                                    parsedvalue4940)))

val itl_prfx_last_h_notpsi = 
  Tlrule(itl_prfx_last_h_notpsi0.primr_hash, 
         itl_prfx_last_h_notpsi0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_last_h_notpsi0.primr_testfunc(fmarg)
itl_prfx_last_h_notpsi0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_last_h_notpsi_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_last_h_notpsi0.primr_testfunc(state)
itl_prfx_last_h_notpsi0.primr_appfunc(state, rulearg)
}

/**
 * Under not $Psi, the prefix moves under \X inside tl-dnf, with no \E alternative.
 */
private val parsedvalue4941 = 
            scalaparser.parse(""" not $Psi -> (    tlprefix(tl-dnf($tau, $blck, \X $Phi), $Psi)
                          <-> tl-dnf($tau, $blck, \X tlprefix($Phi,$Psi)))""").asInstanceOf[Expr]

val itl_prfx_step_h_notpsi0 = 
  prop_primmlem_pre("prfx step not psi", parsedvalue4941)

val itl_prfx_step_h_notpsi = 
Tlrule(itl_prfx_step_h_notpsi0.primr_hash, 
       itl_prfx_step_h_notpsi0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_step_h_notpsi0.primr_testfunc(fmarg)
itl_prfx_step_h_notpsi0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_step_h_notpsi_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_step_h_notpsi0.primr_testfunc(state)
itl_prfx_step_h_notpsi0.primr_appfunc(state, rulearg)
}

/**
 * Under not $Psi, a \W next part keeps its \W, and the prefix moves under it.
 */
private val parsedvalue4942 = 
            scalaparser.parse("""not $Psi -> (tlprefix(tl-dnf($tau, $blck, \W $Phi), $Psi)
            <->    tl-dnf($tau, $blck, \W tlprefix($Phi, $Psi)))""").asInstanceOf[Expr]

val itl_prfx_wstep_h_notpsi0 = 
  prop_primmlem_pre("prfx wstep not psi", parsedvalue4942)

val itl_prfx_wstep_h_notpsi = 
Tlrule(itl_prfx_wstep_h_notpsi0.primr_hash, 
       itl_prfx_wstep_h_notpsi0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_wstep_h_notpsi0.primr_testfunc(fmarg)
itl_prfx_wstep_h_notpsi0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_wstep_h_notpsi_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_wstep_h_notpsi0.primr_testfunc(state)
itl_prfx_wstep_h_notpsi0.primr_appfunc(state, rulearg)
}

private val parsedvalue4949 = scalaparser.parse("""$blck0""").asInstanceOf[Expr]
private val parsedvalue4948 = scalaparser.parse("""$tau0""").asInstanceOf[Expr]
private val parsedvalue4947 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4946 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
private val parsedvalue4945 = scalaparser.parse("""$blck""").asInstanceOf[Expr]
private val parsedvalue4944 = scalaparser.parse("""$tau""").asInstanceOf[Expr]
/**
 * Under not $psi and not laststep, the prefix of a tl-dnf with laststep is false.
 */
private val parsedvalue4943 = 
             scalaparser.parse("""not $psi and not laststep -> (    tlprefix(tl-dnf($tau, $blck, laststep), $psi)
                                                      <->  false)""").asInstanceOf[Expr]

/**
 * Built with the same parameter object as itl_prfx_last_h_notpsi0.
 */
val itl_prfx_last_h_notpsinotlast0 = 
  prop_primpmlem_pre("prfx last", 
             parsedvalue4943, 
             sparam_and(sparam_stp(parsedvalue4944, parsedvalue4945), 
                        sparam_last(parsedvalue4946, 
                                    parsedvalue4947, 
                                    parsedvalue4948, 
                                    parsedvalue4949)))

val itl_prfx_last_h_notpsinotlast = 
  Tlrule(itl_prfx_last_h_notpsinotlast0.primr_hash, 
         itl_prfx_last_h_notpsinotlast0.primr_name, 
         (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_last_h_notpsinotlast0.primr_testfunc(fmarg)
itl_prfx_last_h_notpsinotlast0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_last_h_notpsinotlast_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_last_h_notpsinotlast0.primr_testfunc(state)
itl_prfx_last_h_notpsinotlast0.primr_appfunc(state, rulearg)
}

private val parsedvalue4950 = 
            // Both $Psi and laststep are assumed false here. That removes the last-step case of \W
            // and the $Psi case of the prefix.
            scalaparser.parse("""not $Psi and not laststep -> (    tlprefix(tl-dnf($tau, $blck, \W $Phi), $Psi)
                             <-> tl-dnf($tau, $blck, \X tlprefix($Phi, $Psi)))""").asInstanceOf[Expr]

/**
 * Plain form of the two-condition wstep lemma; all names occur on both sides.
 */
val itl_prfx_wstep_h_notpsinotlast0 = 
  prop_primmlem_pre("prfx wstep not last", parsedvalue4950)

val itl_prfx_wstep_h_notpsinotlast = 
Tlrule(itl_prfx_wstep_h_notpsinotlast0.primr_hash, 
       itl_prfx_wstep_h_notpsinotlast0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_prfx_wstep_h_notpsinotlast0.primr_testfunc(fmarg)
itl_prfx_wstep_h_notpsinotlast0.primr_appfunc(fmarg, rulearg)
})

def itl_prfx_wstep_h_notpsinotlast_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_prfx_wstep_h_notpsinotlast0.primr_testfunc(state)
itl_prfx_wstep_h_notpsinotlast0.primr_appfunc(state, rulearg)
}

//progexpr
private val parsedvalue4951 = 
            // Lemma "progexpr lem": a plain implication $Phi1 -> $Phi2, with no \G or Boolvar
            // chop, lifts to the one-part program expressions [: $vl2 | [PL ...]].
            scalaparser.parse("($Phi1 -> $Phi2) -> ([: $vl2 | [PL $Phi1]] -> [: $vl2 | [PL $Phi2]])").asInstanceOf[Expr]

val itl_progexpr_lem0 = 
  prims_lem("progexpr lem", parsedvalue4951)

/**
 * Keyed by hashval_vl_progexpr; delegates to itl_progexpr_lem_fun.
 */
val itl_progexpr_lem = 
Strategy(hashval_vl_progexpr, 
(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => (fmarg: Tlstate[Tlseq]) =>
itl_progexpr_lem_fun(ruf)(fmarg)
)

def itl_progexpr_lem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(itl_progexpr_lem0, ruf)(fmarg)

/**
 * No path prefix is added, so the context name refers to the very same strategy value.
 */
val itl_progexpr_ctxtlem = itl_progexpr_lem

def itl_progexpr_ctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
  itl_progexpr_lem_fun(ruf)

/**
 * Lemma "progexpr dual": [: $vl2 | [PL $Phi]] equals $Phi itself.
 */
private val parsedvalue4952 = scalaparser.parse("[: $vl2 | [PL $Phi]] <-> $Phi").asInstanceOf[Expr]

val itl_progexpr_dual0 = 
  primr_mlem("progexpr dual", parsedvalue4952)

val itl_progexpr_dual = 
Tlrule(itl_progexpr_dual0.primr_hash, 
       itl_progexpr_dual0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_progexpr_dual0.primr_testfunc(fmarg)
itl_progexpr_dual0.primr_appfunc(fmarg, rulearg)
})

def itl_progexpr_dual_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_progexpr_dual0.primr_testfunc(state)
itl_progexpr_dual0.primr_appfunc(state, rulearg)
}

/**
 * Primitive strategy assembled by hand from the down and up functions of itl_progexpr_lem0, under
 * hashval_vl_progexpr. ExprproglemRule uses it the same way CompLemRule uses itl_comp_lem0.
 */
val itl_exprproglem0 = 
Primstrategy(hashval_vl_progexpr,
             itl_progexpr_lem0.prims_downfun,
             itl_progexpr_lem0.prims_upfun)

/**
 * Delegates to itl_exprproglem_fun, like the other strategy values.
 */
val itl_exprproglem = 
Strategy(hashval_vl_progexpr,(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]) => ((fmarg: Tlstate[Tlseq]) =>
itl_exprproglem_fun(ruf)(fmarg))
)

def itl_exprproglem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
(fmarg: Tlstate[Tlseq]) => prims_apply_fun(itl_exprproglem0, ruf)(fmarg)

/**
 * As with itl_progexpr_ctxtlem, the context form is the unprefixed strategy.
 */
val itl_exprprogctxtlem = itl_exprproglem

def itl_exprprogctxtlem_fun(ruf: Tlstate[Tlseq] => Tlstate[Tlseq]): Tlstate[Tlseq] => Tlstate[Tlseq] = 
  itl_exprproglem_fun(ruf)

/**
 * Lemma "exprprog dual": a program expression nested inside [PL ...] with the same $vl2 collapses
 * to the inner one.
 */
private val parsedvalue4953 = scalaparser.parse("[: $vl2 | [PL [: $vl2 | $alpha]]] <-> [: $vl2 | $alpha]").asInstanceOf[Expr]

val itl_exprprog_dual0 = 
  primr_mlem("exprprog dual", parsedvalue4953)

val itl_exprprog_dual = 
Tlrule(itl_exprprog_dual0.primr_hash, 
       itl_exprprog_dual0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_exprprog_dual0.primr_testfunc(fmarg)
itl_exprprog_dual0.primr_appfunc(fmarg, rulearg)
})

def itl_exprprog_dual_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_exprprog_dual0.primr_testfunc(state)
itl_exprprog_dual0.primr_appfunc(state, rulearg)
}

// Variables not assigned by the program are split off and kept constant (primed = unprimed).
def itl_varprogexpr_extractvars_app[A](vars: List[Xov], varsalpha: A, alwvars: List[Xov]): (Vl, Expr) = {
  // phi becomes the lemma's $phi, which the right side puts under \G.
  val phi = mkprimedeqs(alwvars)
  // redvars, the listed variables that are not kept constant, become $vl0. Example: vars x, y, z
  // with alwvars y, z give redvars x. The chop [: x, y, z | alpha] then becomes [: x | alpha] and
  // \G phi, with phi built from y and z.
  val redvars = detdifference(vars, alwvars)
  (vlconstrs.mkvl1(redvars), phi)
}

/**
 * Test half of the "extract vars" parameter. It receives the matched ($vl2, $alpha) pair and
 * compares the listed variables with asgvars of the program. The work of building $vl0 and $phi
 * waits in the returned thunk.
 */
def itl_varprogexpr_extractvars_tst(in: (Vl, Prog)): () => (Vl, Expr) = {
  val vars = in._1.varlist1
  val alpha = in._2
  val varsalpha = alpha.asgvars
  val alwvars = detdifference(vars, varsalpha)
  // Fails when no listed variable is left over, so the rule needs at least one variable it can
  // split off. Example: vars x, y with asgvars x, y leave alwvars empty.
  if (alwvars.isEmpty) fail
  () => itl_varprogexpr_extractvars_app(vars, varsalpha, alwvars)
}

private val parsedvalue4958 = scalaparser.parse("""$phi""").asInstanceOf[Expr]
private val parsedvalue4957 = scalaparser.parse("""$vl0""").asInstanceOf[Vl]
private val parsedvalue4956 = scalaparser.parse("""$alpha""").asInstanceOf[Prog]
private val parsedvalue4955 = scalaparser.parse("""$vl2""").asInstanceOf[Vl]
/**
 * Lemma "extract vars": [: $vl2 | $alpha] equals [: $vl0 | $alpha] and \G $phi. $vl0 and $phi
 * occur only on the right side.
 */
private val parsedvalue4954 = scalaparser.parse("[: $vl2 | $alpha] <-> [: $vl0 | $alpha] and \\G $phi").asInstanceOf[Expr]

/**
 * mksparam pairs the matched inputs ($vl2, $alpha) with the produced outputs ($vl0, $phi).
 * itl_varprogexpr_extractvars_tst is the function that leads from the one to the other.
 */
val itl_varprogexpr_extractvars0 = 
  primr_pmlem("extract vars", 
     parsedvalue4954, 
     mksparam((parsedvalue4955, parsedvalue4956), (parsedvalue4957, parsedvalue4958), itl_varprogexpr_extractvars_tst _))

val itl_varprogexpr_extractvars = 
Tlrule(itl_varprogexpr_extractvars0.primr_hash, 
       itl_varprogexpr_extractvars0.primr_name, 
       (fmarg: Tlstate[Tlseq]) =>
{
val rulearg = itl_varprogexpr_extractvars0.primr_testfunc(fmarg)
itl_varprogexpr_extractvars0.primr_appfunc(fmarg, rulearg)
})

def itl_varprogexpr_extractvars_fun(state: Tlstate[Tlseq]): Tlstate[Tlseq] = 
{
val rulearg = itl_varprogexpr_extractvars0.primr_testfunc(state)
itl_varprogexpr_extractvars0.primr_appfunc(state, rulearg)
}

// Variables stay as they are, other expressions get fresh variables of their type.
def new_vars_for_exprs(es: List[Expr], forbs: List[Xov], spvars: List[Xov], flexp: Boolean): List[Xov] = {
  // An empty list gives Nil. Otherwise the result has one variable per expression, in the same
  // order.
  if (es.isEmpty) Nil
  else if (es.head.xovp) {
    // A variable is kept as it is and is not added to forbs.
    val xov = es.head.asInstanceOf[Xov]
    xov :: new_vars_for_exprs(es.tail, forbs, spvars, flexp)
  } else {
    // newvarsforsorts gets one sort, the expression's type, and one flag, flexp. head takes the
    // first variable it returns.
    val newv = variables.newvarsforsorts(List(es.head.typ), List(flexp), forbs, spvars).head
    // The new variable joins forbs for the rest of the list, so two non-variable expressions of
    // one type get different variables. Example: [x, f(y), g(z)], with f(y) and g(z) of one type,
    // gives x, then v1, then v2 chosen with v1 forbidden.
    newv :: new_vars_for_exprs(es.tail, newv :: forbs, spvars, flexp)
  }
}

//The set of lemmas (rewrite rules)
val itl_basic = 
  // Plain rules without a pre_rule: lst, chop split, existential, lst and step rules, and the two
  // duals.
  List(itl_lst,                
       itl_comp_dis,         
       itl_comp_ex,          
       itl_comp_lst,         
       itl_comp_stp,         
       itl_progexpr_dual,   
       itl_exprprog_dual      
       )

/**
 * The dnf and cnf forms of the laststep lemma, the same pair as itl_execs.
 */
val itl_complex = 
  List(itl_lst_dnf,
       itl_lst_cnf       
       )

/**
 * Rules for complex cases: the combined chop execution with pre_rule, pstar unwinding and the chop
 * termination split.
 */
def itl_complex_case (pre_rule : Tlrule[Tlseq,Tlseq]) : List[Tlrule[Tlseq,Tlseq]] = 
 List(itl_comp_exec(pre_rule),   
      prg_pstar,
      itl_comp_term         
      )

/**
 * s_to_hs pairs each strategy with its Hashval. hashval_vl_comp, hashval_tlprefix and
 * hashval_vl_progexpr each occur twice.
 */
val itl_lems = 
  List(s_to_hs(hashval_vl_comp,itl_comp_lem),                
       s_to_hs(hashval_vl_comp,itl_comp_lem_2),              
       s_to_hs(hashval_tlprefix,itl_prfx_lem),               
       s_to_hs(hashval_tlprefix,itl_prfx_lem_2),             
       s_to_hs(hashval_vl_progexpr,itl_progexpr_lem),       
       s_to_hs(hashval_vl_progexpr,itl_exprproglem),    
       s_to_hs(hashval_star,prg_star_lem),
       s_to_hs(hashval_vl_pstar,prg_pstar_lem)
       )

/**
 * Primitive strategies behind the entries of itl_lems, used where the primitive level is needed.
 */
val itl_primlems = 
  List(itl_comp_lem0,                
       itl_comp_lem_20,             
       itl_prfx_lem0,               
       itl_prfx_lem_20,              
       itl_exprproglem0,            
       itl_progexpr_lem0,           
       itl_exprproglem0,            
      prg_star_lem0,
      prg_pstar_lem0
       )

/**
 * Same keys in the same order as itl_lems, with the function forms. Both lists have to change
 * together.
 */
val itl_lem_funs =
List((hashval_vl_comp, itl_comp_lem_fun _),
     (hashval_vl_comp, itl_comp_lem_2_fun _),
     (hashval_tlprefix, itl_prfx_lem_fun _),
     (hashval_tlprefix, itl_prfx_lem_2_fun _),
     (hashval_vl_progexpr, itl_progexpr_lem_fun _),
     (hashval_vl_progexpr, itl_exprproglem_fun _ ),
     (hashval_star, prg_star_lem_fun _),
     (hashval_vl_pstar, prg_pstar_lem_fun _)
    )

/**
 * Only the first-component comp and prefix lemmas; itl_first_lem_funs pairs the same two with
 * their keys.
 */
val itl_first_lems =
List(itl_comp_lem,            
     itl_prfx_lem 
    )

val itl_first_lem_funs =
List((hashval_vl_comp, itl_comp_lem_fun _),
     (hashval_tlprefix, itl_prfx_lem_fun _)
    )

/**
 * Context strategies. The comp, prefix, star and pstar entries carry path prefixes; the progexpr
 * entries are the unprefixed strategies themselves.
 */
val itl_ctxtlems =
List(itl_comp_ctxtlem_1,      
     itl_comp_ctxtlem_2,      
     itl_prfx_ctxtlem_1,      
     itl_prfx_ctxtlem_2,      
     itl_exprproglem,        
     itl_progexpr_lem,       
     itl_exprproglem,        
     prg_star_ctxtlem,
     prg_pstar_ctxtlem
    )

/**
 * Primitive counterparts of itl_ctxtlems, with the prefixed primitives for comp, prefix, star and
 * pstar.
 */
val itl_ctxtprimlems =
List(itl_comp_ctxtprimlem_1,      
     itl_comp_ctxtprimlem_2,      
     itl_prfx_ctxtprimlem_1,    
     itl_prfx_ctxtprimlem_2,   
     itl_exprproglem0,        
     itl_progexpr_lem0,       
     itl_exprproglem0,
     prg_star_ctxtprimlem,	
     prg_pstar_ctxtprimlem                
    )	    

/**
 * Function forms with keys, in the same key order as itl_lem_funs, using the context functions.
 */
val itl_ctxtlem_funs =
List((hashval_vl_comp, itl_comp_ctxtlem_1_fun _),
     (hashval_vl_comp, itl_comp_ctxtlem_2_fun _),
     (hashval_tlprefix, itl_prfx_ctxtlem_1_fun _),
     (hashval_tlprefix, itl_prfx_ctxtlem_2_fun _),
     (hashval_vl_progexpr, itl_progexpr_ctxtlem_fun _),
     (hashval_vl_progexpr, itl_exprprogctxtlem_fun _),
     (hashval_star, prg_star_ctxtlem_fun _),
     (hashval_vl_pstar, prg_pstar_ctxtlem_fun _)
    )

val itl_first_ctxtlems =
List(itl_comp_ctxtlem_1,  
     itl_prfx_ctxtlem_1 
    )

/**
 * r_to_nhr attaches a key and a name to each rule. pre_rule goes into comp last, comp step and the
 * second prfx last, each of which runs the lemma step before rewriting. The entries line up one to
 * one with itl_simp_funs.
 */
def itl_simps (pre_rule : Tlrule[Tlseq,Tlseq]) : List[Tlrule[Tlseq,Tlseq]] =
List(r_to_nhr(hashval_vl_comp,"comp false",itl_comp_false),
     r_to_nhr(hashval_vl_comp,"comp ex",itl_comp_ex),
     r_to_nhr(hashval_vl_comp,"comp true true",itl_comp_true_true),
     r_to_nhr(hashval_vl_comp,"comp last-1",itl_comp_last_1),
     r_to_nhr(hashval_vl_comp,"comp ass",itl_comp_ass),
     r_to_nhr(hashval_vl_comp,"comp cnd",itl_comp_cnd),
     r_to_nhr(hashval_vl_comp,"comp last",itl_comp_last(pre_rule)),
     r_to_nhr(hashval_vl_comp,"comp step",itl_comp_step(pre_rule)),
     r_to_nhr(hashval_tlprefix,"prfx false",itl_prfx_false),
     r_to_nhr(hashval_tlprefix,"prfx true",itl_prfx_true),
     r_to_nhr(hashval_tlprefix,"prfx last",itl_prfx_last_1),
     r_to_nhr(hashval_tlprefix,"prfx last",itl_prfx_last(pre_rule)),
     r_to_nhr(hashval_vl_progexpr,"progexpr dual",itl_progexpr_dual),
     r_to_nhr(hashval_vl_progexpr,"exprprog dual",itl_exprprog_dual)
    )

/**
 * Function forms of itl_simps, entry for entry. The pre_rule cases are applied to pre_rule here
 * and not eta-expanded.
 */
def itl_simp_funs (pre_rule : Tlstate[Tlseq] => Tlstate[Tlseq]) : List[(Hashval, Tlstate[Tlseq] => Tlstate[Tlseq])] =
List((hashval_vl_comp,itl_comp_false_fun _),
     (hashval_vl_comp,itl_comp_ex_fun _),
     (hashval_vl_comp,itl_comp_true_true_fun _),
     (hashval_vl_comp,itl_comp_last_1_fun _),
     (hashval_vl_comp,itl_comp_ass_fun _),
     (hashval_vl_comp,itl_comp_cnd_fun _),
     (hashval_vl_comp,itl_comp_last_fun(pre_rule)),
     (hashval_vl_comp,itl_comp_step_fun(pre_rule)),
     (hashval_tlprefix,itl_prfx_false_fun _),
     (hashval_tlprefix,itl_prfx_true_fun _),
     (hashval_tlprefix,itl_prfx_last_1_fun _),
     (hashval_tlprefix,itl_prfx_last_fun(pre_rule)),
     (hashval_vl_progexpr,itl_progexpr_dual_fun _),
     (hashval_vl_progexpr,itl_exprprog_dual_fun _)
    )

/**
 * Disjunction splits for both chop components and both prefix arguments, followed by the two dual
 * rules.
 */
val itl_splits =
List(r_to_nhr(hashval_vl_comp,"comp dis",itl_comp_dis),
     r_to_nhr(hashval_vl_comp,"comp dis 2",itl_comp_dis_2),
     r_to_nhr(hashval_tlprefix,"prfx dis",itl_prfx_dis),
     r_to_nhr(hashval_tlprefix,"prfx dis 2",itl_prfx_dis_2),
     r_to_nhr(hashval_vl_progexpr,"progexpr dual",itl_progexpr_dual),
     r_to_nhr(hashval_vl_progexpr,"exprprog dual",itl_exprprog_dual)
    )

/**
 * Function forms of itl_splits, entry for entry.
 */
val itl_split_funs =
List((hashval_vl_comp,itl_comp_dis_fun _),
     (hashval_vl_comp,itl_comp_dis_2_fun _),
     (hashval_tlprefix,itl_prfx_dis_fun _),
     (hashval_tlprefix,itl_prfx_dis_2_fun _),
     (hashval_vl_progexpr,itl_progexpr_dual_fun _),
     (hashval_vl_progexpr,itl_exprprog_dual_fun _)
    )

/**
 * Same as itl_splits, but the four disjunction rules are replaced by their path-restricted ctxt
 * forms; the duals are unchanged.
 */
val itl_context_splits =
List(r_to_nhr(hashval_vl_comp,"comp dis",itl_ctxt_comp_dis),
     r_to_nhr(hashval_vl_comp,"comp dis 2",itl_ctxt_comp_dis_2),
     r_to_nhr(hashval_tlprefix,"prfx dis",itl_ctxt_prfx_dis),
     r_to_nhr(hashval_tlprefix,"prfx dis 2",itl_ctxt_prfx_dis_2),
     r_to_nhr(hashval_vl_progexpr,"progexpr dual",itl_progexpr_dual),
     r_to_nhr(hashval_vl_progexpr,"exprprog dual",itl_exprprog_dual)
    )

val itl_context_split_funs =
List((hashval_vl_comp,itl_ctxt_comp_dis_fun _),
     (hashval_vl_comp,itl_ctxt_comp_dis_2_fun _),
     (hashval_tlprefix,itl_ctxt_prfx_dis_fun _),
     (hashval_tlprefix,itl_ctxt_prfx_dis_2_fun _),     
     (hashval_vl_progexpr,itl_progexpr_dual_fun _),
     (hashval_vl_progexpr,itl_exprprog_dual_fun _)
    )

/**
 * The same two rules as itl_complex.
 */
val itl_execs =
List(itl_lst_dnf,
     itl_lst_cnf
    )

/**
 * The wstep case is the only case rule, and it depends on pre_rule.
 */
def itl_cases (pre_rule : Tlrule[Tlseq,Tlseq]) : List[Tlrule[Tlseq,Tlseq]] =
List(itl_comp_wstep(pre_rule))

/**
 * Each extraction list holds one function that takes a pair of rules. Fixing A to
 * Tlrule[Tlseq,Tlseq] lets the eta-expanded method match that pair signature.
 */
val itl_extract_lives : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                             Tlrule[Tlseq,Tlseq]] =
List(itl_comp_extract_live[Tlrule[Tlseq,Tlseq]] _
    )

val itl_extract_lives_ctxt : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                                  Tlrule[Tlseq,Tlseq]] =
List(itl_comp_extract_live_ctxt[Tlrule[Tlseq,Tlseq]] _
    )

val itl_extract_slives : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                              Tlrule[Tlseq,Tlseq]] =
List(itl_comp_extract_slive[Tlrule[Tlseq,Tlseq]] _
    )

val itl_extract_slives_ctxt : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                                   Tlrule[Tlseq,Tlseq]] =
List(itl_comp_extract_slive_ctxt[Tlrule[Tlseq,Tlseq]] _
    )

val itl_extract_safes : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                             Tlrule[Tlseq,Tlseq]] =
List(itl_comp_extract_safe[Tlrule[Tlseq,Tlseq]] _
    )

val itl_extract_safes_ctxt : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                                  Tlrule[Tlseq,Tlseq]] =
List(itl_comp_extract_safe_ctxt[Tlrule[Tlseq,Tlseq]] _
    )

val itl_extract_ssafes : List[(Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                              Tlrule[Tlseq,Tlseq]] =
// No strong-safety extraction exists for this logic, plain or context.
List()

val itl_extract_ssafes_ctxt : List[((Tlrule[Tlseq,Tlseq],Tlrule[Tlseq,Tlseq]) =>
                                    Tlrule[Tlseq,Tlseq])] =
List()

/**
 * The pre, post and unwind lists are empty. Written as List() without a type, they have element
 * type Nothing, so adding entries needs a type annotation.
 */
val itl_pres = List()

val itl_pre_funs = List()

val itl_posts = List()

val itl_post_funs = List()

val itl_unws = List()


/*******************************************************
LST
*********************************************************/
final class LstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * Returns one option: the rule name paired with a thunk. The test runs as soon as apply is
   * called, so if it fails, apply fails before any option exists. The application waits until the
   * thunk is forced, and it reuses the captured state and rulearg.
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_lst0.primr_testfunc(state)
    List((itl_lst0.primr_name,
      ()=> itl_lst0.primr_appfunc(state, rulearg)))

  }
}

/*******************************************************
Lst_dnf_new_
********************************************************/
final class LstDnfNewFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * Same one-option shape for the bare "last dnf" primitive, without the r_dnfp wrapping of
   * itl_lst_dnf.
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_lst_dnf_new0.primr_testfunc(state)
    List((itl_lst_dnf_new0.primr_name,
      ()=> itl_lst_dnf_new0.primr_appfunc(state, rulearg)))

  }
}

/*******************************************************
Lst_cnf_new_
********************************************************/
final class LstCnfNewFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * Same shape for the bare "last cnf" primitive.
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_lst_cnf_new0.primr_testfunc(state)
    List((itl_lst_cnf_new0.primr_name,
      ()=> itl_lst_cnf_new0.primr_appfunc(state, rulearg)))
  }
}

/******************************************************************
COMPLEM_RULE
*******************************************************************/

final class CompLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Turns a rule on the premise into a rule on the conclusion through itl_comp_lem0, without going
   * through the Strategy value.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      // prims_downfun maps the conclusion state to the premise state on which the inner rule
      // works.
      val prems = itl_comp_lem0.prims_downfun(state)
      // r_func yields the inner rule's list of (name, thunk) options for that premise.
      val opts = rule.r_func(prems)
      // With no option the inner rule does not apply, and the combined rule fails as well.
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            // Each thunk first forces the inner option and only then maps the resulting state up.
            // prims_upfun gets the original conclusion state captured by down_fun.
            val rulestate = opt._2()
            itl_comp_lem0.prims_upfun(state, rulestate)}
          )))
    }
    // r_make registers down_fun under hashval_vl_comp, the key also used for itl_comp_lem.
    genrule.r_make("", down_fun, Hashval.hashval_vl_comp)

  }
}

/*****************************************************************
COMPLEM_20_RULE
******************************************************************/
final class CompLem20Rule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Same construction as CompLemRule, using the second-component primitive itl_comp_lem_20.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_comp_lem_20.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_comp_lem_20.prims_upfun(state, rulestate)}
          )))
    }
    // Same key as CompLemRule, so both comp rules share hashval_vl_comp.
    genrule.r_make("", down_fun, Hashval.hashval_vl_comp)

  }
}

/******************************************************************
COMP_DIS_
*******************************************************************/
final class CompDisFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * One option for the first-component disjunction split, without the path restriction.
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_dis0.primr_testfunc(state)
    List((itl_comp_dis0.primr_name,
      ()=> itl_comp_dis0.primr_appfunc(state, rulearg)))
  }
}


/*****************************************************
comp_dis_2_
*****************************************************/

final class CompDis20Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * One option for the second-component disjunction split.
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_comp_dis_20.primr_testfunc(state)
    List((itl_comp_dis_20.primr_name,
      ()=> itl_comp_dis_20.primr_appfunc(state, rulearg)))
  }
}
/*******************************************************
COMP_EX_
********************************************************/
final class CompExFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // The test of the parameterised "comp ex" primitive runs eagerly here, together with its
    // sparam_quant part.
    val rulearg = itl_comp_ex0.primr_testfunc(state)
    List((itl_comp_ex0.primr_name,
      ()=> itl_comp_ex0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_lst_
********************************************************/
final class CompLstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // One option for "comp lst", built with both sparam_lst and sparam_last.
    val rulearg = itl_comp_lst0.primr_testfunc(state)
    List((itl_comp_lst0.primr_name,
      ()=> itl_comp_lst0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_stp_
********************************************************/
final class CompStpFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // One option for "comp stp".
    val rulearg = itl_comp_stp0.primr_testfunc(state)
    List((itl_comp_stp0.primr_name,
      ()=> itl_comp_stp0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
COMP_LIVE_
********************************************************/
final class CompLiveFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the weakened "comp live" primitive.
    val rulearg = itl_comp_live0.primr_testfunc(state)
    List((itl_comp_live0.primr_name,
      ()=> itl_comp_live0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
COMP_S_LIVE_
********************************************************/
final class CompSliveFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the weakened "comp slive" primitive.
    val rulearg = itl_comp_slive0.primr_testfunc(state)
    List((itl_comp_slive0.primr_name,
      ()=> itl_comp_slive0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
COMP_SAFE_
********************************************************/
final class CompSafeFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the strengthened "comp safe" primitive.
    val rulearg = itl_comp_safe0.primr_testfunc(state)
    List((itl_comp_safe0.primr_name,
      ()=> itl_comp_safe0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
Comp_false_
********************************************************/
final class CompFalseFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "comp false".
    val rulearg = itl_comp_false0.primr_testfunc(state)
    List((itl_comp_false0.primr_name,
      ()=> itl_comp_false0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
Comp_true_true_
********************************************************/
final class CompTrueTrueFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "comp true true".
    val rulearg = itl_comp_true_true0.primr_testfunc(state)
    List((itl_comp_true_true0.primr_name,
      ()=> itl_comp_true_true0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
Comp_last_10_
********************************************************/
final class CompLast10Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the first-component laststep rule.
    val rulearg = itl_comp_last_10.primr_testfunc(state)
    List((itl_comp_last_10.primr_name,
      ()=> itl_comp_last_10.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
Comp_last_20_
********************************************************/
final class CompLast20Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the second-component laststep rule, which none of the rule lists above contains.
    val rulearg = itl_comp_last_20.primr_testfunc(state)
    List((itl_comp_last_20.primr_name,
      ()=> itl_comp_last_20.primr_appfunc(state, rulearg)))
  }
}
/*******************************************************
Comp_ass_
********************************************************/
final class CompAssFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the flattening of nested sequences.
    val rulearg = itl_comp_ass0.primr_testfunc(state)
    List((itl_comp_ass0.primr_name,
      ()=> itl_comp_ass0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
lst_comp_
********************************************************/
final class LstCompFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the laststep-conditioned chop rule, built with prop_primmlem_pre.
    val rulearg = lst_comp0.primr_testfunc(state)
    List((lst_comp0.primr_name,
      ()=> lst_comp0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
Comp_cnd_
********************************************************/
final class CompCndFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "comp cnd".
    val rulearg = itl_comp_cnd0.primr_testfunc(state)
    List((itl_comp_cnd0.primr_name,
      ()=> itl_comp_cnd0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_term_
********************************************************/
final class CompTermFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the chop termination split.
    val rulearg = itl_comp_term0.primr_testfunc(state)
    List((itl_comp_term0.primr_name,
      ()=> itl_comp_term0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_last_h_
********************************************************/
final class CompLastHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the bare "comp last" rewrite, without the lemma step that itl_comp_last adds.
    val rulearg = itl_comp_last_h0.primr_testfunc(state)
    List((itl_comp_last_h0.primr_name,
      ()=> itl_comp_last_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_step_h_
********************************************************/
final class CompStepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the bare "comp step" rewrite.
    val rulearg = itl_comp_step_h0.primr_testfunc(state)
    List((itl_comp_step_h0.primr_name,
      ()=> itl_comp_step_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_step_last_h_
********************************************************/
final class CompStepLastHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the "comp step last" rewrite.
    val rulearg = itl_comp_step_last_h0.primr_testfunc(state)
    List((itl_comp_step_last_h0.primr_name,
      ()=> itl_comp_step_last_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
comp_wstep_h_
********************************************************/
final class CompWstepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the bare "comp wstep" rewrite.
    val rulearg = itl_comp_wstep_h0.primr_testfunc(state)
    List((itl_comp_wstep_h0.primr_name,
      ()=> itl_comp_wstep_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prg_star_lem_ rule
********************************************************/
final class PrgStarLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Same down-then-up construction as CompLemRule, through the star monotonicity primitive.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = prg_star_lem0.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            prg_star_lem0.prims_upfun(state, rulestate)}
          )))
    }
    // Registered under hashval_star, the key of prg_star_lem.
    genrule.r_make("", down_fun, Hashval.hashval_star)
  }
}

/*******************************************************
prg_star_
********************************************************/
final class PrgStarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for unwinding a formula star.
    val rulearg = prg_star0.primr_testfunc(state)
    List((prg_star0.primr_name,
      ()=> prg_star0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prg_last_star_
********************************************************/
final class PrgLastStarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the laststep star rule.
    val rulearg = prg_last_star0.primr_testfunc(state)
    List((prg_last_star0.primr_name,
      ()=> prg_last_star0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRG_NLAST_STAR_
********************************************************/
final class PrgNlastStarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the not-laststep star rule.
    val rulearg = prg_nlast_star0.primr_testfunc(state)
    List((prg_nlast_star0.primr_name,
      ()=> prg_nlast_star0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRG_NLAST_PSTAR_
********************************************************/
final class PrgNlastPstarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the not-laststep program star rule.
    val rulearg = prg_nlast_pstar0.primr_testfunc(state)
    List((prg_nlast_pstar0.primr_name,
      ()=> prg_nlast_pstar0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRG_PSTAR_LEM_
*******************************************************/

final class PrgPstarLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Same construction for program star, through prg_pstar_lem0.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = prg_pstar_lem0.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            prg_pstar_lem0.prims_upfun(state, rulestate)}
          )))
    }
    // Registered under hashval_vl_pstar, separate from the formula-star key.
    genrule.r_make("", down_fun, Hashval.hashval_vl_pstar)
  }
}

/*******************************************************
PRG_PSTAR_
********************************************************/

final class PrgPstarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for unwinding a program star.
    val rulearg = prg_pstar0.primr_testfunc(state)
    List((prg_pstar0.primr_name,
      ()=> prg_pstar0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prg_last_pstar_
********************************************************/
final class PrgLastPstarFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the laststep program star rule.
    val rulearg = prg_last_pstar0.primr_testfunc(state)
    List((prg_last_pstar0.primr_name,
      ()=> prg_last_pstar0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************************
PRFX_LEM_
******************************************************************/
final class PrfxLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Same construction through the first-argument prefix primitive.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_prfx_lem0.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_prfx_lem0.prims_upfun(state, rulestate)}
          )))
    }

    // Registered under hashval_tlprefix.
    genrule.r_make("", down_fun, Hashval.hashval_tlprefix)

  }
}

/*******************************************************
PRFX_LEM_20_
*******************************************************/

final class PrfxLem20Rule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Same construction through the second-argument prefix primitive, under the same key.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_prfx_lem_20.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_prfx_lem_20.prims_upfun(state, rulestate)}
          )))
    }
    genrule.r_make("", down_fun, Hashval.hashval_tlprefix)
  }
}

/*******************************************************
PRFX_DIS_
*******************************************************/
final class PrfxDisFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the first-argument prefix split.
    val rulearg = itl_prfx_dis0.primr_testfunc(state)
    List((itl_prfx_dis0.primr_name,
      ()=> itl_prfx_dis0.primr_appfunc(state, rulearg)))
  }
}



/******************************************************
prfx_dis_2_
*****************************************************/

final class PrfxDis20Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the second-argument prefix split.
    val rulearg = itl_prfx_dis_20.primr_testfunc(state)
    List((itl_prfx_dis_20.primr_name,
      ()=> itl_prfx_dis_20.primr_appfunc(state, rulearg)))
  }
}


/*******************************************************
PRFX_EX_
*******************************************************/
final class PrfxExFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "prfx ex"; its sparam_quant test runs eagerly.
    val rulearg = itl_prfx_ex0.primr_testfunc(state)
    List((itl_prfx_ex0.primr_name,
      ()=> itl_prfx_ex0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prfx_lst_
********************************************************/
final class PrfxLstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "prfx lst".
    val rulearg = itl_prfx_lst0.primr_testfunc(state)
    List((itl_prfx_lst0.primr_name,
      ()=> itl_prfx_lst0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prfx_stp_
********************************************************/

final class PrfxStpFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "prfx stp".
    val rulearg = itl_prfx_stp0.primr_testfunc(state)
    List((itl_prfx_stp0.primr_name,
      ()=> itl_prfx_stp0.primr_appfunc(state, rulearg)))
  }
}


/*******************************************************
prfx_false_
*******************************************************/
final class PrfxFalseFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "prfx false".
    val rulearg = itl_prfx_false0.primr_testfunc(state)
    List((itl_prfx_false0.primr_name,
      ()=> itl_prfx_false0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prfx_true_
*******************************************************/
final class PrfxTrueFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "prfx true".
    val rulearg = itl_prfx_true0.primr_testfunc(state)
    List((itl_prfx_true0.primr_name,
      ()=> itl_prfx_true0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prfx_last_10_
*******************************************************/
final class PrfxLast10Fun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
  // Option for the plain laststep prefix rule.
  val rulearg = itl_prfx_last_10.primr_testfunc(state)
  List((itl_prfx_last_10.primr_name,
    ()=> itl_prfx_last_10.primr_appfunc(state, rulearg)))
 }
}

/*******************************************************
prfx_last_h_
*******************************************************/
final class PrfxLastHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the bare prefix last rewrite, without the lemma step that itl_prfx_last adds.
    val rulearg = itl_prfx_last_h0.primr_testfunc(state)
    List((itl_prfx_last_h0.primr_name,
      ()=> itl_prfx_last_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prfx_step_h_
*******************************************************/
final class PrfxStepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the bare prefix step rewrite.
    val rulearg = itl_prfx_step_h0.primr_testfunc(state)
    List((itl_prfx_step_h0.primr_name,
      ()=> itl_prfx_step_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
prfx_wstep_h_
*******************************************************/
final class PrfxWstepHFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the bare prefix wstep rewrite.
    val rulearg = itl_prfx_wstep_h0.primr_testfunc(state)
    List((itl_prfx_wstep_h0.primr_name,
      ()=> itl_prfx_wstep_h0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
tlprefix_lst_
*******************************************************/
final class TlprefixLstFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the laststep-conditioned prefix rule.
    val rulearg = itl_tlprefix_lst0.primr_testfunc(state)
    List((itl_tlprefix_lst0.primr_name,
      ()=> itl_tlprefix_lst0.primr_appfunc(state, rulearg)))
  }
}

/******************************************************
PRFX_TO_OR_
******************************************************/
final class PrfxToOrFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the case split written with or.
    val rulearg = itl_prfx_to_or0.primr_testfunc(state)
    List((itl_prfx_to_or0.primr_name,
      ()=> itl_prfx_to_or0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRFX_TO_ITE_
*******************************************************/
final class PrfxToIteFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the case split written in conditional form.
    val rulearg = itl_prfx_to_ite0.primr_testfunc(state)
    List((itl_prfx_to_ite0.primr_name,
      ()=> itl_prfx_to_ite0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRFX_LAST_H_NOT_PSI_
*******************************************************/
final class PrfxLastHNotpsiFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the prefix last rule under not $psi.
    val rulearg = itl_prfx_last_h_notpsi0.primr_testfunc(state)
    List((itl_prfx_last_h_notpsi0.primr_name,
      ()=> itl_prfx_last_h_notpsi0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRFX_STEP_H_NOT_PSI_
*******************************************************/
final class PrfxStepHNotpsiFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the prefix step rule under not $Psi.
    val rulearg = itl_prfx_step_h_notpsi0.primr_testfunc(state)
    List((itl_prfx_step_h_notpsi0.primr_name,
      ()=> itl_prfx_step_h_notpsi0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRFX_WSTEP_H_NOT_PSI_
*******************************************************/
final class PrfxWstepHNotpsiFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the prefix wstep rule under not $Psi.
    val rulearg = itl_prfx_wstep_h_notpsi0.primr_testfunc(state)
    List((itl_prfx_wstep_h_notpsi0.primr_name,
      ()=> itl_prfx_wstep_h_notpsi0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRFX_LAST_H_NOTPSINOTLAST_
*******************************************************/
final class PrfxLastHNotpsinotlastFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the prefix last rule under both conditions.
    val rulearg = itl_prfx_last_h_notpsinotlast0.primr_testfunc(state)
    List((itl_prfx_last_h_notpsinotlast0.primr_name,
      ()=> itl_prfx_last_h_notpsinotlast0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
PRFX_WSTEP_H_NOTPSINOTLAST_
*******************************************************/
final class PrfxWstepHNotpsinotlastFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for the prefix wstep rule under both conditions.
    val rulearg = itl_prfx_wstep_h_notpsinotlast0.primr_testfunc(state)
    List((itl_prfx_wstep_h_notpsinotlast0.primr_name,
      ()=> itl_prfx_wstep_h_notpsinotlast0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
progexpr_lem_
********************************************************/
final class ProgexprLemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Same construction through itl_progexpr_lem0.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_progexpr_lem0.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_progexpr_lem0.prims_upfun(state, rulestate)}
          )))
    }
    // Registered under hashval_vl_progexpr.
    genrule.r_make("", down_fun, Hashval.hashval_vl_progexpr)
  }
}

/*******************************************************
progexpr_dual_
********************************************************/
final class ProgexprDualFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * Option for "progexpr dual".
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_progexpr_dual0.primr_testfunc(state)
    List((itl_progexpr_dual0.primr_name,
      ()=> itl_progexpr_dual0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
exprprog_dual_
********************************************************/
final class ExprprogDualFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  /**
   * Option for "exprprog dual".
   */
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    val rulearg = itl_exprprog_dual0.primr_testfunc(state)
    List((itl_exprprog_dual0.primr_name,
      ()=> itl_exprprog_dual0.primr_appfunc(state, rulearg)))
  }
}

/*******************************************************
exprproglem_
********************************************************/
final class ExprproglemRule extends ((Tlrule[Tlseq,Tlseq]) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Goes through the hand-built itl_exprproglem0, which shares its down and up functions with
   * itl_progexpr_lem0.
   */
  def apply(rule:Tlrule[Tlseq,Tlseq]):Tlrule[Tlseq,Tlseq] = {

    val down_fun = (state:Tlstate[Tlseq]) => {
      val prems = itl_exprproglem0.prims_downfun(state)
      val opts = rule.r_func(prems)
      if (opts.isEmpty) fail
      else
        (opts.map((opt) => (opt._1,
          () => {
            val rulestate = opt._2()
            itl_exprproglem0.prims_upfun(state, rulestate)}
          )))
    }
    genrule.r_make("", down_fun, Hashval.hashval_vl_progexpr)
  }
}

/*******************************************************
varprogexpr_extractvars_
********************************************************/

final class VarprogexprExtractFun extends ((Tlstate[Tlseq]) => List[(String, () => Tlstate[Tlseq])]) {
  def apply(state:Tlstate[Tlseq]):List[(String, () => (Tlstate[Tlseq]))] = {
    // Option for "extract vars". Its test is itl_varprogexpr_extractvars_tst, so it fails when no
    // variable can be split off.
    val rulearg = itl_varprogexpr_extractvars0.primr_testfunc(state)
    List((itl_varprogexpr_extractvars0.primr_name,
      ()=> itl_varprogexpr_extractvars0.primr_appfunc(state, rulearg)))
  }
}

// replaces an exprprog conclusion by its formula when that formula is a varprogexpr
final class ProgexprDualStep extends ((Tlstate[Tlseq]) => (Tlstate[Tlseq])) {
  def apply(concstate:Tlstate[Tlseq]):Tlstate[Tlseq] = {
    val conc = concstate.st_obj
    // concprog is the program inside the conclusion's expression; both checks below look at it.
    val concprog = conc.tlseq_expr.prog
    if(concprog.exprprogp && concprog.fma.varprogexprp) {
      // The environment is kept; only the expression is replaced by the inner formula.
      val newconc = Tlseq(conc.tlseq_env, concprog.fma)
      // setSt_obj yields the updated state, and that state is the result.
      concstate.setSt_obj(newconc)
    }
      else fail
  }
}

// wraps the premise back into a varprogexpr over the conclusion's variables
final class VarprogexprWrap extends ((Tlstate[Tlseq],Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(concstate:Tlstate[Tlseq],subprmstate:Tlstate[Tlseq]):Tlstate[Tlseq] = {
      val concexpr :Expr = concstate.st_obj.tlseq_expr
      val subprm :Tlseq = subprmstate.st_obj
      val subprme0 :Expr = subprm.tlseq_expr
      // A premise that is already a varprogexpr is used as it is. Any other premise is first
      // wrapped in a varprogexpr over the variable list of the conclusion program's formula,
      // concexpr.prog.fma.vl.
      val subprme:Expr = if (subprme0.varprogexprp) subprme0 else
        exprconstrs.mkvarprogexpr(concexpr.prog.fma.vl,progconstrs.mkexprprog(subprme0))
      // The result is wrapped once more, over the conclusion's own list, concexpr.vl, so a premise
      // that was not a varprogexpr ends up two layers deep. The premise's environment is kept.
      val newsubprmstate = subprmstate.setSt_obj(new Tlseq(subprm.tlseq_env,exprconstrs.mkvarprogexpr(concexpr.vl,
        progconstrs.mkexprprog(subprme))))
      newsubprmstate
    }
}

final class VarprogexprTst extends ((Tuple2[Vl,Prog]) => (()=> (Tuple2[Vl,Expr]))) {
  /**
   * Object form of itl_varprogexpr_extractvars_tst, with the same eager check and deferred thunk.
   */
  def apply(in:Tuple2[Vl,Prog]):(()=> (Tuple2[Vl,Expr])) = itl_varprogexpr_extractvars_tst(in)
}

final class CompLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
 /**
  * Forwards to itl_comp_lem_fun. CompLemFunWrapB below forwards to the same function.
  */
 def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_lem_fun(ruf)
}

final class CompLem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the second-component comp lemma function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_lem_2_fun(ruf)
}

final class PrfxLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the first-argument prefix lemma function, as PrfxLemFunWrapB does.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_lem_fun(ruf)
}

final class PrfxLem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the second-argument prefix lemma function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_lem_2_fun(ruf)
}

final class ProgexprLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the progexpr lemma function, as ProgexprLemFunWrapB does.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_progexpr_lem_fun(ruf)
}

final class ExprproglemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the function form of the hand-built itl_exprproglem0.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_exprproglem_fun(ruf)
}

final class PrgStarLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the star lemma function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_star_lem_fun(ruf)
}

final class PrgPstarLemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the program star lemma function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_pstar_lem_fun(ruf)
}

final class CompLemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Same forwarding as CompLemFunWrap.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_lem_fun(ruf)
}

final class PrfxLemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Same forwarding as PrfxLemFunWrap.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_lem_fun(ruf)
}

final class CompCtxtlem1FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the first-component comp context function, which rebuilds its prefixed primitive
   * on each call.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_ctxtlem_1_fun(ruf)
}

final class CompCtxtlem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the second-component comp context function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_comp_ctxtlem_2_fun(ruf)
}

final class PrfxCtxtlem1FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the first-argument prefix context function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_ctxtlem_1_fun(ruf)
}

final class PrfxCtxtlem2FunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the second-argument prefix context function.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_prfx_ctxtlem_2_fun(ruf)
}


final class ProgexprLemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Same forwarding as ProgexprLemFunWrap.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_progexpr_lem_fun(ruf)
}

final class ExprproglemFunWrapB extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Same forwarding as ExprproglemFunWrap.
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = itl_exprproglem_fun(ruf)
}

final class PrgStarCtxtlemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the star context function, with prefix List(0).
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_star_ctxtlem_fun(ruf)
}

final class PrgPstarCtxtlemFunWrap extends (((Tlstate[Tlseq]) => (Tlstate[Tlseq])) => ((Tlstate[Tlseq]) => (Tlstate[Tlseq]))) {
  /**
   * Forwards to the program star context function, with prefix List(0).
   */
  def apply(ruf:(Tlstate[Tlseq]) => (Tlstate[Tlseq])):(Tlstate[Tlseq]) => (Tlstate[Tlseq]) = prg_pstar_ctxtlem_fun(ruf)
}


final class CompDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * State transformer for the unrestricted first-component split.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_comp_dis_fun(state)
}

final class CompDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * State transformer for the unrestricted second-component split.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_comp_dis_2_fun(state)
}

final class PrfxDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * State transformer for the unrestricted first-argument prefix split.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_prfx_dis_fun(state)
}

final class PrfxDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * State transformer for the unrestricted second-argument prefix split.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_prfx_dis_2_fun(state)
}

final class ProgexprDualState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * State transformer for "progexpr dual". ProgexprDualStateB below does the same.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_progexpr_dual_fun(state)
}

final class ExprprogDualState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * State transformer for "exprprog dual". ExprprogDualStateB below does the same.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_exprprog_dual_fun(state)
}

/*****************************************************************
helpers for CONTEXT rules
******************************************************************/

final class CtxtCompDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * Path-restricted first-component split, index 0.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_comp_dis_fun(state)
}

final class CtxtCompDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * Path-restricted second-component split, index 1.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_comp_dis_2_fun(state)
}

final class CtxtPrfxDisState extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * Path-restricted first-argument prefix split, index 0.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_prfx_dis_fun(state)
}

final class CtxtPrfxDis2State extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  /**
   * Path-restricted second-argument prefix split, index 1.
   */
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_ctxt_prfx_dis_2_fun(state)
}

final class ProgexprDualStateB extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_progexpr_dual_fun(state)
}

final class ExprprogDualStateB extends ((Tlstate[Tlseq]) => Tlstate[Tlseq]) {
  def apply(state:Tlstate[Tlseq]):Tlstate[Tlseq] = itl_exprprog_dual_fun(state)
}

final class CompExtractLive extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Object form of itl_comp_extract_live, with both rules passed through unchanged.
   */
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_live(live_f, safe_f)
}

final class CompExtractLiveCtxt extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Object form of the context liveness extraction.
   */
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_live_ctxt(live_f, safe_f)
}

final class CompExtractSlive extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Object form of the strong-liveness extraction.
   */
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_slive(live_f, safe_f)
}

final class CompExtractSliveCtxt extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Object form of the context strong-liveness extraction.
   */
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_slive_ctxt(live_f, safe_f)
}

final class CompExtractSafe extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Object form of the safety extraction.
   */
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_safe(live_f, safe_f)
}

final class CompExtractSafeCtxt extends (((Tlrule[Tlseq,Tlseq]), (Tlrule[Tlseq,Tlseq])) => (Tlrule[Tlseq,Tlseq])) {
  /**
   * Object form of the context safety extraction.
   */
  def apply(live_f:(Tlrule[Tlseq,Tlseq]), safe_f:(Tlrule[Tlseq,Tlseq])):(Tlrule[Tlseq,Tlseq]) =
    itl_comp_extract_safe_ctxt(live_f, safe_f)
}



}
