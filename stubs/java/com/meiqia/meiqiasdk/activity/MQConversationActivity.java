// Stand-in for the Meiqia customer-chat screen (SDK not served by any registry): customer chat is
// not part of this build, so it only shows what the app handed it.
package com.meiqia.meiqiasdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class MQConversationActivity extends Activity {

    public static final String EXTRA_CUSTOMIZED_ID = "customized_id";
    public static final String EXTRA_PRE_SEND_TEXT = "pre_send_text";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        int pad = (int) (16 * getResources().getDisplayMetrics().density);
        text.setPadding(pad, pad, pad, pad);
        text.setText("Customer chat is not available here.\n\nCustomer id: "
                + getIntent().getStringExtra(EXTRA_CUSTOMIZED_ID)
                + "\nMessage: " + getIntent().getStringExtra(EXTRA_PRE_SEND_TEXT));
        setContentView(text);
    }
}
