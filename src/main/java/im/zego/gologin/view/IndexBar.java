package im.zego.gologin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * The country list's index strip beside the letter bar; it draws nothing of its own.
 */
public class IndexBar extends View {

    public IndexBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
