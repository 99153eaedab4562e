/*
 * Shows a Sequent's document read-only and turns mouse gestures into marks and highlights on that
 * sequent. setSequent swaps the sequent that is shown, disposing the old one and putting the new
 * one's document into the text area. Most other public methods forward to the current sequent and
 * do nothing, or return "" or false, when none is set. One adapter serves as both the mouse
 * listener and the motion listener, so hover marking, middle-click context highlighting and
 * modifier-key selection highlighting share its last-hovered state.
 */
package jkiv.gui.util;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.util.Set;

import javax.swing.event.MouseInputAdapter;

import jkiv.GlobalProperties;
import jkiv.database.Sequent;

import kiv.communication.ContextNode;

public class SequentArea extends MultiLineLabel {

        public void getUsedKivProps(Set<String> s) {
        super.getUsedKivProps(s);
        Sequent.getUsedKivProps(s);
    }

    public SequentArea() {
        setBackground("StrategyFrame.Goal.BG");
        setForeground("StrategyFrame.Goal.FG");
        setEditable(false);

		MouseInputAdapter seqAdapter = new MouseInputAdapter() 
			{
			    /* look for highlight command */
			    public void mouseReleased(MouseEvent e) {
				// Alt with the left button, or Ctrl with any button, highlights the current text
				// selection; holding Shift adds to existing highlights instead of replacing them.
				boolean mark = e.isAltDown() && e.getButton() == MouseEvent.BUTTON1;
				boolean replace = !(e.isShiftDown());
				boolean global = e.isControlDown();

				if (mark || global)
				    highlightAllSelected(replace,true,global, GlobalProperties.getMarkingColor());
			    }

			    /* middle click highlights the context under the mouse */ 
			    public void mouseClicked(MouseEvent e) {
				if (e.getButton() != MouseEvent.BUTTON2 || sequent == null)
					return;

				int index = viewToModel(e.getPoint());

				try {
				int testindex = index;
				String text = SequentArea.this.getText();
				// Walking back over spaces checks whether the click lies in blank space that ends
				// a line; a negative index or the end of the text throws, and the catch below
				// ignores the click.
				while (text.charAt(testindex) == ' ')
					testindex--;
				if (text.charAt(testindex) == '\n')
					return;

				// The context is looked up at the clicked index, not at the index the walk stopped
				// on.
				ContextNode context = sequent.getContext(index);
				if (context != null) {
					SequentArea.this.setSelectionStart(context.getStart());
					SequentArea.this.setSelectionEnd(context.getEnd());
					SequentArea.this.setSelectionEnd(context.getStart());

					// match stays false, so only Ctrl turns matching on, through match || global.
					boolean match = false;
					boolean replace = !e.isShiftDown();
					boolean global = e.isControlDown();
					highlightContext(context, match || global, replace, global,
						GlobalProperties.getMarkingColor());
				}

				} catch (java.lang.StringIndexOutOfBoundsException exc) {
					// at end of string
				}				
			    }

			    // Hover state kept between events: the context currently marked, and the model
			    // index last seen, so repeated moves over the same character do no work.
			    ContextNode lastContext = null;
			    int lastIndex = -1;

			    /* Marking subterms */
			    public void mouseMoved(MouseEvent e) {
					if (sequent == null)
						return;

					int index = viewToModel(e.getPoint());

					if (index == lastIndex)
						return;

					lastIndex = index; 
					try {
					String text = SequentArea.this.getText();
					while (text.charAt(index) == ' ')
						index--;
					if (text.charAt(index) == '\n') {
						sequent.removeMarks(lastContext);
						lastContext = null;
						return;
					}
					} catch (java.lang.StringIndexOutOfBoundsException exc) {
						/* at end of string */
						sequent.removeMarks(lastContext);
						lastContext = null;
						return;
					}
					// lastIndex still holds the pointer position before the walk. For example, in
					// "ab  \n" with the pointer at 3, the walk stops at 'b' and the context is
					// taken at 3; a pointer on the '\n' at 4 clears the mark instead.
					ContextNode context = sequent.getContext(lastIndex);

					// Marks change only when the context changes, moving the mark from the old
					// node to the new one in one call.
					if (context != lastContext) {
						sequent.updateMark(lastContext,context);
						lastContext = context;
					}
			    }
			    

			    /* Remove markings when mouse leaves the panel */
			    
			   public void mouseExited(MouseEvent e) {
					if (lastContext != null) {
						if (sequent != null)
							sequent.removeMarks(lastContext);
						lastContext = null;
					}
				} 
			};
		
		// Registered twice because mouseMoved arrives only through the motion listener, and the
		// clicks and exit only through the mouse listener.
		addMouseListener(seqAdapter);
		addMouseMotionListener(seqAdapter);
    }

    /**
     * Owned by this area: replacing it with setSequent or calling dispose disposes it.
     */
    private Sequent sequent = null;

    public void dispose() {
	if (sequent != null) {
	    sequent.dispose();
	}
    }

    public void setSequent(Sequent sequent) {
	if (sequent != this.sequent) {
	    if (this.sequent != null)
		this.sequent.dispose();
	    this.sequent = sequent;

	    if (sequent != null) {
	        	// The area shows the sequent's own document, so highlights made through the
	        	// sequent appear here.
	        	setDocument(sequent.getDocument());
		sequent.setBackground(getBackground());
	    }

		/* reset the view to the top unless the user disabled
		 * this with "KeepSequentPosition" */		
        if (!GlobalProperties.getBoolProp("KeepSequentPosition"))
			setCaretPosition(0);
	}
    }

    public String getSelectedIndeces() {
	return sequent == null? "" : sequent.getSelectedIndeces();
    }


    /**
     * Answers false when no sequent is set.
     */
    public boolean isIndexAmongMarked(int index)
    {
    if ((sequent!=null)&&(sequent.isIndexAmongMarked(index)))
    {
	return true;
    }
    return false;
    }

    public Sequent getSequent() {
	return sequent;
    }

    public void highlightAllSelected(boolean match, boolean replace, boolean global) {
	if (sequent != null)
	    sequent.highlightAllSelected(this, match, replace, global, null);
    }

    /**
     * Takes replace before match, the reverse of the three-argument overload; mouseReleased passes
     * match as true.
     */
    public void highlightAllSelected(boolean replace, boolean match, boolean global, Color color) {
	if (sequent != null) {
	    sequent.highlightAllSelected(this, match, replace, global, color);
	}
    }

    /**
     * Highlights exactly the context's start-to-end range; the context must be non-null whenever a
     * sequent is set.
     */
    public void highlightContext(ContextNode context, boolean match, boolean replace, boolean global, Color color) {
    	if (sequent != null) {
			sequent.addHighlightByIndex(context.getStart(),
			   context.getEnd(),
			   match, replace, global,
			   color);
		} 
    }

    public void removeAllMarks() {
		if (sequent != null)
			sequent.removeAllMarks();
    }

	public void removeAllHighlighting() {
		if (sequent != null)
			sequent.removeAllHighlighting();
	}


}
