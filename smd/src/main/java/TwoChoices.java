/*
 * Shows a modal dialog, centred on the applet, with a message, two mutually exclusive radio
 * options and an Ok button. It writes the answer into the shared simulation parameters as the
 * spread flag. The first option means false and the second means true. Ok stores the current
 * choice and disposes the dialog, while closing the window stores true instead. Because the dialog
 * is modal and shown from the constructor, construction returns only after the dialog is gone.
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
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;
import javax.swing.border.Border;

// Creates dialog window that waits until user chooses between two options.
class TwoChoices extends JDialog implements ActionListener {

    String choice1, choice2;
    LJ theApplet;
    boolean spread;

    TwoChoices(LJ theApplet, String message, String choice1, String choice2) {
        super(theApplet, "", true);
        // Starts false to match the first radio button, which is preselected below.
        spread = false;
        this.theApplet = theApplet;
        this.choice1 = choice1;
        this.choice2 = choice2;
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.lightGray);

        int width = 270;      //dialog window width
        int height = 200;     //dialog window height

        Border border = BorderFactory.createRaisedBevelBorder();
        Font font = new Font("SansSerif", Font.PLAIN, 12);

        // ---- panel-1 ----------
        JPanel panel1 = new JPanel();
        panel1.setLayout(null);
        panel1.setBackground(Color.lightGray);
        panel1.setBounds(0, 0, width, height);

        JTextArea t = new JTextArea(message);
        t.setEditable(false);
        t.setBackground(Color.lightGray);
        t.setForeground(Const.LABEL_COLOR);
        t.setFont(font);
        t.setBounds(10, 10, width - 10, 60);
        panel1.add(t);

        JRadioButton choiceButton1 = new JRadioButton(this.choice1);
        choiceButton1.setSelected(true);
        choiceButton1.setBorder(border);
        choiceButton1.setBackground(Color.lightGray);
        choiceButton1.setFont(font);
        choiceButton1.setBounds(10, 75, width - 20, 20);
        choiceButton1.addActionListener(this);
        panel1.add(choiceButton1);

        JRadioButton choiceButton2 = new JRadioButton(this.choice2);
        choiceButton2.setBorder(border);
        choiceButton2.setBackground(Color.lightGray);
        choiceButton2.setFont(font);
        choiceButton2.setBounds(10, 95, width - 20, 20);
        choiceButton2.addActionListener(this);
        panel1.add(choiceButton2);

        ButtonGroup group1 = new ButtonGroup();
        group1.add(choiceButton1);
        group1.add(choiceButton2);

        JButton okButton = new JButton("Ok");
        okButton.setFont(font);
        okButton.setBorder(border);
        // Centres the 30-pixel button: 270 / 2 - 15 = 120, and it sits 50 pixels above the bottom
        // edge.
        okButton.setBounds(width/2-15, height - 50, 30, 20);
        okButton.addActionListener(this);
        panel1.add(okButton);

        getContentPane().add(panel1);

        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    // If user closes dialog window, spread = true,
                    // so that the system will be spread.
                    theApplet.param.sParam.setSpread(true);
                    dispose();
                }
            });
        Show(width, height);
    }

    void Show(int width, int height) {
        Point p = theApplet.getLocationOnScreen();
        Rectangle r = theApplet.getBounds();
        setBounds(0, 0, width, height);
        // Centres on the applet. For example, an applet 500 wide gives an x offset of (500 - 270)
        // / 2 = 115.
        setLocation(p.x + (r.width - width)/2, p.y + (r.height - height)/2);
        setVisible(true);
    }

    public void actionPerformed(ActionEvent e) {
        // A radio button's action command defaults to its label, so it is matched against the
        // choice strings. If both choices are equal, the first branch always wins.
        String comm = e.getActionCommand();
        if (choice1.equals(comm))
            spread = false;
        else if (choice2.equals(comm))
            spread = true;
        else if ("Ok".equals(comm)) {
            // Only Ok commits the last clicked option. Clicking an option merely records it in the
            // field.
            theApplet.param.sParam.setSpread(spread);
            dispose();
        }
    }
}
