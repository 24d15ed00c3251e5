/*
 * Holds shared animation interpolators and linear interpolation helpers. lerp maps a fraction to a
 * value between two endpoints. lerpClamped first turns an input position into that fraction and
 * holds the endpoints outside the range. lerpInt does the same for integers by rounding the
 * offset.
 */
package app.anim;

import android.animation.TimeInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;

import androidx.interpolator.view.animation.FastOutLinearInInterpolator;
import androidx.interpolator.view.animation.FastOutSlowInInterpolator;
import androidx.interpolator.view.animation.LinearOutSlowInInterpolator;

public class InterpolatorUtils {

    public static final TimeInterpolator linearInterpolator = new LinearInterpolator();
    public static final TimeInterpolator easeOutInterpolator = new LinearOutSlowInInterpolator();
    public static final TimeInterpolator easeInInterpolator = new FastOutLinearInInterpolator();
    public static final TimeInterpolator easeInOutInterpolator = new FastOutSlowInInterpolator();
    public static final TimeInterpolator decelerateInterpolator = new DecelerateInterpolator();

    /**
     * The amount is not clamped: 0 gives startValue and 1 gives endValue. With start 0, end 10 and
     * amount 1.5 it extrapolates to 15.
     */
    public static float lerp(float startValue, float endValue, float amount) {
        return startValue + amount * (endValue - startValue);
    }

    /**
     * The fraction is x measured from position, over the span up to maxPosition. For start 0, end
     * 100, position 10, maxPosition 20 and x 15, the fraction is 0.5, giving 50. An x of 5 gives 0
     * and an x of 25 gives 100.
     */
    public static float lerpClamped(float startValue, float endValue, float position, float maxPosition, float x) {
        if (x < position) {
            return startValue;
        }
        if (x > maxPosition) {
            return endValue;
        }
        return lerp(startValue, endValue, (x - position) / (maxPosition - position));
    }

    public static int lerpInt(int startValue, int endValue, float amount) {
        // Only the offset is rounded, so the result stays an exact integer step from startValue.
        // For 0 to 3 at 0.5, Math.round(1.5) gives 2.
        return startValue + Math.round(amount * (endValue - startValue));
    }
}
