/*
 * A FrameLayout holding a centred ProgressBar, attached to a parent on show so that it fills the
 * parent. The setters only record choices; show turns them into a background colour and adds the
 * view once, and dismiss detaches it from whatever parent holds it. Every instance gets the click
 * listener, so a cancelable shade closes when tapped.
 */
package im.zego.gologin.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * A full-screen loading shade with a spinner, laid over a window's views.
 */
public class ProcessView extends FrameLayout {

    private boolean isShowShade;
    private boolean cancelable;
    private boolean isDark;

    public ProcessView(Context context) {
        super(context);
        addView(new ProgressBar(context), new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        // The shade takes the taps meant for the views under it.
        setOnClickListener(v -> {
            if (cancelable) {
                dismiss();
            }
        });
    }

    public ProcessView setIsShowShade(boolean isShowShade) {
        this.isShowShade = isShowShade;
        return this;
    }

    public ProcessView setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public ProcessView setIsDark(boolean isDark) {
        this.isDark = isDark;
        return this;
    }

    public void show(ViewGroup parent) {
        // Without a shade the background is transparent but the view still takes taps; otherwise
        // 0xCC alpha gives about 80% black when dark and 80% white when not.
        setBackgroundColor(!isShowShade ? Color.TRANSPARENT : isDark ? 0xCC000000 : 0xCCFFFFFF);
        // A second show does not add the view again; given a different parent, the view stays
        // where it is and only its colour changes.
        if (getParent() == null) {
            parent.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        // Does nothing when the view is not shown.
        if (getParent() != null) {
            ((ViewGroup) getParent()).removeView(this);
        }
    }
}
