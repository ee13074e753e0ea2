/*
 * Shows the signed-in user's earnings history as a scrolling list. onCreate first attaches an
 * adapter over the still-empty mTransactionArrayList, then getTransactionList posts the stored
 * user id to getEarning_History.php. The success callback hands the raw response to
 * parsingClientResponse on the UI thread. That method rebuilds mTransactionArrayList from the JSON
 * "points" array and re-attaches an adapter over it. The nested holder and adapter classes turn
 * each HistoryBean into one row_earning_history row with description, date and points.
 */
package com.norteno.whatsapp.status.ui;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.norteno.whatsapp.status.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.norteno.whatsapp.status.entity.HistoryBean;
import com.norteno.whatsapp.status.manager.PrefManager;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class MyEarningHistory extends AppCompatActivity {

    RecyclerView recyle_view;
    ImageView imgBack;

    RecyclerViewAdapter rcAdapter = null;
    private RecyclerView.LayoutManager mLayoutManager;
    public ArrayList<HistoryBean> mTransactionArrayList = new ArrayList<HistoryBean>();
    HistoryBean mTransactionBean = null;
    /**
     * Sends the history request and returns at once; the list changes only later, when SuccessCB
     * fires. Exceptions raised while building or firing the request are printed and swallowed, so
     * the screen keeps its current, possibly empty, list.
     */
    public void getTransactionList() {

        try {
            PrefManager prf = new PrefManager(MyEarningHistory.this);
            final ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            // The server identifies whose history to return by the "ID_USER" value kept in
            // PrefManager.
            params.add(new BasicNameValuePair("user_id", prf.getString("ID_USER")));
            System.out.println("Param : " + params);

            WebServiceHandler ws = new WebServiceHandler();
            ws.ClearAll();
            ws.Prepare();
            ws.setPostParameter("getEarning_History.php", params);
            ws.FireCallPost(MyEarningHistory.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void FailerCB(String str) {
                    System.out.println("Response Error : " + str);
                }

                @Override
                public void SuccessCB(final String responce) {
                    System.out.println("Response : " + responce);
                    // Parsing touches recyle_view and the adapter, so it is posted to the main
                    // thread whatever thread delivers the callback.
                    MyEarningHistory.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            parsingClientResponse(responce);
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
        setContentView(R.layout.activity_my_earning_history);

        imgBack = (ImageView) findViewById(R.id.imgBack);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyle_view = (RecyclerView) findViewById(R.id.card_recycler_view);
        recyle_view.setHasFixedSize(true);
        mLayoutManager = new LinearLayoutManager(this);
        recyle_view.setLayoutManager(mLayoutManager);

        // Installing an adapter over the empty list before the request means the RecyclerView has
        // an adapter from the start; parsing later refills this same list object.
        rcAdapter = new RecyclerViewAdapter(MyEarningHistory.this, mTransactionArrayList);
        recyle_view.setAdapter(rcAdapter);

        getTransactionList();
    }


    /**
     * Expects JSON shaped like
     * {"status":"yes","points":[{"desc_detail":...,"mdate":...,"point":...}]}; with two entries in
     * "points" the list ends with two beans and two rows.
     */
    public void parsingClientResponse(String str) {

        try {
            // Clearing first means a second response replaces the rows instead of appending
            // duplicates.
            mTransactionArrayList.clear();
            JSONObject mJsonObj = new JSONObject(str);

            // The status check ignores case, so "YES" also passes; any other status leaves the
            // list cleared and the adapter untouched.
            if (mJsonObj.optString("status").equalsIgnoreCase("yes")) {

                JSONArray mJsonArray = mJsonObj.optJSONArray("points");
                // An empty "points" array hides the list, but setMyAdapter still runs below with
                // zero items.
                if (mJsonArray.length() > 0) {
                    recyle_view.setVisibility(View.VISIBLE);
                    for (int i = 0; i < mJsonArray.length(); i++) {
                        JSONObject mJsonObj_A = mJsonArray.optJSONObject(i);

                        mTransactionBean = new HistoryBean();
                        mTransactionBean.setDesc_detail(mJsonObj_A.optString("desc_detail"));
                        mTransactionBean.setMdate(mJsonObj_A.optString("mdate"));
                        // An entry with no "point" key shows "0"; description and date fall back
                        // to optString's empty string.
                        mTransactionBean.setPoint(mJsonObj_A.optString("point", "0"));

                        mTransactionArrayList.add(mTransactionBean);

                    }
                } else {
                    recyle_view.setVisibility(View.GONE);
                }
                setMyAdapter();

            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setMyAdapter() {
        try {
            // Rather than notifying the existing adapter, a fresh adapter over the same list
            // object is attached, which makes the RecyclerView rebind every visible row.
            rcAdapter = new RecyclerViewAdapter(MyEarningHistory.this, mTransactionArrayList);
            recyle_view.setAdapter(rcAdapter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Looks up the three row TextViews once per inflated row so onBindViewHolder only sets text.
     */
    public class RecyclerViewHolders extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView txtDesc, txtDate, txtPoints;

        public RecyclerViewHolders(View itemView) {
            super(itemView);
            txtDesc = (TextView) itemView.findViewById(R.id.txtDesc);
            txtDate = (TextView) itemView.findViewById(R.id.txtDate);
            txtPoints = (TextView) itemView.findViewById(R.id.txtPoints);
            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {

        }
    }

    public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewHolders> {

        private List<HistoryBean> itemList;
        private Context context;

        public RecyclerViewAdapter(Context context, ArrayList<HistoryBean> itemList) {
            // Keeps the caller's list reference, so changes to mTransactionArrayList show up after
            // the next bind.
            this.itemList = itemList;
            this.context = context;
        }

        @Override
        public int getItemCount() {
            return this.itemList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerViewHolders holder, final int position) {
            // Prefixing "" turns each getter's result into a String before it is passed to
            // setText.
            holder.txtDesc.setText("" + itemList.get(position).getDesc_detail());
            holder.txtDate.setText("" + itemList.get(position).getMdate());
            holder.txtPoints.setText("" + itemList.get(position).getPoint());

        }

        @Override
        public RecyclerViewHolders onCreateViewHolder(ViewGroup parent, int viewType) {
            View layoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_earning_history, null);
            RecyclerViewHolders rcv = new RecyclerViewHolders(layoutView);
            return rcv;
        }
    }
}
