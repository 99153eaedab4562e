package kiv.util

import scala.collection.mutable.HashMap

/**
 * Maps that treat keys as equal when they have the same object identity.
 */
class IdentityHashMap[K,V] extends HashMap[K,V] {

  /**
   * Compares references, so structurally equal but distinct keys keep separate entries.
   */
  override def elemEquals(key1: K, key2: K): Boolean =
    key1.asInstanceOf[AnyRef] eq key2.asInstanceOf[AnyRef]

  override def elemHashCode(key: K) = System.identityHashCode(key)

}
