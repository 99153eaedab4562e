/*
 * Self-typed mixin for Evalue that validates a model value against a metamodel package and tests
 * whether the model forms a tree. check_ecore_model first reports local ids that are used but
 * never defined, and then walks the value: objects resolve their class by name and check their
 * contents, and lists check each element.
 */
package kiv.qvt
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.printer.prettyprint._
import ecorehelp._

trait EcorechecksEvalue
{ this:Evalue =>

  def check_ecore_model_object(mo:Evalue, mm:Epackage, all_ids:List[String], used_ids:List[String]):List[String]={
      val n = eclassname
      val ecs = econtents
      val eclass= orl({List(mm.get_eclass(n))},{List()});
      val err =if(eclass.isEmpty)
                 List(lformat("~A is not a known eClass.", n)) else List();
       if(eclass.isEmpty) err else
       ecorechecks.check_ecore_model_contents(ecs,eclass.head,mo,mm,all_ids, used_ids) // recurse
    }

  def check_ecore_model_evalue(mo:Evalue, mm: Epackage, all_ids:List[String], used_ids: List[String]): List[String] = 
    if (eobjectp) check_ecore_model_object(mo,mm,all_ids,used_ids)
    else  if (elistp) ecorechecks.check_ecore_model_list(evalues, mo,mm,all_ids, used_ids) else List()


  def check_ecore_model(ele:Epackage) : List[String]=
  {       //first check the references:
      val refs = get_refs_ecore_model
      // Local ids in the second component of the reference pair but not in the first are reported
      // as missing.
      val miss_refs = detdifference(onlylocalrefs(refs._2),onlylocalrefs(refs._1))
	val err1=  if(miss_refs.isEmpty) List() else List(lformat("The following used local ids are not defined: ~A",miss_refs))
      // The walk starts with this value as the model root and with empty id lists.
      val err2 = check_ecore_model_evalue(this,ele,List[String](),List[String]())
      err1 ++err2
  }

  def ecore_evalue_isa_tree(mo:Evalue) : Boolean=
    this match {
      case obj: Eobject => obj.econtents.forall(_.ecore_econtent_isa_tree(mo))
      case lst: Elist => lst.evalues.forall(_.ecore_evalue_isa_tree(mo))
      // Values that are neither objects nor lists count as tree-shaped.
      case _ => true
    }

  def ecore_model_isa_tree : Boolean=
    if(elistp)
      ({ val elems=evalues
          // Only a one-element list is handled, and its element is tested with the whole list
          // passed along as mo.
          if(elems.length >1) kivthrow(lformat("too many elements - not yet supported.")) 
          elems.head.ecore_evalue_isa_tree(this)
      }) else kivthrow(lformat("not an eList")) 
}
