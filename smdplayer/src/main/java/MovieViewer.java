/*
 * Plays a movie of simulation frames. A background thread steps through the frames while the
 * picture, graph, average and spectrum windows are kept in step with each frame. The constructor
 * lays out the panels and starts the playback thread. That thread's loop polls the volatile flags
 * running, reverse and closeOldFile, which menu and combo-box handlers set on the Swing event
 * thread. A newly chosen movie opens at once when paused; while playing, only closeOldFile is set,
 * and the playback thread then calls startNewMovie itself. colorPart selects the screen colouring
 * mode and which spectrum window goes with it.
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
import java.beans.PropertyVetoException;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.RandomAccessFile;

import javax.swing.BorderFactory;
import javax.swing.JFrame;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.UIManager;

public class MovieViewer extends JFrame
		implements Runnable, ItemListener, ActionListener {

	/**
	 * Playback thread executing run(); stop() interrupts it and clears the reference.
	 */
	Thread aThread;
	MyMenu menu;
	ControlPanel controlPanel;
	ScreenPanel screenPanel;
	GraphPanel graphPanel;
	AvgPanel avgPanel;
	WorkWithFile file;
	
	/**
	 * Written by event handlers and read by the playback loop, hence volatile; closeOldFile asks
	 * the loop to stop playback and open the newly chosen file.
	 */
	volatile boolean running, reverse, closeOldFile;
	/**
	 * Minimum milliseconds between frames in run(); 0 plays as fast as the loop spins, and the
	 * menu also offers 60, 300 and 1200.
	 */
	int speed;
	/**
	 * Colouring mode passed to screenPanel: 0 particle type, 1 trajectories, 2 mass, 3 absolute
	 * kinetic energy, 4 relative kinetic energy, 5 potential energy; each mode above 1 has its own
	 * spectrum window.
	 */
	byte colorPart;
	
	/**
	 * Spectrum windows are built on first request and reused afterwards through Show; each stays
	 * null until then.
	 */
	MassSpecter massSpecterWin;
	KinESpecter kinESpecterWin;
	KinESpecter kinE2SpecterWin;
	PotESpecter potESpecterWin;
	
	OpenFileDialog openFileDialog; 
	DesktopFrame desktopFrame;

	/**
	 * Uses only the default screen device, so on several displays the image matches the primary
	 * one.
	 */
	public static final Image createXImage(int w, int h) {
		GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
	    GraphicsDevice gd = ge.getDefaultScreenDevice();
	    GraphicsConfiguration gc = gd.getDefaultConfiguration();
		
		// return an Image in a quickly drawable format
		return gc.createCompatibleImage(w,h);
	}
	
	/**
	 * The static initializer sets the splash's first state and the constructor disposes and nulls
	 * it, so it must not be used after construction.
	 */
	public static ISplashScreen splash = new ISplashScreen();
	static {
		splash.setState("SMDPlayer Core");
	}

    public static void main(final String argv[]){
		// Non-null only when the log file held errors from an earlier run, in which case the
		// constructor shows a warning naming it.
		String erStreamName = MovieViewer.redirectErrStream();
	
		try {
			UIManager.setLookAndFeel(UIManager.getCrossPlatformLookAndFeelClassName());
		} 
		catch (Exception e) {}

		splash.setState("Parameters");
		Parameters p = new Parameters();
		
		MovieViewer mv = new MovieViewer(p, erStreamName);
		// start must follow the constructor because it uses the panels and menu built there.
		mv.start(); 
	}
	
    /**
     * Panels use absolute bounds: pnlScreen sits at y 60 and holds screenPanel at x 5, graphPanel
     * at 255 and the hidden avgPanel at 505, each 250 high; avgPanel fills the strip between the
     * preferred width 505 and the 640 that showAvg widens to.
     */
    public MovieViewer(Parameters p, String erStreamName) {
		super("SMDPlayer");
		
		if(erStreamName!=null) {
			JOptionPane.showMessageDialog(this, 
			"The program has generated an error\n"+
			"which has been logged to the file:\n" +  erStreamName + 
			"\nPlease mail this file to reports@lab.example.",
			"Warning",JOptionPane.WARNING_MESSAGE);		
		}
		
		setResizable(true);
		file = new WorkWithFile(p);
		
		splash.setState("Menu");
		menu = new MyMenu(this);
		setJMenuBar(menu);
		getContentPane().setLayout(null);
		getContentPane().setBackground(Color.white);		
		
		splash.setState("GUI");		
		controlPanel = new ControlPanel(this, p);
		controlPanel.setBounds(0,0,640,425);
		controlPanel.setPreferredSize(new Dimension(505,425));
		
		JPanel pnlScreen = new JPanel();
		pnlScreen.setLayout(null);
		pnlScreen.setBackground(Color.white);
		pnlScreen.setBounds(0,60,640,250);
		
		graphPanel = new GraphPanel(this, p);
		graphPanel.setBounds(255,0,250,250);
		pnlScreen.add(graphPanel);
		
		screenPanel = new ScreenPanel(this, p);
		screenPanel.setBounds(5,0,250,250);
		pnlScreen.add(screenPanel);
		
		avgPanel = new AvgPanel(this);
		avgPanel.setBounds(505,0,135,250);
		avgPanel.setVisible(false);
		pnlScreen.add(avgPanel);
		
		controlPanel.add(pnlScreen);
		getContentPane().add(controlPanel);
		
		JScrollPane scrollPane = new JScrollPane();
		// The borderless scroll pane becomes the content pane, so the fixed-size layout scrolls
		// when the window is smaller than its preferred size.
		scrollPane.setViewportView(controlPanel);
		scrollPane.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 0));
		setContentPane(scrollPane);
		
		// running is a field and starts false, so the new thread idles until setRunning(true).
		aThread = new Thread(this);
		aThread.start();
		running = false;
		closeOldFile = false;
		massSpecterWin = null;
		kinESpecterWin = null;
		kinE2SpecterWin = null;
		potESpecterWin = null;
		desktopFrame = null;
		
		speed = 0;
		
		addWindowListener(new MovieViewerClosure(this));
		
		splash.dispose();
		splash = null;
		
		// Centred horizontally at the top edge; on a 1920-pixel-wide screen x = (1920 - 540) / 2 =
		// 690.
		setSize(540, 480);
		Dimension dScr=Toolkit.getDefaultToolkit().getScreenSize();
		Rectangle r=this.getBounds();
		this.setLocation((dScr.width-r.width)/2,0);
		this.setVisible(true);
    }
	
	/**
	 * Starts the menu and control panel and creates the offscreen buffers. It then opens the
	 * preset-movie dialog with arguments read from the args file. When getStatus returns true, the
	 * dialog is discarded and the choose-movie item disabled.
	 */
	public void start(){   
		menu.start();
		controlPanel.start();		
		screenPanel.makeOffscreen();
		graphPanel.graph.makeOffscreen();
		avgPanel.makeOffscreen();
		
		String argv[] = new ReadArgs().getArgs("SMDPlayerClasses/args/Args.txt");
		openFileDialog = new OpenFileDialog(this,argv);
		if(openFileDialog.getStatus()) {
			openFileDialog.dispose();
			openFileDialog = null;
			menu.enableChooseMovie(false);
		}
	}
	
	/**
	 * run's loop checks the interrupt flag on every pass, so interrupting ends it.
	 */
	public void stop() {
        if(aThread != null) { 
			aThread.interrupt(); 
			aThread = null; 
		}
    }
	
	/**
	 * Reached from the Quit item and the window listener; exits the JVM after disposing the frame.
	 */
	void thisWindowClosing() {
		stop();
		dispose();
		System.exit(0);
	}  
	
    /**
     * Yields on every pass and, while running, skips passes until speed ms have passed since the
     * last frame; with speed 300 and the last frame at t=1000, the next is drawn at t>=1300. Each
     * frame is read from the file, the windows are refreshed, and playback stops when the file
     * reports an end.
     */
    public void run() {
		long lastFrameTime = 0L;
		long now = 0L;
		int k = 0;
		// Priority 4 is one below the normal 5, giving the event thread preference.
		Thread.currentThread().setPriority(4);
		
		while(!Thread.currentThread().isInterrupted()) {
			Thread.yield();
			if(running) {
				now = System.currentTimeMillis();
				if((now-lastFrameTime)<speed) {
					continue;
				} else lastFrameTime = now;
				
				// previousFrame returning true stops reverse playback before anything is redrawn,
				// and the control panel offers to start again.
				if(reverse) {
					if(file.previousFrame()) {
						running = false;
						menu.enableCopyGraph(true);
						controlPanel.setStartAgain();
						controlPanel.showControls();
						continue;		
					}
				}
				// A true result stops playback, but the frame just read is still drawn below.
				if(file.readFrame(reverse)) {
					running = false;
					menu.enableCopyGraph(true);
					controlPanel.showControls();
				}
				
				updatePotEWindow();
				updateSpecterWindows();
				screenPanel.updateScreen(colorPart);
				controlPanel.updateControls();
				
				if(avgPanel.isVisible()) {
					updateAvgPanel(screenPanel.param.data, 
						reverse, screenPanel.param.stepCount);
				}
				
				k++;
				// When the menu's stop option is set and file.comments is true, forward playback
				// pauses after this frame.
				if(!reverse && menu.isStopMovie() && file.comments) {
					running = false;
					menu.enableCopyGraph(true);
					controlPanel.showControls();
				}
				
				// full graph redraw every third frame or when stopped
				if(k == 3 || !running) {
					k = 0;
					graphPanel.graph.graphUpdate(true, reverse);
				} else graphPanel.graph.updateCoords(reverse);			
			}
				
			// also when the run stopped by itself after a movie was chosen while it ran
			if(closeOldFile) {
				// Cleared before anything else so the next pass does not reopen; setRunning(false)
				// re-enables the graph's mouse listener before the new movie loads on this thread.
				closeOldFile = false;
				setRunning(false);
				controlPanel.updateFRButtons();
				startNewMovie();
			}
        }
    }
	
	/**
	 * Dispatches on the menu item's text, so these labels must match the menu's items exactly.
	 */
	public void actionPerformed(ActionEvent e){
		JMenuItem mi = (JMenuItem)e.getSource();
		String cmnd = mi.getText();
		
		if("Quit".equals(cmnd)){ 
			thisWindowClosing(); return;
		}
				
		if("Open Preset Movie...".equals(cmnd)){
			openFileDialog.Show();
			return;
		}
		
		if("Open Custom Movie...".equals(cmnd)){
			setFileName();
			return;
		}
		
		// Choosing the colour already in use only re-selects the item, keeping it checked without
		// touching the group; the speed items below work the same way.
		if("Black".equals(cmnd)) {
			if(screenPanel.backgroundColor != 0) {
				screenPanel.setBackgroundColor(0);
				menu.updateBackgroundItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("White".equals(cmnd)) {
			if(screenPanel.backgroundColor != 1) {
				screenPanel.setBackgroundColor(1);
				menu.updateBackgroundItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("Gray".equals(cmnd)) {
			if(screenPanel.backgroundColor != 2) {
				screenPanel.setBackgroundColor(2);
				menu.updateBackgroundItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("Graph".equals(cmnd)){
			createCopyGraphWindow();
			return;
		}
		
		if("Picture".equals(cmnd)){
			createCopyPictureWindow();
			return;
		}
		
		if("Absolute Kinetic Energy Spectrum".equals(cmnd)){
			createKinESpecterWindow(false);
			return;
		}
		
		if("Relative Kinetic Energy Spectrum".equals(cmnd)){
			createKinE2SpecterWindow(false);
			return;
		}
		
		if("Potential Energy Spectrum".equals(cmnd)){
			createPotESpecterWindow(false);
			return;
		}
		
		if("Mass Spectrum".equals(cmnd)){
			createMassSpecterWindow(false);
			return;
		}
		
		if("Maximal".equals(cmnd)) {
			if(speed != 0) {
				speed = 0;
				menu.updateSpeedItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("Normal".equals(cmnd)) {
			if(speed != 60) {
				speed = 60;
				menu.updateSpeedItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("Slow".equals(cmnd)) {
			if(speed != 300) {
				speed = 300;
				menu.updateSpeedItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("Extra Slow".equals(cmnd)) {
			if(speed != 1200) {
				speed = 1200;
				menu.updateSpeedItems(mi);
			} else mi.setSelected(true);
			return;
		}
		
		if("Reset Trajectories".equals(cmnd)) {
			screenPanel.setJustStarted();
			screenPanel.clear();
			return;
		}				
		
		if("Show Magnification".equals(cmnd)){
			controlPanel.showMagWindow();
			return;
		}
    }
	
	/**
	 * Maps the chosen label to colorPart. On a change, the old mode's spectrum window is hidden
	 * and the new mode's window shown. Reset Trajectories is enabled only for trajectories. When
	 * paused, the screen is redrawn at once because the loop will not do it.
	 */
	public void itemStateChanged(ItemEvent e) {
		String selectedItem = (String)e.getItem();
		if("Particle Type".equals(selectedItem)) {
			if(colorPart!=0){
				if(colorPart>1) hideSpecterWins();				
				setColorPart((byte)0);
				menu.setResetTrajectoriesEnabled(false);
				if(!running) screenPanel.updateScreen(colorPart);
			}
			
		}
		
		else if("Mass".equals(selectedItem)) {
			if(colorPart!=2) {
				if(colorPart>1) hideSpecterWins();				
				setColorPart((byte)2);
				createMassSpecterWindow(true);
				menu.setResetTrajectoriesEnabled(false);
				if(!running) screenPanel.updateScreen(colorPart);
			}
			
		}
		
		else if("Trajectories".equals(selectedItem)) {
			if(colorPart!=1){
				if(colorPart>1) hideSpecterWins();				
				setColorPart((byte)1);
				menu.setResetTrajectoriesEnabled(true);
				if(!running) screenPanel.updateScreen(colorPart);
			}
			
		}
		
		else if("Absolute Kin.E".equals(selectedItem)) {
			if(colorPart!=3) {
				if(colorPart>1) hideSpecterWins();				
				setColorPart((byte)3);
				createKinESpecterWindow(true);
				menu.setResetTrajectoriesEnabled(false);
				if(!running) screenPanel.updateScreen(colorPart);
			}
			
		}
		
		else if( "Relative Kin.E".equals(selectedItem)) {
			if(colorPart!=4) {
				if(colorPart>1) hideSpecterWins();				
				setColorPart((byte)4);
				createKinE2SpecterWindow(true);
				menu.setResetTrajectoriesEnabled(false);
				if(!running) screenPanel.updateScreen(colorPart);
			}
			
		}
				
		else if("Pot. Energy".equals(selectedItem)){
			if(colorPart!=5){
				if(colorPart>1) hideSpecterWins();				
				setColorPart((byte)5);
				createPotESpecterWindow(true);
				menu.setResetTrajectoriesEnabled(false);
				if(!running) screenPanel.updateScreen(colorPart);
			}
			
		}
	}
	
	/**
	 * Hides only the window for the current colorPart, so it must be called before setColorPart
	 * changes it; entering modes 2 to 5 creates that window, so it exists.
	 */
	void hideSpecterWins(){
		switch (colorPart) {
			case 2:
				massSpecterWin.Hide();
				break;
			case 3:
				kinESpecterWin.Hide();
				break;
			case 4:
				kinE2SpecterWin.Hide();
				break;
			case 5:
				potESpecterWin.Hide();
				break;
			default : break;
		}
	}
	
	/**
	 * Hides each spectrum window that has been created; called when a new movie is opened.
	 */
	void hideAllSpecterWins() {
		if(massSpecterWin!=null) massSpecterWin.setVisible(false);
		if(kinESpecterWin!=null) kinESpecterWin.hide();
		if(kinE2SpecterWin!=null) kinE2SpecterWin.setVisible(false);
		if(potESpecterWin!=null) potESpecterWin.setVisible(false);
	}
	
	/**
	 * When getFile returns true nothing more happens; otherwise the file opens now or, while
	 * playing, is handed to the playback loop through closeOldFile.
	 */
	void setFileName() {
		if(file.getFile(this)) return;		
		if(running) closeOldFile = true;
		else startNewMovie();
	}
	
	/**
	 * Sets the file by name, then opens it with the same deferral as setFileName.
	 */
	void startNewMovie(String name) {
		file.setFile(name);
		if(running) closeOldFile = true;
		else startNewMovie();
	}
	
	/**
	 * Closes the current file and opens the one now set on file. If opening fails or readHeader
	 * returns true, playback stays stopped and the controls are restored. Otherwise the screen,
	 * frame number, graph controls, data, sliders and averages are reset, and the title shows the
	 * file name.
	 */
	void startNewMovie() {
		setCursor(Const.WAIT_CURSOR);		
		
		file.closeFile();
		file.openFile();
		if(file.fail) {
			running = false;
			menu.enableCopyGraph(true);
			controlPanel.showControls(); 
			setCursor(Const.DEFAULT_CURSOR);
			return;
		}
		
		setCursor(Const.WAIT_CURSOR);
		hideAllSpecterWins();
		
		if(file.readHeader(this)) {
			running = false;
			menu.enableCopyGraph(true);
			controlPanel.showControls();
			screenPanel.refresh(); 
			graphPanel.clear();				
			setCursor(Const.DEFAULT_CURSOR);
			alert("This is not a movie file!");
			return;
		}
		
		screenPanel.refresh();
		
		screenPanel.setJustStarted();
		screenPanel.param.setFrameNumber((short)0);
		
		graphPanel.setGraphControls(file.readEng);
		
		screenPanel.param.allocData();
		
		graphPanel.graph.disableMouseListener();
		
		controlPanel.setFrameSlider();
		controlPanel.updateFRButtons();
		controlPanel.hideTextArea();
		controlPanel.enableAllNotices();
		
		avgPanel.reset();
		avgPanel.clear();
	
		// Averages are offered only when the header supplies parameters; the panel's time step is
		// deltaT * step, so deltaT 0.005 and step 10 give 0.05.
		if(screenPanel.param.maxParamNumber != 0) {
			controlPanel.enableAvgButton(true);
			
			avgPanel.setDeltaT((screenPanel.param.deltaT)*
								(screenPanel.param.step));
			avgPanel.setMaxParamNumber(screenPanel.param.maxParamNumber);
			avgPanel.setParamName(screenPanel.param.paramName);
		} else {			
			// If the new file has no parameters and the panel is open, it is hidden and the window
			// shrunk before the button is disabled.
			if(avgPanel.isVisible()) {
				hideAvg();				
				controlPanel.updateShowAvgButton();
			}
					
			controlPanel.enableAvgButton(false);
		}		
		
		setTitle("SMDPlayer   "+file.getName());
		setCursor(Const.DEFAULT_CURSOR);
	}
	
	/**
	 * Refuses to start while file.fail is set, warning and returning false; Copy Graph and the
	 * graph's mouse listener are active only while stopped.
	 */
	boolean setRunning(boolean running) { 
		if(running && file.fail) {
			alert("Open movie file!"); 
			return false; 
		}
				
		menu.enableCopyGraph(!running);
		this.running = running;
		if(this.running) 
			graphPanel.graph.disableMouseListener();
		else graphPanel.graph.enableMouseListener();
		return true;
	}
	
	/**
	 * Does nothing if the direction is unchanged; otherwise averages gathered in the old direction
	 * are reset, and trajectory mode clears its trails.
	 */
	void setReverse(boolean reverse) {
		if(this.reverse==reverse) return;
		
		this.reverse = reverse;
		graphPanel.graph.setChangeDir(this.reverse);
		
		if(avgPanel.isVisible()) resetAvgPanel();
		
		if(colorPart==1) {
			screenPanel.setJustStarted();
			screenPanel.clear();
		}
	}
	
	/**
	 * Returns true as soon as skipMovie does, changing nothing; otherwise the graph, averages and
	 * trails are cleared.
	 */
	boolean skipFrames() {
		if(file.skipMovie()) return true;
				
		graphPanel.graph.clear(false);
		if(avgPanel.isVisible()) resetAvgPanel();
		
		if(colorPart==1) {
			screenPanel.setJustStarted();
			screenPanel.clear();
		}
		
		return false;
	}
	
	void alert(String message) {
		JOptionPane.showMessageDialog(this,
			message, "Warning", JOptionPane.WARNING_MESSAGE);
	}
	
	/**
	 * Entering mode 1 marks the screen as just started so trails begin fresh.
	 */
	void setColorPart(byte colorPart) {
		this.colorPart = colorPart;
		if(this.colorPart==1) screenPanel.setJustStarted();    
	}
	
	/**
	 * Does nothing without a graph selector. The desktop frame is created on first use, made
	 * visible if hidden, or shown again otherwise. Each call adds a new internal window at the
	 * desktop's shift, holding the current offscreen graph image. A vetoed selection is ignored.
	 */
	void createCopyGraphWindow() {
		if(graphPanel.graphChoice == null) return;
		String title = (String)graphPanel.graphChoice.getSelectedItem();
		
		if(desktopFrame == null) desktopFrame = new DesktopFrame();
		else if(!desktopFrame.isVisible()) desktopFrame.setVisible(true);
		else desktopFrame.show();
		
		GraphWindow graphWin = 
		new GraphWindow(title, desktopFrame.getShiftX(), 
		desktopFrame.getShiftY());
		desktopFrame.addWin(graphWin);
		graphWin.init(graphPanel.graph.offImage);
		
		try {
			graphWin.setSelected(true);
		} 
		catch (PropertyVetoException e) {}
	}
	
	/**
	 * Works like the graph copy, but snapshots the screen panel's offscreen image and has no
	 * title.
	 */
	void createCopyPictureWindow() {		
		if(desktopFrame == null) desktopFrame = new DesktopFrame();
		else if(!desktopFrame.isVisible()) desktopFrame.setVisible(true);
		else desktopFrame.show();
		
		PictureWindow pictureWin =
		new PictureWindow(desktopFrame.getShiftX(), desktopFrame.getShiftY());
		desktopFrame.addWin(pictureWin);
		pictureWin.init(screenPanel.offImage);
		
		try {
			pictureWin.setSelected(true);
		} 
		catch (PropertyVetoException e) {}
	}
	
	/**
	 * The first call builds the window with the fixed value 4f; later calls re-show it near this
	 * frame, passing init through.
	 */
	void createKinESpecterWindow(boolean init) {
		if(kinESpecterWin == null) {
			String title = "Absolute Kinetic Energy Spectrum";
			kinESpecterWin = new KinESpecter(this, title, 4f, false, init);
		} else {
			kinESpecterWin.Show(getLocationOnScreen(), init);
		}
	}	
	
	/**
	 * Passes the current getTemp value on creation and updates it before each re-show.
	 */
	void createKinE2SpecterWindow(boolean init) {
		if(kinE2SpecterWin == null) {
			String title = "Relative Kinetic Energy Spectrum";
			kinE2SpecterWin = new KinESpecter(this, title, 
				screenPanel.param.getTemp(), true, init);
		} else {
			kinE2SpecterWin.updateTemp(screenPanel.param.getTemp());
			kinE2SpecterWin.Show(getLocationOnScreen(), init);
		}
	}
	
	/**
	 * maxPotE is the larger of epsilonAB and epsilonBB, but at least 1: AB 0.5 and BB 2.0 give
	 * 2.0; AB 0.5 and BB 0.8 give 1.0; ties use epsilonBB.
	 */
	void createPotESpecterWindow(boolean init) {
		double maxPotE = 1.0d;
		
		if(screenPanel.param.epsilonAB > screenPanel.param.epsilonBB) {
			if(screenPanel.param.epsilonAB > 1) 
				maxPotE = screenPanel.param.epsilonAB;
		}
		else if (screenPanel.param.epsilonBB > 1) 
			maxPotE = screenPanel.param.epsilonBB;
	
		if(potESpecterWin == null) {
			String title = "Potential Energy Spectrum";
			potESpecterWin = new PotESpecter(this, title, (float)maxPotE, init);
		} else {
			potESpecterWin.setMaxPotE((float)maxPotE);
			potESpecterWin.Show(getLocationOnScreen(), init);
		}
	}
	
	void createMassSpecterWindow(boolean init) {
		if(massSpecterWin == null) {
			String title = "Mass";
			massSpecterWin = new MassSpecter(this, title, init);
		} else {
			massSpecterWin.Show(getLocationOnScreen(), init);
		}
	}
	
	/**
	 * Only the relative-energy window follows each frame, and only while shown.
	 */
	void updateSpecterWindows() {
		if(kinE2SpecterWin!=null && !kinE2SpecterWin.isHide()) {
			kinE2SpecterWin.updateTemp(screenPanel.param.getTemp());
		}
	}
	
	/**
	 * Recomputes the maximum as createPotESpecterWindow does, but only when the window is shown
	 * and an epsilon differs from its old value.
	 */
	void updatePotEWindow() {
		if(potESpecterWin == null || potESpecterWin.isHide()) return;
		if(screenPanel.param.epsilonAB==screenPanel.param.epsilonABold &&
		screenPanel.param.epsilonBB==screenPanel.param.epsilonBBold) return;
	
		double maxPotE = 1.0d;		
		if(screenPanel.param.epsilonAB > screenPanel.param.epsilonBB) {
			if(screenPanel.param.epsilonAB > 1) 
				maxPotE = screenPanel.param.epsilonAB;
		}
		else if (screenPanel.param.epsilonBB > 1) 
			maxPotE = screenPanel.param.epsilonBB;
	
		potESpecterWin.setMaxPotE((float)maxPotE);
	}
	
	/**
	 * Moves the local copy of stepCount one slot against the playback direction; forward from 0
	 * gives RING-1, reverse from RING-1 gives 0. param.stepCount itself is unchanged.
	 */
	void updateAvgPanel(double data[][], boolean reverse, int stepCount) {
		// step index wraps around a ring of 195 entries
		if(reverse) {
			if(++stepCount==Graph.RING) stepCount = 0;
		} else { 
			if(--stepCount<0) stepCount += Graph.RING;
		}
				
		avgPanel.updateData(data, stepCount);
		avgPanel.updateValues();
	}
	
	void resetAvgPanel() {
		avgPanel.reset();
		avgPanel.updateValues();
	}
	
	/**
	 * Widens the preferred width to 640; on a screen narrower than that the window spans the
	 * screen width at height 480, otherwise pack sizes it to the content.
	 */
	void showAvg() {
		resetAvgPanel();
		avgPanel.setVisible(true);
		
		int cpWidth = 640;
		controlPanel.setPreferredSize( new Dimension(cpWidth,425));

		Dimension screenSize = Toolkit.getDefaultToolkit().getScreenSize();
		
		if( cpWidth > screenSize.width) setBounds(0,0,screenSize.width,480);
		else pack();
		
		controlPanel.revalidate();
	}
	
	/**
	 * Restores preferred width 505 and caps the window at 540x480 without growing it: 700x400
	 * becomes 540x400, 500x600 becomes 500x480, and 500x400 stays.
	 */
	void hideAvg() {		
		controlPanel.setPreferredSize( new Dimension(505,425)); 
		Point p = getLocationOnScreen();
		Rectangle r = getBounds();
		
		int w = 540;
		int h = 480;
		if(r.width < w) {
			if(r.height > h) setBounds(p.x,p.y,r.width,h);
		}
		else if(r.height < h) setBounds(p.x,p.y,w,r.height);
		else setBounds(p.x,p.y,w,h);
				
		controlPanel.revalidate();
		avgPanel.Hide();
	}
	
	/**
	 * Each session writes a header ending in '@' to the log file in the working directory. A file
	 * that is empty or ends in '@' held no errors, so it is recreated and marked delete-on-exit.
	 * Otherwise it is kept, its path is returned, and a new header is appended. Returns null when
	 * no earlier errors were found.
	 */
	public static String redirectErrStream(){
		String fName = null;
		String OSName = System.getProperty("os.name");
		String JVMVersion = System.getProperty("java.vm.version");
		File f = new File("SMDPlayerErrors.txt");
		
		try {
			if(f.exists()) {
				String sep = System.getProperty("line.separator");
				// Falls back to "\r" if the property is missing.
				if(sep==null) sep = "\r";
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
				long fp = raf.length();
				// Math.max keeps the position at 0 for an empty file; fp == 0 is tested first, so
				// readByte is then skipped.
				raf.seek(Math.max(fp-1, 0));	
				
				// a trailing '@' (or an empty file) means nothing was logged after the header
				if(fp == 0 || raf.readByte()=='@') {
					raf.close();
					f.delete();
					f.createNewFile();
					f.deleteOnExit();
					raf = new RandomAccessFile(f, "rw");
				} else {
					// This kept file is not marked delete-on-exit here, so its errors remain for
					// the next run to report.
					fName = f.getAbsolutePath();
				}
				
				raf.writeBytes(  sep+ OSName +"; "+  JVMVersion +"; "+
					"version number: 2.0b"+"@");
				raf.close();
			} else {
				f.createNewFile();
				f.deleteOnExit();
				RandomAccessFile raf = new RandomAccessFile(f, "rw");
				long fp = raf.length();
				raf.seek(fp);
				raf.writeBytes( OSName +"; "+ JVMVersion +"; "+
					"version number: 2.0b"+"@");
				raf.close();
			}
		} catch(IOException ioe) { 
			//fail to create file - continue;
		}
		
		// Opened in append mode so error output follows the header; if opening fails, standard
		// error is left unchanged.
		try {
			FileOutputStream fos = 
			new FileOutputStream(f.getAbsolutePath(), true);
			System.setErr(new PrintStream(fos));			
		} catch (FileNotFoundException fnfExp) {
		}
		return fName;
	}
	

}
