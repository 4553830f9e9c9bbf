/*
 * Checks the player's inner state against the preset movies as read by Player.Movie, separately
 * from the player's own reader. The tests cover ring slots after forward and backward reads and
 * slider jumps, seeking past a frame longer than 32767 bytes, the graph list built from the
 * header, the derived energy rows, the averages, and the graph's window of frames. slot repeats
 * Graph.record's formula, so a test reads the same cell of param.data as the graph does.
 */
import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;

// The rules the jobs rest on, checked against the preset movies read independently.
public class PlayerRulesTest {

    /**
     * Forward with stepCount 5 gives slot 4; backwards it gives 6.
     */
    static int slot(Parameters p, boolean reverse) {
        return reverse ? (p.stepCount + 1) % Graph.RING : (p.stepCount + Graph.RING - 1) % Graph.RING;
    }

    /**
     * A frame matches when its number, the first particle's x and saved parameter 0 in its slot
     * all equal the file's.
     */
    static void assertFrame(Player.Movie m, Parameters p, int f, boolean reverse) {
        assertEquals(f, p.frameNumber);
        assertEquals(m.x0[f], p.x[0]);
        assertEquals(m.val[f][0], p.data[0][slot(p, reverse)], 0);
    }

    @Test
    public void framesForwardBackwardAndAfterSliderJumps() throws Exception {
        Player.Movie m = new Player.Movie(Player.CAPTION);
        MovieViewer mv = Player.open(Player.CAPTION);
        WorkWithFile file = mv.file;
        Parameters p = mv.screenPanel.param;
        // The jump to 170 has to work though frames 1..169 were never read.
        p.setFrameNumberNew((short) 170);          // a jump past frames never read
        assertFalse(file.skipMovie());
        file.readFrame(false);
        assertFrame(m, p, 170, false);
        p.setFrameNumberNew((short) 1);
        file.skipMovie();
        // 60 reads forward, then 20 back with previousFrame and a reverse read, then a jump back
        // to 12, which was already passed.
        for (int f = 1; f <= 60; f++) {
            file.readFrame(false);
            assertFrame(m, p, f, false);
        }
        for (int f = 59; f >= 40; f--) {
            assertFalse(file.previousFrame());
            file.readFrame(true);
            assertFrame(m, p, f, true);
        }
        p.setFrameNumberNew((short) 12);
        file.skipMovie();
        file.readFrame(false);
        assertFrame(m, p, 12, false);
    }

    @Test
    public void framesAfterACaptionLongerThanAShortFrameHolds() throws Exception {
        byte[] b = Files.readAllBytes(Paths.get(Player.CAPTION));
        // at is where frame 43's caption starts; old is its big-endian two-byte length.
        int at = new Player.Movie(Player.CAPTION).caption[43];
        int old = ((b[at] & 0xff) << 8) | (b[at + 1] & 0xff);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.write(b, 0, at);
        out.writeShort(32000);                     // with the particles, the frame passes 32767 bytes
        out.write(new byte[32000]);
        // The copy keeps everything before the caption, puts 32000 zero bytes in its place, and
        // joins the rest of the file after the old text.
        out.write(b, at + 2 + old, b.length - at - 2 - old);
        File f = File.createTempFile("caption", ".mov");
        f.deleteOnExit();
        Files.write(f.toPath(), bytes.toByteArray());
        Player.Movie m = new Player.Movie(f.getPath());
        MovieViewer mv = Player.open(f.getPath());
        Parameters p = mv.screenPanel.param;
        // Jumping back to 100 after 170 crosses the long frame again.
        for (int k : new int[] {170, 100}) {       // past frames never read, then back over the long one
            p.setFrameNumberNew((short) k);
            mv.file.skipMovie();
            mv.file.readFrame(false);
            assertFrame(m, p, k, false);
        }
    }

    @Test
    public void graphListAndGraphNumberFromTheHeader() throws Exception {
        String[] conc = {"Concentration vs. X axis", "Concentration vs. Y axis", "Avg.Concentration vs. X",
                "Avg.Concentration vs. Y", "No Graph"};
        MovieViewer mv = Player.open(Player.CAPTION);
        GraphPanel g = mv.graphPanel;
        String[] items = new String[g.graphChoice.getItemCount()];
        for (int i = 0; i < items.length; i++) items[i] = (String) g.graphChoice.getItemAt(i);
        // Five time graphs come first, then the four concentration graphs and No Graph.
        assertEquals(Arrays.asList("Temperature vs. Time", "Pressure vs. Time", "Energy vs. Time",
                "Volume vs. Time", "Kinetic Energies vs. Time"), Arrays.asList(items).subList(0, 5));
        assertEquals(Arrays.asList(conc), Arrays.asList(items).subList(5, 10));
        assertEquals("Volume vs. Time", g.graphChoice.getSelectedItem());   // header: saved parameter 3
        Player.open(Player.ENERGIES);
        // The energies movie has 11 graphs.
        assertEquals(11, g.graphChoice.getItemCount());                     // G and B share one graph
        assertEquals("Energy vs. Time", g.graphChoice.getSelectedItem());   // header: saved parameter 3
        // Graph number 8 selects Concentration vs. Y axis once the controls are set.
        Player.edt(() -> { g.setGraphNumber((byte) 8); g.setGraphControls(true); });
        assertEquals("Concentration vs. Y axis", g.graphChoice.getSelectedItem());
    }

    @Test
    public void kineticAndTotalEnergyRows() throws Exception {
        Player.Movie m = new Player.Movie(Player.ENERGIES);   // T, P, n, PE, V, KE G, KE B
        MovieViewer mv = Player.open(Player.ENERGIES);
        Parameters p = mv.screenPanel.param;
        // kinEIndex and engIndex are the saved parameters that hold kinetic and potential energy.
        assertEquals(5, p.kinEIndex);
        assertEquals(3, p.engIndex);
        mv.file.readFrame(false);
        mv.file.readFrame(false);
        int s = slot(p, false);
        // After two reads frame 2 is current; row 7 is the kinetic energy of both kinds and row 8
        // adds the potential energy.
        assertEquals(m.val[2][5], p.data[7][s], 0);                 // no B particle: G's kinetic energy
        assertEquals(m.val[2][3] + m.val[2][5], p.data[8][s], 1e-12);
        assertArrayEquals(new int[] {3, 7, 8}, (int[]) mv.graphPanel.itemRows.get(3));

        m = new Player.Movie(Player.CAPTION);                       // T, P, PE, V, KE G: no KE B
        Player.open(Player.CAPTION);
        // The caption movie saves no B kinetic energy, so kinEIndex is -1 and row 6 is the sum of
        // saved parameters 2 and 0.
        assertEquals(-1, p.kinEIndex);
        assertEquals(2, p.engIndex);
        mv.file.readFrame(false);
        assertEquals(m.val[1][2] + m.val[1][0], p.data[6][slot(p, false)], 1e-12);
        assertArrayEquals(new int[] {2, 0, 6}, (int[]) mv.graphPanel.itemRows.get(2));
    }

    @Test
    public void averagesOverTheFramesPlayed() throws Exception {
        Player.Movie m = new Player.Movie(Player.ENERGIES);
        MovieViewer mv = Player.open(Player.ENERGIES);
        Player.playToStop(mv.controlPanel.forwardButton);
        AvgPanel a = mv.avgPanel;
        // After a full play the averages cover all 262 frames and equal the file's means.
        assertEquals(262, a.count);
        for (int j = 0; j < m.n; j++) assertEquals(m.mean(j, 1, 262), a.totalParam[j] / a.count, 1e-9);
        Player.playToStop(mv.controlPanel.reverseButton);          // turning resets the averages
        // Turning resets the averages, and the rewind counts 261 frames, 261 down to 1.
        assertEquals(261, a.count);
        assertEquals(m.mean(1, 1, 261), a.totalParam[1] / a.count, 1e-9);
        // 261 frames of 0.1 give 26.1, with a tolerance because the stored step is a float.
        assertEquals(261 * 0.1, a.count * a.deltaT, 1e-4);   // SMD saves dt as a float
    }

    @Test
    public void graphKeepsTheLast195FramesInOrderBothWays() throws Exception {
        Player.Movie m = new Player.Movie(Player.ENERGIES);
        MovieViewer mv = Player.open(Player.ENERGIES);
        Graph g = mv.graphPanel.graph;
        Player.playToStop(mv.controlPanel.forwardButton);
        // After 262 frames forward, the ring holds the last 195: 262 - 195 + 1 = 68.
        assertEquals(68, g.lo);
        assertEquals(262, g.hi);
        Player.click(mv.menu.speedItem[1]);
        Player.click(mv.controlPanel.reverseButton);
        while (mv.screenPanel.param.frameNumber > 250) Thread.sleep(10);
        Player.click(mv.controlPanel.stopButton);
        Player.click(mv.menu.speedItem[0]);
        // After backing past 251 at a slower speed, every frame in lo..hi still reads back its own
        // file value, so the slots stay in frame order after turning.
        for (int k = g.lo; k <= g.hi; k++) assertEquals(m.val[k][0], g.value(0, k), 0);
        int[][] n = new int[2][Graph.NSTRIP];
        g.countStrips(0, n);
        int sum = 0;
        for (int s = 0; s < Graph.NSTRIP; s++) sum += n[0][s];
        // The G counts over all x strips add up to the number of G particles.
        assertEquals(mv.screenPanel.param.nAtomG, sum);
    }
}
