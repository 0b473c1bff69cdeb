/*
 * Builds a simple vertical pick-list popup. A layout is inflated once into a container, and the
 * add methods append title, command, divider and spacer views to it in call order, each returning
 * this so calls chain. showAtLocation wraps that same container in a PopupWindow, which it creates
 * on the first show, and dims the host Activity window while the popup is visible; onDismiss
 * restores it. Clicking a command runs its listener and closes the popup. In radio mode the click
 * also moves the selected state to the clicked item.
 */
package im.zego.roomkitdemo.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.content.res.AppCompatResources;

import im.zego.roomkitdemo.DemoUtils;
import im.zego.roomkitdemo.R;

import java.util.ArrayList;
import java.util.List;

public class ZegoSelectPopupWindow implements PopupWindow.OnDismissListener {
    public interface ICommandListener {
        void onClickListener(View v);
    }

    private Context mContext;
    private ViewGroup mContainer;
    private PopupWindow mPopupWindow;
    /**
     * Every command TextView added, in order. clearSelect walks only this list, so titles,
     * dividers and spacers are never selected or deselected.
     */
    private List<TextView> itemList = new ArrayList<>();

    private PopupWindow.OnDismissListener mOnDismissListener;

    /**
     * Height in px for commands added after it is set; setItemHeight does not resize commands
     * already added.
     */
    private int mItemHeight;
    /**
     * Popup size in px, captured at construction and read only when the PopupWindow is first
     * created.
     */
    private int mWidth;
    private int mHeight;

    private boolean isRadio;
    /**
     * In radio mode, the last clicked command; clicking the same view again leaves the selection
     * as it is.
     */
    private TextView selectText;

    public ZegoSelectPopupWindow(Context context, int layoutID, int width, int height, int itemHeight) {
        mContext = context;
        // Inflated without a parent, and the root must be a ViewGroup or this cast fails; the add
        // methods pass LinearLayout.LayoutParams to it.
        mContainer = (ViewGroup) LayoutInflater.from(mContext).inflate(layoutID,null);
        mWidth = width;
        mHeight = height;
        mItemHeight = itemHeight;
        itemList.clear();
        selectText = null;
    }

    public ZegoSelectPopupWindow(Context context, int width, int height) {
        // The default item height is 50dp converted to px.
        this(context, R.layout.roomkit_popup_environment_layout, width, height, DemoUtils.dp2px(context, 50f));
    }

    public ZegoSelectPopupWindow(Context context, int width, int height, int itemHeight) {
        this(context, R.layout.roomkit_popup_environment_layout, width, height, itemHeight);
    }

    public ZegoSelectPopupWindow addTitle(int titleResId) {
        return this.addTitle(mContext.getString(titleResId));
    }

    public ZegoSelectPopupWindow addTitle(String title) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,
                        DemoUtils.dp2px(mContext,50f));
        lp1.gravity = Gravity.CENTER;

        TextView titleView = new TextView(mContext);
        titleView.setGravity(Gravity.CENTER);
        titleView.setText(title);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f);
        titleView.setTextColor(mContext.getResources().getColor(R.color.roomkit_pop_title_color));

        // The title goes in at index 0, above anything added earlier, while addDivider appends its
        // line after the last child.
        mContainer.addView(titleView, 0, lp1);
        addDivider();
        return this;
    }

    public ZegoSelectPopupWindow setItemHeight(int height) {
        mItemHeight = height;
        return this;
    }

    public ZegoSelectPopupWindow addCommand(String caption, boolean selected, ICommandListener listener) {
        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,mItemHeight);
        lp1.gravity = Gravity.CENTER;

        TextView command = buildTextView(caption, listener);
        // Sets the initial selected state; the two-argument overload leaves it unset.
        command.setSelected(selected);
        itemList.add(command);
        mContainer.addView(command, lp1);
        return this;
    }

    public ZegoSelectPopupWindow addCommand(String caption,ICommandListener listener) {
        TextView command = buildTextView(caption, listener);

        LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT,mItemHeight);
        lp1.gravity = Gravity.CENTER;

        itemList.add(command);
        mContainer.addView(command, lp1);
        return this;
    }

    /**
     * With a null listener the click does nothing: the popup stays open and the selection is
     * unchanged. Otherwise the listener runs first, then the popup closes, then in radio mode
     * every item is deselected before the clicked one is selected, so one command ends up
     * selected.
     */
    private void itemClick(ICommandListener listener, TextView command,View v) {
        if (listener == null) {
            return;
        }
        listener.onClickListener(v);
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
        if (isRadio) {
            if (selectText != v) {
                try {
                    selectText = (TextView) v;
                } catch (Exception e) {
                    Log.e("ZegoPopupWindow", e.toString());
                }
                clearSelect();
                command.setSelected(true);
            }
        }
    }

    public void clearSelect() {
        if (itemList == null) {
            return;
        }

        for (TextView tv : itemList) {
            tv.setSelected(false);
        }
    }

    public ZegoSelectPopupWindow addDivider() {
        View divider = new View(mContext);
        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams
                (ViewGroup.LayoutParams.MATCH_PARENT, 1);
        divider.setBackgroundColor(Color.parseColor("#ececec"));
        mContainer.addView(divider, lp2);
        return this;
    }

    public ZegoSelectPopupWindow addSpace(int height) {
        TextView spaceView = new TextView(mContext);

        LinearLayout.LayoutParams spaceParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, height);
        mContainer.addView(spaceView, spaceParam);

        return this;
    }

    public void showAtLocation(View parent, int gravity, int x, int y) {
        if (mPopupWindow == null) {
            // Created on the first show and reused afterwards. Width and height are fixed at this
            // point, but views added later still appear because the container is the same object.
            mPopupWindow = new PopupWindow(mContainer, mWidth, mHeight);
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            // This background drawable, together with outside-touchable and focusable, lets a
            // touch outside the popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOnDismissListener(this);
            mPopupWindow.setAnimationStyle(R.style.Roomkit_BottomDialogAnimation);
        }

        // A show request while the popup is already visible is ignored, so the window is not
        // dimmed twice.
        if (!mPopupWindow.isShowing()) {
            mPopupWindow.showAtLocation(parent, gravity, x, y);
            setBackgroundAlpha(0.85f);
        }
    }

    /**
     * 设置背景透明度
     */
    private void setBackgroundAlpha(float alpha) {
        // Dimming applies only when the context is an Activity; with any other context the popup
        // shows undimmed.
        if (mContext instanceof Activity) {
            WindowManager.LayoutParams lp = ((Activity) mContext).getWindow().getAttributes();
            lp.alpha = alpha;
            ((Activity) mContext).getWindow().setAttributes(lp);
        }

    }

    /**
     * Registered on the PopupWindow, so it runs on every dismissal, including outside touches and
     * item clicks, and brings the window alpha back to 1.
     */
    @Override
    public void onDismiss() {
        setBackgroundAlpha(1f);
    }

    public void dismiss() {
        if (mPopupWindow != null) {
            mPopupWindow.dismiss();
        }
    }

    public ZegoSelectPopupWindow setRadio(boolean isRadio) {
        this.isRadio = isRadio;
        return this;
    }

    private TextView buildTextView(String caption, ICommandListener listener) {
        TextView command = new TextView(mContext);
        command.setGravity(Gravity.CENTER);
        command.setText(caption);
        command.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16f);
        command.setTextColor(AppCompatResources.getColorStateList(mContext,R.color.roomkit_pop_item_text_color));
        // The lambda captures command, which is the same view passed in as v, so itemClick
        // receives the clicked item both ways.
        command.setOnClickListener(v -> {
            itemClick(listener, command, v);
        });
        return command;
    }
}
