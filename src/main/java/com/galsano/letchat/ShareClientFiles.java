/*
 * Lists the document messages stored for the conversation held in ChatScreenActivity.toUandMeId
 * and opens a tapped one in another app. onCreate obtains the database helper and the two
 * typefaces first, because initView queries the database and the inner adapter reads the typefaces
 * from the enclosing activity while binding rows. Each row shows a cleaned file name or the
 * caption, a date, a size and an icon picked from the file extension. A tap rebuilds the local
 * path under the app root, looks up a MIME type from the extension and fires an ACTION_VIEW
 * intent, through FileProvider on Android N and later.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ShareClientFiles extends BaseActivity implements Constants, SharedKeys {

    /**
     * Rows for the adapter; replaced in initView by the database result, and the adapter keeps a
     * reference to that same list object.
     */
    List<ChatData> chatData_user = new ArrayList<>();
    private SharedClientFilesAdapter adapter;
    private ListView activity_sharedfiles_listview;
    private UandMeDbHelper dbHelper;
    /**
     * mRegular styles the document name; mRegular1 styles the date, extension and size texts of
     * each row.
     */
    private Typeface mRegular, mRegular1;
    /**
     * Set from the "id" intent extra when present, otherwise left null.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must be assigned before initView, which queries this helper.
        dbHelper = UandMeApplication.getDBInstance(this);
        mRegular = Util.getAvenirMedium(getApplicationContext());
        mRegular1 = Util.getAvenirRoman(getApplicationContext());
        Intent bundle = getIntent();
        if (bundle != null && bundle.hasExtra("id")) {
            id = bundle.getStringExtra("id");
        }
        initView();
        setCustomActionBar();
        setActionBarTitleHide(true);
    }

    /**
     * Inflates the custom action bar layout, installs it through the base class and sets its title
     * to a fixed label.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        ((TextView) view.findViewById(R.id.customActionBarTitle)).setText("Files");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The toolbar up button closes this screen; the event is still passed on to the base
            // class afterwards.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        activity_sharedfiles_listview = (ListView) findViewById(R.id.activity_sharedfiles_listview);
        // Loads only DOC-type messages for the conversation id held statically by
        // ChatScreenActivity, so the query uses whatever value that field holds when this screen
        // opens.
        chatData_user = dbHelper.getChatClientUser(ChatScreenActivity.toUandMeId, MediaType.DOC.toString());
        adapter = new SharedClientFilesAdapter(this, chatData_user);
        activity_sharedfiles_listview.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResource() {
        // Layout id handed to BaseActivity; initView expects it to contain a view with id
        // activity_sharedfiles_listview.
        return R.layout.activity_files_share;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the row views from the list on destroy; the null check covers a destroy before
        // initView ran.
        if (activity_sharedfiles_listview != null)
            activity_sharedfiles_listview.removeAllViewsInLayout();
    }

    /**
     * Binds each ChatData to an item_docs row; it is an inner class so it can read the activity's
     * typefaces and use ShareClientFiles.this in openDoc.
     */
    public class SharedClientFilesAdapter extends BaseAdapter {

        List<ChatData> docFile = new ArrayList<>();
        /**
         * Holder of the row most recently bound; reassigned on every getView call and shared by
         * all rows.
         */
        ViewHolder holder = null;
        private Context mContext;

        public SharedClientFilesAdapter(Context context, List<ChatData> chatData_user) {
            // Keeps the caller's list itself, so getCount and getItem reflect that same list
            // object.
            docFile = chatData_user;
            mContext = context;
        }

        @Override
        public int getCount() {
            return docFile.size();
        }

        @Override
        public Object getItem(int position) {
            return docFile.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Row ids are plain positions, so they are not stable when the data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows are inflated and their child views cached in a ViewHolder stored as the
            // tag; recycled rows read the holder back from the tag and skip the lookups.
            if (convertView == null) {
                convertView = li.inflate(R.layout.item_docs, null);
                holder = new ViewHolder();
                holder.documentIcon = (ImageView) convertView.findViewById(R.id.documentIcon);
                holder.documentName = (TextView) convertView.findViewById(R.id.documentName);
                holder.documentName.setTypeface(mRegular);
                holder.tickIcon = (ImageView) convertView.findViewById(R.id.tickIcon);
                holder.tv_duration = (TextView) convertView.findViewById(R.id.tv_duration);
                holder.tv_duration.setTypeface(mRegular1);
                holder.layoutDoc = (LinearLayout) convertView.findViewById(R.id.parent);
                holder.ext_layout = (LinearLayout) convertView.findViewById(R.id.ext_layout);
                holder.ext_name = (TextView) convertView.findViewById(R.id.extName);
                holder.ext_name.setTypeface(mRegular1);
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                holder.tv_size.setTypeface(mRegular1);
                // The tick icon is hidden once per inflated row and is not shown anywhere in this
                // screen.
                holder.tickIcon.setVisibility(View.GONE);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChatData chatData = docFile.get(position);

            String fileName = chatData.getMessage();

            holder.tv_duration.setVisibility(View.VISIBLE);
            // show the message date
            Date d = DateUtil.getDateFromGMTString(chatData.getDate());
            // The date text joins two DateUtil strings for the parsed GMT date; for files with
            // unlisted extensions it is overwritten further down.
            holder.tv_duration.setText(DateUtil.getDateString_lastseen(d) + DateUtil.getChatListDateStringLastseen(d));
            holder.tv_size.setVisibility(View.VISIBLE);

            holder.tv_size.setText(MethodHelper.convertSize(chatData.getMediaSize()));

            // Display name from the stored path: keep the part after the last '/', drop everything
            // up to the first '_', then cut the last extension. Example: "docs/1700_report.v2.pdf"
            // becomes "1700_report.v2.pdf", then "report.v2.pdf", then "report.v2"; with no '_'
            // indexOf gives -1, so the substring starts at 0 and nothing is removed.
            if (fileName.contains("/"))
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());

            if (fileName.contains("."))
                fileName = fileName.substring(0, fileName.lastIndexOf("."));

            // A non-empty caption replaces the derived name; the derived name is shown with a
            // leading space.
            if (chatData.getCaption() != null && chatData.getCaption().length() > 0) {
                holder.documentName.setText(chatData.getCaption());
            } else {
                holder.documentName.setText(" " + fileName);
            }

            // Icon and extension box are reset on every bind because a recycled row may still
            // carry the state of an earlier file.
            holder.documentIcon.setVisibility(View.VISIBLE);
            holder.ext_layout.setVisibility(View.GONE);
            // Matching is case-sensitive on the full stored message, so a name ending in ".PDF"
            // falls through to the generic branch.
            if (chatData.getMessage().endsWith(".pdf")) {
                holder.documentIcon.setImageResource(R.drawable.pdf);
            } else if (chatData.getMessage().endsWith(".doc") || chatData.getMessage().endsWith(".docx")) {
                holder.documentIcon.setImageResource(R.drawable.word);
            } else if (chatData.getMessage().endsWith(".txt")) {
                holder.documentIcon.setImageResource(R.drawable.file_txt);
            } else if (chatData.getMessage().endsWith(".csv")) {
                holder.documentIcon.setImageResource(R.drawable.file_csv);
            } else if (chatData.getMessage().endsWith(".xls") || chatData.getMessage().endsWith(".xlsx") || chatData.getMessage().endsWith(".xlr")) {
                holder.documentIcon.setImageResource(R.drawable.excel);
            } else if (chatData.getMessage().endsWith(".zip")) {
                holder.documentIcon.setImageResource(R.drawable.file_zip);
            } else if (chatData.getMessage().endsWith(".ppt") || chatData.getMessage().endsWith(".pptx")) {
                holder.documentIcon.setImageResource(R.drawable.ppt);
            } else {

                // Unlisted extension: hide the icon and show the text after the last '.',
                // upper-cased, so "notes.md" shows "MD"; a name ending in '.' yields an empty
                // string and shows "?". Names without any '.' get the generic icon.
                if (chatData.getMessage().contains(".")) {

                    String mFileName = chatData.getMessage().substring(chatData.getMessage().lastIndexOf(".") + 1, chatData.getMessage().length());

                    holder.documentIcon.setVisibility(View.GONE);
                    holder.ext_layout.setVisibility(View.VISIBLE);

                    if (mFileName != null && !TextUtils.isEmpty(mFileName))
                        holder.ext_name.setText("" + mFileName.toUpperCase());
                    else
                        holder.ext_name.setText("?");
                } else {

                    holder.documentIcon.setImageResource(R.drawable.file_other);
                }
                // For these unlisted types the formatted date set earlier is replaced by the raw
                // stored date string.
                holder.tv_duration.setText(chatData.getDate());

            }

            holder.layoutDoc.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openDoc(holder, chatData, position);
                }
            });
            return convertView;
        }

        /**
         * Builds the expected local path, picks a MIME type and asks the system to show the file;
         * nothing happens when the file is absent.
         */
        protected void openDoc(ViewHolder holder, ChatData chatData, int position) {

            // Sets a static field on ChatScreenActivity to 101 before handing off to an outside
            // viewer.
            ChatScreenActivity.IMPLICIT_INTENT = 101;
            String mesg = chatData.getMessage();
            String rootpath = MethodHelper.getRootPath(ShareClientFiles.this);
            String selectedDocUri = "";

            // Files composed by this user are looked up under Media/Documents/Sent, received ones
            // directly under Media/Documents, both below the app root path.
            if (chatData.isCompose()) {
                selectedDocUri = rootpath + "/Media/Documents/Sent/" + mesg;
            } else {
                selectedDocUri = rootpath + "/Media/Documents/" + mesg;
            }

            // The MIME type comes from the extension of the stored message; if that yields null,
            // the text after the last '.' of the full path is tried, and when neither matches the
            // intent carries a null type.
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(mesg));
            if (type == null) {
                String extension = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1);
                MimeTypeMap mimeType = MimeTypeMap.getSingleton();
                type = mimeType.getMimeTypeFromExtension(extension);
            }

            if (selectedDocUri != null) {
                File file = new File(selectedDocUri);
                // Only an existing file is opened; a missing one ends the method without any
                // message to the user.
                if (file != null && file.exists()) {
                    try {
                        Intent intent = new Intent();
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(android.content.Intent.ACTION_VIEW);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            Uri fileUri = FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", file);
                            intent.setDataAndType(fileUri, type);
                        } else {
                            intent.setDataAndType(Uri.fromFile(file), type);
                        }
                        mContext.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                        Toast.makeText(mContext, Util.getStringResourceByName(mContext, R.string.NoViewer), Toast.LENGTH_SHORT).show();
                    } catch (Exception error) {
                        error.printStackTrace();
                    }
                }


            }
        }
    }

    /**
     * Caches the child views of one item_docs row so recycled rows avoid repeated lookups.
     */
    private static class ViewHolder {
        ImageView documentIcon;
        TextView documentName;
        ImageView tickIcon;
        TextView tv_duration, ext_name, tv_size;
        LinearLayout layoutDoc, ext_layout;
    }
}
