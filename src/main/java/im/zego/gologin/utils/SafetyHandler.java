/*
 * A Handler tied to an activity or fragment lifecycle that forwards each message to a listener
 * together with a bound object held behind a soft reference. with() registers the handler as a
 * lifecycle observer, and bind() must follow before messages are handled, otherwise they are
 * dropped. On destroy it removes pending messages, clears the reference, refuses later sends and
 * stops observing.
 */
package im.zego.gologin.utils;

import android.os.Handler;
import android.os.Message;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.lang.ref.SoftReference;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * When you need to use Handler, you can use SafetyHandler instead.
 * Use guidance
 * 1. SafetyHandler handler = SafetyHandler.with(activity).bind(object,iHandler);
 * 2. after generate a handler object, waiting to release automatically
 */
public class SafetyHandler<T> extends Handler implements LifecycleObserver {

	/**
	 * Under a soft reference the task and its bound object may be reclaimed under memory pressure,
	 * after which messages are dropped without any call to the listener.
	 */
	private SoftReference<Task<T>> softReference;

	private Lifecycle lifecycle;
	/**
	 * Set once on destroy and never reset, so the handler stays closed afterwards.
	 */
	private AtomicBoolean destroy = new AtomicBoolean(false);

	public static <T> SafetyHandler<T> with(FragmentActivity activity) {
		SafetyHandler<T> safetyHandler = new SafetyHandler<>();
		safetyHandler.lifecycle = activity.getLifecycle();
		safetyHandler.lifecycle.addObserver(safetyHandler);
		return safetyHandler;
	}

	public static <T> SafetyHandler<T> with(Fragment fragment) {
		SafetyHandler<T> safetyHandler = new SafetyHandler<>();
		safetyHandler.lifecycle = fragment.getLifecycle();
		safetyHandler.lifecycle.addObserver(safetyHandler);
		return safetyHandler;
	}

	public SafetyHandler<T> bind(T bindObject, HandlerListener<T> handlerListener) {
		softReference = new SoftReference<>(new Task<>(bindObject, handlerListener));
		return this;
	}

	/**
	 * sendMessage, sendMessageDelayed and post route through this method, so after destroy they
	 * return false and enqueue nothing.
	 */
	@Override
	public boolean sendMessageAtTime(Message msg, long uptimeMillis) {
		if (destroy.get()) {
			return false;
		}

		return super.sendMessageAtTime(msg, uptimeMillis);
	}

	@Override
	public void handleMessage(Message msg) {
		Task<T> task = getReference();
		if (task != null && task.listener != null) {
			task.listener.handMessage(task.bindObject, msg);
		}
	}

	protected Task<T> getReference() {
		return softReference == null ? null : softReference.get();
	}

	@OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
	public void onDestroy() {
		// Pending messages are removed first, so none reaches the listener after the bound object
		// is released.
		releaseTask();
		releaseReference();

		destroy.compareAndSet(false, true);
		if (lifecycle != null) {
			lifecycle.removeObserver(this);
			this.lifecycle = null;
		}
	}

	private void releaseReference() {
		if (getReference() != null) {
			softReference.clear();
			softReference = null;
		}
	}

	private void releaseTask() {
		this.removeCallbacksAndMessages(null);
	}


	private static class Task<T> {
		private T bindObject;
		private HandlerListener<T> listener;

		public Task(T bindObject, HandlerListener<T> listener) {
			this.bindObject = bindObject;
			this.listener = listener;
		}
	}

	public interface HandlerListener<T> {
		void handMessage(T bindObject, Message msg);
	}
}
