import java.awt.Color;
import java.awt.Image;

import javax.swing.JInternalFrame;

// A snapshot of the graph in the Snapshot Gallery, the twin of PictureWindow.
class GraphWindow extends JInternalFrame {
    DialogPanel panel;

    GraphWindow(String title, int x, int y) {
        super(title, false, true, false, true);
        getContentPane().setLayout(null);
        getContentPane().setBackground(Color.white);

        panel = new DialogPanel();
        panel.setBounds(20, 0, 250, 250);
        getContentPane().add(panel);

        setDefaultCloseOperation(JInternalFrame.DISPOSE_ON_CLOSE);
        setBounds(x, y, 290, 280);
        setVisible(true);
    }

    // Copies the graph's present picture: the graph goes on drawing into its own image.
    void init(Image image) {
        panel.makeOffscreen(250, 250);
        panel.offGraphics.drawImage(image, 0, 0, null);
        panel.repaint();
    }
}
