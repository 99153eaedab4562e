/*
 * Every case sets its kind predicate and accessors of Rulerestargs from its constructor
 * parameters, so an update function tests the predicate before reading fields. Accessor names are
 * shared across cases: thefmaposrestarg comes from eight of them (Fmaposrestarg,
 * Fmaposintintrestarg, Fmaposfmarestarg, Namesfmaposrestarg, Ginfosfmaposrestarg, Quantrestarg,
 * Asgrestarg, Callrestarg), so code needing only the position can read it from any of these.
 */
package kiv.rule

import kiv.expr.Expr
import kiv.instantiation.Substlist
import kiv.proof.{Goalinfo, Goaltypeinfo}

/*
 * The rest arguments a rule hands to its update function, without analogies (the variants with
 * analogies are in Rulerestargs.scala). Each carries its components as the accessors of
 * Rulerestargs of the same name and answers true to its own kind predicate.
 */

case object Emptyrestarg extends Rulerestargs {
  /**
   * A case object, so every rule that passes nothing shares this one instance.
   */
  override def emptyrestargp: Boolean = true
}

case class Newinfosrestarg(override val newrainfos: List[Goalinfo]) extends Rulerestargs {
  override def newinfosrestargp: Boolean = true
}

/**
 * The rules built by RuleGenerator put the position of the replaced formula here;
 * generic_update_fun passes it with the proof tree to update_generic.
 */
case class Fmaposrestarg(override val thefmaposrestarg: Fmapos) extends Rulerestargs {
  override def fmaposrestargp: Boolean = true
}

case class Fmaposintintrestarg(override val thefmaposrestarg: Fmapos, override val plbelowrestarg: Int, override val stepbelowrestarg: Int) extends Rulerestargs {
  override def fmaposintintrestargp: Boolean = true
}

case class Fmaposfmarestarg(override val thefmaposrestarg: Fmapos, override val thefmarestarg: Expr) extends Rulerestargs {
  override def fmaposfmarestargp: Boolean = true
}

case class Fmaposlistrestarg(override val thefmaposlistrestarg: List[Fmapos]) extends Rulerestargs {
  override def fmaposlistrestargp: Boolean = true
}

case class Fmarestarg(override val thefmarestarg: Expr) extends Rulerestargs {
  override def fmarestargp: Boolean = true
}

case class Fmalistrestarg(override val thefmalistrestarg: List[Expr]) extends Rulerestargs {
  override def fmalistrestargp: Boolean = true
}

/**
 * The pairs are read through thefmaboollistrestarg; only the predicate carries the class name.
 */
case class Cntexrestarg(override val thefmaboollistrestarg: List[(Expr,Boolean)]) extends Rulerestargs {
  override def cntexrestargp: Boolean = true
}

case class Namerestarg(override val thenamerestarg: String) extends Rulerestargs {
  override def namerestargp: Boolean = true
}

/**
 * Namesrestarg, Namesspeclemrestarg and Namesfmaposrestarg all carry thenamesrestarg, so the names
 * can be read from any of the three.
 */
case class Namesrestarg(override val thenamesrestarg: List[String]) extends Rulerestargs {
  override def namesrestargp: Boolean = true
}

case class Namesspeclemrestarg(override val thenamesrestarg: List[String], override val thespeclemrestarg: Goaltypeinfo) extends Rulerestargs {
  override def namesspeclemrestargp: Boolean = true
}

case class Namesfmaposrestarg(override val thenamesrestarg: List[String], override val thefmaposrestarg: Fmapos) extends Rulerestargs {
  override def namesfmaposrestargp: Boolean = true
}

/**
 * theginfosrestarg comes from five cases: this one, the speclem and fmapos variants,
 * Extforwardinforestarg and Simplifierrestarg.
 */
case class Ginfosrestarg(override val theginfosrestarg: List[Goalinfo]) extends Rulerestargs {
  override def ginfosrestargp: Boolean = true
}

case class Ginfosspeclemrestarg(override val theginfosrestarg: List[Goalinfo], override val thespeclemrestarg: Goaltypeinfo) extends Rulerestargs {
  override def ginfosspeclemrestargp: Boolean = true
}

case class Ginfosfmaposrestarg(override val theginfosrestarg: List[Goalinfo], override val thefmaposrestarg: Fmapos) extends Rulerestargs {
  override def ginfosfmaposrestargp: Boolean = true
}

case class Termlistrestarg(override val thetermlistrestarg: List[Expr]) extends Rulerestargs {
  override def termlistrestargp: Boolean = true
}

/**
 * Its Quantinput must be checked with the Quantinput kind predicates before its accessors are
 * read, since the wrong accessor throws.
 */
case class Quantrestarg(override val thefmaposrestarg: Fmapos, override val thequantrestarg: Quantinput) extends Rulerestargs {
  override def quantrestargp: Boolean = true
}

case class Exprrestarg(override val theexprrestarg: Expr) extends Rulerestargs {
  override def exprrestargp: Boolean = true
}

case class Dlsimprestarg(override val dlsimpinfos: List[Goalinfo]) extends Rulerestargs {
  override def dlsimprestargp: Boolean = true
}

case class Asgrestarg(override val thefmaposrestarg: Fmapos, override val theasgrest: Boolean) extends Rulerestargs {
  override def asgrestargp: Boolean = true
}

/**
 * Same component types as Screstarg, but the accessor names differ (reccallrest and valcallrest
 * against scargrec and scargval), so code written for one cannot read the other.
 */
case class Callrestarg(override val thefmaposrestarg: Fmapos, override val reccallrest: Boolean, override val valcallrest: List[Expr]) extends Rulerestargs {
  override def callrestargp: Boolean = true
}

case class Execrestarg(override val theexecrest: Boolean) extends Rulerestargs {
  override def execrestargp: Boolean = true
}

case class Contractrestarg(override val thecontractrest: Int) extends Rulerestargs {
  override def contractrestargp: Boolean = true
}

case class Lemrestarg(override val thelemrest: String, override val thelemtermlist: List[Expr]) extends Rulerestargs {
  override def lemrestargp: Boolean = true
}

case class Speclemrestarg(override val thespeclemrestarg: Goaltypeinfo) extends Rulerestargs {
  override def speclemrestargp: Boolean = true
}

case class Splitrestarg(override val thesplitrest: Boolean) extends Rulerestargs {
  override def splitrestargp: Boolean = true
}

case class Switchrestarg(override val theswitchrest: Int) extends Rulerestargs {
  override def switchrestargp: Boolean = true
}

case class Screstarg(override val scargpos: Fmapos, override val scargrec: Boolean, override val scargval: List[Expr]) extends Rulerestargs {
  override def screstargp: Boolean = true
}

case class Wkrestarg(override val thewkrest: List[Int]) extends Rulerestargs {
  override def wkrestargp: Boolean = true
}

case class Casedrestarg(override val casedrestpos: Fmapos, override val casedrestints: List[Int]) extends Rulerestargs {
  override def casedrestargp: Boolean = true
}

case class Forwardinforestarg(override val thefwdfmasrestarg: List[Expr], override val thegoalinfo: Goalinfo) extends Rulerestargs {
  override def forwardinforestargp: Boolean = true
}

case class Extforwardinforestarg(override val theginfosrestarg: List[Goalinfo], override val thefwdfmasrestarg: List[Expr], override val thegoalinfo: Goalinfo) extends Rulerestargs {
  override def extforwardinforestargp: Boolean = true
}

/**
 * Same fields and accessor names as Extforwardinforestarg; only the kind predicate tells the two
 * apart.
 */
case class Simplifierrestarg(override val theginfosrestarg: List[Goalinfo], override val thefwdfmasrestarg: List[Expr], override val thegoalinfo: Goalinfo) extends Rulerestargs {
  override def simplifierrestargp: Boolean = true
}

/**
 * The list may be empty or hold further Restarglist values; its order is kept as given.
 */
case class Restarglist(override val therestarglist: List[Rulerestargs]) extends Rulerestargs {
  override def restarglistp: Boolean = true
}

/**
 * Its predicate is rulerestargp, and it holds the rule value itself, e.g. a DevinforuleWrapper.
 */
case class Anyrulerestarg(override val therulerestarg: Anyrule) extends Rulerestargs {
  override def rulerestargp: Boolean = true
}

case class Vdindrestarg(override val thevdindrestpath: List[Int], override val thevdindrestindhyp: Expr, override val thevdindsubstlist: Substlist) extends Rulerestargs {
  override def vdindrestargp: Boolean = true
}
