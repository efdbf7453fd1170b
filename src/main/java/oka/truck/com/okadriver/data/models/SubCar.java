package oka.truck.com.okadriver.data.models;

/**
 * A sub type of a car type; its id is what addCar and editCar send.
 */
public class SubCar {
    private final String id, title, icon;

    public SubCar(String id, String title, String icon) {
        this.id = id;
        this.title = title;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getIcon() {
        return icon;
    }
}
