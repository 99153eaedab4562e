/*
 * Rebuilds a ContractAssertion from six loaded fields, wrapping the name in a ProofScope and
 * turning the substitution list into an instance list.
 */
package kiv.prog

import kiv.instantiation.{Instlist, Substlist}

object ApplyContractassert {
  def convertLoad() : (Int,Array[Any] => Any) =
    (6,(fields: Array[Any]) => {
      val name = fields(0).asInstanceOf[String]
      val specname = fields(1).asInstanceOf[Option[String]]
      val instname = fields(2).asInstanceOf[Option[String]]
      val lemmaname = fields(3).asInstanceOf[String]
      val substlist = fields(4).asInstanceOf[Substlist]
      val Substlist(vs, ts) = substlist
      // Variables pair with terms by position; zip drops any surplus, and a repeated variable
      // keeps its last term.
      val inst = Instlist(vs.zip(ts).toMap, Map.empty)
      val followup = fields(5).asInstanceOf[Option[Any]]
      ContractAssertion(ProofScope(List(name)), specname, instname, lemmaname, inst, followup)
    } )
}
