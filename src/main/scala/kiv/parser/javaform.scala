/*
 * eval strips the transport escaping and then reads the text into a tree of calls, atoms, strings
 * and numbers. It then evaluates that tree bottom-up, so every argument is already a model object
 * before build receives it. build selects the model constructor by matching the lower-cased name
 * together with the exact shape and runtime types of the arguments. Malformed text, unknown
 * symbols and unmatched shapes all end in a Usererror.
 */
package kiv.parser

import kiv.basic.Usererror
import kiv.java._
import kiv.java.JavaConstrs._

/**
 * Reads the answer of "java Analyze" (scalaparser.eval): the printed form the Java loader of the GUI
 * side (jkiv.java, one KIVj... class per constructor) makes of the classes the JDK compiler read and
 * attributed, e.g. (list (mkjClassDeclaration (list (mkjpublic)) (mkjClassType ...) ...)), into the
 * Java source model (kiv.java.Jtypedeclaration ...). Constructor names are read regardless of case;
 * T and F are the booleans; the strings come escaped once more for the transport (\" ... \").
 * What the model does not hold is left out: the data of the name categories (the model keeps only the
 * kind), the type of a parenthesized expression, the outer instance of a "new". A form the model
 * cannot take (an anonymous class body, an unknown constructor) is reported.
 */
object javaform {

  /**
   * Atom is a bare symbol, already lower-cased by read; Call is a parenthesized form whose leading
   * atom names the constructor, followed by its still unevaluated arguments.
   */
  private case class Atom(name: String)
  private case class Call(name: String, args: List[Any])

  /** Removes the transport escaping: \\ stands for \ and \" for ". */
  private def unescape(s: String): String = {
    val b = new StringBuilder
    var i = 0
    while (i < s.length) {
      // A backslash is dropped only when it escapes another backslash or a quote, so the three
      // characters \\" become \". A backslash followed by any other character, or standing at the
      // end, is kept.
      if (s(i) == '\\' && i + 1 < s.length && (s(i + 1) == '\\' || s(i + 1) == '"')) i += 1
      b += s(i); i += 1
    }
    b.toString
  }

  /** Reads the forms of s (after the transport unescaping): lists, "strings", numbers and symbols. */
  private def read(s: String): List[Any] = {
    // i is the cursor shared by all nested calls of form, and each call advances it past exactly
    // one form.
    var i = 0
    def form(): Any = {
      // Running past the end raises StringIndexOutOfBoundsException, which eval turns into its
      // "ends too early" error.
      while (s(i).isWhitespace) i += 1
      s(i) match {
        case '(' =>
          i += 1
          var xs = List[Any]()
          // Blanks are skipped before each element and the loop stops at the closing parenthesis;
          // elements are consed on, so the list is reversed below.
          while ({ while (s(i).isWhitespace) i += 1; s(i) != ')' }) xs = form() :: xs
          i += 1
          // An empty form () or one whose head is a string, number or list is rejected; at that
          // point i already stands past the closing parenthesis.
          xs.reverse match {
            case Atom(n) :: args => Call(n.toLowerCase, args)
            case _ => throw Usererror(List("eval: a form without a constructor name at " + i))
          }
        case '"' =>
          val b = new StringBuilder
          i += 1
          // This is the second escaping level: inside a string a backslash makes the next
          // character literal, and a carriage return is stored as a newline.
          while (s(i) != '"') {
            if (s(i) == '\\') i += 1
            b += (if (s(i) == '\r') '\n' else s(i)); i += 1
          }
          i += 1
          b.toString
        case _ =>
          val st = i
          // A word runs until whitespace, a parenthesis, a quote or the end of the text.
          while (i < s.length && !s(i).isWhitespace && s(i) != '(' && s(i) != ')' && s(i) != '"') i += 1
          val w = s.substring(st, i)
          // Optionally signed digit strings become Long, and toLong throws NumberFormatException
          // beyond the Long range; every other word becomes a lower-cased atom, so MKJPUBLIC and
          // mkjpublic read alike.
          if (w.matches("-?[0-9]+")) w.toLong else Atom(w.toLowerCase)
      }
    }
    var res = List[Any]()
    // All top-level forms are read until only whitespace remains.
    while ({ while (i < s.length && s(i).isWhitespace) i += 1; i < s.length }) res = form() :: res
    res.reverse
  }

  /** Evaluates the first form of str. */
  def eval(str: String): Any = {
    // Unescaping runs once over the whole text before reading, so read sees strings with only
    // their inner escaping left.
    val forms = try read(unescape(str)) catch {
      case _: StringIndexOutOfBoundsException => throw Usererror(List("eval: the form ends too early"))
    }
    // Forms after the first must still read without error, but they are ignored.
    if (forms.isEmpty) throw Usererror(List("eval: no form")) else ev(forms.head)
  }

  /**
   * Arguments are evaluated innermost first, so build never sees an Atom or a Call. An empty list
   * must be written as (list), because the bare atom nil evaluates to false.
   */
  private def ev(f: Any): Any = f match {
    case Call(n, args) => build(n, args.map(ev))
    case Atom("t") => true
    case Atom("f") | Atom("nil") => false
    case Atom("null") => null
    case Atom(n) => throw Usererror(List("eval: unknown symbol " + n))
    // Strings and Longs pass through unchanged.
    case x => x
  }

  /**
   * These nullary constructors map to shared type objects; the map also separates primitive types
   * from reference types for type literals and casts.
   */
  private val primtypes: Map[String, Jtype] =
    Map("mkjbooleantype" -> Jbooleantype, "mkjchartype" -> Jchartype, "mkjbytetype" -> Jbytetype, "mkjshorttype" -> Jshorttype,
        "mkjinttype" -> Jinttype, "mkjlongtype" -> Jlongtype, "mkjfloattype" -> Jfloattype, "mkjdoubletype" -> Jdoubletype,
        "mkjvoidtype" -> Jvoidtype, "mkjnulltype" -> Jnulltype)

  /**
   * This map is consulted only for calls without arguments that no earlier case matched.
   */
  private val modifiers: Map[String, Jmodifier] =
    Map("mkjpublic" -> Jpublic, "mkjprotected" -> Jprotected, "mkjprivate" -> Jprivate, "mkjabstract" -> Jabstract,
        "mkjstatic" -> Jstatic, "mkjfinal" -> Jfinal, "mkjdefault" -> Jdefault, "mkjtransient" -> Jtransient,
        "mkjvolatile" -> Jvolatile, "mkjsynchronized" -> Jsynchronized, "mkjnative" -> Jnative, "mkjstrictfp" -> Jstrictfp)

  /**
   * This is an unchecked cast, so element types are not verified here; a wrong element shows up
   * only where it is used.
   */
  private def l[A](x: Any): List[A] = x.asInstanceOf[List[A]]
  /**
   * Any type that is not an array type counts as having 0 dimensions.
   */
  private def dims(t: Jtype): Int = if (t.jarraytypep) t.jdims else 0

  /** The name of the method a call's invoker (a name or a field access) selects. */
  private def methodname(inv: Jexpression): String =
    // For a name expression, the last identifier of the qualified name is taken, e.g. a.b.m gives
    // m; any other invoker is read as a field access, and its identifier is taken.
    if (inv.jnameexprp) inv.jname.jids.last.jstring else inv.jidentifier.jstring

  /**
   * A constructor whose name matches but whose arity or argument kinds do not falls through to the
   * final error case.
   */
  private def build(n: String, a: List[Any]): Any = (n, a) match {
    case ("list", xs) => xs
    /* names and types */
    case ("mkjname", List(ids: List[_])) => mkjname(l(ids))
    case ("mkjidentifier", List(s: String, c: Jcategory, t: Jtype)) => mkjidentifier(s, c, t)
    case ("mkjtypecategory", Nil) => mkjtypecategory
    case ("mkjpackagecategory", Nil) => mkjpackagecategory
    case ("mkjenumconstantcategory", Nil) => mkjenumconstantcategory
    // The category data are matched only to check their shape and are then dropped, keeping just
    // the kind.
    case ("mkjlocalcategory", List(_: String, _: Boolean)) => mkjlocalcategory
    case ("mkjsimplefieldcategory", List(_: String, _: Jtype, _: Jtype, _: Boolean, _: Jtype)) => Jsimplefieldcategory
    case ("mkjconstructorcategory", List(_: Jtype, _: List[_])) => mkjconstructorcategory
    case ("mkjmethodcategory", List(_: List[_], _: String, _: List[_], _: Jtype, _: Jtype, _: Jtype, _: Boolean, _: Boolean)) => mkjmethodcategory
    case ("mkjclasstype", List(nm: Jname)) => mkjclasstype(nm)
    // Nested array types are flattened: an element type int[] with 2 further dimensions becomes
    // int with 1 + 2 = 3 dimensions.
    case ("mkjarraytype", List(t: Jtype, d: Long)) => mkjarraytype(if (t.jarraytypep) t.jtype else t, dims(t) + d.toInt)
    case (p, Nil) if primtypes.contains(p) => primtypes(p)
    case ("mkjparameterizedtype", List(t: Jtype, ts: List[_])) => mkjparameterizedtype(t, l(ts))
    case ("mkjtypeparameter", List(s: String, t: Jtype, ts: List[_])) => mkjtypeparameter(s, t, l(ts))
    case ("mkjtypevar", List(s: String)) => mkjtypevar(s)
    case ("mkjextendswildcard", List(t: Jtype)) => mkjextendswildcard(t)
    case ("mkjsuperwildcard", List(t: Jtype)) => mkjsuperwildcard(t)
    case ("mkjunboundedwildcard", Nil) => mkjunboundedwildcard
    case (m, Nil) if modifiers.contains(m) => modifiers(m)
    /* literals */
    case ("mkjanyliteral", List(s: String, t: Jtype)) => mkjanyliteral(s, t)
    case ("mkjboolliteral", List(b: Boolean, t: Jtype)) => mkjboolliteral(b, t)
    // A value outside the Int range, e.g. 3000000000, is kept as text in an any-literal instead of
    // being truncated.
    case ("mkjnumliteral", List(v: Long, t: Jtype)) => if (v.isValidInt) mkjnumliteral(v.toInt, t) else mkjanyliteral(v.toString, t)
    case ("mkjstringliteral", List(s: String, t: Jtype)) => mkjstringliteral(s, t)
    case ("mkjtypeliteral", List(t: Jtype, lt: Jtype)) =>
      // A primitive operand such as int.class gives a type literal, while any other operand gives
      // a class literal.
      if (primtypes.values.exists(_ == lt)) Jtypeliteral(lt)(t) else Jclassliteral(lt)(t)
    /* expressions */
    case ("mkjliteralexpr", List(lit: Jliteral, t: Jtype)) => mkjliteralexpr(lit, t)
    case ("mkjnameexpr", List(nm: Jname, t: Jtype)) => mkjnameexpr(nm, t)
    case ("mkjasgop", List(s: String)) => mkjasgop(s)
    case ("mkjbinaryop", List(s: String)) => mkjbinaryop(s)
    // A unary operator stays a plain string, and that string becomes the operator of the unary
    // expression built below.
    case ("mkjunaryop", List(s: String)) => s
    case ("mkjassignexpr", List(e1: Jexpression, op: Jasgop, e2: Jexpression, t: Jtype)) => mkjassignexpr(e1, op, e2, t)
    case ("mkjbinaryexpr", List(e1: Jexpression, op: Jbinaryop, e2: Jexpression, t: Jtype)) => mkjbinaryexpr(e1, op, e2, t)
    case ("mkjunaryexpr", List(op: String, e: Jexpression, t: Jtype)) => Junaryexpr(op, e, t)
    case ("mkjcondexpr", List(e1: Jexpression, e2: Jexpression, e3: Jexpression, t: Jtype)) => Jcondexpr(e1, e2, e3, t)
    // Only the inner expression and the position are kept; the type is matched and then discarded.
    case ("mkjparenthesizedexpr", List(e: Jexpression, pos: Long, _: Jtype)) => Jpreparenthesizedexpr(e, pos.toInt)
    case ("mkjfieldaccess", List(e: Jexpression, id: Jidentifier, t: Jtype)) => Jfieldaccess(e, id, t)
    case ("mkjarrayaccess", List(e1: Jexpression, e2: Jexpression, t: Jtype)) => Jarrayaccess(e1, e2, t)
    case ("mkjinstanceexpr", List(e: Jexpression, ct: Jtype, t: Jtype)) => Jinstanceexpr(e, ct, t)
    case ("mkjtypecast", List(ct: Jtype, e: Jexpression, t: Jtype)) =>
      // A cast to a primitive type gives Jtypecast and a cast to a reference type gives Jexprcast;
      // neither keeps the cast target, only the result type t.
      if (primtypes.values.exists(_ == ct)) Jtypecast(e, t) else Jexprcast(e, t)
    case ("mkjsimplemethodinvocation", List(inv: Jexpression, args: List[_], t: Jtype)) => Jmethodcall(inv, methodname(inv), l(args), t)
    // Of the nine arguments, only the class type, the constructor arguments, the body flag and the
    // result type are used.
    case ("mkjnewclass", List(_, ty: Jtype, _: Boolean, _: List[_], args: List[_], _: List[_], body: Boolean, _: List[_], t: Jtype)) =>
      // For a generic type such as List<T>, the name is taken from the raw type beneath the
      // parameterization.
      val nm = if (ty.jparameterizedtypep) ty.jtype.jtypename else ty.jtypename
      if (body) throw Usererror(List("eval: the body of the anonymous class new " + nm.jstrings.mkString(".") + "() {...} is not read into the Java model"))
      Jnewexpr(nm, l(args), t)
    case ("mkjnewarray", List(_, ds: List[_], inits: Boolean, es: List[_], t: Jtype)) =>
      // Without initializers, the number of dimensions left unsized is derived from the type; for
      // example, new int[3][] with type int and 2 dimensions has one size expression, leaving 2 -
      // 1 = 1.
      if (inits) mkjarrayinitexpr(l(es), t) else Jnewarrayexpr(l(ds), dims(t) - ds.length, t)
    /* statements */
    case ("mkjblock", List(ss: List[_])) => mkjblock(l(ss))
    case ("mkjskip", Nil) => mkjskip
    case ("mkjexprstatement", List(e: Jexpression)) => mkjexprstatement(e)
    case ("mkjlocvardecl", List(ms: List[_], t: Jtype, s: String, i: Jvarinitializer)) => mkjlocvardecl(l(ms), t, s, i)
    case ("mkjlocvardeclstm", List(ds: List[_])) => mkjlocvardeclstm(l(ds))
    case ("mkjnovarinit", Nil) => mkjnovarinit
    case ("mkjvarinitexpr", List(e: Jexpression)) => mkjvarinitexpr(e)
    case ("mkjlabel", List(s: String, st: Jstatement)) => mkjlabel(s, st)
    case ("mkjbreak", List(s: String)) => mkjbreak(s)
    case ("mkjcontinue", List(s: String)) => mkjcontinue(s)
    case ("mkjif", List(e: Jexpression, s1: Jstatement, s2: Jstatement)) => mkjif(e, s1, s2)
    case ("mkjwhile", List(e: Jexpression, st: Jstatement)) => Jwhile(e, st)
    case ("mkjdo", List(st: Jstatement, e: Jexpression)) => Jdo(st, e)
    case ("mkjfor", List(is: List[_], ts: List[_], us: List[_], st: Jstatement)) => mkjfor(l(is), l(ts), l(us), st)
    case ("mkjenhancedforloop", List(d: Jlocvardecl, e: Jexpression, st: Jstatement)) => Jenhancedforloop(d, e, st)
    case ("mkjreturn", Nil) => Jreturn
    case ("mkjreturnexpr", List(e: Jexpression)) => Jreturnexpr(e)
    case ("mkjthrow", List(e: Jexpression)) => Jthrow(e)
    case ("mkjsimpleassertstatement", List(e: Jexpression)) => Jsimpleassertstatement(e)
    case ("mkjassertstatement", List(e1: Jexpression, e2: Jexpression)) => mkjassertstatement(e1, e2)
    case ("mkjsyncstatement", List(e: Jexpression, st: Jstatement)) => Jsyncstatement(e, st)
    case ("mkjcatch", List(t: Jtype, s: String, st: Jstatement)) => mkjcatch(t, s, st)
    case ("mkjtry", List(s1: Jstatement, cs: List[_], s2: Jstatement)) => Jtry(s1, l(cs), s2)
    case ("mkjswitch", List(e: Jexpression, st: Jstatement)) => Jswitch(e, st)
    case ("mkjswitchlabel", List(es: List[_])) => Jswitchlabel(l(es))
    /* members and type declarations */
    case ("mkjparameter", List(t: Jtype, s: String)) => mkjparameter(t, s)
    case ("mkjfielddeclaration", List(ms: List[_], t: Jtype, s: String, i: Jvarinitializer)) => mkjfielddeclaration(l(ms), t, s, i)
    case ("mkjmethoddeclaration", List(ms: List[_], tps: List[_], t: Jtype, s: String, ps: List[_], ths: List[_], b: Jstatement)) =>
      mkjmethoddeclaration(l(ms), l(tps), t, s, l(ps), l(ths), b)
    case ("mkjconstructordeclaration", List(ms: List[_], tps: List[_], t: Jtype, ps: List[_], ths: List[_], b: Jstatement)) =>
      mkjconstructordeclaration(l(ms), l(tps), t, l(ps), l(ths), b)
    case ("mkjstaticinitializer", List(b: Jstatement)) => Jstaticinitializer(b)
    case ("mkjinstanceinitializer", List(b: Jstatement)) => Jinstanceinitializer(b)
    case ("mkjmembertypedeclaration", List(td: Jtypedeclaration)) => Jmembertypedeclaration(td)
    case ("mkjclassdeclaration", List(ms: List[_], t: Jtype, sus: List[_], is: List[_], b: List[_], f: String)) =>
      Jclassdeclaration(l(ms), t, l(sus), l(is), l(b), f)
    // The third argument of an enum declaration is matched but not stored.
    case ("mkjenumdeclaration", List(ms: List[_], t: Jtype, _: List[_], is: List[_], b: List[_], f: String)) =>
      Jenumdeclaration(l(ms), t, l(is), l(b), f)
    case ("mkjinterfacedeclaration", List(ms: List[_], t: Jtype, is: List[_], b: List[_], f: String)) =>
      Jinterfacedeclaration(l(ms), t, l(is), l(b), f)
    // The argument text in this message is cut to 300 characters.
    case _ => throw Usererror(List("eval: no Java model constructor " + n + " for " + a.length + " arguments " + a.mkString("(", ", ", ")").take(300)))
  }
}
