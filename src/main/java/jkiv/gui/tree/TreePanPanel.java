package jkiv.gui.tree;

import java.awt.BorderLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import javax.imageio.ImageIO;
import javax.imageio.ImageWriter;
import javax.imageio.stream.ImageOutputStream;
import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;

import jkiv.GlobalProperties;
import jkiv.database.Sequent;
import jkiv.gui.InfoWindow;
import jkiv.gui.SeqWindow;
import jkiv.gui.strategywindow.StrategyPanel;
import jkiv.gui.tree.treeobjects.Text;
import jkiv.gui.unitwindow.UnitWindow;
import jkiv.gui.util.JKivPanel;
import jkiv.gui.util.JKivTabbedPane;
import jkiv.gui.util.ProofTreeManager;

public abstract class TreePanPanel 
    extends JKivPanel
{
    /** the canvas displaying the nodes */
    public TreeCanvas scanvas;
    /** the panel with scrollbars */
    public TreePanel treePanel;

    /** this panel's id */
    protected int id;

	/** Panel for the outlook/smallview-thingy **/
    private TreeOutlookWindow twin = null;
	
	static JPopupMenu treePopup = null;

	/**coordinates of right mouse click **/
	protected int lx, ly;

	/** selects the main sequent window in getMainInfoWindow **/
	public static boolean sequentnod=false;
	/** for statecharts **/
	public static boolean statechartnod=false;

	/** indicates the used mouse events for zooming
	       true means: SHIFT + e.g. BUTTON1 (MouseLeft)
		   false means without SHIFT
	**/
	public static boolean shiftstatus;

	/** scroll panes used without and with shift */
	public static JScrollPane jScrollPanewithoutshift;
	public static JScrollPane jScrollPanewithshift;
	
    /*@ Default property keys for tree panels. Inheriting classes should
      @ overwrite this method, but be sure to call super.getUsedKivProps(s).
      @*/
    @Override
	public void getUsedKivProps(Set<String> s)
    {
		// The superclass keys must be added first so subclasses extend the full set.
		super.getUsedKivProps(s);
		s.add("TreeWindow.MouseLeftShift");
		s.add("TreeWindow.MouseMiddleShift");
		s.add("TreeWindow.MouseRightShift");
		s.add("TreeWindow.MouseLeft");
		s.add("TreeWindow.MouseMiddle");
		s.add("TreeWindow.MouseRight");
		s.add("geometry.TreeWindow");
	}

    /*@ Returns a new panel of the correct type containing canvas
      @ <code>cv</code>. This is a factory method.
      @*/
	protected abstract TreePanel makeTreePanel(TreeCanvas cv, int id);

    /*@ Constructs the (perfectly nested) sequence
        <ul><li>a tree window panel, the initialisation of which is delegated
                to the dynamic type of this object;
            <li>a {@link TreePanel};
            <li>a {@link TreeCanvas}.</ul>
      @ This constructor is only supposed to be called from the constructor
      @ of inheriting classes.
      @
      @ @param tit	
             title of the panel
      @ @param id_
             identifier of the object whose data the panel visualises
      @ @param ww
             preferred width of the tree panel
      @ @param wh
             preferred height of the tree panel
      @ @param shift
             indicates the used mouse-event (with or without "shift")
      @ @see makeTreePanel
      @*/
    protected TreePanPanel(String tit, int id_, int ww, int wh, int shift) {
		// look 'n feel
		setLayout(new BorderLayout(0, 0));
		
		// The canvas must exist, and id must be set, before makeTreePanel, which receives both.
		scanvas = new TreeCanvas(ww, wh, shift, this); 
		id = id_;
		treePanel = makeTreePanel(scanvas, id);
		add(treePanel, BorderLayout.CENTER);
		
		// Add a "zoom"-button to the unused corner field:
		JButton ob = new JButton(new ImageIcon(GlobalProperties.getZoomImg()));
		treePanel.setCornerButton(ob);
		ob.addActionListener(new AbstractAction() 
		{
			public void actionPerformed(ActionEvent e) 
			{
				JButton butt = (JButton)e.getSource();
				Point p = butt.getLocationOnScreen();
				// The outlook window is created once per panel and registered as a component
				// listener so that moving, hiding or resizing the panel closes or rescales it. The
				// canvas size is taken only at this point.
				if(twin == null)
				{
					twin = new TreeOutlookWindow(TreePanPanel.this);
					TreePanPanel.this.addComponentListener(twin);
					twin.setCanvasSize(scanvas.getTreeSize());
				}
				// The visible area is unscaled so it is in the same canvas coordinates as the
				// canvas size.
				twin.show(p, scanvas.unscale(treePanel.getVisibleArea()));
			}
		});
	}

	public void setViewPosition(Point p)
	{
		treePanel.setViewPosition(p);
	}

    public void setView(Rectangle r)
	{
		treePanel.setView(r);
	}
	
	public TreeCanvas getTreeCanvas()
    {
		return scanvas;
	}
	
	public TreePanel getTreePanel()
    {
		return treePanel;
	}
	
    public boolean existsMainInfoWindow()
    {
		if(mainInfoWindow != null)
			return true;
		else
			return false;
	}

	//deal with the statecharts
	public boolean existsMainInfoWindowsc()
    {
		if(mainInfoWindowsc != null)
			return true;
		else
			return false;
	}
		
	private InfoWindow mainInfoWindow, mainInfoWindowsc;
	// deal with the statecharts
	public InfoWindow getMainInfoWindow()
    {
		// Which main window is returned depends on the static flags set by the caller: null if
		// neither is set, and the statechart window if both are.
		InfoWindow mainwindow=null;
//		 allows to retrieve the main sequent window
		if(sequentnod) {
			if(mainInfoWindow == null) {
				mainInfoWindow = constructInfoWindow();
				((SeqWindow)mainInfoWindow).setIsMain(true);
			}
			mainwindow = mainInfoWindow;
		}
	// allows to retrieve the main statechart window
		if(statechartnod) {
			if(mainInfoWindowsc == null) {
				mainInfoWindowsc = constructInfoWindow();
				((SeqWindow)mainInfoWindowsc).setIsMain(true);
			}
			mainwindow = mainInfoWindowsc;
		}
		return mainwindow;
	}
		
    /*@ Constructs and returns an info window.
        Pre-condition is that <code>this</code> is completely initialised.
      @*/
	protected abstract InfoWindow constructInfoWindow();
		
	/*@ Additional information windows for non-main sequents.
	  @ These are not necessarily displayed at a single location.
	  @*/
	List<InfoWindow> infoWindows = new ArrayList<InfoWindow>();
    public void addInfoWindow(InfoWindow win)
    {
		infoWindows.add(win);
	}

    /*@ Gets the information windows of the panel.
      @ensures \result.equals(infoWindows);
      @*/
    public List<InfoWindow> getInfoWindows()
    {
		// The live list is returned, so callers see and affect later additions and removals.
		return infoWindows;
	}

    public void removeInfoWindow(InfoWindow win)
    {
		// Clearing the main window makes the next getMainInfoWindow construct a new one; any other
		// window is just dropped from the list.
		if(mainInfoWindow == win) {
			mainInfoWindow = null;
		}
		else {
			infoWindows.remove(win);
		}
	}
	public void removeInfoWindowsc(InfoWindow win)
    {
		if(mainInfoWindowsc == win) {
			mainInfoWindowsc = null;
		}
		else {
			infoWindows.remove(win);
		}
	}


	// registry of the tree windows by their id
	private static final Hashtable<Integer, TreePanPanel> TreeWindows = new Hashtable<Integer, TreePanPanel>();
	private static int currentWindow=-1;
		
    public static void setCurrentWindowNr(int nr) { 
		// 0 is not a valid window number; negative numbers mean that no tree is current, and the
		// strategy panel is told only whether one is.
		assert nr != 0; 
		currentWindow = nr;
		StrategyPanel sp = StrategyPanel.getCurrentPanel();
		if(sp != null) {
			sp.setCurrentTree(nr > 0);
		}
	}
		
	public static TreePanPanel getTreeWindow(int winID)
    {
		return TreeWindows.get(winID);	
	}

	protected static TreePanPanel getCurrentTreeWindow()
    {
		return getTreeWindow(currentWindow);
	}
	
    public static void setTreeWindow(int winID, TreePanPanel ptpw)
    {
		// A null panel means deregistration, since Hashtable does not accept null values; a window
		// that was current is cleared first.
		if (ptpw == null)
        {
			if(winID == currentWindow) {
				setCurrentWindowNr(-1);
			}
			TreeWindows.remove(winID);
		} else {
			TreeWindows.put(winID,ptpw);
		}
	}

    public void removeFreeText(Text toRemove)
    {
		scanvas.removeFreeText(toRemove);
	}

    public static final void TreeClose(int nr)
    {
		TreePanPanel tree = getTreeWindow(nr);
		if (tree == null)
        {
			System.out.println("TreeClose with nonexisting "+nr);
			return;
		}
		System.out.println("TreeClose "+nr);
		// The window is deregistered before its dialog, tab and manager entry are torn down; only
		// ProofTreePanPanel instances, including subclasses, have those.
		setTreeWindow(nr,null); // de-register
		// The following is specific for ProofTreePanPanel objects:
		if (!(tree instanceof ProofTreePanPanel))
			return;
		ProofTreePanPanel ptpp = (ProofTreePanPanel)tree;
		ptpp.ndlg.dispose();

		JKivTabbedPane tabbedPane = UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane();
		tabbedPane.remove(tree);

        ProofTreeManager.removeProofTree(tree);
	}

    public static final void TreeHide(int nr)
    {
		if (getTreeWindow(nr) == null)
        {
			System.out.println("TreeHide with nonexistent"+nr);
			return;
        }
		System.out.println("TreeHide "+nr);
        // Exact class match: subclasses of ProofTreePanPanel are not hidden, unlike in TreeClose.
        if (( getTreeWindow(nr)).getClass() == ProofTreePanPanel.class)
		{
			if (((ProofTreePanPanel)getTreeWindow(nr)).isTab)
				UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane().remove(getTreeWindow(nr));
			else
				((ProofTreePanPanel)getTreeWindow(nr)).ndlg.setVisible(false);
		}
    }
	
    public static final void TreeOpen(int nr)
    {
		ProofTreePanPanel ptpPanel = (ProofTreePanPanel)getTreeWindow(nr);
		if (ptpPanel == null)
		{
			System.out.println("TreeOpen with nonexistent "+nr);
			return;
		}
		System.out.println("TreeOpen "+nr);
		
		// The window becomes current only if the panel reports itself current; otherwise
		// currentWindow is left unchanged.
		if (ptpPanel.isCurrent())
		{
			setCurrentWindowNr(nr);
		}
		
		if (getTreeWindow(nr).getClass() == ProofTreePanPanel.class)
		{
			if (ptpPanel.isTab)
			{
				UnitWindow.theUnitWindow().theUnitPanel().getJKivTabbedPane().addProofTab(ptpPanel.title,getTreeWindow(nr),ptpPanel.title);
			}	
			else
			{
				ptpPanel.ndlg.setVisible(true);
			}   
		}	    
    }


	protected abstract void enableTreeMenus();

    public void setRect(int x, int y, int w, int h)
    {
		scanvas.setRect(x,y,w,h);
	    enableTreeMenus();
    }

    private void removeRect(int id)
    {
		scanvas.removeRect(id);
		enableTreeMenus();
    }
	
    public void treePanelRefocusIfRectOutside(int x, int y)
    {
		treePanel.refocusIfRectOutside(x, y);
    }

    public static final void DrawRectangle(int id, int x, int y, int w, int h)
    {
		TreePanPanel tree = getTreeWindow(id);
		tree.setRect(x,y,w,h);
		// Scrolls to the rectangle's centre if it lies outside the view: x=100, w=50 gives 125.
		tree.treePanel.refocusIfRectOutside(x+w/2, y+h/2);
    }
	
    public static final void RemoveRectangle(int id)
    {
		TreePanPanel tp = getTreeWindow(id);	
		// The rectangle removed is the one stored under the same id that selected the window.
		tp.removeRect(id);
    }

    public static final void DrawString(int id, int x, int y, String col, String txt)
    {
		TreePanPanel tree = getTreeWindow(id);
		// unknown id: fall back to the current tree window
			if (tree == null) {
				tree = getCurrentTreeWindow();
			}
			tree.scanvas.addFreeText(x,y,txt,col);
			tree.scanvas.repaint();
	}
	
    public static final void ShowExtSequent(String title, int winID, String ll, Sequent seq)
    {
		// The flag makes getMainInfoWindow return the main sequent window and is reset afterwards.
		sequentnod=true;
		TreePanPanel tree = getTreeWindow(winID);
		SeqWindow seqWindow = (SeqWindow)tree.getMainInfoWindow();
		seqWindow.setTitle(title);
		seqWindow.setComment(ll);
		seqWindow.setSequent(seq);
		seqWindow.pack();
		seqWindow.setCenteredLocation();
		if (! seqWindow.isVisible())
			seqWindow.setVisible(true);
		else {
			// Hiding and reshowing a window that is already visible brings it back to the front.
			seqWindow.setVisible(false);
			seqWindow.setVisible(true);		
		}
		sequentnod=false;
    }

    public static final void ShowNewSequent(String ll, int winID, int nodeID, int x, int y, String col, Sequent seq)
    {
		sequentnod=true;
		String title = "Info";
		if (nodeID > 0) {
			title = "Goal " + nodeID;
		}
		TreePanPanel tree = getTreeWindow(winID);
		// unknown winID: fall back to the current tree window
		if (tree == null)
			tree = getCurrentTreeWindow();

		Text te = null;
		// Only positive node ids get a title of the form "Goal n" and a label on the canvas;
		// otherwise te stays null.
		if (nodeID > 0) {
			te = tree.scanvas.addFreeText(x,y,String.valueOf(nodeID),col);
		}
		
		SeqWindow seqWindow = new SeqWindow(tree,title,ll,seq,x,y,(nodeID > 0? String.valueOf(nodeID):null),te);	    seqWindow.pack();
		seqWindow.setCenteredLocation();
		seqWindow.setVisible(true);			
		// These windows go into the list of additional windows, never into the main slot.
		tree.addInfoWindow(seqWindow);
		sequentnod=false;
    }

	
    public static final void setTreeNodeInfo(int winID,
											 boolean showPrune,
											 boolean showSwitch,
											 boolean showReplay,
											 boolean showHistoric,
											 boolean showGInfo,
											 boolean showValid,
											 boolean showCollapsed,
											 boolean showCollapseable,
											 boolean showComment,
											 boolean showEditComment)
    {
		ProofTreePanPanel ptw = (ProofTreePanPanel)getTreeWindow(winID);
		if (ptw != null)
		{
			ProofTreePanel ptp = (ProofTreePanel)ptw.treePanel;
			ptp.setEnabledTreeMenus(showPrune,showSwitch,showReplay,showHistoric,showGInfo,showValid,showCollapsed,showCollapseable,showComment,showEditComment);
			ptw.enableTreeMenusForNode();
		}
	}
	
    public static final void RenameWindow(int id, String name)
    {
		TreePanPanel ptw = getTreeWindow(id);
		if (ptw != null && ptw instanceof ProofTreePanPanel)
		{
			((ProofTreePanPanel)ptw).setKeep(name.startsWith("(kept)"));
		}
	}

    public static final void ExportTree(int id, String expfile) 
	{
		Iterator<ImageWriter> writers = ImageIO.getImageWritersByFormatName("png");
		ImageWriter writer = writers.next();
		File f = new File(expfile);
		ImageOutputStream ios = null;
		try {
			ios = ImageIO.createImageOutputStream(f);
			writer.setOutput(ios);
			TreePanPanel window = getTreeWindow(id);
			TreeCanvas tree = window.getTreePanel().scanvas();
			// The image has the canvas component's current size and no alpha channel; the canvas
			// paints itself into it as on screen.
			BufferedImage bi = new BufferedImage(tree.getWidth(),
											     tree.getHeight(),
											     BufferedImage.TYPE_INT_RGB);
			Graphics g = bi.getGraphics();
			g.setClip(0, 0, tree.getWidth(), tree.getHeight());
			tree.paintComponent(g);
			writer.write(bi);
		}
		catch (IOException ioe) {
			ioe.printStackTrace();
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally {
			if (ios != null) {
				try {
					ios.close();
				}
				catch (IOException ioe) {
					ioe.printStackTrace();
				}
			}
		}
	}	
	
    class MenuAction implements ActionListener {
		private String prefix;
		public MenuAction(String p) {
			prefix = p;
		}
		public void actionPerformed(ActionEvent e) {
			// Answers with the menu prefix together with this panel's id.
			TreeCallback.answerTreePrefixId(prefix,id);
		}
    }
}
