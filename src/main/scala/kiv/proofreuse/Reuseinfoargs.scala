/*
 * Models the argument forms a reuse operation can take (none, a name, tree paths or node numbers,
 * the last two optionally paired with a reuse mode) as a sealed family of cases. Each case answers
 * the type-test predicates and overrides only the getters for the fields it holds; any other
 * getter throws a Typeerror naming the case's class, so callers should test first.
 */
package kiv.proofreuse

import kiv.util._
import kiv.basic._
import kiv.proof._



sealed abstract class Reuseinfoargs extends KivType with ReuseFctReuseinfoargs {
    // type tests
    def reuseinfoargsp = true
    /**
     * Each predicate is false here and is set true only by the case it names.
     */
    def noreuseinfoargp = false
    def reuseinfotreepathsp = false
    def reuseinfonodesp = false
    def reuseinfonamep = false
    def reuseinfomodetreepathsp = false
    def reuseinfomodenodesp = false

    //get
    def thereuseinfoname : String = throw new Typeerror(List(simpleClassName + ".thereuseinfoname undefined"))
    def thereuseinfotreepaths : List[Treepath] = throw new Typeerror(List(simpleClassName + ".thereuseinfotreepaths undefined"))
    def thereuseinfomode : Reusemode = throw new Typeerror(List(simpleClassName + ".thereuseinfomode undefined"))
    /**
     * For example, Reuseinfonodes(List(3)) yields List(3) from this getter but throws on
     * thereuseinfomode.
     */
    def thereuseinfonodes : List[Int] = throw new Typeerror(List(simpleClassName + ".thereuseinfonodes undefined"))

}

case object Noreuseinfoarg extends Reuseinfoargs {
    /**
     * Returns this object itself.
     */
    def Noreuseinfoarg : Reuseinfoargs = this
    override def noreuseinfoargp = true
}

case class Reuseinfotreepaths (override val thereuseinfotreepaths : List[Treepath]) extends Reuseinfoargs {
    override def reuseinfotreepathsp = true
}

case class Reuseinfomodetreepaths (override val thereuseinfomode : Reusemode,
				   override val thereuseinfotreepaths : List[Treepath]) extends Reuseinfoargs {
    override def reuseinfomodetreepathsp = true
}

case class Reuseinfomodenodes (override val thereuseinfomode : Reusemode,
			       override val thereuseinfonodes : List[Int]) extends Reuseinfoargs {
    override def reuseinfomodenodesp = true
}

case class Reuseinfonodes (override val thereuseinfonodes : List[Int]) extends Reuseinfoargs {
    override def reuseinfonodesp = true
}

case class Reuseinfoname (override val thereuseinfoname : String) extends Reuseinfoargs {
    override def reuseinfonamep = true
}
