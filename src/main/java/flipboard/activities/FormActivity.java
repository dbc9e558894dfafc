/*
 * Runs a simple form screen on one shared layout. onCreate sets the layout and makes the activity
 * the listener of the submit button. Subclasses then reveal the fields, message and link they need
 * through the show helpers, which find views and so must run after super.onCreate. A button tap
 * hides the previous error and calls onSubmit. A subclass that disables the button while it works
 * relies on showError to enable it again.
 */
package flipboard.activities;

import android.os.Bundle;
import android.view.View;

import flipboard.app.R;
import flipboard.gui.FLButton;
import flipboard.gui.FLEditText;
import flipboard.gui.FLTextView;

/**
 * A small form screen (sign in, create account, feedback...) on the shared form layout: it shows
 * the fields it asks for, a button that submits, an error line and an optional link.
 */
public abstract class FormActivity extends FlipboardActivity implements View.OnClickListener {
    /**
     * Set in onCreate; subclasses change its text, and showError enables it again after a failed
     * attempt.
     */
    FLButton button;
    /**
     * Hidden on each submit and shown by showError, so only the latest failure is visible.
     */
    FLTextView errorView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, since every lookup below and in the helpers searches it.
        setContentView(R.layout.activity_form);
        button = (FLButton) findViewById(R.id.form_button);
        button.setOnClickListener(this);
        errorView = (FLTextView) findViewById(R.id.form_error);
    }

    final void setTitleText(CharSequence title) {
        ((FLTextView) findViewById(R.id.actionbar_title)).setText(title);
    }

    /** Shows the field (form_field1 to 3) with its hint and input type. */
    final FLEditText showField(int id, int hint, int inputType) {
        FLEditText field = (FLEditText) findViewById(id);
        field.setHint(hint);
        field.setInputType(inputType);
        field.setVisibility(View.VISIBLE);
        return field;
    }

    final void showMessage(CharSequence text) {
        FLTextView message = (FLTextView) findViewById(R.id.form_message);
        message.setText(text);
        message.setVisibility(View.VISIBLE);
    }

    final void showLink(int text) {
        FLTextView link = (FLTextView) findViewById(R.id.form_link);
        link.setText(text);
        // The activity listens to the link as well, and onClick routes every click that is not the
        // button to onLinkClicked.
        link.setOnClickListener(this);
        link.setVisibility(View.VISIBLE);
    }

    /** Shows the error, and lets the user submit again. */
    final void showError(String text) {
        errorView.setText(text);
        errorView.setVisibility(View.VISIBLE);
        button.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        // Only the button and the link are given this listener here, so any other view that
        // reaches it counts as the link.
        if (view == button) {
            // The error is hidden before onSubmit runs, so a check in onSubmit that fails at once
            // can show its own message again.
            errorView.setVisibility(View.GONE);
            onSubmit();
        } else {
            onLinkClicked();
        }
    }

    abstract void onSubmit();

    /**
     * Does nothing by default, for forms that show no link.
     */
    void onLinkClicked() {
    }
}
