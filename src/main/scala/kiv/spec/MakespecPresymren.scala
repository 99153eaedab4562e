/*
 * Turns a parsed renaming entry into a renaming of the signature, applying the given sort mappings
 * to the type of a renamed operation. Operation renamings may target a number, a string or a new
 * symbol. The target's type is the operation's type after sort mapping and must be a single type.
 * Extended operation renamings pair each target with one type of that mapped list. Variable and
 * procedure renamings build new variables or procedures from the target symbols, and sort
 * renamings are passed on to the sort routine.
 */
package kiv.spec

import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.opxovconstrs._
import kiv.prog.procpdlconstrs._
import kiv.parser._
import kiv.signature.globalsig._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.spec.morphismconstrs._

trait MakespecPresymren { this: Presymren =>

  /**
   * sortmapli is used only to compute the types of renamed operations. Variable and procedure
   * targets are built from their symbols alone.
   */
  def presymren_symren(sortmapli: List[Symmap]): Symren = {
    this match {
      case preopren: Preopren => {
        val Preopren(op, renopsym, rencomment) = preopren
        if(renopsym.anintp) {
          val rennum = renopsym.theint
          // Mapping the operation's type through the sort maps gives the type list for the target,
          // so a renamed constant takes the renamed sort.
          val rentypeli = op.typ.ap_mapping(sortmapli)
          if(! (rentypeli.length == 1))
            throw mktypeerror(List("unexpected typelist for number in preopren-opren", "dynamic type error in preopren-opren"))
          // A number target must land in nat if non-negative, or in int. For example 3 with nat
          // passes, while -1 with nat fails and -1 with int passes.
          if(!((rentypeli.head == nat_sort && rennum > -1) || rentypeli.head == int_sort))
            throw mktypeerror(List("unexpected type for number in preopren-opren", "dynamic type error in preopren-opren"))
          val expr = mknumint (rennum, rentypeli.head)
          mkopren (op, expr, rencomment)
        }
        else if(renopsym.astringp) {
          val renstr = renopsym.thestring
          val rentypeli = op.typ.ap_mapping(sortmapli)
          if(! (rentypeli.length == 1))
            throw mktypeerror(List("unexpected typelist for string in preopren-opren", "dynamic type error in preopren-opren"))
          // A string target must have the char or string sort after mapping.
          if(!(rentypeli.head == char_sort || rentypeli.head == string_sort))
            throw mktypeerror(List("unexpected type for string in preopren-opren", "dynamic type error in preopren-opren"))
          val expr = mknumstring (renstr, rentypeli.head)
          mkopren (op, expr, rencomment)
        }
        else {
          val rentypeli = op.typ.ap_mapping(sortmapli)
          if(! (rentypeli.length == 1))
            throw mktypeerror(List("unexpected typelist in preopren-opren", "dynamic type error in preopren-opren"))
          // A plain symbol target becomes an operation with the mapped type, whatever that sort
          // is.
          mkopren (op, makeop (renopsym.thesym, rentypeli.head), rencomment)
        }
      }
      case prevarren: Prevarren => {
        val Prevarren(vari, renvarsym, rencomment) = prevarren
        mkvarren (vari, mkxov(renvarsym), rencomment)
      }
      case preprocren: Preprocren => {
        val Preprocren(proc, renprocsym, rencomment) = preprocren
        mkprocren (proc, mkproc(renprocsym), rencomment)
      }
      case preextopren: Preextopren => {
        val Preextopren(op, renopsympriolist, rencomment) = preextopren
        val rentypeli = op.typ.ap_mapping(sortmapli)
        // Each target symbol needs its own type, so the counts must match. Two targets against
        // three types is a type error.
        if(rentypeli.length != renopsympriolist.length)
          throw mktypeerror(List("unexpected length of typelist in in preextopren-extopren", "dynamic type error in preopren-opren"))
        // Pairs each target with its type in order and converts it with the same number, string
        // and symbol rules as a single operation renaming. The priorities in the list are dropped.
        mkextopren(op, mapcar2((renopsym: Symorstringorint, rentype: Type) => {
          if(renopsym.anintp)
            ((rentype == nat_sort && renopsym.theint >= 0) || rentype == int_sort) match {
              case true => mknumint(renopsym.theint, rentype)
              case false => throw mktypeerror(List("unexpected type for number in preextopren-extopren", "dynamic type error in preopren-opren"))
            }
          else if (renopsym.astringp)
            (rentype == char_sort || rentype == string_sort) match {
              case true => mknumstring(renopsym.thestring, rentype)
              case false => throw mktypeerror(List("unexpected type for string in preextopren-extopren", "dynamic type error in preopren-opren"))
            }
          else
            makeop(renopsym.thesym, rentype)
        }, renopsympriolist.map(_._1), rentypeli), rencomment)
      }
      case preextvarren: Preextvarren => {
        val Preextvarren(vari, renvarsymlist, rencomment) = preextvarren
        // Each target symbol becomes its own variable, keeping the order of the list.
        mkextvarren (vari, renvarsymlist.map(v => mkxov(v)), rencomment)
      }
      case presortren: Presortren =>
        // Sort renamings do not depend on sortmapli and are handled by makespec's own routine.
        return(makespec.presortren_sortren(this))
    }
  }
}
