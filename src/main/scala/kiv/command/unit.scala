package kiv.command

/** Functions of the unit commands. */
object unit {
  /**
   * The blocks of a config file ("options:", "configs:", ...) with their entries, one a line. A
   * simplifier block holds its lines as word lists, the other blocks hold one list of lines.
   */
  def print_configs(configs: List[(String, List[List[String]])]): String =
    configs.map(block => {
      val lines = if (block._1 == "simplifier:") block._2.map(_.mkString(" ")) else block._2.flatten
      (block._1 :: lines.map("   " + _)).mkString("\n")
    }).mkString("\n", "\n\n", "\n")
}
