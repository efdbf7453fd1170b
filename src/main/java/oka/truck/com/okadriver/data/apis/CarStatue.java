/*
 * Car states reported by the status lookup and cached by CarData.
 */
package oka.truck.com.okadriver.data.apis;

public enum CarStatue {
    online, offline, noCar, onTrip
}
