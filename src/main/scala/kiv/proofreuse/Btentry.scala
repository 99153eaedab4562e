/*
 * Bundles an Fmaidentifier, a Stmtype and an Fmaloc into one entry, and btentryp always returns
 * true.
 */
package kiv.proofreuse


import kiv.rule._
import kiv.util.KivType

  case class Btentry(btid: Fmaidentifier, bttype: Stmtype, btloc: Fmaloc) extends KivType {def btentryp: Boolean = true}
