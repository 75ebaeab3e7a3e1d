package com.tencent.seenew.managers.address;

import java.util.ArrayList;
import java.util.List;

/**
 * A region (country, province, city or district) and the regions under it.
 */
public class BaseAddress {
    public String code;
    public String name;
    private List<BaseAddress> dataList = new ArrayList<>();

    public BaseAddress(String code, String name) {
        this.code = code;
        this.name = name;
    }

    public List<BaseAddress> getDataList() {
        return dataList;
    }
}
