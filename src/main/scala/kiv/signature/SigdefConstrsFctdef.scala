/*
 * Turns a function declaration into an operator expression by wrapping argument and result
 * pretypes in a function pretype, then converting it to a type.
 */
package kiv.signature;import kiv.basic._ ;import kiv.parser._ ;import kiv.lemmabase._ ;import kiv.module._ ;import kiv.printer._ ;import kiv.expr._ ;import kiv.prog._ ;import kiv.proof._ ;import kiv.rule._ ;import kiv.signature._ ;import kiv.spec._ ;import kiv.tl._ ;import kiv.util._ ;import kiv.proof.indexedseq_to_seq ;

trait SigdefConstrsFctdef      {this:Fctdef => 
import typefuns._;import opxovconstrs._
def fctdeftofct: Expr = makeop(fctdefsym,mkprefuntype(pretypelist,pretype).pretypetotype)}
