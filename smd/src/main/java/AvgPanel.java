/*
 * Shows, to the right of the graph, the running averages of the seven measured values. The display
 * loop adds one data column per display with updateData and then redraws the text into a 135 by
 * 250 off-screen image with updateValues, which paintComponent copies. The three methods that
 * touch sum and count are synchronized, because reset can come from the event thread while the
 * display thread is adding.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.BufferedImage;

import javax.swing.JPanel;

// The averages of the seven measured values since shown or reset (right of the graph).
class AvgPanel extends JPanel {
    Image offImage;
    Graphics offGraphics;
    String[] names = new ParamNames().names;
    double[] sum = new double[7];
    long count = 0;

    AvgPanel() {
        setLayout(null);
        setBackground(Color.white);
        makeOffscreen();
    }

    void makeOffscreen() {
        offImage = new BufferedImage(135, 250, BufferedImage.TYPE_INT_RGB);
        offGraphics = offImage.getGraphics();
        // Draws the empty panel at once, so it reads "over 0 displays" before any data arrives.
        updateValues();
    }

    public void paintComponent(Graphics g) {
        if (offImage != null) g.drawImage(offImage, 0, 0, 135, 250, this);
    }

    /**
     * Clears the sums only; callers follow it with updateValues to redraw.
     */
    synchronized void reset() {
        for (int k = 0; k < 7; k++) sum[k] = 0;
        count = 0;
    }

    // adds the values of column slot
    synchronized void updateData(double[][] data, int slot) {
        for (int k = 0; k < 7; k++) sum[k] += data[k][slot];
        count++;
    }

    synchronized void updateValues() {
        Graphics g = offGraphics;
        g.setColor(Color.white);
        g.fillRect(0, 0, 135, 250);
        g.setColor(Const.LABEL_COLOR);
        g.setFont(new Font("SansSerif", Font.BOLD, 12));
        g.drawString("Averages", 5, 15);
        g.setFont(new Font("SansSerif", Font.PLAIN, 10));
        g.setColor(Color.black);
        g.drawString("over " + count + " displays", 5, 29);
        int y = 50;
        for (int k = 0; k < 7; k++) {
            g.setColor(Const.LABEL_COLOR);
            g.drawString(names[k] + ":", 5, y);
            g.setColor(Color.black);
            // A count of 0 would divide by zero, so with no data only the names are drawn.
            if (count > 0) g.drawString(Float.toString(round(sum[k] / count)), 15, y + 13);
            y += 29;
        }
        repaint();
    }

    // three decimals, rounded as ControlPanel.drawValue rounds (away from 0 for negative values)
    static float round(double v) {
        // Example: 1.23456 + 0.0005 gives 1235.06 after times 1000, the int cast cuts it to 1235,
        // so 1.235. For -1.23456 the cast cuts toward zero, so subtracting gives -1235 (-1.235)
        // where adding would give -1234.
        return (int)((v + (v < 0 ? -0.0005 : 0.0005)) * 1000) / 1000.0f;
    }
}
