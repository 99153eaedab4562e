/*
 * Builds a Data ASM refinement specification from an export machine and an import machine, an
 * abstraction relation and a list of procedure mappings, and generates the proof obligations the
 * refinement must satisfy. mkdataasmrefinementspec is the entry point. It unwraps reduced
 * machines, classifies the abstraction as a lambda over both states or a plain boolean formula,
 * and hands off to mkdataasmrefinementspecabs. That method rejects ill-formed input with
 * Typeerror, completes the mapping list by name matching and by mapping internal operations to
 * Skip, sets the current signature to the enriched used specs and calls
 * generate_asmrefinement_obligations. The resulting obligations, together with the given and
 * contract theorems, go into a DataASMRefinementSpec0.
 */
package kiv.dataasm

import kiv.basic.Typeerror
import kiv.expr._
import kiv.expr.variables.get_new_static_vars_if_needed_spvars
import kiv.prog._
import kiv.prog.progconstrs.{mkapl, mkcall}
import kiv.parser.{PreContractTheorem, PreTheorem, PreTheorems}
import kiv.printer.prettyprint._
import kiv.proof._
import kiv.proof.treeconstrs.mkseq
import kiv.signature._
import kiv.signature.defnewsig.new_xov_list
import kiv.spec._
import kiv.util.primitive._
import kiv.dataasm.SequentialPOs.{getCrashWithDomain, static_seq_specvars}
import kiv.util.ScalaExtensions._

object Refinement {
  /**
   * Common shape of both abstraction forms: toExpr is the expression stored in the generated
   * refinement spec, while the obligation generator works on the bare body instead.
   */
  abstract class DataASMAbstractionRelation { val toExpr: Expr }

  /** Abstraction relation given as lambda expression over the export and import state */
  case class LambdaAbstractionRelation(vl: List[Xov], expr: Expr) extends DataASMAbstractionRelation {
    /**
     * The stored form wraps the body in a lambda whose parameters are the export state followed by
     * the import state, in the order that mkdataasmrefinementspecabs checks.
     */
    override val toExpr: Lambda = new Lambda(vl, expr) }

  /**
   * Relation written directly over the real state variables of both machines; it is stored
   * unchanged.
   */
  case class StandardAbstractionRelation(expr: Expr) extends DataASMAbstractionRelation {
    override val toExpr: Expr = expr }

  /**
   * Implementation of a Data Abstract State Machine refinement
   *
   * @param exportspec export specification
   * @param importspec import specification
   * @param usedspeclist the used specs
   * @param procmappings the list of ProcOrProgMappings; public procedures of the export specification
   *                     that are not mapped are matched by name with the public procedures of the import
   *                     specification.
   * @param abs export specification state frame -> import specification frame predicate
   * @param internalequivalence optionally an equivalence relation to be associated with the
   *                            refinement
   * @return the generated refinement specification
   */
  def mkdataasmrefinementspecabs(specname: String,
                                 exportspec: DataASMSpec,
                                 importspec: DataASMSpec,
                                 usedspeclist: List[Spec],
                                 comment: String,
                                 procmappings: List[ProcOrProgMapping],
                                 abs: DataASMAbstractionRelation,
                                 internalequivalence: Option[Expr],
                                 theoremlist0: List[Theorem],
                                 pretheoremlist: List[PreTheorem],
                                 contractConversionFct: List[Theorem] => PreContractTheorem => Theorem): Spec = {

    /** Check */

    // Data ASM Types
    if (exportspec.dataasmtype.isInstanceOf[ConcurrentDataASM] && importspec.dataasmtype.isInstanceOf[SequentialDataASM])
      // Only this direction is rejected: a concurrent export refined by a sequential import. A
      // sequential export with a concurrent import passes this check.
      throw Typeerror("Can not refine a concurrent data asm by a sequential one")

    // Both machine types must report isFinal; otherwise generation stops here, before the mappings
    // or the abstraction are examined.
    if (!exportspec.dataasmtype.isFinal) throw Typeerror(xformat("Data ASM ~A is not final", exportspec.name))
    if (!importspec.dataasmtype.isFinal) throw Typeerror(xformat("Data ASM ~A is not final", importspec.name))

    // Non-atomic procedures
    if (!exportspec.nonatomicInterface.isEmpty) throw Typeerror(xformat("The data asm ~A still has non-atomic operations ~A", exportspec.name, exportspec.nonatomicInterface))
    // Operations that are still non-atomic cannot take part, because obligation generation later
    // asserts that each mapped operation is an initialization, belongs to a sequential machine or
    // is a single-step program.
    if (!importspec.nonatomicInterface.isEmpty) throw Typeerror(xformat("The data asm ~A still has non-atomic operations ~A", importspec.name, importspec.nonatomicInterface))

    // Abstraction Relation
    abs match {
      // For the lambda form four things must hold: the parameters are pairwise distinct, all
      // static, typed like the export state followed by the import state position by position, and
      // the body has no other free variable.
      case LambdaAbstractionRelation(lambdavars, abstraction) =>
        // Comparing with distinct detects repeats; for example [x, y, x] gives [x, y], which
        // differs, so the list is rejected.
        if (lambdavars.distinct != lambdavars)
          throw Typeerror(xformat("Variables of lambda expression are not distinct: ~A", lambdavars) :: "dynamic type error in mkdataasmrefinementspecwithlambda" :: List())
        val flexlambdavars = lambdavars.filter(_.flexiblep)
        if (flexlambdavars.nonEmpty)
          throw Typeerror(xformat("Lambda vars have to be static, but some are not: ~A", flexlambdavars) :: "dynamic type error in mkdataasmrefinementspecwithlambda" :: List())
        val lambdatyplist: List[Type] = lambdavars map (_.typ)
        // This concatenation fixes the parameter order: export state first, then import state.
        // Generation later splits the parameters at the length of the export state.
        val originalstatevars = exportspec.globalFullStateWithoutTid ++ importspec.globalFullStateWithoutTid
        val originaltyplist: List[Type] = originalstatevars map (_.typ)
        // Comparing whole type lists also enforces equal length, so a lambda with one parameter
        // too many or too few fails here.
        if (lambdatyplist != originaltyplist)
          throw Typeerror(xformat("Types of lamda variables and state variables are not identical: ~A -> ~A", lambdatyplist, originaltyplist) :: "dynamic type error in mkdataasmrefinementspecwithlambda" :: List())

        // all free variables of the abstraction relation have to be lambda variables
        val disallowedVars = abstraction.free.toSet -- lambdavars.toSet
        if (disallowedVars.nonEmpty)
          throw Typeerror(List("The abstraction relation may only contain lambda variables, but contains " + disallowedVars.map(xpp).mkString("{", ", ", "}")) :+
            "dynamic type error in mkdataasmrefinementspec")

      // Without a lambda the relation names the state variables directly, so the two machines must
      // not share a state variable; a shared one could not be told apart as abstract or concrete.
      case StandardAbstractionRelation(abstraction) =>
        val commonstatevars = exportspec.globalFullStateWithoutTid intersect importspec.globalFullStateWithoutTid
        if (commonstatevars.nonEmpty)
          throw Typeerror(xformat("The export and import ASM share common state variables ~A", commonstatevars) :: List())

        // Every free variable must belong to one of the two states; for example an unbound
        // parameter name in the formula lands in disallowedVars and aborts generation.
        val disallowedVars = abstraction.free.toSet -- (exportspec.globalFullStateWithoutTid ++ importspec.globalFullStateWithoutTid).toSet
        if (disallowedVars.nonEmpty)
          throw Typeerror(List("The abstraction relation may only contain state variables from the import and export specification and their submachines, but contains " + disallowedVars.map(xpp).mkString("{", ", ", "}")) :+
            "dynamic type error in mkdataasmrefinementspec")
    }


    /* Generate the enriched specification of the used specifications. */
    val enriched = generate.mkenrichedspec("", usedspeclist,
      Csignature.empty_csignature, Nil, Nil,
      Nil, Nil, "")

    /** Add */

    // check that properties of the export/import proc mapping hold:
    //  - no procedure is mapped more than once
    //  - all public procs have to be mapped (unmapped ones are matched by name)
    //  - unmapped internal procs of the import are mapped to skip
    //  - check that all procs being mapped are declared

    val concretemappedprocs = procmappings.map(_.concrete)
    // Only ProcMappings have an abstract procedure. ProgMappings map a concrete procedure to a
    // program, so they take no part in the abstract-side duplicate check.
    val abstractmappedprocs = procmappings.filterType[ProcMapping].map(_.abstract_)
    // Taking diff against the distinct list yields the extra occurrences: for [p, q, p] the
    // message names [p].
    if (concretemappedprocs.distinct != concretemappedprocs)
      throw Typeerror(xformat("Concrete procedures ~A are mapped more than once.", concretemappedprocs.diff(concretemappedprocs.distinct)) :: List())
    if (abstractmappedprocs.distinct != abstractmappedprocs)
      throw Typeerror(xformat("Abstract procedures ~A are mapped more than once.", abstractmappedprocs.diff(abstractmappedprocs.distinct)) :: List())

    // Public export procedures without an explicit mapping; each is then paired with an import
    // procedure by name.
    val xmissing = exportspec.interface diff abstractmappedprocs
    val added = xmissing flatMap (aproc => {
      // Names are compared after dropping as many leading characters as the owning spec's name
      // has. For example, with export spec "A" and import spec "C", "Aread" and "Cread" both
      // become "read" and are paired. find takes the first import procedure that matches.
      val aname = aproc.procsym.name.substring(exportspec.name.name.length)
      val cproc = importspec.interface.find(cproc => {
        val cname = cproc.procsym.name.substring(importspec.name.name.length)
        aname == cname
      })

      // An abstract procedure with no match yields no mapping here and is reported just below as
      // missing.
      cproc match {
        case Some(cproc1) => List(ProcMapping(cproc1, aproc))
        case None => Nil
      }
    })


    val importSpecInternals = importspec.internal
    val exportSpecInternals = exportspec.internal
    // ignore internals which are in the domain of procmappings
    val addedinterrnal = detdifference(importSpecInternals, concretemappedprocs) map (p => ProgMapping(p, Skip))

    val addedabstractprocs = added map (_.abstract_)
    val missing = detdifference(xmissing, addedabstractprocs)
    if (missing.nonEmpty)
      throw Typeerror(xformat("Not all public procedures are mapped. Missing: ~{~A~^,~}", missing map (_. procsym)) :: Nil)

    // The completed list holds the explicit mappings first, then the name-matched ones, then the
    // internals mapped to Skip. The checks below and the obligation generator both work on this
    // list.
    val extprocmappings = procmappings ++ added ++ addedinterrnal

    /** Check */
    extprocmappings foreach (procren => {
      val cproc = procren.concrete

      // Initialization and recovery must correspond in both directions. A ProgMapping counts as
      // neither, so mapping the concrete initialization or recovery to a program fails one of the
      // checks below.
      val iscinit = cproc == importspec.initproc.proc
      val iscrecover = Some(cproc) == importspec.crash.recoveryproc.map(_.proc)

      val (isainit, isarecover) =
        procren match {
          case ProcMapping(_, aproc) =>
            (aproc == exportspec.initproc.proc, Some(aproc) == exportspec.crash.recoveryproc.map(_.proc))
          case _ => (false, false)
        }

      if (iscinit != isainit)
        throw Typeerror(List(xformat("Initialization may only refine initialization: ~A", procren)))

      if (iscrecover != isarecover)
        throw Typeerror(List(xformat("Recovery may only refine recovery: ~A", procren)))

      // check: cproc & aproc is declared & public in importspec & exportspec
      if (!(importspec.interface ++ importspec.internal).contains(cproc))
        throw Typeerror(xformat(
          "Interface of Data ASM ~A does not contain procedure ~A or the procedure is not public, but it is mapped",
          importspec.name, cproc) :: Nil)

      // A ProcMapping needs the abstract procedure declared by the export. A ProgMapping's program
      // may use only export state variables, so it reads as a step of the abstract machine.
      procren match {
        case ProcMapping(_, aproc) =>
          if (!(exportspec.interface ++ exportspec.internal).contains(aproc))
            throw Typeerror(xformat(
              "Interface of Data ASM ~A does not contain procedure ~A or the procedure is not public, but it is mapped",
              exportspec.name, aproc) :: Nil)

        case ProgMapping(_, prog) =>
          // ensure that the program to which we are refining only uses variables from the abstract asm
          val progvars = prog.vars
          // detdifference keeps every program variable that is not export state, and any such
          // variable aborts generation.
          val othervars = detdifference(progvars, exportspec.globalFullStateWithoutTid)
          if (othervars.nonEmpty)
            throw Typeerror(xformat("Mapped abstract program contains non-state variables ~A.", othervars) :: Nil)
      }

      // if cproc is internal, then make sure it is mapped to a program or an internal procedure of the export
      if (importSpecInternals.contains(cproc)) {
        // An internal concrete operation may go to a program or to an internal export procedure.
        // Mapping it to a public export procedure is rejected.
        procren match {
          case ProcMapping(_, aproc) if !exportSpecInternals.contains(aproc) =>
            throw Typeerror(xformat("Internal procedure ~A of ASM ~A must be mapped to a program or an internal procedure of the ASM ~A.", cproc.procsym, importspec.name, exportspec.name) :: Nil)
          case _ => ()
        }
      }
    })

    /** Add */

    val abstraction0 = abs match {
      case LambdaAbstractionRelation(_, expr) => expr
      case StandardAbstractionRelation(expr) => expr
    }

    /** Check */

    /* Check that the abstraction conforms with the generated signature. */
    if (!mkseq(Nil, List(abstraction0)).check_currentsig_seq(enriched.specsignature.toCurrentsig))
      throw Typeerror("abstraction predicate not valid over the signature" :: "dynamic type error in mkdataasmrefinementspec" :: List())

    internalequivalence match {
      case Some(internalequivalence) =>
        // The equivalence may refer only to the export state; any free variable outside that state
        // is reported.
        val vars = internalequivalence.free
        val additionalvars = detdifference(vars, exportspec.globalFullStateWithoutTid)
        if (additionalvars.nonEmpty)
          throw Typeerror(xformat("internal equivalence relation contains variables ~A that are not part of the state of the ASM ~A.", additionalvars, exportspec.name) :: List())

        if (!mkseq(Nil, List(internalequivalence)).check_currentsig_seq(enriched.specsignature.toCurrentsig))
          throw Typeerror("internal equivalence relation not valid over the signature" :: "dynamic type error in mkdataasmrefinementspec" :: List())
      case _ => ()
    }

    // only allow crash neutral submachines
    if (exportspec.crash.crashpred != None) {
      val wocrashneutralitysubs = importspec.submachines.filterNot(_.crash.withcrashneutrality)
      if (wocrashneutralitysubs.nonEmpty)
        throw Typeerror(xformat("The submachines ~A of the Data ASM ~A are not crash-neutral", wocrashneutralitysubs.map(_.name), importspec.name) :: Nil)
    }

    /** Generate the POs */
    defnewsig.setcurrentsig(enriched.specsignature.toCurrentsig)

    // For a lambda relation the generator renames the export and import states into the lambda
    // parameters. For a plain relation each state is "renamed" to itself, so those substitutions
    // leave formulas unchanged.
    val (abstraction, expsubst, impsubst) =
      abs match {
        case LambdaAbstractionRelation(vl, expr) =>
          // For example, with two export and three import state variables, [a1, a2, c1, c2, c3]
          // splits into [a1, a2] and [c1, c2, c3].
          val (explambdavars, implambdavars) = vl.splitAt(exportspec.globalFullStateWithoutTid.length)
          (expr, explambdavars, implambdavars)
        case StandardAbstractionRelation(expr) => (expr, exportspec.globalFullStateWithoutTid, importspec.globalFullStateWithoutTid)
      }
    // The variable list of the enriched signature is passed so that each obligation can be turned
    // into a static sequent over it.
    val obligations = generate_asmrefinement_obligations(extprocmappings, exportspec, importspec, usedspeclist, abstraction, expsubst, impsubst, internalequivalence, enriched.specsignature.varlist)

    // Plain pre-theorems become theorems along with their generated lemma variants. Contract
    // pre-theorems are converted with the given function, which also sees the generated
    // obligations.
    val (seqtheoremlist, contracttheoremlist) = PreTheorems.splitPreTheoremTypes(pretheoremlist)
    val theoremlist = theoremlist0 ++ seqtheoremlist.map(_.toTheorem) ++ PreTheorems.generateAllLemmaVariants(seqtheoremlist)
    val contractTheorems = PreTheorems.preTheoremsToTheorems(contracttheoremlist, obligations, contractConversionFct)

    // Check that the contract theorems are valid wrt the given specification
    contractTheorems foreach (theo =>
      if (!theo.theoremseq.check_currentsig_seq(enriched.specsignature.toCurrentsig)) {
        // Looks up the originating pre-theorem by name to attach its source location to the error.
        // Without a match the error carries no location.
        val preTheoLoc = contracttheoremlist.find(_.theoremname.str == theo.theoremname).map(_._theoremname.loc)
        throw preTheoLoc.map(Typeerror("Generated contract theorem '" + theo.theoremname + "' not valid over the signature.", _)).getOrElse(Typeerror("Generated contract theorem '" + theo.theoremname + "' not valid over the signature."))
      }
      )

    // The spec stores the completed mapping list and the relation from toExpr, not the bare body
    // used in the obligations.
    new DataASMRefinementSpec0(specname, exportspec, importspec, extprocmappings, abs.toExpr, internalequivalence, obligations, theoremlist ++ contractTheorems,
      enriched.speclist, comment, enriched.specparamsignature, enriched.specparamaxioms, enriched.specparamdecls,
      enriched.specsignature, enriched.specaxioms, enriched.specdecls)
  }

  /** The central method to generate a refinement specification from this DataASMRefinement. */
  def mkdataasmrefinementspec(specname: String,
                              expspec: Spec,
                              impspec: Spec,
                              usedspeclist: List[Spec],
                              comment: String,
                              procmappings: List[ProcOrProgMapping],
                              abstraction: Expr,
                              internalequivalence: Option[Expr],
                              theoremlist0: List[Theorem],
                              pretheoremlist: List[PreTheorem],
                              contractConversionFct: List[Theorem] => PreContractTheorem => Theorem): Spec = {

    // A reduced Data ASM contributes the machine it wraps; any other kind of spec is rejected.
    val exportspec = expspec match {
      case spec: DataASMSpec => spec
      case spec: ReducedDataASMSpec => spec.reduceddataasm
      case _ => throw Typeerror("Export specification of a Data ASM refinement specification must be a Data ASM specification" :: List())
    }
    val importspec = impspec match {
      case spec: DataASMSpec => spec
      case spec: ReducedDataASMSpec => spec.reduceddataasm
      case _ => throw Typeerror("Import specification of a Data ASM refinement specification must be a Data ASM specification" :: List())
    }

    // A lambda is classified by the type of its body, any other expression by its own type; in
    // both cases the type must be boolean.
    abstraction match {
      case Lambda(vl, expr) =>
        if (expr.typ != globalsig.bool_type) throw Typeerror(xformat("Abstraction relation is not an expression of type bool: ~A", expr) :: Nil)
        mkdataasmrefinementspecabs(specname, exportspec, importspec, usedspeclist, comment,
          procmappings, LambdaAbstractionRelation(vl, expr), internalequivalence,
          theoremlist0, pretheoremlist, contractConversionFct)

      case _ if abstraction.typ == globalsig.bool_type =>
        mkdataasmrefinementspecabs(specname, exportspec, importspec, usedspeclist, comment,
          procmappings, StandardAbstractionRelation(abstraction), internalequivalence,
          theoremlist0, pretheoremlist, contractConversionFct)

      case _ => throw Typeerror(xformat("Abstraction relation is not an expression of type bool: ~A", abstraction) :: Nil)
    }

  }

  /** Generation of POs for data asm refinements
   * @param procmappings the list of ProcOrProgMappings, where each cproc is mapped
   * @param exportspec export specification
   * @param importspec import specification
   * @param usedspeclist the used specs
   * @param abstraction the abstraction relation over the lambda variables
   * @param explambdavars the variables the export state is renamed to
   * @param implambdavars the variables the import state is renamed to
   * @param internalequivalence optionally an equivalence relation to be associated with the
   *                            refinement
   * @param specvars the variables of the generated enriched specification*/
  def generate_asmrefinement_obligations(procmappings: List[ProcOrProgMapping],
                                         exportspec: DataASMSpec,
                                         importspec: DataASMSpec,
                                         usedspeclist: List[Spec],
                                         abstraction: Expr,
                                         explambdavars: List[Xov],
                                         implambdavars: List[Xov],
                                         internalequivalence: Option[Expr],
                                         specvars: List[Xov]): List[Theorem] = {

    // State lists of both machines. statevars puts the export state first, matching the lambda
    // parameter order.
    val expstatevars = exportspec.globalFullStateWithoutTid
    val impstatevars = importspec.globalFullStateWithoutTid
    val statevars = exportspec.globalFullStateWithoutTid ++ importspec.globalFullStateWithoutTid

    /** PO Helpers */
    def static_seq(seq: Seq): Seq = static_seq_specvars(seq, specvars)

    // building blocks used by several POs of a PO type
    val csynced =
      // Concrete synced condition, renamed into the import lambda variables. Without submachines
      // it is the import's own synced predicate; otherwise it is the conjunction of the
      // submachines' synced predicates, folded onto true.
      if(importspec.submachines.isEmpty) importspec.crash.syncedpred.repl(impstatevars, implambdavars, true)
      else
        importspec.submachines.map(_.crash.syncedpred).foldRight(globalsig.true_op: Expr)(formulafct.mk_t_f_con _).
          repl(impstatevars, implambdavars, true)

    // The abstract recovery procedure is left out here because the recovery obligation below
    // covers it.
    val procmappingsWoRecovery = procmappings.filter(procren => procren match {
      case ProcMapping(ctproc, aproc) => Some(aproc) != exportspec.crash.recoveryproc.map(_.proc) // recovery is proven in the recovery po
      case _ => true
    })

    // mappings whose concrete operation is sequential or single-step get sequential POs
    val (sequentialprocmapping, concurrentprocmapping) =
      // ProcMappings always yield sequential obligations, and their asserts require each side to
      // be an initialization, part of a sequential machine or a single-step program. A ProgMapping
      // is sequential when the import is sequential or the concrete program is single-step;
      // otherwise it gets a concurrent obligation.
      procmappingsWoRecovery.partition({
        case ProcMapping(cproc, aproc) =>
          val cdecl = importspec.declarationOf(cproc)
          val cprog = cdecl.declprocdecl.prog
          assert(cdecl.decltype.isInstanceOf[InitializationOperation] || importspec.dataasmtype.isInstanceOf[SequentialDataASM] || Reductions.isSinglestep(cprog), cprog)

          val adecl = exportspec.declarationOf(aproc)
          val aprog = adecl.declprocdecl.prog
          assert(adecl.decltype.isInstanceOf[InitializationOperation] || exportspec.dataasmtype.isInstanceOf[SequentialDataASM] || Reductions.isSinglestep(aprog), aprog)

          true
        case ProgMapping(cproc, aprog) =>
          // for abstract specs with atomic procs, each step in the concrete case is simulated by a skip step in the abstract case
          assert(exportspec.dataasmtype.isInstanceOf[SequentialDataASM] || aprog == Skip)

          val cdecl = importspec.declarationOf(cproc)
          val cprog = cdecl.declprocdecl.prog
          importspec.dataasmtype.isInstanceOf[SequentialDataASM] || Reductions.isSinglestep(cprog)
      })

    /* ABSrho|_post:pre:hist */
    val ainv = exportspec.invariants.map(_.repl(expstatevars, explambdavars, true))
    val cinv = importspec.invariants.map(_.repl(impstatevars, implambdavars, true))

    /** POs SEQ */
    val seqential_obligations =
      sequentialprocmapping.map(procren => {
        // The obligation for the concrete initialization gets its own name. It also leaves the
        // abstraction and invariants out of the antecedent.
        val isinitPO = procren.concrete == importspec.initproc.proc
        val adecl = procren match {
          // A ProgMapping has no abstract declaration, so every abstract parameter value below is
          // None or empty for it.
          case ProcMapping(_, aproc) => Some(exportspec.decllist.find(_.declprocdecl.proc == aproc).get)
          case _ => None
        }
        val cdecl = importspec.decllist.find(_.declprocdecl.proc == procren.concrete).get

        val afpl = adecl.map(_.declprocdecl.fpl)
        val cfpl = cdecl.declprocdecl.fpl

        // Without an abstract declaration the abstract precondition defaults to true.
        val apre = adecl.map(_.pre).getOrElse(globalsig.true_op).repl(expstatevars, explambdavars, true)
        val cpre = cdecl.pre.repl(impstatevars, implambdavars, true)

        // equate the value parameters of the concrete and the abstract procedure that differ
        val eqs = afpl match {
          case Some(afpl) =>
            (detdifference(cfpl.fvalueparams, importspec.globalFullState) zip
              detdifference(afpl.fvalueparams, exportspec.globalFullState)).collect({
              case (i1, i2) if i1 != i2 => FormulaPattern.Eq(i1, i2)
            })
          case None => Nil
        }

        // Parameters that are global state are removed before the per-kind type lists of the two
        // sides are compared. A mismatch in count or at any position aborts generation.
        val exportExcludedParams = exportspec.globalFullState
        val importExcludedParams = importspec.globalFullState
        val cvaluetypes = detdifference(cfpl.fvalueparams, importExcludedParams).map(_.typ)
        val creftypes   = detdifference(cfpl.fvarparams,   importExcludedParams).map(_.typ)
        val couttypes   = detdifference(cfpl.foutparams,   importExcludedParams).map(_.typ)

        afpl.foreach(afpl => {
          val avaluetypes = detdifference(afpl.fvalueparams, exportExcludedParams).map(_.typ)
          val areftypes   = detdifference(afpl.fvarparams,   exportExcludedParams).map(_.typ)
          val aouttypes   = detdifference(afpl.foutparams,   exportExcludedParams).map(_.typ)
          val aprocsym = adecl.get.declprocdecl.proc.procsym
          val cprocsym = procren.concrete.procsym
          if (avaluetypes != cvaluetypes)
            throw Typeerror(xformat("Different value parameter types of mapping ~A -> ~A (~A vs. ~A)",
              aprocsym, cprocsym, avaluetypes, cvaluetypes) :: Nil)
          if (areftypes != creftypes)
            throw Typeerror(xformat("Different reference parameter types of mapping ~A -> ~A (~A vs. ~A)",
              aprocsym, cprocsym, areftypes, creftypes) :: Nil)
          if (aouttypes != couttypes)
            throw Typeerror(xformat("Different output parameter types of mapping ~A -> ~A (~A vs. ~A)",
              aprocsym, cprocsym, aouttypes, couttypes) :: Nil)
        })

        // the concrete procedure call
        val capl = mkapl(cfpl.fvalueparams, cfpl.fvarparams, cfpl.foutparams)
        // Names the fresh abstract result variables must avoid: concrete reference and output
        // parameters, export state, abstract value parameters and all lambda variables.
        val forbidden = cfpl.fvarparams ++ cfpl.foutparams ++ exportspec.state ++ afpl.map(_.fvalueparams).getOrElse(Nil) ++
          explambdavars ++ implambdavars

        val (aprog, callforbidden, newforbidden, refoutputeqs, outputeqs) = afpl match {
          case Some(afpl) =>
            // Abstract reference and output parameters that are not state are replaced by fresh
            // variables, so the abstract call writes its results to new names that are then
            // equated with the concrete results. For example, abstract out parameter r becomes a
            // fresh r', and concrete out parameter s yields s = r'.
            val (_,rvars) = afpl.fvarparams.partition(exportspec.globalFullState.contains)
            val (_,routvars) = afpl.foutparams.partition(exportspec.globalFullState.contains)
            val avars = new_xov_list(rvars, forbidden, forbidden, false)
            val aoutvars = new_xov_list(routvars, forbidden, forbidden, false)
            val varparams = afpl.fvarparams.map(x => if (rvars.contains(x)) avars(rvars.indexOf(x)) else x)
            val outparams = afpl.foutparams.map(x => if (routvars.contains(x)) aoutvars(routvars.indexOf(x)) else x)

            val aapl = mkapl(afpl.fvalueparams, varparams, outparams)
            val callforbidden = statevars ++ capl.allvars ++ aapl.allvars
            // The abstract call is renamed into the export lambda variables, just as the concrete
            // call is renamed into the import ones below.
            val aprog = mkcall(adecl.get.declprocdecl.proc, aapl).repl(expstatevars, explambdavars, true)

            // export / var, out params are equal to the respective import / var, out params
            val refoutputeqs = FlatMap2((cvar: Expr, avar: Expr) => List(FormulaPattern.Eq(cvar, avar)),
              detdifference(cfpl.fvarparams, importspec.globalFullState), avars)
            val outputeqs = FlatMap2((cvar: Expr, avar: Expr) => List(FormulaPattern.Eq(cvar, avar)),
              detdifference(cfpl.foutparams, importspec.globalFullState), aoutvars)
            (aprog, callforbidden, avars ++ aoutvars, refoutputeqs, outputeqs)

          // For a ProgMapping the mapped program itself is the abstract step, and there are no
          // result equations.
          case None =>
            (procren.asInstanceOf[ProgMapping].abstract_,
              statevars ++ capl.allvars, Nil,
              Nil, Nil)
        }

        // build program executions to be compared
        // CONC#CONC_OP
        val ccall = mkcall(cdecl.declprocdecl.proc, capl).repl(impstatevars, implambdavars, true)

        // Postcondition for the concrete call: the abstract step can terminate with the
        // abstraction and all result equations holding. For a given exception op, the same
        // condition must instead hold in the abstract handler for that op.
        def ccallpost(exception: Option[Op]): Expr = {
          val post = formulafct.mk_t_f_conjunction(abstraction :: (refoutputeqs ++ outputeqs))
          val dia = exception match {
            case None =>
              Diae(aprog, post, ExceptionSpecification.default_dia)
            case Some(op) =>
              // Add exception=op => post to the diamond formula in order to ensure that the catch clause catches the
              // correct exception and that it does make sure that the post condition holds.
              // We use ff as post condition, since no normal termination of the abstract program should exist anyway.
              Diae(aprog, globalsig.false_op, OpExceptionSpecification(op, post) :: ExceptionSpecification.default_dia)
          }

          // In case of the initialization PO with restrictions, we only have to show that there exists a possible
          // result of the abstract program which is also a valid initialization of the export
          if (isinitPO && !(exportspec.initproc.restriction == globalsig.true_op && importspec.initproc.restriction == globalsig.true_op)) {

            val forbs = forbidden ++ newforbidden ++ explambdavars ++ implambdavars
            // Fresh copies of the export state that avoid every name already used in this
            // obligation.
            val asprimed = new_xov_list(exportspec.globalFullStateWithoutTid, forbs, forbs, false)
            // The primmed variables are bound by a universal quantifier. This quantifier is however added only
            // after the rewriting to static has already been done. This is to prevent all primed variables
            // to be rewritten to static, while only the non-primed ones should be rewritten.
            val asprimmedstatic = get_new_static_vars_if_needed_spvars(asprimed, specvars, asprimed)
            val asprimedeqs = (asprimmedstatic zip explambdavars).map({ case (asprime, as) => FormulaPattern.Eq(asprime, as) })

            formulafct.mk_t_f_con(
              formulafct.mk_t_f_imp(importspec.initproc.restriction, dia),
              formulafct.mk_t_f_imp(formulafct.mk_t_f_neg(importspec.initproc.restriction),
                All(asprimmedstatic, Diae(aprog, formulafct.mk_t_f_conjunction(asprimedeqs ++ refoutputeqs ++ outputeqs), ExceptionSpecification.default_dia))))
          }
          else dia
        }

        // Exceptions the abstract contract declares as thrown. For each one, the concrete call
        // gets a handler that requires the abstract program to end in that same exception with the
        // usual postcondition.
        val ops = adecl.flatMap(_.contract).map(_.throws).getOrElse(Nil).map(_.op)
        val ccallexceptions = ops.map(op => OpExceptionSpecification(op, ccallpost(Some(op))))

        // sdia = <CONC#CONC_OP><A#A_OP>A#A=CONC#CONC
        val sdia = Sdiae(ccall, ccallpost(None), ccallexceptions ++ ExceptionSpecification.default_dia)


        // We only add abstraction and the invariants for non-initialization POs.
        val antfmas = if(!isinitPO) abstraction :: ainv ++ cinv else Nil

        // add the additional conjunct in case of an internal procedure
        val importSpecInternals2 = importspec.internal
        // For an internal concrete operation the concrete precondition is assumed, and the
        // abstract one must be proven along with the diamond. For a public one the abstract
        // precondition is the assumption.
        val (precond, goal) =
          if (importSpecInternals2.contains(cdecl.declprocdecl.proc)) {
            (cpre, formulafct.mk_t_f_con(apre, sdia))
          }
          // if cproc is public
          else {
            (apre, sdia)
          }

        // The antecedent also assumes the reference-parameter equations, so the fresh abstract
        // reference variables start equal to the concrete ones. static_seq then adapts the sequent
        // to the enriched specification variables.
        val seq = mkseq(precond :: (antfmas ++ refoutputeqs ++ eqs), List(goal))
        val name = if(!isinitPO) "refine-" + cdecl.declname else "initialization"
        new Theorem(name, static_seq(seq), Nil, "")
      })

    val concurrent_obligations =
      concurrentprocmapping.map({
        // Only concrete steps mapped to Skip are handled here. The rely-guarantee box over a call
        // of the concrete procedure requires the abstraction to survive environment steps (ABS'
        // implies ABS'') and the procedure's own steps (ABS implies ABS'). It assumes that both
        // machines' invariants and relies always hold.
        case ProgMapping(cproc, Skip) =>
          // shortcuts
          val cinvs = importspec.invariants ++ importspec.invariants.map(_.prime_plfma)
          val ainvs = exportspec.invariants ++ exportspec.invariants.map(_.prime_plfma)

          val cdecl = importspec.declarationOf(cproc)
          // ABS' -> ABS''
          val absrely = formulafct.mk_t_f_imp(abstraction.prime_plfma, abstraction.dprime_plfma)
          // ABS -> ABS'
          val absguar = formulafct.mk_t_f_imp(abstraction, abstraction.prime_plfma)
          val cfpl = cdecl.declprocdecl.fpl
          // OP#OP(par)
          val call = Call(cproc, Apl(cfpl.fvalueparams, cfpl.fvarparams, cfpl.foutparams))

          new Theorem("refine-" + cdecl.declname,
            mkseq(Alw(formulafct.mk_t_f_conjunction(cinvs)) :: Alw(formulafct.mk_t_f_conjunction(ainvs)) ::
              Alw(importspec.rely) :: Alw(exportspec.rely) :: abstraction :: abstraction ::
              (importspec.invariants ++ exportspec.invariants),
              List(
                Rgbox(detunion(importspec.globalFullState ++ exportspec.globalFullStateWithoutTid, cfpl.allparams),
                  absrely,
                  absguar,
                  globalsig.true_op,
                  call,
                  globalsig.true_op))),
            Nil, "")
        case _ => ???
      })

    /* POs REC */
    val recoveryPO = exportspec.crash.crashpred.map(acrashpred => {
      val clocalcrashpred = importspec.crash.localcrash
      // either the local crash predicate of the import spec, if it is introducing, otherwise its crash predicate
      val topccrashpred = if(clocalcrashpred.isDefined && importspec.crash.introducingclassifier) clocalcrashpred.getOrElse(globalsig.true_op) else getCrashWithDomain(importspec.crash)
      val ccrashpred = formulafct.mk_t_f_conjunction(
        topccrashpred :: importspec.submachines.map(submachine => getCrashWithDomain(submachine.crash))
      )
      // Abstract crash predicate: the raw crash predicate when the export introduces synced,
      // otherwise the one with its domain added.
      val acrashpred1 = if(exportspec.crash.introducingsynced) exportspec.crash.crashpred.getOrElse(globalsig.true_op) else getCrashWithDomain(exportspec.crash)

      val arecovery = exportspec.crash.recoveryproc.map(proc => exportspec.decllist.find(_.declprocdecl.proc == proc.proc)).flatten
      val crecovery = importspec.crash.recoveryproc.map(proc => importspec.decllist.find(_.declprocdecl.proc == proc.proc)).flatten
      // Recovery procedures must have precondition true, since the recovery obligation built below
      // assumes no precondition for them.
      if (arecovery.exists(_.pre != globalsig.true_op))
        throw Typeerror(List(xformat("precondition of recovery procedure ~A is not true", arecovery.get.declprocdecl.proc), "dynamic type error in generate_asmrefinement_obligations"))
      if (crecovery.exists(_.pre != globalsig.true_op))
        throw Typeerror(List(xformat("precondition of recovery procedure ~A is not true", crecovery.get.declprocdecl.proc), "dynamic type error in generate_asmrefinement_obligations"))

      // Recovery on one side only is rejected. When neither side has one, both calls become Skip
      // below.
      if ((arecovery == None && crecovery != None) || (arecovery != None && crecovery == None))
        throw Typeerror(List("Either both or none of the ASMs should have a recovery operation", "dynamic type error in generate_asmrefinement_obligations"))

      val afplopt = arecovery.map(_.declprocdecl.fpl)
      val cfplopt = crecovery.map(_.declprocdecl.fpl)

      val (eqs, ccall, acall, refoutputeqs, outputeqs, forbidden) =
        if(afplopt.isDefined) {
          val afpl = afplopt.get
          val cfpl = cfplopt.get
          // equate the value parameters of the concrete and the abstract recovery that differ
          val eqs = (detdifference(cfpl.fvalueparams, importspec.state) zip detdifference(afpl.fvalueparams, exportspec.state)).collect({
            case (i1, i2) if i1 != i2 => FormulaPattern.Eq(i1, i2)
          })

          val exportExcludedParams = exportspec.globalFullState
          val importExcludedParams = importspec.globalFullState
          val atypeValue = detdifference(afpl.fvalueparams, exportExcludedParams) map (_.typ)
          val atypeReference = detdifference(afpl.fvarparams,  exportExcludedParams) map (_.typ)
          val atypeOut = detdifference(afpl.foutparams, exportExcludedParams) map (_.typ)
          val ctypeValue = detdifference(cfpl.fvalueparams, importExcludedParams) map (_.typ)
          val ctypeReference = detdifference(cfpl.fvarparams,  importExcludedParams) map (_.typ)
          val ctypeOut = detdifference(cfpl.foutparams, importExcludedParams) map (_.typ)

          if (atypeValue != ctypeValue || atypeReference != ctypeReference || atypeOut != ctypeOut) {
            throw Typeerror(List(
              xformat("Different types in parameters of mapping ~A -> ~A: ~A : ~A : ~A vs. ~A : ~A : ~A",
                arecovery.get.declprocdecl.proc.procsym,
                crecovery.get.declprocdecl.proc.procsym,
                atypeValue, atypeReference, atypeOut,
                ctypeValue, ctypeReference, ctypeOut),
              "dynamic type error in generate_asmrefinement_obligations"))
          }

          // Same fresh-variable scheme as for ordinary operations: abstract reference and output
          // parameters that are not state get fresh names, which are then equated with the
          // concrete results.
          val capl = mkapl(cfpl.fvalueparams, cfpl.fvarparams, cfpl.foutparams)
          val forbidden = cfpl.fvarparams ++ cfpl.foutparams ++ exportspec.state ++ afpl.fvalueparams ++ explambdavars ++ implambdavars
          val (_,rvars) = afpl.fvarparams.partition(exportspec.globalFullState.contains)
          val (_,routvars) = afpl.foutparams.partition(exportspec.globalFullState.contains)
          val avars = new_xov_list(rvars, forbidden, forbidden, false)
          val aoutvars = new_xov_list(routvars, forbidden, forbidden, false)
          val varparams = afpl.fvarparams.map(x => if (rvars.contains(x)) avars(rvars.indexOf(x)) else x)
          val outparams = afpl.foutparams.map(x => if (routvars.contains(x)) aoutvars(routvars.indexOf(x)) else x)
          val aapl = mkapl(afpl.fvalueparams, varparams, outparams)
          val callforbidden = statevars ++ capl.allvars ++ aapl.allvars
          val ccall = mkcall(crecovery.get.declprocdecl.proc, capl).repl(impstatevars, implambdavars, true)
          val acall = mkcall(arecovery.get.declprocdecl.proc, aapl).repl(expstatevars, explambdavars, true)
          val refoutputeqs = FlatMap2((cvar: Expr, avar: Expr) => List(FormulaPattern.Eq(cvar, avar)),
            detdifference(cfpl.fvarparams, importspec.globalFullState), avars)
          val outputeqs = FlatMap2((cvar: Expr, avar: Expr) => List(FormulaPattern.Eq(cvar, avar)),
            detdifference(cfpl.foutparams, importspec.globalFullState), aoutvars)
          (eqs, ccall, acall, refoutputeqs, outputeqs, forbidden)
        }
        else {
          (Nil, Skip, Skip, Nil, Nil, Nil)
        }

      // Static after-crash copies of the export lambda variables, chosen to avoid the variables of
      // the result equations.
      val forbs0 = (refoutputeqs ++ outputeqs).flatMap(_.free)
      val aftercrashvarsstatic = get_new_static_vars_if_needed_spvars(explambdavars, specvars, forbs0)

      /**
        <acall><A#A_OP>A#A=CONC#CONC /\ abstraction
      */
      val aextrace = Diae(acall.repl(explambdavars, aftercrashvarsstatic, true),
        formulafct.mk_t_f_conjunction(abstraction.subst(explambdavars, aftercrashvarsstatic, false, false) :: (refoutputeqs ++ outputeqs)),
        ExceptionSpecification.default_dia)

      val forbs = implambdavars ++ explambdavars ++ statevars ++ aextrace.free
      // Fresh before-crash copies of the export lambda variables, avoiding every name used so far.
      val abeforecrashvars = new_xov_list(explambdavars, forbs, forbs, false)

      // There must be an after-crash abstract state that the abstract crash predicate allows from
      // the before-crash state and from which the abstract recovery matches the concrete result.
      val exatrace = Ex(aftercrashvarsstatic, formulafct.mk_t_f_con(
        /* ABSrho_rc|_a/x:pre:pre [a/x] */
        acrashpred1.replold(exportspec.globalFullStateWithoutTid, abeforecrashvars).subst(exportspec.globalFullStateWithoutTid, aftercrashvarsstatic, false, false),
        /* <ABSrho_rc|_a:pre:pre><ABS#ABS_OP>A#A=C */
        aextrace
      ))
      // restriction of the concrete recovery
      val crecoveryrestr = importspec.crash.recoveryproc.map(_.restriction).getOrElse(globalsig.true_op).repl(impstatevars, implambdavars, true)
      val forbidden1 = forbidden ++ explambdavars ++ implambdavars
      // the primed variables will be bound by a universal quantifier, so they must not be rewritten to static
      val asprimed = new_xov_list(exportspec.globalFullStateWithoutTid, forbidden1, forbidden1, false)
      val asprimmedstatic = get_new_static_vars_if_needed_spvars(asprimed, specvars, asprimed)
      val asprimedeqs = (asprimmedstatic zip explambdavars).map({ case (asprime, as) => FormulaPattern.Eq(asprime, as) })
      val exatraceNonRestr = formulafct.mk_t_f_imp(formulafct.mk_t_f_neg(crecoveryrestr),
        All(asprimmedstatic, Diae(acall, formulafct.mk_t_f_conjunction(asprimedeqs ++ refoutputeqs ++ outputeqs), ExceptionSpecification.default_dia)))

      // Under its restriction, the concrete recovery run in Sdiae must end where exatrace holds;
      // outside the restriction it must satisfy the universally quantified formula.
      val sdia = Sdiae(ccall, formulafct.mk_t_f_con(
        formulafct.mk_t_f_imp(crecoveryrestr, exatrace),
        exatraceNonRestr
      ), ExceptionSpecification.default_dia)

      /* . INV /\ CINV /\ ABSrho /\ ABSsynced /\ CONCrho_cc  */
      val Raftercrash = abstraction :: csynced :: (ainv ++ cinv)

      val forbsc = implambdavars ++ explambdavars ++ statevars ++  sdia.vars
      val cbeforecrashvars = new_xov_list(implambdavars, forbsc, forbsc, false)
      // Those assumptions are moved onto the before-crash copies of both states, leaving the
      // current state to describe the situation after the crash.
      val Rbeforecrash = Raftercrash.map(_.subst(explambdavars ++ implambdavars, abeforecrashvars ++ cbeforecrashvars, false, false))
      // The concrete crash predicate links the before-crash import copies to the current import
      // state, renamed into the import lambda variables.
      val ccrash = ccrashpred.replold(importspec.globalFullStateWithoutTid, cbeforecrashvars).repl(impstatevars, implambdavars, true)

      // Overall, a concrete crash from a related, synced state, together with the parameter
      // equations, must imply the recovery diamond.
      val seq = mkseq(ccrash :: (Rbeforecrash ++ refoutputeqs ++ eqs), List(sdia))
      new Theorem("recovery", static_seq(seq), Nil, "")
    }).toList

    /* POs SYC */
    val syncedPO =
      // No synced obligation is produced when both synced conditions are just true. Otherwise the
      // export synced condition, the abstraction and the invariants must imply the concrete synced
      // condition.
      if((exportspec.crash.syncedpred == globalsig.true_op) && (csynced == globalsig.true_op)) Nil
      else
        List(new Theorem("synced",
          static_seq(mkseq(exportspec.crash.syncedpred.repl(expstatevars, explambdavars, true) :: abstraction :: (ainv ++ cinv), List(csynced))),
          Nil, ""))

    val syncedrestrPO =
      if (exportspec.crash.reexecrestriction != globalsig.true_op && !exportspec.crash.introducingsynced) Nil else Nil

    /* POs EXT */
    val hasProgMappings = !procmappings.filterType[ProgMapping].isEmpty

    // Produced only when some mapping is a ProgMapping and an internal equivalence was given. The
    // obligations are reflexivity, symmetry and transitivity of the relation, stated over fresh
    // copies of its variables.
    val eqPOs =
      if(!hasProgMappings) Nil else {
        internalequivalence match {
          case None => Nil
          case Some(equiv) =>
            val state = equiv.vars
            // state1 avoids state, and state2 avoids both, so the three variable lists are
            // pairwise distinct.
            val state1 = new_xov_list(state, state, state, false)
            val state2 = new_xov_list(state, state ++ state1, state ++ state1, false)

            val oldvars = equiv.oldvars
            // Each old variable maps to the copy at the same index; for example, an old variable
            // at position 2 of state maps to position 2 of state1.
            val oldvars1 = oldvars.map(o => state1(state.indexOf(o)))
            val oldvars2 = oldvars.map(o => state2(state.indexOf(o)))

            val refl = equiv.replold(oldvars, oldvars)
            val reflthm = new Theorem("eq-refl", static_seq(Seq(Nil, List(refl))), Nil, "")

            val sym0 = equiv.replold(oldvars, state2).repl(state, state1, true).repl(state2, state, true)
            val sym1 = equiv.replold(oldvars, oldvars1)
            val symthm = new Theorem("eq-sym", static_seq(Seq(List(sym0), List(sym1))), Nil, "")

            val trans0 = sym0
            val trans1 = equiv.replold(oldvars, oldvars1).repl(state, state2, true)
            val trans2 = sym0.repl(state1, state2, true)
            val transthm = new Theorem("eq-trans", static_seq(Seq(List(trans0, trans1), List(trans2))), Nil, "")

            List(reflthm, symthm, transthm)
        }
      }
    // Without a given relation, the default equivalence says every export state variable equals
    // its old value. isdefaultequiv then suppresses the eq-io obligations.
    val (equiv, isdefaultequiv) =
      internalequivalence match {
        case Some(e) => (e, false)
        case None =>
          (formulafct.mk_t_f_conjunction(exportspec.globalFullStateWithoutTid.map(x =>
            FormulaPattern.Eq(OldXov(x), x)
          )), true)
      }

    // For each public export procedure, suppose a call from one state ends with given results and
    // a final state recorded in state1, and the equivalence relates the start state to state2.
    // Then a call from state2 must end with the same reference and output results and a final
    // state related to state1 by the equivalence.
    val eqIoPOs =
      if(hasProgMappings && !isdefaultequiv) {
        exportspec.interface.map(aproc => {
          val adecl = exportspec.declarationOf(aproc)
          val fpl = adecl.declprocdecl.fpl
          val state = exportspec.globalFullStateWithoutTid
          val refout = detdifference(fpl.allparams, state)

          val forbs1 = state ++ adecl.declprocdecl.fpl.allparams
          val state1 = new_xov_list(state, forbs1, forbs1, false)
          val forbs2 = state ++ state1 ++ adecl.declprocdecl.fpl.allparams
          val state2 = new_xov_list(state, forbs2, forbs2, false)
          val forbs3 = state ++ state1 ++ state2 ++ adecl.declprocdecl.fpl.allparams
          val refout1 = new_xov_list(refout, forbs3, forbs3, false)

          val eqrefout = formulafct.mk_t_f_conjunction((refout zip refout1).map({ case (x, y) => FormulaPattern.Eq(x, y) }))
          val eqstate = formulafct.mk_t_f_conjunction((state zip state1).map({ case (x, y) => FormulaPattern.Eq(x, y) }))
          val call = Diae(Call(aproc, Apl(fpl.fvalueparams, fpl.fvarparams, fpl.foutparams)),
            formulafct.mk_t_f_con(eqrefout, eqstate),
            ExceptionSpecification.default_dia)
          val eq = equiv.replold(state, state1).repl(state, state2, true).repl(state1, state, true)

          val newapl = Apl(fpl.fvalueparams.map(_.repl_xov(state, state2)),
            fpl.fvarparams.map(_.repl_xov(state, state2)),
            fpl.foutparams.map(_.repl_xov(state, state2)))
          val eqnewstate = equiv.replold(state, state2).repl(state, state1, true)
          val othercall = Diae(Call(aproc, newapl),
            formulafct.mk_t_f_con(eqrefout, eqnewstate),
            ExceptionSpecification.default_dia)

          new Theorem("eq-io-" + adecl.declname, static_seq(Seq(List(call, eq), List(othercall))), Nil, "")
        })
      } else Nil

    // Mappings to Skip are skipped. For every other program mapping, starting from state1 as a
    // copy of the export state, the abstract program must end in a state related by the
    // equivalence to that copy.
    val eqPreservedPOs =
      if(!hasProgMappings) Nil else {
        procmappings.filterType[ProgMapping].flatMap({
          case ProgMapping(_, Skip) => Nil
          case ProgMapping(cproc, aprog) =>
            val name = importspec.declarationOf(cproc).declname

            val state = exportspec.globalFullStateWithoutTid
            val state1 = new_xov_list(state, state, state, false)
            val eqstate = formulafct.mk_t_f_conjunction((state zip state1).map({ case (x, y) => FormulaPattern.Eq(x, y) }))

            val eq = equiv.replold(state, state1)

            List(new Theorem("eq-preserved-" + name,
              static_seq(Seq(List(eqstate),
                List(Sdiae(aprog, eq, ExceptionSpecification.default_dia)))),
              Nil, ""))
        })
      }

    // Final order of the obligations: sequential, concurrent, recovery, synced, then the
    // equivalence obligations.
    val po =
      seqential_obligations ++ concurrent_obligations ++
        recoveryPO ++ syncedPO ++
        syncedrestrPO ++ eqPOs ++ eqIoPOs ++ eqPreservedPOs

    po
  }

}
