package app.image;

import android.graphics.Bitmap;

import engine.load.Resource;

import support.ImageReader;
import support.ReaderBridge;

import decode.DecodeOptions;
import decode.ResourceDecoder;

import pool.ByteArrayPool;
import pool.BitmapPool;

import java.io.IOException;
import java.io.InputStream;

public class StreamBitmapDecoder implements ResourceDecoder<InputStream, Bitmap> {
    private final Downsampler downsampler;
    private final ByteArrayPool byteArrayPool;

    public StreamBitmapDecoder(Downsampler downsampler, ByteArrayPool byteArrayPool) {
        this.downsampler = downsampler;
        this.byteArrayPool = byteArrayPool;
    }

    @Override
    public Resource<Bitmap> decode(InputStream source, int width, int height,
                               DecodeOptions options)
            throws IOException {

        RecyclableStream bufferedStream;
        final boolean ownsBufferedStream;
        // A stream that is already buffered is reused rather than wrapped again. The caller still
        // owns it and must release it.
        if (source instanceof RecyclableStream) {
            bufferedStream = (RecyclableStream) source;
            ownsBufferedStream = false;
        } else {
            bufferedStream = new RecyclableStream(source, byteArrayPool);
            ownsBufferedStream = true;
        }

        // The reader records read failures instead of throwing them, so onDecodeComplete can
        // rethrow them after decoding.
        ImageReader exceptionStream = ImageReader.obtain(bufferedStream);
        ReaderBridge invalidatingStream = new ReaderBridge(exceptionStream);
        DownsampleCallback callbacks = new DownsampleCallback(bufferedStream, exceptionStream);

        try {
            return downsampler.decode(invalidatingStream, width, height, options, callbacks);
        } finally {
            // Runs in finally, so the reader and any stream created here are released on both
            // success and exception.
            exceptionStream.release();
            if (ownsBufferedStream) {
                // Only release the buffered stream when it was created here.
                bufferedStream.release();
            }
        }
    }

    @Override
    public boolean handles(InputStream source, DecodeOptions options) {
        return downsampler.handles(source);
    }

    static class DownsampleCallback implements Downsampler.DecodeCallbacks {

        private final RecyclableStream stream;
        private final ImageReader reader;

        DownsampleCallback(RecyclableStream stream, ImageReader reader) {
            this.stream = stream;
            this.reader = reader;
        }

        @Override
        public void onObtainBounds() {
            // Called once the bounds have been read. From then on the mark limit of the buffered
            // stream stays fixed.
            stream.fixMarkLimit();
        }

        @Override
        public void onDecodeComplete(BitmapPool bitmapPool, Bitmap downsampled) throws IOException {
            // A decode can return a bitmap even after the stream failed. That bitmap goes back to
            // the pool before the stored exception is thrown, so it is not leaked.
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
