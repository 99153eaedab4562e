/*
 * Infers types for parsed but still untyped expressions, programs, assignments, calls and
 * assertions. Every method passes two values through the tree. The first is an Environment that
 * gives each polymorphic variable one shared type variable. The second is a list of Substitutions,
 * each one alternative typing that is still possible; overloaded operations and numerals fan this
 * list out, and each unification against an expected type prunes it. Children are visited left to
 * right and each step starts from the result of the previous one, so the order of calls decides
 * which constraint fails first and is reported. When a check leaves no alternatives, a Parsererror
 * naming the remaining candidate types is thrown.
 */
package kiv.parser

import kiv.basic.Parsererror
import kiv.expr._
import kiv.prog._
import kiv.printer.prettyprint._
import kiv.signature.globalsig
import kiv.util.primitive._

/**
 * Self-typed on Parse, so it can only be mixed into a Parse. The methods keep no state of their
 * own: they return the updated environment and substitution list instead of changing shared data.
 */
trait InferPolyExprParserActions {
  this: Parse =>

  /**
   * Dispatches on the assertion kind. Invariants and cut formulas must unify with bool,
   * well-founded and structural bounds are only inferred with their type left free, contract
   * assertions go through inferPolySubst, and PreCallassert returns both inputs unchanged.
   */
  def inferPolyAssertion(env: Environment, substList: List[Substitution], preassertion: PreAssertion): (Environment, List[Substitution]) = {
    preassertion match {
      case precallassert: PreCallassert => (env, substList)
      // The contract's substitution is checked pairwise, variable against term.
      case PreContractassert(presubst) => {
        inferPolySubst(env, substList, presubst)
      }
      case PreWfinvassert(invariant, wfbound) => {
        // check invariant
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv, newSubstList, newTy) = inferPolyExpr(env, substList, invariant)
        // An alternative survives only if unifying the invariant's type with bool succeeds. For
        // example, if the invariant is an op with one bool and one nat candidate, only the bool
        // alternative is kept.
        val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy, boolPreType), newSubstList)
        if (newSubstList2.isEmpty)
          throw Typeinfererror(invariant, List("bool"), newSubstList, newTy)
        else
          // The bound is inferred after the invariant and from the pruned list, so alternatives
          // the invariant ruled out are not reconsidered. Its type is dropped because the bound
          // has no fixed type here.
          inferPolyExpr(newEnv, newSubstList2, wfbound) match {
            case (newEnv2, newSubstList3, newTy3) =>
              (newEnv2, newSubstList3)
          }
      }
      case PreWfassert(wfbound) => {
        // Inferred only for its effect on environment and substitutions; the bound's type is not
        // constrained.
        val (newEnv, newSubstList, newTy) = inferPolyExpr(env, substList, wfbound)
        (newEnv, newSubstList)
      }
      case PreStructassert(structbound) => {
        val (newEnv, newSubstList, newTy) = inferPolyExpr(env, substList, structbound)
        (newEnv, newSubstList)
      }
      // Invariant alone: the kept alternatives are those in which it is bool, and the result keeps
      // the pruned list.
      case PreInvassert(invariant) => {
          val boolPreType = globalsig.bool_type.typetopretype
          val (newEnv, newSubstList, newTy) = inferPolyExpr(env, substList, invariant)
          val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy, boolPreType), newSubstList)
          if (newSubstList2.isEmpty)
            throw Typeinfererror(invariant, List("bool"), newSubstList, newTy)
          else
            (newEnv, newSubstList2)
      }
      // The same bool check as PreInvassert, applied to the cut formula.
      case PreCutassert(cutfma) => {
          val boolPreType = globalsig.bool_type.typetopretype
          val (newEnv, newSubstList, newTy) = inferPolyExpr(env, substList, cutfma)
          val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy, boolPreType), newSubstList)
          if (newSubstList2.isEmpty) throw Typeinfererror(cutfma, List("bool"), newSubstList, newTy)
          else (newEnv, newSubstList2)
      }
    }
  }

  /**
   * Types a parallel substitution. Every variable is inferred first, in order, so a variable seen
   * again shares its type through the environment. Then every term is unified with the type of the
   * variable at the same position.
   */
  def inferPolySubst(env: Environment, substList: List[Substitution], presubst: PreSubstlist): (Environment, List[Substitution]) = {
    val pvars = presubst.suvarlist
    val pterms = presubst.sutermlist
    var newEnv = env
    var newSubstList = substList
    var tyList: List[PreType] = List()
    for (pvar <- pvars)
    {
      val (newEnv2, newSubstList2, newTy) = inferPolyExpr(newEnv, newSubstList, pvar)
      newEnv = newEnv2
      newSubstList = newSubstList2
      // Prepending builds tyList in reverse; the reverse at the zip restores the variable order.
      tyList = newTy :: tyList
    }
    // zip pairs by position and stops at the shorter list. With 3 variables and 2 terms, only the
    // first two variables are checked against terms.
    for ((term, ty) <- (pterms zip tyList.reverse)) {
      val (newEnv2, newSubstList2, newTy) = inferPolyExpr(newEnv, newSubstList, term)
      newEnv = newEnv2
      // Each term narrows the list left by the previous term, so a later failure reports only
      // alternatives compatible with the earlier pairs.
      newSubstList = mapremove((subst: Substitution) => Unification.unify(subst, newTy, ty), newSubstList2)
      if (newSubstList.isEmpty) {
        // The expected types shown are the variable's type under each alternative that held before
        // this term, with duplicates removed.
        val shouldtypes = newSubstList2.map(x => ApplySubstitution.applySubstRecursive(ty, x).pp_pretype).distinct
        throw Typeinfererror(term, shouldtypes, newSubstList2, newTy)
      }
    }
    (newEnv, newSubstList)
  }

  /////////////////////////////////////////
  // generate constraints for dl-expressions

  def inferPolyExpr(env: Environment, substList: List[Substitution],preexpr: PreExpr):
    (Environment, List[Substitution], PreType) = preexpr match {
      // Application. Argument types are inferred left to right and collected in order, a fresh
      // type variable stands for the result, and only then is the function part inferred. The
      // application typechecks if the function's type unifies with a function type from the
      // argument types to that variable. The returned type is the variable itself, resolved later
      // through the substitutions.
      case PreAp(expr, exprlist, errorlocation) =>
        var newEnv = env
        var newSubstList = substList
        var tyList: List[PreType] = List()
        for (x <- exprlist)
        {
          val (newEnv2, newSubstList2, ty) = inferPolyExpr(newEnv, newSubstList, x)
          newEnv = newEnv2
          newSubstList = newSubstList2
          // Appending keeps tyList in argument order, which the arity and per-argument checks
          // below rely on when they index parameter i.
          tyList = tyList ::: List(ty)
        }
        // Fresh for each application, so two applications of the same function can get different
        // result types.
        val newTy = PreSysTyOv.generateNextPreSysTyOv
        inferPolyExpr(newEnv, newSubstList, expr) match {
          case (newEnv2, newSubstList2, ty) =>
            val preFunTy = PreFuntype(tyList, newTy)
            // For f(a, b) with a of type nat, b of type bool and an alternative where f has type
            // (nat, bool) -> int, unification binds the result variable to int. Alternatives where
            // f has another shape drop out.
            val resultSubstList = mapremove((subst: Substitution) => Unification.unify(subst, preFunTy, ty), newSubstList2)
            // No alternative fits. Every branch below only builds a more precise message than the
            // generic one, and each ends by throwing.
            if (resultSubstList.isEmpty) {
              //create informative error message
              val possibleFunTys = newSubstList2.map(x => ApplySubstitution.applySubstRecursive(ty,x)).distinct
              //if any of the possible types is a function
              if (possibleFunTys.exists(x => x.prefuntypep)) {
                //if no possible function takes the given number of arguments
                if (possibleFunTys.filter(x => x.prefuntypep).forall(x => x.pretypelist.length != tyList.length)) {
                  // Lists every arity among the function candidates, e.g. "requires 2/3 arguments
                  // but gets 1" when the candidates take 2 and 3 arguments.
                  val errormsg = lformat("Type Error in ~A(~{~A~^, ~}):~%function requires ~{~A~^/~} arguments but gets ~A",
                    make_printable(expr), exprlist.map(make_printable(_)), possibleFunTys.filter(x=>x.prefuntypep).map(x => x.pretypelist.length), tyList.length)
                  throw new Parsererror(List(errormsg), errorlocation)
                }
                //throw an error for the first argument whose type does not fit
                else {
                  val filteredList = possibleFunTys.filter(x => x.prefuntypep && x.pretypelist.length == tyList.length)
                  // Keeps only alternatives whose function type has exactly as many parameters as
                  // there are arguments, so pretypelist(i) below stays in range.
                  val aritySubstList = newSubstList2.filter(x => {
                    val appliedTy = ApplySubstitution.applySubstRecursive(ty, x)
                    appliedTy.prefuntypep && appliedTy.pretypelist.length == tyList.length
                  })
                  var i = 0
                  // Each argument is tested on its own against parameter i of every arity-matching
                  // alternative, and the first argument that fits none of them is reported.
                  // Bindings are not carried from one argument's test to the next.
                  for (tyTup <- tyList.zip(exprlist)) {
                    mapremove((tmpSubst: Substitution) => {
                      val tmpTy = ApplySubstitution.applySubstRecursive(ty, tmpSubst).pretypelist(i)
                      Unification.unify(tmpSubst, tyTup._1, tmpTy)
                    }, aritySubstList) match {
                      case List() =>
                        // l holds the parameter types the argument should have, and l1 the types
                        // the argument itself can have. Singular or set wording is chosen by
                        // whether the distinct list has exactly one entry.
                        val l = aritySubstList.map(x => ApplySubstitution.applySubstRecursive(ty, x).pretypelist(i).pp_pretype).distinct
                        val l1 = newSubstList2.map(x => ApplySubstitution.applySubstRecursive(tyTup._1, x).pp_pretype).distinct
                        val os3 = if (l.length == 1) lformat("the type ~A", l.head) else lformat("a type in { ~{~A~^; ~} }", l)
                        val os4 = if (l1.length == 1) lformat("type ~A", l1.head) else lformat("one in { ~{~A~^; ~} }", l1)
                        val errormsg = lformat("Type Error in ~A(~{~A~^, ~}): Argument ~A should have ~A, but can only have ~A",
                          make_printable(expr), exprlist.map(make_printable(_)), make_printable(tyTup._2), os3, os4)
                        throw new Parsererror(List(errormsg), errorlocation)
                      case _ =>
                      //do nothing
                    }
                    i += 1
                  }
                }
                // Reached when every argument fits on its own but not all together, e.g. when two
                // arguments force one type variable to different types. The message then shows the
                // full expected function types.
                val shouldtypes = newSubstList2.map(x => ApplySubstitution.applySubstRecursive(preFunTy, x).pp_pretype).distinct
                throw Typeinfererror(expr, shouldtypes, newSubstList2, ty)
              }
              else {
                // No candidate is a function at all. The message says whether the applied thing is
                // a PreXov, a PreOp or something else, and lists its possible types.
                val kind = if (expr.isInstanceOf[PreXov]) {
                    "a variable (xov)"
                  }
                  else if (expr.isInstanceOf[PreOp]) {
                    "a constant (op)"
                  }
                  else "some object"
                val possibleTypes = if (possibleFunTys.length == 1) lformat("type ~A", possibleFunTys.head.pp_pretype)
                else lformat("possible types { ~{~A~^; ~} }", possibleFunTys.map(x => x.pp_pretype))
                val errormsg = lformat("Type Error in ~A(~{~A~^, ~}): ~A is not a function but ~A with ~A",
                  make_printable(expr), exprlist.map(make_printable(_)), make_printable(expr), kind, possibleTypes)
                throw new Parsererror(List(errormsg), errorlocation)
              }
            }
            else
              (newEnv2, resultSubstList, newTy)
        }

      // The bound variables are inferred first so the body sees their types; a polymorphic
      // variable gets its type variable here and shares it in the body. The result is a function
      // type from the variables' types to the body's type, with no constraint on the body.
      case PreLambda(vl, expr) =>
        val xovlist = xovlistOfVl(vl)
        var newEnv = env
        var newSubstList = substList
        var tyList: List[PreType] = List()
        for (x <- xovlist) {
          val (newEnv2, newSubstList2, ty) = inferPolyExpr(newEnv, newSubstList, x)
          newEnv = newEnv2
          newSubstList = newSubstList2
          tyList = tyList ::: List(ty)
        }
        inferPolyExpr(newEnv, newSubstList, expr) match {
          case (newEnv2, newSubstList2, ty) =>
            (newEnv2, newSubstList2, PreFuntype(tyList, ty))
          }

      // Every nullary formula is bool and adds no constraint.
      case nullaryExpr: NullaryExpr => (env, substList, globalsig.bool_type.typetopretype)

      // The operand must be bool, and the result is bool.
      case unaryExpr: UnaryExpr =>
        val expr = unaryExpr.fma
        inferPolyExpr(env, substList, expr) match {
          case (newEnv1, newSubstList1, ty1) =>
            val boolPreType = globalsig.bool_type.typetopretype
            val resultSubstList = mapremove((subst: Substitution) => Unification.unify(subst, boolPreType, ty1), newSubstList1)
            if (resultSubstList.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList1, ty1)
            else (newEnv1, resultSubstList, boolPreType)
        }

      case exprWithVl: UnaryExprWithVl =>
        val vl = exprWithVl.vl
        val expr = exprWithVl.fma
        val xovlist = xovlistOfVl(vl)
        val boolPreType: PreType = globalsig.bool_type.typetopretype
        // Binds the variables before the body. The fold's third component only carries each
        // variable's type and is discarded.
        val (newEnv, newSubstList, newTy) = xovlist.foldLeft((env, substList, boolPreType))((x: (Environment, List[Substitution], PreType), xov: PreExpr) => inferPolyExpr(x._1, x._2, xov))
        inferPolyExpr(newEnv, newSubstList, expr) match {
          case (newEnv2, newSubstList2, ty) =>
            val resultSubstList = mapremove((subst: Substitution) => Unification.unify(subst, boolPreType, ty), newSubstList2)
            if (resultSubstList.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList2, ty)
            else
              (newEnv2, resultSubstList, boolPreType)
        }

      // A primed variable has the same type as the variable itself.
      case PrimedXov(expr) => inferPolyExpr(env, substList, expr)

      // The left operand is checked before the right one, so when both are ill-typed the error
      // names the left.
      case binaryExpr: BinaryExpr =>
        val expr1 = binaryExpr.fma1
        val expr2 = binaryExpr.fma2
        val boolPreType = globalsig.bool_type.typetopretype
          val (newEnv1, newSubstList1, ty1) = inferPolyExpr(env, substList, expr1)
          val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, boolPreType, ty1), newSubstList1)
          if (newSubstList2.isEmpty) throw Typeinfererror(expr1, List("bool"), newSubstList1, ty1)
          else
            inferPolyExpr(newEnv1, newSubstList2, expr2) match {
              case (newEnv2, newSubstList3, ty2) =>
                val newSubstList4 = mapremove((subst: Substitution) => Unification.unify(subst, boolPreType, ty2), newSubstList3)
                if (newSubstList4.isEmpty) throw Typeinfererror(expr2, List("bool"), newSubstList3, ty2)
                else (newEnv2, newSubstList4, boolPreType)
            }

      // Its type comes fixed from its pattern constraint, so no alternatives are added.
      case mv: MetaVariable => (env, substList, mv.patexpr_constr.typ.typetopretype)

      // The program is typed first; then the formula after it must be bool.
      case progExpr: ProgWithPostCondition =>
        val prog = progExpr.prog
        val expr = progExpr.fma
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1) = inferPolyProg(env, substList, prog)
        inferPolyExpr(newEnv1, newSubstList1, expr) match {
          case (newEnv2, newSubstList2, ty) =>
            val newSubstList3 = mapremove((subst: Substitution) => Unification.unify(subst, ty, boolPreType), newSubstList2)
            if (newSubstList3.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList2, ty)
            else
              (newEnv2, newSubstList3, boolPreType)
        }

      // rely, guar and inv must each be bool and are checked in that order, then prog is typed,
      // then fma must be bool. Each step starts from the list the previous step left, so the first
      // failing part is the one reported.
      case rg: RelyGuarantee =>
        val vl = rg.vl
        val rely = rg.rely
        val guar = rg.guar
        val inv = rg.inv
        val prog = rg.prog
        val fma = rg.fma
        val xovlist = xovlistOfVl(vl)
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1, newTy1) = inferPolyExpr(env, substList, rely)
        val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, boolPreType), newSubstList1)
        if (newSubstList2.isEmpty) throw Typeinfererror(rely, List("bool"), newSubstList1, newTy1)
        else
          inferPolyExpr(newEnv1, newSubstList2, guar) match {
            case (newEnv2, newSubstList3, newTy2) =>
              val newSubstList4 = mapremove((subst: Substitution) => Unification.unify(subst, newTy2, boolPreType), newSubstList3)
              if (newSubstList4.isEmpty) throw Typeinfererror(guar, List("bool"), newSubstList3, newTy2)
              else
                inferPolyExpr(newEnv2, newSubstList4, inv) match {
                  case (newEnv3, newSubstList5, newTy3) =>
                    val newSubstList6 = mapremove((subst: Substitution) => Unification.unify(subst, newTy3, boolPreType), newSubstList5)
                    if (newSubstList6.isEmpty) throw Typeinfererror(inv, List("bool"), newSubstList5, newTy3)
                    else
                      inferPolyProg(newEnv3, newSubstList6, prog) match {
                        case (newEnv4, newSubstList7) =>
                          inferPolyExpr(newEnv4, newSubstList7, fma) match {
                            case (newEnv5, newSubstList8, newTy4) =>
                              val newSubstList9 = mapremove((subst: Substitution) => Unification.unify(subst, newTy4, boolPreType), newSubstList8)
                              if (newSubstList9.isEmpty) throw Typeinfererror(fma, List("bool"), newSubstList8, newTy4)
                              else
                                (newEnv5, newSubstList9, boolPreType)
                          }
                      }
                }
          }

      // The variables are inferred only to record their types in the environment and
      // substitutions; the whole expression is bool.
      case PreVarprogexpr(vl, prog) =>
        val xovlist = xovlistOfVl(vl)
        val (newEnv1, newSubstList1) = xovlist.foldLeft((env, substList))((x: (Environment, List[Substitution]), xov: PreExpr) =>
          inferPolyExpr(x._1, x._2, xov) match {
            case (newEnv, newSubstList, newTy) => (newEnv, newSubstList)
          })
        inferPolyProg(newEnv1, newSubstList1, prog) match {
          case (newEnv2, newSubstList2) =>
            (newEnv2, newSubstList2, globalsig.bool_type.typetopretype)
            }

      // A variable whose type is already known; it is taken as is, with no new constraint.
      case PreXov(xov: Xov) => (env, substList, xov.typ.typetopretype)

      // The first sight of a polymorphic variable stores a fresh type variable in the environment,
      // and later sights return the same one. This is how all occurrences, e.g. both x in x = x +
      // 1, are forced to one type.
      case xov: PrePolyXov =>
        // already known?
        env.get(xov) match {
          case Some(ty) => (env, substList, ty)
          case None =>
            val newPreSysTyOv = PreSysTyOv.generateNextPreSysTyOv
            (env + (xov -> newPreSysTyOv), substList, newPreSysTyOv)
        }

      // This variable form is rejected outright, reported at its own location.
      case xov: PreAnyXov =>
        throw new Parsererror(List(lformat("Illegal expr ~A", make_printable(xov))), xov.location)

      // stv is the type variable standing for the operation. Each existing alternative is copied
      // once per candidate, binding stv to that candidate's type: defoplist entries with their
      // type as is, suboplist entries through PreSysTyOv.instance. With 2 alternatives, 2
      // defoplist and 1 suboplist entries, the result has 2*2 + 2*1 = 6 alternatives; with no
      // candidates it is empty. The returned type is stv, resolved per alternative.
      case PreOp(stv, suboplist, defoplist) =>
        var newSubstList1 = for (subst <- substList; dop <- defoplist) yield subst + (stv -> dop.typ.typetopretype)
        var newSubstList2 = for (subst <- substList; sop <- suboplist) yield subst + (stv -> PreSysTyOv.instance(sop.typ))
        (env, newSubstList1 ::: newSubstList2, stv)

      // Tuple selection at position argno: stv is bound to the selection type for that position in
      // every alternative, without fanning out.
      case PreTupSel(argno,stv) =>
        val prety = PreSysTyOv.preseltype(argno)
        val newSubstList = for (subst <- substList) yield subst + (stv -> prety)
        (env, newSubstList, stv)

      // Tuple update at position argno: stv is bound to the update type in every alternative,
      // without fanning out.
      case PreTupUpd(argno,stv) =>
        val prety = PreSysTyOv.preupdtype(argno)
        val newSubstList = for (subst <- substList) yield subst + (stv -> prety)
        (env, newSubstList, stv)

      // A number string whose type is given directly.
      case PreNumstring(ty,_) =>
        (env, substList, ty.typetopretype)

      // Wrapper; the inner expression's result is passed through unchanged.
      case PreNumexpr(expr) => inferPolyExpr(env, substList, expr)

      // Numeral with several candidate types: one alternative per existing alternative and
      // candidate type, e.g. 1 alternative and 2 types give 2.
      case PreNumint(stv, typelist) =>
        val newSubstList = for (subst <- substList; ty <- typelist) yield subst + (stv -> ty.typetopretype)
        (env, newSubstList, stv)
    }

  /**
   * Builds the Parsererror that callers throw, but does not throw it. The given types are newTy
   * under each alternative, without duplicates. shouldtypes and SubstList must be non-empty, since
   * their heads are read; one entry is printed as a single type, more as a set. The location is
   * the expression's own unless that is ZeroLocation, then alternativeLocation, otherwise
   * ZeroLocation.
   */
  def Typeinfererror(expr: PreExpr, shouldtypes: List[String], SubstList: List[Substitution], newTy: PreType, alternativeLocation: Option[Location] = None) = {
    val giventypes = SubstList.map(x => ApplySubstitution.applySubstRecursive(newTy, x).pp_pretype).distinct
    new Parsererror(List(lformat("Type Error: ~A should have ~A, but can only have ~A",make_printable(expr),
      if (!shouldtypes.tail.isEmpty)
        lformat("a type in { ~{~A~^; ~} }", shouldtypes)
      else
        lformat("type ~A", (shouldtypes.head)),
      if (!giventypes.tail.isEmpty)
        lformat("one in { ~{~A~^; ~} }", giventypes)
      else
        giventypes.head)),
    (List(expr.location).filter(_ != ZeroLocation) ++ alternativeLocation.toList).headOption.getOrElse(ZeroLocation))
  }

  /**
   * Infers the expression, keeps only the alternatives where it is bool and drops the type.
   * PreAtom, PreAwait and PreExprprog use it.
   */
  def inferPolyFormula(env: Environment, substList: List[Substitution], expr: PreExpr): (Environment, List[Substitution]) = {
    val boolPreType = globalsig.bool_type.typetopretype
    val (newEnv, newSubstList1, newTy1) = inferPolyExpr(env, substList, expr)
    val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, boolPreType), newSubstList1)
    if (newSubstList2.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList1, newTy1)
    else (newEnv, newSubstList2)
  }

  /**
   * Programs have no type of their own, so only environment and substitutions come back. Boolean
   * tests and sub-programs are visited in source order, and each step starts from the previous
   * step's result.
   */
  def inferPolyProg(env: Environment, substList: List[Substitution], preprog: PreProg): (Environment, List[Substitution]) = {
    def parPorCase(prog1: PreProg, prog2: PreProg): (Environment, List[Substitution]) = {
      val (newEnv, newSubstList) = inferPolyProg(env, substList, prog1)
      inferPolyProg(newEnv, newSubstList, prog2)
    }
    preprog match {
      // These have no sub-expressions, so there is nothing to constrain.
      case _: NullaryProg | _: ProgMetaVariable => (env, substList)

      case unaryProg: UnaryProg => inferPolyProg(env, substList, unaryProg.prog)

      // The second program sees the bindings made by the first, so a polymorphic variable used in
      // both gets one type.
      case binaryProg: BinaryProg =>
        val (newEnv, newSubstList) = inferPolyProg(env, substList, binaryProg.prog1)
        inferPolyProg(newEnv, newSubstList, binaryProg.prog2)

      // Both labels must be bool. The order is label1, prog1, label2, prog2.
      case Interleaving(label1, prog1, label2, prog2) =>
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1, newTy1) = inferPolyExpr(env, substList, label1)
        val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, boolPreType), newSubstList1)
        if (newSubstList2.isEmpty) throw Typeinfererror(label1, List("bool"), newSubstList1, newTy1)
        else
          inferPolyProg(newEnv1, newSubstList2, prog1) match {
            case (newEnv2, newSubstList3) =>
              inferPolyExpr(newEnv2, newSubstList3, label2) match {
                case (newEnv3, newSubstList4, newTy2) =>
                  val newSubstList5 = mapremove((subst: Substitution) => Unification.unify(subst, newTy2, boolPreType), newSubstList4)
                  if (newSubstList5.isEmpty) throw Typeinfererror(label2, List("bool"), newSubstList4, newTy2)
                  else inferPolyProg(newEnv3, newSubstList5, prog2)
              }
          }

      // The condition must be bool; both branches are then typed one after the other.
      case ifConstruct: IfConstruct =>
        val expr = ifConstruct.bxp
        val prog1 = ifConstruct.prog1
        val prog2 = ifConstruct.prog2
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1, newTy1) = inferPolyExpr(env, substList, expr)
        val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, boolPreType), newSubstList1)
        if (newSubstList2.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList1, newTy1)
        else
          inferPolyProg(newEnv1, newSubstList2, prog1) match {
            case (newEnv2, newSubstList3) => inferPolyProg(newEnv2, newSubstList3, prog2)
          }

      // The condition must be bool before the body is typed.
      case whileConstruct: WhileConstruct =>
        val expr = whileConstruct.bxp
        val prog = whileConstruct.prog
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1, newTy1) = inferPolyExpr(env, substList, expr)
        val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, boolPreType), newSubstList1)
        if (newSubstList2.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList1, newTy1)
        else inferPolyProg(newEnv1, newSubstList2, prog)

      // Assignments are folded left, each one seeing the bindings of the earlier ones.
      case PreParasg1(assignlist) =>
        assignlist.foldLeft ((env, substList)) ((x: (Environment, List[Substitution]), a: PreAssign) => inferPolyAssign(x._1, x._2, a))

      case PreParasg3(assignlist1, assignlist2) =>
        // Both assignment lists are handled as one list, the first list first.
        val assignlist = assignlist1 ::: assignlist2
        assignlist.foldLeft ((env, substList)) ((x: (Environment, List[Substitution]), a: PreAssign) => inferPolyAssign(x._1, x._2, a))

      // The count expression must be nat, not bool.
      case PreLoop(prog, expr) =>
        val natPreType = globalsig.nat_type.typetopretype
        val (newEnv1, newSubstList1, newTy1) = inferPolyExpr(env, substList, expr)
        val newSubstList2 = mapremove((sub: Substitution) => Unification.unify(sub, newTy1, natPreType), newSubstList1)
        if (newSubstList2.isEmpty) throw Typeinfererror(expr, List("nat"), newSubstList1, newTy1)
        else inferPolyProg(newEnv1, newSubstList2, prog)

      case PreCall(proc, apl) =>
        inferPolyCall(env, substList, proc, apl)

      case PreBcall(proc, apl, expr) =>
        inferPolyBCall(env, substList, proc, apl, expr)

      // Variables first, then the guard as bool, then both programs in order.
      case PreChoose (vl,expr,prog,prog2) =>
        val xovlist = xovlistOfVl(vl)
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1) = xovlist.foldLeft((env, substList))((x: (Environment, List[Substitution]), xov: PreExpr) =>
            inferPolyExpr(x._1, x._2, xov) match {
              case (newEnv, newSubstList, newTy) => (newEnv, newSubstList)
            })
          inferPolyExpr(newEnv1, newSubstList1, expr) match {
            case (newEnv2, newSubstList2, newTy2) =>
              val newSubstList3 = mapremove((subst: Substitution) => Unification.unify(subst, newTy2, boolPreType), newSubstList2)
              if (newSubstList3.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList2, newTy2)
              else
                inferPolyProg(newEnv2, newSubstList3, prog) match {
                  case (newEnv3, newSubstList4) => inferPolyProg(newEnv3, newSubstList4, prog2)
                }
          }

      // Variables first, then the condition as bool, then the body.
      case PreForall (vl,expr,prog) =>
        val xovlist = xovlistOfVl(vl)
        val boolPreType = globalsig.bool_type.typetopretype
        val (newEnv1, newSubstList1) = xovlist.foldLeft((env, substList))((x: (Environment, List[Substitution]), xov: PreExpr) =>
          inferPolyExpr(x._1, x._2, xov) match {
            case (newEnv, newSubstList, newTy) => (newEnv, newSubstList)
          })
        inferPolyExpr(newEnv1, newSubstList1, expr) match {
          case (newEnv2, newSubstList2, newTy2) =>
            val newSubstList3 = mapremove((subst: Substitution) => Unification.unify(subst, newTy2, boolPreType), newSubstList2)
            if (newSubstList3.isEmpty) throw Typeinfererror(expr, List("bool"), newSubstList2, newTy2)
            else inferPolyProg(newEnv2, newSubstList3, prog)
        }

      // Declarations are processed in order, so a later initialiser can use variables declared
      // earlier with their inferred types.
      case PreVblock(vdl, prog) =>
        val vdlist = vdecllistOfVdl(vdl)
        var newEnv1 = env
        var newSubstList1 = substList
        for (d <- vdlist) {
          d match {
            case PreVardecl(xov, expr) =>
              inferPolyExpr(newEnv1, newSubstList1, xov) match {
                case (newEnv2, newSubstList2, newTy2) =>
                  inferPolyExpr(newEnv2, newSubstList2, expr) match {
                    case (newEnv3, newSubstList3, newTy3) =>
                      // The variable and its initialiser need no fixed type, only a common one.
                      // The error lists the possible types of both and is located at the variable.
                      val newSubstList4 = mapremove((subst: Substitution) => Unification.unify(subst, newTy2, newTy3), newSubstList3)
                      if (newSubstList4.isEmpty) throw new Parsererror(List(lformat("Type Error: No common type for ~A (possible types: ~{~A~^; ~}) and ~A (possible types: ~{~A~^; ~})",
                        make_printable(xov),newSubstList3.map(x => ApplySubstitution.applySubstRecursive(newTy2, x).pp_pretype).distinct,
                        make_printable(expr), newSubstList3.map(x => ApplySubstitution.applySubstRecursive(newTy3, x).pp_pretype).distinct)), xov.location)
                      newEnv1 = newEnv3
                      newSubstList1 = newSubstList4
                  }
              }

            // Without an initialiser, only the variable is recorded.
            case PreRvardecl(xov) =>
              inferPolyExpr(newEnv1, newSubstList1, xov) match {
                case (newEnv2, newSubstList2, newTy2) =>
                  newEnv1 = newEnv2
                  newSubstList1 = newSubstList2
              }
          }
        }
        inferPolyProg(newEnv1, newSubstList1, prog)

      case PreAtom(expr, prog) =>
        val (newEnv1, newSubst1) = inferPolyFormula(env, substList, expr)
        inferPolyProg(newEnv1, newSubst1, prog)

      case PreAwait(bxp) =>
        inferPolyFormula(env, substList, bxp)

      case PreExprprog(expr) =>
        inferPolyFormula(env, substList, expr)

      // Actual parameters are inferred without any expected type.
      case PrePrecall(apl) =>
        (apl.value_parameters ::: apl.variable_parameters ::: apl.return_parameters).foldLeft(env, substList)((x: (Environment, List[Substitution]), y: PreExpr) =>
          inferPolyExpr(x._1, x._2, y) match {
            case (newEnv, newSubstList, newTy) =>
              (newEnv, newSubstList)
          })
      // Each assertion is checked in order with inferPolyAssertion, the environment and list
      // passed from one to the next.
      case pa: PreAnnotation =>
        pa.assertionlist.foldLeft(env, substList)((x: (Environment, List[Substitution]), y: PreAssertion) =>
          inferPolyAssertion(x._1, x._2, y))
    }
  }

  /**
   * Types one assignment and returns the updated environment and alternatives.
   */
  def inferPolyAssign(env: Environment, substList: List[Substitution], preassign: PreAssign): (Environment, List[Substitution]) = {
    preassign match {
      case PreAsg(expr1, expr2) =>
        inferPolyExpr(env, substList, expr1) match {
          case (newEnv1, newSubstList1, ty11) =>
            inferPolyExpr(newEnv1, newSubstList1, expr2) match {
              case (newEnv2, newSubstList2, ty21) =>
                  // Target and value must unify with each other; e.g. a polymorphic variable on
                  // the left takes the value's type.
                  val newSubstList3 = mapremove((subst: Substitution) => Unification.unify(subst, ty11, ty21), newSubstList2)
                  if (newSubstList3.isEmpty)
                    // The error location is built from the locations of both sides.
                    throw new Parsererror(List(lformat("Type Error: No common type for ~A (possible types: ~{~A~^; ~}) and ~A (possible types: ~{~A~^; ~})",
                      make_printable(expr1),newSubstList2.map(x => ApplySubstitution.applySubstRecursive(ty11, x).pp_pretype).distinct,
                      make_printable(expr2), newSubstList2.map(x => ApplySubstitution.applySubstRecursive(ty21, x).pp_pretype).distinct)),
                      Location.OptLocation(expr1.location) ++ expr2.location)
                  else
                    (newEnv2, newSubstList3)
            }
        }

      // Only the expression is inferred, with no expected type.
      case PreRasg(expr) =>
        inferPolyExpr(env, substList, expr) match {
          case (newEnv1, newSubstList1, newTy1) => (newEnv1, newSubstList1)
        }

      // The second expression must be a predicate over the first one's type: its type must unify
      // with a function from the first expression's type to bool. The expected types shown are
      // that function type under each alternative.
      case PreCasg(expr1, expr2) =>
        val (newEnv1, newSubstList1, xovTy1) = inferPolyExpr(env, substList, expr1)
        val funTy = PreFuntype(List(xovTy1), globalsig.bool_type.typetopretype)
        val (newEnv2, newSubstList2, newTy1) = inferPolyExpr(newEnv1, newSubstList1, expr2)
        val newSubstList3 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, funTy), newSubstList2)
        if (newSubstList3.isEmpty)
          throw Typeinfererror(expr2, newSubstList2.map(x => ApplySubstitution.applySubstRecursive(funTy, x).pp_pretype).distinct, newSubstList2, newTy1)
        else
          (newEnv2, newSubstList3)
      }
  }

  /**
   * Checks a call against the procedure's mode. The counts of value, reference and output
   * parameters must match. Each actual is then paired with its declared type, in that order, and
   * unified with it. Count mismatches are reported with value parameters checked first, then
   * reference, then output.
   */
  def inferPolyCall(env: Environment, substList: List[Substitution], proc: AnyProc, apl: PreApl): (Environment, List[Substitution]) = {
    val aoutps = apl.return_parameters
    val avarps = apl.variable_parameters
    val avalps = apl.value_parameters
    val mvalps = proc.mode.mvalueparams
    val mvarps = proc.mode.mvarparams
    val moutps = proc.mode.moutparams
    if ((mvalps.length==avalps.length) && (mvarps.length==avarps.length) && (moutps.length==aoutps.length))
      // The match only binds the concatenated pairs; it has a single case.
      avalps.zip(mvalps) ::: avarps.zip(mvarps) ::: aoutps.zip(moutps) match {
        case ins => {
          ins.foldLeft (env, substList)((x: (Environment, List[Substitution]), y: (PreExpr, Type)) =>
            inferPolyExpr(x._1, x._2, y._1) match {
              case (newEnv1, newSubstList1, newTy1) =>
                val newSubstList2 =
                // Declared types are fixed Types converted to pretypes; on failure the printed
                // expected type is the declared one.
                mapremove((subst: Substitution) => Unification.unify(subst,newTy1, y._2.typetopretype), newSubstList1)
                if (newSubstList2.isEmpty)
                  throw Typeinfererror(y._1, List(pp(y._2)), newSubstList1, newTy1)
                else (newEnv1, newSubstList2)
              }
            )
        }
      }
    else
      if (mvalps.length != avalps.length)
        throw new Parsererror(List(lformat("Type error: Procedure ~A should be called with ~A ~\n           value parameters, but gets ~{~A~^; ~}",
                                           proc, mvalps.length, avalps)))
      else
        if (mvarps.length != avarps.length)
          throw new Parsererror(List(lformat("Type error: Procedure ~A should be called with ~A ~\n             reference parameters, but gets ~{~A~^; ~}",
            proc, mvarps.length, avarps)))
        else
          throw new Parsererror(List(lformat("Type error: Procedure ~A should be called with ~A ~\n               output parameters, but gets ~{~A~^; ~}",
            proc, moutps.length, aoutps)))
  }

  /**
   * Does the same as inferPolyCall. Then the extra expression must be nat, checked after all
   * parameters and from their pruned list.
   */
  def inferPolyBCall(env: Environment, substList: List[Substitution], proc: AnyProc, apl: PreApl, expr: PreExpr):
      (Environment, List[Substitution]) = {
    val aoutps = apl.return_parameters
    val avarps = apl.variable_parameters
    val avalps = apl.value_parameters
    val mvalps = proc.mode.mvalueparams
    val mvarps = proc.mode.mvarparams
    val moutps = proc.mode.moutparams
    if ((mvalps.length==avalps.length) && (mvarps.length==avarps.length) && (moutps.length==aoutps.length)) {
      val (newEnv1, newSubstList1) = (avalps.zip(mvalps) ::: avarps.zip(mvarps) ::: aoutps.zip(moutps)) match {
        case ins => {
          ins.foldLeft(env, substList)((x: (Environment, List[Substitution]), y: (PreExpr, Type)) =>
            inferPolyExpr(x._1, x._2, y._1) match {
              case (newEnv1, newSubstList1, newTy1) =>
                val newSubstList2 =
                  mapremove((subst: Substitution) => Unification.unify(subst, newTy1, y._2.typetopretype), newSubstList1)
                if (newSubstList2.isEmpty)
                  throw Typeinfererror(y._1, List(pp(y._2)), newSubstList1, newTy1)
                else (newEnv1, newSubstList2)
            }
          )
        }
      }
      inferPolyExpr(newEnv1, newSubstList1, expr) match {
        case (newEnv2, newSubstList2, newTy2) =>
          val natPreType = globalsig.nat_type.typetopretype
          val newSubstList3 = mapremove((subst: Substitution) => Unification.unify(subst, newTy2, natPreType), newSubstList2)
          if (newSubstList3.isEmpty)
            throw Typeinfererror(expr, List("nat"), newSubstList2, newTy2)
          else (newEnv2, newSubstList3)
      }
    }
    else if (mvalps.length != avalps.length)
      throw new Parsererror(List(lformat("Type error: Procedure ~A should be called with ~A ~\n           value parameters, but gets ~{~A~^; ~}",
        proc, mvalps.length, avalps)))
    else
      if (mvarps.length != avarps.length)
        throw new Parsererror(List(lformat("Type error: Procedure ~A should be called with ~A ~\n             reference parameters, but gets ~{~A~^; ~}",
          proc, mvarps.length, avarps)))
      else
        throw new Parsererror(List(lformat("Type error: Procedure ~A should be called with ~A ~\n               output parameters, but gets ~{~A~^; ~}",
          proc, moutps.length, aoutps)))
  }

  /**
   * Flattens a variable list, taking both sublists of PreVl3 in order. PreVlmv gives no variables,
   * so nothing is inferred for it.
   */
  def xovlistOfVl (vl: PreVl): List[PreExpr] = {
    vl match {
      case vl: PreVl1 => vl.patvarlist1
      case vl: PreVl3 => vl.patvarlist1 ::: vl.patvarlist2
      case _: PreVlmv => List()
    }
  }

  /**
   * Flattens a declaration list the same way; PreVdlmv gives no declarations.
   */
  def vdecllistOfVdl (vdl: PreVdl): List[PreVdecl] = {
    vdl match {
      case vdl: PreVdl1 => vdl.patvdecllist1
      case vdl: PreVdl3 => vdl.patvdecllist1 ::: vdl.patvdecllist2
      case _: PreVdlmv => List()
    }
  }

  /////////////////////////////////////////
  // infer Type

  def inferPolyExpr(preexpr: PreExpr): (Environment, List[Substitution], PreType) =
  {
    // Starts from one empty substitution, not an empty list. Every step extends or prunes existing
    // alternatives, so starting with none would leave none and every check would fail.
    inferPolyExpr(Map(), List(Map()), preexpr)
  }

  /**
   * Checks an expression against an expected pretype; on failure, that type is printed as the
   * expected one.
   */
  def inferPolyExprExp(env: Environment, substList: List[Substitution], preexpr: PreExpr, ty: PreType): (Environment, List[Substitution]) =
  {
    val (newEnv1, newSubstList1, newTy1) = inferPolyExpr(env, substList, preexpr)
    val newSubstList2 = mapremove((subst: Substitution) => Unification.unify(subst, newTy1, ty), newSubstList1)
    if (newSubstList2.isEmpty)
      throw Typeinfererror(preexpr, List(ty.pp_pretype), newSubstList1, newTy1)
    else (newEnv1, newSubstList2)
  }

  /**
   * Converts the Type to a pretype and delegates.
   */
  def inferPolyExprExp(env: Environment, substList: List[Substitution], preexpr: PreExpr, ty: Type): (Environment, List[Substitution]) =
  {
    inferPolyExprExp(env, substList, preexpr, ty.typetopretype)
  }

  def inferPolyExprExp(preexpr: PreExpr, ty: PreType): (Environment, List[Substitution]) =
  {
    // Fresh start: an empty environment and a single empty alternative.
    inferPolyExprExp(Map(): Environment, List(Map()): List[Substitution], preexpr, ty)
  }

  def inferPolyExprExp(preexpr: PreExpr, ty: Type): (Environment, List[Substitution]) =
  {
    inferPolyExprExp(preexpr, ty.typetopretype)
  }

  def inferPolyProg(preprog: PreProg): (Environment, List[Substitution]) =
  {
    // The same fresh start for a whole program.
    inferPolyProg(Map(), List(Map()), preprog)
  }

}
