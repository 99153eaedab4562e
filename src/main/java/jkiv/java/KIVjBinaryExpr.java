/*
 * Converts a javac binary-operator tree into a KIV term. Both operands are converted through the
 * converter, and the tree kind is mapped to its Java operator spelling. toString prints the left
 * operand, the operator, the right operand and then the expression type.
 */
package jkiv.java;

import com.sun.source.tree.BinaryTree;
import com.sun.source.tree.Tree;

/**
 * 二项运算表达式<br>
 * 如: a+b, a||b, a<<b 等
 * @jc BinaryTree
 */
public class KIVjBinaryExpr extends KIVjExpression {
	private KIVjExpression jexpr1;
	private KIVjExpression jexpr2;
	private KIVString op;
	
	public KIVjBinaryExpr(BinaryTree t,JavaKIVConverter jkc) {
		super(t,jkc);
		jexpr1 = jkc.convert2expr(t.getLeftOperand());
		jexpr2 = jkc.convert2expr(t.getRightOperand());
		String s = null;
		// Each listed kind maps to its source spelling; for example, UNSIGNED_RIGHT_SHIFT becomes
		// ">>>". Any kind not listed leaves s as null before it is wrapped.
		switch (t.getKind()) {
        case MULTIPLY : s = "*";break;
        case DIVIDE : s = "/";break;
        case REMAINDER : s = "%";break;

        case PLUS : s = "+";break;
        case MINUS : s = "-";break;

        case LEFT_SHIFT : s = "<<";break;
        case RIGHT_SHIFT : s = ">>";break;
        case UNSIGNED_RIGHT_SHIFT : s = ">>>";break;

        case LESS_THAN : s = "<";break;
        case GREATER_THAN : s = ">";break;
        case LESS_THAN_EQUAL : s = "<=";break;
        case GREATER_THAN_EQUAL : s = ">=";break;

        case EQUAL_TO : s = "==";break;
        case NOT_EQUAL_TO : s = "!=";break;

        case AND : s = "&";break;
        case XOR : s = "^";break;
        case OR : s = "|";break;

        case CONDITIONAL_AND : s = "&&";break;
        case CONDITIONAL_OR : s = "||";break;
		}
		op = new KIVString(s);
	}
	
	/**
	 * For a+b this prints the converted a, then (mkjbinaryop ...) holding "+", then the converted
	 * b, and finally jtype.
	 */
	public String toString() { return "(mkjbinaryexpr " + jexpr1 +
			" (mkjbinaryop " + op + ") " + jexpr2 + " " + jtype +")"; }
}
