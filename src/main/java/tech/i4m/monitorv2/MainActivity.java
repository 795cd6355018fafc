/*
 * Hosts one screen fragment at a time and polls the ECU over HTTP roughly once a second.
 * syncWithEcu POSTs a JSON body asynchronously with OkHttp and, in its finally block, calls
 * restartProcessLoop, which replaces any pending poll with one due in 1000 ms. The loop therefore
 * keeps going whether the request succeeds or fails, and it stops only when onPause clears the
 * handler. Each reply is stored in lastResponse and broadcast with activeFragmentId as the action,
 * which the active fragment listens for. Menu buttons and fragment requests swap screens,
 * highlight the chosen button and keep activeFragmentId in step.
 */
package tech.i4m.monitorv2;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class MainActivity extends AppCompatActivity implements MyFragmentToActivityHandler {

	private boolean logging = false;
	/**
	 * Button currently tinted as selected; highlightButton swaps it.
	 */
	Button activeBtn;
	/**
	 * Broadcast action for ECU replies; it must match the IntentFilter of the fragment on screen.
	 */
	String activeFragmentId;
	private boolean pageOpen;
	/**
	 * Last known link state, so the icon changes only on a transition; written from OkHttp
	 * callback threads.
	 */
	private boolean comsOnline;
	/**
	 * Created with the activity on the main thread; holds at most one pending poll.
	 */
	Handler loopHandler = new Handler();
	/**
	 * Latest reply body, handed to each new fragment as its starting data; empty until the first
	 * reply.
	 */
	String lastResponse = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		// Gates the poll loop. onPause clears it and onResume sets it again.
		pageOpen = true;
		comsOnline = false;
		openHomeScreen();
		initButtons();
		hideNavBar();
		// The first poll is sent right away instead of after the 1 s delay.
		int postID = getResources().getInteger(R.integer.refreshData);
		String jsonString = MyJsonHandler.getJsonString(postID);
		syncWithEcu(jsonString);

		View decorView = getWindow().getDecorView();
		decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
			@Override
			public void onSystemUiVisibilityChange(int visibility) {
				// When the system bars reappear (fullscreen flag cleared), they are hidden again.
				if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
					hideNavBar();
				}
			}
		});
	}

	@Override
	public void onResume(){
		super.onResume();
		pageOpen = true;
		// Clears any pending poll first, so the first start does not poll twice.
		restartProcessLoop();
	}

	@Override
	public void onPause(){
		super.onPause();
		pageOpen = false;
		// Drops the pending poll; a request already sent can still complete.
		loopHandler.removeCallbacksAndMessages(null);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Any touch while a view has focus hides the soft keyboard and moves focus to the fragment
		// container before normal dispatch.
		if (getCurrentFocus() != null) {
			InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
			findViewById(R.id.frameLayoutMain).requestFocus();
		}
		return super.dispatchTouchEvent(ev);
	}

	void initButtons() {
		final Button btnHome = findViewById(R.id.buttonMenuHome);
		// activeBtn must be set before the first highlightButton call, which reads it.
		activeBtn = btnHome;
		highlightButton(btnHome);
		btnHome.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				openHomeScreen();
				highlightButton(btnHome);
			}
		});

		final Button btnLoadcells = findViewById(R.id.buttonMenuLoadcells);
		btnLoadcells.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFragment(new SetupLoadcellsScreen());
				activeFragmentId = "loadcells";
				highlightButton(btnLoadcells);
			}
		});

		final Button btnHectares = findViewById(R.id.buttonMenuHectares);
		btnHectares.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFragment(new SetupHectaresScreen());
				activeFragmentId = "hectares";
				highlightButton(btnHectares);
			}
		});

		final Button btnSettings = findViewById(R.id.buttonMenuSettings);
		btnSettings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFragment(new SettingsScreen());
				activeFragmentId = "settings";
				highlightButton(btnSettings);
			}
		});

		final Button btnChecks = findViewById(R.id.buttonMenuChecks);
		btnChecks.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				loadFragment(new ChecksScreen());
				activeFragmentId = "checks";
				highlightButton(btnChecks);
			}
		});

		final Button btnLicense = findViewById(R.id.buttonMenuLicense);
		btnLicense.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// activeFragmentId is left unchanged here, so replies keep going to the previous
				// screen's action.
				loadFragment(new AboutScreen());
				highlightButton(btnLicense);
			}
		});

		Button btnExit = findViewById(R.id.buttonMenuExit);
		btnExit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finishAffinity();
			}
		});
	}

	void openHomeScreen(){
		SharedPreferences sharedPreferences = getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final boolean displayHopper = sharedPreferences.getBoolean("displayHopper", true);
		final boolean displayHectares = sharedPreferences.getBoolean("displayHectares", true);
		final boolean displaySpinners = sharedPreferences.getBoolean("displaySpinners", true);
		// The hopper-only screen is used only when hopper display is the sole flag enabled; any
		// other mix gets the full home screen.
		if (displayHopper && !displayHectares && !displaySpinners) {
			loadFragment(new HopperScreen());
			activeFragmentId = "hopper";
		}
		else {
			loadFragment(new HomeScreen());
			activeFragmentId = "home";
		}
	}

	void restartProcessLoop() {
		try {
			// Removing callbacks before posting keeps a single poll pending, so calling this again
			// just restarts the 1 s wait.
			if (pageOpen) {
				loopHandler.removeCallbacksAndMessages(null);
				loopHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						int postID = getResources().getInteger(R.integer.refreshData);
						String jsonString = MyJsonHandler.getJsonString(postID);
						syncWithEcu(jsonString);
					}
				}, 1000);
			}
		}
		catch (Exception e) {
			if(logging) {
				Log.d("console", "error at restartProcessLoop", e);
			}
		}
	}

	public void loadFragment(Fragment fragment) {
		Bundle bundle = new Bundle();
		// Before the first reply this is the empty string, which the screens' JSON parsing rejects
		// and then catches.
		bundle.putString("data", lastResponse);
		fragment.setArguments(bundle);
		getSupportFragmentManager().beginTransaction().replace(R.id.frameLayoutMain, fragment, null).commit();
	}

	public void hideNavBar() {
		try {
			// Sticky immersive mode hides both bars; a swipe shows them only briefly.
			getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
		}
		catch (Exception e) {
			if (logging) {
				Log.d("console", "error at hideNavBar", e);
			}
		}
	}

	/**
	 * Sends one request and always schedules the next poll through finally, even if building the
	 * request throws. Because restartProcessLoop cancels the pending poll, every call, including
	 * calls from communicate, pushes the next poll 1 s later. The next poll does not wait for this
	 * reply.
	 */
	private void syncWithEcu(String jsonString) {
		try {
			OkHttpClient client = new OkHttpClient();
			MediaType JSON = MediaType.parse("application/json; charset=utf-8");
			RequestBody body = RequestBody.create(JSON, jsonString);
			// The URL comes from the ecuUrl preference, with a built-in default.
			Request request = new Request.Builder().header("Authorization", "Basic")
					.url(getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("ecuUrl", "http://192.168.50.50/settings"))
					.post(body)
					.build();
			client.newCall(request).enqueue(new okhttp3.Callback() {
				@Override
				public void onFailure(final Call call, IOException e) {
					call.cancel();
					// The icon turns to a cross only on the first failure after being online.
					if (comsOnline) {
						comsOnline = false;
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImageView comms = findViewById(R.id.imageViewMainComs);
								comms.setImageResource(R.drawable.resized_cross);
							}
						});
					}
					if (logging) {
						Log.d("console", "call failed\n", e);
					}
				}

				@Override
				public void onResponse(Call call, Response response) throws IOException {
					if (!comsOnline) {
						comsOnline = true;
						MainActivity.this.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								ImageView comms = findViewById(R.id.imageViewMainComs);
								comms.setImageResource(R.drawable.resized_tick);
							}
						});
					}
					if (response.body() != null) {
						String responseStr = response.body().string();
						if (logging) {
							Log.d("console", "ecu data " + responseStr);
						}
						// Stored before broadcasting so a fragment loaded later starts from this
						// reply.
						lastResponse = responseStr;
						updateFragment(responseStr);
					}
				}
			});
		}
		catch (Exception e) {
			if(logging) {
				Log.d("console", "error at syncWithEcu", e);
			}
		}
		finally {
			restartProcessLoop();
		}
	}

	private void updateFragment(String responseStr) {
		try {
			// The action is the active screen's id; setPackage limits delivery to this app's
			// receivers.
			Intent intent = new Intent(activeFragmentId);
			intent.setPackage(getPackageName());
			intent.putExtra("data", responseStr);
			sendBroadcast(intent);
		}
		catch (Exception e) {
			if(logging) {
				Log.d("console", "error at updateFragment");
			}
		}
	}

	@Override
	public void communicate(String jsonString) {
		// Fragments send their own JSON here; the reply is broadcast just like a poll reply.
		syncWithEcu(jsonString);
	}

	@Override
	public void openNewFragment(String id, Fragment fragment) {
		loadFragment(fragment);
		activeFragmentId = id;
		// Only these two ids move the menu highlight; other ids leave it where it was.
		if ("loadcells".equals(id)) {
			final Button btnLoadcells = findViewById(R.id.buttonMenuLoadcells);
			highlightButton(btnLoadcells);
		}
		else if ("hectares".equals(id)) {
			final Button btnHectares = findViewById(R.id.buttonMenuHectares);
			highlightButton(btnHectares);
		}
	}

	public void highlightButton(final Button btn){
		// Posted to the UI thread; resets the old selection to the primary colour, tints the new
		// one with the accent colour, then records it.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				activeBtn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorPrimary)));
				btn.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.colorAccent)));
				activeBtn = btn;
			}
		});
	}
}
