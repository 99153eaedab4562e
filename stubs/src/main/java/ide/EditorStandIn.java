/*
 * Stand-in for the IDE that the prover's "Edit" commands call through RMI (kiv/editor): no IDE with its
 * plugin exists on these machines. It binds itself under EditorServerConfig.RMI_NAME in a registry on
 * localhost at EditorServerConfig.RMI_REGISTRY_PORT (creating the registry if none runs), prints each
 * request ("open <file>", "theorem <file> <name>", "devgraph <path>", "definition <file> <op>"), and reads
 * lines "change <absolute path> ..." from its input, which it reports to the callback the prover bound
 * under EditorLauncher.RMI_CALLBACK_NAME, as the IDE reports a saved file.
 *   java -cp "target/classes:$(cat target/cp.txt)" ide.EditorStandIn
 */
package ide;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.rmi.RemoteException;
import java.rmi.registry.LocateRegistry;
import java.rmi.registry.Registry;
import java.rmi.server.UnicastRemoteObject;
import java.util.Arrays;

import kiv.editor.EditorLauncher;
import kiv.editor.EditorServerConfig;
import kiv.editor.KivCallback;
import kiv.editor.RmiEditorServer;

public class EditorStandIn extends UnicastRemoteObject implements RmiEditorServer<Object> {

	public EditorStandIn() throws RemoteException {
	}

	private static void log(String line) {
		System.out.println(line);
		System.out.flush();
	}

	public void openEditor(String file) {
		log("open " + file);
	}

	public void openTheorem(String file, String name) {
		log("theorem " + file + " " + name);
	}

	public void updateDevgraph(String devgraphPath) {
		log("devgraph " + devgraphPath);
	}

	public void gotoDefinition(String file, Object op) {
		log("definition " + file + " " + op);
	}

	public static void main(String[] args) throws Exception {
		int port = EditorServerConfig.RMI_REGISTRY_PORT();
		Registry registry;
		try {
			registry = LocateRegistry.createRegistry(port);
		} catch (RemoteException e) {
			registry = LocateRegistry.getRegistry(port);
		}
		EditorStandIn server = new EditorStandIn();
		registry.rebind(EditorServerConfig.RMI_NAME(), server);
		log("bound " + EditorServerConfig.RMI_NAME() + " on port " + port);
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			String[] words = line.trim().split("\\s+");
			if (!words[0].equals("change") || words.length < 2)
				continue;
			try {
				KivCallback callback = (KivCallback) registry.lookup(EditorLauncher.RMI_CALLBACK_NAME());
				callback.fileChange(scala.collection.JavaConverters.asScalaBuffer(
						Arrays.asList(words).subList(1, words.length)).toList());
				log("reported " + line.substring(line.indexOf(' ') + 1));
			} catch (Exception e) {
				log("no callback: " + e);
			}
		}
		registry.unbind(EditorServerConfig.RMI_NAME());
		System.exit(0);
	}
}
