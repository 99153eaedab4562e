/*
 * Self-typed mixin for Econtent that checks one content entry of a model object against its
 * metamodel class and tests whether the entry keeps the model a tree. The entry's name is looked
 * up as a structural feature of the class, its kind must match that feature's kind, and only then
 * is the entry passed to the checker for its kind. Contained references hand their objects back to
 * ecorechecks.check_ecore_model_list, so the check recurses into nested objects.
 */
package kiv.qvt
import kiv.util.basicfuns._
import kiv.printer.prettyprint._

trait EcorechecksEcontent
{ this:Econtent =>

  def check_ecore_model_contained_ref[A,B](sf_def:A, e_class:B,mo:Evalue,mm:Epackage,all_ids:List[String], used_ids: List[String]):List[String]={
     val vali = evalue
                             // A contained reference must hold one eObject or a list whose every
                             // element is an eObject.
                             val err = if(!(vali.eobjectp || ( vali.elistp && vali.evalues.forall(_.eobjectp))))  
                                         List(lformat("the value of the ecContainedRef is not an eObject or a list but ~A",this))
                                        else List()
                             // A single object is wrapped, so both shapes are checked as a list.
                             val vals= if(vali.elistp) vali.evalues else List(vali)
                             if(err.isEmpty)
                               ecorechecks.check_ecore_model_list(vals,mo,mm,all_ids,used_ids)
                             else err }

  def check_ecore_model_content( e_class:Eclassifier,  mo:Evalue, mm:Epackage, all_ids:List[String], used_ids:List[String]):List[String]={
     val sfname = ename
     // sfdef is empty when orl falls back to its second alternative, and otherwise holds the one
     // feature definition.
     val sfdef = orl({List(mm.get_structural_feature(sfname,e_class))},{List()});
     val err1 =if(sfdef.isEmpty)
                 List(lformat("~A is not a structural feature of eclass ~A in meta model ~A",sfname,e_class.ename,mm.ename)) else List();
     // Attribute content needs an attribute feature, and contained or external references need a
     // reference feature. Any other content kind always gets the mismatch message.
     val err2 = if(sfdef.isEmpty) List() 
	       else  if((ecattributep && sfdef.head.eattributep) ||
                       (eccontainedrefp && sfdef.head.ereferencep)  ||
                       (ecexternalrefp && sfdef.head.ereferencep)
                      ) List()
                 else List(lformat("attribute/reference mismatch for ~A in eclass ~A",
                                       sfname,
                                       e_class.ename)) 
      // Because the dispatch below runs only when both error lists are empty, sfdef.head is never
      // taken on an empty list.
      if (!err1.isEmpty || !err2.isEmpty) err1 ++ err2 
        else{   if(this.ecattributep) ecorechecks.check_ecore_model_attribute(this,sfdef.head,e_class,mo,mm,all_ids,used_ids)
		else if(this.eccontainedrefp) check_ecore_model_contained_ref(sfdef.head,e_class,mo,mm,all_ids,used_ids)
                else ecorechecks.check_ecore_model_external_ref(this,sfdef.head,e_class,mo,mm,all_ids,used_ids) }
}

  def ecore_econtent_isa_tree(mo:Evalue) : Boolean=
    (this: @unchecked) match {
      case  Ecattribute(sf,v) =>  v.ecore_evalue_isa_tree(mo)
      case Eccontainedref(sf,vali) => vali.ecore_evalue_isa_tree(mo)
      // External references make the model fail the tree test outright.
      case Ecexternalref(sf,_,idlist)  => false
      case Ecresolvedref(sf,v) => v.ecore_evalue_isa_tree(mo) 
    }
}
