/*
 * Immutable profile of the signed-in driver, built by WebServices.getUserData from the reply's
 * user object and read only through getters.
 */
package oka.truck.com.okadriver.data.models;

/**
 * The signed-in driver's profile. Every value is "" when the server has none.
 */
public class User {
    private final String name, email, phone, address, city, natId, profile_picture;

    /**
     * The arguments follow the order in which getUserData reads the fields. All seven are Strings,
     * so swapping two still compiles but stores values under the wrong getter.
     */
    public User(String name, String email, String phone, String address, String city, String natId,
                String profile_picture) {
        this.name = name;
        this.email = email;
        this.phone = phone;
        this.address = address;
        this.city = city;
        this.natId = natId;
        this.profile_picture = profile_picture;
    }

    public String getName() {
        return name;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getAddress() {
        return address;
    }

    public String getCity() {
        return city;
    }

    public String getNatId() {
        return natId;
    }

    public String getProfile_picture() {
        return profile_picture;
    }
}
