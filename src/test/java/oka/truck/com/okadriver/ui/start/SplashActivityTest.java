package oka.truck.com.okadriver.ui.start;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.VideoView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowVideoView;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static backend.Backend.DRIVER_PASSWORD;
import static backend.Backend.DRIVER_PHONE;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

public class SplashActivityTest extends BackendTest {

    private SplashActivity finishVideo() {
        ActivityController<SplashActivity> controller = Robolectric.buildActivity(SplashActivity.class).setup();
        SplashActivity activity = controller.get();
        assertNotNull(activity.findViewById(R.id.imageView16));
        ShadowVideoView video = shadowOf((VideoView) activity.findViewById(R.id.videoView));
        assertEquals("android.resource://" + activity.getPackageName() + "/" + R.raw.splash_video, video.getVideoURIString());
        video.getOnCompletionListener().onCompletion(null);
        return activity;
    }

    @Test
    public void notLoggedInGoesToSignInUp() {
        SplashActivity activity = finishVideo();
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(SignInUpActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void loggedInGoesHomeAfterTheUserIsFetched() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        SplashActivity activity = finishVideo();
        waitUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void noConnectionShowsThePanelAndReloadPlaysAgain() {
        ConnectivityManager manager = (ConnectivityManager)
                RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo connected = manager.getActiveNetworkInfo();
        ShadowConnectivityManager network = shadowOf(manager);
        network.setActiveNetworkInfo(null);
        SplashActivity activity = finishVideo();
        View panel = activity.findViewById(R.id.loyout_noc);
        assertEquals(View.VISIBLE, panel.getVisibility());
        assertNull(shadowOf(activity).getNextStartedActivity());

        VideoView video = activity.findViewById(R.id.videoView);
        video.stopPlayback();
        network.setActiveNetworkInfo(connected);
        ((ViewGroup) panel).getChildAt(1).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertEquals(ShadowVideoView.START, shadowOf(video).getCurrentVideoState());
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertEquals(SignInUpActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}
