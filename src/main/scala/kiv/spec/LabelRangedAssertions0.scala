/*
 * Holds assertions tied to label ranges of one spec and answers which labels those ranges cover.
 */
package kiv.spec

import kiv.prog

case class LabelRangedAssertions0(specname: String, instname: String, var labelrangelist:List[LabelRange], assertions: List[prog.Assertion]) extends kiv.util.KivType {
	 /**
	  * Keeps only entries of this spec whose label some range matches, after calling
	  * checkLabelRange on every range; duplicate matches are dropped.
	  */
	 def matchedlabelvars(labvarlist: List[LabelVars1]) : List[LabelVars1] = {
         val labvarlist_spec =  labvarlist.filter(_.specname == specname)
         val labvarlist_spec_l = labvarlist_spec.map(_.label)
         labelrangelist.foreach(_.checkLabelRange(labvarlist_spec_l))
         val matchedlabs= labelrangelist.flatMap(_.matchedlabels(labvarlist_spec_l)).distinct
         labvarlist_spec.filter(x => matchedlabs.contains(x.label))
      }

	def containsCutassertAt(label: String): Boolean = {
      val labels = List(label)
      containsCutassertAt(labels)
   }
      
   def containsCutassertAt(labels: List[String]): Boolean = {
      // True only if some range matches a given label and some assertion has anycutassertp; an
      // empty range list gives false.
      labelrangelist.exists(_.matchedlabels(labels).nonEmpty) && assertions.exists(_.anycutassertp)
   }

	def matchesPrefix(prefix: String): Boolean = {
      labelrangelist.exists(_.matchesPrefix(prefix))
   }
}
