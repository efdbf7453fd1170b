/*
 * A tab that shows whether it is open or closed by swapping its icon and label color, and that
 * keeps only one tab of a shared list open at a time. Each click calls open, which closes the
 * other open tab and fires the ClickTab callback.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import java.util.List;

import oka.truck.com.okadriver.R;

public class CustomTabIcon extends CustomTab {

    private ImageView image;
    int openImageRes, closeImageRes;

    List<CustomTabIcon> tabs;

    public CustomTabIcon(View view, int image, int text, int clicker, List<CustomTabIcon> tabs, boolean isOpen, Context context
            , ClickTab clickTab, int openImageRes, int closeImageRes) {


        super(view, text, clicker, isOpen, context, clickTab);

        this.image = view.findViewById(image);

        this.context = context;

        this.closeImageRes = closeImageRes;
        this.openImageRes = openImageRes;

        this.clickTab = clickTab;

        this.tabs = tabs;

        // This applies the initial look; when the tab starts open, the callback fires during
        // construction.
        if (checkOpen)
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

        // The loop stops at the first other open tab. It relies on at most one tab being open,
        // which holds as long as every tab in the list opens through this method.
        for (CustomTabIcon t : tabs) {
            if (t.checkOpen && t != this) {

                t.close();

                break;
            }
        }
        image.setImageResource(openImageRes);
        text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        // This fires even when the tab is already open, because a click always calls open.
        clickTab.onClickTab();

        checkOpen = true;
    }

    @Override
    public void close() {
        image.setImageResource(closeImageRes);
        text.setTextColor(context.getResources().getColor(R.color.coloroff));
        checkOpen = false;
    }
}
