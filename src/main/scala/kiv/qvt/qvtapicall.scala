/*
 * Turns a formula whose program is a QVT API call, possibly assigned to a local variable, into
 * proof goals, each a pair of premise formulas and a conclusion. The call name decides which null
 * test, precondition check and defining equation are built. A source of single-valued ecore class
 * type is first looked up in its model. When the result is assigned, the variable may be replaced
 * by a new one, and the rest formula and the equation both use that replacement.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs._
import kiv.expr.exprfuns._
import kiv.expr.free
import kiv.expr.variables._
import kiv.java.jk
import kiv.kivstate.Unitinfo
import kiv.printer.prettyprint._
import kiv.proof.Proofextra
import kiv.signature.globalsig
import kiv.qvt.qvt._

import kiv.util.basicfuns._

// Builds the goals for a QVT API call: first the jump goal, then the goals for a null invoker,
// the goals for failed checks and finally the normal goal with the defining equations.
// The lists of selected classes and extras are always empty.

object qvtapicall {

  /**
   * phi must carry a QVT program (with a context and an expression) followed by a formula. fmas
   * only feed the computation of bad variables. The result is the goal list together with the two
   * empty lists.
   */
  def handle_qvt_api_call[A, B](clas:A, phi:Expr, fma_pos:B, fmas:List[Expr], unit_info:Unitinfo) :
  (List[(List[Expr], Expr)], List[String], List[Proofextra]) = {

    val u = phi.prog
    val rest_fma = phi.fma
    val c = u.qvtcontext
    val xe = u.qvtexpr

    // An assignment binds exactly one variable, and the call is the first of its expressions. A
    // bare call binds nothing, so no equation is built later.
    val (asgp, asg_vars, me_call) = if(xe.is_qvt_locvarassign) {
      (true, List(((xe.qvtexp)).qvtvariable.qvtlocvar), xe.qvtexps.head)
    }
    else {
      (false, List(), xe)
    }

    val e = me_call
    val n = me_call.qvtname

    unit_info.get_qvt_trafo(u)

    val bad_vars = phi.qvtbadvars(fmas)

    // new_vars stand in for asg_vars both in new_phi and in the defining equation, so premise and
    // conclusion name the same variable.
    val new_vars = get_new_vars_if_needed(asg_vars, bad_vars)

    val new_phi = if(asgp) { rest_fma.replace(asg_vars, new_vars,false) } else { rest_fma }

    // Only these three calls get a precondition goal: first and rest need a non-empty list, and
    // oclAsType needs a compatible runtime type.
    val need_checkp = List("first", "rest", "OclAny::oclAsType").contains(n)
    // Equality, inequality, not and rootObjects are built without any null test on their invoker.
    val no_null_checkp = List("Model::rootObjects", "OclObject::=",
      "OclAny::=", "OclObject::<>",
      "OclAny::<>", "Boolean::not").contains(n)

    val sourcep = !e.qvtsource.isEmpty
    val nnp = sourcep && !no_null_checkp
    // Without a source the type is void, which keeps lookupp false.
    val sty = if(sourcep) e.qvtsource.head.qvttype else QvtConstrs.mkqvtvoidtype

    // Example: a single-valued class-typed source src gives ss = [lookup(src, model)]. A
    // multi-valued or primitive source gives ss = [src]. No source gives an empty ss.
    val lookupp = (sty.qvtecoretypep && sty.qvtetype.eclasstypep && !sty.qvtmultip)

    val movar = if(lookupp) List(unit_info.get_qvt_model4type(sty, u)) else List()

    val lookup = if(lookupp) {
      List(mkfctterm(free.jop("lookup", List("eValue", "qvtmodel", "eValue")),
        List(e.qvtsource.head.get_basic_qvtexpr, movar.head)))
    }
    else List()

    // ss has at most one element. Every ss.head below presumes the call has a source.
    val ss = if(lookupp) lookup else if(sourcep) List(e.qvtsource.head.get_basic_qvtexpr) else List()

    val null_fmas = if(nnp) { List(mkeq(ss.head, qvtnull)) } else { List() }
    val not_null_fmas = if(nnp) { List(mkneg(null_fmas.head)) } else { List() }
    // This goal has premises normal context and invoker = null and conclusion false, so the null
    // case must be shown impossible. The negated form becomes a premise of every later goal.
    val goals_invoker_not_null = (if(nnp) { List((List(qvtnormal_test(c), null_fmas.head), globalsig.bool_false)) }
    else { List() })

    val check_fmas = if(need_checkp)  {
      n match {
        case "first" =>
          // first and rest both require the source not to equal the empty list wrapped by eList.
          List(mkneg(mkeq(ss.head, mkfctterm(free.jop("eList", List("eValueList", "eValue")),
            List(free.jop("[]", List("eValueList")))))))
        case "rest" =>
          List(mkneg(mkeq(ss.head, mkfctterm(free.jop("eList", List("eValueList", "eValue")),
            List(free.jop("[]", List("eValueList")))))))
        //only if cast-type <= type of e
        case "OclAny::oclAsType" =>
          // The check reads typeOf(ss) ≤ cast type, with the cast type translated into logic.
          List(mkpred(free.jop("≤", List("eType", "eType", "bool")),
            List(mkfctterm(free.jop("typeOf", List("eValue", "eType")), ss),
              e.qvtargs.head.qvtreferredtype.qvttype2logic)))
        case _ => throw kivthrow(lformat("qvt-api-call: Unknown check-fma in ~A.", e))
      }
    }
    else { List() }

    val check_goals = if(need_checkp) {
      // The goal assumes the negated check in normal context with a non-null invoker and concludes
      // false, so proving it establishes the check.
      List((List(mkneg(check_fmas.head), qvtnormal_test(c)) ::: not_null_fmas, globalsig.bool_false))
    }
    else {
      List()
    }

    // Each case yields one equation new_var = term, built from ss and the first argument where
    // needed.
    val the_eqs = if(asgp) {
      n match {
        case "first" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop(".first", List("eValueList", "eValue")),
              List(mkfctterm(free.jop(".eValues", List("eValue", "eValueList")), ss)))))
        case "rest" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eList", List("eValueList", "eValue")),
              List(mkfctterm(free.jop(".rest", List("eValueList", "eValueList")),
                List(mkfctterm(free.jop(".eValues", List("eValue", "eValueList")), ss)))))))
        case "Collection::isEmpty" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eBoolean", List("bool", "eValue")),
              List(mkeq(mkfctterm(free.jop("#", List("eValueList", "nat")),
                List(mkfctterm(free.jop(".eValues", List("eValue", "eValueList")), ss))),
                jk.nat2jk(0))))))
        case "Collection::size" =>
          // Example: size of source s gives new = eInt(n→i(#(.eValues(s)))), a nat count converted
          // to int and wrapped as eValue.
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eInt", List("int", "eValue")),
              List(mkfctterm(free.jop("n→i", List("nat", "int")),
                List(mkfctterm(free.jop("#", List("eValueList", "nat")),
                  List(mkfctterm(free.jop(".eValues", List("eValue", "eValueList")), ss)))))))))
        case "String::concat" =>
          // Example: s.concat(t) gives new = eString(.eString(s) + .eString(t)).
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eString", List("string", "eValue")),
              List(mkfctterm(free.jop("+", List("string", "string", "string")),
                List(mkfctterm(free.jop(".eString", List("eValue", "string")), List(ss.head)),
                  mkfctterm(free.jop(".eString", List("eValue", "string")),
                    List(e.qvtargs.head.get_basic_qvtexpr))))))))
        case "String::toLower" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eString", List("string", "eValue")),
              List(mkfctterm(free.jop("downcase", List("string", "string")),
                List(mkfctterm(free.jop(".eString", List("eValue", "string")), ss)))))))
        case "String::firstToLower" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eString", List("string", "eValue")),
              List(mkfctterm(free.jop("downcaseFirst", List("string", "string")),
                List(mkfctterm(free.jop(".eString", List("eValue", "string")), ss)))))))
        case "String::toUpper" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eString", List("string", "eValue")),
              List(mkfctterm(free.jop("upcase", List("string", "string")),
                List(mkfctterm(free.jop(".eString", List("eValue", "string")), ss)))))))
        case "String::firstToUpper" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eString", List("string", "eValue")),
              List(mkfctterm(free.jop("upcaseFirst", List("string", "string")),
                List(mkfctterm(free.jop(".eString", List("eValue", "string")), ss)))))))
        case "Boolean::not" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eBoolean", List("bool", "eValue")),
              List(mkneg(mkfctterm(free.jop(".eBoolean", List("eValue", "bool")), ss))))))
        case "OclAny::oclIsTypeOf" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eBoolean", List("bool", "eValue")),
              List(mkeq(mkfctterm(free.jop("typeOf", List("eValue", "eType")), ss),
                e.qvtargs.head.qvtreferredtype.qvttype2logic)))))
        case "OclAny::oclAsType" =>
          // The cast adds no conversion: the variable equals the source, and the check goal
          // carries the type condition.
          List(mkeq(new_vars.head, ss.head))
        case "Element::getAppliedStereotype" =>
          // The model argument comes from the call's own result type, not from the source type.
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("getAppliedStereotype", List("oid", "string", "qvtmodel", "eValue")),
              List(mkfctterm(free.jop("getoid", List("eValue", "oid")), ss),
                mkfctterm(free.jop(".eString", List("eValue", "string")),
                  List(e.qvtargs.head.get_basic_qvtexpr)),
                unit_info.get_qvt_model4type(e.qvttype, u)))))
        case "Model::rootObjects" =>
          // The model's elements are wrapped as a list and passed through .toOid.
          List(mkeq(new_vars.head,
            mkfctterm(free.jop(".toOid", List("eValue", "eValue")),
              List(mkfctterm(free.jop("eList", List("eValueList", "eValue")),
                List(mkfctterm(free.jop(".elems", List("qvtmodel", "eValueList")), ss)))))))
        case "OclObject::<>" | "OclAny::<>" =>
          // Inequality is built as the negation of equals on the source and the first argument.
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eBoolean", List("bool", "eValue")),
              List(mkneg(mkfctterm(free.jop("equals", List("eValue", "eValue", "bool")),
                List(ss.head, e.qvtargs.head.get_basic_qvtexpr)))))))
        case "OclObject::=" | "OclAny::=" =>
          List(mkeq(new_vars.head,
            mkfctterm(free.jop("eBoolean", List("bool", "eValue")),
              List(mkfctterm(free.jop("equals", List("eValue", "eValue", "bool")),
                List(ss.head,
                  e.qvtargs.head.get_basic_qvtexpr))))))
        case _ =>
          throw kivthrow(lformat("API operation ~A not yet implemented.", e))
      }
    }
    else {
      List()
    }

    // In the final goal, the normal context, non-null invoker, checks and equations imply new_phi.
    // The jump goal still uses the unrenamed rest formula.
    val selclas = List()
    val extras = List()
    (qvtjump_goal(c, rest_fma) :: goals_invoker_not_null ::: check_goals :::
      List((qvtnormal_test(c) :: not_null_fmas ::: check_fmas ::: the_eqs, new_phi)), selclas, extras)
  }

}
