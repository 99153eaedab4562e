/*
 * Immutable case-class containers for parsed signature data, both extending KivType.
 */
package kiv.polyparser

import kiv.expr.Op
import kiv.expr.TyCo
import kiv.expr.Xov
import kiv.prog.Proc
import kiv.signature.Opdef
import kiv.signature.Procdef
import kiv.signature.Sortdef
import kiv.signature.Vardef
import kiv.util.KivType

/**
 * Groups definitions by kind, with one list each for sorts, operations, procedures and variables.
 */
case class Presignature(sortdeflist: List[Sortdef],
                        opdeflist: List[Opdef],
                        procdeflist: List[Procdef],
                        vardeflist: List[Vardef]) extends KivType
/**
 * Pairs each parsed sort, operation, procedure and variable with a string, and keeps operation
 * definitions separately in popdeflist.
 */
case class Ppresignature(sortlist: List[(TyCo, String)],
                         oplist: List[(Op, String)],
                         proclist: List[(Proc, String)],
                         varlist: List[(Xov, String)],
                         popdeflist: List[Opdef]) extends KivType
