import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Toolkit;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JWindow;
import javax.swing.SwingConstants;

// The small window shown while the player starts: its name and what is being made.
class ISplashScreen extends JWindow {
    JLabel stateLabel;

    ISplashScreen() {
	JPanel p = new JPanel();
	p.setLayout(null);
	p.setBackground(Color.lightGray);
	p.setBorder(BorderFactory.createRaisedBevelBorder());
	JLabel l = new JLabel("SMDPlayer", SwingConstants.CENTER);
	l.setForeground(Const.LABEL_COLOR);
	l.setFont(new Font("SansSerif", Font.BOLD, 24));
	l.setBounds(10, 15, 230, 35);
	p.add(l);
	stateLabel = new JLabel("", SwingConstants.CENTER);
	stateLabel.setForeground(Color.black);
	stateLabel.setFont(new Font("SansSerif", Font.PLAIN, 10));
	stateLabel.setBounds(10, 60, 230, 15);
	p.add(stateLabel);
	setContentPane(p);
	Dimension d = Toolkit.getDefaultToolkit().getScreenSize();
	setBounds((d.width - 250) / 2, (d.height - 90) / 2, 250, 90);
	setVisible(true);
    }

    void setState(String state) {
	stateLabel.setText("Loading " + state + "...");
	// the starting thread is busy: paint now, not when the event thread gets to it
	((JPanel)getContentPane()).paintImmediately(0, 0, 250, 90);
    }
}
