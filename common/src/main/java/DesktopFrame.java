/*
 * Hosts snapshot windows as internal frames on a white desktop pane and saves the selected one as
 * a BMP image. The File menu's Save... item runs saveInFile, which checks that some frame is
 * selected, calls getFile to choose a target, then paints that frame into an offscreen image and
 * writes it with Jimi. getFile stores its choice in the shared file field, so it must run before
 * saveInFile reads the path. getShiftX and getShiftY hand out cascading offsets that grow by 30
 * and wrap back to 0.
 */
import com.sun.jimi.core.Jimi;
import com.sun.jimi.core.JimiException;

import java.awt.Color;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JDesktopPane;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JInternalFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;

class DesktopFrame extends JFrame implements ActionListener {

    JDesktopPane graphDesktop;
    int shiftY, shiftX;
    /**
     * Starting folder for the file chooser; after a save it holds the last chosen file, and
     * JFileChooser uses the parent folder when given a non-directory.
     */
    File file = new File("Student's Work");

    DesktopFrame() {

        super("Snapshot Gallery");

        int inset = 0;

        JMenuBar menuBar = new JMenuBar();
        JMenu fileMenu = new JMenu("File");

        JMenuItem saveItem = new JMenuItem("Save...");
        saveItem.addActionListener(this);
        fileMenu.add(saveItem);
        fileMenu.addSeparator();

        JMenuItem closeItem = new JMenuItem("Close");
        closeItem.addActionListener(this);
        fileMenu.add(closeItem);
        menuBar.add(fileMenu);

        setJMenuBar(menuBar);

        graphDesktop = new JDesktopPane();
        graphDesktop.setBackground(Color.white);
        // Asks the desktop pane to drag internal frames as an outline instead of repainting them
        // live.
        graphDesktop.putClientProperty("JDesktopPane.dragMode", "outline");
        // The window is 500 by 320 pixels at the screen origin.
        setBounds(inset, inset, 400 + 100, 320);
        setContentPane(graphDesktop);
        setVisible(true);

        // Both offsets start at -30 so the first call to each getter returns 0.
        shiftX = -30;
        shiftY = -30;
    }

    void addWin(JInternalFrame w) {
        graphDesktop.add(w);
    }

    /**
     * With the 320-pixel height the limit is 260, so successive calls return 0, 30, ..., 240 and
     * then 0, because 270 exceeds 260.
     */
    int getShiftY() {

        shiftY = shiftY + 30;

        // The current bounds are read on each call, so resizing the window moves the wrap point.
        Rectangle s = getBounds();

        if (shiftY > s.height - 60)
            shiftY = 0;
        return shiftY;
    }

    /**
     * With the 500-pixel width the limit is 230, so calls return 0, 30, ..., 210 and then 0,
     * because 240 exceeds 230.
     */
    int getShiftX() {

        shiftX = shiftX + 30;

        Rectangle s = getBounds();

        if (shiftX > s.width - 270)
            shiftX = 0;
        return shiftX;
    }

    void warning(String mes) {
        JOptionPane.showMessageDialog
                (this, mes, "Warning", JOptionPane.WARNING_MESSAGE);
    }

    /**
     * Returns true when the save should be abandoned, either because the dialog was cancelled or
     * because the user declined to overwrite; false means file holds the target path.
     */
    boolean getFile() {

        JFileChooser fd = new JFileChooser();
        if (file != null)
            fd.setCurrentDirectory(file);

        String fname;

        fd.setFileFilter(new SMDFilter("bmp"));

        int stat = fd.showSaveDialog(this);

        if (stat == JFileChooser.CANCEL_OPTION)
            return true;

        file = fd.getSelectedFile();

        fname = file.getPath();

        // The suffix is added only when ".bmp" appears nowhere in the path, so "shot" becomes
        // "shot.bmp" while "a.bmp.old" is kept unchanged.
        if (fname.indexOf(".bmp") == -1)
            file = new File(fname + ".bmp");

        if (file.exists()) {

            Object[] options = {"Yes", "No"};

            // "No" is the default button, and closing the dialog returns a value other than
            // YES_OPTION, so both cases abort the save.
            stat = JOptionPane.showOptionDialog(
                    this, fname + "\n" +
                            "This file already exists." + "\n\n" +
                            "Replace existing file?" + "\n",
                    "Save Snapshot", JOptionPane.YES_NO_OPTION,
                    JOptionPane.QUESTION_MESSAGE,
                    null, options, options[1]);

            if (stat != JOptionPane.YES_OPTION)
                return true;
        }

        return false;
    }

    void saveInFile() {

        JInternalFrame winList[];

        winList = graphDesktop.getAllFrames();

        // Nothing can be saved when the desktop holds no internal frames.
        if (winList.length == 0) {
            warning("Snapshot Gallery is empty! Take a snapshot.");
            return;
        }

        // Stops at the first selected frame; if the index reaches the array length, no frame is
        // selected.
        int i = 0;
        while ((i < winList.length) && (!winList[i].isSelected()))
            i++;

        if (i == winList.length) {
            warning("Select a snapshot!");
            return;
        }

        // This call must come before the code below reads file, because it replaces that field.
        if (getFile())
            return;

        // The offscreen image matches the selected frame's current size.
        Image image = createImage
                (winList[i].getWidth(), winList[i].getHeight());

        // Paints the frame's child components into the offscreen image rather than to the screen.
        winList[i].printComponents(image.getGraphics());

        String name;

        // getFile has already added the suffix in the normal case, so name usually equals the
        // file's path as it stands.
        if (file.getPath().indexOf(".bmp") != -1)
            name = file.getPath();
        else
            name = file.getPath() + ".bmp";

        try {
            Jimi.putImage(image, name);
        } catch (JimiException e) {
            // A write failure is only reported in a warning dialog; the image is discarded.
            warning("Failed to take Picture Exception:\n  " + e.toString());
        }
    }

    public void actionPerformed(ActionEvent evt) {

        // Dispatch relies on the menu item's label, so renaming an item also requires changing the
        // matching string below.
        String arg = ((JMenuItem) evt.getSource()).getText();

        if ("Save...".equals(arg)) {

            saveInFile();

        } else if ("Close".equals(arg)) {

            // Close only hides the window, so its frames and settings remain for the next time it
            // is shown.
            setVisible(false);
        }
    }
}
