package kiv

/**
 * The names under which the older modules call the substitution functions and the quantifier
 * instantiation.
 */
package object instantiation {
  val substitutionfct: SubstitutionFct.type = SubstitutionFct
  val quantinst: QuantInst.type = QuantInst
}
