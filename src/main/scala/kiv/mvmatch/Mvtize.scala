/*
 * Turns expressions and programs into patterns by replacing the free occurrences of chosen
 * variables with the term metavariables paired with them in an association list.
 * MvtizeExpr.mvtize_h and MvtizeProg.mvtize_tlprog_h call each other. Expression cases pass
 * program parts on through pr, and program cases pass expression parts back through e after
 * toExpr. Binders (All, Ex, Lambda, Rgbox-free parts aside, Vblock, Choose) first drop their bound
 * variables from the list with unbind, so bound occurrences inside stay as they are. A subtree
 * holding no metavariable and no free variable of the list is wrapped whole in PatCE, and any
 * constructor without a case raises the Typeerror built by nopattern.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.expr._
import kiv.prog._

/**
 * Turning expressions and programs into patterns: the free occurrences of the variables of ali
 * become their term metavariables (bound variables stay, and shadow ali in their scope). Leaves
 * that are patterns stay themselves; a part with no free variable of ali is embedded unchanged.
 */
object mvtize {
  /** ali without the variables bound by vl */
  def unbind(ali: List[(Xov, Termmv)], vl: List[Xov]): List[(Xov, Termmv)] = ali.filterNot(p => vl.contains(p._1))
  /**
   * Only builds the error; each caller throws it itself.
   */
  def nopattern(obj: Any): Typeerror = Typeerror(List("mvtize: no pattern for " + obj))
  /** the pattern of a binder's variable list, in which a list metavariable may stand as an element */
  def patvl(vl: List[Xov]): PatVl = Vl.fromlist(vl) match {
    // A list that is nothing but a list metavariable is already a PatVl and is returned as it is.
    case m: Vlmv => m
    // Variables on either side of the list metavariable become the left and right explicit parts,
    // each typed as a PatExpr.
    case Vl3(l1, m, l2) => PatVl3(l1.map(x => x: PatExpr), m, l2.map(x => x: PatExpr))
    // Any other shape keeps the original variable list as a plain PatVl1.
    case _ => PatVl1(vl)
  }
  /** whether obj holds a metavariable (a text with metavariables parsed as an expression) */
  def hasmv(obj: Any): Boolean = obj match {
    case e: Expr if e.mvp => true
    case _: Vlmv => true
    case p: PExpr if p.progmvp || p.parasgmvp => true
    // Any other program node that is a Product is searched field by field, so metavariables nested
    // in sub-expressions or lists are found too.
    case p: PExpr with Product => p.productIterator.exists(hasmv)
    // Lists are searched element by element; an empty list gives false.
    case l: List[_] => l.exists(hasmv)
    // Any other value, such as a name or a number field, counts as holding no metavariable.
    case _ => false
  }
}

trait MvtizeExpr { self: Expr =>
  /**
   * Lets code that holds a PExpr get a pattern without knowing whether it is an expression or a
   * program.
   */
  def mvtize_h_pexpr(ali: List[(Xov, Termmv)]): PatPExpr = mvtize_h(ali)

  /** the expression pattern with the free variables of ali replaced by their term metavariables */
  def mvtize_h(ali: List[(Xov, Termmv)]): PatExpr = {
    def m(e: Expr): PatExpr = e.mvtize_h(ali)
    def vl1(vl: List[Xov]): PatVl = mvtize.patvl(vl)
    def pr(p: PExpr): PatProg = p.mvtize_tlprog_h(ali)
    this match {
      // A variable in ali becomes its metavariable, and the first pair wins if a variable occurs
      // twice; a variable not in ali stays itself, since variables are already patterns.
      case x: Xov => ali.find(_._1 == x).map(_._2: PatExpr).getOrElse(x)
      case p: PatExpr => p
      // This test comes after the variable and pattern cases. For example, with ali empty, Ap(f,
      // a) without metavariables becomes PatCE(Ap(f, a)) and is not rebuilt node by node.
      case _ if !mvtize.hasmv(this) && !free.exists(x => ali.exists(_._1 == x)) => PatCE(this)
      case Ap(f, tl) => PatAp(m(f), tl.map(m))
      // With ali = [(x, $X)], All([x], p(x)) keeps x in the body, because unbind removes x before
      // the recursion.
      case All(vl, f) => PatAll(vl1(vl), f.mvtize_h(mvtize.unbind(ali, vl)))
      case Ex(vl, f) => PatEx(vl1(vl), f.mvtize_h(mvtize.unbind(ali, vl)))
      case Lambda(vl, b) => PatLambda(vl1(vl), b.mvtize_h(mvtize.unbind(ali, vl)))
      case Numexpr(e) => PatNumexpr(m(e))
      case Prime(x) => PatPrime(m(x))
      case Dprime(x) => PatDprime(m(x))
      // When every exception is a default one, the simpler PatBox form is built. Otherwise the
      // exception list is carried over as it is, without substitution.
      case Boxe(p, f, ex) => if (ex.forall(_.defaultexceptionp)) PatBox(pr(p), m(f)) else PatBoxe(pr(p), m(f), ex)
      case Diae(p, f, ex) => if (ex.forall(_.defaultexceptionp)) PatDia(pr(p), m(f)) else PatDiae(pr(p), m(f), ex)
      case Sdia(p, f) => PatSdia(pr(p), m(f))
      case Rgbox(vl, r, g, i, p, f) => PatRgbox(vl1(vl), m(r), m(g), m(i), pr(p), m(f))
      case Rgdia(vl, r, g, i, p, f) => PatRgdia(vl1(vl), m(r), m(g), m(i), pr(p), m(f))
      case Alw(f) => PatAlw(m(f))
      case Ev(f) => PatEv(m(f))
      case Snx(f) => PatSnx(m(f))
      case Wnx(f) => PatWnx(m(f))
      case Star(f) => PatStar(m(f))
      case Pall(f) => PatPall(m(f))
      case Pex(f) => PatPex(m(f))
      case Until(f1, f2) => PatUntil(m(f1), m(f2))
      case Unless(f1, f2) => PatUnless(m(f1), m(f2))
      case Sustains(f1, f2) => PatSustains(m(f1), m(f2))
      case Tlprefix(f1, f2) => PatTlprefix(m(f1), m(f2))
      case Progexpr(p) => PatProgexpr(pr(p))
      case Varprogexpr(vl, p) => PatVarprogexpr(vl1(vl), pr(p))
      // Constructors without a pattern form end in a Typeerror naming the expression.
      case _ => throw mvtize.nopattern(this)
    }
  }
}

trait MvtizeProg { self: Prog =>
  /**
   * The program counterpart of the expression entry point, so either kind of PExpr answers
   * mvtize_h_pexpr.
   */
  def mvtize_h_pexpr(ali: List[(Xov, Termmv)]): PatPExpr = mvtize_tlprog_h(ali)

  /** the program pattern with the free variables of ali replaced by their term metavariables */
  def mvtize_tlprog_h(ali: List[(Xov, Termmv)]): PatProg = {
    // Expression parts of a program are converted with toExpr and take the same ali as the
    // program.
    def e(x: PExpr): PatExpr = x.toExpr.mvtize_h(ali)
    def p(x: PExpr): PatProg = x.mvtize_tlprog_h(ali)
    def asg(a: Assign): PatAssign = a match {
      case Asg(x, t) => PatAsg(e(x), e(t))
      case Rasg(x) => PatRasg(e(x))
      // Assignment kinds other than Asg and Rasg have no pattern and throw.
      case _ => throw mvtize.nopattern(a)
    }
    // Value, var and out parameters are converted separately, which keeps the three groups apart.
    def apl(a: Apl): PatApl = PatApl(a.avalueparams.map(e), a.avarparams.map(e), a.aoutparams.map(e))
    this match {
      // A program that is already a pattern is returned unchanged.
      case pp: PatProg => pp
      case Parasg1(al) => PatParasg1(al.map(asg))
      case Comp(p1, p2) => PatComp(p(p1), p(p2))
      case If(b, p1, p2) => PatIf(e(b), p(p1), p(p2))
      case Itlif(b, p1, p2) => PatItlif(e(b), p(p1), p(p2))
      case While(b, q) => PatWhile(e(b), p(q))
      case Itlwhile(b, q) => PatItlwhile(e(b), p(q))
      case Loop(q, c) => PatLoop(p(q), e(c))
      // The procedure itself is kept; only the actual parameters are converted.
      case Call(proc, a) => PatCall(proc, apl(a))
      case Bcall(proc, a, c) => PatBcall(proc, apl(a), e(c))
      case Vblock(vdl, q) =>
        val vds = vdl.asInstanceOf[List[Any]] // a list metavariable stands in the parsed list as an element
        // Only real declarations bind variables. The body uses the reduced list, while the initial
        // terms in decls go through e and so still see the outer ali.
        val inner = mvtize.unbind(ali, vds.collect { case d: Vdecl => d.vari })
        def decls(l: List[Any]): List[PatVdecl] = l.map {
          case Vardecl(x, t) => PatVardecl(x, e(t))
          case Rvardecl(x) => PatRvardecl(x)
        }
        // The position of the first list metavariable in the declaration list; -1 means the list
        // is plain.
        val patvdl = vds.indexWhere(_.isInstanceOf[Vdlmv]) match {
          case -1 => PatVdl1(decls(vds))
          // A lone metavariable is the whole declaration-list pattern. Otherwise the declarations
          // before and after it become the two explicit parts of a PatVdl3.
          case i => if (vds.length == 1) vds.head.asInstanceOf[Vdlmv]
                    else PatVdl3(decls(vds.take(i)), vds(i).asInstanceOf[Vdlmv], decls(vds.drop(i + 1)))
        }
        PatVblock(patvdl, q.mvtize_tlprog_h(inner))
      // A Choose whose else branch is Abort becomes PatChoose. This case must stay before the
      // general Choose case, which would also match it.
      case Choose(vl, b, q, Abort) =>
        val inner = mvtize.unbind(ali, vl)
        PatChoose(mvtize.patvl(vl), b.mvtize_h(inner), q.mvtize_tlprog_h(inner))
      // The else branch q2 takes the outer ali, since the chosen variables are bound only in the
      // guard and in q.
      case Choose(vl, b, q, q2) =>
        val inner = mvtize.unbind(ali, vl)
        PatFullchoose(mvtize.patvl(vl), b.mvtize_h(inner), q.mvtize_tlprog_h(inner), p(q2))
      case Pstar(q) => PatPstar(p(q))
      case When(q) => PatWhen(p(q))
      case Pmarker(q) => PatPmarker(p(q))
      case Await(b) => PatAwait(e(b))
      case Exprprog(f) => PatExprprog(e(f))
      case Atom(q) => PatAtom(p(q))
      case Break(q, b) => PatBreak(p(q), e(b))
      case Labelled(l, q) => PatLabelled(e(l), p(q))
      case Spar(p1, p2) => PatSpar(p(p1), p(p2))
      case Apar(p1, p2) => PatApar(p(p1), p(p2))
      case Rpar(p1, p2) => PatRpar(p(p1), p(p2))
      case Por(p1, p2) => PatPor(p(p1), p(p2))
      case Ipar(l1, p1, l2, p2) => PatIpar(e(l1), p(p1), e(l2), p(p2))
      case Iparl(l1, p1, l2, p2) => PatIparl(e(l1), p(p1), e(l2), p(p2))
      case Iparr(l1, p1, l2, p2) => PatIparr(e(l1), p(p1), e(l2), p(p2))
      case Iparlb(l1, p1, l2, p2) => PatIparlb(e(l1), p(p1), e(l2), p(p2))
      case Iparrb(l1, p1, l2, p2) => PatIparrb(e(l1), p(p1), e(l2), p(p2))
      case Nfipar(l1, p1, l2, p2) => PatNfipar(e(l1), p(p1), e(l2), p(p2))
      case Nfiparl(l1, p1, l2, p2) => PatNfiparl(e(l1), p(p1), e(l2), p(p2))
      case Nfiparr(l1, p1, l2, p2) => PatNfiparr(e(l1), p(p1), e(l2), p(p2))
      case Nfiparlb(l1, p1, l2, p2) => PatNfiparlb(e(l1), p(p1), e(l2), p(p2))
      case Nfiparrb(l1, p1, l2, p2) => PatNfiparrb(e(l1), p(p1), e(l2), p(p2))
      // Program constructors without a pattern form raise a Typeerror naming the program.
      case _ => throw mvtize.nopattern(this)
    }
  }
}
