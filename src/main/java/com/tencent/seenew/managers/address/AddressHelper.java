/*
 * Builds an AddressData tree from a tab-indented text stream in a single pass. A stack keeps the
 * latest region at each depth, so each indented line hangs under the nearest shallower one.
 * Countries are keyed by code, and deeper regions get codes built from their parent's code and
 * position.
 */
package com.tencent.seenew.managers.address;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads the region config: one region a line, its depth given by leading tabs (country, province,
 * city, district). A country line is "code name"; the other lines are just the name. Blank lines
 * and lines starting with '#' are skipped.
 */
public class AddressHelper {

    public static AddressData doPraseFile(InputStream in) throws IOException {
        AddressData data = new AddressData();
        List<BaseAddress> parents = new ArrayList<>();
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, "UTF-8"));
        try {
            String line;
            int lineNo = 0;
            while ((line = reader.readLine()) != null) {
                lineNo++;
                String name = line.trim();
                if (name.isEmpty() || name.startsWith("#")) {
                    continue;
                }
                int depth = 0;
                // The loop stops before the end of the line, because the trimmed line is non-empty
                // and therefore holds a non-tab character.
                while (line.charAt(depth) == '\t') {
                    depth++;
                }
                if (depth == 0) {
                    int space = name.indexOf(' ');
                    // For the line CN China, the code is CN and the name China. A line without a
                    // space uses its whole text as both, and a repeated code replaces the earlier
                    // country in the map.
                    String code = space < 0 ? name : name.substring(0, space);
                    BaseAddress country = new BaseAddress(code, space < 0 ? name : name.substring(space + 1).trim());
                    data.countryMap.put(code, country);
                    parents.clear();
                    parents.add(country);
                } else {
                    // A line may go at most one level deeper than the stack allows. This rejects,
                    // for example, two tabs right after a country line, or any indented line
                    // before the first country.
                    if (depth > parents.size()) {
                        throw new IOException("region config line " + lineNo + ": no parent region");
                    }
                    BaseAddress parent = parents.get(depth - 1);
                    // Codes follow the child's position: the first province of CN is CN.0, and
                    // that province's third city is CN.0.2.
                    BaseAddress address = new BaseAddress(parent.code + "." + parent.getDataList().size(), name);
                    parent.getDataList().add(address);
                    // Cuts the stack back to this depth so that later siblings and children find
                    // the right parent.
                    while (parents.size() > depth) {
                        parents.remove(parents.size() - 1);
                    }
                    parents.add(address);
                }
            }
        } finally {
            reader.close();
        }
        return data;
    }
}
