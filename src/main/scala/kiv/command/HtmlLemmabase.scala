/*
 * Renders a lemma base as a LEMMASUMMARY XML element. It holds the proved-state flag, the counts
 * per lemma state, the total proof steps and user interactions, and a table of short lemma entries
 * sorted by name.
 */
package kiv.command

import kiv.lemmabase.{Lemmabase, Lemmainfo}
import kiv.lemmabase.LemmainfoList.toLemmainfoList
import kiv.printer.prettyprint
import kiv.util.listfct

trait HtmlLemmabase {
  self  : Lemmabase =>


  def xml_lemmabase(attr:String, proved_statep:Boolean):String = {
    var linfos = thelemmas
    val num_ax = listfct.count_if((x:Lemmainfo)=>x.is_axiom,linfos)
    val num_si = listfct.count_if((x:Lemmainfo)=>x.is_siginvalid,linfos)
    // Lemmas with an invalid signature are counted only under num_si, not as invalid. num_thms is
    // all lemmas minus axioms.
    val num_inv = listfct.count_if((x:Lemmainfo)=>(!x.is_siginvalid)&&(!x.validp),linfos)
    val num_un = listfct.count_if((x:Lemmainfo)=>x.openp,linfos)
    val num_pp = listfct.count_if((x:Lemmainfo)=>x.partiallyprovedp,linfos)
    val num_pr = listfct.count_if((x:Lemmainfo)=>x.validp&&(!x.is_axiom)&&x.provedp,linfos)
    val num_thms = linfos.length-num_ax
    val steps = linfos.map((x:Lemmainfo)=>x.proofsteps).sum
    val inters = linfos.map((x:Lemmainfo)=>x.useractions).sum
    linfos = linfos.sort_lemmas_by_name
    val xlinfos = (for(x<-linfos) yield {x.xml_linfo(false)})
    // Columns = min(10, 1 + floor(sqrt n)). Examples: 20 lemmas give 5 columns, 200 lemmas give 10
    // (capped), and 0 lemmas give 1.
    val cols = math.min(10,1+math.sqrt(xlinfos.length).toInt)
    val rows0 = listfct.get_rows(cols,xlinfos)
    val rows = rows0.map((r:List[String])=>prettyprint.xml_print(r,List(("LIST","ROW"),("LE","")),Nil))
    // The shape of the tuple decides the tags: a quadruple of flag, seven counts, a pair and rows.
    // The aliases rename each position, and empty names drop a wrapper.
    val entry = (proved_statep,(num_ax,num_thms,num_pr,num_pp,num_un,num_inv,num_si),(steps,inters),rows)
    val aliases1 = List(("QUAD",prettyprint.lformat("LEMMASUMMARY ~A", attr)),("QUAD1","STATUS"),("QUAD2",""),("QUAD3",""),("QUAD4",""),("SEPT",""))
    val aliases2 = List(("SEPT1","NUMAXIOMS"),("SEPT2","NUMTHEOREMS"),("SEPT3","NUMPROVED"),("SEPT4","NUMPARTIAL"),("SEPT5","NUMUNPROVED"))
    val aliases3 = List(("SEPT6","NUMINVALID"),("SEPT7","NUMSIGINVALID"),("PAIR",""),("FST","NUMPROOFSTEPS"),("SND","NUMINTERACTIONS"))
    val aliases4 = List(("LIST","LEMMATABLE"),("LE",""))
    prettyprint.xml_print(entry,aliases1:::aliases2:::aliases3:::aliases4,Nil)}
}
