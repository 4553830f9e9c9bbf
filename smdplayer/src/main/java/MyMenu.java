/*
 * Builds the player's menu bar and sends nearly every item's action events to the viewer, which
 * acts as their listener. The one exception, the notices item, is wired to the control panel in
 * start(), which must be called once the viewer's controlPanel exists. "Pause at Captions" has no
 * listener and is read through isStopMovie instead. The background and speed check boxes act as
 * single-choice groups only through the viewer calling updateBackgroundItems and updateSpeedItems.
 * Other methods switch items on or off as the loaded movie allows.
 */
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;

class MyMenu extends JMenuBar {
    JMenuItem openAppFile,
                resetTrajectories,
                copyGraph,
                copyPicture,
                kinESpecter,
                kinE2Specter,
                potESpecter,
                noticesItem;
    /**
     * Three background choices, Black selected at start, kept to one selection by
     * updateBackgroundItems.
     */
    JCheckBoxMenuItem backgroundItem[];
    JCheckBoxMenuItem[] speedItem;
    JCheckBoxMenuItem stopMovieItem;
    MovieViewer theApplet;

    MyMenu(MovieViewer applet) {
	theApplet = applet;
     // File menu
	JMenu fileMenu = new JMenu("File");
        fileMenu.setMnemonic('f');
        openAppFile = new JMenuItem("Open Preset Movie...");
	openAppFile.addActionListener(theApplet);
	fileMenu.add(openAppFile);
	JMenuItem openCustomFile = new JMenuItem("Open Custom Movie...");
	openCustomFile.addActionListener(theApplet);
	fileMenu.add(openCustomFile);
        fileMenu.addSeparator();
	JMenuItem quitItem = new JMenuItem("Quit");
        quitItem.addActionListener(theApplet);
	fileMenu.add(quitItem);
	add(fileMenu);

    // Edit menu
	JMenu editMenu = new JMenu("Edit");
        editMenu.setMnemonic('e');
    // Background items
	JMenu backgroundItems = new JMenu("Background");
	backgroundItem = new JCheckBoxMenuItem[3];
	backgroundItem[0] = new JCheckBoxMenuItem("Black");
	backgroundItem[0].setSelected(true);
	backgroundItem[1] = new JCheckBoxMenuItem("White");
	backgroundItem[2] = new JCheckBoxMenuItem("Gray");
	for(int i=0;i<3;i++) {
	    backgroundItem[i].addActionListener(theApplet);
	    backgroundItems.add(backgroundItem[i]);
	}
	editMenu.add(backgroundItems);
	editMenu.addSeparator(); // Edit menu separator
        resetTrajectories = new JMenuItem("Reset Trajectories");
	resetTrajectories.addActionListener(theApplet);
	// Disabled until setResetTrajectoriesEnabled(true).
	resetTrajectories.setEnabled(false);
        editMenu.add(resetTrajectories);
	add(editMenu);

    // Options menu
	JMenu optionsMenu = new JMenu("Options");
        optionsMenu.setMnemonic('o');
    // Spectrum Items (the energy ones only for movies saved with energies)
	JMenu spectrumMenu = new JMenu("Show Spectrum");
        kinESpecter = new JMenuItem("Absolute Kinetic Energy Spectrum");
	kinESpecter.addActionListener(theApplet);
	spectrumMenu.add(kinESpecter);
	kinE2Specter = new JMenuItem("Relative Kinetic Energy Spectrum");
	kinE2Specter.addActionListener(theApplet);
        spectrumMenu.add(kinE2Specter);
        potESpecter = new JMenuItem("Potential Energy Spectrum");
	potESpecter.addActionListener(theApplet);
	spectrumMenu.add(potESpecter);
	JMenuItem massSpecter = new JMenuItem("Mass Spectrum");
	massSpecter.addActionListener(theApplet);
        spectrumMenu.add(massSpecter);
	optionsMenu.add(spectrumMenu);
	// Only the three energy spectra are switched off; the mass spectrum stays enabled because
	// setEnableShowSpecter does not touch it.
	setEnableShowSpecter(false);
        optionsMenu.addSeparator();
    // Show Magnification item
	JMenuItem showMag = new JMenuItem("Show Magnification");
	showMag.addActionListener(theApplet);
	optionsMenu.add(showMag);
        optionsMenu.addSeparator();
    // Select speed items
	JMenu speedMenu = new JMenu("Select Speed");
	// Four speed choices with Maximal selected at start, kept to one by updateSpeedItems.
	speedItem = new JCheckBoxMenuItem[4];
	speedItem[0] = new JCheckBoxMenuItem("Maximal");
	speedItem[0].setSelected(true);
	speedItem[1] = new JCheckBoxMenuItem("Normal");
	speedItem[2] = new JCheckBoxMenuItem("Slow");
	speedItem[3] = new JCheckBoxMenuItem("Extra Slow");
	for(int i=0;i<4;i++) {
	    speedItem[i].addActionListener(theApplet);
	    speedMenu.add(speedItem[i]);
	}
	optionsMenu.add(speedMenu);
        optionsMenu.addSeparator();
    // Pause the movie at each caption
	stopMovieItem = new JCheckBoxMenuItem("Pause at Captions");
	// No listener is added; its check state is polled through isStopMovie.
	optionsMenu.add(stopMovieItem);
        optionsMenu.addSeparator();
    // Item for "Disable All Notices" (listened to by the control panel, see start())
	noticesItem = new JMenuItem("Disable All Notices");
	optionsMenu.add(noticesItem);
	add(optionsMenu);

    // Take Snapshot
	JMenu snapMenu = new JMenu("Take Snapshot");
	snapMenu.setMnemonic('t');
	copyGraph = new JMenuItem("Graph");
	copyGraph.addActionListener(theApplet);
	snapMenu.add(copyGraph);
	copyPicture = new JMenuItem("Picture");
	copyPicture.addActionListener(theApplet);
	snapMenu.add(copyPicture);
	add(snapMenu);
    }
    void start() {
	// Needs theApplet.controlPanel to be non-null; each call adds one more listener, so a second
	// call would deliver each click twice.
	noticesItem.addActionListener(theApplet.controlPanel);
    }
    void enableChooseMovie(boolean val) {
	openAppFile.setEnabled(val);
    }
    void enableCopyGraph(boolean val) {
	copyGraph.setEnabled(val);
	copyPicture.setEnabled(val);
    }
    void setEnableShowSpecter(boolean val) {
	kinESpecter.setEnabled(val);
	kinE2Specter.setEnabled(val);
	potESpecter.setEnabled(val);
    }
    boolean isStopMovie() {
	return stopMovieItem.isSelected();
    }
    /**
     * Deselects the first selected item other than pointedItem and stops there, so it keeps a
     * group single-choice when at most one other item was on. For example, with Black selected and
     * White clicked, Black is turned off and White stays on.
     */
    void updateMenuItems(JMenuItem item[],JMenuItem pointedItem) {
	for (int i=0;i<item.length;i++) {
	    if(item[i]!=pointedItem&&item[i].isSelected()) {
		item[i].setSelected(false);
		return;
	    }
	}
    }
    void updateBackgroundItems(JMenuItem selItem) {
	updateMenuItems(backgroundItem,selItem);
    }
    /**
     * Selects the item at index and clears the rest; an index outside 0..2 clears all three.
     */
    void updateBackgroundItems(int index) {
	for (int i=0;i<backgroundItem.length;i++)
	    backgroundItem[i].setSelected(i == index);
    }
    void updateSpeedItems(JMenuItem selItem) {
        updateMenuItems(speedItem,selItem);
    }
    /**
     * The text comes from the caller, so this item's label can change between states.
     */
    void setAllNoticesLabel(String str) {
	noticesItem.setText(str);
    }
    void setResetTrajectoriesEnabled(boolean value) {
	resetTrajectories.setEnabled(value);
    }
}
