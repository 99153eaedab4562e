/*
 * Matches a pattern entry of module-specific heuristic data (this) against a concrete entry
 * (cobj), starting from a list of metavariable bindings. The method dispatches on the runtime
 * variant of this and accepts cobj only when its variant predicate confirms the same variant;
 * otherwise it calls basicfuns.fail. For an accepted pair, each field of that variant gets an
 * accessor, and gen_matchfun pairs it with a matcher suited to the field's type. matchmv_map then
 * runs these field matchers over this and cobj with the incoming bindings, and its result is
 * returned. Formula lists go through matchmv_exprlist, names and flags through matchmv_identity,
 * rule arguments through Ruleargs.matchmv, and substitutions through matchmv_pair.
 */
package kiv.mvmatch

import kiv.expr.Expr
import kiv.rule.Ruleargs
import kiv.heuristic._
import kiv.util.basicfuns
import mvmatching._

/**
 * The self type means this trait can only be mixed into a Modulespecificentries value, so this is
 * itself an entry. The same accessors can therefore be applied to both the pattern (this) and the
 * candidate (cobj).
 */
trait MatchRuleargsModspecModulespecificentries { self: Modulespecificentries =>

    /**
     * cobj is the concrete entry and matcher holds the bindings collected so far. The result is
     * whatever matchmv_map yields after all field matchers of the shared variant have run. If this
     * is a variant not listed among the cases below, the match raises scala.MatchError.
     */
    def matchmv(cobj: Modulespecificentries, matcher: List[Mvmatch]): List[Mvmatch] =
    {
        // The cases come in pairs. A guarded case handles a pattern and candidate of the same
        // variant, and the unguarded case after it catches a candidate of another variant. Keep
        // that order: if the fallback came first, every pattern of that variant would fail.
        this match {
            // Modulespecificentry is compared on six fields: needed and forbidden antecedent and
            // succedent formula lists, the rule name and the rule arguments.
            case _ : Modulespecificentry if cobj.modulespecificentryp =>
                // Each local accessor reads one field from either object. Passing it to
                // gen_matchfun turns the method into a function, so one definition serves both
                // this and cobj.
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.rulename
                def access6(x: Modulespecificentries) = x.ruleargs
                // The four formula lists are matched structurally, because they may contain
                // metavariables that gain bindings. The rule name is compared only for identity.
                // Rule arguments are delegated to the pattern's own Ruleargs.matchmv, with the
                // candidate's arguments and the current bindings.
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity),
                    gen_matchfun(access6, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            // A Modulespecificentry pattern whose candidate is a different variant fails here,
            // without consulting any field.
            case _ : Modulespecificentry => basicfuns.fail
           
            // Modspec has the smallest field set: the two needed formula lists and the modspec
            // name. Forbidden lists and rule arguments are not part of its match.
            case _ : Modspec if cobj.modspecp =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspecname
                // Three field matchers: two list matches, then an identity check on modspecname.
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            case _ : Modspec => basicfuns.fail
           
            // Modspeca adds the rule arguments to the Modspec field set, giving four fields.
            case _ : Modspeca if cobj.modspecap =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspecname
                def access4(x: Modulespecificentries) = x.ruleargs
                // The fourth matcher hands the pattern's ruleargs to Ruleargs.matchmv, so any
                // bindings it adds come from that method.
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access4, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            // A Modspeca pattern never matches a candidate of another variant, even if their
            // shared fields agree.
            case _ : Modspeca => basicfuns.fail
           
            // Modspecn adds the forbidden antecedent and succedent lists to the Modspec field set
            // and has no rule arguments, giving five fields.
            case _ : Modspecn if cobj.modspecnp =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.modspecname
                // Both forbidden lists are matched with matchmv_exprlist, like the needed lists,
                // so metavariables inside them can bind as well.
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            case _ : Modspecn => basicfuns.fail
           
            // Modspecna combines both additions: needed and forbidden lists, the name and the rule
            // arguments, six fields in all.
            case _ : Modspecna if cobj.modspecnap =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.modspecname
                def access6(x: Modulespecificentries) = x.ruleargs
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access6, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            case _ : Modspecna => basicfuns.fail
           
            // Modspec1 repeats the Modspec field set of two needed lists plus the name. Only the
            // variant tag sets it apart.
            case _ : Modspec1 if cobj.modspec1p =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspecname
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            case _ : Modspec1 => basicfuns.fail
           
            // Modspec1a follows Modspeca: needed lists, the name and rule arguments.
            case _ : Modspec1a if cobj.modspec1ap =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspecname
                def access4(x: Modulespecificentries) = x.ruleargs
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access4, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            case _ : Modspec1a => basicfuns.fail
           
            // Modspec1n follows Modspecn: needed and forbidden lists plus the name.
            case _ : Modspec1n if cobj.modspec1np =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.modspecname
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            case _ : Modspec1n => basicfuns.fail
           
            // Modspec1na follows Modspecna, with all six fields including rule arguments.
            case _ : Modspec1na if cobj.modspec1nap =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.modspecname
                def access6(x: Modulespecificentries) = x.ruleargs
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access6, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            case _ : Modspec1na => basicfuns.fail
           
            // The Modspec11 family repeats the same four field layouts (plain, a, n, na), each
            // guarded by its own predicate on cobj.
            case _ : Modspec11 if cobj.modspec11p =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspecname
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            case _ : Modspec11 => basicfuns.fail
           
            // Modspec11a: needed lists, the name and rule arguments.
            case _ : Modspec11a if cobj.modspec11ap =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspecname
                def access4(x: Modulespecificentries) = x.ruleargs
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access4, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            case _ : Modspec11a => basicfuns.fail
           
            // Modspec11n: needed and forbidden lists plus the name.
            case _ : Modspec11n if cobj.modspec11np =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.modspecname
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            case _ : Modspec11n => basicfuns.fail
           
            // Modspec11na: all six fields, as in the other na variants.
            case _ : Modspec11na if cobj.modspec11nap =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.modspecname
                def access6(x: Modulespecificentries) = x.ruleargs
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access6, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m))), this, cobj, matcher)
            case _ : Modspec11na => basicfuns.fail
           
            // Modspeci swaps the modspec name for a lemma name and adds a substitution. The
            // substitution is a pair of expression lists.
            case _ : Modspeci if cobj.modspecip =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspeclemmaname
                def access4(x: Modulespecificentries) = x.modspecsubst
                // The substitution matcher passes matchmv_pair one list matcher for each
                // component. Both are matchmv_exprlist wrapped in lambdas. For example, pattern
                // (List(a), List(b)) against concrete (List(c), List(d)) matches List(a) with
                // List(c) and List(b) with List(d), each through matchmv_exprlist.
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access4, (x: (List[Expr], List[Expr]), y: (List[Expr], List[Expr]), mt: List[Mvmatch]) => matchruleargsmodspec.matchmv_pair(x, y, mt, (l1 : List[Expr], l2 : List[Expr], m: List[Mvmatch]) => matchmv_exprlist(l1,l2,m), (l1 : List[Expr], l2 : List[Expr], m: List[Mvmatch]) => matchmv_exprlist(l1,l2,m)))), this, cobj, matcher)
            case _ : Modspeci => basicfuns.fail
           
            // Modspeci1 uses the same four fields as Modspeci: the needed lists, the lemma name by
            // identity and the substitution pair.
            case _ : Modspeci1 if cobj.modspeci1p =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspeclemmaname
                def access4(x: Modulespecificentries) = x.modspecsubst
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access4, (x: (List[Expr], List[Expr]), y: (List[Expr], List[Expr]), mt: List[Mvmatch]) => matchruleargsmodspec.matchmv_pair(x, y, mt, (l1 : List[Expr], l2 : List[Expr], m: List[Mvmatch]) => matchmv_exprlist(l1,l2,m), (l1 : List[Expr], l2 : List[Expr], m: List[Mvmatch]) => matchmv_exprlist(l1,l2,m)))), this, cobj, matcher)
            // The fallback for Modspeci1 candidates of another variant.
            case _ : Modspeci1 => basicfuns.fail
           
            // Modspeci11 has the same four-field layout again, told apart only by the modspeci11p
            // predicate on cobj.
            case _ : Modspeci11 if cobj.modspeci11p =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.modspeclemmaname
                def access4(x: Modulespecificentries) = x.modspecsubst
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access4, (x: (List[Expr], List[Expr]), y: (List[Expr], List[Expr]), mt: List[Mvmatch]) => matchruleargsmodspec.matchmv_pair(x, y, mt, (l1 : List[Expr], l2 : List[Expr], m: List[Mvmatch]) => matchmv_exprlist(l1,l2,m), (l1 : List[Expr], l2 : List[Expr], m: List[Mvmatch]) => matchmv_exprlist(l1,l2,m)))), this, cobj, matcher)
            case _ : Modspeci11 => basicfuns.fail
           
            // Modspecintern has the largest field set, eight fields: the four formula lists, the
            // rule name, the rule arguments and two boolean fields.
            case _ : Modspecintern if cobj.modspecinternp =>
                def access1(x: Modulespecificentries) = x.neededantfmas
                def access2(x: Modulespecificentries) = x.neededsucfmas
                def access3(x: Modulespecificentries) = x.forbiddenantfmas
                def access4(x: Modulespecificentries) = x.forbiddensucfmas
                def access5(x: Modulespecificentries) = x.rulename
                def access6(x: Modulespecificentries) = x.ruleargs
                def access7(x: Modulespecificentries) = x.modspecbool1
                def access8(x: Modulespecificentries) = x.modspecbool2
                // Both booleans are compared only for identity. Their meaning does not enter the
                // match, so any difference in either flag must be reported as a mismatch by
                // matchmv_identity.
                matchmv_map(List(gen_matchfun(access1, matchmv_exprlist), gen_matchfun(access2, matchmv_exprlist), gen_matchfun(access3, matchmv_exprlist), gen_matchfun(access4, matchmv_exprlist), gen_matchfun(access5, matchruleargsmodspec.matchmv_identity),
                        gen_matchfun(access6, (x: Ruleargs, y: Ruleargs, m: List[Mvmatch]) => x.matchmv(y,m)), gen_matchfun(access7, matchruleargsmodspec.matchmv_identity), gen_matchfun(access8, matchruleargsmodspec.matchmv_identity)), this, cobj, matcher)
            // The last fallback: an internal-entry pattern whose candidate is not a Modspecintern
            // fails here.
            case _ : Modspecintern => basicfuns.fail
              }
    }
}
