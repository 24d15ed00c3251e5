/*
 * Decodes a Bitmap from an InputStream by layering it for the downsampler: the source is buffered
 * (reused when already buffered), wrapped so read exceptions are captured, and wrapped again to
 * enforce marks. A callback links these layers to the downsampler, adjusting the buffer's mark
 * limit once bounds are read and rethrowing any captured read error after decoding. The wrappers
 * are released in finally whatever the outcome.
 */
package app.image;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.ExceptionPassthroughInputStream;
import com.bumptech.glide.util.MarkEnforcingInputStream;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.ResourceDecoder;

import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.Downsampler;
import com.bumptech.glide.load.resource.bitmap.RecyclableBufferedInputStream;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ArrayPool byteArrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height,
                               Options options)
            throws IOException {

        RecyclableBufferedInputStream bufferedStream;
        final boolean ownsBufferedStream;
        // Reusing an already-buffered stream avoids a second buffer, and the ownership flag keeps
        // the caller's stream from being released here.
        if (source instanceof RecyclableBufferedInputStream) {
            bufferedStream = (RecyclableBufferedInputStream) source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableBufferedInputStream(source, byteArrayPool);
            ownsBufferedStream = true;
        }

        // The exception-capturing layer keeps an IOException raised while reading available to the
        // callback after the downsampler has finished.
        ExceptionPassthroughInputStream exceptionStream = ExceptionPassthroughInputStream.obtain(bufferedStream);
        MarkEnforcingInputStream invalidatingStream = new MarkEnforcingInputStream(exceptionStream);
        DownsampleCallback callbacks = new DownsampleCallback(bufferedStream, exceptionStream);

        try {
            return downsampler.decode(invalidatingStream, width, height, options, callbacks);
        } finally {
            exceptionStream.release();
            if (ownsBufferedStream) {
                // Only release the buffered stream when it was created here.
                bufferedStream.release();
            }
        }
    }

    @Override
    public boolean handles(InputStream source, Options options) {
        return downsampler.handles(source);
    }

    static class DownsampleCallback implements Downsampler.DecodeCallbacks {

        private final RecyclableBufferedInputStream stream;
        private final ExceptionPassthroughInputStream reader;

        DownsampleCallback(RecyclableBufferedInputStream stream, ExceptionPassthroughInputStream reader) {
            this.stream = stream;
            this.reader = reader;
        }

        @Override
        public void onObtainBounds() {
            // Invoked by the downsampler after the image bounds are read; fixes the buffer's mark
            // limit at that point.
            stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
            // A decode can finish with a bitmap even though reading failed. The bitmap is returned
            // to the pool before the stored error is thrown, so it is not leaked.
            IOException e = reader.getException();
            if (e != null) {
                if (downsampled != null) {
                    bitmapPool.put(downsampled);
                }
                throw e;
            }
        }
    }
}
