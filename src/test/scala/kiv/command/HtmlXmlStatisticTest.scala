package kiv.command

import java.nio.file.Files
import scala.collection.JavaConverters._
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.ExampleProject
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* HTML, XML and statistics: a unit's html export writes its XML pages to specs/<unit>/export, the
 * specification XML goes to the unit's directory, the statistic counts the example's units. */
class HtmlXmlStatisticTest {
  @Test def exportsAndCounts(): Unit = {
    val dir = ExampleProject.open()
    ExampleProject.shown.clear()
    ExampleProject.workOnNatAdd(("create html unit", Unitnamecmdparam(Specname("nat-add"))),
      ("Print Specification XML", mknullcmdparam), ("Project Statistic", mknullcmdparam))
    for (f <- List("unit.xml", "lemmabase.xml", "add-zero/longlemmainfo.xml"))
      assertTrue(f, Files.exists(dir.resolve("specs/nat-add/export/" + f)))
    val xml = new String(Files.readAllBytes(dir.resolve("specs/nat-add/specification.xml")), "UTF-8")
    assertTrue(xml, xml.startsWith("<KIVSPEC name=\"nat-add\">"))
    val stat = ExampleProject.shown.asScala.find(_.startsWith("Project statistic")).get
    assertTrue(stat, stat.contains("nat-add:    14      11      4    1") && stat.contains("nat    :     9      (9)     3    1"))
  }
}
