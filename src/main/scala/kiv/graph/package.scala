package kiv

/** The name under which the development graph and lemma graph modules call the daVinci graph functions. */
package object graph {
  val davinci: davinci_fct.type = davinci_fct
}
