/*
 * Copies the app's local chat data into a separate backup database. When Google Drive sync is
 * enabled, it also uploads the database file at Util.getDBPath to the Drive app folder.
 * onHandleIntent runs on the IntentService worker thread: it starts the Drive connection first,
 * then copies contacts, chats, chat-list rows and their groups, the owner's profile and the
 * timestamps, reporting percent progress to a ResultReceiver when asked. The upload starts only if
 * authenticate is true by the time the copy ends. It then runs as a chain of Drive callbacks (new
 * contents, file creation, opening, writing, commit), and each step stops with a toast on failure.
 */
package com.galsano.letchat.services;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.ResultReceiver;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;
import android.widget.Toast;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.drive.Drive;
import com.google.android.gms.drive.DriveApi;
import com.google.android.gms.drive.DriveContents;
import com.google.android.gms.drive.DriveFile;
import com.google.android.gms.drive.DriveFolder;
import com.google.android.gms.drive.MetadataChangeSet;
import com.galsano.letchat.ChatBackupActivity;
import com.galsano.letchat.database.BackupRestoreDBhelper;
import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.enums.ChatType;
import com.galsano.letchat.enums.UIBroadcastKey;
import com.galsano.letchat.model.ChatData;
import com.galsano.letchat.model.ChatOverview;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.GroupData;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class BackupService extends IntentService implements GoogleApiClient.ConnectionCallbacks,
		GoogleApiClient.OnConnectionFailedListener {

	public BackupService() {
		super("chat backup");

	}

	/**
	 * Formats the Drive backup time for display as a 12-hour clock with AM/PM; it is static, so
	 * every instance shares it.
	 */
	private static SimpleDateFormat todayformatter = new SimpleDateFormat(
			"hh:mm a");
	private List<ContactData> contacts = new ArrayList<ContactData>();
	private List<ChatData> ChatData;
	public List<ChatOverview> ChatOverviewList;
	private UandMeDbHelper dbHelper;
	private BackupRestoreDBhelper bkHelper;

	private GoogleApiClient mGoogleApiClient;
	private String number, imei, countryCode, name, profilePic;
	private String drivebackupTime;
	private int progressPercent = 0, contactsCount = 0, chatsCount = 0,
			overViewcount = 0;
	private String  clientID = "", backupTime;
	private Context mContext;
	private String dob = "";
	private int gender;
	private String picpath = "";
	/**
	 * Set by onConnected, or by googleAuthentication when the client is already connected, and
	 * read and cleared at the end of onHandleIntent to decide on the upload; volatile so a write
	 * from the callback thread is seen by the worker thread.
	 */
	private volatile boolean authenticate = false;
	private boolean updateProgress = false;
	private ResultReceiver receiver;

	@Override
	protected void onHandleIntent(Intent intent) {

		// Below Lollipop the intent leaves the queue with no backup at all.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			mContext = this;
			dbHelper = UandMeDbHelper.getIinstance(mContext);
			bkHelper = BackupRestoreDBhelper.getRestoreIinstance(mContext);
			String email = Util.getbackupmailid(BackupService.this);
			Bundle extras = intent.getExtras();

			// for backup progress in discreet view
			updateProgress = false;
			// Only an intent carrying a "progress" extra gets progress reports; the receiver comes
			// from the backup screen's static accessor and is kept in a field for publishProgress.
			if (extras != null && extras.containsKey("progress")) {
				updateProgress = true;
				receiver = ChatBackupActivity.BackupProgressReceiver
						.getInstance();
			}

			// The connection is requested before the copy so it can finish while rows are copied;
			// it is skipped when the sync setting is "never" in any case or no backup email is
			// stored.
			if (!Util
					.getGoogleSyncstatus(BackupService.this)
					.equalsIgnoreCase("never")
					&& !TextUtils.isEmpty(email)) {
				googleAuthentication(email);
			}

			contacts = dbHelper.getAllContacts();
			int getVideo = dbHelper.getBackUpVideoStatus();
			// A stored video setting of 1 passes true to getBackupAllChats; any other value passes
			// false.
			if (getVideo == 1) {
				ChatData = dbHelper.getBackupAllChats(true);
			} else {
				ChatData = dbHelper.getBackupAllChats(false);
			}
			ChatOverviewList = dbHelper.getBkChatListOverview();

			contactsCount = contacts.size();
			chatsCount = ChatData.size();
			overViewcount = ChatOverviewList.size();
			// Progress denominator covering all three loops; when it is 0 none of the loops run,
			// so no division by zero happens.
			int totalCount = contacts.size() + ChatData.size()
					+ ChatOverviewList.size();

			number = dbHelper.getMasterNumber();
			imei = dbHelper.getMasterImei();
			name = dbHelper.getMasterName();
			countryCode = dbHelper.getMasterCountryCode();
			profilePic = dbHelper.getMasterProfilePic();

			dob = MethodHelper.getMasterGender(mContext);
			String bkgender = MethodHelper.getMasterGender(mContext);
			// Gender text other than Male or Female leaves gender at its previous value, which is
			// 0 on the first intent this instance handles.
			if (bkgender.equalsIgnoreCase("Male")) {
				gender = 0;
			} else if (bkgender.equalsIgnoreCase("Female")) {
				gender = 1;
			}
			picpath = dbHelper.getMasterPicPath();
			dob = MethodHelper.getMasterDOB(mContext);

			backupTime = dbHelper.getBackUpTime();
			drivebackupTime = dbHelper.getDriveBackUpTime();
			if (bkHelper == null) {
				bkHelper = BackupRestoreDBhelper.getIinstance(mContext);
				bkHelper = BackupRestoreDBhelper.getRestoreIinstance(mContext);
			}
			bkHelper.deletAllChats();

			if (contactsCount > 0) {
				for (int i = 0; i < contactsCount; i++) {
					bkHelper.insertOrUpdateContact(contacts.get(i));
					if (updateProgress) {
						// Counts the rows finished before this one, so the first contact reports
						// 0.
						progressPercent = (int) (((float) i / (float) (totalCount)) * 100);
						publishProgress(progressPercent);
					}
				}
			}
			if (chatsCount > 0) {
				for (int i = 0; i < chatsCount; i++) {
					bkHelper.insertbackupChat(ChatData.get(i));
					if (updateProgress) {
						// With 10 contacts, 30 chats and 10 overview rows (total 50), chat i=5
						// reports (10+5)/50*100 = 30, truncated to an int.
						progressPercent = (int) (((float) (contactsCount + i) / (float) (totalCount)) * 100);
						publishProgress(progressPercent);
					}
				}
			}

			// Every chat-list row is copied; for group rows the contact number serves as the group
			// id, and that group record is copied too.
			for (int i = 0; i < overViewcount; i++) {
				ChatOverview chatOverview = ChatOverviewList.get(i);
				bkHelper.insertBackupChatListData(chatOverview);
				if (chatOverview.getChatType().equals(
						ChatType.CHAT_GROUP.toString())) {
					GroupData groupData = dbHelper
							.getGroupByGroupId(chatOverview.getContactNumber());
					bkHelper.insertOrUpdateGroup(groupData);
				}
				if (updateProgress) {
					// Offset by both earlier sections; in the example above the last overview row
					// reports (10+9+30)/50*100 = 98, so the loops never reach 100 themselves.
					progressPercent = (int) (((float) (contactsCount + i + chatsCount) / (float) (totalCount)) * 100);
					publishProgress(progressPercent);
				}
			}

			// The three size figures come from static fields of UandMeDbHelper as strings, and the
			// same values are written back to the main database below.
			bkHelper.insertProfile(number, imei, countryCode, profilePic,
					name, clientID, backupTime, drivebackupTime,
					"" + UandMeDbHelper.totalSize,
					"" + UandMeDbHelper.videoSize,
					"" + UandMeDbHelper.textSize, dob, gender, picpath);

			bkHelper.updateBackupVideo(dbHelper.getBackUpVideoStatus());

			dbHelper.updateMediaSize("" + UandMeDbHelper.totalSize, ""
					+ UandMeDbHelper.videoSize, "" + UandMeDbHelper.textSize);

			// One epoch-millisecond timestamp goes to both databases so their backup times match.
			String dateTime = "" + System.currentTimeMillis();
			dbHelper.updateBackupTime(dateTime);
			bkHelper.updateBackupTime(dateTime);

			if (updateProgress) {
				publishProgress(100);
			}
			// Cleared first, so each intent must set it again through googleAuthentication or
			// onConnected; if the connection has not finished by this point, this intent makes no
			// upload.
			if (authenticate) {
				authenticate = false;
				doDriveBackup();
			}

		}
	}

	/**
	 * Sends the percent under the PROGRESS key with result code 1711; any exception, including one
	 * from a null receiver, is printed and dropped so the copy loops keep going.
	 */
	private void publishProgress(int progress) {
		try {
			Bundle data = new Bundle();
			data.putInt(UIBroadcastKey.PROGRESS.toString(), progress);
			receiver.send(1711, data);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * First Drive step: once new contents exist, it creates "backupLetChat.db" in the app folder
	 * as a starred binary file and passes the result to backupFileCallback.
	 */
	private final ResultCallback<DriveApi.DriveContentsResult> backupContentsCallback = new ResultCallback<DriveApi.DriveContentsResult>() {

		@Override
		public void onResult(final DriveApi.DriveContentsResult result) {
			if (!result.getStatus().isSuccess()) {
				Toast.makeText(BackupService.this,
						"Error while trying to create new file contents", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			String ext = "application/octet-stream";
			MetadataChangeSet changeSet = new MetadataChangeSet.Builder()
					.setTitle("backupLetChat.db").setMimeType(ext)
					.setStarred(true).build();
			Drive.DriveApi.getAppFolder(mGoogleApiClient)
					.createFile(mGoogleApiClient, changeSet, result.getDriveContents())
					.setResultCallback(backupFileCallback);
		}

	};

	/**
	 * Second step: opens the created file write-only and passes its contents to
	 * backupContentsOpenedCallback; the download listener does nothing.
	 */
	private final ResultCallback<DriveFolder.DriveFileResult> backupFileCallback = new ResultCallback<DriveFolder.DriveFileResult>() {

		@Override
		public void onResult(DriveFolder.DriveFileResult result) {
			if (!result.getStatus().isSuccess()) {
				Toast.makeText(BackupService.this, "error occured", Toast.LENGTH_SHORT).show();
				return;
			}
			DriveFile mfile = result.getDriveFile();
			PendingResult<DriveApi.DriveContentsResult> res = mfile.open(mGoogleApiClient, DriveFile.MODE_WRITE_ONLY, new DriveFile.DownloadProgressListener() {
				@Override
				public void onProgress(long bytesDownloaded, long bytesExpected) {

				}
			});
			res.setResultCallback(backupContentsOpenedCallback);
		}
	};

	/**
	 * Last step: copies the local database file into the Drive contents in 1024-byte chunks, then
	 * commits; on a missing file or an I/O error the contents are discarded and nothing is
	 * committed.
	 */
	private final ResultCallback<DriveApi.DriveContentsResult> backupContentsOpenedCallback = new ResultCallback<DriveApi.DriveContentsResult>() {

		@Override
		public void onResult(DriveApi.DriveContentsResult result) {
			if (!result.getStatus().isSuccess()) {
				Toast.makeText(BackupService.this,
						"Error opening file, try again.", Toast.LENGTH_SHORT)
						.show();
				return;
			}

			DriveContents contents = result.getDriveContents();
			BufferedOutputStream bos = new BufferedOutputStream(
					contents.getOutputStream());
			byte[] buffer = new byte[1024];
			int byteRead = 0;
			long total = 0;
			BufferedInputStream bis = null;
			try {
				File f = new File(Util.getDBPath(mContext));
				FileInputStream is = new FileInputStream(f);
				bis = new BufferedInputStream(is);
				long fileSize = f.length();
				while ((byteRead = bis.read(buffer)) != -1) {
					total = total + byteRead;
					bos.write(buffer, 0, byteRead);
				}
				// Closing flushes the buffered bytes into the Drive stream before commit; the
				// finally block closes both streams again on every path.
				bos.close();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				contents.discard(mGoogleApiClient);
				Toast.makeText(BackupService.this,
						"Backup failed, try again.", Toast.LENGTH_SHORT)
						.show();
				return;
			} catch (IOException e) {
				e.printStackTrace();
				contents.discard(mGoogleApiClient);
				Toast.makeText(BackupService.this,
						"Backup failed, try again.", Toast.LENGTH_SHORT)
						.show();
				return;
			} finally {
				closeQuietly(bis);
				closeQuietly(bos);
			}
			// Commit completes asynchronously; only on success are the Drive backup times updated,
			// with the same value in both databases.
			contents.commit(mGoogleApiClient, null).setResultCallback(
					new ResultCallback<Status>() {

						@Override
						public void onResult(Status status) {
							if (!status.isSuccess()) {
								Toast.makeText(BackupService.this,
										"Backup failed, try again.", Toast.LENGTH_SHORT)
										.show();
								return;
							}
							Toast.makeText(BackupService.this,
									"Backup completed!", Toast.LENGTH_SHORT)
									.show();
							String dateTime = "" + System.currentTimeMillis();
							dbHelper.updateDriveBackupTime(dateTime);
							bkHelper.updateDriveBackupTime(dateTime);

							// backuptime to view
							Date date = new Date(Long.parseLong(dateTime));
							// For example, 14:05 displays as "Google Drive : 02:05 PM"; the label
							// is set only while the backup screen's static view is non-null.
							String todayTimeStr = todayformatter.format(date);
							if (ChatBackupActivity.tv_gdriv != null) {
								ChatBackupActivity.tv_gdriv
										.setText("Google Drive : "
												+ todayTimeStr);
							}

						}
					});
		}
	};

	/**
	 * A null argument is ignored and a close failure is printed, so cleanup never throws.
	 */
	private static void closeQuietly(Closeable c) {
		if (c == null) {
			return;
		}
		try {
			c.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts the upload chain; it needs a connected mGoogleApiClient, which onHandleIntent checks
	 * through authenticate.
	 */
	public void doDriveBackup() {

		Drive.DriveApi.newDriveContents(mGoogleApiClient).setResultCallback(
				backupContentsCallback);
	}

	private void googleAuthentication(String email) {
		// Built once per service instance with file and app-folder scopes for the stored account,
		// then reused by later intents.
		if (mGoogleApiClient == null) {
			mGoogleApiClient = new GoogleApiClient.Builder(this)
					.addApi(Drive.API).addScope(Drive.SCOPE_FILE)
					.addScope(Drive.SCOPE_APPFOLDER)
					.addConnectionCallbacks(this)
					.addOnConnectionFailedListener(this)
					.setAccountName(email).build();
		}

		// An already connected client sets the flag here instead of waiting for onConnected.
		if (mGoogleApiClient.isConnected()) {
			authenticate = true;
		}
		mGoogleApiClient.connect();
	}

	@Override
	public void onConnected(@Nullable Bundle bundle) {
		authenticate = true;
	}

	@Override
	public void onConnectionSuspended(int i) {

	}

	/**
	 * Suspension and failure both do nothing, so without a connection authenticate stays false
	 * unless it was set earlier.
	 */
	@Override
	public void onConnectionFailed(@NonNull ConnectionResult connectionResult) {

	}

}
