package com.telmezo.custom.form.validators;

import android.content.Context;
import android.text.TextUtils;

import com.telmezo.custom.form.FormValidator;
import com.telmezo.custom.prod.app_52685.R;

import java.util.regex.Pattern;

/**
 * Fails on a value the regular expression does not match as a whole. An empty value passes:
 * whether it is allowed is the required validator's job.
 */
public class FormValidatorPattern implements FormValidator {
    private final Context _context;
    private final Pattern _pattern;

    public FormValidatorPattern(Context context, String pattern) {
        _context = context;
        // Compiled once: the field validates on every change after a failure.
        _pattern = Pattern.compile(pattern);
    }

    @Override
    public boolean validate(CharSequence value) {
        return TextUtils.isEmpty(value) || _pattern.matcher(value).matches();
    }

    @Override
    public String getErrorMessage() {
        return _context.getString(R.string.form_error_pattern);
    }
}
