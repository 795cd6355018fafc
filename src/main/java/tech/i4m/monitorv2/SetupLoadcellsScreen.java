/*
 * An Android fragment that shows which of four loadcell channels are enabled and sends loadcell
 * calibration commands to the host activity. Readings arrive as JSON strings, first from the
 * fragment arguments when the view is created and then from "loadcells" broadcasts while the
 * fragment is started. showReadings parses each string on the UI thread, updates the channel
 * images and caches hopperKg, weightOffsetKg and an average raw reading. The listeners set in
 * initInputs read those cached fields, build JSON through MyJsonHandler and pass it to the
 * activity through dataPasser, which onAttach sets.
 */
package tech.i4m.monitorv2;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import org.json.JSONObject;

public class SetupLoadcellsScreen extends Fragment {

    // VARIABLES
        // Logging
            private boolean logging = false;

        // InterFragment Communication
            private MyFragmentToActivityHandler dataPasser;

        // Broadcast Receiver
            private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // The payload is the JSON text under the "data" extra; showReadings moves the work
                // onto the UI thread itself, so this callback does no view work.
                String jsonString = intent.getExtras().getString("data");
                showReadings(jsonString);
            }
        };
            // Filter reduces the type of broadcasts received
            private IntentFilter filter = new IntentFilter("loadcells");



        // State logic
            private int hopperKg = 0;
            /**
             * Echoed from the readings and used by quick zero as the base for the new offset; both
             * values stay 0 until a reading carries the key.
             */
            private int weightOffsetKg = 0;
            /**
             * Stays null until all eight channel keys arrive together with at least one channel
             * enabled; while null, the calZero and calSpan inputs send nothing.
             */
            private Integer loadcellAverage = null;





    // CONSTUCTOR
    public SetupLoadcellsScreen() {
        // Required empty public constructor
    }

    // METHODS
    @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container,
                                 Bundle savedInstanceState) {
            // Inflate the layout for this fragment
            return inflater.inflate(R.layout.fragment_setup_loadcells, container, false);
        }


    /**
     * Runs before onStart, so the view and initial readings exist before listeners are attached
     * and broadcasts start arriving. The creator must supply a "data" argument string.
     */
    @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            super.onViewCreated(view, savedInstanceState);

            // get json from main activity
            String jsonString = getArguments().getString("data");
            showReadings(jsonString);


    }


    @Override
        public void onAttach(Context context) {
            super.onAttach(context);
            try {
                // The cast fails if the host activity does not implement
                // MyFragmentToActivityHandler; dataPasser then stays null and the error is only
                // logged when logging is true.
                dataPasser = (MyFragmentToActivityHandler) context;
            } catch(Exception e) {
                if(logging){ Log.d("console","Error attaching MyFragmentToActivityHandler"); }
                if(logging){e.printStackTrace();}
            }
        }


        /**
         * Listener setup and receiver registration both happen here rather than in onCreateView.
         * RECEIVER_NOT_EXPORTED limits delivery to broadcasts sent from within this app. Because
         * onStart runs again after each onStop, initInputs is called again and its
         * setOn...Listener calls replace the earlier listeners.
         */
        @Override
        // called when android brings the app into focus/visible
        public void onStart() {
            super.onStart();
            // init button actions
            initInputs();
            // start listening for broadcasts according to filter
            ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
        }


        @Override
        public void onStop() {
            super.onStop();
            if (broadcastReceiver != null) {
                try {
                    // Pairs with the registration in onStart. Unregistering a receiver that is not
                    // registered throws IllegalArgumentException, which the catch absorbs.
                    getActivity().unregisterReceiver(broadcastReceiver);
                } catch (Exception e) {
                    if(logging){ Log.d("console","Error unregistering broadcast receiver"); }
                    if(logging){e.printStackTrace();}
                }
            }
        }


        @Override
        public void onDetach() {
            // Drops the activity reference so the fragment does not hold the activity after
            // detaching.
            dataPasser = null;
            super.onDetach();
        }




    /**
     * Every key is optional: a missing key leaves the matching image or field untouched. A
     * malformed string or a value of the wrong type throws inside the runnable. The catch then
     * ends the update, and changes already made earlier in the same call stay in place.
     */
    private void showReadings(String jsonString) {

        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    JSONObject ecuData = new JSONObject(jsonString);

                    // Hopper
                    if (ecuData.has("hopperKg")) {
                        // Cached so quick zero can compute a new offset from the latest reported
                        // weight without waiting for another reading.
                        hopperKg = ecuData.getInt("hopperKg");
                    }
                    if (ecuData.has("weightOffsetKg")) {
                        weightOffsetKg = ecuData.getInt("weightOffsetKg");
                    }

                    // display current state of loadcell channels
                    if(ecuData.has("useLoadcell0")){
                        // A true flag shows the tick drawable and a false flag shows the cross.
                        // This is the only place the channel images change, so a channel button's
                        // new state appears only once a later reading reports it.
                        boolean useLoadcell0 = ecuData.getBoolean("useLoadcell0");
                        ImageButton btnLoadcell0 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel0);
                        if(useLoadcell0){ btnLoadcell0.setImageResource(R.drawable.resized_tick); }
                        else{ btnLoadcell0.setImageResource(R.drawable.resized_cross); }
                    }
                    if(ecuData.has("useLoadcell1")){
                        boolean useLoadcell1 = ecuData.getBoolean("useLoadcell1");
                        ImageButton btnLoadcell1 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel1);
                        if(useLoadcell1){ btnLoadcell1.setImageResource(R.drawable.resized_tick); }
                        else{ btnLoadcell1.setImageResource(R.drawable.resized_cross); }
                    }
                    if(ecuData.has("useLoadcell2")){
                        boolean useLoadcell2 = ecuData.getBoolean("useLoadcell2");
                        ImageButton btnLoadcell2 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel2);
                        if(useLoadcell2){ btnLoadcell2.setImageResource(R.drawable.resized_tick); }
                        else{ btnLoadcell2.setImageResource(R.drawable.resized_cross); }
                    }
                    if(ecuData.has("useLoadcell3")){
                        boolean useLoadcell3 = ecuData.getBoolean("useLoadcell3");
                        ImageButton btnLoadcell3 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel3);
                        if(useLoadcell3){ btnLoadcell3.setImageResource(R.drawable.resized_tick); }
                        else{ btnLoadcell3.setImageResource(R.drawable.resized_cross); }
                    }

                    // calculate our best guess for what should be set to 'zero'
                    if (ecuData.has("useLoadcell0") && ecuData.has("useLoadcell1") && ecuData.has("useLoadcell2") && ecuData.has("useLoadcell3") &&
                            ecuData.has("rawLoadcell0") && ecuData.has("rawLoadcell1") && ecuData.has("rawLoadcell2") && ecuData.has("rawLoadcell3")) {
                        // The average is computed only when all eight keys are present. A partial
                        // message leaves the previous loadcellAverage in place rather than
                        // averaging a subset.
                        boolean useLoadcell0 = ecuData.getBoolean("useLoadcell0");
                        boolean useLoadcell1 = ecuData.getBoolean("useLoadcell1");
                        boolean useLoadcell2 = ecuData.getBoolean("useLoadcell2");
                        boolean useLoadcell3 = ecuData.getBoolean("useLoadcell3");
                        int rawLoadcell0 = ecuData.getInt("rawLoadcell0");
                        int rawLoadcell1 = ecuData.getInt("rawLoadcell1");
                        int rawLoadcell2 = ecuData.getInt("rawLoadcell2");
                        int rawLoadcell3 = ecuData.getInt("rawLoadcell3");
                        int loadcellSum = 0;
                        int count = 0;
                        // Only enabled channels contribute. For example, with channels 0 and 2
                        // enabled at raw 1000 and 1003, the sum is 2003 and the count is 2.
                        if(useLoadcell0){loadcellSum = loadcellSum + rawLoadcell0; count++;}
                        if(useLoadcell1){loadcellSum = loadcellSum + rawLoadcell1; count++;}
                        if(useLoadcell2){loadcellSum = loadcellSum + rawLoadcell2; count++;}
                        if(useLoadcell3){loadcellSum = loadcellSum + rawLoadcell3; count++;}
                        if(count > 0){
                            // Integer division truncates toward zero, so the example above gives
                            // 1001, not 1001.5.
                            loadcellAverage = loadcellSum / count;
                        }
                        else{
                            // no loadcells to use
                            loadcellAverage = null;
                        }
                    }
                }  catch (Exception e) {
                    if(logging){ Log.d("console", "error at showReadings\n" + e); }
                }


            }
        });
    }



    /**
     * Looks up views through getView(), so it must only run while the view exists, as it does from
     * onStart.
     */
    private void initInputs(){
        // quickZero - the name is a bit misleading. all that happens is weightOffsetKg is set to be the offset between 0 and the measured weight
        Button btnLoadcellQuickZero = getView().findViewById(R.id.buttonSetupLoadcellsQuickZero);
        btnLoadcellQuickZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The new offset is the old offset minus the weight currently shown. For example,
                // an offset of 5 with hopperKg at 12 sends -7. Both inputs are the last cached
                // values, so pressing before any reading arrives uses 0 for both.
                int newWeightOffsetKg = weightOffsetKg + (0 - hopperKg);
                // The integer resource is the command identifier passed to MyJsonHandler, and each
                // button here reads its own resource.
                int postID = getContext().getResources().getInteger(R.integer.loadcellQuickZero);
                String jsonString = MyJsonHandler.getJsonString(postID, newWeightOffsetKg);
                dataPasser.communicate(jsonString);

            }
        });

        // display and hide advanced settings
        Button btnAdvancedToggle = getView().findViewById(R.id.buttonSetupLoadcellsAdvancedSettingsToggle);
        btnAdvancedToggle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LinearLayout layoutAdvancedSettings = getView().findViewById(R.id.linearLayoutSetupLoadcellSettingsAdvanced);
                // GONE frees the section's layout space, so each press flips between fully shown
                // and fully removed.
                if(layoutAdvancedSettings.getVisibility() == View.VISIBLE){
                    layoutAdvancedSettings.setVisibility(View.GONE);
                }
                else{
                    layoutAdvancedSettings.setVisibility(View.VISIBLE);
                }
            }
        });

        // calZero - sends the current loadcell average as the zero point
        Button btnLoadcellCalZero = getView().findViewById(R.id.buttonSetupLoadcellsCalZero);
        btnLoadcellCalZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // only do this if we have a value calculated for loadcellAverage
                if(loadcellAverage != null){
                    // Sends the truncated average of the raw readings from the enabled channels as
                    // the zero reference.
                    int postID = getContext().getResources().getInteger(R.integer.loadcellCalZero);
                    String jsonString = MyJsonHandler.getJsonString(postID,loadcellAverage.intValue());
                    dataPasser.communicate(jsonString);
                }
            }
        });

        // calSpan
        final EditText inputLoadcellCalSpan = getView().findViewById(R.id.editTextSetupLoadcellsCalSpan);
        inputLoadcellCalSpan.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
                public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // checking that 'done' was clicked
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    // only do this if we have a value calculated for loadcellAverage
                    if(loadcellAverage != null){
                        // get number in editText
                        String text = inputLoadcellCalSpan.getText().toString();
                        // Empty text leaves the span at 0, so pressing done on an empty field
                        // still sends a span of 0 with the current average.
                        int newCalSpanKg = 0;
                        if(!TextUtils.isEmpty(text)){
                            try {
                                // Any text that is not a plain integer also throws here, for
                                // example "12.5" or "abc", and takes the same no-send path.
                                newCalSpanKg = Integer.parseInt(text);
                            } catch (NumberFormatException e) {
                                // A number too large for an int sends nothing.
                                inputLoadcellCalSpan.clearFocus();
                                return false;
                            }
                        }
                        // calSpan
                        int postID = getContext().getResources().getInteger(R.integer.loadcellCalSpan);
                        // The span command carries both the current average raw reading and the
                        // typed span in kilograms.
                        String jsonString = MyJsonHandler.getJsonStringCalSpanKg(postID,loadcellAverage,newCalSpanKg);
                        dataPasser.communicate(jsonString);

                    }

                    // clear focus
                    inputLoadcellCalSpan.clearFocus();
                }
                // Returning false does not consume the action, so the keyboard still applies its
                // default handling for done after this listener runs.
                return false;
                }
        });


        // channel 0
        ImageButton btnToggleLoadCellChannel0 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel0);
        btnToggleLoadCellChannel0.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The press sends only the channel's command identifier with no value. Whether the
                // channel is on or off is decided outside this fragment and shown when a reading
                // next reports useLoadcell0.
                int postID = getContext().getResources().getInteger(R.integer.loadcellChannel0);
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);
            }
        });

        // channel 1
        ImageButton btnToggleLoadCellChannel1 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel1);
        btnToggleLoadCellChannel1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as channel 0, with channel 1's command identifier; the image
                // follows useLoadcell1 in later readings.
                int postID = getContext().getResources().getInteger(R.integer.loadcellChannel1);
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);
            }
        });

        // channel 2
        ImageButton btnToggleLoadCellChannel2 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel2);
        btnToggleLoadCellChannel2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as channel 0, with channel 2's command identifier; the image
                // follows useLoadcell2 in later readings.
                int postID = getContext().getResources().getInteger(R.integer.loadcellChannel2);
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);
            }
        });

        // channel 3
        ImageButton btnToggleLoadCellChannel3 = getView().findViewById(R.id.imageButtonSetupLoadcellsChannel3);
        btnToggleLoadCellChannel3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as channel 0, with channel 3's command identifier; the image
                // follows useLoadcell3 in later readings.
                int postID = getContext().getResources().getInteger(R.integer.loadcellChannel3);
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);
            }
        });




    }





}
