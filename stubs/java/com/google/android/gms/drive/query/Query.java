// Stand-in for Google Play services' com.google.android.gms.drive.query.Query: a Drive search,
// the conditions a file must meet (see com.google.android.gms.drive.Drive).
package com.google.android.gms.drive.query;

import java.util.ArrayList;
import java.util.List;

public final class Query {

    public final List<Filter> filters;

    Query(List<Filter> filters) {
        this.filters = filters;
    }

    public static final class Builder {
        private final List<Filter> filters = new ArrayList<Filter>();

        public Builder addFilter(Filter filter) {
            filters.add(filter);
            return this;
        }

        public Query build() {
            return new Query(filters);
        }
    }
}
