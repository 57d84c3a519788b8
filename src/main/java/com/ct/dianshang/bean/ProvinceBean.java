package com.ct.dianshang.bean;

import com.contrarywind.interfaces.IPickerViewData;

/**
 * A province of the region picker; the picker shows its name.
 */
public class ProvinceBean implements IPickerViewData {
    private String name;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public String getPickerViewText() {
        return name;
    }
}
