/*
 * Hosts an AdditionalInfoPanel in a non-modal, fixed-size dialog owned by the MovieViewer. The
 * panel reads the Parameters object held by the viewer's control panel. The dialog positions
 * itself under the viewer on screen and passes gravity, piston and refresh calls straight to the
 * panel.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;

class AdditionalInfoDialog extends JDialog
{

    MovieViewer theApplet;
    AdditionalInfoPanel p;

    AdditionalInfoDialog(MovieViewer a)
    {
	super(a, "Additional Information", false);
	this.setResizable(false);
	theApplet = a;
	// With a null layout, the panel's setBounds call below alone fixes where it sits and how big
	// it is.
	this.getContentPane().setLayout(null);
	this.getContentPane().setBackground(Color.lightGray);
	
	p = new AdditionalInfoPanel(theApplet.controlPanel.param);
	p.setBounds(0, 0, 532, 60);
	getContentPane().add(p);
   	addWindowListener(new WindowAdapter()
	    {
		public void windowClosing(WindowEvent e)
		    {
			// When dialog closes directly update the show additional info button
			theApplet.controlPanel.updateShowAddInfoButton();
			setVisible(false);
		    }
	    });

    }

    // Places the dialog just below the applet, or higher if it would leave the screen
    void Show()
    {
	Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
	Rectangle appletBounds = theApplet.getBounds();
	Point appletPosition = theApplet.getLocationOnScreen();
	int yPos = appletPosition.y + appletBounds.height;
	// Example: screen height 768, viewer at y 300 and 400 high gives yPos 700; 700 + 100 exceeds
	// 768, so the dialog moves up to 600.
	if (yPos + 100 > screenDim.height) yPos = yPos - 100;
	setBounds(appletPosition.x, yPos, 532, 80);
	setVisible(true);
    }

    void Hide()
    {
	setVisible(false);
    }

    void changeGravity()
    {
	p.changeGravity();
    }

    void changePiston()
    {
	p.changePiston();
    }

    void updateControls()
    {
	p.updateControls();
    }


}
