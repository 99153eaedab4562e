/*
 * Rebuilds a renamed specification from a loaded array of twelve fields. The stored label
 * variables in field 11 are reused. The annotations are recomputed from the renamed spec's own
 * annotations.
 */
package kiv.spec

import kiv.signature._
import kiv.prog._
import kiv.proof._


/**
 * Field 1 is the renamed spec and field 2 the morphism. Each annotation keeps its specname and
 * label, while its optional procedure and assertions are mapped through that morphism.
 */
object RenamedSpec3{def convertLoad(): (Int, Array[Any] => Any) = {
    (12, (fields: Array[Any]) =>
        RenamedSpec4(fields(0).asInstanceOf[java.lang.String],
    fields(1).asInstanceOf[Spec],
    fields(2).asInstanceOf[Morphism],
    fields(3).asInstanceOf[java.lang.String],
    fields(4).asInstanceOf[Signature],
    fields(5).asInstanceOf[List[Seq]],
    fields(6).asInstanceOf[List[Anydeclaration]],
    fields(7).asInstanceOf[Signature],
    fields(8).asInstanceOf[List[Gen]],
    fields(9).asInstanceOf[List[Seq]],
    fields(10).asInstanceOf[List[Anydeclaration]],
    fields(11).asInstanceOf[List[LabelVars1]],

    //the annotations have to be renamed!

    fields(1).asInstanceOf[Spec].annotations.map(
    la => LabelAssertions1(la.specname, if (la.optproc.isEmpty) None else Some(la.optproc.get.ap_morphism(fields(2).asInstanceOf[Morphism])),
    la.label, la.assertions.map(_.ap_morphism(fields(2).asInstanceOf[Morphism]))))
    ))}}
