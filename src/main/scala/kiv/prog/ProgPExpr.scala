package kiv.prog

import kiv.basic.{Sym, Typeerror}
import kiv.expr._
import kiv.signature.Currentsig

/**
 * The predicates and accessors of programs, asked on the parts of programs (PExprs): the
 * predicates are false and the accessors throw a Typeerror unless a program case overrides them.
 */
trait ProgPExpr { this: PExpr =>
  def vblockp = false
  def pmarkerp = false
  def atomp = false
  def assertp = false
  def fullchoosep = false
  def javaunitp = false
  def qvtunitp = false
  def labelledp = false
  def annotationp = false
  def labprogp = false
  def labreturnp = false
  def pblockp = false
  def matchprogp = false
  def iparp = intparp(true, PrecSame)
  def iparlp = intparp(true, PrecLeft)
  def iparrp = intparp(true, PrecRight)
  def iparlbp = intparp(true, PrecLeftBlocked)
  def iparrbp = intparp(true, PrecRightBlocked)
  def nfiparp = intparp(false, PrecSame)
  def nfiparlp = intparp(false, PrecLeft)
  def nfiparrp = intparp(false, PrecRight)
  def nfiparlbp = intparp(false, PrecLeftBlocked)
  def nfiparrbp = intparp(false, PrecRightBlocked)
  def parasg3p = false
  def parasg1p = parasgp

  def label: String = throw Typeerror(List(simpleClassName + ".label undefined"))
  def optaction: Option[Expr] = throw Typeerror(List(simpleClassName + ".optaction undefined"))
  def assertionlist: List[Assertion] = throw Typeerror(List(simpleClassName + ".assertionlist undefined"))
  def pdl: Pdl = throw Typeerror(List(simpleClassName + ".pdl undefined"))
  def labelexpr: Expr = throw Typeerror(List(simpleClassName + ".labelexpr undefined"))
  def jkxov: Xov = throw Typeerror(List(simpleClassName + ".jkxov undefined"))
  def jktypedeclarations: kiv.java.Jktypedeclarations = throw Typeerror(List(simpleClassName + ".jktypedeclarations undefined"))
  def qvtmodels: List[Xov] = throw Typeerror(List(simpleClassName + ".qvtmodels undefined"))
  def qvtcontext: Xov = throw Typeerror(List(simpleClassName + ".qvtcontext undefined"))
  def qvtstring: String = throw Typeerror(List(simpleClassName + ".qvtstring undefined"))
  def qvtexpr: kiv.qvt.Qvtexpression = throw Typeerror(List(simpleClassName + ".qvtexpr undefined"))
}

/**
 * The implicit views of PExpr (its companion extends this): members of the programs, asked on a
 * part of static type PExpr, are those of the part as program (toProg: an expression there is a
 * Typeerror); members both expressions and programs have are those of the expression or of the
 * program. (No conversion to Prog or Expr: the matching functions of kiv.mvmatch have those.)
 */
trait PExprViews {
  implicit class PExprSig(p: PExpr) {
    def sigsyms: List[Sym] = p match {
      case e: Expr => e.sigsyms
      case _ => p.toProg.sigsyms
    }
    def opsyms: List[Sym] = p match {
      case e: Expr => e.opsyms
      case _ => p.toProg.opsyms
    }
    def cursig: Currentsig = p match {
      case e: Expr => e.cursig
      case _ => p.toProg.cursig
    }
    /** The renaming of an expression part (a program there is a Typeerror). */
    def apply_renaming_on_expr(mo: List[(Sym, Sym)]): Expr = p.toExpr.apply_renaming_on_expr(mo)

    def nextLabels: List[(String, Prog)] = p.toProg.nextLabels
    def assertions(okvars: List[Xov]): Map[String, (Expr, List[Xov])] = p.toProg.assertions(okvars)
    def removeLabels: Prog = p.toProg.removeLabels
    def ckLblSyntax(needsLbl: Boolean, labelled: Boolean, needsRet: Boolean, progByLabel: Map[String, Prog]): Map[String, Prog] =
      p.toProg.ckLblSyntax(needsLbl, labelled, needsRet, progByLabel)
    def ckAllocatedVars(vars: List[Xov]): List[Xov] = p.toProg.ckAllocatedVars(vars)
    def allocatedVars: List[Xov] = p.toProg.allocatedVars
    def generateLabelAxioms(gen: kiv.automaton.transitionAxiomGenerators, label: String, nextCompLabel: String, retLabels: List[String],
                            procdecl: Procdecl, auxiliaryCalls: List[(Call, Procdecl)]): List[kiv.automaton.TransitionAxiom] =
      p.toProg.generateLabelAxioms(gen, label, nextCompLabel, retLabels, procdecl, auxiliaryCalls)
    def ckItlSyntax: Unit = p.toProg.ckItlSyntax
    def ckItlSyntax_h(itl: Boolean, nonTau: Boolean): Unit = p.toProg.ckItlSyntax_h(itl, nonTau)
    def progByLabel: Map[String, Prog] = p.toProg.progByLabel
    def labels: List[String] = p.toProg.labels
    def split_comp(alpha2: Prog): (Prog, Prog) = p.toProg.split_comp(alpha2)
    def prg_has_step: Boolean = p.toProg.prg_has_step
    def prg_has_run: Boolean = p.toProg.prg_has_run
    def mk_stm_list[A](path: A): List[Prog] = p.toProg.mk_stm_list(path)
    def mk_path_list(path: List[Int]): List[kiv.proofreuse.Stmpath] = p.toProg.mk_path_list(path)
    def vars_prog: List[Xov] = p.toProg.vars_prog
    def variables_prog: List[Xov] = p.toProg.variables_prog
    def concrete_progp: Boolean = p.toProg.concrete_progp
    def unprimedvars_dlprog: List[Xov] = p.toProg.unprimedvars_dlprog
    def primedvars_dlprog: List[Xov] = p.toProg.primedvars_dlprog
    def dprimedvars_dlprog: List[Xov] = p.toProg.dprimedvars_dlprog
    def dynvars_dl: List[Xov] = p.toProg.dynvars_dl
    def rmAnnotations: Prog = p.toProg.rmAnnotations
    def apply_renaming_on_prog(mo: List[(Sym, Sym)]): Prog = p.toProg.apply_renaming_on_prog(mo)
    def rmGhostProg(ghostvars: List[Xov], typemap: Map[Proc, RmGhostProcType]): PExpr = p.toProg.rmGhostProg(ghostvars, typemap)
  }
}
