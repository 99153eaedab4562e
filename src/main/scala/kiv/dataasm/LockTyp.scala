package kiv.dataasm

class LockTyp

// what type of lock the module specification defines
object LockTyp extends Enumeration {
  /**
   * The alias lets importers of LockTyp._ name the value type LockTyp.
   */
  type LockTyp = Value
  val SINGLEMUTEX, FUNMUTEX, STOREMUTEX, NO, SINGLEOWNER, FUNOWNER, STOREOWNER, SINGLERWL, FUNRWL, STORERWL, EQUAL = Value
}
