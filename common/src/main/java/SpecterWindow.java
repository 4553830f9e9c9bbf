/*
 * A non-modal dialog attached to a frame that hides instead of disposing when closed and opens at
 * an offset from a given point. The closeByDefault flag decides whether a later Hide call really
 * hides it.
 */
import java.awt.Point;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JDialog;
import javax.swing.JFrame;

// Separate dialog window placed next to the display window.
class SpecterWindow extends JDialog {

    boolean closeByDefault;

    SpecterWindow(JFrame owner, String title) {
        super(owner, title, false);
        setResizable(false);
        addWindowListener(new WindowAdapter() {
                public void windowClosing(WindowEvent e) {
                    setVisible(false);
                }
            });
    }
        
    void Show(Point p, boolean hide) {
        if (isVisible()) {
            // Already visible: a request with hide false clears the flag so the window stays open,
            // while hide true leaves the flag unchanged.
            if (!hide) closeByDefault = hide;
            return;
        }

        setLocation(p.x + 250 + 10, p.y - 20 + 250);
        setVisible(true);
        closeByDefault = hide;
    }

    void Hide() {
        if (closeByDefault)
            setVisible(false);
    }

    void setClose(boolean value) {
        closeByDefault = value;
    }
}
