/*
 * Builds the rely, guarantee and invariant formulas of a data ASM, and the "-def" theorems that
 * tie its rgi predicates to the unfolded formulas. The companion object holds the builders that
 * need no instance: invariant lists filtered by a POFormulasOptions value, per-location ownership
 * guarantees, and unquantifiedGuarantee, which merges step, ownership, invariant-frame and
 * submachine guarantees. The class fixes a thread id, state, ASM type, submachines and the
 * optional rgi predicates. When predicates exist, its gen* methods return predicate applications;
 * otherwise they unfold the guarantee, and they derive the rely from the guarantee by priming it.
 * The def generators pair the two forms in equivalences over fresh static variables.
 */
package kiv.dataasm

import kiv.expr.{Ap, Dprime, Expr, NamedExpr, Prime, Xov, exprfuns, formulafct}
import kiv.expr.ExprConstrs.OpAp
import kiv.expr.FormulaPattern.{Con, Eq, Equal, Equiv, Neg}
import kiv.proof.Seq
import kiv.signature.{defnewsig, globalsig}
import kiv.spec.{ConcurrentDataASM2, DataASMRenamingSpec, DataASMSpec5, DataASMType, ReducedDataASMSpec, SequentialDataASM, Theorem}
import kiv.basic.{Brancherror, Typeerror}
import scala.language.reflectiveCalls
import kiv.util.primitive.{detdifference_eq, detunion, detunion_eq, detunionfold_eq, remove}
import kiv.util.ScalaExtensions.ListExtensions

object RGIDefinitions {
  /** what the invariant, rely and guarantee formulas of a data ASM need of its submachines */
  type Submachine = { def invariants: List[Expr]; def namedInvariants: List[NamedExpr]; def unquantifiedGuarantee: Expr }

   // Conjunction of the list built by invariants, with the same option filtering.
   def invariant(dataasmtype : DataASMType,
                 submachines: List[RGIDefinitions.Submachine],
                 poOption: POFormulasOptions): Expr = formulafct.mk_t_f_conjunction(invariants(dataasmtype, submachines, poOption))

  /**
   * EstablishedFormulas keeps only the established invariants and the submachines' invariants;
   * StrengthenedFormulas keeps only the ASM's own invariant expressions; any other option keeps
   * both. distinct drops repeated formulas and keeps the first occurrence's position.
   */
  def invariants(dataasmtype : DataASMType,
                 submachines: List[RGIDefinitions.Submachine],
                 poOption: POFormulasOptions): List[Expr] = {
    // The ASM's own expressions are split into conjuncts and stripped of literal true by toExprs.
    val inv = if (poOption != EstablishedFormulas) toExprs(dataasmtype.invariantExprs)
    else Nil
    val einv = if (poOption != StrengthenedFormulas) {
      // Submachine invariants are appended as given, not split by toExprs.
      toExprs(dataasmtype.establishedInvariantExprs) ++ (submachines flatMap {_.invariants})
    }
    else Nil
    (inv ++ einv).distinct
  }

  /**
   * Selects invariants by name: a name with no match adds nothing, and the result follows the
   * order of namedInvariants, not the order of names.
   */
  def invariants(dataasmtype : DataASMType,
                 submachines: List[RGIDefinitions.Submachine],
                 poOption: POFormulasOptions, names: List[String]): List[Expr] = {
    val namedInvs = namedInvariants(dataasmtype, submachines, poOption)
    namedInvs filter {names contains _.name} map {_.expr}
  }

  /**
   * Named counterpart of invariants with the same option filtering; names are kept, and each
   * expression is rebuilt from its conjuncts.
   */
  def namedInvariants(dataasmtype : DataASMType,
                      submachines: List[RGIDefinitions.Submachine],
                      poOption: POFormulasOptions): List[NamedExpr] = {
    // Splits each named formula into conjuncts and joins them again with mk_t_f_conjunction,
    // keeping the name.
    def filterTF(thms : List[NamedExpr]) : List[NamedExpr] =
      thms map {thm =>
        new NamedExpr(thm.name, formulafct.mk_t_f_conjunction(thm.expr.split_conjunction))}
    val inv = if(poOption != EstablishedFormulas) {
      filterTF(dataasmtype.invariants)
    }
    else Nil
    val einv = if (poOption != StrengthenedFormulas) {
      filterTF(dataasmtype.establishedInvariants) ++ (submachines flatMap {_.namedInvariants})
    }
    else Nil
    (inv ++ einv).distinct
  }

  /**
   * Flattens conjunctions and drops true, e.g. [a ∧ b, true] gives [a, b].
   */
  private def toExprs (thms : List[Expr]) : List[Expr] =
    thms flatMap (_.split_conjunction) filter (x => x != globalsig.true_op)

  /**
   * With a named ownership predicate, the guarantee is that predicate on the thread id, the
   * field's parameters and their primed copies, e.g. params [x, y] give pred(tid, x, y, x', y');
   * without one, the raw formula is built.
   */
  def ownerGuarantee(ownershipfield : OwnershipField,
                     threadid :Xov, fullstate : List[Xov],
                     ownersort : OwnerSort) : Expr = ownershipfield.predicate match {
    case None =>
      ownerRawGuarantee(ownershipfield, threadid, fullstate, ownersort)
    case Some(predicate) =>
      val params = Ownership.ownerPredicateParams(ownershipfield.field)
      OpAp(predicate, threadid :: params ++ (params map {_.prime_plfma}))
  }

  /**
   * Conjunction of three implications over owner.delta before and after the step: both hold gives
   * ownersort.rely(tid, owner, owner'); holding only before gives that readp(owner, tid) is false;
   * holding only after gives that readp(owner', tid) is false.
   */
  def ownerRawGuarantee(ownershipfield : OwnershipField,
                        threadid :Xov, fullstate : List[Xov],
                        ownersort : OwnerSort) : Expr = {
      val owner = ownershipfield.field
      // Free variables of the owner expression that are not state variables, such as indices; they
      // are universally bound around the whole formula.
      val freeowner = detdifference_eq (owner.free, fullstate)

      val powner = owner.prime_plfma
      val e1 = formulafct.mk_t_f_imp(formulafct.mk_t_f_con(owner.delta, powner.delta),
                    OpAp(ownersort.rely, List(threadid, owner, powner)))
      val e2 = formulafct.mk_t_f_imp(formulafct.mk_t_f_con(owner.delta, formulafct.mk_t_f_neg(powner.delta)),
        formulafct.mk_t_f_neg(OpAp(ownersort.readp, List(owner, threadid))))
      val e3 = formulafct.mk_t_f_imp(formulafct.mk_t_f_con(formulafct.mk_t_f_neg(owner.delta), powner.delta),
        formulafct.mk_t_f_neg(OpAp(ownersort.readp, List(powner, threadid))))
      val phi = formulafct.mk_t_f_conjunction(List(e1,e2,e3))
      formulafct.mk_t_f_all(freeowner, phi)
  }

  /**
   * Predicate form: pred(tid, params, params', guardedstate, guardedstate'); without a predicate,
   * the raw single-location guarantee is used.
   */
  def owneeGuarantee (owned : ExprOwnedBy, threadid: Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr =
    owned.predicate match {
      case None =>
        owneeRawGuarantee(owned, threadid, fullstate, ownersort)
      case Some(predicate) =>
        val params = Ownership.ownerPredicateParams(owned.owner)
        OpAp(predicate, threadid ::  params ++ (params map {_.prime_plfma}) ++ List(owned.guardedstate, owned.guardedstate.prime_plfma))
    }

  /**
   * If owner.delta, readp(owner, tid) and ownee.delta hold before, they hold again in primed form
   * and the ownee keeps its value. The formula is quantified over the ownee's free variables
   * outside fullstate.
   */
  def owneeRawGuarantee (owned : ExprOwnedBy, threadid: Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr = {
    val precondition = formulafct.mk_t_f_conjunction(owneeRawGuaranteePres(owned, threadid, ownersort))
    val postcondition = formulafct.mk_t_f_conjunction(owneeRawGuaranteePosts(owned, threadid, ownersort) :+ Eq(owned.ownee.prime_plfma, owned.ownee))
    val owneeAdditionalFree = detdifference_eq (owned.ownee.free, fullstate)
    formulafct.mk_t_f_all(owneeAdditionalFree, formulafct.mk_t_f_imp(precondition, postcondition))
  }

  /**
   * Nil gives true and a single entry the single-location guarantee. Several entries at one depth
   * also give true. Otherwise there is one sustain implication per entry without the ownee
   * equation, plus a frame: guardedState is unchanged when all entries are readable.
   */
  def owneeRawGuarantee (guardedState : Xov, owneds : List[ExprOwnedBy], threadid: Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr =
    owneds match {
      case Nil => globalsig.true_op
      case List(owned) => owneeRawGuarantee(owned, threadid, fullstate, ownersort)
      case (owned :: otherOwneds) if otherOwneds forall {_.depth == owned.depth} => globalsig.true_op
      case _ =>
        // Every entry must guard the same state variable, since one frame equation on guardedState
        // covers all of them.
        assert(owneds forall {_.guardedstate  == guardedState})

        // The ownership can be guaranteed for any of the owned locations
        val ownershipSustains = owneds map { owned =>
          val pre = formulafct.mk_t_f_conjunction(owneeRawGuaranteePres(owned, threadid, ownersort))
          val post = formulafct.mk_t_f_conjunction(owneeRawGuaranteePosts(owned, threadid, ownersort))
          val ownerAdditionalFree = detdifference_eq (owned.owner.free, fullstate)
          formulafct.mk_t_f_all(ownerAdditionalFree, formulafct.mk_t_f_imp(pre, post))
        }

        // One "defined implies readable" formula per entry; their conjunction is the premise of
        // the frame.
        val allOwneds = owneds map (owneeRawGuaranteeAllOwned(_, threadid, fullstate, ownersort))

        val ownedStateSustains = formulafct.mk_t_f_imp(formulafct.mk_t_f_conjunction(allOwneds), Eq(guardedState.prime_plfma, guardedState))

        formulafct.mk_t_f_conjunction(ownershipSustains :+ ownedStateSustains)

      }

  /**
   * Premise of a sustain implication: owner defined, owner readable by the thread, ownee defined.
   */
  private def owneeRawGuaranteePres (owned : ExprOwnedBy , threadid : Xov,  ownersort : OwnerSort) : List[Expr] = {
    List(owned.owner.delta, OpAp(ownersort.readp, List(owned.owner, threadid)), owned.ownee.delta)
  }

  /**
   * Primed counterparts of the premises; readp is applied to the primed owner with the unprimed
   * thread id.
   */
  private def owneeRawGuaranteePosts (owned : ExprOwnedBy , threadid : Xov,  ownersort : OwnerSort) : List[Expr] = {
    List(owned.owner.delta.prime_plfma,
      OpAp(ownersort.readp, List(owned.owner.prime_plfma, threadid)),
      owned.ownee.delta.prime_plfma)
  }

  /**
   * If owner and ownee are both defined, the owner is readable by the thread, for every value of
   * the owner's non-state free variables.
   */
  private def owneeRawGuaranteeAllOwned (owned : ExprOwnedBy, threadid : Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr = {
    val delta = formulafct.mk_t_f_con(owned.owner.delta, owned.ownee.delta)
    val definedOwned = formulafct.mk_t_f_imp(delta, OpAp(ownersort.readp, List(owned.owner, threadid)))
    val ownerAdditionalFree = detdifference_eq (owned.owner.free, fullstate)
    formulafct.mk_t_f_all(ownerAdditionalFree, definedOwned)
  }

  /**
   * Recursive form over an ownership tree; the children's guarantees are computed first, so a leaf
   * simply gets an empty list.
   */
  def owneeRawGuarantee (ownershipTree : OwnershipTree, threadid: Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr ={

    val subOwnershipTrees = ownershipTree.subOwnerships.toList
    val subOwneeGuarantees = subOwnershipTrees map {owneeRawGuarantee(_, threadid, fullstate, ownersort) }

    ownershipTree match {
      // The root carries no location of its own, so its guarantee is the conjunction of its
      // children's.
      case _ : ExprOwnershipRoot =>  formulafct.mk_t_f_conjunction(subOwneeGuarantees)
      case tree @ ExprOwnershipTree(ownedExpr) =>

        if(subOwnershipTrees.isEmpty) {
          // A leaf reduces to the single-location guarantee, including its ownee equation.
          owneeRawGuarantee(ownedExpr, threadid, fullstate, ownersort)
        }
        else {

          // The ownership can be guaranteed for any of the owned locations
          val pre = formulafct.mk_t_f_conjunction(owneeRawGuaranteePres(ownedExpr, threadid, ownersort))
          val post = formulafct.mk_t_f_conjunction(owneeRawGuaranteePosts(ownedExpr, threadid, ownersort))
          val ownerAdditionalFree = detdifference_eq (ownedExpr.owner.free, fullstate)

          val ownershipSustains = formulafct.mk_t_f_all(ownerAdditionalFree, formulafct.mk_t_f_imp(pre, post))

          // The frame premise covers every ownership gathered by allOwnerships, and the frame
          // keeps tree.root unchanged.
          val allOwneds =  tree.allOwnerships map (owneeRawGuaranteeAllOwned(_, threadid, fullstate, ownersort))
          val ownedStateSustains = formulafct.mk_t_f_imp(formulafct.mk_t_f_conjunction(allOwneds), Eq(tree.root.prime_plfma, tree.root))

          // Children's guarantees come first, followed by this node's sustain implication joined
          // with its frame.
          formulafct.mk_t_f_conjunction(subOwneeGuarantees :+ formulafct.mk_t_f_con(ownershipSustains, ownedStateSustains))
        }

    }
  }
  /**
   * Predicate form: the thread id, the owner parameters and their primed copies, then the guarded
   * state variables followed by their primed copies.
   */
  def asmGuarantee (owned : ASMOwnedBy1, threadid : Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr = {

   owned.predicate match {
     case None =>
       asmRawGuarantee(owned.guardedstate, owned.owner, threadid, fullstate, ownersort)
     case Some(predicate) =>
       val params = Ownership.ownerPredicateParams(owned.owner)
       OpAp(predicate, threadid :: params ++ (params map {_.prime_plfma}) ++
         (owned.guardedstate ++ (owned.guardedstate map {_.prime_plfma})))

   }
  }

  /**
   * If the owner is defined and readable by the thread, every owned state variable keeps its
   * value, e.g. ownedstate [a, b] gives a' = a ∧ b' = b.
   */
  def asmRawGuarantee (ownedstate : List[Xov], owner : Expr, threadid : Xov, fullstate : List[Xov], ownersort : OwnerSort) : Expr = {
    val precondition = formulafct.mk_t_f_conjunction(List(owner.delta,
      OpAp(ownersort.readp, List(owner, threadid))))
    val postcondition = exprfuns.mk_t_f_con_equation(ownedstate map (_.prime_plfma), ownedstate)
    val ownedstateAdditionalFree = detdifference_eq (ownedstate, fullstate)
    // Every owned variable must already belong to fullstate, which is why no quantifier is added
    // below.
    assert(ownedstateAdditionalFree.isEmpty)

    //List of universally quantified variables is empty
    formulafct.mk_t_f_imp(precondition, postcondition)
  }

  /**
   * Compute the rely condition of the given DataASM,
   * including the rely conditions of all submachines
   * and renamings
   **/
  def rely (dataasm: DataASMSpec5) : Expr  = {
    // Submachines are the directly included data ASMs, the ASMs behind reduced specifications and
    // the renamed ASMs; their states feed submachinestate.
    val submachines = dataasm.speclist.filterType[DataASMSpec5] ++
        (dataasm.speclist.filterType[ReducedDataASMSpec] map ( _.reduceddataasm )) ++
        (dataasm.speclist.filterType[DataASMRenamingSpec] map ( _.renamedASM ))

    rely(dataasm.name, dataasm.options, dataasm.threadid, dataasm.state, dataasm.ghoststate,
      submachines flatMap (_.globalFullStateWithoutTid), dataasm.globalFullStateWithoutTid, dataasm.csignature,
      dataasm.dataasmtype, dataasm.submachines, dataasm.specsignature.varlist)
  }

  /**
   * The rely condition of a data ASM given by its parts: submachinestate is the state (without
   * thread id) of the submachines, fullstateWithoutTid that of the ASM with its submachines.
   */
  def rely(name: Symbol, options: List[kiv.spec.DataASMOption], threadid: Option[Xov], state: List[Xov], ghoststate: List[Xov],
           submachinestate: List[Xov], fullstateWithoutTid: List[Xov], csignature: kiv.signature.Csignature,
           dataasmtype: DataASMType, submachines: List[RGIDefinitions.Submachine], specvars: List[Xov]): Expr = {
    // Because filterNot binds weaker than ++, the thread id is removed only from the ghost state
    // and the submachine states; the state is appended unfiltered.
    val fullstate = (state ++ (ghoststate ++ submachinestate filterNot threadid.toSet))
    // The predicates are generated from fullstate, while the instance below works on
    // fullstateWithoutTid.
    val rgiPrds = RGIprds.genRGIprds(name, options, threadid, fullstate)
    // Established formulas count only if predicates exist and the signature has an operation
    // comment for the einv predicate. The short-circuit keeps getEInv from running when there are
    // no predicates.
    val nothingEstablished = rgiPrds.isEmpty || ! (csignature.opcommentlist exists (_._1 == rgiPrds.getEInv) )
    val rgiDefs = new RGIDefinitions(threadid, fullstateWithoutTid,
      dataasmtype, submachines, specvars, rgiPrds, nothingEstablished)
    // The rely for AllFormulas, with no extra unchanged variables.
    rgiDefs.genRelyfma(AllFormulas)
  }

  /**
   * Extracts the unquantified guarantee condition from
   * the given DataASM
   **/
    def unquantifiedGuarantee (dataasm : DataASMSpec5) : Expr =
      // The whole guarantee, explicit and established, taken over the ASM's global state without
      // the thread id.
      unquantifiedGuarantee(dataasm.threadid, dataasm.globalFullStateWithoutTid, dataasm.dataasmtype, dataasm.submachines, AllFormulas)

  /**
   * Extracts the unquantified guarantee condition from
   * the given DataASM description, including the step guarantees
   * of the submachines
   **/
  def unquantifiedGuarantee (threadid : Option[Xov], fullstate : List[Xov], dataasmtype : DataASMType,
                             submachines: List[RGIDefinitions.Submachine],
                             option: POFormulasOptions) : Expr = {
    // The explicit step guarantee is dropped for EstablishedFormulas, and the established one for
    // StrengthenedFormulas; a dropped part becomes true.
    val stepGuarantee =
      if(option != EstablishedFormulas) {
        DataASMType.toStepFormula(dataasmtype.explicitGuarantee, threadid)
      }
      else globalsig.true_op
    val stepEstablishedGuarantee =
      if(option != StrengthenedFormulas) {
        DataASMType.toStepFormula(dataasmtype.establishedGuarantee, threadid)
      }
      else globalsig.true_op
    dataasmtype match {
      // A sequential ASM contributes only its two step guarantees; submachine and ownership
      // guarantees are not added.
      case d : SequentialDataASM => formulafct.mk_t_f_con(stepGuarantee, stepEstablishedGuarantee)
      case asm : ConcurrentDataASM2 =>
        val ownersort = asm.owner
        val ownershipfields = asm.ownershipfields
        val ownershiphierarchy = asm.exprownershiphierarchy
        val asmownershiphierarchy = asm.asmownershiphierarchy
        val invariantexpressions = asm.invariantexpressions
        val establishedinvariantexpressions = asm.establishedInvariantExpressions

        val ownershipGuarantees = if(option != EstablishedFormulas) {
        ownersort match {
        case None =>
          // Without an owner sort there may be no ownership fields or expression ownerships.
          assert(ownershipfields.isEmpty && ownershiphierarchy.isEmpty)
          Nil
        case Some(ownersort) => {

          // threadid.get throws if no thread id is given, so ownership guarantees need one.
          val ownerguarantee = ownershipfields map (ownerGuarantee(_, threadid.get, fullstate, ownersort))
          val owneeguarantee = ownershiphierarchy map (owneeGuarantee(_, threadid.get, fullstate, ownersort))
          val asmguarantee = asmownershiphierarchy map (asmGuarantee(_, threadid.get, fullstate, ownersort))
          val ownerguars = ownerguarantee ++ owneeguarantee ++ asmguarantee

          // Merge together implications that have the same lhs

          val (imps, rest) = ownerguars partition (_.impp)
          // Merges implications with equal premises, e.g. a → b and a → (c ∧ b) become a → (b ∧
          // c), with conjuncts deduplicated.
          val mergedimps = (imps map {
            case Ap(fct, List(lhs, rhs)) if globalsig.imp_op == fct => (lhs, rhs)
            // A formula reported as an implication but not matching Ap(imp_op, [lhs, rhs]) aborts
            // with Brancherror.
            case _ => throw new Brancherror
          } groupBy {_._1} map {case (lhs, pairs) =>
            val conjuncts = pairs map (_._2) flatMap (_.split_conjunction)
            formulafct.mk_t_f_imp(lhs, formulafct.mk_t_f_conjunction(conjuncts.distinct))
          }).toList

         // Non-implications keep their order and come before the merged implications.
         rest ++ mergedimps
        }
          }
        }
        else Nil

        // For each unquantified invariant expression, own or established, the frame x' = x; none
        // are added for EstablishedFormulas.
        val invarmapping = if (option == EstablishedFormulas) Nil
        else
          invariantexpressions ++ establishedinvariantexpressions filter (_.quantified.isEmpty) map
            { x => Eq(x.expr.prime_plfma, x.expr)}
        val submachineGuarantees =
          if(option != StrengthenedFormulas) {
            // Submachine guarantees become step formulas for this thread id; they are omitted for
            // StrengthenedFormulas.
            submachines map {x => DataASMType.toStepFormula(x.unquantifiedGuarantee, threadid)}
          }
          else Nil

        val guars = ownershipGuarantees ++ invarmapping ++ submachineGuarantees
        // All parts are flattened into conjuncts and deduplicated, so a conjunct shared by the
        // step guarantee and a submachine appears once.
        val conjuncts = ((stepGuarantee :: stepEstablishedGuarantee :: guars) flatMap (_.split_conjunction)).distinct
        formulafct.mk_t_f_conjunction(conjuncts)
    }

  }

}

  /**
 * Generates the rgi definitions and the rely, guarantee
 * and invariant formulas of a DataASM
 **/
class RGIDefinitions (
                       val threadid : Option[Xov],
                       val state : List[Xov],
                       val dataasmtype : DataASMType,
                       val submachines: List[RGIDefinitions.Submachine],
                       val specvars : List[Xov],
                       val rgiPrds : OptRGIprds,
                       val nothingEstablished : Boolean) {

  /**
   * Generate the definitions for the rgi-predicates of a sequential DataASM
   **/
  def genSequentialRGIDefs : List[Theorem] = rgiPrds match {
    // Without rgi predicates no definitions are produced.
    case NoRGIprds => Nil
    case rgiPrds : RGIprds =>
      val sguarprd = rgiPrds.getSGuar
      val sguarphi = prePostGuarantee
      val sguarPrdAp = rgiPrds.sguarFma(threadid, state)
      val sguarequiv0 = Equiv(sguarPrdAp, sguarphi)
      val oldVars = threadid.toList ++ state
      // New variables replace the thread id and state through replold, so the sguar definition
      // does not use the ASM's own variables.
      val newVars = defnewsig.new_xov_list(oldVars, oldVars,oldVars, false)
      val sguarequiv = sguarequiv0.replold(oldVars, newVars)
      // The sguar equivalence is turned into a sequent over static variables, taking specvars into
      // account.
      val sguarseq = MakeStaticSeq.static_seq_specvars(Seq(Nil, List(sguarequiv)), specvars)
      val guardef = Theorem(sguarprd.opsym.name + "-def", sguarseq, Nil, "")

      val invprd = rgiPrds.getInvPrd(StrengthenedFormulas, false)
      val invphi = formulafct.mk_t_f_conjunction(RGIDefinitions.invariants(dataasmtype, submachines, StrengthenedFormulas))
      val invprdAp = rgiPrds.invFma(StrengthenedFormulas, threadid, state, nothingEstablished)
      val invequiv0 = Equiv(invprdAp, invphi)
      // Flexible variables among the thread id, state and the formula's variables get new static
      // names that avoid specvars and the static variables already in use; static ones are kept as
      // they are.
      val (vars, staticvars) = detunion_eq(threadid.toList ++ state, invphi.allvars) partition (_.flexiblep)
      val svars0 = defnewsig.new_static_xov_list(vars, specvars, staticvars)
      val invmapping = vars.zip(svars0)
      val invequiv = invequiv0.mapping_apply_expr(invmapping)
      val invdef = Theorem(invprd.opsym.name + "-def", Seq(Nil, List(invequiv)), Nil, "")

      // The einv and ainv definitions exist only when established formulas are present.
      val einvainvdefs : List[Theorem] =
        if (nothingEstablished) Nil
        else {

          val einvprd = rgiPrds.getEInv
          val einvphi = formulafct.mk_t_f_conjunction(RGIDefinitions.invariants(dataasmtype, submachines, EstablishedFormulas))
          val einvprdAp = rgiPrds.invFma(EstablishedFormulas, threadid, state, nothingEstablished)
          val einvequiv0 = Equiv(einvprdAp, einvphi)
          val (evars, staticevars) = detunion_eq(threadid.toList ++ state, einvphi.allvars) partition (_.flexiblep)
          val sevars0 = defnewsig.new_static_xov_list(evars, specvars, staticevars)
          val einvmapping = evars.zip(sevars0)
          val einvequiv = einvequiv0.mapping_apply_expr(einvmapping)
          val einvdef = Theorem(einvprd.opsym.name + "-def", Seq(Nil, List(einvequiv)), Nil, "")

          val ainvprd = rgiPrds.getAInv
          // ainv is defined through the einv and inv applications, not through the unfolded
          // invariants.
          val ainvphi = Con(einvprdAp, invprdAp)
          val ainvprdAp = rgiPrds.invFma(AllFormulas, threadid, state, nothingEstablished)
          val ainvequiv0 = Equiv(ainvprdAp, ainvphi)
          val (avars, staticavars) = detunion_eq(threadid.toList ++ state, ainvphi.allvars) partition (_.flexiblep)
          val savars0 = defnewsig.new_static_xov_list(avars, specvars, staticavars)
          val ainvmapping = avars.zip(savars0)
          val ainvequiv = ainvequiv0.mapping_apply_expr(ainvmapping)
          val ainvdef = Theorem(ainvprd.opsym.name + "-def", Seq(Nil, List(ainvequiv)), Nil, "")

          List(einvdef, ainvdef)
        }
      // Result order: sguar, inv, then einv and ainv if present.
      List(guardef, invdef) ++ einvainvdefs
  }

  /**
    * Generate the definitions for the rgi-predicates
    **/
  def genConcurrentRGIDefs(simpleGuarantee : Boolean, isReduced : Boolean): List[Theorem] = rgiPrds match {
    // Without predicates, none; otherwise three theorems for StrengthenedFormulas, plus three each
    // for EstablishedFormulas and AllFormulas unless nothing is established.
    case NoRGIprds => Nil
    case rgiPrds : RGIprds =>
      val defaultDefs = genConcurrentRGIDefs(StrengthenedFormulas, simpleGuarantee, isReduced)
    val establishedCombinedDefs = if (nothingEstablished) Nil
    else  {
        genConcurrentRGIDefs(EstablishedFormulas, simpleGuarantee, isReduced) ::: genConcurrentRGIDefs(AllFormulas, simpleGuarantee, isReduced)

      }
      defaultDefs ::: establishedCombinedDefs
  }

  private def genConcurrentRGIDefs(rgioption : POFormulasOptions, simpleGuarantee: Boolean, isReduced: Boolean): List[Theorem] = {

    // For AllFormulas with predicates, the rely is the conjunction of the established and
    // strengthened rely applications; otherwise it is unfolded.
    val relyphi =
      if (rgioption == AllFormulas && rgiPrds.nonEmpty) {
        Con(genRelyfma(EstablishedFormulas), genRelyfma(StrengthenedFormulas))
      }
      else rely(rgioption)
    // genRelyfma yields the predicate application, so this states that application ≡ body.
    val relyequiv0 = Equiv(genRelyfma(rgioption), relyphi)

    val guarphi = if (rgioption == AllFormulas && rgiPrds.nonEmpty)  {
      Con(genGuarfma(EstablishedFormulas, simpleGuarantee, isReduced),
        genGuarfma(StrengthenedFormulas, simpleGuarantee, isReduced))
    }
    else formulafct.mk_t_f_conjunction(guarantee(rgioption, simpleGuarantee, isReduced))
    val guarequiv0 = Equiv(genGuarfma(rgioption, simpleGuarantee, isReduced), guarphi)

    // For AllFormulas the guarh body also combines the two predicate applications; otherwise it is
    // the unfolded unquantified guarantee.
    val guarhphi = if (rgioption == AllFormulas && rgiPrds.nonEmpty) {
      Con(genGuarhfma(EstablishedFormulas), genGuarhfma(StrengthenedFormulas))
    }
    else RGIDefinitions.unquantifiedGuarantee(Some(theThreadid), state, dataasmtype, submachines, rgioption)

    val guarhequiv0 = Equiv(genGuarhfma(rgioption), guarhphi)

    // Flexible variables come from the thread id, the state and the free variables of the rely and
    // guarh bodies; static ones only constrain the choice of new names.
    val (vars, staticvars) = detunionfold_eq(theThreadid :: state, relyphi.allvars, guarhphi.allvars) partition (_.flexiblep)
    val svars0 = defnewsig.new_static_xov_list(vars, specvars, staticvars)
    // A second set of static variables for primed occurrences, avoiding the first set as well.
    val svars1 = defnewsig.new_static_xov_list(vars, specvars, staticvars ++ svars0)
    // Guarantee mapping: x to the first set, x' to the second.
    val guarmapping = vars.zip(svars0) ::: vars.map(Prime).zip(svars1)

    // Rely mapping: x'' to the first set, x' to the second. For state [v], guar maps v and v' and
    // rely maps v'' and v' onto the same static pair.
    val relymapping = vars.map(Dprime).zip(svars0) ::: vars.map(Prime).zip(svars1)
    val guarequiv = guarequiv0.mapping_apply_expr(guarmapping)
    val guarhequiv = guarhequiv0.mapping_apply_expr(guarmapping)
    val relyequiv = relyequiv0.mapping_apply_expr(relymapping)

    val relyprd = rgiPrds.getRelyPrd(rgioption, false)
    val guarprd = rgiPrds.getGuarPrd(rgioption, false)
    val guarhprd = rgiPrds.getGuarhPrd(rgioption, false)

    val relydef =  Theorem(relyprd.opsym.name + "-def", Seq(Nil, List(relyequiv)), Nil, "")
    val guardef = Theorem(guarprd.opsym.name + "-def", Seq(Nil, List(guarequiv)), Nil, "")
    val guarhdef = Theorem(guarhprd.opsym.name + "-def", Seq(Nil, List(guarhequiv)), Nil, "")

    List(relydef, guardef, guarhdef)
  }

  /**
   * Generate the pre-/post-condition guarantee, which is either
   * given by the rgi-predicate "sguar" or directly by the
   * conjunction of the explicit- and establishedguarantee conditions
   * If the threadid appears in the guarantee condition, then
   * a static variable is used instead of the logical variable
   **/
  def genPrePostGuarantee: Expr = {
    // With predicates, the sguar application on the thread id and state; otherwise the unfolded
    // guarantee.
    if(rgiPrds.nonEmpty) rgiPrds.sguarFma(threadid, state)
    else prePostGuarantee
  }
  /**
   * Conjunction of the explicit and established guarantees; if it mentions the thread id, it is
   * restated for every static thread id different from the current one.
   */
  private def prePostGuarantee: Expr = {
    val fullguarantee = formulafct.mk_t_f_con(dataasmtype.explicitGuarantee, dataasmtype.establishedGuarantee)
    threadid match {
      case Some(threadid) if fullguarantee.free contains threadid =>
        val fullguarTid = fullguarantee.replold(List(threadid), List(threadid))
        val ap = Neg(Eq(staticThreadId, threadid))
        formulafct.mk_t_f_all(List(staticThreadId),
          formulafct.mk_t_f_imp(ap, fullguarTid.repl(List(threadid), List(staticThreadId), true)))
      case _ => fullguarantee
    }
  }

  /**
   * Lazy, so the Typeerror is raised only on first use, by a path that needs a thread id.
   */
  lazy val theThreadid = threadid getOrElse (throw Typeerror("No thread id defined!"))

  /**
   * A new static variable, avoiding specvars, that stands for other threads; evaluating it also
   * forces theThreadid.
   */
  lazy val staticThreadId = defnewsig.new_static_xov_list(List(theThreadid), specvars, Nil) .head

  /**
    * Generate the rely condition in terms of ASMname-rely
    * */
  def genRelyfma(rgioption : POFormulasOptions, unchVars : List[Xov] = Nil): Expr = {
    // With predicates, the rely application; for StrengthenedFormulas each unchanged variable
    // except the thread id adds x'' = x'.
    if(rgiPrds.nonEmpty) {
      val rely = rgiPrds.relyFma(rgioption, theThreadid, state, nothingEstablished)
      rgioption match {
      case StrengthenedFormulas =>
        val unchEnv =  remove(theThreadid, unchVars).distinct map (x => Eq(x.dprime_plfma, x.prime_plfma))
        formulafct.mk_t_f_conjunction(List(rely) ++ unchEnv)
      case _ => rely
    }
    }
    else
      // Without predicates the rely is unfolded from the guarantee.
      rely(rgioption, unchVars)
  }

  /**
   * Returns the full rely condition
   **/
  def rely(option : POFormulasOptions, unchVars : List[Xov] = Nil) : Expr = {
    // Formulas stating that the untouched state does not change
    val unchEnv = option match {
      // EstablishedFormulas adds no unchanged-variable equations; every other option adds them for
      // the thread id and unchVars, deduplicated.
      case EstablishedFormulas => Nil
      case _ => (theThreadid :: unchVars).distinct map (x => Eq(x.dprime_plfma, x.prime_plfma))
    }
    // The guarantee conjuncts, each shifted by PredLogicPOs.primeExpr to form the rely.
    val guars = genGuarhfma(option).split_conjunction

    formulafct.mk_t_f_conjunction (unchEnv ++ (guars map (PredLogicPOs.primeExpr(_))))
  }

  /**
   * Generate the guarantee condition in terms of ASMname-guar
   **/
  def genGuarfma(rgioption : POFormulasOptions, simpleGuarantee : Boolean, isReduced : Boolean) : Expr = {
    // Predicate application when predicates exist; otherwise the conjunction of the unfolded
    // guarantee list.
    if(rgiPrds.nonEmpty) {
      rgiPrds.guarFma(rgioption, theThreadid, state, nothingEstablished)
    }
    else formulafct.mk_t_f_conjunction(guarantee(rgioption, simpleGuarantee, isReduced))
  }

  /**
   * Generate the guarantee condition in terms of ASMname-guar, with
   * an additional guarantee condition given explicitly by the user.
   * For the established formulas the declared guarantee is only
   * added if isAxiom is set
   **/
  def genGuarfma(declguar : Expr, rgioption : POFormulasOptions, isAxiom : Boolean,
                 simpleGuarantee : Boolean, isReduced : Boolean) : Expr = {
    // The declared guarantee is skipped only for EstablishedFormulas without isAxiom.
    val declGuarFmas = if(!(rgioption == EstablishedFormulas && !isAxiom)) {
        declguar.split_conjunction
    }
    else Nil
    val asmGuarFmas = genGuarfma(rgioption, simpleGuarantee, isReduced).split_conjunction
    // Union of the ASM's conjuncts and the declared ones, with the ASM's conjuncts first.
    formulafct.mk_t_f_conjunction(detunion(asmGuarFmas, declGuarFmas))
  }

  /**
   * guarh application when predicates exist; otherwise the unquantified guarantee for this thread
   * id and state.
   */
  def genGuarhfma(rgioption : POFormulasOptions) : Expr = {
    if(rgiPrds.nonEmpty) {
      rgiPrds.guarhFma(rgioption, theThreadid, state, nothingEstablished)
    }
    else {
      RGIDefinitions.unquantifiedGuarantee(Some(theThreadid), state, dataasmtype, submachines, rgioption)
    }
  }

  /**
   * Unfolds the guarantee conditions completely
   */
  def guarantee(option : POFormulasOptions, simpleGuarantee : Boolean, isReduced : Boolean) : List[Expr] = {
    // Heuristic to extract the conjuncts that depend upon the threadid
    val fullguarantee = RGIDefinitions.unquantifiedGuarantee(threadid, state, dataasmtype, submachines, option)
    // Splits the guarantee into conjuncts that mention the thread id and those that do not.
    val (guar_tid, guar_wo_tid) = fullguarantee.split_conjunction partition (_.free.contains(theThreadid))
    // The thread-dependent conjuncts are rewritten for the static thread id.
    val simpleGuar = formulafct.mk_t_f_conjunction(guar_tid).repl(List(theThreadid), List(staticThreadId), true)
    // simpleGuarantee leaves the static id free; otherwise the formula is ∀ s. ¬ s = tid → G[s].
    val quantGuar = if (simpleGuarantee) simpleGuar
    else formulafct.mk_t_f_all(List(staticThreadId),
      formulafct.mk_t_f_imp(
        Neg(Eq(staticThreadId, theThreadid)),
        simpleGuar))

    // Whether tid' = tid is added: for reduced ASMs unless StrengthenedFormulas, otherwise unless
    // EstablishedFormulas; e.g. a non-reduced ASM with AllFormulas gets it.
    val addTidEq = if (isReduced) (option != StrengthenedFormulas) else (option != EstablishedFormulas)
    val frameCond = if (addTidEq) List(Equal(Prime(theThreadid), theThreadid))
    else Nil
    // The thread-quantified part comes first, then the union of the other conjuncts and the frame.
    quantGuar :: detunion(guar_wo_tid, frameCond)
  }

  /**
   * Unfolded guarantee joined with the declared conjuncts; the declared part is left out for
   * EstablishedFormulas.
   */
  def declGuarantee(declguar : Expr, option: POFormulasOptions, simpleGuarantee : Boolean, isReduced : Boolean) =
    formulafct.mk_t_f_conjunction(detunion(guarantee(option, simpleGuarantee, isReduced),
                                            if(option != EstablishedFormulas) {declguar.split_conjunction}
                                                else Nil))

  def genInvfmas(rgioption : POFormulasOptions) : List[Expr] = {
    if(rgiPrds.nonEmpty) {
      // One inv application per option when predicates exist; otherwise the unfolded invariant
      // list, with the optional thread id passed as is.
      List(rgiPrds.invFma(rgioption, threadid, state, nothingEstablished))
    }
    else {
      RGIDefinitions.invariants(dataasmtype, submachines, rgioption)
    }
   }

}
