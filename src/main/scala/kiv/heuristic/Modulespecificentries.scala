package kiv.heuristic

import kiv.basic._
import kiv.command._
import kiv.fileio.globalfiledirnames._
import kiv.latex._
import kiv.mvmatch._
import kiv.rule._
import kiv.signature._

import kiv.expr._

/**
 * Every predicate defaults to false and every accessor throws Typeerror. Subclasses override only
 * the predicates and fields they carry.
 */
sealed abstract  class Modulespecificentries() extends kiv.util.KivType with LatexPrintModulespecificentries with SpecificModulespecificentries with MatchRuleargsModspecModulespecificentries with ApplySubstRuleargsModspecModulespecificentries with CurrentsigRuleargsModspecModulespecificentries  {def modulespecificentriesp = true
def modulespecificentryp = false
def modspecp = false
def modspecap = false
def modspecnp = false
def modspecnap = false
def modspec1p = false
def modspec1ap = false
def modspec1np = false
def modspec1nap = false
def modspec11p = false
def modspec11ap = false
def modspec11np = false
def modspec11nap = false
def modspecip = false
def modspeci1p = false
def modspeci11p = false
def modspecinternp = false
def specificp = false
/**
 * The error text is the runtime class name plus the accessor name, with no fallback value. Check
 * the matching predicate before calling an accessor.
 */
def modspecname : String  = 
throw(new Typeerror(List(this.simpleClassName +".modspecname undefined")))
def modspeclemmaname : String  = 
throw(new Typeerror(List(this.simpleClassName +".modspeclemmaname undefined")))
def modspecsubst : Tuple2[List[Expr], List[Expr]]  = 
throw(new Typeerror(List(this.simpleClassName +".modspecsubst undefined")))
def neededantfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededantfmas undefined")))
def neededsucfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededsucfmas undefined")))
def forbiddenantfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddenantfmas undefined")))
def forbiddensucfmas : List[Expr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddensucfmas undefined")))
def rulename : String  = 
throw(new Typeerror(List(this.simpleClassName +".rulename undefined")))
def ruleargs : Ruleargs  = 
throw(new Typeerror(List(this.simpleClassName +".ruleargs undefined")))
def neededantpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededantfmas undefined")))
def neededsucpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".neededsucfmas undefined")))
def forbiddenantpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddenantfmas undefined")))
def forbiddensucpatfmas : List[PatExpr]  = 
throw(new Typeerror(List(this.simpleClassName +".forbiddensucfmas undefined")))
def patruleargs : PatRuleargs  = 
throw(new Typeerror(List(this.simpleClassName +".ruleargs undefined")))
def modspecbool1 : Boolean  = 
throw(new Typeerror(List(this.simpleClassName +".modspecbool1 undefined")))
def modspecbool2 : Boolean  = 
throw(new Typeerror(List(this.simpleClassName +".modspecbool2 undefined"))) }

object Modulespecificentries
{val dummy_modspecrule : Modulespecificentries  = new Modspecintern(List(), List(), List(), List(), null_name, Emptyarg, true, true) }
