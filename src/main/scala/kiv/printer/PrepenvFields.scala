/*
 * Builds the printed layout of many prover object kinds, one prep_ method each, all taking
 * (container, pos, x). Nearly all of them pass x straight to prep_fields of the Prepenv this trait
 * is mixed into. The two exceptions are prep_basicdataspec and prep_enrichedspec. When x is a
 * kiv.spec.Spec, they write it as the text of a data specification or an enrichment; for anything
 * else they also fall back to prep_fields. Their sections are built by the private helpers
 * specsection, opdecl and prddecl, and the pieces are joined into one flat list for a single
 * blockl.
 */
package kiv.printer

/**
 * The prep_... members of the objects that are printed field by field: their class name and
 * their fields in order (see Prepenv.prep_fields).
 */
trait PrepenvFields { this: Prepenv =>

  /* specifications, development-graph units and signatures */
  def prep_actualizedspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  /**
   * These delegating methods never look at container or pos themselves; both go on to prep_fields
   * unchanged.
   */
  def prep_asmspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_automatongenerator(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_automatonrefinement(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_automatonspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_basicdataspec(container: Any, pos: Int, x: Any): Prepobj = x match {
    // The parts always come in this order: the header, an optional using line, one paragraph per
    // data sort, the variables, size functions and order predicates sections, and the closing
    // keyword. Each paragraph or section starts with two newlines, so a blank line separates them.
    case sp: kiv.spec.Spec =>
      // The using line appears only for a non-empty usedspeclist. Each sort then prints as "  s =
      // ", its constructors separated by " |", and " ;". A constructor with selectors gets them in
      // parentheses as "selector : type", separated by " ;". Constructors are prepared with the
      // sort definition as container and selectors with their constructor, both at position 0.
      blockl(0, text("data specification") ::
        (if (sp.usedspeclist.isEmpty) Nil else List(newline, text("  using " + sp.usedspeclist.map(_.specname).mkString(", ")))) :::
        sp.datasortdeflist.flatMap(d => List(newline, newline, block(4, text("  " + typestr(d.sort) + " = "),
          seplist(d.constructordeflist.map(c => block(2, prep(d, 0, c.constructorop),
            if (c.selectorlist.isEmpty) text("") else block(1, text(" ("), seplist(c.selectorlist.map(sel =>
              block(2, prep(c, 0, sel.selectorfct), text(" : " + typestr(sel.typ.typ)))), " ;"), text(")")))), " |"), text(" ;")))) :::
        specsection("variables", sp.varcommentlist.map(_._1).groupBy(_.typ).toList.map { case (ty, vs) =>
          // Variables are grouped by type, so one line carries every variable of a type, e.g. x, y
          // : nat. Each name is printed flat, and only the first component of each entry is used.
          text(vs.map(v => prep(sp, 0, v).flat).mkString(", ") + " : " + typestr(ty)) }) :::
        specsection("size functions", sp.sizefctcommentlist.map(o => opdecl(sp, o._1))) :::
        specsection("order predicates", sp.lessprdcommentlist.map(o => prddecl(sp, o._1))) :::
        List(newline, newline, text("end data specification")))
    // Anything that is not a Spec, null included, is printed field by field.
    case _ => prep_fields(container, pos, x)
  }
  def prep_basicspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_complexspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_dataasmreductionspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_dataasmrefinementspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_dataasmrenamingspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_dataasmspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_devspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  /** an enrichment as it is written: the enriched specifications, the new symbols and the axioms */
  def prep_enrichedspec(container: Any, pos: Int, x: Any): Prepobj = x match {
    case sp: kiv.spec.Spec =>
      // The new symbols come from csignature; the enriched specification names and the axioms come
      // from sp itself.
      val csig = sp.csignature
      // These three filters split the operations without overlap. A non-function type makes a
      // constant, a function type with result bool_sort makes a predicate, and any other result
      // makes a function, so each op lands in exactly one section.
      val ops = csig.opcommentlist.map(_._1)
      // Example header: enriching A and B prints "enrich A, B with". An axiom prints as "name :
      // sequent" in a block indented 4, and " ; used for : a, b" is added only when
      // theoremusedfors is non-empty.
      blockl(0, text("enrich " + sp.speclist.map(_.specname).mkString(", ") + " with") ::
        specsection("sorts", csig.sortcommentlist.map(so => text(typestr(so._1)))) :::
        specsection("constants", ops.filter(!_.typ.funtypep).map(opdecl(sp, _))) :::
        specsection("functions", ops.filter(o => o.typ.funtypep && o.typ.typ != kiv.signature.globalsig.bool_sort).map(opdecl(sp, _))) :::
        specsection("predicates", ops.filter(o => o.typ.funtypep && o.typ.typ == kiv.signature.globalsig.bool_sort).map(prddecl(sp, _))) :::
        specsection("variables", csig.varcommentlist.map(v => text(prep(sp, 0, v._1).flat + " : " + typestr(v._1.typ)))) :::
        specsection("axioms", sp.axiomlist.map(th => block(4, text(th.theoremname + " : "), prep(sp, 0, th.theoremseq),
          text(if (th.theoremusedfors.isEmpty) "" else " ; used for : " + th.theoremusedfors.mkString(", "))))) :::
        List(newline, newline, text("end enrich")))
    case _ => prep_fields(container, pos, x)
  }
  /** a section of a specification: its keyword, then its entries one a line, each ending with ";" */
  private def specsection(key: String, entries: List[Prepobj]): List[Prepobj] =
    // An empty list yields Nil, so neither the blank line nor the keyword appears. Otherwise the
    // keyword is indented 2 and each entry 4. Example: sorts s and t give "  sorts", "    s ;", "
    // t ;".
    if (entries.isEmpty) Nil
    else newline :: newline :: text("  " + key) :: entries.flatMap(e => List(newline, text("    "), e, text(" ;")))
  /**
   * Used for constants, functions and size functions: the op followed by its whole type, including
   * the result sort.
   */
  private def opdecl(sp: Any, op: kiv.expr.Expr): Prepobj = block(4, prep(sp, 0, op), text(" : " + typestr(op.typ)))
  /** a predicate is declared with its argument sorts only */
  private def prddecl(sp: Any, op: kiv.expr.Expr): Prepobj =
    // The result sort is dropped and only typelist is shown. Example: a predicate < on nat and nat
    // prints "< : nat × nat".
    block(4, prep(sp, 0, op), text(" : " + op.typ.typelist.map(typestr).mkString(" × ")))
  /**
   * The remaining specification, signature and reduction kinds have no text layout here; they rely
   * on prep_fields alone.
   */
  def prep_gendataspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_genspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_instantiatedspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_pcsignature(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_psignature(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_reduction(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_renamedspec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_rulespec(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)

  /* reductions of data ASMs */
  def prep_atomic_reduction(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  /**
   * Data ASM reductions, like the rule arguments, patterns and labelled programs below, go through
   * prep_fields unchanged.
   */
  def prep_crash_reduction(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_procedure_reduction(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_read_reduction(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)

  /* rule arguments */
  def prep_crewritearg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_exnames3substarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_flssubstarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_insert_rg_lemma(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_intboolboolarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_invariantarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_lemmaarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_namefmaposarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_names3substarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_namessubstarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_newinserteqarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_nrewritearg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_optionsarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_otherloc(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_rgbox_par_comp(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_rgdia_par_comp(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_speclemmaarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_specopfmaposarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_termlistarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_tlexecarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_tlseqarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_x0lemmaarg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)

  /* patterns of heuristics (programs with metavariables) */
  def prep_patassert(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patatom(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patbox(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patdia(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patfullchoose(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patif(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patitlif(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patmatchcase(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patmatchprog(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patprogexpr(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patrgbox(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patrgdia(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patsdia(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_patvblock(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)

  /* labelled programs, assertions, annotations and declarations */
  def prep_annotated(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_annotation(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_annotationdeclaration(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_assumeassert(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_assumeinvariantassert(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_establishassert(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_gencutassert(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_isexpr(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_labeled(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_labelledprog(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_labopdeclaration(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_labprog(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_labrange(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_labreturn(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_proctype(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_returnasg(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)
  def prep_theorem(container: Any, pos: Int, x: Any): Prepobj = prep_fields(container, pos, x)

}
