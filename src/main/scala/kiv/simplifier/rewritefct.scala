/*
 * Builds and maintains the hash table that indexes simplifier rewrite lemmas by the symbols their
 * sides are keyed on. make_rewrite_seq turns a normalized left side, right side and conditions
 * back into a sequent. insertrewritelemmas_h does both adding and removing: each lemma is keyed
 * twice, once as written and once rotated, and each entry is tagged with its specification and
 * instance name. generate_rewrite_hashtable fills a fresh table from the local base and then from
 * every specification's instance bases. The adjust functions compare old and new lemma lists and
 * remove, then add, only the pairs that differ, passing one table from call to call.
 */
package kiv.simplifier

import kiv.basic.Sym
import kiv.expr._
import kiv.util._
import kiv.util.basicfuns._
import kiv.lemmabase._
import kiv.proof.{Seq, treeconstrs}

/* Methods for rewrite simplifier
Idea: an equivalence is associated with a sequent,
and gets applied to a main formulas mainfmalist.
 */

object rewritefct {

    /**
     * Trivial sides collapse: a formula left with right true gives just left, and with right false
     * gives ¬left; left true gives right, and left false gives ¬right. Any other formula pair
     * becomes left <-> right, and a non-formula left gives the equation left = right.
     */
    def make_rewrite_seq(conds_l : List[Expr], conds_r : List[Expr], left : Expr, right : Expr) : Seq = {
      val phi = if(left.fmap) { if(right.truep) left
                                else if (right.falsep) exprfuns.mkneg(left)
                                else if (left.truep) right
                                else if (left.falsep) exprfuns.mkneg(right)
                                else exprfuns.mkequiv(left, right) }
      	        else exprfuns.mkeq(left, right)
      // Right conditions are conjoined into the premise of an implication, while left conditions
      // become the antecedent unchanged.
      val suc_fma = if(conds_r.isEmpty) phi
                    else exprfuns.mkimp(formulafct.mk_conjunction(conds_r), phi)
      treeconstrs.mkseq(treeconstrs.mkfl1(conds_l), treeconstrs.mkfl1(List(suc_fma))) }


  /**
   * Drops the first three characters of str and puts "RGB: " in front; the RGD variant below does
   * the same with "RGD: ".
   */
  def vlhashval_to_rgbhashval(str: String) : String = stringfuns.concat(List("RGB: ", stringfuns.substring(str, 3, str.length)))
  def vlhashval_to_rgdhashval(str: String) : String = stringfuns.concat(List("RGD: ", stringfuns.substring(str, 3, str.length)))


  // insp = true -> insert into the hashtable, remove from it otherwise
  def insertrewritelemmas_h(insp : Boolean,
                            htable : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]],
                            name_seq_list : List[(String, Seq)], spcname : String, instname : String) :
    scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] =
    if(name_seq_list.isEmpty) htable
    else { val name = name_seq_list.head._1
           val seq = name_seq_list.head._2
	   // orl falls back to the unchanged table when select_rewrite_symbols fails, so a lemma
	   // without an index symbol is skipped instead of aborting the rest of the list.
	   val htable1 =
             orl(() =>
                 { val keys = seq.select_rewrite_symbols(false)
	           val value = Rewritehashelem(spcname, instname, name, seq, false)
                   if(insp) hashfuns.hashtableconss(keys, value, htable)
                   else hashfuns.hashtableremove_equals(keys, value, htable) }, () => htable)
           // The second pass keys the same lemma by its rotated side with the rotation flag true,
           // and works on htable1 so that both passes build on each other.
           val htable2 =
             orl(() =>
                 { val keys = seq.select_rewrite_symbols(true)
	           val value = Rewritehashelem(spcname, instname, name, seq, true )
                   if(insp) hashfuns.hashtableconss(keys, value, htable1)
                   else hashfuns.hashtableremove_equals(keys, value, htable1) }, () => htable1)

	   insertrewritelemmas_h(insp, htable2 , name_seq_list.tail, spcname, instname) }


  def insertrewritelemmas(htable : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]],
                          base : Lemmabase, spcname : String, instname : String) :
                               scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] =
   insertrewritelemmas_h(true, htable, base.theseqlemmas.map(x => (x.lemmaname, x.thelemma)), spcname, instname)

  def deleterewritelemmas(htable : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]],
                          base : Lemmabase, spcname : String, instname : String) :
                               scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] =
   insertrewritelemmas_h(false, htable, base.theseqlemmas.map(x => (x.lemmaname, x.thelemma)), spcname, instname)

  def insertrewriteinstbases(htable : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]],
    instbases : List[Instlemmabase], spcname : String) :
    scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] = 
   if(instbases.isEmpty) htable
   else { val lb = instbases.head.instlbbase
          val name = instbases.head.instlbname
          val htable1 = insertrewritelemmas(htable, lb, spcname, name)
          insertrewriteinstbases(htable1, instbases.tail, spcname) }

  def insertrewritespecbases(htable : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]],
   specbases : List[Speclemmabases]) : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] =
   if(specbases.isEmpty) htable
         else { val name : String = specbases.head.speclemmabasesspec
         	val bases = specbases.head.speclemmabasesbases
	 	val htable1 = insertrewriteinstbases(htable, bases, name)
                insertrewritespecbases(htable1, specbases.tail) }

  def generate_rewrite_hashtable(base : Lemmabase, specbases : List[Speclemmabases]) :
    scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] = {
    // Local lemmas are entered with empty spec and instance names; spec bases follow, with each
    // instance base tagged by its spec name and instance name.
    val rewtable1 = new scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]]
    val rewtable2 = insertrewritelemmas(rewtable1, base, "", "")
    insertrewritespecbases(rewtable2, specbases) }

  def adjust_context_rewrite_hashtable_base(spec_name : String, inst_name : String,
                                            old : Lemmabase, newvar : Lemmabase,
                                            ht : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]]) :
                          scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] = {
      val old_linfos = old.thelemmas
      val new_linfos = newvar.thelemmas
      // Only lemmas whose goal is a sequent goal yield (name, sequent) pairs; the others throw
      // fail, which mapremove uses to leave them out.
      val old_thms = primitive.mapremove((linfo : Lemmainfo) => if(linfo.lemmagoal.seqgoalp) (linfo.lemmaname, linfo.thelemma) else throw fail(), old_linfos)
      val new_thms = primitive.mapremove((linfo : Lemmainfo) => if(linfo.lemmagoal.seqgoalp) (linfo.lemmaname, linfo.thelemma) else throw fail(), new_linfos)
      // Pairs found only in old are deleted and pairs found only in new are added. A lemma kept
      // under the same name but with a changed sequent appears in both lists, so it is removed and
      // then inserted again.
      val del_thms = primitive.detdifference(old_thms, new_thms)
      val add_thms = primitive.detdifference(new_thms, old_thms)

      val ht1 = insertrewritelemmas_h(false, ht, del_thms, spec_name, inst_name)
      insertrewritelemmas_h(true, ht1, add_thms, spec_name, inst_name) }

 def adjust_context_rewrite_hashtable_instbase(spec_name : String, old : Instlemmabase, newvar : Instlemmabase,
                                               ht : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]]) :
                          scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] = {
  val inst_name = old.instlbname
  val old_base = old.instlbbase
  val new_base = newvar.instlbbase
  adjust_context_rewrite_hashtable_base(spec_name, inst_name, old_base, new_base, ht) }

 def adjust_context_rewrite_hashtable_specbase(diff_pair : (Speclemmabases, Speclemmabases),
                                               ht : scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]]) :
                          scala.collection.mutable.HashMap[Sym, List[Rewritehashelem]] = {
  val spec_name = diff_pair._1.speclemmabasesspec
  // reduce2 pairs the old and new instance bases by position and passes the table through each
  // step, so both lists must hold the instances in the same order; the instance name is taken from
  // the old base.
  primitive.reduce2((ht1, old, newvar) => adjust_context_rewrite_hashtable_instbase(spec_name, old, newvar, ht1),
                    ht, diff_pair._1.speclemmabasesbases, diff_pair._2.speclemmabasesbases) }
}
