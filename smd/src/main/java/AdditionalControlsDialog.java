/*
 * Non-modal, fixed-size dialog that holds an AdditionalControlsPanel and opens it just below the
 * owning LJ window. Nearly every method passes straight through to the panel. The no-argument
 * piston methods show or hide the piston mass and pressure labels together. Closing the window
 * tells the owner through setShowAddControls and then hides the dialog.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class AdditionalControlsDialog extends JDialog{
    LJ theApplet;
    
    AdditionalControlsPanel p;

    AdditionalControlsDialog(LJ a){
        super(a,"Additional Parameters",false);
        setResizable(false);
        theApplet=a;
        // The null layout keeps the panel's absolute 532x155 bounds, which match the size Show
        // gives the dialog.
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.lightGray);
        // Create the panel containing the additional controls
        p=new AdditionalControlsPanel(theApplet);
        p.setBounds(0,0,532,155);
        getContentPane().add(p);
        addWindowListener(new WindowAdapter(){
           public void windowClosing(WindowEvent e){
               // The dialog is hidden rather than disposed, so Show can open the same instance
               // again.
               theApplet.setShowAddControls();
               setVisible(false);
           }
        });
    }
    
    void Show(){
        Dimension dim=Toolkit.getDefaultToolkit().getScreenSize(); // Size of screen
        Rectangle r=theApplet.getBounds();
        // getLocationOnScreen throws IllegalComponentStateException if the owner is not showing on
        // screen.
        Point loc=theApplet.getLocationOnScreen();
        int y=loc.y+r.height;
        // If the dialog would run past the bottom of the screen, it moves up 155 pixels. For
        // example, on a 1080-pixel screen with the owner's bottom edge at 1000, 1155 > 1080, so y
        // becomes 845.
        if(y+155 >dim.height)y=y-155;
        setBounds(loc.x,y,532,155);
        setVisible(true);
    }

    void Hide(){
        setVisible(false);
    }
    
    void updateControls(){
    	p.updateControls();
    }
    
    void updateWidthHeight(){
    	p.updateWidthHeight();
    }
    void showBoxControls(boolean showAll){
    	p.showBoxControls(showAll);
    }

     void showGravityLabel(){
    	p.showGravityLabel();
    }
    
     void showPistonControls(boolean showAll){
    	p.showPistonControls(showAll);
    }
    
     void showPistonControls(){
    	p.showPistonMassLabel();
    	p.showPressureLabels();
    }
    
     void showSliders(){
    	p.showSliders();
    }
    
     void hideBoxControls(boolean hideAll){
    	p.hideBoxControls(hideAll);
    }
    
     void hideGravityLabel(){
    	p.hideGravityLabel();
    }
    
     void hidePistonControls(boolean hideAll){
    	p.hidePistonControls(hideAll);
    }
    
     void hidePistonControls(){
    	p.hidePistonMassLabel();
    	p.hidePressureLabels();
    }
    
     void hideSliders(){
    	p.hideSliders();
    }
    
     void updateValues(){
    	p.updateValues();
    }
    
    void updateDensity(double dens){
    	p.updateDensity(dens);
    }
    
    void updateDensitySlider(double dens){
    	p.updateDensitySlider(dens);
    }
}
