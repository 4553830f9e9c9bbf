import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

/**
 * Frames are drawn into a 250x250 offscreen image that paintComponent copies to the panel; the
 * strip right of param.width is kept white.
 */
class ScreenPanel extends JPanel {

    Image offImage;
    Graphics offGraphics;
    MovieViewer theApplet;
    Parameters param;
    short sigma;
    short[] xT, yT;
    short ypiston, yPistonOld;  // y-position of piston
    short widthPistonOld;  // previous width of display window (after maybe the user
                           // has resized display window of parent applet)
    int pistonHeight;
    boolean justStarted, piston;
    byte backgroundColor;

    ScreenPanel(MovieViewer theApplet, Parameters param) {
        this.theApplet = theApplet;
        this.param = param;
        // Trajectory slots exist for 200 atoms, so nAtom must not exceed 200.
        xT = new short[200];
        yT = new short[200];
        setLayout(null);
        setBackground(Color.black);
        piston = false;
        backgroundColor = 0;  // black
        pistonHeight = 1;
    }

    /**
     * 0 gives black, 1 white, and any other value gray.
     */
    void setColor(Graphics g) {
        if (backgroundColor == 0)
            g.setColor(Color.black);
        else if (backgroundColor == 1)
            g.setColor(Color.white);
        else
            g.setColor(Color.gray);
    }

    // Makes offscreen image.
    void makeOffscreen() {
        offImage = MovieViewer.createXImage(250, 250);
        offGraphics = offImage.getGraphics();
        offGraphics.clipRect(0, 0, 250, 250);
        getGraphics().clipRect(0, 0, 250, 250);
        refresh();
    }

    void refresh() {
        setColor(offGraphics);
        offGraphics.fillRect(0, 0, 250, 250);
        repaint();
    }

    // Clears whole offscreen image.
    synchronized void clear() {
        offGraphics.setColor(Color.black);
        offGraphics.fillRect(0, 0, param.width, 250);
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(param.width, 0, 250 - param.width,
                             250);
        repaint();
    }

    void setJustStarted() {
        justStarted = true;  // for trajectories
    }

    // Used to draw bonds and trajectories for cylindrical (or infinite)
    // boundary conditions.
    void drawBond(int x1, int y1, int x2, int y2) {
        int xx1 = x1, yy1 = y1;  // first end point shifted across the border
        int xx2 = x2, yy2 = y2;  // second end point shifted across the border

        if (Math.abs(x1 - x2) > param.width/2)  { // atom jumps from one side to the other
            if (x1 < x2) {
                xx1 = x1 + param.width;
                xx2 = x2 - param.width;
            }
            else {
                xx1 = x1 - param.width;
                xx2 = x2 + param.width;
            }
            // A pair that wraps both ways is also shifted vertically, giving the diagonal case.
            if (Math.abs(y1 - y2) > param.width/2) { // zigzagging
                if (y1 < y2)  {
                    yy1 += param.width;
                    yy2 -= param.width;
                }
                else {
                    yy1 -= param.width;
                    yy2 += param.width;
                }
            }
            offGraphics.drawLine(x1, y1, xx2, yy2);
            offGraphics.drawLine(x2, y2, xx1, yy1);
        }
        else if (Math.abs(y1 - y2) > param.width/2)  { // atom jumps from top to bottom or vice versa
            if (y1 < y2)  {
                yy1 = y1 + param.width;
                yy2 = y2 - param.width;
            }
            else {
                yy1 = y1 - param.width;
                yy2 = y2 + param.width;
            }
            offGraphics.drawLine(x1, y1, x2, yy2);
            offGraphics.drawLine(x2, y2, x1, yy1);
        }
        else
            offGraphics.drawLine(x1, y1, x2, y2);
    }


    /**
     * Uses the width and bottom edge saved when the piston was last drawn.
     */
    void erasePiston() {  // erases piston when frame is advanced by one step
        if (param.piston == 0) return;
        offGraphics.setColor(Color.black);
        offGraphics.fillRect(0, 0, widthPistonOld, yPistonOld);
    }

    void drawPiston(boolean whiteBackg) {
        // Once the piston is gone, its old area is painted over once and the flag is cleared, so
        // this branch runs only once.
        if (param.piston == 0 && piston)  {
            if (whiteBackg) offGraphics.setColor(Color.black);
            else setColor(offGraphics);
            offGraphics.fillRect(0, 0, widthPistonOld, yPistonOld);
            piston = false;
            return;
        }

        offGraphics.setColor(Color.red);
        // Thickness is the square root of the mass, so a mass of 16 gives 4 pixels. A zero mass
        // keeps the previous thickness, which starts at 1.
        if (param.massPiston != 0) pistonHeight = (int)Math.sqrt(param.massPiston);
        if (pistonHeight == 0) pistonHeight = 1;
        int yp = param.pistonY - pistonHeight;
        offGraphics.fillRect(0, yp, param.width, pistonHeight);
        if (yp > 1) {
            if (whiteBackg)
                offGraphics.setColor(Color.black);
            else setColor(offGraphics);
            offGraphics.fillRect(0, 0, param.width, yp);
        }
        // This equals param.pistonY, the piston's bottom edge, which erasePiston uses later.
        yPistonOld = (short)(yp + pistonHeight);
        piston = true;
    }

    // Continues the trajectories; restarts them for the first frame and if display window is resized.
    void drawTrajectories() {
        short xx, yy;

        // The trajectory is extended only after the first frame and while the width is unchanged;
        // otherwise all trajectories restart.
        if (!justStarted && widthPistonOld == param.width) {
            for (short i = 0; i < param.nAtom; i++) {
                if (param.type[i] == 0)
                    offGraphics.setColor(Color.green);
                else
                    offGraphics.setColor(Color.cyan);

                // x and y are the top-left corner of a sigma box, so adding sigma/2 gives the
                // centre.
                xx = (short)(param.x[i] + param.sigma/2);
                yy = (short)(param.y[i] + param.sigma/2);
                // The restart sets slots past the old atom count to -1, so an atom that appears
                // later starts its trajectory at its own position instead of at (-1,-1).
                if (xT[i] < 0) {  // first step: trajectory data are initialized
                    xT[i] = xx;
                    yT[i] = yy;
                }
                if (param.wallsType == 0)  // cylinder (unbounded area) -- drawBond() accounts for cylinder
                    drawBond(xT[i], yT[i], xx, yy);
                else  // bounded system
                    offGraphics.drawLine(xT[i], yT[i], xx, yy);
                xT[i] = xx; yT[i] = yy;
            }
            erasePiston();
            drawPiston(true);
            return;
        }

        offGraphics.setColor(Color.black);
        offGraphics.fillRect(0, 0, param.width, param.hight);
        short i;
        for (i = 0; i < param.nAtom; i++) {
            if (param.type[i] == 0)
                offGraphics.setColor(Color.green);
            else
                offGraphics.setColor(Color.cyan);
            xT[i] = (short)(param.x[i] + param.sigma/2);
            yT[i] = (short)(param.y[i] + param.sigma/2);
            // A zero-length line plots the starting pixel.
            offGraphics.drawLine(xT[i], yT[i], xT[i], yT[i]);
        }
        for (;i < 200; i++) {  // to place out of the display window
            xT[i] = -1;
            yT[i] = -1;
        }
        drawPiston(true);
        justStarted = false;
        // Saved so that a later resize fails the width check above and restarts the trajectories.
        widthPistonOld = param.width;
    }

    // Note that updateScreen() is  (1) prepare image and then (2) IMMEDIATELY repaint() it
    void updateScreen(byte part) {
        Color color = null;
        // A particle with x or y above bnd, or below 0, overlaps that edge of the area.
        int bnd = param.width - param.sigma;
        double shift = 0;    // scale for coloring particles by potential energy
        double norm = 0;     // for coloring particles according to their kinetic energy
        // Frame 0 draws nothing.
        if (param.frameNumber == 0) return;
        float colorA = 0;  // for coloring by chemical element (atom A)
        float colorB = 0;  // for coloring by chemical element (atom B)
        float relKE = 0;
        
        // part codes: 0 colours by kind, 1 draws trajectories, 2 colours by element, 3 by kinetic
        // energy, 4 by kinetic energy relative to temperature, 5 by potential energy.
        if (part == 1) {  // draw trajectories
            drawTrajectories();
            offGraphics.setColor(Color.white);
            offGraphics.fillRect(param.width, 0, 250 - param.width,
                                 250);
            repaint();
            return;
        }
        
        if (part == 2) { // colors set by chemical elements
            colorA = 1/12.0f;
            // Hue is mass/12, so atom A, at 1/12, matches a B of mass 1.
            colorB = (float)(param.massB/12.0);
        }
        else if (part == 3)   // kinetic energy
            norm = 16;
        else if (part == 4)   // kinetic energy relative to temperature
            norm = 4*param.getTemp();
        else if (part == 5) {   // potential energy
            // z is the larger of epsilonAB and epsilonBB, but never below 1. With epsilonBB=2,
            // shift is 1/7, so pE=-7 maps to -1.
            double z = 1;
            if (param.epsilonAB > param.epsilonBB) {
                if (param.epsilonAB > 1)
                    z = param.epsilonAB;
            }
            else if (param.epsilonBB > 1)
                z = param.epsilonBB;
            shift = 1/(3.5*z);
        }

        setColor(offGraphics);
        offGraphics.fillRect(0, 0, param.width, param.hight);
        offGraphics.setColor(Color.black);
        offGraphics.drawRect(0, 0, param.width - 1, param.hight - 1);

        // Color the particles (coordinates of the left upper rectangle's corner
        // are the particle's coordinates x[i], y[i]).
        for (short i = 0; i < param.nAtom; i++) {
            if (part == 5) {
                double z = param.pE[i] * shift;
                if (Math.abs(z) > 1)
                    if (z < 0) z = -1;
                    else z = 1;
                // Clamped z in [-1,1] maps to [0,6]. Its integer part picks a segment of red,
                // yellow, green, cyan, blue, magenta; 5 and 6 give plain magenta.
                z = (z + 1) * 3;
                switch((int)z)  {
                    case 0 : color = new Color(1, (float)z, 0); break; // R=255,G=255*z,B=0:
                    case 1 : color = new Color((float)(2 - z), 1, 0); break; // R=255*(2-z),G=255,B=0
                    case 2 : color = new Color(0, 1, (float)(z - 2)); break; // R=0,G=255,B=255*(z-2)
                    case 3 : color = new Color(0, (float)(4 - z), 1); break; // R=0,G=255*(4-z),B=255
                    case 4 : color = new Color((float)(z - 4), 0, 1); break; // R=255*(z-4),G=0,B=255
                    default: color = new Color(1.0f, 0.0f, 1.0f); 
                }
                offGraphics.setColor(color);
            }
            else if (part == 3 || part == 4) {
                float z = (float)(param.kE[i] / norm);
                // Capping the hue keeps the highest energies from wrapping back to red. With norm
                // 16, kE 8 gives hue 0.5.
                if (z > 0.8) z = 0.8f;  //(to eliminate red)
                offGraphics.setColor(Color.getHSBColor(z, 1.0f, 1.0f));
            }
            else if (param.type[i] == 0)  {// first kind of particles
                if (part == 0)  // all particles of 1st kind are colored green
                    offGraphics.setColor(Color.green);
                else if (part == 2)   // based on chemical elements
                    offGraphics.setColor(Color.getHSBColor(colorA, 1.0f, 1.0f));
            }
            else  { // second kind of particles
                if (part == 0)  // all particles of 2nd kind are colored blue ...
                    offGraphics.setColor(Color.blue);
                else if (part == 2)  // classifying by chemical elements
                    offGraphics.setColor(Color.getHSBColor(colorB, 1.0f, 1.0f));
            }
            offGraphics.fillOval(param.x[i], param.y[i], param.sigma, param.sigma);
            // On a cylinder, a disk overlapping an edge is drawn again at the opposite side. Top,
            // bottom and corner copies are drawn only without gravity or a piston.
            if (param.wallsType == 0) { // infinite surface (cylinder)
                if (param.x[i] < 0)  {  // close to left wall
                    offGraphics.fillOval(param.x[i] + param.width, param.y[i], param.sigma, param.sigma);
                    if (param.gravityValue == 0 && param.piston == 0) { // cylinder
                        if (param.y[i] < 0)
                            offGraphics.fillOval(param.x[i] + param.hight, param.y[i] + param.hight, param.sigma, param.sigma);
                        if (param.y[i] > bnd)
                            offGraphics.fillOval(param.x[i] + param.hight, param.y[i] - param.hight, param.sigma, param.sigma);
                    }
                }
                else if (param.x[i] > bnd) { // close to right wall
                    offGraphics.fillOval(param.x[i] - param.width, param.y[i], param.sigma, param.sigma);
                    if (param.gravityValue == 0 && param.piston == 0) { // cylinder
                        if (param.y[i] < param.sigma)
                            offGraphics.fillOval(param.x[i] - param.hight, param.y[i] + param.hight, param.sigma, param.sigma);
                        if (param.y[i] > bnd)
                            offGraphics.fillOval(param.x[i] - param.hight, param.y[i] - param.hight, param.sigma, param.sigma);
                    }
                }
                if (param.gravityValue == 0 && param.piston == 0) {
                    if (param.y[i] < 0)  // close to top wall
                        offGraphics.fillOval(param.x[i], param.y[i] + param.hight, param.sigma, param.sigma);
                    else if (param.y[i] > bnd)  // close to bottom wall
                        offGraphics.fillOval(param.x[i], param.y[i] - param.hight, param.sigma, param.sigma);
                }
            }
        }
        // The piston is drawn after the particles so that it covers them.
        drawPiston(false);
        // Repaints the right strip white, because disks near the right edge can spill into it.
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(param.width, 0, 250 - param.width, 250);
        repaint();
    }

    // Paints offscreen image onto display.
    public void paintComponent(Graphics g) {
        // Before makeOffscreen there is no image, so nothing is painted.
        if (offImage != null)
            g.drawImage(offImage, 0, 0, 250, 250, theApplet);
    }

    void setBackgroundColor(int color) {
        backgroundColor = (byte)color;
        theApplet.menu.updateBackgroundItems(color);
        // In trajectory mode the background is not redrawn here; a stopped viewer is redrawn at
        // once, and a running one picks up the change on its next frame.
        if (theApplet.colorPart == 1) return; 
        if (!theApplet.running) updateScreen(theApplet.colorPart);
    }
}
