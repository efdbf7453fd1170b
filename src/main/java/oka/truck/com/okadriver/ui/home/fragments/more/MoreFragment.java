/*
 * Builds the "more" tab: it inflates the layout, applies the app font, fills in the user's name
 * and picture from UserData.getUser, and gives each button an action. The profile, support and
 * about buttons each start their own activity. Share opens a system chooser with a plain-text
 * message. Log out asks for confirmation through CustomDialog, then stores the logged-out state
 * and starts SignInUpActivity as the only activity in a fresh task. The two views that the user
 * callback writes to are stored in fields so that onSuccess can reach them whenever it runs.
 */
package oka.truck.com.okadriver.ui.home.fragments.more;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.mikhaellopez.circularimageview.CircularImageView;

import java.util.Objects;

import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.UserData;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.models.User;
import oka.truck.com.okadriver.data.sharedpreferences.LoginState;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.generalcomponents.CustomDialog;
import oka.truck.com.okadriver.ui.generalcomponents.FontAndLanguage;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.AboutActivity;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.SupportActivity;
import oka.truck.com.okadriver.ui.home.fragments.more.activities.profile.ProfileActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

public class MoreFragment extends Fragment{

    /**
     * Assigned in onCreateView before UserData.getUser is called, because onSuccess writes the
     * loaded name here.
     */
    TextView more_user_name;
    /**
     * Target of the Glide load in onSuccess, so it is also assigned before the user request
     * starts.
     */
    CircularImageView image_pro;

    Button button_profile,button_suooprt,button_about,button_share,button_log_out,button_settings;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, final ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_more, container, false);

        FontAndLanguage.setFont(getContext(), view);

        more_user_name = view.findViewById(R.id.more_user_name);

        image_pro = view.findViewById(R.id.image_prof);

        // The views above are looked up first so they are set whenever this callback fires, even
        // if it fires before getUser returns.
        UserData.getUser(getActivity(), new WebServices.OnGetUserData() {
            @Override
            public void onSuccess(final User userData) {
                more_user_name.setText(userData.getName());
                // Glide is only called for a non-empty picture value, so the layout's default
                // image stays in place otherwise.
                // getContext() is null once the fragment is detached, and then nothing is loaded.
                if(!userData.getProfile_picture().isEmpty() && getContext() != null){
                    Glide.with(getContext()).load(userData.getProfile_picture())
                            .into(image_pro);
                }
            }

            @Override
            public void onFail() {

            }
        });

        button_profile = view.findViewById(R.id.button_profile);
        button_profile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The activity is started from the clicked view's context, not the fragment's, so
                // no null check on getContext is needed here.
                v.getContext().startActivity(new Intent(v.getContext(),ProfileActivity.class));
            }
        });

        button_suooprt = view.findViewById(R.id.button_suooprt);
        button_suooprt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(),SupportActivity.class));
            }
        });

        button_about = view.findViewById(R.id.button_about);
        button_about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.getContext().startActivity(new Intent(v.getContext(),AboutActivity.class));

            }
        });

        button_share = view.findViewById(R.id.button_share);
        button_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SEND with type text/plain is offered to any app that accepts shared text;
                // the subject and body extras below are the only content.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Subject Here");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=oka.truck.com.okadriver");
                // createChooser makes the system show the app picker on every tap instead of
                // reusing a remembered default.
                startActivity(Intent.createChooser(sharingIntent, "Share via"));
            }
        });


        button_log_out = view.findViewById(R.id.button_log_out);
        button_log_out.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // requireNonNull throws if the fragment is already detached from its activity when
                // the button is tapped; otherwise the dialog opens with confirm and cancel labels.
                CustomDialog.showDialog(Objects.requireNonNull(getActivity()), "تسجيل خروج", "هل انت متأكد من انك تريد تسجيل خروج؟",
                        "نعم", "الغاء", new CustomDialog.DialogListeners() {
                            @Override
                            public void onYes() {
                                // The login state is set to OUT and its stored string is replaced
                                // by an empty one before the sign-in screen starts, so that screen
                                // sees a logged-out user.
                                SharedPreferencesModel.saveDataLogin(LoginState.OUT, "", v.getContext());
                                Intent myIntent = new Intent(getContext(), SignInUpActivity.class);
                                // Together these flags finish every activity in the current task,
                                // so Back from the sign-in screen cannot return to this logged-in
                                // UI.
                                myIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);// delete stack activity
                                startActivity(myIntent);
                            }

                            // Cancelling leaves the login state untouched; the dialog only closes.
                            @Override
                            public void onCancel() {

                            }
                        });
            }
        });

        return view;
    }

}
