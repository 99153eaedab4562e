/*
 * Classifies a symbol string into the integer token codes the parser uses, by looking it up in the
 * parser signature or in the global metavariable table. sigtype1 checks abbreviations,
 * metavariable prefixes, sorts, variables and procedures in turn, and hands operations to
 * sigtype_opentry, which derives the code from the operation's type and priority. outsigtype1
 * gives a separate code from operation priority alone. mvtype1 ranks metavariable kinds. The
 * one-argument wrappers only forward.
 */
package kiv.polyparser

import kiv.basic.Parsererror
import kiv.expr.{Expr, Op, TyCo, Xov}
import kiv.mvmatch.{Exprmv, Flmv, Parasgmv, Progmv, Termmv, Vdlmv, Vlmv, Xmv}
import kiv.prog.Proc
import kiv.signature.globalsig
import kiv.util.ScalaExtensions.ListExtensions
import kiv.util.stringfuns

trait SigmvtypeParserActions { this: Parse =>

  def sigtype(str: String): Int = {
    sigtype1(str)
  }

  def sigtype1(str: String): Int = {
    // The check must come before str(0), which would fail on an empty string.
    if (str == "") throw new Parsererror(List("sigtype on empty string???"))
    val sym = stringfuns.mksym(str)
    val optabbrev = get_parser_abbreviation(sym)
    if (!optabbrev.isEmpty) {
      // Abbreviations beginning with '.' scan as prefix tokens (7); all other abbreviations scan
      // as 30.
      if (str(0) == '.') 7 //prefix
      else 30
    }
    else if (str(0) == '$') 0 //METAVAR
    else {val entries = parser_sig_entries(sym)
      val is_sort = entries.exists(p => p.isInstanceOf[TyCo])
      val is_xov = entries.exists(p => p.isInstanceOf[Xov])
      // A symbol that names both a sort and a variable gets its own code 6, not the plain sort
      // code 1.
      if (is_sort) { if (is_xov) 6 else 1 }
      else if (is_xov) 2 //ATOM
      else { val opentryopt = entries.find(entry => entry.isInstanceOf[Op])
        if (opentryopt.isEmpty) {
          if (entries.exists(p => p.isInstanceOf[Proc])) 4 //PRG_SYMBOL
          else {val prefix = stringfuns.string_right_trim("0123456789",str)
            val pentries = parser_sig_entries(stringfuns.mksym(prefix))
            val xovs = pentries.filterType[Xov]
            if (xovs.isEmpty) {
              if (prefix.last == '\'') 0 //ID
              else
              { val downprefix = prefix.toLowerCase
                if (downprefix == prefix) 0 //ID
                else
                { val downpentries = parser_sig_entries(stringfuns.mksym(downprefix))
                  val downxovs = downpentries.filterType[Xov]
                  if (downxovs.isEmpty) 0 //ID
                  else if (downxovs.length>1)
                  throw new Parsererror(List("more than one xov for prefix "+downprefix+"???"))
                  else if (downxovs.head.flexiblep) 0 //ID
                  else 2}}}
            else if (xovs.length>1)
            throw new Parsererror(List("more than one xov for prefix "+prefix+"???"))
            else 2 }                    //ATOM
        }
        else sigtype_opentry (opentryopt.get.asInstanceOf[Expr])
      }
    }
  }

  def outsigtype(str: String): Int = {
    outsigtype1(str)
  }

  def outsigtype1(str: String): Int = {
    if (str == "") throw new Parsererror(List("outsigtype on empty string???"))
    if (str(0) == '$') 0 //MV
    else
    { val entries = parser_sig_entries(stringfuns.mksym(str))
      val opentryopt = entries.find(entry => entry.isInstanceOf[Op])
      if (opentryopt.isEmpty) 0 //KV
      else {val fixity = opentryopt.get.asInstanceOf[Expr].prioint
        if (fixity == 0) 1 //NULLARY_OP
        else if (fixity == 1) 2  //BINDER_LEFT
        else if (fixity == -1) 3 //BINDER_RIGHT
        else if (fixity == 2) 4 //BINDER_NONE
        else 0 }} //AMBIG
  }

  /* arity = the length of the list. */
  /* prio =  the integer prio value  */

  def sigtype_opentry(entry: Expr): Int = {
    val ty = entry.typ
    // Operations of sort type are constants and always give 30, before any priority is read.
    if (ty.sortp) return(30) //KV

    val soli = ty.typelist
    val fixity = entry.prioint
    if (fixity == 0) 30  //KV
    else if (fixity == 16) 11 //PREOP
    else if (soli.length == 1){
      val symbol = entry.opsym
      if (symbol == 'not) 10                       //NOT
      else if (fixity == 1)  7          //POSTOP
      else  8 }         //PREOP
    else if (soli.length == 2) (fixity + 30)
    else 30
  }

  def mvtype(str: String): Int = {
    mvtype1(str)
  }

  def mvtype1(str: String): Int = {
    if (str == "") throw new Parsererror(List("mvtype on empty string???"))
    // Strings without the '$' prefix are never looked up.
    if (str(0) != '$') return(0) //NO_METAVAR
    val entries = globalsig.kept_mv_entries(stringfuns.mksym(str))
    // The order of these tests decides the code when one name has entries of several metavariable
    // kinds.
    if (entries.exists(p => p.isInstanceOf[Flmv])) 1        //FORMULA_MV
    else if (entries.exists(p => p.isInstanceOf[Exprmv])) 2  //EXPR_MV
    else if (entries.exists(p => p.isInstanceOf[Termmv])) 3  //TERM_MV
    else if (entries.exists(p => p.isInstanceOf[Progmv]))  4  //PROG_MV
    else if (entries.exists(p => p.isInstanceOf[Xmv]))    6  //ATOMIC_MV
    else if (entries.exists(p => p.isInstanceOf[Vdlmv]))  7  //VARLIST_MV
    else if (entries.exists(p => p.isInstanceOf[Vlmv]))   8  //PROGVARLIST_MV
    else if (entries.exists(p => p.isInstanceOf[Parasgmv])) 10 //PARAPROG_MV
    else 0 //not found ...
    }
}
