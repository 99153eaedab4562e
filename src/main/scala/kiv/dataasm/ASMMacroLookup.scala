package kiv.dataasm

import kiv.util.KivType

/**
 * The stored third part of a macro entry (name, parameter variables, lookup) of a reduction
 * specification of a data ASM (see kiv.spec.DataASMReductionSpec5); the specification keeps the
 * entries as they were loaded and reads none of their parts.
 */
trait ASMMacroLookup extends KivType
