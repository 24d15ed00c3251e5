/*
 * Extends the AppCompat check box with Material theming. The constructor wraps the context in the
 * Material theme overlay, applies an explicit buttonTint when the layout sets one, and records the
 * useMaterialThemeColors flag. The flag takes effect on attach, where a theme-derived tint list is
 * installed only if no tint is already set, so an explicit buttonTint wins. That tint list is
 * built from the theme's activated, surface and on-surface colors and then cached in
 * themeTintList.
 */
package material.checkbox;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.widget.CompoundButtonCompat;

import com.google.android.material.R;
import com.google.android.material.internal.ThemeEnforcement;

import com.google.android.material.resources.MaterialResources;
import com.google.android.material.theme.overlay.MaterialThemeOverlay;
import com.google.android.material.color.MaterialColors;

public class MaterialCheckBox extends AppCompatCheckBox {
    private static final int DEFAULT_STYLE = R.style.Widget_MaterialComponents_CompoundButton_CheckBox;
    private android.content.res.ColorStateList themeTintList;
    /**
     * The four rows are checked-enabled, unchecked-enabled, checked-disabled and
     * unchecked-disabled, and colors[i] in getMaterialThemeColorsTintList pairs with row i.
     * ColorStateList uses the first row that matches the view's state.
     */
    private static final int[][] STATE_LIST = new int[][]{new int[]{android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{android.R.attr.state_enabled, -android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, android.R.attr.state_checked}, new int[]{-android.R.attr.state_enabled, -android.R.attr.state_checked}};
    private boolean useMaterialThemeColors;

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        // Uses the checkboxStyle theme attribute as the default style, so a theme can restyle
        // check boxes inflated from layouts.
        this(context, attrs, R.attr.checkboxStyle);
    }

    public MaterialCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(MaterialThemeOverlay.wrap(context, attrs, defStyleAttr, DEFAULT_STYLE), attrs, defStyleAttr);
        // getContext now returns the overlay-wrapped context, so the attributes and colors below
        // resolve against the Material theme.
        Context themedContext = this.getContext();
        TypedArray attributes = ThemeEnforcement.obtainStyledAttributes(themedContext, attrs, R.styleable.MaterialCheckBox, defStyleAttr, DEFAULT_STYLE);
        int buttonTintIndex = R.styleable.MaterialCheckBox_buttonTint;
        if (attributes.hasValue(buttonTintIndex)) {
            CompoundButtonCompat.setButtonTintList(this, MaterialResources.getColorStateList(themedContext, attributes, buttonTintIndex));
        }

        // The flag is only stored here; onAttachedToWindow installs the tint later.
        this.useMaterialThemeColors = attributes.getBoolean(R.styleable.MaterialCheckBox_useMaterialThemeColors, false);
        attributes.recycle();
    }

    private android.content.res.ColorStateList getMaterialThemeColorsTintList() {
        // The list is built once per view and then reused, so theme changes after the first call
        // do not affect it.
        if (this.themeTintList == null) {
            int[][] states = STATE_LIST;
            int[] colors = new int[states.length];
            int colorControlActivated = MaterialColors.getColor(this, R.attr.colorControlActivated);
            int colorSurface = MaterialColors.getColor(this, R.attr.colorSurface);
            int colorOnSurface = MaterialColors.getColor(this, R.attr.colorOnSurface);
            // Each color is the foreground composited over colorSurface at the given alpha.
            // Enabled-checked uses the full activated color, enabled-unchecked uses on-surface at
            // 0.54, and both disabled states use on-surface at 0.38.
            colors[0] = MaterialColors.layer(colorSurface, colorControlActivated, 1.0F);
            colors[1] = MaterialColors.layer(colorSurface, colorOnSurface, 0.54F);
            colors[2] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            colors[3] = MaterialColors.layer(colorSurface, colorOnSurface, 0.38F);
            this.themeTintList = new android.content.res.ColorStateList(states, colors);
        }

        return this.themeTintList;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The theme tint is reapplied on attach only when the flag is set and CompoundButtonCompat.getButtonTintList returns null
        // for this view.
        if (this.useMaterialThemeColors && CompoundButtonCompat.getButtonTintList(this) == null) {
            this.setUseMaterialThemeColors(true);
        }

    }

    public void setUseMaterialThemeColors(boolean useMaterialThemeColors) {
        this.useMaterialThemeColors = useMaterialThemeColors;
        // Passing false clears the button tint entirely, including any buttonTint set from the
        // layout.
        CompoundButtonCompat.setButtonTintList(this, useMaterialThemeColors ? this.getMaterialThemeColorsTintList() : null);
    }
}
