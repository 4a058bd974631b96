/*
 * Binds a list of cloud file beans to list rows. Each row shows the last path segment as its
 * title, the size and a reformatted date, and an icon chosen from the MIME type or the file name.
 * Each row's type folder passes briefly through the shared path_type field and is captured for
 * that row's click handlers. The share icon ends the host Activity with result 999, carrying the
 * name and download link. The send icon computes a local destination path and opens
 * DisplayGoogleDriveItems for request 102, which downloads or copies the file there.
 */
package com.galsano.oauth.gdrive;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.R;
import com.galsano.letchat.model.ListFileBean;
import com.galsano.letchat.utils.Constants;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.SharedKeys;
import com.galsano.letchat.utils.Util;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class GoogleDriveAdapter extends BaseAdapter implements SharedKeys, Constants{
	 ArrayList<ListFileBean> myList=null;
	 Context context;
	 String path_type;
	 /**
	  * Text to highlight in titles; when null or empty, titles are shown plain.
	  */
	 String searchString;
	 /**
	  * The list is kept by reference, so later changes to mList appear after notifyDataSetChanged.
	  * context must be an Activity because the click handlers cast it to one.
	  */
	 public GoogleDriveAdapter(Context context ,ArrayList<ListFileBean> mList,String searchString) {
		this.context = context;	
		this.searchString=searchString;
		myList=mList;
		
	}
	@Override
	public int getCount() {
		
		return myList.size();
	}

	@Override
	public Object getItem(int position) {
		// getItem and getItemId carry no row data, so callers must read beans from the list they
		// passed in.
		return null;
	}

	@Override
	public long getItemId(int position) {
		
		return 0;
	}

	@Override
	public View getView(final int position, View v, ViewGroup p) {
		
		ListFileBean bean=myList.get(position);
		
		MyViewHolder holder = null;
		// Rows are never recycled; a fresh view is inflated every time
		v = null;
		if (v == null) {
			holder = new MyViewHolder();
			LayoutInflater inflter = LayoutInflater.from(context);
			v = inflter.inflate(R.layout.layout_list_item_drop, null);
			holder.display_lst = (LinearLayout) v.findViewById(R.id.display_lst);
			holder.ext_layout = (LinearLayout) v.findViewById(R.id.ext_layout);
			holder.tvTitle_other = (TextView) v.findViewById(R.id.tvTitle_other);
			holder.tvTitle_other.setVisibility(View.GONE);
			holder.tvDesc = (TextView) v.findViewById(R.id.tvDesc);
			holder.ivIcon = (ImageView) v.findViewById(R.id.cloud_image);
			holder.tv_sendfile=(ImageView)v.findViewById(R.id.tv_sendfile);
			holder.tv_sharelink=(ImageView)v.findViewById(R.id.tv_sharelink);
			v.setTag(holder);
		}else {
			holder = (MyViewHolder) v.getTag();
		}
		
			// The title is the text after the last '/', so "Photos/Trip/beach.jpg" gives
			// "beach.jpg"; a name without '/' is used whole.
			String title=myList.get(position).getFileName();
			String pats[]=title.split("/");
			String sp[]=title.split(".");
			final String title1=pats[pats.length - 1];
			
			holder.tvTitle=detail(v, R.id.tvTitle, title1);
			
			holder.ext_layout.setVisibility(View.GONE);
				
				if(searchString!=null&&!TextUtils.isEmpty(searchString)){
					Util.setTextColor(context, holder.tvTitle, title1, searchString);
				}else{
					holder.tvTitle.setText(title1);
				}
				
		String titlee=myList.get(position).getFileName();
		// The extension comes from the full name. The MIME type is null for an unknown or missing
		// extension, which sends the row on to the name-based checks below.
		String extension = MimeTypeMap.getFileExtensionFromUrl(titlee.toString());
        String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        
        String createdDate=myList.get(position).getDate();
        String DateToStr =getDate(createdDate);
        // The bean's download link serves both as the share result and as the preview's download
        // source.
        final String folderId=myList.get(position).getDownloadLink();
        
        String size=myList.get(position).getSize();	
        holder.tvDesc=detail(v, R.id.tvDesc, size+", "+DateToStr);
		
        // MIME prefixes decide first. The name checks then use contains for most types and
        // endsWith for audio, so "a.pdf.txt" is matched by ".pdf" before ".txt".
        if (mimeType != null && mimeType.startsWith("image/", 0)){
			path_type="Media/Images/Sent";
			holder.ivIcon.setImageResource(R.drawable.jpg_png);
		} else if(mimeType != null && mimeType.startsWith("video/", 0)){
			path_type="Media/Video/Sent";
			holder.ivIcon.setImageResource(R.drawable.connvideo);
		}else if (mimeType != null && mimeType.startsWith("audio/", 0)) {
			path_type = "Media/Audio/Sent";
			holder.ivIcon.setImageResource(R.drawable.audio_drop);
		
	}else if (titlee != null && titlee.contains(".png") || titlee != null && titlee.contains(".PNG")) {
		holder.ivIcon.setBackgroundResource(R.drawable.jpg_png);
		path_type = "Media/Images/Sent";
	}else if (titlee != null && titlee.contains(".jpg") || titlee != null && titlee.contains(".jpeg")) {
		holder.ivIcon.setBackgroundResource(R.drawable.jpg_png);
		path_type = "Media/Images/Sent";
	}else if (titlee != null && titlee.contains(".JPG")) {
		holder.ivIcon.setBackgroundResource(R.drawable.jpg_png);
		path_type = "Media/Images/Sent";
	}else if(titlee != null && titlee.contains(".MP4") || titlee.contains(".mp4")){
		path_type="Media/Video/Sent";
		holder.ivIcon.setBackgroundResource(R.drawable.connvideo);
	}else if(titlee != null && titlee.contains(".3gp") ||titlee.contains(".mov")){
		path_type="Media/Video/Sent";
		holder.ivIcon.setBackgroundResource(R.drawable.connvideo);
	}else if(titlee != null && titlee.contains(".3g2") ||titlee.contains(".wmv")){
		path_type="Media/Video/Sent";
		holder.ivIcon.setBackgroundResource(R.drawable.connvideo);
	}else if(titlee != null && titlee.contains(".flv") ||titlee.contains(".avi")){
		path_type="Media/Video/Sent";
		holder.ivIcon.setBackgroundResource(R.drawable.connvideo);
	}
        else if (mimeType != null && mimeType.startsWith("audio/", 0)){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}
		else if(titlee != null && titlee.endsWith(".m4a")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}
		else if(titlee != null && titlee.endsWith(".wav")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}
		else if(titlee != null && titlee.endsWith(".mp3")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}else if(titlee != null && titlee.endsWith(".m3u")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}else if(titlee != null && titlee.endsWith(".wma")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}else if(titlee != null && titlee.endsWith(".mid")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}else if(titlee != null && titlee.endsWith(".m4a")){
			holder.ivIcon.setBackgroundResource(R.drawable.audio_drop);
			path_type="Media/Audio/Sent";
		}
		else if(titlee != null && titlee.contains(".pdf")){
			holder.ivIcon.setImageResource(R.drawable.pdf);
			path_type = "Media/Documents/Sent";
		}else if(titlee != null && (titlee.contains(".doc") ||titlee.contains(".docx"))){
			holder.ivIcon.setImageResource(R.drawable.word);
			path_type="Media/Documents/Sent";
		}else if(titlee != null && titlee.contains(".txt")){
			path_type="Media/Documents/Sent";
			holder.ivIcon.setImageResource(R.drawable.file_txt);
		}else if(titlee != null && (titlee.contains(".xls")||titlee.contains(".xlsx")||titlee.contains(".xlr"))){
			path_type="Media/Documents/Sent";
			holder.ivIcon.setImageResource(R.drawable.excel);
		}else if(titlee != null && titlee.contains(".zip")){
			path_type="Media/Documents/Sent";
			holder.ivIcon.setImageResource(R.drawable.file_zip);
		}
		else if(titlee != null && titlee.contains(".ppt")){
			path_type="Media/Documents/Sent";
			holder.ivIcon.setImageResource(R.drawable.ppt);
		}else if (myList.get(position).getFileName().contains(".")) {
			String mFileName = myList.get(position).getFileName().substring(myList.get(position).getFileName().lastIndexOf(".") + 1, myList.get(position).getFileName().length());
			holder.ivIcon.setVisibility(View.GONE);
			path_type = "Media/Documents/Sent";
			holder.tvTitle_other.setVisibility(View.VISIBLE);
			holder.ext_layout.setVisibility(View.VISIBLE);
			if (mFileName != null && !TextUtils.isEmpty(mFileName)) {
				holder.tvTitle_other.setText("" + mFileName.toUpperCase());
			} else {
				holder.tvTitle_other.setText("?");
			}
		}else{
			holder.ivIcon.setImageResource(R.drawable.file_other);
			path_type = "Media/Documents/Sent";
		
	}

		// Keep this row's type for its click handler; the field is overwritten by later rows
		final String rowPathType = path_type;
	
	  	 // Sharing downloads nothing; it returns the name and link with result 999 and closes the
	  	 // host screen.
	  	 holder.tv_sharelink.setOnClickListener(new View.OnClickListener() {
		
				@Override
				public void onClick(View v) {
					
					Intent in = new Intent();
				    in.putExtra("name", title1);
				    in.putExtra("result", folderId);
				    ((Activity) context).setResult(999, in);
				    ((Activity) context).finish();
				}
			});
			
			holder.tv_sendfile.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					String downloadPath = myList.get(position).getDownloadLink();
					boolean isDoc=false;
					Intent dIntent=new Intent(context, DisplayGoogleDriveItems.class);
				
		 			Util.connectionType = "GoogleDrive_";
		 			
		 			String fileName="";
		 			
		 			 // == compares references here. It matches because rowPathType always holds
		 			 // one of the string literals assigned above, and identical literals are the
		 			 // same interned object.
		 			 if (rowPathType == "Media/Documents/Sent") {
		 				 
		 				// Documents and audio use a name derived from the title by
		 				// Util.getFileNameAtServer, placed under the sent-document or sent-audio
		 				// folder. Images, video and everything else use the timestamp name below.
		 				String nameAtServer = Util.getFileNameAtServer(title1, context);
		 				fileName = MethodHelper.getSentDocFilePath(context, nameAtServer);
		 			}else if(rowPathType == "Media/Audio/Sent"){
		 				
		 				String nameAtServer = Util.getFileNameAtServer(title1, context);
		 				fileName = MethodHelper.getSentAudioFilePath(context, nameAtServer);
		 			}else{
		 				
		 				// Other types get a timestamp name that keeps the lower-cased extension,
		 				// so "Photo.JPG" at 1700000000000 becomes "1700000000000.jpg" under the
		 				// stored directory and the row's folder. A title with no '.' gets no
		 				// extension.
		 				int dotIndex = title1.lastIndexOf('.');
		 				String nameAtServer1 = System.currentTimeMillis() + (dotIndex >= 0 ? title1.substring(dotIndex,title1.length()).toLowerCase() : "");
		 				fileName = Util.getValueFromSharedPreferences("uandmedirectorypath",context)+"/"+rowPathType+"/"+nameAtServer1;
		 				
		 			}
		 			
		 			// isDoc is always false from this list, so DisplayGoogleDriveItems never loads
		 			// url for a cached document.
		 			dIntent.putExtra("isDoc", isDoc);
		 			dIntent.putExtra("pathtype", rowPathType);
		 			// url is the bean's file path, which the preview's WebView loads for
		 			// documents; download_url is the service's source.
		 			dIntent.putExtra("url", myList.get(position).getFilePath());
		 			dIntent.putExtra("download_url", downloadPath);
		 			dIntent.putExtra("activity_code", 301);
		 			dIntent.putExtra("fromOneDrive", false);
		 			dIntent.putExtra("fileName", fileName);
					MethodHelper.displayLogmsg("Desination Path===========", "destFilePath========="+fileName);
					((Activity) context).startActivityForResult(dIntent, 102);
				}
			});
		
		return v;
	}

	/**
	 * Parses the first 10 characters of createdDate and reformats them as day, short month and
	 * year. A null, short or unparsable value is caught and yields an empty string, leaving only
	 * the size before the comma.
	 */
	private String getDate(String createdDate) {
		
		String DateToStr = "";
        SimpleDateFormat format = new SimpleDateFormat("dd MMM yyyy");
        try {
            SimpleDateFormat dateFormats = new SimpleDateFormat("yyyy-MM-dddd");
            Date date = dateFormats.parse(createdDate.substring(0, 10));
            DateToStr = format.format(date);
        } catch (Exception ex) {
           
            ex.printStackTrace();
        }
		return DateToStr;
	}
	
	/**
	 * Finds a TextView in the row, sets its text and returns it so the holder can keep it.
	 */
	private TextView detail(View v, int id, String title) {
		TextView tv = (TextView) v.findViewById(id);
		tv.setText(title);
		return tv;
	}
	/**
	 * Holds one row's views. Because getView inflates a new row on every call, the tag is set but
	 * never read back.
	 */
	private static class MyViewHolder {
		TextView tvTitle,tvTitle_other,tvDesc;
		ImageView ivIcon;
		ImageView tv_sharelink,tv_sendfile;
		LinearLayout display_lst,ext_layout;
	}	

}
