package app.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * Loads network images through Glide.
 */
public class ImageLoader {

    public static void load(Context context, String url, ImageView imageView) {
        Glide.with(context).load(url).into(imageView);
    }

    /**
     * Fetches the image into Glide's cache so a later load shows it at once.
     */
    public static void preload(Context context, String url) {
        Glide.with(context).load(url).preload();
    }
}
