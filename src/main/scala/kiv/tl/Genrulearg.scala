/*
 * Reads and builds a generic rule argument stored as a four-slot list: ctxtfree variables, path,
 * the dnfp flag and a nested argument. Setters rebuild the whole list through r_arg_mk, so the
 * reader indices and the constructor's order must stay in step.
 */
package kiv.tl

import kiv.rule.Ruleargs
import kiv.rule.RuleargConstrs.mkrulearglist
import kiv.rule.RuleargConstrs.mkintboolarg
import kiv.rule.RuleargConstrs.mkintsarg
import kiv.rule.RuleargConstrs.mkvarlistarg
import kiv.expr.Xov
 
/*--------------- r-arg-constraints and convenient establishing and reading-out functions ----*/



trait GenruleargRuleargs  {
  self: Ruleargs =>
  
  def r_arg_ctxtfree = therulearglist.head.thevarlistarg;
  def r_arg_path = therulearglist(1).theints;
  /**
   * Slot 2 holds an int and boolean pair; r_arg_mk always stores 0 as the int, and only the
   * boolean is read back.
   */
  def r_arg_dnfp = therulearglist(2).intboolboolarg;
  def r_arg_thearg = therulearglist(3);
  
  /**
   * Each setter builds a new list from the three current slots plus the given value.
   */
  def r_arg_set_ctxtfree(ctxtfree : List[Xov]) = genrulearg.r_arg_mk(ctxtfree, r_arg_path, r_arg_dnfp, r_arg_thearg);
  def r_arg_set_path(path: List[Int]) = genrulearg.r_arg_mk(r_arg_ctxtfree, path, r_arg_dnfp, r_arg_thearg);
  def r_arg_set_dnf(dnfp: Boolean) = genrulearg.r_arg_mk(r_arg_ctxtfree, r_arg_path, dnfp, r_arg_thearg);
  def r_arg_set_thearg(thearg : Ruleargs) = genrulearg.r_arg_mk(r_arg_ctxtfree, r_arg_path, r_arg_dnfp, thearg);
};

object genrulearg {
  /**
   * The element order here fixes the indices read above: 0 ctxtfree, 1 path, 2 dnfp, 3 thearg.
   */
  def r_arg_mk(ctxtfree: List[Xov], path: List[Int], dnfp: Boolean, thearg: Ruleargs): Ruleargs
  = mkrulearglist(List(mkvarlistarg(ctxtfree), mkintsarg(path), mkintboolarg(0, dnfp), thearg));
}
