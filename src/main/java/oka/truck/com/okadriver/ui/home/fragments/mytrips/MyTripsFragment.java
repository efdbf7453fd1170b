/*
 * Builds the trip history screen: it inflates its layout, applies the app font, and hands the
 * PastFragment field to Container together with the activity's fragment manager and the trips
 * container view. The same PastFragment instance is passed on every onCreateView call, since it is
 * created only once, with this fragment.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.generalcomponents.Container;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past.PastFragment;

/**
 * A simple {@link Fragment} subclass.
 */
public class MyTripsFragment extends Fragment {

    PastFragment pastFragment = new PastFragment();
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_trips, container, false);
        FontAndLanguage.setFont(getContext(),view);
        // The host activity must be attached here, because Objects.requireNonNull throws a
        // NullPointerException if getActivity() returns null.
        Container.setHomeContainer(pastFragment, getContext(), Objects.requireNonNull(getActivity()).getSupportFragmentManager(), R.id.conteiner_trips, view.findViewById(R.id.conteiner_trips));
        return view;
    }
}
