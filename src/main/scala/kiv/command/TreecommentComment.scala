/*
 * Replaces only the text of a comment, rebuilding the same comment variant with its history, info,
 * trees and simplifier data passed through unchanged.
 */
package kiv.command

import kiv.proof._

trait TreecommentComment{ this : Comment =>
	def set_comtext(newcomtext : String) : Comment = (this: Comment) match {
			case Cosicomment(_,comhist,cominfo,comtreesp,comtrees) => Cosicomment(newcomtext,comhist,cominfo,comtreesp,comtrees)
			case Simpcomment(_,comtrees,comsimprulelists) => Simpcomment(newcomtext,comtrees,comsimprulelists)
			case Plsimpcomment(_,comstrsimpres) => Plsimpcomment(newcomtext,comstrsimpres)
			case Text(_) => Text(newcomtext)
  }
}
