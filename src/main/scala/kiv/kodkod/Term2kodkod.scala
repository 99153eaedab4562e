/*
 * Translates first-order terms, equations and predicate atoms into Kodkod relational expressions
 * and formulas by flattening nested function applications. Each function application is replaced
 * by a result variable, either a caller-supplied one or a fresh one, together with a side formula
 * stating that the argument tuple joined with that variable lies in the function's relation.
 * term2kodkod gathers these side formulas, and freshVar records each new variable's declaration in
 * declList, which is mutable state kept for the instance's lifetime. eq_to_kodkod and
 * pred_to_kodkod then quantify over every declaration collected so far, including those from
 * earlier calls on the same instance.
 */
package kiv.kodkod

import kiv.basic.Typeerror
import kiv.expr._
import kiv.printer.prettyprint._
import kiv.signature.globalsig._
import kodkod.ast.{Decls, Expression, Formula, Relation}

import scala.Predef.{ArrowAssoc => _, _}

class Term2kodkod(opMap: Map[Op, Relation], varMap:  Map[Xov, kodkod.ast.Variable], sortMap: Map[Sort, Relation], numMap : Map[Numint, Relation], freshV: FreshVars) {
  import FormulaPattern._

  /**
   * Grows with every freshVar call and is never reset, so later quantifiers also bind variables
   * created by earlier translations.
   */
  var freshVars : Set[kodkod.ast.Variable] = Set.empty;
  /**
   * New declarations are prepended, so the list runs from newest to oldest.
   */
  var declList : List[kodkod.ast.Decls] = Nil

  /**
   * Gets a variable and its declaration from freshV and records both before returning them.
   */
  def freshVar(sort : Sort) ={
    val (v, d) = freshV(sort)
    freshVars += v
    declList = d::declList
    (v, d)
  }

  
  /**
   * When either side is a variable, the other side is translated with that variable as its result
   * target, so no fresh variable is needed. For x = f(y) this gives only (y product x) in F, with
   * no quantifier and no use of weak.
   */
  def eq_to_kodkod_opt(term1 : Expr, term2 : Expr, weak : Boolean) = {

    (term1, term2) match {
      case (v1@Xov(_, _, _), v2@Xov(_, _ ,_))=> 
        (varMap(v1)).eq(varMap(v2))
      case (v1@Xov(_, _, _), t2) =>
        term_to_kodkod( t2, Option(varMap(v1)))._2
      case (t1, v2@Xov(_, _, _)) =>
        term_to_kodkod( t1, Option(varMap(v2)))._2
      case _ =>
        val (resterm1, fma1) = term_to_kodkod ( term1, None)
        val (resterm2, fma2) = term_to_kodkod ( term2, None)
        // Drops TRUE side formulas so that no redundant conjuncts are produced.
        val fma = if (fma1 == Formula.TRUE) fma2 else if (fma2 == Formula.TRUE) fma1 else fma1.and(fma2)
        // decls is null when no fresh variable has been created on this instance.
        val decls : Decls = if (declList.isEmpty ) null else declList.reduceLeft(_.and(_))
        // Weak mode gives "for all fresh variables, side formulas imply equality". Strong mode
        // gives "some fresh variables satisfy side formulas and equality".
        if (weak)
          if (fma != null && fma != Formula.TRUE) Util.ForAll(decls, fma.implies(resterm1.eq(resterm2)))
          else Util.ForAll( decls, (resterm1.eq(resterm2)))
        else {
          if (fma != null && fma != Formula.TRUE) Util.ForSome(decls, fma.and(resterm1.eq(resterm2)))
          else Util.ForSome(decls, (resterm1.eq(resterm2)))        
      }
    }
  }
  
  def eq_to_kodkod ( term1 : Expr, term2 : Expr, weak : Boolean) = {
    val (resterm1, fma1) = term_to_kodkod ( term1, None)
    val (resterm2, fma2) = term_to_kodkod ( term2, None)
    val fma = if (fma1 == Formula.TRUE) fma2 else if (fma2 == Formula.TRUE) fma1 else fma1.and(fma2)
    val decls : Decls = if (declList.isEmpty ) null else declList.reduceLeft(_.and(_))
    if (weak)
      if (fma != null && fma != Formula.TRUE) Util.ForAll(decls, fma.implies(resterm1.eq(resterm2)))
      else Util.ForAll( decls, (resterm1.eq(resterm2)))
    else {
      if (fma != null && fma != Formula.TRUE) Util.ForSome(decls, fma.and(resterm1.eq(resterm2)))
      else Util.ForSome(decls, (resterm1.eq(resterm2)))
    }
  }
  
  
  /**
   * prd must be an Op in opMap, and termlist must be non-empty, because reduceLeft is applied to
   * the translated arguments.
   */
  def pred_to_kodkod ( prd : Expr, termlist : List[Expr], weak : Boolean) = {
    if (!prd.isInstanceOf[Op])
      throw new Typeerror(List(prd + " is not an op."))
    val prdRel = opMap(prd.asInstanceOf[Op])
    val (terms1, fmas1) = termlist.map(term_to_kodkod( _, None)).unzip
    val fmasFilt = fmas1.filter((f => {f != Formula.TRUE}))
    val fma = if (fmasFilt.isEmpty) null else fmasFilt.reduceLeft(_.and(_))
    // For p(a, f(b)), the atom is (A product z) in P, where z is constrained by (B product z) in
    // F.
    val prdFma = (terms1.reduceLeft(_.product(_))).in(prdRel)
    val decls : Decls = if (declList.isEmpty ) null else declList.reduceLeft(_.and(_))
    if (weak)
      if (fma == null) Util.ForAll(decls, prdFma)
      else Util.ForAll(decls, fma.implies(prdFma))
    else {
      if (fma == null) Util.ForSome(decls, prdFma)
      else Util.ForSome(decls, fma.and(prdFma))
    }  
  }
  
  def term_to_kodkod(expr : Expr, v : Option[kodkod.ast.Variable]) : (Expression, Formula) = {
    val (kExpr, kFmas) = term2kodkod(expr, v)
    // An empty side-formula list becomes TRUE, which the callers test for.
    val fma = if (kFmas.isEmpty) Formula.TRUE else kFmas.reduceLeft(_.and(_))
    (kExpr, fma)
  }
  /**
   * This is the core translation function. It allows an additional optional argument: if present, then
   * instead of introducing a new variable z for the resulting subterm, v is used.
   *
   * Returns the resulting expression and the list of formulas to be added to the parent formula.
   *
   * @param expr              The expression to translate
   * @param v                 The optional variable
   * @return                  The pair (expr , formulas) of the expression resulting from translating the term and the list of needed formulas.
   */
  def term2kodkod(expr : Expr, v : Option[kodkod.ast.Variable]) : (Expression, List[Formula]) = {
    expr match {
      case Ite(fmIf, exprThen, exprElse) =>
        // The condition is translated by a separate Fma2Kodkod that shares the same maps.
        val ifFma = (new revised.Fma2Kodkod(opMap, varMap, sortMap, numMap)).fma2Kodkod(fmIf, false) 
        val (thenExpr, thenFma) = term2kodkod(exprThen, None)
        val (elseExpr, elseFma) = term2kodkod(exprElse, None)
        val iteExpr0 = (ifFma.thenElse(thenExpr, elseExpr))
        // With a target v, v is equated to the whole if-then-else expression.
        val (iteExpr, iteFma) = if (v.isDefined) 
                                  (v.get, (v.get.eq(iteExpr0))::(thenFma:::elseFma)) 
                                else 
                                  (iteExpr0, thenFma:::elseFma)
        (iteExpr, iteFma)
      // Arguments are translated without targets. The result is v if given, otherwise a fresh
      // variable of the function's result sort.
      case Ap(op@Op(_, Funtype(_, sort@Sort(_)),_, _), termlist) =>
        val rel = opMap(op)
        val kTermLists = termlist.map(term2kodkod(_, None))
        val (kExprs, kFmaLists) = kTermLists.unzip
        val kFmas = kFmaLists.flatten      
        val resVar = v.getOrElse(freshVar(sort)._1)
        val newFmas = (kExprs.reduceLeft(_.product(_)).product(resVar).in(rel))::kFmas
        (resVar, newFmas) 
      // A constant maps straight to its relation, or to an equation with v.
      case Op(_, Sort(_), _, _) =>
        if (v.isDefined) {
          val resVar = v.get
          (resVar, List(resVar.eq(opMap(expr.asInstanceOf[Op]))))        
        } else
          (opMap(expr.asInstanceOf[Op]), List())
      case xov@Xov(_, _, _) =>
        if (v.isDefined) {
          val resVar = v.get
          val mapVar = varMap(xov)
          // Skips the trivial equation v = v when the target is this same variable.
          val fma = if (resVar == mapVar) List() else List(resVar.eq(varMap(xov)))
          (resVar, fma)        
        } else
          (varMap(xov), List())
      case numint@Numint(n, Sort(_)) =>
        if (numMap.contains(numint))
          if (v.isDefined) {
            val resVar = v.get
            (resVar, List(resVar.eq(numMap(numint))))        
          } else
            (numMap(numint), List())                 
        else
          //Otherwise translate it in the naive way, using 0 and the successor operation
          term2kodkod(0.until(numint.numint.toInt).foldLeft[Expr](nat_zero)((expr, n) => Nat.PlusOne(expr)), v)
      case Numexpr(numexpr) =>
        term2kodkod(numexpr, v)
      
      // Any other expression form raises a Typeerror.
      case _ => throw new Typeerror(List(lformat("~A cannot be translated to kodkod", expr)))
    }
  }
}
