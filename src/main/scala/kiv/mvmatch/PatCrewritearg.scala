/*
 * Immutable rule-argument pattern that holds a name, a boolean flag and a substitution-list
 * pattern.
 */
package kiv.mvmatch

case class PatCrewritearg(override val patthenamearg:String,override val patboolarg:Boolean,override val patthesubstlist:PatSubstlist) extends PatRuleargs {
  /**
   * Overrides the inherited type test so that this case reports true.
   */
  override def patcrewriteargp = true
}
