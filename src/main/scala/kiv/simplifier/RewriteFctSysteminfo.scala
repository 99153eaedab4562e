package kiv.simplifier

import kiv.kivstate._
import kiv.util._
import kiv.lemmabase._
import rewritefct._



/*
Methods for rewrite simplifier
Idea: an equivalence is associated with a sequent, and gets applied to a main formulas mainfmalist.
*/

trait RewriteFctSysteminfo {
  self : Systeminfo =>

 def compute_context_rewrite_sysinfo(base : Lemmabase) : Systeminfo = {
  // Rebuilds the whole table from scratch, unlike the adjust methods, which only apply
  // differences.
  val lemmatable = generate_rewrite_hashtable(base, sysdatas.speclemmabases)
  setSysdatas(sysdatas.setRewritelemmas(lemmatable))}

 def adjust_context_rewrite_sysinfo(diffspecbases : List[(Speclemmabases, Speclemmabases)]) : Systeminfo = {
  var datas = sysdatas
  var ht = datas.rewritelemmas
  // Applies each old/new spec-base pair in turn to the running table.
  val newht = listfct.mapwork(adjust_context_rewrite_hashtable_specbase, diffspecbases, ht)
  setSysdatas(datas.setRewritelemmas(newht)) }

 def adjust_context_rewrite_sysinfo_base(old_base : Lemmabase, new_base : Lemmabase) : Systeminfo = {
  var datas = sysdatas
  var ht = datas.rewritelemmas
  // Empty names match those that generate_rewrite_hashtable uses for the current base, so removals
  // hit the stored entries.
  val newht = adjust_context_rewrite_hashtable_base("", "", old_base, new_base, ht)
  setSysdatas(datas.setRewritelemmas(newht)) }
}
