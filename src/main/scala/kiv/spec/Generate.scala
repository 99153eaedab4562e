/*
 * Builds the axioms and proof obligations of algebraic specifications and assembles the resulting
 * specification objects. Data-type axioms flow from datasort definitions through per-kind
 * generators into theorems in dataspec_axioms, and split_generated_dataspecaxioms cuts such a list
 * back into those groups by recomputing each group's length. Actualization conditions (Decl,
 * Noeth, Uniform, Cong, Refl, Sym, Trans, Term and Ex) are built over the parameter signature and
 * then pushed through apply_mapping, which may yield several sequents per condition. The mk*
 * constructors first run the checkenrgendataspec checks and throw Typeerror on any message. They
 * then union the signatures, generate axioms while a chosen signature is made current through
 * globalsig withCurrentSig, and build the specification value. The setters at the end change the
 * current signature through defnewsig.setsig as a side effect.
 */
package kiv.spec

import kiv.basic.{Typeerror, Usererror}
import kiv.expr._
import kiv.expr.FormulaPattern._
import kiv.module.Isexpr
import kiv.printer.prettyprint._
import kiv.prog._
import kiv.proof.{Seq, treeconstrs}
import kiv.signature._
import kiv.signature.globalsig.{nat_succ_op, nat_add_op, nat_zero, nat_n_var}
import kiv.util._
import kiv.util.ScalaExtensions._
import kiv.util.basicfuns.{el2xl, fail, orl}
import kiv.util.primitive._

/**
 * Holds no fields of its own; methods share state only through the current signature (globalsig,
 * defnewsig) and the applymapping globals assigned in generate_term_conditions.
 */
object generate extends GenerateAbsent {

  /**
   * Generation of axioms for the specification
   */

  def sym_name(sym: Symbol) = stringfuns.string_to_asciistring(sym.name.toLowerCase)

  /**
   * Returns a sequent with an empty antecedent and one succedent formula, stating that calling the
   * procedure on its own formal parameters is equivalent to running its body.
   */
  def generate_decl_axiom(decl: Procdecl, specvars: List[Xov]): Seq = {
    val p = decl.proc
    val params = decl.fpl
    val valueparams = params.fvalueparams
    val varparams = params.fvarparams
    val outparams = params.foutparams
    val bdy = decl.prog

    /* DL programs are translated with diamonds, all other programs with Varprogexpr */
    val ap =
      // For a DL body the equivalence compares diamonds: both sides must terminate in a state
      // whose var and out parameters equal the same fresh copies. With var param x and out param
      // y, and fresh x0 and y0, both diamonds get the postcondition built from x = x0 and y = y0.
      if (bdy.DLp) {
        // All formal parameters are forbidden names, so the fresh copies created next cannot clash
        // with any parameter of the call.
        val forbs = valueparams ::: varparams ::: outparams
        val newvarparams = defnewsig.new_xov_list(varparams ::: outparams, forbs, forbs, true)
        val postcond = exprfuns.mk_raw_con_equation(varparams ::: outparams, newvarparams)
        Equiv(
          Diae(
            Call(p, Apl(valueparams, varparams, outparams)),
            postcond,
            ExceptionSpecification.default_dia
          ),
          Diae(bdy, postcond, ExceptionSpecification.default_dia)
        )
      }
      else {
        // For other bodies the equivalence is stated with Varprogexpr over the parameters; value
        // parameters for which statxovp holds are dropped from that variable list.
        val vrs = valueparams.filterNot(_.statxovp) ::: varparams ::: outparams
        Equiv(
          Varprogexpr(vrs, Call(p, Apl(valueparams, varparams, outparams))),
          Varprogexpr(vrs, bdy)
        )
      }
    treeconstrs.mkseq(Nil, List(ap))
  }

  /**
   * Plain alias of generate_decl_axiom, kept as a separate entry point with the same arguments and
   * result.
   */
  def decl_axiom(decl: Procdecl, specvars: List[Xov]): Seq = generate_decl_axiom(decl, specvars)

  /**
   * Yields one or more Decl theorems per declaration, in declaration order, each with empty
   * heuristic lists and an empty comment.
   */
  def generate_decl_conditions(
      mapping: Mapping,
      specvars: List[Xov],
      decls: List[Anydeclaration],
      actvars: List[Xov]
  ): List[Theorem] =
    FlatMap(
      (decl: Anydeclaration) => {
        val declax = generate_decl_axiom(decl.declprocdecl, specvars)
        // apply_mapping can split one sequent into several; the count of results decides how the
        // theorems are named below.
        val seqs = declax.apply_mapping(mapping, specvars, actvars)
        // Compares the mapped list to List(1), which holds exactly when apply_mapping returned a
        // single sequent.
        if (List(1) == seqs.map(_ => 1))
          List(
            Theorem(
              stringfuns.concat(List("Decl-", sym_name(decl.declprocdecl.proc.procsym))),
              seqs.head,
              List(),
              ""
            )
          )
        else
          // Several sequents are numbered from 1, with the count before the name: for procedure f
          // with two results the names are Decl-1-f and Decl-2-f.
          Map2(
            (seq: Seq, cnt: Int) =>
              Theorem(
                lformat("Decl-~A-~A", cnt, sym_name(decl.declprocdecl.proc.procsym)),
                seq,
                List(),
                ""
              ),
            seqs,
            List.range(1, seqs.length + 1)
          )
      },
      decls
    )

  /**
   * Delegates to variables.get_new_var_for_type with specvars as the pool to draw from; the result
   * depends on the current signature.
   */
  def var_of_type(ty: Type, specvars: List[Xov]): Xov =
    variables.get_new_var_for_type(ty, false, specvars, Nil, true)

  /**
   * Builds the well-founded induction sequent for a binary predicate. Its antecedent is ∀x.(∀y.
   * R(y,x) → P(y)) → P(x) and its succedent is P(x). The second result lists P only when it had to
   * be created, so callers learn which variables are new.
   */
  def ext_generate_noethind_axiom(noethpred: Op, specvars: List[Xov]): (Seq, List[Xov]) = {
    // The induction sort is taken from the predicate's first argument type; the predicate variable
    // P ranges over that sort.
    val so = noethpred.argtypes.head
    val predso = Type.mkfuntype(List(so), globalsig.bool_type)
    val predvar0 = specvars.find(_.typ == predso)
    // Any spec variable of type sort → bool is reused as P; otherwise a fresh variable named
    // INDHYP-<sort> is created.
    val predvar =
      if (!predvar0.isEmpty) predvar0.get
      else defnewsig.newxov(lformat("INDHYP-~A", so.toSort.sortsym), predso, false, Nil, Nil, true)
    val argv = variables.get_new_var_for_type(so, false, specvars, Nil, true)
    // argv2 is a fresh copy of argv that avoids argv, so the inner quantifier binds a variable
    // distinct from the outer one.
    val argv2 = defnewsig.new_xov_list(List(argv), List(argv), List(argv), true).head
    // The same argv appears bound inside the precondition and free in the succedent P(argv).
    val px = Ap(predvar, List(argv))
    val precond = All(
      List(argv),
      Imp(
        All(
          List(argv2),
          Imp(exprconstrs.OpAp(noethpred, List(argv2, argv)), Ap(predvar, List(argv2)))
        ),
        px
      )
    )
    (treeconstrs.mkseq(List(precond), List(px)), if (!predvar0.isEmpty) Nil else List(predvar))
  }

  /**
   * True when the mapping sends op to exactly one instance operation and no program part. The
   * instance must match its raw operation's type only through substitutions whose values all
   * satisfy tyovp, and the raw operation must be one of aops.
   */
  def op_mapped_to_member(op: Op, aops: List[Op], mapping: Mapping): Boolean = {
    val mop = op.ap_hmap_op(mapping.toHashMap)

    // ap_hmap_op returns a pair; an empty first component and a singleton second component are the
    // single-symbol case tested here.
    mop._1.isEmpty && mop._2.tail.isEmpty && mop._2.head.instopp &&
    mop._2.head.rawop.typ.match_type(mop._2.head.typ).exists(_.values.forall(_.tyovp)) &&
    aops.contains(mop._2.head.rawop)
  }

  /**
   * Returns the Noeth theorems for every predicate that is not mapped onto one of anoethpreds,
   * together with all predicate variables created on the way.
   */
  def generate_noethpred_conditions(
      mapping: Mapping,
      paramspecsig: Signature,
      actvars: List[Xov],
      noethpreds: List[Op],
      anoethpreds: List[Op]
  ): (List[Theorem], List[Xov]) = {

    val specvars: List[Xov] = paramspecsig.varlist
    // Predicates mapped onto a member of anoethpreds get no obligation; the filter uses
    // op_mapped_to_member with the same mapping.
    val noethpreds0 = noethpreds.filterNot(op_mapped_to_member(_, anoethpreds, mapping))
    val gen_predvs_list = noethpreds0.map(noethpred => {
      val (indax, newpredvs) =
        // The induction axiom is built while paramspecsig is the current signature, since its
        // variables belong to the parameter side before mapping.
        globalsig withCurrentSig (paramspecsig, () => { ext_generate_noethind_axiom(noethpred, specvars) })
      // apply_mapping turns the parameter-level sequent into one or more sequents over the actual
      // variables.
      val noeths = indax.apply_mapping(mapping, specvars, actvars)

      // Names are Noeth-<sym> for a single sequent, otherwise Noeth-<sym>-M1, Noeth-<sym>-M2 and
      // so on.
      val symna = sym_name(noethpred.opsym)
      ((if (1 == noeths.length)
          List(
            Theorem(
              stringfuns.concat(List("Noeth-", symna)),
              noeths.head,
              List(),
              ""
            )
          )
        else
          Map2(
            (sq: Seq, no: Int) => Theorem(lformat("Noeth-~A-M~A", symna, no), sq, List(), ""),
            noeths,
            List.range(1, noeths.length + 1)
          )),
        newpredvs)
    })

    (
      FlatMap((x: (List[Theorem], List[Xov])) => x._1, gen_predvs_list),
      gen_predvs_list
        .map(x => x._2)
        .foldLeft(List(): List[Xov])((li1: List[Xov], li2: List[Xov]) => primitive.append(li1, li2))
    )
  }

  def noethind_axiom(noethpred: Op, specvars: List[Xov]): Seq =
    ext_generate_noethind_axiom(noethpred, specvars)._1

  /**
   * Builds the structural induction sequent for a generator clause with one predicate per
   * generated sort. The antecedent holds P(c) for every constant and a step formula for every
   * function, and the succedent holds the conjunction of ∀v.P(v) over the sorts. The second result
   * holds the predicate variables not already in specvars.
   */
  def ext_generate_induction_axiom(gen: Gen, specvars: List[Xov]): (Seq, List[Xov]) = {
    val soli = gen.gensortlist
    // Each generated sort gets a predicate variable; orl tries an existing spec variable of type
    // sort → bool first and creates INDHYP-<sort> only if the find fails.
    val predvars = soli map (so => {
      val predso = Type.mkfuntype(List(so), globalsig.bool_type)
      orl(
        () => find((v: Xov) => v.typ == predso, specvars),
        () => defnewsig.newxov(lformat("INDHYP-~A", so.toSort.sortsym), predso, false, Nil, Nil, true)
      )
    })

    // Only variables created above are returned, in the order of the sorts they belong to.
    val newpredvars = detdifference(predvars, specvars)

    // A constant's type selects its predicate by position in the sort list, so every constant of
    // the clause must have one of the generated sorts.
    val cpreconds = gen.genconstlist map (co => Ap(predvars(soli.indexOf(co.typ)), List(co.toInstOp)))

    /**
    These are of the form
      \fa(...): (p_1(x_1) & ... & p_n(x_n) -> p(op(x_1,..,x_n)))
     where p is the predicate associated with op. If op is not constant
     then p_1,...,p_n are the predicates associated with the arguments of op.
     **/
    val fpreconds = gen.genfctlist map (fc => {
      // The argument types of the function give the variables quantified in its step formula.
      val argtys = fc.typ.typelist
      val xargvs =
        argtys map
          (argty => var_of_type(argty, specvars))
      val argvs = defnewsig.new_xov_list(xargvs, Nil, Nil, true)
      // The step's conclusion applies the predicate of the function's result sort to f(x1,...,xn).
      val pfcap = Ap(predvars(soli.indexOf(fc.typ.typ)), List(exprconstrs.OpAp(fc.asInstanceOf[Op], argvs)))
      // Only arguments of a generated sort get a hypothesis; posfail fails for other sorts and orl
      // then contributes nothing. For cons: elem × list → list with sorts [list], the step is
      // ∀e,l. P(l) → P(cons(e,l)).
      val paps = FlatMap(
        (argv: Xov) =>
          orl(
            () => {
              val pos = primitive.posfail(argv.typ, soli)
              // posfail yields a 1-based position, hence the minus one when indexing predvars.
              List(Ap(predvars(pos - 1), List(argv)))
            },
            () => Nil
          ),
        argvs
      )
      // A function without arguments of generated sorts gets the bare quantified conclusion, with
      // no implication.
      All(argvs, if (paps.isEmpty) pfcap else Imp(formulafct.mkrawconjunction(paps), pfcap))
    })

    // Pairs each generated sort with its predicate by position, giving ∀v. P(v) for each; these
    // are conjoined as the single succedent formula.
    val postconds = Map2(
      (so: Type, predvar: Xov) => {
        val v = var_of_type(so, specvars)
        All(List(v), Ap(predvar, List(v)))
      },
      soli,
      predvars
    )
    (
      treeconstrs.mkseq(cpreconds ::: fpreconds, List(formulafct.mkrawconjunction(postconds))),
      newpredvars
    )
  }

  /**
   * Used to skip uniformity conditions whose generator is already a generator of the actual
   * specification after mapping.
   */
  def gen_mapped_to_member(gen: Gen, agens: List[Gen], mapping: Mapping): Boolean = {
    val hmap = mapping.toHashMap
    // gen is mapped to a member of agens if its sorts, constants and functions
    // are each mapped to exactly one symbol and the resulting generator is in agens
    val tylis = gen.gensortlist.map(so => so.toSort.ap_hmap_sort(hmap))
    tylis.forall(tyli => tyli.head.sortp && tyli.tail.isEmpty) && {
      // Constants that are not operations are kept as their own instance op instead of being
      // mapped.
      val aconsts = gen.genconstlist.map(co =>
        if (co.opp) co.asInstanceOf[Op].ap_hmap_op(hmap) else (None, List(co.toInstOp))
      )
      val singleconst = aconsts.forall(aco => aco._1.isEmpty && aco._2.length == 1 && aco._2.head.instopp)
      val afcts = gen.genfctlist.map(fc => fc.ap_hmap_op(hmap))
      val singlefct = afcts.forall(afc => afc._1.isEmpty && afc._2.length == 1 && afc._2.head.instopp)
      // A rebuilt Gen with the mapped sorts, constants and functions and the original freeness
      // flag must be equal to one element of agens.
      singleconst && singlefct && agens
        .contains(
          Gen(
            tylis.map(_.head),
            aconsts.map(_._2.head.rawop),
            afcts.map(_._2.head.rawop.asInstanceOf[Op]),
            gen.freep
          )
        )
    }
  }
  /**
   * Produces the Uniform theorems for the generators not covered by agens, plus the new predicate
   * variables translated through the mapping.
   */
  def generate_uniform_conditions(
      mapping: Mapping,
      paramspecsig: Signature,
      actvars: List[Xov],
      gens: List[Gen],
      agens: List[Gen]
  ): (List[Theorem], List[Xov]) = {
    val specvars: List[Xov] = paramspecsig.varlist
    /**
     * Do not create uniformity conditions for generators that are mapped
     * onto a generator of agens
     */
    val gens0 = gens.filterNot(gen_mapped_to_member(_, agens, mapping))

    val gen_predvs_list = gens0.map(gen => {
      val (indax, newpredvs) =
        // As for the Noeth conditions, the axiom is built with the parameter signature current and
        // then mapped.
        globalsig withCurrentSig (paramspecsig, () => { ext_generate_induction_axiom(gen, specvars) })
      val seqs = indax.apply_mapping(mapping, specvars, actvars)
      // Theorems are named after the first generated sort of the clause: Uniform-<sort>, or
      // Uniform-<sort>-M<n> when mapping gives several sequents.
      val symna = sym_name(gen.gensortlist.head.toSort.sortsym)
      ((if (List(1) == seqs.map(_ => 1))
          List(
            Theorem(
              stringfuns.concat(List("Uniform-", symna)),
              seqs.head,
              List(),
              ""
            )
          )
        else
          Map2(
            (sq: Seq, no: Int) => Theorem(lformat("Uniform-~A-M~A", symna, no), sq, List(), ""),
            seqs,
            List.range(1, seqs.length + 1)
          )),
        FlatMap((x: Xov) => x.ap_hmap_xov(mapping.toHashMap), newpredvs))

    })

    (
      FlatMap((x: (List[Theorem], List[Xov])) => x._1, gen_predvs_list),
      gen_predvs_list
        .map(x => x._2)
        .foldLeft(List(): List[Xov])((li1: List[Xov], li2: List[Xov]) => primitive.append(li1, li2))
    )
  }

  /**
   * Drops the list of new predicate variables and keeps only the induction sequent.
   */
  def generate_induction_axiom(gen: Gen, specvars: List[Xov]): Seq =
    ext_generate_induction_axiom(gen, specvars)._1

  /**
   * Builds x1 = y1, ..., xn = yn ⊢ f(x1..xn) = f(y1..yn) over the parameter signature and maps it.
   * For a boolean result the succedent is an equivalence instead of an equation.
   */
  def generate_congruence_condition(
      mapping: Mapping,
      paramspecsig: Signature,
      actvars: List[Xov],
      targetop: Op
  ): List[Theorem] = {
    val specvars: List[Xov] = paramspecsig.varlist
    val argtys = targetop.typ.typelist
    // Both variable lists are created with the parameter signature current; argvs2 avoids argvs1,
    // so the two argument tuples never share a variable.
    val (argvs1, argvs2) = globalsig withCurrentSig (paramspecsig, () => {
      val xargvs =
        argtys map
          (argty => var_of_type(argty, specvars))
      val argvs1 = defnewsig.new_xov_list(xargvs, Nil, Nil, true)
      val argvs2 = defnewsig.new_xov_list(xargvs, argvs1, argvs1, true)
      (argvs1, argvs2)
    })
    // Pairs the two tuples position by position into the antecedent equations; for a constant the
    // antecedent is empty.
    val anteqs = Map2((a: Xov, b: Xov) => Eq(a, b), argvs1, argvs2)
    val arg1 = exprconstrs.OpAp(targetop, argvs1)
    val arg2 = exprconstrs.OpAp(targetop, argvs2)
    val suceq =
      // Uses reference equality with bool_type to choose equivalence over equation.
      if (arg1.typ eq globalsig.bool_type)
        Equiv(arg1, arg2)
      else
        Eq(arg1, arg2)
    val congs = treeconstrs.mkseq(anteqs, List(suceq)).apply_mapping(mapping, specvars, actvars)
    val symna = sym_name(targetop.opsym)

    // Names are Cong-<op> or, for several mapped sequents, Cong-<op>-M<n>.
    if (1 == congs.length)
      List(Theorem(stringfuns.concat(List("Cong-", symna)), congs.head, List(), ""))
    else
      Map2(
        (sq: Seq, no: Int) => Theorem(lformat("Cong-~A-M~A", symna, no), sq, List(), ""),
        congs,
        List.range(1, congs.length + 1)
      )
  }

  /**
   * Collects congruence conditions for target operations that touch mapped sorts with a user
   * equality, followed by Refl, Sym and Trans conditions for each such equality.
   */
  def generate_congruence_conditions(
      mapping: Mapping,
      paramspecsig: Signature,
      actvars: List[Xov],
      targetops: List[Op]
  ): List[Theorem] = {
    val specvars: List[Xov] = paramspecsig.varlist

    // Only sort maps are relevant; their eqexpr is compared with true_op to tell a declared
    // equality from plain identity.
    val sortmapli = mapping.extsymmaplist.filter(_.sortmapp)
    (FlatMap(
      (targetop: Op) =>
        if (
          targetop.typ.funtypep &&
          !targetop.typ.sorts_of_type.forall(so => !sortmapli.exists(_.sort == so)) &&
          !targetop.typ
            .typelist
            .flatMap(_.sorts_of_type)
            .forall(so => {
              val optsmap = sortmapli.find(_.sort == so)
              optsmap.isEmpty || globalsig.true_op == optsmap.get.eqexpr
            })
        )
          generate_congruence_condition(mapping, paramspecsig, actvars, targetop)
        else Nil,
      targetops
    )
      /* Generate congruence conditions for the declared equality
     mappings */
    ::: {
      val eqsortmaps = sortmapli.filter(_.eqexpr != globalsig.true_op)
      // Three variables per such sort: x from the spec variables, then y avoiding x, then z
      // avoiding both.
      val eqsortv1s = eqsortmaps map (sortmap => var_of_type(sortmap.sort.toType, specvars))
      val eqsortv2s = defnewsig.new_xov_list(eqsortv1s, eqsortv1s, eqsortv1s, true)
      val eqsortv3s = defnewsig.new_xov_list(eqsortv1s, eqsortv1s ::: eqsortv2s, eqsortv1s ::: eqsortv2s, true)
      // Walks the (x, y) pairs, the z variables and the sort maps in lockstep, one sort per step.
      FlatMap3(
        (x_y: (Xov, Xov), z: Xov, eqsortmap: Symmap) => {
          val x = x_y._1
          val y = x_y._2
          val xx = Eq(x, x)
          val xy = Eq(x, y)
          val yx = Eq(y, x)
          val xz = Eq(x, z)
          val yz = Eq(y, z)
          // Reflexivity ⊢ x = x, symmetry x = y ⊢ y = x and transitivity x = y, y = z ⊢ x = z,
          // each mapped to the actual equality.
          val refls = treeconstrs.mkseq(Nil, List(xx)).apply_mapping(mapping, specvars, actvars)
          val symms = treeconstrs.mkseq(List(xy), List(yx)).apply_mapping(mapping, specvars, actvars)
          val transs = treeconstrs.mkseq(List(xy, yz), List(xz)).apply_mapping(mapping, specvars, actvars)

          val symna = sym_name(eqsortmap.sort.sortsym)
          // The three groups are appended in the order Refl, Sym, Trans; each follows the
          // single-or-numbered naming used elsewhere.
          primitive.mk_append(
            List(
              (if (1 == refls.length)
                 List(Theorem(stringfuns.concat(List("Refl-", symna)), refls.head, List(), ""))
               else
                 Map2(
                   (sq: Seq, no: Int) => Theorem(lformat("Refl-~A-M~A", symna, no), sq, List(), ""),
                   refls,
                   List.range(1, refls.length + 1)
                 )),
              (if (1 == symms.length)
                 List(Theorem(stringfuns.concat(List("Sym-", symna)), symms.head, List(), ""))
               else
                 Map2(
                   (sq: Seq, no: Int) => Theorem(lformat("Sym-~A-M~A", symna, no), sq, List(), ""),
                   symms,
                   List.range(1, symms.length + 1)
                 )),
              if (1 == transs.length)
                List(Theorem(stringfuns.concat(List("Trans-", symna)), transs.head, List(), ""))
              else
                Map2(
                  (sq: Seq, no: Int) => Theorem(lformat("Trans-~A-M~A", symna, no), sq, List(), ""),
                  transs,
                  List.range(1, transs.length + 1)
                )
            )
          )
        },
        Map2((x: Xov, y: Xov) => (x, y), eqsortv1s, eqsortv2s),
        eqsortv3s,
        eqsortmaps
      )
    })
  }

  /**
   * States that the mapped implementation of targetop, applied to arguments that satisfy their
   * sort restrictions, yields a result satisfying the result sort's restriction. Returns no
   * theorem when there is neither a program nor a restriction to prove.
   */
  def generate_term_condition(
      mapping: Mapping,
      paramspecsig: Signature,
      actvars: List[Xov],
      targetop: Op,
      argtys: List[Type],
      resvmap: Option[Symmap],
      resrestr: Expr
  ): List[Theorem] = {
    val specvars: List[Xov] = paramspecsig.varlist

    // Argument variables come from the argument types. When a result variable map exists, a fresh
    // copy of its variable avoiding the arguments is also made.
    val (argvs, restvs) = globalsig withCurrentSig (paramspecsig, () => {
      val xargvs =
        argtys map
          (argty => var_of_type(argty, specvars))
      val argvs0 = defnewsig.new_xov_list(xargvs, Nil, Nil, true)
      (
        argvs0,
        if (!resvmap.isEmpty) defnewsig.new_xov_list(List(resvmap.get.vari), argvs0, argvs0, true) else Nil
      )
    })
    // A constant is used as an instance op; otherwise the operation is applied to the argument
    // variables.
    val taropterm = if (argvs.isEmpty) targetop.toInstOp else exprconstrs.OpAp(targetop, argvs)
    // The argument and result variables are forbidden in a prefix map, so the mapped program does
    // not reuse them.
    val forbvars = new PrefixMap(argvs ::: restvs, argvs ::: restvs)
    val hmap = mapping.toHashMap
    val patvars = taropterm.allvars.flatMap(_.ap_hmap_xov(hmap))
    // ap_hmap_expr0 returns an optional program and the terms holding the outputs; any failure is
    // reported to the user as a Usererror.
    val (mapprog, outterms) = orl(
      () => { taropterm.ap_hmap_expr0(hmap, forbvars, patvars ::: actvars) },
      () => { throw Usererror(List("apply-mapping in gen-term-cond")) }
    )
    val newmapping = mapping

    // Each argument gets its variable map and then its sort restriction under the mapping; true_op
    // entries are filtered out of the antecedent later.
    val argvmaps = argvs map (argv => applymapping.varmap_for_var(argv, hmap))
    val argrestrs =
      Map2(
        (argvmap: Varmap, argty: Type) => applymapping.restr_for_type(argty, Some(argvmap), hmap, actvars),
        argvmaps,
        argtys
      )
    // A non-trivial result restriction must come with resvmap, whose variables are replaced by the
    // output terms of the mapped program.
    val tarrestr = if (resrestr == globalsig.true_op) resrestr else resrestr.subst(resvmap.get.mapvarlist, outterms, false, false)
    val opmap = newmapping.extsymmaplist.filterType[Opmap].find(_.op == targetop)
    // Without an op map the operation maps to itself; a single procedure target gives the theorem
    // its procedure name.
    val mapops = if (!opmap.isEmpty) opmap.get.mapexprorproclist else List(Isexpr(targetop.toInstOp))
    val op =
      if (1 == mapops.length && mapops.head.isprocp)
        mapops.head.proc.procsym
      else targetop.opsym

    // Nothing to prove when the mapping produced no program and the result restriction is trivial.
    if (mapprog.isEmpty && tarrestr == globalsig.true_op) Nil
    else
      List(
        Theorem(
          stringfuns.concat(List("Term-", sym_name(op))),
          treeconstrs.mkseq(
            argrestrs.filterNot(globalsig.true_op == _),
            List(if (!mapprog.isEmpty) Diae(mapprog.get, tarrestr, ExceptionSpecification.default_dia) else tarrestr)
          ),
          List(),
          ""

        )
      )

  }
  /**
   * Collects Term theorems for all target operations after setting applymapping's global prefix
   * map and pattern variables. These globals stay assigned after the method returns.
   */
  def generate_term_conditions(
      mapping: Mapping,
      paramspecsig: Signature,
      actvars: List[Xov],
      targetops: List[Op]
  ): List[Theorem] = {
    val varmapli = mapping.extsymmaplist.filterType[Varmap]
    // The variables of every variable map in the mapping are forbidden and also count as pattern
    // variables, together with actvars.
    val forbvars = FlatMapCopy((x: Symmap) => x.mapvarlist, varmapli)
    applymapping.global_curprefixmap = new PrefixMap(forbvars, forbvars)
    applymapping.global_patvarlist = forbvars ::: actvars
    val targetop_argtys_vmap_restr_list: List[(
        (Op, List[Type]),
        (Option[Symmap], Expr)
    )] = FlatMap((targetop: Op) => {
      val ty = targetop.typ
      // A function yields its result type and argument types; a constant is its own result type
      // with no arguments.
      val resty = if (ty.funtypep) ty.typ else ty
      val argtys = if (ty.funtypep) ty.typelist else Nil
      // The first variable map whose variable has the result type supplies the result restriction.
      val resvmap = varmapli.find(_.vari.typ == resty)
      val resrestr = applymapping.restr_for_type(resty, resvmap, mapping.toHashMap, actvars)
      List(((targetop, argtys), (resvmap, resrestr)))
    }, targetops)
    FlatMap(
      (qu: (
          (Op, List[Type]),
          (Option[Symmap], Expr)
      )) =>
        generate_term_condition(
          mapping,
          paramspecsig,
          actvars,
          qu._1._1,
          qu._1._2,
          qu._2._1,
          qu._2._2
        ),
      targetop_argtys_vmap_restr_list
    )
  }

  /**
   * Builds ⊢ ∃ v. restriction(v) for one sort, where v are the map variables of the sort's
   * variable map, and names it Ex-<sort>.
   */
  def generate_existence_condition(
      so: Type,
      mapping: Mapping,
      specvars: List[Xov],
      actvars: List[Xov]
  ): Theorem = {
    val hmap = mapping.toHashMap
    val resvmap = applymapping.varmap_of_type(so, hmap, specvars)
    val resrestr = applymapping.restr_for_type(so, Some(resvmap), hmap, actvars)

    Theorem(
      stringfuns.concat(List("Ex-", sym_name(so.toSort.sortsym))),
      treeconstrs.mkseq(Nil, List(Ex(resvmap.mapvarlist, resrestr))),
      List(),
      ""
    )
  }

  /**
   * Drops restricted sorts for which an operation already witnesses non-emptiness: a constant of
   * the sort, or a function into it whose argument sorts avoid every remaining sort. It repeats
   * until find fails, and orl then returns the sorts left. With sorts [nat, list], a constant 0
   * removes nat, then a constant nil removes list, leaving nothing.
   */
  def remove_redundant_sorts(sos: List[Type], ops: List[Op]): List[Type] =
    orl(
      ()=> {
        val op = find(
          (x: Op) =>
            if (!x.constp && !x.numeralp)
              sos.contains(x.targettype) &&
              x.argtypes.forall(argty => primitive.disjoint(argty.sorts_of_type, sos))
            else sos.contains(x.typ.toSort),
          ops
        )
        // A function removes its target sort only when that target is a sort; a constant removes
        // its own sort.
        val sosrem =
          if (!op.constp && !op.numeralp) {
            val ty = op.targettype
            if (ty.sortp) List(ty.toSort) else List()
          }
          else List(op.typ.toSort)
        remove_redundant_sorts(detdifference(sos, sosrem), ops)
      },
      ()=> sos)

  /**
   * Only sorts whose sort map has a restriction other than true_op need an Ex condition, and
   * witnessed ones are removed first.
   */
  def generate_existence_conditions(
      mapping: Mapping,
      specvars: List[Xov],
      actvars: List[Xov],
      targetops: List[Op]
  ): List[Theorem] = {
    val sortmapli = mapping.extsymmaplist.filterType[Sortmap]
    val opmapli = mapping.extsymmaplist.filterType[Opmap]
    val sos = sortmapli.filterNot(_.restrexpr == globalsig.true_op).map(_.sort)
    // The op maps may name non-operations; only Op values take part in the witness search.
    val ops = opmapli.map(_.op).collect { case op: Op => op }
    val rsos = remove_redundant_sorts(sos,ops)
    rsos.map(rso => generate_existence_condition(rso.toType, mapping, specvars, actvars))
  }

  /**
   * For a constructor with selectors, yields sel_i(c(x1..xn)) = x_i for each selector, or an
   * equivalence when x_i is boolean. Pair(a,b) with first and second gives first(pair(a,b)) = a
   * and second(pair(a,b)) = b.
   */
  def generate_selector_axioms_constrdef(
      constrdef: Constructordef,
      vars: List[Xov]
  ): List[Expr] =
    if (constrdef.selectorlist.isEmpty) Nil
    else {
      val c_term: Expr =
        generatebasicspec.constrterm_from_fct(constrdef.constructorop.asInstanceOf[Op], vars, List[Xov]())
      val c_vars = c_term.termlist
      // Selectors and constructor arguments are paired by position, so the selector list must
      // follow the argument order.
      Map2(
        (sel: Selector, vari: Expr) =>
          if (vari.typ eq globalsig.bool_type)
            Equiv(exprconstrs.OpAp(sel.selectorfct, List(c_term)), vari)
          else Eq(exprconstrs.OpAp(sel.selectorfct, List(c_term)), vari),
        constrdef.selectorlist,
        c_vars
      )
    }

  def generate_selector_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap(
      (ddef: Datasortdef) =>
        FlatMap(
          (cdef: Constructordef) => generate_selector_axioms_constrdef(cdef, vars),
          ddef.constructordeflist
        ),
      datasortdefs
    )

  /**
   * For a constructor with selectors, yields upd_i(c(x1..xn), y_i) = c(x1..y_i..xn) per update
   * operation. With pair(a,b) and update ops [setfirst, setsecond], the first equation is
   * setfirst(pair(a,b), a0) = pair(a0,b).
   */
  def generate_update_axioms_constrdef(
      constrdef: Constructordef,
      updops: List[Op],
      vars: List[Xov]
  ): List[Expr] =
    if (constrdef.selectorlist.isEmpty) Nil
    else {
      val constr = constrdef.constructorop.asInstanceOf[Op]
      val c_term: Expr = generatebasicspec.constrterm_from_fct(constr, vars, List[Xov]())
      val c_vars = el2xl(c_term.termlist)
      // The second variable list is built with the first as forbidden, so every y_i differs from
      // every x_j.
      val c_vars2 = el2xl(generatebasicspec.constrterm_from_fct(constr, vars, c_vars).termlist)
      // Update ops, original arguments and fresh arguments are walked in lockstep, replacing one
      // argument per equation.
      Map3(
        (updop: Op, vari: Xov, var2: Xov) =>
          Eq(
            exprconstrs.OpAp(updop, List(c_term, var2)),
            exprconstrs.OpAp(constr, primitive.replace_element(vari, var2, c_vars))
          ),
        updops,
        c_vars,
        c_vars2
      )
    }

  /**
   * Only datasort definitions with datasortsetdefp get update axioms; all_setops_datasortsetdef is
   * expected to be defined for them.
   */
  def generate_update_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap((ddef: Datasortdef) => {
      if (ddef.datasortsetdefp)
        FlatMap2(
          (cdef: Constructordef, updops: List[Op]) =>
            generate_update_axioms_constrdef(cdef, updops, vars),
          ddef.constructordeflist,
          ddef.all_setops_datasortsetdef().get
        )
      else Nil
    }, datasortdefs)

  /**
   * Select-after-update for one pair of selectors on a target t: sel(upd(t,v)) = v when both are
   * the same selector, otherwise other(upd(t,v)) = other(t).
   */
  def generate_update_select_axioms_univ(
      sel: Op,
      updop: Op,
      selvar: Xov,
      othersel: Op,
      targetvar: Xov
  ): Expr = {
    if (sel == othersel)
      Eq(
        exprconstrs.OpAp(sel, List(exprconstrs.OpAp(updop, List(targetvar, selvar)))),
        selvar
      )
    else
      Eq(
        exprconstrs.OpAp(othersel, List(exprconstrs.OpAp(updop, List(targetvar, selvar)))),
        exprconstrs.OpAp(othersel, List(targetvar))
      )
  }

  /**
   * The constructor-specific variant of the select-after-update axioms, leaving out selectors
   * shared by all constructors. Each formula is guarded by test, so it only holds for values built
   * by this constructor. With k non-shared selectors it yields k² implications.
   */
  def generate_update_select_axioms_constrdef(
      constrdef: Constructordef,
      updops0: List[Op],
      vars: List[Xov],
      targetvar: Xov,
      test: Expr,
      univsels: List[Op],
      univupds: List[Op]
  ): List[Expr] =
    if (constrdef.selectorlist.isEmpty) Nil
    else {
      val sels = detdifference(constrdef.selectorlist map (_.selectorfct), univsels)
      // Marks which argument positions belong to shared selectors, so the matching constructor
      // arguments can be dropped below.
      val isUnivselPos = constrdef.selectorlist.zipWithIndex.map(selidx => univsels.contains(selidx._1.selectorfct))
      // Shared update operations are removed the same way as shared selectors, which keeps the
      // selector, update and argument lists aligned.
      val updops = detdifference(updops0, univupds)
      val constr = constrdef.constructorop.asInstanceOf[Op]
      // targetvar is forbidden when building the constructor term, so the argument variables never
      // coincide with it.
      val c_term: Expr = generatebasicspec.constrterm_from_fct(constr, vars, List(targetvar))
      val c_vars = c_term.termlist.zip(isUnivselPos).filterNot(_._2).map(_._1)

      FlatMap3(
        (sel: Op, updop: Op, c_var: Expr) =>
          sels.map(othersel =>
            if (sel == othersel)
              Imp(
                test,
                Eq(
                  exprconstrs.OpAp(sel, List(exprconstrs.OpAp(updop, List(targetvar, c_var)))),
                  c_var
                )
              )
            else
              Imp(
                test,
                Eq(
                  exprconstrs.OpAp(
                    othersel,
                    List(exprconstrs.OpAp(updop, List(targetvar, c_var)))
                  ),
                  exprconstrs.OpAp(othersel, List(targetvar))
                )
              )
          ),
        sels,
        updops,
        c_vars
      )
    }

  /**
   * Produces the select-after-update axioms for every set-style datasort: first those for
   * selectors common to all constructors, then constructor-guarded ones when there is more than
   * one constructor.
   */
  def generate_update_select_axioms(
      ddefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap(
      (ddef: Datasortdef) =>
        if (!ddef.datasortsetdefp) Nil
        else {
          val so = ddef.sorttype
          // A variable of the datasort must be among vars; find fails otherwise.
          val targetvar = find((x: Xov) => x.typ == so, vars)
          // Shared selectors are the intersection of all constructors' selector lists, kept in the
          // first constructor's order.
          val univsels = {
            val cdef1 = ddef.constructordeflist.head
            val sels1 = cdef1.selectorlist map (_.selectorfct)
            ddef.constructordeflist.tail.foldLeft(sels1)(
              (sels, cdef) =>
                detintersection(sels, cdef.selectorlist map (_.selectorfct))
            )
          }
          // The update operation of each shared selector is taken from the first constructor's set
          // functions at that selector's position.
          val univupds =
            if (univsels.isEmpty) Nil
            else {
              val cdef1 = ddef.constructordeflist.head
              val upds1 = cdef1.all_setfcts_constructordef()
              univsels map (univsel => {
                val index = (cdef1.selectorlist map (_.selectorfct)).indexOf(univsel)
                upds1(index)
              })
            }
          val univvars0 = univsels map (sel => find((v: Xov) => v.typ == sel.typ.typ, vars))
          // Fresh value variables for the shared selectors, chosen to avoid targetvar.
          val univvars = defnewsig.new_xov_list(univvars0, List(targetvar), List(targetvar), true)
          val constrdefli = ddef.constructordeflist
          // For every ordered pair of shared selectors one axiom is produced, u² in total for u
          // shared selectors.
          val univres = FlatMap(
            (otherunivsel: Op) =>
              Map3(
                (univsel: Op, univupd: Op, univvar: Xov) =>
                  generate_update_select_axioms_univ(
                    univsel,
                    univupd,
                    univvar,
                    otherunivsel,
                    targetvar
                  ),
                univsels,
                univupds,
                univvars
              ),
            univsels
          )
          univres ::: (if (constrdefli.tail.isEmpty) Nil
                       else
                         FlatMap2(
                           (cdef: Constructordef, updops: List[Op]) =>
                             orl(
                               () => {
                                 // The guard is the constructor's test predicate when it has
                                 // selectors and one. Otherwise it is allowed only if all other
                                 // constructors are constants, and becomes the conjunction of t ≠
                                 // c for them; fail then makes orl yield no axioms.
                                 val test: Expr =
                                   if (!cdef.selectorlist.isEmpty && cdef.hasprd)
                                     exprconstrs.OpAp(cdef.constructorprd, List(targetvar))
                                   else {
                                     val othercdefs = primitive.remove(cdef,ddef.constructordeflist)
                                     if (!othercdefs.forall(_.selectorlist.isEmpty)) fail
                                     else
                                       formulafct.mkrawconjunction(
                                         othercdefs map (
                                             ccd => Neg(Eq(targetvar: Expr, ccd.constructorop.toInstOp))
                                         )
                                       )
                                   }
                                 generate_update_select_axioms_constrdef(
                                   cdef,
                                   updops,
                                   vars,
                                   targetvar,
                                   test,
                                   univsels,
                                   univupds
                                 )
                               },
                               () => Nil
                             ),
                           constrdefli,
                           ddef.all_setops_datasortsetdef().get
                         ))
        },
      ddefs
    )

  /**
   * For each constructor with a test predicate p, yields p(c(...)) for its own constructor and
   * ¬p(c'(...)) for every other one. So a datasort with n constructors and m predicates yields n·m
   * formulas.
   */
  def generate_testpred_axioms_datasortdef(
      datasortdef: Datasortdef,
      vars: List[Xov]
  ): List[Expr] = {
    val cdefs = datasortdef.constructordeflist

    FlatMap(
      (cdef1: Constructordef) =>
        if (!cdef1.hasprd) Nil
        else
          cdefs map (cdef2 => {
            val pred_term: Expr =
              exprconstrs.OpAp(
                cdef1.constructorprd,
                List(
                  if (cdef2.selectorlist.isEmpty) cdef2.constructorop.toInstOp
                  else
                    generatebasicspec.constrterm_from_fct(cdef2.constructorop.asInstanceOf[Op], vars, List[Xov]())
                )
              )

            if (cdef1 == cdef2) pred_term else Neg(pred_term)
          }),
      cdefs
    )
  }

  def generate_testpred_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap(
      (ddef: Datasortdef) => generate_testpred_axioms_datasortdef(ddef, vars),
      datasortdefs
    )

  /**
    * This function generates the Injectivity Axiom for the given constructors
    * @param datasortdefs Datasortdefs whose Injectivity axiom is to be generated.
    * @param vars         variables used in the axioms
    * @return             A list of Injectivity axioms which is generated from datasortdef.
    */
  def generate_injectivity_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[(Expr, Boolean)] =
    // One injectivity axiom per constructor with selectors, built by generatebasicspec; the
    // Boolean picks the heuristic lists in dataspec_axioms.
    FlatMap(
      (ddef: Datasortdef) =>
        FlatMap((cdef: Constructordef) => {
          if (cdef.selectorlist.isEmpty) Nil
          else
            List(
              generatebasicspec.generate_injectivity_axiom_fct(cdef.constructorop.asInstanceOf[Op], vars)
            )
        }, ddef.constructordeflist),
      datasortdefs
    )

  /**
    * This function  generates one Distinctiveness Axiom for two constructors.
    * @param cdef1       first constructor definition
    * @param cdef2       second constructor definition
    * @param vars        variables used in the axiom
    * @return            A one Distinctiveness axiom which is generated from datasortdef.
    */
  //helpfunction
  def generate_one_distinctiveness_axiom_datasortdef(
      cdef1: Constructordef,
      cdef2: Constructordef,
      vars: List[Xov]
  ): Expr = {
    // Constant constructors are used as instance ops; others are applied to variables drawn from
    // vars.
    val c_term1: Expr =
      if (cdef1.selectorlist.isEmpty) cdef1.constructorop.toInstOp
      else generatebasicspec.constrterm_from_fct(cdef1.constructorop.asInstanceOf[Op], vars, List[Xov]())
    // The first term's variables are passed as forbidden when building the second term, so both
    // sides use different variables. For cons(a,l) against cons the result is ¬(cons(a,l) =
    // cons(a0,l0)).
    val varlist: List[Xov] =
      if (c_term1.numeralp || c_term1.constp) Nil else el2xl(c_term1.termlist)

    val c_term2: Expr =
      if (cdef2.selectorlist.isEmpty) cdef2.constructorop.toInstOp
      else
        generatebasicspec.constrterm_from_fct(
          cdef2.constructorop.asInstanceOf[Op],
          vars,
          varlist
        )
    Neg(Eq(c_term1, c_term2))
  }

  /**
    * This function generates an Distinctiveness Axiom for the given constructor.
    * @param cdef         Constructordef to which Distinctiveness Axiom should be generated.
    * @param restdefs     A list of constructors used to generate
    *                     the Distinctivness Axiom with cdef together
    * @param allrestdefs  The constructors that still have to be taken as cdef
    * @param vars         variables used in the axioms
    * @param acc          An accumulator that has generated axioms
    * @return             A list of Distinctiveness axioms which is generated from datasortdef.
    */
  //helpfunction
  def gen_dist_loop(
      cdef: Constructordef,
      restdefs: List[Constructordef],
      allrestdefs: List[Constructordef],
      vars: List[Xov],
      acc: List[Expr]
  ): List[Expr] =
    // Walks all pairs of constructors (cdef, later one), prepending each axiom to acc, so n
    // constructors give n(n-1)/2 axioms in reverse order. For [c1,c2,c3] the visiting order is
    // (c1,c2), (c1,c3), (c2,c3), and the result is the reverse.
    if (restdefs.isEmpty) {
      if (allrestdefs.isEmpty) acc
      else {
        val allrest = allrestdefs.tail
        // Once cdef has been paired with all later constructors, the next constructor becomes cdef
        // and is paired with those after it.
        gen_dist_loop(allrestdefs.head, allrest, allrest, vars, acc)
      }
    } else {
      val cdseq = generate_one_distinctiveness_axiom_datasortdef(
        cdef,
        restdefs.head,
        vars
      ) :: acc
      gen_dist_loop(cdef, restdefs.tail, allrestdefs, vars, cdseq)
    }

  /**
    * This function generates the Distinctiveness Axiom from datasortdef.
    * @param datasortdef Datasortdef with constructor definitions which are used to generate the axioms
    * @param vars        variables used in the axioms
    * @return            List of Distinctiveness Axioms which is generated from datasortdef.
    */
  def generate_distinctiveness_axioms_datasortdef(
      datasortdef: Datasortdef,
      vars: List[Xov]
  ): List[Expr] = {
    val cdefs = datasortdef.constructordeflist
    // Needs at least one constructor; a single constructor yields no distinctiveness axioms.
    gen_dist_loop(cdefs.head, cdefs.tail, cdefs.tail, vars, Nil)
  }

  /**
    * This function generates the Distinctiveness axiom.
    * @param datasortdefs   Datasortdefs whose Distinctiveness axioms are to be generated.
    * @param vars           variables used in the axioms
    * @return               List of Distinctiveness Axioms which is generated from datasortdefs.
    */
  def generate_distinctiveness_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap(
      (ddef: Datasortdef) =>
        generate_distinctiveness_axioms_datasortdef(ddef, vars),
      datasortdefs
    )

  /**
    * This function generates the Case distinction axiom.
    * @param ddef             Datasortdef whose case distinction axiom is to be generated.
    * @param vars             variables used in the axiom
    * @return                 The case distiction axiom which is generated from datasortdef.
    */
  def generate_case_distinction_axiom_datasortdef(
      ddef: Datasortdef,
      vars: List[Xov]
  ): Expr = {
    // Builds the exhaustiveness formula v = c1(sel(v)...) ∨ ... ∨ v = cn(...), using selector
    // applications on v as the constructor arguments.
    val cdefs = ddef.constructordeflist
    val so = ddef.sorttype
    // The case variable is the first variable of the datasort in vars.
    val vari = find((x: Xov) => x.typ == so, vars)
    val c_terms: List[Expr] = cdefs map (cdef =>
      if (cdef.selectorlist.isEmpty) cdef.constructorop.toInstOp
      else {
        val sels = cdef.selectorlist
        exprconstrs.OpAp(
          cdef.constructorop.asInstanceOf[Op],
          sels map (sel => exprconstrs.OpAp(sel.selectorfct, List(vari)))
        )
      })

    val fmas =
      // A single constructor gives the one equation c(sel1(v),...) = v, with sides swapped
      // compared to the multi-constructor case.
      if (1 == c_terms.length) List(Eq(c_terms.head, vari))
      else c_terms map (c_term => Eq(vari, c_term))
    val rfmas = fmas.reverse

    // Folding over the reversed list nests to the right: [f1,f2,f3] becomes f1 ∨ (f2 ∨ f3).
    rfmas.tail.foldLeft(rfmas.head)(
      (phi: Expr, rest: Expr) => Dis(rest, phi)
    )
  }

  /**
    * This function generates the case distinction axioms.
    * @param datasortdefs     Datasortdefs, which contains the constructordefs
    * @param vars             variables used in the axioms
    * @return                 List of case distinction axioms which is generated from datasortdefs.
    */
  def generate_case_distinction_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    datasortdefs map (generate_case_distinction_axiom_datasortdef(_, vars))

  /**
   * Selects the size function of a sort by its first argument type; None when the sort has none.
   */
  def sizedef(so: Type, fcts: List[Op]): Option[Op] =
    fcts.find(_.argtypes.head == so)

  /**
    * This function generates the size axioms.
    * @param datasortdefs Datasorts with constructor definitions in it
    * @param fcts         Size Functions
    * @param vars         variables used in the axioms
    * @return             List of size axioms which is generated from datasortdefs.
    */
  def generate_size_axioms(
      datasortdefs: List[Datasortdef],
      fcts: List[Op],
      vars: List[Xov]
  ): List[Expr] = {
    // Only datasorts that have a size function get size axioms, one per constructor.
    val sorts = fcts.map(_.argtypes.head)
    val ddefs =
      datasortdefs.filter(ddef => sorts.contains(ddef.sorttype))
    primitive.mk_append(
      ddefs.map(ddef => {
        val so = ddef.sorttype
        val sizefct =
          // The filter above ensures a size function exists for each remaining datasort.
          sizedef(so, fcts).get // for each ddef there must be a sizefct given
        ddef.constructordeflist map (cdef => {
          val c_term: Expr =
            if (cdef.selectorlist.isEmpty) cdef.constructorop.toInstOp
            else
              generatebasicspec.constrterm_from_fct(
                cdef.constructorop.asInstanceOf[Op],
                vars,
                List[Xov]()
              )
          val sc = exprconstrs.OpAp(sizefct, List(c_term))
          val varlist: List[Expr] =
            if (c_term.constp || c_term.numeralp) Nil
            else c_term.termlist

          // Only constructor arguments whose sort has its own size function add to the size;
          // others are ignored.
          val sizes: List[Expr] =
            FlatMap(
              (vari: Expr) => {
                val optsizefct = sizedef(vari.typ, fcts)
                if (!optsizefct.isEmpty)
                  List(exprconstrs.OpAp(optsizefct.get, List(vari)))
                else Nil
              },
              varlist
            )

          val rsizes = sizes.reverse
          // The summands nest to the right, so sizes [s1,s2,s3] give s1 + (s2 + s3).
          val st =
            if (sizes.isEmpty) nat_zero.toInstOp
            else
              rsizes.tail.foldLeft(rsizes.head)(
                (vs, trm) => Ap(nat_add_op, List(trm, vs))
              )
          val st1 =
            // With at least one sized argument the result is succ(sum). Otherwise it is 0, so both
            // constants and constructors with no sized arguments get size 0. cons(a,l) with only
            // list sized gives size(cons(a,l)) = succ(size(l)).
            if (sizes.isEmpty) st else Ap(nat_succ_op, List(st))
          Eq(sc, st1)
        })
      })
    )
  }

  /**
    * This function generates an Less Axiom for the given constructor.
    * @param cdef     Constructordef from which the Less Axioms were generated
    * @param prd      Less Function
    * @param vars     variables used in the axiom
    * @return         The less axiom for the constructor.
    */
  def generate_lesspred_axiom_constrdef(
      cdef: Constructordef,
      prd: Op,
      vars: List[Xov]
  ): Expr = {
    // Characterizes y < c(x1..xn) by the arguments of the same sort. For cons(a,l) the axiom is y
    // < cons(a,l) ↔ y = l ∨ y < l, and a constructor without such arguments gives ¬(y < c).
    val so = prd.argtypes.head
    val c_term: Expr =
      if (cdef.selectorlist.isEmpty) cdef.constructorop.toInstOp
      else generatebasicspec.constrterm_from_fct(cdef.constructorop.asInstanceOf[Op], vars, List[Xov]())
    val varlist: List[Xov] =
      if (c_term.constp || c_term.numeralp) Nil else el2xl(c_term.termlist)
    // The compared variable is a fresh copy of a variable of the sort, avoiding the constructor's
    // arguments.
    val newvar = defnewsig.new_xov_list(List(find((x: Xov) => x.typ == so, vars)), varlist, varlist, true).head

    val fma1 = exprconstrs.OpAp(prd, List(newvar, c_term))

    val less_fmas = FlatMap(
      (vari: Xov) =>
        if (so == vari.typ) List(Eq(newvar, vari), exprconstrs.OpAp(prd, List(newvar, vari)))
        else Nil,
      varlist
    )
    val rless_fmas = less_fmas.reverse
    if (less_fmas.isEmpty) Neg(fma1)
    else
      Equiv(fma1, rless_fmas.tail.foldLeft(rless_fmas.head)((phi: Expr, dis: Expr) => Dis(dis, phi)))

  }

  /**
    * This function generates an Less Axiom for the given Datasortdefs.
    * @param datasortdefs Datasorttdefs, from which the Less Axioms were generated
    * @param prds         Less Functions
    * @param vars         variables used in the axioms
    * @return             A list of less axioms which is generated from datasortdef.
    */
  def generate_lesspred_axioms(
      datasortdefs: List[Datasortdef],
      prds: List[Op],
      vars: List[Xov]
  ): List[Theorem] = {
    // For each datasort with a less predicate it yields irreflexivity ¬(x < x), transitivity, and
    // one axiom per constructor. Theorems come grouped as ref, trans, less, each group reversed
    // back into datasort order.
    val sorts = prds map (_.argtypes.head)
    val ddefs =
      datasortdefs.filter(v => sorts.contains(v.sorttype))

    val ref_axs = FlatMap(
      (ddef: Datasortdef) => {
        val prd =
          find((v: Op) => v.argtypes.head == ddef.sorttype, prds)
        val vari = find((v: Xov) => v.typ == prd.argtypes.head, vars)
        List(Neg(exprconstrs.OpAp(prd, List(vari, vari))))
      },
      ddefs
    )

    val trans_axs = FlatMap(
      (ddef: Datasortdef) => {
        val prd = find((v: Op) => v.argtypes.head == ddef.sorttype, prds)
        val vari = find((v: Xov) => v.typ == prd.argtypes.head, vars)
        // Three fresh variables of the sort are made from the same variable, so the transitivity
        // formula uses distinct names.
        val new_vars = defnewsig.new_xov_list(List(vari, vari, vari), Nil, Nil, true)

        List(
          Imp(
            Con(
              exprconstrs.OpAp(prd, List(new_vars.head, new_vars(1))),
              exprconstrs.OpAp(prd, List(new_vars(1), new_vars(2)))
            ),
            exprconstrs.OpAp(prd, List(new_vars.head, new_vars(2)))
          )
        )
      },
      ddefs
    )

    val less_axs = FlatMap(
      (ddef: Datasortdef) => {
        val prd = find((v: Op) => v.argtypes.head == ddef.sorttype, prds)
        ddef.constructordeflist map
          (cdef => generate_lesspred_axiom_constrdef(cdef, prd, vars))
      },
      ddefs
    )

    // Transitivity theorems get forward heuristics, while ref and less theorems get the s and ls
    // lists.
    ref_axs.reverse.map(x =>
      generatebasicspec.maketheorem_fma("ref", x, List("s", "ls"), "")
    ) :::
    trans_axs.reverse.map(x =>
      generatebasicspec.maketheorem_fma("trans", x, List("forward", "localforward"), "")
    ) :::
    less_axs.reverse.map(x => generatebasicspec.maketheorem_fma("less", x, List("s", "ls"), ""))
  }

  /**
    * This function generates the axioms that characterize the test predicates
    * of the constructors with existential formulas.
    *
    * @param datasortdef      Datasortdef for which the exist axioms are to be generated.
    * @param vars             variables used in the axioms
    * @return                 List of exist axioms which is generated from datasortdef.
    */
  def generate_ex_axioms_datasortdef(
      datasortdef: Datasortdef,
      vars: List[Xov]
  ): List[Expr] = {
    // For each constructor with a test predicate p: p(d) ↔ ∃x. d = c(x) when it has selectors, and
    // p(d) ↔ d = c for a constant constructor.
    val cdefs = datasortdef.constructordeflist
    val dsort = datasortdef.sorttype
    val dvar = find((v: Xov) => v.typ == dsort, vars)

    FlatMap(
      (cdef: Constructordef) => {
        if (!cdef.selectorlist.isEmpty && cdef.hasprd) {
          val csorts = cdef.constructorop.argtypes
          //inspect the sorts for the variables
          val varlist = csorts map (so => find((v: Xov) => v.typ == so, vars))
          // The existential variables are fresh and avoid the datasort variable d.
          val new_vars = defnewsig.new_xov_list(varlist, List(dvar), List(dvar), true)

          List(
            Equiv(
              exprconstrs.OpAp(cdef.constructorprd, List(dvar)),
              Ex(
                new_vars,
                Eq(dvar, exprconstrs.OpAp(cdef.constructorop.asInstanceOf[Op], new_vars))
              )
            )
          )
        } else if (cdef.selectorlist.isEmpty && cdef.hasprd) {
          List(
            Equiv(
              exprconstrs.OpAp(cdef.constructorprd, List(dvar)),
              Eq(dvar, cdef.constructorop.toInstOp)
            )
          )
        } else Nil
      },
      cdefs
    )
  }

  def generate_ex_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap(
      (ddef: Datasortdef) =>
        generate_ex_axioms_datasortdef(ddef, vars),
      datasortdefs
    )

  /*
    Picks a variable of sort so for a selector. A variable whose name equals
    varname is taken at once; otherwise one whose name equals the lowercase
    version of varname is preferred, else the first non-flexible variable of
    the sort.
   */
  //helpfunction for elim
  def find_sel_sort_h(
      so : Type,
      varname : String,
      vars : List[Xov],
      varofsort_option: Option[Xov]
  ): Xov =
    // When the list is exhausted the remembered candidate is returned; with no candidate at all,
    // get fails.
    if (vars.isEmpty) varofsort_option.get
    else {
      val vari = vars.head
      val rest = vars.tail
      if (so != vari.typ || vari.flexiblep) find_sel_sort_h(so, varname,rest, varofsort_option)
      else if (vari.xovsym.name == varname && !vari.flexiblep) vari
      else if (vari.xovsym.name == varname.toLowerCase
        && !vari.flexiblep) find_sel_sort_h(so, varname,rest, Some(vari))
      else
        find_sel_sort_h(
          so,
          varname,
          rest,
          if (varofsort_option.isEmpty) Some(vari) else varofsort_option
        )
    }

  //helpfunction for elim
  def find_sel_sort(so: Type, selfct: Op, vars: List[Xov]): Xov = {
    // Selector names beginning with a dot use the name without its first two characters as the
    // preferred variable name; other selectors take the first variable of the sort.
    val opstr = selfct.opsym.name
    if(stringfuns.substring(opstr,0,1) == ".")
    //find var with special symbol
      find_sel_sort_h(so, stringfuns.substring(opstr,2,opstr.length), vars, None)
    else find((v :Xov) => v.typ == so, vars)
  }

  /**
    * This function generates the elimination axiom for a given datasortdef
    * @param datasortdef      A datasort definition whose axioms are generated.
    * @param vars             variables used in the axioms
    * @return                 A list of elimination axioms.
    */
  //elim
  def generate_elim_axioms_datasortdef(
      datasortdef: Datasortdef,
      vars: List[Xov]
  ): List[Expr] = {
    // Produces the elimination axioms in three cases: one constructor, exactly one constructor
    // with selectors, or several such constructors guarded by their test predicates. The datasort
    // variable must exist, otherwise a Usererror names the sort.
    val cdefs = datasortdef.constructordeflist
    val dsort = datasortdef.sorttype
    val dvar = orl(
      ()=> find((v: Xov) => v.typ == dsort, vars),
      ()=> throw Usererror(
        List(
          lformat(
            "could not find a variable of sort ~A in gen-elim-axioms",
            dsort
          )
        )
      )
    )

    // With one constructor and selectors the axiom is x1 = s1(d) ∧ ... ∧ xn = sn(d) ↔ d =
    // c(x1..xn); a lone constant constructor yields nothing.
    if(cdefs.length == 1 ) {
      if (cdefs.head.selectorlist.isEmpty) Nil
      else {
        val csorts = cdefs.head.constructorop.argtypes
        val selfcts =
          cdefs.head.freeselectors_constructordef()

        val varlist: List[Xov] = Map2(
          (so: Type, selfct: Op) => find_sel_sort(so, selfct, vars),
          csorts,
          selfcts
        )
        // The selector variables are made fresh relative to d, so the equivalence does not equate
        // d with itself.
        val new_vars = defnewsig.new_xov_list(varlist, List(dvar), List(dvar), true)

        val sellist = Map2(
          (sel: Selector, svar: Xov) =>
            Eq(svar, exprconstrs.OpAp(sel.selectorfct, List(dvar))),
          cdefs.head.selectorlist,
          new_vars
        )

        // The conjunction of selector equations nests to the left, so [e1,e2,e3] becomes (e1 ∧ e2)
        // ∧ e3.
        List(Equiv(
          sellist.tail.foldLeft(sellist.head)((sels, sel) => Con(sels, sel)),
          Eq(dvar, exprconstrs.OpAp(cdefs.head.constructorop.asInstanceOf[Op], new_vars))
        ))
      }
    } else if (cdefs.count(_.selectorlist.nonEmpty) == 1) {
      // Since exactly one constructor has selectors, the partition leaves a single non-constant
      // definition, which the pattern binds.
      val (constcdefs,nonconstcdef::Nil) = cdefs.partition(_.selectorlist.isEmpty)
      val csorts = nonconstcdef.constructorop.argtypes
      val selfcts =
        nonconstcdef.freeselectors_constructordef()
      val varlist: List[Xov] = Map2(
        (so: Type, selfct: Op) => find_sel_sort(so, selfct, vars),
        csorts,
        selfcts
      )
      val new_vars = defnewsig.new_xov_list(varlist, List(dvar), List(dvar), true)
      val sellist = Map2(
        (sel: Selector, svar: Xov) =>
          Eq(svar, exprconstrs.OpAp(sel.selectorfct, List(dvar))),
        nonconstcdef.selectorlist,
        new_vars
      )
      // The test predicate guards the equivalence only when there is a predicate and the number of
      // constant constructors is not one. Otherwise the guard is d ≠ c for each constant
      // constructor, for example ¬(d = nil) for lists.
      val precond =
        if(nonconstcdef.hasprd && constcdefs.length != 1)
          exprconstrs.OpAp(nonconstcdef.constructorprd, List(dvar))
        else formulafct.mkrawconjunction(
          constcdefs map (ccd =>
            Neg(Eq(dvar: Expr, ccd.constructorop.toInstOp)))
        )
      List(Imp(
        precond,
        Equiv(
          sellist.tail.foldLeft(sellist.head)((sels, sel) => Con(sels, sel)),
          Eq(dvar, exprconstrs.OpAp(nonconstcdef.constructorop.asInstanceOf[Op], new_vars))
        )
      ))
    } else {
      // In the general case only constructors with both selectors and a test predicate get an
      // axiom, guarded by that predicate.
      FlatMap(
        (cdef: Constructordef) => {
          if (!cdef.selectorlist.isEmpty && cdef.hasprd) {
            val csorts = cdef.constructorop.argtypes
            val selfcts = cdef.freeselectors_constructordef()

            val varlist: List[Xov] = Map2(
              (so: Type, selfct: Op) => find_sel_sort(so, selfct, vars),
              csorts,
              selfcts
            )
            val new_vars =
              defnewsig.new_xov_list(varlist, List(dvar), List(dvar), true)

            val sellist = Map2(
              (sel: Selector, svar: Xov) =>
                Eq(svar, exprconstrs.OpAp(sel.selectorfct, List(dvar))),
              cdef.selectorlist,
              new_vars
            )

            List(
              Imp(
                exprconstrs.OpAp(cdef.constructorprd, List(dvar)),
                Equiv(
                  sellist.tail.foldLeft(sellist.head)((sels, sel) => Con(sels, sel)),
                  Eq(dvar, exprconstrs.OpAp(cdef.constructorop.asInstanceOf[Op], new_vars))
                )
              )
            )
          } else Nil
        },
        cdefs
      )
    }
  }

  /**
    * This function generate the elimination axioms for a given datasortdefs
    * @param datasortdefs     Datasorts whose elimination axioms were generated
    * @param vars             variables used in the axioms
    * @return                 A list of elimination axioms which is generated from datasortdefs.
    */
  def generate_elim_axioms(
      datasortdefs: List[Datasortdef],
      vars: List[Xov]
  ): List[Expr] =
    FlatMap(
      (ddef: Datasortdef) => generate_elim_axioms_datasortdef(ddef, vars),
      datasortdefs
    )

  /**
    * This function splits the generated Dataspecaxioms in the corresponding components
    * @param datasortdefs        Datasorts to be analyzed
    * @param genaxiomlist        A list of generated axioms that should be split
    * @param lessprds            Less functions
    * @param sizefcts            Size functions
    * @return                    A list of each parts of the dataspecaxioms
    */
  def split_generated_dataspecaxioms(
      datasortdefs: List[Datasortdef],
      genaxiomlist: List[Theorem],
      lessprds: List[Op],
      sizefcts: List[Op]
  ): List[List[Seq]] = {
    // Recomputes how many axioms each generator produced and slices the flat theorem list in the
    // order dataspec_axioms appends them. Each count must follow its generator's rule, and a total
    // mismatch raises Typeerror. The distinctiveness count is n(n-1)/2 per datasort, e.g. 3 for
    // three constructors.
    val daxlen = datasortdefs.foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        val clen = dsdef.constructordeflist.length
        len + clen * (clen - 1) / 2
      }
    )
    val saxlen = datasortdefs.foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        dsdef.constructordeflist.foldLeft(len)(
          (len2: Int, cdef: Constructordef) => len2 + cdef.selectorlist.length
        )
      }
    )
    // Update and update-select counts use only set-style datasorts, as their generators do.
    val uaxlen = datasortdefs.filter(_.datasortsetdefp).foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        dsdef.constructordeflist.foldLeft(len)(
          (len2: Int, cdef: Constructordef) => len2 + cdef.selectorlist.length
        )
      }
    )
    val usaxlen = datasortdefs.filter(_.datasortsetdefp).foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        val cdefs = dsdef.constructordeflist
        val sels1 = cdefs.head.selectorlist.map(_.selectorfct)
        val univsels = cdefs.tail.foldLeft(sels1)(
          (sels, cdef) => detintersection(sels, cdef.selectorlist.map(_.selectorfct))
        )
        val ulen = univsels.length
        // A single constructor contributes only the shared-selector part, matching the missing
        // constructor-specific axioms in generate_update_select_axioms.
        val nonulen =
          if (cdefs.length == 1) 0
          else
            cdefs.foldLeft(0)(
              (n: Int, cdef: Constructordef) =>
                if (cdef.selectorlist.isEmpty || !cdef.hasprd) {
                  if (cdef.selectorlist.isEmpty || cdef.hasprd) n
                  else {
                    val othercdefs = primitive.remove_equal_once(cdef, cdefs)
                    if (othercdefs.forall(_.selectorlist.isEmpty)) {
                      val clen =
                        detdifference(
                          cdef.selectorlist.map(_.selectorfct),
                          univsels
                        ).length
                      (clen * clen) + n
                    } else n
                  }
                } else {
                  val clen =
                    detdifference(
                      cdef.selectorlist.map(_.selectorfct),
                      univsels
                    ).length
                  (clen * clen) + n
                }
            )
        // Shared selectors add u² per datasort on top of the constructor-specific counts.
        len + (ulen * ulen) + nonulen
      }
    )
    // Test predicate axioms number constructors times predicates per datasort.
    val taxlen = datasortdefs.foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        val clen = dsdef.constructordeflist.length
        val plen =
          dsdef.constructordeflist.filter(_.hasprd).length
        len + clen * plen

      }
    )
    val iaxlen = datasortdefs.foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        len + dsdef.constructordeflist.filter(
          !_.selectorlist.isEmpty
        ).length
      }
    )
    val cdaxlen = datasortdefs.length
    val sizesorts =
      sizefcts.map(_.argtypes.head)
    val szaxlen = datasortdefs.filter(v => sizesorts.contains(v.sorttype)).foldLeft(0)(
      (len: Int, dsdef: Datasortdef) =>
        len + dsdef.constructordeflist.length
    )
    val lpsorts =
      lessprds.map(_.argtypes.head)
    // Each less predicate adds two for its ref and trans axioms, and each matching datasort adds
    // one per constructor.
    val lplen = datasortdefs.filter(v => lpsorts.contains(v.sorttype)).foldLeft(
      2 * lpsorts.length //ref and trans axioms
    )(
      (len: Int, dsdef: Datasortdef) => len + dsdef.constructordeflist.length
    )
    val exlen = datasortdefs.foldLeft(0)(
      (len : Int, dsdef: Datasortdef) =>
        len + dsdef.constructordeflist.filter(_.hasprd).length
    )
    // The elimination count follows the three cases of generate_elim_axioms_datasortdef: one axiom
    // in the first two cases, else one per constructor with selectors and a predicate.
    val ellen = datasortdefs.foldLeft(0)(
      (len: Int, dsdef: Datasortdef) => {
        len + (
          if(dsdef.constructordeflist.length == 1
            && !dsdef.constructordeflist.head.selectorlist.isEmpty) 1
          else if (dsdef.constructordeflist.count(_.selectorlist.nonEmpty) == 1) 1
          else dsdef.constructordeflist.filter(
              v => !v.selectorlist.isEmpty && v.hasprd).length
          )
      }
    )
    if (genaxiomlist.length != (
      daxlen + //generate-distinctiveness-axioms
      saxlen + //generate-selector-axioms
      uaxlen + //generate-update-axioms
      usaxlen + //generate-update-select-axioms
      taxlen + //generate-testpred-axioms
      iaxlen + //generate-injectivity-axioms
      cdaxlen + //generate-case-distinction-axioms
      szaxlen + //generate-size-axioms
      lplen + //generate-lesspred-axioms
      exlen + //generate-ex-axioms
      ellen //generate-elim-axioms
      )) throw Typeerror(List("Wrong axiomlength in split_dataspecxaxioms"))

    val genaxioms = genaxiomlist.map(_.theoremseq)
    val rest = genaxioms
    // The slices are taken in generation order: distinctiveness, selector, update, update-select,
    // test, injectivity, case, size, less, ex, and the rest as elim.
    val (distinctiveaxs1, rest1) = rest.splitAt(daxlen)
    val (selectoraxs1, rest2) = rest1.splitAt(saxlen)
    val (updateaxs1, rest3) = rest2.splitAt(uaxlen)
    val (updselaxs1, rest4) = rest3.splitAt(usaxlen)
    val (testpredaxs1, rest5) = rest4.splitAt(taxlen)
    val (injaxs1, rest6) = rest5.splitAt(iaxlen)
    val (casedaxs1, rest7) = rest6.splitAt(cdaxlen)
    val (sizefctaxs1, rest8) = rest7.splitAt(szaxlen)
    val (lessprdaxs1, rest9) = rest8.splitAt(lplen)
    val (existsaxs1, elimaxs1) = rest9.splitAt(exlen)
    List(
      distinctiveaxs1,
      selectoraxs1,
      updateaxs1,
      updselaxs1,
      testpredaxs1,
      injaxs1,
      casedaxs1,
      sizefctaxs1,
      lessprdaxs1,
      existsaxs1,
      elimaxs1
    )
  }

  /**
   * Generates every data-type axiom group over rigvars and wraps it as named theorems with
   * heuristic lists. The concatenation order here is the one split_generated_dataspecaxioms relies
   * on.
   */
  def dataspec_axioms(
      usedspecs: List[Spec],
      datasortdefs: List[Datasortdef],
      varlist: List[Xov],
      sizefctclist: List[(Op, String)],
      lessprdclist: List[(Op, String)],
      rigvars: List[Xov]
  ): List[Theorem] = {
    val axs = generate_distinctiveness_axioms(datasortdefs, rigvars)
    // A single distinctiveness axiom whose fma's term1 is true gets no heuristics; otherwise every
    // axiom gets s and ls.
    val lists: List[Theorem] =
      (if (List(1) == axs.map(_ => 1) && axs.head.fma.term1.truep)
        List(generatebasicspec.maketheorem_fma("disj", axs.head, Nil, ""))
      else
        axs.reverse.map(x =>
          generatebasicspec.maketheorem_fma("disj", x, List("s", "ls"), "")
        ))

    val axs1 = generate_selector_axioms(datasortdefs, rigvars)
    val l1 =
      axs1.reverse.map(x =>
        generatebasicspec.maketheorem_fma("sel", x, List("s", "ls"), "")
      )

    val axs2 = generate_update_axioms(datasortdefs, rigvars)
    val l2 =
      axs2.reverse.map(x =>
        generatebasicspec.maketheorem_fma("upd", x, List("s", "ls"), "")
      )

    val axs3 = generate_update_select_axioms(datasortdefs, rigvars)
    val l3 =
      axs3.reverse.map(x =>
        generatebasicspec.maketheorem_fma("updsel", x, List("s", "ls"), "")
      )

    val axs4 = generate_testpred_axioms(datasortdefs, rigvars)
    val l4 =
      axs4.reverse.map(x =>
        generatebasicspec.maketheorem_fma("test", x, List("s", "ls"), "")
      )

    val axs5 = generate_injectivity_axioms(datasortdefs, rigvars)
    val l5 =
      // The Boolean from the injectivity generator selects ws and lws instead of s and ls.
      axs5.reverse.map(x1 =>
        generatebasicspec.maketheorem_fma("inj", x1._1, if (x1._2) List("ws", "lws") else List("s", "ls"), "")
      )

    val axs6 = generate_case_distinction_axioms(datasortdefs, rigvars)
    val l6 =
      // Case distinction axioms get no heuristic lists.
      axs6.reverse.map(x =>
        generatebasicspec.maketheorem_fma("case", x, Nil, "")
      )

    val axs7 = generate_size_axioms(datasortdefs, primitive.fsts(sizefctclist), rigvars)
    val l7 =
      axs7.reverse.map(x =>
        generatebasicspec.maketheorem_fma("size", x, List("s", "ls"), "")
      )

    // The less axioms already come as theorems with their own names and heuristics, so they are
    // appended as they are.
    val axs8 = generate_lesspred_axioms(datasortdefs, primitive.fsts(lessprdclist), rigvars)

    val axs9 = generate_ex_axioms(datasortdefs, rigvars)
    // Equivalences with a non-existential right side, i.e. those for constant constructors, get s
    // and ls; the existential ones get none.
    val l9 = axs9.reverse.map(x =>
      generatebasicspec.maketheorem_fma(
        "ex",
        x,
        if (x.equivp && !x.fma2.exp) List("s", "ls") else Nil,
        ""
      )
    )

    val axs10 = generate_elim_axioms(datasortdefs, rigvars)
    val l10 =
      // Elimination axioms all carry the elim heuristic.
      axs10.reverse.map(x =>
        generatebasicspec.maketheorem_fma("elim", x, List("elim"), "")
      )

    primitive.mk_append(List(lists, l1, l2, l3, l4, l5, l6, l7, axs8, l9, l10))
  }

  def generate_basicdataspec_axioms(
      usedspeclist: List[Spec],
      datasortdeflist: List[Datasortdef],
      varlist: List[Xov],
      sizefctclist: List[(Op, String)],
      lessprdclist: List[(Op, String)]
  ): List[Theorem] = {
    // The axiom variables are the given variables united with those of the used specifications,
    // restricted to non-flexible ones, with the boolean variable appended.
    val rigvars =
      primitive.detunion(
        varlist,
        primitive.detunionmap((sp: Spec) => sp.specvars, usedspeclist)
      ).filterNot(_.flexiblep) ::: List(globalsig.bool_var)

    dataspec_axioms(
      usedspeclist,
      datasortdeflist,
      varlist,
      sizefctclist,
      lessprdclist,
      rigvars
    )
  }

  def generate_gendataspec_axioms(
      parameterspec: Spec,
      usedspeclist: List[Spec],
      datasortdeflist: List[Datasortdef],
      varlist: List[Xov],
      sizefctclist: List[(Op, String)],
      lessprdclist: List[(Op, String)]
  ): List[Theorem] = {
    // Like generate_basicdataspec_axioms, but the parameter specification's variables join the
    // pool and the parameter specification is put in front of the used ones.
    val rigvars =
      primitive.detunion(
        varlist,
        primitive.detunion(
          parameterspec.specvars,
          primitive.detunionmap((sp: Spec) => sp.specvars, usedspeclist)
        )
      ).filterNot(_.flexiblep) ::: List(globalsig.bool_var)

    dataspec_axioms(
      parameterspec :: usedspeclist,
      datasortdeflist,
      varlist,
      sizefctclist,
      lessprdclist,
      rigvars
    )
  }

  /**
   * Free generators get injectivity then distinctiveness axioms, built from the signature's
   * variables and all variables of the used specifications; with no free generator the result is
   * empty.
   */
  def generate_freeaxioms_enrichedspec(
      speclist: List[Spec],
      signature: Signature,
      genlist: List[Gen],
      axioms: List[Theorem],
      decls: List[Anydeclaration]
  ): List[Theorem] = {
    val freegenlist = genlist.filter(_.freep)
    val vars = speclist.foldLeft(signature.varlist)(
      (res: List[Xov], spec: Spec) => primitive.detunion(spec.specvars, res)
    )
    if (freegenlist.isEmpty) Nil
    else
      generatebasicspec.generate_injectivity_axioms_freegenlist(vars, freegenlist) :::
      generatebasicspec.generate_distinctiveness_axioms_freegenlist(
        vars,
        freegenlist
      )
  }

  def generate_freeaxioms_genspec(
      paramspec: Spec,
      uspeclist: List[Spec],
      signature: Signature,
      genlist: List[Gen]
  ): List[Theorem] = {
    val freegenlist = genlist.filter(_.freep)
    // The variable pool adds the parameter specification's variables to those of the signature and
    // the used specifications.
    val vars = uspeclist.foldLeft(primitive.detunion(paramspec.specvars, signature.varlist))(
      (vs: List[Xov], uspec: Spec) => primitive.detunion(uspec.specvars, vs)
    )
    if (freegenlist.isEmpty) Nil
    else
      generatebasicspec.generate_injectivity_axioms_freegenlist(vars, freegenlist) :::
      generatebasicspec.generate_distinctiveness_axioms_freegenlist(
        vars,
        freegenlist
      )
  }

  /**
   * Builds an enrichment with no own content from the union of the given specifications'
   * signatures, parameter signatures, axioms and declarations, without any check. An empty list
   * gives empty signatures.
   */
  def mk_unionspec(
      specname: String,
      speclist: List[Spec],
      speccomment: String
  ): Spec = {
    val newpsig =
      if (speclist.isEmpty) Signature.empty_signature
      else
        speclist.tail.foldLeft(speclist.head.specparamsignature)(
          (sig: Signature, sp: Spec) =>
            sig.rawsignature_union(sp.specparamsignature)
        )
    val newsig =
      if (speclist.isEmpty) Signature.empty_signature
      else
        speclist.tail.foldLeft(speclist.head.specsignature)(
          (sig: Signature, sp: Spec) =>
            sig.rawsignature_union(sp.specsignature)
        )
    Enrichedspec(
      specname,
      speclist,
      Csignature.empty_csignature,
      Nil,
      Nil,
      Nil,
      Nil,
      speccomment,
      Nil,
      newpsig,
      detunionmap((sp: Spec) => sp.specparamaxioms, speclist),
      detunionmap((sp: Spec) => sp.specparamdecls, speclist),
      newsig,
      detunionmap((sp: Spec) => sp.specaxioms, speclist),
      detunionmap((sp: Spec) => sp.specdecls, speclist)
    )

  }

  /** a union without name */
  def mkunionspec(speclist: List[Spec], speccomment: String): Spec = mkunionspec("", speclist, speccomment)

  /**
   * Runs check_unionspec first; any message aborts with a Typeerror that ends with a line naming
   * mkunionspec.
   */
  def mkunionspec(
      specname: String,
      speclist: List[Spec],
      speccomment: String
  ): Spec = {
    val msgs = checkenrgendataspec.check_unionspec(speclist)
    if (!msgs.isEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkunionspec")

    mk_unionspec(specname, speclist, speccomment)
  }

  /** an enrichment without name and theorems; the signature may be of either kind */
  def mkenrichedspec(speclist: List[Spec], csignature: kiv.signature.Anycsignature, cgenlist: List[Cgen],
                     axiomlist: List[Theorem], adecllist: List[Anydeclaration], speccomment: String): Spec = {
    // A signature that is not a Csignature is rebuilt as one from its five comment lists.
    val csig = csignature match {
      case c: Csignature => c
      case c => Csignature(c.sortcommentlist, c.opcommentlist, c.proccommentlist, c.varcommentlist, c.popcommentlist)
    }
    mkenrichedspec("", speclist, csig, cgenlist, axiomlist, Nil, adecllist, speccomment)
  }

  def mkenrichedspec(
      specname: String,
      speclist: List[Spec],
      csignature: Csignature,
      cgenlist: List[Cgen],
      axiomlist: List[Theorem],
      atheoremlist: List[Theorem],
      adecllist: List[Anydeclaration],
      speccomment: String
  ): Spec = {
    // An enrichment needs at least one specification, since signatures are folded starting from
    // the first one.
    if (speclist.isEmpty)
      throw Typeerror(
        List(
          "An enrichment cannot enrich empty list of specifications.",
          "dynamic type error in mkenrichedspec"
        )
      )
    val sig = csignature.csigtosig
    // Declarations and theorems are adapted before checking; the adapted top-level declarations
    // are checked against the used specifications.
    val decllist0 = spec_gen_adaptions.adapt_decl_list(adecllist)
    val theoremlist = spec_gen_adaptions.adapt_theorem_list(atheoremlist, adecllist)
    val (toplevelAnnotationdecls, toplevelOtherdecls, adaptedSpecdecls, adaptedSpecparamdecls) =
      DeclarationAdaptions.adaptDeclarations(
        decllist0,
        primitive.detunionmap((sp: Spec) => sp.specdecls, speclist),
        primitive.detunionmap((sp: Spec) => sp.specparamdecls, speclist)
      )
    // Annotation declarations come first in the spec's own declaration list. The complete
    // declarations unite the other top-level ones with the adapted declarations of the used
    // specifications.
    val adaptedDecllist = toplevelAnnotationdecls ++ toplevelOtherdecls
    val adaptedCompleteSpecdecls = primitive.detunion(toplevelOtherdecls, adaptedSpecdecls)

    val gens = cgenlist.map(_.gen)
    val msgs = checkenrgendataspec.check_enrichedspec(
      speclist,
      sig,
      gens,
      axiomlist,
      theoremlist,
      toplevelOtherdecls
    )

    if (!msgs.isEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkenrichedspec")

    val newpsig0 = speclist.tail.foldLeft(speclist.head.specparamsignature)(
      (sig0: Signature, sp: Spec) => sig0.rawsignature_union(sp.specparamsignature)
    )

    val sigs = speclist.map(_.specsignature) :+ sig
    // The union of all used signatures and the new one takes the new signature's variables while
    // the free axioms are generated.
    val newsig0 = sigs.tail.foldLeft(sigs.head)(_.rawsignature_union(_)).replvars(sig.varlist)

    // Free axioms are generated with that union as current signature, so their variables come from
    // it.
    val freeaxioms_enrichedspec =
      globalsig withCurrentSig(newsig0, () =>
        generate_freeaxioms_enrichedspec(
          speclist,
          sig,
          gens,
          axiomlist,
          adecllist
        )
      )

    val newpsig = newpsig0.replvars(Nil)
    // The final signature keeps the prefix variables of the declared variables, without
    // duplicates; the parameter signature keeps none.
    val spvars = csignature.csigtosig.varlist.map(_.prefixvar).distinct
    val newsig =
      newsig0.replvars(spvars)

    Enrichedspec(
      specname,
      speclist,
      csignature,
      cgenlist,
      axiomlist,
      theoremlist,
      adaptedDecllist,
      speccomment,
      freeaxioms_enrichedspec,
      newpsig,
      detunionmap((sp: Spec) => sp.specparamaxioms, speclist),
      adaptedSpecparamdecls,
      newsig,
      detunion(
        axiomlist.map(_.theoremseq),
        detunion(
          freeaxioms_enrichedspec.map(_.theoremseq),
          detunionmap((sp: Spec) => sp.specaxioms, speclist)
        )
      ),
      adaptedCompleteSpecdecls
    )
  }

  /**
   * Checks the signature and declarations like an enrichment with no generators, axioms or
   * theorems, then builds an ASM specification over the combined signatures. The speclist must be
   * nonempty, as the fold starts from its head.
   */
  def mkasmspec(
      specname: String,
      asmproc: Proc,
      speclist: List[Spec],
      csignature: Csignature,
      inputvarlist: List[Xov],
      statevarlist: List[Xov],
      initpred: Expr,
      finalpred: Expr,
      asmruleproc: Proc,
      decllist: List[Anydeclaration],
      speccomment: String
  ): Spec = {
    val signature = csignature.csigtosig
    val msgs =
      checkenrgendataspec.check_enrichedspec(
        speclist,
        signature,
        Nil,
        Nil,
        Nil,
        decllist
      )
    if (!msgs.isEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkasmspec")
    val newpsig0 = speclist.tail.foldLeft(speclist.head.specparamsignature)(
      (sig: Signature, sp: Spec) => sig.rawsignature_union(sp.specparamsignature)
    )
    // Parameter variables are the combined parameter signature's variables plus the new variables
    // whose type is a parameter sort.
    val pvars =
      sdetunion(
        newpsig0.varlist,
        signature.varlist.filter((v: Xov) => v.typ.sortp && newpsig0.sortlist.contains(v.typ.toSort))
      )
    val newpsig = newpsig0.replvars(pvars)

    // The full signature takes the new variables together with all variables of the used
    // specifications.
    val spvars = sdetunion(
      signature.varlist,
      sdetunionmap((sp: Spec) => sp.specvars, speclist)
    )
    val sigs = speclist.map(_.specsignature) :+ signature
    val newsig = sigs.tail.foldLeft(sigs.head)(_.rawsignature_union(_)).replvars(spvars)

    ASMspec(
      specname,
      asmproc,
      speclist,
      csignature,
      inputvarlist,
      statevarlist,
      initpred,
      finalpred,
      asmruleproc,
      decllist,
      speccomment,
      newpsig,
      sdetunionmap((sp: Spec) => sp.specparamaxioms, speclist),
      sdetunionmap((sp: Spec) => sp.specparamdecls, speclist),
      newsig,
      sdetunionmap((sp: Spec) => sp.specaxioms, speclist),
      sdetunion(
        decllist,
        detunionmap((sp: Spec) => sp.specdecls, speclist)
      )
    )

  }

  /**
   * Assembles a generic specification without checks: free axioms are generated over the
   * parameter, used and new signatures, and axioms and declarations are united. mkgenspec runs the
   * checks before calling this.
   */
  def mk_genspec(
      specname: String,
      parameterspec: Spec,
      usedspeclist: List[Spec],
      csignature: Csignature,
      cgenlist: List[Cgen],
      axiomlist: List[Theorem],
      theoremlist: List[Theorem],
      decllist: List[Anydeclaration],
      speccomment: String
  ): Spec = {
    val sig = csignature.csigtosig
    val gens = cgenlist.map(_.gen)

    //build the union spec as first step, signature for generating the axioms
    val subsig = (usedspeclist).foldLeft(parameterspec.specsignature)(
      (sig0: Signature, sp: Spec) => sig0.rawsignature_union(sp.specsignature)
    )

    val newsig0 =
      subsig.rawsignature_union(sig).replvars(sig.varlist)
    val freeaxioms_genspec =
      globalsig withCurrentSig(newsig0, () =>
        generate_freeaxioms_genspec(
          parameterspec,
          usedspeclist,
          sig,
          gens
        )
      )

    // The parameter signature is the parameter specification's full signature plus the used
    // specifications' parameter signatures, with its variables dropped below.
    val newpsig0 = (usedspeclist).foldLeft(parameterspec.specsignature)(
      (sig0: Signature, sp: Spec) => sig0.rawsignature_union(sp.specparamsignature)
    )
    val pvars = detunion(
      parameterspec.specvars,
      detunionmap((sp: Spec) => sp.specparamvars, usedspeclist)
    )
    val newpsig = newpsig0.replvars(Nil)

    val spvars = sig.varlist.map(_.prefixvar).distinct
    val newsig =
      newsig0.replvars(spvars)

    Genspec(
      specname,
      parameterspec,
      usedspeclist,
      csignature,
      cgenlist,
      axiomlist,
      theoremlist,
      decllist,
      speccomment,
      freeaxioms_genspec,
      newpsig,
      sdetunion(
        parameterspec.specaxioms,
        sdetunionmap((sp: Spec) => sp.specparamaxioms, usedspeclist)
      ),
      sdetunion(
        parameterspec.specdecls,
        sdetunionmap((sp: Spec) => sp.specparamdecls, usedspeclist)
      ),
      newsig,
      sdetunion(
        sdetunionmap((sp: Spec) => sp.specaxioms, usedspeclist),
        sdetunion(
          parameterspec.specaxioms,
          sdetunion(
            axiomlist.map(_.theoremseq),
            freeaxioms_genspec.map(_.theoremseq)
          )
        )
      ),
      sdetunion(
        parameterspec.specdecls,
        sdetunion(
          sdetunionmap((sp: Spec) => sp.specdecls, usedspeclist),
          decllist
        )
      )
    )
  }

  /**
   * Checks the generic specification with the generators extracted from cgenlist; any message
   * aborts with Typeerror before mk_genspec runs.
   */
  def mkgenspec(
      specname: String,
      parameterspec: Spec,
      usedspeclist: List[Spec],
      csignature: Csignature,
      cgenlist: List[Cgen],
      axiomlist: List[Theorem],
      theoremlist: List[Theorem],
      decllist: List[Anydeclaration],
      speccomment: String
  ): Spec = {
    val msgs =
      checkenrgendataspec.check_genspec(
        parameterspec,
        usedspeclist,
        csignature.csigtosig,
        cgenlist.map(_.gen),
        axiomlist,
        theoremlist,
        decllist
      )
    if (!msgs.isEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkgenspec")

    mk_genspec(
      specname,
      parameterspec,
      usedspeclist,
      csignature,
      cgenlist,
      axiomlist,
      theoremlist,
      decllist,
      speccomment
    )
  }

  /**
   * Checks the data specification, which also yields the extra variables selvars, then builds a
   * signature from the used specifications and the datasort definitions. It generates the data
   * axioms over it and assembles the Basicdataspec.
   */
  def mkbasicdataspec(
      specname: String,
      usedspeclist: List[Spec],
      datasortdeflist: List[Datasortdef],
      varclist: List[(Xov, String)],
      sizefctclist: List[(Op, String)],
      lessprdclist: List[(Op, String)],
      com: String
  ): Spec = {
    val (msgs, selvars) =
      checkenrgendataspec.check_basicdataspec(
        usedspeclist,
        datasortdeflist,
        varclist,
        sizefctclist,
        lessprdclist
      )
    if (!msgs.isEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkbasicdataspec")

    val newpsig0 =
      usedspeclist.foldLeft(Signature.empty_signature)(
        (sig: Signature, sp: Spec) =>
          sig.rawsignature_union(sp.specparamsignature)
      )
    val specparamsorts_basicdataspec = newpsig0.sortlist
    // Variables of the used signatures are stripped so that only the declared prefix variables and
    // nat_n_var remain in the new part.
    val newsig0 =
      usedspeclist
        .foldLeft(Signature.empty_signature)(
          (sig: Signature, sp: Spec) => sig.rawsignature_union(sp.specsignature)
        )
        .novars_signature
    val pops = sdetunionmap((ddef: Datasortdef) => ddef.all_pops_alldatasortdef, datasortdeflist)
    val consts = sdetunionmap((ddef: Datasortdef) => ddef.all_consts_alldatasortdef, datasortdeflist)
    val fcts = sdetunion(
      sdetunionmap((ddef: Datasortdef) => ddef.all_fcts_alldatasortdef, datasortdeflist),
      fsts(sizefctclist)
    )
    // The operations are constants, constructor-related functions plus size functions, and
    // predicates plus less predicates, with duplicates merged within each union.
    val ops = consts ::: fcts ::: sdetunion(
      sdetunionmap((ddef: Datasortdef) => ddef.all_prds_alldatasortdef, datasortdeflist),
      fsts(lessprdclist)
    )
    val pfxvars = fsts(varclist).map(_.prefixvar)
    val topsignovars = new Signature(
      datasortdeflist.map(_.sorttype.toSort),
      ops,
      Nil,
      pfxvars ::: List(nat_n_var()),
      pops
    )
    val newsig1 =
      newsig0.rawsignature_union(
        topsignovars
      )

    // Axioms are generated with the combined signature current, over the declared variables
    // followed by selvars.
    val axioms_basicdataspec = globalsig withCurrentSig(newsig1, () =>
      generate_basicdataspec_axioms(
        usedspeclist,
        datasortdeflist,
        fsts(varclist) ::: selvars,
        sizefctclist,
        lessprdclist
      )
    )

    val axvars =
      sdetunionmap((thm: Theorem) => thm.free_theorem, axioms_basicdataspec)
    val paxvars =
      axvars.filter(
        _.typ.sorts_of_type.forall(x => specparamsorts_basicdataspec.contains(x))
      )
    val newpsig = newpsig0.replvars(Nil)
    // The final signature keeps the declared prefix variables and selvars, without duplicates.
    val spvars = (fsts(varclist).map(_.prefixvar) ::: selvars).distinct
    val newsig =
      newsig1.replvars(spvars)

    Basicdataspec(
      specname,
      usedspeclist,
      datasortdeflist,
      varclist ::: detdifference(selvars, fsts(varclist)).map((_, "")),
      sizefctclist,
      lessprdclist,
      com,
      axioms_basicdataspec,
      newpsig,
      sdetunionmap((sp: Spec) => sp.specparamaxioms, usedspeclist),
      sdetunionmap((sp: Spec) => sp.specparamdecls, usedspeclist),
      newsig,
      sdetunion(
        sdetunionmap((sp: Spec) => sp.specaxioms, usedspeclist),
        axioms_basicdataspec.map(_.theoremseq)
      ),
      sdetunionmap((sp: Spec) => sp.specdecls, usedspeclist)
    )
  }

  /**
   * Same as mkbasicdataspec, but the parameter specification's signature starts both folds and its
   * axioms and declarations are added to the parameter and full parts.
   */
  def mkgendataspec(
      specname: String,
      parameterspec: Spec,
      usedspeclist: List[Spec],
      datasortdeflist: List[Datasortdef],
      varclist: List[(Xov, String)],
      sizefctclist: List[(Op, String)],
      lessprdclist: List[(Op, String)],
      com: String
  ): Spec = {
    val (msgs, selvars) =
      checkenrgendataspec.check_gendataspec(
        parameterspec,
        usedspeclist,
        datasortdeflist,
        varclist,
        sizefctclist,
        lessprdclist
      )
    if (!msgs.isEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkgendataspec")

    val newpsig0 =
      usedspeclist.foldLeft(parameterspec.specsignature)(
        (sig: Signature, sp: Spec) => sig.rawsignature_union(sp.specparamsignature)
      )
    val pvars = newpsig0.varlist
    val newsig0 =
      usedspeclist
        .foldLeft(parameterspec.specsignature)(
          (sig: Signature, sp: Spec) => sig.rawsignature_union(sp.specsignature)
        )
        .novars_signature
    val pops = sdetunionmap((ddef: Datasortdef) => ddef.all_pops_alldatasortdef, datasortdeflist)
    val consts = sdetunionmap((ddef: Datasortdef) => ddef.all_consts_alldatasortdef, datasortdeflist)
    val fcts = sdetunion(
      sdetunionmap((ddef: Datasortdef) => ddef.all_fcts_alldatasortdef, datasortdeflist),
      fsts(sizefctclist)
    )
    val ops = consts ::: fcts ::: sdetunion(
      sdetunionmap((ddef: Datasortdef) => ddef.all_prds_alldatasortdef, datasortdeflist),
      fsts(lessprdclist)
    )
    val pfxvars = fsts(varclist).map(_.prefixvar)
    val topsignovars = new Signature(
      datasortdeflist.map(_.sorttype.toSort),
      ops,
      Nil,
      pfxvars ::: List(nat_n_var()),
      pops
    )
    // The new datasort symbols and declared variables are added to the union of the parameter and
    // used signatures without variables.
    val newsig1 = newsig0.rawsignature_union(topsignovars)

    // Axiom generation includes the parameter specification through generate_gendataspec_axioms.
    val axioms_gendataspec = globalsig withCurrentSig(newsig1, () =>
      generate_gendataspec_axioms(
        parameterspec,
        usedspeclist,
        datasortdeflist,
        fsts(varclist) ::: selvars,
        sizefctclist,
        lessprdclist
      )
    )

    val axvars =
      sdetunionmap((thm: Theorem) => thm.free_theorem, axioms_gendataspec)
    val paxvars =
      axvars.filter(_.typ.sorts_of_type.forall(x => newpsig0.sortlist.contains(x)))
    val newpsig =
      newpsig0.replvars(Nil)
    // The final signature keeps the declared prefix variables and selvars, without duplicates.
    val newvars = (pfxvars ::: selvars).distinct
    val newsig = newsig1.replvars(newvars)

    Gendataspec(
      specname,
      parameterspec,
      usedspeclist,
      datasortdeflist,
      varclist ::: detdifference(selvars, fsts(varclist)).map((_, "")),
      sizefctclist,
      lessprdclist,
      com,
      axioms_gendataspec,
      newpsig,
      sdetunion(
        parameterspec.specaxioms,
        sdetunionmap((sp: Spec) => sp.specparamaxioms, usedspeclist)
      ),
      sdetunion(
        parameterspec.specdecls,
        sdetunionmap((sp: Spec) => sp.specparamdecls, usedspeclist)
      ),
      newsig,
      sdetunion(
        parameterspec.specaxioms,
        sdetunion(
          axioms_gendataspec.map(_.theoremseq),
          sdetunionmap((sp: Spec) => sp.specaxioms, usedspeclist)
        )
      ),
      sdetunion(
        parameterspec.specdecls,
        sdetunionmap((sp: Spec) => sp.specdecls, usedspeclist)
      )
    )

  }


  /* ---------------- the current signature while a specification is parsed ---------------- */

  /** makes the union of the signatures of the specifications the current signature */
  def setcurrentspeclistsig(speclist: List[Spec]): List[Spec] = {
    // Sets the union of the given signatures as the current signature through defnewsig.setsig and
    // returns the list unchanged, so it can be used inside expressions.
    defnewsig.setsig(speclist.foldLeft(Signature.empty_signature)((sig, sp) => sig.rawsignature_union(sp.specsignature)))
    speclist
  }

  /** a generic specification is parsed in the signature of its parameter and its used specifications */
  def setgenspecsig(paramspec: Spec, speclist: List[Spec]): kiv.parser.Prespec = {
    // The parameter specification is put in front of the used ones for the current signature and
    // kept apart in the Prespec.
    setcurrentspeclistsig(paramspec :: speclist)
    kiv.parser.Prespec(paramspec, speclist)
  }

  /**
   * A specification with parameters is parsed in the signature of its parameter and used
   * specifications; the parameter specifications are joined to one union specification.
   */
  def setcomplexspecsig(paramspecs: List[Spec], speclist: List[Spec]): kiv.parser.Prespec = {
    // The union specification is built and checked first, so a Typeerror leaves the current
    // signature unchanged; only then is the signature of all parameter and used specifications
    // set.
    val unionspec = mkunionspec(paramspecs, "")
    setcurrentspeclistsig(paramspecs ::: speclist)
    kiv.parser.Prespec(unionspec, speclist)
  }

  /** the morphism of an actualization is parsed in the signature of the generic specification and the actual ones */
  def setactualizedspecsig(spec: Spec, speclist: List[Spec]): kiv.parser.Prespec = {
    // The specification and the actual specifications together form the current signature in which
    // the morphism is read.
    setcurrentspeclistsig(spec :: speclist)
    kiv.parser.Prespec(spec, speclist)
  }
}
