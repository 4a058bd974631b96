/*
 * Lists the document messages stored for one contact and opens a tapped document in another app.
 * onCreate reads the "id" extra, and initView passes it to UandMeDbHelper.getChatSingleUser with
 * MediaType.DOC. The result goes to SharedFilesAdapter, which holds the same list object. getView
 * builds each row's name, date, size and type icon from the ChatData message, and its click
 * listener calls openDoc. openDoc finds the file on disk, maps its extension to a MIME type and
 * launches an ACTION_VIEW intent, falling back to text/html or a toast.
 */
package com.galsano.letchat;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.LabeledIntent;
import android.content.pm.PackageManager;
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

public class SharedFilesContent extends BaseActivity implements Constants {
    private ListView activity_sharedfiles_listview;
    private UandMeDbHelper dbHelper;

    /**
     * mRegular styles each row's document name, and mRegular1 styles its date, size and extension
     * labels. Both load in onCreate before initView creates the adapter that reads them.
     */
    private Typeface mRegular;
    private Typeface mRegular1;

    /**
     * Contact key from the "id" intent extra. It stays null when the extra is absent and is passed
     * unchanged to the database query.
     */
    String id;
    private SharedFilesAdapter adapter;


    /**
     * Replaced in initView by the query result, which the adapter then holds by reference rather
     * than as a copy.
     */
    List<ChatData> chatData_user = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mRegular = Util.getAvenirMedium(getApplicationContext());
        mRegular1 = Util.getAvenirRoman(getApplicationContext());
        dbHelper = UandMeApplication.getDBInstance(this);


        Intent intent = getIntent();
        // id is set only when the intent exists and carries the "id" extra.
        if (intent != null) {
            if (intent.hasExtra("id")) {
                id = intent.getStringExtra("id");
            }

        }



        // initView must run after dbHelper and id are assigned, because it queries with both.
        initView();
        setCustomActionBar();
        setActionBarTitleHide(true);


    }

    /**
     * Swaps in the shared custom action bar view, inflated without a parent, and sets its title to
     * "Files".
     */
    private void setCustomActionBar() {
        final View actionBar = LayoutInflater.from(this).inflate(
                R.layout.view_custom_actionbar, null);
        this.setActionBarView(actionBar);

        final TextView title = (TextView) actionBar
                .findViewById(R.id.customActionBarTitle);
        title.setText("Files");
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // The home/up button finishes the activity, and the call still falls through to super
        // afterwards.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();

                break;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finds the list, loads this contact's DOC-type messages and attaches the adapter. The media
     * type reaches the query as its enum name string.
     */
    private void initView() {


        activity_sharedfiles_listview = (ListView) findViewById(R.id.activity_sharedfiles_listview);

        chatData_user = dbHelper.getChatSingleUser(id,MediaType.DOC.toString());
        adapter = new SharedFilesAdapter(SharedFilesContent.this, chatData_user);
        activity_sharedfiles_listview.setAdapter(adapter);

    }


    /**
     * The returned layout must contain activity_sharedfiles_listview, because initView looks the
     * list up by that id.
     */
    @Override
    protected int getLayoutResource() {

        return R.layout.activity_files_share;
    }

    /**
     * Caches one item_docs row's child views, so findViewById runs only when a row is first
     * inflated. The holder is stored as the row's tag.
     */
    private static class ViewHolder {
        public ImageView documentIcon, tickIcon;
        public LinearLayout layoutDoc;
        public TextView tv_duration;
        public TextView documentName;
        public TextView tv_size;

        public TextView ext_name;
        public LinearLayout ext_layout;

    }
    /**
     * Binds ChatData document rows. docFile is the activity's own list, so changes to it appear
     * after notifyDataSetChanged.
     */
    public class SharedFilesAdapter extends BaseAdapter {

        List<ChatData> docFile = new ArrayList<>();
        /**
         * Holds the holder of the row bound most recently. getView reassigns it on every call, and
         * the click listener reads this field at tap time.
         */
        ViewHolder holder = null;
        private Context mContext;

        public SharedFilesAdapter(Context context, List<ChatData> chatData_user) {
            this.docFile = chatData_user;
            this.mContext = context;
        }

        @Override
        public int getCount() {
            return docFile.size();
        }

        public Object getItem(int position) {
            return docFile.get(position);
        }

        public long getItemId(int position) {
            // The position itself serves as the row id.
            return position;
        }

        /**
         * A recycled convertView keeps its holder in the tag. Only a fresh row is inflated, with a
         * null parent as the lint suppression allows.
         */
        @SuppressLint("InflateParams")
        public View getView(final int position, View convertView,
                            ViewGroup parent) {
            LayoutInflater li = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            if (convertView == null) {

                convertView = li.inflate(R.layout.item_docs, null);

                holder = new ViewHolder();

                holder.documentIcon = (ImageView) convertView
                        .findViewById(R.id.documentIcon);
                holder.documentName = (TextView) convertView
                        .findViewById(R.id.documentName);
                holder.documentName.setTypeface(mRegular);
                holder.tickIcon = (ImageView) convertView
                        .findViewById(R.id.tickIcon);
                holder.tv_duration = (TextView) convertView
                        .findViewById(R.id.tv_duration);
                holder.tv_duration.setTypeface(mRegular1);
                holder.layoutDoc = (LinearLayout) convertView
                        .findViewById(R.id.parent);

                holder.ext_layout = (LinearLayout) convertView.findViewById(R.id.ext_layout);
                holder.ext_name = (TextView) convertView.findViewById(R.id.extName);
                holder.ext_name.setTypeface(mRegular1);

                holder.tv_size = (TextView) convertView
                        .findViewById(R.id.tv_size);
                holder.tv_size.setTypeface(mRegular1);
                // The tick icon is hidden once at inflation, and nothing in this adapter shows it
                // again.
                holder.tickIcon.setVisibility(View.GONE);


                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final ChatData chatData = docFile.get(position);


            // The display name comes from the stored message in three steps. For example,
            // "docs/1234_report.final.pdf" becomes "1234_report.final.pdf", then
            // "report.final.pdf", then "report.final".
            String fileName = chatData.getMessage();
            holder.tv_duration.setVisibility(View.VISIBLE);
            Date date = DateUtil.getDateFromGMTString(chatData.getDate());
            // Joins the two DateUtil strings for the date parsed from GMT. For types not matched
            // below, this text is later replaced by the raw stored date.
            holder.tv_duration.setText(DateUtil.getDateString_lastseen(date) + DateUtil.getChatListDateStringLastseen(date));

            holder.tv_size.setVisibility(View.VISIBLE);

            holder.tv_size.setText(MethodHelper.convertSize(chatData.getMediaSize()));

            if (fileName.contains("/")) {
                fileName = fileName.substring(fileName.lastIndexOf("/") + 1, fileName.length());
            }

            // Drops everything up to the first underscore. With no underscore, indexOf gives -1,
            // so the substring starts at 0 and the name is kept whole.
            fileName = fileName.substring(fileName.indexOf("_") + 1, fileName.length());

            if (fileName.contains(".")) {
                // Only the suffix after the last dot is removed, so inner dots in the name remain.
                fileName = fileName.substring(0, fileName.lastIndexOf("."));
            }

            holder.documentName.setText(" " + fileName);

            // Both views are reset on every bind, because a recycled row may still show the badge
            // or hidden icon from the item it held before.
            holder.documentIcon.setVisibility(View.VISIBLE);
            holder.ext_layout.setVisibility(View.GONE);
            // Matching tests the full stored message and is case-sensitive. So "REPORT.PDF" misses
            // every branch and falls to the extension badge, which shows "PDF".
            if (chatData.getMessage().endsWith(".pdf")) {
                // add logo for pdf file
                holder.documentIcon.setImageResource(R.drawable.pdf);
            } else if (chatData.getMessage().endsWith(".doc") || chatData.getMessage().endsWith(".docx")) {
                // add logo for doc file
                holder.documentIcon.setImageResource(R.drawable.word);
            } else if (chatData.getMessage().endsWith(".txt")) {
                // add logo for txt file
                holder.documentIcon.setImageResource(R.drawable.file_txt);
            } else if (chatData.getMessage().endsWith(".csv")) {
                // add logo for csv file
                holder.documentIcon.setImageResource(R.drawable.file_csv);
            } else if (chatData.getMessage().endsWith(".xls") || chatData.getMessage().endsWith(".xlsx") || chatData.getMessage().endsWith(".xlr")) {
                // add logo for excel file
                holder.documentIcon.setImageResource(R.drawable.excel);
            } else if (chatData.getMessage().endsWith(".zip")) {
                // add logo for zip file
                holder.documentIcon.setImageResource(R.drawable.file_zip);
            } else if (chatData.getMessage().endsWith(".ppt") || chatData.getMessage().endsWith(".pptx")) {
                // add logo for ppt file
                holder.documentIcon.setImageResource(R.drawable.ppt);
            } else {
                // An unknown extension hides the icon and shows a text badge with the upper-cased
                // suffix after the last dot, so "notes.md" gives "MD". A message ending in a dot
                // leaves an empty suffix, which shows "?".
                if (chatData.getMessage().contains(".")) {

                    String mFileName = chatData.getMessage().substring(chatData.getMessage().lastIndexOf(".") + 1, chatData.getMessage().length());
                    holder.documentIcon.setVisibility(View.GONE);
                    holder.ext_layout.setVisibility(View.VISIBLE);
                    if (mFileName!=null && !TextUtils.isEmpty(mFileName)){
                        holder.ext_name.setText("" + mFileName.toUpperCase());
                    }else {
                        holder.ext_name.setText("?");
                    }


                } else {
                    // add logo for default file
                    holder.documentIcon
                            .setImageResource(R.drawable.file_other);
                }
                // Runs for every unmatched type, badge or default icon alike. It overwrites the
                // formatted date set above with the unformatted stored string.
                holder.tv_duration.setText(chatData.getDate());
            }


            // Each bind sets a new listener, replacing the previous item's. It captures this row's
            // chatData and position.
            holder.layoutDoc.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    openDoc(holder, chatData, position);

                }

            });

            return convertView;
        }


        protected void openDoc(ViewHolder holder, ChatData snapChat, int position) {
            // Sets static flags on ChatScreenActivity before any launch attempt.
            ChatScreenActivity.IMPLICIT_INTENT = 101;
            Intent intent;
            File file;

            String path = MethodHelper.getRootPath(SharedFilesContent.this);
            String fileToOpen = "";
            // Messages this user composed are looked for under Media/Documents/Sent below the root
            // path, and all others directly under Media/Documents. The message text serves as the
            // relative file name.
            if (snapChat.isCompose()) {
                fileToOpen = path + "/" + "Media/Documents/Sent" + "/"
                        + snapChat.getMessage();
            } else {
                fileToOpen = path + "/" + "Media/Documents" + "/"
                        + snapChat.getMessage();
            }
            file = new File(fileToOpen);
            // If the first path is missing, getReceivedDocFilePath supplies a second candidate,
            // and only that candidate is checked below.
            if (!file.exists()) {

                fileToOpen = MethodHelper.getReceivedDocFilePath(mContext,
                        snapChat.getMessage());
                file = new File(fileToOpen);

            }

            String extension = null;

            // The extension is taken after the last dot anywhere in the full path. For example,
            // ".../Documents/a.pdf" gives "pdf", which MimeTypeMap maps to "application/pdf". A
            // path with no dot leaves extension and contentType null.
            if (fileToOpen.lastIndexOf(".") != -1) {
                extension = fileToOpen
                        .substring(fileToOpen.lastIndexOf(".") + 1);
            }

            String contentType = null;

            if (extension != null) {

                MimeTypeMap mime = MimeTypeMap.getSingleton();
                contentType = mime.getMimeTypeFromExtension(extension);

            }

            if (file.exists()) {

                if (!TextUtils.isEmpty(contentType)
                        && !TextUtils.equals(contentType, "*/*")) {
                    intent = new Intent();
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                    intent.setAction(Intent.ACTION_VIEW);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        Uri imgUri = FileProvider.getUriForFile(mContext,
                                "com.galsano.letchat.provider", file);
                        intent.setDataAndType(imgUri, contentType);

                    } else {
                        intent.setDataAndType(Uri.fromFile(file), contentType);


                    }

                    try {
                        // The flag becomes true before startActivity, so it stays set even when
                        // the launch throws.
                        ChatScreenActivity.isDocOpened = true;
                        mContext
                                .startActivity(intent);

                        // After the launch, matching activities are queried. If none match, the
                        // else branch resends the file URI as text/html in an "Open File" chooser
                        // and toasts if that also has no handler.
                        PackageManager packageManager = mContext.getPackageManager();
                        List<ResolveInfo> resInfo = packageManager.queryIntentActivities(intent, 0);

                        List<LabeledIntent> intentList = new ArrayList<>();
                        if (resInfo.size() > 0) {
                            for (int i = 0; i < resInfo.size(); i++) {
                                ResolveInfo ri = resInfo.get(i);
                                String packageName = ri.activityInfo.packageName;
                                intentList.add(new LabeledIntent(intent, packageName,
                                        ri.loadLabel(mContext.getPackageManager()),
                                        ri.icon));
                            }
                        } else {
                            if (intentList.size() <= 1) {

                                intent.setDataAndType(Uri.fromFile(file), "text/html");
                                Intent chooserIntent = Intent.createChooser(intent, "Open File");
                                try {
                                    mContext.startActivity(chooserIntent);
                                } catch (ActivityNotFoundException ex) {
                                    Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                                }
                            }
                        }

                    } catch (ActivityNotFoundException e) {
                        // Reached when no activity handles the detected MIME type. The intent is
                        // resent as text/html with the URI form chosen by SDK level, and a second
                        // failure ends in a toast.
                        intent.setDataAndType(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N
                                ? FileProvider.getUriForFile(mContext, "com.galsano.letchat.provider", file)
                                : Uri.fromFile(file), "text/html");
                        try {
                            mContext.startActivity(intent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(mContext, "HTML VIEWER IS DISABLED", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    Toast.makeText(mContext, "No app found to open this file.",
                            Toast.LENGTH_SHORT).show();
                }

            } else {

                // Neither candidate path exists, so nothing is launched.
                Toast.makeText(mContext, "File path is incorrect.",
                        Toast.LENGTH_LONG).show();
            }
        }



    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Detaches the list's row views without requesting a layout pass. The null check covers a
        // list that was never assigned.
        if (activity_sharedfiles_listview != null) {
            activity_sharedfiles_listview.removeAllViewsInLayout();
        }
    }
}
