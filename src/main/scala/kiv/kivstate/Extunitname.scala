package kiv.kivstate

import kiv.util.KivType
import kiv.project.Unitstatus
//---------------------------------------------------------------------------

case class Extunitname(extunitname: String,
                       extunittype: String,
                       extunitstatus: Unitstatus,
                       extunitlibp: Boolean,
                       extunitproject: String,
                       extunitpath: String) extends KivType
