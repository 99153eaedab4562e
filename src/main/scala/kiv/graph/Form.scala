/*
 * Maps the four Nodeform shapes to display names held as enumeration values.
 */
package kiv.graph

object Form extends Enumeration {

  val BOX = Value("Rectangle")

  val CIRCLE = Value("Circle")

  val ELLIPSE = Value("Ellipse")

  val RHOMBUS = Value("Rhombus")

  def getFormName(form:Nodeform) : String =
	 form match {
	   case Boxform => BOX.toString
	   case Circleform => CIRCLE.toString
	   case Ellipseform => ELLIPSE.toString
	   case Rhombusform => RHOMBUS.toString
	 }

  private def getName(form:Value) : String = {
	 var s = form.toString()
	 s = s.toLowerCase()
	 // Lowercasing first and then uppercasing only the first character turns "RHOMBUS" into
	 // "Rhombus".
	 s = s.charAt(0).toUpper + s.substring(1)
	 return s;
  }

}
