/*
 * Base for tab buttons that holds a label, a clickable button, the open state, a context for
 * colors and the ClickTab callback. open and close do nothing here. CustomTabIcon and
 * CustomTabLine override them and attach the click listener.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

public class CustomTab {
    TextView text;
    Button clicker;

    boolean checkOpen;

    Context context;

    ClickTab clickTab;

    public CustomTab(View view, int text, int clicker, boolean isOpen, Context context, ClickTab clickTab) {

        this.checkOpen = isOpen;
        this.context = context;
        this.clickTab = clickTab;

        this.text = view.findViewById(text);
        this.clicker = view.findViewById(clicker);
    }

    public void close() {
    }

    public void open() {
    }

}
