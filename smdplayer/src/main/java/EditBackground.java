/*
 * Provides a small modeless dialog for choosing the movie screen's background colour. Three
 * mutually exclusive radio buttons, Black, White and Gray, pass the codes 0, 1 and 2 to the
 * setBackgroundColor method of the MovieViewer's screen panel. The dialog is placed 270 pixels
 * right of the viewer's left edge. Closing it only hides it, and Show repositions and redisplays
 * it while keeping the current selection.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

class EditBackground extends JDialog implements ActionListener {

    ScreenPanel screenPanel;

    EditBackground(MovieViewer parent) {
        super(parent, false);
        setResizable(false);
        // Holds the viewer's panel as it was at construction; later colour choices go to this same
        // object.
        screenPanel = parent.screenPanel;

        getContentPane().setLayout(null);

        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBackground(Color.lightGray);

        JRadioButton blackButton = new JRadioButton("Black");
        // Black starts selected, but setBackgroundColor is not called until a button is clicked.
        blackButton.setSelected(true);
        blackButton.addActionListener(this);
        blackButton.setBounds(5, 5, 60, 15);
        panel.add(blackButton);

        JRadioButton whiteButton = new JRadioButton("White");
        whiteButton.addActionListener(this);
        whiteButton.setBounds(5, 25, 60, 15);
        panel.add(whiteButton);

        JRadioButton grayButton = new JRadioButton("Gray");
        grayButton.addActionListener(this);
        grayButton.setBounds(5, 45, 60, 15);
        panel.add(grayButton);

        // Grouping makes the three choices mutually exclusive.
        final ButtonGroup group = new ButtonGroup();
        group.add(blackButton);
        group.add(whiteButton);
        group.add(grayButton);

        panel.setBounds(0, 0, 80, 90);
        getContentPane().add(panel);

        // The parent viewer must be showing, or getLocationOnScreen throws
        // IllegalComponentStateException.
        Point p = parent.getLocationOnScreen();
        setBounds(p.x + 250 + 20, p.y, 80, 90);
        setVisible(true);

        // Closing only hides the dialog, so Show can reuse it with its selection intact.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
            }
        });
    }

    /**
     * Recomputes the position in case the viewer window has moved since the dialog was last shown.
     */
    void Show(MovieViewer parent) {
        Point p = parent.getLocationOnScreen();
        setBounds(p.x + 250 + 20, p.y, 80, 90);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent evt) {

        // Dispatch relies on the button label, so renaming a button also requires changing the
        // matching string below.
        String arg = ((JRadioButton) evt.getSource()).getText();

        if ("Black".equals(arg))
            screenPanel.setBackgroundColor(0);

        else if ("White".equals(arg))
            screenPanel.setBackgroundColor(1);

        else if ("Gray".equals(arg))
            screenPanel.setBackgroundColor(2);
    }
}
