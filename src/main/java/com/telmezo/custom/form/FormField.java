package com.telmezo.custom.form;

/**
 * A field of a form that can tell whether the user changed it and check its own value.
 */
public interface FormField {
    boolean isDirty();

    /**
     * Checks the value and shows the error of the first failing rule.
     *
     * @return True when the value passes every rule
     */
    boolean validate();

    void setEnabled(boolean enabled);
}
