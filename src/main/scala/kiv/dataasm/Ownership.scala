package kiv.dataasm

import kiv.expr._
import kiv.prog._
import kiv.util._
import kiv.util.ScalaExtensions._
import kiv.spec._
import kiv.basic._
import kiv.printer.prettyprint._
import kiv.signature.globalsig

import kiv.spec.morphismconstrs.mkmorphism

import scala.collection.immutable

/**
 * Implementation of the ownership consistency calculus.
 *
 * Ownership allows to state that certain (condition) expressions can and need to be locked to a certain
 * system-level process in order to be read or written to. Via the ownership system it is then possible
 * to syntactically enforce the absence of erroneous situations, which would otherwise have to be
 * proven over the semantics of a data-asm.
 */
//TODO Reduce code duplication, multi-inherit from Calls or similar
class Ownership(private val exprhierarchy: List[ExprOwnedBy],
  private val asmhierarchy: List[ASMOwnedBy1],
  private val invariantexprs: List[InvariantExpression],
  private val calls: Calls,
  private val threadId: Xov,
  private val ownersort: OwnerSort,
  private val submachines: List[DataASMSpec],
  private val specvars: List[Xov]) {

  private def matchOwner(expr: Expr, ownee: Expr, guardedstate: Xov): Option[List[(Xov, Expr)]] = {
    // The match starts with guardedstate already bound to itself, so it has to line up with that
    // same variable and is not abstracted as a pattern variable.
    val alreadyMatched = immutable.Map[Xov, Xov](guardedstate -> guardedstate)
    expr.opt_acmatch_expr(ownee, alreadyMatched).map { case ((vs, ts), _) => vs.zip(ts) }
  }

  //TODO Instead of using the original ownee-owner pair, we could determine the largest possible
  //     "top" owner and use it instead.
  /**
   * Get the direct owner of the given expression
   *
   * @param expr The expression for which we want to know the direct owner.
   * @return If found, a tuple of the direct owner, and the same owner renamed to primed variables.
   */
  private def getDirectOwner(expr: Expr): Option[(Expr, Expr)] = {
    val matches = exprhierarchy.flatMap(ownedby =>
      matchOwner(expr, ownedby.ownee, ownedby.guardedstate) match {
        case Some(subst) => Some((ownedby, subst))
        case _ => None
      })

    // No match means no direct owner. Exactly one match is required; two or more raise a
    // Typeerror, so the hierarchy must be unambiguous for every owned expression.
    if (matches.isEmpty) {
      None
    } else if (matches.tail.isEmpty) {
      val (ownedby, subst) = matches.head
      // The same substitution goes into the owner and into its primed form, giving the owner in
      // the pre-state and in the post-state of a step.
      val (prestate, poststate) = (ownedby.owner.subst(subst.map(_._1), subst.map(_._2), false, false),
        ownedby.owner.prime_plfma.subst(subst.map(_._1), subst.map(_._2), false, false))
      Some((prestate, poststate))
    } else throw Typeerror(List(xformat("Found several matches ~A for ownership of expression ~A", matches, expr)))
  }

  /**
   * Get the direct owner of the given procedure. Precall is not a normal predicate and thus we cannot
   * find it in the normal owner hierarchy. Instead we have to use another hierarchy to get the issue
   * done.
   *
   * @param procname The procedure name for which we want to know the owner.
   * @return If found, a tuple of the direct owner, and the same owner in the poststate.
   */
  private def getDirectOwner(procname: Symbol): Option[(Expr, Expr)] = {
    // Only submachines that have an ASMOwnedBy entry count. All procedures they declare are owned
    // by that ASM's owner.
    val owned_procnames = submachines.flatMap(asm =>
      asmhierarchy.find(_.ownee == asm.name) match {
        case Some(ASMOwnedBy1(_, owner, _, _)) =>
          Some((owner, asm.decllist.filterType[Opdeclaration].map(_.declprocdecl.proc.procsym)))
        case None => None
      })
    // The first submachine whose procedures include procname wins. Unlike the expression case,
    // several matches are not reported.
    owned_procnames.find(_._2 contains procname) match {
      case Some((owner, _)) => Some((owner, owner.prime_plfma))
      case None => None
    }
  }

  /*
   * Note: xovs of an expression are simply abstracted to a different xov,
   * pattern matching is not done on those (i.e. pattern must 100% match,
   * no abstraction there).
   * */

  //TODO Decide policy on prefix-ownership. Check doc.
  private def getOwners(expr: Expr, isRead: Boolean, directOwnerFound: Boolean): (List[(Expr, Expr)],
    List[(Expr, Expr)],
    List[(Expr, Expr)]) = {
    if (isRead) {
      // Reads of invariant expressions need no owner. Writes are never exempted this way.
      val isInvariant = invariantexprs.exists(invexpr => expr.opt_acmatch_expr(invexpr.expr, invexpr.bound.toMap) != None)
      if (isInvariant) return (Nil, Nil, Nil)
    }
    expr match {
      // Instance operations carry no owners.
      case _: InstOp => (Nil, Nil, Nil)
      // For a connective, the owners of both sides are merged per category.
      case FormulaPattern.Con(expr1, expr2) =>
        val (prefixOwners1, directOwners1, postfixOwners1) = getOwners(expr1, isRead, directOwnerFound)
        val (prefixOwners2, directOwners2, postfixOwners2) = getOwners(expr2, isRead, directOwnerFound)
        (primitive.detunion(prefixOwners1, prefixOwners2),
          primitive.detunion(directOwners1, directOwners2),
          primitive.detunion(postfixOwners1, postfixOwners2))
      case FormulaPattern.Dis(expr1, expr2) =>
        val (prefixOwners1, directOwners1, postfixOwners1) = getOwners(expr1, isRead, directOwnerFound)
        val (prefixOwners2, directOwners2, postfixOwners2) = getOwners(expr2, isRead, directOwnerFound)
        (primitive.detunion(prefixOwners1, prefixOwners2),
          primitive.detunion(directOwners1, directOwners2),
          primitive.detunion(postfixOwners1, postfixOwners2))
      case FormulaPattern.Imp(expr1, expr2) =>
        val (prefixOwners1, directOwners1, postfixOwners1) = getOwners(expr1, isRead, directOwnerFound)
        val (prefixOwners2, directOwners2, postfixOwners2) = getOwners(expr2, isRead, directOwnerFound)
        (primitive.detunion(prefixOwners1, prefixOwners2),
          primitive.detunion(directOwners1, directOwners2),
          primitive.detunion(postfixOwners1, postfixOwners2))
      case _ =>
        val (prefixOwners, directOwners, postfixOwners) =
          getDirectOwner(expr) match {
            case None =>
              expr match {
                // A bare variable that is the guarded state of some hierarchy entry may only be
                // reached beneath an expression that already had a direct owner. Otherwise it is a
                // user error.
                case x: Xov =>
                  exprhierarchy.find(_.guardedstate == x) match {
                    case Some(ownedby) if !directOwnerFound =>
                      throw Usererror(xformat("No direct owner for expression ~A, but hierarchy has a matching postfix ownership: ~A owned by ~A", expr, ownedby.ownee, ownedby.owner))
                    case _ =>
                  }
                  //TODO the ownership stuff never checks prefix/postfix on primitive expressions, but it should?
                  (Nil, Nil, Nil)
                // An application without a direct owner passes on the owners of its function and
                // arguments unchanged, and directOwnerFound is not set.
                case Ap(fct, termlist) =>
                  val (prefixOwners1, directOwners1, postfixOwners1) = getOwners(fct, isRead, directOwnerFound)
                  val (prefixOwnersArgs, directOwnersArgs, postfixOwnersArgs) = (termlist map {
                    getOwners(_, isRead, directOwnerFound)
                  }).unzip3
                  (prefixOwners1 ++ prefixOwnersArgs.flatten, directOwners1 ++ directOwnersArgs.flatten, postfixOwners1 ++ postfixOwnersArgs.flatten)
                case _ => ???
              }
            // The expression has a direct owner. The direct and prefix owners of its subterms
            // become its prefix owners, which only need read ownership. Postfix owners of subterms
            // are dropped.
            case Some(prepostdirectowner) =>
              val prefixOwners =
                expr match {
                  case _: Xov => Nil
                  case Ap(fct, termlist) =>
                    // Passing true allows guarded-state variables inside this owned expression.
                    val (prefixOwners1, directOwners1, _) = getOwners(fct, isRead, true)
                    val (prefixOwnersArgs, directOwnersArgs, _) = (termlist map {
                      getOwners(_, isRead, true)
                    }).unzip3
                    directOwners1 ++ prefixOwners1 ++ directOwnersArgs.flatten ++ prefixOwnersArgs.flatten
                  case _ => ???
                }
              //Performance: return empty list instead of List(prepostdirectowner) if directOwnerFound=true?
              (prefixOwners, List(prepostdirectowner), Nil)
          }
        (prefixOwners.distinct, directOwners.distinct, postfixOwners.distinct)
    }
  }

  /*
   * Create the appropriate owner predicate for the string relating to procedure names in the asm spec,
   * or any expression coming from the program, e.g. global or local variables etc.
   * */
  private def getOwnerPredicate(expr: Expr, threadId: Xov, isRead: Boolean, incl_sysstep_state: Boolean): Expr = {
    import formulafct._
    val predicate =
      // Only direct owners use the write predicate on writes. Prefix owners always use readp.
      if (isRead) ownersort.readp
      else ownersort.writep
    val (prefixOwners, directOwners, postfixOwners) =
      try {
        getOwners(expr, isRead, false)
      } catch {
        // Any failure is reported as a Usererror naming the expression, with the cause kept.
        case e: Exception =>
          throw new Usererror(List(xformat("Ownership analysis failed in expression ~A)", expr))).initCause(e)
      }
    // With incl_sysstep_state, each owner is required in both its unprimed and primed form, so
    // ownership holds before and after the step. Otherwise only the unprimed owner is used.
    if (incl_sysstep_state)
      mk_t_f_conjunction(
        prefixOwners.flatMap(owner => List(owner._1, owner._2)).map(owner => exprconstrs.OpAp(ownersort.readp, List(owner, threadId))) ++
          directOwners.flatMap(owner => List(owner._1, owner._2)).map(owner => exprconstrs.OpAp(predicate, List(owner, threadId))))
    else
      mk_t_f_conjunction(
        prefixOwners.map(owner => exprconstrs.OpAp(ownersort.readp, List(owner._1, threadId))) ++
          directOwners.map(owner => exprconstrs.OpAp(predicate, List(owner._1, threadId))))
  }

  private def getOwnerPredicate(exprs: List[Expr], threadId: Xov, isRead: Boolean, incl_sysstep_state: Boolean): Expr = {
    val owners = exprs map { getOwnerPredicate(_, threadId, isRead, incl_sysstep_state) }
    // Conjunctions are split and deduplicated, so an owner shared by several expressions appears
    // once.
    formulafct.mk_t_f_conjunction(owners.flatMap(expr => expr.split_conjunction).distinct)
  }

  /*
   * Create the appropriate owner predicate for the string relating to procedure names in the asm spec,
   * or any expression coming from the program, e.g. global or local variables etc.
   * */
  private def getOwnerPredicate(procname: Symbol, threadId: Xov, incl_sysstep_state: Boolean): Expr = {
    import exprconstrs._
    import formulafct._
    getDirectOwner(procname) match {
      case Some(((owner, primed_owner))) =>
        if (incl_sysstep_state)
          mk_t_f_con(
            OpAp(ownersort.readp, List(owner, threadId)),
            OpAp(ownersort.readp, List(primed_owner, threadId)))
        else
          OpAp(ownersort.readp, List(owner, threadId))
      // Procedures without an owner yield true, which assertpre turns into no assertion at all.
      case None => // no owner
        globalsig.true_op //TODO Really default to true?
    }
  }

  /**
   * Every flexible variable of prog is replaced by a new static variable, chosen avoiding specvars
   * and forbs. The mapping is returned so callers can relate the old variables to the new ones.
   */
  private def toTL(prog: Prog, forbs: List[Xov]): (List[(Xov, Xov)], Prog) = {
    val flexvars = prog.allvars.filter(_.flexiblep)
    val staticvars = variables.get_new_static_vars_if_needed_spvars(flexvars, specvars, forbs)
    val mapping = flexvars zip staticvars
    val morphism = mkmorphism(mapping map { case (flex, xov) => Varren(flex, xov) })
    (mapping, prog.ap_morphism(morphism))
  }

  private def callp(procname: Symbol, incl_sysstep_state: Boolean = true): Expr = getOwnerPredicate(procname, threadId, incl_sysstep_state)

  private def readp(expr: Expr, incl_sysstep_state: Boolean = true): Expr = getOwnerPredicate(expr, threadId, true, incl_sysstep_state)

  private def readps(expr: List[Expr], incl_sysstep_state: Boolean = true): Expr = getOwnerPredicate(expr, threadId, true, incl_sysstep_state)

  private def writep(expr: Expr, incl_sysstep_state: Boolean = true): Expr = getOwnerPredicate(expr, threadId, false, incl_sysstep_state)

  private def writeps(expr: List[Expr], incl_sysstep_state: Boolean = true): Expr = getOwnerPredicate(expr, threadId, false, incl_sysstep_state)

  /* ------------------ expression generating stuff ------------------------ */

  private def assertpre(expr: Expr, prog: Prog) =
    // A true condition adds no Assert step.
    if (expr == globalsig.true_op) prog
    else Comp(Assert(expr), prog)

  private def assertpost(prog: Prog, expr: Expr) =
    if (expr == globalsig.true_op) prog
    else Comp(prog, Assert(expr))

  /* ----------------------------------------------------------------------- */

  /*
   * Apply algorithm to make a formula read owning
   * */
  def apply(prog: Prog): Prog = {
    /*
     * Apply write ownership to program, assume read ownership.
     * */
    def atomicstep(step: Prog): Expr = step match {
      // These steps touch no state, so no ownership is needed.
      case Skip | Abort | LabeledAnnotation(_, _) | Assert(_) =>
        globalsig.true_op

      case Parasg1(assignlist) =>
        // Conditional assignments are not handled here and must not occur.
        assert(assignlist.filterType[Casg] == Nil)
        val (readexprs, writeexprs) = (assignlist map {
          case Asg(x, asgterm) =>
            val (lhs, rhs) = x.shift_var_term_back(asgterm, true)
            (List(rhs), List(lhs))
          // A Rasg only writes its variable and reads nothing.
          case Rasg(x) => (Nil, List(x))
          case _ => ???
        }).unzip
        formulafct.mk_t_f_con(
          writeps(writeexprs.flatten),
          readps(readexprs.flatten))

      case c@Call(_, _) =>
        // Reference parameters are both read and written, out parameters only written, and value
        // parameters only read. Calling the procedure also needs read ownership of its owner.
        val Apl(value, ref, out) = calls.splitParameters(c)._1
        formulafct.mk_t_f_conjunction(
          List(writeps(ref ++ out), readps(value.map(_.toExpr) ++ ref),
            callp(c.proc.procsym)))

      case _ => throw Usererror(xformat("unknown prog ~A in atomicstep", prog))
    }

    /*
     * Returns the rely condition for an atomic block.
     * */
    def atomicrw(body: Prog, before: Prog = Skip): Expr = body match {
      case Skip | Abort | LabeledAnnotation(_, _) |
        Parasg1(_) | Call(_, _) =>
        val asserts = atomicstep(body)

        val assert_free = asserts.free
        val before_asgs = before.asgvars
        // If the step's conditions mention nothing assigned earlier in the atomic block, they hold
        // as they are. Otherwise they must be evaluated in the state after `before`.
        if(primitive.detintersection(assert_free, before_asgs) == Nil) asserts else {
          //find flex variables of before that have to be made static and a new before program where all flex
          //variables are static
          val forbs = (before.allvars ++ asserts.allvars).filter(_.statxovp)
          val (mapping, newbefore) = toTL(before, forbs)
          val (flexovs, staticxovs) = mapping.unzip
          val newasserts = asserts.repl(flexovs, staticxovs, false)
          //create equalities between newly introduced xovs and old vars
          val eqs = mapping.map({ case (flex, xov) => FormulaPattern.Eq(flex, xov) })
          //we quantify these xovs in front of the formula and provide the eqs in the antecedent
          formulafct.mk_t_f_all(staticxovs,
                                formulafct.mk_t_f_imp(formulafct.mk_t_f_conjunction(eqs),
                                                      Sdiae(newbefore, newasserts, ExceptionSpecification.default_dia))
            )
        }
      case Comp(p1, p2) =>
        formulafct.mk_t_f_con(
          atomicrw(p1, before),
          atomicrw(p2, if (before ==  Skip) p1 else Comp(before, p1)))
      case _ => ???
    }

    prog match {
      case Skip | Abort | LabeledAnnotation(_, _) | Parasg1(_) | Assert(_) =>
        // The ownership of an atomic step is asserted just before it.
        assertpre(atomicstep(prog), prog)
      case Comp(p, q) =>
        Comp(apply(p), apply(q))
      case Let(vdl, p) =>
        val readexprs = vdl.filterType[Vardecl].map(_.term)
        // Let initialisers are read before the body runs.
        assertpre(readps(readexprs.map(_.toExpr)), Let(vdl, apply(p)))
      case Choose(vl, b, a, b2) =>
        Choose(vl, b, apply(a), apply(b2))
      case c@Call(_, _) =>
        val apl = calls.splitParameters(c)._1
        val asserts =
          formulafct.mk_t_f_conjunction(List(
            readps(apl.avalueparams.map(_.toExpr) ++ apl.avarparams),
            writeps(apl.avarparams ++ apl.aoutparams),
            callp(c.proc.procsym)))
        assertpre(asserts, prog)
      case a@Atomic(_, b, p) =>
        val asserts =
          // The guard of an atomic block is read, and the whole body's conditions are asserted
          // once in front of the block.
          formulafct.mk_t_f_con(readp(b), atomicrw(p))
        assertpre(asserts, a)
      case Itlif(b, p, q) =>
        assertpre(readp(b), Itlif(b, apply(p), apply(q)))
      case If(b, p, q) =>
        assertpre(readp(b), If(b, apply(p), apply(q)))
      case w@While(b, p) =>
        // The loop guard is read again after every iteration, so its ownership is asserted both
        // before the loop and at the end of the body.
        assertpre(readp(b), While(b, assertpost(apply(p), readp(b))))
      case Por(p, q) =>
        Por(apply(p), apply(q))
      case _ =>
        throw Usererror(List(xformat("Invalid program ~A in Ownership.apply", prog)))
    }
  }

  /* Calculates the CALL preconditions for a program s.t. we can use it partially in symbolic execution */
  def callPOs(prog: Prog, pre:Expr = globalsig.true_op) : List[Ownership.CallProofObligation] = prog match {
    case Skip | Abort | LabeledAnnotation(_, _) | Parasg1(_) | Assert(_) =>
      Nil
    case Comp(_, _) =>
      // Assertions split off the flattened sequence are conjoined with pre and serve as the
      // precondition of the first remaining statement. The rest starts from true.
      val stmts0 = Comp.flatten(prog)
      val (assertions, stmts) = stmts0.partitionFirstType[Assert]
      val phi = formulafct.mk_t_f_conjunction(pre :: assertions.map(_.fma))
      stmts match {
        case Nil => Nil
        case stmt :: stmts2 =>
          callPOs(stmt, phi) ++
            callPOs(Comp(stmts2), globalsig.true_op)
      }

    case Let(vdl, p) =>
      // Nested bodies start from true. Only the Comp case supplies a precondition.
      callPOs(p)

    case Choose(vl, b, a, b2) =>
      callPOs(a) ++ callPOs(b2)

    case call @ Call(_, _) => //Generate CallProofObligation instance
      val apl = calls.splitParameters(call)._1
      //TODO shouldn't we also check read params?
      val check = writeps(apl.avarparams ++ apl.aoutparams, false)
      // No obligation is made when the call's parameters need no owner.
      if (check == globalsig.true_op) Nil
      else List(Ownership.CallProofObligation(pre, call, check))
    case Atomic(_, _, _) => //No need to go deeper as atomicity blocks are atomic anyway
      Nil

    case If(b, a, b2) =>
      callPOs(a) ++ callPOs(b2)

    case Itlif(b, a, b2) =>
      callPOs(a) ++ callPOs(b2)

    case While(b, a) =>
      callPOs(a)

    case Por(a, b) =>
      callPOs(a) ++ callPOs(b)

    case _ =>
      throw Usererror(List(xformat("Invalid program ~A in Ownership.callPOs", prog)))
  }

}

object Ownership {
  def readvars(apl: Apl): List[Xov] = {
    // An out parameter that is a plain variable is only written. Any other out expression reads
    // its free variables.
    val readout = apl.aoutparams flatMap (expr => expr match {
      case _: Xov => Nil
      case _ => expr.free
    })
    ((apl.avalueparams ++ apl.avarparams) flatMap (_.free)) ++ readout
  }

  //TODO also extend for other programs
  def readvars(prog: Prog): List[Xov] = prog match {
    case Skip | Abort | _ : Throw => Nil
    case Assert(fma) => fma.free
    case If(bxp, p1, p2) =>
      primitive.detunion(bxp.free, primitive.detunion(readvars(p1), readvars(p2)))
    case Itlif(bxp, p1, p2) =>
      primitive.detunion(bxp.free, primitive.detunion(readvars(p1), readvars(p2)))
    case While(bxp, p) =>
      primitive.detunion(bxp.free, readvars(p))
    case Itlwhile(bxp, p) =>
      primitive.detunion(bxp.free, readvars(p))
    case Parasg1(lhs) =>
      //TODO again understand (and document!) what asg vs casg is
      lhs.flatMap({ case Asg(_, t) => t.free; case Casg(_, t) => t.free; case _: Rasg => Nil })
    case Atomic(_, bxp, p) =>
      primitive.detunion(bxp.free, readvars(p))
    case Await(bxp) =>
      bxp.free
    case Let(vdl, p) =>
      vdl.flatMap({ case Vardecl(_, t) => t.free; case _: Rvardecl => Nil }) ++
        primitive.detdifference(readvars(p), vdl map (_.vari))
    case Itllet(vdl, p) =>
      vdl.flatMap({ case Vardecl(_, t) => t.free; case _: Rvardecl => Nil }) ++
        primitive.detdifference(readvars(p), vdl map (_.vari))
    case Choose(vl, bxp, p1, p2) =>
      // The chosen variables are bound in the guard and p1, so they are removed from those alone.
      primitive.detunion(primitive.detdifference(bxp.free, vl),
        primitive.detunion(primitive.detdifference(readvars(p1), vl),
          readvars(p2)))
    case Itlchoose(vl, bxp, p1, p2) =>
      primitive.detunion(primitive.detdifference(bxp.free, vl),
        primitive.detunion(primitive.detdifference(readvars(p1), vl),
          readvars(p2)))
    case Call(_, apl) => readvars(apl)
    case Precall(_, apl) => readvars(apl)
    case Bcall(_, apl, cxp) => primitive.detunion(readvars(apl), cxp.free)
    case Comp(p1, p2) =>
      primitive.detunion(readvars(p1), readvars(p2))
    case Por(p1, p2) => primitive.detunion(readvars(p1), readvars(p2))
    case Itlpor(p1, p2) => primitive.detunion(readvars(p1), readvars(p2))
    case LabeledAnnotation(_,_) => prog.vars //TODO for cl compatibility
    case When(p) => readvars(p)
    case Pstar(p) => readvars(p)
    case Loop(p, cxp) => primitive.detunion(readvars(p), cxp.free)
    case Forall(vl, bdxp, p, _) =>
      primitive.detdifference(primitive.detunion(bdxp.free, readvars(p)), vl)
    case Labprog(_, _, p) => readvars(p)
    case _: TryCatch | _: Throw =>
      throw Usererror(List(xformat("readvars not implemented for program ~A", prog)))
    case Labreturn(_, _, _) => Nil
    case _: Apar | _: Spar | _: Rpar | _: Ipar | _: Iparl | _: Iparr | _: Iparlb | _: Iparrb =>
      throw Usererror(List(xformat("readvars not implemented for program ~A", prog)))
    case Pblocked | _: Javaunit | _: Exprprog | _: Nfipar | _: Nfiparl | _: Nfiparr | _: Nfiparlb | _: Nfiparrb =>
      throw Usererror(List(xformat("readvars not implemented for program ~A", prog)))
  }

  /**
   * The expressions read and written by the steps of a program, a pair (read, written) for each step:
   * an assignment, a call, the test of a condition, the initialisation of local variables. An atomic
   * block is one step with all reads and writes of its body.
   */
  def readWriteExprs(prog: Prog): List[(List[Expr], List[Expr])] = prog match {
    case Parasg1(assignlist) =>
      val (reads, writes) = (assignlist map {
        case Asg(x, asgterm) =>
          val (lhs, rhs) = x.shift_var_term_back(asgterm.toExpr, true)
          (List(rhs), List(lhs))
        case Casg(x, chooseterm) =>
          val (lhs, rhs) = x.shift_var_term_back(chooseterm, true)
          (List(rhs), List(lhs))
        case Rasg(x) => (Nil, List(x))
      }).unzip
      List((reads.flatten, writes.flatten))
    case Call(_, apl) =>
      List((apl.avalueparams.filter(_.exprp).map(_.toExpr) ++ apl.avarparams, apl.avarparams ++ apl.aoutparams))
    case Bcall(_, apl, cxp) =>
      List((cxp :: apl.avalueparams.filter(_.exprp).map(_.toExpr) ++ apl.avarparams, apl.avarparams ++ apl.aoutparams))
    case Atomic(_, bxp, p) =>
      val steps = readWriteExprs(p.toProg)
      List((bxp :: steps.flatMap(_._1), steps.flatMap(_._2)))
    case If(bxp, p1, p2) => (List(bxp.toExpr), Nil) :: readWriteExprs(p1.toProg) ++ readWriteExprs(p2.toProg)
    case Itlif(bxp, p1, p2) => (List(bxp.toExpr), Nil) :: readWriteExprs(p1.toProg) ++ readWriteExprs(p2.toProg)
    case While(bxp, p) => (List(bxp.toExpr), Nil) :: readWriteExprs(p.toProg)
    case Itlwhile(bxp, p) => (List(bxp.toExpr), Nil) :: readWriteExprs(p.toProg)
    case Await(bxp) => List((List(bxp), Nil))
    case Let(vdl, p) => (vdl.collect { case Vardecl(_, t) => t.toExpr }, Nil) :: readWriteExprs(p.toProg)
    case Itllet(vdl, p) => (vdl.collect { case Vardecl(_, t) => t.toExpr }, Nil) :: readWriteExprs(p.toProg)
    case Choose(_, bxp, p1, p2) => (List(bxp), Nil) :: readWriteExprs(p1.toProg) ++ readWriteExprs(p2.toProg)
    case Itlchoose(_, bxp, p1, p2) => (List(bxp), Nil) :: readWriteExprs(p1.toProg) ++ readWriteExprs(p2.toProg)
    case _ => prog.subprogs.flatMap(p => readWriteExprs(p.toProg))
  }

  case class CallProofObligation(pre: Expr, call: Call, inv: Expr)

  /*
   * Checks whether an expression is ownable
   * */
  def checkOwnee(expr: Expr): Boolean = {
    def onlyVarsAsParams(expr: Expr): Boolean = expr match {
      case _: Xov => true
      case _: InstOp => true
      // An application is ownable if its first argument is ownable and every other argument is a
      // plain variable, e.g. f(g(x), y) where g(x) is ownable.
      case Ap(op: InstOp, param :: params) =>
        Ownership.checkOwnee(param) && (params forall (_.isInstanceOf[Xov]))
      case _ => false
    }

    expr.accessformp && onlyVarsAsParams(expr)
  }

  /*
   * Determine parameters of owner expression
   * */
  def ownerPredicateParams(owner: Expr): List[Xov] = owner.free filter (_.flexiblep)

  /*
   * Find type for owner predicate of a given owner formula
   * */
  def ownerPredicateType(threadid: Xov, owner: Expr): Type = {
    val argtypes = ownerPredicateParams(owner) map (_.typ)
    // The argument order is the thread id, then the owner parameters twice (unprimed and primed).
    // For example, parameters a:nat and b:bool give (tid, nat, bool, nat, bool) -> bool.
    Type.mkfuntype(List(threadid.typ) ++ argtypes ++ argtypes, globalsig.bool_type)
  }

  def owneePredicateType(threadid: Xov, owner: Expr, guardedstate: Xov): Type = {
    val ownerparamtypes =
      ownerPredicateParams(owner) map (_.typ)
    // This has the same layout as the owner predicate, followed by the guarded state twice.
    Type.mkfuntype(List(threadid.typ) ++ ownerparamtypes ++
      ownerparamtypes ++ List(guardedstate.typ, guardedstate.typ),
      globalsig.bool_type)
  }
}
