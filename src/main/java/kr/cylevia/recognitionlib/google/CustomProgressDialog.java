/*
 * Progress dialog that, once created, swaps its standard content for the custom_dialog layout and
 * shows the message given to the constructor in that layout's textAlert1 text view.
 */
package kr.cylevia.recognitionlib.google;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.TextView;

import kr.cylevia.recognitionlib.R;

public class CustomProgressDialog extends ProgressDialog {
    Context context;
    String message;
    public CustomProgressDialog(Context context, String msg) {
        super(context);
        this.context = context;
        this.message = msg;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate so this layout replaces the content the base dialog set up.
        setContentView(R.layout.custom_dialog);
        TextView textView = findViewById(R.id.textAlert1);
        textView.setText(message);
    }
}
