/*
 * Shows one help topic: the string resource whose id comes in the text_id extra is parsed as HTML
 * and displayed; a missing or non-positive id falls back to a no-help message.
 */
package com.syrefen.agrofarm2018;

import android.app.Activity;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

public class Activity_HelpTopic extends Activity {

    public static final String ARG_TEXT_ID = "text_id";
    Controller_Database controller = new Controller_Database(this);
    int mTextResourceId = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_helptopic);
        mTextResourceId = getIntent().getIntExtra(ARG_TEXT_ID, 0);
        if (mTextResourceId <= 0) mTextResourceId = R.string.no_help_available;
        TextView text_view = (TextView) findViewById(R.id.topic_text);
        // The link movement method is what lets taps on links in the parsed HTML open them.
        text_view.setMovementMethod(LinkMovementMethod.getInstance());
        text_view.setText(Html.fromHtml(getString(mTextResourceId)));
    }

}
