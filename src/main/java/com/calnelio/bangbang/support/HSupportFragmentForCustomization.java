/*
 * Support list whose rows are inflated from the customization item layout.
 */
package com.calnelio.bangbang.support;

import com.calnelio.bangbang.R;

public class HSupportFragmentForCustomization extends HSupportFragment {
    public HSupportFragmentForCustomization() {
        super(R.layout.support_item_for_customization);
    }
}
