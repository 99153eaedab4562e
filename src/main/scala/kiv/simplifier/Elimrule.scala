package kiv.simplifier

import kiv.basic.Typeerror
import kiv.expr.{Expr, Xov}
import kiv.instantiation.Substlist
import kiv.lemmabase.Lemmainfo
import kiv.util.KivType

/******************************************************************************
* Eliminator
******************************************************************************/
sealed abstract class Elimrule extends KivType {
  /**
   * Holds for every subclass; dlelimrulep and localdlelimrulep tell the two kinds apart, and each
   * case class sets exactly one of them true.
   */
  def elimrulep = true
  def dlelimrulep = false
  def localdlelimrulep = false

  /* name of the specification and name (key of atree in specs.herein) of the instantiated lemma definition to be used */
  def elimspecname:String = throw new Typeerror(List(simpleClassName+".elimspecname undefined"))
  /**
   * These defaults throw Typeerror naming the runtime class whenever a subclass does not supply
   * the field.
   */
  def elimspecinst:String = throw new Typeerror(List(simpleClassName+".elimspecinst undefined"))
  /* name and instantiation for the lemma to be used */
  def elimlemmainfo:Lemmainfo = throw new Typeerror(List(simpleClassName+".elimlemmainfo undefined"))
  /* dl formulas considered by the elim rule (all of them for non-local rules, possibly only one for local ones) */
  def elimtermlist:List[Expr] = throw new Typeerror(List(simpleClassName+".elimtermlist undefined"))
  /* instance and instantiation for the generalization var (the skolem var in DL formulas). mvar->skvar for greater eliminator */
  def elimsubstlist:Substlist = throw new Typeerror(List(simpleClassName+".elimsubstlist undefined"))
  /* the variables of the terms considered, in the order they occur */
  def elimtermvarlist:List[Xov] = elimtermlist.flatMap(_.free).distinct
  /* variable used for generalization; must be SkXov or MVar-var for backtranslation */
  def elimvarlist:List[Xov] = throw new Typeerror(List(simpleClassName+".elimvarlist undefined"))
}

/**
 * Supplies all six fields, so none of its accessors throws.
 */
case class Dlelimrule(override val elimlemmainfo:Lemmainfo,
		      override val elimtermlist:List[Expr],
		      override val elimsubstlist:Substlist,
		      override val elimvarlist:List[Xov],
		      override val elimspecname:String,
		      override val elimspecinst:String)
    extends Elimrule {
  override def dlelimrulep = true
}
/**
 * Has no spec name or instantiation, so elimspecname and elimspecinst still throw Typeerror here.
 */
case class Localdlelimrule(override val elimlemmainfo:Lemmainfo,
		    override val elimtermlist:List[Expr],
		    override val elimsubstlist:Substlist,
		    override val elimvarlist:List[Xov])
    extends Elimrule {
  override def localdlelimrulep = true
}

object Elimrule {
  /** the lemma, the terms, the substitution and the generalization variables of an eliminator */
  def unapply(rule: Elimrule): Option[(Lemmainfo, List[Expr], Substlist, List[Xov])] =
    Some((rule.elimlemmainfo, rule.elimtermlist, rule.elimsubstlist, rule.elimvarlist))
}
