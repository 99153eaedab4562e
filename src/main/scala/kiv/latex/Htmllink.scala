package kiv.latex

/**
 * A link of the html/xml export: printed (pp, ~A) as an html anchor with target link and text name.
 */
case class Htmllink(link: String, name: String) {
  override def toString: String = kiv.util.htmlfct.htmllink(link, name)
}
