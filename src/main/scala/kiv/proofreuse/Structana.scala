/*
 * Groups eight lists of Analogy values into one immutable KivType record. Each setter returns a
 * new Structana with one list swapped and the other seven carried over, and the companion object
 * supplies a value whose lists are all empty.
 */
package kiv.proofreuse
import kiv.util.KivType

case class Structana(aeanas: List[Analogy],
                     apanas: List[Analogy],
                     aoanas: List[Analogy],
                     adanas: List[Analogy],
                     seanas: List[Analogy],
                     spanas: List[Analogy],
                     soanas: List[Analogy],
                     sdanas: List[Analogy]) extends KivType {
  def structanap = true   //typeinfo function

  //functional update of the elements of the struct (returns a new Structana)
  def setAeanas(x: List[Analogy]) = Structana(x, apanas, aoanas,adanas, seanas,spanas,soanas,sdanas)
  /**
   * Each setter must pass the other seven fields in constructor order, because a misplaced
   * argument would silently move a list into the wrong field.
   */
  def setApanas(x: List[Analogy]) = Structana(aeanas, x, aoanas,adanas, seanas,spanas,soanas,sdanas)
  def setAoanas(x: List[Analogy]) = Structana(aeanas, apanas, x, adanas, seanas,spanas,soanas,sdanas)  
  def setAdanas(x: List[Analogy]) = Structana(aeanas, apanas, aoanas, x, seanas,spanas,soanas,sdanas)
  def setSeanas(x: List[Analogy]) = Structana(aeanas, apanas, aoanas,adanas, x,spanas,soanas,sdanas)
  def setSpanas(x: List[Analogy]) = Structana(aeanas, apanas, aoanas,adanas, seanas,x,soanas,sdanas)  
  def setSoanas(x: List[Analogy]) = Structana(aeanas, apanas, aoanas, adanas, seanas,spanas,x,sdanas)  
  def setSdanas(x: List[Analogy]) = Structana(aeanas, apanas, aoanas,adanas, seanas,spanas,soanas,x)
}

object Structana {
  /**
   * All eight lists are empty here, and sharing one value is harmless because no field can change
   * in place.
   */
  val dummy_strana = Structana(List(), List(), List(), List(), List(),List(),List(),List())  
}
