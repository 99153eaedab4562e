package kiv.command

import kiv.parser.{Prejavafile, scalaparser}
import org.junit.Assert._
import org.junit.Test

/* The first step of "Load Java File" (javacmd.load_javafiles_til_ok, load_qvtfiles_til_ok): a unit's
   javafiles or qvtfile list is read into its entries, one per line. */
class JavaFileListTest {
  @Test def listEntriesAreRead(): Unit = {
    val text = "java options: -g\njava file: Counter = specs/nat/src/Counter.java\n" +
               "QVT metamodel: mm = specs/nat/m.ecore.ppl ;; the metamodel\nQVT transformation: t = t.ppl\n"
    val entries = scalaparser.parse(text, List()).asInstanceOf[List[Prejavafile]]
    assertEquals(List("options", "file", "QVT metamodel", "QVT transformation"), entries.map(_.prejavafiletag))
    assertEquals(List("", "Counter", "mm", "t"), entries.map(_.prejavafilename))
    assertEquals(List("", "specs/nat/src/Counter.java", "specs/nat/m.ecore.ppl", "t.ppl"), entries.map(_.prejavafilefile))
    assertEquals(List("-g"), entries.head.prejavafileoptions)
  }
}
