package base;

import android.content.Context;
import android.os.Bundle;

import app.ui.BaseActivity;

import com.calnelio.bangbang.R;

/**
 * Base of the service-order create screens (AIGC detection, correction, PPT, formatting). Its
 * layout only holds CreateCommonOrderFragment, which inflates getLayoutId() as its own view and
 * reads the other getters through its host. Subclasses track their page view in onResume.
 */
public abstract class BaseOrderActivity extends BaseActivity {

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public String getPageName() {
        return getClass().getName();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_create_common_order);
    }

    /**
     * Layout of the fragment's view.
     */
    public abstract int getLayoutId();

    /**
     * Order type code as a decimal integer string (d4.OrderType).
     */
    public abstract String getOrderTypeCode();

    /**
     * Header title.
     */
    public abstract String getSubtitleText();

    /**
     * Header text under the title.
     */
    public abstract String getIntroText();

    /**
     * Upload prompt; null keeps the layout's prompt.
     */
    public String getExtraText() {
        return null;
    }

    /**
     * Heading of the description; null where the host has none.
     */
    public String getDescriptionTitle() {
        return null;
    }
}
