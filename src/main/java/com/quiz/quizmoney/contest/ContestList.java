/*
 * Shows a screen with two tabs of contests, live and history, fetched from the server for the
 * current user. onResume calls loadContests, which posts the user id and parses the "Contest" and
 * "History" arrays of the reply into fresh lists of ContactDetails. On the UI thread it then hands
 * each non-empty list to a new adapter. Both adapters render the same row layout and use the
 * activity's preferences. Tapping a row's play text records the contest in those preferences and
 * in ContestDetail.selectedContestId, then opens the detail or the result screen. The tab views
 * only swap which container is visible.
 */
package com.quiz.quizmoney.contest;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quiz.quizmoney.Const;
import com.quiz.quizmoney.R;
import com.norteno.whatsapp.status.WebServiceHandler;
import com.quiz.quizmoney.model.ContactDetails;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONObject;

public class ContestList extends AppCompatActivity {
	/**
	 * Preferences file "famous", opened in onCreate. The adapters' click handlers write the chosen
	 * contest's id and name here, so onCreate must run before any row can be tapped.
	 */
	public SharedPreferences prefs;
	
	ImageView backButton;
	
	TextView notFoundText, notFoundHistoryText;
	TextView liveTab;
	TextView historyTab;
	
	/**
	 * Only one of these is visible at a time; the tab listeners and a successful load switch
	 * between them.
	 */
	LinearLayout liveContainer, historyContainer;
	
	RecyclerView 				liveRecycler, historyRecycler;
    ContestAdapter				liveAdapter = null;
    HistoryAdapter				historyAdapter = null;
    
    private RecyclerView.LayoutManager  liveLayoutManager, historyLayoutManager;
    
    /**
     * Backing lists for the two adapters. loadContests replaces them with new list objects rather
     * than clearing them, so an adapter made earlier keeps pointing at the old list until
     * refreshLiveList or refreshHistoryList builds a new one.
     */
    ArrayList<ContactDetails>	liveContests = new ArrayList<ContactDetails>();
    ArrayList<ContactDetails>	historyContests = new ArrayList<ContactDetails>();
    
    /**
     * Scratch slot reused for each contest while parsing; after a load it holds the last contest
     * parsed.
     */
    ContactDetails 				currentContest = null;
	
	/**
	 * Caches the six text views of one row_contest_list row so onBindViewHolder does not look them
	 * up on each bind.
	 */
	public class ContestViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView	contestName, potText, feeText, participantText, playText, endTimeText;
		
		public ContestViewHolder(View itemView) {
			super(itemView);
			contestName = (TextView)itemView.findViewById(R.id.txtContestName);
			potText = (TextView)itemView.findViewById(R.id.txtPot);
			feeText = (TextView)itemView.findViewById(R.id.txtFee);
			participantText = (TextView)itemView.findViewById(R.id.txtParticipant);
			playText = (TextView)itemView.findViewById(R.id.txtPlay);
			endTimeText = (TextView)itemView.findViewById(R.id.txtEndTime);
						
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
		}
	}
	
	/**
	 * Binds the live contests to rows. It reads the list it was given at construction, not the
	 * activity field, so replacing the field needs a new adapter.
	 */
	public class ContestAdapter extends RecyclerView.Adapter<ContestViewHolder> {
        private List<ContactDetails> contests;
        private Context context;
        
        public String label = "";        
        
        public ContestAdapter(Context context, ArrayList<ContactDetails> contests) {
            this.contests = contests;
            this.context = context;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public ContestViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {                    
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
            		               .inflate(R.layout.row_contest_list, null);      
            
            ContestViewHolder vh = new ContestViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(ContestViewHolder holder, final int position) {
            holder.contestName.setText(contests.get(position).getContestName());
            holder.potText.setText(contests.get(position).getTotalPrice() + "");
            holder.feeText.setText(contests.get(position).getFee());
            
            // Shows joined against cap; for example, a total of "12" and a max of "50" give "12 /
            // 50".
            holder.participantText.setText(contests.get(position).getTotalParticipant() + " / " + contests.get(position).getMaxParticipant());
            holder.endTimeText.setText(contests.get(position).getEndTime() + "");
            
            // A new listener is set on each bind, replacing the one left from the holder's
            // previous row. The click reads the position captured at this bind.
            holder.playText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContestDetail.selectedContestId = contests.get(position).getId();
					
					// commit writes synchronously, so the id and name are stored before the next
					// activity is started.
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("contest_id", contests.get(position).getId());
					editor.putString("contest_name", contests.get(position).getContestName());
					editor.commit();
					
					Intent intent;
					// played_status came from optString, so a missing key gives an empty string
					// and the row opens ContestResult; only "0", in any case, opens ContestDetail.
					if (contests.get(position).getPlayedStatus().equalsIgnoreCase("0")) {
						intent = new Intent(ContestList.this, ContestDetail.class);
					} else {
						intent = new Intent(ContestList.this, ContestResult.class);
					}
					startActivity(intent);
					// Replaces the default transition for the activity just started, so it must
					// follow startActivity.
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
			});
        }

        @Override
        public int getItemCount() {
            return contests.size();
        }        
    }
	
	/**
	 * Same lookups as ContestViewHolder plus the participant container, which history rows hide.
	 */
	public class HistoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
		public TextView	contestName, potText, feeText, participantText, playText, endTimeText;
		public LinearLayout participantContainer;
		
		public HistoryViewHolder(View itemView) {
			super(itemView);
			contestName = (TextView)itemView.findViewById(R.id.txtContestName);
			potText = (TextView)itemView.findViewById(R.id.txtPot);
			feeText = (TextView)itemView.findViewById(R.id.txtFee);
			participantText = (TextView)itemView.findViewById(R.id.txtParticipant);
			playText = (TextView)itemView.findViewById(R.id.txtPlay);
			endTimeText = (TextView)itemView.findViewById(R.id.txtEndTime);
			
			participantContainer = (LinearLayout)itemView.findViewById(R.id.LinParticipant);
						
			itemView.setOnClickListener(this);
		}

		@Override
		public void onClick(View v) {
			
		}
	}
	
	/**
	 * Binds past contests with the same rules as ContestAdapter, including the same navigation
	 * from the play text. The rows use the same layout but hide the participant block.
	 */
	public class HistoryAdapter extends RecyclerView.Adapter<HistoryViewHolder> {
        private List<ContactDetails> contests;
        private Context context;
        
        public String label = "";        
        
        public HistoryAdapter(Context context, ArrayList<ContactDetails> contests) {
            this.contests = contests;
            this.context = context;
        }

        // Create new views (invoked by the layout manager)
        @Override
        public HistoryViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {                    
            // create a new view
            View v = LayoutInflater.from(parent.getContext())
            		               .inflate(R.layout.row_contest_list, null);      
            
            HistoryViewHolder vh = new HistoryViewHolder(v);
            return vh;
        }

        @Override
        public void onBindViewHolder(HistoryViewHolder holder, final int position) {
            holder.contestName.setText(contests.get(position).getContestName());
            holder.potText.setText(contests.get(position).getTotalPrice() + "");
            holder.feeText.setText(contests.get(position).getFee());
            
            holder.participantText.setText(contests.get(position).getTotalParticipant() + " / " + contests.get(position).getMaxParticipant());
            holder.endTimeText.setText(contests.get(position).getEndTime() + "");
            
            // Set on every bind because the row layout is shared with live rows, where this block
            // stays visible.
            holder.participantContainer.setVisibility(View.GONE);
            holder.playText.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ContestDetail.selectedContestId = contests.get(position).getId();
					
					SharedPreferences.Editor editor = prefs.edit();
					editor.putString("contest_id", contests.get(position).getId());
					editor.putString("contest_name", contests.get(position).getContestName());
					editor.commit();
					
					Intent intent;
					if (contests.get(position).getPlayedStatus().equalsIgnoreCase("0")) {
						intent = new Intent(ContestList.this, ContestDetail.class);
					} else {
						intent = new Intent(ContestList.this, ContestResult.class);
					}
					startActivity(intent);
					overridePendingTransition(R.anim.activity_in, R.anim.activity_out);
				}
			});
        }

        @Override
        public int getItemCount() {
            return contests.size();
        }        
    }
	
	
	/**
	 * Requests the contest lists for the current user and rebuilds both tabs from the reply.
	 * WebServiceHandler is driven in the order ClearAll, Prepare, setPostParameter, FireCallPost.
	 * The reply is handled inside runOnUiThread because it touches views. Any exception while
	 * building the request is printed and nothing is sent.
	 */
	private void loadContests() {
		try {
			// If the user still cannot be loaded, getUserId throws into the outer catch and no
			// request is sent.
			if (Const.userInfo == null) {
				Const.loadUser(this);
			}
			ArrayList<NameValuePair>	params = new ArrayList<NameValuePair>();
			// user_id is the only post parameter.
			params.add(new BasicNameValuePair("user_id", Const.userInfo.getUserId()));
			System.out.println("Param : " + params);
			
			WebServiceHandler client = new WebServiceHandler();
			client.ClearAll();
			client.Prepare();
			client.setPostParameter("contest/getContestList.php", params);
			
			client.FireCallPost(this, new WebServiceHandler.WebServiceCallBack() {
				@Override
				public void SuccessCB(final String response) {
					runOnUiThread(new Runnable() {
						public void run() {
							System.out.println("Response Social Register : " + response);
							runOnUiThread(new Runnable() {
								@Override
								public void run() {
									try {
										// New lists are created before parsing. A reply whose
										// status is not "yes" therefore leaves both lists empty
										// and shows both not-found texts, without resetting the
										// tabs.
										liveContests = new ArrayList<ContactDetails>();
										historyContests = new ArrayList<ContactDetails>();
										
										JSONObject	object = new JSONObject(response);
										if (object.optString("status").equals("yes")) {
											// optJSONArray returns null when the key is absent,
											// which leaves that list empty.
											JSONArray	liveArray = object.optJSONArray("Contest");
											if (liveArray != null && liveArray.length() > 0) {
												for (int iCnt=0; iCnt<liveArray.length(); iCnt++) {
													// getString throws when id, mdate, total_price,
													// contest_name, max_participant, image or fee is
													// missing. That ends parsing in the catch below and
													// skips the visibility updates. The optString fields
													// fall back to an empty string instead.
													JSONObject 	dataObject = liveArray.getJSONObject(iCnt);
													currentContest = new ContactDetails();
													currentContest.setId(dataObject.getString("id")); // ID
													currentContest.setDate(dataObject.getString("mdate"));
													// The pot text is the Rs string resource placed
													// before the raw total_price text.
													currentContest.setTotalPrice(getResources().getString(R.string.Rs) + dataObject.getString("total_price")); // Pot
													currentContest.setContestName(dataObject.getString("contest_name")); // Contest Name
													currentContest.setMaxParticipant(dataObject.getString("max_participant"));	//	Max Participant
													currentContest.setImage(dataObject.getString("image"));	//	Image
													currentContest.setFee(dataObject.getString("fee"));	//	Fee
													currentContest.setPriceDistribution(dataObject.optString("price_distribution"));	//	price_distribution
													currentContest.setStatus(dataObject.optString("status"));	//	status
													currentContest.setPlayedStatus(dataObject.optString("played_status"));	//	played_status
													currentContest.setTotalParticipant(dataObject.optString("total_participant"));	//	Total Participants
													// Live contests pass the "hh:mm a" pattern to
													// Const.formatDate, while history passes "dd MMM,
													// yyyy". Both pass "yyyy-MM-dd HH:mm:ss".
													currentContest.setEndTime(Const.formatDate(dataObject.optString("end_time"), "hh:mm a", "yyyy-MM-dd HH:mm:ss"));	//	End Time
													liveContests.add(currentContest);
												}
											}
											JSONArray	historyArray = object.optJSONArray("History");
											if (historyArray != null && historyArray.length() > 0) {
												for (int iCnt=0; iCnt<historyArray.length(); iCnt++) {
													JSONObject 	dataObject = historyArray.getJSONObject(iCnt);
													currentContest = new ContactDetails();
													currentContest.setId(dataObject.getString("id")); // ID
													currentContest.setDate(dataObject.getString("mdate"));
													currentContest.setTotalPrice(getResources().getString(R.string.Rs)  + dataObject.getString("total_price")); // Pot
													currentContest.setContestName(dataObject.getString("contest_name")); // Contest Name
													currentContest.setMaxParticipant(dataObject.getString("max_participant"));	//	Max Participant
													currentContest.setImage(dataObject.getString("image"));	//	Image
													currentContest.setFee(dataObject.getString("fee"));	//	Fee
													currentContest.setPriceDistribution(dataObject.optString("price_distribution"));	//	price_distribution
													currentContest.setStatus(dataObject.optString("status"));	//	status
													currentContest.setPlayedStatus(dataObject.optString("played_status"));	//	played_status
													currentContest.setTotalParticipant(dataObject.optString("total_participant"));	//	Total Participants
													currentContest.setEndTime(Const.formatDate(dataObject.optString("end_time"), "dd MMM, yyyy", "yyyy-MM-dd HH:mm:ss"));	//	End Time
													historyContests.add(currentContest);
												}
											}
											
											// After a successful reply the screen returns to the
											// live tab, whichever tab was open before.
											try {
												liveTab.setBackgroundResource(R.drawable.round_button);
												historyTab.setBackgroundResource(0);
												liveContainer.setVisibility(View.VISIBLE);
												historyContainer.setVisibility(View.GONE);
											} catch (Exception ex1) {
												ex1.printStackTrace();
											}											
										}
										
										// A new adapter is needed because the list field now
										// points at a new object. With an empty list the recycler
										// is hidden instead, and its previous adapter is left
										// attached.
										if (liveContests.size() > 0) {
											refreshLiveList();
											notFoundText.setVisibility(View.GONE);
											liveRecycler.setVisibility(View.VISIBLE);
										} else {
											notFoundText.setVisibility(View.VISIBLE);
											liveRecycler.setVisibility(View.GONE);
										}
										
										if (historyContests.size() > 0) {
											refreshHistoryList();
											notFoundHistoryText.setVisibility(View.GONE);
											historyRecycler.setVisibility(View.VISIBLE);
										} else {
											notFoundHistoryText.setVisibility(View.VISIBLE);
											historyRecycler.setVisibility(View.GONE);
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
	 * Builds a new adapter over the current liveContests and attaches it, which redraws the whole
	 * list. Failures are only printed.
	 */
	public void refreshLiveList() {
		try {
			liveAdapter = new ContestAdapter(this, liveContests);
            liveRecycler.setAdapter(liveAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * History counterpart of refreshLiveList, used after loadContests replaces historyContests.
	 */
	public void refreshHistoryList() {
		try {
			historyAdapter = new HistoryAdapter(this, historyContests);
            historyRecycler.setAdapter(historyAdapter);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	
	/**
	 * Closes the screen with the back-direction transition, matching the back button set up in
	 * onCreate.
	 */
	@Override
	public void onBackPressed() {
		super.onBackPressed();
		finish();
		overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_contest_list);
		
		// Must be opened before any row can be clicked, since the row click handlers write through
		// prefs.
		prefs = getSharedPreferences("famous", MODE_PRIVATE);
		
		backButton = (ImageView)findViewById(R.id.imgBack);
		backButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				finish();
				overridePendingTransition(R.anim.activity_back_in, R.anim.activity_back_out);				
			}
		});
		
		notFoundText = (TextView)findViewById(R.id.txtNotFound);
		notFoundHistoryText = (TextView)findViewById(R.id.txtNotFoundHistory);
		liveTab = (TextView)findViewById(R.id.txtInformation);
		historyTab = (TextView)findViewById(R.id.txtPriceButon);
		
		liveContainer = (LinearLayout)findViewById(R.id.Lin_LiveContest);
		historyContainer = (LinearLayout)findViewById(R.id.Lin_PastHistory);
		
		try {
			// The status bar colour calls need API 21, so older versions keep the theme's bar.
			if (Build.VERSION.SDK_INT >= 21) {
		        Window window = this.getWindow();
		        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
		        window.setStatusBarColor(getResources().getColor(R.color.light_blue));
		    }
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		
		liveRecycler = (RecyclerView)findViewById(R.id.card_recycler_view);
        // Tells RecyclerView that content changes do not change its own size, so it can skip some
        // relayouts.
        liveRecycler.setHasFixedSize(true);
        liveLayoutManager = new LinearLayoutManager(this);
        liveRecycler.setLayoutManager(liveLayoutManager);
        // Adapters are attached over the still-empty lists. This way getAdapter in the tab
        // listeners returns an adapter even before any reply arrives.
        liveAdapter = new ContestAdapter(this, liveContests);
        liveRecycler.setAdapter(liveAdapter);
        
        historyRecycler = (RecyclerView)findViewById(R.id.card_recycler_viewHistory);
        historyRecycler.setHasFixedSize(true);
        historyLayoutManager = new LinearLayoutManager(this);
        historyRecycler.setLayoutManager(historyLayoutManager);
        historyAdapter = new HistoryAdapter(this, historyContests);
        historyRecycler.setAdapter(historyAdapter);
		
		liveTab.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {				
				// Background resource 0 removes the highlight from the other tab.
				liveTab.setBackgroundResource(R.drawable.round_button);
				historyTab.setBackgroundResource(0);
				
				liveContainer.setVisibility(View.VISIBLE);
				historyContainer.setVisibility(View.GONE);
				
				// notifyDataSetChanged rebinds the rows, and scheduleLayoutAnimation replays the
				// recycler's layout animation when the tab is shown.
				liveRecycler.getAdapter().notifyDataSetChanged();
				liveRecycler.scheduleLayoutAnimation();
			}
		});
			
		
		historyTab.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				liveTab.setBackgroundResource(0);
				historyTab.setBackgroundResource(R.drawable.round_button);
				
				liveContainer.setVisibility(View.GONE);
				historyContainer.setVisibility(View.VISIBLE);
				
				historyRecycler.getAdapter().notifyDataSetChanged();
				historyRecycler.scheduleLayoutAnimation();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Runs on every resume, so both lists are fetched again each time the screen returns to
		// the foreground, for example after leaving ContestDetail or ContestResult.
		loadContests();
		
		if (Const.userInfo == null) {
			Const.loadUser(this);
		}
	}
	
}
