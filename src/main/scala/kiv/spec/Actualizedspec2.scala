/*
 * Rebuilds an actualized specification from a loaded array of twelve stored fields. Fields 0 to 11
 * pass straight into ActualizedSpec4. The label variables and annotations are not read from the
 * array. They are recomputed from the parameterized spec and the actual specs under the stored
 * morphism.
 */
package kiv.spec

import kiv.signature._
import kiv.prog._
import kiv.proof._


/**
 * Returns the number of fields the loader reads, matching indices 0 to 11, together with the
 * function that builds the spec.
 */
object Actualizedspec2{def convertLoad(): (Int, Array[Any] => Any) = {
    (12, (fields: Array[Any]) => {
      val specname = fields(0).asInstanceOf[java.lang.String]
      val parameterizedspec = fields(1).asInstanceOf[Spec]
      val actualspeclist = fields(2).asInstanceOf[List[Spec]]
      val morphism = fields(3).asInstanceOf[Morphism]

      // A parameterized label with an empty specname takes this spec's name. Its procedure and
      // variables are mapped through the morphism. The actual specs' labels follow, and distinct
      // drops repeats. Annotations list the actual specs' annotations first, then the
      // parameterized ones, mapped but keeping their specname.
      ActualizedSpec4(specname,
	parameterizedspec,
	actualspeclist,
	morphism,
	fields(4).asInstanceOf[java.lang.String],
	fields(5).asInstanceOf[Signature],
	fields(6).asInstanceOf[List[Seq]],
	fields(7).asInstanceOf[List[Anydeclaration]],
	fields(8).asInstanceOf[Signature],
	fields(9).asInstanceOf[List[Gen]],
	fields(10).asInstanceOf[List[Seq]],
	fields(11).asInstanceOf[List[Anydeclaration]],

//the labelvars have to be renamed!
    (parameterizedspec.speclabels.map(lv => 
                   LabelVars1(if (lv.specname.isEmpty) specname else lv.specname,
                             if (lv.optproc.isEmpty) None
                             else Some(lv.optproc.get.ap_morphism(morphism)),
                             lv.label, lv.xovlist.map(_.ap_morphism(morphism).asInstanceOf[kiv.expr.Xov])))
       ::: SpecAssertions.labvars_speclist(actualspeclist)).distinct,

    (actualspeclist.flatMap(_.annotations) ::: 
                    parameterizedspec.annotations.map(la => LabelAssertions1(la.specname, 
                      if (la.optproc.isEmpty) None
                      else Some(la.optproc.get.ap_morphism(morphism)),
                      la.label, la.assertions.map(_.ap_morphism(morphism))))).distinct
     )})}}
