/*
 * Builds derived sequent-calculus rules as proof trees over schematic sequents, which are parsed
 * once from text with $-prefixed meta variables. The make_rule_*_from_equiv builders take a tree
 * for the equivalence sequent |- $phi <-> $psi and plug it into the equivalence premise of a
 * three-sequent schema. The result is a rule that trades $phi for $psi in the antecedent or
 * succedent. all_left and ex_right chain basic rules with such rewrites, always working on goal 1,
 * then package the tree as a named macro.
 */
package kiv.prakt
import kiv.expr._
import kiv.expr.exprconstrs.{mkall, mkdia, mkex}
import kiv.expr.exprfuns.mkneg
import kiv.expr.vlconstrs.mkvl1
import kiv.parser._
import kiv.prog.asgconstrs.mkasg
import kiv.prog.progconstrs.mkparasg1
import kiv.proof._
import kiv.proof.basicrules.{all_l, asg1_ax, cut_rule, duality, ex_r, neg_l, neg_r}
import kiv.proof.treeconstrs.{mkfl3, mkseq, mkvtree}
import kiv.util.basicfuns._

object praktrules {

   // This derived rule cannot be validated directly; it always fails.
   def val_make_rule_l_from_equiv1[A, B](con: A, hyps: B): Nothing =
      fail

   /**
    * Schemas are parsed at object initialisation; the cast throws if the text does not parse to a
    * sequent.
    */
   private val parsedvalue4059 = scalaparser.parse(" |- $phi <-> $psi").asInstanceOf[Seq]
   private val parsedvalue4058 = scalaparser.parse(" $psi, $Gamma |- $Delta ").asInstanceOf[Seq]
   private val parsedvalue4057 = scalaparser.parse(" $phi, $Gamma |- $Delta ").asInstanceOf[Seq]

   // Closes the equivalence premise (second premise) with the given tree.
   def make_rule_l_from_equiv1(tree: Tree): Tree =
      mkvtree((parsedvalue4057),List((parsedvalue4058),(parsedvalue4059)),
              Text("make_rule_l_from_equiv1")).infer(List(2),List(tree))

   // This derived rule cannot be validated directly; it always fails.
   def val_make_rule_l_from_equiv2[A, B](con: A, hyps: B): Nothing =
      fail

   private val parsedvalue4062 = scalaparser.parse(" |- $phi <-> $psi ").asInstanceOf[Seq]
   private val parsedvalue4061 = scalaparser.parse("$psi, $Gamma |- $Delta").asInstanceOf[Seq]
   private val parsedvalue4060 = scalaparser.parse("$phi, $Gamma |- $Delta").asInstanceOf[Seq]

   /**
    * Same schema and premise numbering as make_rule_l_from_equiv1: tree1 fills premise 2, leaving
    * $psi, $Gamma |- $Delta open under the conclusion $phi, $Gamma |- $Delta.
    */
   def make_rule_l_from_equiv2(tree1: Tree): Tree =
      mkvtree((parsedvalue4060),List((parsedvalue4061),(parsedvalue4062)),
              Text("make_rule_l_from_equiv2")).infer(List(2),List(tree1))

   // This derived rule cannot be validated directly; it always fails.
   def val_make_rule_r_from_equiv2[A, B](con: A, hyps: B): Nothing =
      fail

   /**
    * Succedent counterpart: once premise 2 is filled, proving $Gamma |- $psi, $Delta suffices for
    * $Gamma |- $phi, $Delta.
    */
   private val parsedvalue4065 = scalaparser.parse("        |- $phi <-> $psi").asInstanceOf[Seq]
   private val parsedvalue4064 = scalaparser.parse(" $Gamma |- $psi, $Delta ").asInstanceOf[Seq]
   private val parsedvalue4063 = scalaparser.parse(" $Gamma |- $phi, $Delta ").asInstanceOf[Seq]

   def make_rule_r_from_equiv2(tree: Tree): Tree =
      mkvtree((parsedvalue4063),List((parsedvalue4064),(parsedvalue4065)),
              Text("make_rule_r_from_equiv2")).infer(List(2),List(tree))

   private val parsedvalue4069 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
   private val parsedvalue4068 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
   private val parsedvalue4067 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
   private val parsedvalue4066 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

   /**
    * Premise 1 of cut_rule becomes $Gamma |- phi, $Delta and premise 2 becomes phi, $Gamma |-
    * $Delta, so the tree splits on phi with both contexts still schematic.
    */
   def special_cut(phi:Expr): Tree =
      cut_rule.infer(List(1,2),
                     List(mkseq(parsedvalue4066,mkfl3(List(phi),(parsedvalue4067),List() )),
                          mkseq(mkfl3(List(phi),(parsedvalue4068),List()),parsedvalue4069)))

   private val parsedvalue4071 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
   private val parsedvalue4070 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

   def all_left(v:Xov,tau:Expr,phi:Expr): Tree  =
      { val vs: Vl = mkvl1(List(v))
       // Goal has the quantified formula over the single variable v in front of the schematic
       // antecedent.
       val conclusion = mkseq(mkfl3(List(mkall(vs,phi)),(parsedvalue4070),List()),(parsedvalue4071))
       val t1 = make_rule_l_from_equiv1(asg1_ax(List(v),List(tau),phi))
       val t2 = conclusion.refine(1,all_l)
       // The premise left open by all_l is filled by t1, so the asg1_ax rewrite follows the
       // quantifier step directly.
       val t3 = t2.infer(List(1),List(t1))
       val t4 = t3.make_macro_plus(Text("all_left"))
       t4}

   private val parsedvalue4075 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
   private val parsedvalue4074 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]
   private val parsedvalue4073 = scalaparser.parse("$Delta").asInstanceOf[Flmv]
   private val parsedvalue4072 = scalaparser.parse("$Gamma").asInstanceOf[Flmv]

   def ex_right(v:Xov,tau:Expr,phi:Expr): Tree  =
      { val vs: Vl = mkvl1(List(v))
        val conclusion = mkseq((parsedvalue4072),mkfl3(List(mkex(vs,phi)),(parsedvalue4073),List()))
        val t0 = conclusion.refine(1,ex_r)
        // Premise 1 of ex_r is fixed to the diamond of the single assignment v := tau before phi,
        // pinning the instance to tau.
        val t1 = t0.infer(List(1),List(mkseq((parsedvalue4074),mkfl3(List(mkdia(mkparasg1(List(mkasg(v,tau))),phi)),(parsedvalue4075),List()))))
        // duality serves as the equivalence for a succedent rewrite of that diamond.
        val t2 = make_rule_r_from_equiv2(duality)
        val t3 = t1.refine(1,t2)
        // Each later refine acts on goal 1, so the order neg_r, t5, neg_l decides which formula
        // each step meets.
        val t4 = t3.refine(1,neg_r)
        // asg1_ax is taken on the negation of phi here, matching the negated formula produced by
        // the preceding steps.
        val t5 = make_rule_l_from_equiv1(asg1_ax(List(v),List(tau),mkneg(phi)))
        val t6 = t4.refine(1,t5)
        val t7 = t6.refine(1,neg_l)
        val t8 = t7.make_macro_plus(Text("ex_right"))
        t8}

}
