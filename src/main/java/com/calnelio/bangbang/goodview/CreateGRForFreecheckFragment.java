/*
 * Fragment that hands SelriTraFragment the review type "1" and a separate layout resource.
 */
package com.calnelio.bangbang.goodview;

import app.selritra.SelriTraFragment;

public class CreateGRForFreecheckFragment extends SelriTraFragment {

    @Override
    public String getReviewType() {
        return "1";
    }

    @Override
    public int getLayoutId() {
        return 2131492964;
    }

}
