package kiv.spec

import kiv.expr.opxovconstrs
import kiv.signature.{Csignature, defnewsig, globalsig}
import kiv.basic.Typeerror
import kiv.expr.Xov
import kiv.parser.{Preconstrintprddef, Preextopren, Pregen, Pregendataspec, Premapping, Premorphism, Prepredicatesubstitution, Presel, Prespec, Presymren}
import kiv.printer.prettyprint.lformat
import kiv.prog.{Anydeclaration, SpecAssertions}
import kiv.signature.{Anycsignature, Anysignature, Signature}
import kiv.util.primitive

/** the predefined specification of the booleans and the installation of specification signatures */
object makespec {

  /**
   * The specification of the booleans: the sort bool, the predefined operations (the boolean
   * connectives, equality, if-then-else, modification) and the predefined boolean variables, as
   * every signature has them.
   */
  lazy val bool: Spec =
    BasicSpec3("bool",
      Csignature(List((globalsig.bool_sort, "")), opxovconstrs.predef_ops.map(op => (op, "")), Nil,
        opxovconstrs.predef_vars.map(v => (v, "")), Nil),
      Nil, Nil, Nil, Nil, Nil, Nil, Nil, "", Nil, Nil)

  /** makes the signature of the specification the current signature */
  def setcurrentspecsig(spec: Spec): Unit = {
    defnewsig.setsig(spec.specsignature)
    // a signature holds only the variables its specification declares: those below are added (as the parser does)
    def below(sp: Spec): List[Spec] = sp.sub_specs.flatMap(s => s :: below(s))
    below(spec).distinct.foreach(_.specsignature.addsig)
  }

  /* ---------------- the specifications the parser builds ---------------- */

  /** a signature with comments of either kind as one of total operations (partial ones in its pop list) */
  def tocsignature(csignature: Anycsignature): Csignature = csignature match {
    case c: Csignature => c
    case c => Csignature(c.sortcommentlist, c.opcommentlist, c.proccommentlist, c.varcommentlist, c.popcommentlist)
  }
  private def tosignature(sig: Anysignature): Signature = sig match {
    case s: Signature => s
    case s => Signature(s.sortlist, s.oplist, s.proclist, s.varlist, s.poplist)
  }
  private def union_signature(sigs: List[Signature]): Signature =
    sigs.foldLeft(Signature.empty_signature)((sig, sig2) => sig.rawsignature_union(sig2))

  /** the variable, the declaration, the label variables and the annotations renamed by the morphism */
  private def ren_xov(x: Xov, morphism: Morphism): Xov =
    morphism.varrenlist.find(_.vari == x).map(_.renvar).getOrElse(x.ap_morphism(morphism).asInstanceOf[Xov])
  private def ren_decl(decl: Anydeclaration, morphism: Morphism): Anydeclaration =
    decl.ap_mapping(Mapping(morphism.symrenlist, Nil))
  private def ren_labels(spec: Spec, specname: String, morphism: Morphism): List[LabelVars1] =
    spec.speclabels.map(lv => LabelVars1(if (lv.specname.isEmpty) specname else lv.specname,
      lv.optproc.map(_.ap_morphism(morphism)), lv.label, lv.xovlist.map(ren_xov(_, morphism))))
  private def ren_annotations(spec: Spec, morphism: Morphism): List[LabelAssertions1] =
    spec.annotations.map(la => LabelAssertions1(la.specname, la.optproc.map(_.ap_morphism(morphism)), la.label,
      la.assertions.map(_.ap_morphism(morphism))))

  /**
   * The actualization of the generic specification parameterizedspec with the actual
   * specifications: the morphism renames the parameter symbols to actual ones (a parameter symbol
   * it does not rename must be in the actual signature). The specification is the renamed
   * non-parameter part of parameterizedspec over the union of the actual specifications; its
   * parameter is that of the actual specifications.
   */
  def mkactualizedspec(specname: String, parameterizedspec: Spec, actualspeclist: List[Spec], morphism: Morphism,
                       speccomment: String): Spec = {
    if (actualspeclist.isEmpty)
      throw Typeerror(List("empty list of actual specs", "dynamic type error in mkactualizedspec"))
    val msgs = checkinstspec.check_instantiatedspec(Nil, parameterizedspec, actualspeclist, Mapping(morphism.symrenlist, Nil), None)
    if (msgs.nonEmpty)
      throw Typeerror(msgs :+ "dynamic type error in mkactualizedspec")
    val gensig = tosignature(parameterizedspec.specsignature.rawsignature_difference(parameterizedspec.specparamsignature)
      .apply_morphism_raw(morphism))
    val newsig = gensig.rawsignature_union(union_signature(actualspeclist.map(_.specsignature)))
    val newpsig = union_signature(actualspeclist.map(_.specparamsignature)).replvars(Nil)
    val genaxioms = primitive.detdifference(parameterizedspec.specaxioms, parameterizedspec.specparamaxioms)
      .map(_.ap_morphism(morphism))
    val gendecls = primitive.detdifference(parameterizedspec.specdecls, parameterizedspec.specparamdecls)
      .map(ren_decl(_, morphism))
    val actgens = primitive.detunionmap((sp: Spec) => sp.specgens, actualspeclist)
    // a renamed generation principle that follows from an actual one is dropped
    val gens = parameterizedspec.specgens.map(_.apply_extmorphism_gen(morphism))
      .filterNot(gen => actgens.exists(gen.is_weaker_gen)) ::: actgens
    ActualizedSpec4(specname, parameterizedspec, actualspeclist, morphism, speccomment,
      newpsig,
      primitive.detunionmap((sp: Spec) => sp.specparamaxioms, actualspeclist),
      primitive.detunionmap((sp: Spec) => sp.specparamdecls, actualspeclist),
      newsig,
      gens,
      primitive.sdetunion(primitive.detunionmap((sp: Spec) => sp.specaxioms, actualspeclist), genaxioms),
      primitive.sdetunion(primitive.detunionmap((sp: Spec) => sp.specdecls, actualspeclist), gendecls),
      (ren_labels(parameterizedspec, specname, morphism) ::: SpecAssertions.labvars_speclist(actualspeclist)).distinct,
      (actualspeclist.flatMap(_.annotations) ::: ren_annotations(parameterizedspec, morphism)).distinct)
  }

  /** the actualization parsed: the generic specification with the actual ones (setactualizedspecsig) and the morphism */
  def makeactualizedspec(prespec: Prespec, premorphism: Premorphism, speccomment: String): Spec =
    mkactualizedspec("", prespec.prespecspec, prespec.prespecspeclist, premorphism.premorphismtomorphism, speccomment)

  /**
   * The specification renamed by the morphism: every renamed symbol must belong to the
   * specification, and no two symbols may get the same name.
   */
  def mkrenamedspec(specname: String, spec: Spec, morphism: Morphism, speccomment: String): Spec = {
    val sig = spec.specsignature
    val notinsig = morphism.symrenlist.flatMap {
      case Sortren(so, _, _) => if (sig.sortlist.contains(so)) Nil else List(lformat("Renamed sort ~A is not in the specification.", so))
      case Opren(op, _, _) =>
        if (sig.oplist.contains(op) || sig.poplist.contains(op)) Nil else List(lformat("Renamed operation ~A is not in the specification.", op))
      case Procren(proc, _, _) => if (sig.proclist.contains(proc)) Nil else List(lformat("Renamed procedure ~A is not in the specification.", proc))
      case Varren(xov, _, _) => if (sig.varlist.contains(xov)) Nil else List(lformat("Renamed variable ~A is not in the specification.", xov))
      case Extopren(op, _, _) =>
        if (sig.oplist.contains(op) || sig.poplist.contains(op)) Nil else List(lformat("Renamed operation ~A is not in the specification.", op))
      case Extvarren(xov, _, _) => if (sig.varlist.contains(xov)) Nil else List(lformat("Renamed variable ~A is not in the specification.", xov))
    }
    if (notinsig.nonEmpty)
      throw Typeerror(notinsig :+ "dynamic type error in mkrenamedspec")
    val newsig = tosignature(sig.apply_morphism_raw(morphism))
    val dups = newsig.signature_duplicates
    if (dups.sortlist.nonEmpty || dups.oplist.nonEmpty || dups.proclist.nonEmpty || dups.varlist.nonEmpty)
      throw Typeerror(List(lformat("The morphism gives several symbols the same name: ~{~A~^, ~}",
        dups.sortlist ::: dups.oplist ::: dups.proclist ::: dups.varlist), "dynamic type error in mkrenamedspec"))
    RenamedSpec4(specname, spec, morphism, speccomment,
      tosignature(spec.specparamsignature.apply_morphism_raw(morphism)),
      spec.specparamaxioms.map(_.ap_morphism(morphism)),
      spec.specparamdecls.map(ren_decl(_, morphism)),
      newsig,
      spec.specgens.map(_.apply_extmorphism_gen(morphism)),
      spec.specaxioms.map(_.ap_morphism(morphism)),
      spec.specdecls.map(ren_decl(_, morphism)),
      ren_labels(spec, specname, morphism),
      ren_annotations(spec, morphism))
  }

  /** the renaming parsed: the specification and the morphism */
  def makerenamedspec(spec: Spec, premorphism: Premorphism, speccomment: String): Spec =
    mkrenamedspec("", spec, premorphism.premorphismtomorphism, speccomment)

  /** the generic specification parsed: the parameter with the used specifications (setgenspecsig), its signature, generation principles, axioms and declarations */
  def makegenspec(prespec: Prespec, csignature: Anycsignature, cgenlist: List[Cgen], axiomlist: List[Theorem],
                  decllist: List[Anydeclaration], speccomment: String): Spec =
    generate.mkgenspec("", prespec.prespecspec, prespec.prespecspeclist, tocsignature(csignature), cgenlist, axiomlist, Nil,
      decllist, speccomment)

  /**
   * The mapping parsed: the symbol mappings are checked against the current signature, the
   * variables renamed (and mapped to lists of variables) get the types the sort mappings give.
   */
  def premappingtomapping(premapping: Premapping): Mapping = {
    val symmaps = premapping.presymmaplist.map(_.presymmaptosymmap)
    Mapping(premapping.preextvarrenlist.map(_.presymren_symren(symmaps.filter(_.sortmapp))), symmaps)
  }

  /**
   * The generic data specification parsed over the parameter specification with the used ones
   * (setgenspecsig): the generation principles of its data sorts, the selectors and test
   * predicates given for their constructors, its order predicates and size functions.
   */
  def makepregendataspec(speccomment: String, prespec: Prespec, pregens: List[Pregen], presels: List[Presel],
                         lessprds: List[Prepredicatesubstitution], sizefcts: List[Preextopren]): Pregendataspec = {
    val constrs = pregens.flatMap(_.genconstrs)
    val unknown = presels.filterNot(ps => constrs.contains(ps.constrop))
    if (unknown.nonEmpty)
      throw Typeerror(unknown.map(ps => lformat("~A is no constructor of the data specification", ps.constrop)))
    val (prds, sels) = pregens.map(pregen => {
      val cpresels = pregen.genconstrs.zipWithIndex.map { case (c, i) => (i + 1, presels.find(_.constrop == c)) }
      (cpresels.collect { case (i, Some(Presel(_, _, Some(prd), prio, com))) => Preconstrintprddef(i, "", prd, prio, com) },
        cpresels.flatMap(_._2.toList.flatMap(_.preselectorlist)))
    }).unzip
    Pregendataspec(speccomment, prespec.prespecspec, pregens, prds, sels, lessprds, sizefcts, prespec.prespecspeclist)
  }

  /** the sort renaming of a parsed morphism or mapping: the sort is renamed to a sort */
  def presortren_sortren(presymren: Presymren): Symren = presymren.rensortsym.pretypetotype match {
    case so: kiv.expr.Sort => morphismconstrs.mksortren(presymren.sort, so, presymren.rencomment)
    case ty => throw Typeerror(List(lformat("Sort ~A cannot be renamed to the type ~A.", presymren.sort, ty)))
  }

  /** the instantiation parsed: the generic specification, its parameter specifications, the actual specifications and the mapping */
  def makeinstantiatedspec(parameterizedspec: Spec, parameterspeclist: List[Spec], actualspeclist: List[Spec],
                           premapping: Premapping, speccomment: String): Spec =
    Instspecconstr.mkinstantiatedspec("", parameterspeclist, parameterizedspec, actualspeclist, premappingtomapping(premapping),
      speccomment)

  /**
   * The specification with parameters parsed as an enrichment (setcomplexspecsig): its first
   * specification is the union of the parameter specifications, the others are the used ones.
   * The parameter of the specification is the whole of the parameter specifications together with
   * the parameters of the used ones.
   */
  def makecomplexspec(enrichedspec: Enrichedspec): Spec = {
    val (paramspecs, usedspecs) = enrichedspec.speclist match {
      case union :: used if union.specname.isEmpty && union.enrichedspecp && union.csignature == Csignature.empty_csignature =>
        (union.speclist, used)
      case used => (Nil, used)
    }
    val newpsig = union_signature(paramspecs.map(_.specsignature) ::: usedspecs.map(_.specparamsignature)).replvars(Nil)
    ComplexSpec3(enrichedspec.specname, paramspecs, usedspecs.map((_, true)), Nil, enrichedspec.csignature.varcommentlist,
      Nil, Nil, enrichedspec.csignature, enrichedspec.cgenlist, enrichedspec.axiomlist, enrichedspec.theoremlist,
      enrichedspec.rawdecllist, enrichedspec.decllist, enrichedspec.annotations, enrichedspec.labassertions,
      enrichedspec.speccomment, Nil, enrichedspec.freeaxiomlist,
      newpsig,
      primitive.sdetunion(primitive.detunionmap((sp: Spec) => sp.specaxioms, paramspecs),
        primitive.detunionmap((sp: Spec) => sp.specparamaxioms, usedspecs)),
      primitive.sdetunion(primitive.detunionmap((sp: Spec) => sp.specdecls, paramspecs),
        primitive.detunionmap((sp: Spec) => sp.specparamdecls, usedspecs)),
      enrichedspec.specsignature, enrichedspec.specgens, enrichedspec.specaxioms, enrichedspec.specdecls,
      enrichedspec.speclabels)
  }
}
