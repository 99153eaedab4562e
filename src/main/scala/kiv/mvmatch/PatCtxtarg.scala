/*
 * Models pattern context arguments as a trait whose seven accessors each throw a Typeerror by
 * default, plus three case classes that override only the fields they carry. Reading a field that
 * a case lacks fails at run time, so callers must match on the case first.
 */
package kiv.mvmatch

import kiv.basic.Typeerror
import kiv.rule.Fmapos
import kiv.util.KivType

/** Every accessor fails with a type error unless the concrete case class defines it. */
trait PatCtxtarg extends KivType with PatMatchingPatCtxtarg with ApplyPatMatchPatCtxtarg {
  def patcargtype_path: List[Int] = throw new Typeerror(List(simpleClassName + ".cargtype_path undefined"))
  def patcargtype_fpos: Fmapos = throw new Typeerror(List(simpleClassName + ".cargtype_fpos undefined"))
  def patcargtype_topfma: PatExpr = throw new Typeerror(List(simpleClassName + ".cargtype_topfma undefined"))
  def patcargtype_xprs: List[(PatExpr, List[Int])] = throw new Typeerror(List(simpleClassName + ".cargtype_xprs undefined"))
  /**
   * None of the three case classes here overrides this, so on them it always throws.
   */
  def patcargtype_paths: List[List[Int]] = throw new Typeerror(List(simpleClassName + ".cargtype_paths undefined"))
  def patcargtype_shiftp: Boolean = throw new Typeerror(List(simpleClassName + ".cargtype_shiftp undefined"))
  def patcargtype_rulearg: PatRuleargs = throw new Typeerror(List(simpleClassName + ".cargtype_rulearg undefined"))
}

/**
 * Top-level variant: xprs, paths and rulearg still throw.
 */
case class PatCtxttoparg(override val patcargtype_path: List[Int],
                         override val patcargtype_shiftp: Boolean,
                         override val patcargtype_fpos: Fmapos,
                         override val patcargtype_topfma: PatExpr) extends PatCtxtarg

/**
 * Adds expressions, each paired with an Int path, to the top-level fields.
 */
case class PatCtxtxprarg(override val patcargtype_path: List[Int],
                         override val patcargtype_shiftp: Boolean,
                         override val patcargtype_fpos: Fmapos,
                         override val patcargtype_topfma: PatExpr,
                         override val patcargtype_xprs: List[(PatExpr, List[Int])]) extends PatCtxtarg

/**
 * Carries only rule arguments, so the other six accessors throw.
 */
case class PatCtxtrulearg(override val patcargtype_rulearg: PatRuleargs) extends PatCtxtarg
