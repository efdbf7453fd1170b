/*
 * Callback that a tab runs each time it is opened.
 */
package oka.truck.com.okadriver.ui.generalcomponents.customView;

public interface ClickTab {
    void onClickTab();
}
