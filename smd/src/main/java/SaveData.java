import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 * Writes a tab-separated text file: a header of "Time" and the parameter names, then one row of
 * averages per save.
 */
class SaveData {
  File f;
  RandomAccessFile file;
  int[] paramIndex;   // Array of indexes pointing to the parameters.
  int paramNumber;    // Number of parameters.
  int step;           // Number of steps between saving results.
  
  double[] data;      // Array which store sum of values for parameters. 
  int count;          // Number of data gathered in data array.
  
  boolean saveData = false;    // Define if data will be saved to the file. 
  String lineSeparator;        // New line separator for the system.
  ParamNames paramNames;
  
  SaveData() {
    f = new File("Student's Work");
    paramNames = new ParamNames();
    lineSeparator = System.getProperty("line.separator");
    if(lineSeparator == null)
      lineSeparator = "\r";
    // Holds seven entries, so every paramIndex value must be below 7.
    data = new double[7];
  }
  
  
  boolean getDirectoryAndName(JFrame w) {
    // Show on the screen dialog window, which asks for file name.
    // Returns true when a file was chosen and opened for saving.
    
    JFileChooser chooser = new JFileChooser();
    
    if(f != null)
      chooser.setCurrentDirectory(f);
     
    if(chooser.showSaveDialog(w) == JFileChooser.CANCEL_OPTION) {
      return false;
    }
    
    f = chooser.getSelectedFile();
    if(f.exists()) {
      String name = f.getPath();
      Object[] options = {"Yes", "No"};
      int choice = JOptionPane.showOptionDialog(w, name+"\n"+"This file already exists.\n\n"+
                                       "Replace existing file?\n", "Start Saving Data...",
                                       JOptionPane.YES_NO_OPTION, JOptionPane.QUESTION_MESSAGE,
                                       null, options, options[1]);
      if(choice != 0)  // No, or closed unanswered
        return false;
    }
    openFile();
    if(file == null) {
      JOptionPane.showMessageDialog(w, "The data could not be saved:\n" + f.getPath(),
                                    "Warning", JOptionPane.WARNING_MESSAGE);
      return false;
    }
    setSaveData(true);
    return true;
  }
  
  
  void setSaveData(boolean s) {
    saveData = s;
  }
  
  
  /**
   * The old file is deleted first because "rw" mode does not truncate, and stale bytes would
   * otherwise remain past the new end.
   */
  void openFile() {
    file = null;
    
    if(f.exists()) {
      f.delete();  // Delete old file.
    }
    
    try {
      file = new RandomAccessFile(f, "rw");
    } catch(IOException e) {
      return;
    }
    
    try {
      file.writeBytes("Time\t");
    } catch(IOException e) {
      return;
    }
  
    for(int i = 0; i < paramNumber; i++) {
      try {
        file.writeBytes(paramNames.names[paramIndex[i]]+'\t');
      } catch(IOException e) {
        return;
      }
    }
    try {
      file.writeBytes(lineSeparator);
    } catch(IOException e) {}    
      
    resetData();
  }
  
  
  void closeFile() {
    try {
      file.close();
    } catch(IOException e) {}
  }
  
  
  void setIndexArray(int step, int[] pIndex, int paramsMax) {
    // Allocated only on the first call, with paramsMax slots.
    if(paramIndex == null)
      paramIndex = new int[paramsMax];
    
    paramNumber = 0;
    for(int i = 0; i < paramsMax; i++) {
      // A negative index ends the list. For example, {2, 5, -1} selects two parameters.
      if(pIndex[i] < 0)
        break;
      paramIndex[i] = pIndex[i];
      paramNumber++;
    }
    this.step = step;
  }
  
  
  void setData(double[][] values, int stepCount) {
    // The archive holds 200 slots used in a circle. stepCount 5 reads slot 4, and stepCount 0
    // reads slot 199.
    int index = stepCount;  // Values for the previous step are taken from the archive.
    if(index == 0)
      index = 199;  // Wrap around to the last archive slot.
    else
      index--;
    
    for(int i = 0; i < paramNumber; i++)
      data[paramIndex[i]] += values[paramIndex[i]][index];
    
    count++;
  }
  
  
  void getData() {
    // Divides in place, so the sums are lost; save resets them right after writing.
    if(count == 0)
      return;
    for(int i = 0; i < paramNumber; i++)
      data[paramIndex[i]] /= count;
  }
  
  
  void resetData() {
    for(int i = 0; i < data.length; i++)
      data[i] = 0;
    count = 0;
  }
  
  void save(long stepsSinceReset) {
    // No row is written when nothing was gathered since the last save.
    if(count == 0)
      return;
      
    // Time is steps times 0.002, so 500 steps gives 1.0.
    double time = stepsSinceReset * 0.002;
    
    // Write time and data into the file. 
    getData();
    
    try {
      file.writeBytes(Double.toString(time)+'\t');
    } catch(IOException e) {
      return;
    }
    
    for(int i = 0; i < paramNumber; i++) {
      try {
        file.writeBytes(Double.toString(data[paramIndex[i]])+'\t');
      } catch(IOException e) {
        return;
      }  
    }
    try {
      file.writeBytes(lineSeparator);
    } catch(IOException e) {}
    
    resetData();
  }
  
}
