/*
 * Displays a grid of images exchanged with the contact whose id arrives in the "toUandMeId" extra,
 * and lets a tap open or return one of them. rebuildList asks the database for the message ids of
 * that conversation's media, held as strings. The adapter turns each id into a ChatData record,
 * cached in chatMap, and loads the image file from the app's media folder with Glide. The click
 * handler reads the same thumbnailList field, so grid positions map to the ids the adapter shows.
 * Init must run first because it sets dbHelper, which rebuildList and the adapter use.
 */
package com.galsano.letchat;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.attachments.MediaViewer;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ChatMedia extends BaseActivity implements Constants,SharedKeys{

    private GridView gridView;
    private ImageAdapter adapter;
    private String toUandMeId;
    private List<String> thumbnailList;
    UandMeDbHelper dbHelper=null;
    /**
     * Caches records by message id, so binding a cell again reuses the first database lookup
     * instead of querying anew.
     */
    private Map<Long, ChatData> chatMap = new HashMap<Long, ChatData>();

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

        Init();
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            toUandMeId = extras.getString("toUandMeId");
        }
        View mCustomView = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(mCustomView);
        setActionBarTitleHide(true);
        TextView titleTv = (TextView)mCustomView.findViewById(R.id.customActionBarTitle);
        LinearLayout home=(LinearLayout)mCustomView.findViewById(R.id.home);
        titleTv.setText(Util.getStringResourceByName(this, R.string.allmedia));

        // Runs after toUandMeId is read, since the query is keyed on it.
        rebuildList(savedInstanceState);
        home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
	}

    private void Init()
    {
        gridView = getGridView();
        thumbnailList = new ArrayList<>();
        dbHelper=UandMeApplication.getDBInstance(this);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent n=null;
                // When the grid was opened from the media viewer ("fromMedia" true), a tap records
                // the position in MediaViewer.pos and hands the chosen id back with result code
                // 6666. Otherwise the tap opens MediaViewer for result 7777, marked as coming from
                // chat.
                boolean isFromMedia=getIntent().getExtras().getBoolean("fromMedia");
                if(isFromMedia)
                {
                    MediaViewer.pos = position;
                    n = new Intent();
                    // The id is sent as a String under "msgId", the same form stored in the list.
                    n.putExtra("msgId",""+thumbnailList.get(position));
                    setResult(6666,n);
                    finish();

                }
                else
                {

                    n = new Intent(ChatMedia.this, MediaViewer.class);
                    n.putExtra("msgId",""+thumbnailList.get(position));
                    n.putExtra("fromChat",true);
                    startActivityForResult(n,7777);

                }

            }
        });
    }

    private GridView getGridView()
    {
        return (GridView) findViewById(R.id.grid_gallery);
    }

    private void rebuildList(Bundle savedInstanceState)
    {
        // Replaces the empty list made by Init. The click listener reads this field, so it sees
        // the loaded ids.
        thumbnailList=dbHelper.getPreviousChatMediaMqttIds(toUandMeId);
        adapter = new ImageAdapter(thumbnailList,this);
        getGridView().setAdapter(adapter);
    }

    public class ImageAdapter extends ArrayAdapter<String>
    {
        private List<String> thumbnailList;
        LayoutInflater mInflater;
        public ImageAdapter(List<String> list, Context context)
        {

            // getView is overridden below, so the base class never inflates the resource passed
            // here.
            super(context, R.id.imageView, list);
            thumbnailList = list;
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return thumbnailList.size();
        }

        @Override
        public String getItem(int position) {
            return thumbnailList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Item ids are positions, not message ids.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                int resource = R.layout.view_gallery_image;
                convertView = LayoutInflater.from(getContext()).inflate(resource, parent, false);
                holder.imageView = (ImageView) convertView.findViewById(R.id.imageView);
                holder.checkBox=(ImageView)convertView.findViewById(R.id.cb_block);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {

                // The grid shows images only, so the mark in the cell layout is hidden on every
                // bind.
                holder.checkBox.setVisibility(View.GONE);
                // List entries are message ids kept as text, and a non-numeric entry throws and is
                // caught below.
                Long mqttId = Long.valueOf(getItem(position));
                ChatData chatData = chatMap.get(mqttId);
                if (chatData == null) {
                    chatData = dbHelper.getChatById(mqttId);
                    // The embedded thumbnail text is blanked before caching, because the cell
                    // loads its image from the file on disk instead.
                    chatData.setBaseThumb("");
                    chatMap.put(mqttId, chatData);
                }
                if (chatData != null) {
                    String rootpath = Util.getValueFromSharedPreferences("uandmedirectorypath", ChatMedia.this);
                    String filepath;
                    // Sent images sit in a "Sent" subfolder. Example: with root "R" and message
                    // "a.jpg", a composed message gives "R/Media/Images/Sent/a.jpg" and a received
                    // one gives "R/Media/Images/a.jpg".
                    if (chatData.isCompose() == true) {
                        filepath = rootpath + "/Media/Images/Sent/" + chatData.getMessage();
                    } else {
                        filepath = rootpath + "/Media/Images/" + chatData.getMessage();
                    }
                    // Glide decodes at 200 by 200 and center-crops the image to fill the cell.
                    Glide.with(getApplicationContext()).load(new File(filepath)).override(200, 200).centerCrop().into(holder.imageView);


                }


            } catch (Exception e) {
                // Any failure is printed and the cell is still returned, so one bad entry does not
                // stop the grid from drawing.
                e.printStackTrace();
            }

            return convertView;
        }
    }

    private static class ViewHolder
    {
        private ImageView imageView;
        private ImageView checkBox;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                return true;
            default:
                return false;
        }
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.layout_media;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the grid's cells as the screen is torn down.
        if (gridView != null)
          gridView.removeAllViewsInLayout();
    }
}
