/*
 * Shows a contact card in one of two modes and returns the result to the caller. When the
 * launching intent has a "storage_path" extra, the card is read from that received vCard file
 * through the database helper and can be opened in the system viewer to save it. When it has a
 * "data" contact URI, the name, first phone number, first email and thumbnail come from the
 * contacts provider, and makeVcardFile writes the contact's vCard to the sent namecard folder and
 * keeps it as Base64. Sending returns that Base64 text, the file path and messageId through
 * setResult. requestContacts guards provider reads: when READ_CONTACTS is denied, it starts a
 * request and the calling step is skipped.
 */
package com.galsano.letchat.attachments;

import android.Manifest;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.FileProvider;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;

public class Namecard extends BaseActivity implements View.OnClickListener, Constants, SharedKeys {
	private Button cancel, send;
	private ImageView contactpic;
	private TextView contactname, contactnum, contactemail;
	private LinearLayout lin_email_block, lin_mobile_block;
	ImageView okbutton;
	TextView tvTitle;
	String messageId;
	/**
	 * name, number, email and image_uri are filled only from the contacts provider; vfile is the
	 * generated file name and storage_path is the full path where makeVcardFile wrote it.
	 */
	private String name, number, photo, email, vfile, image_uri;
	private Bitmap bitmap = null;
	private Uri contactData = null;
	private String storage_path;
	TextView tv_name;
	/**
	 * A non-null vcf_path means the screen shows a received vCard; isImport, taken from the
	 * "import" extra, then picks save mode over view-only mode.
	 */
	String vcf_path = null;
	VcfContact.DataContact dc = null;
	boolean isImport = false;
	UandMeDbHelper dbHelper;

	/**
	 * Stays null unless makeVcardFile reaches its Base64 step; it is returned under
	 * "ContactVcfImageUri" even when null.
	 */
	private String vcardbase64 = null;

	private String[] PERMISSIONS_CONTACT = {Manifest.permission.READ_CONTACTS};
	private int REQUEST_CONTACTS = 1;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		dbHelper=UandMeApplication.getDBInstance(this);
		ChatScreenActivity.isMinimized =false;
		setCustomActionBar();
		setActionBarTitleHide(true);
		contactpic = (ImageView) findViewById(R.id.ic_contact_pic);
		contactname = (TextView) findViewById(R.id.tv_name);
		contactnum = (TextView) findViewById(R.id.tv_mobile);
		contactemail = (TextView) findViewById(R.id.tv_email);

		lin_email_block = (LinearLayout) findViewById(R.id.lin_email_block);
		lin_mobile_block = (LinearLayout) findViewById(R.id.lin_mobile_block);

		cancel = (Button) findViewById(R.id.cancel);
		send = (Button) findViewById(R.id.send);
		cancel.setOnClickListener(this);
		send.setOnClickListener(this);
		Bundle extras = getIntent().getExtras();
		if (getIntent() != null) {

			//if opened receiving vcf
			vcf_path = extras.getString("storage_path");
			if (vcf_path != null) {
				isImport = extras.getBoolean("import");
				// A received card that is not being imported gets no confirm button.
				if (!isImport)
					okbutton.setVisibility(View.GONE);

				// The label changes only; in onClick the send branch opens the file only when
				// isImport is true, and otherwise returns the result.
				send.setText("Import");
				// When dc is null, the views keep their layout defaults.
				dc= dbHelper.doImport(vcf_path,true,this);
				if (dc!=null) {
					byte[] img_byte=dc.getImg();
					if (img_byte!=null)
					{
						try {
							// decodeByteArray returns null for undecodable bytes, which leaves the
							// image unchanged; only a thrown exception falls back to the first app
							// drawable.
							Bitmap bitmap = BitmapFactory.decodeByteArray(img_byte, 0, img_byte.length);
							if (bitmap!=null)
								contactpic.setImageBitmap(bitmap);
						}catch (Exception e)
						{
							contactpic.setImageResource(UandMeApplication.drawableArray[0]);
						}
					}

					contactname.setText(dc.getName());
					contactemail.setText(dc.getGmails());
					contactnum.setText(dc.getPhone_no());
				}

			}

			//if from contacts intent then
			contactData = (Uri) extras.get("data");
			if (contactData != null) {
				try {
					// true means permission was denied and a request was just started, so nothing
					// is read and the card stays empty on this pass.
					if (!requestContacts()) {
						Cursor cursor = managedQuery(contactData, null, null, null, null);
						if (cursor != null) {
							if (cursor.moveToFirst()) {
								String id = cursor.getString(cursor.getColumnIndexOrThrow(ContactsContract.Contacts._ID));
								String hasPhone = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER));
								// "1" means the contact has at least one number; only the first
								// row of the phone query is used.
								if (hasPhone.equalsIgnoreCase("1")) {
									Cursor phones = getContentResolver().query
											(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
													ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = " + id,
													null, null);
									try {
										if (phones.moveToFirst())
											number = phones.getString(phones.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
									} finally {
										phones.close();
									}
								}

								/***********Code to get Contact Email*********************/
								Cursor email_cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
										null, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = " + id, null, null);
								// Only the first email row is used, and email stays null when the
								// contact has none.
								if (email_cursor != null && email_cursor.moveToFirst())
									email = email_cursor.getString(email_cursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
								if (email_cursor != null)
									email_cursor.close();

								/***********End Code to get Contact Email*********************/
								/********************code to get contact name************************/
								name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));

								/******************code to get contact image*************************/
								image_uri = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI));
								String lookupKey = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY));
								// The vCard is written before the views are filled, so
								// storage_path and vcardbase64 are ready when the user taps send.
								makeVcardFile(lookupKey);
								if (name != null)
									contactname.setText(name);

								if (email != null)
									contactemail.setText(email);

								if (number != null)
									contactnum.setText(number);

								if (image_uri != null) {
									contactpic.setImageURI(Uri.parse(image_uri));
								}
								// A missing email or number hides its whole row instead of showing
								// an empty label.
								lin_email_block.setVisibility(email == null ? View.GONE : View.VISIBLE);
								lin_mobile_block.setVisibility(number == null ? View.GONE : View.VISIBLE);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}

			}
		}
		// The second call inflates a fresh action bar view and replaces okbutton, recomputing
		// visibility and title now that vcf_path and isImport are known.
		setCustomActionBar();
	}

	private void setCustomActionBar() {
		LayoutInflater mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View mCustomView = mInflater.inflate(R.layout.abs_create_group, null);
		setActionBarView(mCustomView);
		okbutton = (ImageView) mCustomView.findViewById(R.id.create_btn);

		okbutton.setVisibility(vcf_path != null && !isImport ? View.GONE : View.VISIBLE);
		mCustomView.findViewById(R.id.home).setVisibility(View.VISIBLE);
		mCustomView.findViewById(R.id.home).setOnClickListener(this);
		okbutton.setOnClickListener(this);

		tvTitle = (TextView) mCustomView.findViewById(R.id.txt_name);
		mCustomView.findViewById(R.id.tv_selected_contacts).setVisibility(View.GONE);
		String s;
		// Import mode titles the screen as saving a contact; every other mode uses the
		// card-details title.
		if (isImport)
			s=Util.getStringResourceByName(this,R.string.save_cntct);
		else
			s=Util.getStringResourceByName(this,R.string.cnt_dtls_namecard);
		tvTitle.setText(s);
	}

	// Writes the contact's vCard to the sent namecard folder and keeps it as Base64.
	public void makeVcardFile(String lookupKey) {

		Util.setupUandMeDirectory(this);
		// The millisecond prefix gives each call its own "<millis>_namecard.vcf" name, so files do
		// not overwrite each other.
		vfile = System.currentTimeMillis() + "_namecard.vcf";
		ArrayList<String> vCard = new ArrayList<>();
		Uri uri = Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_VCARD_URI, lookupKey);
		AssetFileDescriptor fd = null;
		try {
			fd = getContentResolver().openAssetFileDescriptor(uri, "r");
			FileInputStream fis = fd.createInputStream();
			// A declared length of zero or less means the provider did not report a size, so the
			// stream is read line by line; otherwise that many bytes are read in one call.
			long abc = fd.getDeclaredLength();

			String vcardstring = "";

			if (abc <= 0) {
				BufferedReader br = new BufferedReader(new InputStreamReader(fis));
				String line = null;

				while ((line = br.readLine()) != null) {
					// Each line is rejoined with "\n", so the saved text uses that line ending
					// whatever the source used.
					vcardstring += line + "\n";
				}
				vCard.add(vcardstring);
				br.close();
			} else {
				byte[] buffer = new byte[(int) abc];
				fis.read(buffer);
				vcardstring = new String(buffer);
				try {
					vCard.add(vcardstring);
				} catch (Exception e) {
					e.printStackTrace();
					return;
				}
			}

			// The folder comes from the stored "uandmedirectorypath" preference;
			// setupUandMeDirectory is called first so that this path can be built.
			storage_path = Util.getValueFromSharedPreferences("uandmedirectorypath", this) + "/Media/Namecard/Sent/" + vfile;
			// false truncates any existing file instead of appending.
			FileOutputStream mFileOutputStream = new FileOutputStream(storage_path, false);
			mFileOutputStream.write(vcardstring.toString().getBytes());
			mFileOutputStream.close();

			File file = new File(storage_path);
			// The file is read back from disk, so the Base64 matches the bytes written, not the
			// in-memory string.
			byte[] byteArray = new byte[(int) file.length()];

			try {
				FileInputStream finr = new FileInputStream(file);
				finr.read(byteArray);
				finr.close();
			} catch (Exception e) {
				e.printStackTrace();
			}


			// Base64.DEFAULT inserts line breaks in the output, and the caller receives the text
			// with them.
			vcardbase64 = Base64.encodeToString(byteArray, Base64.DEFAULT);

		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The descriptor is closed here on both the success path and the error path.
			if (fd != null) {
				try {
					fd.close();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Only the home item is handled; any other item returns false so the framework can process
		// it.
		boolean ret = false;
		switch (item.getItemId()) {
			case android.R.id.home:
				finish();
				ret = true;
				break;
		}
		return ret;
	}

	@Override
	public void onClick(View v) {
		// These static flags are set on every click before the branch is chosen, including cancel
		// and home.
		Util.ENABLE_PATTERN = true;
		ChatScreenActivity.myvar = 1;
		switch (v.getId()) {
			case R.id.cancel:
				finish();
				break;
			case R.id.home:
				finish();
				break;
			case R.id.send:
				try {
					if (isImport){
						Intent intent = new Intent(Intent.ACTION_VIEW);
						if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
							intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
							Uri apkURI = FileProvider.getUriForFile(
									this,
									"com.galsano.letchat.provider",
									new File(vcf_path));
							intent.setDataAndType(apkURI, "text/x-vcard");
						} else {

							intent.setDataAndType(Uri.fromFile(new File(vcf_path)), "text/x-vcard");
						}
						startActivity(intent);
					}
					else {

						ChatScreenActivity.isMinimized = false;
						Intent n = new Intent();
						n.putExtra("ContactVcfImageUri", vcardbase64);
						n.putExtra("storagepath", storage_path);
						n.putExtra("messageId", messageId);
						// The caller reads the keys
						// "ContactVcfImageUri", "storagepath" and "messageId".
						setResult(RESULT_OK, n);
					}
					finish();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			// If permission is denied, the tap only starts the request and the activity stays
			// open.
			case R.id.create_btn:
				try {
					if (!requestContacts()) {
						if (isImport){
							//here import is true means import and save button clicked. so we have to export contact to mobile phone
							if (dc!=null && dc.phone_no!=null && !dc.phone_no.equals("")){
								if (contactExists(this,dc.phone_no)) {
									Toast.makeText(this, "Contact already exists", Toast.LENGTH_LONG).show();
								}
								else {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										Uri apkURI = FileProvider.getUriForFile(
												this,
												"com.galsano.letchat.provider",
												new File(vcf_path));
										intent.setDataAndType(apkURI, "text/x-vcard");
									} else {

										intent.setDataAndType(Uri.fromFile(new File(vcf_path)), "text/x-vcard");
									}
									startActivity(intent);

								}
							}

							else if (dc!=null && dc.getGmails()!=null && !dc.getGmails().equals("")){
								if (getContactIdByEmail(this,dc.getGmails())) {
									Toast.makeText(this, "Contact already exists", Toast.LENGTH_LONG).show();
								}
								else {
									Intent intent = new Intent(Intent.ACTION_VIEW);
									if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
										intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
										Uri apkURI = FileProvider.getUriForFile(
												this,
												"com.galsano.letchat.provider",
												new File(vcf_path));
										intent.setDataAndType(apkURI, "text/x-vcard");
									} else {

										intent.setDataAndType(Uri.fromFile(new File(vcf_path)), "text/x-vcard");
									}
									startActivity(intent);

								}
							}
						}
						else {
							Intent n = new Intent();
							n.putExtra("ContactVcfImageUri", vcardbase64);
							n.putExtra("storagepath", storage_path);
							n.putExtra("messageId", messageId);
							setResult(RESULT_OK, n);
						}
						// finish runs after a toast, after starting the viewer, or after setting
						// the result alike.
						finish();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;

		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.namecard;
	}

	/**
	 * PhoneLookup's filter URI matches stored numbers in different formats, and a single row
	 * counts as a match.
	 */
	public boolean contactExists(Context context, String number) {
		// number is the phone number
		Uri lookupUri = Uri.withAppendedPath(
				ContactsContract.PhoneLookup.CONTENT_FILTER_URI,
				Uri.encode(number));
		String[] mPhoneNumberProjection = {ContactsContract.PhoneLookup._ID, ContactsContract.PhoneLookup.NUMBER, ContactsContract.PhoneLookup.DISPLAY_NAME};
		Cursor cur = context.getContentResolver().query(lookupUri,mPhoneNumberProjection, null, null, null);
		try {
			if (cur.moveToFirst()) {

				return true;
			}
		} finally {
			if (cur != null)
				cur.close();
		}
		return false;
	}

	/**
	 * Despite its name, this returns whether any contact has the email, not an id.
	 */
	public boolean getContactIdByEmail(Context context, String email) {
		Uri uri = Uri.withAppendedPath(ContactsContract.CommonDataKinds.Email.CONTENT_FILTER_URI,Uri.encode(email));
		ContentResolver contentResolver = context.getContentResolver();
		String []projection = {ContactsContract.CommonDataKinds.Email.CONTACT_ID, ContactsContract.Contacts.DISPLAY_NAME};
		Cursor contactLookup = contentResolver.query(uri, projection, null, null, null);
		try {
			if (contactLookup.moveToFirst()) {

				return true;
			}
		} finally {
			if (contactLookup != null) {
				contactLookup.close();
			}

		}
		return false;
	}

	/**
	 * Both branches send the same request; the method returns true only when permission is denied,
	 * and the caller then skips its work.
	 */
	private boolean requestContacts() {
		int permissionCheck = ActivityCompat.checkSelfPermission(this, Manifest.permission.READ_CONTACTS);
		if (permissionCheck == PackageManager.PERMISSION_DENIED) {

			if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_CONTACTS)) {
				ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
			} else {
				ActivityCompat.requestPermissions(this, PERMISSIONS_CONTACT, REQUEST_CONTACTS);
			}
			return true;
		}
		return false;

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		contactpic =null ;
		contactname = null;
		contactnum =null;
		contactemail=null;
		lin_email_block =null;
		lin_mobile_block =null;

		cancel =null;
		send =null;
		okbutton =null;
		tvTitle =null ;
		tv_name =null ;
	}
}
