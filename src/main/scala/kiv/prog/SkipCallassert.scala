/*
 * Rebuilds a SkipCallAssertion from one loaded field, a name wrapped in a ProofScope.
 */
package kiv.prog

object SkipCallassert {
  def convertLoad() : (Int,Array[Any] => Any) =
    (1,fields => 
      SkipCallAssertion(ProofScope(List(fields(0).asInstanceOf[String]))))  
}
