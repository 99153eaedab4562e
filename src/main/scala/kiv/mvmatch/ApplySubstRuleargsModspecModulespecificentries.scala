/*
 * Applies an Mvmatch substitution to every Modulespecificentries variant. It rewrites the needed
 * and forbidden antecedent and succedent formula lists, any nested Ruleargs and, for the Modspeci
 * family, the variable/term pair, while names and booleans pass through. Each branch first
 * computes all rewritten parts, then compares each with its original by reference. A fresh
 * instance of the same variant is built only when at least one part differs; otherwise this is
 * returned, so callers can detect no change with eq. That test can succeed only if the list
 * helpers and nested apply_mvsubst calls hand back their very argument when nothing in it changes.
 */
package kiv.mvmatch

import kiv.rule._
import kiv.heuristic._
import kiv.expr._

trait ApplySubstRuleargsModspecModulespecificentries {
  self: Modulespecificentries =>

  def apply_mvsubst(subst : List[Mvmatch]) : Modulespecificentries = this match {
    // Modulespecificentry carries all four formula lists plus a Ruleargs, and its rule name string
    // is kept. All five substitutions run before the test, since they are plain vals and the test
    // comes after them. The cost is therefore the same whichever part changes, and a failure in
    // any of them aborts the whole call before anything is rebuilt.
    case Modulespecificentry(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], rulename : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      // All five reference checks must hold for this to be returned. For example, if subst changes
      // only one formula in forbiddensucfmas, the rebuilt entry holds the four original objects
      // and that one new list.
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modulespecificentry(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, rulename, new_ruleargs)
    }
    // Modspec has only the needed antecedent and succedent lists, so two reference checks decide
    // the result, and modspecname is copied into any rebuilt value.
    case Modspec(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspecname : String) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas) )      this
      else      Modspec(new_neededantfmas, new_neededsucfmas, modspecname)
    }
    // Modspeca adds a Ruleargs, rewritten through the Ruleargs apply_mvsubst. Whether that slot
    // counts as changed therefore depends on that method returning the same object when nothing
    // inside it changed.
    case Modspeca(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspecname : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspeca(new_neededantfmas, new_neededsucfmas, modspecname, new_ruleargs)
    }
    // Modspecn carries needed and forbidden lists but no Ruleargs, so four lists take part in the
    // test and the name is kept.
    case Modspecn(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], modspecname : String) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas) )      this
      else      Modspecn(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, modspecname)
    }
    // Modspecna combines the four lists of Modspecn with a Ruleargs; five reference checks decide
    // whether this or a new Modspecna is returned.
    case Modspecna(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], modspecname : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspecna(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, modspecname, new_ruleargs)
    }
    // Modspec1 has the same fields as Modspec and is handled identically; only the constructor
    // used to rebuild differs.
    case Modspec1(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspecname : String) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas) )      this
      else      Modspec1(new_neededantfmas, new_neededsucfmas, modspecname)
    }
    // Modspec1a mirrors Modspeca: two formula lists and a Ruleargs are rewritten, and the name is
    // kept.
    case Modspec1a(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspecname : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspec1a(new_neededantfmas, new_neededsucfmas, modspecname, new_ruleargs)
    }
    // Modspec1n mirrors Modspecn, with four formula lists and no Ruleargs.
    case Modspec1n(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], modspecname : String) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas) )      this
      else      Modspec1n(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, modspecname)
    }
    // Modspec1na mirrors Modspecna: four formula lists and a Ruleargs, five checks in all.
    case Modspec1na(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], modspecname : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspec1na(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, modspecname, new_ruleargs)
    }
    // The Modspec11 group repeats the same four shapes again; here only the two needed lists are
    // rewritten.
    case Modspec11(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspecname : String) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas) )      this
      else      Modspec11(new_neededantfmas, new_neededsucfmas, modspecname)
    }
    // Modspec11a rewrites the two needed lists and the Ruleargs and keeps the name.
    case Modspec11a(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspecname : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspec11a(new_neededantfmas, new_neededsucfmas, modspecname, new_ruleargs)
    }
    // Modspec11n rewrites all four formula lists and has no Ruleargs.
    case Modspec11n(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], modspecname : String) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas) )      this
      else      Modspec11n(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, modspecname)
    }
    // Modspec11na rewrites all four formula lists and the Ruleargs; the name passes through
    // unchanged.
    case Modspec11na(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], modspecname : String, ruleargs : Ruleargs) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspec11na(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, modspecname, new_ruleargs)
    }
    // modspecsubst pairs variables with terms; the variables are substituted as variables, the terms as terms.
    case Modspeci(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspeclemmaname : String, modspecsubst : (List[Xov], List[Expr])) => {
      // The needed lists are handled as in the other variants, and the lemma name is kept.
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      // The variable half goes through comp_apply_mvsubst_var for each Xov, and the term half
      // through the expression-list helper. apply_mvsubst_pair returns the original tuple when
      // both halves compare equal under equ, which lets the eq test below treat an untouched pair
      // as unchanged.
      val new_modspecsubst = applysubstruleargsmodspec.apply_mvsubst_pair[List[Xov],List[Expr],List[Mvmatch]](modspecsubst, subst, {(obj : List[Xov], s : List[Mvmatch]) => applysubst.apply_mvsubst_list(obj, s, (x : Xov, su : List[Mvmatch]) => x.comp_apply_mvsubst_var(su))} : ((List[Xov], List[Mvmatch]) => List[Xov]), {(obj : List[Expr], s : List[Mvmatch]) => applysubst.apply_mvsubst_exprlist(obj, s)} : ((List[Expr], List[Mvmatch]) => List[Expr]))
      // For example, if subst changes only one term in modspecsubst, the lemma name and both
      // formula lists are reused and only the pair is replaced.
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (modspecsubst eq new_modspecsubst) )      this
      else      Modspeci(new_neededantfmas, new_neededsucfmas, modspeclemmaname, new_modspecsubst)
    }
    // Modspeci1 has the same fields as Modspeci and the same three-part treatment.
    case Modspeci1(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspeclemmaname : String, modspecsubst : (List[Xov], List[Expr])) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_modspecsubst = applysubstruleargsmodspec.apply_mvsubst_pair[List[Xov],List[Expr],List[Mvmatch]](modspecsubst, subst, {(obj : List[Xov], s : List[Mvmatch]) => applysubst.apply_mvsubst_list(obj, s, (x : Xov, su : List[Mvmatch]) => x.comp_apply_mvsubst_var(su))} : ((List[Xov], List[Mvmatch]) => List[Xov]), {(obj : List[Expr], s : List[Mvmatch]) => applysubst.apply_mvsubst_exprlist(obj, s)} : ((List[Expr], List[Mvmatch]) => List[Expr]))
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (modspecsubst eq new_modspecsubst) )      this
      else      Modspeci1(new_neededantfmas, new_neededsucfmas, modspeclemmaname, new_modspecsubst)
    }
    // Modspeci11 likewise repeats the Modspeci treatment with its own constructor.
    case Modspeci11(neededantfmas : List[Expr], neededsucfmas : List[Expr], modspeclemmaname : String, modspecsubst : (List[Xov], List[Expr])) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_modspecsubst = applysubstruleargsmodspec.apply_mvsubst_pair[List[Xov],List[Expr],List[Mvmatch]](modspecsubst, subst, {(obj : List[Xov], s : List[Mvmatch]) => applysubst.apply_mvsubst_list(obj, s, (x : Xov, su : List[Mvmatch]) => x.comp_apply_mvsubst_var(su))} : ((List[Xov], List[Mvmatch]) => List[Xov]), {(obj : List[Expr], s : List[Mvmatch]) => applysubst.apply_mvsubst_exprlist(obj, s)} : ((List[Expr], List[Mvmatch]) => List[Expr]))
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (modspecsubst eq new_modspecsubst) )      this
      else      Modspeci11(new_neededantfmas, new_neededsucfmas, modspeclemmaname, new_modspecsubst)
    }
    // Modspecintern has the full field set of Modulespecificentry plus two booleans; the booleans
    // and the rule name pass unchanged into any rebuilt value.
    case Modspecintern(neededantfmas : List[Expr], neededsucfmas : List[Expr], forbiddenantfmas : List[Expr], forbiddensucfmas : List[Expr], rulename : String, ruleargs : Ruleargs, modspecbool1 : Boolean, modspecbool2 : Boolean) => {
      val new_neededantfmas = applysubst.apply_mvsubst_exprlist(neededantfmas, subst)
      val new_neededsucfmas = applysubst.apply_mvsubst_exprlist(neededsucfmas, subst)
      val new_forbiddenantfmas = applysubst.apply_mvsubst_exprlist(forbiddenantfmas, subst)
      val new_forbiddensucfmas = applysubst.apply_mvsubst_exprlist(forbiddensucfmas, subst)
      val new_ruleargs = ruleargs apply_mvsubst subst
      if (  (neededantfmas eq new_neededantfmas)  &&  (neededsucfmas eq new_neededsucfmas)  &&  (forbiddenantfmas eq new_forbiddenantfmas)  &&  (forbiddensucfmas eq new_forbiddensucfmas)  &&  (ruleargs eq new_ruleargs) )      this
      else      Modspecintern(new_neededantfmas, new_neededsucfmas, new_forbiddenantfmas, new_forbiddensucfmas, rulename, new_ruleargs, modspecbool1, modspecbool2)
    }
  }

}
