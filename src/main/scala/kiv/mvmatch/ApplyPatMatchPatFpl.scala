package kiv.mvmatch

import kiv.prog._

trait ApplyPatMatchPatFpl { this: PatFpl =>

  /**
   * Procedure parameters are copied unchanged; only value and var parameters are substituted.
   */
  def apply_patmatch(subst : List[PatMatch]) : Fpl =
    Fpl(patfvalueparams.map(_.apply_patmatch(subst)),
      patfvarparams.map(_.apply_patmatch(subst)),
      patfprocparams)

}
