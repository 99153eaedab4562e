/*
 * Turns package-qualified symbol names read during loading into atoms: plain literals, a nil
 * marker, a tree constructor and reflective constructors for tuples and Some. Symbol.apply picks
 * the atom by matching the (package, name) pair, and the order of its cases decides which one
 * wins. ConstructorSymbol looks up its single constructor by reflection the first time it is used.
 * adjust narrows a loaded BigInt, or converts a List, to match a given parameter class.
 */
package kiv.loadsave.test

import java.lang.reflect.Constructor

import kiv.loadsave._
import kiv.basic.{Sym, Typeerror}
import kiv.proof._

import scala.collection.mutable
import scala.reflect.{ClassTag, classTag}

abstract class Symbol extends Atom {
  def pkg: String
  def sym: String

  override def toString = pkg match {
    case null => sym
    case p => p + "::|" + sym + "|"
  }

  /**
   * The backslash is doubled before the bar is escaped, so added escapes are not escaped again:
   * sym a|b in package P becomes P::|a\|b|. DATASTR and DECLS names are written without bars.
   */
  def escapedString = pkg match {
    case null => sym
    case p if p == "DATASTR" || p == "DECLS" => p + "::" + sym
    case p => p + "::|" + sym.replace("\\", "\\\\").replace("|", "\\|") + "|"
  }
}

case class ConstructorSymbol[A : ClassTag]() extends ConstructorAtom {
  // the class must declare exactly one constructor
  lazy val (constr, paramtypes) = {
    val klass = classTag[A].runtimeClass
    val constrs = klass.getDeclaredConstructors
    if (constrs.length != 1)
      throw Typeerror(List("Constructor is ambiguous (none or several present)", klass.toString))
    val constr = constrs(0).asInstanceOf[Constructor[AnyRef]]
    (constr, constr.getParameterTypes)
  }
  def construct(args: Array[AnyRef]): AnyRef = constr.newInstance(args:_*)
}

case class LispSymbol(pkg: String, sym: String) extends Symbol {
  def create =
    throw Typeerror(List("Lisp symbols should be used for saving only", toString))
}

object VtreeConstructor extends ConstructorAtom {
  val paramtypes: Array[Class[_]] = Array(classOf[Tree], classOf[List[Any]], classOf[AnyRef], classOf[Comment], classOf[Int])
  def construct(args: Array[AnyRef]): AnyRef = {
    // the third argument is not used
    val Array(concl: Seq, subtr: List[Any], _, comment: Comment, premno: Int) = args
    Vtree(concl, subtr, comment, premno)
  }
}

object Symbol {
  /**
   * Keeps the first character, lowercases the rest and drops a trailing *SYM, so PAIR*SYM becomes
   * Pair. An empty string makes substring throw.
   */
  def beautifyName(s : String) = {
     val first = s.substring(0, 1);
     val last = if (s.endsWith("*SYM")) 4 else 0;
     val lowers = s.substring(1, s.length-last).toLowerCase; 
     first + lowers
  }
    
  val scala_true = Literal(true)
  val scala_false = Literal(false)
  val scala_None = Literal(None)

  def apply(pkg_sym: (String, String)): Atom = {
    // The exact names and the *SYM names come before the DATASTR case, so DATASTR::PAIR*SYM
    // becomes a tuple constructor and is not passed to LoadTypesV2.
    val sym = pkg_sym match {
      case (null, "NIL") => LispNil

      case (null, "T") => scala_true
      case ("DATASTR", "T*SYM") => scala_true
      case ("DATASTR", "F*SYM") => scala_false
      case ("RW", rwsym) => Literal(Sym("RW::|" + rwsym + "|"))
      case (_, "FTREE*SYM") => VtreeConstructor

      case (_, "DUMMY*SYM") => scala_None

      case (_, "BAG*SYM") => ConstructorSymbol[Some[AnyRef]]
      case (_, "PAIR*SYM") => ConstructorSymbol[(AnyRef, AnyRef)]
      case (_, "TRIPLE*SYM") => ConstructorSymbol[(AnyRef, AnyRef, AnyRef)]
      case (_, "QUAD*SYM") => ConstructorSymbol[(AnyRef, AnyRef, AnyRef, AnyRef)]
      case (_, "QUINT*SYM") => ConstructorSymbol[(AnyRef, AnyRef, AnyRef, AnyRef, AnyRef)]
      case (_, "HEX*SYM") => ConstructorSymbol[(AnyRef, AnyRef, AnyRef, AnyRef, AnyRef, AnyRef)]
      case (_, "SEPT*SYM") => ConstructorSymbol[(AnyRef, AnyRef, AnyRef, AnyRef, AnyRef, AnyRef, AnyRef)]
      case (_, "OCT*SYM") => ConstructorSymbol[(AnyRef, AnyRef, AnyRef, AnyRef, AnyRef, AnyRef, AnyRef, AnyRef)]

      case ("DATASTR", sym) => LoadTypesV2(sym)
      case (_, sym) => Literal(Sym(sym))
    }
    return sym
  }

  def adjust(obj: AnyRef, klass: Class[_]): AnyRef = {
    (obj, klass) match {
      // A BigInt becomes a Long for a Long class and stays a BigInt for a BigInt class. For any
      // other class it is truncated by intValue, so 2^32+1 becomes 1.
      case (i: BigInt, k) if k == classOf[Long] => Long.box(i.longValue)
      case (i: BigInt, k) if k == classOf[BigInt] => i
      case (i: BigInt, k) => Int.box(i.intValue)
      case (obj, k) if k == classOf[mutable.LinkedList[_]] => mutable.LinkedList.empty ++ obj.asInstanceOf[List[_]]
      case (obj, k) => obj
    }
  }

}
