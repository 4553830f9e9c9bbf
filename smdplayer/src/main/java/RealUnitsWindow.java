/*
 * A non-modal dialog that shows elapsed time and averaged simulation quantities converted to argon
 * units, drawing into an offscreen buffer held by the panel. setParamName supplies the row labels
 * and sizes the coefficient array, drawParamNames draws labels and units and fills the
 * coefficients, and updateValues writes numbers into the value column. The buffer is created only
 * on the first Show, so labels are drawn by whichever of setParamName or makeOffscreen runs once
 * both names and buffer exist.
 */
import java.awt.Color;
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JButton;
import javax.swing.JDialog;

class RealUnitsWindow extends JDialog {
  DialogPanel p;
  
  JButton realUnitsButton;
  
  // Argon constants:
  double coefTime;  // Time coefficient.
  /**
   * Names not matched in drawParamNames keep a coefficient of zero, so their rows show 0.0.
   */
  double[] coef;    // Coefficients for the displayed quantities, one per parameter name.
  String[] paramName;
  
  RealUnitsWindow(MovieViewer mv, JButton realUnitsButton) {
    super(mv, "Argon", false);
    
    setResizable(false);
    
    this.realUnitsButton = realUnitsButton;
    
    // Argon basic constants.
    coefTime = 2.15e-12;  // Time coefficient.
    
    p = new DialogPanel();
    p.setBounds(0, 0, 250, 155);
    getContentPane().add(p);
    
    setBounds(0, 0, 250, 155);    
    setVisible(false);
    
    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        setVisible(false);
        // Resets the toggle button label so it matches the hidden dialog.
        RealUnitsWindow.this.realUnitsButton.setText("Show Real Units");
      }
    });
  }
  
  
  void makeOffscreen() {
    p.makeOffscreen(250, 155);
    
    drawParamNames();
  }
  
  
  void clearAll() {
    if(p.offGraphics == null)
      return;
    p.offGraphics.setColor(Color.white);
    p.offGraphics.fillRect(0, 0, 250, 155);
  }
  
  
  // Draw parameter and unit names and set argon coefficients for simulation parameters. 
  void drawParamNames() {
    p.offGraphics.setColor(Const.LABEL_COLOR);
    p.offGraphics.drawString("Time: ", 5, 15);
    p.offGraphics.drawString("sec", 210, 15);
    int y = 30; 
    // Rows start at y 30 and step 15 pixels, the same layout updateValues uses, so each value
    // lines up with its label.
    for(int i = 0; i < paramName.length; i++) {
      p.offGraphics.drawString(paramName[i]+": ", 5, y);
      if(paramName[i].equals("Temperature")) {
        p.offGraphics.drawString("K", 210, y);
        coef[i] = 119.0;
      } else if(paramName[i].equals("Kinetic Energy G") || paramName[i].equals("Kinetic Energy B")
              || paramName[i].equals("Potential Energy")) {
        p.offGraphics.drawString("J", 210, y);
        coef[i] = 1.654e-21;
      } else if(paramName[i].equals("Number Density")) {
        p.offGraphics.drawString("m", 210, y);
        p.offGraphics.drawString("-3", 221, y-5);
        coef[i] = 2.6e28;
      } else if(paramName[i].equals("Volume")) {
        p.offGraphics.drawString("m", 210, y);
        p.offGraphics.drawString("3", 221, y-5);
        coef[i] = 3.9e-29;
      } else if(paramName[i].equals("Pressure")) {
        p.offGraphics.drawString("Pa", 210, y);
        coef[i] = 4.24e7;
      }
      y += 15;        
    }
    p.repaint();
  }
  
  
  void setParamName(String[] paramName) {
    this.paramName = paramName;
    // A fresh array of zeros, filled in by drawParamNames.
    coef = new double[this.paramName.length];
    if(p.offGraphics != null)  // There is offscreen buffer prepared. 
      drawParamNames();   // Else it will be performed after creating offscreen buffer.
  }
  
  
  void Show(Point p) {
    setBounds(p.x, p.y+235, 250, 170);    
    setVisible(true);
    // makeOffscreen also draws the labels, so this happens once, on the first showing.
    if(this.p.offGraphics == null) {
      makeOffscreen();
    }
  }
  
  
  void Hide() {
    clear();  
    setVisible(false);
  }
  
  
  void clear() {
    // Clear all values from offscreen buffer.
    p.offGraphics.setColor(Color.white);
    // Blanks the value column between the labels at x 5 and the units at x 210.
    p.offGraphics.fillRect(110, 0, 99, 120);
    p.repaint();
  }
  
  
  void updateValues(double time, double[] totalParam, long stepsSinceReset) {
    // Clear all values from offscreen buffer.
    p.offGraphics.setColor(Color.white);
    p.offGraphics.fillRect(110, 0, 99, 120);
    
    p.offGraphics.setColor(Color.black);
    // Simulation time is scaled by coefTime, so time 10 is shown as 2.15E-11 sec.
    p.offGraphics.drawString(Float.toString(100*((float)(time*coefTime))/100), 110, 15);  // Draw time.
    int y = 30;
    // With no steps since reset the averages below would divide by zero, so only the time is
    // drawn.
    if(stepsSinceReset == 0) {
      p.repaint();
      return;
    }
    
    for(int i = 0; i < coef.length; i++) {
      // The running total is averaged over the steps, then scaled, for example a temperature total
      // of 150 over 100 steps gives 1.5 times 119, shown as 178.5 K.
      p.offGraphics.drawString(Float.toString((float)(totalParam[i]*coef[i]/stepsSinceReset)), 110, y);
      y += 15;
    }
    p.repaint();
  }

}
