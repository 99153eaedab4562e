/*
 * Bundles development, system and lemma-base state with one selected sequent and its goal info, as
 * gs_devinfo2goalstate builds it.
 */
package kiv.util

import kiv.command.ContextCtxgoalstate
import kiv.kivstate.Devinfo
import kiv.kivstate.Systeminfo
import kiv.lemmabase.Lemmabase
import kiv.proof.Goalinfo
import kiv.proof.Seq

case class Ctxgoalstate(gs_devinfo: Devinfo,
                        gs_sysinfo: Systeminfo,
                        gs_base: Lemmabase,
                        gs_seq: Seq,
                        gs_goalinfo: Goalinfo) extends KivType with ContextCtxgoalstate
