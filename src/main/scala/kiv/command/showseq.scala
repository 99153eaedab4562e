/*
 * Rule hooks for abbreviating expressions: abbrev_expr_test always returns Notestres,
 * abbrev_expr_test_arg always returns Oktestres, and abbrev_expr_rule always ends in fail().
 */
package kiv.command
import kiv.util.basicfuns
import kiv.rule.{Notestres, Oktestres, Testresult}

object showseq{

def abbrev_expr_test[A, B, C](seq : A,info : B,devinfo : C) : Testresult = Notestres
def abbrev_expr_rule[A, B, C, D](seq : A,info : B,testres : C,devinfo : D) : Nothing = basicfuns.fail()
def abbrev_expr_test_arg[A, B, C, D](seq : A,info : B,devinfo : C,args : D) : Testresult = Oktestres

}
