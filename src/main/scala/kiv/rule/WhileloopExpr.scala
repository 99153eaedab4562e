/*
 * Adds predicates to Expr that check for a box, dia or sdia formula whose program is a while loop
 * or loop. Each predicate accepts its own set of modalities.
 */
package kiv.rule

import kiv.expr.Expr

trait WhileloopExpr { self : Expr =>
  def while_r_withbound_test_phi : Boolean =
  {
    if(self.diap || self.sdiap)
      {
        val stm = self.prog
        // The prog field is read only after the modality check has passed.
        if(stm.whilep)return true
      }
    false
  }

   def while_r_withoutbound_test_phi : Boolean =
  {
    if(self.boxp)
      {
        val stm = self.prog
        if(stm.whilep)return true
      }
    false
  }

   def while_r_test_phi : Boolean =
  {
    if(self.boxp || self.diap || self.sdiap)
      {
        val stm = self.prog
        if(stm.whilep)return true
      }
    false
  }

   def loop_l_test_phi : Boolean =
  {
    if(self.diap || self.sdiap)
      {
        val stm = self.prog
        if(stm.loopp) return true
      }
    false
  }

   // a while loop, possibly wrapped in a pblock
   def omega_r_test_phi : Boolean =
  {
    if(self.diap || self.sdiap)
      {
        val stm = self.prog
        // Unwraps a pblock by one level only.
        if(stm.whilep || (stm.pblockp && stm.prog.whilep))return true
      }
    false
  }
   def omega_l_test_phi : Boolean =
  {
    // Accepts only dia, unlike omega_r_test_phi, which also accepts sdia.
    if(self.diap)
      {   
        val stm = self.prog
        if(stm.whilep || (stm.pblockp && stm.prog.whilep))return true
      }
    false
  } 
}
