// Stand-in for Android-PickerView's OptionsPickerView<T>: one to three linked wheels; submit reports the chosen indices.
package com.bigkoo.pickerview.view;

import android.view.View;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.configure.PickerOptions;
import com.contrarywind.interfaces.IPickerViewData;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private List<List<T>> items2;
    private List<List<List<T>>> items3;
    private final NumberPicker wheel1 = addWheel();
    private final NumberPicker wheel2 = addWheel();
    private final NumberPicker wheel3 = addWheel();

    public OptionsPickerView(PickerOptions options) {
        super(options);
        wheel1.setOnValueChangedListener((picker, oldVal, newVal) -> fill2());
        wheel2.setOnValueChangedListener((picker, oldVal, newVal) -> fill3());
    }

    public void setPicker(List<T> options1) {
        setPicker(options1, null, null);
    }

    public void setPicker(List<T> options1, List<List<T>> options2) {
        setPicker(options1, options2, null);
    }

    /** Column 2 shows options2[column 1], column 3 shows options3[column 1][column 2]; null or empty hides a column. */
    public void setPicker(List<T> options1, List<List<T>> options2, List<List<List<T>>> options3) {
        items2 = options2;
        items3 = options3;
        fill(wheel1, options1);
        fill2();
    }

    private void fill2() {
        fill(wheel2, pick(items2, wheel1.getValue()));
        fill3();
    }

    private void fill3() {
        fill(wheel3, pick(pick(items3, wheel1.getValue()), wheel2.getValue()));
    }

    private static <E> E pick(List<E> list, int index) {
        return list != null && index < list.size() ? list.get(index) : null;
    }

    private static void fill(NumberPicker wheel, List<?> items) {
        int n = items == null ? 0 : items.size();
        String[] texts = new String[Math.max(n, 1)];
        texts[0] = "";
        for (int i = 0; i < n; i++) {
            Object item = items.get(i);
            texts[i] = item instanceof IPickerViewData ? ((IPickerViewData) item).getPickerViewText() : String.valueOf(item);
        }
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(texts.length - 1);
        wheel.setDisplayedValues(texts);
        wheel.setValue(0);
        wheel.setWrapSelectorWheel(false);
        wheel.setVisibility(n == 0 ? View.GONE : View.VISIBLE);
    }

    @Override
    protected void returnData(View submit) {
        options.optionsSelectListener.onOptionsSelect(wheel1.getValue(), wheel2.getValue(), wheel3.getValue(), submit);
    }
}
