package com.telmezo.custom.form.validators;

import android.content.Context;
import android.text.TextUtils;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_52685.R;

/**
 * Fails on a value shorter than the given length. An empty value passes: whether it is allowed is
 * the required validator's job.
 */
public class FormValidatorMinLength implements FormValidator {
    private final Context _context;
    private final int _minLength;

    public FormValidatorMinLength(Context context, int minLength) {
        _context = context;
        _minLength = minLength;
    }

    @Override
    public boolean validate(CharSequence value) {
        return TextUtils.isEmpty(value) || value.length() >= _minLength;
    }

    @Override
    public String getErrorMessage() {
        return _context.getString(R.string.form_error_min_length, _minLength);
    }
}
