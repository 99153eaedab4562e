package kiv.automaton

import kiv.util.KivType

/** An option of an automaton specification or generator. */
abstract class AutomatonOption extends kiv.spec.AutomatonOption with KivType

/** no definedness conditions are generated for the transitions */
case object NoDefinednessAutomatonOption extends AutomatonOption

/** the initial state need not fix the progress counter pcf */
case object NoProgressionAutomatonOption extends AutomatonOption
