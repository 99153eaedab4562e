/*
 * Matches a pattern sequent against a concrete sequent, formula list by formula list. acmatch_seq
 * prepares Acmatch with the given ACI list and wraps a successful match, with its used rules, into
 * an Instlist.
 */
package kiv.expr

import kiv.proof._
import kiv.rewrite._
import kiv.instantiation._
import kiv.simplifier._

trait AcmatchSeq { this:Seq =>

  def acmatch_seq(cobj : Seq, acilist : ACIList) : Option[(Instlist, List[Csimprule])] =
  { installcode.maybe_install_ac(acilist)
    Acmatch.init_acmatch(Nil, 0)
    val res = acmtch_seq(cobj)
    if(res.isEmpty) None
    else res match
      { case Some((su, tysu)) =>
        val used = Acmatch.get_acmatch_usedrules._1
        Some((new Instlist(su, tysu), used))
      }
  }

  def acmtch_seq(cobj:Seq) : Option[(Map[Xov,Expr],Map[TyOv,Type])] =
  { if(ant.length!=cobj.ant.length) None
    else if(suc.length!=cobj.suc.length) None
    else { val res1 = Acmatch.acmtch_exprlist(ant, cobj.ant, Map(), Map())
           if(res1.isEmpty) None
           else res1 match
           { case Some((su1, tysu1)) =>
              Acmatch.acmtch_exprlist(suc, cobj.suc, su1, tysu1)
           }
         }
  }

}
