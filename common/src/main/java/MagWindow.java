/*
 * Shows a non-modal, fixed-size dialog that reports the current magnification as a number and as a
 * bar drawn by a MagBarPanel. The owner calls setMagLabel with each new value, which updates both
 * the text label and the bar, while Show and Hide move the dialog and toggle its visibility.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;

class MagWindow extends JDialog {
    JLabel magLabel;

    MagBarPanel magPanel;

    MagWindow(JFrame owner) {
	super(owner, "Magnification", false);
	setResizable(false);
	Font f10 = new Font("SansSerif", Font.PLAIN, 10);
	Font exponentFont = new Font("SansSerif", Font.PLAIN, 10);
	JPanel p = new JPanel();
	p.setLayout(null);
	p.setBackground(Color.lightGray);
	p.setBounds(0, 0, 260, 100);
	JLabel l = new JLabel("Magnification (");
	l.setForeground(Const.LABEL_COLOR);
	l.setFont(f10);
	l.setBounds(30, 10, 80, 15);
	p.add(l);
	l = new JLabel("x10   ):");
	l.setForeground(Color.black);
	l.setFont(f10);
	l.setBounds(110, 10, 50, 15);
	p.add(l);
	l = new JLabel("6");
	l.setForeground(Color.black);
	l.setFont(exponentFont);
	// Placed five pixels higher than the "x10" text, so the "6" reads as an exponent (x10^6).
	l.setBounds(130, 5, 10, 15);
	p.add(l);
	magLabel = new JLabel();
	magLabel.setForeground(Color.black);
	magLabel.setFont(f10);
	magLabel.setBounds(195, 10, 30, 15);
	p.add(magLabel);
	magPanel = new MagBarPanel();
	magPanel.setBounds(20, 35, 220, 40);
	p.add(magPanel);
	getContentPane().add(p);
	setBounds(0, 0, 260, 100);
	// The dialog is shown before the panel's offscreen buffer is made, so the panel is already
	// displayed at that point.
	Show(owner.getLocationOnScreen());
	magPanel.makeOffscreen();
	addWindowListener(new WindowAdapter() {
	    public void windowClosing(WindowEvent we) {
		setVisible(false);
	    }
	});
    }

    void Show(Point pos) {
	// Puts the dialog 357 pixels below the owner's top-left corner, at the same x.
	setLocation(pos.x, pos.y + 107 + 250);
	setVisible(true);
    }

    void Hide() {
	setVisible(false);
    }

    void setMagLabel(float m) {
	// rounded to three decimal places
	magLabel.setText(Float.toString(
	    ((int)((m + 0.0005) * 1000)) / 1000f));
	// The bar receives the unrounded value, for example 1.2346 gives the text 1.235, because
	// 1.2351 * 1000 truncates to 1235.
	magPanel.update(m);
    }
}
