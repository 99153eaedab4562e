/*
 * Compares formula identifiers, which are lists of Int. equal_identifier checks that two
 * identifiers agree up to the shorter length via equal_start, so an empty identifier matches every
 * identifier. member_identifier applies that test along a list, and sub_identifier tests suffix
 * containment.
 */
package kiv.proofreuse

trait TrackstmFctFmaidentifier { self:Fmaidentifier =>
  import trackstmfct._

  // two identifiers are equal if they agree on the length of the shorter one
  def equal_identifier(theiden2:Fmaidentifier) : Boolean =
    {
      val iden1: List[Int] = self.thefmaid
      val iden2: List[Int] = theiden2.thefmaid
      val len1 = iden1.length
      val len2 = iden2.length
      val len = if (len1 > len2) len2 else len1
      equal_start(len,iden1,iden2)
    }

  def member_identifier(idlist:List[Fmaidentifier]) : Boolean =
    if (idlist.isEmpty) false
    else {if (self.equal_identifier(idlist.head)) true
	  else member_identifier(idlist.tail)
      }

  /**
   * Holds when both are equal, or when iden1 is strictly shorter and matches the end of iden2; for
   * example [2] against [1,2] drops one element and matches.
   */
  def sub_identifier(theiden2:Fmaidentifier):Boolean =
    { val iden1: List[Int] = self.thefmaid
      val iden2 = theiden2.thefmaid
      val len1 = iden1.length
      val len2 = iden2.length
      if (iden1 == iden2) true
      else {if (len1 == len2) false
	    else if (len1 > len2) false
	    else iden1 == iden2.drop(len2-len1)
	  }
    }

}
