/*
 * Pretty-prints a specification as HTML at line width 150, with each sub-spec aliased to the text
 * of the matching link.
 */
package kiv.command

import kiv.latex.Htmllink
import kiv.printer.prettyprint
import kiv.spec.Spec
import kiv.util.listfct

trait HtmlSpec {
    self:  Spec =>
  def html_spec[A](used_names0:List[Htmllink],longp:A):String = {
    val sus = sub_specs
    // Missing links are padded with "???". Example: three sub-specs and one link get two "???"
    // links appended.
    val used_names = if(used_names0.length<sus.length) used_names0:::(listfct.mk_list(sus.length-used_names0.length,Htmllink("???","???"))) else used_names0
    prettyprint.alias
    prettyprint.alias_loop(sus,used_names.map((x:Htmllink)=>prettyprint.lformat("~A",x)))
    val old = prettyprint.set_line_width(150) 
    val res1 = prettyprint.htmlpp(this)
    prettyprint.set_line_width(old);
    res1
  }
}
