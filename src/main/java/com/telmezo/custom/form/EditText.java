/*
 * Compound form field that inflates an inner text input plus error, character counter and hint
 * views. It configures input type, hint, length limit and an ordered list of validators from XML
 * attributes. validate runs the validators in order and shows the message of the first one that
 * fails. After a failure, every keystroke re-validates, and losing focus always validates. setText
 * records a baseline that isDirty compares against. The inner views' state is saved inside this
 * widget's own saved state, not in the shared container.
 */
package com.telmezo.custom.form;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telmezo.custom.form.validators.FormValidatorEmail;
import com.telmezo.custom.form.validators.FormValidatorMinLength;
import com.telmezo.custom.form.validators.FormValidatorPasswordRepeat;
import com.telmezo.custom.form.validators.FormValidatorPattern;
import com.telmezo.custom.form.validators.FormValidatorRequired;
import com.telmezo.custom.prod.app_52685.R;
import com.telmezo.data.util.StringUtil;

import java.util.ArrayList;

public class EditText extends FrameLayout implements FormField {

    private TextView _error;
    private TextView _chars;
    private TextView _hint;
    private android.widget.EditText _field;
    /**
     * Baseline text from the last setText call, null until then; isDirty compares the current
     * input against it.
     */
    private CharSequence _text;

    /**
     * Zero means no limit: no length filter is installed and the counter is hidden.
     */
    private int _maxLength;
    /**
     * Starts true; once false, every text change re-runs validation, so the error clears as soon
     * as the input passes.
     */
    private boolean _lastValidationResult;
    private ArrayList<FormValidator> _validators;

    public EditText(
        Context context
    ) {
        super(context);
        this._init(context, null);
    }

    public EditText(
        Context context,
        AttributeSet attrs
    ) {
        super(context, attrs);
        this._init(context, attrs);
    }

    public EditText(
        Context context,
        AttributeSet attrs,
        int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        this._init(context, attrs);
    }

    public CharSequence getText() {
        return _field.getText();
    }

    /**
     * Storing the baseline before filling the field makes isDirty report false right after this
     * call.
     */
    public void setText(CharSequence text) {
        _text = text;

        _field.setText(text);
    }

    @Override
    public boolean isDirty() {
        return !StringUtil.areEquivalentsStrings(_text, _field.getText());
    }

    private void _init(
        Context context,
        AttributeSet set
    ) {
        this._text = null;
        this._lastValidationResult = true;

        LayoutInflater inflater = LayoutInflater.from(context);
        View root = inflater.inflate(R.layout.form_edit_text, this, true);

        this._error = root.findViewById(R.id.form_edit_text_error);
        this._chars = root.findViewById(R.id.form_edit_text_chars);
        this._hint = root.findViewById(R.id.form_edit_text_hint);
        this._field = root.findViewById(R.id.form_edit_text_field);
        this._validators = new ArrayList<>();

        // The styleable comes from the library's R class, not the app's generated R.
        TypedArray a = context.getTheme().obtainStyledAttributes(set, com.telmezo.custom.R.styleable.EditText, 0, 0);
        try {
            // Without the attribute the input type is TYPE_NULL.
            _field.setInputType(a.getInt(com.telmezo.custom.R.styleable.EditText_android_inputType, InputType.TYPE_NULL));
            _hint.setHint(a.getString(com.telmezo.custom.R.styleable.EditText_hint));
            // With a value of 20, for example, a LengthFilter cuts input at 20 characters.
            _maxLength = a.getInt(com.telmezo.custom.R.styleable.EditText_android_maxLength, 0);
            if(_maxLength > 0) {
                _field.setFilters(new InputFilter[] {
                    new InputFilter.LengthFilter(_maxLength)
                });
            }

            // Validators are added in a fixed order: required, min length, email, pattern,
            // password repeat. Because validate stops at the first failure, a required field that
            // is empty shows the required message.
            if(a.getBoolean(com.telmezo.custom.R.styleable.EditText_validatorRequired, false)) {
                _validators.add(new FormValidatorRequired(getContext()));
            }
            // A min length of 0 counts as absent.
            if(a.getInteger(com.telmezo.custom.R.styleable.EditText_validatorMinLength, 0) != 0) {
                _validators.add(new FormValidatorMinLength(getContext(), a.getInteger(com.telmezo.custom.R.styleable.EditText_validatorMinLength, 0)));
            }
            if(a.getBoolean(com.telmezo.custom.R.styleable.EditText_validatorEmail, false)) {
                _validators.add(new FormValidatorEmail(getContext()));
            }
            if (a.getString(com.telmezo.custom.R.styleable.EditText_validatorPattern) != null) {
                _validators.add(new FormValidatorPattern(getContext(), a.getString(com.telmezo.custom.R.styleable.EditText_validatorPattern)));
            }
            // The password-repeat validator gets this widget and the other field's resource id;
            // the lookup is left to the validator.
            if(a.getResourceId(com.telmezo.custom.R.styleable.EditText_validatorPasswordRepeat, 0) != 0) {
                _validators.add(new FormValidatorPasswordRepeat(getContext(), this, a.getResourceId(com.telmezo.custom.R.styleable.EditText_validatorPasswordRepeat, 0)));
            }
        }
        finally {
            // Recycling in finally releases the TypedArray even if reading an attribute throws.
            a.recycle();
        }

        if(_maxLength > 0) {
            _chars.setVisibility(VISIBLE);
            // For an empty field with a max length of 20, the counter starts at "0/20".
            _updateCharCounter();
        }
        else {
            _chars.setVisibility(GONE);
        }

        // The typeface is reset after setInputType, because password input types switch the field
        // to a monospace face.
        _field.setTypeface(Typeface.DEFAULT);
        _field.addTextChangedListener(new TextChangeListener());
        _field.setOnFocusChangeListener(new FocusChangeListener());
    }

    @Override
    public void setEnabled(boolean enabled) {
        // Only the inner field is toggled; super is not called, so the wrapper's own enabled flag
        // stays unchanged.
        _field.setEnabled(enabled);
    }

    @Override
    public boolean validate() {
        for (FormValidator validator : _validators) {
            if (!validator.validate(_field.getText())) {
                _error.setText(validator.getErrorMessage());
                _lastValidationResult = false;
                return false;
            }
        }
        // Passing all validators, or having none, clears any shown error.
        _error.setText("");
        _lastValidationResult = true;
        return true;
    }

    public void setOnEditorActionListener(TextView.OnEditorActionListener listener) {
        _field.setOnEditorActionListener(listener);
    }

    @SuppressLint("SetTextI18n")
    private void _updateCharCounter() {
        _chars.setText(_field.getText().length() + "/" + _maxLength);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        // The inner views are saved into a private SparseArray. Since the same layout is inflated
        // for every instance, their ids would collide in the shared container.
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        savedState.text = _text;
        savedState.lastValidationResult = _lastValidationResult;
        savedState.childrenStates = new SparseArray();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).saveHierarchyState(savedState.childrenStates);
        }
        return savedState;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        // The children are restored before any re-validation, so validate sees the restored text.
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).restoreHierarchyState(savedState.childrenStates);
        }
        _lastValidationResult = savedState.lastValidationResult;
        _text = savedState.text;
        // A field that failed before the save shows its error again after restore.
        if(!_lastValidationResult) {
            validate();
        }
    }

    @Override
    protected void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        // The self-only dispatch keeps the children out of the shared container; their state is
        // handled in onSaveInstanceState.
        dispatchFreezeSelfOnly(container);
    }

    @Override
    protected void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    private class TextChangeListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            _updateCharCounter();
            // Live re-validation runs only after a failure, so the user is not shown errors while
            // first typing.
            if(!_lastValidationResult) {
                validate();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    }

    private class FocusChangeListener implements OnFocusChangeListener {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            // Every loss of focus validates, even if the text is unchanged.
            if (!hasFocus) {
                validate();
            }
        }
    }

    private static class SavedState extends BaseSavedState {
        SparseArray childrenStates;
        boolean lastValidationResult;
        CharSequence text;

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeSparseArray(childrenStates);
            dest.writeInt(lastValidationResult ? 1 : 0);
            // Text is written as a plain String, so any styling spans are lost across a save and
            // restore.
            dest.writeString(text != null ? text.toString() : null);
        }

        public static final ClassLoaderCreator<SavedState> CREATOR = new ClassLoaderCreator<SavedState>()
        {

            public SavedState createFromParcel(Parcel source, ClassLoader loader) {
                return new SavedState(source, loader);
            }

            @Override
            public SavedState createFromParcel(Parcel source) {
                // Without a loader, the child states are read with a null class loader.
                return createFromParcel(source, null);
            }

            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }

        };

        SavedState(Parcelable superState) {
            super(superState);
        }

        private SavedState(Parcel in, ClassLoader loader) {
            super(in);
            childrenStates = in.readSparseArray(loader);
            lastValidationResult = (in.readInt() == 1);
            text = in.readString();
        }
    }

    @Override
    public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
        // Input connections come from the inner field, so the keyboard talks to it directly.
        return _field.onCreateInputConnection(outAttrs);
    }
}
