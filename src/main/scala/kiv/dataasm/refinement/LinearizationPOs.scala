/*
 * Builds the proof obligations for a linearization-based refinement from an abstract data ASM
 * (export spec) to a concrete one (import spec). generateLinearizationMap gives every concrete
 * procedure that has linearization points an extended procedure, and a parameter list that also
 * carries abstract variables and fresh abstract outputs. generateLinearizationPOs determinizes the
 * abstract procedures and checks the linearization points against the determinization variables.
 * It then has the linearization module build mixed declarations and the LIN formula, and gathers
 * theorems from generateInitProofObligations and generateProofObligations.
 * generateProofObligations looks up every mixed declaration's concrete procedure in the map from
 * generateLinearizationMap, so both must come from the same mappings.
 */
package kiv.dataasm.refinement

import kiv.dataasm._
import kiv.prog._
import kiv.expr._
import kiv.printer.Prettyprint.xformat
import kiv.proof.TreeConstrs
import kiv.signature._
import kiv.spec._
import kiv.util.primitive._
import kiv.util._
import kiv.basic.Typeerror
import kiv.util.ScalaExtensions._
import kiv.dataasm.refinement.linearization._

object LinearizationPOs {

    /**
     * Returns the concrete-to-extended map and the extended procedures in mapping order; if two
     * mappings share a concrete procedure, toMap keeps the later entry while the list holds both.
     */
    def generateLinearizationMap(procmappingswithlps: List[ProcMappingWithLPs],
                                 exportspec: DataASMSpec7, importspec: DataASMSpec7):
                                 (Map[Proc, (Proc, List[Xov], Fpl)], List[Proc]) = {

        /*
        For every procedure F mapped by procedure A generate
            an extended procedure F' in a copy of the machine A
            matching parameters:
                * nondeterministic abstract results are added as inputs
                * input and output vars of the procedure are now just variables
            append to F' (an alias) the abstract in/output parameters of A.
         */

        val linlist: List[(Proc, (Proc, List[Xov], Fpl))] = procmappingswithlps.map(pm => {
                val cproc = pm.concreteProc
                val aproc = pm.abstractProc
                // The .get here and on the next line throws if either procedure has no declaration
                // in its spec.
                val cdecl = importspec.decllist.find(_.declprocdecl.proc == cproc).get.declprocdecl
                val adecl = exportspec.decllist.find(_.declprocdecl.proc == aproc).get.declprocdecl
                //The outputs of the concrete procedure become the input of the linearisation point
                val outputs = cdecl.fpl.foutparams
                // These new variables, made from the concrete outputs with cdecl.allvars passed to
                // new_xov_list, later stand for the abstract results in the postcondition.
                val absoutputs = defnewsig.new_xov_list(outputs, cdecl.allvars, outputs, false)
                // Abstract var parameters plus abstract value parameters the concrete procedure
                // lacks; abstract values (x, k) against concrete values (x) add k.
                val absvars = adecl.fpl.fvarparams ::: (adecl.fpl.fvalueparams diff cdecl.fpl.fvalueparams)
                val absvartys = absvars.map(_.typ)
                val absmachinename = exportspec.name.name
                val procType = cproc.proctype
                val valtys = procType.mvalueparams
                val vartys = procType.mvarparams
                val outtys = procType.moutparams
                val resty = procType.resulttype

                val ap = globalsig.bool_type
                // The var parameter types are a leading boolean, then the concrete var types,
                // abstract var types and output types; value, output and result types come from
                // the concrete procedure.
                val linproctype = ProcType(valtys, ap :: vartys ::: absvartys ::: outtys, outtys, resty)
                // Export machine name followed by the concrete name, so machine "Q" and procedure
                // "push" give "Qpush".
                val extname = Symbol(absmachinename + cproc.procsym.name)
                val extproc: Proc = globalsig.add_cached_entry(Proc(extname, linproctype, cproc.determp))
                // Value and output parameters stay concrete; the var parameters grow by the
                // abstract variables and the fresh abstract outputs, in that order.
                val newfpl = Fpl(cdecl.fpl.fvalueparams, cdecl.fpl.fvarparams ::: absvars ::: absoutputs, cdecl.fpl.foutparams)
                //Store mapping and abstract variables for later
                (cproc, (extproc, absoutputs, newfpl))
        })

        val extprocs = linlist.map(_._2._1)
        (linlist.toMap, extprocs)

    }

  def generateLinearizationPOs(exportspec: DataASMSpec7, importspec: DataASMSpec7,
                               procmappingswithlps: List[ProcMappingWithLPs],
                               restmappings: List[ProcOrProgMapping],
                               extprocmappings: List[ProcOrProgMapping],
                               abstraction: Expr,
                               extprocs: List[Proc], csig0: Csignature,
                               linearizationMap: Map[Proc, (Proc, List[Xov], Fpl)],
                               usedspeclist: List[Spec]): (List[Opdeclaration0], List[Theorem], Spec) = {

      //Determinize the abstract procedures
      val (tuple1, abstrProcNameMapping) = determinize.determinize_start(exportspec.decllist)
      // Determinized abstract declarations, and for each abstract procedure the variables that
      // replace its nondeterministic choices.
      val (detexportopdeclist, absprocdetvarlist) = tuple1

      // Keeps every rest mapping except procedure mappings onto initialization procedures, so only
      // those may lack linearization points; anything left is reported as an error.
      val restmappingsNoninit =
          restmappings.filterNot(x => !x.progmappingp &&
              importspec.decllist.find(y => y.decltype.isInitialization && x.concreteProc == y.declprocdecl.proc).nonEmpty)

      if(restmappingsNoninit.nonEmpty)
          throw Typeerror(xformat("procedure mappings for ~{~A, ~^, ~} should have a list of linearization points", restmappingsNoninit.map(_.concreteProc)))

      val mappedProcs = procmappingswithlps.map(_.abstractProc)
      val abstractProcs = detexportopdeclist.map(_.declprocdecl.proc)
      procmappingswithlps.foreach(procmap => {
          // Matches the abstract procedure by reference; .get throws if determinization produced
          // no entry for it.
          val detvars = absprocdetvarlist.find(_._1 eq procmap.abstractProc).get._2
          procmap.linpoints.foreach(lp => {
              // Each linearization point must supply exactly one nondeterministic parameter per
              // determinization variable.
              if (detvars.length != lp.nondetparams.length)
                  throw Typeerror(xformat("Linearizationpoint ~A has a wrong amount of non deterministic vars", (lp)))

              // Types are compared by reference, position by position.
              detvars.zip(lp.nondetparams).foreach { case (detv, nondetpm) =>
                  if (!(detv.typ eq nondetpm.typ))
                      throw Typeerror(xformat("Linearizationpoint ~A has a wrong non deterministic var type", (lp)))
              }
          })
      })

      // Pairs of original and renamed abstract procedures from determinization.
      val (oldAbstrProcs, newAbstrProcs) = abstrProcNameMapping.unzip
      //Add the new generated abstract procedures as well
      val csigwithextprocs3 = csig0.copy(proccommentlist = detunion(csig0.proccommentlist,
          (extprocs ::: newAbstrProcs).map(x => (x, ""))))

      //maps the concrete procedure to the fpl of the abstract procedure
      val concProcAbstrFplMap = procmappingswithlps.map(map =>
          (map.concreteProc,
              exportspec.decllist.find(opdecl => map.abstractProc eq opdecl.declprocdecl.proc).get.declprocdecl.fpl))

      // Swaps in the renamed determinized abstract procedure, using the first pair whose symbol
      // name matches; mappings without a match stay unchanged.
      val lpmappingNewNames =
        procmappingswithlps.map(x => {
            val newAbsNamesMap = abstrProcNameMapping.filter(_._1.procsym.name eq x.abstractProc.procsym.name)
            if(newAbsNamesMap.nonEmpty)
                ProcMappingWithLPs(x.concreteProc, newAbsNamesMap.head._2, x.linpoints)
            else
                x
        })

      val atomicprocs = importspec.specdecls.map(_.declprocdecl).filter(_.is_atomic_procedure).map(_.proc)
      val (mixeddecls, LIN) = linearization.generateLinDecls(concProcAbstrFplMap,
          detexportopdeclist, importspec.decllist, atomicprocs, lpmappingNewNames, linearizationMap)

      // Mappings without linearization points, kept only when they are ProcMapping; they receive
      // the initialization obligations.
      val remainingprocmappings = (extprocmappings diff procmappingswithlps).filterType[ProcMapping]

      val initProofobs = generateInitProofObligations(importspec, abstraction, detexportopdeclist, remainingprocmappings)

      val proofobs = generateProofObligations(importspec, exportspec, abstraction, mixeddecls, remainingprocmappings, linearizationMap)

      // Only determinized declarations that got a new procedure enter the enriched spec, followed
      // by the mixed declarations.
      val modifiedAbstrProcdecls = detexportopdeclist.filter(x => newAbstrProcs contains x.declprocdecl.proc)
      val finaldecls = modifiedAbstrProcdecls ::: mixeddecls.map(_._2)
      val enriched3 = generate.mkenrichedspec("", usedspeclist, csigwithextprocs3, List(), List(), List(), finaldecls, "")

      (finaldecls, initProofobs ::: proofobs, enriched3)
  }

    def generateProofObligations(importspec: DataASMSpec7, exportspec: DataASMSpec7,
                                 abstraction: Expr, mixeddecls: List[(Proc, Opdeclaration0)],
                                 remainingprocmappings: List[ProcMapping],
                                 linearizationMap: Map[Proc, (Proc, List[Xov], Fpl)]
                                ): List[Theorem] = {

      // All concrete invariants are kept; abstract invariants that are literally true are dropped.
      val cinv = importspec.dataasmtype.invariants.map(_.expr)
      val ainv = exportspec.dataasmtype.invariants.map(_.expr).filterNot(_.truep)
      val inv = cinv ::: ainv
      val exceptions = ExceptionSpecification.default_dia
      val theThreadid = importspec.threadid.get
      // The export guarantee becomes a step formula, is primed and is conjoined with the import
      // rely.
      val exportrely = PredLogicPOs.primeExpr(DataASMType.toStepFormula(exportspec.dataasmtype.explicitGuarantee, None))
      val rely = FormulaFct.mk_t_f_con(importspec.rely, exportrely)
      val importguar = importspec.dataasmtype.explicitGuarantee
      val innerguar = DataASMType.toStepFormula(importguar, Some(theThreadid))
      val specvars = importspec.specvars
      val guar = importspec.guarantee
      val idle = importspec.dataasmtype.idle

      mixeddecls.map{case (cproc, opdcl) =>
        // Throws if cproc is absent from the map; the assert checks that the mixed declaration
        // calls the extended procedure.
        val (mixedproc, aouts, extfpl) = linearizationMap(cproc)
        assert(mixedproc == opdcl.declprocdecl.proc)
        val pre= opdcl.contract.map(_.pre).getOrElse(globalsig.true_op)

        val vl = opdcl.declprocdecl.fpl
        // Frame is the parameters joined with both global states, without duplicates.
        val framevars = detunion_eq(vl.allparams, exportspec.globalFullState ::: importspec.globalFullState)
        val call = ProgConstrs.mkcall(opdcl.declprocdecl.proc, Apl(vl.fvalueparams, vl.fvarparams, vl.foutparams))

        // Postcondition: LIN holds and the concrete outputs not among aouts equal aouts position
        // by position, so output r with fresh r0 gives LIN and r = r0.
        val fma = FormulaFct.mk_t_f_con(LIN, FormulaFct.mk_t_f_conjunction(FormulaFct.mk_equation(detdifference(vl.foutparams, aouts), aouts)))

        val absoutPrimeEq = FormulaFct.mk_t_f_conjunction_simp(aouts.map(x =>
            FormulaPattern.Eq(Prime(x), Dprime(x))))
        val outPrimeEq = FormulaFct.mk_t_f_conjunction_simp(vl.foutparams.map(x =>
            FormulaPattern.Eq(Prime(x), Dprime(x))))

        // Environment steps must satisfy the rely and leave LIN, the concrete outputs and the
        // abstract outputs unchanged between the primed and double-primed state.
        val finalrely = FormulaFct.mk_t_f_con(rely, FormulaFct.mk_t_f_con(
            Exprfuns.mkeq(Prime(LIN), Dprime(LIN)), FormulaFct.mk_t_f_con(outPrimeEq, absoutPrimeEq)))

        val importlockfree = importspec.dataasmtype.terminationCriterion.lockFreep

        // A lock-free import spec yields a box obligation; otherwise a diamond one, which takes
        // false as an extra argument.
        val rgfma: RGFma = if(importlockfree)
            Rgbox0(framevars, finalrely, globalsig.true_op, abstraction, call, fma, exceptions) else
            Rgdia0(framevars, finalrely, globalsig.true_op, abstraction, globalsig.false_op, call, fma, exceptions)

        val alw = Alw(FormulaFct.mk_t_f_conjunction(guar :: inv ::: inv.map(_.prime_plfma)))

        // Antecedent: guarantee and invariants hold always in both states; abstraction, not yet
        // LIN, precondition, idle and invariants hold at the start; literal true entries are
        // removed.
        val ant = alw :: (abstraction :: FormulaFct.mk_t_f_neg(LIN) :: pre :: idle::inv).filterNot(x => x == globalsig.true_op)
        val sq = TreeConstrs.mkseq(ant, List(rgfma))

        // Each theorem is named after its procedure with every '#' removed.
        Theorem(opdcl.declprocdecl.proc.procsym.name.replace("#", ""), sq, List(), "")
      }

    }

  def generateInitProofObligations(importspec: DataASMSpec7, abstraction: Expr,
                                   detexportopdeclist: List[Opdeclaration0],
                                   remainingprocmappings: List[ProcMapping]): List[Theorem] = {

    // With no remaining mappings there is nothing to prove.
    if(remainingprocmappings.isEmpty)
        Nil
    else {
        val exceptions = ExceptionSpecification.default_dia
        val remainingabsdecls = detexportopdeclist.filter(x => remainingprocmappings.map(_.abstractProc).contains(x.declprocdecl.proc))
        val remainingconcdecls = importspec.decllist.filter(x => remainingprocmappings.map(_.concreteProc).contains(x.declprocdecl.proc))
        // Map2 pairs the two filtered lists position by position, and each list keeps its spec's
        // declaration order, so the pairing holds only if abstract and concrete declarations
        // appear in the same relative order.
        Map2({ (abs: Opdeclaration0, conc: Opdeclaration0) =>
            val conccall = ProgConstrs.mkcall(conc.declprocdecl.proc,
                Apl(conc.declprocdecl.fpl.fvalueparams, conc.declprocdecl.fpl.fvarparams, conc.declprocdecl.fpl.foutparams))
            val abscall = ProgConstrs.mkcall(abs.declprocdecl.proc,
                Apl(abs.declprocdecl.fpl.fvalueparams, abs.declprocdecl.fpl.fvarparams, abs.declprocdecl.fpl.foutparams))
            //Abstract value parameters that the concrete procedure lacks are quantified existentially
            val paramDiff = abs.declprocdecl.fpl.fvalueparams diff conc.declprocdecl.fpl.fvalueparams
            // Conjoins the abstract precondition with a Diae formula over the abstract call and
            // the abstraction, using the default exception specification.
            val conj = FormulaFct.mk_t_f_con(abs.contract.map(_.pre).getOrElse(globalsig.true_op), Diae(abscall, abstraction, exceptions))
            val exists = if (paramDiff.nonEmpty) Ex(paramDiff, conj) else conj
            // Sequent: concrete precondition entails Sdiae of the concrete call with the possibly
            // quantified abstract formula; it is then rewritten with the import spec variables.
            val sq = TreeConstrs.mkseq(List(conc.contract.map(_.pre).getOrElse(globalsig.true_op)), List(Sdiae(conccall, exists, exceptions)))
            Theorem(conc.declprocdecl.proc.procsym.name.replace("#", ""),
                MakeStaticSeq.static_seq_specvars(sq, importspec.specvars), List(), "")
        }, remainingabsdecls, remainingconcdecls)
    }
  }
}
