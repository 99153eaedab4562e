package kiv.expr

import kiv.expr.ACIStream.ACIStream
import kiv.simplifier.Csimprule

trait ACImatchInstOp { this : InstOp =>

  def acimtch_assoc_ap(objli: List[Expr], cobjli: List[Expr], acimatch: ACImatch,
                               assoc:Csimprule, commp:Option[Csimprule],
                               cont: ACImatch => ACIStream) : ACIStream = {
      val subobjs = this.rawop.flatten_op(objli)
      // Needs at least two concrete arguments; nested applications of this operator become one list.
      val subcobjs = cobjli.head.flatten_rawfct(this,cobjli(1).flatten_rawfct(this,List()))
      val acarg = ACarg(this,subobjs,subcobjs,assoc,commp)
      ACImatch.withaddedACarg(acimatch,acarg,cont)
    }

}
