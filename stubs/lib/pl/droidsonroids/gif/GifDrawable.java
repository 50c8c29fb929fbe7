// Stand-in for pl.droidsonroids.gif.GifDrawable of android-gif-drawable. The real library is
// served but loads a native library built for Android devices, which cannot run on this JVM.
// Written from this app's callers (ChooseLoginActivity's background): a still image of the GIF's
// first frame.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.IOException;
import java.io.InputStream;

/**
 * Shows the first frame of a GIF, decoded with BitmapFactory; it does not animate.
 */
public class GifDrawable extends BitmapDrawable {

    public GifDrawable(InputStream stream) throws IOException {
        super(Resources.getSystem(), firstFrame(stream));
    }

    private static Bitmap firstFrame(InputStream stream) throws IOException {
        if (stream == null) {
            throw new IOException("no GIF stream");
        }
        Bitmap bitmap = BitmapFactory.decodeStream(stream);
        if (bitmap == null) {
            throw new IOException("cannot decode the GIF");
        }
        return bitmap;
    }
}
