package kiv.proofreuse
import kiv.instantiation.Substlist
import kiv.util._

/**
 * Sealed, so all Pathelement cases live in this file and matches on them are checked for
 * exhaustiveness; a new case forces updating those matches.
 */
abstract sealed class Pathelement extends KivType
/*a path is a list of pathentries. Numbers are rule applications, where numbers identify expressions to which
substitutions are applied. E.g. allp a,b,c would be representented by the substitutions a b c.*/

case class Pathnumber(pathnr_number : Int) extends Pathelement
//pathequivalence allows to change the position of a formula in the succdek so it achieves the same place in two
//functionally identical branches. Forcing equality is sufficient
//need to make sure that equals are not messed up !
case class Pathequivalence(pathequiv_value : Int) extends Pathelement
case class Pathsubstitution(pathsubst_substitution:Substlist ) extends Pathelement
/**
 * Carries several Substlists under one Int, unlike Pathsubstitution's single one.
 */
case class Pathallsubstitutions(pathallsubst_variable : Int,pathallsubst_substitutions : List[Substlist]) extends Pathelement
