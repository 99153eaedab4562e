/*
 * Converts one assignment expression into a KIVjAssignExpr: the target, the operator and the
 * value, each taken from the tree. A simple assignment always has "=". For a compound one, the
 * tree kind is mapped to its operator text. toString prints the prover's mkjassignexpr form,
 * ending with jtype from KIVjExpression.
 */
package jkiv.java;

import com.sun.source.tree.AssignmentTree;
import com.sun.source.tree.CompoundAssignmentTree;

//
//  Model of an assignment, simple (=) or compound (+=, -=, ...)
//

public class KIVjAssignExpr extends KIVjExpression {

    /**
     * The target; a name, field access or array access, converted by convert2expr.
     */
    private KIVjExpression jexpr1;
    /**
     * Operator text such as "=", "+=" or ">>>=", printed inside mkjasgop.
     */
    private KIVString op;
    private KIVjExpression jexpr2;

    public KIVjAssignExpr(AssignmentTree t, JavaKIVConverter jkc) {
        super(t, jkc);
        // The target is converted before the value, so sub-expressions are built left to right.
        jexpr1 = jkc.convert2expr(t.getVariable());
        op = new KIVString("=");
        jexpr2 = jkc.convert2expr(t.getExpression());
    }

    public KIVjAssignExpr(CompoundAssignmentTree t, JavaKIVConverter jkc) {
        super(t, jkc);
        jexpr1 = jkc.convert2expr(t.getVariable());
        String s;
        // One case per compound kind in the tree API; x >>>= 2 gives ">>>=".
        switch (t.getKind()) {
            case MULTIPLY_ASSIGNMENT: s = "*="; break;
            case DIVIDE_ASSIGNMENT: s = "/="; break;
            case REMAINDER_ASSIGNMENT: s = "%="; break;
            case PLUS_ASSIGNMENT: s = "+="; break;
            case MINUS_ASSIGNMENT: s = "-="; break;
            case LEFT_SHIFT_ASSIGNMENT: s = "<<="; break;
            case RIGHT_SHIFT_ASSIGNMENT: s = ">>="; break;
            case UNSIGNED_RIGHT_SHIFT_ASSIGNMENT: s = ">>>="; break;
            case AND_ASSIGNMENT: s = "&="; break;
            case XOR_ASSIGNMENT: s = "^="; break;
            case OR_ASSIGNMENT: s = "|="; break;
            // An unknown kind is reported, and "<other>" is printed so the output still has an
            // operator.
            default:
                jkc.out.println("KIVjAssignExpr: unexpected kind " + t.getKind() + " in expression " + t);
                s = "<other>";
        }
        op = new KIVString(s);
        jexpr2 = jkc.convert2expr(t.getExpression());
    }

    public String toString() {
        // x += 1 prints as (mkjassignexpr X (mkjasgop OP) V T), where X, OP, V and T are the
        // printed forms of x, "+=", 1 and the type.
        return "(mkjassignexpr " + jexpr1 + " (mkjasgop " + op + ") " + jexpr2 + " " + jtype + ")";
    }
}
