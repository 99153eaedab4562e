/*
 * Shows a modal dialog in which the user picks nodes of a graph that arrives through the
 * GraphListener callback. The dialog registers itself with the GraphListenable found under key.
 * Its update feeds the arrays into a GraphWrapper and redraws the GraphComponent. Its own list of
 * clicked cells serves as the graph selection. OK maps the selected labels to one-based positions
 * in the name list given to the constructor and passes them to KIVSystem.sendBack, while Cancel
 * sends the cancel message, and both then dispose the dialog.
 */
package jkiv.graphlistener;

import com.mxgraph.view.mxGraph;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;

import jkiv.KIVSystem;

import kiv.communication.GraphListenable;
import kiv.communication.GraphListener;

public class GraphNodeChoiceDialog
	extends JDialog
	implements GraphListener, ActionListener, MouseListener
{
	private GraphComponent graphComponent;
	private GraphWrapper devgraph;
	private boolean isRegistered;
	private JButton okButton;
	private JButton cancelButton;
	private final JPanel contentPanel;

	private StatusBar statusBar;

	public static String key = "choiceGraph";

	private List<String> nodeNames;
	private List<Object> nodes;
	private mxGraph graph;
	private JLabel statusLabel;

	public static final String okPrefix = "Choicelist OK";
	public static final String cancelMessage = "Choicelist Cancel";

	/**
	 * Runs init before register, because init creates the wrapper whose graph is read here, and
	 * the later setBounds replaces the one set in init. As the dialog is modal, setVisible blocks,
	 * so the constructor returns only after a button has disposed the dialog.
	 */
	public GraphNodeChoiceDialog(List<String> nodeNames) {
		this.contentPanel = new JPanel();
		this.init();
		this.setBounds(0,0,800,600);
		this.setModal(true);
		this.setTitle("Choose nodes to import");
		// Closing the window has no effect, so OK and Cancel are the only ways to end the dialog.
		this.setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);

		this.register();
		this.nodeNames = nodeNames;
		
		this.graph = this.devgraph.getGraph();

		this.graph.getSelectionCells();

		this.setVisible(true);
	}

	private void init() {
		this.setBounds(100, 100, 450, 300);
		this.setBackground(Color.YELLOW);
		this.getContentPane().setLayout(new BorderLayout());
		this.contentPanel.setLayout(new BorderLayout());
		this.contentPanel.setBackground(Color.YELLOW);
		this.getContentPane().add(contentPanel, BorderLayout.CENTER);
		JPanel buttonPane = new JPanel();
		buttonPane.setLayout(new FlowLayout(FlowLayout.RIGHT));
		this.getContentPane().add(buttonPane, BorderLayout.SOUTH);

		this.statusBar = new StatusBar();
		this.statusBar.setStatus("sssssssssssssssssssssssssssssssssssstatus bar");

		this.statusLabel = new JLabel("selected nodes: none");
		buttonPane.add(this.statusLabel);
		
		this.okButton = new JButton("OK");
		this.okButton.setActionCommand("OK");
		this.okButton.addActionListener(this);
		buttonPane.add(this.okButton);
		this.getRootPane().setDefaultButton(this.okButton);
		
		this.cancelButton = new JButton("Cancel");
		this.cancelButton.addActionListener(this);
		this.cancelButton.setActionCommand("Cancel");

		buttonPane.add(this.cancelButton);


		this.devgraph = new GraphWrapper();

		this.graphComponent = new GraphComponent(this.devgraph);
		this.graphComponent.addMouseListener(this);

		this.contentPanel.add(this.graphComponent, BorderLayout.CENTER);

		this.nodes = new ArrayList<Object>();
	}
	
	/**
	 * Hands all seven arrays to the wrapper, which applies them in one model update, then
	 * refreshes the component.
	 */
	@Override
	public void update(String[] newNodes, String[] oldNodes, String[] newEdges, 
			String[] oldEdges, String[] newColors, final String[] nodeTexts, final String[] newForms) {
		this.devgraph.update(newNodes, oldNodes, newEdges, 
			oldEdges, newColors, nodeTexts, newForms);
		this.graphComponent.update();
	}

	public void register() {
		// The flag keeps a second call from registering this listener twice.
		if (! this.isRegistered) {
			GraphListenable gl = ContainerInstance.getInstance().getGraphListenableByName(key);
			gl.register(this);
			this.isRegistered = true;
		}
	}
	
	public void unregister() {
		if (this.isRegistered) {
			ContainerInstance.getInstance().getGraphListenableByName(key).unregister(this);
			// Emptying the wrapper lets a later register start from a blank graph.
			this.devgraph.clear();
			this.isRegistered = false;
		}
	}
	
	@Override
	public void actionPerformed(ActionEvent ae) {
		if (ae.getActionCommand() == "OK") {
			Object[] selectedNodes = this.graph.getSelectionCells();

			Vector<Integer> indicies = new Vector<Integer>();

			// Each selected label found in nodeNames becomes its index plus one; with nodeNames a,
			// b, c and cells c then a selected, the message is Choicelist OK 3 1.
			for (Object node : selectedNodes) {
				String nodeName = this.graph.getLabel(node);
				if (this.nodeNames.contains(nodeName)) {
					indicies.add(this.nodeNames.indexOf(nodeName) + 1);
				}
			}

			// With no matching label only a notice appears and the dialog stays open.
			if (indicies.isEmpty()) {
				JOptionPane.showMessageDialog(null, "No nodes chosen");
			} else {
				String message = this.okPrefix;
				for (Integer i : indicies) {
					message += " " + i;
				}
				System.out.println(message);
				KIVSystem.sendBack(message);
				this.dispose();
			}
		} else if (ae.getActionCommand() == "Cancel") {
			KIVSystem.sendBack(this.cancelMessage);
			this.dispose();
		}
	}

	@Override
	public void mouseClicked(MouseEvent me) {
		// A click that hits no cell leaves the selection and the label unchanged.
		Object clickedNode = this.graphComponent.getCellAt(me.getX(), me.getY());
		if (clickedNode == null) {
			return;
		}
		// Clicking a cell toggles it in nodes, and nodes then replaces the whole graph selection
		// that OK reads.
		if (this.nodes.contains(clickedNode)) {
			this.nodes.remove(clickedNode);
		} else {
			this.nodes.add(clickedNode);
		}
		this.graph.setSelectionCells(this.nodes);
		if (! this.nodes.isEmpty()) {
			String statusText = "selected nodes: ";
			for (Object node : this.nodes) {
				statusText += this.graph.getLabel(node) + ", ";
			}
			// Cutting the last two characters drops the trailing comma and space, so cells a and b
			// show as selected nodes: a, b.
			this.statusLabel.setText(statusText.substring(0, statusText.length() - 2));
		} else {
			this.statusLabel.setText("selected nodes: none");
		}
	}

	@Override
	public void mouseEntered(MouseEvent me) {}

	@Override
	public void mouseExited(MouseEvent me) {}

	@Override
	public void mousePressed(MouseEvent me) {}

	@Override
	public void mouseReleased(MouseEvent me) {}
}
