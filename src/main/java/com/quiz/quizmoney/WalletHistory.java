/*
 * Shows the user's coin wallet history and payment request history in two RecyclerViews, switched
 * between by two tab buttons, and lets the user submit a payment request. onCreate binds the
 * views, installs adapters on empty lists and calls fetchWalletHistory. On success that call
 * rebuilds both lists, saves the returned user record through Const, shows the balance and enables
 * the transfer button only when the balance is not "0". The transfer button opens a confirmation
 * dialog whose OK calls requestPayment, and a successful request calls fetchWalletHistory again.
 * State is shared through the activity's fields and Const.userInfo.
 */
package com.quiz.quizmoney;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quiz.quizmoney.model.AccountInfo;
import com.quiz.quizmoney.model.LocationDetails;
import com.norteno.whatsapp.status.WebServiceHandler;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class WalletHistory extends android.support.v7.app.AppCompatActivity {

    ImageView backButton = null;
    /**
     * coinsText shows the balance, infoButton and priceButton act as tabs, and each "not found"
     * text stands in for a list that came back empty.
     */
    TextView coinsText = null,infoButton=null,priceButton=null,noWalletText=null,noPaymentText=null;
    /**
     * The payment request button. It is enabled only after a fetch reports a balance other than
     * "0".
     */
    RelativeLayout transferLayout = null;
    LinearLayout infoLayout=null,priceLayout=null;
    //Wallet
    RecyclerView walletRecycler = null;
    private RecyclerView.LayoutManager walletLayoutManager = null;
    WalletAdapter walletAdapter = null;
    /**
     * Replaced by a new list on every successful fetch. The adapter made in onCreate keeps the old
     * list, so bindWalletList must run to show the new one.
     */
    ArrayList<LocationDetails> walletList = new ArrayList<>();
    /**
     * Scratch object that receives each parsed row before it is added to walletList.
     */
    LocationDetails currentWalletEntry = null;
    //Payment History
    RecyclerView paymentRecycler = null;
    private RecyclerView.LayoutManager paymentLayoutManager = null;
    PaymentAdapter paymentAdapter = null;
    /**
     * Cleared and refilled in place on each fetch rather than replaced.
     */
    ArrayList<AccountInfo> paymentList = new ArrayList<>();
    AccountInfo currentPayment = null;

    //Fetch Wallet History List
    private void fetchWalletHistory() {
        // Only the user id is posted. The reply is expected to carry "status", "Coins", "payment"
        // and a "user" array.
        try {
            // The request needs a user id, so the user is loaded from storage when it is not
            // already in memory.
            if (Const.userInfo == null) {
                Const.loadUser(WalletHistory.this);
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            System.out.println("Param : " + params);

            // Both network calls use the same order: ClearAll, Prepare, setPostParameter, then
            // FireCallPost with a callback.
            WebServiceHandler client=new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("quiz_data/getWalletHistory.php",params);
            client.FireCallPost(WalletHistory.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    // runOnUiThread runs its Runnable at once when it is already on the UI thread.
                    // The inner call therefore runs straight away inside the outer one, and all
                    // parsing and view updates happen on the UI thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Response Social Register : " + response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // Any status other than "yes" is ignored, and the screen
                                        // keeps its current state.
                                        if (object.optString("status").equals("yes")) {
                                            walletList=new ArrayList<>();
                                            JSONArray coinHistory=object.optJSONArray("Coins");
                                            // A missing or empty "Coins" array leaves walletList
                                            // empty, which later shows noWalletText.
                                            if(coinHistory != null && coinHistory.length()>0)
                                            {
                                                JSONObject tempObj=null;
                                                for(int i=0;i<coinHistory.length();i++)
                                                {
                                                    // getString throws if a key is missing. Parsing then
                                                    // stops and the exception is caught below before any
                                                    // view is updated. Only "type" is read with
                                                    // optString.
                                                    tempObj=coinHistory.getJSONObject(i);
                                                    currentWalletEntry=new LocationDetails();
                                                    currentWalletEntry.setId(tempObj.getString("id"));
                                                    currentWalletEntry.setDate(tempObj.getString("mdate"));
                                                    currentWalletEntry.setUserId(tempObj.getString("user_id"));
                                                    currentWalletEntry.setContestId(tempObj.getString("contest_id"));
                                                    currentWalletEntry.setContestName(tempObj.getString("contest_name"));
                                                    currentWalletEntry.setDescription(tempObj.getString("mdesc"));
                                                    currentWalletEntry.setAmount(tempObj.getString("amount"));
                                                    currentWalletEntry.setType(tempObj.optString("type"));
                                                    walletList.add(currentWalletEntry);
                                                }
                                            }
                                            paymentList.clear();
                                            JSONArray paymentInfo=object.optJSONArray("payment");
                                            if(paymentInfo != null && paymentInfo.length()>0)
                                            {
                                                JSONObject tempObj=null;
                                                for(int i=0;i<paymentInfo.length();i++)
                                                {
                                                    tempObj=paymentInfo.getJSONObject(i);
                                                    currentPayment=new AccountInfo();
                                                    currentPayment.setId(tempObj.getString("id"));
                                                    // Both dates go through Const.formatDate with two
                                                    // patterns. payment_date is read with optString, so
                                                    // a missing value does not stop parsing.
                                                    currentPayment.setRequestDate(Const.formatDate(tempObj.getString("mdate"),"dd MMM, yyyy","yyyy-MM-dd HH:mm:ss"));
                                                    currentPayment.setUserId(tempObj.getString("user_id"));
                                                    currentPayment.setMobile(tempObj.getString("mobile"));
                                                    currentPayment.setAmount(tempObj.getString("amount"));
                                                    currentPayment.setStatus(tempObj.getString("status"));
                                                    currentPayment.setPaytmId(tempObj.getString("paytm_id"));
                                                    currentPayment.setPaymentDate(Const.formatDate(tempObj.optString("payment_date"),"dd MMM, yyyy","yyyy-MM-dd"));
                                                    paymentList.add(currentPayment);
                                                }
                                            }
                                            // The first element of the "user" array is saved and
                                            // then reloaded, so Const.userInfo holds the balance
                                            // the server returned. Without a "user" array the
                                            // lists are parsed but the views are not updated.
                                            JSONArray userDetail=object.optJSONArray("user");
                                            JSONObject userObject=userDetail.optJSONObject(0);
                                            Const.saveLoginResponse(WalletHistory.this, userObject);
                                            Const.loadUser(WalletHistory.this);
                                            coinsText.setText(Const.userInfo.getCoins());
                                            // The balance is compared as text. "0" disables the
                                            // transfer button and greys it out, and a value such
                                            // as "25" enables it with the blue background.
                                            if(Const.userInfo.getCoins().equalsIgnoreCase("0"))
                                            {
                                                transferLayout.setEnabled(false);
                                                transferLayout.setBackgroundResource(R.color.com_facebook_button_background_color_disabled);
                                            }
                                            else
                                            {
                                                transferLayout.setEnabled(true);
                                                transferLayout.setBackgroundResource(R.color.primary_blue);
                                            }
                                            //Render Views
                                            if(paymentList.size()>0)
                                            {
                                                noPaymentText.setVisibility(View.GONE);
                                                paymentRecycler.setVisibility(View.VISIBLE);
                                                bindPaymentList();
                                            }
                                            else
                                            {
                                                noPaymentText.setVisibility(View.VISIBLE);
                                                paymentRecycler.setVisibility(View.GONE);
                                            }
                                            if(walletList.size()>0)
                                            {
                                                noWalletText.setVisibility(View.GONE);
                                                walletRecycler.setVisibility(View.VISIBLE);
                                                bindWalletList();
                                            }
                                            else
                                            {
                                                noWalletText.setVisibility(View.VISIBLE);
                                                walletRecycler.setVisibility(View.GONE);
                                            }
                                            try {

                                                // Every successful fetch selects the info tab. After
                                                // a payment request, the price tab chosen by
                                                // requestPayment is therefore replaced once the
                                                // refresh returns.
                                                infoButton.setBackgroundResource(R.drawable.round_button);
                                                priceButton.setBackgroundResource(0);
                                                infoLayout.setVisibility(View.VISIBLE);
                                                priceLayout.setVisibility(View.GONE);
                                            } catch (Exception ex) {
                                                ex.printStackTrace();
                                            }
                                        }
                                    } catch (Exception ex) {
                                        // Any parse or view error is only printed. Views updated
                                        // before the error keep their new state.
                                        System.out.println("Error : " + ex.toString());
                                    }
                                }
                            });
                        }
                    });
                }

                @Override
                public void FailerCB(String response) {

                }
            });


        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Making Payment Request
    private void requestPayment() {
        // Only the user id is posted, and no amount is sent from this screen.
        try {
            if (Const.userInfo == null) {
                Const.loadUser(WalletHistory.this);
            }
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
            System.out.println("Param : " + params);

            WebServiceHandler client=new WebServiceHandler();
            client.ClearAll();
            client.Prepare();
            client.setPostParameter("addPaymentRequest.php",params);
            client.FireCallPost(WalletHistory.this, new WebServiceHandler.WebServiceCallBack() {
                @Override
                public void SuccessCB(final String response) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            System.out.println("Response Social Register : " + response);
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    try {
                                        JSONObject object = new JSONObject(response);
                                        // On "yes" the server's message is shown, the returned
                                        // user is saved, the price tab is selected and both lists
                                        // are fetched again. Any other status only shows the
                                        // message.
                                        if (object.optString("status").equals("yes")) {
                                            Const.showMessageDialog(WalletHistory.this,""+object.optString("message"),false);
                                            JSONObject userInfo=object.optJSONObject("user");
                                            Const.saveLoginResponse(WalletHistory.this,userInfo);
                                            // loadUser is not called before coinsText is read from
                                            // Const.userInfo here. The fetchWalletHistory call
                                            // below reloads the user and sets the balance again.
                                            coinsText.setText(Const.userInfo.getCoins());
                                            infoButton.setBackgroundResource(0);
                                            priceButton.setBackgroundResource(R.drawable.round_button);
                                            infoLayout.setVisibility(View.GONE);
                                            priceLayout.setVisibility(View.VISIBLE);
                                            // Refreshes the balance, both lists and the state of
                                            // the transfer button after the request.
                                            fetchWalletHistory();
                                        }
                                        else
                                        {
                                            Const.showMessageDialog(WalletHistory.this,""+object.optString("message"),false);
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
                public void FailerCB(String response) {

                }
            });
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }
    //Showing popUp for confirmation
    public void showPaymentConfirmation(){

        // The dialog cannot be cancelled, so the back key and outside touches do not close it. The
        // user must press OK or Cancel.
        final Dialog dialog=new Dialog(WalletHistory.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.popup_payment_confirmation);
        // The window background is transparent so only the popup layout's own shape is visible.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        TextView okButton=(TextView) dialog.findViewById(R.id.popup_ok);
        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               // The dialog closes before the request starts, and the result appears later in a
               // message dialog.
               dialog.dismiss();
                requestPayment();

            }
        });
        TextView cancelButton=(TextView) dialog.findViewById(R.id.popup_cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();

            }
        });
        dialog.show();
    }

    //Method to bind Wallet List to adapter
    public void bindWalletList(){
        // A new adapter is needed because fetchWalletHistory replaces walletList. setAdapter then
        // rebinds every visible row.
        try{
            walletAdapter=new WalletAdapter(WalletHistory.this,walletList);
            walletRecycler.setAdapter(walletAdapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    //Method to bind Payment Request to adapter
    public void bindPaymentList(){
        // Rebinds the payment list with a new adapter over the same paymentList instance.
        try{
            paymentAdapter=new WalletHistory.PaymentAdapter(WalletHistory.this,paymentList);
            paymentRecycler.setAdapter(paymentAdapter);
        }
        catch(Exception ex)
        {
            ex.printStackTrace();
        }
    }
    @Override
    public void onBackPressed() {
        // The back press finishes the activity, and overridePendingTransition then plays the
        // custom back animation.
        super.onBackPressed();
        finish();
        overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wallet_history);
        try {
            // setStatusBarColor exists only from API 21. Older devices keep the default status
            // bar.
            if (Build.VERSION.SDK_INT >= 21) {
                Window w = WalletHistory.this.getWindow();
                /***First clear FLAG_TRANSLUCENT_STATUS flag:**/
                w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                /****set status bar color**/
                w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                w.setStatusBarColor(getResources().getColor(R.color.green_coinhistory));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        //Layout Definition
        backButton=(ImageView) findViewById(R.id.imgBack);
        // The back arrow closes the screen with the same animation as the system back key.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                overridePendingTransition(R.anim.activity_back_in,R.anim.activity_back_out);
            }
        });

        coinsText=(TextView) findViewById(R.id.txtCoins);
        infoButton=(TextView) findViewById(R.id.txtInformation);
        priceButton=(TextView) findViewById(R.id.txtPriceButon);
        noWalletText=(TextView) findViewById(R.id.txtNotFoundWallet);
        noPaymentText=(TextView) findViewById(R.id.txtNotFoundPayment);
        transferLayout=(RelativeLayout) findViewById(R.id.Rel_MoneyTransfer);
        infoLayout=(LinearLayout) findViewById(R.id.Scroll_Information);
        priceLayout=(LinearLayout) findViewById(R.id.Lin_PriceView);

        //Declaring Wallet recycler view
        walletRecycler=(RecyclerView)findViewById(R.id.card_recycler_view);
        // Tells the RecyclerView that adapter changes do not change its own size, so it can skip
        // some layout passes.
        walletRecycler.setHasFixedSize(true);
        // Only the wallet list gets the divider decoration.
        walletRecycler.addItemDecoration(new HorizontalDividerDecoration(walletRecycler.getContext()));
        //Use a linear layout manager
        walletLayoutManager=new LinearLayoutManager(this);
        walletRecycler.setLayoutManager(walletLayoutManager);
        //Specify an adapter
        walletAdapter=new WalletAdapter(WalletHistory.this,walletList);
        // Empty adapters are installed first so both lists have an adapter before the network
        // reply arrives.
        walletRecycler.setAdapter(walletAdapter);

        //Declaring Payment Request Recycler view
        paymentRecycler=(RecyclerView)findViewById(R.id.card_recycler_view_payment);
        paymentRecycler.setHasFixedSize(true);
        //Use a linear layout manager
        paymentLayoutManager=new LinearLayoutManager(this);
        paymentRecycler.setLayoutManager(paymentLayoutManager);
        //Specify an adapter
        paymentAdapter=new WalletHistory.PaymentAdapter(WalletHistory.this,paymentList);
        paymentRecycler.setAdapter(paymentAdapter);
        //Click Action definition
        transferLayout.setEnabled(false);
        // The transfer button starts disabled and stays so until a fetch reports a balance other
        // than "0".
        transferLayout.setBackgroundResource(R.color.com_facebook_button_background_color_disabled);
        // A tap only opens the confirmation dialog. The request is sent from the dialog's OK
        // button.
        transferLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               showPaymentConfirmation();
            }
        });
        // The two tab buttons mirror each other. The selected one gets the round_button
        // background, the other's background is cleared with 0, and the matching layout is shown
        // while the other is hidden.
        infoButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoButton.setBackgroundResource(R.drawable.round_button);
                priceButton.setBackgroundResource(0);
                infoLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
            }
        });
        priceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                infoButton.setBackgroundResource(0);
                priceButton.setBackgroundResource(R.drawable.round_button);
                infoLayout.setVisibility(View.GONE);
                priceLayout.setVisibility(View.VISIBLE);
            }
        });
        // Runs last because the callback writes to every view bound above.
        fetchWalletHistory();
    }

    /**
     * Holds the row views for one wallet entry. A click listener is registered, but onClick does
     * nothing.
     */
    public class WalletViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView coinText=null,descText=null,dateText=null;
        public LinearLayout rowLayout=null;
        public WalletViewHolder(View itemView)
        {
            super(itemView);

            coinText=(TextView) itemView.findViewById(R.id.txtCoin);
            descText=(TextView) itemView.findViewById(R.id.txtDesc);
            dateText=(TextView) itemView.findViewById(R.id.txtDate);
            rowLayout=(LinearLayout) itemView.findViewById(R.id.LinMoney);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

        }
    }

    //WalletAdapter
    public class WalletAdapter extends RecyclerView.Adapter {

        public String emptyText = "";
        /**
         * Points to the list passed in at construction, so later changes to that same list show up
         * here, but a replacement list does not.
         */
        private List<LocationDetails> items=null;
        private Context context=null;

        public WalletAdapter(Context context, ArrayList<LocationDetails> items) {
            this.items = items;
            this.context=context;
        }

        /**
         * The row is inflated with a null parent, so the layout_ attributes on the row's root
         * element are not applied against the RecyclerView.
         */
        public WalletViewHolder createWalletHolder(ViewGroup parent, int viewType) {

            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_wallet_history, null);
            WalletViewHolder viewHolder = new WalletViewHolder(view);

            return viewHolder;
        }

        public void bindWalletHolder(final WalletViewHolder holder, final int position) {
            holder.coinText.setText(items.get(position).getAmount());
            holder.descText.setText(""+items.get(position).getDescription());
            holder.dateText.setText(items.get(position).getDate());
           // A type of "CR", in any case, gives a green row. Any other value, including a missing
           // type, gives a red row.
           if(items.get(position).getType().equalsIgnoreCase("CR"))
           {
               holder.rowLayout.setBackgroundResource(R.drawable.round_corner_green);
           }
            else
           {
               holder.rowLayout.setBackgroundResource(R.drawable.round_corner_red);
           }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Only WalletViewHolder instances are created, so the cast in onBindViewHolder always
            // holds.
            return createWalletHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindWalletHolder((WalletViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            // The row count follows the size of the list held at construction.
            return items.size();
        }

    }
    //Payment history adapter
    public class PaymentAdapter extends RecyclerView.Adapter {

        public String emptyText = "";
        /**
         * Shares the activity's paymentList instance. That list is cleared and refilled in place
         * on each fetch.
         */
        private List<AccountInfo> items=null;
        private Context context=null;

        public PaymentAdapter(Context context, ArrayList<AccountInfo> items) {
            this.items = items;
            this.context=context;
        }

        public PaymentViewHolder createPaymentHolder(ViewGroup parent, int viewType) {

            // Inflated with a null parent, like the wallet rows.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_payment_history, null);

            PaymentViewHolder viewHolder = new PaymentViewHolder(view);

            return viewHolder;
        }

        public void bindPaymentHolder(final PaymentViewHolder holder, final int position) {
            holder.transactionIdText.setText(items.get(position).getId());
            holder.requestDateText.setText(items.get(position).getRequestDate());
            // Status "1" shows the under-review text with a blank payment date. Any other status
            // shows the completed text and the formatted payment date.
            if(items.get(position).getStatus().equalsIgnoreCase("1"))
            {
                holder.descText.setText("Your Request for redemption of Rs."+items.get(position).getAmount()+" will be review.");
                holder.paymentDateText.setText("");
            }
            else
            {
                holder.descText.setText("Your Request for redemption of Rs."+items.get(position).getAmount()+" has been completed successfully");
                holder.paymentDateText.setText(""+items.get(position).getPaymentDate());
            }

        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createPaymentHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Only PaymentViewHolder instances come from onCreateViewHolder, so this cast always
            // holds.
            bindPaymentHolder((PaymentViewHolder) holder, position);
        }


        @Override
        public int getItemCount() {
            // Prints the size each time RecyclerView asks for the count, which can happen many
            // times per layout.
            System.out.println("size of payment: "+items.size());
            return items.size();
        }

    }
    /**
     * Holds the text views of one payment row. Its click listener is empty.
     */
    public class PaymentViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
    {
        public TextView descText=null,transactionIdText=null,requestDateText=null,paymentDateText=null;

        public PaymentViewHolder(View itemView)
        {
            super(itemView);

            descText=(TextView) itemView.findViewById(R.id.txtDesc);
            transactionIdText=(TextView) itemView.findViewById(R.id.txtTransactionId);
            requestDateText=(TextView) itemView.findViewById(R.id.txtRequestDate);
            paymentDateText=(TextView) itemView.findViewById(R.id.txtPaymentDate);

            itemView.setOnClickListener(this);
        }
        @Override
        public void onClick(View v) {

        }
    }

}
