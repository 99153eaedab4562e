/*
 * Simplifies formulas, terms and programs against the facts of the structure sequent this trait is
 * mixed into, and tries to close that sequent. simplify_expr0 and its _strong and _top variants
 * dispatch on the shape of an expression to one method per connective, binder, modality or program
 * form, and those methods call back into the dispatchers for their parts. Nearly every method
 * follows one convention: null means no change, anything else is the replacement. Context for a
 * subformula comes from an extra Structseq built with simplify.convert_fmalist_strseq and joined
 * with union_okstrseq, or from the restrict_strseq_* views for temporal and program parts. Flags
 * in the shared globalsimpopts (side, invertibility, discarding, statistics) steer each step and
 * are saved and restored around nested calls that change them.
 */
package kiv.simplifier

import kiv.basic.{Brancherror, Typeerror}
import kiv.expr._
import kiv.expr.FormulaPattern.{Con, Dis, Eq, Equiv, Imp, Ite, Neg}
import kiv.java.{JavaConstrs, Jkconstrcall, Jkexpression, Jkliteralexpr, Jklocvarassign, Jkmethodcall, Jkparenthesizedexpr, Jkstatement}
import kiv.printer.prettyprint
import kiv.printer.prettyprint.lformat
import kiv.prog._
import kiv.rewrite.rewriting
import kiv.signature._
import kiv.signature.globalsig._
import kiv.util._
import simplifyaux.mknap

/*
 * Simplification of a structure sequent. Because reference to the original structure sequent is needed,
 * this puzzle piece is inherited into the simplifier class.
 *
 */

trait SimplifyStructseq
{
   //mixed into the structure sequent to be simplified
   self : Structseq =>

/******************************************************************************
=============================
SIMPLIFICATION OF STRCUTURE SEQUENT
=============================
 * *****************************************************************************/

   def axiom_test_fma(phi : Expr) : Expr =
     // Cheap closure test that does no rewriting. phi counts as false if member_suc_pl finds it,
     // as true if member_ant_pl finds it, and as true if it is an equation whose sides are equal
     // modulo AC; otherwise the result is null. With simp_antp set the succedent lookup runs
     // first, so a formula found on both sides yields bool_false on the antecedent side and
     // bool_true on the succedent side.
     if (globalsimpopts.simp_antp)
       if (member_suc_pl(phi)) bool_false
       else if (member_ant_pl(phi)) bool_true
       else if (phi.equp && phi.term1.equal_mod_ac_test(phi.term2)) bool_true
       else null
     else if (member_ant_pl(phi)) bool_true
     else if (member_suc_pl(phi)) bool_false
     else if (phi.equp && phi.term1.equal_mod_ac_test(phi.term2)) bool_true
     else null

   /**
    * Returns true if the sequent can be closed: first by axiom_test_strseq alone, else by
    * simplifying all formulas, forwarding, and simplifying once more. The option flags the nested
    * work may change are restored on each outcome, but the used-rule statistics are rolled back
    * only when closing fails, so a successful attempt keeps its record of rules.
    */
   def try_to_close_strseq : Boolean =
     axiom_test_strseq || {
       // Snapshot of the global options that the nested simplification and forwarding may change;
       // each branch below restores the ones it needs.
       val save_forwarded = globalsimpopts.simp_alreadyforwarded
       val save_used = globalsimpopts.simp_used_rules
       val save_rulno = globalsimpopts.simp_used_rulno
       val save_simplifiedp = globalsimpopts.simp_simplified
       val save_discp = globalsimpopts.simp_discp
       val save_invp = globalsimpopts.simp_invp
       val save_antp = globalsimpopts.simp_antp

       // simplify_all_fmas_rec yields either Closed or a new Structseq. Only the latter is
       // forwarded; a Closed result is wrapped in Some so both cases meet in the one match below.
       val okstrseq0 = simplify_all_fmas_rec
       val okstrseq1bag = okstrseq0 match {
         case Closed =>
           Some(okstrseq0)
         // forward returns an Option; None is handled below as failure and restores every saved
         // value, statistics included.
         case st: Structseq => st.forward
       }
       // Restored before the second simplification round rather than at the end, so that round
       // sees the caller's value and not the one forwarding left behind.
       globalsimpopts.simp_alreadyforwarded = save_forwarded

       okstrseq1bag match {
         case Some(Closed) =>
           globalsimpopts.simp_simplified = save_simplifiedp
           globalsimpopts.simp_antp = save_antp
           globalsimpopts.simp_discp = save_discp
           globalsimpopts.simp_invp = save_invp
           true

         case Some(strseq1: Structseq) =>
           // Second round over the forwarded sequent; if it does not reach Closed, only an axiom
           // test on its result decides.
           val okstrseq2 = strseq1.simplify_all_fmas_rec
           val res =
             okstrseq2 match
             {
               case Closed => true
               case strseq2 : Structseq => strseq2.axiom_test_strseq
             }

           globalsimpopts.simp_simplified = save_simplifiedp
           globalsimpopts.simp_antp = save_antp
           globalsimpopts.simp_discp = save_discp
           globalsimpopts.simp_invp = save_invp
           // Statistics roll back only on failure, so rules used by a closing attempt that
           // succeeded stay counted.
           if (!res)
           {
             globalsimpopts.simp_used_rules = save_used
             globalsimpopts.simp_used_rulno = save_rulno
           }
           res

         // Forwarding produced no sequent: all saved options, including used rules and rule
         // number, are put back and the attempt fails.
         case None =>
           globalsimpopts.simp_simplified = save_simplifiedp
           globalsimpopts.simp_antp = save_antp
           globalsimpopts.simp_discp = save_discp
           globalsimpopts.simp_invp = save_invp
           globalsimpopts.simp_used_rules = save_used
           globalsimpopts.simp_used_rulno = save_rulno
           false
       }
     }

   /**
    * Assumes phi in the antecedent and checks whether the enlarged sequent closes. For an
    * equation, select_var_term_easy returns a code: 1 takes term1 as the variable and term2 as its
    * value, 2 the reverse, 3 and 4 take the variable under a negation on side 1 or 2 with the
    * negated other side as value, and 0 means no variable side, so phi is stored as a plain
    * antecedent equation.
    */
   def try_to_close_fma_ant(phi : Expr) : Boolean =  {

   val okstructseq =
     if (phi.equp) {
       val x_tau_res = phi.select_var_term_easy(self);
       if (x_tau_res != 0) {
         val x = (x_tau_res match {
           case 1 => phi.term1
           case 2 => phi.term2
           case 3 => phi.term1.fma
           case 4 => phi.term2.fma
           // The cast to Xov throws if the chosen side is not a variable, so the code from
           // select_var_term_easy has to match the equation's shape; codes outside 1 to 4 throw
           // Brancherror.
           case _ => throw Brancherror}).asInstanceOf[ Xov];

         val tau = (x_tau_res match {
           case 1 => phi.term2
           case 2 => phi.term1
           // Example: for phi = (¬x = t) with code 3, x is the variable and tau is Neg(t), so the
           // equation inserted is x = ¬t.
           case 3 => Neg(phi.term2)
           case 4 => Neg(phi.term1)
           case _ => throw Brancherror})

         // insert_one_equation_var returns the new sequent and a flag. With the flag set that
         // sequent is used as it is; otherwise phi is still recorded as an antecedent equation
         // with set_anteq, unless the insertion already gave Closed.
         val strseq_drop = self.insert_one_equation_var(x, tau)
         val oknew_strseq = strseq_drop._1
         if (strseq_drop._2) oknew_strseq else
         oknew_strseq match {case Closed => oknew_strseq case strseq : Structseq  =>   strseq.set_anteq(phi)} }
       else self.set_anteq(phi)
     } else
     // Anything that is not an equation is stored as an antecedent predicate.
     self.set_antpred(phi)

    // A sequent that became Closed during insertion counts as closed at once; any other runs the
    // full try_to_close_strseq.
    okstructseq match {
      case Closed => true
      case strseq : Structseq => strseq.try_to_close_strseq}
   }


   /**
    * Same insertion of phi into the antecedent as try_to_close_fma_ant, but each path ends in
    * try_to_close_strseq_weak instead of the full attempt, and a Closed result of the insertion
    * returns true directly. simplify_expr0 reaches this variant through try_to_close_fma_weak.
    */
   def try_to_close_fma_ant_weak(phi : Expr) : Boolean =
     if (phi.equp) {
       val x_tau_res = phi.select_var_term_easy(self)
       if (x_tau_res != 0)
       {
         val x = (x_tau_res match {
           case 1 => phi.term1
           case 2 => phi.term2
           case 3 => phi.term1.fma
           case 4 => phi.term2.fma
           case _ => throw Brancherror}).asInstanceOf[ Xov]

         val tau = (x_tau_res match {
           case 1 => phi.term2
           case 2 => phi.term1
           case 3 => Neg(phi.term2)
           case 4 => Neg(phi.term1)
           case _ => throw Brancherror})

         val strseq_drop = self.insert_one_equation_var(x, tau)
         val oknew_strseq = strseq_drop._1
         oknew_strseq match
         {
           case Closed => true
           case strseq : Structseq  =>
             if (strseq_drop._2) strseq.try_to_close_strseq_weak
             else {
                   val new_strseq = strseq.set_anteq(phi)
                   new_strseq.try_to_close_strseq_weak}
         }
       }
        else {
          val new_strseq = set_anteq(phi)
          new_strseq.try_to_close_strseq_weak}
     }
     else {
        val new_strseq = set_antpred(phi)
        new_strseq.try_to_close_strseq_weak
   }

   /**
    * Adds phi to the succedent, as equation or as predicate, and tests whether that closes the
    * sequent; no variable elimination happens on this side.
    */
   def try_to_close_fma_suc(phi: Expr) : Boolean =
     if (phi.equp) set_suceq(phi).try_to_close_strseq
      else set_sucpred(phi).try_to_close_strseq

   /**
    * Succedent counterpart of try_to_close_fma_ant_weak, using only the weak closing test.
    */
   def try_to_close_fma_suc_weak(phi: Expr) : Boolean =
    if (phi.equp) set_suceq(phi).try_to_close_strseq_weak
      else set_sucpred(phi).try_to_close_strseq_weak

   /**
    * Decides an equation or predicate from the context: bool_false when the sequent closes with
    * phi added to the antecedent, bool_true when it closes with phi added to the succedent, null
    * otherwise. At simplifier level 1 both probes run, antecedent first if simp_antp is set; at
    * any other level only axiom_test_fma is used.
    */
   def try_to_close_eqpred_weak(phi: Expr) : Expr =
     if (globalsimpopts.simp_level==1)
       if (globalsimpopts.simp_antp)
       {        if (try_to_close_fma_ant_weak(phi)) bool_false
                else if (try_to_close_fma_suc_weak(phi)) bool_true
                else null
       }
       else if (try_to_close_fma_suc_weak(phi)) bool_true
            else if (try_to_close_fma_ant_weak(phi)) bool_false
            else null
     else
       axiom_test_fma(phi)

   /**
    * Same decision as try_to_close_eqpred_weak, but each probe runs the full try_to_close_strseq,
    * which simplifies and forwards the probe sequent.
    */
   def try_to_close_eqpred(phi: Expr) : Expr =
     if (globalsimpopts.simp_level==1)
        if (globalsimpopts.simp_antp)
        {	if (try_to_close_fma_ant(phi)) bool_false
  		else if (try_to_close_fma_suc(phi)) bool_true
		else null
        }
        else if (try_to_close_fma_suc(phi)) bool_true
             else if (try_to_close_fma_ant(phi)) bool_false
	          else null
     else
       axiom_test_fma(phi)

   /**
    * Literal version: a negated equation or predicate is decided through its body and the answer
    * flipped, so if try_to_close_eqpred(a = b) gives bool_true, ¬(a = b) becomes bool_false.
    * Anything that is neither an equation, a predicate nor the negation of one gives null.
    */
   def try_to_close_lit(phi: Expr) : Expr =
     if (phi.negp)
       {val phi1 = phi.fma
        if (!phi1.equp && !phi1.predp)  null
        else {val res = try_to_close_eqpred(phi1)
              if (res == null) null
                else if (res.truep) bool_false
                else bool_true}}
     else if (!phi.equp && !phi.predp) null
     else try_to_close_eqpred(phi)

   /**
    * Closing probe for any formula. The constants true and false give null; an application whose
    * function is not in opxovconstrs.bool_ops gets the antecedent and succedent probes at level 1;
    * connectives, non-applications and other levels only get axiom_test_fma.
    */
   def try_to_close_fma(phi: Expr) : Expr =
        // Reference equality with the bool_false and bool_true objects.
        phi match {case _ if phi eq bool_false => null
                   case _ if phi eq bool_true => null
                   case _ if phi.app  =>
                     if (globalsimpopts.simp_level == 1)
                     if (opxovconstrs.bool_ops.contains(phi.fct)) axiom_test_fma(phi)
                     else
                       if (globalsimpopts.simp_antp)
                       if (try_to_close_fma_ant(phi)) bool_false
                       else  if (try_to_close_fma_suc(phi)) bool_true
                             else null
                       else if (try_to_close_fma_suc(phi)) bool_true
                            else if (try_to_close_fma_ant(phi)) bool_false
                                 else null
                     else axiom_test_fma(phi)
                  case _ => axiom_test_fma(phi)}

   /**
    * Same selection as try_to_close_fma but with the weak probes; simplify_expr0 uses this one,
    * simplify_expr0_strong the full one.
    */
   def try_to_close_fma_weak(phi: Expr) : Expr =
        phi match {case _ if phi eq bool_false => null
                   case _ if phi eq bool_true => null
                   case _ if phi.app =>
                    if (globalsimpopts.simp_level==1)
                      if (opxovconstrs.bool_ops.contains(phi.fct)) axiom_test_fma(phi)
                      else
                        if (globalsimpopts.simp_antp)
                          if (try_to_close_fma_ant_weak(phi)) bool_false
                          else  if (try_to_close_fma_suc_weak(phi)) bool_true
                                else null
                        else if (try_to_close_fma_suc_weak(phi)) bool_true
                             else if (try_to_close_fma_ant_weak(phi)) bool_false
                                  else null
                     else axiom_test_fma(phi)
             case _ => axiom_test_fma(phi)}

   /************************************************************************
   Simplification
   ************************************************************************/

    def simplify_expr0_nofail(phi : Expr) : Expr =
    {
      // Simplifies phi with discarding switched off and returns phi itself instead of null when
      // nothing changed; the caller's simp_discp is put back afterwards.
      val save_discp = globalsimpopts.simp_discp

      globalsimpopts.simp_discp = false
      val res = simplify_expr0(phi)
      globalsimpopts.simp_discp = save_discp
      if (res == null) phi else res
    }

    // Variant for phi applied to args; on no change it rebuilds Ap(phi, args), so the caller gets
    // an expression rather than null.
    def simplify_expr1_nofail(phi : Expr, args : List[Expr]) : Expr =
    {
      val save_discp = globalsimpopts.simp_discp
      globalsimpopts.simp_discp = false
      val res = simplify_expr1(phi, args)
      globalsimpopts.simp_discp = save_discp

      if (res == null) Ap(phi,args) else res
    }

    // Two argument lists; the unchanged result is the curried application Ap(Ap(phi, args1),
    // args2).
    def simplify_expr2_nofail(phi : Expr, args1 : List[Expr], args2 : List[Expr]) : Expr =
    {
      val save_discp = globalsimpopts.simp_discp
      globalsimpopts.simp_discp = false
      val res = simplify_expr2(phi, args1, args2)
      globalsimpopts.simp_discp = save_discp

      if (res == null) Ap(Ap(phi,args1),args2) else res
    }

    // n argument lists; the unchanged result is mknap(phi, arglis), the n-fold application.
    def simplify_exprn_nofail(phi : Expr, n : Int, arglis : List[List[Expr]]) : Expr =
    {
     val save_discp = globalsimpopts.simp_discp
     globalsimpopts.simp_discp = false
     val res = simplify_exprn(phi, n, arglis)
     globalsimpopts.simp_discp = save_discp

     if (res == null) mknap(phi, arglis) else res
    }

   /**
    * Simplifies each conjunct (isconp) or disjunct against all the others: for a conjunction the
    * others go into the antecedent, for a disjunction into the succedent. Items carry their
    * original index so extract_ordered_cdrs can restore input order at the end. simpp records
    * whether anything changed; with no change the result is None.
    */
   def simplify_condis_loop_recsimp(numbered_todos:List[(Int, Expr)], simpp : Boolean, done : List[(Int,Expr)], isconp : Boolean) : Option[List[Expr]] =
      numbered_todos match {
         case Nil => if (simpp) Some(simplifyaux.extract_ordered_cdrs(done))
                     else None
         case(idxphi :: numbered_todos_tail) =>
            val idx = idxphi._1
            val phi = idxphi._2
            // A true conjunct is dropped and a true disjunct makes the whole result List(true); a
            // false element is handled the other way round.
            if (phi.truep)
               if (isconp)
                  simplify_condis_loop_recsimp(numbered_todos_tail, true, done, isconp)
               else Some(List(phi))
            else if (phi.falsep)
                    if (isconp) Some(List(phi))
                    else simplify_condis_loop_recsimp(numbered_todos_tail,true, done, isconp)
            else {
              val add_strseq = if (isconp)
                                 simplify.convert_fmalist_strseq(destrfuns.nconc(primitive.snds(numbered_todos_tail), primitive.snds(done)),Nil)
                               else   simplify.convert_fmalist_strseq(Nil, destrfuns.nconc(primitive.snds(numbered_todos_tail), primitive.snds(done)))
              // When simp_first_simplify_strseq is set, the add_infos of the new context go to
              // simplify_expr0_inseq as new equations; otherwise it gets none.
              val new_eqs = if (globalsimpopts.simp_first_simplify_strseq)  add_strseq.add_infos else Nil
              val new_strseq = add_strseq union_okstrseq this
              val new_phi = basicfuns.orl(new_strseq.simplify_expr0_inseq(phi,new_eqs),
                                  basicfuns.print_error_anyfail(prettyprint.lformat("Unexpected failure in simplify-expr0-inseq for ~A with new-eqs = ", phi, new_eqs)))

              // An unchanged element moves to done with its index.
              if (new_phi == null) simplify_condis_loop_recsimp(numbered_todos_tail, simpp, idxphi :: done, isconp)
              else {if(new_phi.is_complex_fma_ant)
                       simplify_condis_loop_recsimp(numbered_todos_tail,true, (idx,new_phi) :: done, isconp)
                    else simplify_condis_loop_recsimp(destrfuns.nconc(numbered_todos_tail,(idx, new_phi) :: destrfuns.nreverse(done)), true, Nil, isconp)
                 }
            }
      }

   /**
    * Single pass for longer lists: each element is simplified once against the others and never
    * revisited. done is kept in reverse and flipped at the end, so no indices are needed.
    */
   def simplify_condis_loop_norecsimp(todos:List[Expr], simpp : Boolean, done : List[Expr], isconp:Boolean) :  Option[List[Expr]] =
      todos match {
         case Nil => if (simpp) Some(destrfuns.nreverse(done))
                     else None
         case(phi :: todos_tail) =>
            if (phi.truep)
               if (isconp)
                  simplify_condis_loop_norecsimp(todos_tail, true, done, isconp)
               else Some(List(phi))
            else if (phi.falsep)
                    if (isconp) Some(List(phi))
                    else simplify_condis_loop_norecsimp(todos_tail,true, done, isconp)
            else {
              val add_strseq = if (isconp)
                                 simplify.convert_fmalist_strseq(todos_tail ::: done,Nil)
                               else   simplify.convert_fmalist_strseq(Nil, todos_tail ::: done)
              val new_eqs = if (globalsimpopts.simp_first_simplify_strseq)  add_strseq.add_infos else Nil
              val new_strseq = add_strseq union_okstrseq this
              val new_phi = new_strseq.simplify_expr0_inseq(phi,new_eqs)

              if (new_phi == null) simplify_condis_loop_norecsimp(todos_tail, simpp, phi :: done, isconp)
              else simplify_condis_loop_norecsimp(todos_tail,true, new_phi :: done, isconp)
            }
      }

   /**
    * Picks the loop by size: 6 or more elements with simp_first_simplify_strseq off gives None;
    * otherwise 4 or more elements with discarding off uses the single pass; everything else uses
    * the restarting, order-keeping loop. Example: 5 elements with simp_discp false take the single
    * pass, 3 elements take the restarting loop.
    */
   def simplify_condis_loop(todoandsimpp:(Boolean,List[Expr]),isconp: Boolean) : Option[List[Expr]] = {
        val simpp = todoandsimpp._1
        val todo = todoandsimpp._2
        if (todo.length >= 6 && !globalsimpopts.simp_first_simplify_strseq)
              None  //we give up
        else if (!globalsimpopts.simp_discp && todo.length >= 4)
             simplify_condis_loop_norecsimp(todo,simpp,Nil,isconp)
        else {
          val numbered_todos = primitive.enumerate(todo)
          simplify_condis_loop_recsimp(numbered_todos, simpp, Nil, isconp)
        }
     }

   /**
    * Conjunction: an axiom hit decides it. Otherwise split_conjunction_simp supplies the initial
    * simpp flag and the list of conjuncts, which are simplified against one another and rebuilt
    * with mk_t_f_conjunction_b; None from the loop means null.
    */
   def simplify_con(phi:Expr) : Expr = {
        val res = axiom_test_fma(phi)
        if (res != null) res else
        {
          val todoandsimpp = phi.split_conjunction_simp
          val reslibag = simplify_condis_loop(todoandsimpp, true)
          if (reslibag == None)
            null
          else {
            simplifyaux.mk_t_f_conjunction_b(reslibag.get)
          }}
     }

   /**
    * A primed formula reduces to its body only when antdls contains Laststep; otherwise null.
    */
   def simplify_prime(obj : Expr) : Expr =
     if (!antdls.contains(Laststep)) null
     else obj.fma

   /**
    * Same rule as simplify_prime for the double-primed form.
    */
   def simplify_dprime(obj : Expr) : Expr =
     if (!antdls.contains(Laststep)) null
     else obj.fma

   /**
    * Laststep becomes bool_false when some formula in antdls or antothers satisfies fma_has_step,
    * unless axiom_test_fma already decides it.
    */
   def simplify_laststep(obj : Expr) : Expr = {
     val res = axiom_test_fma(obj)
     if (res != null) res
     else
     if (antdls.exists(x => x.fma_has_step) ||
          antothers.exists(x => x.fma_has_step))
          bool_false
     else null
   }

   /**
    * Disjunction counterpart of simplify_con: split_disjunction_simp feeds the loop with isconp
    * false, so each disjunct is simplified with the others in the succedent.
    */
   def simplify_dis(phi:Expr) : Expr = {
        val res = axiom_test_fma(phi)
        if (res != null) res else
        {val todoandsimpp = simplifyaux.split_disjunction_simp(phi)
         val reslibag = simplify_condis_loop(todoandsimpp,false)
         if (reslibag == None)
            null
          else {
            simplifyaux.mk_t_f_disjunction_b(reslibag.get)
          }}
     }

   /**
    * Simplifies a subexpression with simp_invp forced on and discarding off, then restores both;
    * returns phi itself when nothing changed.
    */
   def simplify_subexpr(phi:Expr) : Expr ={
        val save_invp = globalsimpopts.simp_invp
        val save_discp = globalsimpopts.simp_discp

        globalsimpopts.simp_invp = true
        globalsimpopts.simp_discp = false
        val prog1res = simplify_expr0(phi)
        globalsimpopts.simp_invp = save_invp
        globalsimpopts.simp_discp = save_discp
        if (prog1res == null) phi else prog1res
     }

   /**
    * Program counterpart of the nofail helpers: an unchanged program comes back as obj.
    */
   def simplify_parprog_nofail(obj : Prog, vlb : Vl) : Prog =
   {
     val res = simplify_parprog(obj,vlb)
     if (res == null) obj else res
   }

   /**
    * Negation. A negated disjunction or conjunction is pushed inward by De Morgan, negating each
    * part with mk_t_f_negation_allex, and the result simplified again. For other bodies the body
    * is simplified with simp_antp flipped, since a formula under a negation sits on the opposite
    * side of the sequent, and the negation is rebuilt.
    */
   def simplify_neg(phi:Expr) : Expr =  {
        val res = axiom_test_fma(phi)
        if (res != null) res else
        {
         val phi1 = phi.fma
         val phi2 =
             if (phi1.disp) {
               val list = phi1.split_disjunction.map(x => simplifyaux.mk_t_f_negation_allex(x))
               simplifyaux.mk_t_f_conjunction_b(list)
             }
             else if (phi1.conp) {
               val list = phi1.split_conjunction.map(x => simplifyaux.mk_t_f_negation_allex(x))
               simplifyaux.mk_t_f_disjunction_b(list)
             }
             else null

         if (phi2 != null) {
           val sres = simplify_expr0(phi2)
           // The pushed-in form is returned even if simplifying it gives nothing, as it already
           // differs from phi.
           if (sres == null) phi2 else sres
         }
         else
         {
           // simp_antp is flipped for the body and flipped back right after the call.
           globalsimpopts.simp_antp = !globalsimpopts.simp_antp
           val res_phi1 = simplify_expr0(phi1)
           globalsimpopts.simp_antp = !globalsimpopts.simp_antp
           if (res_phi1 == null)
             { val res_phi = simplifyaux.mk_t_f_negation_allex(phi1)
              // null when rebuilding the negation of the unchanged body gives back an object equal
              // to phi.
              if (res_phi == phi ) null else res_phi}
           else  simplifyaux.  mk_t_f_negation_allex(res_phi1)
        }}
     }

  /**
   * Rely-guarantee box or diamond. The program is simplified in the current sequent, while rely,
   * guarantee, invariant and postcondition are simplified under restrict_strseq_postfix with
   * discarding off. constructor is Rgbox or Rgdia as the dispatcher passes it, so the rebuilt
   * formula keeps its kind. A Closed restriction turns the formula into false on the antecedent
   * side and true on the succedent side.
   */
  def simplify_rgboxdia(obj : Expr, constructor : (Vl,Expr,Expr,Expr,Prog,Expr) =>Expr) : Expr =
    {
      val res = axiom_test_fma(obj)
      if (res != null) res else {
        val prg = obj.prog
        val vl = obj.vl
        val rel = obj.rely
        val gua = obj.guar
        val iv = obj.inv
        val post = obj.fma
        val okrestr_strseq = restrict_strseq_postfix
        val res = okrestr_strseq match {
          case Closed =>
            if (globalsimpopts.simp_antp) bool_false
            else bool_true
          case restr_strseq : Structseq =>
            val save_discp = globalsimpopts.simp_discp
            globalsimpopts.simp_discp = false
            val new_prg = simplify_parprog_nofail(prg,vl)
            val new_rely = restr_strseq.simplify_tl_subexpr_nofail(rel)
            val new_guar = restr_strseq.simplify_tl_subexpr_nofail(gua)
            val new_inv = restr_strseq.simplify_tl_subexpr_nofail(iv)
            val new_post = restr_strseq.simplify_tl_subexpr_nofail(post)
            globalsimpopts.simp_discp = save_discp
            // Reference checks on all five parts: null unless at least one part was replaced.
            if ((new_rely eq rel) && (new_guar eq gua) && (new_inv eq iv)
              && (new_post eq post) && (new_prg eq prg))
              null
            else
              constructor(vl,new_rely,new_guar,new_inv,new_prg,new_post)
        }
        res
      }
    }

   // Simplifies the program of a variable-list program expression and rebuilds it with
   // mk_t_f_varprogexpr_b; null when the result is still a varprogexpr holding the same list and
   // program objects.
   def simplify_varprogexpr(obj : Expr) : Expr =
   {
    val prg = obj.prog
    val vlb = obj.vl
    val new_prg = simplify_parprog_nofail(prg,vlb)
    val new_obj = simplifyaux.mk_t_f_varprogexpr_b(vlb,new_prg)

    if (new_obj.varprogexprp && (new_obj.vl eq vlb) && (new_obj.prog eq prg))
      null else new_obj
   }

  /**
   * Both branches of the spar form are simplified in restrict_strseq_cond(Nil) and rebuilt with
   * mk_t_f_spar; null if the rebuilt form keeps both branch objects.
   */
  def  simplify_spar(obj : Prog, vlb : Vl) : Prog =
    {
      val restr_strseq = self.restrict_strseq_cond(Nil)
        val alpha = obj.prog1
        val beta = obj.prog2
        val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
        val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
        val new_obj = simplifyaux.mk_t_f_spar(new_alpha,new_beta)
        if (new_obj.sparp && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
          null else new_obj
    }

  /**
   * Here prog2 is a marker around the right program: only that wrapped program is simplified,
   * under restrict_strseq_static, and the left program is kept. The unchanged test uses ==, so a
   * structurally equal result also counts as no change.
   */
  def simplify_rparr(obj : Prog, vlb : Vl) : Prog =
    {
      val alpha = obj.prog1
      val beta = obj.prog2.prog
      val restr_strseq = restrict_strseq_static
      val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
      val new_obj = simplifyaux.mk_t_f_rparr(alpha,new_beta)
      if (new_obj.rparp && new_obj.prog2.pmarkerp && new_obj.prog1 == alpha && new_obj.prog2.prog == beta)
        null else new_obj
    }

  /**
   * Both branches are simplified under restrict_strseq_subtrace. When that restriction is already
   * Closed, obj itself is returned instead of null.
   */
  def simplify_rpar(obj : Prog, vlb : Vl) : Prog =
  {
    val okrestr_strseq = restrict_strseq_subtrace
    val res =
    okrestr_strseq match
    {
      case Closed => obj
      case restr_strseq : Structseq =>
        val alpha = obj.prog1
        val beta = obj.prog2
        val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
        val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
        val new_obj = simplifyaux.mk_t_f_rpar(new_alpha,new_beta)
        if (new_obj.rparp && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
          null else new_obj
    }
    res
  }

  /**
   * Labelled interleaving: both programs are simplified under the subtrace restriction and each
   * label formula is normalised by splitting into disjuncts and rebuilding. Labels are compared
   * with ==, programs with eq; a Closed restriction returns obj.
   */
  def simplify_iparr(obj : Prog, vlb : Vl) : Prog =
  {
    val okrestr_strseq = restrict_strseq_subtrace
    val res =
    okrestr_strseq match
    {
      case Closed => obj
      case restr_strseq : Structseq =>
        val lbl1 = obj.lbl1
        val alpha = obj.prog1
        val lbl2 = obj.lbl2
        val beta = obj.prog2
        val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
        val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
        val slbl1 = simplifyaux.mk_t_f_disjunction_b(lbl1.split_disjunction)
        val slbl2 = simplifyaux.mk_t_f_disjunction_b(lbl2.split_disjunction)
        val new_obj = simplifyaux.mk_t_f_iparr(slbl1,new_alpha,slbl2,new_beta,vlb)
        if (new_obj.iparrp && (lbl1 == slbl1) && (lbl2 == slbl2) && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
          null else new_obj
    }
    res
  }

  /**
   * Same scheme as simplify_iparr, rebuilt with mk_t_f_iparl and checked with iparlp.
   */
  def simplify_iparl(obj : Prog, vlb : Vl) : Prog =
  {
    val okrestr_strseq = restrict_strseq_subtrace
    val res =
      okrestr_strseq match
      {
        case Closed => obj
        case restr_strseq : Structseq =>
          val lbl1 = obj.lbl1
          val alpha = obj.prog1
          val lbl2 = obj.lbl2
          val beta = obj.prog2
          val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
          val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
          val slbl1 = simplifyaux.mk_t_f_disjunction_b(lbl1.split_disjunction)
          val slbl2 = simplifyaux.mk_t_f_disjunction_b(lbl2.split_disjunction)
          val new_obj = simplifyaux.mk_t_f_iparl(slbl1,new_alpha,slbl2,new_beta,vlb)
          if (new_obj.iparlp && (lbl1 == slbl1) && (lbl2 == slbl2) && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
            null else new_obj
      }
    res
  }

  /**
   * Same scheme as simplify_iparr, rebuilt with mk_t_f_ipar_b and checked with iparp.
   */
  def simplify_ipar(obj : Prog, vlb : Vl) : Prog =
    {
      val okrestr_strseq = restrict_strseq_subtrace
      val res =
        okrestr_strseq match
        {
          case Closed => obj
          case restr_strseq : Structseq =>
            val lbl1 = obj.lbl1
            val alpha = obj.prog1
            val lbl2 = obj.lbl2
            val beta = obj.prog2
            val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
            val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
            val slbl1 = simplifyaux.mk_t_f_disjunction_b(lbl1.split_disjunction)
            val slbl2 = simplifyaux.mk_t_f_disjunction_b(lbl2.split_disjunction)
            val new_obj = simplifyaux.mk_t_f_ipar_b(slbl1,new_alpha,slbl2,new_beta,vlb)
            if (new_obj.iparp && (lbl1 == slbl1) && (lbl2 == slbl2) && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
              null else new_obj
        }
      res
    }

  /**
   * Same as the labelled interleaving cases, but under restrict_strseq_static, which is used
   * directly without a Closed case.
   */
  def simplify_nfipar(obj : Prog, vlb : Vl) : Prog =
  {
    val restr_strseq = restrict_strseq_static
    val lbl1 = obj.lbl1
    val alpha = obj.prog1
    val lbl2 = obj.lbl2
    val beta = obj.prog2
    val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
    val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
    val slbl1 = simplifyaux.mk_t_f_disjunction_b(lbl1.split_disjunction)
    val slbl2 = simplifyaux.mk_t_f_disjunction_b(lbl2.split_disjunction)
    val new_obj = simplifyaux.mk_t_f_nfipar_b(slbl1,new_alpha,slbl2,new_beta,vlb)
    if (new_obj.nfiparp && (lbl1 == slbl1) && (lbl2 == slbl2) && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
      null else new_obj
  }

  /**
   * Static-restriction variant rebuilt with mk_t_f_nfiparr.
   */
  def simplify_nfiparr(obj : Prog, vlb : Vl) : Prog =
  {
    val restr_strseq = restrict_strseq_static
    val lbl1 = obj.lbl1
    val alpha = obj.prog1
    val lbl2 = obj.lbl2
    val beta = obj.prog2
    val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
    val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
    val slbl1 = simplifyaux.mk_t_f_disjunction_b(lbl1.split_disjunction)
    val slbl2 = simplifyaux.mk_t_f_disjunction_b(lbl2.split_disjunction)
    val new_obj = simplifyaux.mk_t_f_nfiparr(slbl1,new_alpha,slbl2,new_beta,vlb)
    if (new_obj.nfiparrp && (lbl1 == slbl1) && (lbl2 == slbl2) && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
      null else new_obj
  }

  /**
   * Static-restriction variant rebuilt with mk_t_f_nfiparl.
   */
  def simplify_nfiparl(obj : Prog, vlb : Vl) : Prog =
  {
    val restr_strseq = restrict_strseq_static
    val lbl1 = obj.lbl1
    val alpha = obj.prog1
    val lbl2 = obj.lbl2
    val beta = obj.prog2
    val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
    val new_beta = restr_strseq.simplify_parprog_nofail(beta,vlb)
    val slbl1 = simplifyaux.mk_t_f_disjunction_b(lbl1.split_disjunction)
    val slbl2 = simplifyaux.mk_t_f_disjunction_b(lbl2.split_disjunction)
    val new_obj = simplifyaux.mk_t_f_nfiparl(slbl1,new_alpha,slbl2,new_beta,vlb)
    if (new_obj.nfiparlp && (lbl1 == slbl1) && (lbl2 == slbl2) && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
      null else new_obj
  }

  /**
   * Value parameters are simplified in the full sequent, var parameters under the static
   * restriction, and out parameters are copied. Only the value parameters decide whether the call
   * counts as changed.
   */
  def simplify_call[A](obj : Prog, vlb : A) : Prog =
   {
     val vals = obj.apl.avalueparamsAsExprs
     val new_vals = vals.map((x : Expr) => simplify_tl_subexpr_nofail(x))
     val vars = obj.apl.avarparams
     val restr_strseq = restrict_strseq_static
     val new_vars = vars.map((x : Expr) => restr_strseq.simplify_tl_subexpr_nofail(x))
     if (primitive.every2((x : Expr, y : Expr) => x eq y,vals,new_vals)) null else
     Call(obj.proc, Apl(new_vals,new_vars,obj.apl.aoutparams))
   }

  /**
   * rvardeclp declarations pass through; other declarations get a new Vardecl only if their term
   * simplified.
   */
  def simplify_vardecl_nofail(obj : Vdecl) : Vdecl =
   {
     if (obj.rvardeclp) obj
     else
     {
         val tau = obj.term
         val new_tau = simplify_tl_subexpr_nofail(tau)
         if (tau eq new_tau) obj else Vardecl(obj.vari,new_tau)
     }
   }

  /**
   * Declarations are simplified in the current context; the body is simplified in an empty
   * sequent, with the declared variables put in front of vlb's variables.
   */
  def simplify_vblock(obj : Prog, vlb : Vl) : Prog =
  {
    val restr_strseq = Structseq.empty_strseq
    val vds = obj.vdl
    val alpha = obj.prog
    val new_vds = primitive.smapcar((x : Vdecl) => simplify_vardecl_nofail(x),vds)
    val new_alpha = restr_strseq.simplify_parprog_nofail(alpha, Vl1(vds.map(_.vari):::vlb.varlist1))
    val new_obj = simplifyaux.mk_t_f_vblock(new_vds,new_alpha)
    if (new_obj.vblockp && primitive.every2((x : Vdecl, y : Vdecl) => x eq y,new_obj.vdl,vds) && (new_obj.prog == alpha))
      null
    else new_obj
  }

  /**
   * Marked break: obj.prog is the break itself. Its program is simplified in the current sequent
   * and its condition under restrict_strseq_prefix; a Closed prefix restriction returns obj.
   */
  def simplify_mbreak(obj : Prog, vlb : Vl) : Prog =
  {
     val okrestr_strseq = restrict_strseq_prefix
     val res : Prog =
     okrestr_strseq match
     {
        case Closed => obj
        case restr_strseq : Structseq =>
          val alpha = obj.prog.prog
          val phi = obj.prog.bxp
          val new_alpha = simplify_parprog_nofail(alpha,vlb)
          val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
          val new_obj = simplifyaux.mk_t_f_mbreak(new_alpha,new_phi)
          if (new_obj.pmarkerp && new_obj.prog.breakp && (new_obj.prog.prog eq alpha) && (new_obj.prog.bxp eq phi))
            null else new_obj
     }
     res
   }

  /**
   * Both the program and the exit condition of a break are simplified under
   * restrict_strseq_prefix; a Closed restriction returns obj.
   */
  def simplify_break(obj : Prog, vlb : Vl) : Prog =
  {
    val okrestr_strseq = restrict_strseq_prefix
    val res =
    okrestr_strseq match
    {
      case Closed => obj
      case restr_strseq : Structseq =>
        val alpha = obj.prog
        val phi  = obj.bxp
        val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
        val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
        val new_obj = simplifyaux.mk_t_f_break(new_alpha,new_phi)
        if (new_obj.breakp && (new_obj.prog eq alpha) && (new_obj.bxp eq phi))
          null else new_obj
    }
    res
  }

  /**
   * Sequential composition: the first part is simplified under restrict_strseq_prefix, the second
   * under restrict_strseq_postfix. If either restriction is Closed, obj is returned unchanged.
   */
  def simplify_comp(obj : Prog, vlb : Vl) : Prog =
  {
    val okprefix_strseq = restrict_strseq_prefix
     val okpostfix_strseq = restrict_strseq_postfix
    val res =
      okprefix_strseq match
      {
        case Closed => obj
        case restr_strseq : Structseq =>
          okpostfix_strseq match
          {
            case Closed => obj
            case restr_strseq1 : Structseq =>
              val alpha = obj.prog1
              val beta = obj.prog2
              val new_alpha = restr_strseq.simplify_parprog_nofail(alpha,vlb)
              val new_beta = restr_strseq1.simplify_parprog_nofail(beta,vlb)
              val new_obj = simplifyaux.mk_t_f_comp_b(new_alpha,new_beta,vlb)
              if (new_obj.compp && (new_obj.prog1 eq alpha) && (new_obj.prog2 eq beta))
                null else new_obj
          }
      }
    res
  }

  /**
   * The formula of an expression program is simplified in the full sequent and rebuilt with
   * mk_t_f_exprprog_b, null if the same formula object remains.
   */
  def simplify_exprprog(obj : Prog, vlb : Vl) : Prog =
  {
     val phi = obj.fma
     val new_phi = simplify_tl_subexpr_nofail(phi)
     val new_obj = simplifyaux.mk_t_f_exprprog_b(vlb,new_phi)
     if (new_obj.exprprogp && (new_obj.fma eq phi))
       null else new_obj
  }

  /**
   * Dispatch over program forms. The marked rpar test comes before plain rparp, because a marked
   * rpar also satisfies rparp. Unknown forms give null, which simplify_parprog_nofail turns into
   * obj.
   */
  def simplify_parprog(obj : Prog, vlb : Vl) : Prog =
   obj match {
    case _ if obj.exprprogp => simplify_exprprog(obj, vlb)
    case _ if obj.iparp => simplify_ipar(obj, vlb)
    case _ if obj.iparlp => simplify_iparl(obj, vlb)
    case _ if obj.iparrp => simplify_iparr(obj, vlb)
    case _ if obj.nfiparp => simplify_nfipar(obj, vlb)
    case _ if obj.nfiparlp => simplify_nfiparl(obj, vlb)
    case _ if obj.nfiparrp => simplify_nfiparr(obj, vlb)
    case _ if obj.rparp && obj.prog2.pmarkerp => simplify_rparr(obj, vlb)
    case _ if obj.rparp => simplify_rpar(obj, vlb)
    case _ if obj.sparp => simplify_spar(obj, vlb)
    case _ if obj.compp => simplify_comp(obj, vlb)
    case _ if obj.breakp => simplify_break(obj, vlb)
    case _ if obj.pmarkerp && obj.prog.breakp => simplify_mbreak(obj, vlb)
    case _ if obj.vblockp => simplify_vblock(obj, vlb)
    case _ if obj.callp => simplify_call(obj, vlb)
    case _ => null
  }

  /**
   * Program expressions only get the axiom test.
   */
  def simplify_progexpr(obj : Expr) : Expr =
  {
    axiom_test_fma(obj)
  }

  /**
   * A body for which is_prog_with_run holds becomes true; any other body is simplified under
   * restrict_strseq_init and rebuilt with mk_t_f_pex.
   */
  def simplify_pex(obj : Expr) : Expr =
     {
       val res1 = axiom_test_fma(obj)
       if (res1 != null) res1
       else {
         val restr_strseq = restrict_strseq_init
         val phi = obj.fma
         val new_phi = if (phi.is_prog_with_run) bool_true else restr_strseq.simplify_tl_subexpr_nofail(phi)
         val new_obj = simplifyaux.mk_t_f_pex(new_phi)
         if (new_obj.pexp && (new_obj.fma eq phi))
           null else new_obj
       }
     }

  /**
   * The body is simplified under restrict_strseq_init and rebuilt with mk_t_f_pall; null if
   * nothing changed.
   */
  def simplify_pall(obj : Expr) : Expr =
    {
      val res1 = axiom_test_fma(obj)
      if (res1 != null) res1
      else {
        val restr_strseq = restrict_strseq_init
        val phi = obj.fma
        val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
        val new_obj = simplifyaux.mk_t_f_pall(new_phi)
        if (new_obj.pallp && (new_obj.fma eq phi))
          null else new_obj
      }
    }

  /**
   * When antdls contains Laststep the formula is replaced by its second argument, simplified; the
   * nofail call makes that branch non-null. Otherwise both arguments are simplified under
   * restrict_strseq_postfix.
   */
  def simplify_until(obj : Expr) : Expr =
   {
     val res1 = axiom_test_fma(obj)
     if (res1 != null) res1
     else {
       val res2 = if (!antdls.contains(Laststep)) null
     else {
            val phi2 = obj.fma2
              simplify_expr0_nofail(phi2)
          }
       if (res2 != null) res2
           else {
             val restr_strseq = restrict_strseq_postfix
             val phi1 = obj.fma1
             val phi2 = obj.fma2
             val new_phi1 = restr_strseq.simplify_tl_subexpr_nofail(phi1)
             val new_phi2 = restr_strseq.simplify_tl_subexpr_nofail(phi2)
             val new_obj = simplifyaux.mk_t_f_until(new_phi1,new_phi2)
             if (new_obj.untilp && (new_obj.fma1 eq phi1) && (new_obj.fma2 eq phi2))
               null else new_obj
           }
     }
   }

  /**
   * At the last step the result is the first argument, simplified. Otherwise the first argument is
   * simplified under restrict_strseq_init and the second under restrict_strseq_postfix.
   */
  def simplify_prefix(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
     else {
      val res2 = if (!antdls.contains(Laststep)) null
     else {
            val phi1 = obj.fma1
              simplify_expr0_nofail(phi1)
          }
      if (res2 != null) res2
      else {
        val init_strseq = restrict_strseq_init
        val postfix_strseq = restrict_strseq_postfix
        val phi1 = obj.fma1
        val phi2 = obj.fma2
        val new_phi1 = init_strseq.simplify_tl_subexpr_nofail(phi1)
        val new_phi2 = postfix_strseq.simplify_tl_subexpr_nofail(phi2)
        val new_obj = simplifyaux.mk_t_f_prefix(new_phi1,new_phi2)
        if (new_obj.tlprefixp && (new_obj.fma1 eq phi1) && (new_obj.fma2 eq phi2))
          null else new_obj
      } }
  }

  /**
   * At the last step the formula becomes fma1 ∨ fma2, simplified. Otherwise, if adding fma2 to the
   * succedent makes the sequent Closed or passes axiom_test_strseq, the formula becomes true;
   * failing both, the arguments are simplified under the postfix restriction.
   */
  def simplify_unless(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
    else {
      val res2 = if (!antdls.contains(Laststep)) null else
      {
       val phi = Dis(obj.fma1, obj.fma2)
       simplify_expr0_nofail(phi)
      }

      if (res2 != null) res2
      else {
        // union_okstrseq with a one-formula sequent that holds fma2 in the succedent.
        val okprecond = union_okstrseq(simplify.convert_fmalist_strseq(Nil, List(obj.fma2)))
        val res3 = okprecond match
        {
          case Closed => bool_true
          case strseq : Structseq =>
            if (strseq.axiom_test_strseq) bool_true else null
        }
        if (res3 != null) res3
        else {

          val restr_strseq = restrict_strseq_postfix
          val phi1 = obj.fma1
          val phi2 = obj.fma2
          val new_phi1 = restr_strseq.simplify_tl_subexpr_nofail(phi1)
          val new_phi2 = restr_strseq.simplify_tl_subexpr_nofail(phi2)
          val new_obj = simplifyaux.mk_t_f_unless(new_phi1,new_phi2)
          if (new_obj.unlessp && (new_obj.fma1 eq phi1) && (new_obj.fma2 eq phi2))
            null else new_obj
        } }
    }
  }

  /**
   * At the last step the second argument, simplified, replaces the formula; otherwise both
   * arguments are simplified under the postfix restriction.
   */
  def simplify_sustains(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
     else {
       val res2 = if (!antdls.contains(Laststep)) null
            else
              {
                val phi2 = obj.fma2
                simplify_expr0_nofail(phi2)
              }
       if (res2 != null) res2 else {
         val restr_strseq = restrict_strseq_postfix
         val phi1 = obj.fma1
         val phi2 = obj.fma2
         val new_phi1 = restr_strseq.simplify_tl_subexpr_nofail(phi1)
         val new_phi2 = restr_strseq.simplify_tl_subexpr_nofail(phi2)
         val new_obj = simplifyaux.mk_t_f_sustains(new_phi1,new_phi2)
         if (new_obj.sustainsp && (new_obj.fma1 eq phi1) && (new_obj.fma2 eq phi2))
           null else new_obj
       } }
  }

  /**
   * Weak next is true at the last step. On the succedent side, with sucdls containing Laststep, it
   * is rewritten as strong next and simplified; otherwise the body is simplified under
   * restrict_strseq_next.
   */
  def simplify_wnx(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
     else {
       val res2 = if (!antdls.contains(Laststep)) null
            else
         bool_true
       if (res2 != null) res2 else {
         val res3 =
         if (globalsimpopts.simp_antp || !sucdls.contains(Laststep)) null
         else
         {
           val phi = Snx(obj.fma)
           simplify_expr0_nofail(phi)
         }
         if (res3 != null) res3 else {
           val restr_strseq = restrict_strseq_next
           val phi = obj.fma
           val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
           val new_obj = simplifyaux.mk_t_f_wnx(new_phi)
           if (new_obj.wnxp && (new_obj.fma eq phi))
             null else new_obj
         } }
     }
  }

  /**
   * Strong next is false when antdls contains Laststep. On the antecedent side, with sucdls
   * containing Laststep, it is rewritten as weak next; otherwise the body is simplified under
   * restrict_strseq_next.
   */
  def simplify_snx(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
    else if (antdls.contains(Laststep)) bool_false
    else {
      val res3 =
        if (!globalsimpopts.simp_antp || !sucdls.contains(Laststep)) null
        else
        {
          val phi = Wnx(obj.fma)
          simplify_expr0_nofail(phi)
        }
      if (res3 != null) res3 else {
        val restr_strseq = restrict_strseq_next
        val phi = obj.fma
        val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
        val new_obj = simplifyaux.mk_t_f_snx(new_phi)
        if (new_obj.snxp && (new_obj.fma eq phi))
          null else new_obj
      } }
  }

  /**
   * At the last step the formula becomes its body, simplified. Otherwise, if the body simplifies
   * to true in the full sequent, the whole formula is true; only then is the body simplified again
   * under the postfix restriction.
   */
  def simplify_ev(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
     else {
       val res2 = if (!antdls.contains(Laststep)) null
            else
              {
                val phi = obj.fma
                simplify_expr0_nofail(phi)
              }
       if (res2 != null) res2
       else {
         val res3 =
         // This first attempt uses the unrestricted sequent and only counts when it returns the
         // bool_true object itself.
         if (bool_true eq simplify_tl_subexpr_nofail(obj.fma)) bool_true
         else null
         if (res3 != null) res3
         else {
         val restr_strseq = restrict_strseq_postfix
         val phi = obj.fma
         val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
         val new_obj = simplifyaux.mk_t_f_ev(new_phi)
         if (new_obj.evp && new_obj.fma == phi)
           null else new_obj }
       } }
  }

  /**
   * At the last step the formula becomes its body, simplified; otherwise the body is simplified
   * under the postfix restriction.
   */
  def simplify_alw(obj : Expr) : Expr =
  {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
     else {
       val res2 = if (!antdls.contains(Laststep)) null
            else
         {
           val phi = obj.fma
           simplify_expr0_nofail(phi)
         }
       if (res2 != null) res2 else {
         val restr_strseq = restrict_strseq_postfix
         val phi = obj.fma
         val new_phi = restr_strseq.simplify_tl_subexpr_nofail(phi)
         val new_obj = simplifyaux.mk_t_f_alw(new_phi)

         if (new_obj.alwp && (new_obj.fma eq phi))
           null else new_obj
       } }
  }

  /**
   * Used by simplify_prog for block declarations: the term of a Vardecl is simplified with
   * simplify_subexpr; other declaration kinds are returned unchanged.
   */
  def simplify_vdecl(obj : Vdecl) : Vdecl =
  {
    if (obj.vardeclp) {
      val term = obj.term
      val sterm = simplify_subexpr(term)
      if (term eq sterm) obj else Vardecl(obj.vari,sterm)
    }
    else obj
  }

  /**
   * Same for assignments: only Asg terms are simplified, and the original object is kept when the
   * term did not change.
   */
  def simplify_assign(obj : Assign) : Assign =
  {
    if (obj.asgp) {
      val term = obj.term
      val sterm = simplify_subexpr(term)
      if (term eq sterm) obj else Asg(obj.vari,sterm)
    }
    else obj
  }

  /**
   * Like simplify_subexpr, but goes through simplify_expr0_inseq with the sequent's antecedent
   * equations and leaves simp_invp alone.
   */
  def simplify_subexpr_inseq(phi:Expr) : Expr = {
        val save_discp = globalsimpopts.simp_discp

        globalsimpopts.simp_discp = false
        val prog1res = simplify_expr0_inseq(phi,anteqs)
        globalsimpopts.simp_discp = save_discp
        if (prog1res == null) phi else prog1res
     }

  /**
   * Recursively simplifies Java expressions. A literal expression wraps a logical expression that
   * is simplified directly; assignments, parentheses and calls are rebuilt from simplified parts;
   * anything else is returned as it is.
   */
  def simplify_jkexpression(e : Jkexpression) : Jkexpression =
    e match {
      case lva : Jklocvarassign =>
        val v = e.jkxov
        // facts mentioning the assigned variable are dropped
        val new_strseq = new Structseq(anteqs.filterNot((phi : Expr) => phi.vars_expr.contains(v)),
                                       antpreds.filterNot((phi : Expr) => phi.vars_expr.contains(v)), Nil, Nil,
                                       suceqs.filterNot((phi : Expr) => phi.vars_expr.contains(v)),
                                       sucpreds.filterNot((phi : Expr) => phi.vars_expr.contains(v)), Nil, Nil)
        // The right-hand side is simplified in the reduced sequent, which also leaves out both
        // sides' other and dl formulas, passed as Nil.
        val sub_e = lva.jkexpr
        val new_sub = new_strseq.simplify_jkexpression(sub_e)
        if (sub_e eq new_sub) e else JavaConstrs.mkjklocvarassign(v, new_sub, lva.jktype)
      case lit : Jkliteralexpr =>
        val sub_e = lit.expr
        val new_sub = simplify_subexpr(sub_e)
        if (sub_e eq new_sub) e else JavaConstrs.mkjkliteralexpr(new_sub, lit.jktype)
      case par : Jkparenthesizedexpr =>
        val new_e = JavaConstrs.mkjkparenthesizedexpr(simplify_jkexpression(par.jkexpr), par.jktype)
        // Compared with ==, so a structurally equal rebuild keeps the original object.
        if (new_e == e) e else new_e
      // Only method and constructor calls accepted by simplifyable_jkexprp get their receiver and
      // arguments simplified.
      case _ if e.simplifyable_jkexprp =>
        e match {
          case mc : Jkmethodcall =>
            val invo = mc.jkexpr
            val args = mc.jkexprs
            val new_invo = simplify_jkexpression(invo)
            val new_args = args.map((se : Jkexpression) => simplify_jkexpression(se))
            val new_call = JavaConstrs.mkjkmethodcall(new_invo, mc.jkstring, mc.jkimode, new_args, mc.jktypes, mc.jktype)
            if (new_call == e) e else new_call
          case cc : Jkconstrcall =>
            val invo = cc.jkexpr
            val args = cc.jkexprs
            val new_invo = simplify_jkexpression(invo)
            val new_args = args.map((se : Jkexpression) => simplify_jkexpression(se))
            val new_call = JavaConstrs.mkjkconstrcall(new_invo, cc.jkclassname, new_args, cc.jktypes, cc.jktype)
            if (new_call == e) e else new_call
          case _ => e
        }
      case _ => e
    }

  /**
   * Only expression statements are simplified; other statements are returned unchanged.
   */
  def simplify_jkstm(stm : Jkstatement) : Jkstatement =
    if (stm.jkexprstatementp) {
      val e = stm.jkexpr
      val new_e = simplify_jkexpression(e)
      if (e eq new_e) stm else JavaConstrs.mkjkexprstatement(new_e)
    }
    else stm

  /**
   * The statement of a Java unit is simplified in a sequent stripped of facts that mention its
   * jkxov and of the other and dl formulas; type declarations are kept.
   */
  def simplify_javaunit(obj : Prog) : Prog =
  {
    val s = obj.jkxov
    val tds = obj.jktypedeclarations
    val stm = obj.jkstatement
    val new_strseq = new Structseq(anteqs.filterNot((phi : Expr) => phi.vars_expr.contains(s)),
                                   antpreds.filterNot((phi : Expr) => phi.vars_expr.contains(s)), Nil, Nil,
                                   suceqs.filterNot((phi : Expr) => phi.vars_expr.contains(s)),
                                   sucpreds.filterNot((phi : Expr) => phi.vars_expr.contains(s)), Nil, Nil)
    val new_stm = new_strseq.simplify_jkstm(stm)
    if (new_stm eq stm) obj else new Javaunit(s, tds, new_stm)
  }

  def simplify_qvtunit(obj : Prog) : Prog = obj

  /**
   * Simplifies the expressions inside an ordinary program, keeping object identity when nothing
   * changed so callers can test with eq. The first part of a composition and the branches of an if
   * use the current sequent; later parts, loop bodies, loop guards and block bodies use
   * Structseq.empty_strseq, since facts about the starting state need not hold after earlier steps
   * run.
   */
  def simplify_prog(obj : Prog) : Prog =
      obj match {
        case Skip | Abort => obj
        case Parasg1(alist) =>
          val salist = alist.map(simplify_assign)
          if (primitive.every2((x: Assign, y: Assign) => x eq y, alist, salist)) obj
          else Parasg1(salist)

        case Comp(prog1, prog2) =>
          val res1 = simplify_prog(prog1)
          val res2 = Structseq.empty_strseq.simplify_prog(prog2)
          if ((prog1 eq res1) && (prog2 eq res2)) obj
          else Comp(res1, res2)

        case If(phi, p1, p2) =>
          val res1 = simplify_prog(p1)
          val res2 = simplify_prog(p2)
          // The test is simplified as an antecedent formula with simp_invp on and discarding off;
          // the three flags are restored right after the call.
          val (old_ant, old_inv, old_disc) = (globalsimpopts.simp_antp, globalsimpopts.simp_invp, globalsimpopts.simp_discp)
          globalsimpopts.simp_antp = true
          globalsimpopts.simp_invp = true
          globalsimpopts.simp_discp = false
          val res3 = simplify_subexpr_inseq(phi)
          globalsimpopts.simp_antp = old_ant
          globalsimpopts.simp_invp = old_inv
          globalsimpopts.simp_discp = old_disc
          // A test that became true or false selects the already simplified branch; otherwise the
          // If is rebuilt from the three results.
          if ((p1 eq res1) && (p2 eq res2) && (phi eq res3)) obj
          else if (res3.truep) res1
          else if (res3.falsep) res2
          else If(res3, res1, res2)

        case Call(proc, apl) =>
          val rres1 = apl.avalueparamsAsExprs
          val res1 = rres1.map(simplify_subexpr_inseq)
          // Value parameters are compared with ==; on change the Call is rebuilt with the
          // simplified values, the old var parameters and an empty out-parameter list.
          if (rres1 == res1) obj
          else Call(proc, Apl(res1, apl.avarparams, List()))

        case Bcall(proc, apl, cxp) =>
          // The condition cxp is simplified together with the value parameters by putting it at
          // the head, and taken back out with head and tail.
          val rres1 = cxp :: apl.avalueparamsAsExprs
          val res1 = rres1.map(simplify_subexpr_inseq)
          if (rres1 == res1) obj
          else Bcall(proc, Apl(res1.tail, apl.avarparams, List()), res1.head)

        case Vblock(vdl, prog) =>
          val vlist = vdl
          val svlist = vlist.map(simplify_vdecl)
          val sprog = Structseq.empty_strseq.simplify_prog(prog)
          if (primitive.every2((x: Vdecl, y: Vdecl) => x eq y, vlist, svlist) && (prog eq sprog)) obj
          else Vblock(svlist, sprog)

        // Loop bodies and guards use an empty sequent; the guard is simplified as an antecedent
        // formula.
        case Loop(body, cxp) =>
          val res1 = Structseq.empty_strseq.simplify_prog(body)
          val old_ant = globalsimpopts.simp_antp
          globalsimpopts.simp_antp = true
          val res2 = Structseq.empty_strseq.simplify_subexpr(cxp)
          globalsimpopts.simp_antp = old_ant
          if ((body eq res1) && (cxp eq res2)) obj
          else Loop(res1, res2)

        // The guard of a while is simplified as an antecedent formula in an empty sequent, as is
        // the body.
        case w: While =>
          val (cxp, body) = (w.bxp, w.prog)
          val res2 = Structseq.empty_strseq.simplify_prog(body)
          val old_ant = globalsimpopts.simp_antp
          globalsimpopts.simp_antp = true
          val res1 = Structseq.empty_strseq.simplify_subexpr(cxp)
          globalsimpopts.simp_antp = old_ant
          if ((cxp eq res1) && (body eq res2)) obj
          else While(res1, res2)

        // Same treatment as While for the Itlwhile form.
        case itl: Itlwhile =>
          val (cxp, body) = (itl.bxp, itl.prog)
          val res2 = Structseq.empty_strseq.simplify_prog(body)
          val old_ant = globalsimpopts.simp_antp
          globalsimpopts.simp_antp = true
          val res1 = Structseq.empty_strseq.simplify_subexpr(cxp)
          globalsimpopts.simp_antp = old_ant
          if ((cxp eq res1) && (body eq res2)) obj
          else Itlwhile(res1, res2)

        // The body of a star program is simplified in an empty sequent.
        case Pstar(prog) =>
          val res = Structseq.empty_strseq.simplify_prog(prog)
          if (prog eq res) obj
          else Pstar(res)

        // Choices, annotations and when forms are left unchanged; an unknown form stops with
        // breakany.
        case _: Choose | _: Fullchoose | _: Por => obj
        case _: Annotation => obj
        case _: When => obj
        case javau: Javaunit => simplify_javaunit(javau)
        case qvtu: Qvtunit => simplify_qvtunit(qvtu)
        case _ => basicfuns.breakany("unknown program in simplify-prog")
      }

  /**
   * is_boxp selects the modality as the dispatcher passes it: 2 box, 1 diamond, 0 strong diamond.
   * A box with postcondition true is true and a diamond of either kind with postcondition false is
   * false, both reported through simplified_success. Otherwise the program is simplified and the
   * postcondition simplified under restrict_nonasgv of the program's assigned variables, then
   * rebuilt with mkdiabox.
   */
  def simplify_boxdia(obj : Expr, is_boxp : Int) : Expr = {
    val res1 = axiom_test_fma(obj)
    if (res1 != null) res1
     else if (is_boxp == 2 && (obj.fma eq bool_true)) {simplify.simplified_success(); bool_true}
     else if (is_boxp != 2 && (obj.fma eq bool_false)) {simplify.simplified_success(); bool_false}
     else {
           val sprog = simplify_prog(obj.prog)
           val sfma = restrict_nonasgv(sprog.asgv).simplify_subexpr(obj.fma)
           if ((obj.prog eq sprog) && (obj.fma eq sfma)) null
           else sprog.mkdiabox(is_boxp, sfma) }
  }

  /**
   * Quantifiers with 4 or more bound variables are skipped unless simp_first_simplify_strseq is
   * set. The bound variables are renamed to newvars, chosen with the body's other variables and
   * the sequent's free variables as bad_vars, and the renamed body is simplified.
   */
  def simplify_quant(phi:Expr,is_exp: Boolean) : Expr =
     if (phi.vl.varlist1.length >= 4 && !globalsimpopts.simp_first_simplify_strseq) null
     else {
      val res = axiom_test_fma(phi)
      if (res != null) res else
      {val elimp = (globalsimpopts.simp_antp == is_exp)
       val ownvars = phi.vl.varlist1
       val bad_vars = primitive.detunion(primitive.detdifference(phi.fma.cvars_expr,ownvars),freevars_strseq)
       val newvars = defnewsig.new_xov_list(ownvars,bad_vars)
       val ren_phi = phi.fma.replace(ownvars,newvars,true)
       val save_discp = globalsimpopts.simp_discp
       val new_discp = (elimp && globalsimpopts.simp_discp)

       globalsimpopts.simp_discp = new_discp
       val new_phi = simplify_expr0(ren_phi)
       globalsimpopts.simp_discp = save_discp
       // No change in the body: with discarding the renamed body is returned without a binder;
       // otherwise, with simp_qsimp, quantifier reduction is tried on the original variables and
       // body.
       if (new_phi == null)
         if (new_discp) ren_phi
         else if (globalsimpopts.simp_qsimp)
              {if (phi.allp) simplifyaux.reduce_all_main(ownvars,phi.fma)
                      else simplifyaux.reduce_ex_main(ownvars,phi.fma)}
              else null
       else if (new_phi.truep || new_phi.falsep || new_discp) new_phi
       else if(is_exp) {
         val res2 = if (globalsimpopts.simp_qsimp) simplifyaux.reduce_ex_main(newvars,new_phi) else null
         if (res2 != null) res2 else Ex(Vl1(newvars),new_phi)}
       else{
         val res2 = if (globalsimpopts.simp_qsimp) simplifyaux.reduce_all_main(newvars,new_phi) else null
         if (res2 != null) res2 else All(Vl1(newvars),new_phi)
       }
      }}

   // Simplifies the premise phi1 with the conclusion phi2 in the succedent and simp_antp flipped,
   // then lets simplify_imp_h2 simplify the conclusion against the new premise. The two call each
   // other until one side stops changing or turns complex. phi2donep marks that phi2 already came
   // from h2.
   def simplify_imp_h1 (phi1 : Expr, phi2:Expr, phi2donep:Boolean) :Expr ={
         val add_strseq = simplify.convert_fmalist_strseq(Nil,List(phi2))
         val new_eqs = add_strseq.add_infos
         val new_strseq = add_strseq union_okstrseq self
         globalsimpopts.simp_antp = !globalsimpopts.simp_antp
         val new_phi1 = new_strseq.simplify_expr0_inseq(phi1, new_eqs)
         globalsimpopts.simp_antp = !globalsimpopts.simp_antp
         if (new_phi1 == null) null else
         // Stops the alternation when the conclusion was just simplified and the new premise is
         // complex on the antecedent side.
         if (phi2donep && new_phi1.is_complex_fma_ant) simplifyaux.mk_t_f_implication_b(new_phi1,phi2) else
         {val res2 = simplify_imp_h2(new_phi1,phi2)
          if (res2 == null) simplifyaux.mk_t_f_implication_b(new_phi1,phi2) else res2}
    }

   // Simplifies the conclusion with the premise in the antecedent; h1 is re-entered only when the
   // new conclusion is not complex on the succedent side.
   def simplify_imp_h2 (phi1 : Expr, phi2:Expr) :Expr ={
         val add_strseq = simplify.convert_fmalist_strseq(List(phi1),Nil)
         val new_eqs = add_strseq.add_infos
         val new_strseq = add_strseq union_okstrseq self
         val new_phi2 = new_strseq.simplify_expr0_inseq(phi2, new_eqs)
         if (new_phi2 == null) null else
         if (new_phi2.is_complex_fma_suc) simplifyaux.mk_t_f_implication_b(phi1,new_phi2) else
         {val res2 = simplify_imp_h1(phi1,new_phi2,true)
          if (res2 == null) simplifyaux.mk_t_f_implication_b(phi1,new_phi2) else res2}
    }

   // Tries premise-first, then conclusion-first. If neither changes anything, the implication is
   // only rebuilt with mk_t_f_implication_b, and null is reported when that equals phi.
   def simplify_imp(phi:Expr) : Expr =
     {
        val res = axiom_test_fma(phi)
        if (res != null) res else
        {
         val phi1 = phi.fma1
         val phi2 = phi.fma2

         val res = simplify_imp_h1(phi1,phi2,false)
         if (res != null) res else
         {
           val res = simplify_imp_h2(phi1,phi2)
           if (res != null) res
           else
           {
           val res_phi = simplifyaux.mk_t_f_implication_b(phi1,phi2)
           if (res_phi == phi) null else res_phi}
         }
        }
     }

   // Treats phi1 ↔ phi2 as two implications. If phi1 → phi2 simplifies to true the result is the
   // simplified phi2 → phi1; if to false, false. Otherwise the reverse implication is simplified,
   // using the forward result as an antecedent fact when it is not complex, and only a true or
   // false reverse result changes the equivalence. Any other outcome rolls back the simplified
   // flag and the statistics and returns null.
   def simplify_equiv_try_imp(phi1:Expr,phi2:Expr) : Expr =  {

       val save_simplifiedp = globalsimpopts.simp_simplified
       val save_used = globalsimpopts.simp_used_rules
       val save_rulno = globalsimpopts.simp_used_rulno

       val new_phi0 = simplify_imp(Imp(phi1,phi2))
       val new_phi =  if  (new_phi0 == null) Imp(phi1,phi2) else new_phi0

       if (new_phi.truep) {val  res1 = simplify_imp(Imp(phi2,phi1))
                               if (res1 == null) Imp(phi2,phi1) else res1}
       else if (new_phi.falsep) new_phi
            else {
              // A complex forward result is not used as context; the reverse implication is then
              // simplified alone.
              val new_psi = if (new_phi.is_complex_fma_ant) simplify_imp(Imp(phi2,phi1))
                            else {val add_strseq = simplify.convert_fmalist_strseq(List(new_phi),Nil)

                                  val new_eqs = add_strseq.add_infos
                                  val new_strseq = add_strseq union_okstrseq self
                                  new_strseq.simplify_expr0_inseq(Imp(phi2,phi1),new_eqs)
                                 }
                 // Reverse true means the forward result alone is equivalent to the whole; reverse
                 // false makes the equivalence false.
                 if (new_psi != null && new_psi.truep) new_phi
                 else if (new_psi != null && new_psi.falsep) new_psi
                      else {
                        globalsimpopts.simp_simplified = save_simplifiedp
                        globalsimpopts.simp_used_rules = save_used
                        globalsimpopts.simp_used_rulno = save_rulno
                        null}
            }
    }


   // Simplifies phi1 with options chosen by phi2: if phi2 is false, phi1 ↔ false is ¬phi1, so
   // simp_antp is flipped; discarding stays on only if phi2 is true or false; simp_invp is forced
   // on when phi2 is neither. All three are restored before the alternation with h2 continues.
   def simplify_equiv_h1 (phi1:Expr, phi2:Expr, phi2donep:Boolean) : Expr = {
       val save_antp = globalsimpopts.simp_antp
       val save_discp = globalsimpopts.simp_discp
       val save_invp = globalsimpopts.simp_invp

       globalsimpopts.simp_antp = if (phi2.falsep) !globalsimpopts.simp_antp else globalsimpopts.simp_antp
       globalsimpopts.simp_discp = globalsimpopts.simp_discp && (phi2.truep || phi2.falsep)
       globalsimpopts.simp_invp = globalsimpopts.simp_invp ||
                              (!phi2.truep && !phi2.falsep)
       val new_phi1 = simplify_expr0(phi1)
       globalsimpopts.simp_antp = save_antp
       globalsimpopts.simp_discp = save_discp
       globalsimpopts.simp_invp = save_invp

       if (new_phi1 == null) null else
        if (phi2donep && new_phi1.is_complex_fma_ant) simplifyaux.mk_t_f_equiv_allex(new_phi1,phi2)
        else  {val res1 = simplify_equiv_h2(new_phi1, phi2)
               if (res1  == null) simplifyaux.mk_t_f_equiv_allex(new_phi1,phi2) else res1}
    }

   // Mirror of simplify_equiv_h1 with the sides swapped; h1 is re-entered only when the new phi2
   // is not complex on the succedent side.
   def simplify_equiv_h2 (phi1:Expr, phi2:Expr) : Expr = {
         val save_invp = globalsimpopts.simp_invp
         val save_antp = globalsimpopts.simp_antp
         val save_discp = globalsimpopts.simp_discp

         globalsimpopts.simp_antp = if (phi1.falsep) !globalsimpopts.simp_antp else globalsimpopts.simp_antp
         globalsimpopts.simp_discp = globalsimpopts.simp_discp && (phi1.truep || phi1.falsep)
         globalsimpopts.simp_invp = globalsimpopts.simp_invp ||
                                    (!phi1.truep && !phi1.falsep)
         val new_phi2 = simplify_expr0(phi2)
         globalsimpopts.simp_antp = save_antp
         globalsimpopts.simp_discp = save_discp
         globalsimpopts.simp_invp = save_invp

         if (new_phi2 == null) null else
         if (new_phi2.is_complex_fma_suc) simplifyaux.mk_t_f_equiv_allex(phi1,new_phi2)
         else  {val res1 = simplify_equiv_h1(phi1, new_phi2, true)
                if (res1 == null) simplifyaux.mk_t_f_equiv_allex(phi1,new_phi2) else res1}
   }


   // If both sides share disjuncts C, rewrites (C ∨ A) ↔ (C ∨ B) as ¬C → (A ↔ B), with ¬C the
   // conjunction of the negated common disjuncts, and simplifies that. Example: (p ∨ q) ↔ (p ∨ r)
   // becomes ¬p → (q ↔ r).
   def simplify_equiv_try_extract_dis(phi1:Expr, phi2:Expr): Expr = {
         val left_side = phi1.split_disjunction
         val right_side = phi2.split_disjunction
         val common = primitive.detintersection(left_side,right_side)

         if (common != Nil)
              simplify_expr0_nofail(Imp(exprfuns.mkrawconjunction(common.map(_.negate_b)),Equiv(simplifyaux.mk_disjunction_b(primitive.detdifference(left_side,common)),simplifyaux.mk_disjunction_b(primitive.detdifference(right_side,common)))))
         else null
      }

   // Conjunction counterpart: (C ∧ A) ↔ (C ∧ B) becomes C → (A ↔ B). Example: (p ∧ q) ↔ (p ∧ r)
   // becomes p → (q ↔ r).
   def simplify_equiv_try_extract_con(phi1:Expr, phi2:Expr): Expr = {
         val left_side = phi1.split_conjunction
         val right_side = phi2.split_conjunction
         val common = primitive.detintersection(left_side,right_side)

         if (common != Nil)
              simplify_expr0_nofail(Imp(exprfuns.mkrawconjunction(common),Equiv(exprfuns.mkrawconjunction(primitive.detdifference(left_side,common)),exprfuns.mkrawconjunction(primitive.detdifference(right_side,common)))))
         else null
      }



   // Tries in order: the axiom test, common conjuncts, common disjuncts, the two-implication view,
   // then each side simplified against the other; the first non-null result wins. A final rebuild
   // with mk_t_f_equiv_allex counts only if it differs from phi.
   def simplify_equiv(phi:Expr): Expr =
      {
        val res = axiom_test_fma(phi)
        if (res != null) res else
        {
        val phi1 = phi.fma1
        val phi2 = phi.fma2

        // An equivalence between a primed formula and its own body gets null straight away, with
        // no further attempts.
        if ((phi1.primep && phi2 == phi1.fma) ||
            (phi2.primep && phi1 == phi2.fma)) null else

        {
        val res2 = simplify_equiv_try_extract_con(phi1,phi2)
        if (res2 != null) res2 else
        {
        val res3 = simplify_equiv_try_extract_dis(phi1,phi2)
        if (res3 != null) res3  else
        {
        val res4 = simplify_equiv_try_imp(phi1,phi2)
        if (res4 != null) res4 else
        {
        val res5 = simplify_equiv_h1(phi1,phi2,false)
        if (res5 != null) res5 else
        {
        val res6 = simplify_equiv_h2(phi1,phi2)
        if (res6 != null) res6 else
        {
            val res_phi = simplifyaux.mk_t_f_equiv_allex(phi1,phi2)
            if (res_phi == phi) null else res_phi
        }}}}}}}
      }

    // Boolean equations are handled as equivalences and return the Equiv form even when it does
    // not simplify. For other sorts both sides are simplified and rewriting.call_eqfun gets the
    // first chance, with topp passed on. Then come the lambda case, reduce_ite_in_eq and, with
    // fullp, the weak closing probes.
    def simplify_eq(equ:Expr, topp: Boolean, fullp: Boolean ) : Expr =
      if (equ.term1.typ eq bool_sort) {
        val equi = Equiv(equ.term1,equ.term2)
        val res1 = simplify_equiv(equi)
        if (res1 != null ) res1 else equi
      } else
     {
      val res1 = axiom_test_fma(equ) //phi is an equation!
      if (res1 != null) res1 else
     {
       val tl = equ.termlist
       // The later tl ne stl check treats a new list object as a change in some term.
       val stl = primitive.smapcar((x : Expr) => simplify_subexpr(x),tl)
       val simp_t1 = stl.head
       val simp_t2 = stl(1)
       val ty = simp_t1.typ

       val res = rewriting.call_eqfun(ty,this,simp_t1,simp_t2,topp)

       if (res != null) res else

       // Only for a non-sort type on the succedent side with discarding, when one side is a
       // lambda: its bound variables are renamed apart from both sides and the sequent, and both
       // sides are applied to the fresh variables via mkredap.
       if (!ty.sortp && !globalsimpopts.simp_antp  && globalsimpopts.simp_discp &&
           (simp_t1.lambdap || simp_t2.lambdap))
        {val ownvars = (if (simp_t1.lambdap)  simp_t1
                        else simp_t2).vl.varlist1
         val bad_vars = primitive.detunion(primitive.detunion(simp_t1.vars_expr,simp_t2.vars_expr),freevars_strseq)
         val newvars = defnewsig.new_xov_list(ownvars,bad_vars)
         val redeq = Eq(simp_t1.mkredap(newvars),simp_t2.mkredap(newvars))
         simplify.simplified_success()
         // The new equation is simplified again with fullp false, so the closing probe does not
         // run at that level.
         val res1 = simplify_eq(redeq, topp, false)
         if (res1 == null) redeq else res1}
       else if (tl ne stl) //if terms changed
            {
              val res2 = reduce_ite_in_eq(simp_t1, simp_t2)
              if (res2 != null) res2 else {
              val res_equ = Ap(eq_op,stl)
                val res3 =
                  if (fullp) try_to_close_eqpred_weak(res_equ)
                    else null
                if (res3 != null) res3 else res_equ}
            }
       else {
          val res2 = reduce_ite_in_eq(tl.head, tl(1))
          if (res2 != null) res2 else
          if (fullp) try_to_close_eqpred_weak(equ) else null}
     }
     }

    /************************************************************************
     Ite elemination.
     ************************************************************************/

     def simplify_ite(phi: Expr) : Expr =
     {val res1 = axiom_test_fma(phi)
      // Formula-level if-then-else. The test is simplified with simplify_expr0_strong, discarding
      // off and simp_invp on. A decided test selects and simplifies one branch; otherwise the
      // then-branch is simplified with the test assumed in the antecedent and the else-branch with
      // it in the succedent.
      if (res1 != null) res1 else {
      val test = phi.fma1
      val phi2 = phi.fma2
      val phi3 = phi.fma3

      val save_discp = globalsimpopts.simp_discp
      val save_invp = globalsimpopts.simp_invp
      globalsimpopts.simp_discp = false
      globalsimpopts.simp_invp = true
      val simp_test = simplify_expr0_strong(test)
      val new_test = if (simp_test == null) test else simp_test
      globalsimpopts.simp_discp = save_discp
      globalsimpopts.simp_invp = save_invp

      if (new_test.truep)
           {val res11 = simplify_expr0(phi2)
            if (res11 == null) phi2 else res11}
      else if (new_test.falsep)
           {val res11 = simplify_expr0(phi3)
            if (res11 == null) phi3 else res11}
      else
        {val add_strseq2 = simplify.convert_fmalist_strseq(List(new_test),Nil)
         val new_eqs2 = add_strseq2.add_infos
         val new_strseq2 = add_strseq2 union_okstrseq self
         val simp_phi2 = new_strseq2.simplify_expr0_inseq(phi2, new_eqs2)
         val new_phi2 = if (simp_phi2 == null) phi2 else simp_phi2
         val add_strseq3 = simplify.convert_fmalist_strseq(Nil,List(new_test))
         val new_eqs3 = add_strseq3.add_infos
         val new_strseq3 = add_strseq3 union_okstrseq self
         val simp_phi3 = new_strseq3.simplify_expr0_inseq(phi3, new_eqs3)
         val new_phi3 = if (simp_phi3 == null) phi3 else simp_phi3
         // Records whether any of the three parts changed; the rebuilt Ite is returned only in
         // that case.
         val anysimplifiedp = simp_test!=null || simp_phi2 != null || simp_phi3 != null

        // Reductions: equal branches give the branch; true and false branches give the test or its
        // negation; one false or true branch turns the ite into a conjunction or implication.
        // Example: ite(t, p, false) becomes t ∧ p, and ite(t, true, q) becomes ¬t → q, each
        // simplified again.
        if (new_phi2.equal_mod_ac_test(new_phi3))
          new_phi2
       else if (new_phi2.truep && new_phi3.falsep)
           new_test  //no success report-the formula is not changed
                            // only the way it looks, so the complete
                            // simplification will be reported
       else if (new_phi3.truep && new_phi2.falsep)
           new_test.negate_b
       else {
         val res2 = if (new_phi2.falsep)
                      {
                        val conj = Con(new_test.negate_b, new_phi3)
                        val res3 = simplify_con(conj)
                        if (res3 == null) conj else res3
                      }
                    else if (new_phi3.falsep)
                      {
                        val conj = Con(new_test, new_phi2)
                        val res3 = simplify_con(conj)
                        if (res3 == null) conj else res3
                      }
                    else if (new_phi2.truep)
                         {val impl = Imp (new_test.negate_b, new_phi3)
                          val res3 = simplify_imp(impl)
                          if (res3 == null) impl else res3
                          }
                    else if (new_phi3.truep)
                         { val impl = Imp(new_test, new_phi2)
                           val res3 = simplify_imp(impl)
                           if (res3 == null) impl else res3
                         }
                    else null
         if (res2 != null) res2 else
           if (anysimplifiedp) Ite(new_test,new_phi2,new_phi3) else null}
       }
     }
     }

    /***************************************************************************
    Simplification of function modification.

    Strategy: reduce every argument. If body is an ite of form
    mod(f,a,n)(b) -> if(a=c,d,mod(f,a,n)(b)), then eliminate this ite.
    ***************************************************************************/

    def simplify_modfun(phi:Expr) : Expr = {
    // Function modification mod(f, a, v): all arguments are simplified and rewriting.apply_modfun
    // gets the first try. If f is a lambda, the update is folded into it as λ y. ite(y = a, v,
    // body[y]); otherwise the modification is rebuilt only when some argument changed.
    val fc = phi.fct
    val tl = phi.termlist
    val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)

    val modfunres = rewriting.apply_modfun(tl.head.typ,tl1,self)

    if (modfunres != null) modfunres else
     if (tl1.head.lambdap) {
       val ownvars = tl1.head.vl.varlist1
       val body = tl1.head.lambdaexpr
       val args = tl1.tail.init
       val newval = tl1.last
       // The fresh variables avoid the lambda body's variables and those of the positions and the
       // new value.
       val bad_vars = primitive.detunion(body.vars_expr,primitive.detunionmap((x:Expr) => x.vars_expr,tl1.tail: List[Expr]):List[Xov])
       val newvars = defnewsig.new_xov_list(ownvars,bad_vars)
       // The number of positions must equal the lambda's arity; a mismatch raises Typeerror.
       if (args.length != newvars.length)
            throw new Typeerror(List("internal error: ill-typed function  modification"))
       Lambda(Vl1(newvars), Ite(exprfuns.mk_raw_con_equation(newvars,args),newval,body.subst_expr_reduce(ownvars,newvars,Nil,true,false)))
     }
     else if (tl1 eq tl) null //original phi
         else Ap(fc,tl1)
   }

   /*********************************************************************
    Lambda elemination.
    *********************************************************************/

    def simplify_lambda(phi:Expr) : Expr =
     {
      // Renames the bound variables apart, simplifies the body without discarding, and eta-reduces
      // λ x1..xn. f(x1..xn) to f when no xi occurs free in f; a None from free_expr_bag also
      // blocks the reduction.
      val ownvars = phi.vl.varlist1
      val bad_vars = primitive.detunion(primitive.detdifference(phi.lambdaexpr.cvars_expr,ownvars),freevars_strseq)
      val newvars = defnewsig.new_xov_list(ownvars,bad_vars)
      val ren_phi = phi.lambdaexpr.replace(ownvars,newvars,true)
      val save_discp = globalsimpopts.simp_discp
      globalsimpopts.simp_discp = false
      val new_phi = simplify_expr0(ren_phi)
      globalsimpopts.simp_discp = save_discp
      if (new_phi == null)
          { if (ren_phi.app && ren_phi.termlist == newvars)
              {val fvs = ren_phi.fct.free_expr_bag // check for eta-reduction  %-x_1..x_n.f(x_1,..,x_n)-> f
                                      // (only if no x_i occurs free in f)
               if(fvs == None || primitive.detintersection(newvars,fvs.get) != Nil) null
               else  {
                 ren_phi.fct}}
            else null}
      else
      // Example: a body simplified to g(y1, y2) over exactly the fresh variables y1, y2, with g
      // free of both, yields g itself.
      if (new_phi.app && new_phi.termlist == newvars)
             {val fvs = new_phi.fct.free_expr_bag
              if(fvs == None || primitive.detintersection(newvars,fvs.get) != Nil)
                Lambda(Vl1(newvars),new_phi)
              else  {
                new_phi.fct}}
       else
        Lambda(Vl1(newvars),new_phi)}

   // Simplifies phi applied to the argument lists arglis, innermost first. For Ap(f, tl) the
   // arguments tl are simplified and become a new innermost list of f with n + 1 lists. ite and
   // modfun heads are simplified and then beta-applied with mknbetaap, a lambda is simplified and
   // applied, and a bare operator goes to rewriting.apply_rec_n with all lists appended.
   def simplify_exprn(phi:Expr,n: Int, arglis: List[List[Expr]] ) : Expr = {
         // Trace output only when simp_debugging is set; variables are not traced.
         if (globalsimpopts.simp_debugging && !phi.xovp)
            println(lformat("PPL:~Atrying to simplify [~A]~A ~A with arglis ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"",invdiscstring, phi, arglis,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))
         def bodyimpl(phi:Expr): Expr =
            if (phi.xovp) null
            else
            if (phi.app) {
               val fc = phi.fct
               if (fc eq ite_op)
                  {val simpphi = simplify_ite(phi)
                   if (simpphi == null) null
                   else mknbetaap(simpphi,n,arglis)}
               else if (fc eq modfun_op) // SIMP-UPD2
                  {val smodfun = simplify_modfun(phi)
                   mknbetaap(if (smodfun == null) phi else smodfun,n,arglis)}
               else { val fc = phi.fct
                      val tl = phi.termlist

                      val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)
                      val res0 = simplify_exprn(fc,n + 1, (tl1 :: arglis))
                      if (res0 == null)
                        if (tl eq tl1) null
                        else simplifyaux.mknap(fc, (tl1 :: arglis))
                      else res0}}
            else if (phi.anyopp)
                    {if ((phi eq ite_op) || (phi eq eq_op))
                       basicfuns.print_error_fail(lformat("PPL:unexpected op ~A in simplify-exprn",phi))
                     // A bare modfun takes the first list as its arguments; the remaining n - 1
                     // lists are applied to the result, and a warning is printed.
                     if (phi eq modfun_op)
                       {val modfun = Ap(phi,arglis.head)
                        val smodfun0 = simplify_modfun(modfun)
                        val smodfun = if (smodfun0 == null) modfun else smodfun0
                        println (lformat("PPLwarning: pure modfun-op in simplify-exprn.~%"))
                        mknbetaap(smodfun,n-1,arglis.tail)}
                     else rewriting.apply_rec_n(phi,n,primitive.mk_append(arglis),self)}
            else if (phi.lambdap) // at least one arg
               {val simpphi0 = simplify_lambda(phi)
                mknbetaap(if (simpphi0 == null) phi else simpphi0,n,arglis)}
            else null  // phi.numberp or phi.stringp
         val res = bodyimpl(phi)
         // The result trace prints when simp_debugging or simp_debuggin is set; the failure trace
         // needs simp_debugging.
         if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
            if (res == null)
               {if (globalsimpopts.simp_debugging)
                   println(lformat("PPL:~Acould not simplify [~A] ~A ~A in ~A with arglis ~A with ~A~%~%",
                                  globalsimpopts.simp_level,"",invdiscstring, phi, arglis,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
            else
              println(lformat("PPL:~Asimplified [~A] ~A ~A in ~A with arglis ~A under ~A to ~A~%~%",
                                  globalsimpopts.simp_level,"",invdiscstring, phi, arglis,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))
          res
   }

   // Two-list case of simplify_exprn, called by simplify_expr1 for nested applications: same
   // dispatch, with the two lists passed explicitly and the curried form rebuilt on change.
   def simplify_expr2 (phi:Expr,args1:List[Expr],args2:List[Expr]) :Expr = {

       if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A with args ~A and ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"",invdiscstring, phi,args1, args2, if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

      val res =
          if (phi.xovp) null
          else
          if (phi.app) { val fc = phi.fct

              if (fc eq ite_op)
                 {val simpphi = simplify_ite(phi)
                  if (simpphi == null) null
                  else mknbetaap(simpphi,2,List(args1,args2))}

              else if (fc eq modfun_op) // SIMP-UPD2
                  {val smodfun = simplify_modfun(phi)
                   mknbetaap(if (smodfun == null) phi else smodfun,2,List(args1,args2))}

              else { val fc = phi.fct
                     val tl = phi.termlist

                     val tl1 = primitive.smapcar( (x : Expr) => simplify_expr0_nofail(x), tl)

                     // Further nesting is handed to simplify_exprn with three lists.
                     val res0 = simplify_exprn(fc,3,List(tl1,args1,args2))

                     if (res0 == null)
                        if (tl eq tl1) null
                        else Ap(Ap(Ap(fc,tl1),args1),args2)
                     else res0
                   }
         }
         else if (phi.anyopp)
                 { if ((phi eq ite_op) || (phi eq eq_op))
                   basicfuns.break(lformat("PPL:unexpected op ~A in simplify-expr1",phi))
                  // A bare modfun gets args1 as its arguments first and is then beta-applied to
                  // args2.
                  if (phi eq modfun_op) //reduce modfun after next arg is present
                    {val sphi = simplify_modfun(Ap(phi,args1))
                     println(lformat("PPLwarning: pure modfun-op in simplify-expr2. should be handled by simplify-expr1~%"))
                     mkbetaap(if (sphi == null) Ap(phi,args1) else sphi,args2)}
                  else rewriting.apply_rec_n(phi,2,args1:::args2,self)}
         else if (phi.lambdap) // at least one arg
                 { val simpphi0 = simplify_lambda(phi)
                   mknbetaap(if (simpphi0 == null) phi else simpphi0,2,List(args1,args2))}
         else null  // phi.numberp or phi.stringp

      if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
        if (res == null)
           {if (globalsimpopts.simp_debugging)
               println(lformat("PPL:~Acould not simplify [~A] ~A ~A in ~A with args ~A and ~A with ~A~%~%",
                                  globalsimpopts.simp_level,"",invdiscstring, phi, args1, args2, if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
        else
          println(lformat("PPL:~Asimplified [~A] ~A ~A in ~A with args ~A and ~A under ~A to ~A~%~%",
                                  globalsimpopts.simp_level,"",invdiscstring, phi, args1, args2, if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))
        res

     }

    // One-list case, called by simplify_expr0 for applications whose function is not an operator,
    // with args already simplified; nested applications go on to simplify_expr2.
    def simplify_expr1 (phi:Expr, args:List[Expr] ) :Expr = {
       // Must not run on a Closed sequent; closedp stops with break.
       if (closedp) basicfuns.break("closed strseq in simplify-expr1")
       if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A with args ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"",invdiscstring, phi, args,if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

       val res = if (phi.xovp) null
         else
         if (phi.app) {val fc = phi.fct

            if (fc eq ite_op)
            {val simpphi = simplify_ite(phi)
             if (simpphi == null) null
             else mkbetaap(simpphi,args)}

            else if (fc eq modfun_op) // SIMP-UPD2
            { val res0 = simplify_modfun(phi)  // reduce arguments
              mkbetaap(if (res0 == null) phi else res0,args)}

            else { val tl = phi.termlist

                   val tl1 = primitive.smapcar( (x : Expr) => simplify_expr0_nofail(x), tl)
                   val res0 = simplify_expr2(fc,tl1,args)

                   if (res0 == null)
                       if (tl eq tl1) null
                       else Ap(Ap(fc,tl1),args)
                   else res0}
         }
         else if (phi.anyopp)
                 { if ((phi eq ite_op) || (phi eq eq_op))
                      basicfuns.break(lformat("PPL:unexpected op ~A in simplify-expr1",phi))
                   // With all arguments present the modfun application is simplified as a whole.
                   if (phi eq modfun_op) // all arguments present, so modfun can be reduced
                     {println(lformat("PPLwarning: pure modfun-op in simplify-expr1. should be handled in simplify-expr0"))
                      simplify_modfun(Ap(phi,args))}
                   else rewriting.apply_rec_n(phi,1,args,self)}
         else if (phi.lambdap) // at least one arg
                 {val simpphi0 = simplify_lambda(phi)
                 mkbetaap(if (simpphi0 == null) phi else simpphi0,args)}
         else  null //phi.numberp or phi.stringp
       if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
        if (res == null)
           {if (globalsimpopts.simp_debugging)
              println(lformat("PPL:~Acould not simplify [~A] ~A ~A in ~A with args ~A with ~A~%~%",
                  globalsimpopts.simp_level,"",invdiscstring, phi, args,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
       else
          println(lformat("PPL:~Asimplified [~A] ~A ~A in ~A with args ~A under ~A to ~A~%~%",
                                  globalsimpopts.simp_level,"",invdiscstring, phi, args,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))
       res
     }

    // Main entry for one expression. Operator applications dispatch on the connective; other
    // operators simplify their arguments and call rewriting.apply_rec_n, and boolean results get
    // the weak closing probe. Binders, modalities and temporal operators go to their own methods;
    // an unknown form throws Brancherror.
    def simplify_expr0(phi:Expr) : Expr =
      {
        if (closedp) basicfuns.break("closed strseq in simplify-expr0")
        if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

        val res = phi match{
          case _ : Xov => null
          case Ap(fc, tl) =>
           if (fc.anyopp) {
                 if (fc.eqopp)
                       {val eqres = simplify_eq(phi,false,true)
                        eqres}

                 else if (fc == bool_not)
                       simplify_neg(phi)

                 else if (fc == bool_and)
                       simplify_con(phi)

                 else if (fc == bool_or)
                       simplify_dis(phi)

                 else if (fc == bool_imp)
                       simplify_imp(phi)

                 else if (fc == bool_equiv)
                       simplify_equiv(phi)

                 else if (fc == ite_op)
                       simplify_ite(phi)

                 else if (fc == modfun_op)
                       simplify_modfun(phi)

                 else { val assbag = globalsimpopts.is_assocp(fc.rwsym)
                        val assp = !assbag.isEmpty
                        if (assp)
                               {val tl2 = fc.flatten_a_op(tl)
                                val tl1 = primitive.smapcar((x:Expr) => simplify_expr0_nofail(x),tl2)
                                // Flattened again because a simplified argument may itself be an
                                // application of the same operator.
                                val argli = if (tl1 eq tl2) tl2 else fc.flatten_a_op(tl1)
                                val res0 = rewriting.apply_rec_n(fc,1,List(argli.head,fc.mkassocterm(argli.tail)),self)
                                val res_phi =
                                  if (res0 == null)
                                    if (tl1 eq tl2) null
                                    else fc.mkassocterm(tl1)
                                  else res0
                                if (res_phi == null)
                                  // No change: a boolean application is still probed against the
                                  // sequent, which can turn it into true or false.
                                  if (fc.typ.typ eq bool_sort) try_to_close_fma_weak(phi) else null
                                else {if (argli.length > 2) globalsimpopts.pushur(assbag.get)
                                      if (fc.typ.typ eq bool_sort)
                                        {val res1 = try_to_close_fma_weak(res_phi)
                                         if (res1 == null) res_phi else res1}
                                      else res_phi }}

                        else {val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)
                              val res0 = rewriting.apply_rec_n(fc,1,tl1,self)
                              val res_phi =
                                if (res0 == null)
                                    if (tl1 eq tl) null
                                    else Ap(fc,tl1)
                                else  res0
                              if (res_phi == null)
                                if (fc.typ.typ eq bool_sort) try_to_close_fma_weak(phi) else null
                              else if (fc.typ.typ eq bool_sort)
                                {val res1 = try_to_close_fma_weak(res_phi)
                                 if (res1 == null) res_phi else res1}
                              else res_phi }}
            }
            else
                {val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)

                 val res_phi0 = simplify_expr1(fc,tl1)
                 val res_phi =  if (res_phi0 == null)
                                  if (tl eq tl1) null
                                  else Ap(fc,tl1)
                                else  res_phi0
                 if (res_phi == null)
                     if (fc.typ.typ eq bool_sort) try_to_close_fma_weak(phi) else null
                 else if (res_phi.typ eq bool_sort)
                          {val res0 = try_to_close_fma_weak(res_phi)
                           if (res0 == null) res_phi else res0}
                      else res_phi}
          case _ : Numint =>  null
          case _ : Numstring =>  null
          case InstOp(_ : Numint | _ : Numstring, _) => null  // a numeral (as the data types' constructors give it)
          case _ : Op | _ : InstOp =>  // a constant, also one instantiated from a generic operation
            val typ = phi.typ
            // Bare eq, ite and modfun are not rewritten as constants.
            if ((phi eq eq_op) || (phi eq ite_op) || (phi eq modfun_op))
              null
            else {
              // A constant is rewritten with zero arguments.
              val res_phi = rewriting.apply_rec_n(phi,0,Nil,self)
              if (res_phi == null)
                 if (typ eq bool_sort) try_to_close_fma_weak(phi) else null
              else if (typ eq bool_sort)
                      {val res0 = try_to_close_fma_weak(res_phi)
                       if (res0 == null) res_phi else res0}
                   else res_phi }
          case Dia(_,_) => simplify_boxdia( phi,1)
          case Sdia(_,_) => simplify_boxdia( phi,0)
          case Box(_,_) => simplify_boxdia(phi,2)
          case All(_,_) => simplify_quant(phi,false)
          case Ex(_,_) => simplify_quant(phi,true)
          case Lambda(_,_) => simplify_lambda(phi)
          // The Rgbox or Rgdia constructor is passed as a function, so the rebuilt formula keeps
          // its kind.
          case Rgbox(_,_,_,_,_,_) => simplify_rgboxdia(phi,Rgbox(_,_,_,_,_,_))
          case Rgdia(_,_,_,_,_,_) => simplify_rgboxdia(phi,Rgdia(_,_,_,_,_,_))
          case Alw(_) => simplify_alw(phi)
          case Ev(_) => simplify_ev(phi)
          case Unless(_,_) => simplify_unless(phi)
          case Sustains (_,_) => simplify_sustains(phi)
          case Until(_,_) => simplify_until(phi)
          case Tlprefix(_,_) => simplify_prefix(phi)
          case Wnx(_) => simplify_wnx(phi)
          case Snx(_) =>  simplify_snx(phi)
          case Prime(_) => simplify_prime(phi)
          case Dprime(_) => simplify_dprime(phi)
          case Pall(_) => simplify_pall(phi)
          case Pex(_) => simplify_pex(phi)
          case Laststep => simplify_laststep(phi)
          case _: Progexpr => simplify_progexpr(phi)
          case Varprogexpr(_,_) => simplify_varprogexpr(phi)
          case _ => throw Brancherror
        }

        if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
        if (res == null)
           {if (globalsimpopts.simp_debugging)
             println(lformat("PPL:~Acould not simplify [~A] ~A ~A in ~A with ~A~%~%",
                             globalsimpopts.simp_level,"",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
        else
           println(lformat("PPL:~Asimplified [~A] ~A ~A in ~A under ~A to ~A~%~%",
             globalsimpopts.simp_level,"",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))

        res
      }

   // Same dispatch as simplify_expr0, but boolean results get the full try_to_close_fma probe,
   // which simplifies and forwards probe sequents, and there is no closedp check. simplify_ite
   // uses it for tests.
   def simplify_expr0_strong(phi : Expr) : Expr =
     {
       if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

       val res = phi match{
          case _ : Xov => null
          case Ap(fc, tl) =>
            if (fc.anyopp) {
              if (fc.eqopp)
              {val eqres = simplify_eq(phi,false,true)
               eqres}

              else if (fc == bool_not)
                    simplify_neg(phi)

              else if (fc == bool_and)
                    simplify_con(phi)

              else if (fc == bool_or)
                   simplify_dis(phi)

              else if (fc == bool_imp)
                   simplify_imp(phi)

              else if (fc == bool_equiv)
                   simplify_equiv(phi)

              else if (fc == ite_op)
                   simplify_ite(phi)

              else if (fc == modfun_op)
                   simplify_modfun(phi)

              else { val assbag = globalsimpopts.is_assocp(fc.rwsym)
                     val assp = !assbag.isEmpty
                     if (assp)
                       {val tl2 = fc.flatten_a_op(tl)
                        val tl1 = primitive.smapcar((x:Expr) => simplify_expr0_nofail(x),tl2)
                        val argli = if (tl1 eq tl2) tl2 else fc.flatten_a_op(tl1)
                        val res0 = rewriting.apply_rec_n(fc,1,List(argli.head,fc.mkassocterm(argli.tail)),self)
                        val res_phi =
                          if (res0 == null)
                            if (tl1 eq tl2) null
                            else fc.mkassocterm(tl1)
                          else
                            res0
                        if (res_phi == null)
                          if (fc.typ.typ eq bool_sort) try_to_close_fma(phi)   else null
                        else {if (argli.length > 2) globalsimpopts.pushur(assbag.get)
                              if (fc.typ.typ eq bool_sort)
                                {val res1 = try_to_close_fma(res_phi)
                                 if (res1 == null) res_phi else res1}
                              else res_phi }}

                     else {val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)
                           val res0 = rewriting.apply_rec_n(fc,1,tl1,self)
                           val res_phi =
                             if (res0 == null)
                               if (tl1 eq tl) null
                               else Ap(fc,tl1)
                             else
                               res0
                           if (res_phi == null)
                             if (fc.typ.typ eq bool_sort) try_to_close_fma(phi)   else null
                           else if (fc.typ.typ eq bool_sort)
                             {val res1 = try_to_close_fma(res_phi)
                              if (res1 == null) res_phi else res1}
                           else res_phi }}}
            else {
               val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)
               val res_phi0 = simplify_expr1(fc,tl1)
               val res_phi =
                 if (res_phi0 == null)
                   if (tl eq tl1) null
                   else Ap(fc,tl1)
                 else res_phi0
               if (res_phi == null)
                 if (fc.typ.typ eq bool_sort) try_to_close_fma(phi) else null
               else if (res_phi.typ eq bool_sort)
                 {val res0 = try_to_close_fma(res_phi)
                  if (res0 == null) res_phi else res0}
               else res_phi}

          case _ : Numint => null
          case _ : Numstring => null

          case op : Op =>
            val typ = op.typ
            if ((phi eq eq_op) || (phi eq ite_op) || (phi eq modfun_op))
              null
            else {
              val res_phi = rewriting.apply_rec_n(phi,0,Nil,self)
              if (res_phi == null)
                if (typ eq bool_sort) try_to_close_fma(phi) else null
              else if (typ eq bool_sort)
                {val res0 = try_to_close_fma(res_phi)
                 if (res0 == null) res_phi else res0}
              else res_phi }
          case Dia(_,_) => simplify_boxdia( phi,1)
          case Sdia(_,_) => simplify_boxdia( phi,0)
          case Box(_,_) => simplify_boxdia(phi,2)
          case All(_,_) => simplify_quant(phi,false)
          case Ex(_,_) => simplify_quant(phi,true)
          case Lambda(_,_) => simplify_lambda(phi)
          case Rgbox(_,_,_,_,_,_) => simplify_rgboxdia(phi,Rgbox(_,_,_,_,_,_))
          case Rgdia(_,_,_,_,_,_) => simplify_rgboxdia(phi,Rgdia(_,_,_,_,_,_))
          case Alw(_) => simplify_alw(phi)
          case Ev(_) => simplify_ev(phi)
          case Unless(_,_) => simplify_unless(phi)
          case Sustains (_,_) => simplify_sustains(phi)
          case Until(_,_) => simplify_until(phi)
          case Tlprefix(_,_) => simplify_prefix(phi)
          case Wnx(_) => simplify_wnx(phi)
          case Snx(_) =>  simplify_snx(phi)
          case Prime(_) => simplify_prime(phi)
          case Dprime(_) => simplify_dprime(phi)
          case Pall(_) => simplify_pall(phi)
          case Pex(_) => simplify_pex(phi)
          case Laststep => simplify_laststep(phi)
          case _: Progexpr => simplify_progexpr(phi)
          case Varprogexpr(_,_) => simplify_varprogexpr(phi)
          case _ => throw Brancherror
        }

       if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
         if (res == null)
         {if (globalsimpopts.simp_debugging)
           println(lformat("PPL:~Acould not simplify [~A] ~A ~A in ~A with ~A~%~%",
             globalsimpopts.simp_level,"",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
         else
           println(lformat("PPL:~Asimplified [~A] ~A ~A in ~A under ~A to ~A~%~%",
             globalsimpopts.simp_level,"",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))

       res
     }

    // Top-level variant of simplify_exprn: rewriting uses apply_top_n and beta steps pass topp
    // true. An associative operator at the head is flattened and rewritten with its flattened head
    // and rest in front of all argument lists, counted as n + 1 lists.
    def simplify_exprn_top(phi:Expr,n: Int, arglis: List[List[Expr]] ) : Expr = {

       if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A with arglis ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"top",invdiscstring, phi, arglis,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))

       def bodyimpl : Expr =
            if (phi.xovp) null
            else
            if (phi.app) {
               val fc = phi.fct
               if (fc.anyopp && !(globalsimpopts.is_assocp(fc.rwsym) == None))
               {
                 val tl2 = fc.flatten_a_op(phi.termlist)
                 val tl1 = primitive.smapcar((x: Expr) => simplify_expr0_nofail(x),tl2)
                 val argli = if (tl1 eq tl2) tl2 else fc.flatten_a_op(tl1)
                 val res0 =  rewriting.apply_top_n(fc,n+1,argli.head :: fc.mkassocterm(argli.tail) :: primitive.mk_append(arglis),self)
                 if (res0 == null)
                   if (tl1 eq tl2) null
                   else mknap(fc.mkassocterm(tl1),arglis)
                 else
                   res0
               }
               else if (fc eq ite_op)
                  {val simpphi = simplify_ite(phi)
                   if (simpphi == null) null
                   else mknbetaap(simpphi,n,arglis,true)}

               else if (fc eq modfun_op) // SIMP-UPD2
                  {val smodfun = simplify_modfun(phi)
                   mknbetaap(if (smodfun == null) phi else smodfun,n,arglis,true)}
               else { val tl = phi.termlist

                      val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)

                      val res0 = simplify_exprn_top(fc,n + 1, (tl1 :: arglis))
                      if (res0 == null)
                        if (tl eq tl1) null
                        else simplifyaux.mknap(fc, tl1 :: arglis)
                      else res0
               }
            }
            else if (phi.anyopp)
                    {if ((phi eq ite_op) || (phi eq eq_op))
                       basicfuns.break(lformat("PPL:unexpected op ~A in simplify-exprn-top",phi))
                     if (phi eq modfun_op)
                       {val modfun = Ap(phi,arglis.head)
                        val smodfun0 = simplify_modfun(modfun)
                        val smodfun = if (smodfun0 == null) modfun else smodfun0
                        println (lformat("PPLwarning: pure modfun-op in simplify-exprn-top.~%"))
                        mknbetaap(smodfun,n-1,arglis.tail,true)}
                     else rewriting.apply_top_n(phi,n,primitive.mk_append(arglis),self)}
            else if (phi.lambdap) // at least one arg
               {val simpphi0 = simplify_lambda(phi)
                mknbetaap(if (simpphi0 == null) phi else simpphi0,n,arglis,true)}
            else null  // phi.numberp or phi.stringp
         val res = bodyimpl
         if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
            if (res == null)
               {if (globalsimpopts.simp_debugging)
                  println(lformat("PPL:~Acould not simplify [~A] ~A ~A with arglis ~Ain ~A with ~A~%~%",
                                  globalsimpopts.simp_level,"top",invdiscstring, phi, arglis,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
            else
              println(lformat("PPL:~Asimplified [~A] ~A ~A with arglis ~A in ~A under ~A to ~A~%~%",
                                  globalsimpopts.simp_level,"top",invdiscstring, phi, arglis,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))
          res
   }

   // Two-list top-level case: the same dispatch as simplify_expr2, with apply_top_n for bare
   // operators, topp true for beta steps, and simplify_exprn_top with three lists for deeper
   // nesting.
   def simplify_expr2_top (phi:Expr,args1:List[Expr],args2:List[Expr]) :Expr = {

      if (closedp) basicfuns.break("closed strseq in simplify-expr2-top")

      def bodyimpl : Expr = {
         if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A with args ~A and ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"top",invdiscstring, phi, args1, args2, if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

          if (phi.xovp) null
          else
          if (phi.app) { val fc = phi.fct
              if (fc.anyopp && !(globalsimpopts.is_assocp(fc.rwsym) == None) && 0 != 0)
              {
                 val tl2 = fc.flatten_a_op(phi.termlist)
                 val tl1 = primitive.smapcar((x: Expr) => simplify_expr0_nofail(x),tl2)
                 val argli = if (tl1 eq tl2) tl2 else fc.flatten_a_op(tl1)
                 val res0 =  rewriting.apply_top_n(fc,3,argli.head :: fc.mkassocterm(argli.tail) :: (args1:::args2),self)
                 if (res0 == null)
                   if (tl1 eq tl2) null
                   else Ap(Ap(fc.mkassocterm(tl1), args1), args2)
                 else
                   res0
               }

              else  if (fc eq ite_op)
                    {val simpphi = simplify_ite(phi)
                     if (simpphi == null) null
                     else mknbetaap(simpphi,2,List(args1,args2),true)}

                    else if (fc eq modfun_op) // SIMP-UPD2
                         {val simpphi0 = simplify_modfun(phi)
                          val simpphi = (if (simpphi0 == null) phi else simpphi0)
                          mknbetaap(simpphi,2,List(args1,args2),true)}

                         else { val fc = phi.fct
                                val tl = phi.termlist
                                val tl1 = primitive.smapcar( (x : Expr) => simplify_expr0_nofail(x), tl)
                                // Deeper nesting goes to the top-level n-list variant with three
                                // lists.
                                val res0 = simplify_exprn_top(fc,3,List(tl1,args1,args2))
                                if (res0 == null)
                                  if (tl eq tl1) null
                                  else Ap(Ap(Ap(fc,tl1),args1),args2)
                                else res0}
         }
         else if (phi.anyopp)
                 { if ((phi eq ite_op) || (phi eq eq_op))
                   basicfuns.break(lformat("PPL:unexpected op ~A in simplify-expr2-top",phi))
                  if (phi eq modfun_op) //reduce modfun after next arg is present
                    {println(lformat("PPLwarning: pure modfun-op in simplify-expr2-top.~%"))
                     val res0 = simplify_modfun(Ap(phi,args1))
                     mkbetaap(if (res0 == null) Ap(phi,args1) else res0, args2)}
                  else rewriting.apply_top_n(phi,2,args1:::args2,self)}
         else if (phi.lambdap) // at least one arg
                 { val simpphi0 = simplify_lambda(phi)
                   mknbetaap(if (simpphi0 == null) phi else simpphi0,2,List(args1,args2),true)}
         else null  // phi.numberp or phi.stringp
      }
      val res = bodyimpl
      if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
        if (res == null)
        {if (globalsimpopts.simp_debugging)
          println(lformat("PPL:~Acould not simplify [~A] ~A ~A with args ~A and ~A in ~A with ~A~%~%",
                              globalsimpopts.simp_level,"top",invdiscstring, phi, args1, args2, if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
        else
        println(lformat("PPL:~Asimplified [~A] ~A ~A with args ~A and ~A in ~A under ~A to ~A~%~%",
                              globalsimpopts.simp_level,"top",invdiscstring, phi, args1, args2, if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))
        res

     }

    // One-list top-level case: associative operator heads are flattened and rewritten with
    // apply_top_n over two lists, ite and modfun heads are beta-applied with topp true, and other
    // nested applications go to simplify_expr2_top.
    def simplify_expr1_top (phi:Expr, args:List[Expr] ) :Expr = {

       if (closedp) basicfuns.break("closed strseq in simplify-expr1-top")

       def bodyimpl : Expr = {
        if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A with args ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"top",invdiscstring, phi, args,if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

           if (phi.xovp) null
            else
            if (phi.app) { val fc = phi.fct
               if (fc.anyopp && !(globalsimpopts.is_assocp(fc.rwsym) == None))
                 {
                 val tl2 = fc.flatten_a_op(phi.termlist)
                 val tl1 = primitive.smapcar((x: Expr) => simplify_expr0_nofail(x),tl2)
                 val argli = if (tl1 eq tl2) tl2 else fc.flatten_a_op(tl1)
                 val res0 =  rewriting.apply_top_n(fc,2,argli.head :: fc.mkassocterm(argli.tail) :: args ,self)
                 if (res0 == null)
                   if (tl1 eq tl2) null
                   else Ap(fc.mkassocterm(tl1), args)
                 else
                   res0
                 }
               else if (fc eq ite_op)
                     {val simpphi = simplify_ite(phi)
                      if (simpphi == null) null
                      else mkbetaap(simpphi,args,true)}

                    else if (fc eq modfun_op) //reduce modfun after next arg is present
                         {val simpphi = simplify_modfun(phi)
                          mkbetaap(if (simpphi == null) phi else simpphi, args, true)}
                         else { val tl = phi.termlist
                                val tl1 = primitive.smapcar( (x : Expr) => simplify_expr0_nofail(x), tl)
                                val res0 = simplify_expr2_top(fc,tl1,args)
                                if (res0 == null)
                                  if (tl eq tl1) null
                                  else Ap(Ap(fc,tl1),args)
                                else res0}
            }
            else if (phi.anyopp)
                    {if ((phi eq ite_op) || (phi eq eq_op))
                      basicfuns.break(lformat("PPL:unexpected op ~A in simplify-expr1-top",phi))
                     if (phi eq modfun_op) // all arguments present, so modfun can be reduced
                       { println(lformat("PPLwarning: pure modfun-op in simplify-expr1-top.~%"))
                        simplify_modfun(Ap(phi,args))}
                     else rewriting.apply_top_n(phi,1,args,self)}
            else if (phi.lambdap) // at least one arg
                    {val simpphi0 = simplify_lambda(phi)
                     mkbetaap(if (simpphi0 == null) phi else simpphi0,args,true)}
            else  null //phi.numberp or phi.stringp
          }

       val res = bodyimpl
       if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
        if (res == null)
           {if (globalsimpopts.simp_debugging)
              println(lformat("PPL:~Acould not simplify [~A] ~A ~A with args ~A in ~A with ~A~%~%",
                  globalsimpopts.simp_level,"top",invdiscstring, phi, args,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
       else
          println(lformat("PPL:~Asimplified [~A] ~A ~A with args ~A in ~A under ~A to ~A~%~%",
                                  globalsimpopts.simp_level,"top",invdiscstring, phi, args,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))
       res
     }

    // Label for traces: "[inv,disc]", "[inv]", "[disc]" or nothing, by the two flags.
    def invdiscstring = if (globalsimpopts.simp_invp) (if (globalsimpopts.simp_discp) "[inv,disc]" else "[inv]")  else (if (globalsimpopts.simp_discp) "[disc]" else "")
    // Top-level dispatch: like simplify_expr0, but equations go to simplify_eq with topp true,
    // rewriting uses apply_top_n, and no closing probe runs on boolean results.
    def simplify_expr0_top(phi:Expr) : Expr =
      {
        if (globalsimpopts.simp_debugging && !phi.xovp)
          println(lformat("PPL:~Atrying to simplify [~A]~A ~A in ~A with ~A~%~%",
                                globalsimpopts.simp_level,"top",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp));

        val res = phi match{
          case _ : Xov => null
          case Ap(fc, tl) =>
           if (fc.anyopp) {
                 if (fc.eqopp)
                       {val eqres = simplify_eq(phi,true,true)
                        eqres}

                 else if (fc == bool_not)
                       simplify_neg(phi)

                 else if (fc == bool_and)
                       simplify_con(phi)

                 else if (fc == bool_or)
                       simplify_dis(phi)

                 else if (fc == bool_imp)
                       simplify_imp(phi)

                 else if (fc == bool_equiv)
                       simplify_equiv(phi)

                 else if (fc == ite_op)
                      simplify_ite(phi)

                 else if (fc == modfun_op)
                      simplify_modfun(phi)

                 else {val assbag = globalsimpopts.is_assocp(fc.rwsym)
                       if (assbag.isEmpty)
                            {val tl1 = primitive.smapcar((x:Expr) => simplify_expr0_nofail(x),tl)
                             val res0 = rewriting.apply_top_n(fc,1,tl1,self)
                             if (res0 == null)
                               if (tl1 eq tl) null
                               else Ap(fc,tl1)
                             else res0}
                       else {val tl2 = fc.flatten_a_op(tl)
                             val tl1 = primitive.smapcar((x:Expr) => simplify_expr0_nofail(x),tl2)
                             val argli = if (tl1 eq tl2) tl2 else fc.flatten_a_op(tl1)
                             val res0 =  rewriting.apply_top_n(fc,1,List(argli.head, fc.mkassocterm(argli.tail)),self)
                             val res_phi0 = if (res0 == null)
                                              if (tl1 eq tl2) null
                                              else fc.mkassocterm(tl1)
                                            else  res0

                             // pushur runs whenever more than two operands result, whether or not
                             // anything changed.
                             if (argli.length > 2) globalsimpopts.pushur(assbag.get)
                             res_phi0
                            }}
            }
            else {val tl1 = primitive.smapcar((x : Expr) => simplify_expr0_nofail(x),tl)
                  val res0 = simplify_expr1_top(fc,tl1)
                  if (res0 == null)
                     if (tl eq tl1) null
                     else Ap(fc,tl1)
                  else res0
                 }
          case _ : Numint =>  null
          case _ : Numstring =>  null

          case _ : Op =>
            if ((phi eq ite_op) || (phi eq eq_op) || (phi eq modfun_op))
              // A bare eq, ite or modfun here is reported through break before rewriting runs.
              basicfuns.break(lformat("PPL:unexpected op ~A in simplify-expr0-top",phi))
            rewriting.apply_top_n(phi,0,Nil,self)
          case Dia(_,_) => simplify_boxdia(phi,1)
          case Sdia(_,_) => simplify_boxdia(phi,0)
          case Box(_,_) => simplify_boxdia(phi,2)
          case All(_,_) => simplify_quant(phi,false)
          case Ex(_,_) => simplify_quant(phi,true)
          case Rgbox(_,_,_,_,_,_) => simplify_rgboxdia(phi,Rgbox(_,_,_,_,_,_))
          case Rgdia(_,_,_,_,_,_) => simplify_rgboxdia(phi,Rgdia(_,_,_,_,_,_))
          case Alw(_) => simplify_alw(phi)
          case Ev(_) => simplify_ev(phi)
          case Unless(_,_) => simplify_unless(phi)
          case Sustains (_,_) => simplify_sustains(phi)
          case Until(_,_) => simplify_until(phi)
          case Tlprefix(_,_) => simplify_prefix(phi)
          case Wnx(_) => simplify_wnx(phi)
          case Snx(_) => simplify_snx(phi)
          case Prime(_) => simplify_prime(phi)
          case Dprime(_) => simplify_dprime(phi)
          case Pall(_) => simplify_pall(phi)
          case Pex(_) => simplify_pex(phi)
          case Laststep => simplify_laststep(phi)
          case _: Progexpr => simplify_progexpr(phi)
          case Varprogexpr(_,_) => simplify_varprogexpr(phi)
          case _ => throw Brancherror
        }

        if ((globalsimpopts.simp_debugging || globalsimpopts.simp_debuggin) && !phi.xovp)
         if (res == null)
          {if (globalsimpopts.simp_debugging)
            println(lformat("PPL:~Acould not simplify [~A] ~A ~A in ~A with ~A~%~%",
                            globalsimpopts.simp_level,"top",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp))}
        else
         println(lformat("PPL:~Asimplified [~A] ~A ~A in ~A under ~A to ~A~%~%",
                            globalsimpopts.simp_level,"top",invdiscstring, phi,if (globalsimpopts.simp_antp) "ant" else "suc",zpp,res))

        res
      }

    // Simplifies with the inserted equations ins_eqs, then tries try_to_reduce_complex on the
    // result, or on phi if nothing changed; null only when both steps give nothing.
    def simplify_expr0_toplevel(phi:Expr,ins_eqs:List[Expr]) : Expr = {
      val new_phi = simplify_expr0_inseq_top(phi, ins_eqs)
      if (new_phi == null)
        try_to_reduce_complex(phi)
      else {
        val res = try_to_reduce_complex(new_phi)
        if (res == null) new_phi else res
      }
    }

     // Same as simplify_expr0_toplevel, but with the strong in-sequent simplification.
     def simplify_expr0_toplevel_stronginseq(phi:Expr,ins_eqs:List[Expr]) : Expr = {
      val new_phi = simplify_expr0_stronginseq_top(phi, ins_eqs)
      if (new_phi == null)
        try_to_reduce_complex(phi)
      else {
        val res = try_to_reduce_complex(new_phi)
        if (res == null) new_phi else res
      }
    }

    // Strong top-level simplification followed by the literal closing probe try_to_close_lit on
    // the result, or on phi if nothing changed.
    def simplify_expr0_check(phi:Expr,ins_eqs:List[Expr]) : Expr = {
      val new_phi = simplify_expr0_toplevel_stronginseq(phi, ins_eqs)
      if (new_phi == null)
        try_to_close_lit(phi)
      else {
        val res = try_to_close_lit(new_phi)
        if (res == null) new_phi else res
      }
    }

   // Merges a sequent of facts collected in reverse into this one: each list of done_strseq is
   // reversed and appended after this sequent's list. With simp_indhyp set the last dl of
   // done_strseq stays last, so done antdls [d1, d2, d3] gives [d3, d2, d1] normally and [d2, d1,
   // d3] with simp_indhyp; that case needs done antdls to be non-empty.
   def get_strseq(done_strseq : Structseq) : Structseq = new Structseq(
     anteqs ::: done_strseq.anteqs.reverse,
     antpreds ::: done_strseq.antpreds.reverse,
     antothers ::: done_strseq.antothers.reverse,
     antdls ::: (if (globalsimpopts.simp_indhyp) done_strseq.antdls.init.reverse ::: List(done_strseq.antdls.last) else done_strseq.antdls.reverse),
     suceqs ::: done_strseq.suceqs.reverse,
     sucpreds ::: done_strseq.sucpreds.reverse,
     sucothers ::: done_strseq.sucothers.reverse,
     sucdls ::: done_strseq.sucdls.reverse)

   // Applies fun to n argument lists tls, innermost first, simplifying as it goes. An Ap head is
   // unwrapped by pushing its arguments as a new innermost list; a lambda substitutes the first
   // list and the rest go to the nofail simplifiers; a modfun with enough lists becomes an ite.
   // topp is passed on to apply_toprec_n.
   def mknbetaap(fun:Expr,n: Int,tls: List[List[Expr]], topp: Boolean = false) : Expr =
      fun match {
         case o : Op =>
           if (fun eq modfun_op)
           // Fewer than two lists: a bare modfun has no point to apply to yet, so it is only
           // rebuilt.
           if (n < 2) mknap(modfun_op,tls)
           else
             {val args1 = tls.head
              val args2 = tls(1)
              // Example: mod(f, a, v) applied to [b] has args1 [f, a, v], so tail.init gives the
              // positions [a], and the result is ite(a = b, v, f(b)).
              val ite = Ite(exprfuns.mk_raw_con_equation(args1.tail.init, args2), args1.last, args1.head.mkredap(args2))
              // SIMP-UPD1
              val simpite0 = simplify_ite(ite)
              val simpite  = if (simpite0 == null) ite else simpite0
              mknbetaap(simpite,n - 2,tls.drop(2), topp)}
           else {if (fun eq ite_op) mknap(fun,tls)
                 else {val res = rewriting.apply_toprec_n(fun,n,primitive.mk_append(tls), self, topp)
                       if (res == null) mknap(fun,tls) else res}}
         case _: Numint =>
           // Numerals take no arguments; a non-empty tls stops with breakany.
           if (!tls.isEmpty) basicfuns.breakany("numeral found in mknbetaap (nonempty tls)")
           fun
         case _: Numstring =>
           if (!tls.isEmpty) basicfuns.breakany("numeral found in mknbetaap (nonempty tls)")
           fun
         case x : Xov =>
                   mknap(fun,tls)
         case Ap(fct,termlist) =>
           if (fct eq ite_op) mknap(fun,tls)
           else if (fct eq modfun_op) {
             // With n = 0 the modification is returned as it is; otherwise the first list is the
             // point it is applied to.
             if (n == 0) fun
             else
             {
               val args = termlist
               val ite = Ite(exprfuns.mk_raw_con_equation(args.tail.init,tls.head), args.last, args.head.mkredap(tls.head))
               // SIMP-UPD1
               val simpite0 =  simplify_ite(ite)
               val simpite =  if (simpite0 == null) ite else simpite0
               mknbetaap(simpite, n-1, tls.tail,topp) }
             }
           else mknbetaap(fct,n+1,termlist::tls,topp)
         case Lambda(vl,lambdaexpr) =>
           val substfun = lambdaexpr.subst_expr_reduce(vl.varlist1,tls.head, Nil, true, false)
           // n counts the list just substituted, so the remaining n - 1 lists pick the matching
           // nofail variant.
           if (n == 1)
              simplify_expr0_nofail(substfun)
           else if (n == 2)
                simplify_expr1_nofail(substfun,tls(1))
                else if (n == 3)
                     simplify_expr2_nofail(substfun,tls(1),tls(2))
                     else simplify_exprn_nofail(substfun,n - 1,tls.tail)
         case _ => basicfuns.breakany("mknbetaap")}

 /**
  * One-list version of mknbetaap: ite and modfun heads become simplified ites, a lambda is
  * substituted and simplified, and operators go to apply_toprec_n with topp.
  */
 def mkbetaap(fun:Expr, tl:List[Expr], topp : Boolean = false) : Expr =
    {
     fun match{
       case o: Op =>
         if (fun eq modfun_op) Ap(fun,tl)
         else
         if (fun eq ite_op)
         {val ite = Ap(fun,tl)
          val res0 = simplify_ite(ite)
          if (res0 == null) ite else res0}
         else {val res0 = rewriting.apply_toprec_n(fun, 1, tl, self,topp)
               if (res0 == null) Ap(fun,tl) else res0}
       case _: Numint => basicfuns.breakany("numeral found in mkbetaap")
       case _: Numstring => basicfuns.breakany("numeral found in mkbetaap")
       case Lambda(vl,lambdaexpr) =>  simplify_expr0_nofail(lambdaexpr.subst_expr_reduce(vl.varlist1,tl, Nil, true, false))
       case Ap(fct,termlist) =>
         if (fct eq ite_op)  Ap(fun,tl)
         else if(fct eq modfun_op)
         {val args = termlist
          val ite = Ite(exprfuns.mk_raw_con_equation(args.tail.init,tl), args.last, args.head.mkredap(tl)) // SIMP-UPD1
          val res0 =  simplify_ite(ite)
          if (res0 == null) ite else res0}
         else mknbetaap(fct, 2, List(termlist,tl), topp)
       case x : Xov => Ap(fun,tl)
       case _ => basicfuns.breakany("mkbetaap")}}

   /**********************************************************************
    Reduction of complex formulas
   **********************************************************************/

   def try_to_reduce_complex(phi:Expr) : Expr =
     // Chooses the side-specific reduction: on the antecedent side disjunctions, implications,
     // equivalences and ites; on the succedent side conjunctions, equivalences and ites. Any other
     // form gives null.
     if (globalsimpopts.simp_antp)
        phi match {
          case Dis(_,_) => try_to_reduce_dis_ant(phi)
          case Imp(_,_) => try_to_reduce_imp_ant(phi)
          case Equiv(_,_) => try_to_reduce_equiv_ant(phi)
          case Ite(_,_,_) => try_to_reduce_ite_ant(phi)
          case _ => null
        }
     else phi match {
        case Con(_,_) => try_to_reduce_con_suc(phi)
        case Equiv(_,_) => try_to_reduce_equiv_suc(phi)
        case Ite(_,_,_) => try_to_reduce_ite_suc(phi)
        case _ => null
    }
}
