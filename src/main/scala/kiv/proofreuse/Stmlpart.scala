package kiv.proofreuse

import kiv.util.KivType

// -----------------------------------------
// Auxiliary information for reusing history
// -----------------------------------------

case class Stmlpart(stmlid: Partidentifier, stmlstm: Statement,
                    stmlnewp: Boolean, stmloldpath: Stmpaths,
                    stmlnewpath: Stmpaths) extends KivType
