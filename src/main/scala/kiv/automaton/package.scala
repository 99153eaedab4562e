package kiv

package object automaton {
  /** the helper functions of automaton specifications under the name the specification classes use */
  val AutomatonSpecUtils: automatonSpecUtils.type = automatonSpecUtils
}
