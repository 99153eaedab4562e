/*
 * Builds the list of error messages for a signature. The checks cover sorts without a rigid
 * variable, entries filed as the wrong kind of symbol, illegal overloading and duplicate
 * declarations. Two entry points wrap raw lists into a Signature or Psignature first.
 */
package kiv.signature

import kiv.expr._
import kiv.util._
import kiv.prog._
import kiv.spec._
import kiv.printer.prettyprint

object checksig {
  import primitive._
  import checkconfls.{eval_confls, eval_errors, located_to_strings}
  import prettyprint.lformat

  /*
List errors for signature: missing variables, wrong const, fct, pred in sgn, overloading confls, duplicate definitions
  */
  def check_signature_intern(sig : Anysignature) : List[String] = {
    val dup_sig      = sig.signature_duplicates
    // false skips the undeclared-sort check, so the first part of confls is empty.
    val confls       = sig.signature_confls(false)
    val numlist      = sig.constlist filterNot (_.constp)
    // Numerals and strings are accepted in the constant list even though they fail constp.
    val nonconsts    = numlist filterNot (x => x.numintp || x.numstringp)
    val nonfcts      = sig.fctlist filterNot (_.fctp)
    val nonprds      = sig.prdlist filterNot (_.prdp)
    // Flexible variables do not satisfy the one-variable-per-sort rule.
    val rigidvars    = sig.varlist filterNot (_.flexiblep)
    val var_types    = rigidvars map (_.sort)
    val no_vars      = detdifference(sig.sortlist,var_types)
    // Each check yields an empty list when it finds nothing, and the messages are joined in this
    // fixed order.
    mk_append(
      List (if (no_vars.isEmpty) Nil else List(lformat("You must provide at least one (static) variable for the following sorts: ~A~%", no_vars)),
	    if (nonconsts.isEmpty) Nil else List(lformat("The following symbols are no constants: ~A~%", nonconsts)),
	    if (nonfcts.isEmpty) Nil else List(lformat("The following symbols are no functions: ~A~%", nonfcts)),
	    if (nonprds.isEmpty) Nil else List(lformat("The following symbols are no predicates: ~A~%", nonprds)),
	    eval_confls(confls, "operation ~A cannot be overloaded with types~%~{~A~^, ~}~%", "Illegal overloading of ~A in signature"),
	    eval_errors(dup_sig, "The following ~As appear more than once in the signature: ~A~%")))
  }

  def check_signature(sortlist : List[Type], constlist : List[Expr], fctlist : List[Expr],
		      prdlist : List[Expr], proclist : List[Proc], varlist : List[Xov]) =
    // Each entry of sortlist must be a Sort, because any other Type fails the cast.
    check_signature_intern(
      Signature(sortlist map (_.asInstanceOf[Sort]), constlist, fctlist, prdlist, proclist, varlist))

  def check_psignature(sortlist : List[Type], oplist : List[Expr], proclist : List[Proc],
		       varlist : List[Xov], poplist : List[POp]) =
    check_signature_intern(
      Psignature(sortlist map (_.asInstanceOf[Sort]), oplist, proclist, varlist, poplist))
}
