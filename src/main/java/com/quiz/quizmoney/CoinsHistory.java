/*
 * Shows the user's coin transactions fetched from the server together with the current coin
 * balance, and makes leaving the screen pass through an interstitial ad. onCreate binds the list
 * to an empty adapter, then starts the ad load and the history request. The history reply replaces
 * coinList, saves the returned user and rebinds the adapter. Back presses, from the system key or
 * the back icon, read four flags shared with the ad listener to decide whether to wait for the ad,
 * show it, or close at once.
 */
package com.quiz.quizmoney;

import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.leo.simplearcloader.ArcConfiguration;
import com.leo.simplearcloader.SimpleArcDialog;
import com.leo.simplearcloader.SimpleArcLoader;
import com.quiz.quizmoney.model.ArticleRecord;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class CoinsHistory extends AppCompatActivity {

    ImageView backButton;
    TextView coinsText;
    TextView emptyText;

    RecyclerView recyclerView;
    private InterstitialAd interstitialAd;
    private RecyclerView.LayoutManager layoutManager;
    CoinAdapter adapter = null;
    ArrayList<ArticleRecord> coinList = new ArrayList<>();
    ArticleRecord currentCoin = null;

    /**
     * Ad flags shared by the back handlers and the ad listener. adFailed and adLoaded record the
     * load outcome, and awaitingAdClose marks that the ad was shown from a back press.
     * closeAfterAdLoad marks a back press that arrived before loading finished.
     */
    boolean adFailed = false;
    boolean adLoaded = false;
    boolean awaitingAdClose = false;
    boolean closeAfterAdLoad = false;

    SimpleArcDialog loader = null;


    /**
     * Row holder for one transaction; a click listener is attached but does nothing.
     */
    public class CoinViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView coinText, descText, dateText;


        public CoinViewHolder(View v) {
            super(v);
            coinText = (TextView) v.findViewById(R.id.txtCoin);
            descText = (TextView) v.findViewById(R.id.txtDesc);
            dateText = (TextView) v.findViewById(R.id.txtDate);
            v.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Keeps the list reference it is given, so once coinList is reassigned a new adapter is needed
     * to show the new records.
     */
    public class CoinAdapter extends RecyclerView.Adapter<CoinViewHolder> {
        public String label = "";
        private List<ArticleRecord> items;
        private Context context;


        public CoinAdapter(Context context, ArrayList<ArticleRecord> items) {
            this.items = items;
            this.context = context;
        }




        @Override
        public CoinViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_coin_history, null);
            CoinViewHolder vh = new CoinViewHolder(v);
            return vh;
        }


        // Replace the contents of a view (invoked by the layout manager)
        @Override
        public void onBindViewHolder(final CoinViewHolder holder, final int position) {
            // Each row shows the coin amount, description and date of the record at its position.
            holder.coinText.setText(items.get(position).getCoin());
            holder.descText.setText("" + items.get(position).getDescription());
            holder.dateText.setText(items.get(position).getDate());


        }

        // Return the size of your data set (invoked by the layout manager)
        @Override
        public int getItemCount() {
            return items.size();
        }


    }

    /**
     * Posts the user id to quiz_data/getCoinHistory.php. On a reply whose status is exactly "yes"
     * (case-sensitive here), it rebuilds the list, refreshes the stored user and balance, then
     * shows either the list or the empty message. Any other status, or a failure callback, leaves
     * the screen as it was.
     */
    private void loadCoinHistory() {
        try {
            // userInfo is loaded first because its user id is the request parameter.
            if (Const.userInfo == null) {
                Const.loadUser(CoinsHistory.this);
            }
            ArrayList<NameValuePair> paramList = new ArrayList<NameValuePair>();
            paramList.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));

            System.out.println("Param : " + paramList);

            WebServiceHandler webServiceClient = new WebServiceHandler();
            webServiceClient.ClearAll();
            webServiceClient.Prepare();
            webServiceClient.setPostParameter("quiz_data/getCoinHistory.php", paramList);
            webServiceClient.FireCallPost(CoinsHistory.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    CoinsHistory.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            System.out.println("Response Social Register : " + response);
                            // This call is made from a Runnable already on the UI thread, so its
                            // action runs immediately rather than being queued.
                            CoinsHistory.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    try {
                                        JSONObject obj = new JSONObject(response);
                                        if (obj.optString("status").equals("yes")) {
                                            // A new list object, not a cleared one, so the adapter
                                            // from onCreate keeps its old empty list until
                                            // setupAdapter rebinds.
                                            coinList = new ArrayList<>();
                                            JSONArray array = obj.optJSONArray("Coins");
                                            if (array != null && array.length() > 0) {

                                                for (int i = 0; i < array.length(); i++) {
                                                    JSONObject mycoupon = (JSONObject) array.getJSONObject(i);


                                                    currentCoin = new ArticleRecord();

                                                    // getString throws on a missing field, which aborts
                                                    // the whole parse in the catch below and leaves the
                                                    // old display. Only coin uses optString and becomes
                                                    // empty when absent.
                                                    currentCoin.setId(mycoupon.getString("id"));
                                                    currentCoin.setDate(mycoupon.getString("mdate"));
                                                    currentCoin.setUserId(mycoupon.getString("user_id"));
                                                    currentCoin.setCatId(mycoupon.getString("cat_id"));
                                                    currentCoin.setQuizId(mycoupon.getString("quiz_id"));
                                                    currentCoin.setQuizName(mycoupon.getString("quiz_name"));
                                                    currentCoin.setDescription(mycoupon.getString("mdesc"));
                                                    currentCoin.setCoin(mycoupon.optString("coin"));

                                                    coinList.add(currentCoin);

                                                }
                                            }

                                            // The reply also carries the updated user as the first
                                            // element of "user". It is saved and reloaded so the
                                            // balance shown comes from that fresh record.
                                            array = obj.optJSONArray("user");
                                            JSONObject user = array.optJSONObject(0);
                                            Const.saveLoginResponse(CoinsHistory.this, user);
                                            Const.loadUser(CoinsHistory.this);
                                            coinsText.setText(Const.userInfo.getCoins());


                                            // With zero records the recycler is hidden and the
                                            // not-found text is shown, e.g. an empty or missing
                                            // "Coins" array takes this branch.
                                            if (coinList.size() > 0) {
                                                setupAdapter();

                                                emptyText.setVisibility(View.GONE);
                                                recyclerView.setVisibility(View.VISIBLE);
                                            } else {
                                                emptyText.setVisibility(View.VISIBLE);
                                                recyclerView.setVisibility(View.GONE);
                                            }
                                        }

                                    } catch (Exception ex) {
                                        System.out.println("Error : " + ex.toString());

                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void FailerCB(String error) {
                }
            });

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Creates an adapter over the current coinList and attaches it, replacing the one set in
     * onCreate.
     */
    public void setupAdapter() {
        try {

            adapter = new CoinAdapter(CoinsHistory.this, coinList);

            recyclerView.setAdapter(adapter);
        } catch (Exception ex) {
            ex.printStackTrace();
        }


    }

    /**
     * Starts loading the interstitial once at creation; its listener completes any back press that
     * was waiting on the load.
     */
    public void loadInterstitialAd() {
        try {

            interstitialAd = new InterstitialAd(this);
            //setting the ad unit id
            interstitialAd.setAdUnitId(getString(R.string.admob_Coin_History_Interstitial));

            //creating ad request
            AdRequest.Builder adRequestBuilder = new AdRequest.Builder();

            interstitialAd.setAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();

                }

                @Override
                public void onAdClosed() {
                    // The ad is only shown on the way out, so closing it finishes the activity.
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }

                @Override
                public void onAdFailedToLoad(int i) {
                    super.onAdFailedToLoad(i);
                    // A load failure sets adFailed so later back presses close directly. If a back
                    // press is already waiting, the loader is hidden and the screen closes without
                    // an ad.
                    adFailed = true;
                    if (closeAfterAdLoad) {
                        closeAfterAdLoad = false;
                        hideLoader();
                        finish();
                        overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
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
                    // If a back press is waiting, the ad is shown now; otherwise adLoaded lets the
                    // next back press show it.
                    adLoaded = true;
                    if (closeAfterAdLoad) {
                        closeAfterAdLoad = false;
                        hideLoader();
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

    public void showLoader() {
        try {
            loader = new SimpleArcDialog(CoinsHistory.this);
            ArcConfiguration arcWidthParams = new ArcConfiguration(CoinsHistory.this);
            arcWidthParams.setLoaderStyle(SimpleArcLoader.STYLE.COMPLETE_ARC);
            arcWidthParams.setText("Ads Loading..");
            loader.setConfiguration(arcWidthParams);

            loader.setCancelable(false);
            loader.show();

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Also clears loader so a later call does nothing; the showing check avoids dismissing a
     * dialog that is already closed.
     */
    public void hideLoader() {
        try {

            if (loader != null && loader.isShowing()) {
                loader.dismiss();
                loader = null;
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    /**
     * There are three cases. If the load is still pending, the press is remembered and the loader
     * shown. If the ad is loaded and not yet shown, it is shown and onAdClosed finishes the
     * screen. Otherwise, when the load failed or the ad was already shown, the screen closes now,
     * e.g. any press after onAdFailedToLoad reaches the last branch.
     */
    @Override
    public void onBackPressed() {
        if (!adFailed && !awaitingAdClose && !adLoaded) {
            closeAfterAdLoad = true;
            showLoader();
        } else if (!adFailed && !awaitingAdClose && adLoaded) {
            awaitingAdClose = true;
            interstitialAd.show();
        } else {
            // Default handling finishes the activity, and the backward animation follows it.
            super.onBackPressed();
            finish();
            overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);



        setContentView(R.layout.activity_coin_history);

        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();

// clear FLAG_TRANSLUCENT_STATUS flag:
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

// add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window:
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

// finally change the color
                window.setStatusBarColor(getResources().getColor(R.color.green_coinhistory));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
        backButton = (ImageView) findViewById(R.id.imgBack);


        // The back icon uses the same three-way decision as onBackPressed, without the default
        // back handling in the last branch.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (!adFailed && !awaitingAdClose && !adLoaded) {
                    closeAfterAdLoad = true;
                    showLoader();
                } else if (!adFailed && !awaitingAdClose && adLoaded) {
                    awaitingAdClose = true;
                    interstitialAd.show();
                } else {
                    finish();
                    overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
                }
            }
        });

        coinsText = (TextView) findViewById(R.id.txtCoins);
        emptyText = (TextView) findViewById(R.id.txtNotFoundPayment);
        recyclerView = (RecyclerView) findViewById(R.id.card_recycler_view);
        // A fixed size lets the recycler skip remeasuring itself when the adapter content changes.
        recyclerView.setHasFixedSize(true);
        recyclerView.addItemDecoration(new HorizontalDividerDecoration(recyclerView.getContext()));
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);

        // An empty adapter is attached at once so the recycler has one before the reply arrives.
        adapter = new CoinAdapter(CoinsHistory.this, coinList);
        recyclerView.setAdapter(adapter);
       // The ad load and the history request both start here and can finish in any order; the back
       // handlers cope with the ad still loading.
       loadInterstitialAd();
        loadCoinHistory();
    }


}
