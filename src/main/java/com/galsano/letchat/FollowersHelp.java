/*
 * Shows the followers help text in bold on the layout FaqHelp also uses (activity_faq_help, view
 * faq_text); only the title and string resources differ.
 */
package com.galsano.letchat;

import android.os.Bundle;
import android.widget.TextView;

import com.galsano.letchat.utils.Util;

/**
 * Help: what followers are and who sees the user's wall posts.
 */
public class FollowersHelp extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.followers_title);
        TextView text = (TextView) findViewById(R.id.faq_text);
        text.setTypeface(Util.getBold(this));
        text.setText(R.string.followers_text);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_faq_help;
    }
}
