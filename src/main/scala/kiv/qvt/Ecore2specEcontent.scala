/*
 * Handles the content entries of an Ecore object in two ways. One path rebuilds them with package
 * prefixes stripped from the class names of contained objects. The other path turns them into
 * logic terms. Prefix removal chooses by content kind and hands contained objects to ecore2spec
 * helpers, which call back into the Evalue methods. econtent2spec maps each of the three content
 * cases to its own operator with a string name as first argument.
 */
package kiv.qvt

import kiv.expr.Expr
import kiv.expr.exprconstrs.mkfctterm
import kiv.expr.free.jop
import kiv.java.jk.{boolean2jk, intlist2jk, string2logic}
import kiv.printer.prettyprint.lformat
import kiv.util.basicfuns.kivthrow
import QvtConstrs._
import ecorehelp.onlylocalrefs
import ecore2spec._

/**
 * Translate eContent structure into kiv syntax.
 *
 */
trait Ecore2specEcontent {
  self : Econtent =>

  /**
   * An external reference is rebuilt from its own name, list flag and references without change,
   * because it holds no objects whose class names would need stripping.
   */
  def ecore_remove_package_prefix_external_ref : Econtent = {
    val (xename, xeislist, xerefs) =
      (ename, eislist, erefs)
    mkecexternalref(xename, xeislist, xerefs)
  }

  
  def ecore_remove_package_prefix_contained_ref : Econtent = {
    val (xename, xevalue) =
      (ename, evalue)
    // A single value is wrapped in a one-element list so that both shapes go through the same
    // object-level prefix removal. For example, a lone eObject becomes List(obj), and new_val
    // takes it back out with head.
    val xvals =
      if (xevalue.elistp) xevalue.evalues
      else List[Evalue] (xevalue)
    val new_os =
      ecore_remove_package_prefix_objects (xvals)
    val new_val =
      if (xevalue.elistp) mkelist (new_os)
      else new_os.head
    mkeccontainedref (xename, new_val)
  }

  /**
   * Attributes are returned unchanged. Anything that is neither an attribute nor a contained
   * reference is treated as an external reference.
   */
  def ecore_remove_package_prefix_content : Econtent =
    if (self.ecattributep) self
    else if (self.eccontainedrefp) ecore_remove_package_prefix_contained_ref
    else ecore_remove_package_prefix_external_ref

  def econtent2spec : Expr = self match {
    case Ecattribute(ename,evalue) =>
      mkfctterm (jop("ecAttribute",List("string","eValue","eContent")),
	    List[Expr] (string2logic (ename),evalue.evalue2spec))
    case Eccontainedref(ename,evalue) =>
      mkfctterm (jop("ecContainedRef",List("string","eValue","eContent")),
	     List[Expr] (string2logic (ename),evalue.evalue2spec))
    // The references are passed through onlylocalrefs before being encoded as the intlist
    // argument.
    case Ecexternalref(ename,eislist,erefs) =>
      mkfctterm (jop("ecExternalRef",List("string","bool","intlist","eContent")),
	     List[Expr] (string2logic (ename),boolean2jk (eislist),intlist2jk (onlylocalrefs (erefs))))
    case _ =>
      kivthrow(lformat("econtent2spec: unknown eContent ~A", self))
  }

}
