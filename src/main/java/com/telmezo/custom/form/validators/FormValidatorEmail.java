package com.telmezo.custom.form.validators;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_52685.R;

/**
 * Fails on a value that is not an email address. An empty value passes: whether it is allowed is
 * the required validator's job.
 */
public class FormValidatorEmail implements FormValidator {
    private final Context _context;

    public FormValidatorEmail(Context context) {
        _context = context;
    }

    @Override
    public boolean validate(CharSequence value) {
        return TextUtils.isEmpty(value) || Patterns.EMAIL_ADDRESS.matcher(value).matches();
    }

    @Override
    public String getErrorMessage() {
        return _context.getString(R.string.form_error_email);
    }
}
