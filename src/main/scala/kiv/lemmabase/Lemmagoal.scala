package kiv.lemmabase

import kiv.expr.{Expr, Xov}
import kiv.java.Jktypedeclarations
import kiv.proof.Seq
import kiv.prog.{Procdecl, RemoveAnnotationsLemmagoal, rmAnnotationsLemmagoal}
import kiv.qvt.{Epackage, Qvtfile}
import kiv.signature.{Currentsig, globalsig}
import kiv.spec.Gen
import kiv.util.KivType

/**
 * What a lemma states: a sequent, a procedure declaration (with its precondition), a
 * generation principle, a well-founded predicate, Java type declarations, an Ecore meta model
 * or a QVT file. A goal whose signature became invalid is replaced by the Nogoal... of its kind.
 */
sealed abstract class Lemmagoal extends KivType with RemoveAnnotationsLemmagoal with rmAnnotationsLemmagoal {
  def seqgoalp: Boolean = false
  def declgoalp: Boolean = false
  def gengoalp: Boolean = false
  def noethgoalp: Boolean = false
  def javagoalp(): Boolean = false
  def ecoremetamodelgoalp: Boolean = false
  def qvtfilegoalp: Boolean = false
  def nogoalp: Boolean = false

  private def undef(what: String) = kiv.basic.Typeerror(List(simpleClassName + "." + what + " undefined"))
  def goalseq: Seq = throw undef("goalseq")
  def goaldecl: Procdecl = throw undef("goaldecl")
  def goalpre: Expr = throw undef("goalpre")
  def goalgen: Gen = throw undef("goalgen")
  def goalnoeth: Expr = throw undef("goalnoeth")
  def goaltds: Jktypedeclarations = throw undef("goaltds")
  def goalmetamodel: Epackage = throw undef("goalmetamodel")
  def goalqvt: Qvtfile = throw undef("goalqvt")

  /** the goal of the same kind without contents (for lemmas whose signature became invalid) */
  def goal_To_nogoal: Lemmagoal = this match {
    case _: Seqgoal => Nogoalseq
    case _: Declgoal => Nogoaldecl
    case _: Gengoal => Nogoalgen
    case _: Noethgoal => Nogoalnoeth
    case _: Javagoal | _: Ecoremetamodelgoal | _: Qvtfilegoal => Nogoaljava
    case nogoal => nogoal
  }

  /**
   * The goal as sequent: a theorem is its sequent, the other goals are their axioms over the
   * variables of the specification (declaration, induction and noetherian induction axiom).
   */
  def goal_to_seq(specvars: List[Xov]): Seq = this match {
    case Seqgoal(seq) => seq
    case dg: Declgoal => kiv.spec.generate.decl_axiom(dg.goaldecl, specvars)
    case Gengoal(gen) => kiv.spec.generate.generate_induction_axiom(gen, specvars)
    case Noethgoal(prd) => kiv.spec.generate.noethind_axiom(prd.asInstanceOf[kiv.expr.Op], specvars)
    case _ => throw kiv.basic.Typeerror(List("goal_to_seq: the goal " + simpleClassName + " has no sequent"))
  }

  /** the signature of the goal: the symbols and variables that occur in it */
  def currentsig: Currentsig = {
    import kiv.signature.currentsigfct._
    this match {
      case Seqgoal(seq) => seq.currentsig
      case dg: Declgoal => cursig_nconc(dg.goaldecl.cursig, dg.goalpre.cursig).rmdups_rmpredef
      case Gengoal(gen) =>
        cursig_nconc(cursig_mapcan((ty: kiv.expr.Type) => ty.cursig, gen.gensortlist),
                     cursig_mapcan((op: Expr) => op.cursig, gen.genconstrlist)).rmdups_rmpredef
      case Noethgoal(prd) => prd.currentsig
      case _ => empty_cursig
    }
  }

  /** the variables of the goal (the free variables of a sequent) */
  def vars: List[Xov] = this match {
    case Seqgoal(seq) => seq.free
    case _ => currentsig.curxovlist
  }
}

/** a theorem: a sequent */
case class Seqgoal(override val goalseq: Seq) extends Lemmagoal {
  override def seqgoalp = true
}
/** the correctness of a procedure declaration with respect to its precondition */
case class Declgoal(override val goaldecl: Procdecl, override val goalpre: Expr = globalsig.true_op) extends Lemmagoal {
  override def declgoalp = true
}
/** the goal of a procedure declaration with its precondition */
object Declarationgoal {
  def apply(pre: Expr, procdecl: Procdecl): Lemmagoal = Declgoal(procdecl, pre)
  def unapply(goal: Lemmagoal): Option[(Expr, Procdecl)] = goal match {
    case Declgoal(procdecl, pre) => Some((pre, procdecl))
    case _ => None
  }
}
/** a generation principle */
case class Gengoal(override val goalgen: Gen) extends Lemmagoal {
  override def gengoalp = true
}
/** the well-foundedness of a predicate */
case class Noethgoal(override val goalnoeth: Expr) extends Lemmagoal {
  override def noethgoalp = true
}
/** Java type declarations */
case class Javagoal(override val goaltds: Jktypedeclarations) extends Lemmagoal {
  override def javagoalp() = true
}
/** an Ecore meta model */
case class Ecoremetamodelgoal(override val goalmetamodel: Epackage) extends Lemmagoal {
  override def ecoremetamodelgoalp = true
}
/** a QVT transformation file */
case class Qvtfilegoal(override val goalqvt: Qvtfile) extends Lemmagoal {
  override def qvtfilegoalp = true
}
case object Nogoalseq extends Lemmagoal { override def nogoalp = true }
case object Nogoaldecl extends Lemmagoal { override def nogoalp = true }
case object Nogoalgen extends Lemmagoal { override def nogoalp = true }
case object Nogoalnoeth extends Lemmagoal { override def nogoalp = true }
case object Nogoaljava extends Lemmagoal { override def nogoalp = true }

/** where a lemma comes from */
sealed abstract class Lemmatype extends KivType {
  def axiomlemmap: Boolean = false
  def obligationlemmap: Boolean = false
  def userlemmap: Boolean = false
  def javaaxiomtypep: Boolean = false
  def generatedjavaaxiomtypep: Boolean = false
  def staticcheckedjavaaxiomtypep: Boolean = false
  def smtlemmap: Boolean = false
  def javalemmatypep: Boolean = false
  /** a Java type declaration axiom (also one of the generated Java or QVT axioms) */
  def is_javatypedeclaxiomtype: Boolean =
    javaaxiomtypep || generatedjavaaxiomtypep || staticcheckedjavaaxiomtypep || javalemmatypep
  def javalemmatype: String = thejavalemmatype
  def is_javaaxiomtype: Boolean = javaaxiomtypep
  /** the kind of lemma as text */
  def pp_lemmatype: String = kiv.gui.iofunctions.pp_lemmatype(this)
  def thejavalemmatype: String = throw kiv.basic.Typeerror(List(simpleClassName + ".thejavalemmatype undefined"))
}
case object Axiomlemma extends Lemmatype { override def axiomlemmap = true }
case object Obligationlemma extends Lemmatype { override def obligationlemmap = true }
case object Userlemma extends Lemmatype { override def userlemmap = true }
case object Javaaxiomtype extends Lemmatype { override def javaaxiomtypep = true }
case object Generatedjavaaxiomtype extends Lemmatype { override def generatedjavaaxiomtypep = true }
case object Staticcheckedjavaaxiomtype extends Lemmatype { override def staticcheckedjavaaxiomtypep = true }
case object SMTlemma extends Lemmatype { override def smtlemmap = true }
/** a generated Java or QVT axiom with its kind ("class", "field", "QVT metamodel", ...) */
case class Javalemmatype(override val thejavalemmatype: String) extends Lemmatype { override def javalemmatypep = true }

/** why the proof of a lemma is invalid */
sealed abstract class Validstate extends KivType {
  def seqchangedp: Boolean = false
  def declchangedp: Boolean = false
  def usedchangedp: Boolean = false
  def useddeclchangedp: Boolean = false
  def simpchangedp: Boolean = false
  def siginvalidp: Boolean = false
  def proofsiginvalidp: Boolean = false
  def forcedinvalidp: Boolean = false
  private def undef(what: String) = kiv.basic.Typeerror(List(simpleClassName + "." + what + " undefined"))
  def thedeclchanged: List[String] = throw undef("thedeclchanged")
  def theusedchanged: List[String] = throw undef("theusedchanged")
  def theuseddeclchanged: List[String] = throw undef("theuseddeclchanged")
}
/** the goal has changed */
case object Seqchanged extends Validstate { override def seqchangedp = true }
/** declarations the proof uses have changed */
case class Declchanged(override val thedeclchanged: List[String]) extends Validstate { override def declchangedp = true }
/** lemmas the proof uses have changed */
case class Usedchanged(override val theusedchanged: List[String]) extends Validstate { override def usedchangedp = true }
/** declaration lemmas the proof uses have changed */
case class Useddeclchanged(override val theuseddeclchanged: List[String]) extends Validstate { override def useddeclchangedp = true }
/** the theorems of the specification have changed */
case object Simpchanged extends Validstate { override def simpchangedp = true }
/** the signature of the goal conflicts with the current signature */
case object Siginvalid extends Validstate { override def siginvalidp = true }
/** the proof uses invalid symbols */
case object Proofsiginvalid extends Validstate { override def proofsiginvalidp = true }
/** the proof was set to invalid by the user */
case object ForcedInvalid extends Validstate { override def forcedinvalidp = true }
