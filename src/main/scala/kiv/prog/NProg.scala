/*
 * Defines the abstract syntax of programs as sealed node classes, together with the assignment,
 * variable-declaration and exception-handler nodes they contain. Each node overrides its own
 * boolean recognizer and the accessors for its fields. Every other accessor inherited from NProg
 * throws a Typeerror, so callers test a recognizer before reading fields. Unless
 * globaloptions.progexprs is set, constructors check that subterms in program position are
 * programs and subterms in expression position are expressions, failing through progexprserror.
 * Each node's typ is either taken from one child or is the unit type.
 */
package kiv.prog //Dateipfad und Paket muessen uebereinstimmen

import kiv.expr._
import kiv.instantiation.Substlist
import kiv.signature.globalsig
import kiv.util._
import kiv.basic.Typeerror

object NProg {

  /**
   * Never returns normally. mustbeprog picks the wording: true reports that a program was
   * expected, false that an expression was expected.
   */
  def progexprserror(e:PExpr, mustbeprog:Boolean) = throw Typeerror("progexpr " + e + "should be a " + (if (mustbeprog) "program" else "expression"))}

/* NProg. */

sealed abstract class NProg extends PExpr with AllvarsNProg with VariablesNProg {
  /**
   * Every recognizer defaults to false, and only the matching subclass overrides it with true, so
   * pattern tests such as x.whilep are safe on any node.
   */
  def skipp = false
  def abortp = false
  def pblockedp = false
  def parasgmvp = false
  def progmvp = false

  /**
   * Field accessors default to throwing a Typeerror naming the runtime class; case-class
   * parameters declared with override val replace them in the nodes that carry that field.
   */
  def proc:AnyProc = throw Typeerror(List(this.simpleClassName + ".proc undefined"))
  def parasgp = false
  def compp = false
  def ifp = false
  def itlifp = false
  def whilep = false
  def itlwhilep = false
  def pstarp = false
  def loopp = false
  def callp = false
  def bcallp = false
  /**
   * Evaluated dynamically on top of the overridden recognizers, so this is true for both NCall0
   * and NBcall0 and false everywhere else.
   */
  def anycallp = callp || bcallp
  def letp = false
  def itlletp = false
  def choosep = false
  def itlchoosep = false
  /**
   * Takes the fairness option that an NForall must match; only NForall can answer true.
   */
  def forallp(rgf:Option[Boolean]) = false

  def intparp = false
  /**
   * Overload that also matches fairness and precedence, answered only by NIntPar.
   */
  def intparp(f:Boolean, p:IntParPrecedence) = false
  def rparp = false
  def sparp = false
  def aparp = false
  def awaitp = false
  def breakp = false
  def porp = false
  def itlporp = false
  def atomicp = false
  def exprprogp = false

  def trycatchp = false
  def throwp = false
  def precallp = false
  def whenp = false
  def labelledprogp = false
  def returnp = false
  def annotatedp : Boolean = false
  def labeledp : Boolean = false

  def assignlist1: List[NAssign] = throw Typeerror(List(this.simpleClassName + ".assignlist1 undefined"))
  def handlers:List[NExceptionHandler] = throw Typeerror(List(this.simpleClassName + ".handlers undefined"))
  def optProg : Option[PExpr] = throw Typeerror(List(this.simpleClassName + ".optProg undefined"))
  def apl:Apl = throw Typeerror(List(this.simpleClassName + ".apl undefined"))
  def cxp:Expr = throw Typeerror(List(this.simpleClassName + ".cxp undefined"))
  def vdl:List[NVdecl] = throw Typeerror(List(this.simpleClassName + ".vdl undefined"))
  def choosevl:List[Xov] = throw Typeerror(List(this.simpleClassName + ".choosevl undefined"))
  def forallvl:List[Xov] = throw Typeerror(List(this.simpleClassName + ".forallvl undefined"))
  def lbl1:Expr = throw Typeerror(List(this.simpleClassName + ".lbl1 undefined"))
  def lbl2:Expr = throw Typeerror(List(this.simpleClassName + ".lbl2 undefined"))
  def bxp:Expr = throw Typeerror(List(this.simpleClassName + ".bxp undefined"))
  def ebxp:PExpr = throw Typeerror(List(this.simpleClassName + ".ebxp undefined"))
  def prog:PExpr = throw Typeerror(List(this.simpleClassName + ".prog undefined"))
  def prog1:PExpr = throw Typeerror(List(this.simpleClassName + ".prog1 undefined"))
  def prog2:PExpr = throw Typeerror(List(this.simpleClassName + ".prog2 undefined"))
  def fma:Expr = throw Typeerror(List(this.simpleClassName + ".fma undefined"))
  def substlist:Substlist = throw Typeerror(List(this.simpleClassName + ".substlist undefined"))
  def procsym:Symbol = throw Typeerror(List(this.simpleClassName + ".procsym undefined"))
  def movertype:AtomicMoverType = throw Typeerror(List(this.simpleClassName + ".movertype undefined"))
  def returnlabel:Option[String] = throw Typeerror(List(this.simpleClassName + ".returnlabel undefined"))
  def returnexpr:Option[Expr] = throw Typeerror(List(this.simpleClassName + ".returnexpr undefined"))
  def optaction:Option[Expr] = throw Typeerror(List(this.simpleClassName + ".optaction undefined"))
  def op:Op = throw Typeerror(List(this.simpleClassName + ".op undefined"))
  def fair:Boolean = throw Typeerror(List(this.simpleClassName + ".fair undefined"))
  def precedence:IntParPrecedence = throw Typeerror(List(this.simpleClassName + ".precedence undefined"))
  def optrgfair:Option[Boolean] = throw Typeerror(List(this.simpleClassName + ".optrgfair undefined"))

  /**
   * Abstract, so every concrete node must say how its type is computed.
   */
  def typ : Type
}
import NProg._

/**
 * Singleton node with unit type; compared by identity like the other case objects.
 */
case object NSkip extends NProg {
  def NSkip = this
  override def skipp = true
  def typ=globalsig.unit_type}

case object NAbort extends NProg {
  def NAbort = this
  override def abortp = true
  def typ=globalsig.unit_type}

/**
 * Only the first component is checked to be a program; the second is unchecked and determines the
 * type, so the composition has the type of its last part.
 */
case class NComp(override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog1.progp) progexprserror(prog1,true)
  override def compp = true
  def typ=prog2.typ}

/* NAssign. */

sealed abstract class NAssign extends KivType with AllvarsNAssign {
  def asgp = false
  def casgp = false
  def rasgp = false

  def term:PExpr = throw Typeerror(List(this.simpleClassName + ".term undefined"))
  def chooseterm:PExpr = throw Typeerror(List(this.simpleClassName + ".chooseterm undefined"))
  def vari:Xov = throw Typeerror(List(this.simpleClassName + ".vari undefined"))
}

case class NAsg(override val vari:Xov,override val term:PExpr) extends NAssign {
  // The right-hand side must be an expression unless progexprs allows program expressions.
  if (!globaloptions.progexprs && !term.exprp) progexprserror(term,false)
  override def asgp=true}

/**
 * chooseterm is declared as Expr, so it needs no progexprs check.
 */
case class NCasg(override val vari:Xov,override val chooseterm:Expr) extends NAssign {
  override def casgp=true}

/**
 * Carries only the variable and no term; term and chooseterm throw here.
 */
case class NRasg(override val vari:Xov) extends NAssign {
  override def rasgp=true}

/**
 * Groups several assignments into one program of unit type.
 */
case class NParasg1(override val assignlist1:List[NAssign]) extends NProg {
  override def parasgp = true
  def typ=globalsig.unit_type}

/**
 * The condition must be an expression and both branches programs; the type comes from prog1 alone
 * and is not compared with prog2.
 */
case class NIf(override val ebxp:PExpr,override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !ebxp.exprp) progexprserror(ebxp,false)
  if (!globaloptions.progexprs && !prog1.progp) progexprserror(prog1,true)
  if (!globaloptions.progexprs && !prog2.progp) progexprserror(prog2,true)
  override def ifp = true
  def typ=prog1.typ}

case class NItlif(override val ebxp:PExpr,override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !ebxp.exprp) progexprserror(ebxp,false)
  if (!globaloptions.progexprs && !prog1.progp) progexprserror(prog1,true)
  if (!globaloptions.progexprs && !prog2.progp) progexprserror(prog2,true)
  override def itlifp = true
  def typ=prog1.typ}

/**
 * Only the condition is checked; the body is left unchecked, and the loop always has unit type.
 */
case class NWhile(override val ebxp:PExpr,override val prog:PExpr) extends NProg {
  if (!globaloptions.progexprs && !ebxp.exprp) progexprserror(ebxp,false)
  override def whilep = true
  def typ=globalsig.unit_type}

case class NItlwhile(override val ebxp:PExpr,override val prog:PExpr) extends NProg {
  if (!globaloptions.progexprs && !ebxp.exprp) progexprserror(ebxp,false)
  override def itlwhilep = true
  def typ=globalsig.unit_type}

/**
 * No constructor checks; cxp is an Expr, so it cannot be a program.
 */
case class NLoop(override val prog:PExpr,override val cxp:Expr) extends NProg {
  override def loopp = true
  def typ=globalsig.unit_type}

/**
 * Typed by the called procedure's result type, so a call can serve as an expression.
 */
case class NCall0(override val proc:AnyProc,override val apl:Apl,override val substlist:Substlist) extends NProg {
  override def callp = true
  def typ=proc.resulttype}

case class NBcall0(override val proc:AnyProc,override val apl:Apl,override val cxp:Expr,override val substlist:Substlist) extends NProg {
  override def bcallp = true
  def typ=proc.resulttype}

/**
 * Asking for this node's type always throws, so typ must not be applied before the call is
 * resolved.
 */
case class NPrecall(override val procsym:Symbol,override val apl:Apl) extends NProg {
  override def precallp = true
  def typ:Type=throw Typeerror("Precalls do not have a type")}

/**
 * Both alternatives must be programs, and the type is taken from prog; bxp is an Expr and needs no
 * check.
 */
case class NChoose(override val choosevl:List[Xov],override val bxp:Expr,override val prog:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  if (!globaloptions.progexprs && !prog2.progp) progexprserror(prog2,true)
  override def choosep = true
  def typ=prog.typ}

case class NItlchoose(override val choosevl:List[Xov],override val bxp:Expr,override val prog:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  if (!globaloptions.progexprs && !prog2.progp) progexprserror(prog2,true)
  override def itlchoosep = true
  def typ=prog.typ}

case class NForall(override val forallvl:List[Xov],override val bxp:Expr,override val prog:PExpr,override val optrgfair:Option[Boolean]) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  /**
   * Both sides None gives true, and two Somes must hold equal booleans. For example, Some(true)
   * against Some(true) gives true, while None against Some(false) gives false.
   */
  override def forallp(rgf:Option[Boolean]) = (rgf,optrgfair) match {case (None,None) => true case (Some(f1),Some(f2)) => (f1==f2) case _ => false}
  def typ=globalsig.unit_type}

/* NVdecl. */

sealed abstract class NVdecl extends KivType with AllvarsNVdecl {
  def vardeclp = false
  def rvardeclp = false

  def term:PExpr = throw Typeerror(List(this.simpleClassName + ".term undefined"))
  def vari:Xov
}

/**
 * The initial term must be an expression unless progexprs is set.
 */
case class NVardecl(override val vari:Xov,override val term:PExpr) extends NVdecl {
  if (!globaloptions.progexprs && !term.exprp) progexprserror(term,false)
  override def vardeclp=true}

case class NRvardecl(override val vari:Xov) extends NVdecl {
  override def rvardeclp=true}

/**
 * The declarations are not checked here, and the body's type becomes the type of the whole block.
 */
case class NLet(override val vdl:List[NVdecl],override val prog:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  override def letp = true
  def typ=prog.typ}

case class NItllet(override val vdl:List[NVdecl],override val prog:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  override def itlletp = true
  def typ=prog.typ}

/**
 * Singleton of unit type that marks a blocked program.
 */
case object NPblocked extends NProg {
  def NPblocked = this
  override def pblockedp = true
  def typ=globalsig.unit_type}

/**
 * Unchecked body; always unit type.
 */
case class NPstar(override val prog:PExpr) extends NProg {
  override def pstarp = true
  def typ=globalsig.unit_type}

/**
 * The body must be a program, and its type is passed through.
 */
case class NWhen(override val prog:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  override def whenp = true
  def typ=prog.typ}

case class NRpar(override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  override def rparp = true
  def typ=globalsig.unit_type}

/**
 * The two-argument intparp compares precedence by reference (eq), not structurally. For example,
 * intparp(true, p) is true only if fair is true and p is the very same object held in precedence.
 */
case class NIntPar(override val lbl1:Expr,override val prog1:PExpr,override val lbl2:Expr,override val prog2:PExpr,override val fair:Boolean,override val precedence:IntParPrecedence) extends NProg {
  override def intparp = true
  override def intparp(f:Boolean, p:IntParPrecedence) = (f == fair && (p eq precedence))
  def typ=globalsig.unit_type}

case class NSpar(override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  override def sparp = true
  def typ=globalsig.unit_type}

case class NApar(override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  override def aparp = true
  def typ=globalsig.unit_type}

/**
 * Holds only the condition bxp; always unit type.
 */
case class NAwait(override val bxp:Expr) extends NProg {
  override def awaitp = true
  def typ=globalsig.unit_type}

/**
 * Both alternatives must be programs, and the type is taken from prog1 only.
 */
case class NPor(override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog1.progp) progexprserror(prog1,true)
  if (!globaloptions.progexprs && !prog2.progp) progexprserror(prog2,true)
  override def porp = true
  def typ=prog1.typ}

case class NItlpor(override val prog1:PExpr,override val prog2:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog1.progp) progexprserror(prog1,true)
  if (!globaloptions.progexprs && !prog2.progp) progexprserror(prog2,true)
  override def itlporp = true
  def typ=prog1.typ}

/**
 * The body must be a program; movertype and bxp are stored without checks.
 */
case class NAtomic(override val movertype:AtomicMoverType,override val bxp:Expr,override val prog:PExpr) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  override def atomicp = true
  def typ=prog.typ}

/**
 * Wraps a formula as a program of unit type.
 */
case class NExprprog(override val fma:Expr) extends NProg {
  override def exprprogp = true
  def typ=globalsig.unit_type}

/**
 * ophandlerp is true only for NOpHandler, so a default handler can be told apart without a cast.
 */
abstract class NExceptionHandler extends KivType {
  def prog:PExpr
  def ophandlerp =
    this match{
      case NOpHandler(_,_) => true
      case _ => false}
  def typ:Type}

/**
 * Catches the exception operation op; the handler body must be a program.
 */
case class NOpHandler(op:Op,override val prog:PExpr) extends NExceptionHandler {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  def typ=prog.typ}

case class NDefaultHandler(override val prog:PExpr) extends NExceptionHandler {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  def typ=prog.typ}

/**
 * The type comes from the protected body; the handlers' types are not compared with it.
 */
case class NTryCatch(override val prog:PExpr,override val handlers:List[NExceptionHandler]) extends NProg {
  if (!globaloptions.progexprs && !prog.progp) progexprserror(prog,true)
  override def trycatchp = true
  def typ=prog.typ}

/**
 * Raises op; the node itself has unit type.
 */
case class NThrow(override val op:Op) extends NProg {
  override def throwp = true
  def typ=globalsig.unit_type}

/* Annotated program: optional label, optional action, a list of assertions and an optional program. */
case class NAnnotated(optlabel:Option[String], override val optaction:Option[Expr], assertionlist:List[kiv.prog.Assertion], override val optProg:Option[PExpr]) extends NProg {
  // optLabel.empty -> (optaction.empty && assertionlist.nonEmpty && optProg.empty)
  if (optlabel.isEmpty) {
    // A missing label makes action, empty assertions and program each an error. For example, label
    // Some("L") with an action but no program throws, while the same label with neither action nor
    // program is accepted.
    if (optaction.nonEmpty) throw Typeerror("Illegal annotated program without label, but with action")
    else if (assertionlist.isEmpty) throw Typeerror("Illegal annotated program without label and no assertion")
    else if (optProg.nonEmpty) throw Typeerror("Illegal annotated program without label, but program")
  } else if (optProg.isEmpty && optaction.nonEmpty) throw Typeerror("Illegal annotated program with action but no program") // optProg.empty -> optaction.empty

  /**
   * Unlike most nodes, this recognizer is declared with an explicit Boolean type, like labeledp.
   */
  override def annotatedp = true

  /**
   * Without a program the annotation is a unit-typed statement; otherwise it takes the program's
   * type.
   */
  def typ = if(optProg.isEmpty) globalsig.unit_type else optProg.get.typ
}

/**
 * No constructor checks at all: label, specname, optproc and substlist are stored as given.
 */
case class NLabeled2(label:String, specname:String, optproc:Option[Proc], override val optaction:Option[Expr], override val substlist:Substlist, override val optProg:Option[PExpr]) extends NProg {
  override def labeledp = true

  /**
   * Same typing rule as NAnnotated: unit type if there is no program, otherwise the program's
   * type.
   */
  def typ = if (optProg.isEmpty) globalsig.unit_type else optProg.get.typ
}

/**
 * A bare return has unit type; a return with a value takes the type of returnexpr.
 */
case class NReturnProg(override val returnlabel:Option[String], override val returnexpr:Option[Expr]) extends NProg {
  override def returnp = true
  def typ = if(returnexpr.isEmpty) globalsig.unit_type else returnexpr.get.typ
}
