/*
 * Holds one marked text range (start index and length) together with the Swing attributes used to
 * render it. The second constructor converts a communication-layer marking by mapping its type
 * through Sequent.
 */
package jkiv.database;

import javax.swing.text.SimpleAttributeSet;

public class Marking {
    int startIndex;
    int length;
    SimpleAttributeSet marking;
    
    public Marking(int startIndex, int length, SimpleAttributeSet marking) {
        this.startIndex = startIndex;
        this.length = length;
        this.marking = marking;
    }
    
    public Marking(kiv.communication.Marking marking) {
        this.startIndex = marking.startIndex();
        this.length = marking.length();
        this.marking = Sequent.MrktoSimpleAttributeSet(marking.typ());
    }
}
