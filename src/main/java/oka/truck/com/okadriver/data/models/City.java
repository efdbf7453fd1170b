package oka.truck.com.okadriver.data.models;

import java.util.ArrayList;
import java.util.List;

/**
 * A governorate and its centres (districts).
 */
public class City {
    private final String name;
    private final List<District> districts;

    public City(String name, List<District> districts) {
        this.name = name;
        this.districts = districts;
    }

    public String getName() {
        return name;
    }

    public List<District> getDistricts() {
        return districts;
    }

    /**
     * District names in getDistricts order, so a picked index maps back to its district.
     */
    public List<String> getStrings() {
        List<String> names = new ArrayList<>();
        for (District district : districts) {
            names.add(district.getName());
        }
        return names;
    }
}
