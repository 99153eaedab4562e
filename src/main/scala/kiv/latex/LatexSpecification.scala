/*
 * Renders the parts of a specification as LaTeX text: sorts, constants, functions, predicates,
 * variables, procedures, renamings, maps, data sorts and uniform restriction declarations. Each
 * section builder maps its symbols to LaTeX pieces and joins them with lformat directives, where
 * ~{~A~^sep~} joins a list with sep and ~% starts a new line. An empty list yields the empty
 * string, so callers can concatenate sections without checks. Most builders write a single entry
 * inline after the bold heading and put several entries in a tabular, one row each.
 */
package kiv.latex

import kiv.expr.{Expr, NumOp, Type, Xov}
import kiv.prog.{Pdl, Proc}
import kiv.spec.{Datasortdef, Symmap, Symren}
import kiv.util.primitive.{FlatMap, remove}
import kiv.printer.Prettyprint.lformat

object LatexSpecification {

  /**
   * Builds the signature tail of a function, argument sorts joined by $\times$ and then the target
   * sort; for argument sorts A and B with target T it gives " : A $\times$ B \Imp  T ".
   */
  def latex_fctdef_sorts(the_fct : NumOp) : String =  {
    val lsos = lformat(" : ~{~A~^ $\\times$ ~} \\Imp  ~A ",
                       the_fct.argtypes map (so => so.latex_basictype),
                       the_fct.targettype.latex_type)
    lsos
  }

  /**
   * Same text as latex_fctdef_sorts but with & column separators, so the colon, the argument
   * sorts, the arrow and the target each land in their own tabular column.
   */
  def latex_fctdef_sorts_tab(the_fct : NumOp) : String =  {
    val lsos = lformat("& : & ~{~A~^ $\\times$ ~} & \\Imp & ~A &",
                       the_fct.argtypes map (so => so.latex_basictype),
                       the_fct.targettype.latex_type)
    lsos
  }

  def latex_sortdefs(sos : List[Type]) : String =
    {val lsos = sos map (so => so.latex_type)
     sos match {
       case List() => ""
       case _ => lformat("{\\bf sorts} ~{~A~^, ~};",lsos)}}

  def latex_constdefs(cos : List[NumOp]) : String = {
      val lcos = cos map (co => lformat("~A : ~A;", LatexSym latex co, co.typ.latex_type))
   cos match{
     case List() => ""
     // A single constant stays on the heading line; several go on separate lines joined by \\.
     case List(x) => lformat("{\\bf constants} ~{~A~^ ~}",lcos)
     case _ => lformat("{\\bf constants}\\\\~%~\n                        ~{~A~^ \\\\~%~}",lcos)
   }}

  def latex_fctdefs(the_fcts : List[NumOp]) : String =
    {val lfcts = the_fcts map (_ latex_fctdef_tab)
     the_fcts match {
       case List() => ""
       case List(x) => lformat("{\\bf functions} ~A",x latex_fctdef)
       case _ => lformat("{\\bf functions}\\\\~%~\n                        \\tabe\\begin{tabular}{lclcll}~%~\n                        ~{~A \\\\~%~}~\n                        \\end{tabular}",lfcts)}}

  def latex_pfctdefs(the_fcts : List[NumOp]) : String =
    {val lfcts = the_fcts map (_ latex_pfctdef_tab)
     the_fcts match {
       case List() => ""
       case List(x) => lformat("{\\bf partial functions} ~A",x latex_pfctdef)
       case _ => lformat("{\\bf partial functions}\\\\~%~\n                        \\tabe\\begin{tabular}{lclcll}~%~\n                        ~{~A \\\\~%~}~\n                        \\end{tabular}",lfcts)}}

  def latex_prddefs(the_prds : List[NumOp]) : String =
    {val lprds = the_prds map (_ latex_prddef_tab)
     the_prds match {
       case List() => ""
       case List(x) => lformat("{\\bf predicates} ~A",x latex_prddef)
       case _ => lformat("{\\bf predicates}\\\\~%~\n                        \\tabe\\begin{tabular}{lcll}~%~\n                        ~{~A~^\\\\~%~}~%~\n                        \\end{tabular}",lprds)}}

  def latex_pprddefs(the_prds : List[NumOp]) : String =
  {val lprds = the_prds map (_ latex_pprddef_tab)
   the_prds match {
     case List() => ""
     case List(x) => lformat("{\\bf partial predicates} ~A",x latex_pprddef)
     case _ => lformat("{\\bf partial predicates}\\\\~%~\n                        \\tabe\\begin{tabular}{lcll}~%~\n                        ~{~A~^\\\\~%~}~%~\n                        \\end{tabular}",lprds)}}

  def latex_vardefs(the_vars : List[Xov] ) : String = {
    val mvars = kiv.expr.Variables.sort_vars_to_sort(the_vars)
    val lvars = mvars map (var_de => lformat("~A: ~A~A;",
                                             LatexBasic latex_termlist var_de,
                                             var_de.head.typ.latex_type,
                                             if(var_de.head.flexiblep) " flexible" else ""))
    // one line per group of variables sharing a sort
    the_vars match {
      case List() => ""
      // The check counts sort groups, not variables, so many variables of one sort still print on
      // the heading line.
      case _ if lvars.length == 1 => lformat("{\\bf variables} ~{~A~^ ~}",lvars)
      case _ => lformat("{\\bf variables}\\\\~%~\n                           ~{\\tabe ~A~^\\\\~%~}~%",lvars)}}

  def latex_procdefs(proc_defs : List[Proc]) : String =
    {val lprocs = proc_defs map (_ latex_procdef_tab)
     proc_defs match {
       case List() => ""
       case List(x) => lformat("{\\bf procedures} ~A",x latex_procdef)
       case _ => lformat("{\\bf procedures}\\\\~%~\n                        \\tabe\\begin{tabular}{lll}~%~\n                        ~{~A~^\\\\~%~}~%~\n                        \\end{tabular}",lprocs)}}

  def latex_symrens(op_rens : List[Symren]) : String =
    {val lrens = remove("",op_rens map (_ latex_symren))
     lformat("~{~A~^; ~}",lrens)}

  def latex_symmaps(sym_maps : List[Symmap]) : String =
    {val lmaps = remove("",sym_maps map (_ latex_symmap))
     lformat("~{~A~^; ~}",lmaps)}

  /**
   * Returns ok_names padded with generated names prefix+index up to n entries; for prefix x, n = 3
   * and List("a") the result is List("a", "x1", "x2"). Generated indices ascend because each
   * recursion appends its own index after the shorter result. If ok_names has more than n entries,
   * the extras are kept unchanged, so the length is the larger of n and ok_names.length.
   */
  def gobble_names_h[A](prefix : A,n : Int, ok_names : List[String]) : List[String] =
    if (n == 0) ok_names
    else if (ok_names.isEmpty) gobble_names_h[A](prefix, n - 1, List()) ::: List(lformat("~A~A",prefix,n))
    else ok_names.head :: gobble_names_h[A](prefix, n-1, ok_names.tail)

  def gobble_names[A](prefix : A,n : Int, ok_names : List[String]) : List[String] =
    gobble_names_h[A](prefix, n, ok_names)

  def latexs(x : List[String]) : List[String] = x map (y => LatexSym latex y)

  def list_symcomments(com_li : List[(Expr,String)]) : List[(String,String)] =
    com_li map {case(op,com_string) => (LatexSym latex op,LatexSym latex com_string)}

  def list_ovcomments(com_li : List[(Xov,String)]) : List[(String,String)] =
    com_li map {case(op,com_string) => (LatexSym latex op,LatexSym latex com_string)}

  /**
   * Concatenates the (symbol, comment) pairs of all data sort definitions in their given order.
   */
  def datasortdefs_symcomments(data_defs : List[Datasortdef]) : List[(String,String)] = FlatMap((x : Datasortdef) => x datasortdef_symcomments, data_defs)

  def latex_datasortdefs(so_defs : List[Datasortdef]) : String =
    {val lsos = so_defs map (_ latex_datasortdef);
     lformat("~{~A~}",lsos)}

  /**
   * Prints each declaration in its short text form under a bold heading, with blank lines and
   * \bigskip around and between entries.
   */
  def latex_uniform_restriction_pdls(unif_pdls : List[Pdl]) : String = unif_pdls match {
    case List() => ""
    case (unif_pdls) =>
      lformat("~2%\\bigskip~2%~\n               {\\bf uniform restriction declarations:}~2%~{~A~2%\\bigskip~2%~}~2%",
              unif_pdls.map (a_pdl => a_pdl.pp_latex_pdl(LatexBasic.param_latex_short_text)))}
}
