/*
 * Settings page fragment that shows readings from the hardware unit and sends setting changes back
 * to it. Readings reach showReadings twice over: once from the fragment's arguments when the view
 * is created, then from "settings" broadcasts while the fragment is started. Every user action
 * becomes a JSON string from MyJsonHandler and is handed to the host activity through dataPasser,
 * which onAttach takes from the context and onDetach clears. Three display flags live in the
 * "prefs" SharedPreferences file, and each toggle writes the inverted flag, then reloads all three
 * to refresh the cached fields and their icons.
 */
package tech.i4m.monitorv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.Locale;

import org.json.JSONObject;

public class SettingsScreen extends Fragment {

    /**
     * Gates most of the logging here; setPrefs and toastMessage log their errors whether or not it
     * is set.
     */
    private boolean logging = false;

    // Declare toast
    Toast toast;

    // Declare handler to send messages to hardware unit
    private MyFragmentToActivityHandler dataPasser;

    /**
     * Each broadcast carries one reading as a JSON string under the "data" extra, which is passed
     * straight to showReadings.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String jsonString = intent.getExtras().getString("data");

            showReadings (jsonString);
        }
    };

    // Filter for settings broadcasts
    private IntentFilter filter = new IntentFilter("settings");

    // Declare sharedPreference variables
    private boolean displayHopper;
    /**
     * These flags mirror the stored preferences as of the last getPrefs call. The toggle handlers
     * write the inverse of the cached value, so the cache must be reloaded after each write, or a
     * second tap would store the same value again.
     */
    private boolean displayHectares;
    private boolean displaySpinners;

    // Variables to show hidden buttons
    private int secretCounter = 0;

    public SettingsScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_settings_screen, container, false);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        //Configure communication between activity and fragment
        try {
            // If the host activity does not implement the interface, the cast exception is caught
            // and dataPasser stays null.
            dataPasser = (MyFragmentToActivityHandler) context;
        } catch (Exception e) {
            if (logging) Log.d("console", "Error attaching MyFragmentToActivityHandler");
            if (logging) e.printStackTrace();
        }
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState); // Call superclass method

        // Get previously saved values from shared preferences
        getPrefs();

        // The arguments carry the latest reading as JSON under "data", so the fields are filled
        // before the first broadcast arrives.
        String jsonString = getArguments().getString("data");

        showReadings (jsonString);

    }

    @Override
    public void onStart () {
        super.onStart();

        // Runs on every start, and setting a listener replaces the previous one. The receiver
        // registered next is not exported, so only broadcasts from within this app reach it, and
        // it is paired with the unregister in onStop, so readings only update a started fragment.
        initInputs();

        // register broadcast receiver to receive hardware readings in json string
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();

        // unregister broadcast receiver
        if (broadcastReceiver != null) {
            try {
                // Unregistering a receiver that is not registered throws IllegalArgumentException,
                // which the catch absorbs.
                getActivity().unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                if (logging) Log.d("console", "Error unregistering broadcast receiver");
                if (logging) e.printStackTrace();
            }
        }

    }

    @Override
    public void onDetach() {
        dataPasser = null;
        super.onDetach();
    }

    //----------------------------------------------------------------------------------------------
    // METHODS BELOW

    private void initInputs() {

        // Buttons

        ImageButton btnShowHopper = getView().findViewById(R.id.imageButtonSettingsHopper);
        btnShowHopper.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // SharedPreferences updates its in-memory values as soon as apply() is called, so
                // the getPrefs that follows already reads the new flag and swaps the tick or cross
                // icon.
                setPrefs("displayHopper", !displayHopper);
                getPrefs();
            }
        });

        ImageButton btnShowHectares = getView().findViewById(R.id.imageButtonSettingsHectares);
        btnShowHectares.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern, for the hectares flag.
                setPrefs("displayHectares", !displayHectares);
                getPrefs();
            }
        });

        ImageButton btnShowSpinners = getView().findViewById(R.id.imageButtonSettingsSpinners);
        btnShowSpinners.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same toggle pattern, for the spinners flag.
                setPrefs("displaySpinners", !displaySpinners);
                getPrefs();
            }
        });

        // Edit texts

        final EditText inputDistanceCal = getView().findViewById(R.id.editTextSettingsDistanceCal);
        inputDistanceCal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the Done action sends a value; returning false leaves every action
                // unconsumed, so the keyboard's own handling still runs.
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String string = inputDistanceCal.getText().toString();
                    // Empty text keeps this 0, so clearing the field and pressing Done sends 0 mm.
                    double distDouble = 0;

                    if (!TextUtils.isEmpty(string)) {
                        try {
                            distDouble = Double.parseDouble(string);
                        } catch (NumberFormatException e) {
                            // Text that is no number, such as a lone ".", sends nothing.
                            inputDistanceCal.clearFocus();
                            return false;
                        }
                    }

                    // Metres are entered and whole millimetres are sent, truncated toward zero:
                    // 0.1257 becomes 125. The point is moved in decimal, so 1.003 stays 1003.
                    int wheelCalMm = (int) BigDecimal.valueOf(distDouble).movePointRight(3).doubleValue();

                    // The command number is read from integer resources rather than written in the
                    // code.
                    int postID = getContext().getResources().getInteger(R.integer.wheelCal);
                    String jsonString = MyJsonHandler.getJsonString(postID, wheelCalMm);
                    dataPasser.communicate(jsonString);

                    // Remove focus from edit text field
                    inputDistanceCal.clearFocus();
                }
                return false;
            }

        });

        Button btnFactoryReset = getView().findViewById(R.id.buttonSettingsFactoryReset);
        btnFactoryReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Reset carries no value, so the builder's null-data form is used.
                int postID = getContext().getResources().getInteger(R.integer.resetController);
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);

                toastMessage("Resetting\n\nController and Wifi will reboot");

            }
        });

        Button btnSaveSsid = getView().findViewById(R.id.buttonSettingsSaveSsid);
        btnSaveSsid.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Looks the spinner up in the activity's view tree, not in this fragment's view;
                // the selected item's text is sent as a JSON string.
                Spinner spinner = getActivity().findViewById(R.id.spinnerSettingsSsid);
                String selectedNetwork = spinner.getSelectedItem().toString();

                int postID = getContext().getResources().getInteger(R.integer.setNetworkName);
                String jsonString = MyJsonHandler.getJsonString(postID, selectedNetwork);
                dataPasser.communicate(jsonString);

                toastMessage("Saving\n\nConnect this tablet to the new network name");

            }
        });

        Button btnSecret = getView().findViewById(R.id.buttonSettingsSecret);
        btnSecret.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Total number of taps on this button
                secretCounter ++;

                // Show hidden buttons once user has clicked it 5 times
                if (secretCounter > 4) {
                    // Reached on the fifth tap and on every tap after it, because the counter is
                    // never reset while this fragment instance lives.
                    LinearLayout buttonsToShow = getView().findViewById(R.id.linearLayoutSettingsHiddenButtons);
                    buttonsToShow.setVisibility(View.VISIBLE);
                }


            }
        });

        //These buttons are hidden until the secret button is tapped

        Button btnFactorySave = getView().findViewById(R.id.buttonSettingsFactorySave);
        btnFactorySave.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Send post id and data to send to the hardware unit
                int postID = getContext().getResources().getInteger(R.integer.saveFactory);
                // Sends a command with null data, like the other no-value actions.
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);
                toastMessage("\nSaving factory setup\n");

            }
        });

        Button btnInitEeprom = getView().findViewById(R.id.buttonSettingsInitEeprom);
        btnInitEeprom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Send post id and data to send to the hardware unit
                int postID = getContext().getResources().getInteger(R.integer.initNewEeprom);
                // Sends a command with null data; the toast only announces it and waits for no
                // reply.
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);
                toastMessage("Wiping hard drive\n\nController and Wifi will reboot");

            }
        });

    }

    // Get previously saved states for hardware functions from sharedPreferences
    private void getPrefs() {

        // Reads the same file name and keys that setPrefs writes, so a fresh install shows three
        // ticks.
        SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);

        // Get boolean from SharedPreferences. If it's not stored, use 'true' as the default value
        displayHopper = prefs.getBoolean("displayHopper", true);
        displayHectares = prefs.getBoolean("displayHectares", true);
        displaySpinners = prefs.getBoolean("displaySpinners", true);

        // Display icons
        ImageButton btnShowHopper = getView().findViewById(R.id.imageButtonSettingsHopper);
        // The icon always follows the cached flag, so it matches the stored value as of this read.
        if (displayHopper) {
            btnShowHopper.setImageResource(R.drawable.resized_tick);
        } else {
            btnShowHopper.setImageResource(R.drawable.resized_cross);
        }

        ImageButton btnShowHectares = getView().findViewById(R.id.imageButtonSettingsHectares);
        if (displayHectares) {
            btnShowHectares.setImageResource(R.drawable.resized_tick);
        } else {
            btnShowHectares.setImageResource(R.drawable.resized_cross);
        }

        ImageButton btnShowSpinners = getView().findViewById(R.id.imageButtonSettingsSpinners);
        if (displaySpinners) {
            btnShowSpinners.setImageResource(R.drawable.resized_tick);
        } else {
            btnShowSpinners.setImageResource(R.drawable.resized_cross);
        }

    }

    // Save states for hardware functions to sharedPreferences
    private void setPrefs(String id, boolean value) {
        try {
            SharedPreferences prefs = getActivity().getSharedPreferences("prefs", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = prefs.edit();
            editor.putBoolean(id, value);
            editor.apply();
        } catch (Exception e ) {
            // Failures are logged whatever the logging flag says and are otherwise ignored, so the
            // cached flag stays unchanged.
            Log.d("console", "error at setPrefs", e);
        }
    }

    private void showReadings (final String jsonString) {
        // Updates number fields with data in json string
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JSONObject ecuData;

                try {

                    // A missing or malformed string makes this parse fail, and the catch skips the
                    // whole update.
                    ecuData = new JSONObject(jsonString);

                    // Each block checks its own keys, so a partial message updates only the fields
                    // it contains.
                    if (ecuData.has("distancePerPulseMm")) {

                        // Convert to metres from millimetres
                        double distancePerPulse = ecuData.getDouble("distancePerPulseMm") / 1000.0;

                        EditText tvDistancePerPulse = getView().findViewById(R.id.editTextSettingsDistanceCal);
                        // Leaves the field alone while it has focus, so an incoming reading does
                        // not overwrite what the user is typing.
                        if (!tvDistancePerPulse.hasFocus()) {
                            // Locale.US forces a dot as the decimal mark, which Double.parseDouble
                            // accepts when the value is sent back; 1003 mm shows as 1.003.
                            tvDistancePerPulse.setText(String.format(Locale.US,"%.3f",distancePerPulse));
                        }

                    }

                    // Speed needs both the pulse rate and the distance per pulse, so both keys
                    // must be present.
                    if (ecuData.has("beltSensorPpsX100") && ecuData.has("distancePerPulseMm")) {

                        double beltSensorPpsX100 = ecuData.getDouble("beltSensorPpsX100");
                        double distancePerPulseMm = ecuData.getDouble("distancePerPulseMm");

                        // Convert pulses per second x100 to pulses per second
                        double beltSensorPPS = beltSensorPpsX100 / 100.0;

                        // Convert to speed in kph
                        double beltSpeedKph = beltSensorPPS * distancePerPulseMm * 0.0036;

                        // Pulses per second times millimetres per pulse gives mm/s, and 1 mm/s is
                        // 0.0036 km/h. For example, ppsX100 2500 is 25 pps, which at 100 mm per
                        // pulse gives 2500 mm/s, shown as 9.0.
                        TextView tvMachineSpeed = getView().findViewById(R.id.textViewSettingsMachineSpeed);
                        tvMachineSpeed.setText(String.format(Locale.US,"%.1f",beltSpeedKph));

                    }

                    if (ecuData.has("networkName")) {

                        String networkName = ecuData.getString("networkName");

                        TextView tvSsid = getView().findViewById(R.id.textViewSettingsSsid);
                        // The network name is shown as received, with no formatting.
                        tvSsid.setText(networkName);
                    }

                } catch (Exception e ) {
                    if (logging) Log.d("console", "error at showReadings\n" + e);
                }

            }
        });

    }

    public void toastMessage(String messageString) {

        // Message to display on tablet
        try {
            // Cancelling the previous toast makes a new message replace it instead of queueing
            // behind it.
            if (toast != null) {
                toast.cancel();
            }

            // The application context is used; Gravity.TOP with a y offset of 30 places the toast
            // near the top of the screen.
            toast = Toast.makeText(getActivity().getApplicationContext(), messageString, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.TOP,0,30);

            // Change appearance of toast
            View toastView = toast.getView();
            // If getView() returns null, this line throws, and the catch logs it, so no toast is
            // shown.
            toastView.setBackgroundColor(Color.argb(255,245,245,245));
            toastView.setPadding(60,50,60,50);

            // Change text style

            TextView toastText = toastView.findViewById(android.R.id.message);
            toastText.setShadowLayer(0,0,0,0);
            toastText.setTextColor(Color.rgb(80,80,80));
            toastText.setTextSize(30);
            toastText.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);

            toast.show();
        } catch (Exception e) {
            Log.d("console", "error at toastMessage", e);
        }
    }


}
