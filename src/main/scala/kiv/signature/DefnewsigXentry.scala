package kiv.signature
import kiv.basic._
import kiv.util._

trait DefnewsigXentry { this: Xentry =>

/**************************************************************************/

def add_xentry(sym:Sym) : Xentry = 
{  val oldxentries = sigfuns.get_xentries(sym)
  // The new xentry goes in front of the existing ones with no duplicate check; callers look for an
  // equal entry first.
  val newxentries = this::oldxentries
  hashfuns.hashtabledput(sym,newxentries,globalsig.sig_reg())
  this
}

def add_sig_entry(sym:Sym,signal_errorp:Boolean,nocheck:Boolean) : Option[Sigentry] =
{    val entries = sigfuns.all_sig_entries(sym)
     val entry = this.x_entry
     // An equal registered entry is reused, and no xentry is then added, so this keep flag is
     // ignored.
     val sig_entry = entries.find(entry==_)

     val eq_entry = if(sig_entry.isEmpty) entry else sig_entry.get
     val eq_xentry = Xentry(eq_entry,this.x_keepflag,false)

     // With signal_errorp false every branch returns Some, which add_sig_entry_if's .get relies
     // on.
     if(!this.x_current)
     {   if(sig_entry.isEmpty) eq_xentry.add_xentry(sym)
	Some(eq_entry)}
     else if(!nocheck && !eq_entry.may_be_current(sym))
     {	if(signal_errorp) None
	else
	{	if (sig_entry.isEmpty) eq_xentry.add_xentry(sym)
		Some(eq_entry)}}
     else
     {	if(sig_entry.isEmpty) eq_xentry.add_xentry(sym)
	eq_entry.mk_current(sym)
	Some(eq_entry)}
}

// adds entry to value of key sym in current-sig-hashtable bzw. sig-hashtable; 
// avoid duplicates and overloaded variables by testing with may_be_current;
// returns None if the entry cannot be made current and signal_errorp is set

def add_sig_entry_if(sym:Sym) : Sigentry = add_sig_entry(sym,false,false).get

def add_sig_entry_error(sym:Sym) : Option[Sigentry] = add_sig_entry(sym,true,false)

} //DefnewsigXentry
