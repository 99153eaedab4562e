/*
 * Infers mover types for program statements and wraps steps in Atomic blocks, merging neighbouring
 * atomic steps where their mover types allow. The companion object builds patterns that assign a
 * fixed mover type to matching read or write expressions, calls or programs. The class holds an
 * immutable list of these patterns. exprMoverType turns matched expressions into mover types, and
 * apply walks the program tree bottom-up, combining the children's types with the AtomicMoverType
 * operations. Let and Choose extend the pattern list through withLocalVariableOwnership. The
 * optional sameStepAdditionalMoverType carries the type of a test or declaration into the step it
 * shares, joined by greatest_lower_bound.
 */
package kiv.dataasm

import kiv.basic.Usererror
import kiv.expr._
import kiv.expr.formulafct._
import kiv.prog._
import kiv.signature.globalsig
import kiv.util.primitive._
import kiv.printer.prettyprint._

import kiv.util.ScalaExtensions._
import AtomicityInference._

object AtomicityInference {
  /**
   * Common supertype of every pattern kept in moverPatterns; the class picks out each concrete
   * kind with filterType before applying it.
   */
  trait MoverPattern
  
  /**
   * The vals are final so the case-class subclasses below only pass their parameters through;
   * apply AC-matches e against expr under the given binding and, on any match, returns movertype
   * without looking at the substitution found.
   */
  abstract class ExpressionMoverPattern(final val expr: Expr, final val binding: Map[Xov,Expr], final val movertype: AtomicMoverType) extends MoverPattern
  {
    def apply(e: Expr): Option[AtomicMoverType] =
      e.opt_acmatch_expr(expr,binding).map({x => movertype})  
  }
  /**
   * Read and write patterns differ only by class; exprMoverType chooses which kind to consult from
   * its isWrite flag.
   */
  case class ReadExpressionMoverPattern(_expr: Expr, _binding: Map[Xov,Expr], _movertype: AtomicMoverType) extends ExpressionMoverPattern(_expr,_binding,_movertype)
  case class WriteExpressionMoverPattern(_expr: Expr, _binding: Map[Xov,Expr], _movertype: AtomicMoverType) extends ExpressionMoverPattern(_expr,_binding,_movertype)
  
  /**
   * Matches on procedure equality alone, so every call of proc gets movertype whatever its
   * arguments are.
   */
  case class CallMoverPattern(proc: Proc, movertype: AtomicMoverType) extends MoverPattern 
  {
    def apply(p: Call) = if (p.proc==proc) Some(movertype) else None
  }

  /**
   * Matches either a true-guarded Atomic whose body equals atomic, or the program atomic itself
   * when it is a single step or is already an Atomic.
   */
  case class AtomicMoverPattern(atomic: Atomic, movertype: AtomicMoverType) extends  MoverPattern
  {
    def apply(p: Prog) = p match {
      case Atomic(_,bxp,prog) if bxp == globalsig.true_op && prog == atomic => Some(movertype)
      case _ if atomic==p && (Reductions.isSinglestep(p) || atomic.isInstanceOf[Atomic]) => Some(movertype)
      case _ => None
    }
  }
  
  /**
   * Reads of the thread id variable and of each invariant expression become BothMover; only read
   * patterns are produced, so writes to them are unaffected.
   */
  def invariantMoverPattern(threadid: Option[Xov], exprs: List[InvariantExpression]): List[MoverPattern] =
    threadid.map({t => ReadExpressionMoverPattern(t, Map(t -> t), BothMover)}).toList ++ exprs.map({e => ReadExpressionMoverPattern(e.expr, e.bound.toMap, BothMover)})

  /**
   * Lets reads and writes of a local variable commute, by binding the variable to itself;
   * withLocalVariableOwnership uses it for Let and Choose variables.
   */
  private def ownershipMoverPattern(variable: Xov): List[MoverPattern] =
  {
    val pattern = ReadExpressionMoverPattern(variable, Map(variable -> variable), BothMover)
    val pattern1 = WriteExpressionMoverPattern(variable, Map(variable -> variable), BothMover)
    List(pattern, pattern1)
  }

  /**
   * For each ownership entry, reads and writes of the ownee become BothMover, with guardedstate
   * bound to itself during matching.
   */
  def ownershipMoverPattern(ownership: List[ExprOwnedBy]): List[MoverPattern] =
    ownership flatMap {  o =>
      val binding = Map[Xov, Expr](o.guardedstate -> o.guardedstate)
      val pattern = ReadExpressionMoverPattern(o.ownee, binding, BothMover)
      val pattern1 = WriteExpressionMoverPattern(o.ownee, binding, BothMover)
      List(pattern, pattern1)
    }
}


/**
 * Data-level mover type inference. Computes mover types of subprograms and introduces
 * atomic blocks accordingly.
 */
class AtomicityInference(private val moverPatterns: List[MoverPattern]) {
  
  /**
   * Matching patterns take precedence, and their types are joined with least_upper_bound. Only
   * when none match does the expression's structure decide: an unmatched variable gives NoMover,
   * an InstOp gives BothMover, and an application takes the greatest lower bound over its function
   * and arguments. Any other expression form raises a Usererror.
   */
  private def exprMoverType(expr: Expr, isWrite: Boolean): AtomicMoverType = 
  {
    val directMovertypes = 
      if (isWrite) moverPatterns.filterType[WriteExpressionMoverPattern].flatMap({p => p(expr)})
      else         moverPatterns.filterType[ReadExpressionMoverPattern].flatMap({p => p(expr)})
    
    AtomicMoverType.least_upper_bound(directMovertypes) match {
      case Some(directMovertype) => directMovertype
      case None =>
        expr match {
          case _: Xov => 
            NoMover
          case _: InstOp =>
            BothMover
          case Ap(fct, terms) =>
            val movertypes = exprMoverType(fct,isWrite) :: (terms map {e => exprMoverType(e,isWrite)})
            // The list is never empty, since it always holds the type of fct.
            AtomicMoverType.greatest_lower_bound(movertypes).get
          case _ =>
            throw Usererror(xformat("unknown expr ~A in exprMoverType",expr))
        }      
    }
  }    
    
    
  private def readMoverType(expr: Expr): AtomicMoverType = exprMoverType(expr,false)
  private def writeMoverType(expr: Expr): AtomicMoverType = exprMoverType(expr,true)
  /**
   * Value parameters are only read, while var and out parameters are both read and written. The
   * result is Some(BothMover) only if every one of these types is BothMover; an argument list with
   * no parameters also gives Some(BothMover), because forall holds on the empty list.
   */
  private def moverType(apl: Apl): Option[AtomicMoverType] = {
    val movertypes =
      // values cannot change references
      (apl.avalueparams.map({e => List(readMoverType(e))}) ++
        (apl.avarparams ++ apl.aoutparams).map({case p => List(readMoverType(p), writeMoverType(p))}) 
      ).flatten
    if (movertypes forall {_ == BothMover}) Some(BothMover) else None
  }

  /**
   * A Vardecl costs the read of its initial term, while an Rvardecl reads nothing and counts as
   * BothMover.
   */
  private def moverType(vdecl: Vdecl): AtomicMoverType =
    vdecl match {
      case Vardecl(x, t) => readMoverType(t)
      case _: Rvardecl => BothMover
    }
  
  /**
   * Returns a new instance whose patterns are extended by read and write ownership of vars; this
   * instance is left unchanged, so the extra patterns hold only inside the subprogram it is
   * applied to.
   */
  def withLocalVariableOwnership(vars: Set[Xov]) = 
    new AtomicityInference(moverPatterns ++ vars.toList.flatMap({variable => ownershipMoverPattern(variable)}))
    
  /**
   * Computes a program which is equivalent to prog but has more atomic parts.
   * If sameStepAdditionalMoverType is not None then this type will be combined with the top-level movertype of the result.
   */
  def apply(prog: Prog, decls: Map[Proc,Procdecl], calls: Calls, sameStepAdditionalMoverType: Option[AtomicMoverType] = None): Prog =
  {
    // A matching AtomicMoverPattern overrides all the structural cases below; find takes the first
    // match in list order.
    moverPatterns.filterType[AtomicMoverPattern].find({_(prog)!=None}) match {
      case Some(moverPattern) =>
        val movertype = moverPattern(prog).get
        prog match {
          // Keeps the existing guard and body, raising the mover type to the least upper bound of
          // the pattern's type and the existing one.
          case Atomic(movertype0,bxp,prog0) => Atomic(AtomicMoverType.least_upper_bound(movertype,movertype0),bxp,prog0)
          case _ => Atomic(movertype,globalsig.true_op,prog)
        }
      case None => prog match  
      {
      // Both become BothMover steps with a true guard; sameStepAdditionalMoverType is not applied
      // here.
      case Skip | Abort => 
        Atomic(BothMover,globalsig.true_op,prog)
      // The body is inferred with no additional type. If it turns into a true-guarded Atomic, that
      // inner block is unwrapped and its type joined with the outer one. Otherwise the inference
      // result is dropped and the original body kept, with only the additional type lowered into
      // the outer type.
      case Atomic(movertype,guard,prog) => 
        val prog2 = apply(prog,decls,calls,None)
        val atomic2 = 
          prog2 match {
          case Atomic(movertype2, b2, prog2) if b2 == globalsig.true_op => 
            Atomic(AtomicMoverType.greatest_lower_bound((AtomicMoverType.least_upper_bound(movertype, movertype2) :: sameStepAdditionalMoverType.toList)).get, guard, prog2)
          case _ =>
            Atomic(AtomicMoverType.greatest_lower_bound(movertype :: sameStepAdditionalMoverType.toList).get, guard, prog)
          }
        atomic2
      // Leading LabeledAnnotations are split off. Only the first real statement shares its step
      // with sameStepAdditionalMoverType, and if it becomes Atomic the annotations move inside its
      // body so they stay in that step.
      case _: Comp =>
        val flattened0 = Comp.flatten(prog)
        val (annotations1,flattened1) = flattened0.splitFirstType[LabeledAnnotation]
        if (flattened1.isEmpty) 
          throw Usererror(xformat("annotation at the end of program ~A",prog))
        val prog2 = apply(flattened1.head,decls,calls,sameStepAdditionalMoverType)
        val newheads =
          prog2 match {
            case Atomic(b2,bxp2,prog2) =>
              List(Atomic(b2,bxp2,Comp(annotations1 :+ prog2)))
            case _ =>
              annotations1 :+ prog2
          }
        // Later statements are inferred without the additional type.
        val atomicstatements = newheads ++ flattened1.tail.map({case p => apply(p,decls,calls)})
        // in program, find maximal atomic blocks and try to form larger atomic blocks
        val atomicblocks = splitAtomicBlocks(atomicstatements) flatMap 
            {case atomicblock => 
              val filtered = atomicblock.filterType[Atomic]
              // splitAtomicBlocks yields either runs made only of Atomic or single non-atomic
              // statements, so this test separates the two kinds of group.
              if (filtered == atomicblock) // can only combine if all are atomic
                 combineAtomicBlock(filtered) 
              else 
                 atomicblock}
        Comp(atomicblocks)
      // Always yields a true-guarded Atomic. Each Asg is first normalised by shift_var_term_back
      // and charged a write of its lhs and a read of its rhs; a Casg is charged a write and a
      // read, and an Rasg only a write.
      case Parasg1(_) =>
        val movertypes = prog match { case Parasg1(filist) => filist.flatMap 
           { case Asg(vari, term) =>
               val (lhs, rhs) = vari.shift_var_term_back(term, true)
               List(writeMoverType(lhs), readMoverType(rhs))
             case Casg(vari, term) =>
               List(writeMoverType(vari),readMoverType(term))
             case Rasg(vari) =>
               List(writeMoverType(vari))
           }
        }
        Atomic(AtomicMoverType.greatest_lower_bound(movertypes ++ sameStepAdditionalMoverType.toList).get, globalsig.true_op, prog)
      // Branches are inferred separately, without the additional type, which applies only to the
      // test. combineSeq sequences the test's type with the combined type of both branches.
      case If(bxp,first,second) =>
        val atomicfirst = apply(first,decls,calls)
        val atomicsecond = apply(second,decls,calls) 
        val testmover = AtomicMoverType.greatest_lower_bound(readMoverType(bxp) :: sameStepAdditionalMoverType.toList).get
        val restmover = AtomicMoverType.combineNondet(atomicfirst, atomicsecond) 
        (AtomicMoverType.combineSeq(testmover, restmover)) match {
          case Some(movertype) =>
            // A Some here implies both branches are Atomic. They merge only with equal guards
            // whose free variables are disjoint from the test's, so the shared guard mentions no
            // variable the test reads.
            val Atomic(_,bxp1,prog1) = atomicfirst
            val Atomic(_,bxp2,prog2) = atomicsecond
            if (bxp1 == bxp2 && detintersection(bxp1.free, bxp.free).isEmpty)
              Atomic(movertype, bxp1, If(bxp, prog1, prog2))
            else If(bxp,atomicfirst,atomicsecond)
          case None => If(bxp,atomicfirst,atomicsecond)
        }
      // Unlike If, the test's type is passed into both branches as a same-step type, and a merged
      // block holds a plain If. If the branches cannot be combined but both are simple atomic
      // steps, the whole choice is wrapped in a NoMover Atomic.
      case Itlif(bxp,first,second) =>
        val testmover = AtomicMoverType.greatest_lower_bound(readMoverType(bxp) :: sameStepAdditionalMoverType.toList).get
        val atomicfirst = apply(first,decls,calls,Some(testmover))
        val atomicsecond = apply(second,decls,calls,Some(testmover))
        AtomicMoverType.combineNondet(atomicfirst, atomicsecond) match {
          case Some(movertype) =>
            val Atomic(_,bxp1,prog1) = atomicfirst
            val Atomic(_,bxp2,prog2) = atomicsecond
            if (bxp1 == bxp2)
              Atomic(movertype, bxp1, If(bxp, prog1, prog2))
            else Itlif(bxp,atomicfirst,atomicsecond)
          case None if Reduced.isSimpleAtomic(atomicfirst) && Reduced.isSimpleAtomic(atomicsecond) =>
            Atomic(NoMover,globalsig.true_op,If(bxp,atomicfirst,atomicsecond))
          case None => Itlif(bxp,atomicfirst,atomicsecond)
        }
      // The declarations' types are lowered into the body's step, and the body is inferred with
      // the let variables owned locally.
      case Let(vdl,prog) => 
        val vdlmovertypes = AtomicMoverType.greatest_lower_bound(vdl.map({vdecl => moverType(vdecl)})).get
        val letvars = (vdl map {_.vari}).toSet
        val newAtomicityInference = withLocalVariableOwnership((vdl map (_.vari)).toSet)
        val atomicprog = newAtomicityInference.apply(prog,decls,calls,Some(vdlmovertypes))
        AtomicMoverType.apply(atomicprog) match { 
          case Some(movertype) =>
            // Guard variables bound by the Let are removed so the guard can be read outside it:
            // Vardecl variables are replaced by their initial terms and Rvardecl variables are
            // universally quantified. For example, a guard x > 0 under let x = y + 1 becomes y + 1
            // > 0.
            val Atomic(_,guard,prog) = atomicprog
            val intervars = guard.free.toSet.intersect(letvars)
            val relevantvdl = vdl filter {case v => intervars.contains(v.vari)}
            val (substvars,substterms) =
              relevantvdl.filterType[Vardecl].map({case v => (v.vari,v.term)}).unzip
            val quants = relevantvdl.filterType[Rvardecl].map(_.vari)
            val newguard = mk_t_f_all(quants,guard.subst(substvars,substterms.map(_.toExpr),false,false))
            Atomic(movertype,newguard,Let(vdl,prog))
          case None => 
            Let(vdl,atomicprog)  
        }
      // The chosen variables are owned locally while the test and both branches are inferred, and
      // the test's read type is shared with each branch.
      case Choose(vl,bxp,prog,prog2) =>
        val newAtomicityInference = withLocalVariableOwnership(vl.toSet)
        val bxpmovertype = newAtomicityInference.readMoverType(bxp)
        val atomicprog = newAtomicityInference.apply(prog,decls,calls,Some(bxpmovertype))
        val atomicprog2 = newAtomicityInference.apply(prog2,decls,calls,Some(bxpmovertype))
        
        AtomicMoverType.combineNondet(atomicprog,atomicprog2) match {
          case Some(movertype) => (atomicprog,atomicprog2) match {
            case ( Atomic(movertype1,guard1,prog1), Atomic(movertype2,guard2,prog2) )  =>
              // A merged step requires both guards, and it is enabled for any choice satisfying
              // bxp.
              val commonguard = mk_t_f_con(guard1,guard2)
              // The chosen variables that occur free are universally
              // quantified around bxp implies guard.
              val intervars = mk_t_f_imp(bxp,commonguard).free.intersect(vl)
              val newguard = mk_t_f_all(intervars, mk_t_f_imp(bxp,commonguard))
              Atomic(movertype, newguard, Choose(vl,bxp,prog1,prog2))
            }              
          case None => 
            Choose(vl,bxp,atomicprog,atomicprog2)
        }
      // A CallMoverPattern match decides first, and the callee's top-level Atomic guard is then
      // instantiated with the actual parameters. Without one, a call whose parameters and
      // additional type are all BothMover becomes a true-guarded BothMover step.
      case call@Call(proc,apl) => 
        val movertypes = moverPatterns.filterType[CallMoverPattern].flatMap({p => p(call)})
        AtomicMoverType.least_upper_bound(movertypes) match {
          case Some(movertype0) => 
            val movertype = AtomicMoverType.greatest_lower_bound(movertype0 :: sameStepAdditionalMoverType.toList).get
            // Map.apply requires proc to be declared here; a missing key throws
            // NoSuchElementException.
            val procdecl = decls(proc)
            val guard = procdecl.prog match {
              case Atomic(_,guard,_) => guard
              case _ => globalsig.true_op
            }
            Atomic(movertype,guard.subst(procdecl.fpl.allparams,apl.allparams.map(_.toExpr),false,false),prog)
          case None =>
            val paramMoverTypeLists = moverType(apl)
            val movertypes1 = List(paramMoverTypeLists) ++ sameStepAdditionalMoverType.toList.map({t => Some(t)})
            AtomicMoverType.greatest_lower_bound_opt(movertypes1) match {
              case Some(BothMover) =>
                Atomic(BothMover,globalsig.true_op,prog)
              case _ =>
                decls.get(proc) match {
                  // Undeclared procedures, and callees whose body is not a top-level Atomic, are
                  // left as plain calls.
                  case None => prog
                  case Some(declc) =>
                    declc.prog match {
                      case Atomic(calleeSideMovertype,guard,calleeBody) =>
                        // Only the caller-side parameters returned by splitParameters are checked
                        // below.
                        val (callerSideApl, uncheckedFormalParams) = calls.splitParameters(call)
                        val movertype = AtomicMoverType.greatest_lower_bound(calleeSideMovertype :: sameStepAdditionalMoverType.toList).get
                        val result = Atomic(movertype,guard.subst(declc.fpl.allparams,apl.allparams.map(_.toExpr),false,false),prog)
                        
                        // if both caller and callee side are bothmovers wrap call by atomic, also if the procedure can at no time be on our callstack
                        val atomic2 =
                          if (moverType(callerSideApl) == Some(BothMover) && (sameStepAdditionalMoverType == None || sameStepAdditionalMoverType == Some(BothMover) )) 
                            result
                          else if ((sameStepAdditionalMoverType == None || sameStepAdditionalMoverType == Some(BothMover) ) && calls.isCallOutsideMachines(proc))
                            result
                          else 
                            // Reached when the caller-side check and the outside-machines check
                            // both failed; a non-BothMover additional type is reported first.
                            if (! (sameStepAdditionalMoverType == None || sameStepAdditionalMoverType == Some(BothMover)) ) 
                              throw Usererror(xformat("The call ~A has additional mover type ~A",call,sameStepAdditionalMoverType.get))
                            else {
                              // get more detailed information on call-site parameter mover types for error message
                              val valuemovers = callerSideApl.avalueparams.map({e => (e, readMoverType(e))})
                              val refoutmovers = (callerSideApl.avarparams ++ callerSideApl.aoutparams).map({e => (e, writeMoverType(e))})
                              throw Usererror(xformat("The caller-side-checked parameters of the call ~A are not both-movers: ~A", call, 
                                  (valuemovers ++ refoutmovers).filter(_._2 != BothMover) ))
                            }
                        atomic2
                      case _ => prog
                    }
                }
            }
        }
      // The body is inferred on its own. The test's type, lowered by the additional type, is
      // sequenced with the body's type, and combineIter must then accept repetition of that
      // sequence. On success the body's guard becomes the guard of the whole loop.
      case While(bxp,prog) => 
        val atomicprog = apply(prog,decls,calls)
        val bxpmovertype = AtomicMoverType.greatest_lower_bound(readMoverType(bxp) :: sameStepAdditionalMoverType.toList).get
        val testprogmovertype = AtomicMoverType.combineSeq(bxpmovertype, AtomicMoverType.apply(atomicprog))
        val loopmovertype = testprogmovertype flatMap AtomicMoverType.combineIter
        loopmovertype match {
          case Some(movertype) =>
            val Atomic(_, bxp2, atomicprog2) = atomicprog
            Atomic(movertype, bxp2, While(bxp, atomicprog2))
          case None => While(bxp, atomicprog)
        }
      // Both alternatives share the additional type, and a merged step is enabled when either
      // guard holds, so the guards are joined by disjunction.
      case Por(_, _) =>
        val atomicprog1 = apply(prog.asInstanceOf[Por].prog1,decls,calls,sameStepAdditionalMoverType)
        val atomicprog2 = apply(prog.asInstanceOf[Por].prog2,decls,calls,sameStepAdditionalMoverType)
        AtomicMoverType.combineNondet(atomicprog1,atomicprog2) match {
          case Some(movertype) =>
            val Atomic(_,guard1,prog1) = atomicprog1
            val Atomic(_,guard2,prog2) = atomicprog2
            val newguard = mk_t_f_dis(guard1,guard2)
            Atomic(movertype,newguard,Por(prog1,prog2))
          case None => Por(atomicprog1,atomicprog2)
        }
      case _ => throw Usererror(List(xformat("Invalid program ~A in AtomicityInference",prog)))
      }
    }
  }

  /**
   * Groups maximal runs of Atomic statements and puts each non-atomic statement in its own group;
   * for example, A1 A2 s A3 gives [A1, A2], [s], [A3].
   */
  private def splitAtomicBlocks(statements: List[Prog]): List[List[Prog]] =
  {
    var cur = statements
    var result: List[List[Prog]] = Nil
    while (!cur.isEmpty) {
      val next =
        if (cur.head.isInstanceOf[Atomic]) cur takeWhile (_.isInstanceOf[Atomic])
        else List(cur.head)
      cur = cur drop next.size
      result = result :+ next
    }
    result
  }

  /**
   * Greedily folds a leading run of right movers, then both movers, then left movers into one
   * Atomic with combineAtomicSeq. For example, R B L N reduces R B L to one block and then tries
   * to join it with N. When no such prefix exists, the head is kept apart and joined with the
   * combined tail if possible.
   */
  private def combineAtomicBlock(statements: List[Atomic]): List[Atomic] =
  {
    if (statements.size <= 1) {
      statements
    } else {
      val (rightmovers, rest1) = statements span { _.movertype == RightMover }
      val (bothmovers, rest2) = rest1 span { _.movertype == BothMover }
      val (leftmovers, rest3) = rest2 span { _.movertype == LeftMover }
      val movers = rightmovers ++ bothmovers ++ leftmovers
      if (movers.nonEmpty) {
        val atomic = (movers.reduce[Atomic]({ case (a, b) => AtomicMoverType.combineAtomicSeq(a, b).get}))
        // rest3 may be empty; recursion on an empty list returns it unchanged.
        val recursive = combineAtomicBlock(rest3)
        if (recursive.isEmpty) List(atomic)
        else AtomicMoverType.combineAtomicSeq(atomic, recursive.head) match {
          case Some(newatomic) => newatomic :: recursive.tail
          case None => atomic :: recursive
        }
      } else {
        val nonemover = statements.head
        val rest = combineAtomicBlock(statements.tail)
        // statements has at least two elements here, so the recursive result on its tail is
        // non-empty and has a head.
        AtomicMoverType.combineAtomicSeq(nonemover, rest.head) match {
          case Some(newfirst) => newfirst :: rest.tail
          case None => nonemover :: rest
        }
      }
    }
  }
}
