package kiv.mvmatch

import kiv.prog._
import kiv.util._



/**
 * Procedure parameters stay plain Proc, unlike value and var parameters held as PatExpr.
 */
case class PatFpl(patfvalueparams : List[PatExpr],
                  patfvarparams : List[PatExpr],
                  patfprocparams : List[Proc]) 
     extends KivType with ApplyPatMatchPatFpl with PatMatchingPatFpl with CompApplyPatMatchPatFpl with CompPatMatchingPatFpl
