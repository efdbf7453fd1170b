/*
 * Integer values written under the login_state preference; checkLogin treats only IN as signed in.
 */
package oka.truck.com.okadriver.data.sharedpreferences;

public final class LoginState {
    public static final int IN = 1, OUT = 0;
}
