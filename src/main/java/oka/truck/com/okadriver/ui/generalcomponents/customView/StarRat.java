/*
 * Wraps one star image view and shows it either filled or empty.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.widget.ImageView;

import oka.truck.com.okadriver.R;

public class StarRat {

    private ImageView star;
    private boolean checkRat;
    public StarRat(ImageView star) {

        this.star = star;

    }

    /**
     * true shows the star drawable and false shows the emstar drawable; rating applies the choice
     * immediately.
     */
    public void setCheckRat(boolean checkRat) {

        this.checkRat = checkRat;

        rating();

    }

    private void rating() {
        if (checkRat){
            star.setImageResource(R.drawable.star);
            checkRat = false;
        }
        else {
            star.setImageResource(R.drawable.emstar);
            checkRat = true;
        }
    }
}
