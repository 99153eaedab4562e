/*
 * Encodes a sort that is generated by constants and constructor functions and restricted by an
 * extension axiom as Kodkod relations and formulas, appending them to sp.constraints. Construction
 * gives each constant a unary relation; each generator function gets a unary C relation, binary
 * selector relations, an n-ary constructor relation stored in cons, a defining formula and a
 * size-decrease formula. The extension axiom is then translated: operations in it that involve the
 * sort become auxops, and each constructor's original relation is tied to the axiom body. Aux
 * operations and the size operation are then redefined from their lemmas while sp.relMap
 * temporarily maps constructor ops to the cons relations. computeFormula and computeExpr share
 * vartable, varMap, y_elim and fmas; getPredicate and getFunction replace uses of y_elim by lemma
 * definitions.
 */
package kiv.kodkod.obsolete


import kiv.parser.scalaparser
import kiv.kodkod.revised.NameMap
import kiv.lemmabase.Lemmainfo
import kiv.printer.prettyprint
import kiv.signature.globalsig

import kodkod.ast
import kodkod.ast.{Variable, Relation}
import kodkod.instance.TupleFactory
import kiv.expr.{Op, Expr, Type}
import kiv.expr.Xov

import scala.collection.immutable.HashMap
import scala.util.control.Breaks._


/**
 * The constructor body runs in order: constant relations, then per-function relations and
 * constraints, then initCS, then the extension axiom, whose processing reads the cons entries
 * filled by the loop.
 */
class NonfreeDataType(ty: Type, sp: Specification) extends GenDataType(ty,sp){

  /**
   * Each constructor op maps to its own relation named after its C constant, with arity the op's
   * operand count plus one for the result; computeNewConstructorDef fills this map.
   */
  var cons: Map[Op, Relation] = new HashMap[Op, Relation]()     // Map from ops to relations, functional relations
  var auxops = List[Op]()                                // operations which are parameters of the nonfree constructor
  /**
   * The size function "#" of this sort, parsed from its signature string; getBiggerDef reads its
   * relation and processExtension redefines it last.
   */
  val sizeop = scalaparser.parse_expr("# : " + ty.sortsym.symstring + " -> nat") .asInstanceOf[Op]

  /**
   * Pairs of constructor op and the relation sp.relMap held before changeRelMap, so restoreRelMap
   * can put them back.
   */
  var storedR = List[(Op, Relation)]()

  val vartable = new Vartable()
  /**
   * Names of "$Z" variables made by computeNewExvar; getFunction binds all of them existentially
   * and then empties the list.
   */
  var freshvars = List[String]()
  /**
   * Variable names bound explicitly in computeOldConsDef, so they are left out of its universal
   * quantification of the remaining vartable variables.
   */
  var opvars = List[String]()
  /**
   * Renames lemma variables to "$x0", "$x1", … so they match the constructor-argument variables of
   * computeOldConsDef; computeExpr consults it for every variable.
   */
  var varMap: Map[Xov, String] = new HashMap[Xov, String]()
  /**
   * The variable in the extension axiom whose occurrences as an aux-operation argument trigger
   * replacement by that operation's definition; null disables replacement.
   */
  var y_elim: kiv.expr.Expr = null
  /**
   * Conjunction of side conditions "(args -> result) in relation" collected by computeExpr while
   * flattening terms; computeOldConsDef and getFunction fold it into their formulas.
   */
  var fmas: ast.Formula = null
  /**
   * Last index handed out per type by computeNewExvar.
   */
  var newVarsIdx: Map[Type, Integer] = new HashMap[Type, Integer]()
  var newVars: Map[String, Variable] = new HashMap[String, Variable]()

  // Registers this object so sp.getDataType can find it for its sort during the translation below.
  sp.datatypes += (ty -> this)

  val gen = sp.gens(ty.sortsym.symstring)

  val consts = gen.genconstlist
  // Create unary Relation for each constant
  consts map (expr => {
    val f = NameMap.translate(expr.opsym.symstring)
    val r = Relation.unary(f);
    cMap += (r -> List())
  })

  val funs = gen.genfctlist
  /**
   * 1-based counter giving each generator function a distinct C relation name.
   */
  var n: Int = 1
  for (op <- funs) {
    // The result is discarded; the call can add an entry for op to sp.relMap, as computeExpr's
    // size check shows.
    sp.getRelation(op.asInstanceOf[Op])
    // Create a new extra CONSTANT for each fun
    val cname = "C" + ty.sortsym.symstring + n
    val r = Relation.unary(cname)
    // Get a binary relation for each selector
    var sl = List[Relation]()
    val tyl = op.typ.typelist
    var k = 1
    for (t <- tyl) {
      // For the second function of sort "list" this yields selectors "Clist2S1", "Clist2S2", …,
      // one per argument, each recorded in sMap with its argument type for setSelBounds.
      val s = Relation.binary(r.name() + "S" + k)
      sl = sl :+ s
      sMap += (s -> t)
      k = k + 1
    }

      // Must precede getBiggerDef, which looks up cons(op), and computeNewConstructorDef is what
      // puts op into cons.
      val df = computeNewConstructorDef(cname, op.asInstanceOf[Op], sl);
      sp.constraints = sp.constraints :+ df

      val bigger = getBiggerDef(op.asInstanceOf[Op])
      sp.constraints = sp.constraints :+ bigger

      cMap += (r -> sl)

      n = n + 1
    }

    initCS()

    // COMPUTES CONSTRAINTS FOR THE EXTENSION AXIOM
    val ext = sp.extensions(ty.sortsym.symstring)
    processExtension(ext)

  /**
   * computeOldConsDef must run before the redefineAuxOp loop: through getPredicate and getFunction
   * it reads sp.PlemmaMap and sp.FlemmaMap, from which redefineAuxOp removes entries.
   */
  def processExtension(e: Expr) {
    computeAuxOps(e)

    // Add all operations of the generator as constraints
    for (op <- cons.keySet) {
      val df = computeOldConsDef(op, e);
      sp.constraints = sp.constraints :+ df
    }
    // Between this call and restoreRelMap, lookups of constructor ops in sp.relMap return the cons
    // relations instead of the original ones.
    changeRelMap;
    // redefine all auxops

    for (op <- auxops) {
      redefineAuxOp(op);
    }
    redefineAuxOp(sizeop);
    restoreRelMap
  }

  /**
   * storedR is only appended to, so each call adds another set of saved pairs.
   */
  def changeRelMap {
    for (op <- cons.keySet) {
      val r = sp.relMap(op);
      storedR = storedR :+ (op, r)
      sp.relMap -= op;
      val newr = cons(op);
      sp.relMap += (op -> newr)
    }
  }

  def restoreRelMap {
    for (r <- storedR) {
      sp.relMap -= r._1;
      sp.relMap += (r._1 -> r._2)
    }
  }

  /**
   * Walks the axiom through connectives and equations, down one quantifier level per call. The
   * first non-logical operation whose result or any argument has this sort is added once to
   * auxops. An operation unrelated to the sort ends the descent without recursing into its
   * arguments.
   */
  def computeAuxOps(e: Expr): Unit = {
    if (e.xovp)
      return ;
    val op = if (e.allp || e.exp)
      e.fma.fct;
    else
      e.fct;
    if (!op.equivp && !op.impp && !op.conp && !op.disp && !op.negp && !op.eqp) {
      var opty = op.typ.typ;
      if (opty.sortsym.symstring == ty.sortsym.symstring) {
        sp.getRelation(op.asInstanceOf[Op]);
        if (! auxops.contains(op))
          auxops = auxops :+ op.asInstanceOf[Op]
        return ;
      }
      val tyl = op.typ.typelist;
      for (t <- tyl) {
        if (t.sortsym.symstring == ty.sortsym.symstring) {
          sp.getRelation(op.asInstanceOf[Op]);
          if (! auxops.contains(op))
            auxops = auxops :+ op.asInstanceOf[Op]
          return ;
        }
      }
    } else {
      val tl = if (e.allp || e.exp) e.fma.termlist else e.termlist;
      for (t <- tl)
        computeAuxOps(t);
    }
  }

  /**
   * Tries the function-definition lemmas first, then the predicate lemma. Translation errors are
   * printed instead of propagated, and the map entry is removed whether or not translation
   * succeeded.
   */
  def redefineAuxOp(op: Op) {
    val op_hash = op.rwsym.symstring
    if (sp.FlemmaMap.contains(op)) {
      val opdef = sp.FlemmaMap(op)
      try {
        val defi = Constraint.computeFunctionDefinition(sp, op, opdef);
        sp.constraints = sp.constraints :+ defi;
        println("   operation added: " + NameMap.translate(prettyprint.pp(opdef)));
      } catch {
        case e: Exception => {
          println("ERROR: failed adding operation " + prettyprint.pp(opdef) + ".")
        }
      }
      sp.FlemmaMap -= op;
    } else {
      if (sp.PlemmaMap.contains(op)) {
        val opdef = sp.PlemmaMap(op).asInstanceOf[Lemmainfo];
        try {
          val defi = Constraint.computePredicateDefinition(sp, op, opdef);
          sp.constraints = sp.constraints :+ defi;
          System.out.println("   operation added: " + prettyprint.pp(op));
        } catch {
          case e: Exception => {
            println("ERROR: failed adding operation " + prettyprint.pp(op) + ".");
          }
        }
        sp.PlemmaMap -= op;
      } else {
        println("ERROR: non free data type aux operation not found.");
      }
    }
  }

  /**
   * For operand types T1..Tn it builds all $x0..$x(n-1), $y: (x0 -> … -> y in opR) iff each (y ->
   * xi) is in selector i. A two-argument function thus gets a ternary opR defined through two
   * selectors. The local ty here is op's result type, not the class field.
   */
  def computeNewConstructorDef(cname: String, op: Op, sl: List[Relation]): ast.Formula = {
    var ret: ast.Formula = null;
    sp.regularops = sp.regularops :+ op;
    val operands = op.sortlist()
    val opR = Relation.nary(cname, operands.size + 1);
    cons = cons + (op -> opR)
    var vars: Map[String, Variable] = new HashMap[String, Variable]();
    var vars_type: Map[String, String] = new HashMap[String, String]();
    var opvars = List[String]();

    var arity = 0;
    val tl = op.typ.typelist
    val ty = op.typ.typ
    val tys = ty.sortsym.symstring
    for (i <- tl) {
      val typ = i.sortsym.symstring
      val x_s = "$x" + arity;
      val x = Variable.unary(x_s);
      vars = vars + (x_s -> x);
      opvars = opvars :+ x_s
      vars_type = vars_type + (x_s -> typ);
      arity = arity + 1
    }

    arity = arity + 1;
    vars = vars + ("$y" -> Variable.unary("$y"))
    opvars = opvars :+ "$y";
    // This entry's key is "$y$" while vars uses "$y"; vars_type is not read afterwards in this
    // method.
    vars_type = vars_type + ("$y$" -> tys);

    val f1 = null;
    ret = null
    var XYdecls: ast.Decls = null;
    var xprod: ast.Expression = null;
    var ctr = 0;
    for (i <- opvars) {
      val v = vars(i);
      // Variables beyond the operands (only $y) take the result type.
      val v_type = if (ctr < operands.size) operands(ctr) else ty;
      var typ: ast.Relation = null;
      if (v_type == ty) {
        typ = typeRel;
      } else {
        val d = sp.getDataType(v_type);
        typ = d.typeRel;
      }
      XYdecls = if (XYdecls == null) v oneOf typ else XYdecls and (v oneOf typ);
      xprod = if (xprod == null) v else xprod product v;
      ctr = ctr + 1;
    }

    var sels: ast.Formula = null;
    for (sel <- sl) {
      // indexOf finds the selector's position, pairing selector i with $xi.
      val x = vars("$x" + sl.indexOf(sel));
      val y = vars("$y")
      sels = if (sels == null) (y product x) in sel else sels and ((y product x) in sel)
    }
    ret = ((xprod in opR) iff sels) forAll XYdecls

    return ret;
  }

  // Compute that it is bigger than all its subcomponents of the same type
  def getBiggerDef(op: Op): ast.Formula = {
    var ret: ast.Formula = null;
    val operands = op.sortlist()
    val r: Relation = cons.apply(op);
    // Map lookups for "#" and "<" require both operations to be in sp.relMap already; a missing
    // entry makes apply throw.
    val sizef = sp.relMap(sizeop)
    val lt = sp.relMap(scalaparser.parse_expr("< : nat x nat -> bool").asInstanceOf[Op])
    var XYdecls: ast.Decls = null;
    var xprod: ast.Expression = null;
    val yv = Variable.unary("$y");
    var y0: Variable = null
    val n1 = Variable.unary("n1")
    val n2 = Variable.unary("n2")
    var i = 0;
    for (o <- operands) {
      val typ = operands(i);
      val xv = Variable.unary("$x" + i);
      // Only the first operand of this sort is constrained. For a list constructor elem x list ->
      // list, that is $x1, whose size must be below that of $y.
      if ((typ == ty) && y0 == null) {
        y0 = xv
      }

      val d = sp.getDataType(typ);
      XYdecls = if (XYdecls == null) xv oneOf d.typeRel else XYdecls and (xv oneOf d.typeRel);
      xprod = if (xprod == null) xv else xprod product xv
      i = i + 1;
    }
    // Constructors with no argument of this sort get no size constraint.
    if (y0 == null) return ast.Formula.TRUE
    XYdecls = XYdecls and (yv oneOf typeRel) //all element of the datatype
    xprod = xprod product yv;

    val natR = (sp.getDataType(globalsig.nat_sort).typeRel)

    // y0.n1 in size && y.n2 in size && n1 < n2
    var f1 = (y0 product n1).in(sizef) and (yv product n2).in(sizef)
    f1 = f1 and ((n1 product n2) in lt)
    f1 = f1 `forSome` (n1 oneOf natR and (n2 oneOf natR))

    ret = (xprod in r) implies f1
    ret = ret forAll XYdecls

    return ret
  }

  // Compute all elements of the type are exactly the values of the function applied to something
  def computeOldConsDef(op: Op, e: Expr): ast.Formula = {
    var ret: ast.Formula = null;

    val left = e.termlist.head;
    val right = e.termlist.tail.head.fma;
    val cr = sp.getRelation(op);

    val operands = op.typ.typelist
    // The first term of the axiom's left side becomes $y's name, and the second becomes y_elim.
    y_elim = left.termlist.tail.head
    val y_s = left.termlist.head.xovsym.symstring
    val yv = vartable.put_or_getKodkodVariable(y_s, ty);
    opvars = opvars :+ y_s;

    // add Functional axiom
    val f1 = new FunDef2kodkod(sp).FunctionalAxiom(sp, op);

    val varlist = for (i <- List.range(0, operands.length))
    yield {
      val x_s = "$x" + i;
      opvars = opvars :+ x_s;
      vartable.put_or_getKodkodVariable(x_s, operands(i));
    }

    val xs = varlist :+ yv
    val XYdecls = sp.generateDecls(xs, vartable)

    val xprod = xs reduceLeft ((x: ast.Expression, y: Variable) => {
      x product y
    });

    // Translating the body may fill fmas with term-flattening conditions, which then become a
    // premise of the body.
    var main = computeFormula(right)
    if (fmas != null) {
      main = fmas implies main
    }

    // Every vartable variable not bound as $x or $y, including flattening variables, is bound
    // universally around the body.
    val Zdecls = sp.generateDecls(vartable.vars.filterKeys(key => !opvars.contains(key)).values.toList, vartable);

    if (Zdecls != null) {
      main = Term2Kodkod.ForAll(Zdecls, main)
    }

    // Yields: for all x, y, (x -> y in op's original relation) iff body; this is conjoined with
    // op's functionality axiom.
    ret = Term2Kodkod.ForAll(XYdecls, (xprod in cr) iff main) and f1

    return ret
  }

  /**
   * Dispatch order: a predicate of an aux operation applied to y_elim is replaced by getPredicate;
   * an equation with such an application on either side is replaced by getFunction; otherwise
   * subterms are translated and combined. Kinds not covered print an error and yield null.
   */
  def computeFormula(fm: Expr) : ast.Formula = {
    var ret: ast.Formula = null;
    val fct = fm.fct
    val tl = fm.termlist
    val typ = fm.typ

    val predicate = ((typ == globalsig.bool_sort) && !fm.negp && !fm.eqp && !fm.disp && !fm.conp && !fm.impp && !fm.equivp)
    if (predicate) {
      if (auxops.contains(fct)) {
        var to_be_replaced = false
        breakable {
          for (t <- tl) {
            // One argument equal to y_elim is enough to replace the whole predicate.
            if (t.xovp && t.equals(y_elim)) {
              to_be_replaced = true
              break
            }
          }
        }

        if (to_be_replaced) {
          ret = getPredicate(fct.asInstanceOf[Op])
          return ret
        }
      }
    }

    var fml = List[ast.Formula]()
    var vl = List[ast.Expression]()

    if (fm.eqp) {
      val t1 = fm.term1
      val t2 = fm.term2
      if (t1.app) {
        val op = t1.fct;
        if (auxops.contains(op) && op.sortlist().contains(ty)) {
          val operands = op.sortlist()
          // Only the first operand position of this sort is inspected.
          val m = operands.indexOf(ty); // WE ASSUME THAT OPERANDS DIFFERENT FROM DATATYPE CANNOT BE THE TERM TO REPLACE
          val e = t1.termlist(m)
          if (e.xovp && e == y_elim) {
            ret = getFunction(op.asInstanceOf[Op], fm.termlist.tail.head);
            return ret;
          }
        }
      }
      if (t2.app) {
        val op = t2.fct;
        val op_hash = op.rwsym.symstring
        if (auxops.contains(op) && op.sortlist().contains(ty)) {
          val operands = op.sortlist()
          val m = operands.indexOf(ty);
          val e = t2.termlist(m)
          if (e.xovp && e == y_elim) {
            ret = getFunction(op.asInstanceOf[Op], fm.termlist.head);
            return ret;
          }
        }
      }
    }

    // Equations and predicates have term arguments, translated to expressions; connectives have
    // formula arguments, translated recursively.
    tl foreach (t => if (fm.eqp || predicate) vl = vl :+ computeExpr(t)
    else fml = fml :+ computeFormula(t)
      )

    if (fm.impp) {
      ret = fml(0) implies fml(1)
    } else
      if (fm.equivp) {
        ret = fml(0) iff fml(1)
      } else
        if (fm.conp) {
          ret = fml(0) and fml(1)
        } else
          if (fm.disp) {
            ret = fml(0) or fml(1)
          } else
            if (fm.negp) {
              ret = fml(0) not
            } else
              if (fm.eqp) {
                ret = vl(0) eq vl(1) // Attention can be set or relation equality
              } else if (predicate) {
                // For a predicate p(a, b) this yields a -> b in p's relation.
                var zprod: ast.Expression = null;
                var i: Integer = 0;
                for (ex <- vl) {
                  zprod = if (zprod == null) vl(i) else zprod product vl(i);
                  i = i + 1;
                }
                val f_r = sp.getRelation(fct.asInstanceOf[Op])
                ret = zprod in f_r
              } else {
                System.out.println("ERROR: formula not correctly handled.");
              }

    return ret;
  }

  /**
   * Flattens applications: f(g(x)) yields a fresh Z0 with x -> Z0 in g, and a fresh Z1 with Z0 ->
   * Z1 in f, both added to fmas, and returns Z1. An expression already in vartable.exprMap reuses
   * its variable.
   */
  def computeExpr(expr: Expr): ast.Expression = {
    var ret: ast.Expression = null;

    if (expr.app) {
      val fct = expr.fct.asInstanceOf[Op]
      val size = sp.relMap.size;
      val r = sp.getRelation(fct)
      val size0 = sp.relMap.size;
      // A grown relMap means getRelation just created the relation, so the op is recorded as new.
      if (size0 > size) {
        sp.newops = sp.newops :+ fct
      }
      val tl = expr.termlist
      var vl = List[ast.Expression]()

      for (t <- tl) {
        val v = computeExpr(t)
        vl = vl :+ v
      }

      var vars: ast.Expression = null;
      var ctr: Int = 0;
      for (i <- vl) {
        vars = if (vars == null) vl(ctr) else vars product vl(ctr)
        ctr = ctr + 1
      }

      var newV: Variable = null;
      if (vartable.exprMap.contains(expr)) {
        newV = vartable.exprMap(expr).asInstanceOf[Variable];
      } else {
        newV = computeNewExvar(expr.fct.typ.typ)
      }

      vars = vars product newV;
      val intermediate = vars in r
      if (fmas == null) {
        fmas = intermediate
      } else {
        fmas = fmas and (intermediate)
      }
      ret = newV;
      vartable.exprMap += (expr -> newV)
    } else
      if (expr.xovp) {
        // Names mapped in varMap take their "$x" alias, so lemma variables meet the constructor
        // variables.
        val xovstring = if (varMap.contains(expr.asInstanceOf[Xov])) varMap(expr.asInstanceOf[Xov]) else expr.xovsym.symstring
        val z_v = vartable.put_or_getKodkodVariable(xovstring, expr.typ)
        ret = z_v
      } else

        if (expr.opp) {
          var c_s = expr.opsym.symstring
          c_s = NameMap.translate(c_s);
          val dt = sp.getDataType(expr.typ).asInstanceOf[GenDataType];
          val c_r = dt.getConstructor(c_s)
          ret = c_r
        } else {
          if (expr.numintp) {
            val intstring = expr.numint.toString;
            val intValue = expr.numint.intValue

            var dt = sp.getDataType(globalsig.nat_sort).asInstanceOf[GenDataType]
            // 0 maps to the nat constructor "0"; other numerals get one unary relation per value,
            // named by the number and cached in sp.nat_consts, so repeats share it.
            val constructor: Relation = if (intValue == 0) {
              dt.getConstructor("0")
            } else {
              if (sp.nat_consts.contains(intValue))
                sp.nat_consts(intValue)
              else {
                val r0 = Relation.unary(intstring)
                sp.nat_consts += (intValue -> r0)
                r0
              }
            }
            ret = constructor
          } else {
            System.out.println("ERROR: expression not crrectly handled.");
            ret = null;
          }
        }
    return ret;
  }

  /**
   * Indexes count up per type from 0: the first call for a type yields index 0, the second index
   * 1. The returned variable comes from vartable, while newVars keeps its own copy by name.
   */
  def computeNewExvar(typ: Type): Variable = {
    var i = if (newVarsIdx.contains(typ)) newVarsIdx(typ) + 1 else 0

    newVarsIdx = newVarsIdx + (typ -> i)

    val exv = "$Z" + typ + i

    if (!newVars.contains(exv)) {
      newVars = newVars + (exv -> Variable.unary(exv));
    }

    freshvars = freshvars :+ exv;
    vartable.put_or_getKodkodVariable(exv, typ);
  }

  /**
   * Reads the first succedent formula of op's predicate lemma. If the argument in the sort
   * position is a constructor application, its variables are renamed to $x0.. and the lemma's
   * right side becomes the result. Otherwise an error is printed and null is returned.
   */
  def getPredicate(op: Op): ast.Formula = {
    var ret: ast.Formula = null
    val linfo = sp.PlemmaMap(op).asInstanceOf[Lemmainfo];
    // first succedent formula of the definition lemma
    val fm = linfo.lemmagoal.goalseq.suc.fmalist1.head
    val tl = fm.termlist
    val left = tl(0)
    val right = tl(1)
    val operands = op.sortlist()
    val k = operands.indexOf(ty);
    val ltl = left.termlist;
    val e = ltl(k)

    if (cons.contains(e.fct.asInstanceOf[Op])) {
      val xl = e.termlist
      // create new local names for variables
      var m = 0;
      for (x <- xl) {
        varMap = varMap + (x.asInstanceOf[Xov] -> ("$x" + m));
        m = m + 1;
      }

      val store_y_elim = y_elim
      // Cleared during translation so occurrences in the definition body are not replaced again.
      y_elim = null
      ret = computeFormula(right)
      y_elim = store_y_elim
      varMap = varMap.empty
      return ret
    } else {
      System.out.print("ERROR: extension axiom, getting predicate.")
      null
    }
  }

  // Create a formula for an operation from its definition lemmas
  def getFunction(op: Op, eq_left: kiv.expr.Expr): ast.Formula = {
    var ret: ast.Formula = null;

    val store_terms = fmas
    val store_exprMap = vartable.exprMap
    vartable.exprMap = vartable.exprMap.empty;
    fmas = null

    val linfos = sp.FlemmaMap(op);
    for (i <- 0 until linfos.size) {
      var or: ast.Formula = null
      val linfo = linfos(i)
      val fm = linfo.lemmagoal.goalseq.suc.fmalist1.head
      val pre = fm.termlist.head
      val value = fm.termlist(1).termlist(1) // right-hand side of the conclusion's equation
      // The local cons is the left side of the lemma's equation and shadows the field.
      val cons = fm.termlist(1).termlist(0)
      val operands = op.sortlist()
      val k = operands.indexOf(ty);
      val ltl = cons.termlist;
      val e = ltl(k)
      val xl = e.termlist
      // create new local names for variables
      for (m <- 0 until xl.size) {
        val xs = xl(m)
        varMap = varMap + (xs.asInstanceOf[Xov] -> ("$x" + m));
      }

      // Translated while varMap renames the constructor variables, unlike eq_left further down.
      val value_e = computeExpr(value);
      val pre_f = computeFormula(pre)

      // Cleared so eq_left does not reuse variables from the lemma's terms.
      vartable.exprMap = vartable.exprMap.empty;
      opvars :+ freshvars
      varMap = varMap.empty

      val left_e = computeExpr(eq_left);
      or = pre_f
      or = or and (left_e eq value_e)

      if (fmas != null) {
        or = fmas and or;
        fmas = null;
      }
      var Zdecls: ast.Decls = null;
      for (v <- freshvars) {
        val vv = vartable.vars(v)
        val typ = sp.getDataType(vartable.vars_type(v)).typeRel
        Zdecls = if (Zdecls == null) vv oneOf typ else Zdecls and (vv oneOf typ);
      }
      freshvars = List[String]();

      if (Zdecls != null) {
        or = or `forSome` (Zdecls)
      }
      // Cases are combined by disjunction, so any lemma whose premise holds can give the value.
      ret = if (ret == null) or else ret or or
    }

    fmas = store_terms;
    vartable.exprMap = store_exprMap;
    return ret
  }

  /**
   * The type's atoms are named by sort plus index: scope 3 for sort "list" gives "list0" to
   * "list2" as typeRelBound. Each constructor relation is bounded by that range.
   */
  override def setBounds(sp: Specification, f: TupleFactory, scope: Int) {
    typeRelBound = f.range(f.tuple(ty.sortsym.symstring + "0"), f.tuple(ty.sortsym.symstring + (scope - 1)))

    for (i <- 0 until constructors.size) {
      relationBoundsMap = relationBoundsMap + (constructors(i) -> typeRelBound)
    }
  }

  override def setSelBounds(sp: Specification, f: TupleFactory, scope: Int) {
    // Bounds for selectors
    for (i <- 0 until selectors.size) {
      val s = selectors(i)
      val dt = sp.getDataType(sMap(s))
      val ts = dt.typeRelBound
      // A selector relates elements of this sort to elements of its argument type, so its bound is
      // the product of the two type bounds.
      relationBoundsMap = relationBoundsMap + (s -> (typeRelBound product ts))
    }

    // Bounds for C relations
    cons.keySet.foreach(op => {
      val r = cons(op)
      val sel = op.sortlist
    });
  }
}
