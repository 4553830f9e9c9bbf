/*
 * Passes the window-closing event to the viewer's thisWindowClosing, which handles what closing
 * does.
 */
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

class MovieViewerClosure extends WindowAdapter {
    MovieViewer theApplet;

    MovieViewerClosure(MovieViewer applet) {
	theApplet = applet;
    }

    public void windowClosing(WindowEvent e) {
	theApplet.thisWindowClosing();
    }
}
