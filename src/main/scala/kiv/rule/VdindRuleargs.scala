package kiv.rule
import kiv.util.basicfuns

/**
  * Additional methods for class Ruleargs.
  */

trait VdindRuleargs { this: Ruleargs =>

  /*
    Is this rule an application of a context rule and therefore relevant to VD induction?
    For the TL rules, returns the name of the context rule; fails otherwise.

    ctxtrule_name: string->string
  */
  def ctxtrule_name(rulename: String): String = {
    // The name is taken from the head of the second rule argument, which must be a non-empty list
    // starting with a name argument.
    if (List("TL", "TL left", "TL right").contains(rulename) &&
      rulearglistp && 1 < therulearglist.length &&
      therulearglist(1).rulearglistp &&
      0 < therulearglist(1).therulearglist.length &&
      therulearglist(1).therulearglist.head.nameargp)
      therulearglist(1).therulearglist.head.thenamearg
    else
      basicfuns.fail
  }

}
