/*
 * Translates a free data type's constructors and selectors into Kodkod relations, axioms and
 * bounds. Construction fills cMap with one unary relation per constructor and its list of selector
 * relations, then calls initCS. With no definitions, the entries come from the generator's
 * constant and function lists; otherwise they come from the constructor definitions.
 * getConstructorsDef conjoins one axiom per constructor function, tying its operation relation to
 * its selectors and constructor relation. setSelBounds reads the argument types' typeRelBound, so
 * their setBounds must have run before it.
 */
package kiv.kodkod

import kiv.expr.{Op, Type}
import kiv.spec._
import kiv.kodkod.revised.NameMap
import kodkod.ast._
import kodkod.instance._
import scala.collection.immutable._

class FreeDataType(ty: Type, sp: Specification, defs: Alldatasortdef) extends GenDataType(ty,sp) {

  /**
   * Holds only constructor functions, never constants, each mapped to its selector relations in
   * argument order; getConstructorsDef iterates it, and reduceLeft throws if it is empty.
   */
  var consSels:HashMap[Op,List[Relation]] = new HashMap()

  if (defs == None) {
    val gen = sp.gens(name).asInstanceOf[Gen]
    val constants = gen.genconstlist
    constants.foreach { e =>
      val f = NameMap.translate(e.opsym.symstring)
      val r = Relation.unary(f)
      val sl = List[Relation]()
      cMap += (r -> sl)
    }
    val funs = gen.genfctlist
    funs.foreach { e =>
      val f = NameMap.translate(e.opsym.symstring)
      val r = Relation.unary(f)
      var sl = List[Relation]()
      val tyl = e.typ.typelist
      var k = 1
      tyl.foreach { t =>
        // Name is type name + constructor name + 1-based position, e.g. type "list" with a
        // two-argument "cons" gives "listcons1" and "listcons2".
        val s = Relation.binary(name + r.name + k)
        sl = sl :+ s
        sMap += (s -> t)
        k = k + 1
      }
      cMap += (r -> sl)
      consSels = consSels + (e.asInstanceOf[Op] -> sl)
    }
    initCS
  }

  else {
    val clist = defs.constructordeflist
    clist.foreach { cd =>
      val constant = cd.cconstrdefp || cd.cconstrprddefp
      if (constant) {
        var c = ""
        val e = cd.constructorconst
        // Numeric constants are named by their integer value instead of an operator symbol.
        if (e.numintp) c = e.numint.toString
        else c = e.opsym.symstring
        c = NameMap.translate(c)
        val c_r = Relation.unary(c)
        val sl = List[Relation]()
        cMap += (c_r -> sl)
      }
      else {
        val cop = cd.constructorfct
        val sels = cd.selectorlist
        val cons = NameMap.translate(cop.opsym.symstring)
        val c_r = Relation.unary(cons)
        var sl = List[Relation]()
        sels.foreach { s =>
          val s_op = s.selectorfct
          val ty = s_op.typ.typ
          // Declared selectors reuse the spec's relation for the selector operation and are
          // recorded in sp.sels.
          val selector = sp.getRelation(s_op.asInstanceOf[Op])
          sp.sels = sp.sels :+ s_op.asInstanceOf[Op]
          sMap += (selector -> ty)
          sl = sl :+ selector
        }
        cMap.put(c_r,sl)
        consSels = consSels + (cop.asInstanceOf[Op] -> sl)
      }
    }
    initCS
  }

  def getConstructorsDef:Formula = {
    consSels.keySet.map(op => getConstructorDef(op,consSels(op))).reduceLeft(_ and _)
  }

  /**
   * Builds $x0..$x(n-1) for the arguments and $y for the result, then states that for all
   * arguments, (x0 × … × y) is in opR iff y pairs with each xi in selector i and y is in the
   * constructor relation.
   */
  def getConstructorDef(op:Op, sl:List[Relation]):Formula = {
    var ret:Formula = null
    sp.regularops = sp.regularops :+ op
    val opR = sp.getRelation(op)
    op.sortlist
    var vars:HashMap[String,Variable] = new HashMap()
    var vars_type:HashMap[String,String] = new HashMap()
    var opvars = List[String]()
    var arity = 0
    var tl = op.typ.typelist
    var ty = op.typ.typ
    val tys = ty.sortsym.symstring
    tl.foreach { s =>
      val t = s.sortsym.symstring
      val x_s = "$x" + arity
      val x = Variable.unary(x_s)
      vars = vars + (x_s -> x)
      opvars = opvars :+ x_s
      vars_type = vars_type + (x_s -> t)
      arity = arity + 1}
    var y = Variable.unary("$y")
    vars = vars + ("$y" -> y)
    opvars = opvars :+ "$y"
    vars_type = vars_type + ("$y$" -> tys)
    //def functional axioms for functions
    var f1 = Formula.TRUE
    // The functional axiom is added only when the operation's type is neither a function type nor
    // a sort.
    if (!op.typ.funtypep && !op.typ.sortp) {
      f1 = new FunDef2kodkod(sp).FunctionalAxiom(sp,op)
    }
    ret = f1
    //def let vars = es in phi
    var XYdecls:Decls = null
    var xprod:Expression = null
    // Stops before the last entry, because opvars ends with $y, which gets no declaration.
    for (i <- 0 until opvars.length - 1) {
      val v = vars(opvars(i))
      val v_type = tl(i)
      var t:Relation = null
      if (v_type == name) {
        t = typeRel}
      else t = sp.getDataType(v_type).typeRel
      if (XYdecls == null) XYdecls = v.oneOf(t)
      else XYdecls = XYdecls.and(v.oneOf(t))
      if (xprod == null) xprod = v
      else xprod = xprod.product(v)
    }
    //def sels_i
    var sels:Formula = null
    // Assumes sl holds one selector per argument, so $x0..$x(sl.length-1) exist.
    for (i <- 0 to sl.length - 1) {
      val x = vars("$x" + i.toString)
      y = vars("$y")
      if (sels == null) {
        sels = y.product(x).in(sl(i))}
      else sels = sels.and(y.product(x).in(sl(i)))
    }

    //def constructor
    val constructor = opR.name
    val cR = getConstructor(constructor)
    ret = ret.and(xprod.product(y).in(opR).iff(sels.and(y.in(cR))).forAll(XYdecls))
    return ret
  }

  override def setBounds(sp:Specification, f:TupleFactory, scope:Int) = {
    //bounds for type relation
    typeRelBound = f.range(f.tuple(name + "0"),f.tuple(name + (scope - 1)))
    //bounds for constructor relations
    constructors.foreach { relation =>
      relationBoundsMap = relationBoundsMap + (relation -> typeRelBound)
    }
  }

  override def setSelBounds(sp:Specification, f:TupleFactory, scope:Int) = {
    selectors.foreach { sel =>
      val dt = sp.getDataType(sMap(sel))
      val ts = dt.typeRelBound
      // Each selector is bounded by this type's atoms crossed with its argument type's atoms.
      relationBoundsMap = relationBoundsMap + (sel -> typeRelBound.product(ts))
    }
  }

}
