/*
 * Holds an XPath as an ordered list of integer or string entries.
 */
package kiv.qvt

import kiv.util.KivType

case class Xpath(thexpath : List[Xpathentry]) extends KivType{ def xpathp = true}
