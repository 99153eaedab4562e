/*
 * Abstract base; Goalstate, Nogoalstate, Noproofstate and Nounitstate implement cntexp via
 * constructor fields.
 */
package kiv.kivstate

import kiv.util.KivType

abstract class Systemstate() extends KivType { def cntexp : Boolean }
