package kiv

import kiv.basic.Usererror
import kiv.expr.{Expr, Xov}

/**
 * Members of logical terms that the Java model uses: Java types (terms of sort javatype),
 * field specifications and the translation of plain terms into Java expressions.
 */
package object java {

  implicit class JavaExpr(val e: Expr) extends AnyVal {

    /** The name of the constructor or constant of a javatype term, e.g. int_type or mkclasstype. */
    private def javatype_head: String = (if (e.app) e.fct else e).opsym.name

    /** The sort of the values of the Java type e: its primitive sort, else reference. */
    def javatype2sortname: String = javatype_head match {
      case "boolean_type" => "bool"
      case "int_type" => "int"
      case "short_type" => "short"
      case "byte_type" => "byte"
      case "long_type" => "long"
      case "char_type" => "javachar"
      case "float_type" => "float"
      case "double_type" => "double"
      case "void_type" => throw Usererror(List("javatype2sortname: the type void has no values"))
      case _ => "reference"
    }

    def is_typevar_typeexpr: Boolean = e.app && javatype_head == "mktypevar"
    /** a type variable occurs in the javatype term */
    def has_typevar_typeexpr: Boolean = is_typevar_typeexpr || (e.app && e.termlist.exists(t => new JavaExpr(t).has_typevar_typeexpr))

    def is_object_typeexpr: Boolean =
      e.app && javatype_head == "mkclasstype" && e.termlist.head == javafct.object_classname

    /** The declared type of a field specification mkfs(class, type, field). */
    def type_of_fieldspec: Expr = e.termlist(1)

    /** A variable becomes a local variable access, any other term a literal, both of type ty. */
    def mkjklitorla(ty: Jktype): Jkexpression =
      if (e.xovp) JavaConstrs.mkjklocvaraccess(e.asInstanceOf[Xov], ty)
      else JavaConstrs.mkjkliteralexpr(e, ty)
  }
}
