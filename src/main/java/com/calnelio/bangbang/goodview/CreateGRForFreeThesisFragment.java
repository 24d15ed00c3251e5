/*
 * Inherits all of SelriTraFragment's behaviour with no overrides of its own.
 */
package com.calnelio.bangbang.goodview;

import app.selritra.SelriTraFragment;

public class CreateGRForFreeThesisFragment extends SelriTraFragment {
}
