package kiv.kodkod.revised

import kiv.basic.Sym
import kiv.basic.Typeerror
import kiv.expr._
import kiv.signature._
import kiv.printer._
import kodkod.ast.{Relation, Variable, Formula, Expression, Decls}

class Term2kodkod(opMap: Map[Op,Relation],
                  varMap: Map[Xov,Variable],
                  sortMap: Map[Sort,Relation],
                  numMap: Map[Numint,Relation]) {
  
  ////////////////////////////////////////////////////
  /// variables for translation of terms          ///
  ////////////////////////////////////////////////////

  /** Fresh index counter */
  var indices: Map[Type,Int] = Map()
  /** Fresh variables */
  var freshVars = Set[Variable]()
  /** Declarations of fresh vars */
  var declList: List[Decls] = List()
  /** Produces a new fresh var for sort comprehension 
    @param typ a sort
    @return fresh var
  */
  def freshVar(typ: Type) : Variable = typ match {
    case sort@Sort(Sym(name)) => {
      val i = indices.getOrElse(typ,0)
      indices = indices + (typ -> (i+1))
      // Indices count per type, so the first two fresh vars of sort "nat" are named $Znat0 and
      // $Znat1.
      val v = Variable.unary("$Z"+name+i)
      freshVars = freshVars + v
      // Binding with oneOf makes each fresh var denote exactly one element of its sort.
      val decl = v oneOf sortMap(sort)
      declList = decl :: declList
      v
    }
    case _ => throw new Typeerror(List(typ + " is no sort."))
  }

  /*** translate KIV equations to kodkod
    @param term1 the left hand side
    @param term2 the righthand side
    @param weak indicates whether the formula is in the antecedent/premiss or succedent/conclusion
    @return an equivalent kodkod formula */
  def eq_to_kodkod(term1: Expr, term2 : Expr, weak:Boolean) : Formula = {
    val (resterm1,fma1) = term_to_kodkod(term1)
    val (resterm2,fma2) = term_to_kodkod(term2)
    val fma =   if (fma1 == Formula.TRUE) fma2
                else if (fma2 == Formula.TRUE) fma1
                else fma1 and fma2
    // The declarations cover every fresh var this instance has made so far, not only those made
    // for this equation.
    val decls = if (declList.isEmpty) null else declList.reduceLeft[Decls](_ and _)
    // In the antecedent the constraints are assumed, giving forall and implies; in the succedent
    // they must hold, giving exists and and.
    if (weak) {
      if (fma == null || fma == Formula.TRUE) ForAll(decls,resterm1 eq resterm2)
      else ForAll(decls, fma implies (resterm1 eq resterm2))
    } else 
        if (fma == null || fma == Formula.TRUE) ForSome(decls, resterm1 eq resterm2)
        else ForSome(decls, fma and (resterm1 eq resterm2))
  }


  ///////////////////////////////////////////////////////
  // Predicates
  ///////////////////////////////////////////////////////
  
  /** Translates KIV predicates to kodkod
    @param prd predicate symbol
    @param termlist subterm list
    @param weak the strength of the formula
    @return An equivalent kodkod formula
  */
  def pred_to_kodkod(prd : Expr, termlist : List[Expr], weak : Boolean) : Formula = prd match {
    case InstOp(op, _) => pred_to_kodkod(op, termlist, weak)
    case op: Op => {
      val prdRel = opMap(op)
      val (terms1,fmas1) = termlist.map(term_to_kodkod _).unzip
      val fmasFilt = fmas1.filter(_ != Formula.TRUE)
      val fma = if (fmasFilt.isEmpty) null else fmasFilt.reduceLeft[Formula](_ and _)
      // termlist must be non-empty, since reduceLeft throws on an empty list.
      val prdFma = terms1.reduceLeft(_ product _) in prdRel
      val decls = if (declList.isEmpty) null else declList.reduceLeft[Decls](_ and _)
      if (weak) {
        if (fma == null)  ForAll(decls, prdFma)
        else ForAll(decls, fma implies prdFma)
      }
      else {
        if (fma == null)  ForSome(decls, prdFma)
        else ForSome(decls, fma and prdFma)
      }
    }
    case _ => throw new Typeerror(List(prd + " is not an op."))
  }

  /** 
    @param expr a kiv term
    @return equivalent kodkod expression and optionally produced formulas */
  def term_to_kodkod(expr: Expr) : (Expression,Formula) = {
    val (kExpr,kFmas) = term2kodkod(expr)
    // An empty constraint list yields TRUE, which callers treat as having no side conditions.
    val fma = if (kFmas.isEmpty) Formula.TRUE else kFmas.reduceLeft[Formula](_ and _)
    (kExpr,fma)
  }


  /**
   * Translates KIV terms to equivalent kodkod terms
   @param expr kiv term
   @return kodkod term and optionally produced formulas 
   */
  def term2kodkod(expr: Expr) : (Expression,List[Formula]) = expr match {
    case FormulaPattern.Ite(fmIf,exprThen,exprElse) => {
      val f2k = new Fma2Kodkod(opMap,varMap, sortMap, numMap)
      // The condition is always translated as non-weak; the constraints of both branches are kept
      // whichever branch is taken.
      val ifFma = f2k.fma2Kodkod(fmIf, false)
      val (thenExpr, thenFma) = term2kodkod(exprThen)
      val (elseExpr, elseFma) = term2kodkod(exprElse)
      val iteExpr = ifFma.thenElse(thenExpr, elseExpr)
      (iteExpr, thenFma ::: elseFma)
    }
    case Ap(op@Op(name,funtype@Funtype(prod,typ), _, _),tuple) => {
      val rel = opMap(op)
      val (kExprs, kFmaLists) = tuple.map(term2kodkod).unzip
      val kFmas = kFmaLists.flatten
      // create a fresh var and insert into relation
      val newVar = freshVar(typ)
      // The application becomes a fresh result variable v with the tuple (args..., v) in the
      // operation's relation, so nested terms are flattened into constraints instead of being
      // joined.
      val newFmas = (kExprs.reduceLeft(_ product _) product newVar in rel) :: kFmas
      (newVar, newFmas)     
    }
    case op@Op(name, typ : Sort, _, _) => {
      val v = freshVar(typ)
      val fma = v in opMap(op)
      (v,List(fma))
    }
    case Ap(InstOp(op, _), tuple) => term2kodkod(Ap(op, tuple))
    case InstOp(op, _) => term2kodkod(op)
    case xov : Xov => (varMap(xov),List())
    case xov : Numint => {
      val Numint(big, typ) = xov
      if (numMap contains xov) {
        val v = freshVar(typ)
        val fma = v in numMap(xov)
        (v, List(fma))
      } else {
        // produce successor representation
        term2kodkod((0 until big.toInt).foldLeft[Expr](globalsig.nat_zero)((n,_) => FormulaPattern.Nat.PlusOne(n)))
      }
    }
    case Numexpr(forms) => term2kodkod(forms)
    case _ => throw new Typeerror(List(prettyprint.lformat("~A cannot be translated to kodkod", expr)))
  }

  /**
   * A null decls means no fresh vars exist, so the formula is returned unquantified.
   */
  def ForAll(decls: Decls, fma: Formula) = if (decls == null) fma else fma forAll decls
  def ForSome(decls: Decls, fma: Formula) = if (decls == null) fma else fma `forSome` decls

 
}
