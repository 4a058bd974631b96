/*
 * Lists the document messages stored for the broadcast whose id arrives in the "id" intent extra
 * and opens a tapped one in another app. onCreate reads the typefaces, the database helper and
 * that id before initView, which queries by the id and binds the inner adapter. Rows show a name
 * cut from the stored path, a formatted date, a size and an extension-based icon. A tap finds the
 * file under the app root or through MethodHelper's received-document path, requires a known MIME
 * type, and starts ACTION_VIEW, falling back to a text/html attempt when no viewer responds.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.ResolveInfo;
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
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * SharedFilesBroadCast shows the list of documents shared in a broadcast
 */
public class SharedFilesBroadCast extends BaseActivity implements Constants {

    /**
     * Replaced in initView by the database result; the adapter keeps that same list object.
     */
    List<ChatData> chatData_user = new ArrayList<>();
    private SharedFilesBroadcastAdapter adapter;
    private ListView activity_sharedfiles_listview;
    private UandMeDbHelper dbHelper;
    /**
     * mRegular styles the document name; mRegular1 styles the date, size and extension texts.
     */
    private Typeface mRegular, mRegular1;

    /**
     * Broadcast id from the intent; null when the extra is absent, and initView passes it straight
     * to the query.
     */
    String id;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mRegular = Util.getAvenirMedium(getApplicationContext());
        mRegular1 = Util.getAvenirRoman(getApplicationContext());
        dbHelper = UandMeApplication.getDBInstance(this);
        Intent bundle = getIntent();
        if (bundle != null && bundle.hasExtra("id")) {
            id = bundle.getStringExtra("id");
        }
        // initView must run after id and dbHelper are set, since it uses both.
        initView();
        setCustomActionBar();
        setActionBarTitleHide(true);
    }

    /**
     * Inflates the custom action bar layout, installs it through the base class and gives it a
     * fixed title.
     */
    private void setCustomActionBar() {
        View view = LayoutInflater.from(this).inflate(R.layout.view_custom_actionbar, null);
        setActionBarView(view);
        ((TextView) view.findViewById(R.id.customActionBarTitle)).setText("Files");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up button closes this screen; the event still goes on to the base class.
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    private void initView() {
        activity_sharedfiles_listview = (ListView) findViewById(R.id.activity_sharedfiles_listview);
        // Only DOC-type messages of this broadcast are loaded, once, when the screen is created;
        // the list is not refreshed while it stays open.
        chatData_user = dbHelper.getChatBroadCastUser(id, MediaType.DOC.toString());
        adapter = new SharedFilesBroadcastAdapter(this, chatData_user);
        activity_sharedfiles_listview.setAdapter(adapter);
    }

    @Override
    protected int getLayoutResource() {
        // Layout id handed to BaseActivity; it must contain the list view with id
        // activity_sharedfiles_listview.
        return R.layout.activity_files_share;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches row views on destroy; the null check covers a destroy before initView ran.
        if (activity_sharedfiles_listview != null)
            activity_sharedfiles_listview.removeAllViewsInLayout();
    }

    /**
     * Binds each broadcast document to an item_docs row; it is an inner class so it can read the
     * activity's typefaces and reach SharedFilesBroadCast.this in openDoc.
     */
    public class SharedFilesBroadcastAdapter extends BaseAdapter {

        List<ChatData> docFile = new ArrayList<>();
        /**
         * Holder of the row most recently bound, reassigned on each getView call and shared by all
         * rows.
         */
        ViewHolder holder = null;
        private Context mContext;

        public SharedFilesBroadcastAdapter(Context context, List<ChatData> chatData_user) {
            // Keeps the caller's list itself rather than a copy.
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
            // Row ids are plain positions and change if the data changes.
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            LayoutInflater li = (LayoutInflater)
                    mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            // New rows are inflated and their views cached in a ViewHolder tag; recycled rows
            // reuse that tag.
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
                holder.tv_size = (TextView) convertView.findViewById(R.id.tv_size);
                holder.tv_size.setTypeface(mRegular1);
                holder.ext_name = (TextView) convertView.findViewById(R.id.extName);
                holder.ext_name.setTypeface(mRegular1);
                // The tick icon is hidden once per inflated row and never shown in this screen.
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
            // Date text joins two DateUtil strings for the parsed GMT date and is kept for every
            // file type.
            holder.tv_duration.setText(DateUtil.getDateString_lastseen(d) + DateUtil.getChatListDateStringLastseen(d));
            holder.tv_size.setVisibility(View.VISIBLE);

            holder.tv_size.setText(MethodHelper.convertSize(chatData.getMediaSize()));

            // Name from the stored path: after the last '/', after the first '_', then without the
            // last extension. Example: "folder/88_budget.xlsx" becomes "88_budget.xlsx", then
            // "budget.xlsx", then "budget"; without '_' indexOf gives -1 and the substring starts
            // at 0. A caption is not consulted here.
            if (fileName.contains("/"))
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());

            if (fileName.contains("."))
                fileName = fileName.substring(0, fileName.lastIndexOf("."));

            holder.documentName.setText(" " + fileName);

            // Icon and extension box are reset each bind so a recycled row does not keep an
            // earlier file's state.
            holder.documentIcon.setVisibility(View.VISIBLE);
            holder.ext_layout.setVisibility(View.GONE);
            // Suffix checks are case-sensitive on the full stored message, so upper-case
            // extensions reach the generic branch.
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

                // Unlisted extension: show the upper-cased text after the last '.', e.g.
                // "notes.md" shows "MD", or "?" when the name ends in '.'; names with no '.' get
                // the generic icon.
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
         * Resolves the file on disk, checks its MIME type and launches a viewer, retrying as
         * text/html when the typed launch finds no activity.
         */
        protected void openDoc(ViewHolder holder, ChatData chatData, int position) {

            // Sets a static field on ChatScreenActivity to 101 before handing off to an outside
            // app.
            ChatScreenActivity.IMPLICIT_INTENT = 101;
            String rootpath = MethodHelper.getRootPath(SharedFilesBroadCast.this);
            String selectedDocUri = "";
            // Composed files are expected under Media/Documents/Sent, received ones under
            // Media/Documents, both below the app root path.
            if (chatData.isCompose()) {
                selectedDocUri = rootpath + "/" + "Media/Documents/Sent" + "/" + chatData.getMessage();
            } else {
                selectedDocUri = rootpath + "/" + "Media/Documents" + "/" + chatData.getMessage();
            }
            File docFile = new File(selectedDocUri);
            // If the file is not at the expected path, MethodHelper.getReceivedDocFilePath
            // supplies a second candidate, and that one is what the later existence check tests.
            if(!docFile.exists()){
                selectedDocUri = MethodHelper.getReceivedDocFilePath(this.mContext,chatData.getMessage());
                docFile = new File(selectedDocUri);
            }
            String mime = "";
            String type = "";
            // The extension is the text after the last '.' of the full path, so
            // ".../Documents/plan.pdf" gives "pdf"; without any '.', mime stays "" and the file is
            // turned away below.
            if (selectedDocUri.lastIndexOf(".") != -1) {
                type = selectedDocUri.substring(selectedDocUri.lastIndexOf(".") + 1);
                MimeTypeMap mimeType = MimeTypeMap.getSingleton();
                mime = mimeType.getMimeTypeFromExtension(type);
            }

            if (docFile.exists()) {
                // A null, empty or wildcard MIME type stops here with a toast instead of launching
                // an untyped intent.
                if (TextUtils.isEmpty(mime) || TextUtils.equals(mime, "*/*")) {
                    Toast.makeText(mContext, "No app found to open this file.", Toast.LENGTH_SHORT).show();
                    return;
                }
                Intent target = new Intent();
                target.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                target.setAction(android.content.Intent.ACTION_VIEW);

                if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    target.setDataAndType(Uri.fromFile(docFile), mime);
                } else {
                    target.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    Uri fileUri = FileProvider.getUriForFile(
                            mContext,
                            "com.galsano.letchat.provider",docFile);
                    target.setDataAndType(fileUri, mime);
                }

                try {
                    // Sets a static flag on ChatScreenActivity just before the viewer is launched.
                    ChatScreenActivity.isDocOpened = true;
                    mContext.startActivity(target);
                    // After the launch, the activities matching the intent are looked up; each one
                    // is wrapped in a LabeledIntent with its package, label and icon and kept in
                    // the local intentList.
                    List<ResolveInfo> resInfo = mContext.getPackageManager().queryIntentActivities(target, 0);
                    List<LabeledIntent> intentList = new ArrayList<>();
                    if (resInfo.size() > 0) {
                        for (int i = 0; i < resInfo.size(); i++) {
                            // Wrap each matching activity in a LabeledIntent
                            ResolveInfo ri = resInfo.get(i);
                            String packageName = ri.activityInfo.packageName;
                            intentList.add(new LabeledIntent(target, packageName, ri
                                    .loadLabel(mContext.getPackageManager()), ri.icon));
                        }
                    } else if (intentList.size() <= 1) {
                        target.setDataAndType(Uri.fromFile(docFile), "text/html");
                        Intent htmlFileIntent = Intent.createChooser(target, "Open File");
                        try {
                            mContext.startActivity(htmlFileIntent);
                        } catch (ActivityNotFoundException ex) {
                            // Tell the user no HTML viewer is available
                            Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (ActivityNotFoundException e) {
                    // If the typed launch itself finds no activity, the same Uri is retried as
                    // text/html; a second failure shows a toast.
                    target.setDataAndType(target.getData(), "text/html");
                    try {
                        mContext.startActivity(target);
                    } catch (ActivityNotFoundException ex) {
                        // Tell the user no HTML viewer is available
                        Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                    }
                }
            } else {
                // Neither candidate path exists, so the user is told the path is wrong.
                Toast.makeText(mContext, "File path is incorrect.", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Caches the child views of one item_docs row, stored as the row's tag.
     */
    private static class ViewHolder {
        ImageView documentIcon;
        TextView documentName;
        ImageView tickIcon;
        TextView tv_duration, ext_name, tv_size;
        LinearLayout layoutDoc, ext_layout;
    }
}
