/*
 * Converts a read command argument into the matching command parameter, chosen by the argument's
 * kind, and recurses through lists of arguments.
 */
package kiv.proof

import kiv.util.basicfuns._
import kiv.printer.prettyprint
import kiv.command.{Commandparams, Readcommandarg}

trait InfoFctReadcommandarg{
  this : Readcommandarg => 
  /**
   * Both int and ints arguments report their int; every other kind yields 0.
   */
  def readcommandid = this match {
    case r if r.intreadcommandargp => readcommandargint
    case r if r.intsreadcommandargp => readcommandargint
    case _ =>  0
  }

  def convert_readcommandarg_To_commandparam : Commandparams = {
    import kiv.command.CommandparamConstrs.{mknullcmdparam, mknamecmdparam, mknamescmdparam, mkintcmdparam, mktreepathcmdparam, mktheoremscmdparam, mktreecmdparam, mklistofcmdparams}
    if(this.noreadcommandargp)
      mknullcmdparam
    else if(this.stringreadcommandargp)
      mknamecmdparam(this.readcommandargstring)
    else if(this.stringsreadcommandargp)
      mknamescmdparam(readcommandargstrings)
    else if(this.intreadcommandargp)
      mkintcmdparam(readcommandargint)
    else if(this.intsreadcommandargp)
      // An ints argument becomes a tree path parameter made of its int and a Treepath of its ints.
      mktreepathcmdparam(readcommandargint, Treepath(readcommandargints))
    else if(this.theoremreadcommandargp)
      // The single theorem is wrapped in a list, because the parameter holds theorems.
      mktheoremscmdparam(List(readcommandargtheorem))
    else if(this.treereadcommandargp)
      mktreecmdparam(readcommandargtree)
    else if (!this.listofreadcommandargsp)
      // Any kind not tested above and not a list stops with breakany, so only lists reach the last
      // branch.
      breakany(prettyprint.lformat("Unknown readcommandarg type in convert-readcommandarg->commandparam:~2%~A",this))
    else 
      mklistofcmdparams(thereadcommandargs.map(_.convert_readcommandarg_To_commandparam))
  }
}
