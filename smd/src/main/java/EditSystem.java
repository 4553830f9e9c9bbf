/*
 * Provides a modeless dialog of eight mutually exclusive radio buttons that selects a
 * particle-editing mode. Each button's label is mapped in actionPerformed to an integer code,
 * which is written into the SimulationParameters shared with the LJ window. Code 0 is written by
 * Hide, update and hideKillButtons, which clears any pending mode. update enables or disables the
 * remove and add buttons according to the particle count. The dialog sits to the right of the LJ
 * window, and its note tells the user that changes are applied by clicking in the display window.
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

class EditSystem extends JDialog implements ActionListener {

    /**
     * Shared with the LJ window's parameters; every edit code chosen here is written into this
     * object.
     */
    SimulationParameters sParam;
    /**
     * These buttons are kept as fields because update toggles them; the change buttons stay local
     * because they are never disabled.
     */
    JRadioButton killButton, killAllAButton, killAllBButton, addTAButton, addTBButton;
    ButtonGroup group;

    EditSystem(LJ lj) {

        super(lj, "Edit Particles", false);
        setResizable(false);
        // lj.param must already be set, because its sParam is taken at construction.
        sParam = lj.param.sParam;
        Font plainf = new Font("SansSerif", Font.PLAIN, 12);
        Font boldf = new Font("SansSerif", Font.BOLD, 12);

        // Absolute positioning is used throughout: buttons are 165 by 15 pixels and stacked 20
        // pixels apart, from y 5 to y 145.
        getContentPane().setLayout(null);

        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBackground(Color.lightGray);

        JRadioButton changeButton = new JRadioButton(" Change particle type");
        changeButton.addActionListener(this);
        changeButton.setBounds(5, 5, 175 - 10, 15);
        changeButton.setFont(plainf);
        panel.add(changeButton);

        killButton = new JRadioButton(" Remove particle(s)");
        killButton.addActionListener(this);
        killButton.setBounds(5, 25, 175 - 10, 15);
        killButton.setFont(plainf);
        panel.add(killButton);

        killAllAButton = new JRadioButton(" Remove all G particles");
        killAllAButton.addActionListener(this);
        killAllAButton.setBounds(5, 45, 175 - 10, 15);
        killAllAButton.setFont(plainf);
        panel.add(killAllAButton);

        killAllBButton = new JRadioButton(" Remove all B particles");
        killAllBButton.addActionListener(this);
        killAllBButton.setBounds(5, 65, 175 - 10, 15);
        killAllBButton.setFont(plainf);
        panel.add(killAllBButton);

        addTAButton = new JRadioButton(" Add a G particle(s)");
        addTAButton.addActionListener(this);
        addTAButton.setBounds(5, 85, 175 - 10, 15);
        addTAButton.setFont(plainf);
        panel.add(addTAButton);

        addTBButton = new JRadioButton(" Add a B particle(s)");
        addTBButton.addActionListener(this);
        addTBButton.setBounds(5, 105, 175 - 10, 15);
        addTBButton.setFont(plainf);
        panel.add(addTBButton);

        JRadioButton changeAButton = new JRadioButton(" Change all particles to G");
        changeAButton.addActionListener(this);
        changeAButton.setBounds(5, 125, 175 - 10, 15);
        changeAButton.setFont(plainf);
        panel.add(changeAButton);

        JRadioButton changeBButton = new JRadioButton(" Change all particles to B");
        changeBButton.addActionListener(this);
        changeBButton.setBounds(5, 145, 175 - 10, 15);
        changeBButton.setFont(plainf);
        panel.add(changeBButton);

        // The group makes the eight buttons mutually exclusive, and lets Show deselect all of them
        // at once.
        group = new ButtonGroup();
        group.add(changeButton);
        group.add(killButton);
        group.add(killAllAButton);
        group.add(killAllBButton);
        group.add(addTAButton);
        group.add(addTBButton);
        group.add(changeAButton);
        group.add(changeBButton);

        // Falls back to a carriage return if the line.separator property is absent.
        String lineSep = System.getProperty("line.separator");
        if (lineSep == null)
            lineSep = "" + (char) 13;

        JTextArea comment = new JTextArea
                ("  To apply any changes " + lineSep + "  click in display window");
        comment.setEditable(false);

        comment.setLineWrap(true);
        comment.setWrapStyleWord(true);

        comment.setBackground(Color.black);
        comment.setForeground(Color.white);
        comment.setFont(boldf);
        // The note starts at y 170, just below the last button, which ends at y 160.
        comment.setBounds(0, 170, 175, 40);
        panel.add(comment);

        panel.setBounds(0, 0, 175, 240);
        getContentPane().add(panel);

        // Button states are set from the current particle count before the dialog is first shown.
        update(lj.param.nAtom);

        // getLocationOnScreen throws IllegalComponentStateException if the LJ window is not
        // showing, so the dialog must be created after that window is visible.
        Point p = lj.getLocationOnScreen();
        // Places the dialog 270 pixels right of the LJ window's left edge, level with its top.
        setBounds(p.x + 250 + 20, p.y, 175, 240);
        setVisible(true);

        // The close box goes through Hide so that the edit code is reset as well as hiding the
        // dialog.
        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                Hide();
            }
        });
    }

    /**
     * Reopening clears the previous selection and repositions the dialog in case the LJ window has
     * moved.
     */
    void Show(LJ lj) {
        group.clearSelection();
        Point p = lj.getLocationOnScreen();
        setBounds(p.x + 250 + 20, p.y, 175, 240);
        setVisible(true);
    }

    /**
     * Hiding also writes code 0, so no editing mode remains set while the dialog is closed.
     */
    void Hide() {
        setVisible(false);
        sParam.setEdit(0);
    }

    void Dispose() {
        dispose();
    }

    void showAddButtons() {
        addTAButton.setEnabled(true);
        addTBButton.setEnabled(true);
    }

    void hideAddButtons() {
        addTAButton.setEnabled(false);
        addTBButton.setEnabled(false);
    }

    /**
     * Writes code 0 first, so a remove mode chosen earlier does not stay in sParam while its
     * buttons are disabled.
     */
    void hideKillButtons() {
        sParam.setEdit(0);
        killButton.setEnabled(false);
        killAllAButton.setEnabled(false);
        killAllBButton.setEnabled(false);
    }

    void showKillButtons() {
        killButton.setEnabled(true);
        killAllAButton.setEnabled(true);
        killAllBButton.setEnabled(true);
    }

    /**
     * For example, nAtom 1 disables the remove buttons and enables the add buttons; nAtom equal to
     * MAX_ATOMS enables remove and disables add; any other count enables both. The code is reset
     * to 0, but the radio selection is left as it was.
     */
    void update(short nAtom) {
        sParam.setEdit(0);
        if (nAtom == 1) {
            hideKillButtons();
            showAddButtons();
        } else {
            showKillButtons();
            if (nAtom == Parameters.MAX_ATOMS)
                hideAddButtons();
            else
                showAddButtons();
        }
    }

    /**
     * Codes used: change type 1, remove 2, add G 3, add B 4, all to G 6, all to B 7, remove all G
     * 8, remove all B 9; no button produces 5.
     */
    public void actionPerformed(ActionEvent evt) {

        // The strings below must match the button labels exactly, including the leading space.
        String arg = ((JRadioButton) evt.getSource()).getText();
        if (" Change particle type".equals(arg))
            sParam.setEdit(1);

        else if (" Remove particle(s)".equals(arg))
            sParam.setEdit(2);

        else if (" Remove all G particles".equals(arg))
            sParam.setEdit(8);

        else if (" Remove all B particles".equals(arg))
            sParam.setEdit(9);

        else if (" Add a G particle(s)".equals(arg))
            sParam.setEdit(3);

        else if (" Add a B particle(s)".equals(arg))
            sParam.setEdit(4);

        else if (" Change all particles to G".equals(arg))
            sParam.setEdit(6);

        else if (" Change all particles to B".equals(arg))
            sParam.setEdit(7);
    }
}
