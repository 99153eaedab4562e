/*
 * Finds instantiations for a list of variables by matching the weighted formulas of a substitution
 * candidate against a sequent, which fltostructseq sorts by polarity and shape. fma_match
 * dispatches one formula by its kind (equation, equivalence, predicate, modal, quantified or
 * temporal) to a do_match_* helper. Most of these helpers fold a matcher over the sequent formulas
 * of that kind and end with a fallback result that leaves the formula unmatched.
 * add_fma_to_clause_match grows partial results one formula at a time and prunes those whose
 * unmatched weight reaches a border. select_complete_instances then binds any still unassigned
 * variables by reflexivity or easy rules, and get_closing_result picks the first result flagged
 * perfect.
 */
package kiv.instantiation

import kiv.expr._
import kiv.expr.FormulaPattern.Neg
import kiv.signature._
import kiv.util._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.rewrite.ACIList
import kiv.instantiation.FindInstsBasic._
import kiv.kivstate.Options
import kiv.heuristic.Heutype
import kiv.simplifier.{Datasimpstuff, Structseq}
import kiv.gui.DialogFct.checkInterrupted

object FindInsts {
  import Substitutions._
  /**
   * Negations go to the succedent without their negation and all other formulas to the antecedent;
   * each side is then split into equations, predicates, other formulas satisfying plfmap, and the
   * rest. For example, [a = b, ¬p(x)] gives anteqs [a = b] and sucpreds [p(x)]. Filtering and
   * detdifference keep input order within each group.
   */
  def fltostructseq(fml: List[Expr]): Structseq =
    {
      val negfmas  = fml filter (x => x.negp)
      val sucfmas  = negfmas map (x => x.fma)
      val antfmas  = primitive.detdifference(fml, negfmas)
      val anteqs   = antfmas filter (x => x.eqp)
      val antpreds = antfmas filter (x => x.predp)
      val suceqs   = sucfmas filter (x => x.eqp)
      val sucpreds = sucfmas filter (x => x.predp)
      val antrest  = primitive.detdifference(primitive.detdifference(antfmas, anteqs), antpreds)
      val sucrest  = primitive.detdifference(primitive.detdifference(sucfmas, suceqs), sucpreds)

      val antothers = antrest filter (x => x.plfmap)
      val sucothers = sucrest filter (x => x.plfmap)
      // Whatever in the rest fails plfmap lands in the last group of its side.
      val antdl     = primitive.detdifference(antrest, antothers)
      val sucdl     = primitive.detdifference(sucrest, sucothers)
      new Structseq(anteqs, antpreds, antothers, antdl, suceqs, sucpreds, sucothers, sucdl)
    }

  /**
   * Folds do_match_eq over every sequent equation with its flag and prepends each batch, so
   * matches for later equations come first. The seed result, which keeps substeq unmatched with an
   * empty instantiation and the perfect flag set, stays last; an empty eqlist yields only that
   * seed.
   */
  def do_match_eqlist(vars : List[Xov], substeq : (Expr, Int), eqlist : List[(Expr, Boolean)],
                      acilist : ACIList) : List[Instres] =
    eqlist.foldLeft(List(new Instres(List(substeq), new Instlist(Map(), Map()), true, false)))(
      (results, careqlist) => substeq._1.do_match_eq(vars, careqlist._1, careqlist._2, acilist) ::: results)

  //TODO: treat rewriting with equivalences as default someday
  def do_match_equivlist(vars : List[Xov], substequiv : (Expr, Int), fssorted : Fssorted, easyrules : (List[Expr], List[(Expr, Boolean)]),
                         heuristictyp : Heutype, simpstuff : Datasimpstuff, options : Options,
                         complexeqs : List[(Expr,Expr)], acilist : ACIList) : List[Instres] = {
    // Fallback that leaves the equivalence unmatched; it is appended last.
    val noinst = new Instres(List(substequiv), new Instlist(Map(), Map()), true, false)
    // Candidates are sequent equivalences of either polarity.
    val equivlist = fssorted.fseqs.filter(x => x._1.equivp || (x._1.negp && x._1.fma.equivp))
    val bothinsts = equivlist.foldLeft(List[Instres]())((results, carequivlist) =>
      substequiv._1.do_match_equiv(vars, carequivlist._1, carequivlist._2, fssorted, acilist) ::: results)
    val (phi, w) = substequiv
    // Matching a single atomic part still leaves the whole equivalence pending, but at weight w -
    // w/2 with integer division: 7 becomes 4 and 1 stays 1.
    val substcl = split_to_atomic(phi, w)
    val substequivred = (phi, w-w/2)
    // Negation is stripped from equations and predicates, so atomic parts match sequent formulas
    // regardless of their side.
    val denegfssorted = fssorted.copy(fseqs = fssorted.fseqs map (x => if (x._1.negp) (x._1.fma, x._2) else x),
                                      fspreds = fssorted.fspreds map (x => if (x._1.negp) (x._1.fma, x._2) else x))
    val partialinsts = substcl.flatMap(substfma =>
      fma_match(vars, substfma, denegfssorted, simpstuff, options, easyrules, heuristictyp, complexeqs))
    // The order is whole-equivalence matches, then partial matches, then the fallback.
    bothinsts ::: (partialinsts map (x=> x.copy(notmatchedfmas = List(substequivred)))) ::: List(noinst)
  }

  /**
   * Same fold-with-seed pattern as do_match_eqlist, but do_match_dia also receives the full sorted
   * sequent and the easy rules, and it starts from an empty list and an empty map.
   */
  def do_match_dialist(vars : List[Xov], substdia : (Expr, Int), dialist : List[(Expr, Boolean)], sorted : Fssorted,
                       simpstuff: Datasimpstuff, options: Options, easyrules : (List[Expr], List[(Expr, Boolean)]),
                       heuristictyp : Heutype) : List[Instres] = {
    dialist.foldLeft(List(new Instres(List(substdia), new Instlist(Map(), Map()), true, false)))(
      (results, cardialist) => substdia._1.do_match_dia(vars, cardialist._1, cardialist._2, sorted, simpstuff, options, easyrules, List(), heuristictyp, Map()) ::: results)
  }

  /**
   * Predicate version of the seeded fold; complexeqs is handed to every do_match_pred call.
   */
  def do_match_predlist(vars : List[Xov], substpred : (Expr, Int), predlist : List[(Expr, Boolean)],
                        complexeqs : List[(Expr,Expr)], acilist : ACIList) : List[Instres] =
    predlist.foldLeft(List(new Instres(List(substpred), new Instlist(Map(), Map()), true, false)))(
      (results, carpredlist) => substpred._1.do_match_pred(vars, carpredlist._1, carpredlist._2, complexeqs, acilist) ::: results)

  /**
   * Each easy equation is tried as given and rotated; for a negated one, the inner equation is
   * rotated and negated again. Both tries use flag true. No fallback is added, so an empty easyeqs
   * yields Nil, and the weight type is generic because only the formula is read.
   */
  def do_match_easyeqs[A](vars : List[Xov], substeq:(Expr, A), easyeqs : List[Expr]) : List[Instres] =
    easyeqs.foldLeft(List[Instres]()) ((results, easyeq) => {
      //TODO: maybe ignore info about permutativity because of wrong ordering
      val a = substeq._1.do_match_easyrule(vars, easyeq, true)
      val b = substeq._1.do_match_easyrule(vars, if (easyeq.negp) Neg(easyeq.fma.rotatedEq) else easyeq.rotatedEq, true)
      a ::: b ::: results
    })


  /**
   * Each easy predicate is tried once with its own flag; there is no fallback result.
   */
  def do_match_easypreds[A](vars : List[Xov], substpred : (Expr, A), easypreds : List[(Expr, Boolean)]) : List[Instres] =
    easypreds.foldLeft(List[Instres]())((results, easypred) =>
      substpred._1.do_match_easyrule(vars, easypred._1, easypred._2) ::: results)

  /**
   * Seeded fold of do_match_bxp; the unmatched fallback ends the list.
   */
  def do_match_bxplist(vars : List[Xov], substbxp : (Expr, Int), bxplist : List[(Expr, Boolean)],
                       acilist : ACIList) : List[Instres] =
    bxplist.foldLeft(List(new Instres(List(substbxp), new Instlist(Map(), Map()), true, false)))(
      (results, carbxplist) => substbxp._1.do_match_bxp(vars, carbxplist._1, carbxplist._2, acilist) ::: results)

  /**
   * Quantified formulas are matched against fsrest with the same seeded fold.
   */
  def do_match_quantlist(vars : List[Xov], substquant : (Expr, Int), restlist : List[(Expr, Boolean)],
                         sorted : Fssorted, simpstuff : Datasimpstuff, options : Options,
                         easyrules : (List[Expr], List[(Expr, Boolean)]), heuristictyp : Heutype) : List[Instres] =
    restlist.foldLeft(List(new Instres(List(substquant), new Instlist(Map(), Map()), true, false)))(
      (results, carrestlist) => substquant._1.do_match_quant(vars, carrestlist._1, carrestlist._2, sorted, simpstuff, options, easyrules, heuristictyp, Map()) ::: results)

  /**
   * Picks the matcher from the shape of the formula, where posfma is the formula without a leading
   * negation. Every branch except the closing one delegates to a helper, and the closing one
   * returns the formula unmatched.
   */
  def fma_match(vars : List[Xov], substfma : (Expr, Int), sorted : Fssorted, simpstuff : Datasimpstuff,
                options : Options, easyrules : (List[Expr], List[(Expr, Boolean)]),
                heuristictyp : Heutype, complexeqs : List[(Expr,Expr)]) : List[Instres] = {
    val (formula, w) = (substfma._1, substfma._2)
    val posfma = if (formula.negp) formula.fma else formula
    val acilist = simpstuff.dsimplist.acilist
    // Polls for a user interrupt before each formula is matched.
    checkInterrupted()
    // With considerEquivalencesAsEquations, equp is tested instead of eqp, so unnegated
    // equivalences also enter here. Negated formulas never do, because the formula itself is
    // tested rather than posfma.
    if (if (considerEquivalencesAsEquations) formula.equp else formula.eqp) {
      val leftterm = formula.term1
      val rightterm = formula.term2
      //first try equations, then easy rules
      if (formula.equivp)
        do_match_equivlist(vars, substfma, sorted, easyrules, heuristictyp, simpstuff, options, complexeqs, acilist)
      else {
        // When equivalences count as equations, fseqs may contain equivalences, so only equations
        // and negated equations are kept.
        val sortedeqs =
          if (considerEquivalencesAsEquations)
            sorted.fseqs.filter(x => x._1.eqp || (x._1.negp && x._1.fma.eqp)) else sorted.fseqs
        // Besides matching sequent equations, this tries to close the equation by reflexivity. One
        // side is matched onto the other, which is attempted only when the target side contains
        // none of vars; if both directions fail, orl yields Nil. A reflexive result has no
        // unmatched formulas and stays perfect, and easy equations are tried last.
        do_match_eqlist(vars, substfma, sortedeqs, acilist) :::
        orl(List(new Instres(List(),
                      orl(if (disjoint_eq(vars, rightterm.vars)) match_term(vars,leftterm,rightterm,acilist) else fail,
                          if (disjoint_eq(vars, leftterm.vars)) match_term(vars,rightterm,leftterm,acilist)   else fail),
                        true, false)), Nil) ::: do_match_easyeqs(vars, substfma, easyrules._1)
      }
    } else if (posfma.eqp) {
      // A negated equation gets no reflexivity attempt, only sequent and easy equations.
      val sortedeqs =
          if (considerEquivalencesAsEquations)
            sorted.fseqs.filter(x => x._1.eqp || (x._1.negp && x._1.fma.eqp)) else sorted.fseqs
      do_match_eqlist(vars, substfma, sortedeqs, acilist) ::: do_match_easyeqs(vars, substfma, easyrules._1)
    }
    else if (posfma.equivp && considerEquivalencesAsEquations)
      do_match_equivlist(vars, substfma, sorted, easyrules, heuristictyp, simpstuff, options, complexeqs, acilist)
    else if (posfma.predp)
      do_match_predlist(vars, substfma, sorted.fspreds, complexeqs, acilist)  ::: do_match_easypreds(vars, substfma, easyrules._2)
    else if (posfma.bxpp)
      do_match_bxplist(vars, substfma, sorted.fsbxps, acilist)
    else if (posfma.diap || posfma.sdiap)
      do_match_dialist(vars, substfma, sorted.fsdias, sorted, simpstuff, options, easyrules, heuristictyp)
    else if (posfma.boxp)
      // A box is converted with box_to_dia, keeping its weight, and matched against sequent
      // diamonds.
      do_match_dialist(vars, (formula.box_to_dia, w), sorted.fsdias, sorted, simpstuff, options, easyrules, heuristictyp)
    else if (posfma.exp || posfma.allp)
      do_match_quantlist(vars, substfma, sorted.fsrest, sorted, simpstuff, options, easyrules, heuristictyp)
    else if (posfma.tl_dynp)
      // Temporal formulas reuse the bxp matcher, but against fsrest.
      do_match_bxplist(vars, substfma, sorted.fsrest, acilist)
    else List(new Instres(List(substfma), new Instlist(Map(), Map()), true, false))
  }

  /**
   * Holds when psi0 is a WPFma whose leading statement calls the same procedure (reference
   * equality) with the same call kind and equal value and variable parameters, and, for a bcallp,
   * the same cxp. In addition, its remaining formula must equal phi2 once the outputs are renamed.
   */
  def equal_anycall(acall1:PExpr, optresvar1: Option[Xov],phi2:Expr,psi0:Expr) = (
      if (!psi0.WPFmap) false
      else {
        val psi = psi0.asInstanceOf[WPFma]
        val (acall2, optresvar2, psi2) = FindSubstitutions.split_leading_stm(psi)
        if ((acall2.anycallp && (acall1.proc eq acall2.proc) && acall1.callp==acall2.callp
              && acall1.apl.avalueparams==acall2.apl.avalueparams  &&  acall1.apl.avarparams==acall2.apl.avarparams
              && (!acall1.bcallp || acall1.cxp==acall2.cxp))) {

          // The outputs are the optional result variable followed by the top_fctvar of each output
          // parameter.
          val phioutputs=
             (if(optresvar1.nonEmpty) optresvar1.get::(for(x<-acall1.apl.aoutparams) yield(x.top_fctvar))
              else for(x<-acall1.apl.aoutparams) yield(x.top_fctvar))
          val psioutputs=if(optresvar1.nonEmpty)  optresvar2.get::(for(x<-acall2.apl.aoutparams) yield(x.top_fctvar))
              else  for(x<-acall2.apl.aoutparams) yield(x.top_fctvar)
          // Fresh variables are chosen outside every variable of phi2, acall1 and psi, so the
          // renaming cannot capture an existing name.
          val forbs = detunion_eq(detunion_eq(phi2.allvars, acall1.allvars), psi.allvars)
          val newvars=defnewsig.new_xov_list(phioutputs, phioutputs, forbs, true)
          // Both remainders rename phioutputs to the same fresh variables, and structural equality
          // then decides.
          val repl_phi2=phi2.replace(phioutputs,newvars, false)
          val repl_psi2=psi2.replace(phioutputs,newvars, false)
          if(repl_phi2==repl_psi2) {
            true
          }
          else false
        } else false
      }
  )


  def add_fma_to_clause_match(vars : List[Xov], carsubstcl : (Expr, Int), prevresults : List[Instres], sorted : Fssorted, simpstuff : Datasimpstuff,
                              options : Options, easyrules : (List[Expr], List[(Expr, Boolean)]), border : Int,
                              heuristictyp : Heutype, fmaresno : Int, complexeqs : List[(Expr,Expr)]) : List[Instres] = {
    // vs holds the variables to instantiate that occur free in this formula. When a previous
    // result already binds all of them, the formula is only checked, not matched.
    val vs = detintersection_eq(vars,carsubstcl._1.free)
    // Computed once and reused for every previous result whose bindings do not cover vs.
    val carresults = fma_match(vars, carsubstcl, sorted, simpstuff, options, easyrules, heuristictyp, complexeqs)

    prevresults.foldLeft(List[Instres]()) ((newresults, prevresult) => {
          val instli = prevresult.instreslist
          val varli = instli.instvarlist
          if (subsetp_eq(vs,varli)) {
            val eqvars = sorted.fsvarlist
            val eqreplvars = sorted.fsrepllist
            // Substitution terms are rewritten by replacing fsvarlist with fsrepllist before the
            // formula is instantiated.
            val replsu = instli.subst map {case (v, t) => (v, t.repl(eqvars, eqreplvars,true))}
            val scarsubstcl = carsubstcl._1.inst(replsu, instli.tysubst, true, false)
            orl(//if formula is closed by result do neither match further nor delay
              {val pa = sorted.find_fssorted(scarsubstcl, easyrules)
              Instres(prevresult.notmatchedfmas, instli, prevresult.substresperfectp && pa._2, false).insert_result(newresults, fmaresno)},
              {val notmfmas = carsubstcl :: prevresult.notmatchedfmas
              if (sum_values(notmfmas) >= border &&
                !set_equal_eq(varli, vars)) newresults else
              Instres(notmfmas, instli, prevresult.substresperfectp, false).insert_result(newresults, fmaresno)})
          } else
            // Each match of this formula is combined with the previous result; a failing
            // combination or insertion leaves newresults unchanged.
            carresults.foldLeft(newresults)((newresults, carresult) =>
              orl(prevresult.combine_fma_res(vars, carresult, border).insert_result(newresults, fmaresno),
                  newresults))
        })
  }

  /**
   * Unifies substrule with an easy rule whose free variables are renamed apart, and keeps only
   * bindings of the caller's variables.
   */
  def unify_with_easyrule(substrule : Expr, easyrule : Expr, vars : List[Xov]) : List[(Xov, Expr)] = {
    val vs = easyrule.free
    // The fresh names avoid clashes with the variables of substrule.
    val nvs = defnewsig.new_xov_list(vs, substrule.vars, substrule.vars, true)
    val reasyrule = easyrule.replace(vs, nvs, true)
    val uni = substrule.unify(reasyrule, detunion_eq(nvs, vars))
    // Bindings of the fresh variables are dropped. The unifier is rejected if any remaining term
    // still mentions vars or a fresh variable: rule p(c) binds x in p(x) to c, while rule p(y)
    // would bind x to a fresh y' and fail.
    val resuni = uni.filterNot(nvs contains _._1)
    val codresuni = snds(resuni)
    val freeres = FreeVars.free_exprlist(codresuni)
    if (disjoint_eq(vars ::: nvs, freeres)) resuni else fail
  }

  /**
   * For an equation, yields the reflexive unifier of its two sides (flag true, dropped on failure)
   * plus unifiers with easy equations whose left term has the identical type object. A negated
   * equation uses only negated easy equations. Predicates and negated predicates use easy
   * predicates with an equal symbol and carry each rule's flag, and any other formula gives Nil.
   */
  def unify_by_refl_and_easyrules_all(phi: Expr, domvars: List[Xov], easyrules: (List[Expr], List[(Expr, Boolean)])) : List[(List[(Xov, Expr)], Boolean)] = {
    checkInterrupted()
    if (phi.eqp) orl (List((phi.term1.unify(phi.term2, domvars), true)), Nil) :::
      mapremove((easyeq: Expr) =>
          if (easyeq.eqp && (easyeq.term1.typ eq phi.term1.typ))
            (unify_with_easyrule(phi, easyeq, domvars), true)
          else fail,
        easyrules._1)
    else if (phi.negp && phi.fma.eqp)
      mapremove((easyeq: Expr) =>
          if (easyeq.negp && easyeq.fma.eqp && (easyeq.fma.term1.typ eq phi.fma.term1.typ))
            (unify_with_easyrule(phi.fma, easyeq.fma, domvars), true)
          else fail,
        easyrules._1)
    else if (phi.predp)
      mapremove((easypredx: (Expr, Boolean)) =>
          {val easypred = easypredx._1
          if (easypred.predp && ((phi.prd)==(easypred.prd)))
              (unify_with_easyrule(phi, easypred,domvars), easypredx._2)
            else fail},
        easyrules._2)
    else if (phi.negp && phi.fma.predp)
      mapremove((easypredx: (Expr, Boolean)) =>
          {val easypred = easypredx._1
          if (easypred.negp && easypred.fma.predp && ((phi.fma.prd)==(easypred.fma.prd)))
            (unify_with_easyrule(phi.fma, easypred.fma, domvars), easypredx._2)
          else fail},
        easyrules._2)
    else Nil //case for ALL-formulas?
  }

  def all_extensions_instres_by_refl_and_easyrules_h(
   nonmatchedfmas : List[(Expr, Int)], impossiblefmas : List[(Expr, Int)], instl : Instlist,
   addsubvars : List[Xov], addsubterms : List[Expr], nonmatchedvs : List[Xov],
   isperfectp : Boolean, easyrules : (List[Expr], List[(Expr, Boolean)])) : List[Instres] =
    // An empty list returns Nil, so a branch that runs out of formulas while vars are still
    // unbound contributes nothing.
    if (nonmatchedfmas.isEmpty) Nil else {
      val xcarnonmatchedfmas = nonmatchedfmas.head
      val carnonmatchedfmas = xcarnonmatchedfmas._1
      checkInterrupted()
      // Only vars of this formula that are still unbound can be set here.
      val domvars = detintersection_eq(carnonmatchedfmas.vars, nonmatchedvs)
      val res1 =
      if (domvars.isEmpty) Nil else {
        // distinct removes duplicate unifier-and-flag pairs.
        val suclosing_list = unify_by_refl_and_easyrules_all(carnonmatchedfmas, domvars, easyrules).distinct
        suclosing_list flatMap {
          case (su0, closingp) =>
            val vsu = fsts(su0)
            // New terms are instantiated with the existing substitution so they do not refer to
            // already bound variables.
            val tsu = snds(su0) map (tau => tau.inst(instl.subst, instl.tysubst, true, false))
            var newnonmatchedvs = detdifference_eq(nonmatchedvs, vsu)
            val newaddsubvars = vsu ::: addsubvars
            //need to instantiate terms because subst function not called recursively
            val newaddsubterms = tsu ::: (addsubterms map (tau => tau.inst(instl.subst, instl.tysubst, true, false)))
            newnonmatchedvs = detdifference_eq(nonmatchedvs, vsu)
            // The result stays perfect only if every closing step was.
            val newisperfectp = isperfectp && closingp
            if (newnonmatchedvs.isEmpty)
              // Once every var is bound, the result lists this level's nonmatchedfmas with the
              // skipped formulas prepended (the fold reverses them). Its substitution is extended
              // with the new pairs, which override existing keys.
              List(Instres(impossiblefmas.foldLeft(nonmatchedfmas)
                        ((li, x) => x :: li),
                            Instlist(instl.subst ++ (newaddsubvars zip newaddsubterms).toMap, instl.tysubst), newisperfectp, false))
            else
              // Otherwise the search continues with the next formula and carries the accumulated
              // bindings.
              all_extensions_instres_by_refl_and_easyrules_h(nonmatchedfmas.tail, impossiblefmas, instl, newaddsubvars, newaddsubterms,
                            newnonmatchedvs, newisperfectp, easyrules)
        }
      }
      // The second branch skips the current formula by moving it to impossiblefmas, so every
      // selection of formulas is explored; results that use the formula come first.
      val res2 =all_extensions_instres_by_refl_and_easyrules_h(nonmatchedfmas.tail, xcarnonmatchedfmas :: impossiblefmas, instl,
        addsubvars, addsubterms, nonmatchedvs, isperfectp, easyrules)
      res1 ::: res2
    }

  def all_extensions_instres_by_reflexivity_and_easyrules(instres : Instres, nonmatchedvs : List[Xov],
                                                 easyrules : (List[Expr], List[(Expr, Boolean)])) : List[Instres] =
    // Starts the search with empty accumulators and the result's current perfect flag.
    all_extensions_instres_by_refl_and_easyrules_h(instres.notmatchedfmas, List(), instres.instreslist,
      List(), List(), nonmatchedvs, instres.substresperfectp, easyrules)

  //TODO: treat cases where two new variables are mapped onto each other
  def select_complete_instances[A,B](vars : List[Xov], results : List[Instres], easyrules : (List[Expr], List[(Expr, Boolean)]),
                                  simpstuff : A, options : B) : List[Instres] = {
    // Results that already bind every var pass unchanged. The others are replaced by their
    // extensions, possibly none, so incomplete results that cannot be completed vanish.
    results flatMap (res => {
      val vs = res.instreslist.instvarlist
      val nonmatchedvs = detdifference_eq(vars, vs)
      if (nonmatchedvs.isEmpty) List(res)
      else all_extensions_instres_by_reflexivity_and_easyrules(res, nonmatchedvs, easyrules)
    })
  }

  /**
   * Returns a singleton with the first perfect result, or Nil if there is none; for example,
   * [imperfect, A, B] with A and B perfect gives [A].
   */
  @scala.annotation.tailrec
  def get_closing_result(results : List[Instres]) : List[Instres] =
    results match {
      case Nil => Nil
      case h :: t =>
        if (h.substresperfectp) List(h) else get_closing_result(t)
  }

}
