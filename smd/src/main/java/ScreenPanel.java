/*
 * Draws a particle simulation into a 250x250 offscreen image and copies that image to the panel on
 * each paint. updateScreen turns every atom's cartesian position in theApplet.param into pixels
 * using coef and sigma, colours it by the control panel's colour mode, draws wrapped copies near
 * periodic edges, then adds the piston and repaints. Colour modes above 4 go to drawTrajectories
 * instead, which draws segments from each atom's previous pixel position and passes horizontal
 * displacements to brMotion. makeOffscreen must run before any drawing, because it creates
 * offGraphics and g. setSigma must run after the box size changes so that coef, sigma and width
 * match it.
 */
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;

import javax.swing.JPanel;

/**
 * Mouse releases are handled here as edits to the system; the other listener methods do nothing.
 */
class ScreenPanel extends JPanel implements MouseListener {
// Main panel for the particle animation

LJ theApplet;

Image offImage, image;
Graphics offGraphics, g;
	
/**
 * Each entry is 250 divided by the box length on that axis, e.g. a box length of 25 gives 10
 * pixels per unit.
 */
double coef[];	// conversion coeficients from cartesian to screen pixels
/**
 * widthOld holds the width from before the last setSigma call; drawTrajectories compares the two
 * to detect a rescale.
 */
short sigma, width, widthOld;	// atomic diameter, system width in pixels
/**
 * x and y hold the top-left corner of each particle's oval, which is its centre minus sigma/2; yT
 * holds the previous trajectory point.
 */
short x[], y[], yT[];	// present & previous position coordinates
/**
 * A negative entry marks an atom with no previous trajectory point.
 */
double xT[];
short yPiston, yPistonOld;	// piston location in pixels
/**
 * While justStarted is true, the next drawTrajectories call clears the image and redraws it
 * instead of extending the lines; piston records whether a piston is currently drawn.
 */
boolean justStarted, piston;
/**
 * 0 means black, 1 white, and any other value gray, as mapped in setColor.
 */
byte backgroundColor;

ScreenPanel(LJ theApp) {
	theApplet = theApp;
	xT = new double [Parameters.MAX_ATOMS];
	yT = new short [Parameters.MAX_ATOMS];
	x = new short [Parameters.MAX_ATOMS];
	y = new short [Parameters.MAX_ATOMS];
	coef = new double [2];
	coef[0] = 250.0/theApplet.param.boxSize[0];
	coef[1] = 250.0/theApplet.param.boxSize[1];
	// 62500 is 250 squared, so this equals sqrt(coef[0]*coef[1]); a 25x25 box gives particles 10
	// pixels wide.
	sigma = (short) Math.sqrt(
			62500.0/(theApplet.param.boxSize[0]*theApplet.param.boxSize[1]));
	width = 250;
	widthOld = 250;
	setLayout(null);
	setBackground(Color.black);
	justStarted = true; piston = false;
	backgroundColor = 0;	// black
	setVisible (true);
	addMouseListener (this);
}

/**
 * Only a square box in box mode gives each axis its own scale. Otherwise both axes use the
 * vertical scale, so a 20x25 box gives coef 10 and a width of 200 pixels.
 */
void setSigma() {	// defines scaling coefficients
	if (theApplet.param.sParam.box && 
					theApplet.param.boxSize[0] == theApplet.param.boxSize[1]) {
		coef[0] = 250.0/theApplet.param.boxSize[0];
		coef[1] = 250.0/theApplet.param.boxSize[1];
	} else {
		coef[0] = coef[1] = 250.0/theApplet.param.boxSize[1];
	}
	sigma = (short) Math.sqrt(coef[0]*coef[1]);
	// widthOld is saved before width changes so that drawTrajectories sees the change and starts a
	// full redraw.
	widthOld = width;
	width = (short) (coef[0]*theApplet.param.boxSize[0]);
}

short getSigma() { return sigma; }

/**
 * offImage holds the scene; image is a scratch buffer used only when updateScreen composites a
 * density change.
 */
void makeOffscreen() {
	offImage = LJ.createXImage(250, 250);
	offGraphics = offImage.getGraphics();
	offGraphics.clipRect (0,0, 250, 250);
	offGraphics.setColor (Color.black);
	offGraphics.fillRect (0,0, 250, 250);
	image = LJ.createXImage(250, 250);
	g = image.getGraphics();
	g.clipRect (0,0, 250, 250);
}

void setColor(Graphics gr) {
	if (backgroundColor == 0) {
		gr.setColor (Color.black);
	} else if (backgroundColor == 1) {
		gr.setColor (Color.white);
	} else {
		gr.setColor (Color.gray);
	}
}

/**
 * Paints a halo 2 pixels larger than the particle underneath it, then restores colour c so the
 * fillOval that follows uses the particle's own colour.
 */
void selectParticle(Color c, int px, int py) {
	if (backgroundColor == 0) {
		offGraphics.setColor (Color.white);
	} else {
		offGraphics.setColor (Color.red);
	}
	offGraphics.fillOval (px-1, py-1, sigma+2, sigma+2);
	offGraphics.setColor (c);
}

/**
 * A gap wider than half the width (or than 125 pixels vertically) counts as a wrap. With width
 * 250, x1=240 and x2=5, it draws (240,y1)-(255,y2) and (5,y2)-(-10,y1), so each half runs out past
 * the edge.
 */
void drawBond(int x1, int y1, int x2, int y2) {
	// draws a segment, splitting it in two when it crosses a periodic boundary
	int xp1 = x1, xp2 = x1, yp1 = y1, yp2 = y1, xpp1 = x2, xpp2 = x2, 
															ypp1 = y2, ypp2 = y2;
	int bondX, bondY;
	if (Math.abs(xp2-xpp2)>width/2) {
		if (xp2 < xpp2) {
			bondX = xp1+width;
			xpp1 = xpp2-width;
		} else {
			bondX = xp1-width;
			xpp1 = xpp2+width;
		}
		if (Math.abs(yp2-ypp2)>125) {
			if (yp2 < ypp2) {
				yp1 += 250;
				ypp1 -= 250;
			} else {
				yp1 -= 250;
				ypp1 += 250;
			}
		}
		offGraphics.drawLine(xp2, yp2, xpp1, ypp1);
		offGraphics.drawLine(xpp2, ypp2, bondX, yp1);
		return;
	} else {
		if (Math.abs(yp2-ypp2)>125) {
			if (yp2 < ypp2) {
				bondY = yp1+250;
				ypp1 = ypp2-250;
			} else {
				bondY = yp1-250;
				ypp1 = ypp2+250;
			}
			offGraphics.drawLine(xp2, yp2, xpp1, ypp1);
			offGraphics.drawLine(xpp2, ypp2, xp1, bondY);
			return;
		}
	}
	offGraphics.drawLine(xp2, yp2, xpp2, ypp2);
}

/**
 * In box mode it erases only once after a piston was drawn and then clears the flag; outside box
 * mode it always blanks the area above the old piston line.
 */
void erasePiston() {
	// erases old piston position
	if (theApplet.param.sParam.box) {
		if (!piston) return;
		piston = false;
	}
	offGraphics.setColor (Color.black);
	offGraphics.fillRect (0, 0, 250, yPistonOld);
}

/**
 * The bar is sqrt(mass) pixels thick and ends at the piston's y position, e.g. a mass of 16 gives
 * 4 pixels. The space above it is filled black when drawBlue is true and with the background
 * colour otherwise.
 */
void drawPiston(boolean drawBlue) {
	// draws piston position
	if (theApplet.param.sParam.box) return;
	yPiston = (short) (theApplet.param.piston.y*coef[1]);
	offGraphics.setColor (Color.red);
	int thickness = (int) Math.sqrt(theApplet.param.piston.mass);
	int py = yPiston-thickness;
	offGraphics.fillRect (0, py, width, thickness);
	if (py > 1) {
		if (drawBlue) {
			offGraphics.setColor (Color.black);
		} else {
			setColor (offGraphics);
		}
		offGraphics.fillRect (0, 0, width, yPiston-thickness);
	}
	yPistonOld = yPiston;
	piston = true;
}

/**
 * Adds segments incrementally unless a restart is pending or the width has changed, in which case
 * it clears the image and plots a dot per atom. Colour mode 5 shows selected atoms in red; mode 6
 * hides unselected atoms.
 */
void drawTrajectories() {
	// calculates and draws the trajectories
	boolean draw;
	if (!justStarted && width == widthOld) {
		short i = 0;
		for (; i<theApplet.param.nAtom; i++) {
			draw = true;
			if (theApplet.param.fParam.select[i]) {
				if (theApplet.controlPanel.colorPart == 5) {
					offGraphics.setColor (Color.red);
				} else if (theApplet.param.fParam.type[i] == 0) {
						offGraphics.setColor (Color.green);
				} else {
					offGraphics.setColor (Color.cyan);
				}
			} else {
				if (theApplet.controlPanel.colorPart == 6) {
					draw = false;
				} else if (theApplet.param.fParam.type[i] == 0) {
					offGraphics.setColor (Color.green);
				} else {
					offGraphics.setColor (Color.cyan);
				}
			}
			double xTi = theApplet.param.r[0][i]*coef[0];
			short yTi = (short) (theApplet.param.r[1][i]*coef[1]);
			// An atom whose slot was marked -1 starts from its current point, so its first segment
			// and displacement are both zero.
			if (xT[i]<0) {
				xT[i] = xTi;
				yT[i] = yTi;
			}
			if (draw) {
				// Wall type 0 is treated as periodic, so segments that cross an edge are split by
				// drawBond.
				if (theApplet.param.sParam.wallsType == 0) {
					drawBond ((int)xT[i], yT[i], (int)xTi, yTi);
				} else {
					offGraphics.drawLine ((int)xT[i], yT[i], (int)xTi, yTi);
				}
			}
			// The delta uses the double xT, so sub-pixel horizontal motion is kept; it must be
			// taken before xT is overwritten below.
			theApplet.brMotion.setDeltaX (i, xTi-xT[i]);
			theApplet.brMotion.sumDeltaXSq
				(i, theApplet.param.fParam.type[i], theApplet.param.fParam.select[i]);
			xT[i] = xTi; yT[i] = yTi;
		}
		erasePiston();
		drawPiston(true);
		theApplet.brMotion.calcDisplacement();
		theApplet.brMotion.calcBin();
		theApplet.brMotion.calcDist
				(theApplet.param.fParam.type, theApplet.param.fParam.select);
	} else {
		offGraphics.setColor (Color.black);
		offGraphics.fillRect (0, 0, width, 250);
		short i = 0;
		for (; i<theApplet.param.nAtom; i++) {
			draw = true;
			if (theApplet.param.fParam.select[i]) {
				if (theApplet.controlPanel.colorPart == 5) {
					offGraphics.setColor (Color.red);
				} else if (theApplet.param.fParam.type[i] == 0) {
						offGraphics.setColor (Color.green);
				} else {
					offGraphics.setColor (Color.cyan);
				}
			} else {
				if (theApplet.controlPanel.colorPart == 6) {
					draw = false;
				} else if (theApplet.param.fParam.type[i] == 0) {
					offGraphics.setColor (Color.green);
				} else {
					offGraphics.setColor (Color.cyan);
				}
			}
			xT[i] = theApplet.param.r[0][i]*coef[0];
			yT[i] = (short) (theApplet.param.r[1][i]*coef[1]);
			if (draw) {
				offGraphics.drawLine ((int)xT[i], yT[i], (int)xT[i], yT[i]);
			}
		}
		// Slots beyond nAtom are marked -1 so that atoms added later begin fresh at the check
		// above.
		while (i<Parameters.MAX_ATOMS) {
			xT[i++] = -1;
		}
		drawPiston(true);
		// brMotion is reset only on a real restart, not when the redraw comes from a width change.
		if (justStarted) {
			theApplet.brMotion.reset();
		}
	}
	justStarted = false;
	widthOld = width;
}

void setJustStarted() {
	justStarted = true;
}

synchronized void clearScreen() {
	offGraphics.setColor (Color.black);
	offGraphics.fillRect (0, 0, width, 250);
	offGraphics.setColor (Color.white);
	offGraphics.fillRect (width, 0, 250-width, 250);
	repaint();
}

synchronized void updateScreen() {
	// draws present position of particles & piston
	Color color=null;
	int max = width-sigma;
	double scale = 0, maxT = 0;
	float type0Hue = 0, type1Hue = 0;
	
	// Trajectory modes draw their own view and fill the unused strip right of width white.
	if (theApplet.controlPanel.colorPart > 4) {
		drawTrajectories();
		offGraphics.setColor (Color.white);
		offGraphics.fillRect (width, 0, 250-width, 250);
		this.repaint();
		return;
	} else if (theApplet.controlPanel.colorPart == 3) { // potential energy coloring
		double maxEps;
		maxEps = 1;
		if (theApplet.param.fParam.epsAB > theApplet.param.fParam.epsBB) {
			if (theApplet.param.fParam.epsAB > 1) maxEps = theApplet.param.fParam.epsAB;
		} else {
			if (theApplet.param.fParam.epsBB > 1) maxEps = theApplet.param.fParam.epsBB;
		}
		// maxEps is at least 1 and takes the larger of epsAB and epsBB; with maxEps 1, a potential
		// energy of -3.5 maps to -1.
		scale = 1/(3.5*maxEps);
	} else if (theApplet.controlPanel.colorPart == 1) { 
			// kinetic energy coloring
		maxT = 16;	// kinetic energy mapped to the highest hue (0.8)
	} else if (theApplet.controlPanel.colorPart == 2) { 
			// temperature
		maxT = 4*theApplet.param.temperature;
	}
	else if (theApplet.controlPanel.colorPart == 4) { // type
		// Type 0 always has hue 1/12; type B's hue grows with its mass, e.g. massB 2 gives 1/6.
		type0Hue = 0.083333333333333f;
		type1Hue = theApplet.param.fParam.massB/12.0F;
	}

	// This makes a later switch into trajectory mode begin with a full redraw.
	justStarted = true;
	setColor(offGraphics);
	offGraphics.fillRect (0, 0, width, 250);
	int i;
	offGraphics.setColor (Color.black);
	offGraphics.drawRect (0, 0, width-1, 250-1);
	setColor(offGraphics);
	float cc;
	for (i=0; i<theApplet.param.nAtom; i++) {
		if (theApplet.controlPanel.colorPart == 0) {	// type
			if (theApplet.param.fParam.type[i] == 0) {
				offGraphics.setColor (Color.green);
				color = Color.green;
			} else {
				offGraphics.setColor (Color.blue);
				color = Color.blue;
			}
		} else if (theApplet.controlPanel.colorPart < 3) {	// kinetic energy, temperature
			// Hue is energy divided by maxT, capped at 0.8; kE 8 with maxT 16 gives hue 0.5.
			cc = (float) (theApplet.param.kE[i]/maxT);
			if (cc > 0.8) cc = 0.8f;
			color = Color.getHSBColor (cc, 1f, 1f);
			offGraphics.setColor (color);
		} else if (theApplet.controlPanel.colorPart == 3) {	// potential energy
			double pE = theApplet.param.pE[i]*scale;
			if (Math.abs(pE) > 1) {
				if (pE < 0) {
					pE = -1;
				} else {
					pE = 1;
				}
			}
			pE += 1;	// (0 to 2)
			pE *= 3;	// (0 to 6)
			// Each unit step blends one channel: red to yellow, yellow to green, green to cyan,
			// cyan to blue, then blue to magenta; 6 falls to the default. A scaled value of -0.5
			// becomes 1.5, so case 1 gives (0.5, 1, 0).
			switch ((int) pE) {
				case 0: color = new Color (1, (float) pE, 0); break;
				case 1: color = new Color ((float) (2-pE), 1, 0); break;
				case 2: color = new Color (0, 1, (float) (pE-2)); break;
				case 3: color = new Color (0, (float) (4-pE), 1); break;
				case 4: color = new Color ((float) (pE-4), 0, 1); break;
				default: color = new Color (1.0F, 0.0F, 1.0F);
			}
			offGraphics.setColor (color);
		} else if (theApplet.controlPanel.colorPart == 4) {	// type
			if (theApplet.param.fParam.type[i] == 0) {
				color = Color.getHSBColor (type0Hue, 1f, 1f);
			} else {
				color = Color.getHSBColor (type1Hue, 1f, 1f);
			}
			offGraphics.setColor (color);
		}
		x[i] = (short) (theApplet.param.r[0][i]*coef[0]-sigma/2);
		y[i] = (short) (theApplet.param.r[1][i]*coef[1]-sigma/2);
		
		if (theApplet.param.fParam.select[i]) selectParticle(color, x[i], y[i]);
		offGraphics.fillOval(x[i], y[i], sigma, sigma);
		// For periodic walls, an oval crossing the left or right edge is drawn again shifted by
		// width. Corner and vertical copies, shifted by 250, are drawn only in box mode without
		// gravity.
		if (theApplet.param.sParam.wallsType == 0) {
			if (x[i]<0) {
				if (theApplet.param.fParam.select[i]) selectParticle(color, x[i]+width, y[i]);
				offGraphics.fillOval(x[i]+width, y[i], sigma, sigma);
				if (theApplet.param.sParam.box && !theApplet.param.sParam.gravity) {
					if (y[i] < 0) {
						if (theApplet.param.fParam.select[i]) selectParticle(color, x[i]+250, y[i]+250);
						offGraphics.fillOval(x[i]+250, y[i]+250, sigma, sigma);
					}
					if (y[i] > max) {
						if (theApplet.param.fParam.select[i]) selectParticle(color, x[i]+250, y[i]-250);
						offGraphics.fillOval(x[i]+250, y[i]-250, sigma, sigma);
					}
				}
			} else if (x[i]>max) {
				if (theApplet.param.fParam.select[i]) selectParticle(color, x[i]-width, y[i]);
				offGraphics.fillOval(x[i]-width, y[i], sigma, sigma);
				if (theApplet.param.sParam.box && !theApplet.param.sParam.gravity) {
					if (y[i] < sigma) {
						if (theApplet.param.fParam.select[i]) selectParticle(color, x[i]-250, y[i]+250);
						offGraphics.fillOval(x[i]-250, y[i]+250, sigma, sigma);
					}
					if (y[i] > max) {
						if (theApplet.param.fParam.select[i]) selectParticle(color, x[i]-250, y[i]-250);
						offGraphics.fillOval(x[i]-250, y[i]-250, sigma, sigma);
					}
				}
			}
			if (theApplet.param.sParam.box && !theApplet.param.sParam.gravity) {
				if (y[i] < 0) {
					if (theApplet.param.fParam.select[i]) selectParticle(color, x[i], y[i]+250);
					offGraphics.fillOval(x[i], y[i]+250, sigma, sigma);
				} else if (y[i] > max) {
					if (theApplet.param.fParam.select[i]) selectParticle(color, x[i], y[i]-250);
					offGraphics.fillOval(x[i], y[i]-250, sigma, sigma);
				}
			}
		}
	}
	drawPiston(false);
	offGraphics.setColor (Color.white);
	offGraphics.fillRect (width, 0, 250-width, 250);
	// When density differs from densityCurr, the scene is redrawn into image at offset (250-dy)/2
	// with white margins and a black outline of the box, then copied back; dy 200 gives an offset
	// of 25.
	if (theApplet.param.fParam.density != theApplet.param.fParam.densityCurr) {
		int dx = (int) (coef[0]*theApplet.param.boxSize[0]);
		int dy = (int) (coef[1]*theApplet.param.boxSize[1]);
		int ox = (250-dy)/2, oy = ox;
		g.drawImage (offImage, ox, oy, 250, 250, null);
		g.setColor (Color.white);
		g.fillRect (0, 0, 250, oy);
		g.fillRect (0,oy, ox, 250);
		g.fillRect (ox+dx,oy, 250, 250);
		g.fillRect (ox,oy+dy, 250, 250);
		g.setColor (Color.black);
		g.drawRect (ox, oy, dx, dy);
		offGraphics.drawImage (image, 0, 0, 250, 250, null);
	}
	this.repaint();
}

/**
 * Uses the same pixel formula as updateScreen but draws nothing; the piston is updated only
 * outside box mode.
 */
void updateXY() {
	// updates screen coordinates
	int i=0;
	for(; i<theApplet.param.nAtom; i++) {
		x[i] = (short) (theApplet.param.r[0][i]*coef[0]-sigma/2);
		y[i] = (short) (theApplet.param.r[1][i]*coef[1]-sigma/2);
	}
	if (!theApplet.param.sParam.box) yPiston = (short) (theApplet.param.piston.y*coef[1]);
}

public void paintComponent (Graphics g) {
	// Nothing is drawn until makeOffscreen has created offImage.
	if (offImage != null) g.drawImage (offImage, 0, 0, 250, 250, this);
}

public void mouseReleased (MouseEvent evt) {
	// applies the current edit mode at the position where the mouse button
	// is released in the ScreenPanel window
	if (theApplet.param.sParam.edit == 0) return;
	
	// The refresh below runs only when editSystem reports a change.
	if (theApplet.param.editSystem(evt.getX(), evt.getY(), sigma, coef[0], coef[1])) {
		theApplet.menu.updateSelectPartWindow();
		theApplet.param.sParam.setNewSys (true);
		theApplet.param.maxDist.setOnFalse();
		theApplet.graphPanel.graph.resetConcentration();
		theApplet.graphPanel.graph.updateConcentration();
		updateScreen();
		theApplet.controlPanel.changeNAtomLabel();
		theApplet.addControls.updateDensity(theApplet.param.fParam.density);
		theApplet.addControls.updateDensitySlider(theApplet.param.fParam.density);
		
		// These add and kill button rules form one else-if chain; the nAtomB check after it is a
		// separate statement and always runs.
		if (theApplet.param.nAtom == Parameters.MAX_ATOMS) {
			if (theApplet.param.sParam.edit == 3
                            || theApplet.param.sParam.edit == 4)
				theApplet.menu.editWindow.hideAddButtons();
		} else if (theApplet.param.nAtom == 199) {
			theApplet.menu.editWindow.showAddButtons();
		} else if (theApplet.param.nAtom == 1) {
			theApplet.menu.editWindow.hideKillButtons();
		} else if (theApplet.param.nAtom == 2) {
			theApplet.menu.editWindow.showKillButtons();
		} else if (theApplet.param.nAtom > 1
                           && (theApplet.param.sParam.edit == 8
                               || theApplet.param.sParam.edit == 9)) {
			theApplet.menu.editWindow.showAddButtons();
		} if (theApplet.param.nAtomB == 0) {
			theApplet.controlPanel.hideMassB();
		} else {
			theApplet.controlPanel.showMassB();
		}
	}
}
public void mouseClicked (MouseEvent evt) {}
public void mouseEntered (MouseEvent evt) {}
public void mouseExited (MouseEvent evt) {}
public void mousePressed (MouseEvent evt) {}

/**
 * Overloads setBackground with an index instead of a Color. Trajectory modes ignore the
 * background; while the simulation is stopped, the screen is redrawn at once.
 */
void setBackground(int i) {
	backgroundColor = (byte) i;
	if (theApplet.controlPanel.colorPart > 4) return;	// traj mode
	if (!theApplet.running) {
		updateScreen();
	} 
}


}
