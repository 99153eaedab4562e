/*
 * Self-typed mixin for Epackage that checks the JAST metamodel, collects non-containment
 * references across all classifiers and compares two packages. The comparison gathers
 * package-level messages and then adds the messages from comparing the classifiers pair by pair,
 * in order.
 */
package kiv.qvt
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.printer.prettyprint._

trait EcorechecksEpackage 
{ this: Epackage => 

    def check_jast_meta_model: Boolean=
    { if(ename=="JAST") mapunit((_: Eclassifier).check_jast_eclassifier, eclassifiers) else kivthrow("not the JAST meta model."); true}

  def ecore_mm_isa_tree: List[Estructuralfeature]=
  if(!this.esubpackages.isEmpty) kivthrow(lformat("subPackages not yet supported.")) else 
  {val  ecs=this.eclassifiers;
   val res=  mapcan[Eclassifier, Estructuralfeature](_.ecore_mm_class_isa_tree,ecs);
   res }

 def ecore_compare_packages(p2: Epackage):List[String]={
    val x1= if(eid==p2.eid) List() else List(
      lformat("eId of toplevel package differ: ~A and ~A.",eid,p2.eid))
    val x2= if(ename==p2.ename) List() else List(
      lformat("Names of toplevel package differ: ~A and ~A.",ename,p2.ename))
    val x3= if(esubpackages.isEmpty) List() else List(
      "model 1 has subpackages.")
    val x4= if(p2.esubpackages.isEmpty) List() else List(
      "model 2 has subpackages.")
    val x5 = if (eclassifiers.length==p2.eclassifiers.length) List() 
          else List(lformat("lengths of eClassifiers differ: ~A and ~A.", eclassifiers.length,p2.eclassifiers.length))

    // Classifiers are paired by position, so the pairs are compared even when the lengths differ.
    val x6 = mk_append(mapcar2((x: Eclassifier,y: Eclassifier)=>x.ecore_compare_eclassifier(y),eclassifiers,p2.eclassifiers))
      mk_append(List(x1,x2,x3,x4,x5,x6))
  }


    def ecore_compare_metamodels(mo2:Epackage):List[String]=
      // Equal packages yield one non-empty message rather than an empty list.
      if(this == mo2) List("models are equal") else
        this.ecore_compare_packages(mo2)

}
