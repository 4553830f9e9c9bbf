import java.io.IOException;
import java.io.RandomAccessFile;

class ReadArgs {
  private int charCount;  // Index of the last character read.

  // getArgs reads arguments from the argument file (its name is a function's argument).
  String[] getArgs(String argumentFile) {
    // Read argument file and put all characters from them into array rar. Then start readStrings, which will make from
    // rar all valid arguments. 
    
    RandomAccessFile f;  // File input stream.
    
    // Any I/O failure gives null, the same result as a file with no usable lines.
    try {
      f = new RandomAccessFile(argumentFile, "r"); 
    } catch (IOException e) {
      return null;
    }
    byte[] rar;  // Contains all characters from file plus one newline.
    try {
      // The extra byte is the slot where getString writes a closing '\n' for a last line that has
      // none.
      rar = new byte[(int)f.length() + 1];
      f.readFully(rar, 0, rar.length - 1);
      f.close();
    } catch (IOException e) {
      return null;
    }
    
    String as[] = null;
    
    // Lines are counted in a first pass to size the array; both passes reset charCount.
    int n = countStrings(rar);  // Number of strings in the r array.
    if(n == 0)
      return null;
    return readStrings(rar, n);
  }
  
  
  int countStrings(byte r[]) {
    // countStrings counts number of strings in the file.
    int end = r.length - 1;
    int count = 0;
    
    charCount = -1;
    // Blank lines are counted too, and so is an empty line after a final break; getString later
    // returns null for them.
    while(charCount < end) {
      readLine(r);
      count++;
    }
    return count;
  }
  
  
  String[] readStrings(byte r[], int n) {
    // readStrings reads n lines from the file stored in r, skips blank ones and strips the trailing line break.
    
    String[] names = new String[n];
    int nr = 0;   // Count number of recognized strings.
    
    charCount = -1;
    for(int i = 0; i < n; i++) {
      names[nr] = getString(r);
      if(names[nr] != null)
        nr++;
    }
    
    if(nr == 0)
      return null;
    
    // Now there are nr good strings in names array.
    
    String[] gStrings = null;
    
    // Each kept string still ends in its first break character ('\r' of a CR LF pair, or '\n'),
    // which the substring drops. Both branches strip the same way.
    if(n != nr) {
     gStrings = new String[nr];
     for(int i = 0; i < nr; i++)
       gStrings[i] = names[i].substring(0, names[i].length() - 1);
   } else {
     // There were no blank lines.
     gStrings = names;
     for(int i = 0; i < gStrings.length; i++) 
       gStrings[i] = gStrings[i].substring(0, gStrings[i].length() - 1);
    }
    
    return gStrings;
  }
  
  // Goes over one line of characters. Puts counter at new line character or at the end of the table. 
  void readLine(byte r[]) {
    int end = r.length - 1;
    if(charCount == end)
      return;
    // charCount + 1 is within r here, because a break found before end leaves charCount below end.
    if(charCount >= 0 && r[charCount] == '\r' && r[charCount + 1] == '\n')
      charCount++;   // Step onto the LF of a CR LF pair.
    do
      charCount++;
    while((charCount != end) && (r[charCount]) != '\n' && (r[charCount]) != '\r'); 
  }
  
  // getString reads one line including its line break; returns null for a line containing only spaces.
  String getString(byte r[]) {
    boolean space = true;  // Stays true while only spaces were found in the line.
    int end = r.length - 1;
    if(charCount == end)
      return null;
    int start = charCount + 1;
    
    do {
      charCount++;
    
      // end is the extra byte reserved in getArgs, so no file content is overwritten, and
      // readStrings strips this '\n' instead of the line's last character.
      if(charCount == end) {
        // There isn't line break at the end of the table.   
        r[charCount] = '\n';   // Add one newline at the end of the table.
        break;
      }
    
      if(r[charCount] == '\n' || r[charCount] == '\r')
        break;
      // Only the space character counts as blank; tabs make a line non-blank.
      if(r[charCount] != ' ')
        space = false;
    } while(true);
    int length = charCount + 1 - start;  // The line with its first line break character.
    // In range for the same reason as in readLine.
    if(r[charCount] == '\r' && r[charCount + 1] == '\n')
      charCount++;   // Step onto the LF of a CR LF pair.
    if(space)
      return null;
    // Uses the String(byte[], hibyte, offset, count) constructor; with hibyte 0 each byte becomes
    // the char of the same value.
    return new String(r, 0, start, length);
  }
}
