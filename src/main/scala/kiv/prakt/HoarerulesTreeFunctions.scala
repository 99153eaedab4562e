/*
 * Applies Hoare-style rules from vcgrules to a premise of a proof tree through Tree.refine, grafts
 * one tree onto another's premise, and pulls the body out of a while loop in a box formula by
 * pattern matching.
 */
package kiv.prakt
import kiv.expr.Expr
import kiv.prog.Prog
import kiv.proof._

object HoarerulesTreeFunctions {
	def extendTreeWithTree(toExtend: Tree, toAppend: Tree, premno: Int) = toExtend.refine(premno, toAppend)

	def retrieveWhileBody(tree: Tree) : Prog = {
		// The $ names are metavariables: matching the tree against this sequent binds $alpha, and
		// instantiating the second pattern with that binding yields the loop body.
		val whilepattern = kiv.parser.scalaparser.parse_seq("$Gamma |- [while $epsilon do $alpha] $phi")
		val whilebodypattern = kiv.parser.scalaparser.parse_prog("$alpha")

		kiv.mvmatch.genericmatch.mvmatch(tree, whilepattern, whilebodypattern)
	}

	def abort_axiom(tree: Tree, premno: Int) = tree.refine(premno, vcgrules.abort_axiom)

	def skip_rule(tree: Tree, premno: Int) = tree.refine(premno, vcgrules.skip_rule)
	
	def compound_rule(tree: Tree, premno: Int) = tree.refine(premno, vcgrules.compound_rule)

	def if_forward_rule(tree: Tree, premno: Int) = tree.refine(premno, vcgrules.if_forward_rule)

	def if_pos_rule(tree: Tree, premno: Int) = tree.refine(premno, vcgrules.if_pos_rule)
	
	def if_neg_rule(tree: Tree, premno: Int) = tree.refine(premno, vcgrules.if_neg_rule)

	def while_rule(tree: Tree, premno: Int, inv : Expr) = tree.refine(premno, vcgrules.while_rule(inv))

	/**
	 * The tactic is built from the same tree and premise it then refines.
	 */
	def prakt_assign_tactic(tree : Tree, premno : Int) = tree.refine(premno,vcgrules.prakt_assign_tactic(tree, premno))
}
