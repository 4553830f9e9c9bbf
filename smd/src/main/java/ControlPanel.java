/*
 * Builds the Swing control strip for a particle simulation and passes its button, combo box, check
 * box and slider events back into the shared LJ object and its param state. The constructor places
 * every component at fixed pixel bounds and reads its starting numbers from theApplet.param. The
 * other methods refresh labels, slider positions and visibility when that state changes.
 * actionPerformed picks its branch by action-command strings, which are the button texts. The
 * display mode is kept in colorPart, which itemStateChanged, closeSpectrumWindow, isTrajectMode
 * and updateControls all read. Start copies any fParam temperature or density that differs from
 * param into the running system before calling setRunning(true).
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * The panel is its own listener for all three event kinds, so each handler must tell its sources
 * apart: actions by command string, items by item text, and slider changes by comparing the source
 * reference.
 */
public class ControlPanel extends JPanel
        implements ChangeListener, ItemListener, ActionListener {

    /**
     * Start and Pause are kept opposite: wherever one is enabled, the other is disabled
     * (actionPerformed, enableStartButton).
     */
    JButton startButton;
    JButton pauseButton;
    /**
     * Hidden when built; showTextButton reveals it, a click disables it, and enableTextButton
     * turns it back on.
     */
    JButton textButton;
    /**
     * Its text switches between "Show Additional Parameters" and "Hide Additional Parameters", and
     * that text is also the command actionPerformed dispatches on.
     */
    JButton addParamButton;
    /**
     * Like addParamButton, its text ("Show Averages" or "Hide Averages") is what actionPerformed
     * reacts to.
     */
    JButton avgButton;

    JLabel tempLabel;
    /**
     * Slider units are hundredths of temperature, with a range of 1..400, so it covers 0.01 to
     * 4.00.
     */
    JSlider tempSlider;

    JLabel massLabel1;
    JLabel massLabel2;
    /**
     * Slider units are tenths of B mass, with a range of 1..100, so it covers 0.1 to 10.0.
     */
    JSlider massSlider;


    JLabel cpLabel;
    /**
     * The item order must match the colorPart codes 0..6, because updateControls selects the entry
     * by index colorPart.
     */
    JComboBox cpChoice;

    JCheckBox constTempBox;

    // e.g. "Number of Particles"
    JLabel nAtomLabel;
    JLabel aAtomLabel;
    JLabel bAtomLabel;

    // e.g. "Volume"
    JLabel volumeLabel;
    /**
     * Kept so changeVolumeLabel can skip rewriting the label when the computed volume has not
     * changed.
     */
    double volumeOld; // the previous volume of the container

    LJ theApplet;
    /**
     * Stays null until showMagWindow first creates it; setMagLabel does nothing while it is null.
     */
    MagWindow magWindow;

    /**
     * Values above 4 are the trajectory modes; isTrajectMode and several branches in the handlers
     * test colorPart > 4.
     */
    byte colorPart; // 0 = color code particles by type
    // 1 = color code particles by absolute kinetic energy
    // 2 = color code particles by relative kinetic energy
    // 3 = color code particles by potential energy
    // 4 = color code particles by mass (only for mixtures)
    // 5 = trajectories
    // 6 = selected trajectories

    ControlPanel(LJ theApplet) {
        this.theApplet = theApplet;
        magWindow = null;
        // With a null layout, each setBounds call below fixes the component's pixel position and
        // size; moving one means adjusting its neighbours by hand.
        setLayout(null);
        setBackground(Color.lightGray);
        Border border = BorderFactory.createRaisedBevelBorder();
        Border emptyBorder = BorderFactory.createEmptyBorder(1, 1, 1, 1);
        Font font = new Font("SansSerif", Font.PLAIN, 12);
        Font boldFont = new Font("SansSerif", Font.BOLD, 12);
        Font smallFont = new Font("SansSerif", Font.PLAIN, 10);
        setSize(500, 166);

        // Start button
        ImageIcon imageIcon = new ImageIcon("SMDClasses/images/play.gif");
        // ImageIcon(String) resolves this relative path against the process working directory.
        startButton = new JButton("Start", imageIcon);
        startButton.setToolTipText("Click this button to start simulation");
        // The disabled icon is set to the same image so the icon keeps its normal look while the
        // button is disabled during a run.
        startButton.setDisabledIcon(imageIcon);
        startButton.setPressedIcon(new ImageIcon("SMDClasses/images/play2.gif"));
        // Text below the Icon
        startButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        // Center text horizontally under Icon
        startButton.setHorizontalTextPosition(SwingConstants.CENTER);
        startButton.setForeground(Const.LABEL_COLOR);
        startButton.setFont(smallFont);
        startButton.setBounds(5, 5, 60, 50);
        startButton.setBorder(border);
        startButton.addActionListener(this);
        add(startButton);

        // Pause button
        imageIcon = new ImageIcon("SMDClasses/images/pause.gif");
        pauseButton = new JButton("Pause", imageIcon);
        pauseButton.setToolTipText("Click this button to pause simulation");
        pauseButton.setDisabledIcon(imageIcon);  // icon when Button disabled
        pauseButton.setPressedIcon(new ImageIcon("SMDClasses/images/pause2.gif"));
        pauseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        pauseButton.setHorizontalTextPosition(SwingConstants.CENTER);
        pauseButton.setForeground(Const.LABEL_COLOR);
        pauseButton.setFont(smallFont);
        pauseButton.setBounds(65, 5, 60, 50);
        pauseButton.setBorder(border);
        pauseButton.addActionListener(this);
        // Starts disabled because nothing is running yet; Start enables it.
        pauseButton.setEnabled(false);
        add(pauseButton);

        // Display particles by
        cpLabel = new JLabel("Display particles by:");
        cpLabel.setForeground(Const.LABEL_COLOR);
        cpLabel.setBounds(130, 5, 165, 15);
        cpLabel.setFont(boldFont);
        add(cpLabel);

        // These strings are also the exact keys compared in itemStateChanged, so the texts there
        // must change together with these.
        String strs[] = {"Particle Type", "Absolute Kinetic Energy", "Relative Kinetic Energy",
                "Potential Energy", "Mass", "Trajectories", "Selected Trajectories"};
        cpChoice = new JComboBox(strs);
        cpChoice.setForeground(Const.LABEL_COLOR);
        cpChoice.setFont(font);
        cpChoice.setBorder(border);
        cpChoice.setBounds(130, 20, 165, 25);
        // The listener is added after the combo is built, so the initial selection of "Particle
        // Type" does not reach itemStateChanged.
        cpChoice.addItemListener(this);
        add(cpChoice);

        // Comment button
        textButton = new JButton("Write a Caption");
        textButton.setForeground(Const.LABEL_COLOR);
        textButton.setFont(font);
        textButton.setBorder(border);
        textButton.setBounds(300, 10, 100, 40);
        textButton.setVisible(false);
        textButton.addActionListener(this);
        add(textButton);

        // Show Averages button
        avgButton = new JButton("Show Averages", new ImageIcon("SMDClasses/images/right.gif"));
        avgButton.setToolTipText("Begin averaging and display parameters");
        avgButton.setForeground(Const.LABEL_COLOR);
        // Text vertically centered beside the Icon
        avgButton.setVerticalTextPosition(SwingConstants.CENTER);
        // Icon on the right of the text
        avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
        avgButton.setFont(font);
        avgButton.setBounds(405, 10, 115, 40);
        avgButton.setBorder(border);
        avgButton.addActionListener(this);
        add(avgButton);

        // Inner panel holding the numeric readouts, the sliders, the heat bath box and the
        // parameters button.
        JPanel panel = new JPanel();
        panel.setLayout(null);
        panel.setBackground(Color.lightGray);
        panel.setBounds(0, 310, 500, 356);

        JLabel label = new JLabel("Number of particles: ");
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(font);
        label.setBounds(30, 10, 120, 15);
        panel.add(label);

        // Starts with the fixed text 144; changeNAtomLabel later replaces it with param.nAtom.
        nAtomLabel = new JLabel(Integer.toString(144));
        nAtomLabel.setForeground(Color.black);
        nAtomLabel.setFont(font);
        nAtomLabel.setBounds(150, 10, 30, 15);
        panel.add(nAtomLabel);

        label = new JLabel("Number of type G: ");
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(font);
        label.setBounds(30, 32, 120, 15);
        panel.add(label);

        aAtomLabel = new JLabel(Integer.toString(theApplet.param.nAtomA));
        aAtomLabel.setForeground(Color.black);
        aAtomLabel.setFont(font);
        aAtomLabel.setBounds(150, 32, 30, 15);
        panel.add(aAtomLabel);

        label = new JLabel("Number of type B: ");
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(font);
        label.setBounds(30, 54, 120, 15);
        panel.add(label);

        bAtomLabel = new JLabel(Integer.toString(theApplet.param.nAtomB));
        bAtomLabel.setForeground(Color.black);
        bAtomLabel.setFont(font);
        bAtomLabel.setBounds(150, 54, 30, 15);
        panel.add(bAtomLabel);

        label = new JLabel("Volume: ");
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(font);
        label.setBounds(30, 75, 50, 30);
        panel.add(label);

        // Without a box and with the piston free, the volume is the width times the height above
        // the piston minus 0.5. For example, boxSize {10, 12} with piston.y 2 gives 10 * 9.5 = 95.
        // Otherwise the full width times height is used.
        if (!theApplet.param.sParam.box && !theApplet.param.sParam.arrestPiston) {
            volumeOld = theApplet.param.boxSize[0] *
                    (theApplet.param.boxSize[1] - theApplet.param.piston.y - 0.5);
        } else {
            volumeOld = theApplet.param.boxSize[0] * theApplet.param.boxSize[1];
        }
        // Rounds non-negative values to three decimals: 95.12345 + 0.0005 = 95.12395, times 1000 =
        // 95123.95, truncated to 95123, divided by 1000 gives 95.123.
        volumeLabel = new JLabel(Float.toString
                ((int) ((volumeOld + .0005) * 1000) / 1000f));
        volumeLabel.setForeground(Color.black);
        volumeLabel.setFont(font);
        volumeLabel.setBounds(150, 75, 100, 30);
        panel.add(volumeLabel);


        label = new JLabel("Temperature: ");
        label.setForeground(Const.LABEL_COLOR);
        label.setFont(font);
        label.setBounds(265, 0, 83, 15);
        panel.add(label);

        // drawValue parses this text back with Float, so it must always hold a parseable number.
        tempLabel = new JLabel("1");
        tempLabel.setForeground(Color.black);
        tempLabel.setFont(font);
        tempLabel.setBounds(360, 0, 39, 15);
        panel.add(tempLabel);

        // Orientation 0 is horizontal. The starting value is temperature * 100 truncated (1.5
        // gives 150), and JSlider throws IllegalArgumentException unless that lands within 1..400.
        tempSlider = new JSlider(0, 1, 400, (int) (theApplet.param.temperature * 100));
        tempSlider.setBounds(265, 15, 134, 18);
        tempSlider.setBorder(emptyBorder);
        tempSlider.setBackground(Color.lightGray);
        tempSlider.addChangeListener(this);
        panel.add(tempSlider);

        massLabel1 = new JLabel("B particle mass:");
        massLabel1.setFont(font);
        massLabel1.setForeground(Const.LABEL_COLOR);
        massLabel1.setBounds(265, 34, 90, 15);
        panel.add(massLabel1);

        massLabel2 = new JLabel(Float.toString(theApplet.param.fParam.massB));
        massLabel2.setFont(font);
        massLabel2.setForeground(Color.black);
        massLabel2.setBounds(360, 34, 39, 15);
        panel.add(massLabel2);

        // The starting value is massB * 10 truncated and must lie within 1..100, or the JSlider
        // constructor throws.
        massSlider = new JSlider(0, 1, 100, (int) (theApplet.param.fParam.massB * 10));
        massSlider.setBounds(265, 49, 134, 18);
        massSlider.setBorder(emptyBorder);
        massSlider.setBackground(Color.lightGray);
        massSlider.addChangeListener(this);
        panel.add(massSlider);

        // The leading and trailing spaces are part of the action command matched in
        // actionPerformed.
        constTempBox = new JCheckBox(" Heat Bath ");
        constTempBox.setFont(font);
        constTempBox.setForeground(Const.LABEL_COLOR);
        constTempBox.setBackground(Color.lightGray);
        constTempBox.setBorder(border);
        constTempBox.setBounds(410, 0, 80, 20);
        // An action listener fires only on user clicks, not on setSelected, so updateControls can
        // set the box without toggling sParam through changeConstTemp.
        constTempBox.addActionListener(this);
        panel.add(constTempBox);


        addParamButton = new JButton("Show Additional Parameters");
        addParamButton.setFont(font);
        addParamButton.setBorder(border);
        addParamButton.setBounds(265, 75, 190, 30);
        addParamButton.addActionListener(this);
        panel.add(addParamButton);

        add(panel);
        // Matches the combo box's default first item, "Particle Type".
        colorPart = 0;
    }

    /**
     * Shows the screen magnification in the mag window. In both branches the two ratios end up
     * equal, so mag works out to 250 / boxSize[1]; for example, a height of 12.5 gives sqrt(20 *
     * 20) = 20.
     */
    void setMagLabel() {
        if (magWindow == null) {
            return;
        }
        double ratio1, ratio2;
        if (theApplet.param.sParam.box && theApplet.param.boxSize[0] == theApplet.param.boxSize[1]) {
            ratio1 = 250.0 / theApplet.param.boxSize[0];
            ratio2 = 250.0 / theApplet.param.boxSize[1];
        } else {
            ratio1 = ratio2 = 250.0 / theApplet.param.boxSize[1];
        }
        float mag = (float) Math.sqrt(ratio1 * ratio2);
        magWindow.setMagLabel(mag);
    }

    /**
     * Copies the current particle counts from param into the three readouts.
     */
    void changeNAtomLabel() {
        nAtomLabel.setText(Integer.toString(theApplet.param.nAtom));
        aAtomLabel.setText(Integer.toString(theApplet.param.nAtomA));
        bAtomLabel.setText(Integer.toString(theApplet.param.nAtomB));
    }

    /**
     * Unlike the constructor, only sParam.box chooses between the full area and the area above the
     * piston here. The exact double comparison with volumeOld skips redundant label updates, and
     * volumeOld is refreshed only after a real change.
     */
    void changeVolumeLabel() {
        double volume;
        if (theApplet.param.sParam.box) {
            volume = theApplet.param.boxSize[0] * theApplet.param.boxSize[1];
        } else {
            volume = (theApplet.param.boxSize[0] *
                    (theApplet.param.boxSize[1] - theApplet.param.piston.y - 0.5));
        }
        if (volumeOld == volume) return;
        volumeLabel.setText(Float.toString((int) ((volume + .0005) * 1000) / 1000f));
        volumeOld = volume;
    }


    /**
     * Enables the button as well as showing it, since a previous click may have left it disabled.
     */
    void showTextButton() {

        textButton.setEnabled(true);
        textButton.setVisible(true);
    }

    void hideTextButton() {

        textButton.setVisible(false);

    }


    /**
     * Rounds value to three decimals the same way as the volume label (1.23456 becomes 1.235). It
     * then compares the result with the float parsed from the label's current text and only calls
     * setText when they differ. A non-numeric label text would throw NumberFormatException here.
     */
    void drawValue(double value, JLabel label) {

        float newValue = (int) (((value + .0005) * 1000)) / 1000f;

        if (newValue == new Float(label.getText()).floatValue()) return;
        label.setText(Float.toString(newValue));
    }

    /**
     * Shows the live param.temperature; updateControls shows fParam.temperature instead.
     */
    void updateValues() {
        drawValue(theApplet.param.temperature, tempLabel);
    }

    void updateTemp(double temperature) {
        drawValue(temperature, tempLabel);
    }

    void hideSliders() {
        tempSlider.setVisible(false);
        massSlider.setVisible(false);
    }

    /**
     * Syncs the temperature slider to the live temperature before showing it; setValue notifies
     * stateChanged when the value actually moves. The mass slider is shown only when there are B
     * particles.
     */
    void showSliders() {
        tempSlider.setValue((int) (theApplet.param.temperature * 100));
        tempSlider.setVisible(true);
        if (theApplet.param.nAtomB > 0) massSlider.setVisible(true);
    }


    /**
     * Refreshes every control from sParam and fParam, for instance after settings change outside
     * this panel. The slider setValue calls feed back into stateChanged, which returns early on
     * equal values.
     */
    void updateControls() {

        if (theApplet.param.sParam.constTemp) {
            constTempBox.setSelected(true);
        } else {
            constTempBox.setSelected(false);
        }

        massLabel2.setText(Float.toString(theApplet.param.fParam.massB));
        massSlider.setValue((int) (theApplet.param.fParam.massB * 10));

        drawValue(theApplet.param.fParam.temperature, tempLabel);
        tempSlider.setValue((int) (theApplet.param.fParam.temperature * 100));

        // setSelectedIndex throws IllegalArgumentException for an index outside -1..6; the catch
        // ignores it and leaves the selection unchanged. For a valid colorPart, the resulting item
        // event meets the colorPart != n guard and does nothing.
        try {
            cpChoice.setSelectedIndex(colorPart);
        } catch (IllegalArgumentException event) {
        }

        // The B-mass label and slider only make sense for a mixture, so they are hidden when
        // nAtomB is 0.
        if (theApplet.param.nAtomB == 0) {
            hideMassB();
        } else {
            showMassB();
        }
    }

    void showMassB() {
        massLabel1.setVisible(true);
        massLabel2.setVisible(true);
        massSlider.setVisible(true);
    }

    void hideMassB() {
        massLabel1.setVisible(false);
        massLabel2.setVisible(false);
        massSlider.setVisible(false);
    }

    void showConstTempBox() {
        constTempBox.setVisible(true);
    }

    void hideConstTempBox() {
        constTempBox.setVisible(false);
    }

    /**
     * Restores the idle state of the Start and Pause pair without touching the running flag.
     */
    void enableStartButton() {
        startButton.setEnabled(true);
        pauseButton.setEnabled(false);
    }

    /**
     * True only for codes 5 and 6, the two trajectory modes.
     */
    boolean isTrajectMode() {
        if (colorPart > 4) return true;
        return false;
    }

    /**
     * Entering trajectory mode resets brMotion and marks the screen as just started, and always
     * selects code 5, never 6. The combo box is not touched here; updateControls brings it in
     * line.
     */
    void setColorPart(boolean trajectMode) {
        if (trajectMode) {
            theApplet.graphPanel.changeGraphTitles(true);
            theApplet.brMotion.reset();
            theApplet.screenPanel.setJustStarted();
            colorPart = 5;
        } else {
            theApplet.graphPanel.changeGraphTitles(false);
            colorPart = 0;
        }
    }

    void setAddParamButtonText(String str) {
        addParamButton.setText(str);
    }

    void enableTextButton() {
        textButton.setEnabled(true);
    }

    /**
     * A JButton's default action command is its text, so buttons whose text swaps (averages,
     * additional parameters) send different commands on successive clicks.
     */
    public void actionPerformed(ActionEvent event) {

        String label = event.getActionCommand();
        if ("Pause".equals(label)) {
            // Stops the run first, then re-enables Start and shows the sliders so values can be
            // edited while paused.
            theApplet.setRunning(false);
            startButton.setEnabled(true);
            pauseButton.setEnabled(false);
            showSliders();

            updateValues();
            // If the run is paused while densityCurr has not yet reached the target
            // fParam.density, the user is told, and sigma, the screen and the magnification label
            // are refreshed.
            if (theApplet.param.fParam.density != theApplet.param.fParam.densityCurr) {
                JOptionPane.showMessageDialog(theApplet,
                "You have interrupted the process of decreasing the volume.\n" +
                "At this point the program will automatically increase\n" +
                        "magnification (the particles appear bigger) so that you can\n" +
                        "better visualize the container.","Notice", JOptionPane.PLAIN_MESSAGE);

                theApplet.screenPanel.setSigma();
                theApplet.screenPanel.updateScreen();
                setMagLabel();
            }
        } else if ("Start".equals(label)) {
            // Sliders are hidden during a run, so parameter edits can only be made while paused.
            startButton.setEnabled(false);
            pauseButton.setEnabled(true);
            hideSliders();

            if (colorPart > 4) {
                theApplet.graphPanel.changeGraphTitles(true);
            } else {
                theApplet.graphPanel.changeGraphTitles(false);
            }

            // A temperature set through the slider is only stored in fParam; on Start it is
            // applied, and the max-distance flag and the concentration graph are reset, in this
            // order.
            if (theApplet.param.temperature != theApplet.param.fParam.temperature) {
                theApplet.param.changeVel();
                theApplet.param.setTemp();
                theApplet.param.maxDist.setOnFalse();
                theApplet.graphPanel.graph.resetConcentration();
            }

            // Density is applied only when the target in fParam differs from both the live
            // param.density and densityCurr.
            if (theApplet.param.density != theApplet.param.fParam.density &&
                    theApplet.param.fParam.density != theApplet.param.fParam.densityCurr) {
                // A live density above the target means the density goes down. The volume then
                // grows, so the user may get a magnification notice (type 2) and always gets a
                // choice of how to place the particles.
                if (theApplet.param.density > theApplet.param.fParam.density) {
                    if (theApplet.decrDensityAlert) {
                        new MagAlert(theApplet,
                                " You have decreased the number density. Since the number of\n particles has not changed, the volume will increase. At this\n " +
                                        "point the program will automatically  reduce magnification\n" +
                                        " (the particles appear smaller) so that you can visualize the\n" +
                                        " entire container.", (byte) 2);
                    }
                    new TwoChoices(theApplet,
                            " You have decreased the number density.\n" +
                                    " Choose the initial configuration for the\n" +
                                    " new experiment:", " distribute particles in 'real time' ",
                            " distribute particles instantaneously ");

                } else {
                    if (theApplet.incrDensityAlert) {
                        new MagAlert(theApplet,
                                " You have increased the number density. Since the number of\n"
                                        + " particles has not changed, the volume will decrease. The size\n"
                                        + " of the container will decrease until it reaches the desired value.",
                                (byte) 1);
                    }
                }
                theApplet.param.changeSystemSize();
                theApplet.param.setDensity();
                theApplet.addControls.updateWidthHeight();

                // This test runs after setDensity, so it compares the updated param.density with
                // the target.
                if (theApplet.param.density <= theApplet.param.fParam.density) {
                    theApplet.screenPanel.setSigma();
                    setMagLabel();
                }
                changeVolumeLabel();
                theApplet.addControls.updateDensity(theApplet.param.density);
                theApplet.param.maxDist.setOnFalse();
                theApplet.graphPanel.graph.resetConcentration();
            }

            // Running is switched on only after every pending temperature and density change above
            // has been applied.
            theApplet.setRunning(true);

        } else if ("Write a Caption".equals(label)) {
            // The button stays disabled after opening the caption dialog until enableTextButton is
            // called.
            new Comments(theApplet);
            textButton.setEnabled(false);
        } else if ("Show Additional Parameters".equals(label)) {
            addParamButton.setText("Hide Additional Parameters");
            theApplet.showAddControls();
        } else if ("Hide Additional Parameters".equals(label)) {
            addParamButton.setText("Show Additional Parameters");
            theApplet.hideAddControls();
        } else if (" Heat Bath ".equals(label)) {
            // The check box's own state is not read; the flag in sParam is simply toggled.
            theApplet.param.sParam.changeConstTemp();
        } else if ("Show Averages".equals(label)) {
            theApplet.showAvg();
            updateHideAvgButton();
        } else if ("Hide Averages".equals(label)) {
            theApplet.hideAvg();
            updateShowAvgButton();
        }
    }

    /**
     * JComboBox fires a DESELECTED event for the old item and a SELECTED event for the new one;
     * ignoring DESELECTED handles each change once. Every branch is guarded by colorPart != n, so
     * reselecting the current mode does nothing. closeSpectrumWindow is called before colorPart is
     * overwritten because it uses the old mode.
     */
    public void itemStateChanged(ItemEvent event) {

        if (event.getStateChange() == ItemEvent.DESELECTED) {
            return;
        }

        String color = (String) event.getItem();

        if ("Particle Type".equals(color)) {
            if (colorPart != 0) {
                // Leaving a trajectory mode while running restores the normal graph titles.
                if (colorPart > 4 && theApplet.running) {
                    theApplet.graphPanel.changeGraphTitles(false);
                }
                closeSpectrumWindow();
                colorPart = 0;
                theApplet.setRedrawScreen(true);
            }
        } else if ("Absolute Kinetic Energy".equals(color)) {
            if (colorPart != 1) {
                if (colorPart > 4 && theApplet.running) {
                    theApplet.graphPanel.changeGraphTitles(false);
                }
                closeSpectrumWindow();
                colorPart = 1;
                theApplet.setRedrawScreen(true);
                theApplet.menu.openSpectrumWindow(colorPart);
            }
        } else if ("Relative Kinetic Energy".equals(color)) {
            if (colorPart != 2) {
                if (colorPart > 4 && theApplet.running) {
                    theApplet.graphPanel.changeGraphTitles(false);
                }
                closeSpectrumWindow();
                colorPart = 2;
                theApplet.setRedrawScreen(true);
                theApplet.menu.openSpectrumWindow(colorPart);
            }
        } else if ("Potential Energy".equals(color)) {
            if (colorPart != 3) {
                if (colorPart > 4 && theApplet.running) {
                    theApplet.graphPanel.changeGraphTitles(false);
                }
                closeSpectrumWindow();
                colorPart = 3;
                theApplet.setRedrawScreen(true);
                theApplet.menu.openSpectrumWindow(colorPart);
            }
        } else if ("Mass".equals(color)) {
            if (colorPart != 4) {
                if (colorPart > 4 && theApplet.running) {
                    theApplet.graphPanel.changeGraphTitles(false);
                }
                closeSpectrumWindow();
                colorPart = 4;
                theApplet.setRedrawScreen(true);
                theApplet.menu.openSpectrumWindow(colorPart);
            }
        } else if ("Trajectories".equals(color)) {
            if (colorPart != 5) {
                theApplet.updateTrajectores();
                // Switching between the two trajectory modes only resets the histogram, because
                // the graph titles already show trajectory mode.
                if (colorPart == 6) {
                    theApplet.graphPanel.graph.resetHistogram(false);
                } else {
                    theApplet.graphPanel.changeGraphTitles(true);
                }
                closeSpectrumWindow();
                colorPart = 5;
                theApplet.screenPanel.clearScreen();
            }
        } else if ("Selected Trajectories".equals(color)) {
            if (colorPart != 6) {
                // The warning does not stop the switch; the mode still changes to 6.
                if (theApplet.param.fParam.selectCount == 0) {
                    warning("No particles are selected!");
                }
                theApplet.updateTrajectores();
                if (colorPart == 5) {
                    theApplet.graphPanel.graph.resetHistogram(false);
                } else {
                    theApplet.graphPanel.changeGraphTitles(true);
                }
                closeSpectrumWindow();
                colorPart = 6;
                theApplet.screenPanel.clearScreen();
            }
        }

        // The reset-trajectories menu entry is enabled exactly when the new mode is 5 or 6.
        if (colorPart > 4) {
            theApplet.menu.setResetTrajectoriesEnabled(true);
        } else {
            theApplet.menu.setResetTrajectoriesEnabled(false);
        }

    }

    /**
     * The new text is also the next action command, so the following click reaches the "Hide
     * Averages" branch. The button also moves to x = 520.
     */
    void updateHideAvgButton() {
        avgButton.setIcon(new ImageIcon("SMDClasses/images/left.gif"));
        avgButton.setText("Hide Averages");
        avgButton.setToolTipText("Averaging of parameters stops and all parameters reset to 0");
        avgButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        avgButton.setBounds(520, 5, 115, 50);
    }

    /**
     * Puts the text, icon, tooltip and position back to their "Show Averages" form, including x =
     * 405.
     */
    void updateShowAvgButton() {
        avgButton.setIcon(new ImageIcon("SMDClasses/images/right.gif"));
        avgButton.setText("Show Averages");
        avgButton.setToolTipText("Begin averaging and display parameters");
        avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
        avgButton.setBounds(405, 5, 115, 50);
    }

    /**
     * Temperature maps as value / 100 (150 gives 1.5) and is only stored in fParam until Start
     * applies it. Mass maps as value / 10 (25 gives 2.5) and is passed straight to setMassB. Each
     * branch returns early when the value is unchanged, so setValue calls that echo the current
     * value do nothing.
     */
    public void stateChanged(ChangeEvent event) {
        JSlider source = (JSlider) event.getSource();

        int value = source.getValue();
        float temperature;

        if (tempSlider == source) {
            temperature = (float) (value / 100.0);
            if (temperature == theApplet.param.temperature) {
                return;
            }
            drawValue(temperature, tempLabel);
            theApplet.param.fParam.setTemp(temperature);
        } else if (massSlider == source) {
            float mass = (float) (value / 10.0);
            if (mass == theApplet.param.fParam.massB) return;
            massLabel2.setText(Float.toString(mass));
            theApplet.setMassB(mass);
        }
    }

    /**
     * Only codes 1 to 4 open a spectrum window in itemStateChanged, so 0 and the trajectory codes
     * have nothing to close.
     */
    void closeSpectrumWindow() {
        if ((colorPart == 0) || (colorPart > 4)) return;
        theApplet.menu.closeSpectrumWindow(colorPart);
    }

    /**
     * The first call creates the window and fills in its label; later calls reposition it with
     * Show at the applet's screen location, which requires the applet to be showing on screen.
     */
    void showMagWindow() {
        if (magWindow == null) {
            magWindow = new MagWindow(theApplet);
            setMagLabel();
        } else {
            Point point = theApplet.getLocationOnScreen();
            magWindow.Show(point);
        }
    }

    /**
     * Modal notice parented on the applet; used for the empty selection case in itemStateChanged.
     */
    void warning(String message) {
        JOptionPane.showMessageDialog(theApplet, message, "Notice", JOptionPane.WARNING_MESSAGE);
    }
}
