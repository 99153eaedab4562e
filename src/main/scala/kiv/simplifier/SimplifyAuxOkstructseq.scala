/*
 * Helpers on a sequent that is either the Closed marker or a Structseq with eight formula lists.
 * Closed absorbs: a union with it is Closed, and it has no free variables and no antecedent
 * equations. The union of two open sequents goes to union_strseq.
 */
package kiv.simplifier

import kiv.expr._
import kiv.proof._
import kiv.basic._
import kiv.util._
import kiv.prog._
import kiv.printer._
import kiv.signature._
import kiv.kivstate._
import scala.collection.immutable.List
import kiv.expr.FormulaPattern._
import kiv.prog.ProgFormulaPattern._

trait SimplifyAuxOkstructseq { self : Okstructseq =>

  
    def zpp: String = this match {
      case Closed => "ClosedStructseq"
      case Structseq(anteqs, antpreds, antothers, antdls,
      suceqs, sucpreds, sucothers, sucdls) =>
        // Uses Common Lisp format syntax: each list is printed comma-separated, the four lists of
        // a side are separated by semicolons, and the two sides are joined by |-.
        lformat("~{~A~^,~};~{~A~^,~};~{~A~^,~};~{~A~^,~} |- "+
          "~{~A~^,~};~{~A~^,~};~{~A~^,~};~{~A~^,~}",
          anteqs, antpreds, antothers, antdls,
          suceqs, sucpreds, sucothers, sucdls)
    }

    def freevars_strseq: List[Xov] = this match {
      case Closed => List()
      case Structseq(anteqs, antpreds, antothers, antdls,
      suceqs, sucpreds, sucothers, sucdls) =>
        new Fl1(primitive.mk_append(
          List(
            anteqs, antpreds, antothers, antdls,
            suceqs, sucpreds, sucothers, sucdls))).free
    }

    // common functions on okstructure sequents
    def union_okstrseq(okstrseq2: Okstructseq): Okstructseq =
      this match {
        case Closed => Closed
        case strseq1: Structseq =>
          okstrseq2 match {
            case Closed => Closed
            case strseq2:Structseq => strseq1.union_strseq(strseq2)
          }
      }

    def add_infos: List[Expr] = this match {
      case Closed => List()
      case strseq: Structseq => strseq.anteqs
    }
}
