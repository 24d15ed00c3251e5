package com.calnelio.bang.goodview;

import app.selritra.SelriTraFragment;

/**
 * Overrides nothing, so it uses SelriTraFragment's benefit type and layout.
 */
public class CreateGRForFreeThesisFragment extends SelriTraFragment {
}
