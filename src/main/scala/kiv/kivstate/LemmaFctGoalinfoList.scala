/*
 * Counts lemma goals per lemma in a goal list, skipping goals whose type info is proof-lemma info.
 */
package kiv.kivstate

import kiv.proof._
import kiv.proof.GoalinfoList.toGoalinfoList
import kiv.util.listfct

/**Complex tests and operations on elements of type GoalInfos.*/

trait LemmaFctGoalinfoList
{
  this: GoalinfoList =>

  def lemmacount: List[(String, Int)] =
    goalinfolist match{
      case List() => List()
      // The tail is counted first, then this goal's thelemmagtinfo entry is bumped through
      // listfct.increment_entry.
      case x :: rest if x.goaltype == Lemmagoaltype && !x.goaltypeinfo.prooflemmagoaltypeinfop =>
        listfct.increment_entry(x.goaltypeinfo.thelemmagtinfo, rest.lemmacount)
      case x :: rest => rest.lemmacount
    }
}
