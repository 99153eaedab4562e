/*
 * Computes candidate instantiations (Substres) for a list of variables by matching the formulas of
 * a clause against the formulas of a sorted sequent (Fssorted) and against easy rules. fma_match
 * looks at the kind of one clause formula and hands it to a do_match_* helper; most of these seed
 * their result with an "unmatched, no substitution" entry. add_fma_to_clause_match merges one
 * formula's results into the results built for the earlier formulas, bounded by a weight border.
 * select_complete_substitutions then tries to bind variables that are still open by closing
 * leftover formulas with reflexivity or easy rules. get_closing_result picks the first perfect
 * result, and split_leading_stm, equal_call and equal_bcall compare program formulas by their
 * leading procedure call.
 */
package kiv.instantiation

import kiv.signature.defnewsig
import kiv.prog.Prog
import kiv.expr._
import kiv.expr.Exprfuns.mkneg
import kiv.heuristic.Heutype
import kiv.kivstate.Options
import kiv.rewrite.ACIList
import kiv.simplifier.Datasimpstuff
import kiv.gui.DialogFct
import kiv.util.basicfuns.{orl, fail}
import kiv.util.primitive.{detintersection_eq, detunion_eq, detdifference_eq, disjoint_eq, subsetp_eq, set_equal_eq, snds, fsts, mapremove, FlatMap}

object FindSubstitutions {
  import FindInstsBasic.sum_values
  import Substitutions.considerEquivalencesAsEquations

  /**
   * Matches the equation substeq against every sequent equation with its flag, using the AC
   * information in acilist. Each match is prepended, so for eqlist [e1, e2] the result is
   * matches(e2) ::: matches(e1) ::: [unmatched]. The seed keeps substeq as not matched, with an
   * empty substitution and the perfect flag true, so the "match nothing" option is always last.
   */
  def do_match_eqlist(vars: List[Xov], substeq: (Expr, Int), eqlist: List[(Expr, Boolean)], acilist: ACIList) : List[Substres] =
    eqlist.foldLeft[List[Substres]](List(Substres(List(substeq), Substlist(Nil,Nil), true, false)))((results: List[Substres], careqlist : (Expr,Boolean)) => {
        substeq._1.do_match_eq_subst(vars, careqlist._1, careqlist._2, acilist) ::: results
      })

  /**
   * Collects three kinds of candidates for an equivalence. First come whole matches against
   * sequent equivalences, negated or not. Then come matches of its atomic parts against the
   * sequent with negations removed. Last comes the unmatched seed.
   */
  def do_match_equivlist(vars: List[Xov], substequiv: (Expr, Int), fssorted: Fssorted, easyrules: (List[Expr],List[(Expr, Boolean)]), heuristictyp : Heutype, simpstuff : Datasimpstuff, options : kiv.kivstate.Options, complexeqs: List[(Expr,Expr)], acilist: ACIList) : List[Substres] = {
     val nosubst = Substres(List(substequiv), Substlist(Nil, Nil), true, false)
     // Negated equivalences are kept too, because do_match_equiv_subst receives each entry whole
     // and works out the polarity itself.
     val equivlist = fssorted.fseqs.filter(x => x._1.equivp || x._1.negp && x._1.fma.equivp )
     val bothsubsts = equivlist.foldLeft[List[Substres]](Nil)((results:List[Substres], carequivlist: (Expr,Boolean)) => {
                         substequiv._1.do_match_equiv_subst(vars, carequivlist._1, carequivlist._2, fssorted, acilist) ::: results})
      substequiv match {case (phi, w) => {
	val substcl = FindInstsBasic.split_to_atomic(phi,w)
	/**
	 * A partial match leaves the equivalence open at a reduced weight w - w/2, which rounds up: w
	 * = 5 gives 5 - 2 = 3, and w = 1 gives 1.
	 */
	val substequivred = (phi, w - w/2)
        // Strips one negation from sequent equations and predicates so that an atomic part can
        // match a negated sequent literal as well; the Boolean flag of each entry is kept
        // unchanged.
        val denegfssorted = fssorted.copy(fseqs=fssorted.fseqs.map(x => if (x._1.negp) (x._1.fma,x._2) else x),
                                          fspreds=fssorted.fspreds.map(x => if (x._1.negp) (x._1.fma,x._2) else x))
        val partialsubsts = substcl.flatMap(substfma => fma_match(vars, substfma, denegfssorted, simpstuff, options, easyrules, heuristictyp, complexeqs))
        // Each partial match records the reduced equivalence as its only unmatched formula,
        // replacing whatever the atomic match had listed.
        bothsubsts ::: partialsubsts.map(x => x.copy(notmatchedfmas = List(substequivred))) ::: List(nosubst)
      }
    }
  }

  // Same fold pattern as do_match_eqlist, for diamond formulas: matches are prepended to the
  // unmatched seed. The whole sorted sequent, the easy rules and the simplifier data are also
  // passed down.
  def do_match_dialist(vars: List[Xov], substdia: (Expr, Int), dialist : List[(Expr,Boolean)], sorted: Fssorted, simpstuff : Datasimpstuff, options : kiv.kivstate.Options, easyrules: (List[Expr],List[(Expr, Boolean)]), heuristictyp : Heutype) : List[Substres] =
     dialist.foldLeft[List[Substres]](List(Substres(List(substdia), Substlist(Nil, Nil), true, false)))((results: List[Substres], cardialist: (Expr,Boolean)) =>
           substdia._1.do_match_dia_subst(vars, cardialist._1, cardialist._2, sorted, simpstuff, options, easyrules, Nil, heuristictyp) ::: results)

  // Matches a predicate formula against each sequent predicate entry, considering complexeqs and
  // AC information. Results are prepended to the unmatched seed.
  def do_match_predlist(vars: List[Xov], substpred: (Expr, Int), predlist: List[(Expr,Boolean)], complexeqs: List[(Expr,Expr)], acilist: ACIList) : List[Substres] =
    predlist.foldLeft[List[Substres]](List(Substres(List(substpred), Substlist(Nil, Nil), true, false)))((results: List[Substres], carpredlist: (Expr,Boolean)) =>
      substpred._1.do_match_pred_subst(vars, carpredlist._1, carpredlist._2, complexeqs, acilist) ::: results)


  //easyrules as equations
  def do_match_easyeqs[A](vars: List[Xov], substeq: (Expr, A), easyeqs : List[Expr]) : List[Substres] =
    // Tries each easy equation in both orientations: as given, and with its sides swapped by
    // rotatedEq. For a negated easy equation, the equation inside is rotated and negated again. No
    // unmatched seed is added here, because the caller's equation match already supplies one.
    easyeqs.foldLeft[List[Substres]](Nil)((results: List[Substres], easyeq: Expr) => {
      (substeq._1.do_match_easyrule_subst(vars, easyeq, true) ::: substeq._1.do_match_easyrule_subst(vars, if(easyeq.negp) mkneg(easyeq.fma.rotatedEq) else easyeq.rotatedEq, true)) ::: results
    })  

  //easyrules as predicates
  def do_match_easypreds[A](vars: List[Xov], substpred: (Expr, A), easypreds : List[(Expr,Boolean)]) : List[Substres] =
     // Matches against easy predicates with their own flags. It starts from Nil, like
     // do_match_easyeqs, because the predicate list match provides the unmatched seed.
     easypreds.foldLeft[List[Substres]](Nil)((results: List[Substres], easypred : (Expr,Boolean)) =>
       substpred._1.do_match_easyrule_subst(vars, easypred._1, easypred._2) ::: results)


  // Same fold pattern, for bxp formulas. It is also used for tl_dyn formulas against the fsrest
  // part of the sequent.
  def do_match_bxplist(vars: List[Xov], substbxp: (Expr, Int), bxplist: List[(Expr,Boolean)], acilist: ACIList) : List[Substres] =
      bxplist.foldLeft[List[Substres]](List(Substres(List(substbxp), Substlist(Nil, Nil), true, false)))((results: List[Substres], carbxplist: (Expr,Boolean)) =>
        substbxp._1.do_match_bxp_subst(vars, carbxplist._1, carbxplist._2, acilist) ::: results)

  // Matches a quantified formula against each remaining sequent formula, passing along the
  // sequent, simplifier data and easy rules for nested matching. Results are prepended to the
  // unmatched seed.
  def do_match_quantlist(vars: List[Xov], substquant: (Expr, Int), restlist: List[(Expr,Boolean)], sorted: Fssorted, simpstuff : Datasimpstuff, options : Options, easyrules : (List[Expr],List[(Expr, Boolean)]), heuristictyp: Heutype) : List[Substres] =
    restlist.foldLeft[List[Substres]](List(Substres(List(substquant), Substlist(Nil, Nil), true, false)))((results: List[Substres], carrestlist: (Expr,Boolean)) => {
      substquant._1.do_match_quant_subst(vars, carrestlist._1, carrestlist._2, sorted, simpstuff, options, easyrules, heuristictyp) ::: results
    })


  // Returns every candidate substitution for one weighted clause formula. It checks the cases in
  // order: positive equation (or equivalence, when equivalences count as equations), negated
  // equation, equivalence, predicate, bxp, diamond, box, quantifier and tl_dyn. A formula of any
  // other kind yields only the unmatched entry.
  def fma_match(vars:List[Xov], substfma: (Expr, Int), sorted: Fssorted, simpstuff:Datasimpstuff, options: Options, easyrules : (List[Expr],List[(Expr, Boolean)]), heuristictyp : Heutype, complexeqs : List[(Expr,Expr)]) :List[Substres] = substfma match {
    case (formula,w) =>
      // Stripping the negation lets one branch serve a literal and its negation; the full formula,
      // still negated, is what gets passed on.
      val posfma = if(formula.negp) formula.fma else formula
      val acilist = simpstuff.dsimplist.acilist
      // Checks for a pending interrupt before the potentially large matching work for this
      // formula.
      DialogFct.checkInterrupted()
      // When considerEquivalencesAsEquations is set, equp also admits equivalences, which are
      // split off just below.
      if(if(considerEquivalencesAsEquations) formula.equp else formula.eqp) {
        val leftterm = formula.term1
        val rightterm = formula.term2
        if(formula.equivp)
          do_match_equivlist(vars, substfma, sorted, easyrules, heuristictyp, simpstuff, options, complexeqs, acilist)
        else {
          // With the flag set, fseqs may contain equivalences, so only plain or negated equations
          // are kept for equation matching.
          val sortedeqs = if(considerEquivalencesAsEquations) sorted.fseqs.filter(x => x._1.eqp || x._1.negp && x._1.fma.eqp) else sorted.fseqs
          // The middle part tries to close the equation by itself. If the right side has none of
          // the variables, the left side is matched onto it; otherwise the left side must be
          // variable-free and the right side is matched onto the left. A successful match gives a
          // perfect result with no unmatched formulas. If both attempts throw fail, the outer orl
          // falls back to Nil.
          do_match_eqlist(vars, substfma, sortedeqs, acilist) ::: orl(List(Substres(Nil,
                 orl(if(disjoint_eq(vars, rightterm.vars)) FindSubstsBasic.match_term(vars,leftterm,rightterm,acilist)
                     else throw fail,
                     if(disjoint_eq(vars, leftterm.vars)) FindSubstsBasic.match_term(vars,rightterm,leftterm,acilist)
                     else throw fail), true, false)), Nil) ::: do_match_easyeqs(vars, substfma, easyrules._1) }
      }
      else if (posfma.eqp) {
        // Reached for a negated equation, which cannot be closed by reflexivity, so only sequent
        // and easy equations are tried.
        val sortedeqs = if(considerEquivalencesAsEquations) sorted.fseqs.filter(x => x._1.eqp || x._1.negp && x._1.fma.eqp) else sorted.fseqs
         do_match_eqlist(vars, substfma, sortedeqs, acilist) ::: do_match_easyeqs(vars, substfma, easyrules._1)
      }
      else if (posfma.equivp && considerEquivalencesAsEquations) {
        do_match_equivlist(vars, substfma, sorted, easyrules, heuristictyp, simpstuff, options, complexeqs, acilist)
      }
      else if (posfma.predp)  {
        // Predicate literals are matched against the predicate part of the sequent and against the
        // easy predicates.
        do_match_predlist(vars, substfma, sorted.fspreds, complexeqs, acilist) ::: do_match_easypreds(vars, substfma, easyrules._2)
      }
      else if (posfma.bxpp)
        do_match_bxplist(vars, substfma, sorted.fsbxps, acilist)
      else if (posfma.diap || posfma.sdiap)
         do_match_dialist(vars, substfma, sorted.fsdias, sorted, simpstuff, options, easyrules, heuristictyp)
      else if (posfma.boxp)
        // A box is rewritten to its diamond form and matched against the diamonds, keeping the
        // original weight.
        do_match_dialist(vars, (formula.box_to_dia,w), sorted.fsdias, sorted, simpstuff, options, easyrules, heuristictyp)
       else if (posfma.exp || posfma.allp)
         do_match_quantlist(vars, substfma, sorted.fsrest, sorted, simpstuff, options, easyrules, heuristictyp)
       else if (posfma.tl_dynp)
        do_match_bxplist(vars, substfma, sorted.fsrest, acilist)
      else List(Substres(List(substfma), Substlist(Nil, Nil), true, false))
    }


  /**
   * The leading statement of the program of the program formula psi, the result variable of a
   * call in it (none here) and psi without that statement (its formula if nothing is left).
   */
  def split_leading_stm(psi: Expr): (Prog, Option[Xov], Expr) = {
    // Removes the first statement of a left-nested composition. For example, Comp(Comp(a, b), c)
    // gives Some(Comp(b, c)), and a single statement gives None.
    def rest(p: Prog): Option[PExpr] = p match {
      case kiv.prog.Comp(p1, p2) => rest(p1.toProg) match {
        case None => Some(p2)
        case Some(r1) => Some(kiv.prog.Comp(r1, p2))
      }
      case _ => None
    }
    val prog = psi.prog.toProg
    val restfma = rest(prog) match {
      case None => psi.fma
      case Some(r) => kiv.prog.progfct.mkprogfma(psi, r, psi.fma)
    }
    (prog.leading_seq_stm, None, restfma)
  }

  // psi0 starts with a call of the same procedure as acall with equal value parameters,
  // and phi is the rest of psi0 with the var parameters renamed to those of acall
  def equal_call(acall: Prog, phi: Expr, psi0: Expr) : Boolean = {
    // The cast requires psi0 to be a WPFma and throws otherwise. Procedures are compared by
    // reference (eq), and value parameters by structural equality.
    val psi = psi0.asInstanceOf[WPFma]
    val pro2 = psi.leading_seq_stm_phi
    val leadingfma = split_leading_stm(psi)._3
    val acall2 = pro2
    acall2.callp && (acall.proc eq acall2.proc) && acall.apl.avalueparams == acall2.apl.avalueparams &&
      phi == leadingfma.replace(acall2.apl.avarparams map (_.top_fctvar), acall.apl.avarparams map (_.top_fctvar), false)
 }


  // like equal_call, for bcalls (the cxp is compared as well)
  def equal_bcall(acall: Prog, phi: Expr, psi0: Expr) : Boolean = {
    // Same check as equal_call, but the call must be a bcall, and its cxp is compared together
    // with the value parameters as one list.
    val psi = psi0.asInstanceOf[WPFma]
    val pro2 = psi.leading_seq_stm_phi
    val leadingfma = split_leading_stm(psi)._3
    val acall2 = pro2
    acall2.bcallp && (acall.proc eq acall2.proc) && (acall.cxp::acall.apl.avalueparams) == (acall2.cxp::acall2.apl.avalueparams) &&
      phi == leadingfma.replace(acall2.apl.avarparams map (_.top_fctvar), acall.apl.avarparams map (_.top_fctvar), false)
 }

  // Merges the matches of one weighted clause formula into each previous result. The new list is
  // built through insert_result with fmaresno.
  def add_fma_to_clause_match(vars: List[Xov], carsubstcl: (Expr,Int), prevresults: List[Substres], sorted: Fssorted, simpstuff : Datasimpstuff, options : Options, easyrules : (List[Expr],List[(Expr, Boolean)]), border: Int, heuristictyp : Heutype, fmaresno : Int, complexeqs : List[(Expr,Expr)]) : List[Substres] =
    {
      // These are the clause variables that occur free in this formula; they decide whether a
      // previous result already fixes it.
      val vs = detintersection_eq(vars, carsubstcl._1.free)
        //do_match produces all results with matching only carsubstcl. These results are now to be merged with the
        //previous results:
      val carresults = fma_match(vars, carsubstcl, sorted, simpstuff, options, easyrules, heuristictyp, complexeqs)

      prevresults.foldLeft(List[Substres]())((newresults: List[Substres], prevresult:Substres)  => {
           val substli = prevresult.substreslist
           val varli = substli.suvarlist
           // The previous substitution binds every variable of the formula, so the formula is not
           // matched again. Its instance is looked up directly in the sorted sequent.
           if (subsetp_eq(vs,varli)) {
              val termli = substli.sutermlist
              val eqvars = sorted.fsvarlist
              val eqreplvars = sorted.fsrepllist
              // The bound terms are first rewritten with the sequent's fsvarlist to fsrepllist
              // replacement, then substituted into the formula.
              val subtermli = termli map (_.subst(eqvars,eqreplvars,true,false))
              val scarsubstcl = carsubstcl._1.subst(varli,subtermli,true,false)
              // If the lookup succeeds, the result is kept and its perfect flag is combined with
              // the lookup's flag. If the lookup throws fail, the formula joins the unmatched
              // list.
              orl({val pa = sorted.find_fssorted(scarsubstcl, easyrules)
                   Substres(prevresult.notmatchedfmas,substli,prevresult.substresperfectp && pa._2, false).insert_result(newresults, fmaresno)},
                 {val notmfmas = carsubstcl::prevresult.notmatchedfmas
                  // A result with the extra unmatched formula survives only while the summed
                  // weights of its unmatched formulas stay below border, or when the substitution
                  // already binds all of vars.
                  if (sum_values(notmfmas) < border || set_equal_eq(varli,vars))
                     Substres(notmfmas,substli,prevresult.substresperfectp, false).insert_result(newresults, fmaresno)
                   else newresults
                  })
            } 
            else carresults.foldLeft(newresults)((accresults: List[Substres], carresult:Substres) =>
              orl(prevresult.combine_fma_res(vars,carresult,border).insert_result(accresults, fmaresno),
                  accresults))
        })
    } 


  // substrule is instantiated to match a renamed copy of easyrule.
  // returns the bindings of the variables in vars; the bound terms
  // may contain neither vars nor the renamed variables of easyrule
  def unify_with_easyrule(substrule: Expr, easyrule: Expr, vars: List[Xov]) : List[(Xov,Expr)] = {
    // The free variables of the easy rule are renamed to fresh ones that avoid substrule's
    // variables. This way the rule's own variables cannot clash with the formula being unified.
    val vs = easyrule.free
    val nvs =  defnewsig.new_xov_list(vs, substrule.vars, substrule.vars, true)
    val reasyrule = easyrule.replace(vs, nvs, true)
    val uni = substrule.unify(reasyrule, detunion_eq(nvs, vars))
    val resuni = uni.filterNot(x => nvs.contains(x._1))
    val codresuni =  snds(resuni)
    val freeres = FreeVars.free_exprlist(codresuni)
    if (disjoint_eq(vars:::nvs,freeres)) return resuni
    else throw fail
  }

  // try to unify phi with a substitution instance of an easyrule or refl
  //returns: substitutions and isperfectp
  def unify_by_refl_and_easyrules_all(phi: Expr, domvars: List[Xov], easyrules : (List[(Expr)], List[(Expr,Boolean)])) : List[(List[(Xov,Expr)], Boolean)] = {
    // Lists the ways phi can be closed, each with a perfect flag. A positive equation may close by
    // reflexivity (both sides unified) or by an easy equation whose left-side type is the same
    // object. Negated equations and predicates can only use easy rules: predicates need the same
    // symbol and take the easy rule's flag. Any other formula gives Nil.
    DialogFct.checkInterrupted()
    if (phi.eqp)
        //unify phi with x = x
        orl(List((phi.term1.unify(phi.term2, domvars), true)),Nil) ::: mapremove((easyeq: Expr) =>
           if (easyeq.eqp && (easyeq.term1.typ eq phi.term1.typ))
                (unify_with_easyrule(phi, easyeq, domvars), true)
           else throw fail, easyrules._1)
    else if (phi.negp && phi.fma.eqp)
           // A negated equation cannot hold by reflexivity, so only negated easy equations of the
           // same term type are tried. Candidates that fail are not listed.
           mapremove((easyeq: Expr) =>
                   if (easyeq.negp && easyeq.fma.eqp && (easyeq.fma.term1.typ eq phi.fma.term1.typ))
                     (unify_with_easyrule(phi.fma, easyeq.fma, domvars), true)
                   else throw fail, easyrules._1)
    else if (phi.predp)  mapremove((easypredx : (Expr,Boolean)) => { val easypred= easypredx._1
          if (easypred.predp && phi.prd == easypred.prd)
            (unify_with_easyrule(phi, easypred, domvars), easypredx._2)
          else throw fail}, easyrules._2)
    else if (phi.negp && phi.fma.predp)    mapremove((easypredx : (Expr,Boolean)) =>{ val easypred= easypredx._1
                  if (easypred.negp && easypred.fma.predp && phi.fma.prd == easypred.fma.prd)
                    (unify_with_easyrule(phi.fma, easypred.fma, domvars), easypredx._2)
                  else throw fail}, easyrules._2)
    else Nil
  }

  def all_extensions_substres_by_refl_and_easyrules_h(nonmatchedfmas: List[(Expr,Int)], impossiblefmas: List[(Expr,Int)], subvars : List[Xov], subterms: List[Expr], addsubvars : List[Xov], addsubterms : List[Expr], nonmatchedvs: List[Xov], isperfectp : Boolean, easyrules : (List[(Expr)], List[(Expr,Boolean)])) : List[Substres] =
        // Enumerates ways to bind the still open variables by closing unmatched formulas one at a
        // time. The first formula is either closed, giving res, or set aside into impossiblefmas,
        // giving res2. If the list runs out before every variable is bound, that branch gives Nil.
        if(nonmatchedfmas.isEmpty) Nil
        else {
           val xcarnonmatchedfmas = nonmatchedfmas.head
           val carnonmatchedfmas = xcarnonmatchedfmas._1
           DialogFct.checkInterrupted()
           // Only open variables that occur in this formula may be bound by closing it; if there
           // are none, closing it gains nothing.
           val domvars = detintersection_eq(carnonmatchedfmas.vars, nonmatchedvs)
           val res = if(domvars.isEmpty) Nil else {
               val suclosing_list = unify_by_refl_and_easyrules_all(carnonmatchedfmas, domvars, easyrules).distinct
               FlatMap((su0_closingp:(List[(Xov,Expr)], Boolean)) => {
                  val su0 = su0_closingp._1
                  // The new bound terms and all terms added earlier have the original substitution
                  // applied, so they are expressed without the originally bound variables.
                  val vsu = fsts(su0); val tsu = snds(su0) map (_.subst(subvars, subterms, true, false))
                  val newnonmatchedvs = detdifference_eq(nonmatchedvs, vsu)
                  val newaddsubvars = vsu:::addsubvars; val newaddsubterms = tsu:::(addsubterms map (_.subst(subvars, subterms, true, false)))
                  val newisperfectp = isperfectp && su0_closingp._2
                  // When no open variables remain, the closed formula is dropped. The remaining
                  // unmatched formulas plus the set-aside ones, added in reverse order, become the
                  // unmatched list of the new result.
                  if (newnonmatchedvs.isEmpty) {
                     //all variables are instantiated
                     List(Substres(impossiblefmas.foldLeft(nonmatchedfmas.tail)((li:List[(Expr,Int)],x:(Expr,Int)) =>  x::li),
                             Substlist(subvars:::newaddsubvars, subterms:::newaddsubterms), newisperfectp, false))
                  }
                  else all_extensions_substres_by_refl_and_easyrules_h(nonmatchedfmas.tail, impossiblefmas, subvars, subterms, newaddsubvars, newaddsubterms,
                                                    newnonmatchedvs, newisperfectp, easyrules)}, suclosing_list)
           }
          val res2 = all_extensions_substres_by_refl_and_easyrules_h(nonmatchedfmas.tail, xcarnonmatchedfmas::impossiblefmas, subvars, subterms, addsubvars, addsubterms,
                                                    nonmatchedvs, isperfectp, easyrules)
          res ::: res2
        }


  def all_extensions_substres_by_reflexivity_and_easyrules(subres : Substres, nonmatchedvs: List[Xov], easyrules : (List[(Expr)], List[(Expr,Boolean)])) : List[Substres] =
    // Starts the enumeration from a result's unmatched formulas and substitution, with nothing set
    // aside or added yet and the result's perfect flag.
    all_extensions_substres_by_refl_and_easyrules_h(subres.notmatchedfmas, Nil, subres.substreslist.suvarlist, subres.substreslist.sutermlist,
                                                    Nil, Nil, nonmatchedvs, subres.substresperfectp, easyrules)


  def select_complete_substitutions[A,B](vars: List[Xov], results: List[Substres], easyrules : (List[(Expr)], List[(Expr,Boolean)]),
                                         simpstuff : A, options : B) : List[Substres] = 
    // Results that already bind every variable are kept as they are. The others are replaced by
    // all their complete extensions, so a result that cannot be completed disappears.
    FlatMap((res:Substres) => {val vs = res.substreslist.suvarlist
                            val nonmatchedvs = detdifference_eq(vars, vs)
                            if(nonmatchedvs.isEmpty) List(res) else 
            all_extensions_substres_by_reflexivity_and_easyrules(res, nonmatchedvs, easyrules)}, results)


  @scala.annotation.tailrec
  def get_closing_result(results : List[Substres]) : List[Substres] = 
    // Returns the first result marked perfect, as a one-element list, or Nil if no result is
    // perfect.
    if (results.isEmpty) Nil
    else if(results.head.substresperfectp) List(results.head)
    else get_closing_result(results.tail)

}
