/*
 * Gathers the sorts, operations, procedures and variables of a signature and finds three kinds of
 * conflict, returned as a nested triple. The first kind is sorts used in types but never declared,
 * checked only when strongp holds. The second is symbols declared twice or shared across
 * categories. The third is overloaded operation symbols whose operations really clash, found by
 * confl_ops_loop on the operations.
 */
package kiv.signature

import kiv.basic._
import kiv.expr._
import kiv.util._
import kiv.prog._

trait CheckSigAnysignature { self: Anysignature =>
  //checking for redundancies and errors
  import primitive._
  import typefuns.sortsoftype
  import stringfuns.string_right_trim
  import procpdlconstrs.modesortlist

  /* computes all confls the have to be displayed
  */
  def signature_confls(strongp: Boolean): (List[Sym], (List[Sym], List[(Sym, List[Expr])])) = {
    val sorts        = sortlist
    // Sorts of the predefined signature count as declared here.
    val sortsyms     = (sorts:::sigdefconstrs.predef_sig.sortlist) map (_.sortsym)
    // Numeral and string constants take no part in any conflict check.
    val constants    = constlist filterNot (x => x.numintp || x.numstringp)
    val functions    = fctlist
    val predicates   = prdlist
    val funsandprds  = functions:::predicates
    val polyarrayops = poplist
    val operations   = constants:::funsandprds:::polyarrayops
    val opsyms       = operations map (_.opsym)
    val sortsymsofops = if (strongp) {
      val opsorts1     = mapcan ((x: Expr) => sortsoftype(x.typ), operations)
      val opsorts2     = mapcan ((x: POp) => sortsoftype(x.typ), polyarrayops)
      val varsorts     = mapcan ((x: Xov) => sortsoftype(x.typ), varlist)
      val procsorts    = mapcan ((x: Proc) => modesortlist(x.mode), proclist)
      ((opsorts1:::opsorts2:::varsorts:::procsorts) map (_.sortsym))  //sortsymlist
    } else List()

    val xsortsyms    =
      // Sort symbols occurring in operation, variable or procedure types but absent from sortsyms,
      // each listed once.
      if (strongp) remove_duplicates(detdifference(sortsymsofops,sortsyms)) else List()
    val procsyms     = remove_duplicates(proclist) map (_.procsym)
    val variables    = varlist
    // Each variable also claims its name with trailing digits trimmed, so x12 also reserves x.
    val varsyms_pre  = mapcan ((v: Xov)=>List((v.xovsym,v.sort),
				       (Sym(string_right_trim("1234567890", v.xovsym.symstring)), v.sort)), variables)
    // Duplicates are dropped on (symbol, sort) pairs, so x1:s and x2:s reduce to one x and no
    // clash. If x1:s and x2:t both yield x, two x entries remain and get_duplicates reports x.
    val varsyms      = remove_duplicates(varsyms_pre) map (_._1)
    // Flags repeated variable or procedure names, and names shared between variables or sorts and
    // operations or procedures, or between operations and procedures.
    val dupsyms      =
      detunion(get_duplicates(varsyms),
	       detunion(get_duplicates(procsyms),
			detunion(detintersection(detunion(varsyms, sortsyms),
						 detunion(opsyms, procsyms)),
				 detintersection(opsyms, procsyms))))
    val dupopsyms    = get_duplicates(opsyms)
    val dupsyms_ops  = mapcan ((dupopsym: Sym) => { /* returns a list of one (dupopsym,equivops) pair,
					      if dupopsym has conflicting operations */
      val ops      = operations filter (op => op.opsym == dupopsym)
      val outfixp  = outfixsym.outfixsymp(dupopsym)
      val allconflops = if (ops.isEmpty) List() else
                        // The loop compares each operation only with later ones, so each pair is
                        // checked once.
                        remove_duplicates(ops.head.confl_ops_loop(ops.tail,outfixp))
      if (allconflops.isEmpty) List()
      else List((dupopsym, allconflops))
    }, dupopsyms)
    (xsortsyms, (dupsyms, dupsyms_ops))
  }//signature_confls

}
