/*
 * Uses the same one-open-tab scheme as CustomTabIcon, but marks the open tab by showing an
 * underline view and recoloring its label instead of swapping an icon.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;

import java.util.List;

import oka.truck.com.okadriver.R;

public class CustomTabLine extends CustomTab {

    private View line;

    List<CustomTabLine> tabs;

    public CustomTabLine(View view, int line, int text, int clicker, boolean isOpen, Context context
            , ClickTab clickTab, List<CustomTabLine> tabs) {


        super(view, text, clicker, isOpen, context, clickTab);

        this.line = view.findViewById(line);

        this.tabs = tabs;

        // When the tab starts open, the callback fires during construction.
        if (isOpen)
            open();
        else
            close();

        this.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open();
            }
        });


    }

    @Override
    public void open() {

        // Closes the one other open tab so the shared list keeps a single open tab; the tab being
        // built does not need to be in the list yet.
        for (CustomTabLine t : tabs) {
            if (t.checkOpen && t != this) {
                t.close();
                break;
            }
        }

        this.line.setVisibility(View.VISIBLE);
        this.text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        clickTab.onClickTab();

        checkOpen = true;
    }

    @Override
    public void close() {
        // INVISIBLE keeps the line's space, so the tab's height does not change between states.
        this.line.setVisibility(View.INVISIBLE);
        text.setTextColor(context.getResources().getColor(R.color.colordarkops));
        checkOpen = false;
    }


}
