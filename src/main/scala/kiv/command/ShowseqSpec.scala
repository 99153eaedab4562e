/*
 * Prints this specification as text after pairing each of its sub_specs with a name, taken from
 * enumerate_names over one "some-spec" placeholder per sub-spec.
 */
package kiv.command

import kiv.gui.iofunctions
import kiv.printer.prettyprint
import kiv.printer.prettyprint.{alias_loop, xformat}
import kiv.spec.Spec
import kiv.util.primitive

trait ShowseqSpec { self: Spec =>
	def pp_top_spec : String = {
		      val us_specs = self.sub_specs
		      val us_names = iofunctions.enumerate_names(primitive.make_list(us_specs.length,"some-spec"))
		      prettyprint.alias
		      alias_loop(us_specs,us_names)
		      xformat("~A",self)
}
}
