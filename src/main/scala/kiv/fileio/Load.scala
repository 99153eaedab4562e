package kiv.fileio

import kiv.loadsave.{Atom, ConverterAtom, LoadTypes, SavedObject, Versions}

import scala.collection.mutable

/**
 * Loads an object saved by Save (see kiv.loadsave.SavedObject for the format). A file of an old
 * version is read with the table of that version (kiv.loadsave.Versions), a current one with
 * constrtable, convtable and LoadTypes.
 */
object Load {
  /** Handed over by the caller of the current load (see file.load_obj); conversions may read it. */
  var mk_current = false

  /** The kinds of objects met so far, by their names in the file (for classes: the class name). */
  val constrtable = new mutable.HashMap[String, Atom]

  /**
   * Conversions of stored objects whose class has changed: for a class name, the number of stored
   * fields and the function that makes the object from them (integers given as Int). An entry is
   * used for a name not in constrtable.
   */
  val convtable = new mutable.HashMap[String, (Int, Array[AnyRef] => AnyRef)]

  /**
   * If set, the conversion of kiv.expr.Op (if any) gets every stored operation, total (Op) and
   * partial (POp), in the form opsym, typ, prioint, optdomain (None, or Some(domain)).
   */
  var convertpop = false

  private val op_name = "kiv.expr.Op"
  private val pop_name = "kiv.expr.POp"
  private val sort_name = "kiv.expr.Sort"
  private val funtype_name = "kiv.expr.Funtype"

  /**
   * Types are compared by identity: a stored sort is the sort of the current or predefined entry
   * of its symbol (if there is one), a stored function type the one of the global table.
   */
  private def current_sort(sym: kiv.basic.Sym): AnyRef =
    kiv.signature.globalsig.sig_reg().getOrElse(sym, Nil)
      .find(x => (x.x_current || x.x_keepflag) && x.x_entry.sortentryp && x.x_entry.entrysort.sortp)
      .map(_.x_entry.entrysort).getOrElse(kiv.expr.Sort(sym))

  /** The atom of a name of the current version. */
  def lookup(name: String): Atom = constrtable.synchronized {
    constrtable.get(name) match {
      case Some(atom) => atom
      case None =>
        convtable.get(name) match {
          case _ if convertpop && (name == op_name || name == pop_name) && convtable.contains(op_name) =>
            val (_, conv) = convtable(op_name)
            if (name == op_name) ConverterAtom(name, 4, fields => conv(Array(fields(0), fields(1), fields(2), None)))
            else ConverterAtom(name, 5, fields => conv(Array(fields(0), fields(1), fields(2), Some(fields(4)))))
          case Some((arity, conv)) => ConverterAtom(name, arity, conv)
          case None if name == sort_name => ConverterAtom(name, 1, fields => current_sort(fields(0).asInstanceOf[kiv.basic.Sym]))
          case None if name == funtype_name => ConverterAtom(name, 2, fields =>
            kiv.signature.globalsig.real_funtype(kiv.expr.Funtype(fields(0).asInstanceOf[List[kiv.expr.Type]], fields(1).asInstanceOf[kiv.expr.Type])))
          case None =>
            val atom = LoadTypes(name)
            if (atom != null) constrtable(name) = atom
            atom
        }
    }
  }

  def types(version: Int): String => Atom = Versions.versions.getOrElse(version, lookup _)

  def apply(path: String, mk_current: Boolean): Any = synchronized {
    this.mk_current = mk_current
    SavedObject.read(path, types)
  }
}

/** Saves an object (see kiv.loadsave.SavedObject for the format); the type is written with it. */
object Save {
  def apply(obj: Any, ty: Option[ScalaType], path: String): Unit = SavedObject.write(obj, ty, path)
}
