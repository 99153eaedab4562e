package kiv.parser

import kiv.basic._
import kiv.expr.{Expr, Xov}
import kiv.prog.Prog
import kiv.signature.{Currentsig, defnewsig}
import kiv.spec.Spec

/**
 * Parsing against a given signature: the signature (and extra variables) are made current for the
 * parse and the previous current signature is restored afterwards. The parsing itself is done by
 * scalaparser.
 */
object Parse {

  def set_parserinfo(parsestr: String, filename: String): String = scalaparser.set_parserinfo(parsestr, filename)
  def get_parserinfo(): (String, String) = scalaparser.get_parserinfo()

  private def withsig[A](csig: Currentsig, vars: List[Xov])(parsefun: => A): A = {
    val oldsig = defnewsig.readcurrentsig()
    defnewsig.setcurrentsig(csig)
    try {
      vars.foreach(x => defnewsig.defxov(x.xovsym, x.typ, x.flexiblep))
      parsefun
    }
    finally { defnewsig.setcurrentsig(oldsig) }
  }

  private def classname(x: Any): String =
    if (x == null) "null" else x.getClass.getSimpleName.stripSuffix("$")

  def parse_patexpr(parsestring: String): kiv.mvmatch.PatExpr = scalaparser.parse_patexpr(parsestring)

  def parse_patseq(parsestring: String): kiv.mvmatch.PatSeq = scalaparser.parse_patseq(parsestring)

  def parse_spec(parsestring: String, specs: List[(String, Spec)]): Spec =
    scalaparser.parse_spec(parsestring, specs)

  def parse_prog(parsestring: String, csig: Currentsig): Prog =
    withsig(csig, Nil)(scalaparser.parse_prog(parsestring))

  def parse_any(parsestring: String, csig: Currentsig): Any =
    withsig(csig, Nil)(scalaparser.parse(parsestring))

  /**
   * vars become current variables in addition to csig, so the result reuses them.
   */
  def parse_any(parsestring: String, vars: List[Xov], csig: Currentsig): Any =
    withsig(csig, vars)(scalaparser.parse(parsestring))

  def parse_jtypedeclarationlist(parsestring: String): List[kiv.java.Jtypedeclaration] =
    scalaparser.javaparse(parsestring) match {
      case l: List[_] => l.asInstanceOf[List[kiv.java.Jtypedeclaration]]
      case res => throw new Parsererror(List("parse did not return a list of Java type declarations (return type = " + classname(res) + ")"))
    }
}
