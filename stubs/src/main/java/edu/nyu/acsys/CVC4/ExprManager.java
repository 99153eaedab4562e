/*
 * Stand-in for the CVC4 Java bindings (package edu.nyu.acsys.CVC4), which no package registry
 * serves. It offers only the members that kiv/smt/solver/CVC4Java.scala calls. Terms are built
 * as SMT-LIB2 text; SmtEngine.checkSat hands the declarations and assertions to the cvc4
 * executable (Debian package cvc4) and reads its answer. No native library is needed.
 */
package edu.nyu.acsys.CVC4;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Builds types and terms as SMT-LIB2 text and keeps the declarations (sorts, constants,
 * functions, datatypes) that SmtEngine sends before its assertions. Each variable made gets a
 * name of its own, as in CVC4 (a name made twice gets a numbered suffix).
 */
public class ExprManager {
  final List<String> declarations = new ArrayList<>();
  private final Set<String> usedNames = new HashSet<>();
  private final Type booleanType = new Type("Bool");
  private final Type integerType = new Type("Int");

  public ExprManager() {}

  public Type booleanType() { return booleanType; }

  public Type integerType() { return integerType; }

  private String freshSymbol(String name) {
    String n = name;
    for (int i = 0; usedNames.contains(n); i++) n = name + "_" + i;
    usedNames.add(n);
    return Smt2.symbol(n);
  }

  /** an uninterpreted sort */
  public Type mkSort(String name) {
    String sym = freshSymbol(name);
    declarations.add("(declare-sort " + sym + " 0)");
    return new Type(sym);
  }

  public Type mkFunctionType(vectorType argTypes, Type range) { return new FunctionType(argTypes, range); }

  public Type mkArrayType(Type index, Type elem) { return new Type("(Array " + index + " " + elem + ")"); }

  /** datatypes that may refer to each other (by DatatypeUnresolvedType) */
  public vectorDatatypeType mkMutualDatatypeTypes(vectorDatatype datatypes) {
    StringBuilder sorts = new StringBuilder("(");
    StringBuilder defs = new StringBuilder("(");
    vectorDatatypeType res = new vectorDatatypeType();
    for (int i = 0; i < datatypes.elems.size(); i++) {
      Datatype dt = datatypes.get(i);
      usedNames.add(dt.getName());
      sorts.append(i == 0 ? "" : " ").append("(").append(Smt2.symbol(dt.getName())).append(" 0)");
      defs.append(i == 0 ? "" : " ").append(dt.declaration());
      res.elems.add(new DatatypeType(dt));
    }
    declarations.add("(declare-datatypes " + sorts + ") " + defs + "))");
    return res;
  }

  /** a free constant (or function, for a function type) */
  public Expr mkVar(String name, Type type) {
    String sym = freshSymbol(name);
    if (type instanceof FunctionType) {
      FunctionType ft = (FunctionType) type;
      declarations.add("(declare-fun " + sym + " " + ft.argTypes + " " + ft.rangeType + ")");
    } else
      declarations.add("(declare-fun " + sym + " () " + type + ")");
    return new Expr(sym, type);
  }

  /** a variable to be bound by a quantifier (in a BOUND_VAR_LIST) */
  public Expr mkBoundVar(String name, Type type) {
    return new Expr(freshSymbol(name), type);
  }

  public Expr mkConst(boolean value) { return new Expr(Boolean.toString(value), booleanType); }

  public Expr mkConst(Rational value) { return new Expr(value.smt(), integerType); }

  public Expr mkExpr(Kind kind, Expr child) { return mkExpr(kind, new Expr[] { child }); }

  public Expr mkExpr(Kind kind, Expr child1, Expr child2) { return mkExpr(kind, new Expr[] { child1, child2 }); }

  public Expr mkExpr(Kind kind, Expr child1, Expr child2, Expr child3) {
    return mkExpr(kind, new Expr[] { child1, child2, child3 });
  }

  public Expr mkExpr(Kind kind, vectorExpr children) { return mkExpr(kind, children.elems.toArray(new Expr[0])); }

  /** the operator applied to the children (Kind.APPLY_UF: a function and its arguments) */
  public Expr mkExpr(Kind kind, Expr op, vectorExpr children) {
    List<Expr> all = new ArrayList<>();
    all.add(op);
    all.addAll(children.elems);
    return mkExpr(kind, all.toArray(new Expr[0]));
  }

  private static String apply(String op, Expr[] args, int from) {
    if (args.length <= from) return op;
    StringBuilder sb = new StringBuilder("(").append(op);
    for (int i = from; i < args.length; i++) sb.append(" ").append(args[i]);
    return sb.append(")").toString();
  }

  private Expr mkExpr(Kind kind, Expr[] c) {
    switch (kind) {
      case BOUND_VAR_LIST: {
        StringBuilder sb = new StringBuilder("(");
        for (int i = 0; i < c.length; i++)
          sb.append(i == 0 ? "" : " ").append("(").append(c[i]).append(" ").append(c[i].getType()).append(")");
        return new Expr(sb.append(")").toString(), null);
      }
      case INST_PATTERN: return new Expr(":pattern " + apply("", c, 0).replaceFirst("^\\( ", "("), null);
      case INST_PATTERN_LIST: return new Expr(apply("", c, 0).replaceFirst("^\\( ", "").replaceFirst("\\)$", ""), null);
      case FORALL: case EXISTS: {
        String body = c.length > 2 ? "(! " + c[1] + " " + c[2] + ")" : c[1].toString();
        return new Expr("(" + (kind == Kind.FORALL ? "forall" : "exists") + " " + c[0] + " " + body + ")", booleanType);
      }
      case APPLY_CONSTRUCTOR: case APPLY_SELECTOR: case APPLY_UF: {
        Type t = c[0].getType() instanceof FunctionType ? ((FunctionType) c[0].getType()).rangeType : null;
        return new Expr(apply(c[0].toString(), c, 1), t);
      }
      case AND: case OR: case IMPLIES: case EQUAL: case NOT: case LT: case LEQ: case GT: case GEQ:
        return new Expr(apply(kind.operator(), c, 0), booleanType);
      case ITE: return new Expr(apply(kind.operator(), c, 0), c[1].getType());
      default: return new Expr(apply(kind.operator(), c, 0), integerType);
    }
  }
}
