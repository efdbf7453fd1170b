/*
 * Immutable id and name of one district, built by getCities from each city's districts array.
 */
package oka.truck.com.okadriver.data.models;

public class District {
    private final String id, name;

    public District(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
