/*
 * Exercises the graph panel of an LJ window: how graph titles map to saved graph numbers, the
 * averaging of concentration profiles and their text export, the scrolling of the time series and
 * the running averages. The tests that build an LJ dispose it at the end.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import javax.swing.JComboBox;

import org.junit.Test;

// The graph rules (run under Xvfb: the graph lives in LJ's window).
public class GraphPanelTest {

    // S9/S12: the titles give SaveMovie's graph numbers (params 0..6 saved, then concentrations, No Graph)
    @Test
    public void titlesMatchSaveMovieNumbers() {
        SaveMovie sm = new SaveMovie();
        sm.setIndexArray(100, new int[] {0, 1, 2, 3, 4, 5, 6}, 7, false);
        JComboBox c = new JComboBox(GraphPanel.titles);
        // Combo positions 3, 4 and 5 map to 4, 5 and 3, and position 10 maps back to 0; each title
        // serves as its failure message.
        int[] expected = {0, 1, 2, 4, 5, 3, 7, 8, 9, 10, 0, 11};
        for (int i = 0; i < expected.length; i++) {
            c.setSelectedIndex(i);
            assertEquals(GraphPanel.titles[i], expected[i], sm.getGraphNumber(c));
        }
    }

    static LJ makeLJ() {
        // A fresh Parameters holds the default system of 144 G particles set up by setDefault.
        return new LJ(new Parameters());
    }

    // S9: averaged concentration over displays, Save Histogram... writes it, trajectory titles
    @Test
    public void concentrationAveragedAndSaved() throws Exception {
        LJ lj = makeLJ();
        try {
            Parameters p = lj.param;
            p.nAtom = 3;
            p.boxSize[0] = 38;
            p.boxSize[1] = 38;
            p.sParam.box = true;
            p.fParam.type = new byte[] {0, 0, 1};
            // A width of 38 fits 19 strips two diameters wide, which matches 19 data rows centred
            // at 1.0, 3.0 and so on up to 37.0.
            double[] x = {1, 3, 37};
            System.arraycopy(x, 0, p.r[0], 0, 3);
            GraphPanel gp = lj.graphPanel;
            gp.reset();
            gp.graph.resetConcentration();
            gp.update();
            p.r[0][1] = 1.5;            // both G particles in the first strip now
            gp.update();
            gp.graphChoice.setSelectedItem("Avg.Concentration vs. X");
            assertTrue(gp.isHistogram());

            File f = File.createTempFile("hist", ".txt");
            lj.saveHistogram.location = f;
            lj.saveHistogram.openFile();
            gp.saveHistogram(lj.saveHistogram);
            List<String> lines = Files.readAllLines(f.toPath());
            f.delete();
            assertEquals("Avg.Concentration vs. X", lines.get(0));
            assertEquals("X\tAvg.Concentration G\tAvg.Concentration B", lines.get(1));
            // The first strip held one G particle on the first update and two on the second,
            // giving 1.5; the strip at 3 held one and then none, giving 0.5.
            assertEquals("1.0\t1.5\t0.0", lines.get(2));
            assertEquals("3.0\t0.5\t0.0", lines.get(3));
            assertEquals("37.0\t0.0\t1.0", lines.get(lines.size() - 1));
            assertEquals(2 + 19, lines.size());

            gp.setGraphNumber((byte)Graph.DISPLACEMENT, true);
            assertEquals(Graph.DISPLACEMENT, gp.graph.type);
            gp.changeGraphTitles(false);
            assertEquals(12, gp.graphChoice.getItemCount());
            assertEquals(Graph.TEMPERATURE, gp.graph.type);
        } finally {
            // Runs even when an assertion fails, so the window never outlives the test.
            lj.dispose();
        }
    }

    // S2/S9: the time series scrolls: once 200 displays are in, the oldest is drawn at the left end
    @Test
    public void timeSeriesScrolls() {
        LJ lj = makeLJ();
        try {
            Graph g = lj.graphPanel.graph;
            lj.param.sParam.hiddenSteps = 5;
            lj.graphPanel.reset();
            for (int i = 0; i < 205; i++) {
                // Each display's value goes into the slot the data manager fills next; the first
                // five are 0 and the rest are 1.
                g.data[0][g.dataManager.stepCount] = i < 5 ? 0 : 1;
                lj.graphPanel.update();
            }
            g.drawGraph();
            // all values drawn are 1 (displays 5..204): a flat line in the middle, none at 0
            java.awt.image.BufferedImage im = (java.awt.image.BufferedImage)g.offImage;
            int red = java.awt.Color.red.getRGB(), y = -1;
            // Keeps the last red row found, which is the lowest on screen in this column.
            for (int yy = Graph.Y_TOP; yy <= Graph.Y_BOT; yy++)
                if (im.getRGB(Graph.X0 + 1, yy) == red) y = yy;
            assertEquals((Graph.Y_TOP + Graph.Y_BOT) / 2, y);
            // After 205 displays the 200 shown are displays 5 to 204, all of value 1, so the line
            // stays flat out to the right end.
            assertEquals(red, im.getRGB(Graph.X0 + 199, y));
        } finally {
            lj.dispose();
        }
    }

    // S8: averages since reset
    @Test
    public void averagesSinceReset() {
        LJ lj = makeLJ();
        AvgPanel a = lj.avgPanel;
        double[][] d = new double[7][200];
        d[0][0] = 5;
        d[0][1] = 1;
        d[0][2] = 2;
        a.updateData(d, 0);
        // Without the reset the mean would be (5 + 1 + 2) / 3 rather than 1.5.
        a.reset();
        a.updateData(d, 1);
        a.updateData(d, 2);
        assertEquals(1.5, a.sum[0] / a.count, 1e-12);
        lj.dispose();
    }
}
