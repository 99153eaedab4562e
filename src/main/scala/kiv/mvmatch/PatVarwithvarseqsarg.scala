package kiv.mvmatch

/**
 * Rule argument pairing a pattern expression with expressions, each carrying two PatFl values.
 */
case class PatVarwithvarseqsarg(override val patvarwithvarseqsvar: PatExpr, override val patvarwithvarseqsvarseqs: List[(PatExpr, (PatFl, PatFl))])
          extends PatRuleargs
