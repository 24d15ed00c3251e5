package app.elevation;

import android.content.Context;
import android.graphics.Color;

import com.google.android.material.R;

import androidx.core.graphics.ColorUtils;
import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

/**
 * Blends a surface color with a translucent overlay as a function of its elevation.
 */
public class ElevationOverlayProvider {

    // Bookkeeping for the various overlay attrs required to draw a surface overlay.
    private final boolean enabled;
    private final int overlayColor;
    private final int surfaceColor;
    private final float displayDensity;

    public ElevationOverlayProvider(Context context) {
        enabled = MaterialAttributes.resolveBoolean(context, R.attr.elevationOverlayEnabled, false);
        overlayColor = MaterialColors.getColor(context, R.attr.elevationOverlayColor, 0);
        surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, 0);
        displayDensity = context.getResources().getDisplayMetrics().density;
    }

    private boolean isSurfaceColor(int backgroundColor) {
        // Alpha is forced to 255 before comparing, so a translucent copy of the surface color
        // still counts as surface.
        return ColorUtils.setAlphaComponent(backgroundColor, 255) == surfaceColor;
    }

    /**
     * Applies the elevation overlay only if it is enabled and the background is the opaque surface
     * color; otherwise returns the background color unchanged.
     *
     * @param backgroundColor the original background color on which the elevation overlay should be
     *     applied.
     * @param elevation the elevation of the surface on top of which the overlay is applied.
     * @return the color of the surface after overlay composition.
     */
    public int compositeOverlayIfNeeded(int backgroundColor, float elevation) {
        // Colors other than the surface color pass through untouched even when the overlay is
        // enabled.
        if (!enabled || !isSurfaceColor(backgroundColor)) {
            return backgroundColor;
        }

        return compositeOverlay(backgroundColor, elevation);
    }

    /**
     * Overlays the opaque background color with {@code overlayColor} at an alpha corresponding
     * to the {@code elevation}, then restores the original alpha of {@code backgroundColor}.
     *
     * @param backgroundColor the original background color on which the elevation overlay should be
     *     applied.
     * @param elevation the elevation of the surface on top of which the overlay is applied.
     * @return the color of the surface after overlay composition.
     */
    public int compositeOverlay(int backgroundColor, float elevation) {
        float elevationOverlayAlpha = getElevationOverlayAlpha(elevation);

        int backgroundAlpha = Color.alpha(backgroundColor);

        // The blend is done on the fully opaque background so the overlay does not mix with its
        // transparency.
        int compositedBackgroundColor =
                MaterialColors.layer(
                        ColorUtils.setAlphaComponent(backgroundColor, 255),
                        overlayColor,
                        elevationOverlayAlpha);

        // Puts back the caller's alpha. A background of alpha 128 comes out with alpha 128.
        return ColorUtils.setAlphaComponent(compositedBackgroundColor, backgroundAlpha);
    }

    /**
     * Returns the alpha value of the overlay color given the elevation.
     *
     * @param elevation the elevation of the surface on top of which the overlay is applied.
     */
    public float getElevationOverlayAlpha(float elevation) {
        // A zero or negative density would divide by zero or flip the sign of dp. Any elevation at
        // or below 0 gets no overlay, though a tiny positive one already gets about 0.02.
        if (displayDensity <= 0 || elevation <= 0) {
            // Validation of density or elevation values to avoid producing percentage outside of
            // the expected range.
            return 0;
        }

        // Elevation arrives in pixels and is converted to dp. With density 2 and elevation 2, dp
        // is 1 and alpha is (4.5 * ln 2 + 2) / 100, about 0.051.
        float dp = elevation / displayDensity;
        float alphaValue = (4.5f * (float) Math.log1p(dp) + 2f) / 100f;
        // The cap at 1 only matters for very large elevations: reaching it needs ln(1 + dp) of
        // about 21.8, so dp near 2.9e9.
        return Math.min(alphaValue, 1f);
    }

    /** Returns true if the current theme's elevation overlay enabled attribute is true. */
    public boolean isThemeElevationOverlayEnabled() {
        return enabled;
    }
}
