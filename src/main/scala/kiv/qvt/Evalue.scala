package kiv.qvt

import kiv.basic.Typeerror
import kiv.util.KivType

/**
 * Values of an ecore model (a QVT transformation, a JAST model, ...): objects with an id, their
 * eClass name and their contents, lists, primitive values, enumerator literals, and the types and
 * operations that references into a metamodel resolve to.
 */
sealed abstract class Evalue extends KivType
  with Ecore2specEvalue with EcorechecksEvalue with EcoreqvtEvalue {
  def eobjectp: Boolean = false
  def elistp: Boolean = false
  def estringp: Boolean = false
  def eintp: Boolean = false
  def ebooleanp: Boolean = false
  def eenumeratorp: Boolean = false
  def etypevaluep: Boolean = false
  def eoperationvaluep: Boolean = false
  def eattributevaluep: Boolean = false

  def eid: Int = throw Typeerror(List(simpleClassName + ".eid undefined"))
  def eclassname: String = throw Typeerror(List(simpleClassName + ".eclassname undefined"))
  def econtents: List[Econtent] = throw Typeerror(List(simpleClassName + ".econtents undefined"))
  def evalues: List[Evalue] = throw Typeerror(List(simpleClassName + ".evalues undefined"))
  def estring: String = throw Typeerror(List(simpleClassName + ".estring undefined"))
  def eint: Int = throw Typeerror(List(simpleClassName + ".eint undefined"))
  def eboolean: Boolean = throw Typeerror(List(simpleClassName + ".eboolean undefined"))
  def etype: Etype = throw Typeerror(List(simpleClassName + ".etype undefined"))
  def elibname: String = throw Typeerror(List(simpleClassName + ".elibname undefined"))
  def eoperation: Estructuralfeature = throw Typeerror(List(simpleClassName + ".eoperation undefined"))
  def eattribute: Estructuralfeature = throw Typeerror(List(simpleClassName + ".eattribute undefined"))

  /** The value of the content named name, references resolved in the model mo (see ecorehelp). */
  def ecore_get(name: String, mo: Evalue): Evalue = ecorehelp.ecore_get(this, name, mo)
  def ecore_getlist(name: String, mo: Evalue): List[Evalue] = ecorehelp.ecore_getlist(this, name, mo)
  def ecore_getstring(name: String, mo: Evalue): String = ecorehelp.ecore_getstring(this, name, mo)
  def ecore_getint(name: String, mo: Evalue): Int = ecorehelp.ecore_getint(this, name, mo)
  def ecore_getboolean(name: String, mo: Evalue): Boolean = ecorehelp.ecore_getboolean(this, name, mo)

  /** This object with the content named like ec replaced by ec, or ec added at the end. */
  def ecore_update(ec: Econtent): Evalue = {
    val ecs = econtents
    if (ecs.exists(_.ename == ec.ename)) Eobject(eid, eclassname, ecs.map(c => if (c.ename == ec.ename) ec else c))
    else Eobject(eid, eclassname, ecs :+ ec)
  }

  /**
   * The ids of all objects in this value and the ids all its external references point to, each
   * in the order met.
   */
  def get_refs_ecore_model: (List[Ecorereference], List[Ecorereference]) = this match {
    case Eobject(id, _, ecs) =>
      ecs.foldLeft((List[Ecorereference](Localref(id)), List[Ecorereference]())) { (acc, ec) =>
        val (ds, us) = ec match {
          case Ecexternalref(_, _, rs) => (Nil, rs)
          case Ecattribute(_, v) => v.get_refs_ecore_model
          case Eccontainedref(_, v) => v.get_refs_ecore_model
          case Ecresolvedref(_, v) => v.get_refs_ecore_model
        }
        (acc._1 ::: ds, acc._2 ::: us)
      }
    case Elist(vs) =>
      vs.foldLeft((List[Ecorereference](), List[Ecorereference]())) { (acc, v) =>
        val (ds, us) = v.get_refs_ecore_model
        (acc._1 ::: ds, acc._2 ::: us)
      }
    case _ => (Nil, Nil)
  }
}

case class Eobject(override val eid: Int, override val eclassname: String, override val econtents: List[Econtent]) extends Evalue {
  override def eobjectp: Boolean = true
}
case class Elist(override val evalues: List[Evalue]) extends Evalue {
  override def elistp: Boolean = true
}
case class Estring(override val estring: String) extends Evalue {
  override def estringp: Boolean = true
}
case class Eint(override val eint: Int) extends Evalue {
  override def eintp: Boolean = true
}
case class Eboolean(override val eboolean: Boolean) extends Evalue {
  override def ebooleanp: Boolean = true
}
/** A literal of an enumeration, named by estring. */
case class Eenumerator(override val estring: String) extends Evalue {
  override def eenumeratorp: Boolean = true
}
/** A reference into a metamodel that resolved to a type. */
case class Etypevalue(override val etype: Etype) extends Evalue {
  override def etypevaluep: Boolean = true
}
/** A reference that resolved to an operation of the library elibname ("" for the transformation's own). */
case class Eoperationvalue(override val elibname: String, override val eoperation: Estructuralfeature) extends Evalue {
  override def eoperationvaluep: Boolean = true
}
/** A reference that resolved to the attribute or operation eattribute of the class eclassname. */
case class Eattributevalue(override val elibname: String, override val eclassname: String, override val eattribute: Estructuralfeature) extends Evalue {
  override def eattributevaluep: Boolean = true
}

/**
 * The contents of an object: attributes, contained objects, references to objects elsewhere in
 * the model by their ids (eislist: a list of them), and references already resolved.
 */
sealed abstract class Econtent extends KivType with Ecore2specEcontent with EcorechecksEcontent {
  def ecattributep: Boolean = false
  def eccontainedrefp: Boolean = false
  def ecexternalrefp: Boolean = false
  def ecresolvedrefp: Boolean = false

  def ename: String
  def evalue: Evalue = throw Typeerror(List(simpleClassName + ".evalue undefined"))
  def eislist: Boolean = throw Typeerror(List(simpleClassName + ".eislist undefined"))
  def erefs: List[Ecorereference] = throw Typeerror(List(simpleClassName + ".erefs undefined"))
}

case class Ecattribute(ename: String, override val evalue: Evalue) extends Econtent {
  override def ecattributep: Boolean = true
}
case class Eccontainedref(ename: String, override val evalue: Evalue) extends Econtent {
  override def eccontainedrefp: Boolean = true
}
case class Ecexternalref(ename: String, override val eislist: Boolean, override val erefs: List[Ecorereference]) extends Econtent {
  override def ecexternalrefp: Boolean = true
}
case class Ecresolvedref(ename: String, override val evalue: Evalue) extends Econtent {
  override def ecresolvedrefp: Boolean = true
}
