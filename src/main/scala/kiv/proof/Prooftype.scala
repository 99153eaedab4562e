/*
 * A closed set of singleton proof kinds. Because the base class is sealed, the compiler can check
 * that a match over Prooftype covers all seven cases.
 */
package kiv.proof
import kiv.util.KivType


/* Kodierung des Beweistyps */
sealed abstract class Prooftype extends KivType
case object Modulept extends    Prooftype
case object Modulelemmapt extends Prooftype
case object Verificationpt extends Prooftype
case object Verificationlemmapt extends Prooftype
case object Predlogicpt extends Prooftype
case object Predlogiclemmapt extends Prooftype
case object Unknownpt extends Prooftype
