/*
 * Draws a colour legend for potential energy: a 150-pixel bar running from -maxPotE to +maxPotE
 * with three labelled ticks, drawn into the DialogPanel's offscreen graphics and then repainted.
 * Both the constructor and setMaxPotE store 3.5 times the value passed in. The constructor draws
 * the full legend once. setMaxPotE redraws only the tick labels, because each column's colour
 * depends on E/maxPotE alone and so does not change when the scale changes.
 */
import java.awt.Color;
import javax.swing.JFrame;

class PotESpecter extends SpecterWindow {
    float maxPotE;
    int x0,y0;
    
    DialogPanel p;
    
    PotESpecter(JFrame owner, String title, float avPotE, boolean initSpect) {
        super(owner, title);
        
        maxPotE = (float)(3.5 * avPotE);
        
        x0 = 25;
        y0 = 25;
        
        p = new DialogPanel();
        p.setBounds(0, 0, 200, 125);
        getContentPane().add(p);
        
        setBounds(0, 30, 200, 125);
        Show(owner.getLocationOnScreen(), initSpect);

	p.makeOffscreen(200, 125);

	updateSpecter();
   }
    
    void setMaxPotE(float m) {
	if (maxPotE == m) return;
	maxPotE = (float)(3.5 * m);
	
	updateSpecterScale();
    }
    
    void updateSpecter() {
        // One energy step per column: E starts at -maxPotE, so column 75 sits at zero and column
        // 149 at maxPotE - dE.
        float dE = (float)(2 * maxPotE / 150.0);
        
        int i, j;
        float scl, lt;
        float E = -1 * maxPotE;
        Color c;
        
        p.offGraphics.setColor(Color.black);
        p.offGraphics.drawString("Spectrum of Potential Energies: ", x0 - 10, 20);
        
        for (i = 0; i < 150; i++) {
            scl = E / maxPotE;

            if (Math.abs(scl) > 1) {
                if (scl < 0) scl = -1;
                else scl = 1;
            }
            
            // lt spans 0 to 6, and each whole unit picks a hue ramp: red to yellow, yellow to
            // green, green to cyan, cyan to blue, blue to magenta, with 5 and 6 giving plain
            // magenta. For example, E = 0 gives scl 0 and lt 3, and case 3 yields Color(0, 1, 1),
            // which is cyan.
            lt = 3 * (1 + scl);
            
            switch ((int)(lt)) {
                case 0: c = new Color(1, lt, 0); break;
                case 1: c = new Color(2 - lt, 1, 0); break;
                case 2: c = new Color(0, 1, lt - 2); break;
                case 3: c = new Color(0, 4 - lt, 1); break;
                case 4: c = new Color(lt - 4, 0, 1); break;
                default: c = new Color(1f, 0f, 1f); break;
            }
            
            p.offGraphics.setColor(c);
            p.offGraphics.fillRect(x0 + i, y0, 1, 20);
            E += dE;
        }
        
        // After the loop i is 150, so this 10-pixel block extends the bar in the colour of the
        // last column.
        p.offGraphics.fillRect(x0 + i, y0, 10, 20);
        
        p.offGraphics.setColor(Color.black);
        
        int xT;
        int yT = y0 + 20;
        int yT2 = yT + 2;
        int yT3 = yT + 15;
        E = -1 * maxPotE;
        
        for (j = 0; j < 3; j++) {
            // The ticks sit at x 25, 100 and 175 and are labelled -maxPotE, 0 and +maxPotE.
            xT = x0 + j * 75;
            
            p.offGraphics.drawLine(xT, yT, xT, yT2);
            
            // Rounds half away from zero to two decimals: E = 2.456 gives (int)246.1 = 246, which
            // is shown as 2.46.
            scl = (E >= 0) ? (float)((int)((100 * (E + 0.005)))/100.0) : (float)((int)((100 * (E - 0.005)))/100.0);
            
	    String str = "" + scl;
            // Negative labels and labels above 10 are longer, so they start 3 pixels further left.
            if (E < 0 || E > 10) p.offGraphics.drawString(str, xT - 10, yT3);
	    else p.offGraphics.drawString(str, xT - 7, yT3);
		
            E += maxPotE;
        }
        
        p.repaint();
    }
    
    void updateSpecterScale() {
        
        p.offGraphics.setColor(Color.white);
        // Clears only the strip below the bar, so the colours drawn earlier stay.
        p.offGraphics.fillRect(0, y0 + 20, 200, 30);
        
        p.offGraphics.setColor(Color.black);
        
        int j;
        int xT;
        int yT = y0 + 20;
        int yT2 = yT + 2;
        int yT3 = yT + 15;
        float E = -1 * maxPotE;
        float scl;
        
        for (j = 0; j < 3; j++) {
            xT = x0 + j * 75;
            
            p.offGraphics.drawLine(xT, yT, xT, yT2);
            
            scl = (E >= 0) ? (float)((int)((100 * (E + 0.005)))/100.0) : (float)((int)((100 * (E - 0.005)))/100.0);
            
	    String str = "" + scl;
            if (E < 0 || E > 10) p.offGraphics.drawString(str, xT - 10, yT3);
	    else p.offGraphics.drawString(str, xT - 7, yT3);

            E += maxPotE;
        }
        
	p.repaint();
    }
    
    boolean isHide() {
        return !isVisible();
    }
}
