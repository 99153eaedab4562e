/*
 * Proof-search heuristics that inspect a sequent's antecedent (ant) and succedent (suc) and choose
 * a rule for it. Each h_ function finds a propositional, quantifier, equation or axiom rule, a
 * 1-based formula position or term argument and a label, and passes them to heu_switch, which
 * yields the resulting Devinfo; when nothing matches it calls fail. Alternatives are chained with
 * orl in order of preference. The rotate variants only act on the head formula and otherwise issue
 * a rotate rule toward a matching later formula; they run only for non-main goals with
 * usebasicrulesp set. Quantifier instantiation also reads per-goal heuristic info to skip terms
 * used before.
 */
package kiv.heuristic

import kiv.expr.{Expr, FreeVars, Xov}
import kiv.instantiation.SubstitutionFct
import kiv.kivstate.Devinfo
import kiv.printer.Prettyprint
import kiv.proof.{Goalinfo, Maingoaltype, Seq, TreeConstrs}
import kiv.rewrite.Simpllist
import kiv.rule.{Emptyarg, Fmapos, Fmaposarg, Inserteqarg, Leftloc, Oktestres, Predlogic, Rightloc, Termarg}
import kiv.rule.predrules.{axiom_test, false_left_test, refl_right_test, true_right_test}
import kiv.util.{listfct, primitive, stringfuns}
import kiv.util.basicfuns.{fail, orl}
import kiv.heuristic.HeuristicSwitch.heu_switch

import scala.annotation.tailrec

object PropHeuristics {

/***************************Proposition logic heuristics*************************/ 

/********** Support routines **********/
  def select_var_term(the_eq : Expr) : (Expr, Expr) = {
    // Returns (eliminated, kept): the first term is the one the caller substitutes away, the
    // second replaces it. For x = y+1 the result is (x, y+1); for x = x+1 it is (x+1, x), because
    // x occurs in x+1.
    val tau = the_eq.term1
    val sigma = the_eq.term2
    // Two identical variables make a trivial equation, so it fails; two different variables keep
    // their order.
    if (tau.xovp) {if (sigma.xovp) {
                  if (tau == sigma) fail
                  else (tau, sigma)}
                  else if (sigma.vars.contains(tau.asInstanceOf[Xov])) (sigma, tau)
                  else (tau, sigma)}
    else if (sigma.xovp) {if (tau.vars.contains(sigma.asInstanceOf[Xov])) (tau, sigma)
                  else (sigma, tau)}
    else if (tau.constp) (sigma, tau)
    else if (sigma.constp) (tau, sigma)
    else if (tau.subtermp(sigma)) (sigma, tau)
    else if (sigma.subtermp(tau)) (tau, sigma)
    else {
          // Neither side is a variable, a constant or a subterm of the other, so the taller term
          // is eliminated: for f(g(a)) = h(b) the result is (f(g(a)), h(b)).
          val term_tau=tau.term_height
          val term_sigma=sigma.term_height
          if (term_tau>term_sigma) (tau, sigma)
          else if (term_sigma>term_tau) (sigma, tau)
          else {
              // At equal height, the side whose head function has fewer argument types is
              // eliminated; a full tie keeps (tau, sigma).
              val vars_tau=tau.fct.typ.typelist.length
              val vars_sigma=sigma.fct.typ.typelist.length
              if (vars_tau>vars_sigma) (sigma, tau)
              else if (vars_sigma>vars_tau) (tau, sigma)
              else (tau, sigma) }
         }
  }

  /**
   * Tries the equations in list order and uses the first whose substitution changes some other
   * formula; runs out with fail on an empty list.
   */
  @tailrec
  def h_subst_equation_try(all_eqs : List[Expr], ants : List[Expr], sucs : List[Expr], seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   if (all_eqs.isEmpty) fail
   else {
   val the_eq = all_eqs.head
   // The equation itself is removed, once, from the formulas to rewrite, so it is not turned into
   // a trivial identity; succedent formulas are rewritten too.
   val rest_fmas = primitive.remove_equal_once(the_eq, ants) ::: sucs
   val vt = select_var_term (the_eq)
   val new_fmas =((SubstitutionFct.
      subst_term_not_in_prog(rest_fmas, vt._1, vt._2, Simpllist.null_acilist))._1)
   // An equation is only worth inserting when the substitution changes something; otherwise the
   // next equation is tried.
   if (new_fmas != rest_fmas) { val dropp = (vt._1.xovp &&
                  !((FreeVars.free_exprlist(new_fmas).
                           contains(vt._1.asInstanceOf[Xov] ))))
       // rotatep is true when the eliminated side is term2, so the rule must turn the equation
       // around first.
       val rotatep = (vt._1  != the_eq.term1)
       // the_eq comes from ants, so indexOf is at least 0 and the 1-based position at least 1.
       val pos = ants.indexOf(the_eq) + 1
       val arg = Inserteqarg(Fmapos(Leftloc, pos), rotatep, dropp, List())
       heu_switch ("subst equation", Some(arg), Some(Oktestres), "subst equation", seq, goalinfo, devinfo)}
   else h_subst_equation_try(all_eqs.tail, ants, sucs, seq, goalinfo, devinfo) 
   }
  }

/********** Proposition splitting **********/

  def h_subst_equation(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   val ants = seq.ant
   // Only antecedent equations are candidates; with none the heuristic fails at once.
   val eqs = ants.filter(x => x.eqp)				// get all equations
   if (eqs.isEmpty) fail
   else {
   val sucs = seq.suc
   // Because && binds tighter than ||, the test is (lhs is a variable absent from rhs) or (rhs is
   // a variable absent from lhs); x = y+1 lands in var_eqs, x = x+1 and f(a) = g(b) in rest_eqs.
   val (var_eqs, rest_eqs) =                                        // partition in equations where lhs or rhs is single var  
    eqs.partition(phi => ((phi.term1.xovp) && 
                       !(phi.term2.vars.contains(phi.term1.asInstanceOf[Xov])) ||
                                          (phi.term2.xovp ) &&
                      !(phi.term1.vars.contains(phi.term2.asInstanceOf[Xov]))))
   // Equations with an eliminable variable come first, so they are tried before the others.
   val all_eqs = var_eqs ::: rest_eqs
   h_subst_equation_try(all_eqs, ants, sucs, seq, goalinfo, devinfo)	       
   }    
  }
  
  /**
   * Builds the rule name from the formula at a 1-based position: an implication at Fmapos(Leftloc,
   * 2), read from ant(1), gives "implication left". Any other connective fails.
   */
  def rulename_for_pos(fpos : Fmapos, seq : Seq) : String = {
   val leftp = fpos.theloc.leftlocp 
   val pos = fpos.thepos
   val phi = (if (leftp) seq.ant(pos - 1) else seq.suc(pos-1))
   val ru = if (phi.conp) "conjunction"
   else if (phi.disp) "disjunction"
   else if (phi.impp) "implication"
   else if (phi.equivp) "equivalence" 
   else if (phi.negp) "negation"
   else fail
   (Prettyprint.lformat ("~A ~A", ru, (if (leftp) "left" else "right")))
  }
  
  def get_first_propsplit (seq : Seq) : Fmapos = {
   // position_test yields a 1-based index, 0 meaning no match; these are the connectives that
   // split into cases on the left.
   val pos = primitive.position_test({x : Expr => (x.disp || x.impp || x.equivp)}, seq.ant)
   // Succedent splits are looked for only when the antecedent has none.
   if (pos == 0) {val pos = primitive.position_test({x : Expr => (x.conp || x.equivp)}, seq.suc)
                if (pos == 0) fail else Fmapos(Rightloc, pos)}
   else Fmapos(Leftloc, pos) 
  }

  def h_prop_split(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // Fails through get_first_propsplit when no splitting formula exists, before any rule name is
   // built.
   val pos = get_first_propsplit(seq)
   val rule_name = rulename_for_pos(pos, seq)
   heu_switch (rule_name, Some(Fmaposarg(pos)), None, "prop split", seq, goalinfo, devinfo)
  }

/*********** case split *********/
  
  @tailrec
  def find_smart_ant_cased_pos (at : Expr, ants : List[Expr], ano : Int, sucs : List[Expr], sno : Int) : Fmapos = 
  // Looks for a formula whose case split has the antecedent atom at, or its negation, as a direct
  // operand: antecedent implications with at as premise or not at as conclusion, disjunctions with
  // an operand not at, any equivalence mentioning at or not at; then succedent conjunctions with
  // at as operand or such equivalences. For at = p and ant [q ∨ r, p → s] it returns
  // Fmapos(Leftloc, 2). ano and sno count positions from 1.
  if (ants.isEmpty) {
   if (sucs.isEmpty) fail
   else {
   val phi = sucs.head
   if (phi.conp && (at == phi.fma1 || at == phi.fma2)) Fmapos(Rightloc, sno)
   else if (phi.equivp && (at == phi.fma1 || at == phi.fma2 || 
           (phi.fma1.negp && at == phi.fma1.fma) || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Rightloc, sno)
   else find_smart_ant_cased_pos (at, ants, ano, sucs.tail, sno + 1)  
   }
  }
  else {
  /**
   * The whole antecedent is scanned before any succedent formula, so antecedent matches win.
   */
  val phi = ants.head
  if (phi.impp && (at == phi.fma1 || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Leftloc, ano)
  else if (phi.disp && ((phi.fma1.negp && at == phi.fma1.fma) || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Leftloc, ano)
  else if (phi.equivp && (at == phi.fma1 || at == phi.fma2 || 
           (phi.fma1.negp && at == phi.fma1.fma) || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Leftloc, ano)
  else  find_smart_ant_cased_pos (at, ants.tail, ano + 1, sucs, sno) 
  }
  
  @tailrec
  def find_smart_suc_cased_pos (at : Expr, ants : List[Expr], ano : Int, sucs : List[Expr], sno : Int) : Fmapos = 
  // Mirror of the antecedent search for an atom standing in the succedent: implications with not
  // at as premise or at as conclusion, disjunctions with at as operand, succedent conjunctions
  // with not at as operand, and equivalences mentioning at or not at.
  if (ants.isEmpty) {
   if (sucs.isEmpty) fail
   else {
   val phi = sucs.head
   if (phi.conp && ((phi.fma1.negp && at == phi.fma1.fma) || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Rightloc, sno)
   else if (phi.equivp && (at == phi.fma1 || at == phi.fma2 || 
           (phi.fma1.negp && at == phi.fma1.fma) || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Rightloc, sno)
   else find_smart_suc_cased_pos (at, ants, ano, sucs.tail, sno + 1)  
   }
  }
  else {
  val phi = ants.head
  if (phi.impp && ((phi.fma1.negp && at == phi.fma1.fma) || at == phi.fma2)) Fmapos(Leftloc, ano)
  else if (phi.disp && (at == phi.fma1 || at == phi.fma2)) Fmapos(Leftloc, ano)
  else if (phi.equivp && (at == phi.fma1 || at == phi.fma2 || 
           (phi.fma1.negp && at == phi.fma1.fma) || (phi.fma2.negp && at == phi.fma2.fma))) Fmapos(Leftloc, ano)
  else  find_smart_suc_cased_pos (at, ants.tail, ano + 1, sucs, sno) 
  }
  
  /**
   * Tries each atom in list order and returns the first position found for any of them; fails when
   * no atom matches.
   */
  def find_a_smart_cased_pos (ats : List[Expr], antep : Boolean, ants : List[Expr], sucs : List[Expr]) : Fmapos =
   if (ats.isEmpty) fail
   else orl (
    {if (antep) find_smart_ant_cased_pos (ats.head, ants, 1, sucs, 1)
     else find_smart_suc_cased_pos (ats.head, ants, 1, sucs, 1)},
    find_a_smart_cased_pos (ats.tail, antep, ants, sucs))
    
  /**
   * Atoms are the formulas satisfying atfmap on each side of the sequent.
   */
  def h_basic_smart_case_distinction(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   val ants = seq.ant
   val sucs = seq.suc
   val antats = ants.filter(x => x.atfmap)
   val sucats = sucs.filter(x => x.atfmap)
   // Antecedent atoms are tried before succedent atoms.
   val pos = orl (
    find_a_smart_cased_pos (antats, true, ants, sucs),
    find_a_smart_cased_pos (sucats, false, ants, sucs))
   val rule_name = rulename_for_pos(pos, seq)
   heu_switch(rule_name, Some(Fmaposarg(pos)), None, "smart basic case distinction", seq, goalinfo, devinfo)
                                    
  }

/********** Axiom rule  **********/

  def h_axiom(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo =
   // The four closing tests run in this fixed order and the first passing one names the rule; all
   // share the label "axiom".
   if (axiom_test (seq, goalinfo, devinfo).oktestresp) 
      heu_switch("axiom", None, None, "axiom", seq, goalinfo, devinfo)
   else if (false_left_test (seq, goalinfo, devinfo).oktestresp) 
      heu_switch("false left", None, None, "axiom", seq, goalinfo, devinfo)
   else if (true_right_test (seq, goalinfo, devinfo).oktestresp) 
      heu_switch("true right", None, None, "axiom", seq, goalinfo, devinfo)
   else if (refl_right_test (seq, goalinfo, devinfo).oktestresp) 
      heu_switch ("reflexivity right", None, None, "axiom", seq, goalinfo, devinfo) 
   else fail
  
/********** Prop simplification heuristic  **********/

  def get_first_propsimp(seq : Seq) : Fmapos = {
   // Picks the first non-branching formula: a negation or conjunction in the antecedent, else a
   // negation, disjunction or implication in the succedent.
   val pos = primitive.position_test({x : Expr => (x.negp || x.conp)}, seq.ant)
   if (pos == 0) {val pos = primitive.position_test({x : Expr => (x.negp || x.disp || x.impp)}, seq.suc)
                if (pos == 0) fail else Fmapos(Rightloc, pos)}
   else Fmapos(Leftloc, pos) 
  }

  def h_prop_simplification(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // Fails, without applying anything, when no such formula exists.
   val pos = get_first_propsimp(seq)
   val rule_name = rulename_for_pos(pos, seq)
   heu_switch (rule_name, Some(Fmaposarg(pos)), None, "prop simplification", seq, goalinfo, devinfo)
  }

  /**
   * Closes the goal using only head formulas, rotating when the closing formula sits further down.
   * The first branch handles false in the antecedent, the second a succedent head that is in the
   * antecedent, reflexive or true.
   */
  def h_close_axiom(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = orl (  
   {if (seq.ant.isEmpty) fail
   else if (seq.ant.head.falsep) 
     heu_switch("false left axiom", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (seq.ant.tail.exists({x : Expr => x.falsep})) 
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else fail},
   {if (seq.suc.isEmpty) fail else 
   {val phi = seq.suc.head
   // The ant emptiness check guards ant.head; equal heads on both sides close by axiom.
   if (!seq.ant.isEmpty && phi == seq.ant.head)
     heu_switch("axiom", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (phi.eqp && phi.term1 == phi.term2) 
     heu_switch("reflexivity axiom", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (phi.truep) 
     heu_switch("true right axiom", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (!seq.ant.isEmpty && seq.ant.tail.contains(phi)) 
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (seq.suc.tail.exists({psi: Expr => psi.eqp && (psi.term1 == psi.term2)}))  
     // A reflexive equation or true later in the succedent is brought forward by rotating right;
     // failing that, rotation right happens only if some later succedent formula also occurs in
     // the antecedent.
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (seq.suc.tail.exists({x : Expr => x.truep})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)
   else if (primitive.disjoint(seq.ant, seq.suc.tail)) fail
   else heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "close axiom", seq, goalinfo, devinfo)}})

/********** Non splitting proposition heuristic **********/

  def h_propnonsplit_suc(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // Applies the non-branching right rule to the succedent head, or rotates right when a later
   // succedent formula is a disjunction, implication or negation.
   if (seq.suc.isEmpty) fail 
   else {
   val phi = seq.suc.head
   if (phi.disp) 
     heu_switch("disjunction right", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else if (phi.impp) 
     heu_switch("implication right", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else if (phi.negp) 
     heu_switch("negation right", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else if (seq.suc.tail.exists({psi: Expr => psi.disp || psi.negp || psi.impp})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else fail}}

  /**
   * Applies the non-branching left rule to the antecedent head, or rotates left when a later
   * antecedent formula is a conjunction or negation.
   */
  def h_propnonsplit_ant(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   if (seq.ant.isEmpty) fail 
   else {
   val phi = seq.ant.head
   if (phi.conp) 
     heu_switch("conjunction left", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else if (phi.negp) 
     heu_switch("negation left", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else if (seq.ant.tail.exists({psi: Expr => psi.conp || psi.negp}))
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "prop nonsplit rotate", seq, goalinfo, devinfo)
   else fail
  }} 

  def h_rotate_propnonsplit(seq :Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // Only for goals other than the main goal and with basic rules enabled; the antecedent is tried
   // before the succedent.
   if  (goalinfo.goaltype!=Maingoaltype && devinfo.devinfosysinfo.sysoptions.usebasicrulesp) 
       orl (h_propnonsplit_ant (seq, goalinfo, devinfo), h_propnonsplit_suc (seq, goalinfo, devinfo))
   else fail 
  }

/********** Splitting proposition heuristic **********/

  def h_propsplit_suc(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // Applies the branching right rule to a conjunction or equivalence at the succedent head,
   // otherwise rotates toward one further down.
   if (seq.suc.isEmpty) fail 
   else {
   val phi = seq.suc.head
   if (phi.conp) 
     heu_switch("conjunction right", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else if (phi.equivp) 
     heu_switch("equivalence right", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else if (seq.suc.tail.exists({psi: Expr => psi.conp || psi.equivp})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else fail}} 

  /**
   * Applies the branching left rule to a disjunction, implication or equivalence at the antecedent
   * head, otherwise rotates toward one further down.
   */
  def h_propsplit_ant(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   if (seq.ant.isEmpty) fail 
   else {
   val phi = seq.ant.head
   if (phi.disp) 
     heu_switch("disjunction left", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else if (phi.impp) 
     heu_switch("implication left", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else if (phi.equivp) 
     heu_switch("equivalence left", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else if (seq.ant.tail.exists({psi: Expr => psi.disp || psi.impp || psi.equivp})) 
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "prop split rotate", seq, goalinfo, devinfo)
   else fail
  }}

  def h_rotate_propsplit(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   val sysinfo = devinfo.devinfosysinfo
   val options = sysinfo.sysoptions
   // Same guard as the non-splitting variant, but here the succedent is tried before the
   // antecedent.
   if (goalinfo.goaltype!=Maingoaltype && options.usebasicrulesp) 
       orl(h_propsplit_suc (seq, goalinfo, devinfo), h_propsplit_ant (seq, goalinfo, devinfo)) 
   else fail
  }

/********** Discard quantifier heuristic **********/

  def h_anyquantdiscard(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // indexWhere yields -1 for no match, so +1 gives a 1-based position or 0 for none.
   val pos1 = seq.ant.indexWhere({phi : Expr => phi.exp}) + 1
   // Universals in the succedent are searched only when the antecedent has no existential;
   // otherwise pos2 stays 0 and is unused.
   val pos2 = if (pos1 == 0) seq.suc.indexWhere({phi: Expr => phi.allp}) + 1 else 0
   val pos = (if (pos1 == 0) 
               if (pos2 == 0) fail else Fmapos(Rightloc, pos2)
            else Fmapos(Leftloc, pos1))
   // The rule follows from which side matched: pos1 = 0 means the succedent universal was chosen.
   val rule = if (pos1 == 0) "all right" else "exists left"
   heu_switch(rule, Some(Fmaposarg(pos)), Some(Oktestres), "discard quantifier", seq, goalinfo, devinfo) 
  }
  
  /**
   * Discards a leading universal in the succedent at position 1, or rotates right if a later
   * succedent formula is universal.
   */
  def h_quantdiscard_suc(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   if (seq.suc.isEmpty) fail 
   else {
   val phi = seq.suc.head
   if (phi.allp) 
     heu_switch("all right", Some(Fmaposarg(Fmapos(Rightloc, 1))), Some(Oktestres), "quant discard", seq, goalinfo, devinfo)
   else if (seq.suc.tail.exists({psi: Expr => psi.allp})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "quant discard", seq, goalinfo, devinfo)
   else fail
  }}
  
  /**
   * Discards a leading existential in the antecedent at position 1, or rotates left if a later one
   * exists.
   */
  def h_quantdiscard_ant(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   if (seq.ant.isEmpty) fail 
   else {
   val phi = seq.ant.head
   if (phi.exp) 
     heu_switch("exists left", Some(Fmaposarg(Fmapos(Leftloc, 1))), Some(Oktestres), "quant discard", seq, goalinfo, devinfo)
   else if (seq.ant.tail.exists({psi: Expr => psi.exp}))
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "quant discard", seq, goalinfo, devinfo)
   else fail
  }}

  def h_quantdiscard(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   val sysinfo = devinfo.devinfosysinfo 
   val options = sysinfo.sysoptions
   if (goalinfo.goaltype!=Maingoaltype && options.usebasicrulesp) 
       // Antecedent existentials are tried before succedent universals.
       orl (h_quantdiscard_ant (seq, goalinfo, devinfo), h_quantdiscard_suc (seq, goalinfo, devinfo))
   else fail
  }

/********** Split quantifier heuristic **********/

  def h_quantsplit_suc(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   // Splits a succedent existential whose variable list does not have length 1, or rotates right
   // toward one.
   if (seq.suc.isEmpty) fail 
   else {
   val phi = seq.suc.head
   if (phi.exp && 1 != phi.vl.length) 
     heu_switch("exists right split", Some(Emptyarg), Some(Oktestres), "quant split", seq, goalinfo, devinfo)
   else if (seq.suc.tail.exists({psi: Expr => psi.exp && 1 != psi.vl.length})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "quant split", seq, goalinfo, devinfo)
   else fail
  }}
  
  /**
   * Splits an antecedent universal whose variable list does not have length 1, or rotates left
   * toward one.
   */
  def h_quantsplit_ant(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   if (seq.ant.isEmpty) fail 
   else {
   val phi = seq.ant.head
   if (phi.allp && 1 != phi.vl.length) 
     heu_switch("all left split", Some(Emptyarg), Some(Oktestres), "quant split", seq, goalinfo, devinfo)
   else if (seq.ant.tail.exists({psi: Expr => psi.allp && 1 != psi.vl.length})) 
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "quant split", seq, goalinfo, devinfo)
   else fail
  }}
  
  def h_quantsplit(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   val sysinfo = devinfo.devinfosysinfo 
   val options = sysinfo.sysoptions
   if (goalinfo.goaltype!=Maingoaltype && options.usebasicrulesp) 
       // The split rules target quantifiers over several variables; single-variable ones are left
       // to the instantiation heuristic.
       orl (h_quantsplit_ant(seq, goalinfo, devinfo), h_quantsplit_suc(seq, goalinfo, devinfo)) 
   else fail
  }

/********** Instantiation quantifier heuristic **********/
  
  @tailrec
  def thebest_h[A] (seltau : A, seltaunumstring : String, taus : List[A]) : A =
   // Keeps the term whose printed form has the fewest digits, breaking ties by string order of the
   // digits. For x12, x3, y7: "3" is shorter than "12" so x3 is kept, and "7" is not below "3", so
   // x3 is the result.
   if (taus.isEmpty) seltau
   else {val newnumstring = stringfuns.keep_chars (Prettyprint.lformat ("~A", taus.head), "0123456789") 
         if (newnumstring.length < seltaunumstring.length || (newnumstring.length == seltaunumstring.length && newnumstring < seltaunumstring))
           if (seltaunumstring == "") taus.head else thebest_h(taus.head, newnumstring, taus.tail)
         else thebest_h(seltau, seltaunumstring, taus.tail)}
  
  /**
   * Prefers the first candidate that is not a variable; only when all are variables is the digit
   * ranking used.
   */
  def
  thebest_var(taus : List[Expr]) : Expr =
  orl ({primitive.find ({x: Expr => !x.xovp}, taus)},
      {val seltaunumstring = stringfuns.keep_chars (Prettyprint.lformat ("~A", taus.head), "0123456789") 
       // A first candidate whose printed form has no digits is taken directly.
       if (seltaunumstring == "") taus.head 
	else thebest_h(taus.head, seltaunumstring, taus.tail)})

  /**
   * Computes candidate instances for a quantifier phi by putting it first on its side and running
   * the left-universal or right-existential check, then drops terms already used for phi. Earlier
   * uses are the heads of the instance lists stored for phi in locheuinfo, empty when phi has no
   * entry.
   */
  def comp_insts(phi : Expr, seq : Seq, locheuinfo : List[(Expr, List[List[Expr]])]) : List[Expr] = {
   val oldtaus = orl ({listfct.assocsnd(phi, locheuinfo).map(_.head)}, List())
   val newtaus = if (phi.allp) 
                   Predlogic.gall_l_check(TreeConstrs.mkseq(phi :: (primitive.remove_equal_once(phi, seq.ant)), seq.suc)) 
               else
                   Predlogic.gex_r_check(TreeConstrs.mkseq(seq.ant,   phi :: (primitive.remove_equal_once(phi, seq.suc))))
   // The returned list keeps only new candidates, in the order the check produced them.
   primitive.detdifference(newtaus._2, oldtaus)
  }
  
  /**
   * Like h_quantinst_suc, but only candidates that occur in vs count, both for instantiating the
   * head and for deciding to rotate.
   */
  def h_quantinst_suc_restr(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, locheuinfo : List[(Expr, List[List[Expr]])], vs : List[Expr]) : Devinfo = { 
   //was ist wenn dein freevars im ganzen seq stehen aber nicht in locheuinfo, also neu eingeführte
   if (seq.suc.isEmpty || vs.isEmpty) fail
   else {
   val phi = seq.suc.head
   // Only single-variable existentials are instantiated; others yield no candidates.
   val taus = if (phi.exp && 1 == phi.vl.length) primitive.detintersection((comp_insts (phi, seq, locheuinfo)), vs)
              else List() 
   if (!taus.isEmpty)
     {val thetau = thebest_var(taus)
     heu_switch("exists right onevar", Some(Termarg(thetau)), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)}
   else if (seq.suc.tail.exists({psi: Expr => psi.exp && 1 == psi.vl.length && !primitive.disjoint(vs, comp_insts(psi, seq, locheuinfo))})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)
   else fail
  }}
  
  /**
   * Antecedent counterpart: instantiates a single-variable universal at the head with a candidate
   * from vs, or rotates left toward one that has such a candidate.
   */
  def h_quantinst_ant_restr(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, locheuinfo : List[(Expr, List[List[Expr]])], vs : List[Expr]) : Devinfo = {
   if (seq.ant.isEmpty || vs.isEmpty) fail
   else {
   val phi = seq.ant.head
   val taus = if (phi.allp && 1 == phi.vl.length) primitive.detintersection(vs, (comp_insts (phi, seq, locheuinfo))) 
              else List()
   if (!taus.isEmpty)
     {val thetau = thebest_var(taus)
     heu_switch("all left onevar", Some(Termarg(thetau)), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)}
   else if (seq.ant.tail.exists({psi: Expr => psi.allp && 1 == psi.vl.length && 
       !primitive.disjoint(vs, (comp_insts(psi, seq, locheuinfo)))})) 
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)
   else fail
  }} 
  
  /**
   * Unrestricted succedent instantiation: any new candidate for a single-variable existential at
   * the head is used, ranked by thebest_var.
   */
  def h_quantinst_suc(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, locheuinfo : List[(Expr, List[List[Expr]])]) : Devinfo = {
   if (seq.suc.isEmpty) fail
   else { 
   val phi = seq.suc.head
   val taus = (if (phi.exp && 1 == phi.vl.length) (comp_insts (phi, seq, locheuinfo)) else List())
   if (!taus.isEmpty)
     {val thetau = thebest_var(taus) 
     heu_switch("exists right onevar", Some(Termarg(thetau)), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)}
   else if (seq.suc.tail.exists({psi: Expr => psi.exp && 1 == psi.vl.length &&
       !((comp_insts(psi, seq, locheuinfo)).isEmpty)})) 
     heu_switch("rotate right", Some(Emptyarg), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)
   else fail
  }}
  
  /**
   * Unrestricted antecedent instantiation for a single-variable universal at the head, with
   * rotation toward a later one that still has new candidates.
   */
  def h_quantinst_ant(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo, locheuinfo : List[(Expr, List[List[Expr]])]) : Devinfo = {
   if (seq.ant.isEmpty) fail
   else {
   val phi = seq.ant.head
   val taus = if (phi.allp && 1 == phi.vl.length)  
                   (comp_insts(phi, seq, locheuinfo)) 
              else List()
   if (!taus.isEmpty)
     {val thetau = thebest_var(taus) 
     heu_switch("all left onevar", Some(Termarg(thetau)), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)}
   else if (seq.ant.tail.exists({psi: Expr => psi.allp && 1 == psi.vl.length && 
       !((comp_insts(psi, seq, locheuinfo)).isEmpty)})) 
     heu_switch("rotate left", Some(Emptyarg), Some(Oktestres), "quant inst", seq, goalinfo, devinfo)
   else fail
  }}

  def h_quantinst(seq : Seq, goalinfo : Goalinfo, devinfo : Devinfo) : Devinfo = {
   val sysinfo = devinfo.devinfosysinfo 
   val options = sysinfo.sysoptions
   if (goalinfo.goaltype!=Maingoaltype &&  options.usebasicrulesp) {
   // The preferant flag defaults to true when the goal has no such info, so the antecedent is
   // tried first.
   val preferantp = orl ({goalinfo.get_goal_heuristic_info("preferant").theflag}, true)
   val locheuinfo = orl({goalinfo.get_goal_heuristic_info("quantinst").thelquantinfo}, List())
   // oldvars unites the first instance list of every stored quantifier, in first-seen order.
   val oldvars = locheuinfo.foldLeft(List() : List[Expr])((vs, x) => primitive.detunion(vs, x._2.head))
   val freev = seq.free
   // Candidates are restricted first to oldvars, then to the sequent's free variables, and only
   // then unrestricted; preferantp only decides whether antecedent or succedent comes first at
   // each stage.
   if (preferantp) 
        orl ({h_quantinst_ant_restr(seq, goalinfo, devinfo, locheuinfo, oldvars)},
             {h_quantinst_suc_restr(seq, goalinfo, devinfo, locheuinfo, oldvars)},
             {h_quantinst_ant_restr(seq, goalinfo, devinfo, locheuinfo, freev)},
             {h_quantinst_suc_restr(seq, goalinfo, devinfo, locheuinfo, freev)},
             {h_quantinst_ant(seq, goalinfo, devinfo, locheuinfo)},
             {h_quantinst_suc(seq, goalinfo, devinfo, locheuinfo)}) 
   else
        orl ({h_quantinst_suc_restr(seq, goalinfo, devinfo, locheuinfo, oldvars)}, 
             {h_quantinst_ant_restr(seq, goalinfo, devinfo, locheuinfo, oldvars)},
             {h_quantinst_suc_restr(seq, goalinfo, devinfo, locheuinfo, freev)}, 
             {h_quantinst_ant_restr(seq, goalinfo, devinfo, locheuinfo, freev)},
             {h_quantinst_suc(seq, goalinfo, devinfo, locheuinfo)},
             {h_quantinst_ant(seq, goalinfo, devinfo, locheuinfo)}) 
   }
   else fail     
  } 
}
