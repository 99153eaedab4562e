package kiv.loadsave

import java.lang.reflect.{Constructor, InvocationTargetException}

import kiv.basic.Fileerror

import scala.collection.mutable
import scala.reflect.runtime.{universe => ru}

/**
 * How the objects of a class are taken apart for saving and rebuilt when loading. A case object
 * is its single instance. Any other class is rebuilt by its primary constructor; its fields are
 * the parameters of all parameter lists of that constructor, read back through the accessors of
 * the class (the elements of a case class).
 */
class ClassInfo private (val klass: Class[_]) {
  import ClassInfo._

  /** The single instance of a case object. */
  val module: Option[AnyRef] =
    if (klass.getName.endsWith("$")) {
      try Some(klass.getField("MODULE$").get(null))
      catch { case _: NoSuchFieldException => None }
    } else None

  private lazy val params: List[ru.Symbol] = {
    val mirror = ru.runtimeMirror(klass.getClassLoader)
    val ctor = try mirror.classSymbol(klass).primaryConstructor catch { case _: Exception | _: AssertionError => ru.NoSymbol }
    if (ctor == ru.NoSymbol) fail("has no primary constructor")
    ctor.asMethod.paramLists.flatten
  }

  /** The number of parameters of the first parameter list. */
  private lazy val firstlen: Int =
    if (module.isDefined) 0
    else ru.runtimeMirror(klass.getClassLoader).classSymbol(klass).primaryConstructor.asMethod.paramLists.headOption.map(_.length).getOrElse(0)

  val paramtypes: Array[Class[_]] =
    if (module.isDefined) Array()
    else {
      val mirror = ru.runtimeMirror(klass.getClassLoader)
      params.map(p => mirror.runtimeClass(p.typeSignature.erasure): Class[_]).toArray
    }

  private lazy val constructor: Constructor[_] =
    try { val c = klass.getDeclaredConstructor(paramtypes: _*); c.setAccessible(true); c }
    catch { case _: NoSuchMethodException => fail("has no constructor for its fields") }

  /** For each field, the conversion of a loaded value to the field's type. */
  private lazy val converters: Array[Any => Any] = params.map(p => converter(p.typeSignature)).toArray

  private lazy val getters: Array[AnyRef => Any] = params.zipWithIndex.map { case (p, i) =>
    val name = p.name.encodedName.toString
    if (i < firstlen && classOf[Product].isAssignableFrom(klass) && is_caseclass)
      (obj: AnyRef) => obj.asInstanceOf[Product].productElement(i)
    else getter(name)
  }.toArray

  private def is_caseclass: Boolean = ru.runtimeMirror(klass.getClassLoader).classSymbol(klass).isCaseClass

  private def getter(name: String): AnyRef => Any = {
    val meth = try Some(klass.getMethod(name)) catch { case _: NoSuchMethodException => None }
    meth match {
      case Some(m) if m.getParameterCount == 0 => (obj: AnyRef) => invoke(m.invoke(obj))
      case _ =>
        var k: Class[_] = klass
        var field: java.lang.reflect.Field = null
        while (field == null && k != null) {
          field = try k.getDeclaredField(name) catch { case _: NoSuchFieldException => null }
          k = k.getSuperclass
        }
        if (field == null) fail("has no accessor for its field " + name)
        field.setAccessible(true)
        val f = field
        (obj: AnyRef) => f.get(obj)
    }
  }

  private def fail(msg: String): Nothing = throw Fileerror(List("The class " + klass.getName + " " + msg + ", its objects can't be saved or loaded."))

  /** The fields of obj, an object of this class. */
  def fields(obj: AnyRef): List[Any] = if (module.isDefined) Nil else getters.toList.map(g => g(obj))

  /** Checks that objects of the class can be rebuilt. */
  def check(): Unit = if (module.isEmpty) { constructor; getters }

  /** The object made from loaded fields: each field converted to its type, then the constructor called. */
  def make(args: Array[AnyRef]): AnyRef = module match {
    case Some(m) => m
    case None =>
      if (args.length != paramtypes.length)
        throw Fileerror(List("Saved object: " + klass.getName + " needs " + paramtypes.length + " fields, found " + args.length))
      val conv = converters
      val cargs = args.indices.map(i => if (conv(i) == null) args(i) else conv(i)(args(i)).asInstanceOf[AnyRef])
      invoke(constructor.newInstance(cargs: _*).asInstanceOf[AnyRef])
  }
}

object ClassInfo {
  private val infos = new mutable.HashMap[Class[_], ClassInfo]

  def apply(klass: Class[_]): ClassInfo = infos.synchronized(infos.getOrElseUpdate(klass, new ClassInfo(klass)))

  private def invoke[A](body: => A): A =
    try body
    catch { case e: InvocationTargetException => throw e.getCause }

  /** Integers are loaded as Int, or as BigInt if they are too large; f converts them. */
  private def num(f: BigInt => Any): Any => Any = { case i: Int => f(BigInt(i)); case i: BigInt => f(i); case x => x }

  /**
   * The conversion of a loaded value to the type ty, or null if none is needed. Integers are
   * loaded as Int (BigInt if too large), doubles as strings; lists, options, tuples, sets and maps are converted
   * element by element.
   */
  def converter(ty: ru.Type): Any => Any = {
    import ru.definitions._
    val t = ty.dealias
    val sym = t.typeSymbol
    def elems(f: List[Any => Any] => Any => Any): Any => Any = {
      val cs = t.typeArgs.map(converter)
      if (cs.forall(_ == null)) null else f(cs.map(c => if (c == null) (x: Any) => x else c))
    }
    if (sym == IntClass) num(_.intValue)
    else if (sym == LongClass) num(_.longValue)
    else if (sym == ShortClass) num(_.shortValue)
    else if (sym == ByteClass) num(_.byteValue)
    else if (sym == CharClass) num(_.charValue)
    else if (sym == ru.typeOf[BigInt].typeSymbol) num(i => i)
    else if (sym == DoubleClass) { case s: String => s.toDouble; case x => x }
    else if (sym == FloatClass) { case s: String => s.toFloat; case x => x }
    else if (sym == ListClass) elems(cs => (x: Any) => x.asInstanceOf[List[Any]].map(cs.head))
    else if (sym == OptionClass) elems(cs => (x: Any) => x.asInstanceOf[Option[Any]].map(cs.head))
    else if (sym == ru.typeOf[Set[Any]].typeSymbol) elems(cs => (x: Any) => x.asInstanceOf[Set[Any]].map(cs.head))
    else if (sym == ru.typeOf[Map[Any, Any]].typeSymbol)
      elems(cs => (x: Any) => x.asInstanceOf[Map[Any, Any]].map { case (k, v) => (cs(0)(k), cs(1)(v)) })
    else if (TupleClass.seq.contains(sym))
      elems(cs => (x: Any) => {
        val p = x.asInstanceOf[Product]
        val args = cs.indices.map(i => cs(i)(p.productElement(i)).asInstanceOf[AnyRef])
        ClassInfo(Class.forName("scala.Tuple" + args.length)).make(args.toArray)
      })
    else null
  }
}
