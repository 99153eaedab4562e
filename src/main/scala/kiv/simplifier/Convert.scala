package kiv.simplifier
import kiv.proof.{Goalinfo, Seq, Text, Tree, treeconstrs}
/*
1. Helper functions for conversion

*/
trait ConvertStructsimplifierresult{
  self : Structsimplifierresult =>

  def strsimpres_To_tree(ginfo:Goalinfo) : Tree = {
    val okstrseq = strsimpresres
    val steps = strsimpressteps
    val tr = okstrseq.steps_To_tree(steps)
    //If antdls and sucdls are both empty we have to normalize
    //Append normalization result to tree
    val tr_norm = okstrseq match {
      case Closed => tr
      case structseq:Structseq =>
        // Normalizing is appended only when both antdls and sucdls are empty; otherwise the steps'
        // tree is returned unchanged.
        if ((structseq.antdls ::: structseq.sucdls).isEmpty) {
          val norm_seq = structseq.structseq_To_norm_seq(ginfo)
          val tr_norm = treeconstrs.mkvtree(tr.prem(1), List(norm_seq), Text("normalizing"))
          tr.combine(1,tr_norm)
        } else tr
    }
    tr_norm
  }
}

trait ConvertOkstructseq{
  self:Okstructseq =>

  def steps_To_tree( stepli:List[Anystructsimplifierstep] ) : Tree = {
    //If there are no more steps to apply we return the seq
    if(stepli.isEmpty) return strseq_To_seq
    //Else we combine the result of the rest of the steps
    //with the current one
    //So first the current sequent as premise list
    val premi = self match {
          // A closed sequent contributes no premise.
          case Closed => List[Seq]()
          case structseq:Structseq=> List(structseq.strseq_To_seq)
    }
    val carstepli = stepli.head
    val strseq = carstepli.simpstepstrseq
    val name = carstepli.simpstepname
    //The tree that we have to combine our results with
    val restree = strseq.steps_To_tree(stepli.tail)

    val premiplus = if(carstepli .structsimplifierstepp) premi
    else {
      val complexsteptree = carstepli.complexsimpsteptree
      val complexconcl = complexsteptree.concl
      // A complex step's proof is attached only when it has no open premises; otherwise it is
      // dropped with a warning.
      if(complexsteptree.prems.isEmpty) premi :+ treeconstrs.mkttree(complexconcl, List[Seq](),
          complexsteptree, Text(name))
      else {
        import kiv.gui.dialog_fct.warn
        warn("Cannot insert tree computed from simplifying~%~\n"+
             "                                                  a complex formula in the simplifier tree to show~%\n"+
             "                                                  (since it's NOT closed!!!)")
        premi
      }
    }
    //By convention the 1st premise is the relevant one
    val rule = treeconstrs.mkvtree(restree.prem(1), premiplus, Text(name))

    // Now combine the two with rule as combinepos
    restree.combine(1, rule)
  }
}
