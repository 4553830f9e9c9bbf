/*
 * Keeps running sums of each saved parameter and a frame count, and draws the averages into a
 * 135×220 offscreen image that paintComponent copies to the panel. The viewer feeds one ring slot
 * per frame through updateData and calls updateValues to redraw; an optional RealUnitsWindow gets
 * the same totals and count. setMaxParamNumber must size the sums before updateData runs.
 * makeOffscreen must run before anything is drawn, because clear and updateValues return early
 * while offGraphics is null.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;

// Running averages of the parameters saved in the movie, since the last reset().
class AvgPanel extends JPanel implements ActionListener {
    MovieViewer theApplet;
    Image offImage;
    Graphics offGraphics;
    JButton realUnitsButton;
    RealUnitsWindow realUnitsWindow;

    String[] paramName;
    byte maxParamNumber;
    double[] totalParam;
    long count;      // frames since reset
    double deltaT;   // time between frames

    AvgPanel(MovieViewer applet) {
	theApplet = applet;
	setLayout(null);
	setBackground(Color.white);
	realUnitsButton = new JButton("Show Real Units");
	realUnitsButton.setFont(new Font("SansSerif", Font.PLAIN, 10));
	realUnitsButton.setBorder(BorderFactory.createRaisedBevelBorder());
	realUnitsButton.setBounds(5, 225, 125, 20);
	realUnitsButton.addActionListener(this);
	add(realUnitsButton);
	// Empty until setMaxParamNumber, so reset does nothing before the parameter count is known.
	totalParam = new double[0];
	realUnitsWindow = null;
    }

    void makeOffscreen() {
	offImage = MovieViewer.createXImage(135, 220);
	offGraphics = offImage.getGraphics();
	offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
	clear();
    }

    void setDeltaT(double dt) {
	deltaT = dt;
    }

    /**
     * Replaces the sums with a fresh zeroed array of length m and restarts the count, so earlier
     * totals are dropped.
     */
    void setMaxParamNumber(byte m) {
	maxParamNumber = m;
	totalParam = new double[m];
	count = 0;
    }

    void setParamName(String[] names) {
	paramName = names;
	// An open real-units window is cleared and given the new names, so it never shows values under
	// old labels.
	if(realUnitsWindow != null) {
	    realUnitsWindow.clearAll();
	    realUnitsWindow.setParamName(paramName);
	}
    }

    void reset() {
	for(int i=0;i<totalParam.length;i++) totalParam[i] = 0;
	count = 0;
    }

    // adds the frame stored in the given slot of the data ring
    void updateData(double[][] data, int slot) {
	// data is indexed [parameter][slot]; only the first maxParamNumber rows are read, so data
	// needs at least that many rows.
	for(int i=0;i<maxParamNumber;i++) totalParam[i] += data[i][slot];
	count++;
    }

    // blanks the values
    void clear() {
	if(offGraphics == null) return;
	offGraphics.setColor(Color.white);
	offGraphics.fillRect(0, 0, 135, 220);
	offGraphics.setColor(Const.LABEL_COLOR);
	offGraphics.drawString("Averages", 5, 12);
	repaint();
    }

    void updateValues() {
	if(offGraphics == null) return;
	clear();
	// Elapsed time comes from the frame count, e.g. 200 frames with deltaT 0.005 gives 1.0.
	double time = count * deltaT;
	offGraphics.setColor(Const.LABEL_COLOR);
	offGraphics.drawString("Time:", 5, 30);
	offGraphics.setColor(Color.black);
	offGraphics.drawString(Float.toString(round(time)), 60, 30);
	if(paramName != null) {
	    int y = 50;
	    // Stops at the shorter of the parameter count and the name array, so a short name list
	    // never indexes past its end.
	    for(int i=0;i<maxParamNumber && i<paramName.length;i++) {
		offGraphics.setColor(Const.LABEL_COLOR);
		offGraphics.drawString(paramName[i]+":", 5, y);
		// With no frames yet only the names are drawn, which avoids dividing by a zero count.
		if(count != 0) {
		    offGraphics.setColor(Color.black);
		    offGraphics.drawString(Float.toString(round(totalParam[i]/count)), 15, y+12);
		}
		// Each parameter takes 25 pixels: the name at y, its average 12 below.
		y += 25;
	    }
	}
	repaint();
	if(realUnitsWindow != null && realUnitsWindow.isVisible())
	    realUnitsWindow.updateValues(time, totalParam, count);
    }

    /**
     * Rounds to three decimals: 1.23456 becomes 1235 after the multiply, then 1.235.
     */
    static float round(double v) {
	return (float)(Math.round(v*1000.0)/1000.0);
    }

    void Hide() {
	setVisible(false);
	// Hiding the panel also hides an open real-units window and restores the button text, so the
	// next click shows it again.
	if(realUnitsWindow != null && realUnitsWindow.isVisible()) {
	    realUnitsWindow.Hide();
	    realUnitsButton.setText("Show Real Units");
	}
    }

    public void actionPerformed(ActionEvent e) {
	String label = e.getActionCommand();
	// The button's own text is the command, and it flips between the two labels, so each click
	// alternates show and hide.
	if("Show Real Units".equals(label)) {
	    if(paramName == null) return;
	    // The window is made on first use and then reused.
	    if(realUnitsWindow == null) {
		realUnitsWindow = new RealUnitsWindow(theApplet, realUnitsButton);
		realUnitsWindow.setParamName(paramName);
	    }
	    Point p = getLocationOnScreen();
	    realUnitsWindow.Show(p);
	    realUnitsButton.setText("Hide Real Units");
	    // Filled at once so it does not wait for the next updateValues.
	    realUnitsWindow.updateValues(count*deltaT, totalParam, count);
	} else if("Hide Real Units".equals(label)) {
	    realUnitsWindow.Hide();
	    realUnitsButton.setText("Show Real Units");
	}
    }

    public void paintComponent(Graphics g) {
	super.paintComponent(g);
	if(offImage != null) g.drawImage(offImage, 0, 0, 135, 220, this);
    }
}
