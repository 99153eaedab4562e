/*
 * Pairs two values of the same syntactic kind, one case class per kind: Expr, Prog, Fl, Vl, Vdl,
 * Pdl, Procdecl and Abstraction. The base class gives each kind a predicate that is false and two
 * accessors that throw Typeerror. Each case class turns its own predicate true and supplies its
 * own two accessors as constructor fields. Reading an accessor of another kind raises Typeerror,
 * so checking the matching predicate first avoids that.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.expr.{Expr, Fl, Vl}
import kiv.prog.{Abstraction, Pdl, Procdecl, Prog, Vdl}
import kiv.util.KivType

/**
 * Sealed, so the eight case classes below are the only subclasses, and a match over them can be
 * checked for exhaustiveness.
 */
sealed abstract class Mvmatch extends KivType {
/**
 * Never overridden here, so every instance answers true.
 */
def mvmatchp = true
def exprmatchp = false
 def progmatchp = false
 def pdlmatchp = false
 def vlmatchp = false
 def flmatchp = false
 def vdlmatchp = false
 def abstractionmatchp = false
 def procdeclmatchp = false

/**
 * Each accessor default throws Typeerror, and its message joins simpleClassName with the accessor
 * name to show which class was asked for which field.
 */
def exprmatchmv : Expr = throw new Typeerror(List("" + simpleClassName + ".exprmatchmv undefined"))

def exprmatchexpr: Expr = throw new Typeerror(List("" + simpleClassName + ".exprmatchexpr undefined"))

def progmatchmv: Prog = throw new Typeerror(List("" + simpleClassName + ".progmatchmv undefined"))

def progmatchprog: Prog = throw new Typeerror(List("" + simpleClassName + ".progmatchprog undefined"))

def pdlmatchmv: Pdl = throw new Typeerror(List("" + simpleClassName + ".pdlmatchmv undefined"))

def pdlmatchpdl: Pdl = throw new Typeerror(List("" + simpleClassName + ".pdlmatchpdl undefined"))

def vlmatchmv: Vl = throw new Typeerror(List("" + simpleClassName + ".vlmatchmv undefined"))

def vlmatchvl: Vl = throw new Typeerror(List("" + simpleClassName + ".vlmatchvl undefined"))

def flmatchmv: Fl = throw new Typeerror(List("" + simpleClassName + ".flmatchmv undefined"))

def flmatchfl: Fl = throw new Typeerror(List("" + simpleClassName + ".flmatchfl undefined"))

def vdlmatchmv: Vdl = throw new Typeerror(List("" + simpleClassName + ".vdlmatchmv undefined"))

def vdlmatchvdl: Vdl = throw new Typeerror(List("" + simpleClassName + ".vdlmatchvdl undefined"))

def abstractionmatchmv: Abstraction = throw new Typeerror(List("" + simpleClassName + ".abstractionmatchmv undefined"))

def abstractionmatchabstraction: Abstraction = throw new Typeerror(List("" + simpleClassName + ".abstractionmatchabstraction undefined"))

def procdeclmatchmv: Procdecl = throw new Typeerror(List("" + simpleClassName + ".procdeclmatchmv undefined"))

def procdeclmatchprocdecl: Procdecl = throw new Typeerror(List("" + simpleClassName + ".procdeclmatchprocdecl undefined"))

}

/**
 * Declaring the constructor parameters as override val replaces the throwing defaults with stored
 * fields, and case-class equality compares both fields.
 */
case class Exprmatch(override val exprmatchmv : Expr, override val exprmatchexpr: Expr) extends Mvmatch {
  override def exprmatchp = true }
case class Progmatch(override val progmatchmv: Prog, override val progmatchprog: Prog) extends Mvmatch {
  override def progmatchp = true }
case class Flmatch(override val flmatchmv: Fl, override val flmatchfl: Fl) extends Mvmatch {
  override def flmatchp = true }
case class Vlmatch(override val vlmatchmv: Vl, override val vlmatchvl: Vl) extends Mvmatch {
  override def vlmatchp = true }
case class Vdlmatch(override val vdlmatchmv: Vdl, override val vdlmatchvdl: Vdl) extends Mvmatch {
  override def vdlmatchp = true }
case class Pdlmatch(override val pdlmatchmv: Pdl, override val pdlmatchpdl: Pdl) extends Mvmatch {
  override def pdlmatchp = true }
/**
 * Same pattern as the classes above: the first field is the …matchmv side, and the second is the
 * value it is paired with.
 */
case class Procdeclmatch(override val procdeclmatchmv: Procdecl, override val procdeclmatchprocdecl: Procdecl)
     extends Mvmatch {
  override def procdeclmatchp = true }

case class Abstractionmatch(override val abstractionmatchmv: Abstraction,
			              override val abstractionmatchabstraction: Abstraction)
     extends Mvmatch {
  override def abstractionmatchp = true }
