/*
 * Generates code, as codeconstrs terms of type C[Expr], that builds the instance of a rewrite
 * rule's right-hand side from codes already available for the matched left-hand side. gen_rhs
 * lines up the flattened left-hand side with the coordinate codes, adds names for extra variables,
 * calls gen_rhs_h, and wraps the result for associative heads and with check_stop and push_ur.
 * gen_rhs_h walks the right-hand side recursively. It reuses coordinates for subterms that occur
 * in the left-hand side and emits simplifier or rewrite calls otherwise. gen_rhs_ho does the same
 * for curried function positions, and gen_rhs_c instantiates a subterm by one substitution.
 */
package kiv.newrewrite

import kiv.basic.Usererror
import kiv.expr.{Ap, Expr}
import kiv.expr.opxovconstrs.predef_ops
import kiv.util.primitive.position
import kiv.newrewrite.rewriting.argli
import kiv.printer.prettyprint.pp
import kiv.signature.globalsig.{bool_and, bool_equiv, bool_false, bool_imp, bool_not, bool_or, bool_true, eq_op, ite_op, modfun_op}
import kiv.simplifier.{Anysimpl, globalsimpopts}
import kiv.util.basicfuns.get
import kiv.util.primitive.{append, assocsndbag, mapcar2, mk_append, snds}
import rewriting.topsym
import codeconstrs._
import scala.annotation.tailrec

object genrhs {

/* ----------------------------------------------------------------------------------------------- */
/*  applications might have to be split because of multiple lhs occurrences                   */
/* ----------------------------------------------------------------------------------------------- */

def gen_extracoords(revargli:List[C[Expr]], ter:Expr) : List[C[Expr]] = ter match {
  // Rebuilds, as code, the function part of a curried term from reversed argument codes, returning
  // one code per application level, outermost first and ending with the head. Each level takes its
  // argument count from the front of revargli and reverses it back. Example: f(a)(b,c) with [cc,
  // cb, ca] gives codes for [f(a)(b,c), f(a), f]. Codes left over at the head are an error.
  case _ if ter.numopp || ter.instopp =>
      if(revargli.isEmpty) List(c(ter)) else throw Usererror(List("gen-extracoords. Num"))
  case _ if ter.app => {
    val n = ter.termlist.length
    val res = gen_extracoords(revargli.drop(n), ter.fct)
    cmkap(res.head, revargli.take(n).reverse)::res
  }
  case _ => throw Usererror(List("gen-extracoords. Nonap"));
}

/**
 * Splits a curried application into its head and its argument lists in application order, e.g.
 * f(a)(b,c) gives (f, [[a],[b,c]]). A bare operator gives an empty list.
 */
def split_ap(ter:Expr): (Expr, List[List[Expr]]) = ter match {
  case _ if ter.numopp || ter.instopp => (ter, List())
  case _ if ter.app => split_ap(ter.fct) match { case (op, argli) => (op, append(argli, List(ter.termlist)))}
  case _ => throw Usererror(List("split-ap"));
}

/* ----------------------------------------------------------------------------------------------- */
/*  generate right hand side code                                                             */
/* ----------------------------------------------------------------------------------------------- */

def gen_rhs (coords:List[C[Expr]], rwsimp:Anysimpl, mv_alist: List[(Expr, C[Expr])]):(List[vr[Expr]], C[Expr]) = {
  // The list lhs built below must line up position by position with allcoords, so that gen_rhs_h
  // can replace any rhs subterm found at position i of lhs by coordinate i.
  val lhs0 = rwsimp.predcomplexfma
  val (fct, lhs1) = split_ap(lhs0)
  // ass keeps the associativity info only when the lhs is a single application of an operator.
  // Only then is topacsym set and the associative wrap-up generated.
  val weakass = globalsimpopts.is_assocp(fct.rwsym)
  val ass = if(lhs0.app && lhs0.fct.opp) weakass else None
  // Partial applications above the last argument list, outermost first, e.g. [f(a), f] for
  // f(a)(b,c); this matches the order gen_extracoords gives extracoords.
  val extralhs = if(lhs0.app) lhs1.init.foldLeft(List(fct)) ((res, ts) => Ap(res.head, ts)::res) else List()
  // With associativity info, the first argument list is replaced by the head's flatten_op of it
  // and moved after the remaining lists. Otherwise all lists are concatenated in order.
  val lhs2 =
    if(weakass.isEmpty) mk_append(lhs1)
    //Eventuell blöd, falls lhs eine Doppelzuweisung einer variable ist.
    else append(mk_append(lhs1.tail), fct.flatten_op(lhs1.head))
  val lhs = append(extralhs, auxfuns.flatten(lhs2))
  val rhs = rwsimp.predsimplfma
  val csr = rwsimp.csimprule
  val topacsym = if (!ass.isEmpty) fct else null;
  val comm = if (!ass.isEmpty) globalsimpopts.is_commp(topacsym.rwsym) else None
  // argli is reversed and the last list's length dropped, so that gen_extracoords receives only
  // the argument codes of the inner application levels.
  val extracoords = if(lhs0.app) gen_extracoords(argli.reverse.drop(lhs0.termlist.length), lhs0.fct)  else List()
  val allcoords = append(extracoords, coords)
  // A length mismatch means lhs and coordinates do not line up, so diagnostics are printed and
  // generation aborts.
  if (allcoords.length == lhs.length) {
    val extravars = rwsimp.extravarlist
    // Each extra variable gets an XT name, which is returned as the result's variable list, and an
    // SX name. The SX name is bound to the simplified XT value and is what rhs occurrences map to
    // through xmv_alist.
    val extralispvars = extvars("XT", extravars.length)
    val extrasimplispvars = extvars("SX", extravars.length)
    val xmv_alist = mapcar2((x: Expr, y: C[Expr]) => (x, y), extravars, extrasimplispvars)
    val h_code = gen_rhs_h(allcoords, lhs, rhs, append(mv_alist, xmv_alist), topacsym, 0)
    val code =
      // For an associative head, the rhs code is bound to carg0 and passed to ccall_assocfct when
      // is_commp yields a value, otherwise to ccall_acfct together with cleft.
      if (topacsym != null)
        (carg0 <-: h_code) :+:
          (if (!comm.isEmpty) ccall_assocfct(cexpenv, c(topacsym), carg0, cright)
          else ccall_acfct(cexpenv, c(topacsym), cleft, carg0, cright))
      else h_code
    // The SX bindings precede the body so that the rhs code sees simplified extra variables.
    val vars_bodycode0 =
      if (extravars.isEmpty) (List(), code)
      else (extralispvars,  mapcar2( (extrasimplispvar: vr[Expr], extralispvar: vr[Expr]) =>extrasimplispvar <-: csimplify_expr0_nofail(extralispvar, cexpenv),
        extrasimplispvars, extralispvars) :+: code)

  (vars_bodycode0._1,
    new ccheck_stop(c(topsym), push_ur(c(csr),  vars_bodycode0._2)))}
  else {

    println("\nError in gen-rhs-h:\n")
    println("allcoords:"+allcoords)
    println("lhs:"+pp(lhs))
    throw Usererror(List("Fatal error in gen_rhs"))}
}

/* ----------------------------------------------------------------------------------------------- */
/*  gen_rhs_h is the crucial function along with gen_rhs_ho                                   */
/*----------------------------------------------------------------------------------------------- */

def gen_rhs_h(coords:List[C[Expr]], lhs:List[Expr], rhs:Expr, mv_alist: List[(Expr, C[Expr])], topacsym:Expr, level:Int) : C[Expr] = rhs match{
  // Variables are handled first: they map to their code in mv_alist and are never searched in lhs.
  // A missing entry is an error.
  case _ if rhs.xovp =>  assocsndbag(rhs, mv_alist) match {
    case None => throw Usererror(List("gen_rhs_h: variable "+rhs.xovsym.symstring+" could not be found in mv_alist"));
    case Some(res) => res
  }
  case _ => {
    // position is 1-based with 0 for absent, so a subterm equal to an lhs entry reuses that
    // coordinate instead of being rebuilt.
    val pos = position(rhs, lhs)
    if (pos != 0) get(pos, coords)
    else
      rhs match {
        case _ if (rhs eq bool_true) || (rhs eq bool_false) => c(rhs)
        // A constant operator gets a rewrite call with no arguments, with | giving the constant
        // itself as the alternative.
        case _ if rhs.opp =>  new RW(rhs.rwop) @@ List() | c(rhs)
        case _ if rhs.numeralp => c(rhs)
        case _ if rhs.app => {
          val fc = rhs.fct
          fc match {
            // Equations, ite, modified functions and the connectives are instantiated whole by
            // gen_rhs_c and passed to their own simplifier, with the unsimplified term as
            // alternative. Their arguments do not reuse coordinates.
            case _ if fc == eq_op => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_eq(cphi, cexpenv) | cphi)
            case _ if fc == ite_op => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_ite(cphi, cexpenv) | cphi)
            case _ if fc == modfun_op => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_modfun(cphi, cexpenv) | cphi)
            case _ if fc == bool_and => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_con(cphi, cexpenv) | cphi)
            case _ if fc == bool_or => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_dis(cphi, cexpenv) | cphi)
            case _ if fc == bool_imp => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_imp(cphi, cexpenv) | cphi)
            case _ if fc == bool_equiv => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_equiv(cphi, cexpenv) | cphi)
            case _ if fc == bool_not => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_neg(cphi, cexpenv) | cphi)
            case _ => {
              val args = rhs.termlist
              // Argument names carry the nesting level so that lets of nested applications stay
              // distinct.
              val argns = extvars("ARG"+level+"_", args.length)
              val new_topacsym =
                // An associative operator becomes the arguments' topacsym, so an argument headed
                // by the same operator is built by cmkap alone and gets no rewrite call of its
                // own.
                if (fc.opp && !globalsimpopts.is_assocp(fc.rwsym).isEmpty) fc
                else null

              /* generate the code for the arguments */
              val argscodes = args.map(gen_rhs_h(coords, lhs, _, mv_alist, new_topacsym, level + 1))

              val (letli, revargnames) = args_to_lets(argscodes, argns, List(), List())

              val body =
                fc match {
                  case _ if fc == topacsym =>
                    cmkap(c(fc), revargnames.reverse)
                  case _ => {
                    val argnalis = List(revargnames.reverse)
                    // Any other head, including higher-order ones, goes to gen_rhs_ho with n = 1
                    // and one argument name list.
                    gen_rhs_ho(1, argnalis, coords, lhs, fc, mv_alist, level)
                  }
                }
              if (letli.isEmpty) body else letli :+: body
            }
          }
        }
        case _ if rhs.lambdap =>
         (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_lambda(cphi, cexpenv) |  cphi)
        // Universal quantifiers pass cfalse and existential ones pass ctrue to csimplify_quant.
        case _ if rhs.allp => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_quant(cphi, cexpenv, cfalse) | cphi)
        case _ if rhs.exp => (cphi <-: gen_rhs_c(rhs, mv_alist)) :+: (csimplify_quant(cphi, cexpenv, ctrue) | cphi)
        case _ => throw Usererror(List("Unknown case in gen-rhs-h"));
      }
  }
}

/* bind the argument codes that are no variables to argument names and collect the names */
//TODO: FOLDL!
@tailrec
def  args_to_lets(argscodes:List[C[Expr]], argns:List[vr[Expr]], letli:List[cbind[Expr]], revargnames:List[vr[Expr]]) : (List[cbind[Expr]],List[vr[Expr]])= argscodes match {
  // Walks codes and names in step. A code that is already a variable is used as is, and its
  // reserved name is skipped. Both results come out reversed: codes [v, e1, e2] with names [A0,
  // A1, A2] give letli [A2 <- e2, A1 <- e1] and revargnames [A2, A1, v]. argns must be at least as
  // long as argscodes.
  case List() => (letli, revargnames)
  case (v:vr[Expr])::ls =>  args_to_lets(argscodes.tail, argns.tail, letli, v::revargnames)
  case l::ls=> args_to_lets(argscodes.tail, argns.tail, (argns.head <-: l)::letli, argns.head::revargnames)
}

/* ----------------------------------------------------------------------------------------------- */
/* code for a function in higher-order position, applied to the argument name lists           */
/* ----------------------------------------------------------------------------------------------- */

def gen_rhs_ho(n:Int, argnalis: List[List[vr[Expr]]], coords:List[C[Expr]], lhs:List[Expr], rhs:Expr, mv_alist: List[(Expr, C[Expr])], level:Int) : C[Expr]=
  // Builds code that applies the function term rhs to n argument name lists, innermost first. Each
  // nested application prepends its list and raises n, e.g. the head g of g(x)(y) is reached with
  // n = 2 and [[x],[y]].
  rhs match {
    case _ if rhs.opp =>
      if(predef_ops.contains(rhs))
         throw Usererror(List("gen-rhs-ho called with predefined op " + rhs.opsym.symstring))
      // A non-predefined operator gets the rewrite entry at 1-based position n+1 of rwops, applied
      // to all names concatenated. The fallback is gen_nap's nested application.
      new RW(get(n+1,rhs.rwops)) @@ mk_append(argnalis) | codeconstrs.gen_nap(c(rhs),argnalis)
    case _ if rhs.numeralp => throw Usererror(List("gen-rhs-ho called with numeral"))
    case _=> {
      val pos = position(rhs, lhs)
      // A function term equal to an lhs entry, or a variable below, is applied to all n lists by
      // cmknbetaap.
      if (pos != 0)
        cmknbetaap(get(pos, coords), cexpenv, c(n), clist(argnalis.map(clist(_))))
      else
        rhs match {
          case _ if rhs.xovp => {
            assocsndbag(rhs, mv_alist) match {
              case None =>  throw Usererror(List("gen-rhs-h: Variable "+rhs.xovsym.symstring+" could not be found in mv-alist."))
              case Some(res) => cmknbetaap(res, cexpenv, c(n), clist(argnalis.map(clist(_))))
            }
          }
          case _ if rhs.app => {
            val args = rhs.termlist
            val fc =  rhs.fct
            fc match {

              // The ite is simplified first, and the unsimplified ite is kept when csimplify_ite
              // yields null. The result is then applied to the argument lists.
              case _ if fc eq ite_op =>
                /* if - partially evaluate -  as usually */
                (cite <-: cmkite(gen_rhs_c(args(0), mv_alist), gen_rhs_c(args(1), mv_alist), gen_rhs_c(args(2), mv_alist)))  :+:  /* simplify if has to lead to cond results */
                (cfunval <-: csimplify_ite(cite, cexpenv)) :+:
                uwhen(cfunval ceq cnull, cfunval =: cite) :+:
                cmknbetaap(cfunval, cexpenv, c(n), clist(argnalis.map(clist(_))))

              // Applied to the innermost names, a modified function becomes an ite: if the middle
              // arguments equal those names, the last argument; otherwise the first argument
              // applied to them. With more lists, the remaining ones are applied afterwards.
              case _ if fc eq modfun_op =>
                if(n!=1){
                /* for a modified function, only the first arg may be partially evaluated */
                (cargs1 <-: clist(args.map(gen_rhs_c(_, mv_alist)))) :+:
                (cargs2 <-: clist(argnalis.head)) :+:
                (cite <-: cmkite(cmk_raw_con_equation(cbutlast(ccdr(cargs1)), cargs2), clast(cargs1), cmkredap(ccar(cargs1), cargs2))) :+:
                (cfunval <-: csimplify_ite(cite, cexpenv)) :+:
                uwhen(cfunval ceq cnull, cfunval =: cite) :+:
                cmknbetaap(cfunval, cexpenv, c(n), clist(argnalis.tail.map(clist(_))))
                }
                else{
                /* for a modified function, only the first arg may be partially evaluated */
                (cargs1 <-: clist(args.map(gen_rhs_c(_, mv_alist)))) :+:
                (cargs2 <-: clist(argnalis.head)) :+:
                (cite <-: cmkite(cmk_raw_con_equation(cbutlast(ccdr(cargs1)), cargs2), clast(cargs1), cmkredap(ccar(cargs1), cargs2))) :+:
                (csimplify_ite(cite, cexpenv) | cite)
                }
              case _ =>
                val new_topacsym =
                  if (fc.opp && !globalsimpopts.is_assocp(fc.rwsym).isEmpty) fc
                  else null

                // Names carry n, so lets of different application levels stay distinct; level is
                // not raised along this path.
                val argns = extvars("FARG"+n+"_", args.length)
                val argscodes= args.map(gen_rhs_h(coords, lhs, _, mv_alist, new_topacsym, level+1))

                val (letli, revargnames) = args_to_lets(argscodes, argns, List(), List())

                // This level's names, restored to argument order, are pushed onto argnalis, and
                // the head is processed with n+1.
                val funcode = gen_rhs_ho(n+1, revargnames.reverse::argnalis, coords, lhs, rhs.fct, mv_alist, level)
                 if(letli.isEmpty) funcode
                 else letli :+: funcode
             }
          }
          // As for ite, a null from csimplify_lambda falls back to the unsimplified lambda.
          case _ if rhs.lambdap =>
            /* simplify the lambda abstraction, then apply it to the argument lists */
            (cphi <-: gen_rhs_c(rhs, mv_alist)) :+:
            (cfunval <-: csimplify_lambda(cphi, cexpenv)) :+:
            uwhen(cfunval ceq cnull, cfunval =: cphi) :+:
            cmknbetaap(cfunval, cexpenv, c(n), clist(argnalis.map(clist(_))))
          case _ => throw Usererror(List("Unknown case in gen-rhs-ho"));
        }
    }
}

/* ----------------------------------------------------------------------------------------------- */
/*  -------------------------- GENERATOR FOR EXPRESSIONS SIMPLIFICATION -------------------------- */
/* ----------------------------------------------------------------------------------------------- */

def gen_rhs_c(rhs:Expr, mv_alist: List[(Expr, C[Expr])]) : C[Expr] = {
 // Only mv_alist entries whose variable occurs in rhs are kept. Their variables and codes form two
 // parallel lists that csubst_expr_reduce applies to the quoted rhs.
 val usedvars = rhs.vars_expr
 val used_mv_alist = mv_alist.filter ( v_c =>   usedvars.contains(v_c._1))
 val subst_vli = clist(used_mv_alist.map(v_c => c(v_c._1)))
 val subst_tli = clist(snds(used_mv_alist))
  csubst_expr_reduce(c(rhs), subst_vli, subst_tli, cnil, ctrue, cfalse)

}

}
