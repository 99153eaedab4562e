/*
 * Rebuilds a Datasimpstuff after simplifier lemmas change. The receiver's selector value and
 * forward rules are kept, and the fourth component is cleared to None. Easy rules from quantinst
 * become added ∪ (old − deleted), computed separately for both parts of the pair.
 */
package kiv.simplifier

import kiv.expr.Expr
import kiv.instantiation.quantinst
import kiv.simplifier.SeqWithFeaturesList.toSeqWithFeaturesList
import kiv.util.primitive._

trait GenerateRulesDatasimpstuff  { self : Datasimpstuff =>

  def remake_simpstuff (toaddsimplems : List[SeqWithFeatures], todelsimplems : List[SeqWithFeatures], strongp : Boolean, newsimplems : List[SeqWithFeatures], less_preds : List[Expr]) : Datasimpstuff = {
    var oldsimplli = this.dsimplist
    var svt = this.selvt
    var fwrules = this.forwardrules
    //compute easy rules
    var to_add_easyrules = quantinst.get_rules(less_preds, toaddsimplems.map({_ seq}))
    var to_del_easyrules = quantinst.get_rules(less_preds, todelsimplems.map({_ seq}))
    var old_easys = this.deasyrules
    var new_easys : (List[Expr], List[(Expr, Boolean)]) = (detunion(to_add_easyrules._1, detdifference(old_easys._1, to_del_easyrules._1)), detunion(to_add_easyrules._2, detdifference(old_easys._2, to_del_easyrules._2)))

    // With no old rule list, rules come from the added lemmas alone. Otherwise the old list is
    // regenerated from the additions, the deletions and the full new lemma list. When strongp is
    // set, every lemma list first goes through convert_to_strong_simprules.
    var newsimpli = if (oldsimplli.nosimpllistp) ((if (strongp) toaddsimplems.convert_to_strong_simprules else toaddsimplems ).generate_all_simplify_rules)
                    else oldsimplli.regenerate_all_simplify_rules(if (strongp) toaddsimplems.convert_to_strong_simprules else toaddsimplems,
                                                                  if (strongp) todelsimplems.convert_to_strong_simprules else todelsimplems, newsimplems)
    new Datasimpstuff(newsimpli, svt, fwrules, None, new_easys)
  }

}
