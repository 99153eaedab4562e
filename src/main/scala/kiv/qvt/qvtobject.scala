/*
 * Implements three proof rules that symbolically execute a single QVT statement at the head of a
 * program formula: object creation, trace recording and resolve. Each rule pairs a recognizer that
 * decides whether a formula has the right shape with a substitution function that turns it into a
 * list of (premises, conclusion) goals. The remaining methods are thin wrappers that hand these
 * two functions to the generic rule, test and update machinery imported from formulafct. Every
 * substitution returns the jump goal for the context first, followed by one or more
 * normal-execution goals.
 */
package kiv.qvt

import kiv.basic.Sym
import kiv.expr._
import kiv.java.jk
import kiv.kivstate.Devinfo
import kiv.prog.{progconstrs, progfct}
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule.{Ruleargs, Rulerestargs, Ruleresult, Testresult}
import kiv.signature.globalsig
import kiv.util.basicfuns
import kiv.util.basicfuns._
import kiv.expr.exprfuns._

object  qvtobject{
  import  formulafct._

  ////////////////////////////////////////////////////////////////
  def qvtobject_rule[A](seq:Seq, o:A, testresult:Testresult, devinfo:Devinfo) : Ruleresult =
    // The rule name string, the recognizer and the substitution are passed to genericx_rule, which
    // does the sequent handling.
    genericx_rule("qvtobject", is_qvtobject_fma _, qvtobject_subst _)(seq,o,testresult,devinfo)

  def qvtobject_rule_arg[A](seq:Seq,  o :A, testresult:Testresult, devinfo:Devinfo, ruleargs:Ruleargs) : Ruleresult =
    // Unlike qvtobject_rule, no recognizer is passed to the argument variant.
    genericx_rule_arg("qvtobject", qvtobject_subst _)(seq, o, testresult, devinfo, ruleargs)

  def qvtobject_test(seq:Seq,  goalinfo :Goalinfo, devinfo:Devinfo) : Testresult =
    generic_test(is_qvtobject_fma _)(seq, goalinfo, devinfo )

  def qvtobject_test_arg[A](seq:Seq,  o :A, devinfo:Devinfo, ruleargs:Ruleargs) : Testresult =
    generic_test_arg(is_qvtobject_fma _)(seq, o, devinfo, ruleargs)

  def update_qvtobject(tree:Tree, goalinfo:Goalinfo, rulerestargs:Rulerestargs) : List[Goalinfo] =
    goalinfo.update_generic(tree, rulerestargs)

  /**
   * Holds only for a program formula whose QVT unit contains an object expression with no
   * arguments and no model extension, possibly wrapped in a local variable assignment. Any other
   * shape yields false.
   */
  def is_qvtobject_fma[A](phi:Expr, unit_info : A) : Boolean = orl(
    phi.progfmap &&
      {val stm = phi.prog
      stm.qvtunitp &&
        {val xe = stm.qvtexpr
        // For an assignment, the object expression is the first right-hand expression.
        val e = if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe
        
        e.qvtobjectexpp &&
          e.qvtargs.isEmpty &&
          e.qvtmodelextend.isEmpty
        }
      }
    , false)

  /**
   * Results are positional. new_vars holds the renamed output model, created variable and oid, in
   * the order of the list at 64. When the statement always creates, there is one normal goal.
   * Otherwise the normal case splits on whether lookup(v, mo) is null: null creates a fresh
   * object, non-null keeps the model and variable unchanged.
   */
  def qvtobject_subst[A](phi:Expr, fmas:List[Expr], unit_info : A) : List[(List[Expr], Expr)] = {
    val u = phi.prog
    val c = u.qvtcontext
    // The last model is the one written to, and the earlier models are kept as inputs for the new
    // units at 74.
    val mo = u.qvtmodels.last
    val in_mos = u.qvtmodels.init
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val e = if (asgp) xe.qvtexps.head else xe
    val qvtv = e.qvtvariable
    val v = qvtv.qvtlocvar
    val rest_fma = phi.fma

    // The oid variable is renamed together with mo and v so that it cannot clash with variables
    // already used in phi or fmas.
    val oid_var = opxovconstrs.mkxov(new Sym("oid"))

    val bad_vars = jk.jkbadvars(phi,fmas)
    val new_vars = variables.get_new_vars_if_needed(List(mo,v,oid_var),bad_vars)
    // The rest formula is stated over the renamed variables. The premises use the old mo and v to
    // describe the state before the statement.
    var new_phi = rest_fma.replace(List(mo, v,oid_var), new_vars, false)

    val newp = e.qvtisnewp
    val body = e.qvtbody
    // When the object expression was assigned, an assignment of the created variable to the
    // original target is appended after the body.
    val asg_stms = if (asgp)
      List(QvtConstrs.mkqvtassignexp(xe.qvtexp, true, List(QvtConstrs.mkqvtvariableexp(qvtv, e.qvttype)), Nil, e.qvttype))
    else Nil
    var new_stms = body ::: asg_stms
    new_stms = qvt.qvtrepl(new_stms, List(mo, v, oid_var), new_vars)
    // Each body statement becomes its own unit over the input models plus the renamed output
    // model. mkprogsfma at 75 sequences them before the renamed rest formula.
    val new_jus = new_stms.map(x => progconstrs.mkqvtunit(in_mos ::: List(new_vars.head), c, u.qvtstring, x))
    new_phi = progfct.mkprogsfma(phi, new_jus, new_phi)

    val is_null = mkeq(exprconstrs.mkfctterm(free.jop("lookup",List("eValue", "qvtmodel","eValue")),List(v, mo)),qvt.qvtnull)
    val eq_fma2 = mkeq(new_vars.head, mo)
    val eq_fma3 = mkeq(new_vars(1), v)
    val oid_fma =exprconstrs.mkfctterm(free.jop(".oid",List("eValue", "oid")),List(new_vars(1)))
    val eq1 = exprconstrs.mkfctterm(free.jop("newoid",List("oid", "qvtmodel", "qvtcontext", "bool")),List(new_vars(2), mo, c))
    // The new object is built from the integer value of the fresh oid, the type name as a string,
    // and an empty content list.
    val obj_fma = exprconstrs.mkfctterm(free.jop("eObject",List("int", "string", "eContentList", "eValue")),List(exprconstrs.mkfctterm(free.jop(".int",List("oid","int")),List(new_vars(2))),
      jk.string2jk(qvtv.qvttype.qvtetype.ename), free.jop("[]",List("eContentList"))))
    val eq2 = mkeq(new_vars(1), exprconstrs.mkfctterm(free.jop("eOid",List("oid", "eValue")),List(new_vars(2))))
    val eq3 = mkeq(new_vars.head, exprconstrs.mkfctterm(free.jop("add",List("eValue","qvtmodel","qvtmodel")),List(obj_fma, mo)))
    // Creation needs a fresh oid (eq1), binds the variable to that oid (eq2) and adds the object
    // to the model (eq3).
    if (newp)
      List(qvt.qvtjump_goal(c, rest_fma),
        (List(qvt.qvtnormal_test(c), eq1, eq2, eq3), new_phi))
    else
      List(qvt.qvtjump_goal(c, rest_fma),
        (List(qvt.qvtnormal_test(c), is_null, eq1, eq2, eq3), new_phi),
        (List(qvt.qvtnormal_test(c), mkneg(is_null), eq_fma2, eq_fma3), new_phi))
  }

  ///////////////////////////////////////////////////////////////////
  def is_qvttrace_fma[A](phi:Expr, unit_info : A) : Boolean = orl(
    phi.progfmap &&
      {val stm = phi.prog
      // Any trace expression qualifies, and no assignment wrapper is unwrapped here.
      stm.qvtunitp &&
        {val jp = stm.qvtexpr
        jp.qvttraceexpp && true
        }
      }
    , false)

  /**
   * old_vars and new_vars are parallel lists of oid, target, output model and context, so
   * new_vars(1) is the renamed target and new_vars(3) the renamed context. The normal case splits
   * on whether the target is null. Null creates an object exactly as qvtobject_subst does and
   * records its oid. Non-null leaves the model and target unchanged and records the target's
   * existing oid.
   */
  def qvttrace_subst[A](phi:Expr, fmas:List[Expr], unit_info : A) : List[(List[Expr], Expr)] = {
    val u = phi.prog
    val tr = u.qvtexpr
    val rest_fma = phi.fma
    var new_phi = rest_fma

    val bad_vars = phi.qvtbadvars(fmas)
    val mo_vars = u.qvtmodels
    val c = u.qvtcontext
    val sources = tr.qvtsourcevariables.map(_.qvtlocvar)
    val target = tr.qvttargetvariable.qvtlocvar
    val oid_var = opxovconstrs.mkxov(new Sym("oid"))

    val old_vars = List(oid_var, target, mo_vars.last,c)
    val new_vars = variables.get_new_vars_if_needed(old_vars, bad_vars)
    new_phi = rest_fma.replace(old_vars,new_vars, false)

    val sig = tr.qvtsig.qvtsignature2qvtsignature
    val evals = qvt.qvtexps2evaluelist(tr.qvtexps)
    val is_null = mkeq(target, qvt.qvtnull)
    val targ_oid = exprconstrs.mkfctterm(free.jop(".id",List("eValue", "oid")), List(target))
    // With no source variables, the added trace entry gets no leading oid argument. This matches
    // the two signatures chosen at 135.
    val src_oids = if (sources.isEmpty) Nil
      else List(exprconstrs.mkfctterm(free.jop(".id",List("eValue", "oid")), sources))
    val eq1 = exprconstrs.mkfctterm(free.jop("newoid",List("oid", "qvtmodel", "qvtcontext", "bool")),List(new_vars.head, old_vars(2), c))
    val obj_fma = exprconstrs.mkfctterm(free.jop("eObject",List("int", "string", "eContentList", "eValue")),
      List(exprconstrs.mkfctterm(free.jop(".int",List("oid","int")),List(new_vars.head)),
        jk.string2jk(tr.qvttargetvariable.qvttype.qvtetype.ename), free.jop("[]",List("eContentList"))))
    val eq2 = mkeq(new_vars(1), exprconstrs.mkfctterm(free.jop("eOid",List("oid", "eValue")),List(new_vars.head)))
    val eq3 = mkeq(new_vars(2), exprconstrs.mkfctterm(free.jop("add",List("eValue","qvtmodel","qvtmodel")),List(obj_fma, old_vars(2))))
    val addfun = if (sources.isEmpty)
                  free.jop("add",List("qvtSignature", "eValueList", "oid", "qvtcontext", "qvtcontext"))
                 else free.jop("add",List("oid", "qvtSignature", "eValueList", "oid", "qvtcontext", "qvtcontext"))
    val eq4a = mkeq(new_vars(3), exprconstrs.mkfctterm(addfun, src_oids:::List(sig, evals, new_vars.head, c)))
    val eq4b = mkeq(new_vars(3), exprconstrs.mkfctterm(addfun, src_oids:::List(sig, evals, targ_oid, c)))
    // Unlike new_phi, the jump goal uses the unrenamed rest formula.
    List(qvt.qvtjump_goal(c, rest_fma ),
      (List(qvt.qvtnormal_test(c), is_null,  eq1, eq2, eq3, eq4a), new_phi),
      (List(qvt.qvtnormal_test(c), mkneg(is_null), mkeq(old_vars(2), new_vars(2)), mkeq(old_vars(1), new_vars(1)), eq4b), new_phi))
  }

  def update_qvttrace(tree:Tree, goalinfo:Goalinfo, rulerestargs:Rulerestargs) : List[Goalinfo] =
    goalinfo.update_generic(tree, rulerestargs)

  def qvttrace_test_arg[A](seq:Seq,  o :A, devinfo:Devinfo, ruleargs:Ruleargs) : Testresult =
    generic_test_arg(is_qvttrace_fma _)(seq, o, devinfo, ruleargs)

  def qvttrace_test(seq:Seq,  goalinfo :Goalinfo, devinfo:Devinfo) : Testresult =
    generic_test(is_qvttrace_fma _)(seq, goalinfo, devinfo )

  def qvttrace_rule_arg[A](seq:Seq,  o :A, testresult:Testresult, devinfo:Devinfo, ruleargs:Ruleargs) : Ruleresult =
    genericx_rule_arg("qvttrace", qvttrace_subst _)(seq, o, testresult, devinfo, ruleargs)

  def qvttrace_rule[A](seq:Seq,  o :A, testresult:Testresult, devinfo:Devinfo) : Ruleresult =
    genericx_rule("qvttrace", is_qvttrace_fma _, qvttrace_subst _)(seq,o,testresult,devinfo)

  ///////////////////////////////////////////////////////////////////
  def is_qvtresolve_fma[A](phi:Expr, unit_info : A) : Boolean = orl(
    phi.progfmap &&
      {val stm = phi.prog
      stm.qvtunitp &&
        {val xe = stm.qvtexpr
        // The shape is accepted only when every source is a basic expression, because
        // qvtresolve_subst reads the variable of the first source.
        val e = if (xe.is_qvt_locvarassign) xe.qvtexps.head else xe
        val s = e.qvtsource
        e.qvtresolveexpp &&
          s.forall(_.is_basic_qvtexpr)
        }
      }
    , false)

  /**
   * Only the single-result, non-inverse, non-deferred form without test expressions is handled.
   * Any other form fails with an error before goals are built. Only an assigned target variable is
   * renamed.
   */
  def qvtresolve_subst[A](phi:Expr, fmas:List[Expr], unit_info : A) : List[(List[Expr], Expr)] = {
    val u = phi.prog
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val e = if (asgp) xe.qvtexps.head else xe
    if (!e.qvtisonep || e.qvtisinversep || e.qvtisdeferredp || !e.qvttestexps.isEmpty) basicfuns.print_error_fail("Not yet implemented.")
    val x = if (asgp) List(xe.qvtexp.qvtvariable.qvtlocvar) else Nil
    val rest_fma = phi.fma

    val bad_vars = phi.qvtbadvars(fmas)
    val new_vars = variables.get_new_vars_if_needed(x,bad_vars)
    val new_phi = rest_fma.replace(x, new_vars, false)

    val source = e.qvtsource.head.qvtvariable.qvtlocvar
    val ty = e.qvttargetvariable.qvttype
    val ety = ty.qvttype2logic
    // phi1 requires a non-null source and an entry in the context for the source at the target's
    // logical type.
    val phi1 = mkcon(mkneg(mkeq(source, qvt.qvtnull)), exprconstrs.mkfctterm(free.jop("contains",List("eValue", "eType", "qvtcontext", "bool")),List(source, ety, c)))
    val eqs = if (asgp)
        List(mkeq(new_vars.head, exprconstrs.mkfctterm(free.jop("lookup",List("eValue", "eType","qvtcontext", "eValue")),List(source, ety, c))))
      else Nil
    List(qvt.qvtjump_goal(c, rest_fma),
      (List(qvt.qvtnormal_test(c), mkneg(phi1)), globalsig.bool_false),
      (qvt.qvtnormal_test(c) :: phi1 :: eqs, new_phi))
  }

  /**
   * All three update functions leave goal info handling to update_generic.
   */
  def update_qvtresolve(tree:Tree, goalinfo:Goalinfo, rulerestargs:Rulerestargs) : List[Goalinfo] =
    goalinfo.update_generic(tree, rulerestargs)

  def qvtresolve_test_arg[A](seq:Seq,  o :A, devinfo:Devinfo, ruleargs:Ruleargs) : Testresult =
    generic_test_arg(is_qvtresolve_fma _)(seq, o, devinfo, ruleargs)

  def qvtresolve_test(seq:Seq,  goalinfo :Goalinfo, devinfo:Devinfo) : Testresult =
    generic_test(is_qvtresolve_fma _)(seq, goalinfo, devinfo )

  def qvtresolve_rule_arg[A](seq:Seq,  o :A, testresult:Testresult, devinfo:Devinfo, ruleargs:Ruleargs) : Ruleresult =
    genericx_rule_arg("qvtresolve", qvtresolve_subst _)(seq, o, testresult, devinfo, ruleargs)

  def qvtresolve_rule[A](seq:Seq,  o :A, testresult:Testresult, devinfo:Devinfo) : Ruleresult =
    genericx_rule("qvtresolve", is_qvtresolve_fma _, qvtresolve_subst _)(seq,o,testresult,devinfo)

}
