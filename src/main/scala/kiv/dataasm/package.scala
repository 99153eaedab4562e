package kiv

/** the names under which the reduction specifications of kiv.spec know the structures of data ASMs */
package object dataasm {
  /** a reduction of a data ASM (procedure, atomic block or crash reduction, see DataASMStructures) */
  type DataASMReduction = Reduction
}
