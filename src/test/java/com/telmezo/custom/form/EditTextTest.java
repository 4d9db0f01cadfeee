/*
 * Tests the form field on its own, under Robolectric's plain Application and without the app or
 * its servers. XML attributes must set up the hint, input type, character counter and validators;
 * validators speak in a fixed order so only the first failing one's message shows; a repeat field
 * bound to another field by id checks that it matches; and the text, the error and the dirty flag
 * must survive a save and restore through a Parcel.
 */
package com.telmezo.custom.form;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.SparseArray;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telmezo.custom.prod.app_52685.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class EditTextTest {
    private final Context _context = RuntimeEnvironment.getApplication();

    private static String _text(EditText field, int id) {
        return ((TextView) field.findViewById(id)).getText().toString();
    }

    @Test
    public void attributesSetUpTheFieldAndTheFirstFailingValidatorSpeaks() {
        EditText field = new EditText(_context, Robolectric.buildAttributeSet()
            .addAttribute(android.R.attr.maxLength, "20")
            .addAttribute(android.R.attr.inputType, "textEmailAddress")
            .addAttribute(R.attr.hint, "Email")
            .addAttribute(R.attr.validatorRequired, "true")
            .addAttribute(R.attr.validatorMinLength, "8")
            .addAttribute(R.attr.validatorEmail, "true")
            .addAttribute(R.attr.validatorPattern, ".*\\.com")
            .build());
        android.widget.EditText inner = field.findViewById(R.id.form_edit_text_field);

        assertEquals("Email", ((TextView) field.findViewById(R.id.form_edit_text_hint)).getHint().toString());
        // "textEmailAddress" maps to the text class combined with the email-address variation.
        assertEquals(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS, inner.getInputType());
        // The counter reads characters typed over maxLength.
        assertEquals("0/20", _text(field, R.id.form_edit_text_chars));

        String[][] cases = {
            {"  ", "This field is required"},
            {"a@b.it", "Use at least 8 characters"},
            {"abcdefgh", "Enter a valid email address"},
            {"ada@host.it", "The value is not in the expected format"},
            {"ada@host.com", ""},
        };
        for (String[] c : cases) {
            field.setText(c[0]);
            // The input is the failure message; validate must answer true exactly when no error
            // text is expected.
            assertEquals(c[0], c[1].isEmpty(), field.validate());
            assertEquals(c[0], c[1], _text(field, R.id.form_edit_text_error));
        }
        assertEquals("12/20", _text(field, R.id.form_edit_text_chars));
        field.setText("ada.lovelace@host.example.com");
        // The 29-character text is cut at maxLength, so the counter stops at 20.
        assertEquals("20/20", _text(field, R.id.form_edit_text_chars));
    }

    private LinearLayout _form() {
        LinearLayout form = new LinearLayout(_context);
        EditText password = new EditText(_context);
        // Ids are needed both for the "@android:id/text1" reference below to resolve and for
        // hierarchy state to be saved and restored per view.
        password.setId(android.R.id.text1);
        EditText repeat = new EditText(_context, Robolectric.buildAttributeSet()
            .addAttribute(R.attr.validatorPasswordRepeat, "@android:id/text1").build());
        repeat.setId(android.R.id.text2);
        form.addView(password);
        form.addView(repeat);
        return form;
    }

    @Test
    public void passwordRepeatRevalidatesAndStateSurvivesSaveAndRestore() {
        LinearLayout form = _form();
        EditText password = form.findViewById(android.R.id.text1);
        EditText repeat = form.findViewById(android.R.id.text2);
        password.setText("secret1");
        repeat.setText("secret2");

        assertFalse(repeat.validate());
        assertEquals("The passwords do not match", _text(repeat, R.id.form_edit_text_error));
        ((TextView) repeat.findViewById(R.id.form_edit_text_field)).setText("secret1");
        // Typing a matching value into the inner field clears the error at once.
        assertEquals("", _text(repeat, R.id.form_edit_text_error));
        ((TextView) repeat.findViewById(R.id.form_edit_text_field)).setText("secret3");
        // A new mismatch leaves the error empty while typing; only validate shows it again.
        assertEquals("", _text(repeat, R.id.form_edit_text_error));
        assertFalse(repeat.validate());

        SparseArray<Parcelable> saved = new SparseArray<>();
        form.saveHierarchyState(saved);
        Bundle bundle = new Bundle();
        bundle.putSparseParcelableArray("form", saved);
        Parcel parcel = Parcel.obtain();
        // Writing the bundle to a Parcel and reading it back proves the saved state is really
        // parcelable, not just kept as live objects.
        bundle.writeToParcel(parcel, 0);
        // The parcel must be rewound before it is read.
        parcel.setDataPosition(0);
        Bundle restored = Bundle.CREATOR.createFromParcel(parcel);
        // Without the app's class loader the field's own saved-state class could not be read back
        // from the bundle.
        restored.setClassLoader(EditText.class.getClassLoader());

        // A fresh form with the same ids receives the saved state, as after an activity is
        // recreated.
        LinearLayout again = _form();
        again.restoreHierarchyState(restored.<Parcelable>getSparseParcelableArray("form"));
        EditText passwordAgain = again.findViewById(android.R.id.text1);
        EditText repeatAgain = again.findViewById(android.R.id.text2);
        assertEquals("secret1", passwordAgain.getText().toString());
        assertEquals("secret3", repeatAgain.getText().toString());
        assertEquals("The passwords do not match", _text(repeatAgain, R.id.form_edit_text_error));
        // The dirty flag survives too, and differs: the repeat field was validated, the password
        // field never was.
        assertTrue(repeatAgain.isDirty());
        assertFalse(passwordAgain.isDirty());
    }
}
