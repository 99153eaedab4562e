/*
 * Matches a pattern Java statement, the receiver, against a concrete statement cobj, taking a list
 * of Mvmatch bindings in and returning a list of bindings. matchmv dispatches on the receiver's
 * statement kind, and each case lists the fields to compare. Those field matchers come from
 * matchf_ helpers or from gen_matchfun, which pairs a field selector with the matcher for that
 * field's type. The list is handed to matchmv_map with both statements and the current bindings.
 * Nested statements, expressions, names and types recurse into their own matchmv, lists go through
 * matchmv_list, and a false kind guard calls fail instead.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.java._
import kiv.mvmatch.mvmatching._
import kiv.util.basicfuns._

trait MvmatchingJkstatement {
  self: Jkstatement =>
  /**
   * The receiver's constructor, not cobj's, chooses which fields are compared; every field
   * selector is then applied to both the receiver and cobj.
   */
  def matchmv(cobj: Jkstatement, matcher: List[Mvmatch]): List[Mvmatch] =
  self match {
    case jkb: Jkblock =>
      val jkstms = jkb.jkstms
      // Only this case tests cobj's kind directly; matchmv_list pairs the pattern and concrete
      // statement lists using Jkstatement.matchmv on each pair.
      if (cobj.jkblockp) matchmv_list[Jkstatement, Jkstatement](jkstms, cobj.jkstms, matcher, _.matchmv(_, _))
      else fail
    case jklocdeclstm: Jklocvardeclstm =>
      // Four parts are compared, each by its own matchf_ helper: the modifiers, the declared type,
      // the variable and the expression.
      if (jklocvardeclstmp) matchmv_map(List(matchf_jkmodifiers _,
                                             matchf_jklocvardecltype _,
                                             matchf_var _,
                                             matchf_jkexpr_of_jkstm _), jklocdeclstm, cobj, matcher)
      else fail
    case jklocdeclstm: Jklocalclassstm =>
      // A local class statement is compared by its class name alone, an Expr, so the class body
      // plays no part in matching.
      if (jklocalclassstmp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jklocalclassname, _.matchmv(_, _))), jklocdeclstm, cobj, matcher)
      else fail
    case jkexprstm: Jkexprstatement => if (jkexprstatementp) matchmv_map(List(matchf_jkexpr_of_jkstm _), jkexprstm, cobj, matcher)
    else fail
    // The condition goes through the shared expression helper, then both branches, jkstm1 and
    // jkstm2, recurse into statement matching.
    case jkifstm: Jkif => if (jkifp) matchmv_map(List(matchf_jkexpr_of_jkstm _,
                                                      gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]]((x) => x.jkstm1, _.matchmv(_, _)),
                                                      gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]]((x) => x.jkstm2, _.matchmv(_, _))), jkifstm, cobj, matcher)
    else fail
    case jkifstm: Jklabel =>
      if (jklabelp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jklabel, _.matchmv(_, _)),
                                     gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]]((x) => x.jkstm, _.matchmv(_, _))), jkifstm, cobj, matcher)
      else fail
    case whilestm: Jkwhile =>
      if (jkwhilep) matchmv_map(List(matchf_jkexpr_of_jkstm _, matchf_jkstm_of_jkstm _), whilestm, cobj, matcher)
      else fail
    case dostm: Jkdo => if (jkdop) matchmv_map(List(matchf_jkexpr_of_jkstm _,
                                                    matchf_jkstm_of_jkstm _), dostm, cobj, matcher)
    else fail
    case forstm: Jkfor =>
      if (jkforp) matchmv_map(List(matchf_jkexpr_of_jkstm _,
                                   matchf_jkexprs_of_jkstm _,
                                   matchf_jkstm_of_jkstm _), forstm, cobj, matcher)
      else fail
    case forinit: Jkforinit =>
      // In this for form, init and update are statement lists and the test is an expression list,
      // so each uses a list helper; the body comes last.
      if (jkforinitp) matchmv_map(List(gen_matchfun[Jkstatement, List[Jkstatement], List[Mvmatch]]((x) => x.jkforinit, matchf_jkstmlist _),
                                       gen_matchfun[Jkstatement, List[Jkexpression], List[Mvmatch]]((x) => x.jkfortest, matchf_jkexprlist _),
                                       gen_matchfun[Jkstatement, List[Jkstatement], List[Mvmatch]]((x) => x.jkforupdate, matchf_jkstmlist _),
                                       matchf_jkstm_of_jkstm _), forinit, cobj, matcher)
      else fail
    // The enhanced-for header is itself a Jkstatement and recurses into matchmv before the loop
    // body is compared.
    case foreach: Jkenhancedfor  => if (jkenhancedforp)  matchmv_map(List(gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]]((x) => x.jkenhancedforinit, _.matchmv(_, _)),
                                                                          matchf_jkstm_of_jkstm _), foreach, cobj, matcher)
    else fail
    case swstm: Jkswitch => if (jkswitchp) matchmv_map(List(matchf_jkexpr_of_jkstm _,
                                                            matchf_jkstm_of_jkstm _), swstm, cobj, matcher)
    else fail
    case swlab: Jkswitchlabel =>
      // Only the list of label expressions is compared, as a list of Jkexpression through
      // matchf_jkexprlist.
      if (jkswitchlabelp) matchmv_map(List(gen_matchfun[Jkstatement, List[Jkexpression], List[Mvmatch]]((x) => x.jkswitchlabels, matchf_jkexprlist _)), swlab, cobj, matcher)
      else
      fail
    case breakstm: Jkbreak =>
      // Break and continue are compared by their label Expr only.
      if (jkbreakp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jklabel, _.matchmv(_, _))), breakstm, cobj, matcher)
      else fail
    case continue: Jkcontinue =>
      if (jkcontinuep) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jklabel, _.matchmv(_, _))), continue, cobj, matcher)
      else fail
    // Jkreturn has no fields, so when the guard holds the incoming bindings are returned
    // unchanged.
    case Jkreturn => if (jkreturnp) matcher
    else fail
    case jkreturnexpr_stm: Jkreturnexpr =>
      if (jkreturnexprp) matchmv_map(List(matchf_jkexpr_of_jkstm _), jkreturnexpr_stm, cobj, matcher)
      else fail
    case jkreturnexpr_stm: Jkthrow =>
      if (jkthrowp) matchmv_map(List(matchf_jkexpr_of_jkstm _), jkreturnexpr_stm, cobj, matcher)
      else fail
    case jktrystm: Jktry =>
      // The try body jkstm1 is matched first, then the catch clauses as a list with
      // Jkcatch.matchmv on each pair, then jkstm2.
      if (jktryp) matchmv_map(List(gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]]((x) => x.jkstm1, _.matchmv(_, _)),
                                   gen_matchfun[Jkstatement, List[Jkcatch], List[Mvmatch]]((x) => x.jkcatches, (pt, cb, mt) => matchmv_list[Jkcatch, Jkcatch](pt, cb, mt, _.matchmv(_, _))),
                                   gen_matchfun[Jkstatement, Jkstatement, List[Mvmatch]]((x) => x.jkstm2, _.matchmv(_, _))),
                              jktrystm, cobj, matcher)
      else fail
    case catches: Jkcatches =>
      if (jkcatchesp) matchmv_map(List(gen_matchfun[Jkstatement, List[Jkcatch], List[Mvmatch]]((x) => x.jkcatches, (pt, cb, mt) => matchmv_list[Jkcatch, Jkcatch](pt, cb, mt, _.matchmv(_, _)))),
                                  catches, cobj, matcher)
      else fail
    case staticstm: Jkstatic =>
      if (jkstaticp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jkclassname, _.matchmv(_, _))), staticstm, cobj, matcher)
      else fail
    case endstaticstm: Jkendstatic =>
      if (jkendstaticp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jkclassname, _.matchmv(_, _))), endstaticstm, cobj, matcher)
      else fail
    case targetstm: Jktarget =>
      if (jktargetp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jktarget, _.matchmv(_, _))), targetstm, cobj, matcher)
      else fail
    case targetexprstm: Jktargetexpr =>
      // xjkxov is the only field here matched with matchmv_var instead of matchmv; the target type
      // is then matched as a Jktype.
      if (jktargetexprp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.xjkxov, _.matchmv_var(_, _)),
                                          gen_matchfun[Jkstatement, Jktype, List[Mvmatch]]((x) => x.jktargettype, _.matchmv(_, _))),
                                     targetexprstm, cobj, matcher)
      else fail
    case finallystm: Jkfinally =>
      if (jkfinallyp) matchmv_map(List(matchf_jkstm_of_jkstm _), finallystm, cobj, matcher)
      else fail
    case endfinallystm: Jkendfinally =>
      if (jkendfinallyp) matchmv_map(List(gen_matchfun[Jkstatement, Expr, List[Mvmatch]]((x) => x.jkendfinally, _.matchmv(_, _))), endfinallystm, cobj, matcher)
      else fail
    // A synchronized statement compares its expression and then its body, through the same helpers
    // used by while and do.
    case syncstm: Jksyncstatement => if (jksyncstatementp) matchmv_map(List(matchf_jkexpr_of_jkstm _,matchf_jkstm_of_jkstm _), syncstm, cobj, matcher)
    else fail
  }
}
