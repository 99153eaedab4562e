package kiv.spec

import kiv.basic.Typeerror
import kiv.expr._
import kiv.expr.FormulaPattern.{Eq, Ite, FunctionModification}
import kiv.module.{Isexpr, Isproc}
import kiv.prog._
import kiv.signature._
import kiv.printer.prettyprint.lformat
import kiv.util.primitive

/**
 * The variables a mapping keeps new variables clear of: pats are the variables the mapped
 * expressions may contain, forbs all other variables in use.
 */
case class PrefixMap(pats: List[Xov], forbs: List[Xov]) {
  def allvars: List[Xov] = primitive.detunion(pats, forbs)
  /** the prefix map with the variables vs also forbidden */
  def add(vs: List[Xov]): PrefixMap = if (vs.isEmpty) this else PrefixMap(pats, vs ::: forbs)
}

/**
 * Application of a mapping (of an actualization or instantiation) to expressions, programs and
 * sequents. A mapping replaces a sort by a tuple of types (with a restriction on the values and an
 * equality), an operation by expressions or procedures, a procedure by a procedure and a variable
 * by a list of variables. An expression of a sort mapped to n types becomes n expressions; an
 * operation mapped to a procedure becomes a call that computes the results in new variables, so
 * mapping an expression gives an optional program (to run first) and a list of expressions.
 */
object applymapping {
  type HMapping = scala.collection.mutable.Map[Sigentry, MappedSym]

  /** the prefix map and the pattern variables used when ap_hmap is called without them */
  var global_curprefixmap: PrefixMap = PrefixMap(Nil, Nil)
  var global_patvarlist: List[Xov] = Nil
  /** the variable maps of the mapping applied last (new variables are named after them) */
  var global_varmaps: List[Symmap] = Nil
  /** the variables new variables of the mapping applied last must avoid */
  var global_remforbprefixmap: PrefixMap = PrefixMap(Nil, Nil)


  /** the sequential composition of two optional programs */
  def mkcompound(p1: Option[Prog], p2: Option[Prog]): Option[Prog] =
    if (p1.isEmpty) p2 else if (p2.isEmpty) p1 else Some(Comp(p1.get, p2.get))

  /** the program expression that runs the optional program and then yields pe */
  def mkcompoundb1(optp: Option[Prog], pe: PExpr): PExpr =
    if (optp.isEmpty) pe else Comp(optp.get, pe)

  /** the key of an operation in the table of a mapping (instances are looked up by their operation) */
  def opkey(op: Expr): Option[Sigentry] = op match {
    case n: NumOp => Some(n)
    case InstOp(n, _) => Some(n)
    case _ => None
  }

  /** the variable map of x in hmap (a Typeerror if x is not mapped; as in map_xov, a variable
   *  whose type the mapping leaves alone stays itself) */
  def varmap_for_var(x: Xov, hmap: HMapping): Varmap = hmap.get(x) match {
    case Some(MappedVar(vs)) => Varmap(x, vs, "")
    case None if x.typ.ap_hmap(hmap) == List(x.typ) => Varmap(x, List(x), "")
    case _ => throw Typeerror(List(lformat("Variable ~A is not mapped", x)))
  }

  /** the variable map of a variable of specvars of type ty */
  def varmap_of_type(ty: Type, hmap: HMapping, specvars: List[Xov]): Varmap =
    specvars.filter(_.typ == ty).find(x => hmap.get(x).exists(_.isInstanceOf[MappedVar])) match {
      case Some(x) => varmap_for_var(x, hmap)
      case None => throw Typeerror(List(lformat("The mapping needs a mapped variable of type ~A", ty)))
    }

  /**
   * The restriction on the values of the variables that a variable of type ty is mapped to (true if
   * the type has no restriction). A missing variable map is only allowed for such types.
   */
  def restr_for_type(ty: Type, optvmap: Option[Symmap], hmap: HMapping, actvars: List[Xov]): Expr =
    optvmap match {
      case Some(vmap) => new HMapEnv(hmap, global_curprefixmap, actvars).restr(ty, vmap.mapvarlist)
      case None =>
        if (!has_restriction(ty, hmap)) globalsig.true_op
        else throw Typeerror(List(lformat("The mapping needs a variable map for a variable of type ~A", ty)))
    }

  /** true if a sort in ty is mapped with a restriction */
  def has_restriction(ty: Type, hmap: HMapping): Boolean =
    if (ty.tyovp) false
    else hmap.get(ty.tyco) match {
      case Some(ms: MappedSort) if ms.restrexpr != globalsig.true_op => true
      case _ => ty.typeargs.exists(has_restriction(_, hmap))
    }

  /** the declaration with procedure, parameters and body mapped */
  def ap_hmap_procdecl(pd: Procdecl, hmap: HMapping): Procdecl = {
    val env = new HMapEnv(hmap, global_curprefixmap, global_patvarlist)
    val fpms = pd.fpl
    val svalp = fpms.fvalueparams.flatMap(env.map_xov)
    val svarp = fpms.fvarparams.flatMap(env.map_xov)
    val soutp = fpms.foutparams.flatMap(env.map_xov)
    val sfpl = if (fpms.fvalueparams == svalp && fpms.fvarparams == svarp && fpms.foutparams == soutp) fpms
               else Fpl(svalp, svarp, soutp)
    Procdeclc(pd.proc.ap_hmap(hmap), sfpl, env.ap_pexpr(pd.prog))
  }

  /** the contract with all formulas mapped */
  def ap_hmap_contract(c: Contract, hmap: HMapping): Contract =
    Contract(c.pre.ap_hmap_fma(hmap), c.guar.ap_hmap_fma(hmap), c.post.ap_hmap_fma(hmap),
      c.throws.map { case OpExceptionSpecification(op, f) => OpExceptionSpecification(op.ap_hmap_partialop(hmap), f.ap_hmap_fma(hmap)) })

  /** the declaration mapped (enrichment declarations become plain declarations) */
  def ap_hmap_decl(decl: Anydeclaration, hmap: HMapping): Anydeclaration = decl match {
    case Declaration(name, pd, comment) => Declaration(name, ap_hmap_procdecl(pd, hmap), comment)
    case Extdeclaration(name, pd, _, comment) => Declaration(name, ap_hmap_procdecl(pd, hmap), comment)
    case Opdeclaration(name, pd, dtype, contract, caching, comment) =>
      Opdeclaration(name, ap_hmap_procdecl(pd, hmap), dtype, contract.map(ap_hmap_contract(_, hmap)), caching, comment)
    case Opdeclaration0(name, pd, dtype, contract, comment) =>
      Opdeclaration0(name, ap_hmap_procdecl(pd, hmap), dtype, contract.map(_.ap_hmap(hmap)), comment)
    case LabOpdecl(name, label, pd, optype, optaction, contract, comment) =>
      LabOpdecl(name, label, ap_hmap_procdecl(pd, hmap), optype, optaction.map(_.ap_hmap_fma(hmap)),
        contract.map(ap_hmap_contract(_, hmap)), comment)
    case _ => throw Typeerror(List(lformat("A mapping cannot be applied to the declaration ~A", decl.declname)))
  }

  /** sets the globals for a mapping applied with the actual variables actvars */
  def init_globals(mapping: Mapping, actvars: List[Xov]): Unit = {
    val varmaps = mapping.varmaplist
    val mapped = varmaps.flatMap(_.mapvarlist)
    global_varmaps = varmaps
    global_curprefixmap = PrefixMap(mapped, mapped)
    global_patvarlist = mapped ::: actvars
    global_remforbprefixmap = PrefixMap(global_patvarlist, mapped)
  }

  /**
   * The sequent mapped: free variables of mapped sorts get the restrictions of their sorts in the
   * antecedent, formulas that need a program are put behind a diamond. With splitp a single
   * succedent formula that the mapping made a conjunction gives one sequent per conjunct.
   */
  def apply_mapping_seq(seq: kiv.proof.Seq, mapping: Mapping, specvars: List[Xov], actvars: List[Xov], splitp: Boolean): List[kiv.proof.Seq] = {
    init_globals(mapping, actvars)
    val hmap = mapping.getHashMap()
    val env = new HMapEnv(hmap, global_curprefixmap, global_patvarlist)
    val restrs = seq.free.filter(x => x.typ.ap_hmap(hmap) != List(x.typ) || hmap.contains(x))
                    .map(x => env.restr(x.typ, env.map_xov(x)))
                    .filterNot(_ == globalsig.true_op)
    val ant = restrs ::: seq.ant.fmalist1.map(env.ap_fma)
    val suc = seq.suc.fmalist1.map(env.ap_fma)
    if (splitp && suc.length == 1 && !seq.suc.fmalist1.head.conp && suc.head.conp)
      suc.head.split_conjunction.map(fma => kiv.proof.Seq(Fl1(ant), Fl1(List(fma))))
    else List(kiv.proof.Seq(Fl1(ant), Fl1(suc)))
  }

  /**
   * The state of one application of a mapping: the table, the variables new variables must avoid
   * (it grows with each new variable) and the bound variables with their images.
   */
  class HMapEnv(val hmap: HMapping, var pm: PrefixMap, val patvars: List[Xov]) {
    private var local: Map[Xov, List[Xov]] = Map()

    private def err(str: String, args: Any*): Nothing = throw Typeerror(List(lformat(str, args: _*)))

    /** a new variable of type ty named after x or after a pattern variable of that type */
    private def newvar(x: Xov, ty: Type): Xov = {
      val nv = patvars.find(_.typ == ty) match {
        case Some(pv) => defnewsig.new_xov_list(List(pv), Nil, pm.allvars ::: patvars, true).head
        case None => defnewsig.newxov(x.xovsym.symstring, ty, x.flexiblep, pm.allvars ::: patvars, true)
      }
      pm = pm.add(List(nv))
      nv
    }

    /**
     * The variables x is mapped to: its binding or variable map, else itself (type unchanged) or
     * new variables, which are entered into the table as the variable map of x (callers read them
     * with varmap_for_var).
     */
    def map_xov(x: Xov): List[Xov] = local.get(x) match {
      case Some(vs) => vs
      case None => hmap.get(x) match {
        case Some(MappedVar(vs)) => vs
        case _ =>
          val tys = x.typ.ap_hmap(hmap)
          if (tys == List(x.typ)) List(x)
          else { val vs = tys.map(newvar(x, _)); hmap(x) = MappedVar(vs); vs }
      }
    }

    /** a variable that must stay one variable (in positions that allow only one) */
    def single_xov(x: Xov): Xov = map_xov(x) match {
      case List(v) => v
      case vs => err("Variable ~A is mapped to ~A, but only one variable is allowed here", x, vs)
    }

    /** the expression mapped to exactly one expression without program */
    def single(e: Expr): Expr = ap(e) match {
      case (None, List(e1)) => e1
      case (Some(_), _) => err("~A is mapped to a procedure call, which is not allowed here", e)
      case (_, es) => err("~A is mapped to ~A expressions, but only one is allowed here", e, es.length)
    }

    /** the formula mapped; a program needed to compute it is run in a diamond before */
    def ap_fma(e: Expr): Expr = ap(e) match {
      case (None, List(f)) => f
      case (Some(p), List(f)) => Diae(p, f, ExceptionSpecification.default_dia)
      case (_, fs) => err("Formula ~A is mapped to ~A formulas", e, fs.length)
    }

    /** expressions evaluated one after the other: the programs are composed, the results appended */
    def ap_list(es: List[Expr]): (Option[Prog], List[List[Expr]]) = {
      val res = es.map(ap)
      (res.foldLeft(None: Option[Prog])((p, r) => mkcompound(p, r._1)), res.map(_._2))
    }

    /** the variables vl bound with their images during body (restored afterwards) */
    private def with_bound[A](vl: List[Xov], body: List[List[Xov]] => A): A = {
      val saved = local
      val images = vl.map(x => hmap.get(x) match {
        case Some(MappedVar(vs)) => vs
        case _ =>
          val tys = x.typ.ap_hmap(hmap)
          if (tys == List(x.typ)) List(x) else tys.map(newvar(x, _))
      })
      local = local ++ vl.zip(images)
      try body(images) finally local = saved
    }

    /** the instance of a mapped expression e at the type ty (for polymorphic operations) */
    private def instantiate(e: Expr, ty: Option[Type]): Expr = ty match {
      case Some(t) if e.typ != t => e.typ.match_type(t) match {
        case Some(tysub) => e.typesubst(tysub)
        case None => e
      }
      case _ => e
    }

    /**
     * The call of a procedure an operation is mapped to, with new variables for its results (named
     * as other new variables, not after the procedure: a variable proc0 could not be read back).
     */
    private def proccall(proc: Proc, args: List[Expr]): (Option[Prog], List[Expr]) = {
      val restys = proc.mode.mvarparams
      val nvs = restys.map(ty => newvar(patvars.find(_.typ == ty).getOrElse(Xov(kiv.basic.Sym("x"), ty, false)), ty))
      (Some(Call(proc, Apl(args, nvs, Nil))), nvs)
    }

    /** the operation op (an Op, a literal or an instance) applied to args (None: not applied) */
    def ap_op(op: Expr, optargs: Option[List[Expr]]): (Option[Prog], List[Expr]) = {
      val key = opkey(op)
      val mapped = if (key.isEmpty) None else hmap.get(key.get)
      val tys = op.typ.ap_hmap(hmap)
      val insttype = if (op.instopp && tys.length == 1) Some(tys.head) else None
      mapped match {
        case Some(MappedOp(eops)) =>
          val res = eops.map {
            case Isexpr(e) =>
              val e1 = instantiate(e, insttype)
              (None: Option[Prog], List(if (optargs.isEmpty || optargs.get.isEmpty) e1 else ExprConstrs.mkap(e1, optargs.get)))
            case Isproc(proc) => proccall(proc, optargs.getOrElse(Nil))
          }
          (res.foldLeft(None: Option[Prog])((p, r) => mkcompound(p, r._1)), res.flatMap(_._2))
        case _ =>
          val op1 =
            if (tys == List(op.typ)) op
            else if (op.instopp && tys.length == 1) InstOp(op.rawop, tys.head)
            else err("Operation ~A of type ~A is not mapped, but its type is", op, op.typ)
          (None, List(if (optargs.isEmpty || optargs.get.isEmpty) op1 else ExprConstrs.mkap(op1, optargs.get)))
      }
    }

    /** the restriction of the values of the expressions es that an expression of type ty is mapped to */
    def restr(ty: Type, es: List[Expr]): Expr =
      if (ty.tyovp) globalsig.true_op
      else if (ty.funtypep) {
        val argtys = ty.typelist
        val argvss = argtys.map(aty => aty.ap_hmap(hmap).map(mty => newvar(Xov(kiv.basic.Sym("x"), mty, false), mty)))
        val argvs = argvss.flatten
        val resrestr = restr(ty.typ, es.map(f => if (argvs.isEmpty) f else ExprConstrs.mkap(f, argvs)))
        if (resrestr == globalsig.true_op) resrestr
        else {
          val argrestrs = primitive.Map2((aty: Type, vs: List[Xov]) => restr(aty, vs), argtys, argvss).filterNot(_ == globalsig.true_op)
          val body = if (argrestrs.isEmpty) resrestr else FormulaPattern.Imp(formulafct.mk_conjunction(argrestrs), resrestr)
          if (argvs.isEmpty) body else All(argvs, body)
        }
      }
      else if (ty.tupletypep) {
        val comptys = ty.typelist.map(_.ap_hmap(hmap))
        val flat = comptys.flatten
        val terms =
          if (flat.length == 1 || es.length != 1) es
          else flat.indices.toList.map(k => ExprConstrs.mkap(InstOp(globalsig.mktupsel(k + 1, flat.length),
                                                                 Type.mkfuntype(List(Type.mktuptype(flat)), flat(k))), es))
        val (restrs, _) = ty.typelist.zip(comptys).foldLeft((List[Expr](), terms)) {
          case ((rs, ts), (cty, mtys)) => (rs :+ restr(cty, ts.take(mtys.length)), ts.drop(mtys.length))
        }
        formulafct.mk_conjunction(restrs.filterNot(_ == globalsig.true_op))
      }
      else hmap.get(ty.tyco) match {
        case Some(MappedSort(_, restrexpr, _)) if restrexpr != globalsig.true_op => restrexpr match {
          case Lambda(vl, body) =>
            if (vl.length != es.length) err("Restriction ~A does not fit the ~A mapped expressions ~A", restrexpr, es.length, es)
            body.subst(vl, es, true, false)
          case _ => ExprConstrs.mkap(restrexpr, es)
        }
        case _ => globalsig.true_op
      }

    /** the equation of the lists of expressions as ones of type ty (with the mapped equality) */
    private def mapped_eq(ty: Type, as: List[Expr], bs: List[Expr]): Expr = {
      if (as.length != bs.length) err("Equation of ~A and ~A has sides of different lengths", as, bs)
      val optms = if (ty.tyovp || ty.funtypep || ty.tupletypep) None else hmap.get(ty.tyco)
      optms match {
        case Some(ms: MappedSort) if ms.eqexpr != globalsig.true_op => ms.eqexpr match {
          case Lambda(vl, body) =>
            if (vl.length != as.length + bs.length) err("Equality ~A does not fit the mapped arguments ~A and ~A", ms.eqexpr, as, bs)
            body.subst(vl, as ::: bs, true, false)
          case eqe => ExprConstrs.mkap(eqe, as ::: bs)
        }
        case _ =>
          formulafct.mk_conjunction(as.zip(bs).map { case (a, b) =>
            if (a.typ == globalsig.bool_type) FormulaPattern.Equiv(a, b) else Eq(a, b) })
      }
    }

    /** the tuple selection sel(k,n)(t) mapped, t's type has the components comps */
    private def ap_tupsel(k: Int, comps: List[Type], t: Expr): (Option[Prog], List[Expr]) = {
      val (p, ts) = ap(t)
      val mcomps = comps.map(_.ap_hmap(hmap))
      val flat = mcomps.flatten
      val off = mcomps.take(k - 1).map(_.length).sum
      val len = mcomps(k - 1).length
      val t1 = ts.head
      if (flat.length == 1) (p, List(t1))
      else (p, (off until off + len).toList.map(j =>
        ExprConstrs.mkap(InstOp(globalsig.mktupsel(j + 1, flat.length), Type.mkfuntype(List(t1.typ), flat(j))), List(t1))))
    }

    /** the expression mapped: the program to run first (if any) and the resulting expressions */
    def ap(e: Expr): (Option[Prog], List[Expr]) = e match {
      case x: Xov => (None, map_xov(x))
      case _: NumOp | _: InstOp => ap_op(e, None)
      case Eq(a, b) =>
        val (p, ess) = ap_list(List(a, b))
        (p, List(mapped_eq(a.typ, ess.head, ess(1))))
      case Ite(b, t1, t2) =>
        val (p, ess) = ap_list(List(b, t1, t2))
        val List(List(b1), ts1, ts2) = ess
        if (ts1.length != ts2.length) err("Branches of ~A are mapped to different numbers of expressions", e)
        (p, ts1.zip(ts2).map { case (x, y) => exprfuns.mkite(b1, x, y) })
      case FunctionModification(f, args, v) =>
        val (p, ess) = ap_list(f :: args ::: List(v))
        val fs = ess.head
        val vs = ess.last
        val margs = ess.tail.init.flatten
        if (fs.length != vs.length) err("Function modification ~A is mapped to parts of different numbers", e)
        (p, fs.zip(vs).map { case (f1, v1) => FunctionModification(f1, margs, v1) })
      case Ap(f, args) =>
        if (f.instopp && f.rawop.opp && f.rawop.tupconstropp) {
          val (p, ess) = ap_list(args)
          (p, List(ExprConstrs.mktuple(ess.flatten)))
        }
        else if (f.instopp && args.length == 1 && args.head.typ.tupletypep &&
                 (1 to args.head.typ.typelist.length).exists(k => f.rawop == globalsig.mktupsel(k, args.head.typ.typelist.length))) {
          val n = args.head.typ.typelist.length
          ap_tupsel((1 to n).find(k => f.rawop == globalsig.mktupsel(k, n)).get, args.head.typ.typelist, args.head)
        }
        else if (f.numopp || f.instopp) {
          val (p, ess) = ap_list(args)
          val (p2, res) = ap_op(f, Some(ess.flatten))
          (mkcompound(p, p2), res)
        }
        else {
          val (p, ess) = ap_list(f :: args)
          val margs = ess.tail.flatten
          (p, ess.head.map(f1 => if (margs.isEmpty) f1 else ExprConstrs.mkap(f1, margs)))
        }
      case All(vl, fma) =>
        with_bound(vl, images => {
          val restrs = primitive.Map2((x: Xov, vs: List[Xov]) => restr(x.typ, vs), vl, images).filterNot(_ == globalsig.true_op)
          val body = ap_fma(fma)
          (None, List(All(images.flatten, if (restrs.isEmpty) body else FormulaPattern.Imp(formulafct.mk_conjunction(restrs), body))))
        })
      case Ex(vl, fma) =>
        with_bound(vl, images => {
          val restrs = primitive.Map2((x: Xov, vs: List[Xov]) => restr(x.typ, vs), vl, images).filterNot(_ == globalsig.true_op)
          val body = ap_fma(fma)
          (None, List(Ex(images.flatten, formulafct.mk_conjunction(restrs :+ body))))
        })
      case Lambda(vl, body) =>
        with_bound(vl, images => {
          val (p, bodies) = ap(body)
          if (p.nonEmpty) err("The body of ~A is mapped to a procedure call", e)
          (None, bodies.map(b => if (images.flatten.isEmpty) b else Lambda(images.flatten, b)))
        })
      case wp: WPFma =>
        (None, List(wp.WPFma(ap_pexpr(wp.prog), ap_fma(wp.fma), ap_exceptions(wp.exceptions))))
      case _ =>
        val e1 = e.map_parts(f => if (f.typ == globalsig.bool_type) ap_fma(f) else single(f), ap_pexpr, single_xov)
        (None, List(e1))
    }

    def ap_exceptions(exs: List[ExceptionSpecification]): List[ExceptionSpecification] = exs.map {
      case OpExceptionSpecification(op, f) => OpExceptionSpecification(ap_partialop(op), ap_fma(f))
      case DefaultExceptionSpecification(f) => DefaultExceptionSpecification(ap_fma(f))
    }

    /** an operation that must be mapped to one operation (exceptions, partial operations) */
    def ap_partialop(op: Expr): Op = ap_op(op, None) match {
      case (None, List(o: Op)) => o
      case (None, List(InstOp(o: Op, _))) => o
      case _ => err("Illegal mapping of partial operation ~A", op)
    }

    /** a program expression mapped */
    def ap_pexpr(pe: PExpr): PExpr = pe match {
      case e: Expr => val (p, es) = ap(e); mkcompoundb1(p, ExprConstrs.mktuplepexpr(es))
      case p: Prog => ap_prog(p)
      case _ => pe.ap_hmap_pexpr(hmap)
    }

    /** the value of a program expression in a position for a list of values */
    private def ap_value(pe: PExpr): (Option[Prog], List[PExpr]) = pe match {
      case e: Expr => ap(e)
      case _ => (None, List(ap_pexpr(pe)))
    }

    private def prefix(p: Option[Prog], prg: PExpr): Prog =
      if (p.isEmpty) prg.asInstanceOf[Prog] else Comp(p.get, prg)

    /**
     * The declarations mapped and body applied to them: the initial values are mapped outside the
     * scope of the declared variables (with the program computing them), the body inside.
     */
    private def ap_vdl(vdl: List[Vdecl], body: List[Vdecl] => PExpr): Prog = {
      val vals = vdl.map {
        case Vardecl(_, t) => ap_value(t)
        case Rvardecl(_) => (None: Option[Prog], Nil)
      }
      val p = vals.foldLeft(None: Option[Prog])((q, r) => mkcompound(q, r._1))
      with_bound(vdl.map(_.vari), images => {
        val nvdl = vdl.zip(images).zip(vals).flatMap {
          case ((Vardecl(v, _), vs), (_, ts)) =>
            if (vs.length != ts.length) err("Declaration of ~A is mapped to ~A variables and ~A values", v, vs.length, ts.length)
            vs.zip(ts).map { case (x, y) => Vardecl(x, y): Vdecl }
          case ((Rvardecl(_), vs), _) => vs.map(x => Rvardecl(x): Vdecl)
        }
        prefix(p, body(nvdl))
      })
    }

    /** the program mapped */
    def ap_prog(prog: Prog): Prog = prog match {
      case Parasg1(asl) =>
        val res = asl.map {
          case Asg(v: Xov, t) =>
            val (p, ts) = ap_value(t); val vs = map_xov(v)
            if (vs.length != ts.length) err("Assignment to ~A is mapped to ~A variables and ~A values", v, vs.length, ts.length)
            (p, vs.zip(ts).map { case (x, y) => Asg(x, y): Assign })
          case Rasg(v) => (None: Option[Prog], map_xov(v).map(x => Rasg(x): Assign))
          case Casg(v, t) =>
            val (p, ts) = ap(t); val vs = map_xov(v)
            if (vs.length != ts.length) err("Assignment to ~A is mapped to ~A variables and ~A values", v, vs.length, ts.length)
            (p, vs.zip(ts).map { case (x, y) => Casg(x, y): Assign })
        }
        prefix(res.foldLeft(None: Option[Prog])((p, r) => mkcompound(p, r._1)), Parasg1(res.flatMap(_._2)))
      case Call(proc, apl) =>
        val (p, napl) = ap_apl(apl)
        prefix(p, Call(proc.ap_hmap(hmap), napl))
      case Bcall(proc, apl, c) =>
        val (p, napl) = ap_apl(apl)
        prefix(p, Bcall(proc.ap_hmap(hmap), napl, single(c)))
      case ai: AnyIf =>
        val (p, b) = ap(ai.bxp.toExpr) match { case (q, List(b1)) => (q, b1); case _ => err("Test ~A is mapped to several formulas", ai.bxp) }
        prefix(p, ai.AnyIf(b, ap_pexpr(ai.prog1), ai.optprog2.map(ap_pexpr)))
      case aw: AnyWhile =>
        val (p, b) = ap(aw.bxp.toExpr) match { case (q, List(b1)) => (q, b1); case _ => err("Test ~A is mapped to several formulas", aw.bxp) }
        val body = ap_pexpr(aw.prog)
        if (p.isEmpty) aw.AnyWhile(b, body) else Comp(p.get, aw.AnyWhile(b, Comp(body, p.get)))
      case al: AnyLet => ap_vdl(al.vdl, nvdl => al.AnyLet(nvdl, ap_pexpr(al.prog)))
      case Vblock(vdl, body) => ap_vdl(vdl, nvdl => Vblock(nvdl, ap_pexpr(body)))
      case _ =>
        prog.map_parts(f => if (f.typ == globalsig.bool_type) ap_fma(f) else single(f), ap_pexpr, single_xov)
    }

    /** the actual parameters mapped: values flattened, reference parameters to their variables */
    private def ap_apl(apl: Apl): (Option[Prog], Apl) = {
      val vals = apl.avalueparams.map(ap_value)
      val p = vals.foldLeft(None: Option[Prog])((q, r) => mkcompound(q, r._1))
      def refs(es: List[Expr]): List[Expr] = es.flatMap {
        case x: Xov => map_xov(x)
        case e1 => List(single(e1))
      }
      (p, Apl(vals.flatMap(_._2), refs(apl.avarparams), refs(apl.aoutparams)))
    }
  }
}
