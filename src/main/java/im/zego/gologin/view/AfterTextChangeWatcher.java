/*
 * Adapts TextWatcher to a single-method listener: the before-change and during-change callbacks do
 * nothing, and afterTextChanged passes the Editable straight on.
 */
package im.zego.gologin.view;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * A TextWatcher that only reports the text after each change.
 */
public class AfterTextChangeWatcher implements TextWatcher {

    public interface AfterTextChangeListener {
        void afterTextChanged(Editable s);
    }

    private final AfterTextChangeListener listener;

    /**
     * The listener must not be null, because afterTextChanged calls it without a check.
     */
    public AfterTextChangeWatcher(AfterTextChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        listener.afterTextChanged(s);
    }
}
