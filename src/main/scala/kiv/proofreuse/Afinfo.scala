/*
 * Holds an immutable record that pairs an Fmaidentifier and an Fmaloc with call, statement and
 * path stacks, a list of Partinfo and two Boolean flags. Changes go through the setX methods, each
 * of which builds a new Afinfo with one field replaced and the other seven copied across.
 */
package kiv.proofreuse

import kiv.proof._
import kiv.rule._
import kiv.util.KivType

case class Afinfo(affmaid: Fmaidentifier,
                  afloc: Fmaloc,
                  modifiedp: Boolean,
                  afcallstack: Callstack,
                  afstmstack: Statementstack,
                  afpathstack: Stmpathstack,
                  partinfos: List[Partinfo],
                  interruptedp: Boolean) extends KivType with AnalyseProofAfinfo {
/**
 * A constant true predicate that marks a value as an Afinfo.
 */
def afinfop: Boolean = true
/**
 * Like every setter below, this builds a new instance and leaves the receiver unchanged, so
 * existing references keep their old values.
 */
def setAffmaid(x: Fmaidentifier): Afinfo = new Afinfo(x,afloc,modifiedp,afcallstack,afstmstack,afpathstack,partinfos,interruptedp)
def setAfloc(x: Fmaloc): Afinfo = new Afinfo(affmaid,x,modifiedp,afcallstack,afstmstack,afpathstack,partinfos,interruptedp)
def setModifiedp(x: Boolean): Afinfo = new Afinfo(affmaid,afloc,x,afcallstack,afstmstack,afpathstack,partinfos,interruptedp)
def setAfcallstack(x: Callstack): Afinfo = new Afinfo(affmaid,afloc,modifiedp,x,afstmstack,afpathstack,partinfos,interruptedp)
def setAfstmstack(x: Statementstack): Afinfo = new Afinfo(affmaid,afloc,modifiedp,afcallstack,x,afpathstack,partinfos,interruptedp)
def setAfpathstack(x: Stmpathstack): Afinfo = new Afinfo(affmaid,afloc,modifiedp,afcallstack,afstmstack,x,partinfos,interruptedp)
def setPartinfos(x: List[Partinfo]): Afinfo = new Afinfo(affmaid,afloc,modifiedp,afcallstack,afstmstack,afpathstack,x,interruptedp)
def setInterruptedp(x: Boolean): Afinfo = new Afinfo(affmaid,afloc,modifiedp,afcallstack,afstmstack,afpathstack,partinfos,x)
}
