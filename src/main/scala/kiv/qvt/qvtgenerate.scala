/*
 * Turns Ecore metamodels into generated KIV lemmas, one per axiom, that describe classes,
 * supertypes, features, abstractness and metamodel membership as formulas. Each generator builds
 * formula terms from operator names and signatures via free.jop, pairs each formula with an axiom
 * name, and hands the pair to create_genecore_linfo. That function wraps the formula into a
 * sequent goal, and create_ecore_linfo fills in the remaining lemma metadata.
 * generate_ecore_axioms and generate_ecore_axioms_old are the two entry points that collect these
 * lemma lists for a list of metamodel lemmas. Lemmas passed with simprulep set are tagged as
 * simplifier rules.
 */
package kiv.qvt
import kiv.basic.Sym
import kiv.expr._
import kiv.fileio.globalfiledirnames
import kiv.gui.iofunctions
import kiv.java.jk
import kiv.lemmabase.{Extralinfolist, Javalemmatype, Lemmagoal, Lemmainfo, Seqgoal}
import kiv.printer.prettyprint
import kiv.proof._
import kiv.util.{basicfuns, primitive}

import scala.Nil
import scala.Predef._

/**
 * Generates axioms for Ecore metamodels.
 */

object qvtgenerate {

  /**
   * Builds an unproved lemma record named n, starting from Lemmainfo.null_lemmainfo. Proof and
   * info file names are n with the global suffixes appended. The lemma comment is the printed form
   * of the Javalemmatype built from lemtype_string.
   */
  def create_ecore_linfo(n: String, lg: Lemmagoal, lemtype_string: String, simprulep: Boolean): Lemmainfo = {
    val prooffile = prettyprint.lformat("~A~A", n, globalfiledirnames.proof_string)
    val infofile = prettyprint.lformat("~A~A", n, globalfiledirnames.proof_info_string)
    // Every generated lemma carries the "generated" tag. When simprulep is true, "localsimp" and
    // "simp" are added as well.
    val lem_extra = new Extralinfolist("generated" :: (if(simprulep) List("localsimp", "simp") else Nil))
    val lemma_type = new Javalemmatype(lemtype_string)
    val lcom = iofunctions.pp_lemmatype(lemma_type)
    Lemmainfo.null_lemmainfo
		.setLemmacomment(lcom)
		.setInfofilename(infofile)
		.setProoffilename(prooffile)
		.setExtralemmainfo(lem_extra)
		.setLemmatype(lemma_type)
		.setLemmagoal(lg)
		.setLemmaname(n)
		.setProvedp(false)
    }


  /**
   * Makes the axiom a sequent with an empty antecedent and the formula ax._2 as its only
   * succedent, so the lemma states the formula unconditionally. The lemma is named ax._1.
   */
  def create_genecore_linfo(ax: (String, Expr), ty: String, simprulep: Boolean): Lemmainfo = {
    val seq = treeconstrs.mkseq(treeconstrs.mkfl1(Nil),treeconstrs.mkfl1(List(ax._2)))
    val lg = new Seqgoal(seq)
    val n = ax._1
    create_ecore_linfo(n, lg, ty, simprulep)
    }


  // data types and enums are skipped, other classifiers are rejected
  def create_ecore_clahi(mm: Epackage) =
    // Pairs each class (eclassp or eclassidp) with its direct supertype names. Data types and
    // enums go through basicfuns.fail inside mapremove, and any other kind of classifier raises a
    // KIV error.
    primitive.mapremove((ec: Eclassifier) =>
      if (ec.eclassp || ec.eclassidp) (ec.ename, ec.esupertypes)
      else if (ec.edatatypep || ec.edatatypeidp || ec.eenump) basicfuns.fail
      else basicfuns.kivthrow(prettyprint.lformat("generate-ecore-ch-axioms: unknown eClassifier ~%~A", ec)),
      mm.eclassifiers)


  /**
   * Produces two named axioms per class n whose direct supertypes are rest. For example, B with
   * rest = ["A"] gives ch-B-ls: eClassType("B") <_1 ety ↔ ety = eClassType("A"). It also gives
   * ch-B-le: eClassType("B") ≤ ety ↔ ¬¬(ety = eClassType("B") ∨ eClassType("A") ≤ ety).
   */
  def generate_ecore_ch_axioms[A](pref: A, mm: Epackage) = {
    val clahi = create_ecore_clahi(mm)
    // The variable ety is shared by both formulas of every class, so it acts as the one free
    // variable of each axiom.
    val sy = new Sym("ety")
    val v = opxovconstrs.mkxov(sy)
    val lsone = free.jop("<_1", List("eType", "eType", "bool"))
    val le = free.jop("≤", List("eType", "eType", "bool"))
    val eclaty = free.jop("eClassType", List("string", "eType"))
     primitive.mapcan[(String, List[String]), (String, Expr)]({case (n, rest) =>
       val claty = exprconstrs.mkfctterm(eclaty, List(jk.string2jk(n)))
       val phi1 = exprconstrs.mkfctterm(lsone, List(claty, v))
       val phi2 = exprconstrs.mkfctterm(le, List(claty, v))
       val rest1 = rest.map(c => exprfuns.mkeq(v, exprconstrs.mkfctterm(eclaty, List(jk.string2jk(c)))))
       val rest2a = rest.map(c => exprconstrs.mkfctterm(le, List(exprconstrs.mkfctterm(eclaty, List(jk.string2jk(c))), v)))
       val rest2 = exprfuns.mkeq(v, claty)::rest2a
       val ax1 = (prettyprint.lformat("ch-~A-ls", n), exprfuns.mkequiv(phi1, formulafct.mk_disjunction(rest1)))
       val ax2 = (prettyprint.lformat("ch-~A-le", n), exprfuns.mkequiv(phi2, exprfuns.mkneg(exprfuns.mkneg(formulafct.mk_disjunction(rest2)))))
       List(ax1, ax2)
     }, clahi) }

  /**
   * Takes the metamodel stored in a lemma's goal and turns its hierarchy axioms into simplifier
   * lemmas of type "QVT hierarchy".
   */
  def generate_ecore_ch_linfos(linfo: Lemmainfo) = {
    val mm = linfo.lemmagoal.goalmetamodel
    val nam = linfo.lemmaname
    val pref = nam
    val axs = generate_ecore_ch_axioms(pref, mm)
    axs.map(create_genecore_linfo(_, "QVT hierarchy",  true))
   }

  /**
   * Defines eType∃ for the specification. eType∃(spec_name, eClassType(str)) holds exactly when
   * str equals one of class_names or eType∃ holds for str in one of sub_specs_with_mms.
   */
  def generate_ecore_classex_axioms(class_names: List[String], spec_name: String, sub_specs_with_mms: List[String]) = {
    val prefix = "eTypeex-def"
    val sy = new Sym("str")
    val v = opxovconstrs.mkxov(sy)
    val vty = exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")), List(v))
    val op = "eType∃"
    val cex = free.jop(op, List("string", "eType", "bool"))
    val left = exprconstrs.mkfctterm(cex, List(jk.string2jk(spec_name), vty))
    val eqs = class_names.map(s => exprfuns.mkeq(v, jk.string2jk(s)))
    val subeqs = sub_specs_with_mms.map(su => exprconstrs.mkfctterm(cex, List(jk.string2jk(su), vty)))
    val ax = (prefix, exprfuns.mkequiv(left, formulafct.mk_disjunction(eqs++subeqs)))
    val xax = class_names.map(x => (prettyprint.lformat("~A-~A", prefix, x), exprconstrs.mkfctterm(cex, List(jk.string2jk(spec_name), exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")), List(jk.string2jk(x)))))))
    // The defining equivalence is not a simp rule. The per-class facts eTypeex-def-C, which state
    // eType∃(spec_name, eClassType("C")), are simp rules and follow it in the result list.
    val lemmainfo = create_genecore_linfo(ax, "QVT typeex", false)
    lemmainfo::xax.map(x => create_genecore_linfo(x, "QVT typeex", true))
  }

  /**
   * States is_abstract(eClassType(class_name)) when is_abstract is true and its negation
   * otherwise. The lemma is named is_abstract-class_name.
   */
  def generate_ecore_abstract_axiom(class_name: String, is_abstract: Boolean) = {
    var phi = exprconstrs.mkpred(free.jop("is_abstract", List("eType", "bool")),
                                 List(exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")),
                                                            List(jk.string2jk(class_name)))))
    phi = if(is_abstract) phi else exprfuns.mkneg(phi)
    val ax = (prettyprint.lformat("is_abstract-~A", class_name), phi)
    create_genecore_linfo(ax, "QVT abstract", true)

  }

  /**
   * Keeps only the classes marked abstract. abstract-def says is_abstract(eClassType(str)) holds
   * exactly when str is one of their names. Each kept class also gets its own positive is_abstract
   * lemma, placed after abstract-def.
   */
  def generate_ecore_abstract_axioms(all_ecs: List[Eclassifier]): List[Lemmainfo] = {
     val abs_clas = all_ecs.filter(ec => (ec.eclassp || ec.eclassidp) && ec.eabstractp)
     val str = new Sym("str")
     val v = opxovconstrs.mkxov(str)
     val phi = exprconstrs.mkpred(free.jop("is_abstract", List("eType", "bool")),
                                  List(exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")),
                                                             List(v))))
     val eqs = abs_clas.map(x => exprfuns.mkeq(v, jk.string2jk(x.ename)))
     val the_eq = exprfuns.mkequiv(phi, formulafct.mk_disjunction(eqs))
     val singles = abs_clas.map(ec => generate_ecore_abstract_axiom(ec.ename, ec.eabstractp))
     create_genecore_linfo(("abstract-def", the_eq), "QVT abstract", true)::singles
  }

  /**
   * Links the string-named fits to the structural one: fits(name, ev) ↔ fits(ev, logical form of
   * mm), where the logical form comes from ecoremm2logic.
   */
  def generate_ecore_mm_fits_axiom(mm: Epackage): Lemmainfo = {
    val nam = mm.ename
    val ev = new Sym("ev")
    val phi = exprconstrs.mkfctterm(free.jop("fits", List("string", "eValue", "bool")),
                                    List(jk.string2jk(nam), opxovconstrs.mkxov(ev)))
    val mml = mm.ecoremm2logic
    val psi = exprconstrs.mkfctterm(free.jop("fits", List("eValue", "ePackage", "bool")),
                                    List(opxovconstrs.mkxov(ev), mml))
    val ax = exprfuns.mkequiv(phi, psi)
    create_genecore_linfo((prettyprint.lformat("~A-fits-def", nam), ax), "QVT model fits metamodel", false)
  }

  def generate_ecore_mm_fits_axioms(mms: List[Epackage]) =
    mms.map(generate_ecore_mm_fits_axiom)

  /**
   * Defines MM(name) as the logical term of the package, so the class axioms can refer to the
   * metamodel by its name alone.
   */
  def generate_ecore_mm_def_axiom(mm: Epackage) = {
    val nam = mm.ename
    val ev = new Sym("ev")
    val phi = exprconstrs.mkfctterm(free.jop("MM", List("string", "ePackage")),
                                    List(jk.string2jk(nam)))
    val mml = mm.ecoremm2logic
    val ax = exprfuns.mkeq(phi, mml)
    create_genecore_linfo((prettyprint.lformat("~A-metamodel-def", nam), ax), "QVT metamodel definition", false)
  }

  def generate_ecore_mm_def_axioms(mms: List[Epackage]) =
      mms.map(generate_ecore_mm_def_axiom)

// devinfo is not used

  def generate_ecore_axioms_old[A,B](mmlems: List[Lemmainfo], all_lem_names: A, spec_name: String, sub_specs_with_mms: List[String], devinfo: B) = {
    // The hierarchy lemmas are computed per metamodel lemma. The class-existence and abstractness
    // lemmas use the classifiers of all metamodels pooled together.
    val chlems = primitive.mapcan(generate_ecore_ch_linfos, mmlems)
    val mms = mmlems.map(_.lemmagoal.goalmetamodel)
    val all_ecs = primitive.mapcan((mm: Epackage) => mm.eclassifiers, mms)
    val clas = primitive.mapremove((ec: Eclassifier) =>
      if (ec.eclassp || ec.eclassidp) ec.ename
      else basicfuns.fail, all_ecs)
    val classax = generate_ecore_classex_axioms(clas, spec_name, sub_specs_with_mms)
    val abstractax =  generate_ecore_abstract_axioms(all_ecs)
    val mmfits = generate_ecore_mm_fits_axioms(mms)
    val mmdefs = generate_ecore_mm_def_axioms(mms)
    // Result order: metamodel definitions, fits definitions, class-existence lemmas, abstractness
    // lemmas, then hierarchy lemmas.
    primitive.mk_append(List(mmdefs, mmfits, classax, abstractax, chlems))
  }

  import primitive._
  import basicfuns._
  import ecore2spec._

  def ecore_haseclass(n: String, clas: List[Eclassifier]) =
    clas.exists((c:Eclassifier) => n == c.ename)

  def ecore_geteclass(n: String, clas: List[Eclassifier]): Eclassifier =
    // Returns the first classifier with the name n and raises a KIV error if there is none.
    orl(find((c:Eclassifier) => n == c.ename, clas),kivthrow(prettyprint.lformat("ecore-getEClass: class ~A not found.", n)))

  def ecore_deleteclass(n: String, clas: List[Eclassifier]) =
    // Drops every classifier named n, not only the first.
    clas.filterNot(c => n == c.ename)

  /**
   * Walks the supertype graph depth-first, starting from a worklist of names, and returns each
   * reachable class once. Names absent from clas are skipped. Each visited class is removed from
   * clas before its supertypes are explored, which stops revisits and cycles. For example, with D
   * extending B and C, and B and C both extending A, ecore_supers(["D"]) gives [D, B, A, C]. The
   * second A is skipped because it was already deleted.
   */
  def ecore_supers(nams: List[String], clas: List[Eclassifier]): List[String] = nams match {
    case Nil => Nil
    case List(n, rest@_*) => if(!ecore_haseclass(n, clas)) ecore_supers(rest.toList, clas)
                             else n::ecore_supers(ecore_geteclass(n, clas).esupertypes ::: rest.toList,
                                                  ecore_deleteclass(n, clas))
  }


  /**
   * Concatenates eattributes of the named classes in list order. It throws if any name is missing
   * from clas.
   */
  def ecore_getestructuralfeatures(nams: List[String], clas: List[Eclassifier]) =
    mapcan((n:String) => ecore_geteclass(n, clas).eattributes, nams)

  /**
   * Returns n followed by every class that reaches n through esupertypes. It recurses into each
   * direct subclass and merges their results with mk_union, so classes shared through diamonds are
   * merged rather than simply concatenated.
   */
  def ecore_subclasses(n: String, clas: List[Eclassifier]): List[String] = {
   val suclasses = clas.filter(_.esupertypes.contains(n))
    val sus = mk_union(suclasses.map{case c => ecore_subclasses(c.ename, clas)})
    n::sus
  }

  /**
   * Builds the lemmas for one class c of the metamodel nam, all phrased over MM(nam). They state
   * that hasEClass holds for c, that getEClass returns c's logical form, and what supers and
   * allEStructuralFeatures return. A subtypes axiom and one subtype fact per direct supertype
   * follow.
   */
  def generate_ecore_class_axioms(nam: String, c: Eclassifier, clas: List[Eclassifier]): List[Lemmainfo] = {
    val mm = exprconstrs.mkfctterm(free.jop("MM", List("string", "ePackage")),
                                   List(jk.string2jk(nam)))
    val n = c.ename
    val cn = jk.string2jk(n)
    val phi1 = exprconstrs.mkfctterm(free.jop("hasEClass", List("string", "ePackage", "bool")),
                                     List(cn, mm))
    val phi2 = exprfuns.mkeq(exprconstrs.mkfctterm(free.jop("getEClass", List("string", "ePackage",
                                                                              "eClassifier")),
                                                   List(cn, mm)),
                             c.eclassifier2logic)
    // Starts from c's own name, so c itself heads the supers list, and allEStructuralFeatures
    // includes c's own attributes before those of its ancestors.
    val sus = ecore_supers(List(n), clas)
    val phi3 = exprfuns.mkeq(exprconstrs.mkfctterm(free.jop("supers", List("string", "ePackage",
                                                                           "stringlist")),
                                                  List(cn, mm)),
                             jk.strings2jk(sus))
    val esfs = ecore_getestructuralfeatures(sus, clas)
    val phi4 = exprfuns.mkeq(exprconstrs.mkfctterm(free.jop("allEStructuralFeatures", List("string",
                                                                                            "ePackage",
                                                                                            "eStructuralFeatures")),
                                                  List(cn, mm)),
                             estructuralfeatures2logic(esfs))
    val cnct = exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")), List(cn))
    val subs = c.esupertypes.map(x => exprconstrs.mkfctterm(free.jop("subtype",
                                                                     List("eType", "eType", "ePackage", "bool")),
                                                            List(cnct, exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")), List(jk.string2jk(x))), mm)))
    val sy = new Sym("str")
    val str = opxovconstrs.mkxov(sy)
    val has_fma = exprconstrs.mkfctterm(free.jop("hasEClass", List("string", "ePackage", "bool")),
                                        List(str, mm))
    val sub_fma = exprconstrs.mkfctterm(free.jop("subtype", List("eType", "eType", "ePackage", "bool")),
                                        List(  exprconstrs.mkfctterm(free.jop("eClassType", List("string", "eType")), List(str)), cnct, mm))
    val eqs = ecore_subclasses(n, clas).map(x => exprfuns.mkeq(str, jk.string2jk(x)))
    // For any str naming a class of MM(nam), eClassType(str) is a subtype of c exactly when str is
    // c or one of its transitive subclasses, as found by ecore_subclasses.
    val phi5 = exprfuns.mkimp(has_fma, exprfuns.mkequiv(sub_fma, formulafct.mk_disjunction(eqs)))

    // All lemmas are simp rules. Their names are the class name with a fixed suffix.
    List(create_genecore_linfo((prettyprint.lformat("~A-hasEClass", n), phi1), "QVT axiom", true),
          create_genecore_linfo((prettyprint.lformat("~A-getEClass", n), phi2), "QVT axiom", true),
          create_genecore_linfo((prettyprint.lformat("~A-supers", n), phi3), "QVT axiom", true),
          create_genecore_linfo((prettyprint.lformat("~A-allesfs", n), phi4), "QVT axiom", true),
          create_genecore_linfo((prettyprint.lformat("~A-subtypes", n), phi5), "QVT axiom", true)) :::
          subs.map(x => create_genecore_linfo((prettyprint.lformat("~A-subtype", n), x), "QVT axiom", true))
  }

  /**
   * A case split over class names: hasEClass(str, MM(nam)) holds exactly when str equals one of
   * the names in clas. It is emitted as a single non-simp lemma.
   */
  def generate_ecore_has_case_axioms(nam: String, clas: List[Eclassifier]): List[Lemmainfo] = {
    val sy = new Sym("str")
    val str = opxovconstrs.mkxov(sy)
    val mm = exprconstrs.mkfctterm(free.jop("MM", List("string", "ePackage")),
                                   List(jk.string2jk(nam)))
    val left = exprconstrs.mkfctterm(free.jop("hasEClass", List("string", "ePackage", "bool")),
                                     List(str, mm))
    val eqs = clas.map(c => exprfuns.mkeq(str, jk.string2jk(c.ename)))
    val phi = exprfuns.mkequiv(left, formulafct.mk_disjunction(eqs))
    List(create_genecore_linfo(("hasEClass-case", phi), "QVT axiom", false))
  }

  def generate_ecore_noextrefs_axioms(nam: String, clas: List[Eclassifier]) = {
    // Only applies when every structural feature in every class is either not a reference or a
    // containment reference. If any non-containment reference exists, the result is empty.
    val no1 = clas.forall(c => c.eattributes.forall(sf => ! sf.ereferencep || sf.econtainmentp))
    if(no1) {
      val sy = new Sym("str")
      val str = opxovconstrs.mkxov(sy)
      val sy0 = new Sym("str0")
      val str0 = opxovconstrs.mkxov(sy0)
      val mm = exprconstrs.mkfctterm(free.jop("MM", List("string", "ePackage")),
                                     List(jk.string2jk(nam)))
      val hasfma = exprconstrs.mkfctterm(free.jop("hasEStructuralFeature", List("string", "string",
                                                                               "ePackage", "bool")),
                                        List(str, str0, mm))
      val getfma = exprconstrs.mkfctterm(free.jop("getEStructuralFeature", List("string", "string",
                                                                               "ePackage",
                                                                               "eStructuralFeature")),
                                       List(str, str0, mm))

      val isfma = exprconstrs.mkfctterm(free.jop("isEReference", List("eStructuralFeature", "bool")),
                                       List(getfma))
      val confma = exprconstrs.mkfctterm(free.jop(".isEContainment", List("eStructuralFeature", "bool")),
                                        List(getfma))
      // For any class name str and feature name str0 of MM(nam): if the feature exists and is a
      // reference, then it is a containment.
      val phi1 = exprfuns.mkimp(exprfuns.mkcon(hasfma, isfma), confma)
      List(create_genecore_linfo(("noExtRef-feature", phi1), "QVT axiom", false))
    }
    else
      Nil
  }

  def generate_ecore_axioms4mm[A,B,C,D](mm: Epackage, all_lem_names: A, spec_name:
  B, sub_specs_with_mms: C, devinfo: D) = {
    val nam = mm.ename
    // Nested packages raise an error instead of being flattened, so every axiom below covers only
    // top-level classifiers.
    if(mm.esubpackages.nonEmpty)
      kivthrow(prettyprint.lformat("generate-ecore-axioms4mm: subpackages are not supported. (Meta model ~A has ~A subpackages).", mm.ename, mm.esubpackages.length))
    else {
      // Data types and enums are dropped here. Class axioms, ecore_supers and ecore_subclasses
      // therefore see only classes.
      val clas = mm.eclassifiers.filter(ec => (ec.eclassp || ec.eclassidp))
      val mmdefs = generate_ecore_mm_def_axioms(List(mm))
      val no_exts = generate_ecore_noextrefs_axioms(nam, clas)
      val has_case = generate_ecore_has_case_axioms(nam, clas)
      val class_axs = mapcan(c => generate_ecore_class_axioms(nam, c, clas), clas)
      // Per-metamodel order: MM definition, the optional containment-only axiom, the hasEClass
      // case split, then the lemmas of each class in classifier order.
      primitive.mk_append(List(mmdefs, no_exts, has_case, class_axs))
      }
    }

  def generate_ecore_axioms[A,B,C,D](mmlems: List[Lemmainfo],
                                     all_lem_names: A,
                                     spec_name: B,
                                     sub_specs_with_mms: C,
                                     devinfo: D) = {
    val mms = mmlems.map(_.lemmagoal.goalmetamodel)
    // The lemma lists of all metamodels are concatenated and then reversed as a whole. The last
    // metamodel's last class lemmas therefore come first, and its MM definition ends up after
    // them.
    mapcan((mm: Epackage) => generate_ecore_axioms4mm(mm, all_lem_names, spec_name, sub_specs_with_mms, devinfo), mms).reverse
  }
}
