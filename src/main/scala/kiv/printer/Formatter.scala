package kiv.printer

/**
 * The engine behind prettyprint.lformat and xformat: a Common-Lisp style format for a control
 * string. Directives (each "~", optional prefix parameters separated by commas, modifiers ":"
 * and "@", one directive character):
 *
 *   ~A ~S   the argument printed (pretty-printed for the prover's objects; ~S quotes strings);
 *           parameters mincol,colinc,minpad,padchar; "@" pads on the left
 *   ~D      an integer in decimal; parameters mincol,padchar; "@" always prints the sign
 *   ~R      with a radix parameter the integer in that radix, else the English cardinal
 *           ("three"); ~:R the ordinal ("third")
 *   ~P      "s" unless the argument is 1; ~:P reuses the previous argument; ~@P "y"/"ies"
 *   ~n%     n newlines; ~n~ n tildes
 *   ~n,mT   tab to column n (relative to the start of the result), else to n+k*m
 *   ~{...~} iterates over a list argument; ~:{ over a list of sublists (tuples or lists);
 *           ~@{ over the remaining arguments; a prefix parameter limits the iterations
 *   ~^      ends the enclosing iteration (or the whole format) when no arguments are left
 *   ~<newline> skips the newline and the blanks that follow (~:<newline> keeps the blanks,
 *           ~@<newline> keeps the newline); blanks between "~" and the newline are skipped too
 *
 * A parameter is a (signed) number, 'c for the character c, V (or v) for the next argument,
 * or # for the number of remaining arguments.
 */
class Formatter(printobj: (Any, Int) => String) {

  /** The arguments of one (sub)format, consumed from left to right. */
  private final class Args(val items: IndexedSeq[Any]) {
    var pos = 0
    var sublists_left: Int = -1
    def remaining: Int = items.length - pos
    def next(ctl: String, at: Int): Any = {
      if (pos >= items.length)
        throw new IllegalArgumentException("format: no argument left for the directive at " + at + " in \"" + ctl + "\"")
      val a = items(pos); pos += 1; a
    }
    def backup(ctl: String, at: Int): Any = {
      if (pos == 0)
        throw new IllegalArgumentException("format: no previous argument for the directive at " + at + " in \"" + ctl + "\"")
      items(pos - 1)
    }
  }

  /** One parsed directive: its parameters, modifiers, character and the index after it. */
  private final case class Directive(params: List[Option[Any]], colon: Boolean, at: Boolean, ch: Char, start: Int, end: Int)

  private final class Escape(val whole: Boolean) extends RuntimeException(null, null, false, false)

  def format(ctl: String, args: Seq[Any]): String = {
    val out = new StringBuilder
    try {
      interpret(ctl, 0, ctl.length, new Args(args.toIndexedSeq), out, false)
    } catch {
      case _: Escape => ()
    }
    out.toString
  }

  /** Parses the directive whose "~" is at index i. */
  private def parse_directive(ctl: String, i: Int): Directive = {
    val n = ctl.length
    var j = i + 1
    def paramstart(k: Int): Boolean = k < n && {
      val c = ctl.charAt(k)
      c.isDigit || c == '\'' || c == 'v' || c == 'V' || c == '#' || c == ',' ||
        ((c == '-' || c == '+') && k + 1 < n && ctl.charAt(k + 1).isDigit)
    }
    var params: List[Option[Any]] = Nil
    if (paramstart(j)) {
      var more = true
      while (more) {
        val c = if (j < n) ctl.charAt(j) else ' '
        if (c == '\'' && j + 1 < n) { params = Some(ctl.charAt(j + 1)) :: params; j += 2 }
        else if (c == 'v' || c == 'V') { params = Some("V") :: params; j += 1 }
        else if (c == '#') { params = Some("#") :: params; j += 1 }
        else if (c.isDigit || c == '-' || c == '+') {
          val st = j
          j += 1
          while (j < n && ctl.charAt(j).isDigit) j += 1
          params = Some(BigInt(ctl.substring(st, j))) :: params
        }
        else params = None :: params
        if (j < n && ctl.charAt(j) == ',') j += 1 else more = false
      }
    }
    var colon = false
    var atsign = false
    while (j < n && (ctl.charAt(j) == ':' || ctl.charAt(j) == '@')) {
      if (ctl.charAt(j) == ':') colon = true else atsign = true
      j += 1
    }
    if (j >= n) throw new IllegalArgumentException("format: unterminated directive at " + i + " in \"" + ctl + "\"")
    Directive(params.reverse, colon, atsign, ctl.charAt(j), i, j + 1)
  }

  /** Resolves V and # parameters against the arguments. */
  private def resolve(d: Directive, args: Args, ctl: String): List[Option[Any]] =
    d.params.map {
      case Some("V") => args.next(ctl, d.start) match {
        case null => None
        case x => Some(x)
      }
      case Some("#") => Some(BigInt(args.remaining))
      case p => p
    }

  private def intparam(ps: List[Option[Any]], k: Int, default: Int): Int =
    if (k < ps.length) ps(k) match {
      case Some(b: BigInt) => b.toInt
      case Some(i: Int) => i
      case Some(l: Long) => l.toInt
      case Some(c: Char) => c.toInt
      case _ => default
    } else default

  private def charparam(ps: List[Option[Any]], k: Int, default: Char): Char =
    if (k < ps.length) ps(k) match {
      case Some(c: Char) => c
      case Some(s: String) if s.length == 1 => s.charAt(0)
      case _ => default
    } else default

  /** Finds the directive closing the group opened at `from` (just after the opening directive). */
  private def find_close(ctl: String, from: Int, open: Char, close: Char): Directive = {
    var depth = 0
    var i = from
    while (i < ctl.length) {
      if (ctl.charAt(i) == '~') {
        val d = parse_directive(ctl, i)
        if (d.ch == open) depth += 1
        else if (d.ch == close) {
          if (depth == 0) return d
          depth -= 1
        }
        i = d.end
      } else i += 1
    }
    throw new IllegalArgumentException("format: no ~" + close + " for ~" + open + " in \"" + ctl + "\"")
  }

  private def column(out: StringBuilder): Int = {
    val nl = out.lastIndexOf("\n")
    out.length - nl - 1
  }

  private def pad(s: String, mincol: Int, colinc: Int, minpad: Int, padchar: Char, left: Boolean): String = {
    var padlen = minpad max 0
    val inc = colinc max 1
    while (s.length + padlen < mincol) padlen += inc
    val padding = padchar.toString * padlen
    if (left) padding + s else s + padding
  }

  private def as_bigint(x: Any): Option[BigInt] = x match {
    case i: Int => Some(BigInt(i))
    case l: Long => Some(BigInt(l))
    case s: Short => Some(BigInt(s.toInt))
    case b: Byte => Some(BigInt(b.toInt))
    case b: BigInt => Some(b)
    case b: java.math.BigInteger => Some(BigInt(b))
    case _ => None
  }

  private def as_list(x: Any): List[Any] = x match {
    case null => Nil
    case l: List[_] => l
    case s: scala.collection.Seq[_] => s.toList
    case a: Array[_] => a.toList
    case s: scala.collection.Set[_] => s.toList
    case o: Option[_] => o.toList
    case p: Product if p.productPrefix.startsWith("Tuple") => p.productIterator.toList
    case i: java.lang.Iterable[_] =>
      val it = i.iterator(); var res = List[Any](); while (it.hasNext) res = it.next() :: res; res.reverse
    case _ => throw new IllegalArgumentException("format: ~{ needs a list, got " + x)
  }

  private val ones = Array("zero", "one", "two", "three", "four", "five", "six", "seven", "eight", "nine", "ten",
    "eleven", "twelve", "thirteen", "fourteen", "fifteen", "sixteen", "seventeen", "eighteen", "nineteen")
  private val tens = Array("", "", "twenty", "thirty", "forty", "fifty", "sixty", "seventy", "eighty", "ninety")
  private val ordones = Array("zeroth", "first", "second", "third", "fourth", "fifth", "sixth", "seventh", "eighth", "ninth", "tenth",
    "eleventh", "twelfth", "thirteenth", "fourteenth", "fifteenth", "sixteenth", "seventeenth", "eighteenth", "nineteenth")
  private val scales = Array("", " thousand", " million", " billion", " trillion", " quadrillion", " quintillion")

  private def cardinal_below_1000(n: Int): String = {
    val h = n / 100
    val r = n % 100
    val rs = if (r == 0) "" else if (r < 20) ones(r) else if (r % 10 == 0) tens(r / 10) else tens(r / 10) + "-" + ones(r % 10)
    if (h == 0) rs else if (r == 0) ones(h) + " hundred" else ones(h) + " hundred " + rs
  }

  def cardinal(n: BigInt): String =
    if (n < 0) "minus " + cardinal(-n)
    else if (n == 0) "zero"
    else {
      var parts = List[String]()
      var m = n
      var k = 0
      while (m > 0) {
        val chunk = (m % 1000).toInt
        if (chunk != 0) parts = (cardinal_below_1000(chunk) + (if (k < scales.length) scales(k) else "")) :: parts
        m = m / 1000
        k += 1
      }
      parts.mkString(" ")
    }

  def ordinal(n: BigInt): String =
    if (n < 0) "minus " + ordinal(-n)
    else {
      val r100 = (n % 100).toInt
      val high = n - r100
      val prefix = if (high == 0) "" else cardinal(high) + (if (r100 == 0) "" else " ")
      if (r100 == 0) (if (high == 0) "zeroth" else prefix + "th")
      else if (r100 < 20) prefix + ordones(r100)
      else if (r100 % 10 == 0) prefix + tens(r100 / 10).dropRight(1) + "ieth"
      else prefix + tens(r100 / 10) + "-" + ordones(r100 % 10)
    }

  /** Quoted form of a string for ~S. */
  private def quote(s: String): String = {
    val sb = new StringBuilder("\"")
    s.foreach { c => if (c == '"' || c == '\\') sb.append('\\'); sb.append(c) }
    sb.append('"').toString
  }

  /**
   * Interprets ctl(from until to). Returns normally at the end; throws Escape for ~^ when no
   * arguments are left (caught by the enclosing iteration or by format).
   */
  private def interpret(ctl: String, from: Int, to: Int, args: Args, out: StringBuilder, initer: Boolean): Unit = {
    var i = from
    while (i < to) {
      val c = ctl.charAt(i)
      if (c != '~') {
        val nxt = ctl.indexOf('~', i)
        val stop = if (nxt < 0 || nxt > to) to else nxt
        out.appendAll(ctl.substring(i, stop))
        i = stop
      } else {
        val d = parse_directive(ctl, i)
        i = d.end
        d.ch match {
          case 'A' | 'a' | 'S' | 's' =>
            val ps = resolve(d, args, ctl)
            val arg = args.next(ctl, d.start)
            val str = if ((d.ch == 'S' || d.ch == 's') && arg.isInstanceOf[String]) quote(arg.asInstanceOf[String])
                      else if (d.colon && (arg == null || arg == Nil)) "()"
                      else printobj(arg, column(out))
            out.append(pad(str, intparam(ps, 0, 0), intparam(ps, 1, 1), intparam(ps, 2, 0), charparam(ps, 3, ' '), d.at))
          case 'D' | 'd' =>
            val ps = resolve(d, args, ctl)
            val arg = args.next(ctl, d.start)
            val str = as_bigint(arg) match {
              case Some(b) =>
                val digits = b.abs.toString
                val grouped = if (d.colon) digits.reverse.grouped(3).mkString(charparam(ps, 2, ',').toString).reverse else digits
                (if (b < 0) "-" else if (d.at) "+" else "") + grouped
              case None => printobj(arg, column(out))
            }
            out.append(pad(str, intparam(ps, 0, 0), 1, 0, charparam(ps, 1, ' '), true))
          case 'R' | 'r' =>
            val ps = resolve(d, args, ctl)
            val arg = args.next(ctl, d.start)
            as_bigint(arg) match {
              case Some(b) =>
                if (ps.nonEmpty && ps.head.isDefined) {
                  val radix = intparam(ps, 0, 10)
                  out.append(pad(b.toString(radix).toUpperCase, intparam(ps, 1, 0), 1, 0, charparam(ps, 2, ' '), true))
                } else out.append(if (d.colon) ordinal(b) else cardinal(b))
              case None => out.append(printobj(arg, column(out)))
            }
          case 'P' | 'p' =>
            val arg = if (d.colon) args.backup(ctl, d.start) else args.next(ctl, d.start)
            val one = as_bigint(arg).contains(BigInt(1))
            out.append(if (d.at) (if (one) "y" else "ies") else (if (one) "" else "s"))
          case '%' =>
            val ps = resolve(d, args, ctl)
            out.append("\n" * intparam(ps, 0, 1))
          case '~' =>
            val ps = resolve(d, args, ctl)
            out.append("~" * intparam(ps, 0, 1))
          case 'T' | 't' =>
            val ps = resolve(d, args, ctl)
            val colnum = intparam(ps, 0, 1)
            val colinc = intparam(ps, 1, 1)
            val cur = column(out)
            if (d.at) {
              // relative: colnum spaces, then up to a multiple of colinc
              val c1 = cur + colnum
              val target = if (colinc > 1 && c1 % colinc != 0) c1 + (colinc - c1 % colinc) else c1
              out.append(" " * (target - cur))
            } else if (cur < colnum) out.append(" " * (colnum - cur))
            else if (colinc > 0) {
              val k = (cur - colnum) / colinc + 1
              out.append(" " * (colnum + k * colinc - cur))
            }
          case '\n' =>
            if (d.at) out.append('\n')
            if (!d.colon) while (i < to && (ctl.charAt(i) == ' ' || ctl.charAt(i) == '\t')) i += 1
          case ' ' | '\t' =>
            // "~" followed by blanks and a newline acts as "~<newline>"
            var k = i
            while (k < to && (ctl.charAt(k) == ' ' || ctl.charAt(k) == '\t')) k += 1
            if (k < to && ctl.charAt(k) == '\n') {
              i = k + 1
              while (i < to && (ctl.charAt(i) == ' ' || ctl.charAt(i) == '\t')) i += 1
            } else out.append(d.ch)
          case '^' =>
            val ps = resolve(d, args, ctl)
            val stop = if (ps.nonEmpty && ps.head.isDefined) intparam(ps, 0, 0) == 0
                       else if (d.colon && args.sublists_left >= 0) args.sublists_left == 0
                       else args.remaining == 0
            if (stop) throw new Escape(d.colon)
          case '{' =>
            val ps = resolve(d, args, ctl)
            val close = find_close(ctl, d.end, '{', '}')
            val bodystart = d.end
            val bodyend = close.start
            val maxiter = if (ps.nonEmpty && ps.head.isDefined) intparam(ps, 0, Int.MaxValue) else Int.MaxValue
            val atleastonce = close.colon
            if (d.at) {
              // iterate over the remaining arguments of this format
              if (d.colon) iterate_sublists(ctl, bodystart, bodyend, args, out, maxiter, atleastonce)
              else iterate(ctl, bodystart, bodyend, args, out, maxiter, atleastonce)
            } else {
              val lst = as_list(args.next(ctl, d.start))
              val sub = new Args(lst.toIndexedSeq)
              if (d.colon) iterate_sublists(ctl, bodystart, bodyend, sub, out, maxiter, atleastonce)
              else iterate(ctl, bodystart, bodyend, sub, out, maxiter, atleastonce)
            }
            i = close.end
          case '*' =>
            // ~n* skips n arguments, ~n:* backs up n, ~n@* goes to argument n
            val ps = resolve(d, args, ctl)
            args.pos = if (d.at) intparam(ps, 0, 0) else args.pos + (if (d.colon) -1 else 1) * intparam(ps, 0, 1)
          case '}' =>
            throw new IllegalArgumentException("format: ~} without ~{ in \"" + ctl + "\"")
          case other =>
            throw new IllegalArgumentException("format: unknown directive ~" + other + " in \"" + ctl + "\"")
        }
      }
    }
  }

  private def iterate(ctl: String, from: Int, to: Int, args: Args, out: StringBuilder, maxiter: Int, atleastonce: Boolean): Unit = {
    var n = 0
    var first = true
    try {
      while (n < maxiter && (args.remaining > 0 || (first && atleastonce))) {
        first = false
        n += 1
        interpret(ctl, from, to, args, out, true)
      }
    } catch {
      case _: Escape => ()
    }
  }

  private def iterate_sublists(ctl: String, from: Int, to: Int, args: Args, out: StringBuilder, maxiter: Int, atleastonce: Boolean): Unit = {
    var n = 0
    var first = true
    var stop = false
    while (!stop && n < maxiter && (args.remaining > 0 || (first && atleastonce))) {
      first = false
      n += 1
      val sub = new Args(if (args.remaining > 0) as_list(args.next(ctl, from)).toIndexedSeq else IndexedSeq())
      sub.sublists_left = args.remaining
      try interpret(ctl, from, to, sub, out, true)
      catch { case e: Escape => if (e.whole) stop = true }
    }
  }
}
