/*
 * Wraps a list of Pathelement values as one path; formulapathp returns true.
 */
package kiv.proofreuse

import kiv.util.KivType

case class Formulapath(fmapath_formulapath : List[Pathelement]) extends KivType {
	def formulapathp = true
 }
