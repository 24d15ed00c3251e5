/*
 * Support list whose rows are inflated from the support_item_for_derict layout.
 */
package com.calnelio.bangbang.support;

import com.calnelio.bangbang.R;

public class HSupportFragmentForDerict extends HSupportFragment {

    public HSupportFragmentForDerict() {
        super(R.layout.support_item_for_derict);
    }

}
