/*
 * Saves the simulated system to a binary .smd file the user picks. save runs the file chooser,
 * adds the extension, asks before replacing a file and reports a failed write. write lays the
 * fields out in a fixed order, and its walls and piston block depends on whether the box is rigid.
 * Both methods return true when nothing was saved.
 */
import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

// "Save Experiment...": writes the system in the form that ReadSimulation.readParam reads back.
class SaveSimulation {
  Parameters param;
  /**
   * Holds the last chosen file so that the next chooser opens in its directory; it starts as a
   * relative path.
   */
  File f;
  RandomAccessFile file;

  SaveSimulation(Parameters param) {
    this.param = param;
    f = new File("Student's Work");
  }


  // Asks for the file name and saves. Returns true if nothing was saved.
  boolean save(JFrame window, boolean trajectories, byte graphNumber) {
    JFileChooser chooser = new JFileChooser();
    if(f != null)
      chooser.setCurrentDirectory(f);
    chooser.setFileFilter(new SMDFilter("smd"));

    if(chooser.showSaveDialog(window) != JFileChooser.APPROVE_OPTION)
      return true;

    f = chooser.getSelectedFile();
    String name = f.getPath();
    if(!name.endsWith(".smd"))
      f = new File(name + ".smd");
    if(f.exists()) {
      Object[] options = {"Yes", "No"};
      // Option 0 is Yes and No is the default, so any other answer, including closing the dialog,
      // keeps the old file.
      if(JOptionPane.showOptionDialog(window, f.getPath() + "\n" + "This file already exists.\n\n" +
                                      "Replace existing file?\n", "Save Experiment...",
                                      JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                      null, options, options[1]) != 0)
        return true;
    }
    if(write(f, trajectories, graphNumber)) {
      JOptionPane.showMessageDialog(window, "The experiment could not be saved:\n" + f.getPath(),
                                    "Warning", JOptionPane.WARNING_MESSAGE);
      return true;
    }
    return false;
  }


  // Writes the file field by field in the order of ReadSimulation.readParam. Returns true on an error.
  boolean write(File out, boolean trajectories, byte graphNumber) {
    if(out.exists())
      out.delete();
    try {
      file = new RandomAccessFile(out, "rw");
      // writeBytes keeps only the low byte of each character, giving a seven-byte tag.
      file.writeBytes("umansim");
      file.writeShort(param.nAtom);
      file.writeDouble(param.fParam.rCut);
      file.writeDouble(param.boxSize[0]);
      file.writeDouble(param.boxSize[1]);
      // deltaT is a float and is stored widened to eight bytes.
      file.writeDouble(param.fParam.deltaT);
      file.writeDouble(param.fParam.temperature);
      file.writeDouble(param.fParam.density);
      file.writeDouble(param.fParam.pressure);
      file.writeDouble(param.fParam.epsAB);
      file.writeDouble(param.fParam.epsBB);
      file.writeDouble(param.fParam.massB);
      file.writeByte(param.sParam.wallsType);
      file.writeBoolean(param.sParam.box);
      if(param.sParam.box) {
        file.writeBoolean(param.sParam.gravity);
        if(param.sParam.gravity)
          file.writeDouble(param.fParam.gravityValue);
        file.writeBoolean(param.sParam.constTemp);
        // A fixed false fills the slot after the heat-bath flag in the rigid-box layout.
        file.writeBoolean(false);
      } else {
        file.writeBoolean(param.sParam.arrestPiston);
        file.writeDouble(param.piston.y);
        file.writeDouble(param.piston.v);
        // a negative mass stands for the heat bath
        file.writeDouble(param.sParam.constTemp ? -param.piston.mass : param.piston.mass);
        // The force is written only for a free piston; with pressure 1 and width 38 it is -38.
        if(!param.sParam.arrestPiston)
          // the force on the piston, written negative: it is the external pressure times the width
          file.writeDouble(-param.fParam.pistonPValue * param.boxSize[0]);
      }
      // Writes the whole type array, one byte per entry, which may hold more entries than nAtom.
      file.write(param.fParam.type);
      // Coordinates go particle by particle, x then y, and velocities follow in the same order.
      for(int i = 0; i < param.nAtom; i++)
        for(int k = 0; k < 2; k++)
          file.writeDouble(param.r[k][i]);
      for(int i = 0; i < param.nAtom; i++)
        for(int k = 0; k < 2; k++)
          file.writeDouble(param.v[k][i]);
      file.writeBoolean(trajectories);
      file.writeByte(graphNumber);
      file.close();
    } catch(IOException e) {
      try {
        file.close();
      } catch(Exception e2) {}
      return true;
    }
    return false;
  }
}
