/*
 * Simplifies a formula against an Okstructseq, which is either Closed or a Structseq, optionally
 * inserting equations into both first. A literal true or false input gives null, meaning no
 * change. A Closed sequent gives a boolean constant. Otherwise the result is the Structseq's
 * simplification, or the equation-inserted formula when that simplification is null.
 * simplify_tl_subexpr runs the non-top variant with equations from add_infos while two global
 * flags are off.
 */
package kiv.simplifier

import kiv.expr._
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns._
import kiv.signature.globalsig.{bool_sort, bool_true, bool_false}


trait SimplifyOkstructseq  { self: Okstructseq => 

def simplify_expr0_inseq_top(phi : Expr, ins_eqs : List[Expr]) : Expr = {
  if (phi.truep)
    null
  else if (phi.falsep)
       null
  else {
    this match {
      case Closed =>
        // A Closed sequent decides phi outright: false when simp_antp is set, true otherwise.
        if (globalsimpopts.simp_antp) bool_false else bool_true
      case strseq:Structseq =>
        if (ins_eqs.isEmpty){
          strseq.simplify_expr0_top(phi)
        } else {
          // Inserting the equations can itself close the sequent, hence the second match on its
          // result.
          val oki_strseq : Okstructseq = strseq.insert_eq_var(ins_eqs, true)
          val new_phi : Expr = orl(phi.insert_eq_var_fma(ins_eqs),
                                   print_error_anyfail(lformat("Unexpected failure in simplify-expr0-inseq-top for ~A with ins-eqs = ~A",
                                                               phi, ins_eqs))) 
          oki_strseq match {
            case Closed =>
              if (globalsimpopts.simp_antp) bool_false else bool_true
            case str2seq:Structseq =>
              // A null new_phi means phi was kept as is; when only the simplifier returns null,
              // new_phi is still returned because the insertion already changed the formula.
              if (new_phi == null)
                str2seq.simplify_expr0_top(phi)
              else {
            	val res0 = str2seq.simplify_expr0_top(new_phi)
            	if (res0 == null) new_phi else res0
              }
          }
        }
    }
  }
}

/**
 * Same steps as simplify_expr0_inseq_top, but phi gets the equations through insert_eq_fma with no
 * orl error branch.
 */
def simplify_expr0_stronginseq_top(phi : Expr, ins_eqs : List[Expr]) : Expr = {
  if (phi.truep)
    null
  else if (phi.falsep)
       null
  else {
    this match {
      case Closed =>
       if (globalsimpopts.simp_antp) bool_false else bool_true
      case strseq:Structseq =>
        if (ins_eqs.isEmpty) {
          strseq.simplify_expr0_top(phi)
        } else {
          val oki_strseq : Okstructseq = strseq.insert_eq_var(ins_eqs, true)
          val new_phi : Expr = phi.insert_eq_fma(ins_eqs) 
          oki_strseq match {
            case Closed =>
              if (globalsimpopts.simp_antp) bool_false else bool_true
            case str2seq:Structseq =>
              if (new_phi == null)
                str2seq.simplify_expr0_top(phi)
              else {
                val res0 = str2seq.simplify_expr0_top(new_phi)
                if (res0 == null) new_phi else res0
              }
          }
        }
    }
  }
}

def simplify_expr0_inseq(phi : Expr, ins_eqs : List[Expr]) : Expr = {
  if (phi.truep)
    null
  else if (phi.falsep)
       null
  else {
    this match {
      case Closed =>
        // This variant uses simplify_expr0, and a Closed sequent yields a constant only for
        // bool_sort phi; other terms get null.
        if (phi.typ eq bool_sort) (if (globalsimpopts.simp_antp) bool_false else bool_true) else null
      case strseq:Structseq =>
        if (ins_eqs.isEmpty) {
          strseq.simplify_expr0(phi)
        } else {
          val oki_strseq : Okstructseq = strseq.insert_eq_var(ins_eqs, true)
          val new_phi : Expr = phi.insert_eq_var_fma(ins_eqs) 
          oki_strseq match {
            case Closed =>
              if (phi.typ eq bool_sort) (if (globalsimpopts.simp_antp) bool_false else bool_true) else null
            case str2seq:Structseq =>
              if (new_phi == null)
                str2seq.simplify_expr0(phi)
              else {
                val res = str2seq.simplify_expr0(new_phi)
                if (res == null) new_phi else res
              }
          }
        }
    }
  }
}

def simplify_tl_subexpr(phi : Expr) : Expr = {
  // Both flags are saved, cleared for the nested run and restored after it, so later
  // simplifications see the old options.
  val disc_save : Boolean = globalsimpopts.simp_discp
  val qsimp_save : Boolean = globalsimpopts.simp_qsimp
  globalsimpopts.simp_discp = false
  globalsimpopts.simp_qsimp = false
  val new_eqs = this.add_infos
  val new_phi = orl(this.simplify_expr0_inseq(phi, new_eqs),
                    print_error_anyfail(lformat("Unexpected failure in simplify-tl-subexpr with ~A and new-eqs = ~A",
                                                phi, new_eqs)))
  globalsimpopts.simp_discp = disc_save
  globalsimpopts.simp_qsimp = qsimp_save
  new_phi
}

def simplify_tl_subexpr_nofail(phi : Expr) : Expr = {
  val res = simplify_tl_subexpr(phi)
  // Null means nothing was simplified, so the original phi is returned.
  if (res == null) phi else res
}

}
