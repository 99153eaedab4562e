/*
 * Applies an Mvmatch substitution to every Ruleargs variant, recursing into the formulas, formula
 * lists, programs, Substlists, Quantinputs and nested Ruleargs each variant holds. Names,
 * positions, paths, flags, integer lists and standalone Xov fields pass through unchanged, and
 * some variants are returned unchanged without inspection. When a rewritten part differs by
 * reference, the variant is rebuilt through its mk constructor from RuleargConstrs, or through
 * set_lemma_parts for Rewritearg; otherwise this is returned, preserving sharing. Several cases
 * call back into this method, so nested arguments are handled to any depth.
 */
package kiv.mvmatch

import kiv.instantiation._
import kiv.prog._
import kiv.rule._
import kiv.rule.RuleargConstrs._
import kiv.expr._

trait ApplySubstRuleargsModspecRuleargs {
  self: Ruleargs =>

  /**
   * The match names the variants one by one; a Ruleargs value whose variant has no case here
   * throws a MatchError.
   */
  def apply_mvsubst(subst : List[Mvmatch]) : Ruleargs = this match {
    // Only the antecedent and succedent Fl and the Substlist are rewritten. The spec, instance and
    // lemma names, the five booleans, the paths and the last, untyped field go unchanged into
    // mkx0lemmaarg.
    case X0lemmaarg(xlemmaargspec : String, xlemmaarginst : String, xlemmaargname : String, xlemmaargant : Fl, xlemmaargsuc : Fl, xlemmaargsulist : Substlist, xlemmaargprecondsp : Boolean, xlemmaargrewritep : Boolean, xlemmaargcurrentp : Boolean, xlemmaargrotatep : Boolean, xlemmaargallp : Boolean, xlemmaargpaths : List[List[Int]], xlemmaargdummy) => {
      val new_xlemmaargant = xlemmaargant apply_mvsubst subst
      val new_xlemmaargsuc = xlemmaargsuc apply_mvsubst subst
      val new_xlemmaargsulist = xlemmaargsulist apply_mvsubst subst
      if (  (xlemmaargant eq new_xlemmaargant)  &&  (xlemmaargsuc eq new_xlemmaargsuc)  &&  (xlemmaargsulist eq new_xlemmaargsulist) )      this
      else      mkx0lemmaarg apply (xlemmaargspec, xlemmaarginst, xlemmaargname, new_xlemmaargant, new_xlemmaargsuc, new_xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy)
    }
    case f : Fmaposarg => this
    // The position stays, and the inner rulearg goes through a recursive call, so a change
    // anywhere below makes this wrapper rebuilt too.
    case Fmaposargarg(thefmapos : Fmapos, therulearg : Ruleargs) => {
      val new_therulearg = therulearg apply_mvsubst subst
      if (  therulearg eq new_therulearg )      this
      else      mkfmaposargarg apply (thefmapos, new_therulearg)
    }
    case Fmafmaposarg(thefmaarg : Expr, thefmapos : Fmapos) => {
      val new_thefmaarg = thefmaarg apply_mvsubst subst
      if (  thefmaarg eq new_thefmaarg )      this
      else      mkfmafmaposarg apply (new_thefmaarg, thefmapos)
    }
    // Both the induction variable expression and the formula are rewritten; the position is kept.
    case Invariantarg(indvar : Expr, thefmaarg : Expr, thefmapos : Fmapos) => {
      val new_indvar = indvar apply_mvsubst subst
      val new_thefmaarg = thefmaarg apply_mvsubst subst
      if (  (indvar eq new_indvar)  &&  (thefmaarg eq new_thefmaarg) )      this
      else      mkinvariantarg apply (new_indvar, new_thefmaarg, thefmapos)
    }
    case Termarg(theterm : Expr) => {
      val new_theterm = theterm apply_mvsubst subst
      if (  theterm eq new_theterm )      this
      else      mktermarg apply (new_theterm)
    }
    // Vararg, Varlistarg, Fmaposarg, Fmaposlistarg and Specopfmaposarg are returned unchanged. In
    // Vartermarg, likewise, the Xov is kept and only the term changes.
    case v : Vararg => this
    case Vartermarg(thevararg : Xov, thetermarg : Expr) => {
      val new_thetermarg = thetermarg apply_mvsubst subst
      if (  thetermarg eq new_thetermarg )      this
      else      mkvartermarg apply (thevararg, new_thetermarg)
    }
    case v : Varlistarg => this
    // Each element Ruleargs goes back through this method, and the list is replaced only if some
    // element comes back as a new object.
    case Rulearglist(therulearglist : List[Ruleargs]) => {
      val new_therulearglist = applysubst.apply_mvsubst_list(therulearglist, subst, {(x : Ruleargs, s : List[Mvmatch]) => x.apply_mvsubst(s)} : ((Ruleargs, List[Mvmatch]) => Ruleargs))
      if (  therulearglist eq new_therulearglist )      this
      else      mkrulearglist apply (new_therulearglist)
    }
    case Termlistarg(thetermlistarg : List[Expr]) => {
      val new_thetermlistarg = applysubst.apply_mvsubst_exprlist(thetermlistarg, subst)
      if (  thetermlistarg eq new_thetermlistarg )      this
      else      mktermlistarg apply (new_thetermlistarg)
    }
    case Fmalistarg(thefmalistarg : List[Expr]) => {
      val new_thefmalistarg = applysubst.apply_mvsubst_exprlist(thefmalistarg, subst)
      if (  thefmalistarg eq new_thefmalistarg )      this
      else      mkfmalistarg apply (new_thefmalistarg)
    }
    case Termlistsarg(thetermlistsarg : List[List[Expr]]) => {
      // Each inner list goes through the expression-list helper, so the outer list is replaced
      // only when some inner list comes back as a new object.
      val new_thetermlistsarg = applysubst.apply_mvsubst_list(thetermlistsarg, subst, {(obj : List[Expr], s : List[Mvmatch]) => applysubst.apply_mvsubst_exprlist(obj, s)} : ((List[Expr], List[Mvmatch]) => List[Expr]))
      if (  thetermlistsarg eq new_thetermlistsarg )      this
      else      mktermlistsarg apply (new_thetermlistsarg)
    }
    case f : Fmaposlistarg => this
    case Substlistarg(substlist : Substlist) => {
      val new_substlist = substlist apply_mvsubst subst
      if (  substlist eq new_substlist )      this
      else      mksubstlistarg apply (new_substlist)
    }
    case s : Specopfmaposarg => this
    case Progarg(theprogarg : Prog) => {
      val new_theprogarg = theprogarg apply_mvsubst subst
      if (  theprogarg eq new_theprogarg )      this
      else      mkprogarg apply (new_theprogarg)
    }
    // Five parts are rewritten: precondition, postcondition, induction variable, Substlist and
    // predicate. The Inductiontype is kept.
    case Indhyparg(indtype : Inductiontype, precond : Expr, postcond : Expr, indvar : Expr, indsubst : Substlist, indpred : Expr) => {
      val new_precond = precond apply_mvsubst subst
      val new_postcond = postcond apply_mvsubst subst
      val new_indvar = indvar apply_mvsubst subst
      val new_indsubst = indsubst apply_mvsubst subst
      val new_indpred = indpred apply_mvsubst subst
      if (  (precond eq new_precond)  &&  (postcond eq new_postcond)  &&  (indvar eq new_indvar)  &&  (indsubst eq new_indsubst)  &&  (indpred eq new_indpred) )      this
      else      mkindhyparg apply (indtype, new_precond, new_postcond, new_indvar, new_indsubst, new_indpred)
    }
    case Lemmaarg(lemmanamearg : String, substlistarg : Substlist) => {
      val new_substlistarg = substlistarg apply_mvsubst subst
      if (  substlistarg eq new_substlistarg )      this
      else      mklemmaarg apply (lemmanamearg, new_substlistarg)
    }
    case Speclemmaarg(speclemmaargfl1 : Fl, speclemmaargfl2 : Fl, speclemmaargsulist : Substlist, speclemmaargbool : Boolean, speclemmaargspec : String, speclemmaarginst : String, speclemmaargname : String) => {
      val new_speclemmaargfl1 = speclemmaargfl1 apply_mvsubst subst
      val new_speclemmaargfl2 = speclemmaargfl2 apply_mvsubst subst
      val new_speclemmaargsulist = speclemmaargsulist apply_mvsubst subst
      if (  (speclemmaargfl1 eq new_speclemmaargfl1)  &&  (speclemmaargfl2 eq new_speclemmaargfl2)  &&  (speclemmaargsulist eq new_speclemmaargsulist) )      this
      else      mkspeclemmaarg apply (new_speclemmaargfl1, new_speclemmaargfl2, new_speclemmaargsulist, speclemmaargbool, speclemmaargspec, speclemmaarginst, speclemmaargname)
    }
    case Prooflemmaarg(thetreepath : List[Int], thesubst : Substlist) => {
      val new_thesubst = thesubst apply_mvsubst subst
      if (  thesubst eq new_thesubst )      this
      else      mkprooflemmaarg apply (thetreepath, new_thesubst)
    }
    case Fmaarg(thefmaarg : Expr) => {
      val new_thefmaarg = thefmaarg apply_mvsubst subst
      if (  thefmaarg eq new_thefmaarg )      this
      else      mkfmaarg apply (new_thefmaarg)
    }
    case Flssubstarg(theflarg1 : Fl, theflarg2 : Fl, theflssubst : Substlist) => {
      val new_theflarg1 = theflarg1 apply_mvsubst subst
      val new_theflarg2 = theflarg2 apply_mvsubst subst
      val new_theflssubst = theflssubst apply_mvsubst subst
      if (  (theflarg1 eq new_theflarg1)  &&  (theflarg2 eq new_theflarg2)  &&  (theflssubst eq new_theflssubst) )      this
      else      mkflssubstarg apply (new_theflarg1, new_theflarg2, new_theflssubst)
    }
    // Rewritearg is matched by type, not extracted. Its three lemma parts are read through
    // accessors and written back with set_lemma_parts on the same value, so any other state it
    // carries is left to that method.
    case ra : Rewritearg => {
      val (theflarg1, theflarg2, thesubstlist) = (ra.theflarg1, ra.theflarg2, ra.thesubstlist)
      val new_theflarg1 = theflarg1 apply_mvsubst subst
      val new_theflarg2 = theflarg2 apply_mvsubst subst
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  (theflarg1 eq new_theflarg1)  &&  (theflarg2 eq new_theflarg2)  &&  (thesubstlist eq new_thesubstlist) )      this
      else      ra.set_lemma_parts(new_theflarg1, new_theflarg2, new_thesubstlist)
    }
    // Nrewritearg and the name-and-Substlist variants that follow differ only in how many names
    // and booleans they keep; in each, the Substlist alone is rewritten.
    case Nrewritearg(thename1arg : String, thename2arg : String, boolarg : Boolean, thesubstlist : Substlist) => {
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  thesubstlist eq new_thesubstlist )      this
      else      mknrewritearg apply (thename1arg, thename2arg, boolarg, new_thesubstlist)
    }
    case Crewritearg(thenamearg : String, boolarg : Boolean, thesubstlist : Substlist) => {
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  thesubstlist eq new_thesubstlist )      this
      else      mkcrewritearg apply (thenamearg, boolarg, new_thesubstlist)
    }
    case Namessubstarg(thename1arg : String, thename2arg : String, thesubstlist : Substlist) => {
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  thesubstlist eq new_thesubstlist )      this
      else      mknamessubstarg apply (thename1arg, thename2arg, new_thesubstlist)
    }
    case Names3substarg(thename1arg : String, thename2arg : String, thename3arg : String, thesubstlist : Substlist) => {
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  thesubstlist eq new_thesubstlist )      this
      else      mknames3substarg apply (thename1arg, thename2arg, thename3arg, new_thesubstlist)
    }
    case Exnamessubstarg(thename1arg : String, thename2arg : String, boolarg : Boolean, thesubstlist : Substlist) => {
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  thesubstlist eq new_thesubstlist )      this
      else      mkexnamessubstarg apply (thename1arg, thename2arg, boolarg, new_thesubstlist)
    }
    case Exnames3substarg(thename1arg : String, thename2arg : String, thename3arg : String, boolarg : Boolean, thesubstlist : Substlist) => {
      val new_thesubstlist = thesubstlist apply_mvsubst subst
      if (  thesubstlist eq new_thesubstlist )      this
      else      mkexnames3substarg apply (thename1arg, thename2arg, thename3arg, boolarg, new_thesubstlist)
    }
    // Emptyarg, Intboolarg, Intboolboolarg, Inserteqarg and Newinserteqarg are returned as they
    // are.
    case Emptyarg => this
    case b : Intboolarg => this
    case b : Intboolboolarg => this
    case i : Inserteqarg => this
    case n : Newinserteqarg => this
    // The position is kept, and the Quantinput is rewritten through its own apply_mvsubst.
    case Exrarg(exrpos : Fmapos, exrquant : Quantinput) => {
      val new_exrquant = exrquant apply_mvsubst subst
      if (  exrquant eq new_exrquant )      this
      else      mkexrarg apply (exrpos, new_exrquant)
    }
    // Casedarg, Namearg and Namefmaposarg are likewise returned without inspection.
    case c : Casedarg => this
    case n : Namearg => this
    case n : Namefmaposarg => this
    case Varwithfmavarsarg(varwithfmavarsvar : Xov, varwithfmavarsfmavars : List[(Expr, Xov)]) => {
      // Only the Expr half of each (Expr, Xov) pair is rewritten, and the Xov is handed back by an
      // identity lambda. apply_mvsubst_pair therefore returns the original pair whenever the Expr
      // comes back equal.
      val new_varwithfmavarsfmavars = applysubst.apply_mvsubst_list(varwithfmavarsfmavars, subst, {(x : (Expr, Xov), su : List[Mvmatch]) => applysubstruleargsmodspec.apply_mvsubst_pair[Expr,Xov,List[Mvmatch]](x, su, {(e : Expr, s : List[Mvmatch]) => e.apply_mvsubst(s)} : ((Expr, List[Mvmatch]) => Expr), {(z : Xov, s : List[Mvmatch]) => z} : ((Xov, List[Mvmatch]) => Xov))} : (((Expr, Xov), List[Mvmatch]) => (Expr, Xov)))
      if (  varwithfmavarsfmavars eq new_varwithfmavarsfmavars )      this
      else      mkvarwithfmavarsarg apply (varwithfmavarsvar, new_varwithfmavarsfmavars)
    }
    case Varwithvarseqsarg(varwithvarseqsvar : Xov, varwithvarseqsvarseqs : List[(Xov, (Fl, Fl))]) => {
      // The Xov is kept by an identity lambda, and the (Fl, Fl) half goes through
      // apply_mvsubst_pair again so both Fl are rewritten. A pair is replaced only when one of its
      // Fl comes back different.
      val new_varwithvarseqsvarseqs = applysubst.apply_mvsubst_list(varwithvarseqsvarseqs, subst, {(x : (Xov, (Fl, Fl)), su : List[Mvmatch]) => applysubstruleargsmodspec.apply_mvsubst_pair[Xov,(Fl, Fl),List[Mvmatch]](x, su, {(z : Xov, s : List[Mvmatch]) => z} : ((Xov, List[Mvmatch]) => Xov), {(y : (Fl, Fl), s : List[Mvmatch]) => applysubstruleargsmodspec.apply_mvsubst_pair[Fl,Fl,List[Mvmatch]](y, s, {(f : Fl, t : List[Mvmatch]) => f.apply_mvsubst(t)} : ((Fl, List[Mvmatch]) => Fl), {(f : Fl, t : List[Mvmatch]) => f.apply_mvsubst(t)} : ((Fl, List[Mvmatch]) => Fl))} : (((Fl, Fl), List[Mvmatch]) => (Fl, Fl)))} : (((Xov, (Fl, Fl)), List[Mvmatch]) => (Xov, (Fl, Fl))))
      if (  varwithvarseqsvarseqs eq new_varwithvarseqsvarseqs )      this
      else      mkvarwithvarseqsarg apply (varwithvarseqsvar, new_varwithvarseqsvarseqs)
    }
    case Exprarg(theexprarg : Expr) => {
      val new_theexprarg = theexprarg apply_mvsubst subst
      if (  theexprarg eq new_theexprarg )      this
      else      mkexprarg apply (new_theexprarg)
    }
    case o : Optionsarg => this
    case Tlinvarg(thefmaposarg : Fmapos, theinvarglist : List[(List[Xov], Expr)]) => {
      // Unlike the variables of a Substlist, the Xov list of each invariant is passed through
      // unrewritten; only its Expr is substituted.
      val new_theinvarglist = applysubst.apply_mvsubst_list(theinvarglist, subst, {(x : (List[Xov], Expr), su : List[Mvmatch]) => applysubstruleargsmodspec.apply_mvsubst_pair[List[Xov],Expr,List[Mvmatch]](x, su, {(vl : List[Xov], s : List[Mvmatch]) => vl} : ((List[Xov], List[Mvmatch]) => List[Xov]), {(e : Expr, s : List[Mvmatch]) => e.apply_mvsubst(s)} : ((Expr, List[Mvmatch]) => Expr))} : (((List[Xov], Expr), List[Mvmatch]) => (List[Xov], Expr)))
      if (  theinvarglist eq new_theinvarglist )      this
      else      mktlinvarg apply (thefmaposarg, new_theinvarglist)
    }
    // Tlseqarg, Tlexecarg and Intsarg, like Optionsarg above, are returned unchanged.
    case t : Tlseqarg => this
    case t : Tlexecarg => this
    case i : Intsarg => this
    // The Substlist is rewritten and the integer list kept.
    case Vdinductionarg(substlist : Substlist, theints : List[Int]) => {
      val new_substlist = substlist apply_mvsubst subst
      if (  substlist eq new_substlist )      this
      else      mkvdinductionarg apply (new_substlist, theints)
    }
  }

}
