/*
 * Checks that TextInputUtils enables its main view only when every bound EditText passes its
 * condition. It also checks that the listener fires only when that combined state changes, and
 * that release stops the tracking.
 */
package im.zego.gologin.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import org.robolectric.RuntimeEnvironment;
import java.util.ArrayList;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TextInputUtilsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void mainViewFollowsEveryConditionAndListenerSeesOnlyTransitions() {
        View button = new View(context);
        EditText phone = new EditText(context);
        EditText code = new EditText(context);
        List<Boolean> seen = new ArrayList<>();
        // phone uses an explicit 11-character predicate. code uses the default check, which the
        // test shows rejects whitespace-only text and accepts "1234".
        TextInputUtils inputs = new TextInputUtils(button)
                .bindConditionView(phone, editText -> editText.getText().length() == 11)
                .bindConditionView(code)
                .setIBtnOnClickListener(seen::add)
                .handleCondition();
        // handleCondition evaluates at once, and it reports that first false to the listener.
        assertFalse(button.isEnabled());

        phone.setText("13800000000");
        assertFalse(button.isEnabled());
        code.setText("   ");
        assertFalse(button.isEnabled());
        code.setText("1234");
        assertTrue(button.isEnabled());
        assertTrue(button.isSelected());
        // Changing code to "12345" keeps the state true, so no callback fires. Shortening phone to
        // "138" flips the state to false.
        code.setText("12345");
        phone.setText("138");
        assertFalse(button.isEnabled());
        assertEquals(List.of(false, true, false), seen);

        // After release, edits no longer change the button, even ones that would satisfy every
        // condition.
        inputs.release();
        phone.setText("13800000000");
        assertFalse(button.isEnabled());
    }
}
