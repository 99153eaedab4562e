/*
 * Converts a conditional expression by converting its condition, true branch and false branch in
 * that order. It prints them followed by the expression type as an mkjCondexpr term.
 */
package jkiv.java;

import com.sun.source.tree.ConditionalExpressionTree;

/**
 * 三目条件运算符表达式<br>
 * 由条件表达式:真情况下的表达式:假情况下的表达式组成<br>
 * 如: a>1 ? b : 0, 当a>1时会执行b
 * @jc ConditionalExpressionTree
 */
public class KIVjCondExpr extends KIVjExpression {
	private KIVjExpression jexpr1,jexpr2,jexpr3;
	
	public KIVjCondExpr(ConditionalExpressionTree t,JavaKIVConverter jkc) {
		super(t,jkc);
		jexpr1 = jkc.convert2expr(t.getCondition());
		jexpr2 = jkc.convert2expr(t.getTrueExpression());
		jexpr3 = jkc.convert2expr(t.getFalseExpression());
	}
	
	public String toString() { return "(mkjCondexpr " + jexpr1 + " " + jexpr2 + " " + jexpr3 + " " + jtype + ")"; }
}
