package kiv.util

import kiv.printer.prettyprint._

object html{

  def htmlize(str : String) = lformat("<HTML><DIV style=\"font-size:14px\">~A</DIV></HTML>", str)

  def htmlize_title(title: String, str: String) = lformat("<HTML><p style=\"font-size:24px\">~A</p><DIV style=\"font-size:14px\">~A</DIV></HTML>", title, str)

  def bold(str: String) = lformat("<b>~A</b>", str)

  /**
   * Each background helper wraps its text in a block-level paragraph, so colored text starts its
   * own block instead of flowing inline.
   */
  def redbg(str: String) = lformat("<p style=\"background-color:#ee6363\">~A</p>", str)
  def greenbg(str: String) = lformat("<p style=\"background-color:#7bfb00\">~A</p>", str)
  def lightgreenbg(str: String) = lformat("<p style=\"background-color:#9aff9a\">~A</p>", str)
  def yellowbg(str: String) = lformat("<p style=\"background-color:yellow\">~A</p>", str)
  /**
   * Keeps the same paragraph wrapper, so uncolored lines break like colored ones.
   */
  def nobgcolor(str: String) = lformat("<p>~A</p>", str)

  // the ~{ ... ~} directive emits one list item per element of strs
  def html_ul(strs : List[String]) = lformat("<ul>~{<li> ~A </li>~}</ul>", strs)


}

/** html links of the html/xml export */
object htmlfct {

  /** an anchor with target link and text name */
  def htmllink(link: String, name: String): String = lformat("<a href=\"~A\">~A</a>", link, name)

  /** an anchor to the xml page <name>.xml with the text text */
  def xmllinkand(name: String, text: String): String = htmllink(lformat("~A.xml", name), text)
}
