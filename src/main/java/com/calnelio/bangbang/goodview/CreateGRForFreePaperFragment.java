/*
 * Fragment that hands SelriTraFragment the review type "2" and its own layout resource.
 */
package com.calnelio.bangbang.goodview;

import app.selritra.SelriTraFragment;

public class CreateGRForFreePaperFragment extends SelriTraFragment {

    @Override
    public String getReviewType() {
        return "2";
    }

    @Override
    public int getLayoutId() {
        return 2131492965;
    }

}
