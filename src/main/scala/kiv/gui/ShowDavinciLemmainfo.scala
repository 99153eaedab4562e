/*
 * Turns one lemma into a daVinci box node whose id is the lemma name plus "-lemma", with one edge
 * to each used lemma's id, which carries the same suffix.
 */
package kiv.gui
import kiv.lemmabase.Lemmainfo
import kiv.printer.prettyprint

import kiv.project.Davinciedge
import kiv.graph.{Davincinode,Black,Red,Orange,Yellow,White,Lightgreen,Lightblue}
import kiv.graph.Solid
import kiv.graph.Boxform

trait ShowDavinciLemmainfo
{this: Lemmainfo =>

  def graphify_one_lemma(bwp:Boolean) : Davincinode = 
    {val end_label = "-lemma"
     val str = lemmaname
     val used = usedlemmas
     val edges = used.map((x:String) => Davinciedge(prettyprint.lformat("~A~A",x,end_label),Black,Solid))
     // The order of the checks sets the colour: bwp gives white, axioms are yellow, and invalid
     // lemmas are red; valid lemmas are green if proved, orange if they must be proved, white
     // without a goal, and light blue otherwise.
     val co = if (bwp) White else 
       if (is_axiom) Yellow else 
       if (validp) if (provedp) Lightgreen else 
                   if (mustbeprovedp) Orange else 
                   if (lemmagoal.nogoalp) White else 
                   Lightblue 
       else Red
     Davincinode(prettyprint.lformat("~A~A",str,end_label),str,co,Boxform,edges)}
}
