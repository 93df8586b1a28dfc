// Stands in for Baidu location's BDLocation (com.baidu.location), which is not served here: the
// address of the device as its parts; a part that is not known is null.
package com.baidu.location;

public class BDLocation {

    private final String country;
    private final String province;
    private final String city;
    private final String district;
    private final String street;

    public BDLocation(String country, String province, String city, String district, String street) {
        this.country = country;
        this.province = province;
        this.city = city;
        this.district = district;
        this.street = street;
    }

    // The known parts run together, country first, e.g. "中国北京市北京市海淀区中关村大街".
    public String getAddrStr() {
        StringBuilder addr = new StringBuilder();
        for (String part : new String[]{country, province, city, district, street}) {
            if (part != null) {
                addr.append(part);
            }
        }
        return addr.toString();
    }

    public String getCountry() {
        return country;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }
}
