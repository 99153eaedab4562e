package kiv.java

import JavaConstrs._

/** The Java types that the translation of Java programs knows in advance. */
object predefinedjava {
  /** java.lang.String, as a qualified class type (see javafct.ftyqualify) */
  val string_classtype: Jtype = mkjclasstype(mkjname(List(mkjidentifier("java.lang.String", mkjtypecategory, mkjvoidtype))))
}

/** Printing Java types as they are written in Java source. */
object ppjavafuns {
  def ppjtype(jty: Jtype): String = jty match {
    case Jclasstype(n) => n.jstrings.mkString(".")
    case Jarraytype(t, d) => ppjtype(t) + "[]" * d
    case Jbooleantype => "boolean"
    case Jchartype => "char"
    case Jbytetype => "byte"
    case Jshorttype => "short"
    case Jinttype => "int"
    case Jlongtype => "long"
    case Jfloattype => "float"
    case Jdoubletype => "double"
    case Jvoidtype => "void"
    case Jnulltype => "null"
    case Jabstracttype(s) => s
    case Jparameterizedtype(t, ts) => ppjtype(t) + ts.map(ppjtype).mkString("<", ", ", ">")
    case Jtypeparameter(s, b, bs) => s + " extends " + (b :: bs).map(ppjtype).mkString(" & ")
    case Jtypevar(s) => s
    case Jextendswildcard(t) => "? extends " + ppjtype(t)
    case Jsuperwildcard(t) => "? super " + ppjtype(t)
    case Junboundedwildcard => "?"
  }
}
