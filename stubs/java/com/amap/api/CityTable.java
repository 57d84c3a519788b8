// Stand-in data for AMap's location and geocoding servers: one small table of major Chinese cities and their centres.
package com.amap.api;

public final class CityTable {
    public static final class City {
        public final String name;
        public final double latitude;
        public final double longitude;

        City(String name, double latitude, double longitude) {
            this.name = name;
            this.latitude = latitude;
            this.longitude = longitude;
        }
    }

    private static final City[] CITIES = {
            new City("北京市", 39.9042, 116.4074),
            new City("上海市", 31.2304, 121.4737),
            new City("广州市", 23.1291, 113.2644),
            new City("深圳市", 22.5431, 114.0579),
            new City("天津市", 39.0842, 117.2010),
            new City("重庆市", 29.5630, 106.5516),
            new City("成都市", 30.5728, 104.0668),
            new City("杭州市", 30.2741, 120.1551),
            new City("武汉市", 30.5928, 114.3055),
            new City("西安市", 34.3416, 108.9398),
            new City("南京市", 32.0603, 118.7969),
            new City("苏州市", 31.2990, 120.5853),
            new City("郑州市", 34.7466, 113.6254),
            new City("长沙市", 28.2282, 112.9388),
            new City("沈阳市", 41.8057, 123.4315),
            new City("青岛市", 36.0671, 120.3826),
            new City("济南市", 36.6512, 117.1201),
            new City("合肥市", 31.8206, 117.2272),
            new City("福州市", 26.0745, 119.2965),
            new City("厦门市", 24.4798, 118.0894),
            new City("昆明市", 25.0389, 102.7183),
            new City("哈尔滨市", 45.8038, 126.5350),
    };

    private CityTable() {
    }

    /** The city whose centre is nearest to the point. */
    public static City nearest(double latitude, double longitude) {
        // Any point, even one far from all of them, gets one of the 22 listed cities; AMap's own
        // location service names the city the point actually lies in. The nearest is chosen by
        // squared degree distance, with longitude scaled by the cosine of the mean latitude.
        City best = null;
        double bestDistance = Double.MAX_VALUE;
        for (City city : CITIES) {
            double dx = (city.longitude - longitude) * Math.cos(Math.toRadians((city.latitude + latitude) / 2));
            double dy = city.latitude - latitude;
            double distance = dx * dx + dy * dy;
            if (distance < bestDistance) {
                bestDistance = distance;
                best = city;
            }
        }
        return best;
    }

    /** The city a text names, with or without "市" ("北京", "北京市", "北京市朝阳区..."), or null. */
    public static City find(String text) {
        if (text == null) return null;
        for (City city : CITIES) {
            if (text.contains(city.name.substring(0, city.name.length() - 1))) return city;
        }
        return null;
    }
}
