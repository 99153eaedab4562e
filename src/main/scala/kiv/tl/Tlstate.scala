package kiv.tl

import scala.language.implicitConversions

import kiv.expr.{Expr, Xov}
import kiv.kivstate.Devinfo
import kiv.mvmatch.{ApplySubstRuleargsModspecTlseq, MatchRuleargsModspecTlseq}
import kiv.proof.Goalinfo
import kiv.rule.Ruleargs
import kiv.simplifier.Csimprule
import kiv.util.{Hashval, KivType}

/**
 * A temporal-logic sequent as the tl rules see it: the environment (the conjunction of the
 * antecedent) and the one formula worked on.
 */
case class Tlseq(tlseq_env: Expr, tlseq_expr: Expr) extends KivType
  with MatchRuleargsModspecTlseq with ApplySubstRuleargsModspecTlseq {
  def tlseqp: Boolean = true
}

/**
 * The state a tl rule works on: the object st_obj (a Tlseq, the premises, a match table, ...),
 * the weaken level (0 strengthen, 1 weaken, 2 equivalence), the dnf flag, the path to the
 * subformula, the rule argument, the simplifier rules used so far, the goal infos, the variables
 * of the context (that new variables must avoid) and the devinfo.
 */
case class Tlstate[+A](st_obj: A, st_weakenp: Int, st_dnfp: Boolean, st_path: List[Int], st_thearg: Ruleargs,
                      st_used: List[Csimprule], st_infos: List[Goalinfo], st_ctxtfree: List[Xov],
                      st_devinfo: Devinfo) extends KivType {
  def st_vars: List[Xov] = st_ctxtfree
  def setSt_obj[B](obj: B): Tlstate[B] =
    Tlstate(obj, st_weakenp, st_dnfp, st_path, st_thearg, st_used, st_infos, st_ctxtfree, st_devinfo)
  def setSt_weakenp(weakenp: Int): Tlstate[A] = copy(st_weakenp = weakenp)
  def setSt_dnfp(dnfp: Boolean): Tlstate[A] = copy(st_dnfp = dnfp)
  def setSt_path(path: List[Int]): Tlstate[A] = copy(st_path = path)
  def setSt_thearg(thearg: Ruleargs): Tlstate[A] = copy(st_thearg = thearg)
  def setSt_used(used: List[Csimprule]): Tlstate[A] = copy(st_used = used)
  def setSt_infos(infos: List[Goalinfo]): Tlstate[A] = copy(st_infos = infos)
  def setSt_ctxtfree(ctxtfree: List[Xov]): Tlstate[A] = copy(st_ctxtfree = ctxtfree)
  def setSt_devinfo(devinfo: Devinfo): Tlstate[A] = copy(st_devinfo = devinfo)
}

object Tlstate {
  /**
   * The option name of a rule given by a function Tlstate => Tlstate; Tlrule replaces it with its
   * own name (compared by reference, so a rule's genuine "" option stays "").
   */
  private[tl] val unnamed: String = new String("")

  /**
   * A rule function Tlstate[A] => Tlstate[B] where the options of a rule are expected: the
   * function is applied when the rule is tested (so a failure shows at test time), and its result
   * is the single option.
   */
  implicit def state_to_opts[B](state: Tlstate[B]): List[(String, () => Tlstate[B])] = List((unnamed, () => state))

  /** A primitive strategy's down step gives the state and the match table; the state where a state is wanted. */
  implicit def downstate_to_state[B](down: (Tlstate[B], MT)): Tlstate[B] = down._1
  /** A down step that gives only the state has the empty match table. */
  implicit def state_to_downstate[B](state: Tlstate[B]): (Tlstate[B], MT) = (state, Nil)
  /** An up step (old state, substate) ignores the match table. */
  implicit def upfun2_to_upfun[A, B](upf: (Tlstate[A], Tlstate[B]) => Tlstate[A]): (Tlstate[A], MT, Tlstate[B]) => Tlstate[A] =
    (oldstate: Tlstate[A], mt: MT, state: Tlstate[B]) => upf(oldstate, state)
}

/**
 * A rule: r_func gives the alternatives for a state, each a name and the lazily computed result.
 */
case class Tlrule[A, B](r_hash: Hashval, r_name: String, private val r_func0: Tlstate[A] => List[(String, () => Tlstate[B])]) extends KivType {
  val r_func: Tlstate[A] => List[(String, () => Tlstate[B])] =
    (state: Tlstate[A]) => r_func0(state).map(opt => if (opt._1 eq Tlstate.unnamed) (r_name, opt._2) else opt)
}

object Tlrule {
  /** A rule where a rule function is wanted: its first alternative is applied. */
  implicit def rule_to_fun[A, B](rule: Tlrule[A, B]): Tlstate[A] => Tlstate[B] =
    (state: Tlstate[A]) => genrule.r_apply(rule, state)
  /** A rule function where a rule is wanted. */
  implicit def fun_to_rule[A, B](ruf: Tlstate[A] => Tlstate[B]): Tlrule[A, B] =
    Tlrule(Hashval.hashval_none, "", (state: Tlstate[A]) => Tlstate.state_to_opts(ruf(state)))
  /** A strategy function (rule function to rule function) where a strategy's function is wanted. */
  implicit def sfun_to_sfunc[A, B](sfun: (Tlstate[A] => Tlstate[A]) => Tlstate[B] => Tlstate[B]): Tlrule[A, A] => Tlrule[B, B] =
    (rule: Tlrule[A, A]) => fun_to_rule(sfun(rule_to_fun(rule)))
  implicit def sfunrule_to_sfunc[A, B](sfun: (Tlstate[A] => Tlstate[A]) => Tlrule[B, B]): Tlrule[A, A] => Tlrule[B, B] =
    (rule: Tlrule[A, A]) => sfun(rule_to_fun(rule))
}

/**
 * A primitive rule: the test function computes the argument that the application function needs.
 */
case class Primtlrule[A, B, C](primr_hash: Hashval, primr_name: String, primr_testfunc: Tlstate[A] => C,
                               primr_appfunc: (Tlstate[A], C) => Tlstate[B]) extends KivType

/**
 * A strategy turns a rule on the subobjects into a rule on the objects.
 */
case class Strategy[A, B](s_hash: Hashval, s_func: Tlrule[A, A] => Tlrule[B, B]) extends KivType

/**
 * The up step of a primitive strategy. Besides (old state, match table, substate) it takes
 * (old state, substate), computing the match table again from the old state.
 */
class Primsupfun[A, B](upf: (Tlstate[A], MT, Tlstate[B]) => Tlstate[A], downf: Tlstate[A] => (Tlstate[B], MT))
  extends ((Tlstate[A], MT, Tlstate[B]) => Tlstate[A]) {
  def apply(oldstate: Tlstate[A], mt: MT, state: Tlstate[B]): Tlstate[A] = upf(oldstate, mt, state)
  def apply(oldstate: Tlstate[A], state: Tlstate[B]): Tlstate[A] = upf(oldstate, downf(oldstate)._2, state)
}

/**
 * A primitive strategy: the down step goes from the object to the subobject (and gives the match
 * table of the pattern), the up step puts the changed subobject back.
 */
case class Primstrategy[A, B](prims_hash: Hashval, prims_downfun: Tlstate[A] => (Tlstate[B], MT),
                              private val prims_upfun0: (Tlstate[A], MT, Tlstate[B]) => Tlstate[A]) extends KivType {
  val prims_upfun: Primsupfun[A, B] = new Primsupfun(prims_upfun0, prims_downfun)
  /** The subobject state of state. */
  def prims_testfunc(state: Tlstate[A]): Tlstate[B] = prims_downfun(state)._1
  /** state with its subobject replaced by the one of substate. */
  def prims_appfunc(state: Tlstate[A], substate: Tlstate[B]): Tlstate[A] = prims_upfun(state, substate)
  /** Applies ruf to the subobject. */
  def s_lemmafunc(ruf: Tlstate[B] => Tlstate[B]): Tlstate[A] => Tlstate[A] = strategyfct.prims_to_sfun(this)(ruf)
}

/**
 * A parameter with input and output patterns; sparam_f computes the output from the input.
 * Applied to a state with a match table, it instantiates the input, computes the output and adds
 * its match with the output pattern to the table.
 */
case class Param_simple[A, B](sparam_in: A, sparam_out: B, sparam_f: Tlstate[A] => () => Tlstate[B]) extends KivType {
  def apply(state: Tlstate[MT]): () => Tlstate[MT] = {
    val mt = state.st_obj
    val appf = sparam_f(state.setSt_obj(patmatchfct.apply_patmatch(sparam_in, mt).asInstanceOf[A]))
    () => { val res = appf(); res.setSt_obj(patmatchfct.patmatch(sparam_out, res.st_obj, mt)) }
  }
}

/** The three-valued booleans: 1 true, -1 false, 0 unknown (see threevalues). */
case class Boolbot(boolbot: Int) extends KivType with ThreevaluesBoolbot
