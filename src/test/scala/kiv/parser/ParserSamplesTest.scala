package kiv.parser

import kiv.basic.Parsererror
import org.junit.Assert._
import org.junit.{Test => JTest}

import scala.io.Source

/* The texts that the code hands to the parser (parser-samples.tsv: location, call, expected type,
   count, text) parse to objects of the type their call site expects; the specifications through
   kiv.spec.PredefSpecs, which parses them in order, each after the ones it enriches. */
class ParserSamplesTest {

  private def unescape(s: String): String = {
    val b = new StringBuilder
    var i = 0
    while (i < s.length) {
      if (s(i) == '\\' && i + 1 < s.length) {
        s(i + 1) match { case 'n' => b += '\n' case 't' => b += '\t' case c => b += c }
        i += 2
      } else { b += s(i); i += 1 }
    }
    b.toString
  }

  private def expected(ty: String): Option[Class[_]] = ty.split('.').last match {
    case "Expr" => Some(classOf[kiv.expr.Expr])
    case "Seq" => Some(classOf[kiv.proof.Seq])
    case "PatExpr" => Some(classOf[kiv.mvmatch.PatExpr])
    case "Prog" => Some(classOf[kiv.prog.Prog])
    case "Vl" => Some(classOf[kiv.expr.Vl])
    case "Fl" => Some(classOf[kiv.expr.Fl])
    case _ => None
  }

  private def parseAs(call: String, text: String): Any = call.stripPrefix("Parse.") match {
    case "parse_patexpr" => scalaparser.parse_patexpr(text)
    case "parse_patseq" => scalaparser.parse_patseq(text)
    case "parse_prog" => scalaparser.parse_prog(text)
    case "parse_expr" => scalaparser.parse_expr(text)
    case "parse_seq" => scalaparser.parse_seq(text)
    case _ => scalaparser.parse(text)
  }

  @JTest def samplesParseToTheExpectedType(): Unit = {
    val src = Source.fromInputStream(getClass.getResourceAsStream("/kiv/parser/parser-samples.tsv"), "UTF-8")
    val rows = try src.getLines().filterNot(_.startsWith("#")).map(_.split("\t", 5)).toList finally src.close()
    val failures = for {
      Array(loc, call, ty, _, text) <- rows if call != "Parse.parse_spec"
      msg <- (try {
                val res = parseAs(call, unescape(text))
                expected(ty).filterNot(_.isInstance(res)).map(c => "gave " + res.getClass.getSimpleName + ", not " + c.getSimpleName)
              } catch { case e: Exception => Some(e.toString) }).toList
    } yield loc + ": " + msg
    assertTrue(failures.size + " samples fail:\n" + failures.mkString("\n"), failures.isEmpty)
  }

  /* What the printer writes parses back to the same object. */
  @JTest def printedSamplesParseBack(): Unit = {
    val src = Source.fromInputStream(getClass.getResourceAsStream("/kiv/parser/parser-samples.tsv"), "UTF-8")
    val rows = try src.getLines().filterNot(_.startsWith("#")).map(_.split("\t", 5)).toList finally src.close()
    val failures = for {
      Array(loc, "parse", ty, _, text) <- rows if Set("Expr", "Seq", "Prog").contains(ty.split('.').last)
      res <- (try Some(scalaparser.parse(unescape(text))) catch { case _: Exception => None }).toList
      printed = kiv.printer.prettyprint.pp(res)
      if (try scalaparser.parse(printed) != res catch { case _: Exception => true })
    } yield loc + ": " + printed
    assertTrue(failures.size + " printed samples do not parse back:\n" + failures.mkString("\n"), failures.isEmpty)
  }

  @JTest def predefinedSpecificationsParse(): Unit = {
    assertTrue(kiv.spec.PredefSpecs.string_append.isInstanceOf[kiv.spec.Spec])
  }

  @JTest def malformedInputGivesLineAndColumn(): Unit = {
    try { scalaparser.parse("true\n  and (true"); fail("no Parsererror") }
    catch { case e: Parsererror => assertTrue(e.getMessage, e.getMessage.contains("line 2, column")) }
  }
}
