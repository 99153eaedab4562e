package kiv.command

import java.nio.file.Files

import kiv.command.CommandparamConstrs.{mknullcmdparam, mkunitnamecmdparam}
import kiv.basic.Sym
import kiv.kivstate.{ExampleProject, Options, startkiv}
import kiv.project.Specname
import org.junit.Assert._
import org.junit.Test

/* A unit's file of parser abbreviations, as Save Parser Abbreviations writes it, is read by Load Parser
 * Abbreviations (also a second time, when its names already are abbreviations). */
class ParserAbbreviationsTest {
  @Test def savedAbbreviationsLoadBack(): Unit = {
    val dir = ExampleProject.open()
    Files.write(dir.resolve("specs/nat/abbreviations"), "parser abbreviations:\n\none = 0 +1 ;\n".getBytes("UTF-8"))
    val d = startkiv.start_ncosi(List(("install unit", mkunitnamecmdparam(Specname("nat"))),
      ("work on unit", mkunitnamecmdparam(Specname("nat"))), ("Load Parser Abbreviations", mknullcmdparam),
      ("Load Parser Abbreviations", mknullcmdparam), ("Exit KIV", mknullcmdparam)), Options.default_options, true, true, true)
    assertEquals(List(Sym("one")), d.devinfosysinfo.sysdatas.dataparserabbrevs.map(_._1))
  }
}
