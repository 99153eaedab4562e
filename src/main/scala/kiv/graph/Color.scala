/*
 * Defines a closed set of sixteen colors as case objects, plus a companion that finds a color by
 * its case-object name and renders it as an uppercase #RRGGBB string. The name-to-color map is
 * filled from each object's toString when the companion initializes, so names and lookups always
 * agree.
 */
package kiv.graph

import scala.collection.mutable.HashMap
import kiv.util.KivType

sealed abstract class Color extends KivType;
case object White extends Color;
case object Red extends Color;
case object Green extends Color;
case object Blue extends Color;
case object Yellow extends Color;
case object Cyan extends Color;
case object Magenta extends Color;
case object Orange extends Color;
case object Violet extends Color;
case object Lightred extends Color;
case object Lightgreen extends Color;
case object Lightblue extends Color;
case object Lightgray extends Color;
case object Gray extends Color;
case object Darkgray extends Color;
case object Black extends Color;

object Color {
  val colors = List(White, Red, Green, Blue, Yellow, Cyan, Magenta, Orange,
                         Violet, Lightred, Lightgreen, Lightblue,
                         Lightgray, Gray, Darkgray, Black);
  private val colorsByNames = HashMap[String, Color]();
  colors.foreach(c => colorsByNames += (c.toString -> c));
  
  // pads a hex component with leading zeros to two digits
  private def expandColorValue(colorValue: String): String = {
    var cv = colorValue;
    // Integer.toHexString gives one digit below 16, so 0 becomes "00" and 8 becomes "08".
    while (cv.length < 2) {
      cv = "0" + cv;
    }
    cv;
  }
  
  /**
   * Lookup is case-sensitive ("Lightred", not "lightred"), and an unknown name throws
   * NoSuchElementException from Option.get.
   */
  def findColorByName(name: String): Color = colorsByNames.get(name).get
  
  def getHexValueAsString(colorValue: Color): String = {
    var color2 = colorValue match {
      case White => java.awt.Color.WHITE;
      case Red => java.awt.Color.RED;
      case Green => java.awt.Color.GREEN;
      case Blue => java.awt.Color.BLUE;
      case Yellow => java.awt.Color.YELLOW;
      case Cyan => java.awt.Color.CYAN;
      case Magenta => java.awt.Color.MAGENTA;
      case Orange => java.awt.Color.ORANGE;
      case Violet => new java.awt.Color(128, 0, 128);
      case Black => java.awt.Color.BLACK;
      case Gray => java.awt.Color.GRAY;
      case Lightred => new java.awt.Color(255, 127, 127);
      case Lightgreen => new java.awt.Color(127, 255, 127);
      case Lightblue => new java.awt.Color(173, 216, 230);
      case Lightgray => java.awt.Color.LIGHT_GRAY;
      case Darkgray => java.awt.Color.DARK_GRAY;
    }
    
    // For example, Violet (128, 0, 128) gives "80", "00", "80", so the result is "#800080".
    // Lightblue gives "ad", "d8", "e6", which uppercases to "#ADD8E6".
    var red = expandColorValue(Integer.toHexString(color2.getRed));
    var green = expandColorValue(Integer.toHexString(color2.getGreen));
    var blue = expandColorValue(Integer.toHexString(color2.getBlue));
    ("#" + red + green + blue).toUpperCase;
  }
  
  /**
   * Returns the same string used as the map key, so findColorByName(getColorName(c)) returns c.
   */
  def getColorName(color: Color): String = color.toString;
}
