/*
 * Holds the app's cloud-to-device messaging permission name as a constant string.
 */
package oka.truck.com.okadriver;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="oka.truck.com.okadriver.permission.C2D_MESSAGE";
    }
}
