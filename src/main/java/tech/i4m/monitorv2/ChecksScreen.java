/*
 * Displays diagnostic readings on a checks page from two sources that carry the same JSON string
 * under the key "data": the fragment's arguments once its view exists, and "checks" broadcasts
 * while the fragment is started. Both paths end in showReadings, which moves to the UI thread,
 * parses the JSON and updates only the text views whose keys are present. A partial message
 * therefore leaves the other fields showing their last values. The receiver is registered in
 * onStart and unregistered in onStop, so broadcast updates arrive only between those two calls.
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
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import java.util.Locale;

import org.json.JSONObject;

public class ChecksScreen extends Fragment {

    /**
     * Gates all debug output in this class; while it is false, parse and unregister failures leave
     * no trace.
     */
    private boolean logging = false;

    /**
     * Forwards each matching broadcast's "data" extra to showReadings; senders must attach extras,
     * since getExtras() is dereferenced directly and outside showReadings' catch.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            String jsonString = intent.getExtras().getString("data");
            showReadings(jsonString);
        }
    };

    /**
     * Matches only the "checks" action; registering with RECEIVER_NOT_EXPORTED means broadcasts
     * from other apps are not delivered to the receiver.
     */
    private IntentFilter filter = new IntentFilter("checks");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is not attached here because the fragment manager adds the returned view
        // itself.
        return inflater.inflate(R.layout.fragment_checks_screen, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Fills the page from the values supplied at creation, so fields have content before the
        // first broadcast; the fragment must be created with arguments holding a "data" string.
        String jsonString = getArguments().getString("data");
        showReadings(jsonString);
    }

    @Override
    public void onStart() {

        // Registering here and removing in onStop keeps registration paired with the started
        // state, so no receiver outlives a stopped fragment.
        super.onStart();

        // Listen for "checks" broadcasts carrying new readings
        ContextCompat.registerReceiver(getActivity(), broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    public void onStop() {
        super.onStop();

        // Stop listening for "checks" broadcasts
        if (broadcastReceiver != null) {
            // unregisterReceiver throws IllegalArgumentException for a receiver that is not
            // registered; catching it keeps onStop from crashing if registration never happened.
            try {
                getActivity().unregisterReceiver(broadcastReceiver);
            } catch (Exception e) {
                if (logging) Log.d("console", "Error unregistering broadcast receiver");
                if (logging) e.printStackTrace();
            }
        }
    }

    /**
     * Broadcast and lifecycle paths both arrive here; runOnUiThread runs the task at once when
     * already on the UI thread and otherwise posts it there, where views may be touched.
     */
    private void showReadings(final String jsonString) {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Each key is optional and updates only its own view; a parse failure, a
                    // wrong-type value or a missing view throws, which skips every later field
                    // while fields already set keep their new text.
                    JSONObject ecuData = new JSONObject(jsonString);

                    if (ecuData.has("batteryVoltageX10")){
                        int batteryVoltageX10 = ecuData.getInt("batteryVoltageX10");
                        // The value arrives scaled by ten: 125 becomes 12.5 and shows as "12.50";
                        // Locale.US keeps a decimal point whatever the device locale.
                        double batteryVoltage = batteryVoltageX10 / 10.0;
                        TextView textViewChecksSystemPower = getView().findViewById(R.id.textViewChecksSystemPower);
                        textViewChecksSystemPower.setText(String.format(Locale.US, "%.2f",batteryVoltage));
                    }

                    if (ecuData.has("hardwareVer")){
                        // Version strings are shown verbatim; getString coerces a numeric value to
                        // text rather than failing.
                        String hardwareVer = ecuData.getString("hardwareVer");
                        TextView textViewChecksSystemHardware = getView().findViewById(R.id.textViewChecksSystemHardware);
                        textViewChecksSystemHardware.setText(hardwareVer);
                    }

                    if (ecuData.has("softwareVer")){
                        String softwareVer = ecuData.getString("softwareVer");
                        TextView textViewChecksSystemSoftware = getView().findViewById(R.id.textViewChecksSystemSoftware);
                        textViewChecksSystemSoftware.setText(softwareVer);
                    }

                    if (ecuData.has("rawLoadcell0")){
                        // Raw loadcell counts are shown unscaled as whole numbers.
                        int rawLoadcell0 = ecuData.getInt("rawLoadcell0");
                        TextView textViewChecksLoadcells0 = getView().findViewById(R.id.textViewChecksLoadcells0);
                        textViewChecksLoadcells0.setText(String.format(Locale.US, "%d",rawLoadcell0));
                    }

                    if (ecuData.has("rawLoadcell1")){
                        int rawLoadcell1 = ecuData.getInt("rawLoadcell1");
                        TextView textViewChecksLoadcells1 = getView().findViewById(R.id.textViewChecksLoadcells1);
                        textViewChecksLoadcells1.setText(String.format(Locale.US, "%d",rawLoadcell1));
                    }

                    if (ecuData.has("rawLoadcell2")){
                        int rawLoadcell2 = ecuData.getInt("rawLoadcell2");
                        TextView textViewChecksLoadcells2 = getView().findViewById(R.id.textViewChecksLoadcells2);
                        textViewChecksLoadcells2.setText(String.format(Locale.US, "%d",rawLoadcell2));
                    }

                    if (ecuData.has("rawLoadcell3")){
                        int rawLoadcell3 = ecuData.getInt("rawLoadcell3");
                        TextView textViewChecksLoadcells3 = getView().findViewById(R.id.textViewChecksLoadcells3);
                        textViewChecksLoadcells3.setText(String.format(Locale.US, "%d",rawLoadcell3));
                    }

                    if (ecuData.has("resolvedLoadcellAdc")){
                        int resolvedLoadcellAdc = ecuData.getInt("resolvedLoadcellAdc");
                        TextView textViewChecksLoadcellsResolved = getView().findViewById(R.id.textViewChecksLoadcellsResolved);
                        textViewChecksLoadcellsResolved.setText(String.format(Locale.US, "%d",resolvedLoadcellAdc));
                    }

                    if (ecuData.has("loadcellAdcZero")){
                        int loadcellAdcZero = ecuData.getInt("loadcellAdcZero");
                        TextView textViewChecksLoadcellsZero = getView().findViewById(R.id.textViewChecksLoadcellsZero);
                        textViewChecksLoadcellsZero.setText(String.format(Locale.US, "%d",loadcellAdcZero));
                    }

                    if (ecuData.has("loadcellAdcSpan")){
                        int loadcellAdcSpan = ecuData.getInt("loadcellAdcSpan");
                        TextView textViewChecksLoadcellsSpan = getView().findViewById(R.id.textViewChecksLoadcellsSpan);
                        textViewChecksLoadcellsSpan.setText(String.format(Locale.US, "%d",loadcellAdcSpan));
                    }

                    if (ecuData.has("weightSpanKg")){
                        // Weights are shown as whole kilograms exactly as received.
                        int weightSpanKg = ecuData.getInt("weightSpanKg");
                        TextView textViewChecksLoadcellsWeightSpan = getView().findViewById(R.id.textViewChecksLoadcellsWeightSpan);
                        textViewChecksLoadcellsWeightSpan.setText(String.format(Locale.US, "%d",weightSpanKg));
                    }

                    if (ecuData.has("weightOffsetKg")){
                        int weightOffsetKg = ecuData.getInt("weightOffsetKg");
                        TextView textViewChecksLoadcellsWeightOffset = getView().findViewById(R.id.textViewChecksLoadcellsWeightOffset);
                        textViewChecksLoadcellsWeightOffset.setText(String.format(Locale.US, "%d",weightOffsetKg));
                    }

                    if (ecuData.has("hopperKg")){
                        int hopperKg = ecuData.getInt("hopperKg");
                        TextView textViewChecksLoadcellsDisplayWeight = getView().findViewById(R.id.textViewChecksLoadcellsDisplayWeight);
                        textViewChecksLoadcellsDisplayWeight.setText(String.format(Locale.US, "%d",hopperKg));
                    }

                    if (ecuData.has("spinnerSensorPpsX100")){
                        // Integer division truncates, so results step by ten: 1234 gives 1234*60 =
                        // 74040, then /1000 = 74, then *10 = 740. Multiplying first overflows int
                        // for inputs above 35791394.
                        int spinnerRpm = (ecuData.getInt("spinnerSensorPpsX100") * 60 )/ 1000 * 10;
                        TextView textViewChecksSpinnerSpeed = getView().findViewById(R.id.textViewChecksSpinnerSpeed);
                        textViewChecksSpinnerSpeed.setText(String.format(Locale.US, "%d",spinnerRpm));
                    }

                    if (ecuData.has("beltSensorPpsX100")){
                        // Reading as a double keeps the fraction through the division by 100: 1234
                        // becomes 12.34 and shows as "12.3" with one decimal.
                        double beltSensorHz = ecuData.getDouble("beltSensorPpsX100") / 100;
                        TextView textViewChecksBeltSensorHz = getView().findViewById(R.id.textViewChecksBeltSensorHz);
                        textViewChecksBeltSensorHz.setText(String.format(Locale.US, "%.1f",beltSensorHz));
                    }

                } catch (Exception e) {
                    // Swallowing the exception leaves the screen with its earlier values; nothing
                    // is reported unless logging is true.
                    if (logging) Log.d("console", "error at showReadings\n" + e);
                }
            }
        });
    }
}
