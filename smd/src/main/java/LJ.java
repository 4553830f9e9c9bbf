/*
 * The main window of the simulation and its loop. A daemon thread calls display while running is
 * set: hiddenSteps steps of Parameters, one measurement into the graph's present column, then the
 * screen, the labels, the graph, the averages and the data and movie files. Menu items reach
 * actionPerformed and are told apart by their text. The methods that change the system are
 * synchronized on this window, as display is, so a change from the event thread never lands in the
 * middle of a display. newSystem brings every view in line after a reset or an experiment load.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsDevice;
import java.awt.GraphicsEnvironment;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.BorderFactory;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

public class LJ extends JFrame implements Runnable, ActionListener {

	/**
	 * The display loop thread started by start.
	 */
	Thread aThread;
	Parameters param;
	MyMenu menu;
	ControlPanel controlPanel;
	ScreenPanel screenPanel;
	GraphPanel graphPanel;
	AvgPanel avgPanel;
	AdditionalControlsDialog addControls;
	BrownianMotion brMotion;
	SaveData saveData;
	SaveMovie saveMovie;
	SaveHistogram saveHistogram;
	ReadSimulation readSimulation;

	/**
	 * Cleared by pause and by closing; both the loop and display read it.
	 */
	boolean running;
	/**
	 * Enable and Disable All Notices set all three together; of them, only autoDensityAlert is
	 * read here, in showPistonAlert.
	 */
	boolean autoDensityAlert, incrDensityAlert, decrDensityAlert;
	/**
	 * Keeps a second piston notice from being queued while one is pending.
	 */
	boolean alertShown;
	/**
	 * Milliseconds slept after each display.
	 */
	int delay;
	long countStep;		// steps since Start Saving Data
	int dataSteps;		// steps since the last saved line
	int movieSteps;		// steps since the last saved frame

	String[] expNames;	// preset experiments of SMDClasses/args/Args.txt
	String expName;		// the experiment that Reset Experiment reloads

	public static final Image createXImage(int w, int h) {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
		GraphicsDevice gd = ge.getDefaultScreenDevice();
		GraphicsConfiguration gc = gd.getDefaultConfiguration();

		// return an Image in a quickly drawable format
		return gc.createCompatibleImage(w, h);
	}

	public static void main(final String argv[]) {
		try {
			// If the look and feel cannot be set, the default Swing one stays.
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		}
		catch (Exception e) {}

		Parameters p = new Parameters();

		LJ lj = new LJ(p);
		// start runs after the constructor has made the window visible.
		lj.start();
	}

	public LJ(Parameters p) {
		super("SMD");

		setResizable(true);
		param = p;
		brMotion = new BrownianMotion();
		saveData = new SaveData();
		saveMovie = new SaveMovie();
		saveHistogram = new SaveHistogram();
		readSimulation = new ReadSimulation(param);

		menu = new MyMenu(this);
		setJMenuBar(menu);
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.white);

		controlPanel = new ControlPanel(this);
		// The bounds hold all three panels up to x = 640. The preferred width of 505 ends with the
		// graph (screen 5 to 255, graph 255 to 505), and showAvg raises it to 640 for the
		// averages.
		controlPanel.setBounds(0, 0, 640, 425);
		controlPanel.setPreferredSize(new Dimension(505, 425));

		JPanel pnlScreen = new JPanel();
		pnlScreen.setLayout(null);
		pnlScreen.setBackground(Color.white);
		pnlScreen.setBounds(0, 60, 640, 250);

		screenPanel = new ScreenPanel(this);
		screenPanel.setBounds(5, 0, 250, 250);
		pnlScreen.add(screenPanel);

		graphPanel = new GraphPanel(this);
		graphPanel.setBounds(255, 0, 250, 250);
		pnlScreen.add(graphPanel);

		avgPanel = new AvgPanel();
		avgPanel.setBounds(505, 0, 135, 250);
		avgPanel.setVisible(false);
		pnlScreen.add(avgPanel);

		controlPanel.add(pnlScreen);
		getContentPane().add(controlPanel);

		// setViewportView moves controlPanel out of the first content pane into the viewport. The
		// scroll pane then becomes the content pane, so a window smaller than the panels scrolls.
		JScrollPane scrollPane = new JScrollPane();
		scrollPane.setViewportView(controlPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setContentPane(scrollPane);

		addControls = new AdditionalControlsDialog(this);

		running = false;
		autoDensityAlert = true;
		incrDensityAlert = true;
		decrDensityAlert = true;
		delay = 0;

		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				thisWindowClosing();
			}
		});

		setSize(540, 480);
		Dimension dScr = Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r = this.getBounds();
		// Centres the window horizontally at the top of the screen.
		this.setLocation((dScr.width - r.width) / 2, 0);
		this.setVisible(true);
	}

	/**
	 * Order matters here. The screen's image comes first, the experiment list next, and newSystem
	 * draws the first state before the thread starts calling display.
	 */
	public void start() {
		screenPanel.makeOffscreen();
		graphPanel.graphChoice.addItemListener(new ItemListener() {
			public void itemStateChanged(ItemEvent e) {
				// after the graph panel's own listener has set the graph
				SwingUtilities.invokeLater(new Runnable() {
					public void run() {
						updateSaveHistogramItem();
					}
				});
			}
		});

		expNames = new ReadArgs().getArgs("SMDClasses/args/Args.txt");
		// A missing or empty list disables Open Preset Experiment; chooseExperiment relies on the
		// null.
		if(expNames == null || expNames.length == 0) {
			expNames = null;
			menu.enableChooseExp(false);
		}

		newSystem();

		aThread = new Thread(this);
		// A daemon thread does not keep the JVM alive.
		aThread.setDaemon(true);
		aThread.start();
	}

	/**
	 * The data file is closed only while saving, and the movie file is closed in any case, before
	 * exiting.
	 */
	void thisWindowClosing() {
		running = false;
		if(saveData.saveData) {
			saveData.closeFile();
			saveData.setSaveData(false);
		}
		saveMovie.closeFile();
		dispose();
		System.exit(0);
	}

	public void run() {
		// Priority 4 is below Thread.NORM_PRIORITY, so the event thread gets time to paint.
		Thread.currentThread().setPriority(4);

		while(true) {
			if(!running) {
				sleep(20);
				continue;
			}
			display();
			// let the screen and the graph be painted before they are drawn again
			try {
				// invokeAndWait returns only after the events queued before PAINTED, among them
				// the repaints posted by display, are handled. Exceptions are ignored and the loop
				// goes on.
				SwingUtilities.invokeAndWait(PAINTED);
			}
			catch (Exception e) {}
			if(delay > 0) sleep(delay);
		}
	}

	/**
	 * Empty; only its place in the event queue matters.
	 */
	static final Runnable PAINTED = new Runnable() {
		public void run() {}
	};

	/**
	 * An interrupt ends the sleep early and is otherwise ignored.
	 */
	static void sleep(int ms) {
		try {
			Thread.sleep(ms);
		}
		catch (InterruptedException e) {}
	}

	// hiddenSteps time steps, then everything that follows them on the screen
	synchronized void display() {
		// pause may have cleared running between the loop's check and taking the lock.
		if(!running) return;

		// While a compression is under way densityCurr trails density. Comparing before and after
		// the steps finds the display in which it reached the target.
		boolean compressing = param.fParam.density != param.fParam.densityCurr;
		// Taken before the steps, since growBox can raise the piston container's height during
		// them.
		double height = param.boxSize[1];
		int steps = param.sParam.hiddenSteps;

		for(int i = 0; i < steps; i++) param.step();

		// The graph's present column; the same slot goes to the averages below.
		int slot = graphPanel.graph.dataManager.stepCount;
		param.measure(graphPanel.graph.data, slot);

		if(compressing && param.fParam.density == param.fParam.densityCurr) {
			// the compression is complete: magnify the smaller container
			screenPanel.setSigma();
			controlPanel.setMagLabel();
		}
		// The piston container's height changed, so the magnification is recomputed; the notice is
		// shown only when it grew.
		if(!param.sParam.box && param.boxSize[1] != height) {
			screenPanel.setSigma();
			controlPanel.setMagLabel();
			if(param.boxSize[1] > height) showPistonAlert();
		}

		// Set before updateScreen so that screen moves are turned into diameters at the present
		// magnification.
		brMotion.setScale(screenPanel.coef[0], screenPanel.width);
		screenPanel.updateScreen();
		controlPanel.updateValues();
		controlPanel.changeVolumeLabel();
		addControls.updateValues();
		// The width and height can only change while compressing or with the piston.
		if(compressing || !param.sParam.box) addControls.updateWidthHeight();

		graphPanel.update();

		if(saveData.saveData) {
			saveData.setData(graphPanel.graph.data, graphPanel.graph.dataManager.stepCount);
			countStep += steps;
			dataSteps += steps;
			// Example: step 100 and 30 steps per display give 30, 60, 90, 120, so the fourth
			// display saves and the 20 steps over are dropped.
			if(dataSteps >= saveData.step) {
				dataSteps = 0;
				saveData.save(countStep);
			}
		}

		// Stop Saving Movie (SaveMovie.closeFile) waits for a frame being written
		synchronized(saveMovie) {
			if(saveMovie.saveMovie) {
				saveMovie.setData(graphPanel.graph.data, graphPanel.graph.dataManager.stepCount);
				movieSteps += steps;
				if(movieSteps >= saveMovie.step) {
					movieSteps = 0;
					// The trajectory modes (colorPart above 4, the modes that enable Reset
					// Trajectories) need their positions brought up to date before a frame is
					// written.
					if(controlPanel.colorPart > 4) screenPanel.updateXY();
					// A true result ends the movie, so the menu item and the text button go back
					// to their idle state.
					if(saveMovie.saveFrame(screenPanel, param)) {
						menu.setMovieItemLabel("Start Saving Movie...");
						controlPanel.hideTextButton();
					}
				}
			}
		}

		// Averages build up only while the panel is shown; showAvg restarts them.
		if(avgPanel.isVisible()) {
			avgPanel.updateData(graphPanel.graph.data, slot);
			avgPanel.updateValues();
		}

		menu.updateSpecterWindows();
		updateSaveHistogramItem();
	}

	/**
	 * Called on the display thread; the MagAlert is built on the event thread, and alertShown is
	 * cleared once its constructor returns.
	 */
	void showPistonAlert() {
		if(!autoDensityAlert || alertShown) return;
		alertShown = true;
		SwingUtilities.invokeLater(new Runnable() {
			public void run() {
				new MagAlert(LJ.this,
					" As the piston moves upwards, the volume of the container\n" +
					" increases. At this point, the height of the container has\n" +
					" exceeded the screen limit. The program will automatically\n" +
					" reduce magnification so you can visualize the entire container.",
					(byte)0);
				alertShown = false;
			}
		});
	}

	void updateSaveHistogramItem() {
		if(graphPanel.isHistogram()) menu.enableSaveHistogram();
		else menu.disableSaveHistogram();
	}

	/**
	 * Dispatch is by the item's text, so these strings must equal the menu labels; unmatched items
	 * do nothing.
	 */
	public void actionPerformed(ActionEvent e) {
		JMenuItem mi = (JMenuItem)e.getSource();
		String cmnd = mi.getText();

		if("Quit".equals(cmnd)) {
			thisWindowClosing();
			return;
		}

		if("Open Preset Experiment...".equals(cmnd)) {
			chooseExperiment();
			return;
		}

		if("Open Custom Experiment...".equals(cmnd)) {
			openExperiment(null);
			return;
		}

		if("Reset Experiment".equals(cmnd)) {
			if(expName != null) openExperiment(expName);
			return;
		}

		if("Reset Default Configuration".equals(cmnd)) {
			resetDefault();
			return;
		}

		if("Save Experiment...".equals(cmnd)) {
			synchronized(this) {	// the system as it is between two displays
				menu.saveSimulation.save(this, controlPanel.colorPart > 4,
					(byte)graphPanel.graphChoice.getSelectedIndex());
			}
			return;
		}

		if("Save Histogram...".equals(cmnd)) {
			// A true result ends the action without opening a file.
			if(saveHistogram.getDirectoryAndName(this)) return;
			saveHistogram.openFile();
			graphPanel.saveHistogram(saveHistogram);
			return;
		}

		if("Reset Trajectories".equals(cmnd)) {
			updateTrajectores();
			screenPanel.clearScreen();
			return;
		}

		if("update graph every step".equals(cmnd)) {
			graphPanel.setUpdateEveryStep(((JCheckBoxMenuItem)mi).isSelected());
			return;
		}

		if("Show Magnification".equals(cmnd)) {
			controlPanel.showMagWindow();
			return;
		}

		if("No Delay".equals(cmnd)) {
			setDelay(mi, 0);
			return;
		}

		if("Short Delay".equals(cmnd)) {
			setDelay(mi, 50);
			return;
		}

		if("Medium Delay".equals(cmnd)) {
			setDelay(mi, 200);
			return;
		}

		if("Long Delay".equals(cmnd)) {
			setDelay(mi, 600);
			return;
		}

		if("Disable All Notices".equals(cmnd)) {
			autoDensityAlert = false;
			incrDensityAlert = false;
			decrDensityAlert = false;
			menu.setAllNoticesLabel("Enable All Notices");
			return;
		}

		if("Enable All Notices".equals(cmnd)) {
			autoDensityAlert = true;
			incrDensityAlert = true;
			decrDensityAlert = true;
			menu.setAllNoticesLabel("Disable All Notices");
			return;
		}
	}

	/**
	 * Picking the delay already in use only keeps its item selected; a new one goes to the menu so
	 * it can update the speed items.
	 */
	void setDelay(JMenuItem mi, int ms) {
		if(delay != ms) {
			delay = ms;
			menu.updateSpeedItems(mi);
		} else mi.setSelected(true);
	}

	/**
	 * The dialog lists file names without ".smd" and maps the choice back by index, so of equal
	 * names the first is opened. names[0] exists because an empty list was set to null in start.
	 */
	void chooseExperiment() {
		if(expNames == null) return;
		String[] names = new String[expNames.length];
		for(int i = 0; i < names.length; i++) {
			names[i] = new File(expNames[i]).getName();
			if(names[i].endsWith(".smd")) names[i] = names[i].substring(0, names[i].length() - 4);
		}
		Object choice = JOptionPane.showInputDialog(this, "Choose an experiment:",
			"Open Preset Experiment", JOptionPane.PLAIN_MESSAGE, null, names, names[0]);
		if(choice == null) return;
		for(int i = 0; i < names.length; i++) {
			if(names[i].equals(choice)) {
				openExperiment(expNames[i]);
				return;
			}
		}
	}

	// name null: ask for the file
	synchronized void openExperiment(String name) {
		// Stops the run even when the file dialog is then cancelled, which getFile reports as
		// true.
		pause();
		if(name == null && readSimulation.getFile(this)) return;
		controlPanel.closeSpectrumWindow();
		boolean failed;
		if(name == null) {
			failed = readSimulation.read(this, false);
			name = readSimulation.f.getPath();
		}
		else failed = readSimulation.read(this, name);

		if(failed) {
			setCursor(Const.DEFAULT_CURSOR);
			// fail set means reading began and the system may be half read, so defaults replace
			// it; otherwise only the file is closed.
			if(!readSimulation.fail) readSimulation.closeFile(); // not an experiment: nothing was read
			else {
				// unreadable or cut short: the system may be half read
				param.setDefault();
				controlPanel.setColorPart(false);
			}
			newSystem();
			alert("This is not an experiment file!");
			return;
		}
		// Set only on success, so Reset Experiment reloads the last good file.
		expName = name;
		// Example: deltaT 0.0005 gives dtCoef 4, so one step of 0.002 is four moves.
		param.fParam.dtCoef = (short)Math.round(0.002 / param.fParam.deltaT);	// deltaT * dtCoef = 0.002
		menu.enableResetExp();
		newSystem();
		setCursor(Const.DEFAULT_CURSOR);
	}

	synchronized void resetDefault() {
		pause();
		controlPanel.closeSpectrumWindow();
		param.setDefault();
		controlPanel.setColorPart(false);
		expName = null;
		menu.disableResetExp();
		newSystem();
	}

	/**
	 * Not synchronized; a display already holding the lock finishes its work.
	 */
	void pause() {
		running = false;
		controlPanel.enableStartButton();
		controlPanel.showSliders();
		addControls.showSliders();
		menu.enableEdit(true);
	}

	// everything shown follows a new system (default, experiment)
	void newSystem() {
		menu.enableEdit(false);	// closes the edit windows of the old system
		menu.enableEdit(!running);
		param.sParam.setNewSys(true);
		param.maxDist.setOnFalse();
		brMotion.reset();
		screenPanel.setSigma();
		screenPanel.setJustStarted();
		graphPanel.reset();
		graphPanel.graph.resetConcentration();
		avgPanel.reset();
		// Fills the present column from the new system, so the graph and the averages start from
		// it.
		param.measure(graphPanel.graph.data, graphPanel.graph.dataManager.stepCount);

		controlPanel.updateControls();
		controlPanel.changeNAtomLabel();
		controlPanel.changeVolumeLabel();
		controlPanel.setMagLabel();
		addControls.updateControls();
		menu.setResetTrajectoriesEnabled(controlPanel.colorPart > 4);
		menu.updateEditWindow(param.nAtom);
		menu.updateSelectPartWindow();
		menu.updatePotEWindow();
		if(avgPanel.isVisible()) avgPanel.updateValues();
		// The trajectory modes start from a blank screen instead of a redraw.
		if(controlPanel.colorPart > 4) screenPanel.clearScreen();
		else screenPanel.updateScreen();
		updateSaveHistogramItem();
	}

	/**
	 * Waits for a display in progress before the edit menu and sliders change.
	 */
	synchronized void setRunning(boolean running) {
		this.running = running;
		menu.enableEdit(!running);
		if(running) addControls.hideSliders();
		else addControls.showSliders();
	}

	void setRedrawScreen(boolean redraw) {
		if(redraw && !running) screenPanel.updateScreen();
	}

	// true when the number is already the one in use
	boolean setHiddenSteps(int n) {
		// The check is outside the lock; only a real change resets anything.
		if(param.sParam.hiddenSteps == n) return true;
		synchronized(this) {
			param.sParam.setHiddenSteps(n);
			// Points taken a different number of steps apart would not belong to the same graph,
			// so it and the averages restart.
			graphPanel.reset();
			if(avgPanel.isVisible()) {
				avgPanel.reset();
				avgPanel.updateValues();
			}
		}
		return false;
	}

	synchronized void setMassB(float m) {
		param.setMassB(m);
		param.maxDist.setOnFalse();
		graphPanel.graph.resetConcentration();
		// While stopped, the screen is redrawn only when colorPart is 4.
		if(!running && controlPanel.colorPart == 4) screenPanel.updateScreen();
	}

	synchronized void updateTrajectores() {
		screenPanel.setJustStarted();
		brMotion.reset();
	}

	void showAddControls() {
		addControls.updateControls();
		if(running) addControls.hideSliders();
		else addControls.showSliders();
		addControls.Show();
	}

	void hideAddControls() {
		addControls.Hide();
	}

	// the dialog was closed by its title bar
	void setShowAddControls() {
		controlPanel.setAddParamButtonText("Show Additional Parameters");
	}

	/**
	 * The boundary, box and gravity changes reset the concentration graph and, where geometry
	 * changes, the speed distribution. They redraw the screen only when stopped, since no display
	 * will.
	 */
	synchronized void setNewBoundaryCond(byte wallsType) {
		param.setWallsType(wallsType);
		graphPanel.graph.resetConcentration();
		param.maxDist.setOnFalse();
		if(!running) screenPanel.updateScreen();
	}

	synchronized void changeBox() {
		param.changeBox();
		screenPanel.setSigma();
		controlPanel.setMagLabel();
		controlPanel.changeVolumeLabel();
		addControls.updateWidthHeight();
		graphPanel.graph.resetConcentration();
		param.maxDist.setOnFalse();
		if(!running) screenPanel.updateScreen();
	}

	synchronized void setChangeGravity() {
		param.changeGravity();
		if(param.sParam.gravity) addControls.showBoxControls(false);
		else addControls.hideBoxControls(false);
		graphPanel.graph.resetConcentration();
		if(!running) screenPanel.updateScreen();
	}

	synchronized void setChangeArrestPiston() {
		param.changeArrestPiston();
		if(param.sParam.arrestPiston) addControls.hidePistonControls(false);
		else {
			addControls.updateControls();
			if(running) addControls.hideSliders();
		}
		graphPanel.graph.resetConcentration();
	}

	/**
	 * Synchronized so the reset cannot interleave with the counts display adds.
	 */
	synchronized void setCountStep() {
		countStep = 0;
		dataSteps = 0;
	}

	synchronized void setCountMovieStep() {
		movieSteps = 0;
	}

	void showAvg() {
		avgPanel.reset();
		avgPanel.updateValues();
		avgPanel.setVisible(true);

		int cpWidth = 640;
		controlPanel.setPreferredSize(new Dimension(cpWidth, 425));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();

		// On a screen narrower than 640 the window takes the screen's width and the panels scroll;
		// otherwise pack fits the preferred size.
		if(cpWidth > screenSize.width) setBounds(0, 0, screenSize.width, 480);
		else pack();

		controlPanel.revalidate();
	}

	void hideAvg() {
		controlPanel.setPreferredSize(new Dimension(505, 425));
		Point p = getLocationOnScreen();
		Rectangle r = getBounds();

		int w = 540;
		int h = 480;
		// Keeps whichever side is already below 540 by 480 and caps the other. Example: 700 by 400
		// becomes 540 by 400, and 500 by 600 becomes 500 by 480.
		if(r.width < w) {
			if(r.height > h) setBounds(p.x, p.y, r.width, h);
		}
		else if(r.height < h) setBounds(p.x, p.y, w, r.height);
		else setBounds(p.x, p.y, w, h);

		controlPanel.revalidate();
		avgPanel.setVisible(false);
	}

	void alert(String message) {
		JOptionPane.showMessageDialog(this,
			message, "Warning", JOptionPane.WARNING_MESSAGE);
	}
}
