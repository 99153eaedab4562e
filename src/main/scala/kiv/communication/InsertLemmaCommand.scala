/*
 * Command whose apply passes the name to the interface's InsertLemma.
 */
package kiv.communication

  case class InsertLemmaCommand(name: String) extends Command with CosiCommand {
    def apply(kiv: KIVInterface) = kiv.InsertLemma(name)
  }
