/*
 * Detects the soft keyboard for subclasses by watching layout changes of the view with id
 * rootLayout. When the window's root view is taller than that layout by more than the content
 * area's top offset, the keyboard counts as shown. Each layout pass calls onShowKeyboard or
 * onHideKeyboard and sends a matching local broadcast. A subclass must call
 * attachKeyboardListeners after its layout is set, and onDestroy detaches the listener.
 */
package com.quabetix.parents.Util;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;

import com.quabetix.parents.R;

public class BaseAppCompatActivity extends AppCompatActivity {

	private ViewGroup rootLayout = null;
	private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
		@Override
		public void onGlobalLayout() {
			int heightDiff = rootLayout.getRootView().getHeight()
					- rootLayout.getHeight();
			int contentViewTop = getWindow().findViewById(
					Window.ID_ANDROID_CONTENT).getTop();
			LocalBroadcastManager brdManager = LocalBroadcastManager
					.getInstance(BaseAppCompatActivity.this);
			// If the gap is no larger than the content top offset, only the bars above the content
			// explain it. For example, a gap of 900 with a top of 75 gives a keyboardHeight of
			// 825.
			if (heightDiff <= contentViewTop) {
				onHideKeyboard();
				Intent intent = new Intent("KeyboardWillHide");
				brdManager.sendBroadcast(intent);
			} else {
				int keyboardHeight = heightDiff - contentViewTop;
				onShowKeyboard(keyboardHeight);
				Intent intent = new Intent("KeyboardWillShow");
				intent.putExtra("KeyboardHeight", keyboardHeight);
				brdManager.sendBroadcast(intent);
			}
		}
	};
	private boolean keyboardListenersAttached = false;

	protected void attachKeyboardListeners() {
		if (keyboardListenersAttached) {
			return;
		}

		rootLayout = (ViewGroup) findViewById(R.id.rootLayout);
		rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(
				keyboardLayoutListener);
		keyboardListenersAttached = true;
	}

	protected void onShowKeyboard(int keyboardHeight) {
	}

	protected void onHideKeyboard() {
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (keyboardListenersAttached) {
			rootLayout.getViewTreeObserver().removeOnGlobalLayoutListener(
					keyboardLayoutListener);
		}
	}
}
