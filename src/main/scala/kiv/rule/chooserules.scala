package kiv.rule

import kiv.proof._
import kiv.parser._

/**
 * The schemas of the rules for the nondeterministic choice "alpha or beta": the conclusion has the
 * program formula first on its side. A box or strong diamond must hold for both branches, a
 * diamond for one of them.
 */
object chooserules {

  private def schema(con: String, prems: List[String], name: String): Tree =
    treeconstrs.mkvtree(scalaparser.parse(con).asInstanceOf[Seq],
                        prems.map(pr => scalaparser.parse(pr).asInstanceOf[Seq]), Text(name))

  /** Gamma |- <alpha or beta> phi, Delta: one premise with both diamonds */
  private lazy val or_drf_tree = schema(""" $Gamma |- \< $alpha or $beta \> $phi, $Delta """,
    List(""" $Gamma |- \< $alpha \> $phi, \< $beta \> $phi, $Delta """), "or-drf")
  /** Gamma |- [alpha or beta] phi, Delta: a premise for each branch */
  private lazy val or_brf_tree = schema(""" $Gamma |- [$alpha or $beta] $phi, $Delta """,
    List(""" $Gamma |- [$alpha] $phi, $Delta """, """ $Gamma |- [$beta] $phi, $Delta """), "or-brf")
  private lazy val or_sdrf_tree = schema(""" $Gamma |- \<| $alpha or $beta \|> $phi, $Delta """,
    List(""" $Gamma |- \<| $alpha \|> $phi, $Delta """, """ $Gamma |- \<| $beta \|> $phi, $Delta """), "or-sdrf")
  /** [alpha or beta] phi, Gamma |- Delta: one premise with both boxes */
  private lazy val or_blf_tree = schema(""" [$alpha or $beta] $phi, $Gamma |- $Delta """,
    List(""" [$alpha] $phi, [$beta] $phi, $Gamma |- $Delta """), "or-blf")
  private lazy val or_sdlf_tree = schema(""" \<| $alpha or $beta \|> $phi, $Gamma |- $Delta """,
    List(""" \<| $alpha \|> $phi, \<| $beta \|> $phi, $Gamma |- $Delta """), "or-sdlf")
  /** <alpha or beta> phi, Gamma |- Delta: a premise for each branch */
  private lazy val or_dlf_tree = schema(""" \< $alpha or $beta \> $phi, $Gamma |- $Delta """,
    List(""" \< $alpha \> $phi, $Gamma |- $Delta """, """ \< $beta \> $phi, $Gamma |- $Delta """), "or-dlf")

  def or_drf(): Tree = or_drf_tree
  def or_brf(): Tree = or_brf_tree
  def or_sdrf(): Tree = or_sdrf_tree
  def or_blf(): Tree = or_blf_tree
  def or_sdlf(): Tree = or_sdlf_tree
  def or_dlf(): Tree = or_dlf_tree
}
