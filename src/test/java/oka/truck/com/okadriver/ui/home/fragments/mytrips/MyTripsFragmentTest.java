/*
 * Hosts MyTripsFragment alone in a bare activity whose content is a FrameLayout carrying the home
 * container id. It checks that the fragment places a PastFragment inside its own conteiner_trips
 * view, and that the past list finishes loading, shown by its progress bar no longer being shown.
 */
package oka.truck.com.okadriver.ui.home.fragments.mytrips;

import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.ui.home.fragments.mytrips.fragments.past.PastFragment;

import static backend.Backend.DRIVER_PASSWORD;
import static backend.Backend.DRIVER_PHONE;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

public class MyTripsFragmentTest extends BackendTest {

    @Test
    public void showsPastTripsInItsContainer() {
        logIn(DRIVER_PHONE, DRIVER_PASSWORD);
        AppCompatActivity a = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        FrameLayout host = new FrameLayout(a);
        host.setId(R.id.home_container);
        a.setContentView(host);
        MyTripsFragment trips = new MyTripsFragment();
        // commitNow attaches the fragment synchronously, so its view exists before the child
        // fragment is awaited.
        a.getSupportFragmentManager().beginTransaction().add(R.id.home_container, trips).commitNow();
        waitUntil(() -> a.getSupportFragmentManager().findFragmentById(R.id.conteiner_trips) != null);
        Fragment past = a.getSupportFragmentManager().findFragmentById(R.id.conteiner_trips);
        assertTrue(past instanceof PastFragment);
        // The child's view must sit in the container inside this fragment's view, not in some
        // other view with the same id.
        assertSame(trips.getView().findViewById(R.id.conteiner_trips), past.getView().getParent());
        waitUntil(() -> !past.getView().findViewById(R.id.progressBar).isShown());
    }
}
