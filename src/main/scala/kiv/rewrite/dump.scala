package kiv.rewrite

object dump {
  /**
   * Entry point: starts with an empty indent and ends the output with a newline.
   */
  def dump[T](c: C[T]) = dump_i(c, "")

  /**
   * Writes the indent before the node and a newline after it, so each node printed this way takes
   * its own indented line or block; nested bodies call it with two extra spaces.
   */
  def dump_i[T](c: C[T], indent: String) = {
    print(indent)
    dump_e(c, indent)
    println
  }

  /**
   * Prints a node and a trailing space, with no indent and no newline; parameter and argument
   * lists use it, so a list ends with a space before ":" or ")".
   */
  def dump_w[T](c: C[T], indent: String) = {
    dump_e(c, indent)
    print(" ")
  }

  /**
   * Parts shown inline keep the current indent, while nested blocks are passed the indent plus two
   * spaces; a null node prints "<null>" instead of failing the match.
   */
  def dump_e[T](c: C[T], indent: String) : Unit =
    c match {
      case null => print("<null>")
      case vr(name) => print(name)
      // The head is printed inline because the caller has already written the indent; the rest of
      // the list and the final e then go through dump_i, one per line. With an empty list only e
      // is printed.
      case cseq(li, e) =>
        if(!li.isEmpty){
          dump_e(li.head, indent)
          println
          if(!li.tail.isEmpty)
            li.tail.map(dump_i(_, indent))
        }
        dump_i(e, indent)
      case ccond(t, th, el) =>
        print("if ")
        dump_e(t, indent)
        println(" then {")
        dump_i(th, indent+"  ")
        println(indent+"} else {")
        dump_i(el, indent+"  ")
        println(indent+"}")
      case cl:clambda[_] =>
        print("lambda ")
        cl.params.map(dump_w(_, indent))
        println(":")
        dump_i(cl.body, indent+"  ")
      case cl:clambda0[_] =>
        print("lambda0 ")
        println(":")
        dump_i(cl.body, indent+"  ")
      case cl:clambda1[_,_] =>
        print("lambda1 ")
        dump_w(cl.param1, indent)
        println(":")
        dump_i(cl.body, indent+"  ")
      case cl:clambda2[_,_,_] =>
        print("lambda2 ")
        dump_w(cl.param1, indent)
        dump_w(cl.param2, indent)
        println(":")
        dump_i(cl.body, indent+"  ")
      case sl:slambda[_] =>
        print("lambda strseq ")
        sl.params.map(dump_w(_, indent))
        println(":")
        dump_i(sl.body, indent+"  ")
      // The full form is used only when the let's variable matches vr; any other variable falls
      // through to the next case.
      case cl@clet(v:vr[_], _, _) =>
        print("[ "+v.klass.getSimpleName+" ")
        dump_e(v, indent)
        print(" <- ")
        dump_e(cl.rhs, indent)
        println(" ]")
        dump_e(cl.body, indent)
      case clet(v, _, _) => print("illegal let (nullv)")
      case ccheck_stop(sym, body) =>
        println("STOP<"+sym+">{")
        dump_e(body, indent)
        println("}")
      case casg(vr, rhs) =>
        dump_e(vr, indent)
        print(" := ")
        dump_e(rhs, indent)
      case cconst(t) =>
        print(t)
      case mcall(fun, obj) =>
        dump_e(obj, indent)
        print("."+fun)
      case scall(fun, args @ _*) =>
        print(fun+"(")
        args.map(dump_w(_, indent))
        print(")")
      case corl(t1, t2) =>
        println("{")
        dump_i(t1, indent+"  ")
        println(indent+"} ------------- cor ------------- {")
        dump_i(t2, indent+"  ")
        println(indent+"}")
      case cbinop(lhs, op, rhs) =>
        dump_e(lhs, indent)
        print(" "+op+" ")
        dump_e(rhs, indent)
      case capply(fun, args) =>
        dump_e(fun, indent)
        print("(")
        args.map(dump_w(_, indent))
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
      case crwapply(sym, args) =>
        print(sym.sym.symstring+"@(")
        args.map(dump_w(_, indent))
        print(")")
      case ccases(pat, cases) =>
        print("cases ")
        dump_e(pat, indent)
        println
        // Each pattern/action pair goes on its own line, prefixed with the current indent.
        for((cs,ac) <- cases){
          print(indent)
          dump_e(cs, indent)
          print("  =>  ")
          dump_e(ac, indent)
          println
        }
      case backtrack_ur(body) =>
        println("backtrack_ur {")
        dump_i(body, indent+"  ")
        println("}")
      case push_ur(ru, body) =>
        print("push_ur ")
        println(kiv.printer.prettyprint.pp(ru.thecsimpseq))
        dump_i(body, indent)
      // Any node type not matched above prints only its simple class name in angle brackets.
      case _ =>
        print("<"+c.getClass.getSimpleName+">")
    }
}
