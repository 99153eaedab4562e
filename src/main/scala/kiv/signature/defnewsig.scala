/*
 * Adds sorts, operations, procedures, variables and many kinds of metavariables to the global
 * signature table globalsig.sig_reg, marks entries current or not, and reads the current ones back
 * as a Currentsig. Each def* builder wraps one Sigentry in an Xentry and calls
 * add_sig_entry_error; a None result becomes a signature error that lists the current entries that
 * clash. The new*1 builders look for a fresh name: they strip trailing digits and then append 0,
 * 1, 2 and so on. addcsig0 installs a whole Currentsig in a fixed order. The reset functions mark
 * non-keep entries as not current, and setcurrentsig, save_spec and load_spec are built on that
 * reset.
 */
package kiv.signature

import kiv.basic.Sym
import kiv.prog.{Abstraction, Abstractionmv, Mode, Parasgmv, Pdl, Pdlmv, Proc, Procdecl, Procdeclmv, Prog, Progmv, Vdl, Vdlmv, procpdlconstrs, progconstrs, vdlconstrs}
import kiv.proof.treeconstrs
import kiv.util.primitive.remove_duplicates
import kiv.expr._
import kiv.printer._
import kiv.util._

/******Uebersicht uber alle Funktionen***************************************************
(add-xentry xentry sym)
(add-sig-entry entry sym signalerrorp nocheck)
(add-sig-entry-error entry sym)
(add-sig-entry-if entry sym)
(defsort sym) (sortsymp sym)
(defop sym type prio) (opsymp sym) (newop1 str type prio forbiddensyms mk-current)
(newop str type prio forbiddens) (makeop1 sym type)
(defxov sym type flexp) (xovsymp sym)
(newxov1 str type flexp forbiddensyms mk-current) (newxov str type flexp forbiddens mk-current)
(defproc sym mode functp detp) (procsymp sym)
(newproc1 str mode functp detp forbiddensyms mk-current)
(newproc str mode functp detp forbiddens)
(defxmv sym type mflexp mrigp) (xmvsymp sym)
(newxmv1 str type mflexp mrigp forbiddensyms mk-current) (newxmv str type mflexp mrigp forbiddens)
(deftermmv sym type mflexp mrigp) (termmvsymp sym)
(newtermmv1 str type mflexp mrigp forbiddensyms mk-current)
(newtermmv str type mflexp mrigp forbiddens)
(defexprmv sym type) (exprmvsymp sym)
(newexprmv1 str type forbiddensyms mk-current) (newexprmv str type forbiddens)
(defabstractionmv sym mode) (abstractionmvsymp sym)
(newabstractionmv1 str mode forbiddensyms mk-current)
(newabstractionmv str mode forbiddens)
(defprocdeclmv sym) (procdeclmvsymp sym)
(newprocdeclmv str forbiddens)
(defparasgmv sym) (parasgmvsymp sym) (newparasgmv1 str forbiddensyms mk-current)
(newparasgmv str forbiddens)
(defprogmv sym) (progmvsymp sym) (newprogmv1 str forbiddensyms mk-current)
(newprogmv str forbiddens)
(defvdlmv sym) (vdlmvsymp sym) (newvdlmv1 str forbiddensyms mk-current)
(newvdlmv str forbiddens)
(defvlmv sym) (vlmvsymp sym) (newvlmv1 str forbiddensyms mk-current)
(newvlmv str forbiddens)
(defflmv sym) (flmvsymp sym) (newflmv1 str forbiddensyms mk-current)
(newflmv str forbiddens)
(defpdlmv) (pdlmvsymp sym)
(addcsig csig) (resetsig) (empty-currentsig) ; what about mkcurrentsig and addto-currentsig?
(reset-current-nokeep-signature-loop syms)
(reset-signature) (setcurrentsig csig) (readcurrentsig) (addcurrentsig csig)
***************************************************************************/

object defnewsig {
/**
 * A symbol is a metavariable name when its string is not empty, the piece returned by
 * stringfuns.substring(symstring,1,1) is "$", and the string is longer than one character, so "$"
 * alone and the empty symbol fail. The def* builders use this test both ways: sorts, operations,
 * variables and procedures must fail it, and every metavariable kind must pass it.
 */
def is_mv(sym:Sym) : Boolean =
if(sym.symstring != "" &&
   stringfuns.substring(sym.symstring,1,1) == "$" && sym.symstring.length != 1) true
else false

/******************************************************************************************/

def add_sig_entries(entries: List[(Sym,Sigentry)]) : List[Sigentry] =
	// Each pair is added as neither keep-flagged nor current, and in that case add_sig_entry
	// returns Some, so get cannot fail. For each pair the result holds the equal entry already
	// stored for the symbol when one exists, otherwise the given entry.
	entries.map(x => Xentry(x._2, false, false).add_sig_entry_if(x._1))

/**************************************************************************************************/
def show_entry(str : String) =
	// Prints every entry stored for the symbol named str, current or not. The format directive
	// loops over the list and puts a newline between items, but not after the last one.
	prettyprint.lformat("~{~A~^~%~}", sigfuns.all_sig_entries(Sym(str)).map(x => x.print_sigentry))

/**
 * Error printouts in list order; the clash messages below use them to list the current entries of
 * a symbol.
 */
def print_error_entries(entries:List[Sigentry]) : List[String] = entries.map(x => x.print_error_entry)

/**
 * Returns an empty list on success and a list with one message on a clash, so install_entries can
 * stop at the first message. Both adding branches drop the Option from add_sig_entry_error. With
 * mk_current false the entry goes in as not current and no check runs. With mk_current true,
 * may_be_current has just passed.
 */
def install_entry(sym_entry:(Sym, Sigentry), mk_current:Boolean) : List[String]=
{	val sym = sym_entry._1
	val entry = sym_entry._2
	if (!mk_current)
	{	Xentry(entry,false,mk_current).add_sig_entry_error(sym)
		List()
	}
	else if(entry.may_be_current(sym))
	 {		Xentry(entry,false,mk_current).add_sig_entry_error(sym)
			List()
	 }
	 else
	   // The message names the symbol, lists its current entries and shows the rejected entry.
	   // Nothing is added in this branch.
	   List(prettyprint.lformat(
		"~A has current entries ~%~{~A~^~%~}~2%~\n" +
		"\t\t\t\t          in the signature and cannot be overloaded with~%~A~2%",
		sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry))

}

/**
 * Installs the pairs in list order and stops at the first pair that yields a message, returning
 * only that message. Pairs before it stay installed, because nothing is undone. An empty list
 * yields no messages. Example: for pairs a, b, c where b clashes, a is in the table, b and c are
 * not, and the result is b's message.
 */
def install_entries(sym_entries:List[(Sym,Sigentry)], mk_current:Boolean) : List[String] =
	if(sym_entries==Nil) List()
	else
	 {	val res = install_entry(sym_entries.head, mk_current)
		if(res != Nil) res
		else install_entries(sym_entries.tail, mk_current)
	}

/*************************************************************************************************/

/******defsort***********************************************************************************/

def defsort(sym:Sym) =
	// A sort name must not be a metavariable name. The entry is added as current with error
	// signalling on, so None means may_be_current refused it and the table was left unchanged.
	if (is_mv(sym))
	   throw basicfuns.mksignatureerror(List(prettyprint.lformat("Metavariable ~A not definable as sort", sym)))
	else
	{	val entry = typefuns.mksortentry(Sort(sym))
		val res = Xentry(entry, false, true).add_sig_entry_error(sym)
		// On success the sort comes from the returned entry. That is the equal entry already
		// stored for sym if there was one, not necessarily the entry built here.
		if(res == None)
		   throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                           "                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
		else res.get.entrysort
	}

/**
 * True when any current entry of sym is a sort entry; entries that are not current are ignored.
 * The other *symp tests below work the same way for their own kinds.
 */
def sortsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.sortentryp)

/***********************************************************************************/

/*******defop************************************************************************/

def defop(sym:Sym,typ:Type,prio:Int) : Op =
	// Same scheme as defsort, for an operation built by globalsig.makerawop with the given type
	// and priority. The stored entry's operation is cast to Op; the cast throws a
	// ClassCastException if that Expr is not an Op.
	if (is_mv(sym))
	   throw basicfuns.mksignatureerror(List(prettyprint.lformat("Metavariable ~A not definable as operation", sym)))
	else
	{	val entry = Opentry(globalsig.makerawop(sym,typ,prio))
		val res = Xentry(entry, false, true).add_sig_entry_error(sym)
		if(res == None)
		   throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
		else res.get.entryop.asInstanceOf[Op]
	}

/**
 * Tries prefix with the string of n appended, then n+1 and so on, until the name is not forbidden
 * and, when mk_current is set, may be made current. Example: with prefix "$f" and "$f0" forbidden,
 * "$f1" is tried next. Only finding a free name ends the recursion. The search has already tested
 * may_be_current, and a non-current add returns Some, so the get at the end cannot fail.
 */
def newop1_loop(prefix:String,n:Int,typ:Type,prio:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	// The candidate entry is built before the test because may_be_current is asked of an entry,
	// not of a bare name.
	val never_return_it_entry = Opentry(globalsig.makerawop(prefixsym,typ,prio))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	   newop1_loop(prefix,n+1,typ,prio,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryop
}

/**
 * Turns str into a base name that starts with "$". Leading "$" characters and trailing digits are
 * stripped, and then one "$" is put in front, so "$f12" and "f" both give "$f". The base name is
 * tried once without a number; the counter starts at 0 only if that name is taken.
 */
def newop1(str:String,typ:Type,prio:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{	val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
	val prefixsym = Sym(prefix)
	val never_return_it_entry =	Opentry(globalsig.makerawop(prefixsym,typ,prio))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	   newop1_loop(prefix,0,typ,prio,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryop
}

/**
 * Forbidden operations are compared by symbol only, and the new operation is registered as
 * current.
 */
def newop(str:String,typ:Type,prio:Int,forbiddens:List[Expr]) : Expr =
        newop1(str,typ,prio,forbiddens.map(_.opsym),true)

def opsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.opentryp)

/**
 * Looks among current entries only for an operation of sym whose type equals ty. No match and
 * several matches both throw; exactly one match is returned.
 */
def makeop1(sym:Sym, ty:Type) : Expr =
	sigfuns.current_sig_entries(sym).filter(x => x.opentryp && x.entryop.typ == ty) match
	{   case List() => throw basicfuns.mksignatureerror(List(prettyprint.lformat("makeop: ~A has no entry with type ~A in the signature", sym, ty)))
	    case x::List() => x.entryop
	    case _ =>  throw basicfuns.mksignatureerror(List(prettyprint.lformat(
					"unexpected error in makeop: ~A has SEVERAL entries with type ~A in the signature", sym, ty)))
	 }
/***********************************************************************************/

/****defxov*************************************************************************/

def defxov(sym:Sym,typ:Type,flexp:Boolean) : Xov =
	// A variable name must not be a metavariable name. Defining a numbered variable also defines
	// its digit-free base name with the same type and flexibility. For x12 the entries for x12 and
	// x are both checked, and both are added as current only when both checks pass, so a failure
	// leaves the table unchanged.
	if (is_mv(sym))
	   throw basicfuns.mksignatureerror(List(prettyprint.lformat("Metavariable ~A not definable as variable", sym)))
	else
	{	val sym0 = Sym(stringfuns.string_right_trim("1234567890",sym.symstring))
		val entry0 = typefuns.mkxoventry(Xov(sym0,typ,flexp))
		val entry = typefuns.mkxoventry(Xov(sym,typ,flexp))
		// Both checks are evaluated against the table as it is before either add.
		val check0 = entry0.may_be_current(sym0)
		val check = entry.may_be_current(sym)
		// A clash on sym itself gives the overload message. A clash only on the base name gives
		// the message that the variable cannot have this type, listing the current entries of the
		// base name.
		if(check)
		   if(check0)
		   {	     Xentry(entry0,false,true).add_sig_entry_error(sym0)
			     // The result of adding the base name is ignored. The variable returned is the one
			     // stored under sym, which may be an equal entry that was already there.
			     Xentry(entry,false,true).add_sig_entry_error(sym).get.entryxov
		   }
			else throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A variable ~A cannot be defined to have type ~A, since ~A has ~\n" +
                                   "                                   signature entries ~{~A~^~%~}~%",
				       if(flexp) "Flexible" else "Static",sym,typ,sym0,
				       print_error_entries(sigfuns.current_sig_entries(sym0)))))
		else throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~{~A~^~%~}~%" +
					"in the signature and cannot ~\n"+
                              			"                               be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
}

/**
 * Current entries only, as in sortsymp.
 */
def xovsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.xoventryp)
/***********************************************************************************/

/****newxov************************************************************************/

def newxov1_loop(prefix:String,n:Int,typ:Type,flexp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Xov=
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	// Same numbered search as newop1_loop, for a variable of the given type and flexibility; here
	// the prefix has no "$".
	val never_return_it_entry = typefuns.mkxoventry(Xov(prefixsym,typ,flexp))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	   newxov1_loop(prefix,n+1,typ,flexp,forbiddensyms,mk_current)
	else
	   Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryxov
}

/**
 * Unlike the operation, procedure and metavariable builders, this one puts no "$" in front.
 * Leading "$" and trailing digits are stripped, so "$y3" and "y3" both give the base name y, which
 * is tried first, then y0, y1 and so on. An input without "$" or trailing digits can therefore
 * come back under its own name.
 */
def newxov1(str:String,typ:Type,flexp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Xov =
{	val prefix = stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))
	val prefixsym = Sym(prefix)
	val never_return_it_entry = typefuns.mkxoventry(Xov(prefixsym,typ,flexp))
	if(forbiddensyms.contains(prefixsym) ||
	   (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	  newxov1_loop(prefix,0,typ,flexp,forbiddensyms,mk_current)
	else
	  Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryxov
}

/**
 * Avoids the symbols of forbiddenxovs and registers the result as current unless mk_current is
 * passed as false.
 */
def newxov(str:String,typ:Type,flexp:Boolean,forbiddenxovs:List[Xov],mk_current:Boolean = true) : Xov =
	newxov1(str,typ,flexp,forbiddenxovs.map(_.xovsym),mk_current)

/** as newxov, the new variable avoiding the variables pats and forbs */
def newxov(str:String,typ:Type,flexp:Boolean,pats:List[Xov],forbs:List[Xov],mk_current:Boolean) : Xov =
	// pats and forbs are just concatenated; a symbol in both does no harm, since only membership
	// is tested.
	newxov1(str,typ,flexp,(pats ::: forbs).map(_.xovsym),mk_current)

/** as newxov, the new variable avoiding the variables of the prefix map (with inclbound also its forbidden ones) */
def new_xov(str:String,typ:Type,flexp:Boolean,prefixmap:kiv.spec.PrefixMap,inclbound:Boolean,mk_current:Boolean) : Xov =
	// Only the symbols are taken from the prefix map, so a variable of another type with the same
	// name still blocks that name.
	newxov1(str,typ,flexp,(if (inclbound) prefixmap.allvars else prefixmap.pats).map(_.xovsym),mk_current)
/***********************************************************************************/

/****new_xov_list********************************************************************/

def new_xov_list_loop(xovli:List[Xov],forbiddensyms:List[Sym],mk_current:Boolean) : List[Xov]=
	   // Renames each variable in order and adds every new symbol to the forbidden list, so later
	   // results differ from earlier ones. The input variables are not forbidden themselves, so a
	   // variable can come back under its base name. Example: for x1 and x2, with nothing
	   // forbidden and all names free, the result is x, then x0. Empty input gives Nil.
	   if (xovli == Nil) Nil
	   else {
		val firstxov = xovli.head
		val newvar = newxov1(firstxov.xovsym.symstring,firstxov.typ,firstxov.flexiblep,forbiddensyms,mk_current)
		newvar::new_xov_list_loop(xovli.tail, newvar.xovsym::forbiddensyms, mk_current)
	 }

/**
 * The forbidden variables are turned into symbols once, before the loop.
 */
def new_xov_list(xovli:List[Xov],forbiddens:List[Xov],mk_current:Boolean=true) : List[Xov] = {
	val forbiddensyms = forbiddens.map(_.xovsym)
	new_xov_list_loop(xovli,forbiddensyms,mk_current)
}

/**
 * Flexible copies of the variables of xovli (of the same types), new and distinct, avoiding the
 * variables forbs and pats.
 */
def new_flexible_xov_list(xovli:List[Xov],forbs:List[Xov],pats:List[Xov]) : List[Xov] = {
	// The inputs are forbidden too, so every result has a name that differs from all inputs. The
	// flag passed to newxov1 makes each copy flexible, and each copy is registered as current.
	val forbiddensyms = (forbs ::: pats ::: xovli).map(_.xovsym)
	// The fold carries the results so far, in input order, together with the growing forbidden
	// list. Each new symbol is consed on so the next copy avoids it. Example: x and y, with
	// nothing else forbidden and free names, give x0 and y0.
	xovli.foldLeft((List[Xov](), forbiddensyms))({ case ((res, fsyms), x) =>
	  val nx = newxov1(x.xovsym.symstring,x.typ,true,fsyms,true)
	  (res :+ nx, nx.xovsym :: fsyms) })._1
}

/**
 * Like new_xov_list, but the new variables go in as not current, so only the forbidden list is
 * checked and may_be_current is not asked.
 */
def new_xov_list_not_current(xovli:List[Xov],forbiddens:List[Xov]) : List[Xov] =
	new_xov_list(xovli,forbiddens,false)

/**
 * Renames the variables of xovli that clash: with inclbound a variable clashes if it is in forbs
 * (all variables, bound ones included), otherwise if it is in pats (the free variables). A variable
 * that does not clash and did not occur before in the list is kept. The new variables avoid pats,
 * forbs, xovli and each other.
 */
def new_xov_list(xovli:List[Xov],pats:List[Xov],forbs:List[Xov],inclbound:Boolean) : List[Xov] =
	// The four-argument form registers every renamed variable as current.
	new_xov_list(xovli,pats,forbs,inclbound,true)

def new_xov_list(xovli:List[Xov],pats:List[Xov],forbs:List[Xov],inclbound:Boolean,mk_current:Boolean) : List[Xov] = {
	// With inclbound the clash set is forbs, otherwise pats. Only variables in that set, or
	// repeated in xovli, are renamed, but renamed variables avoid every name in pats, forbs and
	// xovli.
	val clashing = if (inclbound) forbs else pats
	// Duplicate symbols are dropped once here; they would not change the membership tests anyway.
	val forbiddensyms = remove_duplicates((pats ::: forbs ::: xovli).map(_.xovsym))
	def loop(xs:List[Xov],chosen:List[Xov],forbsyms:List[Sym]) : List[Xov] = xs match {
	  case Nil => Nil
	  case x :: rest =>
	    // Clashes are tested by Xov equality and avoidance goes by symbol. Example with inclbound
	    // false: xovli x, y, x with pats y keeps x, renames y to y0 and renames the second x to
	    // x0, assuming those names are free.
	    val nx = if (!clashing.contains(x) && !chosen.contains(x)) x
	             else newxov1(x.xovsym.symstring,x.typ,x.flexiblep,forbsyms,mk_current)
	    // Both kept and renamed variables are recorded, so a later repeat of either one gets
	    // renamed.
	    nx :: loop(rest, nx :: chosen, nx.xovsym :: forbsyms)
	}
	// The walk starts with nothing chosen and with all of pats, forbs and xovli forbidden.
	loop(xovli, Nil, forbiddensyms)
}

/**
 * One new static variable for each variable of xovli, of the same type, named after a static
 * variable of specvars of that type where possible. The new variables avoid forbs, xovli and each
 * other.
 */
def new_static_xov_list(xovli:List[Xov],specvars:List[Xov],forbs:List[Xov]) : List[Xov] =
	// Builds the list from left to right, so the result keeps the order of xovli. For each call
	// the avoid list is the variables chosen so far, followed by xovli and forbs. The type comes
	// from the input variable, and specvars is passed along unchanged.
	xovli.foldLeft(List[Xov]())((acc, x) =>
	  acc :+ variables.get_new_var_for_type(x.typ, false, specvars, acc ::: xovli ::: forbs, true))


/***********************************************************************************/

/***defproc*************************************************************************/

def defproc(sym:Sym,mode:Mode,functp:Boolean,detp:Boolean) : Proc =
	// Same scheme as defsort, for a procedure with the given mode and the two flags; a procedure
	// name must not be a metavariable name.
	if (is_mv(sym))
	   throw basicfuns.mksignatureerror(List(prettyprint.lformat("Metavariable ~A not definable as proc", sym)))
	else
	{	val entry = typefuns.mkprocentry(Proc(sym,mode,functp,detp))
		val res = Xentry(entry, false, true).add_sig_entry_error(sym)
		if(res == None)
		   throw basicfuns.mksignatureerror(List(prettyprint.lformat(
			       "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
		else res.get.entryproc
	}
/***********************************************************************************/

/*********newproc***************************************************************/

def newproc1_loop(prefix:String,n:Int,mode:Mode,functp:Boolean,detp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Proc =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = typefuns.mkprocentry(Proc(prefixsym,mode,functp,detp))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	   // Same counter search as newop1_loop, with a procedure entry as the candidate.
	   newproc1_loop(prefix,n+1,mode,functp,detp,forbiddensyms,mk_current)
	else
	   Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryproc
}

/**
 * Procedure names get a "$" in front, as operations do, so "$p2" and "p" both start the search at
 * "$p".
 */
def newproc1(str:String,mode:Mode,functp:Boolean,detp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Proc =
{	val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
	val prefixsym = Sym(prefix)
	val never_return_it_entry = typefuns.mkprocentry(Proc(prefixsym,mode,functp,detp))
	if(forbiddensyms.contains(prefixsym) ||
	   (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	  newproc1_loop(prefix,0,mode,functp,detp,forbiddensyms,mk_current)
	else
	  Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryproc
}

/**
 * Forbidden procedures are compared by procedure symbol, and the result is registered as current.
 */
def newproc(str:String,mode:Mode,functp:Boolean,detp:Boolean,forbiddens:List[Proc]) : Proc =
	newproc1(str,mode,functp,detp,forbiddens.map(_.procsym),true)

/**
 * Current entries only.
 */
def procsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.procentryp)
/***********************************************************************************/

/*****defxmv************************************************************************/

def defxmv(sym:Sym,typ:Type,matchflex:Boolean,matchrigid:Boolean) : Expr =
	// The reverse of defsort: the name must be a metavariable name, or a signature error is
	// thrown. The entry comes from mkxmventry on a freshly built Xmv; if it clashes with current
	// entries of sym, nothing is added and the clash is reported.
	if(is_mv(sym))
	{    val entry = Xmv(sym,typ,matchflex,matchrigid).mkxmventry
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryxmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an xmv", sym)))

def xmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.xmventryp)
/***********************************************************************************/

/***newxmv*************************************************************************/
def newxmv1_loop(prefix:String,n:Int,typ:Type,mflexp:Boolean,mrigp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	// Every candidate keeps the "$" prefix built by newxmv1, so numbered candidates such as "$a0"
	// are still metavariable names.
	val never_return_it_entry = Xmv(prefixsym,typ,mflexp,mrigp).mkxmventry
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newxmv1_loop(prefix,n+1,typ,mflexp,mrigp,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryxmv
}

/**
 * Builds the base name that starts with "$" the same way as newop1 and searches from it. The
 * result is the xmv held in the stored entry.
 */
def newxmv1(str:String,typ:Type,mflexp:Boolean,mrigp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = Xmv(prefixsym,typ,mflexp,mrigp).mkxmventry
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newxmv1_loop(prefix,0,typ,mflexp,mrigp,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryxmv
}

/**
 * xov_xmv_termmv_sym reduces the forbidden expressions to symbols, so each one must be a variable,
 * xmv, termmv or exprmv. Any other expression throws a signature error before the search begins.
 */
def newxmv(str:String,typ:Type,mflexp:Boolean,mrigp:Boolean,forbiddens:List[Expr]) : Expr =
     newxmv1(str,typ,mflexp,mrigp,forbiddens.map(_.xov_xmv_termmv_sym),true)
/***********************************************************************************/

/****deftermmv**********************************************************************/

def deftermmv(sym:Sym,typ:Type,matchrigid:Boolean,matchflex:Boolean) : Expr =
	// Same scheme as defxmv, for a term metavariable; the two flags go to Termmv in the order
	// received.
	if(is_mv(sym))
	{   val entry = Termmventry(Termmv(sym,typ,matchrigid,matchflex))
	    val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entrytermmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as a termmv", sym)))

def termmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.termmventryp)
/***********************************************************************************/

/****newtermmv**********************************************************************/
def newtermmv1_loop(prefix:String,n:Int,typ:Type,mflexp:Boolean,mrigp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	// Numbered search as in newxmv1_loop, with a Termmventry as the candidate.
	val never_return_it_entry = Termmventry(Termmv(prefixsym,typ,mflexp,mrigp))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newtermmv1_loop(prefix,n+1,typ,mflexp,mrigp,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entrytermmv
}

/**
 * Same base-name and counter search as newxmv1, for a termmv with the given type and flags.
 */
def newtermmv1(str:String,typ:Type,mflexp:Boolean,mrigp:Boolean,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = Termmventry(Termmv(prefixsym,typ,mflexp,mrigp))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newtermmv1_loop(prefix,0,typ,mflexp,mrigp,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entrytermmv
}

/**
 * The forbidden expressions pass through xov_xmv_termmv_sym, with the same restriction as in
 * newxmv.
 */
def newtermmv(str:String,typ:Type,mflexp:Boolean,mrigp:Boolean,forbiddens:List[Expr]) : Expr =
	     newtermmv1(str,typ,mflexp,mrigp,forbiddens.map(_.xov_xmv_termmv_sym),true)
/***********************************************************************************/

/****defexprmv**********************************************************************/

def defexprmv(sym:Sym,typ:Type) : Expr =
	// Same scheme as defxmv, for an expression metavariable that carries only a symbol and a type.
	if(is_mv(sym))
	{   val entry = Exprmventry(Exprmv(sym,typ))
	    val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryexprmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as a exprmv", sym)))

/**
 * Current entries only.
 */
def exprmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.exprmventryp)
/***********************************************************************************/

/****newexprmv**********************************************************************/

def newexprmv1_loop(prefix:String,n:Int,typ:Type,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	// Numbered search with an Exprmventry as the candidate.
	val never_return_it_entry = Exprmventry(Exprmv(prefixsym,typ))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newexprmv1_loop(prefix,n+1,typ,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryexprmv
}

/**
 * Base name and search as in newxmv1; the result is the exprmv of the stored entry.
 */
def newexprmv1(str:String,typ:Type,forbiddensyms:List[Sym],mk_current:Boolean) : Expr =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = Exprmventry(Exprmv(prefixsym,typ))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newexprmv1_loop(prefix,0,typ,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryexprmv
 }

/**
 * The forbidden expressions go through xov_xmv_termmv_sym, so any kind other than its four throws.
 */
def newexprmv(str:String,typ:Type,forbiddens:List[Expr]) : Expr =
     newexprmv1(str,typ,forbiddens.map(_.xov_xmv_termmv_sym),true)
/***********************************************************************************/

/****defabstractionmv**********************************************************************/

def defabstractionmv(sym:Sym,mode:Mode) : Abstraction =
	// Same scheme as defxmv, for an abstraction metavariable of the given mode;
	// procpdlconstrs.mkabstractionmventry builds the entry.
	if(is_mv(sym))
	{    val entry = procpdlconstrs.mkabstractionmventry(Abstractionmv(sym,mode))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryabstractionmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an abstractionmv", sym)))

/**
 * Numbered search; each candidate carries the mode given by the caller.
 */
def newabstractionmv1_loop(prefix:String,n:Int,mode:Mode,forbiddensyms:List[Sym],mk_current:Boolean) : Abstraction =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = procpdlconstrs.mkabstractionmventry(Abstractionmv(prefixsym,mode))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newabstractionmv1_loop(prefix,n+1,mode,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryabstractionmv
}

/**
 * Base name that starts with "$", as in newop1; the result is the Abstraction held in the stored
 * entry.
 */
def newabstractionmv1(str:String,mode:Mode,forbiddensyms:List[Sym],mk_current:Boolean) : Abstraction =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = procpdlconstrs.mkabstractionmventry(Abstractionmv(prefixsym,mode))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newabstractionmv1_loop(prefix,0,mode,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryabstractionmv
 }

/**
 * Only the symbols of the forbidden expressions are used for avoidance.
 */
def newabstractionmv(str:String,mode:Mode,forbiddens:List[Expr]) : Abstraction =
     newabstractionmv1(str,mode,forbiddens.map(_.xov_xmv_termmv_sym),true)

/**
 * Current entries only.
 */
def abstractionmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.abstractionmventryp)

/***********************************************************************************/

/****defprocdeclmv**********************************************************************/

def defprocdeclmv(sym:Sym) =
	// Same scheme as defxmv. This entry has only a symbol, no type or mode, so the name alone
	// decides a clash through may_be_current.
	if(is_mv(sym))
	{    val entry = procpdlconstrs.mkprocdeclmventry(Procdeclmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryprocdeclmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an procdeclmv", sym)))

/**
 * Numbered search for a procdeclmv name.
 */
def newprocdeclmv1_loop(prefix:String,n:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Procdecl =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = procpdlconstrs.mkprocdeclmventry(Procdeclmv(prefixsym))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newprocdeclmv1_loop(prefix,n+1,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryprocdeclmv
}

/**
 * Base name that starts with "$", tried once, then numbered from 0.
 */
def newprocdeclmv1(str:String,forbiddensyms:List[Sym],mk_current:Boolean) : Procdecl =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = procpdlconstrs.mkprocdeclmventry(Procdeclmv(prefixsym))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newprocdeclmv1_loop(prefix,0,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryprocdeclmv
 }

/**
 * The result is registered as current.
 */
def newprocdeclmv(str:String,forbiddens:List[Expr]) : Procdecl =
     newprocdeclmv1(str,forbiddens.map(_.xov_xmv_termmv_sym),true)

/**
 * Current entries only.
 */
def procdeclmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.procdeclmventryp)

/***********************************************************************************/

/****defparasgmv**********************************************************************/

def defparasgmv(sym:Sym) : Prog =
	// Same scheme as defxmv, with an entry made by progconstrs.mkparasgmventry; the result is a
	// Prog.
	if(is_mv(sym))
	{    val entry = progconstrs.mkparasgmventry(Parasgmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryparasgmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an parasgmv", sym)))

/**
 * Numbered search for a parasgmv name.
 */
def newparasgmv1_loop(prefix:String,n:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Prog =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = progconstrs.mkparasgmventry(Parasgmv(prefixsym))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newparasgmv1_loop(prefix,n+1,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryparasgmv
}

/**
 * Base name that starts with "$", tried once, then numbered from 0.
 */
def newparasgmv1(str:String,forbiddensyms:List[Sym],mk_current:Boolean) : Prog =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = progconstrs.mkparasgmventry(Parasgmv(prefixsym))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newparasgmv1_loop(prefix,0,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryparasgmv
 }

/**
 * The forbidden expressions are reduced to symbols with xov_xmv_termmv_sym.
 */
def newparasgmv(str:String,forbiddens:List[Expr]) : Prog =
     newparasgmv1(str,forbiddens.map(_.xov_xmv_termmv_sym),true)

/**
 * Current entries only.
 */
def parasgmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.parasgmventryp)

/***********************************************************************************/

/****defprogmv**********************************************************************/

def defprogmv(sym:Sym) : Prog =
	// Same scheme as defxmv, with an entry made by progconstrs.mkprogmventry.
	if(is_mv(sym))
	{    val entry = progconstrs.mkprogmventry(Progmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryprogmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an progmv", sym)))

/**
 * Numbered search for a progmv name.
 */
def newprogmv1_loop(prefix:String,n:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Prog =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = progconstrs.mkprogmventry(Progmv(prefixsym))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newprogmv1_loop(prefix,n+1,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryprogmv
}

/**
 * Base name that starts with "$", tried once, then numbered from 0.
 */
def newprogmv1(str:String,forbiddensyms:List[Sym],mk_current:Boolean) : Prog =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = progconstrs.mkprogmventry(Progmv(prefixsym))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newprogmv1_loop(prefix,0,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryprogmv
 }

/**
 * The result is registered as current.
 */
def newprogmv(str:String,forbiddens:List[Expr]) : Prog =
     newprogmv1(str,forbiddens.map(_.xov_xmv_termmv_sym),true)

/**
 * Current entries only.
 */
def progmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.progmventryp)

/***********************************************************************************/

/****defvdlmv**********************************************************************/

def defvdlmv(sym:Sym) : Vdl =
	// Same scheme as defxmv, with an entry made by vdlconstrs.mkvdlmventry; the result is a Vdl.
	if(is_mv(sym))
	{    val entry = vdlconstrs.mkvdlmventry(Vdlmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryvdlmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an vdlmv", sym)))

/**
 * Numbered search for a vdlmv name.
 */
def newvdlmv1_loop(prefix:String,n:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Vdl =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = vdlconstrs.mkvdlmventry(Vdlmv(prefixsym))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newvdlmv1_loop(prefix,n+1,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryvdlmv
}

/**
 * Base name that starts with "$", tried once, then numbered from 0.
 */
def newvdlmv1(str:String,forbiddensyms:List[Sym],mk_current:Boolean) : Vdl =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = vdlconstrs.mkvdlmventry(Vdlmv(prefixsym))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newvdlmv1_loop(prefix,0,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryvdlmv
 }

/**
 * The forbidden expressions are reduced to symbols with xov_xmv_termmv_sym.
 */
def newvdlmv(str:String,forbiddens:List[Expr]) : Vdl =
     newvdlmv1(str,forbiddens.map(_.xov_xmv_termmv_sym),true)

/**
 * Current entries only.
 */
def vdlmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.vdlmventryp)

/***********************************************************************************/

/****defvlmv**********************************************************************/

def defvlmv(sym:Sym) : Vl =
	// Same scheme as defxmv, with a Vlmventry built directly; the result is a Vl.
	if(is_mv(sym))
	{    val entry = Vlmventry(Vlmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryvlmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an vlmv", sym)))

/**
 * Numbered search for a vlmv name.
 */
def newvlmv1_loop(prefix:String,n:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Vl =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = Vlmventry(Vlmv(prefixsym))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newvlmv1_loop(prefix,n+1,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryvlmv
}

/**
 * Base name that starts with "$", tried once, then numbered from 0.
 */
def newvlmv1(str:String,forbiddensyms:List[Sym],mk_current:Boolean) : Vl =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = Vlmventry(Vlmv(prefixsym))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newvlmv1_loop(prefix,0,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryvlmv
 }

/**
 * The result is registered as current.
 */
def newvlmv(str:String,forbiddens:List[Expr]) : Vl =
     newvlmv1(str,forbiddens.map(_.xov_xmv_termmv_sym),true)
     
/**
 * Current entries only.
 */
def vlmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.vlmventryp)

/***********************************************************************************/

/****defflmv**********************************************************************/

def defflmv(sym:Sym) : Fl =
	// Same scheme as defxmv, with an entry made by treeconstrs.mkflmventry; the result is an Fl.
	if(is_mv(sym))
	{    val entry = treeconstrs.mkflmventry(Flmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entryflmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an flmv", sym)))

/**
 * Numbered search for an flmv name.
 */
def newflmv1_loop(prefix:String,n:Int,forbiddensyms:List[Sym],mk_current:Boolean) : Fl =
{	val prefixsym = Sym(stringfuns.concat(List(prefix,stringfuns.princ_num_to_string(n))))
	val never_return_it_entry = treeconstrs.mkflmventry(Flmv(prefixsym))
	if(forbiddensyms.contains(prefixsym) ||
	    (mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	    newflmv1_loop(prefix,n+1,forbiddensyms,mk_current)
	else Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryflmv
}

/**
 * Base name that starts with "$", tried once, then numbered from 0.
 */
def newflmv1(str:String,forbiddensyms:List[Sym],mk_current:Boolean) : Fl =
{    val prefix = stringfuns.concat(List("$",stringfuns.string_right_trim("1234567890",stringfuns.string_left_trim("$",str))))
     val prefixsym = Sym(prefix)
     val never_return_it_entry = treeconstrs.mkflmventry(Flmv(prefixsym))
     if(forbiddensyms.contains(prefixsym) ||
	(mk_current && !never_return_it_entry.may_be_current(prefixsym)))
	newflmv1_loop(prefix,0,forbiddensyms,mk_current)
     else
	Xentry(never_return_it_entry,false,mk_current).add_sig_entry_error(prefixsym).get.entryflmv
 }

/**
 * The forbidden expressions are reduced to symbols with xov_xmv_termmv_sym.
 */
def newflmv(str:String,forbiddens:List[Expr]) : Fl =
     newflmv1(str,forbiddens.map(_.xov_xmv_termmv_sym),true)
     
/**
 * Current entries only.
 */
def flmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.flmventryp)


/***********************************************************************************/

/****defpdlmv**********************************************************************/

def defpdlmv(sym:Sym) : Pdl =
	// Same scheme as defxmv, with an entry made by procpdlconstrs.mkpdlmventry.
	if(is_mv(sym))
	{    val entry = procpdlconstrs.mkpdlmventry(Pdlmv(sym))
	     val res = Xentry(entry, false, true).add_sig_entry_error(sym)
	    if(res == None)
	       throw basicfuns.mksignatureerror(List(prettyprint.lformat(
				     "~A has current entries ~%~A~%" +
					"in the signature and cannot ~\n"+
                          			"                           be overloaded with~%~A~2%",
				       sym, print_error_entries(sigfuns.current_sig_entries(sym)), entry.print_error_entry)))
	    else res.get.entrypdlmv
	}
	else throw basicfuns.mksignatureerror(List(prettyprint.lformat("Non-metavariable ~A not definable as an pdlmv", sym)))

/**
 * Current entries only.
 */
def pdlmvsymp(sym:Sym) = sigfuns.current_sig_entries(sym).exists(_.pdlmventryp)



/***********************************************************************************/

/*****addcsig**********************************************************************/

def addcsig0(csig:Currentsig): List[String] =
{	val sorts = csig.cursortlist.map(so => (so.sortsym,typefuns.mksortentry(so)))
	// Sorts are installed and checked before anything else. On a sort clash that message is
	// returned and no operation, procedure or variable is touched, though sorts installed before
	// the clash remain.
	val errmsgs = install_entries(sorts,true)
	if(errmsgs!=Nil) errmsgs
	else {
	    // Operations and partial operations both become Opentry values under their op symbols,
	    // with the partial ones placed right after the total ones.
	    val ops = csig.curoplist.map(x => (x.opsym,Opentry(x)))
	    val pops = csig.curpoplist.map(x => (x.opsym,Opentry(x)))
	    val procs = csig.curproclist.map(x => (x.procsym,typefuns.mkprocentry(x)))
	    // Operations and procedures come before every variable and metavariable kind in the single
	    // run below, so a clash among them stops the run before any variable is added.
	    val sig_entries = ops:::pops:::procs
	    val xovs = csig.curxovlist.map(x => (x.xovsym,typefuns.mkxoventry(x)))
	    val flmvs = csig.curflmvlist.map(x => (x.flmvsym,treeconstrs.mkflmventry(x)))
	    val progmvs = csig.curprogmvlist.map(x => (x.progmvsym,progconstrs.mkprogmventry(x)))
	    val parasgmvs = csig.curparasgmvlist.map(x => (x.parasgmvsym,progconstrs.mkparasgmventry(x)))
	    val pdlmvs = csig.curpdlmvlist.map(x => (x.pdlmvsym,procpdlconstrs.mkpdlmventry(x)))
	    val procdeclmvs = csig.curprocdeclmvlist.map(x => (x.procdeclmvsym,procpdlconstrs.mkprocdeclmventry(x)))
	    val abstractionmvs = csig.curabstractionmvlist.map(x => (x.abstractionmvsym,procpdlconstrs.mkabstractionmventry(x)))
	    val vlmvs = csig.curvlmvlist.map(x => (x.vlmvsym,Vlmventry(x)))
	    val vdlmvs = csig.curvdlmvlist.map(x => (x.vdlmvsym,vdlconstrs.mkvdlmventry(x)))
	    val xmvs = csig.curxmvlist.map(x => (x.xmvsym,x.mkxmventry))
	    val exprmvs = csig.curexprmvlist.map(x => (x.exprmvsym,Exprmventry(x)))
	    val termmvs = csig.curtermmvlist.map(x => (x.termmvsym,Termmventry(x)))

	    // The lists are joined in this order: variables, flmvs, progmvs, parasgmvs, pdlmvs,
	    // procdeclmvs, abstractionmvs, vlmvs, exprmvs, vdlmvs, xmvs, termmvs. A clash stops at the
	    // first failing pair in that order.
	    val var_entries = primitive.mk_append(List(xovs,flmvs,progmvs,parasgmvs,pdlmvs,procdeclmvs,abstractionmvs,vlmvs,
		exprmvs,vdlmvs,xmvs,termmvs))
	    // Everything goes in as current. The result is the first clash message, or an empty list
	    // when every pair went in.
	    install_entries(sig_entries:::var_entries,true)
	}
}

/**
 * Returns the given csig itself rather than re-reading the table, so entries that were already
 * current and are not in csig do not appear in the result. On a clash the messages are thrown as
 * one signature error, and entries installed before the clash remain.
 */
def addcsig(csig:Currentsig) : Currentsig =
{	val errmsgs = addcsig0(csig)
	if(errmsgs==Nil) csig else throw basicfuns.mksignatureerror(errmsgs)
}	
	
/**
 * For each symbol the stored list is replaced by a rewritten one. Keep-flagged entries and entries
 * that are not current stay as they are. Each current entry without the keep flag is first
 * reported to globalsig.set_currsig_changed and then marked not current with dset_x_current.
 * Nothing is removed from the table; entries only lose their current mark. An empty list ends the
 * walk.
 */
def reset_current_nokeep_signature_loop(syms:List[Sym]) : Unit =
	if(syms!=Nil) {
	    hashfuns.hashtabledput(syms.head,
			  sigfuns.get_xentries(syms.head).map(x =>
			    			if(x.x_keepflag) x else
			    			if(x.x_current) { globalsig.set_currsig_changed(x.x_entry);
							destrfuns.dset_x_current(x,false) }
							else x),
			  globalsig.sig_reg())
	    reset_current_nokeep_signature_loop(syms.tail)
	}

/**
 * Applies the reset to every symbol key in the table at the time of the call.
 */
def reset_signature() : Unit =
	reset_current_nokeep_signature_loop(hashfuns.hashtablekeys(globalsig.sig_reg()))

/**
 * Because this is a val, the reset runs once, when the defnewsig object is first initialised, and
 * reading resetsig later does nothing more; reset_signature is the form that can be called again.
 */
val resetsig : Unit = reset_current_nokeep_signature_loop(hashfuns.hashtablekeys(globalsig.sig_reg()))    // zum resetten der komischen symbole !

/**
 * Resets first, so afterwards only csig's entries and keep-flagged entries are current. A clash in
 * csig throws from addcsig after the reset has already happened.
 */
def setcurrentsig(csig:Currentsig) : Currentsig =
{   reset_signature()
    addcsig(csig)
}

/**
 * Sixteen empty lists, passed by position, one for each Currentsig parameter.
 */
val empty_currentsig = Currentsig(Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil,Nil);

/***********************************************************************************/

/*****addcurrentsig and readcurrentsig*********************************************/

def readcurrentsig() : Currentsig = {
	// Gathers the entries marked current for every symbol in the table, in the order the table's
	// toList yields them.
	val current_entry_list :List[Sigentry] = primitive.mapcan((x:(Sym,List[Xentry])) => x._2.filter(_.x_current).map(_.x_entry), globalsig.sig_reg().toList)
	// Each divide step takes out the entries of one kind and passes the rest on, so an entry is
	// assigned to the first kind whose test it passes.
	val (opentries,rest1) = primitive.divide((x:Sigentry) => x.opentryp,current_entry_list)
	val (xoventries,rest2) = primitive.divide((x:Sigentry) => x.xoventryp,rest1)
	val (sortentries,rest3) = primitive.divide((x:Sigentry) => x.sortentryp,rest2)
	val (procentries,rest4) = primitive.divide((x:Sigentry) => x.procentryp,rest3)
	val (exprmventries,rest5) = primitive.divide((x:Sigentry) => x.exprmventryp,rest4)
	val (termmventries,rest6) = primitive.divide((x:Sigentry) => x.termmventryp,rest5)
	val (xmventries,rest7) = primitive.divide((x:Sigentry) => x.xmventryp,rest6)
	val (flmventries,rest8) = primitive.divide((x:Sigentry) => x.flmventryp,rest7)
	val (vlmventries,rest9) = primitive.divide((x:Sigentry) => x.vlmventryp,rest8)
	val (progmventries,rest10) = primitive.divide((x:Sigentry) => x.progmventryp,rest9)
	val (vdlmventries,rest11) = primitive.divide((x:Sigentry) => x.vdlmventryp,rest10)
	val (parasgmventries,rest12) = primitive.divide((x:Sigentry) => x.parasgmventryp,rest11)
	val (procdeclmventries,rest13) = primitive.divide((x:Sigentry) => x.procdeclmventryp,rest12)
	val (abstractionmventries,rest14) = primitive.divide((x:Sigentry) => x.abstractionmventryp,rest13)
	// Whatever remains after the fourteen splits is taken as pdlmv entries without a test of its
	// own.
	val pdlmventries = rest14

	// Op entries are split: partial operations go to the last mkcurrentsig argument, all others
	// form the op list.
	val (entryops,entrypops) =
		opentries.map(_.entryop).partition((x:Expr) => !x.popp)
	val entryprocs = procentries.map(_.entryproc)
	val entryxovs = xoventries.map(_.entryxov)
	val entrytermmvs = termmventries.map(_.entrytermmv)
	val entryxmvs = xmventries.map(_.entryxmv)
	val entryexprmvs = exprmventries.map(_.entryexprmv)
	// The sort list joins the explicit sort entries with every sort that sortsoftype finds in the
	// types of operations, partial operations, variables, xmvs, termmvs and exprmvs, plus
	// modesortlist of procedure modes, with duplicates removed. A sort used only inside a type is
	// therefore listed even without its own current entry. The last argument keeps, through
	// collect, only the partial operations that are POp instances.
	currentsigfct.mkcurrentsig(remove_duplicates(primitive.mk_append(
					List(sortentries.map(_.entrysort),
					     primitive.mapcan((x:Expr) => typefuns.sortsoftype(x.typ), entryops),
					     primitive.mapcan((x:Expr) => typefuns.sortsoftype(x.typ), entrypops),
					     primitive.mapcan((x:Proc) => procpdlconstrs.modesortlist(x.mode), entryprocs),
					     primitive.mapcan((x:Xov) => typefuns.sortsoftype(x.typ), entryxovs),
					     primitive.mapcan((x:Expr) => typefuns.sortsoftype(x.typ), entryxmvs),
					     primitive.mapcan((x:Expr) => typefuns.sortsoftype(x.typ), entrytermmvs),
					     primitive.mapcan((x:Expr) => typefuns.sortsoftype(x.typ), entryexprmvs)))),
			      entryops,entryprocs,entryxovs,entryexprmvs,entrytermmvs,entryxmvs,
			      flmventries.map(_.entryflmv),progmventries.map(_.entryprogmv),
			      pdlmventries.map(_.entrypdlmv),vlmventries.map(_.entryvlmv),
			      vdlmventries.map(_.entryvdlmv),procdeclmventries.map(_.entryprocdeclmv),
			      parasgmventries.map(_.entryparasgmv),
			      abstractionmventries.map(_.entryabstractionmv),
			      entrypops.collect { case pop: POp => pop })
}

/**
 * Unlike addcsig, the result is read back from the table, so it holds every current entry: those
 * that were current before the call as well as csig's.
 */
def addcurrentsig(csig:Currentsig) : Currentsig =
{	val errmsgs = addcsig0(csig)
	if(errmsgs ==Nil) readcurrentsig() else throw basicfuns.mksignatureerror(errmsgs)
}

/***********************************************************************************/

/****save+load_spec****************************************************************/

def save_spec[A](obj:A) : A =
{    globalsig.setcurrenttmpsig(readcurrentsig())
     // The current signature is stored in globalsig's temporary slot before the reset; in the
     // reverse order only the keep-flagged entries would be saved. obj is returned untouched, so
     // the call can wrap any value.
     reset_signature()
     obj
}

/**
 * Pairs with save_spec. It makes the saved signature current again through setcurrentsig, which
 * first resets whatever became current in the meantime, and only then clears the temporary slot;
 * obj passes through unchanged.
 */
def load_spec[A](obj:A) : A =
{    setcurrentsig(globalsig.currenttmpsig)
     globalsig.resetcurrenttmpsig()
     obj
}

/***********************************************************************************/

def setsig(sig:Anysignature) : Currentsig = setcurrentsig(sig.sigtocsig)

/** makes the signature of the specification the current signature, with the variables its
 * subspecifications declare over its sorts (a specification's signature keeps only its own) */
def setcurrentspecsig(spec:kiv.spec.Spec) : Unit = {
  // Collects the declared variables of the specification and, recursively, of all its
  // sub-specifications, its own first, with duplicates removed by distinct.
  def vars(sp:kiv.spec.Spec) : List[Xov] = (sp.specsignature.varlist :: sp.sub_specs.map(vars)).flatten.distinct
  val sig = spec.specsignature
  // Keeps only variables whose type's sorts all lie in this specification's sortlist; a variable
  // whose type mentions any other sort is dropped. The kept variables replace the signature's
  // variable list before setsig makes it current.
  setsig(sig.replvars(vars(spec).filter(_.typ.sorts_of_type.forall(sig.sortlist.contains))))
}

}
