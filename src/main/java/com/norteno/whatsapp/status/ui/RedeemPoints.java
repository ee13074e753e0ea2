/*
 * Loads a list of redeem options from a web service, shows each as a row, and lets the user redeem
 * one. Tapping a row compares the user's points with the option's cost, then opens a dialog that
 * asks for a mobile number and posts a redeem request. mTransactionArrayList is the shared state:
 * parsingClientResponse fills it, the adapter displays it, and the row click handler reads it by
 * adapter position. Network callbacks hand their work to runOnUiThread before touching the list or
 * any view, and a successful redemption closes the activity.
 */
package com.norteno.whatsapp.status.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.norteno.whatsapp.status.App;
import com.norteno.whatsapp.status.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.norteno.whatsapp.status.entity.RedeemBean;
import com.norteno.whatsapp.status.manager.PrefManager;

import es.dmoral.toasty.Toasty;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class RedeemPoints extends AppCompatActivity {

    ImageView imgBack;
    TextView txtTitle;
    RecyclerView recyle_view;

    private Dialog dialog;
    private RecyclerView.LayoutManager mLayoutManager;

    RecyclerViewAdapter rcAdapter = null;

    /**
     * Shared by the adapter and the row click handler. Each parse clears and refills it, and
     * clicks index it by adapter position, so it has to match what the adapter is currently
     * showing.
     */
    public ArrayList<RedeemBean> mTransactionArrayList = new ArrayList<>();
    RedeemBean mTransactionBean = null;

    public void getTransactionList() {
        try {

            PrefManager prf = new PrefManager(RedeemPoints.this);

            // The list request sends no parameters, but the empty list is still passed to
            // setPostParameter.
            ArrayList paramContact = new ArrayList();

            System.out.println("Param : " + paramContact);

            WebServiceHandler webHandler = new WebServiceHandler();
            webHandler.ClearAll();
            webHandler.Prepare();
            webHandler.setPostParameter("getRedeemPointList.php",paramContact);
            // Parsing is posted with runOnUiThread, so the list and the views change on the UI
            // thread whichever thread delivers the callback.
            webHandler.FireCallPost(RedeemPoints.this, new WebServiceHandler.WebServiceCallBack() {

                // A failure is only logged. The list stays as it was and the user sees no message.
                public void FailerCB(final String responce) {
                    System.out.println("Response Error : "+responce);

                }

                public void SuccessCB(final String responce) {

                    System.out.println("Response : "+responce);

                    runOnUiThread(new Runnable() {

                        public void run() {
                            parsingClientResponse(responce);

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
        setContentView(R.layout.activity_my_earning_history);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        txtTitle = (TextView) findViewById(R.id.txtTitle);
        txtTitle.setText("Redeem Points Options");

        recyle_view = (RecyclerView) findViewById(R.id.card_recycler_view);
        recyle_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyle_view.setLayoutManager(mLayoutManager);
        // The adapter is attached to the still-empty list so the RecyclerView has one before any
        // data arrives. getTransactionList runs last because its parsing uses recyle_view, which
        // must already be bound.
        rcAdapter = new RecyclerViewAdapter(RedeemPoints.this, mTransactionArrayList);
        recyle_view.setAdapter(rcAdapter);

        getTransactionList();

    }

    public void parsingClientResponse(String responce) {
        try {

            // Clearing first means a reload replaces the rows instead of appending to them.
            mTransactionArrayList.clear();

            JSONObject jData = new JSONObject(responce);

            // Rows are built only when status equals "yes", ignoring case. optString returns ""
            // for a missing key, so any other or absent status leaves the list cleared and the
            // adapter untouched.
            if (jData.optString("status").equalsIgnoreCase("yes")) {

                JSONArray jArray = jData.optJSONArray("points");

                if (jArray.length() > 0) {
                    recyle_view.setVisibility(View.VISIBLE);
                    for (int i = 0; i < jArray.length(); i++) {

                        JSONObject jObj = jArray.optJSONObject(i);

                        // Each element gets a fresh bean, and every field is stored as the string
                        // received. A missing key becomes "" through optString.
                        mTransactionBean = new RedeemBean();
                        mTransactionBean.setId(jObj.optString("id"));
                        mTransactionBean.setPoints(jObj.optString("points"));
                        mTransactionBean.setAmount(jObj.optString("amount"));
                        mTransactionBean.setStore(jObj.optString("store"));
                        mTransactionBean.setImg(jObj.optString("img"));
                        mTransactionBean.setDescription(jObj.optString("description"));


                        mTransactionArrayList.add(mTransactionBean);

                    }
                } else {
                    recyle_view.setVisibility(View.GONE);
                }

                // Runs on both the empty and non-empty branches, so the adapter is rebuilt
                // whenever status is "yes".
                setMyAdapter();
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void setMyAdapter() {
        try {

            // The new adapter wraps the same list instance, and setting it makes the RecyclerView
            // bind every row again.
            rcAdapter = new RecyclerViewAdapter(RedeemPoints.this, mTransactionArrayList);
            recyle_view.setAdapter(rcAdapter);

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private List<RedeemBean> itemList;
        private Context context;

        public RecyclerViewAdapter(Context context, ArrayList<RedeemBean> itemList) {
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_redeem_point_option, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, int position) {

            // Only the description and the store are bound per row. thumbnail and txtRedeemNow are
            // looked up in the holder but not filled here.
            holder.txtDesc.setText("" + itemList.get(position).getDescription());
            holder.txtStore.setText("" + itemList.get(position).getStore());

        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }
    }

    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {

        public TextView txtRedeemNow, txtStore, txtDesc;
        public ImageView thumbnail;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
            txtStore = (TextView) itemView.findViewById(R.id.txtStore);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtRedeemNow = (TextView) itemView.findViewById(R.id.txtRedeemNow);

            // The whole row acts as the redeem control, not only the txtRedeemNow view.
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

            // Both values are parsed as integers before comparing. For example, with
            // App.strMyPoints "120" and an option needing "150", 120 < 150 shows the error toast.
            // With an option needing "100", the dialog opens for that option's id.
            if (Integer.parseInt(App.strMyPoints) < Integer.parseInt(mTransactionArrayList.get(getPosition()).getPoints())) {
                Toasty.error(getApplicationContext(), "You Don't have enough credit Points to Redeem", Toast.LENGTH_SHORT).show();

            } else {
                showDialog(mTransactionArrayList.get(getPosition()).getId());
            }

        }
    }

    /**
     * The dialog is kept in a field so the redeem success callback can dismiss it later. It is
     * non-cancelable, has no title and has a transparent window background.
     */
    public void showDialog(final String strID) {

        dialog = new Dialog(RedeemPoints.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        ColorDrawable colorDrawable = new ColorDrawable(Color.TRANSPARENT);
        dialog.getWindow().setBackgroundDrawable(colorDrawable);
        dialog.setContentView(R.layout.dialog_ask_mobile);

        final EditText edtMobile = (EditText) dialog.findViewById(R.id.edtMobile);

        TextView text_view_go_pro = (TextView) dialog.findViewById(R.id.text_view_go_pro);
        text_view_go_pro.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Both checks use the trimmed text, and the empty check runs first. For example,
                // "98765" is non-empty but has length 5, so it gets the invalid-number message.
                // Any trimmed text of 10 or more characters is submitted.
                if (edtMobile.getText().toString().trim().equalsIgnoreCase("")) {
                    Toasty.error(getApplicationContext(), "Please Provide Paytm Mobile Number ", Toast.LENGTH_SHORT, true).show();

                } else if (edtMobile.getText().toString().trim().length() < 10) {
                    Toasty.error(getApplicationContext(), "Please Provide Valid Mobile Number ", Toast.LENGTH_SHORT, true).show();

                } else {
                    submitRedeemPoint(strID,edtMobile.getText().toString().trim());

                }
            }
        });

        // Because setCancelable(false) is set, the back key is handled here instead. It dismisses
        // the dialog and returns true to consume the event, while other keys return false and pass
        // through.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface arg0, int keyCode,
                                 KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                }
                return keyCode == KeyEvent.KEYCODE_BACK;
            }
        });

        dialog.show();

    }

    public void submitRedeemPoint(final String strID,final String strMobile) {
        try {

            PrefManager prf = new PrefManager(RedeemPoints.this);

            // Sends the stored user id, the chosen option id and the entered number. The email
            // parameter is always an empty string.
            ArrayList paramContact = new ArrayList();

            paramContact.add(new BasicNameValuePair("user_id",prf.getString("ID_USER")));
            paramContact.add(new BasicNameValuePair("redeem_id",strID));
            paramContact.add(new BasicNameValuePair("mobile",strMobile));
            paramContact.add(new BasicNameValuePair("email",""));

            System.out.println("Param : " + paramContact);

            WebServiceHandler webHandler = new WebServiceHandler();
            webHandler.ClearAll();
            webHandler.Prepare();
            webHandler.setPostParameter("user_redeem_request.php",paramContact);
            webHandler.FireCallPost(RedeemPoints.this, new WebServiceHandler.WebServiceCallBack() {

                public void FailerCB(final String responce) {
                    System.out.println("Response Error : "+responce);
                    // Unlike the list request, a failed redeem tells the user, with the toast
                    // posted to the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toasty.error(getApplicationContext(), "Please check your connection and try again.", Toast.LENGTH_SHORT, true).show();
                        }
                    });
                }

                public void SuccessCB(final String responce) {

                    System.out.println("Response : "+responce);

                    runOnUiThread(new Runnable() {

                        public void run() {

                            try {
                                JSONObject jData = new JSONObject(responce);
                                // On "yes" the server message is shown, the dialog is dismissed if
                                // it is still showing, and the activity finishes. Any other status
                                // shows the message and leaves the dialog open so the number can
                                // be re-entered.
                                if (jData.optString("status").equalsIgnoreCase("yes")) {

                                    Toasty.success(getApplicationContext(), "" + jData.optString("message"), Toast.LENGTH_LONG).show();

                                    if(dialog != null && dialog.isShowing()){
                                        dialog.dismiss();
                                    }

                                    finish();

                                } else {
                                    Toasty.error(getApplicationContext(), "" + jData.optString("message"), Toast.LENGTH_LONG, true).show();
                                }
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    });
                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();

        }
    }

}
