/*
 * Lists the conversations returned by getBkChatListOverview, showing each by contact name or, when
 * that is null, by number. Tapping one fetches its text with getConversationForEmail, writes it to
 * chat.txt in the external storage download folder, and offers that file to an e-mail app through
 * a chooser. The chats field keeps the list order, so a tapped position maps straight back to its
 * ChatOverview.
 */
package com.galsano.letchat;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.galsano.letchat.database.UandMeDbHelper;
import com.galsano.letchat.model.ChatOverview;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.List;

/**
 * Chat settings, e-mail conversation: the user picks one conversation of the chat list; its
 * messages are written to a text file that is handed to an e-mail app (ACTION_SEND).
 */
public class EmailConversationActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Same order as the names given to the adapter; onItemClick indexes it by position.
     */
    private List<ChatOverview> chats;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.email_all_msg_history);
        chats = UandMeApplication.getDBInstance(this).getBkChatListOverview();
        List<String> names = new ArrayList<String>();
        for (ChatOverview chat : chats) {
            // A chat with no contact name is shown by its number instead.
            names.add(chat.getContactName() != null ? chat.getContactName() : chat.getContactNumber());
        }
        ListView list = (ListView) findViewById(R.id.conversation_list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(this);
        ((TextView) findViewById(R.id.tv_no_conversation)).setVisibility(chats.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.activity_email_conversation;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ChatOverview chat = chats.get(position);
        UandMeDbHelper dbHelper = UandMeApplication.getDBInstance(this);
        String text = dbHelper.getConversationForEmail(chat.getToID());
        // An empty conversation shows a toast and writes no file.
        if (text.length() == 0) {
            Toast.makeText(this, R.string.nocov, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            File dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/download");
            dir.mkdirs();
            // Every export uses this one file name, so each overwrites the previous one.
            File file = new File(dir, "chat.txt");
            PrintWriter pw = new PrintWriter(new FileOutputStream(file));
            pw.println(text);
            pw.close();
            Intent email = new Intent(Intent.ACTION_SEND);
            // The subject takes the label shown in the list, so it reads as the name or the
            // number.
            email.putExtra(Intent.EXTRA_SUBJECT, "LetChat conversation with " + parent.getItemAtPosition(position));
            email.putExtra(Intent.EXTRA_TEXT, "Download the attached file to see your chat conversation");
            email.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
            email.setType("plain/text");
            startActivity(Intent.createChooser(email, "Choose an Email client :"));
        } catch (ActivityNotFoundException e) {
            // Shown when no activity can take the chooser intent; other failures, such as writing
            // the file, print a stack trace and show the same message.
            Toast.makeText(this, R.string.unabletomail, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, R.string.unabletomail, Toast.LENGTH_SHORT).show();
        }
    }
}
