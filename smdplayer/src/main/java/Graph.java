/*
 * Draws either a time plot of chosen rows of param.data or a strip histogram of the two particle
 * kinds into a 250 by 225 off-screen image, which paintComponent copies to the panel. Each frame
 * read is taken by record: it moves the window lo..hi of frames held in the ring, finds the
 * frame's ring slot from param.stepCount and adds the frame's strip counts to running sums.
 * graphUpdate then redraws everything, while updateCoords only appends one segment when the scale
 * and origin still fit. draw, drawTime and drawConcentration set yMin, yMax and drawnLo, which
 * xOf, yOf, updateCoords and readValue then reuse, so a full draw has to come first. clear,
 * graphUpdate, updateCoords, draw and readValue lock the graph, so a click never reads values
 * while a frame is being recorded.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPanel;

// The graph of the player: a saved parameter against time (from the ring param.data
// of 195 frames), or the numbers of G and B particles in strips across x or y of the box.
class Graph extends JPanel {
    /**
     * TIME plots rows against frames, CONC_X and CONC_Y plot the current frame's counts, AVG_X and
     * AVG_Y plot concSum divided by concCount, and NONE leaves the area blank.
     */
    static final int TIME = 0, CONC_X = 1, CONC_Y = 2, AVG_X = 3, AVG_Y = 4, NONE = 5;
    /**
     * value() wraps slot indices modulo RING, so it has to match the length of param.data's rows.
     */
    static final int RING = 195;     // frames kept in param.data
    static final int NSTRIP = 10;    // strips of the concentration graphs
    /**
     * The plot box starts at X0 and spans LEN pixels, one pixel per frame, so a time graph fits at
     * most LEN frames, the same as RING; values run from YBOT (yMin) up to YTOP (yMax).
     */
    static final int X0 = 45, LEN = 195, YTOP = 25, YBOT = 185;
    /**
     * Row r of a time graph, or particle kind t of a concentration graph, is drawn in COLORS[r] or
     * COLORS[t].
     */
    static final Color[] COLORS = {new Color(0, 128, 0), Color.blue, Color.red, Color.black};

    MovieViewer theApplet;
    Parameters param;
    Image offImage;
    Graphics offGraphics;

    int type = NONE;
    int[] rows;          // rows of param.data drawn by a time graph
    String[] legends;

    boolean empty;       // no frame read since the last clear
    short lo, hi;        // the frames held in the ring, lo..hi
    short frameCur;      // the last frame read
    int slotCur;         // its slot in the ring
    double yMin, yMax;   // scale of the last full drawing
    short drawnLo;

    /**
     * Every recorded frame adds its counts for both axes here, and concCount counts those frames,
     * so an average graph of either axis is ready when the type changes.
     */
    double[][][] concSum = new double[2][2][NSTRIP]; // [axis][type][strip]
    int concCount;
    boolean mouseEnabled;

    Graph(MovieViewer applet, Parameters p) {
	theApplet = applet;
	param = p;
	setLayout(null);
	setBackground(Color.white);
	empty = true;
	mouseEnabled = false;
	// A click reads values off only when the listener is enabled or the player is not running.
	addMouseListener(new MouseAdapter() {
		public void mousePressed(MouseEvent e) {
		    // paused by Pause, or stopped at either end of the movie
		    if(mouseEnabled || !theApplet.running) readValue(e.getX());
		}
	    });
    }

    void makeOffscreen() {
	// The buffer has the fixed size that draw clears and paintComponent copies; drawing at once
	// keeps the panel from showing nothing.
	offImage = MovieViewer.createXImage(250, 225);
	offGraphics = offImage.getGraphics();
	offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
	draw();
    }

    /**
     * No redraw happens here; the caller has to call draw or graphUpdate. rows index the first
     * dimension of param.data.
     */
    void setGraphType(int type, int[] rows, String[] legends) {
	this.type = type;
	this.rows = rows;
	this.legends = legends;
    }

    void enableMouseListener() {
	mouseEnabled = true;
    }

    void disableMouseListener() {
	mouseEnabled = false;
    }

    // the ring's slots stay in frame order when the direction turns
    void setChangeDir(boolean reverse) {
	param.correctStepCount(reverse);
    }

    /**
     * With empty set, the next record starts lo..hi again at the frame it reads; paint false
     * leaves the old picture until the next draw.
     */
    synchronized void clear(boolean paint) {
	empty = true;
	resetConcentration();
	if(paint) draw();
    }

    void clearGraph() {
	clear(true);
    }

    synchronized void resetConcentration() {
	for(int a=0;a<2;a++)
	    for(int t=0;t<2;t++)
		for(int s=0;s<NSTRIP;s++) concSum[a][t][s] = 0;
	concCount = 0;
    }

    // full redraw, after taking the frame just read when newFrame
    synchronized void graphUpdate(boolean newFrame, boolean reverse) {
	if(newFrame) record(reverse);
	draw();
    }

    // between full redraws: take the frame just read and add its point to the drawing
    synchronized void updateCoords(boolean reverse) {
	// last and wasEmpty are taken before record changes frameCur and empty.
	short last = frameCur;
	boolean wasEmpty = empty;
	if(!record(reverse)) return;
	// A full redraw is needed for a non-time graph, for the first point, when lo has moved (the
	// window scrolled, so every x shifts), or after a jump; for example frames 100 then 101 with
	// lo still equal to drawnLo draw a single segment.
	if(type != TIME || wasEmpty || lo != drawnLo || Math.abs(frameCur - last) != 1) {
	    draw();
	    return;
	}
	for(int r=0;r<rows.length;r++) {
	    double v0 = value(rows[r], last), v1 = value(rows[r], frameCur);
	    // A value outside yMin..yMax would be drawn off the scale, so the graph is redrawn and
	    // rescaled instead.
	    if(v0 < yMin || v0 > yMax || v1 < yMin || v1 > yMax) {
		draw();
		return;
	    }
	}
	for(int r=0;r<rows.length;r++) {
	    offGraphics.setColor(COLORS[r]);
	    offGraphics.drawLine(xOf(last), yOf(value(rows[r], last)),
				 xOf(frameCur), yOf(value(rows[r], frameCur)));
	}
	repaint();
    }

    // takes the frame just read: its slot is the one before param.stepCount (after it, backwards)
    boolean record(boolean reverse) {
	// A failed file or frame number 0 records nothing, and the false return keeps updateCoords
	// from touching the drawing.
	if(theApplet.file.fail || param.frameNumber <= 0) return false;
	short f = param.frameNumber;
	// Reading forward leaves stepCount one slot past the frame just written, and reading backwards
	// one slot before it; for example, forward with stepCount 0 gives slot 194.
	slotCur = reverse ? (param.stepCount + 1) % RING : (param.stepCount + RING - 1) % RING;
	// A next frame in the direction of play widens the window and, past RING frames, drops the
	// oldest (lo 1, hi 196 becomes lo 2). Any frame outside lo..hi restarts the window at that
	// frame, and a frame already inside it keeps the window.
	if(empty) {
	    lo = hi = f;
	    empty = false;
	} else if(!reverse && f == hi + 1) {
	    hi = f;
	    if(hi - lo >= RING) lo = (short)(hi - RING + 1);
	} else if(reverse && f == lo - 1) {
	    lo = f;
	    if(hi - lo >= RING) hi = (short)(lo + RING - 1);
	} else if(f < lo || f > hi) {
	    lo = hi = f;
	}
	frameCur = f;
	int[][] n = new int[2][NSTRIP];
	for(int a=0;a<2;a++) {
	    countStrips(a, n);
	    for(int t=0;t<2;t++)
		for(int s=0;s<NSTRIP;s++) concSum[a][t][s] += n[t][s];
	}
	concCount++;
	return true;
    }

    /**
     * Frame k lies k - frameCur slots from slotCur; the second modulo makes negatives positive, as
     * with slot 3 and five frames back: -2 becomes 193. Only frames in lo..hi map to their own
     * data.
     */
    double value(int row, int frame) {
	return param.data[row][((slotCur + frame - frameCur) % RING + RING) % RING];
    }

    // counts the G (n[0]) and B (n[1]) particles of the frame in strips across x (axis 0) or y (axis 1)
    void countStrips(int axis, int[][] n) {
	for(int t=0;t<2;t++)
	    for(int s=0;s<NSTRIP;s++) n[t][s] = 0;
	// With a piston, the height for y strips is measured from pistonY instead of 0.
	int top = (param.piston == 1) ? param.pistonY : 0;
	for(int i=0;i<param.nAtom;i++) {
	    int s;
	    // The strip is the position times NSTRIP over the box size, with size at least 1 so it
	    // never divides by zero; for example, x plus sigma/2 of 260 in a width of 500 gives strip
	    // 5. y is counted back from hight.
	    if(axis == 0) s = (param.x[i] + param.sigma/2) * NSTRIP / Math.max(1, param.width);
	    else s = (param.hight - param.y[i] - param.sigma/2) * NSTRIP / Math.max(1, param.hight - top);
	    // Positions outside the box go to the end strips, so each particle is counted once.
	    if(s < 0) s = 0;
	    if(s >= NSTRIP) s = NSTRIP - 1;
	    // Type 0 counts as G and any other type as B.
	    n[param.type[i] == 0 ? 0 : 1][s]++;
	}
    }

    // the numbers drawn by a concentration graph
    double[][] concentration() {
	double[][] c = new double[2][NSTRIP];
	int axis = (type == CONC_X || type == AVG_X) ? 0 : 1;
	if(type == CONC_X || type == CONC_Y) {
	    int[][] n = new int[2][NSTRIP];
	    countStrips(axis, n);
	    for(int t=0;t<2;t++)
		for(int s=0;s<NSTRIP;s++) c[t][s] = n[t][s];
	} else if(concCount != 0) {
	    for(int t=0;t<2;t++)
		for(int s=0;s<NSTRIP;s++) c[t][s] = concSum[axis][t][s] / concCount;
	}
	return c;
    }

    int xOf(int frame) {
	return X0 + frame - drawnLo;
    }

    int yOf(double v) {
	// Maps v linearly onto YBOT..YTOP; with yMin 0, yMax 10 and v 5 it gives 185 - 80 = 105.
	return YBOT - (int)((v - yMin) / (yMax - yMin) * (YBOT - YTOP));
    }

    static String format(double v) {
	// Zero and magnitudes from 0.01 to below 10000 are rounded, to one decimal from 100 up
	// (123.456 gives 123.5) and otherwise to three (1.23456 gives 1.235); others use two-decimal
	// scientific form.
	if(v != 0 && (Math.abs(v) >= 10000 || Math.abs(v) < 0.01)) return String.format("%.2e", v);
	if(Math.abs(v) >= 100) return Float.toString((float)(Math.round(v * 10) / 10.0));
	return Float.toString((float)(Math.round(v * 1000) / 1000.0));
    }

    void setScale(double min, double max) {
	// A flat range would make yOf divide by zero, so it is widened by half of each end's size:
	// 2..2 becomes 1..3, then 0.9..3.1 with the 5% padding.
	if(max - min < 1e-9 * Math.max(1, Math.abs(max))) {
	    min -= 0.5 * Math.max(1e-3, Math.abs(min));
	    max += 0.5 * Math.max(1e-3, Math.abs(max));
	}
	double pad = 0.05 * (max - min);
	yMin = min - pad;
	yMax = max + pad;
    }

    void drawAxes(String xLeft, String xMid, String xRight, String xName) {
	Graphics g = offGraphics;
	g.setColor(Color.black);
	g.drawLine(X0, YTOP, X0, YBOT);
	g.drawLine(X0, YBOT, X0 + LEN, YBOT);
	for(int i=0;i<3;i++) {
	    // Three ticks: left, middle and right on x, with y labels at yMin, the middle and yMax.
	    int x = X0 + i * (LEN - 1) / 2;
	    g.drawLine(x, YBOT, x, YBOT + 3);
	    double v = yMin + i * (yMax - yMin) / 2;
	    int y = yOf(v);
	    g.drawLine(X0 - 3, y, X0, y);
	    g.drawString(format(v), 2, y + 4);
	}
	g.drawString(xLeft, X0 - 5, YBOT + 14);
	g.drawString(xMid, X0 + LEN/2 - 10, YBOT + 14);
	g.drawString(xRight, X0 + LEN - 25, YBOT + 14);
	g.setColor(Const.LABEL_COLOR);
	g.drawString(xName, X0 + LEN - 10, YBOT - 4);
    }

    void drawLegend() {
	for(int r=0;r<legends.length;r++) {
	    offGraphics.setColor(COLORS[r]);
	    offGraphics.drawString(legends[r], X0 + r * 65, 12);
	}
    }

    synchronized void draw() {
	if(offGraphics == null) return;
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(0, 0, 250, 225);
	if(type == NONE) {
	    repaint();
	    return;
	}
	if(type == TIME) drawTime();
	else drawConcentration();
	repaint();
    }

    void drawTime() {
	// drawnLo fixes the x origin that xOf, updateCoords and readValue use until the next full
	// draw.
	drawnLo = empty ? 0 : lo;
	// All rows share one scale, taken over every frame in lo..hi.
	double min = Double.MAX_VALUE, max = -Double.MAX_VALUE;
	if(!empty) {
	    for(int r=0;r<rows.length;r++)
		for(int k=lo;k<=hi;k++) {
		    double v = value(rows[r], k);
		    if(v < min) min = v;
		    if(v > max) max = v;
		}
	} else {
	    min = 0;
	    max = 1;
	}
	setScale(min, max);
	// A frame's time is its number times deltaT times step; with lo 68 and 0.1 the labels read
	// 6.8, 16.5 and 26.2.
	double dt = param.deltaT * param.step;
	int first = empty ? 1 : lo;
	drawAxes(format(first * dt), format((first + LEN/2) * dt),
		 format((first + LEN - 1) * dt), "t");
	drawLegend();
	if(empty) return;
	for(int r=0;r<rows.length;r++) {
	    offGraphics.setColor(COLORS[r]);
	    for(int k=lo;k<hi;k++)
		offGraphics.drawLine(xOf(k), yOf(value(rows[r], k)),
				     xOf(k + 1), yOf(value(rows[r], k + 1)));
	    // A lone frame has no segment, so it gets a 3-pixel dot.
	    if(lo == hi) offGraphics.fillRect(xOf(lo) - 1, yOf(value(rows[r], lo)) - 1, 3, 3);
	}
    }

    void drawConcentration() {
	double[][] c = empty ? new double[2][NSTRIP] : concentration();
	// The scale is at least 0..1.05, so an empty or all-zero histogram still has a range.
	double max = 1;
	for(int t=0;t<2;t++)
	    for(int s=0;s<NSTRIP;s++) if(c[t][s] > max) max = c[t][s];
	yMin = 0;
	yMax = max * 1.05;
	boolean xAxis = (type == CONC_X || type == AVG_X);
	// x labels are in units of sigma, and 0 when sigma is not positive.
	double size = 0;
	if(param.sigma > 0)
	    size = xAxis ? param.width / (double)param.sigma
		: (param.hight - ((param.piston == 1) ? param.pistonY : 0)) / (double)param.sigma;
	drawAxes("0", format(size / 2), format(size), xAxis ? "x" : "y");
	// This replaces the legends, so a time graph needs setGraphType again to get its own.
	legends = new String[] {"G", "B"};
	drawLegend();
	if(empty) return;
	for(int t=0;t<2;t++) {
	    offGraphics.setColor(COLORS[t]);
	    for(int s=0;s<NSTRIP;s++) {
		// Each strip is LEN / NSTRIP = 19 pixels wide, and a vertical line joins it to the
		// previous strip's level.
		int x = X0 + s * LEN / NSTRIP, y = yOf(c[t][s]);
		offGraphics.drawLine(x, y, x + LEN / NSTRIP, y);
		if(s > 0) offGraphics.drawLine(x, yOf(c[t][s - 1]), x, y);
	    }
	}
    }

    // while paused, a click reads off the value under it
    synchronized void readValue(int mx) {
	// Redrawing first erases an earlier cursor line and its text.
	if(empty || type == NONE || offGraphics == null) return;
	draw();
	String s1, s2 = "";
	if(type == TIME) {
	    // The pixel maps back to a frame, e.g. mx 150 with drawnLo 68 gives frame 173; a click
	    // outside lo..hi does nothing.
	    int k = drawnLo + mx - X0;
	    if(k < lo || k > hi) return;
	    s1 = "t = " + format(k * param.deltaT * param.step);
	    for(int r=0;r<rows.length;r++) s2 += legends[r] + ": " + format(value(rows[r], k)) + "  ";
	} else {
	    // Division truncates toward zero, so a click just left of X0 would give strip 0; that is
	    // why mx < X0 is checked on its own.
	    int strip = (mx - X0) * NSTRIP / LEN;
	    if(mx < X0 || strip >= NSTRIP) return;
	    double[][] c = concentration();
	    s1 = "strip " + (strip + 1) + " of " + NSTRIP;
	    s2 = "G: " + format(c[0][strip]) + "  B: " + format(c[1][strip]);
	}
	offGraphics.setColor(Color.gray);
	offGraphics.drawLine(mx, YTOP, mx, YBOT);
	offGraphics.setColor(Color.black);
	offGraphics.drawString(s1, 5, 210);
	offGraphics.drawString(s2, 5, 222);
	repaint();
    }

    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	// Nothing is painted until makeOffscreen has made the buffer.
	if(offImage != null) g.drawImage(offImage, 0, 0, 250, 225, this);
    }
}
