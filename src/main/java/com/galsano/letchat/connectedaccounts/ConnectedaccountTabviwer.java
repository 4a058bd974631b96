package com.galsano.letchat.connectedaccounts;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;

import com.galsano.letchat.R;

/**
 * The connected accounts screen (drawer entry "connectedaccount"): the pages of
 * ConnectedTabpageAdapter, the cloud storages and the social networks, under a toolbar.
 */
public class ConnectedaccountTabviwer extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connectedaccount_tabviwer);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ViewPager pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(new ConnectedTabpageAdapter(getSupportFragmentManager()));
    }

    @Override
    public boolean onSupportNavigateUp() {
        finish();
        return true;
    }
}
