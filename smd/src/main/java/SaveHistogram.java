/*
 * Writes histogram data to a user-chosen file as tab-separated text. A caller picks the file with
 * getDirectoryAndName, creates it with openFile, may add lines with saveTitle, then calls one save
 * overload. That overload writes a header row and one row per bin, then closes the file itself.
 * Any write error closes the file and drops the rest of the output without a message; only a
 * failure to create the file is reported to the user.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class SaveHistogram {
    RandomAccessFile output;
    File location;
    String lineSeparator;
    boolean saveData = false;

    /**
     * The chooser starts in a relative directory, resolved against the working directory.
     */
    SaveHistogram() {
        location = new File("Student's Work");
        lineSeparator = System.getProperty("line.separator");
        // A carriage return is the fallback when the property is absent, so every row still ends
        // with a separator.
        if(lineSeparator == null)
            lineSeparator = "\r";
    }

    // Returns true if the user cancels or refuses to replace an existing file.
    boolean getDirectoryAndName(JFrame parent) {
        JFileChooser fc = new JFileChooser();
        if(location != null)
            fc.setCurrentDirectory(location);
        if(fc.showSaveDialog(parent) == JFileChooser.CANCEL_OPTION)
            return true;
        // The chosen file is kept in location, so the next dialog opens there and openFile writes
        // to it.
        location = fc.getSelectedFile();
        if(location.exists()) {
            String fileName = location.getPath();
            Object[] options = {"Yes", "No"};
            // Option 0 is Yes; choosing No, the default, or closing the dialog gives another value
            // and returns true to abort.
            if(JOptionPane.showOptionDialog(parent, fileName + "\n" +
                                        "This file already exists.\n\n" +
                                        "Replace existing file?\n",
                                        "Save Histogram...",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE,
                                        null, options,
                                        options[1]) != 0) {
                return true;
            }
        }
        return false;
    }

    void setSaveData(boolean save) {
        saveData = save;
    }

    /**
     * The old file is deleted first because RandomAccessFile in rw mode does not truncate, so
     * longer old content would survive past the new end. If creation fails, output stays null and
     * the user sees a warning.
     */
    void openFile() {
        output = null;
        if(location.exists())
            location.delete();
        try {
            output = new RandomAccessFile(location, "rw");
        }
        catch(IOException e) {
            JOptionPane.showMessageDialog(null, "The histogram could not be saved:\n" + location.getPath(),
                                          "Warning", JOptionPane.WARNING_MESSAGE);
            return;
        }
    }

    /**
     * Close errors are ignored, and saveData is cleared whether the save ended normally or by a
     * write error.
     */
    void closeFile() {
        try {
            output.close();
        }
        catch(IOException e) {}
        saveData = false;
    }

    /**
     * writeBytes keeps only the low eight bits of each char, so text is written one byte per
     * character.
     */
    void saveTitle(String label) {
        try {
            output.writeBytes(label + lineSeparator);
        }
        catch(IOException e) {
            closeFile();
            return;
        }
    }

    /**
     * Two columns: the label starts at start and grows by step each row, while the array index
     * runs from start1 by step1 up to but excluding end1. For example start=0, step=0.5, start1=0,
     * end1=6, step1=2 reads indices 0, 2, 4 and labels them 0.0, 0.5, 1.0.
     */
    void save(String label1, String label2, double step, int[] array,
              double start, int start1, int end1, int step1) {
        try {
            output.writeBytes(label1+'\t'+label2+'\t'+lineSeparator);
        }
        catch(IOException e) {
            closeFile();
            return;
        }
        double value = start;
        for(int i=start1; i<end1; i+=step1, value+=step) {
            try {
                output.writeBytes(Float.toString((float)value) + '\t'
                                +Integer.toString(array[i])
                                +lineSeparator);
            }
            catch(IOException e) {
                closeFile();
                return;
            }
        }
        // The file is closed here, so a further save needs a fresh openFile.
        closeFile();
    }

    /**
     * Three columns hold the label, the green count and the blue count. The row count is end minus
     * start, while j walks both arrays from start1 by step1.
     */
    void save(String label1, String label2, int deltaV, int[] arrayG,
                         int[] arrayB, int start, int end,
                         int start1, int step1) {
        try {
            output.writeBytes(label1+'\t'
                            +label2+"G"+'\t'
                            +label2+"B"
                            +lineSeparator);
        }
        catch(IOException e) {
            closeFile();
            return;
        }
        // Each row is labelled with its bin midpoint: start=10 and deltaV=4 give 12.0, 16.0, 20.0
        // and so on.
        double value = start + deltaV/2.0;
        for(int i=start, j=start1; i<end; i++, j+=step1, value += deltaV) {
            try {
                output.writeBytes(Float.toString((float)value) + '\t'
                                +Integer.toString(arrayG[j]) + '\t'
                                +Integer.toString(arrayB[j])
                                +lineSeparator);
            }
            catch(IOException e) {
                closeFile();
                return;
            }
        }
        closeFile();
    }

    /**
     * Same layout as the int version; values are cast to float before printing, so they show float
     * precision.
     */
    void save(String label1, String label2, double step, double[] array,
              double start, int start1, int end1, int step1) {
        try {
            output.writeBytes(label1+'\t'+label2+'\t'+lineSeparator);
        }
        catch(IOException e) {
            closeFile();
            return;
        }
        double value = start;
        for(int i=start1; i<end1; i+=step1, value+=step) {
            try {
                output.writeBytes(Float.toString((float)value) + '\t'
                                +Float.toString((float)array[i])
                                +lineSeparator);
            }
            catch(IOException e) {
                closeFile();
                return;
            }
        }
        closeFile();
    }

    void save(String label1, String label2, int deltaV, double[] arrayG,
                         double[] arrayB, int start, int end,
                         int start1, int step1) {
        try {
            output.writeBytes(label1+'\t'
                            +label2+"G"+'\t'
                            +label2+"B"
                            +lineSeparator);
        }
        catch(IOException e) {
            closeFile();
            return;
        }
        double value = start + deltaV/2.0;
        for(int i=start, j=start1; i<end; i++, j+=step1, value += deltaV) {
            try {
                output.writeBytes(Float.toString((float)value) + '\t'
                                +Float.toString((float)arrayG[j]) + '\t'
                                +Float.toString((float)arrayB[j])
                                +lineSeparator);
            }
            catch(IOException e) {
                closeFile();
                return;
            }
        }
        closeFile();
    }
}
