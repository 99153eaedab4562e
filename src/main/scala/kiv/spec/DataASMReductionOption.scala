/*
 * Base for reduction options: all three flags default to false, and subclasses override the ones
 * they enable.
 */
package kiv.spec

abstract class DataASMReductionOption() {
  def relabelp = false

  def keeplabelp = false

  def sophisticatedreductionsp = false
}
