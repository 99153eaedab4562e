/*
 * Parses arguments: "-expert" sets expert, any other argument becomes projectPath, the last one
 * winning.
 */
package jkiv.eclipse

case class StartupOptions(var expert: Boolean = false, var projectPath: Option[String] = None)

object StartupOptions {
	def apply(args: Array[String]): StartupOptions = {
			val options = StartupOptions()
			for(s <- args) 
				if ("-expert".equals(s)) options.expert = true
				else  options.projectPath = Some(s)
			options
	}

}
