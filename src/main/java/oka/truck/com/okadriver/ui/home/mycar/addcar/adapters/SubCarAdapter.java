/*
 * Binds the sub cars of one category, labelling each with the category title and the sub car title
 * joined by " - ", for example "Truck - Small". Created holders go into one list that is shared
 * with each SubCarViewHolder and exposed through getHolders, which CarAdapter passes on to the
 * parent row's holder.
 */
package oka.truck.com.okadriver.ui.home.mycar.addcar.adapters;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.models.SubCar;
import oka.truck.com.okadriver.ui.home.mycar.addcar.viewholders.SubCarViewHolder;

public class SubCarAdapter extends RecyclerView.Adapter<SubCarViewHolder> {

    /**
     * Filled in onCreateViewHolder, so it holds only the holders created so far; callers that keep
     * this reference also see the holders created later.
     */
    private List<SubCarViewHolder> holders = new ArrayList<>();
    private List<SubCar> cars;
    private Context context;
    private String cartitle;

    public SubCarAdapter(List<SubCar> cars, String cartitle, Context context) {
        this.cars = cars;
        this.cartitle = cartitle;
        this.context = context;
    }

    /**
     * Returns the live list rather than a copy, so holders added after this call are visible to
     * the caller.
     */
    public List<SubCarViewHolder> getHolders() {
        return holders;
    }

    @NonNull
    @Override
    public SubCarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.sub_car_item, viewGroup, false);
        SubCarViewHolder vh = new SubCarViewHolder(v, holders);
        holders.add(vh);
        return vh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final SubCarViewHolder holder, int position) {
        SubCar c = cars.get(position);

        holder.title.setText(cartitle+" - "+c.getTitle());
        // A recycled holder that was selected for another sub car is shown unselected again.
        if (holder.checkActive && !holder.car_id.getText().toString().equals(c.getId())) {
            holder.checkActive = false;
            holder.car_card.setVisibility(View.VISIBLE);
            holder.card_copy.setVisibility(View.INVISIBLE);
        }
        // Written after the check above, because that check compares against the id the recycled
        // holder was last bound to.
        holder.car_id.setText(c.getId());
        Glide.with(context).load(c.getIcon()).into(holder.car_pic);
        Glide.with(context).load(c.getIcon()).into(holder.pic_copy);
    }

    @Override
    public int getItemCount() {
        // A null sub car list shows no rows instead of failing.
        return cars != null ? cars.size() : 0;
    }
}
