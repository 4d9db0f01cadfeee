package com.telmezo.custom.form.validators;

import android.content.Context;
import android.text.TextUtils;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_52685.R;

/**
 * Fails on an empty value or one made only of blanks.
 */
public class FormValidatorRequired implements FormValidator {
    private final Context _context;

    public FormValidatorRequired(Context context) {
        _context = context;
    }

    @Override
    public boolean validate(CharSequence value) {
        // Blanks alone do not count as an answer.
        return value != null && !TextUtils.isEmpty(value.toString().trim());
    }

    @Override
    public String getErrorMessage() {
        return _context.getString(R.string.form_error_required);
    }
}
