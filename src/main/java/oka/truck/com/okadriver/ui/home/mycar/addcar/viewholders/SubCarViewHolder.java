/*
 * Shows one sub-car row inside an expanded car row and switches it between a plain look and a
 * selected look. Each change is reported to AddCarActivity.setSelect with the new state, the row's
 * title text and its car id text. As with the parent rows, all sub-car holders share one list. A
 * tap first turns off the first other selected holder in that list, then toggles the tapped one.
 */
package oka.truck.com.okadriver.ui.home.mycar.addcar.viewholders;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.mycar.addcar.AddCarActivity;

public class SubCarViewHolder extends RecyclerView.ViewHolder {

    public CardView car_card;
    public CardView card_copy;
    public CircularImageView car_pic;
    public CircularImageView pic_copy;
    public TextView title;
    public TextView car_id;
    public Button clicker;
    public boolean checkActive=false;

    public SubCarViewHolder(View itemView, List<SubCarViewHolder> holders) {
        super(itemView);
        car_card=itemView.findViewById(R.id.car_card);
        card_copy=itemView.findViewById(R.id.card_copy);
        car_pic=itemView.findViewById(R.id.car_pic);
        pic_copy=itemView.findViewById(R.id.pic_copy);
        clicker=itemView.findViewById(R.id.clicker);
        title=itemView.findViewById(R.id.sub_cartitle);
        car_id=itemView.findViewById(R.id.car_id);
        clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                for (SubCarViewHolder c:holders){
                    // When selection moves from row A to row B, setSelect runs twice: first with
                    // false for A, then with true for B.
                    if (c.checkActive&&c!=SubCarViewHolder.this){
                        c.changeActive();
                        break;
                    }
                }
                changeActive();
            }
        });
    }

    /**
     * Swaps which of the two cards is visible and flips checkActive.
     */
    public void changeActive() {
        if (checkActive) {
            car_card.setVisibility(View.VISIBLE);
            card_copy.setVisibility(View.INVISIBLE);
            checkActive = false;
        } else {
            car_card.setVisibility(View.INVISIBLE);
            card_copy.setVisibility(View.VISIBLE);
            checkActive = true;
        }
        // Runs on both branches, so deselecting is also reported, with false. The title and id are
        // read from the views when the call is made, so they are whatever text was last bound to
        // this row.
        AddCarActivity.setSelect(checkActive,title.getText().toString(),car_id.getText().toString());
    }
}
