package kiv.parser

import kiv.basic.Sym
import kiv.expr.{Expr, Vl}
import kiv.prog.progconstrs.sigmv

/** the metavariables of expressions and lists, as declared in the signature */
object parsermvs {
  def mkxmv(sym: Sym): Expr = sigmv(sym, "atomic metavariable", _.xmventryp).entryxmv
  def mktermmv(sym: Sym): Expr = sigmv(sym, "term metavariable", _.termmventryp).entrytermmv
  def mkexprmv(sym: Sym): Expr = sigmv(sym, "expression metavariable", _.exprmventryp).entryexprmv
  def mkvlmv(sym: Sym): Vl = sigmv(sym, "variable list metavariable", _.vlmventryp).entryvlmv
}
