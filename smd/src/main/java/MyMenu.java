/*
 * Builds the program's menu bar and routes its commands. Some items report straight to the LJ
 * instance passed in, while the rest come to this bar's actionPerformed, which picks a branch by
 * the item's visible label text. Save dialogs, spectrum windows, the edit and select windows and
 * the snapshot desktop frame are created on first request and re-shown on later ones. Three groups
 * of check-box items (iterations, background, delay) act as single choices through
 * updateMenuItems. The applet calls back through the enable, disable and label setters to keep
 * items in step with simulation state.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

/**
 * Acts as the listener only for the items registered with this; the others are handled by
 * theApplet, so moving an item between listeners means moving its handling too.
 */
class MyMenu extends JMenuBar implements ActionListener {
    /**
     * Items kept as fields because their enabled state or label changes after construction; the
     * rest live only as locals.
     */
    JMenuItem openAppFile,
                resetExpItem,
                saveDataItem,
                saveHistogramItem,
                saveMovieItem,
                editParticles,
                selectParticles,
                resetTrajectories,
                copyGraph,
                copyPicture,
                kinESpecter,
                kinE2Specter,
                potESpecter,
                noticesItem;
    /**
     * Check-box groups used as single choices; in each, index 0 starts ticked and updateMenuItems
     * clears the old tick when a new one is taken.
     */
    JCheckBoxMenuItem numberItem[];
    JCheckBoxMenuItem backgroundItem[];
    JCheckBoxMenuItem[] speedItem;
    LJ theApplet;
    /**
     * Both fields use the same dialog type, one for data and one for the movie, and stay null
     * until first chosen.
     */
    SaveParamDialog saveParamDialog, saveMovieDialog;
    SaveSimulation saveSimulation;
    KinESpecter kinESpecterWin, kinE2SpecterWin;
    PotESpecter potESpecterWin;
    MassSpecter massSpecterWin;
    EditSystem editWindow;
    SelectParticles selectWindow;
    DesktopFrame desktopFrame;
    
    /**
     * The constructor needs applet.param to be set, since SaveSimulation is built from it at the
     * end.
     */
    MyMenu(LJ applet) {
	theApplet = applet;
     // File menu
	JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('f');
        openAppFile = new JMenuItem("Open Preset Experiment...");
	// Items handed to theApplet are matched there, so their label texts are part of that contract.
	openAppFile.addActionListener(theApplet);
	fileMenu.add(openAppFile);
	JMenuItem openCustomExpFile = new JMenuItem("Open Custom Experiment...");
	openCustomExpFile.addActionListener(theApplet);
	fileMenu.add(openCustomExpFile);
	fileMenu.addSeparator();
	resetExpItem=new JMenuItem("Reset Experiment");
	// Starts disabled; only enableResetExp turns it on.
	resetExpItem.setEnabled(false);
	resetExpItem.addActionListener(theApplet);
	fileMenu.add(resetExpItem);
	JMenuItem resetDefItem=new JMenuItem("Reset Default Configuration");
	resetDefItem.addActionListener(theApplet);
	fileMenu.add(resetDefItem);
        fileMenu.addSeparator();
	JMenuItem saveExpItem=new JMenuItem("Save Experiment...");
	saveExpItem.addActionListener(theApplet);
	fileMenu.add(saveExpItem);
	saveDataItem = new JMenuItem("Start Saving Data...");
	// This item's label toggles between "Start Saving Data..." and "Stop Saving Data", and
	// actionPerformed matches both strings exactly, so any text change must be mirrored in both
	// places.
	saveDataItem.addActionListener(this);
	fileMenu.add(saveDataItem);
	saveHistogramItem=new JMenuItem("Save Histogram...");
	saveHistogramItem.setEnabled(false);
	saveHistogramItem.addActionListener(theApplet);
	fileMenu.add(saveHistogramItem);
        saveMovieItem = new JMenuItem("Start Saving Movie...");
	saveMovieItem.addActionListener(this);
	fileMenu.add(saveMovieItem);
        fileMenu.addSeparator();
	JMenuItem quitItem = new JMenuItem("Quit");
        quitItem.addActionListener(theApplet);
	fileMenu.add(quitItem);
	add(fileMenu);
	
    // Edit menu
	JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('e');
        editParticles = new JMenuItem("Particles...");
        editParticles.addActionListener(this);
	editMenu.add(editParticles);
        selectParticles = new JMenuItem("Select Particles...");
        selectParticles.addActionListener(this);
	editMenu.add(selectParticles);
	editMenu.addSeparator(); // Edit menu separator
    // Background items
	JMenu backgroundItems = new JMenu("Background");
	backgroundItem = new JCheckBoxMenuItem[3];
	backgroundItem[0] = new JCheckBoxMenuItem("Black");
	// Black starts ticked, which matches the Black branch in actionPerformed using background code
	// 0.
	backgroundItem[0].setSelected(true);
	backgroundItem[1] = new JCheckBoxMenuItem("White");
	backgroundItem[2] = new JCheckBoxMenuItem("Gray");
	for(int i=0;i<3;i++) {
	    backgroundItem[i].addActionListener(this);
	    backgroundItems.add(backgroundItem[i]);
	}
	editMenu.add(backgroundItems);
	editMenu.addSeparator(); // Edit menu separator
        resetTrajectories = new JMenuItem("Reset Trajectories");
	resetTrajectories.addActionListener(theApplet);
	// Stays disabled until setResetTrajectoriesEnabled is called.
	resetTrajectories.setEnabled(false);
        editMenu.add(resetTrajectories);
	add(editMenu);
	
    // Options menu
	JMenu optionsMenu = new JMenu("Options");
        optionsMenu.setMnemonic('o');
    // Graph updates items
	JMenu graphUpdatesMenu = new JMenu("Graph Updates");
	JCheckBoxMenuItem updateGraphItem = new JCheckBoxMenuItem("update graph every step");
	updateGraphItem.setSelected(false);
	updateGraphItem.addActionListener(theApplet);
	graphUpdatesMenu.add(updateGraphItem);
	optionsMenu.add(graphUpdatesMenu);
        optionsMenu.addSeparator();
    // Spectrum Items
	JMenu spectrumMenu = new JMenu("Show Spectrum");
        kinESpecter = new JMenuItem("Absolute Kinetic Energy Spectrum");
	kinESpecter.addActionListener(this);
	spectrumMenu.add(kinESpecter);
	kinE2Specter = new JMenuItem("Relative Kinetic Energy Spectrum");
	kinE2Specter.addActionListener(this);
        spectrumMenu.add(kinE2Specter);
        potESpecter = new JMenuItem("Potential Energy Spectrum");
	potESpecter.addActionListener(this);
	spectrumMenu.add(potESpecter);
	JMenuItem massSpecter = new JMenuItem("Mass Spectrum");
	massSpecter.addActionListener(this);
        spectrumMenu.add(massSpecter);
	optionsMenu.add(spectrumMenu);
        optionsMenu.addSeparator();
    // Show Magnification item
	JMenuItem showMag = new JMenuItem("Show Magnification");
	showMag.addActionListener(theApplet);
	optionsMenu.add(showMag);
        optionsMenu.addSeparator();
    // Select delay items
	JMenu delayMenu = new JMenu("Select Delay");
	speedItem = new JCheckBoxMenuItem[4];
	speedItem[0] = new JCheckBoxMenuItem("No Delay");
	speedItem[0].setSelected(true);
	speedItem[1] = new JCheckBoxMenuItem("Short Delay");
	speedItem[2] = new JCheckBoxMenuItem("Medium Delay");
	speedItem[3] = new JCheckBoxMenuItem("Long Delay");
	for(int i=0;i<4;i++) {
	    // Delay choices are handled by theApplet, which can clear the previous tick through
	    // updateSpeedItems.
	    speedItem[i].addActionListener(theApplet);
	    delayMenu.add(speedItem[i]);
	}
	optionsMenu.add(delayMenu);
        optionsMenu.addSeparator();
    // Item for "Disable All Notices"
	noticesItem = new JMenuItem("Disable All Notices");
	noticesItem.addActionListener(theApplet);
	optionsMenu.add(noticesItem);
	add(optionsMenu);
    // Iterations between displays
	JMenu numberOfSteps = new JMenu("Iterations Between Displays");
	numberOfSteps.setMnemonic('i');
	// Each label is matched by an exact string in actionPerformed that passes the same number to
	// setHiddenSteps, so adding a count needs a new array slot and a new branch.
	numberItem = new JCheckBoxMenuItem[6];
	numberItem[0] = new JCheckBoxMenuItem("5");
	numberItem[0].setSelected(true);
	numberItem[1] = new JCheckBoxMenuItem("10");
	numberItem[2] = new JCheckBoxMenuItem("50");
	numberItem[3] = new JCheckBoxMenuItem("100");
	numberItem[4] = new JCheckBoxMenuItem("500");
	numberItem[5] = new JCheckBoxMenuItem("1000");
	for(int i=0;i<6;i++) {
	    numberItem[i].addActionListener(this);
	    numberOfSteps.add(numberItem[i]);
	}
	add(numberOfSteps);
	
    // Take Snapshot
	JMenu snapMenu = new JMenu("Take Snapshot");
	snapMenu.setMnemonic('t');
	copyGraph = new JMenuItem("Graph");
	copyGraph.addActionListener(this);
	snapMenu.add(copyGraph);
	copyPicture = new JMenuItem("Screen");
	copyPicture.addActionListener(this);
	snapMenu.add(copyPicture);
	add(snapMenu);

    // Dialogs and spectrum windows are created on first use
	saveParamDialog = null;
	// Built eagerly here, unlike the dialogs and windows, which stay null until first use.
	saveSimulation = new SaveSimulation(theApplet.param);
	kinESpecterWin = null;
	kinE2SpecterWin = null;
	potESpecterWin = null;
	massSpecterWin = null;
	desktopFrame = null;
    }
    void enableChooseExp(boolean val) {
	openAppFile.setEnabled(val);
    }
    /**
     * When disabling, any open edit or select window is also hidden; enabling again does not
     * re-show them.
     */
    void enableEdit(boolean val) {
	copyGraph.setEnabled(val);
	copyPicture.setEnabled(val);
	editParticles.setEnabled(val);
	selectParticles.setEnabled(val);
	if(editWindow != null && !val) editWindow.Hide();
	if(selectWindow != null && !val) selectWindow.Hide();
    }
    void enableSaveHistogram() {
	saveHistogramItem.setEnabled(true);
    }
    void disableSaveHistogram() {
	saveHistogramItem.setEnabled(false);
    }
    void enableResetExp() {
	resetExpItem.setEnabled(true);
    }
    void disableResetExp() {
	resetExpItem.setEnabled(false);
    }
    /**
     * Clears the first ticked item other than pointedItem and stops, so it keeps a group exclusive
     * only while at most one other item is ticked. Example: "5" is ticked and the user clicks
     * "50", which Swing has already ticked; the loop finds "5" at index 0, unticks it and returns.
     * If no other item is ticked, nothing changes.
     */
    void updateMenuItems(JMenuItem item[],JMenuItem pointedItem) {
	for (int i=0;i<item.length;i++) {
	    if(item[i]!=pointedItem&&item[i].isSelected()) {
		item[i].setSelected(false);
		return;
	    }
	}
    }
    public void actionPerformed(ActionEvent e) {
	// The cast assumes every source is a JMenuItem. Because dispatch is by text, two items sharing
	// a label would reach the same branch.
	JMenuItem selected=(JMenuItem)e.getSource();
	String menuLabel=selected.getText();
	if ("Start Saving Data...".equals(menuLabel)) {
	    // The first click only constructs the dialog; later clicks re-show it and reset its ok
	    // state.
	    if (saveParamDialog == null) {
                saveParamDialog = new SaveParamDialog(theApplet,"Save data",false,theApplet.saveData);
	    }
	    else {
		saveParamDialog.showDialog();
		saveParamDialog.clearOk();
	    }
	    return;
	}
	// This label appears only after setDataItemLabel has renamed saveDataItem; stopping closes the
	// file, turns saving off and restores the start label.
	if ("Stop Saving Data".equals(menuLabel)) {
	    theApplet.saveData.closeFile();
	    theApplet.saveData.setSaveData(false);
	    saveDataItem.setText("Start Saving Data...");
	    return;
	}
	if ("Start Saving Movie...".equals(menuLabel)) {
	    if (saveMovieDialog == null) {
		saveMovieDialog = new SaveParamDialog(theApplet,"Save movie",true,theApplet.saveMovie);
	    }
	    else {
		saveMovieDialog.showDialog();
		saveMovieDialog.clearOk();
	    }
	    return;
	}
	if ("Stop Saving Movie".equals(menuLabel)) {
	    // Stopping the movie closes its file, restores the start label and hides the control
	    // panel's text button.
	    theApplet.saveMovie.closeFile();
	    saveMovieItem.setText("Start Saving Movie...");
	    theApplet.controlPanel.hideTextButton();
	    return;
	}
	if ("Particles...".equals(menuLabel)) {
	    editPart();
	    return;
	}
	if ("Select Particles...".equals(menuLabel)) {
	    selectPart();
	    return;
	}
	if ("Graph".equals(menuLabel)) {
	    createCopyGraphWindow();
	    return;
	}
	if ("Screen".equals(menuLabel)) {
	    createCopyPictureWindow();
	    return;
	}
	if ("Absolute Kinetic Energy Spectrum".equals(menuLabel)) {
	    createKinESpecterWindow(false);
	    return;
	}
	if ("Relative Kinetic Energy Spectrum".equals(menuLabel)) {
	    createKinE2SpecterWindow(false);
	    return;
	}
	if ("Potential Energy Spectrum".equals(menuLabel)) {
	    createPotESpecterWindow(false);
	    return;
	}
	if ("Mass Spectrum".equals(menuLabel)) {
	    createMassSpecterWindow(false);
	    return;
	}
	// If setHiddenSteps returns true, the clicked item is forced back to ticked and the other
	// ticks are left alone. Otherwise the previously ticked count is cleared.
	if ("5".equals(menuLabel)) {
	    if(theApplet.setHiddenSteps(5)) {
		selected.setSelected(true);
		return;
	    }
	    updateMenuItems(numberItem,selected);
	    return;
	}
        if ("10".equals(menuLabel)) {
	    if(theApplet.setHiddenSteps(10)) {
		selected.setSelected(true);
		return;
	    }
	    updateMenuItems(numberItem,selected);
	    return;
	}
        if ("50".equals(menuLabel)) {
	    if(theApplet.setHiddenSteps(50)) {
		selected.setSelected(true);
		return;
	    }
	    updateMenuItems(numberItem,selected);
	    return;
	}
        if ("100".equals(menuLabel)) {
	    if(theApplet.setHiddenSteps(100)) {
		selected.setSelected(true);
		return;
	    }
	    updateMenuItems(numberItem,selected);
	    return;
	}
        if ("500".equals(menuLabel)) {
	    if(theApplet.setHiddenSteps(500)) {
		selected.setSelected(true);
		return;
	    }
	    updateMenuItems(numberItem,selected);
	    return;
	}
        if ("1000".equals(menuLabel)) {
	    if(theApplet.setHiddenSteps(1000)) {
		selected.setSelected(true);
		return;
	    }
	    updateMenuItems(numberItem,selected);
	    return;
        }
	// Clicking the current colour would untick it, so it is ticked again. Otherwise the colour
	// changes and the old tick is cleared. Example: the code is 0, the user clicks White, 1 is set
	// and Black is unticked.
	if ("Black".equals(menuLabel)) {
                if(theApplet.screenPanel.backgroundColor != 0) {
		    theApplet.screenPanel.setBackground(0);
		    updateMenuItems(backgroundItem,selected);
		}
		else selected.setSelected(true);
		return;
	}
	if ("White".equals(menuLabel)) {
                if(theApplet.screenPanel.backgroundColor != 1) {
		    theApplet.screenPanel.setBackground(1);
		    updateMenuItems(backgroundItem,selected);
		}
		else selected.setSelected(true);
		return;
	}
	if ("Gray".equals(menuLabel)) {
                if(theApplet.screenPanel.backgroundColor != 2) {
		    theApplet.screenPanel.setBackground(2);
		    updateMenuItems(backgroundItem,selected);
		}
		else selected.setSelected(true);
		return;
	}
    }
    void setMovieItemLabel(String str) {
	saveMovieItem.setText(str);
    }
    void setDataItemLabel(String str) {
	saveDataItem.setText(str);
    }
    void setAllNoticesLabel(String str) {
	noticesItem.setText(str);
    }
    void updateSpeedItems(JMenuItem selItem) {
        updateMenuItems(speedItem,selItem);
    }
    void updateEditWindow(short nRow) {
	if(editWindow != null) editWindow.update(nRow);
    }
    void createCopyGraphWindow() {
	// The snapshot window is titled after the graph currently chosen in the graph panel.
	String title = (String)theApplet.graphPanel.graphChoice.getSelectedItem();
	// One desktop frame is shared by all snapshots. It is created once, made visible again if it
	// was hidden, and otherwise brought forward.
	if(desktopFrame == null) desktopFrame = new DesktopFrame();
	else if(!desktopFrame.isVisible()) desktopFrame.setVisible(true);
	else desktopFrame.show();
	// getShiftX and getShiftY give the frame's offset for the new window's position.
	GraphWindow graphWin = new GraphWindow(title,desktopFrame.getShiftX(),desktopFrame.getShiftY());
	desktopFrame.addWin(graphWin);
	// The window is given the graph's off-screen image, and init is called only after addWin has
	// added the window to the frame.
	graphWin.init(theApplet.graphPanel.graph.offImage);
	// A vetoed selection is ignored, and the window stays in the frame either way.
	try {
	    graphWin.setSelected(true);
	}
	catch (java.beans.PropertyVetoException e) {
	}
    }
    void createCopyPictureWindow() {
	if(desktopFrame == null) desktopFrame = new DesktopFrame();
	else if(!desktopFrame.isVisible()) desktopFrame.setVisible(true);
	else desktopFrame.show();
	PictureWindow picWin = new PictureWindow(desktopFrame.getShiftX(),desktopFrame.getShiftY());
	desktopFrame.addWin(picWin);
	// The same order as the graph snapshot, using the screen panel's off-screen image instead.
	picWin.init(theApplet.screenPanel.offImage);
	try {
	    picWin.setSelected(true);
	}
	catch (java.beans.PropertyVetoException e) {
	}
    }
    /**
     * isLoading is passed on both at creation and when re-showing. The absolute window gets a
     * fixed 4.0f and a false flag, unlike the relative one.
     */
    void createKinESpecterWindow(boolean isLoading) {
	if(kinESpecterWin == null) {
	    kinESpecterWin = new KinESpecter(theApplet,"Absolute Kinetic Energy Spectrum",4.0f,false,isLoading);
	}
	else kinESpecterWin.Show(theApplet.getLocationOnScreen(),isLoading);
    }
    /**
     * Same KinESpecter type as the absolute window, built with the current temperature and a true
     * flag.
     */
    void createKinE2SpecterWindow(boolean isLoading) {
	if(kinE2SpecterWin == null) {
	    kinE2SpecterWin = new KinESpecter(theApplet,"Relative Kinetic Energy Spectrum",
				    theApplet.param.fParam.temperature,true,isLoading);
	}
        else {
            // The temperature is refreshed before re-showing, since it may have changed since
            // creation.
            kinE2SpecterWin.updateTemp(theApplet.param.fParam.temperature);
            kinE2SpecterWin.Show(theApplet.getLocationOnScreen(),isLoading);
        }
    }
    void createPotESpecterWindow(boolean isLoading) {
	// maxPotE becomes the larger of epsAB and epsBB, but never below 1.0, and ties go to epsBB.
	// Examples: epsAB 0.5 and epsBB 2.5 give 2.5; both 0.8 give 1.0.
	float maxPotE=1.0f;
	if(theApplet.param.fParam.epsAB > theApplet.param.fParam.epsBB) {
	    if(theApplet.param.fParam.epsAB > 1.0f) maxPotE=theApplet.param.fParam.epsAB;
	}
	else if(theApplet.param.fParam.epsBB > 1.0f) maxPotE=theApplet.param.fParam.epsBB;
	// An existing window gets the recomputed maximum before it is re-shown.
	if(potESpecterWin == null) {
	    potESpecterWin = new PotESpecter(theApplet,"Potential Energy Spectrum",maxPotE,isLoading);
	}
	else {
            potESpecterWin.setMaxPotE(maxPotE);
	    potESpecterWin.Show(theApplet.getLocationOnScreen(),isLoading);
	}
    }
    void createMassSpecterWindow(boolean isLoading) {
	if(massSpecterWin == null) {
	    massSpecterWin = new MassSpecter(theApplet,"Mass Spectrum",isLoading);
	}
	else massSpecterWin.Show(theApplet.getLocationOnScreen(),isLoading);
    }
    /**
     * Only a window that exists and is not hidden is updated; this one reads param.temperature.
     */
    void updateSpecterWindows() {
	if(kinE2SpecterWin != null && !kinE2SpecterWin.isHide())
	    kinE2SpecterWin.updateTemp(theApplet.param.temperature);
    }
    void updatePotEWindow() {
	// Uses the same max-of-1.0-epsAB-epsBB rule as createPotESpecterWindow, applied only while the
	// window is shown.
	if(potESpecterWin != null && !potESpecterWin.isHide()) {
	    float maxPE=1.0f;
	    if(theApplet.param.fParam.epsAB > theApplet.param.fParam.epsBB) {
		if(theApplet.param.fParam.epsAB > 1.0f) maxPE=theApplet.param.fParam.epsAB;
	    }
	    else if(theApplet.param.fParam.epsBB > 1.0f) maxPE=theApplet.param.fParam.epsBB;
	    potESpecterWin.setMaxPotE(maxPE);
	}
    }
    /**
     * Codes 1 to 4 open the absolute kinetic, relative kinetic, potential and mass windows with
     * isLoading true; any other value does nothing.
     */
    void openSpectrumWindow(byte window) {
	switch(window) {
	    case 1:
		createKinESpecterWindow(true);
		break;
	    case 2:
		createKinE2SpecterWindow(true);
		break;
	    case 3:
		createPotESpecterWindow(true);
		break;
	    case 4:
		createMassSpecterWindow(true);
		break;
	}
    }
    /**
     * Precondition: the matching window has already been created, because Hide is called on the
     * field with no null test.
     */
    void closeSpectrumWindow(byte window) {
	switch(window) {
	    case 1:
		kinESpecterWin.Hide();
		break;
	    case 2:
		kinE2SpecterWin.Hide();
		break;
	    case 3:
		potESpecterWin.Hide();
		break;
	    case 4:
		massSpecterWin.Hide();
		break;
	}
    }
    /**
     * Refused while controlPanel.colorPart is above 4 or the select window is visible, so the edit
     * and select windows are never open together.
     */
    void editPart() {
	if(theApplet.controlPanel.colorPart > 4) {
	    warning("Please, switch \'Display particles\' to \'Particle Type\' and try again!");
	    return;
	}
	if(selectWindow!=null && selectWindow.isVisible()) {
	    warning("Please, close Select Particles window and try again!");
	    return;
	}
	// Created on first use; after that, the same instance is re-shown.
	if(editWindow == null) {
	    editWindow = new EditSystem(theApplet);
	}
	else editWindow.Show(theApplet);
    }
    /**
     * Mirrors editPart, with the edit window's visibility as the blocking condition.
     */
    void selectPart() {
	if(theApplet.controlPanel.colorPart > 4) {
	    warning("Please, switch \'Display particles\' to \'Particle Type\' and try again!");
	    return;
	}
	if(editWindow!=null && editWindow.isVisible()) {
	    warning("Please, close Edit Particles window and try again!");
	    return;
	}
	if(selectWindow == null) {
	    selectWindow = new SelectParticles(theApplet);
	}
	else selectWindow.Show(theApplet);
    }
    /**
     * Shows a modal warning dialog centred on the applet.
     */
    void warning(String str) {
	JOptionPane.showMessageDialog(theApplet,str,"Notice",JOptionPane.WARNING_MESSAGE);
    }
    /**
     * Only a visible select window has its unselect-all button refreshed.
     */
    void updateSelectPartWindow() {
	if(selectWindow != null && selectWindow.isVisible()) selectWindow.updateUnselectAllPartButton();
    }
    void setResetTrajectoriesEnabled(boolean value) {
	resetTrajectories.setEnabled(value);
    }
}
