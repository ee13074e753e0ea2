/*
 * Runs HTTP requests for the app and passes the response text to a WebServiceCallBack. Callers
 * first fill the shared fields. Prepare creates the client and the text accumulator, setParameter
 * or setPostParameter builds the request, and setImageData and setImageParameter supply multipart
 * content. After that, one of the Fire methods runs the request on an AsyncTask. The Fire methods
 * call the callback from the worker thread, and the loading variants show a SimpleArcDialog around
 * the request. getJSONFromUrl and getExportOLD instead block the calling thread: the first parses
 * the body as JSON and the second saves it to a CSV file.
 */
package com.norteno.whatsapp.status;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.leo.simplearcloader.SimpleArcLoader;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONObject;

public class WebServiceHandler {

    /**
     * Target folder for getExportOLD's student.csv, computed once when the instance is created;
     * nothing here creates the folder.
     */
    public String                    DirectoryPath        = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "MissionHealth";
    /**
     * Request state is kept in fields rather than locals. Each Fire call overwrites the response,
     * stream, reader and line left by the previous one, and ClearAll can null them all together.
     */
    HttpClient                  httpClient;
    HttpGet                     httpGet;
    HttpPost                    httpPost;
    HttpResponse                httpResponce;
    InputStream                 is;
    StringBuilder               sb;
    BufferedReader              reader;
    String                      line;
    JSONObject                  json;
    /**
     * JPEG bytes sent by FireCallMultipart; while null, no file part is written.
     */
    byte[]                      imageData            = null;
    /**
     * Form fields for FireCallMultipart, each written as its own part; while null, none are
     * written.
     */
    ArrayList<NameValuePair>    ParamsNameValuePair  = null;

    /**
     * Any non-null active NetworkInfo counts as available. When there is none, it shows a toast
     * through runOnUiThread, because callers run on a background thread where a Toast can't be
     * shown directly. In that branch con is cast to Activity, so any other Context throws
     * ClassCastException.
     */
    private boolean isNetworkAvailable(Context con) {
        ConnectivityManager connectivityManager = (ConnectivityManager) (con.getSystemService(Context.CONNECTIVITY_SERVICE));
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetworkInfo != null) {
            System.out.println("Network Working");
        } else {
            // The anonymous Runnable needs a final reference to capture, and the parameter itself
            // isn't final.
            final Context finalCon = con;
            ((Activity) con).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(finalCon, "Internet not Available. Please check your conection.", Toast.LENGTH_SHORT).show();
                }
            });
            System.out.println("\n\n\n\n\nNetwork Not Working..... :(........................................");
        }
        return activeNetworkInfo != null;
    }

    /**
     * Drops the client, both requests, the response, stream, reader, line and accumulator, but
     * keeps imageData and ParamsNameValuePair. After this, Prepare and a setter must run again
     * before any Fire method except FireCallMultipart, or the null client or builder throws inside
     * the try.
     */
    public void ClearAll() {
        httpClient = null;
        httpGet = null;
        httpPost = null;
        httpResponce = null;
        is = null;
        sb = null;
        reader = null;
        line = null;
    }

    /**
     * Sends the GET built by setParameter on a background thread with a loading dialog.
     * onPreExecute and onPostExecute run on the UI thread, so the dialog is shown before the
     * request and dismissed only after the callback has returned.
     */
    public void FireCall(final Context con, final WebServiceCallBack WebCB) {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progDialog = null;
            SimpleArcDialog mDialog = null;

            protected void onPreExecute() {
                // Built in onPreExecute because dialogs must be created and shown on the UI
                // thread.
                mDialog = new SimpleArcDialog(con);
                ArcConfiguration arc = new ArcConfiguration(con);
                arc.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
                arc.setText("Please wait..");
                mDialog.setConfiguration(arc);
                mDialog.show();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // With no network, the request is never sent and FailerCB gets "NetWork Not
                    // Available".
                    if (isNetworkAvailable(con)) {
                        // If Prepare or setParameter has not run, httpClient or httpGet is null,
                        // and the NullPointerException is reported through the catch below as its
                        // toString.
                        httpResponce = httpClient.execute(httpGet);
                        // Only status 200 counts as success; any other code, including other 2xx
                        // codes, gives a fixed failure message and the body is left unread.
                        if ((httpResponce.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {
    
                            is = httpResponce.getEntity().getContent();
                                // The 8 is the reader's buffer size in chars.
                                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
    
                                // readLine strips each line terminator and the loop re-appends
                                // "\n", so a body of "a\r\nb" arrives as "a\nb\n". The text is
                                // appended to whatever sb already holds.
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line + "\n");
                                }
    
                                is.close();

                                // Called on the worker thread, so any view updates inside the
                                // callback need runOnUiThread.
                                WebCB.SuccessCB(sb.toString());
                            } else {
                                System.out.println("1...");
                                WebCB.FailerCB("Getting Error on Responce..");
                            }
                    } else {
                        System.out.println("2...");
                        WebCB.FailerCB("NetWork Not Available");
                    }
                } catch (Exception e) {
                    System.out.println("3..." + e);
                    WebCB.FailerCB(e.toString());
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                // Runs after doInBackground returns, so the dialog stays up for the whole request
                // and callback.
                mDialog.dismiss();

                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Posts a multipart/form-data body to App.BASE_URL + url through HttpURLConnection, not the
     * shared httpClient, so Prepare is not needed first. The body is the optional image part, then
     * one part per name-value pair, then the closing delimiter. There is no network check; every
     * failure ends as the same fixed FailerCB message.
     */
    public void FireCallMultipart(final Context con, final String url, final WebServiceCallBack WebCB) {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progDialog = null;
            SimpleArcDialog mDialog = null;

            protected void onPreExecute() {
                mDialog = new SimpleArcDialog(con);
                ArcConfiguration arc = new ArcConfiguration(con);
                arc.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
                arc.setText("Please wait..");
                mDialog.setConfiguration(arc);
                mDialog.show();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                System.out.println("Webservice URL: "+App.BASE_URL+" ,  Parameter : "+ParamsNameValuePair);
                String lineEnd = "\r\n";
                String twoHyphens = "--";
                // This boundary must match the one in the Content-Type header. Each part opens
                // with "--*****\r\n" and the body ends with "--*****--\r\n".
                String boundary = "*****";

                String fileName = "tmp_img.jpg";

                int responseCode;
                // Stays null unless a 200 response is read, and that null is what selects FailerCB
                // after the try.
                StringBuffer response = null;
                HttpURLConnection conn;
                DataOutputStream outputStream;

                try {
                    URL urls = new URL(App.BASE_URL + url);
                    conn = (HttpURLConnection) urls.openConnection();

                    conn.setDoInput(true);
                    conn.setDoOutput(true);
                    conn.setUseCaches(false);

                    conn.setRequestMethod("POST");
                    conn.setRequestProperty("Connection", "Keep-Alive");
                    conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                    // getOutputStream opens the connection, so the method and headers above must
                    // be set before it.
                    outputStream = new DataOutputStream(conn.getOutputStream());

                    if(imageData != null) {
                        outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                        // Part header for the form field "ImageFile" with the fixed filename. The
                        // blank line written next separates the headers from the raw image bytes.
                        outputStream.writeBytes("Content-Disposition: form-data; name=\"" + "ImageFile" + "\";filename=\"" + fileName + "\"" + lineEnd);
                        outputStream.writeBytes("Content-Type: image/jpeg" + lineEnd);
                        outputStream.writeBytes("Content-Transfer-Encoding: binary" + lineEnd);
                        outputStream.writeBytes(lineEnd);

                        outputStream.write(imageData);
                        // The CRLF after the data ends the part, so the next boundary starts on
                        // its own line.
                        outputStream.writeBytes(lineEnd);
                    }

                    if(ParamsNameValuePair != null){
                        for(int i = 0; i < ParamsNameValuePair.size(); i++){
                            NameValuePair nvp = ParamsNameValuePair.get(i);

                            outputStream.writeBytes(twoHyphens + boundary + lineEnd);
                            System.out.println("Per Name: "+nvp.getName()+"  :  "+nvp.getValue());
                            // The two line ends write the header line and then the blank line
                            // before the value. writeBytes keeps only the low byte of each char of
                            // the name, while the value below is encoded as UTF-8.
                            outputStream.writeBytes("Content-Disposition: form-data; " + "name=\"" + nvp.getName() + "\"" + lineEnd + lineEnd);

                            byte[] byteData = nvp.getValue().getBytes("UTF-8");
                            outputStream.write(byteData,0,byteData.length);
                            outputStream.writeBytes(lineEnd);
                        }
                    }

                    // The closing delimiter is the boundary with "--" added at the end, which
                    // tells the server no parts follow.
                    outputStream.writeBytes(twoHyphens + boundary + twoHyphens + lineEnd);
                    outputStream.flush();
                    outputStream.close();

                    // Sends the request and blocks until the status line arrives.
                    responseCode = conn.getResponseCode();
                    if(responseCode == HttpURLConnection.HTTP_OK) {

                        InputStream inputster = conn.getInputStream();

                        System.out.println("inputster: "+inputster.toString());

                        String line;
                        response = new StringBuffer();
                        // Uses the platform default charset, and lines are joined with no
                        // separator, unlike the other methods: "a\nb" becomes "ab".
                        BufferedReader reader = new BufferedReader(new InputStreamReader(inputster));
                        while ((line = reader.readLine()) != null) {
                            System.out.println("gtm.." + line);
                            response.append(line);
                        }
                    }  else System.out.println("Alex else error : ");

                } catch(ConnectTimeoutException e) {
                }catch (ConnectException e) {
                    Log.e("Exception mk==> ",e.toString());
                } catch (SocketException e) {
                    Log.e("Exception ttr==> ",e.toString());
                } catch (UnknownHostException e) {
                    Log.e("Exception we ==> ",e.toString());
                } catch (Exception e) {
                    Log.e("Exception  fd==> ",e.toString());
                }

                // Every catch above only logs, so any exception reaches this point with response
                // null and produces the fixed failure message. A 200 response with an empty body
                // gives SuccessCB with an empty string.
                if(response != null){
                    WebCB.SuccessCB(response.toString());
                } else {
                    WebCB.FailerCB("Error in getting response on image: ");
                }

                return null;
            }

            protected void onPostExecute(Void result) {
                // The null check covers a dismiss without a dialog having been created in
                // onPreExecute.
                if(mDialog != null)
                    mDialog.dismiss();

                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Sends the POST built by setPostParameter with the same reading and callback flow as
     * FireCall. It skips the network check, so a missing connection shows up as the exception text
     * in FailerCB.
     */
    public void FireCallPost(final Context con, final WebServiceCallBack WebCB) {
        new AsyncTask<Void, Void, Void>() {
            ProgressDialog progDialog = null;
            SimpleArcDialog mDialog = null;

            protected void onPreExecute() {
                mDialog = new SimpleArcDialog(con);
                ArcConfiguration arc = new ArcConfiguration(con);
                arc.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
                arc.setText("Please wait..");
                mDialog.setConfiguration(arc);
                // The back button can't close this dialog, so it stays until onPostExecute
                // dismisses it.
                mDialog.setCancelable(false);
                mDialog.show();
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    // Uses the httpPost from setPostParameter; without it, the null request fails
                    // inside the try and goes to FailerCB.
                    httpResponce = httpClient.execute(httpPost);
                    System.out.println("Status Code : "+httpResponce.getStatusLine().getStatusCode());
                    if ((httpResponce.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {

                        is = httpResponce.getEntity().getContent();
                            reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);

                            while ((line = reader.readLine()) != null) {
                                sb.append(line + "\n");
                            }

                            is.close();
                            WebCB.SuccessCB(sb.toString());
                        } else {
                            System.out.println("1...");

                            WebCB.FailerCB("Getting Error on Responce..");

                        }
                } catch (Exception e) {
                    System.out.println("3..." + e);
                    WebCB.FailerCB(e.toString());
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                mDialog.dismiss();

                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Same POST flow as FireCallPost, but with a network check first and no dialog, so the user
     * can keep interacting while the request runs.
     */
    public void FireCallPost_without_loading(final Context con, final WebServiceCallBack WebCB) {
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (isNetworkAvailable(con)) {
                        httpResponce = httpClient.execute(httpPost);
                        System.out.println("Status Code : "+httpResponce.getStatusLine().getStatusCode());
                        if ((httpResponce.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {

                            is = httpResponce.getEntity().getContent();
                                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
        
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line + "\n");
                                }

                                is.close();

                                WebCB.SuccessCB(sb.toString());
                            } else {
                                System.out.println("1...");
                                WebCB.FailerCB("Getting Error on Responce..");
                            }
                    } else {
                        System.out.println("2...");
                        WebCB.FailerCB("NetWork Not Available");
                    }
                } catch (Exception e) {
                    System.out.println("3..." + e);
                    WebCB.FailerCB(e.toString());
                }
                return null;
            }

            protected void onPostExecute(Void result) {
                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Same GET flow as FireCall, but with no dialog; the only visible sign of trouble is the toast
     * when no network is available.
     */
    public void FireCall_without_loading(final Context con, final WebServiceCallBack WebCB) {
        new AsyncTask<Void, Void, Void>() {
            protected void onPreExecute() {
                super.onPreExecute();
            }

            @Override
            protected Void doInBackground(Void... params) {
                try {
                    if (isNetworkAvailable(con)) {
                        httpResponce = httpClient.execute(httpGet);
                        if ((httpResponce.getStatusLine().getStatusCode()) == HttpStatus.SC_OK) {
    
                            is = httpResponce.getEntity().getContent();
                                reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
    
                                while ((line = reader.readLine()) != null) {
                                    sb.append(line + "\n");
                                }
    
                                is.close();

                                WebCB.SuccessCB(sb.toString());
                            } else {
                                System.out.println("1...");
                                WebCB.FailerCB("Getting Error on Responce..");
                            }
                    } else {
                        System.out.println("2...");
                        WebCB.FailerCB("NetWork Not Available");
                    }
                } catch (Exception e) {
                    System.out.println("3..." + e);
                    WebCB.FailerCB(e.toString());
                }
                return null;
            }

            protected void onPostExecute(Void result) {

                super.onPostExecute(result);
            }
        }.execute();
    }

    /**
     * Creates a new client and an empty accumulator. The Fire methods only append to sb, so
     * running Prepare before each request is what keeps one response from being added to the end
     * of the last.
     */
    public void Prepare() {
        httpClient = new DefaultHttpClient();
        sb = new StringBuilder();
    }

    /**
     * Blocks the calling thread while it posts form-encoded pairs to url exactly as given, with no
     * BASE_URL prefix. It writes the raw response body to student.csv, replacing any earlier file.
     * It returns null in every case and only logs errors, including when DirectoryPath does not
     * exist.
     */
    public JSONObject getExportOLD(String url, List<NameValuePair> nameValuePairs) {
        try {
            HttpClient httpclient = new DefaultHttpClient();
            HttpPost request = new HttpPost(url);

            request.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse response = httpclient.execute(request);
            is = response.getEntity().getContent();

            File csvFile = new File(DirectoryPath + File.separator+ "student.csv");

            if (csvFile.exists()) {
                csvFile.delete();
            }

            // The file was just deleted, so this normally passes; if the delete failed, the old
            // file is kept and the new body is discarded.
            if (!csvFile.exists()) {
                BufferedInputStream bIs = new BufferedInputStream(is);
                // 5000 is only the starting capacity. The buffer grows as bytes are appended one
                // at a time from the buffered stream, so the whole body is held in memory before
                // writing.
                ByteArrayBuffer baF = new ByteArrayBuffer(5000);
                int current = 0;
                while ((current = bIs.read()) != -1) {
                    baF.append((byte) current);
                }
                FileOutputStream fOs = new FileOutputStream(csvFile);
                fOs.write(baF.toByteArray());
                fOs.flush();
                fOs.close();
            }
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return null;
    }

    /**
     * Blocks the calling thread while it sends a bodyless POST to url as given and parses the
     * whole response as a JSON object. The status code is not checked, so an error page is parsed
     * too. It returns null on any failure.
     */
    public JSONObject getJSONFromUrl(String url){
        JSONObject jObj = null;
        try {
            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost(url);
            HttpResponse httpResponse = httpClient.execute(httpPost);
            HttpEntity httpEntity = httpResponse.getEntity();
            is = httpEntity.getContent();

            BufferedReader reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8);
            StringBuilder sb = new StringBuilder();
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
            is.close();
            String json = sb.toString();
            // Throws if the text is not a JSON object, for example a top-level array; the catch
            // then leaves jObj null.
            jObj = new JSONObject(json);
        } catch (Exception e) {
            Log.e("Buffer Error", "Error converting result " + e.toString());
        }
        return jObj;
    }

    /**
     * The reference is kept until it is replaced; ClearAll does not reset it, so it is sent again
     * by every later FireCallMultipart call.
     */
    public void setImageData(byte[] inp){
        imageData = inp;
    }

    /**
     * Like imageData, these fields persist across FireCallMultipart calls until they are replaced.
     */
    public void setImageParameter(ArrayList<NameValuePair> inp){
        ParamsNameValuePair = inp;
    }

    /**
     * Builds the GET used by FireCall and FireCall_without_loading; the "http" prefix test also
     * matches https URLs.
     */
    public void setParameter(String inpURL) {
        // A path is appended as-is to App.BASE_URL; an absolute URL is requested as given.
        if (!inpURL.startsWith("http")) inpURL = App.BASE_URL + inpURL;
        System.out.println("URL : "+inpURL);
        // Replaces any earlier GET; httpPost is left as it was.
        this.httpGet = new HttpGet(inpURL);
    }

    /**
     * Unlike setParameter, this always prefixes App.BASE_URL and sends the pairs as a UTF-8
     * form-encoded body. Errors are only printed.
     */
    public void setPostParameter(String url, List<? extends NameValuePair> nameValuePairs) {
        try {
            url = App.BASE_URL + url;
            // httpPost is assigned before the entity is set, so an encoding error still leaves a
            // request in place, but without a body.
            httpPost = new HttpPost(url);
            httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
        } catch (Exception e) {
            System.out.println("Error rdfvz: "+e);
        }
    }

    /**
     * Receives either the response text or an error message; the Fire methods call it from the
     * AsyncTask's background thread.
     */
    public interface  WebServiceCallBack {
        void SuccessCB(String responce);
        void FailerCB(String responce);
    }
}
