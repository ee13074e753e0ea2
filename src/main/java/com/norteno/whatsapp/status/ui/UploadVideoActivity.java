/*
 * Lets the signed-in user pick a video with the system chooser, give it a title, and send both to
 * upload_video.php as one multipart request. onActivityResult stores the picked URI, and the
 * upload button checks that a video and a non-blank title exist before uploadVideo runs.
 * uploadVideo reads the whole file into memory and hands the bytes, user_id and title to
 * WebServiceHandler. The JSON reply's message is toasted, and the screen closes only when its
 * status is yes.
 */
package com.norteno.whatsapp.status.ui;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteno.whatsapp.status.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.norteno.whatsapp.status.manager.PrefManager;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Uploads a status video that the signed-in user picks, with its title, to upload_video.php.
 */
public class UploadVideoActivity extends AppCompatActivity {

    /**
     * Request code tying the chooser started below to the result handled in onActivityResult;
     * results with any other code are ignored there.
     */
    private static final int PICK_VIDEO = 7;
    ImageView imgBack;
    TextView txtPickVideo, txtVideoName, txtUpload;
    EditText edtTitle;
    /**
     * Stays null until onActivityResult stores a picked video.
     */
    Uri videoUri;

    /**
     * Called only after the button's checks pass, so videoUri is set and the title is not blank.
     * The whole video is buffered in memory, so memory use grows with the file's size.
     */
    public void uploadVideo() {
        try {
            InputStream in = getContentResolver().openInputStream(videoUri);
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            // Copies in 8192-byte chunks until read returns -1; a 20000-byte file goes through as
            // 8192, 8192 and 3616 bytes.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
            in.close();

            PrefManager prf = new PrefManager(UploadVideoActivity.this);
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // PrefManager returns an empty string when ID_USER was never stored, so in that case
            // an empty user_id is sent.
            params.add(new BasicNameValuePair("user_id", prf.getString("ID_USER")));
            params.add(new BasicNameValuePair("title", edtTitle.getText().toString().trim()));

            WebServiceHandler ws = new WebServiceHandler();
            ws.ClearAll();
            ws.Prepare();
            ws.setImageParameter(params);
            ws.setImageData(bytes.toByteArray());
            ws.FireCallMultipart(UploadVideoActivity.this, "upload_video.php", new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String responce) {
                    // The callback may run off the main thread, so the toast and finish are posted
                    // to the UI thread.
                    UploadVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                JSONObject mJsonObj = new JSONObject(responce);
                                Toast.makeText(UploadVideoActivity.this, mJsonObj.optString("message"), Toast.LENGTH_LONG).show();
                                // Any status other than yes, in any letter case, keeps the screen
                                // open with the message shown, so the user can try again.
                                if (mJsonObj.optString("status").equalsIgnoreCase("yes")) {
                                    finish();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    });
                }

                @Override
                public void FailerCB(String responce) {
                    UploadVideoActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(UploadVideoActivity.this, "Video Upload Fail.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_video);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        txtVideoName = (TextView) findViewById(R.id.txtVideoName);
        edtTitle = (EditText) findViewById(R.id.edtTitle);

        txtPickVideo = (TextView) findViewById(R.id.txtPickVideo);
        txtPickVideo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
                intent.setType("video/*");
                startActivityForResult(Intent.createChooser(intent, "Select Video"), PICK_VIDEO);
            }
        });

        txtUpload = (TextView) findViewById(R.id.txtUpload);
        txtUpload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The video is checked before the title, so with neither given only the video
                // prompt appears.
                if (videoUri == null) {
                    Toast.makeText(UploadVideoActivity.this, "Please select a Video", Toast.LENGTH_SHORT).show();
                } else if (edtTitle.getText().toString().trim().length() == 0) {
                    Toast.makeText(UploadVideoActivity.this, "Please enter a Title", Toast.LENGTH_SHORT).show();
                } else {
                    uploadVideo();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick or a result without data leaves any earlier selection and its shown
        // name untouched.
        if (requestCode == PICK_VIDEO && resultCode == RESULT_OK && data != null && data.getData() != null) {
            videoUri = data.getData();
            txtVideoName.setText(videoUri.getLastPathSegment());
        }
    }
}
