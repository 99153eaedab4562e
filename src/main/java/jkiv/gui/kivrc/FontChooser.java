/*
 * Lets the user pick a font family, style and size in a modal dialog. Each change to a combo box
 * or the spinner rebuilds the font and sets it on the preview label. OK stores that font in
 * newFont and hides the dialog, so the caller's setVisible(true) returns; Cancel hides it with
 * newFont null.
 */
package jkiv.gui.kivrc;

import java.awt.BorderLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GraphicsEnvironment;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSpinner;
import javax.swing.SpinnerNumberModel;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Modal dialog to choose family, style and size of a font, with a preview. After it closes,
 * getNewFont() is the chosen font, or null when it was cancelled.
 */
public class FontChooser extends JDialog {

    /**
     * The index of each entry equals the Font style value: 0 plain, 1 bold, 2 italic, 3 bold and
     * italic. That lets selectedFont pass the selected index straight to new Font.
     */
    private static final String[] STYLES = { "plain", "bold", "italic", "bold-italic" };

    private final JComboBox<String> family;
    private final JComboBox<String> style;
    private final JSpinner size;
    private final JLabel preview;
    private Font newFont = null;

    public FontChooser( Frame owner, String title, Font font ) {
        super( owner, "Modify font '" + title + "'", true );
        family = new JComboBox<String>( GraphicsEnvironment.getLocalGraphicsEnvironment().getAvailableFontFamilyNames() );
        // If the font's family is not installed, the uneditable box keeps its first family
        // selected.
        family.setSelectedItem( font.getFamily() );
        style = new JComboBox<String>( STYLES );
        // Masking with 3 keeps only the bold and italic bits, e.g. BOLD|ITALIC = 3 selects
        // "bold-italic".
        style.setSelectedIndex( font.getStyle() & 3 );
        // Sizes run from 4 to 96 in steps of 1; a starting size outside that range makes
        // SpinnerNumberModel throw IllegalArgumentException.
        size = new JSpinner( new SpinnerNumberModel( font.getSize(), 4, 96, 1 ) );
        preview = new JLabel( "AaBbCc 0123 ()[]", SwingConstants.CENTER );
        preview.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );

        ActionListener update = new ActionListener() {
            public void actionPerformed( ActionEvent e ) { updatePreview(); }
        };
        family.addActionListener( update );
        style.addActionListener( update );
        size.addChangeListener( new ChangeListener() {
            public void stateChanged( ChangeEvent e ) { updatePreview(); }
        } );

        JPanel choice = new JPanel( new GridLayout( 1, 3, 5, 5 ) );
        choice.add( family );
        choice.add( style );
        choice.add( size );

        JButton ok = new JButton( "OK" );
        ok.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                // Only OK sets a font; closing the dialog by its frame leaves newFont as it was,
                // null unless OK was used before.
                newFont = selectedFont();
                setVisible( false );
            }
        } );
        JButton cancel = new JButton( "Cancel" );
        cancel.addActionListener( new ActionListener() {
            public void actionPerformed( ActionEvent e ) {
                newFont = null;
                setVisible( false );
            }
        } );
        JPanel buttons = new JPanel();
        buttons.add( ok );
        buttons.add( cancel );

        getContentPane().setLayout( new BorderLayout() );
        getContentPane().add( choice, BorderLayout.NORTH );
        getContentPane().add( preview, BorderLayout.CENTER );
        getContentPane().add( buttons, BorderLayout.SOUTH );
        // This runs before pack, so the preview's preferred size is measured with the starting
        // font.
        updatePreview();
        pack();
        setLocationRelativeTo( owner );
    }

    private Font selectedFont() {
        return new Font( (String) family.getSelectedItem(), style.getSelectedIndex(),
                         ((Integer) size.getValue()).intValue() );
    }

    private void updatePreview() {
        preview.setFont( selectedFont() );
    }

    public Font getNewFont() {
        return newFont;
    }
}
