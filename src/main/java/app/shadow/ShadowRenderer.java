/*
 * Draws soft shadow pieces on a Canvas: drawCorner paints a radial-gradient arc and drawEdge a
 * vertical linear-gradient strip, each under the caller's Matrix inside a save/restore pair.
 * setBaseColor derives three alphas of one color that both methods read. Both draw methods change
 * the RectF they are given, and the gradient arrays are static, so every instance rewrites the
 * same arrays on each call.
 */
package app.shadow;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Region;
import android.graphics.Shader;

import androidx.core.graphics.ColorUtils;

public class ShadowRenderer {
    /**
     * drawCorner overwrites indices 1 and 2 on each call; the stops at 0 and 1 stay fixed.
     */
    private static final float[] radialPositions = new float[]{0, 0, .5f, 1};
    private static final int[] radialColors = new int[4];
    private static final float[] linearPositions = new float[]{0, .5f, 1};
    private static final int[] linearColors = new int[3];
    private final Path arcPath = new Path();
    private final Paint fillPaint = new Paint();
    private final Paint radialPaint;
    private final Paint linearPaint;
    private Paint clipPaint = new Paint();
    private int darkColor;
    private int mediumColor;
    private int lightColor;

    public ShadowRenderer() {
        this(Color.BLACK);
    }

    public ShadowRenderer(int startColor) {
        setBaseColor(startColor);

        clipPaint.setColor(Color.TRANSPARENT);
        radialPaint = new Paint(Paint.DITHER_FLAG);
        radialPaint.setStyle(Paint.Style.FILL);
        linearPaint = new Paint(radialPaint);
    }

    public void drawCorner(Canvas canvas, Matrix currentMatrix, RectF bounds, int shadowSize,
                           float startAngle, float sweepAngle) {
        // A negative sweep takes the full-arc branch, which leaves bounds unchanged and runs the
        // colors from light inside to dark at the rim; otherwise they run dark to light outward.
        boolean drawFullArc = sweepAngle < 0f;
        Path cornerShadowPath = arcPath;
        if (drawFullArc) {
            radialColors[0] = 0;
            radialColors[1] = lightColor;
            radialColors[2] = mediumColor;
            radialColors[3] = darkColor;
        } else {
            cornerShadowPath.rewind();
            cornerShadowPath.moveTo(bounds.centerX(), bounds.centerY());
            cornerShadowPath.arcTo(bounds, startAngle, sweepAngle);
            cornerShadowPath.close();

            // Grows bounds by shadowSize on every side, changing the caller's RectF, so the radius
            // covers the corner plus its shadow.
            bounds.inset(-shadowSize, -shadowSize);
            radialColors[0] = 0;
            radialColors[1] = darkColor;
            radialColors[2] = mediumColor;
            radialColors[3] = lightColor;
        }
        float radius = bounds.width() / 2f;

        // A width of zero or less would give RadialGradient a non-positive radius, which it
        // rejects, so nothing is drawn.
        if (radius <= 0f) {
            return;
        }

        // Example: width 40 after the inset and shadowSize 10 give radius 20, startRatio 0.5 and
        // stops {0, 0.5, 0.75, 1}, so dark lands on the original corner edge and the fade covers
        // the outer 10 units.
        float startRatio = 1f - ((float) shadowSize / radius);
        radialPositions[1] = startRatio;
        radialPositions[2] = ((1f - startRatio) / 2f) + startRatio;
        RadialGradient shader = new RadialGradient(
                bounds.centerX(),
                bounds.centerY(),
                radius,
                radialColors,
                radialPositions,
                Shader.TileMode.CLAMP
        );
        radialPaint.setShader(shader);

        canvas.save();
        canvas.concat(currentMatrix);
        // Scales y by height/width so the circular gradient becomes elliptical for non-square
        // bounds.
        canvas.scale(1f, bounds.height() / bounds.width());
        if (!drawFullArc) {
            // Cuts the wedge inside the corner out of the clip, so only the band beyond the
            // original arc is shaded.
            canvas.clipPath(cornerShadowPath, Region.Op.DIFFERENCE);
            canvas.drawPath(cornerShadowPath, clipPaint);
        }
        canvas.drawArc(bounds, startAngle, sweepAngle, true, radialPaint);
        canvas.restore();
    }

    public void drawEdge(Canvas canvas, Matrix currentMatrix, RectF bounds, int shadowSize) {
        // Net effect: top moves up by shadowSize while bottom stays put; top 0, bottom 10 and
        // shadowSize 4 become top -4, bottom 10.
        bounds.bottom += shadowSize;
        bounds.offset(0, -shadowSize);

        linearColors[0] = lightColor;
        linearColors[1] = mediumColor;
        linearColors[2] = darkColor;
        LinearGradient shader = new LinearGradient(
                bounds.left,
                bounds.top,
                bounds.left,
                bounds.bottom,
                linearColors,
                linearPositions,
                Shader.TileMode.CLAMP
        );
        linearPaint.setShader(shader);
        canvas.save();
        canvas.concat(currentMatrix);
        canvas.drawRect(bounds, linearPaint);
        canvas.restore();
    }

    public Paint getFillPaint() {
        return fillPaint;
    }


    public void setBaseColor(int color) {
        // Alphas 68, 20 and 0 of one RGB give the dark, medium and fully transparent stops.
        darkColor = ColorUtils.setAlphaComponent(color, 68);
        mediumColor = ColorUtils.setAlphaComponent(color, 20);
        lightColor = ColorUtils.setAlphaComponent(color, 0);
        fillPaint.setColor(darkColor);
    }
}
