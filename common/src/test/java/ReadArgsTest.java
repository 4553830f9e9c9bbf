/*
 * Checks that ReadArgs.getArgs turns a text file into its non-blank lines, without their
 * line-break characters, whether lines end in CR LF or LF. Each test writes its text to a
 * temporary file with write and passes that file's path to a new ReadArgs.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNull;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.junit.Test;

// Args.txt files are read with Windows line breaks (CR LF), as the shipped ones have, or with plain line feeds.
public class ReadArgsTest {

    static String write(String text) throws IOException {
        // The file is deleted when the JVM exits, so repeated runs leave no temporary files
        // behind.
        File f = File.createTempFile("args", ".txt");
        f.deleteOnExit();
        FileOutputStream out = new FileOutputStream(f);
        // US-ASCII gives one byte per character, so the file holds exactly the CR and LF
        // characters of the text.
        out.write(text.getBytes("US-ASCII"));
        out.close();
        return f.getPath();
    }

    @Test
    public void blankLinesAreSkippedAndLineBreaksStripped() throws IOException {
        String[] args = new ReadArgs().getArgs(write("SMDClasses/a.smd\r\n   \r\nSMDClasses/b.smd\r\n\r\nlast"));
        assertArrayEquals(new String[] {"SMDClasses/a.smd", "SMDClasses/b.smd", "last"}, args);
    }

    @Test
    public void plainLineFeedsKeepEveryLineWhole() throws IOException {
        String[] expected = {"SMDClasses/a.smd", "SMDClasses/b.smd", "c"};
        assertArrayEquals(expected, new ReadArgs().getArgs(write("SMDClasses/a.smd\nSMDClasses/b.smd\n\nc\n")));
        assertArrayEquals(expected, new ReadArgs().getArgs(write("SMDClasses/a.smd\nSMDClasses/b.smd\n\nc")));
    }

    @Test
    public void aFileOfBlankLinesOrNoFileGivesNull() throws IOException {
        assertNull(new ReadArgs().getArgs(write("  \r\n\r\n")));
        assertNull(new ReadArgs().getArgs(write("")));
        // A path that cannot be opened must also give null rather than an exception, since any
        // exception fails the test.
        assertNull(new ReadArgs().getArgs("no such folder/Args.txt"));
    }
}
