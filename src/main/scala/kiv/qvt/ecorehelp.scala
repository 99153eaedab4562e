package kiv.qvt

import kiv.basic.Usererror
import kiv.fileio.file
import kiv.util.basicfuns.fail

/**
 * Access to ecore models: the values of the contents of an object by name, with references to
 * other objects of the model resolved by their ids, and the loading of models and metamodels.
 */
object ecorehelp {

  /** The object with the id in the value v, searched through contents and lists. */
  def find_eobject(id: Int, v: Evalue): Option[Evalue] = v match {
    case o: Eobject =>
      if (o.eid == id) Some(o)
      else o.econtents.iterator.flatMap {
        case c @ (_: Ecattribute | _: Eccontainedref | _: Ecresolvedref) => find_eobject(id, c.evalue)
        case _ => None
      }.find(_ => true)
    case Elist(vs) => vs.iterator.flatMap(find_eobject(id, _)).find(_ => true)
    case _ => None
  }

  /** The ids of the local references among refs; references into other files are dropped. */
  def onlylocalrefs(refs: List[Ecorereference]): List[Int] =
    refs.filter(_.localrefp).map(_.eint)

  /**
   * The value of the content named name of the object v. An external reference yields the
   * objects of the model mo it refers to: a list if the reference is a list, else the one
   * object. Fails if v has no such content or a reference is not found in mo.
   */
  def ecore_get(v: Evalue, name: String, mo: Evalue): Evalue =
    v.econtents.find(_.ename == name) match {
      case None => fail
      case Some(Ecexternalref(_, islist, refs)) =>
        val objs = refs.map(r => if (r.localrefp) find_eobject(r.eint, mo).getOrElse(fail) else fail)
        if (islist) Elist(objs)
        else if (objs.length == 1) objs.head
        else fail
      case Some(c) => c.evalue
    }

  /** Like ecore_get, for a content that holds exactly one value (a list must have one element). */
  def ecore_get1(v: Evalue, name: String, mo: Evalue): Evalue = {
    val res = ecore_get(v, name, mo)
    if (!res.elistp) res
    else if (res.evalues.length == 1) res.evalues.head
    else fail
  }

  /** The values of the content named name as a list; a missing content gives the empty list. */
  def ecore_getlist(v: Evalue, name: String, mo: Evalue): List[Evalue] =
    if (!v.econtents.exists(_.ename == name)) Nil
    else {
      val res = ecore_get(v, name, mo)
      if (res.elistp) res.evalues else List(res)
    }

  def ecore_getstring(v: Evalue, name: String, mo: Evalue): String = ecore_get1(v, name, mo).estring

  def ecore_getint(v: Evalue, name: String, mo: Evalue): Int = ecore_get1(v, name, mo).eint

  /** A missing boolean content is false, its default in ecore. */
  def ecore_getboolean(v: Evalue, name: String, mo: Evalue): Boolean =
    v.econtents.exists(_.ename == name) && ecore_get1(v, name, mo).eboolean

  /** The model in the file (*.ppl), a saved object as the Java loader reads its *.ppl files (javafct.load_kar). */
  def load_ecore_model(filename: String): Evalue =
    file.load_obj(None, filename) match {
      case v: Evalue => v
      case res => throw Usererror("load-ecore-model: " + filename + " holds no ecore model but " + res)
    }

  /** The jast models (files *.jast.ppl) of the directory, in the order of their names. */
  def load_jast_models(dir: String): List[Evalue] =
    file.list_directory(dir).filter(_.endsWith(".jast.ppl")).map(n => load_ecore_model(dir.stripSuffix("/") + "/" + n))

  /** The metamodel in the file (*.ecore.ppl), a saved object like the models. */
  def load_ecore_metamodel(filename: String): Epackage =
    file.load_obj(None, filename) match {
      case p: Epackage => p
      case res => throw Usererror("load-ecore-metamodel: " + filename + " holds no ecore metamodel but " + res)
    }

  /**
   * The metamodel of QVT operational transformations (package qvtoperational), kept beside the
   * QVT models as the JAST metamodel is beside the jast models (ecorechecks), in a file named
   * after its package.
   */
  def load_qvt_mm(): Epackage = load_ecore_metamodel("?/secureMDD/models/qvt/qvtoperational.ecore.ppl")
}

/** Lookups of classes and their structural features in a metamodel. */
trait EcorehelpEpackage { this: Epackage =>

  /** The classifiers of this package and of all its subpackages. */
  def all_eclassifiers: List[Eclassifier] = eclassifiers ::: esubpackages.flatMap(_.all_eclassifiers)

  /** The class named n; a package prefix (pkg::Name) is ignored. Fails if there is none. */
  def get_eclass(n: String): Eclassifier = {
    val name = n.split("::").last
    all_eclassifiers.find(c => (c.eclassp || c.eclassidp) && c.ename == name).getOrElse(kiv.util.basicfuns.fail)
  }

  /** The structural feature named sfname of e_class or of one of its superclasses. Fails if there is none. */
  def get_structural_feature(sfname: String, e_class: Eclassifier): Estructuralfeature = {
    val clas = all_eclassifiers
    val sfs = qvtgenerate.ecore_getestructuralfeatures(qvtgenerate.ecore_supers(List(e_class.ename), clas), clas)
    sfs.find(_.ename == sfname).getOrElse(kiv.util.basicfuns.fail)
  }
}
