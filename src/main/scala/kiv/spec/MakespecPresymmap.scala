/*
 * Turns a parsed mapping entry into a checked signature mapping, using the current global
 * signature to resolve what is mapped. Sort entries only need their symbol to be a known sort.
 * Other entries are matched on the mapped item. Numbers become nat or int literals and strings
 * become char or string literals, each only if the target sort is current. Symbols are looked up
 * among the current signature entries, narrowed by any given type, and become a variable,
 * procedure or operation mapping. Any other outcome raises a signature error naming the symbol.
 */
package kiv.spec

import kiv.expr.exprconstrs._
import kiv.expr.typefuns._
import kiv.parser._
import kiv.signature._
import kiv.signature.globalsig._
import kiv.signature.sigfuns._
import kiv.signature.defnewsig._
import kiv.signature.sigdefconstrs._
import kiv.util.basicfuns._
import kiv.printer.prettyprint._
import kiv.basic.Sym
import kiv.spec.mappingconstrs._

trait MakespecPresymmap { this: Presymmap =>

  /**
   * Handles sort entries only: the sort symbol must already be a sort in the signature, and its
   * type list, restriction, equality and comment are carried over unchanged.
   */
  def presortmaptosortmap: Symmap = {
    // The match has a single case, so calling this on anything other than a Presortmap raises a
    // MatchError.
    val this1 = this match { case presortmap: Presortmap => presortmap }
    val (sortsym, maptypelist, restrexpr, eqexpr) = (this1.sortsym, this1.maptypelist, this1.restrexpr, this1.eqexpr)
    val mapcomment = this1.mapcomment
    if(sortsymp(sortsym))
      mksortmap(mksort(sortsym), maptypelist, restrexpr, eqexpr, mapcomment)
    else
      throw mksignatureerror (List("sort " + sortsym + " is not mapped."))
  }

  // a mapped symbol must resolve to exactly one signature entry; overloaded symbols are rejected
  def presymmaptosymmap: Symmap = {
    // Sort entries go the separate sort path, so the match below only needs to cover operation,
    // variable and procedure entries.
    if (this.isInstanceOf[Presortmap]) return(this.presortmaptosortmap)
    val this1 = this match { case preopvarprocmap: Preopvarprocmap => preopvarprocmap }
    val (opvarssi, optionalpretype, mapexprorproclist) = (this1.opvarssi, this1.optionalpretype, this1.mapexprorproclist)
    val mapcomment = this1.mapcomment
    opvarssi match {
      case Anint(theint) => {
        // Negative numbers can only be int literals, so an untyped entry (the *t* placeholder) or
        // an explicit int is the only accepted type.
        if (theint < 0) {
          if (!List(Presort(new Sym("*t*")), Presort(new Sym("int"))).contains(optionalpretype))
            throw mksignatureerror (List(lformat("mapped negative number ~A cannot have type ~A", theint, optionalpretype)))
          val int_entries = sigfuns.get_xentries(int_sort.sortsym)
          // A sort counts as available only when it has signature entries and the first of them is
          // marked current.
          val int_currentp = (! int_entries.isEmpty) && int_entries.head.x_current
          if (! int_currentp)
            throw mksignatureerror (List(lformat("no integers in specification to map ~ \n                                                              negative number ~A", theint)))
          mkopmap(mknumint(theint, int_sort), mapexprorproclist, mapcomment)
        }
        else {
          // A non-negative number may be nat or int. The choice follows the given type and which
          // of the two sorts is current.
          if (!List(Presort(new Sym("*t*")), Presort(new Sym("int")), Presort(new Sym("nat"))).contains(optionalpretype))
            throw mksignatureerror (List(lformat("mapped number ~A cannot have type ~A", theint, optionalpretype)))
          val nat_entries = sigfuns.get_xentries(nat_sort.sortsym)
          val nat_currentp = (! nat_entries.isEmpty) && nat_entries.head.x_current
          val int_entries = sigfuns.get_xentries(int_sort.sortsym)
          val int_currentp = (! int_entries.isEmpty) && int_entries.head.x_current
          // Decision table: with both sorts current, the type must be int or nat, so an untyped 5
          // is rejected as ambiguous. With only nat current, an explicit int is rejected. With
          // only int current, an explicit nat is rejected. With neither current, every number
          // fails.
          if (nat_currentp) {
            if (int_currentp) {
              if(optionalpretype == Presort(new Sym("int")))
                mkopmap(mknumint(theint, int_sort), mapexprorproclist, mapcomment)
              else if (optionalpretype == Presort(new Sym("nat")))
                mkopmap(mknumint(theint, nat_sort), mapexprorproclist, mapcomment)
              else
                throw mksignatureerror (List(lformat("mapped number ~A could be ~\n                                                                           both nat and int (please give a type)", theint)))
            }
            else {   // nat_defp, !int_defp
              if (optionalpretype == Presort(new Sym("int")))
                throw mksignatureerror (List(lformat("integers not available to map number ~A", theint)))
              mkopmap(mknumint(theint, nat_sort), mapexprorproclist, mapcomment)
            }
          }
          else {    // !nat_defp
            if (int_currentp) {
              if (optionalpretype == Presort(new Sym("nat")))
                throw mksignatureerror (List(lformat("naturals not available to map number ~A", theint)))
              mkopmap(mknumint(theint, int_sort), mapexprorproclist, mapcomment)
            }
            else
              throw mksignatureerror (List(lformat("neither nat nor int available to map number ~A", theint)))
          }
        }
      }
      case Astring(thestring) => {
        // A string literal needs an explicit char or string type. There is no untyped fallback as
        // with numbers.
        if (Presort(new Sym("char")) == optionalpretype) {       // character
          // A char literal must be exactly one character, so "ab" or "" typed as char is rejected.
          if (1 != thestring.length)
            throw mksignatureerror (List(lformat("mapped string `~A' cannot be a character", thestring)))
          val char_entries = sigfuns.get_xentries(char_sort.sortsym)
          val char_currentp = (! char_entries.isEmpty) && char_entries.head.x_current
          if (! char_currentp)
            throw mksignatureerror (List(lformat("no charaters in specification to map ~ \n                                                       character '~A'", thestring)))
          mkopmap (mknumstring (thestring, char_sort), mapexprorproclist, mapcomment)
        }
        else if (Presort(new Sym("string")) == optionalpretype) {
          val string_entries = sigfuns.get_xentries(string_sort.sortsym)
          val string_currentp = (! string_entries.isEmpty) && string_entries.head.x_current
          if (! string_currentp)
            throw mksignatureerror (List(lformat("no strings in specification to map ~ \n                                                              string `~A'", thestring)))
          mkopmap (mknumstring (thestring, string_sort), mapexprorproclist, mapcomment)
        }
        else
          throw mksignatureerror (List(lformat("mapped string `~A' cannot have type ~A", thestring, optionalpretype)))
      }
      case Asym(thesym) => {
        // Only entries of the current signature are candidates for the mapped symbol.
        val entries = sigfuns.current_sig_entries(thesym)
        val opentries =
          // Without a type annotation every entry kind stays a candidate. With a type, only
          // operation entries survive this step.
          if (optionalpretype == Presort(new Sym("*t*"))) entries
          else entries.filter(x => x.opentryp)
        val okentries =
          if (optionalpretype == Presort(new Sym("*t*"))) opentries
          else
            // Keeps the candidates whose type, turned back into a pre-type, equals the type
            // written in the mapping.
            opentries.filter(
              x => x.xoventryp &&
                typetopretype(x.entryxov.typ) == optionalpretype
                || x.opentryp &&
                typetopretype(x.entryop.typ) == optionalpretype)
        // Declared lazy so that head is taken only after the length check has confirmed exactly
        // one candidate.
        lazy val entry = okentries.head
        if (1 == okentries.length) {
          if(entry.xoventryp) {
            // A variable may only be mapped to a list of variable expressions, one or more.
            if (!mapexprorproclist.forall(x => x.isexprp && x.expr.xovp))
              throw mksignatureerror (List(lformat("variable ~A not mapped to variable list", thesym)))
            mkvarmap(entry.entryxov, el2xl(mapexprorproclist.map(_.expr)), mapcomment)
          }
          else if (entry.procentryp) {
            // A procedure must be mapped to exactly one procedure.
            if (1 != mapexprorproclist.length || !mapexprorproclist.head.isprocp)
              throw mksignatureerror (List(lformat("variable ~A mapped to non-procedure", thesym)))
            mkprocmap(entry.entryproc, mapexprorproclist.head.proc, mapcomment)
          }
          else if (entry.opentryp)
            mkopmap (entry.entryop, mapexprorproclist, mapcomment)
          else
            throw mksignatureerror (List(lformat("undefined symbol ~A mapped", thesym)))
        } else {
          // The error names the first filter that left nothing. With no entries the symbol is
          // undefined. With no operation entries a type was given for a non-operation. With no
          // typed match the type is wrong. Otherwise more than one candidate remained.
          if (entries.isEmpty)
            throw mksignatureerror (List(lformat("undefined symbol ~A mapped", thesym)))
          else if (opentries.isEmpty)
            throw mksignatureerror (List(lformat("type given for mapped symbol ~A (no operation)", thesym)))
          else if (okentries.isEmpty)
            throw mksignatureerror (List(lformat("mapped operation ~A not available with type ~A", thesym, optionalpretype)))
          else
            throw mksignatureerror (List(lformat("overloaded symbol ~A mapped", thesym)))
        }
      }
    }
  }

}
