/*
 * Hosts a new UserPostsFragment inside the frame_placeholder container of activity_user_posts.
 */
package com.galsano.letchat.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;

import com.galsano.letchat.R;

public class UserPostsActivity extends AppCompatActivity {
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts);

        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        UserPostsFragment fragment = new UserPostsFragment();
        // This runs on every onCreate, including after recreation, so any fragment already in the
        // container is replaced by a fresh one.
        ft.replace(R.id.frame_placeholder, fragment);
        ft.commit();

    }

}
