package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.lcdui.Image;

/**
 * Reads the game's resources: images, and the whitespace-separated numbers of its data files.
 */
public final class ImageLoader {

    /**
     * The image at the resource path, or null when it cannot be read.
     */
    public static Image load(String name) {
        try {
            return Image.createImage(name);
        } catch (IOException e) {
            System.out.println("ImageLoader: cannot read " + name);
            return null;
        }
    }

    /**
     * The integers of a text resource in their order, or null when it cannot be read.
     */
    public static int[] loadNumbers(String name) {
        InputStream in = ImageLoader.class.getResourceAsStream(name);
        if (in == null) {
            System.out.println("ImageLoader: cannot read " + name);
            return null;
        }
        byte[] text;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            in.close();
            text = out.toByteArray();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }

        int[] numbers = new int[text.length / 2 + 1];
        int count = 0;
        int value = 0;
        int sign = 1;
        boolean inNumber = false;
        for (int i = 0; i <= text.length; i++) {
            int c = i < text.length ? text[i] : ' ';
            if (c == '-') {
                sign = -1;
            } else if (c >= '0' && c <= '9') {
                value = value * 10 + c - '0';
                inNumber = true;
            } else {
                if (inNumber) {
                    numbers[count++] = sign * value;
                }
                value = 0;
                sign = 1;
                inNumber = false;
            }
        }
        int[] result = new int[count];
        System.arraycopy(numbers, 0, result, 0, count);
        return result;
    }

    /**
     * Whether two rectangles, each given by its left, top, width and height, overlap.
     */
    public static boolean rectsIntersect(int x1, int y1, int w1, int h1, int x2, int y2, int w2, int h2) {
        return x1 < x2 + w2 && x2 < x1 + w1 && y1 < y2 + h2 && y2 < y1 + h1;
    }
}
