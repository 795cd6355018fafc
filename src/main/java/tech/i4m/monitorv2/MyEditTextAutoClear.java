package tech.i4m.monitorv2;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

/**
 * Number field that clears its text when it gains focus, so that a new value is typed over an
 * empty field.
 */
public class MyEditTextAutoClear extends AppCompatEditText {

	public MyEditTextAutoClear(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);
		if (focused) {
			setText("");
		}
	}
}
