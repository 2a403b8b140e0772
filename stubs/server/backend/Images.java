// Stand-in for the app's backend server, which can't be had: placeholder PNGs, blurring and upload unzipping.
package backend;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import javax.imageio.ImageIO;

final class Images {
    private Images() { }

    /** A solid background with one solid circle. */
    static byte[] png(int w, int h, int bg, int fg) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(new Color(bg));
        g.fillRect(0, 0, w, h);
        g.setColor(new Color(fg));
        int d = Math.min(w, h) / 2;
        g.fillOval((w - d) / 2, (h - d) / 2, d, d);
        g.dispose();
        return encode(img);
    }

    /** Pixelated, greyed copy of an image; a grey placeholder when the bytes don't decode. */
    static byte[] blur(byte[] src) {
        BufferedImage in = null;
        try {
            in = ImageIO.read(new ByteArrayInputStream(src));
        } catch (IOException ignored) {
        }
        if (in == null) return png(160, 160, 0x9E9E9E, 0x757575);
        int w = Math.min(in.getWidth(), 400), h = Math.max(1, in.getHeight() * w / in.getWidth());
        BufferedImage small = new BufferedImage(Math.max(1, w / 16), Math.max(1, h / 16), BufferedImage.TYPE_INT_RGB);
        draw(small, in);
        BufferedImage out = new BufferedImage(w, h, BufferedImage.TYPE_BYTE_GRAY);
        draw(out, small);
        return encode(out);
    }

    private static void draw(BufferedImage dst, BufferedImage src) {
        Graphics2D g = dst.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, dst.getWidth(), dst.getHeight(), null);
        g.dispose();
    }

    private static byte[] encode(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    static String type(byte[] b) {
        if (b.length > 3 && (b[0] & 0xFF) == 0xFF && (b[1] & 0xFF) == 0xD8) return "image/jpeg";
        if (b.length > 3 && b[1] == 'P' && b[2] == 'N' && b[3] == 'G') return "image/png";
        return "application/octet-stream";
    }

    /**
     * Photos in an upload part as {original, thumbnail} pairs. A zip's entries are grouped by name with
     * "small"/"thumb"/"min" marks removed (largest = original, smallest = thumbnail); a part that is
     * not a zip is one raw image used for both. With one=true the whole zip is a single photo.
     */
    static List<byte[][]> photos(byte[] part, boolean one) {
        List<byte[][]> out = new ArrayList<>();
        if (part.length < 2 || part[0] != 'P' || part[1] != 'K') {
            if (part.length > 0) out.add(new byte[][]{part, part});
            return out;
        }
        Map<String, List<byte[]>> groups = new TreeMap<>();
        try (ZipInputStream z = new ZipInputStream(new ByteArrayInputStream(part))) {
            for (ZipEntry e; (e = z.getNextEntry()) != null; ) {
                if (e.isDirectory()) continue;
                byte[] data = z.readAllBytes();
                if (data.length == 0) continue;
                String n = e.getName().replaceAll(".*/", "").toLowerCase().replaceAll("\\.[^.]*$", "")
                        .replaceAll("[-_.]?(small|thumb|min)[-_.]?", "");
                if (one) n = "";
                groups.computeIfAbsent(n, k -> new ArrayList<>()).add(data);
            }
        } catch (IOException e) {
            return out;
        }
        for (List<byte[]> g : groups.values()) {
            g.sort((a, b) -> b.length - a.length);
            out.add(new byte[][]{g.get(0), g.get(g.size() - 1)});
        }
        return out;
    }
}
