// Stand-in for OpenInstall's AppData: the install link's parameters as JSON text ("" when none).
package com.fm.openinstall.model;

public class AppData {
    private final String data;

    public AppData(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }

    @Override
    public String toString() {
        return "AppData{data='" + data + "'}";
    }
}
