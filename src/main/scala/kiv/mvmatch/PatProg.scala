/*
 * Program patterns form a tree of case classes under one trait. All of the trait's kind predicates
 * default to false and all of its field accessors default to throwing. Each case class switches on
 * its own predicate and supplies its fields as override vals, so callers test a predicate and then
 * read the fields it guarantees. Instantiation and matching forward to comp_apply_patmatch and
 * comp_patmatch from the mixed-in traits. is_tl_patprog handles the binding forms directly and
 * reaches every other node's subprograms only through patprog1p and patprogp1, so a new kind with
 * subprograms that is missing from those lists is not looked into.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.command.PatternsPatProg
import kiv.expr._
import kiv.prog._
import kiv.signature.{CurrentsigPatProg, globalsig}

/**
 * A program pattern. The accessors throw a Typeerror naming the runtime class unless the case
 * class has the field, so test the predicate (patcompp, patifp, ...) first. Statements without a
 * value have unit type.
 */
trait PatProg extends PatPExpr with CompApplyPatMatchPatProg with CompPatMatchingPatProg with PPMatchingPatProg
  with ApplyPPMatchPatProg with CurrentsigPatProg with PatternsPatProg {

  /**
   * Every node answers true for patprogp. The type defaults to unit and only PatComp overrides it
   * with the type of its second part, so PatComp(a, PatComp(b, c)) has the type of c.
   */
  override def patprogp = true
  override def typ: Type = globalsig.unit_type

  /**
   * Each case class here sets exactly one kind predicate, except the two parallel-assignment
   * forms: they set patparasgp and also patparasg1p or patparasg3p, so patparasgp accepts either
   * form.
   */
  def patparasgp = false
  def patparasg1p = false
  def patparasg3p = false
  def patcompp = false
  def patifp = false
  def patitlifp = false
  def patwhilep = false
  def patitlwhilep = false
  def patloopp = false
  def patcallp = false
  def patbcallp = false
  def patvblockp = false
  def patchoosep = false
  def patfullchoosep = false
  def patpmarkerp = false
  def patpstarp = false
  def patwhenp = false
  def patiparp = false
  def patiparlp = false
  def patiparrp = false
  def patiparlbp = false
  def patiparrbp = false
  def patnfiparp = false
  def patnfiparlp = false
  def patnfiparrp = false
  def patnfiparlbp = false
  def patnfiparrbp = false
  def patrparp = false
  def patsparp = false
  def pataparp = false
  def patawaitp = false
  def patbreakp = false
  def patporp = false
  def patatomp = false
  def patlabelledp = false
  def patexprprogp = false
  def patassertp = false
  def patannotatedp = false
  def patmatchprogp = false
  def patlabreturnp = false
  def patjavaunitp = false
  def patthrowp = false

  /**
   * Only the case classes that carry a field override its accessor, e.g. patprog1 by PatComp,
   * PatPor and the parallel forms; is_tl_patprog therefore guards its reads with patprog1p and
   * patprogp1.
   */
  def patassignlist1: List[PatAssign] = throw Typeerror(List(simpleClassName + ".patassignlist1 undefined"))
  def patparasgmv: Parasgmv = throw Typeerror(List(simpleClassName + ".patparasgmv undefined"))
  def patassignlist2: List[PatAssign] = throw Typeerror(List(simpleClassName + ".patassignlist2 undefined"))
  def patprog: PatProg = throw Typeerror(List(simpleClassName + ".patprog undefined"))
  def patprog1: PatProg = throw Typeerror(List(simpleClassName + ".patprog1 undefined"))
  def patprog2: PatProg = throw Typeerror(List(simpleClassName + ".patprog2 undefined"))
  def patbxp: PatExpr = throw Typeerror(List(simpleClassName + ".patbxp undefined"))
  def patcxp: PatExpr = throw Typeerror(List(simpleClassName + ".patcxp undefined"))
  def patapl: PatApl = throw Typeerror(List(simpleClassName + ".patapl undefined"))
  def patvdl: PatVdl = throw Typeerror(List(simpleClassName + ".patvdl undefined"))
  def patchoosevl: PatVl = throw Typeerror(List(simpleClassName + ".patchoosevl undefined"))
  def patlbl1: PatExpr = throw Typeerror(List(simpleClassName + ".patlbl1 undefined"))
  def patlbl2: PatExpr = throw Typeerror(List(simpleClassName + ".patlbl2 undefined"))
  def patlabel: PatExpr = throw Typeerror(List(simpleClassName + ".patlabel undefined"))
  def patfma: PatExpr = throw Typeerror(List(simpleClassName + ".patfma undefined"))
  def patlabelname: String = throw Typeerror(List(simpleClassName + ".patlabelname undefined"))
  def patassertion: PatExpr = throw Typeerror(List(simpleClassName + ".patassertion undefined"))
  def patreturnlabel: String = throw Typeerror(List(simpleClassName + ".patreturnlabel undefined"))
  def patMatchVar: PatExpr = throw Typeerror(List(simpleClassName + ".patMatchVar undefined"))
  def patMatchCases: List[PatMatchCase] = throw Typeerror(List(simpleClassName + ".patMatchCases undefined"))
  def patxjkxov: PatExpr = throw Typeerror(List(simpleClassName + ".patxjkxov undefined"))

  /** the instance of the pattern under the substitution */
  def apply_patmatch(subst: List[PatMatch]): Prog = comp_apply_patmatch(subst)
  /** matches the pattern against a program, extending matcher; fails if it does not match */
  def patmatch(cobj: Prog, matcher: List[PatMatch]): List[PatMatch] = comp_patmatch()(cobj, matcher)

  /** the assignments and declarations of the pattern bind only flexible variables (or metavariables) */
  def is_tl_patprog: Boolean = {
    // Anything that is not a program variable (xovp false) passes; a program variable passes only
    // if it is flexible.
    def flexvar(x: PatExpr): Boolean = !x.xovp || x.flexiblep
    // True only if every given subprogram satisfies is_tl_patprog.
    def progs(ps: PatProg*): Boolean = ps.forall(_.is_tl_patprog)
    this match {
      // Every assignment target must pass flexvar; an empty list gives true.
      case PatParasg1(asgs) => asgs.forall(a => flexvar(a.patvar))
      // Only the two explicit assignment lists are checked; the Parasgmv between them is not
      // inspected.
      case PatParasg3(asgs1, _, asgs2) => (asgs1 ::: asgs2).forall(a => flexvar(a.patvar))
      // Each declared variable must pass, and the block body is then checked recursively.
      case PatVblock(vdl, p) => vdl.patvdecllists.forall(d => flexvar(d.patvar)) && p.is_tl_patprog
      // The chosen variables and the body are checked; the guard patbxp is not examined.
      case PatChoose(vl, _, p) => vl.patvarlists.forall(flexvar) && p.is_tl_patprog
      case PatFullchoose(vl, _, p1, p2) => vl.patvarlists.forall(flexvar) && progs(p1, p2)
      // Other kinds recurse only into the subprograms their predicates guarantee. Two-part forms
      // check patprog1 and patprog2, and one-body forms check patprog; forms with neither, such as
      // calls, await or expression programs, give true. Example: PatWhile(b, PatParasg1(asgs))
      // makes patprogp1 true, so asgs are checked through the body.
      case _ =>
        (if (patprog1p) progs(patprog1, patprog2) else true) && (if (patprogp1) patprog.is_tl_patprog else true)
    }
  }
  /** the program has the fields patprog1 and patprog2 */
  private def patprog1p: Boolean =
    // True for the kinds listed here, which carry patprog1 and patprog2, including the five Ipar
    // and five Nfipar interleaving forms.
    patcompp || patifp || patitlifp || patporp || patrparp || patsparp || pataparp ||
      patiparp || patiparlp || patiparrp || patiparlbp || patiparrbp ||
      patnfiparp || patnfiparlp || patnfiparrp || patnfiparlbp || patnfiparrbp
  /** the program has the field patprog */
  private def patprogp1: Boolean =
    // Kinds with a single body patprog; PatLoop qualifies even though its fields are the body
    // first and the pattern patcxp second.
    patwhilep || patitlwhilep || patloopp || patpmarkerp || patpstarp || patwhenp || patbreakp || patatomp || patlabelledp
}

/**
 * The plain assignment list is stored under patassignlist1, the same accessor as the first list of
 * PatParasg3, so code handling both forms can read it uniformly.
 */
case class PatParasg1(override val patassignlist1: List[PatAssign]) extends PatProg {
  override def patparasgp = true
  override def patparasg1p = true
}

/**
 * The metavariable stands for further assignments between the two explicit lists.
 */
case class PatParasg3(override val patassignlist1: List[PatAssign], override val patparasgmv: Parasgmv,
                      override val patassignlist2: List[PatAssign]) extends PatProg {
  override def patparasgp = true
  override def patparasg3p = true
}

case class PatComp(override val patprog1: PatProg, override val patprog2: PatProg) extends PatProg {
  override def patcompp = true
  override def typ: Type = patprog2.typ
}

case class PatWhile(override val patbxp: PatExpr, override val patprog: PatProg) extends PatProg {
  override def patwhilep = true
}

case class PatItlwhile(override val patbxp: PatExpr, override val patprog: PatProg) extends PatProg {
  override def patitlwhilep = true
}

case class PatLoop(override val patprog: PatProg, override val patcxp: PatExpr) extends PatProg {
  override def patloopp = true
}

/**
 * The called procedure is held as a plain Proc value, while only the arguments are a pattern.
 */
case class PatCall(override val proc: Proc, override val patapl: PatApl) extends PatProg {
  override def patcallp = true
}

case class PatBcall(override val proc: Proc, override val patapl: PatApl, override val patcxp: PatExpr) extends PatProg {
  override def patbcallp = true
}

case class PatChoose(override val patchoosevl: PatVl, override val patbxp: PatExpr, override val patprog: PatProg) extends PatProg {
  override def patchoosep = true
}

case class PatPstar(override val patprog: PatProg) extends PatProg {
  override def patpstarp = true
}

/** the program runs when its first step can be done */
case class PatWhen(override val patprog: PatProg) extends PatProg {
  override def patwhenp = true
}

case class PatAwait(override val patbxp: PatExpr) extends PatProg {
  override def patawaitp = true
}

case class PatExprprog(override val patfma: PatExpr) extends PatProg {
  override def patexprprogp = true
}

case class PatPor(override val patprog1: PatProg, override val patprog2: PatProg) extends PatProg {
  override def patporp = true
}

case class PatRpar(override val patprog1: PatProg, override val patprog2: PatProg) extends PatProg {
  override def patrparp = true
}

case class PatSpar(override val patprog1: PatProg, override val patprog2: PatProg) extends PatProg {
  override def patsparp = true
}

case class PatApar(override val patprog1: PatProg, override val patprog2: PatProg) extends PatProg {
  override def pataparp = true
}

/**
 * Each subprogram comes with its own label pattern, patlbl1 for patprog1 and patlbl2 for patprog2.
 * The other Ipar and Nfipar classes have the same four fields and differ only in which predicate
 * they set.
 */
case class PatIpar(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patiparp = true
}

case class PatIparl(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patiparlp = true
}

case class PatIparr(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patiparrp = true
}

case class PatIparlb(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patiparlbp = true
}

case class PatIparrb(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patiparrbp = true
}

case class PatNfipar(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patnfiparp = true
}

case class PatNfiparl(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patnfiparlp = true
}

case class PatNfiparr(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patnfiparrp = true
}

case class PatNfiparlb(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patnfiparlbp = true
}

case class PatNfiparrb(override val patlbl1: PatExpr, override val patprog1: PatProg,
                 override val patlbl2: PatExpr, override val patprog2: PatProg) extends PatProg {
  override def patnfiparrbp = true
}
