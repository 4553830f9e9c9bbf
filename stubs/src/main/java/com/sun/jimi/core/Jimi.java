// Stand-in for Sun's Jimi image library (com.sun.jimi.core), which no registry serves:
// only putImage, which DesktopFrame calls to save a snapshot. It writes the image with
// javax.imageio in the format named by the file's extension.
package com.sun.jimi.core;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public class Jimi {

    public static void putImage(Image image, String fileName) throws JimiException {
        int dot = fileName.lastIndexOf('.');
        String format = dot == -1 ? "" : fileName.substring(dot + 1).toLowerCase();
        BufferedImage picture = new BufferedImage(image.getWidth(null), image.getHeight(null),
                BufferedImage.TYPE_INT_RGB);
        picture.getGraphics().drawImage(image, 0, 0, null);
        try {
            if (!ImageIO.write(picture, format, new File(fileName)))
                throw new JimiException("No writer for the format \"" + format + "\"");
        } catch (IOException e) {
            throw new JimiException(e.toString());
        }
    }
}
