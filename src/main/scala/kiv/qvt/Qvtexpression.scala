/*
 * Base of the QVT expression tree: each case class here extends it, turns one of its
 * false-by-default predicates to true, and turns some of its throwing accessors into constructor
 * fields by declaring them override val. Callers test a predicate such as qvtifexpp before they
 * read the accessors that variant carries. Reading an accessor a variant did not override throws
 * Typeerror. Further operations come from the traits mixed in at the declaration.
 */
package kiv.qvt

import kiv.basic.Typeerror
import kiv.util._
import kiv.expr._
import kiv.prog.AsgvQvtexpression
import kiv.java._
import kiv.latex.LatexBasicQvtexpression
import kiv.latex.LatexJavaQvtexpression

/**
 * Being abstract, it is only built through subclasses. Because a val parameter may override a
 * parameterless def, each case class fills in just the accessors its own variant holds.
 */
abstract class Qvtexpression extends KivType
with LatexJavaQvtexpression with LatexBasicQvtexpression
with QvtadjustQvtexpression with QvtQvtexpression
with RewriteJavaQvtexpression with SubstReplQvtexpression with AsgvQvtexpression with VarsQvtexpression
{
  /**
   * Answers true for every node, and none of the case classes here overrides it, so it does not
   * tell the variants apart.
   */
  def qvtexpressionp : Boolean = true
  /**
   * Each variant predicate defaults to false. Qvtifexp, for example, overrides only qvtifexpp, so
   * an if node answers false to all the others.
   */
  def qvtpreexpp : Boolean = false
  def qvtanycallexpp : Boolean = false
  def qvttraceexpp : Boolean = false
  def qvtimperativecallexpp : Boolean = false
  def qvtmappingcallexpp : Boolean = false
  def qvtresolveexpp : Boolean = false
  def qvtresolveinexpp : Boolean = false
  def qvtobjectexpp : Boolean = false
  def qvtblockexpp : Boolean = false
  def qvtcomputeexpp : Boolean = false
  def qvtwhileexpp : Boolean = false
  def qvtimperativeloopexpp : Boolean = false
  def qvtforexpp : Boolean = false
  def qvtimperativeiterateexpp : Boolean = false
  def qvtswitchexpp : Boolean = false
  def qvtaltexpp : Boolean = false
  def qvtvariableinitexpp : Boolean = false
  def qvtassignexpp : Boolean = false
  def qvtunlinkexpp : Boolean = false
  def qvttryexpp : Boolean = false
  def qvtcatchexpp : Boolean = false
  def qvtraiseexpp : Boolean = false
  def qvtreturnexpp : Boolean = false
  def qvtbreakexpp : Boolean = false
  def qvtcontinueexpp : Boolean = false
  def qvtlogexpp : Boolean = false
  def qvtassertexpp : Boolean = false
  def qvtunpackexpp : Boolean = false
  def qvtinstantiationexpp : Boolean = false
  def qvtpropertycallexpp : Boolean = false
  def qvtnavigationcallexpp : Boolean = false
  def qvtoperationcallexpp : Boolean = false
  def qvtifexpp : Boolean = false
  def qvtliteralexpp : Boolean = false
  def qvtcollectionliteralexpp : Boolean = false
  def qvtletexpp : Boolean = false
  def qvtiterateexpp : Boolean = false
  def qvtiteratorexpp : Boolean = false
  def qvtloopexpp : Boolean = false
  def qvttypeexpp : Boolean = false
  def qvtvariableexpp : Boolean = false

  /**
   * Each accessor throws Typeerror with a message made of simpleClassName plus the accessor name.
   * For example, calling qvttest on a Qvtblockexp fails with the block's simpleClassName followed
   * by ".qvttest undefined". A read on the wrong variant therefore fails at once rather than
   * returning a default.
   */
  def thepreexp: kiv.java.Contextjstatement = throw new Typeerror(List(simpleClassName + ".thepreexp undefined"))
  def qvtsourcevariables: List[kiv.qvt.Qvtvariable] = throw new Typeerror(List(simpleClassName + ".qvtsourcevariables undefined"))
  def qvtsig: kiv.qvt.Qvtsignature = throw new Typeerror(List(simpleClassName + ".qvtsig undefined"))
  def qvtisstrictp: Boolean = throw new Typeerror(List(simpleClassName + ".qvtisstrictp undefined"))
  def qvtisvirtualp: Boolean = throw new Typeerror(List(simpleClassName + ".qvtisvirtualp undefined"))
  def qvtisonep: Boolean = throw new Typeerror(List(simpleClassName + ".qvtisonep undefined"))
  def qvtisinversep: Boolean = throw new Typeerror(List(simpleClassName + ".qvtisinversep undefined"))
  def qvtisdeferredp: Boolean = throw new Typeerror(List(simpleClassName + ".qvtisdeferredp undefined"))
  /**
   * Both resolve and trace nodes override this, so it can be read after checking either of their
   * predicates.
   */
  def qvttargetvariable: Qvtvariable = throw new Typeerror(List(simpleClassName + ".qvttargetvariable undefined"))
  def qvtisnewp: Boolean = throw new Typeerror(List(simpleClassName + ".qvtisnewp undefined"))
  def qvttypes: List[Qvttype] = throw new Typeerror(List(simpleClassName + ".qvttypes undefined"))
  def qvtmodelextend: List[Qvtvariable] = throw new Typeerror(List(simpleClassName + ".qvtmodelextend undefined"))
  def qvttargets: List[Qvtvariabledeclaration] = throw new Typeerror(List(simpleClassName + ".qvttargets undefined"))
  def qvtvardecl : Qvtvariabledeclaration = throw new Typeerror(List(simpleClassName + ".qvtvardecl undefined"))
  def qvtexp : Qvtexpression = throw new Typeerror(List(simpleClassName + ".qvtexp undefined"))
  /**
   * Assignment and variable-init nodes both carry this flag, and its meaning belongs to each
   * variant.
   */
  def qvtboolean : Boolean = throw new Typeerror(List(simpleClassName + ".qvtboolean undefined"))
  def qvtdefaults: List[Qvtexpression] = throw new Typeerror(List(simpleClassName + ".qvtdefaults undefined"))
  def qvtraisetype : Qvttype = throw new Typeerror(List(simpleClassName + ".qvtraisetype undefined"))
  def qvttestexps: List[Qvtexpression] = throw new Typeerror(List(simpleClassName + ".qvttestexps undefined"))
  def qvtprops : List[Evalue] = throw new Typeerror(List(simpleClassName + ".qvtprops undefined"))
  def qvtargs : List[Qvtexpression] = throw new Typeerror(List(simpleClassName + ".qvtargs undefined"))
  def qvtsigs : List[Qvtsignature] = throw new Typeerror(List(simpleClassName + ".qvtsigs undefined"))
  def qvttest : Qvtexpression = throw new Typeerror(List(simpleClassName + ".qvttest undefined"))
  def qvtthen : Qvtexpression = throw new Typeerror(List(simpleClassName + ".qvtthen undefined"))
  def qvtelse : Qvtexpression = throw new Typeerror(List(simpleClassName + ".qvtelse undefined"))
  def qvtliteral : Qvtliteral = throw new Typeerror(List(simpleClassName + ".qvtliteral undefined"))
  def qvtstrings : List[String] = throw new Typeerror(List(simpleClassName + ".qvtstrings undefined"))
  /**
   * Block, compute, assign, raise, return, trace, while and collection literal nodes all supply
   * this list, each with its own role for it.
   */
  def qvtexps : List[Qvtexpression] = throw new Typeerror(List(simpleClassName + ".qvtexps undefined"))
  def qvtsource : List[Qvtexpression] = throw new Typeerror(List(simpleClassName + ".qvtsource undefined"))
  def qvtname : String = throw new Typeerror(List(simpleClassName + ".qvtname undefined"))
  def qvtiterators: List[Qvtvariabledeclaration] = throw new Typeerror(List(simpleClassName + ".qvtiterators undefined"))
  def qvtbody : List[Qvtexpression] = throw new Typeerror(List(simpleClassName + ".qvtbody undefined"))
  def qvtreferredtype: Qvttype = throw new Typeerror(List(simpleClassName + ".qvtreferredtype undefined"))
  def qvtvariable : Qvtvariable = throw new Typeerror(List(simpleClassName + ".qvtvariable undefined"))
  /**
   * Every case class here supplies qvttype except Qvtpreexp, so reading qvttype on a pre node
   * throws.
   */
  def qvttype : Qvttype = throw new Typeerror(List(simpleClassName + ".qvttype undefined"))

}
