/*
 * Loads an instantiated spec from a positional array of stored fields and builds an
 * InstantiatedSpec4 from it. convertLoad pairs the expected field count with a builder function
 * that casts each slot by index. Annotations are not among the stored fields; the builder derives
 * them from the actual and parameterized specs before constructing the result.
 */
package kiv.spec

import kiv.prog.Assertion
import kiv.prog.Anydeclaration
import kiv.signature.Signature

//Used for annotated instantiated specs.
object InstantiatedSpec3 {

   /**
    * The 21 in the pair equals the number of slots the builder reads (indices 0 to 20), so a
    * caller can size or check the array before calling the builder.
    */
   def convertLoad():(Int, Array[Any] => Any) = {
       (21, 
        (fields:Array[Any]) =>{
          // Slot order is fixed: moving any field breaks every cast after it. A slot whose value
          // has the wrong class throws ClassCastException here, but list element types are
          // unchecked until the elements are used.
          val specname =  fields(0).asInstanceOf[String]
          val parameterspeclist =  fields(1).asInstanceOf[List[Spec]]
          val parameterizedspec =  fields(2).asInstanceOf[Spec]
          val actualspeclist =  fields(3).asInstanceOf[List[Spec]]
          val mapping =  fields(4).asInstanceOf[Mapping]
          val speccomment =  fields(5).asInstanceOf[String]
          val specparamsignature =  fields(6).asInstanceOf[Signature]
          val specparamaxioms =  fields(7).asInstanceOf[List[kiv.proof.Seq]]
          val specparamdecls =  fields(8).asInstanceOf[List[Anydeclaration]]
          val termination_conditions =  fields(9).asInstanceOf[List[Theorem]]
          val existence_conditions =  fields(10).asInstanceOf[List[Theorem]]
          val congruence_conditions =  fields(11).asInstanceOf[List[Theorem]]
          val uniform_conditions =  fields(12).asInstanceOf[List[Theorem]]
          val export_conditions =  fields(13).asInstanceOf[List[kiv.proof.Seq]]
          val decl_conditions =  fields(14).asInstanceOf[List[Theorem]]
          val noethpred_conditions =  fields(15).asInstanceOf[List[Theorem]]
          val specsignature =  fields(16).asInstanceOf[Signature]
          val specgens =  fields(17).asInstanceOf[List[Gen]]
          val specaxioms =  fields(18).asInstanceOf[List[kiv.proof.Seq]]
          val specdecls =  fields(19).asInstanceOf[List[Anydeclaration]]
          // Index 20 is the last stored slot, so the array needs at least 21 entries or this read
          // throws ArrayIndexOutOfBoundsException.
          val instlabvars = fields(20).asInstanceOf[List[LabelVars1]]

//labelassertions and hence also annotations stored at impl-specs
          val hmap = mapping.getHashMap
          // Annotations are rebuilt here rather than read from the fields: the actual specs'
          // annotations come first, then the parameterized spec's annotations mapped through hmap.
          // distinct drops later duplicates, so an actual spec's copy wins.
          val instannotations = ((actualspeclist flatMap ((x:Spec)=> x.annotations)):::(
               (parameterizedspec.annotations map ((la:LabelAssertions1)=>
		   new LabelAssertions1(la.specname,
                              if (la.optproc.isEmpty) None
                              else Some (la.optproc.get.ap_hmap(hmap)),la.label,
                              la.assertions map ((x:Assertion) => x.ap_hmap(hmap)) )))
              )).distinct
          // The 21 loaded values go in their slot order, followed by the derived annotations as a
          // 22nd argument.
          new InstantiatedSpec4(specname,parameterspeclist,parameterizedspec,actualspeclist,
           mapping,speccomment, specparamsignature,specparamaxioms,specparamdecls, 
           termination_conditions,existence_conditions,congruence_conditions,
           uniform_conditions, export_conditions,decl_conditions,noethpred_conditions,
           specsignature,specgens,specaxioms,specdecls, instlabvars, instannotations)
        }
       )
   }
}
