package com.galsano.letchat.fragment;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.Menu;

import com.galsano.letchat.R;

/**
 * The wall feed's screen: the drawer's "My wall" opens it. It holds MyWallListFragment (whose Up
 * finishes it), as MyPostsActivity holds MyPostsFragment, with the main screen's menu, in which the
 * feed shows its blocked and hidden posts items and hides the chat items.
 */
public class MyWallListActivity extends AppCompatActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_posts);
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.frame_placeholder, new MyWallListFragment());
        ft.commit();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_appmain, menu);
        return super.onCreateOptionsMenu(menu);
    }
}
