package kiv.rule

import kiv.expr.{Expr, Flmv, Xov, exprconstrs, exprfuns, formulafct, variables, vlconstrs}
import kiv.instantiation.Substlist
import kiv.parser.scalaparser
import kiv.proof.{Goalinfo, Seq, Text, Tree, treeconstrs}
import kiv.proofreuse.{Analogy, analogyfct}
import kiv.util.{listfct, primitive}

//Allgemeine Induktionsregeln

object inductionrules {

/********************************************************************************************
* user induction
*
*      Gamma, phi(ind_term), pred(Y, ind_term) -> psi(ind_term), Delta
* --------------------------------------------------------------------------------------
*   Gamma |- Delta
*
*
*   phi(ind_term)           |-   exists xlist phi             (e.g. Y= ind_term)
*
*   phi                     |-   pred(theta Y,X)  ->  psi(X)  (e.g. Y= theta Y)
*
*   pred(Y, ind_term), psi(ind_term) |- Delta
*
* -------------------------------------------------------------------------------------------
*/

 private val  parsedvalue3009 = (scalaparser.parse("$Gamma |- $Delta")).asInstanceOf[Seq]
 /**
  * Schema sequent and list variables are parsed once, when the object is initialised. Each premise
  * gets its own instance, and refine(1, tree) matches the conclusion against the goal.
  */
 private val  parsedvalue3008 = (scalaparser.parse("$Delta")).asInstanceOf[Flmv]
 private val  parsedvalue3007 = (scalaparser.parse("$Gamma")).asInstanceOf[Flmv]
 private val  parsedvalue3006 = (scalaparser.parse("$Delta")).asInstanceOf[Flmv]
 private val  parsedvalue3005 = (scalaparser.parse("$Gamma")).asInstanceOf[Flmv]

 def user_induction (seq : Seq, ginfo : Goalinfo,
		 ind_term : Expr, ind_type : Inductiontype, phi1 : Expr,
		 subst_list : Substlist, less_pred : Expr,
		 spec_vars : List[Xov]
		 ) : (Tree, Analogy) = 
 {
  // In the standard case theta is empty, so theta_phi0 and theta_psi are phi and psi themselves.
  val (phi, psi, ind_fma, theta, theta_phi0, theta_psi) =
  // Standard induction takes phi and psi from the whole sequent: phi is the conjunction of the
  // antecedent and psi the disjunction of the succedent.
  if(ind_type.standardinductiontypep)
    {
      val antfmas = seq.ant.fmalist1
      val phi_t =
      if(ginfo.indhypp) { //an induction hypothesis that is an application of a variable is dropped
                          // The position is 1-based, hence the -1 when indexing antfmas.
                          val indhyp_pos = seq.get_indhyppos(ginfo)
                          val indhyp = antfmas(indhyp_pos-1)
                          // Only a hypothesis whose application head is a variable is removed; any
                          // other hypothesis stays part of phi.
                          if(indhyp.app && indhyp.fct.xovp)
                            listfct.remove_element(indhyp_pos, antfmas)
                          else antfmas
                          }
      else antfmas
    ; val phi = formulafct.mk_conjunction(phi_t)
    ; val psi = formulafct.mk_disjunction(seq.suc.fmalist1)
    ; val ind_fma = exprfuns.mkimp(phi, psi)
    ; val theta = Substlist(Nil, Nil)
    ; (phi, psi, ind_fma, theta, phi, psi)
    }
  else { val phi = phi1.fma1
       ; val psi = phi1.fma2
       ; val ind_fma = exprfuns.mkimp(phi, psi)
       ; val theta = subst_list
       ; val theta_phi0 = phi.subst(theta.suvarlist, theta.sutermlist, true, false)
       ; val theta_psi = psi.subst(theta.suvarlist, theta.sutermlist, true, false)
       ; (phi, psi, ind_fma, theta, theta_phi0, theta_psi)
       }
  //a new variable that should be less than X, or for which X should be substituted in the end
  ; val indterm_vars = ind_term.variables_expr
  ; val flexindtermp = indterm_vars.exists(_.flexiblep) //is the induction term flexible?
  ; val all_vars = primitive.detunion(seq.variables, primitive.detunion(indterm_vars, ind_fma.variables_expr))
  ; val new_var = variables.newvarsforsorts(ind_term.sort :: Nil, false :: Nil, all_vars, spec_vars).head
  ; val theta_phi = if(!flexindtermp) theta_phi0
                 else exprfuns.mkcon(exprfuns.mkeq(new_var,ind_term), theta_phi0)//a flexible induction term is bound to new_var
  ; val pred_less = (exprconstrs.mkpred(less_pred, ind_term :: new_var :: Nil))
  ; val hypo_1 = exprfuns.mkimp(pred_less, ind_fma )
  ; seq.variables
  ; val x_list = primitive.remove_equal_once(new_var, hypo_1.free)
  ; val hypo = exprconstrs.mkall(vlconstrs.mkvl1(x_list), hypo_1)

  //substitute the induction term for new_var unless it is flexible, then close with a path quantifier
  ; val res_hypo = {
          // Example: for ind_term n and new variable n0, hypo is all over the free variables
          // except n0 of (less(n, n0) -> (phi -> psi)); n0 is then turned into the current n. A
          // flexible term keeps n0, and the equation n0 = ind_term goes into the step case
          // instead.
          var res_hypo = 
          if(flexindtermp) hypo
          else if (ind_term.xovp) hypo.replace(new_var::Nil, ind_term.asInstanceOf[Xov]::Nil, false)
          else hypo.subst(new_var::Nil, ind_term::Nil, false, false)
          // The path quantifier is added only when dlfmap is false, so an already closed
          // hypothesis is not wrapped twice.
          if(!res_hypo.dlfmap) res_hypo = exprconstrs.mkpall(res_hypo) else res_hypo
          res_hypo
          }

  // 1. Xov must be all-closed
  // 2. theta(Y) may contain free variable not existing in theta(ind_term) or in the seq.
  //    if they are are not in the conc (?) they must be existentially closed before
  //    the class as an induction hypthesis, in order to avoid unsound instantiations
  //    when the induction hypothesis is used. E.g. using "all x ex y y > x" as an induction hypothesis
  //    may prove "all x z x < z"
  ; val free_theta_psi = theta_psi.free
  ; val free_svars = seq.free
  ; val ex_vars = theta_phi.free.filterNot( x => 
    	             free_theta_psi.contains(x) || free_svars.contains(x) )
  ; val new_phi = if (ex_vars.isEmpty) theta_phi else exprconstrs.mkex( vlconstrs.mkvl1(ex_vars), theta_phi)

  //Induction goal 
  ; val pr1 = treeconstrs.mkseq(parsedvalue3005,
             treeconstrs.mkfl3(new_phi :: Nil, parsedvalue3006, Nil))
  //user induction covering goal
  ; val pr2 = treeconstrs.mkseq(treeconstrs.mkfl3(theta_psi :: Nil, parsedvalue3007, Nil), parsedvalue3008)//apply rule
  //program dependent step case
  ; val pr3 = treeconstrs.mkseq(treeconstrs.mkfl1(
                if(flexindtermp) exprfuns.mkcon(exprfuns.mkeq(new_var, ind_term), phi) :: res_hypo ::Nil
                else phi :: res_hypo :: Nil )
                               , treeconstrs.mkfl1(psi::Nil))
  ; val con = parsedvalue3009
  ; val tree = 
    // With phi and psi built from the sequent itself, Gamma |- phi and psi |- Delta are immediate,
    // so only the step case pr3 becomes a premise.
    if(ind_type.standardinductiontypep)
         treeconstrs.mkvtree(con, pr3       :: Nil, new Text("standard user-induction"))
    else treeconstrs.mkvtree(con, pr1 :: pr2::pr3      :: Nil, new Text("user-induction"))
  ; val analogy = analogyfct.analogy_dummy
  ; (seq.refine(1, tree) , analogy)
 }


 /**
  * These play the same role as the schema values of user_induction, with one instance per use in
  * the three premises.
  */
 private val  parsedvalue3016 = (scalaparser.parse("$Gamma |- $Delta")).asInstanceOf[Seq]
 private val  parsedvalue3015 = (scalaparser.parse("$Delta")).asInstanceOf[Flmv]
 private val  parsedvalue3014 = (scalaparser.parse("$Gamma")).asInstanceOf[Flmv]
 private val  parsedvalue3013 = (scalaparser.parse("$Delta")).asInstanceOf[Flmv]
 private val  parsedvalue3012 = (scalaparser.parse("$Gamma")).asInstanceOf[Flmv]
 private val  parsedvalue3011 = (scalaparser.parse("$Delta")).asInstanceOf[Flmv]
 private val  parsedvalue3010 = (scalaparser.parse("$Gamma")).asInstanceOf[Flmv]

 /**
  * ind_hyp.fma is split as pred = fma1, phi = fma2.fma1 and psi = fma2.fma2. The same substitution
  * is applied to all three, and ih_pos and angyp are not read.
  */
 def apply_user_induction[A,B] (seq : Seq, 
    ind_hyp : Expr, ih_pos : A, subst_list : Substlist,
    angyp : B ) : (Tree, Analogy) =
 { val phi1 = ind_hyp.fma
 ; val pred = phi1.fma1
 ; val phi = phi1.fma2.fma1
 ; val psi = phi1.fma2.fma2
 ; val theta_pred = pred.subst(subst_list.suvarlist, subst_list.sutermlist, true, false)
 ; val theta_phi = phi.subst(subst_list.suvarlist, subst_list.sutermlist, true, false)
 ; val theta_psi = psi.subst(subst_list.suvarlist, subst_list.sutermlist, true, false)
 ; val all_vars = primitive.detunion(seq.variables, ind_hyp.variables_expr)
  // 1. X must be new
  // 2. Y must be all-closed
  // 3. theta(Y) may contain free variable not occuring in X
  //    if they are are not in the conc (?) they must be existentially closed in order to
  //    allow an arbitrary instantiation in the successor case
  //    since usually arb. inst. may not introduce new free variables but only substitute one for immediate exist. quant.vars
 ; val free_theta_psi = theta_psi.free
 ; val free_svars = seq.free
 ; val ex_vars = theta_phi.free.filterNot( x => 
    	             free_theta_psi.contains(x) || free_svars.contains(x) )
 ; val new_phi = if (ex_vars.isEmpty) theta_phi else exprconstrs.mkex( vlconstrs.mkvl1(ex_vars), theta_phi)
 //Induction goal 
 ; val pr1 = treeconstrs.mkseq(parsedvalue3010,
             treeconstrs.mkfl3(theta_pred :: Nil, parsedvalue3011, Nil))
 //user induction covering goal
 ; val pr2 = treeconstrs.mkseq(parsedvalue3012,
             treeconstrs.mkfl3(new_phi :: Nil, parsedvalue3013, Nil))
 //apply rule
 ; val pr3 = treeconstrs.mkseq(treeconstrs.mkfl3(theta_psi :: Nil, parsedvalue3014, Nil), parsedvalue3015)
 ; val con = parsedvalue3016
 ; val tree = treeconstrs.mkvtree(con, pr1 :: pr2::pr3  :: Nil, new Text("apply-user-induction"))
 ; val analogy = analogyfct.analogy_dummy
 ; (seq.refine(1, tree), analogy)
 }

}
