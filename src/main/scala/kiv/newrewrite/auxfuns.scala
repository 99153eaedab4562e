package kiv.newrewrite

import kiv.expr._
import kiv.signature.globalsig
import kiv.basic._
import kiv.util.primitive
import kiv.simplifier.{globalsimpopts, _}

object auxfuns {

  //Returns fc applied associatively to the termlist args, or null if args is null
  def mkassoctermnull(fc : Expr, args : List[Expr]): Expr =
    if(args==null) null else
    fc.mkassocterm(args)

  //Number of arguments in the uncurried view of ty
  def argno(ty: Type): Int =
    // Each curried level adds its argument count, e.g. (a,b)->(c)->d gives 2+1+0 = 3.
    if (ty.sortp) 0 else (ty.typelist.length + argno(ty.typ))

  def nth_argno(ty: Type, n: Int): Int =
    // Counts only the first n curried levels, e.g. n=1 on (a,b)->(c)->d gives 2; throws if the
    // type has fewer than n levels.
    if (n == 0) 0 else
    if (ty.sortp) throw Usererror(List("nth-argno: " + ty.sortsym.symstring)) else
      (ty.typelist.length + nth_argno(ty.typ, n - 1))


  //Flattens the terms into a list of applications, functions and numeric operators;
  //arguments of associative operators are flattened first, variables are dropped
  def flatten (terms: List[Expr]): List[Expr] =
  if(terms.isEmpty) List() else
    terms.head match   {
      case t if t.app =>
          val fct= t.fct
	  val args0= t.termlist
          val ass= if (fct.opp) globalsimpopts.is_assocp(fct.rwsym) else None
	    val args= if(ass.isDefined) fct.flatten_op(args0) else args0
          // An associative application's flattened arguments go after the remaining terms, and its
          // operator is not queued; otherwise the function is queued before its arguments.
          val rest= if(ass.isDefined) (t::flatten(primitive.append(terms.tail,args))) else
	    flatten (fct::primitive.append(args,terms.tail))
          t::rest
      case t if t.numopp => t::flatten(terms.tail)
      case t if t.xovp || t.numexprp&&t.numexpr.xovp  => flatten(terms.tail)
      case _ => throw Usererror(List("flatten: Illegal term"))
    }

  def every_numeralp(args : List[Expr]): Boolean =
    args.forall(_.numeralp)

  def mkxbetaap(fun : Expr,strseq: Okstructseq,tl:List[Expr]) : Expr=
    if(fun==null) null else
    strseq.asInstanceOf[Structseq].mkbetaap(fun,tl)

  def mkxbetaap(fun : Expr,expenv: SimpExpEnv,tl:List[Expr]) : Expr=
    if(fun==null) null else
    expenv.env_strseq.mkbetaap(fun,tl)

  def mterm_emptyp(mter: Mterm) : Boolean = mter.oppart.isEmpty && mter.appart.isEmpty && mter.varpart.isEmpty

  def cont_emptyp(cont:Cont) : Boolean = if(cont.simplcontp) cont.simpllist.isEmpty else mterm_emptyp(cont.mterm)

  def mkmodfunrwsym(ty:Type) : Sym=
    // The function type takes ty itself, then ty's first argument types and its result type, and
    // returns ty.
    if(ty.funtypep) Sym("RW::|[:" ++ globalsig.pp_type(Funtype(ty::(ty.typelist:+ty.typ),ty)) ++ "|")
    else throw Usererror(List("mk-modfunrwsym called with sort " ++ ty.sortsym.symstring))

  def typesym(ty:Type) : Sym =
    if(ty.sortp) ty.sortsym else Sym("SI::|" ++ globalsig.pp_type(ty)++ "|")

  //Returns the operators of both terms ordered by their symbol names, or null if one has none
  def oppairornull(ter1:Expr,ter2:Expr) : (Expr,Expr) = {
    val op1 = if(ter1.opp) (ter1) else if(ter1.app && ter1.fct.opp) ter1.fct else null
    val op2 = if(ter2.opp) (ter2) else if(ter2.app && ter2.fct.opp) ter2.fct else null
    if(op1==null || op2 == null) null else
    // Ordering by name makes the pair independent of argument order; equal names give (op2,op1).
    if(op1.rwsym.symstring<op2.rwsym.symstring) (op1,op2) else (op2,op1)
  }

  def assocnull[S,T](x: S,li: List[(S,T)]) : T =
    // The first matching key wins; for a value type T the cast yields its default value, not null.
    if(li.isEmpty) null.asInstanceOf[T] else
    if(x==li.head._1) li.head._2 else
      assocnull(x,li.tail)

  def xassocnull[S,T](x: S,li:List[(S,T)]): T =
    if(li.isEmpty) null.asInstanceOf[T] else
    if(x==li.head._1) li.head._2 else assocnull(x,li.tail)

  def dassoc [S,T,U]( x:S,  y:T, lili:List[(Expr,List[(Expr,U)])]): U =
  {val li = assocnull(x, lili) ; if(li==null) null.asInstanceOf[U] else assocnull(y,li)}
}
