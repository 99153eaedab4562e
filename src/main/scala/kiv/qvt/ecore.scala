package kiv.qvt

import kiv.printer.prettyprint._
import kiv.util._
import kiv.util.basicfuns._
import kiv.util.primitive._
import kiv.util.morestringfuns._
import kiv.util.listfct._

// ---------------------------------------ecore------------------------------

object ecore {
  /**
   * Finds and returns MM in mms with name name, throws exception if no MM exists
   * @param name name of MM to be found
   * @param mms
   * @return found MM
   */
  def find_ecore_mm(name: String, mms: List[Epackage]) : Epackage =
    orl(find((mm: Epackage)=>name==mm.ename, mms),
      kivthrow(lformat("find-ecore-mm: Did not find metamodel named #~A# in mms ~A.~2%~A", name, mms.map(m => m.ename), stringfuns.printstacktrace)))

  /**
   * Extracts name (right value of qualified name without prefix) from the string str
   * @param str qualified name as string
   * @return returns the simple name as string
   */
  def simple_qvtname(str: String) : String = {
    val s=split_string_at(str, ":")
    // Only the last piece after splitting at ":" is kept, e.g. "mm:Person" gives "Person".
    s.last
  }

  /**
   * for each element in strs extracts name (right value of qualified name without prefix)
   * @param strs list of qualified names as string
   * @return list of names as string
   */
  def simple_qvtnames(strs: List[String]) : List[String] = { strs.map(simple_qvtname) }
  /**
   * The first piece is the metamodel prefix used to pick the package in get_qvtclass_fail.
   */
  def mm_name_of_class(str: String) : String = { val s=split_string_at(str, ":"); s.head }

  //Extract class name from qvt type
  def qvttype_class(ty: Qvttype) = {
    val e = ty.qvtetype
    e.ename
  }

  def qvtclassnames(mms: List[Epackage]) : List[String] =
    mapremove((e: Eclassifier) => if (e.eclassp) e.ename else if (e.eclassidp) e.ename else fail, mk_append(mms.map(_.eclassifiers)))

  /**
   * returns the class definitions in the meta model for the given class names, throws exception, else
   * @param aclass qualified name of a class
   * @param mms
   */
  def get_qvtclass_fail(aclass: String, mms: List[Epackage]) =
    {val mm_name=mm_name_of_class(aclass)
     val mm= find_ecore_mm(mm_name,mms)
     // The full qualified aclass is compared with ename, and only eclass or eclassid classifiers
     // match.
     find((e: Eclassifier) => (e.eclassp && aclass == e.ename) || (e.eclassidp && aclass == e.ename), mm.eclassifiers)  }

  def get_qvtclass(aclass: String,  mms: List[Epackage]) =
    // Fails with the list of all class names; an unknown metamodel prefix already fails earlier in
    // find_ecore_mm.
    orl(get_qvtclass_fail(aclass, mms),
        kivthrow(lformat("get-qvtclass: Can't find class ~A in the meta model.~%~A~%Classes are:~%~A", aclass, stringfuns.printstacktrace, qvtclassnames(mms))))

  /**
   * returns the super classes of aclass
   * @param aclass qualified name of a class
   * @param mms
   */
  def qvtsuperclass(aclass: String, mms: List[Epackage]) : List[String] = {
    val c_def=get_qvtclass(aclass, mms)
    c_def.esupertypes
  }

  // collects the given classes and all their superclasses into li, skipping classes already visited
  def qvtsuperclasses_rec(classes: List[String], li: List[String], mms: List[Epackage]) : List[String] = {
    if (classes.isEmpty) li
    else {
      // A class already in li is skipped, so cyclic or shared supertypes neither loop forever nor
      // appear twice.
      if (li.contains(classes.head)) qvtsuperclasses_rec(classes.tail,li, mms)
      else qvtsuperclasses_rec(qvtsuperclass(classes.head,mms) ::: classes.tail, li :+ classes.head, mms) }
  }
  def qvtsuperclasses(aclass: String, mms: List[Epackage]) : List[String] = { qvtsuperclasses_rec(List(aclass),Nil, mms) }
  def all_estructuralfeatures4mms(aclass: String, mms: List[Epackage]) = { //get attributes from superclasses (for mms)
    val cla_nams=qvtsuperclasses(aclass,mms)
    val classes = cla_nams.map(e => get_qvtclass(e,mms))
    // Attributes come in the order of qvtsuperclasses, own attributes first.
    val sfs=mapcan((c: Eclassifier) => c.eattributes, classes)
    sfs }

  // compute all (sub-) classes
  def qvtsubclasses(aclass: String, mms: List[Epackage]) : List[String] = {
    val ecs = mk_append(mms.map(_.eclassifiers))
    // Non-class classifiers yield fail and are dropped, so alist pairs only classes with their
    // direct supertypes.
    val alist = mapremove((ec: Eclassifier) => if (ec.eclassp) (ec.ename, ec.esupertypes) else if (ec.eclassidp) (ec.ename, ec.esupertypes) else fail, ecs )
    val start_list = List(aclass)
    val res = transusersof(start_list,alist)
    res }

}
