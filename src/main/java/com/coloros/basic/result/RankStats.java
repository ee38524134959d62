/*
 * Counts how often each rank string is added for one named position and prints the tallies in
 * first-added order. Identity rests on the position name alone, so two instances with different
 * counts are equal.
 */
package com.coloros.basic.result;

import kotlin.jvm.internal.Intrinsics;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 榜单
 */
public final class RankStats {

    private final String positionName;

    private Map<String, Integer> rankCounts;

    public RankStats(String positionName) {
        Intrinsics.checkNotNullParameter(positionName, "positionName");
        this.positionName = positionName;
        this.rankCounts = new LinkedHashMap<>();
    }

    /**
     * The first add stores 1 and each later one adds 1; replace leaves the key's place in the
     * order unchanged.
     */
    public final void addRank(String rank) {
        Intrinsics.checkNotNullParameter(rank, "rank");
        Integer countValue = rankCounts.get(rank);
        if (countValue != null) {
            rankCounts.replace(rank, countValue + 1);
        } else {
            rankCounts.put(rank, 1);
        }
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            return other instanceof RankStats && Intrinsics.areEqual((Object) positionName, (Object) ((RankStats) other).positionName);
        } else {
            return true;
        }
    }

    @Override
    public int hashCode() {
        return positionName != null ? positionName.hashCode() : 0;
    }

    @Override
    public String toString() {
        // Example: ranks A, A, B print as pos = { A : 2, B : 1,  }, and no ranks print as pos = {
        // }.
        StringBuilder stringBuilder = new StringBuilder(positionName + " = { ");

        for (Map.Entry<String, Integer> entry : rankCounts.entrySet()) {
            stringBuilder.append(entry.getKey() + " : " + entry.getValue() + ", " +"");
        }
        stringBuilder.append(" }");
        String retStr= stringBuilder.toString();
        Intrinsics.checkNotNullExpressionValue(retStr, "stringBuilder.toString()");

        return retStr;
    }

}
