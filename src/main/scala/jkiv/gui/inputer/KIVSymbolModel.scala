/*
 * Lays out the KIV font characters with codes from begin to end as a read-only grid of three
 * columns, ordered by each character's first name, and finds them by name. The constructor fills a
 * name-sorted tree and a name-to-code table, lays out every character and caches that grid as type
 * 0. switchModelBy builds and caches the grid for one character type, or reuses its cache. A
 * parallel boolean grid marks cells; the prefix search marks every cell with a matching name and
 * records those names for completion.
 */
package jkiv.gui.inputer

import kiv.converter._
import jkiv.util._

import java.awt.Point
import java.util.{TreeMap,HashMap,ArrayList,Collection,List}

import scala.annotation.tailrec

import javax.swing.event._
import javax.swing.table._

object KIVSymbolModel extends Serializable {
  /**
   * Records where a name's character sits in the grid, so a prefix search can mark that cell.
   */
  class KivIdentifier(val id : String, val row : Int, val col : Int)
  private val begin = 161
  private val end = 255
  private val cols = 3
  private val typeCount = 3
}

class KIVSymbolModel extends DefaultTableModel {
  import KIVSymbolModel._

  private val kivChrTree = new TreeMap[String, Integer]
  private val cmdtable = new HashMap[String, Integer]
  /**
   * (255 - 161) / 3 is 31 by integer division, so round has no effect; adding 1 gives 32 rows,
   * enough for the 95 codes.
   */
  private var rows = Math.round((end - begin) / cols) + 1
  private var content = Array.ofDim[Int](rows,cols)
  private var status = Array.ofDim[Boolean](rows,cols)
  private var cos = new ArrayList[KivIdentifier]

  /**
   * These are cache slots indexed by character type; slot 0 holds the grid of all characters.
   */
  private var cntArray = new Array[Any](typeCount)
  private var cosArray = new Array[Any](typeCount)
  private var statusArray = new Array[Any](typeCount)
  private var cArray = new Array[Int](typeCount)

  private var matchedCmd : ArrayList[String] = _

  // the following builds the tree
  var i = begin
  while(i <= end) {
    // The tree is keyed by first name only, so a later code with the same first name replaces the
    // earlier one.
    kivChrTree.put(KivFont.getKivCharObject(i).names(0), new Integer(i))
    val typ = KivFont.getKivCharObject(i).`type`
    cArray(typ) += 1
    // Slot 0 also counts every character, matching the full grid built below.
    cArray(0) += 1
    val names = KivFont.getKivCharObject(i).names
    var j = 0
    while(j < names.length) {
      cmdtable.put(names(j),new Integer(i))
      j += 1
    }
    i += 1
  }

  /**
   * The tree yields its values in ascending order of first name, so the grid is alphabetical.
   */
  private val norder = kivChrTree.values.toArray
  private val cmd = kivChrTree.keySet.toArray
  private var count = 0
  private var c = 0
  private var r = 0

  // the following transfers the content of the tree
  // into the matrix content
  while(count < norder.length) {
    content(r)(c) = norder(count).asInstanceOf[Int]
    status(r)(c) = false

    val kc = KivFont.getKivCharObject(norder(count).asInstanceOf[Int])

    // also collect its names with their positions for the prefix search
    var j = 0
    while(j < kc.names.length) {
      cos.add(new KivIdentifier(kc.names(j),r,c))
      j += 1
    }

    c += 1
    if(c >= cols) {
      r += 1
      c = 0
    }

    count += 1
  }

  cntArray(0) = content.clone
  statusArray(0) = status.clone
  cosArray(0) = cos.clone

  def switchModelBy(typ : Int) {
    // For example, 10 characters of a type give 10 / 3 + 1 = 4 rows.
    val nrows = Math.round((cArray(typ)) / cols + 1)

    // The first request for a type builds its grid; later calls reuse the cached arrays.
    if(cntArray(typ) == null) {
      var cCount = 0
      var count = 0
      var c = 0
      var r = 0

      // reinitialize
      content = Array.ofDim[Int](nrows,cols)
      status = Array.ofDim[Boolean](nrows,cols)
      cos = new ArrayList[KivIdentifier]

      @tailrec
      def initModelData() { // count,cCount,c,r are vars
        // Codes of another type advance only count, so matching characters fill the cells without
        // gaps.
        if(count >= norder.length) return
        else {
          if (KivFont.getKivCharObject(norder(count).asInstanceOf[Int]).`type` == typ) {
            content(r)(c) = norder(count).asInstanceOf[Int]
            status(r)(c) = false
            val kc = KivFont.getKivCharObject(norder(count).asInstanceOf[Int])
            var j = 0
            while(j < kc.names.length) {
              cos.add(new KivIdentifier(kc.names(j),r,c))
              j += 1
            }
            cCount += 1
            c += 1
          }
          if(c >= cols) {
            c = 0
            r += 1
          }

          count += 1

          initModelData()
        }
      }

      initModelData()

      cntArray(typ) = content.clone
      statusArray(typ) = status.clone
      cosArray(typ) = cos.clone
    }

    // The current grid now refers to the cached arrays, so markAt writes into the cached status
    // grid until clearAllMarked replaces it.
    content = cntArray(typ).asInstanceOf[Array[Array[Int]]]
    status = statusArray(typ).asInstanceOf[Array[Array[Boolean]]]
    cos = cosArray(typ).asInstanceOf[ArrayList[KivIdentifier]]
    rows = nrows

    fireTableDataChanged
  }

  def isMarked(row : Int, col : Int) = {
    status(row)(col)
  }

  def markAt(row : Int, col : Int) {
    status(row)(col) = true
  }

  def markAt(p : Point) {
    // p.x is taken as the row and p.y as the column.
    if(p != null) status(p.x)(p.y) = true
  }

  def clearAllMarked() {
    status = Array.ofDim[Boolean](rows, cols)
  }

  def getKivChar(command : String) = {
    if(cmdtable.get(command) != null) {
      val kfIndex : Int = cmdtable.get(command)
      // A code below begin yields null, just like an unknown name.
      if(kfIndex >= begin) KivFont.getKivCharObject(kfIndex)
      else null
    } else null
  }

  def getKivChar(row : Int, col : Int) = {
    val kfIndex : Int = content(row)(col)
    if(kfIndex >= begin && kfIndex <= end) KivFont.getKivCharObject(kfIndex)
    else null
  }

  override def isCellEditable(rowIndex : Int, columnIndex : Int) = false

  override def getRowCount() = rows

  override def getColumnCount() = cols

  override def getValueAt(rowIndex : Int, columnIndex : Int) : Object = {
    // Unused cells keep the default 0, which is below begin, so they show as null.
    if(content(rowIndex)(columnIndex) >= begin) {
      KivFont.getKivCharObject(content(rowIndex)(columnIndex))
    } else null
  }

  /**
   * Each call replaces matchedCmd and clears earlier marks; the change event starts at the first
   * matched row, or row 0 when nothing matches.
   */
  private def searchMatched(str : String) {

    var first = true
    var firstMatchedRow = 0

    matchedCmd = new ArrayList[String]

    clearAllMarked

    val it = cos.iterator
    while(it.hasNext) {
      val kid = it.next
      if(kid.id.startsWith(str)) {
        matchedCmd.add(kid.id)
        markAt(kid.row,kid.col)

        if(first) {
          firstMatchedRow = kid.row
          first = false
        }
      }
    }

    fireTableChanged(new TableModelEvent(this,firstMatchedRow))
  }

  def getPrefixMatchedCmd(prefix : String) : List[String] = {
    searchMatched(prefix)
    matchedCmd
  }

  def getLongestCommonPrefix(v : Collection[String]) : String = {
    // An empty collection gives "". For example, "alpha" and "alt" reduce to "al".
    if(v.size == 0) return ""
    val i = v.iterator
    var prefix = i.next
    while(i.hasNext) {
      val entry = i.next
      prefix = StringUtilities.commonPrefix(prefix,entry)
    }
    return prefix
  }
}
