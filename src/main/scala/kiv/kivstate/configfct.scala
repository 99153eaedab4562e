package kiv.kivstate

import kiv.proof.infofct

/** The project and unit config files: the known entries of their "configs:" block, options from configs. */
object configfct {
  /** The entries the "configs:" block may hold (the config file skeleton lists them). */
  val legal_configs: List[String] = List(
    "top specification <name>", "do not load libraries", "old spec names", "no exit all", "no work on library",
    "no proof locks for library", "hide library", "no directory locks", "ignore all errors", "allow change all")

  def options_from_configs(configs: List[(String, List[List[String]])]): Options = infofct.options_from_configs(configs)
}
