/*
 * Fragment that searches the Giphy GIF search API and shows the results in a two-column grid that
 * loads more pages as the user scrolls. A query can come from three places: the in-layout search
 * box, the ok action in the toolbar search, or a default term when the fragment is opened with a
 * fromgallery argument. Each query starts a UrlAsyncTask that fetches one page of 25 from the
 * shared offset. The task's onPostExecute parses the JSON into Gif objects, appends them to
 * gifArrayList, which the adapter shares by reference, and advances offset. Tapping a GIF opens
 * PreviewGif for a result, and an OK result with a path is forwarded to the host through
 * GalleryCallback.
 */
package com.galsano.letchat;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.GlideDrawableImageViewTarget;
import com.galsano.letchat.attachments.GooglePlaces;
import com.galsano.letchat.customviews.EndlessRecyclerOnScrollListener;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.model.Gif;
import com.galsano.letchat.utils.GalleryCallback;
import com.galsano.letchat.utils.ItemDecorationAlbumColumns;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public class GifActivitty extends Fragment implements View.OnClickListener {
    private Context                     mContext;
    private View                        rootView;
    private MenuItem                    menu_search,menu_ok;
    /**
     * Static, so it is shared across instances; inflateSearch sets it and onDestroy clears it.
     */
    public static EditText                    ed_search;
    /**
     * Backing list for the grid. Gifadapter holds this same instance, so new pages appear by
     * appending here and calling notifyDataSetChanged.
     */
    private List<Gif> gifArrayList=new ArrayList<>();
    private RecyclerView gifList;
    private Gifadapter gifadapter;
    private TransparentProgressDialog          progressDialog;
    /**
     * Giphy offset for the next page, kept as a string because it is concatenated into the URL;
     * each new search resets it to "0" and onPostExecute advances it.
     */
    private String offset="0";
    /**
     * 1 while the first page of a search is pending: onPreExecute then shows the progress layout
     * and onPostExecute builds a new adapter. It is set to 0 once a non-empty first page is shown.
     */
    private int request=1;
    private LinearLayout progresslayout,ll_search;
    /**
     * Current query, reused by the scroll listener for later pages; "hello" is what the
     * fromgallery launch searches before anything is typed.
     */
    private String input="hello";
    private Toolbar toolbar;
    private EditText et_search;
    private ImageView img_search;
    private boolean fromGallery = false;

    private GalleryCallback                    galleryCallback;

    @Override
    public void onAttach(Context activity) {
        super.onAttach(activity);
        try {
            // If the host does not implement GalleryCallback the cast throws and the exception is
            // only printed. galleryCallback then stays null, so onActivityResult forwards nothing.
            galleryCallback = (GalleryCallback) activity;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.activity_gif,container,false);
        mContext=getActivity();
        et_search = (EditText)rootView.findViewById(R.id.et_search);
        img_search = (ImageView)rootView.findViewById(R.id.img_search);
        mContext=getActivity();
        toolbar = (Toolbar)rootView.findViewById(R.id.toolbar);
        gifList=(RecyclerView)rootView.findViewById(R.id.forward_list);
        progresslayout=(LinearLayout)rootView.findViewById(R.id.progresslayout);
        ll_search=(LinearLayout)rootView.findViewById(R.id.ll_search);
        final GridLayoutManager layoutInflater=new GridLayoutManager(mContext,2);

        Bundle bundle = getArguments();
        if(bundle!=null) {
            // Results reach onPostExecute on the main thread only after this method returns, so
            // the layout manager and decoration set below are in place before the adapter is
            // attached.
            if (bundle.containsKey("fromgallery")) {
                new UrlAsyncTask().execute(input);
                fromGallery = true;
                toolbar.setVisibility(View.VISIBLE);
            }
        }

        gifList.setLayoutManager(layoutInflater);
        gifList.setHasFixedSize(false);
        // Spacing decoration for 2 columns, matching the span count given to the GridLayoutManager
        // above.
        gifList.addItemDecoration(new ItemDecorationAlbumColumns(getResources().
                getDimensionPixelSize(R.dimen.photos_list_spacing), 2));

        // Each time the grid nears its end, a new page is requested for the same query, using
        // whatever offset onPostExecute last stored.
        final EndlessRecyclerOnScrollListener endlessRecyclerOnScrollListener = new EndlessRecyclerOnScrollListener(layoutInflater) {
            @Override
            public void onLoadMore(int current_page) {

                new  UrlAsyncTask().execute(input);
            }
        };
        gifList.setOnScrollListener(endlessRecyclerOnScrollListener);
        ll_search.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endlessRecyclerOnScrollListener.ResetScroll();
                // Leading and trailing spaces are trimmed. A query of only
                // spaces becomes empty and starts no search.
                input=et_search.getText().toString().trim();
                if(!TextUtils.isEmpty(input)){
                    // A new search empties the shared list and tells any existing adapter, so
                    // stale cells vanish. It also sets request back to 1 and offset to "0", so the
                    // first page rebuilds the adapter from the top.
                    gifArrayList.clear();
                    if(gifadapter!=null) gifadapter.notifyDataSetChanged();
                    request=1;
                    offset="0";
                    new  UrlAsyncTask().execute(input);
                }
            }
        });
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        ed_search = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // requestCode is not checked, so any OK result carrying a path extra is passed on. The
        // extras bundle gets a gallery marker before it is handed to the host.
        if(resultCode==Activity.RESULT_OK) {

            if(galleryCallback!=null){
                Bundle bundle=data.getExtras();
                if(data.hasExtra("path")){
                    Intent in=new Intent();
                    bundle.putString("gallery","gallery");
                    in.putExtras(bundle);
                    galleryCallback.sentData(bundle,null);

                }
            }
        }
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflateSearch(menu);
        super.onCreateOptionsMenu(menu, inflater);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch(item.getItemId()) {
            case R.id.action_ok:
                // Unlike the in-layout search box, this query is not trimmed.
                input = ed_search.getText().toString();
                // Same reset as the in-layout search: empty the list, set request to 1 and offset
                // to "0", then fetch the first page.
                if(!TextUtils.isEmpty(input)) {
                    gifArrayList.clear();
                    if(gifadapter!=null) gifadapter.notifyDataSetChanged();
                    request=1;
                    offset="0";
                    new UrlAsyncTask().execute(input);
                }
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu_search = menu.findItem(R.id.action_search);
        menu_ok = menu.findItem(R.id.action_ok);

            menu_ok.setVisible(true);

        // Runs again on every menu preparation, rebinding ed_search and setting its text back to
        // empty.
        inflateSearch(menu);
        super.onPrepareOptionsMenu(menu);
    }

    private void inflateSearch(Menu menu) {
        menu_search = menu.findItem(R.id.action_search);
        // The search view is expanded at once so its text box shows without a tap.
        menu_search.expandActionView();

        View view = menu.findItem(R.id.action_search).getActionView();
        ed_search = (EditText) view.findViewById(R.id.ed_search);
        ed_search.setHint(Util.getStringResourceByName(mContext, R.string.find_search));
        ed_search.setText("");

        ImageView imageView = (ImageView) view.findViewById(R.id.iv_clear_search);
        imageView.setOnClickListener(this);

        MenuItemCompat.setOnActionExpandListener(menu_search, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {

                // Collapsing the search view hides it and finishes the host activity, so closing
                // search leaves the screen.
                menu_search.setVisible(false);
                ((Activity) mContext).finish();
                return true;
            }
        });

        ed_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Returning false leaves the editor action unconsumed; this listener starts no
                // search.
                return false;
            }
        });

    }

    public class Gifadapter extends RecyclerView.Adapter<Gifadapter.ViewHolder> {

        private List<Gif> totalGifList = new ArrayList<>();

        public Gifadapter(List<Gif> conversationList) {
            // Keeps the caller's list rather than a copy, so it sees every item the task appends.
            this.totalGifList = conversationList;
        }

        @Override
        public int getItemCount() {
            return totalGifList.size();
        }

        @Override
        public void onBindViewHolder(final ViewHolder holder, int position) {


            final Gif data=totalGifList.get(position);
            // Holders are recycled, so the spinner is shown again on every bind and hidden only
            // when Glide delivers the image for this cell.
            holder.iv_progress.setVisibility(View.VISIBLE);
            if(data!=null) {
                final ImageView imgProfile = holder.user_img;
                final ProgressBar progressbar = holder.iv_progress;
                // Grid cells load the fixed_width URL. DiskCacheStrategy.RESULT caches the
                // decoded, resized result rather than the source.
                Glide.with(mContext).load(data.getDisplayUrl())
                        .diskCacheStrategy(DiskCacheStrategy.RESULT)
                        .into(new GlideDrawableImageViewTarget(imgProfile) {
                            @Override
                            public void onResourceReady(GlideDrawable drawable, GlideAnimation anim) {
                                super.onResourceReady(drawable, anim);
                                progressbar.setVisibility(View.GONE);

                            }

                        });


            }

            holder.user_img.setOnClickListener((new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent in=new Intent(mContext, PreviewGif.class);
                    in.putExtra("path",data.getDownloadUrl());
                    in.putExtra("id",data.getId());

                    // Started from the fragment with request code 10, so the preview's result
                    // comes back to this fragment's onActivityResult.
                    startActivityForResult(in,10);

                }
            }));
        }

        @Override
        public Gifadapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without a parent, so the root's layout params from item_gif are not
            // resolved against the RecyclerView.
            View convertView = LayoutInflater.from(mContext).inflate(R.layout.item_gif,null);
            return new ViewHolder(convertView);

        }

        public class ViewHolder extends RecyclerView.ViewHolder {
            ImageView user_img;
            ImageView iv_status_img;
            ProgressBar iv_progress;
            public ViewHolder(View convertView) {
                super(convertView);
                user_img = (ImageView)convertView.findViewById(R.id.gif_img);
                iv_progress = (ProgressBar)convertView.findViewById(R.id.progressBar);

            }

        }

    }

    class UrlAsyncTask extends AsyncTask<String, Void, String>
    {
        private String pageOffset;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The offset is captured on the main thread when the task starts. onPostExecute
            // compares it with the current offset to drop stale pages.
            pageOffset=offset;
            if(request==1) {
                if (progresslayout != null)
                    progresslayout.setVisibility(View.VISIBLE);
            }
        }

        @Override
        protected String doInBackground(String... params) {
            String responseGetLoginGetForm="";
            try
            {
               String input=params[0];

                DefaultHttpClient httpClient = new DefaultHttpClient();
                // limit=25 must match the step added to the offset in onPostExecute. The offset is
                // the one captured when the task was started.
                HttpGet httpget = new HttpGet(GooglePlaces.redirect("https://api.giphy.com/v1/gifs/search?q="+URLEncoder.encode(input,"UTF-8")+"&api_key="+Util.getStringResourceByName(mContext,R.string.gif_api_key)+"&limit=25&offset="+pageOffset));
                HttpResponse getLoginResponse = httpClient.execute(httpget);
                HttpEntity entity = getLoginResponse.getEntity();
                //parsing the response
                InputStream inputStream = entity.getContent() ;
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));
                try {
                    String line;
                    // readLine drops line breaks, which JSON parsing does not need.
                    while ((line = bufferedReader.readLine()) != null) {
                        responseGetLoginGetForm+=line;
                    }
                } finally {
                    bufferedReader.close();
                }

            }
            catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            return responseGetLoginGetForm;
        }

        @Override
        protected void onPostExecute(String result)
        {
            if(progresslayout!=null)
                progresslayout.setVisibility(View.GONE);
            Util.dismissKeyboard(mContext,et_search);

            try
            {
                // A response is applied only if its starting offset still equals the current one.
                // Example: two loads start at offset 25; the first stores 50, so the second sees
                // 25 != 50 and is dropped instead of adding the same page twice.
                if(!TextUtils.isEmpty(result) && pageOffset.equals(offset)) {
                    JSONObject reader = new JSONObject(result);
                    JSONArray jarray = reader.getJSONArray("data");
                    JSONObject pagination = reader.getJSONObject("pagination");
                    String count=pagination.getString("offset");
                    // The next offset is the server-reported offset plus the page size of 25: an
                    // offset of 25 becomes "50".
                    offset=""+(Integer.parseInt(count)+25);


                    for (int i = 0; i < jarray.length(); i++) {

                        JSONObject jsob = jarray.getJSONObject(i);
                        String gifId=jsob.getString("id");
                        JSONObject job=jsob.getJSONObject("images");
                        JSONObject array=job.getJSONObject("downsized");
                        JSONObject fixed_width=job.getJSONObject("fixed_width");
                        // The value is not kept, but getString throws if mp4 is missing. That ends
                        // parsing of this response in the catch below, and the items already added
                        // stay in the list.
                        fixed_width.getString("mp4");
                        String displayurl=fixed_width.getString("url");
                        // The downsized URL serves as both url and download URL, and the download
                        // URL is what the preview receives.
                        String url = array.getString("url");

                        Gif gif=new Gif();
                        gif.setId(gifId);
                        gif.setUrl(url);
                        gif.setDisplayUrl(displayurl);
                        gif.setDownloadUrl(url);
                        gifArrayList.add(gif);


                    }
                    // On a first page the adapter is built only if something arrived. If the list
                    // is still empty, request stays 1 and a later response tries again.
                    if(request==1) {
                        if (gifArrayList.size() > 0) {
                            request=0;
                            gifadapter = new Gifadapter(gifArrayList);
                            gifList.setAdapter(gifadapter);

                        }
                    } else {
                        // Later pages were appended to the list the adapter already holds, so a
                        // refresh is enough.
                        gifadapter.notifyDataSetChanged();
                    }
                }


            }

            catch(Exception e) {
                e.printStackTrace();
            }
        }
    }

}
