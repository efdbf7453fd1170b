/*
 * Replaces the fragment in a container, using the detach-then-attach pair to make the fragment
 * rebuild its view, then fades the container view in.
 */
package oka.truck.com.okadriver.ui.generalcomponents;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.animation.AnimationUtils;

import oka.truck.com.okadriver.R;

public class Container {

    public static void setHomeContainer(Fragment fragment , Context context , FragmentManager supportFragmentManager , int container, View containerView) {
        // Any exception is swallowed, so on failure the container keeps its old content and the
        // fade is skipped.
        try {
            FragmentTransaction fragmentTransaction = supportFragmentManager.beginTransaction();
            fragmentTransaction.replace(container, fragment);
            fragmentTransaction.detach(fragment);
            fragmentTransaction.attach(fragment);
            fragmentTransaction.commit();
            containerView.setAnimation(AnimationUtils.loadAnimation(context, R.anim.fade_in_fargment));

        } catch (Exception e) {

        }

    }
}
