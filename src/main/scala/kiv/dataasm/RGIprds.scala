/*
 * Builds and looks up the rely, guarantee and invariant predicate operators of a data ASM.
 * genRGIprds creates thirteen boolean operators, named after the ASM and typed over the thread id
 * and full state, but only when the options contain RelyGuarInv; it packs them in a fixed order
 * into RGIprds, and otherwise returns NoRGIprds. The formula builders pick the plain, E or A
 * operator for a POFormulasOptions value and apply it to the variables in unprimed, primed or
 * double primed form. On NoRGIprds every getter throws a Typeerror, so the builders fail unless
 * they return true early.
 */
package kiv.dataasm
import kiv.basic.Typeerror
import kiv.spec.DataASMOption
import kiv.expr._
import kiv.util.KivType
import kiv.signature.globalsig
import kiv.spec.DataASMOptions._

/* -------------------------------------- Special Operator Identifier -------------------------------*/
sealed abstract class OptRGIprds extends KivType {
  def isEmpty : Boolean
  def nonEmpty = !isEmpty
  def allops : List[Op]
  /**
   * These defaults are reached only through NoRGIprds, since RGIprds overrides all thirteen
   * getters.
   */
  def getRely : Op = throw Typeerror(List("NoRGIprds.getRely undefined"))
  def getGuar : Op = throw Typeerror(List("NoRGIprds.getGuar undefined"))
  def getGuarh : Op = throw Typeerror(List("NoRGIprds.getGuarh undefined"))
  def getInv : Op = throw Typeerror(List("NoRGIprds.getInv undefined"))
  def getERely : Op = throw Typeerror(List("NoRGIprds.getERely undefined"))
  def getEGuar : Op = throw Typeerror(List("NoRGIprds.getEGuar undefined"))
  def getEGuarh : Op = throw Typeerror(List("NoRGIprds.getEGuarh undefined"))
  def getEInv : Op = throw Typeerror(List("NoRGIprds.getEInv undefined"))
  def getARely : Op = throw Typeerror(List("NoRGIprds.getARely undefined"))
  def getAGuar : Op = throw Typeerror(List("NoRGIprds.getAGuar undefined"))
  def getAGuarh : Op = throw Typeerror(List("NoRGIprds.getAGuarh undefined"))
  def getAInv : Op = throw Typeerror(List("NoRGIprds.getAInv undefined"))
  def getSGuar : Op = throw Typeerror(List("NoRGIprds.getSGuar undefined"))

  /**
   * The predicate for the given part of the formulas: the plain one for the strengthened formulas
   * (and for all formulas when nothing is established, as then only the plain ones are defined),
   * the E one for the established formulas and the A one for all formulas.
   */
  private def select(option : POFormulasOptions, nothingEstablished : Boolean, plain : => Op, est : => Op, all : => Op) : Op =
    // The arguments are by-name, so only the chosen getter runs. The nothingEstablished guard
    // comes after StrengthenedFormulas, so with it true both EstablishedFormulas and AllFormulas
    // fall back to the plain operator, e.g. getRelyPrd(AllFormulas, true) gives getRely, not
    // getARely.
    option match {
      case StrengthenedFormulas => plain
      case _ if nothingEstablished => plain
      case EstablishedFormulas => est
      case AllFormulas => all
    }
  def getRelyPrd(option : POFormulasOptions, nothingEstablished : Boolean) : Op = select(option, nothingEstablished, getRely, getERely, getARely)
  def getGuarPrd(option : POFormulasOptions, nothingEstablished : Boolean) : Op = select(option, nothingEstablished, getGuar, getEGuar, getAGuar)
  def getGuarhPrd(option : POFormulasOptions, nothingEstablished : Boolean) : Op = select(option, nothingEstablished, getGuarh, getEGuarh, getAGuarh)
  def getInvPrd(option : POFormulasOptions, nothingEstablished : Boolean) : Op = select(option, nothingEstablished, getInv, getEInv, getAInv)

  /** nothing is established, so the established part of the formulas is true */
  private def noneEstablished(option : POFormulasOptions, nothingEstablished : Boolean) : Boolean =
    // Only EstablishedFormulas short-circuits to true; AllFormulas with nothing established still
    // builds a formula, using the plain predicate chosen by select.
    nothingEstablished && option == EstablishedFormulas

  /** the rely of the environment step from the primed to the double primed state */
  def relyFma(option : POFormulasOptions, threadid : Xov, state : List[Xov], nothingEstablished : Boolean) : Expr =
    if (noneEstablished(option, nothingEstablished)) globalsig.true_op
    else {
      // The double primed copies come before the primed ones: thread t and state [x] give
      // Rely(t'', x'', t', x'), matching the tys ::: tys argument type built in genRGIprds.
      val vars = threadid :: state
      Ap(getRelyPrd(option, nothingEstablished), vars.map(_.dprime_plfma) ++ vars.map(_.prime_plfma))
    }
  /** the guarantee of the step from the unprimed to the primed state */
  def guarFma(option : POFormulasOptions, threadid : Xov, state : List[Xov], nothingEstablished : Boolean) : Expr =
    if (noneEstablished(option, nothingEstablished)) globalsig.true_op
    else {
      val vars = threadid :: state
      // Thread t and state [x] give Guar(t, x, t', x'), with the unprimed state as the first half.
      Ap(getGuarPrd(option, nothingEstablished), vars ++ vars.map(_.prime_plfma))
    }
  def guarhFma(option : POFormulasOptions, threadid : Xov, state : List[Xov], nothingEstablished : Boolean) : Expr =
    if (noneEstablished(option, nothingEstablished)) globalsig.true_op
    else {
      val vars = threadid :: state
      // Same argument layout as guarFma, with the Guarh operator in place of Guar.
      Ap(getGuarhPrd(option, nothingEstablished), vars ++ vars.map(_.prime_plfma))
    }
  def invFma(option : POFormulasOptions, threadid : Option[Xov], state : List[Xov], nothingEstablished : Boolean) : Expr =
    // The thread id is optional here, and None drops it from the arguments. The Inv type in
    // genRGIprds leaves it out on the same condition, so the caller must pass the same threadid
    // that was used there.
    if (noneEstablished(option, nothingEstablished)) globalsig.true_op
    else Ap(getInvPrd(option, nothingEstablished), threadid.toList ++ state)
  /** the guarantee of a sequential step, over the unprimed and the primed state */
  def sguarFma(threadid : Option[Xov], state : List[Xov]) : Expr = {
    // No option is taken, so the plain SGuar operator is always used, and NoRGIprds throws here.
    val vars = threadid.toList ++ state
    Ap(getSGuar, vars ++ vars.map(_.prime_plfma))
  }
}

/* -------------------------- special operators for data-asm -----------------------*/

case object NoRGIprds extends OptRGIprds {
  def isEmpty : Boolean = true
  def NoRGIprds = this
  /**
   * Empty, so code that walks allops sees no operators for an ASM without RelyGuarInv.
   */
  def allops : List[Op] = List()
}

/**
 * The getters read fixed positions 0 to 12 in allops, so the list must hold at least thirteen
 * operators in the order genRGIprds builds; a shorter list throws on indexing.
 */
case class RGIprds(override val allops: List[Op]) extends OptRGIprds {
  def isEmpty : Boolean = false

  override def getRely: Op = allops(0)
  override def getGuar: Op = allops(1)
  override def getGuarh: Op = allops(2)
  override def getInv: Op = allops(3)
  override def getERely: Op = allops(4)
  override def getEGuar: Op = allops(5)
  override def getEGuarh: Op = allops(6)
  override def getEInv: Op = allops(7)
  override def getARely: Op = allops(8)
  override def getAGuar: Op = allops(9)
  override def getAGuarh: Op = allops(10)
  override def getAInv: Op = allops(11)
  override def getSGuar: Op = allops(12)
}

object RGIprds {
  def genRGIprds(asmname : Symbol, options: List[DataASMOption], threadid: Option[Xov], fullstate: List[Xov]) : OptRGIprds = {
    // Only the presence of RelyGuarInv in the options decides whether any operator is created.
    val withRGIprds = options contains RelyGuarInv

    val RGIprds =
      if (!withRGIprds) NoRGIprds
      else {
        // The thread id type comes first, then the state types, in the same order as the variable
        // lists the formula builders apply.
        val tys = (threadid.toList:::fullstate).map(x => x.typ)

        //Non-erroneous for programs without abort.
        val relyprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "Rely"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        // Every two-state operator takes the state types twice, for the before and after states,
        // while the Inv operators below take them only once.
        val guarprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "Guar"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val guarhprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "Guarh"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val sguarprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "SGuar"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val invprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "Inv"), Type.mkfuntype(tys, globalsig.bool_type), 0, None)

        //Erroneous for programs with abort.
        val erelyprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "ERely"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val eguarprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "EGuar"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val eguarhprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "EGuarh"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val einvprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "EInv"), Type.mkfuntype(tys, globalsig.bool_type), 0, None)

        //These are for abrupt termination, i.e., abort!
        val arelyprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "ARely"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val aguarprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "AGuar"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val aguarhprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "AGuarh"), Type.mkfuntype(tys:::tys, globalsig.bool_type), 0, None)
        val ainvprd = opxovconstrs.mkcachedop(Symbol(asmname.name + "AInv"), Type.mkfuntype(tys, globalsig.bool_type), 0, None)

        // SGuar is created fourth but stored last, at index 12, after the plain, E and A groups,
        // to match the getter positions in RGIprds.
        new RGIprds(List(relyprd, guarprd, guarhprd, invprd, erelyprd, eguarprd, eguarhprd, einvprd, arelyprd, aguarprd, aguarhprd, ainvprd, sguarprd))
      }

    RGIprds
  }
}
