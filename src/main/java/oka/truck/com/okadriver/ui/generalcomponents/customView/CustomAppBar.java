package oka.truck.com.okadriver.ui.generalcomponents.customView;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import oka.truck.com.okadriver.R;

/**
 * The screens' app bar (layout custom_app_bar): sets the title and makes the back button finish the activity.
 */
public class CustomAppBar {

    public CustomAppBar(final Activity activity, int titleRes) {
        TextView title = activity.findViewById(R.id.app_bar_title);
        title.setText(titleRes);
        activity.findViewById(R.id.app_bar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.finish();
            }
        });
    }
}
