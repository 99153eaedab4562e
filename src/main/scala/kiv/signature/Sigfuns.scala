/*
 * Looks up a symbol's entries in the global signature table and returns their signature entries:
 * all of them, or only those flagged current or keep.
 */
package kiv.signature

import kiv.basic._
import kiv.util._
import kiv.util.basicfuns._

object sigfuns {

  def get_xentries(sym : Sym) : List[Xentry] =
    orl(hashfuns.hashtablelookup(globalsig.sig_reg(), sym),Nil)

  def all_sig_entries(sym : Sym) : List[Sigentry] =
    get_xentries(sym).map(_.x_entry)

  def current_sig_entries(sym : Sym) : List[Sigentry] =
    get_xentries(sym).filter(_.x_current).map(_.x_entry)

  def keepflag_sig_entries(sym : Sym) : List[Sigentry] =
    get_xentries(sym).filter(_.x_keepflag).map(_.x_entry)

}
