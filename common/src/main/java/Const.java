import java.awt.Color;
import java.awt.Cursor;

// Constants that the windows of both programs share.
class Const {
    static final Color LABEL_COLOR = new Color(0, 0, 128);
    static final Cursor WAIT_CURSOR = Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR);
    static final Cursor DEFAULT_CURSOR = Cursor.getDefaultCursor();
}
