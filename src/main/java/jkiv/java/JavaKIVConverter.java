/*
 * Turns javac's attributed syntax trees into KIVj... objects. convert2KIV picks the top-level
 * types and builds a KIVjClassDeclaration for each. Those constructors call back into
 * convert2Members, convert2stm, convert2expr and convert2type, one tree kind at a time.
 * currentClass is the shared state: class declarations set it, convert2Members restores it after a
 * member type, and findEnclosingClass reads it. Types come either from source trees (convert2type)
 * or from javac's attributed Type (codetype2type). Unsupported kinds are printed on out and
 * replaced by a placeholder, so one odd node does not stop the conversion.
 */
package jkiv.java;

import com.sun.source.tree.*;
import com.sun.source.util.Trees;
import com.sun.tools.javac.code.Symbol;
import com.sun.tools.javac.code.Type;
import com.sun.tools.javac.code.TypeTag;
import com.sun.tools.javac.code.Types;
import com.sun.tools.javac.tree.JCTree;
import com.sun.tools.javac.util.Context;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

import javax.lang.model.element.Element;
import javax.lang.model.element.ElementKind;
import javax.lang.model.element.Modifier;
import javax.lang.model.element.TypeElement;

/**
 * Walks the attributed trees of the Java compiler and builds the KIVj... objects whose printed
 * form is read by the prover. Kinds that have no KIVj... counterpart are reported on out.
 */
public class JavaKIVConverter
{
    /** Compiler messages and conversion reports. */
    public PrintWriter out;

    /** The class whose members are being converted; set by KIVjClassDeclaration. */
    public Symbol.ClassSymbol currentClass = null;

    /**
     * Maps Elements back to their ClassTree in convert2KIV.
     */
    private final Trees trees;
    /**
     * The compiler's type utilities for this Context, needed for isSubClass in findEnclosingClass.
     */
    private final Types types;

    public JavaKIVConverter(PrintWriter out, Trees trees, Context context)
    {
        this.out = out;
        this.trees = trees;
        // Types.instance returns the Types object registered for this Context, creating one if
        // none is registered yet.
        this.types = Types.instance(context);
    }

    public Trees getEnv() { return trees; }

    /** The null literal, used where an expression is needed but none could be converted. */
    public static KIVjExpression KIVjNull() { return new KIVjLiteralExpr(new KIVjAnyLiteral()); }

    /** The top-level classes, interfaces and enums among elems, in order. */
    public KIVExpression convert2KIV(Iterable<? extends Element> elems)
    {
        // A null input gives an empty list, not null.
        KIVList<KIVExpression> res = new KIVList<KIVExpression>();
        if (elems == null) return res;
        for (Element e : elems) {
            if (!(e instanceof TypeElement)) continue;
            Element encl = e.getEnclosingElement();
            // Skips member and local classes; they are converted through their enclosing class by
            // convert2Members.
            if (encl != null && encl.getKind() != ElementKind.PACKAGE) continue;
            ClassTree ct = trees.getTree((TypeElement) e);
            // Elements without source, such as classes loaded from class files, get no tree and
            // are reported and skipped.
            if (ct == null) {
                out.println("JavaKIVConverter: no source tree for " + e);
                continue;
            }
            // Cleared so that findEnclosingClass never sees the class converted before.
            currentClass = null;
            res.attach(new KIVjClassDeclaration(ct, this));
        }
        return res;
    }

    /* ---------------- types ---------------- */

    public KIVjType extractResultType(ExpressionTree t)
    {
        // Reads the type javac attached to the node during attribution; a node without one gives
        // an untyped KIVjType.
        return codetype2type(((JCTree) t).type);
    }

    public KIVjType codetype2type(Type ty)
    {
        // A plain KIVjType is the placeholder for "no or unknown type", used again for the null
        // type and unsupported kinds.
        if (ty == null) return new KIVjType();
        switch (ty.getTag()) {
            case BYTE: return new KIVjType("byte");
            case CHAR: return new KIVjType("char");
            case SHORT: return new KIVjType("short");
            case INT: return new KIVjType("int");
            case LONG: return new KIVjType("long");
            case FLOAT: return new KIVjType("float");
            case DOUBLE: return new KIVjType("double");
            case BOOLEAN: return new KIVjType("boolean");
            case VOID: return new KIVjVoidType();
            // BOT is the type of the null literal.
            case BOT: return new KIVjType();
            // Recurses on the element type; int[][] becomes KIVjArrayType(KIVjArrayType(int)).
            case ARRAY: return new KIVjArrayType(codetype2type(((Type.ArrayType) ty).elemtype));
            case CLASS: {
                // flatName joins nested classes with '$', for example java.util.Map$Entry, so
                // nested and top-level classes stay distinct.
                String n = ((Symbol.ClassSymbol) ty.tsym).flatName().toString();
                List<Type> targs = ty.getTypeArguments();
                // Raw and non-generic uses give a plain class type; List<String> gives a
                // parameterized type with one argument.
                if (targs.isEmpty()) return new KIVjClassType(n);
                return new KIVjParameterizedType(n, codetypes2types(targs));
            }
            case TYPEVAR: return new KIVjTypeVar((Type.TypeVar) ty, this);
            case WILDCARD: {
                Type.WildcardType wt = (Type.WildcardType) ty;
                if (wt.isUnbound()) return new KIVjUnboundedWildcard();
                // For ? extends Number, wt.type is Number, which is converted recursively.
                if (wt.isExtendsBound()) return new KIVjExtendsWildcard(codetype2type(wt.type));
                return new KIVjSuperWildcard(codetype2type(wt.type));
            }
            case METHOD:
            // A method or generic-method type stands for its return type, so a call's type is what
            // it returns.
            case FORALL: return codetype2type(ty.getReturnType());
            default:
                out.println("JavaKIVConverter: type " + ty + " of kind " + ty.getTag() + " not supported.");
                return new KIVjType();
        }
    }

    public KIVList<KIVjType> codetypes2types(List<? extends Type> tys)
    {
        KIVList<KIVjType> res = new KIVList<KIVjType>();
        if (tys == null) return res;
        for (Type ty : tys) res.attach(codetype2type(ty));
        return res;
    }

    /**
     * Unlike codetype2type, this works on source trees and returns null, not a placeholder, for a
     * null tree.
     */
    public KIVjType convert2type(Tree t)
    {
        if (t == null) return null;
        switch (t.getKind()) {
            case PRIMITIVE_TYPE: {
                switch (((PrimitiveTypeTree) t).getPrimitiveTypeKind()) {
                    case VOID: return new KIVjVoidType();
                    // Other primitives use the attributed type, which has the same result as
                    // codetype2type.
                    default: return codetype2type(((JCTree) t).type);
                }
            }
            // Converts the element type from the tree, so nested type arguments are kept as
            // written in the source.
            case ARRAY_TYPE: return new KIVjArrayType(convert2type(((ArrayTypeTree) t).getType()));
            case PARAMETERIZED_TYPE: return new KIVjParameterizedType((ParameterizedTypeTree) t, this);
            case EXTENDS_WILDCARD: return new KIVjExtendsWildcard((WildcardTree) t, this);
            case SUPER_WILDCARD: return new KIVjSuperWildcard((WildcardTree) t, this);
            case UNBOUNDED_WILDCARD: return new KIVjUnboundedWildcard((WildcardTree) t, this);
            case TYPE_PARAMETER: {
                TypeParameterTree tp = (TypeParameterTree) t;
                // Without bounds in the source the symbol's bounds (java.lang.Object) are used.
                if (tp.getBounds().isEmpty())
                    return new KIVjTypeParameter((Type.TypeVar) ((JCTree) t).type, this);
                return new KIVjTypeParameter(tp, this);
            }
            // Identifiers, qualified names and other type trees fall back to their attributed
            // type.
            default: return codetype2type(((JCTree) t).type);
        }
    }

    public KIVList<KIVjType> convert2types(List<? extends Tree> ts)
    {
        KIVList<KIVjType> res = new KIVList<KIVjType>();
        if (ts == null) return res;
        for (Tree t : ts) res.attach(convert2type(t));
        return res;
    }

    /**
     * The class from which sym is used: the innermost class around the current one that has sym
     * as a member, or the owner of sym if there is none.
     */
    public KIVjType findEnclosingClass(Symbol sym)
    {
        // enclClass gives the class that declares sym; for a method-local symbol, it is the class
        // around that method.
        Symbol.ClassSymbol owner = sym.owner.enclClass();
        for (Symbol.ClassSymbol c = currentClass; c != null; ) {
            // A null owner matches the first class tried, so the result is the current class.
            if (owner == null || c.isSubClass(owner, types))
                return codetype2type(c.type);
            // Moves outward: for a class inside a method, owner is the method and enclClass gives
            // the class around it.
            Symbol o = c.owner;
            c = (o == null) ? null : o.enclClass();
        }
        // Reached when no class around the current one, or no current class at all, inherits from
        // the owner.
        return codetype2type(sym.owner.type);
    }

    /* ---------------- modifiers, members, declarations ---------------- */

    public KIVList<KIVjModifier> modifiers2KIV(ModifiersTree mt)
    {
        // One KIVjModifier per flag in the tree; annotations in the modifiers are not converted
        // here.
        KIVList<KIVjModifier> res = new KIVList<KIVjModifier>();
        if (mt == null) return res;
        for (Modifier m : mt.getFlags()) res.attach(new KIVjModifier(m));
        return res;
    }

    /**
     * Returns an ArrayList, not a KIVList as the other converters do, and drops unsupported
     * members after reporting them.
     */
    public List<KIVExpression> convert2Members(List<? extends Tree> members)
    {
        List<KIVExpression> res = new ArrayList<KIVExpression>();
        // Saved because converting a member type changes currentClass.
        Symbol.ClassSymbol outer = currentClass;
        for (Tree t : members) {
            switch (t.getKind()) {
                case METHOD: {
                    MethodTree mt = (MethodTree) t;
                    // javac names every constructor "<init>", including the default one it adds.
                    if (mt.getName().contentEquals("<init>"))
                        res.add(new KIVjConstructorDeclaration(mt, this));
                    else
                        res.add(new KIVjMethodDeclaration(mt, this));
                    break;
                }
                case VARIABLE: res.add(new KIVjFieldDeclaration((VariableTree) t, this)); break;
                case BLOCK: res.add(new KIVjInitializer((BlockTree) t, this)); break;
                case CLASS:
                case INTERFACE:
                case ENUM:
                case ANNOTATION_TYPE:
                    res.add(new KIVjMemberTypeDeclaration((ClassTree) t, this));
                    // the member class set currentClass to itself
                    currentClass = outer;
                    break;
                default:
                    out.println("JavaKIVConverter: member " + t + " of kind " + t.getKind() + " not supported.");
            }
        }
        return res;
    }

    public KIVList<KIVjParameter> convert2params(List<? extends VariableTree> ps)
    {
        KIVList<KIVjParameter> res = new KIVList<KIVjParameter>();
        if (ps == null) return res;
        for (VariableTree p : ps) res.attach(new KIVjParameter(p, this));
        return res;
    }

    public KIVjLocVarDecl variable2locvardecl(VariableTree t) { return new KIVjLocVarDecl(t, this); }

    public KIVjVarInitializer convert2VarInitializer(ExpressionTree t)
    {
        // A declaration without "=" gets KIVjNoVarInit, not null.
        if (t == null) return new KIVjNoVarInit();
        return new KIVjVarInitExpr(convert2expr(t));
    }

    /* ---------------- statements ---------------- */

    /** A missing statement (no else branch, no finally block) is the empty statement. */
    public KIVjStatement convert2stm(Tree t)
    {
        if (t == null) return new KIVjSkip();
        switch (t.getKind()) {
            case BLOCK: return new KIVjBlock((BlockTree) t, this);
            case VARIABLE: return new KIVjLocVarDeclStm((VariableTree) t, this);
            case EXPRESSION_STATEMENT: return new KIVjExprStatement((ExpressionStatementTree) t, this);
            case IF: return new KIVjIf((IfTree) t, this);
            case WHILE_LOOP: return new KIVjWhile((WhileLoopTree) t, this);
            case DO_WHILE_LOOP: return new KIVjDo((DoWhileLoopTree) t, this);
            case FOR_LOOP: return new KIVjFor((ForLoopTree) t, this);
            case ENHANCED_FOR_LOOP: return new KIVjEnhancedForLoop((EnhancedForLoopTree) t, this);
            case LABELED_STATEMENT: return new KIVjLabel((LabeledStatementTree) t, this);
            case SWITCH: return new KIVjSwitch((SwitchTree) t, this);
            // Switch cases are converted like statements, so KIVjSwitch can pass its cases through
            // here.
            case CASE: return new KIVjCase((CaseTree) t, this);
            case BREAK: return new KIVjBreak((BreakTree) t, this);
            case CONTINUE: return new KIVjContinue((ContinueTree) t, this);
            case RETURN: return new KIVjReturn((ReturnTree) t, this);
            case THROW: return new KIVjThrow((ThrowTree) t, this);
            case TRY: return new KIVjTry((TryTree) t, this);
            case SYNCHRONIZED: return new KIVjSyncStatement((SynchronizedTree) t, this);
            case ASSERT: return new KIVjAssertStatement((AssertTree) t, this);
            // An empty ";" and a null tree both become KIVjSkip.
            case EMPTY_STATEMENT: return new KIVjSkip();
            default:
                out.println("JavaKIVConverter: statement " + t + " of kind " + t.getKind() + " not supported.");
                // Also KIVjSkip, so each statement list keeps one entry per source statement.
                return new KIVjSkip();
        }
    }

    public KIVList<KIVjStatement> convert2stms(List<? extends Tree> ts)
    {
        KIVList<KIVjStatement> res = new KIVList<KIVjStatement>();
        if (ts == null) return res;
        for (Tree t : ts) res.attach(convert2stm(t));
        return res;
    }

    /* ---------------- expressions ---------------- */

    /** A missing expression (no for condition, bare return) gives null. */
    public KIVjExpression convert2expr(Tree t)
    {
        // Unlike convert2stm, a null tree gives null and not a placeholder; callers must handle
        // it.
        if (t == null) return null;
        switch (t.getKind()) {
            case PARENTHESIZED: return new KIVjParenthesizedExpr((ParenthesizedTree) t, this);
            case IDENTIFIER: return new KIVjNameExpr((IdentifierTree) t, this);
            case MEMBER_SELECT: {
                MemberSelectTree ms = (MemberSelectTree) t;
                // X.class is parsed as a member select named "class"; String.class becomes a type
                // literal of the String type.
                if (ms.getIdentifier().contentEquals("class"))
                    return new KIVjLiteralExpr(new KIVjTypeLiteral(convert2type(ms.getExpression())));
                return new KIVjFieldAccess(ms, this);
            }
            case METHOD_INVOCATION: return new KIVjMethodCall((MethodInvocationTree) t, this);
            case NEW_CLASS: return new KIVjNewClass((NewClassTree) t, this);
            case NEW_ARRAY: return new KIVjNewArray((NewArrayTree) t, this);
            case ARRAY_ACCESS: return new KIVjArrayAccess((ArrayAccessTree) t, this);
            case CONDITIONAL_EXPRESSION: return new KIVjCondExpr((ConditionalExpressionTree) t, this);
            case INSTANCE_OF: return new KIVjInstanceExpr((InstanceOfTree) t, this);
            case TYPE_CAST: return new KIVjTypeCast((TypeCastTree) t, this);
            case ASSIGNMENT: return new KIVjAssignExpr((AssignmentTree) t, this);
            // Literals, unary, binary and compound-assignment trees each have many kinds, so they
            // are matched by interface.
            default:
                if (t instanceof LiteralTree) return new KIVjLiteralExpr((LiteralTree) t, this);
                if (t instanceof UnaryTree) return new KIVjUnaryExpr((UnaryTree) t, this);
                if (t instanceof BinaryTree) return new KIVjBinaryExpr((BinaryTree) t, this);
                if (t instanceof CompoundAssignmentTree)
                    return new KIVjAssignExpr((CompoundAssignmentTree) t, this);
                out.println("JavaKIVConverter: expression " + t + " of kind " + t.getKind() + " not supported.");
                // The null literal from KIVjNull stands in for the expression that could not be
                // converted.
                return KIVjNull();
        }
    }

    public KIVList<KIVjExpression> convert2exprs(List<? extends Tree> ts)
    {
        KIVList<KIVjExpression> res = new KIVList<KIVjExpression>();
        if (ts == null) return res;
        for (Tree t : ts) res.attach(convert2expr(t));
        return res;
    }
}
