/*
 * Activity that shows the activity_graph layout and holds a non-cancelable loading dialog for
 * GetGraph. GetGraph is a task that passes an empty JSON object and "JoinChannel" to
 * MethodHelper.getServiceResponse_ClientMsgs in the background. It then parses the reply on the
 * main thread.
 */
package com.galsano.letchat;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;

import com.galsano.letchat.dialog.TransparentProgressDialog;
import com.galsano.letchat.utils.MethodHelper;
import com.galsano.letchat.utils.Util;

import org.json.JSONObject;

public class GraphActivity extends AppCompatActivity {
    private Context                 mContext;
    private TransparentProgressDialog progressDialog;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_graph);
        mContext=this;
        progressDialog = new TransparentProgressDialog(mContext, Util.getStringResourceByName(mContext, R.string.loading));
        // Not cancelable, so the user cannot dismiss it while a request is pending; only
        // onPostExecute dismisses it.
        progressDialog.setCancelable(false);
    }

    class GetGraph extends AsyncTask<String, Void, String> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(progressDialog!=null)
                progressDialog.show();
        }

        @Override
        protected String doInBackground(String... params) {

            String responseString = "";
            try {

                JSONObject jobject = new JSONObject();

                // Any exception is printed and leaves the empty string, which onPostExecute treats
                // as no response.
                responseString = MethodHelper.getServiceResponse_ClientMsgs(jobject, "JoinChannel");

            } catch (Exception e) {
                e.printStackTrace();
            }
            return responseString;
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            if(progressDialog!=null)
                progressDialog.dismiss();
            // A null or empty result skips parsing; a body that is not a JSON object throws, and
            // the exception is only printed.
            if(result!=null && !TextUtils.isEmpty(result)) {
                try{
                    JSONObject response = new JSONObject(result);

                }
                catch(Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
