/*
 * Looks up and holds the views of one trip card once, so PastAdapter can bind a trip without
 * searching the view tree again. The rating widget is built from the whole item view.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.customView.CustomRatBar;

public class PastViewHolder extends RecyclerView.ViewHolder {
    TextView cancel_trip,date,upload,download,maney;
    LinearLayout layoutrat;
    Button clicker;
    CustomRatBar ratBar;
    public PastViewHolder(View itemView) {
        super(itemView);
        ratBar=new CustomRatBar(itemView);
        layoutrat=itemView.findViewById(R.id.layoutrat);
        cancel_trip=itemView.findViewById(R.id.cancel_trip);
        date=itemView.findViewById(R.id.date_trip);
        upload=itemView.findViewById(R.id.up_trip);
        download=itemView.findViewById(R.id.down_trip);
        maney=itemView.findViewById(R.id.maney_trip);
        clicker=itemView.findViewById(R.id.clicker);
    }
}
