package jkiv.util

import java.awt.{Color, Font, Point, Rectangle, Toolkit}
import java.io.{File, FileInputStream, FileNotFoundException, FileOutputStream,
                IOException, PrintWriter}
import java.util.{Arrays, Calendar, HashSet, Properties, Set, StringTokenizer}
import javax.swing.{JFileChooser, JOptionPane}
import jkiv.GlobalProperties
import scala.collection.JavaConversions._

/**
 * An extension to the class Properties.<br>
 * It contains auxiliary functions to parse Strings to other Objects (Fonts, Keys,
 * etc.)
 **/

object ExtProperties extends Serializable {
  var defaultString = ""
  private var defaultInt = 0
  private var defaultFloat = 0.0F
  var defaultPoint = new Point(0, 0)
  var defaultGeometry = new Rectangle(0, 0, 500, 500)
  var defaultFont = new Font("Monospaced", Font.PLAIN, 14)
  var defaultColor = Color.black
  var defaultKey = "F12"

  /**
   * Converts the parameters to a rectangle.
   * This function mainly checks whether the whole object lies within the
   * border of the screen and shrinks its size otherwise.
   * @param x the x-position of the rectangle.
   * @param y the y-position of the rectangle.
   * @param initialw the preferred width of the rectangle.
   * @param initialh the preferred height of the rectangle.
   * @param maxX border for the base point (x). Typically a max value for the base point (x) (0..500).
   * @param maxY border for the base point (y). Typically a max value for the base point (y) (0..500).
   * @return a Rectangle with the parameters according to the above desription
   */
  def getRectangleFromGeometryData(x: Int, y: Int, initialw: Int, initialh: Int, maxX: Int, maxY: Int): Rectangle = {
    val screenSize = Toolkit.getDefaultToolkit.getScreenSize
    val w = Math.min(initialw, screenSize.width - Math.max(0, x) - maxX)
    val h = Math.min(initialh, screenSize.height - Math.max(0, y) - maxY)
    new Rectangle(x, y, w, h)
  }

  def getGeometryFromString(str: String): Rectangle = {
    val st: StringTokenizer = new StringTokenizer(str)
    if (new StringTokenizer(str, "x+-").countTokens < 6) {
      System.err.println("getGeometry: error while parsing value '" + str + "'.")
      return defaultGeometry
    }
    val widthStr: String = st.nextToken("x+-")
    val heightStr: String = st.nextToken("x+-")
    var xStr: String = st.nextToken("x+-")
    var yStr: String = st.nextToken("x+-")
    val maxXStr: String = st.nextToken("x+-")
    val maxYStr: String = st.nextToken("x+-")

    if (xStr == "*") xStr = "-1"
    if (yStr == "*") yStr = "-1"

    var (x, y, w, h, maxX, maxY) = (0, 0, 0, 0, 0, 0)
    try {
      x = Integer.parseInt(xStr)
      y = Integer.parseInt(yStr)
      w = Integer.parseInt(widthStr)
      h = Integer.parseInt(heightStr)
      maxX = Integer.parseInt(maxXStr)
      maxY = Integer.parseInt(maxYStr)
    }
    catch {
      case e: NumberFormatException => {
        System.err.println("getGeometry: error while parsing value '" + str + "'.")
        return defaultGeometry
      }
    }

    ExtProperties.getRectangleFromGeometryData(x, y, w, h, maxX, maxY)
  }

  def getColorFromHexString(hexStr: String): Color = {
    if (hexStr == null) return defaultColor
    try {
      val r: Int = Integer.parseInt(hexStr.substring(0, 2), 16)
      val g: Int = Integer.parseInt(hexStr.substring(2, 4), 16)
      val b: Int = Integer.parseInt(hexStr.substring(4, 6), 16)
      new Color(r, g, b)
    }
    catch {
      case e @ (_: NumberFormatException | _: IndexOutOfBoundsException) => {
        System.err.println("getColor: error while parsing value '" + hexStr + "'.")
        defaultColor
      }
    }
  }

  /**
   * Saves the values in the Set (of the A property).
   * @param keySet the set with the keys.
   * @param props the properties wherefrom all the values are taken.
   **/

  private def savePropsInAlphabeticalOrder(ps: PrintWriter, keySet: Set[_], props: Properties) {
    val allKeys: Array[Object] = keySet.toArray
    Arrays.sort(allKeys)

    for (i <- 0 until allKeys.length) {
      val key: String = allKeys(i).asInstanceOf[String]
      val prop: String = props.get(key).asInstanceOf[String]
      ps.println("%s=%s".format(key, prop))
    }
  }
}

class ExtProperties (defaultProps: Properties = null) extends Properties(defaultProps) {

  /**
   * Gets a key from the properties. In case that the corresponding value is in turn
   * an existing key, it is again dereferenced and its value returned, etc.
   * @param key the key to search for.
   * @return the property or <code>null</code> if the key was not found.
   **/

  def getAliasedProperty(key: String): String = {
    val str: String = getProperty(key)
    if (str == null) return null
    val trimmed: String = str.trim
    val alias: String = getAliasedProperty(trimmed)
    if (alias != null) alias else trimmed
  }

  /**
   * Gets a property. If nothing is found, an error message is printed.
   * @param key the key to search for.
   * @return the property or <code>null</code> if the key was not found.
   **/

  protected def getPropertyError(key: String): String = {
    val str: String = getAliasedProperty(key)
    if (str == null) System.err.println("getPropertyError: value for key '" + key + "' not found.")
    str
  }

  /**
   * Gets a string property. If nothing is found, the default is returned.
   * @param key the name of the property.
   * @return the corresponding value or the default.
   **/
  def getString(key: String): String = {
    val str: String = getPropertyError(key)
    if (str == null) ExtProperties.defaultString else str
  }

  /**
   * Gets an integer property. If nothing is found, zero is returned.
   * @param key the name of the property.
   * @return the corresponding value or the default.
   **/
  def getInt(key: String): Int = {
    var str: String = getPropertyError(key)
    if (str == null) return ExtProperties.defaultInt
    if (str == "*") str = "-1"
    try
      Integer.parseInt(str)
    catch {
      case e: NumberFormatException => {
        System.err.println("getInt: error while parsing value '" + str + "'.")
        ExtProperties.defaultInt
      }
    }
  }

  /**
   * Gets a float property. If nothing is found, zero is returned.
   * @param key the name of the property.
   * @return the corresponding value or the default.
   **/

  def getFloat(key: String): Float = {
    var str: String = getPropertyError(key)
    if (str == null) return ExtProperties.defaultInt
    if (str == "*") str = "-1"
    try
      java.lang.Float.parseFloat(str)
    catch {
      case e: NumberFormatException => {
        System.err.println("getFloat: error while parsing value '" + str + "'.")
        ExtProperties.defaultFloat
      }
    }
  }

  /**
   * Gets a boolean property.
   * @param key the name of the property.
   * @return true if the value is the string "1" or the ignore-case string
   *         "true".
   **/

  def getBool(key: String): Boolean = {
    val str = getPropertyError(key)
    if (str == null) return false
    (str == "1") || str.equalsIgnoreCase("True")
  }

  /**
   * Gets a Point property (as Java Point). If nothing is found, (0,0) is returned.
   * @param key key of the property.
   * @return the corresponding value or the default.
   **/
  def getPoint(key: String): Point = {
    val str: String = getPropertyError(key)
    if (str == null) return ExtProperties.defaultPoint
    val st: StringTokenizer = new StringTokenizer(str)
    val xStr: String = st.nextToken("+")
    val yStr: String = st.nextToken("+")

    var (x, y) = (0, 0)
    try {
      x = Integer.parseInt(xStr)
      y = Integer.parseInt(yStr)
    }
    catch {
      case e: NumberFormatException => {
        System.err.println("getPoint: error while parsing value '" + str + "'.")
        return ExtProperties.defaultPoint
      }
    }
    new Point(x, y)
  }

  /**
   * Gets a geometry property (i.e. a rectangle object).
   * @param key the key of the property.
   * @return the corresponding value or the default.
   **/

  def getGeometry(key: String): Rectangle = {
    val str: String = getPropertyError(key)
    if (str == null) return ExtProperties.defaultGeometry
    ExtProperties.getGeometryFromString(str)
  }

  /**
   * Gets a font property. If nothing is found, the default font is returned.
   * @param key name of the property.
   * @return the corresponding value or the default.
   **/
  def getFont(key: String): Font = {
    val str: String = getPropertyError(key)
    if (str == null) return ExtProperties.defaultFont
    getFontFromString(str)
  }

  def getFontFromString(fontRep: String): Font = {
    val st: StringTokenizer = new StringTokenizer(fontRep)
    val family: String = st.nextToken("-")

    var i: Int = 0
    var s: String = null
    var done: Boolean = false
    while (!done && st.hasMoreTokens) {
      s = st.nextToken("-")
      if (s.equalsIgnoreCase("plain")) i |= Font.PLAIN
      else if (s.equalsIgnoreCase("bold")) i |= Font.BOLD
      else if (s.equalsIgnoreCase("italic")) i |= Font.ITALIC
      else done = true
    }
    val sizeStr: String = s

    var size: Int = 14
    try {
      size = Integer.parseInt(sizeStr)
    }
    catch {
      case e: NumberFormatException => {
        System.err.println("getFont: error while parsing value '" + fontRep + "'.")
        return ExtProperties.defaultFont
      }
    }

    val font: Font = new Font(family, i, size)
    if (!font.getFamily.equalsIgnoreCase(family)) System.err.println("Font '" + fontRep + "' was substituted by: " + font)
    font
  }

  /**
   * Reads a color property from a hexadecimal RGB format (e.g. "AABBCC").
   * @param key the KIV property key.
   * @return the default color if the corresponding value is not found<br>
   *         the color iff the value is in AABBCC format and can be parsed<br>
   *         otherwise: the default color
   **/

  def getColor(key: String): Color = {
    val hexStr: String = getPropertyError(key)
    ExtProperties.getColorFromHexString(hexStr)
  }

  /**
   * Reads a color property from a hexadecimal RGB format (e.g. "AABBCC").<br>
   * In contrast to {@link #getColor} this function searches for aliases first,
   * and, moreover, it checks whether the given key is already in the
   * hexademical format.
   * @param key the KIV property key (or the color in hexadecimal code).
   * @return the color iff the value is in AABBCC format and can be parsed<br>
   *         the color iff the key is in AABBCC format and can be parsed<br>
   *         otherwise: the default color
   **/
  def getColorFromAliasedHexString(key: String): Color = {
    val hexStr: String = getAliasedProperty(key)
    ExtProperties.getColorFromHexString(if (hexStr == null) key else hexStr)
  }

  /**
   * Searches for a key string in a properties object.
   * @param key the name of the key.
   * @return an extended awt-key-string.
   **/
  def getKey(key: String): String = {
    val str: String = getPropertyError(key)
    if (str == null) return ExtProperties.defaultKey
    getPropertyError(key)
  }

  /**
   * Returns some constant string (use for meta keys only!)
   * @param key the name of the key
   * @return a string that can be parsed correctly as key-shortcut
   **/
  def getConstant(key: String): String = {
    getPropertyError(key)
  }

  /**
   * Writes all the entries of the properties to a file. The file will be overwritten
   * without a warning.
   * @param file the file into which the properties will be written.
   * @return <code>true</code> iff everything went OK (file is writable).
   **/
  def save(file: File): Boolean = {
    var ps: PrintWriter = null
    try {
      ps = new PrintWriter(new FileOutputStream(file))

      /* write header */
      val header: String =
        "#Configuration file for JKIV - the Java-based KIV GUI." + "\n" +
                "#This file was automatically generated. Do not edit it manually!" + "\n" +
                "#JKIV's configuration (.kivrc) editor can be accessed via" + "\n" +
                "#the menu Config|Edit GUI Configuration." + "\n" + "\n"
      ps.println(header)
      ps.println("# This file was written on: " + Calendar.getInstance.getTime + "\n")

      /* write all properties (Alpha-sorted) */
      ps.println("\n" + "#" + "\n" +
              "# Modified values (in alphabetical order)" + "\n" +
              "#" + "\n")
      val keySet = this.keySet()
      ExtProperties.savePropsInAlphabeticalOrder(ps, keySet, this)
      ps.println("\n" + "#" + "\n" +
              "# Unmodified defaults (in alphabetical order)" + "\n" +
              "#" + "\n")
      if (this.defaults != null) {
        val defaultKeySet = new HashSet[Object](this.defaults.keySet())
        defaultKeySet.removeAll(keySet)
        ExtProperties.savePropsInAlphabeticalOrder(ps, defaultKeySet, this.defaults)
      }
      ps.close()
      true
    }
    catch {
      case e: Exception => {
        JOptionPane.showMessageDialog(null, "Can not write the file '"+file.getName+"'."+"\n"+"\n"+e.getMessage, "Error", JOptionPane.ERROR_MESSAGE)
        false
      }
    }
    finally {
      if (ps != null) ps.close()
    }
  }

  /** @param tobackup <code>str</code> is the orig. filename
   * @return the next free (higher) counter (".~counter~") for backupFile
   */
  private def getNewBackupName(tobackup: String) : String = {
    val maxtries = 20
    var curtry = 1
    do {
      val tryName = tobackup + ".~" + curtry + "~"
      val tryFile = new File(tryName)
      if (!tryFile.exists()) {
        return tryName
      }
      curtry += 1
    } while (curtry <= maxtries)
    /* We couldn't find an unused backup file name,
       so use the first version number.  */
    tobackup + ".~1~"
  }


  private def backupFile(tobackup: String) : Boolean = {
    val orig = new File(tobackup)
    if (orig.canRead) {
      val backupfilename = getNewBackupName(tobackup)
      val backup = new File(backupfilename)
      if (backup.exists && !backup.canWrite) {
        JOptionPane.showMessageDialog (null, "Can not write to backup file '"+backupfilename+"'.","Error",JOptionPane.ERROR_MESSAGE)
        false
      }
      else {
        /* @todo: Is *Buffered* Stream useful with such small files? */
        try {
          val backupos = new FileOutputStream(backup);
          val is = new FileInputStream(orig)
          val buffer = Array.ofDim[Byte](1024)

          var readcount = is.read(buffer)
          while (0 < readcount) {
            backupos.write(buffer,0,readcount)
            readcount = is.read(buffer)
          }
          is.close
          backupos.close

          true
        } catch {
          case e:Exception => {
            System.err.println(e);
            e.printStackTrace
            false
          }
        }
      }
    }
    else {
      JOptionPane.showMessageDialog (null, "Can not read the old file '"+tobackup+"'.\nBackup failed.","Error",JOptionPane.ERROR_MESSAGE)
      false
    }
  }


  /** Saves the entries of the properties to a file in the home directory of
   * the user. The file chosen will be overwritten after backup.
   * @return true if everything went OK (file is writable).
   */
  def saveInteractively() : Boolean = {
    val userhome = System.getProperty("user.home")
    val jfc = new JFileChooser(userhome)
    jfc.setDialogTitle("Select or enter the filename for the .kivrc file.")
    jfc.setSelectedFile(new File(userhome,GlobalProperties.propsFile))
    val res = jfc.showSaveDialog(null)
    // guard
    if (res != JFileChooser.APPROVE_OPTION) return false
    // begin with the harder cases (backup first)
    val file = jfc.getSelectedFile
    val filename = file.getAbsolutePath
    if (file.exists() && !file.canWrite) {
      JOptionPane.showMessageDialog (null, "Can not write the file '"+filename+"'.","Error",JOptionPane.ERROR_MESSAGE)
      return false
    }
    if (file.exists() && !backupFile(filename)) {
      // backup failed
      return false
    }

    save(file)
  }


  /**
   * Read the properties
   * @param propsFile the file from which to read the properties
   */

  def loadFromFile(propsFile: File) {
    try {
      val config: FileInputStream = new FileInputStream(propsFile)
      try {
        this.load(config)
      }
      finally {
        config.close()
      }
    }
    catch {
      case ignore: FileNotFoundException => {
      }
      case e: IOException => {
        JOptionPane.showMessageDialog(null, "Error while trying to load kivrc properties from file"+"\n"
                +propsFile.getAbsolutePath+"\n"+"\n"+e.getMessage, "Error" ,JOptionPane.ERROR_MESSAGE)
        println("An IO exception occured while reading '$HOME/" + propsFile.getAbsolutePath + "'.\n" +
                 "Exception: " + e)
      }
    }
  }

  /**
   * Read the properties. Interactively after guessing where from.
   * @return true if selection was not cancelled.
   */

  def loadFromFileInteractively() : Boolean = {
    val userhome = System.getProperty("user.home")
    val jfc = new JFileChooser(userhome)
    jfc.setDialogTitle("Select or enter the filename for the .kivrc file to be loaded.")
    val default = new File(userhome,GlobalProperties.propsFile)
    val selFile = if (default.exists()) default else new File(userhome,GlobalProperties.propsFile)
    jfc.setSelectedFile(selFile)
    val res = jfc.showOpenDialog(null)
    // guard
    if (res != JFileChooser.APPROVE_OPTION) return false

    val file = jfc.getSelectedFile
    loadFromFile(file)
    true
  }

  override def toString(): String = {
    var string = ""
    for (o <- keySet) {
      string = string + o + " : " + this.getProperty(o.toString) + "\n"
    }
    string
  }
}
