/*
 * Screen for naming a new group chat, picking an optional icon and creating the group on the
 * server. onCreate reads the chosen numbers from the intent and resolves them through
 * getStringFromSet, which fills the member grid and the comma-joined numbers, imei and name
 * fields. The icon path runs gallery (request 1) or camera (request 2) into one shared temp file,
 * then into the crop screen (request 3), which sets filePath. CreateGroupAsyncTask then uploads
 * that file and sends the create request; on success the group is stored locally and its MQTT
 * topic subscribed. Every screen in Util.createGroupInstance is finished together on home or
 * success.
 */
package com.galsano.letchat.groupchat;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.BaseActivity;
import com.galsano.letchat.ChatScreenActivity;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.enums.MessageStatus;
import com.galsano.letchat.fabbutton.FloatingActionButton;
import com.galsano.letchat.fragment.AppmainTabpager;
import com.galsano.letchat.fragment.ChatListFragment;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.mqtt.main.MqttServiceDelegate;
import com.galsano.letchat.attachments.CropImage;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.DateUtil;
import com.galsano.letchat.utils.GraphicsUtil;
import com.galsano.letchat.utils.JSONParser;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * Create a new Group
 * 
 */
public class CreateGroupName extends BaseActivity implements Constants, View.OnClickListener {

	private ImageView profile_image, done_button;
	private TransparentProgressDialog progressDialog;
	private AppAlertDialog appAlert;
	/**
	 * Single temp file shared by the camera output, the gallery copy and the crop step; it is
	 * deleted in onDestroy.
	 */
	private File mFileTemp;
	private EditText et_group_name;
	private TextView tv_parti, tv_creategroup;
	/**
	 * Comma-joined member lists built by getStringFromSet and stored in GroupData by insertIntoDb;
	 * name uses ", " as its separator.
	 */
	public String name, imei, numbers;
	/**
	 * Read from the text box at click time, then read again on the background thread by the
	 * request and insertIntoDb.
	 */
	private String groupname;
	private UandMeDbHelper dbHelper;
	private GridView header_listview;
	private Typeface mRegular;
	private List<ContactData> contactDatas;
	/**
	 * Stays empty until a crop succeeds; with an empty path uploadPicToServer returns "" and the
	 * group is created with no icon.
	 */
	private String filePath = "";
	/**
	 * Insertion-ordered, so member order follows selection order; replaced wholesale by the intent
	 * extra when present.
	 */
	private LinkedHashSet<String> selectedContactNumbers = new LinkedHashSet<String>();
	/**
	 * Sent to the server as ContactsList exactly as received; stays null if the extra is missing.
	 */
	private String sNumbers;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registering here lets the home button and the success path finish every group-creation
		// screen in one loop.
		Util.createGroupInstance.add(this);
		header_listview = (GridView) findViewById(R.id.selected_list);
		dbHelper = UandMeApplication.getDBInstance(this);
		mRegular = Util.getBold(this);
		tv_creategroup = (TextView) findViewById(R.id.tv_creategroup);
		tv_creategroup.setTypeface(mRegular);
		et_group_name = (EditText) findViewById(R.id.et_group_name);
		et_group_name.setTypeface(mRegular);
		LinearLayout back_home = (LinearLayout) findViewById(R.id.home);
		done_button = (ImageView) findViewById(R.id.done_btn);
		tv_parti = (TextView) findViewById(R.id.tv_parti);
		tv_parti.setTypeface(mRegular);

		back_home.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CreateGroupName.this.onClick(view);

			}
		});

		appAlert = new AppAlertDialog(this);

		et_group_name.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// Only warns; input is not cut. The toast repeats on every change while the length
				// is 25 or more, e.g. typing a 26th character shows it again.
				if (s.length() == 25 || s.length() > 25) {
					Util.showToast(getApplicationContext(), Util.getStringResourceByName(getApplicationContext(), R.string.group_namelimit));
				}
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		done_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				groupname = et_group_name.getText().toString();
				// Accepts names with at least one Latin letter or made only of digits: "Team 1"
				// and "123" pass, "12-3" and "!!" show the prompt instead.
				if ((groupname.length() > 0) && (groupname.matches(".*[a-zA-Z]+.*") || groupname.matches("[0-9]+"))) {
					new CreateGroupAsyncTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), Util.getStringResourceByName(CreateGroupName.this, R.string.entergroup), Toast.LENGTH_SHORT).show();
				}
			}
		});

		profile_image = (ImageView) findViewById(R.id.profile_image);
		// Uses external storage when it is mounted, otherwise the app's internal files directory.
		String state = android.os.Environment.getExternalStorageState();
		if (android.os.Environment.MEDIA_MOUNTED.equals(state)) {
			mFileTemp = new File(android.os.Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
		} else {
			mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
		}
		profile_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showOptPopup();
			}
		});

		Bundle bundle = getIntent().getExtras();
		if (bundle != null) {
			if (bundle.containsKey("numbers")) {
				sNumbers = bundle.getString("numbers");
			}

			if (bundle.containsKey("selectedContactNumbers")) {
				selectedContactNumbers = (LinkedHashSet<String>) bundle.getSerializable("selectedContactNumbers");
			}
		}

		// Called for its side effects: it fills contactDatas and the numbers, imei and name
		// fields.
		getStringFromSet(selectedContactNumbers);
		if (contactDatas != null && contactDatas.size() > 0) {
			// Counts only contacts found in the database, so numbers replaced by the user's own
			// entry are not shown or counted.
			tv_parti.setText("Members: " + contactDatas.size() + "/500");
			header_listview.setAdapter(new ImageAdapter(CreateGroupName.this, contactDatas));
		}

		FloatingActionButton fab1 = (FloatingActionButton) findViewById(R.id.fab);
		fab1.setVisibility(View.VISIBLE);
		fab1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				groupname = et_group_name.getText().toString();
				// This button checks only that the name is non-empty, so names like "!!" pass
				// here.
				if ((groupname.length() > 0)) {
					new CreateGroupAsyncTask().execute();
				} else {
					Toast.makeText(getApplicationContext(), Util.getStringResourceByName(CreateGroupName.this, R.string.entergroup), Toast.LENGTH_SHORT).show();
				}
			}
		});
	}

	public void showOptPopup() {

		final Dialog dialog = new Dialog(this);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.pop_profileimage_opt);
		boolean isTablet = Util.getDevice(this);
		if (isTablet) {
			// Tablets get a fixed 1000-pixel width, phones the full screen width.
			dialog.getWindow().getAttributes().width = 1000;
		} else {
			dialog.getWindow().getAttributes().width = ViewGroup.LayoutParams.MATCH_PARENT;
		}
		dialog.setCanceledOnTouchOutside(true);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		dialog.show();
		TextView tv_gallery = (TextView) dialog.findViewById(R.id.tv_from_gallery);
		TextView tv_camera = (TextView) dialog.findViewById(R.id.tv_from_camera);
		ImageView img_close = (ImageView) dialog.findViewById(R.id.dialog_iv_close);

		img_close.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				dialog.dismiss();
			}
		});

		tv_gallery.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				Util.ENABLE_PATTERN = true;
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
				photoPickerIntent.setType("image/*");
				startActivityForResult(photoPickerIntent, 1);
			}
		});

		tv_camera.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				try {
					dialog.dismiss();
					Util.ENABLE_PATTERN = true;
					Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
						if (intent.resolveActivity(getPackageManager()) != null) {
							try {
								mFileTemp.createNewFile();
								Uri photoURI = FileProvider.getUriForFile(CreateGroupName.this, "com.galsano.letchat.provider", mFileTemp);
								intent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
								startActivityForResult(intent, 2);

							} catch (Exception e) {
								e.printStackTrace();
								Util.showToast(CreateGroupName.this, "Sorry unable to take photo");
							}
						}
					} else {
						// Older versions hand the camera a plain file Uri to write into.
						intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
						startActivityForResult(intent, 2);
					}
				} catch (Exception e) {
					e.printStackTrace();
					Util.showToast(CreateGroupName.this, "Sorry unable to take photo");
				}
			}
		});
	}

	// Activity results = camera,gallery are allows to select the photos for
	// groupicon
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) {
		// Cancelled or failed results are ignored, and super is called only on success.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			case 3:
				Util.ENABLE_PATTERN = true;
				// The crop screen reports success through the "path" extra. Without it,
				// filePath keeps its earlier value. The bitmap is decoded from mFileTemp, which
				// the crop step works on in place.
				final String path = imageReturnedIntent.getStringExtra("path");
				if (path == null) {
					return;
				}
				Bitmap bitmap = BitmapFactory.decodeFile(mFileTemp.getPath());
				setUserBubbleImage(bitmap);
				filePath = mFileTemp.getPath();
				break;
			// Gallery images are copied into mFileTemp so the crop screen always works on the same
			// path; if the copy throws, cropping is not started.
			case 1:
				InputStream inputStream = null;
				FileOutputStream fileOutputStream = null;
				try {
					inputStream = getContentResolver().openInputStream(imageReturnedIntent.getData());
					fileOutputStream = new FileOutputStream(mFileTemp);
					MethodHelper.copyStream(inputStream, fileOutputStream);
					fileOutputStream.close();
					inputStream.close();
					startCropImage();
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// The finally block closes whatever the try left open when an exception cut it
					// short.
					try { if (fileOutputStream != null) fileOutputStream.close(); } catch (Exception ignored) {}
					try { if (inputStream != null) inputStream.close(); } catch (Exception ignored) {}
				}
				break;
			// The camera already wrote into mFileTemp through EXTRA_OUTPUT, so cropping can start
			// directly.
			case 2:
				startCropImage();
				break;
			}
			super.onActivityResult(requestCode, resultCode, imageReturnedIntent);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Item id 101 runs the same non-empty check as the floating button.
		case 101:
			groupname = et_group_name.getText().toString();
			if (groupname.length() > 0) {
				new CreateGroupAsyncTask().execute();
			} else {
				Toast.makeText(getApplicationContext(), Util.getStringResourceByName(CreateGroupName.this, R.string.entergroup), Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		return super.onOptionsItemSelected(item);
	}

	// method to set Profile icon using the user bubble image
	private void setUserBubbleImage(Bitmap bm) {
		if (bm != null) {
			new GraphicsUtil();
			bm = GraphicsUtil.getCircleBitmap(bm, 12);
			// The circular conversion can return null, so the result is checked again before it
			// replaces the image.
			if (bm != null) {
				profile_image.setImageBitmap(bm);
				profile_image.setPadding(5, 5, 5, 5);
				profile_image.setBackgroundResource(R.drawable.user_icon);
			}
		}
	}

	// start cropping image
	private void startCropImage() {
		Util.ENABLE_PATTERN = true;
		Intent intent = new Intent(this, CropImage.class);
		intent.putExtra("path", mFileTemp.getPath());
		intent.putExtra("scale", true);
		// Equal aspect values ask the crop screen for a square result, returned under request code
		// 3.
		intent.putExtra("aspectX", 3);
		intent.putExtra("aspectY", 3);
		startActivityForResult(intent, 3);
	}

	// clicklistner for Groupname adding screen
	@Override
	public void onClick(View view) {
		int id = view.getId();
		switch (id) {
		case R.id.home:
			// Finishes every registered group-creation screen, including this one.
			for (Activity act : Util.createGroupInstance) {
				act.finish();
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		if (et_group_name != null) {
			Util.dismissKeyboard(this, et_group_name);
		}
	}

	@Override
	protected int getLayoutResource() {
		return R.layout.register_group;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		et_group_name = null;
		profile_image = null;
		done_button = null;
		try {
			// Removes the temp photo, so an icon that was picked but never uploaded does not
			// outlive the screen.
			if (mFileTemp != null && mFileTemp.exists()) {
				mFileTemp.delete();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns "success" after the local insert, returns the server status when it is "GroupName
	 * already Exists", and returns null for any other status, bad JSON or exception. Runs on the
	 * background thread.
	 */
	public String createGroupServiceReq(String picFileName) {
		String result = "";
		try {
			JSONObject obj = new JSONObject();
			obj.put("GroupName", groupname);
			obj.put("GroupIcon", picFileName);
			obj.put("ContactsList", sNumbers);
			obj.put("GroupType", "");
			obj.put("ImeiNo", MethodHelper.getIMEI(this));
			obj.put("ClientCode", "LETCHAT");
			obj.put("MobileNo", MethodHelper.getMasterContact(this));
			result = MethodHelper.getServiceResponse_ClientMsgs(obj, "CreateGroup");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If the service call threw, result is still "", which makes the JSONObject constructor
		// throw; that is caught and null is returned.
		if (result != null) {
			try {
				JSONObject json = new JSONObject(result);
				if (json != null && json.length() > 0) {
					if (json.has("Status")) {
						String status = json.getString("Status");

						if (status != null) {
							if (status.equalsIgnoreCase("Success")) {
								// A success reply without GroupId throws here, so no local insert
								// happens and null is returned.
								String groupId = json.getString("GroupId");
								insertIntoDb(groupId, picFileName);
								return "success";
							} else if (status.equalsIgnoreCase("GroupName already Exists")) {
								return status;
							}
						}
					}

				}
			} catch (org.json.JSONException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return null;
	}

	/**
	 * Insert into database after group created successfully
	 * 
	 * @param groupId
	 * @param picFileName
	 */
	private void insertIntoDb(String groupId, String picFileName) {
		// Skipped when a group with this id is already stored, so no duplicate group, creation
		// message or subscription is added.
		if (UandMeApplication.getDBInstance(CreateGroupName.this).getGroupByGroupId(groupId) == null) {
			long tsLong = System.currentTimeMillis();
			String picUrl = "";
			if (!TextUtils.isEmpty(picFileName)) {
				// A non-empty icon name becomes a URL under the server's GROUP_PICS folder; an
				// empty name stays empty.
				picUrl = UandMeApplication.server + "GROUP_PICS/" + picFileName;
			} else {
				picUrl = picFileName;
			}
			// Members come from the lists built by getStringFromSet; the creator field is this
			// device's IMEI and master number joined by "/".
			GroupData groupData = new GroupData(groupId, groupname, picUrl, imei, name, numbers, "1", "1", MethodHelper.getIMEI(CreateGroupName.this) + "/" + MethodHelper.getMasterContact(CreateGroupName.this), "false", "", DateUtil.currentGMTDateString(), false);
			UandMeApplication.getDBInstance(CreateGroupName.this).insertOrUpdateGroup(groupData);
			// Adds a local system message announcing the creation, and the chat-list row below is
			// built from it, so the new group shows up with that message.
			ChatData mChatData = new ChatData(tsLong, groupId, "You created group \"" + groupname + "\"", DateUtil.currentGMTDateString(), ChatType.CHAT_GROUP.toString(), MediaType.GROUP_USERS.toString(), 1, 1, 0, 0, 0L, MessageStatus.SENT.toString(), MethodHelper.getMasterContact(this), "", "", 0L, 0, "", false);
			dbHelper.insertChat(mChatData);
			dbHelper.insertChatListData(MethodHelper.buildChatOverview(mChatData, dbHelper));
			// Subscribing to "Group/" plus the id lets messages for the new group arrive over
			// MQTT.
			MqttServiceDelegate.subscribe(CreateGroupName.this, "Group/" + groupId);
		}
	}

	/**
	 * Pass a set object here to map each number and get contact details from DB
	 * 
	 * @param selected_details
	 * @return
	 */
	private String getStringFromSet(Set<String> selected_details) {
		String result = "";
		contactDatas = new ArrayList<ContactData>();
		String[] array = selected_details.toArray(new String[selected_details.size()]);
		boolean insert = false;
		for (String num : array) {
			ContactData contactData = dbHelper.getContactByNumber(num);
			if (!insert) {
				if (contactData == null) {
					numbers = MethodHelper.getMasterContact(CreateGroupName.this);
					imei = MethodHelper.getIMEI(CreateGroupName.this);
					name = "You";
				} else {
					numbers = contactData.getNumber();
					imei = Util.getImeiNumberFromUandMeId(contactData.getUandmeId());
					name = contactData.getName();
					contactDatas.add(contactData);
				}
				insert = true;
			} else {
				if (contactData == null) {
					numbers += "," + MethodHelper.getMasterContact(CreateGroupName.this);
					imei += "," + MethodHelper.getIMEI(CreateGroupName.this);
					name = name + ", " + "You";
				} else {
					numbers += "," + contactData.getNumber();
					imei += "," + Util.getImeiNumberFromUandMeId(contactData.getUandmeId());
					name = name + ", " + contactData.getName();
					contactDatas.add(contactData);
				}
			}
		}

		return result;
	}

	// upload the image to server
	private String uploadPicToServer(String selectedPicPath) {
		if (selectedPicPath != null && !TextUtils.isEmpty(selectedPicPath)) {
			try {
				// Day-to-millisecond pattern, so two pictures from the same device and number get
				// different names.
				final SimpleDateFormat dateformat = new SimpleDateFormat("ddMMyyyyHHmmssSSS");
				final String picName = MethodHelper.getIMEI(this) + "_" + MethodHelper.getMasterContact(this) + "_" + dateformat.format(Calendar.getInstance().getTime()) + ".jpg";
				final String picPath = Util.getValueFromSharedPreferences("uandmedirectorypath", CreateGroupName.this) + "/Profile Pictures/" + picName;

					// Save Profile information to phone
					File root = new File(Util.getValueFromSharedPreferences("uandmedirectorypath", CreateGroupName.this)+ "/Profile Pictures");
					String path_profilepic = root + "/" + groupname + ".jpg";
					File file_profilepic = new File(path_profilepic);
					// A failed local copy is caught on its own, so the upload is still attempted.
					try {
						File mSrcFile = new File(selectedPicPath);
						MethodHelper.copyCompressedImage(CreateGroupName.this, mSrcFile.getAbsolutePath(), file_profilepic.getAbsolutePath());
					} catch (Exception e) {
						e.printStackTrace();
					}

				File mSrcFile = new File(selectedPicPath);
				File mDestFile = new File(picPath);
				try {
					MethodHelper.copyCompressedImage(this, mSrcFile.getAbsolutePath(), mDestFile.getAbsolutePath());
					if (mDestFile != null && mDestFile.exists()) {

						String responce = JSONParser.uploadImageFileToService(mDestFile, "/service.asmx/UploadGroupPic", "GroupPic");
						if (responce != null && responce.length() > 0&&responce.equalsIgnoreCase("success")) {
							// The source is the temp file from the crop step; it is removed only
							// after a successful upload.
							if (mSrcFile != null && mSrcFile.exists()) {
								mSrcFile.delete();
							}
							
								return mDestFile.getName();
							
						}
					}
				} catch (java.lang.NullPointerException e) {
					e.printStackTrace();

				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return "";
	}

	private void displayPic(String profilePic, ImageView ivProfilePic, TextView tv_index, String name, int imgPosition, boolean writeName) {
		// A null or empty picture falls back to the fixed value "2", passed the same way at 200 by
		// 200.
		if (profilePic != null && profilePic.length() > 0) {
			UandMeApplication.displayimageCircleWithLetters(profilePic, ivProfilePic, 200, 200, tv_index, name, imgPosition, writeName);
		} else {
			UandMeApplication.displayimageCircleWithLetters("2", ivProfilePic, 200, 200, tv_index, name, imgPosition, writeName);
		}
	}

	// Group add
	public class CreateGroupAsyncTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new TransparentProgressDialog(CreateGroupName.this, Util.getStringResourceByName(CreateGroupName.this, R.string.creatinggroup));
			progressDialog.setCancelable(false);
			progressDialog.show();
		}

		@Override
		protected String doInBackground(String... params) {
			// The upload must finish first, because its returned file name is sent as GroupIcon.
			String picFileName = uploadPicToServer(filePath);
			return createGroupServiceReq(picFileName);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			if (progressDialog != null) {
				progressDialog.dismiss();
			}
			// On success it opens the main tab screen and finishes all group screens. A duplicate
			// name finishes only this screen. Anything else, including null, shows a retry alert.
			if (result != null && !TextUtils.isEmpty(result)) {
				if (result.equalsIgnoreCase("success")) {
					Util.showToast(CreateGroupName.this, groupname + " " + Util.getStringResourceByName(CreateGroupName.this, R.string.gcs));
					ChatListFragment.fromChatscreen = true;
					Intent appIntent = new Intent(CreateGroupName.this, AppmainTabpager.class);
					startActivity(appIntent);
					for (Activity act : Util.createGroupInstance) {
						act.finish();
					}
				} else if (result.equalsIgnoreCase("GroupName already Exists")) {
					Util.showToast(CreateGroupName.this, Util.getStringResourceByName(CreateGroupName.this, R.string.grpname_already_exists));
					finish();
				} else {
					appAlert.show(Util.getStringResourceByName(CreateGroupName.this, R.string.tryagain));
				}
			} else {
				appAlert.show(Util.getStringResourceByName(CreateGroupName.this, R.string.tryagain));
			}
			// Set whatever the outcome.
			ChatScreenActivity.myvar = 1;
		}
	}

	/**
	 * Grid adapter over the database-resolved members built in getStringFromSet; each cell shows a
	 * name and a circular picture or letters.
	 */
	public class ImageAdapter extends ArrayAdapter<ContactData> {
		private Context context;
		private List<ContactData> contactDatas;

		public ImageAdapter(Context context, List<ContactData> contactDataArrayList) {
			super(context, 0, contactDataArrayList);
			this.contactDatas = contactDataArrayList;
			this.context = context;
		}

		@Override
		public int getCount() {
			return contactDatas.size();
		}

		@Override
		public ContactData getItem(int position) {
			return contactDatas.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			try {
				ViewHolder holder;
				// Rows are inflated once and then reused through the ViewHolder stored in the tag.
				if (convertView == null) {
					holder = new ViewHolder();
					int res = R.layout.event_invite_contact_image;
					convertView = LayoutInflater.from(context).inflate(res, parent, false);
					holder.iv_profilPic = (ImageView) convertView.findViewById(R.id.event_contact_imageView);
					holder.iv_close = (ImageView) convertView.findViewById(R.id.iv_close);
					holder.tv_index2 = (TextView) convertView.findViewById(R.id.tv_index);
					holder.tv_index2.setTypeface(mRegular);
					holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
					holder.tv_name.setVisibility(View.VISIBLE);
					convertView.setTag(holder);
				} else {
					holder = (ViewHolder) convertView.getTag();
				}

				// Set on every bind, so recycled rows also keep the close icon hidden.
				holder.iv_close.setVisibility(View.GONE);
				ContactData contactData = contactDatas.get(position);
				if (contactData != null) {
					holder.tv_name.setText(contactData.getName());
					displayPic(contactData.getProfilePic(), holder.iv_profilPic, holder.tv_index2, contactData.getName(), position, true);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Caches a row's views in its tag, so findViewById runs only when a row is first inflated.
	 */
	private static class ViewHolder {
		private ImageView iv_profilPic;
		private TextView tv_name, tv_index2;
		private ImageView iv_close;
	}
}
