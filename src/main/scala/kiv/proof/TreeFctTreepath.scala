package kiv.proof

/**
 * init throws on an empty path, so treepath_butlast needs at least one step.
 */
trait TreeFctTreepath { this: Treepath =>
  /*edcom entfernt den letzten tp des treepath */
  def treepath_butlast : Treepath = new Treepath(this.thetreepath.init)
}
