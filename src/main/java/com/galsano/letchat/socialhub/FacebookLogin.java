// Stand-in for the Facebook sign-in screen: Facebook's sign-in service cannot be reached here. It says so;
// no account gets linked, and back returns.
package com.galsano.letchat.socialhub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class FacebookLogin extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView message = new TextView(this);
        message.setPadding(32, 32, 32, 32);
        message.setText("Facebook sign-in is not available on this device");
        setContentView(message);
    }
}
