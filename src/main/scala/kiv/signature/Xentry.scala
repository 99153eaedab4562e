/*
 * Wraps a Sigentry with two flags; only x_current is a var and can change after construction.
 */
package kiv.signature

import kiv.util._

case class Xentry(x_entry: Sigentry, x_keepflag: Boolean, var x_current : Boolean) 
		 extends KivType with DefnewsigXentry
