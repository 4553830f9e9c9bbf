import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;

/**
 * Reads a binary simulation file. Any read error closes the file and sets fail, and callers check
 * fail after every read.
 */
class ReadSimulation {
  Parameters param;
  
  RandomAccessFile file;
  boolean fail;
  File f;
 
  ReadSimulation(Parameters param) {
    this.param = param;
    f = new File("");
  }

  
  boolean getFile(JFrame window) {
    // Show on the screen dialog window, which asks for simulation file name.
    // When returns false everything is OK.
    
    JFileChooser chooser = new JFileChooser();
    
    if(f != null)
      chooser.setCurrentDirectory(f);
    chooser.setFileFilter(new SMDFilter("smd"));
     
    if(chooser.showOpenDialog(window) == JFileChooser.CANCEL_OPTION) 
      return true;
    
    f = chooser.getSelectedFile();
   
    return false;  // There was no error when choosing file.
  }
  
  
  // Before reading data from the simulation file you must call openFile. closeFile should be used when some mistake in
  // param was detected, in order to free resources.
  boolean openFile() {
     // Returns true when the file cannot be opened.
     fail = false;
     try {
       file = new RandomAccessFile(f, "r");
     } catch(IOException e) {
       fail = true;
     }
     return fail;
  } 
  
  
  void closeFile() {
    try {
      file.close();
    } catch(IOException e) {
      
    }
    // Setting fail here is what stops readParam at its next check.
    fail = true; 
  }
  
  
  boolean readParam(ControlPanel controlPanel, GraphPanel gw) {
    // It returns true if the end of file or error was encountered.
    
    String smdStrictF = "umansim";  // String which has to be at the simulation file beginning.  
    // readString returns null on a failed read, and equalsIgnoreCase(null) is false. So a short
    // file is rejected here as well.
    if(!smdStrictF.equalsIgnoreCase(readString((short)smdStrictF.length()))) {
      return true;  // It is not correct data file.
    }
    
    if(fail) return true;
    
    // Now read data. 
    param.setnAtom(readShort());
    if(fail) return true;
    param.fParam.setrCut(readDouble());
    if(fail) return true;
    for(int i = 0; i < 2; i++) {
      param.setBoxSize(i, readDouble());
      if(fail) return true;
    }
    
    // The cell list is built once rCut and both box sizes are known.
    param.initCellList();
    
    param.fParam.setdeltaT(readDouble());
    if(fail) return true;
    param.fParam.setTemp((float)readDouble());
    if(fail) return true;
    param.fParam.setDensity((float)readDouble());
    if(fail) return true;
    param.fParam.setDensityCurr(param.fParam.density);
    param.setDensity();
    param.fParam.setPressure((float)readDouble());
    if(fail) return true;
    param.fParam.setEpsilonAB((float)readDouble());
    if(fail) return true;
    param.fParam.setEpsilonBB((float)readDouble());
    if(fail) return true;
    param.fParam.setMassB((float)readDouble());
    if(fail) return true;
    
    param.sParam.setNewWallsType(readByte());
    if(fail) return true;
    param.sParam.setNewBox(readBoolean());
    if(fail) return true;
    if(param.sParam.box) {
      param.sParam.setNewGravity(readBoolean());
      if(fail) return true;
      if(param.sParam.gravity) {
        param.fParam.setGravityValue((float)readDouble());
        if(fail) return true;
      }
      param.sParam.setConstTemp(readBoolean());
      if(fail) return true;
      
      boolean show = readBoolean();
      if(fail) return true;
    } else {
      param.sParam.setNewArrestPiston(readBoolean());
      if(fail) return true;
      param.piston.setY(readDouble());
      if(fail) return true;
      param.piston.setV(readDouble());
      if(fail) return true;
      float mass = (float)readDouble();
      if(fail) return true;
      // A negative stored mass marks constant temperature. For example, -2.0 gives mass 2.0 with
      // constant temperature on.
      if(mass < 0) {
        param.sParam.setConstTemp(true);
        mass *= -1;
      }
      else
        param.sParam.setConstTemp(false);
      param.piston.setNewMass(mass);
      // g is stored only for a piston that is not arrested. Positive g: pressure =
      // g*mass/boxSize[0], so g 10, mass 2, box 20 gives 1.0. Negative g: pressure =
      // |g|/boxSize[0], so -10 gives 0.5.
      if(!param.sParam.arrestPiston) {
        double g = readDouble();
        if(fail) return true;
        if(g < 0) {
          g *= -1;   // g was stored as a negative value.
          param.piston.setNewG(g);
          param.fParam.setPistonPValue((float)(g/param.boxSize[0])); 
        } else {
          param.piston.setNewG(g);
          param.fParam.setPistonPValue((float)(g*mass/param.boxSize[0])); 
        }
      }
    }
    if(readByteArray(param.fParam.type))
      return true;
    // Set number of different atoms.
    param.setNAtomAB();
    
    // Positions come first, then velocities, as x and y for each atom. nAtom was set from the
    // header.
    for(int i = 0; i < param.nAtom; i++)
      for(int k = 0; k < 2; k++) {
        param.setR(k, i, readDouble());
        if(fail) return true;
      }
    
    for(int i = 0; i < param.nAtom; i++)
      for(int k = 0; k < 2; k++) {
        param.setV(k, i, readDouble());
        if(fail) return true;
      }
    // Read statistics.
    boolean trajectories = readBoolean();
    // A failure from here on is not reported as an error; the state read so far is kept.
    if(fail) return false;
    controlPanel.setColorPart(trajectories);
    // graphNumber is not checked for failure; a failed read gives 0.
    byte graphNumber = readByte();
    gw.setGraphNumber(graphNumber, trajectories);
    
    return false;
  }  
 
  
  /**
   * On failure the read helpers return 0 or false, so the value is only meaningful while fail is
   * false.
   */
  short readShort() {
    short rs = 0;
    try {
      rs = file.readShort();
    } catch(IOException e) {
      closeFile();
    }
    return rs;
  }
  
  
  double readDouble() {
    double rd = 0;
    try {
      rd = file.readDouble();
    } catch(IOException e) {
      closeFile();
    }
    return rd;
  }  
 
  
  byte readByte() {
    byte rb = 0;
    try {
      rb = file.readByte();
    } catch(IOException e) {
      closeFile();
    }
    return rb;
  }
  
  
  boolean readByteArray(byte b[]) {
    // Returns true if an error was detected.
    
    try {
      file.read(b);
    } catch(IOException e) {
      closeFile();
      return true;
    }
    return false;
  }
  
  
  boolean readBoolean() {
    boolean rb = false;
    try {
      rb = file.readBoolean();
    } catch(IOException e) {
      closeFile();
    }
    return rb;
  } 
 
 
  String readString(short length) {
    String rs = null;
    char c[] = new char[length];
    for(int i = 0; i < length; i++) {
      c[i] = (char)readByte();
      if(fail) return rs;
    }
    return new String(c);
  }
  
  
  boolean read(LJ ljSim, boolean accessFilesTypeAllowed) {
    // It returns true if an error was detected.
     
    fail = false;
     
    // Clear select array. 
    param.fParam.clearSelectArray(param.nAtom);
    
    // Without file access the previously chosen f is reopened.
    if(accessFilesTypeAllowed)
      if(getFile(ljSim)) return true;
    if(openFile())
      return true;
    
    ljSim.setCursor(Const.WAIT_CURSOR);
    
    if(readParam(ljSim.controlPanel, ljSim.graphPanel)) {
      // File wasn't closed after error detection.
      if(!fail) {
        // Read error occurred.
      }
      return true;
    }
    closeFile();
    return false;
  }
  
  
  boolean read(LJ ljSim, String s) {
    // It returns true if an error was detected.
    
    fail = false;
    
    // Clear select array.
    param.fParam.clearSelectArray(param.nAtom);
    
    f = new File(s);
    
    if(openFile())
      return true;
    
    ljSim.setCursor(Const.WAIT_CURSOR);
    
    if(readParam(ljSim.controlPanel, ljSim.graphPanel)) {
      // File wasn't closed after error detection.
      if(!fail) {
        // Read error occurred.
      }
      return true;
    }
    closeFile();
    return false;
  }
  
  
  String getName() {
    return f.getName();
  }
  
}
