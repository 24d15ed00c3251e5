package app.bitmap;

import android.graphics.Bitmap;

import app.image.BitmapResource;
import decoder.DecodeOptions;
import decoder.ResourceDecoder;
import engine.load.Resource;
import pool.BitmapPool;
import source.ImageSource;

public final class BitmapDecoder implements ResourceDecoder<ImageSource, Bitmap> {

    private final BitmapPool bitmapPool;

    public BitmapDecoder(BitmapPool bitmapPool) {
        this.bitmapPool = bitmapPool;
    }

    @Override
    public boolean handles(ImageSource source, DecodeOptions options) {
        return true;
    }

    @Override
    public Resource<Bitmap> decode(ImageSource source, int width, int height,
                                   DecodeOptions options) {
        return BitmapResource.obtain(source.getData(), bitmapPool);
    }
}
