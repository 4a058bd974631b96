package com.galsano.letchat.attachments;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import com.galsano.letchat.Backend;
import com.galsano.letchat.GifActivitty;
import com.galsano.letchat.People;
import com.galsano.letchat.PreviewGif;
import com.galsano.letchat.R;
import com.galsano.letchat.UandMeApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** K4 (and L1's GIF tab): the gallery picker's GIF tab searches, pages, previews a GIF and hands it back for sending. */
@RunWith(RobolectricTestRunner.class)
public class GalleryTabsGifTest {

    private static void layout(Activity a) {
        View root = a.getWindow().getDecorView();
        root.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 480, 800);
    }

    @Test
    public void gifIsSearchedPagedPreviewedAndHandedBack() throws Exception {
        Backend.up();
        UandMeApplication.server = Backend.URL + "/files/";
        com.galsano.letchat.utils.Util.setupUandMeDirectory(RuntimeEnvironment.getApplication());
        Intent open = new Intent(RuntimeEnvironment.getApplication(), GalleryTabs.class).putExtra("contactnum", "5550002")
                .putExtra("contactName", "Bob").putExtra("chatType", "CHAT_SINGLE");
        GalleryTabs tabs = Robolectric.buildActivity(GalleryTabs.class, open).setup().get();
        GifActivitty gifs = null;
        for (android.support.v4.app.Fragment f : tabs.getSupportFragmentManager().getFragments()) {
            if (f instanceof GifActivitty) gifs = (GifActivitty) f;
        }
        final RecyclerView list = (RecyclerView) gifs.getView().findViewById(R.id.forward_list);
        // The tab opens with a first search of its own ("hello"): 25 results.
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25);

        // A search of only spaces is no search: the results stay.
        EditText field = (EditText) gifs.getView().findViewById(R.id.et_search);
        field.setText("   ");
        gifs.getView().findViewById(R.id.ll_search).performClick();
        Thread.sleep(300);
        assertEquals(25, list.getAdapter().getItemCount());

        field.setText("cat");
        gifs.getView().findViewById(R.id.ll_search).performClick();
        People.await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 25
                && list.getAdapter() != null);
        // Scrolling to the end (of the GIFS tab) asks for the next page.
        ((android.support.v4.view.ViewPager) tabs.findViewById(R.id.pager)).setCurrentItem(2, false);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        layout(tabs);
        list.scrollBy(0, 100000);
        People.await(() -> {
            list.scrollBy(0, 2000);
            layout(tabs);
            return list.getAdapter().getItemCount() >= 50;
        });

        list.scrollToPosition(0);
        layout(tabs);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gif_img).performClick();
        Intent preview = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PreviewGif.class.getName(), preview.getComponent().getClassName());
        assertTrue(preview.getStringExtra("path").contains("/GIPHY/cat_0.gif"));

        // The preview downloads the GIF into the app's gifimages folder; Send hands it back.
        PreviewGif screen = Robolectric.buildActivity(PreviewGif.class, preview).setup().get();
        final File gif = new File(com.galsano.letchat.utils.MethodHelper.getRootPath(screen),
                "gifimages/" + preview.getStringExtra("id") + ".gif");
        People.await(() -> gif.length() > 0);
        screen.findViewById(R.id.send_txt).performClick();
        Intent chosen = shadowOf(screen).getResultIntent();
        assertEquals(gif.getPath(), chosen.getStringExtra("path"));
        assertEquals(preview.getStringExtra("id") + ".gif", chosen.getStringExtra("id"));

        // The picker returns the chosen GIF to the chat that opened it.
        shadowOf(tabs).receiveResult(preview, Activity.RESULT_OK, chosen);
        assertTrue(tabs.isFinishing());
        assertEquals(gif.getPath(), shadowOf(tabs).getResultIntent().getStringExtra("path"));
    }
}
