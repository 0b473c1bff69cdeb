/*
 * Full-window dialog with bottom gravity on the BottomLoginSheetDialog theme, built from a layout
 * that holds text views with ids title, confirm and cancel. Every public constructor ends in init.
 * init sets the content, looks up those three views, blocks dismissal by back press or outside
 * touch, and shows the dialog at once. Callers therefore set texts and listeners on a dialog that
 * is already visible.
 */
package im.zego.gologin.custom.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import im.zego.gologin.R;

public class CommonDialog extends Dialog {

    private TextView title;
    private TextView cancel;
    private TextView confirm;

    public CommonDialog(Context context, int layoutId) {
        this(context, R.style.BottomLoginSheetDialog, layoutId);
    }

    private CommonDialog(Context context, int theme, int layoutId) {
        super(context, theme);
        init(context, layoutId);
    }

    public CommonDialog(Context context) {
        this(context, R.layout.common_dialog);
    }

    private void init(Context context, int layoutId) {

        final Window dailogWindow = getWindow();
        if (dailogWindow != null) {
            // Content goes on the window before the findViewById calls, so the lookups can find
            // the views; if the window were null all three views stay null and the setters below
            // would throw.
            dailogWindow.setContentView(layoutId);

            title = findViewById(R.id.title);
            confirm = findViewById(R.id.confirm);
            cancel = findViewById(R.id.cancel);

            final WindowManager.LayoutParams lp = dailogWindow.getAttributes();
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.gravity = Gravity.BOTTOM;
            dailogWindow.setAttributes(lp);
        }
        // With both cancel paths off, the dialog closes only when code such as a button listener
        // dismisses it.
        setCancelable(false);
        setCanceledOnTouchOutside(false);
        // Shown from the constructor, so creating the dialog also displays it.
        show();
    }

    public void setTitleMsg(String str) {
        title.setText(str);
    }

    public void setCancelContent(String str) {
        cancel.setText(str);
    }

    public void setSureContent(String str) {
        confirm.setText(str);
    }

    public void setSureListener(View.OnClickListener listener) {
        // The listener is captured in a lambda, so a null listener only fails when the button is
        // tapped.
        confirm.setOnClickListener(v -> listener.onClick(v));
    }

    public void setCancelListener(View.OnClickListener listener) {
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
            }
        });
    }
}
