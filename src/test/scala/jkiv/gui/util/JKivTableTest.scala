package jkiv.gui.util

import org.junit.Assert._
import org.junit.Test

/* The GUI settings editor shows each tab's properties through a filter over all of them: a row of the table names
 * the property of the whole list that the filter put there. Its Apply renders the labels again (kivrcChanged): a
 * LabelGUI shows the text last set, also when it was set with setText as the unit window sets its title. */
class JKivTableTest {
  @Test def filteredRowMapsToItsProperty(): Unit = {
    val all = List("color.A", "font.B", "color.C")
    val props = new ExtAbstractTableModel {
      def getRowCount: Int = all.size
      def getColumnCount: Int = 1
      def getValueAt(row: Int, col: Int): AnyRef = all(row)
    }
    val colors = new AbstractTableFilter(props) {
      def filterRow(model: ExtTableModel, row: Int): Boolean = all(row).startsWith("color.")
    }
    val table = new JKivTable(colors)
    assertEquals(List("color.A", "color.C"), List(0, 1).map(r => all(table.convertRowIndexToBaseModel(r))))
  }

  @Test def labelKeepsTheTextLastSet(): Unit = {
    val label = new LabelGUI("'", "", "'", 450)
    label.setFont("Header")
    label.setText("'nat'")
    label.kivrcChanged()
    assertEquals("'nat'", label.getText)
  }
}
