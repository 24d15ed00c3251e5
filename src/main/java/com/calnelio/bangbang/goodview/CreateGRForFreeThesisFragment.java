package com.calnelio.bangbang.goodview;

import review.CreateGoodReviewFragment;

/**
 * Overrides nothing, so its review type and layout come from the parent.
 */
public class CreateGRForFreeThesisFragment extends CreateGoodReviewFragment {
}
