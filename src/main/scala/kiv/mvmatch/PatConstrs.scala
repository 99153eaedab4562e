/*
 * Builds and classifies pattern expressions and programs, the forms in which metavariables may
 * stand for parts of a term. The PatConstrsExpr trait, mixed into PatExpr, supplies structural
 * predicates (unprimedpatplp, patplp, pattermp) that recurse through applications, binders and
 * lambdas. It also supplies three variants of shift_var_term, which turn an update target such as
 * f(a) or x.sel plus a new value into a bare variable and a nested modification expression. The
 * patconstrs object pairs plain aliases for case-class constructors with checking constructors.
 * Each checking constructor tests sorts, variable kinds, the trait's predicates or duplicate
 * variables, then either builds the node or throws aperror or mktypeerror.
 */
package kiv.mvmatch

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.printer.prettyprint._
import kiv.util.{primitive}
import kiv.util.primitive.has_duplicates
import kiv.util.stringfuns.{concat, substring}
import kiv.expr.Op
import kiv.expr.Xov
import kiv.expr.opxovconstrs.{makeop, makepop}
import kiv.expr.exprconstrs.aperror
import kiv.signature.globalsig.{nat_sort, bool_sort, mkfuntype, bool_equiv, bool_not, eq_op, ite_op, modfun_op}

import kiv.util.basicfuns._


/******************************************
 Expr constructors and destructors
 *******************************************/
trait PatConstrsExpr { this : PatExpr =>

  /**
   * Accepts operators, variables, expression metavariables, numerals and pattern ops.
   * Applications, quantifiers and lambdas are accepted only if every function, argument or body
   * below them is accepted too. Any other node, including PatPrime and PatDprime, yields false.
   * PatNumexpr is accepted without looking at its content. mkpatrgbox and mkpatrgdia require this
   * for the invariant and the final formula.
   */
  def unprimedpatplp : Boolean = this match {
    case _: Op => true
    case _: Xov => true
    case _: Exprmv => true
    case PatAp(pfct,patlist) => (pfct :: patlist).forall(_.unprimedpatplp)
    case PatAll(_,pfma) => pfma.unprimedpatplp
    case PatEx(_,pfma) => pfma.unprimedpatplp
    case PatLambda(_,pe) => pe.unprimedpatplp
    case PatNumexpr(_) => true
    case _: Numint => true
    case _: Numstring => true
    case _: POp => true
    case _ => false
  }

  /**
   * Same walk as unprimedpatplp, but it also admits PatPrime, PatDprime and the blocked program
   * expression. The primed forms are accepted without inspecting the wrapped pattern. mkpatrgbox
   * and mkpatrgdia use this weaker test for the relation and guarantee arguments.
   */
  def patplp : Boolean = this match {
    case _: Op => true
    case _: Xov => true
    case PatPrime(patp) => true
    case PatDprime(patp) => true
    case PatProgexpr(Pblocked) => true
    case _: Exprmv => true
    case PatAp(pfct,patlist) => (pfct :: patlist).forall(_.patplp)
    case PatAll(_,pfma) => pfma.patplp
    case PatEx(_,pfma) => pfma.patplp
    case PatLambda(_,pe) => pe.patplp
    case PatNumexpr(_) => true
    case _: Numint => true
    case _: Numstring => true
    case _: POp => true
    case _ => false
  }

  /**
   * Term test. Unlike the two predicates above, it rejects quantifiers and Exprmv and accepts
   * Termmv and Xmv instead. It looks inside PatNumexpr, so a numeral wrapper holding a non-term is
   * rejected.
   */
  def pattermp : Boolean = this match {
    case _: Op => true
    case _: Xov => true
    case PatAp(pfct,patlist) => pfct.pattermp && patlist.forall(_.pattermp)
    case _: Termmv => true
    case _: Xmv => true
    case PatLambda(_,pe) => pe.pattermp
    case _: Numint => true
    case _: Numstring => true
    case PatNumexpr(i) => i.pattermp
    case _ => false
  }

   // Splits an assignment target into (variable, new whole value). Each step wraps finexpr into an
   // update of the next outer layer and recurses on the inner part until patvarp holds. Example:
   // target x.f with value v, where .f is a priority-1 selector on x, builds .f:=(x, v) and
   // recurses on x, giving (x, .f:=(x, v)). Target g(a) with value v takes the last branch, giving
   // (g, modfun_op(g, a, v)). Shapes that are not applications, or operators that are neither
   // outfix nor dotted priority-1 selectors, call fail.
   def shift_var_term (finexpr: PatExpr) : (PatExpr,PatExpr) =
   if (patvarp) (this,finexpr)
   else if (!patapp) fail
   else if (patfct.opp || patfct.popp) {
          // Outfix case: a constructor with the same symbol is built. Its type takes the
          // operator's argument types plus its result type and returns the first argument type. It
          // is applied to all original arguments followed by finexpr, and descent continues into
          // the first argument.
          if (Outfixsym.outfixsymp(patfct.opsym)) {
               val selop = patfct
               val selopsym = selop.opsym
               val seltype = selop.typ
               val funvar_args = pattermlist
               val funvar = funvar_args.head
               val funvar_arg_types = seltype.typelist

               // popp decides whether a pattern op or a plain op is made, so the new operator has
               // the same kind as the selector it replaces.
               val constr_op = if (selop.popp) makepop(selopsym,mkfuntype(funvar_arg_types:::List(seltype.typ),funvar_arg_types.head))
               else makeop (selopsym, mkfuntype(funvar_arg_types:::List(seltype.typ),funvar_arg_types.head))
               funvar.shift_var_term(PatAp(constr_op.asInstanceOf[PatExpr],funvar_args:::List(finexpr)))
          }
          else if (patfct.prioint != 1) fail
          else {
                   val selfct = patfct
                   val selfctsym = selfct.opsym
                   val seltype = selfct.typ
                   val selfromarg = pattermlist.head
                   val selname = selfctsym.symstring
                   // Only a symbol whose substring(selname,1,1) is "." counts as a selector. Other
                   // priority-1 operators fail.
                   if (substring(selname,1,1) != ".") fail
                   else { val modname = concat(List(selname,":="))
                     val modop = if (selfct.popp) makepop(Sym(modname),mkfuntype(List(seltype.typelist.head,seltype.typ),seltype.typelist.head))
                     else makeop (Sym(modname), mkfuntype (List(seltype.typelist.head,seltype.typ),seltype.typelist.head))
                     // The modifier application becomes the new finexpr, and the selector's
                     // argument is shifted next, so nested selectors a.f.g unwind from the outside
                     // in.
                     selfromarg.shift_var_term(PatAp(modop.asInstanceOf[PatExpr],List(selfromarg,finexpr)))
              }}}
   else if (!patapp) fail
   else patfct.shift_var_term(PatAp(modfun_op,patfct::pattermlist:::List(finexpr)))

   // Same algorithm as shift_var_term, but it stops when varp holds rather than patvarp. Every
   // recursive call goes back into xshift_var_term, so the two stopping tests are never mixed
   // within one descent.
   def xshift_var_term (finexpr: PatExpr) : (PatExpr,PatExpr) =
   if (varp) (this,finexpr)
   else if (!patapp) fail
   else if (patfct.opp || patfct.popp) {
          if (Outfixsym.outfixsymp(patfct.opsym)) {
               val selop = patfct
               val selopsym = selop.opsym
               val seltype = selop.typ
               val funvar_args = pattermlist
               val funvar = funvar_args.head
               val funvar_arg_types = seltype.typelist

               val constr_op = if (selop.popp) makepop(selopsym,mkfuntype(funvar_arg_types:::List(seltype.typ),funvar_arg_types.head))
               else makeop (selopsym, mkfuntype(funvar_arg_types:::List(seltype.typ),funvar_arg_types.head))
               funvar.xshift_var_term(PatAp(constr_op.asInstanceOf[PatExpr],funvar_args:::List(finexpr)))
          }
          else if (patfct.prioint != 1) fail
          else {
                   val selfct = patfct
                   val selfctsym = selfct.opsym
                   val seltype = selfct.typ
                   val selfromarg = pattermlist.head
                   val selname = selfctsym.symstring
                   if (substring(selname,1,1) != ".") fail
                   else { val modname = concat(List(selname,":="))
                     val modop = if (selfct.popp) makepop(Sym(modname),mkfuntype(List(seltype.typelist.head,seltype.typ),seltype.typelist.head))
                     else makeop (Sym(modname), mkfuntype (List(seltype.typelist.head,seltype.typ),seltype.typelist.head))
                     selfromarg.xshift_var_term(PatAp(modop.asInstanceOf[PatExpr],List(selfromarg,finexpr)))
              }}}
   else if (!patapp) fail
   else patfct.xshift_var_term(PatAp(modfun_op,patfct::pattermlist:::List(finexpr)))

   // Tolerant variant. Where shift_var_term would fail on an unsupported shape, this returns
   // (this, finexpr) unchanged, so callers always get a pair. It stops at varp, like
   // xshift_var_term.
   def shift_var_term_weak (finexpr: PatExpr) : (PatExpr,PatExpr) =
   if (varp) (this,finexpr)
   else { if (patapp) {
          if (patfct.opp || patfct.popp) {
             if (Outfixsym.outfixsymp(patfct.opsym)) {
                   val selop = patfct
                   val selopsym = selop.opsym
                   val seltype = selop.typ
                   val funvar_args = pattermlist
                   val funvar = funvar_args.head
                   val funvar_arg_types = seltype.typelist
             (orl ({
                   val constr_op = if (selop.popp) makepop(selopsym,mkfuntype(funvar_arg_types:::List(seltype.typ),funvar_arg_types.head))
                   else makeop (selopsym, mkfuntype(funvar_arg_types:::List(seltype.typ),funvar_arg_types.head))
                   funvar.shift_var_term_weak(PatAp(constr_op.asInstanceOf[PatExpr],funvar_args:::List(finexpr)))
                  },
             (this,finexpr)))
             }
             else if (patfct.prioint == 1) { val selfct = patfct
                 val selfctsym = selfct.opsym
                 val seltype = selfct.typ
                 val selfromarg = pattermlist.head
                 val selname = selfctsym.symstring
                 // A dotted priority-1 selector is rewritten with the ":=" modifier under the same
                 // orl alternative. A non-dotted name returns the pair unchanged.
                 if (substring(selname,1,1) == ".") { val modname = concat(List(selname,":="))
                     (orl ({ val modop = if (selfct.popp) makepop(Sym(modname),mkfuntype(List(seltype.typelist.head,seltype.typ),seltype.typelist.head))
                     else makeop (Sym(modname), mkfuntype (List(seltype.typelist.head,seltype.typ),seltype.typelist.head))
                     selfromarg.shift_var_term_weak(PatAp(modop.asInstanceOf[PatExpr],List(selfromarg,finexpr)))
                 },
                 (this,finexpr)))
                  } else (this,finexpr)
                 }
             else (this,finexpr)
          }
          else if (patapp) patfct.shift_var_term_weak(PatAp(modfun_op,patfct::pattermlist:::List(finexpr)))
          else (this,finexpr)
   } else (this,finexpr) }
}

/******************************************
 Expr constructors and destructors
 *******************************************/

object patconstrs
{

   /**
    * Program-pattern constructors exposed without checks: each name returns the companion object,
    * so applying it constructs the case class directly.
    */
   def mkpatnumexpr  = PatNumexpr
   def mkpatcomp = PatComp
   def mkpatvblock = PatVblock
   def mkpatchoose = PatChoose
   def mkpatfullchoose = PatFullchoose
   def mkpatrpar = PatRpar
   def mkpatspar = PatSpar
   def mkpatapar = PatApar
   def mkpatpor = PatPor
   def mkpatawait = PatAwait
   def mkpatbreak = PatBreak
   def mkpatpmarker = PatPmarker
   def mkpatpstar = PatPstar

   /**
    * Unchecked constructors for the atom and rule-argument pattern nodes, in the same style.
    */
   def mkpatatom = PatAtom
   def mkpatfmaarg = PatFmaarg
   def mkpatlemmaarg = PatLemmaarg
   def mkpattermlistarg = PatTermlistarg
   def mkpatexrarg = PatExrarg
   def mkpatnames3substarg = PatNames3substarg
   def mkpatnamessubstarg = PatNamessubstarg
   def mkpatcrewritearg = PatCrewritearg
   def mkpatexnames3substarg = PatExnames3substarg
   def mkpatexnamessubstarg = PatExnamessubstarg

   /**
    * Checked application. The function's type must be a function type. Equality, if-then-else and
    * function modification get arity and sort checks of their own, and every other function needs
    * argument sorts equal to its domain list. Every failure throws aperror with a formatted
    * message.
    */
   def mkpatap(patfct:PatExpr, pattermlist:List[PatExpr]):PatExpr =
   if (!patfct.typ.funtypep) throw aperror(lformat("cannot apply non-function ~A to arguments",patfct))
   else if (patfct eq eq_op) {
        // Equality needs exactly two arguments. Their sorts are compared by reference, not by
        // structural ==.
        if (pattermlist.length != 2) throw aperror(lformat("~A are not two arguments for equality", pattermlist))
        else if (!(pattermlist.head.typ eq pattermlist.tail.head.typ)) throw aperror(lformat("Sorts ~A of ~A and ~A of ~A are not equal in equality", pattermlist.head.typ, pattermlist.head, pattermlist.tail.head.typ, pattermlist.tail.head))
        else PatAp(patfct, pattermlist) }
   else if (patfct eq ite_op) {
                    // If-then-else needs three arguments: a boolean test and two branches of the
                    // same sort, again compared by eq.
                    if ( pattermlist.length != 3)
                    throw aperror(lformat("~A are not three arguments for if-then-else",
pattermlist))
                    else if (!(pattermlist.head.typ eq bool_sort))
                         throw aperror(lformat("Sort ~A of ~A is not boolean in first argument of if-then-else",pattermlist.head.typ,pattermlist.head))
                    else if (!(pattermlist.tail.head.typ eq pattermlist.tail.tail.head.typ))
                         throw aperror(lformat("Sorts ~A of second argument ~A~%~\r\n"+
                                           "                                           and sort ~A of third argument ~A~%~\r\n"+
                                           "                                           are not equal in if-the-else",pattermlist.tail.head.typ,pattermlist.tail.head,pattermlist.tail.tail.head.typ,pattermlist.tail.tail.head))
                    else PatAp(patfct,pattermlist) }
      /* this constructor understands function modifications
         f as (vl) where vl is the same type as f (*f)
      */
   else if (patfct eq modfun_op) {
                          // Function modification takes the function, one or more arguments and
                          // the new value, so at least three elements. Example: List(f, a, b, v)
                          // with f : s1 × s2 → s3 needs a : s1, b : s2 and v : s3.
                          if ( pattermlist.length <= 2)
                          throw aperror(lformat("~A are not enough arguments for function modification", pattermlist))
                          else if (!(pattermlist.head.typ.funtypep))
                          throw aperror(lformat("Type ~A of ~A is not a function type in function modification", pattermlist.head.typ,pattermlist.head))
                          else { val funargtypes = pattermlist.head.typ.typelist
                                 val funrestype = pattermlist.head.typ.typ
                                 // tail.init drops the function and the new value, leaving only
                                 // the argument positions. These are compared with == against the
                                 // function's domain list.
                                 val argtypes = pattermlist.tail.init map (_.typ)
                                 val restype = pattermlist.last.typ
                                 if (!(funargtypes==argtypes))
                                 throw aperror(lformat("Types ~A of arguments ~A and argument ~\r\n"+
                                                   "                                                  types ~A of function ~A differ in function modification",
                               argtypes,pattermlist.tail.init,funargtypes,pattermlist.head))
                                 else if (!(funrestype == restype))
                                      throw aperror(lformat("Type ~A of new value  ~A and result ~\r\n"+
                                                        "                                             type ~A of function ~A differ in function modification", restype,pattermlist.last,funrestype,pattermlist.head))
                                      else PatAp(patfct,pattermlist) } }
   else {   if (!(pattermlist.map(_.typ)==patfct.typ.typelist)) throw aperror(lformat("argument sorts of function ~A:~%~A~%~\r\n"+
                                                                                      "                                    and sorts~%~A~%of arguments~%~A~%are not equal", patfct,patfct.typ.typelist,pattermlist.map(_.typ),pattermlist))
                  else PatAp(patfct,pattermlist) }

   /**
    * Only the body is checked to be boolean. The variable list is not examined.
    */
   def mkpatall(patvl:PatVl,phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatall"))
   else PatAll(patvl,phi)
   /**
    * Which variables are checked depends on the list's shape. PatVl1 contributes its single list,
    * a lone metavariable contributes none, and otherwise both side lists are checked. Every
    * checked variable must satisfy statxovp. The body's sort is not checked.
    */
   def mkpatlambda(patvl:PatVl,phi:PatExpr):PatExpr =
      if (!(if (patvl.vl1p) patvl.patvarlist1 else if (patvl.vlmvp) Nil else patvl.patvarlist1:::patvl.patvarlist2).forall(_.statxovp)) throw mktypeerror(List("dynamic type error in mkpatlambda"))
   else PatLambda(patvl,phi)
   /**
    * Raw: no type checks. A boolean first operand selects bool_equiv instead of eq_op, and the
    * second operand's sort is never consulted.
    */
   def mkrawpateq(obj:PatExpr, obj2:PatExpr):PatExpr =
      if ((obj.typ eq `bool_sort`)) PatAp(`bool_equiv`, List(obj, obj2))
      else PatAp(`eq_op`, List(obj, obj2))
   /**
    * Like the temporal constructors below, it demands a boolean argument and throws mktypeerror
    * with the constructor's name otherwise.
    */
   def mkpatstar(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatstar"))
   else PatStar(phi)

   /**
    * Raw if-then-else: builds the application directly, bypassing the arity and sort checks of
    * mkpatap.
    */
   def mkrawpatite(obj:PatExpr, obj2:PatExpr, obj3:PatExpr):PatExpr =
      PatAp(`ite_op`, List(obj, obj2, obj3))
   /**
    * The following unary and binary temporal constructors all use the same rule: each formula
    * argument must have sort bool_sort under ==, otherwise mktypeerror.
    */
   def mkpatalw(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatalw"))
   else PatAlw(phi)
   def mkpatuntil(phi1:PatExpr,phi2:PatExpr):PatExpr =
   if (!(phi1.typ == bool_sort) || !(phi2.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatuntil"))
   else PatUntil(phi1,phi2)
   def mkpatwnx(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatwnx"))
   else PatWnx(phi)
   def mkpatsnx(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatsnx"))
   else PatSnx(phi)
   def mkpatsustains(phi1:PatExpr,phi2:PatExpr):PatExpr =
   if (!(phi1.typ == bool_sort) || !(phi2.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatsustains"))
   else PatSustains(phi1,phi2)
   def mkpatunless(phi1:PatExpr,phi2:PatExpr):PatExpr =
   if (!(phi1.typ == bool_sort) || !(phi2.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatunless"))
   else PatUnless(phi1,phi2)
   def mkpatpall(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatpall"))
   else PatPall(phi)
   def mkpatpex(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatpex"))
   else PatPex(phi)
   def mkpatev(phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatev"))
   else PatEv(phi)
   /**
    * Only the body's sort is checked. The bound variable list is stored as given.
    */
   def mkpatex(patvl:PatVl,phi:PatExpr):PatExpr =
      if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatex"))
      else PatEx(patvl,phi)
   def mkpattlprefix(phi1:PatExpr,phi2:PatExpr):PatExpr =
   if (!(phi1.typ == bool_sort) || !(phi2.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpattlprefix"))
   else PatTlprefix(phi1,phi2)
   /**
    * Priming is allowed only on dynamic variables (dynvarp). mkpatdprime applies the same rule.
    */
   def mkpatprime(x:PatExpr):PatExpr =
   if (!x.dynvarp) throw mktypeerror(List("dynamic type error in mkpatprime"))
   else PatPrime(x)
   def mkpatdprime(x:PatExpr):PatExpr =
   if (!x.dynvarp) throw mktypeerror(List("dynamic type error in mkpatdprime"))
   else PatDprime(x)

   /**
    * Negation is built as an application of bool_not. The error list carries the offending sort
    * and expression before the constructor name.
    */
   def mkpatneg(obj:PatExpr):PatExpr=
   if (!(obj.typ eq `bool_sort`)) throw mktypeerror(List(lformat("Sort ~A of expression ~A is not bool.",obj.typ, obj), "type error in mkpatneg"))
   else PatAp(`bool_not`, List(obj))

   /**
    * Box, diamond and strong diamond check only the formula. The program pattern is not inspected.
    */
   def mkpatbox(prg:PatProg, phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatbox"))
   else PatBox(prg,phi)
   def mkpatdia(prg:PatProg, phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatdia"))
   else  PatDia(prg,phi)
   def mkpatsdia(prg:PatProg, phi:PatExpr):PatExpr =
   if (!(phi.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatsdia"))
   else PatSdia(prg,phi)
   /**
    * The program must pass is_tl_patprog. The error text ties a failure to assignments or lets of
    * static variables.
    */
   def mkpatprogexpr(p:PatProg):PatExpr =
   if (!(p.is_tl_patprog)) throw mktypeerror(List(lformat("pattern program ~A contains assignments/lets for static variables",p),"dynamic type error in mkpatprogexpr"))
   else PatProgexpr(p)
   def mkpatvarprogexpr(patvl:PatVl, p:PatProg):PatExpr =
   if (!(p.is_tl_patprog)) throw mktypeerror(List(lformat("pattern program ~A contains assignments/lets for static variables", p),"dynamic type error in mkpatvarprogexpr"))
   else PatVarprogexpr(patvl,p)
   /**
    * Rely-guarantee box: all four formulas must be boolean (by eq). The relation and guarantee may
    * contain primes (patplp), the invariant and the formula may not (unprimedpatplp), and the
    * program must pass is_tl_patprog. The variable list is not checked.
    */
   def mkpatrgbox(patvl:PatVl,patrel:PatExpr,patgua:PatExpr,patinv:PatExpr,patprg:PatProg,phi:PatExpr):PatExpr =
   if (!(phi.typ eq bool_sort) || !phi.unprimedpatplp ||
         !(patrel.typ eq bool_sort) || !patrel.patplp ||
         !(patgua.typ eq bool_sort) || !patgua.patplp ||
         !(patinv.typ eq bool_sort) || !patinv.unprimedpatplp ||
            !patprg.is_tl_patprog) throw mktypeerror(List("dynamic type error in mkpatrgbox"))
      else PatRgbox(patvl,patrel,patgua,patinv,patprg,phi)
   /**
    * Same six checks as mkpatrgbox, producing the diamond form.
    */
   def mkpatrgdia(patvl:PatVl,patrel:PatExpr,patgua:PatExpr,patinv:PatExpr,patprg:PatProg,phi:PatExpr):PatExpr =
   if (!(phi.typ eq bool_sort) || !phi.unprimedpatplp ||
         !(patrel.typ eq bool_sort) || !patrel.patplp ||
         !(patgua.typ eq bool_sort) || !patgua.patplp ||
         !(patinv.typ eq bool_sort) || !patinv.unprimedpatplp ||
             !patprg.is_tl_patprog) throw mktypeerror(List("dynamic type error in mkpatrgdia"))
   else PatRgdia(patvl,patrel,patgua,patinv,patprg,phi)

   /**
    * Rejects a let whose declarations bind the same variable twice. The duplicates are reported in
    * the message. An empty list passes.
    */
   def mkpatvdl1(vdecllist1:List[PatVdecl]):PatVdl = { val dupvs = primitive.get_duplicates(vdecllist1.map(_.patvar))
                                                if (dupvs.isEmpty) PatVdl1(vdecllist1)
                                                else throw mktypeerror(List(lformat("duplicate variables ~A in let~%",dupvs),"dynamic type error in mkpatvdl1")) }

   /**
    * Duplicates are searched across both declaration lists together. The metavariable between them
    * takes no part in the check.
    */
   def mkpatvdl3(patvdecllist1:List[PatVdecl],vdlvar:Vdlmv,vdecllist2:List[PatVdecl]):PatVdl = { val dupvs = primitive.get_duplicates(patvdecllist1.map(_.patvar):::vdecllist2.map(_.patvar))
                                                                                          if (dupvs.isEmpty) PatVdl3(patvdecllist1,vdlvar,vdecllist2)
                                                                                          else throw mktypeerror(List(lformat("duplicate variables ~A in let~%",dupvs),"dynamic type error in mkpatvdl3")) }

   /**
    * The left side must satisfy varp and must have the same sort as the term by reference.
    */
   def mkpatvardecl(vari:PatExpr,term:PatExpr):PatVdecl =
         if (!vari.varp) throw mktypeerror(List("dynamic type error in mkvardecl"))
         else if (!(vari.typ eq term.typ)) throw mktypeerror(List(lformat("sorts do not match in variable declaration ~A = ~A",vari,term),"dynamic type error in mkpatvardecl"))
              else PatVardecl(vari,term)
   /**
    * The test must be boolean by eq. Neither branch is checked.
    */
   def mkpatif(bxp:PatExpr,p1:PatProg,  p2:PatProg):PatProg =
   if (!(bxp.typ eq bool_sort)) throw mktypeerror(List("Pattern non-boolean test in mkpatif"))
   else PatIf(bxp,p1,p2)
   def mkpatitlif(bxp:PatExpr,p1:PatProg, p2:PatProg):PatProg =
   if (!(bxp.typ eq bool_sort)) throw mktypeerror(List("Pattern non-boolean test in mkpatitlif"))
   else PatItlif(bxp,p1,p2)
   /**
    * mkpatitlwhile below reuses the same check. Its error text names mkpatwhile.
    */
   def mkpatwhile(patbxp:PatExpr,p:PatProg):PatProg =
   if (!(patbxp.typ eq bool_sort)) throw mktypeerror(List("Pattern non-boolean test in mkpatwhile"))
   else PatWhile(patbxp,p)
   def mkpatitlwhile(patbxp:PatExpr,p:PatProg):PatProg =
   if (!(patbxp.typ eq bool_sort)) throw mktypeerror(List("Pattern non-boolean test in mkpatwhile"))
   else PatItlwhile(patbxp,p)
   /**
    * The loop counter must be a term (pattermp) of sort nat_sort.
    */
   def mkpatloop(patprg:PatProg,patcxp:PatExpr):PatProg =
   if (!patcxp.pattermp || !(patcxp.typ == nat_sort)) throw mktypeerror(List("dynamic type error in mkpatloop"))
   else PatLoop(patprg,patcxp)

   /**
    * All three parameter lists must be terms. Reference and out parameters together must have
    * pairwise distinct xtop_fctpatvar images. Value parameters are excluded from the duplicate
    * test.
    */
   def mkpatapl(avalueparams:List[PatExpr],avarparams:List[PatExpr],aoutparams:List[PatExpr]) =
      if (!(avalueparams.forall(_.pattermp)) || !(avarparams.forall(_.pattermp)) || !(aoutparams.forall(_.pattermp)))
      throw mktypeerror(List("dynamic type error in mkpatapl"))
   else if (has_duplicates((avarparams:::aoutparams).map(_.xtop_fctpatvar)))
        throw mktypeerror(List(lformat("no duplicates are allowed in actual reference and out parameters ~A",avarparams:::aoutparams),"dynamic type error in mkapl"))
   else PatApl(avalueparams,avarparams,aoutparams)

   /**
    * Interleaving constructor: both labels must be boolean by eq. The two programs are stored
    * unchecked. The other ipar and nfipar variants below apply exactly this rule.
    */
   def mkpatipar(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
   if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort)) throw mktypeerror(List("dynamic type error in mkpatipar"))
   else PatIpar(patlbl1,patprg1,
                patlbl2,patprg2)
   def mkpatnfipar(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
      if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort))
      throw mktypeerror(List("dynamic type error in mkpatnfipar"))
   else PatNfipar(patlbl1,patprg1,
                  patlbl2,patprg2)
   def mkpatiparl(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
   if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort)) throw mktypeerror(List("dynamic type error in mkpatiparl"))
   else PatIparl(patlbl1,patprg1,
                 patlbl2,patprg2)
   def mkpatnfiparr(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
      if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort))
      throw mktypeerror(List("dynamic type error in mkpatnfiparr"))
   else PatNfiparr(patlbl1,patprg1,
                   patlbl2,patprg2)
   def mkpatiparr(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
   if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort)) throw mktypeerror(List("dynamic type error in mkpatiparr"))
   else PatIparr(patlbl1,patprg1,
                 patlbl2,patprg2)
   def mkpatnfiparl(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
      if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort))
      throw mktypeerror(List("dynamic type error in mkpatnfiparl"))
   else PatNfiparl(patlbl1,patprg1,
                   patlbl2,patprg2)
   def mkpatiparlb(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
   if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort)) throw mktypeerror(List("dynamic type error in mkpatiparlb"))
   else PatIparlb(patlbl1,patprg1,
                  patlbl2,patprg2)
   def mkpatnfiparlb(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
      if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort))
      throw mktypeerror(List("dynamic type error in mkpatnfiparlb"))
   else PatNfiparlb(patlbl1,patprg1,
                    patlbl2,patprg2)
   def mkpatiparrb(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
   if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort)) throw mktypeerror(List("dynamic type error in mkpatiparrb"))
   else PatIparrb(patlbl1,patprg1,
                  patlbl2,patprg2)
   def mkpatnfiparrb(patlbl1:PatExpr,patprg1:PatProg,patlbl2:PatExpr,patprg2:PatProg):PatProg =
      if (!(patlbl1.typ eq bool_sort) || !(patlbl2.typ eq bool_sort))
      throw mktypeerror(List("dynamic type error in mkpatnfiparrb"))
   else PatNfiparrb(patlbl1,patprg1,
                    patlbl2,patprg2)

   /**
    * A label must be a dynamic variable of sort bool_sort.
    */
   def mkpatlabelled(patlbl:PatExpr, patprg:PatProg):PatProg =
      if (!patlbl.dynvarp || !(patlbl.typ eq bool_sort)) throw mktypeerror(List("dynamic type error in mkpatlabelled"))
      else PatLabelled(patlbl, patprg)

   /**
    * An expression used as a program step must be boolean.
    */
   def mkpatexprprog(e:PatExpr):PatProg =
      if (!(e.typ == bool_sort)) throw mktypeerror(List("dynamic type error in mkpatexprprog"))
      else PatExprprog(e)

   /**
    * A parallel assignment may not assign the same variable twice, compared by xpatvar. The
    * message carries no constructor name.
    */
   def mkpatparasg1(patassignlist1:List[PatAssign]):PatProg = { val dupvs = primitive.get_duplicates(patassignlist1.map(_.xpatvar))
                                                if (dupvs.isEmpty) PatParasg1(patassignlist1)
                                                else throw mktypeerror(List(lformat("duplicate variables ~A in parallel assignment~%",dupvs))) }

   /**
    * Duplicates are checked across both assignment lists. The parallel-assignment metavariable is
    * left out of the comparison.
    */
   def mkpatparasg3(assignlist1:List[PatAssign], parasgmv:Parasgmv, assignlist2:List[PatAssign]):PatProg = { val dupvs = primitive.get_duplicates(assignlist1.map(_.xpatvar):::assignlist2.map(_.xpatvar))
                                                                                          if (dupvs.isEmpty) PatParasg3(assignlist1,parasgmv,assignlist2)
                                                                                          else throw mktypeerror(List(lformat("duplicate variables ~A in parallel assignment~%",dupvs))) }

   /**
    * Only a variable (varp) may be randomly assigned.
    */
   def mkpatrasg(vari:PatExpr):PatAssign =
   if (!vari.varp) throw mktypeerror(List(lformat("not a variable in random assignment ~A := [?]",vari),
                               "dynamic type error in mkpatasg")) else PatRasg(vari)

   /**
    * Unlike the declaration lists, duplicates are found among the variable patterns themselves
    * rather than a projected field.
    */
   def mkpatvl1(patvarlist1:List[PatExpr]):PatVl = { val dupvs = primitive.get_duplicates(patvarlist1)
                                                if (dupvs.isEmpty) PatVl1(patvarlist1)
                                                else throw mktypeerror(List(lformat("duplicate variables ~A in let~%",dupvs),"dynamic type error in mkpatvl1")) }

   /**
    * Both lists are checked together for repeats. The list metavariable between them is not
    * compared.
    */
   def mkpatvl3(vvarlist1:List[PatExpr],vlvar:Vlmv,vvarlist2:List[PatExpr]):PatVl = { val dupvs = primitive.get_duplicates(vvarlist1:::vvarlist2)
                                                                                          if (dupvs.isEmpty) PatVl3(vvarlist1,vlvar,vvarlist2)
                                                                                          else throw mktypeerror(List(lformat("duplicate variables ~A in let~%",dupvs),"dynamic type error in mkvl3")) }

}
