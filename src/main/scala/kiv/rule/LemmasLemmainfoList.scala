/*
 * Reduces a lemma list to the lemmas usable in the current proof, as name, goal and comment, plus
 * a flag that is false when lemmas were dropped only for being unproved. Signature-invalid and
 * cyclic lemmas go first; the cycle search skips unproved lemmas, which are removed only when the
 * proved-only option is set.
 */
package kiv.rule

import kiv.util._
import kiv.util.basicfuns
import kiv.kivstate.Systeminfo
import kiv.lemmabase._

trait LemmasLemmainfoList { self : LemmainfoList =>

  def filter_good_lemmas_for_current_proof(sysinfo:Systeminfo, base:Lemmabase) : (List[(String, Lemmagoal, String)], Boolean) =
    if (lemmainfolist.isEmpty) (Nil, true) else {
      val onlyprovedp = sysinfo.sysoptions.allowonlyprovedlemmasp
      val all_unproved = if (onlyprovedp) sysinfo.all_trans_unproved(base) else Nil
      val cyclems = basicfuns.orl(base.get_cyclical_lemmas_for_current_proof(primitive.detdifference(lemmainfolist.map(_.lemmaname), all_unproved), sysinfo.proofname), Nil)
      
      val acyc_valid_linfos = lemmainfolist.filterNot(lin =>
          lin.is_siginvalid || cyclems.contains(lin.lemmaname))

      val golems = primitive.mapremove((lin:Lemmainfo) => 
          if (all_unproved.contains(lin.lemmaname)) basicfuns.fail else
            (lin.lemmaname, lin.lemmagoal,lin.lemmacomment), acyc_valid_linfos)
      (golems, acyc_valid_linfos.length==golems.length)
    }
}
