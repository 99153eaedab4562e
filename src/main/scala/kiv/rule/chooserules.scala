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

  /*
   * The schemas of the rules for choose vl with psi in alpha (ifnone alpha1). The premises use the
   * metavariables $vl0, $chi, $beta and $beta1 for the chosen variables, the test and the two
   * branches; the rule (chooserule) instantiates them after refining, with the variables renamed
   * apart from the sequent where needed. Chosen variables free in a premise stand for arbitrary
   * (right side) or some (left side) values. Without ifnone the else branch is abort: a diamond
   * then needs a choice, a box holds for no choice.
   */
  private val choose_con = "choose $vl with $psi in $alpha"
  private val fullchoose_con = "choose $vl with $psi in $alpha ifnone $alpha1"

  lazy val choose_drf: Tree = schema(s""" $$Gamma |- \\< $choose_con \\> $$phi, $$Delta """,
    List(""" $Gamma |- ex $vl0. $chi and \< $beta \> $phi, $Delta """), "choose-drf")
  lazy val choose_sdrf: Tree = schema(s""" $$Gamma |- \\<| $choose_con \\|> $$phi, $$Delta """,
    List(""" $Gamma |- ex $vl0. $chi, $Delta """, """ $chi, $Gamma |- \<| $beta \|> $phi, $Delta """), "choose-sdrf")
  lazy val choose_brf: Tree = schema(s""" $$Gamma |- [$choose_con] $$phi, $$Delta """,
    List(""" $chi, $Gamma |- [$beta] $phi, $Delta """), "choose-brf")
  lazy val fullchoose_drf: Tree = schema(s""" $$Gamma |- \\< $fullchoose_con \\> $$phi, $$Delta """,
    List(""" $Gamma |- (ex $vl0. $chi and \< $beta \> $phi) or ((all $vl0. not $chi) and \< $beta1 \> $phi), $Delta """),
    "fullchoose-drf")
  lazy val fullchoose_sdrf: Tree = schema(s""" $$Gamma |- \\<| $fullchoose_con \\|> $$phi, $$Delta """,
    List(""" $chi, $Gamma |- \<| $beta \|> $phi, $Delta """, """ all $vl0. not $chi, $Gamma |- \<| $beta1 \|> $phi, $Delta """),
    "fullchoose-sdrf")
  lazy val fullchoose_brf: Tree = schema(s""" $$Gamma |- [$fullchoose_con] $$phi, $$Delta """,
    List(""" $chi, $Gamma |- [$beta] $phi, $Delta """, """ all $vl0. not $chi, $Gamma |- [$beta1] $phi, $Delta """),
    "fullchoose-brf")

  lazy val choose_dlf: Tree = schema(s""" \\< $choose_con \\> $$phi, $$Gamma |- $$Delta """,
    List(""" $chi, \< $beta \> $phi, $Gamma |- $Delta """), "choose-dlf")
  lazy val choose_sdlf: Tree = schema(s""" \\<| $choose_con \\|> $$phi, $$Gamma |- $$Delta """,
    List(""" ex $vl0. $chi, all $vl0. $chi -> \<| $beta \|> $phi, $Gamma |- $Delta """), "choose-sdlf")
  lazy val choose_blf: Tree = schema(s""" [$choose_con] $$phi, $$Gamma |- $$Delta """,
    List(""" all $vl0. $chi -> [$beta] $phi, $Gamma |- $Delta """), "choose-blf")
  lazy val fullchoose_dlf: Tree = schema(s""" \\< $fullchoose_con \\> $$phi, $$Gamma |- $$Delta """,
    List(""" $chi, \< $beta \> $phi, $Gamma |- $Delta """, """ all $vl0. not $chi, \< $beta1 \> $phi, $Gamma |- $Delta """),
    "fullchoose-dlf")
  lazy val fullchoose_sdlf: Tree = schema(s""" \\<| $fullchoose_con \\|> $$phi, $$Gamma |- $$Delta """,
    List(""" all $vl0. $chi -> \<| $beta \|> $phi, (all $vl0. not $chi) -> \<| $beta1 \|> $phi, $Gamma |- $Delta """),
    "fullchoose-sdlf")
  lazy val fullchoose_blf: Tree = schema(s""" [$fullchoose_con] $$phi, $$Gamma |- $$Delta """,
    List(""" all $vl0. $chi -> [$beta] $phi, (all $vl0. not $chi) -> [$beta1] $phi, $Gamma |- $Delta """),
    "fullchoose-blf")

  def or_drf(): Tree = or_drf_tree
  def or_brf(): Tree = or_brf_tree
  def or_sdrf(): Tree = or_sdrf_tree
  def or_blf(): Tree = or_blf_tree
  def or_sdlf(): Tree = or_sdlf_tree
  def or_dlf(): Tree = or_dlf_tree
}
