/*
 * Contract for a source of keywords, each paired with its location.
 */
package kiv.parser

abstract trait Keywords{
  def keywords : List[StringAndLocation]
}
