/*
 * Matches a rule argument, used as a pattern, against a concrete rule argument `cobj` and returns
 * the list of `Mvmatch` bindings as extended by the match. The code dispatches on the pattern's
 * case and checks that `cobj` is the same kind through its predicate, such as `termargp` or
 * `lemmaargp`. It then threads the matcher through the fields. Fields that can hold pattern
 * variables go to their own `matchmv` or to `matchmv_list`/`matchmv_exprlist`; these are
 * expressions, formula lists, programs, substitution lists, quantifier inputs and nested rule
 * arguments. Names, flags, positions, paths and integer data go to `matchmv_identity` or are
 * compared with `!=`. Most cases build extractor/matcher pairs with `gen_matchfun` and hand them
 * to `matchmv_map` together with `this`, `cobj` and the incoming matcher; any detected mismatch
 * calls `fail`.
 */
package kiv.mvmatch

import kiv.util.basicfuns._
import mvmatching._
import matchruleargsmodspec._
import kiv.prog._
import kiv.expr._
import kiv.instantiation.Substlist
import kiv.rule._

/**
 * The self-type makes `this` a `Ruleargs`, so `matchmv` can match on its cases and the lambdas can
 * read its accessors.
 */
trait MatchRuleargsModspecRuleargs {this: Ruleargs =>
  
  // Matches this rule argument (the pattern) against cobj, extending the matcher; fails on mismatch.
  def matchmv(cobj : Ruleargs, matcher : List[Mvmatch]) : List[Mvmatch] =
  // Only the pattern side is destructured; `cobj` is inspected only through predicates and
  // accessors, and every accessor read follows the predicate check of its case.
  this match { 
    // `X0lemmaarg` has thirteen fields, each given its own extractor and matcher below; they
    // differ only in how strictly a field is compared.
    case _ : X0lemmaarg => 
      if (!cobj.x0lemmaargp) 
        fail;
    
      // The spec, instance and name strings go through `matchmv_string`. The String fields of
      // `Lemmaarg`, `Speclemmaarg` and the rewrite cases below use `matchmv_identity` instead.
      val matchfun8 = gen_matchfun((r : Ruleargs) => r.xlemmaargspec, matchmv_string)
      val matchfun7 = gen_matchfun((r : Ruleargs) => r.xlemmaarginst, matchmv_string)
      val matchfun6 = gen_matchfun((r : Ruleargs) => r.xlemmaargname, matchmv_string)
      // Both `Fl` fields and the substitution list are matched recursively, so pattern variables
      // inside them can gain bindings.
      val matchfun5 = gen_matchfun((r : Ruleargs) => r.xlemmaargant, (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.xlemmaargsuc, (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.xlemmaargsulist, (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      // The five flags, the path list and the dummy list go to `matchmv_identity`, with explicit
      // type arguments naming the field type and the matcher type.
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.xlemmaargprecondsp, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.xlemmaargrewritep, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.xlemmaargcurrentp, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun = gen_matchfun((r : Ruleargs) => r.xlemmaargrotatep, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun_a = gen_matchfun((r : Ruleargs) => r.xlemmaargallp, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun_b = gen_matchfun((r : Ruleargs) => r.xlemmaargpaths, matchmv_identity[List[List[Int]], List[Mvmatch]])
      val matchfun_c = gen_matchfun((r : Ruleargs) => r.xlemmaargdummy, matchmv_identity[List[Boolean], List[Mvmatch]])
      // This list fixes the order in which the field matchers are given to `matchmv_map`: strings
      // first, then formula lists and the substitution list, then plain data.
      val thematchfuns = List(matchfun8, matchfun7, matchfun6, matchfun5, matchfun4, matchfun3, matchfun2, matchfun1, matchfun0, matchfun, matchfun_a, matchfun_b, matchfun_c)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // `Fmaposarg` is compared as a whole value with no predicate check first, so a `cobj` of any
    // other case also reaches `fail`. On success the matcher is returned unchanged.
    case Fmaposarg(_) =>
      if (this != cobj)
        fail;
      matcher
    
    // The nested `therulearg` is matched by a recursive `matchmv`, so this pattern may wrap any
    // other rule-argument case. The position `thefmapos` must pass `matchmv_identity`.
    case _ : Fmaposargarg =>
      if (!cobj.fmaposargargp) 
        fail;
    
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thefmapos, matchmv_identity[Fmapos, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.therulearg, (x : Ruleargs, y : Ruleargs, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // The formula `thefmaarg` is matched before the position. The resulting order is the reverse
    // of the `Fmaposargarg` case, where the position comes first.
    case _ : Fmafmaposarg => 
      if (!cobj.fmafmaposargp) 
        fail;
    
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thefmaarg, (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thefmapos, matchmv_identity[Fmapos, List[Mvmatch]])
      val thematchfuns = List(matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // `indvar` and `thefmaarg` are both expressions matched recursively. The position, as
    // elsewhere, goes to `matchmv_identity`.
    case _ : Invariantarg => 
      if (!cobj.invariantargp) 
        fail;
    
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.indvar, (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thefmaarg, (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thefmapos, matchmv_identity[Fmapos, List[Mvmatch]])
      val thematchfuns = List(matchfun2, matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // A single-field case: the result is what `Expr.matchmv` gives for the two terms, as run
    // through `matchmv_map`.
    case _ : Termarg =>
      if (!cobj.termargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.theterm, (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // After the predicate check the whole value must be equal, so a `Vararg` never adds bindings.
    case _ : Vararg =>
      if (!cobj.varargp) 
        fail;
      if (this != cobj) 
        fail;
      matcher
    
    // The variable `v1` must equal `cobj.thevararg` exactly, and only the term `m1` is matched.
    // For example, if both sides carry the same variable, the result is
    // `m1.matchmv(cobj.thetermarg, matcher)`. A different variable reaches `fail` before the term
    // is looked at.
    case Vartermarg(v1, m1) =>
      if (!cobj.vartermargp) 
    	fail;
      if (v1 != cobj.thevararg) 
    	fail;
      m1.matchmv(cobj.thetermarg, matcher)
    
    // Compared as a whole value after the predicate check, like `Vararg`; no bindings are added.
    case _ : Varlistarg =>
      if (!cobj.varlistargp) 
        fail;
      if (this != cobj) 
        fail;
      matcher  
    
    // The two argument lists are paired up element by element through `matchmv_list`, and each
    // pair is matched by a recursive `matchmv`, so nested lists of any case are supported.
    case _ : Rulearglist =>
      if (!cobj.rulearglistp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.therulearglist, 
                                   (x : List[Ruleargs], y : List[Ruleargs], mt : List[Mvmatch]) => 
    		                       matchmv_list(x, y, mt, (a : Ruleargs, b : Ruleargs, m : List[Mvmatch]) => a.matchmv(b, m)))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // Term lists and, in the next case, formula lists share `matchmv_exprlist`; the two cases
    // differ only in the predicate and the accessor.
    case _ : Termlistarg =>
      if (!cobj.termlistargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thetermlistarg, 
                                   matchmv_exprlist)
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    case _ : Fmalistarg =>
      if (!cobj.fmalistargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thefmalistarg, 
                                   matchmv_exprlist)
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // The outer list is walked by `matchmv_list` and each inner list by `matchmv_exprlist`.
    // Matching therefore goes two levels deep: each inner list of the pattern is set against the
    // inner list paired with it in `cobj`.
    case _ : Termlistsarg =>
      if (!cobj.termlistsargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thetermlistsarg, 
                                   (x : List[List[Expr]], y : List[List[Expr]], mt : List[Mvmatch]) => 
    		                       matchmv_list(x, y, mt, matchmv_exprlist))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // As with `Fmaposarg`, the value is compared whole with no predicate check first.
    case _ : Fmaposlistarg =>
      if (this != cobj)
        fail;
      matcher
    
    // The substitution list is matched by `Substlist.matchmv`, so variables inside it can be
    // bound.
    case _ : Substlistarg =>
      if (!cobj.substlistargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.substlist, (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // The predicate is checked, then the whole value must be equal; no bindings result.
    case _ : Specopfmaposarg => 
      if (!cobj.specopfmaposargp) 
        fail;
      if (this != cobj) 
        fail;
      matcher  
    
    // The program argument is matched by `Prog.matchmv`, the only case here that descends into
    // programs.
    case _ : Progarg =>
      if (!cobj.progargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.theprogarg, (x : Prog, y : Prog, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // `Indhyparg` has six fields. `precond`, `postcond` and `indvar` are expressions matched with
    // `Expr.matchmv`. `indpred` is also an `Expr` but goes to `matchmv_identity`, like `indtype`.
    // `indsubst` is matched as a substitution list.
    case _ : Indhyparg =>
      if (!cobj.indhypargp) 
        fail;
    
      val matchfun5 = gen_matchfun((r : Ruleargs) => r.indtype, 
                                   matchmv_identity[Inductiontype, List[Mvmatch]])
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.precond, 
                                   (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.postcond, 
                                   (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.indvar, 
                                   (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.indsubst, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.indpred, 
                                   matchmv_identity[Expr, List[Mvmatch]])
      val thematchfuns = List(matchfun5, matchfun4, matchfun3, matchfun2, matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // The lemma name goes to `matchmv_identity`, and only the substitution list can add bindings.
    case _ : Lemmaarg => 
      if (!cobj.lemmaargp) 
        fail;
    
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.lemmanamearg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.substlistarg, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // Seven fields: the two `Fl` fields and the substitution list are matched recursively. The
    // flag and the spec, instance and name strings go to `matchmv_identity`.
    case _ : Speclemmaarg => 
      if (!cobj.speclemmaargp) 
        fail;
    
      val matchfun6 = gen_matchfun((r : Ruleargs) => r.speclemmaargfl1, 
                                   (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun5 = gen_matchfun((r : Ruleargs) => r.speclemmaargfl2, 
                                   (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.speclemmaargsulist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.speclemmaargbool, 
                                   matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.speclemmaargspec, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.speclemmaarginst, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.speclemmaargname, 
                                   matchmv_identity[String, List[Mvmatch]])
      val thematchfuns = List(matchfun6, matchfun5, matchfun4, matchfun3, matchfun2, matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // The tree path, a list of ints, goes to `matchmv_identity`. The substitution is matched
    // recursively.
    case _ : Prooflemmaarg => 
      if (!cobj.prooflemmaargp) 
        fail;
    
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thetreepath, matchmv_identity[List[Int], List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thesubst, (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // A single formula argument matched with `Expr.matchmv`.
    case _ : Fmaarg =>
      if (!cobj.fmaargp) 
        fail;
    
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thefmaarg, (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // Both `Fl` fields come before the substitution list in the order handed to `matchmv_map`.
    case _ : Flssubstarg =>
      if (!cobj.flssubstargp) 
        fail;
    
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.theflarg1, (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.theflarg2, (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.theflssubst, (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun2, matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // Five fields: name, two `Fl` fields, flag and substitution list. Only the `Fl` fields and the
    // substitution list are matched recursively.
    case _ : Rewritearg => 
      if (!cobj.rewriteargp) 
        fail;
    
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.thenamearg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.theflarg1, 
                                   (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.theflarg2, 
                                   (x : Fl, y : Fl, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.boolarg, 
                                   matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thesubstlist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun4, matchfun3, matchfun2, matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // Like `Rewritearg` but with two names and no `Fl` fields, so only `thesubstlist` can add
    // bindings.
    case _ : Nrewritearg => 
      if (!cobj.nrewriteargp) 
    	fail;
    
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.thename1arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.thename2arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.boolarg, 
                                   matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thesubstlist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun4, matchfun3, matchfun2, matchfun1)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // One name, a flag and a substitution list; only the substitution list is matched recursively.
    case _ : Crewritearg =>
      if (!cobj.crewriteargp) 
    	fail;
    
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.thenamearg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.boolarg, 
                                   matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.thesubstlist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun2, matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
    
    // Two names and a substitution list. The `Names3substarg`, `Exnamessubstarg` and
    // `Exnames3substarg` cases below follow the same scheme, adding a third name, a flag, or both.
    case _ : Namessubstarg =>
      if (!cobj.namessubstargp) 
    	fail;
      
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.thename1arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.thename2arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thesubstlist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun3, matchfun2, matchfun1)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    case _ : Names3substarg =>
      if (!cobj.names3substargp) 
    	fail;
      
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.thename1arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.thename2arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.thename3arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thesubstlist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun4, matchfun3, matchfun2, matchfun1)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    case _ : Exnamessubstarg =>
      if (!cobj.exnamessubstargp) 
        fail;
    
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.thename1arg, 
                                   matchmv_identity[String, List[Mvmatch]])
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.thename2arg, matchmv_identity[String, List[Mvmatch]])
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.boolarg, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thesubstlist, (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun4, matchfun3, matchfun2, matchfun1)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    case _ : Exnames3substarg =>
      if (!cobj.exnames3substargp) 
    	fail;
    
      val matchfun5 = gen_matchfun((r : Ruleargs) => r.thename1arg, matchmv_identity[String, List[Mvmatch]])
      val matchfun4 = gen_matchfun((r : Ruleargs) => r.thename2arg, matchmv_identity[String, List[Mvmatch]])
      val matchfun3 = gen_matchfun((r : Ruleargs) => r.thename3arg, matchmv_identity[String, List[Mvmatch]])
      val matchfun2 = gen_matchfun((r : Ruleargs) => r.boolarg, matchmv_identity[Boolean, List[Mvmatch]])
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.thesubstlist, (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun5, matchfun4, matchfun3, matchfun2, matchfun1)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // `Emptyarg` and the two integer/boolean cases are compared as whole values. The bound names
    // `i1`, `b1` and `b2` are not used in the bodies.
    case Emptyarg =>
      if (cobj != this) 
        fail;
      matcher  
    
    case Intboolarg(i1, b1) => 
      if (cobj != this) 
    	fail;
      matcher 
    
    case Intboolboolarg(i1, b1, b2) => 
      if (cobj != this) 
    	fail;
      matcher 
    
    // The whole value must be equal.
    case _ : Inserteqarg => 
      if (this != cobj) 
    	fail;
      matcher
    
    case _ : Newinserteqarg =>
      if (cobj != this) 
    	fail;
      matcher 
    
    // The position goes to `matchmv_identity`, while the `Quantinput` is matched by its own
    // `matchmv`, which allows bindings there.
    case _ : Exrarg =>
      if (!cobj.exrargp) 
        fail;
    
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.exrpos, 
                                   matchmv_identity[Fmapos, List[Mvmatch]])
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.exrquant, 
                                   (x : Quantinput, y : Quantinput, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)  
    
    // `Casedarg`, `Namearg` and `Namefmaposarg` are each compared as whole values and return the
    // matcher unchanged.
    case _ : Casedarg =>
      if (cobj != this)
    	fail;
      matcher

    case _ : Namearg =>
      if (this != cobj) 
        fail;
      matcher  
    
    case _ : Namefmaposarg =>
      if (cobj != this) 
        fail;
      matcher
    
    // The variable must equal `cobj.varwithfmavarsvar`. The lists of `(Expr, Xov)` pairs are then
    // matched pairwise.
    case Varwithfmavarsarg(var1, l1) =>
      if (!cobj.varwithfmavarsargp) fail
      if (var1 != cobj.varwithfmavarsvar) fail
      // In each pair the `Xov` parts must be equal and only the `Expr` parts are matched. Pairs
      // `(e1, x)` and `(e2, y)` with `x != y` reach `fail` before `e1` is matched against `e2`.
      matchmv_list(l1, cobj.varwithfmavarsfmavars, matcher,
                   (x : (Expr, Xov), y : (Expr, Xov), mt : List[Mvmatch]) =>
                   if (x._2 != y._2) fail
                   else
                     x._1.matchmv(y._1, mt))
    
    // The variable must equal `cobj.varwithvarseqsvar`. Each list entry pairs an `Xov`, which must
    // be equal, with two `Fl` values.
    case Varwithvarseqsarg(var1, varseqs1) =>
      if (!cobj.varwithvarseqsargp) fail
      if (var1 != cobj.varwithvarseqsvar) fail
      // `matchmv_pair` matches the two `Fl` components of each entry, each through `Fl.matchmv`
      // and with the matcher threaded through.
      matchmv_list(varseqs1, cobj.varwithvarseqsvarseqs, matcher,                 
                   (x : (Xov, (Fl, Fl)), y : (Xov, (Fl, Fl)), mt : List[Mvmatch]) =>
                   if (x._1 != y._1) fail
                   else
                     matchmv_pair(x._2, y._2, mt,
                                  (a : Fl, b : Fl, m : List[Mvmatch]) => a.matchmv(b, m),
                                  (a : Fl, b : Fl, m : List[Mvmatch]) => a.matchmv(b, m)))

    // A single expression argument matched with `Expr.matchmv`.
    case _ : Exprarg => 
      if (!cobj.exprargp) 
    	fail;
      
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.theexprarg, (x : Expr, y : Expr, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val thematchfuns = List(matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher)
    
    // Options are compared as a whole value; no bindings.
    case _ : Optionsarg =>
      if (cobj != this) 
    	fail;
      matcher  
    
    // The position argument must equal `cobj.thefmaposarg`. Then each `(List[Xov], Expr)` entry
    // needs equal variable lists, and only its expression is matched.
    case Tlinvarg(fmaposarg1, invarglist1) =>
      if (!cobj.tlinvargp) 
        fail;
      if (fmaposarg1 != cobj.thefmaposarg) 
        fail;
      matchmv_list(invarglist1, cobj.theinvarglist, matcher,
                   (u : (List[Xov], Expr), v : (List[Xov], Expr), m : List[Mvmatch]) =>
    		   if (u._1 != v._1) fail
    		   else 
    		     u._2.matchmv(v._2, m))
    		     
    // The predicate is checked, then the whole value must be equal.
    case _ : Tlseqarg =>
      if (!cobj.tlseqargp) 
        fail;
      if (this != cobj) 
        fail;
      matcher
    
    // `Tlexecarg` and `Intsarg` are compared as whole values, returning the matcher unchanged.
    case _ : Tlexecarg =>
      if (cobj != this) 
    	fail;
      matcher  

    case _ : Intsarg =>
      if (cobj != this) 
      	fail;
      matcher
    
    // The substitution list is matched first, then the integer list goes to `matchmv_identity`.
    case _ : Vdinductionarg => 
      if (!cobj.vdinductionargp) 
        fail;
      
      val matchfun1 = gen_matchfun((r : Ruleargs) => r.substlist, 
                                   (x : Substlist, y : Substlist, mt : List[Mvmatch]) => x.matchmv(y, mt))
      val matchfun0 = gen_matchfun((r : Ruleargs) => r.theints, 
                                   matchmv_identity[List[Int], List[Mvmatch]])
      val thematchfuns = List(matchfun1, matchfun0)
      matchmv_map(thematchfuns, this, cobj, matcher) 
  }
}
