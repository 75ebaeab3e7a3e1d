package com.tencent.seenew.managers.address;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The region tree of admin_region_config: countries by code, each holding its provinces, their
 * cities and the cities' districts.
 */
public class AddressData {
    public Map<String, BaseAddress> countryMap = new LinkedHashMap<>();
}
