/*
 * Swing panel that keeps an off-screen image buffer and copies it to the screen when repainted;
 * painting draws nothing until makeOffscreen has created the buffer.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;

import javax.swing.JPanel;

class DialogPanel extends JPanel {

    Image offImage;
    Graphics offGraphics = null;

    int width, height;

    void makeOffscreen(int w, int h) {

        // createImage returns null while the panel is not displayable, so this must run after the
        // panel has been realized in a window.
        offImage = createImage(w, h);
        offGraphics = offImage.getGraphics();
        offGraphics.clipRect(0, 0, w, h);
        offGraphics.setColor(Color.white);
        offGraphics.fillRect(0, 0, w, h);
        offGraphics.setFont(new Font("SansSerif", Font.PLAIN, 10));
        width = w;
        height = h;
    }

    public void paintComponent(Graphics g) {

        if (offImage != null)
            g.drawImage(offImage, 0, 0, width, height, this);
    }
}
