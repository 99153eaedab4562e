package kiv.instantiation

import scala.annotation.tailrec
import kiv.expr._
import kiv.heuristic._
import kiv.proof._
import kiv.rewrite._
import kiv.signature.globalsig
import kiv.simplifier._
import kiv.util._
import kiv.util.basicfuns._

object FindInstsBasic {

  def split_to_atomic(phi : Expr, weight : Int, level : Int = 0) : List[(Expr, Int)] =
  if (level >= 2) List((phi, weight)) else
    if (phi.equivp || phi.disp) {
      // The first operand gets the larger half, e.g. weight 5 gives 3 and 2; each half is raised
      // to at least 1, so weight 1 yields 1 and 1.
      val w1 = if ((weight/2) == 0) 1 else weight/2
      val w2 = if ((weight - weight/2) == 0) 1 else weight - weight/2
      split_to_atomic(phi.fma1, w2, level + 1) ::: split_to_atomic(phi.fma2, w1, level + 1)}
    else if (phi.conp) {
      val w1 = if ((weight/2) == 0) 1 else weight/2
      val w2 = if ((weight - weight/2) == 0) 1 else weight - weight/2
      split_to_atomic(phi.fma1, w2, level + 1) ::: split_to_atomic(phi.fma2, w1, level + 1)}
    else if (phi.impp) {
      val w1 = if ((weight/2) == 0) 1 else weight/2
      val w2 = if ((weight - weight/2) == 0) 1 else weight - weight/2
      split_to_atomic(phi.fma1, w2, level + 1) ::: split_to_atomic(phi.fma2, w1, level + 1)}
    else if (phi.negp) split_to_atomic(phi.fma, weight, level)
    else if (phi.itep && (phi.fma2.typ == globalsig.bool_type)) {
      val w1 = if ((weight/3) == 0) 1 else weight/3
      // Weight 7 gives 5 for the condition and 2 for each branch.
      val w2 = if ((weight - weight/3) == 0) 1 else weight - weight/3
      split_to_atomic(phi.fma1, w2, level + 1) ::: split_to_atomic(phi.fma2, w1, level + 1) ::: split_to_atomic(phi.fma3, w1, level + 1)}
    else List((phi, weight))

  /* method: melt_instl
   arguments: 'instl1', 'instl2', two instantiations
   returns : 'mergedlist', that is the two instantiations merged together
   side effects : none
   throws fail if the two instantiations are incompatable, i.e .if they provide different results for a variable
  */

  def melt_instl (instl1 : Instlist, instl2 : Instlist) : Instlist = {

    var restinstl = instl1;

    // Bindings of instl2 are only added when instl1 lacks the variable; an equal binding is
    // skipped, a different one fails.
    instl2.subst.foreach (
        _ match {case (x , t) => {
          val optt1 = instl1.subst.get(x)
          if (optt1.isEmpty)
            restinstl = Instlist (restinstl.subst + (x  -> t), restinstl.tysubst)
          else if (optt1.get != t) throw fail }  } )

    instl2.tysubst.foreach (
      _ match {case (tyv , t) => {
        val optty1 = instl1.tysubst.get(tyv)
        if (optty1.isEmpty)
          restinstl = Instlist (restinstl.subst , restinstl.tysubst + (tyv -> t))
        else if (optty1.get != t) throw fail }  } )

    restinstl

  }

  /* method: sel_default
   arguments: 'tau', 'sigma', two terms for disagreement set selection
   returns : (greater, smaller), a disagreement pair
   side effects : none
   chooses a disagreement pair by some heuristics; throws fail if both terms have height 0.
 */

  def sel_default(tau : Expr, sigma : Expr) : (Expr, Expr) = {
    val term_tau = tau.term_height
    val term_sigma = sigma.term_height

    if (term_tau > term_sigma)
      (tau, sigma)
    else if (term_sigma > term_tau)
      (sigma, tau)
    else if (term_sigma == 0) throw fail
    else {
/* same height: compare the number of argument types of the head functions */
      val vars_tau = tau.fct.typ.typelist.length
      val vars_sigma = sigma.fct.typ.typelist.length
      // With equal height, the head with fewer argument types is taken as the greater term.
      if (vars_tau > vars_sigma)
        (sigma, tau)
      else if (vars_sigma > vars_tau)
        (tau, sigma)
      else
/* otherwise keep the given order */
        (tau, sigma) }
  }

  /* method: sel_var_term
   arguments: 'tau', 'sigma', two term for disagreement set selection, 'svt', intended for selvarterm.
   returns : (greater,smaller), a disagreement pair
   side effects : none

   chooses a disagreement pair by some heuristics: a term containing the other one is the greater one;
   a term headed by one of svtconstrs, then of svtpseudoconstrs, is taken as the smaller one.
   throws fail unless both are function terms.
 */

 def sel_var_term(tau : Expr, sigma : Expr, svt : Selvarterm) : (Expr, Expr) = {
    // Containment is checked before the constructor tests, so it wins even when a constructor
    // heads the term.
    if (tau.fcttermp && sigma.fcttermp)
      if (tau.subtermp(sigma)) (sigma, tau) else
      if (sigma.subtermp(tau)) (tau, sigma) else
      if (svt.svtconstrs.contains(tau.fct)) {
      if (svt.svtconstrs.contains(sigma.fct)) sel_default(tau, sigma)
      else (sigma, tau)}
      else if (svt.svtconstrs.contains(sigma.fct)) (tau, sigma)
      else
      if (svt.svtpseudoconstrs.contains(tau.fct)) {
      if (svt.svtpseudoconstrs.contains(sigma.fct)) sel_default(tau, sigma)
      else (sigma, tau)}
      else if (svt.svtpseudoconstrs.contains(sigma.fct)) (tau, sigma)
      else sel_default(tau, sigma)
    else throw fail
  }

  def sum_values[A](valuedfmalist : List[(A, Int)]) : Int =
    (0 /: valuedfmalist) ((sum, pa) => pa._2 + sum)

  // Returns the index of the first result whose unmatched sum is below value, or the index past
  // the end, e.g. sums 9, 6, 2 and value 5 from pos 0 give 2.
  @tailrec def which_pos (value : Int, restresults : List[Instres], pos : Int) : Int =
    if (restresults.isEmpty) pos else
    if (sum_values(restresults.head.notmatchedfmas) < value) pos else
      which_pos(value, restresults.tail, pos+1)

  def distinct_fmalists(fmas : List[(Expr, Boolean)]) : Fssorted =
    if (fmas.isEmpty)
      Fssorted(Nil, Nil, Nil, Nil, Nil, Nil, Nil)
    else {
      val firstfma = fmas.head
      val xfirstfma = firstfma._1
      // A negation is classified by its body, but the stored pair keeps the original formula and
      // flag.
      val posfma = if (xfirstfma.negp) xfirstfma.fma else xfirstfma
      val restfmas = fmas.tail
      // The rest is sorted first, so each list keeps input order and fsvarlist already holds the
      // variables of the later formulas.
      val distinctrest = distinct_fmalists(restfmas)
      val newfssorted =
      if (posfma.eqp)
        // Only a positive, unnegated equation between two distinct variables whose left variable
        // is not already recorded in a later formula adds a replacement pair; everything else
        // lands in fseqs only.
        if ((!firstfma._2) || (!xfirstfma.eqp) || (!xfirstfma.term1.xovp) || (!xfirstfma.term2.xovp) || (xfirstfma.term1 == xfirstfma.term2)  || (distinctrest.fsvarlist.contains( xfirstfma.term1.asInstanceOf[Xov])))
        distinctrest.copy(fseqs = firstfma :: distinctrest.fseqs)
        else
          distinctrest.copy(fseqs = firstfma :: distinctrest.fseqs, fsrepllist =xfirstfma.term2.asInstanceOf[Xov] :: distinctrest.fsrepllist, fsvarlist =  xfirstfma.term1.asInstanceOf[Xov] :: distinctrest.fsvarlist )
          else if (posfma.predp) distinctrest.copy(fspreds = firstfma :: distinctrest.fspreds)
           else if (posfma.bxpp) distinctrest.copy(fsbxps = firstfma :: distinctrest.fsbxps)
           else if (posfma.diap) distinctrest.copy(fsdias = firstfma :: distinctrest.fsdias)
           else if (posfma.sdiap) distinctrest.copy(fsdias = firstfma :: distinctrest.fsdias)
           else if (posfma.boxp) distinctrest.copy(fsdias = (firstfma._1.box_to_dia, firstfma._2) :: distinctrest.fsdias)
           else  distinctrest.copy(fsrest = firstfma :: distinctrest.fsrest)

      newfssorted
    }

  def make_valued_clauses[A](clauses :List[List[Expr]], heuristictyp : A) : List[List[(Expr,Int)]] = {
    val sortandval_fma =
      // Within a clause, higher values come first; ties put formulas with more variables first.
      // Clauses are then ordered by total value, largest first.
      clauses.map(fmas => ((fmas.map( formula =>
      (formula, formula.calc_value))).sortWith(
      (fm1, fm2) => fm1._2 > fm2._2 ||
      ((fm1._2 == fm2._2) && (fm1._1.allvars.length > fm2._1.allvars.length)))))
    val val_cl = sortandval_fma.map( cls => {val sum = sum_values(cls); (cls, sum) } )
    val sort_val_cl = val_cl.sortWith( (cl1, cl2) => cl1._2 > cl2._2)
    primitive.fsts(sort_val_cl)
  }

  def sum_dias(valuedfmalist : List[(Expr, Int)]) : Int =
    (0 /: valuedfmalist ) ( (sum, pa ) => {  val n = if (pa._1.plfmap) 0 else pa._2; n+sum} )

  def calc_border[A](valuedclauses : List[List[(Expr,Int)]], ignorediasp : Boolean,
                     heuristictyp : Heutype, seq : Seq, sorted : A, equivsum : Int) : Int = {
    val valuedfmalist = primitive.mk_union(valuedclauses)
    val totalsum = sum_values(valuedfmalist)
    val maxvalue = primitive.maxlist(primitive.snds(valuedfmalist))
    val diasum = sum_dias(valuedfmalist)
    // sum_dias leaves out first-order formulas, so plsum is exactly their share of the total.
    val plsum = totalsum - diasum
    val anzfmas = seq.ant.length + seq.suc.length
    val plfactor = if (anzfmas >= 8)
                     heuristictyp match {
                       case Heuinteractivetype => 7
                       case _ => if (ignorediasp) (if (anzfmas >= 12)
                                                     heuristictyp match {
                                                       case Heuinteractivetype => 5
                                                       case _ => 3}
                                                   else 5)
                       else 3}
    else 7
    val diafactor = if (ignorediasp) 10
                    else if (anzfmas >= 8)
                           heuristictyp match {
                             case Heuinteractivetype => 7
                             case _ => 3}
                    else 7
    // Multiplication precedes the integer division, e.g. equivsum 0, diasum 20, plsum 30, both
    // factors 7: 1 + 140/10 + 210/10 = 36.
    val border = (1 + equivsum) + diafactor * diasum/10 + plfactor * plsum/10
    // greater maxvalue always applicable.
    border max (1 + maxvalue )
  }

  /* method: notmatched_union
   arguments: 'notmatched1', 'notmatched2', two lists of pairs (clause, value), representing the
              information what clauses are not yet covered by the instantiation.
   returns : 'unionlist', the entries of notmatched1, with maximum values for clauses occurring on both lists
   side effects : none
 */

  def notmatched_union[A](notmatched1 : List[(A, Int)], notmatched2 : List[(A, Int)]) : List[(A, Int)] =
    if (notmatched1.isEmpty)  Nil else
      // An entry missing from notmatched2 makes this branch fail and keeps its own value; entries
      // only in notmatched2 are dropped.
      orl(() => {val notm1 = notmatched1.head
                 val notm2 = primitive.find((x : (A, Int)) => notm1._1 == x._1, notmatched2)
                 (notm1._1, notm1._2.max(notm2._2)) ::
                   notmatched_union(notmatched1.tail, primitive.remove_equal_once(notm2, notmatched2)) },
        () => notmatched1.head :: notmatched_union(notmatched1.tail, notmatched2))

  // Checks that two parallel variable and term lists give the same bindings in any order; both
  // variable lists must be used up.
  @tailrec def equal_substl_h[A, B](vli1 : List[A],  tli1 : List[B], vli2 : List[A], tli2 : List[B]) : Boolean =
    if (vli1.isEmpty) vli2.isEmpty else
    { val pos = vli2.indexOf(vli1.head)+1
      if (pos == 0) false else
      if ( tli1.head != tli2(pos-1) ) false else
        equal_substl_h (vli1.tail, tli1.tail, listfct.remove_element(pos, vli2), listfct.remove_element(pos, tli2)) }

  def  merge_fma_results(vars : List[Xov], newresults : List [ Instres ], oldresults : List [ Instres ] , border : Int) : List[ Instres ] =
    (List[ Instres ]() /: newresults)(
      (mergedresults1, newresult) =>
        (mergedresults1 /: oldresults)(
          (mergedresults2, oldresult) => orl(() => { val mergedresult = newresult.combine_fma_res(vars, oldresult, border)
            mergedresult.insert_fma_result(mergedresults2, 20)},
              () =>  mergedresults2 )))

  def merge_results[A,B](newresults : List[ Instres ], oldresults : List [ Instres], border : A,
                         heuristictyp : B, vars : List[Xov]) : List [Instres ] = {
    // Every new result is inserted first, then each pairwise combination with an old one, both
    // with limit 10.
    val mergedresults0 = ( oldresults /: newresults)( (results, newresult) =>
       newresult.insert_cl_result(results: List[ Instres ],10: Int, vars : List[Xov]))
    (mergedresults0 /: newresults)( (mergedresults1, newresult) =>
      (mergedresults1 /: oldresults)( (mergedresults2, oldresult) =>
        orl(() => { val mergedresult = newresult.combine_res(oldresult)
        mergedresult.insert_cl_result(mergedresults2, 10 : Int, vars : List[Xov])},
          () => mergedresults2 )))
  }

  def matched_inst(vars : List[Xov], instli : Instlist) : Instlist = {
/* keeps the bindings of the given vars (flexible ones only to unprimed first-order terms);
   any other binding must map a variable to itself and is dropped, else fail */
    val fsu = instli.subst.filter( _ match { case (firstvar, firstterm) => {
      if (vars.contains(firstvar))
      { if ((!firstvar.flexiblep) || firstterm.unprimedplfmap) true
      else throw fail } else
      { if (firstvar == firstterm) false else throw fail }
    } } )
    Instlist(fsu, instli.tysubst)
  }

  def match_term(vars : List[Xov], substterm : Expr, cpterm : Expr, acilist : ACIList, tysubst : Map[TyOv, Type] = Map.empty) : Instlist = {
    val instl = (cpterm.acmatch_expr(substterm, acilist, tysubst) )._1
    matched_inst(vars, instl)
  }

  def inst_termlist(theterms : List[Expr], inst : Instlist) : List[Expr] =
    theterms.map( ter => ter.inst(inst.subst, inst.tysubst, true, false))

  def match_termlist(vars : List[Xov], substterms : List[Expr], terms : List[Expr], acilist : ACIList, tysubst : Map[TyOv, Type] = Map.empty) : Instlist =
    if (substterms.isEmpty) Instlist(Map.empty, Map.empty) else
    { val substfirst = substterms.head
      val substrest = substterms.tail
      // terms must be at least as long as substterms, or head throws.
      val firstterm = terms.head
      val restterms = terms.tail
      val instl = match_term( vars : List[Xov], substfirst : Expr, firstterm : Expr, acilist : ACIList, tysubst)
      val extinstl = match_termlist(primitive.detdifference_eq(vars, instl.instvarlist),
/* apply the instantiation so far to the rest of terms, to get an effective extension */
        inst_termlist(substrest, instl), restterms, acilist : ACIList, instl.tysubst)
      Instlist(instl.subst ++ extinstl.subst, extinstl.tysubst) }

  def acimatch_bxp(vars : List[Xov], substbxp: Expr, cpbxp : Expr, acilist : ACIList) : List [ (Instlist, Boolean) ] = {
     val instliclosing_li = substbxp.weak_acimatch_expr(cpbxp, acilist)
    primitive.mapremove({instli_closing : (Instlist, Boolean) => (matched_inst(vars, instli_closing._1),
                                  instli_closing._2) }, instliclosing_li)
  }

}
