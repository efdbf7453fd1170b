/*
 * Shows the driver's wallet credit, fetched once when the view is created; if the request fails,
 * the text view keeps whatever the layout gives it.
 */
package oka.truck.com.okadriver.ui.home.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;

public class MyWalletFragment extends Fragment {

    public MyWalletFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_wallet, container, false);
        FontAndLanguage.setFont(getContext(), view);
        // Declared final so the anonymous callback below can write the fetched credit into it.
        final TextView txt_credit = view.findViewById(R.id.txt_credit);

        WebServices.getCredit(getContext(), new WebServices.OnGetCredit() {
            @Override
            public void onSuccess(String credit) {
                txt_credit.setText(credit);
            }

            @Override
            public void onFail() {

            }
        });
        return view;
    }

}
