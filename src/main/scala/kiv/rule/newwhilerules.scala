/*
 * Builds six one-step unfolding rules for while loops as schematic proof trees, for the three
 * modal forms [ ], \< \> and \<| \|>, each on the right and on the left of the turnstile. Each
 * sequent pattern is parsed from text with $-placeholders and cast to Seq, so a parse that is not
 * a sequent fails when the object is first loaded. mkvtree then joins a conclusion, its premise
 * list and a Text label into a tree.
 */
package kiv.rule

import kiv.parser._
import kiv.proof._
import kiv.proof.treeconstrs.mkvtree


object newwhilerules
{
 
  /**
   * The same $-names occur in the conclusion and in both premises, which ties each premise to the
   * parts of the loop it unfolds.
   */
  private val brf_con = scalaparser.parse(""" $Gamma |- [while $psi do $alpha] $phi, $Delta """).asInstanceOf[Seq]
  private val brf_negpsi = scalaparser.parse(""" $Gamma, not $psi |- $phi, $Delta """).asInstanceOf[Seq]
  private val brf_body = scalaparser.parse(""" $Gamma,     $psi |- [$alpha] [while $psi do $alpha] $phi, $Delta """).asInstanceOf[Seq]
  /**
   * The premises are the body branch first and the exit branch second; for example, |- [while x >
   * 0 do x := x - 1] x = 0 yields x > 0 |- [x := x - 1][while x > 0 do x := x - 1] x = 0 and not x
   * > 0 |- x = 0.
   */
  val while_brf = mkvtree(brf_con, List(brf_body, brf_negpsi), Text("while-brf"))

  private val drf_con = scalaparser.parse(""" $Gamma |- \< while $psi do $alpha \> $phi, $Delta """).asInstanceOf[Seq]
  private val drf_negpsi = scalaparser.parse("""$Gamma, not $psi |- $phi, $Delta """).asInstanceOf[Seq]
  private val drf_body = scalaparser.parse("""$Gamma,     $psi |- \< $alpha \> \< while $psi do $alpha \> $phi, $Delta """).asInstanceOf[Seq]
  val while_drf = mkvtree(drf_con, List(drf_body, drf_negpsi), Text("while-drf"))

  private val sdrf_con = scalaparser.parse("""$Gamma |- \<| while $psi do $alpha \|> $phi, $Delta """).asInstanceOf[Seq]
  private val sdrf_negpsi = scalaparser.parse("""$Gamma, not $psi |- $phi, $Delta """).asInstanceOf[Seq]
  private val sdrf_body = scalaparser.parse("""$Gamma,     $psi |- \<| $alpha \|> \<| while $psi do $alpha \|> $phi, $Delta""").asInstanceOf[Seq]
  val while_sdrf = mkvtree(sdrf_con, List(sdrf_body, sdrf_negpsi), Text("while-sdrf"))




  private val blf_con = scalaparser.parse(""" [while $psi do $alpha] $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  /**
   * In the exit branch $phi stays in the antecedent without the loop modality, and not $psi is
   * added beside $Gamma.
   */
  private val blf_negpsi = scalaparser.parse(""" $phi, $Gamma, not $psi |- $Delta""").asInstanceOf[Seq]
  private val blf_body = scalaparser.parse(""" [$alpha] [while $psi do $alpha] $phi, $Gamma, $psi |- $Delta""").asInstanceOf[Seq]
  val while_blf = mkvtree(blf_con, List(blf_body, blf_negpsi), Text("while-blf"))

  private val dlf_con = scalaparser.parse(""" \< while $psi do $alpha \> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val dlf_negpsi = scalaparser.parse(""" $phi, $Gamma, not $psi |- $Delta""").asInstanceOf[Seq]
  private val dlf_body = scalaparser.parse(""" \< $alpha \> \< while $psi do $alpha \> $phi, $Gamma, $psi |- $Delta""").asInstanceOf[Seq]
  val while_dlf = mkvtree(dlf_con, List(dlf_body, dlf_negpsi), Text("while-dlf"))

  private val sdlf_con = scalaparser.parse(""" \<| while $psi do $alpha \|> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val sdlf_negpsi = scalaparser.parse(""" $phi, $Gamma, not $psi |- $Delta""").asInstanceOf[Seq]
  private val sdlf_body = scalaparser.parse("""\<| $alpha \|>  \<| while $psi do $alpha \|> $phi, $Gamma, $psi |- $Delta""").asInstanceOf[Seq]
  val while_sdlf = mkvtree(sdlf_con, List(sdlf_body, sdlf_negpsi), Text("while-sdlf"))

}
