package kiv.lemmabase

import kiv.expr.{Expr, Op, Xov}
import kiv.kivstate.{Devinfo, Unitinfo}
import kiv.project.{Devgraphordummy, Specname}
import kiv.proof.Seq
import kiv.signature.Anysignature
import kiv.spec.{AnyDefOp, DefOp, Mapping, Morphism, Spec}
import kiv.util.basicfuns.orl

/** the version of a theorem base: 0 for a base of the old simplifier, 1 for the current one */
case class Version(theversion: Int) extends kiv.util.KivType

/**
 * An operation that the lemmas of a specification define, with the (1-based) position of the
 * argument its definition recurses on if there is one.
 */
case class Recdef(defop: AnyDefOp, optrecpos: Option[Int]) extends kiv.util.KivType

/**
 * The way the lemmas of a specification reach the unit: through actualizations, renamings and
 * instantiations above it their sequents, declarations and generation principles are mapped,
 * and their signatures with them. The identity keeps everything.
 */
private[lemmabase] case class Instmap(seqf: Seq => List[Seq], goalf: Lemmagoal => Option[Lemmagoal],
                                      sigf: Anysignature => Anysignature, identityp: Boolean) {
  /** first this map, then the outer one */
  def andThen(outer: Instmap): Instmap =
    if (identityp) outer
    else if (outer.identityp) this
    else Instmap(s => seqf(s).flatMap(outer.seqf), g => goalf(g).flatMap(outer.goalf), s => outer.sigf(sigf(s)), false)
}

private[lemmabase] object Instmap {
  val identity: Instmap = Instmap(s => List(s), g => Some(g), s => s, true)

  /** the map of a signature morphism (actualized and renamed specifications) */
  def of_morphism(m: Morphism): Instmap =
    Instmap(s => List(s.ap_morphism(m)), {
      case Seqgoal(seq) => Some(Seqgoal(seq.ap_morphism(m)))
      case Declgoal(decl, pre) => Some(Declgoal(decl.ap_morphism(m), pre))
      case Gengoal(gen) => Some(Gengoal(gen.apply_extmorphism_gen(m)))
      case _ => None
    }, _.apply_morphism_raw(m), false)

  /** the map of the mapping of an instantiated specification: sequents only */
  def of_mapping(mapping: Mapping, specvars: List[Xov], actvars: List[Xov]): Instmap =
    Instmap(s => s.apply_mapping_axiom(mapping, specvars, actvars), {
      case Seqgoal(seq) => seq.apply_mapping_axiom(mapping, specvars, actvars) match {
        case List(seq1) => Some(Seqgoal(seq1))
        case _ => None
      }
      case _ => None
    }, _.apply_mapping_raw(mapping), false)
}

/**
 * The theorem bases of the specifications below a unit (Speclemmabases), as Devinfo keeps them
 * in devinfobases: for the specification of a unit (a specification unit's own specification, a
 * module's import specification) the entry (specname, actual bases, bases of the specifications
 * of its hierarchy). Each specification below has its own base as the instance "" and, for each
 * actualization, renaming or instantiation above it, an instance named after that specification
 * that holds its lemmas mapped into it. The actual bases are those that hold in the unit: the
 * instances reached without crossing a parameterized specification, the unit's own base excepted.
 */
object speclemmabasesfct {

  /**
   * The instances of the hierarchy of spec: each specification with instance name and map,
   * each pair (specification, instance) once, spec first. actual tells whether the instance
   * holds in spec's unit.
   */
  private def collect_instances(spec: Spec): List[(Spec, String, Instmap, Boolean)] = {
    def coll(todo: List[(Spec, String, Instmap, Boolean)], seen: List[(Spec, String, Instmap, Boolean)]): List[(Spec, String, Instmap, Boolean)] =
      todo match {
        case Nil => seen.reverse
        case (sp, inst, im, act) :: rest =>
          if (seen.exists(x => x._1.specname == sp.specname && x._2 == inst)) coll(rest, seen)
          else {
            val instname = if (inst == "") sp.specname else inst
            val below: List[(Spec, String, Instmap, Boolean)] =
              if (sp.actualizedspecp)
                sp.actualspeclist.map(a => (a, inst, im, act)) :+
                  ((sp.parameterizedspec, instname, Instmap.of_morphism(sp.morphism).andThen(im), act))
              else if (sp.renamedspecp)
                List((sp.renspec, instname, Instmap.of_morphism(sp.morphism).andThen(im), act))
              else if (sp.instantiatedspecp)
                sp.actualspeclist.map(a => (a, inst, im, act)) :+
                  ((sp.parameterizedspec, instname,
                    Instmap.of_mapping(sp.mapping, sp.parameterizedspec.specvars, sp.actualspeclist.flatMap(_.specvars).distinct).andThen(im),
                    act))
              else sp.sub_specs.map(s => (s, inst, im, act))
            /* the bases themselves (instance "") of specifications reached only through a map */
            val plain: List[(Spec, String, Instmap, Boolean)] =
              if (inst != "") List((sp, "", Instmap.identity, false)) else Nil
            coll(below ::: rest ::: plain, (sp, inst, im, act) :: seen)
          }
      }
    coll(List((spec, "", Instmap.identity, true)), Nil)
  }

  /** the base of an instance: the lemmas mapped (those that can't be mapped are left out) */
  private def make_instlemmabase(sp: Spec, inst: String, im: Instmap, base: Lemmabase): Instlemmabase = {
    val ibase =
      if (im.identityp) base
      else base.setThelemmas(base.thelemmas.flatMap(linfo =>
        if (linfo.lemmagoal.nogoalp) Nil
        else orl(() => im.goalf(linfo.lemmagoal).toList.map(g => linfo.setLemmagoal(g)), () => Nil)))
    val topsig: Anysignature = sp.top_signature
    val sig: Anysignature = sp.specsignature
    val (topsigs, sigs) =
      if (im.identityp) (List(topsig), List(sig))
      else orl(() => (List(im.sigf(topsig)), List(im.sigf(sig))), () => (Nil, Nil))
    val datadefs = if (im.identityp && sp.dataspecp) Some(sp.datasortdeflist) else None
    Instlemmabase(inst, ibase, topsigs, sigs, datadefs)
  }

  /**
   * The bases of the hierarchy of spec (each specification with its instances, spec first) and
   * the actual bases as pairs (specification, instance names). getbase gives the base of a
   * specification, javasource its Java sources.
   */
  def make_speclemmabases(spec: Spec, getbase: String => Lemmabase,
                          javasource: String => Loadedjavasource): (List[Speclemmabases], List[(String, List[String])]) = {
    val insts = collect_instances(spec)
    val specnames = insts.map(_._1.specname).distinct
    val bases = specnames.map(name => {
      val base = getbase(name)
      val ilbs = insts.filter(_._1.specname == name).sortBy(_._2 != "")
        .map(x => make_instlemmabase(x._1, x._2, x._3, base))
      Speclemmabases(name, javasource(name), ilbs)
    })
    val actual = specnames.filterNot(_ == spec.specname).map(name =>
      (name, insts.filter(x => x._1.specname == name && x._4).map(_._2))).filter(_._2.nonEmpty)
    (bases, actual)
  }

  /** the entry spec_name of the bases replaced (or added) */
  private def put_devbases(spec_name: String, entry: (String, List[(String, List[String])], List[Speclemmabases]),
                           devbases: List[(String, List[(String, List[String])], List[Speclemmabases])]) =
    if (devbases.exists(_._1 == spec_name)) devbases.map(x => if (x._1 == spec_name) entry else x)
    else devbases :+ entry

  /**
   * Loads the theorem bases of the specifications below spec_name (spec_name included) and keeps
   * them in devinfobases. A base given in the_bases (pairs specification name, base) is taken
   * as it is, as is the base of a specification that is open as a unit; all others are loaded
   * from their theorem directories (the user is asked again on failure). The Java sources are
   * those of the open units and those known before.
   */
  def load_all_devlemmabases_til_ok(spec_name: String, the_bases: List[(String, Lemmabase)],
                                    devinfo: Devinfo): (List[Speclemmabases], Devinfo) = {
    val dvg = devinfo.devinfodvg
    val spec = dvg.get_spec_dvg(spec_name)
    val old_specbases = devinfo.devinfobases.flatMap(_._3)
    def openunit(name: String): Option[Unitinfo] = devinfo.devinfounits.find(_.unitinfoname == Specname(name))
    def getbase(name: String): Lemmabase =
      the_bases.find(_._1 == name).map(_._2)
        .orElse(openunit(name).map(_.unitinfobase))
        .getOrElse({
          kiv.gui.dialog_fct.write_status("Loading theorem base of " + name + " ...")
          basicfuns.load_lemmabase_til_ok(false, devinfo.unitlemmadir(Specname(name)))
        })
    def javasource(name: String): Loadedjavasource =
      openunit(name).map(_.unitinfosysinfo.sysdatas.datajavasource)
        .orElse(old_specbases.find(_.speclemmabasesspec == name).map(_.speclemmabasesjavasource))
        .getOrElse(Nojavasource)
    val (specbases, actual) = make_speclemmabases(spec, getbase, javasource)
    (specbases, devinfo.setDevinfobases(put_devbases(spec_name, (spec_name, actual, specbases), devinfo.devinfobases)))
  }

  /**
   * The bases of an instantiated specification's unit: only the instances that hold in it
   * (actual: pairs specification name, instance names, as devinfobases keeps them).
   */
  def remove_non_actual_speclembases(specbases: List[Speclemmabases], actual: List[(String, List[String])]): List[Speclemmabases] =
    specbases.flatMap(sb => actual.find(_._1 == sb.speclemmabasesspec) match {
      case Some((_, insts)) =>
        val ilbs = sb.speclemmabasesbases.filter(ib => insts.contains(ib.instlbname))
        if (ilbs.isEmpty) Nil else List(sb.setSpeclemmabasesbases(ilbs))
      case None => Nil
    })

  /**
   * The bases of all entries of devinfobases with the base of specification cur_spec replaced
   * by base (and its Java sources by javasource): its instances are made anew from it.
   */
  def subst_in_all_speclemmabases_unitinfo(cur_spec: String, base: Lemmabase, javasource: Loadedjavasource,
                                           old_bases: List[(String, List[(String, List[String])], List[Speclemmabases])],
                                           units: List[Unitinfo], dvg: Devgraphordummy)
  : List[(String, List[(String, List[String])], List[Speclemmabases])] =
    old_bases.map(entry => {
      val (spec_name, actual, specbases) = entry
      if (!specbases.exists(_.speclemmabasesspec == cur_spec)) entry
      else {
        val insts = orl(() => collect_instances(dvg.get_spec_dvg(spec_name)).filter(_._1.specname == cur_spec), () => Nil)
        val newspecbases = specbases.map(sb =>
          if (sb.speclemmabasesspec != cur_spec) sb
          else {
            val ilbs =
              if (insts.isEmpty) sb.speclemmabasesbases.map(_.setInstlbbase(base))
              else insts.sortBy(_._2 != "").map(x => make_instlemmabase(x._1, x._2, x._3, base))
            Speclemmabases(cur_spec, javasource, ilbs)
          })
        (spec_name, actual, newspecbases)
      }
    })
}

/** what the heuristics take from the theorem bases of the specifications below a unit */
object Speclemmabasefct {

  /**
   * The operations the sequent lemmas of the bases define: a lemma without antecedent whose
   * single succedent formula is an equation, an equivalence or a literal op(t1, ..., tn) defines
   * op. The position of the recursion argument is the first position where every defining
   * lemma of op has a constructor term (of a generation principle of the bases) and some
   * defining lemma has op again on its right side; None if there is none.
   */
  def recdefs_speclemmabase(specbases: List[Speclemmabases]): List[Recdef] = {
    import kiv.expr.FormulaPattern.{Eq, Equiv, Neg}
    val linfos = specbases.flatMap(_.speclemmabasesbases.flatMap(_.instlbbase.theseqlemmas))
      .filter(l => l.lemmagoal.seqgoalp)
    val gens = SpeclemmabasesList(specbases).get_all_gens_from_specbases()
    val constrs: List[Expr] = gens.flatMap(g => g.genconstlist ::: g.genfctlist)
    def constrp(e: Expr): Boolean = constrs.contains(e) || (e.instopp && constrs.contains(e.rawop))
    def constrtermp(t: Expr): Boolean = constrp(t) || (t.app && constrp(t.fct))
    def defop(f: Expr): Option[Op] = f match {
      case op: Op => Some(op)
      case _ if f.instopp => f.rawop match { case op: Op => Some(op) case _ => None }
      case _ => None
    }
    /* (op, positions with constructor terms, recursive) for each defining lemma */
    val defs: List[(Op, List[Int], Boolean)] = linfos.flatMap(l => {
      val seq = l.thelemma
      if (seq.ant.fmalist1.nonEmpty || seq.suc.fmalist1.length != 1) Nil
      else {
        val (lhs, rhs) = seq.suc.fmalist1.head match {
          case Eq(a, b) => (a, Some(b))
          case Equiv(a, b) => (a, Some(b))
          case Neg(a) => (a, None)
          case a => (a, None)
        }
        if (!lhs.app) Nil
        else defop(lhs.fct).toList.map(op => {
          val poss = lhs.termlist.zipWithIndex.collect { case (t, i) if constrtermp(t) => i + 1 }
          (op, poss, rhs.exists(r => r.opsyms.contains(op.opsym)))
        })
      }
    })
    defs.map(_._1).distinct.map(op => {
      val opdefs = defs.filter(_._1 == op)
      val recpos =
        if (!opdefs.exists(_._3)) None
        else {
          val arity = orl(() => op.typ.argtypes.length, () => 0)
          (1 to arity).find(i => opdefs.forall(_._2.contains(i)))
        }
      Recdef(DefOp(op), recpos)
    })
  }
}
