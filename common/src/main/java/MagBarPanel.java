import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class MagBarPanel extends JPanel {
    Image offImage;
    Graphics offGraphics;
    static final byte shift = 10;

    MagBarPanel() {
	setBackground(Color.lightGray);
	setVisible(true);
    }

    /**
     * Draws the fixed 0 to 100 scale into a 220x40 offscreen image; call it before update, and
     * only once the panel is displayable, as createImage otherwise returns null.
     */
    void makeOffscreen() {
	int w = 220, h = 40;
	offImage = createImage(w, h);
	offGraphics = offImage.getGraphics();
	offGraphics.clipRect(0, 0, w, h);
	offGraphics.setColor(Color.lightGray);
	offGraphics.fillRect(0, 0, w, h);
	Font font = new Font("SansSerif", Font.PLAIN, 10);
	offGraphics.setFont(font);
	offGraphics.setColor(Color.black);
	// Each 5-unit step spans 190/20 = 9.5 pixels, so 0 to 100 covers x = 10 to 200.
	double s = 190.0 / 20, r = s;
	int i = 0, offset = 10;
	offGraphics.drawLine(offset, 20, offset, 24);
	offGraphics.drawString(Integer.toString(i), offset - 2, 35);
	// Ticks come every 5 units and labels every 10, with a taller tick at 50.
	for (i = 5; i < 100; i += 5) {
	    int pos = (int)(offset + r + 0.5);
	    if (i % 10 == 0) {
		offGraphics.drawString(Integer.toString(i), pos - 5, 35);
		if (i == 50) offGraphics.drawLine(pos, 20, pos, 24);
		else offGraphics.drawLine(pos, 20, pos, 22);
	    } else {
		offGraphics.drawLine(pos, 20, pos, 21);
	    }
	    r += s;
	}
	// After the loop i is 100 and r is 190, so the last label sits at x = 200.
	int pos = (int)(offset + r + 0.5);
	offGraphics.drawString(Integer.toString(i), pos - 7, 35);
	offGraphics.drawLine(pos, 20, pos, 24);
    }

    void update(float m) {
	double s = 100.0 / 190, offset = 0.0;
	// Scales m at 1.9 pixels per unit, so m = 50 gives a 95-pixel bar.
	int barPos = (int)(m / s + 0.5);
	offGraphics.setColor(Color.black);
	offGraphics.fillRect((int) offset + 10, 0, barPos, 20);
	// Clears the rest of the bar so a shrinking value leaves no stale black.
	offGraphics.setColor(Color.lightGray);
	offGraphics.fillRect((int) offset + 10 + barPos, 0, 190 - barPos, 20);
	offGraphics.setColor(Color.black);
	offGraphics.drawRect((int) offset + 10, 0, 190, 20);
	repaint();
    }

    /**
     * Shows nothing until makeOffscreen has run.
     */
    public void paintComponent(Graphics g) {
	if (offImage != null) {
	    g.drawImage(offImage, 0, 0, 220, 40, this);
	}
    }
}
