/*
 * Holds a label and a theorem-list object typed only as AnyRef, with no behavior.
 */
package jkiv.gui.util

import scalaz._
import Scalaz._

import scala.collection.JavaConversions._

/**
 * Both flags are mutable, defaulting to not empty and visible.
 */
class SummaryGUI(val theoremList: AnyRef,
                 val label: String,
                 var isEmpty: Boolean = false, 
                 var isVisible: Boolean = true) {}
