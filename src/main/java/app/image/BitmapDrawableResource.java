/*
 * Adapts a bitmap resource into a drawable resource. Each get builds a BitmapDrawable around the
 * wrapped bitmap using the given Resources. Size, recycling and initialization are all forwarded
 * to the wrapped bitmap resource.
 */
package app.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import com.bumptech.glide.load.engine.Initializable;
import com.bumptech.glide.load.engine.Resource;

import com.bumptech.glide.util.Preconditions;

public final class BitmapDrawableResource implements Resource<BitmapDrawable>, Initializable {

    private final Resources resources;
    private final Resource<Bitmap> bitmapResource;

    /**
     * Both arguments are checked for null here, so obtain is the only entry point that tolerates a
     * missing bitmap resource.
     */
    private BitmapDrawableResource(Resources resources,
                                    Resource<Bitmap> bitmapResource) {
        this.resources = Preconditions.checkNotNull(resources);
        this.bitmapResource = Preconditions.checkNotNull(bitmapResource);
    }

    // Returns null when there is no bitmap resource to wrap.
    public static Resource<BitmapDrawable> obtain(
            Resources resources, Resource<Bitmap> bitmapResource) {
        if (bitmapResource == null) {
            return null;
        }
        return new BitmapDrawableResource(resources, bitmapResource);
    }

    @Override
    public Class<BitmapDrawable> getResourceClass() {
        return BitmapDrawable.class;
    }

    @Override
    public BitmapDrawable get() {
        // A new drawable object is created on every call rather than cached.
        return new BitmapDrawable(resources, bitmapResource.get());
    }

    @Override
    public int getSize() {
        // The reported size is the wrapped bitmap's size; the drawable wrapper adds nothing to it.
        return bitmapResource.getSize();
    }

    @Override
    public void recycle() {
        bitmapResource.recycle();
    }

    // Forwards initialization to the wrapped bitmap resource when it supports it.
    @Override
    public void initialize() {
        if (bitmapResource instanceof Initializable) {
            ((Initializable) bitmapResource).initialize();
        }
    }

}
