/*
 * Integer codes for the type argument of CustomEditTextPassword.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView.edittext;

public final class EditTextPasswordType {
    public static final int LOGIN=1;
    public static final int NEW=2;
    public static final int VERIFY=3;
}
