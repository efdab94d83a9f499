/*
 * Builds a single EditText and a Done button in code from the intent extras, with RESULT_OK and
 * the text as the only way out carrying data. The EditText fills all space above the button.
 */
package com.garvotia.hopes.cura.view.common;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Full-screen editor for one text field. It starts with the "START_TEXT" extra, the cursor at
 * "START_POSITION" and the field's "INPUT_TYPE" (multi-line added). Done returns the text under
 * "RESULT" with RESULT_OK; back returns RESULT_CANCELED and no text.
 */
public class EditTextActivity extends AppCompatActivity {

    EditText edtText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String startText = getIntent().getStringExtra("START_TEXT");
        int startPosition = getIntent().getIntExtra("START_POSITION", 0);
        // Without the extra the field is plain text, and the multi-line flag below is still added.
        int inputType = getIntent().getIntExtra("INPUT_TYPE", InputType.TYPE_CLASS_TEXT);

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        edtText = new EditText(this);
        edtText.setGravity(Gravity.TOP | Gravity.START);
        // The caller's type is kept and only the multi-line flag is added.
        edtText.setInputType(inputType | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
        edtText.setSingleLine(false);
        // A missing START_TEXT starts an empty field.
        edtText.setText(startText == null ? "" : startText);
        // Clamps the cursor to the text so setSelection cannot go out of range. Example: position
        // 50 in 10 characters gives 10, and -3 gives 0.
        edtText.setSelection(Math.max(0, Math.min(startPosition, edtText.getText().length())));
        root.addView(edtText, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));

        Button btnDone = new Button(this);
        btnDone.setText("Done");
        btnDone.setOnClickListener(v -> {
            Intent data = new Intent();
            data.putExtra("RESULT", edtText.getText().toString());
            setResult(Activity.RESULT_OK, data);
            finish();
        });
        root.addView(btnDone, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
        edtText.requestFocus();
    }

    @Override
    public void onBackPressed() {
        // Stated again here so back never returns text, even though the default result is already
        // a cancel.
        setResult(Activity.RESULT_CANCELED);
        super.onBackPressed();
    }
}
