/*
 * Holds a version string and its list of categories, and prints both as a bracketed,
 * comma-separated string for logging.
 */
package com.coloros.relax.bean;

import java.util.List;

public class CategoryListData {
    private String version;
    private List<Category> categories;

    public CategoryListData(String version, List<Category> categories) {
        this.version = version;
        this.categories = categories;
    }

    public List<Category> getCategories() {
        return categories;
    }

    public String getVersion() {
        return version;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CategoryListData{");
        sb.append("version=").append(version);
        sb.append(", categories=").append("[");
        // Only the first element skips the ", " separator, so two categories print as "[a, b]";
        // categories must be non-null here because the loop dereferences it.
        boolean isFirst = true;
        for (Category category : categories) {
            if (isFirst) {
                isFirst = false;
            } else {
                sb.append(", ");
            }
            sb.append(category.toString());
        }
        sb.append("]}");
        return sb.toString();
    }
}
