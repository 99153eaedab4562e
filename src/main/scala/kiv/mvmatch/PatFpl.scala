package kiv.mvmatch

import kiv.prog._
import kiv.util._



/**
 * Value, var and out parameters are variable patterns (variables or variable metavariables).
 */
case class PatFpl(patfvalueparams : List[PatExpr],
                  patfvarparams : List[PatExpr],
                  patfoutparams : List[PatExpr]) 
     extends KivType with ApplyPatMatchPatFpl with PatMatchingPatFpl with CompApplyPatMatchPatFpl with CompPatMatchingPatFpl
