package kiv.java

import kiv.kivstate.Datas

/**
 * The Java part of a unit's data (its type declarations and source are fields of Datas). No
 * caller asks Datas for more of it yet, so this trait has no members.
 */
trait BaseDatas {
  self: Datas =>
}
