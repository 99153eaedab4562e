/*
 * Semantic actions a parser runs when it reduces grammar rules: they take values from a shared
 * parse stack, build pre-expressions that record every type a term could still have, and push the
 * result back. Builders such as make_ap, mk_eq, mk_ite and mk_modfun narrow these candidate type
 * lists at each node and reject empty or ambiguous sets. The tinfer actions then fix one type at
 * the root, and infer_type walks downward from it to produce final Expr values. Other actions push
 * literals, symbols, locations and program constants, or reorder stack entries. The rest sets up
 * the parser signature from specs and signatures, clearing it before filling it, with
 * save_parserspec and load_parserspec keeping a temporary copy in between.
 */
package kiv.polyparser

import kiv.basic._
import kiv.expr._
import kiv.expr.exprconstrs._
import kiv.expr.opxovconstrs.mkoldxov
import kiv.prog._
import kiv.printer.prettyprint
import kiv.spec.{Spec, generate}
import kiv.signature._
import kiv.parser.PreType
import kiv.parser.PreSort
import kiv.util.primitive._
import kiv.util.stringfuns._
import kiv.rule.{Intsarg, Leftloc, Rightloc}

/**
 * Needs Parse mixed in, which supplies the stack, the parser signature and the parameter tables
 * these actions use.
 */
trait ParserActions extends ParserStackManipulation with OpXovConstrsParserActions with SigmvtypeParserActions with SigdefConstrsParserActions {
  this : Parse =>

  /**
   * Pops a finished pre-expression and fixes its type. This only works when exactly one candidate
   * type is left; for example, a numeral that could be int or nat is rejected here as unresolved
   * overloading.
   */
  def tinfer() = {
    val expr = epop()
    if (expr.typelist.length == 1) spush(infer_type(expr, expr.typelist.head))
    else throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",
      expr, expr.typelist)))
  }

  /**
   * Fails unless ty is among the candidate types the pre-expression recorded while it was being
   * built.
   */
  def type_check(preexpr:PreExpr, ty:Type) : Unit =
    if (!preexpr.typelist.contains(ty))
      throw new Parsererror(List(prettyprint.lformat("Type error: Type mismatch for ~A:~%must be of type ~A, but has " +
        "types ~{~A~^, ~}",preexpr,ty,preexpr.typelist)))

  /**
   * Turns a pre-expression into a typed Expr, top-down: ty has been chosen by the caller and must
   * be one of the node's candidates. Each case passes down the type its children must have (bool
   * for formula operands and quantifier bodies) and rebuilds the node with the matching
   * exprconstrs function.
   */
  def infer_type(preexpr:PreExpr, ty:Type): Expr =
  {
    type_check(preexpr, ty)
    preexpr match {
      case PreXov(v, loc) => v
      case PreAp(expr, exprlist, funtys, loc) => {
        println("PreAp location: " + loc)
        // Keeps only the recorded function types whose result type is the required one; exactly
        // one must remain, or the application is ambiguous or inconsistent.
        val okfuntys = funtys.filter(_.typ eq ty)
        if (okfuntys.isEmpty) throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, ~\n" +
          "      \t\t\t\tbut has possible types ~{~A~^,~}", expr, ty, funtys.map(_.typ))))
        if (okfuntys.length >  1) throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%~\n" +
          "      \t\t\t\tfunction could have types  ~{~A~^,~}", expr, okfuntys)))
        val funty = okfuntys.head
        // The equality, if-then-else and function-modification pre-ops resolve directly to the
        // fixed signature operations. Any other function part is typed recursively with the chosen
        // function type.
        val fct = expr match {
          case PreOp.eq_preop => globalsig.eq_op
          case PreOp.ite_preop => globalsig.ite_op
          case PreOp.modfun_preop => globalsig.modfun_op
          case _ =>  infer_type(expr, funty)
        }
        // Pairs each argument with the matching parameter type of the chosen function type and
        // types it against that parameter.
        val termlist = map2(infer_type, exprlist, funty.typelist)
        mkap(fct, termlist)
      }
      case PreLambda(xovlist, expr, _) => {
        // A lambda can only be given a function type; its result part (ty.typ) is the type its
        // body must have.
        if ( !ty.funtypep) throw new Parsererror(List("Internal type error: No funtype in lambda"))
        val exprtype = ty.typ
        val fma = infer_type(expr, exprtype)
        val vl = xovlist.map(_.xov)
        mklambda(vl,fma)
      }
      case PreAll(xovlist, expr, loc) => {
        val fma = infer_type(expr, globalsig.bool_type)
        val vl = xovlist.map(_.xov)
        println("Forall location: " + loc)
        mkall(vl, fma)
      }
      case PreEx(xovlist, expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        val vl = xovlist.map(_.xov)
        mkex(vl, fma)
      case PreOp(opsym, typ, ops) =>
        // With a single candidate operation, that operation is returned directly.
        if (ops.length == 1) {
          if (ops.head.typ != ty)
            println(ops.head + " of type " + ops.head.typ)
          ops.head
        }
        else {
          // With several candidates (an abbreviation plus signature operations), exactly one must
          // have the required type.
          val okexprs = ops.filter(_.typ == ty)
          if (okexprs.isEmpty)
            throw new Parsererror(List(prettyprint.xformat("Type error: Abbreviation ~A should have type ~A, but has " +
              "type possible types {~{~A~^,~% ~}}", opsym.name, typ, okexprs.map(_.typ))))
          if (okexprs.length >  1)
            throw new Parsererror(List(prettyprint.xformat("Illegal abbreviation ~A: abbreviates several expresions " +
              "of type ~A", opsym.name, typ)))
          okexprs.head
        }
      case PreNumint(bi, t) =>
        // A numeral is built with the first type in its candidate list.
        mknumint(bi, t.head)
      case PreStar(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mkstar(fma)
      case PrePrime(xov) =>
        println("Prime location: "+ xov.location)
        mkprime(xov.xov)
      case PreDprime(xov) =>
        println("DPrime location: "+ xov.location)
        mkdprime(xov.xov)
      case PreOldXov(xov) =>
        println("OldXov location: "+ xov.location)
        mkoldxov(xov.xov)
      case PreLaststep => Laststep
      case PreBlocked => Blocked
      case PreUnless(expr1, expr2) =>
        val fma1 = infer_type(expr1, globalsig.bool_type)
        val fma2 = infer_type(expr2, globalsig.bool_type)
        mkunless(fma1, fma2)
      case PreUntil(expr1, expr2) =>
        val fma1 = infer_type(expr1, globalsig.bool_type)
        val fma2 = infer_type(expr2, globalsig.bool_type)
        mkuntil(fma1, fma2)
      case PreSustains(expr1, expr2) =>
        val fma1 = infer_type(expr1, globalsig.bool_type)
        val fma2 = infer_type(expr2, globalsig.bool_type)
        mksustains(fma1, fma2)
      case PreAlw(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mkalw(fma)
      case PreEv(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mkev(fma)
      case PreSnx(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mksnx(fma)
      case PreWnx(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mkwnx(fma)
      case PreTlprefix(expr1, expr2) =>
        val fma1 = infer_type(expr1, globalsig.bool_type)
        val fma2 = infer_type(expr2, globalsig.bool_type)
        mktlprefix(fma1, fma2)
      case PrePall(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mkpall(fma)
      case PrePex(expr) =>
        val fma = infer_type(expr, globalsig.bool_type)
        mkpex(fma)
    }
  }

  /**
   * Like tinfer, except when expr_types is set. In that case each call uses up the next expected
   * type, so the n-th top-level expression parsed gets the n-th type, and parsing more expressions
   * than there are types is an error.
   */
  def tinfertop() = {
    val expr = epop()
    if (expr_types != null) {
      if (!expr_types.isEmpty) {
        spush(infer_type(expr, expr_types.head))
        expr_types = expr_types.tail
      }
      else throw new Parsererror(List("Too many expressions parsed"))
    }
    else {
      if (expr.typelist.length == 1)  spush(infer_type(expr, expr.typelist.head))
      else throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",
        expr, expr.typelist)))
    }
  }

  /**
   * Pops a pre-expression and types it as a formula.
   */
  def tinferbool() = spush(infer_type(epop(), globalsig.bool_type))

  def tinfernat() = spush(infer_type(epop(), globalsig.nat_type))

  /**
   * Uses construct to build a variable pre-expression from a symbol and an optional location.
   */
  def mk_xov() =  construct((s:Symbol, loc:Option[Location]) => PreXov(mkparsedxov(s), loc))


  /**
   * Splits trailing primes off an identifier token. For example, "x''" gives len 1, primeno 2 and
   * base "x", so it becomes PreDprime, while "x'" becomes PrePrime.
   */
  def mk_primedxov() = {
    val strloc = spop.asInstanceOf[StringWithLocation]
    val str = strloc.str
    // The double-prime suffix is tested first so that "x''" is not read as "x'" followed by one
    // prime.
    val len = if (str.endsWith("''")) str.length-2 else if (str.endsWith("'")) str.length-1 else -1
    if (len == -1) throw new Parsererror(List(prettyprint.lformat("No identifier consisting of ~A primes", str.length)))
    val primeno = str.length-len
    val xovstr = str.substring(0, len)
    // Pushes the base symbol and its location in the order mk_xov expects, then wraps the
    // resulting variable.
    spush(mksym(xovstr))
    spush(Some(strloc.loc))
    mk_xov()
    primeno match {
      case 1 => construct(PrePrime)
      case 2 => construct(PreDprime)
      case n => throw new Parsererror(List(prettyprint.lformat("Number ~A of primes for ~A not implemented", n, xovstr)))
    }
  }

  /**
   * Collects the candidates for an operation symbol: abbreviation expansions first, then the
   * operations the parser signature holds under that symbol. The candidate types come from this
   * combined list.
   */
  def mk_op() = {
    val sym = spop.asInstanceOf[Symbol]
    val optabbrev = get_parser_abbreviation(sym)
    val possibleexprs = if (optabbrev.isEmpty) Nil else optabbrev.get
    val entries = parser_sig_entries(sym)
    val opentries = entries.collect({case op:Op =>  op})
    val ops = possibleexprs ::: opentries
    val tys = ops.map(_.typ)
    // A symbol without an abbreviation must name at least one operation. With an abbreviation, the
    // expansions are kept among the PreOp's operations.
    if (optabbrev.isEmpty)
      if (ops.isEmpty)
        throw new Parsererror(List(prettyprint.lformat("Type error: Symbol ~A is no operation", sym)))
      else spush(PreOp(sym, tys, opentries))
    else spush(PreOp(sym, tys, ops))
  }

  /**
   * Explicitly typed operation: the type is on top of the stack and the symbol below it. Any
   * failure in makeparsedop is reported as a missing symbol of that type.
   */
  def make_op() = {
    val ty = spop.asInstanceOf[Type]
    val sym = spop.asInstanceOf[Symbol]
    try {
      val op = makeparsedop(sym,ty)
      spush(PreOp(sym,List(ty),List(op)))
    } catch {
      case _ => throw new Parsererror(List(prettyprint.lformat("Type error: No symbol ~A with type ~A available",sym,ty)))
    }
  }

  /**
   * Keeps only the function types with the right arity whose parameter types each appear among the
   * matching argument's candidates; restys holds their distinct result types. Example: with f of
   * types nat→nat and int→int and an argument of types [int, nat], both stay and the application
   * keeps candidates [nat, int] for the enclosing context to decide.
   */
  def make_ap(fun:PreExpr, args:List[PreExpr], end_location : Option[Location]) = {
    val argno = args.length
    val funtys = fun.typelist
    val argtys = args.map(_.typelist)
    val okfuntys = funtys.filter(funty => funty.funtypep && (funty.typelist.length == argno) &&
                                 forall2((tys, t) => tys.contains(t), argtys, funty.typelist))
    val restys = remove_duplicates(okfuntys.map(_.typ))
    // No function type fits. The message first separates "not a function at all" from "a function
    // whose parameters do not match".
    if (restys.isEmpty) {
      val real_fun_tys = funtys.filter(_.funtypep)
      if (real_fun_tys.isEmpty) throw new Parsererror(List(prettyprint.xformat("type error in ~A(~{~A~^, ~}):~%~A " +
        "is not a function but ~A of ~A", fun, args, fun, if (fun.isInstanceOf[PreXov]) "a variable (xov)" else
        if (fun.isInstanceOf[PreOp]) "a constant (op)" else "some object", if (funtys.isEmpty) "unknown type" else
        if (funtys.length == 1) prettyprint.xformat("type ~A",funtys.head) else prettyprint.xformat("possible types " +
          "{~{~A~^,~% ~}}",funtys))))
      val inner1 = if (funtys.length == 1) prettyprint.xformat("type~%~A ",funtys.head) else
        prettyprint.xformat("possible types~%~{   ~A~^;~%~}~%", funtys)
      val inner2 = if (argtys.length == 1) {
        if (argtys.head.length == 1) prettyprint.xformat("type~%~A", argtys.head.head)
        else prettyprint.xformat("possible types~%{~{~A~^;~% ~}}", argtys.head) }
      else if (argtys.forall(_.length == 1))
        prettyprint.xformat("types~%~{~A~^ " + 215.toChar + "~%~}", argtys.map(_.head))
      else prettyprint.xformat("possible types~%~{~A~^ " + 215.toChar + "~%~}", argtys.map(tys => if (tys.length == 1) (tys.head) else
        prettyprint.xformat("{~{~A~^;~% ~}}",tys)))
      throw new Parsererror(List(prettyprint.xformat("type error in ~A(~{~A~^, ~}):~%Cannot apply function ~A of " +
        "~A~%on arguments of~%~A", fun, args, fun, inner1, inner2))) }
    // Several function types fit but all give the same result type. The enclosing context then
    // cannot tell them apart, so this case is reported as unresolved overloading.
    if (restys.length == 1) {
      if (okfuntys.length != 1) {
        val inner1 = if (funtys.length == 1) prettyprint.xformat("type ~A ",funtys.head) else
          prettyprint.xformat("possible types~%~{   ~A~^;~%~}~%", okfuntys)
        val inner2 = if (argtys.length == 1) {
          if (argtys.head.length == 1) prettyprint.xformat("type ~A", argtys.head.head)
          else prettyprint.lformat("possible types {~{~A~^;~% ~}}", argtys.head) }
        else if (argtys.forall(_.length == 1)) prettyprint.lformat("types ~{~A~^ " + 215.toChar + "~%}", argtys.map(_.head))
        else prettyprint.lformat("possible types ~{~A~^ " + 215.toChar + "~%~}", argtys.map(tys => if (tys.length == 1) (tys.head) else
          prettyprint.lformat("{~{~A~^, ~}}",tys)))
        throw new Parsererror(List(prettyprint.xformat("Unresolved overloading in~%~A(~{~A~^, ~}):~%Function ~A has " +
          "~Athe arguments ~A" , fun, args, fun, inner1, inner2))) }}
    // The application's location runs from the start of the function to end_location.
    val loc = Location.merge(fun.location, end_location)
    spush(PreAp(fun, args, okfuntys, loc))
  }

  def mk_infixap(): Unit = ???

  /**
   * Stack order, top first: end location, argument list, function expression.
   */
  def mk_ap() = {
    val first = lpop
    val second = epopl
    val third = epop
    make_ap(third, second, first)
  }

  def mk_postfixap(): Unit = ???
  def mk_methodap(): Unit = ???
  def mk_outinfixap(): Unit = ???
  def mk_outpostap(): Unit = ???

  def make_op(sym:Symbol, ty:Type): Expr = ???

  /**
   * Builds one function type per candidate body type, with the bound variables' types as
   * parameters. For example, x:nat with body types [int, nat] gives [nat→int, nat→nat].
   */
  def mkprelambda(xovlist:List[PreXov], expr:PreExpr) : PreLambda = {
    val exprtys = expr.typelist
    val argtys = xovlist.map(_.xov.typ)
    val typ = exprtys.map(exprty => globalsig.mkfuntype(argtys, exprty))
    PreLambda(xovlist, expr, typ) }


  def mk_lambda() = construct(mkprelambda _)

  /**
   * The quantifier's location is widened to include its body.
   */
  def mk_all() = construct((xovlist:List[PreXov], expr:PreExpr, loc:Option[Location]) =>
    PreAll(xovlist, expr, Location.merge(loc, expr.location)))

  def mk_ex() = construct((xovlist:List[PreXov],expr:PreExpr) => PreEx(xovlist,expr))

  def mk_numstring(): Unit = ???
  def mk_numchar(): Unit = ???
  def mk_numint(): Unit = ???

  /**
   * Fails unless the parser signature holds the int or nat sort. The list built here only serves
   * this check; the numeral's type is taken from the stack through construct.
   */
  def mk_numnat() = {
    val l1 =  if (parser_sig_entries(globalsig.int_sort.sortsym).contains(globalsig.int_sort))
      List(globalsig.int_type) else Nil
    val l2 = if (parser_sig_entries(globalsig.nat_sort.sortsym).contains(globalsig.nat_sort))
      List(globalsig.nat_type) else Nil
    val l = append(l1,l2)
    if (l == Nil) throw new Parsererror(List(prettyprint.lformat("Neither nat nor int available as type for number ~A ", stack(1))))
    construct((bi:BigInt,ty:Type) =>  PreNumint(bi,List(ty)) )
  }

  def make_numnat(): Unit = ???

  def mk_preapl(): Unit = ???

  /**
   * Negation is an application of the boolean not pre-op with the single candidate type bool→bool.
   */
  def mk_neg() = {
     val bool_not_type = List(globalsig.mkfuntype(List(globalsig.bool_type), globalsig.bool_type))
     construct((expr:PreExpr) =>  PreAp(PreOp.bool_not_preop, List(expr), bool_not_type ))
  }

  def mk_laststep() = spush(PreLaststep)

  def mk_blocked = spush(PreBlocked)

  def mk_unless() = construct(PreUnless)

  def mk_until() = construct(PreUntil)

  def mk_sustains() = construct(PreSustains)

  def mk_alw() = construct(PreAlw)

  def mk_star() = construct(PreStar)

  def mk_ev() = construct(PreEv)

  def mk_snx() = construct(PreSnx)

  def mk_wnx() = construct(PreWnx)

  def mk_tlprefix() = construct(PreTlprefix)

  def mk_pall() = construct(PrePall)

  def mk_pex() = construct(PrePex)

  /**
   * Both sides must share exactly one candidate type. For example, [int, nat] and [nat] give
   * [nat], and the equation gets the type nat×nat→bool. Its location covers both sides.
   */
  def mk_eq() = {
    val expr2 = epop
    val expr1 = epop
    val typelist = detintersection(expr1.typelist, expr2.typelist)
    if (typelist.isEmpty)
      throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in equation ~A = ~A",
        expr1.typelist, expr2.typelist, expr1, expr2)))
    if (typelist.length >  1)
      throw new Parsererror(List(prettyprint.lformat("Type error: Unresolved overloading for equation ~A = ~A:~%~\n" +
        "    \t\t\targuments could have types  ~{~A~^,~}", expr1, expr2, typelist)))
    val eq_typelist = typelist.map(ty => globalsig.mkfuntype(List(ty,ty), globalsig.bool_type))
    spush(PreAp(PreOp.eq_preop, List(expr1, expr2), eq_typelist, Location.merge(expr1.location,expr2.location)))
  }

  /**
   * The condition must allow bool. Unlike mk_eq, several common branch types are kept, giving one
   * bool×ty×ty→ty candidate each.
   */
  def mk_ite() = {
    val expr3 = epop
    val expr2 = epop
    val expr1 = epop
    type_check(expr1, globalsig.bool_type)
    val typelist = detintersection(expr2.typelist, expr3.typelist)
    if (typelist.isEmpty)
      throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in if-then-else ~A",
        expr2.typelist, expr3.typelist, nil)))
    val ite_typelist = (typelist.map(ty => globalsig.mkfuntype(List(globalsig.bool_type,ty,ty), ty)))
    spush(PreAp(PreOp.ite_preop,  List(expr1, expr2, expr3), ite_typelist))
  }

  /**
   * Stack order, top first: modifying value, argument list, function expression. Three filters run
   * in turn: function types only, result type compatible with the new value, then arity and
   * argument fit. The error message depends on which filter first leaves nothing.
   */
  def mk_modfun() = {
    val resexpr = epop
    val argexprs = epopl
    val argno = argexprs.length
    val argtylis = argexprs.map(_.typelist)
    val funexpr = epop
    val funtys = funexpr.typelist.filter(_.funtypep)
    val okfuntys0 = funtys.filter(funty => resexpr.typelist.contains(funty.typ))
    val okfuntys = okfuntys0.filter(funty => funty.typelist.length == argno &&
                                      forall2((tys,t) => tys.contains(t), argtylis, funty.typelist))
    if (funtys.isEmpty) throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has " +
      "~\n            possible types~%~{~A~^, ~}~%None of these is a function type", funexpr, funexpr.typelist)))
    if (okfuntys0.isEmpty) throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has " +
      "~\n            possible types~%~{~A~^, ~}~%but is modified with ~A, which ~\n            has possible types~%~{~A~^, ~}" +
      "~%None of these is compatible with the return types",funexpr, funtys, resexpr, resexpr.typelist)))
    // Checks again without the result-type filter to tell whether the arguments alone are at fault
    // or only their combination with the value.
    if (okfuntys.isEmpty) {
    val okfuntys1=funtys.filter(funty => funty.typelist.length == argno &&
      forall2((tys, t) => tys.contains(t), argtylis, funty.typelist))
      if (okfuntys1.isEmpty) throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has " +
        "~\n           possible types~%~{~A~^, ~}~%while arguments ~A suggest ~\n           incompatible argument types~%~{~A~^; ~}~%",
        funexpr, argtylis.map(x => prettyprint.lformat("~{~A~^, ~}",x)),argexprs)))
      throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n                                      possible types~%~{~A~^, ~}~%" +
        "while arguments ~A suggest ~\n                                      possible argument types~%~{~A~^; ~}~%" +
        "incompatible with ~\n                                      possible types ~%~{~A~^, ~}~% of modifying value ~A~%",
        funexpr, argtylis.map(x => prettyprint.lformat("~{~A~^, ~}",x)), argexprs, resexpr.typelist, resexpr)))
    }
    // Each candidate takes the function, its arguments and the new value and returns the function
    // type. For example, f:nat→int gives (nat→int)×nat×int→(nat→int).
    val modfun_typelist = okfuntys.map(ty => globalsig.mkfuntype(ty::append(ty.typelist, List(ty.typ)),ty))
    val op = PreOp.modfun_preop
    val funlist = List(funexpr)
    // The argument order (function, arguments, value) matches the parameter order built above.
    spush(PreAp(op, funlist ::: argexprs ::: List(resexpr), modfun_typelist))
  }

  def push_nil(cmd:String) = spush(Nil)

  /**
   * Inspects the top entry without removing it.
   */
  def check_is_spec = {
    if (!scar.isInstanceOf[Spec])
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Spec",scar)))
  }

  /**
   * Replaces the popped name with the value found for it among the parser parameters; a name that
   * was not given as a parameter is an error.
   */
  def string_to_bez() = {
    val cmd = spop.asInstanceOf[String]
    val valuebag = assocsndbag(cmd,parser_params)
    if (valuebag.isEmpty)
      throw new Parsererror(List(prettyprint.lformat("The identifier ~A has not been given as parameter",cmd)))
    spush(valuebag.get)
  }

  def push_str(string:String) = spush(string)

  def push_strloc(strloc:StringWithLocation) = spush(strloc)

  def push_optloc(loc:Location) = spush(Some(loc))

  /**
   * toInt throws on digits outside the Int range. The negative variant adds the sign before
   * parsing, so for example "5" becomes -5.
   */
  def push_num(numstring:String) = spush(numstring.toInt)

  def push_negnum(numstring:String) = spush(("-"+numstring).toInt)

  def push_bignum(numstring:String) = spush(BigInt(numstring))

  def push_negbignum(numstring:String) = spush(BigInt("-"+numstring))

  def makesym() = spush(mksym(spop.asInstanceOf[String]))

  def makesym(op:String) = spush(mksym(op))


  /**
   * Pushes the symbol and then its location, the pair mk_xov consumes.
   */
  def makesym(op:StringWithLocation) = {
    spush(mksym(op.str))
    spush(Some(op.loc))
  }

  /**
   * Inserts Nil below the current top entry.
   */
  def special_nil() = {
    val first = spop
    spush(Nil)
    spush(first)
  }

  /**
   * Drops the entry just below the top.
   */
  def discard_second() = {
    val first = spop
    val second = spop
    spush(first)
  }

  /**
   * Reads the spec at stack depth 3 without popping it and makes its signature the parser
   * signature.
   */
  def install_gspec(): Unit = {
    val spec = stack(3).asInstanceOf[Spec]
    setparserspecsig(spec)
  }

  /**
   * Stack order, top first: flexibility flag (only for DEFXOV and MKVARDEF), type, list of further
   * names, first name. Every name gets the same type, and any failure while building them becomes
   * a single type error naming cmd.
   */
  def special_var(cmd:String) = {
    // only DEFXOV and MKVARDEF carry a flexibility flag on the stack
    val flex: Boolean = if (cmd == "DEFXOV" || cmd == "MKVARDEF") spop.asInstanceOf[Boolean] else false
    val vartype = spop
    val slist = spop.asInstanceOf[List[Symbol]]
    val s0 = spop.asInstanceOf[Symbol]
    val varlist = s0::slist
    try {
      val resvarlist = cmd match {
        case "DEFXOV" => varlist.map(defnewsig.defxov(_, vartype.asInstanceOf[Type], flex))
        case "MKCONSTDEF" => varlist.map(varname => new Opdef(varname,PreSort(vartype.asInstanceOf[Symbol]), 0, None, ""))
        case "MKVARDEF" => varlist.map(varname => Vardef(varname,vartype.asInstanceOf[PreType], flex, ""))
        case "DEFOP" => varlist.map(defnewsig.defop(_,vartype.asInstanceOf[Type],0))
        case _ => throw new Parsererror(List("special_var called with illegal constructor" + cmd))
      }
      spush(resvarlist)
    } catch{
        case _ => throw new Parsererror(List(prettyprint.lformat("type error in function ~A", cmd)))
    }
  }

  /**
   * Restores the export and import specs to their old stack positions and pushes a new list with
   * import and export in front of the other specs.
   */
  def add_asmmodule_specs = {
    val speclist = spop.asInstanceOf[List[Any]]
    val importspec = spop
    val exportspec = spop
    spush(exportspec)
    spush(importspec)
    spush(importspec::exportspec::speclist)
  }

  /**
   * Rejects names starting with '*' and the reserved names fun and tuple. It then returns the
   * signature's own entry that matches a zero-argument type constructor, not the raw one built
   * here.
   */
  def mkparsedsort(sym:Symbol) : TyCo = {
    if (sym.name.charAt(0) == '*') throw new Typeerror(List(prettyprint.lformat("type ~A is illegal. It should not start with a star.", sym)))
    if (sym.name == "fun") throw  new Typeerror(List(prettyprint.lformat("type ~A is illegal. It may not be predefined type 'fun'.", sym)))
    if (sym.name == "tuple")  throw  new Typeerror(List(prettyprint.lformat("type ~A is illegal. It may not be predefined type 'tuple'.", sym)))
    val rawsort = TyCo(sym,0)
    val entries = parser_sig_entries(sym)
    val soentry = entries.find(_ === rawsort)
    if (soentry.isEmpty)
      throw new Typeerror(List(prettyprint.lformat("type ~A not declared in the signature",sym)))
    soentry.get.asInstanceOf[TyCo]
  }

  /**
   * Requires exactly one procedure entry under the symbol: none and more than one are both errors.
   */
  def mkparsedproc(sym:Symbol) : Proc = {
    val entries = parser_sig_entries(sym)
    val procentries = entries.filter(_.isInstanceOf[Proc])
    if (procentries.length == 1) procentries.head.asInstanceOf[Proc] else {
      if (procentries.isEmpty) throw new Typeerror(List(prettyprint.lformat("Procedure ~A not declared in the signature",sym)))
      else throw new Typeerror(List(prettyprint.lformat("Procedure ~A overloaded in the signature (should not happen)",sym)))}}

  /**
   * Keeps the current parser signature in the temporary slot and clears it, returning obj
   * unchanged so the call can sit inline in an action. load_parserspec undoes it, so the two must
   * be called in that order.
   */
  def save_parserspec[A](obj:A): A = {
    setparsertmpsig(readparsersig)
    reset_parsersignature
    obj
  }

  def load_parserspec[A](obj:A): A = {
    setparsersig(parsertmpsig)
    resetparsertmpsig
    obj
  }

  /**
   * Adds sorts in a first pass and all other entries in a second, which runs only if the first
   * reported no errors; any messages are raised as a Signatureerror.
   */
  def addcsig_to_parsersig(csig:Currentsig) = {
    val errmsgs = add_parser_entries(csig.sortlist.map(so => (so.sortsym,so.asInstanceOf[Sigentry])))
    if (errmsgs.isEmpty) {
      var otherentries : List[(Symbol, Sigentry)] = Nil
      for ((sym,entries) <- csig; entry <- entries)
        if (!entry.isInstanceOf[TyCo]) otherentries ::= (sym, entry)
      val errmsgs2 = add_parser_entries(otherentries)
      if (!errmsgs2.isEmpty)
        throw new Signatureerror(errmsgs2)}
    else throw new Signatureerror(errmsgs) }

  /**
   * Replaces the parser signature instead of adding to it.
   */
  def setparsersig(csig:Currentsig) = {
    reset_parsersignature
    addcsig_to_parsersig(csig) }

  def setparsersig_sig(sig:Signature) = setparsersig(sig.toCurrentsig)

  /**
   * The parameter spec's signature replaces the parser signature, then the listed specs'
   * signatures are added to it.
   */
  def setgenspecsig(paramspec:Spec, speclist:List[Spec]) : Prespec = {
    setparsersig_sig(paramspec.specsignature)
    addparserspeclistsig(speclist)
    Prespec(paramspec,speclist) }

  /**
   * The parser signature gets the parameter specs and then the listed specs, while the returned
   * Prespec carries their union spec.
   */
  def setcomplexspecsig(paramspecs:List[Spec], speclist:List[Spec]) : Prespec = {
    val unionspec = generate.mkunionspec(paramspecs, "")
    setparserspeclistsig(paramspecs)
    addparserspeclistsig(speclist)
    Prespec(unionspec, speclist) }

  /**
   * Only the actualized spec's signature is installed; speclist is only carried along in the
   * result.
   */
  def setactualizedspecsig(spec:Spec, speclist:List[Spec]) : Prespec = {
    setparsersig_sig(spec.specsignature)
    Prespec(spec,speclist) }

  def setparserspeclistsig(speclist:List[Spec]) : List[Spec] = {
    reset_parsersignature
    addparserspeclistsig(speclist)
    speclist }

  def setparserspecsig(spec:Spec) : Spec = {
    reset_parsersignature
    addparsersig(spec.specsignature)
    spec }

  /**
   * Adds sorts, operations, procedures, variables and the poplist entries in a single batch, then
   * raises any messages as a Signatureerror.
   */
  def addparsersig(sig:Signature) = {
    val errmsgs = add_parser_entries(mk_append(List(sig.sortlist.map(x => (x.sortsym,x.asInstanceOf[Sigentry])),
      sig.oplist.map(x => (x.opsym,x.asInstanceOf[Sigentry])),
      sig.proclist.map(x => (x.procsym,x.asInstanceOf[Sigentry])),
      sig.varlist.map(x => (x.xovsym,x.asInstanceOf[Sigentry])),
      sig.poplist.map(x => (x.opsym,x.asInstanceOf[Sigentry])))))
    if (!errmsgs.isEmpty) throw new Signatureerror(errmsgs) }

  /**
   * Appends the head of the popped element to the first inner list. For example, [[a],[b]] with
   * [c,d] gives [[a,c],[b]].
   */
  def jpattach = {
    val li = spop.asInstanceOf[List[List[Any]]]
    val elem = spop.asInstanceOf[List[Any]]
    spush((li.head ::: List(elem.head))::li.tail)
  }

  /**
   * Pushes the unit value as a placeholder.
   */
  def Jarraydim: Unit = {spush(());}

  def get_tokenstart: Int = ???

  /**
   * Restores the saved signature and leaves the popped value on the stack.
   */
  def load_parserspec: Unit = {val x=spop; spush(load_parserspec(x))}

  def mk_abort =  spush(Abort)

  def list = spush(Nil)

  def mk_skip =  spush(Skip)

  /**
   * The second value is popped first, so the pair keeps the order in which both were pushed.
   */
  def mk_pair = {val second=spop; val first=spop; spush((first,second))}

  def save_parserspec: Unit = spush(save_parserspec(spop))

  def mk_leftloc =  spush(Leftloc)

  def mk_rightloc =  spush(Rightloc)

  /**
   * Wraps the popped integer list as a rule argument.
   */
  def mk_intsarg = spush(Intsarg(spop.asInstanceOf[List[Int]]))

  def mk_pblocked = spush(Pblocked)

  /**
   * Pushes an empty list, the same as list and push_nil.
   */
  def nil = spush(Nil)

  def none = spush(None)
}
