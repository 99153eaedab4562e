/*
 * Applies one rule from basicrules to one open premise of a proof tree by calling Tree.refine with
 * the premise number and the rule, and returns whatever refine yields. The rules cover the axiom,
 * false on the left, true on the right, conjunction, disjunction, negation, implication and
 * equivalence on either side, the four rotations and if-then-else on either side.
 */
package kiv.prakt
import kiv.proof._

object BasicrulesTreeFunctions {
	
	/**
	 * premno picks the premise of tree to refine; its range and its behaviour for a bad index are
	 * up to Tree.refine.
	 */
	def axiom(tree: Tree, premno: Int) = tree.refine(premno, basicrules.axiom)
	def false_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.false_l)
	def true_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.true_r)
	def con_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.con_r)
	def con_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.con_l)
	def dis_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.dis_r)
	def dis_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.dis_l)
	def neg_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.neg_r)
	def neg_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.neg_l)
	def imp_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.imp_r)
	def imp_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.imp_l)
	def equiv_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.equiv_r)
	def equiv_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.equiv_l)
	def leftrotate_right(tree: Tree, premno: Int) = tree.refine(premno, basicrules.leftrotate_right)
	def leftrotate_left(tree: Tree, premno: Int) = tree.refine(premno, basicrules.leftrotate_left)
	def rightrotate_right(tree: Tree, premno: Int) = tree.refine(premno, basicrules.rightrotate_right)
	def rightrotate_left(tree: Tree, premno: Int) = tree.refine(premno, basicrules.rightrotate_left)
	def ite_r(tree: Tree, premno: Int) = tree.refine(premno, basicrules.ite_r)
	def ite_l(tree: Tree, premno: Int) = tree.refine(premno, basicrules.ite_l)
	
}
