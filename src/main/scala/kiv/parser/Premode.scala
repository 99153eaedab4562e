package kiv.parser

import kiv.util._
import kiv.signature.InstallsigPremode

/**
 * The mode of a procedure as declared: the types of value and reference parameters and the modes
 * of procedure parameters (create_mode_entry turns it into a Mode).
 */
case class Premode(svalueparams: List[Pretype], svarparams: List[Pretype], sprocparams: List[Premode])
  extends KivType with InstallsigPremode
