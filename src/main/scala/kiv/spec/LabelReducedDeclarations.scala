package kiv.spec

import kiv.prog.LabelOptions.OnlyTL

/**
 * Field count 0 matches the loader ignoring its fields array entirely.
 */
object LabelReducedDeclarations {
// Loader with no stored fields; the loaded value always uses OnlyTL.
def convertLoad(): (Int, Array[Any] => Any) = (0, (fields: Array[Any]) => LabelReducedDeclarations0(OnlyTL))
}
