/*
 * Command whose apply returns the result of calling HtmlDevgraph on the KIV interface.
 */
package kiv.communication

case class HtmlDevgraphCommand() extends Command with CosiCommand {
   def apply(kiv: KIVInterface): KIVInterface = kiv.HtmlDevgraph
 }
