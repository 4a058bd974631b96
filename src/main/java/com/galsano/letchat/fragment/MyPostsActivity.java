/*
 * An activity with no title bar that hosts MyPostsFragment in the frame_placeholder container of
 * activity_user_posts.
 */
package com.galsano.letchat.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import com.galsano.letchat.R;

public class MyPostsActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requested before setContentView, since window features cannot be added once content is
        // set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_user_posts);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // replace runs on every onCreate, so after a recreation any restored fragment in the
        // container is swapped for a new MyPostsFragment.
        ft.replace(R.id.frame_placeholder, new MyPostsFragment());
        ft.commit();
    }
}
