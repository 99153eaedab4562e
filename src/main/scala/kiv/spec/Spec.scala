package kiv.spec

import kiv.basic._
import kiv.expr._
import kiv.prog._
import kiv.proof.Seq
import kiv.signature._
import kiv.parser.Location
import kiv.lemmabase.LemmaVariant
import kiv.util.KivType
import kiv.graph.DavincigraphSpec
import kiv.command.{HtmlSpec, ShowseqSpec}

/**
 * A specification. The kinds (basic, data, generic, enriched, union, actualized, renamed,
 * instantiated, rule, ASM and automaton specifications) are the case classes that extend it;
 * each one gives its own parts, and all of them give the flattened parts below: the signature,
 * the axioms, the generation principles and the declarations of the whole specification
 * (specsignature, specaxioms, specgens, specdecls) and of its parameter (specparam...).
 */
abstract class Spec extends KivType with DavincigraphSpec with HtmlSpec with ShowseqSpec with kiv.latex.LatexSpecificationSpec {
  def specname: String
  def setSpecname(name: String): Spec
  def speccomment: String = ""

  /* ---------------- kinds ---------------- */
  def basicspecp: Boolean = false
  def basicdataspecp: Boolean = false
  def gendataspecp: Boolean = false
  def genspecp: Boolean = false
  def enrichedspecp: Boolean = false
  def complexspecp: Boolean = false
  def actualizedspecp: Boolean = false
  def renamedspecp: Boolean = false
  def instantiatedspecp: Boolean = false
  def rulespecp: Boolean = false
  def asmspecp: Boolean = false
  def newasmspecp: Boolean = asmspecp
  def dataasmspecp: Boolean = false
  def reduceddataasmspecp: Boolean = false
  def dataasmrefinementspecp: Boolean = false
  def dataasmreductionspecp: Boolean = false
  def dataasmrenamingspecp: Boolean = false
  def automatonspecp: Boolean = false
  def automatonrefinementp: Boolean = false
  def automatongeneratorp: Boolean = false
  /** a data specification (basic or generic data specification) */
  def dataspecp: Boolean = basicdataspecp || gendataspecp
  /** a specification with a parameter (generic specification) */
  def genericspecp: Boolean = genspecp || gendataspecp

  protected def undef(what: String) = Typeerror(List(simpleClassName + "." + what + " undefined"))

  /* ---------------- parts of the kinds ---------------- */
  def csignature: Anycsignature = throw undef("csignature")
  def cgenlist: List[Cgen] = Nil
  def axiomlist: List[Theorem] = Nil
  def theoremlist: List[Theorem] = Nil
  def freeaxiomlist: List[Theorem] = Nil
  def genaxiomlist: List[Theorem] = Nil
  def gentheoremlist: List[Theorem] = Nil
  def obligations: List[Theorem] = Nil
  def rulelist: List[Theorem] = Nil
  def contracttheoremlist: List[ContractTheorem] = Nil
  def derivedtheoremlist: List[DerivedTheorem] = Nil
  def lemmavariantlist: List[LemmaVariant] = Nil
  def rawdecllist: List[Anydeclaration] = Nil
  def decllist: List[Anydeclaration] = Nil
  def annotations: List[LabelAssertions1] = Nil
  def labassertions: List[LabelRangedAssertions0] = Nil
  def speclabels: List[LabelVars1] = Nil
  /** the specifications this one is built on (enriched, united, used) */
  def speclist: List[Spec] = Nil
  def usedspeclist: List[Spec] = Nil
  def extusedspeclist: List[Spec] = Nil
  def intusedspeclist: List[Spec] = Nil
  def extintusedspeclist: List[(Spec, Boolean)] = Nil
  def actualspeclist: List[Spec] = Nil
  def parameterspeclist: List[Spec] = Nil
  def parameterspec: Spec = throw undef("parameterspec")
  def parameterizedspec: Spec = throw undef("parameterizedspec")
  def renspec: Spec = throw undef("renspec")
  def exportspec: Spec = throw undef("exportspec")
  def importspec: Spec = throw undef("importspec")
  def morphism: Morphism = throw undef("morphism")
  def mapping: Mapping = throw undef("mapping")
  def datasortdeflist: List[Datasortdef] = Nil
  def varcommentlist: List[(Xov, String)] = Nil
  def sizefctcommentlist: List[(Op, String)] = Nil
  def lessprdcommentlist: List[(Op, String)] = Nil
  def ruleopcommentlist: List[(Op, String)] = Nil
  def statevarlist: List[Xov] = Nil
  def state: List[Xov] = Nil
  def inputvarlist: List[Xov] = Nil
  def initpred: Expr = throw undef("initpred")
  def finalpred: Expr = throw undef("finalpred")
  def abstraction: Expr = throw undef("abstraction")
  def asmproc: Proc = throw undef("asmproc")
  def asmruleproc: Proc = throw undef("asmruleproc")
  def aggregatedASMReductions: List[kiv.dataasm.Reduction] = Nil
  def all_paramaxioms_rulespec: List[Seq] = specparamaxioms
  def all_paramdecls_rulespec: List[Anydeclaration] = specparamdecls
  /* proof obligations of actualizations and refinements */
  def congruence_conditions: List[Theorem] = Nil
  def decl_conditions: List[Theorem] = Nil
  def existence_conditions: List[Theorem] = Nil
  def export_conditions: List[Seq] = Nil
  def noethpred_conditions: List[Theorem] = Nil
  def termination_conditions: List[Theorem] = Nil
  def uniform_conditions: List[Theorem] = Nil

  /** the contract with the given name among the theorems of the specification (and extratheorems) */
  def findBaseContract(baseContractName: String, specnameOpt: Option[String], extratheorems: List[Theorem],
                       baseContractNameLocOpt: Option[Location]): Theorem = {
    val all = extratheorems ::: theoremlist ::: axiomlist
    all.find(_.theoremname == baseContractName) match {
      case Some(th) => th
      case None => throw Typeerror(List("Base contract " + baseContractName + " not found in specification " +
        specnameOpt.getOrElse(specname)))
    }
  }

  /**
   * The contract with the given name: with a specification name it is looked up in the
   * specification of that name among subSpecs, otherwise among potentialContracts and then
   * extratheorems. The error is reported at the location of the contract name.
   */
  def findBaseContract(baseContractName: String, specnameOpt: Option[String], potentialContracts: List[Theorem],
                       extratheorems: List[Theorem], subSpecs: List[Spec], baseContractNameLocOpt: Option[Location]): Theorem = {
    def notfound(where: String) = {
      val msg = "Cannot find theorem with name '" + baseContractName + "' in " + where + "."
      baseContractNameLocOpt.map(Typeerror(msg, _)).getOrElse(Typeerror(msg))
    }
    specnameOpt match {
      case Some(sname) =>
        specsfct.findTheoremSpecs(sname, baseContractName, subSpecs).getOrElse(throw notfound("specification '" + sname + "'"))
      case None =>
        (potentialContracts ++ extratheorems).find(_.theoremname == baseContractName)
          .getOrElse(throw notfound("current specification"))
    }
  }

  /* ---------------- structure ---------------- */

  /** the kind of the specification, as a name */
  def spectype: String = simpleClassName

  /** the direct subspecifications (enriched, used, parameter, actual and renamed specifications) */
  def sub_specs: List[Spec] = {
    val param = if (gendataspecp || genspecp) List(parameterspec) else Nil
    val ren = if (renamedspecp) List(renspec) else Nil
    val parzd = if (actualizedspecp || instantiatedspecp) List(parameterizedspec) else Nil
    (param ::: speclist ::: usedspeclist ::: parzd ::: actualspeclist ::: ren).distinct
  }

  /** this specification over new versions of its direct subspecifications (see replacesubspecs) */
  def replace_subspecs(subspecs: List[Spec], adjust_varsp: Boolean): Spec =
    replacesubspecs.replace_subspecs(this, subspecs, adjust_varsp)
  /** whether the axioms bound prd by a well-founded predicate (see lesspredaxioms) */
  def check_less_pred_axioms(prd: Expr, base: kiv.lemmabase.Lemmabase, wf_prds: List[Expr]): Boolean =
    lesspredaxioms.check_less_pred_axioms(this, prd, base, wf_prds)

  /** whether this specification is spec or below it; None if it is neither */
  def subspecp(spec: Spec): Option[Boolean] =
    Some(spec == this || spec.sub_specs.exists(sub => subspecp(sub).get))

  /** the subspecifications with their signatures */
  def subsig_of_spec: List[(Spec, Signature)] = sub_specs.map(sp => (sp, sp.specsignature))

  /** the part of the signature that this specification adds to its subspecifications */
  def top_signature: Signature =
    sub_specs.foldLeft(specsignature)((sig, sp) => sig.rawsignature_difference(sp.specsignature))
  def top_csignature: Anycsignature = (try csignature catch { case _: Typeerror => null }) match {
    case csig: Csignature => csig
    case _ => top_signature.signature_To_csignature
  }
  def top_currentsignature: Currentsig = top_signature.toCurrentsig
  /** the signature of the whole specification as a current signature */
  def currentsig: Currentsig = specsignature.toCurrentsig
  /** the sorts, constants, functions, predicates, variables, procedures, partial functions and partial predicates that this specification adds */
  def top_spec_symbols: kiv.util.statistic.Spsig = {
    val sig = top_signature
    (sig.sortlist, sig.constlist, sig.fctlist, sig.prdlist, sig.varlist, sig.proclist,
     sig.poplist.filterNot(_.prdp), sig.poplist.filter(_.prdp))
  }
  def top_specops: List[Expr] = top_signature.oplist
  def top_fcts: List[Expr] = top_signature.fctlist
  def top_prds: List[Expr] = top_signature.prdlist
  /** the axioms that this specification adds */
  def top_axioms: List[Theorem] = axiomlist ::: genaxiomlist ::: freeaxiomlist

  /**
   * The axioms of the specification as lemmas of its lemma base: its own axioms, its generation
   * principles (those of its data definitions for data specifications), the well-foundedness of
   * its less predicates and its procedure declarations.
   */
  def get_all_axiom_linfos_spec: List[kiv.lemmabase.Lemmainfo] = {
    import kiv.lemmabase.{AddLemma, Axiomlemma}
    val cgens = if (dataspecp) datasortgens.gens_of_datasortdefs(datasortdeflist).map(Cgen("", _, "")) else cgenlist
    top_axioms.map(th => AddLemma.create_new_theo_linfo(th, Axiomlemma)) :::
      cgens.map(cg => AddLemma.create_new_gen_linfo(cg, cgens.length > 1, Axiomlemma)) :::
      lessprdcommentlist.map { case (op, com) =>
        AddLemma.create_new_lprd_linfo(("wf-" + kiv.util.morestringfuns.opname_to_ascii(op.opsym.name), op, com), Axiomlemma) } :::
      decllist.map(d => AddLemma.create_new_decl_linfo(d, Axiomlemma))
  }

  /**
   * The operations the axioms of this specification define by structural recursion, with the
   * (1-based) position of the argument recursed on: an axiom whose succedent defines op(t1,...,tn)
   * (by an equation, an equivalence or as a literal) where ti is a constructor term of a generated
   * sort, and op occurs again on the right side of some such axiom.
   */
  def splitspec0: List[(Op, Int)] = {
    import kiv.expr.FormulaPattern.{Eq, Equiv, Neg}
    val constrs = specgens.flatMap(g => g.genconstlist ::: g.genfctlist)
    def constrp(e: Expr): Boolean = constrs.contains(e) || (e.instopp && constrs.contains(e.rawop))
    def constrtermp(t: Expr): Boolean = constrp(t) || (t.app && constrp(t.fct))
    def defop(f: Expr): Option[Op] = f match {
      case op: Op => Some(op)
      case InstOp(op: Op, _) => Some(op)
      case _ => None
    }
    val defs: List[(Op, Int, Boolean)] = top_axioms.flatMap(th => th.theoremseq.suc.fmalist1.flatMap(phi => {
      val (lhs, rhs) = phi match {
        case Eq(l, r) => (l, Some(r))
        case Equiv(l, r) => (l, Some(r))
        case Neg(l) => (l, None)
        case l => (l, None)
      }
      if (!lhs.app) Nil
      else defop(lhs.fct).toList.flatMap(op => {
        val recp = rhs.exists(r => r.opsyms.contains(op.opsym))
        lhs.termlist.zipWithIndex.collect { case (t, i) if constrtermp(t) => (op, i + 1, recp) }
      })
    }))
    defs.filter(_._3).map(d => (d._1, d._2)).distinct
  }

  /** the size functions and less predicates of data specifications */
  def sizefctlist: List[Op] = sizefctcommentlist.map(_._1)
  def lessprdlist: List[Op] = lessprdcommentlist.map(_._1)
  /** the well-founded (less) predicates of the specification and its subspecifications */
  def specnoethpreds: List[Expr] =
    sub_specs.foldLeft(lessprdlist: List[Expr])((res, sp) => kiv.util.primitive.detunion(res, sp.specnoethpreds))

  /* ---------------- the whole specification ---------------- */
  def specparamsignature: Signature
  def specparamaxioms: List[Seq]
  def specparamdecls: List[Anydeclaration]
  def specsignature: Signature
  def specaxioms: List[Seq]
  def specgens: List[Gen]
  def specdecls: List[Anydeclaration]

  def specparamsorts: List[Sort] = specparamsignature.sortlist
  def specparamconsts: List[Expr] = specparamsignature.constlist
  def specparamfcts: List[Expr] = specparamsignature.fctlist
  def specparamprds: List[Expr] = specparamsignature.prdlist
  def specparamops: List[Expr] = specparamsignature.oplist
  def specparampops: List[POp] = specparamsignature.poplist
  def specparamprocs: List[Proc] = specparamsignature.proclist
  def specparamvars: List[Xov] = specparamsignature.varlist

  def specsorts: List[Sort] = specsignature.sortlist
  def specconsts: List[Expr] = specsignature.constlist
  def specfcts: List[Expr] = specsignature.fctlist
  def specprds: List[Expr] = specsignature.prdlist
  def specops: List[Expr] = specsignature.oplist
  def specpops: List[POp] = specsignature.poplist
  def specpfcts: List[Expr] = specsignature.pfctlist
  def specpprds: List[Expr] = specsignature.pprdlist
  def specprocs: List[Proc] = specsignature.proclist
  def specvars: List[Xov] = specsignature.varlist
}

object Spec {
  /** the empty basic specification (the specification of a unit that has none) */
  val null_spec: Spec = BasicSpec3("", Csignature.empty_csignature, Nil, Nil, Nil, Nil, Nil, Nil, Nil, "", Nil, Nil)
}
