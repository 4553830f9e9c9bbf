/*
 * Builds a small non-modal dialog whose two grouped radio buttons set the simulation's edit mode
 * in the shared parameters: selecting particles stores 5 and unselecting all stores 10. Closing
 * the dialog sets the mode back to 0. The unselect option is enabled only while the selection
 * count is nonzero. updateUnselectAllPartButton keeps that button current and drops mode 10 once
 * nothing is selected. The constructor shows the dialog immediately.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextArea;

// The class is for creating dialog window that allows to select/unselect particles.
class SelectParticles extends JDialog implements ActionListener {

    Parameters param;
    JRadioButton resetButton;
    ButtonGroup group;

    SelectParticles(LJ theApplet) {
        super(theApplet, "Select Particles", false);
        setResizable(false);
        param = theApplet.param;

        Font plainFont = new Font("SansSerif", Font.PLAIN, 12);
        Font boldFont = new Font("SansSerif", Font.BOLD, 12);

        // A null layout means every child needs explicit bounds, as set below.
        getContentPane().setLayout(null);
        // ---- panel-1 ----------
        JPanel panel1 = new JPanel();
        panel1.setLayout(null);
        panel1.setBackground(Color.lightGray);

        JRadioButton selectPartButton = new JRadioButton(" Select particle(s)");
        selectPartButton.addActionListener(this);
        selectPartButton.setBounds(5, 5, 165, 15);
        selectPartButton.setFont(plainFont);
        panel1.add(selectPartButton);

        resetButton = new JRadioButton(" Unselect All Particles");
        resetButton.addActionListener(this);
        resetButton.setBounds(5, 25, 165, 15);
        resetButton.setFont(plainFont);
        panel1.add(resetButton);

        group = new ButtonGroup();
        group.add(selectPartButton);
        group.add(resetButton);

        // Falls back to a carriage return if the system property is absent, so the text area still
        // breaks its text into two lines.
        String newline = System.getProperty("line.separator");
        if (newline == null)
            newline = "\r";
        JTextArea t = new JTextArea("  To apply any changes " + newline +
                                    "  click in display window");
        t.setEditable(false);
        t.setLineWrap(true);
        t.setWrapStyleWord(true);
        t.setBackground(Color.black);
        t.setForeground(Color.white);
        t.setFont(boldFont);
        t.setBounds(0, 40, 200, 40);
        panel1.add(t);

        panel1.setBounds(0, 0, 175, 105);
        getContentPane().add(panel1);
        Show(theApplet);

        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    Hide();
                }
            });
    }

    /**
     * Clearing the group means no mode button appears chosen on each reopening. The dialog is
     * placed 270 pixels (250 + 20) to the right of the applet's screen position.
     */
    void Show(LJ theApplet) {
        if (param.fParam.selectCount == 0)
            resetButton.setEnabled(false);
        else resetButton.setEnabled(true);
        group.clearSelection();
        Point p = theApplet.getLocationOnScreen();
        setBounds(p.x + 250 + 20, p.y, 175, 105);
        setVisible(true);
    }

    /**
     * Resetting the edit mode to 0 stops any selecting or unselecting that was in progress when
     * the window closes.
     */
    void Hide() {   // when the dialog window is closed
        setVisible(false);
        param.sParam.setEdit(0);
    }

    void Dispose(){
        dispose();
    }

    public void actionPerformed(ActionEvent e) {
        // Dispatch compares the button label, so these strings must match the constructor labels
        // exactly, including the leading space.
        String radioButtonText = ((JRadioButton)e.getSource()).getText();
        if (" Select particle(s)".equals(radioButtonText))
            param.sParam.setEdit(5);
        else if (" Unselect All Particles".equals(radioButtonText))
            param.sParam.setEdit(10);
    }

    void updateUnselectAllPartButton() {
        // If there are no selected particles, radio-button "unselect all particles"
        // is de-activated manually.
        if (param.fParam.selectCount == 0)  {
            if (resetButton.isEnabled()) resetButton.setEnabled(false);
            group.clearSelection();
            // Only mode 10 is cancelled. Mode 5 (selecting) stays active even when nothing is
            // selected yet.
            if (param.sParam.edit == 10)
                param.sParam.setEdit(0);
        }
        else if (!resetButton.isEnabled())
            resetButton.setEnabled(true);
    }
}
