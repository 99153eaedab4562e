package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.util._
import kiv.printer.prettyprint

/**
 * An entry of the signature table (globalsig.sig_reg): a sort, an operation, a variable, a
 * procedure or a metavariable, registered under its symbol (entrysym). Procedures and methods are
 * their own entries; every other kind is wrapped in one of the case classes below.
 */
trait Sigentry {
  def entrysym: Sym

  def sortentryp: Boolean = false
  def opentryp: Boolean = false
  def xoventryp: Boolean = false
  def procentryp: Boolean = this.isInstanceOf[AnyProc]
  def exprmventryp: Boolean = false
  def termmventryp: Boolean = false
  def xmventryp: Boolean = false
  def flmventryp: Boolean = false
  def vlmventryp: Boolean = false
  def progmventryp: Boolean = false
  def vdlmventryp: Boolean = false
  def pdlmventryp: Boolean = false
  def parasgmventryp: Boolean = false
  def procdeclmventryp: Boolean = false
  def abstractionmventryp: Boolean = false
  /** a metavariable entry */
  def mventryp: Boolean = !(sortentryp || opentryp || xoventryp || procentryp)

  private def undefined(what: String) =
    new Typeerror(List(getClass.getSimpleName + "." + what + " undefined"))
  def entrysort: Type = throw undefined("entrysort")
  def entryop: Expr = throw undefined("entryop")
  def entryxov: Xov = throw undefined("entryxov")
  def entryproc: Proc = this match {
    case p: Proc => p
    case _ => throw undefined("entryproc")
  }
  def entryexprmv: Expr = throw undefined("entryexprmv")
  def entrytermmv: Expr = throw undefined("entrytermmv")
  def entryxmv: Expr = throw undefined("entryxmv")
  def entryflmv: Fl = throw undefined("entryflmv")
  def entryvlmv: Vl = throw undefined("entryvlmv")
  def entryprogmv: Prog = throw undefined("entryprogmv")
  def entryvdlmv: Vdl = throw undefined("entryvdlmv")
  def entrypdlmv: Pdl = throw undefined("entrypdlmv")
  def entryparasgmv: Prog = throw undefined("entryparasgmv")
  def entryprocdeclmv: Procdecl = throw undefined("entryprocdeclmv")
  def entryabstractionmv: Abstraction = throw undefined("entryabstractionmv")

  /** the object the entry stands for (the sort, operation, variable, ...) */
  def entryobject: Any = this

  /** the type of the entry if it has one (used to tell overloaded operations apart) */
  def entrytype: Option[Type] =
    if (opentryp) Some(entryop.typ) else None

  /**
   * Whether the entry may become current under sym: every other current entry of sym must be an
   * operation of another type, and the entry itself must be an operation (only operations may be
   * overloaded); a sort and a variable may share a name.
   */
  def may_be_current(sym: Sym): Boolean = {
    val others = sigfuns.current_sig_entries(sym).filterNot(_ == this)
    others.isEmpty ||
      (opentryp && others.forall(e => e.opentryp && e.entryop.typ != entryop.typ)) ||
      (sortentryp && others.forall(_.xoventryp)) || (xoventryp && others.forall(_.sortentryp))
  }

  /** makes the (registered) entry current under sym */
  def mk_current(sym: Sym): Unit = {
    val xentries = sigfuns.get_xentries(sym)
    xentries.foreach(x =>
      if (x.x_entry == this && !x.x_current) {
        globalsig.set_currsig_changed(this)
        destrfuns.dset_x_current(x, true)
      })
    hashfuns.hashtabledput(sym, xentries, globalsig.sig_reg())
  }

  /** whether the entry is registered with the keep flag (predefined entries) */
  def entry_has_keepflag: Boolean = sigfuns.keepflag_sig_entries(entrysym).contains(this)

  def entrykind: String =
    if (sortentryp) "sort" else if (opentryp) "operation" else if (xoventryp) "variable"
    else if (procentryp) "procedure" else if (exprmventryp) "expression metavariable"
    else if (termmventryp) "term metavariable" else if (xmventryp) "variable metavariable"
    else if (flmventryp) "formula list metavariable" else if (vlmventryp) "variable list metavariable"
    else if (progmventryp) "program metavariable" else if (vdlmventryp) "declaration list metavariable"
    else if (pdlmventryp) "procedure declaration list metavariable"
    else if (parasgmventryp) "parallel assignment metavariable"
    else if (procdeclmventryp) "procedure declaration metavariable"
    else if (abstractionmventryp) "abstraction metavariable" else "entry"

  def print_sigentry: String = prettyprint.lformat("~A ~A", entrykind, entryobject)
  def print_error_entry: String =
    entrytype match {
      case Some(ty) => prettyprint.lformat("~A ~A : ~A", entrykind, entryobject, ty)
      case None => print_sigentry
    }
}

case class Sortentry(sort: Type) extends KivType with Sigentry {
  def entrysym: Sym = sort.sortsym
  override def sortentryp = true
  override def entrysort: Type = sort
  override def entryobject: Any = sort
}

/** an operation entry (total or partial operation) */
case class Opentry(op: Expr) extends KivType with Sigentry {
  def entrysym: Sym = op.opsym
  override def opentryp = true
  override def entryop: Expr = op
  override def entryobject: Any = op
}

case class Xoventry(xov: Xov) extends KivType with Sigentry {
  def entrysym: Sym = xov.xovsym
  override def xoventryp = true
  override def entryxov: Xov = xov
  override def entryobject: Any = xov
  override def entrytype: Option[Type] = Some(xov.typ)
}

case class Procentry(proc: Proc) extends KivType with Sigentry {
  def entrysym: Sym = proc.procsym
  override def procentryp = true
  override def entryproc: Proc = proc
  override def entryobject: Any = proc
}

case class Exprmventry(exprmv: Expr) extends KivType with Sigentry {
  def entrysym: Sym = exprmv.mvsym
  override def exprmventryp = true
  override def entryexprmv: Expr = exprmv
  override def entryobject: Any = exprmv
  override def entrytype: Option[Type] = Some(exprmv.typ)
}

case class Termmventry(termmv: Expr) extends KivType with Sigentry {
  def entrysym: Sym = termmv.mvsym
  override def termmventryp = true
  override def entrytermmv: Expr = termmv
  override def entryobject: Any = termmv
  override def entrytype: Option[Type] = Some(termmv.typ)
}

case class Xmventry(xmv: Expr) extends KivType with Sigentry {
  def entrysym: Sym = xmv.mvsym
  override def xmventryp = true
  override def entryxmv: Expr = xmv
  override def entryobject: Any = xmv
  override def entrytype: Option[Type] = Some(xmv.typ)
}

case class Flmventry(flmv: Fl) extends KivType with Sigentry {
  def entrysym: Sym = flmv.flmvsym
  override def flmventryp = true
  override def entryflmv: Fl = flmv
  override def entryobject: Any = flmv
}

case class Vlmventry(vlmv: Vl) extends KivType with Sigentry {
  def entrysym: Sym = vlmv.vlmvsym
  override def vlmventryp = true
  override def entryvlmv: Vl = vlmv
  override def entryobject: Any = vlmv
}

case class Progmventry(progmv: Prog) extends KivType with Sigentry {
  def entrysym: Sym = progmv.progmvsym
  override def progmventryp = true
  override def entryprogmv: Prog = progmv
  override def entryobject: Any = progmv
}

case class Vdlmventry(vdlmv: Vdl) extends KivType with Sigentry {
  def entrysym: Sym = vdlmv.vdlmvsym
  override def vdlmventryp = true
  override def entryvdlmv: Vdl = vdlmv
  override def entryobject: Any = vdlmv
}

case class Pdlmventry(pdlmv: Pdl) extends KivType with Sigentry {
  def entrysym: Sym = pdlmv.pdlmvsym
  override def pdlmventryp = true
  override def entrypdlmv: Pdl = pdlmv
  override def entryobject: Any = pdlmv
}

case class Parasgmventry(parasgmv: Prog) extends KivType with Sigentry {
  def entrysym: Sym = parasgmv.parasgmvsym
  override def parasgmventryp = true
  override def entryparasgmv: Prog = parasgmv
  override def entryobject: Any = parasgmv
}

case class Procdeclmventry(procdeclmv: Procdecl) extends KivType with Sigentry {
  def entrysym: Sym = procdeclmv.procdeclmvsym
  override def procdeclmventryp = true
  override def entryprocdeclmv: Procdecl = procdeclmv
  override def entryobject: Any = procdeclmv
}

case class Abstractionmventry(abstractionmv: Abstraction) extends KivType with Sigentry {
  def entrysym: Sym = abstractionmv.abstractionmvsym
  override def abstractionmventryp = true
  override def entryabstractionmv: Abstraction = abstractionmv
  override def entryobject: Any = abstractionmv
}

/**
 * Type constructors, operations and variables are their own keys in the tables of mappings
 * (kiv.spec.applymapping), as procedures are.
 */
trait SigentryTyCo extends Sigentry { this: TyCo =>
  def entrysym: Sym = tycosym
}
trait SigentryNumOp extends Sigentry { this: NumOp =>
  def entrysym: Sym = opsym
}
trait SigentryXov extends Sigentry { this: Xov =>
  def entrysym: Sym = xovsym
}
