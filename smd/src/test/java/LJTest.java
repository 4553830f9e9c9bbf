/*
 * Drives the whole application through its Swing components under JUnit: one LJ is built on the
 * event thread before any test and shared by every test, and each test presses buttons and menu
 * items through edt() and then checks Parameters fields, written files and drawn images. Dialogs
 * opened along the way are answered by a daemon watcher that queues close() on the event thread.
 * The modal dialog's own event loop runs that queued call, so the edt() call that opened the
 * dialog returns only once the dialog is answered. Tests therefore set the statics answer, choice,
 * tick and closeBox before the action that opens a dialog, and read the notices close() records in
 * seen. fresh() puts the shared LJ back to its default state before each test.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

// SMD's jobs through LJ as main builds it (under Xvfb). Modal dialogs are answered by a watcher thread:
// file choosers get the file `answer`, the preset list `choice`, notices their "Ok" (ticking "Do not show this
// message again" when asked), other prompts are closed unanswered; with `closeBox` the title bar closes them.
public class LJTest {
    /**
     * Shared by all tests, so anything a test changes and fresh() does not reset carries into
     * later tests.
     */
    static LJ lj;
    /**
     * Path that close() gives to any file chooser. It is read on the event thread when the chooser
     * shows, so it must be set before the menu action that opens the chooser.
     */
    static File answer;
    static String choice;
    /**
     * tick makes close() also press the "Do not show this message again" box. closeBox makes
     * close() send a title-bar close instead of answering, and must be set back to false before
     * the next dialog opens.
     */
    static boolean tick, closeBox;
    /**
     * Messages of the option panes that close() met, in the order they showed; for a dialog with
     * no option pane, its class name is recorded instead. fresh() clears it, so index 0 is the
     * test's first notice.
     */
    static final List<String> seen = new ArrayList<String>();

    @BeforeClass
    public static void make() throws Exception {
        // Building and starting on the event thread matches Swing's rule that components are made
        // there. The default Parameters has 144 particles, as the first test checks.
        edt(() -> { lj = new LJ(new Parameters()); lj.start(); });
        // Polls every 50 ms for dialogs that are modal and showing.
        Thread w = new Thread(() -> {
            // Window.add returns true only the first time, so each dialog is handed to close()
            // once even if it is still showing on the next poll.
            Set<Window> done = new HashSet<Window>();
            while (true) {
                for (Window win : Window.getWindows())
                    if (win instanceof JDialog && ((JDialog)win).isModal() && win.isShowing() && done.add(win))
                        SwingUtilities.invokeLater(() -> close((JDialog)win));
                LJ.sleep(50);
            }
        });
        // Daemon, so the endless loop does not keep the JVM alive after the tests.
        w.setDaemon(true);
        w.start();
    }

    /**
     * Decides how to answer, in order: a title-bar close when closeBox is set; a file chooser gets
     * answer and is approved; otherwise the notice is recorded, a combo box inside an option pane
     * is set to choice, the tick box is pressed when tick is set, and "Ok" or "OK" is pressed. A
     * dialog with neither button is disposed, which leaves its question unanswered; the tests rely
     * on this for the replace-file prompts.
     */
    static void close(JDialog d) {
        if (closeBox) {
            d.dispatchEvent(new WindowEvent(d, WindowEvent.WINDOW_CLOSING));
            return;
        }
        JFileChooser fc = find(d, JFileChooser.class, null);
        if (fc != null) {
            fc.setSelectedFile(answer);
            fc.approveSelection();
            return;
        }
        JOptionPane op = find(d, JOptionPane.class, null);
        // "" + getMessage() records the message's string form even when it is not a String.
        synchronized (seen) { seen.add(op != null ? "" + op.getMessage() : d.getClass().getName()); }
        JComboBox list = find(d, JComboBox.class, null);
        // The combo box is only set inside an option pane, so the preset list gets choice while
        // other dialogs' combo boxes stay as they are.
        if (op != null && list != null) list.setSelectedItem(choice);
        if (tick) find(d, AbstractButton.class, " Do not show this message again ").doClick();
        // Both spellings are tried because the dialogs label their buttons either way.
        AbstractButton ok = find(d, AbstractButton.class, "Ok");
        if (ok == null) ok = find(d, AbstractButton.class, "OK");
        if (ok != null) ok.doClick();
        else d.dispose();
    }

    /**
     * Depth-first search in component order that returns the first match, or null. When text is
     * given, the match is cast to AbstractButton to compare its label, so k must then be a button
     * class; with text null the first component of type k wins.
     */
    @SuppressWarnings("unchecked")
    static <T> T find(Container c, Class<T> k, String text) {
        for (Component x : c.getComponents()) {
            if (k.isInstance(x) && (text == null || text.equals(((AbstractButton)x).getText()))) return (T)x;
            if (x instanceof Container) {
                T t = find((Container)x, k, text);
                if (t != null) return t;
            }
        }
        return null;
    }

    /**
     * Like Runnable but may throw checked exceptions, so test bodies passed to edt() need no try
     * blocks.
     */
    interface Act { void run() throws Exception; }

    /**
     * Runs a on the event thread and waits. A checked exception is carried back through the
     * one-slot array, because a lambda can only capture an effectively final holder, and is
     * rethrown on the test thread. Runtime exceptions and failed asserts inside a come back from
     * invokeAndWait as InvocationTargetException, which still fails the test.
     */
    static void edt(Act a) throws Exception {
        final Exception[] e = new Exception[1];
        SwingUtilities.invokeAndWait(() -> { try { a.run(); } catch (Exception x) { e[0] = x; } });
        if (e[0] != null) throw e[0];
    }

    // presses the menu's item of that text
    static void menu(String text) throws Exception {
        // The label must match exactly; an unknown label gives null here and a
        // NullPointerException on doClick.
        edt(() -> item(lj.menu, text).doClick());
    }

    /**
     * Walks the menu tree (bar, menus, popups, items) depth-first. A JMenu is itself a JMenuItem,
     * so a menu whose title matches is returned before its children are searched.
     */
    static JMenuItem item(MenuElement m, String text) {
        for (MenuElement e : m.getSubElements()) {
            if (e instanceof JMenuItem && text.equals(((JMenuItem)e).getText())) return (JMenuItem)e;
            JMenuItem found = item(e, text);
            if (found != null) return found;
        }
        return null;
    }

    // Start, let it run, Pause
    static void run(int ms) throws Exception {
        // The run lasts ms of wall-clock time on the test thread, so the number of steps taken
        // depends on the machine. Tests only assert on effects that any run of that length
        // produces.
        edt(() -> lj.controlPanel.startButton.doClick());
        LJ.sleep(ms);
        edt(() -> lj.controlPanel.pauseButton.doClick());
    }

    /**
     * Takes model coordinates and scales them to screen pixels by the panel's per-axis coef,
     * truncating. In the default box of side √1440 ≈ 37.95, coef is 250/37.95 ≈ 6.59, so x = 10
     * becomes pixel 65. mouseReleased is called directly, without the event queue, and only on the
     * event thread.
     */
    static void click(double x, double y) throws Exception {
        edt(() -> {
            ScreenPanel s = lj.screenPanel;
            s.mouseReleased(new MouseEvent(s, MouseEvent.MOUSE_RELEASED, 0, 0,
                (int)(x * s.coef[0]), (int)(y * s.coef[1]), 1, false));
        });
    }

    /**
     * createTempFile reserves a unique name, and the file is deleted at once so the chooser gets a
     * path that does not exist yet. Saving to it then raises no replace prompt.
     */
    static File temp(String ext) throws Exception {
        File f = File.createTempFile("smd", ext);
        f.delete();
        f.deleteOnExit();
        return f;
    }

    /**
     * Only tick and seen are reset here; answer, choice, closeBox and the notice flags keep
     * whatever the last test left. The display mode goes back to index 0 and the default
     * configuration is restored.
     */
    @Before
    public void fresh() throws Exception {
        tick = false;
        synchronized (seen) { seen.clear(); }
        edt(() -> {
            lj.controlPanel.cpChoice.setSelectedIndex(0);
            // Five steps per display: the time checks in displayTimeAtAHalvedStep and
            // saveDataTable are computed from this value.
            lj.setHiddenSteps(5);
            lj.resetDefault();
        });
    }

    // S1, S2, S17: the default configuration drawn; Start moves it and the graph; Pause shows the sliders
    @Test
    public void startDrawsTheDefaultAndRuns() throws Exception {
        assertEquals("SMD", lj.getTitle());
        assertEquals(144, lj.param.nAtom);
        assertTrue(lj.menu.openAppFile.isEnabled());
        BufferedImage im = (BufferedImage)lj.screenPanel.offImage;
        // The first particle's pixel in the off-screen image is drawn green.
        assertEquals(java.awt.Color.green.getRGB(), im.getRGB((int)(lj.param.r[0][0] * lj.screenPanel.coef[0]),
            (int)(lj.param.r[1][0] * lj.screenPanel.coef[1])));
        edt(() -> lj.menu.numberItem[2].doClick());
        assertEquals(50, lj.param.sParam.hiddenSteps);
        double x = lj.param.r[0][0];
        run(300);
        // Both the clock and the first particle's x must have moved during the run.
        assertTrue(lj.param.fParam.time > 0 && x != lj.param.r[0][0]);
        assertTrue(lj.graphPanel.graph.dataManager.getStatus());
        assertTrue(lj.controlPanel.tempSlider.isVisible() && !lj.running);
        edt(() -> lj.menu.numberItem[0].doClick());
    }

    // a display of hiddenSteps covers hiddenSteps x 0.002 time units, whatever the step size
    @Test
    public void displayTimeAtAHalvedStep() throws Exception {
        // Halves the step before one display is drawn.
        lj.param.fParam.decrDeltaT();
        float t = lj.param.fParam.time;
        // display() is called on the test thread while holding lj's monitor, with running set for
        // the call only, so no later test sees it true.
        synchronized (lj) {
            lj.running = true;
            lj.display();
            lj.running = false;
        }
        // Five hidden steps of 0.001 would give 0.005. The test expects 5 × 0.002 = 0.01, so a
        // display covers the same time at any step size.
        assertEquals(5 * 0.002, lj.param.fParam.time - t, 1e-6);
    }

    // S3, S5: the slider's temperature applies at Start and the heat bath holds it
    @Test
    public void temperatureSliderAndHeatBath() throws Exception {
        edt(() -> {
            // The slider is in hundredths: 250 gives temperature 2.5, which the heat bath must
            // hold within 0.2.
            lj.controlPanel.tempSlider.setValue(250);
            lj.controlPanel.constTempBox.doClick();
        });
        assertTrue(lj.param.sParam.constTemp);
        run(500);
        assertEquals(2.5, lj.param.temperature, 0.2);
    }

    // S4, S13: edits by clicks on the screen; the B mass slider comes with B particles; edits refused in trajectories
    @Test
    public void editParticlesAndMassB() throws Exception {
        assertFalse(lj.controlPanel.massSlider.isVisible());
        edt(() -> lj.menu.editParticles.doClick());
        // Edit mode 1 turns the clicked particle into species B, as editModes in ParametersTest
        // also shows.
        lj.param.sParam.setEdit(1);
        click(lj.param.r[0][5], lj.param.r[1][5]);
        assertEquals(1, lj.param.nAtomB);
        assertEquals("1", lj.controlPanel.bAtomLabel.getText());
        assertTrue(lj.controlPanel.massSlider.isVisible());
        // The mass slider is in tenths: 40 gives massB 4.
        edt(() -> lj.controlPanel.massSlider.setValue(40));
        assertEquals(4f, lj.param.fParam.massB, 0);
        // Edit mode 2 removes the clicked particle, 144 to 143.
        lj.param.sParam.setEdit(2);
        click(lj.param.r[0][7], lj.param.r[1][7]);
        assertEquals(143, lj.param.nAtom);
        edt(() -> {
            // Index 5 is the trajectory display, where asking to edit brings up the "Please,
            // switch" notice that close() records.
            lj.controlPanel.cpChoice.setSelectedIndex(5);
            lj.menu.editParticles.doClick();
        });
        assertTrue(seen.get(0).startsWith("Please, switch"));
    }

    // S6, S15: each energy and mass mode opens its spectrum window; Selected Trajectories with no selection;
    // Reset Trajectories
    @Test
    public void displayModesAndSpectra() throws Exception {
        edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(1));
        assertTrue(lj.menu.kinESpecterWin.isVisible());
        edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(2));
        assertTrue(lj.menu.kinE2SpecterWin.isVisible() && !lj.menu.kinESpecterWin.isVisible());
        edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(3));
        assertTrue(lj.menu.potESpecterWin.isVisible());
        edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(4));
        assertTrue(lj.menu.massSpecterWin.isVisible());
        // Index 6 shows selected trajectories. With nothing selected, the notice is the first
        // thing recorded.
        edt(() -> lj.controlPanel.cpChoice.setSelectedIndex(6));
        assertEquals("No particles are selected!", seen.get(0));
        assertTrue(lj.menu.resetTrajectories.isEnabled());
        assertEquals(14, lj.graphPanel.graphChoice.getItemCount());
        run(300);
        assertTrue(lj.brMotion.msdA > 0);
        menu("Reset Trajectories");
        // Both the mean square displacement and the summed x shift are back to zero.
        assertEquals(0, lj.brMotion.msdA + lj.brMotion.sumX[0], 0);
    }

    // S7: lower density (notice, spreading choice), higher density (notice, gradual compression)
    @Test
    public void densityDownAndUp() throws Exception {
        edt(() -> lj.controlPanel.addParamButton.doClick());
        assertTrue(lj.addControls.isVisible());
        // Density slider in hundredths: 5 gives 0.05.
        edt(() -> lj.addControls.p.densitySlider.setValue(5));
        run(100);
        // Two dialogs, the lower-density notice and the spreading choice, both answered with Ok.
        assertEquals(2, seen.size());
        assertEquals(0.05, lj.param.density, 0.002);
        // The side is √(144 / 0.05) = √2880 ≈ 53.67.
        assertEquals(Math.sqrt(144 / 0.05), lj.param.boxSize[0], 1e-3);
        assertFalse(lj.param.sParam.spread);    // "Ok" on the first choice: in real time
        // A TwoChoices closed by its title bar selects spreading at once.
        closeBox = true;                         // closed by its title bar: at once
        edt(() -> new TwoChoices(lj, "", " a ", " b "));
        closeBox = false;
        assertTrue(lj.param.sParam.spread);
        edt(() -> lj.addControls.p.densitySlider.setValue(20));
        // 1500 ms is long enough for the gradual compression to 0.2 to finish, so densityCurr has
        // reached density.
        run(1500);
        assertEquals(3, seen.size());
        assertEquals(lj.param.fParam.density, lj.param.fParam.densityCurr, 0);
        assertEquals(0.2, lj.param.density, 0.002);
        // The screen scale follows the new box: 250 / √720 ≈ 9.32.
        assertEquals(250 / lj.param.boxSize[1], lj.screenPanel.coef[1], 1e-9);
        edt(() -> lj.controlPanel.addParamButton.doClick());
        assertFalse(lj.addControls.isVisible());
    }

    // S7: periodic walls, gravity, piston unlocked with its mass and pressure
    @Test
    public void wallsGravityPiston() throws Exception {
        AdditionalControlsPanel p = lj.addControls.p;
        edt(() -> {
            // Boundary choice index 1 is periodic walls, wallsType 0.
            p.bcChoice.setSelectedIndex(1);
            p.gravityBox.doClick();
        });
        assertEquals(0, lj.param.sParam.wallsType);
        assertTrue(lj.param.sParam.gravity && p.gravitySlider.isVisible());
        edt(() -> {
            p.gravityBox.doClick();
            p.pistonButton.doClick();
            p.arrestPistonBox.doClick();
            p.pistonPressureSlider.setValue(300);
            // The piston mass slider is in tenths: 500 gives mass 50.
            p.pistonMassSlider.setValue(500);
        });
        assertFalse(lj.param.sParam.box || lj.param.sParam.arrestPiston);
        assertEquals(50f, lj.param.piston.mass, 0);
        // Volume below the piston before the run. Under the pressure just set, the control panel's
        // volume after the run must be smaller.
        double v = lj.param.boxSize[0] * (lj.param.boxSize[1] - lj.param.piston.y - 0.5);
        run(400);
        assertTrue(lj.controlPanel.volumeOld < v);
    }

    // S8, S9: averages; every graph while running; Save Histogram... of the speed distribution
    @Test
    public void averagesGraphsHistogram() throws Exception {
        edt(() -> lj.controlPanel.avgButton.doClick());
        assertTrue(lj.avgPanel.isVisible());
        // Graph indices 0 to 11, each drawn during a 60 ms run.
        for (int i = 0; i < 12; i++) {
            final int k = i;
            edt(() -> lj.graphPanel.graphChoice.setSelectedIndex(k));
            run(60);
            // each graph draws its frame, "No Graph" none
            int frame = ((BufferedImage)lj.graphPanel.graph.offImage).getRGB(Graph.X0 + 200, Graph.Y_TOP);
            assertEquals(lj.graphPanel.graphChoice.getSelectedItem().toString(), k != Graph.NO_GRAPH,
                frame == java.awt.Color.black.getRGB());
        }
        assertTrue(lj.avgPanel.count > 0);
        edt(() -> lj.graphPanel.graphChoice.setSelectedItem("Speed Distribution"));
        // An empty call waits until the events queued by the selection above have been handled, so
        // the menu item's state is up to date.
        edt(() -> {});
        assertTrue(lj.menu.saveHistogramItem.isEnabled());
        // A path in a folder that does not exist, so the write fails and its notice is recorded.
        answer = new File(temp(".txt").getParentFile(), "no such folder/histogram.txt");
        menu("Save Histogram...");
        assertTrue(seen.get(seen.size() - 1).startsWith("The histogram could not be saved"));
        answer = temp(".txt");
        menu("Save Histogram...");
        assertTrue(Files.readAllLines(answer.toPath()).size() > 3);
        edt(() -> lj.controlPanel.avgButton.doClick());
        assertFalse(lj.avgPanel.isVisible());
    }

    // S10: presets, Reset Experiment, Reset Default Configuration; a file that is not an experiment
    @Test
    public void fileMenu() throws Exception {
        // The step is halved first so the check below shows that opening a preset sets the
        // effective step back to 0.002.
        lj.param.fParam.decrDeltaT();
        // The preset combo box is set to this name by close().
        choice = "Gas under a Piston";
        menu("Open Preset Experiment...");
        assertEquals("Choose an experiment:", seen.get(0));
        assertEquals(0.002, lj.param.fParam.deltaT * lj.param.fParam.dtCoef, 1e-9);
        assertFalse(lj.param.sParam.box);
        assertTrue(lj.menu.resetExpItem.isEnabled());
        double y = lj.param.r[1][0];
        run(200);
        menu("Reset Experiment");
        // Reset Experiment puts the first particle back at the preset's height after the run moved
        // it.
        assertEquals(y, lj.param.r[1][0], 0);
        answer = temp(".smd");
        // Text that is not in experiment form. The open is refused with a notice and the preset
        // loaded before stays.
        Files.write(answer.toPath(), "not an experiment".getBytes());
        menu("Open Custom Experiment...");      // nothing read: the preset stays
        assertEquals("This is not an experiment file!", seen.get(1));
        assertFalse(lj.param.sParam.box);
        assertEquals(y, lj.param.r[1][0], 0);
        menu("Reset Default Configuration");
        assertTrue(lj.param.sParam.box);
        assertEquals(144, lj.param.nAtom);
    }

    // S10: Save Experiment... then Open Custom Experiment... gives back the same system
    @Test
    public void experimentReadBackFieldByField() throws Exception {
        Parameters p = lj.param;
        edt(() -> {
            // Edit mode 7 makes every particle species B on a click anywhere, here at pixel (1,
            // 1).
            p.sParam.setEdit(7);
            lj.screenPanel.mouseReleased(new MouseEvent(lj.screenPanel, 0, 0, 0, 1, 1, 1, false));
            lj.setMassB(2.5f);
            p.fParam.setEpsilonAB(0.5f);
            p.fParam.setEpsilonBB(1.5f);
            lj.addControls.p.pistonButton.doClick();
            lj.addControls.p.arrestPistonBox.doClick();
            lj.addControls.p.pistonPressureSlider.setValue(40);
            lj.controlPanel.constTempBox.doClick();
            // Trajectory colouring, checked after reopening as colorPart 5.
            lj.controlPanel.cpChoice.setSelectedIndex(5);
        });
        run(300);
        edt(() -> {
            lj.graphPanel.graphChoice.setSelectedIndex(3);
            // Set after the run, so the saved and reopened temperature is 1.5, not the one the
            // heat bath held.
            lj.controlPanel.tempSlider.setValue(150);   // opened with the temperature it is saved with
        });
        int n = p.nAtom;
        // Copies, because reopening writes into the same arrays.
        double[][] r = {p.r[0].clone(), p.r[1].clone(), p.v[0].clone(), p.v[1].clone()};
        double[] d = {p.boxSize[0], p.boxSize[1], p.piston.y, p.piston.v, p.piston.mass,
            p.fParam.deltaT, p.fParam.density, p.fParam.temperature};
        answer = temp(".smd");
        menu("Save Experiment...");
        menu("Reset Default Configuration");
        menu("Open Custom Experiment...");
        assertEquals(n, p.nAtom);
        assertEquals(n, p.nAtomB);
        double[] e = {p.boxSize[0], p.boxSize[1], p.piston.y, p.piston.v, p.piston.mass,
            p.fParam.deltaT, p.fParam.density, p.fParam.temperature};
        // Compared with zero tolerance: every value must come back unchanged from the file.
        for (int i = 0; i < e.length; i++) assertEquals(d[i], e[i], 0);
        assertEquals("1.5", lj.controlPanel.tempLabel.getText());
        for (int i = 0; i < n; i++) {
            assertEquals(1, p.fParam.type[i]);
            for (int k = 0; k < 2; k++) {
                assertEquals(r[k][i], p.r[k][i], 0);
                assertEquals(r[k + 2][i], p.v[k][i], 0);
            }
        }
        // Piston pressure slider in hundredths: 40 gives 0.4.
        assertEquals(0.4f, p.fParam.pistonPValue, 1e-6);
        assertEquals(2.5f, p.fParam.massB, 0);
        assertEquals(0.5f, p.fParam.epsAB, 0);
        assertEquals(1.5f, p.fParam.epsBB, 0);
        assertTrue(p.sParam.constTemp && !p.sParam.box && !p.sParam.arrestPiston);
        assertEquals(5, lj.controlPanel.colorPart);
        assertEquals(3, lj.graphPanel.graphChoice.getSelectedIndex());
        // the rigid box keeps gravity
        edt(() -> {
            lj.addControls.p.boxButton.doClick();
            lj.addControls.p.gravityBox.doClick();
            // Gravity slider in thousandths: 20 gives 0.02, as checked after the second reopening.
            lj.addControls.p.gravitySlider.setValue(20);
        });
        byte[] saved = Files.readAllBytes(answer.toPath());
        // The file exists, so a replace prompt shows. It has no Ok button, so close() disposes it
        // and the file's bytes must stay the same.
        menu("Save Experiment...");             // the replace prompt closed unanswered keeps the file
        assertArrayEquals(saved, Files.readAllBytes(answer.toPath()));
        // Deleted so the next save writes without a prompt.
        answer.delete();
        menu("Save Experiment...");
        menu("Reset Default Configuration");
        menu("Open Custom Experiment...");
        assertTrue(p.sParam.box && p.sParam.gravity && p.sParam.constTemp);
        assertEquals(0.02f, p.fParam.gravityValue, 0);
    }

    // S11: every N steps a line of the chosen parameters
    @Test
    public void saveDataTable() throws Exception {
        File f = temp(".txt");
        edt(() -> {
            lj.menu.saveDataItem.doClick();
            SaveParamDialog d = lj.menu.saveParamDialog;
            // A non-number is rejected and the field goes back to "100".
            d.stepField.setText("x");
            find(d, AbstractButton.class, "Ok").doClick();
            assertEquals("100", d.stepField.getText());
            d.stepField.setText("20");
            // Each click toggles a box; unticking these five leaves time, temperature and volume,
            // the header checked below.
            d.pressureBox.doClick();
            d.densityBox.doClick();
            d.pEnergyBox.doClick();
            d.kEnergyABox.doClick();
            d.kEnergyBBox.doClick();
            // The first attempt fails; the item keeps its Start label and saving stays off until a
            // writable path is given.
            answer = new File(f.getParentFile(), "no such folder/data.txt");
            find(d, AbstractButton.class, "Ok").doClick();
            assertEquals("Start Saving Data...", lj.menu.saveDataItem.getText());
            assertFalse(lj.saveData.saveData);
            lj.menu.saveDataItem.doClick();
            answer = f;
            find(d, AbstractButton.class, "Ok").doClick();
        });
        assertTrue(seen.get(0).startsWith("The data could not be saved"));
        assertEquals("Stop Saving Data", lj.menu.saveDataItem.getText());
        run(300);
        edt(() -> lj.menu.saveDataItem.doClick());
        List<String> lines = Files.readAllLines(f.toPath());
        // The header ends with a tab. split("\t") drops the trailing empty field, so data lines
        // have 3 fields.
        assertEquals("Time\tTemperature\tVolume\t", lines.get(0));
        assertTrue(lines.size() > 3);
        for (int i = 1; i < lines.size(); i++) {
            String[] s = lines.get(i).split("\t");
            assertEquals(3, s.length);
            // Every 20 steps of 0.002 a line is written, so line i is at time 0.04 × i.
            assertEquals(0.04 * i, Double.parseDouble(s[0]), 1e-6);  // 20 steps = 4 displays of 5
            // Volume of the default box, 144 / 0.1 = 1440.
            assertEquals(1440, Double.parseDouble(s[2]), 1e-3);
        }
    }

    // S12: the movie's header and frames in the form the player's WorkWithFile reads, with a caption
    @Test
    public void saveMovieHeaderAndFrames() throws Exception {
        File f = temp(".mov");
        edt(() -> {
            lj.menu.saveMovieItem.doClick();
            SaveParamDialog d = lj.menu.saveMovieDialog;
            d.stepField.setText("10");
            d.energiesBox.setSelected(true);
            d.tempBox.setSelected(true);
            for (AbstractButton b : new AbstractButton[] {d.pressureBox, d.densityBox, d.volumeBox, d.pEnergyBox, d.kEnergyABox, d.kEnergyBBox})
                b.setSelected(false);
            answer = f;
            find(d, AbstractButton.class, "Ok").doClick();
            // Opens the caption window, which is found below among the showing windows and filled
            // in there.
            lj.controlPanel.textButton.doClick();
        });
        Comments c = null;
        for (Window w : Window.getWindows()) if (w instanceof Comments && w.isShowing()) c = (Comments)w;
        final Comments cc = c;
        edt(() -> {
            cc.textArea.setText("caption");
            find(cc, AbstractButton.class, "Ok").doClick();
        });
        assertFalse(lj.controlPanel.textButton.isEnabled());
        run(300);
        edt(() -> lj.menu.saveMovieItem.doClick());
        assertTrue(lj.controlPanel.textButton.isEnabled());
        // The movie is read back with DataInputStream, big-endian, field by field in the order it
        // is written.
        java.io.DataInputStream in = new java.io.DataInputStream(new java.io.ByteArrayInputStream(Files.readAllBytes(f.toPath())));
        byte[] tag = new byte[9];
        in.readFully(tag);
        assertEquals("umansenrg", new String(tag));
        assertEquals(0, in.readByte());     // Particle Type
        in.skipBytes(4);
        int frames = in.readShort();
        assertTrue(frames > 2);
        assertEquals(250, in.readShort());
        in.readDouble();
        // The step count set in the dialog.
        assertEquals(10, in.readShort());
        assertEquals(1, in.readByte());
        // A block with a one-byte length, skipped.
        in.skipBytes(in.readByte());
        int captions = 0;
        // Frames are numbered from 1; only the first has its flag byte set to 1, and each holds
        // all 144 particles.
        for (int i = 1; i <= frames; i++) {
            assertEquals(i, in.readShort());
            assertEquals(i == 1 ? 1 : 0, in.readByte());
            int n = in.readShort();
            assertEquals(144, n);
            // Skips n bytes and 49 more per frame (2+2+1+32+1+1+2+8): with n = 144 that is 193
            // bytes before the positions.
            in.skipBytes(n + 2 + 2 + 1 + 32 + 1 + 1 + 2 + 8);
            for (int k = 0; k < n; k++) {
                int x = in.readShort(), y = in.readShort();
                // Positions are in screen pixels of the 250-pixel panel, allowing a small margin
                // outside it.
                assertTrue(x > -20 && x < 250 && y > -20 && y < 250);
                in.skipBytes(4);
            }
            double t = in.readDouble();
            assertTrue(t > 0.3 && t < 3);
            // Caption length prefix: the caption text goes into exactly one frame, and other
            // frames have length 0.
            int len = in.readShort();
            if (len > 0) {
                captions++;
                byte[] s = new byte[len];
                in.readFully(s);
                assertEquals("caption", new String(s));
            }
        }
        assertEquals(1, captions);
        // Nothing may follow the last frame.
        assertEquals(-1, in.read());
        // a write that fails (the file gone from under it) ends the movie
        answer = temp(".mov");
        edt(() -> {
            lj.menu.saveMovieItem.doClick();
            find(lj.menu.saveMovieDialog, AbstractButton.class, "Ok").doClick();
        });
        // Closing the stream under the running movie makes its next write fail; saving must then
        // stop and the menu label reset.
        lj.saveMovie.output.close();
        run(300);
        assertFalse(lj.saveMovie.saveMovie);
        assertEquals("Start Saving Movie...", lj.menu.saveMovieItem.getText());
    }

    // S14, S15: select by clicking, Unselect All; background
    @Test
    public void selectAndBackground() throws Exception {
        edt(() -> lj.menu.selectParticles.doClick());
        SelectParticles w = lj.menu.selectWindow;
        // The label starts with a space and must match exactly.
        edt(() -> find(w, AbstractButton.class, " Select particle(s)").doClick());
        click(lj.param.r[0][3], lj.param.r[1][3]);
        assertTrue(lj.param.fParam.select[3]);
        assertTrue(w.resetButton.isEnabled());
        edt(() -> w.resetButton.doClick());
        // After Unselect All the edit mode is 0, so this click changes nothing.
        click(1, 1);
        assertEquals(0, lj.param.fParam.selectCount);
        assertEquals(0, lj.param.sParam.edit);
        assertEquals(null, w.group.getSelection());      // no mode shown while none is on
        edt(() -> {
            find(w, AbstractButton.class, " Select particle(s)").doClick();
            // Closed by its title bar and reopened: still no mode button selected.
            w.dispatchEvent(new WindowEvent(w, WindowEvent.WINDOW_CLOSING));
            lj.menu.selectParticles.doClick();
        });
        assertEquals(null, w.group.getSelection());
        edt(() -> lj.menu.backgroundItem[1].doClick());
        assertEquals(1, lj.screenPanel.backgroundColor);
        // Background item 1 is white, seen at pixel (2, 2) of the screen image.
        assertEquals(java.awt.Color.white.getRGB(), ((BufferedImage)lj.screenPanel.offImage).getRGB(2, 2));
        edt(() -> lj.menu.backgroundItem[0].doClick());
    }

    // S16: Options menu; the notices' flags (MagAlert's "Do not show this message again")
    @Test
    public void optionsAndNotices() throws Exception {
        edt(() -> lj.menu.speedItem[2].doClick());
        // The third speed item gives a delay of 200.
        assertEquals(200, lj.delay);
        edt(() -> lj.menu.speedItem[0].doClick());
        menu("update graph every step");
        assertTrue(lj.graphPanel.updateEveryStep);
        menu("update graph every step");
        assertFalse(lj.graphPanel.updateEveryStep);
        menu("Show Magnification");
        assertTrue(lj.controlPanel.magWindow.isVisible());
        menu("Disable All Notices");
        assertFalse(lj.incrDensityAlert || lj.decrDensityAlert || lj.autoDensityAlert);
        assertEquals("Enable All Notices", lj.menu.noticesItem.getText());
        menu("Enable All Notices");
        tick = true;
        // With tick set, this notice's box is pressed. For kind 1 that turns off only
        // incrDensityAlert, which is set back below because fresh() does not reset it.
        edt(() -> new MagAlert(lj, "notice", (byte)1));
        assertFalse(lj.incrDensityAlert);
        assertTrue(lj.decrDensityAlert);
        lj.incrDensityAlert = true;
    }

    // S18: snapshots of the graph and the screen, saved as BMP from the Snapshot Gallery
    @Test
    public void snapshots() throws Exception {
        edt(() -> {
            lj.menu.copyGraph.doClick();
            lj.menu.copyPicture.doClick();
        });
        // One internal frame per copy: the graph and the screen.
        assertEquals(2, lj.menu.desktopFrame.graphDesktop.getAllFrames().length);
        answer = temp(".bmp");
        edt(() -> lj.menu.desktopFrame.saveInFile());
        // The gallery saves BMP that ImageIO can read back, wider than the 250-pixel screen.
        BufferedImage im = javax.imageio.ImageIO.read(answer);
        assertTrue(im.getWidth() > 250);
        // the replace prompt closed unanswered keeps the file; a write that fails is reported
        Files.write(answer.toPath(), "old".getBytes());
        edt(() -> lj.menu.desktopFrame.saveInFile());
        assertEquals("old", new String(Files.readAllBytes(answer.toPath())));
        // The failed write is reported with the "Failed to take Picture" notice.
        answer = new File(answer.getParentFile(), "no such folder/snapshot.bmp");
        edt(() -> lj.menu.desktopFrame.saveInFile());
        assertTrue(seen.get(seen.size() - 1).startsWith("Failed to take Picture"));
        edt(() -> lj.menu.desktopFrame.setVisible(false));
    }
}
