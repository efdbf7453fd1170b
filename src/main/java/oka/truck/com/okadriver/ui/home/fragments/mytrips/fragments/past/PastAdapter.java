/*
 * Fills trip cards from a list of Trip objects: each row shows the date, amount, rating and either
 * a cancelled label or the rating row. The upload and download texts come from a background
 * thread. Tapping a card opens TripDetailsActivity with the trip's fields as intent extras. The
 * adapter keeps the list it is given, so PastFragment can change that list in place and then call
 * notifyDataSetChanged.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.FormatDate;
import oka.truck.com.okadriver.data.models.Trip;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;

public class PastAdapter extends RecyclerView.Adapter<PastViewHolder> {

    /**
     * This is the caller's list, kept by reference; PastFragment clears and refills it, so the
     * adapter never swaps it for another list.
     */
    private List<Trip> trips;
    /**
     * This must be an Activity rather than a plain Context, because results from the worker thread
     * go through runOnUiThread, and it is also used to apply fonts and to start the details
     * screen.
     */
    private Activity context;

    public PastAdapter(List<Trip> trips, Activity context) {
        this.trips = trips;
        this.context = context;
    }

    @NonNull
    @Override
    public PastViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int i) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.card_past_trip, parent, false);
        FontAndLanguage.setFont(context, view);
        return new PastViewHolder(view);
    }

    @SuppressLint("SetTextI18n")
    @Override
    public void onBindViewHolder(@NonNull final PastViewHolder holder, final int position) {
        final Trip trip = trips.get(position);
        holder.date.setText(FormatDate.format(trip.getTime()));


        // The upload and download texts are computed off the main thread and then set on the UI
        // thread, since views may only be touched there, unless the holder shows another trip by
        // then.
        new Thread() {
            @Override
            public void run() {
                final String sx = trip.getUpload(context);
                final String sy = trip.getDownload(context);
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A recycled holder reports NO_POSITION (-1), and a reused one reports a
                        // different position, so a late result never overwrites a newer binding. A
                        // dropped result is not requested again.
                        if (holder.getAdapterPosition() != position)
                            return;
                        holder.upload.setText(sx);
                        holder.download.setText(sy);
                    }
                });

            }
        }.start();

        holder.maney.setText(trip.getManoy());
        holder.ratBar.setRat(trip.getRat());
        // Both branches set both views because holders are reused. Without the else branch, a
        // normal trip bound after a cancelled one would still show the cancel label and keep the
        // rating hidden.
        if (trip.isCancel()) {
            holder.cancel_trip.setVisibility(View.VISIBLE);
            holder.layoutrat.setVisibility(View.GONE);
        } else {
            holder.cancel_trip.setVisibility(View.GONE);
            holder.layoutrat.setVisibility(View.VISIBLE);
        }
        holder.clicker.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each key here must match the key that TripDetailsActivity.onCreate reads. A
                // renamed key falls back to that reader's default: null for strings, 0 for the
                // coordinates and rating, and false for cancel.
                Intent intent = new Intent(context, TripDetailsActivity.class);
                intent.putExtra("trip_id", trip.getId());
                intent.putExtra("date", trip.getTime());
                intent.putExtra("time", trip.getDate());
                intent.putExtra("dis", trip.getDistance());
                intent.putExtra("cost",trip.getManoy());
                intent.putExtra("upload_point_x", trip.getLatUpload());
                intent.putExtra("upload_point_y",trip.getLngUpload());
                intent.putExtra("download_point_x", trip.getLatDownload());
                intent.putExtra("download_point_y", trip.getLngDownload());
                intent.putExtra("good_title",trip.getGood());
                intent.putExtra("car_title",trip.getCar());
                intent.putExtra("rat_trip",trip.getRat());
                intent.putExtra("cancel",trip.isCancel());
                intent.putExtra("car_icon",trip.getCar_icon());
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of a NullPointerException.
        return trips != null ? trips.size() : 0;
    }
}
