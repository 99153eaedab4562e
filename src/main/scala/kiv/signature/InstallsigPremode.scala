package kiv.signature

import kiv.basic._
import kiv.parser._
import kiv.prog._
import kiv.util._
import kiv.prog.procpdlconstrs._

import scala.language.postfixOps

trait InstallsigPremode {
    self : Premode =>
    
    def create_mode_entry : Mode = {
        val mvalueparams = svalueparams map {_.pretypetotype}
        val mvarparams = svarparams map {_.pretypetotype}
        // A mode has no procedure parameters (but output parameters, which a premode does not
        // give): procedure parameters are refused.
        if (sprocparams.nonEmpty) throw Typeerror(List("Procedures take no procedure parameters."))
        mkmode(mvalueparams, mvarparams, Nil)
    }

    /**
     * Gathers sort symbols from procedure parameters first, then from value and variable
     * parameters, dropping duplicates with detunion.
     */
    def sortsymsofpremode : List[Sym] =
        (svalueparams ::: svarparams).foldLeft(
          sprocparams.foldLeft[List[Sym]](Nil) ((sys, pmd) => primitive.detunion(pmd sortsymsofpremode, sys)))(
          (sys, pty) => primitive.detunion(pty sortsymsofpretype, sys))




}
