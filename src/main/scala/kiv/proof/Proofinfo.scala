/*
 * Pairs goal infos with extra proof data; null_proofinfo leaves both lists empty.
 */
package kiv.proof
import kiv.util._

case class Proofinfo(proofgoalinfos: List[Goalinfo], proofextras: List[Proofextra])
  extends KivType with ProofinfoFctProofinfo

object Proofinfo {
  def null_proofinfo: Proofinfo = Proofinfo(List(), List())
}
