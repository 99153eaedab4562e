/*
 * Builds the daVinci nodes for a lemma base, starting from the given top lemmas and following the
 * lemmas they use.
 */
package kiv.gui
import kiv.lemmabase.Lemmabase
import kiv.lemmabase.LemmainfoList.toLemmainfoList

import kiv.graph.Davincinode
import kiv.graph.davinci._

trait ShowDavinciLemmabase 
{ this: Lemmabase =>

  def graphify_lemmas(bwp:Boolean,toplems:List[String]) : List[Davincinode] =
    {
     val linfos = thelemmas
     check_davincigraph(linfos.graphify_lemmas_h(bwp,toplems,List[String]()))
    }
}
