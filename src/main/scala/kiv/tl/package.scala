package kiv

import kiv.mvmatch.PatMatch

/** Type names and constructors of the temporal-logic rules. */
package object tl {
  /** The match table of a pattern match. */
  type MT = List[PatMatch]
  /** A rule as a function on states. */
  type Tlrulefuntype[A] = Tlstate[A] => Tlstate[A]
  /** A parameter of a pattern lemma (see Param_simple.apply). */
  type Paramfun = Param_simple[_, _]

  def mkboolbot(boolbot: Int): Boolbot = Boolbot(boolbot)

  /** The lemma texts and their metavariables ("$phi", "$vl", "$alpha") read by the parser. */
  implicit class TlParseString(val str: String) extends AnyVal {
    def parse_expr: kiv.expr.Expr = kiv.parser.scalaparser.parse_expr(str)
    def je: kiv.expr.Expr = parse_expr
    def jfma: kiv.expr.Expr = parse_expr
    def parse_prog: kiv.prog.Prog = kiv.parser.scalaparser.parse_prog(str)
    def parse_vl: kiv.expr.Vl = kiv.parser.scalaparser.parse(str).asInstanceOf[kiv.expr.Vl]
    def jvl: kiv.expr.Vl = parse_vl
  }

  /** Callers name some objects of kiv.tl in two spellings; both denote the same object. */
  val StrategyFct: strategyfct.type = strategyfct
  val OperatorFct: operatorfct.type = operatorfct
  val Genrule: genrule.type = genrule

  /**
   * The parameter rules on sequent lists, with curried and uncurried forms. Their patterns
   * (PatSeq) stand for the sequents they match and go to the generic matchers of param at the
   * sequent types.
   */
  object Param {
    type MT = tl.MT
    type LTLMT = () => Tlstate[kiv.proof.Seq]
    def mksparam_state[A, B](in: Any, out: Any, tstf: Tlstate[A] => () => Tlstate[B]): Param_simple[A, B] =
      param.mksparam_state(in.asInstanceOf[A], out.asInstanceOf[B], tstf)
    // the curried forms take an implicit so that they stay apart from the plain ones after erasure
    def mksparam_state[A, B](in: Any)(out: Any)(tstf: Tlstate[A] => () => Tlstate[B])(implicit d: DummyImplicit): Param_simple[A, B] =
      mksparam_state(in, out, tstf)
    def mksparam_state_app[A, B](in: Any)(out: Any)(appf: Tlstate[A] => Tlstate[B]): Param_simple[A, B] =
      param.mksparam_state_app(in.asInstanceOf[A], out.asInstanceOf[B], appf)
    def prule[B](name: String, mconc: List[kiv.mvmatch.PatSeq], mprm: List[kiv.mvmatch.PatSeq],
                 p: Param_simple[kiv.proof.Seq, B]): Tlrule[List[kiv.proof.Seq], List[kiv.proof.Seq]] =
      param.prule(name, mconc.asInstanceOf[List[kiv.proof.Seq]], mprm.asInstanceOf[List[kiv.proof.Seq]],
                  Param_ext(p.sparam_in, p.sparam_out, genrule.r_mk_state("", p.sparam_f)))
    def prule[B](name: String)(mconc: List[kiv.mvmatch.PatSeq])(mprm: List[kiv.mvmatch.PatSeq])(
                 p: Param_simple[kiv.proof.Seq, B])(implicit d: DummyImplicit): Tlrule[List[kiv.proof.Seq], List[kiv.proof.Seq]] = prule(name, mconc, mprm, p)
    def pprimrule[B](name: String, mconc: List[kiv.mvmatch.PatSeq], mprm: List[kiv.mvmatch.PatSeq],
                     p: Param_simple[kiv.proof.Seq, B]): Primtlrule[List[kiv.proof.Seq], List[kiv.proof.Seq], () => Tlstate[B]] =
      param.pprimrule(name, mconc.asInstanceOf[List[kiv.proof.Seq]], mprm.asInstanceOf[List[kiv.proof.Seq]], p)
    def pprimrule[B](name: String)(mconc: List[kiv.mvmatch.PatSeq])(mprm: List[kiv.mvmatch.PatSeq])(
                     p: Param_simple[kiv.proof.Seq, B])(implicit d: DummyImplicit): Primtlrule[List[kiv.proof.Seq], List[kiv.proof.Seq], () => Tlstate[B]] =
      pprimrule(name, mconc, mprm, p)
  }
}
