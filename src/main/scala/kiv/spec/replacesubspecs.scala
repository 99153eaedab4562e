package kiv.spec

import kiv.basic.Typeerror
import kiv.prog.Anydeclaration
import kiv.proof.Seq
import kiv.signature.Signature
import kiv.util.primitive.{detdifference, detunion}

/**
 * A specification rebuilt over new versions of its direct subspecifications (as the
 * development graph holds them after they were installed or reloaded).
 */
object replacesubspecs {

  private def union_sigs(sig: Signature, specs: List[Spec], part: Spec => Signature): Signature =
    specs.foldLeft(sig)((s, sp) => s.rawsignature_union(part(sp)))
  private def diff_sigs(sig: Signature, specs: List[Spec], part: Spec => Signature): Signature =
    specs.foldLeft(sig)((s, sp) => s.rawsignature_difference(part(sp)))
  /** the part of the specification without what the old subspecifications gave, with what the new ones give */
  private def relist[A](own: List[A], olds: List[Spec], news: List[Spec], part: Spec => List[A]): List[A] =
    detunion(news.foldLeft(List[A]())((res, sp) => detunion(res, part(sp))), detdifference(own, olds.flatMap(part)))

  /** the flattened parts (signature, axioms, generation principles, declarations) over the new subspecifications */
  private def reflat(spec: Spec, olds: List[Spec], news: List[Spec]): (Signature, List[Seq], List[Gen], List[Anydeclaration]) =
    (union_sigs(diff_sigs(spec.specsignature, olds, _.specsignature), news, _.specsignature),
     relist(spec.specaxioms, olds, news, _.specaxioms),
     relist(spec.specgens, olds, news, _.specgens),
     relist(spec.specdecls, olds, news, _.specdecls))

  /** the parameter parts: those of the parameter specification, or those of the subspecifications */
  private def reparam(spec: Spec, olds: List[Spec], news: List[Spec], param: Option[Spec]): (Signature, List[Seq], List[Anydeclaration]) =
    param match {
      case Some(p) => (p.specsignature, p.specaxioms, p.specdecls)
      case None =>
        (union_sigs(diff_sigs(spec.specparamsignature, olds, _.specparamsignature), news, _.specparamsignature),
         relist(spec.specparamaxioms, olds, news, _.specparamaxioms),
         relist(spec.specparamdecls, olds, news, _.specparamdecls))
    }

  /**
   * The specification with its direct subspecifications (spec.sub_specs, in that order, or else
   * by name) replaced by subspecs. The flattened parts are recomputed from its own parts and the
   * new subspecifications; actualized, renamed and instantiated specifications are made anew.
   * Unless adjust_varsp, the new subspecifications must have the signatures of the old ones.
   * Fails (Typeerror) for kinds that can't be rebuilt, and if a subspecification is missing.
   */
  def replace_subspecs(spec: Spec, subspecs: List[Spec], adjust_varsp: Boolean): Spec = {
    val olds = spec.sub_specs
    val pairs: List[(Spec, Spec)] =
      if (olds.length == subspecs.length && olds.zip(subspecs).forall(p => p._1.specname == p._2.specname)) olds.zip(subspecs)
      else olds.map(o => (o, subspecs.find(_.specname == o.specname).getOrElse(
        throw Typeerror(List("replace-subspecs: no new version of " + o.specname + " for " + spec.specname)))))
    if (pairs.forall(p => p._1 == p._2)) spec
    else {
      if (!adjust_varsp)
        pairs.find(p => p._1.specsignature != p._2.specsignature).foreach(p =>
          throw Typeerror(List("replace-subspecs: the signature of " + p._1.specname + " used by " + spec.specname + " changed")))
      def nw(o: Spec): Spec = pairs.find(_._1 == o).map(_._2).getOrElse(o)
      val news = pairs.map(_._2)
      val (sig, axs, gens, decls) = reflat(spec, olds, news)
      spec match {
        case s: EnrichedSpec3 =>
          val (psig, paxs, pdecls) = reparam(spec, olds, news, None)
          s.copy(speclist = s.speclist.map(nw), specparamsignature = psig, specparamaxioms = paxs, specparamdecls = pdecls,
            specsignature = sig, specgens = gens, specaxioms = axs, specdecls = decls)
        case s: ComplexSpec3 =>
          val (psig, paxs, pdecls) = reparam(spec, olds, news, None)
          s.copy(parameterspeclist = s.parameterspeclist.map(nw), extintusedspeclist = s.extintusedspeclist.map(p => (nw(p._1), p._2)),
            specparamsignature = psig, specparamaxioms = paxs, specparamdecls = pdecls,
            specsignature = sig, specgens = gens, specaxioms = axs, specdecls = decls)
        case s: BasicdataSpec4 =>
          val (psig, paxs, pdecls) = reparam(spec, olds, news, None)
          s.copy(usedspeclist = s.usedspeclist.map(nw), specparamsignature = psig, specparamaxioms = paxs, specparamdecls = pdecls,
            specsignature = sig, specgens = gens, specaxioms = axs, specdecls = decls)
        case s: GendataSpec4 =>
          val (psig, paxs, pdecls) = reparam(spec, olds, news, Some(nw(s.parameterspec)))
          s.copy(parameterspec = nw(s.parameterspec), usedspeclist = s.usedspeclist.map(nw),
            specparamsignature = psig, specparamaxioms = paxs, specparamdecls = pdecls,
            specsignature = sig, specgens = gens, specaxioms = axs, specdecls = decls)
        case s: GenSpec3 =>
          val (psig, paxs, pdecls) = reparam(spec, olds, news, Some(nw(s.parameterspec)))
          s.copy(parameterspec = nw(s.parameterspec), usedspeclist = s.usedspeclist.map(nw),
            specparamsignature = psig, specparamaxioms = paxs, specparamdecls = pdecls,
            specsignature = sig, specgens = gens, specaxioms = axs, specdecls = decls)
        case s: ASMSpec3 =>
          val (psig, paxs, pdecls) = reparam(spec, olds, news, None)
          s.copy(speclist = s.speclist.map(nw), specparamsignature = psig, specparamaxioms = paxs, specparamdecls = pdecls,
            specsignature = sig, specgens = gens, specaxioms = axs, specdecls = decls)
        case s: ActualizedSpec4 =>
          makespec.mkactualizedspec(s.specname, nw(s.parameterizedspec), s.actualspeclist.map(nw), s.morphism, s.speccomment)
        case s: RenamedSpec4 =>
          makespec.mkrenamedspec(s.specname, nw(s.renspec), s.morphism, s.speccomment)
        case s: InstantiatedSpec4 =>
          checkinstspec.mkinstantiatedspec(s.specname, s.parameterspeclist.map(nw), nw(s.parameterizedspec),
            s.actualspeclist.map(nw), s.mapping, s.speccomment)
        case _ =>
          throw Typeerror(List("replace-subspecs: can't rebuild " + spec.spectype + " " + spec.specname +
            " over new subspecifications; it must be read again"))
      }
    }
  }
}
