package kiv.signature

import kiv.prog.ProcType

/** The installation part of a procedure type: no member of its own is needed. */
trait InstallsigProcType { self: ProcType => }
