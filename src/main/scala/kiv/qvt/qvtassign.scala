/*
 * Symbolic-execution proof rules for single QVT statements inside program formulas: reading a
 * model element property, assigning to a variable or to a property, and evaluating a literal or
 * variable. Each rule combines a predicate on the formula (is_*_fma), a substitution function
 * (*_subst) and thin wrappers around the generic rule, test and goal-update functions. A
 * substitution maps the formula to a list of (premise equations, remaining formula) pairs. It
 * renames the changed variable so the remaining formula speaks of the new value, while an equation
 * links that value to the old one. Property accesses share get_qvtproperty_values to resolve the
 * Ecore feature, model variable and source term.
 */
package kiv.qvt

import kiv.basic.Brancherror
import kiv.expr.{Expr, Xov}
import kiv.expr.formulafct.{generic_test, generic_test_arg, genericx_rule, genericx_rule_arg}
import kiv.expr.free.jop
import kiv.expr.variables.get_new_vars_if_needed
import kiv.java.jk
import kiv.kivstate.{Devinfo, Unitinfo}
import kiv.prog.Prog
import kiv.proof.{Goalinfo, Seq, Tree}
import kiv.rule.{Ruleargs, Rulerestargs, Ruleresult, Testresult}
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.printer.prettyprint._
import kiv.expr.exprfuns._
import kiv.expr.exprconstrs._

import qvt.{qvtjump_goal, qvtnormal_test}

object qvtassign {


  /**
   * Handles a property read that is assigned to a local variable. It yields two goals: first the
   * jump goal built from the context, then one where the normal test and the equation new_var =
   * lookup(source, property name, type, model) lead to the remaining formula with the variable
   * renamed. Without an assignment it returns the remaining formula under no premises.
   */
  def qvtproperty_subst(phi: Expr, fmas: List[Expr],unit_info: Unitinfo) : List[(List[Expr], Expr)] = {
    val u = phi.prog
    val c = u.qvtcontext
    val xe = u.qvtexpr
    val asgp = xe.qvtassignexpp
    // e is the property call itself: the single right-hand side of an assignment, or the whole
    // statement.
    val e = if (asgp) 
      xe.qvtexps.head // assign case
    else xe
    val (rest_fma) = phi.fma

    // The variables that qvtbadvars reports for phi against fmas constrain the name chosen for the
    // assigned variable. The remaining formula is rewritten to use that name.
    val bad_vars = phi.qvtbadvars(fmas)
    val asg_vars = if(asgp) List(xe.qvtexp.qvtvariable.qvtlocvar) else List()
    val new_vars = get_new_vars_if_needed(asg_vars, bad_vars)
    val new_phi = rest_fma.replace(asg_vars, new_vars, false)

    if(asgp)
    {
      val (propatt, propty, lib, movar, s, is_inp) = get_qvtproperty_values(e,u,unit_info)
      val propname = propatt.ename
      // Primitive property types are read with lookup and all other types with lookupOid. Both
      // take the source, the property name as a string term, the logical type and the model
      // variable.
      val lo_name = if (propty.is_qvt_primitive_type) "lookup" else "lookupOid" 
      val lookup_fma = mkfctterm(jop(lo_name,List("eValue","string","eType","qvtmodel","eValue")),List(s,jk.string2jk(propname),propty.qvttype2logic,movar)) 
      val eq = mkeq(new_vars.head,lookup_fma)
      List(qvtjump_goal(c,rest_fma),
        (List(qvtnormal_test(c),eq),new_phi))
    } else List((List(), rest_fma))
  }
  

  // true if phi is a QVT program formula whose statement is a property call on a basic source
  def is_qvtproperty_fma[A](phi: Expr, unit_info: A) : Boolean = {
    // orl falls back to false when a branch calls fail, so formulas of any other shape give false
    // rather than an error.
    orl(
        if(phi.progfmap) {
          val stm = phi.prog
          if(stm.qvtunitp) {
            val xe = stm.qvtexpr
            val e =
              // For a local-variable assignment the right-hand side is checked; it must be a
              // property call with exactly one source, and that source must be basic.
              if (xe.is_qvt_locvarassign)
                xe.qvtexps.head
              else xe
            if (e.qvtpropertycallexpp && 1 == e.qvtsource.length) {
              val s = e.qvtsource.head
              if (s.is_basic_qvtexpr) true
              else fail
            }
            else fail
          } 
          else fail
        } else fail,
      false)
    // unit_info don't play any role for this rule
  }

  /**
   * genericx_rule_arg gets only the substitution, while genericx_rule below also gets
   * is_qvtproperty_fma to pick the formula.
   */
  def qvtproperty_rule_arg[A](seq:Seq, arg:A, testresult:Testresult,
                     devinfo:Devinfo,ruleargs:Ruleargs) : Ruleresult = {
    genericx_rule_arg("qvtproperty", qvtproperty_subst)(seq, arg, testresult, devinfo, ruleargs)
  }
  
  def qvtproperty_rule[A](seq:Seq, arg:A, testresult:Testresult, 
                          devinfo:Devinfo) : Ruleresult = {
    genericx_rule("qvtproperty", is_qvtproperty_fma, 
      qvtproperty_subst)(seq, arg, testresult, devinfo)
  }
  
  def qvtproperty_test_arg[A](seq:Seq, arg:A,
                     devinfo:Devinfo,ruleargs:Ruleargs) : Testresult = {
    generic_test_arg(is_qvtproperty_fma)(seq, arg, devinfo, ruleargs)
  }

  def qvtproperty_test(seq:Seq,goalinfo:Goalinfo, 
                       devinfo:Devinfo) : Testresult = {
    generic_test(is_qvtproperty_fma)(seq,goalinfo,devinfo)
  }

  /**
   * Goal information after the rule is updated generically, as for the other rules here.
   */
  def update_qvtproperty(tree:Tree,goalinfo:Goalinfo,
                            rulerestargs:Rulerestargs) : List[Goalinfo] =
            goalinfo.update_generic(tree, rulerestargs)


  //case of an assignment
  // is qvtproperty implemented correctly?
  def qvtassign_subst(phi: Expr, fmas: List[Expr], unit_info: Unitinfo) : List[(List[Expr], Expr)] =
  {
    // Handles left := right with reset flag resetp. Without reset the left side must have a
    // collection type, and the value is appended rather than replaced.
    val u = phi.prog
    val e = u.qvtexpr
    val rest_fma = phi.fma

    val bad_vars = phi.qvtbadvars(fmas)

    val left = e.qvtexp
    val right = e.qvtexps.head
    val resetp = e.qvtboolean
    e.qvttype
    
    if (!resetp && !left.qvttype.is_qvt_collection_type) kivthrow(lformat("qvtAssign: not reset and not a collection type in ~A?", e))
    

    if(left.qvtvariableexpp)
    {
    // case that the assign statement is a variable reference (variable assignment)                                     
      val old_vars = List(left.qvtvariable.qvtlocvar)
      val new_vars = get_new_vars_if_needed(old_vars, bad_vars)
      val new_phi = rest_fma.replace(old_vars, new_vars, false)
       

      // Example: for x += y with x a collection and y a single value, the equation is x1 = x +NN
      // 'y, with x1 the name chosen for x. The rest of the formula then uses x1. With reset it is
      // just x1 = y.
      val UPDATE = 
      if(resetp) right.get_basic_qvtexpr else
      if (right.qvttype.is_qvt_collection_type) up_nnlist(old_vars.head,right.get_basic_qvtexpr)
      else up_nnvalue(old_vars.head,right.get_basic_qvtexpr)
      
      val eq = mkeq(new_vars.head,UPDATE)
      List(
        (List(eq),new_phi))


    }
    else
    {
    // case that the assignment statement is a a property of a model element

    
    if(!left.qvtpropertycallexpp) throw Brancherror
    // Here the model variable is what changes, so it is renamed. The element is addressed through
    // the id of its source term.
    val prope = e.qvtexp
    
    val (propatt, propty, lib, movar, s, is_inp) = get_qvtproperty_values(prope,u,unit_info)
    val propname = propatt.ename
    val old_vars = List(movar)
    val new_vars = get_new_vars_if_needed(old_vars, bad_vars)
    val new_phi = rest_fma.replace(old_vars, new_vars, false)
    
    val lookup_fma = mkfctterm(jop("lookupOid",List("eValue","string","eType","qvtmodel","eValue")),List(s,jk.string2jk(propname),propty.qvttype2logic,movar))
    
    // Without reset the right side is turned into an eList with null removed, using app_nnlist for
    // collections and app_nnvalue for single values.
    val UPDATE = if(resetp) right.get_basic_qvtexpr else
    if(right.qvttype.is_qvt_collection_type) app_nnlist(right.get_basic_qvtexpr)
    else app_nnvalue(right.get_basic_qvtexpr)
    // The content term depends on the feature kind. Attributes take the value directly.
    // Containment references take the value looked up in the model. Other references take the ids
    // of the value, plus a flag that is true when the upper bound differs from 1.
    val eco = (if(propatt.eattributep) 
    mkfctterm(jop("ecAttribute",List("string","eValue","eContent")),List(jk.string2jk(propname),UPDATE))
      else if(propatt.econtainmentp)
    mkfctterm(jop("ecContainedRef",List("string","eValue","eContent")),List(jk.string2jk(propname),mkfctterm(jop("lookup",List("eValue","qvtmodel","eValue")),List(UPDATE,movar))))
    else mkfctterm(jop("ecExternalRef",List("string","bool","intlist","eContent")),List(jk.string2jk(propname),jk.boolean2jk(propatt.eupperbound!=1),mkfctterm(jop(".ids",List("eValue","intlist")),List(UPDATE)))))
                  
    // Example: for o.p := v with p an attribute, the equation reads m1 = update(.id(o),
    // ecAttribute(p, v), m). With += the operator is append.
    val update_or_append_op = if(resetp) "update" else "append" 
    val eq = mkeq(new_vars.head,
mkfctterm(jop(update_or_append_op,List("oid","eContent","qvtmodel","qvtmodel")),List(mkfctterm(jop(".id",List("eValue","oid")),List(s)),eco,movar)))

    List((List(eq),new_phi))

    }

  }

  // true if phi is a QVT program formula whose statement assigns a single basic expression
  def is_qvtassign_fma[A](phi: Expr, unit_info: A) : Boolean = {
    // An assignment qualifies only with exactly one right-hand expression, no defaults, and that
    // expression basic.
    orl(
        if(phi.progfmap) {
          val stm = phi.prog
          if(stm.qvtunitp) {
            val e = stm.qvtexpr
            if (e.qvtassignexpp && 1 == e.qvtexps.length && e.qvtdefaults.isEmpty) {
              val r = e.qvtexps.head
              if (r.is_basic_qvtexpr) true
              else fail
            }
            else fail
          } 
          else fail
        } else fail,
      false)
    // unit_info don't play any role for this rule
  }

  /**
   * Same wrapper pattern as for qvtproperty: the _arg variant passes only the substitution.
   */
  def qvtassign_rule_arg[A](seq:Seq, arg:A, testresult:Testresult,
                     devinfo:Devinfo,ruleargs:Ruleargs) : Ruleresult = {
    genericx_rule_arg("qvtassign", qvtassign_subst)(seq, arg, testresult, devinfo, ruleargs)
  }
  
  def qvtassign_rule[A](seq:Seq, arg:A, testresult:Testresult, 
                          devinfo:Devinfo) : Ruleresult = {
    genericx_rule("qvtassign", is_qvtassign_fma, 
      qvtassign_subst)(seq, arg, testresult, devinfo)
  }
  
  def qvtassign_test_arg[A](seq:Seq, arg:A,
                     devinfo:Devinfo,ruleargs:Ruleargs) : Testresult = {
    generic_test_arg(is_qvtassign_fma)(seq, arg, devinfo, ruleargs)
  }

  def qvtassign_test(seq:Seq,goalinfo:Goalinfo, 
                       devinfo:Devinfo) : Testresult = {
    generic_test(is_qvtassign_fma)(seq,goalinfo,devinfo)
  }

  def update_qvtassign(tree:Tree,goalinfo:Goalinfo,
                            rulerestargs:Rulerestargs) : List[Goalinfo] =
            goalinfo.update_generic(tree, rulerestargs)

  
  

  /**
   * Searches all structural features of the class across the given metamodels and returns the
   * first one with the requested name. If none matches, it throws via kivthrow.
   */
  def get_real_ecore_structuralfeature(class_name: String, property_name: String, mms: List[Epackage]): Estructuralfeature = {
    val sfs =  ecore.all_estructuralfeatures4mms(class_name, mms)
    val prop = orl(find((x: Estructuralfeature) => x.ename == property_name, sfs),
                      kivthrow(lformat("get-real-ecore-structuralFeature: class ~A has no property named ~A." , class_name ,property_name)))
    prop
  }

  // Collects the structural feature, type, model name, model variable and source term
  // of a property call expression with a single attribute value
  def get_qvtproperty_values(e:Qvtexpression,u:Prog,unit_info:Unitinfo): 
    (Estructuralfeature,Qvttype,String,Xov,Expr,Boolean) ={
    // Only a property call with exactly one property value, and that value an attribute value, is
    // accepted. Anything else throws.
    if (1 == e.qvtprops.length)
    {
      val e1 = e.qvtprops.head
      if (e1.eattributevaluep)
      {
        val lib = e1.elibname
        val propty = e.qvttype
        var propatt = e1.eattribute
        // The feature carried by the expression is replaced by the one found by name in the class
        // of the source's type. Checks such as attribute, containment and upper bound therefore
        // see the metamodel's feature.
        propatt = get_real_ecore_structuralfeature(ecore.qvttype_class(e.qvtsource.head.qvttype),propatt.ename,unit_info.all_ecore_metamodels)
        // is_inp is always false in this function.
        val is_inp = false
        // The model variable is found from the library name of the property value.
        val movar = unit_info.get_qvt_model4name(lib,u)
        val s = e.qvtsource.head.get_basic_qvtexpr
        (propatt,propty,lib,movar,s,is_inp)   
      }
      else kivthrow(lformat("Not an eAttributeValue in ~A",e))
    }
    else kivthrow(lformat("No qvtprops in ~A",e))
  }

  // eList of the single value x without null
  def app_nnvalue(x:Expr) = mkfctterm(jop("eList",List("eValueList","eValue")),List(
        mkfctterm(jop("-l",List("eValueList","eValue","eValueList")),List(
            mkfctterm(jop("'",List("eValue","eValueList")),List(x)),
            jop("null",List("eValue")))
        )))
  
  /**
   * The values of x, made into an eList with null removed. It is the collection counterpart of
   * app_nnvalue.
   */
  def app_nnlist(x:Expr) = mkfctterm(jop("eList",List("eValueList","eValue")),List(
        mkfctterm(jop("-l",List("eValueList","eValue","eValueList")),List(
            mkfctterm(jop(".eValues",List("eValue","eValueList")),List(x)),
            jop("null",List("eValue")))
        )))

  /**
   * Builds x +NN applied to the singleton list of y; it serves appends of one value to a
   * collection variable.
   */
  def up_nnvalue(x:Expr,y:Expr) = mkfctterm(jop("+NN",List("eValue","eValueList","eValue")),List(x,
      mkfctterm(jop("'",List("eValue","eValueList")),List(y))))
  /**
   * Builds x +NN y directly, for when y is already a collection.
   */
  def up_nnlist(x:Expr,y:Expr) = mkfctterm(jop("+NN",List("eValue","eValue","eValue")),List(x,y))

  // true if phi is a QVT program formula whose statement is a literal, a variable
  // or a collection literal with basic elements only
  def is_qvtliteral_fma[A](phi: Expr, unit_info: A) : Boolean = {
    // For a plain literal or a variable, subs is Nil, so forall holds and the result is true. A
    // collection literal passes only if every element is basic.
    orl(
        if(phi.progfmap) {
          val stm = phi.prog
          if(stm.qvtunitp) {
            val jp = stm.qvtexpr
            if (!jp.qvtliteralexpp && !jp.qvtcollectionliteralexpp && !jp.qvtvariableexpp) fail
            val lo = true
            val subs = if (jp.qvtcollectionliteralexpp) jp.qvtexps else Nil
            if (subs.forall(_.is_basic_qvtexpr)) true
            else fail
          } 
          else fail
        } else fail,
      false)
  }
 
  def qvtliteral_test_arg[A](seq:Seq, arg:A,
                     devinfo:Devinfo,ruleargs:Ruleargs) : Testresult = {
    generic_test_arg(is_qvtliteral_fma)(seq, arg, devinfo, ruleargs)
  }

  def qvtliteral_test(seq:Seq,goalinfo:Goalinfo, 
                       devinfo:Devinfo) : Testresult = {
    generic_test(is_qvtliteral_fma)(seq,goalinfo,devinfo)
  }

  def update_qvtliteral(tree:Tree,goalinfo:Goalinfo,
                            rulerestargs:Rulerestargs) : List[Goalinfo] =
            goalinfo.update_generic(tree, rulerestargs)

  // do we have to check the badvars if they are context vars?
  def qvtliteral_subst[A,B](phi: Expr, fmas: A, unit_info: B) : List[(List[Expr], Expr)] = {
    // Evaluating a literal or variable changes no state. The program is dropped and the remaining
    // formula is returned with no equations, so fmas and unit_info play no part.
    val u = phi.prog
    val jp = u.qvtexpr
    val rest_fma = phi.fma
    val new_phi = rest_fma
    val eqs = List()
    List((eqs, new_phi))
  }



  /**
   * genericx_rule_arg gets only qvtliteral_subst, while genericx_rule also gets is_qvtliteral_fma
   * to pick the formula.
   */
  def qvtliteral_rule_arg[A](seq:Seq, arg:A, testresult:Testresult,
                     devinfo:Devinfo,ruleargs:Ruleargs) : Ruleresult = {
    genericx_rule_arg("qvtliteral", qvtliteral_subst)(seq, arg, testresult, devinfo, ruleargs)
  }
  
  def qvtliteral_rule[A](seq:Seq, arg:A, testresult:Testresult, 
                          devinfo:Devinfo) : Ruleresult = {
    genericx_rule("qvtliteral", is_qvtliteral_fma, 
      qvtliteral_subst)(seq, arg, testresult, devinfo)
  }

}
