/*
 * Implements the qvtcall proof rule for program formulas whose QVT unit begins with a call. The
 * rule inlines the called helper operation or entry declaration in place of the call, renaming its
 * variables to fresh ones and adding equations that bind them. API calls and mapping calls are
 * passed to qvtapicall and qvtmappingcall. The interactive entry points pick the formula position,
 * asking by button list when there are several. They then reach qvtcall_select_rule_arg, which
 * calls qvtcall_subst_classes and turns each returned (premises, formula) pair into a new goal.
 */
package kiv.qvt

import kiv.expr.{Expr, Xov}
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.exprfuns.mkeq
import kiv.expr.formulafct.{generic_test, generic_test_arg, make_new_goals}
import kiv.expr.free.jop
import kiv.expr.variables.get_new_vars_if_needed
import kiv.gui.outputfunctions.{format_fmas, print_buttonlist}
import kiv.kivstate.Devinfo
import kiv.kivstate.Unitinfo
import kiv.prog.progconstrs.mkqvtunit
import kiv.prog.progfct.mkprogfma
import kiv.printer.prettyprint._
import kiv.proof._
import kiv.proof.treeconstrs.mkvtree
import kiv.rule._
import kiv.rule.RuleargConstrs.{mkfmaposarg, mkfmaposargarg, mktermlistarg}
import kiv.rule.RulerestargConstrs.mkfmaposrestarg
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.qvt.qvt._
import kiv.qvt.qvtreturn._

object qvtcalls {

  /**
   * unit_info is ignored; the extra parameter gives the predicate the shape that generic_test and
   * generic_test_arg expect.
   */
  def is_qvtcall_fma_unit[A](phi: Expr, unit_info: A): Boolean = {
    phi.is_qvtcall_fma
  }

  // an operation call with exactly one signature from the QvtLib or uml library
  def is_qvt_api_call(me_call : Qvtexpression) : Boolean = {
    // orl runs the first thunk, and any fail inside it falls through to the second thunk, which
    // yields false. A non-operation call, a call with zero or several signatures, or any other
    // library name therefore gives false.
    orl(
        () => {
          if(me_call.qvtoperationcallexpp)
            me_call.qvtsigs match {
              case List(sig) =>
                  sig.qvtlibname match {case "QvtLib" => true case "uml" => true case _ => fail}
                  sig.qvtname
                  true
              case _ => fail
            }
          else
            fail
        }
        , () => false)
  }

  def find_qvt_helper_operation(n : String, trafo : Qvttransformation) : Qvtoperation = {
    val ops =  trafo.qvtownedoperations
    val maps = ops.filter((o:Qvtoperation) => o.qvthelperp && n == o.qvtname)
    // Zero matches and several matches both throw, so only a unique helper with that name is
    // returned.
    if(0 == maps.length) kivthrow(lformat("No helper operation named ~A found.", n))
    else if (maps.length > 1) kivthrow(lformat("~A helper operations named ~A found - this is not yet implemented.", maps.length, n))
    else maps(0)
  }

  /**
   * Returns two goals: the jump goal for context c, and the inlined unit under qvtnormal_test(c)
   * plus the parameter equations. The class and extras lists are empty.
   */
  def handle_qvt_operation_call[A, B](clas: A, phi : Expr, fma_pos: B, fmas: List[Expr], unit_info : Unitinfo) : ((List[(List[Expr], Expr)],List[String],List[Proofextra])) = {

    val u = phi.prog
    val rest_fma = phi.fma
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val asg_vars = if(asgp) List(xe.qvtexp.qvtvariable.qvtlocvar) else Nil
    // For an assignment x := call, the call is the first expression on the assignment's right
    // side.
    val me_call = if (asgp) xe.qvtexps.head else xe
    val e = me_call
    val n = me_call.qvtname
    val trafo = unit_info.get_qvt_trafo(u)
    var bad_vars = phi.qvtbadvars(fmas)

    val glob_vars = trafo.qvttrafovars
    val glob_vals = u.qvtmodels
    val decl = find_qvt_helper_operation(n, trafo)

    val source  = decl.qvtoperationcontext
    val args    = decl.qvtownedparameters
    val results = decl.qvtresults

    var body    = decl.qvtbody

    // The transformation's global variables are replaced by the unit's model values before any
    // renaming.
    body = qvtsubst_exps(body, glob_vars, glob_vals)

    val source_vars = source.map(_.qvtvariable)
    val source_vals = me_call.qvtsource.map(_.get_basic_qvtexpr)
    if(source_vars.length != source_vals.length) kivthrow(lformat("not the same number of sources."))

    val args_vars = args.map(_.qvtvariable)
    val args_vals = me_call.qvtargs.map(_.get_basic_qvtexpr)

    val res_vars  = results.map(_.qvtvariable)
    if(res_vars.length > 1) kivthrow(lformat("more than one result not yet implemented."))

    val in_n = source_vars.length + args_vars.length
    val old_vars = source_vars ::: args_vars ::: res_vars

    // Fresh names for source, argument and result variables are added to bad_vars, so that the
    // body's local variables get names distinct from them.
    val new_vars = newqvtvars(old_vars, bad_vars)
    bad_vars = detunion(bad_vars, new_vars)

    val body_vars = detdifference(qvtvars_exps(body), old_vars)
    val body_new = newqvtvars(body_vars, bad_vars)

    val exps = qvtsubst_exps(body, old_vars ::: body_vars, new_vars ::: body_new)

    // Only the first in_n fresh variables get equations; the result variable stays unbound.
    // Example: sources [s], args [a, b] and result [r] give in_n = 3 and equations s' = source, a'
    // = arg1, b' = arg2.
    val eqs1 = mapcar2((x : Xov,y : Expr) => mkeq(x, y), new_vars.take(in_n), source_vals ::: args_vals)

    val has_returnp = !exps.forall(no_qvtreturnp(_))
    val trans_returnp = trans_qvtreturnp_exps(exps)

    // An assignment needs a return that trans_qvtreturn_exps can translate into the assignment xe;
    // a plain call simply drops its returns.
    val new_stm = if (asgp)  {
      if(!has_returnp) kivthrow(lformat("assignment + no result: not yet implemented."))
      if(!trans_returnp) kivthrow(lformat("non-translateable return not yet implemented."))
      trans_qvtreturn_exps(exps, xe)
    } else {
      if(has_returnp) drop_qvtreturn_exps(exps)
      else exps
    }

    // The inlined statements become a void-typed block that runs under the same context c and the
    // same models.
    val new_ju = mkqvtunit(u.qvtmodels, c, u.qvtstring, QvtConstrs.mkqvtblockexp(new_stm, QvtConstrs.mkqvtvoidtype) )
    val new_phi = mkprogfma(phi, new_ju, rest_fma)

    var selclas : List[String] = Nil
    var extras    =  Nil

    (List((qvtjump_goal(c, rest_fma)) , (qvtnormal_test(c)::eqs1, new_phi)), selclas, extras)
  }

  def handle_qvt_any_call[A, B](clas: A, phi : Expr, fma_pos: B, fmas: List[Expr], unit_info : Unitinfo) : ((List[(List[Expr], Expr)],List[String],List[Proofextra])) = {
    val u = phi.prog
    var rest_fma = phi.fma
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val asg_vars = if(asgp) List(xe.qvtexp.qvtvariable.qvtlocvar) else Nil
    val me_call = if (asgp) xe.qvtexps.head else xe
    val e = me_call
    val n = me_call.qvtname
    val trafo = unit_info.get_qvt_trafo(u)
    var bad_vars = phi.qvtbadvars(fmas)

    val glob_vars = trafo.qvttrafovars
    val glob_vals = u.qvtmodels
    val decl = trafo.find_qvt_entry_declaration(n)

    // Positionally, the model parameters of the entry declaration are replaced by the unit's
    // current model values.
    val old_vars = trafo.qvtmodelparameters.map(_.qvtvariable)
    //old glob_vals variables should be reused!
    var new_vars = glob_vals

  ///////////////////////////////////////////
  //  nun kommen die rest variablen,
  //  c und die rueckgabe-werte werden gebraucht

  val res_var = List(u.qvtmodels.last, c)
  /**
   * The last model, used as the output, and the context are renamed only where they clash with
   * bad_vars. They are replaced in rest_fma so that the postcondition refers to the state after
   * the call.
   */
  val nres_var = get_new_vars_if_needed(res_var, bad_vars)
  rest_fma = rest_fma.replace(res_var, nres_var, false)

    val new_c  = nres_var(1)
   // Example: with models [m1, m2, out] and renamed [out', c'], new_vars becomes [m1, m2, out'].
   new_vars = new_vars.init:::List(nres_var.head)

    bad_vars = detunion(nres_var, detunion(new_vars, bad_vars))

    val body_vars = detdifference(qvtvars_exps(decl.qvtbody), old_vars)
    val body_new = newqvtvars(body_vars, bad_vars)

    // Writes the variable mapping to standard output on every application.
    println(lformat("old vars = ~A, new vars = ~A", old_vars:::body_vars, new_vars:::body_new))

    val exps = qvtsubst_exps(decl.qvtbody, old_vars ::: body_vars, new_vars ::: body_new)

    val new_ju = mkqvtunit(new_vars, new_c, u.qvtstring, QvtConstrs.mkqvtblockexp(exps, QvtConstrs.mkqvtvoidtype) )
    val new_phi = mkprogfma(phi, new_ju, rest_fma)

    // The premises start the call with an empty output model and a context in normal mode with an
    // empty trace.
    val the_eq1 = mkeq(nres_var.head, mkfctterm(jop("mkqvtmodel", List("eValueList", "qvtmodel")), List(jop("[]", List("eValueList")))))
    val the_eq2 = mkeq(new_c, mkfctterm(jop("mkqvtc", List("qvtmode", "qvttrace", "qvtcontext")),
                                        List(jop("normal", List("qvtmode")), jop("[]", List("qvttrace")))))
    var selclas : List[String] = Nil
    var extras    =  Nil

   (List((List(the_eq1, the_eq2), new_phi)), selclas, extras)

  }

  def qvtcall_subst_classes[A, B](clas: A, phi : Expr, fma_pos: B, fmas: List[Expr], unit_info : Unitinfo)
    : ((List[(List[Expr], Expr)],List[String],List[Proofextra])) = {
    val u = phi.prog
    val rest_fma = phi.fma
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.is_qvt_locvarassign
    val asg_vars = if(asgp) List(xe.qvtexp.qvtvariable.qvtlocvar) else Nil
    val me_call = if (asgp) xe.qvtexps.head else xe
    val e = me_call
    val n = me_call.qvtname
    val trafo = unit_info.get_qvt_trafo(u)
    var bad_vars = phi.qvtbadvars(fmas)

    // An API call is also an operation call, so it must be tested first. Otherwise
    // find_qvt_helper_operation would look up a library operation among the helpers and throw.
    if(is_qvt_api_call(me_call)) {
      qvtapicall.handle_qvt_api_call(clas, phi, fma_pos, fmas, unit_info)
    } else if (me_call.qvtmappingcallexpp) {
      qvtmappingcall.handle_qvt_mapping_call(clas, phi, fma_pos, fmas, unit_info)
    } else if (me_call.qvtoperationcallexpp) {
      handle_qvt_operation_call(clas, phi, fma_pos, fmas, unit_info)
    } else if (me_call.qvtanycallexpp) {
      handle_qvt_any_call(clas, phi, fma_pos, fmas, unit_info)
    } else {
        // Any other call kind prints an info message and fails, which aborts the rule.
        print_info_fail("qvtcall", "Implemented: entry call, mapping call, api call.")
        fail
    }

  }

  def qvtcall_select_rule_arg[A, B](seq: Seq, goalinfo: A, testres: B, devinfo: Devinfo, arg: Ruleargs) : Ruleresult = {
    val fma_pos = arg.thefmapos
    val has_clasp = arg.fmaposargargp
    val unit_info = devinfo.devinfounitinfo
    val rest_seq = seq.remove_fpos(fma_pos)
    // The remaining antecedent and succedent formulas become fmas, from which the handlers compute
    // the variable names to avoid.
    val phi_ant_suc = (seq.select_fpos(fma_pos), rest_seq.ant.fmalist1, rest_seq.suc.fmalist1)
    val phi = phi_ant_suc._1
    val rest_ant = phi_ant_suc._2
    val rest_suc = phi_ant_suc._3
    val fmas = rest_ant:::rest_suc
    // Without a term-list argument the class list is Nil.
    val clas = if(has_clasp) arg.therulearg.thetermlistarg else Nil

    val eqs_phis_sel = qvtcall_subst_classes(clas, phi, fma_pos, fmas, unit_info)

    val eqs_phis = eqs_phis_sel._1
    // make_new_goals builds one new sequent per (premises, formula) pair at the selected position.
    val new_seqs = make_new_goals(eqs_phis, fma_pos, rest_ant, rest_suc)
    val res_tree = mkvtree(seq, new_seqs, new Text("qvtcall"))
    val rule = "qvtcall"
    val rule_arg = arg
    val rest_arg = mkfmaposrestarg(fma_pos)
    // The rest argument records only the formula position; the proof extras come from the
    // handler's third result.
    Ruleresult(rule, res_tree, Refineredtype, rule_arg, rest_arg, Proofextras(eqs_phis_sel._3), Nil)

  }

  def qvtcall_select_rule[A, B](seq: Seq, goalinfo: A, testresult: B, devinfo: Devinfo) : Ruleresult = {
    val unit_info = devinfo.devinfounitinfo
    val posses = seq.enumerate_fmas(_.is_qvtcall_fma)
    val nas = format_fmas(fsts(posses))
    // The button list index is 1-based, as is the fixed choice 1 for a single candidate; hence res
    // - 1.
    val res = if (1 == nas.length) 1 else print_buttonlist("qvtcall select for which formula?", nas)._1
    val rule_arg = mkfmaposarg(posses(res - 1)._2)
    qvtcall_select_rule_arg(seq, goalinfo, testresult, devinfo, rule_arg)
  }

  def update_qvtcall(tree: Tree, goalinfo: Goalinfo, rulerestargs: Rulerestargs) : List[Goalinfo] = {
    goalinfo.update_generic(tree, rulerestargs)
  }

  def qvtcall_test_arg[A](seq: Seq, goalinfo: A, devinfo: Devinfo, rulearg: Ruleargs) : Testresult =
    generic_test_arg(is_qvtcall_fma_unit)(seq, goalinfo, devinfo, rulearg)

  def qvtcall_test(seq: Seq, goalinfo: Goalinfo, devinfo: Devinfo) : Testresult =
    generic_test(is_qvtcall_fma_unit)(seq, goalinfo, devinfo)

  def qvtcall_rule_arg[A, B](seq: Seq, goalinfo: A, testres: B, devinfo: Devinfo, rule_arg: Ruleargs) : Ruleresult = {
    // The position is wrapped with an empty term list, so the handlers receive an empty class
    // list.
    qvtcall_select_rule_arg(seq, goalinfo, testres, devinfo, mkfmaposargarg(rule_arg.thefmapos, mktermlistarg(Nil)))
  }

  def qvtcall_rule[A, B](seq: Seq, goalinfo: A, testresult: B, devinfo: Devinfo) : Ruleresult = {
    val posses = seq.enumerate_fmas(_.is_qvtcall_fma)
    val nas = format_fmas(fsts(posses))
    val res = if (1 == nas.length) 1 else print_buttonlist("qvtcall for which formula?", nas)._1
    val fpos = posses(res - 1)._2
    val rule_arg = mkfmaposarg(fpos)
    qvtcall_rule_arg(seq, goalinfo, testresult, devinfo, rule_arg)
  }

}
