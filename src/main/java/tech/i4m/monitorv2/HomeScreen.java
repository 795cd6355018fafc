/*
 * Shows live hopper weight, hectare count and spinner speed as button labels, along with animated
 * status images and a low-spinner-speed alert. Each reading is a JSON string. The first comes from
 * the fragment arguments when the view is created, and later ones arrive by broadcast with action
 * "home" while the fragment is started. showReadings parses every reading on the UI thread and
 * keeps state across calls (previous hectares, animation frame, alert and sound counters), so what
 * is shown depends on the order of readings. The two label buttons ask the host activity, through
 * dataPasser, to open setup screens.
 */
package tech.i4m.monitorv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.json.JSONObject;

public class HomeScreen extends Fragment {

	/**
	 * When false, every caught exception in this class is dropped without a log line.
	 */
	private boolean logging = false;
	/**
	 * Host activity cast in onAttach; it is null if the host does not implement the interface, and
	 * it is cleared again in onDetach.
	 */
	private MyFragmentToActivityHandler dataPasser;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter filter;
	/**
	 * Hectares from the previous reading; starting this high means the first reading never counts
	 * as spreading.
	 */
	private double hectaresOld = 999999.0;
	/**
	 * True when the latest hectare reading was larger than the one before it.
	 */
	private boolean spreading = false;
	/**
	 * Flipped on every reading so the status images alternate between two drawables.
	 */
	private boolean frame1 = false;
	/**
	 * Last computed spinner speed, kept between readings, so a message without the spinner key
	 * reuses it.
	 */
	private int ecuSpinnerRpm = 0;
	/**
	 * Counts consecutive readings that are spreading with spinner speed under 200.
	 */
	private int alert1counter = 0;
	/**
	 * Readings left until the alert sound may replay; 0 means it plays on the next alert reading.
	 */
	private int soundCounter = 0;

	{
		// Built per instance in an initializer. The receiver forwards the "data" extra of each
		// broadcast to showReadings, and the filter matches only the "home" action that
		// MainActivity sends while this screen is active.
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String jsonString = intent.getExtras().getString("data");
				showReadings(jsonString);
			}
		};
		filter = new IntentFilter("home");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_home_screen, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Buttons are made visible before the first reading is drawn into them.
		getPrefs();
		// Arguments carry the last ECU reply known when the fragment was loaded, so values appear
		// without waiting for the next poll.
		String jsonString = getArguments().getString("data");
		showReadings(jsonString);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Listeners are set on each start; setting them again replaces the old ones.
		initInputs();
		// Registered in onStart and unregistered in onStop, so broadcasts update the screen only
		// while it is started; not exported, so only this app can deliver them.
		ContextCompat.registerReceiver(getActivity(), this.broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			// If the host is not a MyFragmentToActivityHandler, the ClassCastException is caught
			// and dataPasser stays null.
			dataPasser = (MyFragmentToActivityHandler) context;
		}
		catch (Exception e) {
			if(logging) {
				Log.d("console", "Error attaching MyFragmentToActivityHandler");
			}
			if(logging) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onDetach() {
		dataPasser = null;
		super.onDetach();
	}

	@Override
	public void onStop() {
		super.onStop();
		if (this.broadcastReceiver != null) {
			try {
				// An exception here, such as when the receiver is not registered, is caught and
				// ignored.
				getActivity().unregisterReceiver(this.broadcastReceiver);
			}
			catch (Exception e) {
				if(logging) {
					Log.d("console", "Error unregistering broadcast receiver");
				}
				if(logging) {
					e.printStackTrace();
				}
			}
		}
	}

	private void initInputs() {
		Button btnLoadcells = getView().findViewById(R.id.buttonHomeLoadcells);
		btnLoadcells.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataPasser.openNewFragment("loadcells", new SetupLoadcellsScreen());
			}
		});
		Button btnHectares = getView().findViewById(R.id.buttonHomeHectares);
		btnHectares.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataPasser.openNewFragment("hectares", new SetupHectaresScreen());
			}
		});
	}

	/**
	 * Reads the three display flags, each defaulting to true, and makes the matching buttons
	 * visible; a false flag leaves that button's visibility as the layout set it.
	 */
	private void getPrefs() {
		SharedPreferences sharedPreferences = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
		final boolean displayHopper = sharedPreferences.getBoolean("displayHopper", true);
		final boolean displayHectares = sharedPreferences.getBoolean("displayHectares", true);
		final boolean displaySpinners = sharedPreferences.getBoolean("displaySpinners", true);
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				if (displayHopper) {
					Button btnLoadcells = getView().findViewById(R.id.buttonHomeLoadcells);
					btnLoadcells.setVisibility(View.VISIBLE);
				}
				if (displayHectares) {
					Button btnHectares = getView().findViewById(R.id.buttonHomeHectares);
					btnHectares.setVisibility(View.VISIBLE);
				}
				if (displaySpinners) {
					Button btnSpinners = getView().findViewById(R.id.buttonHomeSpinner);
					btnSpinners.setVisibility(View.VISIBLE);
				}
			}
		});
	}

	/**
	 * Applies one JSON reading on the UI thread. Each key is optional and updates only its own
	 * label; any parse error or missing view stops the rest of this reading and is swallowed.
	 */
	private void showReadings(final String jsonString) {
		getActivity().runOnUiThread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject jsonObject = new JSONObject(jsonString);
					if (jsonObject.has("hopperKg")) {
						int weight = jsonObject.getInt("hopperKg");
						Button btnLoadcells = getView().findViewById(R.id.buttonHomeLoadcells);
						btnLoadcells.setText(String.format(Locale.US,"%d", weight));
					}
					if (jsonObject.has("haCounterTwoX1000000")) {
						// Example: 1234567 becomes 1.234567 hectares, shown as "1.2"; anything
						// under 0.1 is shown as "0".
						double hectares = jsonObject.getDouble("haCounterTwoX1000000") / 1000000.0;
						if (hectares < 0.1) {
							Button btnHectares = getView().findViewById(R.id.buttonHomeHectares);
							btnHectares.setText("0");
						}
						else {
							Button btnHectares = getView().findViewById(R.id.buttonHomeHectares);
							btnHectares.setText(String.format(Locale.US,"%.1f", hectares));
						}
						// Spreading holds only when the counter grew since the last reading that
						// carried it; an unchanged counter clears it.
						spreading = hectares > hectaresOld;
						hectaresOld = hectares;
					}
					if (jsonObject.has("spinnerSensorPpsX100")) {
						// Integer arithmetic truncates at the division: 2549 gives 2549*60 =
						// 152940, /1000 = 152, *10 = 1520, so results are multiples of 10.
						ecuSpinnerRpm = jsonObject.getInt("spinnerSensorPpsX100") * 60 / 1000 * 10;
						Button btnSpinners = getView().findViewById(R.id.buttonHomeSpinner);
						btnSpinners.setText(String.format(Locale.US,"%d", ecuSpinnerRpm));
					}

					frame1 = !frame1;

					// With no spinner speed, the spinner image keeps whatever frame it last
					// showed.
					if (ecuSpinnerRpm > 0) {
						if (frame1) {
							ImageView spinners = getView().findViewById(R.id.imageViewHomeSpinners);
							spinners.setImageResource(R.drawable.status_spinners2);
						} else {
							ImageView spinners = getView().findViewById(R.id.imageViewHomeSpinners);
							spinners.setImageResource(R.drawable.status_spinners1);
						}
					}

					// When not spreading, the idle hopper is shown; when spreading, the normal or
					// spinner-off frames are picked, alternating with frame1.
					if (!spreading) {
						ImageView hopper = getView().findViewById(R.id.imageViewHomeHopper);
						hopper.setImageResource(R.drawable.status_flowing_off);
					}
					else if (ecuSpinnerRpm > 0) {
						if (frame1) {
							ImageView hopper = getView().findViewById(R.id.imageViewHomeHopper);
							hopper.setImageResource(R.drawable.status_flowing2);
						}
						else {
							ImageView hopper = getView().findViewById(R.id.imageViewHomeHopper);
							hopper.setImageResource(R.drawable.status_flowing1);
						}
					}
					else {
						if (frame1) {
							ImageView hopper = getView().findViewById(R.id.imageViewHomeHopper);
							hopper.setImageResource(R.drawable.status_flowing2_spinoff);
						}
						else {
							ImageView hopper = getView().findViewById(R.id.imageViewHomeHopper);
							hopper.setImageResource(R.drawable.status_flowing1_spinoff);
						}
					}

					// The alert text and icon appear only from the 11th consecutive reading that
					// is spreading with speed under 200; any other reading resets the count.
					if (spreading && ecuSpinnerRpm < 200) {
						alert1counter++;
						if(alert1counter > 10){
							TextView alertText =  getView().findViewById(R.id.textViewHomeAlert);
							alertText.setText("Belt is on, Spinner speed LOW");
							getView().findViewById(R.id.textViewHomeAlert).setVisibility(View.VISIBLE);
							getView().findViewById(R.id.imageViewHomeAlert).setVisibility(View.VISIBLE);
						}
					}
					else{
						alert1counter = 0;
					}

					// The sound plays when soundCounter is 0, then counts down from 9 to 0 over
					// the next readings, so it repeats every 10 readings while the alert lasts,
					// e.g. at readings 11, 21 and 31.
					if (alert1counter > 10){
						if(soundCounter == 0){
							Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
							Ringtone ringtone = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
							ringtone.play();
							soundCounter = 10;
						}
						soundCounter--;
					}
					else{
						// Clearing the counter makes the sound play at once the next time the
						// alert starts.
						soundCounter = 0;
						getView().findViewById(R.id.textViewHomeAlert).setVisibility(View.INVISIBLE);
						getView().findViewById(R.id.imageViewHomeAlert).setVisibility(View.INVISIBLE);
					}

				}
				catch (Exception e) {
					if(logging) {
						Log.d("console", "error at showReadings\n" + e);
					}
				}
			}
		});
	}
}
