/*
 * Turns numbers into letter strings, measures the printed width of objects, splits lists into
 * lines that fit a text width, and decides whether procedures, statements, formulas and sequents
 * count as short. The fit functions are accumulator recursions. Each new line starts at offset,
 * elements are added while the running width stays below text_width, and the finished lines are
 * kept in order. The short tests compare the printed length with the two character limits.
 */
package kiv.latex

import kiv.expr.{Expr, PExpr}
import kiv.prog.Procdecl
import kiv.proof.Seq
import kiv.util.basicfuns._
import kiv.printer.Prettyprint.{lformat, xformat}
import kiv.util.listfct.assocsnd
import kiv.util.{morestringfuns, stringfuns}

object LatexBasic {

  /**
   * Letters used as the 26 digits in int_To_qhexh, where index 0 is "a" and index 25 is "z".
   */
  val character_list = List("a", "b", "c", "d", "e", "f", "g", "h", "i", "j", "k", "l", "m", "n", "o", "p", "q", "r", "s", "t", "u", "v", "w", "x", "y", "z")

  /**
   * Character limits for the short tests: below 45 counts as very short, and below 90 counts as
   * short.
   */
  val param_latex_very_short_text = 45
  val param_latex_short_text = 90

  def int_To_qhexh(no : Int) : String =
    // Writes the number in base 26 with letter digits, so 0 gives "a", 25 gives "z" and 26 gives
    // "ba" (26/26=1 gives "b", 26%26=0 gives "a").
    if(no < 26) character_list(no) else
      lformat("~A~A",int_To_qhexh(no/26),character_list(no%26))

  def int_To_qhex(no : Int, len : Int) : String = {
    // A negative number or a length below 1 raises the error instead of producing a string.
    if(no < 0 || len < 1) throw breakany(lformat("int->qhex called with ~A and ~A (args must be >= 0 and > 0).", no, len))
    // The format directive pads on the left with 'a' to at least len characters, so (1, 3) gives
    // "aab".
    lformat("~v,1,0,'a@A", len, int_To_qhexh(no))
  }

  def latex_termlist(trms : List[Expr]) : String = lformat("~{~A~^, ~}", trms map (_.latex_term))

  def keep_only_letters(str : String) : String =
    stringfuns.keep_chars(str,"abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ")

  def is_latex_pl_fma(phi : Expr) : Boolean = phi.plfmap

  /** the position (1-based) of the first induction hypothesis in fmas, 0 if there is none */
  def find_ind_hyp_lazy(fmas : List[Expr]) : Int = fmas.indexWhere(_.is_ind_hyp) + 1

  /** the formulas of fmas that are also in pls (formulas kept from the goal before) */
  def find_equal_fmas(fmas : List[Expr], pls : List[Expr]) : List[Expr] = fmas.filter(pls.contains(_))

  /** the formulas of predicate logic in fmas */
  def get_pl_fmas(fmas : List[Expr]) : List[Expr] = fmas.filter(is_latex_pl_fma)

  def latex_length[A](obj : A): Int = {
    val str = morestringfuns.junk_spaces(xformat("~A",obj))
    // Counts the characters left after junk_spaces, minus the number of lines in that string.
    str.length - morestringfuns.number_of_lines(str)
  }

  def fits_line[A](offset : Int, obj : A, text_width : Int) : Boolean =
    // A strict comparison, so an object that ends exactly at text_width does not fit.
    offset + latex_length(obj) < text_width

  /* splits a list of (element, width) pairs into lines narrower than text_width;
     an element too wide for any line gets a line of its own */
  @annotation.tailrec
  def fit_pairlist_h[A](li : List[(A, Int)], offset : Int, cur_width : Int, cur_line : List[(A, Int)],
                        res : List[List[(A, Int)]], text_width : Int) : List[List[(A, Int)]] = {
    // At the end, a non-empty current line is added as the last line.
    if(li.isEmpty) { if(cur_line.isEmpty) res else (res ::: List(cur_line)) }
    else {
      val (x,len) = li.head
      // With offset 2, width 10 and lengths 3, 4, 5, the running width goes 5 then 9, and 9+5 is
      // not below 10. The 5 therefore opens a second line at width 7, giving [[3,4],[5]].
      if(cur_width + len < text_width)
        fit_pairlist_h(li.tail,offset,cur_width + len,cur_line ::: List((x,len)),res,text_width)
      else {
        if(cur_line.isEmpty) {
          // A too-wide element on an empty line becomes a line by itself, and the width resets to
          // offset.
          fit_pairlist_h(li.tail,offset,offset,Nil,res ::: List(List((x,len))),text_width)
        } else {
          // The element that opens the new line is not checked against text_width again.
          fit_pairlist_h(li.tail,offset,offset + len,List((x,len)),res ::: List(cur_line),text_width)
        }
      }
    }
  }

  def fit_pairlist[A](li : List[(A, Int)], offset : Int, text_width : Int) : List[List[(A, Int)]] =
    fit_pairlist_h(li,offset,offset,Nil,Nil,text_width)

  /* like fit_pairlist_h; the width of an element is the length of its abbreviation if it has one,
     else its latex length */
  @annotation.tailrec
  def fit_list_abbrevs_h[A](li : List[A], offset : Int, cur_width : Int, cur_line : List[A], res : List[List[A]],
                            abbrevs : List[(A,String)], text_width : Int) : List[List[A]] = {
    if(li.isEmpty) { if(cur_line.isEmpty) res else (res ::: List(cur_line)) }
    else {
      val x = li.head; val len = orl(assocsnd(x,abbrevs).length, latex_length(x))
      if(cur_width + len < text_width)
        fit_list_abbrevs_h(li.tail,offset,cur_width + len,cur_line ::: List(x),res,abbrevs,text_width)
      else {
        if(cur_line.isEmpty) {
          fit_list_abbrevs_h(li.tail,offset,offset,Nil,res ::: List(List(x)),abbrevs,text_width)
        } else {
          fit_list_abbrevs_h(li.tail,offset,offset + len,List(x),res ::: List(cur_line),abbrevs,text_width)
        }
      }
    }
  }

  def fit_list_abbrevs[A](li : List[A], offset : Int, abbrevs : List[(A,String)], text_width : Int) : List[List[A]] =
    fit_list_abbrevs_h(li,offset,offset,Nil,Nil,abbrevs,text_width)

  def fit_list[A](li : List[A], offset : Int, text_width : Int) : List[List[A]] =
    // Passes an empty abbreviation list.
    fit_list_abbrevs(li,offset,Nil,text_width)

  /* parameter: short latex texts */

  def is_short_procdecl(proc_decl : Procdecl) : Boolean =
    xformat("~A",proc_decl).length < param_latex_short_text

  def is_very_short_stm(stm : PExpr) : Boolean =
    xformat("~A",stm).length < param_latex_very_short_text
  def is_short_stm(stm : PExpr) : Boolean =
    xformat("~A",stm).length < param_latex_short_text

  def is_very_short_fma(phi : Expr) : Boolean =
    xformat("~A",phi).length < param_latex_very_short_text
  def is_short_fma(ind_hyp : Boolean, phi : Expr) : Boolean =
    // An induction hypothesis counts as short exactly when ind_hyp is false, whatever its length.
    if(phi.is_ind_hyp) !ind_hyp else xformat("~A",phi).length < param_latex_short_text

  def is_short_seq(ind_hyp : Boolean, seq : Seq) : Boolean = {
    // When ind_hyp is set, the whole sequent is tested first. Otherwise, or if it is too long, the
    // antecedent without induction hypotheses and the succedent are measured separately and their
    // lengths are summed.
    if(ind_hyp && lformat("~A",seq).length < param_latex_short_text) true else
      lformat("~A",seq.ant.filterNot(_.is_ind_hyp)).length + lformat("~A",seq.suc).length < param_latex_short_text
  }

}
