/*
 * Opens a non-modal dialog next to the main window where the user types a caption for the next
 * movie frame. Ok hands the text to SaveMovie.setText while a movie is being saved. Otherwise, and
 * on Cancel or the close box, it re-enables the control panel's text button. Every path disposes
 * the dialog.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.border.Border;

// "Write a Caption": the text is saved with the next frame of the movie
class Comments extends JDialog implements ActionListener {
    LJ theApplet;
    JTextArea textArea;

    Comments(LJ theApplet) {
	// Not modal, so the simulation and the main window stay usable while the caption is typed.
	super(theApplet, "Write a Caption", false);
	setResizable(false);
	this.theApplet = theApplet;
	Border border = BorderFactory.createRaisedBevelBorder();
	Font font = new Font("SansSerif", Font.PLAIN, 12);
	getContentPane().setLayout(null);

	JPanel panel = new JPanel();
	panel.setLayout(null);
	panel.setBackground(Color.lightGray);
	panel.setBounds(0, 0, 300, 170);

	JLabel label = new JLabel("Caption for the next frame:");
	label.setForeground(Const.LABEL_COLOR);
	label.setFont(font);
	label.setBounds(10, 5, 280, 15);
	panel.add(label);

	textArea = new JTextArea();
	textArea.setFont(font);
	textArea.setLineWrap(true);
	textArea.setWrapStyleWord(true);
	JScrollPane scroll = new JScrollPane(textArea);
	scroll.setBounds(10, 25, 275, 90);
	panel.add(scroll);

	JButton button = new JButton("Ok");
	button.setFont(font);
	button.setBorder(border);
	button.setBounds(60, 125, 70, 20);
	button.addActionListener(this);
	panel.add(button);

	button = new JButton("Cancel");
	button.setFont(font);
	button.setBorder(border);
	button.setBounds(165, 125, 70, 20);
	button.addActionListener(this);
	panel.add(button);

	getContentPane().add(panel);

	// Closing by the title bar takes the Cancel path, so the text button is re-enabled there too.
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent e) {
		cancel();
	    }
	});

	// The frame must be showing for getLocationOnScreen, and the dialog is placed relative to it.
	Point p = theApplet.getLocationOnScreen();
	setBounds(p.x + 120, p.y + 150, 300, 180);
	setVisible(true);
    }

    void cancel() {
	theApplet.controlPanel.enableTextButton();
	dispose();
    }

    /**
     * The action command defaults to the button's text, so these strings must match the labels
     * "Ok" and "Cancel".
     */
    public void actionPerformed(ActionEvent e) {
	String s = e.getActionCommand();
	if ("Ok".equals(s)) {
	    // With no movie being saved the text has nowhere to go, so the button is restored as
	    // Cancel would.
	    if (theApplet.saveMovie.saveMovie) theApplet.saveMovie.setText(textArea.getText());
	    else theApplet.controlPanel.enableTextButton();
	    dispose();
	} else if ("Cancel".equals(s)) {
	    cancel();
	}
    }
}
