/*
 * Plain model for a car entry with an id, title, icon string and a list of SubCar items.
 */
package oka.truck.com.okadriver.data.models;

import java.util.List;

public class Car {
    private String id;
    private String title;
    /**
     * Not set by the constructor, so it stays 0 until setImagersc is called.
     */
    private int imagersc;
    private List<SubCar> subCars;
    private String icon;

    /**
     * The list is stored as passed, not copied, so later changes by the caller show through
     * getSubCars.
     */
    public Car(String id, String title, List<SubCar> subCars, String icon) {
        this.id = id;
        this.title = title;
        this.subCars = subCars;
        this.icon = icon;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getImagersc() {
        return imagersc;
    }

    public void setImagersc(int imagersc) {
        this.imagersc = imagersc;
    }

    public List<SubCar> getSubCars() {
        return subCars;
    }

    public void setSubCars(List<SubCar> subCars) {
        this.subCars = subCars;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
