/*
 * Binds a list of Building folders to RecyclerView cells. onCreateViewHolder inflates
 * gallery_item_new, and ViewHolder looks up its views once. onBindViewHolder then fills them from
 * the folder at that position and sets the tap. The adapter holds the caller's list itself, not a
 * copy, so the caller must call the adapter's notify methods after changing it.
 */
package com.galsano.letchat.attachments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galsano.letchat.R;

import java.io.File;
import java.util.ArrayList;

/**
 * The picture folders of the gallery picker (GalleryGroup): each cell shows a folder's newest
 * picture, name and count; a tap opens the picker (GalleryTabs) for the same chat, whose chosen
 * pictures come back to the folder list as "parcel" (request code 0).
 */
public class VideoGalleryAdapter extends RecyclerView.Adapter<VideoGalleryAdapter.ViewHolder> {

	/**
	 * The result of GalleryTabs comes back to this activity's onActivityResult, because the
	 * activity is what starts it.
	 */
	private final Activity context;
	private final ArrayList<Building> buckets;
	/**
	 * Chat details, forwarded unchanged as the extras contactnum, contactName and chatType.
	 */
	private final String contactnum, contactName, chattype;

	public VideoGalleryAdapter(Activity context, ArrayList<Building> buckets, String contactnum,
			String contactName, String chattype) {
		this.context = context;
		this.buckets = buckets;
		this.contactnum = contactnum;
		this.contactName = contactName;
		this.chattype = chattype;
	}

	@Override
	public int getItemCount() {
		return buckets.size();
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without a parent, so layout_ attributes on the root of gallery_item_new are not
		// applied.
		return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.gallery_item_new, null));
	}

	@Override
	public void onBindViewHolder(ViewHolder holder, int position) {
		final Building bucket = buckets.get(position);
		holder.bucketName.setText(bucket.galleryImagePath);
		holder.count.setText(bucket.imageCount + "");
		// Only a folder named exactly "All Pictures" gets the camera icon; every other name gets
		// the folder icon.
		holder.typeView.setImageResource("All Pictures".equals(bucket.galleryImagePath) ? R.drawable.camera
				: R.drawable.folder);
		// A folder with no path still goes through Glide with a null file. This replaces the
		// request of whatever folder the recycled cell showed before.
		if (bucket.path != null) {
			Glide.with(context).load(new File(bucket.path)).into(holder.firstImage);
		} else {
			Glide.with(context).load((File) null).into(holder.firstImage);
		}
		// A new listener is set on every bind and captures this position's bucket, so a recycled
		// cell opens the folder it now shows.
		holder.parent.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent n = new Intent(context, GalleryTabs.class);
				n.putExtra("contactnum", contactnum);
				n.putExtra("contactName", contactName);
				n.putExtra("chatType", chattype);
				// GalleryTabs is told which folder to open by its name, not by its path or id.
				n.putExtra("path", bucket.galleryImagePath);
				context.startActivityForResult(n, 0);
			}
		});
	}

	public class ViewHolder extends RecyclerView.ViewHolder {
		TextView bucketName, count;
		ImageView firstImage, typeView;
		RelativeLayout parent;

		public ViewHolder(View view) {
			super(view);
			bucketName = (TextView) view.findViewById(R.id.gallery_name);
			firstImage = (ImageView) view.findViewById(R.id.bucket_first_image);
			count = (TextView) view.findViewById(R.id.galery_count);
			typeView = (ImageView) view.findViewById(R.id.gallary_type_icon);
			parent = (RelativeLayout) view.findViewById(R.id.parent);
		}
	}
}
