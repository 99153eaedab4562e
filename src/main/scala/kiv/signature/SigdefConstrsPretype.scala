/*
 * Recursively converts a pretype to a type: a presort becomes its symbol's sort, and a function
 * pretype converts every argument and the result, so nat to bool becomes that function type.
 */
package kiv.signature;import kiv.basic._ ;import kiv.parser._ ;import kiv.lemmabase._ ;import kiv.module._ ;import kiv.printer._ ;import kiv.expr._ ;import kiv.prog._ ;import kiv.proof._ ;import kiv.rule._ ;import kiv.signature._ ;import kiv.spec._ ;import kiv.tl._ ;import kiv.util._ ;import kiv.proof.indexedseq_to_seq ;

trait SigdefConstrsPretype      {this:Pretype => 
import globalsig._
def pretypetotype: Type = 
(this) match 
{case Presort(presortsym) => typefuns.mksort(presortsym)
 case Prefuntype(pretypelist,pretype) => 
   mkfuntype(pretypelist.map(_.pretypetotype),pretype.pretypetotype)}}
