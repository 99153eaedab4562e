/*
 * Instantiates a rule argument pattern by case analysis on its variant. In each pattern variant,
 * every embedded expression, formula list, program, variable or substitution list is instantiated
 * with the same substitution through its own apply_patmatch. The variant is then rebuilt with a
 * constructor function from RuleargConstrs or directly, and its names, positions, paths, integers
 * and flags are copied as they are. Variants that contain no patterns are returned as they are.
 * Nested rule arguments recurse back into this method.
 */
package kiv.mvmatch

import kiv.expr._
import kiv.rule._
import kiv.rule.RuleargConstrs._

import applypatmatch._

trait ApplyPatMatchPatRuleargs { this: PatRuleargs =>

  def apply_patmatch(subst : List[PatMatch]) : Ruleargs =
    this match {
      // Only the antecedent, the succedent and the substitution list are instantiated. The
      // specification, instance, name, five flags, paths and dummy field go to mkx0lemmaarg
      // unchanged, in the same order.
      case pat @ PatX0lemmaarg(xlemmaargspec,
                               xlemmaarginst,
                               xlemmaargname,
                               xlemmaargant,
                               xlemmaargsuc,
                               xlemmaargsulist,
                               xlemmaargprecondsp : Boolean,
                               xlemmaargrewritep : Boolean,
                               xlemmaargcurrentp : Boolean,
                               xlemmaargrotatep : Boolean,
                               xlemmaargallp : Boolean,
                               xlemmaargpaths,
                               xlemmaargdummy) =>
        val new_xlemmaargant = xlemmaargant.apply_patmatch(subst)
        val new_xlemmaargsuc = xlemmaargsuc.apply_patmatch(subst)
        val new_xlemmaargsulist = xlemmaargsulist.apply_patmatch(subst)
        val constr = mkx0lemmaarg
        constr(xlemmaargspec,
               xlemmaarginst,
               xlemmaargname,
               new_xlemmaargant,
               new_xlemmaargsuc,
               new_xlemmaargsulist,
               xlemmaargprecondsp,
               xlemmaargrewritep,
               xlemmaargcurrentp,
               xlemmaargrotatep,
               xlemmaargallp,
               xlemmaargpaths,
               xlemmaargdummy)
      // A formula position holds nothing to substitute, so the same object is returned.
      case ruleargs : Fmaposarg => ruleargs
      case pat @ PatFmaposargarg(thefmapos, pattherulearg) =>
        // The inner rule argument is instantiated by a recursive call to this same method.
        val new_therulearg = pattherulearg.apply_patmatch(subst)
        val constr = mkfmaposargarg
        constr(thefmapos, new_therulearg)
      case pat @ PatFmafmaposarg(patthefmaarg, thefmapos) =>
        val new_thefmaarg = patthefmaarg.apply_patmatch(subst)
        val constr = mkfmafmaposarg
        constr(new_thefmaarg, thefmapos)
      case pat @ PatInvariantarg(patindvar, patthefmaarg, thefmapos) =>
        val new_indvar = patindvar.apply_patmatch(subst)
        val new_thefmaarg = patthefmaarg.apply_patmatch(subst)
        val constr = mkinvariantarg
        constr(new_indvar, new_thefmaarg, thefmapos)
      case pat @ PatTermarg(pattheterm) =>
        val new_theterm = pattheterm.apply_patmatch(subst)
        val constr = mktermarg
        constr(new_theterm)
      case pat @ PatVararg(patthevararg) =>
        // apply_patmatch_var yields the variable directly, so Vararg is built without a cast.
        val new_thevararg = patthevararg.apply_patmatch_var(subst)
        Vararg(new_thevararg)
      case pat @ PatVartermarg(patthevararg, patthetermarg) =>
        val new_thevararg = patthevararg.apply_patmatch(subst)
        val new_thetermarg = patthetermarg.apply_patmatch(subst)
        val constr = mkvartermarg
        // The instance of the variable must be an Xov; any other expression makes the cast throw
        // ClassCastException.
        constr(new_thevararg.asInstanceOf[Xov], new_thetermarg)
      case pat @ PatVarlistarg(patthevarlistarg) =>
        // Each element goes through apply_patmatch_var, which gives a list of Xov in the original
        // order.
        val new_varlistarg = apply_patmatch_list[PatExpr, Xov](patthevarlistarg, subst,
            (x, su) => x.apply_patmatch_var(su))
        Varlistarg(new_varlistarg)
      case pat @ PatRulearglist(pattherulearglist) =>
        val new_therulearglist =
          // Each nested argument recurses into this method, so argument lists nested to any depth
          // are handled.
          apply_patmatch_list[PatRuleargs, Ruleargs](pattherulearglist, subst,
            (x, su) => x.apply_patmatch(su))
        val constr = mkrulearglist
        constr(new_therulearglist)
      case pat @ PatTermlistarg(patthetermlistarg) =>
        val new_thetermlistarg =
          apply_patmatch_exprlist(patthetermlistarg, subst)
        val constr = mktermlistarg
        constr(new_thetermlistarg)
      case pat @ PatFmalistarg(patthefmalistarg) =>
        val new_thefmalistarg =
          apply_patmatch_exprlist(patthefmalistarg, subst)
        val constr = mkfmalistarg
        constr(new_thefmalistarg)
      case pat @ PatTermlistsarg(patthetermlistsarg) =>
        val new_thetermlistsarg =
          // Inner lists are instantiated one at a time. The lambda's subst parameter shadows the
          // outer one but receives the same value from apply_patmatch_list.
          apply_patmatch_list[List[PatExpr], List[Expr]](patthetermlistsarg, subst,
            (li, subst) => apply_patmatch_exprlist(li, subst))
        val constr = mktermlistsarg
        constr(new_thetermlistsarg)
      // Formula position lists, like the spec-op position argument below, hold no patterns and are
      // returned unchanged.
      case fmaposlistarg : Fmaposlistarg => fmaposlistarg
      case pat @ PatSubstlistarg(patsubstlist) =>
        val new_substlist = patsubstlist.apply_patmatch(subst)
        val constr = mksubstlistarg
        constr(new_substlist)
      case specopfmaposarg : Specopfmaposarg => specopfmaposarg
      case pat @ PatProgarg(pattheprogarg) =>
        val new_theprogarg = pattheprogarg.apply_patmatch(subst)
        val constr = mkprogarg
        constr(new_theprogarg)
      // The induction type is copied, while the precondition, postcondition, induction variable,
      // substitution and predicate are each instantiated.
      case pat @ PatIndhyparg(indtype,
                              patprecond,
                              patpostcond,
                              patindvar,
                              patindsubst,
                              patindpred) =>
        val new_precond = patprecond.apply_patmatch(subst)
        val new_postcond = patpostcond.apply_patmatch(subst)
        val new_indvar = patindvar.apply_patmatch(subst)
        val new_indsubst = patindsubst.apply_patmatch(subst)
        val new_indpred = patindpred.apply_patmatch(subst)
        val constr = mkindhyparg
        constr(indtype, new_precond, new_postcond, new_indvar, new_indsubst, new_indpred)
      case pat @ PatLemmaarg(patlemmanamearg,
                             patsubstlistarg) =>
        // The lemma name stays as it is, and only its substitution list is instantiated.
        val new_substlistarg = patsubstlistarg.apply_patmatch(subst)
        val constr = mklemmaarg
        constr(patlemmanamearg, new_substlistarg)
      case pat @ PatSpeclemmaarg(patspeclemmaargfl1,
                                 patspeclemmaargfl2,
                                 patspeclemmaargsulist,
                                 speclemmaargbool : Boolean,
                                 speclemmaargspec,
                                 speclemmaarginst,
                                 speclemmaargname) =>
        // Both formula lists and the substitution list are instantiated, while the flag,
        // specification, instance and name are passed through in their original positions.
        val new_speclemmaargfl1 = patspeclemmaargfl1.apply_patmatch(subst)
        val new_speclemmaargfl2 = patspeclemmaargfl2.apply_patmatch(subst)
        val new_speclemmaargsulist = patspeclemmaargsulist.apply_patmatch(subst)
        val constr = mkspeclemmaarg
        constr(new_speclemmaargfl1,
               new_speclemmaargfl2,
               new_speclemmaargsulist,
               speclemmaargbool,
               speclemmaargspec,
               speclemmaarginst,
               speclemmaargname)
      case pat @ PatProoflemmaarg(pattheproofpath,
                                  pattheproofsubst) =>
        // The proof path is copied and only the substitution is instantiated.
        val new_thesubst = pattheproofsubst.apply_patmatch(subst)
        val constr = mkprooflemmaarg
        constr(pattheproofpath, new_thesubst)
      case pat @ PatFmaarg(patthefmaarg) =>
        val new_thefmaarg = patthefmaarg.apply_patmatch(subst)
        val constr = mkfmaarg
        constr(new_thefmaarg)
      case pat @ PatFlssubstarg(patflarg1, patflarg2, patflssubst) =>
        val new_theflarg1 = patflarg1.apply_patmatch(subst)
        val new_theflarg2 = patflarg2.apply_patmatch(subst)
        val new_theflssubst = patflssubst.apply_patmatch(subst)
        val constr = mkflssubstarg
        constr(new_theflarg1, new_theflarg2, new_theflssubst)
      case pat @ PatRewritearg(patthenamearg, patflarg1, patflarg2, patboolarg : Boolean, patsubstlist) =>
        // In this case and in the rewrite and names variants that follow, names and flags are
        // copied, and only formula lists and substitution lists change.
        val new_theflarg1 = patflarg1.apply_patmatch(subst)
        val new_theflarg2 = patflarg2.apply_patmatch(subst)
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mkrewritearg
        constr(patthenamearg,
               new_theflarg1,
               new_theflarg2,
               patboolarg,
               new_thesubstlist)
      case pat @ PatNrewritearg(patthename1arg, patthename2arg, patboolarg : Boolean, patsubstlist) =>
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mknrewritearg
        constr(patthename1arg,
               patthename2arg,
               patboolarg,
               new_thesubstlist)
      case pat @ PatCrewritearg(patthenamearg, patboolarg : Boolean, patsubstlist) =>
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mkcrewritearg
        constr(patthenamearg,
               patboolarg,
               new_thesubstlist)
      case pat @ PatNamessubstarg(patthename1arg, patthename2arg, patsubstlist) =>
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mknamessubstarg
        constr(patthename1arg,
               patthename2arg,
               new_thesubstlist)
      case pat @ PatNames3substarg(patthename1arg, patthename2arg, patthename3arg, patsubstlist) =>
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mknames3substarg
        constr(patthename1arg,
               patthename2arg,
               patthename3arg,
               new_thesubstlist)
      case pat @ PatExnamessubstarg(patthename1arg, patthename2arg, patboolarg : Boolean, patsubstlist) =>
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mkexnamessubstarg
        constr(patthename1arg,
               patthename2arg,
               patboolarg,
               new_thesubstlist)
      case pat @ PatExnames3substarg(patthename1arg, patthename2arg, patthename3arg, patboolarg : Boolean, patsubstlist) =>
        val new_thesubstlist = patsubstlist.apply_patmatch(subst)
        val constr = mkexnames3substarg
        constr(patthename1arg,
               patthename2arg,
               patthename3arg,
               patboolarg,
               new_thesubstlist)
      // These non-pattern variants, like the others further down that are matched by type alone,
      // are returned as the same object.
      case Emptyarg => Emptyarg
      case intboolarg : Intboolarg => intboolarg
      case intboolboolarg : Intboolboolarg => intboolboolarg
      case inserteqarg : Inserteqarg => inserteqarg 
      case inserteqarg : Newinserteqarg => inserteqarg
      case pat @ PatExrarg(exrpos, patexrquant) =>
        val new_exrquant = patexrquant.apply_patmatch(subst)
        val constr = mkexrarg
        constr(exrpos, new_exrquant)
      case casedarg : Casedarg => casedarg
      case namearg : Namearg => namearg
      case namefmaposarg : Namefmaposarg => namefmaposarg
      case pat @ PatVarwithvarseqsarg(patvarwithvarseqsvar, patvarwithvarseqsvarseqs) =>
        // After instantiation, both the main variable and the first element of each pair are cast
        // to Xov, so their instances must be variables; the two formula lists in each pair are
        // instantiated separately.
        val new_varwithvarseqsvar = patvarwithvarseqsvar.apply_patmatch(subst).asInstanceOf[Xov]
        val new_varwithvarseqsvarseqs = apply_patmatch_list[(PatExpr, (PatFl, PatFl)), (Xov, (Fl, Fl))](
          patvarwithvarseqsvarseqs, subst, (x, su) => (x._1.apply_patmatch(su).asInstanceOf[Xov], (x._2._1.apply_patmatch(su), x._2._2.apply_patmatch(su))))
        val constr = mkvarwithvarseqsarg
        constr(new_varwithvarseqsvar, new_varwithvarseqsvarseqs)
      case pat @ PatExprarg(pattheexprarg) =>
        val new_theexprarg = pattheexprarg.apply_patmatch(subst)
        val constr = mkexprarg
        constr(new_theexprarg)
      case optionsarg : Optionsarg => optionsarg
      case pat @ PatTlinvarg(patthefmaposarg, patinvarglist) =>
        val new_invarglist =
          // Each entry pairs a variable list with a formula: every variable is instantiated and
          // cast to Xov, the formula is instantiated, and the formula position argument is copied.
          apply_patmatch_list[(List[PatExpr], PatExpr), (List[Xov], Expr)](patinvarglist, subst,
            (x,s) => (apply_patmatch_list[PatExpr, Xov](x._1, s, (y, su) => y.apply_patmatch(su).asInstanceOf[Xov]), x._2.apply_patmatch(s)))
        val constr = mktlinvarg
        constr(patthefmaposarg, new_invarglist)
      case tlseqarg : Tlseqarg => tlseqarg
      case tlexecarg : Tlexecarg => tlexecarg
      case intsarg : Intsarg => intsarg
      case pat @ PatVdinductionarg(patsubstlist, pattheints) =>
        // The substitution list is instantiated and the integers are copied unchanged.
        val new_substlist = patsubstlist.apply_patmatch(subst)
        val constr = mkvdinductionarg
        constr(new_substlist, pattheints)
    }

}
