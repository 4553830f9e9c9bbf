/*
 * Builds a fixed-position Swing control strip for stepping through a sequence of frames. It holds
 * play, pause and rewind buttons, a frame slider with a number label, a display-mode combo box and
 * an averages toggle, plus an info area with particle counts, B mass, heat-bath labels and a
 * scrolling text area. The panel reads and writes a shared Parameters object and calls back into
 * the MovieViewer for direction, running state, frame skipping, averages and graph clearing.
 * updateControls compares current Parameters values with their "old" copies, redraws only what
 * changed, then calls the matching updateOld methods so the next call sees no change. start must
 * run before updateControls or the additional-info methods, because they use the dialog that start
 * creates.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSlider;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * Slider changes come here through stateChanged and button clicks through actionPerformed, but
 * combo-box item events go straight to the applet.
 */
class ControlPanel extends JPanel implements ChangeListener, ActionListener {

    JButton forwardButton, reverseButton, stopButton;
    JLabel frameNumberLabel;
    JSlider frameSlider;
    JButton avgButton;
    JLabel cpLabel;
    /**
     * Holds three items at first; addCPItems and removeCPItems switch it between three and six
     * entries, which shifts the indices selectCPChoice uses.
     */
    JComboBox cpChoice;
    /**
     * massLabel1 is the caption and massLabel2 the value, always shown or hidden as a pair;
     * constTLabel and constPTLabel sit at the same spot and updateControls switches between them.
     */
    JLabel massLabel1, massLabel2, constTLabel, constPTLabel;

    JLabel nAtomLabel, nAtomGLabel, nAtomBLabel;

    MagWindow magWindow;

    JButton showAddInfo;
    JTextArea textArea;

    /**
     * Set by setStartAgain; the next Play clears the graph once and resets it.
     */
    boolean startAgain;
    /**
     * These three flags gate the three density notices in updateControls; all start true and can
     * be set singly or all at once.
     */
    boolean autoDensityAlert;
    boolean incrDensityAlert;
    boolean decrDensityAlert;

    MovieViewer theApplet;
    /**
     * Shared state; updateControls relies on its current/old field pairs and the methods that copy
     * one into the other.
     */
    Parameters param;
    /**
     * Stays null until start runs.
     */
    AdditionalInfoDialog addInfoDialog;

    // CONSTRUCTOR
    ControlPanel(MovieViewer applet, Parameters parameters) {

        theApplet = applet;
        param = parameters;

        startAgain = false;
        autoDensityAlert = true;
        incrDensityAlert = true;
        decrDensityAlert = true;

        magWindow = null;

        // With no layout manager every child must be placed with setBounds in absolute pixels.
        setLayout(null);
        setBackground(Color.lightGray);

        // One bevel border instance is shared by the buttons, the combo box and the text area.
        Border newBorder = BorderFactory.createRaisedBevelBorder();

        Font f0 = new Font("SansSerif", Font.PLAIN, 10);
        Font f1 = new Font("SansSerif", Font.BOLD, 10);
        Font f2 = new Font("SansSerif", Font.PLAIN, 10);

        ImageIcon newIcon, newIcon2;

        // frame forward button
        newIcon = new ImageIcon("SMDPlayerClasses/images/play.gif");
        // The icon is loaded from a path relative to the working directory; a missing file does
        // not throw, and the button then shows only its text.
        forwardButton = new JButton("Play", newIcon);
        forwardButton.setToolTipText("Click this button to play movie.");
        // Using the same image as the disabled icon keeps Swing from drawing an automatic greyed
        // version.
        forwardButton.setDisabledIcon(newIcon);
        newIcon2 = new ImageIcon("SMDPlayerClasses/images/play2.gif");
        forwardButton.setPressedIcon(newIcon2);
        forwardButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        forwardButton.setHorizontalTextPosition(SwingConstants.CENTER);
        forwardButton.setFont(f2);
        forwardButton.setForeground(Const.LABEL_COLOR);
        // The three playback buttons sit side by side at x 3, 63 and 123, each 60 pixels wide.
        forwardButton.setBounds(3, 5, 60, 50);
        forwardButton.setBorder(newBorder);
        forwardButton.addActionListener(this);
        // Play and Rewind start disabled until a movie is ready; Pause is never disabled in this
        // class.
        forwardButton.setEnabled(false);
        this.add(forwardButton);

        // frame stop button
        newIcon = new ImageIcon("SMDPlayerClasses/images/pause.gif");
        stopButton = new JButton("Pause", newIcon);
        stopButton.setToolTipText("Click this button to pause movie.");
        stopButton.setDisabledIcon(newIcon);
        newIcon2 = new ImageIcon("SMDPlayerClasses/images/pause2.gif");
        stopButton.setPressedIcon(newIcon2);
        stopButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        stopButton.setHorizontalTextPosition(SwingConstants.CENTER);
        stopButton.setFont(f2);
        stopButton.setForeground(Const.LABEL_COLOR);
        stopButton.setBounds(63, 5, 60, 50);
        stopButton.setBorder(newBorder);
        stopButton.addActionListener(this);
        this.add(stopButton);

        // frame backward button
        newIcon = new ImageIcon("SMDPlayerClasses/images/rewind.gif");
        reverseButton = new JButton("Rewind", newIcon);
        reverseButton.setToolTipText("Click this button to play movie back.");
        reverseButton.setDisabledIcon(newIcon);
        newIcon2 = new ImageIcon("SMDPlayerClasses/images/rewind2.gif");
        reverseButton.setPressedIcon(newIcon2);
        reverseButton.setVerticalTextPosition(SwingConstants.BOTTOM);
        reverseButton.setHorizontalTextPosition(SwingConstants.CENTER);
        reverseButton.setFont(f2);
        reverseButton.setForeground(Const.LABEL_COLOR);
        reverseButton.setBounds(123, 5, 60, 50);
        reverseButton.setBorder(newBorder);
        reverseButton.addActionListener(this);
        reverseButton.setEnabled(false);
        this.add(reverseButton);

        cpLabel = new JLabel("Display particles by:");
        cpLabel.setForeground(Const.LABEL_COLOR);
        cpLabel.setBounds(186, 5, 115, 15);
        cpLabel.setFont(f1);
        this.add(cpLabel);

        // The item order fixes the indices: after addCPItems the list reads Particle Type,
        // Absolute Kin.E, Relative Kin.E, Pot. Energy, Mass, Trajectories.
        String cpItems[] = {"Particle Type", "Mass", "Trajectories"};
        cpChoice = new JComboBox(cpItems);
        cpChoice.setFont(f0);
        cpChoice.setForeground(Const.LABEL_COLOR);
        cpChoice.setBorder(newBorder);
        cpChoice.setBounds(186, 20, 113, 25);
        cpChoice.addItemListener(theApplet);
        this.add(cpChoice);

        JLabel tempLabel = new JLabel("Frame: ");
        tempLabel.setForeground(Const.LABEL_COLOR);
        tempLabel.setFont(f0);
        tempLabel.setBounds(312, 5, 45, 15);
        this.add(tempLabel);

        frameNumberLabel = new JLabel();
        frameNumberLabel.setForeground(Color.black);
        frameNumberLabel.setFont(f0);
        frameNumberLabel.setBounds(355, 5, 50, 15);
        this.add(frameNumberLabel);

        //JSlider
        frameSlider = new JSlider(JSlider.HORIZONTAL);
        frameSlider.setBorder(BorderFactory.createEmptyBorder(1, 1, 1, 1));
        frameSlider.setBounds(305, 22, 100, 20);
        frameSlider.setBackground(Color.lightGray);
        frameSlider.setEnabled(false);
        // stateChanged fires on programmatic setValue calls too, not only on user drags.
        frameSlider.addChangeListener(this);
        this.add(frameSlider);

        newIcon = new ImageIcon("SMDPlayerClasses/images/right.gif");
        avgButton = new JButton("Show Averages", newIcon);
        avgButton.setVerticalTextPosition(SwingConstants.CENTER);
        avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
        avgButton.setFont(f0);
        avgButton.setForeground(Const.LABEL_COLOR);
        // updateShowAvgButton and updateHideAvgButton later move this button between x 410 and x
        // 520.
        avgButton.setBounds(410, 10, 115, 40);
        avgButton.setBorder(newBorder);
        avgButton.addActionListener(this);
        avgButton.setEnabled(false);
        this.add(avgButton);

        // Nested panel, also without a layout manager, placed at y 310 inside this panel.
        JPanel infoPanel = new JPanel();
        infoPanel.setLayout(null);
        infoPanel.setBackground(Color.lightGray);
        infoPanel.setBounds(0, 310, 505, 365);

        JLabel tempLabel2 = new JLabel("Number of particles: ");
        tempLabel2.setForeground(Const.LABEL_COLOR);
        tempLabel2.setFont(f0);
        tempLabel2.setBounds(20, 5, 120, 13);
        infoPanel.add(tempLabel2);

        nAtomLabel = new JLabel();
        nAtomLabel.setForeground(Color.black);
        nAtomLabel.setFont(f0);
        nAtomLabel.setBounds(140, 5, 30, 13);
        infoPanel.add(nAtomLabel);

        tempLabel2 = new JLabel("Number of type G: ");
        tempLabel2.setForeground(Const.LABEL_COLOR);
        tempLabel2.setFont(f0);
        tempLabel2.setBounds(20, 23, 120, 13);
        infoPanel.add(tempLabel2);

        nAtomGLabel = new JLabel();
        nAtomGLabel.setForeground(Color.black);
        nAtomGLabel.setFont(f0);
        nAtomGLabel.setBounds(140, 23, 30, 13);
        infoPanel.add(nAtomGLabel);

        tempLabel2 = new JLabel("Number of type B: ");
        tempLabel2.setForeground(Const.LABEL_COLOR);
        tempLabel2.setFont(f0);
        tempLabel2.setBounds(20, 41, 120, 13);
        infoPanel.add(tempLabel2);

        nAtomBLabel = new JLabel();
        nAtomBLabel.setForeground(Color.black);
        nAtomBLabel.setFont(f0);
        nAtomBLabel.setBounds(140, 41, 30, 13);
        infoPanel.add(nAtomBLabel);

        // The button text doubles as its action command, so toggling the text switches what the
        // next click does.
        showAddInfo = new JButton("Show Additional Information");
        showAddInfo.setFont(f0);
        showAddInfo.setBorder(newBorder);
        showAddInfo.setBounds(260, 35, 190, 20);
        showAddInfo.addActionListener(this);
        infoPanel.add(showAddInfo);

        constTLabel = new JLabel("Heat Bath On");
        constTLabel.setForeground(Const.LABEL_COLOR);
        constTLabel.setFont(f0);
        constTLabel.setBounds(260, 20, 150, 15);
        constTLabel.setVisible(false);
        infoPanel.add(constTLabel);

        constPTLabel = new JLabel("Constant Pressure and Temperature");
        constPTLabel.setForeground(Const.LABEL_COLOR);
        constPTLabel.setFont(f0);
        constPTLabel.setBounds(260, 20, 210, 15);
        constPTLabel.setVisible(false);
        infoPanel.add(constPTLabel);

        massLabel1 = new JLabel("B particle mass:");
        massLabel1.setForeground(Const.LABEL_COLOR);
        massLabel1.setFont(f0);
        massLabel1.setBounds(260, 5, 150, 15);
        infoPanel.add(massLabel1);

        massLabel2 = new JLabel();
        massLabel2.setForeground(Color.black);
        massLabel2.setFont(f0);
        massLabel2.setBounds(411, 5, 210, 15);
        infoPanel.add(massLabel2);

        // Read-only and word-wrapped; it is filled from param.text by updateControls.
        textArea = new JTextArea();
        textArea.setBorder(newBorder);
        textArea.setFont(f0);
        textArea.setEditable(false);
        textArea.setLineWrap(true);
        textArea.setWrapStyleWord(true);
        JScrollPane scrollPane = new JScrollPane(textArea);
        scrollPane.setVerticalScrollBarPolicy(
                JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
        scrollPane.setPreferredSize(new Dimension(460, 55));
        scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
        scrollPane.setBounds(20, 59, 480, 55);
        infoPanel.add(scrollPane);

        this.add(infoPanel);
    }

    /**
     * Creating the dialog here rather than in the constructor means updateControls, showAddInfo
     * and hideAddInfo must not be called before this.
     */
    void start() {
        addInfoDialog = new AdditionalInfoDialog(theApplet);
    }

    /**
     * Makes the next Play clear the graph before starting.
     */
    void setStartAgain() {
        startAgain = true;
    }

    void updateFrameNumber(short frameNumber) {
        frameNumberLabel.setText(Integer.toString(frameNumber));
    }

    /**
     * Resets only the label, without calling Hide, so the next click is dispatched as a show
     * request.
     */
    void updateShowAddInfoButton() {
        showAddInfo.setText("Show Additional Information");
    }

    //------------------------------------- Update controls

    void updateNAtom() {
        // Reads the total and both type counts from param, converting each int to text.
        nAtomLabel.setText(Integer.toString(param.nAtom));
        nAtomGLabel.setText(Integer.toString(param.nAtomG));
        nAtomBLabel.setText(Integer.toString(param.nAtomB));
    }


    //------------------------------ Controls

    // Update playback control panel

    void updateControls() {

        // A frame number of 0 leaves the label showing its previous value.
        if (param.frameNumber != 0) {
            updateFrameNumber(param.frameNumber);
        }

        // Counts are redrawn only when the G or B count changed; updateOldNAtom then copies the
        // current counts so this block does not repeat.
        if (param.nAtomG != param.nAtomGOld ||
                param.nAtomB != param.nAtomBOld) {
            updateNAtom();
            param.updateOldNAtom();
        }

        // Visibility is changed only when it differs, and depends only on whether any B particles
        // exist.
        if (param.nAtomB == 0) {
            if (massLabel1.isVisible()) {
                massLabel1.setVisible(false);
                massLabel2.setVisible(false);
            }
        }
        else {
            if (!massLabel1.isVisible()) {
                massLabel1.setVisible(true);
                massLabel2.setVisible(true);
            }
        }

        // Truncates to three decimals: massB 2.34567 gives 2345.67, then int 2345, then 2.345;
        // negative values truncate toward zero.
        if (param.massB != param.massBold) {
            massLabel2.setText(Float.toString(
                    (float) (((int) (param.massB * 1000.0)) / 1000.0)));
            param.updateOldmassB();
        }

        // When the previous sigma is 0 no notice is shown, but the magnification label is still
        // set. Otherwise a moving piston with a shrinking width takes priority over the direction
        // of the sigma change. The byte passed to MagAlert is 0, 1 or 2, matching the auto,
        // increase and decrease flags.
        if (param.sigma != param.sigmaOld) {
            if (param.sigmaOld != 0) { // Display Notes
                if (param.piston != 0 &&
                        param.width < param.widthOld) {
                    if (autoDensityAlert) {
                        new MagAlert(theApplet,
                                " As the piston moves upwards, the volume of the container\n" +
                                " increases. At this point, the height of the container has\n" +
                                " exceeded the screen limit. The program will automatically\n" +
                                " reduce magnification so you can visualize the entire container.",
                                (byte) 0);
                    }
                }
                else if (param.sigma > param.sigmaOld) {
                    if (incrDensityAlert) {
                        new MagAlert(theApplet,
                                " The number density has increased. Since the number of\n" +
                                " particles has not changed the volume will decrease. At this\n" +
                                " point the program automatically increases the magnification\n" +
                                " so that the particles appear bigger.",
                                (byte) 1);
                    }
                }
                else if (param.sigma < param.sigmaOld) {
                    if (decrDensityAlert) {
                        new MagAlert(theApplet,
                                " The number density has decreased. Since the number of\n" +
                                " particles has not changed, the volume will increase. At this\n" +
                                " point the program will automatically  reduce magnification\n" +
                                " (the particles appear smaller) so that you can visualize the\n" +
                                " entire container.",
                                (byte) 2);
                    }
                }
            }
            // Runs for every sigma change, including the first, before the old sigma is replaced.
            setMagLabel();
            param.updateOldSigma();
        }

        // Runs on every call, so the width comparison above is always against the width seen on
        // the previous call.
        param.updateOldWidth();

        // The text is copied only when param flags new text; clearUpdateText resets the flag so it
        // is not copied again.
        if (param.updateText) {
            textArea.setText(param.text);
            param.clearUpdateText();
        }

        // A constant-PT change takes precedence: constT is only examined inside this branch when
        // constPT turns off. A constT change on its own goes to the else-if branch.
        if (param.constPT != param.constPTold) {
            if (param.constPT) {
                constTLabel.setVisible(false);
                constPTLabel.setVisible(true);
            }
            else {
                constPTLabel.setVisible(false);
                if (param.constT) {
                    constTLabel.setVisible(true);
                }
            }
        }
        else if (param.constT != param.constTold) {
            if (param.constT) {
                constTLabel.setVisible(true);
            }
            else {
                constTLabel.setVisible(false);
            }
        }

        // The dialog is refreshed after the panel's own fields, using the same param state.
        addInfoDialog.updateControls();
    }

    /**
     * setValue(0) is clamped to the new minimum of 1; each of these setters can trigger
     * stateChanged if it alters the value.
     */
    void setFrameSlider() {
        frameSlider.setMinimum(1);
        frameSlider.setMaximum(param.maxFrameNumber);
        frameSlider.setValue(0);
        frameSlider.setEnabled(true);
    }

    /**
     * Sets the button state for the first frame: only forward play is possible.
     */
    void updateFRButtons() { // enable frame forward button
        forwardButton.setEnabled(true);
        reverseButton.setEnabled(false);
    }

    /**
     * Disables frame changes while playback runs; Pause stays enabled so the user can stop.
     */
    void hideControls() {
        frameSlider.setEnabled(false);
        forwardButton.setEnabled(false);
        reverseButton.setEnabled(false);
    }

    /**
     * Clears the text area by replacing its contents with a single space.
     */
    void hideTextArea() {
        textArea.setText(" ");
    }

    /**
     * Because param.frameNumber already equals the slider value, the resulting stateChanged call
     * skips its work. The buttons are only enabled here, never disabled: with 100 frames and frame
     * 100, only Rewind is turned on.
     */
    void showControls() {
        frameSlider.setValue(param.frameNumber); // this should automatically update the frame slider bar.
        frameSlider.setEnabled(true);

        if (param.frameNumber < param.maxFrameNumber) {
            forwardButton.setEnabled(true);
        }
        if (param.frameNumber > 1) {
            reverseButton.setEnabled(true);
        }
    }

    /**
     * The inequality guard ignores events where the slider merely mirrors the current frame, as in
     * showControls. A real move records the chosen frame as frameNumberNew, which Play and Rewind
     * compare with frameNumber to decide whether to skip. With 50 frames and frame 1, Play is
     * enabled and Rewind disabled.
     */
    public void stateChanged(ChangeEvent e) {
        JSlider slider = (JSlider) e.getSource();
        int frame = slider.getValue();

        if (frameSlider == slider &&
                param.frameNumber != frame) {

            updateFrameNumber( (short) frame);
            param.setFrameNumberNew( (short) frame);

            if (frame < param.maxFrameNumber) {
                forwardButton.setEnabled(true);
            }
            else {
                forwardButton.setEnabled(false);
            }

            if (frame > 1) {
                reverseButton.setEnabled(true);
            }
            else {
                reverseButton.setEnabled(false);
            }

            // clears graph
            theApplet.graphPanel.graph.resetConcentration();
        }
    }

//------------------------------------- Average

    void enableAvgButton(boolean b) {
        // Enables or disables the averages toggle button.
        avgButton.setEnabled(b);
    }

    /**
     * Changing the text to "Hide Averages" also changes the command the next click sends, and the
     * button moves right to x 520.
     */
    void updateHideAvgButton() {
        ImageIcon newIcon;
        newIcon = new ImageIcon(
                "SMDPlayerClasses/images/left.gif");
        avgButton.setIcon(newIcon);
        avgButton.setText("Hide Averages");
        avgButton.setHorizontalTextPosition(SwingConstants.RIGHT);
        avgButton.setBounds(520, 5, 115, 50);
    }

    /**
     * Restores the "Show Averages" text and icon and moves the button back to x 410.
     */
    void updateShowAvgButton() {
        ImageIcon newIcon;
        newIcon = new ImageIcon(
                "SMDPlayerClasses/images/right.gif");
        avgButton.setIcon(newIcon);
        avgButton.setText("Show Averages");
        avgButton.setHorizontalTextPosition(SwingConstants.LEFT);
        avgButton.setBounds(410, 5, 115, 50);
    }

//------------------------------------- Action Listener

    public void actionPerformed(ActionEvent e) {

        // JButton action commands default to their text, so dispatch is by label; the last two
        // commands match none of this panel's own controls.
        String label = e.getActionCommand();

        if ("Play".equals(label)) { // forward frame

            // The graph is cleared only on the first Play after setStartAgain.
            if (startAgain) {
                startAgain = false;
                theApplet.graphPanel.graph.clearGraph();
            }

            // Direction is set before skipFrames and setRunning so both act in the new direction.
            theApplet.setReverse(false);

            // A differing frameNumberNew means the slider picked another frame; if skipFrames
            // returns true, playback is not started.
            if (param.frameNumber != param.frameNumberNew) {
                if (theApplet.skipFrames()) {
                    return;
                }
            }

            // Controls are hidden only when the applet reports that running actually started.
            if (theApplet.setRunning(true)) {
                hideControls();
            }
        }

        else if ("Rewind".equals(label)) {
            // backward frame
            theApplet.setReverse(true);

            // Same skip check as Play, but a pending startAgain is left untouched.
            if (param.frameNumber != param.frameNumberNew) {
                if (theApplet.skipFrames()) {
                    return;
                }
            }

            if (theApplet.setRunning(true)) {
                hideControls();
            }
        }

        else if ("Pause".equals(label)) {
            // stop forward and backward frame
            showControls();
            // Controls are restored from the current frame first, then playback is stopped.
            theApplet.setRunning(false);
        }

        else if (
                "Show Additional Information".equals(label)) {
            // show additional information dialog
            showAddInfo();
        }

        else if (
                "Hide Additional Information".equals(label)) {
            // hide additional information dialog
            hideAddInfo();
        }

        else if ("Show Averages".equals(label)) {
            // show average graphs
            // Swap Button to "Hide averages".
            updateHideAvgButton();
            // The button is swapped before the averages are shown.
            theApplet.showAvg();
        }

        else if ("Hide Averages".equals(label)) {
            // hide average graphs
            // Swap Button back to "Show Averages".
            updateShowAvgButton();
            // The button is swapped back before the averages are hidden.
            theApplet.hideAvg();
        }
        else if ("Disable All Notices".equals(label)) {
            // These two commands only flip the notice flags and the menu label.
            disableAllNotices();
        }
        else if ("Enable All Notices".equals(label)) {
            enableAllNotices();
        }
    }

    /**
     * Turns off all three notices, then sets the menu label to the opposite command so the next
     * selection re-enables them.
     */
    void disableAllNotices() {
        autoDensityAlert = false;
        incrDensityAlert = false;
        decrDensityAlert = false;
        theApplet.menu.setAllNoticesLabel("Enable All Notices");
    }

    /**
     * Turns all three notices back on, then sets the menu label to the disabling command.
     */
    void enableAllNotices() {
        autoDensityAlert = true;
        incrDensityAlert = true;
        decrDensityAlert = true;
        theApplet.menu.setAllNoticesLabel("Disable All Notices");
    }

    /**
     * The single-flag setters leave the menu's all-notices label unchanged.
     */
    void setAutoDensityAlert(boolean b) {
        autoDensityAlert = b;
    }

    void setIncrDensityAlert(boolean b) {
        incrDensityAlert = b;
    }

    void setDecrDensityAlert(boolean b) {
        decrDensityAlert = b;
    }

    //------------------------------------- Magnification Window

    void setMagLabel() {
        // Until showMagWindow first runs there is no window, so sigma changes only update param.
        if (magWindow == null) {
            return;
        }
        magWindow.setMagLabel(param.sigma);
    }

    /**
     * The first call creates the window and sets its label. Later calls show it again at the
     * applet's screen origin, and getLocationOnScreen throws if the applet is not showing.
     */
    void showMagWindow() {
        if (magWindow == null) {
            magWindow = new MagWindow(theApplet);
            setMagLabel();
        }
        else {
            Point origin = theApplet.getLocationOnScreen();
            magWindow.Show(origin);
        }
    }

    /**
     * The index refers to the current item list, so its meaning depends on whether addCPItems has
     * run.
     */
    void selectCPChoice(int index) {
        cpChoice.setSelectedIndex(index);
    }

    /**
     * Changing the label makes the next click hide the dialog.
     */
    void showAddInfo() {
        showAddInfo.setText("Hide Additional Information");
        addInfoDialog.Show();
    }

    /**
     * Changing the label makes the next click show the dialog again.
     */
    void hideAddInfo() {
        showAddInfo.setText("Show Additional Information");
        addInfoDialog.Hide();
    }

    /**
     * More than three items means the energy modes are already present, so repeated calls add
     * nothing. Inserting at 1, 2 and 3 places them right after Particle Type.
     */
    void addCPItems() {
        if (cpChoice.getItemCount() > 3) {
            return;
        }

        cpChoice.insertItemAt("Absolute Kin.E", 1);
        cpChoice.insertItemAt("Relative Kin.E", 2);
        cpChoice.insertItemAt("Pot. Energy", 3);
    }

    /**
     * Exactly three items means nothing was added; otherwise the three energy modes are removed by
     * value, not by index.
     */
    void removeCPItems() {
        if (cpChoice.getItemCount() == 3) {
            return;
        }

        cpChoice.removeItem("Absolute Kin.E");
        cpChoice.removeItem("Relative Kin.E");
        cpChoice.removeItem("Pot. Energy");
    }

}
