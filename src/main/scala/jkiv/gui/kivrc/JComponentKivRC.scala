package jkiv.gui.kivrc

import java.util.Set
import javax.swing.JComponent

import jkiv.GlobalProperties
import jkiv.util.KivrcListener

/**
 * Mixed into a Swing component: its font and colors are kept as property names and looked up
 * again in GlobalProperties whenever kivrcChanged fires.
 */
trait JComponentKivRC extends JComponent with KivrcListener {
  private var fontName: String = null
  private var bgName: String = null
  private var fgName: String = null

  def setFont(fontName: String): Unit = {
    this.fontName = fontName
    super.setFont(GlobalProperties.getFont(fontName))
  }

  def setBackground(bgName: String): Unit = {
    this.bgName = bgName
    super.setBackground(GlobalProperties.getColor(bgName))
  }

  def setForeground(fgName: String): Unit = {
    this.fgName = fgName
    super.setForeground(GlobalProperties.getColor(fgName))
  }

  def kivrcChanged(): Unit = {
    if (fgName != null) setForeground(fgName)
    if (bgName != null) setBackground(bgName)
    if (fontName != null) setFont(fontName)
  }

  def getUsedKivProps(s: Set[String]): Unit = {
    if (bgName != null) s.add("color." + bgName)
    if (fgName != null) s.add("color." + fgName)
    if (fontName != null) s.add("font." + fontName)
  }
}
