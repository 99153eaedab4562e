/*
 * Tests and updates on a single lemma record. They classify its proof state (open, partly proved,
 * deletable), adjust its validity, edit its feature list in the extra info, and convert it to a
 * user theorem. Updates return new records built with the set* methods.
 */
package kiv.kivstate

import kiv.lemmabase._
import kiv.spec.Theorem
import kiv.util._
import kiv.util.basicfuns

/******************************************************************************
* Tests and Operations on elements of type lemmainfo
******************************************************************************/

trait LemmaFctLemmainfo {
  this : Lemmainfo =>

  /**
   * A tree that was due to be saved counts as an existing proof. After that, the proof info and
   * proof are removed and both save flags are cleared.
   */
  def reset_linfo: Lemmainfo =
    this.setProofexistsp(this.proofexistsp || this.savetreep)
        .delete_proofinfo_in_lemmainfo
        .delete_proof_in_lemmainfo
        .setSaveinfosp(false)
        .setSavetreep(false)

  def make_copied_linfo: Lemmainfo =
    setLemmatype(Userlemma).setExtralemmainfo(Extralinfolist(List("copied")))

  /**
   * Open and partly proved are disjoint: open needs no existing or stored proof, while partly
   * proved needs one of them.
   */
  def openp: Boolean = validp && !is_axiom && !provedp && !proofexistsp && !proofstoredp

  def partiallyprovedp: Boolean = validp && (proofexistsp || proofstoredp) && !is_axiom && !provedp

  // java axioms are only deletable when explicitly allowed
  def deletable_linfop(allow_java_deletep: Boolean): Boolean = {
    // Java axiom kinds obey only the flag. Any other lemma is deletable only if it is neither an
    // axiom-type lemma nor a proof obligation.
    val ty = lemmatype
    if(ty.javaaxiomtypep || ty.generatedjavaaxiomtypep || ty.staticcheckedjavaaxiomtypep)
      allow_java_deletep
    else
      !ty.axiomlemmap && !mustbeprovedp
  }

  def mk_invalid : Lemmainfo = {
    val vali = this.validity
    // keep the validity if it already records a simp change, else add one
    val new_vali = if(this.proofexistsp)
        basicfuns.orl({ primitive.find((x:Validstate) => x.simpchangedp, vali); vali },
                      Simpchanged :: vali)
      else vali

    this.setValidity(new_vali)
  }

  def is_siginvalid : Boolean = validity.contains(Siginvalid)

  def linfo_features : List[String] = extralemmainfo.features

  def linfo_has_feature(feature : String) : Boolean =
    linfo_features.contains(feature)

  def set_features_linfo(feats : List[String]) : Lemmainfo = 
    setExtralemmainfo(extralemmainfo.set_features_extralinfo(feats))

  def add_feature_linfo(feature : String) : Lemmainfo = 
    setExtralemmainfo(extralemmainfo.add_feature_extralinfo(feature))

  def delete_feature_linfo(feature : String) : Lemmainfo = 
    setExtralemmainfo(extralemmainfo.delete_feature_extralinfo(feature))

  /**
   * Drops the "generated" feature and makes the lemma a user lemma.
   */
  def convert_linfo_from_axiom_to_theorem : Lemmainfo = {
    val linfo = delete_feature_linfo("generated")
    
    linfo.setLemmatype(Userlemma)
  }

  /**
   * The theorem carries the lemma's name, sequent, features and comment.
   */
  def linfo_To_theorem : Theorem = Theorem(lemmaname, thelemma,
                                           linfo_features, lemmacomment)
}
