/*
 * Translates KIV expressions into Kodkod relational expressions, together with side formulas that
 * constrain the new variables introduced along the way. term_to_kodkod clears the per-term state
 * (fmas, vartable.exprMap, freshvars, newops) and then recurses through term2kodkod. Outside
 * nesting mode, or in theorem mode, each function application becomes a fresh variable v, with the
 * constraint args × v ∈ relation; otherwise the application is built as a relational join.
 * eq_to_kodkod, pred_to_kodkod and transpred_to_kodkod combine translated terms into a formula.
 * They bind the collected fresh variables universally when weak and existentially otherwise.
 */
package kiv.kodkod.obsolete

import kiv.expr._
import kiv.kodkod.{Specification, Vartable}
import scala.collection.mutable.HashMap
import kiv.basic.Typeerror
import kiv.printer.prettyprint._
import kiv.parser.scalaparser
import kodkod.ast._
import kiv.lemmabase.Lemmabase
import kiv.kodkod._
import kiv.kodkod.revised.NameMap
import kiv.fileio.file
import kiv.project.Devgraphordummy
import kiv.spec.makespec

object Term2Kodkod {
  // a missing declaration list means there is nothing to bind
  def ForAll(decls : Decls, fma : Formula) : Formula =
    if (decls == null) fma else fma.forAll(decls)

  /**
   * Existential counterpart of ForAll, with the same rule for null declarations.
   */
  def ForSome(decls : Decls, fma : Formula) : Formula =
    if (decls == null) fma else fma.`forSome`(decls)

  /**
   * Loads the basic devgraph, makes the list spec current, then translates and prints a sample
   * expression.
   */
  def main(arglist : Array[String]) : Unit = {
    val dvg = file.load_obj(false, "?/lib/basic/devgraph").asInstanceOf[Devgraphordummy]
    val spec = dvg.get_spec_dvg("list")
    makespec.setcurrentspecsig(spec)
    val e = scalaparser.parse_expr("a + b + x")
    println("KIV Expression: " + e)
    val sp = new Specification(Nil, Lemmabase.default_lemmabase, (None, spec.specsorts))
    val t2k = new Term2Kodkod(sp, new Vartable(), null)
    val res = t2k.term_to_kodkod(e)
    println(res._1)
    println(res._2.toString)
  }
}

class Term2Kodkod(sp : Specification, val vartable: Vartable, mapFresh : (Type => Variable) = null) {
  import Term2Kodkod._

  /**
   * Side constraints gathered by term2kodkod, newest first; term_to_kodkod conjoins them.
   */
  var fmas = List[Formula]()
  //for kiv.kodkod variables over types, for example $Z<sort>1 , we record the index 1,
  //so that we can generate new kiv.kodkod variables.
  var newVarsIdx = new HashMap[Type, Int]()
  /**
   * Fresh variables of the current term_to_kodkod call, which the callers must quantify.
   */
  var freshvars = List[Variable]()
  /**
   * Ops whose relations were first created during the current translation.
   */
  var newops = List[Op]()
  /**
   * This function creates a fresh variable of the given KIV type, numbered by an integer index per type.
   * @param typ KIV type
   * @return A kiv.kodkod variable
   */
  def newVar2Kodkod(typ : Type) : Variable = {
    // The index counts per type from 0, so a type whose sort prints as nat yields $Znat0, then
    // $Znat1.
    val i = if (newVarsIdx.contains(typ)) newVarsIdx(typ) + 1 else 0
    //we update the map to increase the amount of type-variables of a given type
    newVarsIdx += (typ -> i)
    //now create the new Variable
    val exvname = "$Z" + typ.sortsym.symstring + i
    var exv = vartable.put_or_getKodkodVariable(exvname,typ)
    //add to the list of new variables bound by the overall formula
    freshvars = exv :: freshvars
    exv
  }
  def getOrNew(expr : Expr) : Expression = {
    // Memoizes per expression, so equal subterms share one variable until term_to_kodkod clears
    // exprMap.
    if (vartable.exprMap contains expr)
      vartable.exprMap(expr)
    else {
      val v = newVar2Kodkod(expr.typ)
      vartable.exprMap += (expr -> v)
      v
    }
  }
  def eq_to_kodkod(term1 : Expr, term2: Expr, weak : Boolean) : Formula = {
    val (resterm1,fma1) = term_to_kodkod(term1)
    // This copy is needed because the second term_to_kodkod call resets freshvars; together they
    // cover both terms' variables.
    val freshvars1 = freshvars
    val (resterm2,fma2) = term_to_kodkod(term2)
    val fma = if(fma1 == null)
      fma2
    else
      fma1.and(fma2)
    val decls = sp.generateDecls(freshvars1 ++ freshvars, vartable)
    if (weak) {
      if (fma == null) ForAll(decls,resterm1 eq resterm2)
      else ForAll(decls,fma implies (resterm1 eq resterm2))
    }
    else {
      if (fma == null) ForSome(decls,resterm1 eq resterm2)
      else ForSome(decls,fma and (resterm1 eq resterm2))
    }
  }

  def pred_to_kodkod(prd : Expr, termlist : List[Expr], weak : Boolean) : Formula = {
    val f_r = sp.getRelation(prd.asInstanceOf[Op])
    if (sp.theorem_mode && !(sp.th_ops contains f_r))
      sp.th_ops = sp.th_ops :+ f_r

    var allfresh = List[Variable]()
    // term_to_kodkod resets freshvars for each argument, so they are collected after every call.
    val pairs = termlist.map (x => { val p = term_to_kodkod(x); allfresh = allfresh ++ freshvars; p })
    val terms = pairs.map (x => x._1)
    val fmas = pairs.map (x => x._2)
    val fma = if (fmas == Nil) null else fmas.tail.fold(fmas.head) ((x,y) => x and y)
    // Expects a nonempty termlist: the argument tuple must be a member of the predicate's
    // relation.
    val predfma = (terms.reduceLeft ((x,y) => x product y)) in f_r

    val decls = sp.generateDecls(allfresh, vartable)
    if (weak)
      ForAll(decls,fma implies predfma)
    else
      ForSome(decls,fma and predfma)
  }
  def transpred_to_kodkod(transprd : Expr, termlist : List[Expr], weak : Boolean) : Formula =  {
    val f_r = sp.getRelation(transprd.asInstanceOf[Op])
    if (sp.theorem_mode && !(sp.th_ops contains f_r))
      sp.th_ops = sp.th_ops :+ f_r
    var allfresh = List[Variable]()
    val pairs = termlist.map (x => { val p = term_to_kodkod(x); allfresh = allfresh ++ freshvars; p })
    val terms = pairs.map (x => x._1)
    val fmas = pairs.map (x => x._2)
    // The first term is joined with the relation and the result is closed reflexively; the
    // remaining terms' tuple must lie in it.
    val transf_r = (terms.head join f_r).reflexiveClosure
    val fma = if (fmas == Nil) null else fmas.tail.fold(fmas.head) ((x,y) => x and y)
    val predfma = (terms.tail.reduceLeft ((x,y) => x product y)) in transf_r
    val decls = sp.generateDecls(allfresh, vartable)
    if (weak)
      ForAll(decls,fma implies predfma)
    else
      ForSome(decls,fma and predfma)
  }

  /**
   * Here we get the expression and we return a pair of
   * (translated_term, side_formula)
   * @param expr Expression to be translated to kodkod
   * @return translated term + the conjunction of its side constraints
   */
  def term_to_kodkod(expr : Expr) : (Expression, Formula) = {
    fmas = Nil
    vartable.exprMap = new HashMap()
    freshvars = List[Variable]()
    newops = List[Op]()

    val res1 = term2kodkod(expr)
    // Without side constraints, the second component is Formula.TRUE rather than null.
    val res2 = if (fmas.isEmpty) Formula.TRUE else fmas.reduceLeft((f1, f2) => f1 and f2)
    (res1, res2)
  }
  /**
   * Joins arguments innermost-first: for arguments a, b the result is b.(a.rel).
   */
  def join(rel : Relation, exlist : List[Expression]) : Expression = {
    var ret : Expression = rel
    for (ex <- exlist) {
      ret = ex.join(ret)
    }
    ret
  }
  def  term2kodkod(expr : Expr) : Expression = expr match {
      case Ap(op: Op, _) =>
        val size0 = sp.relMap.size
        val r = sp.getRelation(op)
        // A relMap that grew means getRelation created a new relation, so the op is recorded in
        // newops.
        val size = sp.relMap.size
        if (sp.theorem_mode && !(sp.th_ops contains r)) sp.th_ops = r +: sp.th_ops
        if(size0 < size)
          newops +:= op
        val kexprli= expr.termlist.map(x => term2kodkod(x))
        if (!sp.theorem_mode && sp.nesting)
          return join(r, kexprli)

        // For f(x) with relation r this adds the constraint x × v ∈ r and returns v.
        val newV = getOrNew(expr)
        val intermediate = (kexprli.reduceLeft((x, y) => x product y)) product newV in r
        fmas = intermediate :: fmas
        newV
      case Xov(ovsym, ovtyp, _) =>
        vartable.put_or_getKodkodVariable(ovsym.symstring,ovtyp)
      case op: Op =>
        // The op is a constructor of a generated datatype when its translated name matches one;
        // otherwise it becomes a unary relation, cached in const2kodkodrel.
        val c_s = NameMap.translate(op.opsym.symstring)
        val d = sp.getDataType(op.typ)
        val constr = if(d.isGenerated) {
          d.asInstanceOf[GenDataType].getConstructor(c_s)
        } else null
        if (constr == null) {
          if (sp.const2kodkodrel contains op)
            sp.const2kodkodrel(op).asInstanceOf[Relation]
          else {
            val newconst = Relation.unary(c_s)
            sp.const2kodkodrel += (op -> newconst)
            newconst
          }
        }
        else constr
      case Numint(val_n, _) =>
        IntConstant.constant(val_n.intValue).toExpression

      case Numexpr(e) =>
        term2kodkod(e)

      // Any other expression form has no translation and raises a Typeerror.
      case _ => throw new Typeerror(List(lformat("~A cannot be translated to kodkod", expr)))
    }

}
