/*
 * Glide decoder that turns a GifDecoder into a Bitmap resource by taking the frame returned by
 * getNextFrame and wrapping it in a pooled BitmapResource, ignoring the requested size and
 * options.
 */
package app.bitmap;

import android.graphics.Bitmap;

import com.bumptech.glide.gifdecoder.GifDecoder;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;
import com.bumptech.glide.load.engine.Resource;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapResource;

public final class BitmapDecoder implements ResourceDecoder<GifDecoder, Bitmap> {

    private final BitmapPool bitmapPool;

    public BitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(GifDecoder source, Options options) {
        // Accepts every source, so Glide always picks this decoder for a GifDecoder.
        return true;
    }

    @Override
    public Resource<Bitmap> decode(GifDecoder source, int width, int height,
                                   Options options) {
        // BitmapResource.obtain returns null when the frame is null, so a failed frame yields no
        // resource.
        return BitmapResource.obtain(source.getNextFrame(), bitmapPool);
    }
}
