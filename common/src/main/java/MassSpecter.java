/*
 * Draws a fixed mass-spectrum legend into a DialogPanel's offscreen image: a 150-pixel hue
 * gradient with tick marks and numeric labels below it, repainted once when the window is built.
 */
import java.awt.Color;
import javax.swing.JFrame;

class MassSpecter extends SpecterWindow {
    float max = 10;
    int y0 = 25, x0 = 25;
    DialogPanel panel = new DialogPanel();

    MassSpecter(JFrame owner, String title, boolean popable) {
	super(owner, title);
	panel.setBounds(0, 0, 200, 125);
	getContentPane().add(panel);
	setBounds(0, 30, 200, 125);
	Show(owner.getLocationOnScreen(), popable);
	panel.makeOffscreen(200, 125);
	updateSpecter();
    }

    void updateSpecter() {
	// Each one-pixel column adds max/150 to d, and hue is d/12, so with max = 10 the hue climbs
	// from 0 to about 0.83.
	double s = max / 150, d = 0;
	panel.offGraphics.setColor(Color.black);
	panel.offGraphics.drawString("Spectrum of Mass: ", x0 - 10, 20);
	int i = 0, tick;
	for (; i < 150; i++) {
	    Color c = Color.getHSBColor((float)(d / 12), 1.0f,
		1.0f);
	    panel.offGraphics.setColor(c);
	    panel.offGraphics.fillRect(x0 + i, y0, 1, 20);
	    d += s;
	}
        // The extra 10-pixel block reuses the last column's colour, extending the bar past its
        // final tick.
        panel.offGraphics.fillRect(x0 + i, y0, 10, 20);
	panel.offGraphics.setColor(Color.black);
	tick = y0 + 20;
	d = 0.0;
	// Places 11 ticks 15 pixels apart, so the ticks span the 150-pixel bar; every fifth tick (0,
	// 5, 10) is longer and is labelled 0, 5 and 10.
	for (i = 0; i < 11; i++) {
	    int x = x0 + i * 15;
	    if (i % 5 == 0) {
		panel.offGraphics.drawLine(x, tick, x, tick + 2);
		panel.offGraphics.drawString(Integer.toString((int)d), x - 3,
		    tick + 15);
		d += 5;
	    } else {
		panel.offGraphics.drawLine(x, tick, x, tick + 1);
	    }
	}
	panel.repaint();
    }

    boolean isHide() {
	return !isVisible();
    }
}
