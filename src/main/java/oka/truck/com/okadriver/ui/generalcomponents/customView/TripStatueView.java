/*
 * Drives five trip steps bound to the view1 to view5, text1 to text5 and image1 to image5 ids, all
 * starting in the waiting state.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;

public class TripStatueView {

    private List<StatueView> statueViews = new ArrayList<>();


    public TripStatueView(Activity context) {

        statueViews.add(new StatueView(R.id.view1, R.id.text1, R.id.image1, context));
        statueViews.add(new StatueView(R.id.view2, R.id.text2, R.id.image2, context));
        statueViews.add(new StatueView(R.id.view3, R.id.text3, R.id.image3, context));
        statueViews.add(new StatueView(R.id.view4, R.id.text4, R.id.image4, context));
        statueViews.add(new StatueView(R.id.view5, R.id.text5, R.id.image5, context));

    }

    /**
     * index is 1-based: steps before it become complete, the step at index becomes in progress,
     * and later steps are left as they are. Example: an index of 3 completes steps 1 and 2 and
     * puts step 3 in progress. An index of 0 or above 5 throws, and the catch swallows the
     * exception after any earlier steps have already changed.
     */
    public void setStatue(int index, Activity context) {
        try {

            for (int i = 0; i < index - 1; i++) {

                statueViews.get(i).complete(context);

            }

            statueViews.get(index - 1).inProgress(context);

        }catch (Exception e){

        }
    }
}
