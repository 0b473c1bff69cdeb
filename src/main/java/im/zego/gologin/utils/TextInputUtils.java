/*
 * Enables a main view only while every bound EditText passes its condition. Each bound field
 * registers this object as its text watcher, so any edit re-checks all conditions in binding order
 * and stops at the first failure. A state change also toggles the selected state and tells an
 * optional listener. release unregisters the watchers, after which checks do nothing.
 */
package im.zego.gologin.utils;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import java.util.ArrayList;
import java.util.List;

/**
 * Multiple EditText witch were bound together to control Main Control Widget enable or not
 */
public class TextInputUtils implements TextWatcher {

	private List<Entry> mViewSet;
	private View mMainView;
	private IBtnOnClickListener mIBtnOnClickListener;

	public TextInputUtils(View mainView) {
		this(mainView, true);
	}

	public TextInputUtils(View mainView, boolean defaultEnable) {
		if (mainView == null) {
			throw new IllegalArgumentException("The view is empty");
		}
		this.mMainView = mainView;
		// Runs before any field is bound and before a listener can be set, so the initial state
		// reaches no listener.
		setEnabled(defaultEnable);
		if (mViewSet == null) { // 绑定登录控件
			mViewSet = new ArrayList<>();
		}
	}

	public TextInputUtils bindConditionView(EditText et) {
		return bindConditionView(et, new Condition() {
			@Override
			public boolean isCondition(EditText editText) {
				// The default condition is text that is not blank after trimming, so spaces alone
				// keep the view disabled.
				String content = editText.getText().toString().trim();
				return !TextUtils.isEmpty(content);
			}
		});
	}

	public TextInputUtils bindConditionView(EditText et, Condition condition) {
		if (et == null) {
			return this;
		}

		// Binding does not re-evaluate, so call handleCondition to apply the new condition before
		// the next edit.
		et.addTextChangedListener(this);
		Entry entry = new Entry();
		entry.editText = et;
		entry.condition = condition;
		mViewSet.add(entry);

		return this;
	}

	public void release() {
		if (mViewSet == null) {
			return;
		}

		for (Entry entry : mViewSet) {
			entry.editText.removeTextChangedListener(this);
		}

		mViewSet.clear();
		mViewSet = null;
	}


	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	public void afterTextChanged(Editable s) {
		handleCondition();
	}

	public TextInputUtils handleCondition() {
		if (mViewSet == null) {
			return this;
		}
		// With no fields bound, enable stays true and the view becomes enabled.
		boolean enable = true;
		for (Entry entry : mViewSet) {
			EditText editText = entry.editText;
			enable = entry.condition.isCondition(editText);
			if (!enable) {
				break;
			}
		}
		setEnabled(enable);
		return this;
	}

	protected void setEnabled(boolean enabled) {
		// Only changes act: repeated checks with the same result leave the view and the listener
		// untouched.
		if (enabled == mMainView.isEnabled()) {
			return;
		}
		mMainView.setEnabled(enabled);
		mMainView.setSelected(enabled);
		if (mIBtnOnClickListener != null) {
			mIBtnOnClickListener.loginBtn(enabled);
		}
	}

	public TextInputUtils setIBtnOnClickListener(IBtnOnClickListener iBtnOnClickListener) {
		mIBtnOnClickListener = iBtnOnClickListener;
		return this;
	}

	public interface IBtnOnClickListener {
		void loginBtn(boolean isEnabled);
	}


	public static class Entry {
		private Condition condition;
		private EditText editText;
	}

	public interface Condition {
		boolean isCondition(EditText editText);
	}
}
