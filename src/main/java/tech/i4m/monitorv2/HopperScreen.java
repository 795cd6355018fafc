/*
 * Shows only the live hopper weight, used when hopper display is the sole option enabled. The
 * first reading comes from the fragment arguments when the view is created. Later ones arrive by
 * broadcast with action "hopper" while the fragment is started, and showReadings writes the weight
 * on the UI thread. Tapping the weight asks the host activity to open the load cell setup screen.
 */
package tech.i4m.monitorv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.json.JSONObject;

public class HopperScreen extends Fragment {

	private boolean logging = false;
	private MyFragmentToActivityHandler dataPasser;
	private BroadcastReceiver broadcastReceiver;
	private IntentFilter filter;

	{
		broadcastReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				String jsonString = intent.getExtras().getString("data");
				showReadings(jsonString);
			}
		};
		// Matches the "hopper" action that MainActivity sends while this screen is active.
		filter = new IntentFilter("hopper");
	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		return inflater.inflate(R.layout.fragment_hopper_screen, container, false);
	}

	@Override
	public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		// Shows the last ECU reply the activity held when this screen was loaded.
		String jsonString = getArguments().getString("data");
		showReadings(jsonString);
	}

	@Override
	public void onStart() {
		super.onStart();
		initInputs();
		// The receiver lives from onStart to onStop, so no reading updates a stopped screen.
		ContextCompat.registerReceiver(getActivity(), this.broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
	}

	@Override
	public void onAttach(@NonNull Context context) {
		super.onAttach(context);
		try {
			// A host without the interface leaves dataPasser null; the cast error is swallowed.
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
		// Same view id that HomeScreen uses for its weight button.
		Button btnLoadcells = getView().findViewById(R.id.buttonHomeLoadcells);
		btnLoadcells.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dataPasser.openNewFragment("loadcells", new SetupLoadcellsScreen());
			}
		});
	}

	/**
	 * Parses the reading on the UI thread. Without a "hopperKg" key the label keeps its old value,
	 * and parse errors or a missing view are caught.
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
