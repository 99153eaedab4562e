/*
 * Base of a tagged family of proof payloads. Each shown subclass sets one kind predicate to true
 * and overrides the accessors for the data it carries as constructor vals. Any accessor a subclass
 * does not override throws a Typeerror whose message is built from simpleClassName. Test the
 * predicate before reading the matching accessor.
 */
package kiv.proof

import kiv.basic._
import kiv.java._
import kiv.prog._
import kiv.project._
import kiv.util._
import kiv.expr._
import kiv.spec._
import kiv.simplifier._



//Hint: Proofextra Methoden hinzugefuegt werden, die auf alle Knoten im Beweisbaum
//und auch auf rules und auch auf proofnodehistories angewendet werden kann.
//todo: proofextras fuer ptl, fuer unique variable, fuer gen (konstruktoren) usw.


abstract class Proofextra extends KivType with DevprovedProofextra with ProofinfoFctProofextra
{
  /**
   * True for every instance, including Noproofextra, because no shown subclass overrides it; use
   * noproofextrap to detect the empty case.
   */
  def proofextrap = true
  def noproofextrap = false

  /**
   * Each shown subclass overrides exactly one predicate (or noproofextrap) to true, so at most one
   * holds per instance.
   */
  def concretesimprulesp= false
  def extrafmasp= false
  def extraprogp= false
  def extratermsp= false
  def usedgensp= false
  def indprdp = false

  def extrajkconstrp = false
  def extrajksmethodp = false
  def extrajknewp = false
  def extrajkstaticp = false
  def extrajkstatfieldp = false
  def extrajkimethodp = false

  /**
   * Payload defaults throw; for example, Extrafmas(Nil).theextraprog raises Typeerror because
   * Extrafmas only overrides theextrafmas.
   */
  def theconcretesimprules : List[Csimprule] = throw new Typeerror(List(simpleClassName+".theconcretesimprules undefined"))
  def theextrafmas : List[Expr] = throw new Typeerror(List(simpleClassName+".theextrafmas undefined"))
  def theextraprog : Prog = throw new Typeerror(List(simpleClassName+".theextraprog undefined"))
  def theextraterms : List[Expr] = throw new Typeerror(List(simpleClassName+".theextraterms undefined"))
  def theusedgens : List[Gen] = throw new Typeerror(List(simpleClassName+".theusedgens undefined"))
  def theindprd : Expr = throw new Typeerror(List(simpleClassName+".theindprd undefined"))

  /**
   * Used by Extrajkstatic; Extrajkconstr and Extrajknew also override extrajkfields.
   */
  def extrajksuperclass : Expr = throw new Typeerror(List(simpleClassName+".extrajksuperclass undefined"))
  def extrajkfields : List[Jkmemberdeclaration] = throw new Typeerror(List(simpleClassName+".extrajkfields undefined"))
  def extrajkstatinit : Jkstatement = throw new Typeerror(List(simpleClassName+".extrajkstatinit undefined"))

  /**
   * Only Extrajkstatfield supplies this.
   */
  def extrajkfieldspec : Expr = throw new Typeerror(List(simpleClassName+".extrajkfieldspec undefined"))

  /**
   * Overridden by five subclasses; extrajkname is set only by the two method extras, and
   * extrajkivm and extrajkresultclass only by Extrajkimethod.
   */
  def extrajkclass : Expr = throw new Typeerror(List(simpleClassName+".extrajkclass undefined"))
  def extrajkname : String = throw new Typeerror(List(simpleClassName+".extrajkname undefined"))
  def extrajkivm : Jkinvocationmode = throw new Typeerror(List(simpleClassName+".extrajkivm undefined"))
  def extrajktypes : List[Jktype] = throw new Typeerror(List(simpleClassName+".extrajktypes undefined"))
  def extrajkresultclass : Expr = throw new Typeerror(List(simpleClassName+".extrajkresultclass undefined"))
  
  /**
   * Overridden by Extrajkconstr, Extrajkimethod, Extrajksmethod and Extrajkstatfield.
   */
  def extrajkdecl : Jkmemberdeclaration = throw new Typeerror(List(simpleClassName+".extrajkdecl undefined"))
  
}
