/*
 * Reads a specification's signature by entering the project directory, loading its development
 * graph and looking up the named spec there. A shortcut fetches the nat signature from the basic
 * library, and a sample Scala text shows sorts as abstract classes and operations as defs or vals.
 */
package kiv.scalameta

import kiv.project.{Devgraph, devgraphfct}
import kiv.signature.Signature
import kiv.fileio



object callparser {

  def getspecsig(projectname : String, specname: String) : Signature = {
    // The directory change comes before the graph load below.
    fileio.file.cd(projectname)

    val dvg : Devgraph = devgraphfct.load_devgraph_til_ok.asInstanceOf[Devgraph]

    val sp = dvg.get_spec_dvg(specname)

    sp.specsignature
  }

  def getnatsig : Signature = getspecsig("?/lib/basic", "nat")

  def parse_methoddecl(str : String, sig : Signature) : MethodDecl = ???

  val teststring : String = """
// all the sorts given as abstract classes
abstract class Nat {
   // all infix functions (KIV: 2 arguments, prio != 0) must be dynamic methods (with implicit first arg "this")
   // since only dynamic functions can be written infix in Scala
   def +(y:Nat):Nat = ???
}

object test {
   // all non-infix operations from the signature added as def's/val's which fix their type
   def add(x:Nat, y:Nat):Nat = ???
   val c: Nat = ???

   // primitive test
   def addc(x:Nat):Nat = add(x,c)
   // test whether infix works too
   def plusc(x:Nat):Nat = x + c
}
"""

}
