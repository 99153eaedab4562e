package kiv.loadsave

import kiv.basic.{Fileerror, Sym}

/**
 * A symbol as the writer puts it into a file: pkg::|sym|, or sym alone when pkg is null. Symbols of
 * the package DATASTR name kinds of objects and are written without bars.
 */
case class LispSymbol(pkg: String, sym: String) extends Atom {
  def create: Any = throw Fileerror(List("Lisp symbols should be used for saving only", toString))

  def escapedString: String = pkg match {
    case null => sym
    case LispSymbol.datastr => pkg + "::" + sym
    case p => p + "::|" + sym.replace("\\", "\\\\").replace("|", "\\|") + "|"
  }

  override def toString: String = if (pkg == null) sym else pkg + "::|" + sym + "|"
}

object LispSymbol {
  val datastr = "DATASTR"
  /** The package of the symbols that stand for a Sym. */
  val sympkg = "KIV"

  val nil = LispSymbol(null, "NIL")
  val t = LispSymbol(null, "T")
  val f = LispSymbol(datastr, "F*SYM")
  val dummy = LispSymbol(datastr, "DUMMY*SYM")
  val bag = LispSymbol(datastr, "BAG*SYM")
  val nullsym = LispSymbol(datastr, "NULL*SYM")
  val tuples = Vector("PAIR*SYM", "TRIPLE*SYM", "QUAD*SYM", "QUINT*SYM", "HEX*SYM", "SEPT*SYM", "OCT*SYM")

  val scala_true = Literal(true)
  val scala_false = Literal(false)
  val scala_None = Literal(None)

  /** The atom a symbol read from a file stands for; types gives the kinds of objects of the file's version. */
  def read(pkg: String, sym: String, types: String => Atom): Atom = (pkg, sym) match {
    case (null, "NIL") => LispNil
    case (null, "T") => scala_true
    case (`datastr`, "T*SYM") => scala_true
    case (`datastr`, "F*SYM") => scala_false
    case (`datastr`, "NULL*SYM") => Literal(null)
    case ("RW", rwsym) => Literal(Sym("RW::|" + rwsym + "|"))
    case (_, "FTREE*SYM") => VtreeConstructor
    case (_, "DUMMY*SYM") => scala_None
    case (_, "BAG*SYM") => ClassConstructor(classOf[Some[_]])
    case (_, s) if tuples.contains(s) => ClassConstructor(Class.forName("scala.Tuple" + (tuples.indexOf(s) + 2)))
    case (`datastr`, s) =>
      val atom = types(s)
      if (atom == null) throw Fileerror(List("Saved object: unknown kind of object " + s))
      atom
    case (_, s) => Literal(Sym(s))
  }

  def adjust(obj: AnyRef, klass: Class[_]): AnyRef = (obj, klass) match {
    case (i: BigInt, k) if k == classOf[Long] => Long.box(i.longValue)
    case (i: BigInt, k) if k == classOf[BigInt] => i
    case (i: BigInt, _) if i.isValidInt => Int.box(i.intValue)
    case (i: Integer, k) if k == classOf[Long] => Long.box(i.longValue)
    case (i: Integer, k) if k == classOf[BigInt] => BigInt(i.intValue)
    case (o, _) => o
  }
}

/** Proof steps of old files: (FTREE*SYM conclusion subtrees validation comment premno), the validation unused. */
object VtreeConstructor extends ConstructorAtom {
  val paramtypes: Array[Class[_]] = Array(classOf[kiv.proof.Tree], classOf[List[Any]], classOf[AnyRef], classOf[kiv.proof.Comment], classOf[Int])
  def construct(args: Array[AnyRef]): AnyRef = {
    val Array(concl: kiv.proof.Seq, subtr: List[_], _, comment: kiv.proof.Comment, premno: Integer) = args
    kiv.proof.Vtree(concl, subtr.asInstanceOf[List[kiv.proof.Tree]], comment, premno.intValue)
  }
}
