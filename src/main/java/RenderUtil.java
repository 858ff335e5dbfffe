/*
 * Shared drawing and resource helpers: one small bold font for all text, a lazy cache of images
 * decoded from IMAGES entries, and eleven sprite sheets split into equal frames by the rows and
 * cols grids. init must run first, since it allocates every cache array. Frame size is the loaded
 * sheet size divided by its grid. Frames are either drawn straight from the sheet through a
 * temporary clip or copied out as standalone images.
 */
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.midlet.MIDlet;

class RenderUtil {
    /**
     * Face 0, style 1 and size 8 are MIDP's system face, bold and small; all text is drawn and
     * measured with this one font.
     */
    private static Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_BOLD, Font.SIZE_SMALL);
    private static Image[] images;
    /**
     * Sheet s is split into rows[s] by cols[s] equal frames, numbered row by row.
     */
    private static int[] rows = {1, 4, 3, 4, 1, 2, 5, 1, 1, 1, 1};
    private static int[] cols = {9, 1, 1, 4, 3, 4, 5, 3, 1, 1, 1};
    private static int textColor;
    private static Image[] sheets;
    /**
     * A zero size means the sheet was never loaded, and the frame size getters use that as their
     * load trigger.
     */
    private static int[] sheetW;
    private static int[] sheetH;

    private static final String[] IMAGES = {
        "/a",
        "/b",
        "/c",
        "/d",
        "/e",
        "/f",
        "/g",
        "/h",
        "/i",
        "/j",
        "/k",
        "/l",
        "/m",
        "/n",
        "/o",
        "/p",
        "/q",
        "/r",
        "/s",
        "/t",
        "/u",
        "/res/Background1.res",
        "/res/Background2.res",
        "/res/Background3.res",
        "/sound/Ready.ott",
        "/sound/Land.ott",
        "/sound/Record.ott",
        "/v",
        "/w",
        "/x",
        "/y",
        "/z",
        "/0",
        "/1",
        "/2",
        "/3",
        "/4",
        "/5"};

    /**
     * Re-allocating drops everything cached; getImage accepts indexes 0..11 and the sheet methods
     * accept 0..10.
     */
    public static void init(MIDlet app, String origin, String font) {
        images = new Image[12];
        sheets = new Image[11];
        sheetW = new int[11];
        sheetH = new int[11];
    }

    /**
     * Loads on first request; a failed read or decode leaves the slot null, returns null and
     * retries on the next call.
     */
    public static Image getImage(int index) {
        if (images[index] == null) {
            try {
                byte[] data = readResource(index);
                images[index] = Image.createImage(data, 0, data.length);
            } catch (Exception e) {
            }
        }
        return images[index];
    }

    public static void releaseImage(int index) {
        images[index] = null;
    }

    public static void setTextColor(int color) {
        textColor = color;
    }

    /**
     * Selects the face of the one font, keeping its style and size.
     */
    public static void setFont(int face) {
        font = Font.getFont(face, font.getStyle(), font.getSize());
    }

    public static void drawString(Graphics g, String text, int x, int y, int anchor) {
        g.setFont(font);
        g.drawString(text, x, y, anchor);
    }

    /**
     * Only the HCENTER bit (1) is honoured: it shifts the start left by half the total width.
     * Pieces stop at the first null and are drawn left to right with anchor 20 (TOP | LEFT).
     */
    public static void drawStrings(Graphics g, String[] texts, int[] colors, int x, int y, int anchor) {
        if ((anchor & Graphics.HCENTER) != 0) {
            x -= stringsWidth(texts) / 2;
        }
        g.setFont(font);
        for (int i = 0; i < texts.length && texts[i] != null; ++i) {
            g.setColor(colors[i]);
            g.drawString(texts[i], x, y, Graphics.TOP | Graphics.LEFT);
            x += stringWidth(texts[i]);
        }
    }

    public static int stringWidth(String text) {
        return font.stringWidth(text);
    }

    public static int stringsWidth(String[] texts) {
        int width = 0;
        for (int i = 0; i < texts.length && texts[i] != null; ++i) {
            width += stringWidth(texts[i]);
        }
        return width;
    }

    public static int getFontHeight() {
        return font.getHeight();
    }

    /**
     * On sheet 3 (4 columns), frame 6 sits at column 2, row 1, that is (2 * width, height); the
     * mutable crop is then copied into an immutable image.
     */
    public static Image getFrameImage(int sheet, int frame) {
        int width = getFrameWidth(sheet);
        int height = getFrameHeight(sheet);
        int x = (frame % cols[sheet]) * width;
        int y = (frame / cols[sheet]) * height;
        Image source = loadSheet(sheet);
        Image crop = cropImage(source, x, y, width, height);
        return Image.createImage(crop);
    }

    /**
     * Sheet s comes from IMAGES[27 + s]; failures are swallowed, leaving the sheet null and its
     * sizes zero.
     */
    private static Image loadSheet(int sheet) {
        if (sheets[sheet] == null) {
            try {
                sheets[sheet] = Image.createImage(IMAGES[27 + sheet]);
                sheetW[sheet] = sheets[sheet].getWidth();
                sheetH[sheet] = sheets[sheet].getHeight();
            } catch (Exception e) {
            }
        }
        return sheets[sheet];
    }

    private static void ensureSheet(int sheet) {
        if (sheets[sheet] == null) {
            loadSheet(sheet);
        }
    }

    /**
     * The recorded sizes are kept, so frame sizes stay known, and the next draw reloads the image.
     */
    public static void releaseSheet(int sheet) {
        sheets[sheet] = null;
    }

    /**
     * For example, a 90-pixel sheet 0 with 9 columns gives 10; a sheet that can't be loaded gives
     * 0.
     */
    public static int getFrameWidth(int sheet) {
        if (sheetW[sheet] == 0) {
            ensureSheet(sheet);
        }
        return sheetW[sheet] / cols[sheet];
    }

    public static int getFrameHeight(int sheet) {
        if (sheetH[sheet] == 0) {
            ensureSheet(sheet);
        }
        return sheetH[sheet] / rows[sheet];
    }

    public static void drawFrame(Graphics g, int sheet, int frame, int x, int y) {
        int width = getFrameWidth(sheet);
        int height = getFrameHeight(sheet);
        int srcX = (frame % cols[sheet]) * width;
        int srcY = (frame / cols[sheet]) * height;
        Image source = loadSheet(sheet);
        drawClipped(g, source, srcX, srcY, width, height, x, y);
    }

    /**
     * RIGHT (8) and BOTTOM (32) subtract the full size and HCENTER (1) and VCENTER (2) subtract
     * half, turning the anchor into a top-left corner.
     */
    public static void drawFrameAligned(Graphics g, int sheet, int frame, int x, int y, int anchor) {
        int width = getFrameWidth(sheet);
        int height = getFrameHeight(sheet);
        if ((anchor & Graphics.RIGHT) != 0) {
            x -= width;
        } else if ((anchor & Graphics.HCENTER) != 0) {
            x -= width / 2;
        }
        if ((anchor & Graphics.BOTTOM) != 0) {
            y -= height;
        } else if ((anchor & Graphics.VCENTER) != 0) {
            y -= height / 2;
        }
        drawFrame(g, sheet, frame, x, y);
    }

    public static int getImageWidth(int index) {
        return getImage(index).getWidth();
    }

    public static void drawImage(Graphics g, int index, int x, int y, int anchor) {
        g.drawImage(getImage(index), x, y, anchor);
    }

    /**
     * Reads the whole resource in 256-byte chunks; any failure, including a missing resource,
     * returns null.
     */
    public static byte[] readResource(int index) {
        try {
            InputStream is = "a".getClass().getResourceAsStream(IMAGES[index]);
            byte[] buf = new byte[256];
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            int count;
            while ((count = is.read(buf, 0, buf.length)) > 0) {
                out.write(buf, 0, count);
            }
            is.close();
            return out.toByteArray();
        } catch (Exception e) {
            return null;
        }
    }

    private static Image cropImage(Image source, int x, int y, int width, int height) {
        Image copy = Image.createImage(width, height);
        Graphics g = copy.getGraphics();
        g.drawImage(source, -x, -y, Graphics.TOP | Graphics.LEFT);
        return copy;
    }

    /**
     * clipRect intersects with the existing clip, and the saved clip must be restored or later
     * draws on g would stay confined to this frame.
     */
    private static void drawClipped(Graphics g, Image image, int srcX, int srcY, int width, int height, int x, int y) {
        int clipX = g.getClipX();
        int clipY = g.getClipY();
        int clipW = g.getClipWidth();
        int clipH = g.getClipHeight();
        g.clipRect(x, y, width, height);
        g.drawImage(image, x - srcX, y - srcY, Graphics.TOP | Graphics.LEFT);
        g.setClip(clipX, clipY, clipW, clipH);
    }

    /**
     * For example, "7", 3 and '0' give "007"; text already that long or longer comes back
     * unchanged.
     */
    public static String padLeft(String text, int length, char padding) {
        StringBuffer buf = new StringBuffer(length);
        for (int i = 0; i < length - text.length(); ++i) {
            buf.append(padding);
        }
        buf.append(text);
        return buf.toString();
    }

    public static String toUpperCase(String text) {
        StringBuffer buf = new StringBuffer(text.length());
        for (int i = 0; i < text.length(); ++i) {
            buf.append(Character.toUpperCase(text.charAt(i)));
        }
        return buf.toString();
    }

    /**
     * "Ab Cd" becomes "A. Cd"; with no space the whole name follows the initial, and an empty name
     * throws.
     */
    public static String abbreviateName(String full) {
        StringBuffer buf = new StringBuffer(full.length() + 1);
        buf.append(full.charAt(0));
        buf.append(". ");
        buf.append(full.substring(full.indexOf(' ') + 1));
        return buf.toString();
    }

    // Scores are fixed-point values with 8 fractional bits; format != 0 adds one decimal digit
    public static String formatScore(int score, int format) {
        if (format == 0) {
            return Integer.toString(score >> 8);
        }
        // Tenths are truncated: 640 gives 640 >> 8 = 2 and 10 * 128 / 256 = 5, so the result is
        // "2.5".
        return new StringBuffer().append(Integer.toString(score >> 8)).append(".").append(10 * (Math.abs(score) & 0xFF) / 256).toString();
    }
}
