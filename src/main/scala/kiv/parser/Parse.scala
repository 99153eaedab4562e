package kiv.parser

import kiv.basic._
import kiv.expr.{Expr, Xov}
import kiv.printer.prettyprint
import kiv.prog.Prog
import kiv.signature.{Currentsig, defnewsig}
import kiv.spec.Spec

/**
 * Parsing against a given signature: the signature (and extra variables) are made current for the
 * parse and the previous current signature is restored afterwards. The parsing itself is done by
 * scalaparser.
 */
object Parse extends InferPolyExprParserActions {

  /** bindings of the system type variables of a type inference; each stands for one alternative */
  type Substitution = Map[PreSysTyOv, PreType]
  /** the types given to the variables whose type is inferred */
  type Environment = Map[PrePolyXov, PreType]

  /** the pre-expression as text (for error messages) */
  def make_printable(expr: PreExpr): String = expr match {
    case PreXov(xov) => prettyprint.pp(xov)
    case PrePolyXov(sym, _) => sym.symstring
    case PrimedXov(xov) => make_printable(xov) + "'"
    case PreOp(_, suboplist, defoplist) => (defoplist ++ suboplist).headOption.map(_.opsym.symstring).getOrElse("?")
    case PreTupSel(argno, _) => "." + argno
    case PreTupUpd(argno, _) => "." + argno + " :="
    case PreNumstring(_, str) => str
    case num: PreNumint => num.numstring
    case PreNumexpr(numexpr) => make_printable(numexpr)
    case PreAp(fun, args, _) => make_printable(fun) + args.map(make_printable).mkString("(", ", ", ")")
    case PreLambda(vl, body) => "λ " + vl.getAllPreExprs.map(make_printable).mkString(", ") + ". " + make_printable(body)
    case mv: MetaVariable => prettyprint.pp(mv.patexpr_constr)
    case _ => expr.toString
  }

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
