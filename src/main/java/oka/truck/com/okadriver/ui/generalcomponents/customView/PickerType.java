/*
 * Chooses whether a CustomDateTimePicker button opens its date dialog or its time dialog.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

public enum  PickerType {
    DATE , TIME
}
