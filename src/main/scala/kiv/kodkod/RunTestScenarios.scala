/*
 * Program entry point whose main method accepts arguments and does nothing.
 */
package kiv.kodkod

object RunTestScenarios {
  def main(args: Array[String]): Unit = {
  }
}
