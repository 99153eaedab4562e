package kiv.signature

import kiv.expr._
import kiv.prog._
import kiv.util.KivType

/**
 * A current signature: the sorts, operations, procedures, variables and metavariables that are
 * current (usable) at one time, one list per kind. readcurrentsig reads it from the signature
 * table, setcurrentsig installs it.
 */
case class Currentsig(cursortlist: List[Sort],
                      curoplist: List[Expr],
                      curproclist: List[Proc],
                      curxovlist: List[Xov],
                      curexprmvlist: List[Expr],
                      curtermmvlist: List[Expr],
                      curxmvlist: List[Expr],
                      curflmvlist: List[Fl],
                      curprogmvlist: List[Prog],
                      curpdlmvlist: List[Pdl],
                      curvlmvlist: List[Vl],
                      curvdlmvlist: List[Vdl],
                      curprocdeclmvlist: List[Procdecl],
                      curparasgmvlist: List[Prog],
                      curabstractionmvlist: List[Abstraction],
                      curpoplist: List[POp])
  extends KivType with CurrentsigFctCurrentsig with SignatureFctCurrentsig {

  def setCursortlist(l: List[Sort]): Currentsig = copy(cursortlist = l)
  def setCuroplist(l: List[Expr]): Currentsig = copy(curoplist = l)
  def setCurproclist(l: List[Proc]): Currentsig = copy(curproclist = l)
  def setCurxovlist(l: List[Xov]): Currentsig = copy(curxovlist = l)
  def setCurexprmvlist(l: List[Expr]): Currentsig = copy(curexprmvlist = l)
  def setCurtermmvlist(l: List[Expr]): Currentsig = copy(curtermmvlist = l)
  def setCurxmvlist(l: List[Expr]): Currentsig = copy(curxmvlist = l)
  def setCurflmvlist(l: List[Fl]): Currentsig = copy(curflmvlist = l)
  def setCurprogmvlist(l: List[Prog]): Currentsig = copy(curprogmvlist = l)
  def setCurpdlmvlist(l: List[Pdl]): Currentsig = copy(curpdlmvlist = l)
  def setCurvlmvlist(l: List[Vl]): Currentsig = copy(curvlmvlist = l)
  def setCurvdlmvlist(l: List[Vdl]): Currentsig = copy(curvdlmvlist = l)
  def setCurprocdeclmvlist(l: List[Procdecl]): Currentsig = copy(curprocdeclmvlist = l)
  def setCurparasgmvlist(l: List[Prog]): Currentsig = copy(curparasgmvlist = l)
  def setCurabstractionmvlist(l: List[Abstraction]): Currentsig = copy(curabstractionmvlist = l)
  def setCurpoplist(l: List[POp]): Currentsig = copy(curpoplist = l)

  /* the lists under the names of a signature */
  def sortlist: List[Sort] = cursortlist
  def oplist: List[Expr] = curoplist
  def proclist: List[Proc] = curproclist
  def xovlist: List[Xov] = curxovlist
  def varlist: List[Xov] = curxovlist
  def poplist: List[POp] = curpoplist

  /** the total and the partial operations */
  def totaloplist: List[Expr] = curoplist.filter(_.totalopp)
  def partialoplist: List[Expr] = curoplist.filter(_.partialopp) ::: curpoplist
  /** the sorts, operations, procedures and variables as a signature */
  def csignature_to_signature: Signature = toSig

  /** the sorts, operations, procedures, variables and partial operations as a signature */
  def toSig: Signature = Signature(cursortlist, curoplist, curproclist, curxovlist, curpoplist)
}

object Currentsig {
  val empty_currentsig: Currentsig = Currentsig(Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil, Nil)

  private def adjoin[A](x: A, l: List[A]): List[A] = if (l.contains(x)) l else x :: l

  /** the signature sht with the object obj (of symbol sym) added to the list of its kind */
  def cursig_adjoin(sym: kiv.basic.Sym, obj: Any, sht: Currentsig): Currentsig = obj match {
    case pop: POp => sht.setCurpoplist(adjoin(pop, sht.curpoplist))
    case op: Op => sht.setCuroplist(adjoin(op, sht.curoplist))
    case xov: Xov => sht.setCurxovlist(adjoin(xov, sht.curxovlist))
    case mv: Exprmv => sht.setCurexprmvlist(adjoin(mv, sht.curexprmvlist))
    case mv: Termmv => sht.setCurtermmvlist(adjoin(mv, sht.curtermmvlist))
    case mv: Xmv => sht.setCurxmvlist(adjoin(mv, sht.curxmvlist))
    case so: Sort => sht.setCursortlist(adjoin(so, sht.cursortlist))
    case fl: Fl => sht.setCurflmvlist(adjoin(fl, sht.curflmvlist))
    case vl: Vl => sht.setCurvlmvlist(adjoin(vl, sht.curvlmvlist))
    case vdl: Vdl => sht.setCurvdlmvlist(adjoin(vdl, sht.curvdlmvlist))
    case pdl: Pdl => sht.setCurpdlmvlist(adjoin(pdl, sht.curpdlmvlist))
    case pd: Procdecl => sht.setCurprocdeclmvlist(adjoin(pd, sht.curprocdeclmvlist))
    case ab: Abstraction => sht.setCurabstractionmvlist(adjoin(ab, sht.curabstractionmvlist))
    case pa: Parasgmv => sht.setCurparasgmvlist(adjoin(pa, sht.curparasgmvlist))
    case pm: Prog => sht.setCurprogmvlist(adjoin(pm, sht.curprogmvlist))
    case proc: Proc => sht.setCurproclist(adjoin(proc, sht.curproclist))
    case _ => throw kiv.basic.Typeerror(List("cursig_adjoin: " + sym + " is no symbol of a signature"))
  }

  /** the signature sht with the symbols of all elements of xs added (by fun) */
  def cursig_list[A](fun: (A, Currentsig) => Currentsig, xs: List[A], sht: Currentsig): Currentsig =
    xs.foldLeft(sht)((s, x) => fun(x, s))
}
