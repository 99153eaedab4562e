/*
 * Loads a lemma base from a directory path and returns the string results of its check, and runs a
 * dialog loop where the user picks a used operation and is told which specifications' signatures
 * contain it.
 */
package kiv.lemmabase

import kiv.expr.Op
import kiv.gui.IOFunctions
import kiv.gui.OutputFunctions
import kiv.printer.Prettyprint
import kiv.signature.Currentsig
import kiv.util.primitive

object CheckLemmabase {

  val merge_keep_if_proven = "Keep current, if proven and valid"
  val merge_do_not_change_axioms = "Do not change axioms"

  def check_lemmabase_dir(str : String): List[String] =
    basicfuns.load_lemmabase_no_fuss(kiv.fileio.Directory(str)).check_lemmabase_only

  /**
   * The recursion has no base case, so the loop ends only through an exception from a called
   * function.
   */
  @scala.annotation.tailrec
  def check_signature_view_used_symbols[A,B](used_ops : List[Op], usedresult : List[(A,B,Currentsig)]) : Unit = {
    val buts = used_ops.map(op => IOFunctions.format_op(op))
    val sel = OutputFunctions.print_buttonlist("View Symbols","View which symbol?",buts)._1
    // The selection is taken as 1-based, so sel 1 picks used_ops(0).
    val the_op = used_ops(sel-1)
    // Entries whose signature lacks the op call fail, which mapremove uses to drop them, keeping
    // only the first components.
    val used_specs = primitive.mapremove((x: (A,B,Currentsig)) => if(x._3.totaloplist contains the_op) x._1 else kiv.util.basicfuns.fail , usedresult)
    kiv.util.basicfuns.print_info(IOFunctions.format_op(the_op),Prettyprint.lformat("is used in specifications ~{~A~^, ~}", used_specs))
    check_signature_view_used_symbols(used_ops, usedresult)
  }

}
