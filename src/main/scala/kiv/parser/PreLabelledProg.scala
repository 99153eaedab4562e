/*
 * Labelled program around prog; its locations are the assertion's, then the action's if present,
 * then prog's.
 */
package kiv.parser

case class PreLabelledProg(label: StringAndLocation, assertion: PreExpr,
                           action: Option[PreExpr], prog: PreProg) extends PreProg {

  override def locations: List[Location] = assertion.locations ++
    action.toList.flatMap(a => a.locations) ++ prog.locations
}
