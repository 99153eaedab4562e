/*
 * Renders parser abbreviations and system abbreviations as lines of the form name = value ;.
 * Printing runs with Java pretty printing off, a line width of 1000 and the parser's abbreviations
 * cleared. Afterwards the abbreviations, aliases, the Java print mode of the given options and the
 * old line width are restored.
 */
package kiv.command

import kiv.basic._
import kiv.expr._
import kiv.kivstate._
import kiv.parser._
import kiv.util._
import kiv.prog._
import kiv.proof._
import kiv.printer.prettyprint
import kiv.printer.prettyprint._

   

object systemcmds {

def print_parser_abbrevs[A](abbs : List[(Sym, List[Expr])], sys_abbs: List[(A, Any, String)], options : Options) : String =
{ val new_opts = options.set_prettyprintjavap(false)
  val old = get_line_width
  new_opts.devadjust_prettyprintjavap_option
  prettyprint.set_line_width(1000)
  scalaparser.set_parser_abbreviations(Nil)
  val out1 = alias
  val outabbs1 = listfct.divide_assoclist_values(abbs)
  // Each system abbreviation is shown as its string name paired with its value, the first
  // component being dropped.
  val outabbs2 = sys_abbs map (x => (x._3, x._2))
  val strs1 = outabbs1 map (x => xformat("~A = ~A ;",x._1,x._2))
  val strs2 = outabbs2 map (x => xformat("~A = ~A ;",x._1,x._2))
  scalaparser.set_parser_abbreviations(abbs)
  alias_loop(primitive.snds(outabbs2),primitive.fsts(outabbs2))
  options.devadjust_prettyprintjavap_option
  set_line_width(old)
  lformat("parser abbreviations:~2%~{~A~%~}",strs1:::strs2)
}

}
