package standin;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Part of the stand-in server (see StandInServer): the pictures of its items, sections and users.
 * Each is a plain placeholder drawn on request, one solid colour that the name picks, in the size
 * that the name's suffix asks for (e.g. "u1001-small.png").
 */
final class Images {

    private Images() {
    }

    static byte[] png(String name) throws IOException {
        int width = 300;
        int height = 200;
        if (name.contains("-small")) {
            width = 100;
            height = 100;
        } else if (name.contains("-large")) {
            width = 600;
            height = 400;
        } else if (name.contains("-xlarge")) {
            width = 1000;
            height = 700;
        }
        String key = name.replaceAll("-(small|medium|large|xlarge)?\\.png$", "");
        Color colour = Color.getHSBColor((key.hashCode() & 0xffff) / 65536f, 0.45f, 0.8f);
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(colour);
        g.fillRect(0, 0, width, height);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
