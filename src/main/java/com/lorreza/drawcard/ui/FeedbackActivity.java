/*
 * Reads the feedback text when the send button is pressed and refuses empty input with a toast.
 * Otherwise it offers the text as plain text to whichever app the user picks from a chooser.
 */
package com.lorreza.drawcard.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.lorreza.drawcard.R;
import com.lorreza.drawcard.base.BaseActivity;
import com.lorreza.drawcard.util.UiUtil;

/**
 * Feedback: the typed text goes to the system's send sheet and the screen closes.
 */
public class FeedbackActivity extends BaseActivity {
    private EditText feedbackText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.feedback_form_layout);
        ((TextView) findViewById(R.id.top_title)).setText(R.string.str_feedback);
        feedbackText = (EditText) findViewById(R.id.feedback_text);
    }

    /**
     * The send button.
     */
    public void send(View view) {
        // Trimmed first, so text made only of spaces counts as empty.
        String text = feedbackText.getText().toString().trim();
        if (UiUtil.isStringNull(text)) {
            UiUtil.showToast(this, R.string.string_not_null);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        // createChooser shows the picker every time instead of a remembered default app.
        startActivity(Intent.createChooser(intent, getString(R.string.str_feedback)));
        // The screen closes even if the chooser is cancelled, and the typed text goes with it.
        finish();
    }
}
