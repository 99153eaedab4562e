/*
 * Works through a list of pending lemma names and makes one daVinci node for each name not yet
 * visited. The used lemmas of each visited name join the pending list, and names already done are
 * skipped.
 */
package kiv.gui
import kiv.lemmabase.{LemmainfoList,Lemmainfo}

import kiv.util.{primitive, basicfuns}
import kiv.graph.Davincinode

trait ShowDavinciLemmainfoList
{this: LemmainfoList =>

  //obacht: lemmas not stored in lemmabase
  def graphify_lemmas_h(bwp:Boolean,todo:List[String],done:List[String]) : List[Davincinode] =
    if (todo.isEmpty) List[Davincinode]() else
    if (done.contains(todo.head)) graphify_lemmas_h(bwp,todo.tail,done) else
    {val lem = todo.head
     // A name that is not in the list still becomes a node, built from an empty lemmainfo that
     // carries only that name.
     val linfo = basicfuns.orl(get_lemma(lem), 
                     Lemmainfo.null_lemmainfo.setLemmaname(lem))
     val used = linfo.usedlemmas
     val davincinode = linfo.graphify_one_lemma(bwp)
    davincinode::graphify_lemmas_h(bwp,primitive.detunion(todo.tail,used),lem::done)}
}
