/*
 * Checks JAST features, only printing a warning for multi-valued ones that are unordered or
 * unique, and selects non-containment references.
 */
package kiv.qvt
import kiv.printer.prettyprint._

trait EcorechecksEstructuralfeature
{ this:Estructuralfeature =>
  
  def check_jast_estructuralfeature: Boolean=
      {val low = elowerbound
      val up = eupperbound
      val islist= up!=1
      if(islist && (!eorderedp || euniquep)) println(lformat("Not a list in ~A",this))
      true}

 def ecore_mm_structuralfeature_isa_tree: List[Estructuralfeature]=
  if(!ereferencep) List() else
  if(econtainmentp) List() else List(this)

}
