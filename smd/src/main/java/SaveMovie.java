/*
 * Records a simulation run as a binary movie file. The file starts with a header describing the
 * display and the chosen parameters, followed by one record per frame with atom positions, system
 * settings and averaged parameter values. getDirectoryAndName picks and opens the file,
 * setIndexArray fixes which parameters are stored, setData accumulates samples between frames, and
 * saveFrame writes the header on the first call and one frame on every call. closeFile patches the
 * real frame count into the header. Writes go through helpers that close the file on the first
 * IOException, after which saveMovie is false.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

class SaveMovie {
    File location;
    RandomAccessFile output;
    boolean saveMovie = false;
    boolean saveText;
    boolean saveEnergies = false;
    String text;
    /**
     * Counts the frames written; this value goes into the header at close.
     */
    short frameNumber;
    short step;
    ParamNames paramNames;
    int[] paramIndex;
    byte paramNumber;
    /**
     * Holds running sums for up to seven parameters, indexed by parameter number; they are turned
     * into averages just before each frame is written.
     */
    double[] data;
    /**
     * Counts the samples summed into data since the last reset.
     */
    int count;

    SaveMovie() {
        output = null;
        location = new File("Student's Work");
        paramNames = new ParamNames();
        data = new double[7];
    }

    /**
     * Returns true only when a file was chosen and opened. Cancelling, declining to replace or an
     * open failure all return false, the reverse of SaveHistogram's convention.
     */
    boolean getDirectoryAndName(JFrame parent) {
        JFileChooser fc = new JFileChooser();
        if(location != null) {
            fc.setCurrentDirectory(location);
        }
        fc.setFileFilter(new SMDFilter("mov"));
        if(fc.showSaveDialog(parent) == JFileChooser.CANCEL_OPTION) {
            return false;
        }
        location = fc.getSelectedFile();
        String fileName = location.getPath();
        // The extension is added only when .mov appears nowhere in the path.
        if(fileName.indexOf(".mov") == -1) location = 
                            new File(fileName+".mov");
        if(location.exists()) {
            Object[] options = {"Yes", "No"};
            if(JOptionPane.showOptionDialog(parent, fileName + "\n" +
                                        "This file already exists.\n\n" +
                                        "Replace existing file?\n",
                                        "Start Saving Movie...",
                                        JOptionPane.YES_NO_OPTION,
                                        JOptionPane.QUESTION_MESSAGE,
                                        null, options,
                                        options[1]) != 0) {
                return false;
            }
        }
        // openFile sets saveMovie only on success, so the flag tells whether the file opened.
        openFile();
        if(!saveMovie) {
            JOptionPane.showMessageDialog(parent, "The movie could not be saved:\n" + location.getPath(),
                                          "Warning", JOptionPane.WARNING_MESSAGE);
            return false;
        }
        return true;
    }

    /**
     * The text goes out with the next frame only; saveFrame then clears saveText.
     */
    void setText(String text) {
        this.text = text;
        saveText = true;
    }

    void openFile() {
        // The old file is deleted because rw mode keeps any existing bytes past the new end.
        if(location.exists())
            location.delete();
        try {
            output = new RandomAccessFile(location, "rw");
        }
        catch(IOException e) {
            // On failure saveMovie keeps its previous value, which is false unless a movie was
            // already being saved.
            return;
        }
        frameNumber = 0;
        saveMovie = true;
        saveText = false;
        resetData();
    }

    synchronized void closeFile() {
        if(!saveMovie) return;
        saveMovie = false;   // before the write, whose failure calls closeFile again
        // patch the frame count in the header
        try {
            // Offset 14 is the frame-count short: writeHeader puts a 9-byte tag and five
            // single-byte fields before it.
            output.seek(14);
        }
        catch(IOException e) {}
        // If this write fails, writeShort calls closeFile again, which returns at once because
        // saveMovie is already false; the close below still runs.
        writeShort(frameNumber);
        try {
            output.close();
        }
        catch(IOException e) {}
    }

    /**
     * Entries are copied until the first negative one, so paramNumber counts the selected
     * parameters: {0,3,5,-1,-1,-1,-1} gives 3. The index array is allocated on the first call only
     * and reused afterwards.
     */
    void setIndexArray(int step, int[] array, int length, boolean energies) {
        if(paramIndex == null) paramIndex = new int[length];
        paramNumber = 0;
        for(int i=0; i<length; i++) {
            if(array[i] < 0) break;
            paramIndex[i] = array[i];
            paramNumber++;
        }
        this.step = (short)step;
        saveEnergies = energies;
    }

    // The latest sample is stored one slot before timeStep;
    // timeStep 0 wraps around to the last slot.
    void setData(double[][] aData, int timeStep) {
        if(timeStep == 0)
            timeStep = 199;
        else timeStep--;
        // Each chosen parameter's sample is added to its running sum; aData's first index is the
        // parameter number and its second the time slot.
        for(int i=0; i<paramNumber; i++) {
            data[paramIndex[i]] += aData[paramIndex[i]][timeStep];
        }
        count++;
    }

    /**
     * The sums become averages in place: a sum of 6.0 over count 3 becomes 2.0. When count is 0
     * nothing was added since the last reset, so the zeros stay.
     */
    void getData() {
        if(count == 0) return;
        for(int i=0; i<paramNumber; i++) {
            data[paramIndex[i]] /= count;
        }
    }

    void resetData() {
        for(int i=0; i<data.length; i++)
            data[i] = 0;
        count = 0;
    }

    /**
     * Maps the control panel's colour mode to the code stored in the header. With energies saved,
     * 4 stays 4, 5 and 6 become 5, and others pass through. Without energies, 4 becomes 1, 5 and 6
     * become 2, and others become 0.
     */
    byte getColorPartIndex(byte colorPart) {
        byte result;
        switch(colorPart) {
            case 4:
                if(saveEnergies) result = 4;
                else result = 1;
                break;
            case 5:
            case 6:
                if(saveEnergies) result = 5;
                else result = 2;
                break;
            default:
                if(saveEnergies) result = colorPart;
                else result = 0;
                break;
        }
        return result;
    }

    // 0 ... paramNumber-1 = chosen parameters
    // paramNumber ... paramNumber+3 = concentration
    // paramNumber+4 = No graph

    byte getGraphNumber(JComboBox c) {
        // The two energy graph labels are renamed to parameter names so they can match a chosen
        // parameter.
        String s = (String)c.getSelectedItem();
        if(s.startsWith("Kinetic Energies vs. Time"))
            s = "Kinetic Energy G";
        else if(s.startsWith("Energy vs. Time"))
            s = "Potential Energy";
        byte n = 0;
        int i;
        // n becomes the position of the first chosen parameter whose name starts the selected
        // label.
        for(i=0; i<paramNumber; i++) {
            if(s.startsWith(paramNames.names[paramIndex[i]])) {
                n = (byte)i;
                break;
            }
        }
        // This test detects no match: the loop then ends with i equal to paramNumber and n still
        // 0, while a match at position 0 leaves i at 0. With paramNumber 3, No Graph gives 7; a
        // label matching nothing here stays 0.
        if(paramNumber == 0 || (n == 0 && i != 0)) {
            if(s.startsWith("Concentration vs. X axis"))
                n = paramNumber;
            else if(s.startsWith("Concentration vs. Y axis"))
                n = (byte)(paramNumber+1);
            else if(s.startsWith("Avg.Concentration vs. X"))
                n = (byte)(paramNumber+2);
            else if(s.startsWith("Avg.Concentration vs. Y"))
                n = (byte)(paramNumber+3);
            else if(s.startsWith("No Graph"))
                n = (byte)(paramNumber+4);
        }
        return n;
    }

    /**
     * Returns true if a write failed. The layout is the 9-byte tag, colour code, background, two
     * visibility flags, graph number, frame count at offset 14, step count 250 and the time step
     * as a double. The save interval and parameter count follow, then each name as a length byte
     * and its bytes.
     */
    boolean writeHeader(LJ la) {
        String tag;
        if(saveEnergies) tag = "umansenrg";
        else tag = "umansmovi";
        if(writeBytes(tag)) return true;

        if(writeByte(getColorPartIndex(la.controlPanel.colorPart)))
                                                                return true;
        if(writeByte(la.screenPanel.backgroundColor))
                                                                return true;
        if(la.avgPanel.isVisible()) {
            if(writeByte((short)1)) return true;
        }
        else {
            if(writeByte((short)0)) return true;
        }
        if(la.addControls.isVisible()) {
            if(writeByte((short)1)) return true;
        }
        else {
            if(writeByte((short)0)) return true;
        }
        if(writeByte(getGraphNumber(la.graphPanel.graphChoice)))
                                                                return true;
        if(writeShort(frameNumber)) return true;
        final short nSteps = 250;
        if(writeShort(nSteps)) return true;
        // 0.002f is widened to double, so the stored value is the float nearest 0.002, matching
        // the step shown in the dialog.
        final double dt = 0.002f;
        if(writeDouble(dt)) return true;
        if(writeShort(step)) return true;
        if(writeByte(paramNumber)) return true;
        for(int i=0; i<paramNumber; i++) {
            if(writeByte((byte)paramNames.names[paramIndex[i]].length()))
                                                                return true;
            if(writeBytes(paramNames.names[paramIndex[i]]))
                                                                return true;
        }

        return false;
    }

    /**
     * Returns true if a write failed, in which case the file is already closed. The first call
     * writes the header and marks the system as new, so the first frame carries the new-system
     * flag.
     */
    boolean saveFrame(ScreenPanel sp, Parameters p) {

        if(frameNumber == 0) {
            if(writeHeader(sp.theApplet)) return true;
            p.sParam.setNewSys(true);
        }

        // Frame numbers in the records start at 1.
        if(writeShort((short)(frameNumber+1))) return true;

        if(p.sParam.newSys) {
            if(writeByte((short)1)) return true;
            p.sParam.setNewSys(false);
        }
        else {
            if(writeByte((short)0)) return true;
        }
        if(writeShort(p.nAtom)) return true;
        if(writeByteArray(p.fParam.type, p.nAtom)) return true;
        if(writeShort(sp.width)) return true;
        if(writeShort(sp.sigma)) return true;
        if(writeByte(p.sParam.wallsType)) return true;
        if(writeDouble(p.fParam.epsAB)) return true;
        if(writeDouble(p.fParam.epsBB)) return true;
        if(writeDouble(p.fParam.massB)) return true;
        // One double slot holds gravity for a box with gravity on, the negated piston pressure for
        // a free piston, and 0 otherwise.
        if(p.sParam.box && p.sParam.gravity) {
            if(writeDouble(p.fParam.gravityValue)) return true;
        }
        else {
            if(!p.sParam.box && !p.sParam.arrestPiston) {
                if(writeDouble(-p.fParam.pistonPValue)) return true;
            }
            else {
                if(writeDouble(0.0)) return true;
            }
        }
        // Box and piston frames use the same field widths, so a box writes zeros for piston
        // position and mass.
        if(p.sParam.box) {
            if(writeByte((short)0)) return true;
            if(writeByte((p.sParam.constTemp) ? (byte)1 : (byte)0)) return true;
            if(writeShort((short)0)) return true;
            if(writeDouble(0.0)) return true;
        }
        else {
            if(writeByte((short)1)) return true;
            if(writeByte((p.sParam.constTemp) ? (byte)1 : (byte)0)) return true;
            if(writeShort(sp.yPiston)) return true;
            if(p.sParam.arrestPiston) {
                if(writeDouble(0.0)) return true;
                        // Piston mass set to zero
            }
            else {
                if(writeDouble(p.piston.mass)) return true;
            }
        }
        // per-particle energies are scaled and clamped to fit into a short
        final double kEScale = 300.0;
        final double pEScale = 1872.0;
        // write individual particles information
        for(int i=0; i<p.nAtom; i++) {
            if(writeShort(sp.x[i])) return true;
            if(writeShort(sp.y[i])) return true;
            if(saveEnergies) {
                // Adding 0.5 before truncation rounds non-negative values, so a kinetic energy of
                // 2.5 is stored as 750.
                int k = (int)(p.kE[i]*kEScale + 0.5);
                if(k > Short.MAX_VALUE) k = Short.MAX_VALUE;
                if(writeShort((short)k)) return true;
                k = (int)(p.pE[i]*pEScale + 0.5);
                if(k > Short.MAX_VALUE) k = Short.MAX_VALUE;
                if(writeShort((short)k)) return true;
            }
        }
        // write required parameters information
        getData();
        for(int i=0; i<paramNumber; i++) {
            if(writeDouble(data[paramIndex[i]])) return true;
        }
        resetData();

        if(saveText) {
            // Text is stored as a length short followed by one byte per char; frames without text
            // store length 0.
            if(writeShort((short)text.length())) return true;
            if(writeBytes(text)) return true;
            saveText = false;
            sp.theApplet.controlPanel.enableTextButton();
        }
        else {
            if(writeShort((short)0)) return true;
        }

        frameNumber++;

        return false;
    }

    // The write helpers close the file and return true on failure.
    boolean writeShort(short a) {
        try {
            output.writeShort(a);
        }
        catch(IOException e) {
            closeFile();
            return true;
        }
        return false;
    }

    boolean writeDouble(double a) {
        try {
            output.writeDouble(a);
        }
        catch(IOException e) {
            closeFile();
            return true;
        }
        return false;
    }

    boolean writeByte(short a) {
        try {
            output.writeByte(a);
        }
        catch(IOException e) {
            closeFile();
            return true;
        }
        return false;
    }

    /**
     * Writes the first length bytes of the array, one type byte per atom.
     */
    boolean writeByteArray(byte[] a, int length) {
        try {
            output.write(a, 0, length);
        }
        catch(IOException e) {
            closeFile();
            return true;
        }
        return false;
    }

    boolean writeBytes(String a) {
        try {
            output.writeBytes(a);
        }
        catch(IOException e) {
            closeFile();
            return true;
        }
        return false;
    }
}
