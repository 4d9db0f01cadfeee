package com.telmezo.custom.form;

/**
 * One rule of a form field. getErrorMessage() is what the field shows when validate() fails.
 */
public interface FormValidator {
    boolean validate(CharSequence value);

    String getErrorMessage();
}
