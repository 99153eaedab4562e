/*
 * Turns procedure declarations into deterministic ones. Each binary choice (Por, Itlpor) becomes
 * an if on a fresh flexible boolean variable, and each choose becomes an if on its condition. The
 * determinize object keeps three dynamic variables: names fresh variables must avoid, the
 * variables collected while a body is rewritten, and pairs of old and new procedures.
 * Opdeclaration0.determinize resets the first two through dtrm_init, seeds the avoid list with the
 * declaration's variables, and rewrites the body through the dtrminize traits. It then adds the
 * collected variables as extra value parameters of a renamed procedure; determinize_start applies
 * this to a whole list.
 */
package kiv.dataasm.refinement

import kiv.expr._
import kiv.prog._
import kiv.signature.{defnewsig, globalsig}
import kiv.util.{KIVDynamicVariable, primitive}
import kiv.basic.Typeerror

import scala.collection.immutable.List
import scala.language.postfixOps

object determinize {

  /**
   * Names that defnewsig.new_xov_list must not reuse when it makes a fresh variable; new entries
   * go on the front.
   */
  private val dtrmforbs = new KIVDynamicVariable[List[Xov]](List())
  def dtrm_append_forb(newforb: Xov) = {
    val dtforbs = dtrmforbs.value;
    if(!dtforbs.contains(newforb)){
      dtrmforbs.value = newforb::dtforbs
    }
  }
  /**
   * Prepends the whole list without the duplicate check that dtrm_append_forb makes.
   */
  def dtrm_append_forbs(newforbs: List[Xov]) = {
    dtrmforbs.value = newforbs ::: dtrmforbs.value
  }
  def set_dtrmforbs(dtforbs: List[Xov]) = {
    dtrmforbs.value = dtforbs
  }
  def get_dtrmforbs = {
    dtrmforbs.value
  }

  /**
   * Variables that become extra value parameters: fresh choice booleans and the variables bound by
   * choose; newest first.
   */
  private val dtrmvars = new KIVDynamicVariable[List[Xov]](List())
  def set_dtrmvars(dtvars: List[Xov]) = {
    dtrmvars.value = dtvars
  }
  def get_dtrmvars = {
    dtrmvars.value
  }
  /**
   * Skips duplicates and prepends, so appending a and then b to an empty list gives List(b, a).
   */
  def dtrm_append_var(newvar: Xov) = {
    val dtvars = dtrmvars.value;
    if(!dtvars.contains(newvar)){
      dtrmvars.value = newvar::dtvars
    }
  }
  def dtrm_append_vars(newvars: List[Xov]) = {
    for(newvar<-newvars){
      dtrm_append_var(newvar)
    }
  }

  /**
   * Pairs of (procedure with extended type, renamed deterministic procedure), newest first;
   * dtrm_init does not clear it, so it grows across operations.
   */
  private val newProcMapping = new KIVDynamicVariable[List[(Proc, Proc)]](List())
  def append_newProcMapping(mapping: (Proc, Proc)) = {
    newProcMapping.value = mapping::newProcMapping.value
  }

  /**
   * An empty list gives three Nils; otherwise the per-declaration pairs are unzipped, and the
   * mapping is read after the map so it holds this call's pairs.
   */
  def determinize_start(decllist : List[Opdeclaration0]) : ((List[Opdeclaration0], List[(Proc, List[Xov])]),
                                                            List[(Proc, Proc)]) = {
    if(decllist.isEmpty) {
      ((Nil, Nil), Nil)
    } else {
      (decllist.map(x => x.determinize) unzip, newProcMapping.value)
    }
  }

  /**
   * Must run before each operation, or the variables of one operation would leak into the
   * parameter list of the next.
   */
  def dtrm_init = {
    determinize.set_dtrmforbs(List[Xov]())
    determinize.set_dtrmvars(List[Xov]())
  }
}

trait DeterminizeExpr{
  this : Expr =>
  /**
   * Expressions come back unchanged, so every eq test on an expression below holds and those parts
   * keep their identity.
   */
  def dtrminize: Expr = this
}

trait DeterminizeProg{
  this : Prog =>
  /**
   * Most cases rebuild a node only when a child is no longer eq to the original, which keeps
   * sharing; AnyIf, AnyWhile, AnyLet, UnaryProg and BinaryProg rebuild without that test.
   */
  def dtrminize: Prog = this match {
    case af @ Atomic(mv, bxp, prog) => {
      val sbxp=bxp.dtrminize
      val sprog=prog.dtrminize
      if ((bxp eq sbxp) && (prog eq sprog)) this else new Atomic(mv, sbxp, sprog)
    }
    // the nondeterministic choice becomes a branch on a fresh boolean variable
    case Itlpor(prog1, prog2) =>{
      val sprog1 = prog1.dtrminize
      val sprog2 = prog2.dtrminize
      // One fresh flexible boolean is taken, avoiding all names used so far; it is added to the
      // avoid list so the next choice gets another name, and to the variables so that it becomes a
      // parameter.
      val newxov = defnewsig.new_xov_list(List(globalsig.flexbool_var), determinize.get_dtrmforbs,
        determinize.get_dtrmforbs,true).head
      determinize.dtrm_append_var(newxov)
      determinize.dtrm_append_forb(newxov)
      Itlif(newxov,sprog1,sprog2)
    }
    case Por(prog1, prog2) =>{
      val sprog1 = prog1.dtrminize
      val sprog2 = prog2.dtrminize
      val newxov = defnewsig.new_xov_list(List(globalsig.flexbool_var), determinize.get_dtrmforbs,
        determinize.get_dtrmforbs,true).head
      determinize.dtrm_append_forb(newxov)
      determinize.dtrm_append_var(newxov)
      // Por yields If0 with the second program as else branch, while Itlpor yields Itlif.
      If0(newxov,sprog1,Some(sprog2))
    }
    case d @ AnyIf(bxp, prog1, optprog2) => {
      val sbxp = bxp.dtrminize
      val sprog1 = prog1.dtrminize
      val soptprog2 = optprog2 match {
        case Some(prog2) => Some(prog2.dtrminize)
        case None => None
      }
      d.AnyIf(sbxp, sprog1, soptprog2)
    }
    case TryCatch(prog, handlers) => {
      val sprog = prog.dtrminize
      val shandlers = primitive.smapcar({x : ExceptionHandler => x.dtrminize},handlers)

      // Handlers are compared with == rather than eq, so equal but rebuilt handlers still keep
      // this node.
      if ((sprog eq prog) && (handlers == shandlers)) this
      else TryCatch(sprog, shandlers)
    }
    case MatchProg(matchvar, matchcases) =>
      val smatchcases = primitive.smapcar({ (mc: MatchCase) =>
        val prg = mc.prog
        val sprg = prg.dtrminize
        if (prg eq sprg) mc else MatchCase(mc.matchPat, sprg)
      }, matchcases)
      if (matchcases eq smatchcases) this else new MatchProg(matchvar, smatchcases)
    case t : Throw0 => this
    case d @ AnyWhile(bxp, prog) => {
      val sbxp = bxp.dtrminize
      val sprog = prog.dtrminize
      d.AnyWhile(sbxp, sprog)
    }
    case f @ UnaryProg(prg) => f.UnaryProg(prg.dtrminize)
    case Loop(prog, cxp) =>{
      val sprog = prog.dtrminize
      val scxp = cxp.dtrminize
      if ((prog eq sprog) && (cxp eq scxp)) this else Loop(sprog, scxp)
    }
    case c @ Call(p, apl) => {
      val sapl = apl.dtrminize
      if (sapl eq apl) this else Call(p, sapl)
    }
    case c @ Bcall(proc, apl, cxp) => {
      val sapl = apl.dtrminize
      val scxp = cxp.dtrminize
      if ((apl eq sapl) && (cxp eq scxp)) this else Bcall(proc, sapl, scxp)
    }
    case l @ AnyLet(vdl, prog) => {
      val svdl = primitive.smapcar({x : Vdecl => x.dtrminize}, vdl)
      val sprog = prog.dtrminize
      l.AnyLet(svdl, sprog)
    }
    case Skip | Abort => this
    // The bound variables are recorded before the subprograms are walked; a Por inside the body
    // then puts its fresh boolean ahead of them, giving List(fresh, x) for a choose over x.
    case Choose(choosevl, simplebxp, prog, prog2) =>{
      determinize.dtrm_append_vars(choosevl)
      val sbxp=simplebxp.dtrminize
      val sprog=prog.dtrminize
      val sprog2=prog2.dtrminize
      If0(sbxp,sprog,Some(sprog2))
    }
    case Itlchoose(choosevl, simplebxp, prog, prog2) =>{
      determinize.dtrm_append_vars(choosevl)
      val sbxp=simplebxp.dtrminize
      val sprog=prog.dtrminize
      val sprog2=prog2.dtrminize
      Itlif(sbxp,sprog,sprog2)
    }
    case f @ Forall(forallvl, bxp, prog, orgf) => {
      val sbxp = bxp.dtrminize
      val sprog = prog.dtrminize
      if ((bxp eq sbxp) && (prog eq sprog)) this else Forall(forallvl, sbxp, sprog, orgf)
    }
    case Pblocked => this;
    case par @ IntPar(lbl1, prog1, lbl2, prog2, fair, precedence) =>
      val slbl1 = lbl1.dtrminize
      val sprog1 = prog1.dtrminize
      val slbl2 = lbl2.dtrminize
      val sprog2 = prog2.dtrminize
      if ((lbl1 eq slbl1) && (prog1 eq sprog1) &&
        (lbl2 eq slbl2) && (prog2 eq sprog2)) this
      else IntPar(slbl1,sprog1,slbl2,sprog2, fair, precedence)
    case Await(bxp) =>
      val sbxp=bxp.dtrminize
      if (bxp eq sbxp) this else Await(sbxp)
    case Exprprog(fma) =>
      val rfma = fma.dtrminize
      if (fma eq rfma) this else Exprprog(rfma)
    // A Precall cannot be rewritten and raises a Typeerror.
    case _ : Precall => throw Typeerror(List("dtrminize-preprocdeclc undefined"))
    case Annotated(optlabel, optaction, assertions, optprog) => {
      val sact = optaction match {
        case Some(act) => Some(act.dtrminize)
        case None => None
      }
      val sprg = optprog match {
        case Some(prg) => Some(prg.dtrminize)
        case None => None
      }
      if (sprg.orNull.eq(optprog.orNull) && sact.orNull.eq(optaction.orNull)) this
      else Annotated(optlabel,sact, assertions, sprg)
    }
    case Labeled3(label,proc,optaction,substlist,optprog) => {
      val sact = optaction match {
        case Some(act) => Some(act.dtrminize)
        case None => None
      }
      val sprg = optprog match {
        case Some(prg) => Some(prg.dtrminize)
        case None => None
      }
      if (sprg.orNull.eq(optprog.orNull) && sact.orNull.eq(optaction.orNull)) this
      else new Labeled3(label, proc, sact, substlist, sprg)
    }
    case ReturnProg(retlabel, retexpr) => {
      val sexp = retexpr match {
        case Some(exp) => Some(exp.dtrminize)
        case None => None
      }
      if ((retexpr.orNull eq sexp.orNull)) this else new ReturnProg(retlabel, sexp)
    }
    case ReturnAsg(optXov, body) => {
      val sbody = body.dtrminize
      if (sbody.eq(body)) this else new ReturnAsg(optXov, sbody)
    }
    case pr @ Parasg1(assignlist1) =>
      val sassignlist = primitive.smapcar({x : Assign => x.dtrminize},assignlist1)
      if (assignlist1.eq(sassignlist)) this else new Parasg1(sassignlist)
    // Catch-all for the remaining binary forms; it must stay after the specific cases such as
    // Itlpor and Por.
    case u : BinaryProg => {
      val sprg1 = u.prog1.dtrminize
      val sprg2 = u.prog2.dtrminize
      u.BinaryProg(sprg1, sprg2)
    }
  }
}

trait DeterminizeVdecl{
  this : Vdecl =>
  def dtrminize: Vdecl = this match {
    case Vardecl(vari, term) => {
      val sterm = term.dtrminize
      if (term eq sterm) this else Vardecl(vari, sterm)
    }
    // Rvardecl holds no term to rewrite.
    case _ : Rvardecl => this
  }
}

trait DeterminizePAp{
  this : PAp =>
  def dtrminize: PAp = {
    val apxprs = papexprs
    val stermlist1 = primitive.smapcar({x : PExpr => x.dtrminize},apxprs)
    // The changed expressions are split back into the head and tail that the PAp constructor
    // takes.
    if (apxprs.eq(stermlist1)) this else new PAp(stermlist1.head,stermlist1.tail)
  }
}

trait DeterminizeAssign{
  this : Assign =>
  def dtrminize: Assign = this match {
    case Asg(vari, term) => {
      val sterm = term.dtrminize
      if (term eq sterm) this else Asg(vari, sterm)
    }
    case _ : Rasg => this
    case Casg(vari,term) => {
      val sterm = term.dtrminize
      if (term eq sterm) this else Casg(vari, sterm)
    }
  }
}

trait DeterminizeProcdecl{
  this : Procdecl =>
  def dtrminize: Procdecl ={
    val prg = prog.dtrminize
    if(!prog.eq(prg)) copy(proc,fpl,prg)
    // Adds one value-parameter type per collected variable, in dtrmvars order, matching the Fpl
    // that Opdeclaration0 builds; dtrmvars is read after the body walk, so it is complete.
    val sproctype = proc.proctype match {
      case ProcType(valtys, vartys, outtys, resty) =>
        ProcType(valtys ::: determinize.get_dtrmvars.map(x => x.typ ), vartys, outtys, resty)
    }
    val sproc = Proc(proc.procsym, sproctype, proc.determp)
    Procdecl(sproc, fpl , prg)
  }
}

trait DeterminizeOpdeclaration0{
  this : Opdeclaration0 =>
  def determinize: (Opdeclaration0,(Proc, List[Xov])) = {
    // A procedure already marked deterministic is returned unchanged, with an empty variable list.
    if(!declprocdecl.proc.determp) {
      kiv.dataasm.refinement.determinize.dtrm_init
      // Seeding the avoid list with every variable of the declaration keeps fresh booleans from
      // clashing with its own variables.
      kiv.dataasm.refinement.determinize.dtrm_append_forbs(declprocdecl.allvars)
      val procdcl = declprocdecl.dtrminize
      val sfpl = Fpl(procdcl.fpl.fvalueparams:::kiv.dataasm.refinement.determinize.get_dtrmvars,
        procdcl.fpl.fvarparams,procdcl.fpl.foutparams)
      // Each "#" in the name becomes "D#", so "op#" gives "opD#"; the operation name gets a "D"
      // suffix.
      val sprocsym = kiv.basic.Sym(procdcl.proc.procsym.name.replace("#","D#"))
      val sproc = Proc(sprocsym,procdcl.proc.proctype,true)
      val sprocdcl = ProcPdlConstrs.mkprocdecl(sproc, sfpl, procdcl.prog)
      // The mapping keeps the procedure with the extended type, while the returned pair uses the
      // original declared procedure.
      kiv.dataasm.refinement.determinize.append_newProcMapping((procdcl.proc, sproc))
      (Opdeclaration0(declname + "D", sprocdcl, decltype, opcontract, declcomment),
        (declprocdecl.proc, kiv.dataasm.refinement.determinize.get_dtrmvars))
    } else {
      (Opdeclaration0(declname, declprocdecl, decltype, opcontract, declcomment), (declprocdecl.proc,Nil))
    }
  }
}

trait DeterminizeExceptionSpecification{
  this : ExceptionSpecification =>
  def dtrminize : ExceptionSpecification = this match {
    case origproc @ OpExceptionSpecification(op, expr) =>{
      val rexpr = expr.dtrminize
      if(rexpr.eq(expr)) this else OpExceptionSpecification(op, rexpr)
    }
    case DefaultExceptionSpecification(expr) => {
      val rexpr = expr.dtrminize
      if(rexpr.eq(expr)) this else DefaultExceptionSpecification(rexpr)
    }
  }
}

trait DeterminizeExceptionHandler{
  this : ExceptionHandler =>
  def dtrminize: ExceptionHandler =  this match {
    // Both handler forms are always rebuilt, even if their program is unchanged.
    case OpHandler(op1, p1) =>
      val sprog=p1.dtrminize
      OpHandler(op1, sprog)
    case DefaultHandler(p1) =>
      val sprog=p1.dtrminize
      DefaultHandler(sprog)
  }
}

trait DeterminizeApl{
  this : Apl =>
  def dtrminize: Apl = {
    val svalp = primitive.smapcar({x: PExpr => x.dtrminize }, avalueparams)
    val svarp = primitive.smapcar({x: Expr => x.dtrminize }, avarparams)

    // Out parameters are kept as they are; only value and var parameters are rewritten.
    if((avalueparams eq svalp) && (avarparams eq svarp)) this else Apl(svalp, svarp, aoutparams)
  }
}

trait DeterminizeSeq{
  this : kiv.proof.Seq =>
  def dtrminize: kiv.proof.Seq = {
    val sant = primitive.smapcar({x: Expr => x.dtrminize }, ant)
    val ssuc = primitive.smapcar({x: Expr => x.dtrminize }, suc)
    // When the rebuilt sequent equals the original but is not the same object, a note is printed
    // to standard error and the new sequent is still returned.
    if((ant eq sant) && (suc eq ssuc)) this else {
      if(kiv.proof.Seq(sant,ssuc)==this)
        System.err.println("Equal, not eq")
      kiv.proof.Seq(sant,ssuc)
    }
  }
}

trait DeterminizePExpr{
  this : PExpr =>
  /**
   * Each PExpr subtype supplies this; it is used for value parameters and for PAp.
   */
  def dtrminize : PExpr
}
