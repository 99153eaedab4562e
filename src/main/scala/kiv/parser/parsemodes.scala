package kiv.parser

import kiv.basic._
import kiv.util._
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.prog._
import kiv.expr._
import kiv.rule._
import kiv.signature._
import kiv.parser.parsefuns._
import kiv.spec._
import kiv.module._
import kiv.mvmatch._
import kiv.printer.prettyprint
import kiv.devinter.specific._
import kiv.heuristic._
import kiv.proof._
import kiv.tl._

import scala.collection.mutable.HashMap

object  parsemodes {

/**
 * Value stack of the parser actions. Each action pops its operands, newest on top, and pushes one
 * result. Only expressions have a matching entry on tstack; variable lists, procedures, program
 * pieces and constants pushed by list_c have none, so every action must pop exactly as many type
 * entries as it pops expressions.
 */
var stack:List[Any] = Nil
def scar():Any = stack.head
private def spop():Any =  {val top = stack.head; stack=stack.tail; top}
private def epop():Expr = {val top = stack.head.asInstanceOf[Expr]; stack=stack.tail; top}
   private def patepop():PatExpr = {val top = stack.head.asInstanceOf[PatExpr]; stack=stack.tail; top}
private def epopl():List[Expr] = {val top = stack.head.asInstanceOf[List[Expr]]; stack=stack.tail; top}
   private def patepopl():List[PatExpr] = {val top = stack.head.asInstanceOf[List[PatExpr]]; stack=stack.tail; top}
private def spush(x:Any) {stack = x::stack}

/**
 * Parallel type stack. An entry is either the list of candidate types of one expression (more than
 * one means overloading is still open) or, for an expression list, one such candidate list per
 * element. The order of entries must mirror the order of the expressions on stack.
 */
var tstack:List[Any] = Nil
private def tcar():List[Type] = tstack.head.asInstanceOf[List[Type]]
private def tcarl():List[List[Type]] = tstack.head.asInstanceOf[List[List[Type]]]
/**
 * Type erasure means asInstanceOf cannot tell List[Type] from List[List[Type]]; the head check is
 * the only runtime guard. An expression with no candidate type at all is refused here.
 */
private def tpop():List[Type] =  {val top = tstack.head.asInstanceOf[List[Type]]; if (top.isEmpty || !top.head.isInstanceOf[Type])
							     throw new Parsererror(List("internal error: tpop did not get a nonempty list of types")); 
							 tstack=tstack.tail; top}
/**
 * An empty list is accepted, since it stands for an argument list with no elements; only a
 * non-empty list has its head checked.
 */
private def tpopl():List[List[Type]] = {val top = tstack.head.asInstanceOf[List[List[Type]]]; if (!top.isEmpty && !top.head.isInstanceOf[List[Type]])
								        throw new Parsererror(List("internal error: tpopl did not get a list of typelists")); 
								      tstack=tstack.tail; top}
private def tpush(x:List[Type]) {tstack = x::tstack}
private def tpushl(x:List[List[Type]]) {tstack = x::tstack}

/* ****************************************
   Type inference routines and type stuff
*******************************************/

@throws(classOf[Parsererror])
def tinfer(): Unit =
  // Exactly one candidate must remain; the expression itself stays on stack and only its type
  // entry is removed.
  if(tcar.length!=1)
    throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",scar, tcar)))
  else tpop

private def infer_type_iteop(expr:Op, ty:Type):Op =
  // Only bool × T × T → T is accepted. The sorts are compared with eq, so they must be the very
  // same objects as globalsig.bool_sort and the result type.
  if (ty.funtypep && ty.typelist.length==3 &&
      (globalsig.bool_sort eq ty.typelist.head) &&
      (ty.typ eq ty.typelist.tail.head) && (ty.typ eq ty.typelist.tail.tail.head))
    expr
  else
    throw new Parsererror(List(prettyprint.lformat("Type error: if-then-else operator cannot be used with type ~A",ty)))

private def infer_type_modfunop(expr:Op, ty:Type):Op = {
  if (!ty.funtypep) throw new Parsererror(List(prettyprint.lformat("Type error: function-modification cannot be used with type ~A",ty)))
  else
    {val argtys =  ty.typelist
     val resty = ty.typ
     // The modification operator must have type f × a1 × … × an × r → f where f is a1 × … × an →
     // r, so it has n + 2 parameters. Example: for f : nat → bool the accepted type is (nat →
     // bool) × nat × bool → (nat → bool).
     if(!resty.funtypep || argtys.length!=resty.typelist.length+2  || argtys.head != resty ||
	!every2((x:Type, y:Type) => x == y, argtys.tail.init, resty.typelist) || argtys.last!=resty.typ)
       throw new Parsererror(List(prettyprint.lformat("Type error: function-modification cannot be used with type ~A",ty)))
     else expr
    }
}

private def infer_type_op(expr:Op, ty:Type):Op = { 
 if (expr == globalsig.ite_op)
   infer_type_iteop(expr, ty)
 else if (expr == globalsig.modfun_op)
   infer_type_modfunop(expr, ty)
     else try opxovconstrs.makeop(expr.opsym, ty)
	  catch {case e:Throwable =>  
	     throw new Parsererror(List(prettyprint.lformat("Internal type error: Cannot find entry of type ~A for ~A",ty,expr.opsym)))}
}

/**
 * A Typedap lists every function type still possible. Only the ones whose result equals ty
 * survive, exactly one must remain, and then the function and each argument are fixed against its
 * parameter types.
 */
private def infer_type_typedap(expr:Expr, ty:Type):Expr = {
  val funtys = expr.aptypelist
  val okfuntys = funtys.filter((fty:Type) => fty.typ == ty)
  if(okfuntys.isEmpty)
    throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, ~\n"+
       "\t\t\t\t    but has possible types ~{~A~^,~}",expr,ty,funtys.map((fty:Type) => fty.typ))))
  else if (okfuntys.length!=1)
     throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%~\n"+
			 "\t\t\t\t       function could have types  ~{~A~^,~}",expr,okfuntys)))
  else 
    { val finalty = okfuntys.head
      val finalfun =  infer_type(expr.fct, finalty)
      val finalargs = mapcar2((x:Expr, y:Type) => infer_type(x, y), expr.termlist, finalty.typelist)
      new Ap(finalfun, finalargs)
    }
}

/**
 * Pattern counterpart of infer_type_typedap with the same selection rule.
 */
private def infer_type_pattypedap(patexpr:PatExpr, ty:Type):PatExpr = {
  val funtys = patexpr.pataptypelist
  val okfuntys = funtys.filter((fty:Type) => fty.typ == ty)
  if(okfuntys.isEmpty)
    throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, ~\n"+
       "\t\t\t\t    but has possible types ~{~A~^,~}",patexpr,ty,funtys.map((fty:Type) => fty.typ))))
  else if (okfuntys.length!=1)
     throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%~\n"+
			 "\t\t\t\t       function could have types  ~{~A~^,~}",patexpr,okfuntys)))
  else 
    { val finalty = okfuntys.head
      val finalfun =  infer_pattype(patexpr.patfct, finalty)
      val finalargs = mapcar2((x:PatExpr, y:Type) => infer_pattype(x, y), patexpr.pattermlist, finalty.typelist)
      new PatAp(finalfun, finalargs)
    }
}

/**
 * Pushes a chosen type down into an expression built while overloading was open. Operators are
 * rebuilt for that type, number and string literals are recreated with it, a Typedap is resolved,
 * and a lambda passes only its result type into the body because its variables are already typed.
 * Anything else must already carry exactly ty.
 */
def infer_type(expr:Expr, ty:Type):Expr =
  if (expr.opp) infer_type_op(expr.asInstanceOf[Op], ty)
  else if (expr.numintp) new Numint(expr.numint, ty)
  else if (expr.numstringp) new Numstring(expr.numstring, ty)
  else if (expr.numstringp) new Numexpr(infer_type(expr.numexpr, ty))
  else if (expr.typedapp) infer_type_typedap(expr, ty)
  else if (expr.lambdap)
    {if (!ty.funtypep)
       throw new Parsererror(List("Internal type error: No funtype in lambda"))
     else
       {val restype = ty.typ
	val resbody = infer_type(expr.lambdaexpr, restype)
	new Lambda(expr.vl, resbody)}}
  else if (expr.typ == ty) expr
  else throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, but has type ~A",expr,ty,expr.typ)))

/**
 * Pattern counterpart of infer_type with the same cases.
 */
def infer_pattype(patexpr:PatExpr, ty:Type):PatExpr =
  if (patexpr.opp) infer_type_op(patexpr.asInstanceOf[Op], ty)
  else if (patexpr.numintp) new Numint(patexpr.numint, ty)
  else if (patexpr.numstringp) new Numstring(patexpr.numstring, ty)
  else if (patexpr.numstringp) new PatNumexpr(infer_pattype(patexpr.patnumexpr, ty))
  else if (patexpr.pattypedapp) infer_type_pattypedap(patexpr, ty)
  else if (patexpr.patlambdap)
    {if (!ty.funtypep)
       throw new Parsererror(List("Internal type error: No funtype in patlambda"))
     else
       {val restype = ty.typ
	val resbody = infer_pattype(patexpr.patlambdaexpr, restype)
	new PatLambda(patexpr.patvl, resbody)}}
  else if (patexpr.typ == ty) patexpr
  else throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, but has type ~A",patexpr,ty,patexpr.typ)))

/**
 * The demanded type must be one of the candidates recorded for the expression; only then is it
 * pushed down with infer_type.
 */
def infer_anytype(expr:Expr, tys:List[Type], ty:Type):Expr =
  if(tys.contains(ty)) infer_type(expr, ty)
  else throw new Parsererror(List(prettyprint.lformat("type error: Type mismatch for ~A:~%"+
			 "must be of type ~A, but has types ~{~A~^, ~}",expr, ty,tys)))
def infer_patanytype(patexpr:PatExpr, tys:List[Type], ty:Type):PatExpr =
  if(tys.contains(ty)) infer_pattype(patexpr, ty)
  else throw new Parsererror(List(prettyprint.lformat("type error: Type mismatch for ~A:~%"+
			 "must be of type ~A, but has types ~{~A~^, ~}",patexpr,ty,tys)))

/**
 * null means no expected types were given. Otherwise each top-level expression consumes the head
 * of this list in order, and one expression too many is an error.
 */
var parseexprtypes:List[Type]=null
/** checks if there is only one type for the expression left for
  Typedap: infer type of single leftover operation or variable with appropriate fun-type,
  but when parseexprtpes is there do type inference giving most specific type */
def tinfertop(): Unit =    
   // Without expected types the top expression must already have a single candidate; it stays on
   // stack unchanged and only its type entry is dropped.
   if(parseexprtypes==null) {if (tcar.length!=1)
                               throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",scar, tcar)))
                             else tpop}
		else {
                   if(parseexprtypes.isEmpty) throw new Parsererror(List("Too many expressions parsed"))
		   else {spush(infer_anytype(epop, tpop, parseexprtypes.head)); parseexprtypes=parseexprtypes.tail}}

def tinferpattop(): Unit =    
   // Pattern counterpart of tinfertop with the same rules for expected types.
   if(parseexprtypes==null) {if (tcar.length!=1)
                               throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",scar, tcar)))
                             else tpop}
		else {
                   if(parseexprtypes.isEmpty) throw new Parsererror(List("Too many expressions parsed"))
		   else {spush(infer_patanytype(patepop, tpop, parseexprtypes.head)); parseexprtypes=parseexprtypes.tail}}

/**
 * Fixes the top expression to bool and leaves it on stack without a type entry.
 */
def tinferbool(): Unit =  spush(infer_anytype(epop, tpop,globalsig.bool_sort))
def tinferpatbool(): Unit =  spush(infer_patanytype(patepop, tpop,globalsig.bool_sort))

/**
 * Fixes the top expression to nat and leaves it on stack without a type entry.
 */
def tinfernat(): Unit =  spush(infer_anytype(epop, tpop,globalsig.nat_sort))
def tinferpatnat(): Unit =  spush(infer_patanytype(patepop, tpop,globalsig.nat_sort))

/**
 * tnil, tlist_1 and tappend_1_2 build candidate lists for expression lists so tstack keeps the
 * same shape as the lists on stack.
 */
def tnil(): Unit =  tpushl(List())
def tlist_1(): Unit =  tpushl(List(tpop))
/**
 * The upper list is appended to the lower one, matching the order of the expressions.
 */
def tappend_1_2(): Unit = {val second = tpopl;val first = tpopl; tpushl(append(first,second))}

/* ****************************************
   General parser routines
*******************************************/

private def ap_dsanddyntc(cmd:String, x: List[Any]): Any = {
  // An unknown command gives a function that throws when applied, so the error names the command
  // rather than failing on a missing key.
  val parsefun = methodtable.getOrElse(cmd, (y:List[Any]) =>
    throw new Parsererror(List(prettyprint.lformat("Implementation of command ~A: Nothing done",cmd))))
  parsefun(x)
}

/**
 * These commands push fixed values and add no type entry.
 */
def list_c(cmd:String): Unit = cmd match {
  case "NIL" => spush(Nil)
  case "T" => spush(true)
  case "F" => spush(false)
  case "MKSKIP" => spush(Skip)
  case "MKLASTSTEP" => spush(Laststep)
  case "MKABORT" => spush(Abort)
  case "MKRIGHTLOC" => spush(Rightloc)
  case "MKLEFTLOC" => spush(Leftloc)
  case "MKPBLOCKED" => spush(Pblocked)
  case "LIST" => spush(List())
  case _ => throw new Parsererror(List(prettyprint.lformat("Unknown string ~A in list_c action of parser", cmd)))
}

/**
 * Naming rule for the list_c_* actions: operands are numbered from the deepest (1) to the top, and
 * the digits give the order in which they are passed to the command. Example: with a below b,
 * list_c_2_1 calls the command with List(b, a).
 */
def list_c_1(cmd:String): Unit = {val first = spop
			    spush(ap_dsanddyntc(cmd,List(first)))}
def list_c_1_2(cmd:String): Unit = {val second = spop; val first = spop
			    spush(ap_dsanddyntc(cmd,List(first,second)))}

/**
 * The sort of the new variable is its only candidate, so a variable never needs later resolution.
 */
def mk_xov(): Unit = {list_c_1("MKXOV"); tpush(List(scar.asInstanceOf[Expr].sort))}

/**
 * At most two primes are stripped, so primeno is 1 or 2 here. Example: "x''" gives len 1, xovstr
 * "x" and MKDPRIME; "x'" gives MKPRIME.
 */
def mk_primedxov(): Unit = 
  {val str = spop.asInstanceOf[String]
   val len = if (str.endsWith("''")) str.length-2 
   	     else if (str.endsWith("'")) str.length-1 
	          else -1
   if (len==(-1))
     throw new Parsererror(List(prettyprint.lformat("No identifier consisting of ~A primes",str.length)))
   else 
     {val primeno = str.length - len
      val xovstr = str.substring(0,len)
      spush(stringfuns.mksym(xovstr))
      // The variable type pushed by mk_xov stays on tstack as the type of the primed variable,
      // because the prime commands do not touch tstack.
      mk_xov
      primeno match {case 1 => list_c_1("MKPRIME")
    		     case 2 => list_c_1("MKDPRIME")
       		     case _ => throw new Parsererror(List(prettyprint.lformat("Number ~A of primes for ~A not implemented",primeno,xovstr)))
		    }
     }}

def mk_primedpatxov(): Unit = 
  {val str = spop.asInstanceOf[String]
   val len = if (str.endsWith("''")) str.length-2 
   	     else if (str.endsWith("'")) str.length-1 
	          else -1
   if (len==(-1))
     throw new Parsererror(List(prettyprint.lformat("No identifier consisting of ~A primes",str.length)))
   else 
     {val primeno = str.length - len
      val xovstr = str.substring(0,len)
      spush(stringfuns.mksym(xovstr))
      mk_xov
      primeno match {case 1 => list_c_1("MKPATPRIME")
    		     case 2 => list_c_1("MKPATDPRIME")
       		     case _ => throw new Parsererror(List(prettyprint.lformat("Number ~A of primes for ~A not implemented",primeno,xovstr)))
		    }
     }}

def mk_exprmv(): Unit = {list_c_1("MKEXPRMV"); tpush(List(scar.asInstanceOf[Expr].sort))}
def mk_termmv(): Unit = {list_c_1("MKTERMMV"); tpush(List(scar.asInstanceOf[Expr].sort))}
def mk_xmv(): Unit = {list_c_1("MKXMV");tpush(List(scar.asInstanceOf[Expr].sort))}

/**
 * All operator entries of the symbol in the current signature become candidates. The first entry
 * is pushed as the representative, since infer_type_op later rebuilds the operator from its symbol
 * and the chosen type.
 */
def mk_op(): Unit = 
  {val sym = spop.asInstanceOf[Sym]
   val entries = sigfuns.current_sig_entries(sym)
   val opentries = entries.filter((entry:Sigentry) => entry.opentryp)
   val tys = opentries.map((entry:Sigentry) => entry.entryop.typ)
   if(opentries.isEmpty)
     {val ht = globalsig.sig_reg
      val allentriesbag = ht.get(sym)
      val curentries = allentriesbag.get.filter((xentry:Xentry) => xentry.x_current).map((xentry:Xentry) => xentry.x_entry)
      val opentries = curentries.filter((entry:Sigentry) => entry.opentryp)
      throw new Parsererror(List(prettyprint.lformat("type error in ~A: symbol is no operation",sym)))}
   else {spush(opentries.head.entryop); tpush(tys)}
  }

/**
 * An explicit type annotation: the type is on top with the symbol below, so the operator has
 * exactly one candidate.
 */
def make_op(): Unit =  
  {val ty = spop.asInstanceOf[Type]
   val sym = spop.asInstanceOf[Sym]
   try {val op = opxovconstrs.makeop(sym,ty)
	spush(op)
	tpush(List(ty))}
   catch
     {case e:Throwable => throw new Parsererror(List(prettyprint.lformat("Type error: No symbol ~A with type ~A available",sym,ty)))}
  }

@throws(classOf[Parsererror])
def make_ap(fun:Expr, args:List[Expr], funtys:List[Type], argstys:List[List[Type]]): Unit =
  {val argno = args.length
   val okfuntys = funtys.filter((fty:Type) => fty.funtypep && fty.typelist.length == argno &&
				every2((tys:List[Type], aty:Type) => tys.contains(aty), argstys, fty.typelist))
   val restys = remove_duplicates(okfuntys.map((fty:Type) => fty.typ))
   if(restys.isEmpty){
     val real_fun_tys = funtys.filter((fty:Type) => fty.funtypep)
     if (real_fun_tys.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("type error in ~A:~%"+
    "~A is not a function but ~A of ~A",
	      Ap(fun,args), fun, if (fun.xovp) "a variable (xov)" else if (fun.opp) "a constant (op)" else "some object", 
	      if (funtys.isEmpty) "unknown type"
	      else if (funtys.length==1)
		     prettyprint.lformat("type ~A",funtys.head)
	      else prettyprint.lformat("possible types {~{~A~^,~% ~}}",funtys))))
     else
       throw new Parsererror(List(prettyprint.lformat("type error in ~A:~%"+
	      "Cannot apply function ~A of ~A"+
	      "on arguments of ~A", Ap(fun,args), fun,
	      if (funtys.length==1) prettyprint.lformat("type ~A ", funtys.head)
	      else prettyprint.lformat("possible types~%~{   ~A~^,~%~}~%",funtys),
	      if (argstys.length==1)
		(if (argstys.head.length==1)
		   prettyprint.lformat("type ~A",argstys.head.head)
		 else
		   prettyprint.lformat("possible types {~{~A~^,~% ~}}",argstys.head))
	      else if (argstys.forall((tys:List[Type]) => tys.length == 1))
		     prettyprint.lformat("types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => tys.head))
		   else
		     prettyprint.lformat("possible types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => prettyprint.lformat("{~{~A~^,~}}",tys))))))
   }
  else
    // One result type but several matching function types is rejected at once, because a
    // surrounding context can only choose a result type and so could never tell these apart.
    if (restys.length==1 && okfuntys.length != 1)
      throw new Parsererror(List(prettyprint.lformat("Unresolved overloading in~%~A:~%Function ~A has ~Athe "+"arguments ~A", Ap(fun,args), fun,
	if (funtys.length==1) prettyprint.lformat("type ~A ", funtys.head)
	else prettyprint.lformat("possible types~%~{   ~A~^,~%~}~%",okfuntys),
	if (argstys.length==1)
	  (if (argstys.head.length==1)
	     prettyprint.lformat("type ~A",argstys.head.head)
	   else
	     prettyprint.lformat("possible types {~{~A~^,~% ~}}",argstys.head))
	else if (argstys.forall((tys:List[Type]) => tys.length == 1))
	       prettyprint.lformat("types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => tys.head))
	     else
	       prettyprint.lformat("possible types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => prettyprint.lformat("{~{~A~^,~}}",tys))))))
    else {
	    // With exactly one function type the function and every argument are fixed now and a plain
	    // Ap with a single candidate is pushed. Otherwise several result types remain, so a
	    // Typedap keeps all okfuntys and the choice waits until infer_type is called with the type
	    // the context demands.
	    if (okfuntys.length==1)
	      { val finalty = okfuntys.head
		val finalfun = infer_type(fun, finalty)
		val finalargs = mapcar2((x:Expr, y:Type) => infer_type(x, y), args, finalty.typelist)
		spush(Ap(finalfun, finalargs))
		tpush(List(finalty.typ))
	      }
	    else {spush(Typedap(fun,okfuntys,args));
		  tpush(okfuntys.map((fty:Type) => fty.typ))}
	  }
}

@throws(classOf[Parsererror])
def make_patap(fun:PatExpr, args:List[PatExpr], funtys:List[Type], argstys:List[List[Type]]): Unit =
  {val argno = args.length
   val okfuntys = funtys.filter((fty:Type) => fty.funtypep && fty.typelist.length == argno &&
				every2((tys:List[Type], aty:Type) => tys.contains(aty), argstys, fty.typelist))
   val restys = remove_duplicates(okfuntys.map((fty:Type) => fty.typ))
   if(restys.isEmpty){
     val real_fun_tys = funtys.filter((fty:Type) => fty.funtypep)
     if (real_fun_tys.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("type error in ~A:~%"+
    "~A is not a function but ~A of ~A",
	      PatAp(fun,args), fun, if (fun.xovp) "a variable (xov)" else if (fun.opp) "a constant (op)" else "some object", 
	      if (funtys.isEmpty) "unknown type"
	      else if (funtys.length==1)
		     prettyprint.lformat("type ~A",funtys.head)
	      else prettyprint.lformat("possible types {~{~A~^,~% ~}}",funtys))))
     else
       throw new Parsererror(List(prettyprint.lformat("type error in ~A:~%"+
	      "Cannot apply function ~A of ~A"+
	      "on arguments of ~A", PatAp(fun,args), fun,
	      if (funtys.length==1) prettyprint.lformat("type ~A ", funtys.head)
	      else prettyprint.lformat("possible types~%~{   ~A~^,~%~}~%",funtys),
	      if (argstys.length==1)
		(if (argstys.head.length==1)
		   prettyprint.lformat("type ~A",argstys.head.head)
		 else
		   prettyprint.lformat("possible types {~{~A~^,~% ~}}",argstys.head))
	      else if (argstys.forall((tys:List[Type]) => tys.length == 1))
		     prettyprint.lformat("types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => tys.head))
		   else
		     prettyprint.lformat("possible types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => prettyprint.lformat("{~{~A~^,~}}",tys))))))
   }
  else
    if (restys.length==1 && okfuntys.length != 1)
      throw new Parsererror(List(prettyprint.lformat("Unresolved overloading in~%~A:~%Function ~A has ~Athe "+"arguments ~A", PatAp(fun,args), fun,
	if (funtys.length==1) prettyprint.lformat("type ~A ", funtys.head)
	else prettyprint.lformat("possible types~%~{   ~A~^,~%~}~%",okfuntys),
	if (argstys.length==1)
	  (if (argstys.head.length==1)
	     prettyprint.lformat("type ~A",argstys.head.head)
	   else
	     prettyprint.lformat("possible types {~{~A~^,~% ~}}",argstys.head))
	else if (argstys.forall((tys:List[Type]) => tys.length == 1))
	       prettyprint.lformat("types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => tys.head))
	     else
	       prettyprint.lformat("possible types ~{~A~^ × ~}",argstys.map((tys:List[Type]) => prettyprint.lformat("{~{~A~^,~}}",tys))))))
    else {
	    if (okfuntys.length==1)
	      { val finalty = okfuntys.head
		val finalfun = infer_pattype(fun, finalty)
		val finalargs = mapcar2((x:PatExpr, y:Type) => infer_pattype(x, y), args, finalty.typelist)
		spush(PatAp(finalfun, finalargs))
		tpush(List(finalty.typ))
	      }
	    else {spush(PatTypedap(fun,okfuntys,args));
		  tpush(okfuntys.map((fty:Type) => fty.typ))}
	  }
}

@throws(classOf[Parsererror])
def mk_infixap(): Unit =  
  {val third = epop
   val second = epop
   val first = epop
   val tthird = tpop
   val tsecond = tpop
   val tfirst = tpop
   make_ap(second, List(first, third), tsecond, List(tfirst, tthird))
 }
@throws(classOf[Parsererror])
def mk_patinfixap(): Unit =  
  {val third = patepop
   val second = patepop
   val first = patepop
   val tthird = tpop
   val tsecond = tpop
   val tfirst = tpop
   make_patap(second, List(first, third), tsecond, List(tfirst, tthird))
 }
@throws(classOf[Parsererror])
def mk_ap(): Unit =  
  {val first = epopl 
   val second = epop
   val tfirst = tpopl
   val tsecond = tpop
   make_ap(second, first, tsecond, tfirst)
 }
@throws(classOf[Parsererror])
def mk_patap(): Unit =  
  {val first = patepopl 
   val second = patepop
   val tfirst = tpopl
   val tsecond = tpop
   make_patap(second, first, tsecond, tfirst)
 }
@throws(classOf[Parsererror])
def mk_postfixap(): Unit =  
  {val first = epop
   val second = epopl 
   val tfirst = tpop
   val tsecond = List(tpop)
   make_ap(first, second, tfirst, tsecond)
 }
@throws(classOf[Parsererror])
def mk_postfixpatap(): Unit =  
  {val first = patepop
   val second = patepopl 
   val tfirst = tpop
   val tsecond = List(tpop)
   make_patap(first, second, tfirst, tsecond)
 }

@throws(classOf[Parsererror])
def mk_methodap(): Unit =  
  {val third = epopl
   val second = epop
   val first = epop
   val tthird = tpopl
   val tsecond = tpop
   val tfirst = tpop
   make_ap(second, first::third, tsecond, tfirst::tthird)
 }
@throws(classOf[Parsererror])
def mk_methodpatap(): Unit =  
  {val third = patepopl
   val second = patepop
   val first = patepop
   val tthird = tpopl
   val tsecond = tpop
   val tfirst = tpop
   make_patap(second, first::third, tsecond, tfirst::tthird)
 }

@throws(classOf[Parsererror])
def mk_outinfixap(): Unit =  
  {val first = epop
   val second = epopl
   val tfirst = tpop
   val tsecondarg = tpop
   val tfirstarg = tpop
   val tsecond = List(tfirstarg,tsecondarg)
   make_ap(first, second, tfirst, tsecond)
 }
@throws(classOf[Parsererror])
def mk_outinfixpatap(): Unit =  
  {val first = patepop
   val second = patepopl
   val tfirst = tpop
   val tsecondarg = tpop
   val tfirstarg = tpop
   val tsecond = List(tfirstarg,tsecondarg)
   make_patap(first, second, tfirst, tsecond)
 }
@throws(classOf[Parsererror])
def mk_outpostap(): Unit =  
  {val fun = epop
   val args = epopl
   val arg1 = epop
   val tfun = tpop
   val targs = tpopl
   val targ1 = tpop
   make_ap(fun, arg1::args, tfun, targ1::targs)
 }
@throws(classOf[Parsererror])
def mk_outpostpatap(): Unit =  
  {val fun = patepop
   val args = patepopl
   val arg1 = patepop
   val tfun = tpop
   val targs = tpopl
   val targ1 = tpop
   make_patap(fun, arg1::args, tfun, targ1::targs)
 }

/**
 * Unlike makeop this looks only at current signature entries and requires the exact type.
 */
@throws(classOf[Parsererror])
def make_op(sym:Sym, ty:Type): Expr = 
  {val res = sigfuns.current_sig_entries(sym).find((entry:Sigentry) => entry.opentryp && entry.entryop.typ == ty)
   if(res.isEmpty) throw new Parsererror(List(prettyprint.lformat("Cannot find symbol ~A with type ~A", sym,ty)))
   else res.get.entryop }

@throws(classOf[Parsererror])
def mk_lambda(): Unit =  
  {val restys = tpop 
   val argtys = stack(1).asInstanceOf[Vl].xvarlist1.map((x:Xov) => x.typ)
   tpush(restys.map((resty:Type) => Functiontype(argtys, resty)))
   list_c_1_2("MKLAMBDA")
 }
@throws(classOf[Parsererror])
def mk_patlambda(): Unit =  
  {val restys = tpop 
   val argtys = stack(1).asInstanceOf[PatVl].patvarlist1.map((x:PatExpr) => x.typ)
   tpush(restys.map((resty:Type) => Functiontype(argtys, resty)))
   list_c_1_2("MKPATLAMBDA")
 }
@throws(classOf[Parsererror])
def mk_all(): Unit =  
  {spush(infer_anytype(epop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKALL")} 
@throws(classOf[Parsererror])
def mk_patall(): Unit =  
  {spush(infer_patanytype(patepop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATALL")} 
@throws(classOf[Parsererror])
def mk_ex(): Unit =  
  {spush(infer_anytype(epop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKEX")} 
@throws(classOf[Parsererror])
def mk_patex(): Unit =  
  {spush(infer_patanytype(patepop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATEX")} 

@throws(classOf[Parsererror])
def mk_numstring(): Unit =  
  {if(sigfuns.current_sig_entries(globalsig.string_sort.sortsym).contains(new Sortentry(globalsig.string_sort)))
   {tpush(List(globalsig.string_sort)); list_c_1_2("MKNUMSTRING")}
  else
      throw new Parsererror(List(prettyprint.lformat("string not available as type for string `~A'",stack(1))))
} 

@throws(classOf[Parsererror])
def mk_numchar(): Unit =  
  {if(sigfuns.current_sig_entries(globalsig.char_sort.sortsym).contains(new Sortentry(globalsig.char_sort)))
   {tpush(List(globalsig.char_sort)); list_c_1_2("MKNUMSTRING")}
  else
      throw new Parsererror(List(prettyprint.lformat("char not available as type for char `~A'",stack(1))))
} 

@throws(classOf[Parsererror])
def mk_numint(): Unit =  
  {if(sigfuns.current_sig_entries(globalsig.int_sort.sortsym).contains(new Sortentry(globalsig.int_sort)))
   {tpush(List(globalsig.int_sort)); list_c_1_2("MKNUMINT")}
  else
   throw new Parsererror(List(prettyprint.lformat("int not available as type for number ~A ",stack(1))))
} 

/**
 * A natural number literal may be int, nat or both, in that order, depending on which sorts the
 * current signature holds. With both, the literal stays overloaded and infer_type later rebuilds
 * it as Numint of the chosen sort.
 */
@throws(classOf[Parsererror])
def mk_numnat(): Unit =  
  {val l = append((if (sigfuns.current_sig_entries(globalsig.int_sort.sortsym).contains(new Sortentry(globalsig.int_sort))) List(globalsig.int_sort) else List()),
		  (if (sigfuns.current_sig_entries(globalsig.nat_sort.sortsym).contains(new Sortentry(globalsig.nat_sort))) List(globalsig.nat_sort) else List()))
   if (l==List())
     throw new Parsererror(List(prettyprint.lformat("Neither nat nor int available as type for number ~A ",stack(1))))
   else
     {tpush(l); list_c_1_2("MKNUMINT")}
} 

@throws(classOf[Parsererror])
def make_numnat(): Unit =  
  {val ty = scar.asInstanceOf[Type]
   if(List(globalsig.nat_sort, globalsig.int_sort).contains(ty) && sigfuns.current_sig_entries(ty.sortsym).contains(new Sortentry(ty)))
   {tpush(List(ty)); list_c_1_2("MKNUMINT")}
  else
      throw new Parsererror(List(prettyprint.lformat("Type ~A is not available as type "+
      		      			        "for number ~A ",ty,stack(1))))
} 

@throws(classOf[Parsererror])
def mk_call(): Unit =  
  {val aprocps = spop.asInstanceOf[List[Proc]]
   val avarps = epopl
   val tavarps = tpopl
   val avalps = epopl
   val tavalps = tpopl
   val proc = spop.asInstanceOf[Proc]
   val mvalps = proc.mode.mvalueparams
   val mvarps = proc.mode.mvarparams
   // The counts are checked first because mapcar3 pairs actual arguments, their candidates and the
   // formal parameters position by position.
   if(mvalps.length!=avalps.length) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t     value parameters, but gets ~{~A~^,~}",
			      proc,mvalps.length,avalps)))
   else
     if(mvarps.length!=avarps.length) 
       throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t     reference parameters, but gets ~{~A~^,~}",
				proc,mvarps.length,avarps)))
     else
       {val iavalps = mapcar3((x:Expr, y:List[Type], z:Expr) => infer_anytype(x, y, z.typ),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:Expr, y:List[Type], z:Expr) => infer_anytype(x, y, z.typ),avarps,tavarps,mvarps)
	val iapl = try progconstrs.mkapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkapl"))}
	// A mismatch not caught by the counts, such as in the procedure arguments, shows up as a
	// different mode here.
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                             is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else spush(Call(proc,iapl))
      }
}

@throws(classOf[Parsererror])
def mk_patcall(): Unit =  
  {val aprocps = spop.asInstanceOf[List[Proc]]
   val avarps = patepopl
   val tavarps = tpopl
   val avalps = patepopl
   val tavalps = tpopl
   val proc = spop.asInstanceOf[Proc]
   val mvalps = proc.mode.mvalueparams
   val mvarps = proc.mode.mvarparams
   if(mvalps.length!=avalps.length) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t     value parameters, but gets ~{~A~^,~}",
			      proc,mvalps.length,avalps)))
   else
     if(mvarps.length!=avarps.length) 
       throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t     reference parameters, but gets ~{~A~^,~}",
				proc,mvarps.length,avarps)))
     else
       {val iavalps = mapcar3((x:PatExpr, y:List[Type], z:Expr) => infer_patanytype(x, y, z.typ),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:PatExpr, y:List[Type], z:Expr) => infer_patanytype(x, y, z.typ),avarps,tavarps,mvarps)
	val iapl = try patconstrs.mkpatapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                             is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else spush(PatCall(proc,iapl))
      }
}

@throws(classOf[Parsererror])
def mk_bcall(): Unit =  
  {val cxp = epop
   val aprocps = spop.asInstanceOf[List[Proc]]
   val avarps = epopl
   val tavarps = tpopl
   val avalps = epopl
   val tavalps = tpopl
   val proc = spop.asInstanceOf[Proc]
   val mvalps = proc.mode.mvalueparams
   val mvarps = proc.mode.mvarparams
   if(mvalps.length!=avalps.length) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t       value parameters, but gets ~{~A~^,~}",
			      proc,mvalps.length,avalps)))
   else
     if(mvarps.length!=avarps.length) 
       throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t       reference parameters, but gets ~{~A~^,~}",
				proc,mvarps.length,avarps)))
     else
       {val iavalps = mapcar3((x:Expr, y:List[Type], z:Expr) => infer_anytype(x, y, z.typ),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:Expr, y:List[Type], z:Expr) => infer_anytype(x, y, z.typ),avarps,tavarps,mvarps)
	val iapl = try progconstrs.mkapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                               is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else if (! cxp.termp || cxp.sort!=globalsig.nat_sort)
	  throw new Parsererror(List(prettyprint.lformat("~A is not a term of sort nat in bounded call", cxp)))
        else spush(Bcall(proc,iapl,cxp))
      }
}

@throws(classOf[Parsererror])
def mk_patbcall(): Unit =  
  {val cxp = patepop
   val aprocps = spop.asInstanceOf[List[Proc]]
   val avarps = patepopl
   val tavarps = tpopl
   val avalps = patepopl
   val tavalps = tpopl
   val proc = spop.asInstanceOf[Proc]
   val mvalps = proc.mode.mvalueparams
   val mvarps = proc.mode.mvarparams
   if(mvalps.length!=avalps.length) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t       value parameters, but gets ~{~A~^,~}",
			      proc,mvalps.length,avalps)))
   else
     if(mvarps.length!=avarps.length) 
       throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t       reference parameters, but gets ~{~A~^,~}",
				proc,mvarps.length,avarps)))
     else
       {val iavalps = mapcar3((x:PatExpr, y:List[Type], z:Expr) => infer_patanytype(x, y, z.typ),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:PatExpr, y:List[Type], z:Expr) => infer_patanytype(x, y, z.typ),avarps,tavarps,mvarps)
	val iapl = try patconstrs.mkpatapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkpatapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                               is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else if (! cxp.pattermp || cxp.sort!=globalsig.nat_sort)
	  throw new Parsererror(List(prettyprint.lformat("~A is not a term of sort nat in bounded call", cxp)))
        else spush(PatBcall(proc,iapl,cxp))
      }
}

@throws(classOf[Parsererror])
def mk_asg(): Unit =  
  {val expr = epop
   val vari = epop
   val texpr = tpop
   val tvar = tpop
   // Variable and value must share exactly one candidate type; none is a type error and several is
   // unresolved overloading.
   val tys = detintersection(tvar, texpr)
   if(tys.isEmpty) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in assignment ~A",
      			      tvar, texpr, Asg(vari, expr))))
   else if (tys.length==1)
         {val ty = tys.head
	  val finvar = infer_type(vari, ty)
	  val finexpr = infer_type(expr, ty)
	  orl(spush(Asg(finvar, finexpr)), break("mk_asg"))
	}
   else throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for assignment ~A:~%~\n                                    arguments could have types  ~{~A~^,~}",Asg(vari, expr), tys)))}

@throws(classOf[Parsererror])
def mk_patasg(): Unit =  
  {val patexpr = patepop
   val patvari = patepop
   val texpr = tpop
   val tvar = tpop
   val tys = detintersection(tvar, texpr)
   if(tys.isEmpty) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in assignment ~A",
      			      tvar, texpr, PatAsg(patvari, patexpr))))
   else if (tys.length==1)
         {val ty = tys.head
	  val finvar = infer_pattype(patvari, ty)
	  val finexpr = infer_pattype(patexpr, ty)
	  orl(spush(PatAsg(finvar, finexpr)), break("mk_patasg"))
	}
   else throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for assignment ~A:~%~\n                                    arguments could have types  ~{~A~^,~}",PatAsg(patvari, patexpr), tys)))}

@throws(classOf[Parsererror])
def mk_vardecl(): Unit =  
  {val expr = epop
   // After the initial value is popped, the variable is on top, and its sort is the demanded type;
   // the variable has no type entry of its own.
   spush(infer_anytype(expr,tpop,scar.asInstanceOf[Expr].sort))
   list_c_1_2("MKVARDECL")
 } 
@throws(classOf[Parsererror])
def mk_patvardecl(): Unit =  
  {val patexpr = patepop
   spush(infer_patanytype(patexpr,tpop,scar.asInstanceOf[PatExpr].sort))
   list_c_1_2("MKPATVARDECL")
 } 

@throws(classOf[Parsererror])
def mk_box(): Unit =  
  {spush(infer_anytype(epop,tpop, globalsig.bool_sort))
   tpush(List(globalsig.bool_sort))
   list_c_1_2("MKBOX")} 
@throws(classOf[Parsererror])
def mk_patbox(): Unit =  
  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort))
   tpush(List(globalsig.bool_sort))
   list_c_1_2("MKPATBOX")} 

@throws(classOf[Parsererror])
def mk_progexpr(): Unit =  
  {tpush(List(globalsig.bool_sort))
   // Only a blocked program, bare or inside a marker, may be used as a program expression.
   if (!(scar == Pblocked || scar == new Pmarker(Pblocked)))
     throw new Parsererror(List(prettyprint.lformat("progexpr illegal for ~A",scar)))
   else 
     list_c_1("MKPROGEXPR")} 
@throws(classOf[Parsererror])
def mk_patprogexpr(): Unit =  
  {tpush(List(globalsig.bool_sort))
   if (!(scar == Pblocked || scar == new Pmarker(Pblocked)))
     throw new Parsererror(List(prettyprint.lformat("progexpr illegal for ~A",scar)))
   else 
     list_c_1("MKPATPROGEXPR")} 

@throws(classOf[Parsererror])
def mk_varprogexpr(): Unit =  {tpush(List(globalsig.bool_sort)); list_c_1_2("MKVARPROGEXPR")} 
@throws(classOf[Parsererror])
def mk_patvarprogexpr(): Unit =  {tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATVARPROGEXPR")} 

@throws(classOf[Parsererror])
def mk_prestateexpr(): Unit =  {tpush(List(globalsig.bool_sort)); list_c_1("MKPRESTATEEXPR")}

@throws(classOf[Parsererror])
def mk_dia(): Unit = {spush(infer_anytype(epop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKDIA")} 
@throws(classOf[Parsererror])
def mk_patdia(): Unit = {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATDIA")} 
@throws(classOf[Parsererror])
def mk_sdia(): Unit = {spush(infer_anytype(epop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKSDIA")} 
@throws(classOf[Parsererror])
def mk_patsdia(): Unit = {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATSDIA")} 

@throws(classOf[Parsererror])
def mk_rgbox(): Unit =  {val iphi = infer_anytype(epop,tpop, globalsig.bool_sort);
                 val alpha = spop
                 val iI = infer_anytype(epop,tpop, globalsig.bool_sort);
                 val iG = infer_anytype(epop,tpop, globalsig.bool_sort);
                 spush(infer_anytype(epop,tpop, globalsig.bool_sort));
                 spush(iG); spush(iI); spush(alpha); spush(iphi)
	         tpush(List(globalsig.bool_sort))
		 list_c_1_2_3_4_5_6("MKRGBOX")} 
@throws(classOf[Parsererror])
def mk_patrgbox(): Unit =  {val iphi = infer_patanytype(patepop,tpop, globalsig.bool_sort);
                 val alpha = spop
                 val iI = infer_patanytype(patepop,tpop, globalsig.bool_sort);
                 val iG = infer_patanytype(patepop,tpop, globalsig.bool_sort);
                 spush(infer_patanytype(patepop,tpop, globalsig.bool_sort));
                 spush(iG); spush(iI); spush(alpha); spush(iphi)
	         tpush(List(globalsig.bool_sort))
		 list_c_1_2_3_4_5_6("MKPATRGBOX")} 
@throws(classOf[Parsererror])
def mk_rgdia(): Unit =  {val iphi = infer_anytype(epop,tpop, globalsig.bool_sort);
                 val alpha = spop
                 val iI = infer_anytype(epop,tpop, globalsig.bool_sort);
                 val iG = infer_anytype(epop,tpop, globalsig.bool_sort);
                 spush(infer_anytype(epop,tpop, globalsig.bool_sort));
                 spush(iG); spush(iI); spush(alpha); spush(iphi)
	         tpush(List(globalsig.bool_sort))
		 list_c_1_2_3_4_5_6("MKRGDIA")} 
@throws(classOf[Parsererror])
def mk_patrgdia(): Unit =  {val iphi = infer_patanytype(patepop,tpop, globalsig.bool_sort);
                 val alpha = spop
                 val iI = infer_patanytype(patepop,tpop, globalsig.bool_sort);
                 val iG = infer_patanytype(patepop,tpop, globalsig.bool_sort);
                 spush(infer_patanytype(patepop,tpop, globalsig.bool_sort));
                 spush(iG); spush(iI); spush(alpha); spush(iphi)
	         tpush(List(globalsig.bool_sort))
		 list_c_1_2_3_4_5_6("MKPATRGDIA")} 

@throws(classOf[Parsererror])
def mk_neg(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1("MKNEG")}
@throws(classOf[Parsererror])
def mk_patneg(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1("MKPATNEG")}

  
@throws(classOf[Parsererror])
def mk_laststep(): Unit = {tpush(List(globalsig.bool_sort)); list_c("MKLASTSTEP")}

@throws(classOf[Parsererror])
def mk_unless(): Unit =  {val e1 = epop; val e2 = epop; val t1 = tpop; val t2 = tpop
		  spush(infer_anytype(e2,t2,globalsig.bool_sort));
		  spush(infer_anytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKUNLESS")} 
@throws(classOf[Parsererror])
def mk_patunless(): Unit =  {val e1 = patepop; val e2 = patepop; val t1 = tpop; val t2 = tpop
		  spush(infer_patanytype(e2,t2,globalsig.bool_sort));
		  spush(infer_patanytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATUNLESS")} 
@throws(classOf[Parsererror])
def mk_until(): Unit =  {val e1 = epop; val e2 = epop; val t1 = tpop; val t2 = tpop
		  spush(infer_anytype(e2,t2,globalsig.bool_sort));
		  spush(infer_anytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKUNTIL")} 
@throws(classOf[Parsererror])
def mk_patuntil(): Unit =  {val e1 = patepop; val e2 = patepop; val t1 = tpop; val t2 = tpop
		  spush(infer_patanytype(e2,t2,globalsig.bool_sort));
		  spush(infer_patanytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATUNTIL")} 
@throws(classOf[Parsererror])
def mk_sustains(): Unit =  {val e1 = epop; val e2 = epop; val t1 = tpop; val t2 = tpop
		  spush(infer_anytype(e2,t2,globalsig.bool_sort));
		  spush(infer_anytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKSUSTAINS")} 
@throws(classOf[Parsererror])
def mk_patsustains(): Unit =  {val e1 = patepop; val e2 = patepop; val t1 = tpop; val t2 = tpop
		  spush(infer_patanytype(e2,t2,globalsig.bool_sort));
		  spush(infer_patanytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATSUSTAINS")} 
@throws(classOf[Parsererror])
def mk_patalw(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATALW")} 
@throws(classOf[Parsererror])
def mk_alw(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKALW")} 
@throws(classOf[Parsererror])
def mk_star(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKSTAR")} 
@throws(classOf[Parsererror])
def mk_patstar(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATSTAR")} 
@throws(classOf[Parsererror])
def mk_ev(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKEV")} 
@throws(classOf[Parsererror])
def mk_patev(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATEV")} 
@throws(classOf[Parsererror])
def mk_snx(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKSNX")} 
@throws(classOf[Parsererror])
def mk_patsnx(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATSNX")} 
@throws(classOf[Parsererror])
def mk_wnx(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKWNX")} 
@throws(classOf[Parsererror])
def mk_patwnx(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATWNX")} 
@throws(classOf[Parsererror])
def mk_tlprefix(): Unit =  {val e1 = epop; val e2 = epop; val t1 = tpop; val t2 = tpop
		  spush(infer_anytype(e2,t2,globalsig.bool_sort));
		  spush(infer_anytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKTLPREFIX")} 
@throws(classOf[Parsererror])
def mk_pattlprefix(): Unit =  {val e1 = patepop; val e2 = patepop; val t1 = tpop; val t2 = tpop
		  spush(infer_patanytype(e2,t2,globalsig.bool_sort));
		  spush(infer_patanytype(e1,t1,globalsig.bool_sort));
                  tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATTLPREFIX")} 

@throws(classOf[Parsererror])
def mk_pall(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPALL")} 
@throws(classOf[Parsererror])
def mk_patpall(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATPALL")} 
@throws(classOf[Parsererror])
def mk_pex(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPEX")} 
@throws(classOf[Parsererror])
def mk_patpex(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); 
		  list_c_1("MKPATPEX")} 

@throws(classOf[Parsererror])
def mk_eq(): Unit = 
  {val expr2 = epop; val expr1 = epop
   val tys2 = tpop; val tys1 = tpop
   // Both sides must share exactly one candidate type; the equation itself is a formula, so bool
   // is pushed as its type.
   val tys = detintersection(tys1,tys2)
   if(tys.isEmpty)
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in "+
		      "equation ~A = ~A",tys1,tys2,expr1,expr2)))
   else if (tys.length==1)
         {val ty = tys.head
	  val finexpr1 = infer_type(expr1, ty)
	  val finexpr2 = infer_type(expr2, ty)
	  tpush(List(globalsig.bool_sort))
	  spush(FormulaPattern.Eq(finexpr1,finexpr2))
	}
   else throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for equation ~A = ~A:~%~\n                                       arguments could have types  ~{~A~^,~}",expr1,expr2, tys)))
 }
@throws(classOf[Parsererror])
def mk_pateq(): Unit = 
  {val expr2 = patepop; val expr1 = patepop
   val tys2 = tpop; val tys1 = tpop
   val tys = detintersection(tys1,tys2)
   if(tys.isEmpty)
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in "+
		      "equation ~A = ~A",tys1,tys2,expr1,expr2)))
   else if (tys.length==1)
         {val ty = tys.head
	  val finexpr1 = infer_pattype(expr1, ty)
	  val finexpr2 = infer_pattype(expr2, ty)
	  tpush(List(globalsig.bool_sort))
	  spush(patconstrs.mkrawpateq(finexpr1,finexpr2))
	}
   else throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for equation ~A = ~A:~%~\n                                       arguments could have types  ~{~A~^,~}",expr1,expr2, tys)))
 }
@throws(classOf[Parsererror])
def mk_patite(): Unit = 
  {val expr3 = patepop; val expr2 = patepop; val expr1 = patepop
   val tys3 = tpop; val tys2 = tpop; val tys1 = tpop
   val finexpr1 =  infer_patanytype(expr1, tys1, globalsig.bool_sort)
   val tys = detintersection(tys2,tys3)
   if(tys.isEmpty)
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in "+
		      "if-then-else ~A",tys2,tys3,patconstrs.mkrawpatite(finexpr1,expr2,expr3))))
   else if (tys.length==1)
         {val ty = tys.head
	  val finexpr2 = infer_pattype(expr2, ty)
	  val finexpr3 = infer_pattype(expr3, ty)
	  tpush(tys)
	  spush(patconstrs.mkrawpatite(finexpr1,finexpr2,finexpr3))
	}
   else 
     { // at least one type for the condition, but possibly still overloaded result:
       val itetys = tys.map((ty:Type) => Functiontype(List(globalsig.bool_sort, ty, ty), ty))
       tpush(tys)
       spush(PatTypedap(globalsig.ite_op,itetys,List(expr1,expr2,expr3)))
     }
 }

@throws(classOf[Parsererror])
def mk_ite(): Unit = 
  {val expr3 = epop; val expr2 = epop; val expr1 = epop
   val tys3 = tpop; val tys2 = tpop; val tys1 = tpop
   // The condition is fixed to bool first; the branches must then share candidate types.
   val finexpr1 =  infer_anytype(expr1, tys1, globalsig.bool_sort)
   val tys = detintersection(tys2,tys3)
   if(tys.isEmpty)
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in "+
		      "if-then-else ~A",tys2,tys3,FormulaPattern.Ite(finexpr1,expr2,expr3))))
   else if (tys.length==1)
         {val ty = tys.head
	  val finexpr2 = infer_type(expr2, ty)
	  val finexpr3 = infer_type(expr3, ty)
	  tpush(tys)
	  spush(FormulaPattern.Ite(finexpr1,finexpr2,finexpr3))
	}
   else 
     { // at least one type for the condition, but possibly still overloaded result:
       val itetys = tys.map((ty:Type) => Functiontype(List(globalsig.bool_sort, ty, ty), ty))
       tpush(tys)
       spush(Typedap(globalsig.ite_op,itetys,List(expr1,expr2,expr3)))
     }
 }

@throws(classOf[Parsererror])
def mk_patmodfun(): Unit = 
  {val resexpr = patepop		/* e10 is here really the result in mod(f)(e1,...,en)=e10 */
   val argexprs = patepopl
   val argno = argexprs.length
   val funexpr = patepop
   val restys = tpop
   val argtylis = tpopl
   val funtys0 = tpop
   val funtys = funtys0.filter((fty:Type) => fty.funtypep)
   val okfuntys0 = funtys.filter((fty:Type) => restys.contains(fty.typ))	/* resulttype within tyexpr10 */
   val okfuntys = okfuntys0.filter((fty:Type) => fty.typelist.length == argno &&
				   every2((tys:List[Type], aty:Type) => tys.contains(aty), argtylis, fty.typelist))
   if (funtys.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n\t\t\t\t    possible types~%~{~A~^, ~}~%None of these is a function type",
				    funexpr,funtys0)))
   else if (okfuntys0.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n\t\t\t\t    possible types~%~{~A~^, ~}~%but is modified with ~A, which ~\n\t\t\t\t    has possible types~%~{~A~^, ~}~%None of these is compatible with the return types",
				    funexpr,funtys,resexpr,restys)))
   else if (okfuntys.isEmpty) 
       {val okfunys1 = funtys.filter((fty:Type) => fty.typelist.length == argno &&
				     every2((tys:List[Type], aty:Type) => tys.contains(aty), argtylis, fty.typelist))
       if (okfuntys.isEmpty)
	 throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n\t\t\t\t\t possible types~%~{~A~^, ~}~%while arguments ~A suggest ~\n\t\t\t\t\t incompatible argument types~%~{~A~^; ~}~%",
			     funexpr,argtylis.map((tys:List[Type]) => prettyprint.lformat("~{~A~^, ~}",tys)),argexprs)))
       else
 	 throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n                                      possible types~%~{~A~^, ~}~%while arguments ~A suggest ~\n                                      possible argument types~%~{~A~^; ~}~%incompatible with ~\n                                      possible types ~%~{~A~^, ~}~% of modifying value ~A~%",
			      funexpr,argtylis.map((tys:List[Type]) => prettyprint.lformat("~{~A~^, ~}",tys)),argexprs,restys,resexpr))) 
     }
   else if (okfuntys.length==1)
   {val okfunty = okfuntys.head
   if (argexprs.length!=okfunty.typelist.length)
     throw new Parsererror(List(prettyprint.lformat("Internal error in mk_modfun (should not happen)")))
   else
   { 
     val op = globalsig.modfun_op
     spush(PatAp(op,(infer_pattype(funexpr, okfunty)::
 		     append(mapcar2((x:PatExpr, y:Type) => infer_pattype(x, y),argexprs,okfunty.typelist),
 			    List(infer_pattype(resexpr, okfunty.typ))))))
     tpush(okfuntys)
   }
   }
   else {			/* more than one okfunty, but something resolved so far, push Typedap */
     tpush(okfuntys)
     spush(PatTypedap(globalsig.modfun_op,okfuntys.map((fty:Type) => Functiontype(fty :: append(fty.typelist, List(fty.typ)), fty)),
		 (funexpr::append(argexprs,List(resexpr)))))
   }
}

@throws(classOf[Parsererror])
def mk_modfun(): Unit = 
  {val resexpr = epop		/* e10 is here really the result in mod(f)(e1,...,en)=e10 */
   val argexprs = epopl
   val argno = argexprs.length
   val funexpr = epop
   val restys = tpop
   val argtylis = tpopl
   val funtys0 = tpop
   val funtys = funtys0.filter((fty:Type) => fty.funtypep)
   // A candidate function type must first be a function type, then have its result among the
   // value's candidates, then match the arguments by arity and types; each failed stage gives its
   // own message.
   val okfuntys0 = funtys.filter((fty:Type) => restys.contains(fty.typ))	/* resulttype within tyexpr10 */
   val okfuntys = okfuntys0.filter((fty:Type) => fty.typelist.length == argno &&
				   every2((tys:List[Type], aty:Type) => tys.contains(aty), argtylis, fty.typelist))
   if (funtys.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n\t\t\t\t    possible types~%~{~A~^, ~}~%None of these is a function type",
				    funexpr,funtys0)))
   else if (okfuntys0.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n\t\t\t\t    possible types~%~{~A~^, ~}~%but is modified with ~A, which ~\n\t\t\t\t    has possible types~%~{~A~^, ~}~%None of these is compatible with the return types",
				    funexpr,funtys,resexpr,restys)))
   else if (okfuntys.isEmpty) 
       {val okfunys1 = funtys.filter((fty:Type) => fty.typelist.length == argno &&
				     every2((tys:List[Type], aty:Type) => tys.contains(aty), argtylis, fty.typelist))
       if (okfuntys.isEmpty)
	 throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n\t\t\t\t\t possible types~%~{~A~^, ~}~%while arguments ~A suggest ~\n\t\t\t\t\t incompatible argument types~%~{~A~^; ~}~%",
			     funexpr,argtylis.map((tys:List[Type]) => prettyprint.lformat("~{~A~^, ~}",tys)),argexprs)))
       else
 	 throw new Parsererror(List(prettyprint.lformat("Type error: Function ~A of function modification has ~\n                                      possible types~%~{~A~^, ~}~%while arguments ~A suggest ~\n                                      possible argument types~%~{~A~^; ~}~%incompatible with ~\n                                      possible types ~%~{~A~^, ~}~% of modifying value ~A~%",
			      funexpr,argtylis.map((tys:List[Type]) => prettyprint.lformat("~{~A~^, ~}",tys)),argexprs,restys,resexpr))) 
     }
   else if (okfuntys.length==1)
   {val okfunty = okfuntys.head
   if (argexprs.length!=okfunty.typelist.length)
     throw new Parsererror(List(prettyprint.lformat("Internal error in mk_modfun (should not happen)")))
   else
   { 
     val op = globalsig.modfun_op
     spush(Ap(op,(infer_type(funexpr, okfunty)::
 		     append(mapcar2((x:Expr, y:Type) => infer_type(x, y),argexprs,okfunty.typelist),
 			    List(infer_type(resexpr, okfunty.typ))))))
     // The modified function has the type of the original, so the function type itself is pushed
     // as the candidate.
     tpush(okfuntys)
   }
   }
   else {			/* more than one okfunty, but something resolved so far, push Typedap */
     tpush(okfuntys)
     // Each candidate f becomes f × parameters × result → f, the shape infer_type_modfunop checks
     // when the context later fixes f.
     spush(Typedap(globalsig.modfun_op,okfuntys.map((fty:Type) => Functiontype(fty :: append(fty.typelist, List(fty.typ)), fty)),
		 (funexpr::append(argexprs,List(resexpr)))))
   }
}

@throws(classOf[Parsererror])
def bez_to_tybez(): Unit =  scar match {case e:Expr => tpush(List(e.typ))
                                case expr => throw new Parsererror(List(prettyprint.lformat("type error: content ~A of ppl-variable is not an expression",expr)))}
  
/* ****************************************
   Mode bez parser routines
*******************************************/

@throws(classOf[Parsererror])
def openlisp(): Unit = {}
@throws(classOf[Parsererror])
def closelisp(str:String): Unit = {}
@throws(classOf[Parsererror])
def push_nil(cmd:String): Unit = spush(Nil)

@throws(classOf[Parsererror])
def check_type(fun:String): Unit = fun match {
  // Each check only inspects the top of the stack and never pops it.
  case "DS::IS-EXPR" => 
    if(!scar.isInstanceOf[Expr]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Expr",scar)))
  case "DS::IS-VAR" =>  
    if(!scar.isInstanceOf[Expr] || !scar.asInstanceOf[Expr].varp)
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Var",scar)))
  case "DS::IS-PROG" => 
    if(!scar.isInstanceOf[Prog]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Prog",scar)))
  case "DS::IS-VDL" => 
    if(!scar.isInstanceOf[Vdl]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Vdl",scar)))
  case "DS::IS-VL" => 
    if(!scar.isInstanceOf[Vl]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Vl",scar)))
  case "DS::IS-PDL" => 
    if(!scar.isInstanceOf[Pdl]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Pdl",scar)))
  case "DS::IS-SPEC" => 
    if(!scar.isInstanceOf[Spec]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Spec",scar)))
  case "DS::IS-IMPLEMENTATION" => 
    if(!scar.isInstanceOf[Implementation]) 
      throw new Parsererror(List(prettyprint.lformat("The argument ~A is not of the expected type Implementation",scar)))
  case _ =>
    throw new Parsererror(List(prettyprint.lformat("Internal error in check_type: Unknown fun ~A",fun)))
  }

@throws(classOf[Parsererror])
def string_to_bez(): Unit =  {val cmd = spop.asInstanceOf[String]
                      // The name on top is looked up in global_parser_params; an empty result
                      // means the caller did not supply that name.
                      val valuebag = primitive.assocsndbag(cmd,global_parser_params)
                      if(valuebag.isEmpty)
                        throw new Parsererror(List(prettyprint.lformat("The identifier ~A has not been given as parameter",cmd)))
		      else spush(valuebag.get)} 
@throws(classOf[Parsererror])
def push_str(string:String): Unit = spush(string)
/**
 * toInt throws NumberFormatException, not Parsererror, for a number outside the Int range.
 */
@throws(classOf[Parsererror])
def push_num(numstring:String): Unit = spush(numstring.toInt)
/**
 * The sign is attached before converting so that the lowest Int parses: "-2147483648" fits, while
 * "2147483648" alone would not.
 */
@throws(classOf[Parsererror])
def push_negnum(numstring:String): Unit = spush(("-"+numstring).toInt)

@throws(classOf[Parsererror])
def list_1(): Unit =  {val first = spop; spush(List(first))}
@throws(classOf[Parsererror])
def list_2(): Unit =  {val first = spop; val second = spop
  		 spush(List(second))
  		 spush(first)}
@throws(classOf[Parsererror])
def list_1_2(): Unit =  {val second = spop; val first = spop; spush(List(first, second))}
@throws(classOf[Parsererror])
def list_2_3(): Unit =  {val third = spop; val second = spop; val first = spop
		 spush(List(first, second))
		 spush(third)}
@throws(classOf[Parsererror])
def cons_1_2(): Unit =  {val second = spop.asInstanceOf[List[Any]];val first = spop; spush(first::second)}
@throws(classOf[Parsererror])
def append_1_2(): Unit =  {val second = spop.asInstanceOf[List[Any]];val first = spop.asInstanceOf[List[Any]]; spush(first:::second)}

@throws(classOf[Parsererror])
def list_c_2(cmd:String): Unit =  {val first = spop; val second = spop
                             spush(ap_dsanddyntc(cmd,List(second)))
                             spush(first)}
@throws(classOf[Parsererror])
def list_c_2_1(cmd:String): Unit =  {val second = spop; val first = spop
                             spush(ap_dsanddyntc(cmd,List(second, first)))}
@throws(classOf[Parsererror])
def list_c_1_2_3(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
                                 spush(ap_dsanddyntc(cmd,List(first, second, third)))}
@throws(classOf[Parsererror])
def list_c_1_3_2(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
                                 spush(ap_dsanddyntc(cmd,List(first, third, second)))}
@throws(classOf[Parsererror])
def list_c_2_1_3(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(second, first, third)))}
@throws(classOf[Parsererror])
def list_c_2_3_1(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(second, third, first)))}
@throws(classOf[Parsererror])
def list_c_3_1_2(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(third,first, second)))}
@throws(classOf[Parsererror])
def list_c_3_2_1(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(third,second, first)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_4(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(first, second, third, fourth)))}
@throws(classOf[Parsererror])
def list_c_1_3_4_2(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(first, third, fourth, second)))}
@throws(classOf[Parsererror])
def list_c_1_2_4_3(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(first, second, fourth, third)))}
@throws(classOf[Parsererror])
def list_c_2_3_1_4(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
				   spush(ap_dsanddyntc(cmd,List(second, third, first, fourth)))}
@throws(classOf[Parsererror])
def list_c_2_3_4_1(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
				   spush(ap_dsanddyntc(cmd,List(second, third, fourth, first)))}
@throws(classOf[Parsererror])
def list_c_2_1_3_4(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
				   spush(ap_dsanddyntc(cmd,List(second,first, third, fourth)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_4_6_5(cmd:String): Unit =  {val sixth = spop; val fifth = spop; val fourth = spop
				       val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first, second, third, fourth, sixth, fifth)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_6_4_5(cmd:String): Unit =  {val sixth = spop; val fifth = spop; val fourth = spop
				       val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first, second, third, sixth, fourth, fifth)))}
@throws(classOf[Parsererror])
def list_c_3_1_4_2(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(third, first, fourth, second)))}
@throws(classOf[Parsererror])
def list_c_2_1_4_3(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(second, first, fourth, third)))}
@throws(classOf[Parsererror])
def list_c_4_1_2_3(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(fourth,first, second, third)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first, second, third, fourth, fifth)))}
@throws(classOf[Parsererror])
def list_c_2_3_4_5_1(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(second, third, fourth, fifth, first)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first, second, third, fifth, fourth)))}
@throws(classOf[Parsererror])
def list_c_2_3_1_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(second,third,first,fifth, fourth)))}
@throws(classOf[Parsererror])
def list_c_1_2_5_3_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second,fifth,third, fourth)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5_6(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first,second, third, fourth,fifth,sixth)))}
@throws(classOf[Parsererror])
def list_c_6_1_2_3_4_5(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(sixth,first,second, third, fourth,fifth)))}
@throws(classOf[Parsererror])
def list_c_4_6_1_2_3_5(cmd:String): Unit =  {val fifth = spop; val third = spop; val second = spop; val first = spop; val sixth = spop;val fourth = spop
                                       spush(ap_dsanddyntc(cmd,List(first,second, third, fourth,fifth,sixth)))}
@throws(classOf[Parsererror])
def list_c_1_3_4_5_6_2(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,third,fourth,fifth,sixth,second)))}

@throws(classOf[Parsererror])
def list_c_1_2_3_4_5_6_7(cmd:String): Unit =  {val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second, third, fourth,fifth,sixth,seventh)))}
@throws(classOf[Parsererror])
def list_c_1_3_4_2_5_6_7(cmd:String): Unit =  {val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,third,fourth,second,fifth,sixth,seventh)))}
@throws(classOf[Parsererror])
def list_c_1_2_4_3_5_6_7(cmd:String): Unit =  {val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second, fourth,third,fifth,sixth,seventh)))}
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5_6_7_8(cmd:String): Unit =  {val eigth = spop;val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second, third,fourth,fifth,sixth,seventh,eigth)))}
@throws(classOf[Parsererror])
def list_c_1_2_4_5_6_7_8_9_10_3(cmd:String): Unit =  {val tenth = spop;val ninth = spop;val eigth = spop;val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                                spush(ap_dsanddyntc(cmd,List(first,second, fourth,fifth,sixth,seventh,eigth,ninth,tenth,third)))}
@throws(classOf[Parsererror])
def list_c_1_2_4_5_6_7_8_9_10_11_3(cmd:String): Unit =  {val eleventh = spop;val tenth = spop;val ninth = spop;val eigth = spop;val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                                spush(ap_dsanddyntc(cmd,List(first,second, fourth,fifth,sixth,seventh,eigth,ninth,tenth,eleventh,third)))}

@throws(classOf[Parsererror])
def list_tc_1(cmd:String): Unit =  list_c_1(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2(cmd:String): Unit =  list_c_1_2(cmd)
@throws(classOf[Parsererror])
def list_tc_2_1(cmd:String): Unit =  list_c_2_1(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2_3(cmd:String): Unit =  list_c_1_2_3(cmd)
@throws(classOf[Parsererror])
def list_tc_1_3_2(cmd:String): Unit =  list_c_1_3_2(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2_3_4(cmd:String): Unit =  list_c_1_2_3_4(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2_4_3(cmd:String): Unit =  list_c_1_2_4_3(cmd)
@throws(classOf[Parsererror])
def list_tc_2_3_4_1(cmd:String): Unit =  list_c_2_3_4_1(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2_3_4_5(cmd:String): Unit =  list_c_1_2_3_4_5(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2_3_5_4(cmd:String): Unit =  list_c_1_2_3_5_4(cmd)
@throws(classOf[Parsererror])
def list_tc_1_2_3_4_5_6(cmd:String): Unit =  list_c_1_2_3_4_5_6(cmd)

@throws(classOf[Parsererror])
def list_tc_2_1_3_5_4(cmd:String): Unit =  list_c_2_1_3_5_4(cmd)
@throws(classOf[Parsererror])
def list_c_2_1_3_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(second, first, third,fifth,fourth)))}
@throws(classOf[Parsererror])
def list_tc_1_3_2_5_4(cmd:String): Unit =  list_c_1_3_2_5_4(cmd)
@throws(classOf[Parsererror])
def list_c_1_3_2_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first, third, second,fifth,fourth)))}
@throws(classOf[Parsererror])
def list_tc_2_3_4_5_6_1(cmd:String): Unit =  list_c_2_3_4_5_6_1(cmd)
@throws(classOf[Parsererror])
def list_c_2_3_4_5_6_1(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(second,third,fourth,fifth,sixth,first)))}

@throws(classOf[Parsererror])
def makesym(): Unit =  spush(stringfuns.mksym(spop.asInstanceOf[String]))
@throws(classOf[Parsererror])
def special_nil(): Unit =  {val first = spop; spush(List()); spush(first)}
@throws(classOf[Parsererror])
def discard_second(): Unit =  {val first = spop; spop; spush(first)}

/**
 * The specification is fourth from the top and stays on stack; its signature becomes current so
 * that later symbol lookups see it.
 */
@throws(classOf[Parsererror])
def install_gspec(): Unit = makespec.setcurrentspecsig(stack(3).asInstanceOf[Spec])

@throws(classOf[Parsererror])
def special_var(cmd:String): Unit =  {
  // Only DEFXOV and MKVARDEF carry a flexibility flag on top; the other commands start with the
  // type.
  val flex = if (cmd == "DEFXOV") spop.asInstanceOf[Boolean]
	     else if (cmd == "MKVARDEF") spop.asInstanceOf[Boolean] else false
  val vartype = spop
  val slist = spop.asInstanceOf[List[Sym]]
  val s0 = spop.asInstanceOf[Sym]
  // Stack from the top: type, further symbols, first symbol; the first symbol is put in front to
  // keep source order.
  val varlist = s0 :: slist
  try {
    val resvarlist =
      // A function type is only allowed for flexible variables. For a plain sort t an operator
      // gets the type of a constant, Functiontype(List(), t).
      cmd match {case "DEFXOV" => varlist.map((varit:Sym) => Xov(varit, varit, vartype match 
				    {case _:Functiontype => if (!flex) throw Failure
							    else Op(varit,None,vartype.asInstanceOf[Functiontype])
           				    case _ => Op(varit,None,Functiontype(List(),vartype))}))
        	 case "MKCONSTDEF" => varlist.map((varit:Sym) => Op(varit,None,vartype match 
                                    {case _:Functiontype => throw Failure
                                     case _ => Functiontype(List(),vartype)}))

        	 case "MKVARDEF" => varlist.map((varit:Sym) => Xov(varit,varit, vartype match 
                                    {case _:Functiontype => if (!flex) throw Failure
								    else Lmvar(varit, None,0, vartype.asInstanceOf[Functiontype])
               				     case _ => Lmvar(varit, None, 0, vartype)}))
        	 case "DEFOP" => varlist.map((varit:Sym) => Op(varit,vartype match 
                                    {case _:Functiontype => throw Failure
                                     case _ => Functiontype(List(),vartype)}))
		 case _ => throw Failure
      }
     
    // Any Failure raised above is turned into a Parsererror naming the command.
    spush(resvarlist)}
  catch 
    {case e:Throwable => throw new 
        Parsererror(List(prettyprint.lformat("type error in function ~A",cmd)))}
 }

@throws(classOf[Parsererror])
def concat_two_strings(): Unit = {val str2 = spop.asInstanceOf[String]; val str1 = spop.asInstanceOf[String]; spush(str1+str2)}

  /**********************************************************************************
  * Data for KIV communication mode
  **********************************************************************************/

val methodtable = new HashMap[String,List[Any] => Any]()

import hashfuns.hashtabledput
// The table is filled while parsemodes is initialised.
hashtabledput("MKXOV",mkxov,methodtable)  
hashtabledput("MKXMV",mkxmv,methodtable)
hashtabledput("MKTERMMV",mktermmv,methodtable)
hashtabledput("MKEXPRMV",mkexprmv,methodtable)                   
hashtabledput("MKFUNTYPE",mkfuntype,methodtable)                   
hashtabledput("MKPREFUNTYPE",mkprefuntype,methodtable)
hashtabledput("MKPRESORT",mkpresort,methodtable)                   
hashtabledput("ADDPREIMPLSIG",addpreimplsig,methodtable)                   
hashtabledput("ADDPREREFINEMENTSIG",addprerefinementsig,methodtable)                   
hashtabledput("ADDPRESIG",addpresig,methodtable)   
hashtabledput("ADDPPRESIG",addppresig,methodtable)                   
hashtabledput("DEFOP",defop,methodtable)                   
hashtabledput("DEFPROC",defproc,methodtable)
hashtabledput("DEFSORT",defsort,methodtable)                   
hashtabledput("DEFXOV",defxov,methodtable)                   
hashtabledput("MAKEACTUALIZEDSPEC",makeactualizedspec,methodtable)                   
hashtabledput("MAKEGENSPEC",makegenspec,methodtable)                   
hashtabledput("MAKECOMPLEXSPEC",makecomplexspec,methodtable)                   
hashtabledput("MAKERULESPEC",makerulespec,methodtable)                   
hashtabledput("MAKEINSTANTIATEDSPEC",makeinstantiatedspec,methodtable)                   
hashtabledput("MAKEPREEXTFCTREN",makepreextfctren,methodtable)                   
hashtabledput("MAKEPREFCTREN",makeprefctren,methodtable)                   
hashtabledput("MAKERENAMEDSPEC",makerenamedspec,methodtable)
hashtabledput("MKABSTRACTIONC",mkabstractionc,methodtable)
hashtabledput("MKANINT",mkanint,methodtable)  
hashtabledput("MKAPAR",mkapar,methodtable)
hashtabledput("MKPATAPAR",mkpatapar,methodtable)
hashtabledput("MKASTRING",mkastring,methodtable)
hashtabledput("MKASYM",mkasym,methodtable)
hashtabledput("MKATOM",mkatom,methodtable)
hashtabledput("MKPATATOM",mkpatatom,methodtable)
hashtabledput("MKAWAIT",mkawait,methodtable)
hashtabledput("MKPATAWAIT",mkpatawait,methodtable)
hashtabledput("MKBASICSPEC",mkbasicspec,methodtable)
hashtabledput("MKBREAK",mkbreak,methodtable)
hashtabledput("MKPATBREAK",mkpatbreak,methodtable)       
hashtabledput("MKCGEN",mkcgen,methodtable)
hashtabledput("MKCHOOSE",mkchoose,methodtable)
hashtabledput("MKPATCHOOSE",mkpatchoose,methodtable)
hashtabledput("MKCOMP",mkcomp,methodtable)
hashtabledput("MKPATCOMP",mkpatcomp,methodtable)
     
hashtabledput("MKCONSTDEF",mkconstdef,methodtable)       
hashtabledput("MKDECLARATION",mkdeclaration,methodtable)  
hashtabledput("MKEXTDECLARATION",mkextdeclaration,methodtable)  
hashtabledput("MKREDDECLARATION",mkreddeclaration,methodtable)  
hashtabledput("MKDLMODULE",mkdlmodule,methodtable)  
hashtabledput("MKDPRIME",mkdprime,methodtable)
hashtabledput("MKPATDPRIME",mkpatdprime,methodtable)
    
hashtabledput("MKENRICHEDSPEC",mkenrichedspec,methodtable)  
    
hashtabledput("MKFCTDEF",mkfctdef,methodtable)  
hashtabledput("MKPFCTDEF",mkpfctdef,methodtable)  
hashtabledput("MKFL1",mkfl1,methodtable)
hashtabledput("MKFL3",mkfl3,methodtable)
hashtabledput("MKFLMV",mkflmv,methodtable)
hashtabledput("MKFPL",mkfpl,methodtable)  
hashtabledput("MKFULLCHOOSE",mkfullchoose,methodtable)
hashtabledput("MKPATFULLCHOOSE",mkpatfullchoose,methodtable)
hashtabledput("MKHOLMODULE",mkholmodule,methodtable)  
hashtabledput("MKIF",mkif,methodtable)                   
hashtabledput("MKPATIF",mkpatif,methodtable)  
hashtabledput("MKIMPLEMENTATION",mkimplementation,methodtable)  
hashtabledput("MKIPAR",mkipar,methodtable)  
hashtabledput("MKPATIPAR",mkpatipar,methodtable)  
hashtabledput("MKIPARL",mkiparl,methodtable)  
hashtabledput("MKPATIPARL",mkpatiparl,methodtable)  
hashtabledput("MKIPARLB",mkiparlb,methodtable)  
hashtabledput("MKPATIPARLB",mkpatiparlb,methodtable)  
hashtabledput("MKIPARR",mkiparr,methodtable)  
hashtabledput("MKPATIPARR",mkpatiparr,methodtable)  
hashtabledput("MKIPARRB",mkiparrb,methodtable)  
hashtabledput("MKPATIPARRB",mkpatiparrb,methodtable)  
hashtabledput("MKISEXPR",mkisexpr,methodtable)  
hashtabledput("MKISPROC",mkisproc,methodtable)  
hashtabledput("MKITLIF",mkitlif,methodtable)
hashtabledput("MKPATITLIF",mkpatitlif,methodtable)
hashtabledput("MKITLWHILE",mkitlwhile,methodtable)
hashtabledput("MKPATITLWHILE",mkpatitlwhile,methodtable)
hashtabledput("MKLABELLED",mklabelled,methodtable)  
hashtabledput("MKPATLABELLED",mkpatlabelled,methodtable)  
hashtabledput("MKLOOP",mkloop,methodtable)  
hashtabledput("MKPATLOOP",mkpatloop,methodtable)  
hashtabledput("MKMODE",mkmode,methodtable)  
hashtabledput("MKNFIPAR",mknfipar,methodtable)  
hashtabledput("MKPATNFIPAR",mkpatnfipar,methodtable)  
hashtabledput("MKNFIPARL",mknfiparl,methodtable)  
hashtabledput("MKPATNFIPARL",mkpatnfiparl,methodtable)  
hashtabledput("MKNFIPARLB",mknfiparlb,methodtable)  
hashtabledput("MKPATNFIPARLB",mkpatnfiparlb,methodtable)  
hashtabledput("MKNFIPARR",mknfiparr,methodtable)  
hashtabledput("MKPATNFIPARR",mkpatnfiparr,methodtable)  
hashtabledput("MKNFIPARRB",mknfiparrb,methodtable)  
hashtabledput("MKPATNFIPARRB",mkpatnfiparrb,methodtable)  
hashtabledput("MKNUMEXPR",mknumexpr,methodtable)  
hashtabledput("MKPATNUMEXPR",mkpatnumexpr,methodtable)  
hashtabledput("MKNUMINT",mknumint,methodtable)  
hashtabledput("MKNUMSTRING",mknumstring,methodtable)  
hashtabledput("MKPAIR",mkpair,methodtable)  
hashtabledput("MKPARASG1",mkparasg1,methodtable)  
hashtabledput("MKPATPARASG1",mkpatparasg1,methodtable)  
hashtabledput("MKPARASG3",mkparasg3,methodtable)  
hashtabledput("MKPATPARASG3",mkpatparasg3,methodtable)  
hashtabledput("MKPARASGMV",mkparasgmv,methodtable)  

hashtabledput("MKPDL1",mkpdl1,methodtable)  
hashtabledput("MKPDL3",mkpdl3,methodtable)  
hashtabledput("MKPDLMV",mkpdlmv,methodtable)  
hashtabledput("MKPMARKER",mkpmarker,methodtable)  
hashtabledput("MKPATPMARKER",mkpatpmarker,methodtable)  
hashtabledput("MKPOR",mkpor,methodtable)                   
hashtabledput("MKPATPOR",mkpatpor,methodtable)                   
hashtabledput("MKPRDDEF",mkprddef,methodtable)  
hashtabledput("MKPPRDDEF",mkpprddef,methodtable)  
hashtabledput("MKPREBASICDATASPEC",mkprebasicdataspec,methodtable)  
hashtabledput("MKOLDPREBASICDATASPEC",mkoldprebasicdataspec,methodtable)  
hashtabledput("MKPRECALL",mkprecall,methodtable)  
hashtabledput("MKPRECONSTRDEF",mkpreconstrdef,methodtable)  
hashtabledput("MKPRECONSTRINTDEF",mkpreconstrintdef,methodtable)  
hashtabledput("MKPRECONSTRINTRPRDDEF",mkpreconstrintrprddef,methodtable)  
hashtabledput("MKPRECONSTRPRDDEF",mkpreconstrprddef,methodtable)  
hashtabledput("MKPRECONSTRSTRINGDEF",mkpreconstrstringdef,methodtable)  
hashtabledput("MKPRECONSTRSTRINGRPRDDEF",mkpreconstrstringrprddef,methodtable)  
hashtabledput("MKPREDATASORTDEF",mkpredatasortdef,methodtable)  
hashtabledput("MKPREDATASORTSETDEF",mkpredatasortsetdef,methodtable)  
hashtabledput("MKPARTIALPREDATASORTDEF",mkpartialpredatasortdef,methodtable)
hashtabledput("MKPARTIALPREDATASORTSETDEF",mkpartialpredatasortsetdef,methodtable)
hashtabledput("MKPREEXTVARREN",mkpreextvarren,methodtable)
hashtabledput("MKPREFCTREN",mkprefctren,methodtable)  
hashtabledput("MKPREGEN",mkpregen,methodtable)  
hashtabledput("MKOLDPREGENDATASPEC",mkoldpregendataspec,methodtable)  
hashtabledput("MKPREGENDATASPEC",mkpregendataspec,methodtable)  
hashtabledput("MAKEPREGENDATASPEC",makepregendataspec,methodtable)  
hashtabledput("MKPREIDREP",mkpreidrep,methodtable)  
hashtabledput("MKPREIMPLSPEC",mkpreimplspec,methodtable)  
hashtabledput("MKPREMAPPING",mkpremapping,methodtable)  
hashtabledput("MKPREMODE",mkpremode,methodtable)  
hashtabledput("MKPREMORPHISM",mkpremorphism,methodtable)  
hashtabledput("MKPREOPREP",mkpreopprep,methodtable)  
hashtabledput("MKPREOPVARPROCMAP",mkpreopvarprocmap,methodtable)  
hashtabledput("MKPREPROCDECLC",mkpreprocdeclc,methodtable)  
hashtabledput("MKPREPROCREN",mkpreprocren,methodtable)  
hashtabledput("MKPREPROCREP",mkpreprocrep,methodtable)  
hashtabledput("MKPREREFINEMENT",mkprerefinement,methodtable)  
hashtabledput("MKPRERESTR",mkprerestr,methodtable)  
hashtabledput("MKPRESELECTOR",mkpreselector,methodtable)  
hashtabledput("MKPRESIGNATURE",mkpresignature,methodtable)  
hashtabledput("MKPPRESIGNATURE",mkppresignature,methodtable)  
hashtabledput("MKPRESORTMAP",mkpresortmap,methodtable)  
hashtabledput("MKPRESORTREN",mkpresortren,methodtable)  
hashtabledput("MKPRESORTREP",mkpresortrep,methodtable)  
hashtabledput("MKPREUNIRESTR",mkpreunirestr,methodtable)  
hashtabledput("MKPREVARREN",mkprevarren,methodtable)  
hashtabledput("MKPRIME",mkprime,methodtable)
hashtabledput("MKPATPRIME",mkpatprime,methodtable)
hashtabledput("MKPROC",mkproc,methodtable)  
hashtabledput("MKPROCDECLC",mkprocdeclc,methodtable)
hashtabledput("MKPROCDECLMV",mkprocdeclmv,methodtable)  
hashtabledput("MKPROCDEF",mkprocdef,methodtable)  
hashtabledput("MKPROGMV",mkprogmv,methodtable)  
hashtabledput("MKPSTAR",mkpstar,methodtable)                   
hashtabledput("MKPATPSTAR",mkpatpstar,methodtable)                   
hashtabledput("MKWHEN",mkwhen,methodtable)                   
hashtabledput("MKPATWHEN",mkpatwhen,methodtable)                   
hashtabledput("MKRASG",mkrasg,methodtable)
hashtabledput("MKPATRASG",mkpatrasg,methodtable)
hashtabledput("MKRPAR",mkrpar,methodtable)  
hashtabledput("MKPATRPAR",mkpatrpar,methodtable)
hashtabledput("MKRVARDECL",mkrvardecl,methodtable)  
hashtabledput("MKSEQ",mkseq,methodtable)  
hashtabledput("MKSORT",mksort,methodtable)  
hashtabledput("MKSORTDEF",mksortdef,methodtable)  
hashtabledput("MKSPAR",mkspar,methodtable)
hashtabledput("MKPATSPAR",mkpatspar,methodtable)
hashtabledput("MKSUBSTLIST",mksubstlist,methodtable)  
hashtabledput("MKPATSUBSTLIST",mkpatsubstlist,methodtable)  
hashtabledput("MKTHEOREM",mktheorem,methodtable)  
hashtabledput("MKUNIONSPEC",mkunionspec,methodtable)  
hashtabledput("MKVARDECL",mkvardecl,methodtable)  
hashtabledput("MKPATVARDECL",mkpatvardecl,methodtable)  
hashtabledput("MKVARDEF",mkvardef,methodtable)  
hashtabledput("MKVBLOCK",mkvblock,methodtable)  
hashtabledput("MKPATVBLOCK",mkpatvblock,methodtable)  
hashtabledput("MKVDL1",mkvdl1,methodtable)  
hashtabledput("MKPATVDL1",mkpatvdl1,methodtable)  
hashtabledput("MKVDL3",mkvdl3,methodtable)  
hashtabledput("MKPATVDL3",mkpatvdl3,methodtable)  
hashtabledput("MKVDLMV",mkvdlmv,methodtable)  
hashtabledput("MKVL1",mkvl1,methodtable)                  
hashtabledput("MKVL3",mkvl3,methodtable)                  
hashtabledput("MKPATVL1",mkpatvl1,methodtable)                  
hashtabledput("MKPATVL3",mkpatvl3,methodtable)                  
hashtabledput("MKVLMV",mkvlmv,methodtable)  
hashtabledput("MKWHILE",mkwhile,methodtable)  
hashtabledput("MKPATWHILE",mkpatwhile,methodtable)  
hashtabledput("MKXMV",mkxmvDup,methodtable)  
hashtabledput("MKXOV",mkxovDup,methodtable)  
hashtabledput("SETGENSPECSIG",setgenspecsig,methodtable)
hashtabledput("SETCOMPLEXSPECSIG",setcomplexspecsig,methodtable)
hashtabledput("NEWPREASMSPECTOASMSPEC",newpreasmspectoasmspec,methodtable)
hashtabledput("PREBASICDATASPECTOBASICDATASPEC",prebasicdataspectobasicdataspec,methodtable)
hashtabledput("PREGENDATASPECTOGENDATASPEC",pregendataspectogendataspec,methodtable)
hashtabledput("OLDPREBASICDATASPECTOBASICDATASPEC",oldprebasicdataspectobasicdataspec,methodtable)
hashtabledput("OLDPREGENDATASPECTOGENDATASPEC",oldpregendataspectogendataspec,methodtable)
hashtabledput("PREGENTOGEN",
	      pregentogen,methodtable)
hashtabledput("PREMORPHISMTOMORPHISM",
	      premorphismtomorphism,methodtable)
hashtabledput("PRESIGNATURETOCSIGNATURE",
	      presignaturetocsignature,methodtable)
hashtabledput("PPRESIGNATURETOPCSIGNATURE",
	      ppresignaturetopcsignature,methodtable)
hashtabledput("SAVE-SPEC",savespec,methodtable)
hashtabledput("LOAD-SPEC",loadspec,methodtable)
hashtabledput("SETCURRENTSPECSIG",setcurrentspecsig,methodtable)
hashtabledput("SETCURRENTSPECLISTSIG",setcurrentspeclistsig,methodtable)
hashtabledput("PREIMPLSPECTOIMPLSPEC",preimplspectoimplspec,methodtable)
hashtabledput("SETACTUALIZEDSPECSIG",setactualizedspecsig,methodtable)
hashtabledput("MKMODSPECINTERN",mkmodspecintern,methodtable)
hashtabledput("MKSPECIFIC",mkspecific,methodtable)
hashtabledput("MKTERMLISTARG",mktermlistarg,methodtable)
hashtabledput("MKPATTERMLISTARG",mkpattermlistarg,methodtable)
hashtabledput("MKFMAARG",mkfmaarg,methodtable)
hashtabledput("MKPATFMAARG",mkpatfmaarg,methodtable)
hashtabledput("MKFMAPOS",mkfmapos,methodtable)
hashtabledput("MKFMAPOSARG",mkfmaposarg,methodtable)
hashtabledput("MKFMAPOSLISTARG",mkfmaposlistarg,methodtable)
hashtabledput("MKMODULESPECIFIC",mkmodulespecific,methodtable)
hashtabledput("MKNAMES3SUBSTARG",mknames3substarg,methodtable)
hashtabledput("MKPATNAMES3SUBSTARG",mkpatnames3substarg,methodtable)
hashtabledput("MKNAMESSUBSTARG",mknamessubstarg,methodtable)
hashtabledput("MKPATNAMESSUBSTARG",mkpatnamessubstarg,methodtable)
hashtabledput("MKNEWINSERTEQARG",mknewinserteqarg,methodtable)
hashtabledput("MKNEWPREASMSPEC",mknewpreasmspec,methodtable)
hashtabledput("MKLEMMAARG",mklemmaarg,methodtable)
hashtabledput("MKPATLEMMAARG",mkpatlemmaarg,methodtable)
hashtabledput("MKCREWRITEARG",mkcrewritearg,methodtable)
hashtabledput("MKPATCREWRITEARG",mkpatcrewritearg,methodtable)
hashtabledput("MKEXNAMES3SUBSTARG",mkexnames3substarg,methodtable)
hashtabledput("MKPATEXNAMES3SUBSTARG",mkpatexnames3substarg,methodtable)
hashtabledput("MKEXNAMESSUBSTARG",mkexnamessubstarg,methodtable)
hashtabledput("MKPATEXNAMESSUBSTARG",mkpatexnamessubstarg,methodtable)
hashtabledput("MKCASEDARG",mkcasedarg,methodtable)
hashtabledput("MKEXRARG",mkexrarg,methodtable)
hashtabledput("MKPATEXRARG",mkpatexrarg,methodtable)
hashtabledput("MKEXTQUANTTERMLIST",mkextquanttermlist,methodtable)
hashtabledput("MKPATEXTQUANTTERMLIST",mkpatextquanttermlist,methodtable)
hashtabledput("MKEXPRPROG",mkexprprog,methodtable)
hashtabledput("MKPATEXPRPROG",mkpatexprprog,methodtable)
hashtabledput("MKVARPROGEXPR",mkvarprogexpr,methodtable) 
hashtabledput("MKPATVARPROGEXPR",mkpatvarprogexpr,methodtable) 
hashtabledput("MKPROGEXPR",mkprogexpr,methodtable)
hashtabledput("MKPATPROGEXPR",mkpatprogexpr,methodtable)
hashtabledput("MKDIA",mkdia,methodtable)
hashtabledput("MKPATDIA",mkpatdia,methodtable)
hashtabledput("MKSDIA",mksdia,methodtable)
hashtabledput("MKPATSDIA",mkpatsdia,methodtable)
hashtabledput("MKBOX",mkbox,methodtable)
hashtabledput("MKPATBOX",mkpatbox,methodtable)
hashtabledput("MKRGBOX",mkrgbox,methodtable)
hashtabledput("MKPATRGBOX",mkpatrgbox,methodtable)
hashtabledput("MKRGDIA",mkrgdia,methodtable)
hashtabledput("MKPATRGDIA",mkpatrgdia,methodtable)
hashtabledput("MKNEG",mkneg,methodtable)
hashtabledput("MKPATNEG",mkpatneg,methodtable)
hashtabledput("MKUNLESS",mkunless,methodtable)   
hashtabledput("MKPATUNLESS",mkpatunless,methodtable)   
hashtabledput("MKUNTIL",mkuntil,methodtable)   
hashtabledput("MKPATUNTIL",mkpatuntil,methodtable)   
hashtabledput("MKSUSTAINS",mksustains,methodtable) 
hashtabledput("MKPATSUSTAINS",mkpatsustains,methodtable) 
hashtabledput("MKALW",mkalw,methodtable)   
hashtabledput("MKPATALW",mkpatalw,methodtable)   
hashtabledput("MKEV",mkev,methodtable)   
hashtabledput("MKPATEV",mkpatev,methodtable)   
hashtabledput("MKSTAR",mkstar,methodtable)   
hashtabledput("MKPATSTAR",mkpatstar,methodtable)   
hashtabledput("MKSNX",mksnx,methodtable)   
hashtabledput("MKPATSNX",mkpatsnx,methodtable)   
hashtabledput("MKWNX",mkwnx,methodtable)   
hashtabledput("MKPATWNX",mkpatwnx,methodtable)   
hashtabledput("MKTLPREFIX",mktlprefix,methodtable)
hashtabledput("MKPATTLPREFIX",mkpatttlprefix,methodtable)
hashtabledput("MKPALL",mkpall,methodtable)   
hashtabledput("MKPATPALL",mkpatpall,methodtable)   
hashtabledput("MKPEX",mkpex,methodtable)   
hashtabledput("MKPATPEX",mkpatpex,methodtable)   
hashtabledput("MKALL",mkall,methodtable)   
hashtabledput("MKPATALL",mkpatall,methodtable)   
hashtabledput("MKEX",mkex,methodtable)   
hashtabledput("MKPATEX",mkpatex,methodtable)   
hashtabledput("MKLAMBDA",mklambda,methodtable)   
hashtabledput("MKPATLAMBDA",mkpatlambda,methodtable)
hashtabledput("MKANNOTATION",mkannotation,methodtable)   
hashtabledput("MKINVASSERT",mkinvassert,methodtable)   
hashtabledput("MKWFINVASSERT",mkwfinvassert,methodtable)   
hashtabledput("MKSTRUCTINVASSERT",mkstructinvassert,methodtable)   
hashtabledput("MKPARTIALCONTRACT",mkpartialcontract,methodtable)
hashtabledput("MKTOTALCONTRACT",mktotalcontract,methodtable)
hashtabledput("MKTOTALSTRUCTCONTRACT",mktotalstructcontract,methodtable)
hashtabledput("MKTOTALWFCONTRACT",mktotalwfcontract,methodtable)
hashtabledput("MKTOTALRGICONTRACT",mktotalrgicontract,methodtable)
hashtabledput("MKPARTIALRGICONTRACT",mkpartialrgicontract,methodtable)

/***************************************************************************************
 * Data and functions for starting academic parser
 ***************************************************************************************/

var global_parser_params: List[(String,Any)] = Nil

}
