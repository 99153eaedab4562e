/*
 * Defines the Java syntax tree as read from sources: names, types, literals, initializers,
 * expressions, statements, member and type declarations, compilation units, the table entries of
 * known type declarations and the predefined-class environment. Each sealed base class declares
 * every accessor of any of its cases plus one `...p` predicate per case that defaults to false,
 * and each case turns exactly its own predicate to true. Callers therefore test the predicate
 * before they read a case-specific accessor. Expressions come in two layers: unresolved "pre"
 * forms that carry a source character position, and resolved forms that carry a Jtype.
 * JavaSyntaxConstrs wraps the constructors in mk functions typed by the base classes.
 */
package kiv.java

import kiv.basic.Typeerror
import kiv.expr.Expr
import kiv.util.KivType
import kiv.qvt.{QvtparseJtype, QvtparseJparameter}

import scala.collection.mutable.{HashMap => MHashMap}

/*
 * The Java source syntax as read from Java files (before the conversion to the Jk... model of
 * JavaModel.scala): types, names, literals, expressions (also the QVT "pre" expressions),
 * statements, member and type declarations, and the environment of predefined classes.
 * Accessors of a base class that a case has are overridden by the case; all others throw a Typeerror.
 */

/* ---------------- names ---------------- */

sealed abstract class Jcategory extends KivType {
  /**
   * Eight predicates, eight case objects below, and each object overrides a different one, so on
   * any Jcategory exactly one of these returns true.
   */
  def jpackagecategoryp: Boolean = false
  def jtypecategoryp: Boolean = false
  def jfieldcategoryp: Boolean = false
  def jsimplefieldcategoryp: Boolean = false
  def jlocalcategoryp: Boolean = false
  def jmethodcategoryp: Boolean = false
  def jconstructorcategoryp: Boolean = false
  def jenumconstantcategoryp: Boolean = false
}
/**
 * Categories are case objects, so one category is compared by identity and pattern-matched by the
 * object name, e.g. `case Jlocalcategory =>`.
 */
case object Jpackagecategory extends Jcategory { override def jpackagecategoryp: Boolean = true }
case object Jtypecategory extends Jcategory { override def jtypecategoryp: Boolean = true }
case object Jfieldcategory extends Jcategory { override def jfieldcategoryp: Boolean = true }
case object Jsimplefieldcategory extends Jcategory { override def jsimplefieldcategoryp: Boolean = true }
case object Jlocalcategory extends Jcategory { override def jlocalcategoryp: Boolean = true }
case object Jmethodcategory extends Jcategory { override def jmethodcategoryp: Boolean = true }
case object Jconstructorcategory extends Jcategory { override def jconstructorcategoryp: Boolean = true }
case object Jenumconstantcategory extends Jcategory { override def jenumconstantcategoryp: Boolean = true }

/** An identifier of a name with its category and (once resolved) its type. */
case class Jidentifier(jstring: String, jcategory: Jcategory, jtype: Jtype) extends KivType
/** A (dotted) name. */
case class Jname(jids: List[Jidentifier]) extends KivType {
  /**
   * Keeps only the text of each identifier and drops its category and type, e.g. identifiers
   * "java", "util", "List" give List("java", "util", "List"). Two names that differ only in
   * categories or types therefore yield equal string lists.
   */
  def jstrings: List[String] = jids.map(_.jstring)
}

/* ---------------- types ---------------- */

sealed abstract class Jtype extends KivType with QvtparseJtype {
  /**
   * Accessors that only some cases hold. Calling one on a case that lacks it raises a Typeerror
   * whose single message is simpleClassName followed by ".jtypename undefined" (or the matching
   * accessor name), e.g. jdims on Jinttype.
   */
  def jtypename: Jname = throw Typeerror(List(simpleClassName + ".jtypename undefined"))
  def jtype: Jtype = throw Typeerror(List(simpleClassName + ".jtype undefined"))
  def jdims: Int = throw Typeerror(List(simpleClassName + ".jdims undefined"))
  def jstring: String = throw Typeerror(List(simpleClassName + ".jstring undefined"))
  def jtypes: List[Jtype] = throw Typeerror(List(simpleClassName + ".jtypes undefined"))
  /**
   * No case in this hierarchy overrides jtypep, so it is true for every Jtype value built here.
   */
  def jtypep: Boolean = true
  /**
   * Type predicates, one per case. Test them before calling jtypename, jtype, jdims, jstring or
   * jtypes, which throw on cases that do not hold them.
   */
  def jclasstypep: Boolean = false
  def jarraytypep: Boolean = false
  def jbooleantypep: Boolean = false
  def jchartypep: Boolean = false
  def jbytetypep: Boolean = false
  def jshorttypep: Boolean = false
  def jinttypep: Boolean = false
  def jlongtypep: Boolean = false
  def jfloattypep: Boolean = false
  def jdoubletypep: Boolean = false
  def jvoidtypep: Boolean = false
  def jnulltypep: Boolean = false
  def jabstracttypep: Boolean = false
  def jparameterizedtypep: Boolean = false
  def jtypeparameterp: Boolean = false
  def jtypevarp: Boolean = false
  def jextendswildcardp: Boolean = false
  def jsuperwildcardp: Boolean = false
  def junboundedwildcardp: Boolean = false
  /**
   * Forwards this type to jk.jtype2expr; the conversion itself lives there, and this method only
   * gives the call a method form on Jtype.
   */
  def jtype2expr: kiv.expr.Expr = jk.jtype2expr(this)
  /**
   * Forwards to jk.sortname4jtype with this type and the abstractp flag unchanged, so the name
   * choice for a type is made there.
   */
  def sortname4jtype(abstractp: Boolean): String = jk.sortname4jtype(this, abstractp)
}
/**
 * A named class or interface type whose dotted name is a Jname, so each part of the name can carry
 * its own category and resolved type.
 */
case class Jclasstype(override val jtypename: Jname) extends Jtype { override def jclasstypep: Boolean = true }
/** An array type: the element type (never an array type itself) and the number of dimensions. */
case class Jarraytype(override val jtype: Jtype, override val jdims: Int) extends Jtype { override def jarraytypep: Boolean = true }
/**
 * Primitive types, void and the null type are singletons, so for example `t == Jinttype` and
 * `t.jinttypep` agree on every Jtype.
 */
case object Jbooleantype extends Jtype { override def jbooleantypep: Boolean = true }
case object Jchartype extends Jtype { override def jchartypep: Boolean = true }
case object Jbytetype extends Jtype { override def jbytetypep: Boolean = true }
case object Jshorttype extends Jtype { override def jshorttypep: Boolean = true }
case object Jinttype extends Jtype { override def jinttypep: Boolean = true }
case object Jlongtype extends Jtype { override def jlongtypep: Boolean = true }
case object Jfloattype extends Jtype { override def jfloattypep: Boolean = true }
case object Jdoubletype extends Jtype { override def jdoubletypep: Boolean = true }
case object Jvoidtype extends Jtype { override def jvoidtypep: Boolean = true }
case object Jnulltype extends Jtype { override def jnulltypep: Boolean = true }
/** A type known only by the name of its sort. */
case class Jabstracttype(override val jstring: String) extends Jtype { override def jabstracttypep: Boolean = true }
/**
 * The jtype and jtypes accessors are shared by Jarraytype, Jparameterizedtype, Jtypeparameter and
 * both bounded wildcards, each keeping an inner type in jtype. Code that only walks jtype
 * therefore works across all of them, but it must check the predicate first, because class,
 * primitive and unbounded wildcard types throw there.
 */
case class Jparameterizedtype(override val jtype: Jtype, override val jtypes: List[Jtype]) extends Jtype { override def jparameterizedtypep: Boolean = true }
/** A type parameter: its name, its bound and its further (interface) bounds. */
case class Jtypeparameter(override val jstring: String, override val jtype: Jtype, override val jtypes: List[Jtype]) extends Jtype { override def jtypeparameterp: Boolean = true }
/**
 * Holds only a name in jstring, the same accessor Jabstracttype and Jtypeparameter use for their
 * names. It is told apart from them only by jtypevarp.
 */
case class Jtypevar(override val jstring: String) extends Jtype { override def jtypevarp: Boolean = true }
/**
 * The bound of the wildcard sits in jtype, as it does for Jsuperwildcard; the two differ only in
 * their predicate.
 */
case class Jextendswildcard(override val jtype: Jtype) extends Jtype { override def jextendswildcardp: Boolean = true }
case class Jsuperwildcard(override val jtype: Jtype) extends Jtype { override def jsuperwildcardp: Boolean = true }
/**
 * Has no bound, so jtype on it throws like on any type without an inner type.
 */
case object Junboundedwildcard extends Jtype { override def junboundedwildcardp: Boolean = true }

/* ---------------- literals ---------------- */

sealed abstract class Jliteral extends KivType {
  /**
   * Returns Nothing, because it always throws, so the same helper fits the result type of every
   * accessor below.
   */
  private def undef(n: String) = throw Typeerror(List(simpleClassName + "." + n + " undefined"))
  /** The type of the literal (kept apart from the value, which alone makes up the pattern). */
  def jtype: Jtype
  /**
   * Value accessors: only the matching case overrides each one, e.g. jnumliteral is defined only
   * on Jnumliteral. jclassliteral and jtypeliteral hold the named type, not the literal's own
   * jtype.
   */
  def jboolliteral: Boolean = undef("jboolliteral")
  def jnumliteral: Int = undef("jnumliteral")
  def jstringliteral: String = undef("jstringliteral")
  def janyliteral: String = undef("janyliteral")
  def jexprliteral: Expr = undef("jexprliteral")
  def jclassliteral: Jtype = undef("jclassliteral")
  def jtypeliteral: Jtype = undef("jtypeliteral")
  /**
   * One predicate per literal case; test it before calling the value accessor that belongs to it.
   */
  def jboolliteralp: Boolean = false
  def jnumliteralp: Boolean = false
  def jstringliteralp: Boolean = false
  def janyliteralp: Boolean = false
  def jexprliteralp: Boolean = false
  def jclassliteralp: Boolean = false
  def jtypeliteralp: Boolean = false
}
/** A literal kept as written (floating point, char, null, long). */
case class Janyliteral(override val janyliteral: String)(val jtype: Jtype) extends Jliteral { override def janyliteralp: Boolean = true }
/**
 * The jtype sits in the second parameter list, so case-class equality, hashing and unapply see
 * only the value. For example, Jnumliteral(1)(Jinttype) == Jnumliteral(1)(Jlongtype) is true, and
 * `case Jnumliteral(n)` binds the Int alone.
 */
case class Jboolliteral(override val jboolliteral: Boolean)(val jtype: Jtype) extends Jliteral { override def jboolliteralp: Boolean = true }
/**
 * The value is a Scala Int, so only numbers in Int range can be held here.
 */
case class Jnumliteral(override val jnumliteral: Int)(val jtype: Jtype) extends Jliteral { override def jnumliteralp: Boolean = true }
/**
 * Keeps the string value; its type comes separately in the second list like every other literal.
 */
case class Jstringliteral(override val jstringliteral: String)(val jtype: Jtype) extends Jliteral { override def jstringliteralp: Boolean = true }
/** A literal standing for a logical term. */
case class Jexprliteral(override val jexprliteral: Expr)(val jtype: Jtype) extends Jliteral { override def jexprliteralp: Boolean = true }
/** C.class */
case class Jclassliteral(override val jclassliteral: Jtype)(val jtype: Jtype) extends Jliteral { override def jclassliteralp: Boolean = true }
/** the type literal of a primitive type, e.g. int.class */
case class Jtypeliteral(override val jtypeliteral: Jtype)(val jtype: Jtype) extends Jliteral { override def jtypeliteralp: Boolean = true }

/* ---------------- parameters ---------------- */

case class Jparameter(jtype: Jtype, jstring: String) extends KivType with QvtparseJparameter
/** A local variable of an enclosing block seen by a local or anonymous class: its name, type, name inside the class and whether it is final. */
case class Jxparameter(jstring1: String, jtype: Jtype, jstring2: String, jbool: Boolean) extends KivType

/**
 * An initializer of a field or local variable: none, one expression, or a brace list whose
 * elements are again initializers. So nested array initializers nest Jvarinitarray, e.g. {{1, 2},
 * {3}} is a Jvarinitarray of two Jvarinitarray values.
 */
sealed abstract class Jvarinitializer extends KivType {
  def jnovarinitp: Boolean = false
  def jvarinitexprp: Boolean = false
  def jvarinitarrayp: Boolean = false
  /**
   * jexpr is defined only on Jvarinitexpr and jvarinits only on Jvarinitarray; on Jnovarinit both
   * throw.
   */
  def jexpr: Jexpression = throw Typeerror(List(simpleClassName + ".jexpr undefined"))
  def jvarinits: List[Jvarinitializer] = throw Typeerror(List(simpleClassName + ".jvarinits undefined"))
}
/**
 * A singleton for the absence of an initializer; a declaration without one still carries a
 * Jvarinitializer, so no Option is needed.
 */
case object Jnovarinit extends Jvarinitializer { override def jnovarinitp: Boolean = true }
case class Jvarinitexpr(override val jexpr: Jexpression) extends Jvarinitializer { override def jvarinitexprp: Boolean = true }
case class Jvarinitarray(override val jvarinits: List[Jvarinitializer]) extends Jvarinitializer { override def jvarinitarrayp: Boolean = true }

/** A local variable declaration: modifiers, type, name and initializer. */
case class Jlocvardecl(jmodifiers: List[Jmodifier], jtype: Jtype, jstring: String, jvarinit: Jvarinitializer) extends KivType

/**
 * Wraps the operator text of a resolved binary expression; Jbinaryexpr exposes it again through
 * jstring.
 */
case class Jbinaryop(jstring: String) extends KivType
/**
 * Wraps the operator text of an assignment, as a type distinct from Jbinaryop, so the two kinds of
 * operator cannot be swapped where a constructor expects one of them.
 */
case class Jasgop(jstring: String) extends KivType

/* ---------------- expressions ---------------- */

sealed abstract class Jexpression extends KivType {
  /**
   * Same throwing helper as in Jliteral; its Nothing result lets it stand for every accessor type
   * below.
   */
  private def undef(n: String) = throw Typeerror(List(simpleClassName + "." + n + " undefined"))
  /**
   * Defined on every resolved expression as the type of the whole expression. Among the pre forms,
   * only Jprenewarrayexpr, Jpretypecast, Jpreexprcast and Jpreinstanceexpr override it, and there
   * it is the type written in the source, not a computed result type.
   */
  def jtype: Jtype = undef("jtype")
  def jexpr: Jexpression = undef("jexpr")
  def jexpr1: Jexpression = undef("jexpr1")
  def jexpr2: Jexpression = undef("jexpr2")
  def jexpr3: Jexpression = undef("jexpr3")
  def jexprs: List[Jexpression] = undef("jexprs")
  def jstring: String = undef("jstring")
  def jstrings: List[String] = undef("jstrings")
  def jname: Jname = undef("jname")
  def jliteral: Jliteral = undef("jliteral")
  def jidentifier: Jidentifier = undef("jidentifier")
  def jbinop: Jbinaryop = undef("jbinop")
  def jasgop: Jasgop = undef("jasgop")
  def jdims: Int = undef("jdims")
  /**
   * Only the pre forms override jcharposition, so asking a resolved expression for its source
   * position throws.
   */
  def jcharposition: Int = undef("jcharposition")
  /**
   * Predicates for the resolved cases; each case below turns on exactly its own.
   */
  def jliteralexprp: Boolean = false
  def jnameexprp: Boolean = false
  def jarrayinitexprp: Boolean = false
  def jfieldaccessp: Boolean = false
  def jarrayaccessp: Boolean = false
  def jmethodcallp: Boolean = false
  def jnewexprp: Boolean = false
  def jnewarrayexprp: Boolean = false
  def junaryexprp: Boolean = false
  def jbinaryexprp: Boolean = false
  def jcondexprp: Boolean = false
  def jassignexprp: Boolean = false
  def jthisexprp: Boolean = false
  def jsuperexprp: Boolean = false
  def jtypecastp: Boolean = false
  def jexprcastp: Boolean = false
  def jinstanceexprp: Boolean = false
  /**
   * Predicates for the unresolved pre cases, one each, e.g. jprenameexprp is true only on
   * Jprenameexpr.
   */
  def jpremethodcallp: Boolean = false
  def jpresuperexprp: Boolean = false
  def jprethisexprp: Boolean = false
  def jpreexprsuperexprp: Boolean = false
  def jpreassignexprp: Boolean = false
  def jprenameexprp: Boolean = false
  def jpreliteralexprp: Boolean = false
  def jprecondexprp: Boolean = false
  def jpreparenthesizedexprp: Boolean = false
  def jprebinaryexprp: Boolean = false
  def jpreunaryexprp: Boolean = false
  def jprefieldaccessp: Boolean = false
  def jprearrayaccessp: Boolean = false
  def jprenewexprp: Boolean = false
  def jprenewarrayexprp: Boolean = false
  def jpretypecastp: Boolean = false
  def jpreexprcastp: Boolean = false
  def jpreinstanceexprp: Boolean = false
}

/* resolved expressions, each with its type */
case class Jliteralexpr(override val jliteral: Jliteral, override val jtype: Jtype) extends Jexpression { override def jliteralexprp: Boolean = true }
/**
 * Besides its Jname, it exposes jstrings through the name, so code that reads jstrings works on
 * both Jnameexpr and Jprenameexpr.
 */
case class Jnameexpr(override val jname: Jname, override val jtype: Jtype) extends Jexpression {
  override def jnameexprp: Boolean = true
  override def jstrings: List[String] = jname.jstrings
}
/**
 * The elements of a brace initializer used as an expression, with the array type in jtype.
 */
case class Jarrayinitexpr(override val jexprs: List[Jexpression], override val jtype: Jtype) extends Jexpression { override def jarrayinitexprp: Boolean = true }
/**
 * The accessed field is a Jidentifier, which has its own category and type, while jtype is the
 * type of the access expression.
 */
case class Jfieldaccess(override val jexpr: Jexpression, override val jidentifier: Jidentifier, override val jtype: Jtype) extends Jexpression { override def jfieldaccessp: Boolean = true }
case class Jarrayaccess(override val jexpr1: Jexpression, override val jexpr2: Jexpression, override val jtype: Jtype) extends Jexpression { override def jarrayaccessp: Boolean = true }
/**
 * Receiver in jexpr, method name in jstring, arguments in order in jexprs and the result type in
 * jtype.
 */
case class Jmethodcall(override val jexpr: Jexpression, override val jstring: String, override val jexprs: List[Jexpression], override val jtype: Jtype) extends Jexpression { override def jmethodcallp: Boolean = true }
/**
 * The instantiated class is given by a Jname, the constructor arguments by jexprs, and the
 * resulting type by jtype.
 */
case class Jnewexpr(override val jname: Jname, override val jexprs: List[Jexpression], override val jtype: Jtype) extends Jexpression { override def jnewexprp: Boolean = true }
/**
 * Keeps a list of expressions together with a dimension count in jdims and the resulting array
 * type in jtype.
 */
case class Jnewarrayexpr(override val jexprs: List[Jexpression], override val jdims: Int, override val jtype: Jtype) extends Jexpression { override def jnewarrayexprp: Boolean = true }
case class Junaryexpr(override val jstring: String, override val jexpr: Jexpression, override val jtype: Jtype) extends Jexpression { override def junaryexprp: Boolean = true }
/**
 * jstring reads through the wrapped operator, e.g. Jbinaryop("+") gives "+", so jstring yields
 * operator text on both Jbinaryexpr and Jprebinaryexpr, which stores the string directly.
 */
case class Jbinaryexpr(override val jexpr1: Jexpression, override val jbinop: Jbinaryop, override val jexpr2: Jexpression, override val jtype: Jtype) extends Jexpression {
  override def jbinaryexprp: Boolean = true
  override def jstring: String = jbinop.jstring
}
/**
 * Condition, then-value and else-value in jexpr1, jexpr2 and jexpr3.
 */
case class Jcondexpr(override val jexpr1: Jexpression, override val jexpr2: Jexpression, override val jexpr3: Jexpression, override val jtype: Jtype) extends Jexpression { override def jcondexprp: Boolean = true }
/**
 * Target in jexpr1, operator in jasgop and assigned value in jexpr2; jtype is the type of the
 * whole assignment.
 */
case class Jassignexpr(override val jexpr1: Jexpression, override val jasgop: Jasgop, override val jexpr2: Jexpression, override val jtype: Jtype) extends Jexpression { override def jassignexprp: Boolean = true }
/**
 * this and super keep only their type; which class they refer to is carried by that type.
 */
case class Jthisexpr(override val jtype: Jtype) extends Jexpression { override def jthisexprp: Boolean = true }
case class Jsuperexpr(override val jtype: Jtype) extends Jexpression { override def jsuperexprp: Boolean = true }
/** A cast to a primitive type (the cast type is the type of the expression). */
case class Jtypecast(override val jexpr: Jexpression, override val jtype: Jtype) extends Jexpression { override def jtypecastp: Boolean = true }
/** A cast to a reference type. */
case class Jexprcast(override val jexpr: Jexpression, override val jtype: Jtype) extends Jexpression { override def jexprcastp: Boolean = true }
/**
 * The tested type is in jclasstype, a plain field because Jexpression declares no such accessor.
 * jtype stays the type of the whole expression, unlike Jpreinstanceexpr, which keeps the tested
 * type in jtype.
 */
case class Jinstanceexpr(override val jexpr: Jexpression, jclasstype: Jtype, override val jtype: Jtype) extends Jexpression { override def jinstanceexprp: Boolean = true }

/* the unresolved ("pre") expressions as parsed, with the character position in the source */
case class Jpremethodcall(override val jexpr: Jexpression, override val jstring: String, override val jexprs: List[Jexpression], override val jcharposition: Int) extends Jexpression { override def jpremethodcallp: Boolean = true }
/**
 * Unqualified super and this keep only their source position; the pre layer has no type for them
 * yet.
 */
case class Jpresuperexpr(override val jcharposition: Int) extends Jexpression { override def jpresuperexprp: Boolean = true }
case class Jprethisexpr(override val jcharposition: Int) extends Jexpression { override def jprethisexprp: Boolean = true }
/** A qualified super: jexpr.super. */
case class Jpreexprsuperexpr(override val jexpr: Jexpression, override val jcharposition: Int) extends Jexpression { override def jpreexprsuperexprp: Boolean = true }
/**
 * Unlike Jprebinaryexpr, which keeps a raw string, the pre assignment already holds its operator
 * as a Jasgop.
 */
case class Jpreassignexpr(override val jexpr1: Jexpression, override val jasgop: Jasgop, override val jexpr2: Jexpression, override val jcharposition: Int) extends Jexpression { override def jpreassignexprp: Boolean = true }
/**
 * A name before resolution: plain strings with no categories or types, e.g. a.b.c gives List("a",
 * "b", "c").
 */
case class Jprenameexpr(override val jstrings: List[String], override val jcharposition: Int) extends Jexpression { override def jprenameexprp: Boolean = true }
/** A literal as written in the source. */
case class Jpreliteralexpr(override val jstring: String, override val jcharposition: Int) extends Jexpression { override def jpreliteralexprp: Boolean = true }
/**
 * Condition and both branches as in Jcondexpr, with a source position in place of a type.
 */
case class Jprecondexpr(override val jexpr1: Jexpression, override val jexpr2: Jexpression, override val jexpr3: Jexpression, override val jcharposition: Int) extends Jexpression { override def jprecondexprp: Boolean = true }
/**
 * Parentheses are kept as their own node in the pre layer; no resolved case corresponds to it.
 */
case class Jpreparenthesizedexpr(override val jexpr: Jexpression, override val jcharposition: Int) extends Jexpression { override def jpreparenthesizedexprp: Boolean = true }
/**
 * The operator is kept as a plain string here, while the resolved Jbinaryexpr wraps it in a
 * Jbinaryop.
 */
case class Jprebinaryexpr(override val jexpr1: Jexpression, override val jstring: String, override val jexpr2: Jexpression, override val jcharposition: Int) extends Jexpression { override def jprebinaryexprp: Boolean = true }
case class Jpreunaryexpr(override val jstring: String, override val jexpr: Jexpression, override val jcharposition: Int) extends Jexpression { override def jpreunaryexprp: Boolean = true }
/**
 * The field is still a plain string; the resolved Jfieldaccess replaces it with a Jidentifier.
 */
case class Jprefieldaccess(override val jexpr: Jexpression, override val jstring: String, override val jcharposition: Int) extends Jexpression { override def jprefieldaccessp: Boolean = true }
case class Jprearrayaccess(override val jexpr1: Jexpression, override val jexpr2: Jexpression, override val jcharposition: Int) extends Jexpression { override def jprearrayaccessp: Boolean = true }
/**
 * The class name is already a Jname here, unlike Jprenameexpr, which keeps raw strings.
 */
case class Jprenewexpr(override val jname: Jname, override val jexprs: List[Jexpression], override val jcharposition: Int) extends Jexpression { override def jprenewexprp: Boolean = true }
/**
 * Element type in jtype, expressions in jexprs and the dimension count in jdims, so jtype is the
 * type as written, not the array type.
 */
case class Jprenewarrayexpr(override val jtype: Jtype, override val jexprs: List[Jexpression], override val jdims: Int, override val jcharposition: Int) extends Jexpression { override def jprenewarrayexprp: Boolean = true }
/**
 * The constructor takes the type first and the expression second, the reverse of the resolved
 * Jtypecast(jexpr, jtype); keep the order in mind when converting between the two.
 */
case class Jpretypecast(override val jtype: Jtype, override val jexpr: Jexpression, override val jcharposition: Int) extends Jexpression { override def jpretypecastp: Boolean = true }
case class Jpreexprcast(override val jtype: Jtype, override val jexpr: Jexpression, override val jcharposition: Int) extends Jexpression { override def jpreexprcastp: Boolean = true }
/**
 * jtype here is the tested type from the source, which the resolved Jinstanceexpr moves into
 * jclasstype.
 */
case class Jpreinstanceexpr(override val jexpr: Jexpression, override val jtype: Jtype, override val jcharposition: Int) extends Jexpression { override def jpreinstanceexprp: Boolean = true }

/* ---------------- statements ---------------- */

case class Jcatch(jtype: Jtype, jstring: String, jstm: Jstatement) extends KivType

/**
 * Throwing helper for statement accessors, with a Nothing result so it fits every declared type
 * below.
 */
sealed abstract class Jstatement extends KivType {
  private def undef(n: String) = throw Typeerror(List(simpleClassName + "." + n + " undefined"))
  /**
   * Accessors shared by several statement kinds, e.g. jexpr is the condition of Jwhile, Jdo and
   * Jif, the value of Jreturnexpr and Jthrow, and the iterated expression of Jenhancedforloop.
   */
  def jexpr: Jexpression = undef("jexpr")
  def jexpr1: Jexpression = undef("jexpr1")
  def jexpr2: Jexpression = undef("jexpr2")
  def jexprs: List[Jexpression] = undef("jexprs")
  def jstm: Jstatement = undef("jstm")
  def jstm1: Jstatement = undef("jstm1")
  def jstm2: Jstatement = undef("jstm2")
  def jstms: List[Jstatement] = undef("jstms")
  def jstring: String = undef("jstring")
  def jlocvardecls: List[Jlocvardecl] = undef("jlocvardecls")
  def jlocvardecl: Jlocvardecl = undef("jlocvardecl")
  def jcatches: List[Jcatch] = undef("jcatches")
  /**
   * The three parts of a Jfor header; they throw on every other statement.
   */
  def jforinit: List[Jstatement] = undef("jforinit")
  def jfortest: List[Jexpression] = undef("jfortest")
  def jforupdate: List[Jstatement] = undef("jforupdate")
  /**
   * Defined only on Jtypedeclarationstatement, where a type declaration appears inside a block.
   */
  def jtypedeclstmtypedecl: Jtypedeclaration = undef("jtypedeclstmtypedecl")
  /**
   * One predicate per statement case; test it before reading the accessors of that case.
   */
  def jblockp: Boolean = false
  def jskipp: Boolean = false
  def jexprstatementp: Boolean = false
  def jlocvardeclstmp: Boolean = false
  def jlabelp: Boolean = false
  def jwhilep: Boolean = false
  def jdop: Boolean = false
  def jbreakp: Boolean = false
  def jcontinuep: Boolean = false
  def jreturnp: Boolean = false
  def jreturnexprp: Boolean = false
  def jthrowp: Boolean = false
  def jsystemoutprintp: Boolean = false
  def jsimpleassertstatementp: Boolean = false
  def jassertstatementp: Boolean = false
  def jsyncstatementp: Boolean = false
  def jtryp: Boolean = false
  def jifp: Boolean = false
  def jforp: Boolean = false
  def jenhancedforloopp: Boolean = false
  def jswitchp: Boolean = false
  def jswitchlabelp: Boolean = false
  def jtypedeclarationstatementp: Boolean = false
  def jstatementdoccommentp: Boolean = false
}
/**
 * A brace block holding its statements in source order.
 */
case class Jblock(override val jstms: List[Jstatement]) extends Jstatement { override def jblockp: Boolean = true }
/**
 * A singleton empty statement, so it can be checked by identity as well as by jskipp.
 */
case object Jskip extends Jstatement { override def jskipp: Boolean = true }
case class Jexprstatement(override val jexpr: Jexpression) extends Jstatement { override def jexprstatementp: Boolean = true }
/**
 * One Jlocvardecl per declared name, each with its own modifiers, type and initializer.
 */
case class Jlocvardeclstm(override val jlocvardecls: List[Jlocvardecl]) extends Jstatement { override def jlocvardeclstmp: Boolean = true }
case class Jlabel(override val jstring: String, override val jstm: Jstatement) extends Jstatement { override def jlabelp: Boolean = true }
/**
 * Jwhile stores condition then body and Jdo stores body then condition, following their order in
 * the source.
 */
case class Jwhile(override val jexpr: Jexpression, override val jstm: Jstatement) extends Jstatement { override def jwhilep: Boolean = true }
case class Jdo(override val jstm: Jstatement, override val jexpr: Jexpression) extends Jstatement { override def jdop: Boolean = true }
/** break with its label ("" for none). */
case class Jbreak(override val jstring: String) extends Jstatement { override def jbreakp: Boolean = true }
/**
 * Holds its label in jstring, in the same form as Jbreak.
 */
case class Jcontinue(override val jstring: String) extends Jstatement { override def jcontinuep: Boolean = true }
/**
 * return without a value is a singleton; a return with a value is Jreturnexpr.
 */
case object Jreturn extends Jstatement { override def jreturnp: Boolean = true }
case class Jreturnexpr(override val jexpr: Jexpression) extends Jstatement { override def jreturnexprp: Boolean = true }
case class Jthrow(override val jexpr: Jexpression) extends Jstatement { override def jthrowp: Boolean = true }
/**
 * A printing statement kept as its own case, with one expression.
 */
case class Jsystemoutprint(override val jexpr: Jexpression) extends Jstatement { override def jsystemoutprintp: Boolean = true }
/**
 * An assert without a message expression; the two-expression form is Jassertstatement.
 */
case class Jsimpleassertstatement(override val jexpr: Jexpression) extends Jstatement { override def jsimpleassertstatementp: Boolean = true }
/** assert jexpr1 : jexpr2 */
case class Jassertstatement(override val jexpr1: Jexpression, override val jexpr2: Jexpression) extends Jstatement { override def jassertstatementp: Boolean = true }
/**
 * The lock expression in jexpr and the guarded statement in jstm.
 */
case class Jsyncstatement(override val jexpr: Jexpression, override val jstm: Jstatement) extends Jstatement { override def jsyncstatementp: Boolean = true }
/** try jstm1 catches finally jstm2 (Jskip for no finally). */
case class Jtry(override val jstm1: Jstatement, override val jcatches: List[Jcatch], override val jstm2: Jstatement) extends Jstatement { override def jtryp: Boolean = true }
/**
 * Condition, then-branch in jstm1 and else-branch in jstm2.
 */
case class Jif(override val jexpr: Jexpression, override val jstm1: Jstatement, override val jstm2: Jstatement) extends Jstatement { override def jifp: Boolean = true }
/**
 * Init and update are lists of statements and the test is a list of expressions, so each part may
 * hold several entries.
 */
case class Jfor(override val jforinit: List[Jstatement], override val jfortest: List[Jexpression], override val jforupdate: List[Jstatement], override val jstm: Jstatement) extends Jstatement { override def jforp: Boolean = true }
/**
 * The loop variable as a full Jlocvardecl, the iterated expression in jexpr and the body in jstm.
 */
case class Jenhancedforloop(override val jlocvardecl: Jlocvardecl, override val jexpr: Jexpression, override val jstm: Jstatement) extends Jstatement { override def jenhancedforloopp: Boolean = true }
/**
 * The body is one statement; since Jswitchlabel is itself a statement, case labels can sit among
 * the statements of that body.
 */
case class Jswitch(override val jexpr: Jexpression, override val jstm: Jstatement) extends Jstatement { override def jswitchp: Boolean = true }
/** case labels (Nil for default). */
case class Jswitchlabel(override val jexprs: List[Jexpression]) extends Jstatement { override def jswitchlabelp: Boolean = true }
/**
 * Wraps a type declaration so it can occur where statements are expected.
 */
case class Jtypedeclarationstatement(override val jtypedeclstmtypedecl: Jtypedeclaration) extends Jstatement { override def jtypedeclarationstatementp: Boolean = true }
/**
 * A documentation comment kept as a statement, with its text in jstring.
 */
case class Jstatementdoccomment(override val jstring: String) extends Jstatement { override def jstatementdoccommentp: Boolean = true }

/* ---------------- member declarations ---------------- */

sealed abstract class Jmemberdeclaration extends KivType {
  /**
   * Throwing helper for member accessors. The prefixes jfd_, jmd_ and jcd_ keep field, method and
   * constructor accessors apart, so each name belongs to exactly one case.
   */
  private def undef(n: String) = throw Typeerror(List(simpleClassName + "." + n + " undefined"))
  def jfd_modifiers: List[Jmodifier] = undef("jfd_modifiers")
  def jfd_type: Jtype = undef("jfd_type")
  def jfd_name: String = undef("jfd_name")
  def jfd_init: Jvarinitializer = undef("jfd_init")
  /**
   * Method accessors, defined only on Jmethoddeclaration.
   */
  def jmd_modifiers: List[Jmodifier] = undef("jmd_modifiers")
  def jmd_typeparams: List[Jtype] = undef("jmd_typeparams")
  def jmd_type: Jtype = undef("jmd_type")
  def jmd_name: String = undef("jmd_name")
  def jmd_params: List[Jparameter] = undef("jmd_params")
  def jmd_throws: List[Jtype] = undef("jmd_throws")
  def jmd_block: Jstatement = undef("jmd_block")
  /**
   * Constructor accessors: a constructor has a type but no name accessor, unlike a method.
   */
  def jcd_modifiers: List[Jmodifier] = undef("jcd_modifiers")
  def jcd_typeparams: List[Jtype] = undef("jcd_typeparams")
  def jcd_type: Jtype = undef("jcd_type")
  def jcd_params: List[Jparameter] = undef("jcd_params")
  def jcd_throws: List[Jtype] = undef("jcd_throws")
  def jcd_block: Jstatement = undef("jcd_block")
  /**
   * Defined on Jstaticinitializer, Jinstanceinitializer and Jmembertypedeclaration respectively;
   * jstring is defined only on Jmemberdoccomment.
   */
  def jstaticinitializer: Jstatement = undef("jstaticinitializer")
  def jinstanceinitializer: Jstatement = undef("jinstanceinitializer")
  def jtypedeclaration: Jtypedeclaration = undef("jtypedeclaration")
  def jstring: String = undef("jstring")
  /**
   * One predicate per member case, to be tested before reading the prefixed accessors.
   */
  def jfielddeclarationp: Boolean = false
  def jmethoddeclarationp: Boolean = false
  def jconstructordeclarationp: Boolean = false
  def jstaticinitializerp: Boolean = false
  def jinstanceinitializerp: Boolean = false
  def jmembertypedeclarationp: Boolean = false
  def jmemberdoccommentp: Boolean = false
}
/**
 * One field name per declaration, with its initializer as a Jvarinitializer (Jnovarinit when there
 * is none).
 */
case class Jfielddeclaration(override val jfd_modifiers: List[Jmodifier], override val jfd_type: Jtype, override val jfd_name: String, override val jfd_init: Jvarinitializer) extends Jmemberdeclaration { override def jfielddeclarationp: Boolean = true }
/**
 * The body is a single Jstatement; parameters are Jparameter values in order and thrown types are
 * listed in jmd_throws.
 */
case class Jmethoddeclaration(override val jmd_modifiers: List[Jmodifier], override val jmd_typeparams: List[Jtype], override val jmd_type: Jtype, override val jmd_name: String,
                              override val jmd_params: List[Jparameter], override val jmd_throws: List[Jtype], override val jmd_block: Jstatement) extends Jmemberdeclaration { override def jmethoddeclarationp: Boolean = true }
/**
 * Same shape as a method declaration minus the name, with the constructed type in jcd_type.
 */
case class Jconstructordeclaration(override val jcd_modifiers: List[Jmodifier], override val jcd_typeparams: List[Jtype], override val jcd_type: Jtype,
                                   override val jcd_params: List[Jparameter], override val jcd_throws: List[Jtype], override val jcd_block: Jstatement) extends Jmemberdeclaration { override def jconstructordeclarationp: Boolean = true }
/**
 * A static initializer block kept as one statement.
 */
case class Jstaticinitializer(override val jstaticinitializer: Jstatement) extends Jmemberdeclaration { override def jstaticinitializerp: Boolean = true }
/**
 * An instance initializer block kept as one statement.
 */
case class Jinstanceinitializer(override val jinstanceinitializer: Jstatement) extends Jmemberdeclaration { override def jinstanceinitializerp: Boolean = true }
/**
 * A type declared inside a class body.
 */
case class Jmembertypedeclaration(override val jtypedeclaration: Jtypedeclaration) extends Jmemberdeclaration { override def jmembertypedeclarationp: Boolean = true }
/**
 * A documentation comment among the members, with its text in jstring.
 */
case class Jmemberdoccomment(override val jstring: String) extends Jmemberdeclaration { override def jmemberdoccommentp: Boolean = true }

/* ---------------- type declarations ---------------- */

sealed abstract class Jtypedeclaration extends KivType {
  /**
   * Throwing helper for type declaration accessors. Package and import declarations are cases here
   * too, so a compilation unit's single list of Jtypedeclaration holds them alongside classes.
   */
  private def undef(n: String) = throw Typeerror(List(simpleClassName + "." + n + " undefined"))
  /**
   * Top-level class, enum and interface names are Jtype values, while anonymous and local
   * declarations below are named by plain strings.
   */
  def jclassmodifiers: List[Jmodifier] = undef("jclassmodifiers")
  def jclassdeclname: Jtype = undef("jclassdeclname")
  def jclasssupers: List[Jtype] = undef("jclasssupers")
  def jclassimplements: List[Jtype] = undef("jclassimplements")
  def jclassbody: List[Jmemberdeclaration] = undef("jclassbody")
  def jclasssourcefile: String = undef("jclasssourcefile")
  def jenummodifiers: List[Jmodifier] = undef("jenummodifiers")
  def jenumdeclname: Jtype = undef("jenumdeclname")
  def jenumimplements: List[Jtype] = undef("jenumimplements")
  def jenumbody: List[Jmemberdeclaration] = undef("jenumbody")
  def jenumsourcefile: String = undef("jenumsourcefile")
  def jinterfacemodifiers: List[Jmodifier] = undef("jinterfacemodifiers")
  def jinterfacename: Jtype = undef("jinterfacename")
  def jextendsinterfaces: List[Jtype] = undef("jextendsinterfaces")
  def jinterfacebody: List[Jmemberdeclaration] = undef("jinterfacebody")
  def jinterfacesourcefile: String = undef("jinterfacesourcefile")
  /**
   * Anonymous and local declarations carry a list of Jxparameter for the enclosing locals they
   * see, and no source file.
   */
  def janonclassmodifiers: List[Jmodifier] = undef("janonclassmodifiers")
  def janonclassdeclname: String = undef("janonclassdeclname")
  def janonclasssupers: List[Jtype] = undef("janonclasssupers")
  def janonclasslocals: List[Jxparameter] = undef("janonclasslocals")
  def janonclassbody: List[Jmemberdeclaration] = undef("janonclassbody")
  def jlocalclassmodifiers: List[Jmodifier] = undef("jlocalclassmodifiers")
  def jlocalclassdeclname: String = undef("jlocalclassdeclname")
  def jlocalclasssupers: List[Jtype] = undef("jlocalclasssupers")
  def jlocalclassimplements: List[Jtype] = undef("jlocalclassimplements")
  def jlocalclasslocals: List[Jxparameter] = undef("jlocalclasslocals")
  def jlocalclassbody: List[Jmemberdeclaration] = undef("jlocalclassbody")
  def jlocalinterfacemodifiers: List[Jmodifier] = undef("jlocalinterfacemodifiers")
  def jlocalinterfacename: String = undef("jlocalinterfacename")
  def jlocalinterfaceextends: List[Jtype] = undef("jlocalinterfaceextends")
  def jlocalinterfacelocals: List[Jxparameter] = undef("jlocalinterfacelocals")
  def jlocalinterfacebody: List[Jmemberdeclaration] = undef("jlocalinterfacebody")
  /**
   * jstring is defined only on Jclassdoccomment; jstrings only on the package and the two import
   * cases.
   */
  def jstring: String = undef("jstring")
  def jstrings: List[String] = undef("jstrings")
  /**
   * One predicate per declaration case, to be tested before reading the per-kind accessors.
   */
  def jclassdeclarationp: Boolean = false
  def jenumdeclarationp: Boolean = false
  def jinterfacedeclarationp: Boolean = false
  def janonclassdeclarationp: Boolean = false
  def jlocalclassdeclarationp: Boolean = false
  def jlocalinterfacedeclarationp: Boolean = false
  def jclassdoccommentp: Boolean = false
  def jpackagedeclarationp: Boolean = false
  def jsingleimportp: Boolean = false
  def jimportondemandp: Boolean = false
}
/** Class, enum and interface declarations end with the path of the source file they were read from. */
case class Jclassdeclaration(override val jclassmodifiers: List[Jmodifier], override val jclassdeclname: Jtype, override val jclasssupers: List[Jtype],
                             override val jclassimplements: List[Jtype], override val jclassbody: List[Jmemberdeclaration],
                             override val jclasssourcefile: String) extends Jtypedeclaration { override def jclassdeclarationp: Boolean = true }
/**
 * An enum keeps modifiers, name, implemented interfaces, body and source file; it has no
 * superclass list.
 */
case class Jenumdeclaration(override val jenummodifiers: List[Jmodifier], override val jenumdeclname: Jtype, override val jenumimplements: List[Jtype],
                            override val jenumbody: List[Jmemberdeclaration], override val jenumsourcefile: String) extends Jtypedeclaration { override def jenumdeclarationp: Boolean = true }
/**
 * An interface keeps the interfaces it extends in place of superclasses and implemented
 * interfaces.
 */
case class Jinterfacedeclaration(override val jinterfacemodifiers: List[Jmodifier], override val jinterfacename: Jtype, override val jextendsinterfaces: List[Jtype],
                                 override val jinterfacebody: List[Jmemberdeclaration], override val jinterfacesourcefile: String) extends Jtypedeclaration { override def jinterfacedeclarationp: Boolean = true }
/**
 * An anonymous class has a string name and a supers list but no implements list, plus the locals
 * it sees.
 */
case class Janonclassdeclaration(override val janonclassmodifiers: List[Jmodifier], override val janonclassdeclname: String, override val janonclasssupers: List[Jtype],
                                 override val janonclasslocals: List[Jxparameter], override val janonclassbody: List[Jmemberdeclaration]) extends Jtypedeclaration { override def janonclassdeclarationp: Boolean = true }
/**
 * A local class keeps both supers and implements, like a top-level class, plus the locals it sees.
 */
case class Jlocalclassdeclaration(override val jlocalclassmodifiers: List[Jmodifier], override val jlocalclassdeclname: String, override val jlocalclasssupers: List[Jtype],
                                  override val jlocalclassimplements: List[Jtype], override val jlocalclasslocals: List[Jxparameter],
                                  override val jlocalclassbody: List[Jmemberdeclaration]) extends Jtypedeclaration { override def jlocalclassdeclarationp: Boolean = true }
/**
 * A local interface keeps the interfaces it extends and the locals it sees.
 */
case class Jlocalinterfacedeclaration(override val jlocalinterfacemodifiers: List[Jmodifier], override val jlocalinterfacename: String, override val jlocalinterfaceextends: List[Jtype],
                                      override val jlocalinterfacelocals: List[Jxparameter], override val jlocalinterfacebody: List[Jmemberdeclaration]) extends Jtypedeclaration { override def jlocalinterfacedeclarationp: Boolean = true }
/**
 * A documentation comment before a type, with its text in jstring.
 */
case class Jclassdoccomment(override val jstring: String) extends Jtypedeclaration { override def jclassdoccommentp: Boolean = true }
/** package p1.p2...; with the package name components. */
case class Jpackagedeclaration(override val jstrings: List[String]) extends Jtypedeclaration { override def jpackagedeclarationp: Boolean = true }
/**
 * Single and on-demand imports both keep only jstrings, so only jsingleimportp and
 * jimportondemandp tell them apart.
 */
case class Jsingleimport(override val jstrings: List[String]) extends Jtypedeclaration { override def jsingleimportp: Boolean = true }
case class Jimportondemand(override val jstrings: List[String]) extends Jtypedeclaration { override def jimportondemandp: Boolean = true }

/* ---------------- compilation units and the environment ---------------- */

/** A compilation unit: the file it was read from, its name and its type declarations. */
case class Jcounit(jcounitfile: String, jcounitname: String, jcounittds: List[Jtypedeclaration]) extends KivType

/** The visible classes of a scope: simple (or partly qualified) name to fully qualified name. */
case class Jvisible(jvisibleht: MHashMap[String, String]) extends KivType

/** An entry of the table of known type declarations. */
sealed abstract class Jxtdorenv extends KivType {
  /**
   * Throwing helper for the table-entry accessors; only the case that owns an accessor overrides
   * it.
   */
  private def undef(n: String) = throw Typeerror(List(simpleClassName + "." + n + " undefined"))
  /**
   * Accessors of the three entry kinds: Jstd holds one declaration, Jxenv adds inner declarations,
   * and Jxtd adds its compilation unit and per-member visibility.
   */
  def jstdtd: Jtypedeclaration = undef("jstdtd")
  def jxenvtd: Jtypedeclaration = undef("jxenvtd")
  def jxenvinnertds: List[Jtypedeclaration] = undef("jxenvinnertds")
  def jxtdtd: Jtypedeclaration = undef("jxtdtd")
  def jxtdjcounit: Jcounit = undef("jxtdjcounit")
  def jxtdmemvisible: List[(String, Jvisible)] = undef("jxtdmemvisible")
  /**
   * One predicate per entry kind, tested before reading that kind's accessors.
   */
  def jstdp: Boolean = false
  def jxenvp: Boolean = false
  def jxtdp: Boolean = false
}
/** A type declaration on its own. */
case class Jstd(override val jstdtd: Jtypedeclaration) extends Jxtdorenv { override def jstdp: Boolean = true }
/** A type declaration of an environment file with its inner type declarations. */
case class Jxenv(override val jxenvtd: Jtypedeclaration, override val jxenvinnertds: List[Jtypedeclaration]) extends Jxtdorenv { override def jxenvp: Boolean = true }
/** A type declaration of a compilation unit with the visibility of its member classes. */
case class Jxtd(override val jxtdtd: Jtypedeclaration, override val jxtdjcounit: Jcounit, override val jxtdmemvisible: List[(String, Jvisible)]) extends Jxtdorenv { override def jxtdp: Boolean = true }

/** The predefined (API and extra) classes used when reading Java sources. */
case class Jpredefined(predefined_xtdht: MHashMap[String, Jxtdorenv], predefined_xtraxtds: List[Jxtdorenv], predefined_visible: Jvisible,
                       predefined_visible_classes: List[String], predefined_allclasses: List[String], predefined_allpackages: List[String],
                       predefined_calledbyparserp: Boolean) extends KivType

/** A renaming of a Java local variable (parameter) to the symbol used for it. */
case class Javaren(jparameter: Jparameter, javarensym: kiv.basic.Sym) extends KivType

/** A Java source file of a unit: its tag, package, path and text. */
class Javasource(val jsourcetag: String, val jsourcepackage: List[String], val jsourcepath: String, val jsourcesource: String)
  extends KivType with kiv.command.JavacmdJavasource

/** A statement of a QVT context, with the parameters declared for it (full context) or without. */
sealed abstract class Contextjstatement extends KivType {
  /**
   * Every context has a statement, so jcontextstm is abstract and always defined.
   */
  def jcontextstm: Jstatement
  /**
   * Throws unless the case is Fullcontextjstatement, the only case that overrides it.
   */
  def jcontextparams: List[Jparameter] = throw Typeerror(List(simpleClassName + ".jcontextparams undefined"))
  /**
   * True only for Fullcontextjstatement; check it before reading jcontextparams.
   */
  def fullcontextjstatementp: Boolean = false
}
/**
 * Holds the declared parameters alongside the statement.
 */
case class Fullcontextjstatement(override val jcontextparams: List[Jparameter], jcontextstm: Jstatement) extends Contextjstatement { override def fullcontextjstatementp: Boolean = true }
/**
 * Overrides neither jcontextparams nor the predicate, so on it jcontextparams throws and
 * fullcontextjstatementp is false.
 */
case class Simplecontextjstatement(jcontextstm: Jstatement) extends Contextjstatement

/* ---------------- constructor functions (mixed into JavaConstrs) ---------------- */

trait JavaSyntaxConstrs {
  /**
   * Every mk function is declared with the base class as its result type, so a call site infers,
   * e.g., Jtype from mkjinttype rather than the singleton type of Jinttype.
   */
  def mkjpackagecategory: Jcategory = Jpackagecategory
  def mkjtypecategory: Jcategory = Jtypecategory
  def mkjfieldcategory: Jcategory = Jfieldcategory
  def mkjlocalcategory: Jcategory = Jlocalcategory
  def mkjmethodcategory: Jcategory = Jmethodcategory
  def mkjconstructorcategory: Jcategory = Jconstructorcategory
  def mkjenumconstantcategory: Jcategory = Jenumconstantcategory
  /**
   * Builds an identifier from its text, category and type unchanged.
   */
  def mkjidentifier(jstring: String, jcategory: Jcategory, jtype: Jtype): Jidentifier = Jidentifier(jstring, jcategory, jtype)
  def mkjname(jids: List[Jidentifier]): Jname = Jname(jids)

  /**
   * Type constructors; the object ones return the shared singleton each time.
   */
  def mkjclasstype(jtypename: Jname): Jtype = Jclasstype(jtypename)
  def mkjarraytype(jtype: Jtype, jdims: Int): Jtype = Jarraytype(jtype, jdims)
  def mkjbooleantype: Jtype = Jbooleantype
  def mkjchartype: Jtype = Jchartype
  def mkjbytetype: Jtype = Jbytetype
  def mkjshorttype: Jtype = Jshorttype
  def mkjinttype: Jtype = Jinttype
  def mkjlongtype: Jtype = Jlongtype
  def mkjfloattype: Jtype = Jfloattype
  def mkjdoubletype: Jtype = Jdoubletype
  def mkjvoidtype: Jtype = Jvoidtype
  def mkjnulltype: Jtype = Jnulltype
  def mkjabstracttype(jstring: String): Jtype = Jabstracttype(jstring)
  def mkjparameterizedtype(jtype: Jtype, jtypes: List[Jtype]): Jtype = Jparameterizedtype(jtype, jtypes)
  def mkjtypeparameter(jstring: String, jtype: Jtype, jtypes: List[Jtype]): Jtype = Jtypeparameter(jstring, jtype, jtypes)
  def mkjtypevar(jstring: String): Jtype = Jtypevar(jstring)
  def mkjextendswildcard(jtype: Jtype): Jtype = Jextendswildcard(jtype)
  def mkjsuperwildcard(jtype: Jtype): Jtype = Jsuperwildcard(jtype)
  def mkjunboundedwildcard: Jtype = Junboundedwildcard

  /**
   * The literal constructors take the type as an ordinary second argument and put it in the second
   * parameter list, so it takes no part in equality of the literal.
   */
  def mkjanyliteral(jstring: String, jtype: Jtype): Jliteral = Janyliteral(jstring)(jtype)
  def mkjboolliteral(jbool: Boolean, jtype: Jtype): Jliteral = Jboolliteral(jbool)(jtype)
  def mkjnumliteral(jnum: Int, jtype: Jtype): Jliteral = Jnumliteral(jnum)(jtype)
  def mkjstringliteral(jstring: String, jtype: Jtype): Jliteral = Jstringliteral(jstring)(jtype)
  def mkjexprliteral(expr: Expr, jtype: Jtype): Jliteral = Jexprliteral(expr)(jtype)

  /**
   * Builds a parameter from its type and name, in that order, the reverse of Jlocvardecl's
   * type-after-modifiers layout only in that no modifiers are kept.
   */
  def mkjparameter(jtype: Jtype, jstring: String): Jparameter = Jparameter(jtype, jstring)
  def mkjxparameter(jstring1: String, jtype: Jtype, jstring2: String, jbool: Boolean): Jxparameter = Jxparameter(jstring1, jtype, jstring2, jbool)
  /**
   * Returns the Jnovarinit singleton.
   */
  def mkjnovarinit: Jvarinitializer = Jnovarinit
  def mkjvarinitexpr(jexpr: Jexpression): Jvarinitializer = Jvarinitexpr(jexpr)
  def mkjlocvardecl(jmodifiers: List[Jmodifier], jtype: Jtype, jstring: String, jvarinit: Jvarinitializer): Jlocvardecl = Jlocvardecl(jmodifiers, jtype, jstring, jvarinit)
  def mkjbinaryop(jstring: String): Jbinaryop = Jbinaryop(jstring)
  def mkjasgop(jstring: String): Jasgop = Jasgop(jstring)

  /**
   * Builders for resolved expressions, each taking the expression's type last.
   */
  def mkjliteralexpr(jliteral: Jliteral, jtype: Jtype): Jexpression = Jliteralexpr(jliteral, jtype)
  def mkjnameexpr(jname: Jname, jtype: Jtype): Jexpression = Jnameexpr(jname, jtype)
  def mkjarrayinitexpr(jexprs: List[Jexpression], jtype: Jtype): Jexpression = Jarrayinitexpr(jexprs, jtype)
  def mkjbinaryexpr(jexpr1: Jexpression, jbinop: Jbinaryop, jexpr2: Jexpression, jtype: Jtype): Jexpression = Jbinaryexpr(jexpr1, jbinop, jexpr2, jtype)
  def mkjassignexpr(jexpr1: Jexpression, jasgop: Jasgop, jexpr2: Jexpression, jtype: Jtype): Jexpression = Jassignexpr(jexpr1, jasgop, jexpr2, jtype)
  /**
   * Builders for pre expressions, each taking the source character position last.
   */
  def mkjpremethodcall(jexpr: Jexpression, jstring: String, jexprs: List[Jexpression], jcharposition: Int): Jexpression = Jpremethodcall(jexpr, jstring, jexprs, jcharposition)
  def mkjpresuperexpr(jcharposition: Int): Jexpression = Jpresuperexpr(jcharposition)
  def mkjprethisexpr(jcharposition: Int): Jexpression = Jprethisexpr(jcharposition)

  /**
   * Statement builders; mkjskip returns the Jskip singleton.
   */
  def mkjblock(jstms: List[Jstatement]): Jstatement = Jblock(jstms)
  def mkjskip: Jstatement = Jskip
  def mkjexprstatement(jexpr: Jexpression): Jstatement = Jexprstatement(jexpr)
  def mkjlocvardeclstm(jlocvardecls: List[Jlocvardecl]): Jstatement = Jlocvardeclstm(jlocvardecls)
  def mkjlabel(jstring: String, jstm: Jstatement): Jstatement = Jlabel(jstring, jstm)
  def mkjbreak(jstring: String): Jstatement = Jbreak(jstring)
  def mkjcontinue(jstring: String): Jstatement = Jcontinue(jstring)
  def mkjif(jexpr: Jexpression, jstm1: Jstatement, jstm2: Jstatement): Jstatement = Jif(jexpr, jstm1, jstm2)
  def mkjfor(jforinit: List[Jstatement], jfortest: List[Jexpression], jforupdate: List[Jstatement], jstm: Jstatement): Jstatement = Jfor(jforinit, jfortest, jforupdate, jstm)
  def mkjassertstatement(jexpr1: Jexpression, jexpr2: Jexpression): Jstatement = Jassertstatement(jexpr1, jexpr2)
  /**
   * Builds one catch clause from the caught type, the variable name and the handler statement.
   */
  def mkjcatch(jtype: Jtype, jstring: String, jstm: Jstatement): Jcatch = Jcatch(jtype, jstring, jstm)

  /**
   * Builds a field declaration with arguments in the order of the case class fields.
   */
  def mkjfielddeclaration(jfd_modifiers: List[Jmodifier], jfd_type: Jtype, jfd_name: String, jfd_init: Jvarinitializer): Jmemberdeclaration =
    Jfielddeclaration(jfd_modifiers, jfd_type, jfd_name, jfd_init)
  /**
   * Builds a method declaration with arguments in the order of the case class fields.
   */
  def mkjmethoddeclaration(jmd_modifiers: List[Jmodifier], jmd_typeparams: List[Jtype], jmd_type: Jtype, jmd_name: String, jmd_params: List[Jparameter],
                           jmd_throws: List[Jtype], jmd_block: Jstatement): Jmemberdeclaration =
    Jmethoddeclaration(jmd_modifiers, jmd_typeparams, jmd_type, jmd_name, jmd_params, jmd_throws, jmd_block)
  /**
   * Builds a constructor declaration with arguments in the order of the case class fields.
   */
  def mkjconstructordeclaration(jcd_modifiers: List[Jmodifier], jcd_typeparams: List[Jtype], jcd_type: Jtype, jcd_params: List[Jparameter],
                                jcd_throws: List[Jtype], jcd_block: Jstatement): Jmemberdeclaration =
    Jconstructordeclaration(jcd_modifiers, jcd_typeparams, jcd_type, jcd_params, jcd_throws, jcd_block)

  /**
   * Builds a compilation unit from its file, its name and its declarations, kept in the given
   * order.
   */
  def mkjcounit(jcounitfile: String, jcounitname: String, jcounittds: List[Jtypedeclaration]): Jcounit = Jcounit(jcounitfile, jcounitname, jcounittds)
}
