/*
 * Draws the chosen graph into an offscreen image of 250 by 228 pixels, which paintComponent copies
 * onto the panel. The time series are ring buffers of 200 columns whose write slot and time axis
 * GraphDataManager keeps, and addData must run after column dataManager.stepCount has been filled,
 * since it moves that slot on. The concentration graphs count particle positions in strips on each
 * addConcentration and sum them with concCount for the averaged graphs; the speed and displacement
 * histograms read MaxwellDistribution and BrownianMotion. drawGraph picks drawSeries, drawBars or
 * drawSpeed by type, and these share niceRange for the value scale and drawFrame for the grid and
 * the legend.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

// The graph under the graph choice: the measured values vs. time, the concentration
// of G and B particles in strips across the box, the speed distribution and, in the
// trajectory modes, the graphs of the Brownian motion.
class Graph extends JPanel {
    // graph numbers: the index of the title in GraphPanel.titles
    static final int TEMPERATURE = 0, PRESSURE = 1, DENSITY = 2, VOLUME = 3, KINETIC = 4,
        ENERGY = 5, CONC_X = 6, CONC_Y = 7, AVG_X = 8, AVG_Y = 9, SPEED = 10, NO_GRAPH = 11,
        MSD = 12, DISPLACEMENT = 13;
    /**
     * Below Y_BOT the tick labels sit at Y_BOT + 14 and the axis name at Y_BOT + 28, inside
     * HEIGHT.
     */
    static final int WIDTH = 250, HEIGHT = 228;
    static final int X0 = 40;              // the plot's left end; it is 200 pixels wide
    static final int Y_TOP = 22, Y_BOT = 190;
    static final int MAX_STRIPS = 40;
    static final Color G_COLOR = Color.green, B_COLOR = Color.blue;

    LJ theApplet;
    Image offImage;
    Graphics offGraphics;
    int type = TEMPERATURE;
    /**
     * Set by GraphPanel.changeGraphTitles; while true, addData also stores a
     * mean-square-displacement column.
     */
    boolean trajectories = false;

    /**
     * drawGraph reads rows 0 to 2 for temperature, pressure and density, row 4 for volume, row 3
     * as the potential energy and rows 5 and 6 as the kinetic energies of G and B.
     */
    double[][] data = new double[7][200];       // ParamNames order, one column a display
    GraphDataManager dataManager;
    /**
     * The particle-weighted mean of rows 5 and 6, computed in addData for the same slot.
     */
    double[] kin = new double[200];             // kinetic energy per particle, same slots
    double[][] msdData = new double[3][200];    // mean square displacement of G, B, selected (trajectory modes)
    GraphDataManager msdManager;
    int nSlice;                                 // the hidden steps the time axis was made for

    // concentration: [0] strips across x, [1] strips across y (from the bottom)
    int[] width = new int[2];                   // strip width, in particle diameters
    int[] nStrip = new int[2];
    /**
     * concG and concB hold the counts of the latest configuration; sumG and sumB add these up over
     * every count since resetConcentration.
     */
    int[][] concG = new int[2][MAX_STRIPS], concB = new int[2][MAX_STRIPS];
    long[][] sumG = new long[2][MAX_STRIPS], sumB = new long[2][MAX_STRIPS];
    int concCount = 0;                          // displays summed since resetConcentration
    /**
     * Scratch positions, refilled for each direction in addConcentration.
     */
    double[] pos = new double[Parameters.MAX_ATOMS];

    Graph(LJ theApplet) {
        this.theApplet = theApplet;
        setLayout(null);
        setBackground(Color.white);
        nSlice = theApplet.param.sParam.hiddenSteps;
        // Both managers get the same 200-pixel layout from X0 and the same number of hidden steps,
        // so their time axes match.
        dataManager = new GraphDataManager(X0, 200, nSlice, data);
        msdManager = new GraphDataManager(X0, 200, nSlice, msdData);
        offImage = new BufferedImage(WIDTH, HEIGHT, BufferedImage.TYPE_INT_RGB);
        offGraphics = offImage.getGraphics();
        offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
        // nStrip is still 0 here, so a concentration graph shows no bars until addConcentration
        // has run.
        drawGraph();
    }

    public void paintComponent(Graphics g) {
        if (offImage != null) g.drawImage(offImage, 0, 0, WIDTH, HEIGHT, this);
    }

    // time axes from the present time, empty series and concentration
    synchronized void resetAll() {
        nSlice = theApplet.param.sParam.hiddenSteps;
        // Both time axes restart at the present time; resetConcentration followed by
        // addConcentration leaves concCount at 1, with strip widths chosen for the present box.
        dataManager.startAgain(X0, 200, nSlice, theApplet.param.fParam.time);
        msdManager.startAgain(X0, 200, nSlice, theApplet.param.fParam.time);
        resetConcentration();
        addConcentration();
        drawGraph();
    }

    // After Parameters.measure has filled the column dataManager.stepCount.
    synchronized void addData() {
        Parameters p = theApplet.param;
        // The slot is read before makeStep, which moves stepCount on to the next column.
        int slot = dataManager.stepCount;
        double k = 0;
        if (p.nAtomA > 0) k += data[5][slot] * p.nAtomA;
        if (p.nAtomB > 0) k += data[6][slot] * p.nAtomB;
        // For example, 10 G particles at 2.0 and 30 B particles at 1.0 give (20 + 30) / 40 = 1.25;
        // with no particles the value is 0.
        kin[slot] = p.nAtom > 0 ? k / p.nAtom : 0;
        dataManager.makeStep(X0, 200);
        if (trajectories) {
            BrownianMotion br = theApplet.brMotion;
            // The msd buffer keeps its own slot, because resetHistogram can restart it apart from
            // dataManager.
            int m = msdManager.stepCount;
            msdData[0][m] = br.msdA;
            msdData[1][m] = br.msdB;
            msdData[2][m] = br.msdSel;
            msdManager.makeStep(X0, 200);
        }
        addConcentration();
    }

    synchronized void setType(int type) {
        this.type = type;
        drawGraph();
    }

    boolean isHistogram() {
        // True for graph numbers 6 to 10 and 13; the time series, NO_GRAPH and MSD are not
        // histograms.
        return (type >= CONC_X && type <= SPEED) || type == DISPLACEMENT;
    }

    // The trajectory graphs start again (mean square displacement from now).
    synchronized void resetHistogram(boolean draw) {
        // Only the msd time axis restarts; the sums in BrownianMotion are not touched here.
        msdManager.startAgain(X0, 200, nSlice, theApplet.param.fParam.time);
        if (draw) drawGraph();
    }

    synchronized void resetConcentration() {
        for (int d = 0; d < 2; d++)
            for (int j = 0; j < MAX_STRIPS; j++) {
                sumG[d][j] = 0;
                sumB[d][j] = 0;
            }
        // concG and concB keep their counts, which average shows while concCount is 0.
        concCount = 0;
    }

    // Counts the present configuration into the concentration graphs and shows them.
    synchronized void updateConcentration() {
        addConcentration();
        // Redraws only when one of the four concentration graphs (numbers 6 to 9) is shown.
        if (type >= CONC_X && type <= AVG_Y) drawGraph();
    }

    void addConcentration() {
        Parameters p = theApplet.param;
        for (int d = 0; d < 2; d++) {
            // The width is fixed at the first count after a reset, so every summed count uses the
            // same strips even if the box size changes; only the number of strips follows the box.
            if (concCount == 0) width[d] = stripWidth(p.boxSize[d]);
            double size = p.boxSize[d];
            // Without sParam.box, the y extent is shortened by piston.y.
            if (d == 1 && !p.sParam.box) size -= p.piston.y;
            // The 1e-6 keeps an exact multiple from adding a strip: size 80 with width 2 gives 40
            // strips, size 81 gives ceil(40.5) = 41, capped to 40; at least one strip is kept.
            nStrip[d] = Math.min(MAX_STRIPS, Math.max(1, (int)Math.ceil(size / width[d] - 1e-6)));
            for (int i = 0; i < p.nAtom; i++)
                pos[i] = d == 0 ? p.r[0][i] : p.boxSize[1] - p.r[1][i];
            countStrips(pos, p.fParam.type, p.nAtom, width[d], nStrip[d], concG[d], concB[d]);
            // All MAX_STRIPS entries are added; countStrips has zeroed those beyond nStrip.
            for (int j = 0; j < MAX_STRIPS; j++) {
                sumG[d][j] += concG[d][j];
                sumB[d][j] += concB[d][j];
            }
        }
        concCount++;
    }

    // an even number of diameters, about a fortieth of the box, so that strip centres are whole
    static int stripWidth(double size) {
        // Size 100 gives round(2.5) = 3, so width 6; size 30 gives width 2; size 10 rounds to 0,
        // is raised to 1 and also gives width 2.
        return 2 * Math.max(1, (int)Math.round(size / 40));
    }

    // Counts type 0 (G) and type 1 (B) particles in strips of width w from 0; the edges go to
    // the first and the last strip.
    static void countStrips(double[] pos, byte[] type, int n, int w, int nStrip, int[] g, int[] b) {
        // The whole arrays are cleared, not only the first nStrip strips.
        for (int j = 0; j < g.length; j++) {
            g[j] = 0;
            b[j] = 0;
        }
        for (int i = 0; i < n; i++) {
            // With w = 2, a position of 5.9 goes to strip 2 and -0.3 to strip -1, clamped to 0;
            // positions past the last strip are clamped into it.
            int j = (int)Math.floor(pos[i] / w);
            if (j < 0) j = 0;
            if (j >= nStrip) j = nStrip - 1;
            // Any type other than 0 is counted as B.
            if (type[i] == 0) g[j]++;
            else b[j]++;
        }
    }

    // the averages since resetConcentration (before any display: the present counts)
    double[] average(long[] sum, int[] now, int n) {
        double[] a = new double[n];
        // A strip with sum 30 after 4 counts shows 7.5.
        for (int j = 0; j < n; j++) a[j] = concCount > 0 ? (double)sum[j] / concCount : now[j];
        return a;
    }

    synchronized void drawGraph() {
        Graphics g = offGraphics;
        g.setColor(Color.white);
        g.fillRect(0, 0, WIDTH, HEIGHT);
        switch (type) {
        case TEMPERATURE:
        case PRESSURE:
        case DENSITY:
        case VOLUME: {
            // VOLUME is graph 3 but reads row 4; the other three use the row equal to their
            // number, and the title comes from ParamNames for that row.
            int row = type == VOLUME ? 4 : type;
            drawSeries(dataManager, new double[][] {data[row]}, new Color[] {Color.red},
                       new String[] {""}, new ParamNames().names[row]);
            break;
        }
        case KINETIC:
            // With one kind absent, only the other kind's curve and legend are drawn.
            if (theApplet.param.nAtomB == 0)
                drawSeries(dataManager, new double[][] {data[5]}, new Color[] {G_COLOR},
                           new String[] {"G"}, "Kinetic Energy");
            else if (theApplet.param.nAtomA == 0)
                drawSeries(dataManager, new double[][] {data[6]}, new Color[] {B_COLOR},
                           new String[] {"B"}, "Kinetic Energy");
            else
                drawSeries(dataManager, new double[][] {data[5], data[6]}, new Color[] {G_COLOR, B_COLOR},
                           new String[] {"G", "B"}, "Kinetic Energy");
            break;
        case ENERGY: {
            double[] total = new double[200];
            // Summed over all 200 slots, filled or not; drawSeries reads only the filled ones.
            for (int i = 0; i < 200; i++) total[i] = data[3][i] + kin[i];
            drawSeries(dataManager, new double[][] {data[3], kin, total},
                       new Color[] {Color.red, Color.magenta, Color.black},
                       new String[] {"Potential", "Kinetic", "Total"}, "Energy");
            break;
        }
        case CONC_X:
        case CONC_Y: {
            // d is 0 for strips across x and 1 for strips across y, as in the arrays.
            int d = type - CONC_X;
            drawBars(toDouble(concG[d], nStrip[d]), toDouble(concB[d], nStrip[d]), width[d],
                     d == 0 ? "X" : "Y", "Particles");
            break;
        }
        case AVG_X:
        case AVG_Y: {
            int d = type - AVG_X;
            drawBars(average(sumG[d], concG[d], nStrip[d]), average(sumB[d], concB[d], nStrip[d]), width[d],
                     d == 0 ? "X" : "Y", "Avg. Particles");
            break;
        }
        case SPEED:
            drawSpeed();
            break;
        case MSD:
            // Selected Trajectories wins over the G/B split.
            if (selectedOnly())
                drawSeries(msdManager, new double[][] {msdData[2]}, new Color[] {Color.red},
                           new String[] {"Selected"}, "Mean Square Displacement");
            else if (theApplet.param.nAtomB == 0)
                drawSeries(msdManager, new double[][] {msdData[0]}, new Color[] {G_COLOR},
                           new String[] {"G"}, "Mean Square Displacement");
            else if (theApplet.param.nAtomA == 0)
                drawSeries(msdManager, new double[][] {msdData[1]}, new Color[] {B_COLOR},
                           new String[] {"B"}, "Mean Square Displacement");
            else
                drawSeries(msdManager, new double[][] {msdData[0], msdData[1]}, new Color[] {G_COLOR, B_COLOR},
                           new String[] {"G", "B"}, "Mean Square Displacement");
            break;
        case DISPLACEMENT: {
            BrownianMotion br = theApplet.brMotion;
            if (selectedOnly())
                drawBars(toDouble(br.distSel, br.binCount), null, br.bin,
                         "Displacement", "Particles");
            else
                drawBars(toDouble(br.distA, br.binCount), toDouble(br.distB, br.binCount), br.bin,
                         "Displacement", "Particles");
            break;
        }
        default:
            break;
        }
        // Only the offscreen image changed; repaint lets paintComponent copy it.
        repaint();
    }

    // Selected Trajectories: the trajectory graphs show the selected particles only
    boolean selectedOnly() {
        // controlPanel can be null, and then the graphs show G and B.
        return theApplet.controlPanel != null && theApplet.controlPanel.colorPart == 6;
    }

    static double[] toDouble(int[] a, int n) {
        double[] d = new double[n];
        for (int i = 0; i < n; i++) d[i] = a[i];
        return d;
    }

    // Series of 200 points scrolling to the left once full; ticks of the time axis from the manager.
    void drawSeries(GraphDataManager m, double[][] rows, Color[] colors, String[] names, String yName) {
        // Before the buffer is full, slots 0 to stepCount - 1 are shown; once full, the oldest
        // slot is stepCount, so with stepCount 37 the points run from slot 37 round to slot 36.
        int n = m.completedData ? 200 : m.stepCount;
        int first = m.completedData ? m.stepCount : 0;
        double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
        for (int c = 0; c < rows.length; c++)
            for (int j = 0; j < n; j++) {
                double v = rows[c][(first + j) % 200];
                if (v < min) min = v;
                if (v > max) max = v;
            }
        // With no data yet, the value scale is 0 to 1.
        if (n == 0) {
            min = 0;
            max = 1;
        }
        double[] s = niceRange(min, max);
        drawFrame(s, yName, colors, names);

        Graphics g = offGraphics;
        g.setColor(Color.black);
        Time t = m.time;
        int[] xt = {m.xTime1, m.xTime2, m.xTime3, m.xTime4};
        // The fourth label is time3 + deltaT, rounded to hundredths: 1.23 + 0.5 gives (int) 173.5
        // = 173, so 1.73.
        float[] tt = {t.time1, t.time2, t.time3, (float)((int)((t.time3 + 0.005 + t.deltaT) * 100) / 100.0)};
        for (int k = 0; k < 4; k++) {
            // Ticks that fall outside the plot are not drawn.
            if (xt[k] < X0 || xt[k] > X0 + 200) continue;
            g.drawLine(xt[k], Y_BOT, xt[k], Y_BOT + 3);
            centre(Float.toString(tt[k]), xt[k], Y_BOT + 14);
        }
        centre("Time", X0 + 100, Y_BOT + 28);

        for (int c = 0; c < rows.length; c++) {
            g.setColor(colors[c]);
            int yOld = 0;
            for (int j = 0; j < n; j++) {
                int y = yOf(rows[c][(first + j) % 200], s);
                // One pixel per point; the first point only sets yOld, and each later one is
                // joined to the one before.
                if (j > 0) g.drawLine(X0 + j - 1, yOld, X0 + j, y);
                yOld = y;
            }
        }
    }

    // G and B bars side by side in each bin of width w (in x units), x from 0; without bv, the
    // selected particles' bars (red).
    void drawBars(double[] gv, double[] bv, double w, String xName, String yName) {
        int n = gv.length;
        double max = 0;
        for (int j = 0; j < n; j++) max = Math.max(max, Math.max(gv[j], bv == null ? 0 : bv[j]));
        // Bars always start at 0; an all-zero histogram gets a 0 to 1 scale.
        double[] s = niceRange(0, max > 0 ? max : 1);
        if (bv == null) drawFrame(s, yName, new Color[] {Color.red}, new String[] {"Selected"});
        else drawFrame(s, yName, new Color[] {G_COLOR, B_COLOR}, new String[] {"G", "B"});
        drawXAxis(n * w, xName);
        Graphics g = offGraphics;
        for (int j = 0; j < n; j++) {
            // Bin edges are rounded so the n bins fill exactly 200 pixels; with 40 bins each is 5
            // pixels, G filling the left half and B the right, with a pixel left empty at the left
            // of the bin.
            int xa = X0 + (int)Math.round(200.0 * j / n);
            int xb = X0 + (int)Math.round(200.0 * (j + 1) / n);
            int yg = yOf(gv[j], s);
            if (bv == null) {
                g.setColor(Color.red);
                g.fillRect(xa + 1, yg, xb - xa - 1, Y_BOT - yg);
                continue;
            }
            int xm = (xa + xb) / 2;
            int yb = yOf(bv[j], s);
            g.setColor(G_COLOR);
            g.fillRect(xa + 1, yg, xm - xa - 1, Y_BOT - yg);
            g.setColor(B_COLOR);
            g.fillRect(xm, yb, xb - xm - 1, Y_BOT - yb);
        }
    }

    // The speed histogram of G and B particles (25 bars) with Maxwell's curves for the temperature
    // of the speeds counted.
    void drawSpeed() {
        MaxwellDistribution md = theApplet.param.maxDist;
        int last = 0;
        for (int i = 0; i < md.binCount; i++) if (md.dist[i] > 0) last = i;
        // nShow is the smallest multiple of 25 covering the last non-empty bin, at least 25 and at
        // most binCount; if the last bin is 60, nShow is 75 and k = 3 bins are merged per bar.
        int nShow = Math.min(md.binCount, Math.max(25, (last / 25 + 1) * 25));
        int k = nShow / 25;
        double[] gv = new double[25], bv = new double[25];
        for (int i = 0; i < 25 * k; i++) {
            gv[i / k] += md.distA[i];
            bv[i / k] += md.distB[i];
        }
        double mB = theApplet.param.fParam.massB;
        // 0 when no speeds were counted, which later suppresses the curves.
        double temp = (md.countA + md.countB) > 0
                      ? (md.avgVASq + mB * md.avgVBSq) / (2.0 * (md.countA + md.countB)) : 0;
        double w = k * md.bin;      // a bar's width in speed
        double[] cg = new double[201], cb = new double[201];
        double max = 0;
        for (int x = 0; x <= 200; x++) {
            // The 200 pixels span the 25 bars, so pixel x stands for speed x * 25 * w / 200.
            double v = x * 25 * w / 200;
            if (temp > 0) {
                // Bar count times bar width times the two-dimensional Maxwell density (m v / T)
                // exp(-m v^2 / (2 T)), with mass 1 for G and massB for B, so the curves compare
                // directly with the bar heights.
                cg[x] = md.countA * w * v / temp * Math.exp(-v * v / (2 * temp));
                cb[x] = md.countB * w * mB * v / temp * Math.exp(-mB * v * v / (2 * temp));
            }
            max = Math.max(max, Math.max(cg[x], cb[x]));
        }
        // The scale covers both the curves and the bars.
        for (int j = 0; j < 25; j++) max = Math.max(max, Math.max(gv[j], bv[j]));
        double[] s = niceRange(0, max > 0 ? max : 1);
        drawFrame(s, "Particles", new Color[] {G_COLOR, B_COLOR, Color.black},
                  new String[] {"G", "B", "Maxwell"});
        drawXAxis(25 * w, "Speed");
        Graphics g = offGraphics;
        for (int j = 0; j < 25; j++) {
            // Eight pixels per bar make 25 bars fill 200 pixels; G takes pixels 1 to 3 and B
            // pixels 4 to 6.
            int xa = X0 + 8 * j;
            int yg = yOf(gv[j], s), yb = yOf(bv[j], s);
            g.setColor(G_COLOR);
            g.fillRect(xa + 1, yg, 3, Y_BOT - yg);
            g.setColor(B_COLOR);
            g.fillRect(xa + 4, yb, 3, Y_BOT - yb);
        }
        if (temp <= 0) return;
        g.setColor(Color.black);
        for (int x = 1; x <= 200; x++) {
            // A curve is drawn only for a kind with counted speeds.
            if (md.countA > 0) g.drawLine(X0 + x - 1, yOf(cg[x - 1], s), X0 + x, yOf(cg[x], s));
            if (md.countB > 0) g.drawLine(X0 + x - 1, yOf(cb[x - 1], s), X0 + x, yOf(cb[x], s));
        }
    }

    // the box, the value grid with its labels, the value's name and the legend
    void drawFrame(double[] s, String yName, Color[] colors, String[] names) {
        Graphics g = offGraphics;
        FontMetrics fm = g.getFontMetrics();
        // Half a step of tolerance keeps the top grid line in spite of rounding in the sums.
        for (double v = s[0]; v <= s[1] + s[2] / 2; v += s[2]) {
            int y = yOf(v, s);
            g.setColor(Color.lightGray);
            g.drawLine(X0, y, X0 + 200, y);
            g.setColor(Color.black);
            String l = format(v, s[2]);
            // Labels are right-aligned three pixels left of the plot.
            g.drawString(l, X0 - 3 - fm.stringWidth(l), y + 4);
        }
        g.setColor(Color.black);
        g.drawRect(X0, Y_TOP, 200, Y_BOT - Y_TOP);
        g.setColor(Const.LABEL_COLOR);
        g.drawString(yName, 3, 12);
        int x = X0 + 200;
        // The legend is laid out right to left from the plot's right edge, 8 pixels apart; empty
        // names take no room.
        for (int c = names.length - 1; c >= 0; c--) {
            if (names[c].length() == 0) continue;
            x -= fm.stringWidth(names[c]);
            // G's legend text uses a darker green than its lines.
            g.setColor(colors[c] == G_COLOR ? new Color(0, 160, 0) : colors[c]);
            g.drawString(names[c], x, 12);
            x -= 8;
        }
    }

    // ticks and labels from 0 to length along the plot's 200 pixels
    void drawXAxis(double length, String name) {
        Graphics g = offGraphics;
        double[] s = niceRange(0, length);
        g.setColor(Color.black);
        // The 1e-9 lets the last tick at length be drawn despite rounding of the sums.
        for (double v = 0; v <= length + 1e-9; v += s[2]) {
            int x = X0 + (int)Math.round(200 * v / length);
            g.drawLine(x, Y_BOT, x, Y_BOT + 3);
            centre(format(v, s[2]), x, Y_BOT + 14);
        }
        centre(name, X0 + 100, Y_BOT + 28);
    }

    void centre(String str, int x, int y) {
        offGraphics.drawString(str, x - offGraphics.getFontMetrics().stringWidth(str) / 2, y);
    }

    static int yOf(double v, double[] s) {
        // s[0] maps to Y_BOT and s[1] to Y_TOP: with s = {0, 10}, v = 5 gives 190 - round(168 *
        // 0.5) = 106.
        return Y_BOT - (int)Math.round((Y_BOT - Y_TOP) * (v - s[0]) / (s[1] - s[0]));
    }

    // {low, high, step}: round values around min..max, about four steps
    static double[] niceRange(double min, double max) {
        // A flat range is widened by 10 % of its value, or by 1 near zero: 3 to 3 becomes 2.7 to
        // 3.3.
        if (max - min < 1e-9 * Math.max(1, Math.abs(max))) {
            double d = Math.abs(max) > 1e-9 ? Math.abs(max) * 0.1 : 1;
            min -= d;
            max += d;
        }
        // From 0 to 13: raw 3.25, e = 1, f = 3.25 rounds up to 5, so step 5 and range 0 to 15; the
        // 1e-9 keeps exact multiples from gaining a step.
        double raw = (max - min) / 4;
        double e = Math.pow(10, Math.floor(Math.log10(raw)));
        double f = raw / e;
        double step = (f <= 1 ? 1 : f <= 2 ? 2 : f <= 5 ? 5 : 10) * e;
        return new double[] {Math.floor(min / step + 1e-9) * step, Math.ceil(max / step - 1e-9) * step, step};
    }

    // whole numbers for steps of 1 or more, three decimals down to steps of 0.001
    static String format(double v, double step) {
        if (step >= 1) return Long.toString(Math.round(v));
        if (step >= 0.001) return Float.toString(AvgPanel.round(v));
        // Below 0.001 the decimals follow the step: 0.0005 gives ceil(3.3) = 4 decimals.
        int dec = (int)Math.ceil(-Math.log10(step) - 1e-9);
        return String.format(java.util.Locale.US, "%." + dec + "f", v);
    }

    // Writes the histogram shown into the opened file (the file is closed by the save).
    synchronized void saveHistogram(SaveHistogram sh, String title) {
        // Nothing is written when no file has been opened.
        if (sh.output == null) return;
        sh.saveTitle(title);
        switch (type) {
        case CONC_X:
        case CONC_Y: {
            int d = type - CONC_X;
            sh.save(d == 0 ? "X" : "Y", "Concentration ", width[d], concG[d], concB[d], 0, nStrip[d], 0, 1);
            break;
        }
        case AVG_X:
        case AVG_Y: {
            int d = type - AVG_X;
            sh.save(d == 0 ? "X" : "Y", "Avg.Concentration ", width[d], average(sumG[d], concG[d], nStrip[d]),
                    average(sumB[d], concB[d], nStrip[d]), 0, nStrip[d], 0, 1);
            break;
        }
        case SPEED: {
            MaxwellDistribution md = theApplet.param.maxDist;
            // Writes md.dist over all binCount bins of width md.bin, not the merged bars drawn.
            sh.save("Speed", "Number of Particles", md.bin, md.dist, md.bin / 2, 0, md.binCount, 1);
            break;
        }
        case DISPLACEMENT: {
            BrownianMotion br = theApplet.brMotion;
            // Unlike the drawn G/B bars, the saved counts are either the selected particles or all
            // particles together.
            sh.save("Displacement", "Number of Particles", br.bin, selectedOnly() ? br.distSel : br.dist,
                    br.bin / 2, 0, br.binCount, 1);
            break;
        }
        default:
            // The other graphs write nothing past the title; the file is only closed.
            sh.closeFile();
        }
    }
}
