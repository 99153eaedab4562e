package jkiv.java

import java.io.{File, PrintWriter, StringWriter}
import java.nio.file.Files

import org.junit.Assert._
import org.junit.Test

/* Loading Java files, the GUI side of "java Analyze": the JDK compiler reads and attributes the
   source, and the converters hand the class with its members on as the text the prover reads. */
class KIVJavacAdapterTest {

  private def source(name: String, text: String): String = {
    val f = new File(Files.createTempDirectory("jsrc").toFile, name)
    Files.write(f.toPath, text.getBytes("UTF-8"))
    f.getPath
  }

  private def sentBack(e: KIVExpression): String = {
    val out = new StringWriter
    val pw = new PrintWriter(out)
    e.sendBack(pw)
    pw.flush()
    out.toString
  }

  @Test def classIsHandedOnWithItsMembers(): Unit = {
    val file = source("Counter.java", "public class Counter { int n; int inc(int d) { n = n + d; return n; } }")
    val text = sentBack(KIVJavacAdapter.instance().analyze(Array(file), Array()))
    assertTrue(text, text.indexOf("Counter") >= 0 && text.indexOf("inc") > text.indexOf("Counter"))
  }

  @Test def typeErrorIsReportedInTheLog(): Unit = {
    val file = source("Broken.java", "public class Broken { int m() { return true; } }")
    assertNull(KIVJavacAdapter.instance().analyze(Array(file), Array()))
    val log = KIVJavacAdapter.instance().getLog
    assertTrue(log, log.contains("Broken.java:1") && log.toLowerCase.contains("incompatible"))
  }
}
