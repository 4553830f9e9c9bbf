import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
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
import java.beans.PropertyVetoException;
import java.io.File;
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
import javax.swing.border.Border;

public class MovieViewer extends JFrame implements Runnable,
ItemListener, ActionListener {
  public static JFrame top;
  Thread aThread;
  MyMenu menu;
  ControlPanel controlPanel;
  ScreenPanel screenPanel;
  GraphPanel graphPanel;
  AvgPanel avgPanel;
  WorkWithFile file;

  boolean running;
  boolean reverse;
  boolean closeOldFile;
  int speed;
  byte colorPart;

  MassSpecter massSpecterWin;
  KinESpecter kinESpecterWin;
  KinESpecter kinE2SpecterWin;
  PotESpecter potESpecterWin;

  OpenFileDialog openFileDialog;
  DesktopFrame desktopFrame;

  public static final Image createXImage (int width, int height) {
    return top.createImage(width, height);
  }

  public static ISplashScreen splash = new ISplashScreen();
  static {
    splash.setState("SMDPlayer Core");
  }

  public static void main(final String[] args) {
    String errFileName = redirectErrStream();
    try {
      UIManager.setLookAndFeel(
        UIManager.getCrossPlatformLookAndFeelClassName());
    } catch (final Exception e) {}

    splash.setState("Parameters");
    final Parameters parameters = new Parameters();

    final MovieViewer movieViewer = new MovieViewer(parameters, errFileName);
    movieViewer.start();
  }

  public MovieViewer(final Parameters parameters, final String errFileName) {
    super("SMDPlayer");
    top = this;
    setResizable(true);
    file = new WorkWithFile(parameters);

    splash.setState("Menu");
    menu = new MyMenu(this);
    setJMenuBar(menu);
    {
      final Container c = getContentPane();
      c.setLayout( null );
      c.setBackground(Color.white);
      splash.setState("GUI");

      controlPanel = new ControlPanel(this, parameters);
      controlPanel.setBounds(0, 0, 640, 425);
      controlPanel.setPreferredSize(new Dimension(505, 425));
      {
        final JPanel panel = new JPanel();
        panel.setLayout( null );
        panel.setBackground(Color.white);
        panel.setBounds(0, 60, 640, 250);
        
       
        graphPanel = new GraphPanel(this, parameters);
        graphPanel.setBounds(255, 0, 250, 250);
        panel.add(graphPanel);
       
        screenPanel = new ScreenPanel(this, parameters);
        screenPanel.setBounds(5, 0, 250, 250);
        panel.add(screenPanel);
       
            avgPanel = new AvgPanel(this);
            avgPanel.setBounds(505, 0, 135, 250);
            avgPanel.setVisible(false);
            panel.add(avgPanel);
        controlPanel.add(panel);
      }
      c.add(controlPanel);

      {
        final JScrollPane scrollPane = new JScrollPane();
        {
          scrollPane.setViewportView(controlPanel);
          final Border border = BorderFactory.createEmptyBorder(0, 0, 0, 0);
          scrollPane.setBorder(border);
        }
        setContentPane(scrollPane);
      }
    }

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

    addWindowListener(new WindowAdapter(){
      public void windowClosing(final WindowEvent e) {
        thisWindowClosing();
      }
    });
    
    splash.dispose();
    splash = null;

    {
      setSize(540, 480);
      final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
      final Rectangle r = getBounds();
      setLocation((scrSize.width - r.width)/2, 0);
    }
    setVisible(true);

    if (errFileName != null) {
      JOptionPane.showMessageDialog(this,
"The program has generated an error\n" +
"which has been logged to the file:\n" + errFileName +
"\nPlease mail this file to bugreports@mail.example.",
        "Warning", JOptionPane.WARNING_MESSAGE);
    }
  }

  public void start() {  
    menu.start();
    controlPanel.start();
    screenPanel.makeOffscreen();
    graphPanel.graph.makeOffscreen();
    avgPanel.makeOffscreen();

    final ReadArgs rA = new ReadArgs();
    final String args[] = rA.getArgs("SMDPlayerClasses/args/Args.txt");
    openFileDialog = new OpenFileDialog(this, args);
    if (openFileDialog.getStatus()) {
      openFileDialog.dispose();
      openFileDialog = null;
      menu.enableChooseMovie(false);
    }
  }

  public void stop() {
    if (aThread != null) {
      aThread.stop();
      aThread = null;
    }
  }

  void thisWindowClosing() {
    stop();
    dispose();
    System.exit(0);
  }

  public void run() {
    int frameCounter = 0;
    long lastTime = 0;

    Thread.currentThread().setPriority(4);

    while (true) {
      Thread.yield();

      if (running == false) {
        continue;
      }

      final long currentTime = System.currentTimeMillis();
      if ((currentTime - lastTime) >= speed) {
        lastTime = currentTime;

        if (reverse) {
          if (file.previousFrame()) {
            running = false;
            menu.enableCopyGraph(true);
            controlPanel.setStartAgain();
            controlPanel.showControls();
            continue;
          }
        }
        if (file.readFrame(reverse)) {
          running = false;
          menu.enableCopyGraph(true);
          controlPanel.showControls();
        }

        updatePotEWindow();
        updateSpecterWindows();
        screenPanel.updateScreen(colorPart);
        controlPanel.updateControls();

        if (avgPanel.isVisible()) {
          updateAvgPanel(screenPanel.param.data, reverse,
            screenPanel.param.stepCount);
        }

        if (reverse == false &&
            menu.isStopMovie() == true &&
            file.comments == true) {
          running = false;
          menu.enableCopyGraph(true);
          controlPanel.showControls();
        }

        // full graph redraw every third frame or once playback stops
        if (++frameCounter == 3 ||
            running == false) {
          graphPanel.graph.graphUpdate(true, reverse);
          frameCounter = 0;
        } else {
          graphPanel.graph.updateCoords(reverse);
        }

        if (closeOldFile) {
          closeOldFile = false;
          setRunning(false);
          controlPanel.updateFRButtons();
          startNewMovie();
        }
      }
    }
  }

  public void actionPerformed(final ActionEvent e) {
    final JMenuItem item = (JMenuItem) e.getSource();
    final String cmd = item.getText();

    if ("Quit".equals(cmd)) {
      thisWindowClosing();
      return;
    }

    if ("Open Preset Movie...".equals(cmd)) {
      openFileDialog.Show();
      return;
    }

    if ("Open Custom Movie...".equals(cmd)) {
      setFileName();
      return;
    }

    if ("Black".equals(cmd)) {
      if (screenPanel.backgroundColor != 0) {
        screenPanel.setBackgroundColor(0);
        menu.updateBackgroundItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }

    if ("White".equals(cmd)) {
      if (screenPanel.backgroundColor != 1) {
        screenPanel.setBackgroundColor(1);
        menu.updateBackgroundItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }

    if ("Gray".equals(cmd)) {
      if (screenPanel.backgroundColor != 2) {
        screenPanel.setBackgroundColor(2);
        menu.updateBackgroundItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }

    if ("Graph".equals(cmd)) {
      //CopyGraph
      createCopyGraphWindow();
      return;
    }

    if ("Picture".equals(cmd)) {
      //CopyPicture
      createCopyPictureWindow();
      return;
    }

    if ("Absolute Kinetic Energy Spectrum".equals(cmd)) {
      //KinESpecter
      createKinESpecterWindow(false);
      return;
    }
    if ("Relative Kinetic Energy Spectrum".equals(cmd)) {
      //KinE2Specter
      createKinE2SpecterWindow(false);
      return;
    }
    if ("Potential Energy Spectrum".equals(cmd)) {
      //PotESpecter
      createPotESpecterWindow(false);
      return;
    }
    if ("Mass Spectrum".equals(cmd)) {
      //MassSpecter
      createMassSpecterWindow(false);
      return;
    }
    if ("Maximal".equals(cmd)) {
      if (speed != 0) {
        speed = 0;
        menu.updateSpeedItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }
    if ("Normal".equals(cmd)) {
      if (speed != 60) {
        speed = 60;
        menu.updateSpeedItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }
    if ("Slow".equals(cmd)) {
      if (speed != 300) {
        speed = 300;
        menu.updateSpeedItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }
    if ("Extra Slow".equals(cmd)) {
      if (speed != 1200) {
        speed = 1200;
        menu.updateSpeedItems(item);
      } else {
        item.setSelected(true);
      }
      return;
    }
    if ("Reset Trajectories".equals(cmd)) {
      screenPanel.setJustStarted();
      screenPanel.clear();
      return;
    }
    if ("Show Magnification".equals(cmd)) {
      controlPanel.showMagWindow();
      return;
    }
  }

  public void itemStateChanged(final ItemEvent ie) {
    final String label = (String) ie.getItem();
    if ("Particle Type".equals(label)) {
      if (colorPart != 0) {
        if (colorPart > 1) hideSpecterWins();
        setColorPart((byte) 0);
        menu.setResetTrajectoriesEnabled(false);
        if (running == false) screenPanel.updateScreen(colorPart);
      }
      return;
    }

    if ("Mass".equals(label)) {
      if (colorPart != 2) {
        if (colorPart > 1) hideSpecterWins();
        setColorPart((byte) 2);
        createMassSpecterWindow(true);
        menu.setResetTrajectoriesEnabled(false);
        if (running == false) screenPanel.updateScreen(colorPart);
      }
      return;
    }

    if ("Trajectories".equals(label)) {
      if (colorPart != 1) {
        if (colorPart > 1) hideSpecterWins();
        setColorPart((byte) 1);
        menu.setResetTrajectoriesEnabled(true);
        if (running == false) screenPanel.updateScreen(colorPart);
      }
      return;
    }

    if ("Absolute Kin.E".equals(label)) {
      if (colorPart != 3) {
        if (colorPart > 1) hideSpecterWins();
        setColorPart((byte) 3);
        createKinESpecterWindow(true);
        menu.setResetTrajectoriesEnabled(false);
        if (running == false) screenPanel.updateScreen(colorPart);
      }
      return;
    }

    if ("Relative Kin.E".equals(label)) {
      if (colorPart != 4) {
        if (colorPart > 1) hideSpecterWins();
        setColorPart((byte) 4);
        createKinE2SpecterWindow(true);
        menu.setResetTrajectoriesEnabled(false);
        if (running == false) screenPanel.updateScreen(colorPart);
      }
      return;
    }

    if ("Pot. Energy".equals(label)) {
      if (colorPart != 5) {
        if (colorPart > 1) hideSpecterWins();
        setColorPart((byte) 5);
        createPotESpecterWindow(true);
        menu.setResetTrajectoriesEnabled(false);
        if (running == false) screenPanel.updateScreen(colorPart);
      }
      return;
    }
  }

  void hideSpecterWins() {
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
    }
  }

  void hideAllSpecterWins() {
    if (massSpecterWin != null) massSpecterWin.setVisible(false);
    if (kinESpecterWin != null) kinESpecterWin.hide();
    if (kinE2SpecterWin != null) kinE2SpecterWin.setVisible(false);
    if (potESpecterWin != null) potESpecterWin.setVisible(false);
  }

  void setFileName() {
    if (file.getFile(this)) return;

    if (running) {
      closeOldFile = true;
    } else {
      startNewMovie();
    }
  }

  void startNewMovie(final String name) {
    file.setFile(name);
    if (running) {
      closeOldFile = true;
    } else {
      startNewMovie();
    }
  }

  void startNewMovie() {
    setCursor(Const.WAIT_CURSOR);
    file.closeFile();
    file.openFile();
    
    if (file.fail) {
      running = false;
      menu.enableCopyGraph(true);
      controlPanel.showControls();
      setCursor(Const.DEFAULT_CURSOR);
      return;
    }
    
    setCursor(Const.WAIT_CURSOR);
    hideAllSpecterWins();

    if (file.readHeader(this)) {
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
    screenPanel.param.setFrameNumber((short) 0);

    graphPanel.setGraphControls(file.readEng);

    screenPanel.param.allocData();

    graphPanel.graph.disableMouseListener();
    controlPanel.setFrameSlider();
    controlPanel.updateFRButtons();
    controlPanel.hideTextArea();
    controlPanel.enableAllNotices();

    avgPanel.reset();
    avgPanel.clear();

    if (screenPanel.param.maxParamNumber != 0) {
      controlPanel.enableAvgButton(true);
      avgPanel.setDeltaT(screenPanel.param.deltaT *
        screenPanel.param.step);
      avgPanel.setMaxParamNumber(screenPanel.param.maxParamNumber);
      avgPanel.setParamName(screenPanel.param.paramName);
    } else {
      if (avgPanel.isVisible()) {
        hideAvg();
        controlPanel.updateShowAvgButton();
      }
      controlPanel.enableAvgButton(false);
    }

    setTitle("SMDPlayer   " + file.getName());
    setCursor(Const.DEFAULT_CURSOR);
  }

  boolean setRunning(final boolean running) {
    if (running && file.fail) {
      alert("Open movie file!");
      return false;
    }
    menu.enableCopyGraph(!running);
    this.running = running;
    if (this.running) {
      graphPanel.graph.disableMouseListener();
    } else {
      graphPanel.graph.enableMouseListener();
    }
    return true;
  }

  void setReverse(final boolean reverse) {
    if (this.reverse == reverse) return;
    this.reverse = reverse;

    graphPanel.graph.setChangeDir(this.reverse);

    if (avgPanel.isVisible()) resetAvgPanel();

    if (colorPart == 1) {
      screenPanel.setJustStarted();
      screenPanel.clear();
    }
  }

  boolean skipFrames() {
    if (file.skipMovie()) return true;
    graphPanel.graph.clear(false);
    if (avgPanel.isVisible()) resetAvgPanel();
    if (colorPart == 1) {
      screenPanel.setJustStarted();
      screenPanel.clear();
    }
    return false;
  }

  void alert(final String message) {
    JOptionPane.showMessageDialog(this,
      message, "Warning",
      JOptionPane.WARNING_MESSAGE);
  }

  void setColorPart(final byte colorPart) {
    this.colorPart = colorPart;
    if (this.colorPart == 1) {
      screenPanel.setJustStarted();
    }
  }

  void createCopyGraphWindow() {
    if (graphPanel.graphChoice == null) return;
    final String name = (String) graphPanel.graphChoice.getSelectedItem();
    if (desktopFrame == null) {
      desktopFrame = new DesktopFrame();
    }
    else if (desktopFrame.isVisible() == false) {
      desktopFrame.setVisible(true);
    }
    else desktopFrame.show();
    final GraphWindow gw = new GraphWindow(name, desktopFrame.getShiftX(), desktopFrame.getShiftY());
    desktopFrame.addWin(gw);
    gw.init(graphPanel.graph.offImage);
    try {
      gw.setSelected(true);
    } catch (final PropertyVetoException e) {}
  }

  void createCopyPictureWindow() {
    if (desktopFrame == null) {
      desktopFrame = new DesktopFrame();
    }
    else if (desktopFrame.isVisible() == false) {
      desktopFrame.setVisible(true);
    }
    else desktopFrame.show();
    final PictureWindow pw = new PictureWindow(desktopFrame.getShiftX(), desktopFrame.getShiftY());
    desktopFrame.addWin(pw);
    pw.init(screenPanel.offImage);
    try {
      pw.setSelected(true);
    } catch (final PropertyVetoException e) {}
  }

  void createKinESpecterWindow(final boolean updatePanel) {
    if (kinESpecterWin == null) {
      kinESpecterWin =
        new KinESpecter(this, "Absolute Kinetic Energy Spectrum",
          4.0f, false, updatePanel);
    } else {
      kinESpecterWin.Show(getLocationOnScreen(), updatePanel);
    }
  }

  void createKinE2SpecterWindow(final boolean updatePanel) {
    if (kinE2SpecterWin == null) {
      kinE2SpecterWin =
        new KinESpecter(this, "Relative Kinetic Energy Spectrum",
          screenPanel.param.getTemp(), true, updatePanel);
    } else {
      kinE2SpecterWin.updateTemp(screenPanel.param.getTemp());
      kinE2SpecterWin.Show(getLocationOnScreen(), updatePanel);
    }
  }

  void createPotESpecterWindow(final boolean updatePanel) {
    double ueps = 1.0;
    if (screenPanel.param.epsilonAB > screenPanel.param.epsilonBB) {
      if (screenPanel.param.epsilonAB > 1.0) {
        ueps = screenPanel.param.epsilonAB;
      }
    } else {
      if (screenPanel.param.epsilonBB > 1.0) {
        ueps = screenPanel.param.epsilonBB;
      }
    }
    if (potESpecterWin == null) {
      potESpecterWin =
        new PotESpecter(this, "Potential Energy Spectrum", (float) ueps, updatePanel);
    } else {
      potESpecterWin.setMaxPotE((float)ueps);
      potESpecterWin.Show(getLocationOnScreen(), updatePanel);
    }
  }

  void createMassSpecterWindow(final boolean updatePanel) {
    if (massSpecterWin == null) {
      massSpecterWin =
        new MassSpecter(this, "Mass", updatePanel);
    } else {
      massSpecterWin.Show(getLocationOnScreen(), updatePanel);
    }
  }

  void updateSpecterWindows() {
    if (kinE2SpecterWin != null && kinE2SpecterWin.isHide() == false) {
      kinE2SpecterWin.updateTemp(screenPanel.param.getTemp());
    }
  }

  void updatePotEWindow() {
    if (potESpecterWin == null || potESpecterWin.isHide()) return;

    if (screenPanel.param.epsilonAB == screenPanel.param.epsilonABold &&
        screenPanel.param.epsilonBB == screenPanel.param.epsilonBBold) {
      return;
    }

    double ueps = 1.0;
    if (screenPanel.param.epsilonAB > screenPanel.param.epsilonBB) {
      if (screenPanel.param.epsilonAB > 1.0) {
        ueps = screenPanel.param.epsilonAB;
      }
    } else {
      if (screenPanel.param.epsilonBB > 1.0) {
        ueps = screenPanel.param.epsilonBB;
      }
    }
    potESpecterWin.setMaxPotE((float) ueps);
  }

  void updateAvgPanel(final double data[][], final boolean reverse, int stepCount) {
    if (reverse) {
      if (++stepCount == 195) stepCount = 0;
    } else {
      if (--stepCount < 0) stepCount += 195;
    }
    avgPanel.updateData(data, stepCount);
    avgPanel.updateValues();
  }

  void resetAvgPanel() {
    avgPanel.reset();
    avgPanel.updateValues();
  }

  void showAvg() {
    resetAvgPanel();
    avgPanel.setVisible(true);

    int w = 640;
      controlPanel.setPreferredSize( new Dimension(w, 425) );

    final Dimension scrSize = Toolkit.getDefaultToolkit().getScreenSize();
    if (w > scrSize.width) {
      setBounds( 0, 0, scrSize.width, 480 );
    } else {
      pack();
    }

    controlPanel.revalidate();
  }

  void hideAvg() {
    controlPanel.setPreferredSize( new Dimension(505, 425) );

    final Point loc = getLocationOnScreen();
    final Rectangle r = getBounds();
    
    int w = 540;
    int h = 480;
    
    if (r.width < w) {
      if (r.height > h) {
        setBounds(loc.x, loc.y, r.width, h);
      }
    } else if (r.height < h) {
      setBounds(loc.x, loc.y, w, r.height);
    } else {
      setBounds(loc.x, loc.y, w, h);
    }
    controlPanel.revalidate();
    avgPanel.Hide();
  }

  static public String redirectErrStream() {
    String errFileName = null;
    String osStr = System.getProperty("os.name");
    String jvmStr = System.getProperty("java.vm.version");
    File errFile = new File("SMDPlayerErrors.txt");
    try {
      if (errFile.exists()) {
        String sep = System.getProperty("line.separator");
        if (sep == null) sep = "\r";
        RandomAccessFile logFile = new RandomAccessFile(errFile, "rw");
        logFile.seek(logFile.length()-1);
        // a trailing '@' means the last session logged no errors
        if (logFile.readByte() == (int)'@') {
          logFile.close();
          errFile.delete();
          logFile = new RandomAccessFile(errFile, "rw");
        } else {
          errFileName = errFile.getAbsolutePath();
        }
        logFile.writeBytes(sep+osStr+"; "+jvmStr+"; "+"version number: 2.1c@");
        logFile.close();
      } else {
        RandomAccessFile logFile = new RandomAccessFile(errFile, "rw");
        logFile.seek(logFile.length());
        logFile.writeBytes(osStr+"; "+jvmStr+"; "+"version number: 2.1c@");
        logFile.close();
      }
    }
    catch (IOException e) {
    }
      
    try {
      FileOutputStream fos = new FileOutputStream(errFile.getAbsolutePath(), true);
      System.setErr(new PrintStream(fos));
    }
    catch (IOException e) {
    }
    return errFileName;
  }
}
