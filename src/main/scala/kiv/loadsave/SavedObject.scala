package kiv.loadsave

import java.io.{ByteArrayOutputStream, DataOutputStream, File, FileOutputStream, IOException}
import java.nio.charset.StandardCharsets
import java.nio.file.Files

import kiv.basic.{Fileerror, KIVError, Sym}

import scala.collection.mutable

/**
 * The saved-object format. A file holds the lines
 *   PPL-SAVED-OBJECT, the version, T (cells may be shared), the number N of cells, the root cell,
 * then the atoms "(atom …)", an empty line, 'x' padding up to a multiple of four bytes, and the
 * heads and the tails of the N cells as 4-byte big-endian integers. A cell whose tail is N is an
 * atom; the atoms are given to these cells from the highest index downward. The root cell is the
 * list (type object). Atoms are strings "…" (\ before \ and "), integers, and symbols pkg::|name|
 * (\ before \ and |), DATASTR::name or name; text is UTF-8.
 *
 * An object is written as: null as DATASTR::NULL*SYM, Nil as NIL, true as T, false as
 * DATASTR::F*SYM, None as DATASTR::DUMMY*SYM, a string or an integer (also Char) as itself, a
 * double as a string, a Sym as KIV::|name|, a list as the list of its elements, Some(x) as
 * (DATASTR::BAG*SYM x), a tuple as (DATASTR::PAIR*SYM a b) … (DATASTR::OCT*SYM …), a set, map or
 * vector as (DATASTR::scala.collection.immutable.Set elements) etc., any other object as
 * (DATASTR::<class name> fields…) with the fields of ClassInfo. Objects met twice (the same
 * instance) are written once. Integers are read back as Int (BigInt if too large) and converted
 * to the type of the field they stand in.
 */
object SavedObject {
  val header = "PPL-SAVED-OBJECT"
  /** The version written; older versions are read with the tables of Versions. */
  val current_version = 23

  /** The cells of the file: atom cells get the atoms from the highest index downward. */
  def untransform(heads: Array[Int], tails: Array[Int], atoms: Seq[Atom]): Array[Lisp] = {
    val len = heads.length
    val objs = new Array[Lisp](len)
    var ai = 0
    for (i <- len - 1 to 0 by -1) {
      objs(i) = if (tails(i) == len) { if (ai >= atoms.length) throw Fileerror(List("Saved object: too few atoms")); val rv = atoms(ai); ai += 1; rv } else Cons()
    }
    for (i <- 0 until len) objs(i) match {
      case c: Cons =>
        if (heads(i) < 0 || heads(i) >= len || tails(i) < 0) throw Fileerror(List("Saved object: broken cell " + i))
        c.update(objs(heads(i)), objs(tails(i)))
      case _ =>
    }
    objs
  }

  /**
   * Runs body on a thread with a large stack: objects such as proof trees are nested deeply, and
   * they are written and read recursively.
   */
  def with_large_stack[A](body: => A): A = {
    var result: Option[A] = None
    var error: Throwable = null
    val th = new Thread(null, new Runnable {
      def run(): Unit = try result = Some(body) catch { case e: Throwable => error = e }
    }, "saved-object", 1L << 29)
    th.start()
    th.join()
    if (error != null) throw error
    result.get
  }

  /** Reads the file; types gives, for a version, the atoms of the names of kinds of objects. */
  def read(filename: String, types: Int => (String => Atom)): Any = {
    val bytes = try Files.readAllBytes(new File(filename).toPath)
    catch { case e: IOException => throw Fileerror(List("Can't read the file " + filename + ": " + e)) }
    val in = new LispInput(bytes, filename)
    val ppl_saved_object = in.readLine
    if (ppl_saved_object != header) throw Fileerror(List(filename, "not a saved object", ppl_saved_object))
    val version_str = in.readLine
    val version = try version_str.toInt catch { case _: NumberFormatException => -1 }
    if (version < 0 || version > current_version) throw Fileerror(List(filename, "invalid version", version_str))
    val is_shared = in.readLine
    if ("T" != is_shared && "NIL" != is_shared) throw Fileerror(List(filename, "broken shared state", is_shared))
    val conscounter = in.parseLineInt
    val rootpos = in.parseLineInt
    val atoms = in.parseAtomlist(types(version))
    in.readLine
    in.skip('x')
    val heads = in.readArray(conscounter)
    val tails = in.readArray(conscounter)
    val res = untransform(heads, tails, atoms)
    if (rootpos < 0 || rootpos >= conscounter) throw Fileerror(List(filename, "broken root", rootpos.toString))
    try with_large_stack(res(rootpos).tail.head.create)
    catch {
      case e: KIVError => throw e
      case e: RuntimeException => throw Fileerror(List(filename, "can't rebuild the saved object", e.toString))
    }
  }

  /** Writes obj with its type (None or an object such as a kiv.fileio.ScalaType) into the file. */
  def write(obj: Any, ty: Option[Any], filename: String): Unit = {
    val w = new LispWriter
    val root = with_large_stack {
      val objcell = w.cell(obj)
      w.cons(ty.map(w.cell).getOrElse(w.nilcell), w.cons(objcell, w.nilcell))
    }
    val bytes = w.output(root)
    try {
      val out = new FileOutputStream(filename)
      try out.write(bytes) finally out.close()
    } catch { case e: IOException => throw Fileerror(List("Can't write the file " + filename + ": " + e)) }
  }
}

/** The reading of the text and the arrays of a file. */
class LispInput(buf: Array[Byte], filename: String) {
  private var pos = 0

  def peek: Int = if (pos < buf.length) buf(pos) & 0xFF else -1
  def next(): Int = {
    if (pos >= buf.length) throw Fileerror(List(filename, "unexpected end of file"))
    val c = peek; pos += 1; c
  }
  def trymatch(c: Int): Boolean = if (peek == c) { pos += 1; true } else false
  def isDigit: Boolean = '0' <= peek && peek <= '9'
  def isWhitespace: Boolean = peek == ' ' || peek == '\n'
  def skip(c: Char): Unit = while (peek == c) pos += 1
  def skip_white(): Unit = while (isWhitespace) pos += 1

  /** The text up to last, which is consumed; a backslash before a byte in escape is dropped. */
  def parseUntil(last: Int, escape: Set[Int]): String = {
    val out = new ByteArrayOutputStream
    while (!trymatch(last)) {
      var c = next()
      if (c == '\\' && escape.contains(peek)) c = next()
      out.write(c)
    }
    new String(out.toByteArray, StandardCharsets.UTF_8)
  }

  def readLine: String = parseUntil('\n', Set())

  def parseLineInt: Int = {
    val line = readLine
    try line.toInt catch { case _: NumberFormatException => throw Fileerror(List(filename, "invalid numeric constant", line)) }
  }

  private def parseWhile(p: => Boolean): String = {
    val start = pos
    while (pos < buf.length && p) pos += 1
    new String(buf, start, pos - start, StandardCharsets.UTF_8)
  }

  private def endOfSymbol: Boolean = isWhitespace || peek == ':' || peek == ')'

  def parseSymstring: (String, String) = {
    val pkg = parseWhile(!endOfSymbol)
    if (peek == ':') {
      skip(':')
      val sym = if (trymatch('|')) parseUntil('|', Set('\\', '|'))
                else {
                  val out = new ByteArrayOutputStream
                  while (pos < buf.length && !endOfSymbol) {
                    var c = next()
                    if (c == '\\' && (peek == '\\' || peek == '|')) c = next()
                    out.write(c)
                  }
                  new String(out.toByteArray, StandardCharsets.UTF_8)
                }
      (pkg, sym)
    } else (null, pkg)
  }

  def parseAtom(types: String => Atom): Atom = {
    val atom =
      if (trymatch('"')) Literal(parseUntil('"', Set('\\', '"')))
      else if (peek == '-' || isDigit) {
        val s = (if (trymatch('-')) "-" else "") + parseWhile(isDigit)
        try { val i = BigInt(s); if (i.isValidInt) Literal(i.intValue) else Literal(i) } catch { case _: NumberFormatException => throw Fileerror(List(filename, "invalid integer", s)) }
      } else {
        val (pkg, sym) = parseSymstring
        LispSymbol.read(pkg, sym, types)
      }
    skip_white()
    atom
  }

  def parseAtomlist(types: String => Atom): Seq[Atom] = {
    if (!trymatch('(')) throw Fileerror(List(filename, "expected '(' start of atomlist", peek.toString))
    val atoms = new mutable.ArrayBuffer[Atom]
    while (!trymatch(')')) {
      if (peek < 0) throw Fileerror(List(filename, "unexpected end of file"))
      atoms += parseAtom(types)
    }
    next()
    atoms
  }

  def readInt(): Int = (next() << 24) | (next() << 16) | (next() << 8) | next()

  def readArray(len: Int): Array[Int] = {
    if (len < 0 || buf.length - pos < 4L * len) throw Fileerror(List(filename, "unexpected end of file"))
    Array.fill(len)(readInt())
  }
}

/** Takes objects apart into cells (see SavedObject). */
class LispWriter {
  private val heads = new mutable.ArrayBuffer[Int]
  private val tails = new mutable.ArrayBuffer[Int]
  private val atomtexts = new mutable.HashMap[Int, String]
  private val atomcells = new mutable.HashMap[String, Int]
  private val objcells = new java.util.IdentityHashMap[AnyRef, Integer]
  private val inprogress = java.util.Collections.newSetFromMap(new java.util.IdentityHashMap[AnyRef, java.lang.Boolean])

  private def newcell(hd: Int, tl: Int): Int = { heads += hd; tails += tl; heads.length - 1 }

  def cons(hd: Int, tl: Int): Int = newcell(hd, tl)

  def atom(text: String): Int = atomcells.getOrElseUpdate(text, { val c = newcell(0, -1); atomtexts(c) = text; c })

  def symbol(s: LispSymbol): Int = atom(s.escapedString)

  def nilcell: Int = symbol(LispSymbol.nil)

  private def string(s: String): String = "\"" + s.replace("\\", "\\\\").replace("\"", "\\\"") + "\""

  private def app(sym: LispSymbol, fields: List[Any]): Int = {
    val fcells = fields.map(cell)
    cons(symbol(sym), fcells.foldRight(nilcell)(cons))
  }

  private def memo(obj: AnyRef)(body: => Int): Int = {
    val known = objcells.get(obj)
    if (known != null) known.intValue
    else {
      if (!inprogress.add(obj)) throw Fileerror(List("Can't save a cyclic object of class " + obj.getClass.getName))
      val c = body
      inprogress.remove(obj)
      objcells.put(obj, c)
      c
    }
  }

  /** The cell of a list; suffixes already written are shared. */
  private def listcell(l: List[Any]): Int = {
    var suffixes: List[List[Any]] = Nil
    var rest = l
    while (rest.nonEmpty && !objcells.containsKey(rest)) { suffixes = rest :: suffixes; rest = rest.tail }
    var c = if (rest.isEmpty) nilcell else objcells.get(rest).intValue
    for (s <- suffixes) { c = cons(cell(s.head), c); objcells.put(s, c) }
    c
  }

  private def datastr(name: String) = LispSymbol(LispSymbol.datastr, name)

  def cell(obj: Any): Int = obj match {
    case null => symbol(LispSymbol.nullsym)
    case Nil => nilcell
    case l: List[_] => listcell(l)
    case s: String => atom(string(s))
    case true => symbol(LispSymbol.t)
    case false => symbol(LispSymbol.f)
    case i: Int => atom(i.toString)
    case i: Long => atom(i.toString)
    case i: Short => atom(i.toString)
    case i: Byte => atom(i.toString)
    case i: BigInt => atom(i.toString)
    case c: Char => atom(c.toInt.toString)
    case d: Double => atom(string(d.toString))
    case d: Float => atom(string(d.toString))
    case None => symbol(LispSymbol.dummy)
    case s: Sym => symbol(LispSymbol(LispSymbol.sympkg, s.symstring))
    case o: AnyRef => memo(o)(o match {
      case Some(x) => app(LispSymbol.bag, List(x))
      case p: Product if p.productArity >= 2 && p.productArity <= 8 && p.getClass.getName.startsWith("scala.Tuple" + p.productArity) =>
        app(datastr(LispSymbol.tuples(p.productArity - 2)), p.productIterator.toList)
      case s: Set[_] => app(datastr(CollectionConstructor.set), List(s.toList))
      case m: Map[_, _] => app(datastr(CollectionConstructor.map), List(m.toList))
      case v: Vector[_] => app(datastr(CollectionConstructor.vector), List(v.toList))
      case _ =>
        val info = try { val i = ClassInfo(o.getClass); i.check(); i }
        catch {
          case e: Fileerror => throw e
          case e: Exception => throw Fileerror(List("Can't save objects of class " + o.getClass.getName + ": " + e))
        }
        app(datastr(o.getClass.getName), info.fields(o))
    })
    case x => throw Fileerror(List("Can't save " + x))
  }

  /** The bytes of the file with the given root cell. */
  def output(root: Int): Array[Byte] = {
    val n = heads.length
    val bytes = new ByteArrayOutputStream
    val atomlist = (n - 1 to 0 by -1).filter(i => tails(i) == -1).map(atomtexts)
    val text = SavedObject.header + "\n" + SavedObject.current_version + "\nT\n" + n + "\n" + root + "\n(" +
      atomlist.mkString(" ") + ")\n\n"
    bytes.write(text.getBytes(StandardCharsets.UTF_8))
    while (bytes.size % 4 != 0) bytes.write('x')
    val out = new DataOutputStream(bytes)
    heads.foreach(out.writeInt)
    tails.foreach(t => out.writeInt(if (t == -1) n else t))
    out.flush()
    bytes.toByteArray
  }
}
