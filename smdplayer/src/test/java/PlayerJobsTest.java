/*
 * Each test takes the one shared player from Player.get, which stops any play first, so the tests
 * share state and put back settings they change, such as background and speed. Actions on Swing
 * objects go through invokeAndWait, so the state is settled when the assertions read it. Tests
 * that play wait for the player to stop by itself through playToStop, or poll running. Expected
 * numbers come from the three preset movies: energies has 262 frames and caption has 285.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;

import javax.swing.JDialog;
import javax.swing.JMenuItem;

import org.junit.Test;

// One short test a job of SMDPlayer (JOBS.md P1..P16), through the player as its main makes it.
public class PlayerJobsTest {

    @Test
    public void p01StartListsThePresets() throws Exception {
        MovieViewer mv = Player.get();
        assertTrue(mv.isShowing());
        // The open dialog lists the three presets, and caption.mov is second.
        assertEquals(3, mv.openFileDialog.list.getModel().getSize());
        assertEquals("caption.mov", mv.openFileDialog.list.getModel().getElementAt(1));
        assertTrue(mv.menu.openAppFile.isEnabled());
    }

    @Test
    public void p02OpenPreset() throws Exception {
        MovieViewer mv = Player.get();
        // Select and open run in one event-thread call, so the title and frame count are set when
        // it returns.
        Player.edt(() -> { mv.openFileDialog.list.setSelectedIndex(0); mv.openFileDialog.open(); });
        assertEquals("SMDPlayer   energies.mov", mv.getTitle());
        assertTrue(mv.controlPanel.forwardButton.isEnabled());
        assertEquals(262, mv.screenPanel.param.maxFrameNumber);
    }

    @Test
    public void p03NotAMovie() throws Exception {
        MovieViewer mv = Player.get();
        // warning starts the open later and waits for the Warning dialog, which comes up because
        // pom.xml has no movie header.
        assertEquals("This is not a movie file!", Player.warning(() -> mv.startNewMovie("pom.xml")));
    }

    @Test
    public void p04PlayAndRewindStopAtTheEnds() throws Exception {
        MovieViewer mv = Player.open(Player.CAPTION);
        // Play stops at the last frame, 285, and disables forward; rewinding stops at frame 1 and
        // disables reverse.
        Player.playToStop(mv.controlPanel.forwardButton);
        assertEquals(285, mv.screenPanel.param.frameNumber);
        assertEquals("285", mv.controlPanel.frameNumberLabel.getText());
        assertEquals("144", mv.controlPanel.nAtomLabel.getText());
        assertTrue(mv.controlPanel.constTLabel.isVisible());
        assertFalse(mv.controlPanel.forwardButton.isEnabled());
        Player.playToStop(mv.controlPanel.reverseButton);
        assertEquals(1, mv.screenPanel.param.frameNumber);
        assertFalse(mv.controlPanel.reverseButton.isEnabled());
    }

    @Test
    public void p05SliderThenPlay() throws Exception {
        MovieViewer mv = Player.open(Player.CAPTION);
        // Extra Slow keeps play on the slider's frame until stop; Maximal is put back for later
        // tests.
        Player.click(Player.item("Extra Slow"));
        Player.edt(() -> mv.controlPanel.frameSlider.setValue(100));
        Player.click(mv.controlPanel.forwardButton);
        // Waits until play has read a frame, but at most about 2 seconds.
        for (int i = 0; i < 100 && mv.screenPanel.param.frameNumber == 0; i++) Thread.sleep(20);
        Player.click(mv.controlPanel.stopButton);
        Player.click(Player.item("Maximal"));
        assertEquals(100, mv.screenPanel.param.frameNumber);
    }

    @Test
    public void p06DisplayModes() throws Exception {
        MovieViewer mv = Player.open(Player.CAPTION);
        assertEquals(3, mv.controlPanel.cpChoice.getItemCount());
        // Trajectories enables resetting them, Mass shows the mass spectrum, and in the energies
        // movie Pot. Energy sets colorPart to 5.
        Player.edt(() -> mv.controlPanel.cpChoice.setSelectedItem("Trajectories"));
        assertTrue(mv.menu.resetTrajectories.isEnabled());
        Player.edt(() -> mv.controlPanel.cpChoice.setSelectedItem("Mass"));
        assertTrue(mv.massSpecterWin.isVisible());
        Player.open(Player.ENERGIES);
        Player.edt(() -> mv.controlPanel.cpChoice.setSelectedItem("Pot. Energy"));
        assertEquals(5, mv.colorPart);
        assertTrue(mv.potESpecterWin.isVisible());
    }

    @Test
    public void p07Background() throws Exception {
        MovieViewer mv = Player.get();
        // Background items act as a group: choosing item 2 deselects item 0. Item 0 is chosen
        // again afterwards.
        Player.click(mv.menu.backgroundItem[2]);
        assertEquals(2, mv.screenPanel.backgroundColor);
        assertFalse(mv.menu.backgroundItem[0].isSelected());
        Player.click(mv.menu.backgroundItem[0]);
    }

    @Test
    public void p08Speed() throws Exception {
        MovieViewer mv = Player.get();
        // Slow sets speed 300 and Maximal 0; choosing one deselects the others.
        Player.click(Player.item("Slow"));
        assertEquals(300, mv.speed);
        assertFalse(mv.menu.speedItem[0].isSelected());
        Player.click(Player.item("Maximal"));
        assertEquals(0, mv.speed);
    }

    @Test
    public void p09Magnification() throws Exception {
        MovieViewer mv = Player.get();
        Player.click(Player.item("Show Magnification"));
        assertTrue(mv.controlPanel.magWindow.isVisible());
    }

    @Test
    public void p10AveragesAndRealUnits() throws Exception {
        MovieViewer mv = Player.open(Player.ENERGIES);
        // The energies movie shows the averages on opening, and hiding them also hides the real
        // units window.
        assertTrue(mv.avgPanel.isVisible());
        Player.playToStop(mv.controlPanel.forwardButton);
        Player.click(mv.avgPanel.realUnitsButton);
        assertTrue(mv.avgPanel.realUnitsWindow.isVisible());
        Player.click(mv.controlPanel.avgButton);
        assertFalse(mv.avgPanel.isVisible());
        assertFalse(mv.avgPanel.realUnitsWindow.isVisible());
    }

    @Test
    public void p11AdditionalInformation() throws Exception {
        MovieViewer mv = Player.open(Player.CAPTION);
        // The caption movie opens the additional information dialog; after play ends it shows the
        // piston values.
        assertTrue(mv.controlPanel.addInfoDialog.isVisible());
        Player.playToStop(mv.controlPanel.forwardButton);
        AdditionalInfoPanel p = mv.controlPanel.addInfoDialog.p;
        assertEquals("Container with Piston", p.titleLabel.getText());
        assertEquals("1.0", p.pistonMassLabel.getText());
        assertEquals("1.0", p.extPLabel2.getText());
    }

    @Test
    public void p12GraphChoiceAndReadOff() throws Exception {
        MovieViewer mv = Player.open(Player.ENERGIES);
        Player.playToStop(mv.controlPanel.forwardButton);
        // A full play leaves frames 68..262 in the graph, so a click at x 150 hits frame 173 and
        // writes its values.
        Player.edt(() -> mv.graphPanel.graphChoice.setSelectedItem("Avg.Concentration vs. Y"));
        assertEquals(Graph.AVG_Y, mv.graphPanel.graph.type);
        Player.edt(() -> mv.graphPanel.graphChoice.setSelectedItem("Pressure vs. Time"));
        assertEquals(1, mv.graphPanel.graph.rows[0]);
        Player.edt(() -> mv.graphPanel.graph.readValue(150));
        BufferedImage img = (BufferedImage) mv.graphPanel.graph.offImage;
        boolean text = false;
        // Row 218 crosses the second line of read-off text, whose baseline is at 222, so a
        // non-white pixel there means text was drawn.
        for (int x = 5; x < 60; x++) text |= img.getRGB(x, 218) != 0xffffffff;
        assertTrue(text);
    }

    @Test
    public void p13Snapshots() throws Exception {
        MovieViewer mv = Player.open(Player.ENERGIES);
        // Each copy adds an internal frame to the desktop; the graph copy carries the title of the
        // energies movie's default graph.
        Player.click(mv.menu.copyGraph);
        Player.click(mv.menu.copyPicture);
        assertTrue(mv.desktopFrame.isVisible());
        assertEquals("Energy vs. Time", mv.desktopFrame.graphDesktop.getAllFrames()[1].getTitle());
        assertEquals(2, mv.desktopFrame.graphDesktop.getAllFrames().length);
    }

    @Test
    public void p14Spectra() throws Exception {
        MovieViewer mv = Player.open(Player.ENERGIES);
        for (String s : new String[] {"Absolute Kinetic Energy Spectrum", "Relative Kinetic Energy Spectrum",
                "Potential Energy Spectrum", "Mass Spectrum"}) {
            // Each spectrum item opens its own window; the caption movie has no potential energy,
            // so its spectrum item is disabled.
            Player.click(Player.item(s));
        }
        assertTrue(mv.kinESpecterWin.isVisible() && mv.kinE2SpecterWin.isVisible());
        assertTrue(mv.potESpecterWin.isVisible() && mv.massSpecterWin.isVisible());
        Player.open(Player.CAPTION);
        assertFalse(Player.item("Potential Energy Spectrum").isEnabled());
    }

    @Test
    public void p15NoticesWhilePlaying() throws Exception {
        // The rising density brings up a Notice during play; ticking its box clears
        // incrDensityAlert.
        MovieViewer mv = Player.open(Player.MIXTURE);       // the density rises during the movie
        Player.click(mv.controlPanel.forwardButton);
        JDialog notice = Player.dialog("Notice");
        assertNotNull(notice);
        Player.click(Player.button(notice, " Do not show this message again "));
        Player.click(Player.button(notice, "Ok"));
        for (int i = 0; i < 600 && mv.running; i++) Thread.sleep(50);
        assertFalse(mv.controlPanel.incrDensityAlert);
        JMenuItem notices = mv.menu.noticesItem;
        // The notices item toggles every alert and swaps its own text.
        Player.click(notices);
        assertEquals("Enable All Notices", notices.getText());
        assertFalse(mv.controlPanel.decrDensityAlert || mv.controlPanel.autoDensityAlert);
        Player.click(notices);
        assertEquals("Disable All Notices", notices.getText());
        assertTrue(mv.controlPanel.incrDensityAlert && mv.controlPanel.decrDensityAlert);
    }

    @Test
    public void p16PauseAtCaptions() throws Exception {
        MovieViewer mv = Player.open(Player.CAPTION);
        // This item turns on stopping at captions, so play stops at frames 43 and 162; finally
        // turns it off again for the other tests.
        Player.click(mv.menu.stopMovieItem);
        try {
            Player.playToStop(mv.controlPanel.forwardButton);
            assertEquals(43, mv.screenPanel.param.frameNumber);
            assertTrue(mv.controlPanel.textArea.getText().startsWith("The piston is free"));
            Player.playToStop(mv.controlPanel.forwardButton);
            assertEquals(162, mv.screenPanel.param.frameNumber);
        } finally {
            Player.click(mv.menu.stopMovieItem);
        }
    }
}
