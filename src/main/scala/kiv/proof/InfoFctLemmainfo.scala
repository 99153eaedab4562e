/*
 * Records invalidity reasons in a lemma's validity list through infofct helpers, which merge names
 * into an existing entry of the same kind. It also stores or clears an optional proof tree and
 * proof info.
 */
package kiv.proof

import kiv.lemmabase.Lemmainfo

trait InfoFctLemmainfo{
  this : Lemmainfo => 
  def add_to_invalid_declchanged(na : String) = {
    setValidity(infofct.add_to_invalid_declchanged_h(na, this.validity))
  }
  /**
   * Wraps the single name in a list, because the shared helper takes several names.
   */
  def add_to_invalid_usedchanged(na : String) = {
    setValidity(infofct.add_to_invalid_usedchanged_h(List(na), this.validity))
  }
  def add_to_invalid_some_usedchanged(names : List[String]) = {
    setValidity(infofct.add_to_invalid_usedchanged_h(names, this.validity))
  }
  def add_to_invalid_useddeclchanged(na : List[String]) = {
    setValidity(infofct.add_to_invalid_useddeclchanged_h(na, this.validity))
  }
  def proofstoredp : Boolean = !lemmaproofbag.isEmpty
  def infosstoredp : Boolean = !lemmaproofinfobag.isEmpty
  /**
   * Option.get throws on None, so check proofstoredp (or infosstoredp below) first.
   */
  def lemmaproof : Tree = lemmaproofbag.get
  def lemmaproofinfo : Proofinfo = lemmaproofinfobag.get
  def set_proof_in_lemmainfo(tree : Tree) : Lemmainfo = setLemmaproofbag(Some(tree))
  def set_proofinfo_in_lemmainfo(pinfo : Proofinfo) : Lemmainfo = setLemmaproofinfobag(Some(pinfo))
  def delete_proof_in_lemmainfo : Lemmainfo = setLemmaproofbag(None)
  def delete_proofinfo_in_lemmainfo = setLemmaproofinfobag(None)
}
