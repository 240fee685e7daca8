package com.mimelix.lovequotes;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mimelix.lovequotes.adapter.LoveQuotesAdapter;
import com.mimelix.lovequotes.common.RandomNumberGenerator;
import com.mimelix.lovequotes.common.Util;
import com.mimelix.lovequotes.db.DBHelper;
import com.mimelix.lovequotes.model.LoveQuotesModel;
import com.mimelix.lovequotes.ws.WebServiceUtil;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Activity class to show the Love quotes on subsequent screen */
public class LoveQuotesActivity extends Activity {

	private AdView adView;
	private AdRequest adRequest;
	private DBHelper dbHelper;
	
	private Util utilObject;
	private int selectedPosition = 0;
	private Gallery quotesGallery;
	private RelativeLayout relTitleLayout;
	private RandomNumberGenerator numberGenerator;
	public static String[] textColors = {"#700000","#FFFFFF", "#151515", "#0101DF", "#FF8000", "#FF0000" };
	public static String textColor = "#000000";
	private LoveQuotesAdapter loveQuotesAdapter;
	private ArrayList<LoveQuotesModel> loveQuotesList;
	private ArrayList<LoveQuotesModel> loadedQuotesList = new ArrayList<LoveQuotesModel>();
	private String webUrl = null;
	
	private Button btnShare;
	private LoadQuoteDataTask loadQuoteDataTask;
	private ProgressBar smallProgressBar;
	private LinearLayout adLayout;
	private ImageView imgRating;
	private Timer backgroundImageTimer;
	private boolean firstTime = true;
	private TextView txtTitle;
	private boolean isNetAvailable;
	
	private int[] backgroundImages = {
			R.drawable.backg,R.drawable.backg1 ,
			R.drawable.backg2,
			R.drawable.backg3,
			R.drawable.backg4,
			R.drawable.backg5
	};
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.lovequotesactivity);
		
		webUrl = getResources().getString(R.string.web_url);
		quotesGallery = (Gallery)findViewById(R.id.lovequotesactivity_gallery);
		relTitleLayout = (RelativeLayout)findViewById(R.id.lovequotesactivity_rel_titleBar);
		smallProgressBar = (ProgressBar)findViewById(R.id.lovequotesactivity_progressbarsmall);
		btnShare =(Button)findViewById(R.id.lovequotesactivity_btnshare);
		adLayout = (LinearLayout)findViewById(R.id.lovequotesactivity_lnradlayout);
		imgRating = (ImageView)findViewById(R.id.lovequotesactivity_rating);
		txtTitle =(TextView)findViewById(R.id.lovequotesactivity_txt_title);
		
		loveQuotesList = new ArrayList<LoveQuotesModel>();
		utilObject = new Util(this);
		backgroundImageTimer = new Timer();
		numberGenerator = new RandomNumberGenerator();
		dbHelper = new DBHelper(this);
		dbHelper.open();
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.BANNER);
		adView.setAdUnitId(getString(R.string.key_admob_banner));
		adLayout.addView(adView);
		adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		adLayout.bringToFront();
		
		//Animation for the top title
		Animation txtAnim = AnimationUtils.loadAnimation(this, R.anim.rotate);
		Typeface face = Typeface.createFromAsset(getAssets(),
			    "Sanfordbook.ttf"); 
		txtTitle.setTypeface(face);
		txtTitle.startAnimation(txtAnim);
		
		/** Rate Us option */
		imgRating.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Intent goToMarket = new Intent(Intent.ACTION_VIEW)
				.setData(Uri.parse("market://details?id=com.mimelix.lovequotes"));
				startActivity(goToMarket);
			}
		});
		
		/** On item selected listener for the gallery */
		quotesGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
			/** Position of the gallery item currently selected is set */
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id) {
				selectedPosition = position;
		
				/** Open the load more quotes dialog if the last item in the gallery is chosen */ 
				if(loveQuotesList.size() > 0 && position == loveQuotesList.size()-1)
				{
					openLoadMoreDialog();
				}
			}
			public void onNothingSelected(AdapterView<?> parent) {}
		});
		
		/** If item clicked share the selected quote */
		quotesGallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				shareQuotes();
		   }
		});
		
		/** Share the selected quote on clicking */
		btnShare.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				shareQuotes();
			}
		});
	}
	
	/**
	 * Method called when the activity is created and when the activity goes to
	 * background and comes to foreground again
	 */
	@Override
	protected void onResume() {
		super.onResume();
		if(adView!=null)
		{
			adView.resume();
		}
		// Loading and the timer start only on the first resume, so coming back from the background
		// does not reload or schedule a second timer.
		if(firstTime)
		{
			firstTime = false;
			getLoveQuotesList();
			startTimer();
		} 	
	}
	
	
	@Override
	public void onPause() {
	    super.onPause();
	    if(adView!=null)
	    {
	    	adView.pause();
	    }
	}

	/** Share the quote to various apps */
	private void shareQuotes()
	{
		try{
			Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);  
			emailIntent.setType("text/plain");
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, getString(R.string.share_message));
			// selectedPosition follows the gallery selection; if the list is empty or was just
			// cleared, get throws and the exception is caught below, so nothing is shared.
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, loveQuotesList.get(selectedPosition).getStrLoveQuote().trim());
			startActivity(Intent.createChooser(emailIntent, "Send mail"));
			
		} catch(Exception e)
		{
			e.printStackTrace();
		}
	}
	
	/** The quotes are not kept in the saved state, so onResume loads them again after a restore */
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);
	}

	/** 
	 * Timer to change the background images
	 */
	private void startTimer()
	{
        // The first change comes 20 seconds after start, then one every 20 seconds; the Timer
        // keeps running until onDestroy cancels it.
        backgroundImageTimer.scheduleAtFixedRate(new TimerTask() {
        	public void run() 
        	{
            	// The TimerTask runs on the Timer's own thread, so the background and text color
            	// are changed only on the UI thread.
            	runOnUiThread(new Runnable() {
            		public void run() {
            			// The result indexes the six-entry backgroundImages array, so it must stay
            			// within 0 to 5; adding or removing images means changing this range too.
            			int generatedNumber = numberGenerator.generateOneRandomNum(0, 5);
            			relTitleLayout.setBackgroundDrawable(getResources().getDrawable(backgroundImages[generatedNumber]));
            			// Image index 2 is paired with a blue text color and every other image
            			// with black; textColor is static, so the value is shared by everything
            			// that reads it.
            			if(generatedNumber == 2)
            			{
             				textColor = "#191975";
            			} else
            			{
            				textColor = "#000000";
            			}
                    }
                });
            }
        }, 20000, 20000);
	}
	
	/** 
	 * Loads the quotes from the server if the network is available, otherwise opens the settings
	 */
	private void getLoveQuotesList()
	{
		isNetAvailable = WebServiceUtil.isNetworkAvailable(this);
		if(isNetAvailable)
		{
			// An AsyncTask can be executed only once. A pending task is started, a running one is
			// left alone so no second request overlaps it, and a finished one is replaced with a
			// new instance.
			if (loadQuoteDataTask != null && loadQuoteDataTask.getStatus() != AsyncTask.Status.FINISHED)
			{
				if(loadQuoteDataTask.getStatus() == AsyncTask.Status.PENDING)
				{
					loadQuoteDataTask.execute();
				}
			}
			else {
				loadQuoteDataTask = new LoadQuoteDataTask(LoveQuotesActivity.this);
				loadQuoteDataTask.execute();
			}
		} else
		{	
			// With no network no request is made; the settings screen is opened instead.
			utilObject.openSettings();
		}
	}
	
	/**
	 * AsyncTask for retrieving the quotes details from the server
	 */
	private class LoadQuoteDataTask extends AsyncTask<Void, Void, Void>{
		
		private String responseMsg;
		private LoveQuotesActivity activity;
		
		LoadQuoteDataTask(LoveQuotesActivity activity){
			attach(activity);
		}
		
		protected void onPreExecute() {
			// activity is null only after detach, so progress views are not touched once the task
			// has been detached.
			if (activity != null && !isFinishing()) 
			{
				smallProgressBar.setVisibility(View.VISIBLE);
				btnShare.setEnabled(false);
			}
		}
		
		public void attach(LoveQuotesActivity activity) {
	        this.activity = activity;
	    }
		 
		public void detach() {
	        activity = null;
	    }
		
		protected Void doInBackground(Void... params) {
			// Starts empty so that a failed fetch, whose exception is only printed, falls through
			// to the no-quotes message.
			String mReturnedString = "";
			try {
			    mReturnedString = WebServiceUtil.getJSONfromURL(webUrl);
			} catch (Exception e) {
			    e.printStackTrace();
			}
			if(!mReturnedString.equals("")) {
				try {
					JSONArray mRetrievedJson = new JSONArray(mReturnedString);
					// This fills loadedQuotesList from the background thread; onPostExecute copies
					// it into loveQuotesList on the UI thread.
					responseMsg = parseJSONObject(mRetrievedJson);
				} 
				catch (JSONException e) {
				    responseMsg = getResources().getString(R.string.http_parsing_error);
				}
			} else {
				if(mReturnedString.equals("-1") || mReturnedString.equals("-2"))
				{
					responseMsg = getResources().getString(R.string.http_parsing_error);
				} else
				{
					responseMsg = getString(R.string.no_quotes);
				} 
			}
			return null;
		}
		
		@Override
		protected void onPostExecute(Void result) {
			if (activity != null && !isFinishing()) 
			{
				smallProgressBar.setVisibility(View.GONE);
				btnShare.setEnabled(true);
			}
			// doInBackground sets responseMsg on every path, so it is not null here.
			if(responseMsg.equalsIgnoreCase("Success"))
			{
				loveQuotesList = new ArrayList<LoveQuotesModel>(loadedQuotesList);
				/** If the quotes list is not empty show it in the gallery */
				if(loveQuotesList.size() > 0)
				{
					loveQuotesAdapter = new LoveQuotesAdapter(LoveQuotesActivity.this, loveQuotesList);
					quotesGallery.setAdapter(loveQuotesAdapter);
					quotesGallery.setSelection(0);
				}
			} else
			{
				Util.showEditTextMessageDialog(LoveQuotesActivity.this, responseMsg);
			}
			super.onPostExecute(result);
		}
	}
	
	/** 
	 * Method to parse the JSON array of quotes into the quotes list
	 * @param nJsonArray array of quote objects
	 * @return "Success" or the parsing error message
	 */
	private String parseJSONObject(JSONArray nJsonArray)
	{
		String mStatus = "";
		// Clearing first makes a reload replace the shown quotes instead of appending to them.
		if(loadedQuotesList != null && loadedQuotesList.size() > 0)
		{
			loadedQuotesList.clear();
		}
		try
		{
			for(int i=0; i<nJsonArray.length(); i++){
				LoveQuotesModel loveQuotesModel = new LoveQuotesModel();
				JSONObject jObj = nJsonArray.getJSONObject(i);
				// A missing "id" or "message" throws JSONException and the whole result becomes
				// the parsing error, even though earlier quotes may already be in the list.
				loveQuotesModel.setId(jObj.getInt("id"));
				loveQuotesModel.setStrLoveQuote(jObj.getString("message"));
				loadedQuotesList.add(loveQuotesModel);
			}
			mStatus = "Success";
		} catch(JSONException e)
		{
			mStatus = getResources().getString(R.string.http_parsing_error);
		}
		return mStatus;
	}
	
	/** 
	 * Opens the dialog to check whether more quotes is required
	 */
	public void openLoadMoreDialog() 
	{
		 AlertDialog.Builder builder = new AlertDialog.Builder(LoveQuotesActivity.this);
		 builder.setTitle(getString(R.string.app_name));
		 builder.setMessage(getResources().getString(R.string.load_more_quotes));
		 // Not cancelable, so the user must answer yes or no.
		 builder.setCancelable(false);
		 builder.setPositiveButton(getString(R.string.message_yes), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) {
		        	dialog.dismiss();
		        	
		        	/** If the quotes list is more than 0 clear the previous list and send a request to the server*/
		        	if(loveQuotesList.size() > 0)
		        	{
		        		loveQuotesList.clear();
		        		loveQuotesAdapter.notifyDataSetChanged();
		        	}
		            getLoveQuotesList();
		        }
		    });
		 builder.setNegativeButton(getString(R.string.message_no), new DialogInterface.OnClickListener() {
		        public void onClick(DialogInterface dialog, int which) 
		        {
		        	dialog.dismiss();
		        }
		    });
		 AlertDialog alertDialog = builder.create();
		 alertDialog.show();
	}
	
	@Override
	public Object onRetainNonConfigurationInstance() {
		// The task is detached and cancelled before a configuration change, so it no longer holds
		// this activity.
		if(loadQuoteDataTask != null && (loadQuoteDataTask.getStatus() == AsyncTask.Status.RUNNING || loadQuoteDataTask.getStatus() == AsyncTask.Status.PENDING))
		{
			loadQuoteDataTask.detach();
			// cancel(true) also interrupts doInBackground if it is running.
			loadQuoteDataTask.cancel(true);
		}
		return super.onRetainNonConfigurationInstance();
	}
	 
	/** Reload the quotes when returning from the settings screen */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		// Returning from the settings screen retries the load, which reopens settings if the
		// network is still unavailable.
		if(requestCode == utilObject.SETTING_CODE)
		{
			getLoveQuotesList();
		}
	}
	
	/** on destroying the activity */
	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(adView!=null)
		{
			adView.destroy();
		}
		if(backgroundImageTimer != null)
		{
			// cancel stops future runs; purge drops the cancelled task from the timer's queue.
			backgroundImageTimer.cancel();
			backgroundImageTimer.purge();
		}
		// A cancelled task shows no message on this destroyed activity.
		if(loadQuoteDataTask != null)
		{
			loadQuoteDataTask.cancel(true);
		}
		if(dbHelper != null)
		{
			dbHelper.close();
		}
	}
	
	
}
