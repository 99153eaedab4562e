/*
 * Keeps the parser's working state: an expression stack of parsed items and a parallel type stack
 * holding each item's candidate types, as a list of types or a list of such lists for sequences.
 * The tinfer methods resolve overloading by popping an expression and its candidates and checking
 * the required type is among them. Where they rebuild, infer_type walks the expression top-down
 * and assigns concrete types to operators, literals, applications and lambdas. When parseexprtypes
 * is set, it supplies the expected type for each successive top-level expression. Every failure
 * raises Parsererror.
 */
package kiv.parser
import kiv.basic.Parsererror
import kiv.expr.{Ap, Expr, Lambda, Numexpr, Numint, Numstring, Type}
import kiv.printer.prettyprint
import kiv.util.primitive._

class Parserstack {

  var stack : List[Any] = List()
  /**
   * Entries are a List[Type] of candidate types for one expression, or a List[List[Type]] for a
   * sequence of expressions.
   */
  var tstack : List[Any] = List()

  /**
   * Null means no expected types are given, so tinfertop then demands exactly one candidate.
   */
  var parseexprtypes : List[Type] = null

  // ty stack: list of stacks

  protected def spop() : Any = {val top = stack.head; stack = stack.tail; top}
  protected def epop() : Expr = {val top = stack.head.asInstanceOf[Expr]; stack = stack.tail; top}
  protected def epopl() : List[Expr] = {val top = stack.head.asInstanceOf[List[Expr]]; stack = stack.tail; top}
  protected def tpop() : List[Type] = {
    val top = tstack.head.asInstanceOf[List[Type]];
    // The cast does not check element types, so the head is tested explicitly, and an empty list
    // is rejected here too.
    if (!top.isEmpty && top.head.isInstanceOf[Type]) {
      tstack = tstack.tail; top
    } else
      throw new Parsererror(List("internal error: tpop did not get a nonempty list of types"))
  }
  protected def tpopl() : List[List[Type]] = {
    val top = tstack.head.asInstanceOf[List[List[Type]]];
    // Unlike tpop, an empty list passes, as pushed by tnil.
    if (!top.isEmpty && !top.head.isInstanceOf[List[Type]])
      throw new Parsererror(List("internal error: tpopl did not get a list of typelists"))
    tstack = tstack.tail; top
  }

  def scar() : Any = stack.head
  protected def tcar() : List[Type] = tstack.head.asInstanceOf[List[Type]]
  protected def tcarl() : List[List[Type]] = tstack.head.asInstanceOf[List[List[Type]]]

  protected def spush(x : Any) : Unit = stack = x::stack
  protected def tpush(x : List[Type]) : Unit = tstack = x::tstack
  protected def tpushl(x : List[List[Type]]) : Unit = tstack = x::tstack

  /**
   * Only the type entry is popped; the expression stays on the stack unchanged.
   */
  def tinfer() : Unit = if (tcar().length == 1) tpop() else throw
    new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}", scar(),  tcar())))

  def infer_type_iteop(expr : Expr, ty : Type) : Expr = {
    //expr is ite: it has type bool x A x A -> A.
    if (ty.funtypep && ty.typelist.length == 3) {
      val resty : Type = ty.typ; val argtys : List[Type] = ty.typelist
      // Types are compared with eq, so they must be the same shared instances, not merely equal.
      if ((kiv.signature.globalsig.bool_sort eq argtys.head) &&
	(resty eq argtys.tail.head) && (resty eq argtys.tail.tail.head))
	expr else
      throw new Parsererror(List(prettyprint.lformat("Type error: if-then-else operator cannot be used with type ~A", ty)))
    }
    else throw new Parsererror(List(prettyprint.lformat("Type error: if-then-else operator cannot be used with type ~A", ty)))
  }

  def infer_type_modfunop(expr : Expr, ty : Type) : Expr = {
    //modfun has type (A1 x ... x An -> B) x A1 x ... x An x B -> (A1 x ... x An -> B).
    if (ty.funtypep) {
        val argtys : List[Type] = ty.typelist; val resty : Type = ty.typ
        // Example: for f of type A1 x A2 -> B, argtys is (A1 x A2 -> B, A1, A2, B), so its length
        // is 4 = 2 + 2.
        if (resty.funtypep && argtys.length == resty.typelist.length+2 &&		
            argtys.head == resty &&     //first argument (the modified function) has the result type
            every2((argty1 : Type, argty2 : Type) => argty1 eq argty2, argtys.tail.init, resty.typelist) && //position arguments have the function's argument types
            argtys.last == resty.typ)   //new value has the function's result type
          expr else
          throw new Parsererror(List(prettyprint.lformat("Type error: function-modification cannot be used with type ~A", ty)))
      }
      else throw new Parsererror(List(prettyprint.lformat("Type error: function-modification cannot be used with type ~A", ty)))
  }

  // es muss nachgeschaut werden, ob op:ty tatsaechlich existiert, falls nicht, expansion!!!
  def infer_type_op(expr : Expr, ty : Type) : Expr =
    // The ite and modfun operators are only checked and returned as they are, not rebuilt.
    if (expr == kiv.signature.globalsig.ite_op)
       infer_type_iteop(expr, ty)
    else if (expr == kiv.signature.globalsig.modfun_op)
       infer_type_modfunop(expr, ty)
    else try {
      kiv.expr.opxovconstrs.makeop(expr.opsym, ty) // falls falscher typ -> fehlermeldung in constr -> zurueckfangen
    }
    catch {case _ : Throwable =>
      // Any failure in makeop becomes this message, whatever the cause.
      throw new Parsererror(List(prettyprint.lformat("Internal type error: Cannot find entry of type ~A for ~A", ty, expr.opsym)))
    }

  def infer_type_typedap(expr : Expr, ty : Type) : Expr = {
      val funtys = expr.aptypelist
      // Only candidate function types whose result is exactly ty survive; exactly one must remain.
      val okfuntys = funtys.filter(funty => ty eq funty.typ)
      if (okfuntys.isEmpty) throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, ~\n\t\t\t\t    " +
	"but has possible types ~{~A~^,~}", expr, ty, funtys.map(_.typ))))
      else if (okfuntys.length == 1) {
      val finalty = okfuntys.head
      val finalfun = infer_type(expr.fct, finalty) //do not need to look at typ, already type ok
      // Each argument is typed against its parameter type from the chosen function type.
      val finalargs = mapcar2(infer_type, expr.termlist, finalty.typelist)
      Ap(finalfun, finalargs)
    }
    else throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%~\n\t\t\t\t       " +
      "function could have types  ~{~A~^,~}", expr, okfuntys)))
  }

  // expr:PARSETERM ^ ty:TYPE -> expr:TERM. type inference wrt type ty, continue towards leaves
  def infer_type(expr : Expr, ty : Type) : Expr =
    if (expr.opp) infer_type_op(expr, ty)
    else if (expr.numintp) Numint(expr.numint, ty)
    else if (expr.numstringp) Numstring(expr.numstring, ty)
    else if (expr.numexprp) Numexpr(infer_type(expr.numexpr, ty))
    else if (expr.typedapp) infer_type_typedap(expr, ty)
    else if (expr.lambdap) if (ty.funtypep) {
       val restype = ty.typ
       val resbody = infer_type(expr.lambdaexpr, restype)
       Lambda(expr.vl, resbody)
    } else throw new Parsererror(List("Internal type error: No funtype in lambda"))
    else if (expr.typ == ty) expr
    else throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, but has type ~A", expr, ty, expr.typ)))

  def infer_anytype(expr : Expr, tys : List[Type], ty : Type) : Expr =
    // Example: candidates (nat, int) with ty int type the expression as int; ty bool fails.
    if (tys.contains(ty))
       infer_type(expr, ty)
    else throw new Parsererror(List(prettyprint.lformat("type error: Type mismatch for ~A:~%must be of type ~A, but has types ~{~A~^, ~}", expr,  ty, tys)))

  def tinfertop() : Unit =
     if (parseexprtypes == null)
       if (tcar().length == 1) tpop() else throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}", scar(),  tcar())))
     else
       if (parseexprtypes.isEmpty) throw new Parsererror(List("Too many expressions parsed"))
       else {spush(infer_anytype(epop(), tpop(), parseexprtypes.head)); parseexprtypes = parseexprtypes.tail}

  // Pops the expression and its candidates and pushes back the expression typed as bool.
  def tinferbool() : Unit = spush(infer_anytype(epop(), tpop(), kiv.signature.globalsig.bool_sort))
  def tinfernat() : Unit = spush(infer_anytype(epop(), tpop(), kiv.signature.globalsig.nat_sort))
  // Starts an empty sequence of type lists.
  def tnil() : Unit = tpushl(List())
  def tlist_1() : Unit = tpushl(List(tpop()))
  // Popping second before first keeps the left-to-right order of the two sequences in the result.
  def tappend_1_2() : Unit = {val second = tpopl(); val first = tpopl(); tpushl(append(first, second))}
}
