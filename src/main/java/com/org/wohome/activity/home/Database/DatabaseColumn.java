package com.org.wohome.activity.home.Database;

import java.util.Map;

/**
 * Describes one table: its name and its columns with their SQL types. getTableCreator builds the
 * CREATE TABLE statement from them.
 */
public abstract class DatabaseColumn {

	public abstract String getTableName();

	protected abstract Map<String, String> getTableMap();

	public String getTableCreator() {
		StringBuilder sql = new StringBuilder("CREATE TABLE IF NOT EXISTS ").append(getTableName()).append(" (");
		boolean first = true;
		for (Map.Entry<String, String> column : getTableMap().entrySet()) {
			if (!first) {
				sql.append(", ");
			}
			sql.append(column.getKey()).append(' ').append(column.getValue());
			first = false;
		}
		return sql.append(")").toString();
	}
}
