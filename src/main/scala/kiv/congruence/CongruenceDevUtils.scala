package kiv.congruence

/**
 * Development aids of the congruence closure: with debugCC set, its steps are logged to standard
 * output and its invariants are checked. The messages and conditions are passed as functions, so
 * they cost nothing while debugCC is off.
 */
object CongruenceDevUtils {
  var debugCC: Boolean = java.lang.Boolean.getBoolean("kiv.debugcc")

  def logCC(msg: () => String): Unit = if (debugCC) println(msg())

  def assertCC(cond: () => Boolean): Unit = if (debugCC) assert(cond())

  def assertCC(cond: () => Boolean, msg: () => String): Unit = if (debugCC) assert(cond(), msg())
}
