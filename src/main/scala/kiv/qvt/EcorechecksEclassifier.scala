/*
 * Self-typed mixin for Eclassifier that performs three tasks: a JAST well-formedness check over a
 * class's attributes, collection of the non-containment references used by the tree test, and
 * comparison of two classifiers into a list of messages. Comparing two classifiers first checks
 * class-level fields, and only when those all agree does it pair up the attributes and compare
 * them.
 */
package kiv.qvt
import kiv.util.basicfuns._
import kiv.util.listfct._
import kiv.util.primitive._
import kiv.printer.prettyprint._

trait EcorechecksEclassifier
{ this:Eclassifier =>

  def check_jast_eclass: Boolean=
     {mapunit((_: Estructuralfeature).check_jast_estructuralfeature,eattributes);
      true}

  def check_jast_eclassifier: Boolean=
    // Classes get their attributes visited, data types and enums pass unchecked, and any other
    // classifier kind throws.
    if(eclassp) check_jast_eclass
    else if(edatatypep) true
    else if(eenump) true
    else kivthrow(lformat("Unknown eClassifier ~A",this))

 def ecore_mm_class_isa_tree: List[Estructuralfeature]=

  if(eclassp) mapcan[Estructuralfeature, Estructuralfeature](_.ecore_mm_structuralfeature_isa_tree,eattributes) else
  // For this kind the operations' features are scanned too, after the attributes.
  if(eclassidp) (mapcan[Estructuralfeature, Estructuralfeature](_.ecore_mm_structuralfeature_isa_tree,eattributes) ++ mapcan[Estructuralfeature, Estructuralfeature](_.ecore_mm_structuralfeature_isa_tree,eoperations))
  else List()

 def ecore_compare_eclassid(e2:Eclassifier):List[String]={
    val x1= if(ename==e2.ename) List() else List(
      lformat("Names of eclasses differ: ~A and ~A.",ename,e2.ename))
    val x2= if(eid==e2.eid) List() else List(
      lformat("ids of eclasses ~A and ~A differ: ~A and ~A.",ename,e2.ename,eid,e2.eid))
    val x3= if(eabstractp==e2.eabstractp) List() else List(
      lformat("abstract? differs for eclass ~A: ~A and ~A.",ename,eabstractp,e2.eabstractp))
    val x4= if(esupertypes==e2.esupertypes) List() else List(
      lformat("eSuperTypes differ for eclass ~A: ~A and ~A.",ename,esupertypes,e2.esupertypes))
    val x5= if(eoperations.isEmpty) List() else List(
      lformat("in model 1: ~A has operations.",ename))
    val x6= if(e2.eoperations.isEmpty) List() else List(
      lformat("in model 2: ~A has operations.",e2.ename))
    val res=         mk_append(List(x1,x2,x3,x4,x5,x6
                         ))
          // Attribute pairs are compared by position only when names, ids, abstractness and
          // supertypes agree and neither side has operations.
          if(res.isEmpty) {
    val x7=mk_append(mapcar2((x: Estructuralfeature,y: Estructuralfeature)=>ecorechecks.ecore_compare_estructuralfeature(ename,x,y), this.eattributes,e2.eattributes))
             x7 } else res
  }

  def ecore_compare_eclassifier(e2:Eclassifier):List[String]=
    // Equal classifiers yield no messages, and only two eclassid-kind classifiers get a detailed
    // comparison.
    if (this==e2) List() else
      if (this.eclassidp && e2.eclassidp) this.ecore_compare_eclassid(e2) else
         List(lformat("ecore-compare-eclassifier: unexpected/not yet implemented: ~A and ~A.",
                      this, e2))

}
