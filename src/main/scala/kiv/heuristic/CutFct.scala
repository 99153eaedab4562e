/*
 * Keeps cut rules grouped by the type of their cut condition in an association list, built by
 * folding over specification lemma bases and optionally seeded from the current base.
 */
package kiv.heuristic

import kiv.expr.Type
import kiv.lemmabase.Lemmabase
import kiv.lemmabase.Speclemmabase
import kiv.rule.Cutrule
import kiv.util.basicfuns.orl
import kiv.util.listfct.assocsnd
import kiv.util.listfct.set_assoc
import scala.collection.immutable

object CutFct {

  def insert_cutrule(crl : immutable.List[(Type, immutable.List[Cutrule])],
                     cr : Cutrule) : immutable.List[(Type, immutable.List[Cutrule])] =
    {  val so = cr.cutcondexpr.typ;
      // If the type already has an entry, the rule is prepended to its list; if this branch fails,
      // orl falls back to a new singleton entry at the front.
      orl (() => {val li = assocsnd(so, crl)
                  set_assoc(so, cr::li, crl)},
           () =>  (so, List(cr)) :: crl) };

  def gen_cutrules(base: Lemmabase,
                   specbases:  immutable.List[Speclemmabase],
                   firstiscurspecp:  Boolean) : immutable.List[(Type, immutable.List[Cutrule])] =
    specbases.foldLeft[immutable.List[(Type, immutable.List[Cutrule])]](
      if (firstiscurspecp) base.gen_cutrules_base(true, Nil) else Nil)
      {(res, specba) =>  specba.gen_cutrules_specbases(res)}

}
