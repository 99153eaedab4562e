/*
 * Renames a rule's variables to metavariables and compares two rules field by field.
 * mvtiseanysimpl dispatches on the rule's form, Forwardsimpl or Predsimpl. Each branch collects
 * the variables of the rule's formula lists and of acargs0, and keeps the pairing given in repl.
 * It draws new variables for the rest and then substitutes both lists into every part at once.
 * anysimp_equal backs the duplicate test that mtermbasic applies when it gathers rules at the
 * leaves of its tree.
 */
package kiv.simplifier

import kiv.expr._
import kiv.expr.Fl.fmalist_to_fl
import kiv.printer.prettyprint
import kiv.signature._
import kiv.util._

trait MtermbasicAnysimpl { self: Anysimpl =>
  /**
   * repl._1 and repl._2 pair variables with metavariables index by index. Variables outside
   * repl._1 get new ones from defnewsig.new_xov_list, which is given repl._2. For example, repl =
   * ([x],[m1]) and a rule over x and y give vli = [x,y] and rvli = [m1,m2], where m2 is the newly
   * drawn one.
   */
  def mvtiseforwardsimpl(repl: (List[Xov], List[Xov]),
                         acargs0: List[Expr]): Anysimpl = {
    val vars = {
      val anteqvars = anteqlist.vars_fl1
      val antprvars = antpredlist.vars_fl1
      val sucqvars = suceqlist.vars_fl1
      val sucprvars = sucpredlist.vars_fl1
      val acvars = acargs0.vars_fl1
      primitive.detunion(primitive.detunion(primitive.detunion
        (anteqvars, antprvars), primitive.detunion(sucqvars, sucprvars)), acvars) }
    val nonreplvars = primitive.detdifference(vars, repl._1)
    val nonreplmvs = defnewsig.new_xov_list(nonreplvars, repl._2)
    val vli  = repl._1 ::: nonreplvars
    val rvli = repl._2 ::: nonreplmvs
    // Every part is passed through repl with the same vli and rvli, so one variable gets the same
    // replacement everywhere. The renamed acargs0 also passes through destrfuns.nreverse.
    Forwardsimpl(anteqlist.map(_.repl(vli, rvli, Nil, true)),
      antpredlist.map(_.repl(vli, rvli, Nil, true)),
      suceqlist.map(_.repl(vli, rvli, Nil, true)),
      sucpredlist.map(_.repl(vli, rvli, Nil, true)),
      conditionlist.map(_.repl(vli, rvli, Nil, true)),
      forwardfma.repl(vli, rvli, Nil, true),
      destrfuns.nreverse(acargs0.map(_.repl(vli, rvli, Nil, true))), csimprule) }

  def mvtisepredsimpl(repl: (List[Xov], List[Xov]),
                      acargs0: List[Expr]): Anysimpl = {
    val vars = {
      val anteqvars = anteqlist.vars_fl1
      val antprvars = antpredlist.vars_fl1
      val sucqvars = suceqlist.vars_fl1
      val sucprvars = sucpredlist.vars_fl1
      val condvars = conditionlist.vars_fl1
      val acvars = acargs0.vars_fl1
      primitive.detunion(primitive.detunion(primitive.detunion(primitive.detunion
        (anteqvars, antprvars), primitive.detunion(sucqvars, sucprvars)), condvars), acvars) }
    val nonreplvars = primitive.detdifference(vars, repl._1)
    val nonreplmvs  = defnewsig.new_xov_list(nonreplvars, repl._2)
    val vli  = repl._1 ::: nonreplvars
    val rvli = repl._2 ::: nonreplmvs
    Predsimpl(anteqlist.map(_.repl(vli, rvli, Nil, true)),
      antpredlist.map(_.repl(vli, rvli, Nil, true)),
      suceqlist.map(_.repl(vli, rvli, Nil, true)),
      sucpredlist.map(_.repl(vli, rvli, Nil, true)),
      conditionlist.map(_.repl(vli, rvli, Nil, true)),
      predcomplexfma.repl(vli, rvli, Nil, true),
      predsimplfma.repl(vli, rvli, Nil, true),
      impp, toponlyp,
      destrfuns.nreverse(acargs0.map(_.repl(vli, rvli, Nil, true))), csimprule,
      extravarlist.map(v => { val pos = 1 + vli.indexOf(v)
      // Each extra variable is mapped to its partner in rvli. pos is 1 + indexOf, so 0 means the
      // variable is not in vli, and that raises a user error showing this rule.
      if (pos > 0) rvli(pos-1) else throw basicfuns.mkusererror(List(prettyprint.lformat("Unknown variable in extravars of predimpl ~A",this))) }))}

  def mvtiseanysimpl(repl: (List[Xov], List[Xov]),
                     acargs0: List[Expr]): Anysimpl =
    // Only the two rule forms are matched; any other Anysimpl raises a MatchError.
    this match {
      case Forwardsimpl(_, _, _, _, _, _, _, _) => mvtiseforwardsimpl(repl, acargs0)
      case Predsimpl(_, _, _, _, _, _, _, _, _, _, _, _) => mvtisepredsimpl(repl, acargs0)}

  /**
   * The branch depends on this rule's predsimplp. The Predsimpl branch compares both formulas,
   * impp, toponlyp, acargs and extravarlist besides the four lists and the conditions. The other
   * branch compares forwardfma and acargs instead.
   */
  def anysimp_equal(anysimp2: Anysimpl) =
    if (predsimplp)
       predsimplp && anteqlist == anysimp2.anteqlist && antpredlist == anysimp2.antpredlist &&
       suceqlist == anysimp2.suceqlist && sucpredlist == anysimp2.sucpredlist &&
       conditionlist == anysimp2.conditionlist && predcomplexfma == anysimp2.predcomplexfma &&
       predsimplfma == anysimp2.predsimplfma && impp == anysimp2.impp && toponlyp == anysimp2.toponlyp &&
       acargs == anysimp2.acargs && extravarlist == anysimp2.extravarlist
    else
       forwardsimplp && anteqlist == anysimp2.anteqlist && antpredlist == anysimp2.antpredlist &&
       suceqlist == anysimp2.suceqlist && sucpredlist == anysimp2.sucpredlist &&
       conditionlist == anysimp2.conditionlist && forwardfma == anysimp2.forwardfma &&
       acargs == anysimp2.acargs
    }
