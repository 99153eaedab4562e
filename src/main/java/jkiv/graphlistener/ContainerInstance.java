/*
 * Keeps process-wide static state for the graph view: the current project name, the file that
 * stores its hidden nodes, the set of hidden node names, and the listeners told about that set.
 * Hide and unhide requests change the set, push the whole set to every registered listener, then
 * rewrite the file. Switching projects saves under the old file before loading from the new one.
 */
package jkiv.graphlistener;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import kiv.communication.GraphListenableContainer;
import kiv.graph.GraphUpdate;

public class ContainerInstance {
	
	private static String projectName = "devgraph";
	private static String statusFile = null;
	/**
	 * Records the status file of each project as projects are switched; setting a name again
	 * overwrites its entry.
	 */
	private static HashMap<String, String> filesByProjectNames = new HashMap<String, String>();
	
	/**
	 * Node names currently hidden; loadHiddenNodes replaces this set object rather than clearing
	 * it.
	 */
	private static Set<String> hiddenNodes = new HashSet<String>();
	private static Set<HNListener> hnls = new HashSet<HNListener>();

	
	public static String getProjectName() {
		return projectName;
	}
	
	public static void setProjectName(String newName, String statusfile) {
		// Saving must come first: it writes the current set to the previous project's file before
		// statusFile is switched and the set is replaced by the new project's contents.
		saveHiddenNodes();
		projectName = newName;
		statusFile = statusfile;
		filesByProjectNames.put(projectName, statusFile);
		loadHiddenNodes();
	}
	
	public static GraphListenableContainer getInstance() {
		return GraphUpdate.get();
	}
	
	public static void requestHide(String node) {
		hiddenNodes.add(node);
		
		// Each listener receives the full current set, not just the changed node.
		for (HNListener hnl : hnls)
			hnl.hideNodes(hiddenNodes);
		saveHiddenNodes();
	}

	public static void requestUnhide(String node) {
		hiddenNodes.remove(node);
		
		for (HNListener hnl : hnls)
			hnl.hideNodes(hiddenNodes);
		saveHiddenNodes();
	}
	
	public static void register(HNListener hnl) {
		hnls.add(hnl);
		// A new listener is brought up to date at once with the current set.
		hnl.hideNodes(hiddenNodes);
	}
	
	public static void unregister(HNListener hnl) {
		hnls.remove(hnl);
	}
	
	
	
	/**
	 * Writes each name followed by one space, so {A, B} gives "A B " in HashSet order; names must
	 * not contain spaces, since the loader splits on them. Does nothing while no status file is
	 * set, and any I/O failure is silently dropped.
	 */
	private static void saveHiddenNodes() {
		if (statusFile == null)
			return;
		File f = new File(statusFile);
		if (f.exists())
			f.delete();
		
		FileWriter fw = null;
		try{
			f.createNewFile();
			fw = new FileWriter(f);
			
			for (String node : hiddenNodes)
				fw.write(node + " ");
			fw.close();
		} catch (Exception e) {
		}
	}
	
	
	
	private static void loadHiddenNodes() {
		if (statusFile == null) {
			hiddenNodes = new HashSet<String>();
			return;			// nothing to load
		}
		File f = new File(statusFile);
		if (f.exists()) {
			FileReader fr = null;
			try {
				fr = new FileReader(f);
				// The buffer is sized by the file's byte length and filled by a single read; a
				// count of -1 for an empty file is clamped to 0.
				int fileSize = (int)f.length();
				char[] chars = new char[fileSize];
				int count = fr.read(chars);
				
				String text = new String(chars, 0, Math.max(count, 0));
				System.out.println("text: " + text);
				
				// Splitting "A B " yields A and B; empty tokens from repeated spaces are skipped
				// below.
				String[] tokens = text.split(" ");
				System.out.println("tokens: " + tokens);
				
				hiddenNodes = new HashSet<String>();
				for (String token : tokens)
					if (token.length() > 0)
						hiddenNodes.add(token);
				
			} catch (Exception e) {
			// loading failed, the saved data are ignored
			} finally {
				if (fr != null) {
					try {
						fr.close();
					} catch (Exception e) {
					}
				}
			}
		} else { // no saved data
			// A missing file means the project starts with nothing hidden.
			hiddenNodes = new HashSet<String>();
		}	
	}
}
