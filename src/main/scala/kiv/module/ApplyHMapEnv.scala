package kiv.module

import kiv.expr._
import kiv.prog._
import kiv.signature._
import kiv.spec._
import kiv.util._
import kiv.basic.{Typeerror, Usererror}
import kiv.printer.prettyprint._
import kiv.prog.ProcPdlConstrs._
import kiv.expr.ExprConstrs._

import scala.collection.mutable

/**
 * Mapping context for one instantiation. forbactvars only grows: each fresh actual variable is
 * added so that later fresh variables never clash with it.
 */
class ApplyHMapEnv(hmap: ApplyHMap.HMapping,
                   patgenvars: List[Xov],
                   var forbgenvars: List[Xov],
                   val patactvars: List[Xov],
                   var forbactvars: List[Xov],
                   var procfcts: mutable.HashSet[Proc] = new mutable.HashSet[Proc]()) {

  /**
    * Find variable of actual specification of specification with forbidden variables
    * forbactvars with type so
    *
    * @param so type a variable is searched for
    * @return variable x_i typed to so of patactvars
    */
  /**
   * The application of the mapping of kiv.spec.applymapping with the actual variables of this
   * context; the new variables it introduces are added to forbactvars.
   */
  private def withEnv[A](f: applymapping.HMapEnv => A): A = {
    val env = new applymapping.HMapEnv(hmap, PrefixMap(patactvars, forbactvars), patactvars)
    try f(env) finally forbactvars = env.pm.forbs
  }

  def var_of_acttype(so: Type): Xov = {
    // Returns the first actual variable of exactly this type, or throws a Typeerror if there is
    // none.
    val optv = patactvars find (_.typ == so)
    optv getOrElse{ throw Typeerror(List(lformat("Actual specification of instantiantated specification needs variable of type ~A", List(so)))) }
  }

  /**
    * formula describing possible values for variable z in actual specification, where
    * mappedes is a list of expressions that z is mapped to for the representation type
    * orgty of z in the parameter specifications, representing z's type in actual
    * specification
    *
    * @param origty   representation type of formal parameter variable z in parameter specification
    * @param mappedes terms that z has been mapped to, terms contain actual variables of the
    *                 actual specification
    * @return formula defining allowed values for z in the actual specification
    */
  def restr_for_type(origty: Type, mappedes: List[Expr]): Expr = {
    // Type variables carry no restriction.
    if(origty.tyovp) globalsig.true_op
    else if(origty.tupletypep) {
      if(mappedes.length!=1) throw Usererror("Internal error in restr_for_type: Tuple not mapped to a tuple")
      val origtyli = origty.typelist
      val n=origtyli.length
      withEnv(_.restr(origty, mappedes))
    }
    else if(!origty.funtypep)
      hmap.get(origty.tyco) match {
        case Some(sort: MappedSort) => {
          // Compared by reference: an unrestricted sort stores true_op itself. Any other
          // restriction must be a Lambda, or the pattern below throws a MatchError.
          if(sort.restrexpr eq globalsig.true_op) return globalsig.true_op
          val Lambda(vl1, body1) = sort.restrexpr
          // Substitution pairs lambda variables with mapped terms by position, so the counts must
          // agree.
          if(vl1.length!=mappedes.length)
            throw Usererror("Internal error in restr_for_type: Arguments have wrong length")
          body1.subst(vl1, mappedes, true, false)
        }
        // Unmapped type constructors, or entries that are not sorts, impose no restriction.
        case _ => globalsig.true_op
      }
    else { //origty.funtypep
      // A function-typed variable maps to exactly one function expression.
      if(mappedes.length!=1) throw Usererror("Internal error in restr_for_type: Function not mapped to one result")
      else restr_for_funtype(origty.typelist, origty.typ, mappedes.head)
    }
  }

  /**
    * Generate restrictions for parameter functions of a parameter specification.
    * The restrictions are generated in such a way that restrictions on the arguments
    * and the result value are only effective near to them, i.e. a dependent type
    * is generated as in: forall (x1,x2):AXbeliebigalsonurNatxNat,y:beliebigEinself.
    * (x1 le neutral_el(+) implies ap(+,x1,x2,y) eq x2) and
    * (x2 le neutral_el(+) implies ap(+,x1,x2,y) eq x1) and
    * (not(x1 le neutral_el(+)) and not(x2 le neutral_el(+)) implies
    * ap(+,x1,x2,y) le neutral_el(+)).
    *
    * @param origargtys origninal parameters argument types (mapped to mappedfun)
    * @param origresty  original parameter function's result type (mapped to mappedfun)
    * @param mappedfun  actual function that orgfun has been mapped to
    * @return axiom for function parameter, as described above
    */
  def restr_for_funtype(origargtys: List[Type], origresty: Type, mappedfun: Expr): Expr = {
    withEnv(_.restr(Type.mkfuntype(origargtys, origresty), List(mappedfun)))
  }

  /**
   * Throws if x has no entry in hmap or its entry is not a Varmap.
   */
  def varmap_for_var(x: Xov) = hmap(x).asInstanceOf[Varmap]

  /**
    * List(ei) |-> lambda(xi_no|->e1, ..., xi_no|->em, lambda(...)) for
    * each restriction lambda(...) in ei
    *
    * @param dom List of expressions ei, each of which is interpreted as a restriction on values for xi_no.
    *            The prenex universal quantifiers are stripped from fmas ei, and the restrictions are
    *            returned as the same expression, abstracted to xi_no|->a lambda term.
    */
  def ap_hmap_domain(dom: Expr): Expr = dom match {
    case Lambda(varl, fma) => {
      val lbody = fma.ap_hmap_fma(hmap)
      val vmaps = varl map varmap_for_var
      val restrs = vmaps flatMap (vmap => restr_for_type(vmap.vari.typ, vmap.mapvarlist).split_conjunction)
      // Keeps the restrictions first and the mapped body last in the conjunction.
      val restrestrs = primitive.detdifference(restrs, lbody.split_conjunction)
      //restrs weglassen, die in lbody enthalten sind!
      val mappedvars = primitive.FlatMapCopy((vm: Varmap) => vm.mapvarlist, vmaps)
      // Binds all mapped variables in the order of varl. Example: x mapped to (a1,a2) and y to (b)
      // gives lambda(a1,a2,b).
      Lambda(mappedvars, if(restrestrs.isEmpty) lbody
      else formulafct.mk_t_f_conjunction(restrestrs :+ lbody))
    }
    // A domain that is not a lambda is mapped as a plain formula.
    case _ => ap_hmap_fma(dom)
  }

  def ap_hmap_op(op: NumOp) = {
    // Only Op symbols are looked up. Any other NumOp maps to itself as its instantiated op.
    val optmappedop = op match {
      case op1: Op => hmap.get(op1)
      case _ => None
    }
    val mapops =
      if(optmappedop.isDefined) optmappedop.get.asInstanceOf[MappedOp].mapexprorproclist
      else List(Isexpr(op.toInstOp))
    //map new actual variables into free list

    val progexprslist = mapops map (mapop =>
      if(mapop.isexprp) (None:Option[Prog], List(mapop.expr))
      else {
        // A procedure mapping yields one fresh actual variable per target type. These variables
        // receive the procedure's results.
        val patvs = mapop.proc.mode.mvarparams map var_of_acttype
        val newvars = defnewsig.new_xov_list(patvs, patactvars, forbactvars, true, false)
        // Updated before the next mapop is handled, so two procedure mappings in one list get
        // distinct variables.
        forbactvars = newvars ::: forbactvars
        (Some(Call(mapop.proc, Apl(Nil, newvars, Nil))), newvars)
      })
    // Example: an op mapped to [expr e, proc p with two target types] gives (Some(call of p with
    // out v1,v2), [e, v1, v2]).
    ApplyHMap.collect_results(progexprslist)
  }

  def ap_hmap_partialop(op: NumOp): Op = {
    val (prg, mappedops) = ap_hmap_op(op)
    // A partial operation must map to exactly one plain op and must not need a program.
    if(prg.isDefined) throw Typeerror("Illegal mapping of partial opertation "+op.opsym.name)
    else if(mappedops.length==1 && mappedops.head.instopp && mappedops.head.rawop.opp)
      mappedops.head.rawop.asInstanceOf[Op]
    else throw Typeerror("Illegal mapping of partial opertation "+op.opsym.name)
  }

  def ap_hmap_pexpr(pe: PExpr): PExpr = pe match {
    case e: Expr => {
      val (optp, es) = ap_hmap(e, false)
      applymapping.mkcompoundb1(optp, mktuplepexpr(es))
    }
    case prog: Prog => prog.ap_hmap_prog(hmap)
    case PAp(fc, args) => {
      val mtys = fc.typ.ap_hmap(hmap)
      val (moptvd, mfcs) = fc.ap_hmap_pexpr(hmap).detuple(mtys.length)
      val mvdargs = for (e <- args) yield {
        val n = e.typ.ap_hmap(hmap).length
        e.ap_hmap_pexpr(hmap).detuple(n)
      }
      val mvds = mvdargs flatMap (_._1)
      val margs = mvdargs flatMap (_._2)
      // Every component of the mapped function is applied to the same flattened argument list.
      val mapaps = for (x <- mfcs) yield AnyAp(x, margs)
      // No components give Skip, one gives itself, and more give a tuple.
      if (mapaps.length==1) mapaps.head
      else if (mapaps.isEmpty) Skip
      else mktuplepexpr(mapaps)
    }
  }

  def new_varmaplists(): List[List[Varmap]] = {
    throw ???
  }

  def ap_hmap_holeq(ty: Type, mapprg: Option[Prog],
                    maptermlist: List[Expr], hmap: ApplyHMap.HMapping): (Option[Prog], List[Expr]) = {
    // A higher-order equation holds if the mapped components are equal.
    val len = ty.ap_hmap(hmap).length
    if (maptermlist.length != 2 * len)
      throw Typeerror(List(lformat("~A are not the right number of arguments in equation", List(maptermlist))))
    (mapprg, List(formulafct.mkrawconjunction(primitive.Map2((x: Expr, y: Expr) => FormulaPattern.Eq(x, y), maptermlist.take(len), maptermlist.drop(len)))))
  }

  def ap_hmap_ap(hmap: ApplyHMap.HMapping): (Option[Prog], List[Expr]) = {
    throw ???
  }

  def ap_hmap(e: Expr, inLambda: Boolean): (Option[Prog], List[Expr]) = withEnv(_.ap(e))

  def ap_hmap_modfun(fct: Expr, mapprgtermlist: List[(Option[Prog], List[Expr])], mapprg: Option[Prog]) = {
    // Layout: the head holds the mapped function, the last entry the new result, and the entries
    // between hold the arguments. At least two entries are required.
    val mapfunlist = mapprgtermlist.head._2
    val mapreslist = List(mapprgtermlist.last).head._2
    val arglist = primitive.FlatMapCopy((x: (Option[Prog], List[Expr])) => x._2, mapprgtermlist.tail.init)
    val funtyli = mapfunlist map (x => x.typ)
    if(!(funtyli forall (x => x.funtypep)))
      throw Typeerror(List(lformat("Not all of the types ~A of mapped function ~A ~\n                                       are function types in function modification",
        List(funtyli, fct))))
    else if(!(funtyli.tail map (x => x.typelist) forall (x => x == funtyli.head.typelist)))
      throw Typeerror(List(lformat("Types ~A of mapped function ~A do not all have ~\n                                       same argument types in function modification",
        List(funtyli, fct))))
    else if(!(funtyli.head.typelist == (arglist map (x => x.typ))))
      throw Typeerror(List(lformat("Types ~A of mapped arguments ~A do not have argument ~\n                                       types ~A of mapped function ~A in function modification",
        List(arglist map (x => x.typ), arglist, funtyli.head.typelist, fct))))
    else if(!((funtyli map (x => x.typ)) == (mapreslist map (x => x.typ))))
      throw Typeerror(List(lformat("Types ~A of mapped modification arguments do not have ~\n                                       result types ~A of mapped function ~A in ~\n                                       function modification",
        List(mapreslist map (x => x.typ), funtyli map (x => x.typ), fct))))
    else
      (mapprg, primitive.Map2((mapfun: Expr, mapres: Expr) => exprfuns.mkrawmodfun(mapfun, arglist, mapres), mapfunlist, mapreslist))
  }

  def ap_hmap_ite(mapprgtermlist: List[(Option[Prog], List[Expr])], mapprg: Option[Prog]) = {
    // Needs at least test, then and else entries, or a MatchError is thrown. Their programs are
    // dropped and only mapprg is returned.
    val (testlist, thenlist, elselist) = mapprgtermlist match {
      case (_, testlist) :: (_, thenlist) :: (_, elselist) :: _ => (testlist, thenlist, elselist)
    }
    val test = testlist.head
    // The test must map to one formula. Then and else must agree in length and in the types of
    // matching components.
    if(!(testlist.length == 1 && thenlist.length == elselist.length && thenlist.map(_.typ) == elselist.map(_.typ)))
      throw Typeerror(List(lformat("Error in apply-mapping-ite with thenlist = ~A and elselist = ~A", List(thenlist, elselist))))
    else (mapprg, primitive.Map2((thenelem: Expr, elseelem: Expr) => FormulaPattern.Ite(test, thenelem, elseelem), thenlist, elselist))
  }

  def ap_hmap_foleq(so: TyCo, typelist: List[Type], mapprg: Option[Prog], maptermlist: List[Expr], hmap: ApplyHMap.HMapping) = {
    val optmappedso = hmap.get(so)
    // An unmapped sort or a trivial equality means componentwise equality. Example: a sort mapped
    // to two types needs 4 terms and gives a1 = b1 and a2 = b2.
    if(!optmappedso.isDefined || optmappedso.get.asInstanceOf[MappedSort].eqexpr.truep) {
      val len = if(optmappedso.isDefined) optmappedso.get.asInstanceOf[MappedSort].maptypelist.length else 1
      if(!(maptermlist.length == 2 * len))
        throw Typeerror(List(lformat("~A are not the right number of arguments in equation", List(maptermlist))))
      val lhs = maptermlist.take(len)
      val rhs = maptermlist.drop(len)
      if(!(primitive.Forall2((x: Type, y: Type) => x == y)(lhs map (_.typ), rhs map (_.typ))))
        throw Typeerror(List(lformat("~A do not have the right types as arguments of (multi) equation", List(maptermlist))))
      else (mapprg, List(formulafct.mkrawconjunction(primitive.Map2((x: Expr, y: Expr) => FormulaPattern.Eq(x, y), lhs, rhs))))
    }
    else {
      // A user-defined equality: substitute the terms into its lambda, then instantiate the sort's
      // type variables with the actual type arguments.
      val mso = optmappedso.get.asInstanceOf[MappedSort]
      val eqfma = mso.eqexpr
      val vars = eqfma.vl
      val body = eqfma.lambdaexpr
      val tysubst = (vars.map(_.typ) zip maptermlist.map(_.typ)).flatMap { case (vty, ty) => vty.match_type(ty).getOrElse(Map()) }.toMap
      if(vars.map(_.typ)!=maptermlist.map(_.typ))
        throw Typeerror(List(lformat("Different sorts in ~A and ~A", List(vars, maptermlist))))
      (mapprg, List(body.subst_expr_reduce(vars, maptermlist, Nil, true, false).typesubst(tysubst)))
    }
  }

  def ap_hmap_fma(phi: Expr): Expr = {
    val pa = ap_hmap(phi, false)
    // Only the first mapped term is used. If there is a program, the formula is wrapped in a
    // diamond so it is read after that program runs.
    if(pa._1.isEmpty) pa._2.head
    else Diae(pa._1.get, pa._2.head, ExceptionSpecification.default_dia)
  }

  def ap_hmap(contract: OperationContract): OperationContract = {
      contract match {
        case Contract0(cpre, cguar, cguards, cpost, cthrows) =>
          val guards_morph = for (fma <- cguards) yield ap_hmap_fma(fma)
          val throws_morph = for (OpExceptionSpecification(exception, excPost) <- cthrows)
              yield OpExceptionSpecification(exception.ap_hmap_partialop(hmap), ap_hmap_fma(excPost))
          Contract0(ap_hmap_fma(cpre), ap_hmap_fma(cguar), guards_morph, ap_hmap_fma(cpost), throws_morph)
        case IncrementalContract0(establishedPre: Expr, establishedGuar: Expr, establishedPost: Expr, strengthenedPre: Expr, strengthenedGuar: Expr, strengthenedPost: Expr, guards: List[Expr], throws_ : List[OpExceptionSpecification]) =>
          val guards_morph = for (fma <- guards) yield ap_hmap_fma(fma)
          val throws_morph = for (OpExceptionSpecification(exception, excPost) <- throws_)
            yield OpExceptionSpecification(ap_hmap_partialop(exception), ap_hmap_fma(excPost))
          IncrementalContract0(ap_hmap_fma(establishedPre), ap_hmap_fma(establishedGuar),
            ap_hmap_fma(establishedPost), ap_hmap_fma(strengthenedPre),
            ap_hmap_fma(strengthenedGuar), ap_hmap_fma(strengthenedPost),
            guards_morph, throws_morph)
      }
  }

  def ap_hmap(p: Proc): Proc = {
    val optmappedp = hmap.get(p)
    // Procedures without a mapping stay unchanged.
    if(optmappedp.isEmpty) p
    else optmappedp.get.asInstanceOf[MappedProc].mapproc.asInstanceOf[Proc]
  }

  /**
   * Unlike procedures, an unmapped variable is an error and is not kept unchanged.
   */
  def ap_hmap_xov(x: Xov) = {
    val optmappedv = hmap.get(x)
    //do we really not require this to be a constant for the assumption to hold??
    if(optmappedv.nonEmpty) optmappedv.get.asInstanceOf[MappedVar].mapvarlist
    else throw Typeerror(s"Variable ${xpp(x)} not mapped")
  }

  def ap_hmap(procdecl: Procdecl): Procdecl = {
    val prg = procdecl.prog
    val fpms = procdecl.fpl
    val valpms = fpms.fvalueparams
    val varpms = fpms.fvarparams
    val outpms = fpms.foutparams
    val sproc = ap_hmap(procdecl.proc)
    val svalp = primitive.FlatMapCopy(ap_hmap_xov, valpms)
    val sprg = ap_hmap_pexpr(prg)
    val svarp = primitive.FlatMapCopy(ap_hmap_xov, varpms)
    val soutp = primitive.FlatMapCopy(ap_hmap_xov, outpms)
    // Reuses the original parameter list when mapping changes none of its parameters.
    val sfpl = if(valpms==svalp && varpms==svarp && outpms==soutp) fpms else Fpl(svalp,svarp,soutp)
    mkprocdecl(sproc, sfpl, sprg)
  }

  def ap_hmap(decl: Anydeclaration): Anydeclaration = decl match {
    case Declaration(name, pd, comment) => Declaration(name, ap_hmap(pd), comment)
    // External declarations become plain Declarations after mapping.
    case Extdeclaration(name, pd, _, comment) => Declaration(name, ap_hmap(pd), comment)
    case LabOpdecl(name, label, procdecl, optype, optaction, contract, comment) =>
      val contract_morph = contract.map { c => applymapping.ap_hmap_contract(c, hmap)}
      LabOpdecl(name, label, ap_hmap(procdecl), optype, optaction, contract_morph, comment)
    case Opdeclaration0(name, procdecl, decltype, contract, comment) =>
      val contract_morph = contract.map {c => ap_hmap(c)}
      Opdeclaration0(name, ap_hmap(procdecl), decltype, contract_morph, comment)

  }
}
