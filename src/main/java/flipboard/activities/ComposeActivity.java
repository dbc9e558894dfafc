/*
 * Builds a one-field form from the intent's reference extras. onSubmit sends the text, with the
 * service, item and section ids, as a POST to the server. The answer comes back through onSuccess
 * or onFailure, which hand the outcome to ComposeActivity$1 on the main thread.
 */
package flipboard.activities;

import android.os.Bundle;
import android.text.InputType;

import flipboard.app.R;
import flipboard.gui.FLEditText;
import flipboard.json.FLObject;
import flipboard.objs.ConfigService;
import flipboard.service.Flap$JSONResultObserver;
import flipboard.util.Format;

/**
 * Writes a post about an item on one of the user's services ("flipboard.extra.reference.service"):
 * the text starts with the item's title and link, and Post shares it through the server.
 */
public class ComposeActivity extends FormActivity implements Flap$JSONResultObserver {
    FLEditText textField;
    String service;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        service = getIntent().getStringExtra("flipboard.extra.reference.service");
        // With no service extra, the post goes to "flipboard".
        if (service == null) {
            service = "flipboard";
        }
        ConfigService config = manager.getConfigService(service);
        // An unknown service shows its id in the title instead of a display name.
        setTitleText(Format.format(getString(R.string.compose_title), config != null ? config.getDisplayName() : service));
        textField = showField(R.id.form_field1, R.string.compose_hint, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_CAP_SENTENCES);
        textField.setMinLines(4);
        button.setText(R.string.post_button);
        // Prefilling only on a fresh start keeps a re-created screen from overwriting what the
        // user typed.
        if (savedInstanceState == null) {
            String title = getIntent().getStringExtra("flipboard.extra.reference.title");
            String link = getIntent().getStringExtra("flipboard.extra.reference.link");
            StringBuilder text = new StringBuilder();
            if (title != null) {
                text.append(title);
            }
            if (link != null) {
                // The space goes in only after a title, so title T and link L give "T L", while a
                // lone link stays as it is.
                text.append(text.length() > 0 ? " " : "").append(link);
            }
            textField.setText(text);
        }
    }

    @Override
    void onSubmit() {
        String text = textField.getText().toString().trim();
        // Blank text sends nothing and shows no message.
        if (text.length() == 0) {
            return;
        }
        // The button is disabled so that a second tap cannot send the post twice.
        button.setEnabled(false);
        manager.getFlap().request(manager.currentUser, "POST", "/v1/social/share")
                .param("service", service)
                .param("text", text)
                .param("oid", getIntent().getStringExtra("flipboard.extra.reference"))
                .param("sectionid", getIntent().getStringExtra("extra_section_id"))
                .send(this);
    }

    @Override
    public void onSuccess(FLObject result) {
        manager.postOnMainThread(new ComposeActivity$1(this, null));
    }

    @Override
    public void onFailure(String message) {
        // A failure without a message falls back to the compose_failed text.
        manager.postOnMainThread(new ComposeActivity$1(this, message != null ? message : getString(R.string.compose_failed)));
    }
}
