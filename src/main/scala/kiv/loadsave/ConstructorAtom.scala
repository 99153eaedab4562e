package kiv.loadsave

import kiv.basic.Fileerror

import scala.reflect.{ClassTag, classTag}

/**
 * A symbol that names a kind of object. In the file it stands first in a list, (name field1 …
 * fieldn), and that list stands for the object made from the fields.
 */
abstract class ConstructorAtom extends Atom {
  def paramtypes: Array[Class[_]]
  def construct(args: Array[AnyRef]): AnyRef

  /** The object made from the stored fields; integers are adjusted to the parameter classes. */
  def make(fields: List[Lisp]): AnyRef = {
    val types = paramtypes
    if (fields.length != types.length)
      throw Fileerror(List("Saved object: " + this + " needs " + types.length + " fields, found " + fields.length))
    construct(fields.zip(types).map { case (f, k) => LispSymbol.adjust(f.create.asInstanceOf[AnyRef], k) }.toArray)
  }

  def create: Any = throw Fileerror(List("Saved object: the symbol " + this + " stands without its fields"))
}

/** The objects of a class, rebuilt by ClassInfo. */
case class ClassConstructor(klass: Class[_]) extends ConstructorAtom {
  def info: ClassInfo = ClassInfo(klass)
  def paramtypes: Array[Class[_]] = info.paramtypes
  def construct(args: Array[AnyRef]): AnyRef = info.make(args)
  override def make(fields: List[Lisp]): AnyRef = construct(fields.map(_.create.asInstanceOf[AnyRef]).toArray)
}

/**
 * The objects of the class A, for the tables of old versions. A class of an old version has a
 * method convert that gives the object of the current version; it is called on every object made.
 */
case class ConstructorSymbol[A: ClassTag]() extends ConstructorAtom {
  lazy val klass: Class[_] = classTag[A].runtimeClass
  private lazy val convert = try Some(klass.getMethod("convert")) catch { case _: NoSuchMethodException => None }
  def paramtypes: Array[Class[_]] = ClassInfo(klass).paramtypes
  def construct(args: Array[AnyRef]): AnyRef = {
    val obj = ClassInfo(klass).make(args)
    convert match {
      case Some(m) => m.invoke(obj)
      case None => obj
    }
  }
  override def make(fields: List[Lisp]): AnyRef = construct(fields.map(_.create.asInstanceOf[AnyRef]).toArray)
}

/** A conversion of stored objects with arity fields (see kiv.fileio.Load.convtable). */
case class ConverterAtom(name: String, arity: Int, conv: Array[AnyRef] => AnyRef) extends ConstructorAtom {
  def paramtypes: Array[Class[_]] = Array.fill(arity)(classOf[AnyRef])
  def construct(args: Array[AnyRef]): AnyRef = conv(args)
}

/** Sets, maps and vectors: stored as (name elements), the elements of a map being pairs. */
case class CollectionConstructor(name: String) extends ConstructorAtom {
  def paramtypes: Array[Class[_]] = Array(classOf[List[_]])
  def construct(args: Array[AnyRef]): AnyRef = {
    val elems = args(0).asInstanceOf[List[Any]]
    name match {
      case CollectionConstructor.set => elems.toSet
      case CollectionConstructor.map => elems.asInstanceOf[List[(Any, Any)]].toMap
      case _ => elems.toVector
    }
  }
}

object CollectionConstructor {
  val set = "scala.collection.immutable.Set"
  val map = "scala.collection.immutable.Map"
  val vector = "scala.collection.immutable.Vector"
  val names = List(set, map, vector)
}
