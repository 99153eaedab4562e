/*
 * Displays a development graph: a GraphWrapper holds the graph data and a GraphComponent draws it.
 * Changes arrive through update, which applies them to the wrapper and then refreshes the
 * component. The window listens only while shown: setVisible(true) registers it with the current
 * project's GraphListenable and with ContainerInstance, and setVisible(false) unregisters it and
 * clears the graph. Closing sends an ExitKIVCommand instead of hiding the window.
 */
package jkiv;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Set;

import javax.swing.WindowConstants;

import jkiv.graphlistener.ContainerInstance;
import jkiv.graphlistener.GraphComponent;
import jkiv.graphlistener.GraphMenu;
import jkiv.graphlistener.GraphWrapper;
import jkiv.graphlistener.HNListener;
import jkiv.gui.menu.JKivMenuBar;

import kiv.communication.ExitKIVCommand;
import kiv.communication.GraphListenable;
import kiv.communication.GraphListener;

public class ProjectMenu extends StatusFrame implements GraphListener,HNListener {
	private LogoCanvas canvas;
	private GraphComponent graphComponent;
	private GraphWrapper devgraph;
    /**
     * True only after register succeeded; it stops a second registration and keeps unregister from
     * touching a listenable it never joined.
     */
    private boolean isRegistered;

	public ProjectMenu() {
		setTitle("KIV Project");
		JKIVHelp.enableHelpOnWindow(this.getRootPane(),"daVinci.daVinci");

        final JKivMenuBar mainMenu = GlobalProperties.getMenuBar("ProjectMenu");
		setJMenuBar(mainMenu);

		devgraph= new GraphWrapper();
		graphComponent = new GraphComponent(devgraph);
		getContentPane().add(graphComponent); // to center

        new GraphMenu(graphComponent);

		isRegistered = false;
		

		// Set default close operation
		setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter(){
		    public void windowClosing(WindowEvent e) {
				ExitKIVCommand exitkiv;
				exitkiv = new ExitKIVCommand();
				KIVSystem.sendKIV(exitkiv);
		    }
		});

		pack();
	}
	
	public GraphComponent getGraphComponent() {
		return graphComponent;
	}

    public void setVisible(boolean show){
        if (show)
            register();
        else{
            unregister();
        }
        super.setVisible(show);
    }

    /**
     * The arrays go to the wrapper as they are, and the component refreshes only after the wrapper
     * has applied them.
     */
    public void update(String[] newNodes, String[] oldNodes, String[] newEdges, String[] oldEdges, String[] newColors,String[] nodeTexts,String[] newForms){
        devgraph.update(newNodes, oldNodes, newEdges, oldEdges, newColors,nodeTexts,newForms);
		graphComponent.update();
    }

    public void register(){
        String listenableName = ContainerInstance.getProjectName();
        // With a null or empty project name nothing is registered and isRegistered stays false, so
        // a later setVisible(true) tries again.
        if (!isRegistered && listenableName!= null && !listenableName.equals("")){
            GraphListenable gl = ContainerInstance.getInstance().getGraphListenableByName(listenableName);
            gl.register(this);
            ContainerInstance.register(this);
            isRegistered = true;
        }
    }

    public void unregister(){
        String listenableName = ContainerInstance.getProjectName();
        // ContainerInstance.unregister runs on every call, but the listenable is left and the
        // graph cleared only if register had succeeded.
        ContainerInstance.unregister(this);
        if (isRegistered && listenableName!= null && !listenableName.equals("")){
            ContainerInstance.getInstance().getGraphListenableByName(listenableName).unregister(this);
            devgraph.clear();
            isRegistered = false;
        }
    }
	
	public Set<String> hideNodes(Set<String> nodesToHide) {
		return devgraph.hideNodes(nodesToHide);
	}
}
