/*
 * Turns a formula-list pattern into a function that matches a candidate list and returns the
 * extended metavariable bindings. Element matchers and the concreteness test are built once from
 * the pattern, so the returned closure only inspects the candidate.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.mvmatch.mv._
import kiv.util.basicfuns._

trait CompMvmatchingFl {
  self : Fl =>
  import compmvmatching._

  def comp_matchmv: (Fl,List[Mvmatch]) => List[Mvmatch] =
     self match {
       case f : Flmv => (cobj, matcher) =>
	 // A candidate that is just a metavariable with empty surrounding lists binds the pattern
	 // metavariable to that metavariable, not to the wrapper.
	 if (cobj.fl3p && (cobj.fmalist1 == Nil) && (cobj.fmalist2 == Nil))
	   add_flmatch_to_matcher(matcher,this,cobj.flmv)
	 else add_flmatch_to_matcher(matcher,this,cobj)
       case f : Fl1 => {
	 val fmalist1 = f.fmalist1
	 val concretep = fmalist1.forall(_.concrete_exprp)
	 val len = fmalist1.length
	 val cmatchmv_fs = fmalist1.map(_.comp_matchmv)
         (cobj,matcher) =>
	 // A pattern with no metavariables needs no bindings, so it matches only an equal list and
	 // returns the matcher unchanged.
	 if (concretep) if (this==cobj) matcher else fail
         else if (cobj.fl1p && (len == cobj.fmalist1.length))
	      reduce_matchfs_list(cmatchmv_fs,cobj.fmalist1,matcher) else fail
       }
       case f : Fl3 => {
	 val fmalist1 = f.fmalist1
	 val flmv = f.flmv
	 val fmalist2 = f.fmalist2
	 val cmatchmv_f3 =
	   comp_matchmv_complexlist[Fl,Expr,
				    Flmv](self,_.comp_matchmv,
					    x => x.fmalist1,x=>x.flmv,
					    x => x.fmalist2,
					    new Fl3(_,_,_),add_flmatch_to_matcher)
	 val cmatchmv_f1 =
	   comp_matchmv_simplelist[Fl,Expr,Flmv,
				   Fl1,List[Mvmatch]](self,_.comp_matchmv,
				       x => x.fmalist1,x=>x.flmv,
				       x => x.fmalist2,
				       new Fl1(_),add_flmatch_to_matcher)
	 (cobj,matcher) =>
	   cobj match {
	       case _ : Fl3 => cmatchmv_f3(cobj,matcher)
	       // a bare metavariable only matches if the pattern has no surrounding formulas
	       case _ : Flmv => if ((fmalist1 != Nil) || (fmalist2 != Nil)) fail
				 else
				   add_flmatch_to_matcher(matcher,flmv,cobj)
	       // Any other candidate goes to the simple-list matcher built for Fl1.
	       case _ => cmatchmv_f1(cobj,matcher)
	   }
      }
    }

}
