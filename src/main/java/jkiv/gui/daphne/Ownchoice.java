/*
 * Opens an AWT window holding an editable text area and an Okay button; the frame handles its own
 * button's clicks and prints the button's label to standard output.
 */
package jkiv.gui.daphne;

import java.awt.Button;
import java.awt.Color;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

public class Ownchoice extends Frame implements ActionListener {
	private static final long serialVersionUID = 1L;
	 Button Okay;
	 TextArea area;
	
	public Ownchoice(){
		setLayout(new FlowLayout());
		area = new TextArea(50,50);
		area.setVisible(true);
		area.setForeground(Color.BLACK);
		area.setEditable(true);
		add(area);
		Okay = new Button ("Okay");
		Okay.setForeground(Color.BLACK);
		Okay.setEnabled(true);
		// The frame itself receives the click, and actionPerformed identifies the component by
		// comparing the event source to the stored fields.
		Okay.addActionListener(this);
		add(Okay);
		addWindowListener(new WindowAdapter(){
			public void windowClosing(WindowEvent e){
				// Closing the window ends the whole JVM, not just this frame.
				System.exit(0);
			}
		});
		setTitle("A java version of the scala program");
		setSize(300, 300);
		// The frame is shown only after every component is added, so its first layout includes
		// them.
		setVisible(true);
	}	
	public static void main(String[] args) {
		new Ownchoice();
	}
	@Override
	public void actionPerformed(ActionEvent e){
	 if (e.getSource() == Okay) System.out.println(Okay.getLabel());
	 if (e.getSource() == area) System.out.println(area.getText());
	}
}
