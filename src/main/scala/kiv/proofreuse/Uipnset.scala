/*
 * Case class holding a list of Pnset lists; the default factories create it empty.
 */
package kiv.proofreuse



import kiv.util.KivType


case class Uipnset(theuipnsets: List[List[Pnset]]) extends KivType
