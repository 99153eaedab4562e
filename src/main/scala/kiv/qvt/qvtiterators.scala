/*
 * Defines two proof rules on QVT program formulas whose unit evaluates an iterator expression,
 * either on its own or as the value assigned to a local variable. Each rule has the same shape. A
 * predicate decides where it applies, and a subst function turns the formula into goals, each a
 * pair of extra conditions and a resulting formula. Thin wrappers hand both to the generic rule,
 * test and update functions. The unwind rule peels off one iteration by splitting on an empty or
 * non-empty source, while the logic rule replaces a simple type-selecting iterator by a logical
 * description.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.formulafct._
import kiv.expr.free._
import kiv.expr.variables._
import kiv.java.jk._
import kiv.kivstate.{Devinfo, Unitinfo}
import kiv.printer.prettyprint._
import kiv.prog.progconstrs._
import kiv.prog.progfct._
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule.{Ruleargs, Rulerestargs, Testresult}
import kiv.signature.globalsig._
import kiv.util.basicfuns._
import kiv.qvt.qvt._
import kiv.qvt.QvtConstrs._

object qvtiterators {

// --- 
// ---  QVTITERATOR-UNWIND-RULE
// --- 

  // For a QVT iterator expression that is not a simple iterator, unwind the loop by performing the first iteration
  // and by leaving the rest of the iterations to an iterator over the rest of the source.
  def qvtiterator_unwind_rule[A](seq:Seq, o:A, testresult:Testresult, devinfo:Devinfo) =
    // Finds the position with is_qvtiterator_unwind_fma. The _arg variant below takes the position
    // from ruleargs and passes no predicate.
    genericx_rule [A]("qvtiterator-unwind",is_qvtiterator_unwind_fma,qvtiterator_unwind_subst) (seq,o,testresult,devinfo)

  def qvtiterator_unwind_rule_arg[A](seq:Seq, o:A, testresult:Testresult, devinfo:Devinfo, ruleargs:Ruleargs) =
    genericx_rule_arg [A]("qvtiterator-unwind",qvtiterator_unwind_subst) (seq,o,testresult,devinfo,ruleargs)

  def qvtiterator_unwind_test(seq:Seq,goalinfo:Goalinfo, devinfo:Devinfo) =
    generic_test (is_qvtiterator_unwind_fma) (seq,goalinfo,devinfo)

  def qvtiterator_unwind_test_arg[A](seq:Seq, o:A, devinfo:Devinfo, ruleargs:Ruleargs) =
    generic_test_arg [A] (is_qvtiterator_unwind_fma) (seq, o, devinfo,ruleargs)

  def update_qvtiterator_unwind(tree:Tree,goalinfo:Goalinfo,rulerestargs:Rulerestargs) : List[Goalinfo] = 
    goalinfo.update_generic (tree,rulerestargs) 

  /**
   * Yields three goals: the jump case of context c, an empty source where the iterator gives its
   * default, and a non-empty source where one iteration runs before an iterator over source.rest.
   * For a three-element source, applying the rule again on each rest handles one element per step
   * until only the empty case remains.
   */
  def qvtiterator_unwind_subst[A](phi:Expr, fmas:List[Expr], unit_info:A): List[(List[Expr],Expr)] = {
    val u=phi.prog
    val c=u.qvtcontext
    val xe=u.qvtexpr
    val asgp=xe.is_qvt_locvarassign
    val e=if (asgp) xe.qvtexps.head else xe;
    e.qvtimperativeiterateexpp
    e.qvtforexpp
    val rest_fma=phi.fma
    // New names for the iterator and result variables are chosen to avoid these variables of phi
    // and fmas.
    val bad_vars=jkbadvars(phi,fmas)
    val it_decls=e.qvtiterators

    // Only one iterator variable without initialiser is handled; any other declaration list throws
    // in the final else.
    if (1==it_decls.length && it_decls.head.qvtinits.isEmpty) {
      val it_vars=List(it_decls.head.qvtvariable.qvtlocvar)
      val it_type=it_decls.head.qvtvariable.qvttype
      val new_vars=get_new_vars_if_needed(it_vars,bad_vars);

      val body = e.qvtbody
      if (1==body.length) {
        // The body is rewritten to use the possibly renamed iterator variable.
        val new_body=qvtrepl(body,it_vars,new_vars)
        val n=e.qvtname
        val s=e.qvtsource.head.get_basic_qvtexpr
        // Empty-source condition: the # of the source's .eValues list equals 0.
        val size_zero=mkeq(mkfctterm(jop("#",List("eValueList","nat")),List(mkfctterm(jop(".eValues",List("eValue","eValueList")),List(s)))),nat2jk(0))

        // --- result of the iterator when the source is empty
        val default_body=if (asgp) n match {
          // The defaults are built whenever the result is assigned, so any other name, forEach
          // included, throws in the last case before any goal is made.
          case "exists" => List(mkqvtliteralexp(mkqvtbooleanliteral(false),xe.qvttype))
          case "forAll" => List(mkqvtliteralexp(mkqvtbooleanliteral(true),xe.qvttype))
          case "xcollect" => List(mkqvtcollectionliteralexp(List(xe.qvttype.qvtcollectionname4type),List(),xe.qvttype))
          case _ => kivthrow(lformat("qvtiterator-unwind-subst (1): ~A not yet implemented.",e))
        }
        else List()
        // Empty-source formula: assigns the default to the same target in a unit with the same
        // models, context and string, then continues with rest_fma. Without an assignment the loop
        // has no effect, so rest_fma stays as it is.
        val default_fma=if (asgp) mkprogfma(phi,
          mkqvtunit(u.qvtmodels,u.qvtcontext,u.qvtstring,
            mkqvtassignexp(xe.qvtexp,xe.qvtboolean,default_body,List(),xe.qvttype)),
          rest_fma)
        else rest_fma

        // --- first iteration: bind the iterator variable to the first element of the source
        val e2=
          // First iteration step: the fresh iterator variable is assigned the source's first
          // element.
          mkqvtassignexp(mkqvtvariableexp(mkqvtlocvar(new_vars.head,it_type),it_type),
            true,List(mkqvtoperationcallexp(e.qvtsource,"first",List(),
              List(mkqvtsignature("QvtLib","Collection","first",List(),mkqvtvoidtype)),  it_type)),List(),it_type)
        val res_type=e.qvttype.get_qvtelemtype
        // res_var avoids both bad_vars and the iterator's new name. When the iterator is assigned,
        // e3 stores the body's value in res_var; otherwise e3 is just the body.
        val res_var=get_new_vars_for_qvttypes(List(res_type),bad_vars++new_vars).head
        val e3=if (asgp) mkqvtassignexp(mkqvtvariableexp(mkqvtlocvar(res_var,res_type),res_type),true,new_body,List(),res_type);
        else new_body.head
        val rest_call=mkqvtoperationcallexp(e.qvtsource,"rest",List(),
          List(mkqvtsignature("QvtLib","Collection","rest",List(),mkqvtvoidtype)),
          e.qvtsource.head.qvttype)
        // The same iterator over source.rest. set_qvtassign puts it in place of the iterator in
        // xe, so the remaining iterations follow as a later statement of the sequence.
        val rest_iter= set_iterator_source(rest_call,e)
        val e4=xe.set_qvtassign(rest_iter)

        n match {
          case "forEach" =>
            // forEach runs the binding, the body and then the rest iterator in order.
            val fma2=mkqvtsfma(phi,List(e2,e3,e4),rest_fma)
            (qvtjump_goal(c,rest_fma) ::
              (qvtnormal_test(c) :: size_zero :: Nil,default_fma) ::
              (qvtnormal_test(c) :: mkneg(size_zero) :: Nil,fma2) ::
              Nil)
          case "exists"|"forAll" =>
            // exists stops with true as soon as the body holds and otherwise continues with e4;
            // forAll continues while the body holds and stops with false when it fails. For
            // example, exists over [a,b] with a false body for a goes on to e4 over [b].
            val t_f=if (n=="exists") mkqvtliteralexp(mkqvtbooleanliteral(true),xe.qvttype) else mkqvtliteralexp(mkqvtbooleanliteral(false),xe.qvttype)
            val e5=if (n=="exists") mkqvtifexp(new_body.head,xe.set_qvtassign(t_f),e4,e.qvttype)
            else mkqvtifexp(new_body.head,e4,xe.set_qvtassign(t_f),e.qvttype)
            val fma2=mkqvtsfma(phi,List(e2,e5),rest_fma)
            (qvtjump_goal(c,rest_fma) ::
              (qvtnormal_test(c) :: size_zero :: Nil,default_fma) ::
              (qvtnormal_test(c) :: mkneg(size_zero) :: Nil,fma2) ::
              Nil)
          case "xcollect" =>
            // After the rest has been collected into the target, res_var is joined with the
            // target's .eValues by + and wrapped again by eList. This iteration's value thus
            // enters the result of the remaining ones.
            val lit_expr=if (asgp) List(mkfctterm(jop("eList",List("eValueList","eValue")),List(mkfctterm(jop("+",List("eValue","eValueList","eValueList")),List(res_var,mkfctterm(jop(".eValues",List("eValue","eValueList")),List(xe.qvtexp.get_basic_qvtexpr))))))) else List()
            val res_lit=if (asgp) List(mkqvtliteralexp(mkqvtlogicliteral(lit_expr.head),xe.qvttype)) else List()
            val e5=if (asgp) List(mkqvtassignexp(xe.qvtexp,xe.qvtboolean,res_lit,List(),xe.qvttype)) else List()
            val fma2=mkqvtsfma(phi,List(e2,e3,e4)++e5,rest_fma)
            (qvtjump_goal(c,rest_fma) ::
              (qvtnormal_test(c) :: size_zero :: Nil,default_fma) ::
              (qvtnormal_test(c) :: mkneg(size_zero) :: Nil,fma2) ::
              Nil)
          case _ =>
            kivthrow(lformat("qvtiterator-unwind-subst: ~A not yet implemented.",e))
        }
      } else kivthrow(lformat("qvtiterator: More than one body expression is not supported."))
    } else kivthrow(lformat("qvtiterator: complex iterators ~A not yet implemented.",it_decls))
  }

  /**
   * True only for a unit whose expression, or the expression it assigns, is an imperative iterate,
   * iterator or for expression with exactly one basic source and is not a simple iterator. Each
   * fail makes orl return the fallback false.
   */
  def is_qvtiterator_unwind_fma[A](phi:Expr, unit_info:A) = orl
  {
    if (!phi.progfmap) fail
    val u=phi.prog
    if (!u.qvtunitp) fail
    val xe=u.qvtexpr
    val e=if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe;
    if (!e.qvtimperativeiterateexpp && !e.qvtiteratorexpp && !e.qvtforexpp) fail
    val src=e.qvtsource

    if (1==src.length && src.head.is_basic_qvtexpr) {
      if (is_simple_iterator(e)) fail
      else true
    } else fail
   } (false)


// --- 
// ---  QVTITERATOR2LOGIC-RULE
// --- 

  // For a QVT iterator expression, we reduce it to a logical formula.
  // This, of course, is only possible when we know the inner workings of the iterator, i.e. for
  // the predefined types.
  
  // In an assignment, currently supported iterators are xselect and selectOne
  def qvtiterator2logic_rule_arg[A](seq:Seq, o:A, testresult:Testresult, devinfo:Devinfo, ruleargs:Ruleargs) =
    genericx_rule_arg [A]("qvtiterator2logic",qvtiterator2logic_subst) (seq,o,testresult,devinfo,ruleargs)

  def qvtiterator2logic_rule[A](seq:Seq, o:A, testresult:Testresult, devinfo:Devinfo) =
    genericx_rule [A]("qvtiterator2logic",is_qvtiterator2logic_fma,qvtiterator2logic_subst) (seq,o,testresult,devinfo)

  def qvtiterator2logic_test(seq:Seq,goalinfo:Goalinfo, devinfo:Devinfo) =
    generic_test (is_qvtiterator2logic_fma) (seq,goalinfo,devinfo)

  def qvtiterator2logic_test_arg[A](seq:Seq, o:A, devinfo:Devinfo, ruleargs:Ruleargs) =
    generic_test_arg [A] (is_qvtiterator2logic_fma) (seq, o, devinfo,ruleargs)

  def update_qvtiterator2logic(tree:Tree,goalinfo:Goalinfo,rulerestargs:Rulerestargs) : List[Goalinfo] = 
    goalinfo.update_generic (tree,rulerestargs) 

  /**
   * A clashing assigned variable is renamed, and rest_fma is rewritten to the new name as new_phi.
   * Every result starts with the jump goal and a goal whose conclusion is false for a null source,
   * so that case must be shown impossible.
   */
  def qvtiterator2logic_subst(phi:Expr, fmas:List[Expr], unit_info:Unitinfo): List[(List[Expr],Expr)] = {
    val u=phi.prog
    val c=u.qvtcontext
    val xe=u.qvtexpr
    val asgp=xe.is_qvt_locvarassign
    val asg_vars=if (asgp) List(xe.qvtexp.qvtvariable.qvtlocvar) else List()
    val e=if (asgp) xe.qvtexps.head else xe;
    val rest_fma=phi.fma
    val bad_vars=jkbadvars(phi,fmas)
    val new_vars=get_new_vars_if_needed(asg_vars,bad_vars)
    val new_phi=if (asgp) rest_fma.replace(asg_vars,new_vars,false) else rest_fma
    val n=e.qvtname

    // --- This is the default case of an invoker or iterator source being null
    val s=e.qvtsource.head.get_basic_qvtexpr
    val null_fma=mkeq(s,qvtnull)
    val not_null_fma=mkneg(null_fma)
    val goal_invoker_not_null=(qvtnormal_test(c)::null_fma::Nil,bool_false)
    val precons=qvtnormal_test(c)::not_null_fma::Nil

    if (is_simple_iterator(e)) {
      val qty = e.qvttestexps.head.qvtreferredtype
      // The type named by the single test expression selects, through unit_info, the model that is
      // searched.
      val movar = unit_info.get_qvt_model4type(qty,u)

      // Without an assignment the iterator's value is dropped, so after the null check rest_fma
      // follows unchanged.
      if (asgp)
        n match {
          // selectOne needs an element of the type. A source without one leads to a goal with
          // conclusion false. Otherwise the new variable equals the .toOid of selectOneType.
          case "selectOne" =>
            val has_fma=mkfctterm(jop("hasType",List("eValue","eType","qvtmodel","bool")),List(s,qty.qvttype2logic,movar))
            val eq_fma=mkeq(new_vars.head,mkfctterm(jop(".toOid",List("eValue","eValue")),List(mkfctterm(jop("selectOneType",List("eValue","eType","qvtmodel","eValue")),List(s,qty.qvttype2logic,movar)))))
            List(qvtjump_goal(c,rest_fma),
              goal_invoker_not_null,
              (mkneg(has_fma)::precons,bool_false),
              (precons++(has_fma::eq_fma::Nil),new_phi))
          case "xselect" =>
            // xselect has no existence condition; the new variable is the .toOid of the selectType
            // result.
            val eq_fma=mkeq(new_vars.head,mkfctterm(jop(".toOid",List("eValue","eValue")),List(mkfctterm(jop("selectType",List("eValue","eType","qvtmodel","eValue")),List(s,qty.qvttype2logic,movar)))))
            List(qvtjump_goal(c,rest_fma), goal_invoker_not_null,
              (precons++
                (eq_fma::Nil),new_phi))
          case _ => kivthrow(lformat("qvtiterator2logic-subst (simple iterator): ~A not yet implemented.",e))
        }
      else List(qvtjump_goal(c,rest_fma), goal_invoker_not_null, (precons,rest_fma))
    }
    else kivthrow(lformat("qvtiterator2logic-subst: ~A not yet implemented.",e))
  }

  /**
   * Accepts only simple iterators; for expressions are excluded. is_simple_iterator requires an
   * imperative iterate, so plain iterator expressions also end in fail.
   */
  def is_qvtiterator2logic_fma[A](phi:Expr, unit_info:A) = orl
  {
    if (!phi.progfmap) fail
    val u=phi.prog
    if (!u.qvtunitp) fail
    val xe=u.qvtexpr
    val e=if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe;
    if (!e.qvtimperativeiterateexpp && !e.qvtiteratorexpp) fail
    val src=e.qvtsource

    if (1==src.length && src.head.is_basic_qvtexpr) {
      if (is_simple_iterator(e)) true
      else fail
    } else fail
  } (false)

  def is_simple_iterator(e:Qvtexpression) =
    // Simple means an imperative iterate with no body and exactly one test expression, which is a
    // type expression.
    e.qvtimperativeiterateexpp && e.qvtbody.isEmpty && e.qvttestexps.length==1 && e.qvttestexps.head.qvttypeexpp

  /**
   * Rebuilds each of the three iterator kinds with new_source as its only source, keeping name,
   * iterators, body and type. Any other expression throws.
   */
  def set_iterator_source(new_source: Qvtexpression, e: Qvtexpression): Qvtexpression = e match {
    case Qvtimperativeiterateexp(src,n,its,or_named_vars,bd,invsrc,rtp) => mkqvtimperativeiterateexp(List(new_source),n,its,or_named_vars,bd,invsrc,rtp)
    case Qvtforexp(src,n,invsrc,its,bd,rtp) => mkqvtforexp(List(new_source),n,invsrc,its,bd,rtp)
    case Qvtiteratorexp(src,n,its,bd,rtp) => mkqvtiteratorexp(List(new_source),n,its,bd,rtp)
    case _ => kivthrow(lformat("set-iterator-source: unexpected expression ~A",e))
  }
}
