package kiv.parser

import kiv.basic.Sym
import kiv.expr.{Op, Type, Vlmv, Xov}
import kiv.prog.{AnyProc, Parasgmv, Vdlmv}

/**
 * The pre-expressions and pre-programs whose types the polymorphic front end infers
 * (InferPolyExprParserActions), with the parts they are made of.
 */

/** a part of a pre-expression or pre-program that is neither itself (variable lists, assignments, ...) */
trait PreContainer {
  def getAllPreExprs: List[PreExpr]
}

/* ---------------- variables and atoms ---------------- */

/** a variable as read */
trait PreAnyXov extends PreExpr

/** a variable of a known type */
case class PreXov(xov: Xov) extends PreAnyXov

/** a variable whose type is inferred from its occurrences (all occurrences share one type) */
case class PrePolyXov(xovsym: Sym, flexiblep: Boolean) extends PreAnyXov

/** a primed (or double primed) variable */
case class PrimedXov(expr: PreExpr) extends PreExpr

/** an operation: stv stands for its type, one of the types of the candidates */
case class PreOp(stv: PreSysTyOv, suboplist: List[Op], defoplist: List[Op]) extends PreExpr

/** the selector of component argno of a tuple */
case class PreTupSel(argno: Int, stv: PreSysTyOv) extends PreExpr

/** the update of component argno of a tuple */
case class PreTupUpd(argno: Int, stv: PreSysTyOv) extends PreExpr

/** a string (or char) literal of type ty */
case class PreNumstring(ty: Type, str: String) extends PreExpr

/** a number literal of one of the types typelist */
case class PreNumint(stv: PreSysTyOv, typelist: List[Type])(val numstring: String) extends PreExpr

/** a number expression, read like any other expression */
case class PreNumexpr(expr: PreExpr) extends PreExpr

/* ---------------- compound expressions ---------------- */

/** the application of expr to exprlist; errorlocation is where type errors are reported */
case class PreAp(expr: PreExpr, exprlist: List[PreExpr], errorlocation: Location) extends PreExpr

case class PreLambda(vl: PreVl, expr: PreExpr) extends PreExpr

/** the formula that the variables vl are the variables of prog */
case class PreVarprogexpr(vl: PreVl, prog: PreProg) extends PreExpr

/* ---------------- variable lists and declarations ---------------- */

sealed abstract class PreVl extends PreContainer

case class PreVl1(patvarlist1: List[PreExpr]) extends PreVl {
  def getAllPreExprs: List[PreExpr] = patvarlist1
}

case class PreVl3(patvarlist1: List[PreExpr], patvlmv: Vlmv, patvarlist2: List[PreExpr]) extends PreVl {
  def getAllPreExprs: List[PreExpr] = patvarlist1 ::: patvarlist2
}

case class PreVlmv(patvlmv: Vlmv) extends PreVl {
  def getAllPreExprs: List[PreExpr] = Nil
}

sealed abstract class PreVdecl extends PreContainer

case class PreVardecl(xov: PreExpr, expr: PreExpr) extends PreVdecl {
  def getAllPreExprs: List[PreExpr] = List(xov, expr)
}

/** a declaration of a variable with a random value */
case class PreRvardecl(xov: PreExpr) extends PreVdecl {
  def getAllPreExprs: List[PreExpr] = List(xov)
}

sealed abstract class PreVdl extends PreContainer

case class PreVdl1(patvdecllist1: List[PreVdecl]) extends PreVdl {
  def getAllPreExprs: List[PreExpr] = patvdecllist1.flatMap(_.getAllPreExprs)
}

case class PreVdl3(patvdecllist1: List[PreVdecl], patvdlmv: Vdlmv, patvdecllist2: List[PreVdecl]) extends PreVdl {
  def getAllPreExprs: List[PreExpr] = (patvdecllist1 ::: patvdecllist2).flatMap(_.getAllPreExprs)
}

case class PreVdlmv(patvdlmv: Vdlmv) extends PreVdl {
  def getAllPreExprs: List[PreExpr] = Nil
}

/* ---------------- assignments and parameters ---------------- */

sealed abstract class PreAssign extends PreContainer

case class PreAsg(expr1: PreExpr, expr2: PreExpr) extends PreAssign {
  def getAllPreExprs: List[PreExpr] = List(expr1, expr2)
}

/** a random assignment */
case class PreRasg(expr: PreExpr) extends PreAssign {
  def getAllPreExprs: List[PreExpr] = List(expr)
}

/** a choose assignment: expr1 gets a value on which the predicate expr2 holds */
case class PreCasg(expr1: PreExpr, expr2: PreExpr) extends PreAssign {
  def getAllPreExprs: List[PreExpr] = List(expr1, expr2)
}

/** the actual parameters of a call */
case class PreApl(value_parameters: List[PreExpr], variable_parameters: List[PreExpr],
                  return_parameters: List[PreExpr]) extends PreContainer {
  def getAllPreExprs: List[PreExpr] = value_parameters ::: variable_parameters ::: return_parameters
}

/* ---------------- programs ---------------- */

/** the interleaving of two programs, each with its label */
case class Interleaving(label1: PreExpr, prog1: PreProg, label2: PreExpr, prog2: PreProg) extends PreProg

case class PreParasg1(assignlist: List[PreAssign]) extends PreProg

/** a parallel assignment with a metavariable between its two lists of assignments */
case class PreParasg3(assignlist1: List[PreAssign], assignlist2: List[PreAssign])(val parasgmv: Parasgmv) extends PreProg

/** loop prog expr times */
case class PreLoop(prog: PreProg, expr: PreExpr) extends PreProg

case class PreCall(proc: AnyProc, apl: PreApl) extends PreProg

/** a call with a bound */
case class PreBcall(proc: AnyProc, apl: PreApl, expr: PreExpr) extends PreProg

/** choose vl with expr in prog ifnone prog2 */
case class PreChoose(vl: PreVl, expr: PreExpr, prog: PreProg, prog2: PreProg) extends PreProg

/** forall vl with expr do prog */
case class PreForall(vl: PreVl, expr: PreExpr, prog: PreProg) extends PreProg

/** let vdl in prog */
case class PreVblock(vdl: PreVdl, prog: PreProg) extends PreProg

/** atomic expr prog */
case class PreAtom(expr: PreExpr, prog: PreProg) extends PreProg

case class PreAwait(bxp: PreExpr) extends PreProg

/** a formula used as a program */
case class PreExprprog(expr: PreExpr) extends PreProg

/** the call of the procedure of the enclosing declaration, with its parameters */
case class PrePrecall(apl: PreApl) extends PreProg

/** an annotation: assertions at a point of a program */
case class PreAnnotation(scope: PreAssertionScope, assertionlist: List[PreAssertion]) extends PreProg {
  override def getAllPreExprs: List[PreExpr] = assertionlist.flatMap(_.getAllPreExprs)
  override def locations: List[Location] =
    location :: scope.locations ++ assertionlist.flatMap(_.getAllPreExprs.flatMap(_.locations))
}

/* ---------------- assertions ---------------- */

sealed abstract class PreAssertion extends PreContainer

/** the assertion that the procedure procsym is called here */
case class PreCallassert(procsym: SymbolAndLocation) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = Nil
}

/** the variables suvarlist with the terms sutermlist that replace them */
case class PreSubstlist(suvarlist: List[PreExpr], sutermlist: List[PreExpr]) extends PreContainer {
  def getAllPreExprs: List[PreExpr] = suvarlist ::: sutermlist
}

/** the contract of the called procedure, instantiated with the substitution */
case class PreContractassert(presubst: PreSubstlist) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = presubst.getAllPreExprs
}

case class PreWfinvassert(invariant: PreExpr, wfbound: PreExpr) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = List(invariant, wfbound)
}

case class PreWfassert(wfbound: PreExpr) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = List(wfbound)
}

case class PreStructassert(structbound: PreExpr) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = List(structbound)
}

case class PreInvassert(invariant: PreExpr) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = List(invariant)
}

case class PreCutassert(cutfma: PreExpr) extends PreAssertion {
  def getAllPreExprs: List[PreExpr] = List(cutfma)
}
