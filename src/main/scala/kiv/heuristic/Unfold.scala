/*
 * Precomputes, for each sequential procedure declaration, a list of call entries: the statements
 * reached in its body, each with the conditions that lead to it and the variables whose values are
 * no longer known there. init_h_unfold stores these entries as heuristic info "unfold", and
 * h_unfold_generic reads them back, so init_h_unfold must have run first. At proof time
 * seq_should_be_called checks the leading call of each main formula against its procedure's
 * entries through should_be_calledp and unfoldCallentryTest. compute_the_best_pos then picks one
 * formula position, which is handed to HeuristicSwitch as a "call left" or "call right" step. The
 * three entry points differ only in the callagainp and onlymustcallp flags.
 */
package kiv.heuristic

import kiv.proof.Seq
import kiv.prog.Call
import kiv.expr.Expr
import kiv.expr.FormulaFct
import kiv.expr.Exprfuns
import kiv.prog.Bcall
import kiv.expr.PAp
import kiv.prog.Comp
import kiv.prog.AnyIf
import kiv.expr.PExpr
import kiv.prog.Parasg1
import kiv.prog.Prog
import kiv.expr.Xov
import kiv.prog.AnyLet
import kiv.prog.MatchProg
import kiv.prog.Loop
import kiv.prog.AnyWhile
import kiv.prog.Exprprog
import kiv.prog.Procdecl
import kiv.basic.Typeerror
import kiv.prog.Proc
import kiv.prog.IntPar
import kiv.prog.Forall
import kiv.prog.AnyChoose
import kiv.prog.Atomic
import kiv.prog.Await
import kiv.prog.Annotated
import kiv.prog.Labeled3
import kiv.prog.When
import kiv.prog.Pstar
import kiv.prog.TryCatch
import kiv.prog.ReturnProg
import kiv.prog.Precall
import kiv.prog.AnyPar
import kiv.prog.ReturnAsg
import kiv.kivstate.Devinfo
import kiv.kivstate.Options
import kiv.prog.Pblocked
import kiv.proof.TreeConstrs
import kiv.proofreuse.Callinfo
import kiv.signature.defnewsig
import kiv.expr.Vars
import kiv.simplifier.Datasimpstuff
import kiv.simplifier.Forwardsimpinfo
import kiv.simplifier.Structseq
import kiv.rule.Leftloc
import kiv.proof.Goalinfo
import kiv.proof.Maingoaltype
import kiv.expr.Allvars
import kiv.rule.Rightloc
import kiv.rule.Fmapos
import kiv.rule.Fmaloc
import kiv.rule.Fmaposarg
import kiv.rule.Oktestres
import scala.collection.immutable.Nil
import kiv.util.primitive.FlatMap
import kiv.util.basicfuns._
import kiv.util.primitive
import kiv.prog._
import scala.collection.immutable.List
import kiv.util.primitive._
import kiv.rule.callrule.call_is_possible

object Unfold {

  // drops the conditions that mention vars and blocks vars in every call entry
  def restrict_machine(ma : List[UnfoldCallentry], vars : List[Xov]) : List[UnfoldCallentry] =
    // A condition that mentions a variable changed by an earlier statement no longer describes the
    // state at the call, so it is dropped. For example, entry conditions [x > 0, y = 1] with vars
    // [x] become [y = 1], and x is added to the blocked list.
    ma map (tri =>
      UnfoldCallentry(tri.unfoldconds filter (phi => primitive.disjoint_eq(phi.vars, vars)),
        vars ::: tri.unfoldblockedvars,
        tri.unfoldcall))

  /**
   * Rewrites conditions written over the state after an assignment x := t into conditions over the
   * state before it. For example, a later condition x > 0 with vars [x] and terms [y + 1] becomes
   * y + 1 > 0; blocked variables and the call stay unchanged.
   */
  def subst_machine(ma : List[UnfoldCallentry], vars : List[Xov], terms : List[Expr]) : List[UnfoldCallentry] =
    ma map (tri =>
      UnfoldCallentry(tri.unfoldconds map (phi => phi.subst(vars, terms, false, false)),
        tri.unfoldblockedvars,
        tri.unfoldcall))

  // collects the calls reachable in the programs together with the conditions under which they are reached
  def machine_prog(alphas : List[PExpr]) : List[UnfoldCallentry] = alphas match {
    // The list holds the head program followed by everything executed after it (ralphas), so each
    // case passes ralphas on as the continuation.
    case Nil => Nil
    case (bl : Prog)::ralphas => bl match {
      case Skip => machine_prog(ralphas)
      // Nothing after abort is reached, so the continuation is discarded.
      case Abort => Nil
      case Pblocked => UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(bl::ralphas), bl.asgvars)
      case ph : Exprprog => UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(bl::ralphas), bl.asgvars)
      // Only the call itself is recorded and the callee body is not entered; the calls after it
      // are analysed with the var and out parameters blocked, since the callee may change them.
      case Call(p, apl) => {
        // in this case, p is always normal, as bcall cannot appear in the body of prog declarations.
        val topParamVars =
          // If a var or out argument has no top function variable, the fallback reports an error
          // instead of returning a list.
          orl(() => (apl.avarparams ::: apl.aoutparams).map(_.top_fctvar),
            () => print_error_anyfail("machine-prog: non-accessform in parameters of Call."))
          UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(ralphas), topParamVars)
      }
      case Bcall(bpn, ps, pl) =>
        throw print_error_anyfail("machine-prog: bcall found in the body of a procedure declaration.")
      case Comp(p1, p2) =>
        // Flattening the composition into the list keeps the order p1, then p2, then the rest.
        machine_prog(p1::p2::ralphas)

      case anyIf:AnyIf =>
        // A test that is not an expression is itself analysed as a program placed before its
        // branch, and for the else branch its negation is placed there instead.
        if (!anyIf.bxp.exprp) { // box, diamond, prog-choose
          val ma1: List[UnfoldCallentry] = machine_prog(anyIf.bxp::anyIf.prog1::ralphas)
          val ma2: List[UnfoldCallentry] = machine_prog(FormulaFct.mk_t_f_anyneg(anyIf.bxp)::anyIf.prog2::ralphas)
          ma1 ::: ma2
        } else {
          // An expression test becomes a condition: every entry of the then branch gets bxp
          // prepended, and every entry of the else branch gets its negation. For if b then call f
          // else skip, the entry for f carries [b].
          val ma1 = machine_prog(anyIf.prog1::ralphas)
          val ma2 = machine_prog(anyIf.prog2::ralphas)
          val bxp = anyIf.bxp.asInstanceOf[Expr]
          val ma1mapped = ma1.map(tri => UnfoldCallentry(bxp::tri.unfoldconds, tri.unfoldblockedvars, tri.unfoldcall))
          val ma2mapped = ma2.map(tri => UnfoldCallentry(FormulaFct.mk_t_f_neg(bxp)::tri.unfoldconds, tri.unfoldblockedvars, tri.unfoldcall))
          ma1mapped ::: ma2mapped
        }
      case Parasg1(assignlist1) =>
        val ma = machine_prog(ralphas)
        // Entries failing asgp only contribute their variable, which is blocked rather than
        // substituted.
        val (asgs, rasgs) = assignlist1.partition(_.asgp)
        val rvli = rasgs map (_.vari)
        val vli = asgs map (_.vari)
        val terli0 = asgs map (_.term)
        if (terli0 forall (_.exprp))
          // Restriction runs before substitution, so conditions on the blocked variables are gone
          // before the assigned terms are substituted. With x := x + 1, a later condition x > 0
          // becomes x + 1 > 0.
          subst_machine(restrict_machine(ma, rvli), vli, terli0.asInstanceOf[List[Expr]])
        else
          // If some right-hand side is a program, the assigned variables and the variables
          // assigned inside those terms are blocked.
          restrict_machine(ma, vli ::: rvli ::: detunionmap[PExpr, Xov](_.asgvars, terli0))

      case al : AnyLet =>
        // Declarations failing vardeclp only block their variables; the others are split into
        // expression terms, which are substituted, and program terms.
        val (vds, rvds) = al.vdl.partition(_.vardeclp)
        val (evds, pvds) = vds.partition(_.term.exprp)
        val rvli = rvds.map(_.vari)
        val vli = evds.map(_.vari)
        val terli = evds.map(vd => vd.term.toExpr)
        val pterli = pvds.map(vd => vd.term)
        // Let terms that are programs are analysed before the body, in the same list.
        val ma1 = machine_prog(pterli ::: List(al.prog))
        // The body and the continuation are analysed separately. The continuation is blocked on
        // everything the whole let assigns, while the let variables are substituted only within
        // the body.
        val ma2 = machine_prog(ralphas)
        subst_machine(restrict_machine(ma1, rvli), vli, terli) :::
          restrict_machine(ma2, bl.asgvars)

      case mp : MatchProg =>
        // Each case body is analysed on its own with its pattern variables blocked, because
        // matching binds them; the continuation is analysed once, after all cases.
        val mas1 = mp.matchCases.flatMap(mcase => {
          restrict_machine(machine_prog(mcase.prog::Nil), mcase.matchPat.vars)
        })
        val ma2 = machine_prog(ralphas)
        mas1 ::: restrict_machine(ma2, bl.asgvars)

      case aw : AnyWhile =>
        // The loop itself is recorded, and then the body followed by the rest is analysed with the
        // body's assigned variables blocked, since their values after any number of iterations are
        // unknown.
        UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(aw.prog::ralphas), aw.prog.asgvars)
      case Loop(p, _) =>
        UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(bl::ralphas), bl.asgvars)
      case IntPar(_, p1, _, p2, _, _) =>
        UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(bl::ralphas), bl.asgvars)
      case Forall (vl, _, p, _) =>
        UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(bl::ralphas), bl.asgvars)

      case ap : AnyPar => throw Typeerror("Unexpected Program in machine_prog: "+ap)

      case apor : AnyPor =>
        // Both alternatives, each followed by the continuation, are collected without adding any
        // condition.
        val ma1 = machine_prog(apor.prog1::ralphas)
        val ma2 = machine_prog(apor.prog2::ralphas)
        ma1 ::: ma2

      case ch : AnyChoose =>
        // The variables chosen by the first program are blocked only in its own entries; the
        // entries of the second program are kept unchanged, and the continuation is blocked on
        // everything the statement assigns.
        val ma1a = machine_prog(List(ch.prog))
        val ma1b = machine_prog(List(ch.prog2))
        val ma2 = machine_prog(ralphas)
        restrict_machine(ma1a, ch.choosevl) :::
          (ma1b :::
            restrict_machine(ma2, bl.asgvars))

      // The atomic test guards both the body and the continuation, so it is prepended to every
      // resulting entry.
      case Atomic(_, bxp, p) =>
        val ma = machine_prog(p::ralphas)
        ma map (tri => UnfoldCallentry(bxp::tri.unfoldconds, tri.unfoldblockedvars, tri.unfoldcall))
      case wa : Await =>
        val bxp = wa.simplebxp
        // Only the continuation is analysed, and each of its entries gets the simple await test as
        // a condition.
        val ma = machine_prog(ralphas)
        ma map (tri => UnfoldCallentry(bxp::tri.unfoldconds, tri.unfoldblockedvars, tri.unfoldcall))

      case ann : Annotated =>
        val optProg = ann.optProg
        // An annotation or label without a program contributes nothing itself and is skipped.
        machine_prog(if (!optProg.isEmpty) optProg.get::ralphas else ralphas)
      case Labeled3(_, _, _, _, optProg) =>
        machine_prog(if (!optProg.isEmpty) optProg.get::ralphas else ralphas)
      case When(p) =>
        machine_prog(p::ralphas)
      case Pstar(p) =>
        // Like a loop: the statement itself is recorded, and its body followed by the rest is
        // analysed with the body's assigned variables blocked.
        UnfoldCallentry(Nil, Nil, bl)::restrict_machine(machine_prog(p::ralphas), p.asgvars)
      case trycatch:TryCatch =>
        machine_prog(trycatch.prog::ralphas)
      // A throw reaches nothing after it, so the continuation is dropped.
      case _:Throw0 =>
        Nil
      case retproc:ReturnProg =>
        val optretexpr = retproc.returnexpr
        // A return value expression is analysed before the continuation; a return without one ends
        // the path with no entries.
        if (!optretexpr.isEmpty) machine_prog(optretexpr.get::ralphas) else Nil
      case _:Precall => throw Typeerror("Unexpected Program in machine_prog: "+bl)
      case retasgn:ReturnAsg =>
        machine_prog(retasgn.body::ralphas)
  }
    // The argument terms are analysed before the continuation, and every resulting entry is
    // blocked on the variables the function application assigns.
    case (ap : PAp) :: ralphas =>
      val pfct = ap.pfct
      val ma = machine_prog(ap.ptermlist:::ralphas)
      restrict_machine(ma, pfct.asgvars)
    // Any other element of the list contributes nothing.
    case _::ralphas => machine_prog(ralphas)
  }

  /**
   * Distinct union of the formal parameters and all variables in the entry conditions and recorded
   * statements; should_be_calledp renames exactly these apart from the sequent.
   */
  def vars_machine(fvaluepar : List[Xov], trili : List[UnfoldCallentry]) : List[Xov] =
    (fvaluepar:::FlatMap((tri : UnfoldCallentry) => Vars.vars_exprlist(tri.unfoldconds):::tri.unfoldcall.vars, trili)).distinct

  /**
   * Bodies that are not sequential programs yield None and drop out. Value parameters come before
   * var parameters, matching the order of actual arguments in should_be_calledp.
   */
  def machine_pdl(apdl : List[Procdecl]) : List[UnfoldEntry] = apdl.flatMap(pd => {
    if (!pd.prog.seqprogp)
       None
    else {
      val trili = machine_prog(List(pd.prog))
      val fvaluepar = pd.fpl.fvalueparams:::pd.fpl.fvarparams
      Some(UnfoldEntry(pd.proc, vars_machine(fvaluepar, trili), fvaluepar, trili))
    }
  })

  /**
   * Computes the same entries as machine_pdl from the same input.
   */
  def machine_procdecls(apdl : List[Procdecl]) : List[UnfoldEntry] = apdl.flatMap(pd => {
    if (!pd.prog.seqprogp)
       None
    else {
      val trili = machine_prog(List(pd.prog))
      val fvaluepar = pd.fpl.fvalueparams:::pd.fpl.fvarparams
      Some(UnfoldEntry(pd.proc, vars_machine(fvaluepar, trili), fvaluepar, trili))
    }
  })

  // this test makes only sense for fmas (<p> phi and [p] phi) that are not yet true or false
  // in first approx check whether states that satisfy conjunction of condli also satisfy the
  // modified (with args/parms and proper renaming) call conditions
  def unfoldCallentryTest(p: Proc, unfoldCallEntry: UnfoldCallentry, machvars : List[Xov], newmachvars : List[Xov],
                          avalvarparams : List[Expr], rfvalvarparams : List[Xov], plfmas : List[Expr], allterms : List[Expr],
                          callsinseq : List[PExpr], simpstuff : Datasimpstuff, options : Options,
                          callagainp : Boolean, indhyppresent : Boolean, initialforwardinfo : Forwardsimpinfo) : (Boolean, Boolean) = {
    // The machine variables are first renamed to the fresh newmachvars, then the formal parameters
    // are replaced by the actual arguments, and the side formulas are appended as further
    // assumptions.
    val machcondli = unfoldCallEntry.unfoldconds map (phi => phi.replace(machvars, newmachvars, true))
    val blockedvars = unfoldCallEntry.unfoldblockedvars map (ter => ter.replace(machvars, newmachvars, true).asInstanceOf[Xov])
    val thecall = unfoldCallEntry.unfoldcall
    val condli = machcondli.map(_.subst(rfvalvarparams, avalvarparams, false, false)) ::: plfmas
    // The bodies of negated conditions go to the succedent part of the Structseq and the others to
    // the antecedent part; the fold builds the negated list in reverse order.
    val negcondli = condli.foldLeft[List[Expr]](Nil)((res, phi) => if (phi.negp) phi.fma::res else res)
    val anteqli = condli.filter(_.eqp)
    val antpredli = condli.filter(_.predp)
    val suceqli = negcondli.filter(_.eqp)
    val sucpredli = negcondli.filter(_.predp)
    // first check whether the call conditions are contradictory
    if (orl(() => {kiv.simplifier.PLSimplifier.testSeqImpliesPhi(TreeConstrs.mkseq(Nil, Nil), Exprfuns.mkneg(FormulaFct.mk_conjunction(condli)), simpstuff, options, initialforwardinfo, true); true},
            () => false)) (true, true)
    else if (!thecall.callp || thecall.apl.avalueparams.exists(ap => !ap.exprp)) (false, false)
    else {
      // The arguments of the recorded call are renamed, instantiated and then simplified under the
      // conditions; if simplification fails, the unsimplified term is kept.
      val stermli =
        (thecall.apl.avalueparamsAsExprs:::thecall.apl.avarparams).map(ter => {
          val ster = ter.replace(machvars, newmachvars, true).subst(rfvalvarparams, avalvarparams, false, false)
          orl(() => ster.simplify_expr(new Structseq(anteqli, antpredli, Nil, Nil, suceqli, sucpredli, Nil, Nil),
                                       anteqli, true, true, true, simpstuff,
                                       Forwardsimpinfo.empty_forwardsimpinfo(simpstuff), options)._1._1._1,
              () => ster)
        })
      // If the same procedure with the same simplified arguments is already called in the sequent,
      // the result is (true, true). A recorded call equal to the call being tested, with the same
      // procedure and arguments, is excluded.
      if (callsinseq.exists(callinseq => (p != thecall.proc || stermli != avalvarparams) && // forbid identical unfolds
           thecall.proc == callinseq.proc && stermli == callinseq.apl.avalueparams:::callinseq.apl.avarparams)) (true, true)
      else ((if (!callagainp) false
             else if (!indhyppresent && p == thecall.proc) false
             else stermli.forall(ter => !primitive.disjoint_eq(ter.vars, blockedvars) || allterms.contains(ter))),
            false)
    }
  }

  /**
   * The entry results are combined by conjunction from (true, true). For example, (true, false)
   * and (true, true) give (true, false), and an empty entry list gives (true, true). A missing
   * machine for p makes the fallback (false, false) apply.
   */
  def should_be_calledp(acall : PExpr, machines : List[UnfoldEntry], plfmas : List[Expr], allterms : List[Expr],
                        simpstuff : Datasimpstuff, options : Options, callsinseq : List[PExpr], callagainp : Boolean, indhyppresent : Boolean,
                        initialforwardinfo : Forwardsimpinfo) : (Boolean, Boolean) = orl(() => {
  val p = acall.proc
  val themachine = primitive.find((ma : UnfoldEntry) => ma.unfoldproc == p, machines)
  val UnfoldEntry(_, machvars, fvalvarparams, trili) = themachine
  val avalvarparams = acall.apl.avalueparamsAsExprs:::acall.apl.avarparams
  val avalvars = primitive.detunionmap_eq[Expr, Xov]((x : Expr) => x.vars, avalvarparams)
  val seqvars = primitive.detunion_eq(avalvars, Vars.vars_exprlist(plfmas))
  val seqallvars = primitive.detunion_eq(avalvars, Allvars.allvars_exprlist(plfmas))
  /**
   * Fresh names avoid clashes with the variables of the actual arguments and the side formulas.
   */
  val newmachvars = defnewsig.new_xov_list(machvars, seqvars, seqallvars, true)
  val rfvalvarparams = fvalvarparams.map(ter => ter.replace(machvars, newmachvars, true).asInstanceOf[Xov])
  val boolpairli = trili.map(tri => unfoldCallentryTest(p, tri, machvars, newmachvars, avalvarparams, rfvalvarparams,
                                                        plfmas, allterms,
                                                        callsinseq, simpstuff, options, callagainp, indhyppresent, initialforwardinfo))
  boolpairli.foldLeft[(Boolean, Boolean)]((true, true))((resboolpair, newboolpair) => (resboolpair._1 && newboolpair._1, resboolpair._2 && newboolpair._2))
  }, () => (false, false))

  // heuristics

  def noofcalls(aproc : Proc, callinfoli : List[Callinfo]) : Int =
    // Returns the callno of the first Callinfo for aproc, or 0 when there is none.
    orl(() => primitive.find((callinf : Callinfo) => aproc == callinf.callname, callinfoli).callno, () => 0)

  /**
   * Formulas and their call infos are consumed in step, so callinfosli must have at least as many
   * elements as fmali. The position increases for every formula, including skipped ones, and only
   * accepted formulas yield (pos, mustcallp).
   */
  def fmas_should_be_called(fmali : List[Expr], callinfosli : List[List[Callinfo]], machines : List[UnfoldEntry],
                            plfmas : List[Expr], allterms : List[Expr], pos : Int,
                            simpstuff : Datasimpstuff, options : Options, callsinseq : List[PExpr], callagainp : Boolean,
                            onlymustcallp : Boolean, indhyppresent : Boolean, initialforwardinfo : Forwardsimpinfo, procs : List[Proc]) : List[(Int, Boolean)] =
      if (fmali.isEmpty) Nil
      else {
        val phi = fmali.head
        if (!call_is_possible(phi, procs)) fmas_should_be_called(fmali.tail, callinfosli.tail, machines, plfmas, allterms, pos+1, simpstuff, options, callsinseq, callagainp, onlymustcallp, indhyppresent, initialforwardinfo, procs)
        else {
        val thecall = phi.leading_seq_stm_phi

        // A procedure not yet called in this formula may be called again, unless only must-calls
        // are wanted.
        val againp =
          callagainp ||
          (0 == noofcalls(thecall.proc, callinfosli.head) && !onlymustcallp)

        val res = should_be_calledp(thecall, machines, plfmas, allterms, simpstuff, options, callsinseq, againp, indhyppresent, initialforwardinfo)

        if (res._1) (pos, res._2)::fmas_should_be_called(fmali.tail, callinfosli.tail, machines, plfmas, allterms, pos+1, simpstuff, options, callsinseq, callagainp, onlymustcallp, indhyppresent, initialforwardinfo, procs)
        else fmas_should_be_called(fmali.tail, callinfosli.tail, machines, plfmas, allterms, pos+1, simpstuff, options, callsinseq, callagainp, onlymustcallp, indhyppresent, initialforwardinfo, procs)
      }
  }


  /**
   * True when aproc1 has an entry list containing a call to aproc2; a failed search gives false.
   */
  def callsp(aproc1 : Proc, aproc2 : Proc, ma : List[UnfoldEntry]) : Boolean =
    orl(() => {
      val thequad = primitive.find((x : UnfoldEntry) => x.unfoldproc == aproc1, ma)
      val thetri = primitive.find((tri : UnfoldCallentry) => tri.unfoldcall.callp && tri.unfoldcall.proc == aproc2, thequad.unfoldcallentries)
      true
    }, () => false)

  // xposli is a list of (Fmaloc, (position, mustcallp))
  // we assume that Nil is no proper argument.
  def compute_the_best_pos(xposli : List[(Fmaloc, (Int, Boolean))], machines : List[UnfoldEntry], seq : Seq) : Fmapos =
    // The first position flagged as must-call wins. Otherwise the fold starts at the first
    // position and switches to any later position whose procedure calls the currently selected
    // one. For example, with positions for f and then g, where g calls f, the result is g's
    // position. An empty list fails.
    orl(() => {
      val xpos = primitive.find((x : (Fmaloc, (Int, Boolean))) => x._2._2, xposli)
      Fmapos(xpos._1, xpos._2._1)
  }, () => {
      val posli = xposli.map(x => Fmapos(x._1, x._2._1))
      if (posli.isEmpty) throw fail
      else
        (posli.tail.foldLeft[(Fmapos, Proc)]((posli.head, seq.get_fma_from_fmapos(posli.head).leading_seq_stm_phi.proc))
          ((theselectedpos_proc, anotherfpos) => {
            val (_, selproc) = theselectedpos_proc
            val phiprog = seq.get_fma_from_fmapos(anotherfpos).leading_seq_stm_phi
            val anotherproc = phiprog.proc
            if (callsp(anotherproc, selproc, machines)) (anotherfpos, anotherproc)
            else theselectedpos_proc}))._1
    })

  //  goaltype has to be MainGoal
  // callagainp: only if true the same call may be rewritten twice
  def seq_should_be_called(seq : Seq, goalinfo : Goalinfo, machines : List[UnfoldEntry], simpstuff : Datasimpstuff,
                           options : Options, callagainp : Boolean, onlymustcallp : Boolean, procs : List[Proc]) : Fmapos = {
    // Fails for any goal that is not a main goal.
    if (goalinfo.goaltype != Maingoaltype) throw fail
    // Only the first antmainfmano antecedent formulas are main formulas. In the succedent, only
    // the formulas with call infos are used.
    val mainfmasleft = seq.ant.take(goalinfo.antmainfmano)
    val antcallinfos = goalinfo.antfmainfos.map(_.callinfos)
    val succallinfos = goalinfo.sucfmainfos.map(_.callinfos)
    val mainfmasright = seq.suc.take(succallinfos.length)
    val seqallvars = seq.allvars
    // The side formulas serve as assumptions for the condition tests, and the sequent's terms are
    // used by the blocked-variable check.
    val plfmas = seq.maingoal_get_sides(goalinfo)
    val allterms = seq.terms_of_seq(false, false)
    // Collects the leading statement of every formula on either side that can be called.
    val callsinseq = (seq.ant:::seq.suc).foldLeft[List[PExpr]](Nil)((acc, phi) => if (!call_is_possible(phi, procs)) acc else phi.leading_seq_stm_phi::acc)
    // Cut formulas already forwarded, or Nil when no forward info is stored.
    val alreadyforwarded = orl(() => goalinfo.get_goal_heuristic_info("forward").cutfmalist, () => Nil)
    val initialforwardinfo = Forwardsimpinfo(simpstuff.forwardrules, alreadyforwarded)

    // Succedent positions come first, so a must-call search and the caller-preference fold both
    // start on the right side.
    val xposli =
     (fmas_should_be_called(mainfmasright, succallinfos, machines, plfmas, allterms, 1,
                            simpstuff, options, callsinseq, callagainp, onlymustcallp, goalinfo.indhypp, initialforwardinfo, procs).map(x => (Rightloc, x))
      :::
      fmas_should_be_called(mainfmasleft, antcallinfos, machines, plfmas, allterms, 1,
                            simpstuff, options, callsinseq, callagainp, onlymustcallp, goalinfo.indhypp, initialforwardinfo, procs).map(x => (Leftloc, x)))
    compute_the_best_pos(xposli, machines, seq)
  }

  /**
   * Builds the entries from all procedure declarations of the unit's specification and stores them
   * as "unfold" info.
   */
  def init_h_unfold(devinfo : Devinfo) : Devinfo = {
    val sysinfo = devinfo.devinfosysinfo
    val all_procdecls = devinfo.devinfounit.specdecls.map(_.declprocdecl)
    val unfoldmachine = machine_pdl(all_procdecls)
    val new_sysinfo = sysinfo.set_heuristic_info("unfold", Unfoldheuinfo(unfoldmachine))
    devinfo.set_devinfosysinfo(new_sysinfo)
  }

  def h_unfold_generic(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, callagainp : Boolean, onlymustcallp : Boolean) : Devinfo = {
    if (goalinfo.goaltype != Maingoaltype) throw fail
    val sysinfo = devinfo.devinfosysinfo
    val machines = sysinfo.get_heuristic_info("unfold").unfoldentries
    val options = sysinfo.sysoptions
    val simpstuff = sysinfo.sysdatas.datasimp
    val procs = devinfo.devinfounit.specdecls.map(_.declprocdecl.proc)
    val fpos = seq_should_be_called(seq, goalinfo, machines, simpstuff, options, callagainp, onlymustcallp, procs)
    // The rule name follows the side of the chosen position.
    HeuristicSwitch.heu_switch(if (fpos.theloc.leftlocp) "call left" else "call right",
                            Some(Fmaposarg(fpos)), Some(Oktestres), "unfold",
                            seq, goalinfo, devinfo)
  }

  /**
   * Default unfolding: repeated calls are allowed only for procedures not yet called in the
   * formula.
   */
  def h_unfold(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
    h_unfold_generic(seq, goalinfo, devinfo, false, false)

  /**
   * Allows any call to be unfolded again.
   */
  def h_strong_unfold(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
    h_unfold_generic(seq, goalinfo, devinfo, true, false)

  /**
   * Never exempts procedures that have not been called yet, so only the (true, true) cases and
   * calls that pass the blocked-variable test remain.
   */
  def h_weak_unfold(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
    h_unfold_generic(seq, goalinfo, devinfo, false, true)
}
