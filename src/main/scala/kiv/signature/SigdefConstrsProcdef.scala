/*
 * Turns a procedure declaration into a procedure built from its symbol alone; the declared mode
 * and flags are not passed to mkproc.
 */
package kiv.signature;import kiv.basic._ ;import kiv.parser._ ;import kiv.lemmabase._ ;import kiv.module._ ;import kiv.printer._ ;import kiv.expr._ ;import kiv.prog._ ;import kiv.proof._ ;import kiv.rule._ ;import kiv.signature._ ;import kiv.spec._ ;import kiv.tl._ ;import kiv.util._ ;import kiv.proof.indexedseq_to_seq ;

trait SigdefConstrsProcdef      {this:Procdef => 
import procpdlconstrs._
def procdeftoproc(): Proc = mkproc(procdefsym)}
