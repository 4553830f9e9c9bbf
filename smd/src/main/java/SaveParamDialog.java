/*
 * Shows a modeless dialog where the user sets a save interval in time steps and ticks which of
 * seven parameters to record, for a movie or a data file. On Ok the ticked boxes are packed into
 * an index array ending in -1 entries and handed to the save object. That object's file chooser
 * then opens, and on success the main window's menu label and step counter are updated. The movie
 * variant adds a check box for per-particle energies.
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
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.Border;

class SaveParamDialog extends JDialog implements ActionListener {
    LJ theApplet;
    /**
     * This must be a SaveMovie when movie is true and a SaveData otherwise; actionPerformed casts
     * it accordingly.
     */
    Object save;
    JTextField stepField;
    JCheckBox tempBox;
    JCheckBox pressureBox;
    JCheckBox densityBox;
    JCheckBox pEnergyBox;
    JCheckBox volumeBox;
    JCheckBox kEnergyABox;
    JCheckBox kEnergyBBox;
    JCheckBox energiesBox;
    /**
     * Set on a valid Ok and cleared by clearOk.
     */
    boolean ok;

    int[] paramIndex;
    int paramNumber;
    boolean movie;

    SaveParamDialog(LJ theApplet, String title, boolean movie, Object save) {
        // The false argument makes the dialog modeless, so setVisible in showDialog returns
        // without waiting for the user.
        super(theApplet, title, false);
        setResizable(false);
        getContentPane().setBackground(Color.white);
        this.theApplet = theApplet;
        this.save = save;
        this.movie = movie;

        JPanel panel = new JPanel();
        // With a null layout, every component is placed by its absolute bounds.
        panel.setLayout(null);
        panel.setBounds(0, 30, 300, 240);
        panel.setFont(new Font("SansSerif", Font.BOLD, 12));

        JLabel label = new JLabel(title + " every ");
        label.setForeground(Color.black);
        label.setBounds(10, 0, 120, 20);
        panel.add(label);

        // The default interval is 100 time steps, and the field is reset to it when the entry is
        // not an integer.
        stepField = new JTextField("100");
        stepField.setBounds(135, 0, 80, 30);
        panel.add(stepField);

        label = new JLabel("time steps");
        label.setForeground(Color.black);
        label.setBounds(220, 0, 80, 20);
        panel.add(label);

        // This step length matches the time step stored in SaveMovie's header.
        label = new JLabel("one time step = " + 
                        Float.toString(0.002f));
        label.setForeground(Color.black);
        label.setBounds(125, 30, 170, 15);
        panel.add(label);

        if(this.movie) {
            // Created only for movies, and read only on the movie path of actionPerformed.
            energiesBox = new JCheckBox("Save Energies for Each Particle", null, false);
            energiesBox.setBounds(10, 45, 300, 20);
            panel.add(energiesBox);
        }

        label = new JLabel("Save parameters:");
        label.setForeground(Color.black);
        label.setBounds(50, 65, 120, 20);
        panel.add(label);

        tempBox = new JCheckBox("Temperature", null, true);
        tempBox.setBounds(10, 90, 100, 20);
        panel.add(tempBox);

        pressureBox = new JCheckBox("Pressure", null, true);
        pressureBox.setBounds(10, 115, 100, 20);
        panel.add(pressureBox);

        densityBox = new JCheckBox("Number Density", null, true);
        densityBox.setBounds(10, 140, 115, 20);
        panel.add(densityBox);

        volumeBox = new JCheckBox("Volume", null, true);
        volumeBox.setBounds(10, 165, 150, 20);
        panel.add(volumeBox);

        pEnergyBox = new JCheckBox("Potential Energy", null, true);
        pEnergyBox.setBounds(130, 90, 150, 20);
        panel.add(pEnergyBox);

        kEnergyABox = new JCheckBox("Kinetic Energy G", null, true);
        kEnergyABox.setBounds(130, 115, 150, 20);
        panel.add(kEnergyABox);

        kEnergyBBox = new JCheckBox("Kinetic Energy B", null, true);
        kEnergyBBox.setBounds(130, 140, 150, 20);
        panel.add(kEnergyBBox);

        Border border = BorderFactory.createRaisedBevelBorder();

        JButton button = new JButton("Ok");
        button.setBorder(border);
        button.setBounds(35, 200, 95, 20);
        button.addActionListener(this);
        panel.add(button);

        button = new JButton("Cancel");
        button.setBorder(border);
        button.setBounds(165, 200, 95, 20);
        button.addActionListener(this);
        panel.add(button);

        getContentPane().add(panel);

        setBounds(0, 0, 300, 265);

        showDialog();

        ok = false;

        // Seven slots, one per parameter check box, matching SaveMovie's seven-element data array.
        paramNumber = 7;
        paramIndex = new int[paramNumber];

        addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent evt) {
                setVisible(false);
            }
        });
    }

    void showDialog() {
        // Centres the dialog on the main window: for a window 700 wide, the dialog's left edge
        // sits 200 to the right of the window's.
        Point pt = theApplet.getLocationOnScreen();
        Rectangle r1 = theApplet.getBounds();
        Rectangle r2 = getBounds();
        setLocation(pt.x + (r1.width - r2.width)/2, 
                         pt.y + (r1.height - r2.height)/2);
        setVisible(true);
    }

    void clearOk() {
        ok = false;
    }

    // Fills paramIndex with the indices of the selected parameters, -1 for the rest.
    boolean updateIndexArray() {
        // Selected parameter numbers are packed to the front in check-box order; with only
        // Pressure and Volume ticked the array becomes {1, 4, -1, -1, -1, -1, -1}.
        // SaveMovie.setIndexArray stops at the first -1. Returns false when nothing is ticked.
        for(int i=0; i<paramNumber; i++)
            paramIndex[i] = -1;
        int j = 0;
        if(tempBox.isSelected()) {
            paramIndex[0] = 0;
            j++;
        }
        if(pressureBox.isSelected()) {
            paramIndex[j] = 1;
            j++;
        }
        if(densityBox.isSelected()) {
            paramIndex[j] = 2;
            j++;
        }
        if(pEnergyBox.isSelected()) {
            paramIndex[j] = 3;
            j++;
        }
        if(volumeBox.isSelected()) {
            paramIndex[j] = 4;
            j++;
        }
        if(kEnergyABox.isSelected()) {
            paramIndex[j] = 5;
            j++;
        }
        if(kEnergyBBox.isSelected()) {
            paramIndex[j] = 6;
            j++;
        }
        if(j == 0) return false;
        else return true;
    }

    public void actionPerformed(ActionEvent evt) {
        // Buttons are told apart by their text.
        String arg = ((JButton)evt.getSource()).getText();
        if("Ok".equals(arg)) {
            int number = 0;
            try {
                number = Integer.parseInt(stepField.getText());
            }
            catch(NumberFormatException e) {
                stepField.setText("100");
                return;
            }
            ok = true;
            setVisible(false);
            if(movie) {
                // A movie may start with no parameters ticked because this result is ignored,
                // while data saving requires at least one.
                updateIndexArray();
                ((SaveMovie)save).setIndexArray(number, paramIndex, paramNumber,
                                                energiesBox.isSelected());
                // The menu label and counters change only when the movie file was opened.
                if(((SaveMovie)save).getDirectoryAndName(theApplet)) {
                    theApplet.menu.setMovieItemLabel("Stop Saving Movie");
                    theApplet.setCountMovieStep();
                    theApplet.controlPanel.showTextButton();
                }
            }
            else {
                if(updateIndexArray()) {
                    ((SaveData)save).setIndexArray(number, paramIndex, paramNumber);
                    if(((SaveData)save).getDirectoryAndName(theApplet)) {
                        theApplet.menu.setDataItemLabel("Stop Saving Data");
                        theApplet.setCountStep();
                    }
                }
            }
        }
        else if("Cancel".equals(arg)) {
            setVisible(false);
        }
    }
}
