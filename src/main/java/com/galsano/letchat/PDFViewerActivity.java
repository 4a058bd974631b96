/*
 * Renders a PDF into bitmaps off the main thread and stacks them as images in a vertical layout.
 * onCreate titles the screen with the path's last segment and starts PdfPages. Its doInBackground
 * copies a web file into the cache, draws every page onto a white bitmap and returns the list, or
 * null on any failure. onPostExecute turns null into an error status, and otherwise shows a page
 * count and one ImageView per page.
 */
package com.galsano.letchat;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * Shows the PDF at the "filepath" extra (a local path or a web address, fetched first), one image
 * per page.
 */
public class PDFViewerActivity extends BaseActivity {
	private LinearLayout ll_pages;
	private TextView tv_pdf_status;

	@Override
	protected int getLayoutResource() {
		return R.layout.activity_pdfviewer;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ll_pages = (LinearLayout) findViewById(R.id.ll_pages);
		tv_pdf_status = (TextView) findViewById(R.id.tv_pdf_status);
		tv_pdf_status.setTypeface(Util.getBold(this));
		String path = getIntent().getStringExtra("filepath");
		// "/docs/report.pdf" gives "report.pdf"; a path with no slash has lastIndexOf -1, so the
		// whole path is kept.
		setTitle(path == null ? "" : path.substring(path.lastIndexOf('/') + 1));
		new PdfPages().execute(path);
	}

	/**
	 * Fetches the file when it is a web address, then draws its pages.
	 */
	class PdfPages extends AsyncTask<String, Void, List<Bitmap>> {
		@Override
		protected List<Bitmap> doInBackground(String... params) {
			List<Bitmap> pages = new ArrayList<>();
			try {
				File file = new File(params[0]);
				// Any path starting with "http" is downloaded to the same cache file viewer.pdf,
				// so each download replaces the previous one.
				if (params[0].startsWith("http")) {
					file = new File(getCacheDir(), "viewer.pdf");
					InputStream in = new URL(params[0]).openStream();
					try {
						FileOutputStream out = new FileOutputStream(file);
						try {
							MethodHelper.copyStream(in, out);
						} finally {
							out.close();
						}
					} finally {
						in.close();
					}
				}
				PdfRenderer renderer = new PdfRenderer(ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY));
				try {
					for (int i = 0; i < renderer.getPageCount(); i++) {
						PdfRenderer.Page page = renderer.openPage(i);
						try {
							Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
							// New bitmaps are transparent; filling them white first keeps pages
							// that have no background of their own readable.
							bitmap.eraseColor(Color.WHITE);
							page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
							pages.add(bitmap);
						} finally {
							page.close();
						}
					}
				} finally {
					renderer.close();
				}
			} catch (Throwable e) {
				e.printStackTrace();
				// Null, unlike an empty list, tells onPostExecute that the file could not be
				// fetched or opened.
				return null;
			}
			return pages;
		}

		@Override
		protected void onPostExecute(List<Bitmap> pages) {
			if (pages == null) {
				tv_pdf_status.setText(R.string.pdf_not_shown);
				return;
			}
			tv_pdf_status.setText(pages.size() + " " + getString(R.string.pdf_pages));
			for (Bitmap page : pages) {
				ImageView image = new ImageView(PDFViewerActivity.this);
				image.setAdjustViewBounds(true);
				image.setImageBitmap(page);
				ll_pages.addView(image);
			}
		}
	}
}
