package kiv.mvmatch

import kiv.util.basicfuns._
import kiv.expr._



trait MvmatchingVl {self: Vl =>

  /* tests if self matches cobj (see ncmatch) under the matcher.
   * returns the new matcher with the added information if matching is
   * successful, exception fail otherwise
   */
  def matchmv(cobj : Vl, matcher : List[Mvmatch]) : List[Mvmatch] = self match {
    // A Vl3 with empty outer lists binds v to its bare metavariable, avoiding a needless Vl3.
    case v : Vlmv if cobj.vl3p && cobj.xvarlist1.isEmpty && cobj.xvarlist2.isEmpty => 
      mv.add_vlmatch_to_matcher(matcher,v,cobj.vlmv)

      //Don't create Vl1 or Vl3 if unnecessary.
	case v : Vlmv => mv.add_vlmatch_to_matcher(matcher,v,cobj)

	// Without metavariables, only equality matches, and no binding is added.
	case Vl1(xvarlist1) if self.concrete_vlp => 
	  if (self == cobj) matcher else fail
	  
	case Vl1(xvarlist1) => 
	  // Elements are matched pairwise as variables, so lengths must agree.
	  if (!cobj.vl1p || xvarlist1.length != cobj.xvarlist1.length)
	    fail
	  else
	    mvmatching.matchmv_list(xvarlist1,cobj.xvarlist1,matcher,(x:Expr,y:Expr,z:List[Mvmatch]) => x.matchmv_var(y,z))

	case Vl3(xvarlist1,vlmv,xvarlist2) =>
	  cobj match {
		case concrete_cobj:Vl3 =>
		  mvmatching.matchmv_complexlist[Vl, Expr, Vlmv, List[Mvmatch]](self,concrete_cobj,matcher,(x:Expr,y:Expr,z:List[Mvmatch]) => x.matchmv(y,z),(vl:Vl)=>vl.xvarlist1, (vl:Vl)=>vl.vlmv, (vl:Vl)=>vl.xvarlist2,(l1,mv,l2) => Vl3(l1,mv,l2),mv.add_vlmatch_to_matcher) 
		case v : Vlmv => 
		  // A bare metavariable in cobj fits only if both outer lists are empty.
		  if (! xvarlist1.isEmpty || ! xvarlist2.isEmpty) fail
	      else mv.add_vlmatch_to_matcher(matcher,vlmv,cobj)
		case _ =>
		  mvmatching.matchmv_simplelist[Vl, Expr, Vlmv, Vl1, List[Mvmatch]](self,cobj,matcher, (x:Expr,y:Expr,z:List[Mvmatch]) => x.matchmv(y,z),(vl:Vl)=>vl.xvarlist1, (vl:Vl)=>vl.vlmv, (vl:Vl)=>vl.xvarlist2,(l)=>Vl1(l),mv.add_vlmatch_to_matcher) 
	}

  }
}
