package kiv.spec

import kiv.expr.{Expr, Op, Type, Xov}
import kiv.printer.prettyprint.lformat
import kiv.prog.{Anydeclaration, Declaration, Procdecl}
import kiv.signature.{Signature, defnewsig, globalsig, sigdefconstrs}
import kiv.util.primitive

/** the checks of enriched, union, generic and data specifications, and their declarations */
object checkenrgendataspec {

  /** the union of the signatures of the specifications */
  def union_signature(speclist: List[Spec]): Signature =
    speclist.foldLeft(Signature.empty_signature)((sig, sp) => sig.rawsignature_union(sp.specsignature))

  /** the errors of a union of specifications: their signatures must not conflict */
  def check_unionspec(speclist: List[Spec]): List[String] = {
    val sig = union_signature(speclist)
    val confls = sig.signature_confls(false)
    checkconfls.eval_confls(confls, "operation ~A cannot be overloaded with types~%~{~A~^, ~}~%",
      "Illegal overloading of ~A in the union of the specifications").map(_._1) :::
      CheckBasicspec.check_uniqueness_genlist(Nil, speclist.map(_.specgens))
  }

  /**
   * The errors of the enrichment of speclist by the signature sig, the generation principles gens,
   * axioms, theorems and declarations: the specifications must fit together, and the enrichment
   * must be a correct basic specification over the union of all signatures whose generation
   * principles and declarations are new.
   */
  def check_enrichedspec(speclist: List[Spec], sig: Signature, gens: List[Gen], axioms: List[Theorem],
                         theorems: List[Theorem], decls: List[Anydeclaration] = Nil): List[String] = {
    val fullsig = union_signature(speclist).rawsignature_union(sig)
    (check_unionspec(speclist) :::
      CheckBasicspec.check_basicspec(fullsig, gens, axioms, theorems, decls) :::
      CheckBasicspec.check_uniqueness_genlist(gens, speclist.map(_.specgens)) :::
      CheckBasicspec.check_uniqueness_decllist(decls, speclist.flatMap(_.specdecls))).distinct
  }

  /** the errors of a generic specification: an enrichment of the parameter and the used specifications */
  def check_genspec(parameterspec: Spec, usedspeclist: List[Spec], sig: Signature, gens: List[Gen],
                    axioms: List[Theorem], theorems: List[Theorem], decls: List[Anydeclaration]): List[String] =
    check_enrichedspec(parameterspec :: usedspeclist, sig, gens, axioms, theorems, decls)

  /**
   * The errors of a generation principle for sorts by the constants consts and the functions fcts
   * (freep for a freely generated one): every constructor must have a generated sort as result,
   * every generated sort must be nonempty (have a constructor term without variables of generated
   * sorts), and the constructors of a freely generated principle must be different.
   */
  def check_gen(sorts: List[Type], consts: List[Expr], fcts: List[Expr], freep: Boolean): List[(String, Option[kiv.parser.Location])] = {
    val badconsts = consts.filterNot(c => sorts.contains(c.typ))
    val badfcts = fcts.filterNot(f => f.typ.funtypep && sorts.contains(f.typ.typ))
    def inhabited(known: List[Type]): List[Type] = {
      val more = fcts.filter(f => f.typ.funtypep && f.typ.typelist.forall(ty => !sorts.contains(ty) || known.contains(ty)))
        .map(_.typ.typ).filterNot(known.contains)
      if (more.isEmpty) known else inhabited(known ::: more.distinct)
    }
    val empty = sorts.filterNot(inhabited(consts.map(_.typ).distinct).contains)
    val dups = primitive.get_duplicates(consts ::: fcts)
    ((if (badconsts.isEmpty) Nil else List(lformat("The constants ~{~A~^, ~} of a generation principle are not of a generated sort.", badconsts))) :::
      (if (badfcts.isEmpty) Nil else List(lformat("The functions ~{~A~^, ~} of a generation principle have no generated sort as result.", badfcts))) :::
      (if (empty.isEmpty) Nil else List(lformat("The generated sorts ~{~A~^, ~} are empty: they have no constructor term.", empty))) :::
      (if (!freep || dups.isEmpty) Nil else List(lformat("The constructors ~{~A~^, ~} of a free generation principle occur twice.", dups))))
      .map(msg => (msg, None))
  }

  /**
   * The errors of data definitions over the used (and parameter) specifications, and the
   * variables the specification needs besides those of varclist: one for each sort of the data
   * definitions and each argument sort of their constructors that has no static variable.
   */
  private def check_datadefs(basespecs: List[Spec], datasortdeflist: List[Datasortdef], varclist: List[(Xov, String)],
                             sizefctclist: List[(Op, String)], lessprdclist: List[(Op, String)]): (List[String], List[Xov]) = {
    val basesig = union_signature(basespecs)
    val sorts = datasortdeflist.map(_.sorttype)
    val constrs = datasortdeflist.flatMap(_.constructordeflist.map(_.constructorop))
    val sels = datasortdeflist.flatMap(_.constructordeflist.flatMap(_.selectorfcts))
    val prds = datasortdeflist.flatMap(_.constructordeflist.filter(_.hasprd).map(_.constructorprd))
    val newops = constrs ::: sels ::: prds ::: sizefctclist.map(_._1) ::: lessprdclist.map(_._1)
    val oldsorts = sorts.filter(so => basesig.sortlist.contains(so))
    val oldops = newops.filter(op => basesig.oplist.contains(op))
    val argsorts = datasortdeflist.flatMap(_.constructordeflist.flatMap(c => if (c.constructorop.typ.funtypep) c.constructorop.typ.typelist else Nil))
    val knownsorts = basesig.sortlist ::: sorts ::: List(globalsig.bool_sort)
    val unknown = (argsorts ::: varclist.map(_._1.typ)).flatMap(_.sorts_of_type).distinct.filterNot(knownsorts.contains)
    val badsize = sizefctclist.map(_._1).filterNot(f => f.typ.funtypep && f.typ.typelist.length == 1 && sorts.contains(f.typ.typelist.head))
    val badless = lessprdclist.map(_._1).filterNot(p => p.typ.funtypep && p.typ.typelist.length == 2 &&
      p.typ.typelist.forall(ty => ty == p.typ.typelist.head && sorts.contains(ty)) && p.typ.typ == globalsig.bool_sort)
    val gens = datasortdeflist.map(d => d.constructordeflist.map(_.constructorop))
      .zip(sorts).flatMap { case (cs, so) => check_gen(List(so), cs.filterNot(_.typ.funtypep), cs.filter(_.typ.funtypep), true) }
    val msgs =
      (if (oldsorts.isEmpty) Nil else List(lformat("The data sorts ~{~A~^, ~} are already defined in a used specification.", oldsorts))) :::
        (if (oldops.isEmpty) Nil else List(lformat("The operations ~{~A~^, ~} are already defined in a used specification.", oldops))) :::
        (if (unknown.isEmpty) Nil else List(lformat("The sorts ~{~A~^, ~} are not defined.", unknown))) :::
        primitive.get_duplicates(newops).map(op => lformat("The operation ~A is defined twice.", op)) :::
        (if (badsize.isEmpty) Nil else List(lformat("The size functions ~{~A~^, ~} must have one data sort as argument.", badsize))) :::
        (if (badless.isEmpty) Nil else List(lformat("The order predicates ~{~A~^, ~} must compare two elements of a data sort.", badless))) :::
        gens.map(_._1)
    val staticvars = (varclist.map(_._1) ::: basesig.varlist).filterNot(_.flexiblep)
    val needsorts = (sorts ::: argsorts).distinct.filterNot(so => staticvars.exists(_.typ == so))
    val selvars = needsorts.foldLeft(List[Xov]())((vs, so) => {
      val name = if (so.sortp) so.sortsym.symstring.take(1) else "x"
      vs :+ defnewsig.newxov(name, so, false, vs ::: staticvars)
    })
    (msgs, selvars)
  }

  /** the errors of a basic data specification and the variables it needs besides varclist */
  def check_basicdataspec(usedspeclist: List[Spec], datasortdeflist: List[Datasortdef], varclist: List[(Xov, String)],
                          sizefctclist: List[(Op, String)], lessprdclist: List[(Op, String)]): (List[String], List[Xov]) =
    check_datadefs(usedspeclist, datasortdeflist, varclist, sizefctclist, lessprdclist)

  /** the errors of a generic data specification and the variables it needs besides varclist */
  def check_gendataspec(parameterspec: Spec, usedspeclist: List[Spec], datasortdeflist: List[Datasortdef], varclist: List[(Xov, String)],
                        sizefctclist: List[(Op, String)], lessprdclist: List[(Op, String)]): (List[String], List[Xov]) =
    check_datadefs(parameterspec :: usedspeclist, datasortdeflist, varclist, sizefctclist, lessprdclist)

  /** a procedure declaration with name and comment */
  def mkdeclaration(declname: String, procdecl: Procdecl, declcomment: String): Anydeclaration =
    Declaration(declname, procdecl, declcomment)

  /** a procedure declaration of an enrichment with the properties stated for it */
  def mkextdeclaration(declname: String, procdecl: Procdecl, properties: List[Any], declcomment: String): Anydeclaration =
    kiv.prog.Extdeclaration(declname, procdecl, properties, declcomment)

  /** redproc declared as the reduction of proc, with auxiliary variables and properties (formulas) */
  def mkreddeclaration(declname: String, proc: kiv.prog.Proc, redproc: kiv.prog.Proc, auxvars: List[Xov],
                       properties: List[Expr], declcomment: String): kiv.prog.Reddeclaration = {
    val nofmas = properties.filterNot(_.fmap)
    if (nofmas.nonEmpty)
      throw kiv.basic.Typeerror(nofmas.map(e => lformat("The property ~A of the reduction ~A is no formula.", e, redproc)))
    kiv.prog.Reddeclaration(declname, proc, redproc, auxvars, properties, declcomment)
  }

  /**
   * The generated sorts with their constructors (one list per sort) as parsed: each constructor
   * must build its sort, and the sorts must be inhabited.
   */
  def mkpregen(sortsyms: List[kiv.basic.Sym], constrlists: List[List[Expr]], freep: Boolean): kiv.parser.Pregen = {
    val pregen = kiv.parser.Pregen(sortsyms, constrlists, freep)
    val gen = pregen.pregentogen
    val msgs = (if (sortsyms.length == constrlists.length) Nil
                else List(lformat("~A sorts generated by ~A lists of constructors", sortsyms.length, constrlists.length))) :::
      sortsyms.zip(constrlists).flatMap { case (sym, constrs) =>
        constrs.filterNot(c => c.typ.sortp && c.typ.sortsym == sym || c.typ.funtypep && c.typ.typ.sortp && c.typ.typ.sortsym == sym)
          .map(c => lformat("Constructor ~A does not build the generated sort ~A.", c, sym)) } :::
      check_gen(gen.gensortlist, gen.genconstlist, gen.genfctlist, freep).map(_._1)
    if (msgs.nonEmpty) throw kiv.basic.Typeerror(msgs)
    pregen
  }
}
