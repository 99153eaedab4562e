/*
 * Smart constructors for formula lists, flmv signature entries and proof trees; each checks its
 * arguments before building the case class and otherwise throws a type error from mktypeerror.
 * Tree constructors set a node's premise count to the sum of its subtrees' counts.
 */
package kiv.proof
import kiv.basic._
import kiv.expr._
import kiv.printer.prettyprint._
import kiv.signature.sigfuns.current_sig_entries
import kiv.signature._
import kiv.util.basicfuns.mktypeerror

object treeconstrs{

  def mkfl1(fmalist1: List[Expr]) : Fl = {
	// Every element, in both lists for mkfl3, must satisfy fmap; empty lists pass.
	if (fmalist1.forall(_.fmap)) Fl1(fmalist1)
	else throw mktypeerror(List(lformat("Not every element is a formula in ~%~A", fmalist1), "dynamic type error in mkfl1"))
  }
  def mkfl3(fmalist1: List[Expr], flmv : Flmv, fmalist2: List[Expr]) : Fl = {
	if (fmalist1.forall(_.fmap) && fmalist2.forall(_.fmap)) Fl3(fmalist1, flmv, fmalist2)
	else throw mktypeerror(List("dynamic type error in mkfl3"))
  }
  def mkflmventry(v: Fl): Sigentry = {
	if (v.flmvp) Flmventry(v)
	else throw mktypeerror(List(lformat("Formula list ~A is not an flmv in mkflmventry", v)))
  }
  def mkflmv (sym : Sym) : Fl = {
    val (flmventries) = current_sig_entries(sym).filter(x => x.flmventryp)
    // Exactly one flmv entry for the symbol is accepted; none or several raise distinct errors.
    if (1 == flmventries.length) flmventries.head.entryflmv
    else if (flmventries.isEmpty) throw mktypeerror(List(lformat("flmv ~A not declared in the signature", sym)))
    else throw mktypeerror(List(lformat("flmv ~A overloaded in the signature (should not happen)", sym)))
  }
  def mkseq = Seq
  // every premise of the validation tree must be the conclusion of one of the subtrees
  def mkttree(cncl: Seq, subtr: List[Tree], valttree: Tree, comment: Comment) : Tree =
	// The conclusion must also equal the validation tree's own conclusion.
	if(cncl==valttree.concl && { val conclsubtr = subtr.map(_.concl); valttree.prems.forall(prem => conclsubtr.contains(prem)) })
  	  // Subtrees with premise counts 1 and 2 give 3; no subtrees give 0.
  	  Ttree(cncl, subtr, valttree, comment, (subtr.map(_.premno) foldLeft 0)(_+_))
	else throw mktypeerror(List("validation tree does not fit in mkttree."))
  def mkftree(concl: Seq, subtr: List[Tree], valftree: (Seq, List[Seq])=>Boolean, comment: Comment) : Tree =
	// Builds the same Btree as mkbtree; the predicate is stored, not called here.
	mkbtree(concl, subtr, valftree, comment)
  def mkbtree(concl: Seq, subtr: List[Tree], valbtree: (Seq, List[Seq])=>Boolean, comment: Comment) : Tree =
	Btree(concl, subtr, valbtree, comment, (subtr.map(_.premno) foldLeft 0)(_+_))
  def mkvtree(concl: Seq, subtr: List[Tree], comment: Comment) : Tree =
      Vtree(concl, subtr, comment, (subtr.map(_.premno) foldLeft 0)(_+_))
}
