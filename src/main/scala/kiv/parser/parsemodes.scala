/*
 * Semantic actions for a stack-driven parser: each call pops values it expects from the value
 * stack `stack`, builds expressions, programs, specifications or proof arguments, and pushes the
 * result back. Alongside, `tstack` holds candidate type lists for expressions, because overloaded
 * symbols and numerals can have several types at first. Combinators such as make_ap, mk_eq,
 * mk_ite, mk_asg and mk_modfun narrow the candidates; once exactly one fits, they push that type
 * down into the subterms through infer_type, and otherwise they push a Typedap for the enclosing
 * context to resolve. The generic list_c_* helpers pop a fixed number of values, reorder them as
 * their digits say and apply a constructor looked up by command string in methodtable. Every
 * action relies on earlier actions having left values and type entries in exactly the order it
 * pops them, and every detected error is raised as a Parsererror.
 */
package kiv.parser

import kiv.basic._
import kiv.util._
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.prog._
import kiv.expr._
import kiv.rule._
import kiv.signature._
import kiv.spec._
import kiv.module._
import kiv.mvmatch._
import kiv.printer.prettyprint
import kiv.heuristic._
import kiv.proof._
import kiv.tl._
import scala.collection.immutable.List
import kiv.instantiation._
import kiv.expr.opxovconstrs.mkxov
import kiv.parser.parsermvs.{mkxmv, mktermmv, mkexprmv, mkvlmv}
import kiv.expr.exprconstrs.{mkdprime, mknumint, mknumstring, mkprime, mkvarprogexpr, mkprogexpr, mkdia, mksdia, mkbox, mkrgbox, mkrgdia, mkunless, mkuntil, mksustains, mkalw, mkev, mkstar, mksnx, mkwnx, mktlprefix, mkpall, mkpex, mkall, mkex, mklambda}
import kiv.expr.exprfuns.mkneg
import kiv.expr.typefuns.mksort
import kiv.expr.vlconstrs.{mkvl1, mkvl3}
import kiv.signature.globalsig.mkfuntype
import kiv.module.moduleconstrs.{addpreimplsig, addprerefinementsig, mkimplementation, mkpreidrep, mkpreoprep, mkprerestr, mkpresortrep, mkpreunirestr}
import kiv.module.checkmodule.{mkdlmodule, preimplspectoimplspec}
import kiv.signature.installsig.{addpresig, addppresig, mkppresignature}
import kiv.signature.defnewsig.{defop, defproc, defsort, defxov, save_spec, load_spec}
import kiv.signature.sigdefconstrs.{mkconstdef, mkfctdef, mkpfctdef, mkprddef, mkpprddef, mkprocdef, mksortdef, mkvardef}
import kiv.spec.makespec.{setcurrentspecsig, makeactualizedspec, makegenspec, makecomplexspec, makeinstantiatedspec, makerenamedspec, makepregendataspec, tocsignature}
import kiv.spec.generate_rulespec.makerulespec
import kiv.spec.checkenrgendataspec.{mkdeclaration, mkextdeclaration, mkreddeclaration, mkpregen}
import kiv.spec.generatebasicspec.mkbasicspec
import kiv.spec.generate.{mkenrichedspec, mkunionspec, setgenspecsig, setcomplexspecsig, setcurrentspeclistsig, setactualizedspecsig}
import kiv.spec.asm.{newpreasmspectoasmspec, mknewpreasmspec}
import kiv.spec.contractconstrs.{mkpartialcontract, mktotalcontract, mktotalstructcontract, mktotalwfcontract, mktotalrgicontract, mkpartialrgicontract}
import kiv.prog.abstractionconstr.mkabstractionc
import kiv.prog.progconstrs.{mkapar, mkatom, mkawait, mkbreak, mkchoose, mkcomp, mkfullchoose, mkif, mkipar, mkiparl, mkiparlb, mkiparr, mkiparrb, mkitlif, mkitlwhile, mklabelled, mkloop, mknfipar, mknfiparl, mknfiparlb, mknfiparr, mknfiparrb, mkparasg1, mkparasg3, mkparasgmv, mkpmarker, mkpor, mkprogmv, mkpstar, mkrpar, mkspar, mkvblock, mkwhile, mkexprprog, mkannotation, mkinvassert, mkwfinvassert, mkstructinvassert}
import kiv.prog.procpdlconstrs.{mkfpl, mkmode, mkpdl1, mkpdl3, mkpdlmv, mkpremode, mkproc, mkprocdeclc, mkprocdeclmv}
import kiv.prog.asgconstrs.mkrasg
import kiv.prog.vdlconstrs.{mkrvardecl, mkvardecl, mkvdl1, mkvdl3, mkvdlmv}
import kiv.proof.treeconstrs.{mkfl1, mkfl3, mkflmv, mkseq}
import kiv.rule.RuleargConstrs.{mktermlistarg, mkfmaarg, mkfmaposarg, mkfmaposlistarg, mknames3substarg, mknamessubstarg, mknewinserteqarg, mklemmaarg, mkcrewritearg, mkexnames3substarg, mkexnamessubstarg, mkcasedarg, mkexrarg}
import kiv.mvmatch.patconstrs.{mkpatapar, mkpatatom, mkpatawait, mkpatbreak, mkpatchoose, mkpatcomp, mkpatdprime, mkpatfullchoose, mkpatif, mkpatipar, mkpatiparl, mkpatiparlb, mkpatiparr, mkpatiparrb, mkpatitlif, mkpatitlwhile, mkpatlabelled, mkpatloop, mkpatnfipar, mkpatnfiparl, mkpatnfiparlb, mkpatnfiparr, mkpatnfiparrb, mkpatnumexpr, mkpatparasg1, mkpatparasg3, mkpatpmarker, mkpatpor, mkpatprime, mkpatpstar, mkpatrasg, mkpatrpar, mkpatspar, mkpatvardecl, mkpatvblock, mkpatvdl1, mkpatvdl3, mkpatvl1, mkpatvl3, mkpatwhile, mkpattermlistarg, mkpatfmaarg, mkpatnames3substarg, mkpatnamessubstarg, mkpatlemmaarg, mkpatcrewritearg, mkpatexnames3substarg, mkpatexnamessubstarg, mkpatexrarg, mkpatexprprog, mkpatvarprogexpr, mkpatprogexpr, mkpatdia, mkpatsdia, mkpatbox, mkpatrgbox, mkpatrgdia, mkpatneg, mkpatunless, mkpatuntil, mkpatsustains, mkpatalw, mkpatev, mkpatstar, mkpatsnx, mkpatwnx, mkpattlprefix, mkpatpall, mkpatpex, mkpatall, mkpatex, mkpatlambda}

import scala.collection.mutable.HashMap

/**
 * All parser state lives in this object's vars: the value stack, the type stack, parseexprtypes
 * and global_parser_params. Nothing in this object resets them, and a Parsererror thrown midway
 * leaves in place whatever was already popped or pushed before it.
 */
object  parsemodes {

/**
 * Value stack with the top at the head. It holds Any because it mixes expressions, programs,
 * symbols, strings, ints, booleans, lists and specifications; every pop casts to what the calling
 * action expects at that point.
 */
var stack:List[Any] = Nil
/**
 * Peeks at the top without popping. Many actions call it right after a list_c_* step to read back
 * the object just built. On an empty stack, List.head throws NoSuchElementException.
 */
def scar():Any = stack.head
/**
 * Pops and returns the top value uncast; the caller decides what it is.
 */
private def spop():Any =  {val top = stack.head; stack=stack.tail; top}
/**
 * The cast runs before the stack is shortened, so a ClassCastException leaves the stack unchanged.
 * The typed pops below follow the same pattern.
 */
private def epop():Expr = {val top = stack.head.asInstanceOf[Expr]; stack=stack.tail; top}
   private def patepop():PatExpr = {val top = stack.head.asInstanceOf[PatExpr]; stack=stack.tail; top}
/**
 * Because of erasure only the List class is checked here; a list holding non-expressions passes
 * and fails later, where an element is used as an Expr.
 */
private def epopl():List[Expr] = {val top = stack.head.asInstanceOf[List[Expr]]; stack=stack.tail; top}
   private def patepopl():List[PatExpr] = {val top = stack.head.asInstanceOf[List[PatExpr]]; stack=stack.tail; top}
/**
 * Pushes onto the value stack; the element becomes the head that scar sees next.
 */
private def spush(x:Any) {stack = x::stack}

/**
 * Type stack kept in step with the value stack. An entry is either a List[Type] of candidate types
 * for one expression, with several entries left by overloading, or a List[List[Type]] for an
 * expression list, with one candidate list per element.
 */
var tstack:List[Any] = Nil
/**
 * Peeks at the candidate types of the top entry without popping; used for error messages and for
 * the length check in tinfer.
 */
private def tcar():List[Type] = tstack.head.asInstanceOf[List[Type]]
private def tcarl():List[List[Type]] = tstack.head.asInstanceOf[List[List[Type]]]
/**
 * Pops one candidate list and requires it to be nonempty with a Type at its head. The check runs
 * before popping, so on failure tstack is unchanged and the error names tpop as internal.
 */
private def tpop():List[Type] =  {val top = tstack.head.asInstanceOf[List[Type]]; if (top.isEmpty || !top.head.isInstanceOf[Type])
							     throw new Parsererror(List("internal error: tpop did not get a nonempty list of types")); 
							 tstack=tstack.tail; top}
/**
 * Pops a list of candidate lists for an expression list. An empty outer list passes, as for a call
 * with no arguments; otherwise only the first element is checked to be a list.
 */
private def tpopl():List[List[Type]] = {val top = tstack.head.asInstanceOf[List[List[Type]]]; if (!top.isEmpty && !top.head.isInstanceOf[List[Type]])
								        throw new Parsererror(List("internal error: tpopl did not get a list of typelists")); 
								      tstack=tstack.tail; top}
/**
 * tpush and tpushl differ only in static type; each puts exactly one entry on tstack.
 */
private def tpush(x:List[Type]) {tstack = x::tstack}
private def tpushl(x:List[List[Type]]) {tstack = x::tstack}

/* ****************************************
   Type inference routines and type stuff
*******************************************/

@throws(classOf[Parsererror])
def tinfer(): Unit =
  // Requires the top expression to have exactly one candidate type left, then discards that entry.
  // The expression itself stays on the value stack untouched, so no op or numeral is rebuilt with
  // the type. Two candidates, such as int and nat for a numeral from mk_numnat, are reported as
  // unresolved overloading.
  if(tcar.length!=1)
    throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",scar, tcar)))
  else tpop

/**
 * ite_op is not looked up by type; the requested type is only validated. It must be a function
 * type of three arguments bool, T, T with result T: (bool, nat, nat) → nat passes, (bool, nat,
 * int) → int fails. The comparisons use eq, so the sorts must be the identical objects.
 */
private def infer_type_iteop(expr:Op, ty:Type):Op =
  if (ty.funtypep && ty.typelist.length==3 &&
      (globalsig.bool_sort eq ty.typelist.head) &&
      (ty.typ eq ty.typelist.tail.head) && (ty.typ eq ty.typelist.tail.tail.head))
    expr
  else
    throw new Parsererror(List(prettyprint.lformat("Type error: if-then-else operator cannot be used with type ~A",ty)))

/**
 * modfun_op is validated structurally. For a modified function of type T1..Tn → R the operator
 * needs (T1..Tn → R, T1, .., Tn, R) → (T1..Tn → R): n+2 arguments, the first argument and the
 * result both the function type, then its parameters, then its range. Example: f: nat → int gives
 * (nat → int, nat, int) → (nat → int), the shape mk_modfun builds for its Typedap.
 */
private def infer_type_modfunop(expr:Op, ty:Type):Op = {
  if (!ty.funtypep) throw new Parsererror(List(prettyprint.lformat("Type error: function-modification cannot be used with type ~A",ty)))
  else
    {val argtys =  ty.typelist
     val resty = ty.typ
     // argtys.tail.init drops the modified function at the front and the new value at the end,
     // leaving the middle argument types, which must equal resty.typelist one by one.
     if(!resty.funtypep || argtys.length!=resty.typelist.length+2  || argtys.head != resty ||
	!every2((x:Type, y:Type) => x == y, argtys.tail.init, resty.typelist) || argtys.last!=resty.typ)
       throw new Parsererror(List(prettyprint.lformat("Type error: function-modification cannot be used with type ~A",ty)))
     else expr
    }
}

/**
 * ite_op and modfun_op keep their object and only have their type checked. Every other operator is
 * looked up again by symbol and chosen type, which replaces the placeholder op that mk_op pushed
 * with the entry that has that type.
 */
private def infer_type_op(expr:Op, ty:Type):Op = { 
 if (expr == globalsig.ite_op)
   infer_type_iteop(expr, ty)
 else if (expr == globalsig.modfun_op)
   infer_type_modfunop(expr, ty)
     else try opxovconstrs.makeop(expr.opsym, ty)
	  catch {case e:Throwable =>  
	     // Any exception from makeop is replaced by a Parsererror naming the type and symbol, so
	     // callers see only parser errors.
	     throw new Parsererror(List(prettyprint.lformat("Internal type error: Cannot find entry of type ~A for ~A",ty,expr.opsym)))}
}

/**
 * Resolves a deferred application top-down once the enclosing context has fixed its result type
 * ty. Among the candidate function types kept in the Typedap, exactly one must return ty; its
 * parameter types are then pushed into the function and each argument. Example: + with candidates
 * nat × nat → nat and int × int → int, asked for int, keeps the second, so both arguments become
 * int.
 */
private def infer_type_typedap(expr:Expr, ty:Type):Expr = {
  val funtys = expr.aptypelist
  // Candidates are told apart only by result type, which is why make_ap refuses to defer when
  // several fitting candidates share one result type.
  val okfuntys = funtys.filter((fty:Type) => fty.typ == ty)
  // No candidate returning ty means the context demands a type this application cannot have; the
  // message lists the result types that were possible.
  if(okfuntys.isEmpty)
    throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, ~\n"+
       "\t\t\t\t    but has possible types ~{~A~^,~}",expr,ty,funtys.map((fty:Type) => fty.typ))))
  else if (okfuntys.length!=1)
     throw new Parsererror(List(prettyprint.lformat("type error: Unresolved overloading for ~A:~%~\n"+
			 "\t\t\t\t       function could have types  ~{~A~^,~}",expr,okfuntys)))
  else 
    { val finalty = okfuntys.head
      // The recursion resolves nested Typedaps, placeholder ops and numerals inside the function
      // and arguments; mapcar2 pairs each argument with the parameter type at the same position.
      val finalfun =  infer_type(expr.fct, finalty)
      val finalargs = mapcar2((x:Expr, y:Type) => infer_type(x, y), expr.termlist, finalty.typelist)
      new Ap(finalfun, finalargs)
    }
}

/**
 * Pattern counterpart of infer_type_typedap over PatTypedap and PatAp, using infer_pattype; the
 * selection by result type is the same.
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
 * Pushes a fixed type into an expression whose type may still be open. Ops are rebuilt for the
 * type, numerals become Numint or Numstring of that type, Numexpr wrappers and Typedaps recurse,
 * and lambdas resolve their body against the range of ty. Any other expression already has one
 * type, which must equal ty.
 */
def infer_type(expr:Expr, ty:Type):Expr =
  if (expr.opp) infer_type_op(expr.asInstanceOf[Op], ty)
  else if (expr.numintp) new Numint(expr.numint, ty)
  else if (expr.numstringp) new Numstring(expr.numstring, ty)
  else if (expr.numexprp) new Numexpr(infer_type(expr.numexpr, ty))
  else if (expr.typedapp) infer_type_typedap(expr, ty)
  else if (expr.lambdap)
    {if (!ty.funtypep)
       // Only a function type fits a lambda; mk_lambda pushes only function types as a lambda's
       // candidates, so this case is labelled internal.
       throw new Parsererror(List("Internal type error: No funtype in lambda"))
     else
       {val restype = ty.typ
	val resbody = infer_type(expr.lambdaexpr, restype)
	new Lambda(expr.vl, resbody)}}
  else if (expr.typ == ty) expr
  else throw new Parsererror(List(prettyprint.lformat("Internal type error: ~A should have type ~A, but has type ~A",expr,ty,expr.typ)))

/**
 * Pattern counterpart of infer_type with PatNumexpr, PatTypedap and PatLambda; ops are rebuilt by
 * the same infer_type_op.
 */
def infer_pattype(patexpr:PatExpr, ty:Type):PatExpr =
  if (patexpr.opp) infer_type_op(patexpr.asInstanceOf[Op], ty)
  else if (patexpr.numintp) new Numint(patexpr.numint, ty)
  else if (patexpr.numstringp) new Numstring(patexpr.numstring, ty)
  else if (patexpr.patnumexprp) new PatNumexpr(infer_pattype(patexpr.patnumexpr, ty))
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
 * tys is the candidate list popped for expr; the required type ty must be one of them before
 * infer_type pushes it down. Example: a numeral with candidates int and nat required as nat
 * becomes a Numint of nat; required as bool it fails with a type mismatch.
 */
def infer_anytype(expr:Expr, tys:List[Type], ty:Type):Expr =
  if(tys.contains(ty)) infer_type(expr, ty)
  else throw new Parsererror(List(prettyprint.lformat("type error: Type mismatch for ~A:~%"+
			 "must be of type ~A, but has types ~{~A~^, ~}",expr, ty,tys)))
/**
 * Pattern counterpart of infer_anytype with the same mismatch error.
 */
def infer_patanytype(patexpr:PatExpr, tys:List[Type], ty:Type):PatExpr =
  if(tys.contains(ty)) infer_pattype(patexpr, ty)
  else throw new Parsererror(List(prettyprint.lformat("type error: Type mismatch for ~A:~%"+
			 "must be of type ~A, but has types ~{~A~^, ~}",patexpr,ty,tys)))

/**
 * Expected types for a sequence of top-level expressions, consumed front to back by tinfertop and
 * tinferpattop. null means no expectation, so each top-level expression just has to be
 * unambiguous.
 */
var parseexprtypes:List[Type]=null
/** checks if there is only one type for the expression left for
  Typedap: infer type of single leftover operation or variable with appropriate fun-type,
  but when parseexprtpes is there do type inference giving most specific type */
def tinfertop(): Unit =    
   // With no expectation this behaves like tinfer. Otherwise the next expected type resolves the
   // top expression, which is replaced by its resolved form, and that type is dropped from
   // parseexprtypes. Example: with bool then nat expected, the first top-level expression is
   // resolved to bool, the second to nat, and a third raises "Too many expressions parsed".
   if(parseexprtypes==null) {if (tcar.length!=1)
                               throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",scar, tcar)))
                             else tpop}
		else {
                   // The empty list differs from null: expectations were given and all of them are
                   // used up.
                   if(parseexprtypes.isEmpty) throw new Parsererror(List("Too many expressions parsed"))
		   else {spush(infer_anytype(epop, tpop, parseexprtypes.head)); parseexprtypes=parseexprtypes.tail}}

/**
 * Pattern counterpart of tinfertop with the same handling of parseexprtypes.
 */
def tinferpattop(): Unit =    
   if(parseexprtypes==null) {if (tcar.length!=1)
                               throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for ~A:~%could have types ~{~A~^, ~}",scar, tcar)))
                             else tpop}
		else {
                   if(parseexprtypes.isEmpty) throw new Parsererror(List("Too many expressions parsed"))
		   else {spush(infer_patanytype(patepop, tpop, parseexprtypes.head)); parseexprtypes=parseexprtypes.tail}}

/**
 * Resolves the top expression to bool and pushes it back. Its type entry is consumed and not
 * replaced, so tstack ends up one entry shorter than before.
 */
def tinferbool(): Unit =  spush(infer_anytype(epop, tpop,globalsig.bool_sort))
def tinferpatbool(): Unit =  spush(infer_patanytype(patepop, tpop,globalsig.bool_sort))

/**
 * Same as tinferbool with nat as the required type.
 */
def tinfernat(): Unit =  spush(infer_anytype(epop, tpop,globalsig.nat_sort))
def tinferpatnat(): Unit =  spush(infer_patanytype(patepop, tpop,globalsig.nat_sort))

/**
 * Type entry for an empty expression list: an empty list of candidate lists.
 */
def tnil(): Unit =  tpushl(List())
/**
 * Wraps the top candidate list into a one-element list of candidate lists, matching an expression
 * list with one element.
 */
def tlist_1(): Unit =  tpushl(List(tpop))
/**
 * The top entry belongs to the later expressions, so the deeper entry is popped second and passed
 * first, keeping candidate lists in the order their expressions were pushed.
 */
def tappend_1_2(): Unit = {val second = tpopl;val first = tpopl; tpushl(append(first,second))}

/* ****************************************
   General parser routines
*******************************************/

private def ap_dsanddyntc(cmd:String, x: List[Any]): Any = {
  // Looks the command up in methodtable. An unknown command does not fail here but yields a
  // function that throws when applied, so the error surfaces from the calling list_c_* helper
  // after its arguments are already popped and with nothing pushed.
  val parsefun = methodtable.getOrElse(cmd, (y:List[Any]) =>
    throw new Parsererror(List(prettyprint.lformat("Implementation of command ~A: Nothing done",cmd))))
  // The argument list arrives in the order the list_c_* helper chose; each constructor reads its
  // positions by index.
  parsefun(x)
}

/**
 * Nullary commands push a constant without going through methodtable. NIL and LIST both push the
 * empty list; T and F push Booleans.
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
  // Any other name is rejected here rather than looked up in methodtable.
  case _ => throw new Parsererror(List(prettyprint.lformat("Unknown string ~A in list_c action of parser", cmd)))
}

/**
 * Replaces the top value by the constructor applied to it.
 */
def list_c_1(cmd:String): Unit = {val first = spop
			    spush(ap_dsanddyntc(cmd,List(first)))}
/**
 * Pops two values and passes them in push order, deeper first: a, b gives cmd(a, b). The
 * list_c_<digits> helpers below number values by push order and list the numbers in argument
 * order.
 */
def list_c_1_2(cmd:String): Unit = {val second = spop; val first = spop
			    spush(ap_dsanddyntc(cmd,List(first,second)))}

/**
 * Builds the variable from the symbol on top, then reads its sort back with scar. That read must
 * follow list_c_1, because before it the top is still the symbol. The variable gets exactly one
 * candidate type.
 */
def mk_xov(): Unit = {list_c_1("MKXOV"); tpush(List(scar.asInstanceOf[Expr].sort))}

/**
 * The token is an identifier with trailing primes, and len is its length without them: "x'" and
 * "x''" both give 1, so primeno is 1 or 2 and selects MKPRIME or MKDPRIME. With three primes,
 * "x'''" has only two stripped, leaving xovstr "x'" and primeno 2.
 */
def mk_primedxov(): Unit = 
  {val str = spop.asInstanceOf[String]
   val len = if (str.endsWith("''")) str.length-2 
   	     else if (str.endsWith("'")) str.length-1 
	          else -1
   // A token without a trailing prime ends here; the message reports the token's length.
   if (len==(-1))
     throw new Parsererror(List(prettyprint.lformat("No identifier consisting of ~A primes",str.length)))
   else 
     {val primeno = str.length - len
      val xovstr = str.substring(0,len)
      // The stripped name is pushed as a symbol and turned into a variable by mk_xov, which also
      // pushes its sort; the prime constructor then wraps the variable while that type entry stays
      // as it is.
      spush(stringfuns.mksym(xovstr))
      mk_xov
      primeno match {case 1 => list_c_1("MKPRIME")
    		     case 2 => list_c_1("MKDPRIME")
       		     case _ => throw new Parsererror(List(prettyprint.lformat("Number ~A of primes for ~A not implemented",primeno,xovstr)))
		    }
     }}

/**
 * Pattern counterpart of mk_primedxov; the variable is still built by mk_xov, and only the prime
 * wrapper is the pattern constructor.
 */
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

/**
 * Expression, term and variable metavariables are built like mk_xov: construct from the symbol on
 * top, then push the built object's sort as its only candidate.
 */
def mk_exprmv(): Unit = {list_c_1("MKEXPRMV"); tpush(List(scar.asInstanceOf[Expr].sort))}
def mk_termmv(): Unit = {list_c_1("MKTERMMV"); tpush(List(scar.asInstanceOf[Expr].sort))}
def mk_xmv(): Unit = {list_c_1("MKXMV");tpush(List(scar.asInstanceOf[Expr].sort))}

/**
 * Overloading starts here. Every current signature entry for the symbol that is an operation
 * contributes its type as a candidate, but only the first entry's op is pushed; it is a
 * placeholder that infer_type_op rebuilds for whichever type is finally chosen. Example: a symbol
 * declared as nat × nat → nat and as int × int → int pushes one op with both types.
 */
def mk_op(): Unit = 
  {val sym = spop.asInstanceOf[Sym]
   val entries = sigfuns.current_sig_entries(sym)
   val opentries = entries.filter((entry:Sigentry) => entry.opentryp)
   val tys = opentries.map((entry:Sigentry) => entry.entryop.typ)
   // A symbol with no operation entry among its current signature entries is rejected.
   if(opentries.isEmpty)
     {val ht = globalsig.sig_reg
      val allentriesbag = ht.get(sym)
      val curentries = allentriesbag.get.filter((xentry:Xentry) => xentry.x_current).map((xentry:Xentry) => xentry.x_entry)
      val opentries = curentries.filter((entry:Sigentry) => entry.opentryp)
      throw new Parsererror(List(prettyprint.lformat("type error in ~A: symbol is no operation",sym)))}
   else {spush(opentries.head.entryop); tpush(tys)}
  }

/**
 * Explicitly typed operation: the type was pushed after the symbol, so it is popped first. The
 * given type becomes the only candidate, so nothing is left to resolve later.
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

/**
 * Types an application from candidate lists. A function type fits if its parameter count equals
 * the number of arguments and each parameter type is among that argument's candidates. With one
 * fit the application is resolved at once; with several fits of different result types a Typedap
 * is pushed for the context to resolve. Example: + as nat × nat → nat or int × int → int applied
 * to two numerals with candidates int and nat gives a Typedap with candidates nat and int.
 */
@throws(classOf[Parsererror])
def make_ap(fun:Expr, args:List[Expr], funtys:List[Type], argstys:List[List[Type]]): Unit =
  {val argno = args.length
   // every2 pairs each argument's candidate list with the parameter type at the same position; the
   // arity test comes first.
   val okfuntys = funtys.filter((fty:Type) => fty.funtypep && fty.typelist.length == argno &&
				every2((tys:List[Type], aty:Type) => tys.contains(aty), argstys, fty.typelist))
   // The distinct result types decide the case: none, exactly one, or several.
   val restys = remove_duplicates(okfuntys.map((fty:Type) => fty.typ))
   // With no fitting function type, the message tells apart a head that is no function at all from
   // a function whose types do not match the arguments.
   if(restys.isEmpty){
     val real_fun_tys = funtys.filter((fty:Type) => fty.funtypep)
     // None of the head's candidates is a function type; the message calls it a variable, a
     // constant or some object.
     if (real_fun_tys.isEmpty)
       throw new Parsererror(List(prettyprint.lformat("type error in ~A:~%"+
    "~A is not a function but ~A of ~A",
	      Ap(fun,args), fun, if (fun.xovp) "a variable (xov)" else if (fun.opp) "a constant (op)" else "some object", 
	      if (funtys.isEmpty) "unknown type"
	      else if (funtys.length==1)
		     prettyprint.lformat("type ~A",funtys.head)
	      else prettyprint.lformat("possible types {~{~A~^,~% ~}}",funtys))))
     else
       // Function types exist, but none has the right arity or parameter types; the message lists
       // the function's candidates and the arguments' candidates.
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
    // Several fitting function types with one common result type cannot be resolved later, since
    // infer_type_typedap chooses only by result type. Example: f as nat → bool and as int → bool
    // applied to a numeral with candidates int and nat.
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
	    // Exactly one fit: the function and every argument are resolved now, and the single result
	    // type is pushed.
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

/**
 * Pattern counterpart of make_ap, building PatAp or PatTypedap with the same selection rule and
 * error cases.
 */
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

/**
 * Infix application a f b: the value stack holds a, f, b with b on top, and tstack holds their
 * candidate lists in the same order; f becomes the function applied to a and b.
 */
@throws(classOf[Parsererror])
def mk_infixap(): Unit =  
  {val third = epop
   val second = epop
   val first = epop
   val tthird = tpop
   val tsecond = tpop
   val tfirst = tpop
   // The two operands' candidate lists are wrapped into a list to match make_ap's one candidate
   // list per argument.
   make_ap(second, List(first, third), tsecond, List(tfirst, tthird))
 }
/**
 * Pattern counterpart of mk_infixap with the same stack layout.
 */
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
/**
 * Prefix application: on both stacks the function lies below its argument list, whose types form
 * one list of candidate lists.
 */
@throws(classOf[Parsererror])
def mk_ap(): Unit =  
  {val first = epopl 
   val second = epop
   val tfirst = tpopl
   val tsecond = tpop
   make_ap(second, first, tsecond, tfirst)
 }
/**
 * Pattern counterpart of mk_ap.
 */
@throws(classOf[Parsererror])
def mk_patap(): Unit =  
  {val first = patepopl 
   val second = patepop
   val tfirst = tpopl
   val tsecond = tpop
   make_patap(second, first, tsecond, tfirst)
 }
/**
 * Postfix application: the function is on top of its argument list. Only one candidate list is
 * popped for the arguments and wrapped into a list, so make_ap receives a single candidate list
 * for the argument list.
 */
@throws(classOf[Parsererror])
def mk_postfixap(): Unit =  
  {val first = epop
   val second = epopl 
   val tfirst = tpop
   val tsecond = List(tpop)
   make_ap(first, second, tfirst, tsecond)
 }
/**
 * Pattern counterpart of mk_postfixap.
 */
@throws(classOf[Parsererror])
def mk_postfixpatap(): Unit =  
  {val first = patepop
   val second = patepopl 
   val tfirst = tpop
   val tsecond = List(tpop)
   make_patap(first, second, tfirst, tsecond)
 }

/**
 * The expression pushed before the function becomes the first argument, followed by the argument
 * list on top: a value r, a function f and arguments (x, y) yield f(r, x, y).
 */
@throws(classOf[Parsererror])
def mk_methodap(): Unit =  
  {val third = epopl
   val second = epop
   val first = epop
   val tthird = tpopl
   val tsecond = tpop
   val tfirst = tpop
   // tfirst::tthird keeps the candidate lists aligned with the arguments in first::third.
   make_ap(second, first::third, tsecond, tfirst::tthird)
 }
/**
 * Pattern counterpart of mk_methodap.
 */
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

/**
 * Outfix application with two arguments: the function is on top of a two-element argument list,
 * while tstack holds the function's candidates on top of one candidate list per argument, the
 * second argument's higher.
 */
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
/**
 * Pattern counterpart of mk_outinfixap.
 */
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
/**
 * Like the outfix case but with a leading argument pushed before the outfix part; it is prepended
 * to the argument list, and its candidate list to theirs.
 */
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
/**
 * Pattern counterpart of mk_outpostap.
 */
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
 * Lookup without any stack use: returns the current signature operation with this symbol and
 * exactly this type, or fails. Unlike the make_op without parameters, it does not go through
 * makeop.
 */
@throws(classOf[Parsererror])
def make_op(sym:Sym, ty:Type): Expr = 
  {val res = sigfuns.current_sig_entries(sym).find((entry:Sigentry) => entry.opentryp && entry.entryop.typ == ty)
   if(res.isEmpty) throw new Parsererror(List(prettyprint.lformat("Cannot find symbol ~A with type ~A", sym,ty)))
   else res.get.entryop }

/**
 * Builds the lambda's candidates before the lambda itself: each candidate type of the body becomes
 * a function type from the bound variables' types to it. Example: body candidates nat and int with
 * one variable of type nat give nat → nat and nat → int; infer_type later resolves the body
 * against the chosen range.
 */
@throws(classOf[Parsererror])
def mk_lambda(): Unit =  
  {val restys = tpop 
   // stack(1) is the variable list just below the body; it has to be read before list_c_1_2
   // consumes both values.
   val argtys = stack(1).asInstanceOf[Vl].xvarlist1.map((x:Expr) => x.typ)
   tpush(restys.map((resty:Type) => mkfuntype(argtys, resty)))
   list_c_1_2("MKLAMBDA")
 }
@throws(classOf[Parsererror])
def mk_patlambda(): Unit =  
  {val restys = tpop 
   val argtys = stack(1).asInstanceOf[PatVl].patvarlist1.map((x:PatExpr) => x.typ)
   tpush(restys.map((resty:Type) => mkfuntype(argtys, resty)))
   list_c_1_2("MKPATLAMBDA")
 }
/**
 * The quantified body has to be a formula: it is resolved to bool in place, its type entry is
 * replaced by bool, and MKALL combines the variable list below it with the body.
 */
@throws(classOf[Parsererror])
def mk_all(): Unit =  
  {spush(infer_anytype(epop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKALL")} 
/**
 * Pattern counterpart of mk_all.
 */
@throws(classOf[Parsererror])
def mk_patall(): Unit =  
  {spush(infer_patanytype(patepop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATALL")} 
/**
 * Same as mk_all for the existential quantifier.
 */
@throws(classOf[Parsererror])
def mk_ex(): Unit =  
  {spush(infer_anytype(epop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKEX")} 
@throws(classOf[Parsererror])
def mk_patex(): Unit =  
  {spush(infer_patanytype(patepop,tpop,globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATEX")} 

/**
 * The string literal lies just below the top, which holds the Type that MkNumstring receives. The
 * literal is accepted only if the string sort is declared in the current signature, and then
 * string is its sole candidate.
 */
@throws(classOf[Parsererror])
def mk_numstring(): Unit =  
  {if(sigfuns.current_sig_entries(globalsig.string_sort.sortsym).contains(new Sortentry(globalsig.string_sort)))
   {tpush(List(globalsig.string_sort)); list_c_1_2("MKNUMSTRING")}
  else
      throw new Parsererror(List(prettyprint.lformat("string not available as type for string `~A'",stack(1))))
} 

/**
 * Characters are built with the same MKNUMSTRING constructor as strings and differ only in
 * carrying the char sort, which must be declared in the current signature.
 */
@throws(classOf[Parsererror])
def mk_numchar(): Unit =  
  {if(sigfuns.current_sig_entries(globalsig.char_sort.sortsym).contains(new Sortentry(globalsig.char_sort)))
   {tpush(List(globalsig.char_sort)); list_c_1_2("MKNUMSTRING")}
  else
      throw new Parsererror(List(prettyprint.lformat("char not available as type for char `~A'",stack(1))))
} 

/**
 * Like mk_numstring for int literals, built with MKNUMINT; the number lies below the top.
 */
@throws(classOf[Parsererror])
def mk_numint(): Unit =  
  {if(sigfuns.current_sig_entries(globalsig.int_sort.sortsym).contains(new Sortentry(globalsig.int_sort)))
   {tpush(List(globalsig.int_sort)); list_c_1_2("MKNUMINT")}
  else
   throw new Parsererror(List(prettyprint.lformat("int not available as type for number ~A ",stack(1))))
} 

/**
 * An unsigned numeral may be int or nat, whichever of the two is declared. With both declared the
 * candidates are int and nat, and the context chooses: in x = 3 with x of sort nat the literal
 * becomes a nat.
 */
@throws(classOf[Parsererror])
def mk_numnat(): Unit =  
  {val l = append((if (sigfuns.current_sig_entries(globalsig.int_sort.sortsym).contains(new Sortentry(globalsig.int_sort))) List(globalsig.int_sort) else List()),
		  (if (sigfuns.current_sig_entries(globalsig.nat_sort.sortsym).contains(new Sortentry(globalsig.nat_sort))) List(globalsig.nat_sort) else List()))
   // Neither sort declared leaves no candidate, so the numeral is rejected at once.
   if (l==List())
     throw new Parsererror(List(prettyprint.lformat("Neither nat nor int available as type for number ~A ",stack(1))))
   else
     {tpush(l); list_c_1_2("MKNUMINT")}
} 

/**
 * Explicitly typed numeral: the type on top must be nat or int and declared in the current
 * signature; it becomes the only candidate.
 */
@throws(classOf[Parsererror])
def make_numnat(): Unit =  
  {val ty = scar.asInstanceOf[Type]
   if(List(globalsig.nat_sort, globalsig.int_sort).contains(ty) && sigfuns.current_sig_entries(ty.sortsym).contains(new Sortentry(ty)))
   {tpush(List(ty)); list_c_1_2("MKNUMINT")}
  else
      throw new Parsererror(List(prettyprint.lformat("Type ~A is not available as type "+
      		      			        "for number ~A ",ty,stack(1))))
} 

/**
 * Procedure call. The value stack holds, from the bottom, the procedure, value arguments,
 * reference arguments and procedure arguments on top; tstack holds the value arguments' candidate
 * lists below those of the reference arguments. Each actual argument is resolved to the type its
 * parameter has in the procedure's mode, and the built actual list must then have the procedure's
 * mode.
 */
@throws(classOf[Parsererror])
def mk_call(): Unit =  
  {val aprocps = spop.asInstanceOf[List[Expr]]
   val avarps = epopl
   val tavarps = tpopl
   val avalps = epopl
   val tavalps = tpopl
   val proc = spop.asInstanceOf[Proc]
   val mvalps = proc.mode.mvalueparams
   val mvarps = proc.mode.mvarparams
   // Counts are checked first, so mapcar3 below always pairs lists of equal length.
   if(mvalps.length!=avalps.length) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t     value parameters, but gets ~{~A~^,~}",
			      proc,mvalps.length,avalps)))
   else
     if(mvarps.length!=avarps.length) 
       throw new Parsererror(List(prettyprint.lformat("Type error: Procedure ~A should be called with ~A ~\n\t\t\t\t\t     reference parameters, but gets ~{~A~^,~}",
				proc,mvarps.length,avarps)))
     else
       {val iavalps = mapcar3((x:Expr, y:List[Type], z:Type) => infer_anytype(x, y, z),avalps,tavalps,mvalps)
	// Example: a value parameter of type nat with an actual numeral whose candidates are int and
	// nat resolves the numeral to nat; an actual whose only candidate is int fails in
	// infer_anytype.
	val iavarps = mapcar3((x:Expr, y:List[Type], z:Type) => infer_anytype(x, y, z),avarps,tavarps,mvarps)
	// Any failure while building the actual list becomes one generic type error.
	val iapl = try progconstrs.mkapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                             is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else spush(Call(proc,iapl))
      }
}

/**
 * Pattern counterpart of mk_call with the same stack layout.
 */
@throws(classOf[Parsererror])
def mk_patcall(): Unit =  
  {val aprocps = spop.asInstanceOf[List[PatExpr]]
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
       {val iavalps = mapcar3((x:PatExpr, y:List[Type], z:Type) => infer_patanytype(x, y, z),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:PatExpr, y:List[Type], z:Type) => infer_patanytype(x, y, z),avarps,tavarps,mvarps)
	val iapl = try patconstrs.mkpatapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                             is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else spush(PatCall(proc,iapl))
      }
}

/**
 * Bounded call: as mk_call with one more expression on top of the value stack, the bound. It is
 * checked directly with termp and its sort, not through tstack, and must be a term of sort nat.
 */
@throws(classOf[Parsererror])
def mk_bcall(): Unit =  
  {val cxp = epop
   val aprocps = spop.asInstanceOf[List[Expr]]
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
       {val iavalps = mapcar3((x:Expr, y:List[Type], z:Type) => infer_anytype(x, y, z),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:Expr, y:List[Type], z:Type) => infer_anytype(x, y, z),avarps,tavarps,mvarps)
	val iapl = try progconstrs.mkapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                               is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else if (! cxp.termp || cxp.sort!=globalsig.nat_sort)
	  // A bound that is not a term, or whose sort is not nat, is rejected only after the arguments
	  // and mode were checked.
	  throw new Parsererror(List(prettyprint.lformat("~A is not a term of sort nat in bounded call", cxp)))
        else spush(Bcall(proc,iapl,cxp))
      }
}

/**
 * Pattern counterpart of mk_bcall; the bound is tested with pattermp.
 */
@throws(classOf[Parsererror])
def mk_patbcall(): Unit =  
  {val cxp = patepop
   val aprocps = spop.asInstanceOf[List[PatExpr]]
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
       {val iavalps = mapcar3((x:PatExpr, y:List[Type], z:Type) => infer_patanytype(x, y, z),avalps,tavalps,mvalps)
	val iavarps = mapcar3((x:PatExpr, y:List[Type], z:Type) => infer_patanytype(x, y, z),avarps,tavarps,mvarps)
	val iapl = try patconstrs.mkpatapl(iavalps, iavarps, aprocps)
		  catch {case e:Throwable => throw new Parsererror(List("Type error in mkpatapl"))}
	if(!(proc.mode==iapl.mode)) 
	  throw new Parsererror(List(prettyprint.lformat("mode of procedure ~A~%~A~%~\n                                               is not equal to mode of actual parameter list ~%~A",proc,proc.mode,iapl.mode)))
	else if (! cxp.pattermp || cxp.sort!=globalsig.nat_sort)
	  throw new Parsererror(List(prettyprint.lformat("~A is not a term of sort nat in bounded call", cxp)))
        else spush(PatBcall(proc,iapl,cxp))
      }
}

/**
 * Assignment x := e: the variable was pushed before the expression on both stacks. The two sides
 * must share exactly one candidate type, and both are resolved to it. No type entry is pushed,
 * since an assignment is a program, not an expression.
 */
@throws(classOf[Parsererror])
def mk_asg(): Unit =  
  {val expr = epop
   val vari = epop
   val texpr = tpop
   val tvar = tpop
   // Example: x of sort nat and a numeral with candidates int and nat leave nat; a variable of
   // sort bool leaves nothing and is rejected.
   val tys = detintersection(tvar, texpr)
   if(tys.isEmpty) 
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in assignment ~A",
      			      tvar, texpr, Asg(vari, expr))))
   else if (tys.length==1)
         {val ty = tys.head
	  val finvar = infer_type(vari, ty)
	  val finexpr = infer_type(expr, ty)
	  // f(t) := v assigns modfun(f, t, v) to f (likewise for selectors and outfix operations)
	  orl(spush(if (finvar.app) {val (asgvar, asgexpr) = finvar.shift_var_term(finexpr); Asg(asgvar, asgexpr)} else Asg(finvar, finexpr)), break("mk_asg"))
	}
   else throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for assignment ~A:~%~\n                                    arguments could have types  ~{~A~^,~}",Asg(vari, expr), tys)))}

/**
 * Pattern counterpart of mk_asg; it builds PatAsg directly and does not rewrite assignments to
 * applications.
 */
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

/**
 * The initial value on top is resolved to the sort of the declared variable below it, then
 * MKVARDECL pairs them, variable first.
 */
@throws(classOf[Parsererror])
def mk_vardecl(): Unit =  
  {val expr = epop
   // scar is read after epop, so it yields the variable, not the value.
   spush(infer_anytype(expr,tpop,scar.asInstanceOf[Expr].sort))
   list_c_1_2("MKVARDECL")
 } 
/**
 * Pattern counterpart of mk_vardecl.
 */
@throws(classOf[Parsererror])
def mk_patvardecl(): Unit =  
  {val patexpr = patepop
   spush(infer_patanytype(patexpr,tpop,scar.asInstanceOf[PatExpr].sort))
   list_c_1_2("MKPATVARDECL")
 } 

/**
 * Box formula: the program lies below the formula, which is resolved to bool, and the result is a
 * formula typed bool.
 */
@throws(classOf[Parsererror])
def mk_box(): Unit =  
  {spush(infer_anytype(epop,tpop, globalsig.bool_sort))
   tpush(List(globalsig.bool_sort))
   list_c_1_2("MKBOX")} 
/**
 * Pattern counterpart of mk_box.
 */
@throws(classOf[Parsererror])
def mk_patbox(): Unit =  
  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort))
   tpush(List(globalsig.bool_sort))
   list_c_1_2("MKPATBOX")} 

/**
 * Only the blocked program, plain or wrapped in a marker, may become an expression this way; the
 * result is a formula typed bool.
 */
@throws(classOf[Parsererror])
def mk_progexpr(): Unit =  
  {tpush(List(globalsig.bool_sort))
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

/**
 * Program expression with a variable list: both values are combined by MKVARPROGEXPR and the
 * result is typed bool.
 */
@throws(classOf[Parsererror])
def mk_varprogexpr(): Unit =  {tpush(List(globalsig.bool_sort)); list_c_1_2("MKVARPROGEXPR")} 
@throws(classOf[Parsererror])
def mk_patvarprogexpr(): Unit =  {tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATVARPROGEXPR")} 

/**
 * Wraps the top value into a prestate expression typed bool.
 */
@throws(classOf[Parsererror])
def mk_prestateexpr(): Unit =  {tpush(List(globalsig.bool_sort)); list_c_1("MKPRESTATEEXPR")}

/**
 * Diamond formula built like mk_box: program below, formula resolved to bool, result typed bool.
 */
@throws(classOf[Parsererror])
def mk_dia(): Unit = {spush(infer_anytype(epop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKDIA")} 
@throws(classOf[Parsererror])
def mk_patdia(): Unit = {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATDIA")} 
/**
 * Strong diamond, built like mk_box.
 */
@throws(classOf[Parsererror])
def mk_sdia(): Unit = {spush(infer_anytype(epop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKSDIA")} 
@throws(classOf[Parsererror])
def mk_patsdia(): Unit = {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort));tpush(List(globalsig.bool_sort)); list_c_1_2("MKPATSDIA")} 

/**
 * Rely-guarantee box. From the bottom the value stack holds a variable list, four formulas with a
 * program between the third and the fourth: e, G, I, alpha, phi. Each formula is resolved to bool
 * and put back in place, so the constructor receives resolved formulas in push order; their four
 * type entries become one bool.
 */
@throws(classOf[Parsererror])
def mk_rgbox(): Unit =  {val iphi = infer_anytype(epop,tpop, globalsig.bool_sort);
                 val alpha = spop
                 val iI = infer_anytype(epop,tpop, globalsig.bool_sort);
                 val iG = infer_anytype(epop,tpop, globalsig.bool_sort);
                 spush(infer_anytype(epop,tpop, globalsig.bool_sort));
                 // Pushing back in this order restores the layout e, G, I, alpha, phi, with the
                 // variable list still untouched below.
                 spush(iG); spush(iI); spush(alpha); spush(iphi)
	         tpush(List(globalsig.bool_sort))
		 // Pops all six values, the variable list included, and passes them in push order.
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
/**
 * Rely-guarantee diamond with the same layout and resolution as mk_rgbox.
 */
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

/**
 * Negation: the operand is resolved to bool and the result typed bool.
 */
@throws(classOf[Parsererror])
def mk_neg(): Unit =  {spush(infer_anytype(epop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1("MKNEG")}
@throws(classOf[Parsererror])
def mk_patneg(): Unit =  {spush(infer_patanytype(patepop,tpop, globalsig.bool_sort)); tpush(List(globalsig.bool_sort)); list_c_1("MKPATNEG")}

  
/**
 * Pushes the last-step constant typed bool; it takes nothing from either stack.
 */
@throws(classOf[Parsererror])
def mk_laststep(): Unit = {tpush(List(globalsig.bool_sort)); list_c("MKLASTSTEP")}

/**
 * Binary temporal operator with the second operand on top. Both are popped, resolved to bool and
 * pushed back in the original order, so MKUNLESS receives the first operand first; two type
 * entries become one bool.
 */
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
/**
 * Same layout and resolution as mk_unless.
 */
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
/**
 * Same layout and resolution as mk_unless.
 */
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
/**
 * The unary temporal operators below follow mk_neg: resolve the operand to bool, type the result
 * bool.
 */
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
/**
 * Same layout and resolution as mk_unless.
 */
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

/**
 * Same scheme as mk_neg: the operand is resolved to bool and the result typed bool.
 */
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

/**
 * Equation: the two sides must share exactly one candidate type; both are resolved to it and the
 * equation is a formula typed bool. Example: x of sort nat = 5 with candidates int and nat leaves
 * nat, and 5 becomes a nat literal.
 */
@throws(classOf[Parsererror])
def mk_eq(): Unit = 
  {val expr2 = epop; val expr1 = epop
   val tys2 = tpop; val tys1 = tpop
   // Several common candidates, as in 3 = 4 when both int and nat are declared, are reported as
   // unresolved overloading.
   val tys = detintersection(tys1,tys2)
   if(tys.isEmpty)
     throw new Parsererror(List(prettyprint.lformat("Type error: Incompatible types ~{~A~^,~} and ~{~A~^,~} in "+
		      "equation ~A = ~A",tys1,tys2,expr1,expr2)))
   else if (tys.length==1)
         {val ty = tys.head
	  // Both sides get the same type, so an overloaded op on either side is rebuilt for it.
	  val finexpr1 = infer_type(expr1, ty)
	  val finexpr2 = infer_type(expr2, ty)
	  tpush(List(globalsig.bool_sort))
	  spush(FormulaPattern.Eq(finexpr1,finexpr2))
	}
   else throw new Parsererror(List(
		      prettyprint.lformat("type error: Unresolved overloading for equation ~A = ~A:~%~\n                                       arguments could have types  ~{~A~^,~}",expr1,expr2, tys)))
 }
/**
 * Pattern counterpart of mk_eq, built with mkrawpateq.
 */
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
/**
 * Pattern counterpart of mk_ite, built with mkrawpatite or PatTypedap.
 */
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
       val itetys = tys.map((ty:Type) => mkfuntype(List(globalsig.bool_sort, ty, ty), ty))
       tpush(tys)
       spush(PatTypedap(globalsig.ite_op,itetys,List(expr1,expr2,expr3)))
     }
 }

/**
 * Conditional term: the condition must be bool and the branches must share a type. One shared type
 * resolves both branches at once; several keep the conditional as a Typedap of ite_op with one
 * function type (bool, T, T) → T per shared T, so the context picks the branch type later and
 * infer_type_iteop checks it.
 */
@throws(classOf[Parsererror])
def mk_ite(): Unit = 
  {val expr3 = epop; val expr2 = epop; val expr1 = epop
   val tys3 = tpop; val tys2 = tpop; val tys1 = tpop
   // The condition is resolved first, independent of the branches.
   val finexpr1 =  infer_anytype(expr1, tys1, globalsig.bool_sort)
   // Empty shared candidates are a type error, one resolves, several defer.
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
       // Example: branches 1 and 2 with candidates int and nat give (bool, int, int) → int and
       // (bool, nat, nat) → nat, and the candidates pushed are int and nat.
       val itetys = tys.map((ty:Type) => mkfuntype(List(globalsig.bool_sort, ty, ty), ty))
       tpush(tys)
       // infer_type_typedap later resolves all three arguments of this Typedap against the chosen
       // function type.
       spush(Typedap(globalsig.ite_op,itetys,List(expr1,expr2,expr3)))
     }
 }

/**
 * Pattern counterpart of mk_modfun with the same filtering and errors, building PatAp or
 * PatTypedap.
 */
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
       if (okfunys1.isEmpty)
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
     spush(PatTypedap(globalsig.modfun_op,okfuntys.map((fty:Type) => mkfuntype(fty :: append(fty.typelist, List(fty.typ)), fty)),
		 (funexpr::append(argexprs,List(resexpr)))))
   }
}

/**
 * Function modification as a term: the value stack holds, from the bottom, the function f, the
 * argument list and the new value; tstack holds f's candidates, the arguments' candidate lists and
 * the value's candidates. A candidate of f fits if it is a function type whose range is among the
 * value's candidates and whose parameters fit the arguments.
 */
@throws(classOf[Parsererror])
def mk_modfun(): Unit = 
  {val resexpr = epop		/* e10 is here really the result in mod(f)(e1,...,en)=e10 */
   val argexprs = epopl
   val argno = argexprs.length
   val funexpr = epop
   // Types are popped in reverse push order, matching the value pops above.
   val restys = tpop
   val argtylis = tpopl
   val funtys0 = tpop
   // Candidates of f that are not function types are dropped first; if none remain, f cannot be
   // modified.
   val funtys = funtys0.filter((fty:Type) => fty.funtypep)
   val okfuntys0 = funtys.filter((fty:Type) => restys.contains(fty.typ))	/* resulttype within tyexpr10 */
   // okfuntys0 checks only the range and okfuntys adds the arity and argument checks; keeping both
   // lets the errors say which check failed.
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
       // If f's types fit the arguments but not the value, the value's types are reported; if they
       // do not fit the arguments, the arguments' types are.
       if (okfunys1.isEmpty)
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
     // One fit: f, each argument and the new value are resolved, and modfun_op is applied to them.
     // The candidate pushed is f's own function type, since the modification is a function of that
     // type. Example: f: nat → int, argument x: nat and value 5 with candidates int and nat give 5
     // as int and candidate nat → int.
     val op = globalsig.modfun_op
     spush(Ap(op,(infer_type(funexpr, okfunty)::
 		     append(mapcar2((x:Expr, y:Type) => infer_type(x, y),argexprs,okfunty.typelist),
 			    List(infer_type(resexpr, okfunty.typ))))))
     tpush(okfuntys)
   }
   }
   else {			/* more than one okfunty, but something resolved so far, push Typedap */
     // Several fits defer: each candidate T of f becomes a modfun type (T, parameters of T, range
     // of T) → T, the shape infer_type_modfunop accepts once one T is chosen.
     tpush(okfuntys)
     spush(Typedap(globalsig.modfun_op,okfuntys.map((fty:Type) => mkfuntype(fty :: append(fty.typelist, List(fty.typ)), fty)),
		 (funexpr::append(argexprs,List(resexpr)))))
   }
}

/**
 * Gives the Expr on top its own type as the only candidate and leaves the value in place; anything
 * that is not an Expr is rejected.
 */
@throws(classOf[Parsererror])
def bez_to_tybez(): Unit =  scar match {case e:Expr => tpush(List(e.typ))
                                case expr => throw new Parsererror(List(prettyprint.lformat("type error: content ~A of ppl-variable is not an expression",expr)))}
  
/* ****************************************
   Mode bez parser routines
*******************************************/

@throws(classOf[Parsererror])
def openlisp(): Unit = {}
/**
 * openlisp and closelisp do nothing; neither stack changes.
 */
@throws(classOf[Parsererror])
def closelisp(str:String): Unit = {}
/**
 * The command name is ignored and an empty list is pushed.
 */
@throws(classOf[Parsererror])
def push_nil(cmd:String): Unit = spush(Nil)

/**
 * Checks the class of the top value, named by a string, and leaves both stacks unchanged.
 * DS::IS-VAR also requires the expression to be a variable. An unknown name is an internal error,
 * not a silent pass.
 */
@throws(classOf[Parsererror])
def check_type(fun:String): Unit = fun match {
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

/**
 * Pops an identifier and pushes the value bound to that name in global_parser_params; a name
 * without a binding is an error.
 */
@throws(classOf[Parsererror])
def string_to_bez(): Unit =  {val cmd = spop.asInstanceOf[String]
                      // The lookup result is empty when no pair carries the name.
                      val valuebag = primitive.assocsndbag(cmd,global_parser_params)
                      if(valuebag.isEmpty)
                        throw new Parsererror(List(prettyprint.lformat("The identifier ~A has not been given as parameter",cmd)))
		      else spush(valuebag.get)} 
@throws(classOf[Parsererror])
def push_str(string:String): Unit = spush(string)
/**
 * toInt throws NumberFormatException for a numeral beyond the Int range, for example "3000000000".
 */
@throws(classOf[Parsererror])
def push_num(numstring:String): Unit = spush(numstring.toInt)
/**
 * The minus is prepended before conversion, so "2147483648" is accepted here and gives
 * Int.MinValue, while push_num rejects it.
 */
@throws(classOf[Parsererror])
def push_negnum(numstring:String): Unit = spush(("-"+numstring).toInt)

/**
 * Wraps the top value into a one-element list.
 */
@throws(classOf[Parsererror])
def list_1(): Unit =  {val first = spop; spush(List(first))}
/**
 * Wraps the value below the top and keeps the top above it: a, b becomes List(a), b.
 */
@throws(classOf[Parsererror])
def list_2(): Unit =  {val first = spop; val second = spop
  		 spush(List(second))
  		 spush(first)}
/**
 * Makes a two-element list in push order: a, b becomes List(a, b).
 */
@throws(classOf[Parsererror])
def list_1_2(): Unit =  {val second = spop; val first = spop; spush(List(first, second))}
/**
 * Pairs the two values below the top and keeps the top above: a, b, c becomes List(a, b), c.
 */
@throws(classOf[Parsererror])
def list_2_3(): Unit =  {val third = spop; val second = spop; val first = spop
		 spush(List(first, second))
		 spush(third)}
/**
 * Prepends the value below to the list on top: a, List(b, c) becomes List(a, b, c).
 */
@throws(classOf[Parsererror])
def cons_1_2(): Unit =  {val second = spop.asInstanceOf[List[Any]];val first = spop; spush(first::second)}
/**
 * Concatenates two lists in push order; a, b become a ::: b.
 */
@throws(classOf[Parsererror])
def append_1_2(): Unit =  {val second = spop.asInstanceOf[List[Any]];val first = spop.asInstanceOf[List[Any]]; spush(first:::second)}

/**
 * Applies the command to the value below the top and keeps the top above the result: a, b becomes
 * cmd(a), b.
 */
@throws(classOf[Parsererror])
def list_c_2(cmd:String): Unit =  {val first = spop; val second = spop
                             spush(ap_dsanddyntc(cmd,List(second)))
                             spush(first)}
/**
 * Swaps two values: a, b gives cmd(b, a).
 */
@throws(classOf[Parsererror])
def list_c_2_1(cmd:String): Unit =  {val second = spop; val first = spop
                             spush(ap_dsanddyntc(cmd,List(second, first)))}
/**
 * Three values in push order: a, b, c gives cmd(a, b, c).
 */
@throws(classOf[Parsererror])
def list_c_1_2_3(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
                                 spush(ap_dsanddyntc(cmd,List(first, second, third)))}
/**
 * a, b, c gives cmd(a, c, b).
 */
@throws(classOf[Parsererror])
def list_c_1_3_2(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
                                 spush(ap_dsanddyntc(cmd,List(first, third, second)))}
/**
 * a, b, c gives cmd(b, a, c).
 */
@throws(classOf[Parsererror])
def list_c_2_1_3(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(second, first, third)))}
/**
 * a, b, c gives cmd(b, c, a).
 */
@throws(classOf[Parsererror])
def list_c_2_3_1(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(second, third, first)))}
/**
 * a, b, c gives cmd(c, a, b).
 */
@throws(classOf[Parsererror])
def list_c_3_1_2(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(third,first, second)))}
/**
 * a, b, c gives cmd(c, b, a).
 */
@throws(classOf[Parsererror])
def list_c_3_2_1(cmd:String): Unit =  {val third = spop; val second = spop; val first = spop
				 spush(ap_dsanddyntc(cmd,List(third,second, first)))}
/**
 * Four values in push order.
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_4(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(first, second, third, fourth)))}
/**
 * a, b, c, d gives cmd(a, c, d, b).
 */
@throws(classOf[Parsererror])
def list_c_1_3_4_2(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(first, third, fourth, second)))}
/**
 * a, b, c, d gives cmd(a, b, d, c).
 */
@throws(classOf[Parsererror])
def list_c_1_2_4_3(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(first, second, fourth, third)))}
/**
 * a, b, c, d gives cmd(b, c, a, d).
 */
@throws(classOf[Parsererror])
def list_c_2_3_1_4(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
				   spush(ap_dsanddyntc(cmd,List(second, third, first, fourth)))}
/**
 * a, b, c, d gives cmd(b, c, d, a).
 */
@throws(classOf[Parsererror])
def list_c_2_3_4_1(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
				   spush(ap_dsanddyntc(cmd,List(second, third, fourth, first)))}
/**
 * a, b, c, d gives cmd(b, a, c, d).
 */
@throws(classOf[Parsererror])
def list_c_2_1_3_4(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
				   spush(ap_dsanddyntc(cmd,List(second,first, third, fourth)))}
/**
 * a, b, c, d, e, f gives cmd(a, b, c, d, f, e).
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_4_6_5(cmd:String): Unit =  {val sixth = spop; val fifth = spop; val fourth = spop
				       val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first, second, third, fourth, sixth, fifth)))}
/**
 * a, b, c, d, e, f gives cmd(a, b, c, f, d, e).
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_6_4_5(cmd:String): Unit =  {val sixth = spop; val fifth = spop; val fourth = spop
				       val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first, second, third, sixth, fourth, fifth)))}
/**
 * a, b, c, d gives cmd(c, a, d, b).
 */
@throws(classOf[Parsererror])
def list_c_3_1_4_2(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(third, first, fourth, second)))}
/**
 * a, b, c, d gives cmd(b, a, d, c).
 */
@throws(classOf[Parsererror])
def list_c_2_1_4_3(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(second, first, fourth, third)))}
/**
 * a, b, c, d gives cmd(d, a, b, c).
 */
@throws(classOf[Parsererror])
def list_c_4_1_2_3(cmd:String): Unit =  {val fourth = spop; val third = spop; val second = spop; val first = spop
                                   spush(ap_dsanddyntc(cmd,List(fourth,first, second, third)))}
/**
 * Five values in push order.
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first, second, third, fourth, fifth)))}
/**
 * a, b, c, d, e gives cmd(b, c, d, e, a).
 */
@throws(classOf[Parsererror])
def list_c_2_3_4_5_1(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(second, third, fourth, fifth, first)))}
/**
 * a, b, c, d, e gives cmd(a, b, c, e, d).
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first, second, third, fifth, fourth)))}
/**
 * a, b, c, d, e gives cmd(b, c, a, e, d).
 */
@throws(classOf[Parsererror])
def list_c_2_3_1_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(second,third,first,fifth, fourth)))}
/**
 * a, b, c, d, e gives cmd(a, b, e, c, d).
 */
@throws(classOf[Parsererror])
def list_c_1_2_5_3_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second,fifth,third, fourth)))}
/**
 * Six values in push order; mk_rgbox and mk_rgdia use it.
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5_6(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first,second, third, fourth,fifth,sixth)))}
/**
 * a, b, c, d, e, f gives cmd(f, a, b, c, d, e).
 */
@throws(classOf[Parsererror])
def list_c_6_1_2_3_4_5(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(sixth,first,second, third, fourth,fifth)))}
/**
 * Unlike the other helpers, the digits here give the argument slot of each pushed value: the
 * values pushed first through sixth become arguments 4, 6, 1, 2, 3 and 5. Pushed a, b, c, d, e, f
 * gives cmd(c, d, e, a, f, b), since the pop order fifth, third, second, first, sixth, fourth
 * renames them.
 */
@throws(classOf[Parsererror])
def list_c_4_6_1_2_3_5(cmd:String): Unit =  {val fifth = spop; val third = spop; val second = spop; val first = spop; val sixth = spop;val fourth = spop
                                       spush(ap_dsanddyntc(cmd,List(first,second, third, fourth,fifth,sixth)))}
/**
 * a, b, c, d, e, f gives cmd(a, c, d, e, f, b).
 */
@throws(classOf[Parsererror])
def list_c_1_3_4_5_6_2(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,third,fourth,fifth,sixth,second)))}

/**
 * Seven values in push order.
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5_6_7(cmd:String): Unit =  {val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second, third, fourth,fifth,sixth,seventh)))}
/**
 * a through g gives cmd(a, c, d, b, e, f, g).
 */
@throws(classOf[Parsererror])
def list_c_1_3_4_2_5_6_7(cmd:String): Unit =  {val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,third,fourth,second,fifth,sixth,seventh)))}
/**
 * a through g gives cmd(a, b, d, c, e, f, g).
 */
@throws(classOf[Parsererror])
def list_c_1_2_4_3_5_6_7(cmd:String): Unit =  {val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second, fourth,third,fifth,sixth,seventh)))}
/**
 * Eight values in push order.
 */
@throws(classOf[Parsererror])
def list_c_1_2_3_4_5_6_7_8(cmd:String): Unit =  {val eigth = spop;val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                     spush(ap_dsanddyntc(cmd,List(first,second, third,fourth,fifth,sixth,seventh,eigth)))}
/**
 * Ten values; the third pushed moves to the end: a through j gives cmd(a, b, d, e, f, g, h, i, j,
 * c).
 */
@throws(classOf[Parsererror])
def list_c_1_2_4_5_6_7_8_9_10_3(cmd:String): Unit =  {val tenth = spop;val ninth = spop;val eigth = spop;val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                                spush(ap_dsanddyntc(cmd,List(first,second, fourth,fifth,sixth,seventh,eigth,ninth,tenth,third)))}
/**
 * Eleven values; again the third pushed moves to the end.
 */
@throws(classOf[Parsererror])
def list_c_1_2_4_5_6_7_8_9_10_11_3(cmd:String): Unit =  {val eleventh = spop;val tenth = spop;val ninth = spop;val eigth = spop;val seventh = spop;val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                                spush(ap_dsanddyntc(cmd,List(first,second, fourth,fifth,sixth,seventh,eigth,ninth,tenth,eleventh,third)))}

/**
 * The list_tc_* variants delegate to the list_c_* helper with the same digits and add no type
 * handling of their own.
 */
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

/**
 * Delegates to list_c_2_1_3_5_4 just below.
 */
@throws(classOf[Parsererror])
def list_tc_2_1_3_5_4(cmd:String): Unit =  list_c_2_1_3_5_4(cmd)
/**
 * a, b, c, d, e gives cmd(b, a, c, e, d).
 */
@throws(classOf[Parsererror])
def list_c_2_1_3_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(second, first, third,fifth,fourth)))}
/**
 * Delegates to list_c_1_3_2_5_4 just below.
 */
@throws(classOf[Parsererror])
def list_tc_1_3_2_5_4(cmd:String): Unit =  list_c_1_3_2_5_4(cmd)
/**
 * a, b, c, d, e gives cmd(a, c, b, e, d).
 */
@throws(classOf[Parsererror])
def list_c_1_3_2_5_4(cmd:String): Unit =  {val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(first, third, second,fifth,fourth)))}
@throws(classOf[Parsererror])
def list_tc_2_3_4_5_6_1(cmd:String): Unit =  list_c_2_3_4_5_6_1(cmd)
/**
 * a, b, c, d, e, f gives cmd(b, c, d, e, f, a).
 */
@throws(classOf[Parsererror])
def list_c_2_3_4_5_6_1(cmd:String): Unit =  {val sixth = spop;val fifth = spop; val fourth = spop; val third = spop; val second = spop; val first = spop
                                       spush(ap_dsanddyntc(cmd,List(second,third,fourth,fifth,sixth,first)))}

/**
 * Turns the string on top into a symbol.
 */
@throws(classOf[Parsererror])
def makesym(): Unit =  spush(stringfuns.mksym(spop.asInstanceOf[String]))
/**
 * Inserts an empty list below the top: a becomes List(), a.
 */
@throws(classOf[Parsererror])
def special_nil(): Unit =  {val first = spop; spush(List()); spush(first)}
/**
 * Drops the value just below the top: a, b becomes b.
 */
@throws(classOf[Parsererror])
def discard_second(): Unit =  {val first = spop; spop; spush(first)}

/**
 * Installs the specification four places down, at index 3 with the top at 0, through
 * setcurrentspecsig; nothing is popped or pushed.
 */
@throws(classOf[Parsererror])
def install_gspec(): Unit = makespec.setcurrentspecsig(stack(3).asInstanceOf[Spec])

/**
 * Declares a group of symbols with one type. The value stack holds, from the bottom, the first
 * symbol, a list of further symbols, the type, and for DEFXOV and MKVARDEF a flexibility flag on
 * top. A list with one result per symbol, in order, replaces them all.
 */
@throws(classOf[Parsererror])
def special_var(cmd:String): Unit =  {
  // Only DEFXOV and MKVARDEF carry a flag; for the other commands the top is already the type, and
  // flex stays false.
  val flex = if (cmd == "DEFXOV") spop.asInstanceOf[Boolean]
	     else if (cmd == "MKVARDEF") spop.asInstanceOf[Boolean] else false
  val vartype = spop
  val slist = spop.asInstanceOf[List[Sym]]
  val s0 = spop.asInstanceOf[Sym]
  // The first symbol was parsed on its own, so it is consed in front of the rest.
  val varlist = s0 :: slist
  try {
    val resvarlist =
      // A function type is only allowed for flexible variables. For a plain sort t an operator
      // gets the type of a constant, the sort t itself.
      cmd match {case "DEFXOV" => varlist.map((varit:Sym) => vartype match 
				    {case _:Funtype => if (!flex) throw Failure
							    else defxov(varit, vartype.asInstanceOf[Type], flex)
           				    case ty => defxov(varit, ty.asInstanceOf[Type], flex)})
        	 // Constants take the type as it is and reject a function type; the operator is built
        	 // with makerawop rather than defop.
        	 case "MKCONSTDEF" => varlist.map((varit:Sym) => globalsig.makerawop(varit,vartype match 
                                    {case _:Funtype => throw Failure
                                     case ty => ty.asInstanceOf[Type]}, 0))

        	 // Function types need the flag; the variables are built directly as Xov, not through
        	 // defxov.
        	 case "MKVARDEF" => varlist.map((varit:Sym) => vartype match 
                                    {case _:Funtype => if (!flex) throw Failure
								    else Xov(varit, vartype.asInstanceOf[Type], flex)
               				     case ty => Xov(varit, ty.asInstanceOf[Type], flex)})
        	 // DEFOP enters each symbol through defop with the given type; function types are
        	 // rejected here as for constants.
        	 case "DEFOP" => varlist.map((varit:Sym) => defop(varit,vartype match 
                                    {case _:Funtype => throw Failure
                                     case ty => ty.asInstanceOf[Type]}, 0))
		 // Any other command fails the same way as a type error.
		 case _ => throw Failure
      }
     
    // Pushed only after every symbol succeeds. Any failure, Failure included, becomes one
    // Parsererror naming the command, and the popped values are gone by then.
    spush(resvarlist)}
  catch 
    {case e:Throwable => throw new 
        Parsererror(List(prettyprint.lformat("type error in function ~A",cmd)))}
 }

/**
 * str1 was pushed first, so the result is str1 followed by str2.
 */
@throws(classOf[Parsererror])
def concat_two_strings(): Unit = {val str2 = spop.asInstanceOf[String]; val str1 = spop.asInstanceOf[String]; spush(str1+str2)}

  /**********************************************************************************
  * Data for KIV communication mode
  **********************************************************************************/

// Constructor functions the parser applies to the list of already parsed arguments.



      final class MkOpXov extends scala.Function1[List[Any], Xov]{ 
/**
 * Each class below is a constructor for methodtable: it receives the popped values as a list,
 * casts each position to what the underlying constructor expects and returns the result. The order
 * of positions comes from the list_c_* helper that applies the command; a value at the wrong index
 * fails with ClassCastException, or later for a list, whose elements are not checked.
 */
def apply(x:List[Any]) = mkxov(x.head.asInstanceOf[Sym]) 
} 
      final class MkOpXmv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkxmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkTermmv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mktermmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkExprmv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkexprmv(x.head.asInstanceOf[Sym]) 
} 
      // Parameter types at index 0, range at index 1.
      final class MkFuntype extends scala.Function1[List[Any], Type]{ 
def apply(x:List[Any]) = mkfuntype(x.head.asInstanceOf[List[Type]],x(1).asInstanceOf[Type]) 
} 
      // Pretype version of MkFuntype with the same positions.
      final class MkPrefuntype extends scala.Function1[List[Any], Pretype]{ 
def apply(x:List[Any]) = mkprefuntype(x.head.asInstanceOf[List[Pretype]],x(1).asInstanceOf[Pretype]) 
} 
      // Wraps a symbol into a presort.
      final class PresortOf extends scala.Function1[List[Any], Presort]{ 
def apply(x:List[Any]) = Presort(x.head.asInstanceOf[Sym]) 
} 
      final class AddPreimplsig extends scala.Function1[List[Any], Preimplspec]{ 
def apply(x:List[Any]) = addpreimplsig(x.head.asInstanceOf[Preimplspec]) 
} 
      final class AddPrerefinementsig extends scala.Function1[List[Any], Refinement]{ 
def apply(x:List[Any]) = addprerefinementsig(x.head.asInstanceOf[Prerefinement]) 
} 
      final class AddPresig extends scala.Function1[List[Any], Anypresignature]{ 
def apply(x:List[Any]) = addpresig(x.head.asInstanceOf[Anypresignature]) 
} 
      final class AddPpresig extends scala.Function1[List[Any], Anypresignature]{ 
def apply(x:List[Any]) = addppresig(x.head.asInstanceOf[Ppresignature]) 
} 
      // Symbol, type and an Int, all passed on to defop.
      final class DefOp extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = defop(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type],x(2).asInstanceOf[Int]) 
} 
      // Symbol, mode and two Booleans for defproc.
      final class DefProc extends scala.Function1[List[Any], Proc]{ 
def apply(x:List[Any]) = defproc(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Mode],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class DefSort extends scala.Function1[List[Any], Type]{ 
def apply(x:List[Any]) = defsort(x.head.asInstanceOf[Sym]) 
} 
      // Symbol, type and flexibility flag, the same arguments special_var passes to defxov.
      final class DefXov extends scala.Function1[List[Any], Xov]{ 
def apply(x:List[Any]) = defxov(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type],x(2).asInstanceOf[Boolean]) 
} 
      // Prespec, premorphism and a String.
      final class MakeActualizedSpec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makeactualizedspec(x.head.asInstanceOf[Prespec],x(1).asInstanceOf[Premorphism],x(2).asInstanceOf[String]) 
} 
      final class MakeGenSpec extends scala.Function1[List[Any], Spec]{ 
/**
 * Indices 2, 3 and 4 are the generation principles, the axioms and the declarations. The String
 * comes last, at index 5.
 */
def apply(x:List[Any]) = makegenspec(x.head.asInstanceOf[Prespec],x(1).asInstanceOf[Anycsignature],x(2).asInstanceOf[List[Cgen]],x(3).asInstanceOf[List[Theorem]],x(4).asInstanceOf[List[Anydeclaration]],x(5).asInstanceOf[String]) 
} 
      // x(0) is the same element as x.head.
      final class MakeComplexSpec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makecomplexspec(x(0).asInstanceOf[Enrichedspec]) 
} 
      // makerulespec gets the empty string as its first argument; the signature at index 1 is
      // converted with tocsignature first.
      final class MakeRulespec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makerulespec("",x.head.asInstanceOf[List[Spec]],tocsignature(x(1).asInstanceOf[Anycsignature]),x(2).asInstanceOf[List[Theorem]],x(3).asInstanceOf[String]) 
} 
      final class MakeInstantiatedSpec extends scala.Function1[List[Any], Spec]{ 
/**
 * The generic specification, its parameter specifications and the actual specifications. The
 * element types of the two lists are not checked by these casts.
 */
def apply(x:List[Any]) = makeinstantiatedspec(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Spec]],x(2).asInstanceOf[List[Spec]],x(3).asInstanceOf[Premapping],x(4).asInstanceOf[String]) 
} 
      // Each symbol in the list at index 1 becomes the pair (Asym(sym), 0); the String at index 2
      // comes last.
      final class MakePreextfctren extends scala.Function1[List[Any], Presymren]{ 
def apply(x:List[Any]) = Preextopren(x.head.asInstanceOf[Expr],x(1).asInstanceOf[List[Sym]].map(sym => (Asym(sym):Symorstringorint, 0)),x(2).asInstanceOf[String]) 
} 
      // Reads three positions and passes Preopren's second parameter list empty; MkPrefctren
      // further below reads four positions.
      final class MakePrefctren extends scala.Function1[List[Any], Presymren]{ 
def apply(x:List[Any]) = Preopren(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Symorstringorint],x(2).asInstanceOf[String])() 
} 
      final class MakeRenamedSpec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = makerenamedspec(x.head.asInstanceOf[Spec],x(1).asInstanceOf[Premorphism],x(2).asInstanceOf[String]) 
} 
      final class MkAbstractionc extends scala.Function1[List[Any], Abstraction]{ 
def apply(x:List[Any]) = mkabstractionc(x.head.asInstanceOf[Fpl],x(1).asInstanceOf[Prog]) 
} 
      // Wraps an Int.
      final class AnintOf extends scala.Function1[List[Any], Anint]{ 
def apply(x:List[Any]) = Anint(x.head.asInstanceOf[Int]) 
} 
      // Two programs in index order.
      final class MkApar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkapar(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      // x.tail.head is the same element as x(1); the pattern classes use this form throughout.
      final class MkPatApar extends scala.Function1[List[Any], PatApar]{ 
def apply(x:List[Any]) = mkpatapar(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class AstringOf extends scala.Function1[List[Any], Astring]{ 
def apply(x:List[Any]) = Astring(x.head.asInstanceOf[String]) 
} 
      final class AsymOf extends scala.Function1[List[Any], Asym]{ 
def apply(x:List[Any]) = Asym(x.head.asInstanceOf[Sym]) 
} 
      final class MkAtom extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkatom(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatAtom extends scala.Function1[List[Any], PatAtom]{ 
def apply(x:List[Any]) = mkpatatom(x.head.asInstanceOf[PatProg]) 
} 
      // The await program takes only its condition.
      final class MkAwait extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkawait(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatAwait extends scala.Function1[List[Any], PatAwait]{ 
def apply(x:List[Any]) = mkpatawait(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkBasicspec extends scala.Function1[List[Any], Spec]{ 
/**
 * The list slots at indices 1 and 2 (generation principles and axioms) are checked only as List,
 * so they could be exchanged without any error at the cast.
 */
def apply(x:List[Any]) = mkbasicspec("",x.head.asInstanceOf[Csignature],x(1).asInstanceOf[List[Cgen]],x(2).asInstanceOf[List[Theorem]],Nil,x(3).asInstanceOf[List[Anydeclaration]],x(4).asInstanceOf[String],Nil) 
} 
      // Program then expression.
      final class MkBreak extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkbreak(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatBreak extends scala.Function1[List[Any], PatBreak]{ 
def apply(x:List[Any]) = mkpatbreak(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      // A String, a Gen and a String, in that order.
      final class CgenOf extends scala.Function1[List[Any], Cgen]{ 
def apply(x:List[Any]) = Cgen(x.head.asInstanceOf[String],x(1).asInstanceOf[Gen],x(2).asInstanceOf[String]) 
} 
      // Variable list, condition, program.
      final class MkChoose extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkchoose(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Prog]) 
} 
      final class MkPatChoose extends scala.Function1[List[Any], PatChoose]{ 
def apply(x:List[Any]) = mkpatchoose(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkComp extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkcomp(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatComp extends scala.Function1[List[Any], PatComp]{ 
def apply(x:List[Any]) = mkpatcomp(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      // Two symbols and a String, passed to the Constdef constructor directly rather than through
      // mkconstdef.
      final class MkConstdef extends scala.Function1[List[Any], Constdef]{ 
def apply(x:List[Any]) = Constdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Sym],x(2).asInstanceOf[String]) 
} 
      // String, procedure declaration, String.
      final class MkDeclaration extends scala.Function1[List[Any], Anydeclaration]{ 
def apply(x:List[Any]) = mkdeclaration(x.head.asInstanceOf[String],x(1).asInstanceOf[Procdecl],x(2).asInstanceOf[String]) 
} 
      // Like MkDeclaration with an extra list at index 2, cast only as List[Any].
      final class MkExtdeclaration extends scala.Function1[List[Any], Anydeclaration]{ 
def apply(x:List[Any]) = mkextdeclaration(x.head.asInstanceOf[String],x(1).asInstanceOf[Procdecl],x(2).asInstanceOf[List[Any]],x(3).asInstanceOf[String]) 
} 
      // Two procedures, a variable list and an expression list between two Strings.
      final class MkReddeclaration extends scala.Function1[List[Any], Reddeclaration]{ 
def apply(x:List[Any]) = mkreddeclaration(x.head.asInstanceOf[String],x(1).asInstanceOf[Proc],x(2).asInstanceOf[Proc],x(3).asInstanceOf[List[Xov]],x(4).asInstanceOf[List[Expr]],x(5).asInstanceOf[String]) 
} 
      // Specification, refinement and implementation.
      final class MkDlmodule extends scala.Function1[List[Any], Module]{ 
def apply(x:List[Any]) = mkdlmodule(x.head.asInstanceOf[Spec],x(1).asInstanceOf[Refinement],x(2).asInstanceOf[Implementation]) 
} 
      // Double-primed variable built from an Xov; MkPrime further below builds the single-primed
      // one.
      final class MkDprime extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkdprime(x.head.asInstanceOf[Xov]) 
} 
      final class MkPatDprime extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatdprime(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkEnrichedspec extends scala.Function1[List[Any], Spec]{ 
/**
 * This has the same shape as MakeGenSpec with a list of specifications first: the signature, the
 * generation principles and the axioms, then the declarations and the String.
 */
def apply(x:List[Any]) = mkenrichedspec("",x.head.asInstanceOf[List[Spec]],x(1).asInstanceOf[Csignature],x(2).asInstanceOf[List[Cgen]],x(3).asInstanceOf[List[Theorem]],Nil,x(4).asInstanceOf[List[Anydeclaration]],x(5).asInstanceOf[String]) 
} 
      // Symbol, parameter pretypes, range pretype, an Int and a String.
      final class MkFctdef extends scala.Function1[List[Any], Fctdef]{ 
def apply(x:List[Any]) = mkfctdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[Pretype],x(3).asInstanceOf[Int],x(4).asInstanceOf[String]) 
} 
      // Like MkFctdef with types instead of pretypes and an expression at index 4.
      final class MkPfctdef extends scala.Function1[List[Any], POpdef]{ 
def apply(x:List[Any]) = mkpfctdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Type]],x(2).asInstanceOf[Type],x(3).asInstanceOf[Int],x(4).asInstanceOf[Expr],x(5).asInstanceOf[String]) 
} 
      final class MkFl1 extends scala.Function1[List[Any], Fl]{ 
def apply(x:List[Any]) = mkfl1(x.head.asInstanceOf[List[Expr]]) 
} 
      // Formulas before a metavariable, the metavariable, formulas after it; MkParasg3, MkPdl3,
      // MkVdl3 and MkVl3 use the same three-part layout.
      final class MkFl3 extends scala.Function1[List[Any], Fl]{ 
def apply(x:List[Any]) = mkfl3(x.head.asInstanceOf[List[Expr]],x(1).asInstanceOf[Flmv],x(2).asInstanceOf[List[Expr]]) 
} 
      final class MkFlmv extends scala.Function1[List[Any], Fl]{ 
def apply(x:List[Any]) = mkflmv(x.head.asInstanceOf[Sym]) 
} 
      // Three variable lists, passed to mkfpl in index order.
      final class MkFpl extends scala.Function1[List[Any], Fpl]{ 
def apply(x:List[Any]) = mkfpl(x.head.asInstanceOf[List[Xov]],x(1).asInstanceOf[List[Xov]],x(2).asInstanceOf[List[Xov]]) 
} 
      // Variable list, condition and two programs.
      final class MkFullchoose extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkfullchoose(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Prog],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatFullchoose extends scala.Function1[List[Any], PatFullchoose]{ 
def apply(x:List[Any]) = mkpatfullchoose(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatProg],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class HolmoduleOf extends scala.Function1[List[Any], Holmodule]{ 
def apply(x:List[Any]) = Holmodule(x.head.asInstanceOf[Instantiatedspec]) 
} 
      // Condition, then the two branch programs.
      final class MkIf extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkif(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Prog]) 
} 
      final class MkPatIf extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatif(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkImplementation extends scala.Function1[List[Any], Implementation]{ 
def apply(x:List[Any]) = mkimplementation(x.head.asInstanceOf[Implspec],x(1).asInstanceOf[List[Anydeclaration]]) 
} 
      // The interleaving constructors below share one layout: expression, program, expression,
      // program.
      final class MkIpar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkipar(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIpar extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatipar(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparl extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparl(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparl extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparl(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparlb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparlb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparlb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparlb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparr extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparr(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparr extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparr(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkIparrb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkiparrb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatIparrb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatiparrb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      // Wraps an expression.
      final class IsexprOf extends scala.Function1[List[Any], Isexpr]{ 
def apply(x:List[Any]) = Isexpr(x.head.asInstanceOf[Expr]) 
} 
      final class IsprocOf extends scala.Function1[List[Any], Isproc]{ 
def apply(x:List[Any]) = Isproc(x.head.asInstanceOf[Proc]) 
} 
      final class MkItlif extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkitlif(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Prog]) 
} 
      final class MkPatItlif extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatitlif(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkItlwhile extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkitlwhile(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatItlwhile extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatitlwhile(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkLabelled extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mklabelled(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatLabelled extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatlabelled(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkLoop extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkloop(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatLoop extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatloop(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      // Three type lists in index order.
      final class MkMode extends scala.Function1[List[Any], Mode]{ 
def apply(x:List[Any]) = mkmode(x.head.asInstanceOf[List[Type]],x(1).asInstanceOf[List[Type]],x(2).asInstanceOf[List[Type]]) 
} 
      final class MkNfipar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfipar(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfipar extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfipar(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparl extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparl(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparl extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparl(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparlb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparlb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparlb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparlb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparr extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparr(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparr extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparr(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkNfiparrb extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mknfiparrb(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Prog]) 
} 
      final class MkPatNfiparrb extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatnfiparrb(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatProg]) 
} 
      // Wraps an expression directly in the Numexpr constructor.
      final class MkNumexpr extends scala.Function1[List[Any], Numexpr]{ 
def apply(x:List[Any]) = Numexpr(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatNumexpr extends scala.Function1[List[Any], PatNumexpr]{ 
def apply(x:List[Any]) = mkpatnumexpr(x.head.asInstanceOf[PatExpr]) 
} 
      // The Int, then the Type; mk_numint, mk_numnat and make_numnat leave them on the stack in
      // that order for list_c_1_2.
      final class MkNumint extends scala.Function1[List[Any], Numint]{ 
def apply(x:List[Any]) = mknumint(x.head.asInstanceOf[Int],x(1).asInstanceOf[Type]) 
} 
      // String, then Type; serves both string and char literals.
      final class MkNumstring extends scala.Function1[List[Any], Numstring]{ 
def apply(x:List[Any]) = mknumstring(x.head.asInstanceOf[String],x(1).asInstanceOf[Type]) 
} 
      // Pairs the first two positions; elements after them are not read.
      final class PairOf extends scala.Function1[List[Any], Tuple2[Any,Any]]{ 
def apply(x:List[Any]) = Tuple2(x.head,x(1)) 
} 
      final class MkParasg1 extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkparasg1(x.head.asInstanceOf[List[Assign]]) 
} 
      final class MkPatParasg1 extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatparasg1(x.head.asInstanceOf[List[PatAssign]]) 
} 
      // Assignments, the metavariable, assignments.
      final class MkParasg3 extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkparasg3(x.head.asInstanceOf[List[Assign]],x(1).asInstanceOf[Parasgmv],x(2).asInstanceOf[List[Assign]]) 
} 
      final class MkPatParasg3 extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatparasg3(x.head.asInstanceOf[List[PatAssign]],x(1).asInstanceOf[Parasgmv],x(2).asInstanceOf[List[PatAssign]]) 
} 
      final class MkParasgmv extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkparasgmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkPdl1 extends scala.Function1[List[Any], Pdl]{ 
def apply(x:List[Any]) = mkpdl1(x.head.asInstanceOf[List[Procdecl]]) 
} 
      final class MkPdl3 extends scala.Function1[List[Any], Pdl]{ 
def apply(x:List[Any]) = mkpdl3(x.head.asInstanceOf[List[Procdecl]],x(1).asInstanceOf[Pdlmv],x(2).asInstanceOf[List[Procdecl]]) 
} 
      final class MkPdlmv extends scala.Function1[List[Any], Pdl]{ 
def apply(x:List[Any]) = mkpdlmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkPmarker extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkpmarker(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatPmarker extends scala.Function1[List[Any], PatPmarker]{ 
def apply(x:List[Any]) = mkpatpmarker(x.head.asInstanceOf[PatProg]) 
} 
      final class MkPor extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkpor(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatPor extends scala.Function1[List[Any], PatPor]{ 
def apply(x:List[Any]) = mkpatpor(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      // Symbol, parameter pretypes, an Int and a String.
      final class MkPrddef extends scala.Function1[List[Any], Prddef]{ 
def apply(x:List[Any]) = mkprddef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      final class MkPprddef extends scala.Function1[List[Any], POpdef]{ 
def apply(x:List[Any]) = mkpprddef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Type]],x(2).asInstanceOf[Int],x(3).asInstanceOf[Expr],x(4).asInstanceOf[String]) 
} 
      // A String followed by five lists, each cast only as List.
      final class PrebasicdataspecOf extends scala.Function1[List[Any], Prebasicdataspec]{ 
def apply(x:List[Any]) = Prebasicdataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[List[Preconstrintdef]],x(2).asInstanceOf[List[Preconstrprddef]],x(3).asInstanceOf[List[Preselector]],x(4).asInstanceOf[List[Preextopren]],x(5).asInstanceOf[List[Prepredicatesubstitution]]) 
} 
      // Same positions as PrebasicdataspecOf with string-based constructor definitions at indices
      // 1 and 2.
      final class OldprebasicdataspecOf extends scala.Function1[List[Any], Oldprebasicdataspec]{ 
def apply(x:List[Any]) = Oldprebasicdataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[List[Preconstrstringdef]],x(2).asInstanceOf[List[Preconstrstringprddef]],x(3).asInstanceOf[List[Preselector]],x(4).asInstanceOf[List[Preextopren]],x(5).asInstanceOf[List[Prepredicatesubstitution]]) 
} 
      // Symbol and actual parameter list.
      final class PrecallOf extends scala.Function1[List[Any], Precall]{ 
def apply(x:List[Any]) = Precall(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Apl]) 
} 
      // Symbol, selectors, an Int and a String.
      final class PreconstrdefOf extends scala.Function1[List[Any], Preconstrdef]{ 
def apply(x:List[Any]) = Preconstrdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Preselector]],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      final class PreconstrintdefOf extends scala.Function1[List[Any], Preconstrintdef]{ 
def apply(x:List[Any]) = Preconstrintdef(x.head.asInstanceOf[Int],x(1).asInstanceOf[String]) 
} 
      final class PreconstrintprddefOf extends scala.Function1[List[Any], Preconstrintprddef]{ 
def apply(x:List[Any]) = Preconstrintprddef(x.head.asInstanceOf[Int],x(1).asInstanceOf[String],x(2).asInstanceOf[Sym],x(3).asInstanceOf[Int],x(4).asInstanceOf[String]) 
} 
      // Seven positions: symbol, selectors, Int and String, followed by another symbol, Int and
      // String.
      final class PreconstrprddefOf extends scala.Function1[List[Any], Preconstrprddef]{ 
def apply(x:List[Any]) = Preconstrprddef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Preselector]],x(2).asInstanceOf[Int],x(3).asInstanceOf[String],x(4).asInstanceOf[Sym],x(5).asInstanceOf[Int],x(6).asInstanceOf[String]) 
} 
      final class PreconstrstringdefOf extends scala.Function1[List[Any], Preconstrstringdef]{ 
def apply(x:List[Any]) = Preconstrstringdef(x.head.asInstanceOf[String],x(1).asInstanceOf[String]) 
} 
      final class PreconstrstringprddefOf extends scala.Function1[List[Any], Preconstrstringprddef]{ 
def apply(x:List[Any]) = Preconstrstringprddef(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Sym],x(3).asInstanceOf[Int],x(4).asInstanceOf[String]) 
} 
      final class PredatasortdefOf extends scala.Function1[List[Any], Predatasortdef]{ 
def apply(x:List[Any]) = Predatasortdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Preconstructordef]],x(2).asInstanceOf[String]) 
} 
      final class PredatasortsetdefOf extends scala.Function1[List[Any], Predatasortsetdef]{ 
def apply(x:List[Any]) = Predatasortsetdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Preconstructordef]],x(2).asInstanceOf[String]) 
} 
      final class PartialpredatasortdefOf extends scala.Function1[List[Any], Partialpredatasortdef]{ 
def apply(x:List[Any]) = Partialpredatasortdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Expr]],x(2).asInstanceOf[String]) 
} 
      final class PartialpredatasortsetdefOf extends scala.Function1[List[Any], Partialpredatasortsetdef]{ 
def apply(x:List[Any]) = Partialpredatasortsetdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Expr]],x(2).asInstanceOf[String]) 
} 
      final class PreextvarrenOf extends scala.Function1[List[Any], Preextvarren]{ 
def apply(x:List[Any]) = Preextvarren(x.head.asInstanceOf[Xov],x(1).asInstanceOf[List[Sym]],x(2).asInstanceOf[String]) 
} 
      // Reads four positions: the String sits at index 3, and the Int at index 2 goes into
      // Preopren's second parameter list.
      final class MkPrefctren extends scala.Function1[List[Any], Presymren]{ 
def apply(x:List[Any]) = Preopren(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Symorstringorint],x(3).asInstanceOf[String])(x(2).asInstanceOf[Int]) 
} 
      // Symbols, a list of expression lists and a Boolean.
      final class MkPregen extends scala.Function1[List[Any], Pregen]{ 
def apply(x:List[Any]) = mkpregen(x.head.asInstanceOf[List[Sym]],x(1).asInstanceOf[List[List[Expr]]],x(2).asInstanceOf[Boolean]) 
} 
      // Seven positions: a String, a Spec at index 1, then five lists.
      final class OldpregendataspecOf extends scala.Function1[List[Any], Oldpregendataspec]{ 
def apply(x:List[Any]) = Oldpregendataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[Spec],x(2).asInstanceOf[List[Pregen]],x(3).asInstanceOf[List[List[Preconstrstringprddef]]],x(4).asInstanceOf[List[List[Preselector]]],x(5).asInstanceOf[List[Prepredicatesubstitution]],x(6).asInstanceOf[List[Preextopren]]) 
} 
      final class PregendataspecOf extends scala.Function1[List[Any], Pregendataspec]{ 
def apply(x:List[Any]) = Pregendataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[Spec],x(2).asInstanceOf[List[Pregen]],x(3).asInstanceOf[List[List[Preconstrintprddef]]],x(4).asInstanceOf[List[List[Preselector]]],x(5).asInstanceOf[List[Prepredicatesubstitution]],x(6).asInstanceOf[List[Preextopren]]) 
} 
      // Goes through makepregendataspec with a Prespec at index 1 instead of building the case
      // class directly.
      final class MakePregendataspec extends scala.Function1[List[Any], Pregendataspec]{ 
def apply(x:List[Any]) = makepregendataspec(x.head.asInstanceOf[String],x(1).asInstanceOf[Prespec],x(2).asInstanceOf[List[Pregen]],x(3).asInstanceOf[List[Presel]],x(4).asInstanceOf[List[Prepredicatesubstitution]],x(5).asInstanceOf[List[Preextopren]]) 
} 
      final class MkPreidrep extends scala.Function1[List[Any], Preidrep]{ 
def apply(x:List[Any]) = mkpreidrep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type],x(2).asInstanceOf[Boolean]) 
} 
      // Spec, procedure definitions, variable definitions.
      final class PreimplspecOf extends scala.Function1[List[Any], Preimplspec]{ 
def apply(x:List[Any]) = Preimplspec(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[kiv.signature.Procdef]],x(2).asInstanceOf[List[Vardef]]) 
} 
      // Symbol maps, then renamings.
      final class PremappingOf extends scala.Function1[List[Any], Premapping]{ 
def apply(x:List[Any]) = Premapping(x.head.asInstanceOf[List[Presymmap]],x(1).asInstanceOf[List[Presymren]]) 
} 
      final class MkPremode extends scala.Function1[List[Any], Premode]{ 
/**
 * Three list slots, checked only as List and distinguished only by their position.
 */
def apply(x:List[Any]) = mkpremode(x.head.asInstanceOf[List[Pretype]],x(1).asInstanceOf[List[Pretype]],x(2).asInstanceOf[List[Premode]]) 
} 
      final class PremorphismOf extends scala.Function1[List[Any], Premorphism]{ 
def apply(x:List[Any]) = Premorphism(x.head.asInstanceOf[List[Presymren]]) 
} 
      // Symbol, expression, Boolean.
      final class MkPreoprep extends scala.Function1[List[Any], Preoperationrep]{ 
def apply(x:List[Any]) = mkpreoprep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Boolean]) 
} 
      // Symbol, string or int, then a pretype, a list of expressions or procedures, and a String.
      final class PreopvarprocmapOf extends scala.Function1[List[Any], Preopvarprocmap]{ 
def apply(x:List[Any]) = Preopvarprocmap(x.head.asInstanceOf[Symorstringorint],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[List[Exprorproc]],x(3).asInstanceOf[String]) 
} 
      final class PreprocdeclcOf extends scala.Function1[List[Any], Preprocdeclc]{ 
def apply(x:List[Any]) = Preprocdeclc(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Prog]) 
} 
      final class PreprocrenOf extends scala.Function1[List[Any], Preprocren]{ 
def apply(x:List[Any]) = Preprocren(x.head.asInstanceOf[Proc],x(1).asInstanceOf[Sym],x(2).asInstanceOf[String]) 
} 
      final class PreprocrepOf extends scala.Function1[List[Any], Preprocrep]{ 
def apply(x:List[Any]) = Preprocrep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Proc],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      // Five lists: sort representations, operation representations, identity representations,
      // then the two restriction lists.
      final class PrerefinementOf extends scala.Function1[List[Any], Prerefinement]{ 
def apply(x:List[Any]) = Prerefinement(x.head.asInstanceOf[List[Presortrep]],x(1).asInstanceOf[List[Preoperationrep]],x(2).asInstanceOf[List[Preidrep]],x(3).asInstanceOf[List[Prerestr]],x(4).asInstanceOf[List[Preunirestr]]) 
} 
      final class MkPrerestr extends scala.Function1[List[Any], Prerestr]{ 
def apply(x:List[Any]) = mkprerestr(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Type]) 
} 
      final class MkPreselector extends scala.Function1[List[Any], Preselector]{ 
def apply(x:List[Any]) = Preselector(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[Int],x(3).asInstanceOf[String]) 
} 
      // Six lists: sorts, constants, functions, predicates, procedures, variables; each cast
      // checks only List.
      final class PresignatureOf extends scala.Function1[List[Any], Presignature]{ 
def apply(x:List[Any]) = Presignature(x.head.asInstanceOf[List[Sortdef]],x(1).asInstanceOf[List[Constdef]],x(2).asInstanceOf[List[Fctdef]],x(3).asInstanceOf[List[Prddef]],x(4).asInstanceOf[List[kiv.signature.Procdef]],x(5).asInstanceOf[List[Vardef]]) 
} 
      // Signature, then a list of definitions.
      final class MkPpresignature extends scala.Function1[List[Any], Anypresignature]{ 
def apply(x:List[Any]) = mkppresignature(x.head.asInstanceOf[Anycsignature],x(1).asInstanceOf[List[POpdef]]) 
} 
      // Symbol, types, two expressions, a String.
      final class PresortmapOf extends scala.Function1[List[Any], Presortmap]{ 
def apply(x:List[Any]) = Presortmap(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Type]],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[String]) 
} 
      // Sort, pretype, String.
      final class MkPresortren extends scala.Function1[List[Any], Presymren]{ 
def apply(x:List[Any]) = Presortren(x.head.asInstanceOf[Sort],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[String]) 
} 
      final class MkPresortrep extends scala.Function1[List[Any], Presortrep]{ 
def apply(x:List[Any]) = mkpresortrep(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Sort]) 
} 
      final class MkPreunirestr extends scala.Function1[List[Any], Preunirestr]{ 
def apply(x:List[Any]) = mkpreunirestr(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Type]) 
} 
      // Variable, new symbol, String.
      final class PrevarrenOf extends scala.Function1[List[Any], Prevarren]{ 
def apply(x:List[Any]) = Prevarren(x.head.asInstanceOf[Xov],x(1).asInstanceOf[Sym],x(2).asInstanceOf[String]) 
} 
      // Single-primed variable built from an Xov.
      final class MkPrime extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkprime(x.head.asInstanceOf[Xov]) 
} 
      final class MkPatPrime extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatprime(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkProc extends scala.Function1[List[Any], Proc]{ 
def apply(x:List[Any]) = mkproc(x.head.asInstanceOf[Sym]) 
} 
      final class MkProcdeclc extends scala.Function1[List[Any], Procdecl]{ 
def apply(x:List[Any]) = mkprocdeclc(x.head.asInstanceOf[Proc],x(1).asInstanceOf[Abstraction]) 
} 
      final class MkProcdeclmv extends scala.Function1[List[Any], Procdecl]{ 
def apply(x:List[Any]) = mkprocdeclmv(x.head.asInstanceOf[Sym]) 
} 
      // Symbol, premode, two Booleans and a String; the full name kiv.signature.Procdef selects
      // the signature's Procdef.
      final class MkProcdef extends scala.Function1[List[Any], kiv.signature.Procdef]{ 
def apply(x:List[Any]) = kiv.signature.Procdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Premode],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean],x(4).asInstanceOf[String]) 
} 
      final class MkProgmv extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkprogmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkPstar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkpstar(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatPstar extends scala.Function1[List[Any], PatPstar]{ 
def apply(x:List[Any]) = mkpatpstar(x.head.asInstanceOf[PatProg]) 
} 
      final class WhenOf extends scala.Function1[List[Any], When]{ 
def apply(x:List[Any]) = When(x.head.asInstanceOf[Prog]) 
} 
      final class PatWhenOf extends scala.Function1[List[Any], PatWhen]{ 
def apply(x:List[Any]) = PatWhen(x.head.asInstanceOf[PatProg]) 
} 
      final class MkRasg extends scala.Function1[List[Any], Assign]{ 
def apply(x:List[Any]) = mkrasg(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatRasg extends scala.Function1[List[Any], PatAssign]{ 
def apply(x:List[Any]) = mkpatrasg(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkRpar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkrpar(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatRpar extends scala.Function1[List[Any], PatRpar]{ 
def apply(x:List[Any]) = mkpatrpar(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkRvardecl extends scala.Function1[List[Any], Vdecl]{ 
def apply(x:List[Any]) = mkrvardecl(x.head.asInstanceOf[Expr]) 
} 
      // Two formula lists, in index order.
      final class MkSeq extends scala.Function1[List[Any], Seq]{ 
def apply(x:List[Any]) = mkseq(x.head.asInstanceOf[Fl],x(1).asInstanceOf[Fl]) 
} 
      final class MkSort extends scala.Function1[List[Any], Sort]{ 
def apply(x:List[Any]) = mksort(x.head.asInstanceOf[Sym]) 
} 
      final class MkSortdef extends scala.Function1[List[Any], Sortdef]{ 
def apply(x:List[Any]) = Sortdef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[String]) 
} 
      final class MkSpar extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkspar(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatSpar extends scala.Function1[List[Any], PatSpar]{ 
def apply(x:List[Any]) = mkpatspar(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatProg]) 
} 
      // A variable list and an expression list, in that order.
      final class SubstlistOf extends scala.Function1[List[Any], Substlist]{ 
def apply(x:List[Any]) = Substlist(x.head.asInstanceOf[List[Xov]],x(1).asInstanceOf[List[Expr]]) 
} 
      final class PatSubstlistOf extends scala.Function1[List[Any], PatSubstlist]{ 
def apply(x:List[Any]) = PatSubstlist(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[List[PatExpr]]) 
} 
      // Name, sequent, a list of Strings, a String.
      final class TheoremOf extends scala.Function1[List[Any], Theorem]{ 
def apply(x:List[Any]) = Theorem(x.head.asInstanceOf[String],x(1).asInstanceOf[Seq],x(2).asInstanceOf[List[String]],x(3).asInstanceOf[String]) 
} 
      // mkunionspec gets the empty string first, then the specification list and a String.
      final class MkUnionspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = mkunionspec("",x.head.asInstanceOf[List[Spec]],x(1).asInstanceOf[String]) 
} 
      // Variable then initial value, the order mk_vardecl leaves them in.
      final class MkVardecl extends scala.Function1[List[Any], Vdecl]{ 
def apply(x:List[Any]) = mkvardecl(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatVardecl extends scala.Function1[List[Any], PatVdecl]{ 
def apply(x:List[Any]) = mkpatvardecl(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkVardef extends scala.Function1[List[Any], Vardef]{ 
def apply(x:List[Any]) = Vardef(x.head.asInstanceOf[Sym],x(1).asInstanceOf[Pretype],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[String]) 
} 
      final class MkVblock extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkvblock(x.head.asInstanceOf[Vdl],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatVblock extends scala.Function1[List[Any], PatVblock]{ 
def apply(x:List[Any]) = mkpatvblock(x.head.asInstanceOf[PatVdl],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkVdl1 extends scala.Function1[List[Any], Vdl]{ 
def apply(x:List[Any]) = mkvdl1(x.head.asInstanceOf[List[Vdecl]]) 
} 
      final class MkPatVdl1 extends scala.Function1[List[Any], PatVdl]{ 
def apply(x:List[Any]) = mkpatvdl1(x.head.asInstanceOf[List[PatVdecl]]) 
} 
      final class MkVdl3 extends scala.Function1[List[Any], Vdl]{ 
def apply(x:List[Any]) = mkvdl3(x.head.asInstanceOf[List[Vdecl]],x(1).asInstanceOf[Vdlmv],x(2).asInstanceOf[List[Vdecl]]) 
} 
      final class MkPatVdl3 extends scala.Function1[List[Any], PatVdl]{ 
def apply(x:List[Any]) = mkpatvdl3(x.head.asInstanceOf[List[PatVdecl]],x(1).asInstanceOf[Vdlmv],x(2).asInstanceOf[List[PatVdecl]]) 
} 
      final class MkVdlmv extends scala.Function1[List[Any], Vdl]{ 
def apply(x:List[Any]) = mkvdlmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkVl1 extends scala.Function1[List[Any], Vl]{ 
def apply(x:List[Any]) = mkvl1(x.head.asInstanceOf[List[Xov]]) 
} 
      final class MkVl3 extends scala.Function1[List[Any], Vl]{ 
def apply(x:List[Any]) = mkvl3(x.head.asInstanceOf[List[Xov]],x(1).asInstanceOf[Vlmv],x(2).asInstanceOf[List[Xov]]) 
} 
      final class MkPatVl1 extends scala.Function1[List[Any], PatVl]{ 
def apply(x:List[Any]) = mkpatvl1(x.head.asInstanceOf[List[PatExpr]]) 
} 
      final class MkPatVl3 extends scala.Function1[List[Any], PatVl]{ 
def apply(x:List[Any]) = mkpatvl3(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[Vlmv],x(2).asInstanceOf[List[PatExpr]]) 
} 
      final class MkVlmv extends scala.Function1[List[Any], Vl]{ 
def apply(x:List[Any]) = mkvlmv(x.head.asInstanceOf[Sym]) 
} 
      final class MkWhile extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkwhile(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatWhile extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatwhile(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatProg]) 
} 
      // Makes the same mkxmv call as MkOpXmv.
      final class MkOpXmvCopy extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkxmv(x.head.asInstanceOf[Sym]) 
} 
      // Makes the same mkxov call as MkOpXov.
      final class MkOpXovCopy extends scala.Function1[List[Any], Xov]{ 
def apply(x:List[Any]) = mkxov(x.head.asInstanceOf[Sym]) 
} 
      final class SetGenspecsig extends scala.Function1[List[Any], Prespec]{ 
/**
 * This returns a Prespec built from a Spec, not a Spec. The used specifications at index 1 are
 * checked only as a List.
 */
def apply(x:List[Any]) = setgenspecsig(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Spec]]) 
} 
      final class SetComplexspecsig extends scala.Function1[List[Any], Prespec]{ 
/**
 * The head is the list of parameter specifications, checked only as a List, and the used
 * specifications follow at index 1.
 */
def apply(x:List[Any]) = setcomplexspecsig(x.head.asInstanceOf[List[Spec]],x(1).asInstanceOf[List[Spec]]) 
} 
      // The conversion classes below call one method on the single value at index 0.
      final class NewpreasmspecToAsmspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = newpreasmspectoasmspec(x.head.asInstanceOf[Newpreasmspec]) 
} 
      final class PrebasicdataspecToBasicdataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Prebasicdataspec].prebasicdataspectobasicdataspec 
} 
      final class PregendataspecToGendataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Pregendataspec].pregendataspectogendataspec 
} 
      final class OldprebasicdataspecToBasicdataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Oldprebasicdataspec].oldprebasicdataspectobasicdataspec 
} 
      final class OldpregendataspecToGendataspec extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Oldpregendataspec].oldpregendataspectogendataspec 
} 
      final class PregenToGen extends scala.Function1[List[Any], Gen]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Pregen].pregentogen 
} 
      final class PremorphismToMorphism extends scala.Function1[List[Any], Morphism]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Premorphism].premorphismtomorphism 
} 
      final class PresignatureToCsignature extends scala.Function1[List[Any], Anycsignature]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Presignature].presignaturetocsignature 
} 
      final class PpresignatureToPcsignature extends scala.Function1[List[Any], Anycsignature]{ 
def apply(x:List[Any]) = x.head.asInstanceOf[Ppresignature].ppresignaturetopcsignature 
} 
      // SaveSpec and LoadSpec pass the value at index 0 on uncast.
      final class SaveSpec extends scala.Function1[List[Any], Any]{ 
def apply(x:List[Any]) = save_spec(x.head) 
} 
      final class LoadSpec extends scala.Function1[List[Any], Any]{ 
def apply(x:List[Any]) = load_spec(x.head) 
} 
      // Installs the spec through setcurrentspecsig and returns it unchanged, so list_c_1 pushes
      // the same spec back.
      final class SetCurrentspecsig extends scala.Function1[List[Any], Spec]{ 
def apply(x:List[Any]) = {val spec = x.head.asInstanceOf[Spec]; setcurrentspecsig(spec); spec} 
} 
      final class SetCurrentspeclistsig extends scala.Function1[List[Any], List[Spec]]{ 
/**
 * This takes and returns the List[Spec]; its elements are not checked by the cast.
 */
def apply(x:List[Any]) = setcurrentspeclistsig(x.head.asInstanceOf[List[Spec]]) 
} 
      final class PreimplspecToImplspec extends scala.Function1[List[Any], Implspec]{ 
def apply(x:List[Any]) = preimplspectoimplspec(x.head.asInstanceOf[Preimplspec]) 
} 
      final class SetActualizedspecsig extends scala.Function1[List[Any], Prespec]{ 
/**
 * The second value is the list of actual specifications. Erasure leaves its elements unchecked
 * here.
 */
def apply(x:List[Any]) = setactualizedspecsig(x.head.asInstanceOf[Spec],x(1).asInstanceOf[List[Spec]]) 
} 
      // Four expression lists, a String, rule arguments and two Booleans.
      final class ModspecinternOf extends scala.Function1[List[Any], Modspecintern]{ 
def apply(x:List[Any]) = Modspecintern(x.head.asInstanceOf[List[Expr]],x(1).asInstanceOf[List[Expr]],x(2).asInstanceOf[List[Expr]],x(3).asInstanceOf[List[Expr]],x(4).asInstanceOf[String],x(5).asInstanceOf[Ruleargs],x(6).asInstanceOf[Boolean],x(7).asInstanceOf[Boolean]) 
} 
      // Pattern form of ModspecinternOf with the same eight positions.
      final class SpecificOf extends scala.Function1[List[Any], Specific]{ 
def apply(x:List[Any]) = Specific(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[List[PatExpr]],x(2).asInstanceOf[List[PatExpr]],x(3).asInstanceOf[List[PatExpr]],x(4).asInstanceOf[String],x(5).asInstanceOf[PatRuleargs],x(6).asInstanceOf[Boolean],x(7).asInstanceOf[Boolean]) 
} 
      final class MkTermlistarg extends scala.Function1[List[Any], Termlistarg]{ 
def apply(x:List[Any]) = mktermlistarg(x.head.asInstanceOf[List[Expr]]) 
} 
      final class MkPatTermlistarg extends scala.Function1[List[Any], PatTermlistarg]{ 
def apply(x:List[Any]) = mkpattermlistarg(x.head.asInstanceOf[List[PatExpr]]) 
} 
      final class MkFmaarg extends scala.Function1[List[Any], Fmaarg]{ 
def apply(x:List[Any]) = mkfmaarg(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatFmaarg extends scala.Function1[List[Any], PatFmaarg]{ 
def apply(x:List[Any]) = mkpatfmaarg(x.head.asInstanceOf[PatExpr]) 
} 
      // Formula location and an Int.
      final class FmaposOf extends scala.Function1[List[Any], Fmapos]{ 
def apply(x:List[Any]) = Fmapos(x.head.asInstanceOf[Fmaloc],x(1).asInstanceOf[Int]) 
} 
      final class MkFmaposarg extends scala.Function1[List[Any], Fmaposarg]{ 
def apply(x:List[Any]) = mkfmaposarg(x.head.asInstanceOf[Fmapos]) 
} 
      final class MkFmaposlistarg extends scala.Function1[List[Any], Fmaposlistarg]{ 
def apply(x:List[Any]) = mkfmaposlistarg(x.head.asInstanceOf[List[Fmapos]]) 
} 
      final class ModulespecificOf extends scala.Function1[List[Any], Modulespecific]{ 
def apply(x:List[Any]) = Modulespecific(x.head.asInstanceOf[List[Modulespecificentries]]) 
} 
      final class MkNames3substarg extends scala.Function1[List[Any], Names3substarg]{ 
def apply(x:List[Any]) = mknames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[Substlist]) 
} 
      final class MkPatNames3substarg extends scala.Function1[List[Any], PatNames3substarg]{ 
def apply(x:List[Any]) = mkpatnames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[PatSubstlist]) 
} 
      final class MkNamessubstarg extends scala.Function1[List[Any], Namessubstarg]{ 
def apply(x:List[Any]) = mknamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Substlist]) 
} 
      final class MkPatNamessubstarg extends scala.Function1[List[Any], PatNamessubstarg]{ 
def apply(x:List[Any]) = mkpatnamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[PatSubstlist]) 
} 
      // Position, two Booleans and a list of Int lists.
      final class MkNewinserteqarg extends scala.Function1[List[Any], Newinserteqarg]{ 
def apply(x:List[Any]) = mknewinserteqarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[List[List[Int]]]) 
} 
      // Ten positions: symbol, specifications, signature, two variable lists, two expressions, a
      // symbol, declarations and a String.
      final class MkNewpreasmspec extends scala.Function1[List[Any], Newpreasmspec]{ 
def apply(x:List[Any]) = mknewpreasmspec(x.head.asInstanceOf[Sym],x(1).asInstanceOf[List[Spec]],x(2).asInstanceOf[Anycsignature],x(3).asInstanceOf[List[Xov]],x(4).asInstanceOf[List[Xov]],x(5).asInstanceOf[Expr],x(6).asInstanceOf[Expr],x(7).asInstanceOf[Sym],x(8).asInstanceOf[List[Anydeclaration]],x(9).asInstanceOf[String]) 
} 
      final class MkLemmaarg extends scala.Function1[List[Any], Lemmaarg]{ 
def apply(x:List[Any]) = mklemmaarg(x.head.asInstanceOf[String],x(1).asInstanceOf[Substlist]) 
} 
      final class MkPatLemmaarg extends scala.Function1[List[Any], PatLemmaarg]{ 
def apply(x:List[Any]) = mkpatlemmaarg(x.head.asInstanceOf[String],x(1).asInstanceOf[PatSubstlist]) 
} 
      final class MkCrewritearg extends scala.Function1[List[Any], Crewritearg]{ 
def apply(x:List[Any]) = mkcrewritearg(x.head.asInstanceOf[String],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Substlist]) 
} 
      final class MkPatCrewritearg extends scala.Function1[List[Any], PatCrewritearg]{ 
def apply(x:List[Any]) = mkpatcrewritearg(x.head.asInstanceOf[String],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[PatSubstlist]) 
} 
      final class MkExnames3substarg extends scala.Function1[List[Any], Exnames3substarg]{ 
def apply(x:List[Any]) = mkexnames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[Boolean],x(4).asInstanceOf[Substlist]) 
} 
      final class MkPatExnames3substarg extends scala.Function1[List[Any], PatExnames3substarg]{ 
def apply(x:List[Any]) = mkpatexnames3substarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[String],x(3).asInstanceOf[Boolean],x(4).asInstanceOf[PatSubstlist]) 
} 
      final class MkExnamessubstarg extends scala.Function1[List[Any], Exnamessubstarg]{ 
def apply(x:List[Any]) = mkexnamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Substlist]) 
} 
      final class MkPatExnamessubstarg extends scala.Function1[List[Any], PatExnamessubstarg]{ 
def apply(x:List[Any]) = mkpatexnamessubstarg(x.head.asInstanceOf[String],x(1).asInstanceOf[String],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[PatSubstlist]) 
} 
      final class MkCasedarg extends scala.Function1[List[Any], Casedarg]{ 
def apply(x:List[Any]) = mkcasedarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[List[Int]]) 
} 
      // Position and quantifier input.
      final class MkExrarg extends scala.Function1[List[Any], Exrarg]{ 
def apply(x:List[Any]) = mkexrarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[Quantinput]) 
} 
      final class MkPatExrarg extends scala.Function1[List[Any], PatExrarg]{ 
def apply(x:List[Any]) = mkpatexrarg(x.head.asInstanceOf[Fmapos],x(1).asInstanceOf[PatQuantinput]) 
} 
      // Expression list and three Booleans.
      final class ExtquanttermlistOf extends scala.Function1[List[Any], Extquanttermlist]{ 
def apply(x:List[Any]) = Extquanttermlist(x.head.asInstanceOf[List[Expr]],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class PatExtquanttermlistOf extends scala.Function1[List[Any], PatExtquanttermlist]{ 
def apply(x:List[Any]) = PatExtquanttermlist(x.head.asInstanceOf[List[PatExpr]],x(1).asInstanceOf[Boolean],x(2).asInstanceOf[Boolean],x(3).asInstanceOf[Boolean]) 
} 
      final class MkExprprog extends scala.Function1[List[Any], Prog]{ 
def apply(x:List[Any]) = mkexprprog(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatExprprog extends scala.Function1[List[Any], PatProg]{ 
def apply(x:List[Any]) = mkpatexprprog(x.head.asInstanceOf[PatExpr]) 
} 
      // Variable list, then program.
      final class MkVarprogexpr extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkvarprogexpr(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Prog]) 
} 
      final class MkPatVarprogexpr extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatvarprogexpr(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatProg]) 
} 
      final class MkProgexpr extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkprogexpr(x.head.asInstanceOf[Prog]) 
} 
      final class MkPatProgexpr extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatprogexpr(x.head.asInstanceOf[PatProg]) 
} 
      // Program then formula; MkSdia and MkBox use the same order, matching the layout mk_dia and
      // mk_box leave.
      final class MkDia extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkdia(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatDia extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatdia(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkSdia extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mksdia(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatSdia extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatsdia(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkBox extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkbox(x.head.asInstanceOf[Prog],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatBox extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatbox(x.head.asInstanceOf[PatProg],x.tail.head.asInstanceOf[PatExpr]) 
} 
      // Six positions: variable list, three formulas, program, formula, as mk_rgbox leaves them.
      final class MkRgbox extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkrgbox(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Prog],x(5).asInstanceOf[Expr]) 
} 
      // Pattern form reading the same six positions through tail.head chains.
      final class MkPatRgbox extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatrgbox(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.tail.head.asInstanceOf[PatProg],x.tail.tail.tail.tail.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkRgdia extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkrgdia(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Prog],x(5).asInstanceOf[Expr]) 
} 
      final class MkPatRgdia extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatrgdia(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr],x.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.head.asInstanceOf[PatExpr],x.tail.tail.tail.tail.head.asInstanceOf[PatProg],x.tail.tail.tail.tail.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkNeg extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkneg(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatNeg extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatneg(x.head.asInstanceOf[PatExpr]) 
} 
      // First operand, then second, as mk_unless pushes them back.
      final class MkUnless extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkunless(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatUnless extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatunless(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkUntil extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkuntil(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatUntil extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatuntil(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkSustains extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mksustains(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatSustains extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatsustains(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkAlw extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkalw(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatAlw extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatalw(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkEv extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkev(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatEv extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatev(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkStar extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkstar(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatStar extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatstar(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkSnx extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mksnx(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatSnx extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatsnx(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkWnx extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkwnx(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatWnx extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatwnx(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkTlprefix extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mktlprefix(x.head.asInstanceOf[Expr],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatTlprefix extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpattlprefix(x.head.asInstanceOf[PatExpr],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkPall extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkpall(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatPall extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatpall(x.head.asInstanceOf[PatExpr]) 
} 
      final class MkPex extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkpex(x.head.asInstanceOf[Expr]) 
} 
      final class MkPatPex extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatpex(x.head.asInstanceOf[PatExpr]) 
} 
      // Variable list, then body; mk_all resolves the body to bool before this runs.
      final class MkAll extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkall(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatAll extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatall(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr]) 
} 
      final class MkEx extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mkex(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatEx extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatex(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr]) 
} 
      // Variable list, then body; mk_lambda has already pushed the candidate types.
      final class MkLambda extends scala.Function1[List[Any], Expr]{ 
def apply(x:List[Any]) = mklambda(x.head.asInstanceOf[Vl],x(1).asInstanceOf[Expr]) 
} 
      final class MkPatLambda extends scala.Function1[List[Any], PatExpr]{ 
def apply(x:List[Any]) = mkpatlambda(x.head.asInstanceOf[PatVl],x.tail.head.asInstanceOf[PatExpr]) 
} 
      // Annotation from a list of assertions.
      final class MkAnnotation extends scala.Function1[List[Any], Annotation]{ 
def apply(x:List[Any]) = mkannotation(x.head.asInstanceOf[List[Assertion]]) 
} 
      // Name and formula; the two following assertions take one more expression.
      final class MkInvassert extends scala.Function1[List[Any], Assertion]{ 
def apply(x:List[Any]) = mkinvassert(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr]) 
} 
      final class MkWfinvassert extends scala.Function1[List[Any], Assertion]{ 
def apply(x:List[Any]) = mkwfinvassert(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkStructinvassert extends scala.Function1[List[Any], Assertion]{ 
def apply(x:List[Any]) = mkstructinvassert(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      // The contracts below take a String followed by two to five expressions.
      final class MkPartialcontract extends scala.Function1[List[Any], Partialcontract]{ 
def apply(x:List[Any]) = mkpartialcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkTotalcontract extends scala.Function1[List[Any], Totalcontract]{ 
def apply(x:List[Any]) = mktotalcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr]) 
} 
      final class MkTotalstructcontract extends scala.Function1[List[Any], Totalstructcontract]{ 
def apply(x:List[Any]) = mktotalstructcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr]) 
} 
      final class MkTotalwfcontract extends scala.Function1[List[Any], Totalwfcontract]{ 
def apply(x:List[Any]) = mktotalwfcontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr]) 
} 
      final class MkTotalrgicontract extends scala.Function1[List[Any], Totalrgicontract]{ 
def apply(x:List[Any]) = mktotalrgicontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Expr],x(5).asInstanceOf[Expr]) 
} 
      final class MkPartialrgicontract extends scala.Function1[List[Any], Partialrgicontract]{ 
def apply(x:List[Any]) = mkpartialrgicontract(x.head.asInstanceOf[String],x(1).asInstanceOf[Expr],x(2).asInstanceOf[Expr],x(3).asInstanceOf[Expr],x(4).asInstanceOf[Expr],x(5).asInstanceOf[Expr]) 
} 

/**
 * Command-string dispatch table for ap_dsanddyntc. The statements below fill it during object
 * initialization, so every constructor is present before any action of this object runs. Keys are
 * the command strings passed to the list_c_* helpers.
 */
val methodtable = new HashMap[String,List[Any] => Any]()

import hashfuns.hashtabledput
// Each registration pairs a command with a fresh constructor instance; the classes hold no state.
hashtabledput("MKXOV",new MkOpXov,methodtable)  
hashtabledput("MKXMV",new MkOpXmv,methodtable)
hashtabledput("MKTERMMV",new MkTermmv,methodtable)
hashtabledput("MKEXPRMV",new MkExprmv,methodtable)                   
hashtabledput("MKFUNTYPE",new MkFuntype,methodtable)                   
hashtabledput("MKPREFUNTYPE",new MkPrefuntype,methodtable)
hashtabledput("MKPRESORT",new PresortOf,methodtable)                   
hashtabledput("ADDPREIMPLSIG",new AddPreimplsig,methodtable)                   
hashtabledput("ADDPREREFINEMENTSIG",new AddPrerefinementsig,methodtable)                   
hashtabledput("ADDPRESIG",new AddPresig,methodtable)   
hashtabledput("ADDPPRESIG",new AddPpresig,methodtable)                   
hashtabledput("DEFOP",new DefOp,methodtable)                   
hashtabledput("DEFPROC",new DefProc,methodtable)
hashtabledput("DEFSORT",new DefSort,methodtable)                   
hashtabledput("DEFXOV",new DefXov,methodtable)                   
hashtabledput("MAKEACTUALIZEDSPEC",new MakeActualizedSpec,methodtable)                   
hashtabledput("MAKEGENSPEC",new MakeGenSpec,methodtable)                   
hashtabledput("MAKECOMPLEXSPEC",new MakeComplexSpec,methodtable)                   
hashtabledput("MAKERULESPEC",new MakeRulespec,methodtable)                   
hashtabledput("MAKEINSTANTIATEDSPEC",new MakeInstantiatedSpec,methodtable)                   
hashtabledput("MAKEPREEXTFCTREN",new MakePreextfctren,methodtable)                   
// MAKEPREFCTREN and MKPREFCTREN map to different constructors, with three and four positions.
hashtabledput("MAKEPREFCTREN",new MakePrefctren,methodtable)                   
hashtabledput("MAKERENAMEDSPEC",new MakeRenamedSpec,methodtable)
hashtabledput("MKABSTRACTIONC",new MkAbstractionc,methodtable)
hashtabledput("MKANINT",new AnintOf,methodtable)  
hashtabledput("MKAPAR",new MkApar,methodtable)
hashtabledput("MKPATAPAR",new MkPatApar,methodtable)
hashtabledput("MKASTRING",new AstringOf,methodtable)
hashtabledput("MKASYM",new AsymOf,methodtable)
hashtabledput("MKATOM",new MkAtom,methodtable)
hashtabledput("MKPATATOM",new MkPatAtom,methodtable)
hashtabledput("MKAWAIT",new MkAwait,methodtable)
hashtabledput("MKPATAWAIT",new MkPatAwait,methodtable)
hashtabledput("MKBASICSPEC",new MkBasicspec,methodtable)
hashtabledput("MKBREAK",new MkBreak,methodtable)
hashtabledput("MKPATBREAK",new MkPatBreak,methodtable)       
hashtabledput("MKCGEN",new CgenOf,methodtable)
hashtabledput("MKCHOOSE",new MkChoose,methodtable)
hashtabledput("MKPATCHOOSE",new MkPatChoose,methodtable)
hashtabledput("MKCOMP",new MkComp,methodtable)
hashtabledput("MKPATCOMP",new MkPatComp,methodtable)
     
hashtabledput("MKCONSTDEF",new MkConstdef,methodtable)       
hashtabledput("MKDECLARATION",new MkDeclaration,methodtable)  
hashtabledput("MKEXTDECLARATION",new MkExtdeclaration,methodtable)  
hashtabledput("MKREDDECLARATION",new MkReddeclaration,methodtable)  
hashtabledput("MKDLMODULE",new MkDlmodule,methodtable)  
hashtabledput("MKDPRIME",new MkDprime,methodtable)
hashtabledput("MKPATDPRIME",new MkPatDprime,methodtable)
    
hashtabledput("MKENRICHEDSPEC",new MkEnrichedspec,methodtable)  
    
hashtabledput("MKFCTDEF",new MkFctdef,methodtable)  
hashtabledput("MKPFCTDEF",new MkPfctdef,methodtable)  
hashtabledput("MKFL1",new MkFl1,methodtable)
hashtabledput("MKFL3",new MkFl3,methodtable)
hashtabledput("MKFLMV",new MkFlmv,methodtable)
hashtabledput("MKFPL",new MkFpl,methodtable)  
hashtabledput("MKFULLCHOOSE",new MkFullchoose,methodtable)
hashtabledput("MKPATFULLCHOOSE",new MkPatFullchoose,methodtable)
hashtabledput("MKHOLMODULE",new HolmoduleOf,methodtable)  
hashtabledput("MKIF",new MkIf,methodtable)                   
hashtabledput("MKPATIF",new MkPatIf,methodtable)  
hashtabledput("MKIMPLEMENTATION",new MkImplementation,methodtable)  
hashtabledput("MKIPAR",new MkIpar,methodtable)  
hashtabledput("MKPATIPAR",new MkPatIpar,methodtable)  
hashtabledput("MKIPARL",new MkIparl,methodtable)  
hashtabledput("MKPATIPARL",new MkPatIparl,methodtable)  
hashtabledput("MKIPARLB",new MkIparlb,methodtable)  
hashtabledput("MKPATIPARLB",new MkPatIparlb,methodtable)  
hashtabledput("MKIPARR",new MkIparr,methodtable)  
hashtabledput("MKPATIPARR",new MkPatIparr,methodtable)  
hashtabledput("MKIPARRB",new MkIparrb,methodtable)  
hashtabledput("MKPATIPARRB",new MkPatIparrb,methodtable)  
hashtabledput("MKISEXPR",new IsexprOf,methodtable)  
hashtabledput("MKISPROC",new IsprocOf,methodtable)  
hashtabledput("MKITLIF",new MkItlif,methodtable)
hashtabledput("MKPATITLIF",new MkPatItlif,methodtable)
hashtabledput("MKITLWHILE",new MkItlwhile,methodtable)
hashtabledput("MKPATITLWHILE",new MkPatItlwhile,methodtable)
hashtabledput("MKLABELLED",new MkLabelled,methodtable)  
hashtabledput("MKPATLABELLED",new MkPatLabelled,methodtable)  
hashtabledput("MKLOOP",new MkLoop,methodtable)  
hashtabledput("MKPATLOOP",new MkPatLoop,methodtable)  
hashtabledput("MKMODE",new MkMode,methodtable)  
hashtabledput("MKNFIPAR",new MkNfipar,methodtable)  
hashtabledput("MKPATNFIPAR",new MkPatNfipar,methodtable)  
hashtabledput("MKNFIPARL",new MkNfiparl,methodtable)  
hashtabledput("MKPATNFIPARL",new MkPatNfiparl,methodtable)  
hashtabledput("MKNFIPARLB",new MkNfiparlb,methodtable)  
hashtabledput("MKPATNFIPARLB",new MkPatNfiparlb,methodtable)  
hashtabledput("MKNFIPARR",new MkNfiparr,methodtable)  
hashtabledput("MKPATNFIPARR",new MkPatNfiparr,methodtable)  
hashtabledput("MKNFIPARRB",new MkNfiparrb,methodtable)  
hashtabledput("MKPATNFIPARRB",new MkPatNfiparrb,methodtable)  
hashtabledput("MKNUMEXPR",new MkNumexpr,methodtable)  
hashtabledput("MKPATNUMEXPR",new MkPatNumexpr,methodtable)  
// MKNUMINT is applied through list_c_1_2 by mk_numint, mk_numnat and make_numnat.
hashtabledput("MKNUMINT",new MkNumint,methodtable)  
// MKNUMSTRING serves both mk_numstring and mk_numchar.
hashtabledput("MKNUMSTRING",new MkNumstring,methodtable)  
hashtabledput("MKPAIR",new PairOf,methodtable)  
hashtabledput("MKPARASG1",new MkParasg1,methodtable)  
hashtabledput("MKPATPARASG1",new MkPatParasg1,methodtable)  
hashtabledput("MKPARASG3",new MkParasg3,methodtable)  
hashtabledput("MKPATPARASG3",new MkPatParasg3,methodtable)  
hashtabledput("MKPARASGMV",new MkParasgmv,methodtable)  

hashtabledput("MKPDL1",new MkPdl1,methodtable)  
hashtabledput("MKPDL3",new MkPdl3,methodtable)  
hashtabledput("MKPDLMV",new MkPdlmv,methodtable)  
hashtabledput("MKPMARKER",new MkPmarker,methodtable)  
hashtabledput("MKPATPMARKER",new MkPatPmarker,methodtable)  
hashtabledput("MKPOR",new MkPor,methodtable)                   
hashtabledput("MKPATPOR",new MkPatPor,methodtable)                   
hashtabledput("MKPRDDEF",new MkPrddef,methodtable)  
hashtabledput("MKPPRDDEF",new MkPprddef,methodtable)  
hashtabledput("MKPREBASICDATASPEC",new PrebasicdataspecOf,methodtable)  
hashtabledput("MKOLDPREBASICDATASPEC",new OldprebasicdataspecOf,methodtable)  
hashtabledput("MKPRECALL",new PrecallOf,methodtable)  
hashtabledput("MKPRECONSTRDEF",new PreconstrdefOf,methodtable)  
hashtabledput("MKPRECONSTRINTDEF",new PreconstrintdefOf,methodtable)  
hashtabledput("MKPRECONSTRINTRPRDDEF",new PreconstrintprddefOf,methodtable)  
hashtabledput("MKPRECONSTRPRDDEF",new PreconstrprddefOf,methodtable)  
hashtabledput("MKPRECONSTRSTRINGDEF",new PreconstrstringdefOf,methodtable)  
hashtabledput("MKPRECONSTRSTRINGRPRDDEF",new PreconstrstringprddefOf,methodtable)  
hashtabledput("MKPREDATASORTDEF",new PredatasortdefOf,methodtable)  
hashtabledput("MKPREDATASORTSETDEF",new PredatasortsetdefOf,methodtable)  
hashtabledput("MKPARTIALPREDATASORTDEF",new PartialpredatasortdefOf,methodtable)
hashtabledput("MKPARTIALPREDATASORTSETDEF",new PartialpredatasortsetdefOf,methodtable)
hashtabledput("MKPREEXTVARREN",new PreextvarrenOf,methodtable)
// Four-position renaming, distinct from MAKEPREFCTREN.
hashtabledput("MKPREFCTREN",new MkPrefctren,methodtable)  
hashtabledput("MKPREGEN",new MkPregen,methodtable)  
hashtabledput("MKOLDPREGENDATASPEC",new OldpregendataspecOf,methodtable)  
hashtabledput("MKPREGENDATASPEC",new PregendataspecOf,methodtable)  
hashtabledput("MAKEPREGENDATASPEC",new MakePregendataspec,methodtable)  
hashtabledput("MKPREIDREP",new MkPreidrep,methodtable)  
hashtabledput("MKPREIMPLSPEC",new PreimplspecOf,methodtable)  
hashtabledput("MKPREMAPPING",new PremappingOf,methodtable)  
hashtabledput("MKPREMODE",new MkPremode,methodtable)  
hashtabledput("MKPREMORPHISM",new PremorphismOf,methodtable)  
hashtabledput("MKPREOPREP",new MkPreoprep,methodtable)  
hashtabledput("MKPREOPVARPROCMAP",new PreopvarprocmapOf,methodtable)  
hashtabledput("MKPREPROCDECLC",new PreprocdeclcOf,methodtable)  
hashtabledput("MKPREPROCREN",new PreprocrenOf,methodtable)  
hashtabledput("MKPREPROCREP",new PreprocrepOf,methodtable)  
hashtabledput("MKPREREFINEMENT",new PrerefinementOf,methodtable)  
hashtabledput("MKPRERESTR",new MkPrerestr,methodtable)  
hashtabledput("MKPRESELECTOR",new MkPreselector,methodtable)  
hashtabledput("MKPRESIGNATURE",new PresignatureOf,methodtable)  
hashtabledput("MKPPRESIGNATURE",new MkPpresignature,methodtable)  
hashtabledput("MKPRESORTMAP",new PresortmapOf,methodtable)  
hashtabledput("MKPRESORTREN",new MkPresortren,methodtable)  
hashtabledput("MKPRESORTREP",new MkPresortrep,methodtable)  
hashtabledput("MKPREUNIRESTR",new MkPreunirestr,methodtable)  
hashtabledput("MKPREVARREN",new PrevarrenOf,methodtable)  
hashtabledput("MKPRIME",new MkPrime,methodtable)
hashtabledput("MKPATPRIME",new MkPatPrime,methodtable)
hashtabledput("MKPROC",new MkProc,methodtable)  
hashtabledput("MKPROCDECLC",new MkProcdeclc,methodtable)
hashtabledput("MKPROCDECLMV",new MkProcdeclmv,methodtable)  
hashtabledput("MKPROCDEF",new MkProcdef,methodtable)  
hashtabledput("MKPROGMV",new MkProgmv,methodtable)  
hashtabledput("MKPSTAR",new MkPstar,methodtable)                   
hashtabledput("MKPATPSTAR",new MkPatPstar,methodtable)                   
hashtabledput("MKWHEN",new WhenOf,methodtable)                   
hashtabledput("MKPATWHEN",new PatWhenOf,methodtable)                   
hashtabledput("MKRASG",new MkRasg,methodtable)
hashtabledput("MKPATRASG",new MkPatRasg,methodtable)
hashtabledput("MKRPAR",new MkRpar,methodtable)  
hashtabledput("MKPATRPAR",new MkPatRpar,methodtable)
hashtabledput("MKRVARDECL",new MkRvardecl,methodtable)  
hashtabledput("MKSEQ",new MkSeq,methodtable)  
hashtabledput("MKSORT",new MkSort,methodtable)  
hashtabledput("MKSORTDEF",new MkSortdef,methodtable)  
hashtabledput("MKSPAR",new MkSpar,methodtable)
hashtabledput("MKPATSPAR",new MkPatSpar,methodtable)
hashtabledput("MKSUBSTLIST",new SubstlistOf,methodtable)  
hashtabledput("MKPATSUBSTLIST",new PatSubstlistOf,methodtable)  
hashtabledput("MKTHEOREM",new TheoremOf,methodtable)  
hashtabledput("MKUNIONSPEC",new MkUnionspec,methodtable)  
hashtabledput("MKVARDECL",new MkVardecl,methodtable)  
hashtabledput("MKPATVARDECL",new MkPatVardecl,methodtable)  
hashtabledput("MKVARDEF",new MkVardef,methodtable)  
hashtabledput("MKVBLOCK",new MkVblock,methodtable)  
hashtabledput("MKPATVBLOCK",new MkPatVblock,methodtable)  
hashtabledput("MKVDL1",new MkVdl1,methodtable)  
hashtabledput("MKPATVDL1",new MkPatVdl1,methodtable)  
hashtabledput("MKVDL3",new MkVdl3,methodtable)  
hashtabledput("MKPATVDL3",new MkPatVdl3,methodtable)  
hashtabledput("MKVDLMV",new MkVdlmv,methodtable)  
hashtabledput("MKVL1",new MkVl1,methodtable)                  
hashtabledput("MKVL3",new MkVl3,methodtable)                  
hashtabledput("MKPATVL1",new MkPatVl1,methodtable)                  
hashtabledput("MKPATVL3",new MkPatVl3,methodtable)                  
hashtabledput("MKVLMV",new MkVlmv,methodtable)  
hashtabledput("MKWHILE",new MkWhile,methodtable)  
hashtabledput("MKPATWHILE",new MkPatWhile,methodtable)  
// MKXMV and MKXOV are registered again here with the Copy classes; each pair of classes makes the
// same call, so the lookup gives the same result either way.
hashtabledput("MKXMV",new MkOpXmvCopy,methodtable)  
hashtabledput("MKXOV",new MkOpXovCopy,methodtable)  
hashtabledput("SETGENSPECSIG",new SetGenspecsig,methodtable)
hashtabledput("SETCOMPLEXSPECSIG",new SetComplexspecsig,methodtable)
hashtabledput("NEWPREASMSPECTOASMSPEC",new NewpreasmspecToAsmspec,methodtable)
hashtabledput("PREBASICDATASPECTOBASICDATASPEC",new PrebasicdataspecToBasicdataspec,methodtable)
hashtabledput("PREGENDATASPECTOGENDATASPEC",new PregendataspecToGendataspec,methodtable)
hashtabledput("OLDPREBASICDATASPECTOBASICDATASPEC",new OldprebasicdataspecToBasicdataspec,methodtable)
hashtabledput("OLDPREGENDATASPECTOGENDATASPEC",new OldpregendataspecToGendataspec,methodtable)
hashtabledput("PREGENTOGEN",
	      new PregenToGen,methodtable)
hashtabledput("PREMORPHISMTOMORPHISM",
	      new PremorphismToMorphism,methodtable)
hashtabledput("PRESIGNATURETOCSIGNATURE",
	      new PresignatureToCsignature,methodtable)
hashtabledput("PPRESIGNATURETOPCSIGNATURE",
	      new PpresignatureToPcsignature,methodtable)
// SAVE-SPEC and LOAD-SPEC are the only keys written with a hyphen.
hashtabledput("SAVE-SPEC",new SaveSpec,methodtable)
hashtabledput("LOAD-SPEC",new LoadSpec,methodtable)
hashtabledput("SETCURRENTSPECSIG",new SetCurrentspecsig,methodtable)
hashtabledput("SETCURRENTSPECLISTSIG",new SetCurrentspeclistsig,methodtable)
hashtabledput("PREIMPLSPECTOIMPLSPEC",new PreimplspecToImplspec,methodtable)
hashtabledput("SETACTUALIZEDSPECSIG",new SetActualizedspecsig,methodtable)
hashtabledput("MKMODSPECINTERN",new ModspecinternOf,methodtable)
hashtabledput("MKSPECIFIC",new SpecificOf,methodtable)
hashtabledput("MKTERMLISTARG",new MkTermlistarg,methodtable)
hashtabledput("MKPATTERMLISTARG",new MkPatTermlistarg,methodtable)
hashtabledput("MKFMAARG",new MkFmaarg,methodtable)
hashtabledput("MKPATFMAARG",new MkPatFmaarg,methodtable)
hashtabledput("MKFMAPOS",new FmaposOf,methodtable)
hashtabledput("MKFMAPOSARG",new MkFmaposarg,methodtable)
hashtabledput("MKFMAPOSLISTARG",new MkFmaposlistarg,methodtable)
hashtabledput("MKMODULESPECIFIC",new ModulespecificOf,methodtable)
hashtabledput("MKNAMES3SUBSTARG",new MkNames3substarg,methodtable)
hashtabledput("MKPATNAMES3SUBSTARG",new MkPatNames3substarg,methodtable)
hashtabledput("MKNAMESSUBSTARG",new MkNamessubstarg,methodtable)
hashtabledput("MKPATNAMESSUBSTARG",new MkPatNamessubstarg,methodtable)
hashtabledput("MKNEWINSERTEQARG",new MkNewinserteqarg,methodtable)
hashtabledput("MKNEWPREASMSPEC",new MkNewpreasmspec,methodtable)
hashtabledput("MKLEMMAARG",new MkLemmaarg,methodtable)
hashtabledput("MKPATLEMMAARG",new MkPatLemmaarg,methodtable)
hashtabledput("MKCREWRITEARG",new MkCrewritearg,methodtable)
hashtabledput("MKPATCREWRITEARG",new MkPatCrewritearg,methodtable)
hashtabledput("MKEXNAMES3SUBSTARG",new MkExnames3substarg,methodtable)
hashtabledput("MKPATEXNAMES3SUBSTARG",new MkPatExnames3substarg,methodtable)
hashtabledput("MKEXNAMESSUBSTARG",new MkExnamessubstarg,methodtable)
hashtabledput("MKPATEXNAMESSUBSTARG",new MkPatExnamessubstarg,methodtable)
hashtabledput("MKCASEDARG",new MkCasedarg,methodtable)
hashtabledput("MKEXRARG",new MkExrarg,methodtable)
hashtabledput("MKPATEXRARG",new MkPatExrarg,methodtable)
hashtabledput("MKEXTQUANTTERMLIST",new ExtquanttermlistOf,methodtable)
hashtabledput("MKPATEXTQUANTTERMLIST",new PatExtquanttermlistOf,methodtable)
hashtabledput("MKEXPRPROG",new MkExprprog,methodtable)
hashtabledput("MKPATEXPRPROG",new MkPatExprprog,methodtable)
hashtabledput("MKVARPROGEXPR",new MkVarprogexpr,methodtable) 
hashtabledput("MKPATVARPROGEXPR",new MkPatVarprogexpr,methodtable) 
hashtabledput("MKPROGEXPR",new MkProgexpr,methodtable)
hashtabledput("MKPATPROGEXPR",new MkPatProgexpr,methodtable)
hashtabledput("MKDIA",new MkDia,methodtable)
hashtabledput("MKPATDIA",new MkPatDia,methodtable)
hashtabledput("MKSDIA",new MkSdia,methodtable)
hashtabledput("MKPATSDIA",new MkPatSdia,methodtable)
hashtabledput("MKBOX",new MkBox,methodtable)
hashtabledput("MKPATBOX",new MkPatBox,methodtable)
// Applied by mk_rgbox through list_c_1_2_3_4_5_6 after its formulas are resolved.
hashtabledput("MKRGBOX",new MkRgbox,methodtable)
hashtabledput("MKPATRGBOX",new MkPatRgbox,methodtable)
hashtabledput("MKRGDIA",new MkRgdia,methodtable)
hashtabledput("MKPATRGDIA",new MkPatRgdia,methodtable)
hashtabledput("MKNEG",new MkNeg,methodtable)
hashtabledput("MKPATNEG",new MkPatNeg,methodtable)
hashtabledput("MKUNLESS",new MkUnless,methodtable)   
hashtabledput("MKPATUNLESS",new MkPatUnless,methodtable)   
hashtabledput("MKUNTIL",new MkUntil,methodtable)   
hashtabledput("MKPATUNTIL",new MkPatUntil,methodtable)   
hashtabledput("MKSUSTAINS",new MkSustains,methodtable) 
hashtabledput("MKPATSUSTAINS",new MkPatSustains,methodtable) 
hashtabledput("MKALW",new MkAlw,methodtable)   
hashtabledput("MKPATALW",new MkPatAlw,methodtable)   
hashtabledput("MKEV",new MkEv,methodtable)   
hashtabledput("MKPATEV",new MkPatEv,methodtable)   
hashtabledput("MKSTAR",new MkStar,methodtable)   
hashtabledput("MKPATSTAR",new MkPatStar,methodtable)   
hashtabledput("MKSNX",new MkSnx,methodtable)   
hashtabledput("MKPATSNX",new MkPatSnx,methodtable)   
hashtabledput("MKWNX",new MkWnx,methodtable)   
hashtabledput("MKPATWNX",new MkPatWnx,methodtable)   
hashtabledput("MKTLPREFIX",new MkTlprefix,methodtable)
hashtabledput("MKPATTLPREFIX",new MkPatTlprefix,methodtable)
hashtabledput("MKPALL",new MkPall,methodtable)   
hashtabledput("MKPATPALL",new MkPatPall,methodtable)   
hashtabledput("MKPEX",new MkPex,methodtable)   
hashtabledput("MKPATPEX",new MkPatPex,methodtable)   
hashtabledput("MKALL",new MkAll,methodtable)   
hashtabledput("MKPATALL",new MkPatAll,methodtable)   
hashtabledput("MKEX",new MkEx,methodtable)   
hashtabledput("MKPATEX",new MkPatEx,methodtable)   
hashtabledput("MKLAMBDA",new MkLambda,methodtable)   
hashtabledput("MKPATLAMBDA",new MkPatLambda,methodtable)
hashtabledput("MKANNOTATION",new MkAnnotation,methodtable)   
hashtabledput("MKINVASSERT",new MkInvassert,methodtable)   
hashtabledput("MKWFINVASSERT",new MkWfinvassert,methodtable)   
hashtabledput("MKSTRUCTINVASSERT",new MkStructinvassert,methodtable)   
hashtabledput("MKPARTIALCONTRACT",new MkPartialcontract,methodtable)
hashtabledput("MKTOTALCONTRACT",new MkTotalcontract,methodtable)
hashtabledput("MKTOTALSTRUCTCONTRACT",new MkTotalstructcontract,methodtable)
hashtabledput("MKTOTALWFCONTRACT",new MkTotalwfcontract,methodtable)
hashtabledput("MKTOTALRGICONTRACT",new MkTotalrgicontract,methodtable)
// Last registration; any command not registered reaches the throwing default in ap_dsanddyntc.
hashtabledput("MKPARTIALRGICONTRACT",new MkPartialrgicontract,methodtable)

/***************************************************************************************
 * Data and functions for starting academic parser
 ***************************************************************************************/

var global_parser_params: List[(String,Any)] = Nil

}
