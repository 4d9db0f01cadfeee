package com.telmezo.custom.form.validators;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.telmezo.custom.form.EditText;
import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_52685.R;

/**
 * Fails when the value differs from the text of another form field of the same screen (the
 * password a confirmation field must repeat).
 */
public class FormValidatorPasswordRepeat implements FormValidator {
    private final Context _context;
    private final EditText _field;
    private final int _otherFieldId;

    public FormValidatorPasswordRepeat(Context context, EditText field, int otherFieldId) {
        _context = context;
        _field = field;
        _otherFieldId = otherFieldId;
    }

    @Override
    public boolean validate(CharSequence value) {
        // Looked up on each call: while the field is being inflated the other one may not exist
        // yet, and its text changes anyway.
        View other = _field.getRootView().findViewById(_otherFieldId);
        CharSequence otherValue = other instanceof EditText ? ((EditText) other).getText() : null;

        return TextUtils.equals(_asString(value), _asString(otherValue));
    }

    @Override
    public String getErrorMessage() {
        return _context.getString(R.string.form_error_password_repeat);
    }

    /**
     * Editables compare by identity, so both sides become plain strings; null counts as empty.
     */
    private static String _asString(CharSequence value) {
        return value != null ? value.toString() : "";
    }
}
