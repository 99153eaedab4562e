package kiv.latex

import kiv.command.html
import kiv.printer.prettyprint
import kiv.project.Devunit
import kiv.signature.Anycsignature

/** The xml export of a unit (specification.xml): the printed specification or module in html */
trait XmlspecDevunit {
  self: Devunit =>

  def xml_spec: String =
    if (devspecp) {
      val created = specstatus.unitcreatedp
      html.xml_spec(specname, created, if (created) "" else specspec.get.html_spec(Nil, false))
    } else {
      val created = modstatus.unitcreatedp
      html.xml_spec(modname, created, if (created) "" else prettyprint.htmlpp(modmodule.get))
    }
}

/** The xml export of a signature with comments (printed by prettyprint.xml_print; no members of its own) */
trait XmlspecAnycsignature {
  self: Anycsignature =>
}
