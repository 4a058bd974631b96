/*
 * Shows the device's contacts in a RecyclerView and, when one is tapped, exports it as a vCard and
 * opens a detail panel listing its phone numbers. The full list comes from a CursorLoader whose
 * cursor arrives in onLoadFinished and is kept in fullListCursor. Typing in the search box runs a
 * second, synchronous LIKE query whose cursor is kept in searchCursor and closed whenever another
 * adapter replaces it. A row tap calls makeVcardFile first, which fills vcardbase64 and
 * storage_path, and only then hands both to the host through GalleryCallback. The iv_call button
 * or a "notifyContactA" broadcast hides the detail panel and shows the list again.
 */
package com.galsano.letchat.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.support.v7.widget.DividerItemDecoration;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.utils.GalleryCallback;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class ContactListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor>, View.OnClickListener {

    /**
     * Loader id passed to initLoader; onCreateLoader ignores it because this fragment starts only
     * one loader.
     */
    private static final int CONTACT_LOADER = 0;
    private RecyclerView mContactListView;
    private Typeface mRegular;
    /**
     * Cursor delivered by the loader; this class never closes it, only searchCursor is closed
     * here.
     */
    private Cursor fullListCursor;
    /**
     * Cursor of the search adapter currently shown, if any. It is owned here and closed when it is
     * replaced.
     */
    private Cursor searchCursor;

    private LinearLayout ll_detail;
    private LinearLayout ll_add;
    private ImageView iv_call;
    private TextView tv_nName;
    private ImageView iv_contact;
    private TextView tv_nIndex;
    private EditText ed_search;

    private GalleryCallback galleryCallback;
    private ImageView imageView;

    /**
     * Uses SORT_KEY_PRIMARY when Util.hasHoneycomb() is true, otherwise DISPLAY_NAME; both queries
     * in this class sort by it.
     */
    static final String SORT_ORDER = Util.hasHoneycomb() ? ContactsContract.Contacts.SORT_KEY_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME;

    /**
     * The adapter looks up LOOKUP_KEY, DISPLAY_NAME_PRIMARY, the thumbnail URI, _ID and
     * HAS_PHONE_NUMBER by column name, so those names must stay in this projection; on the false
     * branch the fifth entry repeats _ID and no thumbnail column is requested.
     */
    static final String[] PROJECTION =
            {
                    ContactsContract.Contacts._ID,
                    ContactsContract.Contacts.LOOKUP_KEY,
                    ContactsContract.Contacts.HAS_PHONE_NUMBER,

                    (Util.hasHoneycomb() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME),
                    Util.hasHoneycomb() ? ContactsContract.CommonDataKinds.Note.PHOTO_THUMBNAIL_URI : ContactsContract.Contacts._ID,
                    SORT_ORDER,
            };

    /**
     * Keeps rows whose display name is not empty and which are in a visible group, giving
     * "display_name<>'' AND in_visible_group=1"; only the full-list loader applies it, while
     * getCursor filters by name alone.
     */
    static final String SELECTION =
            new StringBuilder().append((Util.hasHoneycomb() ? ContactsContract.Contacts.DISPLAY_NAME_PRIMARY : ContactsContract.Contacts.DISPLAY_NAME))
                    .append("<>'' AND ")
                    .append(ContactsContract.Contacts.IN_VISIBLE_GROUP)
                    .append("=1")
                    .toString();
    private Context mContext;
    private EditText et_search_audio;
    /**
     * Path of the last vCard file written by makeVcardFile; it is null after a failed export and
     * goes into the bundle sent to the host.
     */
    String storage_path;

    private MenuItem menuItem;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // If the host does not implement GalleryCallback, the ClassCastException is caught and
            // galleryCallback stays null, so row taps still open the detail panel but send nothing
            // to the host.
            galleryCallback = (GalleryCallback) context;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The adapter holding the search cursor is going away with the view, so the cursor is
        // closed here.
        closeSearchCursor();

        try {
            // Pairs with the registration in onCreateView; if that registration never happened,
            // unregisterReceiver throws IllegalArgumentException, which is caught.
            UandMeApplication.mInstance.unregisterReceiver(notifyadapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout
                .contacts_list, container, false);

        // Everything runs in one try block, so an exception part way leaves the later views unset
        // and the method still returns the inflated layout.
        try {

            mContactListView = rootView.findViewById(R.id.rv_contact_list);
            mContext = getActivity();
            mRegular = Util.getBold(mContext);

            iv_call = rootView.findViewById(R.id.iv_call);
            ll_detail = rootView.findViewById(R.id.ll_details);
            ll_add = rootView.findViewById(R.id.ll_add);

            iv_contact = rootView.findViewById(R.id.profile_pic);
            tv_nIndex = rootView.findViewById(R.id.tv_nindex);
            tv_nIndex.setTypeface(mRegular);

            et_search_audio = rootView.findViewById(R.id.et_search_audio);
            et_search_audio.setTypeface(mRegular);
            et_search_audio.addTextChangedListener(textWatcher);


            tv_nName = rootView.findViewById(R.id.tv_nName);
            tv_nName.setTypeface(mRegular);

            iv_call.setOnClickListener(this);

            LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity());
            mContactListView.setLayoutManager(mLayoutManager);

            DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContactListView.getContext(),
                    mLayoutManager.getOrientation());
            mContactListView.addItemDecoration(dividerItemDecoration);

            // The loader is started on the activity's LoaderManager; if a loader with id 0 already
            // exists there, it is reused and its current cursor is delivered to onLoadFinished
            // again.
            getActivity().getSupportLoaderManager().initLoader(CONTACT_LOADER, null, this);

            // Registered on the application context, so the receiver must be unregistered in
            // onDestroyView or it outlives the view it touches.
            UandMeApplication.mInstance.registerReceiver(notifyadapter, new IntentFilter("notifyContactA"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        return rootView;
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {

            try {

                if (et_search_audio != null) {

                    // The decision uses the trimmed length, but the query uses the untrimmed text:
                    // "  " shows the full list, while " an" searches for "% an%".
                    int textLength = et_search_audio.getText().toString().trim().length();
                    if (textLength > 0) {
                        String edSearch = et_search_audio.getText().toString();
                        getCursor(edSearch);
                    } else {
                        // Until the loader has delivered fullListCursor, clearing the box leaves
                        // the last search results on screen.
                        if (fullListCursor != null) {
                            // The new adapter is set before the search cursor is closed, so the
                            // list never holds a closed cursor.
                            mContactListView.setAdapter(new ContactsAdapter(getActivity(), fullListCursor, null));
                            closeSearchCursor();
                        }
                    }
                }

            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public void getCursor(String text) {

        // Wraps the text for a substring match, e.g. "ann" becomes "%ann%" and matches "Joanna";
        // any '%' or '_' the user types also acts as a wildcard.
        String search = "%" + text + "%";

        // The search text is passed as an argument so quotes in it cannot break the query
        String mSelecitons = ContactsContract.Contacts.DISPLAY_NAME + " LIKE ?";

        // The search query applies only the name filter, not SELECTION, so contacts outside
        // visible groups can also match.
        CursorLoader cursorLoader = new CursorLoader(getActivity(), ContactsContract.Contacts.CONTENT_URI,
                PROJECTION,
                mSelecitons,
                new String[]{search},
                SORT_ORDER);

        // Calling loadInBackground directly runs the query on the calling thread, here the UI
        // thread from the text watcher, once per edit.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {
            // The search text goes to the adapter so matching parts of each name can be
            // highlighted.
            ContactsAdapter contactsAdapter = new ContactsAdapter(getActivity(), cursor, text);
            mContactListView.setAdapter(contactsAdapter);
            // The previous search cursor is closed only after the new adapter is in place, then
            // the new cursor takes over; if the query returns null, the current adapter and cursor
            // are left unchanged.
            closeSearchCursor();
            searchCursor = cursor;
        }
    }

    /**
     * Resets the field after closing so repeated calls from the watcher, onLoadFinished and
     * onDestroyView do nothing.
     */
    private void closeSearchCursor() {
        if (searchCursor != null) {
            searchCursor.close();
            searchCursor = null;
        }
    }

    /**
     * Does the same as the iv_call click: hides the detail panel and shows the list and search box
     * again.
     */
    BroadcastReceiver notifyadapter = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {

            try {
                mContactListView.setVisibility(View.VISIBLE);
                ll_detail.setVisibility(View.GONE);
                et_search_audio.setVisibility(View.VISIBLE);

            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    };

    @Override
    public Loader<Cursor> onCreateLoader(int i, Bundle bundle) {

        /* URI for every row of contact data */

        Uri CONTACT_URI = ContactsContract.Contacts.CONTENT_URI;

        /* Starts the query */
        return new android.support.v4.content.CursorLoader(
                getActivity(),
                CONTACT_URI,
                PROJECTION,
                SELECTION,
                null,
                SORT_ORDER);

    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {

        // Each delivery shows the full list, even if search text is in the box, and drops any
        // search cursor.
        fullListCursor = cursor;
        mContactListView.setAdapter(new ContactsAdapter(getActivity(), cursor, null));
        closeSearchCursor();
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public void onClick(View view) {

        // Only iv_call has this fragment as its click listener, so it is the only case.
        switch (view.getId()) {

            case R.id.iv_call:

                mContactListView.setVisibility(View.VISIBLE);
                ll_detail.setVisibility(View.GONE);
                et_search_audio.setVisibility(View.VISIBLE);
                break;
        }
    }

    /**
     * Applies the fragment's mRegular typeface, so holders must be created after onCreateView has
     * set it.
     */
    public class ContactViewHolder extends RecyclerView.ViewHolder {

        private TextView tvContactName;
        private ImageView ivContactPhoto;

        private TextView tvIndex;

        private LinearLayout linearLayout;

        public ContactViewHolder(View itemView) {

            super(itemView);

            ivContactPhoto = itemView.findViewById(R.id.iv_profile_pic);

            tvIndex = itemView.findViewById(R.id.tv_index);
            tvIndex.setTypeface(mRegular);
            tvContactName = itemView.findViewById(R.id.tv_name);
            tvContactName.setTypeface(mRegular);
            linearLayout = itemView.findViewById(R.id.list_item);


        }
    }


    /**
     * Binds rows straight from a cursor it does not own; whoever passes the cursor closes it, and
     * the item count is the cursor's row count.
     */
    public class ContactsAdapter extends RecyclerView.Adapter<ContactViewHolder> {

        private Cursor mCursor;
        Context mContext;

        private String searchString;

        public ContactsAdapter(Context cx, Cursor cursor, String searchString) {
            mCursor = cursor;
            mContext = cx;
            this.searchString = searchString;

        }


        @Override
        public ContactViewHolder onCreateViewHolder(final ViewGroup parent, int pos) {
            View listItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.contacts_list_item, parent, false);
            return new ContactViewHolder(listItemView);
        }

        @Override
        public void onBindViewHolder(final ContactViewHolder holder, final int pos) {

            // The cursor is moved to the row's position before each read, since one cursor serves
            // all rows.
            mCursor.moveToPosition(pos);

            final String lookupKey = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
            final String name = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME_PRIMARY));
            holder.tvContactName.setText(name);

            // Highlighting is applied only in search mode; the full-list adapter passes a null
            // search string.
            if (searchString != null && !TextUtils.isEmpty(searchString)) {

                Util.setTextBlueColor(mContext, holder.tvContactName, name, searchString);
            }

            final String imageUri = mCursor.getString(mCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.PHOTO_THUMBNAIL_URI));

            final long id = mCursor.getLong(mCursor.getColumnIndex(ContactsContract.Contacts._ID));
            final String hasPhoneNumber = mCursor.getString(mCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));

            // Without a thumbnail URI the row's position, as text, is passed to
            // displayContactPicUri in place of a URI.
            if (imageUri != null && !TextUtils.isEmpty(imageUri)) {

                UandMeApplication.displayContactPicUri(imageUri, holder.ivContactPhoto, holder.tvIndex, name, pos);
            } else {
                UandMeApplication.displayContactPicUri("" + pos, holder.ivContactPhoto, holder.tvIndex, name, pos);
            }

            // The values read above are captured at bind time, so a later tap uses them even after
            // the cursor has moved to other rows.
            holder.linearLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    try {

                        // Must run before the bundle is built, because it sets vcardbase64 and
                        // storage_path, or clears both on failure.
                        makeVcardFile(lookupKey);

                        // Clearing the box fires the text watcher, which restores the full-list
                        // adapter and closes the search cursor before the list is hidden.
                        et_search_audio.setText("");
                        et_search_audio.setVisibility(View.GONE);
                        mContactListView.setVisibility(View.GONE);
                        ll_detail.setVisibility(View.VISIBLE);
                        // Removes the number rows of the previously opened contact before new ones
                        // are added.
                        ll_add.removeAllViews();

                        if (imageUri != null && !TextUtils.isEmpty(imageUri)) {
                            Glide.with(mContext).load(Uri.parse(imageUri)).asBitmap().into(iv_contact);
                        } else {

                            UandMeApplication.displayContactPicUri(pos + "", iv_contact, tv_nIndex, name, pos);
                        }

                        tv_nName.setText(name);

                        // The host is told only when the vCard export succeeded; messageId is
                        // always sent as an empty string.
                        if (galleryCallback != null && vcardbase64 != null) {

                            Bundle bundle = new Bundle();
                            bundle.putLong("cId", id);
                            bundle.putString("lookupKey", lookupKey);
                            bundle.putString("ContactVcfImageUri", vcardbase64);
                            bundle.putString("storagepath", storage_path);
                            bundle.putString("messageId", "");
                            galleryCallback.sentData(bundle, null);
                        }

                        // HAS_PHONE_NUMBER arrives as "0" or "1"; a null or non-numeric value
                        // throws here and the outer catch leaves the detail panel open without
                        // numbers.
                        if (Integer.parseInt(hasPhoneNumber) > 0) {

                            List<ContactData> contactDataList = new ArrayList<>();
                            // Selects every phone row of this contact with all columns; the id is
                            // a long, so concatenating it into the selection cannot break the
                            // query.
                            Cursor pCur = getActivity().getContentResolver().query(
                                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id, null, null);

                            while (pCur.moveToNext()) {
                                String phNo = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));

                                int contactTypeURI = pCur.getInt(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.TYPE));
                                // Any type not matched below, including unlisted ones, keeps this
                                // default label of "Mobile".
                                String contactType = "Mobile";

                                if (contactTypeURI >= 0)

                                    switch (contactTypeURI) {

                                        // Custom types carry their own label in the LABEL column,
                                        // which can be null; that case is handled after the
                                        // switch.
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_CUSTOM:

                                            contactType = pCur.getString(pCur.getColumnIndex(ContactsContract.CommonDataKinds.Phone.LABEL));

                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_HOME:

                                            contactType = "Home";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE:
                                            contactType = "Mobile";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK:
                                            contactType = "Work";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK:
                                            contactType = "Fax Work";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_FAX_HOME:
                                            contactType = "Fax Home";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_PAGER:
                                            contactType = "Pager";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER:
                                            contactType = "Other";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_CALLBACK:
                                            contactType = "Callback";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_CAR:
                                            contactType = "Car";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_COMPANY_MAIN:
                                            contactType = "Company Main";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_ISDN:
                                            contactType = "ISDN";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MAIN:
                                            contactType = "Main";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_OTHER_FAX:
                                            contactType = "Other Fax";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_RADIO:
                                            contactType = "Radio";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_TELEX:
                                            contactType = "Telex";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_TTY_TDD:
                                            contactType = "TtyTdd";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_MOBILE:
                                            contactType = "WorkMobile";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_WORK_PAGER:
                                            contactType = "WorkPager";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_ASSISTANT:
                                            contactType = "Ass";
                                            break;
                                        case ContactsContract.CommonDataKinds.Phone.TYPE_MMS:
                                            contactType = "MMS";
                                            break;
                                        default:
                                            break;
                                    }

                                ContactData contactData = new ContactData();
                                contactData.setNumber(phNo);

                                // A null custom label becomes an empty string so the label view
                                // never receives null.
                                if (contactType == null)
                                    contactType = "";
                                contactData.setName(contactType);

                                contactDataList.add(contactData);
                            }
                            pCur.close();

                            // Each number gets its own two-text row inflated into ll_add, showing
                            // the number and its type label, e.g. a TYPE_WORK number is labelled
                            // "Work".
                            if (contactDataList.size() > 0) {

                                for (int i = 0; i < contactDataList.size(); i++) {

                                    ContactData contactData = contactDataList.get(i);

                                    View vi = LayoutInflater.from(mContext).inflate(R.layout.layout_two_tv, null);
                                    TextView tv_num = vi.findViewById(R.id.textView4);
                                    tv_num.setTypeface(mRegular);
                                    TextView tv_label = vi.findViewById(R.id.textView5);
                                    tv_label.setTypeface(mRegular);

                                    tv_num.setText(contactData.getNumber());
                                    tv_label.setText(contactData.getName());
                                    ll_add.addView(vi);
                                }
                            }
                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return mCursor.getCount();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.action_search_menu, menu);

        inflateSearch(menu);
    }

    /**
     * Saves the search field and clear icon from the action view when the item has one, and
     * installs an expand listener on the search item.
     */
    private void inflateSearch(Menu menu) {

        View view_menu = menu.findItem(R.id.action_search).getActionView();
        if (view_menu != null) {

            ed_search = (EditText) view_menu.findViewById(R.id.ed_search);
            imageView = (ImageView) view_menu.findViewById(R.id.iv_clear_search);
        }

        menuItem = menu.findItem(R.id.action_search);

        // Both callbacks return false, which tells the menu to suppress expanding and collapsing
        // the search item.
        MenuItemCompat.setOnActionExpandListener(menuItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return false;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                return false;
            }
        });


    }

    /**
     * Base64 of the last vCard written. It is assigned when makeVcardFile succeeds and cleared
     * when it fails.
     */
    String vcardbase64;

    /**
     * Reads the contact's vCard from the contacts provider, writes it to a new file under the
     * app's namecard folder, reads that file back and Base64-encodes it. Any exception from the
     * read or write steps is caught at the end and clears both results.
     */
    public void makeVcardFile(String lookupKey) {
        try {

            Util.setupUandMeDirectory(mContext);

            // The current time in milliseconds prefixes the name so each export gets a new file,
            // e.g. a time value of 42 gives "42_namecard.vcf".
            String vfile = System.currentTimeMillis() + "_" + "namecard" + ".vcf";

            ArrayList<String> vCard = new ArrayList<>();
            String vcardstring = "";
            // The lookup key is appended to the provider's vCard URI so the provider returns this
            // single contact as vCard text.
            Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
            AssetFileDescriptor fd = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
            FileInputStream fis = fd.createInputStream();
            try {
            long len = fd.getDeclaredLength();
            // Without a declared length the vCard is read line by line
            if (len <= 0) {
                BufferedReader br0 = new BufferedReader(new InputStreamReader(fis));
                String line = null;
                while ((line = br0.readLine()) != null) {
                    // Line endings are normalised to "\n" and a trailing newline is always added.
                    vcardstring = vcardstring + line + "\n";
                }
                vCard.add(vcardstring);
                br0.close();
            } else {
                // With a declared length, one read of that many bytes is used and they are decoded
                // with the platform default charset.
                byte[] bytes = new byte[(int) len];
                fis.read(bytes);
                vcardstring = new String(bytes);
                vCard.add(vcardstring);
            }
            } finally {
                fis.close();
                fd.close();
            }

            // Builds "<stored directory>/Media/Namecard/Sent/<vfile>" from the path saved in
            // shared preferences under "uandmedirectorypath".
            storage_path = Util.getValueFromSharedPreferences("uandmedirectorypath", mContext) + "/"
                    + "Media/Namecard/Sent" + "/" + vfile;

            FileOutputStream mFileOutputStream;

            // Opened with append false, so any existing file at that path is overwritten.
            mFileOutputStream = new FileOutputStream(storage_path, false);


            try {
                mFileOutputStream.write(vcardstring.toString().getBytes());
            } finally {
                mFileOutputStream.close();
            }

            File f = new File(storage_path);

            // The buffer is sized from the file just written; a failure while reading it back is
            // caught separately, so encoding still runs on whatever was read.
            byte[] b = new byte[(int) f.length()];
            //convert file into array of bytes
            try {
                FileInputStream fileInputStream = new FileInputStream(f);
                fileInputStream.read(b);
                fileInputStream.close();
            } catch (Exception e) {
                e.printStackTrace();
            }

            // Base64.DEFAULT inserts line breaks in the output, so the string sent to the host
            // contains newlines.
            vcardbase64 = Base64.encodeToString(b, Base64.DEFAULT);

        } catch (Exception e) {
            e.printStackTrace();
            // Clearing both values makes the row-click handler skip the host callback for this
            // contact.
            vcardbase64 = null;
            storage_path = null;
        }
    }

}
