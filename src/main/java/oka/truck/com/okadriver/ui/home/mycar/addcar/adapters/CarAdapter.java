/*
 * Binds each car category to a row that shows its title and icon and nests a RecyclerView of its
 * sub cars, driven by a new SubCarAdapter. All created view holders are collected in one list
 * shared with each CarViewHolder.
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
import oka.truck.com.okadriver.data.models.Car;
import oka.truck.com.okadriver.ui.home.mycar.addcar.viewholders.CarViewHolder;

public class CarAdapter extends RecyclerView.Adapter<CarViewHolder> {

    /**
     * Every view holder this adapter creates is appended here, and the same list is handed to each
     * CarViewHolder, so a holder can reach all its siblings, including those created after it.
     */
    private List<CarViewHolder> holders = new ArrayList<>();
    private List<Car> cars;
    private Context context;

    public CarAdapter(List<Car> cars, Context context) {
        this.cars = cars;
        this.context = context;
    }

    @NonNull
    @Override
    public CarViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.car_item, viewGroup, false);
        CarViewHolder vh = new CarViewHolder(v, holders);
        holders.add(vh);
        return vh;
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final CarViewHolder holder, int position) {
        Car c = cars.get(position);
        holder.car_type.setText(c.getTitle());
        Glide.with(context).load(c.getIcon()).into(holder.car_pic);
        Glide.with(context).load(c.getIcon()).into(holder.pic_copy);
        // A fresh SubCarAdapter is built on every bind. Its holder list is still empty when passed
        // to setSubCars and fills as the nested list creates holders, because the reference is
        // shared.
        SubCarAdapter subCarAdapter = new SubCarAdapter(c.getSubCars(), c.getTitle(), context);
        holder.setSubCars(subCarAdapter.getHolders());
        holder.list_of_sub_cars.setAdapter(subCarAdapter);

    }

    @Override
    public int getItemCount() {
        return cars != null ? cars.size() : 0;
    }

}
