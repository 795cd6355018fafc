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
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Hectare counter and spread width setup. It reads "hectares" broadcasts and keeps the latest
 * product pointer, counter and factor for the calibration sums in the editor listeners.
 */
public class SetupHectaresScreen extends Fragment {

    private boolean logging = false;

    // Variables for json string to send to hardware unit
    private int productPointer = 0;
    /**
     * Unscaled values: hectares and a plain factor. Zero means no reading has arrived yet, and it
     * blocks the factor recalculation below.
     */
    private double hectareCounter = 0;
    private double hectareFactor = 0;

    // Declare handler to send messages to hardware unit
    private MyFragmentToActivityHandler dataPasser;

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            String jsonString = intent.getExtras().getString("data");

            showReadings (jsonString);
        }
    };

    // Filter for hectares broadcasts
    private IntentFilter filter = new IntentFilter("hectares");

    public SetupHectaresScreen() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_setup_hectares_screen, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View rootView, Bundle savedInstanceState) {
        super.onViewCreated(rootView, savedInstanceState); // Call superclass method

        String jsonString = getArguments().getString("data");
        showReadings (jsonString);

    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);

        //Configure communication between activity and fragment
        try {
            dataPasser = (MyFragmentToActivityHandler) context;
        } catch (Exception e) {
            if (logging) Log.d("console", "Error attaching MyFragmentToActivityHandler");
            if (logging) e.printStackTrace();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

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

    private void showReadings (final String jsonString) {
        // Updates number fields with data in json string
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {

                JSONObject ecuData;
                JSONArray innerJsonArr;

                try {
                    ecuData = new JSONObject(jsonString);

                    if (ecuData.has("productPointer")) {
                        // Must be read before "storedWidths" in the same message, because the
                        // width lookup indexes with it. The spread width post also sends it.
                        productPointer = ecuData.getInt("productPointer");
                    }

                    if (ecuData.has("storedWidths")) {

                        innerJsonArr = ecuData.getJSONArray("storedWidths");

                        ArrayList<Double> storedWidths = new ArrayList<>();
                        double width;
                        double displayWidth;

                        int numProducts = innerJsonArr.length();
                        for (int i = 0; i < numProducts; i++) {
                            width = innerJsonArr.getDouble(i);
                            storedWidths.add(width);
                        }

                        // Get spreading width from array list of stored widths in centimetres
                        displayWidth = storedWidths.get(productPointer) / 100;

                        // Set the text of the spread width edit text
                        MyEditTextAutoClear tvSpreadWidth = getView().findViewById(R.id.editTextSetupHectaresSpreadWidth);
                        if (!tvSpreadWidth.hasFocus()) {
                            tvSpreadWidth.setText(String.format(Locale.US,"%.2f", displayWidth));
                        }

                    }

                    if (ecuData.has("haCounterTwoX1000000")) {

                        // Get hectares in castable double format, convert from haCounterTwoX1000000

                        double hectareCounterDouble = ecuData.getDouble("haCounterTwoX1000000");
                        // 12500000 → 12.5 ha.
                        hectareCounter = hectareCounterDouble / 1000000;

                        EditText edDisplayHectares = getView().findViewById(R.id.editTextSetupHectaresCal);
                        if (!edDisplayHectares.hasFocus()) {
                            edDisplayHectares.setText(String.format(Locale.US, "%.1f", hectareCounter));
                        }

                    }

                    if (ecuData.has("hectareFactorX1000")) {

                        // Get hectare factor in double format, convert from hectareFactorX1000

                        double hectareFactorDouble = ecuData.getDouble("hectareFactorX1000");
                        hectareFactor = hectareFactorDouble / 1000;

                    }


                } catch (Exception e ) {
                    if (logging) Log.d("console", "error at showReadings\n" + e);
                }

            }
        });

    }

    private void initInputs() {

        // Buttons

        Button btnZero = getView().findViewById(R.id.buttonSetupHectaresZero);
        btnZero.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                int postID = getContext().getResources().getInteger(R.integer.zeroHectares);
                // Zeroing takes no payload, so "data" is sent as null.
                String jsonString = MyJsonHandler.getJsonString(postID);
                dataPasser.communicate(jsonString);

            }
        });

        // Spreading width edit text input field

        final MyEditTextAutoClear etSpreadWidth = getView().findViewById(R.id.editTextSetupHectaresSpreadWidth);
        etSpreadWidth.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String string = etSpreadWidth.getText().toString();
                    double spreadWidthDouble = 0;

                    if (!TextUtils.isEmpty(string)) {
                        try {
                            spreadWidthDouble = Double.parseDouble(string);
                        } catch (NumberFormatException e) {
                            // Text that is no number, such as a lone ".", sends nothing.
                            etSpreadWidth.clearFocus();
                            return false;
                        }
                    }

                    // Metres are sent as whole centimetres, truncated: 2.509 → 250. The point is
                    // moved in decimal, so 2.3 stays 230.
                    int newSpreadWidthX100 = (int) BigDecimal.valueOf(spreadWidthDouble).movePointRight(2).doubleValue();

                    // Get post id from integer resources
                    int postID = getContext().getResources().getInteger(R.integer.productSpreadWidth);
                    String jsonString = MyJsonHandler.getJsonStringProduct(postID, productPointer, newSpreadWidthX100);
                    dataPasser.communicate(jsonString);

                    etSpreadWidth.clearFocus(); //remove focus from text input field

                }
                return false;
            }

        });

        final EditText inputCal = getView().findViewById(R.id.editTextSetupHectaresCal);
        inputCal.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {

                    String string = inputCal.getText().toString();
                    double desiredHectares = 0;
                    int newHectareCounterX1000000;
                    // 1000 means a factor of 1.0. It is sent whenever a scaled factor cannot be
                    // worked out.
                    int newHectareFactorX1000 = 1000;

                    // Empty input sends nothing; it only clears focus.
                    if (!TextUtils.isEmpty(string)) {

                        try {
                            desiredHectares = Double.parseDouble(string);
                        } catch (NumberFormatException e) {
                            // Text that is no number, such as a lone ".", sends nothing.
                            inputCal.clearFocus();
                            return false;
                        }
                        // An int at this scale holds at most about 2147 ha.
                        newHectareCounterX1000000 = (int) BigDecimal.valueOf(desiredHectares).movePointRight(6).doubleValue();

                        // Entering 0, or having no counter or factor yet, keeps the factor at
                        // 1000. This also avoids dividing by a zero counter.
                        if (desiredHectares != 0 && hectareCounter != 0 && hectareFactor != 0) {
                            // The new factor is the old factor scaled by desired over current. For
                            // example, with counter 8.0, factor 1.5 and desired 10.0: 10 / 8 × 1.5
                            // × 1000 = 1875. The point is moved in decimal, so entering the current
                            // hectares keeps the factor.
                            newHectareFactorX1000 = (int) BigDecimal.valueOf(desiredHectares / hectareCounter * hectareFactor).movePointRight(3).doubleValue();
                        }

                        // Post new total hectares to hardware unit
                        int postID = getContext().getResources().getInteger(R.integer.calHectaresTwo);
                        String jsonString = MyJsonHandler.getJsonStringCalHectares(postID, newHectareFactorX1000, newHectareCounterX1000000);
                        dataPasser.communicate(jsonString);

                    }

                    // Clear focus from edit text
                    inputCal.clearFocus();

                }
                return false;
            }

        });


    }


}
