/*
 * Swing panel that shows the graph held by a GraphWrapper through a JGraphX drawing component
 * inside a scroll pane, and lays it out hierarchically on demand. update and run both apply the
 * same layout to the graph's default parent; only update is synchronized, like init. Mouse
 * listeners, cell lookup, scroll-offset correction and screenshots all go to the inner drawing
 * component, which is how GraphMenu attaches to the drawn graph.
 */
package jkiv.graphlistener;

import com.mxgraph.layout.hierarchical.mxHierarchicalLayout;
import com.mxgraph.layout.mxGraphLayout;
import com.mxgraph.swing.handler.mxSelectionCellsHandler;
import com.mxgraph.swing.mxGraphComponent;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.event.MouseListener;
import java.awt.image.BufferedImage;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;

import jkiv.gui.util.JKivScrollPane;

public class GraphComponent extends JPanel implements Runnable {
	
	private mxGraphLayout graphLayout;
	private mxGraphComponent graphComponent;
	private GraphWrapper graphWrapper;
	private JScrollPane scrollPane;
		
	public GraphComponent() {
		graphWrapper = new GraphWrapper();
		init();
	}
	
	public GraphComponent(GraphWrapper graphWrapper) {
		this.graphWrapper = graphWrapper;
		init();		
	}

	
	/**
	 * Must run before any other method, since every field but graphWrapper is created here; both
	 * constructors call it.
	 */
	private synchronized void init() {
		// Use a hierarchical layout to arrange the graph.
 		graphLayout = new mxHierarchicalLayout(graphWrapper.getGraph());
		

		// Construct the graph component responsible for drawing the graph;
		// it does not create edges.
		graphComponent = new mxGraphComponent(graphWrapper.getGraph());
		graphComponent.setConnectable(false);
		
	
		scrollPane = new JKivScrollPane(graphComponent);
		
		setLayout(new BorderLayout());
		
		add(scrollPane, BorderLayout.CENTER);
		// The four blank labels leave a thin margin on each side of the scroll pane.
		add(new JLabel(" "), BorderLayout.NORTH);
		add(new JLabel(" "), BorderLayout.SOUTH);
		add(new JLabel(" "), BorderLayout.EAST);
		add(new JLabel(" "), BorderLayout.WEST);
	}
	
	
	
	public synchronized void update() {
		Object parent = graphWrapper.getGraph().getDefaultParent();
		// Arranges the children of the default parent; call it after the graph changes so new or
		// changed cells get placed.
		graphLayout.execute(parent);
	}
	
	
	/**
	 * Lets the layout run on another thread; unlike update it takes no lock on this panel.
	 */
	public void run() {
		Object parent = graphWrapper.getGraph().getDefaultParent();
		graphLayout.execute(parent);
	}
	
	
	
	 // Setters & getters
	
	public GraphWrapper getGraphWrapper() {
		return graphWrapper;
	}
	
	
	/**
	 * Overrides JPanel's method: listeners go to the graph control, so clicks on the drawn graph
	 * reach them and events carry graph-control coordinates.
	 */
	public void addMouseListener(MouseListener listener) {
		graphComponent.getGraphControl().addMouseListener(listener);
	}
	
	/**
	 * Returns null when no cell lies at the point.
	 */
	public Object getCellAt(int x, int y) {
		return graphComponent.getCellAt(x, y);
	}
	
	/**
	 * Corrects mouse-event coordinates by the current scroll offsets.
	 * @param x x coordinate of the mouse event
	 * @param y y coordinate of the mouse event
	 * @return corrected coordinates
	 */
	public Point correctCoordinates(int x, int y) {
		// Example: a click at x = 300 with the horizontal bar at 120 gives x = 180.
		int xShift = scrollPane.getHorizontalScrollBar().getValue();
		int yShift = scrollPane.getVerticalScrollBar().getValue();
		return new Point(x - xShift, y - yShift);

	}
	
	public mxSelectionCellsHandler getMxSelectionCellsHandler() {
		return graphComponent.getSelectionCellsHandler();
	}
	
	public BufferedImage getScreenshot() {
		// The image takes the component's current size; a zero width or height, as before the
		// panel is shown, makes the BufferedImage constructor throw.
		BufferedImage img = new BufferedImage(graphComponent.getWidth(), graphComponent.getHeight(), BufferedImage.TYPE_4BYTE_ABGR);
		Graphics graphics = img.getGraphics();
		graphComponent.paint(graphics);
		return img;
	}

}
