package kiv.mvmatch

import kiv.prog._

trait ApplyPatMatchPatFpl { this: PatFpl =>

  /**
   * Value, var and out parameters are substituted as variables.
   */
  def apply_patmatch(subst : List[PatMatch]) : Fpl =
    Fpl(patfvalueparams.map(_.apply_patmatch_var(subst)),
      patfvarparams.map(_.apply_patmatch_var(subst)),
      patfoutparams.map(_.apply_patmatch_var(subst)))

}
