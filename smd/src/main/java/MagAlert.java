/*
 * Shows a modal notice with a read-only message, a "do not show again" check box and an Ok button.
 * The check box flips showNextTime, and Ok copies that value into the LJ flag picked by
 * methodIndex and closes the dialog. Closing the window instead discards the choice.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JTextArea;
import javax.swing.border.Border;

// SMD's notice: 0 the piston's auto-magnification, 1 higher density, 2 lower density
class MagAlert extends JDialog implements ActionListener {
    LJ theApplet;
    /**
     * Starts true and is written as the flag on Ok, so a ticked box stores false.
     */
    boolean showNextTime;
    /**
     * 0, 1 or 2 picks the flag; any other value closes the dialog without writing one.
     */
    byte methodIndex;

    MagAlert(LJ lj, String alertMessage, byte i) {
	super(lj, "Notice", true);
	this.theApplet = lj;
	this.methodIndex = i;
	Border raisedBevel = BorderFactory.createRaisedBevelBorder();
	// With no layout manager, every component sits at the pixels given by its setBounds.
	getContentPane().setLayout(null);
	getContentPane().setBackground(Color.lightGray);
	int w = 380, h = 200;
	Font font = new Font("SansSerif", Font.PLAIN, 10);
	JPanel panel = new JPanel();
	panel.setLayout(null);
	panel.setBackground(Color.lightGray);
	panel.setBounds(0, 0, w, h);
	JTextArea field = new JTextArea(alertMessage);
	field.setEditable(false);
	field.setBackground(Color.lightGray);
	field.setForeground(Const.LABEL_COLOR);
	field.setFont(font);
	field.setBounds(10, 10, w - 30, h - 100);
	panel.add(field);
	JCheckBox checkBox = new JCheckBox
		(" Do not show this message again ");
	checkBox.setFont(font);
	checkBox.setForeground(Const.LABEL_COLOR);
	checkBox.setBackground(Color.lightGray);
	checkBox.setBorder(raisedBevel);
	checkBox.setBounds(10, h - 80, w - 20, 20);
	checkBox.addActionListener(this);
	panel.add(checkBox);
	JButton okButton = new JButton("Ok");
	okButton.setFont(font);
	okButton.setBorder(raisedBevel);
	okButton.setBounds(w / 2 - 15, h - 50, 30, 20);
	okButton.addActionListener(this);
	panel.add(okButton);
	getContentPane().add(panel);
	showNextTime = true;
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
		dispose();
	    }
	});
	// The dialog is modal, so this call blocks until dispose and the constructor returns only
	// after the dialog is gone.
	Show(lj, w, h);
    }

    void Show(LJ lj, int w, int h) {
	Point pos = lj.getLocationOnScreen();
	Rectangle r = lj.getBounds();
	setBounds(0, 0, w, h);
	// Centres the dialog on the LJ window: a window 800 wide gives an x offset of (800 - 380) / 2
	// = 210.
	setLocation(pos.x + (r.width - w) / 2, pos.y + (r.height - h) / 2);
	setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
	String s = e.getActionCommand();
	// Action commands default to the component's label, so these strings must match the labels
	// exactly, spaces included.
	if (" Do not show this message again ".equals(s)) {
	    showNextTime = !showNextTime;
	} else if ("Ok".equals(s)) {
	    switch (methodIndex) {
	    case 0:
		theApplet.autoDensityAlert = showNextTime;
		break;
	    case 1:
		theApplet.incrDensityAlert = showNextTime;
		break;
	    case 2:
		theApplet.decrDensityAlert = showNextTime;
		break;
	    }
	    dispose();
	}
    }
}
