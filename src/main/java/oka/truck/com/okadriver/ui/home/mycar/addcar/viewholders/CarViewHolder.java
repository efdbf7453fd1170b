/*
 * Shows one car-type row in a list and switches it between a collapsed look and an expanded,
 * highlighted look that also shows a nested list of sub-cars. Every row gets the same list of row
 * holders in its constructor. A tap first collapses the first other row in that list that is
 * expanded, then toggles the tapped row. Collapsing a row also deactivates the first active
 * sub-car in the list given through setSubCars.
 */
package oka.truck.com.okadriver.ui.home.mycar.addcar.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;

public class CarViewHolder extends RecyclerView.ViewHolder {

    public CardView car_card;
    public CardView card_copy;
    public CardView sub_cars_card;
    public RecyclerView list_of_sub_cars;
    public TextView car_type;
    public CircularImageView car_pic;
    public CircularImageView pic_copy;
    public Button clicker;
    /**
     * True while the row is expanded; the click handlers of the other holders in the shared list
     * read it to find the row to collapse.
     */
    public boolean checkActive=false;
    /**
     * Starts empty, so collapsing before setSubCars is called touches no sub-car.
     */
    private List<SubCarViewHolder> subCars=new ArrayList<>();

    public CarViewHolder(View itemView, List<CarViewHolder> holders) {
        super(itemView);
        car_card=itemView.findViewById(R.id.car_card);
        card_copy=itemView.findViewById(R.id.card_copy);
        sub_cars_card=itemView.findViewById(R.id.sub_cars_card);
        list_of_sub_cars=itemView.findViewById(R.id.list_of_sub_cars);
        car_type=itemView.findViewById(R.id.car_type);
        car_pic=itemView.findViewById(R.id.car_pic);
        pic_copy=itemView.findViewById(R.id.pic_copy);
        clicker=itemView.findViewById(R.id.clicker);
        clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The identity check skips this holder, so tapping a row that is already expanded
                // collapses no other row and the changeActive below collapses it.
                for (CarViewHolder c:holders){
                    if (c.checkActive&&c!=CarViewHolder.this){
                        c.changeActive();
                        break;
                    }
                }
                changeActive();
            }
        });
    }

    public void changeActive() {
        if (checkActive) {
            // Only the first active sub-car is turned off. Its changeActive also reports the
            // deselection to AddCarActivity.
            for (SubCarViewHolder c:subCars){
                if (c.checkActive){
                    c.changeActive();
                    break;
                }
            }
            car_card.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the copy card's space in the layout, while GONE below removes the
            // sub-car card and its space.
            card_copy.setVisibility(View.INVISIBLE);
            sub_cars_card.setVisibility(View.GONE);
            checkActive = false;
        } else {
            car_card.setVisibility(View.INVISIBLE);
            card_copy.setVisibility(View.VISIBLE);
            sub_cars_card.setVisibility(View.VISIBLE);
            checkActive = true;
        }
    }

    /**
     * Keeps the caller's list by reference, so later changes the caller makes to that list are
     * seen here.
     */
    public void setSubCars(List<SubCarViewHolder> subCars) {
        this.subCars=subCars;
    }
}
