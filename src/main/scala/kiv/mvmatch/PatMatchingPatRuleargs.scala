/*
 * Matches a rule-argument pattern against a current rule argument by case on the pattern's
 * constructor. Each case first checks the current object's kind through its predicate and compares
 * plain fields by equality, calling fail on any difference. Fields that can hold patterns are then
 * matched with their own patmatch, nested so the innermost call runs first and its bindings flow
 * into the outer ones. Constructors that cannot contain patterns are compared whole by equality
 * and pass the binding list through unchanged.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.rule._
import kiv.util.basicfuns._
import kiv.util.primitive._

import patmatching._

trait PatMatchingPatRuleargs{
  self : PatRuleargs =>

  def patmatch(cobj : Ruleargs, matcher: List[PatMatch]) : List[PatMatch] = self match{
    case r: PatX0lemmaarg => r match{
      case PatX0lemmaarg(xlemmaargspec, xlemmaarginst, xlemmaargname, xlemmaargant, xlemmaargsuc, 
                         xlemmaargsulist, xlemmaargprecondsp, xlemmaargrewritep, xlemmaargcurrentp, 
                         xlemmaargrotatep, xlemmaargallp, xlemmaargpaths, xlemmaargdummy) => 
        // All flags, names, paths and the specification and instance must equal the current ones.
        // Only the antecedent, succedent and substitution list carry patterns: the substitution
        // list is matched first, then the succedent, then the antecedent.
        if(!cobj.x0lemmaargp || xlemmaargspec != cobj.xlemmaargspec || xlemmaarginst != cobj.xlemmaarginst || 
           xlemmaargname != cobj.xlemmaargname || xlemmaargprecondsp != cobj.xlemmaargprecondsp || 
           xlemmaargrewritep != cobj.xlemmaargrewritep || xlemmaargcurrentp != cobj.xlemmaargcurrentp || 
           xlemmaargrotatep != cobj.xlemmaargrotatep || xlemmaargallp != cobj.xlemmaargallp || 
           xlemmaargpaths != cobj.xlemmaargpaths || xlemmaargdummy != cobj.xlemmaargdummy) fail
        else xlemmaargant.patmatch(cobj.xlemmaargant, xlemmaargsuc.patmatch(cobj.xlemmaargsuc, 
                                                                            xlemmaargsulist.patmatch(cobj.xlemmaargsulist, matcher)))
    }
    // A plain position argument holds no metavariables, so the pattern must equal the current
    // object whole and the bindings are returned as given.
    case r0: Fmaposarg =>
      if(r0 != cobj) fail else matcher
    case r: PatFmaposargarg => r match{
      case PatFmaposargarg(thefmapos, therulearg) => 
        // The position is compared by equality; only the nested rule argument is matched,
        // recursively through this same method.
        if(!cobj.fmaposargargp || thefmapos != cobj.thefmapos) fail
        else therulearg.patmatch(cobj.therulearg, matcher)
    }
    case r: PatFmafmaposarg => r match{
      case PatFmafmaposarg(thefmaarg, thefmapos) => 
        if(!cobj.fmafmaposargp || thefmapos != cobj.thefmapos) fail else thefmaarg.patmatch(cobj.thefmaarg, matcher)
    }
    case r: PatInvariantarg => r match{
      case PatInvariantarg(indvar, thefmaarg, thefmapos) => 
        // The formula is matched before the induction variable, so the variable's match sees the
        // bindings made by the formula.
        if(!cobj.invariantargp || thefmapos != cobj.thefmapos) fail
        else indvar.patmatch(cobj.indvar, thefmaarg.patmatch(cobj.thefmaarg, matcher))
    }
    case r: PatTermarg => r match{
      case PatTermarg(theterm) => if(!cobj.termargp) fail else theterm.patmatch(cobj.theterm, matcher)
    }
    case r: PatVararg => r match{
      case PatVararg(thevararg) => if(!cobj.varargp) fail else thevararg.patmatch(cobj.thevararg, matcher)
    }
    case r: PatVartermarg => r match{
      case PatVartermarg(thevararg, thetermarg) => 
        // Here the variable is compared by equality, unlike the single-variable case above where
        // it is matched as a pattern.
        if(!cobj.vartermargp || thevararg != cobj.thevararg) fail else thetermarg.patmatch(cobj.thetermarg, matcher)
    }
    case r: PatVarlistarg => r match{
      case PatVarlistarg(thevarlistarg) => 
        // patmatch_exprlist fails when the two lists differ in length, and otherwise matches
        // element by element from the left.
        if(!cobj.varlistargp) fail else patmatch_exprlist(thevarlistarg, cobj.thevarlistarg, matcher)
    }
    case r: PatRulearglist => r match{
      case PatRulearglist(therulearglist) => 
        // Each nested argument is matched recursively in list order; lists of different length
        // fail.
        if(!cobj.rulearglistp) fail 
        else  patmatch_list(therulearglist, cobj.therulearglist, matcher, 
                            (p : PatRuleargs, c : Ruleargs, m : List[PatMatch]) => p.patmatch(c, m))
    }
    case r: PatTermlistarg => r match{
      case PatTermlistarg(thetermlistarg) => 
        if(!cobj.termlistargp) fail else patmatch_exprlist(thetermlistarg, cobj.thetermlistarg, matcher)
    }
    case r: PatFmalistarg => r match{
      case PatFmalistarg(thefmalistarg) =>
        if(!cobj.fmalistargp) fail else patmatch_exprlist(thefmalistarg, cobj.thefmalistarg, matcher)
    }
    case r: PatTermlistsarg => r match {
      case PatTermlistsarg(thetermlistsarg) => 
        if(!cobj.termlistsargp) fail 
        else 
          // reduce2 walks the outer lists in step and matches each inner term list with the
          // bindings so far. For example, two inner lists of one and two terms are matched as the
          // single pair first, then the two-term pair.
          reduce2((mt : List[PatMatch], x: List[PatExpr], y: List[Expr]) => patmatch_exprlist(x, y, mt), 
                  matcher, thetermlistsarg, cobj.thetermlistsarg)
    }
    case r0: Fmaposlistarg => 
      if(r0 != cobj) fail else matcher
    case r: PatSubstlistarg => r match{
      case PatSubstlistarg(substlist) => 
        if(!cobj.substlistargp) fail else substlist.patmatch(cobj.substlist, matcher)
    }
    case r0: Specopfmaposarg => 
      if(r0 != cobj) fail else matcher
    case r: PatProgarg => r match{
      case PatProgarg(theprogarg) => 
        if(!cobj.progargp) fail else theprogarg.patmatch(cobj.theprogarg, matcher)
    }
    case r: PatIndhyparg => r match{
      case PatIndhyparg(indtype, precond, postcond, indvar, indsubst, indpred) => 
        // Matching runs from the innermost call outward: predicate, substitution, induction
        // variable, postcondition and finally precondition. Only the induction type is compared
        // directly.
        if(!cobj.indhypargp || indtype != cobj.indtype) fail
        else precond.patmatch(cobj.precond, postcond.patmatch(cobj.postcond, 
                                                              indvar.patmatch(cobj.indvar, 
                                                                              indsubst.patmatch(cobj.indsubst, 
                                                                                                indpred.patmatch(cobj.indpred, matcher)))))
    }
    case r: PatLemmaarg => r match{
      case PatLemmaarg(lemmanamearg, substlistarg) => 
        if(!cobj.lemmaargp || lemmanamearg != cobj.lemmanamearg) fail 
        else substlistarg.patmatch(cobj.substlistarg, matcher)
    }
    case r: PatSpeclemmaarg => r match{
      case PatSpeclemmaarg(speclemmaargfl1, speclemmaargfl2, speclemmaargsulist, speclemmaargbool, 
                           speclemmaargspec, speclemmaarginst, speclemmaargname) => 
        // The flag, specification, instance and name must be equal. The substitution list is
        // matched first, then the second formula list, then the first.
        if(!cobj.speclemmaargp || speclemmaargbool != cobj.speclemmaargbool || speclemmaargspec != cobj.speclemmaargspec || 
           speclemmaarginst != cobj.speclemmaarginst || speclemmaargname != cobj.speclemmaargname) fail
        else speclemmaargfl1.patmatch(cobj.speclemmaargfl1, speclemmaargfl2.patmatch(cobj.speclemmaargfl2, 
                                                                                     speclemmaargsulist.patmatch(cobj.speclemmaargsulist, matcher)))
    }
    case r: PatProoflemmaarg => r match{
      case PatProoflemmaarg(thetreepath, thesubst) => 
        if(!cobj.prooflemmaargp || thetreepath != cobj.thetreepath) fail 
        else thesubst.patmatch(cobj.thesubst, matcher)
    }
    case r: PatFmaarg => r match{
      case PatFmaarg(thefmaarg) => if(!cobj.fmaargp) fail else thefmaarg.patmatch(cobj.thefmaarg, matcher)
    }
    case r: PatFlssubstarg => r match{
      case PatFlssubstarg(theflarg1, theflarg2, theflssubst) => 
        if(!cobj.flssubstargp) fail 
        else theflarg1.patmatch(cobj.theflarg1, theflarg2.patmatch(cobj.theflarg2, theflssubst.patmatch(cobj.theflssubst, matcher)))
    }
    case r: PatRewritearg => r match{
      case PatRewritearg(thenamearg, theflarg1, theflarg2, boolarg, thesubstlist) => 
        // The name and flag are compared by equality. The substitution list is matched before the
        // second and then the first formula list.
        if(!cobj.rewriteargp || thenamearg != cobj.thenamearg || boolarg != cobj.boolarg) fail
        else theflarg1.patmatch(cobj.theflarg1, theflarg2.patmatch(cobj.theflarg2, thesubstlist.patmatch(cobj.thesubstlist, matcher)))
    }
    case r: PatNrewritearg => r match{
      case PatNrewritearg(thename1arg, thename2arg, boolarg, thesubstlist) => 
        if(!cobj.nrewriteargp || thename1arg!=cobj.thename1arg || thename2arg!=cobj.thename2arg || boolarg!=cobj.boolarg) fail
        else thesubstlist.patmatch(cobj.thesubstlist, matcher)
    }
    case r: PatCrewritearg => r match{
      case PatCrewritearg(thenamearg, boolarg, thesubstlist) => 
        if(!cobj.crewriteargp || thenamearg != cobj.thenamearg || boolarg != cobj.boolarg) fail
        else thesubstlist.patmatch(cobj.thesubstlist, matcher)
    }
    case r: PatNamessubstarg => r match{
      case PatNamessubstarg(thename1arg, thename2arg, thesubstlist) => 
        if(!cobj.namessubstargp || thename1arg != cobj.thename1arg || thename2arg != cobj.thename2arg) fail 
        else thesubstlist.patmatch(cobj.thesubstlist, matcher)
    }
    case r: PatNames3substarg => r match{
      case PatNames3substarg(thename1arg, thename2arg, thename3arg, thesubstlist) => 
        if(!cobj.names3substargp || thename1arg != cobj.thename1arg || thename2arg != cobj.thename2arg ||
           thename3arg != cobj.thename3arg) fail else thesubstlist.patmatch(cobj.thesubstlist, matcher)
    }
    case r: PatExnamessubstarg => r match{
      case PatExnamessubstarg(thename1arg, thename2arg, boolarg, thesubstlist) => 
        if(!cobj.exnamessubstargp || thename1arg != cobj.thename1arg || thename2arg != cobj.thename2arg || 
           boolarg!=cobj.boolarg) fail else thesubstlist.patmatch(cobj.thesubstlist, matcher)
    }
    case r: PatExnames3substarg => r match{
      case PatExnames3substarg(thename1arg, thename2arg, thename3arg, boolarg, thesubstlist) => 
        if(!cobj.exnames3substargp || thename1arg != cobj.thename1arg || thename2arg != cobj.thename2arg || 
           thename3arg != cobj.thename3arg || boolarg != cobj.boolarg) fail
        else thesubstlist.patmatch(cobj.thesubstlist, matcher)
    }
    // Emptyarg is a single object without fields, so equality is the whole test.
    case Emptyarg =>
      if(Emptyarg != cobj) fail else matcher
    case r0: Intboolarg =>
      if(r0 != cobj) fail else matcher
    case r0: Intboolboolarg =>
      if(r0 != cobj) fail else matcher
    case r0: Inserteqarg =>
      if(r0 != cobj) fail else matcher
    case r0: Newinserteqarg =>
      if(r0 != cobj) fail else matcher
    case r: PatExrarg => r match{
      case PatExrarg(exrpos, exrquant) => 
        if(!cobj.exrargp || exrpos != cobj.exrpos) fail else exrquant.patmatch(cobj.exrquant, matcher)
    }
    case r0: Casedarg => 
      if(r0 != cobj) fail else matcher
    case r0: Namearg =>
      if(r0 != cobj) fail else matcher
    case r0: Namefmaposarg =>
      if(r0 != cobj) fail else matcher
    case r: PatVarwithvarseqsarg => r match{
      case PatVarwithvarseqsarg(varwithvarseqsvar, varwithvarseqsvarseqs) => 
        // The first components of the variable-sequence pairs must be equal as lists. The second
        // components are pairs of formula-list patterns, matched pair by pair: in each pair the
        // second list is matched before the first.
        if(!cobj.varwithvarseqsargp || varwithvarseqsvar != cobj.varwithvarseqsvar || 
           fsts(varwithvarseqsvarseqs) != fsts(cobj.varwithvarseqsvarseqs)) fail
        else patmatch_list(snds(varwithvarseqsvarseqs), snds(cobj.varwithvarseqsvarseqs), matcher,
                           (x: (PatFl, PatFl), y: (Fl, Fl), mt : List[PatMatch]) => x._1.patmatch(y._1, x._2.patmatch(y._2, mt)))
    }
    case r: PatExprarg => r match{
      case PatExprarg(theexprarg) => 
        if(!cobj.exprargp) fail else theexprarg.patmatch(cobj.theexprarg, matcher)
    }
    case r0: Optionsarg =>
      if(r0 != cobj) fail else matcher
    case r: PatTlinvarg => r match{
      case PatTlinvarg(thefmaposarg, theinvarglist) => 
        // The formula position and the first components of the invariant pairs must equal the
        // current ones. Only the second components are matched as expression patterns.
        if(!cobj.tlinvargp || thefmaposarg != cobj.thefmaposarg || fsts(theinvarglist) != fsts(cobj.theinvarglist)) fail
        else patmatch_exprlist(snds(theinvarglist), snds(cobj.theinvarglist), matcher)
    }
    case r0: Tlseqarg => 
      // Unlike the other equality-only cases, the kind predicate is tested before full equality.
      if(!cobj.tlseqargp) fail else if(r0 != cobj) fail else matcher
    case r0: Tlexecarg =>
      if(r0 != cobj) fail else matcher
    case r: PatVdinductionarg => r match{
      case PatVdinductionarg(substlist, theints) => 
        // The integer list must be equal; only the substitution list is matched.
        if(!cobj.vdinductionargp || theints != cobj.theints) fail else substlist.patmatch(cobj.substlist, matcher)
    }
    case r0: Intsarg =>
      if(r0 != cobj) fail else matcher
  }
  
}
