package oka.truck.com.okadriver.data.models;

/**
 * A car a driver drives: type and sub type (model) titles, plate, licence, picture URL and owner
 * ("driver" for the driver's own car, "supplier" for a supplier's car).
 */
public class CarDriver {
    private final String id, type, model, number, licence, car_pic, owner;

    public CarDriver(String id, String type, String model, String number, String licence,
                     String car_pic, String owner) {
        this.id = id;
        this.type = type;
        this.model = model;
        this.number = number;
        this.licence = licence;
        this.car_pic = car_pic;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getModel() {
        return model;
    }

    public String getNumber() {
        return number;
    }

    public String getLicence() {
        return licence;
    }

    public String getCar_pic() {
        return car_pic;
    }

    public String getOwner() {
        return owner;
    }
}
