/*
 * Copies entries from Java properties files into the JVM system properties. loadProperties tries a
 * fixed list of locations in turn: the Java lib directory, the jkiv.kivhome system directory, the
 * user home, then the working directory twice. For each file, load copies every key unless that
 * key is already a system property and its "<key>.override" entry is not true. A missing or
 * unreadable file is skipped without a message. If no file was read, loadProperties throws.
 */
package jkiv.util

import jkiv.GlobalProperties
import java.io.{FileInputStream, FileNotFoundException, IOException, File}
import java.util.Properties

class KivPropertyFileLoader {
  private var loadingDone: Boolean = false

  protected def load (location: String)  = {
    try {
      val props = new Properties ()
      val file = new File (location)
      val fileInputStream = new FileInputStream (file)
      try props.load (fileInputStream) finally fileInputStream.close ()
      // Set once a file has been read, even if it holds no keys, so later loadProperties calls
      // skip all reading.
      loadingDone = true

      val sysProps = System.getProperties
      val propertyNames: java.util.Enumeration[_] = props.propertyNames
      while (propertyNames.hasMoreElements) {
        val key = propertyNames.nextElement.asInstanceOf[String]
        var overridenValue = props.get (key + ".override").asInstanceOf[String]
        // an existing system property is only replaced if "<key>.override" is true
        if (! (sysProps.containsKey (key) && ! java.lang.Boolean.valueOf (overridenValue)))
          sysProps.put (key, props.get (key))
      }
      println ("KivPropertyFileLoader: loaded successfully : " + location)
    }
    catch {
      case _: FileNotFoundException =>
      case _: IOException =>
    }
  }
  @throws[KivPropertyLoadingException]
  def loadProperties () = {
    if (! loadingDone) {
      val dotPropStr = "." + GlobalProperties.getPROPERTIESFILE()
      val propStr = GlobalProperties.getPROPERTIESFILE()
      val locations = Array (
        System.getProperty ("java.home") + File.separator + "lib" + File.separator +  propStr,
        System.getProperty ("jkiv.kivhome") + File.separator + "system" + File.separator + "java" + File.separator +  propStr,
        System.getProperty ("user.home") + File.separator + dotPropStr,
        System.getProperty ("user.dir") + File.separator + propStr,
        System.getProperty ("user.dir") + File.separator + dotPropStr)

      // Every location is read even after one succeeds, so a later file replaces an earlier file's
      // value only when it sets "<key>.override" to true.
      for (index <- 0 until locations.length) {
        load (locations(index))
      }
      if (! loadingDone)
        throw new KivPropertyLoadingException ("no property file found")
    }
  }
}
