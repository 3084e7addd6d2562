/*
 * Reads a raw SVG resource as UTF-8 text, swaps one colour for another by plain text substitution,
 * and renders the result into a Picture of the requested pixel size. toHex gives both colours the
 * #rrggbb form used for matching and replacing, and readText drains and then closes the resource
 * stream. Read, parse and lookup failures are rethrown wrapped in PictureException.
 */
package com.pridelin.emoticons.picture;

import android.content.res.Resources;
import android.graphics.Picture;
import android.graphics.RectF;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** Draws a raw SVG resource into a Picture, with one colour of it replaced by another. */
public class PictureRenderer {

    public static PictureResult render(Resources resources, int rawRes, int searchColor,
                                       int replaceColor, int widthPx, int heightPx) {
        try {
            String svgText = readText(resources.openRawResource(rawRes));
            // Colours are written #rrggbb in the SVG files; alpha is not part of the match.
            String search = "(?i)" + Pattern.quote(toHex(searchColor));
            // The quoted hex matches literally, and (?i) lets #FF8800 written in the file match
            // the lower-case #ff8800 that toHex produces.
            svgText = svgText.replaceAll(search, Matcher.quoteReplacement(toHex(replaceColor)));
            Picture picture = SVG.getFromString(svgText).renderToPicture(widthPx, heightPx);
            return new PictureResult(picture, new RectF(0, 0, widthPx, heightPx));
        } catch (IOException | SVGParseException | Resources.NotFoundException e) {
            throw new PictureException(e);
        }
    }

    private static String toHex(int color) {
        // The mask drops the alpha byte and %06x pads with zeros, so 0x80FF8800 gives #ff8800 and
        // 0xFF0000FF gives #0000ff.
        return String.format("#%06x", color & 0xFFFFFF);
    }

    private static String readText(InputStream in) throws IOException {
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
            return out.toString("UTF-8");
        } finally {
            // Closing in finally releases the stream whether the read loop completes or throws.
            in.close();
        }
    }
}
