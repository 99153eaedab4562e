package kiv.parser

import kiv.basic._
import kiv.expr.Expr
import kiv.signature.{Sigentry, sigfuns}
import kiv.util.stringfuns

/**
 * Classifies the identifiers the lexer reads against the current signature, the parser
 * abbreviations and the metavariables.
 *
 * sigtype: 0 identifier, 1 sort, 2 variable, 4 procedure, 6 sort and variable, 7 postfix
 * operation (also abbreviations starting with '.'), 8 prefix operation, 10 not, 11 prefix
 * operation of priority 16, 30 constant or function, 30+prio infix operation (a negative prio
 * means left associative).
 * outsigtype: 0 none, 1 nullary, 2 binder left, 3 binder right, 4 binder none.
 * mvtype: 0 none, 1 formula list, 2 expression, 3 term, 4 program, 6 atomic (xmv), 7 vdl, 8 vl,
 * 10 parallel assignment, 11 pdl, 12 procedure declaration.
 */
object sigmvtype extends Isigmvtype {

  private val notsym = Sym("not")

  private def entries(sym: Sym): List[Sigentry] = sigfuns.current_sig_entries(sym)

  private def abbreviationp(sym: Sym): Boolean =
    scalaparser.parser_abbreviations.exists(_._1 == sym)

  def sigtype(str: String): Int = {
    if (str == "") throw new Parsererror(List("sigtype on empty string"))
    val sym = stringfuns.mksym(str)
    if (abbreviationp(sym)) { if (str(0) == '.') 7 else 30 }
    else if (str(0) == '$') 0
    else {
      val ents = entries(sym)
      val is_sort = ents.exists(_.sortentryp)
      val is_xov = ents.exists(_.xoventryp)
      if (is_sort) { if (is_xov) 6 else 1 }
      else if (is_xov) 2
      else ents.find(_.opentryp) match {
        case Some(opentry) => sigtype_opentry(opentry.entryop)
        case None =>
          if (ents.exists(_.procentryp)) 4
          else {
            // Numbered or capitalised forms of a declared variable are variables too: x0, x1 for
            // x, and X for a non-flexible x.
            val prefix = stringfuns.string_right_trim("0123456789", str)
            if (prefix == "" || prefix == str) downcase_xov(prefix, str)
            else {
              val xovs = entries(stringfuns.mksym(prefix)).filter(_.xoventryp)
              if (xovs.isEmpty) downcase_xov(prefix, str)
              else if (xovs.length > 1) throw new Parsererror(List("more than one xov for prefix " + prefix))
              else 2
            }
          }
      }
    }
  }

  private def downcase_xov(prefix: String, str: String): Int = {
    if (prefix == "" || prefix.last == '\'') 0
    else {
      val downprefix = prefix.toLowerCase
      if (downprefix == prefix) 0
      else {
        val downxovs = entries(stringfuns.mksym(downprefix)).filter(_.xoventryp)
        if (downxovs.isEmpty) 0
        else if (downxovs.length > 1) throw new Parsererror(List("more than one xov for prefix " + downprefix))
        else if (downxovs.head.entryxov.flexiblep) 0
        else 2
      }
    }
  }

  def outsigtype(str: String): Int = {
    if (str == "") throw new Parsererror(List("outsigtype on empty string"))
    if (str(0) == '$') 0
    else entries(stringfuns.mksym(str)).find(_.opentryp) match {
      case None => 0
      case Some(opentry) =>
        opentry.entryop.prioint match {
          case 0 => 1
          case 1 => 2
          case -1 => 3
          case 2 => 4
          case _ => 0
        }
    }
  }

  def sigtype_opentry(entry: Expr): Int = {
    val ty = entry.typ
    if (!ty.funtypep) 30
    else {
      val soli = ty.typelist
      val fixity = entry.prioint
      if (fixity == 0) 30
      else if (fixity == 16) 11
      else if (soli.length == 1) {
        if (entry.opsym == notsym) 10
        else if (fixity == 1) 7
        else 8
      }
      else if (soli.length == 2 && fixity >= -15 && fixity <= 15) fixity + 30
      else 30
    }
  }

  def mvtype(str: String): Int = {
    if (str == "") throw new Parsererror(List("mvtype on empty string"))
    if (str(0) != '$') 0
    else {
      val ents = entries(stringfuns.mksym(str))
      if (ents.exists(_.flmventryp)) 1
      else if (ents.exists(_.exprmventryp)) 2
      else if (ents.exists(_.termmventryp)) 3
      else if (ents.exists(_.progmventryp)) 4
      else if (ents.exists(_.xmventryp)) 6
      else if (ents.exists(_.vdlmventryp)) 7
      else if (ents.exists(_.vlmventryp)) 8
      else if (ents.exists(_.parasgmventryp)) 10
      else if (ents.exists(_.pdlmventryp)) 11
      else if (ents.exists(_.procdeclmventryp)) 12
      else 0
    }
  }
}
