/*
 * Names a model and its metamodel, while the Etype accessors still throw Typeerror.
 */
package kiv.qvt

case class Qvtmodeltype(override val qvtname: String,
                        override val qvtmetamodelname: String ) extends Qvttype {
  override def qvtmodeltypep = true
}
