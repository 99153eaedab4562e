package kiv.proofreuse

import kiv.basic.Typeerror
import kiv.proof.Treepath
import kiv.util.KivType

/**
 * Sealed, so the four case classes below are the only variants. Each overrides exactly one kind
 * predicate to true.
 */
sealed abstract class Sequencepath extends KivType {
  /**
   * True for every variant, because all of them extend this class.
   */
  def sequencepathp:Boolean = true
  def sequencelemmapathp:Boolean = false
  def sequencespeclemmapathp:Boolean = false
  def sequenceproofpathp:Boolean = false
  def sequencerelpathp:Boolean = false
  /**
   * Each accessor throws a Typeerror naming the concrete class unless a subclass overrides it with
   * a constructor field. Check the matching predicate before calling, e.g. seqpath_proofname on a
   * Sequencerelpath throws.
   */
  def seqpath_spec:String = throw new Typeerror(List(this.simpleClassName + ".seqpath_spec undefined"))
  def seqpath_inst:String = throw new Typeerror(List(this.simpleClassName + ".seqpath_inst undefined"))
  def seqpath_name:String = throw new Typeerror(List(this.simpleClassName + ".seqpath_name undefined"))
  def seqpath_modifiedflag:Boolean = throw new Typeerror(List(this.simpleClassName + ".seqpath_modifiedflag undefined"))
  def seqpath_proofname:String = throw new Typeerror(List(this.simpleClassName + ".seqpath_proofname undefined"))
  def seqpath_treepath:Treepath = throw new Typeerror(List(this.simpleClassName + ".seqpath_treepath undefined"))
}

// ----------------------------- Lemmapaths -----------------------------------------

/**
 * Lemmapath that directly points to a lemma in the current spec.
 *
 * @param seqpath_name name of the sequent
 * @param seqpath_modifiedflag modifiedflag to check that the lemma hasn't been changed.
 */
case class Sequencelemmapath(override val seqpath_name:String,
                             override val seqpath_modifiedflag:Boolean) extends Sequencepath {
  /**
   * Only seqpath_name and seqpath_modifiedflag are defined; seqpath_spec and seqpath_inst throw.
   */
  override def sequencelemmapathp:Boolean = true
}

/**
 * Path referencing a lemma in the current specification, but by using a theory interpretation.
 *
 * @param seqpath_spec name of the spec in that the theory interpretation
 * *        is formulated
 * @param seqpath_inst instance of the theory interpretation
 * @param seqpath_name name of the sequent
 * @param seqpath_modifiedflag modifiedflag for that namenopath
 */
case class Sequencespeclemmapath(override val seqpath_spec:String,
                                 override val seqpath_inst:String,
                                 override val seqpath_name:String,
                                 override val seqpath_modifiedflag:Boolean) extends Sequencepath {
  override def sequencespeclemmapathp:Boolean = true
}

// ----------------------------- Proofpaths -----------------------------------------
/**
 * Path to a node, given by a treepath, in the proof with the given name.
 */
case class Sequenceproofpath(override val seqpath_proofname:String,
                             override val seqpath_treepath:Treepath) extends Sequencepath {
  override def sequenceproofpathp:Boolean = true
}

// ----------------------------- Relpaths -----------------------------------------
/**
 * Path to a node given only by a treepath.
 */
case class Sequencerelpath(override val seqpath_treepath:Treepath) extends Sequencepath {
  /**
   * Only seqpath_treepath is defined here; seqpath_proofname and the lemma accessors all throw.
   */
  override def sequencerelpathp:Boolean = true
}
