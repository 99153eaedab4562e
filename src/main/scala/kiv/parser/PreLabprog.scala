/*
 * Labelled program with an assertion; its locations skip the label and list the assertion's, then
 * the program's.
 */
package kiv.parser

case class PreLabprog(label: String, assertion: PreExpr, prog: PreProg) extends PreProg {
  override def locations = assertion.locations ++ prog.locations 
}
