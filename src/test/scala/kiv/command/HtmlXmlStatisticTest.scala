package kiv.command

import java.nio.file.{Files, Paths}
import scala.collection.JavaConverters._
import kiv.command.CommandparamConstrs.mknullcmdparam
import kiv.kivstate.ExampleProject
import kiv.util.globaloptions
import org.junit.Assert._
import org.junit.Test

/* HTML, XML and statistics: "Html Everything" writes the project's XML pages with the stylesheets of ?/xsl
 * (examples/projects/xsl) and each unit's pages to specs/<unit>/export, the specification XML goes to the
 * unit's directory, the statistic counts the example's units; the installed module's pages go to mods/<module>/export, an
 * uninstalled one is left out. */
class HtmlXmlStatisticTest {
  @Test def exportsAndCounts(): Unit = {
    val dir = ExampleProject.open()
    ExampleProject.shown.clear()
    val projects = globaloptions.get_kiv_projects_directory()
    globaloptions.set_kiv_projects_directory(Paths.get("examples/projects").toAbsolutePath.toString)
    try ExampleProject.workOnNatAdd(("Html Everything (except proofs)", mknullcmdparam),
      ("install unit", Unitnamecmdparam(kiv.project.Modulename("nat-add-impl"))), ("Html Everything (except proofs)", mknullcmdparam),
      ("Print Specification XML", mknullcmdparam), ("Project Statistic", mknullcmdparam))
    finally globaloptions.set_kiv_projects_directory(projects)
    assertFalse(ExampleProject.shown.toString, ExampleProject.shown.toString.contains("Error in")) // the module not yet installed is left out
    for (f <- List("index.xsl", "kiv.xsl", "proofnode.xsl", "specs/nat-add/export/unit.xml", "specs/nat-add/export/lemmabase.xml",
                   "specs/nat-add/export/add-zero/longlemmainfo.xml", "mods/nat-add-impl/export/symboltable.xml",
                   "mods/nat-add-impl/export/lemmabase.xml", "mods/nat-add-impl/export/Term-add#/longlemmainfo.xml"))
      assertTrue(f, Files.exists(dir.resolve(f)))
    val project = new String(Files.readAllBytes(dir.resolve("project.xml")), "UTF-8")
    assertTrue(project, project.contains("href=\"project.xsl\"") && project.contains("<EXTUNITPATH>specs/nat-add/export/</EXTUNITPATH>"))
    val symbols = new String(Files.readAllBytes(dir.resolve("projectsymbols.xml")), "UTF-8")
    assertTrue(symbols, symbols.contains("<SYMBOL>. + .</SYMBOL>") && symbols.contains("<SIGENTRY>nat × nat → nat</SIGENTRY>"))
    val xml = new String(Files.readAllBytes(dir.resolve("specs/nat-add/specification.xml")), "UTF-8")
    assertTrue(xml, xml.startsWith("<KIVSPEC name=\"nat-add\">"))
    val stat = ExampleProject.shown.asScala.find(_.startsWith("Project statistic")).get
    assertTrue(stat, stat.contains("nat-add:    14      11      4    1") && stat.contains("nat    :     9      (9)     3    1"))
  }
}
