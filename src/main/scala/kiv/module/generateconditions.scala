package kiv.module

import kiv.expr._
import kiv.spec._
import kiv.prog._
import kiv.proof.Seq
import kiv.lemmabase.{Axiomlemma, Lemmainfo, Obligationlemma, Userlemma, addlemma}
import kiv.printer.prettyprint.lformat
import kiv.signature.{defnewsig, globalsig}
import kiv.util.primitive._
import kiv.util.basicfuns.{fail, orl}
import kiv.util.listfct.{assocsnd, mk_detunion}
import kiv.util.string.remove_special_characters
import kiv.expr.exprconstrs.{mkbox, mkdia, mkex}
import kiv.expr.exprfuns.{mkeq, mkimp}
import kiv.expr.formulafct.mk_conjunction
import kiv.prog.progconstrs.{mkapl, mkcall}
import kiv.proof.treeconstrs.{mkfl1, mkseq}

/**
 * The verification conditions of modules (of their refinement of the export specification by
 * procedures over the import specification) and of specifications.
 */
object generateconditions {

  /* ---------------- the representation of the export operations ---------------- */

  /** the procedure that represents the constant trm; fails if there is none */
  def assocconst(trm: Expr, fct_proc: List[Operationrep]): Proc =
    fct_proc.find(opr => opr.constrepp && opr.const == trm).getOrElse(fail).proc
  /** the procedure that represents the function fct; fails if there is none */
  def assocfct(fct: Expr, fct_proc: List[Operationrep]): Proc =
    fct_proc.find(opr => opr.fctrepp && opr.fct == fct).getOrElse(fail).proc
  /** the procedure that represents the predicate prd; fails if there is none */
  def assocprd(prd: Expr, fct_proc: List[Operationrep]): Proc =
    fct_proc.find(opr => opr.prdrepp && opr.prd == prd).getOrElse(fail).proc
  /** the procedure that implements the export procedure proc; fails if there is none */
  def assocproc(proc: Proc, proc_proc: List[Operationrep]): Proc =
    proc_proc.find(opr => opr.procrepp && opr.eproc == proc).getOrElse(fail).proc
  /** the identification procedure of the sort srt; fails if there is none */
  def get_id_for_sort(srt: Type, idreps: List[Idrep]): Proc =
    idreps.find(_.sort == srt).getOrElse(fail).proc

  /** the formal parameters of the declaration of proc among procdecls (fails if it has none) */
  def get_params_for_proc(proc: Proc, procdecls: List[Procdecl], import_vars: List[Xov]): Fpl = {
    val fpl = procdecls.find(_.proc == proc).getOrElse(fail).abstraction.fpl
    // Parameters are named apart: a parameter that occurs twice gets a new variable the second time.
    val params = fpl.fvalueparams ::: fpl.fvarparams ::: fpl.foutparams
    val newparams = params.foldLeft(List[Xov]())((res, v) =>
      res :+ (if (res.contains(v)) defnewsig.newxov(v.xovsym.symstring, v.typ, v.flexiblep, res ::: params ::: import_vars) else v))
    val (vals, rest) = newparams.splitAt(fpl.fvalueparams.length)
    val (vars, outs) = rest.splitAt(fpl.fvarparams.length)
    Fpl(vals, vars, outs)
  }

  /* ---------------- restrictions ---------------- */

  /** the restriction of export sort sort stated for the variable vari; fails if the sort has none */
  def get_restriction_for_var(sort: Type, vari: Xov, rest_fmas: List[(Type, Xov, Expr)]): Expr = {
    val (_, rvar, fma) = rest_fmas.find(_._1 == sort).getOrElse(fail)
    fma.replace(List(rvar), List(vari), true)
  }
  /** the restrictions of the variables vars of the export sorts sorts (pairwise); sorts without restriction give none */
  def get_restrictions_for_vars(sorts: List[Type], vars: List[Xov], rest_fmas: List[(Type, Xov, Expr)]): List[Expr] =
    sorts.zip(vars).flatMap { case (so, v) => orl(List(get_restriction_for_var(so, v, rest_fmas)), Nil) }

  /* ---------------- variables ---------------- */

  /** the variables vars where those of the identified sorts id_sorts are replaced by new ones (avoiding forbidden) */
  def new_import_vars(vars: List[Xov], id_sorts: List[Type], forbidden: List[Xov]): List[Xov] =
    vars.foldLeft(List[Xov]())((res, v) =>
      res :+ (if (id_sorts.contains(v.typ)) defnewsig.newxov(v.xovsym.symstring, v.typ, v.flexiblep, res ::: vars ::: forbidden) else v))

  /**
   * The variables of the import that stand for the export variables expo_vars (each once): a
   * variable of an import sort stands for itself, any other one for a new variable of its sort
   * that avoids forbidden and the variables chosen before, named after a variable of pref_vars of
   * that sort where there is one.
   */
  def export_to_import_vars(expo_vars: List[Xov], import_sorts: List[Type], pref_vars: List[Xov],
                            forbidden: List[Xov], acc: List[Xov]): List[Xov] =
    mk_detunion(List(expo_vars)) match {
      case Nil => acc
      case v :: rest =>
        val nv = if (import_sorts.contains(v.typ)) v
                 else variables.get_new_var_for_type(v.typ, v.flexiblep, pref_vars, acc ::: forbidden ::: expo_vars, true)
        export_to_import_vars(rest, import_sorts, pref_vars, forbidden, acc :+ nv)
    }

  /* ---------------- equalities ---------------- */

  /**
   * The equality of v1 and v2 of the export sort so by its identification procedure: the
   * procedure terminates with result true. Fails if the sort has no identification.
   */
  def make_eq_fma(so: Type, v1: Xov, v2: Xov, idreps: List[Idrep], proc_decls: Pdl): Expr = {
    val id = get_id_for_sort(so, idreps)
    val res = proc_decls.get_vars_for_proc(id)
    mkdia(mkcall(id, mkapl(List(v1, v2), res, Nil)), mkeq(res.head, globalsig.bool_true))
  }
  /** the equalities (by identification procedures) of the pairs of vars1 and vars2 whose sorts are identified */
  def make_eq_fmas(sorts: List[Type], vars1: List[Xov], vars2: List[Xov], idreps: List[Idrep], proc_decls: Pdl): List[Expr] =
    sorts.zip(vars1.zip(vars2)).flatMap { case (so, (v1, v2)) => orl(List(make_eq_fma(so, v1, v2, idreps, proc_decls)), Nil) }

  /**
   * Rebuilds assignments or variable declarations items for the new variables vars: a random
   * one (randomp) with mkrandom, any other one with mk and the next of the terms (which belong
   * to the non-random items in order).
   */
  def create_new_list[A](items: List[A], randomp: A => Boolean, mkrandom: Expr => A, mk: (Xov, PExpr) => A,
                         vars: List[Xov], terms: List[Expr]): List[A] =
    items.zip(vars).foldLeft((List[A](), terms))((res, itv) => {
      val (item, v) = itv
      if (randomp(item)) (res._1 :+ mkrandom(v), res._2)
      else (res._1 :+ mk(v, res._2.head), res._2.tail)
    })._1

  /**
   * The sort mappings of a refinement for the hol module: each export sort is mapped to its
   * import sort, with its restriction (a predicate, or a procedure as the formula that it
   * terminates) and its identification (the formula that the procedure terminates with result
   * true) as functions of import variables; true where there is none. evars are the variables
   * of the export specification, ivars those the new variables avoid.
   */
  def sortreps_to_sortmaps(sortreps: List[Sortrep], idreps: List[Idrep], restrs: List[Restr],
                           ivars: List[Xov], evars: List[Xov]): List[Symmap] =
    sortreps.map(sr => {
      val isort: Type = sr.importsort
      val forb = ivars ::: evars
      val x = variables.get_new_var_for_type(isort, false, ivars, forb, true)
      val y = variables.get_new_var_for_type(isort, false, ivars, x :: forb, true)
      val restr = restrs.find(_.exportsort == sr.exportsort) match {
        case Some(r) if r.prdorproc.isexprp => r.prdorproc.expr
        case Some(r) => exprconstrs.mklambda(List(x), mkdia(mkcall(r.prdorproc.proc, mkapl(List(x), Nil, Nil)), globalsig.bool_true))
        case None => globalsig.true_op
      }
      val eq = idreps.find(_.sort == sr.exportsort) match {
        case Some(id) =>
          val b = variables.get_new_var_for_type(globalsig.bool_sort, false, ivars, x :: y :: forb, true)
          exprconstrs.mklambda(List(x, y), mkdia(mkcall(id.proc, mkapl(List(x, y), List(b), Nil)), mkeq(b, globalsig.bool_true)))
        case None => globalsig.true_op
      }
      mappingconstrs.mksortmap(sr.exportsort, List(isort), restr, eq, "")
    })

  /* ---------------- tests ---------------- */

  /**
   * Whether the axiom phi means the same in the import: it uses no represented operation or
   * procedure and no variable of an identified sort.
   */
  def not_moved_by_fct_proc(phi: Seq, fct_proc: List[Operationrep], proc_proc: List[Operationrep], idrepsorts: List[Type]): Boolean = {
    val syms = phi.fmas.flatMap(_.sigsyms)
    val repsyms = fct_proc.map(opr => if (opr.constrepp) opr.const.opsym else if (opr.fctrepp) opr.fct.opsym else opr.prd.opsym) :::
      proc_proc.map(_.eproc.procsym)
    disjoint(syms, repsyms) && !phi.allvars.exists(v => idrepsorts.contains(v.typ))
  }
  /** whether the generated sorts stay as they are in the import: unmapped (or mapped to themselves) and unrestricted */
  def sorts_ok(sorts: List[Type], sort_sort: List[(Type, Type)], rest_expsos: List[Type]): Boolean =
    sorts.forall(so => orl(assocsnd(so, sort_sort), so) == so && !rest_expsos.contains(so))
  /** whether no constant or function of a generation principle is represented by a procedure */
  def ops_ok(consts: List[Expr], fcts: List[Expr], exp_consts: List[Expr], exp_fcts: List[Expr]): Boolean =
    disjoint(consts, exp_consts) && disjoint(fcts, exp_fcts)

  /* ---------------- conditions ---------------- */

  /** for each restricted sort: some element of the import sort satisfies the restriction */
  def compile_exists(fct_proc: List[Operationrep], proc_proc: List[Operationrep], rest_fmas: List[(Type, Xov, Expr)]): List[Theorem] =
    rest_fmas.map { case (so, v, fma) =>
      Theorem(remove_special_characters(lformat("E-~A", so)), mkseq(mkfl1(Nil), mkfl1(List(mkex(List(v), fma)))), Nil,
        lformat("the restriction of ~A is not empty", so))
    }

  /** the export sort sort_sort maps so to (so itself if it is not mapped) */
  private def import_sort(so: Type, sort_sort: List[(Type, Type)]): Type = orl(assocsnd(so, sort_sort), so)

  /**
   * The conditions of the generation principles of the generated sorts gen_sorts (with import
   * sorts gen_sorts_rep), given by the uniform restriction procedures uni_names: every element
   * of the import sort that satisfies the restriction is generated (its uniform restriction
   * terminates), and the procedure of a constructor gives a generated element for generated
   * arguments. No declarations are added.
   */
  def compile_gen(sort_sort: List[(Type, Type)], fct_proc: List[Operationrep], rest_fmas: List[(Type, Xov, Expr)],
                  uni_names: List[(Type, Proc)], import_vars: List[Xov], export_gens: List[Gen], idreps: List[Idrep],
                  gen_sorts: List[Type], gen_sorts_rep: List[Type]): (List[Anydeclaration], List[Theorem]) = {
    def var_for(ty: Type, forb: List[Xov]): Xov = variables.get_new_var_for_type(ty, false, import_vars, forb, true)
    def generated(so: Type, v: Xov): Expr = {
      val ur = assocsnd(so, uni_names)
      mkdia(mkcall(ur, mkapl(List(v), Nil, Nil)), globalsig.bool_true)
    }
    val termconds = gen_sorts.zip(gen_sorts_rep).map { case (so, rso) =>
      val v = var_for(rso, Nil)
      Theorem(remove_special_characters(lformat("U-~A", so)),
        mkseq(mkfl1(orl(List(get_restriction_for_var(so, v, rest_fmas)), Nil)), mkfl1(List(generated(so, v)))), Nil,
        lformat("the restricted elements of ~A are generated", so))
    }
    val gens = export_gens.filter(g => g.gensortlist.exists(gen_sorts.contains))
    val constrconds = gens.flatMap(g => (g.genconstlist ::: g.genfctlist).flatMap(c => orl({
      val proc = if (c.typ.funtypep) assocfct(c, fct_proc) else assocconst(c, fct_proc)
      val argsorts = if (c.typ.funtypep) c.typ.typelist else Nil
      val ressort = if (c.typ.funtypep) c.typ.typ else c.typ
      val args = argsorts.foldLeft(List[Xov]())((vs, so) => vs :+ var_for(import_sort(so, sort_sort), vs))
      val res = var_for(import_sort(ressort, sort_sort), args)
      val ants = argsorts.zip(args).flatMap { case (so, v) =>
        orl(List(get_restriction_for_var(so, v, rest_fmas)), Nil) ::: (if (gen_sorts.contains(so)) List(generated(so, v)) else Nil) }
      List(Theorem(remove_special_characters(lformat("G-~A", proc)),
        mkseq(mkfl1(ants), mkfl1(List(mkbox(mkcall(proc, mkapl(args, List(res), Nil)), generated(ressort, res))))), Nil,
        lformat("the constructor ~A gives generated elements", c)))
    }, Nil)))
    (Nil, termconds ::: constrconds)
  }

  /**
   * The conditions of a hol module (with the conditions and declarations its conversion from a
   * dl module gave): the proof obligations of its instantiated specification, then the given
   * conditions.
   */
  def generate_conditions_holmodule(mod_ths_decls: (Module, List[Theorem], List[Anydeclaration])): (List[Theorem], List[Anydeclaration]) = {
    val (mod, ths, decls) = mod_ths_decls
    (spec_conditions(mod.modulespec) ::: ths, decls)
  }

  /** the conditions and declarations of a module */
  def generate_enrich_or_normal_conditions(module: Module): (List[Theorem], List[Anydeclaration]) =
    module.generate_conditions()

  /* ---------------- specifications ---------------- */

  /** the proof obligations of a specification (of instantiations, actualizations and ASMs) */
  def spec_conditions(spec: Spec): List[Theorem] =
    (spec.obligations ::: spec.termination_conditions ::: spec.uniform_conditions ::: spec.noethpred_conditions :::
      spec.existence_conditions ::: spec.congruence_conditions ::: spec.decl_conditions :::
      spec.export_conditions.zipWithIndex.map { case (seq, i) => Theorem("export-" + (i + 1), seq, Nil, "") }).distinct

  /**
   * The verification conditions of the specification spec_name as lemmas: its proof obligations
   * whose sequents are not among the given axioms.
   */
  def generate_conditions_spec(spec_name: String, axioms: List[Lemmainfo], dvg: kiv.project.Devgraphordummy): List[Lemmainfo] = {
    val axseqs = axioms.filter(_.lemmagoal.seqgoalp).map(_.thelemma)
    spec_conditions(dvg.get_spec_dvg(spec_name)).filterNot(th => axseqs.contains(th.theoremseq))
      .map(th => addlemma.create_new_theo_linfo(th, Obligationlemma))
  }

  /**
   * The lemmas of the specification spec_name besides its axioms: the proof obligations that
   * must be proved, its theorems, and the obligations that are axioms of the specification already
   * (they count as axioms).
   */
  def generate_conditions_spec(spec_name: String, dvg: kiv.project.Devgraphordummy): (List[Lemmainfo], List[Lemmainfo], List[Lemmainfo]) = {
    val spec = dvg.get_spec_dvg(spec_name)
    val axseqs = spec.top_axioms.map(_.theoremseq)
    val (given, toprove) = spec_conditions(spec).partition(th => axseqs.contains(th.theoremseq))
    (toprove.map(th => addlemma.create_new_theo_linfo(th, Obligationlemma)),
      spec.theoremlist.map(th => addlemma.create_new_theo_linfo(th, Userlemma)),
      given.map(th => addlemma.create_new_theo_linfo(th, Axiomlemma)))
  }
}
