import java.awt.Color;
import javax.swing.JFrame;

// The colour bar of the kinetic-energy colouring: hue = kE / (4 t), capped at 0.8.
// The absolute spectrum is made with t = 4, the relative one with the temperature.
class KinESpecter extends SpecterWindow {
    float t;
    int y0 = 25, x0 = 25;
    DialogPanel panel = new DialogPanel();

    KinESpecter(JFrame owner, String title, float t, boolean relative, boolean hide) {
	super(owner, title);
	this.t = t;
	panel.setBounds(0, 0, 200, 125);
	getContentPane().add(panel);
	setBounds(0, 30, 200, 125);
	Show(owner.getLocationOnScreen(), hide);
	panel.makeOffscreen(200, 125);
	updateSpecter();
    }

    void updateSpecter() {
	panel.offGraphics.setColor(Color.white);
	panel.offGraphics.fillRect(0, 0, 200, 125);
	panel.offGraphics.setColor(Color.black);
	panel.offGraphics.drawString("Spectrum of Kinetic Energies: ", x0 - 10, 20);
	int i = 0;
	for (; i < 150; i++) {
	    // Hue runs from 0 to 0.8 over the 150-pixel bar, matching the 0.8 cap.
	    panel.offGraphics.setColor(Color.getHSBColor(0.8f * i / 150, 1.0f, 1.0f));
	    panel.offGraphics.fillRect(x0 + i, y0, 1, 20);
	}
	// The 10-pixel block after the bar keeps the last hue and stands for energies at or over the
	// cap.
	panel.offGraphics.fillRect(x0 + i, y0, 10, 20);
	panel.offGraphics.setColor(Color.black);
	// the bar spans 0 to 3.2 t, where the hue is capped
	int tick = y0 + 20;
	for (i = 0; i < 3; i++) {
	    int x = x0 + i * 75;
	    // Ticks at 0, 75 and 150 px show 0, 1.6 t and 3.2 t, rounded to two decimals; with t = 4
	    // the labels are 0.0, 6.4 and 12.8.
	    float e = ((int)(160 * t * i + 0.5f)) / 100.0f;
	    panel.offGraphics.drawLine(x, tick, x, tick + 2);
	    panel.offGraphics.drawString(Float.toString(e), x - 7, tick + 15);
	}
	panel.repaint();
    }

    void updateTemp(float t) {
	// Redraws only when the temperature really changed.
	if (this.t == t) return;
	this.t = t;
	updateSpecter();
    }

    boolean isHide() {
	return !isVisible();
    }
}
