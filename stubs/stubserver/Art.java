/*
 * Part of the stand-in for the app's servers (stubserver): draws the placeholder art that the
 * served packages and page data point to (line/color/origin/cover images, area.json, icons,
 * frames) and packs the zips. Plain solid regions, so that the app's colour fills match.
 */
package stubserver;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Polygon;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Rectangle2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class Art {

    private Art() {
    }

    /** Origin colour of the background region, which is fillable too. */
    private static final Color BACKGROUND = new Color(0xFFF8E7);

    /**
     * Draws one colouring set from shape lines in a 0..100 space, each "oval|rect x y w h #RRGGBB"
     * or "tri x1 y1 x2 y2 x3 y3 #RRGGBB", later shapes over earlier ones. Returns line.png,
     * color.png (one flat mask colour per region), origin.png (the reference colouring), cover.png
     * and area.json (each mask colour with its bounding block in pixels).
     */
    static Map<String, byte[]> colouringSet(int w, int h, List<String> shapes) {
        List<Shape> outlines = new ArrayList<>();
        List<Color> origins = new ArrayList<>();
        for (String spec : shapes) {
            String[] p = spec.trim().split("\\s+");
            double sx = w / 100.0, sy = h / 100.0;
            Shape s;
            switch (p[0]) {
                case "oval":
                    s = new Ellipse2D.Double(d(p[1]) * sx, d(p[2]) * sy, d(p[3]) * sx, d(p[4]) * sy);
                    break;
                case "rect":
                    s = new Rectangle2D.Double(d(p[1]) * sx, d(p[2]) * sy, d(p[3]) * sx, d(p[4]) * sy);
                    break;
                case "tri":
                    Polygon poly = new Polygon();
                    for (int i = 0; i < 3; i++) {
                        poly.addPoint((int) Math.round(d(p[1 + 2 * i]) * sx), (int) Math.round(d(p[2 + 2 * i]) * sy));
                    }
                    s = poly;
                    break;
                default:
                    throw new IllegalArgumentException("unknown shape: " + spec);
            }
            outlines.add(s);
            origins.add(Color.decode(p[p.length - 1]));
        }
        // Region 0 is the background; region i + 1 is shape i. Mask colours are distinct.
        BufferedImage mask = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = mask.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_OFF);
        g.setColor(maskColor(0));
        g.fillRect(0, 0, w, h);
        for (int i = 0; i < outlines.size(); i++) {
            g.setColor(maskColor(i + 1));
            g.fill(outlines.get(i));
        }
        g.dispose();

        Map<Integer, Color> originByMask = new LinkedHashMap<>();
        originByMask.put(maskColor(0).getRGB() & 0xFFFFFF, BACKGROUND);
        for (int i = 0; i < origins.size(); i++) {
            originByMask.put(maskColor(i + 1).getRGB() & 0xFFFFFF, origins.get(i));
        }

        // Lines go wherever the mask changes, thickened to about 1/128 of the width.
        int t = Math.max(2, w / 128);
        BufferedImage line = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        boolean[] isLine = new boolean[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = mask.getRGB(x, y);
                boolean edge = (x + 1 < w && mask.getRGB(x + 1, y) != c) || (y + 1 < h && mask.getRGB(x, y + 1) != c);
                if (!edge) {
                    continue;
                }
                for (int yy = Math.max(0, y - t / 2); yy < Math.min(h, y - t / 2 + t); yy++) {
                    for (int xx = Math.max(0, x - t / 2); xx < Math.min(w, x - t / 2 + t); xx++) {
                        isLine[yy * w + xx] = true;
                    }
                }
            }
        }
        BufferedImage origin = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Map<Integer, int[]> blocks = new LinkedHashMap<>();
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int c = mask.getRGB(x, y) & 0xFFFFFF;
                int[] b = blocks.computeIfAbsent(c, k -> new int[]{Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1});
                b[0] = Math.min(b[0], x);
                b[1] = Math.min(b[1], y);
                b[2] = Math.max(b[2], x);
                b[3] = Math.max(b[3], y);
                if (isLine[y * w + x]) {
                    line.setRGB(x, y, 0xFF000000);
                    origin.setRGB(x, y, 0xFF000000);
                } else {
                    origin.setRGB(x, y, 0xFF000000 | originByMask.get(c).getRGB());
                }
            }
        }
        StringBuilder area = new StringBuilder("[");
        for (Map.Entry<Integer, int[]> e : blocks.entrySet()) {
            int[] b = e.getValue();
            if (area.length() > 1) {
                area.append(',');
            }
            area.append(String.format(Locale.ROOT, "{\"color\":\"#%06X\",\"areas\":[[%d,%d,%d,%d]]}",
                    e.getKey(), b[0], b[1], b[2] + 1, b[3] + 1));
        }
        area.append(']');

        Map<String, byte[]> files = new LinkedHashMap<>();
        files.put("line.png", png(line));
        files.put("color.png", png(mask));
        files.put("origin.png", png(origin));
        files.put("cover.png", png(scaled(origin, 200)));
        files.put("area.json", area.toString().getBytes(StandardCharsets.UTF_8));
        return files;
    }

    /** Mask colour of region i: distinct, opaque, well apart from black lines. */
    static Color maskColor(int i) {
        return new Color(0x20 + (i * 0x2F) % 0xD0, 0xE0 - (i * 0x1B) % 0xC0, 0x40 + (i * 0x47) % 0xB0);
    }

    /** A round icon of one colour, for tabs, pendants and the like. */
    static byte[] icon(int size, Color color, boolean ring) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(color);
        if (ring) {
            g.setStroke(new BasicStroke(size / 10f));
            g.drawOval(size / 10, size / 10, size * 8 / 10, size * 8 / 10);
        } else {
            g.fillOval(2, 2, size - 4, size - 4);
        }
        g.dispose();
        return png(img);
    }

    /** A material swatch: the colour with darker diagonal stripes. */
    static byte[] swatch(int size, Color color) {
        BufferedImage img = new BufferedImage(size, size, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, size, size);
        g.setColor(color.darker());
        g.setStroke(new BasicStroke(size / 12f));
        for (int k = -size; k < size; k += size / 4) {
            g.drawLine(k, size, k + size, 0);
        }
        g.dispose();
        return png(img);
    }

    /** A photo frame: a border of the colour around a transparent middle. */
    static byte[] frame(int w, int h, Color color) {
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setColor(color);
        int b = Math.min(w, h) / 12;
        g.fillRect(0, 0, w, b);
        g.fillRect(0, h - b, w, b);
        g.fillRect(0, 0, b, h);
        g.fillRect(w - b, 0, b, h);
        g.dispose();
        return png(img);
    }

    /** Packs the files into a zip under one folder, with the folder's own entry first. */
    static byte[] zip(String folder, Map<String, byte[]> files) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(entry(folder + "/"));
            zip.closeEntry();
            for (Map.Entry<String, byte[]> e : files.entrySet()) {
                zip.putNextEntry(entry(folder + "/" + e.getKey()));
                zip.write(e.getValue());
                zip.closeEntry();
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    /** Entries carry a fixed time, so a package's MD5 is the same on every start. */
    private static ZipEntry entry(String name) {
        ZipEntry entry = new ZipEntry(name);
        entry.setTime(1_700_000_000_000L);
        return entry;
    }

    private static BufferedImage scaled(BufferedImage src, int width) {
        int height = src.getHeight() * width / src.getWidth();
        BufferedImage img = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = img.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(src, 0, 0, width, height, null);
        g.dispose();
        return img;
    }

    static byte[] png(BufferedImage img) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            javax.imageio.ImageIO.write(img, "png", out);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return out.toByteArray();
    }

    private static double d(String s) {
        return Double.parseDouble(s);
    }
}
