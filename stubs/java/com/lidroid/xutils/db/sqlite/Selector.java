// Stand-in for xUtils (com.lidroid.xutils), which no registry serves: a small working replacement
// with only the members this app calls.
// A query on one entity's table with one "column op value" condition.
package com.lidroid.xutils.db.sqlite;

public class Selector {
    final Class<?> entityType;
    String whereClause;
    Object whereValue;

    private Selector(Class<?> entityType) {
        this.entityType = entityType;
    }

    public static Selector from(Class<?> entityType) {
        return new Selector(entityType);
    }

    public Selector where(String columnName, String op, Object value) {
        whereClause = columnName + " " + op + " ?";
        whereValue = value;
        return this;
    }

    public Class<?> getEntityType() {
        return entityType;
    }

    public String getWhereClause() {
        return whereClause;
    }

    public String[] getWhereArgs() {
        return whereClause == null ? null : new String[]{String.valueOf(whereValue)};
    }
}
