/*
 * Turns a partial operation declaration into a POp; its type is already a full type, so it is
 * passed on without conversion.
 */
package kiv.signature;import kiv.basic._ ;import kiv.parser._ ;import kiv.lemmabase._ ;import kiv.module._ ;import kiv.printer._ ;import kiv.expr._ ;import kiv.prog._ ;import kiv.proof._ ;import kiv.rule._ ;import kiv.signature._ ;import kiv.spec._ ;import kiv.tl._ ;import kiv.util._ ;import kiv.proof.indexedseq_to_seq ;

trait SigdefConstrsPOpdef      {this:POpdef => 
import opxovconstrs._
def popdeftopop: POp = makepop(popdefsym,typ)}
