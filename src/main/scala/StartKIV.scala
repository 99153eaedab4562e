/*
 * Starts the KIV system on its own thread with the editor callback registered, then asks the user
 * in a Swing dialog to pick a start project from a fixed list. If file.cd accepts the chosen
 * project, startdcosi and Cosi.start are run; cancelling skips them. Either way the callback is
 * unregistered and the JVM exits.
 */
import jkiv.{GlobalProperties, KIVSystem}
import javax.swing.{JOptionPane, ImageIcon}
import kiv.fileio.file
import kiv.basic.Fileerror
import jkiv.eclipse.Callback
import kiv.editor.EditorLauncher

object StartKIV {
		/**
		 * Returns the chosen list element, or null when the dialog is cancelled or closed; default
		 * is preselected.
		 */
		private def selectProject(projects: Array[Object], default: Object): Object = {
			val icon = new ImageIcon("images/kivicon.gif")
			JOptionPane.showInputDialog(null, "Please select the path of a project:\n\n", "Project selection", JOptionPane.PLAIN_MESSAGE, icon, projects, default)
		}
	
	def main(args: Array[String]) {
			GlobalProperties.initStatic(true)

			EditorLauncher.registerCallback(Callback)
			// KIVSystem receives the main thread and runs alongside the project dialog below.
			new Thread(new KIVSystem(Thread.currentThread)).start()

			// The first entry is the initial default choice.
			var projects: Array[Object] = Array(
				"?/flashix/crashsafe-caching",
				"?/flashix/afs-simple",
			        "?/flashix/posix",
			        "?/flashix/vfs",
			        "?/flashix/afs",
			        "?/flashix/cache",
			        "?/flashix/aubifs",
			        "?/flashix/gjournal",
			        "?/flashix/btree",
			        "?/flashix/persistence",
			        "?/flashix/wbuf",
			        "?/flashix/persistence-io",
				"?/flashix/ebm-vol",
			        "?/flashix/ubi",
			        "?/flashix/rbtree",
			        "?/flashix/ubi-io",
			        "?/flashix/mtd",
			        "?/flashix/flashix-c",
			        "?/flashix/flashix-scala",
			        "?/flashix/common",
			        "?/flashix/ownership",
			        "?/flashix/binheap",
			        "?/flashix/concurrency/mutex",
			        "?/flashix/concurrency/condition",
			        "?/flashix/wbuf-simple",
			        "?/lib/basic",
			        "?/lib/separation",
			        "?/tl/RELY-GUARANTEE/RG-totalcorrect",
			        "?/tl/STARVATIONFREEDOM-THEORY/Starvation-Free",
			        "?/TL-with-PL/HOLTDL",
			        "?/Refinement/IO-Automata",
			        "?/praktikum/test/Exercise4-solutions",
				"?/Test/exceptions/binsearch",
				"?/Test/exceptions/exercise10",
				"?/Test/partial-tests",
				"/home/jdoe/flashix/models/afs")

			var startProject = selectProject(projects, projects(0))
			// A project whose directory does not exist is refused with file.cd's message and the list is shown again.
			while (startProject != null && (try { file.cd(startProject.asInstanceOf[String]); false } catch { case e: Fileerror =>
				JOptionPane.showMessageDialog(null, e.getMessage, "Project selection", JOptionPane.ERROR_MESSAGE); true }))
				// The rejected path stays preselected; cancelling gives null and leaves the loop.
				startProject = selectProject(projects, startProject)
			if (startProject != null) {
			    kiv.kivstate.startkiv.startdcosi()
			    // Leaving the project goes to the top level, where projects are selected and created.
			    kiv.kivstate.Cosi.start()
			}
			// Reached after the session or on cancel; System.exit then ends every remaining
			// thread, KIV's included.
			EditorLauncher.unregisterCallback(Callback)
			System.exit(0)
	}
}
