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
        // Procedure parameters carry premodes of their own, so building the mode recurses into
        // nested parameters.
        val mprocparams = sprocparams map {_.create_mode_entry}
        mkmode(mvalueparams, mvarparams, mprocparams)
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
