/*
 * Fills the sign-up profile form one field at a time. Each submit must stop at the first missing
 * or wrong value in screen order, and the governorate and centre pickers must list the backend's
 * places, with the centre cleared when the governorate changes. An email already in use is
 * refused, then an email chosen in the account picker creates the account and opens HomeActivity.
 * open registers NEW_PHONE and confirms its PIN through WebServices, as ConfirmPinFragment does,
 * before starting the activity with the phone extra.
 */
package oka.truck.com.okadriver.ui.signInUp.signUp;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import oka.truck.com.okadriver.BackendTest;
import oka.truck.com.okadriver.R;
import oka.truck.com.okadriver.data.apis.WebServices;
import oka.truck.com.okadriver.data.sharedpreferences.SharedPreferencesModel;
import oka.truck.com.okadriver.ui.generalcomponents.WebActivity;
import oka.truck.com.okadriver.ui.home.HomeActivity;
import oka.truck.com.okadriver.ui.signInUp.SignInUpActivity;

import static backend.Backend.DRIVER_EMAIL;
import static backend.Backend.NEW_PHONE;
import static oka.truck.com.okadriver.ui.signInUp.SignInUpTest.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

public class CreateProfileActivityTest extends BackendTest {
    private CreateProfileActivity a;
    private View create;

    /** The phone confirmed with the backend's PIN, then the screen opened as ConfirmPinFragment opens it. */
    private void open() {
        // done counts successes across both calls: 1 after registering and 2 after the PIN is
        // confirmed, so each wait knows that its own step has finished.
        int[] done = {0};
        WebServices.OnSendSms ok = new WebServices.OnSendSms() {
            public void onSuccess() {
                done[0]++;
            }

            public void onFail(String message) {
            }
        };
        WebServices.userRegisterByPhone(NEW_PHONE, RuntimeEnvironment.getApplication(), ok);
        waitUntil(() -> done[0] == 1);
        WebServices.confirmPin(NEW_PHONE, backend.lastCode(NEW_PHONE), RuntimeEnvironment.getApplication(), ok);
        waitUntil(() -> done[0] == 2);
        a = Robolectric.buildActivity(CreateProfileActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                CreateProfileActivity.class).putExtra("phone", NEW_PHONE)).setup().get();
        ViewGroup page = (ViewGroup) a.findViewById(R.id.checkBox).getParent().getParent();
        // The create button is taken as the last child of the view two levels above the checkbox.
        create = page.getChildAt(page.getChildCount() - 1);
    }

    /** Opens the picker of this label, picks item i, and returns the names it listed. */
    private List<String> pick(int label, int i) {
        a.findViewById(label).performClick();
        // The picker is ready only once the latest dialog is showing and contains list_of.
        waitUntil(() -> ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.list_of) != null);
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.list_of);
        List<String> names = new ArrayList<>();
        for (int n = 0; n < list.getCount(); n++)
            names.add((String) list.getItemAtPosition(n));
        // performItemClick needs an item view, so one is built from the adapter for position i,
        // and i is passed as both the position and the id.
        list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
        return names;
    }

    private String nextStarted() {
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Submits; only this field's error shows (0: none), and the toast, if given, is the latest. */
    private void submit(int error, String toast) {
        create.performClick();
        // Each error field must be non-empty exactly when it is the expected one, so passing 0
        // means all five must be empty.
        for (int id : new int[]{R.id.error_fullname, R.id.error_email, R.id.error_phone, R.id.error_password,
                R.id.verify_error_password})
            assertEquals(id == error, !text(a, id).isEmpty());
        if (toast != null)
            waitForToast(toast);
    }

    @Test
    public void checksInScreenOrderThenCreatesTheAccountAndGoesHome() {
        open();
        ((ViewGroup) a.findViewById(R.id.checkBox).getParent()).getChildAt(1).performClick();
        // The view beside the checkbox opens the terms in WebActivity, with the terms string
        // passed as the title extra.
        Intent terms = shadowOf(a).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), terms.getComponent().getClassName());
        assertEquals(R.string.terms_and_conditions, terms.getIntExtra("title", 0));
        // Back asks whether to leave; answering yes starts SignInUpActivity.
        a.onBackPressed();
        answerDialog("نعم", R.id.yes_dialog);
        assertEquals(SignInUpActivity.class.getName(), nextStarted());

        submit(R.id.error_fullname, null);
        type(a, R.id.fullname, "سائق جديد للتجربة");
        submit(R.id.error_email, null);
        type(a, R.id.email, DRIVER_EMAIL);
        submit(R.id.error_phone, null);
        // With a value in the phone field, no field errors are left and the checks move on to the
        // pickers.
        type(a, R.id.phone, "29001011234567");
        submit(0, "اختر المحافظة");
        assertEquals(Arrays.asList("القاهرة", "الجيزة", "الإسكندرية"), pick(R.id.gov_text, 0));
        // A centre is picked under the first governorate and then the governorate changes; the
        // next submit asks for a centre again, so the change clears the centre.
        pick(R.id.center_text, 0);
        pick(R.id.gov_text, 1);
        submit(0, "اختر المركز");
        // The second governorate lists its own three centres.
        assertEquals(Arrays.asList("الدقي", "الهرم", "أكتوبر"), pick(R.id.center_text, 2));
        submit(R.id.error_password, null);
        type(a, R.id.password, "password1");
        submit(R.id.verify_error_password, null);
        type(a, R.id.verify_password, "password1");
        submit(0, "يرجي الموافقة علي الشروط والاحكام");
        ((CheckBox) a.findViewById(R.id.checkBox)).setChecked(true);
        create.performClick();
        // The button is disabled while the request runs and enabled again after the refusal, so
        // the form can be submitted again.
        assertFalse(create.isEnabled());
        waitForToast("البريد الإلكتروني مستخدم من قبل");
        assertTrue(create.isEnabled());
        assertFalse(SharedPreferencesModel.checkLogin(a));

        ((ViewGroup) a.findViewById(R.id.email).getParent()).getChildAt(1).performClick();
        // The view beside the email field starts an account picker for a result; returning an
        // account name fills the email field.
        IntentForResult picker = shadowOf(a).getNextStartedActivityForResult();
        shadowOf(a).receiveResult(picker.intent, Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, "new.driver@gmail.com"));
        assertEquals("new.driver@gmail.com", text(a, R.id.email));
        // Earlier started intents are cleared so that the wait below sees only the intent from
        // this submit.
        shadowOf(a).clearNextStartedActivities();
        create.performClick();
        waitUntil(() -> shadowOf(a).peekNextStartedActivity() != null);
        assertEquals(HomeActivity.class.getName(), nextStarted());
        assertTrue(SharedPreferencesModel.checkLogin(a));
    }
}
