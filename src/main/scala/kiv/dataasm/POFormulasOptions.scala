package kiv.dataasm

/**
 * Which part of the invariants, guarantees and relies of a data ASM a proof obligation uses: all
 * of them, only the established ones (inherited from submachines and reductions), or only the
 * strengthened ones the ASM states itself.
 */
sealed abstract class POFormulasOptions

case object AllFormulas extends POFormulasOptions
case object EstablishedFormulas extends POFormulasOptions
case object StrengthenedFormulas extends POFormulasOptions
