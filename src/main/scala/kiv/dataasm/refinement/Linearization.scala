/*
 * Rewrites concrete procedure declarations into mixed declarations that take an extra boolean
 * variable parameter LIN and, where needed, a local MOD. At the program nodes whose label names a
 * linearization point, it inserts an atomic step that calls the abstract procedure and sets LIN.
 * generateLinDecls stores the run-wide mappings in dynamic variables and sends each matching
 * declaration through linearizeOpdeclaration and then LinearizeProcdecl. That method calls
 * initProcdeclData to fill the per-procedure state before walking the body with linrize. At a
 * matched label, buildLinpoint places the abstract step into the wrapped program and the point is
 * removed from the pending buffer. checkLps then rejects any point that was never reached, and the
 * plain var useMod is reset for every procedure.
 */
package kiv.dataasm.refinement

import kiv.expr._
import kiv.instantiation.Substlist
import kiv.prog._
import kiv.proof.Seq
import kiv.signature.{defnewsig, globalsig}
import kiv.spec.{LinPoint, ProcMappingWithLPs}
import kiv.util._
import kiv.basic.Typeerror
import kiv.printer.Prettyprint._
import scala.collection.mutable.ListBuffer

/**
 * Linearization procedures to add linearization points
 */

object linearization {
	/**
	 * Mappings from concrete to abstract procedures, each with its linearization points;
	 * getAbstrProc and initProcdeclData find the entry by reference identity (eq), not by
	 * equality.
	 */
	private val procmapping = new KIVDynamicVariable[List[ProcMappingWithLPs]](Nil)
	/**
	 * Procedures whose calls may themselves act as a linearization point; see the Call case of
	 * buildLinpoint.
	 */
	private val atomicProcs = new KIVDynamicVariable[List[Proc]](Nil)
	def getAtomicProcs = atomicProcs.value
	private val newAbstractDecls = new KIVDynamicVariable[List[Opdeclaration0]](Nil)
	/**
	 * Pairs each concrete procedure with the formal parameter list of its abstract counterpart;
	 * getOldAbstractFpl looks it up by eq and calls get, so an unknown procedure raises
	 * NoSuchElementException.
	 */
	private val concProcAbstrFplMap = new KIVDynamicVariable[List[(Proc, Fpl)]](Nil)
  // Boolean flag prepended to every mixed procedure's variable parameters and set to true by the
  // inserted abstract step; without MOD, the step runs only while LIN is false and the point's
  // test holds.
  val LIN = globalsig.add_cached_entry(Xov('LIN, globalsig.bool_type, true))
  // Boolean bound to false by a Let around the body when useMod is on; the inserted step then runs
  // only while MOD is false and the test holds.
  val MOD = globalsig.add_cached_entry(Xov('MOD, globalsig.bool_type, true))
	
	//Current local (to Procedure) LP things
  private val currentMixedVarparams = new KIVDynamicVariable[List[Xov]](Nil)
  // Output parameters passed as the out part of the inserted abstract call.
  private val currentAbsouts = new KIVDynamicVariable[List[Xov]](Nil)
  // Value arguments for the abstract call: each concrete value parameter, or a fresh copy of it
  // when the body assigns to it.
  private val newAbsInputs = new KIVDynamicVariable[List[Xov]](Nil)
  private val currentMixedProc = new KIVDynamicVariable[Option[Proc]](None)
	/**
	 * Points not yet placed in the current procedure; filled by initProcdeclData, shrunk by
	 * removeLp and required to be empty by checkLps.
	 */
	private val lps = new KIVDynamicVariable[ListBuffer[LinPoint]](ListBuffer())
	private val currentCin = new KIVDynamicVariable[List[Xov]](Nil)
	/**
	 * Fresh copies of the abstract variable parameters; set only in the useMod branch of
	 * LinearizeProcdecl and read by readonly points.
	 */
	private val newStateVars = new KIVDynamicVariable[List[Xov]](Nil)
  // Plain var, not dynamic; set to false at the start of each LinearizeProcdecl and set to true by
  // initProcdeclData when any point of the procedure is readonly.
  var useMod = false

	def setStateVar(newvars:List[Xov]) {
		newStateVars.value=newvars
	}

	/**
	 * Returns one pair for each import declaration whose procedure is a key of linearizationMap;
	 * the others are dropped because the Option from get is flattened. The returned pair also
	 * carries LIN.
	 */
	def generateLinDecls(concProcAbstrFpl: List[(Proc, Fpl)],newAbstrDecls:List[Opdeclaration0],
                       importdecls:List[Opdeclaration0], atomicprocs:List[Proc],
                       procmappings:List[ProcMappingWithLPs], 
		linearizationMap:Map[Proc,(Proc,List[Xov],Fpl)]):(List[(Proc,Opdeclaration0)],Xov) = { 
		procmapping.value = procmappings
		atomicProcs.value = atomicprocs
		newAbstractDecls.value = newAbstrDecls
		concProcAbstrFplMap.value = concProcAbstrFpl
		(importdecls.flatMap(opdecl => {
		val cproc = opdecl.declprocdecl.proc
				val crntTuple = linearizationMap.get(cproc)
        crntTuple.map(tpl1 => {
					val (mixedProc,absouts,mixedFpl) = tpl1
					(cproc,opdecl.linearizeOpdeclaration(mixedProc,absouts, mixedFpl))
        })
      }),LIN)
	}
  
	
  // Prepares the per-procedure state. Example: value params [x, y] with body assignments to y give
  // modconcrValueparams [y] and a fresh y'. absValueParams is then [x, y'], so the abstract call
  // sees y's initial value, which LinearizeProcdecl saves with y' = y.
  def initProcdeclData(concrProc:Proc, mixedProc:Proc, absouts: List[Xov], concrValueparams:List[Xov],
		forbs: List[Xov], mixedVarparams:List[Xov], concrAsgvars:List[Xov]) {
    val procmaps = procmapping.value.find(prcmap => prcmap.concreteProc eq concrProc)
		// Copying into a new buffer lets removeLp shrink it without touching the list held in the
		// mapping; a procedure with no mapping starts with no points.
		val linps = if (!procmaps.isEmpty) toListBuffer(procmaps.get.linpoints) else new ListBuffer[LinPoint]()
		lps.value = linps
		
    if (linps.exists(x=> x.readonly)) useMod=true
		
    // Value parameters that the body assigns to; only these need saved copies.
    val modconcrValueparams = primitive.detintersection_eq(concrValueparams,concrAsgvars)
    // Fresh names must avoid the value parameters and forbs (the procedure's allvars) so that they
    // cannot capture existing variables.
    val modabsValueparams = defnewsig.new_xov_list(modconcrValueparams,concrValueparams:::forbs,concrValueparams:::forbs, true)
    val absValueParams = concrValueparams.map(cvalparam=> {
      val ix = modconcrValueparams.indexOf(cvalparam)
      if (ix == -1)
        cvalparam
      else modabsValueparams(ix)
    })
    newAbsInputs.value=absValueParams
    currentAbsouts.value=absouts
    currentMixedVarparams.value = mixedVarparams
		currentMixedProc.value=Some(mixedProc)
    lps.value = linps
    currentCin.value=concrValueparams
  }
  
  // Throws NoSuchElementException if the procedure has no mapping.
  def getAbstrProc(concrProc:Proc) = procmapping.value.find(prcmap => (prcmap.concreteProc eq concrProc)).get.abstractProc
	/**
	 * Returns every pending point with this label; callers reject more than one.
	 */
	def getLinpoint(label:String) = lps.value.filter(lp=>lp.label==label)
	def getAbsouts = currentAbsouts.value
	def getStateVars = newStateVars.value
	def getMixedVarparams = currentMixedVarparams.value
	def getCin = currentCin.value
	def getAin = newAbsInputs.value
	def getOldAbstractFpl(concProc:Proc) = concProcAbstrFplMap.value.find(tpl => (tpl._1 eq concProc)).get._2

	/**
	 * Throws a Typeerror if initProcdeclData has not run for the current procedure.
	 */
	def getCurrentMixedProc:Proc = currentMixedProc.value.getOrElse(throw Typeerror(xformat("Internal error: Tried to get the current mixed Proc in linrize routine but it's not set",this)))
	/**
	 * Removes the point from the buffer in place and stores the buffer again.
	 */
	def removeLp(lp:LinPoint){ lps.value = lps.value -= lp}
	/**
	 * Runs after the body is rewritten, so a point still present had a label that never appeared
	 * in the body.
	 */
	def checkLps(proc:Proc) { if (!lps.value.isEmpty) throw Typeerror(xformat("The following linearization points are not used in the declaration of ~A: ~A",proc.procsym.name,lps.value.toList))}
	def toListBuffer[A](l: List[A]): ListBuffer[A] = new ListBuffer[A]() ++ l
}

/**
 * Expressions are left unchanged by default; both methods return the receiver.
 */
trait LinearizeExpr {
  this: Expr =>
  def linrize:Expr = this
	def buildLinpoint(lp:LinPoint, ifandsetlin:If0, atom:Atomic):Expr = this
}

trait LinearizeProcdecl {
  this: Procdecl =>
  /**
   * Builds the mixed declaration. The order matters: initProcdeclData must run before
   * prog.linrize, which reads the state it sets, and checkLps must come after linrize, which
   * consumes points.
   */
  def LinearizeProcdecl(mixedProc:Proc, absouts:List[Xov], mixedFpl:Fpl):Procdecl = {
    linearization.useMod = false
    // LIN and MOD are added by this rewrite, so their presence already would clash with the new
    // parameters.
    if (allvars.contains(linearization.LIN) || allvars.contains(linearization.MOD))
      throw Typeerror(xformat("Internal error: LIN or MOD inside allvars of Procdecl: ~A",allvars))
		val abstrFpl = linearization.getOldAbstractFpl(proc)
		linearization.initProcdeclData(proc,mixedProc,absouts, fpl.fvalueparams, allvars, mixedFpl.fvarparams, prog.asgvars)
		/**
		 * Yields one Vardecl ain = cin for each pair that differs by reference; with [x, y] and
		 * [x, y'] that is just y' = y.
		 */
		val varasgs = primitive.FlatMap2((cin:Xov, ain:Xov) => if (ain eq cin) Nil else  List(Vardecl(ain,cin)) , linearization.getCin, linearization.getAin)
    val newprocdecl = 
    // With readonly points, MOD is bound false around the body and the fresh state copies are
    // recorded for the inserted steps.
    if (linearization.useMod) {
			val newstate = defnewsig.new_xov_list(abstrFpl.fvarparams, abstrFpl.fvarparams:::allvars, abstrFpl.fvarparams:::allvars, true)
			linearization.setStateVar(newstate)
      // LIN is prepended to the mixed variable parameters; value and output parameters stay as
      // they are.
      val newfpl = Fpl(mixedFpl.fvalueparams, linearization.LIN::mixedFpl.fvarparams,mixedFpl.foutparams)
       Vardecl(linearization.MOD,globalsig.false_op)
			val vardecl = Vardecl(linearization.MOD,globalsig.false_op)
			val prg = Let(List(vardecl), prog.linrize)
			linearization.checkLps(proc)
			// The copy Let wraps the body only when at least one value parameter needed a saved
			// copy.
			val letprog = if (!varasgs.isEmpty) Let(varasgs, prg) else prg
			ProcPdlConstrs.mkprocdecl(mixedProc,newfpl, letprog)
    } else
    {
			// Without useMod the parameter list is the same, but no MOD binding or state copies
			// are made.
			val sfpllin = Fpl(mixedFpl.fvalueparams, linearization.LIN::mixedFpl.fvarparams,mixedFpl.foutparams)
			val prg = prog.linrize
			linearization.checkLps(proc)
			val letprog =  if (!varasgs.isEmpty) Let(varasgs, prg) else prg
			ProcPdlConstrs.mkprocdecl(mixedProc,sfpllin, letprog)
			
		}
		newprocdecl
  }   
}

trait LinearizeProg {
  this: Prog =>
  /**
   * Structural walk that rebuilds the program with rewritten children. Many cases return this when
   * every child is unchanged by eq; the cases that rebuild unconditionally return a new node. Only
   * Annotated and Labeled3 nodes place linearization points.
   */
  def linrize:Prog =
      this match {
        case Atomic(movertype,bxp, prog2) =>
          val sbxp = bxp.linrize
          val sprog = prog2.linrize
          if ((bxp eq sbxp) && (prog2 eq sprog)) this
          else Atomic(movertype,sbxp, sprog)
        case Itlpor(prog1, prog2) =>
          val sprog1 = prog1.linrize
          val sprog2 = prog2.linrize
          Itlpor(sprog1,sprog2)
        case Por(prog1, prog2) =>
          val sprog1 = prog1.linrize
          val sprog2 = prog2.linrize
          Por(sprog1,sprog2)
        case ai: AnyIf =>
          val sbxp = ai.bxp.linrize
          val sprog1 = ai.prog1.linrize
          val soptprog2 = ai.optprog2.map(_.linrize)
          ai.AnyIf(sbxp, sprog1, soptprog2)
        	case TryCatch(prog, handlers) =>
        		val sprog = prog.linrize
        		val shandlers = primitive.smapcar((h: ExceptionHandler) => h.linrize, handlers)
        		// Handlers are compared with ==, the other children with eq.
        		if ((prog eq sprog) && (handlers==shandlers)) this else TryCatch(sprog, shandlers)
        	case MatchProg(matchvar,matchcases) =>
        		val smatchcases = primitive.smapcar((mc:MatchCase) => mc match { case MatchCase(pat, prg) => MatchCase(pat, prg.linrize) }, matchcases)
        		if (matchcases==smatchcases) this else MatchProg(matchvar, smatchcases)
        	case Throw0(_,_) => this
        case aw: AnyWhile =>
          val sbxp = aw.bxp.linrize
          val sprog = aw.prog.linrize
          aw.AnyWhile(sbxp, sprog)
        case uprog: UnaryProg =>
          val sprog = uprog.prog.linrize
          uprog.UnaryProg(sprog)
        case Loop(prog,cxp) =>
          val sprog = prog.linrize
          val scxp = cxp.linrize
          if ((prog eq sprog) && (cxp eq scxp)) this else Loop(sprog,scxp)
        case Call(proc,apl) =>
          val sapl = apl.linrize
          if (apl eq sapl) this else Call(proc, sapl)
        case Bcall(proc,apl,cxp) =>
          val sapl = apl.linrize
					val scxp = cxp.linrize
					if ((apl eq sapl) && (cxp eq scxp)) this else Bcall(proc,sapl, scxp)
        case prog: AnyLet =>
          val svdl = primitive.smapcar((v:Vdecl) => v.linrize, prog.vdl)
          val sprog = prog.prog.linrize
          prog.AnyLet(svdl, sprog)
        case Skip | Abort => this
        case Choose(choosevl,bxp,prog2, prog3) =>
          val sbxp = bxp.linrize
          val sprog = prog2.linrize
					val sprog2 = prog3.linrize
          Choose(choosevl,sbxp, sprog, sprog2)
        case Itlchoose(choosevl,bxp,prog2,prog3) =>
          val sbxp = bxp.linrize
          val sprog = prog2.linrize
					val sprog2 = prog3.linrize
          Itlchoose(choosevl,sbxp, sprog, sprog2)
        case Forall(forallvl,bxp,prog2,orgf) =>
          val sbxp = bxp.linrize
          val sprog = prog2.linrize
          if ((bxp eq sbxp) && (prog2 eq sprog)) this else Forall(forallvl,sbxp, sprog, orgf)
        case Pblocked => this
        case IntPar(lbl1,prog1,lbl2,prog2,fair,precedence) =>
					val slbl1 = lbl1.linrize
          val sprog1 = prog1.linrize
					val slbl2 = lbl2.linrize
					val sprog2 = prog2.linrize
					if ((lbl1 eq slbl1) && (prog1 eq sprog1) && (lbl2 eq slbl2) && (prog2 eq sprog2)) this else IntPar(slbl1, sprog1, slbl2, sprog2, fair,precedence)
        case Await(bxp) =>
					val sbxp = bxp.linrize
          if (bxp eq sbxp) this else Await(sbxp)
        case Exprprog(fma) =>
          val rfma = fma.linrize
          if (fma eq rfma) this else Exprprog(rfma)
          // Precalls cannot be rewritten; finding one aborts with a Typeerror.
          case _:Precall => throw Typeerror(List("linrize-preprocdeclc undefined"))
          // A label that is absent or empty triggers no lookup; otherwise the first matching point
          // is consumed here.
          case Annotated(optlabel, optaction, assertions, optprog) =>
						val label = optlabel.getOrElse("")
						val next = if (label.nonEmpty) {
							val lps = linearization.getLinpoint(label)
							if (lps.length>1) throw Typeerror(xformat("More than one linearization point for label "+label,this))
							// The result is unused; the call only checks that the mixed procedure
							// is set and throws otherwise.
							linearization.getCurrentMixedProc
							if (!lps.isEmpty) {
								val lp = lps(0)
								val abstrProc = linearization.getAbstrProc(this.proc)
								val sact = optaction.map(_.linrize)
								val abstrFpl = linearization.getOldAbstractFpl(this.proc)
								val absouts = linearization.getAbsouts
                val ain = linearization.getAin
								// The abstract call gets the saved value arguments, then the
								// abstract value parameters that are not concrete ones, then the
								// point's nondeterministic parameters. Its variable parameters are
								// the abstract ones and its outputs are absouts.
								val apl = Apl(ain:::primitive.detdifference(abstrFpl.fvalueparams,linearization.getCin):::lp.nondetparams, abstrFpl.fvarparams,absouts)
								val abstr = ProgConstrs.mkcall(abstrProc,apl)
								val sprg = 
                // Readonly: call, then LIN := true, then MOD := not(stateVars = mixedVarparams),
                // so MOD is true exactly when those variables differ after the call.
                if (lp.readonly) {
                  val abstrlincomp = Comp(Comp(abstr,Parasg1(List(Asg(linearization.LIN,globalsig.true_op)))), Parasg1(List(Asg(linearization.MOD,FormulaPattern.Neg(Exprfuns.mk_con_equation(linearization.getStateVars, linearization.getMixedVarparams))))))
									// With state copies, a Let first binds each copy to the
									// matching mixed variable parameter so that the comparison
									// sees the values before the call.
									if (!linearization.getStateVars.isEmpty) {
										val vdcls = primitive.Map2((x:Xov,y:PExpr) => Vardecl(x, y), linearization.getStateVars, linearization.getMixedVarparams)
										val sprog = Let(vdcls, abstrlincomp)
                    val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.MOD),lp.test), sprog, None)
                    val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
										// A matched Annotated must wrap a program; optprog.get
										// throws on None.
										Some(optprog.get.buildLinpoint(lp,ifandsetlin, atom))

									} else {
										val sprog = abstrlincomp
                    val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.MOD),lp.test), sprog, None)
                    val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
										Some(optprog.get.buildLinpoint(lp,ifandsetlin, atom))
                   }    
                } else
                // A non-readonly point in a procedure that also has readonly points sets MOD to
                // true unconditionally after the call.
                if (linearization.useMod) {
                  val abstrlincomp = Comp(abstr,Comp(Parasg1(List(Asg(linearization.LIN,globalsig.true_op))), Parasg1(List(Asg(linearization.MOD,globalsig.true_op)))))
                  val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.MOD),lp.test), abstrlincomp, None)
                  val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
									Some(optprog.get.buildLinpoint(lp,ifandsetlin, atom))
                } else {
                  val abstrlincomp = Comp(abstr,Parasg1(List(Asg(linearization.LIN,globalsig.true_op))))					
                  val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.LIN),lp.test), abstrlincomp, None)
                  val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
									Some(optprog.get.buildLinpoint(lp,ifandsetlin, atom))
                }
								// Consuming the point here is what lets checkLps pass later.
								linearization.removeLp(lp)
								Annotated(optlabel, sact, assertions, sprg)
							} else {
								val sact = optaction.map(_.linrize)
								val sprg = optprog.map(_.linrize)
								Annotated(optlabel, sact, assertions, sprg)
							}
						}	else
						{
              val sprog = optprog.map(_.linrize)
              val saction = optaction.map(_.linrize)
              Annotated(optlabel, saction, assertions, sprog)
						}
						next
				// Unlike Annotated, every Labeled3 is looked up, and its procedure field is
				// replaced by the mixed procedure.
				case Labeled3(label,proc, optaction, Substlist(vars,ters), optprog) =>
					val lps = linearization.getLinpoint(label)
						if (lps.length>1) throw Typeerror(xformat("More than one linearization point for label "+label,this))
							val xproc = linearization.getCurrentMixedProc
							if (!lps.isEmpty) {
								val lp = lps(0)
								// proc.get throws if the label carries no procedure.
								val abstrProc = linearization.getAbstrProc(proc.get)
								val sact = optaction.map(_.linrize)
								val abstrFpl = linearization.getOldAbstractFpl(proc.get)
								val diffparams = primitive.detdifference_eq(abstrFpl.fvalueparams,linearization.getCin)
								val ain = linearization.getAin
								val apl = Apl(ain:::diffparams:::lp.nondetparams, abstrFpl.fvarparams,linearization.getAbsouts)
								val abstr = ProgConstrs.mkcall(abstrProc,apl)
								val sprg = 
                  if (lp.readonly) {
                    val abstrlincomp = Comp(Comp(abstr,Parasg1(List(Asg(linearization.LIN,globalsig.true_op)))), Parasg1(List(Asg(linearization.MOD,FormulaPattern.Neg(Exprfuns.mk_con_equation(linearization.getStateVars,linearization.getMixedVarparams))))))
									if (!linearization.getStateVars.isEmpty) {
										val vdcls = primitive.Map2((x:Xov,y:PExpr) => Vardecl(x, y), linearization.getStateVars, linearization.getMixedVarparams)
										val sprog = Let(vdcls, abstrlincomp)
                    val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.MOD),lp.test), sprog, None)
                    val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
										Some(optprog.get.buildLinpoint(lp,ifandsetlin,atom))
									} else {
										val sprog = abstrlincomp
                    val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.MOD),lp.test), sprog, None)
                    val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
										Some(optprog.get.buildLinpoint(lp,ifandsetlin, atom))
									}
                  } else
									if (linearization.useMod) {
									val abstrlincomp = Comp(abstr,Comp(Parasg1(List(Asg(linearization.LIN,globalsig.true_op))), Parasg1(List(Asg(linearization.MOD,globalsig.true_op)))))
                  val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.MOD),lp.test), abstrlincomp, None)
                  val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
									Some(optprog.get.buildLinpoint(lp,ifandsetlin,atom))
									} else {
									val abstrlincomp = Comp(abstr,Parasg1(List(Asg(linearization.LIN,globalsig.true_op))))
                  val ifandsetlin = If0(FormulaFct.mk_t_f_con(FormulaPattern.Neg(linearization.LIN),lp.test), abstrlincomp, None)
                  val atom = Atomic(NoMover,globalsig.true_op,ifandsetlin)					
									Some(optprog.get.buildLinpoint(lp,ifandsetlin,atom))
									}
								linearization.removeLp(lp)
								// LIN (and MOD when useMod) is prepended to both the variables and
								// the terms of the substitution list.
								if (linearization.useMod)
									Labeled3(label, Some(xproc), sact, Substlist(linearization.LIN::linearization.MOD::vars,linearization.LIN::linearization.MOD::ters), sprg)
								else
									Labeled3(label, Some(xproc), sact, Substlist(linearization.LIN::vars,linearization.LIN::ters), sprg)
							} else {
								val sact = optaction.map(_.linrize)
								val sprg = optprog.map(_.linrize)
								if (linearization.useMod) 
									Labeled3(label, Some(xproc), sact, Substlist(linearization.LIN::linearization.MOD::vars,linearization.LIN::linearization.MOD::ters), sprg)
								else
									Labeled3(label, Some(xproc), sact, Substlist(linearization.LIN::vars,linearization.LIN::ters), sprg)
							}
		        case ReturnProg(retlabel, retexpr) =>
		          val sexp = retexpr.map(_.linrize)
		          // orNull lets an absent expression compare as null, so the node is reused when
		          // nothing changed.
		          if (retexpr.orNull eq sexp.orNull) this else ReturnProg(retlabel, sexp)
		        
		        case ReturnAsg(optXov,body) =>
		          val sbody = body.linrize
		          if (sbody.eq(body)) this else ReturnAsg(optXov,sbody)
		        case Parasg1(assignlist1) =>
		          val sassignlist = primitive.smapcar((a: Assign) => a.linrize, assignlist1)
		          if (assignlist1 eq sassignlist) this else Parasg1(sassignlist)
		          
          // Pattern order matters: the specific cases above are tried before this general binary
          // case.
          case bprog: BinaryProg =>
		          val sprg1 = bprog.prog1.linrize
		          val sprg2 = bprog.prog2.linrize
		          bprog.BinaryProg(sprg1, sprg2)
      }
  /**
   * Places the abstract step at the start of the labeled program. atom is Atomic(NoMover, true,
   * ifandsetlin); some forms put ifandsetlin directly inside an atomic together with their own
   * step. Forms that are not handled throw a Typeerror.
   */
  def buildLinpoint(lp:LinPoint, ifandsetlin:If0, atom:Atomic):Prog = 
    this match {
        // Inside an existing atomic block, the step runs first within the same block.
        case Atomic(movertype,bxp, prog2) => Atomic(movertype,bxp,Comp(atom,prog2.linrize))
        case Itlpor(prog1, prog2) => throw Typeerror(xformat("Or* program ~A is not supported as a linearization point yet",this))
        case Por(prog1, prog2) => throw Typeerror(xformat("Or program ~A is not supported as a linearization point yet",this))
        case If0(bxp, prog1, optprog2) => 
        	// Becomes an Itlif0. In the then branch atom is replaced by Skip when every negated
        	// conjunct of the condition is a conjunct of the test. Example: with condition x>0 and
        	// test containing not(x>0), the test cannot hold there.
        	val newthen = Comp(if (bxp.exprp && primitive.subsetp(bxp.asInstanceOf[Expr].split_conjunction.map(_.negate), lp.test.split_conjunction)) Skip else atom, prog1.linrize)
        	// In the else branch, Skip is used when every conjunct of the condition is in the
        	// test, since then a false condition falsifies the test; a missing else becomes just
        	// that step.
        	val newelse = if (optprog2.isEmpty) Some(if (bxp.exprp && primitive.subsetp(bxp.asInstanceOf[Expr].split_conjunction, lp.test.split_conjunction)) Skip else atom)
        	              else Some(Comp(if (bxp.exprp && primitive.subsetp(bxp.asInstanceOf[Expr].split_conjunction, lp.test.split_conjunction)) Skip else atom, optprog2.get.linrize))
        	Itlif0(bxp, newthen, newelse)
        case Itlif0(bxp, prog1, optprog2) => 
            // When both branches are parallel assignments, the guarded step and the whole
            // conditional run as one atomic block; this needs an else branch to exist.
            if (prog1.parasgp && optprog2.exists(_.parasgp)) {
            	Atomic(NoMover,globalsig.true_op,Comp(ifandsetlin, If0(bxp, prog1.linrize,optprog2.map(_.linrize))))
            }
            else 
        	// Otherwise both branches start with atom, and a conditional without an else is
        	// rejected.
        	if (!optprog2.isEmpty) {
            		val sprog1 = Comp(atom ,prog1.linrize)
            	  val sprog2 = Comp(atom,optprog2.get.linrize)
            	  Itlif0(bxp, sprog1, Some(sprog2))
            } else 
            	throw Typeerror(xformat("Itlif with empty else branch not supported as a linearization point",this))
        	case TryCatch(prog, handlers) => throw Typeerror(xformat("Try program ~A is not supported as a linearization point yet",this))
        	case MatchProg(matchvar,matchcases) => throw Typeerror(xformat("Match program ~A is not supported as a linearization point yet",this))
        	case Throw0(_,_) => throw Typeerror(xformat("Throw program ~A is not supported as a linearization point yet",this))
        	// The step runs once before the loop, which is turned into an Itlwhile.
        	case While(bxp, prog) => Comp(atom, Itlwhile(bxp, prog.linrize))
        // For a parallel-assignment body, each iteration runs the body and then the guarded step
        // in one atomic block; otherwise atom starts each iteration.
        case Itlwhile(bxp, prog) => if (prog.parasgp) 
        	                      Itlwhile(bxp, Atomic(NoMover,globalsig.true_op,Comp(prog.linrize,ifandsetlin)))
           							 else 
                          Itlwhile(bxp, Comp(atom, prog.linrize))
        case _: UnaryProg => throw Typeerror(xformat("Unary program ~A is not supported as a linearization point yet",this))
        case Loop(prog,cxp) => throw Typeerror(xformat("Loop program ~A is not supported as a linearization point yet",this))
        case Call(proc,apl) => 
          // Only calls to atomic procedures qualify; the call and the guarded step run together
          // atomically.
          if (linearization.getAtomicProcs.contains(proc)) { 
            val asg = Comp(this,ifandsetlin)
            Atomic(NoMover,globalsig.true_op,asg)
          } else 
            throw Typeerror(xformat("non-atomic call ~A is not supported as a linearization point",this))
        case Bcall(proc,apl,cxp) => throw Typeerror(xformat("Bound call ~A is not supported as a linearization point yet",this))
        // Both let forms become an Itllet with atom before the rewritten body; the declarations
        // are kept as given.
        case prog: Let => 
        	val nextlabel = prog.prog.linrize
          val sprog = Comp(atom,nextlabel)
          Itllet(prog.vdl, sprog)
        case prog2: Itllet => 
        	val nextlabel = prog2.prog.linrize
          val sprog = Comp(atom,nextlabel)
          Itllet(prog2.vdl, sprog)
        case Skip | Abort => throw Typeerror(xformat("Program ~A is not supported as a linearization point yet",this))
        // Both branches start with atom, and the node becomes an Itlchoose.
        case Choose(choosevl,bxp,prog2, prog3) =>
            	val sprog = Comp(atom,prog2.linrize)
            	val sprog2 = Comp(atom,prog3.linrize)
              Itlchoose(choosevl,bxp, sprog, sprog2)
        case Itlchoose(choosevl,bxp,prog2, prog3) =>
            // If the test shares no free variables with the chosen variables, atom runs before the
            // whole choice. Otherwise only the first branch starts with it, after the choice is
            // made.
            val prog = if (primitive.disjoint(lp.test.free, choosevl)) {Comp(atom,Itlchoose(choosevl,bxp,prog2.linrize, prog3.linrize))}
            else {
              val sprog = Comp(atom,prog2.linrize)
              val sprog2 = prog3.linrize
              Itlchoose(choosevl,bxp, sprog, sprog2)
            }
              prog
        case Forall(forallvl,bxp,prog2,orgf) => throw Typeerror(xformat("Forall program ~A is not supported as a linearization point yet",this))
        case Pblocked => throw Typeerror(xformat("Program ~A is not supported as a linearization point yet",this))
        case IntPar(lbl1,prog1,lbl2,prog2,fair,precedence) => throw Typeerror(xformat("Parallel program ~A is not supported as a linearization point yet",this))
        case Await(bxp) => throw Typeerror(xformat("Program ~A is not supported as a linearization point yet",this))
        case Exprprog(fma) => throw Typeerror(xformat("Exprprog ~A is not supported as a linearization point yet",this))
          case _:Precall => throw Typeerror(xformat("Precall ~A is not supported as a linearization point yet",this))
          // Annotated and Labeled3 nodes are handled in linrize, so reaching them here means a
          // label was nested directly under another.
          case Annotated(optlabel, optaction, assertions, optprog) => throw Typeerror(xformat("Internal error: Trying to add LP to ~A",this))
      case _ : Labeled3 => throw Typeerror(xformat("Internal error: LP inside label",this))
        case ReturnProg(retlabel, retexpr) => throw Typeerror(xformat("Return program ~A is not supported as a linearization point yet",this))
        case ReturnAsg(optXov,body) => throw Typeerror(xformat("Prog type ~A is not supported as a linearization point yet",this))
        // The assignment and the guarded step run together in one atomic block.
        case Parasg1(assignlist1) => val asg = Comp(this,ifandsetlin)
             Atomic(NoMover,globalsig.true_op,asg)
        case _: BinaryProg => throw Typeerror(xformat("Prog type ~A is not supported as a linearization point yet",this))
   }    
  
 
}

trait LinearizeVdecl {
  this: Vdecl =>
  /**
   * Only the initialising term of a Vardecl is rewritten; an Rvardecl is returned unchanged.
   */
  def linrize:Vdecl = 
    this match {
      case Vardecl(vari, term) => val sterm = term.linrize
        if (term.eq(sterm)) this else Vardecl(vari, sterm)
      case Rvardecl(v) => this
    }
}
trait LinearizePAp {
  this: PAp =>
  /**
   * Rewrites each expression of papexprs and rebuilds the node from the head and tail of the
   * result when anything changed.
   */
  def linrize: PAp = {
    val apxprs = papexprs
    val stermlist1 = primitive.smapcar((x:PExpr) => x.linrize, apxprs)
    if (apxprs eq stermlist1) this else PAp(stermlist1.head, stermlist1.tail)
  }
  /**
   * Gives the same result as linrize; no abstract step is inserted at this level.
   */
  def buildLinpoint(lp:LinPoint, ifandsetlin:If0, atom:Atomic):PAp = {
    val apxprs = papexprs
    val stermlist1 = primitive.smapcar((x:PExpr) => x.linrize, apxprs)
    if (apxprs eq stermlist1) this else PAp(stermlist1.head, stermlist1.tail)
  }
}

trait LinearizeOpdeclaration0 {
  this: Opdeclaration0 =>
		/**
		 * Keeps name, type, contract and comment, and replaces only the procedure declaration with
		 * its linearized form.
		 */
		def linearizeOpdeclaration(newProc:Proc,args:List[Xov],newFpl:Fpl):Opdeclaration0 = {
	val procdcl = declprocdecl.LinearizeProcdecl(newProc,args,newFpl)
	Opdeclaration0(declname,procdcl,decltype,opcontract,declcomment)
}
}

trait LinearizeAssign {
  this: Assign =>
   // Rewrites only the right-hand terms; Rasg has none and is returned as is.
   def linrize: Assign =
    this match {
      case Asg(vari, term) => val sterm = term.linrize
        if (term.eq(sterm)) this else Asg(vari, sterm)
      case Rasg(vari) => this
      case Casg(vari,term) => val sterm = term.linrize
			if (term.eq(sterm)) this else Casg(vari, sterm)
    }
}

trait LinearizeExceptionSpecification {
  this: ExceptionSpecification =>
	/**
	 * Rewrites the guarded expression and keeps the operation.
	 */
	def linrize: ExceptionSpecification  =
    this match {
      case OpExceptionSpecification(op, expr) =>
        val rexpr = expr.linrize
        if (rexpr eq expr) this else OpExceptionSpecification(op, rexpr)
      case DefaultExceptionSpecification(expr) =>
        val rexpr = expr.linrize
        if (rexpr eq expr) this else DefaultExceptionSpecification(rexpr)
    }
}

trait LinearizeExceptionHandler {
  this: ExceptionHandler =>
	/**
	 * Handler bodies are rewritten and always rebuilt, even when unchanged.
	 */
	def linrize: ExceptionHandler =
    this match {
      case OpHandler(op1, p1) =>
        val sprog = p1.linrize
        OpHandler(op1,sprog)
      case DefaultHandler(p1) =>
        val sprog = p1.linrize
        DefaultHandler(sprog)
    }
}

trait LinearizeApl {
  this: Apl =>
  /**
   * Value and variable arguments are rewritten; output parameters are passed through untouched.
   */
  def linrize:Apl = {
    val svalp = primitive.smapcar((x:PExpr)=>x.linrize, avalueparams)
    val svarp = primitive.smapcar((x:Expr)=>x.linrize, avarparams)
    if (avalueparams.eq(svalp) && avarparams.eq(svarp)) this
    else Apl(svalp,svarp,aoutparams)  
  }
}

trait LinearizeSeq {
  this: Seq =>
	  // Rewrites both sides of the sequent. When a rebuilt sequent equals the original without
	  // being the same object, it prints a diagnostic to standard error.
	  def linrize:Seq = {
	    val sant = primitive.smapcar((fma:Expr)=>fma.linrize,ant)
	    val ssuc = primitive.smapcar((fma:Expr)=>fma.linrize,suc)
	    if (ant.eq(sant) && suc.eq(ssuc)) this else {
        if (Seq(sant,ssuc) == this) System.err.println("Equal, not eq") 
	      Seq(sant,ssuc)
	    }
	  }
	  
	}

trait LinearizePExpr {
  this: PExpr =>
  /**
   * Every PExpr provides both operations; Expr supplies the default, which returns the receiver.
   */
  def linrize:PExpr
  def buildLinpoint(lp:LinPoint, ifandsetlin:If0, atom:Atomic):PExpr
}
