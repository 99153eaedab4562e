/*
 * Remote object exported through UnicastRemoteObject and handed to the editor launcher as its
 * callback. fileChange keeps reported paths under the project root and sends KIV one command per
 * kind of changed file.
 */
package jkiv.eclipse

import java.rmi.server.UnicastRemoteObject
import java.nio.file.Paths
import java.nio.file.Path
import scala.collection.JavaConversions._
import jkiv.KIVSystem

import kiv.communication.{SpecFilesChangedCommand, SeqFilesChangedCommand}
import kiv.editor.KivCallback
import kiv.fileio.file
import kiv.project.Specname

object Callback extends UnicastRemoteObject() with KivCallback {
	
  // Tells KIV about changed specification and sequent files inside the current project
  def fileChange(absoluteFilenames: List[String]): Unit = {
    // The root comes from resolving the empty KIV path; startsWith then drops files outside it.
    val projectPath: Path = file.resolveKIVPath("").toPath
    val absolutePaths: List[Path] = absoluteFilenames.map { Paths.get(_) }
    val projectPaths: List[Path] = absolutePaths.filter(_.startsWith(projectPath))
    val specPaths: List[Path] = projectPaths.filter(_.endsWith("specification.utf8"))
    val sequentsPaths: List[Path] = projectPaths.filter(_.endsWith("sequents.utf8"))
    // Path.endsWith matches whole names, so /p/specs/list/specification.utf8 yields
    // Specname("list") from its parent directory.
    val specs: List[Specname] = specPaths.map(_.getParent.toFile.getName).map(Specname(_))
    val sequents: List[Specname] = sequentsPaths.map(_.getParent.toFile.getName).map(Specname(_))
    
	// Nothing is sent for an empty list.
	if (!specs.isEmpty) KIVSystem.sendKIV(new SpecFilesChangedCommand(specs))
    if (!sequents.isEmpty) KIVSystem.sendKIV(new SeqFilesChangedCommand(sequents))
  }

}
