package oka.truck.com.okadriver.data.models;

/**
 * A kind of load a car can carry.
 */
public class Good {
    private final String id, title;

    public Good(String id, String title) {
        this.id = id;
        this.title = title;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }
}
