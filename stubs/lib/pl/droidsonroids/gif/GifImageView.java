// Stand-in for pl.droidsonroids.gif.GifImageView of android-gif-drawable. The real library is
// served but loads a native library built for Android devices, which cannot run on this JVM.
// Written from this app's callers (ChooseLoginActivity, layout fragment_login_3): a plain
// ImageView.
package pl.droidsonroids.gif;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifImageView extends ImageView {

    public GifImageView(Context context) {
        super(context);
    }

    public GifImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
