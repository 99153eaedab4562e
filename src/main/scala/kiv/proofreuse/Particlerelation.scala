/*
 * A particle relation is just a list of particle links.
 */
package kiv.proofreuse

import kiv.util._

case class Particlerelation(val parrel_particlelinks : List[Particlelink]) extends KivType {
   def particlerelationp = true
}
