/*
 * Turns a button into a picker that opens a titled, non-cancelable dialog listing strings and
 * writes the chosen entry into a text view. The choice is also kept in value, which callers read
 * with getValue or check with isEmpty before submitting. Each button click inflates a new layout
 * and builds a new dialog, so no dialog state carries over between openings.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.app.Activity;
import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;

public class ListDialog {

    /**
     * "" means nothing has been picked yet; the cancel button leaves the value unchanged.
     */
    private String value = "";

    public ListDialog(View view, int button, int text, final Activity context, String title, final List<String> strings) {
        Button pickButton = view.findViewById(button);
        final TextView text_pick = view.findViewById(text);

        pickButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                View st = context.getLayoutInflater().inflate(R.layout.layout_list_dialog, null);

                final AlertDialog dialog = new AlertDialog.Builder(context).create();

                FontAndLanguage.setFont(context, st);

                // Back presses and touches outside the dialog cannot dismiss it, so it only closes
                // through an item pick or the cancel button.
                dialog.setCancelable(false);

                dialog.setView(st);

                final ListView listView = st.findViewById(R.id.list_of);

                listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, strings));

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                        // position indexes strings directly, because the adapter shows that same
                        // list in the same order.
                        value = strings.get(position);

                        text_pick.setText(value);
                        dialog.dismiss();


                    }
                });


                TextView titleList = st.findViewById(R.id.title);

                titleList.setText(title);

                st.findViewById(R.id.cancel_dialog).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        dialog.dismiss();

                    }
                });

                dialog.show();
            }
        });

    }

    public String getValue() {
        return value;
    }

    /**
     * Changes only the field, not the text shown in the text view.
     */
    public void setValue(String value) {
        this.value = value;
    }

    /**
     * Returns true and shows the hint as a toast when nothing has been picked, so callers can stop
     * when it returns true.
     */
    public boolean isEmpty(Context context, String hint) {

        if (value.isEmpty()) {

            Toast.makeText(context, hint, Toast.LENGTH_SHORT).show();

            return true;

        }
        return false;

    }

}
