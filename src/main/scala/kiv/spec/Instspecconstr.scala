/*
 * Builds an instantiated specification from a parameterized specification, its parameter
 * specifications, the actual specifications and a mapping, and generates the proof obligations
 * that the instantiation creates. mkinstantiatedspec first validates its input and computes two
 * things: the parameter part pspec and the actual part aspec. It then sets aspec's signature as
 * current and calls the generators for uniform (generator induction), noetherian, termination,
 * existence, congruence, export and declaration conditions, each of which returns named Theorems.
 * The sequents of these conditions become axioms of the result, next to the mapped axioms,
 * declarations, generators, labels and annotations. generate_term_conditions assigns two mutable
 * globals in applymapping. It runs after the uniform and noetherian generators and before the
 * existence, congruence, export and declaration steps.
 */
package kiv.spec

import scala.annotation.tailrec

import kiv.expr._
import kiv.expr.Type._
import kiv.expr.ExprConstrs.OpAp
import kiv.expr.formulafct.mkrawconjunction
import kiv.expr.opxovconstrs.predef_vars
import kiv.module.Isexpr
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.parser.Premapping
import kiv.util._
import kiv.basic.{Typeerror, Usererror}
import kiv.util.primitive._
import kiv.util.basicfuns._
import kiv.util.morestringfuns._
import kiv.util.stringfuns._
import kiv.util.ScalaExtensions._
import kiv.signature._
import kiv.signature.defnewsig._
import kiv.prog.Apl
import kiv.prog.Call
import kiv.prog.Procdecl
import kiv.printer.prettyprint._
import kiv.spec.Generate._
import kiv.spec.applymapping._
import kiv.prog.SpecAssertions.labvars_speclist

/**
 * Generators name each theorem Prefix-symbol. When applying the mapping to one obligation yields
 * several sequents, they are numbered Prefix-symbol-M1, -M2 and so on; declaration conditions use
 * Decl-n-symbol instead.
 */
object Instspecconstr {


  /*********************************************************************************/
  /* mkinstantiatedspec specname parameterspeclist parameterizedspec               */
  /* actualspeclist mapping speccomment premapping                                 */
  /*********************************************************************************/

    def mkinstantiatedspec (specname : String,
                            parameterspeclist : List[Spec],
                            parameterizedspec : Spec,
                            actualspeclist : List[Spec],
                            mapping : Mapping,
                            speccomment : String,
                            premapping : Option[Premapping] = None) : InstantiatedSpec4 = {
      // Later steps take actualspeclist.head, so an empty list is rejected before any other check.
      if (actualspeclist.isEmpty)
        throw (Typeerror(
          List(
            "empty list of actual specs",
            "dynamic type error in mkinstantiatedspec")))

      // check_instantiatedspec returns a list of error messages; any message aborts the
      // construction with a Typeerror.
      val msgs = checkinstspec.check_instantiatedspec(
        parameterspeclist,
        parameterizedspec,
        actualspeclist,
        mapping,
        premapping)

      if (!msgs.isEmpty) throw (Typeerror(msgs))

      // The hash form of the mapping is used further down to map label procedures, label variables
      // and annotations.
      val hmap = mapping.getHashMap()

      // pspec is the part of the parameterized spec that the parameters supply. Parameters for
      // which subspecp holds go to tsubspecs, the rest to psubspecs. With psubspecs empty, pspec
      // is the single tsubspec or their union. Otherwise it is a generic spec over psubspecs
      // (unioned if there are several) with tsubspecs passed alongside. Example: parameters A
      // (subspec) and B (not) give mk_genspec("", B, List(A), ...).
      val pspec : Spec =
        if(parameterspeclist.isEmpty)
          parameterizedspec
        else {
          val (tsubspecs, psubspecs) = parameterspeclist.partition(_.subspecp(parameterizedspec).get)
          if(psubspecs.isEmpty) {
            // parameterspeclist is non-empty here and psubspecs is empty, so tsubspecs has at
            // least one element.
            if(tsubspecs.tail.isEmpty) tsubspecs.head
            else mk_unionspec("", tsubspecs, "")
          } else {
            if (psubspecs.tail.isEmpty)
              mk_genspec("", psubspecs.head,tsubspecs, Csignature.empty_csignature, Nil, Nil, Nil, Nil, "")
            else
              mk_genspec("",
                mk_unionspec("", psubspecs, ""),
                tsubspecs, Csignature.empty_csignature,
                Nil, Nil, Nil, Nil, "")
          }
        }

      // A single actual spec is used directly; several are combined into one union spec.
      val aspec = if(actualspeclist.length == 1) actualspeclist.head else mk_unionspec("", actualspeclist, "")

      import aspec.specparamsignature
      // Parameter signature: the symbols of the parameterized spec's parameter signature that
      // pspec does not supply, renamed by the mapping and then joined with the actual parameter
      // signature.
      val genspecpsig = parameterizedspec.specparamsignature.rawsignature_difference(pspec.specparamsignature)
                                         .apply_mapping_raw(mapping)
      val newpsig0 = genspecpsig.rawsignature_union(specparamsignature)
      FlatMap((x : Xov) => List(x.ap_morphism(new Morphism(mapping.symrenlist))), parameterizedspec.specparamvars)
      val newpsig = newpsig0.replvars(Nil)

      // Only the Op members of pspec's operations are targets for the termination, existence and
      // congruence conditions.
      val targetops = pspec.specops.collect { case op: Op => op }

      // Actual variables plus the predefined ones, without duplicates. This list is passed to
      // every generator and apply_mapping call below.
      val actvars = detunion_eq(aspec.specvars, predef_vars)
      // All conditions and the result are built with the actual spec's signature as the current
      // signature.
      globalsig.withCurrentSig(aspec.specsignature){
        /* termination */
        val (uniform_conds, newpredvs) =
          // Induction principles of pspec's generators, mapped onto the actual spec; those already
          // implied by an actual generator are skipped.
          generate_uniform_conditions(
            mapping, parameterizedspec.specsignature, actvars,
            pspec.specgens, aspec.specgens)

        val (noethpred_conds, newnoethvs) =
          generate_noethpred_conditions(
            mapping, parameterizedspec.specsignature, actvars,
            pspec.specnoethpreds.collect { case op: Op => op }, aspec.specnoethpreds.collect { case op: Op => op })

        // Runs after the uniform and noetherian generators, and sets the applymapping globals that
        // are still in place for the existence, congruence, export and declaration steps.
        val termination_conds =
          generate_term_conditions(
            mapping, parameterizedspec.specsignature,
            actvars, targetops)

        /* existence */
        val existence_conds =
          generate_existence_conditions(
            mapping, parameterizedspec.specvars,
            actvars, targetops)

        /* congruence */
        val congruence_conds =
          generate_congruence_conditions(
            mapping, parameterizedspec.specsignature,
            actvars, targetops)

        /* export */
        val all_export_conds =
          // Every pspec axiom is mapped into the actual signature. export_conds0 drops the mapped
          // axioms that literally occur in aspec, and export_conds drops those equal to an actual
          // axiom modulo renaming. Only export_conds reaches the result.
          pspec.specaxioms.flatMap((x : Seq) => x.apply_mapping_axiom(mapping, parameterizedspec.specvars, actvars))
        val export_conds0 = detdifference(all_export_conds, aspec.specaxioms)
        val export_conds = all_export_conds.filterNot(ec => aspec.specaxioms.exists(ax => ax.equal_mod_renaming(ec)))

        // Example: 5 mapped axioms, 1 literal match and 2 matches modulo renaming give 4 against
        // 3, so the warning is printed to stderr.
        if (export_conds0.length > export_conds.length)
          System.err.println(specname + ": fewer export conditions")

        /* parameter declarations */
        val decl_conds = generate_decl_conditions(
          mapping, parameterizedspec.specvars,
          pspec.specdecls, actvars)


        // Sequents of every condition except the export ones, in the order termination, existence,
        // congruence, uniform, noetherian, declaration. They are added as axioms of the result.
        val specconditionseqs =
           termination_conds.map(_.theoremseq) ::: existence_conds.map(_.theoremseq) :::
            congruence_conds.map(_.theoremseq) ::: uniform_conds.map(_.theoremseq) ::: noethpred_conds.map(_.theoremseq) :::
            decl_conds.map(_.theoremseq)

      /* signature, lemmas */
        val genspecsig = parameterizedspec.specsignature.rawsignature_difference(pspec.specsignature)
                         .apply_mapping_raw(mapping)
        // The body signature is the parameterized signature minus pspec's, mapped, with its
        // variables removed, then joined with the actual signature.
        val newsig = genspecsig.novars_signature.rawsignature_union(aspec.specsignature)

        // Parameter declarations of the body (not in pspec) are mapped and adjoined one by one,
        // then joined with aspec's.
        val specparamdecls =
          sdetunion(aspec.specparamdecls,
            detdifference(parameterizedspec.specparamdecls, pspec.specparamdecls)
             .foldLeft(List[Anydeclaration]())((decls, x) =>
              adjoin(x.ap_mapping(mapping), decls)))

        val specdecls =
          sdetunion(aspec.specdecls, detdifference(parameterizedspec.specdecls, pspec.specdecls)
            .foldLeft(List[Anydeclaration]())((decls, decl) => adjoin(decl.ap_mapping(mapping), decls)))

        // With no parameter specs, the generators are just the union of the actual generators.
        // Otherwise the body's own generators are renamed by the morphism, any that is weaker than
        // some actual generator is dropped, and the actual generators are appended.
        val specgens =
        if(parameterspeclist.isEmpty)
          detunionmap((_ : Spec).specgens, actualspeclist)
        else {
          val gens_gspec = parameterizedspec.specgens
          val gens_pspec = detunionmap((_ : Spec).specgens, parameterspeclist)
          val gens_gpspec = detdifference(gens_gspec, gens_pspec)
          val mo = new Morphism(mapping.symrenlist)
          val agens_gpspec = gens_gpspec.map(gen_gpspec => gen_gpspec.apply_extmorphism_gen(mo))
          val gens_aspec = detunionmap((_ : Spec).specgens, actualspeclist)
          agens_gpspec.filterNot(agen_pspec => gens_aspec.exists(gen_aspec => agen_pspec.is_weaker_gen(gen_aspec))) :::
            gens_aspec
        }

        // Each label of the parameterized spec gets specname when its own spec name is empty, and
        // its procedure and variables are mapped through hmap. The labels of the actual specs
        // follow.
        val instlabvars = parameterizedspec.speclabels.map(lv => new LabelVars1(if(lv.specname.isEmpty) specname else lv.specname,
                                                     if(lv.optproc.isEmpty) None else Some(lv.optproc.get.ap_hmap(hmap)),
                                                     lv.label,
                                                     lv.xovlist.flatMap(_.ap_hmap_xov(hmap)))
                                             ) ::: labvars_speclist(actualspeclist)
        // Actual annotations come first; the parameterized spec's annotations follow, mapped
        // through hmap but keeping their own spec names.
        val instannotations = actualspeclist.flatMap(_.annotations) :::
             parameterizedspec.annotations
               .map(la => new LabelAssertions1(la.specname,
                                  if(la.optproc.isEmpty) None else Some(la.optproc.get.ap_hmap(hmap)),
                                  la.label,
                                  la.assertions.map(_.ap_hmap(hmap))))

        // Parameter axioms are aspec's plus the mapped body parameter axioms. Axioms are aspec's
        // axioms, the export conditions, all other condition sequents and the mapped body axioms,
        // joined with sdetunion.
        val res = InstantiatedSpec4(specname, parameterspeclist, parameterizedspec, actualspeclist,
        mapping, speccomment,
        newpsig,
        sdetunion(
          aspec.specparamaxioms,
          detdifference(parameterizedspec.specparamaxioms, pspec.specparamaxioms)
          .foldLeft(List[Seq]())((axs,x) =>
            sdetunion(axs,
              x.apply_mapping_axiom(mapping,
                parameterizedspec.specvars, actvars)))),
        specparamdecls,
        termination_conds, existence_conds, congruence_conds,
        uniform_conds, export_conds, decl_conds,
        noethpred_conds,
        newsig, specgens,
        sdetunion(
          sdetunion(
            aspec.specaxioms, export_conds),
          sdetunion(
            specconditionseqs,
            detdifference(parameterizedspec.specaxioms, pspec.specaxioms)
             .foldLeft(List[Seq]())((axs,x) =>
              sdetunion(axs, x.apply_mapping_axiom(mapping, parameterizedspec.specvars, actvars))))),
        specdecls, instlabvars, instannotations)
        // The value of the withCurrentSig block, and so of the method.
        res
      }
    }

  /*********************************************************************************/
  /* generate_uniform_conditions                                                   */
  /*********************************************************************************/

  def generate_uniform_conditions(mapping : Mapping, paramspecsig: Signature, actvars : List[Xov],
    gens : List[Gen], agens : List[Gen]) : (List[Theorem], List[Xov])=
    {
     // Induction axioms are built over the parameterized spec's variables and are mapped
     // afterwards.
     val specvars = paramspecsig.varlist

     //Generate only those conditions that cannot be obtained from already generated
     //conditions by additional instantiation.
     val gens0 = gens.filterNot(gen => exists_stronger_gen(gen, agens, mapping))

     // For each remaining generator, the induction axiom is built under the parameterized
     // signature and mapped. This can give several sequents, hence the -M numbering. New predicate
     // variables are mapped through the hash map.
     val gen_predvs_list = gens0.map(
       gen => {
         val (indax, newpredvs) = globalsig.withCurrentSig(paramspecsig){
                                   ext_generate_induction_axiom(gen,specvars)}
         val extmapping = mapping
         val seqs = indax.apply_mapping(extmapping, specvars, actvars)
         // The theorem is named after the first sort of the generator only.
         val symna = sym_name(gen.gensortlist.head.tyco.sortsym)
         (if(seqs.length == 1) List(Theorem("Uniform-" + symna, seqs.head, Nil, ""))
           else Map2((sq : Seq , no : Int) =>
             Theorem(lformat("Uniform-~A-M~A", symna, no), sq, Nil, ""), seqs, List.range(1, seqs.length + 1)),
          FlatMap((x : Xov) => x.ap_hmap_xov(extmapping.getHashMap), newpredvs))
         })
      (FlatMap((x : (List[Theorem], List[Xov])) => x._1, gen_predvs_list), gen_predvs_list.map(_._2).foldLeft(List[Xov]())(append))
     }

  /**
   * Returns true only when every generator sort maps to a single polymorphic sort and every
   * constant and function maps to exactly one instantiated operator with an empty first component.
   * It then rebuilds the generator from these images and asks whether it is weaker than some
   * actual generator. Any other case gives false, so the condition is generated.
   */
  def exists_stronger_gen(gen : Gen, agens : List[Gen], mapping : Mapping) : Boolean = {
    val hmap = mapping.getHashMap()
    val tylis = gen.gensortlist.map(_.ap_hmap(hmap))
    if(tylis.forall(tyli => tyli.head.polysortp && tyli.tail.isEmpty)) {
      // Constants that are not Ops are turned into instance operators directly, with an empty
      // first component.
      val aconsts = gen.genconstlist.map(co => if(co.opp) co.asInstanceOf[Op].ap_hmap_op(hmap) else (None, List(co.toInstOp)))
      val singleconst = aconsts.forall(aco => aco._1.isEmpty && aco._2.length == 1 && aco._2.head.instopp)
      val afcts = gen.genfctlist.map(fc => fc.ap_hmap_op(hmap))
      val singlefct = afcts.forall(afc => afc._1.isEmpty && afc._2.length == 1 && afc._2.head.instopp)
      if(singleconst && singlefct) {
        val mappedgen = Gen(tylis.map(_.head),
                      aconsts.map(_._2.head.rawop),
                      afcts.map(_._2.head.rawop.asInstanceOf[Op]), gen.freep)
        agens.exists(agen => mappedgen.is_weaker_gen(agen))
      }
      else false
    }
    else false
  }


  /**
   * Same axiom as ext_generate_induction_axiom, without the list of new predicate variables.
   */
  def  generate_induction_axiom(gen : Gen, specvars : List[Xov]) =
     ext_generate_induction_axiom(gen,specvars)._1


  def ext_generate_induction_axiom(gen : Gen, specvars : List[Xov]) : (Seq, List[Xov]) = {
    //returns a pair whose first component is the induction axiom as a seq, and
    // whose second component is a list of newly introduced predicate variables. 
    val soli = gen.gensortlist
    // One predicate variable of type sort -> bool per generated sort: an existing spec variable of
    // that type if there is one, else a fresh one named indhyp-<sort>.
    val predvars =
      soli.map(so => {
        val predso = mkfuntype(List(so), globalsig.bool_type)
        orl(find((_ : Xov).typ == predso, specvars),
            {val str = lformat("indhyp-~A", sym_name(if(so.tyovp) so.typevarsym else so.tyco.sortsym))
             newxov(str, predso, false, Nil, Nil, true)}
           )})
    // Only the predicate variables that are not already spec variables are reported as new.
    val newpredvars = detdifference_eq(predvars, specvars)
    val cpreconds =
      // Each constant c of sort s contributes the hypothesis P_s(c).
      gen.genconstlist.map(co => Ap(predvars(indexOf_eq(soli, co.typ)), List(co.toInstOp)))
    val fpreconds =
      // Each function f contributes all x1..xn. P(xi)... -> P(f(x1..xn)), with fresh argument
      // variables. Only arguments whose sort is a generated sort get a hypothesis: posfail fails
      // otherwise and orl yields Nil. Its position is used one-based here, hence pos - 1.
      gen.genfctlist.map(fc => {
        val argtys = fc.typ.typelist
        val xargvs = argtys.map(argty => var_of_type(argty, specvars))
        val argvs = new_xov_list(xargvs, Nil, Nil, true)
        val pfcap = Ap(predvars(indexOf_eq(soli, fc.typ.typ)), List(OpAp(fc.asInstanceOf[Op], argvs)))
        val paps = FlatMap((argv : Xov) =>
                            orl({val pos = posfail(argv.typ, soli)
                                List(Ap(predvars(pos - 1), List(argv)))},
                                Nil),
                           argvs)
        // If no argument has a generated sort, the step formula has no implication. Example: nat
        // with 0 and succ gives P(0) and all n. P(n) -> P(succ(n)).
        All(argvs, if(paps.isEmpty) pfcap 
                   else FormulaPattern.Imp(mkrawconjunction(paps), pfcap))
        })
    // The succedent is the conjunction of P_s(v) for a variable v of each generated sort.
    val postconds = Map2((so : Type, predvar : Xov) => { val v = var_of_type(so, specvars)
                                                          Ap(predvar, List(v))}, soli, predvars)
    (Seq(cpreconds:::fpreconds, List(mkrawconjunction(postconds))), newpredvars)
  }

  /*************************************************************************************/
  /*	generate_noethpred_conditions						       */
  /*************************************************************************************/

  def generate_noethpred_conditions(mapping : Mapping, paramspecsig: Signature, actvars : List[Xov], noethpreds : List[Op], anoethpreds : List[Op]) : (List[Theorem], List[Xov]) = {
 
     // As in the uniform case, axioms use the parameterized spec's variables before mapping.
     val specvars = paramspecsig.varlist

     //Generate only those conditions that cannot be obtained from already generated
     //conditions by additional instantiation.
     val noethpreds0 = noethpreds.filterNot(np => op_mapped_to_member(np, anoethpreds, mapping))

     // Unlike the uniform case, the new predicate variables are returned without being mapped
     // through the hash map.
     val gen_predvs_list = noethpreds0.map(
       noethpred => {
         val (indax, newpredvs) = globalsig.withCurrentSig(paramspecsig){
                                   ext_generate_noethind_axiom(noethpred,specvars)}
         val extmapping = mapping
         val noeths = indax.apply_mapping(extmapping, specvars, actvars)
         val symna = sym_name(noethpred.opsym)
         (if(noeths.length == 1) List(Theorem(concat(List("Noeth-", symna)), noeths.head, Nil, ""))
          else Map2((sq : Seq , no : Int) =>
            Theorem(lformat("Noeth-~A-M~A", symna, no), sq, Nil, ""), noeths, List.range(1, noeths.length + 1)),
          newpredvs)
         } )
    (FlatMap((x : (List[Theorem], List[Xov])) => x._1, gen_predvs_list), gen_predvs_list.map(_._2).foldLeft(List[Xov]())(append))
  }

  /**
   * Requires an empty first component, exactly one image, an instance operator and a type match
   * whose bindings are all type variables. Finally the raw operator must occur in aops.
   */
  def op_mapped_to_member(op : Op, aops : List[Op], mapping : Mapping) : Boolean = {
//op is mapped to a single instance of an operator from aops whose instantiation types are all type variables
    val mop = op.ap_hmap_op(mapping.getHashMap())
    if(mop._1.isEmpty && mop._2.tail.isEmpty && mop._2.head.instopp &&
       mop._2.head.rawop.typ.match_type(mop._2.head.typ).exists(_.values.forall(_.tyovp)) && aops.contains(mop._2.head.rawop))
      true
    else
      false

  }

  def  noethind_axiom(noethpred : Op, specvars : List[Xov]) = 
    ext_generate_noethind_axiom(noethpred, specvars)._1

  /**
   * Only the first argument type of noethpred is used as the sort of the induction.
   */
  def ext_generate_noethind_axiom(noethpred : Op, specvars : List[Xov]) : (Seq, List[Xov]) = {
    //returns a pair whose first component is the noetherian induction axiom as a seq, and
    // whose second component is a list of newly introduced predicate variables. 
    val so = noethpred.argtypes.head
    val predso = mkfuntype(List(so), globalsig.bool_type)
    // An existing spec variable of type so -> bool is reused as the predicate; otherwise a fresh
    // indhyp variable is created.
    val predvar0 = specvars.find(_.typ == predso)
    val predvar =
      if (predvar0.isDefined) predvar0.get
      else {
        val str = lformat("indhyp-" + sym_name(if(so.tyovp) so.typevarsym else so.tyco.sortsym))
        newxov(str, predso, false, Nil, Nil, true)
      }

    // argv is fresh with respect to specvars, and argv2 is made distinct from argv so the inner
    // quantifier does not capture it.
    val argv = variables.get_new_var_for_type(so, false, specvars, Nil, true)
    val argv2 = new_xov_list(List(argv), List(argv), List(argv), true).head
      /* all argv. (all argv2. noethpred(argv2, argv) -> P(argv2)) -> P(argv)  |-  P(argv) */
    val px = Ap(predvar, List(argv))
    val precond = All(List(argv),
                      FormulaPattern.Imp(All(List(argv2), 
                                             FormulaPattern.Imp(OpAp(noethpred, List(argv2,argv)), Ap(predvar, List(argv2)))),
                                         px))
    (Seq(List(precond), List(px)), if(predvar0.isDefined) Nil else List(predvar))
  }

  /*************************************************************************************/
  /*	generate_term_conditions						       */
  /*************************************************************************************/

  def generate_term_conditions(mapping : Mapping, paramspecsig: Signature, actvars : List[Xov], targetops : List[Op]) : List[Theorem] = {
    // Variables of all variable maps are forbidden as fresh names. Together with the actual
    // variables they form the pattern variable list stored in the applymapping globals.
    val varmapli = mapping.extsymmaplist.filterType[Varmap]
    val forbvars = FlatMapCopy((x : Symmap) => x.mapvarlist, varmapli)
    applymapping.global_curprefixmap = PrefixMap(forbvars, forbvars)
    applymapping.global_patvarlist = forbvars ::: actvars

    // For each target operator this collects its argument types, its result type, the variable map
    // for the result type if any, and the restriction formula for that type.
    val targetop_argtys_vmap_restr_list =
       FlatMap((targetop : Op) => {
           val ty = targetop.typ
           val resty = if(ty.funtypep) ty.typ else ty
           val argtys = if(ty.funtypep) ty.typelist else Nil
           val resvmap = varmapli.find(vmap => vmap.vari.typ == resty)
           val resrestr = restr_for_type(resty, resvmap, mapping.getHashMap(), actvars)
          List(((targetop, argtys), (resvmap, resrestr)))
          }, targetops)

    FlatMap((qu : ((Op, List[Type]), (Option[Symmap], Expr))) =>
              generate_term_condition(mapping, paramspecsig, actvars, qu._1._1, qu._1._2, qu._2._1, qu._2._2),
             targetop_argtys_vmap_restr_list)
  }
   
  /**
   * Builds one termination obligation: the mapped code of the target operator must terminate and
   * satisfy the result sort's restriction, given restricted arguments.
   */
  def  generate_term_condition(mapping : Mapping, paramspecsig: Signature, actvars : List[Xov], targetop : Op, argtys : List[Type], resvmap : Option[Symmap], resrestr : Expr) : List[Theorem] = {
     val specvars = paramspecsig.varlist

     // Fresh argument variables are made under the parameterized signature; result variables are
     // copies of the result variable map's variable, distinct from the arguments.
     val (argvs, restvs) = globalsig.withCurrentSig(paramspecsig){
       val xargvs = argtys.map(argty => var_of_type(argty, specvars))
       val argvs0 = new_xov_list(xargvs, Nil, Nil, true)
       val restvs0 = if(resvmap.isDefined) new_xov_list(List(resvmap.get.vari), argvs0, argvs0, true) else Nil
       (argvs0, restvs0)
       }

     // A constant target is used as an instance operator, others are applied to the fresh
     // arguments.
     val taropterm = if(argvs.isEmpty) targetop.toInstOp else OpAp(targetop,argvs)

     val forbvars = PrefixMap(argvs:::restvs,argvs:::restvs)

     val hmap= mapping.getHashMap()
     val patvars = taropterm.allvars.flatMap((x : Xov) => x.ap_hmap_xov(hmap))
     // Mapping the term gives an optional program and its output terms; failure raises a
     // Usererror.
     val (mapprog, outterms) = orl(taropterm.ap_hmap_expr0(hmap, forbvars, patvars ::: actvars),
                                   throw (Usererror(List("apply-mapping in gen-term-cond"))))

    val newmapping = mapping

    val argvmaps = argvs.map(argv => varmap_for_var(argv, hmap))
    // One restriction per argument, from its variable map and type; trivially true ones are
    // dropped from the antecedent later.
    val argrestrs = Map2((argvmap : Varmap, argty : Type) =>
      restr_for_type(argty, Some(argvmap), hmap, actvars), argvmaps, argtys)
    val tarrestr =
       // Outside the trivial case, the output terms of the mapped program replace the result
       // variables in the restriction.
       if(resrestr == globalsig.true_op) resrestr 
       else resrestr.subst(resvmap.get.mapvarlist, outterms, false, false)

     val opmap = newmapping.extsymmaplist.filterType[Opmap]
                    .find(_.op == targetop)
     val mapops = if(opmap.isDefined) opmap.get.mapexprorproclist else List(Isexpr(targetop.toInstOp))
     // a target operator mapped to a single procedure is named after that procedure
     val op1 = if(mapops.length == 1 && mapops.head.isprocp) mapops.head.proc.procsym else targetop.opsym
     // Nothing is generated when there is no program to terminate and the restriction is true.
     if(!mapprog.isDefined && (tarrestr == globalsig.true_op)) Nil
     else 
      // The succedent is the diamond of the program with the restriction when a program exists,
      // else just the restriction.
      List(Theorem(concat(List("Term-", sym_name(op1))), 
                Seq(argrestrs.filterNot(globalsig.true_op == _),
                    List(if(mapprog.isDefined) Diae(mapprog.get, tarrestr, ExceptionSpecification.default_dia) else tarrestr )),
                  Nil, ""))
   }

  /*************************************************************************************/
  /* generate_existence_conditions                                                     */
  /*************************************************************************************/

  def  generate_existence_conditions(mapping : Mapping, specvars : List[Xov], actvars : List[Xov], targetops : List[Op]) : List[Theorem] =
   {
    // Only sorts mapped with a non-trivial restriction need an existence proof, and sorts made
    // redundant by mapped operators are left out.
    val sortmapli = mapping.extsymmaplist.filterType[Sortmap]
    val opmapli = mapping.extsymmaplist.filterType[Opmap]
    val sos = sortmapli.filterNot(_.restrexpr == globalsig.true_op).map(_.sort.tyco)
    val ops = opmapli.map(_.op).collect { case op: Op => op }
    val rsos = remove_redundant_sorts(sos, ops)
    rsos.map(x => generate_existence_condition(x.toType, mapping, specvars, actvars))
    }


  /**
   * Marks a sort redundant when a mapped constant has it as its type, or a mapped function yields
   * it with no argument sort still in the list, then repeats on the rest. Example: sorts A, B with
   * c : A and f : A -> B. The first pass removes A, the second removes B (A is gone), and the
   * third finds nothing and returns the empty list.
   */
  @tailrec
  def remove_redundant_sorts(sos : List[TyCo], ops : List[Op]) : List[TyCo] = {
    val rsos = sos.filter(so =>
      ops.exists(op => if(op.constp || op.numeralp) op.typ.polysortp && (so eq op.typ.tyco)
                       else op.targettype.polysortp && (so == op.targettype.tyco) &&
                            op.argtypes.forall(argty => disjoint_eq(argty.sorts_of_type, sos))))
    if(rsos.isEmpty)
      sos
    else
     remove_redundant_sorts(detdifference_eq(sos, rsos), ops)
  }

  /**
   * The theorem states that some value of the sort satisfies its restriction: ex of the variable
   * map's variables applied to the restriction.
   */
  def  generate_existence_condition(so : Type, mapping : Mapping, specvars : List[Xov], actvars : List[Xov]) : Theorem = {
    val hmap = mapping.getHashMap()
    val resvmap = varmap_of_type(so, hmap, specvars)
    val resrestr = restr_for_type(so, Some(resvmap), hmap, actvars)

    Theorem("Ex-" + sym_name(if(so.tyovp) so.typevarsym else so.tyco.tycosym),
            Seq(Nil, List(Ex(resvmap.mapvarlist, resrestr))), Nil, "")
  }

  /*************************************************************************************/
  /*	generate_congruence_conditions							       */
  /*************************************************************************************/

  def  generate_congruence_conditions(mapping : Mapping, paramspecsig: Signature, actvars : List[Xov], targetops : List[Op]) : List[Theorem] = {
    // A congruence obligation is needed for a function target whose type mentions a mapped sort
    // and at least one of whose argument sorts is mapped with a non-trivial equality.
    val specvars = paramspecsig.varlist
    val sortmapli = mapping.extsymmaplist.filter(_.sortmapp)
    val congruences = FlatMap((targetop : Op) =>
      if(targetop.typ.funtypep &&
         targetop.typ.sorts_of_type.exists(so => sortmapli.exists(somap => somap.sort == so)) && 
         !targetop.typ.typelist.flatMap(_.sorts_of_type).forall(so => {
                                                        val optsmap = sortmapli.find(somap => somap.sort == so)
                                                        optsmap.isEmpty || globalsig.true_op == optsmap.get.eqexpr}))
          generate_congruence_condition(mapping, paramspecsig, actvars, targetop)
      else Nil, targetops)

    // Each sort mapped with a non-trivial equality needs reflexivity, symmetry and transitivity.
    // Three mutually distinct variables x, y, z of the sort are made for this.
    val eqsortmaps = sortmapli.filter(somap => somap.eqexpr != globalsig.true_op)
    val eqsortv1s = eqsortmaps.map(sortmap => var_of_type(sortmap.polysort, specvars))
    val eqsortv2s = new_xov_list(eqsortv1s, eqsortv1s, eqsortv1s, true)
    val eqsortv3s = new_xov_list(eqsortv1s, eqsortv1s:::eqsortv2s, eqsortv1s:::eqsortv2s, true)

    congruences ::: 
    FlatMap3((x_y : (Xov, Xov), z : Xov, eqsortmap : Symmap) => {val (x,y) = x_y
      val xx = FormulaPattern.Eq(x,x)
      val xy = FormulaPattern.Eq(x,y)
      val yx = FormulaPattern.Eq(y,x)
      val xz = FormulaPattern.Eq(x,z)
      val yz = FormulaPattern.Eq(y,z)
      val refls = Seq(Nil, List(xx)).apply_mapping(mapping, specvars, actvars)
      val symms = Seq(List(xy), List(yx)).apply_mapping(mapping, specvars, actvars)
      val transs = Seq(List(xy,yz),List(xz)).apply_mapping(mapping, specvars, actvars)
      val symna = sym_name(eqsortmap.sort.sortsym)
      (if(refls.length == 1) List(Theorem(concat(List("Refl-", symna)), refls.head, Nil, ""))
       else Map2((sq : Seq, no : Int) =>
                   Theorem(lformat("Refl-~A-M~A", symna, no), sq, Nil, ""), refls, List.range(1, refls.length + 1))) :::
      (if(symms.length == 1) List(Theorem(concat(List("Sym-", symna)), symms.head, Nil, ""))
       else Map2((sq : Seq, no : Int) =>
                   Theorem(lformat("Sym-~A-M~A", symna, no), sq, Nil, ""), symms, List.range(1, symms.length + 1))) :::
      (if(transs.length == 1) List(Theorem(concat(List("Trans-", symna)), transs.head, Nil, ""))
       else Map2((sq : Seq, no : Int) =>
                   Theorem(lformat("Trans-~A-M~A", symna, no),sq, Nil, ""), transs, List.range(1, transs.length + 1)))
      },
      Map2((x : Xov, y : Xov) => (x, y), eqsortv1s, eqsortv2s), eqsortv3s, eqsortmaps)
        }

  /**
   * Two fresh argument lists, the second distinct from the first. Pairwise equal arguments must
   * give equal results, or equivalent ones when the result is boolean.
   */
  def  generate_congruence_condition(mapping : Mapping, paramspecsig: Signature, actvars : List[Xov], targetop : Op) : List[Theorem] = {
    val specvars = paramspecsig.varlist
    val argtys = targetop.typ.typelist
    val (argvs1, argvs2) = globalsig.withCurrentSig(paramspecsig){
                            val xargvs = argtys.map(argty => var_of_type(argty, specvars))
                            val argvs1a = new_xov_list(xargvs, Nil, Nil, true)
                            val argvs2a = new_xov_list(xargvs, argvs1a, argvs1a, true)
                            (argvs1a, argvs2a)}
    val anteqs = Map2((argv1 : Xov, argv2 : Xov) => FormulaPattern.Eq(argv1,argv2), argvs1, argvs2)
    val (arg1, arg2) = (OpAp(targetop,argvs1), OpAp(targetop,argvs2))
    // The result type is compared with bool_type by reference.
    val suceq = if(arg1.typ eq globalsig.bool_type) FormulaPattern.Equiv(arg1, arg2) else FormulaPattern.Eq(arg1, arg2)
    val congs = Seq(anteqs, List(suceq)).apply_mapping(mapping, specvars, actvars)
    val symna = sym_name(targetop.opsym)
    if(congs.length == 1) List(Theorem(concat(List("Cong-", symna)), congs.head, Nil, ""))
    else Map2((sq : Seq, no : Int) => Theorem(lformat("Cong-~A-M~A", symna, no), sq, Nil, ""), congs, List.range(1, congs.length + 1))
  }

  /*************************************************************************************/
  /*	generate_decl_conditions						       */
  /*************************************************************************************/

  def  generate_decl_conditions(mapping : Mapping, specvars : List[Xov], decls : List[Anydeclaration], actvars : List[Xov]) : List[Theorem] = {
    // One axiom per declaration, mapped. A single sequent is named Decl-proc; several are numbered
    // Decl-n-proc.
    FlatMap((decl : Anydeclaration) => {
              val declax = generate_decl_axiom(decl.pre, decl.declprocdecl, specvars)
              val seqs = declax.apply_mapping(mapping, specvars, actvars)
              if(seqs.length == 1) List(Theorem(concat(List("Decl-", sym_name(decl.declprocdecl.proc.procsym))), seqs.head, Nil, ""))
              else Map2((sq : Seq , cnt : Int) =>
                          Theorem(lformat("Decl-~A-~A", cnt, sym_name(decl.declprocdecl.proc.procsym)), sq, Nil, ""),
                        seqs, List.range(1, seqs.length + 1))
              }, decls)
  }

  /**
   * States that a call of the procedure behaves like its body, guarded by pre unless pre is true.
   */
  def  generate_decl_axiom(pre: Expr, decl : Procdecl, specvars : List[Xov]) : Seq = {
    val p = decl.proc
    val params = decl.fpl
    val valueparams = params.fvalueparams
    val varparams = params.fvarparams
    val outparams = params.foutparams
    val bdy = decl.prog
    val suc0 =
      // For a DL body, the call and the body must reach the same final values of the var and out
      // parameters. These values are held in fresh variables, distinct from all parameters.
      if(bdy.DLp) {
        val forbs = valueparams ::: varparams ::: outparams
        val newvarparams = new_xov_list(varparams:::outparams, forbs, forbs, true)
        val postcond = exprfuns.mk_raw_con_equation(varparams:::outparams, newvarparams)
        FormulaPattern.Equiv(Diae(Call(p, Apl(valueparams,varparams,outparams)), postcond, ExceptionSpecification.default_dia),
                             Diae(bdy, postcond, ExceptionSpecification.default_dia))}
      else  {val vrs = valueparams.filterNot(_.statxovp) ::: varparams ::: outparams
             FormulaPattern.Equiv(Varprogexpr(vrs, Call(p, Apl(valueparams,varparams,outparams))),
                                  Varprogexpr(vrs, bdy))}
    val suc = if(pre == globalsig.true_op) suc0 else FormulaPattern.Imp(pre, suc0)

    Seq(Nil, List(suc))
  }
}
