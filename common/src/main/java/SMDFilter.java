import java.io.File;

import javax.swing.filechooser.FileFilter;

// Shows the folders and the files ending in "." + extension.
class SMDFilter extends FileFilter {
    String extension;

    SMDFilter(String extension) {
        this.extension = extension;
    }

    public boolean accept(File f) {
        return f.isDirectory() || f.getName().toLowerCase().endsWith("." + extension);
    }

    public String getDescription() {
        return "*." + extension;
    }
}
