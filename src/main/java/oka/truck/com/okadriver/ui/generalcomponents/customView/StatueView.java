/*
 * One step of a trip progress strip, made of a bar view, a label and an icon that are recolored
 * together for the waiting, in-progress and complete states. Construction looks up the three views
 * in the activity and applies the waiting look. TripStatueView then moves steps forward with
 * inProgress and complete.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import oka.truck.com.okadriver.R;

public class StatueView {


    private View view;
    private TextView text;
    private ImageView image;

    /**
     * The constructor is package-private, and the three ids must exist in the activity's current
     * layout.
     */
    StatueView(int view, int text, int image, Activity context) {

        this.view = context.findViewById(view);
        this.text = context.findViewById(text);
        this.image = context.findViewById(image);

        waiting(context);

    }

    /**
     * waiting is private and only called from the constructor, so a step cannot be put back into
     * waiting afterwards.
     */
    private void waiting(Activity context) {
        this.view.setBackgroundColor(context.getResources().getColor(R.color.colordarkops));
        this.text.setTextColor(context.getResources().getColor(R.color.colordarkops));
        this.image.setImageResource(R.drawable.tripstatus_next);

    }

    void inProgress(Activity context) {
        this.view.setBackgroundColor(context.getResources().getColor(R.color.colorred));
        this.text.setTextColor(context.getResources().getColor(R.color.colorred));
        this.image.setImageResource(R.drawable.tripstatus_inprogress1);
    }

    void complete(Activity context) {
        this.view.setBackgroundColor(context.getResources().getColor(R.color.colorAccent));
        this.text.setTextColor(context.getResources().getColor(R.color.colorAccent));
        this.image.setImageResource(R.drawable.tripstatus_done);

    }
}
