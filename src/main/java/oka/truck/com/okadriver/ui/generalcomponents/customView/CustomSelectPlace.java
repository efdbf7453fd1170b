/*
 * Combines an address field, a map button and an error label, all found in an activity, into one
 * input that also stores coordinates. Every edit of the address reruns checkInputText with the
 * message given to the constructor, so the error label tracks whether the trimmed text is empty.
 * setData fills in the coordinates and the address at once, and its setText also fires that
 * validation.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.annotation.SuppressLint;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

public class CustomSelectPlace {

    private EditText address;
    private Button openMap;
    private TextView error;
    /**
     * These stay null until setLat, setLng or setData is called.
     */
    private String lat, lng;

    public CustomSelectPlace(AppCompatActivity activity, int address, int openMap, int error, int image_error, String txt) {

        this.address = activity.findViewById(address);
        this.openMap = activity.findViewById(openMap);
        this.error = activity.findViewById(error);

        this.openMap.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });


        // Validates after every change to the address text, so the error label updates as the user
        // types or deletes.
        this.address.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {


            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {


            }

            @Override
            public void afterTextChanged(Editable s) {

                checkInputText(txt);

            }
        });
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLng() {
        return lng;
    }

    public void setLng(String lng) {
        this.lng = lng;
    }

    public EditText getAddress() {
        return address;
    }

    public void setAddress(EditText address) {
        this.address = address;
    }

    public Button getOpenMap() {
        return openMap;
    }

    public void setOpenMap(Button openMap) {
        this.openMap = openMap;
    }

    public TextView getError() {
        return error;
    }

    public void setError(TextView error) {
        this.error = error;
    }

    /**
     * Returns true when the address is non-empty. An address of only whitespace counts as empty
     * because getAddressStr trims it. INVISIBLE hides the label but keeps its space, so the layout
     * does not shift when the error comes and goes.
     */
    @SuppressLint("SetTextI18n")
    public boolean checkInputText(String errorMessage) {

        if (getAddressStr().isEmpty()) {

            error.setVisibility(View.VISIBLE);
            error.setText(errorMessage);
            return false;

        } else {

            error.setVisibility(View.INVISIBLE);
            error.setText("");
            return true;
        }
    }

    /**
     * Setting the address text triggers the watcher, so validation runs here too.
     */
    public void setData(String lat,String lng,String address){
        setLat(lat);
        setLng(lng);
        getAddress().setText(address);
    }

    public String getAddressStr(){
        return address.getText().toString().trim();
    }
}
