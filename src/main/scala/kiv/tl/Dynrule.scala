/*
 * Pairs a Tlrule with a function that builds a new Dynrule from lemma updates.
 */
package kiv.tl

import kiv.util.KivType

case class Dynrule[T2, T3](therule: Tlrule[T2, T3], theupdf: List[Lemmaupdate] => Dynrule[T2, T3]) extends KivType {
  def dynrulep = true
  
}
