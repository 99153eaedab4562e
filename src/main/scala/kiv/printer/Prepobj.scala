package kiv.printer

import kiv.communication.ContextNode

/**
 * A prepared object: the layout of a printed object before it is broken into lines.
 * Prepenv builds it (every printable object answers prep(container, pos, pe) with one),
 * Prepobj.layout turns it into text for a line width.
 *
 *  - PPText: text without line breaks
 *  - PPBlock: parts laid out together; if the block does not fit on the rest of the line,
 *    its breaks become newlines (all of them if consistent, else only those needed),
 *    indented by `indent` relative to the column where the block starts
 *  - PPBreak: `blanks` spaces, or a newline indented by the block indentation plus `offset`
 *  - PPNewline: always a newline (indented like a break)
 *  - PPPos: marks the printed form of a subobject, with the path steps (`link`) from its container to it; the
 *    marks give the context tree (character ranges of subformulas) for the GUI
 */
sealed abstract class Prepobj {
  /** Width when printed on one line; Int.MaxValue/4 if it contains a forced newline. */
  lazy val flatwidth: Int = this match {
    case PPText(s) => s.length
    case PPBlock(_, parts, _) => parts.foldLeft(0)((w, p) => if (w >= Prepobj.infinite || p.flatwidth >= Prepobj.infinite) Prepobj.infinite else w + p.flatwidth)
    case PPBreak(blanks, _) => blanks
    case PPNewline() => Prepobj.infinite
    case PPPos(_, _, body) => body.flatwidth
  }
  /** The text printed on one line (forced newlines stay newlines). */
  def flat: String = {
    val sb = new StringBuilder
    Prepobj.flatinto(this, sb)
    sb.toString
  }
}

final case class PPText(text: String) extends Prepobj
final case class PPBlock(indent: Int, parts: List[Prepobj], consistent: Boolean) extends Prepobj
final case class PPBreak(blanks: Int, offset: Int) extends Prepobj
final case class PPNewline() extends Prepobj
final case class PPPos(link: List[Int], sign: Char, body: Prepobj) extends Prepobj

object Prepobj {
  val infinite: Int = Int.MaxValue / 4

  private def flatinto(p: Prepobj, sb: StringBuilder): Unit = p match {
    case PPText(s) => sb.append(s)
    case PPBlock(_, parts, _) => parts.foreach(flatinto(_, sb))
    case PPBreak(blanks, _) => sb.append(" " * blanks)
    case PPNewline() => sb.append('\n')
    case PPPos(_, _, body) => flatinto(body, sb)
  }

  /**
   * Lays out p for the given line width, starting at column startcol (continuation lines are
   * indented relative to it). If ctx is given, the PPPos marks are added to it as children
   * (character positions counted from the start of the result).
   */
  def layout(p: Prepobj, width: Int, startcol: Int, ctx: Option[ContextNode]): String = {
    val st = new LayoutState(width, startcol)
    st.print(p, startcol, false, ctx.orNull)
    st.sb.toString
  }

  private final class LayoutState(width: Int, startcol: Int) {
    val sb = new StringBuilder
    var col: Int = startcol

    private def newline(indent: Int): Unit = {
      // no trailing blanks before a newline
      var k = sb.length
      while (k > 0 && sb.charAt(k - 1) == ' ') k -= 1
      sb.setLength(k)
      sb.append('\n')
      sb.append(" " * (indent max 0))
      col = indent max 0
    }

    private def text(s: String): Unit = {
      val nl = s.lastIndexOf('\n')
      sb.append(s)
      if (nl < 0) col += s.length else col = s.length - nl - 1
    }

    /** Width up to the next break of the enclosing block (for fill-style breaking). */
    private def segwidth(parts: List[Prepobj]): Int = {
      var w = 0
      var rest = parts
      while (rest.nonEmpty && !rest.head.isInstanceOf[PPBreak] && !rest.head.isInstanceOf[PPNewline]) {
        w += rest.head.flatwidth
        if (w >= infinite) return infinite
        rest = rest.tail
      }
      w
    }

    /**
     * Prints p; blockindent is the indentation for breaks of the enclosing block, brk whether
     * those breaks are taken (flat = false means they are newlines).
     */
    def print(p: Prepobj, blockindent: Int, broken: Boolean, ctx: ContextNode): Unit = p match {
      case PPText(s) => text(s)
      case PPNewline() => newline(blockindent)
      case PPBreak(blanks, offset) =>
        if (broken) newline(blockindent + offset) else text(" " * blanks)
      case PPPos(steps, sign, body) =>
        if (ctx == null) print(body, blockindent, broken, null)
        else {
          val link = new java.util.ArrayList[Integer]()
          steps.filter(_ >= 0).foreach(l => link.add(l))
          val node = ContextNode.newContextNode(sb.length, sb.length, link)
          if (sign != '\u0000') node.setSign(sign)
          node.setParent(ctx)
          ctx.addChild(node)
          print(body, blockindent, broken, node)
          node.setEnd(sb.length)
        }
      case b @ PPBlock(indent, parts, consistent) =>
        val ind = col + indent
        if (b.flatwidth <= width - col) parts.foreach(print(_, ind, false, ctx))
        else if (consistent) parts.foreach(q => q match {
          case PPBreak(_, _) => print(q, ind, true, ctx)
          case _ => print(q, ind, false, ctx)
        })
        else {
          var rest = parts
          while (rest.nonEmpty) {
            val q = rest.head
            rest = rest.tail
            q match {
              case PPBreak(blanks, _) =>
                val fits = blanks + segwidth(rest) <= width - col
                print(q, ind, !fits, ctx)
              case _ => print(q, ind, false, ctx)
            }
          }
        }
    }
  }
}
