package com.org.wohome.activity.home.Database;

/**
 * Base of the "my home" table's schema (MyHomeContactColumn).
 */
public abstract class MyHomeDatabaseColumn extends DatabaseColumn {
}
