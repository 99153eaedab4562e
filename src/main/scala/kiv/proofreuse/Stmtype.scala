/*
 * Enumerates statement kinds as a closed set of singleton case objects, each answering true to
 * exactly one of eleven kind predicates and false to the others. Because the base class is sealed,
 * pattern matches over these objects can be checked for exhaustiveness.
 */
package kiv.proofreuse

import kiv.util._


/**
 * Every kind predicate defaults to false, so each object overrides only its own.
 */
sealed abstract class Stmtype extends KivType with TrackstmFctStmtype {
  def skiptypep: Boolean = false ;
  def asgtypep: Boolean = false ;
  def vartypep: Boolean = false ;
  def calltypep: Boolean = false ;
  def iftypep: Boolean = false ;
  def splittypep: Boolean = false ;
  def comptypep: Boolean = false ;
  def mvtypep: Boolean = false ;
  def aborttypep: Boolean = false ;
  def whiletypep: Boolean = false ;
  def looptypep: Boolean = false ;
  /**
   * True for every kind, since no object overrides it.
   */
  def stmtypep: Boolean = true
}
;
    
  case object Skiptype extends Stmtype  {
    /**
     * Returns the object typed as Stmtype rather than its singleton type; each object repeats this
     * pattern.
     */
    def Skiptype: Stmtype = this
    override def skiptypep: Boolean = true
  }
  case object Asgtype extends Stmtype  {
    def Asgtype: Stmtype = this
    override def asgtypep: Boolean = true
  }
  case object Vartype extends Stmtype  {
    def Vartype: Stmtype = this
    override def vartypep: Boolean = true
  }
  case object Calltype extends Stmtype  {
    def Calltype: Stmtype = this
    override def calltypep: Boolean = true
  }
  case object Iftype extends Stmtype  {
    def Iftype: Stmtype = this
    override def iftypep: Boolean = true
  }
  case object Splittype extends Stmtype  {
    def Splittype: Stmtype = this
    override def splittypep: Boolean = true
  }
  case object Comptype extends Stmtype  {
    def Comptype: Stmtype = this
    override def comptypep: Boolean = true
  }
  case object Mvtype extends Stmtype  {
    def Mvtype: Stmtype = this
    override def mvtypep: Boolean = true
  }
  case object Aborttype extends Stmtype  {
    def Aborttype: Stmtype = this
    override def aborttypep: Boolean = true
  }
  case object Whiletype extends Stmtype  {
    def Whiletype: Stmtype = this
    override def whiletypep: Boolean = true
  }
  /**
   * Kept apart from Whiletype, so whiletypep and looptypep never both hold.
   */
  case object Looptype extends Stmtype  {
    def Looptype: Stmtype = this
    override def looptypep: Boolean = true
  }
