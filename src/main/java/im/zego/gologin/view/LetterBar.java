/*
 * Draws the letters in equal-height cells from top to bottom and maps a touch's y position to the
 * cell under it. setString and setCurrentChar both upper-case their input, so a lowercase current
 * letter still matches a drawn one, and setEnableCurrentColor switches the highlight on. Each of
 * the three setters redraws, while the listener hears only down and move events.
 */
package im.zego.gologin.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical strip of letters; touching it reports the letter under the finger, and the current
 * letter can be shown in the highlight colour.
 */
public class LetterBar extends View {

    public interface IndexChangeListener {
        void onIndexChange(int index, float percent, String letter, float offsetY);
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * While this is empty, nothing is drawn and touches are ignored.
     */
    private String letters = "";
    private char currentChar;
    private boolean enableCurrentColor;
    private IndexChangeListener indexChangeListener;

    public LetterBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextAlign(Paint.Align.CENTER);
        // 11sp is converted to pixels with the display metrics, so the letters follow the user's
        // font scale.
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11, getResources().getDisplayMetrics()));
    }

    public void setString(String letters) {
        this.letters = letters == null ? "" : letters.toUpperCase();
        invalidate();
    }

    public void setCurrentChar(char currentChar) {
        this.currentChar = Character.toUpperCase(currentChar);
        invalidate();
    }

    public void setEnableCurrentColor(boolean enableCurrentColor) {
        this.enableCurrentColor = enableCurrentColor;
        invalidate();
    }

    public void setIndexChangeListener(IndexChangeListener indexChangeListener) {
        this.indexChangeListener = indexChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (letters.isEmpty()) {
            return;
        }
        // With a height of 520 px and 26 letters, each cell is 20 px tall.
        float cell = getHeight() / (float) letters.length();
        for (int i = 0; i < letters.length(); i++) {
            char letter = letters.charAt(i);
            paint.setColor(enableCurrentColor && letter == currentChar ? 0xff0072ff : 0xff2D2E32);
            // ascent is negative, so subtracting half of descent plus ascent moves the baseline
            // down until the glyph's middle sits at the cell's centre.
            canvas.drawText(String.valueOf(letter), getWidth() / 2f, cell * i + cell / 2 - (paint.descent() + paint.ascent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Returns true for every event, including up and cancel, so the view keeps receiving the
        // rest of the gesture.
        if (letters.isEmpty() || (action != MotionEvent.ACTION_DOWN && action != MotionEvent.ACTION_MOVE)) {
            return true;
        }
        // y is clamped to 0..1, and Math.max(1, height) avoids dividing by zero before layout.
        float percent = Math.max(0f, Math.min(1f, event.getY() / Math.max(1, getHeight())));
        // With 26 letters, a touch at 50% maps to index 13; at 100% the index would be 26, so it
        // is capped to 25.
        int index = Math.min(letters.length() - 1, (int) (percent * letters.length()));
        if (indexChangeListener != null) {
            indexChangeListener.onIndexChange(index, percent, String.valueOf(letters.charAt(index)), event.getY());
        }
        return true;
    }
}
