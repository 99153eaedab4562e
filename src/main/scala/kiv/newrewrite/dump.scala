/*
 * Prints a tree of C nodes to standard output as indented text, one case per node kind, with
 * nested bodies indented two more spaces than their parent. dump_e prints a node at the current
 * cursor position, dump_i puts it on a line of its own after the indent, and dump_w follows it
 * with a space to separate arguments. The three call each other recursively, and dump starts the
 * whole walk at an empty indent. A null node prints as <null>, and a kind with no case of its own
 * prints as its class name in angle brackets.
 */
package kiv.newrewrite

object dump {
  /**
   * No indent is printed before the node itself; indent is used only for the lines that nested
   * blocks start.
   */
  def dump_e[T](c : C[T], indent : String) : Unit = c match {
    case null => print("<null>")
    case v : vr[T] => print(v.name)
    // The first element goes on the line the caller already started, and every later element and
    // the final e get lines of their own at the same indent.
    case cseq(li, e) =>
      if (!li.isEmpty) {
        dump_e(li.head, indent); println
        if (!li.tail.isEmpty)
          for (x <- li.tail) dump_i(x, indent)
      }
      dump_i(e, indent)
    case ccond(test, th, el) =>
      print("if "); dump_e(test, indent); println(" then {")
      dump_i(th, indent + "  ")
      println(indent + "} else {")
      dump_i(el, indent + "  ")
      println(indent + "}")
    case clambda(params, body) =>
      print("lambda ")
      for (p <- params) dump_w(p, indent)
      println(":")
      dump_i(body, indent + "  ")
    case clambda0(body) =>
      print("lambda0 ")
      println(":")
      dump_i(body, indent + "  ")
    case clambda1(param, body) =>
      print("lambda1 ")
      dump_w(param, indent)
      println(":")
      dump_i(body, indent + "  ")
    case clambda2(param1, param2, body) =>
      print("lambda2 ")
      dump_w(param1, indent)
      dump_w(param2, indent)
      println(":")
      dump_i(body, indent + "  ")
    case slambda(params, body) =>
      print("lambda strseq ")
      for (p <- params) dump_w(p, indent)
      println(":")
      dump_i(body, indent + "  ")
    // Prints the binding in brackets, headed by the simple class name of v's klass, then the body
    // starting on the next line without an indent.
    case clet(v, rhs, body) =>
      if (v == null) {
        print("illegal let (nullv)")
      } else {
        print("[ " + v.klass.getSimpleName + " ")
        dump_e(v, indent)
        print(" <- ")
        dump_e(rhs, indent)
        println(" ]")
        dump_e(body, indent)
      }
    case ccheck_stop(sym, e) =>
      println("STOP<" + sym + ">{")
      dump_e(e, indent)
      println("}")
    case cconst(t) =>
      print(t)
    case mcall(fun, obj) =>
      dump_e(obj, indent); print("." + fun)
    case scall(fun, args @ _*) =>
      print(fun + "(")
      for (a <- args) dump_w(a, indent)
      print(")")
    case corl(a, b) =>
      println("{")
      dump_i(a, indent + "  ")
      println(indent + "} ------------- cor ------------- {")
      dump_i(b, indent + "  ")
      println(indent + "}")
    case cbinop(lhs, op, rhs) =>
      dump_e(lhs, indent); print(" " + op + " "); dump_e(rhs, indent);
    case capply(fun, args) =>
      dump_e(fun, indent)
      print("(")
      for (a <- args) dump_w(a, indent)
      print(")")
    case capply0(fun) =>
      dump_e(fun, indent)
      print("[0]()")
    case capply2(fun, arg1, arg2) =>
      dump_e(fun, indent)
      print("[2](")
      dump_w(arg1, indent)
      print(",")
      dump_w(arg2, indent)
      print(")")
    case crwapply(fun, args) =>
      // Prints the symbol string of fun followed by @ in place of the function expression.
      print(fun.sym.symstring + "@(")
      for (a <- args) dump_w(a, indent)
      print(")")
    case ccases(pat, cases) =>
      print("cases ")
      dump_e(pat, indent)
      println
      // Each pair prints on its own indented line as pattern, then =>, then result.
      for (p <- cases) {
        print(indent)
        dump_e(p._1, indent); print("  =>  "); dump_e(p._2, indent)
        println
      }
    case x =>
      print("<" + x.getClass.getSimpleName + ">");
  }

  /**
   * Every argument gets a trailing space, so scall f with args a and b prints as "f(a b )".
   */
  def dump_w[T](c : C[T], indent : String) : Unit = {
    dump_e(c, indent)
    print(" ")
  }

  def dump_i[T](c : C[T], indent : String) : Unit = {
    print(indent)
    dump_e(c, indent)
    println
  }

  /**
   * Entry point, which ends with a newline.
   */
  def dump[T](c : C[T]) : Unit = dump_i(c, "")
}
