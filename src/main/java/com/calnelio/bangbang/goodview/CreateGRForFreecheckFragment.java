package com.calnelio.bangbang.goodview;

import review.CreateGoodReviewFragment;

public class CreateGRForFreecheckFragment extends CreateGoodReviewFragment {

    @Override
    public String getReviewType() {
        // Differs from the free-paper form, which returns "2".
        return "1";
    }

    @Override
    public int getLayoutId() {
        return 2131492964;
    }

}
