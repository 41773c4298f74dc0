// Part of the backend stand-in: draws an image code as a PNG, each digit in seven segments (no
// fonts needed).
package stub.backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

class CodeImage {
    /** Segments a-g lit for each digit. */
    private static final String[] SEGMENTS = {"abcdef", "bc", "abged", "abgcd", "fgbc", "afgcd", "afgedc", "abc", "abcdefg", "abcdfg"};

    static byte[] png(String code) throws IOException {
        BufferedImage image = new BufferedImage(20 * code.length() + 10, 40, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.setColor(Color.DARK_GRAY);
        for (int i = 0; i < code.length(); i++) {
            int x = 8 + i * 20;
            for (char s : SEGMENTS[code.charAt(i) - '0'].toCharArray()) {
                switch (s) {
                    case 'a': g.fillRect(x, 5, 12, 3); break;
                    case 'b': g.fillRect(x + 11, 5, 3, 14); break;
                    case 'c': g.fillRect(x + 11, 19, 3, 14); break;
                    case 'd': g.fillRect(x, 31, 12, 3); break;
                    case 'e': g.fillRect(x - 2, 19, 3, 14); break;
                    case 'f': g.fillRect(x - 2, 5, 3, 14); break;
                    default: g.fillRect(x, 18, 12, 3); break;
                }
            }
        }
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
