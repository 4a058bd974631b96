package com.galsano.letchat;
import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.galsano.letchat.customviews.CustomActionBarTitle;
import com.galsano.letchat.dialog.AppAlertDialog;
import com.galsano.letchat.enums.MediaType;
import com.galsano.letchat.model.ContactData;
import com.galsano.letchat.model.CustomModelGetStickerPosition;
import com.galsano.letchat.services.MyWallPostUploadService;
import com.galsano.letchat.services.PostStatusReceiver;
import com.galsano.letchat.socialhub.StatusReceiver;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;
import com.rockerhieu.emojicon.EmojiconEditText;
import com.rockerhieu.emojicon.EmojiconGridFragment;
import com.rockerhieu.emojicon.EmojiconsFragment;
import java.util.List;

public class MyWallPostActivity extends BaseActivity implements View.OnClickListener, View.OnKeyListener,
		EmojiconGridFragment.OnEmojiconClickedListener, EmojiconsFragment.OnEmojiconBackspaceClickedListener,
		CustomModelGetStickerPosition.OnCustomStateStickerPositionListener,
		Constants, SharedKeys, CompoundButton.OnCheckedChangeListener, AdapterView.OnItemClickListener, View.OnTouchListener, StatusReceiver.Receiver, PostStatusReceiver.PostReceiver {


	private static String mSmilyurl = null;
	private static Context mContext;
	private CustomActionBarTitle titleTv;
	private  String mDescription = null;
	private static String selectedPicPath;
	private static String fileType;
	private static String smileyUrl;
	private List<ContactData> coworkselectedContacts;
	private List<ContactData> friendsselectedContacts;
	private List<ContactData> rcntchatselectedContacts;
	private List<ContactData> favfrndsselectedContacts;
	private List<ContactData> selectedContacts;
	private Typeface mRegular;
	private LinearLayout layout,bottomLayout,lvLayout;
	private  AppAlertDialog appAlert;
	private  static  String postType="private";
	private static EmojiconEditText edWrite;
	private  TextView tvFrnds;
	private  String urlLink;

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// postType is static and outlives this screen, so a "friends" choice is reset here
				// to keep the next post from starting as "friends".
				if(postType.equalsIgnoreCase("friends"))
				{
					postType="private";
				}
				// The smiley fields are static too; clearing them keeps a later instance of this
				// screen from reusing this smiley.
				smileyUrl=null;
				mSmilyurl = null;
				finish();
				break;
			case R.id.action_post:

				if(selectedPicPath!=null)
				{
				}

				String description="";
				if (edWrite != null) {
					 description = edWrite.getText().toString().trim();
					 mDescription = description;
				}

				if(postType==null )
				{
					appAlert.show(Util.getStringResourceByName(MyWallPostActivity.this, R.string.selectonecontact));
					return true;
				}

				// Cleared first so that repeated taps on Post rebuild the list from the four
				// picker lists instead of adding the same contacts again.
				selectedContacts.clear();
				selectedContacts.addAll(friendsselectedContacts);
				selectedContacts.addAll(favfrndsselectedContacts);
				selectedContacts.addAll(rcntchatselectedContacts);
				selectedContacts.addAll(coworkselectedContacts);

				// A "friends" post needs at least one picked contact; the friends label is cleared
				// when none is picked.
				if(postType!=null && postType.equalsIgnoreCase("friends") && ( selectedContacts==null || (selectedContacts!=null && selectedContacts.size()==0)))
				{
					appAlert.show(Util.getStringResourceByName(MyWallPostActivity.this, R.string.selectonecontact));
					tvFrnds.setText("");
					return  true;
				}

				titleTv.setText(Util.getStringResourceByName(MyWallPostActivity.this,R.string.postin_mywall));
				titleTv.setTypeface(mRegular);


				// While the contact list is showing, Post closes it, brings back the compose and
				// bottom views and stops there, without posting.
				if(lvLayout.getVisibility()==View.VISIBLE)
				{
					lvLayout.setVisibility(View.GONE);
					layout.setVisibility(View.VISIBLE);
					bottomLayout.setVisibility(View.VISIBLE);

					startAsync();

					break;
				}

				// A post needs either text or an attached file; blank text alone is refused.
				if( (description==null || TextUtils.isEmpty(description)) && fileType==null )
				{
					appAlert.show(Util.getStringResourceByName(MyWallPostActivity.this, R.string.pleaseenter));
					return true;
				}

				if(Util.isNetworkAvailable(mContext)) {

					if (fileType != null && (fileType.equalsIgnoreCase(MediaType.IMAGE.toString()) || fileType.equalsIgnoreCase(MediaType.VIDEO.toString()))) {

						boolean serviceRunning = MethodHelper.isServiceRunning(mContext, MyWallPostUploadService.class.getName());
						// Only one media upload at a time: while the upload service is running,
						// the new post is dropped with a toast.
						if (serviceRunning) {
							Toast.makeText(mContext, "The Background process is still in progress", Toast.LENGTH_SHORT).show();
							break;
						}
						new NavigationAsyncTask().execute();
					} else {


						// The lowercase copy is used only to find the link; the two branches below
						// build urlLink from the original text, with every space removed.
						String lowerCaseStr = edWrite.getText().toString().toLowerCase();
						if(lowerCaseStr.contains("http://") || lowerCaseStr.contains("https://"))
						{
							if(lowerCaseStr.startsWith("http://"))
							{
								urlLink=edWrite.getText().toString().replace(" ","");
								new UrlAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else if(lowerCaseStr.startsWith("https://"))
							{
								urlLink=edWrite.getText().toString().replace(" ","");
								new UrlAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							}
							else if(lowerCaseStr.contains("http:") || lowerCaseStr.contains("https:"))
							{

								// The link sits inside the text: take the word that starts with "http"
								String splitStr = lowerCaseStr;

								if(splitStr.contains("http"))
								{
									String[] strSplit = splitStr.split("http");
									String secondSplitStr = strSplit[1];
									if(secondSplitStr.contains(" "))
									{

										String[] scndSplit = secondSplitStr.split(" ");
										urlLink="http"+scndSplit[0];

									}
									else
									{
										urlLink="http"+secondSplitStr;
									}
								}
								else {
									String[] strSplit = splitStr.split("Http");
									String secondSplitStr = strSplit[1];
									if(secondSplitStr.contains(" "))
									{

										String[] scndSplit = secondSplitStr.split(" ");
										urlLink="Http"+scndSplit[0];

									}
									else
									{
										urlLink="Http"+secondSplitStr;
									}
								}

								new UrlAsyncTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

							}
						}
						else {
							startAsyncTask();

						}
					}
				}else
				{
					appAlert.show(Util.getStringResourceByName(MyWallPostActivity.this, R.string.nointernet));

				}
				break;
		}
		// Handled items also reach here through break, so the base class sees every selection.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		smileyUrl=null;
		mSmilyurl = null;
		finish();
	}
}
