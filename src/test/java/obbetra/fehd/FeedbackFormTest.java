package obbetra.fehd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * Job 88: the feedback form from the main menu checks its fields in order before anything is sent;
 * each error goes as soon as its field is typed in. (Sending needs the vendor's server.)
 */
@RunWith(RobolectricTestRunner.class)
public class FeedbackFormTest {

    @Test
    public void sendNamesTheFirstMissingOrWrongFieldAndTypingClearsIt() {
        FeApp.getSettings().setUsername("not a mail");
        FileLister lister = ListerScreen.launch().get();
        ListerSteps.chooseMenu(lister, R.id.menu_feedback);
        Intent started = shadowOf(lister).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), started.getComponent().getClassName());
        FeedbackActivity form = Robolectric.buildActivity(FeedbackActivity.class, started).setup().get();
        assertEquals("", form.emailField.getText().toString());
        Button send = button(form.getWindow().getDecorView(), "Send");

        send.performClick();
        assertError(form.subjectField, form.getString(R.string.feedback_subject_warning));
        form.subjectField.setText("Crash");
        assertNull(form.subjectField.getError());

        send.performClick();
        assertError(form.messageField, form.getString(R.string.feedback_content));
        form.messageField.setText("It stops when I copy.");
        assertNull(form.messageField.getError());

        send.performClick();
        assertError(form.usernameField, form.getString(R.string.feedback_username_warning));
        form.usernameField.setText("Ann");

        send.performClick();
        assertError(form.emailField, form.getString(R.string.feedback_email_warning));
        form.emailField.setText("ann@");
        assertNull(form.emailField.getError());

        send.performClick();
        assertError(form.emailField, form.getString(R.string.feedback_email_error));
        assertFalse(form.isFinishing());

        button(form.getWindow().getDecorView(), "Clear").performClick();
        assertEquals("", form.subjectField.getText().toString() + form.messageField.getText()
                + form.usernameField.getText() + form.emailField.getText());
    }

    @Test
    public void aStoredUserNameThatIsAMailAddressFillsTheMailField() {
        FeApp.getSettings().setUsername("ann@example.org");
        FeedbackActivity form = Robolectric.setupActivity(FeedbackActivity.class);
        assertEquals("ann@example.org", form.emailField.getText().toString());
    }

    private static void assertError(EditText field, String error) {
        assertEquals(error, String.valueOf(field.getError()));
        assertTrue(field.hasFocus());
    }

    private static Button button(View v, String text) {
        if (v instanceof Button && text.equals(((Button) v).getText().toString())) {
            return (Button) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                Button b = button(((ViewGroup) v).getChildAt(i), text);
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }
}
