/*
 * Forwards editor requests to an IDE process through a Java RMI registry on the local host. Each
 * request looks up the remote server again, so an IDE started later is found on the next call. A
 * RemoteException usually shows an error through displayfun; devgraph updates ignore all failures.
 */
package kiv.editor

import java.rmi.RemoteException
import java.rmi.registry.LocateRegistry
import java.rmi.NotBoundException

/**
 * displayfun receives a title and a message, as error() passes them.
 */
class EditorLaunchClass[A](displayfun : (String,String) => Unit) extends EditorServer[A] {
	override def openEditor(file : String) {
	  try {
	    getEditor.openEditor(file)
	  } catch {
	    case x: RemoteException => {
	      error()
	      x.printStackTrace()
	    }
	    // The registry answered but nothing is bound under the name, so only a stack trace is
	    // printed and no message is shown.
	    case x: NotBoundException => {
	      x.printStackTrace()
	    }
	  }
	}
	override def openTheorem(file : String, name : String) {
	  try {
	    getEditor.openTheorem(file, name)
	  } catch {
	    case x: RemoteException => {
	      error()
	      x.printStackTrace()
	    }
	    case x: NotBoundException => {
	      x.printStackTrace()
	    }
	  }
	}
  override def updateDevgraph(devgraphPath : String) {
	  // a missing IDE is silently ignored here
	  try {
	    getEditor.updateDevgraph(devgraphPath)
	  } catch {
	    case x: RemoteException => {
	    }
	    case x: NotBoundException => {
	    }
	  }    
  }
  override def gotoDefinition(file : String, op : A) {
	  try {
	    getEditor.gotoDefinition(file, op)
	  } catch {
	    case x: RemoteException => {
	      error()
	      x.printStackTrace()
	    }
	    case x: NotBoundException => {
	    }
	  }    
  }
  private def error() {
    displayfun("Error", "Could not connect to an IDE instance via RMI. Please start an IDE with the KIV plugin installed.")
  }
  private def getEditor : EditorServer[A] = {
	val registry = LocateRegistry.getRegistry(EditorServerConfig.RMI_REGISTRY_PORT)
	val remote = registry.lookup(EditorServerConfig.RMI_NAME);

	// The cast checks only EditorServer, since A is erased at runtime.
	remote.asInstanceOf[EditorServer[A]]
  }
}
