/*
 * Implements two proof rules that rewrite QVT program formulas. qvtboolean turns a Boolean
 * and/or/implies call on a basic source into a conditional. qvtif splits an if-expression with a
 * basic test into two goals. Each rule pairs a recognizer, which decides applicability, with a
 * substitution that builds the new formulas, and hands both to the generic test and rule drivers
 * in formulafct. Both recognizers look through a local-variable assignment to its first
 * expression, and both substitutions rebuild that assignment around the new expression.
 */
package kiv.qvt

import kiv.util.basicfuns._
import kiv.rule._
import kiv.proof._
import kiv.expr._
import kiv.kivstate.{Devinfo, Unitinfo}
import kiv.qvt.QvtConstrs._
import kiv.expr.exprfuns.mkneg


object qvtboolean {

  /**
   * Every mismatch path calls fail, and orl is given false as the fallback, so the result is true
   * only when the whole chain of checks matches.
   */
  def is_qvtboolean_fma[A](phi:Expr,unit_info:A) : Boolean = {
    orl({if (phi.progfmap) {
           val dia = phi.prog
           if (dia.qvtunitp) {
             val xe = dia.qvtexpr
             val e = if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe
             if (e.qvtoperationcallexpp) {
               e.qvtname match {
                 case "Boolean::and" | "Boolean::or" | "Boolean::implies" =>
                   val src = e.qvtsource
                   // The source must be exactly one basic expression; the argument is not checked
                   // here.
                   if (src.length == 1 && src.head.is_basic_qvtexpr) true else fail
                 case _ => fail
               }
             } else fail
           } else fail
         } else fail},
        false)}

  /**
   * With an assignment x := a and b, the result is if a then x := b else x := false. For or it is
   * if a then x := true else x := b. For implies it is if a then x := b else x := true.
   */
  def qvtboolean_subst[A,B](phi:Expr,fmas:A,unit_info:B) : List[(List[Expr],Expr)] = {
    val dia = phi.prog
    val ctxt = dia.qvtcontext
    val xe = dia.qvtexpr
    val (asgp,e) = if (xe.is_qvt_locvarassign) (true,xe.qvtexps.head) else (false,xe)
    val (n,rest_fma) = (e.qvtname,phi.fma)
    val left = e.qvtsource.head
    val right = e.qvtargs.head
    val new_e = if (asgp) n match {
      case "Boolean::and" =>
        mkqvtifexp (left,mkqvtassignexp(xe.qvtexp,xe.qvtboolean,List(right),Nil,xe.qvttype),
                    mkqvtassignexp(xe.qvtexp,xe.qvtboolean,List(mkqvtliteralexp(mkqvtbooleanliteral(false),e.qvttype)),Nil,xe.qvttype),
                    xe.qvttype)
      case "Boolean::or" =>
        mkqvtifexp (left,mkqvtassignexp(xe.qvtexp,xe.qvtboolean,List(mkqvtliteralexp(mkqvtbooleanliteral(true),e.qvttype)),Nil,xe.qvttype),
                    mkqvtassignexp(xe.qvtexp,xe.qvtboolean,List(right),Nil,xe.qvttype),
                    xe.qvttype)
      // The recognizer admits only three names, so this default case handles Boolean::implies.
      case _ =>
        mkqvtifexp (left,mkqvtassignexp(xe.qvtexp,xe.qvtboolean,List(right),Nil,xe.qvttype),
                    mkqvtassignexp(xe.qvtexp,xe.qvtboolean,List(mkqvtliteralexp(mkqvtbooleanliteral(true),e.qvttype)),Nil,xe.qvttype),
                    xe.qvttype)} else right
    val new_phi = qvt.mkqvtfma(phi,new_e,rest_fma)
    // The rule adds no side formulas, so it yields a single goal with an empty formula list.
    val eqs = Nil
    List((eqs,new_phi))}

  def update_qvtboolean(tree:Tree,goalinfo:Goalinfo,rulerestargs:Rulerestargs): List[Goalinfo] = 
    goalinfo.update_generic(tree,rulerestargs)

  def qvtboolean_test_arg[A](seq:Seq,a:A,devinfo:Devinfo,ruleargs:Ruleargs) : Testresult =
    // Only the recognizer is passed, wrapped to the Unitinfo type that the generic test expects.
    formulafct.generic_test_arg((x:Expr,y:Unitinfo)=>is_qvtboolean_fma(x, y)) (seq,a,devinfo,ruleargs)

  def qvtboolean_test(seq:Seq, goalinfo:Goalinfo,devinfo:Devinfo) : Testresult = 
    formulafct.generic_test ((x:Expr,y:Unitinfo)=>is_qvtboolean_fma(x, y)) (seq,goalinfo,devinfo)

  def qvtboolean_rule_arg[A](seq:Seq, a:A, testresult:Testresult,devinfo:Devinfo,ruleargs:Ruleargs) : Ruleresult = 
    formulafct.genericx_rule_arg("qvtboolean",(x:Expr,y:List[Expr],u:Unitinfo)=>qvtboolean_subst(x, y,u)) (seq,a,testresult,devinfo,ruleargs)

  def qvtboolean_rule[A](seq:Seq, a:A, testresult:Testresult,devinfo:Devinfo) : Ruleresult = 
    // Unlike the _arg variant, this one also passes the recognizer so the driver can find a
    // matching formula itself.
    formulafct.genericx_rule("qvtboolean",(x:Expr,y:Unitinfo)=>is_qvtboolean_fma(x, y),
                               (x:Expr,y:List[Expr],u:Unitinfo)=>qvtboolean_subst(x,y,u)) (seq,a,testresult,devinfo)




  /**
   * Same shape as is_qvtboolean_fma, but it matches an if-expression whose test is basic.
   */
  def is_qvtif_fma[A](phi:Expr,unit_info:A) : Boolean = {
    orl({if (phi.progfmap) {
           val dia = phi.prog
           if (dia.qvtunitp) {
             val xe = dia.qvtexpr
             val e = if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe
             if (e.qvtifexpp) {
               val test = e.qvttest
               if (test.is_basic_qvtexpr) true else fail
             } else fail
           } else fail
         } else fail},
        false)}

  def qvtif_subst[A,B](phi:Expr,fmas:A,unit_info:B) : List[(List[Expr],Expr)] = {
    val dia = phi.prog
    val ctxt = dia.qvtcontext
    val xe = dia.qvtexpr
    val (asgp,e) = if (xe.is_qvt_locvarassign) (true,xe.qvtexps.head) else (false,xe)
    val rest_fma = phi.fma
    // The test has already been checked to be basic, so it can be unwrapped directly.
    val test = e.qvttest.get_basic_qvtexpr
    // Wraps the test in a function term so that it can serve as a side formula of the two goals.
    val tf = exprconstrs.mkfctterm(free.jop(".eBoolean",List("eValue","bool")),List(test))
    val left = e.qvtthen
    val right = e.qvtelse
    // When asgp holds, mkqvtasg wraps the branch back into the original assignment.
    val left_e = xe.mkqvtasg(asgp,left)
    val right_e = xe.mkqvtasg(asgp,right)

    val left_phi = qvt.mkqvtfma(phi,left_e,rest_fma)
    val right_phi = qvt.mkqvtfma(phi,right_e,rest_fma)
    // The then-goal, which assumes tf, comes first; the else-goal, which assumes its negation,
    // comes second.
    List((List(tf),left_phi),(List(mkneg(tf)),right_phi))}

  def update_qvtif(tree:Tree,goalinfo:Goalinfo,rulerestargs:Rulerestargs): List[Goalinfo] = 
    goalinfo.update_generic(tree,rulerestargs)

  def qvtif_test_arg[A](seq:Seq,a:A,devinfo:Devinfo,ruleargs:Ruleargs) : Testresult =
    formulafct.generic_test_arg((x:Expr,y:Unitinfo)=>is_qvtif_fma(x, y)) (seq,a,devinfo,ruleargs)

  def qvtif_test(seq:Seq, goalinfo:Goalinfo,devinfo:Devinfo) : Testresult = 
    formulafct.generic_test ((x:Expr,y:Unitinfo)=>is_qvtif_fma(x, y)) (seq,goalinfo,devinfo)

  def qvtif_rule_arg[A](seq:Seq, a:A, testresult:Testresult,devinfo:Devinfo,ruleargs:Ruleargs) : Ruleresult = 
    formulafct.genericx_rule_arg("qvtif",(x:Expr,y:List[Expr],u:Unitinfo)=>qvtif_subst(x, y,u)) (seq,a,testresult,devinfo,ruleargs)

  def qvtif_rule[A](seq:Seq, a:A, testresult:Testresult,devinfo:Devinfo) : Ruleresult = 
    formulafct.genericx_rule("qvtif",(x:Expr,y:Unitinfo)=>is_qvtif_fma(x, y),
                               (x:Expr,y:List[Expr],u:Unitinfo)=>qvtif_subst(x,y,u)) (seq,a,testresult,devinfo)

}
