/*
 * Shows a five-star rating by wrapping the star1 to star5 image views inside a given view in
 * StarRat objects and filling them from a count.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;

public class CustomRatBar {

    List<StarRat> stars = new ArrayList<>();


    public CustomRatBar(View view) {

        stars.add(new StarRat(view.findViewById(R.id.star1)));
        stars.add(new StarRat(view.findViewById(R.id.star2)));
        stars.add(new StarRat(view.findViewById(R.id.star3)));
        stars.add(new StarRat(view.findViewById(R.id.star4)));
        stars.add(new StarRat(view.findViewById(R.id.star5)));

    }

    /**
     * Example: a count of 3 fills stars 1 to 3 and empties stars 4 and 5; a count above 5 fills
     * all five, and the second loop does not run.
     */
    public void setRat(int count) {

        // fill the first count stars, empty the rest
        for (int j = 0; j < count && j < stars.size(); j++) {
            stars.get(j).setCheckRat(true);
        }
        for (int i = count; i < 5; i++) {
            stars.get(i).setCheckRat(false);
        }
    }
}
