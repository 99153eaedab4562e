/*
 * Translates a specification's signature into Kodkod relations and variables, each named through
 * NameMap.translate. Sorts and constants become unary relations, functions become relations of
 * arity arguments plus one, and predicates become relations with one column per argument.
 * Constructor functions and numeric constructor constants are collected from the data
 * specifications in allSpecs and also get unary relations. All maps are built eagerly when the
 * object is constructed, and a signature entry of the wrong kind raises a Typeerror.
 */
package kiv.kodkod.revised

import kiv.basic.Typeerror
import kiv.expr.{Expr, Funtype, Op, Sort}
import kiv.signature.globalsig
import kiv.spec.Spec
import kiv.expr.{Numint}
import kiv.expr.Xov
import kiv.signature.Anysignature
import kiv.spec.Constrdef
import kiv.spec.Constrprddef
import kodkod.ast.{Relation, Variable}

class SpecSig2kodkod(sp: Spec,
                     allSpecs: List[Spec]
  ) {
  val sig : Anysignature = sp.specsignature
  val mapSort : Map[Sort,Relation] = sig.sortlist.map(sort2Rel).toMap
  val mapVar : Map[Xov,Variable] = sig.varlist.map(xov2Var).toMap
  val mapConst : Map[Op,Relation] = sig.constlist.map(const2Rel).toMap
  val mapFct : Map[Op,Relation] = sig.fctlist.map(fct2Rel).toMap
  val mapPrd : Map[Op,Relation] = sig.prdlist.map(prd2Rel).toMap
  val constrOps : List[Op] = getConstrOps
  /**
   * Constructors get a unary relation whatever their arity, so an operation that is also in
   * fctlist ends up in both maps with two distinct relations.
   */
  val mapUnaryFct : Map[Op,Relation] = if (constrOps.isEmpty) new scala.collection.immutable.HashMap[Op,Relation] else constrOps.map(fct2UnaryRel).toMap

  val constrNums : List[Numint] = getConstrNums
  val mapNumConsts : Map[Numint,Relation] = if (constrNums.isEmpty) new scala.collection.immutable.HashMap[Numint,Relation] else
    constrNums.map(num2Rel).toMap

  // constructor functions of all data specifications
  def getConstrOps : List[Op] = {
    // Specs that are neither basic nor generated data specs contribute nothing. For the others,
    // every constructor def of every data sort that is a constrdef or constrprddef yields its
    // constructor function.
    allSpecs.map( s =>
      if (!s.basicdataspecp && !s.gendataspecp)
        List()
      else {
        s.datasortdeflist.map(d => {
          val consList = d.constructordeflist.filter(c => c.constrdefp || c.constrprddefp)
          consList.map {
            case cd : Constrdef => cd.constructorfct.asInstanceOf[Op]
            case cp : Constrprddef => cp.constructorfct.asInstanceOf[Op]
            case _ => null
          }
        }).flatten
      }
    ).flatten
  }

  // numeric constructor constants of all data specifications
  def getConstrNums : List[Numint] = {
    allSpecs.map( s =>
      if (!s.basicdataspecp && !s.gendataspecp)
        List()
      else {
        // Only constant constructor defs whose constant is a numeric literal are kept.
        s.datasortdeflist.map(d => d.constructordeflist.filter(c => c.cconstrdefp || c.cconstrprddefp).filter(_.constructorconst.numintp).
          map(_.constructorconst.asInstanceOf[Numint])).flatten
      }
    ).flatten
  }

  def num2Rel(num : Numint) : (Numint, Relation) = {
    // The relation's name is "c" followed by the number, so 3 becomes "c3".
    val big = num.numint
    (num, Relation.unary("c" + big))
  }

  def xov2Var(xov : Xov) : (Xov, Variable) = {
    val name = xov.xovsym.symstring
    val typ = xov.sort
    // Only the translated symbol name goes into the variable, and it is always unary.
    val v = Variable.unary(NameMap.translate(name))
    (xov, v)
  }

  def fct2Rel(fct : Expr) : (Op, Relation) = fct match {
    case o : Op => o.typ match {
      case f: Funtype =>
        val name = o.opsym.symstring
        (o, Relation.nary(NameMap.translate(name), f.typelist.length + 1))
      case _ => throw new Typeerror(List(o.typ + " is not a funtype."))
    }
    case _ => throw new Typeerror(List(fct + " is not an op."))
  }

  def fct2UnaryRel(fct : Expr) : (Op, Relation) = fct match {
    case o : Op => o.typ match {
      case f: Funtype =>
        val name = o.opsym.symstring
        (o, Relation.unary(NameMap.translate(name)))
      case _ => throw new Typeerror(List(o.typ + " is not a funtype."))
    }
    case _ => throw new Typeerror(List(fct + " is not an op."))
  }

  def sort2Rel(sort : Sort) : (Sort, Relation) = {
    val name = sort.sortsym.symstring
    (sort, Relation.unary(NameMap.translate(name)))
  }

  def const2Rel(expr : Expr) : (Op, Relation) = expr match {
    case op : Op => op.typ match {
      // A constant's type must be a plain sort, and anything else is rejected.
      case _ : Sort =>
        val name = op.opsym.symstring
        (op, Relation.unary(NameMap.translate(name)))
      case a : Any => throw new Typeerror(List(a + " is not a sort."))
    }
    case _ => throw new Typeerror(List(expr + " is not an op."))
  }

  def prd2Rel(prd : Expr) : (Op, Relation) = prd match {
    case op : Op => op.typ match {
      case f: Funtype =>
        // The result type must equal the global bool sort, so a two-argument predicate becomes a
        // binary relation with no result column.
        if (globalsig.bool_sort == f.typ) {
          val name = op.opsym.symstring
          (op, Relation.nary(NameMap.translate(name), f.typelist.length))
        } else {
          throw new Typeerror(List(prd + " is not a prd."))
        }
      case a : Any => throw new Typeerror(List(a + " is not a funtype."))
    }
    case _ => throw new Typeerror(List(prd + " is not an op."))
  }
}
