/*
 * Axiom rules close a temporal-logic sequent whose formula, neither true nor false, occurs in its
 * conjunctive environment (ax true) or occurs there negated (ax false). Each is a pprimrule over
 * pattern sequents built from $Env and $phi and guarded by a test; it is offered as a Tlrule and
 * as a plain function, and prop_ax tries ax true before ax false.
 */
package kiv.tl

import kiv.expr._
import kiv.tl.param.{pprimrule, mksparam_tst}
import kiv.parser.scalaparser
import kiv.signature.globalsig
import kiv.util.basicfuns.fail

object ax {

  import operatorfct._

  /**
   * Walks the conjunction tree of env through fma1 then fma2 and compares phi with each
   * non-conjunction leaf by equality; e.g. for env a ∧ (b ∧ c) and phi c, a fails, then b fails,
   * then c matches.
   */
  def member_con(phi:Expr,env:Expr):Boolean =
  // do zerlegung
    if (!env.conp)
      phi==env
    else
    if (member_con(phi,env.fma1) )
      true
    else
      member_con(phi,env.fma2)

  def ax_true_tst(in:Tlseq):Boolean = {
    val env = in.tlseq_env
    val phi = in.tlseq_expr
    // The constants true and false are not looked up but handed to fail.
    if (!phi.falsep && !phi.truep)
      member_con(phi,env)
    else fail
  }

  private val parsedvalue273: Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue272: Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val parsedvalue271: Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val parsedvalue270: Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue269: Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  val ax_true0 = pprimrule ("ax true",
    new Tlseq(parsedvalue269,parsedvalue270),
    new Tlseq(parsedvalue271,globalsig.bool_true),
    mksparam_tst[Tlseq](new Tlseq(parsedvalue272,parsedvalue273), in => ax_true_tst(in)))

  /**
   * The test runs as soon as the rule is queried, so a failing test stops the rule before any
   * alternative is listed; only the application is deferred in the closure.
   */
  val ax_true = new Tlrule(ax_true0.primr_hash, ax_true0.primr_name, 
    (state:Tlstate[Tlseq]) =>
    { val rulearg = ax_true0.primr_testfunc(state)
      List((ax_true0.primr_name, () => ax_true0.primr_appfunc(state,rulearg)))})

  def ax_true_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] =
  { val rulearg = ax_true0.primr_testfunc(state)
    ax_true0.primr_appfunc(state,rulearg)
  }

  def ax_primmlem_pre(name: String, lem:Expr) =
    // ax_true_fun is passed as the optional function applied after the lemma step, and the result
    // is renamed to name.
    genrule.primr_set_name(name,primr_mlem_pre(name,lem,rfun_opt[Tlstate[Tlseq]](ax_true_fun)))

  def ax_primpmlem_pre[A,B](name: String, lem:Expr, sparam:Param_simple[A,B]) =
    genrule.primr_set_name(name,primr_pmlem_pre[A,B](name,lem,sparam,rfun_opt[Tlstate[Tlseq]](ax_true_fun)))

  def ax_false_tst(in:Tlseq):Boolean = {
    val env = in.tlseq_env
    val phi = in.tlseq_expr
    if (!phi.falsep && !phi.truep)
      // Same guard as ax_true_tst, but the environment is searched for the negation of phi.
      member_con(exprfuns.mkneg(phi),env)
    else fail
  }

  private val parsedvalue278: Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue277: Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val parsedvalue276: Expr = scalaparser.parse("$Env").asInstanceOf[Expr]
  private val parsedvalue275: Expr = scalaparser.parse("$phi").asInstanceOf[Expr]
  private val parsedvalue274: Expr = scalaparser.parse("$Env").asInstanceOf[Expr]

  val ax_false0 = pprimrule ("ax false",
    new Tlseq(parsedvalue274,parsedvalue275),
    new Tlseq(parsedvalue276,globalsig.bool_false),
    mksparam_tst[Tlseq](new Tlseq(parsedvalue277,parsedvalue278), in => ax_false_tst(in)))

  val ax_false = new Tlrule(ax_false0.primr_hash, ax_false0.primr_name, 
    (state:Tlstate[Tlseq]) =>
    { val rulearg = ax_false0.primr_testfunc(state)
      List((ax_false0.primr_name, () => ax_false0.primr_appfunc(state,rulearg)))})

  def ax_false_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] =
  { val rulearg = ax_false0.primr_testfunc(state)
    ax_false0.primr_appfunc(state,rulearg)
  }

  val prop_ax = genrule.r_set_name("ax",r_or2(ax_true,ax_false))

  def prop_ax_fun(state:Tlstate[Tlseq]):Tlstate[Tlseq] = rfun_or2(ax_true_fun,ax_false_fun)(state)

}
