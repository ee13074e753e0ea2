/*
 * Lets the user share a promotional banner and text through a send intent, copy the promo text,
 * and pick a screenshot and upload it to the server. onCreate reads the banner URL and text from
 * Const and wires the buttons. Each share button downloads the banner with Picasso, saves it as a
 * PNG under the app's external pictures folder, and attaches it as a FileProvider content URI. A
 * picked screenshot stays in screenShot until uploadScreenshot posts it, and handleUploadResponse
 * clears it when the upload succeeds. An interstitial ad is requested at startup, and four flags
 * decide whether leaving the screen shows the ad, waits for it behind a loader, or finishes at
 * once.
 */
package com.quiz.quizmoney;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.Html;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.simplearcloader.SimpleArcLoader;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class MarketingShare extends android.support.v7.app.AppCompatActivity {
    TextView messageText;
    Button copyTextButton, uploadButton;
    ImageView backButton, whatsAppButton, facebookButton, promoImage, screenShotView;
    com.leo.simplearcloader.SimpleArcDialog uploadLoader = null;
    /**
     * Placeholder value only: onCreate replaces it with Const.promoImage before loadBanner or
     * either share button reads it.
     */
    String bannerUrl = "http://promo.example/quiz/img/banner1.png";
    // Picasso holds a target weakly, so the share target is kept here until the banner arrives.
    Target bannerTarget;
    /**
     * Null until a gallery pick decodes successfully in onActivityResult. The upload button
     * refuses to upload while it is null, and a successful upload sets it back to null.
     */
    Bitmap screenShot = null;

    /**
     * adLoaded and adFailed are set by the ad listener. exitAdShown is set when a back action
     * shows a loaded ad directly. pendingExit records that the user asked to leave before loading
     * finished, so the listener can complete the exit once loading succeeds or fails.
     */
    boolean adFailed = false, adLoaded = false, exitAdShown = false, pendingExit = false;
    com.leo.simplearcloader.SimpleArcDialog adLoader = null;
    private InterstitialAd interstitialAd;

    /**
     * Each call writes a new file whose name ends in the current millisecond time, so repeated
     * shares do not overwrite each other. The file is turned into a content URI through the
     * FileProvider registered under the given authority. If writing throws an IOException, the
     * result is null, and that null is what the share intent then carries as its stream.
     */
    public Uri saveBitmapToUri(Bitmap bitmap, Context context) {
        Uri uri = null;
        try {
            // Create a file in the app's external pictures directory
            File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "share_image_" + System.currentTimeMillis() + ".png");
            FileOutputStream fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 90, fos);
            fos.close();

            // Get the content URI using FileProvider
            uri = FileProvider.getUriForFile(
                    this,
                    "com.quiz.quizmoney.provider",
                    file
            );

        } catch (IOException e) {
            e.printStackTrace();
        }
        return uri;
    }

    /**
     * Sends user_id as a form parameter and the screenshot as JPEG at quality 75 in a multipart
     * call to upload_screenshot.php. Both callbacks hop to the UI thread with runOnUiThread before
     * touching views or dialogs. Success is handed to handleUploadResponse, and failure shows a
     * toast.
     */
    public void uploadScreenshot() {
        try {
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            WebServiceHandler client = new WebServiceHandler();
            // The client is reset and prepared before any parameters are attached, which is the
            // same order both requests in OTPActivity use.
            client.ClearAll();
            client.Prepare();
            client.setImageParameter(nameValuePairs);
            // When no bitmap is held, only user_id is attached. The upload button checks for null
            // first, so that branch is normally not reached from the UI.
            if (this.screenShot != null) {
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                this.screenShot.compress(Bitmap.CompressFormat.JPEG, 75, baos);
                client.setImageData(baos.toByteArray());
            }
            client.FireCallMultipart(MarketingShare.this, "upload_screenshot.php", new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    System.out.println("Gtm Success Response : " + response);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    System.out.println("Response gtm: " + response);
                                    handleUploadResponse(response);
                                }
                            });
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                    System.out.println("Gtm Fail Response : " + error);
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(MarketingShare.this, "Screen shot Upload Fail.", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_marketing_share);

        try {
            // setStatusBarColor exists only from API 21, so older devices keep the theme's status
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = getWindow();
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(getResources().getColor(R.color.orange));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        backButton = (ImageView) findViewById(R.id.imgBack);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Show the interstitial before leaving, waiting for it to load if needed
                if (!adFailed && !exitAdShown && !adLoaded) {
                    pendingExit = true;
                    showAdLoader();
                } else if (!adFailed && !exitAdShown && adLoaded) {
                    exitAdShown = true;
                    interstitialAd.show();
                } else {
                    finish();
                }

            }
        });

        facebookButton = (ImageView) findViewById(R.id.imgFacebook);
        whatsAppButton = (ImageView) findViewById(R.id.imgWhatsApp);
        promoImage = (ImageView) findViewById(R.id.imgPromo);
        messageText = (TextView) findViewById(R.id.txtMessage);
        copyTextButton = (Button) findViewById(R.id.btnCopyText);
        uploadButton = (Button) findViewById(R.id.btnUpload);
        screenShotView = (ImageView) findViewById(R.id.imgScreenShot);
        // This dialog is shown only while a share button downloads the banner. It is cancelable so
        // the user can dismiss a slow download.
        uploadLoader = new com.leo.simplearcloader.SimpleArcDialog(MarketingShare.this);
        com.leo.simplearcloader.ArcConfiguration config1 = new com.leo.simplearcloader.ArcConfiguration(MarketingShare.this);
        config1.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
        config1.setText("Please wait..");
        uploadLoader.setConfiguration(config1);
        uploadLoader.setCancelable(true);

        // This URL feeds both the promoImage preview at the end of onCreate and the two share
        // buttons.
        bannerUrl = Const.promoImage;

        messageText.setText(Html.fromHtml(Const.promoText+""));

        // Requesting the ad at creation gives it time to load before the user leaves, which is
        // when it is shown.
        loadInterstitialAd();

        whatsAppButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    uploadLoader.show();
                    // Each tap starts a fresh download and replaces bannerTarget. On success, an
                    // ACTION_SEND intent is built carrying the current message text and the saved
                    // banner URI, limited to one target package. On failure, the loader is
                    // dismissed and a toast is shown.
                    Picasso.with(MarketingShare.this).load(bannerUrl).into(
                            bannerTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            uploadLoader.dismiss();
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.setType("text/plain");
                                            share.putExtra(Intent.EXTRA_TEXT, messageText.getText().toString() + "");

                                            share.setType("image/*");
                                            share.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri(bitmap, MarketingShare.this));
                                            share.setPackage("com.whatsapp");
                                            startActivity(Intent.createChooser(share, "Share"));
                                        }
                                    });
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    uploadLoader.dismiss();
                                    Toast.makeText(MarketingShare.this, "Banner load Fail.", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            }
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        facebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    uploadLoader.show();
                    // Same flow as the other share button but with a different target package.
                    // Picasso delivers Target callbacks on the main thread, so the intent is built
                    // directly in the callback.
                    Picasso.with(MarketingShare.this).load(bannerUrl).into(
                            bannerTarget = new Target() {
                                @Override
                                public void onBitmapLoaded(final Bitmap bitmap, Picasso.LoadedFrom from) {
                                    uploadLoader.dismiss();
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("text/plain");
                                    share.putExtra(Intent.EXTRA_TEXT, messageText.getText().toString() + "");

                                    share.setType("image/*");
                                    share.putExtra(Intent.EXTRA_STREAM, saveBitmapToUri(bitmap, MarketingShare.this));
                                    share.setPackage("com.facebook.katana");
                                    startActivity(Intent.createChooser(share, "Share"));
                                }

                                @Override
                                public void onBitmapFailed(Drawable errorDrawable) {
                                    uploadLoader.dismiss();
                                    Toast.makeText(MarketingShare.this, "Banner load Fail.", Toast.LENGTH_SHORT).show();
                                }

                                @Override
                                public void onPrepareLoad(Drawable placeHolderDrawable) {
                                }
                            }
                    );
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        });

        copyTextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // Below API 11 the older android.text.ClipboardManager is used. From API 11
                    // on, the text is placed as a ClipData labelled "link".
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                        android.text.ClipboardManager
                                clipboard = (android.text.ClipboardManager)
                                getSystemService(MarketingShare.this.CLIPBOARD_SERVICE);
                        clipboard.setText(messageText.getText().toString() + "");
                    } else {
                        android.content.ClipboardManager
                                clipboard = (android.content.ClipboardManager)
                                getSystemService(MarketingShare.this.CLIPBOARD_SERVICE);
                        android.content.ClipData clip =
                                android.content.ClipData.newPlainText("link", messageText.getText().toString() + "");
                        clipboard.setPrimaryClip(clip);
                    }
                    Toast.makeText(MarketingShare.this, "Text copied", Toast.LENGTH_SHORT).show();
                } catch (Exception ex) {
                    System.out.println("error in Clip board Copy : " + ex);
                }
            }
        });

        screenShotView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 2 ties this gallery pick to the branch in onActivityResult that
                // decodes the chosen image.
                Intent intent = new Intent(Intent.ACTION_PICK);
                intent.setType("image/*");
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                startActivityForResult(intent, 2);
            }
        });
        uploadButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uploading needs a picked screenshot, and without one the user gets a dialog
                // instead of a request.
                if (screenShot == null) {
                    Const.showMessageDialog(MarketingShare.this, "Please select Screen shot", false);
                } else {
                    uploadScreenshot();
                }
            }
        });

        // Shows the banner in promoImage as soon as the screen opens. The share buttons download
        // it again separately.
        loadBanner(bannerUrl);
    }

    /**
     * fit() and centerCrop() scale the image to promoImage's measured size. The placeholder
     * drawable is shown while the download runs.
     */
    public void loadBanner(String url) {
        try {
            Picasso.with(MarketingShare.this).load(url).fit().centerCrop().placeholder(R.drawable.quiz_home_banner).into(promoImage);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Builds the interstitial and its listener, then starts loading. The listener drives the exit
     * flow: a failed load marks adFailed, a successful load marks adLoaded, and either outcome
     * completes a pending exit. Closing the ad always finishes the activity.
     */
    public void loadInterstitialAd() {
        try {
            interstitialAd = new InterstitialAd(MarketingShare.this);
            interstitialAd.setAdUnitId(getString(R.string.admob_Contest_Detail_Inters));
            com.google.android.gms.ads.AdRequest.Builder adRequestBuilder = new com.google.android.gms.ads.AdRequest.Builder();
            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                }

                // The ad is shown only on an exit path, so closing it completes that exit.
                @Override
                public void onAdClosed() {
                    finish();
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    adFailed = true;
                    // The user is already waiting behind the ad loader, so the loader is removed
                    // and the screen closes without an ad.
                    if (pendingExit) {
                        pendingExit = false;
                        hideAdLoader();
                        finish();
                    }
                }

                @Override
                public void onAdImpression() {
                    super.onAdImpression();
                }

                @Override
                public void onAdLeftApplication() {
                    super.onAdLeftApplication();
                }

                @Override
                public void onAdLoaded() {
                    adLoaded = true;
                    // If the user pressed back while the ad was loading, the loader is dismissed
                    // and the ad is shown now. Its onAdClosed callback then finishes the screen.
                    if (pendingExit) {
                        pendingExit = false;
                        hideAdLoader();
                        interstitialAd.show();
                    }
                }

                @Override
                public void onAdOpened() {
                    super.onAdOpened();
                }
            });
            interstitialAd.loadAd(adRequestBuilder.build());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

    }

    /**
     * The status field is compared to "yes" ignoring case, and the server's message is shown
     * either way. On success, screenShot is cleared and the picker image reset to the plus
     * drawable, so a second tap asks for a new pick instead of resending. Unparseable JSON is only
     * logged, and the user sees nothing.
     */
    public void handleUploadResponse(String result) {
        try {
            JSONObject obj = new JSONObject(result);
            if (obj.optString("status").equalsIgnoreCase("yes")) {
                Const.showMessageDialog(this, obj.optString("message"), false);
                this.screenShot = null;
                this.screenShotView.setImageResource(R.drawable.plus);
            } else {
                Const.showMessageDialog(this, obj.optString("message"), false);
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * A new non-cancelable dialog is created on each call, so the user cannot dismiss it while
     * waiting for the ad. It is removed only by hideAdLoader from the ad listener.
     */
    public void showAdLoader() {
        try {
            adLoader = new com.leo.simplearcloader.SimpleArcDialog(this);
            com.leo.simplearcloader.ArcConfiguration config1 = new com.leo.simplearcloader.ArcConfiguration(this);
            config1.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            config1.setText("Ads Loading..");
            adLoader.setConfiguration(config1);
            adLoader.setCancelable(false);
            adLoader.show();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Does nothing unless a loader exists and is showing. It clears the reference after
     * dismissing.
     */
    public void hideAdLoader() {
        try {
            if (adLoader != null && adLoader.isShowing()) {
                adLoader.dismiss();
                adLoader = null;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request code 2 with RESULT_OK and non-null data is handled. The full-size bitmap is
        // decoded from the picked URI and shown, and screenShot is assigned only after decoding
        // succeeds.
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    try {
                        Uri pickedUri = data.getData();
                        Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), pickedUri);
                        this.screenShotView.setImageBitmap(bitmap);
                        this.screenShot = bitmap;
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        }
    }

    /**
     * Uses the same three-way decision as the back button listener. For example, pressing back
     * before the ad loads sets pendingExit and shows the loader; onAdLoaded then shows the ad, and
     * closing it finishes the activity.
     */
    @Override
    public void onBackPressed() {
        if (!adFailed && !exitAdShown && !adLoaded) {
            pendingExit = true;
            showAdLoader();
        } else if (!adFailed && !exitAdShown && adLoaded) {
            exitAdShown = true;
            interstitialAd.show();
        } else {
            finish();
        }
    }
}
