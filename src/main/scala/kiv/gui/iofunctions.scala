/*
 * Text layout and selection dialogs for the prover's GUI. The formatters lay names out in columns
 * or tables (plain or HTML) and render lemmas, goals, rule arguments, validity states, system info
 * and statistics as strings, mostly through Common Lisp style format directives in lformat and
 * xformat. The read and select functions pass these strings to print_buttonlist,
 * print_multichoice_list, select_elem or a dialog event. They map the 1-based index that comes
 * back to an element or position of the caller's list. Several renderers change global
 * pretty-printer state (line width, HTML mode, long Java units, aliases) before formatting and
 * reset it afterwards, so those set and reset calls must stay around the formatting calls. Dialog
 * paths that take the basicfuns.fail branch get a fallback value wherever a basicfuns.orl wrapper
 * supplies one.
 */
package kiv.gui

import dialog_fct.{display, send_suitable_heuristics, select_elem, write_goal_sequent}
import outputfunctions.{print_multichoice_list, print_buttonlist}
import kiv.basic.Typeerror
import kiv.command.simplifiercmd
import kiv.communication.{ChoiceDialogEvent, OwnchoiceDialogCommand, ProjectValidator}
import kiv.expr.{Expr, Op, Xov}
import kiv.heuristic.{Heuinfo, Modulespecific, Modulespecificentries}
import kiv.kivstate.{Options, Systeminfo}
import kiv.latex.htmlfct
import kiv.lemmabase.{Instlemmabase, Lemmabase, Lemmainfo, LemmainfoList, Speclemmabase, Extralemmabase, InstlemmabaseList}
import kiv.lemmabase.{Axiomlemma, ForcedInvalid, Obligationlemma, Userlemma, Validstate, Seqchanged,
                      Declchanged, Usedchanged, Simpchanged, Proofsiginvalid, Siginvalid,
                      Javalemmatype, Javaaxiomtype, Lemmatype,
                      Generatedjavaaxiomtype, Staticcheckedjavaaxiomtype, SMTlemma}
import kiv.lemmabase.{Seqgoal, Declgoal, Noethgoal, Gengoal, Javagoal, Lemmagoal, Nogoalseq, Nogoaldecl,
                      Nogoalnoeth, Nogoalgen, Nogoaljava}
import kiv.printer.prettyprint
import kiv.printer.prettyprint.{lformat, xformat, xpp, xpp_truncated, alias, alias_loop, set_html_mode, set_line_width, set_longjavaunit}
import kiv.prog.{Proc, Procdecl}
import kiv.proof.{Goalinfo, Tree, Treepath, Treewininfo, Seq, Lemmagoaltype,
                  Maingoaltype, Speclemmagoaltype, goalinfofct}
import kiv.project.{UnitStatus, Unitname}
import kiv.rule.{Rulearg, Fmapos, Leftloc, Rightloc, Fmaposarg, Fmaposlistarg, Progarg, Indhyparg, Fmaarg, SeqSubstarg,
                 Substlistarg, Termarg, Emptyarg, Exrarg, Casedarg, Intboolarg, Namearg}
import kiv.spec.Spec
import kiv.util.{basicfuns, globaloptions, htmlfct => _, html, listfct, morestringfuns, primitive, statistic, string, stringfuns}
import kiv.util.basicfuns.{print_confirm, print_error_fail, print_info, print_info_fail}

object iofunctions {
  /* true for demos (big font) */
  def demop(): Boolean = false


  /******************************************************************/
  /* Some functions doing pretty printing of strings                */
  /******************************************************************/

  def format_row[A,B](prefix:String, sep:A, li:List[B]) =
    // Nil gives the bare prefix and a single element gives prefix plus element. Otherwise sep
    // follows every element except the last, so prefix "  ", sep " | " and List(a, b, c) give "  a
    // | b | c".
    li match {
      case Nil => prefix
      case h::Nil => lformat("~A~A", prefix, h)
      case _ =>
        lformat("~A~{~A~}~A", prefix, for(x <- li.init) yield lformat("~A~A", x, sep), li.last)
    }

  /* format_stringlist2(offset1,offset2,distance,width,strlist) formats the list
     strlist such that the strings in strlist are printed into several columns and matched into
     rows with the same number of columns. The first row starts at position offset1, all other rows
     at offset2, there is at least distance space between the columns and each row
     fits into width.
  */

  def format_stringlist2(offset1:Int, offset2:Int, distance:Int, width:Int, strlist:List[String]) : String =
    // An empty list yields the empty string. This case also keeps maxlist and rows.head below from
    // ever seeing an empty list.
    strlist match {
      case Nil => ""
      case _ =>
        // ~VA pads its argument to at least V columns but never prints fewer characters than the
        // argument has. A zero offset would therefore still emit one space, which is why zero is
        // special-cased to "".
        val pref1 = if (0 == offset1) "" else lformat("~VA", offset1, " ")
        val pref2 = if (0 == offset2) "" else lformat("~VA", offset2, " ")
        // fw is the longest string's length. Every entry is padded to fw so that entries in the
        // same column line up across rows.
        val fw = primitive.maxlist(strlist.map(_.length))
        val jstrs = strlist.map(lformat("~VA", fw, _))
        val sepstr = if (0 == distance) "" else lformat("~VA", distance, " ")
        // Each column takes fw+distance characters, but the last needs no trailing gap, hence the
        // +distance in the numerator. For example, width 80, offset2 4, distance 2 and fw 10 give
        // (80-4+2)/12 = 6 columns. The max with 1 keeps one column even when a single name is
        // wider than the line.
        val nc = 1.max((width - offset2 + distance) / (fw + distance))
        // get_rows splits the padded strings into rows of nc entries. The first row is prefixed
        // with pref1 and every later row with pref2.
        val rows = listfct.get_rows(nc,jstrs)
        val row1 = format_row(pref1, sepstr, rows.head)
        val rowr = for (r <- rows.tail) yield format_row(pref2, sepstr, r)
        // Rows are joined with newlines; ~^ suppresses the separator after the last row, so the
        // result has no trailing newline.
        lformat("~{~A~^~%~}", row1 :: rowr)
    }

  def format_stringlist1(offset1:Int, offset2:Int, width:Int, strlist:List[String]) : String =
    // The column gap is the global minimal distance rather than a caller-supplied value.
    format_stringlist2(offset1, offset2, globaloptions.param_default_minimal_distance, width, strlist)

  def format_stringlist_plus(prefix : String, strlist:List[String]) =
    // The first row starts at column 0 because the prefix already fills those columns. Later rows
    // are indented by prefix.length so that they line up under the first entry.
    lformat("~A~A", prefix, format_stringlist1(0, prefix.length, globaloptions.param_default_line_width, strlist))

  // all printed lines start at position offset
  def format_stringlist(offset:Int, strlist:List[String]) : String =
    // Every row, including the first, is indented by offset.
    format_stringlist1(offset, offset ,globaloptions.param_default_line_width, strlist)

  def format_names(offset:Int, names:List[String]) : String = format_stringlist(offset, names)

  // the first printed line starts at position 0, all other at offset
  def format_stringlist_first(offset:Int, strlist:List[String]) : String =
    // The first row starts at column 0 for callers that have already printed a label on that line;
    // only continuation rows are indented.
    format_stringlist1(0, offset, globaloptions.param_default_line_width, strlist)


  def format_names_first(offset:Int, names:List[String]) : String = format_stringlist_first(offset, names)

  def format_names_plus(prefix:String, names:List[String]) : String =
    format_stringlist_plus(prefix, names)

  /* format_pairs erzeugt fuer eine Liste von Paaren 'key value' eine Zeichenliste:
         k1: 12345xxxx
         k22: abcdexx
         k333: xyz
  */
  def xformat_pairs[A,B](the_pairs:List[(A,B)]) : List[String] =
    // Keys are not padded, so each value starts directly after its own key and colon.
    for (x <- the_pairs) yield xformat("~A: ~A", x._1, x._2)

  /**
   * The recursion carries the output built so far in done and the current column in len. Each
   * variable costs its printed length plus 2 for the following ", ". When 2+len+l would exceed the
   * default line width, a newline goes before the variable and the column restarts at l. Example:
   * width 80, len 75 and a two-character name give 79, so it stays on the line.
   */
  def format_varsh(len : Int, li: List[Xov], done : String) : String =
    // The closing bracket is added only when the list is used up, so an empty list gives just "]"
    // after the opening text.
    if (li.isEmpty) lformat("~A]", done)
    else  {
      val v = xformat("~A", li.head)
      val l = v.length()
      val str =  if (2+len+l > globaloptions.param_default_line_width) lformat("~A~%~A", done, v) else lformat("~A~A", done, v)
      val nd = if (li.tail.isEmpty) str else lformat("~A, ", str)
      // After a wrap the column is the variable's own length, because the ", " separator stays at
      // the end of the previous line.
      val nl = if (2+len+l > globaloptions.param_default_line_width) l else 2+len+l
      format_varsh(nl, li.tail, nd)
    }

  def format_vars(offset:Int , li : List[Xov]) =
    // The column starts at offset+1 to account for the "[" already placed in done.
    format_varsh(offset+1, li, "[")

  def format_table(lilist : List[List[String]]) : String =
    if (lilist.isEmpty) ""
    else {
      // The number of columns comes from the first row. Every row must have at least that many
      // cells, or apply(n-1) raises an index error.
      val cs = lilist.head.length
      val ns = List.range(1, cs+1)
      // Each column's width is the longest cell in that column over all rows.
      val ws = ns.map(n => primitive.maxlist(lilist.map(li => li.apply(n-1).length)))
      // Cells are padded to their column width with no separator, so callers put the spacing into
      // the cells themselves (as pp_goalinfo does with labels ending in two spaces). Each row then
      // ends with a newline.
      val strstrs = for(l <- lilist) yield primitive.Map2((x : String, n:Int) => lformat("~VA", n, x), l, ws)
      val strs = for (ss <- strstrs) yield lformat("~{~A~}", ss)
      lformat("~{~A~%~}",strs)
    }

  def html_format_table(cols: Int, lilist : List[List[String]]) : String = {
    val rows = for (x <- lilist)
      yield {
        // Rows shorter than cols get empty cells prepended, not appended, so the short last row
        // from get_rows is pushed to the right. Longer rows are kept as they are.
        val xx = if (x.length < cols ) listfct.mk_list(cols-x.length, "") ::: x
        else x
        lformat("<tr>~{<td>~A</td>~}</tr>~%", xx)
      }
    lformat("<table border>~%~{~A~}</table>", rows)
  }

  def html_format_names(nams: List[String]) : String =
    if (nams.isEmpty) ""
    else {
      // Names are laid out five per row. An empty name list gives "" instead of an empty table.
      val cols = 5
      val rows = listfct.get_rows(cols, nams)
      html_format_table(cols, rows)
    }

  def format_op(op: Op): String =
    // The constant test comes first, then the predicate test, and anything else is printed as a
    // function, each with its type.
    if (op.constp) xformat("constant ~A : ~A", op, op.typ)
    else
    if (op.prdp) xformat("predicate ~A : ~A", op, op.typ)
    else xformat("function ~A : ~A", op, op.typ)

  /**********************************************************************/
  /* Enumerating lists of expressions (formulas and programs)           */
  /**********************************************************************/

  def enumerate_list_test_h(pos : Int, testfun : Expr => Boolean, ll : List[Expr])
  : List[(String,Int)] =
    // Positions advance for every element, including those the test rejects, so each returned
    // position is the element's index in the original list. For example, [f1, p, f2] with only f1
    // and f2 passing gives [(f1, 1), (f2, 3)].
    if (ll.isEmpty) Nil
    else {
      val h = ll.head
      // Only elements that pass the test are pretty-printed, in truncated form.
      if (testfun(h))
        (xpp_truncated(h, 0, 5, false), pos) :: enumerate_list_test_h(pos+1, testfun, ll.tail)
      else enumerate_list_test_h(pos+1, testfun, ll.tail)
    }

  /* Input: Funktion testfun, angewandt auf Ausdruecke von ll liefert true falls entsprechend dargestellt
            (also Formel oder Programm)
     Output: Liste von Paaren des Ausdrucks und seiner Position in der urspr. Liste (ab pos gezaehlt). */

  def enumerate_list_test(testfun : Expr => Boolean, ll : List[Expr])
  : List[(String, Int)] =
    enumerate_list_test_h(1, testfun, ll)

  def enumerate_list_test_h_ext[A,B](pos : Int, testfun : A => List[B], ll : List[A])
  : List[(String,(Int,List[B]))] =
    if (ll.isEmpty)  Nil
    else {
      val h = ll.head
      // Here the test returns a list, and an element is kept only when that list is non-empty. The
      // list is returned next to the position, so callers get both where the element is and what
      // made it eligible.
      val li = testfun(h)
      if (li.isEmpty)  enumerate_list_test_h_ext(pos+1, testfun, ll.tail)
      else (xpp_truncated(h, 0, 5, false), (pos,li)) :: enumerate_list_test_h_ext(pos+1, testfun, ll.tail)
    }

  def enumerate_list_test_ext[A,B](testfun : A => List[B], ll : List[A])
  : List[(String, (Int,List[B]))] =
    enumerate_list_test_h_ext(1, testfun, ll)

  def enumerate_names_h[A](no : Int, ll : List[A]) : List[String] =
    if (ll.isEmpty) Nil
    else {
      // ~3@A pads the number on the left to three columns, so numbers are right-aligned, e.g. "
      // 7: ...".
      val s = xformat("~3@A: ~A", no, xpp_truncated(ll.head, 0, 5, false))
      s :: enumerate_names_h(no+1, ll.tail)
    }

  /* enumerate_names(ll) enumeriert eine Liste und liefert eine Liste von Zeichenketten, die die
     jeweilige Position zusammen mit dem gekuerzten Listenelement enthaelt.
  */
  def enumerate_names[A](ll : List[A]) : List[String] =
    // Numbering starts at 1, matching the 1-based indexes returned by the button and multichoice
    // dialogs.
    enumerate_names_h(1, ll)


  /* print_pairlist_readable(li) */

  def print_pairlist_readable[A,B](li : List[(A,B)]) : String =
    // The output is a readable list expression, one "(mkpair key (list ...))" per pair; ~S prints
    // strings with quotes. The second component of each pair is iterated by ~{, so it must be a
    // list.
    lformat("(list~%~{~A~%~})", for (x <- li) yield lformat("(mkpair ~S (list~{ ~S~}))", x._1, x._2))

  /* print_long_info(lbl, header, strs) zeigt in dialog_fct.display
     - lbl als Ueberschrift
     - danach header und
     - danach eine Zeile pro String
  */

  def print_long_info[A,B](lbl:A, header:B, strs: List[String]) : Unit =
    {
      // The lines are meant to be split into chunks of this size, one display window per chunk.
      val lines = 10000000;
      // The window count is 1 plus the integer quotient. Any list with fewer strings than the
      // chunk size gives exactly one window.
      val wins  = 1+strs.length/lines;
      val nos   = List.range(1, wins+1);
      val lis   = listfct.firsts_n(lines, strs);
      // With one window, the label, the header and all lines go into a single display call. The
      // label and header are concatenated without a separator, so callers supply their own line
      // breaks.
      if (1==wins)
        display("Display", lformat("~A~A~{~A~%~}", lbl, header, strs))
      else {
        // With several windows, each chunk's label gets its window number, e.g. "Label (2)",
        // before the header.
        val winstrs = primitive.Map2((n:Int,l:List[String]) =>
          lformat("~A (~A)~A~{~A~%~}", lbl, n, header, l), nos, lis)
        listfct.mapunit((str : String) => display("Display", str), winstrs)
      }
    }

  def pp_treepath(trp: Treepath): String =
    // The output is a readable expression such as "(mktreepath (list 1 2 3))".
    lformat("(mktreepath (list~{ ~A~}))", trp.thetreepath)

  def pp_short_unitname(unit_name: Unitname): String =
    // Module units are marked "M:" and all others "S:".
    if (unit_name.moduleunitp()) lformat("M: ~A", unit_name.name)
     else  lformat("S: ~A", unit_name.name)

  def pp_unitnames(unit_names: List[Unitname]): String =
    // A single unit name is printed in full. A pair whose first element satisfies anamep is
    // printed as "Project P (unit)". Any other list is printed raw.
    if (1==unit_names.length) unit_names.head.pp_unitname()
    else
    // The project form needs exactly two names with the project first; any other shape falls
    // through to the raw list.
    if (2==unit_names.length && unit_names.head.anamep)
      lformat("Project ~A (~A)",
        unit_names.head.name, unit_names(1).pp_unitname())
    else lformat("~A", unit_names)

  def pp_short_unitnames(unit_names: List[Unitname]): String =
    // This mirrors pp_unitnames but uses the short "M:"/"S:" form, with the inner unit in
    // parentheses directly after the project name.
    if (1==unit_names.length) pp_short_unitname(unit_names.head)
    else
    if (2==unit_names.length && unit_names.head.anamep)
      lformat("~A(~A)",
        unit_names.head.name, pp_short_unitname(unit_names(1)))
    else lformat("~A", unit_names)

  /** The goal info as a table of its fields, one a line. */
  def pp_goalinfo(ginfo: kiv.proof.Goalinfo): String =
    // Each label ends in two spaces because format_table adds no space between columns. Heuristic
    // infos are reduced to their names, the first component of each pair.
    format_table(List(List("Goal type:  ", lformat("~A", ginfo.goaltype)),
                      List("Goal number:  ", lformat("~A", ginfo.goalno)),
                      List("Main formulas (antecedent, succedent):  ", lformat("~A, ~A", ginfo.antmainfmano, ginfo.sucmainfmano)),
                      List("Side formula:  ", lformat("~A", ginfo.sidefmano)),
                      List("Induction hypotheses:  ", lformat("~A", ginfo.indhypinfos)),
                      List("Applied induction hypothesis:  ", lformat("~A", ginfo.appliedindhypp)),
                      List("From rule:  ", lformat("~A", ginfo.fromrule)),
                      List("Tree path:  ", lformat("~A", ginfo.goaltreepath.thetreepath)),
                      List("Lemma goal:  ", lformat("~A", ginfo.lemmagoalp)),
                      List("Goal type info:  ", lformat("~A", ginfo.goaltypeinfo)),
                      List("Heuristic infos:  ", lformat("~{~A~^, ~}", ginfo.localheuinfos.map(_._1)))))

  /** The project info as a table of its properties, one a line. */
  def pp_projectinfo(pinfo: kiv.project.Projectinfo): String =
    format_table(List(List("Project name:  ", pinfo.projectinfoname),
                      List("User name:  ", pinfo.projectinfouser),
                      List("User home directory:  ", pinfo.projectinfouserhome),
                      List("Creation date:  ", pinfo.projectinfodate),
                      List("Comment:  ", pinfo.projectinfocomment),
                      List("Used by:  ", lformat("~{~A~^, ~}", pinfo.projectusedby)),
                      List("Uses:  ", lformat("~{~A~^, ~}", pinfo.projectuses))))

  def pp_unitstatus(a_status: UnitStatus) : String =
    // The flags are tested in a fixed order and the first true one decides. If both created and
    // proved hold, "created" is shown; with no flag set the result is "<unknown>".
    if (a_status.unitcreatedp) "created"
    else
    if (a_status.unitinvalidp) "invalid"
    else
    if (a_status.unitprovedp) "proved"
    else
    if (a_status.unitlockedp) "locked"
    else
    if (a_status.unitinstalledp) "installed"
    else "<unknown>"

  def format_seq_trunc[A](offset : Int, seq : A) : String = {
    // The goal is pretty-printed in truncated form at the given offset, and trailing spaces and
    // newlines are then trimmed.
    val str = xpp_truncated(seq, offset, 5, false)
    val str1 = stringfuns.string_right_trim(lformat(" ~%"), str)
    // An empty antecedent makes the output start with the turnstile, a space and a newline. In
    // that case the succedent is pulled up onto the turnstile line.
    val str2 = if (morestringfuns.string_begins_with(str1, lformat("\u22a6 ~%")))  /* starts with the turnstile and a newline */
          // substring counts from 1 here, so start index 4 skips the three leading characters
          // before the left-trim removes the indentation.
          xformat("\u22a6 ~A",
                  stringfuns.string_left_trim(" ", stringfuns.substring(str1, 4,str1.length))) else str1
    str2 }

  def xformat_goal(goal:Lemmagoal,htmlp:Boolean): String = {
    // Noetherian goals are printed as "pred : T1 × T2  well-founded", with the argument types
    // joined by the multiplication sign.
    if (goal.noethgoalp)
      xformat("~A : ~{~A~^ \u00d7 ~}  well-founded", goal.goalnoeth, goal.goalnoeth.typ.typelist )
    else {
      // Plain-text output is the goal followed by " ;".
      if (!htmlp) xformat("~A ;", goal)
      else if (goal.javagoalp()) {
        // set_line_width returns the previous width, which is kept so it can be restored after
        // formatting. HTML mode is switched on only for the xformat call.
        val old = set_line_width(110)
        set_html_mode(true)
        val res = xformat("<pre style=\"font-size:~Apx\">~%~A~%</pre>~%", if (demop()) 24 else 14, goal)
        // The old width is restored and HTML mode is set to false, in that order, before the
        // formatted string is returned.
        set_line_width(old)
        set_html_mode(false)
        res
      }
      else {
        val old = set_line_width(110)
        set_html_mode(true)
        val res = xformat("<pre style=\"font-family: KIV, serif; font-size:~Apx;background-color:#9aff9a\">~%~A ;~%</pre>~%", if (demop()) 24 else 14, goal)
        set_line_width(old)
        set_html_mode(false)
        res
      }
    }
  }

  def format_goal_trunc(offset:Int, goal: Lemmagoal): String = {
    // Noetherian goals go through xformat_goal to get the "well-founded" form; other goals are
    // truncated by the pretty printer.
    val str = if (goal.noethgoalp) xformat_goal(goal,false) else xpp_truncated(goal, offset, 5, false)

    val str1 = stringfuns.string_right_trim(xformat("~%"), str)
    // Turnstile, space and newline at the start become the turnstile followed by three spaces and
    // the succedent, all on one line.
    val str2 = if (morestringfuns.string_begins_with(str1, xformat("\u22a6 ~%")))  /* starts with the turnstile and a newline */
    xformat("\u22a6   ~A",
            stringfuns.string_left_trim(" ", stringfuns.substring(str1, 4,str1.length)))
      else  if (morestringfuns.string_begins_with(str1, xformat(" \u22a6")))
      xformat("\u22a6 ~A",
              stringfuns.string_left_trim(" ", stringfuns.substring(str1, 3,str1.length)))
      else str1
    str2
  }

  def format_lemmatriples_h(offset:Int, name_goal_com : List[Tuple3[String, Lemmagoal,String]],
                            display_goalsp:Boolean, abbrevp:Boolean) : List[String] = {
    // The name column is as wide as the longest name but capped at 25. Longer names are still
    // printed in full, because ~VA pads and never truncates, so their rows shift to the right.
    val maxlen0 = primitive.maxlist(for (x <- name_goal_com) yield x._1.length())
    val maxlen = if (maxlen0>25) 25 else maxlen0
    // olen is the indentation passed to the pretty printer for the wrapped lines of goals and
    // comments: the offset plus the name column plus 3.
    val olen = 3+(offset+maxlen)
    for (tri <- name_goal_com) yield {
      // Goals are shown when display_goalsp is set, truncated if abbrevp is set; otherwise the
      // comment is shown, even when it is empty.
      val pstr = if (display_goalsp) (if (abbrevp) format_goal_trunc(olen, tri._2) else xpp(tri._2, olen))
      else xpp(tri._3,olen)
      // Abbreviated comments are cut to their first 160 characters; abbreviated goals are left to
      // the truncating printer.
      val sstr = if (!display_goalsp && abbrevp) stringfuns.substring(pstr, 1, 160) else pstr
      // ~VT tabs to the offset column and ~VA pads the name to the name column width, followed by
      // two spaces and the text.
      lformat("~VT~VA  ~A", offset, maxlen, tri._1, sstr)
    }
  }

  // This is for formatting a list of triples : string, lemmagoal, string
  // If display_goalsp is true the name of the lemma and its goal is printed,
  // otherwise the name and the comment, even if the comment is empty.

  def format_lemmatriples(name_goal_com : List[Tuple3[String, Lemmagoal,String]], display_goalsp : Boolean) : List[String] =
    // This path always abbreviates and starts at column 0.
    format_lemmatriples_h(0, name_goal_com, display_goalsp, true)

  def format_lemmanames_offset(offset:Int, linfos : List[Lemmainfo], display_goalsp : Boolean, show_localsimpfeatures: Boolean) : List[String] =
    // When requested, the local simplifier feature string is appended directly to each lemma name.
    format_lemmatriples_h(offset, for (x <- linfos) yield (x.lemmaname + (if (show_localsimpfeatures) simplifiercmd.localfeaturestring(x) else ""), x.lemmagoal, x.lemmacomment), display_goalsp, true)

  def format_lemmanames_offset_show(offset:Int, linfos : List[Lemmainfo],
                                     hiddenLemmanames: List[String],
                                    display_goalsp : Boolean, show_globalsimpfeatures : Boolean) : List[String] =
    // Every name gets "(hidden)" or "(visible)" with no separating space, optionally followed by
    // the global feature string.
    format_lemmatriples_h(offset, for (x <- linfos) yield (x.lemmaname + (if (hiddenLemmanames.contains(x.lemmaname)) "(hidden)" else "(visible)") + (if (show_globalsimpfeatures) simplifiercmd.globalfeaturestring(x) else ""), x.lemmagoal, x.lemmacomment), display_goalsp, true)

  def format_lemmanames_offset_hidden(offset:Int, linfos : List[Lemmainfo],
                                      hiddenLemmanames: List[String],
                                      display_goalsp : Boolean) : List[String] =
    // Only hidden lemmas are marked, with " (hidden)"; visible names are left unchanged.
    format_lemmatriples_h(offset, for (x <- linfos) yield (x.lemmaname + (if (hiddenLemmanames.contains(x.lemmaname)) " (hidden)" else ""), x.lemmagoal, x.lemmacomment), display_goalsp, true)

  def format_lemmanames(linfos : List[Lemmainfo], display_goalsp : Boolean,
                        show_localsimpfeatures: Boolean = false) : List[String] =
    format_lemmanames_offset(0, linfos, display_goalsp, show_localsimpfeatures)

  /* The lemma lists of a proof type: the goals of predicate logic lemmas are shown, the comments of the others. */
  def format_lemmanames(linfos : List[Lemmainfo], prooftype : kiv.proof.Prooftype) : List[String] =
    // Only the predicate-logic proof type shows goals; every other proof type shows the lemma
    // comments.
    format_lemmanames(linfos, prooftype == kiv.proof.Predlogicpt)

  def format_lemmanames_offset_show(offset:Int, linfos : List[Lemmainfo], hiddenLemmanames: List[String],
                                    prooftype : kiv.proof.Prooftype) : List[String] =
    format_lemmanames_offset_show(offset, linfos, hiddenLemmanames, prooftype == kiv.proof.Predlogicpt, true)

  def format_lemmanames_offset_hidden(offset:Int, linfos : List[Lemmainfo], hiddenLemmanames: List[String],
                                      prooftype : kiv.proof.Prooftype) : List[String] =
    format_lemmanames_offset_hidden(offset, linfos, hiddenLemmanames, prooftype == kiv.proof.Predlogicpt)

  def matching_lemmanames[A,B](sel:String, name_goal_com : List[Tuple3[String, A, B]]) : List[Tuple3[String, A,B]] = {
    // Special characters are stripped from the typed text before it is used as a name prefix.
    val pref = string.remove_special_characters(sel)
    val len = pref.length()
    val all_names = name_goal_com.map(_._1)
    // An empty pattern keeps every entry. Otherwise an entry is kept when its name starts with the
    // pattern, checked as the 1-based substring of the pattern's length.
    val res = if (0==len) name_goal_com
    else
      for (nsc <- name_goal_com; if (pref == stringfuns.substring(nsc._1, 1, len)))
        yield nsc
    // If nothing matches, the full list is returned, so a typo leads to the full list instead of
    // an empty dialog. For example, "lem" keeps "lem-1" and "lemma", while "zzz" returns
    // everything.
    if (res.isEmpty) name_goal_com else res
  }

  def read_lemmaname_select(lbl:String, sels:List[Tuple3[String, Lemmagoal,String]],
                            name_goal_com : List[Tuple3[String, Lemmagoal,String]],
                            display_goalsp:Boolean) : (Int,String) =
    // With a single candidate no dialog opens. The result is the candidate's 1-based position in
    // the full list name_goal_com plus its name.
    if (1==sels.length) {
      val seln = sels.head._1
      // The position is looked up by name in the full list, so with duplicate names the first
      // occurrence is reported.
      val pos = name_goal_com.indexWhere(nsc => seln==nsc._1) + 1
      (pos, seln)
    }
    else {
      // The button index points into the filtered list sels; it is converted to the full-list
      // position by name just below.
      val sel = print_buttonlist("Lemmas", lbl, format_lemmatriples(sels, display_goalsp))
      val nsc = sels(sel._1-1)
      val seln = nsc._1
      val pos = name_goal_com.indexWhere(x => seln==x._1) + 1
      (pos,seln)
    }

  def read_speclemmaname(linfos : List[Lemmainfo]) : (Int,String) =
    // Bases with more than 20 lemmas first ask for a typed name or one of two buttons; smaller
    // bases go straight to a button list.
    if (linfos.length>20)  {
      val lbl = lformat("Select the spec theorem.~%Enter the name or select a button.")
      val but1 = "display non-simp names"
      val but2 = "display all names"
      val res = select_elem("Lemmaname", lbl, List((but1,but1),(but2,but2)),true)
      val name_goal = linfos.map(x => (x.lemmaname, x.lemmagoal, ""))
      val displems =
        // "display non-simp names" leaves out lemmas that are sfe rules. "display all names" keeps
        // every lemma. Any other input is treated as a name prefix.
        if (res==but1) primitive.mapremove((x: Lemmainfo) => if (x.is_sfe_rule) basicfuns.fail else (x.lemmaname,x.lemmagoal, ""), linfos)
        else if (res==but2) name_goal
        else matching_lemmanames(res,name_goal)
      read_lemmaname_select("Select the spec theorem.", displems, name_goal, true)
    }
    else {
      val name_goal = linfos.map(x => (x.lemmaname, x.lemmagoal,""))
      // Without filtering, the button index is directly the lemma's 1-based position in linfos.
      val sel = print_buttonlist("Speclemma", "Select the spec theorem.", format_lemmatriples(name_goal,true))
      (sel._1, name_goal(sel._1-1)._1)
    }

  def read_lemmaname_plus(lbl:String, name_goal_com : List[Tuple3[String, Lemmagoal,String]],
                          display_goalsp : Boolean, shortenp : Boolean) : (Int,String) =
    // Long lists, over 15 entries when goals are shown or over 40 in any case, first prompt for a
    // name unless shortenp is set. For example, 30 goals trigger the prompt, but 30 comments do
    // not.
    if (!shortenp && ((display_goalsp && name_goal_com.length>15) || name_goal_com.length>40)) {
      val new_lbl = lformat("~A~2%Enter the name or select `display possible names'.", lbl)
      val res0 = select_elem("Lemmaname", new_lbl, List(("display possible names", "display possible names")), true)
      // Choosing the display button becomes the empty pattern, which matching_lemmanames treats as
      // "all names".
      val res = if (res0=="display possible names") "" else res0
      val displems = matching_lemmanames(res, name_goal_com)
      read_lemmaname_select(lbl, displems, name_goal_com, display_goalsp)
    }
    else {
      val sel = print_buttonlist("Lemmas", lbl, format_lemmatriples(name_goal_com,display_goalsp))
      (sel._1, name_goal_com(sel._1-1)._1)
    }

  def read_lemmaname(lbl:String, name_goal_com : List[Tuple3[String, Lemmagoal,String]], display_goalsp : Boolean)
  : (Int,String) = read_lemmaname_plus(lbl, name_goal_com, display_goalsp, false)

  def read_lemmaname_pre(lbl:String, pre_menu : List[(String,Tuple3[String,Lemmagoal,String])],
                         name_goal_com : List[Tuple3[String,Lemmagoal,String]], display_goalsp : Boolean)
  : Tuple3[Boolean, Int, Tuple3[String,Lemmagoal,String]] = {
    // The menu offers a display-all entry followed by the pre_menu labels; typed text is also
    // accepted.
    val add_text = "### display possible names ###"
    val add_entry = (add_text, add_text)::pre_menu.map(x => (x._1, x._1))
    val new_lbl = lformat("~A~2%Enter the name or select an option.", lbl)
    val res = select_elem("Lemmaname", new_lbl, add_entry, true)
    // The Boolean in the result says whether a pre_menu entry was chosen. The position then
    // indexes pre_menu; otherwise it indexes name_goal_com.
    if (res==add_text) {
      // shortenp is true here so read_lemmaname_plus shows the full list at once instead of asking
      // for a name again.
      val sel = read_lemmaname_plus(lbl, name_goal_com, display_goalsp, true)
      (false, sel._1, name_goal_com(sel._1-1))
    }
    else {
      val sels = primitive.fsts(pre_menu)
      // An exact label match selects that pre_menu entry. Any other text is a name prefix for the
      // lemma list.
      if (sels.contains(res)) {
        val pos = sels.indexOf(res)+1
        (true, pos, pre_menu(pos-1)._2)
      }
      else {
        val displems = matching_lemmanames(res, name_goal_com)
        val sel = read_lemmaname_select(lbl, displems, name_goal_com, display_goalsp)
        (false, sel._1, name_goal_com(sel._1-1))
      }
    }
  }

  def read_lemmanames(lbl : String, prefix_buttons:List[String], name_goal_com : List[Tuple3[String,Lemmagoal, String]], display_goalsp : Boolean) :
    (List[Int],List[String]) = {
      // The prefix buttons come first in one multichoice list, followed by the lemma rows.
      val sel = print_multichoice_list(lbl, prefix_buttons:::format_lemmatriples(name_goal_com,  display_goalsp))
      // Indexes up to len map to prefix buttons, higher ones to name_goal_com(x-len-1). With two
      // prefix buttons, index 4 is the second lemma. The returned indexes keep that offset.
      val len = prefix_buttons.length
      (sel._1, for (x <- sel._1) yield if (x>len) name_goal_com(x-len-1)._1 else prefix_buttons(x-1))
    }

  def read_lemmanames_careful(lbl : String, prefix_buttons:List[String], name_goal_com : List[Tuple3[String,Lemmagoal, String]], display_goalsp : Boolean) : (List[Int],List[String]) =
    // Above the per-window limit, the first dialog shows only the prefix buttons plus a "display
    // all N names" entry at index 1.
    if (name_goal_com.length>globaloptions.max_items_per_window) {
      val add_text = lformat("### display all possible ~A names ###", name_goal_com.length)
      val pref_buts = add_text :: prefix_buttons
      // Passing Nil as the lemma list keeps this first dialog short.
      val res = read_lemmanames(lbl, pref_buts, Nil, display_goalsp)
      // Choosing the display-all entry reopens the full list, and the other choices from the first
      // dialog are dropped. Otherwise the indexes are shifted down by one so they match
      // prefix_buttons again.
      if (res._1.contains(1))
        read_lemmanames(lbl, prefix_buttons, name_goal_com, display_goalsp)
      else ((for (x <- res._1) yield x-1), res._2)
    }
    else read_lemmanames(lbl, prefix_buttons, name_goal_com, display_goalsp)

  def read_lemmanames_pre_both(lbl : String, prefix_buttons : List[Tuple3[String,List[String],Boolean]], unionp:Boolean, name_goal_com:List[Tuple3[String,Lemmagoal, String]], display_goalsp : Boolean) : (Boolean,List[String]) = {
    // Group buttons whose name list is empty are not offered.
    val pref_buts = prefix_buttons.filterNot(_._2.isEmpty)
    val buts = pref_buts.map(_._1)
    val res = read_lemmanames_careful(lbl, buts, name_goal_com, display_goalsp)
    // The chosen groups are found by comparing the returned names with the group labels.
    val pre_sels = prefix_buttons.filter(x => res._2.contains(x._1))
    // The result flag is set when any chosen group has its third component set;
    // read_lemmanames_pre_again uses it to ask again.
    val againp = pre_sels.exists(_._3)
    // The chosen groups' name lists are combined with mk_union when unionp is set and with mk_cut
    // otherwise.
    val res1 = if (unionp) primitive.mk_union(pre_sels.map(_._2)) else listfct.mk_cut(pre_sels.map(_._2))
    // Intersecting with the real lemma names removes the group labels from the individually ticked
    // names.
    val res2 = primitive.detintersection(res._2, name_goal_com.map(_._1))
    // With no group chosen, the ticked lemmas are returned sorted. With unionp, the groups and
    // ticked lemmas are merged. Otherwise the ticked lemmas are removed from the groups: group [a,
    // b, c] with b ticked gives [a, c].
    val res3 = if (pre_sels.isEmpty) listfct.sort_strings(res2)
    else {if (unionp) listfct.sort_strings(primitive.detunion(res1, res2))
    else listfct.sort_strings(primitive.detdifference(res1, res2))}
    (againp, res3)
  }

  def read_lemmanames_pre(lbl : String, prefix_buttons : List[Tuple3[String,List[String],Boolean]], unionp:Boolean, name_goal_com:List[Tuple3[String,Lemmagoal, String]], display_goalsp : Boolean) : List[String] = {
    read_lemmanames_pre_both(lbl, prefix_buttons, unionp, name_goal_com, display_goalsp)._2
  }

  def read_lemmanames_pre_again(lbl : String, prefix_buttons : List[Tuple3[String,List[String],Boolean]], unionp:Boolean, name_goal_com:List[Tuple3[String,Lemmagoal, String]], display_goalsp : Boolean) : List[String] = {
    // This computes the names and the flag set by any chosen group that asks for another round.
    val (againp, res2) = read_lemmanames_pre_both(lbl, prefix_buttons, unionp, name_goal_com, display_goalsp)
    // Without the flag, the computed names are the result.
    if(!againp)
      res2
    else {
      // With the flag, the names are offered again as a plain multichoice list for refinement.
      // Each name must occur in name_goal_com, otherwise find(...).get throws.
      val tris = res2.map(nam => name_goal_com.find(_._1==nam).get)
      read_lemmanames(lbl, Nil, tris, display_goalsp)._2
    }
  }

  /* select_fmas erzeugt eine Liste von Fma-positionen, die der Benutzer anklicken kann.
     Input: lbl - Text als Ueberschrift des Fensters,
            seq - Sequenz, aus der der Benutzer Fmas anklicken kann,
            goalinfo - Zielinfo; bei Hauptzielen kann man zusaetzlich alle Hauptformeln waehlen
     Output: Positionsliste der in "seq" vom Benutzer angeclickten Formeln
 */

  def select_fmas(lbl:String, seq:Seq, goalinfo:Goalinfo) : List[Fmapos] = {
    val flist_l = seq.ant
    val flist_r = seq.suc
    val goaltype = goalinfo.goaltype
    // Only main goals get the extra "All main formulas." entry at index 1, which shifts every
    // formula index by one.
    val extrap = (goaltype==Maingoaltype)
    // maxi is the last index that still denotes an antecedent formula, counting the extra entry
    // when it is present.
    val maxi = flist_l.length + (if (extrap) 1 else 0)
    val opt1 = if (extrap) List("All main formulas.") else Nil
    // Antecedent formulas are listed first, then succedent formulas, numbered consecutively after
    // any extra entry.
    val names = opt1:::enumerate_names(flist_l:::flist_r)
    // A sequent with no formulas and no extra entry fails before any dialog opens.
    if (names.isEmpty) print_error_fail("You don't have any formulas anyway.")
    val res = print_multichoice_list(lbl,names)
    // Index 1 is removed from the regular picks because it stands for the extra entry.
    val normalres = if (extrap) for (x <- res._1; if (x!=1)) yield x else res._1
    // With the extra entry, antecedent 3 and succedent 2 give maxi 4: pick 3 becomes left position
    // 2 and pick 6 becomes right position 2. Without it, maxi is 3 and pick 5 becomes right
    // position 2.
    val normalpos =  if (extrap)
      for (x <- normalres)
        yield if (x>maxi) Fmapos(Rightloc,x-maxi) else Fmapos(Leftloc,x-1)
    else for (x <- res._1)
      yield if (x>maxi) Fmapos(Rightloc,x-maxi) else Fmapos(Leftloc,x)
    // "All main formulas" adds left positions 1 to antmainfmano, plus one more when the goal has
    // an induction hypothesis, and right positions 1 to sucmainfmano. These are appended to the
    // regular picks without removing duplicates.
    val allmainpos = if (extrap && res._1.contains(1))
      (for (x <- List.range(1,goalinfo.antmainfmano+(if (goalinfo.indhypp) 1 else 0)+1))
        yield Fmapos(Leftloc,x)):::
      (for (x <- List.range(1,goalinfo.sucmainfmano+1))
        yield Fmapos(Rightloc,x))
    else Nil
    normalpos:::allmainpos
  }

  def format_buttons[A](objs : List[A]) =
    for (x <- objs) yield xformat("~A", x)

  /*******************************************************************************************/
  /* heuristics functions */
  /*******************************************************************************************/

  /* pp_counts(pair_list) pretty prints a list of name,count pairs. */

  def pp_counts[A](pair_list : List[Tuple2[A,Int]]) : String = {
    // The total over all counts is the base for every percentage.
    val no = pair_list.foldLeft(0)(_ + _._2)
    val pl1 = for (x <- pair_list) yield {
      val s = lformat("~A", x._1)
      val s1 = lformat("~A", x._2)
      // percent returns an integer part and a fraction part, which are printed as "a.b %".
      val res = statistic.percent(x._2, no)
      (s, s1, lformat("~A.~A %", res._1, res._2))
    }
    // len is the longest name, which fixes the positions of the count and percentage columns.
    val len = primitive.maxlist(for (x <- pl1) yield x._1.length())
    // The ~~ escapes build a control string of the form "~10T~A~NT~A~MT~A~%" with N = 15+len and M
    // = 20+len. A longest name of 8 puts the names at column 10, the counts at 23 and the
    // percentages at 28.
    val cstr = lformat("~~10T~~A~~~DT~~A~~~DT~~A~~%", 15+len, 20+len)
    stringfuns.concat(for (x <- pl1) yield lformat(cstr, x._1, x._2, x._3))
  }


  def select_speclemmabase_name[B](in_spec_bases : List[Speclemmabase], extra_text : String,
                                   sel_fun : Instlemmabase => List[B], sortp: Boolean) : (Int,String) = {
    // An empty base list stops with an info message instead of an empty dialog.
    if (in_spec_bases.isEmpty) print_info_fail(extra_text, "This theorem base doesn't use other bases.")
    // Bases are numbered before any sorting, so the position returned below is the index in the
    // caller's list even when the display is sorted by name.
    val enum_bases = primitive.enumerate(in_spec_bases)
    val sorted_bases = if(sortp) enum_bases.sortWith((x,y) => x._2.speclbname < y._2.speclbname) else enum_bases
    val spec_bases = primitive.snds(sorted_bases)
    // Each base reports its instance count and the size of sel_fun on its first instance, so every
    // spec base needs at least one instance.
    val nos = for (x <- spec_bases) yield (x.speclbbases.length, sel_fun(x.speclbbases.head).length)
    // The total multiplies those two numbers for each base, as if every instance had as many items
    // as the first. For example, 3 instances of 4 lemmas count 12.
    val absno = nos.foldLeft(0)((x,y) => x + y._1*y._2)
    val maxlen = primitive.maxlist(for (x<-spec_bases) yield x.speclbname.length())
    val spec_names =
      primitive.Map2((x : Speclemmabase, no : (Int,Int)) =>
        lformat("~VA ~A ~A * ~A", maxlen, x.speclbname, extra_text,no._1,no._2),
        spec_bases, nos)
    // The button index points into the sorted list; its first component maps it back to the
    // original position.
    val res = print_buttonlist("Specification",
      lformat("Select the specification. ~A: ~A.", extra_text, absno),
      spec_names)
    (sorted_bases(res._1-1)._1, res._2)
  }

  /** Like select_speclemmabase_and_inst, with the lemmas counted by a function on the base of an instance. */
  def select_speclemmabase_and_inst_sortp[B](in_spec_bases : List[Speclemmabase], extra_text : String, sel_fun : Lemmabase => List[B], sortp: Boolean) : (String,String) =
    select_speclemmabase_and_inst(in_spec_bases, extra_text, (ib: Instlemmabase) => sel_fun(ib.instlbbase), sortp)

  def select_speclemmabase_and_inst[B](in_spec_bases : List[Speclemmabase], extra_text : String, sel_fun : Instlemmabase => List[B], sortp: Boolean) : (String,String) = {
    // With a single base no dialog opens, and the same holds for the instance choice below when a
    // base has only one instance.
    val spec_pos =  if (1==in_spec_bases.length) 1
    else  select_speclemmabase_name(in_spec_bases, extra_text, sel_fun, sortp)._1
    val spec_lems = in_spec_bases(spec_pos-1)
    val spec_bases = spec_lems.speclbbases
    val spec_name = spec_lems.speclbname
    // Instances with an empty name appear as "<uninstantiated>", but the returned instance name is
    // the raw one, possibly "".
    val inst_pos = if (1==spec_bases.length) 1
    else
      print_buttonlist("Instlemmabase", "Select the instantiation.",
        for (x <- spec_bases)
          yield x.instlbname match {case  "" => "<uninstantiated>"
          case y => y})._1
    (spec_name, spec_bases(inst_pos-1).instlbname)
  }

  /**
   * Without spec bases, the current base is returned directly with empty spec and instance names.
   */
  def select_apply_lemma_lemmabase(topBase: Lemmabase, specBases: List[Speclemmabase]): Tuple3[String,String,Lemmabase] =
    if (specBases.isEmpty)
      ("", "", topBase)
    else {
      //Count top-base and base selection, count all lemmas in the selectable theorem bases:
      val topLemmaBaseCount = (1, topBase.thelemmas.length)
      val specBasesCount =
        for (sb <- specBases) yield {
          val instlbs = sb.speclbbases
          val lemmas = instlbs.head.instlbbase.thelemmas
          (instlbs.length, lemmas.length)
        }

      // The current base is offered first as "<current specification>", followed by one button per
      // spec base.
      val (names, counts) = ("<current specification>" :: (specBases map (_.speclbname)),
	                         topLemmaBaseCount :: specBasesCount)
      // Like select_speclemmabase_name, the total counts the first instance's lemmas once per
      // instance; the current base counts as one instance.
      val absCount = counts.foldLeft(0)((x, y) => x + y._1 * y._2)

      val maxlen = primitive.maxlist(for (x <- names) yield x.length())
      val listNames = primitive.Map2((specName: String, no: (Int,Int)) =>
         lformat("~VA ~A ~A * ~A", maxlen, specName, "Lemmas", no._1, no._2),
         names, counts)

      val specSelection =
        print_buttonlist("Specification", lformat("Select the specification. Lemmas: ~A", absCount), listNames)

      // Button 1 is the current base. Button n > 1 is specBases(n-2), because of that extra
      // leading entry.
      if(specSelection._1 - 1 == 0)
        ("", "", topBase)
      else {
        // Instances are chosen only when a spec base has more than one; empty instance names are
        // shown as "<uninstantiated>".
        val specBase = specBases(specSelection._1 - 2)

        val instBases = specBase.speclbbases
        val instlemmabase =
          if(instBases.length == 1) {
            instBases(0)
          }
          else {
            val instNames  =
              for (x <- instBases) yield x.instlbname match {case  "" => "<uninstantiated>"
                                                             case y => y}
            val instSelection =
              print_buttonlist("Instlemmabase", "Select the instantiation.", instNames)

            instBases(instSelection._1 - 1)
          }

        val instBase = instlemmabase
        (specBase.speclbname, instBase.instlbname, instBase.instlbbase)
      }
    }

  def select_apply_lemma_lemma(lemmainfos: List[Lemmainfo]): Lemmainfo = {
    // Only sequent lemmas are accepted; any other goal kind raises a Typeerror before a dialog
    // opens.
    if (lemmainfos.exists(x => !x.lemmagoal.seqgoalp))
      throw Typeerror(List("Internal error at select_apply_lemma_lemma: goaltypes of lemmas must be seqgoals."))

    val possibleLemmas =
      // Above 20 lemmas the same name-or-button prompt as in read_speclemmaname comes first.
      if (lemmainfos.length > 20) {
        val lbl = lformat("Select the theorem.~%Enter the name or select a button.")
        val but1 = "Display non-simp names"
        val but2 = "Display all names"
        val res = select_elem("Lemmaname", lbl, List((but1,but1),(but2,but2)), true)

        // If filtering out sfe rules leaves nothing, all lemmas are offered instead of an empty
        // list.
        if (res==but1) {
          val nonsimpLemmainfos = lemmainfos.filterNot(_.is_sfe_rule)
          if (nonsimpLemmainfos.isEmpty) lemmainfos else nonsimpLemmainfos
        } else if (res==but2) {
          lemmainfos
        } else {
          // The Lemmainfo rides along as the third component so that the prefix matches can be
          // mapped straight back to lemma records.
          val allSelectionLabels = lemmainfos.map(li => (li.lemmaname, li.lemmagoal, li))
          val matches = matching_lemmanames(res, allSelectionLabels)
          matches.map(x => x._3)
        }
      } else {
        lemmainfos
      }

    val selectionLabels = possibleLemmas.map(li => (li.lemmaname, li.lemmagoal, ""))
    // A single remaining candidate is returned without a dialog.
    if (selectionLabels.length == 1) {
      possibleLemmas.head
    } else {
      val lemmaSelection = print_buttonlist("Lemma", "Select the theorem.", format_lemmatriples(selectionLabels, true))
      possibleLemmas(lemmaSelection._1-1)
    }
  }

  def select_apply_induction_lemma_lemma(topBase: Lemmabase, specBases: List[Speclemmabase], sysinfo: Systeminfo) :
    Tuple3[Lemmainfo, String, String] = {

    // Induction lemmas are the sequent lemmas whose goal sequent has non-empty indlem_content.
    val topIndLemmas = (topBase.theseqlemmas.filterNot(_.lemmagoal.goalseq.indlem_content.isEmpty))
    // Only lemmas of the current base pass filter_good_lemmas_for_current_proof. Lemmas from
    // spec bases are taken unfiltered.
    val goodTopIndNames = LemmainfoList.toLemmainfoList(topIndLemmas).filter_good_lemmas_for_current_proof(sysinfo, topBase)._1.map(_._1)
    val goodTopIndLemmas = topIndLemmas.filter(l => goodTopIndNames.contains(l.lemmaname))
    val topInductionLemmas = goodTopIndLemmas.map(l => (l,"",""))
    // Every instance of every spec base contributes its induction lemmas, tagged with the spec and
    // instance names; current-base lemmas carry empty names.
    val specInductionLemmas = for (sb <- specBases;
                                   ib <- sb.speclbbases;
                                   seqLemmas = ib.instlbbase.theseqlemmas;
                                   l <- seqLemmas.filterNot(_.lemmagoal.goalseq.indlem_content.isEmpty))
                               yield (l, sb.speclbname, ib.instlbname)

    // Current-base lemmas come first, so the button index maps directly into this combined list.
    val inductionLemmas = topInductionLemmas ::: specInductionLemmas
    //these all are induction lemmas having a goal with a non-empty list of induction terms.
    val selectionLabels = inductionLemmas.map(li => (li._1.lemmaname, li._1.lemmagoal, ""))
    // The dialog opens even for a single candidate.
    val lemmaSelection = print_buttonlist("Induction lemma", "Select the induction theorem.", format_lemmatriples(selectionLabels, true))
    inductionLemmas(lemmaSelection._1-1)
  }

  def pp_pdl(procdecllist : List[Procdecl]) : String =
    // Each declaration is followed by a blank line.
    lformat("~{~A~2%~}", procdecllist)

  def pp_spec(a_spec: Spec) : String = {
    // The surrounding alias() calls bracket the aliasing, so the "a-spec" aliases for the
    // sub-specifications apply only while this specification is formatted.
    alias()
    val subs = a_spec.sub_specs
    val nas = listfct.mk_list(subs.length, "a-spec")
    // Every sub-specification gets the same alias "a-spec".
    alias_loop(subs, nas)
    val str = xformat("~A", a_spec)
    alias()
    str
  }

  def pp_module_specific_entry(entry : Modulespecificentries) : String = {
    val fmas_1 = entry.neededantpatfmas
    val fmas_2 = entry.neededsucpatfmas
    val fmas_3 = entry.forbiddenantpatfmas
    val fmas_4 = entry.forbiddensucpatfmas
    val na = entry.rulename
    // Each non-empty pattern list gets a heading and a trailing blank line; empty lists contribute
    // nothing.
    val str1 = if (fmas_1.isEmpty) ""
    else lformat("Needed formulas in the antecedent:~%~A~2%", fmas_1)
    val str2 = if (fmas_2.isEmpty) ""
    else lformat("Needed formulas in the succedent:~%~A~2%", fmas_2)
    val str3 = if (fmas_3.isEmpty) ""
    else lformat("Forbidden formulas in the antecedent:~%~A~2%", fmas_3)
    val str4 = if (fmas_4.isEmpty) ""
    else lformat("Forbidden formulas in the succedent:~%~A~2%", fmas_4)
    val str6 = if (entry.specificp)
      // Pattern entries show patruleargs and other entries show ruleargs. An empty argument adds
      // nothing.
      if (entry.patruleargs == Emptyarg) ""
      else lformat("~%Rule argument: ~A", entry.patruleargs)
    else if (entry.ruleargs.emptyargp) ""
    else lformat("~%Rule argument: ~A", entry.ruleargs)
    val str7 = lformat("~%************************************")
    // The entry text is built in this order: the pattern sections, the rule name, the optional
    // argument, then a separator line of stars.
    lformat("~A~A~A~A~A~A~A", str1, str2, str3, str4, na, str6, str7)
  }

  def pp_module_specific(mod_specific : Modulespecific) : String = {
    val entry_strs = for (entry <- mod_specific.modulespecificentries)
                     yield pp_module_specific_entry(entry)
    // Entries are separated by three newlines, with none after the last.
    lformat("~{~A~^~3%~}", entry_strs)
  }

  def format_simprules_ascii(specbase: Speclemmabase) : String = {
    val spec_name = specbase.speclbname
    // The simplifier rules are collected from all instances of the spec base.
    val simp_lms = InstlemmabaseList.toInstlemmabaseList(specbase.speclbbases).simprules_from_baselist(specbase.speclbname,Nil)
    val strlili = for (linfo <- simp_lms)
    yield
    List(lformat("~A", linfo.thelemma), lformat("~A", linfo.lemmaname))
    // A ";;; spec" header line is followed by one line per rule: "%" and the lemma printed with
    // quotes, then ";;" and the lemma name.
    lformat(";;; ~A~%~:{%~S ;; ~A~%~}", spec_name, strlili)
  }

  def print_specheuinfo[A](spec_infos : List[(A,Extralemmabase)]) : String =
    // The fold starts from "", and every specification adds a block that begins with two newlines,
    // so the result starts with blank lines.
    spec_infos.foldLeft("")((str, spec_inf) =>
      {
        val inf = spec_inf._2
        // Each of the three slots adds a line only when it is non-empty.
        val prd_str = if (inf.prdslot.isEmpty) ""
        else
          xformat("less predicates: ~{~A     ~^~}~%   ", inf.prdslot)
        val size_str = if (inf.sizeslot.isEmpty) ""
        else
          xformat("size functions : ~{~A     ~^~}~%   ", inf.sizeslot)
        val constr_str = if (inf.constrslot.isEmpty)  ""
        else
          xformat("constructors   : ~{~A     ~^~}~%   ", inf.constrslot)
        xformat("~A~2%Specification ~A~%   ~A~A~A", str, spec_inf._1, prd_str,
          size_str, constr_str)})

   // Most argument texts start with a space so they can follow a rule name directly; Termarg
   // yields "for t" without a leading space.
   def pp_rulearg(arg:Rulearg) : String  = arg match
   {
     case Fmaposarg(pos) => lformat(" ~A", pos.thepos)
     case Termarg(ex) => lformat("for ~A", ex)
     // Formula position lists are printed as "(l:1,r:2)", with l for antecedent and r for
     // succedent.
     case Fmaposlistarg(fpl) => lformat(" (~{~A~^,~})", for (x<-fpl) yield
       lformat("~A:~A", if (x.theloc.leftlocp) "l" else "r", x.thepos))
     case Substlistarg(sl) => lformat(" with ~A", sl)
     case _: Progarg => ""
     case ia: Indhyparg => lformat(" for ~A", ia.indvar)
     // Formula arguments are cut to 40 characters, counting the leading space.
     case Fmaarg(fma) => val fmastring = xformat(" ~A", fma)
     stringfuns.substring(fmastring,1,40)
     case _: SeqSubstarg => ""
     case Emptyarg => ""
     // Quantifier terms are shown only when the argument holds a quantifier term list of either
     // kind.
     case Exrarg(exrpos,qu) => if  (!qu.quanttermlistp() && !qu.extquanttermlistp())
     lformat( " ~A",exrpos.thepos)
     else
     lformat(" ~A with ~A",exrpos.thepos, qu.thequanttermlist)
     case Casedarg(casedpos, ints) =>
       val fmaloc = casedpos.theloc
       val left = if (fmaloc == Leftloc) "left" else "right"
       lformat(" ~A ~A (~{~A~^,~})", left, casedpos.thepos, ints)
     case ib: Intboolarg =>  lformat(" ~A", ib.intboolintarg)
     case Namearg(x) =>     lformat(" ~A", x)
     // Argument kinds without a case of their own fall back to their default printed form.
     case _  => lformat ("~A", arg)
   }

  def pp_rulearg_plus(rule_name:String, arg:Rulearg, seq:Seq)
  : String =
    // Only "call left" and "call right" with a formula position argument get the procedure name;
    // every other rule uses pp_rulearg.
    if (arg.fmaposargp &&
      (rule_name=="call left" || (rule_name=="call right")))
    {
      val fmas = if (rule_name=="call left") seq.ant else seq.suc
      val pos = arg.thefmapos.thepos
      // Positions are 1-based and index the antecedent for "call left" and the succedent for "call
      // right".
      val phi = fmas(pos-1)
      val the_call = phi.prog
      val the_proc = the_call.proc
      // When the called procedure prints as "print#", the whole call is shown instead of just the
      // procedure.
      val speclp = lformat("~A", the_proc) == "print#"
      val str = if (speclp) xformat(" ~A on ~A", pos, the_call)
      else xformat(" ~A on ~A", pos, the_proc)
      // In that case the text is also written to standard output.
      if (speclp)
        println(str)
      str
    }
    else pp_rulearg(arg)



  def format_validstate(sta:List[Validstate]) : String =
    // An empty state list means the proof is valid.
    if (sta.isEmpty)  "The proof is valid."
    else
    // A signature conflict overrides every other reason and produces only its own message. ~
    // followed by a newline skips that newline and the following indentation.
    if (sta.contains(Siginvalid))
      lformat("The theorem is INVALID because it's signature ~%~\n         conflicts with the current signature~%")
    else
      // Otherwise each reason becomes a "   - ..." line under the heading.
      lformat("The proof is INVALID because~2%~{   - ~A~%~}",
        for (s<-sta) yield s match {
          case Seqchanged => "the goal has changed"
          case Declchanged(decls) =>
            lformat("the declarations ~A have changed", decls)
          case Usedchanged(lems) =>
            lformat("the used lemmas ~A have changed", lems)
          case Simpchanged => "the spec theorems have changed"
          case Proofsiginvalid => "it uses invalid symbols"
          case ForcedInvalid => "the proof was set to invalid (continue/load proof to restore)"
          case Siginvalid => ???
        })

  /**********************************************************************/
  /* Procedures computing and display interactions                      */
  /**********************************************************************/

  /* display_alias_sequent(alias_list, seq, fma_posses) setzt die Alias dieser Liste und
     fuehrt write_goal_sequent(seq, fma_posses) aus.
  */

  def display_alias_sequent(alias_list : List[(Any,String)], seq:Seq, fma_posses : List[Fmapos]) : Unit = {
    // The existing aliases are cleared before the new ones are set. The new aliases are left in
    // place after the sequent is written.
    alias()
    // The expressions and their alias names are passed as two parallel lists, taken from the
    // pairs.
    alias_loop(primitive.fsts(alias_list), primitive.snds(alias_list))
    write_goal_sequent(seq, fma_posses, false)
  }

  /* display_goal_plus(tree,goalinfo,sysinfo,fma_posses) pretty prints the
     sequent below tree and underlines the formulas, position are given in
     fma_posses
  */

  def display_goal_plus(tree : Tree, goalinfo : Goalinfo, sysinfo : Systeminfo, fma_posses : List[Fmapos]) : Unit = {
    // A tree that is itself a sequent is shown directly; otherwise premise 1 of the tree is shown.
    val seq = if (tree.seqp) tree.asInstanceOf[Seq]
     else tree.prem(1)
    val ind_hypp = sysinfo.showindhypp
    // Only system abbreviations whose first component is true become aliases, as (expression,
    // name) pairs.
    val ali = primitive.mapremove((t: (Any, kiv.expr.Expr, String)) => if (t._1 == true) (t._2,t._3) else basicfuns.fail, sysinfo.sysabbrevs)
    // When induction hypotheses are hidden and a main goal has one, the last antecedent formula is
    // shown as "IND-HYP". This relies on the hypothesis being the last formula of the antecedent.
    val xali = if (!ind_hypp && goalinfo.indhypp) {
      val goaltype = goalinfo.goaltype
      if (goaltype==Maingoaltype)
        List((seq.ant.last, "IND-HYP"))
      else Nil
    }
    else Nil

    display_alias_sequent(ali:::xali, seq, fma_posses)
  }

  /* display_goal(tree,goalinfo,sysinfo)
     pretty prints the sequent below tree
  */

  def display_goal(tree : Tree, goalinfo : Goalinfo, sysinfo : Systeminfo) : Unit =
    display_goal_plus(tree,  goalinfo, sysinfo, Nil)

  /* send_suitable_heus(c_tree, seq_infos, sysinfo) computes and sends the suitable heuristics
     and the suitable own heuristics for the application tree c_tree.
  */

  def send_suitable_heus(c_tree : Tree, seq_infos : List[Goalinfo], sysinfo : Systeminfo) : Unit = {
    // The suitable heuristics depend on the tree and the goal infos, the own-heuristics choice
    // only on the goal infos; both are sent in one call.
    val heus = sysinfo.get_suitable_heuristics(c_tree, seq_infos)
    val own_heus_choice = sysinfo.get_suitable_own_heuristics_choice(seq_infos)
    send_suitable_heuristics(heus, own_heus_choice)
  }

  /**********************************************************************/
  /* End of interactions                                                */
  /**********************************************************************/

  def pp_lemmatype(lem_type : Lemmatype) : String = lem_type match {
    case Axiomlemma => "an axiom"
    case Obligationlemma => "a proof obligation"
    case Userlemma => "user defined theorem"
    case Javaaxiomtype => "Java type declaration"
    case Generatedjavaaxiomtype => "a generated Java axiom"
    case Staticcheckedjavaaxiomtype => "a static checked Java axiom"
    case SMTlemma => "a lemma generated for SMT solvers"
    // Lemmas with a Java lemma type are described by their string tag.
    case Javalemmatype(typ) =>
      typ match {
        case "class" => "Java type declaration axiom"
        case "field" => "Java generated axiom for fields"
        case "typeex" => "Java generated type exists axiom"
        case "hierarchy" => "Java generated axiom for type hierarchy"
        case "validaxiom" => "Java generated valid axiom"
        case "staticchecked" => "Java generated axiom by static checking"
        case "QVT metamodel" => "Ecore meta model axiom"
        case "QVT metamodel definition" => "Ecore generated meta model name axiom"
        case "QVT transformation" => "QVT transformation axiom"
        case "QVT axiom" => "Ecore generated axiom"
        case "QVT model fits metamodel" => "Ecore generated fits axiom"
        // Unknown tags are named in the text instead of failing.
        case _ =>
          lformat("unknown Java axiom type ~A", typ)
      }
  }

  /**
   * Lemmas are looked up by name in the given base.
   */
  def print_one_linfo_string_html(lem_name: String, locks: List[(String,List[List[Unitname]])], is_spec : Boolean, base: Lemmabase) : String = {
    val lems = base.thelemmas
    val linfo = LemmainfoList.toLemmainfoList(lems).get_lemma(lem_name)
    val lgoal = linfo.lemmagoal
    val axip = linfo.is_axiom
    // A proof counts as existing if it exists or is stored.
    val pexp = linfo.proofexistsp || linfo.proofstoredp
    val used_by = listfct.sort_strings(LemmainfoList.toLemmainfoList(lems).directly_usedby_lemmas(List(lem_name)))
    val uses = listfct.sort_strings(linfo.usedlemmas)
    // Units that use the lemma in a proved state come from the locks list. A failed lookup counts
    // as no units.
    val used_by_units = basicfuns.orl(listfct.assocsnd(lem_name, locks), Nil)
    val siginvp = linfo.is_siginvalid
    // Continuation lines are indented by 17 columns, the width of the "  used by      : " label in
    // the text variant.
    val pusedby = format_stringlist1(0, 17, globaloptions.param_default_line_width, used_by)
    val puses =  format_stringlist1(0, 17, globaloptions.param_default_line_width, uses)
    // For sig-invalid lemmas the comment is shown in a pink <pre> block in place of the goal.
    val pp_goal = if (!siginvp) xformat_goal(lgoal,true) else
            xformat("~%<pre style=\"background-color:#ffb6c1\">~%~A~%</pre>~%", linfo.lemmacomment)
    // Sequent goals get no kind text; the other goal kinds are named and later shown in
    // parentheses.
    val goaltypestr = lgoal match {case (_: Seqgoal) | Nogoalseq => ""
                                    case (_: Declgoal) | Nogoaldecl => "declaration"
                                    case (_: Noethgoal) | Nogoalnoeth => "well-founded predicate"
                                    case (_: Gengoal) | Nogoalgen => "induction principle"
                                    case (_: Javagoal) | Nogoaljava => "java type declarations"}

    // The type line combines the lemma type with the marker, e.g. "(siginvalid declaration)" or
    // just "(siginvalid)" for a sequent goal.
    val h1 = xformat("<b>Type:</b> ~A ~A~%",
                     pp_lemmatype(linfo.lemmatype),
                     (if (goaltypestr=="")
                        (if (siginvp) "(siginvalid)" else "")
                      else "(" + (if (siginvp) "siginvalid " else "") + goaltypestr + ")"))

    // The comment row is omitted when the comment is empty, "no comment", or already shown in
    // place of the goal.
    val s4 = if (linfo.lemmacomment=="" || linfo.lemmacomment=="no comment" || siginvp) ""
    else
      lformat("<b>comment :</b> ~A~%", linfo.lemmacomment)

    val s5 = lformat("<b>features :</b> ~{~A~^, ~}~%", linfo.simpfeatures)

    val s6 = if (linfo.histinfo.isEmpty)
               ""
             else
               lformat("<b>history  :</b> ~{~A~^, ~}~%",
                       for (e <- linfo.histinfo) yield lformat("~A: ~A", e._1, e._2))

    // Unit usage is shown only for spec bases: red when some proved unit uses the lemma, green
    // otherwise.
    val s7 = if(!is_spec) ""
             else
               if(!used_by_units.isEmpty) html.redbg(lformat("<b>used by units in proved state:</b>~%~10T~{~A~^~%~10T~}",
                                                             for (x<-used_by_units) yield pp_unitnames(x)))
               else html.greenbg(html.bold("not used by any units in proved state."))

    val s8 = if (!used_by.isEmpty) html.redbg(lformat("<b>used by      :</b> ~A", pusedby))
	         else html.greenbg(html.bold("not used in this unit."))

    // The validity explanation appears only when the lemma is not strongly valid.
    val s1 = if (!linfo.strongvalidp) lformat("<b>~A</b>", format_validstate(linfo.validity)) else ""
    // Axioms get no proof line. Other lemmas show no proof, a complete proof, or a partial proof
    // with its number of open main goals.
    val s2 = if (axip) ""
    else if (!pexp) lformat("<b>no proof exists</b>")
    else
    if (linfo.provedp) lformat("<b>a complete proof exists</b>")
    else lformat("<b>a partial proof exists. Open goals:</b> ~A", linfo.maingoals.length)

    // Used lemmas, step and interaction counts, and the proof tree link appear only for non-axioms
    // that have a proof.
    val s3 = if (axip || !pexp) Nil
    else {
      val s1 = if (linfo.usedlemmas.isEmpty) lformat("<b>no used lemmas.</b>")
               else lformat("<b>used lemmas  :</b> ~A", puses)

      val s2 = lformat("<b>proof steps  :</b> ~A, <b>interactions :</b> ~A", linfo.proofsteps, linfo.useractions)
      val s4 = lformat("View the <a href=\"~A\">proof tree</A>","proof.xml")
      List(s1,s2,s4)
    }

    // Rows that came out empty are removed before the list is built.
    val all_strs = primitive.remove("", List(h1,s4,s5,s6,s7,s8,s1,s2):::s3)
    val use_bgp = false
    // The font size is 24 in demo mode and 14 otherwise.
    val style = if (use_bgp)
                  lformat("type=\"square\" style=\"margin-top:20px; font-size:~Apx; background-color:#fffacd\"", if (demop()) 24 else 14)
                else
                  lformat(" style=\"margin-top:20px; font-size:~Apx;\"", if (demop()) 24 else 14)

    lformat("~A~2%<ul ~A>~{<li> ~A </li>~}</ul>~%", pp_goal, style, all_strs)
  }

  /**
   * This plain-text version of print_one_linfo_string_html builds its text step by step, each step
   * appending to the previous string.
   */
  def print_one_linfo_string(aname: String, locks: List[(String,List[List[Unitname]])], is_spec : Boolean, base: Lemmabase) : String = {
    val lems = base.thelemmas
    val linfo = LemmainfoList.toLemmainfoList(lems).get_lemma(aname)
    val lgoal = linfo.lemmagoal
    val axip = linfo.is_axiom
    val pexp = linfo.proofexistsp || linfo.proofstoredp
    val used_by = listfct.sort_strings(LemmainfoList.toLemmainfoList(lems).directly_usedby_lemmas(List(aname)))
    val uses = listfct.sort_strings(linfo.usedlemmas)
    val pusedby = format_stringlist1(0, 17, globaloptions.param_default_line_width, used_by)
    val puses = format_stringlist1(0, 17, globaloptions.param_default_line_width, uses)
    val siginvp = linfo.is_siginvalid
    val goaltypestr = lgoal match {
      case (_: Seqgoal) | Nogoalseq => ""
      case (_: Declgoal) | Nogoaldecl => "declaration"
      case (_: Noethgoal) | Nogoalnoeth => "well-founded predicate"
      case (_: Gengoal) | Nogoalgen => "induction principle"
      case (_: Javagoal) | Nogoaljava => "java type declarations"
    }

    // The text starts with the goal, followed by the type line with the same siginvalid and
    // goal-kind marker as the HTML version.
    val h1 = xformat("~%~A~2%  Type: ~A ~A ~%", xformat_goal(lgoal,false),
                     pp_lemmatype(linfo.lemmatype),
                     (if (goaltypestr=="")
                        (if (siginvp) "(siginvalid)" else "")
                      else "(" + (if (siginvp) "siginvalid " else "") + goaltypestr + ")"))

    val h2 =
      // The comment is skipped under the same rule as in the HTML version.
      if (linfo.lemmacomment=="" || linfo.lemmacomment=="no comment" || siginvp) h1
    else
      lformat("~A~%  comment : ~A", h1, linfo.lemmacomment)

    val h2b = lformat("~A~%  features : ~{~A~^, ~}~%", h2, linfo.simpfeatures)

    val h2c = if (linfo.histinfo.isEmpty)
               h2b
             else
               lformat("~A  history  : ~{~A~^ ,~}~%",h2b, for (e <- linfo.histinfo) yield lformat("~A: ~A", e._1, e._2))

    // For spec bases, the proved units that use the lemma are listed, each on its own line at
    // column 10.
    val h2a = if (!is_spec)  h2c
    else
    {val uby = basicfuns.orl(listfct.assocsnd(aname, locks), Nil)
      if (uby.isEmpty)
        lformat("~A~%  not used by any units in proved state.~%", h2c)
      else
        lformat("~A~%  used by units in proved state:~%~10T~{~A~^~%~10T~}~%", h2c, for (x<-uby) yield pp_unitnames(x))
    }

    // Axioms add only their "used by" line. The other lemmas add validity, proof state, used
    // lemmas, used by, interactions and proof steps, in that order.
    val h3 = if (axip)
          if (used_by.isEmpty) h2a else lformat("~A~%  used by      : ~A", h2a, pusedby)
        else {
          // The inner h3 shadows the outer name; it is just the text built so far.
          val h3 = h2a
          val h4 =
            if (!linfo.strongvalidp) lformat("~%~A~%~A", h3, format_validstate(linfo.validity))
            else h3
          val h5 =
            if (!pexp) lformat("~A~%  no proof exists", h4)
            else if (linfo.provedp) lformat("~A~%  a complete proof exists", h4)
            else
          lformat("~A~%  a partial proof exists. Open goals: ~A", h4, linfo.maingoals.length)
            val h6 =
              if (!pexp) h5 else
                if (linfo.usedlemmas.isEmpty) lformat("~A~%  no used lemmas.", h5) else lformat("~A~%  used lemmas  : ~A", h5, puses)
            // The last two lines, interactions and proof steps, are added only when a proof
            // exists.
            val h7 = if (used_by.isEmpty) h6 else lformat("~A~%  used by      : ~A", h6, pusedby)
            val h8 = if (!pexp) h7 else lformat("~A~%  interactions : ~A", h7, linfo.useractions)
            if (!pexp) h8 else lformat("~A~%  proof steps  : ~A", h8, linfo.proofsteps)
        }
    h3
  }

  def print_one_linfo(aname: String, locks : List[(String,List[List[Unitname]])], is_spec : Boolean, options: Options, base: Lemmabase) : Unit = {
    // HTML is used when the option is set or the lemma's goal is a Java goal.
    val htmlp = options.prettyprinthtmlp || LemmainfoList.toLemmainfoList(base.thelemmas).get_lemma(aname).lemmagoal.javagoalp()

    // For HTML the width is set to 80, and long Java units are switched on while formatting.
    if (htmlp) set_line_width(80)
    set_longjavaunit(true)
    val str = if (htmlp) print_one_linfo_string_html(aname, locks, is_spec, base)
              else print_one_linfo_string(aname, locks, is_spec, base)
    if (htmlp)
      display(aname, lformat("<html><p style=\"font-size:24px; font-weight:bold;margin-bottom:10px\">Infos about ~A :</p>~%~A~%</html>", aname, str))
    else
      display(aname, lformat("Infos about ~A :~2%~A", aname, str))
    // Afterwards the HTML width is set to 70 instead of the earlier value, and long Java units are
    // switched off.
    if (htmlp) set_line_width(70)
    set_longjavaunit(false)
  }

  def display_some_linfos(nams: List[String], locks : List[(String,List[List[Unitname]])], is_spec : Boolean, options: Options, base: Lemmabase) : Unit =

  // A single name goes to print_one_linfo. Otherwise the first lemma alone decides HTML for the
  // whole batch, and everything appears in one "Infos" window.
  if (1==nams.length) print_one_linfo(nams.head, locks, is_spec, options, base)
  else
  {val htmlp = options.prettyprinthtmlp || LemmainfoList.toLemmainfoList(base.thelemmas).get_lemma(nams.head).lemmagoal.javagoalp()

    // The same width and long-Java settings as in print_one_linfo are applied around the batch.
    if (htmlp) set_line_width(80)
    set_longjavaunit(true)
    val strs = for (aname <- nams)
               yield if (htmlp) print_one_linfo_string_html(aname, locks, is_spec, base)
               else print_one_linfo_string(aname, locks, is_spec, base)
    // Each lemma's text gets its own "Infos about" heading before they are joined.
    val fstrs =
      primitive.Map2((aname:String,str:String) =>
        if (htmlp)
          lformat("<p style=\"font-size:24px; font-weight:bold;margin-bottom:10px\">Infos about ~A :</p>~%~A", aname, str)
        else lformat("Infos about ~A :~2%~A", aname, str), nams, strs)
    if (htmlp)
      display("Infos", lformat("<html>~% ~{ ~A~2% ~}~%</html>", fstrs))
    else display("Infos", lformat("~{~A~2%~}", fstrs))
    if (htmlp) set_line_width(70)
    set_longjavaunit(false)
  }

  def html_one_linfo(aname: String, locks: List[(String,List[List[Unitname]])], base: Lemmabase) : String = {
    val htmlp = true
    // HTML output at width 150, with the previous width restored afterwards; spec-only rows are
    // always included.
    val old = set_line_width(150)
    val str = print_one_linfo_string_html(aname, locks, true, base)
    set_line_width(old)
    str
  }

  def get_one_open_goalinfo(pos: Int, info:Goalinfo, seq_info : List[Goalinfo]) : String = {
    val goal_type = info.goaltype
    val pos_no = info.goalno
    // Main goals are numbered by get_goalno over all open goal infos instead of by their internal
    // goal number.
    val out_no = goalinfofct.get_goalno(pos_no, seq_info)
    val gti = info.goaltypeinfo
    // ~2@A pads the goal number on the left to two columns.
    val tp = if (goal_type==Maingoaltype) lformat("Open main goal no. ~2@A", out_no)
    else
    if (goal_type==Lemmagoaltype)
      (if (gti.prooflemmagoaltypeinfop) "Proof Lemma" else "Lemma")
    else if (goal_type==Speclemmagoaltype) "Spec-lemma"
    else "Other goal"
    // Main goals are flagged with ", ind-hyp" and ", applied ind-hyp"; lemma goals show their path
    // or lemma info.
    val com = if (goal_type==Maingoaltype)
      lformat("~A~A",
        (if (info.indhypp) ", ind-hyp" else ""),
        (if (info.appliedindhypp) ", applied ind-hyp" else ""))
    else
    if (goal_type==Lemmagoaltype)
    {if (gti.prooflemmagoaltypeinfop)
      lformat(" ~A", gti.thelempath) else
     lformat(" ~A", gti.thelemmagtinfo)}
    else
    if (goal_type==Speclemmagoaltype)
      if (gti.pllemmagoaltypeinfop)
        lformat(" ~A from ~A~A",
          gti.pllemmagtiname, gti.pllemmagtispec,
          (if (""==gti.pllemmagtiinst) "" else
            lformat(", instance ~A", gti.pllemmagtiinst)))
      else ""
    else ""
    // "<--" marks the goal whose internal number equals pos, the current goal.
    val rest = if (pos==pos_no) "<--" else ""
    lformat("~A~A~3T~A", tp, com, rest)
  }

  def print_open_goalinfo(sysinfo : Systeminfo, ginfo_list:List[Goalinfo]) : Unit =
    // An empty goal list shows a fixed message instead of an empty listing.
    if (ginfo_list.isEmpty)
      print_info("       There are no open goals!", "")
    else {
      // Every line compares against sysinfo.currentgoal so that the current goal is marked.
      val infostr = for (info <- ginfo_list)
        yield get_one_open_goalinfo(sysinfo.currentgoal, info, ginfo_list)
      print_info("Displaying short infos about open goals.",
        string.concat_with_newline(infostr))
    }

  def print_global_heuinfo(offset1 : Int, offset2 : Int, heu_info : Tuple2[String,Heuinfo]) : String ={
    val tl = heu_info._1.length()   // length of the heuristic's name (unused)
    val x = heu_info._2
    // Replay infos list the names of the old heuristics. The first name stays on the same line and
    // each later one is tabbed to column offset2+8.
    val pinfo =
      if (x.replayheuinfop()) {
        val heus = for (h <- x.replayoldheuristics) yield h._1
        if (heus.isEmpty) "<no heus>"
        else {
          val s1 = lformat("~A~%", heus.head)
          val strs = for (h<-heus.tail)
            yield lformat("~VT~A~%", offset2+8, h)
          stringfuns.concat(s1::strs)
        }
      }
      else if (x.cntexheuinfop())
        lformat("ops:~%~{~A~}~%" +
          "~VTsorts:~%~{~A~}~%" +
          "~VTignpairs: ~A~%",
          for (y <- x.specopshierarchy)
            yield lformat("~VT~A~%", offset2+8, y),
          offset1,
          for (y <- x.sortshierarchy)
            yield lformat("~VT~A~%", offset2+8, y),
          offset1,
          x.ignoredgenoppairs)
      else "..."
    // With offset1 zero the name starts the string. Otherwise it is tabbed to offset1 so that it
    // lines up under earlier entries.
    if (0==offset1)
      lformat("~A: ~A", heu_info._1, pinfo)
    else
      lformat("~VT~A: ~A", offset1, heu_info._1, pinfo)
  }

  def print_global_heuinfos(offset: Int, heu_infos: List[(String, Heuinfo)]) : String =
    // An empty list prints "<empty list>".
    if (heu_infos.isEmpty) "<empty list>"
    else
    if (1==heu_infos.length)
      // The first entry uses offset 0 because it follows a label already printed on the same line.
      print_global_heuinfo(0, offset, heu_infos.head)
    else {
      // Later entries are tabbed to offset, on their own lines.
      val s1 = print_global_heuinfo(0, offset, heu_infos.head)
      lformat("~{~A~^~%~}", s1::(for (x<-heu_infos.tail)
        yield print_global_heuinfo(offset, offset, x)))
    }

  /* print_sysinfo(sysinfo) gibt die interessanten Daten der Systeminfo aus.
   */

  def print_sysinfo_h(sysinfo: Systeminfo) : String =
    // The current heuristics are printed one per line at column 28, under the value column of this
    // template. The rows showing "..." are fixed text with no value.
    xformat(
      """
       current goal:        ~A
       selected goal:       ~A
       proof steps:         ~A
       open goals:          ~A
       current heuristics:  ~{~A~^~%~28T~}
       heuristics off?:     ~A
       backtrackpoints:     ~A
       heuristic infos:     ~A
       all heuristics:      ...
       all rules:           ...
       prooftype:           ~A
       proofname:           ~A
       proofunchanged?:     ~A
       sysstate:            ~A
       sysdatas:            ...
       unitname:            ~A
       options:             ...
       status text:         ~A
       proved state?:       ~A
       tree window id:      ~A
       basemodified?        ~A
       proof windows:       ...
       """,
      sysinfo.currentgoal, sysinfo.selectedgoal,
      sysinfo.sysproofsteps,
      sysinfo.sysopengoals, for (h<-sysinfo.currentheuristics) yield h._1,
      sysinfo.heuristicsoffp,
      sysinfo.backtrackpoints,
      print_global_heuinfos(28,sysinfo.globalheuinfos),
      sysinfo.prooftype,
      sysinfo.proofname, sysinfo.proofunchangedp,
      sysinfo.sysstate, sysinfo.sysunitname,
      sysinfo.sysstatustext,
      sysinfo.provedstatep,
      sysinfo.treewindow,
      sysinfo.basemodifiedp)

  def print_sysinfo(sysinfo: Systeminfo) : Unit =
    print_info("Displaying current system info:", print_sysinfo_h(sysinfo))

  def print_statistics_h[A,B,C](opgoals:A, nodes:Int, inters:Int, rule_li : List[Tuple2[B,Int]], heu_li : List[Tuple2[C,Int]]) : String = {
    // The automation figure is not_percent of interactions over steps, printed as "a.b".
    val autom = statistic.not_percent(inters,nodes)
    val aut1 = autom._1
    val aut2 = autom._2
    // Rules and heuristics are sorted by count, highest first, before pp_counts lays them out.
    val out_rules = pp_counts(rule_li.sortWith((x,y) => (x._2 > y._2)))
    val out_heus  = pp_counts(heu_li.sortWith((x,y) => (x._2 > y._2)))
    // Each ~ followed by a newline skips that newline and the next line's indentation, so the
    // lines continue with the three-space indent written before it.
    lformat("   no of open goals : ~A~%   ~\n                           proof steps      : ~A~%   ~\n                           interactions     : ~A~%   ~\n                           automation       : ~A.~A~2%   ~\n                           rules:~2%~A~2%   heuristics:~2%~A~%",
      opgoals, nodes, inters, aut1, aut2, out_rules, out_heus)
  }

 /* print_statistics_to_string(sysinfo, c_tree) computes the statistics of c_tree
     (open goals, proof steps, interactions, automation, counts of the used rules and
     heuristics) as a string for command 'Proof Statistics'.
  */

  def print_statistics_to_string(sysinfo : Systeminfo, c_tree : Tree) : String =
    // Open goals and steps come from the system info; interactions and the rule and heuristic
    // counts come from the tree.
    print_statistics_h(sysinfo.sysopengoals, sysinfo.sysproofsteps, c_tree.interactioncount, c_tree.rulescount, c_tree.heuscount)

  def print_statistics[A,B,C](opgoals:A, nodes:Int, inters:Int, rule_li : List[Tuple2[B,Int]], heu_li : List[Tuple2[C,Int]]) : Unit = {
    print_info("Statistics:", print_statistics_h(opgoals, nodes, inters,rule_li ,heu_li))
  }

  /* some low level lemmabase functions: ********************************* */

  def lemnames(test_fun : Lemmainfo => Boolean, linfos : List[Lemmainfo]) : List[String] =
    // Lemmas that take the basicfuns.fail branch are left out, so only names passing test_fun are
    // returned.
    primitive.mapremove((linfo: Lemmainfo) =>
      if (test_fun(linfo)) linfo.lemmaname else basicfuns.fail, linfos)

  def annot_lemnames(htmlp:Boolean,test_fun:Lemmainfo => Boolean, linfos : List[Lemmainfo]) : List[String] =
    primitive.mapremove((linfo: Lemmainfo) =>
      if (test_fun(linfo)) {
        val n0 = linfo.lemmaname
        // In HTML each name links to "<name>/index.html".
        val n = if (htmlp) htmlfct.htmllink(lformat("~A/index.html",n0), n0) else n0
        // The first matching marker wins: "*" for must-be-proved, "(c)" for copied, then the Java
        // lemma type tag, "(JC)", "(jg)", "(jsc)".
        val a = if (linfo.mustbeprovedp) "*"
                   else if (linfo.is_copied_lemma) "(c)"
                   else if (linfo.lemmatype.javalemmatypep) lformat("(~A)",linfo.lemmatype.javalemmatype)
                   else if (linfo.lemmatype.javaaxiomtypep) "(JC)"
                   else if (linfo.lemmatype.generatedjavaaxiomtypep) "(jg)"
                   else if (linfo.lemmatype.staticcheckedjavaaxiomtypep) "(jsc)"
                   else ""
        // HTML puts a non-breaking space before the marker so that name and marker do not wrap
        // apart.
        if (a=="") n else if (htmlp) lformat("~A&nbsp;~A",n,a) else lformat("~A ~A", n, a)
      } else basicfuns.fail, linfos)

  def print_lemmabase_h[A,B](offset:Int,dist:A,max:B,htmlp:Boolean,linfos : List[Lemmainfo]) : String = {

    // The categories are computed independently, so one lemma can appear in several lists, for
    // example both unproved and invalid.
    val siginv_lems = annot_lemnames(htmlp,_.is_siginvalid, linfos)

    val oinv_lems = annot_lemnames(htmlp,linfo => !linfo.is_siginvalid && !linfo.strongvalidp, linfos)

    val op_lems = annot_lemnames(htmlp,_.openp, linfos)

    val pp_lems = annot_lemnames(htmlp,_.partiallyprovedp, linfos)

    // Proved means strongly valid, not an axiom, and proved.
    val cl_lems = annot_lemnames(htmlp,linfo => linfo.strongvalidp && !linfo.is_axiom && linfo.provedp, linfos)

    val ax_lems = annot_lemnames(htmlp,_.is_axiom, linfos)

    // The unproved or invalid count is the total minus axioms minus proved lemmas. For example, 10
    // lemmas with 3 axioms and 5 proved give 2.
    var h5 = lformat("Statistics: ~A axioms, ~A proved theorems, ~A unproved/invald theorems.",
      ax_lems.length,
      cl_lems.length,
      linfos.length-(ax_lems.length + cl_lems.length))

    h5 = if (htmlp) lformat("<ul>~%<li> ~A </li><p>", h5)
     else lformat("~2%~A", h5)

    // Steps and interactions are summed over all lemmas, invalid ones included.
    var h6 = lformat("Proof steps: ~A, interactions: ~A (including invalid theorems)",
      linfos.map(_.proofsteps).sum,
      linfos.map(_.useractions).sum)

    h6 = if (htmlp) lformat("<li> ~A </li><p>", h6) else h6

    var h0 = if (ax_lems.isEmpty) "" else "Axioms:"

    h0 = if (htmlp && !ax_lems.isEmpty) lformat("<li> ~A </li><p>", h0) else h0

    // Each section is an HTML table of five names per row, or a column layout at offset in text
    // mode; empty lists give "".
    var h0t = if (htmlp) html_format_names(ax_lems)
     else
             format_names(offset,ax_lems)

    var h1 = if (siginv_lems.isEmpty) "" else "Siginvalid theorems:"

    h1 = if (htmlp && !siginv_lems.isEmpty) lformat("<li> ~A </li><p>", h1) else h1

    var h1t = if (htmlp) html_format_names(siginv_lems)
     else
            format_names(offset,siginv_lems)

    var h1a = if (oinv_lems.isEmpty) "" else "Invalid theorems:"

    h1a = if (htmlp && !oinv_lems.isEmpty) lformat("<li> ~A </li><p>", h1a) else h1a

    var h1at = if (htmlp) html_format_names(oinv_lems)
     else
             format_names(offset,oinv_lems)

    // The unproved heading always appears: green "No unproved theorems." in HTML when there are
    // none, red otherwise.
    var h2 = if (op_lems.isEmpty) "No unproved theorems." else "Unproved theorems:"
    h2 = if (htmlp)
     {
       if (op_lems.isEmpty) lformat("<li> <font color=green>~A</font> </li><p>", h2)
       else lformat("<li> <font color=red>~A</font> </li><p>", h2)}
     else h2

    var h2t = if (htmlp) html_format_names(op_lems)
     else
             format_names(offset,op_lems)

    var h3 = if (pp_lems.isEmpty) "" else "Partially proved theorems:"
    h3 = if (htmlp&& !pp_lems.isEmpty) lformat("<li> ~A </li><p>", h3) else h3

    var h3t = if (htmlp) html_format_names(pp_lems)
     else
             format_names(offset,pp_lems)

    var h4 = if (cl_lems.isEmpty) "" else "Proved theorems:"
    h4 = if (htmlp&& !cl_lems.isEmpty) lformat("<li> ~A </li><p>", h4) else h4

    var h4t = if (htmlp) html_format_names(cl_lems)
     else
             format_names(offset,cl_lems)

    string.concat_with_2newlines(List(h5,h6,h0,h0t,h1,h1t,h1a,h1at,h2,h2t,h3,h3t,h4,h4t))
  }

  def print_lemmabase(unit_name: Unitname, base : Lemmabase, proved_statep: Boolean) : Unit = {
    val pstate = if (proved_statep) lformat("Status: Proved!~2%") else ""
    // The Java file date line falls back to "" when computing it takes the fail branch.
    val java_info = basicfuns.orl({val longtime = base.get_javafile_javainfo_base.extralemmabasejavainfodate; lformat("Last 'Load Java File': ~A", kiv.fileio.file.pp_universal_time(longtime))}, "")
    val start = lformat("Theorem base for ~A.~2%~A~A", unit_name.pp_unitname(), pstate, java_info)
    // An empty base gets a fixed message; otherwise names are indented five columns.
    val rest = if (base.thelemmas.isEmpty) "The base contains no theorems."
    else print_lemmabase_h(5, 15, 80, false, base.thelemmas)
    print_info("", lformat("~A~A", start, rest))
  }

   def display_lemma_tree(lem_name : String, sysinfo : Systeminfo, base: Lemmabase) : Systeminfo =
     // When the options suppress trees, the fail branch makes orl return the system info
     // unchanged.
     basicfuns.orl({if (sysinfo.sysoptions.dontshowtreesp)
                      basicfuns.fail
                    else {val linfo = LemmainfoList.toLemmainfoList(base.thelemmas).get_lemma(lem_name)
                          val ginfos = linfo.lemmaproofinfo.proofgoalinfos
                          // Closed branches are not collapsed in this window; the change affects
                          // only the copied options passed to pptree.
                          val sopts = sysinfo.sysoptions.set_tree_collapse_closed_branchesp(false)
                          // Goal numbers are renumbered from 1 before the tree is drawn.
                          val rid = dialog_fct.pptree(linfo.lemmaproof,
                                                      0,
                                                      lem_name, false, sysinfo.currentgoal,
                                                      goalinfofct.set_outgoalnos(ginfos, 1),
                                                      sopts)
                          // The window id returned by pptree is registered with the proof and its
                          // info under the lemma name.
                          val sysinfo1 = sysinfo.add_proofwindow(rid, linfo.lemmaproof,
                                                                 linfo.lemmaproofinfo, lem_name)
                          sysinfo1
                         }
                   }, sysinfo
                   )

    def display_extra_tree(ti : Treewininfo, sysinfo : Systeminfo) : Systeminfo =
      // Suppressed trees leave the system info unchanged, as in display_lemma_tree.
      basicfuns.orl({if (sysinfo.sysoptions.dontshowtreesp)
                      basicfuns.fail
                     else {val exs = sysinfo.proofwindows
                           val ginfos = ti.treewininfo.proofgoalinfos
                           val lem_name = ti.treewinname
                           // Versioned trees are titled "name version N", and kept windows get a
                           // "(kept)" prefix.
                           val win_name = if (ti.treewinversionp) lformat("~A version ~A",lem_name,ti.treewinversion)
                                          else lem_name
                           val kept_name = if (ti.treewinkeepp) lformat("(kept) ~A",win_name)
                                          else win_name
                           val sopts = sysinfo.sysoptions.set_tree_collapse_closed_branchesp(false)
                           val rid = dialog_fct.pptree(ti.treewintree,
                                                       ti.treewinid,
                                                       kept_name, false , 0,
                                                       goalinfofct.set_outgoalnos(ginfos, 1),
                                                       sopts)
                           val ti1 = ti.copy(rid)
                           // The record with the returned id goes first, and any older record with
                           // that id is dropped, so each window id appears once.
                           val new_exs = ti1::exs.filterNot(x => rid==x.treewinid)
                           sysinfo.setProofwindows(new_exs)
                         }
                   }, sysinfo
                   )

  def print_procdefs_readable(all_procs : List[Proc]) : String = {
    // Procedures without var parameters print as "p ( x, y ) ;"; the others add ": ( ... )" with
    // the var parameters.
    val proc_defs = for (x <- all_procs)
                    yield if (x.mode.mvarparams.isEmpty) lformat("~A ( ~{~A~^, ~} ) ;", x, x.mode.mvalueparams)
                          else lformat("~A ( ~{~A~^, ~} ) : ( ~{~A~^, ~} ) ;", x, x.mode.mvalueparams, x.mode.mvarparams)
    // The definitions are wrapped in a quoted "procedures" block; an empty list gives "".
    if (all_procs.isEmpty) ""
    else lformat("%\"procedures~%~{~5T~A~%~}\"", proc_defs)
  }

  def print_vardefs_readable(all_vars : List[Expr]) : String = {
    // Each variable prints as "name : type;" inside a quoted "variables" block; an empty list
    // gives "".
    val var_defs = for (x <- all_vars)
                   yield lformat("~A : ~A;", x, x.typ)
    if (all_vars.isEmpty) ""
    else lformat("%\"variables~%~{~A~%~}\"", var_defs)
  }

  def print_simpflags_readable[A](maxlen:A, linfo:Lemmainfo) : String = {
    // Short codes name the rule uses that are set: s, ls, f, lf, c, lc, e.
    val li = List(("s",linfo.is_simprule), ("ls",linfo.is_localsimprule),
      ("f",linfo.is_forwardrule), ("lf",linfo.is_localforwardrule),
      ("c",linfo.is_cutrule), ("lc",linfo.is_localcutrule),
      ("e",linfo.is_elimrule))
    val rli = for (x <- li; if (x._2)) yield x._1
    if (rli.isEmpty) "" else
      // "used for :" is padded on the left to maxlen; no line is produced when no flag is set.
      lformat("  ~V@A ~{~A~^, ~} ;~%", maxlen, "used for :", rli)
  }

  def print_remarks_readable[A,B](maxlen:A, linfo:Lemmainfo,
                                  locks : List[(String,List[B])],
                                  is_spec : Boolean, base: Lemmabase) : String = {
    val lem = linfo.lemmaname
    // "used" holds when some lemma in the base lists this one among its used lemmas. The unit
    // remark needs a spec base and a locks entry, and orl turns a failed lookup into false.
    val li = List(("proved", linfo.provedp && !linfo.is_axiom),
      ("used", base.thelemmas.exists({case li => li.usedlemmas.contains(lem) } )),
      ("used by proved unit", is_spec &&
        basicfuns.orl(!listfct.assocsnd(lem, locks).isEmpty,
          false)),
      ("invalid", !linfo.is_siginvalid && !linfo.strongvalidp),
      ("siginvalid", linfo.is_siginvalid))
    val rli = for (x <- li; if (x._2)) yield x._1
    if (rli.isEmpty) "" else
      lformat("  ~V@A ~{~A~^, ~} ;~%", maxlen, "remarks :", rli)
  }

  def print_linfo_readable[A](maxlen:Int, linfo:Lemmainfo, locks : List[(String,List[A])], is_spec : Boolean, base: Lemmabase) : String = {
    // The block is "name : goal ;", with wrapped goal lines indented by maxlen+3, followed by the
    // flags, the comment if non-empty, and the remarks.
    return lformat("~VA : ~A ;~%~A~A~A",
      maxlen, linfo.lemmaname,
      xpp(linfo.lemmagoal, 3+maxlen),
      print_simpflags_readable(maxlen, linfo),
      if ("" == linfo.lemmacomment) "" else
        lformat("  ~V@A ~A ;~%", maxlen, "comment :", linfo.lemmacomment),
      print_remarks_readable(maxlen, linfo, locks,is_spec, base))
  }

  def print_lemmas_readable[A](file : String, locks : List[(String,List[A])], is_spec : Boolean, base: Lemmabase) : Unit = {
    val linfos = base.thelemmas
    set_longjavaunit(true)
    // The name width is the longest lemma name, capped at 20.
    val maxlen = 20.min(primitive.maxlist(linfos.map(_.lemmaname.length)))
    val pp_lems =
      for (x <- linfos) yield (x, print_linfo_readable(maxlen, x,locks, is_spec, base))
    set_longjavaunit(false)

    // Only user lemmas are written to the file.
    val ulinfos = pp_lems.filter(_._1.lemmatype.userlemmap)
    val alinfos = pp_lems.filter(_._1.is_axiom)
    val plinfos = pp_lems.filter(_._1.mustbeprovedp)

    val head = lformat(";; variables    ; ~2%")
    val pp_us = lformat("lemmas~2%~{~A~}~2%;;; END~2%", primitive.snds(ulinfos))

    // The header is written with overwrite_til_ok, then the lemma block, ending in ";;; END", with
    // write_til_ok.
    kiv.gui.file.overwrite_til_ok(head,file)
    kiv.gui.file.write_til_ok(pp_us,file)
  }

  def project_buttons(pros:List[List[String]]) : List[(String,String)] = {
    // Each project row needs at least three entries. Entry 0 is the label, padded to the longest
    // label, entry 2 is shown in parentheses, and entry 1 is the returned value.
    val len = primitive.maxlist(for (x<-pros) yield x(0).length())
    for (x <- pros)
    yield (lformat("~VA      (~A)",len, x.head,x(2)), x(1))
  }

  def select_project_dir_h(type_buts : List[(String,String)], all_buts:List[(String,String)]) : String = {
    val x_but = ("### Show all projects ###", "")

    val pro_buts = if (type_buts.isEmpty) all_buts
    else
    if (type_buts.length==all_buts.length) type_buts
    else type_buts :+ x_but

    val dialog = DialogFactory.getInstance
    // The dialog lists the projects of the chosen type, or all projects when none have that type.
    val buts = if (type_buts.isEmpty) all_buts else type_buts
    // The dialog checks its input with ProjectValidator, so a typed directory can be returned as
    // well as a listed project.
    dialog.jkiv_send_scala(ChoiceDialogEvent(buts,
                                             "Select the project or enter a directory.",
                                             "Select Project",
                                             ProjectValidator,
                                             List("Okay"),
                                             true))
    // The call waits for the dialog's answer command.
    val result = dialog.jkiv_wait_for_command[OwnchoiceDialogCommand[String]]
    // No item means the dialog was left without a choice, which fails. Otherwise the text part of
    // the chosen pair is returned.
    result.item match {
      case None => basicfuns.fail
      case Some((tx,_)) => tx
    }
  }

  def select_project_dir_ask(pro_type : String, pros:List[List[String]]) : String = {
    // Projects are filtered on entry 2, the type column.
    val t_pros = pros.filter(_(2)==pro_type)
    val t_buts = project_buttons(t_pros)
    val a_buts = project_buttons(pros)
    select_project_dir_h(t_buts, a_buts)
  }

  //select first a project type, then select a project.
  def select_project_dir(pros:List[List[String]]) : String = {
    // Each distinct value in entry 2 is one project type.
    val buts = pros.map(_(2)).distinct
    // With no projects at all, an info failure is raised.
    if (buts.isEmpty)
      throw basicfuns.print_info_anyfail("Projects select:",
        lformat("No projects exist yet. You can create a new one with 'Projects Create'."))
    else
      // A single type skips the type dialog.
      if (buts.length==1)
        select_project_dir_ask(buts.head, pros)
      else {
        // Types are offered sorted, and the chosen label is the type.
        val res = outputfunctions.print_buttonlist("Project Type",
          "Select the type of the project:",
          listfct.sort_strings(buts))
        select_project_dir_ask(res._2, pros)
      }
  }

  def handle_html_retry_error_h[A,B](firstp:Boolean, str:A, more_strs:List[B]) : Boolean = {
    // Without extra information, or after it has been shown once, a plain "Try again?"
    // confirmation decides.
    if (more_strs.isEmpty || !firstp)
      print_confirm(lformat("<HTML>~%~A~%<p style=\"font-size:18px\"><b>Try again?</b></p></HTML>", str))
    else
    {
      val str1 = lformat("<HTML>~%~A~%</HTML>", str)
      // Button 1 retries, button 2 shows the extra information, and button 3 aborts with false.
      val buts = List("Try again.", "View additional information.", "Abort.")
      val res = outputfunctions.print_buttonlist("HTML", str1, buts)._1
      if (1==res) true
      else if (2==res) {
        // The extra strings are printed in reverse list order.
        basicfuns.show_titled_info("Additional information",
          lformat("~A<pre style=\"font-family: KIV;font-size:14px\">~{~A~%~}</pre></html>", str, more_strs.reverse))
        // The recursion passes firstp false, so the next prompt is the plain confirmation.
        handle_html_retry_error_h(false,str,more_strs)}
      else false
    }
  }

  def handle_html_retry_error[A,B](str: A, more_strs: List[B]) : Boolean = handle_html_retry_error_h(true,str,more_strs)

  /********************************************************************/
  /* Preview functions                                                */
  /********************************************************************/

  def preview_kivdoc(ppl_fun : String) : Boolean = {
    /* preview kivdoc */
    val str = prettyprint.ppkivdoc(ppl_fun)
    // The kivdoc text is wrapped in an HTML document with a doctype line; the function always
    // returns true.
    display(lformat("kivdoc for ~A", ppl_fun),
            lformat("<HTML><!DOCTYPE HTML PUBLIC \"-//W3C//DTD HTML 2.0//EN\">"
                     +"~%~A~%</HTML>", str))
    true
   }

  def print_detailed_error_message[A,B,C](command_name:A, messages: List[Tuple2[B,C]]) : Nothing = {
    // Messages are numbered from 1 for both listings.
    val nn = primitive.enumerate(messages)

    // The first window lists only the short reason of each message, the first component of each
    // pair.
    val mess1 = for (x <- nn) 
		yield lformat("<li style=\"list-style-type:disk;\"> ~A) ~A</li>", x._1, x._2._1)

    var str = lformat(
     "<HTML><p style=\"font-size:24px; font-weight:bold;margin-bottom:10px\">~A failed for the following reasons:</p>~2%<ul style=\"list-style-type:disk;font-size:16px;\">~%~{~A~%~}</ul>~2%<p style=\"font-size:24px;\">View detailed failure messages?</p></HTML>",
         command_name, mess1 )

    // The user is asked whether to see the detailed messages.
    val res = basicfuns.print_confirm(str)
    
    // Declining fails at once, without a second window.
    if (!res) basicfuns.fail

    val mess2 = for (x <- nn) 
		yield lformat("<li><b>~A) ~A</b><br>    ~A</li>", x._1, x._2._1, x._2._2)

    str = lformat(
     "<HTML><p style=\"font-size:24px; font-weight:bold;margin-bottom:10px\">~A failed for the following reasons:</p>~2%<ul style=\"list-style-type:disk;font-size:16px;\">~%~{~A~%~}</ul></HTML>",
         command_name, mess2)

    // The second window shows each reason with its detailed text.
    display("Detailed failure messages", str)

    // The function always ends in basicfuns.fail, so callers always see the command as failed, as
    // the return type Nothing requires.
    basicfuns.fail
  }    

} // end of object
