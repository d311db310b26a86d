/*
 * Loads an image path into an ImageView with Glide, centre-cropped with a cross-fade, showing the
 * given placeholder while loading and on error.
 */
package great.easychat.help.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.request.RequestOptions;

import great.easychat.help.R;

public class ImageLoader {
    public static void loadImage(Context context, String imagePath, ImageView imageView) {
        // Uses default_square_middle as both placeholder and error image.
        loadImage(context, imagePath, imageView, R.drawable.default_square_middle);
    }

    public static void loadImage(Context context, String imagePath, ImageView imageView, int defalutImageId) {
        if (imagePath.startsWith("http://cdn") && (imagePath.endsWith(".jpg") || imagePath.endsWith(".png") )) {
            imagePath = imagePath + "?imageView2/2/w/600";
        }
        RequestOptions options = new RequestOptions()

                .placeholder(defalutImageId)
                .centerCrop()
                .error(defalutImageId);
        Glide.with(context).load(imagePath)
                .apply(options)
                .transition(DrawableTransitionOptions.withCrossFade())
                .into(imageView);
    }
}
