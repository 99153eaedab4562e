package kiv.parser

import kiv.basic.Parsererror
import kiv.signature.{defnewsig, globalsig}
import kiv.util.stringfuns.mksym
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

  private def parseAs(call: String, text: String, params: List[(String, Any)]): Any = call.stripPrefix("Parse.") match {
    case "parse_patexpr" => scalaparser.parse_patexpr(text)
    case "parse_patseq" => scalaparser.parse_patseq(text)
    case "parse_prog" => scalaparser.parse_prog(text)
    case "parse_expr" => scalaparser.parse_expr(text)
    case "parse_seq" => scalaparser.parse_seq(text)
    case _ => scalaparser.parse(text, params)
  }

  /* The context a call site gives. basicrules.scala passes each specification the ones it enriches or
     uses by name (e.g. List("nat-basic1" -> nat_basic1)): line of the sample -> (name, line of the
     sample that parses that specification). */
  private val basicrules = "src/main/scala/kiv/proof/basicrules.scala:"
  private val specParams = Map(30 -> ("nat-basic1", 13), 57 -> ("nat-basic2", 30), 93 -> ("nat-minus", 57),
    140 -> ("int-basic1", 108), 155 -> ("int-basic2", 140), 196 -> ("int-abs", 155), 236 -> ("char", 217), 246 -> ("string-data", 236))
  private val parsed = scala.collection.mutable.Map[String, Any]()

  /* ConsistentRule and the kodkod samples are parsed under a list specification's signature that the
     call site makes current first: here the part they use (f, g, h are the variables ConsistentRule:18 declares). */
  private val listsigSites = List("kiv/prog/ConsistentRule.scala:", "kiv/kodkod/FunDef2kodkod.scala:", "kiv/kodkod/obsolete/Term2Kodkod.scala:")
  private def withListsig[A](parse: => A): A = {
    val oldsig = defnewsig.readcurrentsig()
    try {
      val elem = defnewsig.defsort(mksym("elem")); val list = defnewsig.defsort(mksym("list"))
      defnewsig.defop(mksym("+"), globalsig.mkfuntype(List(elem, list), list), 9)
      defnewsig.defop(mksym("-l"), globalsig.mkfuntype(List(list, elem), list), 9)
      for (v <- List("a", "b")) defnewsig.defxov(mksym(v), elem, false)
      for (v <- List("x", "y", "z")) defnewsig.defxov(mksym(v), list, false)
      for (v <- List("f", "g", "h")) defnewsig.defxov(mksym(v), globalsig.mkfuntype(List(list), list), false)
      parse
    } finally defnewsig.setcurrentsig(oldsig)
  }

  private def parseIn(loc: String, call: String, text: String): Any = {
    val params = (if (loc.startsWith(basicrules)) specParams.get(loc.stripPrefix(basicrules).toInt).toList else Nil).map { case (name, l) => name -> parsed(basicrules + l) }
    val res = if (listsigSites.exists(loc.contains)) withListsig(parseAs(call, text, params)) else parseAs(call, text, params)
    parsed(loc) = res
    res
  }

  /* Cut-off harvests no call site parses: NonfreeDataType.scala:29 parses "# : " + sort + " -> nat", not "# : ". */
  private val cutOff = Set("src/main/scala/kiv/kodkod/NonfreeDataType.scala:29")

  @JTest def samplesParseToTheExpectedType(): Unit = {
    val src = Source.fromInputStream(getClass.getResourceAsStream("/kiv/parser/parser-samples.tsv"), "UTF-8")
    val rows = try src.getLines().filterNot(_.startsWith("#")).map(_.split("\t", 5)).toList finally src.close()
    val failures = for {
      Array(loc, call, ty, _, text) <- rows if call != "Parse.parse_spec" && !cutOff(loc)
      msg <- (try {
                val res = parseIn(loc, call, unescape(text))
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
