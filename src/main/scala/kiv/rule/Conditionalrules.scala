/*
 * Builds sequent rule schemas that unfold an if-then-else program under three modalities: a box, a
 * \< \> diamond and a \<| \|> diamond. Each modality gets rules for the formula in the succedent
 * and in the antecedent. Each schema is written as sequent text with $-prefixed pattern variables,
 * parsed once when the object is first used, and cast to Seq. Each rule value passes its parsed
 * conclusion and a list of parsed premises to treeconstrs.mkvtree, tagged with a Text name.
 * Two-premise rules split on $psi, while the pos and neg variants keep only one branch.
 */
package kiv.rule

import kiv.proof._
import kiv.parser._


object conditionalrules {

  /**
   * Conclusion of the two-premise box rule with the conditional in the succedent. If parse returns
   * anything other than a Seq, the cast throws and the whole object fails to initialize, so every
   * pattern string here must parse to a sequent.
   */
  private val parsedvalue153 = scalaparser.parse(""" $Gamma |- [if $psi then $alpha else $beta] $phi, $Delta """).asInstanceOf[Seq]
  /**
   * Else case: not $psi joins the antecedent and the box keeps only $beta, while $phi, $Gamma and
   * $Delta are carried over unchanged.
   */
  private val parsedvalue152 = scalaparser.parse(""" $Gamma, not $psi |- [$beta] $phi, $Delta """).asInstanceOf[Seq]
  /**
   * Then case: $psi joins the antecedent and the box keeps only $alpha.
   */
  private val parsedvalue151 = scalaparser.parse(""" $Gamma,     $psi |- [$alpha] $phi, $Delta """).asInstanceOf[Seq]
  /**
   * Object fields initialize top to bottom, so the parsed values must stay declared above this
   * block, or they are still null when it reads them. Premises go in as then case first, else case
   * second. For example, with $psi bound to b and $Gamma and $Delta empty, the goal |- [if b then
   * a else c] p yields b |- [a] p and not b |- [c] p.
   */
  val conditional_brf = {val pr1 = parsedvalue151
    val pr2 = parsedvalue152
    val con = parsedvalue153
    treeconstrs.mkvtree(con, List(pr1,pr2), Text("conditional-brf"))  }

  private val parsedvalue155 = scalaparser.parse(""" $Gamma |- [if $psi then $alpha else $beta] $phi, $Delta""").asInstanceOf[Seq]
  private val parsedvalue154 = scalaparser.parse(""" $Gamma |- [$alpha] $phi, $Delta""").asInstanceOf[Seq]
  /**
   * One-premise variant that keeps only the then branch. Unlike the split rule, its premise adds
   * no $psi to the antecedent, so the pattern itself records no knowledge of the condition.
   */
  val conditional_pos_brf = {val pr1 = parsedvalue154
    val con = parsedvalue155
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-pos-brf"))  }

  private val parsedvalue157 = scalaparser.parse(""" $Gamma |- [if $psi then $alpha else $beta] $phi, $Delta""").asInstanceOf[Seq]
  private val parsedvalue156 = scalaparser.parse(""" $Gamma |- [$beta] $phi, $Delta""").asInstanceOf[Seq]
  /**
   * Mirror of the previous rule for the else branch: the premise keeps [$beta] and adds no not
   * $psi.
   */
  val conditional_neg_brf = {val pr1 = parsedvalue156
    val con = parsedvalue157
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-neg-brf"))  }

  /**
   * Same case split as the box rule, but under the \< \> diamond in the succedent.
   */
  private val parsedvalue160 = scalaparser.parse(""" $Gamma |- \< if $psi then $alpha else $beta \> $phi, $Delta """).asInstanceOf[Seq]
  private val parsedvalue159 = scalaparser.parse("""$Gamma, not $psi |- \< $beta \> $phi, $Delta """).asInstanceOf[Seq]
  private val parsedvalue158 = scalaparser.parse("""$Gamma,     $psi |- \< $alpha \> $phi, $Delta """).asInstanceOf[Seq]
  /**
   * Premise order matches the box rule: the $psi and $alpha case first, the not $psi and $beta
   * case second.
   */
  val conditional_drf = {val pr1 = parsedvalue158
    val pr2 = parsedvalue159
    val con = parsedvalue160
    treeconstrs.mkvtree(con, List(pr1,pr2), Text("conditional-drf"))  }

  /**
   * Same split again, this time under the \<| \|> diamond in the succedent.
   */
  private val parsedvalue163 = scalaparser.parse(""" $Gamma |- \<| if $psi then $alpha else $beta \|> $phi, $Delta """).asInstanceOf[Seq]
  private val parsedvalue162 = scalaparser.parse("""$Gamma, not $psi |- \<| $beta \|> $phi, $Delta """).asInstanceOf[Seq]
  private val parsedvalue161 = scalaparser.parse("""$Gamma,     $psi |- \<| $alpha \|> $phi, $Delta """).asInstanceOf[Seq]
  val conditional_sdrf = {val pr1 = parsedvalue161
    val pr2 = parsedvalue162
    val con = parsedvalue163
    treeconstrs.mkvtree(con, List(pr1,pr2), Text("conditional-sdrf"))  }

  /**
   * One-premise \< \> diamond variant that keeps the then branch without assuming $psi.
   */
  private val parsedvalue165 = scalaparser.parse(""" $Gamma |- \< if $psi then $alpha else $beta \> $phi, $Delta""").asInstanceOf[Seq]
  private val parsedvalue164 = scalaparser.parse(""" $Gamma |- \< $alpha \> $phi, $Delta""").asInstanceOf[Seq]
  val conditional_pos_drf = {val pr1 = parsedvalue164
    val con = parsedvalue165
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-pos-drf"))  }

  /**
   * One-premise \<| \|> diamond variant that keeps the then branch.
   */
  private val parsedvalue167 = scalaparser.parse(""" $Gamma |- \<| if $psi then $alpha else $beta \|> $phi, $Delta""").asInstanceOf[Seq]
  private val parsedvalue166 = scalaparser.parse(""" $Gamma |- \<| $alpha \|> $phi, $Delta""").asInstanceOf[Seq]
  val conditional_pos_sdrf = {val pr1 = parsedvalue166
    val con = parsedvalue167
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-pos-sdrf"))  }

  /**
   * One-premise \< \> diamond variant that keeps the else branch.
   */
  private val parsedvalue169 = scalaparser.parse(""" $Gamma |- \< if $psi then $alpha else $beta \> $phi, $Delta""").asInstanceOf[Seq]
  private val parsedvalue168 = scalaparser.parse(""" $Gamma |- \< $beta \> $phi, $Delta""").asInstanceOf[Seq]
  val conditional_neg_drf = {val pr1 = parsedvalue168
    val con = parsedvalue169
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-neg-drf"))  }

  /**
   * One-premise \<| \|> diamond variant that keeps the else branch.
   */
  private val parsedvalue171 = scalaparser.parse(""" $Gamma |- \<| if $psi then $alpha else $beta \|> $phi, $Delta""").asInstanceOf[Seq]
  private val parsedvalue170 = scalaparser.parse(""" $Gamma |- \<| $beta \|> $phi, $Delta""").asInstanceOf[Seq]
  val conditional_neg_sdrf = {val pr1 = parsedvalue170
    val con = parsedvalue171
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-neg-sdrf"))  }

  /**
   * Antecedent counterpart of the box split: the conditional box formula is listed before $Gamma
   * on the left of the turnstile.
   */
  private val parsedvalue174 = scalaparser.parse(""" [if $psi then $alpha else $beta] $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  /**
   * Else case: [$beta] $phi replaces the conditional, and not $psi is appended after $Gamma in the
   * antecedent.
   */
  private val parsedvalue173 = scalaparser.parse(""" [$beta] $phi, $Gamma, not $psi |- $Delta""").asInstanceOf[Seq]
  /**
   * Then case: [$alpha] $phi replaces the conditional, and $psi is appended after $Gamma.
   */
  private val parsedvalue172 = scalaparser.parse(""" [$alpha] $phi, $Gamma, $psi |- $Delta""").asInstanceOf[Seq]
  /**
   * Again the then case is the first premise and the else case the second.
   */
  val conditional_blf = {val pr1 = parsedvalue172
    val pr2 = parsedvalue173
    val con = parsedvalue174
    treeconstrs.mkvtree(con, List(pr1,pr2), Text("conditional-blf"))  }

  /**
   * One-premise antecedent box variant that keeps [$alpha] and adds no $psi.
   */
  private val parsedvalue176 = scalaparser.parse("""[if $psi then $alpha else $beta] $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue175 = scalaparser.parse("""[$alpha] $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  val conditional_pos_blf = {val pr1 = parsedvalue175
    val con = parsedvalue176
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-pos-blf"))  }

  /**
   * One-premise antecedent box variant that keeps [$beta]. Its Text label is spelled differently
   * from the field name, so any lookup by label must use the spelling passed here.
   */
  private val parsedvalue178 = scalaparser.parse("""[if $psi then $alpha else $beta] $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue177 = scalaparser.parse("""[$beta] $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  val conditional_neg_blf = {val pr1 = parsedvalue177
    val con = parsedvalue178
    treeconstrs.mkvtree(con, List(pr1), Text("coditional-neg-blf"))  }

  /**
   * Antecedent split under the \< \> diamond, with the same premise layout as the box version.
   */
  private val parsedvalue181 = scalaparser.parse(""" \< if $psi then $alpha else $beta \> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue180 = scalaparser.parse(""" \< $beta \> $phi, $Gamma, not $psi |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue179 = scalaparser.parse(""" \< $alpha \> $phi, $Gamma, $psi |- $Delta""").asInstanceOf[Seq]
  val conditional_dlf = {val pr1 = parsedvalue179
    val pr2 = parsedvalue180
    val con = parsedvalue181
    treeconstrs.mkvtree(con, List(pr1,pr2), Text("conditional-dlf"))  }

  /**
   * Antecedent split under the \<| \|> diamond, with the then case first.
   */
  private val parsedvalue184 = scalaparser.parse(""" \<| if $psi then $alpha else $beta \|> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue183 = scalaparser.parse(""" \<| $beta \|> $phi, $Gamma, not $psi |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue182 = scalaparser.parse(""" \<| $alpha \|> $phi, $Gamma, $psi |- $Delta""").asInstanceOf[Seq]
  val conditional_sdlf = {val pr1 = parsedvalue182
    val pr2 = parsedvalue183
    val con = parsedvalue184
    treeconstrs.mkvtree(con, List(pr1,pr2), Text("conditional-sdlf"))  }

  /**
   * One-premise antecedent \< \> diamond variant that keeps the then branch.
   */
  private val parsedvalue186 = scalaparser.parse("""\< if $psi then $alpha else $beta \> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue185 = scalaparser.parse("""\< $alpha \> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  val conditional_pos_dlf = {val pr1 = parsedvalue185
    val con = parsedvalue186
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-pos-dlf"))  }

  /**
   * One-premise antecedent \<| \|> diamond variant that keeps the then branch.
   */
  private val parsedvalue188 = scalaparser.parse("""\<| if $psi then $alpha else $beta \|> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue187 = scalaparser.parse("""\<| $alpha \|> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  val conditional_pos_sdlf = {val pr1 = parsedvalue187
    val con = parsedvalue188
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-pos-sdlf"))  }

  /**
   * One-premise antecedent \< \> diamond variant that keeps the else branch.
   */
  private val parsedvalue190 = scalaparser.parse("""\< if $psi then $alpha else $beta \> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue189 = scalaparser.parse("""\< $beta \> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  val conditional_neg_dlf = {val pr1 = parsedvalue189
    val con = parsedvalue190
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-neg-dlf"))  }

  /**
   * One-premise antecedent \<| \|> diamond variant that keeps the else branch, completing the
   * three modalities for both sides.
   */
  private val parsedvalue192 = scalaparser.parse("""\<| if $psi then $alpha else $beta \|> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  private val parsedvalue191 = scalaparser.parse("""\<| $beta \|> $phi, $Gamma |- $Delta""").asInstanceOf[Seq]
  val conditional_neg_sdlf = {val pr1 = parsedvalue191
    val con = parsedvalue192
    treeconstrs.mkvtree(con, List(pr1), Text("conditional-neg-sdlf"))  }

}
