package kiv.parser

import kiv.module._
import kiv.util._

/* Syntax tree for refinements.*/
case class Prerefineimplspec(prerefinement : Prerefinement, implspec : Implspec) extends KivType
