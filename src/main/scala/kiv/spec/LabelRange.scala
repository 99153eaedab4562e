package kiv.spec

import kiv.printer._
import kiv.printer.prettyprint._
import kiv.util._
import kiv.basic.Usererror

case class LabelRange(fromlabel:String,tolabel:String) extends KivType {

  private val (fpre,fno,fpost) = stringfuns.labelsplit(fromlabel)
  private val (tpre,tno,tpost) = stringfuns.labelsplit(tolabel)

  /* returns all labels of lablist that are inside the range denoted by the object */
  def matchedlabels(lablist:List[String]) =
    // With equal boundaries, only exact matches count; no ordering comparison is made.
    if (fromlabel == tolabel)
      lablist.filter(_ == fromlabel)
    else
      lablist.filter(
        lab =>  if (lab == fromlabel || lab == tolabel) true
        else {
          val (pre,no,post) = stringfuns.labelsplit(lab)
          stringfuns.labelless(fpre,fno,fpost,pre,no,post) &&
          stringfuns.labelless(pre,no,post,tpre,tno,tpost)
        }
      )

  /* checks whether from- and tolabel actually are valid labels in the program
     given as argument; fromlabel and tolabel must have an identical
     label prefix */
  def checkLabelRange(speclabels:List[String]) = {
    // The prefix check runs first, so a prefix mismatch is reported even when the labels are also
    // unknown.
    if (fpre != tpre)
      throw Usererror("Label range boundaries must have an identical label prefix: "+xpp(this))
    if (!(speclabels.contains(fromlabel)&&speclabels.contains(tolabel)))
      throw Usererror("Label range boundaries must be valid labels: "+xpp(this))
  }

  def containsLabel(label:String) = matchedlabels(List(label)).nonEmpty

  def matchesPrefix(prefix:String) = fpre == prefix && tpre == prefix

  def replPrefix(newPrefix:String) = {
    // Each boundary keeps the second part from split_at_final_digits and gets the new prefix.
    val fromRest = stringfuns.split_at_final_digits(fromlabel)._2
    val toRest = stringfuns.split_at_final_digits(tolabel)._2
    LabelRange(newPrefix+fromRest,newPrefix+toRest)
  }

  override def prep(container : Any,pos : Int,pe : Prepenv) : Prepobj = pe.prep_labrange(container,pos,this)
}
