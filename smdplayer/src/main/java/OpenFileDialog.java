/*
 * Shows a non-modal dialog listing preset movies by file name. Open, or a double-click, hides the
 * dialog and passes the full path at the selected index to the viewer's startNewMovie. With a null
 * or empty list the constructor returns before building any content or showing the window, and
 * callers can test that case with getStatus. Closing or Cancel only hides the dialog, so Show can
 * bring it back.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;

// Lists the preset movies (the lines of SMDPlayerClasses/args/Args.txt); Open plays the chosen one.
class OpenFileDialog extends JDialog implements ActionListener {
    MovieViewer theApplet;
    String[] movies;
    JList list;

    OpenFileDialog(MovieViewer applet, String[] args) {
	super(applet, "Open Preset Movie", false);
	setResizable(false);
	theApplet = applet;
	movies = args;
	// With nothing to offer, no content is built and the dialog is never shown.
	if(getStatus()) return;

	Border newBorder = BorderFactory.createRaisedBevelBorder();
	Font f0 = new Font("SansSerif", Font.PLAIN, 10);
	getContentPane().setLayout(null);
	JPanel panel = new JPanel();
	panel.setLayout(null);
	panel.setBackground(Color.lightGray);
	panel.setBounds(0, 0, 300, 220);

	JLabel label = new JLabel("Preset movies:");
	label.setForeground(Const.LABEL_COLOR);
	label.setFont(new Font("SansSerif", Font.BOLD, 10));
	label.setBounds(10, 5, 200, 15);
	panel.add(label);

	// Only the last path part is shown; movies keeps the full path at the same index.
	String[] names = new String[movies.length];
	for(int i=0;i<movies.length;i++)
	    names[i] = new File(movies[i]).getName();
	list = new JList(names);
	list.setFont(f0);
	list.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
	// The first entry is selected at start so Open works without a click.
	list.setSelectedIndex(0);
	list.addMouseListener(new MouseAdapter() {
		public void mouseClicked(MouseEvent e) {
		    if(e.getClickCount() == 2) open();
		}
	    });
	JScrollPane scrollPane = new JScrollPane(list);
	scrollPane.setBounds(10, 22, 275, 130);
	panel.add(scrollPane);

	JButton button = new JButton("Open");
	button.setFont(f0);
	button.setBorder(newBorder);
	button.setBounds(50, 162, 80, 20);
	button.addActionListener(this);
	panel.add(button);
	button = new JButton("Cancel");
	button.setFont(f0);
	button.setBorder(newBorder);
	button.setBounds(165, 162, 80, 20);
	button.addActionListener(this);
	panel.add(button);
	getContentPane().add(panel);

	// The close box only hides the dialog, keeping it for later Show calls.
	addWindowListener(new WindowAdapter() {
		public void windowClosing(WindowEvent e) {
		    setVisible(false);
		}
	    });
	setSize(300, 220);
	Show();
    }

    // true when there is no preset movie to offer
    boolean getStatus() {
	return movies == null || movies.length == 0;
    }

    void Show() {
	Point pt = theApplet.getLocationOnScreen();
	Rectangle r = theApplet.getBounds();
	// Centres on the viewer: with the viewer at x 100 and 800 wide, x is 100 + (800 − 300)/2 =
	// 350.
	setLocation(pt.x + (r.width - 300)/2, pt.y + (r.height - 220)/2);
	setVisible(true);
    }

    void open() {
	int i = list.getSelectedIndex();
	// Nothing happens when no entry is selected.
	if(i < 0) return;
	// Hidden before the movie starts, so the dialog does not sit over it.
	setVisible(false);
	theApplet.startNewMovie(movies[i]);
    }

    public void actionPerformed(ActionEvent e) {
	String label = e.getActionCommand();
	// Both buttons share this listener and are told apart by their label text.
	if("Open".equals(label)) open();
	else if("Cancel".equals(label)) setVisible(false);
    }
}
