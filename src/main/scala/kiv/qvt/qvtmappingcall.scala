/*
 * Turns a QVT mapping-operation call at the head of a program formula into proof goals.
 * get_callable_qvt_method_declarations resolves the call. A call without a source object takes
 * mapping operations of the transformation that match its name and parameter types. A call with a
 * source takes each subclass of the source's class and searches its superclasses for the first
 * matching declaration. handle_qvt_mapping_call then builds a jump goal, plus null-invoker and
 * wrong-type goals when there is a source, and two goals per declaration from
 * handle_qvt_mapping_call_one_body: one for a call already recorded in the trace and one that runs
 * the inlined body.
 */
package kiv.qvt

import kiv.expr.{Expr, Xov, exprconstrs, exprfuns, formulafct, free, variables}
import kiv.java.hierarchy
import kiv.java.jk.string2jk
import kiv.kivstate.Unitinfo
import kiv.printer.prettyprint
import kiv.prog.{progconstrs, progfct}
import kiv.proof.Proofextra
import kiv.signature.globalsig
import kiv.util.{basicfuns, listfct, primitive}

/**
 * Functions for handling QVT mapping operation calls.
 */
object qvtmappingcall {

  /**
   * A match needs an equal name, a context variable whose class is aclass, and an equal parameter
   * type list, with order counting. Entry operations raise fail inside the first alternative, so
   * orl yields the fallback false. A name and class match with differing types prints a diagnostic
   * line.
   */
  def qvtmethoddecl_matches (o : Qvtoperation, aclass : String, me_name : String, me_types : List[Qvttype]) : Boolean =
    basicfuns.orl(
      () => {
        if (o.qvtentryoperationp) basicfuns.fail;
        val ok1 = me_name == o.qvtname && aclass == ecore.qvttype_class (o.qvtoperationcontext.head.qvtvariable.qvttype)
        val ok2 = me_types == o.qvtownedparameters.map(p => p.qvtvariable.qvttype)
        if (ok1 && !ok2) println(prettyprint.lformat ("ok1 is true with class ~A, ok2 = ~A for ~A and ~A~%",
          aclass, ok2, me_types, o.qvtownedparameters.map(p => p.qvtvariable.qvttype)))
        ok1 && ok2
      },
      () => false)


  /**
   * Within the qvttransformation any (!) declaration that i.e. is of form
   * "aclass::methodname(declname : decltype) : some_type {....}" would do.
   * 'me-name' is here "methodname" and 'me-types' is "[decltype]".
   */
  def get_qvtmethoddecl_may_fail (aclass : String, me_name : String, me_types : List[Qvttype], trafo : Qvttransformation) : Qvtoperation = {
    val ops = trafo.qvtownedoperations //@TODO: include imported transformations
    val me_decl =
      // The first matching owned operation in declaration order is returned; find_qvtmethoddecl
      // uses this per class while walking the superclasses.
      primitive.find ((o : Qvtoperation) => qvtmethoddecl_matches (o, aclass, me_name, me_types), ops)
    me_decl
  }

  /**
   * Serves calls without a source: the context class is ignored, so the empty string is paired
   * with each operation in place of a declaring class.
   */
  def find_qvt_mapping_operations (me_name : String, me_types : List[Qvttype], trafo : Qvttransformation) : List[(String, Qvtoperation)] = {
    val ops = trafo.qvtownedoperations //@TODO: include imported transformations
    val maps = ops.filter (o =>
      o.qvtmappingoperationp && me_name == o.qvtname && me_types == o.qvtownedparameters.map(p =>
        p.qvtvariable.qvttype))
    maps.map (("", _))
  }

  /**
   * Classes from qvtsuperclasses are tried in the order returned, and the first with a matching
   * declaration wins. If none matches, orl runs the second alternative, which throws with the
   * context, name, types and superclasses in the message.
   */
  def find_qvtmethoddecl (aclass : String, me_name : String, me_types : List[Qvttype], trafo : Qvttransformation, mm : List[Epackage]) : (String, Qvtoperation) = {
    val sups = ecore.qvtsuperclasses (aclass, mm)
    val me_decl =
      basicfuns.orl (() => {
        //Search the super classes of 'aclass' for a matching declaration
        listfct.findfirst ((c : String) =>  (c, get_qvtmethoddecl_may_fail (c, me_name, me_types, trafo)), sups)
        },
        () => basicfuns.kivthrow (prettyprint.lformat ("find-qvtmethoddecl: found no method declaration for~% context ~A, method name ~A, parameter types ~A and super classes ~A.", aclass, me_name, me_types, sups)))
    me_decl
  }



  /**
   * Each result pairs the receiver class names a declaration applies to with (declaring class,
   * declaration). For sourceless calls the receiver list is Nil and the declaring class is "".
   * Parameter types come from the call's first signature only.
   */
  def get_callable_qvt_method_declarations (me_call : Qvtexpression, trafo : Qvttransformation, mms : List[Epackage]) : List[(List[String], (String, Qvtoperation))] = {
    val me_name = me_call.qvtname
    val me_types = me_call.qvtsigs.head.qvttypes
    val no_sourcep = me_call.qvtsource.isEmpty
    if (no_sourcep) {
      val me_decls = find_qvt_mapping_operations (me_name, me_types, trafo)
      me_decls.map((Nil, _))
    } else {
      //me_call is an expression of form "callable_val.method_name()"
      //me_decls being possible method declarations that may get invoked:
      //(possible class names, (class of the declaration, declaration))
      val aclass = ecore.qvttype_class (me_call.qvtsource.head.qvttype)
      me_call.qvtsigs.head.qvtclassname

      //Collect all subclasses of the receiving object 'me_call.qvtsource' that are potential callable
      //and find for each possible implementation of the called method, e.g. in p1::c11 and p1::c111 ...
      val sus = ecore.qvtsubclasses (aclass, mms)
      // Each subclass c yields (List(c), declaration found from c upward); a subclass with no
      // declaration anywhere makes find_qvtmethoddecl throw and aborts the whole resolution.
      var me_decls = sus.map ((c) => {
        val l = List(c)
        val decls = find_qvtmethoddecl (aclass=c, me_name, me_types, trafo, mms)
        Tuple2 (l, decls)
      })
      //Combine declarations where same method expression valid (may i.e. happen, if sub classes inherit the
      //same expression)
      me_decls = hierarchy.merge_methoddecls (me_decls)
      me_decls
    }
  }


  /**
   * Produces exactly two goals for one declaration: the call was already mapped (trace lookup
   * gives the result), or it was not and the renamed body is executed.
   */
  def handle_qvt_mapping_call_one_body[A,B](no_sourcep : Boolean, c_decl: (List[String], (A, Qvtoperation)), phi: Expr, fma_pos : B, fmas : List[Expr], unit_info : Unitinfo) : List[(List[Expr], Expr)] = {
    val u = phi.prog
    val rest_fma = phi.fma
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val asg_vars = if (asgp) List(xe.qvtexp.qvtvariable.qvtlocvar)  else Nil
    // For "x := call(...)" the call is the first sub-expression of the assignment and x becomes
    // the target that later receives the result.
    val me_call = if (asgp) xe.qvtexps.head else xe
    val n = me_call.qvtname

    val trafo = unit_info.get_qvt_trafo (u)
    // bad_vars grows with every fresh variable chosen below, so later renamings cannot clash with
    // earlier ones or with the goal's free variables.
    var bad_vars = phi.qvtbadvars (fmas)
    val glob_vars = trafo.qvttrafovars
    val glob_vals = u.qvtmodels

    val decl = c_decl._2._2

    val init_es = decl.qvtinitsection
    val body_es = decl.qvtbody
    val end_es = decl.qvtendsection

    val result_var = decl.qvtresults.head.qvtvariable
    val srcvars = if (no_sourcep) Nil else List(decl.qvtoperationcontext.head.qvtvariable)

    val tracestm = QvtConstrs.mkqvttraceexp (srcvars, decl.qvtdecl2qvtsignature, me_call.qvtargs, result_var, result_var.qvttype)
    val last_asgs = if (asgp)
      List(QvtConstrs.mkqvtassignexp (xe.qvtexp, true, List(QvtConstrs.mkqvtvariableexp (result_var, xe.qvtexp.qvttype)), Nil, xe.qvtexp.qvttype))
    else Nil

    // Order is init section, trace record, body, end section, then the result assignment, so the
    // call is recorded before its body runs and the target is set only after the end section.
    val body = init_es ::: (tracestm :: body_es ::: end_es) ::: last_asgs
    // Transformation-level variables are replaced by the unit's model values before renaming.
    val body1 = qvt.qvtsubst_exps (body, glob_vars, glob_vals)

    //already executed: t0 ∈ C ∧ [[f if x̄1]] == t1, ... ∧ [[e]] == t2 ∧ δ=t2 ∧ ... → φ
    //not already executed: t0 ∈ C ∧ [[f if x̄1]] == t1, ... ∧ [[e]] == t2 ∧ δ=t2 ∧!se( ) ∧... → <u>φ
    val sig = decl.qvtdecl2logicqvtsignature
    // Without a source, s is qvtnull and the model is the unit's first model.
    val s = if (no_sourcep) qvt.qvtnull else me_call.qvtsource.head.get_basic_qvtexpr
    val movar =
      if (no_sourcep)
        u.qvtmodels.head
      else
        unit_info.get_qvt_model4type (me_call.qvtsource.head.qvttype, u)
    val lookup = exprconstrs.mkfctterm (free.jop ("lookup", List("eValue", "qvtmodel", "eValue")),List(s, movar))
    val sty = exprconstrs.mkfctterm (free.jop ("typeOf", List("eValue", "eType")), List(lookup))
    val ls = exprconstrs.mkfctterm (free.jop (".id", List("eValue", "oid")),List(s))
    val argsli = qvt.qvtexps2evaluelist (me_call.qvtargs)
    // in_fma holds when the trace already contains this object id, signature, argument list and
    // context.
    val in_fma = exprconstrs.mkfctterm (free.jop ("contains", List("oid", "qvtSignature", "eValueList", "qvtcontext", "bool")),
      List(ls, sig, argsli, c))

    val eq_fmas = for (name <- c_decl._1) yield
      exprfuns.mkeq (sty, exprconstrs.mkfctterm (free.jop("eClassType", List("string", "eType")),List(string2jk(name))))
    // ty_fma requires the looked-up object's type to be one of the receiver class names; it is
    // only used when a source exists, since the list is empty otherwise.
    val ty_fma = formulafct.mk_disjunction(eq_fmas)

    val new_vars1 = variables.get_new_vars_if_needed (asg_vars, bad_vars)
    bad_vars = primitive.detunion (new_vars1, bad_vars)
    // The assigned variable may get a fresh name in the rest formula, so its old value mentioned
    // in the premises is not confused with the new one.
    val new_phi1 = if (asgp) rest_fma.replace (asg_vars, new_vars1, false) else rest_fma
    val get_targ = exprconstrs.mkfctterm (free.jop ("getTarget", List("oid", "qvtSignature", "eValueList", "qvtcontext", "eValue")),
      List(ls, sig, argsli, c))

    val eq_fmas1 = if (asgp)
      // In the already-mapped case the target equals getTarget of the trace entry, converted to
      // the target's sort.
      List(exprfuns.mkeq (new_vars1.head, get_targ.evalue2sort (new_vars1.head.sort)))
    else
      Nil
    val not_null_fma = exprfuns.mkneg (exprfuns.mkeq (s, qvt.qvtnull))

    //already executed
    val fmas_already_mapped = if (no_sourcep)
      // Sourceless calls have no receiver, so the non-null premise is left out.
      List(qvt.qvtnormal_test (c), in_fma) ::: eq_fmas1
    else
      List(qvt.qvtnormal_test (c), not_null_fma, in_fma) ::: eq_fmas1
    val goal_already_mapped = Tuple2 (fmas_already_mapped, new_phi1)

    //execute body
    val old_vars = (decl.qvtoperationcontext ::: decl.qvtresults ::: decl.qvtownedparameters).map(p => p.qvtvariable)
    val new_vars = qvt.newqvtvars (old_vars, bad_vars)
    bad_vars = primitive.detunion (bad_vars, new_vars)

    val all_body_vars = qvt.qvtvars_exps (body1)
    //variables of the body that are not context, result or parameter variables
    val body_vars = primitive.detdifference (all_body_vars, old_vars)
    val body_new = qvt.newqvtvars (body_vars, bad_vars)
    // Context, result and parameter variables map to new_vars, and every other body variable maps
    // to a fresh name, so the inlined body cannot capture variables of the goal.
    val exps = qvt.qvtsubst_exps (body1, old_vars ::: body_vars, new_vars ::: body_new)
    //the internal variables of the body are replaced by fresh ones,
    //the input and output variables are replaced by new variables that are bound below

    val new_ju2 = progconstrs.mkqvtunit (u.qvtmodels, c, u.qvtstring, QvtConstrs.mkqvtblockexp (exps, QvtConstrs.mkqvtvoidtype))
    // The renamed body becomes a void block unit with the original models, context and string,
    // executed before rest_fma.
    val new_phi2 = progfct.mkprogsfma (phi, List(new_ju2), rest_fma)
    val eq_fmas2 = if (no_sourcep)
      primitive.mapcar2 ((o : Expr, n : Qvtexpression) => exprfuns.mkeq (o, n.get_basic_qvtexpr), new_vars.tail, me_call.qvtargs)
    else
      // Binds the receiver to the source expression and each parameter to its argument, skipping
      // the result variable at index 1.
      primitive.mapcar2 ((o : Xov, n : Qvtexpression) => exprfuns.mkeq (o, n.get_basic_qvtexpr), new_vars.head :: new_vars.tail.tail, me_call.qvtsource ::: me_call.qvtargs)

    // With a source the result variable starts as qvtnull; for example, a source s and two
    // arguments give three binding equations plus this one.
    val eq_fmas3 = if (no_sourcep) eq_fmas2 else exprfuns.mkeq (new_vars(1), qvt.qvtnull) :: eq_fmas2

    val fmas_body = if (no_sourcep)
      List(qvt.qvtnormal_test (c), exprfuns.mkneg (in_fma)) ::: eq_fmas3
    else
      // Body branch: not yet in the trace, receiver non-null and of one of the receiver classes.
      List(qvt.qvtnormal_test (c), not_null_fma, exprfuns.mkneg (in_fma), ty_fma) ::: eq_fmas3
    val body_goal = Tuple2 (fmas_body, new_phi2)

    List(goal_already_mapped, body_goal)
  }


  /**
   * Returns goals with empty class selection and extras lists. Goal count is 1 plus 2 per
   * declaration without a source, and 3 plus 2 per declaration with one: two declarations give
   * seven goals.
   */
  def handle_qvt_mapping_call[A,B](clas : A, phi : Expr, fma_pos : B, fmas : List[Expr], unit_info : Unitinfo) : (List[(List[Expr], Expr)], List[String], List[Proofextra]) = {
    val u = phi.prog
    val rest_fma = phi.fma
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val asg_vars = if (asgp) List(xe.qvtexp.qvtvariable.qvtlocvar)  else Nil
    val me_call = if (asgp) xe.qvtexps.head else xe
    val n = me_call.qvtname
    val no_sourcep = me_call.qvtsource.isEmpty
    val trafo = unit_info.get_qvt_trafo (u)
    val mms = unit_info.all_ecore_metamodels

    phi.qvtbadvars (fmas)

    //Goal A: jmp and continue
    val goal_jump = qvt.qvtjump_goal (c, rest_fma)

    val me_decls =
      get_callable_qvt_method_declarations (me_call, trafo, mms)
    // An empty resolution is reported here rather than yielding only the jump goal.
    if (me_decls.isEmpty)
      basicfuns.kivthrow (prettyprint.lformat ("No mapping operation named ~A with arguments ~A found.", n, me_call.qvtargs))

    // mapcan concatenates the per-declaration pairs in the order of me_decls.
    val body_goals = primitive.mapcan ((d : (List[String], (String, Qvtoperation))) => handle_qvt_mapping_call_one_body (no_sourcep, d, phi, fma_pos, fmas, unit_info), me_decls)

    if (no_sourcep) (goal_jump :: body_goals, Nil, Nil) else {

      val s = me_call.qvtsource.head.get_basic_qvtexpr
      val movar = unit_info.get_qvt_model4type (me_call.qvtsource.head.qvttype, u)
      val lookup = exprconstrs.mkfctterm (free.jop ("lookup", List("eValue", "qvtmodel", "eValue")),List(s, movar))
      val sty = exprconstrs.mkfctterm (free.jop ("typeOf", List("eValue", "eType")), List(lookup))

      //Goal B: the invoking object is null
      val null_fma = exprfuns.mkeq (lookup, qvt.qvtnull)
      // With conclusion false, a null invoker under a normal context must be shown impossible.
      val goal_invoker_not_null = (List(qvt.qvtnormal_test (c), null_fma), globalsig.bool_false)

      //Goal C: catch case source model class not in mapping's domain class sources (would go wrong)
      val body_cs = primitive.mk_append (primitive.fsts (me_decls))
      val letys = body_cs.map(ty => exprfuns.mkeq (sty, exprconstrs.mkfctterm (free.jop("eClassType", List("string", "eType")), List(string2jk(ty)))))
      val typelefma = formulafct.mk_disjunction(letys)

      // A non-null invoker whose type is none of the covered classes must likewise be
      // contradictory, since no body would handle it.
      val notle_goal = (List(qvt.qvtnormal_test (c), exprfuns.mkneg (null_fma), exprfuns.mkneg (typelefma)), globalsig.bool_false)

      val selclas = Nil
      val extras = Nil

      (goal_jump :: goal_invoker_not_null :: notle_goal :: body_goals, selclas, extras)
    }
  }

}
