/*
 * Shows the driver's past trips: the list and adapter are set up first, and then, if a connection
 * is found, trips are fetched once from WebServices. On success the list is shown newest-first, or
 * the no-trips card is shown if the list is empty. On any outcome the progress bar is hidden.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.CardView;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.Trip;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.generalcomponents.Progress;

/**
 * A simple {@link Fragment} subclass.
 */
public class PastFragment extends Fragment {
    PastAdapter adapter;
    /**
     * The adapter holds this exact list object, so it is only ever emptied and refilled, never
     * reassigned, or the adapter would keep showing the old list.
     */
    List<Trip> ts = new ArrayList<>();
    public PastFragment() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_past, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        FontAndLanguage.setFont(getContext(),view);
        final CardView cardView = view.findViewById(R.id.card_not_trips);
        final RecyclerView recyclerView = view.findViewById(R.id.list_of_trips);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column.
        recyclerView.setLayoutManager(new GridLayoutManager(view.getContext(),1));
        adapter = new PastAdapter(ts, getActivity());
        recyclerView.setAdapter(adapter);
        final ProgressBar progressBar = view.findViewById(R.id.progressBar);
        // Without a connection the request is skipped altogether, so the list stays empty and only
        // the progress bar is hidden.
        if (!Progress.checkInternetSnackbar(getActivity())){
            progressBar.setIndeterminate(false);
            progressBar.setVisibility(View.GONE);
            return;
        }
        WebServices.getTrips(getContext(), new WebServices.OnGetTrips() {
            @Override
            public void onSuccess(List<Trip> ts) {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
                // The received order is reversed in place, so a response of [A, B, C] is shown as
                // C, B, A.
                Collections.reverse(ts);
                // Clearing before the branch means an empty response leaves no old trips behind.
                // In that branch no notify call is made, but the RecyclerView is hidden instead.
                PastFragment.this.ts.clear();
                    if (ts.isEmpty()){
                        cardView.setVisibility(View.VISIBLE);
                        recyclerView.setVisibility(View.GONE);
                    }else {
                        PastFragment.this.ts.addAll(ts);
                        adapter.notifyDataSetChanged();
                        cardView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                    }
            }

            @Override
            public void onFail() {
                progressBar.setIndeterminate(false);
                progressBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();

    }
}
