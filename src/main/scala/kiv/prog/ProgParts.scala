package kiv.prog

import kiv.basic.Sym
import kiv.expr._
import kiv.util._
import kiv.basic.Typeerror
import kiv.util.primitive._
import kiv.signature._
import kiv.mvmatch._
import kiv.dataasm.refinement._
import kiv.dataasm.{checkGhostcodeAssign, checkGhostcodeVdecl}
import kiv.tl.TlFctVdecl
import kiv.module.GenerateConditionsPdl
import kiv.printer.{Prepenv, Prepobj}

/* ---------------- assignments ---------------- */

abstract class Assign extends KivType
  with ACImatchAssign with CompApplySubstAssign with CompMvmatchingAssign with ConsistentRuleAssign
  with CurrentsigFctAssign with DeterminizeAssign with FreeMutableAssign with FunctAssign with LinearizeAssign
  with MvmatchingAssign with SigopsymsAssign with checkGhostcodeAssign {
  def asgp = false
  def casgp = false
  def rasgp = false
  def vari: Xov
  def term: PExpr = throw Typeerror(List(simpleClassName + ".term undefined"))
  def chooseterm: Expr = throw Typeerror(List(simpleClassName + ".chooseterm undefined"))

  def allvrs(vars: List[Xov]): List[Xov] = this match {
    case Asg(_, t) => t.allvrs(adjoin(vari, vars))
    case Casg(v, t) => t.allvrs(adjoin(v, vars))
    case Rasg(v) => adjoin(v, vars)
  }

  /** The assigned variable (as expression, as the matching functions take it). */
  def xvar: Expr = vari
  def vasg: Xov = vari
  /** The value assigned (only for vari := term with an expression term). */
  def avalue_exprasg: Expr = term.toExpr
  /** The term of the assignment: the right hand side resp. the condition of a choose assignment. */
  def optassignterm: Option[PExpr] = this match {
    case Asg(_, t) => Some(t)
    case Casg(_, t) => Some(t)
    case Rasg(_) => None
  }
  /** The variable with its term (the variable itself for a random assignment). */
  def get_real_var_term: (Xov, PExpr) = (vari, optassignterm.getOrElse(vari))
  /**
   * The instance of the assignment (the assigned variable must become a variable not assigned
   * before in the parallel assignment, parasgvs) with the new assigned variable.
   */
  def tlinst(subst: Map[Xov, Expr], tysubst: Map[TyOv, Type], parasgvs: List[Xov], selp: Boolean): (Assign, List[Xov]) = {
    def ie(e: Expr): Expr = e.inst_expr(subst, tysubst, false, true)
    val nv = ie(vari) match {
      case x: Xov if !parasgvs.contains(x) => x
      case e => throw Typeerror(List("tlinst: assigned variable " + vari + " instantiated to " + e + " in a parallel assignment"))
    }
    val na = this match {
      case Asg(_, t) => Asg(nv, if (t.exprp) ie(t.toExpr) else t.typesubst(tysubst).tlsubs(Nil, subst.keys.toList, subst.values.toList, selp))
      case Casg(_, t) => Casg(nv, ie(t))
      case Rasg(_) => Rasg(nv)
    }
    (na, List(nv))
  }
  /** The term has the type of the variable, the choose condition is a formula. */
  def legalp: Boolean = this match {
    case Asg(v, t) => t.typ == v.typ
    case Casg(_, t) => t.typ == globalsig.bool_type
    case Rasg(_) => true
  }
}

/** vari := term (in rule sequents the assigned variable may be a variable metavariable) */
case class Asg(override val xvar: Expr, override val term: PExpr) extends Assign {
  if (!globaloptions.progexprs && !term.exprp) throw Prog.progexprserror(term, false)
  override def asgp = true
  def vari: Xov = xvar.asInstanceOf[Xov]
}

/** vari := ? (random assignment) */
case class Rasg(override val vari: Xov) extends Assign {
  override def rasgp = true
}

/** vari := any value for which chooseterm holds */
case class Casg(override val vari: Xov, override val chooseterm: Expr) extends Assign {
  override def casgp = true
}

/* ---------------- variable declarations ---------------- */

abstract class Vdecl extends KivType
  with ACImatchVdecl with CompApplySubstVdecl with CompMvmatchingVdecl with ConsistentRuleVdecl
  with CurrentsigFctVdecl with DeterminizeVdecl with LinearizeVdecl with MvmatchingVdecl with RenamingFctVdecl
  with SigopsymsVdecl with TlFctVdecl with checkGhostcodeVdecl with kiv.latex.LatexSequentVdecl {
  def vardeclp = false
  def rvardeclp = false
  def vari: Xov
  def term: PExpr = throw Typeerror(List(simpleClassName + ".term undefined"))

  def allvrs(vars: List[Xov]): List[Xov] = this match {
    case Vardecl(v, t) => t.allvrs(adjoin(v, vars))
    case Rvardecl(v) => adjoin(v, vars)
  }

  /** The declared variable (as expression, as the matching functions take it). */
  def xvar: Expr = vari
}

/** var vari = term */
case class Vardecl(override val vari: Xov, override val term: PExpr) extends Vdecl {
  if (!globaloptions.progexprs && !term.exprp) throw Prog.progexprserror(term, false)
  override def vardeclp = true
}

/** var vari = ? (arbitrary initial value) */
case class Rvardecl(override val vari: Xov) extends Vdecl {
  override def rvardeclp = true
}

/* ---------------- lists of variable declarations (with metavariables) ---------------- */

abstract class Vdl extends KivType
  with CompApplySubstVdl with CompMvmatchingVdl with CurrentsigFctVdl with CurrentsigVdl with MvmatchingVdl
  with SigopsymsVdl {
  def vdl1p = false
  def vdl3p = false
  def vdlmvp = false
  def vdecllist1: List[Vdecl] = throw Typeerror(List(simpleClassName + ".vdecllist1 undefined"))
  def vdecllist2: List[Vdecl] = throw Typeerror(List(simpleClassName + ".vdecllist2 undefined"))
  def vdlmv: Vdlmv = throw Typeerror(List(simpleClassName + ".vdlmv undefined"))
  def vdlmvsym: Sym = throw Typeerror(List(simpleClassName + ".vdlmvsym undefined"))
  /** A declaration list without list metavariable whose declared variables are variables. */
  def concrete_vdlp: Boolean = vdl1p && vdecllist1.forall(_.xvar.xovp)
}

object Vdl {
  /** the declarations of a let; a list metavariable stays in them as an element */
  def tolist(vdl: Vdl): List[Vdecl] =
    (if (vdl.vdlmvp) List(vdl) else if (vdl.vdl3p) vdl.vdecllist1 ::: vdl.vdlmv :: vdl.vdecllist2 else vdl.vdecllist1).asInstanceOf[List[Vdecl]]
  /** the declaration list of a let's declarations: a list metavariable in them becomes the middle of a Vdl3 (or the list itself) */
  def fromlist(l: List[Any]): Vdl = l.indexWhere(_.isInstanceOf[Vdlmv]) match {
    case -1 => Vdl1(l.asInstanceOf[List[Vdecl]])
    case i => if (l.length == 1) l.head.asInstanceOf[Vdlmv]
              else Vdl3(l.take(i).asInstanceOf[List[Vdecl]], l(i).asInstanceOf[Vdlmv], l.drop(i + 1).asInstanceOf[List[Vdecl]])
  }
}

case class Vdl1(override val vdecllist1: List[Vdecl]) extends Vdl {
  override def vdl1p = true
  def concrete_vdl1p: Boolean = vdecllist1.forall(_.xvar.xovp)
}

case class Vdl3(override val vdecllist1: List[Vdecl], override val vdlmv: Vdlmv, override val vdecllist2: List[Vdecl]) extends Vdl {
  override def vdl3p = true
}

case class Vdlmv(override val vdlmvsym: Sym) extends Vdl with kiv.mvmatch.PatVdl {
  override def vdlmvp = true
}

/* ---------------- parameters ---------------- */

/** Parameter modes of a procedure: the types of its value, var and out parameters. */
case class Mode(mvalueparams: List[Type], mvarparams: List[Type], moutparams: List[Type]) extends KivType
  with CurrentsigMode with InstallsigMode {
  /** procedures take no procedure parameters (the modes of saved ones are refused when loading) */
  def mprocparams: List[Mode] = Nil
}

/** Formal parameters: value, var (reference) and out parameters. */
case class Fpl(fvalueparams: List[Xov], fvarparams: List[Xov], foutparams: List[Xov]) extends KivType
  with CompApplySubstFpl with CompMvmatchingFpl with CurrentsigFctFpl with MvmatchingFpl with SigopsymsFpl {
  def allparams: List[Xov] = fvalueparams ::: fvarparams ::: foutparams
  /** No variable may be a parameter twice. */
  def legalp: Boolean = !has_duplicates(allparams)
  def procargtypes: Mode = Mode(fvalueparams.map(_.typ), fvarparams.map(_.typ), foutparams.map(_.typ))
  def toApl: Apl = Apl(fvalueparams, fvarparams, foutparams)
  def mode: Mode = procargtypes
  /** The parameters as expressions (the matching and substitution functions work on expressions). */
  def xfvalueparams: List[Expr] = fvalueparams
  def xfvarparams: List[Expr] = fvarparams
}

/** Actual parameters: value parameters may be programs, var and out parameters are terms. */
case class Apl(avalueparams: List[PExpr], avarparams: List[Expr], aoutparams: List[Expr]) extends KivType
  with ACImatchApl with CompApplySubstApl with CompMvmatchingApl with ConsistentRuleApl with CurrentsigFctApl
  with DeterminizeApl with LinearizeApl with MvmatchingApl with ReadVarsApl with SigopsymsApl {
  def allparams: List[PExpr] = avalueparams ::: avarparams ::: aoutparams
  def procargtypes: Mode = Mode(avalueparams.map(_.typ), avarparams.map(_.typ), aoutparams.map(_.typ))
  def mode: Mode = procargtypes
  /** The value parameters, which must be expressions here. */
  def avalueparamsAsExprs: List[Expr] = avalueparams.map(_.toExpr)
  def allvrs(vars: List[Xov]): List[Xov] =
    allparams.foldLeft(vars)((vs, p) => p.allvrs(vs))
  def allvars: List[Xov] = destrfuns.nreverse(allvrs(Nil))
  /** The free variables of the parameters. */
  def free: List[Xov] = detunionmap_eq((p: PExpr) => p.vars, allparams)
  /** Var and out parameters are distinct variables. */
  def legalp: Boolean = (avarparams ::: aoutparams).forall(_.xovp) && !has_duplicates(avarparams ::: aoutparams)
}

/* ---------------- procedures ---------------- */

abstract class AnyProc extends KivType {
  def procsym: Sym
  def mode: Mode
  def resulttype: Type
  def determp: Boolean
  /** A procedure with out parameters computes a function of its inputs. */
  def functp: Boolean = mode.moutparams.nonEmpty
  def proctype: ProcType = ProcType(mode.mvalueparams, mode.mvarparams, mode.moutparams, resulttype)
  def procargtypes: Mode = mode
  def methodp = false
}

/** A procedure symbol with its parameter types, result type and determinism flag. */
case class Proc(override val procsym: Sym, override val proctype: ProcType, override val determp: Boolean) extends AnyProc
  with Sigentry with CompMvmatchingProc with MvmatchingProc with RenamingFctProc with kiv.latex.LatexSpecificationProc {
  def mode: Mode = Mode(proctype.mvalueparams, proctype.mvarparams, proctype.moutparams)
  def resulttype: Type = proctype.resulttype
  def entrysym: Sym = procsym
  override def toString: String = procsym.symstring
  /** The procedure renamed by the morphism, or with its parameter types renamed. */
  def ap_morphism(morphism: kiv.spec.Morphism): Proc = morphism.procrenlist.find(_.proc == this) match {
    case Some(ren) => ren.renproc
    case None => val pt = proctype.ap_morphism(morphism); if (pt eq proctype) this else Proc(procsym, pt, determp)
  }
  /** The procedure the mapping maps this one to (unmapped procedures stay). */
  def ap_hmap(hmap: scala.collection.mutable.Map[Sigentry, kiv.spec.MappedSym]): Proc = hmap.get(this) match {
    case Some(kiv.spec.MappedProc(p: Proc)) => p
    case _ => this
  }
  /** The types of all parameters and the result. */
  def sortlist: List[Type] = mode.mvalueparams ::: mode.mvarparams ::: mode.moutparams ::: List(resulttype)
}
object Proc {
  /** A procedure without result value. */
  def apply(procsym: Sym, mode: Mode, determp: Boolean): Proc =
    new Proc(procsym, ProcType(mode.mvalueparams, mode.mvarparams, mode.moutparams, globalsig.unit_type), determp)
  /** The functionality flag is implied by the mode (out parameters), the argument is only checked. */
  def apply(procsym: Sym, mode: Mode, functp: Boolean, determp: Boolean): Proc = {
    val newmode = if (functp && mode.moutparams.isEmpty) Mode(mode.mvalueparams, Nil, mode.mvarparams) else mode
    apply(procsym, newmode, determp)
  }
}

/* ---------------- procedure declarations ---------------- */

abstract class Procdecl extends KivType with ProcdeclorPatProcdecl
  with CompApplySubstProcdecl with CompMvmatchingProcdecl with CurrentsigFctProcdecl with DeterminizeProcdecl
  with LinearizeProcdecl with MvmatchingProcdecl with RemoveAnnotationsProcdecl with RenamingFctProcdecl
  with SigopsymsProcdecl with rmAnnotationsProcdecl with kiv.latex.LatexSequentProcdecl {
  def procdeclcp = false
  def procdeclmvp = false
  def proc: Proc = throw Typeerror(List(simpleClassName + ".proc undefined"))
  def fpl: Fpl = throw Typeerror(List(simpleClassName + ".fpl undefined"))
  def prog: PExpr = throw Typeerror(List(simpleClassName + ".prog undefined"))
  def procdeclmvsym: Sym = throw Typeerror(List(simpleClassName + ".procdeclmvsym undefined"))
  def abstraction: Abstraction = Abstractionc(fpl, prog)
  def mode: Mode = proc.mode
  def copy(proc: Proc = proc, fpl: Fpl = fpl, prog: PExpr = prog): Procdecl = Procdeclc(proc, fpl, prog)
  def allvars: List[Xov] = destrfuns.nreverse(prog.allvrs(fpl.allparams.foldLeft(List[Xov]())((vs, v) => adjoin(v, vs))))
  /** Variables of the body that are no parameters. */
  def globvars: List[Xov] = detdifference_eq(prog.vars, fpl.allparams)
  def globvars_procdecl: List[Xov] = globvars

  /** The out parameters are always assigned and nothing else than the value and var parameters is read. */
  def functionalp: Boolean = {
    val (r, w) = prog.functionalp(Some(fpl.fvalueparams ::: fpl.fvarparams))
    r.isEmpty && (w.isEmpty || subsetp_eq(fpl.foutparams, w.get))
  }
  /** The procedure calls itself, directly or through the procedures declared in pdecls. */
  def is_recursive_procedure(pdecls: List[Procdecl]): Boolean = prog.rec_called(Nil, pdecls, false).contains(proc)
  /** The procedure is recursive or contains a loop (also in the procedures it calls). */
  def is_recursive_or_while_procedure(pdecls: List[Procdecl]): Boolean =
    basicfuns.orl(prog.rec_called(Nil, pdecls, true).contains(proc), true)
  /** The body runs without loops and recursion. */
  def is_flat_procedure(pdecls: List[Procdecl]): Boolean = prog.is_flat_stm(List(proc), pdecls)
  def remnumexpr: Procdecl = if (!procdeclcp) this else { val np = prog.remnumexpr; if (np eq prog) this else copy(prog = np) }
  /** Procedure, parameters and body renamed by the morphism. */
  def ap_morphism(morphism: kiv.spec.Morphism): Procdecl = if (!procdeclcp) this else
    Procdeclc(proc.ap_morphism(morphism), Fpl(fpl.fvalueparams.map(_.ap_morphism(morphism).asInstanceOf[Xov]),
      fpl.fvarparams.map(_.ap_morphism(morphism).asInstanceOf[Xov]), fpl.foutparams.map(_.ap_morphism(morphism).asInstanceOf[Xov])),
      prog.ap_morphism(morphism))
  def apply_morphism(morphism: kiv.spec.Morphism): Procdecl = ap_morphism(morphism)
  /**
   * The declaration without ghost code (see rmghost): none for a pure ghost procedure, the reduced
   * procedure with the non-ghost parameters for a ghost removable one.
   */
  def rmGhost(ghostvars: List[Xov], typemap: Map[Proc, RmGhostProcType]): Option[Procdecl] = typemap.get(proc) match {
    case Some(PureGhostProc) => None
    case Some(g: GhostRemovableProc) => Some(Procdeclc(g.nonghostProc, g.nonghostFpl, prog.rmGhostProg(ghostvars, typemap)))
    case _ => Some(Procdeclc(proc, fpl, prog.rmGhostProg(ghostvars, typemap)))
  }
}

case class Procdeclc(override val proc: Proc, override val fpl: Fpl, override val prog: PExpr) extends Procdecl {
  override def procdeclcp = true
  override def procsym: Sym = proc.procsym
}

object Procdecl {
  def apply(proc: Proc, fpl: Fpl, prog: PExpr): Procdecl = Procdeclc(proc, fpl, prog)
  def unapply(pd: Procdecl): Option[(Proc, Fpl, PExpr)] = pd match {
    case Procdeclc(proc, fpl, prog) => Some((proc, fpl, prog))
    case _ => None
  }
}

/** A procedure declaration before type checking: only the name of the procedure is known. */
case class Preprocdeclc(override val procsym: Sym, override val prog: PExpr) extends Procdecl {
  override def preprocdeclcp = true
}

/* ---------------- abstractions (parameters and body) ---------------- */

abstract class Abstraction extends KivType
  with CompApplySubstAbstraction with CompMvmatchingAbstraction with CurrentsigAbstraction
  with CurrentsigFctAbstraction with MvmatchingAbstraction with SigopsymsAbstraction {
  def abstractionmvp = false
  def abstractioncp = false
  def fpl: Fpl = throw Typeerror(List(simpleClassName + ".fpl undefined"))
  def prog: PExpr = throw Typeerror(List(simpleClassName + ".prog undefined"))
  def mode: Mode = fpl.procargtypes
  def abstractionmvsym: Sym = throw Typeerror(List(simpleClassName + ".abstractionmvsym undefined"))
  def globvars_abstraction(): Option[List[Expr]] = Some(detdifference_eq(prog.vars, fpl.allparams))
  def functional_abstractionp(): Boolean = fpl.foutparams.nonEmpty
  def calledprocsyms_abstraction(): Option[List[Sym]] = Some(prog.calledprocs._1.map(_.procsym))
}

case class Abstractionc(override val fpl: Fpl, override val prog: PExpr) extends Abstraction {
  override def abstractioncp = true
}

/* ---------------- procedure declaration lists ---------------- */

abstract class Pdl extends KivType
  with CompApplySubstPdl with CompMvmatchingPdl with CurrentsigFctPdl with CurrentsigPdl with GenerateConditionsPdl
  with MvmatchingPdl with RemnumexprPdl with RenamingFctPdl with SigopsymsPdl with kiv.latex.LatexSequentPdl {
  // the signature of all cases (also metavariables), without duplicates and predefined symbols
  override def currentsig: Currentsig = super[CurrentsigFctPdl].currentsig
  def pdl1p = false
  def pdl3p = false
  def pdlmvp = false
  def procdecllist1: List[Procdecl] = throw Typeerror(List(simpleClassName + ".procdecllist1 undefined"))
  def procdecllist2: List[Procdecl] = throw Typeerror(List(simpleClassName + ".procdecllist2 undefined"))
  def pdlmv: Pdlmv = throw Typeerror(List(simpleClassName + ".pdlmv undefined"))
  def pdlmvsym: Sym = throw Typeerror(List(simpleClassName + ".pdlmvsym undefined"))
  def globvars_pdl(): Option[List[Expr]]
  def functional_pdlp(): Boolean
  /** A list without list metavariable of declarations that are no metavariables. */
  def concrete_pdlp: Boolean = pdl1p && procdecllist1.forall(_.procdeclcp)
  /** All variables of the declarations. */
  def variables_pdl: List[Xov] = detunionmap((pd: Procdecl) => pd.allvars, procdecllist1)
  /** The declaration of proc in the list (fails if there is none). */
  def get_procdecl_for_name(proc: Proc): Procdecl = procdecllist1.find(pd => pd.procdeclcp && pd.proc == proc).getOrElse(basicfuns.fail())
  /** No procedure is declared twice. */
  def legalp: Boolean = this match {
    case Pdl1(pl) => !has_duplicates(pl.map(_.procsym))
    case Pdl3(pl1, _, pl2) => !has_duplicates((pl1 ::: pl2).map(_.procsym))
    case _ => true
  }
}

case class Pdl1(override val procdecllist1: List[Procdecl]) extends Pdl {
  override def pdl1p = true
  def globvars_pdl(): Option[List[Expr]] = Some(detunionmap_eq((pd: Procdecl) => pd.globvars, procdecllist1))
  def functional_pdlp(): Boolean = procdecllist1.forall(_.proc.functp)
}

/* ---------------- exception handlers ---------------- */

abstract class ExceptionHandler extends KivType
  with ACImatchExceptionHandler with AcmatchExceptionHandler with AllvarsExceptionHandler
  with CallstoChooseExceptionHandler with DeterminizeExceptionHandler with EqualmodAssertionsExceptionHandler
  with LinearizeExceptionHandler with RemnumexprExceptionHandler with SubstReplExceptionHandler {
  def prog: PExpr
  def ophandlerp = false
  def defaulthandlerp = false
  def op: Op = throw Typeerror(List(simpleClassName + ".op undefined"))
  def typ: Type = prog.typ
}

/** catch op { prog } */
case class OpHandler(override val op: Op, prog: PExpr) extends ExceptionHandler {
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  override def ophandlerp = true
}

/** catch { prog } for all exceptions */
case class DefaultHandler(prog: PExpr) extends ExceptionHandler {
  if (!globaloptions.progexprs && !prog.progp) throw Prog.progexprserror(prog, true)
  override def defaulthandlerp = true
}
