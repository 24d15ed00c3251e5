package app.loader;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;

import data.UriDataFetcher;
import decode.DecodeOptions;
import mediastore.MediaStoreStreamUtil;
import mediastore.MediaStoreUriUtil;
import q1.n_2;
import q1.o_2;
import q1.r_2;

/**
 * Loader that provides the InputStream of a Uri.
 */
public class UriStreamLoader implements n_2<Uri, InputStream> {

    private final Context appContext;

    public UriStreamLoader(Context context) {
        // Keeps the application context, not the one passed in, so a loader built from a
        // short-lived component does not hold that component.
        this.appContext = context.getApplicationContext();
    }

    @Override
    public n_2.a_2<InputStream> a(Uri uri, int width, int height, DecodeOptions options) {
        // Only sizes accepted by MediaStoreUriUtil.isSupportedSize get a result; any other width
        // or height yields null.
        if (MediaStoreUriUtil.isSupportedSize(width, height)) {
            return new n_2.a_2<>(new UriDataFetcher(uri), MediaStoreStreamUtil.buildFetcher(appContext, uri));
        }

        return null;
    }

    @Override
    public boolean b(Uri uri) {
        // Depends on the Uri alone; size is checked later.
        return MediaStoreUriUtil.isSupportedUri(uri);
    }

    /**
     * Factory of UriStreamLoader
     */
    public static class Factory implements o_2<Uri, InputStream> {

        private final Context appContext;

        public Factory(Context context) {
            this.appContext = context;
        }

        @Override
        public n_2<Uri, InputStream> a(r_2 multiFactory) {
            return new UriStreamLoader(appContext);
        }

    }

}
