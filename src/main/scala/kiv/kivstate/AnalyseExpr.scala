package kiv.kivstate

import kiv.expr._


trait AnalyseExpr {
  self: Expr => 
  
  def count_main_calls: Int = self match {
      // Restriction formulas add no call of their own.
      case _ if self.is_call && ! is_restriction_fma => 1 + self.fma.count_main_calls
      case _ if self.boxp || self.diap => self.fma.count_main_calls
      case _ =>  0
    }

  /** a module's restriction of a sort by a procedure: <r(x)> true, with value parameters only */
  def is_restriction_fma: Boolean =
    self.diap && self.fma.truep && self.prog.callp && self.prog.apl.avarparams.isEmpty && self.prog.apl.aoutparams.isEmpty

  def is_big_fma: Boolean  = self match {
      case _ if self.diap || self.boxp => self.fma.is_big_fma
      // Boxes and diamonds are stripped first, so a formula is big when its body is not
      // propositional.
      case _ =>  ! self.plfmap
    }
}
