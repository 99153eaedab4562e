package jkiv.gui.util

import java.awt.{Font, Rectangle}
import java.util.Properties

import jkiv.gui.kivrc.GeometryProp
import jkiv.util.ExtProperties
import org.junit.Assert._
import org.junit.Test

/* The GUI settings editor shows each tab's properties through a filter over all of them: a row of the table names
 * the property of the whole list that the filter put there. Its Apply renders the labels again (kivrcChanged): a
 * LabelGUI shows the text last set, also when it was set with setText as the unit window sets its title. Its Save
 * writes a file that reads back as written, a window left of the screen included; a value the user left short
 * gives the default, as an unreadable one does. */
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

  @Test def savedSettingsReadBackAsWritten(): Unit = {
    assertEquals("600x400+-20+10-0-0", new GeometryProp("geometry.Frame", "600x400+-20+10-0-0").valueAsString)
    val props = new ExtProperties(new Properties)
    props.setProperty("Font.KIV", "C:\\kiv\\KIV.ttf")
    val file = java.io.File.createTempFile("kivrc", "")
    file.deleteOnExit()
    assertTrue(props.save(file))
    val back = new ExtProperties
    back.loadFromFile(file)
    assertEquals("C:\\kiv\\KIV.ttf", back.getProperty("Font.KIV"))
  }

  @Test def shortSettingGivesTheDefault(): Unit = {
    assertEquals(new Rectangle(0, 0, 500, 500), ExtProperties.getGeometryFromString("800x600"))
    assertEquals(new Font("Monospaced", Font.PLAIN, 14), new ExtProperties().getFontFromString("Monospaced-bold"))
  }
}
