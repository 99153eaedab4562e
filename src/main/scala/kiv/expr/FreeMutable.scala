/*
 * Collects the free variables of expressions, sequents and exception specifications, and the
 * computed and transient variables of DL programs. It does this by recursive descent that threads
 * mutable buffers through the tree. Computed variables live in a HashSet and transient variables
 * in a ListBuffer that may hold duplicates; only the list-returning entry points (free_mut,
 * trans_mut, free_exprlist_mut) remove duplicates. Program parts are combined by two rules:
 * cotr_seq_mut for sequencing and cotr_choice_mut for alternatives. Both mutate and return the
 * buffers passed in, so every caller hands them freshly built buffers. An expression used as a
 * program computes nothing, and all its free variables are transient.
 */
package kiv.expr

import kiv.prog._
import kiv.util._
import kiv.basic.Typeerror
import kiv.util.ScalaExtensions._
import scala.collection.mutable.{HashSet, ListBuffer}

object FreeMutable {

  /**
   * Threads one buffer through every expression, then keeps the first occurrence of each variable;
   * for example, buffers x, y, y become List(x, y).
   */
  def free_exprlist_mut(tli: List[Expr]): List[Xov] = {
    val fre = tli.foldLeft(new ListBuffer[Xov])({case (x,y) => y.fre_mut(x)})
    fre.toList.distinct
  }

  /**
   * Each specification's formula appends its free variables to the shared accumulator, starting
   * from an empty buffer. Only the Op and Default specification classes are matched.
   */
  def exceptions_fre_mut(exceptions: List[ExceptionSpecification]) = {
    exceptions.foldLeft(new ListBuffer[Xov])({case (fre1,exception) => {
      exception match {
        case x : OpExceptionSpecification => x.fma.fre_mut(fre1)
        case y : DefaultExceptionSpecification => y.fma.fre_mut(fre1)
      }
    }})
  }

  /**
   * Same fold as exceptions_fre_mut, but it gathers the transient variables of each
   * specification's formula.
   */
  def exceptions_trans_mut(exceptions: List[ExceptionSpecification]) = {
    exceptions.foldLeft(new ListBuffer[Xov])({case (trans,exception) => {
      exception match {
        case x : OpExceptionSpecification => x.fma.transient_mut(trans)
        case y : DefaultExceptionSpecification => y.fma.transient_mut(trans)
      }
    }})
  }

  /* auxiliary functions for computed and transient variables of a program which in turn calls this function */

  def cotr_nchoices_mut(progli: List[PExpr])
                  : (HashSet[Xov],ListBuffer[Xov]) =  //used by TryCatch
  {
    // The computed side starts from the first branch's computed set and is intersected with those
    // of the other branches. The
    // transient side collects every branch's transient variables into one buffer.
    val (first_co, first_tr) =
      // An empty list yields an empty pair; otherwise the first branch's own buffers become the
      // fold accumulator and are mutated.
      if (progli.isEmpty) (HashSet[Xov](), new ListBuffer[Xov]())
      else progli.head.cotr_prog_mut
    // co1.filter(co01) uses the set as a membership test, so it intersects: branches computing
    // {x,y} and {y,z} leave {y}. Transient buffers are appended in place.
    progli.drop(1).foldLeft ((first_co,first_tr)) ({
      case (cotr, elem) =>
        val (co1, tr1) = cotr
        val (co01, tr01) = elem.cotr_prog_mut
        (co1.filter(co01), tr1 ++= tr01)
    })
  }

  /**
   * A variable is computed only if both alternatives compute it, and it is transient if either
   * reads it. tr1 is extended in place, while the filter builds a new set.
   */
  def cotr_choice_mut(co1: HashSet[Xov], tr1: ListBuffer[Xov], co2: HashSet[Xov], tr2: ListBuffer[Xov])
               : (HashSet[Xov], ListBuffer[Xov]) =   //used by AnyIf, Por
  { (co1.filter(co2), tr1 ++= tr2) }

  /**
   * Concatenates every branch's transient variables; an empty list gives an empty buffer.
   */
  def trans_nchoices_mut(progli: List[PExpr]) : ListBuffer[Xov] = //used by TryCatch
  {
    val first_tr = new ListBuffer[Xov]()
    progli.foldLeft (first_tr) ({case (tr, elem) => tr ++= elem.trans_prog_mut})
  }

  /**
   * Right-nested recursion: the head is sequenced before the combined rest through cotr_seq_mut.
   * The list must be non-empty, because head and tail are taken unguarded.
   */
  def cotr_sequential_mut(progli: List[PExpr])
              : (HashSet[Xov], ListBuffer[Xov]) =  //used by Parasg, Call, Bcall, PAp
  {
    if (progli.tail.isEmpty) progli.head.cotr_prog_mut_h
    else {
      val (co1, tr1) = progli.head.cotr_prog_mut_h
      val (co2, tr2) = cotr_sequential_mut(progli.tail)
      cotr_seq_mut(co1, tr1, co2, tr2)
    }
  }

  /**
   * The head's transient variables, followed by the rest's transient variables that the head does
   * not compute. With a head computing x and a rest reading x and y, only y is added.
   */
  def trans_sequential_mut(progli: List[PExpr])
              : ListBuffer[Xov] = //used by Parasg, PAp
  {
    if (progli.tail.isEmpty) progli.head.trans_prog_mut_h
    else {
      val (co1, tr1) = progli.head.cotr_prog_mut_h
      tr1 ++= trans_sequential_mut(progli.tail).filter(x => !co1.contains(x))
    }
  }

  /**
   * The tuple's first component is evaluated first. It removes tr1 from co2 and merges the result
   * into co1, so the transient filter already sees the enlarged co1. Trace: co1={x}, tr1=[y],
   * co2={y,z}, tr2=[z,w] gives ({x,z}, [y,w]). co1, co2 and tr1 are all mutated.
   */
  def cotr_seq_mut(co1: HashSet[Xov], tr1: ListBuffer[Xov], co2: HashSet[Xov], tr2: ListBuffer[Xov])
            : (HashSet[Xov], ListBuffer[Xov]) =    //used by cotr_sequential, Comp, Anyif
  {
    (co1 ++= (co2 --= tr1), tr1 ++= tr2.filter(x => !co1.contains(x)))
  }
}

/**
 * Free-variable and program-view methods for expressions, requiring the implementor to be an Expr.
 */
trait FreeMutableExpr {
  this : Expr =>

  /**
   * Seen as a program, an expression computes nothing, and all of its free variables are
   * transient; the other three variants below return the same data.
   */
  def cotr_prog_mut : (HashSet[Xov],ListBuffer[Xov]) =
    (new HashSet[Xov], fre_mut(new ListBuffer[Xov]))

  def cotr_prog_mut_h : (HashSet[Xov],ListBuffer[Xov]) =
    (new HashSet[Xov], fre_mut(new ListBuffer[Xov]))

  def trans_prog_mut : ListBuffer[Xov] =
    fre_mut(new ListBuffer[Xov])

  def trans_prog_mut_h : ListBuffer[Xov] =
    fre_mut(new ListBuffer[Xov])

  /**
   * Same as fre_mut on a fresh buffer, with duplicates removed in first-occurrence order.
   */
  def free_mut : List[Xov] =
  {
    val fre = fre_mut(new ListBuffer[Xov])
    fre.toList.distinct
  }

  /**
   * Appends this expression's free variables to vars and returns the same buffer in every case.
   * Callers such as FreeMutableSeq rely on that.
   */
  def fre_mut(vars:ListBuffer[Xov]) : ListBuffer[Xov] = this match {
    // Operators and the step, blocked and exception markers have no free variables.
    case _:InstOp | _:NumOp | Laststep | Blocked | LastExc(_) => vars
    case x:Xov => vars += x
    // Old, primed and double-primed forms count as their underlying variable.
    case OldXov(v) => vars += v
    case Prime(v) => vars += v
    case Dprime(v) => vars += v
    // The function part is visited first, then the arguments from left to right, all into one
    // buffer.
    case Ap(fct, tl) => tl.foldLeft (fct.fre_mut(vars)) ((vs, t) => t.fre_mut(vs))
    // free_mut is already distinct, so diff removes every occurrence of each bound variable.
    case b:Binder => vars ++= (b.body.free_mut diff b.vl)
    // The program's transient variables are always free. Formula variables are free unless the
    // program computes them. Exception formulas add their own free variables.
    case wp: WPFma =>
      val (co, tr)  = wp.prog.cotr_prog_mut
      val free  = wp.fma.free_mut
      val free_excep= FreeMutable.exceptions_fre_mut(wp.exceptions)
      val comp	  =
	// When the formula has flexible variables and is not a DL expression, only non-flexible
	// computed variables are hidden from the formula.
	if(free.exists(_.flexiblep) && !wp.fma.DLexprp)
	  co.filter(!_.flexiblep)
	else co
      ((vars ++= tr) ++= free.filter(x => !comp.contains(x))) ++= free_excep

    // Every variable of the program and of vl counts as free here, followed by those of rely,
    // guarantee, invariant, postcondition and exceptions.
    case Rgbox0(vl, rely, guar, inv, prog, fma, exceptions) =>
          val free_excep= FreeMutable.exceptions_fre_mut(exceptions)
          fma.fre_mut(inv.fre_mut(guar.fre_mut(rely.fre_mut(vars ++= prog.vars ++= vl)))) ++= free_excep

    // Same as the box case, with the run formula visited between the invariant and the
    // postcondition.
    case Rgdia0(vl, rely, guar, inv, run, prog, fma, exceptions) =>
          val free_excep= FreeMutable.exceptions_fre_mut(exceptions)
          fma.fre_mut(run.fre_mut(inv.fre_mut(guar.fre_mut(rely.fre_mut(vars ++= prog.vars ++= vl))))) ++= free_excep

    // Temporal operators add nothing themselves; binary ones visit fma1 before fma2.
    case u: UnaryTLFma => u.fma.fre_mut(vars)
    case b: BinaryTLFma => b.fma2.fre_mut(b.fma1.fre_mut(vars))
    case Numexpr(numexpr) => numexpr.fre_mut(vars)
    // The program's variables, then vl, are added without any hiding.
    case Varprogexpr(vl, prog) =>
      vars ++= prog.vars
      vars ++= vl
  }

  /* free variable set */
  def freeSet_mut : HashSet[Symbol] = {
    // Uses free, not free_mut, and keys by symbol string, so variables with equal strings collapse
    // into one entry.
    val res = new HashSet[Symbol]
    res ++= this.free.map(x => Symbol(x.xovsym.symstring))
    res
  }

}

/**
 * Transient variables of expressions: only embedded programs and binders contribute.
 */
trait TransMutableExpr {
  this : Expr =>

  def trans_mut : List[Xov] =
  {
    val tr = transient_mut(new ListBuffer[Xov])
    tr.toList.distinct
  }

  def transient_mut(vars: ListBuffer[Xov]) : ListBuffer[Xov] = this match {
    // Plain variables and their old or primed forms read nothing as a program, so they add
    // nothing.
    case _:InstOp | _:NumOp | _:Xov|OldXov(_)|Laststep| Blocked | LastExc(_) => vars
    case Prime(_) | Dprime(_) => vars
    case Ap(fct, tl) => tl.foldLeft (fct.transient_mut(vars)) ((vs, t) => t.transient_mut(vs))

    // Under a binder, every free variable of the body except the bound ones is transient, not only
    // the body's transient ones.
    case b: Binder => vars ++= (b.body.fre_mut(new ListBuffer[Xov]) filter (x => !b.vl.contains(x)))

    // The formula's transient variables come first, then the program's, then the exceptions', all
    // appended to vars.
    case wp: WPFma =>
      val prog_trans = wp.prog.trans_prog_mut
      val fma_trans = wp.fma.transient_mut(new ListBuffer[Xov])
      val excep_trans = FreeMutable.exceptions_trans_mut(wp.exceptions)
      vars ++= fma_trans ++= prog_trans ++= excep_trans

    // Rely-guarantee formulas contribute all their variables.
    case r: Rgbox0 => vars ++= r.vars
    case r: Rgdia0 => vars ++= r.vars

    case u: UnaryTLFma => u.fma.transient_mut(vars)
    case b: BinaryTLFma => b.fma2.transient_mut(b.fma1.transient_mut(vars))
    case Numexpr(numexpr) => numexpr.transient_mut(vars)
    case Varprogexpr(_, prog) => vars ++= prog.vars
  }
}

/**
 * A PAp is treated as the sequence of its papexprs, so that list must be non-empty.
 */
trait FreeMutablePAp {
  this : PAp =>

  def cotr_prog_mut : (HashSet[Xov],ListBuffer[Xov]) =
    FreeMutable.cotr_sequential_mut(papexprs)

  def cotr_prog_mut_h : (HashSet[Xov],ListBuffer[Xov]) =
    FreeMutable.cotr_sequential_mut(papexprs)

  def trans_prog_mut: ListBuffer[Xov] =
    FreeMutable.trans_sequential_mut(papexprs)

  def trans_prog_mut_h: ListBuffer[Xov] =
    FreeMutable.trans_sequential_mut(papexprs)
}

/*
 Computed and transient variables of a well-formed DL program.
 For computed and transient variables, we have to take into account hiding - although an assignment
 writes a variable v somewhere in P, this might get hidden, so that actually only other variables
 become computed (and/or transient) at the end. To keep track of this, compound functions are used
 that return pairs of sets, simultaneously extracting (c) and (t).
 */

trait FreeMutableProg {
  this : Prog =>

  /**
   * Both entry points run the same case analysis in cotr_prog_mut_h.
   */
  def cotr_prog_mut : (HashSet[Xov],ListBuffer[Xov]) =
    cotr_prog_mut_h

 def cotr_prog_mut_h : (HashSet[Xov],ListBuffer[Xov]) = this match {
    //auxiliary commands
   case Skip|Abort|Pblocked|_: Throw0 => (new HashSet[Xov], new ListBuffer[Xov])

   /* computed and transient variables for Parasg */
   case Parasg1(assignlist) =>
     // Only assignments satisfying asgp contribute right-hand terms. Those terms are evaluated as
     // a sequence, and a target stays computed only if no term reads it. Example: with both
     // targets assignments, x,y := y,x+1 gives terms [y, x+1], transient [y,x], and no computed
     // variable.
     val asgvs 	    = assignlist.map(_.vari)
     val asgterms   = assignlist.filter(_.asgp).map(_.term)
     if(asgterms.isEmpty)
       (new HashSet[Xov] ++= asgvs, new ListBuffer[Xov])  //trans = empty_set
     else {
       val (co, tr) = FreeMutable.cotr_sequential_mut(asgterms)
       (co ++= asgvs.filter(x => !tr.contains(x)), tr)
     }

   /* computed and transient variables for Comp */
   case Comp(p1, p2) =>
     // Sequential composition: p1's part is combined with p2's through cotr_seq_mut.
     val (co1, tr1) = p1.cotr_prog_mut_h
     val (co2, tr2) = p2.cotr_prog_mut_h
     FreeMutable.cotr_seq_mut(co1, tr1, co2, tr2)

   /* BOOLEANS */
   case ai: AnyIf =>
     // The test runs before the branches, and the branches are combined as alternatives.
     val (co0, tr0) = ai.bxp.cotr_prog_mut_h
     val (co1, tr1) = ai.prog1.cotr_prog_mut_h
     val (co2, tr2) = ai.prog2.cotr_prog_mut_h
     val (co, tr) = FreeMutable.cotr_choice_mut(co1, tr1, co2, tr2)
     FreeMutable.cotr_seq_mut(co0, tr0, co, tr)

   case TryCatch(p, handlers) =>
     // The body and every handler are alternatives, so only variables computed by all of them stay
     // computed.
     FreeMutable.cotr_nchoices_mut(p :: handlers.map(_.prog))

   case aw: AnyWhile =>
     // The body may run zero times, so it computes nothing; only the test's computed variables
     // survive, and the body's transient variables are added.
     val (co0, tr0) = aw.bxp.cotr_prog_mut_h
     (co0, tr0 ++= prog.trans_prog_mut)

   // Every variable of the loop's counter expression and body is transient, and none is computed.
   case loop: Loop =>
     (new HashSet[Xov], new ListBuffer[Xov] ++= loop.cxp.vars ++= loop.prog.vars)

   /* computed and transient variables for Call, Bcall */
   case Call(_, apl) if apl!=null =>
     // Value arguments are evaluated first in sequence. Output arguments of type Xov become
     // computed. Variables of var arguments and of other output arguments become transient.
     val valps 	 = apl.avalueparams
     val varps 	 = apl.avarparams
     val outps 	 = apl.aoutparams
     val (voutps,nonvoutps) = outps.partitionType[Xov]
     val (co01, tr01) =
       if(valps.isEmpty) (new HashSet[Xov], new ListBuffer[Xov])
       else FreeMutable.cotr_sequential_mut(valps)
     val co 	 = new HashSet[Xov] ++= voutps
     val tr 	 = new ListBuffer[Xov] ++= (varps.flatMap(_.vars)) ++= nonvoutps.flatMap(_.vars)
     FreeMutable.cotr_seq_mut(co01, tr01, co, tr)

   // Same as Call, but the variables of cxp are also transient.
   case Bcall(_, apl, cxp) if apl!=null =>
     val valps 	 = apl.avalueparams
     val varps 	 = apl.avarparams
     val outps 	 = apl.aoutparams
     val (voutps,nonvoutps) = outps.partitionType[Xov]
     val (co01, tr01) =
       if(valps.isEmpty) (new HashSet[Xov], new ListBuffer[Xov])
       else FreeMutable.cotr_sequential_mut(valps)
     val co 	 = new HashSet[Xov] ++= voutps
     val tr 	 = (new ListBuffer[Xov] ++= (varps.flatMap(_.vars)) ++= nonvoutps.flatMap(_.vars)) ++= cxp.vars
     FreeMutable.cotr_seq_mut(co01, tr01, co, tr)

   /* let */
   case let @ (_: AnyLet | _: Vblock) =>
     // Declared variables are local, so they leave the computed set. Variables of initial terms
     // that are not random declarations are read and are prepended to the transient list.
     val vrsvdlvars  = let.vdl.map(_.vari)
     val vrsvdlterms = let.vdl.filterNot(_.rvardeclp).flatMap(_.term.vars)
     val (co, tr)    = prog.cotr_prog_mut_h
     val tr1 = tr.filterNot(vrsvdlvars.contains)  // every occurrence (--= drops only the first)
     tr1.prependAll(vrsvdlterms)
     (co --= vrsvdlvars, tr1)

   /* choose */
   case choose: AnyChoose =>
     // prog2 is compared by reference with Abort; in that case only the chosen branch counts.
     // Choice variables are hidden, and the guard's free variables are transient.
     val (co1, tr1) = prog.cotr_prog_mut_h
     if(prog2 eq Abort) {
       (co1 --= choose.choosevl, (choose.simplebxp.fre_mut(new ListBuffer[Xov]) ++=tr1).filterNot(choose.choosevl.contains))
     }
     else {
       // With a real alternative, computed is the intersection of both branches, and prog2's
       // transient variables come first.
       val (co2, tr2) = prog2.cotr_prog_mut_h
       (co2.intersect(co1 --= choose.choosevl), tr2 ++= ((choose.simplebxp.fre_mut(new ListBuffer[Xov]) ++=tr1).filterNot(choose.choosevl.contains)))}

   /* forall */
   case Forall(vl, b, p, _) =>
     // Bound variables are hidden from both sides; the guard's free variables are read first.
     val (co, tr) = p.cotr_prog_mut_h
     (co --= vl, (b.fre_mut(new ListBuffer[Xov]) ++=tr).filterNot(vl.contains))

   /* pstar */
   case Pstar(p) =>
     (new HashSet[Xov], p.trans_prog_mut_h)

   /* parallel OR */
   case por: AnyPor =>
     // Parallel or: the two programs are combined as alternatives.
     val (co1, tr1) = por.prog1.cotr_prog_mut_h
     val (co2, tr2) = por.prog2.cotr_prog_mut_h
     FreeMutable.cotr_choice_mut(co1, tr1, co2, tr2)

   /* atomic */
   case Atomic(_, b, p) =>
     // The condition's free variables are read first, so they are transient and are removed from
     // computed.
     val vrsbxp =  b.free
     val (co, tr) = p.cotr_prog_mut_h
     tr.prependAll(vrsbxp)
     (co --= vrsbxp, tr)

   /* additional cases */
   case Exprprog(fma) =>
     // Each free variable of the formula is put in both the computed and the transient results.
     val res = fma.free
     (new HashSet[Xov] ++= res, new ListBuffer[Xov] ++= res)

   case When(prog) =>
     prog.cotr_prog_mut_h

   // A return without a result program computes and reads nothing.
   case ReturnProg(_, result) =>
     if(result.isEmpty) (new HashSet[Xov], new ListBuffer[Xov])
     else result.get.cotr_prog_mut_h

   // Assertion variables are read, so they are prepended to transient and removed from computed.
   case Annotated(_, _, assertionlist, prog) =>
     val free_assertions = assertionlist.flatMap(_.vars).distinct
     prog match {
       case None =>
	 (new HashSet[Xov], new ListBuffer[Xov] ++= free_assertions)
       case Some(p) =>
	 val (co, tr) = p.cotr_prog_mut_h
	 tr.prependAll(free_assertions)
	 (co --= free_assertions, tr) }

   // Free variables of the substitution's terms are treated as read, like assertion variables.
   case Labeled2(_, _, _, _, substlist, prog) =>
     val freeexprs = substlist.sutermlist.flatMap(_.free)
     prog match {
       case None =>
	 (new HashSet[Xov], new ListBuffer[Xov] ++=(freeexprs))
       case Some(p) =>
	 val (co, tr) = p.cotr_prog_mut_h
	 tr.prependAll(freeexprs)
	 (co --= freeexprs, tr) }

   // Parallel and await constructs raise a Typeerror instead of returning a result.
   case _: IntPar | _: AnyPar | _: Await => throw Typeerror(List("computed/transient variables not available for non-DL programs."))
   case Precall(_,_) => throw Typeerror(List("computed/transient variables not available for precalls."))
   case ReturnAsg(_, body) => body.cotr_prog_mut_h
 }

  def trans_prog_mut : ListBuffer[Xov] =
    trans_prog_mut_h

  // Transient variables only, computed case by case; it uses cotr_prog_mut_h wherever the computed
  // set of an earlier part must filter later parts.
  def trans_prog_mut_h : ListBuffer[Xov] = this match {
   //auxiliary commands
   case Skip|Abort|Pblocked|_: Throw0 => new ListBuffer[Xov]

   /* transient variables for Assign */
   case Parasg1(assignlist) =>
     // Unlike the computed view, this takes every term returned by optassignterm, so random
     // assignments add none.
     val asgterms   = assignlist.flatMap(_.optassignterm)
     if(asgterms.isEmpty)
       new ListBuffer[Xov]  //trans = empty_set
     else
       FreeMutable.trans_sequential_mut(asgterms)

   /* transient variables for comp */
   case Comp(p1, p2) =>
     val (co1, tr1) = p1.cotr_prog_mut_h
     // p2's transient variables are kept only when p1 does not compute them.
     tr1 ++= p2.trans_prog_mut.filter(x => !co1.contains(x))

   /* BOOLEANS */
   case ai: AnyIf =>
     val (co0, tr0) = ai.bxp.cotr_prog_mut_h
     val (_, tr1) = ai.prog1.cotr_prog_mut_h
     val (_, tr2) = ai.prog2.cotr_prog_mut_h
     // Both branches' transient variables are joined and then filtered by what the test computes.
     tr0 ++= (tr1 ++= tr2).filter(x => !co0.contains(x))

   case TryCatch(p, handlers) =>
     FreeMutable.trans_nchoices_mut(p :: handlers.map(_.prog))

   case aw: AnyWhile =>
     aw.bxp.trans_prog_mut_h ++= aw.prog.trans_prog_mut

   case loop: Loop =>
     new ListBuffer[Xov] ++= loop.cxp.vars ++= loop.prog.vars

   /* transient variables for Call, Bcall */
   case Call(_, apl) if apl!=null =>
     val valps 	 = apl.avalueparams
     val varps 	 = apl.avarparams
     val outps 	 = apl.aoutparams
     // Output arguments failing xovp contribute their variables as read.
     val nonvoutps = outps filterNot(_.xovp)
     val (co01, tr01) = if(valps.isEmpty) (new HashSet[Xov], new ListBuffer[Xov])
     else FreeMutable.cotr_sequential_mut(valps)
     // Everything read after the value arguments is dropped if those arguments compute it.
     tr01 ++= varps.flatMap(_.vars).filterNot(co01.contains(_)) ++= nonvoutps.flatMap(_.vars).filterNot(co01.contains(_))

   case Bcall(_, apl, cxp) if apl!=null =>
     val valps 	 = apl.avalueparams
     val varps 	 = apl.avarparams
     val outps 	 = apl.aoutparams
     val nonvoutps = outps filterNot(_.xovp)
     val (co01, tr01) = if(valps.isEmpty) (new HashSet[Xov], new ListBuffer[Xov])
     else FreeMutable.cotr_sequential_mut(valps)
     tr01 ++= varps.flatMap(_.vars).filterNot(co01.contains(_)) ++= nonvoutps.flatMap(_.vars).filterNot(co01.contains(_)) ++= cxp.vars.filterNot(co01.contains(_))

   /* let */
   case let @ (_: AnyLet | _: Vblock) =>
     // The initial terms' variables are appended after the body's transient variables rather than
     // before them.
     val vvs = let.vdl.map(_.vari)
     // the declared variables are removed from the body's transient variables (all occurrences)
     val diffvs = let.prog.trans_prog_mut_h.filterNot(vvs.contains)
     diffvs ++= (vdl.filter(!_.rvardeclp).flatMap(_.term.vars))

   /* choose */
   case choose: AnyChoose =>
     // prog2's transient variables always come first; Abort adds none.
     choose.prog2.trans_prog_mut_h ++= ((choose.simplebxp.fre_mut(new ListBuffer[Xov]) ++=choose.prog.trans_prog_mut).filterNot(choose.choosevl.contains))

   /* forall */
   case Forall(vl, b, p, _) =>
     (b.fre_mut(new ListBuffer[Xov]) ++=p.trans_prog_mut).filterNot(vl.contains)

   /* pstar */
   case Pstar(p) =>
     p.trans_prog_mut_h

   /* when */
   case When(p) =>
     p.trans_prog_mut_h

   /* parallel OR */
   case por: AnyPor =>
     // Both programs' transient variables are concatenated.
     por.prog1.trans_prog_mut_h ++=  por.prog2.trans_prog_mut

   /* atomic */
   case Atomic(_, b, p) =>
     // The condition's free variables come first, then the body's transient variables.
     b.fre_mut(new ListBuffer[Xov]) ++= p.trans_prog_mut

   /* additional cases */
   case Exprprog(fma) =>
     // All free variables of the formula are transient.
     fma.fre_mut(new ListBuffer[Xov])

   case Annotated(_, _, assertionlist, prog) =>
     val free_assertions = assertionlist.flatMap(_.vars)
     prog match {
       case None =>
	 new ListBuffer[Xov] ++= free_assertions
       case Some(p) =>
	 // Assertion variables are prepended and are not filtered.
	 val res = p.trans_prog_mut_h
	 res.prependAll(free_assertions)
	 res }

   // Unlike the computed view, the substitution list adds nothing here.
   case Labeled2(_, _, _, _, _, prog) =>
     prog match {
       case None =>
	 new ListBuffer[Xov]
       case Some(p) =>
	 p.trans_prog_mut_h }

   case ReturnProg(_, result) =>
     if(result.isEmpty) new ListBuffer[Xov]
      else result.get.trans_prog_mut_h

   // Non-DL constructs and precalls raise a Typeerror.
   case _:IntPar | _:AnyPar | _:Await => throw Typeerror(List("transient variables not available for non-DL programs."))
   case Precall(_,_) => throw Typeerror(List("transient variables not available for precalls."))
   case ReturnAsg(_, body) => body.trans_prog_mut_h

 }

}

trait FreeMutableAssign {
  this : Assign =>

  /**
   * A random assignment has no term, so it yields None.
   */
  def optassignterm_mut : Option[PExpr] = this match {
    case Asg(_, term) => Some(term)
    case Casg(_, term)  => Some(term)
    case Rasg(_) => None
  }
}

trait FreeMutableSeq {
  this : kiv.proof.Seq =>

  def free_mut : List[Xov] =
  {
    val fre = fre_mut(new ListBuffer[Xov])
    fre.toList.distinct
  }

  /**
   * fre_mut returns the buffer it receives, so both folds fill vars: first the antecedent, then
   * the succedent. The second fold's result is returned.
   */
  def fre_mut(vars:ListBuffer[Xov]) : ListBuffer[Xov] =
    {
      ant.foldLeft(vars)({case (x,y) => y.fre_mut(x)})
      suc.foldLeft(vars)({case (x,y) => y.fre_mut(x)})
    }

}

/**
 * Interface shared by expressions and programs, so the sequencing and choice helpers can take
 * either as a PExpr.
 */
trait FreeMutablePExpr {
  this: PExpr =>

  def cotr_prog_mut : (HashSet[Xov],ListBuffer[Xov])

  def cotr_prog_mut_h : (HashSet[Xov],ListBuffer[Xov])

  def trans_prog_mut : ListBuffer[Xov]

  def trans_prog_mut_h:  ListBuffer[Xov]
}
