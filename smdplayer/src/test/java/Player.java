import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.io.ByteArrayInputStream;
import java.io.DataInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

// The one player of the test run (MovieViewer's splash allows one), made as its main makes it,
// and a reader of the preset movies that SMD recorded, independent of the player's.
class Player {
    static final String ENERGIES = "SMDPlayerClasses/movies/energies.mov";
    static final String CAPTION = "SMDPlayerClasses/movies/caption.mov";
    static final String MIXTURE = "SMDPlayerClasses/movies/mixture.mov";
    static MovieViewer mv;

    /**
     * Made once and reused by every test, so each call first stops a movie that an earlier test
     * left playing.
     */
    static synchronized MovieViewer get() throws Exception {
        if (mv == null) {
            // Built and started inside invokeAndWait so the Swing components are created on the
            // event thread and exist before get returns.
            edt(() -> { mv = new MovieViewer(new Parameters(), null); mv.start(); });
        }
        if (mv.running) click(mv.controlPanel.stopButton);
        return mv;
    }

    static MovieViewer open(String path) throws Exception {
        get();
        edt(() -> mv.startNewMovie(path));
        return mv;
    }

    static void edt(Runnable r) throws Exception {
        // Blocks until r has run. It must not be called from the event thread, where invokeAndWait
        // throws an Error.
        SwingUtilities.invokeAndWait(r);
    }

    static void click(AbstractButton b) throws Exception {
        edt(b::doClick);
    }

    /**
     * Searches the menus depth-first. The first item whose text matches exactly wins, so of two
     * items with the same text the earlier one is returned. Gives null when no item matches.
     */
    static JMenuItem item(String text) {
        for (int i = 0; i < mv.menu.getMenuCount(); i++) {
            JMenuItem found = find(mv.menu.getMenu(i), text);
            if (found != null) return found;
        }
        return null;
    }

    static JMenuItem find(JMenu menu, String text) {
        for (int i = 0; i < menu.getItemCount(); i++) {
            JMenuItem it = menu.getItem(i);
            // JMenu.getItem gives null for entries that are not menu items, such as separators.
            if (it == null) continue;
            if (text.equals(it.getText())) return it;
            if (it instanceof JMenu && find((JMenu) it, text) != null) return find((JMenu) it, text);
        }
        return null;
    }

    // plays (or rewinds) until the player stops by itself
    static void playToStop(AbstractButton b) throws Exception {
        click(b);
        // Waits at most 600 × 50 ms = 30 s and does not fail if the player is still running.
        for (int i = 0; i < 600 && mv.running; i++) Thread.sleep(50);
        Thread.sleep(300);   // the run loop clears running before it draws the last frame
    }

    // runs r on the event thread and returns the message of the warning it shows
    static String warning(Runnable r) throws Exception {
        // invokeLater, not invokeAndWait, because the warning is modal and would block the event
        // thread's call until it is closed.
        SwingUtilities.invokeLater(r);
        JDialog w = dialog("Warning");
        if (w == null) return null;
        // Expects the option pane to be the dialog's first content component, as
        // JOptionPane.createDialog builds it.
        Object m = ((JOptionPane) w.getContentPane().getComponent(0)).getMessage();
        SwingUtilities.invokeLater(w::dispose);
        return String.valueOf(m);
    }

    // the dialog of that title once it shows (null after 5 s)
    static JDialog dialog(String title) throws Exception {
        // Polls because the dialog appears asynchronously: 100 × 50 ms = 5 s.
        for (int i = 0; i < 100; i++) {
            Thread.sleep(50);
            for (Window w : Window.getWindows()) {
                // isShowing skips disposed or hidden dialogs with the same title left over from
                // earlier tests.
                if (w instanceof JDialog && w.isShowing() && title.equals(((JDialog) w).getTitle())) return (JDialog) w;
            }
        }
        return null;
    }

    /**
     * Depth-first search through nested containers. Gives null when no button has that text.
     */
    static AbstractButton button(Container c, String text) {
        for (Component k : c.getComponents()) {
            if (k instanceof AbstractButton && text.equals(((AbstractButton) k).getText())) return (AbstractButton) k;
            if (k instanceof Container && button((Container) k, text) != null) return button((Container) k, text);
        }
        return null;
    }

    // a movie as SMD's SaveMovie writes it: frames are numbered from 1
    static class Movie {
        /**
         * n is the number of values saved per frame. val[f][j] is value j of frame f.
         */
        int frames, n;
        int[] caption;      // where each frame's caption (its length, then its text) starts in the file
        short[] x0;
        double[][] val;

        Movie(String path) throws IOException {
            byte[] bytes = Files.readAllBytes(Paths.get(path));
            DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes));
            byte[] tag = new byte[9];
            in.readFully(tag);
            // The tag decides the size of each atom's record: 8 bytes with "umansenrg", 4
            // otherwise.
            boolean eng = new String(tag).equals("umansenrg");
            skip(in, 5);
            // A signed short, so a movie with more than 32767 frames would read as negative.
            frames = in.readShort();
            skip(in, 12);
            n = in.readByte();
            // Each of the n names is a length byte followed by that many bytes.
            for (int i = 0; i < n; i++) skip(in, in.readByte());
            // Sized frames + 1 and index 0 is never used, because frames are numbered from 1.
            x0 = new short[frames + 1];
            caption = new int[frames + 1];
            val = new double[frames + 1][n];
            for (int f = 1; f <= frames; f++) {
                skip(in, 3);
                int na = in.readShort();
                skip(in, na + 49);
                x0[f] = in.readShort();
                // The atom block is (eng ? 8 : 4) × na bytes. The 2 bytes of x0, its first short,
                // have already been read.
                skip(in, (eng ? 8 : 4) * na - 2);
                for (int j = 0; j < n; j++) val[f][j] = in.readDouble();
                // The offset in the file is the number of bytes consumed, since
                // ByteArrayInputStream.available gives the bytes that remain.
                caption[f] = bytes.length - in.available();
                skip(in, in.readShort());
            }
            in.close();
        }

        static void skip(DataInputStream in, int k) throws IOException {
            in.readFully(new byte[k]);
        }

        /**
         * Includes both from and to. When from is to + 1 the result is 0/0, which is NaN.
         */
        double mean(int j, int from, int to) {
            double s = 0;
            for (int f = from; f <= to; f++) s += val[f][j];
            return s / (to - from + 1);
        }
    }
}
