/*
 * Fails unless the lemma has a valid signature, is not cyclic for the current proof and, under the
 * proved-only option, is not transitively unproved.
 */
package kiv.rule

import kiv.util.basicfuns
import kiv.kivstate.Systeminfo
import kiv.lemmabase.{Lemmabase, Lemmainfo}

trait LemmasLemmainfo { self : Lemmainfo =>

  def fail_if_lemma_not_good_for_current_proof(sysinfo:Systeminfo, base:Lemmabase)  = { 
    if (is_siginvalid || base.lemmas_cyclic_for_current_proofp(List(lemmaname),sysinfo.proofname) ||
       sysinfo.sysoptions.allowonlyprovedlemmasp && sysinfo.all_trans_unproved(base).contains(lemmaname)) basicfuns.fail }

}
